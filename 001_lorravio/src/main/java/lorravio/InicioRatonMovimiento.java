/*
 * Forwards mouse moves and drags to the applet. A move can trigger a reload or a pending cycle,
 * and a drag can move a text area.
 */
package lorravio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class InicioRatonMovimiento extends MouseMotionAdapter {
	private final Inicio inicio;

	InicioRatonMovimiento(Inicio adaptee) {
		inicio=adaptee;
	}
	public void mouseMoved(MouseEvent e) {
		inicio.this_mouseMoved(e);
	}
	public void mouseDragged(MouseEvent e) {
		inicio.this_mouseDragged(e);
	}
}
