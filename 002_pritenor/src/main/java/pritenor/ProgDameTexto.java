/*
 * A small drag-movable Swing panel that asks for a text or number value and hands the result back
 * to its ProgPanel through quitaPideTexto. The Accept button and the Enter key set aceptado and
 * pass the field's current text. Cancel clears aceptado and passes back the text the panel was
 * created with. Dragging the title label moves the panel through posicionDameTex.
 */
package pritenor;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProgDameTexto extends JPanel {

	JLabel jLabel1 = new JLabel();
	JTextField jTextField1 = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	/**
	 * Press point inside the label, used as the drag offset.
	 */
	int xp=0,yp=0;
	ProgPanel panel;
	/**
	 * The starting text, handed back unchanged on cancel.
	 */
	String texto="";
	boolean esNumero=false;
	boolean aceptado=false;
	Texto tex;

	public ProgDameTexto(ProgPanel panell,String textoo,boolean esNumeroo) {
		panel=panell;
		// String concatenation turns a null argument into the text "null".
		jTextField1.setText(""+textoo);
		texto=""+textoo;
		esNumero=esNumeroo;
		try {
		  jbInit();
		}
		catch (Exception ex) {
		  ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		jLabel1.setBackground(Color.blue);
		jLabel1.setForeground(Color.white);
		jLabel1.setOpaque(true);
		jLabel1.setRequestFocusEnabled(false);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Entrada de texto o dato numérico.");
		jLabel1.setBounds(new Rectangle(5, 4, 364, 19));
		jLabel1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                jLabel1_mouseDragged(e);
            }
        });
		jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                jLabel1_mousePressed(e);
            }
        });
		// Null layout: every child is placed by the fixed bounds set here.
		this.setLayout(null);
		this.setBackground(Color.gray);
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setRequestFocusEnabled(false);
		jTextField1.setBounds(new Rectangle(6, 24, 363, 25));
		jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jTextField1_keyPressed(e);
            }
        });
		// Clicking the buttons does not ask for focus.
		jButton1.setRequestFocusEnabled(false);
		jButton1.setText("Aceptar");
		jButton1.setBounds(new Rectangle(5, 52, 182, 23));
		jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
		jButton2.setBounds(new Rectangle(188, 52, 182, 23));
		jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
		jButton2.setRequestFocusEnabled(false);
		jButton2.setText("Cancelar");
		this.add(jButton1, null);
		this.add(jTextField1, null);
		this.add(jLabel1, null);
		this.add(jButton2, null);
	}
	
	void jButton1_actionPerformed(ActionEvent e) {
		aceptado=true;
		panel.quitaPideTexto(jTextField1.getText());
	}
	
	void jButton2_actionPerformed(ActionEvent e) {
		aceptado=false;
		// The caller can tell a cancel from an accept of the same text only by aceptado.
		panel.quitaPideTexto(texto);
	}
	
	void jTextField1_keyPressed(KeyEvent e) {
		// Enter acts like Accept.
		if(e.getKeyCode()==KeyEvent.VK_ENTER) {
			aceptado=true;
			panel.quitaPideTexto(jTextField1.getText());
		}
	}
	
	void jLabel1_mousePressed(MouseEvent e) {
		xp=e.getX();yp=e.getY();
	}
	
	void jLabel1_mouseDragged(MouseEvent e) {
		// Passes the offset from the press point: a press at (10,5) and a drag to (30,8) sends
		// (20,3).
		panel.posicionDameTex(e.getX()-xp,e.getY()-yp);
	}

}
