/*
 * Asks the user for a text or number in a small window and hands the answer to its owner. Enter in
 * the field and Accept both send the field's current text, while Cancel sends back the starting
 * text, so the owner gets a value either way. The Inicio reference is used whenever it is not
 * null, otherwise the ProgPanel is, so at least one must be set.
 */
package lorravio;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class DameTexto extends Frame {
	TextField textField1 = new TextField();
	Panel panel1 = new Panel();
	Button button1 = new Button();
	Button button2 = new Button();
	boolean esNumero = false;
	/**
	 * Set true by Enter or Accept, false by Cancel.
	 */
	boolean aceptado = false;
	String texto = "";
	Inicio panel;
	ProgPanel panel2;
	Texto tex;

	public DameTexto(Inicio panel, ProgPanel panel2, String texto,
			boolean esNumero) {
		this.panel2 = panel2;
		this.panel = panel;
		textField1.setText(""+texto);
		// Kept apart from the field so Cancel can return the starting value after edits; a null
		// argument becomes the text "null".
		this.texto = ""+texto;
		this.esNumero = esNumero;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		panel1.setBackground(Color.gray);
		button1.setLabel("Aceptar");
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button1_actionPerformed(e);
			}
		});
		button2.setLabel("Cancelar");
		button2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button2_actionPerformed(e);
			}
		});
		textField1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				textField1_keyPressed(e);
			}
		});
		// A Frame uses BorderLayout by default, so the field sits on top and the button panel
		// fills the rest.
		add(textField1, BorderLayout.NORTH);
		add(panel1, BorderLayout.CENTER);
		panel1.add(button1, null);
		panel1.add(button2, null);
		setTitle("Entrada de texto o dato numérico");
	}
	
	void textField1_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			aceptado = true;
			if (panel != null)
				panel.quitaPideTexto(textField1.getText());
			else
				panel2.quitaPideTexto(textField1.getText());
		}
	}

	void button1_actionPerformed(ActionEvent e) {
		aceptado = true;
		if (panel != null)
			panel.quitaPideTexto(textField1.getText());
		else
			panel2.quitaPideTexto(textField1.getText());
	}

	void button2_actionPerformed(ActionEvent e) {
		aceptado = false;
		if (panel != null)
			panel.quitaPideTexto(texto);
		else
			panel2.quitaPideTexto(texto);
	}
}
