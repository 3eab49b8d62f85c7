/*
 * Draws the program's graphics and turns mouse input into cycle starts for the owning ProgMarco.
 * paintComponent renders through dc.con2D into an offscreen image sized ancho by alto and can
 * outline the page chosen in configurar. The mouse handlers store pointer and button state in dc
 * and call prog.eje.nuevoCiclo(), mostly when prog.tomaCiclo() allows it. Printing uses this panel
 * as a one-page Printable drawn by dc.impr2D with the three values in dc.impr.
 */
package lorravio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

public class ProgPanel extends JPanel implements Printable {
	int ancho=794, alto=548;
	boolean nuevoTam=false;

	ProgMarco prog;
  MediaTracker tracker;
	Image offI=null;
  Graphics offG = null;
  DatosComunes dc;

  PrinterJob printJob=null;
  PageFormat pf=null;

  // impresora con tamaño DIN-A4 a 100%
  double imgAncho=481.88976, imgAlto=728.5039;
  double anchoPapel=595.27559, altoPapel=841.88976;
  double imgX=56.6929, imgY=56.6929;
  boolean apaisado=false;

  /**
   * Set by paintComponent after the timer stops; it lets the next mouse move start one cycle.
   */
  boolean permisoMoved=false;

	boolean cambiado=false;


public ProgPanel(ProgMarco prog) {
 dc = new DatosComunes();
 this.prog=prog;
 try  {
  jbInit();
  }
  catch(Exception ex) {
    ex.printStackTrace();
  }

}

 void jbInit() throws Exception {
    this.addMouseMotionListener(new MouseMotionAdapter() {

    public void mouseDragged(MouseEvent e) {   this_mouseDragged(e);}

    public void mouseMoved(MouseEvent e) {   this_mouseMoved(e);}
   });
   this.addMouseListener(new MouseAdapter() {

     public void mousePressed(MouseEvent e) {  this_mousePressed(e); }

     public void mouseReleased(MouseEvent e) {  this_mouseReleased(e);}

     });
  this.setLayout(null);
  this.setRequestFocusEnabled(true);
	tracker = new MediaTracker(this);

	dc.dametex = new DameTexto(null, this, "", false);
	dc.dametex.setBounds(new Rectangle(0, 0, 374, 130));
	dc.dametex.setVisible(false);
	dc.dametex.setResizable(false);
  // Needs prog.componentes and prog.tiposCom already taken from the page, which ProgMarco.jbInit
  // does before creating this panel.
  dc.con2D = new Con2D(prog.componentes, prog.tiposCom,null,this, null);

 }
	
protected void paintComponent(Graphics g) {
 dc.repintando=true;

 super.paintComponent(g);

 // Zona de dibujo
 if(offI==null) {
  offI = createImage(ancho, alto); 
 }
 offG = offI.getGraphics();
 // With mantenerFondo set, the previous frame's pixels stay under the new drawing.
 if (!dc.mantenerFondo) { 
	offG.setColor(dc.fondo);
	offG.fillRect(0, 0, this.getWidth(), this.getHeight());
 } 
  dc.con2D.dibuja((Graphics2D)offG, dc.dx, dc.dy, dc.escala);
  offG.dispose();
 g.drawImage(offI, 0, 0, this);


 // Each outline is drawn in black and again in white one pixel lower-right, so it shows on any
 // background.
 if (dc.configurando) {
  g.setColor(new Color(0,0,0));
	if (!apaisado) {
   g.drawRect(0, 0, (int)anchoPapel, (int)altoPapel);
   g.drawRect((int)imgX, (int)imgY, (int)imgAncho, (int)imgAlto);
   g.setColor(new Color(255,255,255));
   g.drawRect(1, 1, (int)anchoPapel, (int)altoPapel);
   g.drawRect((int)imgX+1, (int)imgY+1, (int)imgAncho, (int)imgAlto);
	 }
	else {
   // In landscape, width and height swap and the imageable box starts at altoPapel-imgY-imgAlto;
   // with the A4 defaults that is 841.89-56.69-728.50, about 56.69.
   g.drawRect(0, 0, (int)altoPapel, (int)anchoPapel);
   g.drawRect((int)(altoPapel-imgY-imgAlto), (int)imgX, (int)imgAlto, (int)imgAncho);
   g.setColor(new Color(255,255,255));
   g.drawRect(1, 1, (int)altoPapel, (int)anchoPapel);
   g.drawRect((int)(altoPapel-imgY-imgAlto)+1, (int)imgX+1, (int)imgAlto, (int)imgAncho);
   }
  }
	// si acaba el temporizador y se recuperan los permisos
 if (dc.flancoTimer && prog.timer==null) {
  // Granted only when no button is held and no cycle is running; clearing flancoTimer makes it
  // happen once per timer run.
  if (!dc.ratonDerPulsado && !dc.ratonIzqPulsado && prog.cicloAcabado) {
   dc.flancoTimer=false;
   permisoMoved=true;
  }
 }

 dc.repintando=false;
}

void this_mousePressed(MouseEvent e)
{ prog.pulsadaTecla = false;
  prog.codigoTecla	= -1;
  prog.tecla = ' ';

  dc.xraton = e.getX();
  dc.yraton = e.getY();

	prog.requestFocus();
 
  // Equality with BUTTON3_MASK counts as right only with no other modifier, so a right click
  // with Shift counts as left.
  dc.ratonDerPulsado=(e.getModifiers()==MouseEvent.BUTTON3_MASK);
	dc.ratonIzqPulsado=(!dc.ratonDerPulsado);


 if (dc.area!=null)
  dc.area.panelPulsado(dc.xraton, dc.yraton);

 if (prog.tomaCiclo()) {
  prog.eje.nuevoCiclo(); 
	}
}

void this_mouseReleased(MouseEvent e)
{ if (dc.dametex.isVisible())  
   dc.dametex.setVisible(true);

  dc.xraton = e.getX();
  dc.yraton = e.getY();

  

 dc.ratonDerPulsado=false;
 dc.ratonIzqPulsado=false;

 if (prog.tomaCiclo()) {
  // Only when a cycle can start, a limited area with segPulsado -1 is closed before the cycle
  // runs.
  if (dc.area!=null && dc.area.area.limitar && dc.area.area.segPulsado==-1)
   dc.area.this_windowClosing(null);

  prog.eje.nuevoCiclo(); 
	}
	
}

void this_mouseDragged(MouseEvent e)
{ 
 if (dc.area!=null  && dc.area.arrastra) {
  // The drag offset from the last stored position goes to the area, with the element's
  // Transformacion when one is indexed, or else the graphic's own trans.
  float[] tr;
  if (dc.area.area.transformacion>-1)
   tr=((Transformacion)dc.area.gra.elementos.elementAt(dc.area.area.transformacion)).tr;
	 else
	  tr=dc.area.gra.trans;
  dc.area.actualiza(e.getX()-dc.xraton, e.getY()-dc.yraton, tr);
  }

  // Stored after actualiza, so the next drag measures from this event.
  dc.xraton = e.getX();
  dc.yraton = e.getY();

 if (prog.tomaCiclo()) {
  prog.eje.nuevoCiclo(); 
	}
}

void this_mouseMoved(MouseEvent e)
{
  dc.xraton = e.getX();
  dc.yraton = e.getY();

 // Starts a cycle once without tomaCiclo; permisoMoved is set only when paintComponent saw
 // cicloAcabado true.
 if (permisoMoved) {
  prog.cicloAcabado = false;
  prog.eje.nuevoCiclo(); 
  permisoMoved=false;
	}
}


 // METODOS PARA LA IMPRESION 

 // imprimir
void imprimir() {

  // Uses the current paper fields in portrait and prints only if the print dialog is accepted.
  printJob = PrinterJob.getPrinterJob();
	printJob.setPrintable(this);
  pf = printJob.defaultPage();
  pf.setOrientation(pf.PORTRAIT);
  Paper papel = pf.getPaper();
  papel.setSize(anchoPapel, altoPapel);
  papel.setImageableArea(imgX, imgY, imgAncho, imgAlto);
	pf.setPaper(papel);

	printJob.setPrintable(this, pf);
  if ( printJob.printDialog() ) {
   try {  printJob.print();
   } catch ( Exception e) { }
  }

 }


 public int print(Graphics g, PageFormat pf, int pi)  throws PrinterException {
  // Only page index 0 exists.
  if (pi >= 1)
	  return Printable.NO_SUCH_PAGE;
  
  Graphics2D g2 = (Graphics2D)g;
	g2.setColor(new Color(255, 255, 255));
	// For landscape, rotating by -90 degrees and shifting by -altoPapel maps the page onto the
	// portrait device; the transform is undone in reverse order after drawing.
	if (apaisado) {
   g2.rotate(-Math.PI / 2);
   g2.translate(-altoPapel, 0);
	 g2.fillRect(0, 0, (int)altoPapel, (int)anchoPapel);
	}
	else {
	 g2.fillRect(0, 0, (int)anchoPapel, (int)altoPapel);
	}
  dc.impr2D.dibuja(g2, dc.impr[0],dc.impr[1], dc.impr[2]);
	if (apaisado) {
   g2.translate(altoPapel, 0);
   g2.rotate(Math.PI / 2);
	 }

  return Printable.PAGE_EXISTS;
  }

 void configurar() {
  printJob = PrinterJob.getPrinterJob();
	printJob.setPrintable(this);
  pf = printJob.validatePage(printJob.defaultPage());
  pf = printJob.pageDialog(pf);
  // The chosen orientation and paper sizes go into the fields used by the outline and by imprimir,
  // and repaint shows the new outline.
  if (pf.getOrientation()==pf.PORTRAIT)
	 apaisado=false;
	else
	 apaisado=true;
  Paper papel = pf.getPaper();
	imgAlto=papel.getImageableHeight();
	imgAncho=papel.getImageableWidth();
  altoPapel=papel.getHeight();
  anchoPapel=papel.getWidth();
  imgX=papel.getImageableX();
  imgY=papel.getImageableY();
  pf.setPaper(papel);
  repaint();
	printJob.setPrintable(this, pf);
 }

	void quitaPideTexto(String texto) {
      requestFocus();

		  // The text and the accepted flag go to dametex.tex before the dialog is hidden; if a
		  // cycle is already running, only a repaint is requested.
		  dc.dametex.tex.texto=""+texto;
		  dc.dametex.tex.texpinta=""+texto;
      dc.dametex.tex.datoAceptado=dc.dametex.aceptado;

		  dc.dametex.setVisible(false);

      if (prog.tomaCiclo()) {
       prog.eje.nuevoCiclo();
      }
			else
			 repaint();
	} // QuitaPideTexto

}
