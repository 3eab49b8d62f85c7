package lorravio;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Esta clase contiene las subrutinas necesarias para leer datos
 * desde un fichero de componente gráfico.
 * 
 */
public class AbreGrafico {

	/**
	 * La corriente.
	 */
	DataInputStream dis = null;

	/**
	 * Un error en algún momento de las acciones.
	 */
	String error = "";

	/**
	 * Indica que la corriente se ha terminado o ha fallado una lectura.
	 */
	private boolean agotado = false;

	/**
	 * Página donde se conecta.
	 */
	Pagina pagina;

	/**
	 * Ventana donde se conecta.
	 */
	Inicio marco1;

	/**
	 * 
	 * @param corr DataInputStream    Corriente leída 
	 * @param pag Pagina    La página donde está el componente gráfico
	 * @param mar1 Inicio     La ventana donde está el componente gráfico
	 */
	public AbreGrafico(DataInputStream corr,Pagina pag,Inicio mar1){

		dis=corr;
		pagina=pag;
		marco1=mar1;

	}

	/**
	 * Lee un componente gráfico completo de la corriente.
	 * Si falla la lectura se deja el mensaje en error.
	 * @return  Grafico  El componente leído, o null si no empieza por la cabecera esperada.
	 */     
	Grafico abre(){
		Grafico gra=null;
		try{
			// A missing header returns null. A later failure, or a read past the end, instead
			// returns the partly filled component with error set.
			if(!tex().equals("Componente grafico")){
				error="No se ha podido leer datos de un componente gráfico.";
				return gra;
			}
			int tipoEle,nEle;
			boolean bol;

			tex(); // Datos del fichero
			// This separator is later used to strip directories from sound and image paths.
			String sep=tex(); // <- separador de directorios
			String nombre=tex(); // Nombre original
			gra=new Grafico(nombre,pagina);
			gra.pasos=ent(); // Número de pasos
			// Área de exposición
			gra.xRel=flo(); // x relativa
			gra.yRel=flo(); // y relativa
			nEle=ent();

			// Primera línea de las Coordenadas
			gra.tresD=bol();
			gra.dx=flo(); // Distancia del observador al origen del monitor
			gra.dy=flo();
			gra.dz=flo();
			double d;
			d=dou(); // Ángulo alfa, o la marca 0.00001 si sigue el formato ampliado
			// Exact double comparison: the writer must store exactly this value for the extended
			// format to be recognised.
			if(d == 0.00001) {
				gra.alfa = dou();
				gra.gamma = flo();
			}else
				gra.alfa=d;
			d=dou(); // Ángulo beta, o la marca 0.00001 si sigue el formato ampliado
			if(d == 0.00001) {
				gra.beta = dou();

				for (int i = 0; i < 3; i++) {
					gra.orig[i]=dou(); // Coordenadas de la referencia
					gra.zeta[i]=dou(); // Dirección de la referencia
					gra.equis[i]=dou(); // Otro punto para el eje x
				}
			}else
				gra.beta=d;

			// Bucle de componentes
			// ====================
			for(int i=0;i<nEle&&!agotado;i++){
				tipoEle=ent(); // Tipo de elemento
				// Type and name are recorded before the type is dispatched. A type of 17 or more
				// adds an entry here but nothing to elementos and reads no more fields, so indexes
				// in these lists can drift from elementos.
				gra.tiposEle.addElement(new Integer(tipoEle));
				String nombrem=tex();
				gra.nombresEle.addElement(new String(nombrem));
				Rectangular ele;
				Imag imag;
				Sonido sonido;
				// Type ranges: below 6 rectangular (negatives included), 6 sound, 7 to 9 polyline,
				// 10 and 11 text, 12 image, 13 text area, 14 to 16 transformation.
				if(tipoEle<6){ // Tipos simples
					ele=new Rectangular(tipoEle);
					for(int j=0;j<4;j++)
						ele.trazos[j]=flo();
					ele.tipoRecorte=ent();
					ele.x0=flo(); // 1ª esquina
					ele.y0=flo();
					for(int j=0;j<9;j++) // Colores
						ele.color[j]=ent();
					ele.gradiente=bol();
					ele.trazo=bol(); //true no trazo, sólo relleno
					ele.redondeado=bol();
					ele.grosor=flo();
					ele.alpha=flo();
					ele.union=ent();
					ele.recorte=ent();
					ele.transformacion=ent();
					ele.ancho=flo();
					ele.alto=flo();
					ele.xRel=flo();
					ele.yRel=flo();
					ele.alias=bol();
					ele.xiG=flo(); // Coordenadas inicial
					ele.yiG=flo(); // y final del gradiente
					ele.xfG=flo();
					ele.yfG=flo();
					ele.xRef=flo(); // Coordenadas de la referencia
					ele.yRef=flo();
					ele.xRedon=flo(); // Punto p del radio
					ele.yRedon=flo(); // de redondeado
					ele.pasos=leePasos(gra.pasos);

					gra.elementos.addElement(ele);
					// Every bol() consumes one byte. This second alias read replaces the first,
					// and both must stay to keep the stream aligned.
					ele.alias=bol();

				}else
					if(tipoEle==6) { // Sonido
						String ruta=tex(); // ruta
						sonido=null;
						// Quitar el directorio
						int ind=ruta.lastIndexOf(sep);
						// When sep is absent, lastIndexOf gives -1 and the whole path is kept.
						ruta=ruta.substring(ind+1,ruta.length());
						ruta=ruta+"";
						ruta=marco1.getCodeBase()+marco1.directorio+"/"+ruta;
						sonido=new Sonido(ruta,marco1,sep);
						sonido.pasos=leePasos(gra.pasos);

						gra.elementos.addElement(sonido);

					}else
						if(tipoEle<10){ // Polílinea cerrada, abierta y plot
							Polilinea lin=new Polilinea(tipoEle);
							for(int j=0;j<4;j++)
								lin.trazos[j]=flo();
							lin.tipoRecorte=ent();
							// Arguments are read left to right as red, green, blue. A value
							// outside 0 to 255 throws, and abre catches it.
							lin.lin=new Color(ent(),ent(),ent());
							lin.relle=new Color(ent(),ent(),ent());
							lin.gradien=new Color(ent(),ent(),ent());
							lin.gradiente=bol();
							lin.trazo=bol(); //true no trazo, sólo relleno
							lin.grosor=flo();
							lin.alpha=flo();
							lin.union=ent();
							lin.recorte=ent();
							lin.transformacion=ent();
							lin.xRel=flo();
							lin.yRel=flo();
							lin.alias=bol();
							lin.xiG=flo(); // Coordenadas inicial
							lin.yiG=flo(); // y final del gradiente
							// En tipo 7, yiG == -321 marca rectángulos agrupados y xiG lleva los puntos por grupo
							if(tipoEle==7&&lin.yiG==-321)lin.npgen=(int)lin.xiG;
							lin.xfG=flo();
							lin.yfG=flo();
							lin.extremo=ent();
							lin.xRef=flo(); // Coordenadas de la referencia
							lin.yRef=flo();
							lin.equis.removeAllElements();
							lin.yes.removeAllElements();
							lin.curvas.removeAllElements();
							int nPuntos=ent();// Número de esquinas
							bol=bol(); // Compatibilidad
							lin.ocultaizq=bol();
							lin.zetas.removeAllElements();
							lin.saltos.removeAllElements();
							for(int j=0;j<nPuntos&&!agotado;j++){ // Esquinas
								/** Se codifican saltos, con las x incrementadas en 100000 y seguir las esquinas */
								float elex=flo();
								float eley=flo();
								// A jump is encoded by adding 100000 to x, so real x values must
								// stay at or below 80000. For example, 100250 becomes x=250 with a
								// jump.
								if(elex>80000){ // Hay saltos!!!
									elex-=100000.0f;
									lin.saltos.addElement(new Boolean(true));
								}else
									lin.saltos.addElement(new Boolean(false));

								lin.equis.addElement(new Float(elex));
								lin.yes.addElement(new Float(eley));

							}
							for(int j=0;j<nPuntos&&!agotado;j++){ // Curvas y zetas
								bol=bol();
								lin.curvas.addElement(new Boolean(bol));
								float f=flo();
								lin.zetas.addElement(new Float(f));

							}

							lin.pasos=leePasos(gra.pasos);

							lin.alias=bol();
							if(tipoEle==7 && lin.npgen>-1){ // Rectángulos agrupados
								lin.poligonos=new Vector();
								// If the last point has no jump, the final group of npgen points
								// creates no polygon. An empty saltos, or npgen equal to 0, throws
								// here and is caught by abre.
								int fin=lin.saltos.size();
								if(((Boolean)lin.saltos.elementAt(
										lin.saltos.size()-1)).booleanValue()==false)
									fin-=lin.npgen; // Sin cierre rectángulos agrupados
								for(int j=0;j<lin.saltos.size();j++){
									// One polygon is made for every point index except each
									// group's last. With npgen=5 and 10 points, indices 4 and 9
									// are skipped, giving 8 polygons.
									if(j<fin && ((j+1)%lin.npgen)!=0){// Es una polilínea grupada nueva
										Poligono polo=new Poligono(gra,lin,4);
										lin.poligonos.addElement(polo);
										if(((Boolean)lin.saltos.elementAt(j)).booleanValue()==true)
											polo.visible=false;// Rectángulo oculto (primer salto)
									}
								}
							}
							gra.elementos.addElement(lin);
						}else
							if(tipoEle<12){ // Texto
								String fuente=tex();
								int estilo=ent();
								int tamano=ent();
								Texto texto=new Texto(fuente,estilo,tamano,tipoEle);
								for(int j=0;j<4;j++)
									texto.trazos[j]=flo();
								texto.tipoRecorte=ent();
								texto.x0=flo(); // Esquina superior izquierda
								texto.y0=flo();
								texto.base=flo();
								for(int j=0;j<9;j++) // Colores
									texto.color[j]=ent();
								texto.gradiente=bol();
								texto.trazo=bol(); //true no trazo, sólo relleno
								texto.grosor=flo();
								texto.alpha=flo();
								texto.recorte=ent();
								texto.transformacion=ent();
								texto.ancho=flo();
								texto.alto=flo();
								texto.xRel=flo(); 
								texto.yRel=flo();
								texto.alias=bol();
								texto.xiG=flo(); // Coordenadas inicial
								texto.yiG=flo(); // y final del gradiente
								texto.xfG=flo(); 
								texto.yfG=flo();
								texto.xRef=flo(); // Coordenadas de la referencia
								texto.yRef=flo();
								texto.pasos=leePasos(gra.pasos);
								
								texto.texto=tex();
								texto.texpinta=texto.texto;
								texto.editable=bol();
								texto.confondo=bol();
								texto.esNumero=bol();
								gra.elementos.addElement(texto);
								texto.alias=bol();

							}else
								if(tipoEle==12){ // Imágenes
									imag=new Imag(marco1);
									imag.tipoRecorte=ent();

									// Separador de directorios
									imag.sep=sep;

									imag.x0=flo();
									imag.y0=flo();
									imag.alpha=flo();
									imag.recorte=ent();
									imag.transformacion=ent();
									imag.ancho=flo();
									imag.alto=flo();
									imag.xRel=flo();
									imag.yRel=flo();
									imag.alias=bol();
									imag.xRef=flo();
									imag.yRef=flo();
									imag.rutaNueva=tex();
									imag.pasos=leePasos(gra.pasos);

									gra.elementos.addElement(imag);
									// The image is loaded only after it has been added to the
									// component, and not when the path is this literal.
									if(!imag.rutaNueva.equals("tururuuu"))imag.nuevaImg(false);

									imag.alias=bol();
								}else
									if(tipoEle==13){
										int recorte=ent();
										String fuente=tex();
										int estilo=ent();
										int tamano=ent();
										AreaTex area=new AreaTex(fuente,estilo,tamano,marco1,null,gra);
										area.tipoRecorte=recorte;
										area.x0=flo(); // Esquina superior izquierda del área
										area.y0=flo();
										area.inter=ent();
										area.alpha=flo();
										area.recorte=ent();
										area.transformacion=ent();
										area.xRel=flo();
										area.yRel=flo();
										for(int j=0;j<9;j++) // Colores
											area.color[j]=ent();

										area.tipoDatos=ent();
										area.pasos=leePasos(gra.pasos);

										area.alias=bol();
										area.separador=tex();
										int nelem=ent();
										area.elementos.removeAllElements();
										area.codigos.removeAllElements();
										for(int j=0;j<nelem&&!agotado;j++){
											String exp=tex();
											area.elementos.addElement(new String(exp));
											exp=tex();// código...
											area.codigos.addElement(new String(exp));
										}
										// Built only after both lists are complete.
										area.creaDatos();
										gra.elementos.addElement(area);
										area.alias=bol();
										// An alpha of exactly 0.999f marks a limited area. It is
										// turned back into full opacity.
										if(area.alpha==0.999f){ // Limitado...
											area.alpha=1;
											area.limitar=true;
										}else
											area.limitar=false;
									}else
										if(tipoEle<17){ // Transformaciones
											Transformacion tran=new Transformacion(tipoEle);
											tran.puntos.removeAllElements();

											tran.transformacion=ent();
											int nPuntos=ent(); // Número de esquinas
											// Two floats are read per corner.
											for(int j=0;j<2*nPuntos&&!agotado;j++) // Esquinas
												tran.puntos.addElement(new Float(flo()));

											tran.xRel=flo();
											tran.yRel=flo();
										
											tran.pasos=leePasos(gra.pasos);

											gra.elementos.addElement(tran);
										}
			}

		}catch(Exception es){
			error="Error leyendo datos de un componente gráfico.";
		}
		// A read that failed left only default values behind, so it is an error too.
		if(agotado) error="Error leyendo datos de un componente gráfico.";
		return gra;
	}

	/**
	 * Lee de la corriente los n booleanos de los pasos de un elemento,
	 * reservando memoria a medida que llegan los datos.
	 * @param n int  Número de pasos
	 * @return  Los pasos leídos.
	 * @throws IOException  Si la corriente se termina antes.
	 */
	private boolean[] leePasos(int n) throws IOException{
		// Starts at no more than 4096 entries and doubles only as values actually arrive, so a
		// corrupt huge count fails at end of stream instead of allocating everything first. With
		// n=10000 the sizes are 4096, 8192, then 10000. A negative n throws
		// NegativeArraySizeException, which abre catches.
		boolean[] p=new boolean[Math.min(n,4096)];
		for(int j=0;j<n;j++){
			if(j==p.length){
				boolean[] q=new boolean[(int)Math.min((long)n,2L*p.length)];
				System.arraycopy(p,0,q,0,p.length);
				p=q;
			}
			// Unlike the other readers, this one lets IOException escape, so a truncated step list
			// ends abre through its catch.
			p[j]=dis.readBoolean();
		}
		return p;
	}

	/**
	 * Lee un booleano del fichero.
	 * @return  La variable leída.
	 */
	public boolean bol(){
		boolean b=false;
		try{
			b=dis.readBoolean();
		}catch(IOException e){
			agotado=true;
			System.out.println("AbreGrafico: "+e);
		}
		return b;
	}

	/**
	 * Lee un byte del fichero.
	 * @return  La variable leída.
	 */
	public byte byt(){
		byte b=0;
		try{
			b=dis.readByte();
		}catch(IOException e){
			agotado=true;
			System.out.println("AbreGrafico: "+e);
		}
		return b;
	}

	/**
	 * Lee un char del fichero.
	 * @return  La variable leída.
	 */
	public char car(){
		char c='\t';
		try{
			c=dis.readChar();
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return c;
	}

	/**
	 * Lee un int del fichero.
	 * @return  La variable leída.
	 */
	public int ent(){
		// -100000 is returned when the read fails, and agotado is set.
		int i=-100000;
		try{
			i=dis.readInt();
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return i;
	}

	/**
	 * Lee un float del fichero.
	 * @return  La variable leída.
	 */
	public float flo(){
		float f=-100000;
		try{
			f=dis.readFloat();
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return f;
	}

	/**
	 * Lee un double del fichero.
	 * @return  La variable leída.
	 */
	public double dou(){
		double d=-100000;
		try{
			d=dis.readDouble();
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return d;
	}

	/**
	 * Lee una cadena de caracteres del fichero, terminada en tabulador.
	 * @return  La variable leída.
	 */
	public String tex(){
		// The terminating tab is consumed but not included. At end of stream, the characters read
		// so far are returned.
		String ret="";
		try{
			char caracter;
			while((caracter=dis.readChar())!='\t'){
				ret+=caracter;
			}
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return ret;
	}

	/**
	 * Lee un long del fichero.
	 * @return  La variable leída.
	 */
	public long lon(){
		long l=-100000;
		try{
			l=dis.readLong();
		}catch(IOException e){
			agotado=true;
			System.err.println("AbreGrafico: "+e);
		}
		return l;
	}


}
