/*
 * Hosts a program page in a window and starts its execution cycles. The constructor shares the
 * given Pagina's vectors, builds a ProgPanel for drawing and an Ejecutar stored back on the page,
 * and links sub-pages, text areas and sounds to this frame. Cycles start through eje.nuevoCiclo()
 * from key presses, from an optional timer thread and from ProgPanel's mouse handlers. Key presses
 * and the timer first call tomaCiclo(), so only one of them starts a cycle while cicloAcabado is
 * false. Static fields hold a copy of text-area data that cargaAreaTex fills and datosAreaTex
 * reads back.
 */
package lorravio;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ProgMarco   extends JFrame implements Runnable {
  BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
  ProgPanel progpan;

	Pagina pagina=null;

	Vector componentes = new Vector();
	Vector tiposCom = new Vector();
	Vector nombresCom = new Vector();
	Vector transf = new Vector(3,3);
	Vector datos = new Vector();
	Vector tipodatos = new Vector();
	Vector secuencias = new Vector(1,1);
  Vector subrutinas = new Vector(1,1);
	Vector sonidos = new Vector(1,1);

  Ejecutar eje=null;

  char tecla=' ';
	/**
	 * Volatile because the timer thread reads it while event handlers change it; true means no
	 * cycle is running and a new one may start.
	 */
	volatile boolean cicloAcabado = true;
  boolean pulsadaTecla = false;
	boolean altGr = false;
  boolean ctrl = false;
  boolean mayus = false;
  boolean alt = false;
	/**
	 * -1 means no key is held; keyReleased and ProgPanel's mousePressed both reset it.
	 */
	int codigoTecla = -1;

	// tamaño de la ventana 
	int ancho = 760;
	int alto =  500;

  // valor de huecos que usa el timer para crear nuevos ciclos
  int ciclosSeg = 0;
  int indSecuencia = -1;
  int indEtapa = -1;

  /**
   * run() loops only while this field holds the running thread, so setting it to null stops the
   * timer after its current sleep.
   */
  Thread timer = null;
  /**
   * Pause in milliseconds after each pass that found no cycle running.
   */
  long millisCiclo = 10;

	String nombreapli="";
  String rutaaplicacion="";
	byte[] codigosIni=new byte[0];
	byte[] codigosPer=new byte[0];

  /**
   * Static, so the copy made by cargaAreaTex is shared by every frame; 1 means strings only, 2
   * adds num and ynum, other values add num only.
   */
  static int tipoDatos=1;
  static Vector elementos=new Vector();
  static Vector codigos=new Vector();
  static Vector num=null;
  static Vector ynum=null;


	public ProgMarco(String rutaaplicacion,Pagina pagina) {
	this.pagina=pagina;
  this.rutaaplicacion=rutaaplicacion;

  // Lets processWindowEvent receive window events, so closing the window runs salirPrograma.
  enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  // Component initialization
  private void jbInit() throws Exception  {
    setSize(new Dimension(750, 300));
		this.addWindowListener(
		  new WindowAdapter() {
        public void windowActivated(WindowEvent e) {
          this_windowActivated(e);
        }
        public void windowDeactivated(WindowEvent e) {
          this_windowDeactivated(e);
        }
      });
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }

      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });

		getContentPane().setLayout(borderLayout1);
		getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.setRequestFocusEnabled(false);

		// las variables comunes
		componentes = pagina.componentes;
		tiposCom = pagina.tiposCom;
		nombresCom = pagina.nombresCom;

		// ProgPanel's setup reads prog.componentes and prog.tiposCom, so it must come after they
		// are taken from the page.
		progpan = new ProgPanel(this);
		progpan.ancho = pagina.ancho;
		progpan.alto = pagina.alto ;
		progpan.dc.xhor = pagina.xhor;
		progpan.dc.yhor = pagina.yhor;
		progpan.dc.dx = pagina.dx;
  	progpan.dc.dy = pagina.dy;
  	progpan.dc.escala  = pagina.escala;

    transf = pagina.transf;
    codigosIni=pagina.codigosIni;
    codigosPer=pagina.codigosPer;

    tipodatos=pagina.tipodatos;
    datos=pagina.datos;
    secuencias=pagina.secuencias;
    subrutinas=pagina.subrutinas;

    this.setResizable(!pagina.ventanafija); 

	  // A nonzero tiposCom entry marks a Pagina; a zero entry marks a Grafico whose elements are
	  // scanned.
	  for (int j=0; j<componentes.size(); j++) {
			if (((Integer)(tiposCom.elementAt(j))).intValue()!=0) {
				Pagina pagg = (Pagina)componentes.elementAt(j);
 				// A sub-page without its own window is attached to this frame before corrige() is
 				// called on it.
 				if (!pagg.conVentana) {
					pagg.ventana=this;
					pagg.corrige();
				}
			}
			else {
				Grafico gra = (Grafico)componentes.elementAt(j);
			
        for (int k=0; k<gra.elementos.size(); k++) {
				 int tip=((Integer)gra.tiposEle.elementAt(k)).intValue();                            
				 // Type 13 elements are AreaTex and get this frame as marco2; type 6 elements go
				 // to sonidos so salirPrograma can stop their clips.
				 if (tip==13) {
				   AreaTex are = (AreaTex)gra.elementos.elementAt(k);
				   are.marco2=this;
        	 }
				 else if (tip==6) {
				   sonidos.addElement(gra.elementos.elementAt(k));
          }
        } 
			}
  	}
    // Built once sonidos and the links are in place, and kept both on the page and in eje, which
    // every cycle starter calls.
    pagina.eje = new Ejecutar(secuencias, subrutinas,
		 datos, tipodatos, codigosIni, codigosPer,
     	 null, this, componentes, tiposCom, pagina);
		eje=pagina.eje;
		
    jScrollPane1.getViewport().add(progpan, null);
		progpan.setRequestFocusEnabled(false);
	}
	
	public void run()  {
    // windowDeactivated, salirPrograma or an interrupt set timer to null and end the loop; a newer
    // thread started by windowActivated also ends an older one.
    while(Thread.currentThread() == timer) {
		  // While a cycle is still running, poll every 10 ms instead of starting another.
		  if(!cicloAcabado) {
		   try {
		     Thread.sleep(10);
       }
			 catch(InterruptedException e) {
			   cicloAcabado = true;
			   timer = null;
       }
		  }
			else {
        // Tested and cleared in one step before nuevoCiclo, so that key and mouse handlers do not
        // start a second cycle at the same time.
        if (eje!=null && tomaCiclo()) {
		     eje.nuevoCiclo();
 		   }

       try {
		     Thread.sleep(millisCiclo);
       }
			 catch(InterruptedException e) {
			   cicloAcabado = true;
			   timer = null;
				}

      }
    }
  }

  // Prueba y borra cicloAcabado de una vez, para que el temporizador y los eventos no empiecen dos
  // ciclos a la vez.
  synchronized boolean tomaCiclo() {
    boolean libre = cicloAcabado;
    cicloAcabado = false;
    return libre;
  }

  void this_windowActivated(WindowEvent e) {
    // The timer runs only when ciclosSeg is positive; flancoTimer lets ProgPanel grant one
    // mouse-move cycle once the timer has stopped.
    if (ciclosSeg>0) {
      timer = new Thread(this);
    	timer.start();
			progpan.dc.flancoTimer=true;
     }
	}

  void this_windowDeactivated(WindowEvent e) {
		timer = null;
  }

 	void this_keyPressed(KeyEvent e) {
	 // Keys are ignored while the dametex dialog is shown, and go to the active text area when
	 // dc.area is set.
	 if (!progpan.dc.dametex.isVisible()) {
	  if (progpan.dc.area==null) {
 	    tecla=e.getKeyChar();
			codigoTecla = e.getKeyCode();
      pulsadaTecla = true;
      ctrl = e.isControlDown();
      mayus = e.isShiftDown();
      alt = e.isAltDown();
      altGr = e.isAltGraphDown();
      // Starts a cycle only if none is running; otherwise the recorded key stays in the fields
      // until it is released.
      if (tomaCiclo()) {
 	     eje.nuevoCiclo();
 		   }
		}
    else {
      progpan.dc.area.this_keyPressed(e);
   	}
	 }
  }

  void this_keyTyped(KeyEvent e) {
		if (progpan.dc.area!=null) {
      progpan.dc.area.this_keyTyped(e);
    }
  }

  void this_keyReleased(KeyEvent e) {
    // Restores the no-key state: a space and -1, with every modifier cleared.
    pulsadaTecla = false;
    codigoTecla = -1;
    tecla = ' ';

    ctrl=false;
    mayus=false;
    alt=false;
    altGr=false;
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			salirPrograma();
    }
  }


  void salirPrograma() {
    // Stops each collected clip that was loaded, then detaches the page from this frame and ends
    // the timer loop before disposing.
    for (int i=0; i<sonidos.size(); i++) {
      Sonido son = (Sonido)sonidos.elementAt(i);
      if (son.clip!=null)
        son.clip.stop();
     }
    this.pagina.ventana=null;
    timer=null;
		dispose();
  }

	/**
	 * Replaces the static copy with new copies of the given lists. codi must have at least as many
	 * entries as elem, nu must be non-null unless tipo is 1, and ynu must be non-null when tipo is
	 * 2. For example, tipo 3 fills num from nu and leaves ynum null.
	 */
	static void cargaAreaTex(Vector elem, Vector codi,
	  Vector nu, Vector ynu, int tipo) {
	  tipoDatos=tipo;
	  elementos.removeAllElements();
	  codigos.removeAllElements();
		for (int i=0; i<elem.size(); i++) {
		  elementos.addElement(new String(((String)elem.elementAt(i)).toString()));
		  codigos.addElement(new String(((String)codi.elementAt(i)).toString()));
		}
		
		
    if (tipoDatos!=1) {
		 if (num!=null)
      num.removeAllElements();
     else
      num=new Vector();

		 for (int i=0; i<nu.size(); i++)
		  num.addElement(new Double(((Double)nu.elementAt(i)).doubleValue()));

		 if (tipoDatos==2) {
		  if (ynum!=null)
       ynum.removeAllElements();
      else
       ynum=new Vector();

		  for (int i=0; i<ynu.size(); i++)
		    ynum.addElement(new Double(((Double)ynu.elementAt(i)).doubleValue()));
			}
      else
        ynum=null;
	  }
		else {
		  num=null;
		  ynum=null;
		}
	}


 	/**
 	 * Clears elem and codi and refills them from the static copy, then refills nu and, for type 2,
 	 * ynu; the returned type tells the caller which lists carry data.
 	 */
 	static int datosAreaTex(Vector elem, Vector codi, Vector nu, Vector ynu) {
	  elem.removeAllElements();
    codi.removeAllElements();
		for (int i=0; i<elementos.size(); i++) {
		  elem.addElement(new String(((String)elementos.elementAt(i)).toString()));
		  codi.addElement(new String(((String)codigos.elementAt(i)).toString()));
		}

    if (tipoDatos!=1) {
		 if (nu!=null)
      nu.removeAllElements();
     else
      nu=new Vector();

		 for (int i=0; i<num.size(); i++)
		  nu.addElement(new Double(((Double)num.elementAt(i)).doubleValue()));

		 if (tipoDatos==2) {
		  if (ynu!=null)
       ynu.removeAllElements();
      else
       ynu=new Vector();

		  for (int i=0; i<ynum.size(); i++)
		    ynu.addElement(new Double(((Double)ynum.elementAt(i)).doubleValue()));
			}
      else
        ynu=null;
	  }
		else {
		  nu=null;
		  ynu=null;
		}
    return tipoDatos;
	}


	/**
	 * Clearing offI makes paintComponent build a new buffer at the panel's current size.
	 */
	void ajustaVentana() {
   //  ARREGLA LA POSICION Y TAMAÑO DE LA VENTANA
    progpan.nuevoTam=false;
		progpan.offI = null;
    progpan.setPreferredSize(new Dimension(progpan.ancho, progpan.alto));

		Dimension ventana= this.getSize();

    // Frame size minus content-pane size gives the border and title space, plus the panel size and
    // 4 pixels: a 760x500 frame with a 744x462 content pane and a 794x548 panel gives 814x590.
    int ancho2= ventana.width-getContentPane().getWidth()+progpan.ancho+4;
    int alto2= ventana.height-getContentPane().getHeight()+progpan.alto+4;
    if (ventana.width!=ancho2 || ventana.height!=alto2  ) {
      Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();

			// The size is clamped to the screen, then the frame is centered and shown again with
			// its new bounds.
			if (alto2>pantalla.height) alto2=pantalla.height;
			if (ancho2>pantalla.width) ancho2=pantalla.width;

			setBounds(( pantalla.width-ancho2)/2, (pantalla.height-alto2)/2,
			  ancho2, alto2); // Centro pantalla
			this.setVisible(false);
    	this.setVisible(true);
     }
 	}

}
