/*
 * Forwards mouse presses and releases to the applet, which updates the shared mouse state and
 * starts cycles.
 */
package lorravio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InicioRatonBoton extends MouseAdapter {
	private final Inicio inicio;

	InicioRatonBoton(Inicio adaptee) {
		inicio=adaptee;
	}
	public void mousePressed(MouseEvent e) {
		inicio.this_mousePressed(e);
	}
	public void mouseReleased(MouseEvent e) {
		inicio.this_mouseReleased(e);
	}
}
