package pritenor;

import java.awt.Font;

//Texto
public class Texto{
	Font fuente=new Font("Arial",Font.PLAIN,12);
	//Tipo de texto
	int tipo=10;
	//tipo de recorte = índice del rectangular que le sirve de máscara
	int tipoRecorte=-1;
	//Trazos del texto en pixels
	float[] trazos={10,4,10,4};
	//x0,y0 es la esquina de la palabra
	//base es la posición del trazado de la línea base inferior relativa al y0
	float x0=20,y0=20,base=0;
	// color sin gradiente: r,g,b
	// color con gradiente: ri,gi,bi,rf,gf,bf,atributo-numcomp
	int[] color={0,0,0,200,200,200,0,156,156};
	float xiG=0,yiG=0;
	float xfG=300,yfG=300;
	boolean gradiente=false;
	boolean pulsado=false;
	//trazo o relleno
	boolean trazo=false;
	//¿está el ratón sobre él?
	boolean ratonEncima=false;
	//grosor del trazo
	float grosor=1;
	//Transparencia del color
	float alpha=1;
	//Índice del recorte que es aplicado
	int recorte=-1;
	//Transformación geométrica que debe sufrir
	int transformacion=-1;
	//coordenadas del cursor del ratón relativas a la esquina superior izquierda
	//del texto antes de ser modificado
	float xRel=0,yRel=0;
	//Para textos alineados
	float ancho=0,alto=0;
	boolean fuerzaDibujo=false;
	//Para textos alineados
	boolean alias=false;
	boolean datoAceptado=false;
	float xRef=0,yRef=0;
	//Condiciones para visualizarlo
	boolean pasos[]=new boolean[0];
	//líneas del texto a pintar cuando es editable
	String texto="";
	boolean editable=false;
	//Si se dibuja con fondo
	boolean confondo=true;
	//para saber si es un número tras la entrada de datos
	boolean esNumero=false;
	//Aviso para evitar buscar fuentes activas
	boolean cambiofuente=false;
	//Texto que en cada ciclo es mostrado si cambió de tipo de letra
	String texpinta=null;
	/**
	 * Replaces the default Arial 12 font with the requested one.
	 */
	public Texto(String nombreF,int estilo,int tamano,int tipo){
		fuente=new java.awt.Font(nombreF,estilo, tamano);
		this.tipo=tipo;
	}
	/**
	 * Parses texto by hand: an optional '-', digits, at most one '.', and an optional 'E' exponent
	 * that may be negative. For example, "-1.5E2" gives -150. An empty text or an empty exponent
	 * throws at charAt(0).
	 */
	double dameNum(){
		String num=""+texto;
		int indE=num.lastIndexOf('E');
		boolean negativo=false;
		int exponente=0;
		if(indE>-1){
			String exp=num.substring(indE+1);
			num=num.substring(0, indE);
			negativo=(exp.charAt(0)=='-');
			if(negativo)exp=exp.substring(1, exp.length());
			int fac=1;
			for(int i=exp.length()-1;i>-1;i--){
				// Exponent digits are read right to left, each weighted by fac; '0' is character
				// 48.
				exponente+=fac*(exp.charAt(i)-48);
				fac*=10;
			}
			if(negativo)exponente=-exponente;
		}
		//Mira si es negativo
		negativo=(num.charAt(0)=='-');
		if(negativo)num=num.substring(1, num.length());
		//elimina el punto decimal y ajusta el factor según las cifras decimales
		int punto=num.indexOf('.');
		double multiplica=1;
		double resultado=0;
		if(punto>-1){
			num=num.substring(0, punto)+num.substring(punto+1, num.length());
			// This leaves multiplica at 10 to the power of minus the number of decimals, and punto
			// at the last digit. For example, "1.25" gives 0.01 and index 2.
			for(;punto<num.length();punto++)multiplica*=0.1;
			punto--;
		}
		else{
			// Without a point, the last digit has weight 1.
			punto=num.length()-1;
		}
	    //Establecida ya la posición del punto recorre el string de der a izq
	    for(int i=punto;i>-1;i--){
		  resultado+=multiplica*(num.charAt(i)-48);
		  multiplica*=10;
	   }
	   if(negativo)resultado=-resultado;
	   // The power of ten is applied after the sign, so it scales negative values too.
	   if(exponente!=0)resultado*=Math.pow(10, exponente);
	   return resultado;
	}
}
