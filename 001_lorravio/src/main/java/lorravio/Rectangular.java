/*
 * Holds the drawing attributes of one shape whose kind is given by tipo. It has no behavior beyond
 * its constructor, which turns alias on for kinds 2 and 3 and leaves every other field at its
 * default.
 */
package lorravio;

public class Rectangular {
		// Valores para los nuevos atributos
		float[] trazos = {10, 4, 10, 4};
		int tipo=0; // 0-camino, 1-drect, 2-delips, 3-dprect, 4-dpelip
    		int tipoRecorte=-1;
				int transformacion=-1;

		int union=0;
		int recorte=-1;
		float x0=10, y0=10;
		float grosor=1, alpha=1;
		boolean[] pasos= new boolean[0];
		int[] color = new int[]{0,0,0,0,156, 156,0,0,0};
		boolean gradiente=false;
		boolean trazo=false;
		boolean redondeado=false;
		float ancho=0f, alto=0f, xRel=0f, yRel=0f;
		boolean alias=false;
		boolean fuerzaDibujo=false;
		float xiG=0f, yiG=0f, xfG=300f, yfG=300f, xRef=0f, yRef=0f;
		float xRedon=0f, yRedon=0f;
		boolean pulsado=false;
		boolean ratonEncima=false;
	
	public	Rectangular(int tipo) {
		this.tipo=tipo;
		if (tipo==2 || tipo==3)
		 alias=true;
		}
	}
