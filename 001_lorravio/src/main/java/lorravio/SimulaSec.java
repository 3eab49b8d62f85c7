/*
 * Shows a PanelSec for the sequence at index nSec of secuencias inside a frame. Key presses, types
 * and releases on the frame go to eje.sim when it is set, otherwise to eje.sim2. Closing the
 * window clears eje.sisec before disposing, so the owner can see that the frame is gone.
 */
package lorravio;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class SimulaSec extends Frame{

PanelSec jPanel1;
Vector secuencias;
int nSec;
  Ejecutar eje;

  public SimulaSec(Vector secuencias,int nSec, Ejecutar eje) {
    this.secuencias = secuencias;
    this.nSec = nSec;
    this.eje = eje;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
   jPanel1 = new PanelSec(secuencias,nSec);
   this.addWindowListener(new WindowAdapter(){
     public void windowClosing(WindowEvent e) {
       this_windowClosing(e);
     }
   });
    this.addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent e) {
        // eje.sim takes priority; when it is null, eje.sim2 is assumed non-null, or this throws a
        // NullPointerException.
        if(eje.sim!=null)
          eje.sim.this_keyPressed(e);
        else
          eje.sim2.this_keyPressed(e);
      }
      public void keyTyped(KeyEvent e) {
        if(eje.sim!=null)
          eje.sim.this_keyTyped(e);
        else
          eje.sim2.this_keyTyped(e);
      }
      public void keyReleased(KeyEvent e) {
        if(eje.sim!=null)
          eje.sim.this_keyReleased(e);
        else
          eje.sim2.this_keyReleased(e);
      }

    });
    this.add(jPanel1,BorderLayout.CENTER);
  }

void this_windowClosing(WindowEvent e) {
  eje.sisec = null;
  this.dispose();
}

void nuevaSecuencia(int nSec){
  jPanel1.nSec = nSec;

}
}
