package pritenor;

public class Rectangular{
	/**
	 * Dash pattern: 10 units drawn, 4 skipped, repeated.
	 */
	float trazos[]={10,4,10,4};
	//Tipo de rectángulo
	int tipo=0;
	//tipo de recorte = índice del rectangular que le sirve de máscara
	int tipoRecorte=-1;
	//Es la esquina inferior izquierda del rectangular
	float x0=10,y0=10;
	//Condiciones que se deben dar para el dibujado
	boolean pasos[]=new boolean[0];
	//transformaciones geométricas que debe sufrir
	int transformacion=-1;
	//Suma de color para cada componente y otros gradientes
	// color sin gradiente: r,g,b
	// color con gradiente: ri,gi,bi,rf,gf,bf,atributo-numcomp
	int[] color={0,0,0,0,156,156,0,0,0};
	//¿Hay gradiente en el color?
	boolean gradiente=false;
	//Relleno o trazo
	boolean trazo=false;
	//¿Es un rectángulo redondeado?
	boolean redondeado=false;
	//grosor del trazo
	float grosor=1;
	//Transparencia del color
	float alpha=1;
	//Si no es relleno ¿qué tipo de terminación se utiliza para dibujar las uniones entre lados?
	//0:BasicStroke.JOIN_ROUND 1:BasicStroke.JOIN_BEVEL, 2:BasicStroke.JOIN_MITER
	int union=0;
	//Índice del recorte que es aplicado
	int recorte=-1;
	//Ancho y alto del rectangular
	float ancho=0,alto=0;
	//coordenadas del cursor del ratón relativas a la esquina superior izquierda
	//del rectangular
	float xRel=0,yRel=0;
	//Para rectángulos alineados
	boolean alias=false;
	boolean fuerzaDibujo=false;
	//Transiciones del gradiente
	float xiG=0,yiG=0;
	/**
	 * The gradient runs from (xiG,yiG) to (xfG,yfG); by default it is a diagonal 300 units long on
	 * each axis.
	 */
	float xfG=300,yfG=300;
	float xRef=0,yRef=0;
	//valor del redondeado
	float xRedon=0,yRedon=0;
	//¿ha sido pulsado?
	boolean pulsado=false;
	//¿Está el ratón encima?
	boolean ratonEncima=false;
	public Rectangular(int tipo){
		this.tipo=tipo;
		// Types 2 and 3 start aligned; all other types start with alias false.
		if(tipo==2||tipo==3)alias=true;
	}
}
