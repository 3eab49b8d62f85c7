package lorravio;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * La clase DatosComunes agrupa los datos compartidos por la aplicacion.
 */
public class DatosComunes {
	/** Desplazamiento respecto del origen x */
	float 		dx=0;
	/** Desplazamiento respecto del origen y */
	float 		dy=0;
	/** Escala actual */
	float 		escala=1;
	/** Pos del raton para calcular dx dy en x.*/
	int 		xraton = 0;
	/** Pos del raton para calcular dx dy en y.*/
	int 		yraton = 0;
	/** Posicion del hor */
	int 		xhor=200;
	/** Posicion del hor */
	int 		yhor=50;
	int 		obs=3000;
	/** Del lienzo para imprimir */
	int 		ancho=600;
	/** Del lienzo para imprimir */
	int 		alto=500;

	/** Indica si el boton derecho del raton está pulsado */
	boolean     ratonDerPulsado=false;
	/** Indica si el boton izquierdo del raton está pulsado */
	boolean     ratonIzqPulsado=false;
	/** Indica si se está realizando una impresión */
	boolean 	imprimiendo=false;
	/** Indica si se mantiene el último lienzo */
	boolean 	mantenerFondo=false;
	/** Indica si se está en el entorno de configuracion */
	boolean 	configurando=false;
	/** Flanco del temporizador */
	boolean 	flancoTimer=false;
	/** true si está repintando */
	boolean     repintando=false;
	
	/** Referencia al objeto para introducir comentarios */
	TextoArea area=null;
	/** Referencia al objeto para introducir texto o numero */
	DameTexto dametex;
	
	/** Color de fondo */
	Color fondo = new Color(100,100,100);
	/** Metricas del tipo de letra */
	FontMetrics fm;
	/** Referencia al Con2D para dibujo */
	Con2D con2D;
	/** Referencia al Con2D para impresion */
	Con2D impr2D;
	
	/** Parametros de impresion */
	float[] impr = {0, 0, 1};
		
}
