/*
 * Holds one polyline or mesh with per-point vectors, line and fill colours, stroke, gradient,
 * transparency and clip settings, and flags for hover and press. cambiado and cambiopts mark when
 * the cached path poli or the face normals must be recomputed.
 */
package pritenor;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class Polilinea{
	float[] trazos={10, 4, 10, 4};
    int tipo=7;
    int tipoRecorte=-1;
    int recorte=-1;
    int transformacion=-1;
    float xEnt=0f;
    float yEnt=0f;
    float alpha=1f;//transparencia
    float xRel=0f,yRel=0f;
    boolean gradiente=false;
    boolean fuerzaDibujo=false;
    boolean alias=false;
    boolean cambiado=true;
    boolean cambiopts=true;
	int extremo=0, union=0,indPunto=0,npgen=-1;
    float xiG=0f,yiG=0f,xfG=300f,yfG=300f,grosor=1f,xRef=0f,yRef=0f;
    boolean[] pasos=new boolean[0];
    /**
     * curvas, zetas, saltos, equis and yes are parallel, one entry per point: curve flag, z,
     * sub-path break, x and y.
     */
    Vector curvas=new Vector(), zetas=new Vector(), saltos=new Vector();

    boolean pulsado=false,ratonEncima=false, trazo=false, ocultaizq=true, cambialin=true;
	Color lin=new Color(0,0,0),relle=new Color(156,156,0), gradien=new Color(0,0,0);
	Vector poligonos=null;
	float[] xp=new float[0], yp=new float[0];
	GeneralPath poli;
    Vector equis=new Vector(), yes=new Vector();
    
    /**
     * Starts with two points at the origin, each with no curve and no break.
     */
    public Polilinea(int tipo){
        this.tipo=tipo;
        
        for (int i=0;i<2;i++){
            curvas.addElement(new Boolean(false));
            zetas.addElement(new Float(0));
            saltos.addElement(new Boolean(false));
            equis.addElement(new Float(0));
            yes.addElement(new Float(0));
        }
    }
    
}
