package lorravio;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

public class Inicio extends Applet implements Runnable,Printable {
	boolean isStandalone = false;
	byte[] codigosIni=new byte[0];
	byte[] codigosPer=new byte[0];
	String directorio=null;
	String rutaaplicacion="";
	String mensaje="Cargando datos de la aplicaci\u00f3n...";
	Thread cargador=null;
	Thread timer=null;
	MediaTracker tracker=null;
	Image offI=null;
	Graphics offG=null;

	Ejecutar eje=null;

	Vector componentes=new Vector();
	Vector nombresCom=new Vector();
	Vector transf=new Vector(3,3);
	Vector tiposCom=new Vector();
	Vector tipodatos=new Vector();
	Vector datos=new Vector();
	Vector secuencias=new Vector(1,1);
	Vector subrutinas=new Vector(1,1);
	Vector comp=new Vector();
	Vector tiposcomp=new Vector();
	/**
	 * Pause in milliseconds between cycles in the timer loop of run.
	 */
	long millisCiclo=10;
	char tecla=' ';
	DatosComunes comun;
	/**
	 * True while no cycle is running. It is volatile because the timer thread reads it outside
	 * tomaCiclo, and it is reset to true on a timer interrupt and on reload.
	 */
	volatile boolean cicloAcabado=true;
	// Prueba y borra cicloAcabado de una vez, para que el temporizador y los eventos no empiecen
	// dos ciclos a la vez.
	synchronized boolean tomaCiclo() {
		boolean libre=cicloAcabado;
		cicloAcabado=false;
		return libre;
	}
	boolean pulsadaTecla=false;
	int codigoTecla=-1;
	boolean altGr=false, ctrl=false, mayus=false, alt=false;
	/**
	 * start launches the timer thread only when this is above zero.
	 */
	int ciclosSeg=0;
	int indSecuencia=-1;
	int indEtapa=-1;
	/**
	 * Set by update when a timer stops. The next mouse move then runs exactly one cycle.
	 */
	boolean permisoMoved=false;
	/**
	 * When set, the next mouse move reloads the program named by eje.nombreProg.
	 */
	boolean todoNuevo=false;
	boolean apaisado=false;
	int anchura=600;
	int altura=500;
	// Variables para cargar elementos al area de texto
	static Vector elementos=new Vector();
	/**
	 * Static, so the lists are shared by every instance in the same class loader.
	 */
	static Vector codigos=new Vector();
	static Vector num=null;
	static Vector ynum=null;
	/**
	 * 1 means no numeric lists; 2 means both num and ynum; any other value means num only.
	 */
	static int tipoDatos=1;
	// Variables de impresión
	PrinterJob printJob=null;
	PageFormat pf=null;
	/**
	 * Sizes in points (1/72 inch), as Paper and PageFormat use them. configurar overwrites them
	 * from the page dialog.
	 */
	double imgAncho=481.88976;
	double imgAlto=728.5039;
	double anchoPapel=595.27559;
	double altoPapel=841.88976;
	double imgX=56.6929;
	double imgY=56.6929;

	//Get a parameter value
	public String getParameter(String key, String def) {
		// Standalone runs read system properties; otherwise the applet parameter is used, falling
		// back to def when it is absent.
		return isStandalone ? System.getProperty(key, def) :
			(getParameter(key) != null ? getParameter(key) : def);
	}

	//Información del applet
	public String getAppletInfo() {
		return "Informaci\u00f3n del applet";
	}
	//Información de parámetro
	public String[][] getParameterInfo() {
		String[][] pinfo = {//NOMBRE DE PARÁMETRO | TIPO | DESCRIPCIÓN
			{"nombre", "String", ""},
		};
		return pinfo;
	}
	//Inicializar
	public void init() {
		try {
			// If this throws, directorio stays null, so jbInit adds no listeners and starts no
			// loading.
			directorio=getParameter("nombre","datos");
		} catch(Exception e) {
			e.printStackTrace();
		}
		comun=new DatosComunes();
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Componente inicialización
	private void jbInit() throws Exception {
		if(directorio!=null) {
			addMouseMotionListener(new InicioRatonMovimiento(this));
			addMouseListener(new InicioRatonBoton(this));
			addKeyListener(new InicioTeclado(this));
			setLayout(null);
			// The code base URL followed by e.g. "demo/demo.txt" when nombre is "demo".
			rutaaplicacion=""+getCodeBase()+directorio+"/"+directorio+".txt";
			cargador=new Thread(this);
			cargador.start();
		}
		tracker=new MediaTracker(this);
		// The text dialog starts hidden. While it is visible, this_keyPressed ignores keys.
		comun.dametex=new DameTexto(this, null,"",false);
		comun.dametex.setBounds(new Rectangle(0, 0, 374, 130));
		comun.dametex.setResizable(false);
		comun.dametex.setVisible(false);
	}
	//Lanza el applet
	public void run() {
		// run serves two threads. The loader loop retries every 5 seconds until Carga.abre
		// succeeds, and it ends by clearing cargador.
		while(cargador!=null && Thread.currentThread()==cargador) {
			Carga carga=new Carga(this);
			if(carga.abre()) {
				// con2D must exist before the first cycle, because update draws only when con2D is
				// set and cargador is null.
				comun.con2D=new Con2D(componentes, tiposCom, this, null, null);
				if(eje!=null && tomaCiclo()) {
					eje.nuevoCiclo();
				}
				// Clearing cargador ends the loop and switches update from the loading message to
				// the drawing.
				cargador=null;
				repaint();
			}
			else {
				mensaje=carga.error;
				repaint();
				try {
					Thread.sleep(5000);
				} catch(InterruptedException e) {}
			}
		}
		// stop and the reload set timer to null, so this loop exits after its current sleep.
		while(Thread.currentThread()==timer) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// If a cycle is still running, it polls every 10 ms instead of starting one.
			if(cicloAcabado) {
				if(eje!=null && tomaCiclo()) {
					eje.nuevoCiclo();
				}
				try {
					Thread.sleep(millisCiclo);
				} catch (InterruptedException e) {
					// An interrupt stops the timer and marks it as stopped.
					cicloAcabado=true;
					ciclosSeg=0;
					timer=null;
				}
			}
			else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					cicloAcabado=true;
					ciclosSeg=0;
					timer=null;
				}
			}
		}
	}
	public void start() {
		// While loading it only repaints. After loading it resumes looping sounds and restarts the
		// timer only when ciclosSeg is positive.
		if(cargador!=null)repaint();
		else if(comun.con2D!=null) {
			sonidos(true);
			if(ciclosSeg>0) {
				timer=new Thread(this);
				timer.start();
				comun.flancoTimer=true;
			}
		}
	}
	public void stop() {
		// Nulling timer lets the timer loop in run exit.
		timer=null;
		sonidos(false);
	}
	void sonidos(boolean arrancar) {
		sonidos(arrancar, componentes, tiposCom);
	}
	// Pages drawn in the applet (without their own window) hold their sounds in their own components.
	void sonidos(boolean arrancar, Vector componentes, Vector tiposCom) {
		for(int i=0; i<componentes.size(); i++) {
			// A nonzero type is a nested Pagina and type 0 is a Grafico. Among its elements, type
			// 6 is a Sonido: stopping stops every clip, while starting resumes only looping ones.
			if(((Integer)tiposCom.elementAt(i)).intValue()!=0) {
				Pagina pag=(Pagina)componentes.elementAt(i);
				if(!pag.conVentana)sonidos(arrancar, pag.componentes, pag.tiposCom);
				continue;
			}
			Grafico gra=(Grafico)componentes.elementAt(i);
			for(int j=0; j<gra.elementos.size(); j++) {
				int tip=((Integer)gra.tiposEle.elementAt(j)).intValue();
				if(tip==6) {
					Sonido son=(Sonido)gra.elementos.elementAt(j);
					if(!arrancar)son.clip.stop();
					else if(son.looping)son.clip.loop();
				}
			}
		}
	}
	public void paint(Graphics g) {
		update(g);
	}
	public void update(Graphics g) {
		comun.repintando=true;
		// The buffer is created lazily at the current size, and anchura and altura come from it.
		// The reload nulls offI so that it is rebuilt.
		if(offI==null) {
			Dimension d=getSize();
			offI=createImage(d.width, d.height);
			anchura=d.width;
			altura=d.height;
		}
		offG=offI.getGraphics();
		if(cargador!=null) {
			offG.setColor(Color.gray);
			offG.fillRect(0,0,getWidth(),getHeight());
			offG.setColor(Color.black);
			offG.drawString(mensaje, 10, 30);
			// The message differs from the initial text only after a failed load, so the retry
			// line appears only then.
			if(!mensaje.equals("Cargando datos de la aplicaci\u00f3n...")) {
				offG.drawString("Reintentando carga de datos...", 10, 50);
			}
			g.drawImage(offI,0,0,this);
		}
		else if(comun.con2D!=null) {
			// With mantenerFondo set, the previous frame stays as background.
			if(!comun.mantenerFondo) {
				offG.setColor(comun.fondo);
				offG.fillRect(0,0,anchura,altura);
			}
			comun.con2D.dibuja((Graphics2D)offG, comun.dx, comun.dy, comun.escala);
			
			g.drawImage(offI,0,0,this);
			// Outlines the paper and the imageable area twice, black and then white offset by one
			// pixel, so they show on any background. Landscape swaps width and height and puts the
			// area at x = altoPapel-imgY-imgAlto, matching the rotation in print.
			if(comun.configurando) {
				g.setColor(new Color(0,0,0));
				if(!apaisado) {
					g.drawRect(0,0,(int)anchoPapel, (int)altoPapel);
					g.drawRect((int)imgX,(int)imgY,(int)imgAncho,(int)imgAlto);
					g.setColor(new Color(255,255,255));
					g.drawRect(1,1,(int)anchoPapel, (int)altoPapel);
					g.drawRect((int)imgX+1,(int)imgY+1,(int)imgAncho,(int)imgAlto);
				}
				else {
					g.drawRect(0,0,(int)altoPapel, (int)anchoPapel);
					g.drawRect((int)(altoPapel-imgY-imgAlto),(int)imgX,(int)imgAlto,(int)imgAncho);
					g.setColor(new Color(255,255,255));
					g.drawRect(1,1,(int)altoPapel, (int)anchoPapel);
					g.drawRect((int)(altoPapel-imgY-imgAlto)+1,(int)imgX+1,(int)imgAlto,(int)imgAncho);
				}
			}
		}
		// Consumes flancoTimer only once the timer has stopped, no button is held and no cycle is
		// running.
		if(comun.flancoTimer && timer==null && !comun.ratonDerPulsado && !comun.ratonIzqPulsado && cicloAcabado) {
			comun.flancoTimer=false;
			permisoMoved=true;
		}
		comun.repintando=false;
	}
	void this_keyPressed(KeyEvent e) {
		// An open text area takes the key; otherwise the key and its modifiers are recorded and a
		// cycle starts.
		if(!comun.dametex.isVisible()) {
			if(comun.area==null) {
				tecla=e.getKeyChar();
				codigoTecla=e.getKeyCode();
				pulsadaTecla=true;
				ctrl=e.isControlDown();
				mayus=e.isShiftDown();
				alt=e.isAltDown();
				altGr=e.isAltGraphDown();
				if(eje!=null && tomaCiclo()) {
					eje.nuevoCiclo();
				}
			}
			else comun.area.this_keyPressed(e);
		}
	}
	void this_keyTyped(KeyEvent e) {
		if(comun.area!=null)comun.area.this_keyTyped(e);
	}
	void this_keyReleased(KeyEvent e) {
		// Clears the key state whatever was pressed.
		pulsadaTecla=false;
		codigoTecla=-1;
		tecla=' ';
		ctrl=false;
		mayus=false;
		alt=false;
		altGr=false;
	}
	void this_mousePressed(MouseEvent e) {
		// A click also ends any held key.
		pulsadaTecla=false;
		codigoTecla=-1;
		tecla=' ';
		comun.xraton=e.getX();
		comun.yraton=e.getY();
		requestFocus();
		// Because the test is exact equality, a right click with a modifier key held counts as left.
		comun.ratonDerPulsado= e.getModifiers()==MouseEvent.BUTTON3_MASK;
		comun.ratonIzqPulsado=!comun.ratonDerPulsado;
		if(comun.area!=null)comun.area.panelPulsado(comun.xraton, comun.yraton);
		if(eje!=null && tomaCiclo()) {
			eje.nuevoCiclo();
		}
	}
	void this_mouseReleased(MouseEvent e) {
		comun.xraton=e.getX();
		comun.yraton=e.getY();
		if(comun.dametex.isVisible())comun.dametex.setVisible(true);
		comun.ratonDerPulsado=false;
		comun.ratonIzqPulsado=false;
		if(eje!=null && tomaCiclo()) {
			// Only when a cycle can start: a limited area with no pressed segment is closed before
			// the cycle runs.
			if(comun.area!=null && comun.area.area.limitar && comun.area.area.segPulsado==-1)comun.area.this_windowClosing(null);
			eje.nuevoCiclo();
		}
	}
	void this_mouseMoved(MouseEvent e) {
		comun.xraton=e.getX();
		comun.yraton=e.getY();
		// Resets the same state that init and loading set up, then starts a new loader thread.
		if(todoNuevo) {
			sonidos(false);
			timer=null;
			todoNuevo=false;
			directorio=""+eje.nombreProg;
			rutaaplicacion=""+getCodeBase()+directorio+"/"+directorio+".txt";
			mensaje="Cargando datos de la aplicaci\u00f3n...";
			offI=null;
			offG=null;
			if(comun.area!=null) {
				comun.area.dispose();
				comun.area=null;
			}
			comun.dx=0;
			comun.dy=0;
			comun.escala=1;
			comun.fondo=Color.gray;
			millisCiclo=10;
			tecla=' ';
			if(comun.dametex.isVisible())comun.dametex.setVisible(false);
			cicloAcabado=true;
			pulsadaTecla=false;
			comun.mantenerFondo=false;
			codigoTecla=-1;
			altGr=false;
			ctrl=false;
			mayus=false;
			alt=false;
			ciclosSeg=0;
			indSecuencia=-1;
			indEtapa=-1;
			comun.ratonIzqPulsado=false;
			comun.ratonDerPulsado=false;
			comun.flancoTimer=false;
			permisoMoved=false;
			comun.xraton=0;
			comun.yraton=0;
			cargador=new Thread(this);
			cargador.start();
		}
		// Sets cicloAcabado directly instead of through tomaCiclo.
		if(permisoMoved) {
			cicloAcabado=false;
			eje.nuevoCiclo();
			permisoMoved=false;
		}
	}
	void this_mouseDragged(MouseEvent e) {
		// Moves the area by the change since the last mouse position, e.g. from x 100 to 104 gives
		// 4. It uses the matrix of the selected Transformacion element when area.transformacion >
		// -1, otherwise the graphic's own trans.
		if(comun.area!=null && comun.area.arrastra) {
			float[] tr;
			if(comun.area.area.transformacion>-1)tr=((Transformacion)comun.area.gra.elementos.elementAt(comun.area.area.transformacion)).tr;
			else tr=comun.area.gra.trans;
			comun.area.actualiza(e.getX()-comun.xraton, e.getY()-comun.yraton, tr);
		}
		// Updated after the move so the next drag delta is relative to this position.
		comun.xraton=e.getX();
		comun.yraton=e.getY();
		if(eje!=null && tomaCiclo()) {
			eje.nuevoCiclo();
		}
	}
	/**
	 * Clears the caller's vectors, copies the shared lists into them and returns tipoDatos, so the
	 * caller knows which numeric lists were filled.
	 */
	static int datosAreaTex(Vector elem, Vector codi, Vector nu, Vector ynu) {
		elem.removeAllElements();
		codi.removeAllElements();
		for(int i=0; i<elementos.size(); i++) {
			elem.addElement(new String(((String)elementos.elementAt(i)).toString()));
			codi.addElement(new String(((String)codigos.elementAt(i)).toString()));
		}
		if(tipoDatos!=1) {
			if(nu!=null)nu.removeAllElements();
			else nu=new Vector();
			for(int i=0; i<num.size(); i++)nu.addElement(new Double(((Double)num.elementAt(i)).doubleValue()));
			if(tipoDatos==2) {
				if(ynu!=null)ynu.removeAllElements();
				else ynu=new Vector();
				for(int i=0; i<ynum.size(); i++)ynu.addElement(new Double(((Double)ynum.elementAt(i)).doubleValue()));
			}
			else ynu=null;
		}
		else {
			nu=null;
			ynu=null;
		}
		return tipoDatos;
	}
	/**
	 * The reverse of datosAreaTex. elem and codi must be the same length, nu is read when tipo is
	 * not 1, and ynu is read when tipo is 2.
	 */
	static void cargaAreaTex(Vector elem, Vector codi, Vector nu, Vector ynu, int tipo) {
		tipoDatos=tipo;
		elementos.removeAllElements();
		codigos.removeAllElements();
		for(int i=0; i<elem.size(); i++) {
			elementos.addElement(new String(((String)elem.elementAt(i)).toString()));
			codigos.addElement(new String(((String)codi.elementAt(i)).toString()));
		}
		if(tipoDatos!=1) {
			if(num!=null)num.removeAllElements();
			else num=new Vector();
			for(int i=0; i<nu.size(); i++)num.addElement(new Double(((Double)nu.elementAt(i)).doubleValue()));
			if(tipoDatos==2) {
				if(ynum!=null)ynum.removeAllElements();
				else ynum=new Vector();
				for(int i=0; i<ynu.size(); i++)ynum.addElement(new Double(((Double)ynu.elementAt(i)).doubleValue()));
			}
			else ynum=null;
		}
		else {
			num=null;
			ynum=null;
		}
	}
	/**
	 * Stores the entered text and its accepted flag, hides the dialog, then starts a cycle, or
	 * only repaints if a cycle is running.
	 */
	void quitaPideTexto(String texto) {
			requestFocus();
			comun.dametex.tex.texto=""+texto;
			comun.dametex.tex.texpinta=""+texto;
			comun.dametex.tex.datoAceptado=comun.dametex.aceptado;
			comun.dametex.setVisible(false);
			if(eje!=null && tomaCiclo()) {
				eje.nuevoCiclo();
			}
			else repaint();
	}
	/**
	 * Decodes a packed decimal RRRGGGBBB and clamps each part to 255. For example, 255128000 gives
	 * (255,128,0), and 300000000 gives red 255.
	 */
	void colorFondo(int color) {
		int rojo=Math.min(color/1000000, 255);
		int verde=Math.min((color/1000)%1000, 255);
		int azul=Math.min(color%1000, 255);
		comun.fondo=new Color(rojo, verde, azul);
	}
	/**
	 * Prints a single page. Landscape rotates by -90 degrees and shifts by -altoPapel so that
	 * drawing in portrait coordinates fills the page, and the transform is undone afterwards.
	 */
	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
		if(pi>=1) return Printable.NO_SUCH_PAGE;
		Graphics2D g2=(Graphics2D)g;
		g2.setColor(new Color(255,255,255));
		if(apaisado) {
			g2.rotate(Math.PI/-2);
			g2.translate(-altoPapel, 0);
			g2.fillRect(0,0,(int)altoPapel, (int)anchoPapel);
		}
		else g2.fillRect(0,0,(int)anchoPapel, (int)altoPapel);
		// impr holds the offsets and scale, in the same order that con2D.dibuja gets dx, dy and
		// escala.
		if(comun.con2D!=null)comun.impr2D.dibuja(g2, comun.impr[0], comun.impr[1], comun.impr[2]);
		if(apaisado) {
			g2.translate(altoPapel, 0);
			g2.rotate(Math.PI/2);
		}
		return Printable.PAGE_EXISTS;
	}
	/**
	 * Always portrait with the stored paper geometry. It prints only if the dialog is confirmed,
	 * and print errors are ignored.
	 */
	void imprimir() {
		printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		pf=printJob.defaultPage();
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper papel=pf.getPaper();
		papel.setSize(anchoPapel, altoPapel);
		papel.setImageableArea(imgX, imgY,imgAncho,imgAlto);
		pf.setPaper(papel);
		printJob.setPrintable(this, pf);
		if(printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception e) {}
		}
	}
	void configurar() {
		printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		// Stores the chosen orientation and paper geometry. The repaint shows the new outline when
		// configurando is set.
		pf=printJob.validatePage(printJob.defaultPage());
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
		printJob.setPrintable(this, pf);
	}
}
