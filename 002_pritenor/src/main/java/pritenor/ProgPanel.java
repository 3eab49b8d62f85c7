/*
 * Draws the program's graphics into an off-screen image and copies it to the panel. It turns mouse
 * presses, releases, drags and moves into new execution cycles on the owning frame, hosts a
 * movable text-entry box, and prints the drawing on one page. Each mouse handler stores the
 * pointer in xraton/yraton and calls prog.eje.nuevoCiclo() only when prog.tomaCiclo() grants a
 * cycle. configurar() fills the paper fields from the page dialog, paintComponent outlines that
 * paper while configurando is set, and imprimir() builds its page format from the same fields
 * before print() draws impr2D.
 */
package pritenor;

import java.awt.Color;
import java.awt.FontMetrics;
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

public class ProgPanel extends JPanel implements Printable{
	ProgMarco prog;
	ProgTextoArea area=null;
	MediaTracker tracker ;
	float dx=0,dy=0;
	float escala=1;
	boolean ratonIzqPulsado=false,ratonDerPulsado=false;
	boolean nuevoTam=false;
	boolean mantenerFondo=false;
	int xraton=0,yraton=0;
	/**
	 * Size of the off-screen image, created on the first paint and reused afterwards.
	 */
	int ancho=794,alto=548;
	int xhor=200,yhor=50;
	int obs=3000;
	Image offI=null;
	Graphics offG=null;
	Color fondo=new Color(100,100,100);
	int recorte[]=null;
	ProgDameTexto dametex;
	FontMetrics fm;
	PrinterJob printJob = null;
	PageFormat pf = null;
	boolean imprimiendo=false;
	/**
	 * Paper and imageable-area geometry in java.awt.print.Paper units (1/72 inch); configurar
	 * overwrites these from the page dialog and imprimir copies them back into a Paper.
	 */
	double imgAncho=481.88976,imgAlto=728.5039;
	double anchoPapel=595.27559,altoPapel=841.88976;
	double imgX=56.6929,imgY=56.6929;
	boolean apaisado=false;
	boolean flancoTimer=false;
	boolean permisoMoved=false;
	boolean configurando=false;
	boolean cambiado=false;
	boolean repintando=false;
	
	Prog2D prog2D;
	Prog2D impr2D;
	/**
	 * Offset x, offset y and scale handed to impr2D.dibuja when printing; the defaults mean no
	 * shift at scale 1.
	 */
	float impr[]={0,0,1};

    public ProgPanel(ProgMarco prog){
		super();
		this.prog=prog;
		try  {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
    }
    void jbInit() throws Exception  {
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				this_mouseDragged(e);
			}
			public void mouseMoved(MouseEvent e) {
				this_mouseMoved(e);
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				this_mousePressed(e);
			}
			public void mouseReleased(MouseEvent e) {
				this_mouseReleased(e);
			}
		});
		this.setLayout(null);
		setRequestFocusEnabled(true);
		tracker=new MediaTracker(this);
		dametex=new ProgDameTexto(this,"",false);
		dametex.setBounds(new Rectangle(0, 0, 374, 78));
		this.add(dametex, null);
		dametex.setVisible(false);
		prog2D=new Prog2D(prog.componentes,prog.tiposCom,null,this);
    }
    protected void paintComponent(Graphics g) {
		repintando=true;
		super.paintComponent(g);
		if(offI==null){
			offI = createImage(ancho,alto);
		}
		// A fresh Graphics is taken on each paint and disposed once prog2D has drawn into it.
		offG=offI.getGraphics();
		// With mantenerFondo set, the previous frame is not cleared and the new drawing lands on
		// top of it.
		if(!mantenerFondo){
			offG.setColor(fondo);
			offG.fillRect(0,0,getWidth(),getHeight());
		}
		Graphics2D g2=(Graphics2D)offG;
		prog2D.dibuja(g2,dx,dy,escala);
		offG.dispose();
		cambiado=false;
		g.drawImage(offI, 0, 0, this);
		if(configurando){
			g.setColor(new Color(0,0,0));
			// Each outline is drawn twice, black and then white one pixel further in, so it shows
			// against both dark and light drawing.
			if(!apaisado){
				g.drawRect(0,0,(int)anchoPapel,(int)altoPapel);
				g.drawRect((int)imgX,(int)imgY,(int)imgAncho,(int)imgAlto);
				g.setColor(new Color(255,255,255));
				g.drawRect(1,1,(int)anchoPapel,(int)altoPapel);
				g.drawRect((int)imgX+1,(int)imgY+1,(int)imgAncho,(int)imgAlto);
				
			}
			else{
				// Paper values stay in portrait terms, so landscape swaps width and height; with
				// the defaults the imageable box starts at x = 841.89 - 56.69 - 728.50 ≈ 56 and y
				// = 56, and is 728 wide by 481 high.
				g.drawRect(0,0,(int)altoPapel,(int)anchoPapel);
				g.drawRect((int)(altoPapel-imgY-imgAlto),(int)imgX,(int)imgAlto,(int)imgAncho);
				g.setColor(new Color(255,255,255));
				g.drawRect(1,1,(int)altoPapel,(int)anchoPapel);
				g.drawRect((int)(altoPapel-imgY-imgAlto)+1,(int)imgX+1,(int)imgAlto,(int)imgAncho);
			}
		}
		// Once a paint ends with no timer, no button held and the cycle finished, the next mouse
		// move is allowed to start exactly one new cycle.
		if(flancoTimer && prog.timer==null && !ratonDerPulsado && !ratonIzqPulsado && prog.cicloAcabado){
			flancoTimer=false;
			permisoMoved=true;
		}
		repintando=false;
	}

	//Registra la pulsación del ratón (derecho o izquierdo)
	//e inicia un nuevo ciclo si el anterior ha acabado
	void this_mousePressed(MouseEvent e){
			// Each press clears the frame's pending key state before the cycle it may start.
			prog.pulsadaTecla=false;
			prog.codigoTecla=-1;
			prog.tecla=' ';
			xraton=e.getX();
			yraton=e.getY();
			prog.requestFocus();
			// BUTTON3_MASK alone means the right button; every other combination counts as left.
			ratonDerPulsado=e.getModifiers()==MouseEvent.BUTTON3_MASK;
			ratonIzqPulsado=!ratonDerPulsado;
			// The selection area sees the press before the cycle runs; if tomaCiclo refuses, the
			// press is only recorded.
			if(area!=null)area.panelPulsado(xraton,yraton);
			if(prog.tomaCiclo()){
				prog.eje.nuevoCiclo();
			}
	}
	void this_mouseReleased(MouseEvent e){
		if(prog.eje.sisec!=null && prog.eje.sisec.isVisible())prog.eje.sisec.setVisible(true);
		xraton=e.getX();
		yraton=e.getY();
		ratonDerPulsado=false;
		ratonIzqPulsado=false;
		if(prog.tomaCiclo()){
			// When the area is limited and no segment is held, its window is closed before the
			// cycle starts.
			if(area!=null && area.area.limitar && area.area.segPulsado==-1)area.this_windowClosing(null);
			prog.eje.nuevoCiclo();
		}
	}
	void this_mouseMoved(MouseEvent e){
		xraton=e.getX();
		yraton=e.getY();
		// permisoMoved is one-shot: it is consumed here and only set again by paintComponent.
		if(permisoMoved){
			prog.cicloAcabado=false;
			prog.eje.nuevoCiclo();
			permisoMoved=false;
		}
	}

	//Movimiento del ratón con un botón pulsado.
	//Se utiliza para arrastrar el área seleccionada
	void this_mouseDragged(MouseEvent e){
		// The area moves by the delta since the last event, e.g. from 100,50 to 104,47 gives
		// actualiza(4,-3,tr), using the element's own Transformacion when it has one and otherwise
		// the graphic's transform.
		if(area!=null && area.arrastra){
			float[] tr;
			if(area.area.transformacion>-1){
				Transformacion trans=(Transformacion)area.gra.elementos.elementAt(area.area.transformacion);
				tr=trans.tr;
			}
			else tr=area.gra.trans;
			area.actualiza(e.getX()-xraton,e.getY()-yraton,tr);
		}
		// The stored position is updated after the move so the next drag gives an incremental
		// delta.
		xraton=e.getX();
		yraton=e.getY();
		if(prog.tomaCiclo()){
			prog.eje.nuevoCiclo();
		}
	}
	//Elimina el panel para leer un texto en un cuadro.
	void quitaPideTexto(String texto){
		// Copies the entered text into the Texto both as its value and as its painted text,
		// together with the accepted flag, then detaches the box.
		dametex.jTextField1.disable();
		prog.requestFocus();
		dametex.tex.texto=""+texto;
		dametex.tex.texpinta=""+texto;
		dametex.tex.datoAceptado=dametex.aceptado;
		dametex.setVisible(false);
		remove(dametex);
		prog.requestFocus();
		if(prog.tomaCiclo()){
			prog.eje.nuevoCiclo();
		}
		else this.repaint();
	}
	void posicionDameTex(int ix,int iy){
		int px=dametex.getX()+ix;
		int py=dametex.getY()+iy;
		//el cuadro de texto no puede salirse del panel
		if(px<-324)px=-324;
		else if(px>this.getWidth()-50)px=this.getWidth()-50;
		if(py<0)py=0;
		else if(py>this.getHeight()-50)py=this.getHeight()-50;
		dametex.setLocation(px,py);
		this.repaint();
	}
	//Crea un objeto de petición de texto y repinta el panel.
	void pideTexto(String que,Texto tex){
		// Each request replaces dametex with a new box placed 30 pixels left of and 10 above the
		// last mouse point.
		dametex=new ProgDameTexto(this,que,false);
		dametex.tex=tex;
		dametex.setBounds(new Rectangle(xraton-30, yraton-10, 374, 78));
		this.add(dametex, null);
		dametex.setVisible(true);
		dametex.jTextField1.enable();
		dametex.jTextField1.requestFocus();
		this.repaint();
	}
	//Llama al cuadro de diálogo para imprimir
	void imprimir(){
		printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		pf=printJob.defaultPage();
		// Orientation is forced to portrait here; print() rotates the drawing itself when apaisado
		// is set.
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper papel=pf.getPaper();
		papel.setSize(anchoPapel,altoPapel);
		papel.setImageableArea(imgX,imgY,imgAncho,imgAlto);
		pf.setPaper(papel);
		printJob.setPrintable(this,pf);
		// If the dialog is cancelled, nothing is printed.
		if (printJob.printDialog()) {
			try{
				printJob.print();
			}
			catch (Exception e) {}
		}
	}
	//Es llamada cuando es realizada una petición de impresión;
	//dibuja los gráficos que se deben imprimir en una sola página.
	public int print(Graphics g, PageFormat pf,int pi) throws PrinterException {
		// Only page index 0 exists, so the whole drawing fits on a single page.
		if(pi>=1)return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)g;
		//Fondo blanco del papel
		g2.setColor(new Color(255,255,255));
		if(apaisado){
			// Rotating by -90° and shifting by -altoPapel makes the page span 0..altoPapel by
			// 0..anchoPapel; the steps are undone in reverse order after drawing.
			g2.rotate(-Math.PI/2);
			g2.translate(-altoPapel,0);
			g2.fillRect(0,0,(int)altoPapel,(int)anchoPapel);
		}
		else g2.fillRect(0,0,(int)anchoPapel,(int)altoPapel);
		impr2D.dibuja(g2,impr[0],impr[1],impr[2]);
		if (apaisado){
			g2.translate(altoPapel,0);
			g2.rotate(Math.PI/2);
		}
		return Printable.PAGE_EXISTS;
	}
	void configurar(){
		printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		pf=printJob.validatePage(printJob.defaultPage());
		// A cancelled page dialog returns the format it was given, so the fields below are
		// refilled unchanged; any non-portrait orientation counts as landscape.
		pf=printJob.pageDialog(pf);
		if(pf.getOrientation()==PageFormat.PORTRAIT)apaisado=false;
		else apaisado=true;
		Paper papel=pf.getPaper();
		imgAlto=papel.getImageableHeight();
		imgAncho=papel.getImageableWidth();
		altoPapel=papel.getHeight();
		anchoPapel=papel.getWidth();
		imgX=papel.getImageableX();
		imgY=papel.getImageableY();
		pf.setPaper(papel);
		repaint();
		printJob.setPrintable(this,pf);
	}
}
