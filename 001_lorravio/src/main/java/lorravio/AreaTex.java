/*
 * Keeps a list of text lines, each paired with a code string, plus optional numbers parsed from
 * those lines. tipoDatos picks how creaDatos parses them: 1 keeps no numbers, 0 reads each whole
 * line into num, and 2 splits each line at its first comma into num and ynum. Content comes from a
 * tab-delimited stream under the code base, from another AreaTex named as "component.element", or
 * through the static Inicio methods. editar opens a TextoArea editor on the Inicio frame or on the
 * ProgMarco panel, whichever one was given.
 */
package lorravio;

import java.awt.Cursor;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class AreaTex {
	Font fuente=new Font("Arial",Font.PLAIN,12);
	boolean pasos[]=new boolean [0];
	int tipoRecorte=-1,inter=18,recorte=-1;
	int transformacion=-1;
	float x0=0,y0=0,alpha=1,xRel=0,yRel=0;
	Grafico gra;
	double nume=0,ynume=0;
	String texe="",ruta="",areaTexOrigen="";
	String separador="";
	boolean cargaAbierta=false,fuerzaDibujo=false,alias=false,abierto=false;
	int color[]={0,0,0,0,156,156,0,0,0};
	boolean edicion=false;
	int indSegmento=-1,tipoDatos=1,segRaton=-1,segPulsado=-1;
	Vector elementos = new Vector(),codigos=new Vector();
	Vector num=null,ynum=null;
	Inicio marco1=null;
	ProgMarco marco2=null;
	boolean limitar=true;	
	public AreaTex (String nombreF,int estilo,int tamano,Inicio ma1,ProgMarco ma2,Grafico gr){
		marco2=ma2;
		marco1=ma1;
		gra=gr;
		fuente=new Font(nombreF, estilo,tamano);
		// Line spacing is 6/5 of the font size with integer division, so size 12 gives 14.
		inter=6*tamano/5;
		// Both vectors start with one empty entry so that elementos and codigos keep the same
		// length.
		elementos.addElement(new String(""));
		codigos.addElement(new String(""));																											
	} // fin constructor --------------------------------------------------
	
	/**
	 * Rebuilds num, and ynum for type 2, with one entry per element, so an index into elementos
	 * also indexes the numbers.
	 */
	void creaDatos(){
		int coma=0,i;
		String seg="";
		if (tipoDatos==1){num=null;ynum=null;}
		else{
			num= new Vector();
			if (tipoDatos==0)ynum=null;
			else ynum=new Vector();
			for (i=0;i<elementos.size();i++){
				seg=((String)elementos.elementAt(i)).toString();
				coma=seg.length();
				if (tipoDatos==2){
					coma=seg.indexOf(',');
					if (coma>-1){
						// With "3.5,2", num gets 3.5 and ynum gets 2. A line ending in a comma
						// gives y 0.
						if (seg.length()>coma+1)ynum.addElement(new Double(dameNum(seg.substring(coma+1,seg.length()))));
						else ynum.addElement(new Double(0));
					} else {ynum.addElement(new Double(0));
							// When there is no comma, the whole line becomes x and y is 0.
							coma=seg.length();}
				}
				// An empty line, or one starting with a comma, gives x 0 and skips dameNum, which
				// needs a non-empty string.
				if (coma>0)num.addElement(new Double(dameNum(seg.substring(0,coma))));
				else num.addElement(new Double(0));
			}
		}
	} // fin creaDatos -----------------------------------------------------
	
	/**
	 * Parses digit by digit, with only an uppercase E for the exponent. For "-1.25E2" the exponent
	 * is 2 and "125" is read with a starting factor of 0.01, giving 1.25. The sign makes it -1.25,
	 * and multiplying by 10^2 gives -125.
	 */
	double dameNum(String tex){
		int ex = 0;
		boolean neg=false;
		int p = 1,i,punto;
		int indE=tex.lastIndexOf('E');//para formato exponencial
		if (indE>-1){
			String exp=tex.substring(indE+1);
			tex=tex.substring(0,indE);
			neg = exp.charAt(0)=='-';
			if (neg)exp=exp.substring(1,exp.length());
			for (i=exp.length()-1;i>-1;i--){
				ex+=p * (exp.charAt(i) - '0');p=p * 10;
			}	
			if (neg)ex=-ex;
		}	
		neg = tex.charAt(0)=='-';
		if (neg)tex = tex.substring(1, tex.length()); 
		punto = tex.indexOf('.');
		double factor=1,valor=0;
		if (punto > -1) {
			tex = tex.substring(0, punto) + tex.substring(punto + 1, tex.length()); 
			for (; punto < tex.length(); punto++) factor*=0.1;
			punto--;
		} else
				punto = tex.length()-1;
		for (i=punto; i > -1; i--) {
			valor += factor* (tex.charAt(i) - '0'); factor*=10;
		}
		if (neg)valor = -valor;
		if (ex!=0)valor*=Math.pow(10,ex);
		return valor;
	} // fin dameNum -------------------------------------------------------------------
	
	void nuevoTipo(int tip){
		// Only the values 0 to 2 are accepted, and a change forces the numbers to be rebuilt.
		if (tip!=tipoDatos && tip>-1 && tip<3){
			tipoDatos=tip;
			creaDatos();
		}
	} // fin nuevoTipo -------------------------------------------------------------
	
	void editar(){
		if (marco2==null)marco1.timer=null;else marco2.timer=null;
		// The editor is built only once per object, and only when the host has no editor open
		// already.
		if (!edicion){
			edicion=true;
			String tit="Edición manual (las opciones afectan desde la posición del cursor)  ";
			if (marco2==null){	
				if (marco1.comun.area==null){
					marco1.setCursor(new Cursor(Cursor.TEXT_CURSOR));
					marco1.comun.area = new TextoArea(tit,marco1,null,this,gra);
					marco1.comun.area.setBounds(0,0,196,268);
					marco1.comun.area.setResizable(false);
					marco1.comun.area.setVisible(! limitar);
					marco1.comun.area.requestFocus();
				}
			}else if (marco2.progpan.dc.area==null){
				marco2.progpan.setCursor(new Cursor(Cursor.TEXT_CURSOR));
				marco2.progpan.dc.area	= new TextoArea(tit,null,marco2.progpan,this,gra);
				marco2.progpan.dc.area.setBounds(0,0,196,268);
				marco2.progpan.dc.area.setResizable(false);
				marco2.progpan.dc.area.setVisible(! limitar);
				marco2.progpan.dc.area.requestFocus();
			}
		}	
	} // fin editar() ---------------------------------------------------
		
	/**
	 * Runs at most once per object because of abierto. A failed read is ignored, leaving the
	 * vectors as they were when reading stopped.
	 */
	void cargaArchivo(){
		tipoDatos=1;
		String tex,orig,archivo;
		if (!abierto){
			abierto=true;
			if (ruta.length()>0){
				int barra=ruta.lastIndexOf(separador),bar;
				archivo=ruta.substring(barra+1,ruta.length());
				orig="";
				// For "datos/lista.txt" the folder is "datos/". With no separator, or "./" in
				// front, the file is looked up in marco1.directorio instead.
				if (barra>0){
					if (ruta.charAt(barra-1)=='.')
						orig=""+marco1.directorio+"/";
					else {	
						bar=ruta.lastIndexOf(separador, barra-1);
						orig=ruta.substring(bar+1,barra)+"/";
					}	
				}	else orig=""+marco1.directorio+"/";
				orig=""+marco1.getCodeBase()+orig+archivo;
				URL datos;
				DataInputStream dis = null;
				try {
				   datos = new URL(orig);
				   try {
				   	 tex="";
				   	 char c;
				   	 int num;
				   	 dis = new DataInputStream(datos.openStream());
				   	 // The stream holds chars, each field ending in a tab. After an "AreaTex"
				   	 // header comes an int count, then that many codes, then that many elements.
				   	 while((c=dis.readChar())!='\t')
				   	 	tex+=""+c;
				   	 if (tex.equals("AreaTex")){
				   	 	num=dis.readInt();
				   	 	codigos.removeAllElements();
				   	 	elementos.removeAllElements();
				   	  for (int j=0;j<num;j++){
				   	 	tex="";
					   	 while((c=dis.readChar())!='\t')tex+=""+c;
						codigos.addElement(new String(tex));
					}	
				   	 for (int j=0;j<num;j++){
				   	 	tex="";
					   	 while((c=dis.readChar())!='\t')tex+=""+c;
						elementos.addElement(new String(tex));
					}	
				 	 }	      	
				    }catch (IOException e) {; }
				} catch (MalformedURLException e) {; }	      
				try {if(dis != null) dis.close();dis = null;} catch (IOException e) {;}
			}	    
		}		   		   
	} // fin cargaArchivo()----------------------------------------------------------
	
	void cargaAreaTex(Grafico gr){
		String comp="",ele;
		if (areaTexOrigen.length()>0){
			int punto=areaTexOrigen.indexOf('.');
			// The name must have text before the first dot. The lists come from the page when the
			// graphic has one, otherwise from marco1.
			if (punto>0){
				comp=areaTexOrigen.substring(0,punto);
				ele=areaTexOrigen.substring(punto+1,areaTexOrigen.length());
				Vector nombresC,componentes;
				if (gr.pagina==null){
					nombresC=marco1.nombresCom;
					componentes=marco1.componentes;
				} else {
					Pagina pag=gr.pagina;
					nombresC=pag.nombresCom;
					componentes=pag.componentes;
				}		  
				int in,i,j;
				AreaTex are;Grafico g;
				for (i=0;i<nombresC.size();i++){
					try{		
						if (comp.equals(((String)nombresC.elementAt(i)).toString())){
							g=(Grafico)componentes.elementAt(i);
							in=g.nombresEle.indexOf(new String(ele));
							if (in>-1){
								are=(AreaTex)g.elementos.elementAt(in);
								codigos.removeAllElements();
						   	 	elementos.removeAllElements();
						   	 	tipoDatos=1;
							 	for (j=0;j<are.elementos.size();j++){
							 		codigos.addElement(new String(((String)are.codigos.elementAt(j)).toString()));
									elementos.addElement(new String(((String)are.elementos.elementAt(j)).toString()));
								}	
							}
							// The search stops at the first matching component name, even if that
							// component has no element with the wanted name.
							return;
						}	    
					}catch(Exception e){;}
				}	
			}	    
		}					
	} // fin cargaAreaTex()
	
	void cargadePuerta(){
		// Inicio.datosAreaTex is given these vectors, so they must not be null, and its return
		// value becomes the new data type.
		if (num==null)num=new Vector();
		if (ynum==null)ynum=new Vector();
		tipoDatos=Inicio.datosAreaTex(elementos,codigos,num,ynum);
	}	
	
	void copiaaPuerta(){Inicio.cargaAreaTex(elementos,codigos,num,ynum,tipoDatos);}	
	
}  //  fin clase AreaTex  --------------------------------------------------------
