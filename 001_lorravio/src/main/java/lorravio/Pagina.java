package lorravio;

import java.util.Vector;

public class Pagina {
	Vector componentes=new Vector();
	Vector tiposCom=new Vector();
	Vector nombresCom=new Vector();
	Vector secuencias=new Vector(1,1);
	Vector subrutinas=new Vector(1,1);
	byte[] codigosIni=new byte[0];
	byte[] codigosPer=new byte[0];
	int indSecuencia=-1;
	int indEtapa=-1;
	Vector datos=new Vector();
	Vector tipodatos=new Vector();
	Vector transf=new Vector(3,3);
	Vector entradas=new Vector();
	Vector salidas=new Vector();
	Vector tiposEnt=new Vector();
	Vector tiposSal=new Vector();
	String nombre="";
	String ruta="";
	Ejecutar eje=null;
	boolean conVentana=false;
	ProgMarco ventana=null;
	Inicio ini=null;
	int xhor=0, yhor=0;
	float dx=0,dy=0,escala=1;
	float movX=0,movY=0;
	Con2D con2D=null;
	Sin2D sin2D=null;
	int ancho=794;
	int alto=548;
	boolean mantenerFondo=false;
	boolean conFondo=false;
	boolean nuevoTam=false;
	boolean ventanafija=false;
	/**
	 * Default inputs pair a type in tiposEnt with a value at the same index: one Boolean (type 0)
	 * and two Floats (type 5).
	 */
	public Pagina(Inicio ini) {
		this.ini=ini;
		tiposEnt.addElement(new Integer(0));
		entradas.addElement(new Boolean(false));
		tiposEnt.addElement(new Integer(5));
		entradas.addElement(new Float(0f));
		tiposEnt.addElement(new Integer(5));
		entradas.addElement(new Float(0f));
	}
	/**
	 * Passes this page's window down to nested pages that have no window of their own,
	 * recursively. Text areas (type 13) get it as marco2. Sounds (type 6) are added to the
	 * window's list only on pages without their own window. The drawing takes the mouse, buttons
	 * and text boxes from the window's panel.
	 */
	void corrige() {
		if(ventana!=null) { con2D.ini=null; con2D.ini2=ventana.progpan; }
		for(int i=0; i<componentes.size(); i++)
			if(((Integer)tiposCom.elementAt(i)).intValue()!=0) {
				Pagina pag=(Pagina)componentes.elementAt(i);
				if(!pag.conVentana) {
					pag.ventana=ventana;
					pag.corrige();
				}
			}
			else {
				Grafico gra=(Grafico)componentes.elementAt(i);
				for(int j=0; j<gra.elementos.size(); j++) {
					int tip=((Integer)gra.tiposEle.elementAt(j)).intValue();
					if(tip==13 && ventana!=null)((AreaTex)gra.elementos.elementAt(j)).marco2=ventana;
					else if(tip==6 && ventana!=null && !conVentana)ventana.sonidos.addElement(gra.elementos.elementAt(j));
				}
			}
	}
}
