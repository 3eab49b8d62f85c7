/*
 * Holds one face of a 3D mesh: its 3D vertices, their 2D projections, per-side cut and line flags,
 * its unit normal, and its ranges of projected x, y and depth. siguiente links faces in the depth
 * ordering.
 */
package pritenor;

public class Poligono {
	Polilinea pol;
    ProgGrafico grafico;

	Poligono siguiente=null;
	
	/**
	 * The ranges start at opposite infinities so the first vertex compared sets both ends.
	 */
	float xpmin=Float.POSITIVE_INFINITY,ypmin=Float.POSITIVE_INFINITY,xpmax=Float.NEGATIVE_INFINITY,ypmax=Float.NEGATIVE_INFINITY,zmax=Float.NEGATIVE_INFINITY,zmin=Float.POSITIVE_INFINITY;
	boolean coplanario=false,swap=false,sincorte=false,visible=true;

	float[] xp,yp,xx,yy,zz,unit=new float[3];
	boolean[] cortes, lineas;

	int npuntos=4;

	public Poligono(ProgGrafico grafico, Polilinea pol, int npuntos){
		this.pol=pol;
		
		this.grafico=grafico;
		this.npuntos=npuntos;
		cortes=new boolean[npuntos];
		lineas=new boolean[npuntos];
		xp=new float[npuntos];
		yp=new float[npuntos];
		xx=new float[npuntos];
		yy=new float[npuntos];
		zz=new float[npuntos];
	}
}
