/*
 * Holds one page of a program: its components (ProgGrafico or nested ProgPagina, told apart by
 * tiposCom), execution codes, data and sequences, and the view settings a ProgMarco copies when it
 * opens the page. ventana is the frame it draws into, either its own (conVentana) or one handed
 * down from an enclosing page through corrige.
 */
package pritenor;

import java.util.Vector;

public class ProgPagina{
  Vector componentes=new Vector();
  Vector tiposCom=new Vector();
  Vector nombresCom=new Vector();
  Vector secuencias=new Vector(1,1);
  Vector subrutinas=new Vector(1,1);
  byte codigosIni[]=new byte[0],
    codigosPer[]=new byte[0];
  Vector datos=new Vector();
  Vector tipodatos=new Vector();
  Vector transf=new Vector(3,3);
  Vector entradas=new Vector(),
    salidas=new Vector(),
    tiposEnt=new Vector(),
    tiposSal=new Vector();
  String nombre="";
  String ruta="";
  ProgEjecutar eje=null;
  int indSecuencia=-1,indEtapa=-1;
  
  boolean conVentana=false;
  ProgMarco ventana=null;
  
  /**
   * View settings that ProgMarco copies into its panel: position, size, offset and scale.
   */
  int xhor=0,yhor=0,ancho=794,alto=548;
  float dx=0,dy=0,escala=1,movX=0,movY=0;
  boolean mantenerFondo=false,conFondo=false,nuevoTam=false;
  Prog2D prog2D=null;
  boolean ventanafija=false;
//-------------------------------------------
  public ProgPagina(){
  //entradas
  tiposEnt.addElement(new Integer(0));entradas.addElement(new Boolean(false));
  // Each page starts with three inputs: one Boolean of type 0 and two Floats of type 5, with
  // tiposEnt and entradas matched by index.
  tiposEnt.addElement(new Integer(5));entradas.addElement(new Float(0));
  tiposEnt.addElement(new Integer(5));entradas.addElement(new Float(0));
  }// ---------------------------------------
  /**
   * Pushes ventana down to nested pages without their own window and rebinds media elements and
   * the drawing (mouse, buttons, text boxes) to it. Nothing is rebound while ventana is null.
   */
  void corrige(){
  if(ventana!=null)prog2D.ini2=ventana.progpan;
  for(int i=0;i<componentes.size();i++){
    int in=((Integer)tiposCom.elementAt(i)).intValue();
    if(in!=0){
      ProgPagina pag=(ProgPagina)componentes.elementAt(i);
      if(!pag.conVentana){
        pag.ventana=ventana;
        pag.corrige();
      }
    }
    else {
      ProgGrafico gra=(ProgGrafico)componentes.elementAt(i);
      for(int j=0;j<gra.elementos.size();j++){
        int tip=((Integer)gra.tiposEle.elementAt(j)).intValue();
        if(ventana!=null){
          // A sound joins the inherited window's sonidos only when this page has no window of its
          // own, so that window's salirPrograma can stop it.
          if(tip==6){ProgSonido son=(ProgSonido)gra.elementos.elementAt(j);son.marco1=ventana;if(!conVentana)ventana.sonidos.addElement(son);}
          else if(tip==12){ProgImag img=(ProgImag)gra.elementos.elementAt(j);img.marco1=ventana;}
          else if(tip==13)((ProgAreaTex)gra.elementos.elementAt(j)).marco1=ventana;
        }
      }
    }
  }
}
}
