/*
 * Draws the components of a program or of one of its pages onto a Graphics, and records on each
 * drawn element whether the mouse is over it or pressing it. dibuja walks the parallel vectors of
 * components and type codes. It recurses into embedded pages, and for each flat graphic it maps
 * every element through its transformation with floatDib or entDib, using the offset and scale it
 * has just stored in fields. It then paints rectangles, ovals, buttons, polylines, text, images,
 * text areas and transformation markers. Graphics drawn in perspective are only collected during
 * that walk; pintaPerspectiva then projects their mesh polygons, orders them by depth, and swaps
 * or splits overlapping ones before filling them. Hit testing reads the mouse position and button
 * flags from the shared data object dc, which dibuja binds at the start of every call, so the
 * other methods rely on a dibuja call already in progress.
 */
package lorravio;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * One instance is tied to one component list, either a whole program or one page. The offset,
 * scale and drawing target held in its fields are overwritten on every dibuja call.
 */
public class Sin2D {
	/**
	 * componentes and tiposCom are parallel: entry i of tiposCom gives the kind of entry i of
	 * componentes. 0 is cast to Grafico; any other value is cast to Pagina.
	 */
	Vector componentes=new Vector();
	Vector tiposCom=new Vector();
	/**
	 * Perspective graphics met during a pass are queued here. pintaPerspectiva empties the vector
	 * once it has projected them, so it holds nothing between passes.
	 */
	Vector graficos3d=new Vector();
	/**
	 * While true, every polyline recomputes its screen points even if nothing else changed; dibuja
	 * clears it at the end of each call.
	 */
	boolean cambiado=false;
	/**
	 * Screen offset and scale that floatDib, entDib, perspectiva and dameRecorte apply to every
	 * point: screen = transformed * escala + dx (or dy). dibuja sets them before drawing anything.
	 */
	float dx=0, dy=0, escala=1;
	Inicio ini=null; //applet o null si desde ProgPanel
	ProgPanel ini2=null; //progpanel o null si desde Inicio
	DatosComunes dc;
	/**
	 * In offscreen page mode these are the image size in pixels; pintaPerspectiva overwrites them
	 * with the host window size, which it uses for off-screen culling.
	 */
	int	an=0, al=0; //tamaño de pagina
	/**
	 * When set, the page is drawn into this image first and then copied in one step onto the
	 * caller's Graphics at the end of dibuja.
	 */
	Image offI=null; //imagen off-screen si pagina
	Graphics g2=null; //grafics si pagina
	Pagina pagina=null;
	/**
	 * Pair {component index, element index} of the Imag whose picture is being captured from the
	 * drawing; null when no capture is pending.
	 */
	int [] recorte=null;
	
/**
* Constructor principal.
* Parámetros: componentes -> componentes a dibujar, tiposCom -> sus tipos, ini -> applet desde donde se asocia, ini2 -> apli desde donde se asocia, pagina -> si esto se dibuja dentro de una página, es la página correspondiente; sino es null.
*/

	public Sin2D(Vector componentes,Vector tiposCom, Inicio ini, ProgPanel ini2, Pagina pagina) {
		// The vectors are kept by reference, so later additions or removals by the caller show up
		// on the next dibuja.
		this.ini2=ini2;
		this.componentes=componentes;
		this.tiposCom=tiposCom;
		this.ini=ini;
		this.pagina=pagina;
	}
	
/**
* Dibuja los componentes, del programa o de una página.
*/

	void dibuja(Graphics gg2, float ddx, float ddy, float esc){
		// ddx, ddy and esc come from the caller, either the host window or an enclosing page whose
		// own dibuja recurses here. Locals are declared up front because the long element switch
		// below reuses them across element types.
		int i, j, tipoEle, s, num, fin, ix, iy, x0, y0, posX, posY, icod=0, inter=0, iniX=0, rojo, verde, azul, largo, iRecorte=-1, tp;
		float x1, y1;
		int [][] puntos;
		int [] rec=null;
		float[] xy, tr;
		Polygon pol, fondo;
		Rectangular rect;
		Polilinea lin;
		Texto tex;
		Imag textim;
		Grafico gra;
		AreaTex areatex;
		Color color, color2;
		Font fu;
		FontMetrics fm;
		String cad="", cod="", texto="";
		boolean letraNormalAnt=true, letraNormal=true, subrayar=false, recorta=false, editando=false;

		// dc must be rebound on every call because hit tests, text input and 3D projection in all
		// helper methods read from it; ini is preferred whenever it is set.
		if(ini!=null){dc=ini.comun;}else{dc=ini2.dc;} //conectar con la class que guarda todos los datos comunes a todas las páginas del programa
		if(pagina!=null){ //.. si esto es una página ..
			// A page's scale compounds with the caller's: esc 2 and pagina.escala 0.5 give escala
			// 1.
			escala=esc*pagina.escala;

			if(offI!=null){ //.. con imagen off-screen, la recrea si ha cambiado el tamaño ..
				// The offscreen image is resized only when the scaled page size no longer matches
				// it; otherwise the same image is reused from pass to pass.
				an=(int)(pagina.ancho*esc);
				al=(int)(pagina.alto*esc);
				if(an!=offI.getWidth(ini) || al!=offI.getHeight(ini)){
					offI=ini.createImage(an, al);
					}
				g2=offI.getGraphics(); //que utilizará para dibujar
				// Offsets here exclude ddx and pagina.movX because the finished image is placed at
				// ddx+movX when it is copied out at the end of dibuja.
				dx=pagina.dx*esc;
				dy=pagina.dy*esc;
				// With mantenerFondo set, the old contents are not wiped, so each pass draws on
				// top of the previous one.
				if(!pagina.mantenerFondo){
					g2.setColor(dc.fondo);
		 			g2.fillRect(0, 0, an, al);
		 			}
 				}else{
		 		g2=gg2; //sino en la imagen principal
 				// Without an offscreen image the page draws straight onto the caller's Graphics,
 				// so the caller offset, the page movement and the page's own scaled offset all add
 				// together.
 				dx=ddx+pagina.movX+pagina.dx*esc;
				dy=ddy+pagina.movY+pagina.dy*esc; }

			// Calling setVisible(true) on a window that is already visible brings it to the front;
			// hidden windows are left hidden.
			if(dc.ratonIzqPulsado || dc.ratonDerPulsado) //si se pulsa (excepto el botón central) sobre la página, se trae al frente la ventana EJES si está visible
				{
				if(pagina.conVentana){
					if(pagina.ventana.eje!=null && pagina.ventana.eje.sisec!=null && pagina.ventana.eje.sisec.isVisible()) pagina.ventana.eje.sisec.setVisible(true);
					}
				else if(pagina.eje!=null && pagina.eje.sisec!=null && pagina.eje.sisec.isVisible()) pagina.eje.sisec.setVisible(true);
				}
			}
			else
			{
			// Top-level drawing: the caller's offset and scale are used as given.
			dx=ddx;
			dy=ddy;
			escala=esc;
			g2=gg2;
			if(dc.ratonIzqPulsado || dc.ratonDerPulsado) //si se pulsa (excepto el botón central), se trae al frente la ventana EJES si está visible
				{
				if(ini!=null) {if(ini.eje!=null && ini.eje.sisec!=null && ini.eje.sisec.isVisible()) ini.eje.sisec.setVisible(true);}
				else
					{ if(ini2.prog.eje!=null && ini2.prog.eje.sisec!=null && ini2.prog.eje.sisec.isVisible()) ini2.prog.eje.sisec.setVisible(true);}
				}
			}
			// Normally one pass runs. When an image element asks to be built from what is drawn,
			// the first pass stores its indices in recorte, and the loop repeats once to paint
			// everything again into that image. Meeting the same element in the repeat clears
			// recorte and ends the loop.
			do //se repite mientras haya una imagen pendiente de generar a partir de lo dibujado
{
		// Start of a capture pass: the target image is sized from the element's width and height
		// scaled like its on-screen box. For example, width 40, escala 1.5 and tr[3] 2 give
		// int(120.5) = 120 pixels.
		if(recorte!=null){
			gra=(Grafico)componentes.elementAt(recorte[0]);
			textim=(Imag)gra.elementos.elementAt(recorte[1]);
			if(textim.transformacion<0) tr=gra.trans;
						else tr=((Transformacion)gra.elementos.elementAt(textim.transformacion)).tr;
			if(ini!=null) textim.imagen=ini.createImage((int)(textim.ancho*escala*tr[3]+0.5f), (int)(textim.alto*escala*tr[4]+0.5f));
						else textim.imagen=ini2.createImage((int)(textim.ancho*escala*tr[3]+0.5f), (int)(textim.alto*escala*tr[4]+0.5f));
			g2=textim.imagen.getGraphics(); //que utilizará para dibujar
			g2.setColor(dc.fondo);
		 	// The +1 covers the rounding used for the image size, so no unpainted strip is left on
		 	// its right or bottom edge.
		 	g2.fillRect(0, 0, (int)(textim.ancho*escala*tr[3])+1, (int)(textim.alto*escala*tr[4])+1);
		 	xy= new float[]{textim.x0, textim.y0};
			floatDib(gra, textim.transformacion, xy, 1, textim.xRel, textim.yRel);
			// Shifting the origin by the element's screen position makes everything drawn at
			// screen coordinates land relative to the image's top-left corner.
			g2.translate((int)-xy[0], (int)-xy[1]);
			}
			for(i=0; i<componentes.size(); i++){
				tp=((Integer)tiposCom.elementAt(i)).intValue();
				// A nested page is drawn with this pass's offset and scale; a page flagged to show
				// in its own window is skipped here.
				if(tp!=0) //.. una página ...
					{
					Pagina pag=(Pagina)componentes.elementAt(i);
					if(!pag.conVentana) pag.sin2D.dibuja(g2, dx, dy, escala);
					}
					else //o un gráfico (tipo 0), a dibujar según los elementos que lo componen.
						{
						gra=(Grafico)componentes.elementAt(i);
						if(!gra.dibujable) continue;
						// Graphics in perspective are not drawn in this loop; they are queued in
						// graficos3d and drawn together by pintaPerspectiva after the loop.
						if(!gra.tresD){ //Si el gráfico no está con perspectiva, pasan a calcularse las transformaciones de los elementos que tiene asignadas.
							// The cached clip index only applies within one graphic, because clip
							// element indices refer to that graphic's element vector.
							iRecorte=-1;
							// Transforms that depend on other components are refreshed against the
							// list that owns the graphic: its page, or otherwise the host program.
							if(gra.pagina==null){
								if(ini!=null){gra.actualizaTrans(ini.componentes);}
								else gra.actualizaTrans(ini2.prog.componentes);
								}
							else gra.actualizaTrans(gra.pagina.componentes);
							for(j=0; j<gra.elementos.size(); j++){
								recorta=false;
								tipoEle=((Integer)gra.tiposEle.elementAt(j)).intValue();
								if(tipoEle<6) //elemento gráfico rectangular ..
									{ 
									rect=(Rectangular)gra.elementos.elementAt(j);
									x1=rect.x0+rect.ancho;
									y1=rect.y0+rect.alto;
									// An element is drawn when forced, or when it is enabled for
									// the current step pasoAct. Otherwise its hover and press
									// flags are cleared further down and nothing is painted.
									if(rect.fuerzaDibujo || rect.pasos[gra.pasoAct]){
										// recorte names another element of the same graphic to
										// clip with; only a type 0 rectangle is honoured.
										// dameRecorte is recomputed only when the index differs
										// from the last one used. clipRect intersects with any
										// existing clip, and the clip is dropped again after the
										// element via setClip(null).
										if(recorta=rect.recorte!=-1){
											tp=((Integer)gra.tiposEle.elementAt(rect.recorte)).intValue();
											if(tp==0){ //.. si es un rectángulo recorta con él.
												if(rect.recorte!=iRecorte) {rec=dameRecorte(gra, (Rectangular)gra.elementos.elementAt(rect.recorte)); iRecorte=rect.recorte;}
												g2.clipRect(rec[0], rec[1], rec[2], rec[3]);
												}
												else recorta=false; //.. en el resto de los casos no.
											}
										if(tipoEle<4) { //rectángulo (0, 1) u óvalo (2, 3), con o sin relleno.
									// color (from color[0..2]) is the outline and color2 (from
									// color[3..5]) is the fill; the filled variants outline with
									// color only when the two differ.
									color=new Color(rect.color[0], rect.color[1], rect.color[2]);
									color2=new Color(rect.color[3], rect.color[4], rect.color[5]);
									if(tipoEle<2){
										// The four corners go through entDib, so the hover test
										// uses the rotated and scaled quad rather than an
										// axis-aligned box.
										xy=new float[]{rect.x0, rect.y0, x1, rect.y0, x1, y1, rect.x0,  y1};
										puntos=entDib(gra, rect.transformacion, xy, 4, rect.xRel, rect.yRel);
										pol=new Polygon(puntos[0], puntos[1], 4);
										rect.ratonEncima=contenido(puntos, 4);
										// alpha 0 suppresses painting only; hover and press are
										// still computed, so invisible shapes can act as clickable
										// areas.
										if(rect.alpha>0){
											if(tipoEle==0) {g2.setColor(color); g2.drawPolygon(pol);} //si el perímetro
											else { g2.setColor(color2); //o bien el relleno
													g2.fillPolygon(pol);
													if(!color.equals(color2)) {g2.setColor(color); g2.drawPolygon(pol);}
												   }
										}
										// & on two booleans gives the same result as &&; pressed
										// means the mouse is over the shape while the left or
										// right button is down.
										rect.pulsado=rect.ratonEncima&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
										} 
									else{
										// For ovals, the sides' midpoints and the corners of the
										// bounding box are transformed inline with the same
										// formula as floatDib, laid out as pairs: left midpoint,
										// top-left corner, top midpoint, top-right corner, and so
										// on round the box.
										xy=new float[16];
										pol=new Polygon();
										if(rect.transformacion==-1) tr=gra.trans;
											else tr=((Transformacion)gra.elementos.elementAt(rect.transformacion)).tr;
										xy[0]=rect.x0;
										xy[1]=rect.y0+rect.alto/2;
										xy[2]=rect.x0;
										xy[3]=rect.y0;
										xy[4]=rect.x0+rect.ancho/2;
										xy[5]=rect.y0;
										xy[6]=rect.x0+rect.ancho;
										xy[7]=rect.y0;
										xy[8]=rect.x0+rect.ancho;									
										xy[9]=rect.y0+rect.alto/2;									
										xy[10]=rect.x0+rect.ancho;									
										xy[11]=rect.y0+rect.alto;									
										xy[12]=rect.x0+rect.ancho/2;									
										xy[13]=rect.y0+rect.alto;									
										xy[14]=rect.x0;								
										xy[15]=rect.y0+rect.alto;	
										for(int b=0; b<16; b+=2){
											float xf=xy[b]+rect.xRel;
											float yf=xy[b+1]+rect.yRel;
											float xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
											yf =tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);
											xy[b]=xf1*escala+dx;
											xy[b+1]=yf*escala+dy;
											}
										// Each call adds one quarter of the ellipse, using a
										// corner as control point between two midpoints. curvapol
										// adds 9 points per quarter, so the finished polygon has
										// 36 points and never includes the midpoints themselves.
										curvapol(xy[0], xy[1], xy[2], xy[3], xy[4], xy[5], pol);
										curvapol(xy[4], xy[5], xy[6], xy[7], xy[8], xy[9], pol);
										curvapol(xy[8], xy[9], xy[10], xy[11], xy[12], xy[13], pol);
										curvapol(xy[12], xy[13], xy[14], xy[15], xy[0], xy[1], pol);
										rect.ratonEncima=contenido(new int[][]{pol.xpoints, pol.ypoints}, pol.npoints);
										if(rect.alpha>0){
											if(tipoEle==2) {g2.setColor(color); g2.drawPolygon(pol);} //si el perímetro
											else { g2.setColor(color2); //o bien el relleno
													g2.fillPolygon(pol);
													if(!color.equals(color2)) {g2.setColor(color); g2.drawPolygon(pol);}
													}
											}
										rect.pulsado=rect.ratonEncima&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
										}
									}
								else{ //botón en relieve (4) o hundido (5).
									// Bevel shades are taken from the fill colour: 1.2× clamped to
									// 255 and 0.8×. Fill (100, 200, 250) gives a light shade of
									// (120, 240, 255) and a dark shade of (80, 160, 200).
									color2=new Color(Math.min((int)(1.2f*rect.color[3]+0.5f), 255), Math.min((int)(1.2f*rect.color[4]+0.5f), 255), Math.min((int)(1.2f*rect.color[5]+0.5f), 255));
									color=new Color((int)(0.8f*rect.color[3]+0.5f), (int)(0.8f*rect.color[4]+0.5f), (int)(0.8f*rect.color[5]+0.5f));
									Color color3=new Color(rect.color[3], rect.color[4], rect.color[5]);
									xy=new float[]{rect.x0, rect.y0, x1, rect.y0, x1, y1, rect.x0,  y1};
									puntos=entDib(gra, rect.transformacion, xy, 4, rect.xRel, rect.yRel);
									fondo=new Polygon(puntos[0], puntos[1], 4);
									rect.ratonEncima=contenido(puntos, 4);
									// Six points outline an L-shaped strip of width grosor along
									// the top and left edges; the outer quad forms the bottom and
									// right bevel.
									xy=new float[]{rect.x0, rect.y0, x1, rect.y0, x1-rect.grosor, rect.y0+rect.grosor, rect.x0+rect.grosor, rect.y0+rect.grosor, rect.x0+rect.grosor, y1-rect.grosor, rect.x0, y1};
									puntos=entDib(gra, rect.transformacion, xy, 6, rect.xRel, rect.yRel);
									pol=new Polygon(puntos[0], puntos[1], 6);								
									rect.pulsado=rect.ratonEncima&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
									if(rect.alpha>0){
										// A raised button (4) not being pressed gets a dark outer
										// quad and a light top-left strip. A pressed raised
										// button, or any sunk one (5), gets the two shades
										// swapped.
										if(tipoEle==4 && !rect.pulsado) g2.setColor(color); else g2.setColor(color2);
										g2.fillPolygon(fondo);
										if(tipoEle==4 && !rect.pulsado) g2.setColor(color2); else g2.setColor(color);
										g2.fillPolygon(pol);
										g2.setColor(color3);
										}
									// Two short diagonals, drawn in the base colour, mark where
									// the two bevels meet at the lower-left and upper-right
									// corners.
									xy=new float[]{rect.x0+1, y1-1, rect.x0+rect.grosor, y1-rect.grosor, x1-1, rect.y0+1, x1-rect.grosor, rect.y0+rect.grosor};
									floatDib(gra, rect.transformacion, xy, 4, rect.xRel, rect.yRel);
									if(rect.alpha>0){
										g2.drawLine((int)(xy[0]+0.5f), (int)(xy[1]+0.5f), (int)(xy[2]+0.5f), (int)(xy[3]+0.5f)); //..inf. izq.
										g2.drawLine((int)(xy[4]+0.5f), (int)(xy[5]+0.5f), (int)(xy[6]+0.5f), (int)(xy[7]+0.5f)); //..sup. der.
										}
									// The inner face, inset by grosor on every side, is filled
									// with the base colour set just above.
									xy=new float[]{rect.x0+rect.grosor, rect.y0+rect.grosor, x1-rect.grosor, rect.y0+rect.grosor, x1-rect.grosor, y1-rect.grosor, rect.x0+rect.grosor, y1-rect.grosor};
									puntos=entDib(gra, rect.transformacion, xy, 4, rect.xRel, rect.yRel);
									fondo=new Polygon(puntos[0], puntos[1], 4);
									if(rect.alpha>0) g2.fillPolygon(fondo);
								}
									} else {rect.ratonEncima=false; rect.pulsado=false;} }
							else if(tipoEle==6) {((Sonido)gra.elementos.elementAt(j)).estuturno(gra.pasoAct);} //.. sonido (6) ...
								else if(tipoEle<10) { //.. polilínea (7), polígono (8) o relleno (9).
									lin=(Polilinea)gra.elementos.elementAt(j);
									if(lin.fuerzaDibujo || lin.pasos[gra.pasoAct]) {
										boolean calcula=true;
										// Screen points are cached in the polyline; they are
										// recomputed only if the polyline, its graphic, this
										// renderer or the transformation it uses has changed since
										// the last pass.
										if((!lin.cambiado && !gra.cambiado && !cambiado)){ //si la polilínea o transf. no han cambiado no es necesario recalcular los puntos
												if(lin.transformacion==-1) calcula=false;
												else if(!((Transformacion)gra.elementos.elementAt(lin.transformacion)).cambiado) calcula=false;
												}
											// perspectiva also serves 2D graphics: with tresD
											// false it only applies the transformation, scale and
											// offset.
											if(calcula) {perspectiva(lin, gra); lin.cambiado=false;}
												if(recorta=lin.recorte!=-1){
													tp=((Integer)gra.tiposEle.elementAt(lin.recorte)).intValue();
													if(tp==0){ //.. si es un rectángulo recorta con él.
														if(lin.recorte!=iRecorte) {rec=dameRecorte(gra, (Rectangular)gra.elementos.elementAt(lin.recorte)); iRecorte=lin.recorte;}
														g2.clipRect(rec[0], rec[1], rec[2], rec[3]);
														}
														else recorta=false; //.. en el resto de los casos no.
													}
												// false marks a 2D call; pintapoli handles curves,
												// closed polygons and fills from the cached xp/yp.
												pintapoli(g2, lin, false); 
										}
									else {lin.ratonEncima=false; lin.pulsado=false;} }
								else if(tipoEle<12){ //texto (10) o campo de variable (11) ...
										tex=(Texto)gra.elementos.elementAt(j);
										// Refitting runs once after cambiofuente is set: the size
										// grows until ascent plus descent reaches alto-6, then
										// shrinks while it exceeds that. With alto 30 the target
										// height is 24 pixels.
										if(tex.cambiofuente){ //ajusta el tamaño de la fuente a la altura del campo
											tex.cambiofuente=false;
											fu=g2.getFont();
											fu=(new Font(tex.fuente.getName(), tex.fuente.getStyle(), tex.fuente.getSize()));
											g2.setFont(fu);
											fm=g2.getFontMetrics();
											int tam=fu.getSize();
											int estilo=fu.getStyle();
											String fuentenom=fu.getName();
											while(fm.getAscent()+fm.getDescent()<(tex.alto-6)) {
												fu=new Font(fuentenom, estilo, ++tam);
												g2.setFont(fu);
												fm=g2.getFontMetrics();
												}
											// The shrink loop stops at size 6, so very short
											// fields keep a 6-point font even if it overflows
											// them.
											while(fm.getAscent()+fm.getDescent()>(tex.alto-6) && tam>6) {
												fu=new Font(fuentenom, estilo, --tam);
												g2.setFont(fu);
												fm=g2.getFontMetrics();
												}
											tex.fuente=new Font(fuentenom, estilo, tam); //nueva fuente
											// base is the baseline lift from the box bottom: the
											// descent plus a 3-pixel margin.
											tex.base=fm.getDescent()+3; //y coord y base con la nueva fuente
											}
										int estilo=tex.fuente.getStyle();
										int tamano=tex.fuente.getSize();
										cad=""+tex.texto; //Se carga el texto de la clase a la variable
										// A font size of 0 skips the element entirely, leaving its
										// hover and press flags as they were.
										if(tamano>0){								
											if(!tex.fuerzaDibujo && !tex.pasos[gra.pasoAct]) {tex.ratonEncima=false; tex.pulsado=false;} 
											else{
												color=new Color(tex.color[0], tex.color[1], tex.color[2]);
												color2=new Color(tex.color[3], tex.color[4], tex.color[5]);
													if(recorta=tex.recorte!=-1){
															tp=((Integer)gra.tiposEle.elementAt(tex.recorte)).intValue();
															if(tp==0){ //.. si es un rectángulo recorta con él.
																if(tex.recorte!=iRecorte) {rec=dameRecorte(gra, (Rectangular)gra.elementos.elementAt(tex.recorte)); iRecorte=tex.recorte;}
																g2.clipRect(rec[0], rec[1], rec[2], rec[3]); 					
																}
																else recorta=false; //.. en el resto de los casos no.
															}
												if(tex.transformacion==-1) tr=gra.trans;
													else tr=((Transformacion)gra.elementos.elementAt(tex.transformacion)).tr;
												// For text, (x0, y0) maps to the bottom-left of the
												// box, which extends upward by alto; image boxes
												// below extend downward instead.
												xy=new float[]{tex.x0, tex.y0}; //convertir posición absoluta en escala, coord e inclinación
												floatDib(gra, tex.transformacion, xy, 1, tex.xRel, tex.yRel);
												x0=(int)(xy[0]+0.5f);
												y0=(int)(xy[1]+0.5f);
												int ancho=(int)(tex.ancho*escala*tr[3]+0.5f);
												int alto=(int)(tex.alto*escala*tr[4]+0.5f);
												puntos=new int[2][];
												puntos[0]=new int[]{x0, x0+ancho, x0+ancho, x0};
												puntos[1]=new int[]{y0, y0, y0-alto, y0-alto};
												pol=new Polygon(puntos[0], puntos[1], 4);
												tex.ratonEncima=contenido(puntos, 4);
												// Only variable fields (11) with confondo get a
												// filled background, and only when alpha is above 0.
												if(tex.alpha>0 && tipoEle==11 && tex.confondo){ //el fondo del campo de variable se pinta si tiene alpha no nulo e indica que tiene color de fondo
														g2.setColor(color2);
														g2.fillPolygon(pol);
														}
												tex.pulsado=tex.ratonEncima&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
												// A click on an editable field opens the text entry
												// window at the mouse, unless one is already open;
												// datoAceptado is cleared first so the field waits
												// for a new value.
												if(tex.pulsado && tipoEle==11 && tex.editable){ //si se ha pulsado sobre un campo editable ..
													 	if(!dc.dametex.isVisible()) //.. y no estaba abierta la caja de texto, se abre para leer el texto tecleado
														{tex.datoAceptado=false;
														pideTexto(cad, tex);}
													}
												float base=tex.base;
												if(tex.alpha>0){
													// The font size scales with the pass scale and the
													// vertical transform scale: size 12, escala 1.5 and
													// tr[4] 2 give int(18)=18, then int(36)=36. The
													// baseline offset scales the same way.
													if(escala>0) {tamano=(int)(tamano*escala); base=base*escala;} // en función de la escala de g2.
													if(tr[4]>0) {tamano=(int)(tamano*tr[4]); base=base*tr[4];}
													g2.setFont(new Font(tex.fuente.getName(), estilo, tamano)); // del tipo de letra y con el estilo y tamaño dados en los campos.
													g2.setColor(color);
													dc.fm=g2.getFontMetrics(); //lo cargamos
													// Text wider than the box minus a 5-pixel margin is
													// cut. A previously cut string in texpinta is reused
													// when it fits; otherwise characters are dropped
													// from the end until it fits, and the result is
													// cached in texpinta.
													int anch=ancho-5; //margen.
													if(dc.fm.stringWidth(cad)>anch){ //si no cabe, se recorta el texto
														boolean reducir=true;
														if(tex.texpinta!=null){
															cad=""+tex.texpinta;
															if(dc.fm.stringWidth(cad)>anch) reducir=true; else reducir=false;
															}
														if(reducir){
															while(dc.fm.stringWidth(cad)>anch && cad.length()>0) cad=cad.substring(0, cad.length()-1);
															tex.texpinta=cad;
															}
														}
													// Drawn 3 pixels in from the left edge, with the
													// baseline raised by base above the box bottom.
													g2.drawString(cad, x0+3, y0-(int)base);
													}
												}
										}    }	
									else if(tipoEle==12) //Imagen (12) ...
										{
										Imag img=(Imag)gra.elementos.elementAt(j);
										if(img.fuerzaDibujo || img.pasos[gra.pasoAct]) {
											if(img.transformacion<0) tr=gra.trans;
											else tr=((Transformacion)gra.elementos.elementAt(img.transformacion)).tr;
											xy=new float[]{img.x0, img.y0}; //convertir posición absoluta en escala, coord e inclinación
											floatDib(gra, img.transformacion, xy, 1, img.xRel, img.yRel);
											x0=(int)(xy[0]+0.5f);
											y0=(int)(xy[1]+0.5f);
											int ancho=(int)(img.ancho*escala*tr[3]+0.5f);
											int alto=(int)(img.alto*escala*tr[4]+0.5f);
											puntos=new int[2][];
											puntos[0]=new int[]{x0, x0+ancho, x0+ancho, x0};
											// Image boxes run downward from (x0, y0), unlike text
											// boxes.
											puntos[1]=new int[]{y0, y0, y0+alto, y0+alto}; 
											pol=new Polygon(puntos[0], puntos[1], 4);
											img.ratonEncima=contenido(puntos, 4);
											img.pulsado=img.ratonEncima&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
											if(recorta=img.recorte!=-1){
												int val=((Integer)gra.tiposEle.elementAt(img.recorte)).intValue();
												recorta=true;
												if(val==0){ //.. si es un rectángulo recorta con él.
													if(img.recorte!=iRecorte) {rec=dameRecorte(gra, (Rectangular)gra.elementos.elementAt(img.recorte)); iRecorte=img.recorte;}
													g2.clipRect(rec[0], rec[1], rec[2], rec[3]); 																																																																			
													}
													else recorta=false; //.. en el resto de los casos no.
												}
											// Capture protocol: the first time a flagged image is
											// met, its indices are stored and the outer loop
											// repeats. When one is met again with recorte set, the
											// flag and recorte are both cleared, which ends the
											// repeat.
											if(img.dameRecorte) //la imagen se genera a partir de lo dibujado: se marca y se repite el dibujo
												{
												if(recorte==null)
													{
													recorte=new int[]{i, j};
													}
												else
													{
													img.dameRecorte=false;
													recorte=null;
													}
												}
											else
												{
												// A loaded image is stretched to the scaled box; if
												// none is loaded yet, a red outline marks where it
												// goes.
												if(img.imagen!=null){
													if(img.alpha>0) g2.drawImage(img.imagen, x0, y0, ancho, alto, ini);
													}
												else{g2.setColor(Color.red); g2.drawRect(x0,  y0,  ancho,  alto);}	
												}
											}
										else {img.ratonEncima=false; img.pulsado=false;} }
								else if(tipoEle==13){ //área de texto (13)
										areatex=(AreaTex)gra.elementos.elementAt(j);
										// Both indices are reset to -1 every pass; they end up
										// holding the segment under the mouse and the segment
										// being clicked, if any.
										areatex.segRaton=-1;
										areatex.segPulsado=-1;
										int estilo=areatex.fuente.getStyle();
										int tamano=areatex.fuente.getSize();
										if(areatex.fuerzaDibujo || areatex.pasos[gra.pasoAct]){
											g2.setColor(new Color(areatex.color[0], areatex.color[1], areatex.color[2]));
											if(recorta=areatex.recorte!=-1){
												tp=((Integer)gra.tiposEle.elementAt(areatex.recorte)).intValue();
												if(tp==0){ //.. si es un rectángulo recorta con él.
													if(areatex.recorte!=iRecorte) {rec=dameRecorte(gra, (Rectangular)gra.elementos.elementAt(areatex.recorte)); iRecorte=areatex.recorte;}
													g2.clipRect(rec[0], rec[1], rec[2], rec[3]); 																																																																			
													}
													else recorta=false; //.. en el resto de los casos no.
												}
											if(areatex.transformacion==-1) tr=gra.trans;
												else tr=((Transformacion)gra.elementos.elementAt(areatex.transformacion)).tr;
											subrayar=false;
											letraNormal=true;
											letraNormalAnt=true;
											texto="";
											cod="";
											editando=false;
											// The area is being edited when the shared editor in
											// dc.area points at this very element; only then is
											// the cursor placed and drawn.
											if(dc.area!=null) if(dc.area.area==areatex) editando=true;
																						
											// Font size and line spacing scale with the pass scale
											// and the vertical transform scale.
											tamano=(int)(tamano*escala*tr[4]);
											inter=(int)(areatex.inter*escala*tr[4]);
											g2.setFont(new Font(areatex.fuente.getName(), estilo, tamano)); // del tipo de letra y con el estilo y tamaño dados en los campos.
											fu=g2.getFont();
											fm=g2.getFontMetrics(); //lo cargamos
												
											xy=new float[]{areatex.x0, areatex.y0};
											floatDib(gra, areatex.transformacion, xy, 1, areatex.xRel, areatex.yRel);
											posX=(int)(xy[0]+0.5f); 
											posY=(int)(xy[1]+0.5f);
											icod=0;
											iniX=posX;
											// Segment s of elementos is drawn with the format
											// codes in codigos at the same index; font, colour and
											// position carry over from segment to segment, while
											// underline and the plain-style reset are decided per
											// segment.
											for(s=0; s<areatex.elementos.size(); s++){
												texto=((String)(areatex.elementos.elementAt(s))).toString();
												subrayar=false;
												icod=0;
												letraNormal=true;
												cod=((String)(areatex.codigos.elementAt(s))).toString();
												// Codes are single letters, some followed by
												// fixed-width fields. For example, "a012" reads 'a'
												// (icod becomes 1), then dameNumero(4, 3) reads
												// characters 1..3 as 12, and icod moves to 4.
												while(icod<cod.length()){ //interpreta los códigos de formato del segmento
													char hacer=cod.charAt(icod++);
													// 'e' starts a new line: down by the scaled spacing
													// and back to the current line start.
													if(hacer=='e') {posY=posY+inter; posX=iniX;}
													else if(hacer=='a'){
														// 'a' and 'd' change the current font size by a
														// 3-digit amount, which is itself scaled like the
														// base size.
														num=(int)(dameNumero(icod+3, 3, cod)*escala*tr[4]);
														fu=new Font(fu.getName(), fu.getStyle(), fu.getSize()+num);				
														g2.setFont(fu);
														fm=g2.getFontMetrics();
														icod=icod+3;
														}													
													else if(hacer=='d'){
														num=(int)(dameNumero(icod+3, 3, cod)*escala*tr[4]);
														fu=new Font(fu.getName(), fu.getStyle(), fu.getSize()-num);				
														g2.setFont(fu);
														fm=g2.getFontMetrics();
														icod=icod+3;	
														}													
													else if(hacer=='s') subrayar=true;
													else if(hacer=='n'){
														// Bold, italic ('c') and bold-italic ('m') replace
														// the style outright. They clear letraNormal so that
														// no reset to plain happens for this segment.
														fu=new Font(fu.getName(), Font.BOLD, fu.getSize());				
														g2.setFont(fu);
														fm=g2.getFontMetrics();												
														letraNormalAnt=false;
														letraNormal=false;
														}
													else if(hacer=='c'){													
														fu=new Font(fu.getName(), Font.ITALIC, fu.getSize());				
														g2.setFont(fu);
														fm=g2.getFontMetrics();
														letraNormalAnt=false;
														letraNormal=false;
														}
													else if(hacer=='m'){													
														fu=new Font(fu.getName(), Font.BOLD+Font.ITALIC, fu.getSize());				
														g2.setFont(fu);
														fm=g2.getFontMetrics();
														letraNormalAnt=false;
														letraNormal=false;
														}
													else if(hacer=='x'){
														// 'x' takes a sign character and a 3-digit amount.
														// "x-010" moves 10 scaled pixels left; when applied
														// at the start of a line it moves the line start as
														// well.
														hacer=cod.charAt(icod++);
														ix=(int)(dameNumero(icod+3, 3, cod)*escala*tr[4]);
														icod=icod+3;
														if(hacer=='-') ix=-ix;
														if(posX==iniX) iniX=iniX+ix;
														posX=posX+ix;
														}
													else if(hacer=='y'){
														hacer=cod.charAt(icod++);
														iy=(int)(dameNumero(icod+3, 3, cod)*escala*tr[4]);
														if(hacer=='-') iy=-iy;
														posY=posY+iy;
														icod=icod+3;
														}									
													else if(hacer=='f'){
														// 'f' takes a font name that runs up to the next
														// '.', and parsing continues after the dot.
														fin=cod.indexOf('.', icod);
														fu=new Font(cod.substring(icod,fin), fu.getStyle(), fu.getSize());					
														g2.setFont(fu);
														fm=g2.getFontMetrics();
														icod=fin+1;
														}
													else if(hacer=='z'){
														// 'z' sets the colour from three 3-digit fields:
														// "z255128000" gives red 255, green 128, blue 0, and
														// icod ends at 10.
														rojo=dameNumero(icod+3, 3, cod);
														verde=dameNumero(icod+6, 3, cod);
														azul=dameNumero(icod+9, 3, cod);
														icod=icod+9;
														g2.setColor(new Color(rojo, verde, azul));
														}
													}
												// When no style code appears in a segment but the
												// previous font was styled, the font returns to
												// plain.
												if(letraNormal && !letraNormalAnt) {fu=new Font(fu.getName(), Font.PLAIN, fu.getSize());				
													g2.setFont(fu);
													fm=g2.getFontMetrics();												
													letraNormalAnt=true;
													}
												// The measured width drives the underline, the hit
												// test and the advance to the next segment.
												largo=fm.stringWidth(texto);
												if(areatex.alpha>0){
													g2.drawString(texto, posX, posY);
													if(subrayar) g2.drawLine(posX, posY+2, posX+largo, posY+2);
													}
												// A segment is hit when the mouse is between the
												// baseline and one font size above it, and within 4
												// pixels of the text on either side.
												if(posY>dc.yraton && (posY-fu.getSize())<dc.yraton){
													if((posX-4)<dc.xraton && (posX+largo+4)>dc.xraton) {
														areatex.segRaton=s;
														if(dc.ratonIzqPulsado || dc.ratonDerPulsado) areatex.segPulsado=s;
														}
													}
												if(editando){
													int larg=largo;
													cad=""+texto;
													// A cursor of -1 means one was just requested at the
													// click point (xcur, ycur). Characters are dropped
													// from the end until the remaining prefix ends left
													// of xcur; its length becomes the cursor, and the
													// text is split into izq and der.
													if(dc.area.cursor==-1){ //sitúa el cursor en la posición pulsada
														if(posY>dc.area.ycur && (posY-fu.getSize())<dc.area.ycur){
															if((posX-4)<dc.area.xcur && (posX+largo+4)>dc.area.xcur) {
																while((posX+larg)>dc.area.xcur && cad.length()>0) {cad=cad.substring(0, cad.length()-1); larg=fm.stringWidth(cad);}
																dc.area.cursor=cad.length();
																dc.area.izq=texto.substring(0,dc.area.cursor);
																dc.area.der=texto.substring(dc.area.cursor,texto.length());
																dc.area.segmento=s;
																dc.area.barraTitulo();
																}
															}
														}
													// The flag is toggled on every pass that reaches
													// this segment, so the cursor bar appears every
													// other redraw. Small serifs point right at the
													// start of the text and left at its end.
													if(s==dc.area.segmento && dc.area.cursor>-1){ //si es el segmento seleccionado ..
														if(texto.length()>=dc.area.cursor){ //.. y el cursor cabe en el texto existente ..
															cad=texto.substring(0,dc.area.cursor);
															larg=fm.stringWidth(cad);
															if(dc.area.pintaCursor=!dc.area.pintaCursor) { //.. pintamos la barrita (parpadeando).
																g2.drawLine(posX+larg, posY+2, posX+larg, posY-fu.getSize()-2);
																if(dc.area.cursor==0){
																	g2.drawLine(posX+larg, posY+2, posX+larg+3, posY+2);
																	g2.drawLine(posX+larg, posY-fu.getSize()-2, posX+larg+3, posY-fu.getSize()-2);																
																	}
																else if(dc.area.der.length()==0){
																	g2.drawLine(posX+larg, posY+2, posX+larg-3, posY+2);
																	g2.drawLine(posX+larg, posY-fu.getSize()-2, posX+larg-3, posY-fu.getSize()-2);																
																	}
																}
															}							
														}
													}
				                       // Segments flow left to right, each starting where the
				                       // previous one ended.
				                       posX=posX+largo; //pasamos al siguiente
											}
											// If no segment caught the click, the cursor falls
											// back to the start of the first segment.
											if(editando && areatex.elementos.size()>0 && dc.area.cursor==-1){
												dc.area.cursor=0;
												dc.area.segmento=0;
												dc.area.izq="";
												dc.area.der=areatex.elementos.elementAt(0).toString();
												dc.area.barraTitulo();
												}
											}
										}
									else if(tipoEle<17){ //transformaciones: 14 lineal, 15 poligonal y 16 rectangular.
											// Transformation elements draw their construction
											// markers.
											pintatrans(g2, gra, ((Transformacion)gra.elementos.elementAt(j)), tipoEle);
										}
													
								// The clip is dropped completely after each clipped element, so
								// clips never carry over to the next element.
								if(recorta) g2.setClip(null);
								}
							}
						else graficos3d.addElement(gra); //Sino, añado gráfico a la lista.
						}
				}
			// Perspective graphics are drawn after all flat ones in each pass, including a capture
			// pass, so they end up on top.
			if(graficos3d.size()>0) pintaPerspectiva(g2);
}while(recorte!=null);
		// Clearing here makes a forced recompute last exactly one call.
		cambiado=false;
		// The offscreen page is copied to the caller at the page's offset plus movement, rounded
		// to the nearest pixel.
		if(pagina!=null) if(offI!=null) gg2.drawImage(offI, (int)(ddx+pagina.movX+0.5f), (int)(ddy+pagina.movY+0.5f), ini); }
	
/**
* Dibuja las marcas de una transformación: lineal (14), poligonal (15) o rectangular (16).
*/

	void pintatrans(Graphics g2, Grafico gra, Transformacion tra, int tipoEle){
					// Refreshes the transformation, then draws its markers if it is enabled for
					// the current step. Type 14 gets a black chain through its points; 15 a fan of
					// lines from the first point plus a red 50-pixel stub; 16 rectangles from the
					// first point to each other point plus a red 100×100 square.
					int z, p;
					float x0, y0, xf, yf;
					float [] xy;
					
					if(gra.pagina==null)
						{
						if(ini!=null) {tra.actualizaTrans(gra.trans, gra.elementos, ini.componentes);}
							else tra.actualizaTrans(gra.trans, gra.elementos, ini2.prog.componentes);
						}
						else tra.actualizaTrans(gra.trans, gra.elementos, gra.pagina.componentes);
					if(tra.fuerzaDibujo || tra.pasos[gra.pasoAct]) {
						// puntos holds x, y pairs in sequence, so xy.length/2 is the number of
						// points passed to floatDib.
						xy= new float[tra.puntos.size()]; //lo cargamos en xy[]
						for(p=0; p<tra.puntos.size(); p++) xy[p]=((Float)(tra.puntos.elementAt(p))).floatValue(); 					
						floatDib(gra, tra.transformacion, xy, xy.length/2, tra.xRel, tra.yRel);
						// Walking backwards leaves z == 0 for last, so the red marker is drawn
						// over the black lines; the colour is reset to black on each step.
						for(z=xy.length-2; z>-1; z-=2){
							g2.setColor(Color.black); //pintamos los elementos
							if(tipoEle==14){ //transformación lineal
							 	if(z>0) 
									g2.drawLine((int)(xy[z-2]+0.5f), (int)(xy[z-1]+0.5f), (int)(xy[z]+0.5f), (int)(xy[z+1]+0.5f));
								} 
							else if(tipoEle==15) //poligonal
								{
								if(z==0) 
									{
									g2.setColor(Color.red);
									g2.drawLine((int)(xy[0]+0.5f), (int)(xy[1]+0.5f), (int)(xy[0]+0.5f)+50, (int)(xy[1]+0.5f));
									}
								else g2.drawLine((int)(xy[0]+0.5f), (int)(xy[1]+0.5f), (int)(xy[z]+0.5f), (int)(xy[z+1]+0.5f));
								}
							else if(tipoEle==16) //rectangular
								{
								// Rectangles are built from the untransformed corner values and
								// only then mapped through entDib, so they rotate with the
								// transformation.
								x0=((Float)(tra.puntos.elementAt(0))).floatValue();
								y0=((Float)(tra.puntos.elementAt(1))).floatValue();
								if(z==0) 
									{
									xf=x0+100;
									yf=y0+100;
									g2.setColor(Color.red);
									}
								else {
									xf=((Float)(tra.puntos.elementAt(z))).floatValue();
									yf=((Float)(tra.puntos.elementAt(z+1))).floatValue();
									}									
								// Corners go x0,y0 → xf,y0 → xf,yf → x0,yf, describing the box
								// between the first point and point z.
								float [] r={x0, y0, xf, y0, xf, yf, x0,  yf};
								int [][] ar=entDib(gra, tra.transformacion, r, 4, tra.xRel, tra.yRel);
								Polygon pol=new Polygon(ar[0], ar[1], 4);
								g2.drawPolygon(pol); 
								}	
						}
						}
					}

/**
* Calcula las coordenadas en pantalla (con perspectiva si el gráfico es 3D) de los puntos de la polilínea poli.
*/

	void perspectiva(Polilinea poli, Grafico gra){
		int p, npun;
		float xx=0, yy=0, zz=0, xf, yf, xf1;
		float tr[];

		// The point count comes from saltos, which is assumed to be as long as equis, yes and (for
		// 3D) zetas. The cached arrays are reallocated only when that count changes.
		npun=poli.saltos.size();

		if(poli.transformacion==-1) tr=gra.trans; else tr=((Transformacion)gra.elementos.elementAt(poli.transformacion)).tr;

		if(poli.xp.length!=npun) {poli.xp=new float[npun]; poli.yp=new float[npun];}

		for(p=0; p<npun; p++){
			xx=((Float)(poli.equis.elementAt(p))).floatValue();
			yy=((Float)(poli.yes.elementAt(p))).floatValue();
			xf=xx+poli.xRel;
			yf=yy+poli.yRel;
			// tr holds translation (0, 1), angle (2) and x/y scales (3, 4); the point is scaled,
			// rotated and moved with the same formula as floatDib.
			xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
			yf=tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);
			if(gra.tresD){
				zz=((Float)(poli.zetas.elementAt(p))).floatValue();
				// In 3D the point is rotated by alfa and beta, shifted by the graphic's offset and
				// scaled. Its screen position is then pulled toward the horizon point (xhor,
				// yhor).
				yy=(float)((zz*Math.sin(gra.beta)*Math.sin(gra.alfa)+yf*Math.cos(gra.alfa)+xf1*Math.sin(gra.alfa)*Math.cos(gra.beta)+gra.dy)*escala+dy);
				xx=(float)((zz*Math.sin(gra.beta)*Math.cos(gra.alfa)-yf*Math.sin(gra.alfa)+xf1*Math.cos(gra.alfa)*Math.cos(gra.beta)+gra.dx)*escala+dx);
				zz=(float)((zz*Math.cos(gra.beta)-xf1*Math.sin(gra.beta)+gra.dz)*escala);
				// The pull is z/(obs+z): with z 100 and obs 300, the point moves a quarter of the
				// way toward the horizon point.
				xf1=zz/(dc.obs+zz); //proyección hacia el punto de fuga
				poli.xp[p]=xx+(dc.xhor-xx)*xf1;
				poli.yp[p]=yy+(dc.yhor-yy)*xf1;
				}
			else{
				poli.xp[p]=xf1*escala+dx;
				poli.yp[p]=yf*escala+dy;
				}
			}
		}
				
/**
* Dibuja los gráficos 3D: calcula los polígonos de las mallas en perspectiva, los ordena por profundidad,
* resuelve los solapamientos (intercambiando o cortando polígonos) y los pinta; después pinta las polilíneas que no son mallas.
*/

	void pintaPerspectiva(Graphics g2){
		// Works in two phases. First, each queued graphic's meshes are projected into Poligono
		// objects, culled, clipped at the back plane and kept sorted by zmax in temp. Then temp is
		// painted from its end, after conflicts between overlapping polygons are resolved by
		// reordering or splitting. Polylines that are not meshes are drawn last with pintapoli.
		float dp0=0, xp0=0, yp0=0;
		float [] cortes0=new float[5];
		float [] cortes1=new float[5];
		int ip, azu=0, roj=0, ver=0, imin=Integer.MAX_VALUE, ic0=0, ic1=0, i0q=0, npol=0;
		Poligono corte=null, corte1=null, corte2=null;
		boolean pcorrecto=true, pencima=true, pcortado=false, qencerrado=true, haycorte=false, fuera=false, vale=false, cruz=false, qfuera=true;
		Vector temp=new Vector(), nomallas=new Vector();
		// Points with z below ver2 are cut away. Because obs + ver2 is always 1000, obs 300 gives
		// ver2 700 and a projection factor of 700/1000 at the cut plane.
		int ver2=1000-dc.obs; //profundidad del plano de corte trasero
		Polilinea poli=null;
		int [] xx=new int[4], yy=new int[4];
		float[] unit=null;

		// Culling compares projected bounds against the host window size, not against the page.
		if(ini!=null) {an=ini.anchura; al=ini.altura;}
		else {an=ini2.ancho; al=ini2.alto;}

		//calcula los polígonos de las mallas y los pone en temp ordenados de menor a mayor zmax
		for(ip=0; ip<graficos3d.size(); ip++){
			Grafico gra=(Grafico)graficos3d.elementAt(ip);
			if(gra.pagina==null){
				if(ini!=null) gra.actualizaTrans(ini.componentes);
				else gra.actualizaTrans(ini2.prog.componentes);
				}
				else gra.actualizaTrans(gra.pagina.componentes);
			for(int iq=0; iq<gra.elementos.size(); iq++) {
				roj=((Integer)gra.tiposEle.elementAt(iq)).intValue();
				// Transformation markers are drawn straight away, before any mesh.
				if(roj>13 && roj<17) pintatrans(g2, gra, (Transformacion)gra.elementos.elementAt(iq), roj);
				else if(roj==7) {
					poli=(Polilinea)gra.elementos.elementAt(iq);
					if(poli.fuerzaDibujo || poli.pasos[gra.pasoAct]){
						// A polyline with npgen -1 is not a mesh; it only gets projected here and
						// is drawn at the end.
						if(poli.npgen==-1){ //si no es malla se pinta al final como polilínea
							nomallas.addElement(poli);
						 	perspectiva(poli, gra);
							}
						else
							{
							poli.ratonEncima=false; poli.pulsado=false;
							azu=poli.saltos.size(); //número de puntos de poli
							unit=null;
							fuera=false;
							float[] tr;
							if(poli.transformacion==-1) tr=gra.trans; else tr=((Transformacion)gra.elementos.elementAt(poli.transformacion)).tr;
							// A mesh holds generatrices of npgen points each, and each generatrix
							// owns npgen-1 quads. With npgen 4 and 12 points, polgen is 3 and
							// ultgen is 2. Point i = 5 lies on generatrix 1 at position 1, so it
							// is corner 0 of quad 4 and corner 1 of quad 3.
							int polgen=poli.npgen-1; //número de polígonos por generatriz
							int ultgen=(azu/poli.npgen)-1; //última generatriz
							npol=0;
							boolean conlinea=!poli.lin.equals(poli.gradien);
							int i;
							for(i=0; i<azu; i++)
								{
								xp0=((Float)(poli.equis.elementAt(i))).floatValue();
								yp0=((Float)(poli.yes.elementAt(i))).floatValue();
								float xp1=xp0+poli.xRel;
								float yp1=yp0+poli.yRel;
								float k=tr[0]+tr[3]*xp1*(float)Math.cos(tr[2])-tr[4]*yp1*(float)Math.sin(tr[2]);
								yp1=tr[1]+tr[4]*yp1*(float)Math.cos(tr[2])+tr[3]*xp1*(float)Math.sin(tr[2]);
								float zp0=((Float)(poli.zetas.elementAt(i))).floatValue();
								yp0=(float)((zp0*Math.sin(gra.beta)*Math.sin(gra.alfa)+yp1*Math.cos(gra.alfa)+k*Math.sin(gra.alfa)*Math.cos(gra.beta)+gra.dy)*escala+dy);
								xp0=(float)((zp0*Math.sin(gra.beta)*Math.cos(gra.alfa)-yp1*Math.sin(gra.alfa)+k*Math.cos(gra.alfa)*Math.cos(gra.beta)+gra.dx)*escala+dx);
								zp0=(float)((zp0*Math.cos(gra.beta)-k*Math.sin(gra.beta)+gra.dz)*escala);
								k=dc.obs+zp0;
								if(k>0) {
									k=zp0/k; //proyección hacia el punto de fuga
									xp1=xp0+(dc.xhor-xp0)*k;
									yp1=yp0+(dc.yhor-yp0)*k; }
								else{ //detrás del observador: se lleva al infinito
									if(dc.xhor>xp0) xp1=-2.1474836E9f; else xp1=2.1474836E9f;
									if(dc.yhor>yp0) yp1=-2.1474836E9f; else yp1=2.1474836E9f; }
								//se asigna el punto a los polígonos que lo comparten
								int ngen=i/poli.npgen; //generatriz del punto
								int pgen=i%poli.npgen; //posición en la generatriz
								// Quads exist for generatrix ngen only while ngen*polgen is below
								// the number of polygons. In an open mesh of 6 quads the last
								// generatrix (ngen 2) only closes quads and starts none.
								if(ngen*polgen<poli.poligonos.size()) {
									npol=pgen+ngen*polgen;
									if(pgen<polgen){
										Poligono p=(Poligono)poli.poligonos.elementAt(npol);
										if(p.visible){
											p.xx[0]=xp0;
											p.yy[0]=yp0;
											p.zz[0]=zp0;
											p.xp[0]=xp1;
											p.yp[0]=yp1;
											// Corner 0 usually comes first and resets the bounds.
											// On a closed last generatrix, corners 2 and 3 were
											// already set by generatrix 0, so corner 0 only widens
											// the bounds there.
											if(ngen<ultgen){
												p.xpmin=xp1;
												p.xpmax=xp1;
												p.ypmin=yp1;
												p.ypmax=yp1;
												p.zmax=zp0; p.zmin=zp0;
												}
											else {
												if(xp1<p.xpmin) p.xpmin=xp1; else if(xp1>p.xpmax) p.xpmax=xp1;
												if(yp1<p.ypmin) p.ypmin=yp1; else if(yp1>p.ypmax) p.ypmax=yp1;
												if(zp0>p.zmax) p.zmax=zp0; else if(zp0<p.zmin) p.zmin=zp0; }
											// lineas flags which edges are drawn in the line
											// colour; they are refreshed from saltos and curvas
											// only after cambialin is set.
											if(conlinea && poli.cambialin){
												if(ngen>0) p.lineas[0]=((Boolean)poli.saltos.elementAt(i-poli.npgen)).booleanValue();
												else if((ultgen+1)*polgen!=poli.poligonos.size()) p.lineas[0]=!((Boolean)poli.curvas.elementAt(i)).booleanValue();
												else p.lineas[0]=((Boolean)poli.saltos.elementAt(ultgen*poli.npgen+i)).booleanValue();
												}
											}
										}
									if(pgen>0){
										Poligono p=(Poligono)poli.poligonos.elementAt(npol-1);
										if(p.visible){
											p.xx[1]=xp0;
											p.yy[1]=yp0;
											p.zz[1]=zp0;
											p.xp[1]=xp1;
											p.yp[1]=yp1;
											if(xp1<p.xpmin) p.xpmin=xp1; else if(xp1>p.xpmax) p.xpmax=xp1;
											if(yp1<p.ypmin) p.ypmin=yp1; else if(yp1>p.ypmax) p.ypmax=yp1;
											if(zp0>p.zmax) p.zmax=zp0; else if(zp0<p.zmin) p.zmin=zp0;
											if(conlinea && poli.cambialin){
												if(pgen==polgen) p.lineas[1]=!((Boolean)poli.curvas.elementAt(i)).booleanValue();
												else p.lineas[1]=((Boolean)poli.saltos.elementAt(i)).booleanValue();
												}
											}
										}
									}
								// A point also closes quads of the previous generatrix. When the
								// mesh has polgen*(ultgen+1) quads it is closed, and generatrix 0
								// closes the last generatrix's quads.
								if(ngen>0 || polgen*(ultgen+1)==poli.poligonos.size()){ //el punto cierra también polígonos de la generatriz anterior
									if(ngen>0) npol=pgen+polgen*(ngen-1);
									else npol=pgen+polgen*ultgen;
									if(pgen<polgen){
										Poligono p=(Poligono)poli.poligonos.elementAt(npol);
										if(p.visible){
											p.xx[3]=xp0;
											p.yy[3]=yp0;
											p.zz[3]=zp0;
											p.xp[3]=xp1;
											p.yp[3]=yp1;
											if(ngen>0){
												if(xp1<p.xpmin) p.xpmin=xp1; else if(xp1>p.xpmax) p.xpmax=xp1;
												if(yp1<p.ypmin) p.ypmin=yp1; else if(yp1>p.ypmax) p.ypmax=yp1;
												if(zp0>p.zmax) p.zmax=zp0; else if(zp0<p.zmin) p.zmin=zp0; }
											else{
												p.xpmin=xp1; p.xpmax=xp1;
												p.ypmin=yp1; p.ypmax=yp1;
												p.zmax=zp0; p.zmin=zp0; }
											if(conlinea && poli.cambialin){
												if(pgen>0) {
													if(ngen>0) p.lineas[3]=((Boolean)(poli.saltos.elementAt(i-1-poli.npgen))).booleanValue(); 
													else p.lineas[3]=((Boolean)(poli.saltos.elementAt((ultgen+1)*polgen+i-1))).booleanValue(); }
												else p.lineas[3]=!((Boolean)(poli.curvas.elementAt(i))).booleanValue();
												}
											}
										}
									if(pgen>0){
										Poligono p=(Poligono)poli.poligonos.elementAt(npol-1);  
										if(p.visible){		
											p.xx[2]=xp0; p.yy[2]=yp0; p.zz[2]=zp0;
											p.xp[2]=xp1; p.yp[2]=yp1;
											if(xp1<p.xpmin) p.xpmin=xp1; else if(xp1>p.xpmax) p.xpmax=xp1;
											if(yp1<p.ypmin) p.ypmin=yp1; else if(yp1>p.ypmax) p.ypmax=yp1;
											if(zp0>p.zmax) p.zmax=zp0; else if(zp0<p.zmin) p.zmin=zp0;
											if(conlinea && poli.cambialin){
												if(ngen==ultgen) {
													if(polgen*(ultgen+1)!=poli.poligonos.size()) p.lineas[2]=!((Boolean)poli.curvas.elementAt(i)).booleanValue();
													else p.lineas[2]=((Boolean)poli.saltos.elementAt(i-1)).booleanValue(); }
												else p.lineas[2]=((Boolean)poli.saltos.elementAt(i-1)).booleanValue(); }
											}
										}
									}
								}
							//obtiene la normal de cada polígono, lo recorta con el plano trasero y lo ordena
							for(i=0; i<poli.poligonos.size(); i++)
								{
								Poligono p=(Poligono)poli.poligonos.elementAt(i);
								// A normal comes from the cross product of a non-degenerate edge
								// (longer than 0.1) and the vector to a later corner. It is
								// flipped unless ocultaizq is set, so it points to the visible
								// side.
								if(!p.coplanario || poli.cambiopts){
									pcorrecto=false; 
									for(ic0=0; ic0<2; ic0++){
										xp0=p.xx[ic0+1]-p.xx[ic0];
										yp0=p.yy[ic0+1]-p.yy[ic0];
										float zp0=p.zz[ic0+1]-p.zz[ic0];
										float mod=(float)Math.sqrt(xp0*xp0+yp0*yp0+zp0*zp0);
										if(mod>0.1f){
											for(ic1=ic0+2; ic1<4; ic1++) { 
												float xp1=p.xx[ic1]-p.xx[ic0];
												float yp1=p.yy[ic1]-p.yy[ic0];
												float zp1=p.zz[ic1]-p.zz[ic0];
												float nx=yp0*zp1-zp0*yp1;
												float ny=zp0*xp1-xp0*zp1;
												float nz=xp0*yp1-yp0*xp1;
												mod=(float)Math.sqrt(nx*nx+ny*ny+nz*nz);
												if(mod>0.1f) {
													nx=nx/mod;
													ny=ny/mod;
													nz=nz/mod;
													pcorrecto=true;
													if(!poli.ocultaizq){
														nx=-nx;
														ny=-ny;
														nz=-nz; }
													p.unit[0]=nx;
													p.unit[1]=ny;
													p.unit[2]=nz;
													// After the points change, a quad whose normal is
													// within a dot product of 0.999 of the stored
													// reference is marked coplanar, and it later copies
													// that normal instead of recomputing.
													if(poli.cambiopts){
														if(unit!=null){
															p.coplanario=nx*unit[0]+ny*unit[1]+nz*unit[2]>=0.999f; }
														else{
															p.coplanario=false;
															if(npol==1) unit=p.unit; } }
													else{
														if(npol==1) unit=p.unit; }
													break;
													}
												}
											break;
											}
										}
									}
								else{ //coplanario: copia la normal
									p.unit[0]=unit[0];
									p.unit[1]=unit[1];
									p.unit[2]=unit[2];
									pcorrecto=true;
									}
								if(pcorrecto){
									// Quads whose projected bounds lie wholly off-screen, or which
									// lie wholly behind the back plane, are dropped.
									if(!(p.xpmax<=0 || p.ypmax<=0 || p.xpmin>=an)){
										if(!(p.ypmin>=al || p.zmax<=ver2)){
											// A quad crossing the back plane is cut into a new
											// Poligono of at most 5 points, since one plane can
											// cut at most one corner off a quad. Points on the cut
											// get the plane's fixed projection factor.
											if(p.zmin<ver2){ //corta con el plano trasero
												corte=new Poligono(p.grafico, p.pol, 5);
												corte.unit=p.unit;
												roj=0; //puntos del corte.
												if(p.zz[3]>=ver2) {fuera=false; corte.xp[0]=p.xp[3]; corte.yp[0]=p.yp[3]; corte.xx[0]=p.xx[3]; corte.yy[0]=p.yy[3]; corte.zz[0]=p.zz[3]; corte.cortes[0]=p.cortes[3]; corte.lineas[0]=p.lineas[3]; roj++;}
												else fuera=true;
												int i0p=3;
										 		for(int ip1=0; ip1<4; ip1++){
													if(fuera!=(p.zz[ip1]<ver2)){
														fuera=!fuera;
														if(fuera && p.zz[i0p]>ver2 || !fuera && p.zz[ip1]>ver2){
															float k=(p.zz[i0p]-ver2)/(p.zz[i0p]-p.zz[ip1]);
															corte.zz[roj]=ver2;
															corte.xx[roj]=p.xx[i0p]+k*(p.xx[ip1]-p.xx[i0p]);
															corte.yy[roj]=p.yy[i0p]+k*(p.yy[ip1]-p.yy[i0p]);
															k=ver2/((float)dc.obs+ver2);
															corte.xp[roj]=corte.xx[roj]+k*(dc.xhor-corte.xx[roj]);
															corte.yp[roj]=corte.yy[roj]+k*(dc.yhor-corte.yy[roj]);
															if(fuera) {corte.cortes[roj]=true;}
															else {corte.cortes[roj]=p.cortes[i0p]; corte.lineas[roj]=p.lineas[i0p];}
															roj++;
															}
														}
													if(!fuera && roj<5){
														corte.xp[roj]=p.xp[ip1];
														corte.yp[roj]=p.yp[ip1];
														corte.xx[roj]=p.xx[ip1];
														corte.yy[roj]=p.yy[ip1];
														corte.zz[roj]=p.zz[ip1];
														corte.cortes[roj]=p.cortes[ip1];
														corte.lineas[roj]=p.lineas[ip1];
														roj++; }
													i0p=ip1;
													}
												p=corte;
												p.npuntos=roj;
												// Bounds are recomputed because the cut replaces
												// both screen and depth extremes.
												p.xpmin=p.xp[0]; p.xpmax=p.xp[0]; p.ypmin=p.yp[0]; p.ypmax=p.yp[0]; p.zmin=p.zz[0]; p.zmax=p.zz[0];
												for(i0p=1; i0p<p.npuntos; i0p++) {
													if(p.xp[i0p]<p.xpmin) p.xpmin=p.xp[i0p]; 
													else if(p.xp[i0p]>p.xpmax) p.xpmax=p.xp[i0p];  
													if(p.yp[i0p]<p.ypmin) p.ypmin=p.yp[i0p]; 
													else if(p.yp[i0p]>p.ypmax) p.ypmax=p.yp[i0p]; 
													if(p.zz[i0p]<p.zmin) p.zmin=p.zz[i0p]; 
													else if(p.zz[i0p]>p.zmax) p.zmax=p.zz[i0p]; }
												}
											}
										else pcorrecto=false; }
									else pcorrecto=false;
									//si está de cara al observador lo inserta ordenado por zmax (búsqueda binaria)
									if(pcorrecto && ((dc.xhor-p.xx[0])*p.unit[0]+(dc.yhor-p.yy[0])*p.unit[1]-(dc.obs+p.zz[0])*p.unit[2])>0){
										int i0p=0;
										int ip1=temp.size();
										p.swap=false;
										p.siguiente=null;
										while(i0p<ip1) {
											roj=i0p+((ip1-i0p)>>1);
											if(p.zmax>((Poligono)temp.elementAt(roj)).zmax) i0p=roj+1; else ip1=roj; }
										temp.insertElementAt(p, i0p);
										}
									}
								}
							// Change flags are cleared only after all quads of this mesh were
							// rebuilt.
							if(conlinea) {poli.cambialin=false;}
							poli.cambiopts=false;	
							}
						}
					}
				}
			}

		//resuelve solapamientos entre polígonos y los pinta del más lejano al más cercano
		ip=temp.size()-1;
		// The queue is emptied before painting, so the next pass starts collecting anew.
		graficos3d.removeAllElements();
		// Painting starts at the largest zmax and moves down the list. siguiente chains record the
		// order forced by swaps, and imin is the lowest slot disturbed by a swap.
		while(ip>-1) {
			Poligono p=(Poligono)temp.elementAt(ip);
			int iq=ip;
			buscar: while(iq>0) {
				iq--;
				Poligono q=(Poligono)temp.elementAt(iq);
				// Only a q whose depth range reaches p's and whose screen bounds overlap p's can
				// conflict. Since temp is sorted, the first q that fails the depth test ends the
				// search unless swaps have reordered slots at or above imin.
				if(p.zmin<q.zmax) {
					pcorrecto=true;
					if(p.xpmin<q.xpmax && p.xpmax>q.xpmin && p.ypmin<q.ypmax && p.ypmax>q.ypmin){
						// The conflict is examined further only if some vertex of p lies more than
						// 0.5 on the positive side of q's plane and some vertex of q lies more
						// than 0.5 on the negative side of p's plane.
						for(int ip1=0; ip1<p.npuntos; ip1++) {
							float dp1=q.unit[0]*(p.xx[ip1]-q.xx[0])+q.unit[1]*(p.yy[ip1]-q.yy[0])+q.unit[2]*(p.zz[ip1]-q.zz[0]);
							if(dp1>0.5f) { 
								for(int iq1=0; iq1<q.npuntos; iq1++) {
									float dq1=p.unit[0]*(q.xx[iq1]-p.xx[0])+p.unit[1]*(q.yy[iq1]-p.yy[0])+p.unit[2]*(q.zz[iq1]-p.zz[0]);
									if(dq1<-0.5f) {
										boolean calculacortes=true;
										pencima=true;
										int i1p=ip1;
										qencerrado=true;
										haycorte=false;
										fuera=false;
										pcortado=false;
										qfuera=true;
										float xp1=p.xp[ip1]; 
										float yp1=p.yp[ip1];
										boolean cortevalido=false;
										vale=false;
										cruz=false;
										// Walks p's edges from that vertex. Where an edge crosses
										// q's plane, the crossing is projected to the screen (and
										// stored in cortes0/cortes1 once q was swapped), and each
										// edge piece on the positive side is tested for overlap
										// with q on screen.
										while(true) {
											if(pencima || haycorte){
												xp0=xp1; yp0=yp1; }
											if(pcortado) {
												if(!haycorte) {i1p++; if(i1p>=p.npuntos) i1p=0;}
												else haycorte=false;
												xp1=p.xp[i1p];
												yp1=p.yp[i1p]; }
											else{
												int i0p=i1p; 
												i1p++;
												if(i1p>=p.npuntos) i1p=0;
												dp0=dp1;
												dp1=q.unit[0]*(p.xx[i1p]-q.xx[0])+q.unit[1]*(p.yy[i1p]-q.yy[0])+q.unit[2]*(p.zz[i1p]-q.zz[0]);
												// Linear interpolation finds the crossing: k =
												// dp0/(dp0-dp1). With dp0 2 and dp1 -6, k is 0.25
												// along the edge.
												if(pencima==(dp1<0)){ //la arista de p cruza el plano de q
													pencima=!pencima;
													haycorte=true;
													float k=dp0/(dp0-dp1);
													xp1=p.xx[i0p]+k*(p.xx[i1p]-p.xx[i0p]);
													yp1=p.yy[i0p]+k*(p.yy[i1p]-p.yy[i0p]); 
													k=p.zz[i0p]+k*(p.zz[i1p]-p.zz[i0p]);
													if(q.swap) {
														if(pencima){
															ic1=i0p;
															cortes1[2]=xp1; cortes1[3]=yp1; cortes1[4]=k; }
														else{
															ic0=i0p; 
															cortes0[2]=xp1; cortes0[3]=yp1; cortes0[4]=k; } }
													k=k/(dc.obs+k);
													xp1=xp1+k*(dc.xhor-xp1);
													yp1=yp1+k*(dc.yhor-yp1);
													if(pencima) {calculacortes=true; pcortado=true; if(q.swap) {cortes1[0]=xp1; cortes1[1]=yp1;}}
													else{
														calculacortes=true; 
														if(dp1<-0.5f) cortevalido=true;
														if(q.swap) {cortes0[0]=xp1; cortes0[1]=yp1;}
														}
													}
												else {
													haycorte=false;
													if(!pencima) {
														calculacortes=false;
														if(!cortevalido && dp1<-0.5f) cortevalido=true; }
													else{
														xp1=p.xp[i1p]; yp1=p.yp[i1p];
														calculacortes=true;
														}
													}
												}
											if(calculacortes){
												if(!pcorrecto){
													if(!pcortado && (!pencima || i1p!=ip1)) continue;
													}
												else{ //comprueba en pantalla si la arista de p solapa a q
													vale=false;
													cruz=false;
													fuera=false;
													qfuera=true;
													float x01, y01;
													if(p.pol.ocultaizq) {x01=yp1-yp0; y01=xp0-xp1;}
													else {x01=yp0-yp1; y01=xp1-xp0;}
													int i1q=0;
													if(!(Math.abs(x01)<0.5f) || !(Math.abs(y01)<0.5f)){
														float dq0=(float)Math.sqrt(x01*x01+y01*y01);
														x01=x01/dq0;
														y01=y01/dq0;
														ver=-1;
														while(true){
															dq0=x01*(q.xp[i1q]-xp0)+y01*(q.yp[i1q]-yp0);
															if(!vale){
																if(Math.abs(dq0)>0.5f){
																	vale=true;
																	fuera=dq0<0;
																	if(fuera) qencerrado=false; else qfuera=false;
																	}
																i1q++;
																if(i1q>=q.npuntos) break;
																}
															else{
																if(fuera!=(dq0<0)){
																	if(!cruz && !(Math.abs(dq0)>0.5f)){
																		if(ver<0) ver=i1q;
																		}
																	else{
																		fuera=!fuera;
																		if(!cruz) {if(ver<0) ver=i1q;}
																		else ver=i1q;
																		i0q=ver-1;
																		if(i0q<0) i0q=q.npuntos-1;
																		if(fuera) qencerrado=false; else qfuera=false;
																		float x10, y10;
																		if(q.pol.ocultaizq) {x10=q.yp[ver]-q.yp[i0q]; y10=q.xp[i0q]-q.xp[ver];}
																		else {x10=q.yp[i0q]-q.yp[ver]; y10=q.xp[ver]-q.xp[i0q];}
																		float d0q=(float)Math.sqrt(x10*x10+y10*y10);
																		x10=x10/d0q;
																		y10=y10/d0q;
																		d0q=x10*(xp0-q.xp[i0q])+y10*(yp0-q.yp[i0q]);
																		float d1q=x10*(xp1-q.xp[i0q])+y10*(yp1-q.yp[i0q]);
																		if(!(d0q>0.5f)){
																			if(d1q>0.5f) {pcorrecto=false; qfuera=false;}
																			break;
																			}
																		if(cruz || d1q<0.5f) {pcorrecto=false; qfuera=false; break;}
																		cruz=true;
																		}
																	}
																else if(!cruz && ver>-1) break;
																i1q++;
																if(i1q>=q.npuntos){
																	if(cruz) {i1q=0; continue;}
																	break;
																	}
																}
															}
														}
													else qfuera=false;
													if(!qfuera){
														if(!pcorrecto){
															if(q.swap && !pcortado && (!pencima || i1p!=ip1)) continue;
															}
														else{
															if(haycorte || i1p!=ip1) continue;
															if(qencerrado) pcorrecto=false;
															}
														}
													}
												if(!pcorrecto){
													// First conflict with this q: p takes q's slot, q
													// moves to the end to be examined next, and
													// q.siguiente points to p so p is painted right
													// after it.
													if(!q.swap){ //intercambia p y q
														if(p.sincorte){
															for(corte=p; corte!=null && corte.sincorte; corte=corte.siguiente) corte.sincorte=false; }
														temp.removeElementAt(ip);
														p.swap=true;
														temp.setElementAt(p, iq);
														temp.addElement(q);
														q.siguiente=p;
														p=q;
														ip=temp.size()-1;
														if(iq<imin) imin=iq;
														iq=ip;
														}
													else{ //ya intercambiados: se corta uno de los dos por el plano del otro
														corte=null;
														corte1=null;
														corte2=null;
														if(!pcortado || !cortevalido){
															pcortado=false;
															cortevalido=false;
															boolean qdebajo=true;
															float dq0=0;
															int i1q=iq1;
															corte=q;
															float xc=0, yc=0;
															while(true){
																dq0=dq1;
																i0q=i1q;
																i1q++;
																if(i1q>=q.npuntos) i1q=0;
																if(qdebajo && i1q==iq1) {corte=null; break;}
																dq1=p.unit[0]*(q.xx[i1q]-p.xx[0])+p.unit[1]*(q.yy[i1q]-p.yy[0])+p.unit[2]*(q.zz[i1q]-p.zz[0]);
																if(qdebajo==(dq1>0)){ //la arista de q cruza el plano de p
																	qdebajo=!qdebajo;
																	float k=dq0/(dq0-dq1);
																	xc=q.xx[i0q]+k*(q.xx[i1q]-q.xx[i0q]);
																	yc=q.yy[i0q]+k*(q.yy[i1q]-q.yy[i0q]); 
																	k=q.zz[i0q]+k*(q.zz[i1q]-q.zz[i0q]);
																	if(qdebajo) {cortes1[2]=xc; cortes1[3]=yc; cortes1[4]=k; ic1=i0q;}
																	else {cortes0[2]=xc; cortes0[3]=yc; cortes0[4]=k; ic0=i0q;}
																	k=k/(dc.obs+k);
																	xc=xc+k*(dc.xhor-xc);
																	yc=yc+k*(dc.yhor-yc);
																	if(qdebajo) {cortes1[0]=xc; cortes1[1]=yc; if(!cortevalido) corte=null; break;}
																	cortes0[0]=xc; cortes0[1]=yc;
																	if(dq1>0.5f) cortevalido=true;
																	}
																else if(!qdebajo && !cortevalido && dq1>0.5f) cortevalido=true;
																}
															}
														else corte=p;
														if(corte!=null){ //divide corte en corte1 y corte2
															int len1, len2;
															// corte1 runs from the cortes0 point through the
															// vertices after ic0 up to ic1, then to the cortes1
															// point; corte2 covers the rest. With 4 points, ic0
															// 0 and ic1 2, both pieces have 4 points.
															if(ic1>ic0) {len1=ic1-ic0+2; len2=ic0+corte.npuntos-ic1+2;}
															else {len1=ic1+corte.npuntos-ic0+2; len2=ic0-ic1+2;}
															corte2=new Poligono(corte.grafico, corte.pol, len2);
															corte1=new Poligono(corte.grafico, corte.pol, len1);
															corte1.unit=corte.unit;
															corte2.unit=corte.unit;
															int ic=ic0;
															int ij=0;
															corte1.xp[0]=cortes0[0]; corte1.yp[0]=cortes0[1];
															corte1.xx[0]=cortes0[2]; corte1.yy[0]=cortes0[3]; corte1.zz[0]=cortes0[4];
															corte1.cortes[0]=corte.cortes[ic0]; corte1.lineas[0]=corte.lineas[ic0];
															while(ic!=ic1){
																ic++;
																if(ic>=corte.npuntos) ic=0;
																ij++;
																corte1.xp[ij]=corte.xp[ic];
																corte1.yp[ij]=corte.yp[ic];
																corte1.xx[ij]=corte.xx[ic];
																corte1.yy[ij]=corte.yy[ic];
																corte1.zz[ij]=corte.zz[ic];
																corte1.cortes[ij]=corte.cortes[ic];
																corte1.lineas[ij]=corte.lineas[ic]; }
															ij++;
															// The closing edge of each piece lies on the cut, so
															// cortes marks it and no outline is drawn along the
															// seam.
															corte1.cortes[ij]=true;
															corte1.xp[ij]=cortes1[0]; corte1.yp[ij]=cortes1[1];
															corte1.xx[ij]=cortes1[2]; corte1.yy[ij]=cortes1[3]; corte1.zz[ij]=cortes1[4];
															
															corte2.xp[0]=cortes1[0]; corte2.yp[0]=cortes1[1];
															corte2.xx[0]=cortes1[2]; corte2.yy[0]=cortes1[3]; corte2.zz[0]=cortes1[4];
															corte2.cortes[0]=corte.cortes[ic1]; corte2.lineas[0]=corte.lineas[ic1];
															ij=0;
															while(ic!=ic0){
																ic++;
																if(ic>=corte.npuntos) ic=0;
																ij++;
																corte2.xp[ij]=corte.xp[ic]; corte2.yp[ij]=corte.yp[ic];
																corte2.xx[ij]=corte.xx[ic]; corte2.yy[ij]=corte.yy[ic]; corte2.zz[ij]=corte.zz[ic];
																corte2.cortes[ij]=corte.cortes[ic]; corte2.lineas[ij]=corte.lineas[ic]; }
															ij++;
															corte2.xp[ij]=cortes0[0]; corte2.yp[ij]=cortes0[1];
															corte2.xx[ij]=cortes0[2]; corte2.yy[ij]=cortes0[3]; corte2.zz[ij]=cortes0[4];
															corte2.cortes[ij]=true;
															for(ic=0; ic<corte1.npuntos; ic++) {
																if(corte1.xp[ic]<corte1.xpmin) corte1.xpmin=corte1.xp[ic]; 
																if(corte1.yp[ic]<corte1.ypmin) corte1.ypmin=corte1.yp[ic];
																if(corte1.xp[ic]>corte1.xpmax) corte1.xpmax=corte1.xp[ic]; 
																if(corte1.yp[ic]>corte1.ypmax) corte1.ypmax=corte1.yp[ic]; 
																if(corte1.zz[ic]<corte1.zmin) corte1.zmin=corte1.zz[ic]; 
																if(corte1.zz[ic]>corte1.zmax) corte1.zmax=corte1.zz[ic]; }
															for(ic=0; ic<corte2.npuntos; ic++) {
																if(corte2.xp[ic]<corte2.xpmin) corte2.xpmin=corte2.xp[ic];
																if(corte2.yp[ic]<corte2.ypmin) corte2.ypmin=corte2.yp[ic];
																if(corte2.xp[ic]>corte2.xpmax) corte2.xpmax=corte2.xp[ic]; 
																if(corte2.yp[ic]>corte2.ypmax) corte2.ypmax=corte2.yp[ic]; 
																if(corte2.zz[ic]<corte2.zmin) corte2.zmin=corte2.zz[ic]; 
																if(corte2.zz[ic]>corte2.zmax) corte2.zmax=corte2.zz[ic]; }

															// p's pieces replace p: corte1 and corte2 take q's
															// old area and q moves to the end, with the chain
															// rewired so painting runs corte1, q, corte2.
															if(pcortado){ //se ha cortado p
																if(p.sincorte){
																	for(corte=p; corte!=null && corte.sincorte; corte=corte.siguiente) corte.sincorte=false; }
																temp.removeElementAt(ip); 
																temp.setElementAt(corte2, iq);
																corte2.swap=true;
																temp.insertElementAt(corte1, iq);
																temp.addElement(q);
																for(corte=p; corte.siguiente!=q; corte=corte.siguiente) {}
																corte.siguiente=q.siguiente;
																corte1.siguiente=q;
																q.siguiente=corte2;
																corte2.siguiente=p.siguiente;
																p=corte1;
																ip=iq; }
															else{ //se ha cortado q
																if(p.sincorte){
																	for(corte=p; corte!=null && corte.sincorte; corte=corte.siguiente) corte.sincorte=false; }
																temp.removeElementAt(ip); 
																temp.setElementAt(corte1, iq);
																temp.insertElementAt(p, iq);
																temp.addElement(corte2);
																p.swap=true; corte1.swap=true;
																for(corte=p; corte.siguiente!=q; corte=corte.siguiente) {}
																corte.siguiente=corte1;
																corte1.siguiente=q.siguiente;
																corte2.siguiente=p;
																p=corte2;
																ip=temp.size()-1;
																iq=ip; }
															}
														else if(!q.sincorte) {
															q.sincorte=true;
															temp.removeElementAt(ip); 
															temp.setElementAt(p, iq);
															temp.addElement(q); 
															p.swap=true;
															ip=temp.size()-1;
															iq=ip;
															for(corte=p; corte.siguiente!=q; corte=corte.siguiente) {}
															corte.siguiente=q.siguiente;
															q.siguiente=p;
															p=q; }
														else{
															pcorrecto=true;
															for(corte=p; corte!=null && corte.sincorte; corte=corte.siguiente) corte.sincorte=false; }
														}
													}
												continue buscar;
												}
											}
										}
									}
								break;
								}
							}
						}
					continue;
					}
				if(iq<imin) break;
				}
			// p has no remaining conflict and is painted now; painting clears the sincorte marks
			// along its chain.
			temp.removeElementAt(ip); //se pinta p
				
			poli=p.pol;
			if(p.sincorte){
				for(corte=p; corte!=null && corte.sincorte; corte=corte.siguiente) corte.sincorte=false; }
				
			if(poli.alpha>0){
				roj=poli.relle.getRed();
				ver=poli.relle.getGreen();
				azu=poli.relle.getBlue();
				// Shading scales the fill by how squarely the quad faces the screen. Fill (200,
				// 100, 50) with |nz| 0.6 gives (120, 60, 30).
				float dp1=Math.abs(p.unit[2]); //sombreado según la orientación
				roj=(int)(dp1*roj);
				ver=(int)(dp1*ver);
				azu=(int)(dp1*azu);
				g2.setColor(new Color(roj, ver, azu));
				if(xx.length!=p.npuntos){
					xx=new int[p.npuntos];
					yy=new int[p.npuntos];
					}
				for(int i=0; i<p.npuntos; i++){
					xx[i]=(int)(p.xp[i]+0.5f);
					yy[i]=(int)(p.yp[i]+0.5f);
					}				
		 		Polygon poligono=new Polygon(xx, yy, p.npuntos);
				g2.fillPolygon(poligono);
		 		boolean conlinea=!poli.lin.equals(poli.gradien);
		 		int ult=p.npuntos-1;
				// Edges get the gradien outline unless they are cut seams, or unless they are
				// drawn in the line colour instead.
				if(!poli.gradien.equals(poli.relle)) {
					g2.setColor(poli.gradien);
					if(!p.cortes[ult] && (!conlinea || !p.lineas[ult])) g2.drawLine(xx[ult], yy[ult], xx[0], yy[0]);
					for(int i=0; i<ult; i++){
						if(!p.cortes[i] && (!conlinea || !p.lineas[i])) g2.drawLine(xx[i], yy[i], xx[i+1], yy[i+1]);
						}
					}
				if(conlinea) {
					g2.setColor(poli.lin);
					if(p.lineas[ult]) g2.drawLine(xx[ult], yy[ult], xx[0], yy[0]);
					for(int i=0; i<ult; i++){
						if(p.lineas[i]) g2.drawLine(xx[i], yy[i], xx[i+1], yy[i+1]);
						}
					}
				// Even-odd crossing test, as in contenido. Once any quad of the mesh is hit, later
				// quads are not tested.
				if(!poli.ratonEncima){ //comprueba si el ratón está dentro del polígono
					int x0=xx[p.npuntos-1], y0=yy[p.npuntos-1], x1=0, y1=0, cortes=0;
					boolean encima0=(y0<=dc.yraton);
					boolean encima1=false;
					boolean calcular=false;
					for(int i=0; i<p.npuntos; i++) {
						x1=xx[i];
						y1=yy[i];
						encima1=(y1<=dc.yraton);
						if (encima1!=encima0){
							calcular=false;
							if (x0>dc.xraton){
								if(x1>dc.xraton) cortes++; else calcular=true; }
							else if(x1>dc.xraton) calcular=true;
							if(calcular){
								if((x1-(x1-x0)*(y1-dc.yraton)/(y1-y0))>dc.xraton) cortes++; }}
						x0=x1;
						y0=y1;
						encima0=encima1; }
					poli.ratonEncima=cortes%2==1;}	
				if(!poli.pulsado) poli.pulsado=poli.ratonEncima&&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
				}
			// Without a chain the next polygon is the current end of temp and imin resets.
			// Otherwise painting jumps to the slot holding p.siguiente.
			if(p.siguiente==null) {ip=temp.size()-1; imin=Integer.MAX_VALUE; }
			else
				{
				if(ip==imin) while(!((Poligono)temp.elementAt(imin)).swap) imin++;
				p=p.siguiente;
				ip=temp.lastIndexOf(p);
				} 
			}
				
		// true marks the 3D call; these polylines use the points perspectiva projected during the
		// first phase.
		for(int i=0; i<nomallas.size(); i++) pintapoli(g2, (Polilinea)nomallas.elementAt(i), true); //pinta las polilíneas que no son mallas
}

/**
* Dibuja la polilínea pol a partir de sus puntos ya calculados en pantalla (xp, yp) y actualiza ratonEncima y pulsado.
*/

	void pintapoli(Graphics g2, Polilinea pol, boolean tresd){
		// Builds Polygons from the cached screen points, split into pieces where saltos is true,
		// and inserts curves where curvas marks a control point. Pieces are drawn as open lines
		// (7) or closed outlines (8), or merged into a single fill (9). Hover and press flags are
		// recomputed from scratch.
		int xxx=0, yyy=0, curva=-1;
		float x1=0, y1=0, x2=0, y2=0, x0=0, y0=0;
		Polygon poli=new Polygon(), relleno=new Polygon();
		int [] xpol, ypol;
		Vector reserva=new Vector(1, 1);
		// For meshes the curve logic is skipped and points are joined straight.
		boolean finpol=false, esmalla=pol.tipo==7 && pol.npgen>-1;

		pol.ratonEncima=false; 
		pol.pulsado=false;
		g2.setColor(pol.lin);
	
		for(int j=0; j<pol.saltos.size(); j++) {
			// A true entry in saltos ends the current piece after point j is added, provided the
			// piece already has points.
			finpol=((Boolean)pol.saltos.elementAt(j)).booleanValue() && poli.npoints>0;
			if(!esmalla) //solo en caso que no sea una malla
			{
			// curvas[j+1] true makes point j a curve start and point j+1 its control point, which
			// is never added itself. At the next point, curvapol fills in 9 intermediate points
			// before that end point is added.
			if(curva==1) {
				curva=-1;
				curvapol(x1, y1, x2, y2, pol.xp[j], pol.yp[j], poli); }
			if(j+1<pol.xp.length) {
					if(((Boolean)pol.curvas.elementAt(j+1)).booleanValue()) {
						curva=0;
						x1=pol.xp[j];
						y1=pol.yp[j];}	
					else if(curva==0){
							curva=1;
							x2=pol.xp[j];
							y2=pol.yp[j];}}
			else if (curva==0) {
				curva=1;
				x2=pol.xp[j];
				y2=pol.yp[j];} }
			if(curva<1){
				if(poli.npoints==0) {
					x0=pol.xp[j];
					y0=pol.yp[j];
					}
				poli.addPoint((int)(pol.xp[j]+0.5f), (int)(pol.yp[j]+0.5f));
				}
			
			// A curve still open when its piece ends is closed back to the piece's first point.
			if(finpol || j+1==pol.xp.length) {
				if(curva==1){
					curva=-1;
					curvapol(x1, y1, x2, y2, x0, y0, poli);
					}
				// Fill pieces are appended to one polygon. After the first piece, each one adds a
				// return from its first point to the first piece's last point, so all pieces join
				// into a single outline.
				if(pol.tipo==9) { //relleno: se acumulan los tramos en un único polígono
					xpol=poli.xpoints; ypol=poli.ypoints;
					for(int q=0; q<poli.npoints; q++) {
						relleno.addPoint(xpol[q], ypol[q]);
						}
					if(reserva.size()==0){
						xxx=xpol[poli.npoints-1];
						yyy=ypol[poli.npoints-1];
						}
					else {
						relleno.addPoint(xpol[0], ypol[0]);
						relleno.addPoint(xxx, yyy);
						}
					reserva.addElement(poli);
					}	
				else {
					if(pol.tipo==8) g2.drawPolygon(poli); //polígono cerrado
					else {
						xpol=poli.xpoints; ypol=poli.ypoints;
						for(int q=1; q<poli.npoints; q++) g2.drawLine(xpol[q-1], ypol[q-1], xpol[q], ypol[q]);
						}
					// Hover is taken from the first piece that contains the mouse; later pieces
					// cannot clear it.
					if(!pol.ratonEncima) pol.ratonEncima=poli.contains(dc.xraton, dc.yraton);
					if(!pol.pulsado) pol.pulsado=pol.ratonEncima&&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
					}
				poli=new Polygon();
				}}
			// The merged fill decides hover and press, replacing any earlier result; each piece is
			// outlined separately when the line colour differs from the fill.
			if(reserva.size()>0){ //pinta el relleno.
				g2.setColor(pol.relle);
				g2.fillPolygon(relleno);
				pol.ratonEncima=relleno.contains(dc.xraton, dc.yraton);
				pol.pulsado=pol.ratonEncima&&(dc.ratonIzqPulsado || dc.ratonDerPulsado);
				if(!pol.lin.equals(pol.relle)){
					g2.setColor(pol.lin);
					for(int q=0; q<reserva.size(); q++) g2.drawPolygon((Polygon)reserva.elementAt(q));
					}
				}
	}

	/**
	* Añade a poli los puntos de la curva entre (x1, y1) y (xx, yy) con punto de control (x2, y2).
	*/

void curvapol(float x1, float y1, float x2, float y2, float xx, float yy, Polygon poli) {
	// Points are taken on the arc tangent to both legs at x1 and xx. With x1 (0, 1), control (0,
	// 0) and end (1, 0), angle a gives (1-cos a, 1-sin a); at 45° that is about (0.29, 0.29).
	float xa, ya, xb, yb, xf, yf, x23y21, x21y23, x21, y21;
	double ang=0, incr=Math.PI/20;
	float x23=x2-xx;
	float y23=y2-yy;
	x21=x2-x1;
	y21=y2-y1;
	float y21y23=y21*y23;
	x23y21=x23*y21;
	x21y23=x21*y23;
	float x23x21=x23*x21;
	// Angles run from π/20 to 9π/20, so the 9 added points exclude both endpoints, which the
	// caller adds.
	for(int i=1; i<10; i++) {
		ang=incr*i;
		xa=x1+x21*(float)Math.sin(ang);
		ya=y1+y21*(float)Math.sin(ang);
		xb=xx+x23*(float)Math.cos(ang);
		yb=yy+y23*(float)Math.cos(ang);
		// When the two legs are parallel the intersection is undefined, and the point on the first
		// leg is used instead.
		if(x23y21!=x21y23) { //intersección de las rectas por a y por b
			xf=((ya-yb)*x23x21+xb*x23y21-xa*x21y23)/(x23y21-x21y23);
			yf=((xb-xa)*y21y23+ya*x23y21-yb*x21y23)/(x23y21-x21y23);
			}
		else {xf=xa; yf=ya; }
		poli.addPoint((int)(xf+0.5f), (int)(yf+0.5f));
		}
	}

/**
* Devuelve el rectángulo de recorte en pantalla (x, y, ancho, alto) del Rectangular rec.
*/

int [] dameRecorte(Grafico gra, Rectangular rec) {
			// Only the start corner passes through the transformation. Width and height are merely
			// scaled, so the clip stays axis-aligned: width 50, escala 2 and tr[3] 1.5 give a
			// width of 150.
			int [] pol=new int[4];
			float []tr, xy;
			xy=new float[]{rec.x0, rec.y0};
			floatDib(gra, rec.transformacion, xy, 1, rec.xRel, rec.yRel);
			pol[0]=(int)xy[0]; 
			pol[1]=(int)xy[1];
			if(rec.transformacion>-1) tr=((Transformacion)gra.elementos.elementAt(rec.transformacion)).tr;
			else tr=gra.trans;
			pol[2]=(int)(rec.ancho*escala*tr[3]+0.5f);
			pol[3]=(int)(rec.alto*escala*tr[4]+0.5f);
			
			return pol;
		}

/**
* Convierte en el propio xy los nPuntos (x, y) a coordenadas de pantalla, según la transformación indicada (la del gráfico si indTr es -1), la escala y el desplazamiento.
*/

void floatDib(Grafico gra, int indTr, float [] xy, int nPuntos, float xRel, float yRel){
			float [] tr;
			float xf, yf, xf1;
			// An index of -1 selects the graphic's own transformation; any other value is an
			// element index that must hold a Transformacion.
			if(indTr==-1) tr=gra.trans;
			else tr=((Transformacion)gra.elementos.elementAt(indTr)).tr;
			// Results overwrite the input pairs in place, so callers pass a fresh array each time.
			for(int i=0; i<2*nPuntos; i+=2){
			 	xf=xy[i]+xRel;
				yf=xy[i+1]+yRel;
				xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
				yf =tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);
				xy[i]=xf1*escala+dx;
				xy[i+1]=yf*escala+dy;
				}
			}

/**
* Como floatDib, pero devuelve las coordenadas redondeadas a enteros en dos arrays (x e y).
*/

int [][] entDib(Grafico gra, int indTr, float [] xy, int nPuntos, float xRel, float yRel){

	// Rounding by adding 0.5 and casting to int truncates toward zero, so negative coordinates
	// round up by a pixel.
	int [][] ret={new int[nPuntos], new int[nPuntos]};
			float [] tr;
			float xf, yf, xf1;
			if(indTr==-1) tr=gra.trans;
			else tr=((Transformacion)gra.elementos.elementAt(indTr)).tr;
			for(int i=0; i<2*nPuntos; i+=2){
			 	xf=xy[i]+xRel;
				yf=xy[i+1]+yRel;
				xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
				yf =tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);
				ret[0][i/2]=(int)(xf1*escala+dx+0.5f);
				ret[1][i/2]=(int)(yf*escala+dy+0.5f);
				}
			return ret;
 			}

/**
* Indica si la posición del ratón está dentro del polígono de npuntos dado por pun.
*/

boolean contenido(int [][] pun, int npuntos){
		// Counts how many polygon edges cross a ray running right from the mouse; an odd count
		// means inside. For the square (0,0)-(10,10) and mouse (5,5), only the right side counts,
		// so the result is inside.
		int x1=0, y1=0, x0=pun[0][npuntos-1], y0=pun[1][npuntos-1], cortes=0;
		boolean encima0=(y0<=dc.yraton);
		boolean encima1=false, calcular=false;
		for(int i=0; i<npuntos; i++) {
			x1=pun[0][i];
			y1=pun[1][i];
			encima1=(y1<=dc.yraton);
			if (encima1!=encima0){
				calcular=false;
				if (x0>dc.xraton){
					if(x1>dc.xraton) cortes++; else calcular=true; }
				else if(x1>dc.xraton) calcular=true;
				if(calcular){
					// The division is safe here because the two endpoints lie on different sides
					// of the mouse row, so y1-y0 is never 0.
					if((x1-(x1-x0)*(y1-dc.yraton)/(y1-y0))>dc.xraton) cortes++; }}
			x0=x1;
			y0=y1;
			encima0=encima1; }
		return cortes%2==1;							
	}

/**
* Abre la ventana para que el usuario teclee el texto del campo tex, con texto como valor inicial.
*/

void pideTexto(String texto, Texto tex) {
	// A new entry window replaces any earlier one in dc.dametex, so the visibility check in dibuja
	// always looks at the latest window.
	dc.dametex=new DameTexto(ini, null, texto, false);
	dc.dametex.tex=tex;
	// Fixed 374×130 window placed slightly up and left of the mouse.
	dc.dametex.setBounds(new Rectangle(dc.xraton-30, dc.yraton-10,374,130)); //junto a la posición del ratón.
	dc.dametex.setResizable(false); 
	dc.dametex.setVisible(true);
    // The repaint ensures the host redraws once the window has been opened.
    if(ini!=null) ini.repaint();
    	else ini2.repaint();
	}

/**
* Devuelve el número formado por los nCifras dígitos de cad que terminan justo antes de la posición iFin.
*/

int dameNumero(int iFin, int nCifras, String cad) {
	// Reads digits right to left: iFin 4 and 3 digits on "a012" read '2', '1', '0' as 2 + 10 + 0 =
	// 12. The digits are not checked.
	int ret=0, factor=1;
	for(int i=0; i<nCifras; i++) {
			ret+=(cad.charAt(iFin-i-1)-'0')*factor;
			factor*=10; }
	return ret;
	}
}
