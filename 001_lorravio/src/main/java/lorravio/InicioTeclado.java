/*
 * Forwards key presses, releases and typed keys to the applet, which records the key state or
 * passes the key to an open text area.
 */
package lorravio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InicioTeclado extends KeyAdapter {
	private final Inicio inicio;

	InicioTeclado(Inicio adaptee) {
		inicio=adaptee;
	}
	public void keyPressed(KeyEvent e) {
		inicio.this_keyPressed(e);
	}
	public void keyReleased(KeyEvent e) {
		inicio.this_keyReleased(e);
	}
	public void keyTyped(KeyEvent e) {
		inicio.this_keyTyped(e);
	}
}
