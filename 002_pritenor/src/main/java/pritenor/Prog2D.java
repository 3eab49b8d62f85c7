package pritenor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * Paints the components of one page: sub-pages recursively, 2D drawings element by element, and 3D
 * drawings in perspective after everything else. While painting it also sets each element's hover
 * and press flags from the mouse position in the panel's fields.
 */
public class Prog2D {
	/**
	 * Parallel to tiposCom: index i of both lists describes the same component.
	 */
	Vector componentes=new Vector<>();	// Parent page´s components.
	Vector tiposCom=new Vector<>();		// Parent page´s components´s IDs.
	Vector graficos3d=new Vector<>();	// Drawings to be painted in perspective.
	/**
	 * When set, cached polyline paths are rebuilt. It is cleared at the end of each dibuja.
	 */
	boolean cambiado=false;			// Value true: variable "componentes" changed.
	float dx=0,dy=0;				// Drawing displacements.
	float escala=1;					// Drawing scale.
	ProgPanel ini2=null;				// Program panel.
	ProgPanel dc;				// Common data, in the ProgPanel.
	/**
	 * Sized from the page for the offscreen image, and overwritten with the window size by
	 * pintaPerspectiva.
	 */
	int an=0,al=0;					// Canvas width and height.
	Image offI=null;				// Offscreen image.
	Graphics2D g2=null;	// Current drawing Graphics2D.
	ProgPagina pagina=null;				// Container page, instance of ProgPagina; null if main window, ProgPanel.
	int recorte[]=null;	// Drawing and element indexes of the image being captured; null if none.
	int xraton=0,yraton=0;	// Mouse position on this canvas.

	// Constructor.
	public Prog2D(Vector componentes, Vector tiposCom, ProgPagina pagina, ProgPanel ini2) {
		// dc is read from ini2 at every dibuja, not here, so it stays null until the first
		// paint.
		this.ini2 = ini2;	// Set program panel.
		this.componentes = componentes;	// Set parent page´s components.
		this.tiposCom = tiposCom;	// Set parent page´s components´s IDs.
		this.pagina = pagina;	// Set page.
	}

	// Paints components with Graphics2D in canvas, with given displacement and scale.
	void dibuja(Graphics2D gg2, float ddx, float ddy, float esc) {
		// Fixes common values or references.
		dc=ini2;	// Calls common data.
		xraton=dc.xraton;	// A page with its own canvas takes the mouse from where the canvas is drawn.
		yraton=dc.yraton;
		if(pagina!=null&&offI!=null) {
			xraton-=(int)(ddx+pagina.movX+0.5f);
			yraton-=(int)(ddy+pagina.movY+0.5f);
		}
		if(pagina!=null) {	// If current element displays a page, set values for it and for offscreen.
			escala=esc*pagina.escala;	// Set this page´s scale regarding global scale.
			if (offI!=null) {	// If page has its own offscreen canvas.
				// The page size uses the caller's scale without the page's own scale. The image is
				// recreated only when that size changes, and it is created through ini2.
				an=(int)(pagina.ancho*esc);
				al=(int)(pagina.alto*esc);
				if ((an!=offI.getWidth(ini2))||(al!=offI.getHeight(ini2)))	// If drawing area´s size has changed.
					offI=ini2.createImage(an,al);	// Create offscreen Image.
				g2=(Graphics2D)offI.getGraphics();	// Create offscreen Graphics2D.
				// The offscreen offsets leave out ddx and movX, because the finished image is
				// drawn at those offsets at the end.
				dx=pagina.dx*esc;	// Set this page´s displacement value in canvas´s X-axis.
				dy=pagina.dy*esc;	// Set this page´s displacement value in canvas´s Y-axis.
				if (!pagina.mantenerFondo) {	// If page does not keep its background, paint from canvas' background colour.
					g2.setColor(dc.fondo);	// Set canvas' background colour.
					g2.fillRect(0,0,an,al);	// Paint background.
				}
			}
			else {
				g2=gg2;	// Set Graphics2D.
				// Direct painting adds the parent's offset and the page's move to the page's own
				// scaled displacement.
				dx=ddx+pagina.movX+pagina.dx*esc;	// Set this page´s displacement value in canvas´s X-axis.
				dy=ddy+pagina.movY+pagina.dy*esc;	// Set this page´s displacement value in canvas´s Y-axis.
			}
			if(dc.ratonIzqPulsado||dc.ratonDerPulsado) {	// If mouse button pressed, keep the sequence simulation window in front.
				if(pagina.conVentana) {
					if(pagina.ventana.eje!=null && pagina.ventana.eje.sisec!=null && pagina.ventana.eje.sisec.isVisible())	// If its sequence simulation window is open.
						pagina.ventana.eje.sisec.setVisible(true);	// Set in foreground.
				}
				else {
					if(pagina.eje!=null && pagina.eje.sisec!=null && pagina.eje.sisec.isVisible())	// If its sequence simulation window is open.
						pagina.eje.sisec.setVisible(true);	// Set in foreground.
				}
			}
		}
		else {
			dx=ddx;
			dy=ddy;
			escala=esc;
			g2=gg2;	// Set Graphics2D.
			if(dc.ratonIzqPulsado||dc.ratonDerPulsado) {	// If mouse button pressed, keep the sequence simulation window in front.
				if(ini2.prog.eje!=null && ini2.prog.eje.sisec!=null && ini2.prog.eje.sisec.isVisible())	// If its sequence simulation window is open.
					ini2.prog.eje.sisec.setVisible(true);	// Set in foreground.
			}
		}
		int i,tp;
		ProgPagina pag;
		// The pass repeats while an image capture is pending. The first time an ProgImag with
		// dameRecorte is reached, its indexes are stored and the rest of this pass still goes to
		// the canvas. The next pass then paints every component into that image. Reaching the ProgImag
		// again clears the capture and ends the loop, so the components are painted twice in that
		// frame.
		do {
			if(recorte!=null) {	// If an image is being captured, paint into it.
				// The stored indexes must still point to a ProgGrafico in componentes and to an ProgImag
				// among its elements.
				ProgGrafico gra=(ProgGrafico)componentes.elementAt(recorte[0]);
				ProgImag im=(ProgImag)gra.elementos.elementAt(recorte[1]);
				// The capture size is rounded to the nearest pixel. For example, ancho 100 at
				// escala 1.5 gives 150.
				im.imagen=ini2.createImage((int)(im.ancho*escala+0.5f),(int)(im.alto*escala+0.5f));	// Create offscreen Image.
				g2=(Graphics2D)im.imagen.getGraphics();	// Create offscreen Graphics2D.
				float tr[];
				if(im.transformacion==-1)
					tr=gra.trans;
				else
					tr=((Transformacion)gra.elementos.elementAt(im.transformacion)).tr;
				g2.setColor(dc.fondo);
				// The background covers the image size times the transform's scales. The extra
				// pixel covers truncation.
				g2.fillRect(0,0,(int)(im.ancho*escala*tr[3])+1,(int)(im.alto*escala*tr[4])+1);
				float xy[]={im.x0,im.y0};
				// Maps the image's corner to screen coordinates. The canvas is then rotated back
				// and shifted so that this corner becomes the origin of the captured image, with
				// its axes along the image.
				floatDib(gra,im.transformacion,xy,1,im.xRel,im.yRel);
				g2.rotate(-tr[2]);
				g2.translate((int)(-xy[0]),(int)(-xy[1]));
			}
			ProgGrafico gra;
			int j;
			// Index of the element whose shape is in recort. The clip path is rebuilt only when an
			// element clips to a different index, and the cache is reset for each drawing.
			int indRecorte=-1;
			boolean recorta;
			boolean transp;
			Shape recort=null;
			for(i=0; i<componentes.size(); i++) {
				// Type 0 is a ProgGrafico. Any other type is a ProgPagina.
				tp=(Integer)tiposCom.elementAt(i);
				// Sub-pages share this graphics, offset and scale. A page with its own window is
				// painted elsewhere.
				if(tp!=0) {	// If sub-page, paint it unless it has its own window.
					pag=(ProgPagina)componentes.elementAt(i);
					if(!pag.conVentana)
						pag.prog2D.dibuja(g2,dx,dy,escala);
				}
				else {	// If drawing object, paint it.
					gra=(ProgGrafico)componentes.elementAt(i);
					if(gra.dibujable) {	// If drawing is enabled.
						if(!gra.tresD) {
							indRecorte=-1;
							if(gra.pagina==null) {
								gra.actualizaTrans(ini2.prog.componentes);		// Update transformations in real time.
							}
							else
								gra.actualizaTrans(gra.pagina.componentes);		// Update transformations in real time.
							for(j=0; j<gra.elementos.size(); j++) {	// Paint every element in current drawing object.
								// Element types as used below: under 6 is Rectangular (0-1
								// rectangle, 2-3 ellipse, 4-5 button), 6 sound, 7-9 polyline (9
								// filled), 10-11 text (11 text box), 12 image, 13 text area, 14-16
								// transformation markers.
								tp=(Integer)gra.tiposEle.elementAt(j);
								recorta=false;
								transp=false;
								if(tp<6) {	// If rectangular element type.
									Rectangular rec=(Rectangular)gra.elementos.elementAt(j);
									float x1=rec.x0+rec.ancho;
									float y1=rec.y0+rec.alto;
									// An element outside the current step that is not forced is
									// skipped. Its hover and press flags are cleared so that they
									// do not persist.
									if((!rec.fuerzaDibujo) && (!rec.pasos[gra.pasoAct])) {	// If rectangular out of drawing step.
										rec.ratonEncima=false;
										rec.pulsado=false;
									}
									else {
										// Transparency is skipped while printing. transp makes the
										// composite return to opaque after this element.
										if((rec.alpha<1f)&&(!dc.imprimiendo)) {
											transp=true;
											g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,rec.alpha));
										}
										// The hint is turned off afterwards, not restored to its
										// earlier value.
										if(rec.alias)
											g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
										// recorte is the index of another element of the same
										// drawing. A type under 10 clips to that element's shape:
										// under 4 it is built from a Rectangular, otherwise from a
										// Polilinea. Any other type clips to a text outline, and
										// texRecorte sets that clip itself.
										if(recorta=(rec.recorte!=-1)) {
											int tr=(Integer)gra.tiposEle.elementAt(rec.recorte);
											if(tr<10) {
												if(rec.recorte!=indRecorte) {
													if(tr<4)
														recort=damePath(gra,(Rectangular)gra.elementos.elementAt(rec.recorte),null);
													else
														recort=damePath(gra,null,(Polilinea)gra.elementos.elementAt(rec.recorte));
													indRecorte=rec.recorte;
												}
												g2.setClip(recort);
											}
											else
												recort=texRecorte(gra,(Texto)gra.elementos.elementAt(rec.recorte),g2);
										}
										if(tp<4) {	// If rectangle or ellipse.
											// Colour slots: 0-2 line RGB, 3-5 fill RGB, 6-8
											// gradient start RGB.
											Color linea=new Color(rec.color[0],rec.color[1],rec.color[2]);
											Color relleno=new Color(rec.color[3],rec.color[4],rec.color[5]);
											// The gradient runs from slots 6-8 at (xiG,yiG) to the
											// fill colour at (xfG,yfG), both mapped to the screen.
											// With a gradient the paint is never replaced by the
											// plain line or fill colour.
											if(rec.gradiente&&(!dc.imprimiendo)) {
												Color gradient=new Color(rec.color[6],rec.color[7],rec.color[8]);
												float xy[]={rec.xiG,rec.yiG,rec.xfG,rec.yfG};
												floatDib(gra,rec.transformacion,xy,2,rec.xRel,rec.yRel);
												GradientPaint gp=new GradientPaint(xy[0],xy[1],gradient,xy[2],xy[3],relleno);
												g2.setPaint(gp);
											}
											if(!rec.trazo)
												g2.setStroke(new BasicStroke(rec.grosor,BasicStroke.CAP_BUTT,rec.union));
											else
												g2.setStroke(new BasicStroke(rec.grosor,BasicStroke.CAP_BUTT,rec.union,rec.trazos[0],rec.trazos,0.0f));
											if (tp<2) {	// If straight sides.
												if (!rec.redondeado) {	// If straight corners.
													float xy[]={rec.x0,rec.y0,x1,rec.y0,x1,y1,rec.x0,y1};
													int ar[][]=entDib(gra,rec.transformacion,xy,4,rec.xRel,rec.yRel);
													Polygon pol=new Polygon(ar[0],ar[1],4);
													if(tp==0) {
														if(!rec.gradiente)
															g2.setPaint(linea);
														g2.drawPolygon(pol);
													}
													else {
														if(!rec.gradiente)
															g2.setPaint(relleno);
														g2.fillPolygon(pol);
														// The outline is drawn over the fill only when its
														// colour differs.
														if(!linea.equals(relleno)) {
															g2.setPaint(linea);
															g2.drawPolygon(pol);
														}
													}
													rec.ratonEncima=pol.contains(xraton,yraton);
													rec.pulsado=rec.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
												}
												else {
													GeneralPath pol=damePath(gra,rec,null);
													if(tp==0) {
														if(!rec.gradiente)
															g2.setPaint(linea);
														g2.draw(pol);
													}
													else {
														if(!rec.gradiente)
															g2.setPaint(relleno);
														g2.fill(pol);
														if(!linea.equals(relleno)) {
															g2.setPaint(linea);
															g2.draw(pol);
														}
													}
													rec.ratonEncima=pol.contains(xraton,yraton);
													rec.pulsado=rec.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
												}
											}
											else {
												GeneralPath pol=damePath(gra,rec,null);
												if(tp==2) {
													if(!rec.gradiente)
														g2.setPaint(linea);
													g2.draw(pol);
												}
												else {
													if(!rec.gradiente)
														g2.setPaint(relleno);
													g2.fill(pol);
													if(!linea.equals(relleno)) {
														g2.setPaint(linea);
														g2.draw(pol);
													}
												}
												rec.ratonEncima=pol.contains(xraton,yraton);
												rec.pulsado=rec.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
											}
										}
										else {	// If button.
											g2.setStroke(new BasicStroke(1f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
											// Lighter and darker bevel shades. Each channel is
											// multiplied by 1.2, capped at 255, or by 0.8. For
											// example, 200 gives 240 and 160, and 220 gives a
											// capped 255.
											Color claro=new Color(Math.min((int)(1.2f*rec.color[3]+0.5f),255),Math.min((int)(1.2f*rec.color[4]+0.5f),255),
													Math.min((int)(1.2f*rec.color[5]+0.5f),255));
											Color oscuro=new Color((int)(0.8f*rec.color[3]+0.5f),(int)(0.8f*rec.color[4]+0.5f),
													(int)(0.8f*rec.color[5]+0.5f));
											Color relleno=new Color(rec.color[3],rec.color[4],rec.color[5]);
											float xy[]={rec.x0,rec.y0,x1,rec.y0,x1,y1,rec.x0,y1};
											int ar[][]=entDib(gra,rec.transformacion,xy,4,rec.xRel,rec.yRel);
											Polygon fondo=new Polygon(ar[0],ar[1],4);
											xy=new float[]{rec.x0,rec.y0,x1,rec.y0,x1-rec.grosor,rec.y0+rec.grosor,rec.x0+rec.grosor,rec.y0+rec.grosor,
													rec.x0+rec.grosor,y1-rec.grosor,rec.x0,y1};
											ar=entDib(gra,rec.transformacion,xy,6,rec.xRel,rec.yRel);
											Polygon pol=new Polygon(ar[0],ar[1],6);
											// Hover is tested on the whole outer face before
											// painting, so a press changes the bevel colours in
											// the same frame.
											rec.ratonEncima=fondo.contains(xraton,yraton);
											rec.pulsado=rec.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
											// Type 4 looks raised when released (dark outer, light
											// upper-left) and sunk when pressed. Type 5 always
											// uses the pressed look.
											if(!(tp==4&&(!rec.pulsado)))	// Light outer border unless a released button of type 4.
												g2.setPaint(claro);
											else
												g2.setPaint(oscuro);
											g2.fillPolygon(fondo);
											if(!(tp==4&&(!rec.pulsado)))	// Inverse colour for the upper-left border.
												g2.setPaint(oscuro);
											else
												g2.setPaint(claro);
											g2.fillPolygon(pol);
											if(rec.gradiente&&(!dc.imprimiendo)) {
												Color gradient=new Color(rec.color[6],rec.color[7],rec.color[8]);
												xy=new float[]{rec.xiG,rec.yiG,rec.xfG,rec.yfG};
												floatDib(gra,rec.transformacion,xy,2,rec.xRel,rec.yRel);
												GradientPaint gp=new GradientPaint(xy[0],xy[1],gradient,xy[2],xy[3],relleno);
												g2.setPaint(gp);
											}
											else
												g2.setPaint(relleno);
											// Two diagonal seams in the fill colour join the
											// bevel's inner and outer corners. The inner face is
											// then filled inset by grosor.
											xy=new float[]{rec.x0+1,y1-1,rec.x0+rec.grosor,y1-rec.grosor,x1-1,rec.y0+1,x1-rec.grosor,rec.y0+rec.grosor};
											floatDib(gra,rec.transformacion,xy,4,rec.xRel,rec.yRel);
											g2.drawLine((int)(xy[0]+0.5f),(int)(xy[1]+0.5f),(int)(xy[2]+0.5f),(int)(xy[3]+0.5f));
											g2.drawLine((int)(xy[4]+0.5f),(int)(xy[5]+0.5f),(int)(xy[6]+0.5f),(int)(xy[7]+0.5f));
											xy=new float[]{rec.x0+rec.grosor,rec.y0+rec.grosor,x1-rec.grosor,rec.y0+rec.grosor,x1-rec.grosor,y1-rec.grosor,
													rec.x0+rec.grosor,y1-rec.grosor};
											ar=entDib(gra,rec.transformacion,xy,4,rec.xRel,rec.yRel);
											fondo=new Polygon(ar[0],ar[1],4);
											g2.fillPolygon(fondo);
										}
										if(rec.alias)
											g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
									}
								}
								else if(tp==6) {	// If sound.
									ProgSonido son=(ProgSonido)gra.elementos.elementAt(j);
									son.estuturno(gra.pasoAct);
								}
								else if(tp<10) {	// If polyline.
									Polilinea pol=(Polilinea)gra.elementos.elementAt(j);
									if((!pol.fuerzaDibujo) && (!pol.pasos[gra.pasoAct])) {
										pol.ratonEncima=false;
										pol.pulsado=false;
									}
									else {
										if((pol.alpha<1f)&&(!dc.imprimiendo)) {
											transp=true;
											g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,pol.alpha));
										}
										if(pol.alias)
											g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
										if(recorta=(pol.recorte!=-1)) {
											int tr=(Integer)gra.tiposEle.elementAt(pol.recorte);
											if(tr<10) {
												if(pol.recorte!=indRecorte) {
													if(tr<4)
														recort=damePath(gra,(Rectangular)gra.elementos.elementAt(pol.recorte),null);
													else
														recort=damePath(gra,null,(Polilinea)gra.elementos.elementAt(pol.recorte));
													indRecorte=pol.recorte;
												}
												g2.setClip(recort);
											}
											else
												recort=texRecorte(gra,(Texto)gra.elementos.elementAt(pol.recorte),g2);
										}
										GradientPaint gp=null;
										if(pol.gradiente&&(!dc.imprimiendo)) {
											float xy[]={pol.xiG,pol.yiG,pol.xfG,pol.yfG};
											floatDib(gra,pol.transformacion,xy,2,pol.xRel,pol.yRel);
											gp=new GradientPaint(xy[0],xy[1],pol.gradien,xy[2],xy[3],pol.relle);
											g2.setPaint(gp);
										}
										if(!pol.trazo)
											g2.setStroke(new BasicStroke(pol.grosor,pol.extremo,pol.union));
										else
											g2.setStroke(new BasicStroke(pol.grosor,pol.extremo,pol.union,pol.trazos[0],pol.trazos,0.0f));
										GeneralPath poli;
										boolean calcula=true;
										// A cached path is reused only when the polyline, its
										// drawing, this canvas, the panel's view and its transformation are all
										// unchanged.
										if(!(pol.cambiado||gra.cambiado||cambiado||dc.cambiado)) {
											if(pol.transformacion==-1)
												calcula=false;
											else {
												Transformacion trans=(Transformacion)gra.elementos.elementAt(pol.transformacion);
												if(!trans.cambiado)
													calcula=false;
											}
										}
										if(calcula) {
											poli=damePath(gra,null,pol);
											pol.cambiado=false;
											pol.poli=poli;
										}
										else
											poli=pol.poli;
										if(tp<9) {
											if(!pol.gradiente)
												g2.setPaint(pol.lin);
											g2.draw(poli);
										}
										else {	// If filled closed polygon.
											if(!pol.gradiente)
												g2.setPaint(pol.relle);
											g2.fill(poli);
											if(!pol.lin.equals(pol.relle)) {
												g2.setPaint(pol.lin);
												g2.draw(poli);
											}
										}
										pol.ratonEncima=poli.contains(xraton,yraton);
										pol.pulsado=pol.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
										if(pol.alias)
											g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
									}
								}
								else if(tp<12) {	// If text.
									Texto tex=(Texto)gra.elementos.elementAt(j);
									// Fits the font so that ascent plus descent equals alto-6,
									// without going below size 6. For example, alto 30 aims at 24
									// pixels. base becomes descent+3, the baseline's lift above
									// the bottom edge.
									if(tex.cambiofuente) {	// If text font changed, its size must fit the text height.
										tex.cambiofuente=false;
										int width=Math.abs((int)(tex.ancho));
										Font font=g2.getFont();
										font=new Font(tex.fuente.getName(),tex.fuente.getStyle(),tex.fuente.getSize());
										g2.setFont(font);	// Set text´s font.
										FontMetrics fontMetrics=g2.getFontMetrics();	// Font metrics.
										int size=font.getSize();
										int estilo=font.getStyle();
										String name=font.getName();
										while(fontMetrics.getAscent()+fontMetrics.getDescent()<tex.alto-6) {
											font=new Font(name,estilo,++size);
											g2.setFont(font);	// Set text´s font.
											fontMetrics=g2.getFontMetrics();	// Font metrics.
										}
										while(fontMetrics.getAscent()+fontMetrics.getDescent()>tex.alto-6&&size>6) {
											font=new Font(name,estilo,--size);
											g2.setFont(font);	// Set text´s font.
											fontMetrics=g2.getFontMetrics();	// Font metrics.
										}
										tex.fuente=new Font(name,estilo,size);
										tex.base=fontMetrics.getDescent()+3;
									}
									int estilo=tex.fuente.getStyle();
									int tamano=tex.fuente.getSize();
									String texto=""+tex.texto;
									// With a size of 0 or less nothing is painted and the hover
									// flags keep their previous values.
									if(tamano>0) {
										if((!tex.fuerzaDibujo) && (!tex.pasos[gra.pasoAct])) {
											tex.ratonEncima=false;
											tex.pulsado=false;
										}
										else {
											if((tex.alpha<1f) && (!dc.imprimiendo)) {
												transp=true;
												g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,tex.alpha));
											}
											Color linea=new Color(tex.color[0],tex.color[1],tex.color[2]);
											Color relleno=new Color(tex.color[3],tex.color[4],tex.color[5]);
											if(!tex.trazo)
												g2.setStroke(new BasicStroke(tex.grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
											else	// If drawn text, stroke-like.
												g2.setStroke(new BasicStroke(tex.grosor,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,tex.trazos[0],tex.trazos,0.0f));
											if(recorta=(tex.recorte!=-1)) {
												int tr=(Integer)gra.tiposEle.elementAt(tex.recorte);
												if(tr<10) {
													if(tex.recorte!=indRecorte) {
														if(tr<4)
															recort=damePath(gra,(Rectangular)gra.elementos.elementAt(tex.recorte),null);
														else
															recort=damePath(gra,null,(Polilinea)gra.elementos.elementAt(tex.recorte));
														indRecorte=tex.recorte;
													}
													g2.setClip(recort);
												}
												else
													recort=texRecorte(gra,(Texto)gra.elementos.elementAt(tex.recorte),g2);
											}
											float tr[];
											if(tex.transformacion==-1)
												tr=gra.trans;
											else	// If other transform.
												tr=((Transformacion)gra.elementos.elementAt(tex.transformacion)).tr;
											g2.setFont(new Font(tex.fuente.getName(),estilo,tamano));
											float x1=tex.x0+tex.ancho;
											// The text box extends upward from y0 by alto.
											float y1=tex.y0-tex.alto;
											float xy[]={tex.x0,tex.y0,x1,tex.y0,x1,y1,tex.x0,y1};
											int ar[][]=entDib(gra,tex.transformacion,xy,4,tex.xRel,tex.yRel);
											Polygon pol=new Polygon(ar[0],ar[1],4);
											if(tp==11&&tex.confondo) {
												g2.setPaint(relleno);
												g2.fillPolygon(pol);
											}
											tex.ratonEncima=pol.contains(xraton,yraton);
											tex.pulsado=tex.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
											// A click on an editable text box opens the input
											// dialog unless one is already showing. dc.dametex
											// must already exist, since it is queried here.
											if(tex.pulsado&&(tp==11)&&tex.editable&&(!dc.dametex.isVisible())) {
												tex.datoAceptado=false;
												ini2.pideTexto(texto,tex);
											}
											if(tp==11) {	// If text box.
												if(tex.alias)
													g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
												if(tex.gradiente && !dc.imprimiendo) {
													Color gradient=new Color(tex.color[6],tex.color[7],tex.color[8]);
													xy=new float[]{tex.xiG,tex.yiG,tex.xfG,tex.yfG};
													floatDib(gra,tex.transformacion,xy,2,tex.xRel,tex.yRel);
													GradientPaint gp=new GradientPaint(xy[0],xy[1],gradient,xy[2],xy[3],relleno);
													g2.setPaint(gp);
												}
												else
													g2.setPaint(linea);
												dc.fm=g2.getFontMetrics();
												// Text wider than the box minus 5 pixels is cut, for
												// example to 95 pixels for ancho 100. A previously
												// cut string is reused while it still fits.
												// Otherwise characters are removed one at a time
												// from the end of the full text.
												int anch=(int)(tex.ancho)-5;
												if(dc.fm.stringWidth(texto)>anch) {	// If text is wider than its box, cut it.
													boolean reducir=true;
													if(tex.texpinta!=null) {
														texto=""+tex.texpinta;
														if(dc.fm.stringWidth(texto)<=anch)
															reducir=false;
													}
													if(reducir) {
														while(dc.fm.stringWidth(texto)>anch&&texto.length()>0)
															texto=texto.substring(0,texto.length()-1);
														tex.texpinta=texto;
													}
												}
												// 3 pixels of left padding, with the baseline lifted
												// by base.
												xy=new float[]{tex.x0+3,tex.y0-tex.base};
												floatDib(gra,tex.transformacion,xy,1,tex.xRel,tex.yRel);
												// Each change to the transform is undone in reverse
												// order so that later elements see the same
												// transform.
												g2.translate(xy[0],xy[1]);
												g2.scale(escala*tr[3],escala*tr[4]);
												g2.rotate(tr[2]);
												g2.drawString(texto,0,0);
												g2.rotate(-tr[2]);
												g2.scale(1/(escala*tr[3]),1/(escala*tr[4]));
												g2.translate(-xy[0],-xy[1]);
											}
											else {	// If text drawn as outline.
												g2.translate(dx,dy);
												g2.scale(escala,escala);
												g2.translate(tr[0],tr[1]);
												g2.rotate(tr[2]);
												g2.scale(tr[3],tr[4]);
												if(tex.alias)
													g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
												FontRenderContext frc=g2.getFontRenderContext();
												TextLayout text=new TextLayout(texto,tex.fuente,frc);
												Shape recor=text.getOutline(null);
												if(tex.gradiente&&tp!=11&&!dc.imprimiendo) {
													Color gradient=new Color(tex.color[6],tex.color[7],tex.color[8]);
													GradientPaint gp=new GradientPaint(tex.xiG+tex.xRel-tex.x0,tex.yiG+tex.yRel-tex.y0,gradient,
															tex.xfG+tex.xRel-tex.x0,tex.yfG+tex.yRel-tex.y0,relleno);
													g2.setPaint(gp);
												}
												else
													g2.setPaint(linea);
												g2.translate(tex.x0+tex.xRel+3,tex.y0+tex.yRel-tex.base);
												g2.draw(recor);
												g2.translate(-tex.x0-tex.xRel-3,-tex.y0-tex.yRel+tex.base);
												g2.scale(1/tr[3],1/tr[4]);
												g2.rotate(-tr[2]);
												g2.translate(-tr[0],-tr[1]);
												g2.scale(1/escala,1/escala);
												g2.translate(-dx,-dy);
											}
											if(tex.alias)
												g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
										}
									}
								}
								else if(tp==12) {	// If image.
									ProgImag img=(ProgImag)gra.elementos.elementAt(j);
									float x1=img.x0+img.ancho;
									float y1=img.y0+img.alto;
									if((!img.fuerzaDibujo) && (!img.pasos[gra.pasoAct])) {
										img.ratonEncima=false;
										img.pulsado=false;
									}
									else {
										if((img.alpha<1f) && (!dc.imprimiendo)) {
											transp=true;
											g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,img.alpha));
										}
										if(img.alias)
											g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
										// Without a clip, hover uses the transformed rectangle.
										// With a shape clip it uses the clip shape. With a text
										// clip the flags are left unchanged.
										if(img.recorte==-1) {
											float xy[]={img.x0,img.y0,x1,img.y0,x1,y1,img.x0,y1};
											int ar[][]=entDib(gra,img.transformacion,xy,4,img.xRel,img.yRel);
											Polygon pol=new Polygon(ar[0],ar[1],4);
											img.ratonEncima=pol.contains(xraton,yraton);
											img.pulsado=img.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
										}
										else {
											int tr=(Integer)gra.tiposEle.elementAt(img.recorte);
											recorta=true;
											if(tr<10) {
												if(img.recorte!=indRecorte) {
													if(tr<4)
														recort=damePath(gra,(Rectangular)gra.elementos.elementAt(img.recorte),null);
													else
														recort=damePath(gra,null,(Polilinea)gra.elementos.elementAt(img.recorte));
													indRecorte=img.recorte;
												}
												g2.setClip(recort);
												img.ratonEncima=recort.contains(xraton,yraton);
												img.pulsado=img.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
											}
											else
												recort=texRecorte(gra,(Texto)gra.elementos.elementAt(img.recorte),g2);
										}
										float tr[];
										if(img.transformacion==-1)
											tr=gra.trans;
										else
											tr=((Transformacion)gra.elementos.elementAt(img.transformacion)).tr;
										// Same chain as for text outlines: canvas offset, global
										// scale, transform offset, rotation, transform scales. It
										// is undone in reverse order below.
										g2.translate(dx,dy);
										g2.scale(escala,escala);
										g2.translate(tr[0],tr[1]);
										g2.rotate(tr[2]);
										g2.scale(tr[3],tr[4]);
										// The image is drawn on neither the pass that starts the
										// capture nor the pass that ends it.
										if(img.dameRecorte) {	// If image must be captured from canvas, start or end capture.
											if(recorte==null)
												recorte=new int[]{i,j};
											else {
												img.dameRecorte=false;
												recorte=null;
											}
										}
										else if(img.imagen!=null)
											g2.drawImage(img.imagen,(int)(img.x0+img.xRel+0.5f),(int)(img.y0+img.yRel+0.5f),(int)(img.ancho+0.5f),(int)(img.alto+0.5f),ini2);
										else {	// If no image, paint a dashed red frame.
											float trazos[]={5f,5f,5f,5f};
											g2.setColor(Color.red);
											g2.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,trazos[0],trazos,0.0f));
											g2.drawRect((int)(img.x0+img.xRel+0.5f),(int)(img.y0+img.yRel+0.5f),(int)(img.ancho+0.5f),(int)(img.alto+0.5f));
										}
										g2.scale(1/tr[3],1/tr[4]);
										g2.rotate(-tr[2]);
										g2.translate(-tr[0],-tr[1]);
										g2.scale(1/escala,1/escala);
										g2.translate(-dx,-dy);
										if(img.alias)
											g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_DEFAULT);
									}
								}
								else if(tp==13) {	// If text area.
									ProgAreaTex area=(ProgAreaTex)gra.elementos.elementAt(j);
									// Reset every frame. They then hold the index of the segment
									// under the mouse, and of the segment that is pressed.
									area.segRaton=-1;
									area.segPulsado=-1;
									int estilo=area.fuente.getStyle();
									int tamano=area.fuente.getSize();
									if((!area.fuerzaDibujo) && (!area.pasos[gra.pasoAct])) {
										area.segPulsado=-1;
										area.segRaton=-1;
									}
									else {
										if((area.alpha<1f) && (!dc.imprimiendo)) {
											transp=true;
											g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,area.alpha));
										}
										if(area.alias)
											g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
										g2.setPaint(new Color(area.color[0],area.color[1],area.color[2]));
										if(recorta=(area.recorte!=-1)) {
											int tr=(Integer)gra.tiposEle.elementAt(area.recorte);
											if(tr<10) {
												if(area.recorte!=indRecorte) {
													if(tr<4)
														recort=damePath(gra,(Rectangular)gra.elementos.elementAt(area.recorte),null);
													else
														recort=damePath(gra,null,(Polilinea)gra.elementos.elementAt(area.recorte));
													indRecorte=area.recorte;
												}
												g2.setClip(recort);
											}
											else
												recort=texRecorte(gra,(Texto)gra.elementos.elementAt(area.recorte),g2);
										}
										float tr[];
										if(area.transformacion==-1)
											tr=gra.trans;
										else
											tr=((Transformacion)gra.elementos.elementAt(area.transformacion)).tr;
										// Only scale and rotation are applied to the graphics. The
										// translation is folded into sx and sy, expressed in the
										// rotated and scaled space. For example, with no rotation,
										// escala 2, scales 1, dx 10 and tr[0] 5, sx is
										// (10+10)/2=10.
										g2.scale(escala,escala);
										g2.rotate(tr[2]);
										g2.scale(tr[3],tr[4]);
										int sx=(int)(((dx+escala*tr[0])*Math.cos(tr[2])+(dy+escala*tr[1])*Math.sin(tr[2]))/(escala*tr[3])+0.5);
										int sy=(int)(((dy+escala*tr[1])*Math.cos(tr[2])-(dx+escala*tr[0])*Math.sin(tr[2]))/(escala*tr[4])+0.5);
										g2.setFont(new Font(area.fuente.getName(),estilo,tamano));
										Font fu=g2.getFont();
										FontMetrics fm=g2.getFontMetrics();
										String texto="";
										String cod="";
										boolean subrayar=false;
										boolean letraNormal=true;
										boolean letraNormalAnt=true;
										int icod=0;
										int posX=(int)(area.x0+area.xRel+0.5f);
										int posY=(int)(area.y0+area.yRel+0.5f);
										int iniX=posX;
										boolean editando=false;
										if(dc.area!=null&&dc.area.area==area)
											editando=true;
										// The mouse position is taken back into the same local
										// space, so hover tests can use posX and posY directly.
										float xl=((xraton-dx)/escala-tr[0]);
										float yl=((yraton-dy)/escala-tr[1]);
										float xrato=(float)((xl*Math.cos(tr[2])+yl*Math.sin(tr[2]))/tr[3]);
										float yrato=(float)((yl*Math.cos(tr[2])-xl*Math.sin(tr[2]))/tr[4]);
										// area.elementos and area.codigos are parallel. Each
										// segment's code string is applied before its text is
										// drawn.
										for(int s=0; s<area.elementos.size(); s++) {
											texto=((String)area.elementos.elementAt(s)).toString();
											subrayar=false;
											icod=0;
											letraNormal=true;
											cod=((String)area.codigos.elementAt(s)).toString();
											// Codes: e new line; a or d with three digits change
											// the size; s underlines the segment; n, c or m set
											// bold, italic or both; x or y with a sign and three
											// digits move the pen; f with a name ending in '.'
											// changes the font; z with nine digits sets the RGB
											// colour. Any other letter is skipped.
											while(icod<cod.length()) {
												char hacer=cod.charAt(icod++);
												if(hacer=='e') {	// New line.
													posY+=area.inter;
													posX=iniX;
												}
												else {	// If some other code.
													if(hacer=='a') {	// Font size increase.
														fu=new Font(fu.getName(),fu.getStyle(),fu.getSize()+dameNumero(icod+3,3,cod));
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														icod+=3;
													}
													else if(hacer=='d') {	// Font size decrease.
														fu=new Font(fu.getName(),fu.getStyle(),fu.getSize()-dameNumero(icod+3,3,cod));
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														icod+=3;
													}
													else if(hacer=='s')	// Underline.
														subrayar=true;
													else if(hacer=='n') {	// Bold.
														fu=new Font(fu.getName(),Font.BOLD,fu.getSize());
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														letraNormalAnt=false;
														letraNormal=false;
													}
													else if(hacer=='c') {	// Italic.
														fu=new Font(fu.getName(),Font.ITALIC,fu.getSize());
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														letraNormalAnt=false;
														letraNormal=false;
													}
													else if(hacer=='m') {	// Bold italic.
														fu=new Font(fu.getName(),Font.ITALIC|Font.BOLD,fu.getSize());
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														letraNormalAnt=false;
														letraNormal=false;
													}
													else if(hacer=='x') {	// Horizontal displacement.
														hacer=cod.charAt(icod++);
														int ix=dameNumero(icod+3,3,cod);
														icod+=3;
														if(hacer=='-')	// Left displacement.
															ix=-ix;
														// A shift given at a line's start also moves that
														// line's left margin, so later 'e' lines start at
														// the same indent.
														if(posX==iniX)
															iniX+=ix;
														posX+=ix;
													}
													else if(hacer=='y') {	// Vertical displacement.
														hacer=cod.charAt(icod++);
														int iy=dameNumero(icod+3,3,cod);
														if(hacer=='-')	// Upper displacement.
															iy=-iy;
														posY+=iy;
														icod+=3;
													}
													else if(hacer=='f') {	// Font change.
														int fin=cod.indexOf('.',icod);
														fu=new Font(cod.substring(icod,fin),fu.getStyle(),fu.getSize());
														g2.setFont(fu);	// Set text´s font.
														fm=g2.getFontMetrics();
														icod=fin+1;
													}
													else if(hacer=='z') {	// Font color change.
														int rojo=dameNumero(icod+3,3,cod);
														int verde=dameNumero(icod+6,3,cod);
														int azul=dameNumero(icod+9,3,cod);
														icod+=9;
														g2.setPaint(new Color(rojo,verde,azul));
													}
												}
											}
											// A style lasts only while consecutive segments carry
											// a style code. The first segment without one returns
											// the font to plain.
											if(letraNormal&&(!letraNormalAnt)) {
												fu=new Font(fu.getName(),Font.PLAIN,fu.getSize());
												g2.setFont(fu);	// Set text´s font.
												fm=g2.getFontMetrics();
												letraNormalAnt=true;
											}
											int largo=fm.stringWidth(texto);
											g2.drawString(texto,posX+sx,posY+sy);
											if(subrayar)
												g2.drawLine(posX+sx,posY+sy+2,posX+sx+largo,posY+sy+2);
											// The hover box starts at the baseline, rises by the
											// font size and extends 4 pixels past each end, in
											// local coordinates.
											if(posY>yrato&&posY-fu.getSize()<yrato&&posX-4<xrato&&posX+largo+4>xrato) {
												area.segRaton=s;
												if(dc.ratonIzqPulsado||dc.ratonDerPulsado)
													area.segPulsado=s;
											}
											if(editando) {
												int larg=largo;
												String cad=""+texto;
												// When no cursor is set yet and the click point
												// falls in this segment, characters are removed
												// until the prefix ends left of the click. The
												// prefix length becomes the cursor index.
												if(dc.area.cursor==-1&&posY>dc.area.ycursor&&posY-fu.getSize()<dc.area.ycursor
														&&posX-4<dc.area.xcursor&&posX+largo+4>dc.area.xcursor) {
													while(posX+larg>dc.area.xcursor&&cad.length()>0) {
														cad=cad.substring(0,cad.length()-1);
														larg=fm.stringWidth(cad);
													}
													dc.area.cursor=cad.length();
													dc.area.izq=texto.substring(0, dc.area.cursor);
													dc.area.der=texto.substring(dc.area.cursor, texto.length());
													dc.area.segmento=s;
													dc.area.barraTitulo();
												}
												if(s==dc.area.segmento&&dc.area.cursor>-1&&texto.length()>=dc.area.cursor) {
													cad=texto.substring(0,dc.area.cursor);
													larg=fm.stringWidth(cad);
													// Toggled on every paint, so the cursor blinks at
													// the repaint rate. Small ticks mark a cursor at the
													// start or the end of the segment.
													if(dc.area.pintaCursor=!dc.area.pintaCursor) {	// Toggle text cursor.
														g2.drawLine(posX+sx+larg,posY+sy+2,posX+sx+larg,posY+sy-fu.getSize()-2);
														if(dc.area.cursor==0) {
															g2.drawLine(posX+sx+larg,posY+sy+2,posX+sx+larg+3,posY+sy+2);
															g2.drawLine(posX+sx+larg,posY+sy-fu.getSize()-2,posX+sx+larg+3,posY+sy-fu.getSize()-2);
														}
														else if(dc.area.der.length()==0) {
															g2.drawLine(posX+sx+larg,posY+sy+2,posX+sx+larg-3,posY+sy+2);
															g2.drawLine(posX+sx+larg,posY+sy-fu.getSize()-2,posX+sx+larg-3,posY+sy-fu.getSize()-2);
														}
													}
												}
											}
											posX+=largo;
										}
										// If no segment took the click, the cursor goes to the
										// start of the first segment.
										if(editando&&area.elementos.size()>0&&dc.area.cursor==-1) {
											dc.area.cursor=0;
											dc.area.segmento=0;
											dc.area.izq="";
											dc.area.der=((String)area.elementos.elementAt(0)).toString();
											dc.area.barraTitulo();
										}
										g2.scale(1/tr[3],1/tr[4]);
										g2.rotate(-tr[2]);
										g2.scale(1/escala,1/escala);
										if(area.alias)
											g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
									}
								}
								else if(tp<17) {	// If transformation.
									pintatrans(g2,gra,(Transformacion)gra.elementos.elementAt(j),tp);
								}
								// The clip returns to the full window size, not to any clip set
								// before this element.
								if(recorta) {	// If current element was clipped, restore drawing area for next element.
									g2.setClip(0,0,ini2.getWidth(),ini2.getHeight());
								}
								if(transp)
									g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
								g2.setStroke(new BasicStroke(1f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
							}
						}
						else {	// If 3D drawing, just list it for perspective.
							graficos3d.addElement(gra);
						}
					}
				}
			}
			// Runs after all 2D components, so the perspective drawings end up above them.
			if(graficos3d.size()>0) {	// If there are elements in our 3d list, paint them in perspective.
				pintaPerspectiva(g2);
			}
		} while(recorte!=null);
		// Cleared only after the full pass, so every polyline has seen the change.
		cambiado=false;	// Reset changes flag.
		// The page's offscreen image is placed at the parent's offset plus the page's move,
		// rounded to the nearest pixel.
		if(pagina!=null&&offI!=null)	// If drawing an offscreen canvas, paint it inside the one belonging to page´s container.
			gg2.drawImage(offI,(int)(ddx+pagina.movX+0.5f),(int)(ddy+pagina.movY+0.5f),ini2);
	}

	// Paints transformation elements.
	void pintatrans(Graphics2D g2, ProgGrafico gra,Transformacion tra,int tipo) {
		if(gra.pagina==null) {
			tra.actualizaTrans(gra.trans,gra.elementos,ini2.prog.componentes);
		}
		else
			tra.actualizaTrans(gra.trans,gra.elementos,gra.pagina.componentes);
		// puntos holds x,y pairs. Type 14 joins consecutive points. Type 15 draws lines from the
		// first point to each other point. Type 16 draws rectangles from the first point to each
		// other point. The loop runs downward so that the red marker for the first point is drawn
		// last: a 50-pixel line for type 15, a 100 by 100 square for type 16.
		if(tra.fuerzaDibujo || tra.pasos[gra.pasoAct]) {
			float xy[]=new float[tra.puntos.size()];
			for(int p=0; p<tra.puntos.size(); p++)
				xy[p]=(Float)tra.puntos.elementAt(p);
			floatDib(gra,tra.transformacion,xy,xy.length/2,tra.xRel,tra.yRel);
			for(int z=xy.length-2; z>-1; z-=2) {
				g2.setColor(Color.black);
				if(tipo==14) {
		            if(z>0)
		            	g2.drawLine((int)(xy[z-2]+0.5f), (int)(xy[z-1]+0.5f), (int)(xy[z]+0.5f), (int)(xy[z+1]+0.5f));
				}
				else if(tipo==15) {
					if(z==0) {
						g2.setColor(Color.red);
						g2.drawLine((int)(xy[0]+0.5f), (int)(xy[1]+0.5f), (int)(xy[0]+0.5f)+50, (int)(xy[1]+0.5f));
					}
		            else
		            	g2.drawLine((int)(xy[0]+0.5f), (int)(xy[1]+0.5f), (int)(xy[z]+0.5f), (int)(xy[z+1]+0.5f));
				}
				else if(tipo==16) {
					float x0=(Float)tra.puntos.elementAt(0);
					float y0=(Float)tra.puntos.elementAt(1);
					float x1,y1;
					if(z==0) {
						x1=x0+100f;
						y1=y0+100f;
						g2.setColor(Color.red);
					}
					else {
						x1=(Float)tra.puntos.elementAt(z);
						y1=(Float)tra.puntos.elementAt(z+1);
					}
					float r[]={x0,y0,x1,y0,x1,y1,x0,y1};
					int ar[][]=entDib(gra,tra.transformacion,r,4,tra.xRel,tra.yRel);
					Polygon pol=new Polygon(ar[0],ar[1],4);
					g2.drawPolygon(pol);
				}
			}
		}
	}

	// Gets and stores magnitudes for polygon perspective drawing.
	void perspectiva(Polilinea pol,ProgGrafico gra) {
		float xx=0,yy=0,zz=0;
		int npun=pol.saltos.size();
		float tr[];
		if(pol.transformacion==-1)
			tr=gra.trans;
		else
			tr=((Transformacion)gra.elementos.elementAt(pol.transformacion)).tr;
		// The arrays are reallocated only when the point count changes. equis, yes and zetas must
		// hold at least as many entries as saltos.
		if(pol.xp.length != npun) {
			pol.xp=new float[npun];
			pol.yp=new float[npun];
		}
		for(int p=0; p<npun; p++) {
			xx=(Float)pol.equis.elementAt(p);	// To transform.
			yy=(Float)pol.yes.elementAt(p);	// To transform.
			float xf=xx+pol.xRel;
			float yf=yy+pol.yRel;
			// Same local transform as floatDib. The point is then turned by alfa and tilted by
			// beta, offset by dx, dy and dz, and scaled. The projection factor z/(obs+z) moves the
			// point toward the horizon point: unchanged at z 0, halfway at z equal to obs.
			float xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
			yf=tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);// World coordinates point (no real).
			zz=(Float)pol.zetas.elementAt(p);	// To transform.
			// Coordinates rotation and displacement in Z.
			yy=(float)((zz*Math.sin(gra.beta)*Math.sin(gra.alfa)+yf*Math.cos(gra.alfa)+xf1*Math.sin(gra.alfa)*Math.cos(gra.beta)+gra.dy)*escala+dy);
			xx=(float)((zz*Math.sin(gra.beta)*Math.cos(gra.alfa)-yf*Math.sin(gra.alfa)+xf1*Math.cos(gra.alfa)*Math.cos(gra.beta)+gra.dx)*escala+dx);	// X
			zz=(float)((zz*Math.cos(gra.beta)-xf1*Math.sin(gra.beta)+gra.dz)*escala);	// Z
			// Projection, from 3D to 2D.
			xf1=zz/(dc.obs+zz);
			pol.xp[p]=xx+(dc.xhor-xx)*xf1;
			pol.yp[p]=yy+(dc.yhor-yy)*xf1;	// Y.
		}
	}

	// Checks polygon crosses along perspective drawing and obtains visible polygons, divide invisible ones and paints correct polygons in dept order.
	void pintaPerspectiva(Graphics2D g2) {
		float alpha=1,dp0=0,dp1,xp0=0,yp0=0,zp0,xp1,yp1,zp1,mod,nx,ny,nz,dq0,dq1,d0q,d1q,xc,yc,x10,y10,x01,y01,k;	// Variables for intersections computing.
		float cortes0[]=new float[5];
		float cortes1[]=new float[5];
		int azu=0,roj,ver,i1q,i0p,ip,ip1,iq,iq1,polgen,ultgen,ngen,pgen,npol=0,ij,ic0=0,ic1=0,i0q=0,imin=Integer.MAX_VALUE,i1p,ic;
		Polygon poli;
		Poligono p,q,corte=null,corte1=null,corte2=null;
		boolean pcorrecto=true,pencima=true,pcortado=false,qencerrado=true,qdebajo,haycorte=false,fuera=false,vale=false,cruz=false,alias=false,qfuera=true,calculacortes,cortevalido;	// Flags for polygon crossings paintings.
		Vector<Poligono> temp=new Vector<Poligono>();	// List of drawing polygons and visible polygons resulted from hidden ones.
		Vector<Polilinea> nomallas=new Vector<Polilinea>();	// List of non-mesh polylines.
		// Faces wholly at or below this Z are discarded, and faces crossing it are clipped to it.
		// For example, obs 800 gives 200.
		int ver0 = 1000-dc.obs;	// Minimum drawable Z.
		Polilinea pol=null;
		int xx[]=new int[4];
		int yy[]=new int[4];
		float unit[]=null;
		an=ini2.ancho;
		al=ini2.alto;
		ProgGrafico gra;
		for(ip=0; ip<graficos3d.size(); ip++) {	// ip: canvas´s object´s number.
			gra=(ProgGrafico)graficos3d.elementAt(ip);
			if(gra.pagina==null) {
				gra.actualizaTrans(ini2.prog.componentes);
			}
			else
				gra.actualizaTrans(gra.pagina.componentes);
			for(iq=0; iq<gra.elementos.size(); iq++) {
				roj=(Integer)gra.tiposEle.elementAt(iq);
				// Transformation markers in a 3D drawing are painted directly in 2D. Only type 7
				// polylines take part in the perspective pass.
				if(roj>13&&roj<17) {
					pintatrans(g2,gra,(Transformacion)gra.elementos.elementAt(iq),roj);
					continue;
				}
				if(roj!=7)
					continue;
				pol=(Polilinea)gra.elementos.elementAt(iq);
				if((!pol.fuerzaDibujo) && (!pol.pasos[gra.pasoAct]))
					continue;
				// Plain polylines are projected now but painted after every mesh face, so they
				// always appear on top.
				if(pol.npgen==-1) {	// If it is not a mesh.
					nomallas.addElement(pol);
					perspectiva(pol,gra);
					continue;
				}
				pol.ratonEncima=false;
				pol.pulsado=false;
				azu=pol.saltos.size();
				unit=null;
				fuera=false;
				float tr[];
				if(pol.transformacion==-1)
					tr=gra.trans;
				else
					tr=((Transformacion)gra.elementos.elementAt(pol.transformacion)).tr;
				// A mesh stores its points generatrix by generatrix, npgen points each. Each
				// generatrix yields npgen-1 four-sided faces. Face pgen+ngen*polgen uses point
				// (ngen,pgen) as vertex 0, (ngen,pgen+1) as vertex 1, (ngen+1,pgen+1) as vertex 2
				// and (ngen+1,pgen) as vertex 3. If the face count equals polgen*(ultgen+1), the
				// surface closes and the last generatrix's faces use generatrix 0 as their far
				// side. For example, npgen 4 with 12 points gives 6 faces when open and 9 when
				// closed.
				polgen=pol.npgen-1;
				ultgen=(azu/pol.npgen)-1;
				npol=0;
				boolean conlinea=!pol.lin.equals(pol.gradien);
				for(i1p=0; i1p<azu; i1p++) {	// Update x-y-z 3D with 2D projection points. i1p: 3D point´s number.
					xp0=(Float)pol.equis.elementAt(i1p);	// 3D X to transform.
					yp0=(Float)pol.yes.elementAt(i1p);	// 3D y to transform.
					xp1=xp0+pol.xRel;
					yp1=yp0+pol.yRel;
					k=tr[0]+tr[3]*xp1*(float)Math.cos(tr[2])-tr[4]*yp1*(float)Math.sin(tr[2]);
					yp1=tr[1]+tr[4]*yp1*(float)Math.cos(tr[2])+tr[3]*xp1*(float)Math.sin(tr[2]);// World coordinates point (no real).
					zp0=(Float)pol.zetas.elementAt(i1p);	// 3D Z to transform.
					// Coordinates rotation and displacement in Z.
					yp0=(float)((zp0*Math.sin(gra.beta)*Math.sin(gra.alfa)+yp1*Math.cos(gra.alfa)+k*Math.sin(gra.alfa)*Math.cos(gra.beta)+gra.dy)*escala+dy);
					xp0=(float)((zp0*Math.sin(gra.beta)*Math.cos(gra.alfa)-yp1*Math.sin(gra.alfa)+k*Math.cos(gra.alfa)*Math.cos(gra.beta)+gra.dx)*escala+dx);	// X
					zp0=(float)((zp0*Math.cos(gra.beta)-k*Math.sin(gra.beta)+gra.dz)*escala);	// Z
					// Projection, from 3D to 2D.
					k=dc.obs+zp0;
					// A point at or behind the observer plane cannot be projected. It is sent to
					// the far side of the horizon at plus or minus Integer.MAX_VALUE, so its face
					// falls off the screen.
					if(k>0) {
						k=zp0/k;
						xp1=xp0+(dc.xhor-xp0)*k;	// X.
						yp1=yp0+(dc.yhor-yp0)*k;	// Y.
					}
					else {	// If crossing horizon, creates out-of-screen projection.
						if(dc.xhor>xp0)
							xp1=-Integer.MAX_VALUE;	// X.
						else
							xp1=Integer.MAX_VALUE;	// X.
						if(dc.yhor>yp0)
							yp1=-Integer.MAX_VALUE;	// Y.
						else
							yp1=Integer.MAX_VALUE;	// Y.
					}
					ngen=i1p/pol.npgen;	// ngen: number of generatrix holding related polygon´s vertex.
					pgen=i1p%pol.npgen;	// pgen: point´s number along its generatrix.
					// First point in current generatrix, to begin computing polygons.
					if(ngen*polgen<pol.poligonos.size()) {	// If current point and generatrix are proper, iterate its polygons.
						npol=pgen+ngen*polgen;	// Number of the polygon generated by current point.
						if(pgen<polgen) {	// If current point is within its generatrix.
							p=(Poligono)pol.poligonos.elementAt(npol);
							if(p.visible) {
								p.xx[0]=xp0;	// 3D X.
								p.yy[0]=yp0;	// 3D Y.
								p.zz[0]=zp0;	// 3D Z.
								p.xp[0]=xp1;	// 2D X.
								p.yp[0]=yp1;	// 2D Y.
								// A face's screen and depth ranges are restarted by whichever of
								// its vertices is written first in point order, and widened by the
								// others.
								if(ngen<ultgen) {
									p.xpmin=xp1;
									p.xpmax=xp1;
									p.ypmin=yp1;
									p.ypmax=yp1;
									p.zmax=zp0;
									p.zmin=zp0;
								}
								else {
									if(xp1<p.xpmin)
										p.xpmin=xp1;
									else if(xp1>p.xpmax)
										p.xpmax=xp1;
									if(yp1<p.ypmin)
										p.ypmin=yp1;
									else if(yp1>p.ypmax)
										p.ypmax=yp1;
									if(zp0>p.zmax)
										p.zmax=zp0;
									else if(zp0<p.zmin)
										p.zmin=zp0;
								}
								// Side flags are derived from the jump and curve lists only while
								// cambialin is set, and are reused on later frames. Side i runs
								// from vertex i to vertex i+1.
								if(conlinea&&pol.cambialin) {
									if(ngen>0)
										p.lineas[0]=(Boolean)pol.saltos.elementAt(i1p-pol.npgen);
									else {
										if((ultgen+1)*polgen!=pol.poligonos.size())
											p.lineas[0]=!(Boolean)pol.curvas.elementAt(i1p);
										else
											p.lineas[0]=(Boolean)pol.saltos.elementAt(ultgen*pol.npgen+i1p);
									}
								}
							}
						}
						if(pgen>0) {	// If current point is along its generatrix, but is not the first within its generatrix.
							p=(Poligono)pol.poligonos.elementAt(npol-1);
							if(p.visible) {
								p.xx[1]=xp0;	// 3D X.
								p.yy[1]=yp0;	// 3D Y.
								p.zz[1]=zp0;	// 3D Z.
								p.xp[1]=xp1;	// 2D X.
								p.yp[1]=yp1;	// 2D Y.
								if(xp1<p.xpmin)
									p.xpmin=xp1;
								else if(xp1>p.xpmax)
									p.xpmax=xp1;
								if(yp1<p.ypmin)
									p.ypmin=yp1;
								else if(yp1>p.ypmax)
									p.ypmax=yp1;
								if(zp0>p.zmax)
									p.zmax=zp0;
								else if(zp0<p.zmin)
									p.zmin=zp0;
								if(conlinea&&pol.cambialin) {
									if(pgen==polgen)
										p.lineas[1]=!(Boolean)pol.curvas.elementAt(i1p);
									else
										p.lineas[1]=(Boolean)pol.saltos.elementAt(i1p);
								}
							}
						}
					}	
					if(ngen>0||polgen*(ultgen+1)==pol.poligonos.size()) {	// Points of the polygons generated by the previous generatrix.
						if(ngen>0)
							npol=pgen+polgen*(ngen-1);	// Number of the polygon from the previous generatrix.
						else
							npol=pgen+polgen*ultgen;	// Number of the polygon from the last generatrix, closing the surface.
						if(pgen<polgen) {	// If current point is within its generatrix.
							p=(Poligono)pol.poligonos.elementAt(npol);
							if(p.visible) {
								p.xx[3]=xp0;	// 3D X.
								p.yy[3]=yp0;	// 3D Y.
								p.zz[3]=zp0;	// 3D Z.
								p.xp[3]=xp1;	// 2D X.
								p.yp[3]=yp1;	// 2D Y.
								if(ngen>0) {
									if(xp1<p.xpmin)
										p.xpmin=xp1;
									else if(xp1>p.xpmax)
										p.xpmax=xp1;
									if(yp1<p.ypmin)
										p.ypmin=yp1;
									else if(yp1>p.ypmax)
										p.ypmax=yp1;
									if(zp0>p.zmax)
										p.zmax=zp0;
									else if(zp0<p.zmin)
										p.zmin=zp0;
								}
								else {	// If first generatrix, start ranges.
									p.xpmin=xp1;
									p.xpmax=xp1;
									p.ypmin=yp1;
									p.ypmax=yp1;
									p.zmin=zp0;
									p.zmax=zp0;
								}
								if(conlinea&&pol.cambialin) {
									if(pgen>0) {
										if(ngen>0)
											p.lineas[3]=(Boolean)pol.saltos.elementAt(i1p-1-pol.npgen);
										else
											p.lineas[3]=(Boolean)pol.saltos.elementAt((ultgen+1)*polgen+i1p-1);
									}
									else
										p.lineas[3]=!(Boolean)pol.curvas.elementAt(i1p);
								}
							}
						}
						if(pgen>0) {	// If current point is within its generatrix but is not the first one.
							p=(Poligono)pol.poligonos.elementAt(npol-1);
							if(p.visible) {
								p.xx[2]=xp0;	// 3D X.
								p.yy[2]=yp0;	// 3D Y.
								p.zz[2]=zp0;	// 3D Z.
								p.xp[2]=xp1;	// 2D X.
								p.yp[2]=yp1;	// 2D Y.
								if(xp1<p.xpmin)
									p.xpmin=xp1;
								else if(xp1>p.xpmax)
									p.xpmax=xp1;
								if(yp1<p.ypmin)
									p.ypmin=yp1;
								else if(yp1>p.ypmax)
									p.ypmax=yp1;
								if(zp0>p.zmax)
									p.zmax=zp0;
								else if(zp0<p.zmin)
									p.zmin=zp0;
								if(conlinea&&pol.cambialin) {
									if(ngen==ultgen) {
										if(polgen*(ultgen+1)!=pol.poligonos.size())
											p.lineas[2]=!(Boolean)pol.curvas.elementAt(i1p);
										else
											p.lineas[2]=(Boolean)pol.saltos.elementAt(i1p-1);
									}
									else
										p.lineas[2]=(Boolean)pol.saltos.elementAt(i1p-1);
								}
							}
						}
					}
				}
				// The normal comes from the first side longer than 0.1 and a later vertex whose
				// cross product is longer than 0.1. It is flipped unless ocultaizq is set. A
				// coplanario face reuses the cached unit vector. When the points change, each face
				// is re-tested against that vector with a dot product of at least 0.999, which is
				// within about 2.6 degrees.
				for(i1p=0; i1p<pol.poligonos.size(); i1p++) {	// For every polygon.
					p=(Poligono)pol.poligonos.elementAt(i1p);
					if(p.coplanario&&(!pol.cambiopts)) {	// If current polygon is coplanary, copy the saved unit vector.
						p.unit[0]=unit[0];
						p.unit[1]=unit[1];
						p.unit[2]=unit[2];
						pcorrecto=true;
					}
					else {	// If it is not coplanary, get surface unit vector.
						pcorrecto=false;
						for(ic0=0; ic0<2; ic0++) {
							xp0=p.xx[ic0+1]-p.xx[ic0];
							yp0=p.yy[ic0+1]-p.yy[ic0];
							zp0=p.zz[ic0+1]-p.zz[ic0];
							mod=(float)Math.sqrt(xp0*xp0+yp0*yp0+zp0*zp0);
							if(mod>0.1f) {
								for(ic1=ic0+2; ic1<4; ic1++) {
									xp1=p.xx[ic1]-p.xx[ic0];
									yp1=p.yy[ic1]-p.yy[ic0];
									zp1=p.zz[ic1]-p.zz[ic0];
									nx=yp0*zp1-zp0*yp1;
									ny=zp0*xp1-xp0*zp1;
									nz=xp0*yp1-yp0*xp1;
									mod=(float)Math.sqrt(nx*nx+ny*ny+nz*nz);	// Unit vector normalization.
									if(mod>0.1f) {
										nx/=mod;
										ny/=mod;
										nz/=mod;
										pcorrecto=true;
										if(!pol.ocultaizq) {
											nx=-nx;	// Normal is inverted.
											ny=-ny;	// Normal is inverted.
											nz=-nz;	// Normal is inverted.
										}
										p.unit[0]=nx;
										p.unit[1]=ny;
										p.unit[2]=nz;
										if(pol.cambiopts) {	// Points changed, look for coplanary polygons.
											if(unit!=null){
												p.coplanario = (nx*unit[0]+ny*unit[1]+nz*unit[2] >= 0.999f);
											}
											else {
												p.coplanario=false;
												if(npol==1)
													unit=p.unit;	// Save current unit vector.
											}
										}
										else {
											if(npol==1)
												unit=p.unit;	// Save current unit vector.
										}
										break;
									}
								}
								break;
							}
						}
					}
					// Faces with no usable normal, such as degenerate ones, are not painted.
					if(!pcorrecto) continue;
					// Look for out of drawing area polygons, where part outside plane Z=ver0 shall not be considered.
					if(p.xpmax <= 0 || p.ypmax <= 0 || p.xpmin >= an || p.ypmin >= al ||
							p.zmax <= ver0) {	// Totally out of screen polygon.
						pcorrecto=false;
						continue;
					}
					// Clips the face to the plane Z=ver0, starting from vertex 3. Inside vertices
					// are kept, and a point is inserted where a side crosses the plane. A quad can
					// therefore grow to at most 5 points. The original face is left intact for the
					// next frame.
					if(p.zmin < ver0) {	// Partially out of screen polygon.
						// Create and fill array with draw-able part of new polygon.
						corte=new Poligono(p.grafico,p.pol,5);
						corte.unit=p.unit;
						roj=0;
						if(p.zz[3] >= ver0) {	// If last point is drawable.
							fuera=false;
							corte.xp[0]=p.xp[3];
							corte.yp[0]=p.yp[3];
							corte.xx[0]=p.xx[3];
							corte.yy[0]=p.yy[3];
							corte.zz[0]=p.zz[3];
							corte.cortes[0]=p.cortes[3];
							corte.lineas[0]=p.lineas[3];
							roj++;
						}
						else fuera=true;
						i0p=3;
						for(ip1=0; ip1<4; ip1++) {
							if(fuera != (p.zz[ip1] < ver0) ) {	// Cut side.
								fuera=!fuera;
								if((fuera && p.zz[i0p]>ver0) || (!fuera && p.zz[ip1]>ver0) ) {	// If a point with Z<=ver0 and another with Z>ver0.
									// Linear interpolation along the side. For example, with z
									// from 300 to 100 and ver0 200, k is 0.5.
									k=(p.zz[i0p]-ver0)/(p.zz[i0p]-p.zz[ip1]);	// Side factor.
									corte.zz[roj]=ver0;
									corte.xx[roj]=p.xx[i0p]+k*(p.xx[ip1]-p.xx[i0p]);
									corte.yy[roj]=p.yy[i0p]+k*(p.yy[ip1]-p.yy[i0p]);
									k=ver0/((float)dc.obs+ver0);
									corte.xp[roj]=corte.xx[roj]+k*(dc.xhor-corte.xx[roj]);
									corte.yp[roj]=corte.yy[roj]+k*(dc.yhor-corte.yy[roj]);
									if(fuera) {	// If externally cut polygon side: known cut.
										corte.cortes[roj]=true;
									}
									else {
										corte.cortes[roj]=p.cortes[i0p];
										corte.lineas[roj]=p.lineas[i0p];
									}
									roj++;
								}
							}
							if(!fuera && (roj < 5)) {	// If inside drawing area: add side´s end point.
								corte.xp[roj]=p.xp[ip1];
								corte.yp[roj]=p.yp[ip1];
								corte.xx[roj]=p.xx[ip1];
								corte.yy[roj]=p.yy[ip1];
								corte.zz[roj]=p.zz[ip1];
								corte.cortes[roj]=p.cortes[ip1];
								corte.lineas[roj]=p.lineas[ip1];
								roj++;
							}
							i0p=ip1;
						}
						// Substitute actual polygon by the recovered one and fill new coordinates ranges.
						p=corte;
						p.npuntos=roj;
						p.xpmin=p.xp[0];
						p.xpmax=p.xp[0];
						p.ypmin=p.yp[0];
						p.ypmax=p.yp[0];
						p.zmin=p.zz[0];
						p.zmax=p.zz[0];
						for(i0p=1; i0p<p.npuntos; i0p++) {
							if(p.xp[i0p]<p.xpmin)
								p.xpmin=p.xp[i0p];
							else if(p.xp[i0p]>p.xpmax)
								p.xpmax=p.xp[i0p];
							if(p.yp[i0p]<p.ypmin)
								p.ypmin=p.yp[i0p];
							else if(p.yp[i0p]>p.ypmax)
								p.ypmax=p.yp[i0p];
							if(p.zz[i0p]<p.zmin)
								p.zmin=p.zz[i0p];
							else if(p.zz[i0p]>p.zmax)
								p.zmax=p.zz[i0p];
						}
					}
					// Back-face test. The viewpoint sits at (xhor, yhor, -obs), and the vector
					// from vertex 0 to it must point to the normal's side.
					if(!((dc.xhor-p.xx[0])*p.unit[0]+(dc.yhor-p.yy[0])*p.unit[1]-
							(dc.obs+p.zz[0])*p.unit[2]>0)) continue;	// Si es una cara visible, se sitúa ordenadamente en la lista de visibles; si no, se desecha.
					// Look for this polygon´s sitting on the list, according to maximum Z.
					i0p=0;
					ip1=temp.size();
					p.swap=false;
					p.siguiente=null;
					while(i0p<ip1) {
						roj=(i0p+((ip1-i0p)>>1));
						if(p.zmax>temp.elementAt(roj).zmax) i0p=roj+1;
						else ip1=roj;
					}
					temp.insertElementAt(p,i0p);	// Insert in visible polygons list.
				}
				// Side flags and coplanar tests are computed once per change, then reused on later
				// frames.
				if(conlinea)
					pol.cambialin=false;
				pol.cambiopts=false;
			}
		}
		// Look for visible polygons for polygon ip against the rest of polygons gradually rendering the visible ones.
		ip=temp.size()-1;	// Pick last polygon over canvas.
		graficos3d.removeAllElements();
		while(ip>-1) {	// Until there is no more valid polygon to paint.
			p=temp.elementAt(ip);
			iq=ip;
			// Labelled so that a decision about p can restart the comparisons with the updated p
			// and iq. Polygons before p in the list have a smaller or equal zmax.
			comparar: while(iq>0) {	// Compare p with the polygons before it in the list.
				q=temp.elementAt(--iq);
				// Only a q whose maximum Z exceeds p's minimum Z can overlap p in depth. Otherwise
				// control falls to the imin test below.
				if(p.zmin<q.zmax) {
					pcorrecto=true;
					if(p.xpmin<q.xpmax && p.xpmax>q.xpmin && p.ypmin<q.ypmax && p.ypmax>q.ypmin) {
						// A pair is examined only when some vertex of p lies more than 0.5 on the
						// normal side of q's plane and some vertex of q lies more than 0.5 on the
						// other side of p's plane. The 0.5 margin keeps touching or coplanar faces
						// from counting as crossing.
						for(ip1=0; ip1<p.npuntos; ip1++) {	// ip1: first vertex of p above q´s plane.
							dp1=(q.unit[0]*(p.xx[ip1]-q.xx[0])+q.unit[1]*(p.yy[ip1]-q.yy[0])+q.unit[2]*(p.zz[ip1]-q.zz[0]));	// Distance of vertex p to the q plane.
							if(dp1>0.5f) {
								for(iq1=0; iq1<q.npuntos; iq1++) {	// iq1: first vertex of q below p´s plane.
									dq1=(p.unit[0]*(q.xx[iq1]-p.xx[0])+p.unit[1]*(q.yy[iq1]-p.yy[0])+p.unit[2]*(q.zz[iq1]-p.zz[0]));
									if(dq1<-0.5f) {
										calculacortes=true;
										pencima=true;
										i1p=ip1;
										qencerrado=true;
										haycorte=false;
										fuera=false;
										pcortado=false;
										qfuera=true;
										xp1=p.xp[ip1];	// First vertex of p polygon over q´s plane.
										yp1=p.yp[ip1];	// First vertex of p polygon over q´s plane.
										cortevalido=false;
										vale=false;
										cruz=false;
										// Walks p's outline starting at its first vertex above q's
										// plane. Each side that crosses q's plane is split at the
										// crossing point, and that point is projected to the
										// screen. For each new screen segment of p, q's projected
										// vertices are classified against the segment's line:
										// qfuera means q lies wholly outside p, qencerrado means q
										// lies inside p's outline, and pcorrecto false means p is
										// hidden by q. The walk leaves only through the "continue
										// comparar" once a segment has been judged.
										while(true) {
											if(pencima || haycorte) {
												xp0=xp1;
												yp0=yp1;
											}
											// Look for valid cutting points and save them in cortes0 and cortes1.
											if(pcortado) {	// Last cutting point found: follow p´s vertexes.
												if(!haycorte) {
													i1p++;
													if(i1p>=p.npuntos)
														i1p=0;
												}
												else
													haycorte=false;
												xp1=p.xp[i1p];	// New end vertex.
												yp1=p.yp[i1p];	// New end vertex.
											}
											else {
												i0p=i1p;
												i1p++;
												if(i1p>=p.npuntos)
													i1p=0;
												dp0=dp1;
												dp1=(q.unit[0]*(p.xx[i1p]-q.xx[0])+q.unit[1]*(p.yy[i1p]-q.yy[0])+q.unit[2]*(p.zz[i1p]-q.zz[0]));	// Distance of vertex to q´s plane.
												if(pencima==(dp1<0)) {	// If p side crosses q´s plane.
													pencima=!pencima;
													haycorte=true;
													k=dp0/(dp0-dp1);	// Factor between start point and end point.
													xp1=p.xx[i0p]+k*(p.xx[i1p]-p.xx[i0p]);	// Intermediate point X.
													yp1=p.yy[i0p]+k*(p.yy[i1p]-p.yy[i0p]);	// Intermediate point Y.
													k=p.zz[i0p]+k*(p.zz[i1p]-p.zz[i0p]);	// Intermediate point Z.
													// When q was already reordered once, each crossing
													// of p's sides with q's plane is kept for a later
													// split of p. Indexes 2 to 4 hold the 3D point,
													// indexes 0 and 1 the projected point, and ic0 and
													// ic1 the start vertex of the crossed side.
													if(q.swap) {
														if(pencima) {
															ic1=i0p;
															cortes1[2]=xp1;
															cortes1[3]=yp1;
															cortes1[4]=k;
														}
														else {
															ic0=i0p;
															cortes0[2]=xp1;
															cortes0[3]=yp1;
															cortes0[4]=k;
														}
													}
													// Same projection factor as for vertices, z/(obs+z).
													// For example, with obs 1000 and z 1000 the point
													// moves halfway toward the horizon.
													k/=(dc.obs+k);	// Frustum reduction factor.
													xp1+=k*(dc.xhor-xp1);	// X horizon.
													yp1+=k*(dc.yhor-yp1);	// Y horizon.
													if(pencima) {
														calculacortes=true;
														pcortado=true;
														if(q.swap) {
															cortes1[0]=xp1;
															cortes1[1]=yp1;
														}
													}
													else {
														calculacortes=true;
														if(dp1<-0.5f)	// If we have unquestionably entered below q´s plane.
															cortevalido=true;
														if(q.swap) {
															cortes0[0]=xp1;
															cortes0[1]=yp1;
														}
													}
												}
												else {
													haycorte=false;
													if(!pencima) {
														calculacortes=false;
														if(!cortevalido && dp1<-0.5f)	// If we have unquestionably entered below q´s plane.
															cortevalido=true;
													}
													else {	// If we are above q´s plane.
														xp1=p.xp[i1p];
														yp1=p.yp[i1p];
														calculacortes=true;
													}
												}
											}
											if(calculacortes) {
												if(!pcorrecto) {
													if(!pcortado && (!pencima || i1p!=ip1))
														continue;
												}
												else {
													vale=false;
													cruz=false;
													fuera=false;
													qfuera=true;
													if(p.pol.ocultaizq) {	// Normal vector to the new p segment, towards its inner side.
														x01=yp1-yp0;
														y01=xp0-xp1;
													}
													else {
														x01=yp0-yp1;
														y01=xp1-xp0;
													}
													// Look for the side of q the new p segment crosses.
													i1q=0;
													// A segment under half a pixel in both axes has no
													// usable direction, so q is treated as touching it
													// instead of being outside.
													if(Math.abs(x01)<0.5f && Math.abs(y01)<0.5f)	// If new p segment is very short.
														qfuera=false;	// Considered as on the q side.
													else {
														mod=(float)Math.sqrt(x01*x01+y01*y01);
														x01/=mod;	// Normalized normal vector.
														y01/=mod;	// Normalized normal vector.
														ver=-1;	// First q vertex crossing to the other side of the p segment.
														while(true) {
															dq0=(x01*(q.xp[i1q]-xp0)+y01*(q.yp[i1q]-yp0));	// Distance of q´s vertex to the p segment´s line.
															if(!vale) {	// If first point´s side has not been found.
																if(Math.abs(dq0)>0.5f) {
																	vale=true;
																	fuera=dq0<0;
																	if(fuera)
																		qencerrado=false;
																	else
																		qfuera=false;
																}
																if(++i1q>=q.npuntos)
																	break;
															}
															else {
																if(fuera!=(dq0<0)) {	// If q changes side.
																	if(!cruz && !(Math.abs(dq0)>0.5f)) {
																		if(ver<0)	// First vertex on the line.
																			ver=i1q;
																	}
																	else {
																		fuera=!fuera;
																		if(!cruz) {
																			if(ver<0)
																				ver=i1q;
																		}
																		else
																			ver=i1q;
																		i0q=ver-1;	// Start point of the crossing q side.
																		if(i0q<0)
																			i0q=q.npuntos-1;
																		if(fuera)
																			qencerrado=false;
																		else
																			qfuera=false;
																		if(q.pol.ocultaizq) {	// Normal vector to the crossing q side.
																			x10=(q.yp[ver]-q.yp[i0q]);
																			y10=(q.xp[i0q]-q.xp[ver]);
																		}
																		else {
																			x10=(q.yp[i0q]-q.yp[ver]);
																			y10=(q.xp[ver]-q.xp[i0q]);
																		}
																		d0q=(float)Math.sqrt(x10*x10+y10*y10);
																		x10/=d0q;
																		y10/=d0q;
																		d0q=(x10*(xp0-q.xp[i0q])+y10*(yp0-q.yp[i0q]));	// Distance of xp0,yp0 to the q side.
																		d1q=(x10*(xp1-q.xp[i0q])+y10*(yp1-q.yp[i0q]));	// Distance of xp1,yp1 to the q side.
																		if(!(d0q>0.5f)) {
																			if(d1q>0.5f) {
																				pcorrecto=false;
																				qfuera=false;
																			}
																			break;
																		}
																		if(cruz || d1q<0.5f) {	// p crosses q.
																			pcorrecto=false;
																			qfuera=false;
																			break;
																		}
																		cruz=true;
																	}
																}
																else if(!cruz && ver>-1)
																	break;
																if(++i1q>=q.npuntos) {
																	if(cruz) {
																		i1q=0;
																		continue;
																	}
																	break;
																}
															}
														}
													}
													if(!qfuera) {
														if(!pcorrecto) {
															if(q.swap && !pcortado && (!pencima || i1p!=ip1))
																continue;
														}
														else {
															if(haycorte || i1p!=ip1)
																continue;
															if(qencerrado)
																pcorrecto=false;
														}
													}
												}
												if(!pcorrecto) {	// If p is concealed by q.
													// First conflict for this q: q moves to the end so
													// it is painted before p. The siguiente chain
													// records p as the polygon to return to after q, and
													// imin records the lowest index disturbed. Clearing
													// sincorte along the chain lets those faces be
													// swapped again.
													if(!q.swap)	{	// If q has not been reordered yet, swap p and q.
														if(p.sincorte) {
															corte=p;
															while(corte!=null&&corte.sincorte) {
																corte.sincorte=false;
																corte=corte.siguiente;
															}
														}
														temp.removeElementAt(ip);
														p.swap=true;
														temp.setElementAt(p,iq);
														temp.addElement(q);
														q.siguiente=p;
														p=q;
														ip=temp.size()-1;
														if(iq<imin)
															imin=iq;
														iq=ip;
													}
													else {	// Already reordered: q must be cut.
														// Compute polygon cuts.
														corte=null;
														corte1=null;
														corte2=null;
														// When p was not validly cut, q's crossing with p's
														// plane is searched instead, starting at iq1, q's
														// first vertex below p's plane. If q never rises
														// above that plane, corte becomes null and nothing
														// is split.
														if(!(pcortado&&cortevalido)) {
															pcortado=false;
															cortevalido=false;
															qdebajo=true;
															dq0=0;
															i1q=iq1;	// Look for intersections between q and p´s plane.
															corte=q;
															xc=0;
															yc=0;
															do {
																dq0=dq1;
																i0q=i1q;
																if(++i1q>=q.npuntos)
																	i1q=0;
																if(qdebajo && i1q==iq1) {	// The whole q is below p´s plane, no need to cut it.
																	corte=null;
																	break;
																}
																dq1=(p.unit[0]*(q.xx[i1q]-p.xx[0])+p.unit[1]*(q.yy[i1q]-p.yy[0])+p.unit[2]*(q.zz[i1q]-p.zz[0]));	// Distance of vertex to plane p.
																if(qdebajo==(dq1>0)) {
																	qdebajo=!qdebajo;
																	k=dq0/(dq0-dq1);
																	xc=q.xx[i0q]+k*(q.xx[i1q]-q.xx[i0q]);	// Intermediate point X.
																	yc=q.yy[i0q]+k*(q.yy[i1q]-q.yy[i0q]);	// Intermediate point Y.
																	k=q.zz[i0q]+k*(q.zz[i1q]-q.zz[i0q]);	// Intermediate point Z.
																	if(qdebajo) {
																		cortes1[2]=xc;
																		cortes1[3]=yc;
																		cortes1[4]=k;
																		ic1=i0q;
																	}
																	else {
																		cortes0[2]=xc;
																		cortes0[3]=yc;
																		cortes0[4]=k;
																		ic0=i0q;
																	}
																	k/=(dc.obs+k);	// Frustum reduction factor.
																	xc+=k*(dc.xhor-xc);	// X horizon.
																	yc+=k*(dc.yhor-yc);	// Y horizon.
																	if(qdebajo) {
																		cortes1[0]=xc;
																		cortes1[1]=yc;
																		if(!cortevalido)
																			corte=null;
																		break;
																	}
																	else {
																		cortes0[0]=xc;
																		cortes0[1]=yc;
																		if(dq1>0.5f)
																			cortevalido=true;
																	}
																}
																else if(!qdebajo && !cortevalido && dq1>0.5f)
																	cortevalido=true;
															} while(true);
														}
														else
															corte=p;
														// Splits corte along the cut. corte1 runs from the
														// first cut point through original vertices ic0+1 to
														// ic1, then to the second cut point. corte2 covers
														// the remaining vertices. For example, a quad cut
														// with ic0 0 and ic1 2 gives two 4-point parts: the
														// cut point, vertices 1 and 2, the cut point; and
														// the cut point, vertices 3 and 0, the cut point.
														if(corte!=null) {	// Split the polygon in two parts.
															if(ic1>ic0) {
																ngen=ic1-ic0+2;
																pgen=ic0+corte.npuntos-ic1+2;
															}
															else {
																ngen=ic1+corte.npuntos-ic0+2;
																pgen=ic0-ic1+2;
															}
															corte2=new Poligono(corte.grafico,corte.pol,pgen);
															corte1=new Poligono(corte.grafico,corte.pol,ngen);
															corte1.unit=corte.unit;
															corte2.unit=corte.unit;
															ic=ic0;
															ij=0;
															corte1.xp[0]=cortes0[0];
															corte1.yp[0]=cortes0[1];
															corte1.xx[0]=cortes0[2];
															corte1.yy[0]=cortes0[3];
															corte1.zz[0]=cortes0[4];
															corte1.cortes[0]=corte.cortes[ic0];
															corte1.lineas[0]=corte.lineas[ic0];
															while(ic!=ic1) {
																if(++ic>=corte.npuntos)
																	ic=0;
																ij++;
																corte1.xp[ij]=corte.xp[ic];
																corte1.yp[ij]=corte.yp[ic];
																corte1.xx[ij]=corte.xx[ic];
																corte1.yy[ij]=corte.yy[ic];
																corte1.zz[ij]=corte.zz[ic];
																corte1.cortes[ij]=corte.cortes[ic];
																corte1.lineas[ij]=corte.lineas[ic];
															}
															// Sides lying along the cut are flagged in cortes so
															// that no outline is drawn on them.
															corte1.cortes[++ij]=true;
															corte1.xp[ij]=cortes1[0];
															corte1.yp[ij]=cortes1[1];
															corte1.xx[ij]=cortes1[2];
															corte1.yy[ij]=cortes1[3];
															corte1.zz[ij]=cortes1[4];
															corte2.xp[0]=cortes1[0];
															corte2.yp[0]=cortes1[1];
															corte2.xx[0]=cortes1[2];
															corte2.yy[0]=cortes1[3];
															corte2.zz[0]=cortes1[4];
															corte2.cortes[0]=corte.cortes[ic1];
															corte2.lineas[0]=corte.lineas[ic1];
															ij=0;
															while(ic!=ic0) {
																if(++ic>=corte.npuntos)
																	ic=0;
																corte2.xp[++ij]=corte.xp[ic];
																corte2.yp[ij]=corte.yp[ic];
																corte2.xx[ij]=corte.xx[ic];
																corte2.yy[ij]=corte.yy[ic];
																corte2.zz[ij]=corte.zz[ic];
																corte2.cortes[ij]=corte.cortes[ic];
																corte2.lineas[ij]=corte.lineas[ic];
															}
															corte2.xp[++ij]=cortes0[0];
															corte2.yp[ij]=cortes0[1];
															corte2.xx[ij]=cortes0[2];
															corte2.yy[ij]=cortes0[3];
															corte2.zz[ij]=cortes0[4];
															corte2.cortes[ij]=true;
															// Compute new polygons coordinates ranges.
															for(ic=0; ic<corte1.npuntos; ic++) {
																if(corte1.xp[ic]<corte1.xpmin)
																	corte1.xpmin=corte1.xp[ic];
																if(corte1.yp[ic]<corte1.ypmin)
																	corte1.ypmin=corte1.yp[ic];
																if(corte1.xp[ic]>corte1.xpmax)
																	corte1.xpmax=corte1.xp[ic];
																if(corte1.yp[ic]>corte1.ypmax)
																	corte1.ypmax=corte1.yp[ic];
																if(corte1.zz[ic]<corte1.zmin)
																	corte1.zmin=corte1.zz[ic];
																if(corte1.zz[ic]>corte1.zmax)
																	corte1.zmax=corte1.zz[ic];
															}
															for(ic=0; ic<corte2.npuntos; ic++) {
																if(corte2.xp[ic]<corte2.xpmin)
																	corte2.xpmin=corte2.xp[ic];
																if(corte2.yp[ic]<corte2.ypmin) corte2.ypmin=corte2.yp[ic];
																if(corte2.xp[ic]>corte2.xpmax) corte2.xpmax=corte2.xp[ic];
																if(corte2.yp[ic]>corte2.ypmax) corte2.ypmax=corte2.yp[ic];
																if(corte2.zz[ic]<corte2.zmin) corte2.zmin=corte2.zz[ic];
																if(corte2.zz[ic]>corte2.zmax) corte2.zmax=corte2.zz[ic];
															}
															// p itself was split. Its part below q's plane goes
															// before q and its upper part after q, and the
															// siguiente chain is relinked so that painting
															// resumes in the new order.
															if(pcortado) {	// If p was cut, replace p by its parts.
																if(p.sincorte) {
																	corte=p;
																	while(corte!=null&&corte.sincorte) {
																		corte.sincorte=false;
																		corte=corte.siguiente;
																	}
																}
																temp.removeElementAt(ip);
																temp.setElementAt(corte2,iq);
																corte2.swap=true;
																temp.insertElementAt(corte1,iq);
																temp.addElement(q);
																corte=p;
																while(corte.siguiente!=q)
																	corte=corte.siguiente;
																corte.siguiente=q.siguiente;
																corte1.siguiente=q;
																q.siguiente=corte2;
																corte2.siguiente=p.siguiente;
																p=corte1;
																ip=iq;
															}
															else {	// If q was cut, replace q by its parts.
																if(p.sincorte) {
																	corte=p;
																	while(corte!=null&&corte.sincorte) {
																		corte.sincorte=false;
																		corte=corte.siguiente;
																	}
																}
																temp.removeElementAt(ip);
																temp.setElementAt(corte1,iq);
																temp.insertElementAt(p,iq);
																temp.addElement(corte2);
																p.swap=true;
																corte1.swap=true;
																corte=p;
																while(corte.siguiente!=q)
																	corte=corte.siguiente;
																corte.siguiente=corte1;
																corte1.siguiente=q.siguiente;
																corte2.siguiente=p;
																p=corte2;
																ip=temp.size()-1;
																iq=ip;
															}
														}
														else if(!q.sincorte) {	// No valid cut: swap p and q once more.
															q.sincorte=true;
															temp.removeElementAt(ip);
															temp.setElementAt(p,iq);
															temp.addElement(q);
															p.swap=true;
															ip=temp.size()-1;
															iq=ip;
															corte=p;
															while(corte.siguiente!=q)
																corte=corte.siguiente;
															corte.siguiente=q.siguiente;
															q.siguiente=p;
															p=q;
														}
														else {	// Already swapped without cut: accept p.
															pcorrecto=true;
															corte=p;
															while(corte!=null&&corte.sincorte) {
																corte.sincorte=false;
																corte=corte.siguiente;
															}
														}
													}
												}
												continue comparar;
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
				// The list is ascending by zmax, so once a q ends in front of p, every earlier q
				// does too, and the search can stop. This holds only below imin, the lowest index
				// touched by a reorder; above it the order is no longer guaranteed.
				if(iq<imin)
					break;
			}
			temp.removeElementAt(ip);	// We remove not concealed p from list.
			pol=p.pol;
			if(p.sincorte) {
				corte=p;
				while(corte!=null&&corte.sincorte) {
					corte.sincorte=false;
					corte=corte.siguiente;
				}
			}
			// Faces with alpha 0 are skipped. The composite changes only when alpha differs from
			// the last value set, which starts at 1.
			if(pol.alpha>0) {
				if(!dc.imprimiendo && alpha!=pol.alpha) {
					alpha=pol.alpha;
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,pol.alpha));
				}
				if(alias!=pol.alias) {
					alias=pol.alias;
					if(alias)
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
					else
						g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
				}
				g2.setStroke(new BasicStroke(pol.grosor,pol.extremo,pol.union));
				roj=pol.relle.getRed();
				ver=pol.relle.getGreen();
				azu=pol.relle.getBlue();
				// Flat shading. The fill colour is scaled by the absolute Z component of the unit
				// normal. For example, fill (200,100,50) with a normal Z of 0.5 gives (100,50,25).
				dp1=Math.abs(p.unit[2]);
				roj=(int)(dp1*roj);
				ver=(int)(dp1*ver);
				azu=(int)(dp1*azu);
				g2.setColor(new Color(roj,ver,azu));
				if(xx.length!=p.npuntos) {
					xx=new int[p.npuntos];
					yy=new int[p.npuntos];
				}
				for(i1p=0; i1p<p.npuntos; i1p++) {
					xx[i1p]=(int)(p.xp[i1p]+0.5f);
					yy[i1p]=(int)(p.yp[i1p]+0.5f);
				}
				poli=new Polygon(xx,yy,p.npuntos);
				g2.fillPolygon(poli);
				boolean conlinea=!pol.lin.equals(pol.gradien);
				int ult=p.npuntos-1;
				// The gradien colour serves as the face edge colour. Cut sides are never outlined.
				// When a separate line colour exists, sides that carry a line are left for the lin
				// pass below.
				if(!pol.gradien.equals(pol.relle)) {
					g2.setColor(pol.gradien);
					if(!p.cortes[ult] && (!conlinea || !p.lineas[ult]))	// If last side is not a cut.
						g2.drawLine(xx[ult],yy[ult],xx[0],yy[0]);
					for(i1p=0; i1p<ult; i1p++) {
						if(!p.cortes[i1p] && (!conlinea || !p.lineas[i1p]))	// If i1p side is not a cut.
							g2.drawLine(xx[i1p],yy[i1p],xx[i1p+1],yy[i1p+1]);
					}
				}
				if(conlinea) {
					g2.setColor(pol.lin);
					if(p.lineas[ult])	// If last side has a line.
						g2.drawLine(xx[ult],yy[ult],xx[0],yy[0]);
					for(i1p=0; i1p<ult; i1p++) {
						if(p.lineas[i1p])	// If i1p side has a line.
							g2.drawLine(xx[i1p],yy[i1p],xx[i1p+1],yy[i1p+1]);
					}
				}
				// Hover and press flags accumulate over all faces of the polyline. They were
				// cleared before the projection.
				if(!pol.ratonEncima)
					pol.ratonEncima=poli.contains(xraton,yraton);
				if(!pol.pulsado)
					pol.pulsado=pol.ratonEncima&&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
			}
			// With no reordered successor, painting goes back to the farthest remaining face and
			// imin is reset. Otherwise it follows the chain to the polygon deferred by a swap.
			if(p.siguiente==null) {	// If no reordered chain follows, pick last polygon of the list.
				ip=temp.size()-1;
				imin=Integer.MAX_VALUE;
			}
			else {
				if(ip==imin) {
					while(!temp.elementAt(imin).swap)
						imin++;
				}
				p=p.siguiente;
				ip=temp.lastIndexOf(p);
			}
			iq=ip;
		}
		for(int i=0; i<nomallas.size(); i++) {
			pol=nomallas.elementAt(i);
			if(!dc.imprimiendo && alpha!=pol.alpha) {
				alpha=pol.alpha;
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,pol.alpha));
			}
			if(alias!=pol.alias) {
				alias=pol.alias;
				if(alias)
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				else
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			g2.setStroke(new BasicStroke(pol.grosor,pol.extremo,pol.union));
			pintapoli(g2,pol,true);
		}
		// Leaves the graphics with a 1-pixel stroke, antialiasing off and an opaque composite.
		g2.setStroke(new BasicStroke(1f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
	}

	// Paints polyline, polygon or rounded polygon.
	void pintapoli(Graphics2D g2,Polilinea pol,boolean tresd) {
		pol.ratonEncima=false;
		pol.pulsado=false;
		g2.setColor(pol.lin);
		Polygon poli=new Polygon();
		Polygon relleno=new Polygon();
		float x0=0,y0=0,x1=0,y1=0,x2=0,y2=0,xf1=0;
		int xSal=0,ySal=0,curva=-1;
		boolean finpol=false;
		Vector<Polygon> reserva=new Vector<Polygon>(1,1);
		for(int j=0; j<pol.saltos.size(); j++)	{	// j: polyline´s point number.
			// A jump flag marks the last point of a sub-polygon. A point whose successor has the
			// curve flag starts a curve. The next point without the flag becomes the corner, and
			// the point after that ends the curve. Corner points are not added as vertices.
			finpol=(Boolean)pol.saltos.elementAt(j)&&poli.npoints>0;	// If current sub-polygon ends here.
			if (curva==1) {	// If a pending curve ends at this point.
				curva=-1;
				curvapol(x1,y1,x2,y2,pol.xp[j],pol.yp[j],poli,null);
			}
			if (j+1<pol.xp.length) {
				if (((Boolean)pol.curvas.elementAt(j+1))) {
					curva=0;
					x1=pol.xp[j];
					y1=pol.yp[j];
				}
				else {
					if(curva==0) {
						curva=1;
						x2=pol.xp[j];
						y2=pol.yp[j];
					}
				}
			}
			else {
				if (curva==0) {
					curva=1;
					x2=pol.xp[j];
					y2=pol.yp[j];
				}
			}
			if (curva<1)	{	// Only for straight points.
				if(poli.npoints==0) {
					x0=pol.xp[j];
					y0=pol.yp[j];
				}
				poli.addPoint((int)(pol.xp[j]+0.5f),(int)(pol.yp[j]+0.5f));
			}
			// A curve still pending at a sub-polygon's end closes back to its first point.
			if(finpol || j+1==pol.xp.length) {
				if (curva==1) {
					curva=-1;
					curvapol(x1,y1,x2,y2,x0,y0,poli,null);
				}
				// Sub-polygons are chained into one fill polygon, with bridge edges back to the
				// first sub-polygon's last point. Polygon fills by the even-odd rule, so the
				// bridges cancel out and inner sub-polygons become holes.
				if(pol.tipo==9) {	// For filled polygons we fill all sub-polygons at once at the end, drawing them as borders.
					int xpol[]=poli.xpoints;
					int ypol[]=poli.ypoints;
					for(int q=0; q<poli.npoints; q++)
						relleno.addPoint(xpol[q],ypol[q]);
					if(reserva.size()==0) {
						xSal=xpol[poli.npoints-1];
						ySal=ypol[poli.npoints-1];
					}
					else {
						relleno.addPoint(xpol[0],ypol[0]);
						relleno.addPoint(xSal,ySal);
					}
					reserva.addElement(poli);
				}
				else {	// If unfilled polygon or polyline, paint now.
					if(pol.tipo==8)
						g2.drawPolygon(poli);
					else {
						int xpol[]=poli.xpoints;
						int ypol[]=poli.ypoints;
						for(int q=1; q<poli.npoints; q++)
							g2.drawLine(xpol[q-1],ypol[q-1],xpol[q],ypol[q]);
					}
					// Hover and press are combined over all sub-polygons.
					if(!pol.ratonEncima)
						pol.ratonEncima=poli.contains(xraton,yraton);
					if(!pol.pulsado)
						pol.pulsado=pol.ratonEncima&&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
				}
				poli=new Polygon();
			}
		}
		if(reserva.size()>0) {
			g2.setColor(pol.relle);
			g2.fillPolygon(relleno);
			pol.ratonEncima=relleno.contains(xraton,yraton);
			pol.pulsado=pol.ratonEncima&(dc.ratonIzqPulsado||dc.ratonDerPulsado);
			if(!pol.lin.equals(pol.relle)){
				g2.setColor(pol.lin);
				for(int q=0; q<reserva.size(); q++)
					g2.drawPolygon(reserva.elementAt(q));
			}
		}
	}

	// Paints a curve between two points in a Polilinea fragment, filling a Polygon or forming a GeneralPath.
	void curvapol(float x1,float y1,float x2,float y2,float xx,float yy,Polygon poli,GeneralPath pol) {
		// Circumference projection is transformed in an ellipse. X and Y axis should depend on respective spaces between points.
		double ang=0,incr=Math.PI/20;	// Initial and increment angle, in radians.
		float xa,ya,xb,yb;	// Auxiliary parameters.
		float x23=x2-xx;
		float y23=y2-yy;
		float x21=x2-x1;
		float y21=y2-y1;
		float y21y23=y21*y23;
		float x23y21=x23*y21;
		float x21y23=x21*y23;
		float x23x21=x23*x21;
		float xf,yf;
		// Nine points at 9-degree steps on the quarter ellipse from start to end whose tangents
		// there meet at the corner. Its centre is start+end-corner. For example, start (0,1),
		// corner (1,1) and end (1,0) give points (sin a, cos a) on the unit circle. The end points
		// themselves are not added here.
		for(int i=1; i<10; i++) {	// i: drawing point part number.
			ang = incr*i;
			xa=x1+x21*(float)Math.sin(ang);
			ya=y1+y21*(float)Math.sin(ang);
			xb=xx+x23*(float)Math.cos(ang);
			yb=yy+y23*(float)Math.cos(ang);
			if(x23y21!=x21y23) {
				xf=((ya-yb)*x23x21+xb*x23y21-xa*x21y23)/(x23y21-x21y23);
				yf=((xb-xa)*y21y23+ya*x23y21-yb*x21y23)/(x23y21-x21y23);
			}
			else {	// If both lines are parallel, the denominator is zero: take the first line´s point.
				xf=xa;
				yf=ya;
			}
			if(poli!=null)
				poli.addPoint((int)(xf+0.5f),(int)(yf+0.5f));
			else
				pol.lineTo(xf,yf);
		}
		if(pol!=null)
			pol.lineTo(xx,yy);
	}

	// Computes the real-time coordinates of a number of points, already coordinated or absolute;  xy[] is the input-output data array, indTr, transformation number in grafico, and xRel, yRel, accumulated internal relatives.
	void floatDib(ProgGrafico gra, int indTr, float[] xy, int nPuntos, float xRel, float yRel) {
		float xf,yf,xf1,tr[];
		if(indTr==-1)
			tr=gra.trans;
		else
			tr=((Transformacion)gra.elementos.elementAt(indTr)).tr;
		// Scale by tr[3] and tr[4], rotate by tr[2], translate by tr[0] and tr[1], then apply the
		// global scale and offset. xy is overwritten in place. For example, tr {10,0,0,2,2} with
		// escala 1 and no offset maps (3,4) to (16,8).
		for(int i=0; i<2*nPuntos; i+=2) {
			xf=xy[i]+xRel;
			yf=xy[i+1]+yRel;
			xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
			yf=tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);// World coordinates point (no real).
			xy[i]=xf1*escala+dx;
			xy[i+1]=yf*escala+dy;
		}
	}

	// Computes screen integer coordinates of a number of points from its floating coordinates; ret[0][] x components, ret[1][] y components.
	int[][] entDib(ProgGrafico gra, int indTr, float[] xy, int nPuntos, float xRel, float yRel) {
		int ret[][]={new int[nPuntos],new int[nPuntos]};
		float xf,yf,tr[],xf1;
		if(indTr==-1)
			tr=gra.trans;
		else
			tr=((Transformacion)gra.elementos.elementAt(indTr)).tr;
		for(int i=0; i<2*nPuntos; i+=2) {
			xf=xy[i]+xRel;
			yf=xy[i+1]+yRel;
			xf1=tr[0]+tr[3]*xf*(float)Math.cos(tr[2])-tr[4]*yf*(float)Math.sin(tr[2]);
			yf=tr[1]+tr[4]*yf*(float)Math.cos(tr[2])+tr[3]*xf*(float)Math.sin(tr[2]);// World coordinates point (no real).
			// Same mapping as floatDib, rounded to pixels by adding 0.5.
			ret[0][i/2]=(int)(xf1*escala+dx+0.5f);
			ret[1][i/2]=(int)(yf*escala+dy+0.5f);
		}
		return ret;
	}

	// Converts a number of character positions to integer number value.
	int dameNumero(int iFin, int nCifras, String cad) {
		int ret=0,factor=1;
		for(int i=0; i<nCifras; i++) {
			// Reads nCifras characters ending just before iFin as decimal digits. Each character
			// counts as its code minus that of '0'. For example, "x+005" with iFin 5 gives 5.
			ret+=(cad.charAt(iFin-i-1)-48)*factor;
			factor*=10;
		}
		return ret;
	}

	// Stablishes text clipping area, applying its coordinates.
	Shape texRecorte(ProgGrafico gra,Texto tex,Graphics2D g2) {
		FontRenderContext frc=g2.getFontRenderContext();
		TextLayout text=new TextLayout(tex.texto,tex.fuente,frc);
		Shape recort=text.getOutline(null);
		float tr[];
		if(tex.transformacion==-1)
			tr=gra.trans;
		else
			tr=((Transformacion)gra.elementos.elementAt(tex.transformacion)).tr;
		g2.translate(dx,dy);
		g2.scale(escala,escala);
		g2.translate(tr[0],tr[1]);
		g2.rotate(tr[2]);
		g2.scale(tr[3],tr[4]);
		g2.translate(tex.x0+tex.xRel+3,tex.y0+tex.yRel-tex.base);
		// The clip is set under the text's transform, so the outline is placed in text space. The
		// transform is then undone in reverse order.
		g2.setClip(recort);
		g2.translate(-tex.x0-tex.xRel-3,-tex.y0-tex.yRel+tex.base);
		g2.scale(1/tr[3],1/tr[4]);
		g2.rotate(-tr[2]);
		g2.translate(-tr[0],-tr[1]);
		g2.scale(1/escala,1/escala);
		g2.translate(-dx,-dy);
		return recort;
	}

	// Creates a GeneralPath from a rectangle, rounded rectangle, ellipse or polyline.
	GeneralPath damePath(ProgGrafico gra, Rectangular rec, Polilinea po) {
		GeneralPath pol=null;
		if(rec!=null) {
			float x1=rec.x0 + rec.ancho, y1 = rec.y0+rec.alto;
			if(rec.tipo<2) {	// If rectangle.
				if (!rec.redondeado) {	// If straight corners.
					pol=new GeneralPath(GeneralPath.WIND_EVEN_ODD,4);
					float xy[]={rec.x0,rec.y0,x1,rec.y0,x1,y1,rec.x0,y1};
					floatDib(gra,rec.transformacion,xy,4,rec.xRel,rec.yRel);
					pol.moveTo(xy[0],xy[1]);
					pol.lineTo(xy[2],xy[3]);
					pol.lineTo(xy[4],xy[5]);
					pol.lineTo(xy[6],xy[7]);
					pol.closePath();
				}
				else {
					pol=new GeneralPath(GeneralPath.WIND_EVEN_ODD,12);
					float rx=rec.xRedon-rec.x0;
					float ry=rec.yRedon-rec.y0;
					// Each corner is a cubic curve whose first control point is its start and
					// whose second is the box corner. The radii are xRedon and yRedon measured
					// from x0 and y0.
					float xy[]={rec.x0, rec.y0+ry, rec.x0, rec.y0, rec.x0+rx, rec.y0, x1-rx, rec.y0, x1, rec.y0, x1, rec.y0+ry, 
							x1, y1-ry, x1, y1, x1-rx, y1, rec.x0+rx, y1, rec.x0, y1, rec.x0, y1-ry};
					floatDib(gra,rec.transformacion,xy,12,rec.xRel,rec.yRel);
					pol.moveTo(xy[0],xy[1]);
					for (int q=0; q<18; q+=6) {
						pol.curveTo(xy[q],xy[q+1],xy[q+2],xy[q+3],xy[q+4],xy[q+5]);
						pol.lineTo(xy[q+6],xy[q+7]);
					}
					pol.curveTo(xy[18],xy[19],xy[20],xy[21],xy[22],xy[23]);
					pol.closePath();
				}
			}
			else if(rec.tipo<4) {	// If ellipse.
				pol=new GeneralPath(GeneralPath.WIND_EVEN_ODD,8);
				float xy[]={rec.x0,rec.y0+rec.alto/2, rec.x0,rec.y0, rec.x0+rec.ancho/2,rec.y0, rec.x0+rec.ancho,rec.y0,
						rec.x0+rec.ancho,rec.y0+rec.alto/2, rec.x0+rec.ancho,rec.y0+rec.alto, rec.x0+rec.ancho/2,rec.y0+rec.alto, rec.x0,rec.y0+rec.alto};
				floatDib(gra,rec.transformacion,xy,8,rec.xRel,rec.yRel);
				pol.moveTo(xy[0],xy[1]);
				// Four quarter arcs through the side midpoints, each turning at a box corner,
				// which gives the full ellipse.
				for (int q=0; q<12; q+=4)
					curvapol(xy[q],xy[q+1],xy[q+2],xy[q+3],xy[q+4],xy[q+5],null,pol);
				curvapol(xy[12],xy[13],xy[14],xy[15],xy[0],xy[1],null,pol);
				pol.closePath();
			}
		}
		else if(po!=null) {
			float xy[]=new float[2*po.equis.size()];
			for(int p=0; p<po.equis.size(); p++) {
            	xy[2*p]=(Float)po.equis.elementAt(p);
            	xy[2*p+1]=(Float)po.yes.elementAt(p);
			}
			floatDib(gra,po.transformacion,xy,xy.length/2,po.xRel,po.yRel);
			// Even-odd winding, so enclosed sub-paths cut holes.
			pol=new GeneralPath(GeneralPath.WIND_EVEN_ODD,po.curvas.size());
			boolean curva=false,salta=true;
			int inicio=0,inisalto=0;
            // Mesh outlines ignore curve flags and use straight sides only.
            boolean esmalla=(po.tipo==7&&po.npgen>-1); //  If mesh.
			for(int p=0; p<po.curvas.size(); p++) {
            	if(!salta) {
					if(!esmalla) {
						if(((Boolean)po.curvas.elementAt(p)))
		                	curva=true;
						else {
		            		if(curva) {
		            			curvapol(xy[2*inicio],xy[2*inicio+1],
		            					xy[2*(p-1)],xy[2*(p-1)+1],
		            					xy[2*p],xy[2*p+1],
		            					null, pol);
		                	}
		            		else {
							    pol.lineTo(xy[2*p], xy[2*p+1]);
		            		}
		            		inicio=p;
		                	curva=false;
						}
					}
					else {
					    pol.lineTo(xy[2*p], xy[2*p+1]);
	            		inicio=p;
	                	curva=false;
					}
					salta=(Boolean)po.saltos.elementAt(p);
					// Types above 7 close each sub-path. A pending curve closes using the point
					// after its start as the corner.
					if(salta&&po.tipo>7&&inisalto<inicio) {
						if(curva) {
	            			curvapol(xy[2*inicio],xy[2*inicio+1],
	            					xy[2*inicio+2],xy[2*inicio+3],
	            					xy[2*inisalto],xy[2*inisalto+1],
	            					null,pol);
						}
						inisalto=p+1;
	                	pol.closePath();
					}
            	}
            	else {
				    pol.moveTo(xy[2*p], xy[2*p+1]);
            		inicio=p;
            		inisalto=p;
                	curva=false;
            		salta=(Boolean)po.saltos.elementAt(p);
            	}
			}
			if(po.tipo>7&&inisalto<inicio) {
				if(curva) {
	    			curvapol(xy[2*inicio],xy[2*inicio+1],
	    					xy[2*inicio+2],xy[2*inicio+3],
	    					xy[2*inisalto],xy[2*inisalto+1],
	    					null,pol);
				}
            	pol.closePath();
			}
		}
		return pol;
	}
}
