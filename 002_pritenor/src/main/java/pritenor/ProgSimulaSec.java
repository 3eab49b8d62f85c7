/*
 * Opens a window that shows one sequence from the vector through a PanelSec and forwards its key
 * presses, typed keys and releases to eje.sim. Closing it clears eje.sisec before disposing, and
 * nuevaSecuencia switches which sequence index the panel shows.
 */
package pritenor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class ProgSimulaSec extends Frame{
	PanelSec jPanel1;
	Vector secuencias;
	int nSec;
	ProgEjecutar eje;
	public ProgSimulaSec(Vector secuencias,int nSec,ProgEjecutar eje){
		this.secuencias=secuencias;
		this.nSec=nSec;
		this.eje=eje;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception{
		jPanel1=new PanelSec(secuencias,nSec);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				eje.sim.this_keyPressed(e);
			}
			public void keyTyped(KeyEvent e) {
				eje.sim.this_keyTyped(e);
			}
			public void keyReleased(KeyEvent e) {
				eje.sim.this_keyReleased(e);
			}
		});
		this.add(jPanel1, BorderLayout.CENTER);
	}
	void this_windowClosing(WindowEvent e) {
		// Clearing the reference first stops other code from reusing a disposed window.
		eje.sisec=null;
		this.dispose();
	}

	void nuevaSecuencia(int nSec){
		// Only the index changes; no repaint is requested here.
		jPanel1.nSec=nSec;
	}
}
