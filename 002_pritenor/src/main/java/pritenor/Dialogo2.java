/*
 * Shows a modal message with the given text centred above an ACEPTAR button that closes the
 * dialog. The constructor builds the fixed layout through jbInit and then packs it; an exception
 * during setup is only printed.
 */
package pritenor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Dialogo2 extends JDialog{		

	public Dialogo2(Frame frame, String title, boolean modal, String texto) {
		super(frame, title, modal);		
		try {
			jbInit(title, texto);
			pack();		
		}		
		catch(Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	JPanel panel1 = new JPanel();
	JButton jButton1 = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();	
	
	void jbInit(String title, String texto) throws Exception{
		panel1.setLayout(null);
		setResizable(false);
		// Forces modality regardless of the constructor's modal argument.
		setModal(true);
		setTitle(title);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel1.setText("  "+texto);
		jLabel1.setBounds(new Rectangle(-4, 1, 739, 50));
		jButton1.setText("ACEPTAR");
		jButton1.setBounds(new Rectangle(296, 66, 102, 29));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		// With a null layout the panel's size comes from this preferred size when pack() runs,
		// giving a 700x110 content area.
		panel1.setPreferredSize(new Dimension(700, 110));
		jLabel2.setBounds(new Rectangle(144, 59, 108, 40));
		getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jLabel1, null);
		panel1.add(jLabel2, null);
		panel1.add(jButton1, null);
				
	}

	void jButton1_actionPerformed(ActionEvent e) {
		dispose();
	}
}
