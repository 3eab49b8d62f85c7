/*
 * Window that runs a program: a ProgPanel inside a scroll pane draws it and a ProgEjecutar runs
 * its cycles. Run standalone from main (pagina null), it loads the .apl file through ProgCarga in
 * cargaDatos and ends the VM on close unless it was opened from another program. Opened for a
 * page, it takes over the page's lists, codes, data and view settings and binds nested pages and
 * media elements to itself. Cycles start from key presses or a timer thread, both gated by
 * tomaCiclo. Static fields hold one text-area data buffer shared by all windows.
 */
package pritenor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ProgMarco extends JFrame implements Runnable{
BorderLayout borderLayout1 = new BorderLayout();
JScrollPane jScrollPane1 = new JScrollPane();
ProgPanel progpan;
ProgEjecutar eje=null;
ProgPagina pagina=null;
Thread timer=null;
long millisCiclo=10;
/**
 * True while no cycle is running; volatile because the timer thread polls it while event code
 * changes it.
 */
volatile boolean cicloAcabado=true;
Vector componentes = new Vector(),
       nombresCom = new Vector(),
       tiposCom = new Vector();
Vector transf=new Vector(3,3);
String nombreapli="";
String rutaaplicacion="";
Vector progOrigen=null;
Vector programas=new Vector(1,1);
byte codigosIni[]=new byte[0],
     codigosPer[]=new byte[0];
Vector datos=new Vector(),
       tipodatos=new Vector(),
       sonidos=new Vector(1,1),
       secuencias=new Vector(1,1),subrutinas=new Vector(1,1);
char tecla=' ';
int codigoTecla=-1;
boolean pulsadaTecla=false;
int ancho=760,alto=500;
boolean altGr=false,ctrl=false,mayus=false,alt=false;
int ciclosSeg=0;//para controlar la ejecución del timer
int indSecuencia=-1,indEtapa=-1;//indices de ejecución del applet
static  Vector elementos=new Vector(),
               codigos=new Vector(),
               num=null,
               ynum=null;
static int tipoDatos=1;
//------------------------------------------
public ProgMarco(String rutaaplicacion,Vector progOrigen,ProgPagina pagina) {
  this.pagina=pagina;
  this.progOrigen=progOrigen;
  this.rutaaplicacion=rutaaplicacion;
  // Needed so processWindowEvent is called and can react to closing.
  enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  try {
    jbInit();
  }
  catch(Exception e) {
    e.printStackTrace();
  }
}
//----------------------------------------------
private void jbInit() throws Exception {
  setSize(new Dimension(750,300));
  addWindowListener(
    new WindowAdapter(){
      public void windowActivated(WindowEvent e){this_windowActivated(e);}
            public void windowDeactivated(WindowEvent e){this_windowDeactivated(e);}
        }
    );
  addKeyListener(
    new KeyAdapter(){
     public void keyPressed(KeyEvent e){this_keyPressed(e);}
     public void keyReleased(KeyEvent e){this_keyReleased(e);}
     public void keyTyped(KeyEvent e){this_keyTyped(e);}
    }
    );
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(jScrollPane1,BorderLayout.CENTER);
    jScrollPane1.setRequestFocusEnabled(false);
      if(pagina==null){
        requestFocus();
        progpan = new ProgPanel(this);
        }
      else{
        // These are the page's own Vector objects, not copies, so changes made while running show
        // in the page.
        componentes=pagina.componentes;
        tiposCom=pagina.tiposCom;
        nombresCom=pagina.nombresCom;
        progpan = new ProgPanel(this);
        progpan.ancho=pagina.ancho;progpan.alto=pagina.alto;
        progpan.xhor=pagina.xhor;progpan.yhor=pagina.yhor;
        progpan.dx=pagina.dx;progpan.dy=pagina.dy;
        progpan.escala=pagina.escala;
        transf=pagina.transf;
        codigosIni=pagina.codigosIni;
        codigosPer=pagina.codigosPer;
        tipodatos=pagina.tipodatos;
        datos=pagina.datos;
        secuencias=pagina.secuencias;
        subrutinas=pagina.subrutinas;
        // ---------------------------------------------------------
        for(int j=0;j<componentes.size();j++){
          int in=((Integer)tiposCom.elementAt(j)).intValue();
          if(in!=0){
            ProgPagina pagg=(ProgPagina)componentes.elementAt(j);
            // Nested pages with their own window keep it; the rest draw into this frame.
            if(!pagg.conVentana){
              pagg.ventana=this;
              pagg.corrige();
            }
          }
          //...................................................
          else {
            ProgGrafico gra=(ProgGrafico)componentes.elementAt(j);
            for(int k=0;k<gra.elementos.size();k++){
              int tip=((Integer)gra.tiposEle.elementAt(k)).intValue();
              // ProgSonido, ProgImag and ProgAreaTex elements are rebound to this frame; sounds
              // also go into sonidos so salirPrograma can stop them.
              if(tip==6){ProgSonido son=(ProgSonido)gra.elementos.elementAt(k);son.marco1=this;sonidos.addElement(son);}
              else if(tip==12){ProgImag img=(ProgImag)gra.elementos.elementAt(k);img.marco1=this;}
              else if(tip==13)((ProgAreaTex)gra.elementos.elementAt(k)).marco1=this;
            }
          }
        }
        // Page windows get their executor here; standalone windows get one only after cargaDatos
        // has loaded the file.
        eje = new ProgEjecutar(secuencias,subrutinas,datos,tipodatos,codigosIni,codigosPer,this,componentes,tiposCom,pagina);
      }
      jScrollPane1.getViewport().add(progpan, null);
      progpan.setRequestFocusEnabled(false);
}
//-----------------------------------------------------------------
// Abre el programa .apl del argumento, como abre ProgEjecutar otro programa (86/18), en el hilo de
// eventos: asi ningun repintado se cruza con el primer ciclo (que se salta mientras se repinta).
public static void main(String[] args) {
  // An absolute path always contains a separator, which imgprog and salirPrograma rely on to split
  // directory and name.
  final String ru=new File(args[0]).getAbsolutePath();
  java.awt.EventQueue.invokeLater(new Runnable() { public void run() {
  ProgMarco pm=new ProgMarco(ru,null,null);
  String nombre=new File(ru).getName();
  // A trailing .apl is dropped from the title, e.g. juego.apl becomes juego.
  pm.setTitle(nombre.endsWith(".apl")?nombre.substring(0,nombre.length()-4):nombre);
  pm.setLocation(0,0);
  pm.setVisible(true);
  pm.cargaDatos();
  pm.ajustaVentana();
  }});
}
//-----------------------------------------------------------------
void cargaDatos() {
  ProgCarga carga=new ProgCarga(this);
  if(!carga.abre())informa("Mensaje de error.",carga.error);
  else {
    // The panel's preferred size follows its ancho and alto as they stand after loading, so the
    // scroll pane matches them.
    progpan.setPreferredSize(new Dimension(progpan.ancho,progpan.alto));
    eje = new ProgEjecutar(secuencias,subrutinas,datos,tipodatos,codigosIni,codigosPer,this,componentes,tiposCom,null);
  }
}
//-----------------------------------------------------------------
public void informa(String titulo,String texto) {
  Dialogo2 muestra = new Dialogo2(this,titulo,true,texto);
  muestra.setSize(694,150);
  muestra.setLocation(40,200);
  muestra.setVisible(true);
}
//---------------------------------------
protected void processWindowEvent(WindowEvent e){
  super.processWindowEvent(e);
  if(e.getID()==WindowEvent.WINDOW_CLOSING)salirPrograma();
}
// ---------------------------------------
void salirPrograma(){
  // Clearing timer makes the run loop stop at its next check.
  timer=null;
  for(int i=0;i<sonidos.size();i++){
    ProgSonido son=(ProgSonido)sonidos.elementAt(i);
    if(son.clip!=null)son.clip.stop();
  }
  if(pagina==null){
    String se=File.separator;
    int in=rutaaplicacion.lastIndexOf(se);
    // The name without its four-character extension, e.g. /x/juego.apl gives juego, is the entry
    // removed from progOrigen.
    se=rutaaplicacion.substring(in+1,rutaaplicacion.length()-4);
    // Opened from another program it only removes its entry and closes; with progOrigen null the
    // whole VM ends.
    if(progOrigen!=null){
      in=progOrigen.indexOf(new String(se));
      if(in!=-1)progOrigen.removeElementAt(in);
      dispose();}
    else System.exit(0);
  }
  else{
    // Clearing pagina.ventana leaves the page without a window after this frame closes.
    pagina.ventana=null;
    dispose();
  }
}
// ---------------------------------------
void this_keyPressed(KeyEvent e){
  // Keys are ignored while dametex is shown and go to the text area when one is active.
  if(!progpan.dametex.isVisible()){
    if(progpan.area==null){
      tecla=e.getKeyChar();codigoTecla=e.getKeyCode();pulsadaTecla=true;
      ctrl=e.isControlDown();mayus=e.isShiftDown();alt=e.isAltDown();altGr=e.isAltGraphDown();
      // A press runs a cycle at once only if none is in progress; otherwise nothing is queued and
      // only the key fields stay set.
      if(tomaCiclo()){
        eje.nuevoCiclo();
      }
    }
    else progpan.area.this_keyPressed(e);
  }
}
// ---------------------------------------
void this_keyTyped(KeyEvent e){
  if(progpan.area!=null)progpan.area.this_keyTyped(e);
}
// ---------------------------------------
void this_keyReleased(KeyEvent e){
  // Every key field is cleared on release, so the fields describe only a key still held down.
  pulsadaTecla=false;
  codigoTecla=-1;tecla=' ';ctrl=false;mayus=false;alt=false;altGr=false;
}
// ---------------------------------------
void this_windowActivated(WindowEvent e){
  // A timer runs only when ciclosSeg is positive; each activation replaces timer, so any earlier
  // thread stops at its next check.
  if(ciclosSeg>0){
    timer=new Thread(this);
    timer.start();
    progpan.flancoTimer=true;
  }
}
// ---------------------------------------
void this_windowDeactivated(WindowEvent e){
 // Only page windows stop the timer here; a standalone program keeps cycling while inactive.
 if(pagina!=null)timer=null;
}
//-------------------------------------------
// Prueba y borra cicloAcabado de una vez, para que el temporizador y los eventos no empiecen dos
// ciclos a la vez.
synchronized boolean tomaCiclo(){
  // Synchronized test-and-clear: of two callers racing here, only one gets true.
  boolean libre=cicloAcabado;
  cicloAcabado=false;
  return libre;
}
//-------------------------------------------
public void run(){
  // Loops only while this thread is still the one stored in timer, so replacing or clearing the
  // field ends it.
  while(Thread.currentThread()==timer){
  // After starting a cycle it waits millisCiclo; while a cycle is still running it polls every 10
  // ms.
  if(cicloAcabado){
    if(eje!=null && tomaCiclo()){
      eje.nuevoCiclo();
    }
    try {Thread.sleep(millisCiclo);}
    catch(InterruptedException e){
      // An interrupt frees the cycle flag and stops the loop.
      cicloAcabado=true;
      timer=null;
    }
  }
  else{
    try {Thread.sleep(10);}
    catch(InterruptedException e){
     cicloAcabado=true;
     timer=null;  
    }
  }
}
}
//-------------------------------------------
static void cargaAreaTex(Vector elem,Vector codi,Vector nu,Vector ynu,int tipo){
  // tipoDatos 1 means strings only; any other value adds num, and 2 adds ynum too. Values are
  // copied into new String and Double objects, so later changes to the caller's vectors do not
  // reach the buffer.
  tipoDatos=tipo;
  elementos.removeAllElements();codigos.removeAllElements();
  for(int i=0;i<elem.size();i++){
    elementos.addElement(new String(((String)elem.elementAt(i)).toString()));
    codigos.addElement(new String(((String)codi.elementAt(i)).toString()));
  }
  if(tipoDatos!=1){
    if(num!=null)num.removeAllElements();
    else num=new Vector();
    for(int i=0;i<nu.size();i++){
      num.addElement(new Double(((Double)nu.elementAt(i)).doubleValue()));
    }
    if(tipoDatos==2){
      if(ynum!=null)ynum.removeAllElements();
      else ynum=new Vector();
      for(int i=0;i<ynu.size();i++){
        ynum.addElement(new Double(((Double)ynu.elementAt(i)).doubleValue()));
      }
    }
    else ynum=null;
  }
  else {num=null;ynum=null;}
}
//-------------------------------------------
static int datosAreaTex(Vector elem,Vector codi,Vector nu,Vector ynu){
  // Clears the caller's vectors, refills them from the buffer and returns the type so the caller
  // knows which number lists apply.
  elem.removeAllElements();codi.removeAllElements();
  for(int i=0;i<elementos.size();i++){
    elem.addElement(new String(((String)elementos.elementAt(i)).toString()));
    codi.addElement(new String(((String)codigos.elementAt(i)).toString()));
  }
  if(tipoDatos!=1){
    if(nu!=null)nu.removeAllElements();
    else nu=new Vector();
    for(int i=0;i<num.size();i++){
      nu.addElement(new Double(((Double)num.elementAt(i)).doubleValue()));
    }
    if(tipoDatos==2){
      if(ynu!=null)ynu.removeAllElements();
      else ynu=new Vector();
      for(int i=0;i<ynum.size();i++){
        ynu.addElement(new Double(((Double)ynum.elementAt(i)).doubleValue()));
      }
    }
    else ynu=null;
  }
  else {nu=null;ynu=null;}
  return tipoDatos;
}
//-------------------------------------------
void ajustaVentana(){
  progpan.nuevoTam=false;
  progpan.offI=null;
  progpan.setPreferredSize(new Dimension(progpan.ancho,progpan.alto));
  Dimension dim=getSize();
  // Decoration size (frame minus content) plus panel size plus 4 pixels; e.g. frame 750×300,
  // content 734×261 and panel 760×500 give 780×543.
  int ancho2=dim.width-getContentPane().getWidth()+progpan.ancho+4;
  int alto2=dim.height-getContentPane().getHeight()+progpan.alto+4;
  if(dim.width!=ancho2||dim.height!=alto2){
    Dimension pantalla=Toolkit.getDefaultToolkit().getScreenSize();
    // Clamped to the screen size and centered on it.
    if(alto2>pantalla.height)alto2=pantalla.height;
    if(ancho2>pantalla.width)ancho2=pantalla.width;
    setBounds((pantalla.width-ancho2)/2,(pantalla.height-alto2)/2,ancho2,alto2);
    setVisible(false);
    setVisible(true);
  }
}

}
