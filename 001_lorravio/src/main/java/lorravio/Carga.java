package lorravio;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * La clase Carga lee una aplicacion desde su ruta y prepara su ejecucion.
 */
public class Carga {
	/** Referencia al objeto Inicio */
	Inicio prog;
	/** Si ocurre algun error este tendra la descripcion */
	String error = "";
	/** Flujo de lectura de los datos. */
	DataInputStream dis = null;

	/**
	 * Constructor de la clase
	 * 
	 * @param prog Referencia al Inicio.
	 */
	public Carga(Inicio prog) {
		this.prog = prog;
	}

	/**
	 * Leer el programa.
	 * <p>
	 * 
	 * Se lee todo el programa
	 * 
	 * @return TRUE si se ha leido correctamente FALSE si ha ocurrido algun error
	 */
	boolean abre() {
		int point = prog.rutaaplicacion.lastIndexOf('.');
		String file = prog.rutaaplicacion.substring(0, point);
		String ext = prog.rutaaplicacion.substring(point, prog.rutaaplicacion.length());
		do {
			try {
				URL datos = new URL(file + ext);
				dis = new DataInputStream(datos.openStream());
			} catch (MalformedURLException me) {
				error = "Ruta incorrecta: " + prog.rutaaplicacion;
			} catch (IOException ioe) {
				error = "No encontrado " + prog.rutaaplicacion;
			}
			if (error.length() == 0) {
				prog.rutaaplicacion = file + ext;
				break;
			} else {
				if (ext.equals(".txt"))
					ext = ".zip";
				else
					break;
				error = "";
			}
		} while (true);

		if (error.length() == 0)
			try {
				if (tex().equals("Aplicacion") == false) // leer la pareja txt de identificacion del archivo
					error = "El archivo no es de aplicación: "
							+ prog.rutaaplicacion;
				if (error.length() == 0){
					prog.comun.xhor = ent(); // posicion del hor o del grafico
					prog.comun.yhor = ent();
					prog.comun.dx = flo(); // posicion del origen
					prog.comun.dy = flo();
					prog.comun.escala = flo(); // escala
					tex(); // Nombre 
					tex(); // Version
					tex(); // Fecha
					int num;
					num = ent(); // numero transferencias
					
					prog.transf.removeAllElements();
					for (int i = 0; i < num; i++)
						prog.transf.addElement(new Integer(ent()));

					// obtener codigos iniciales
					num = ent();
					prog.codigosIni = new byte[num];
					for (int i = 0; i < num; i++)
						prog.codigosIni[i] = byt();

					// obtener codigos periodicos
					num = ent();
					prog.codigosPer = new byte[num];
					for (int i = 0; i < num; i++)
						prog.codigosPer[i] = byt();
					num = ent();
					String aux = "";
					for (int i = 0; i < num; i++)
						aux = tex(); // Etapas
					num = ent();
					for (int i = 0; i < num; i++)
						aux = tex(); // Condiciones
					num = ent();
					for (int i = 0; i < num; i++)
						aux = tex(); // Acciones
					num = ent();
					for (int i = 0; i < num; i++)
						aux = tex(); // Esperas
					num = ent(); // Valores
					int nn = 0;
					prog.tipodatos.removeAllElements();
					prog.datos.removeAllElements();
					for (int i = 0; i < num; i++) {
						nn = ent();
						if (nn == 10) {// Grafico
							prog.tipodatos.addElement(null);
							prog.datos.addElement(null);
						} else {
							prog.tipodatos.addElement(new Integer(nn));
							if (nn == 0)
								prog.datos.addElement(new Boolean(bol()));
							else if (nn == 1)
								prog.datos.addElement(new Integer(ent()));
							else if (nn == 2)
								prog.datos.addElement(new Double(dou()));
							else if (nn == 3)
								prog.datos.addElement(new String(tex()));
							else if (nn == 4) { // punto
								float[] pun = new float[2];
								pun[0] = flo();
								pun[1] = flo();
								prog.datos.addElement(pun);
							} else if (nn == 5) // Coma flotante
								prog.datos.addElement(new Float(flo()));
							else if (nn == 6) // Entero largo
								prog.datos.addElement(new Long(lon()));
						}
					}
					num = ent(); // Subrutinas Comandos
					for (int i = 0; i < num; i++)
						tex(); 
					num = ent(); // Subrutinas Funciones
					for (int i = 0; i < num; i++)
						tex(); 

					// obtener secuencias
					num = ent();
					prog.secuencias.removeAllElements();
					for (int i = 0; i < num; i++) {
						nn = ent();
						if (nn == -1)
							prog.secuencias.addElement(null);
						else {// secuencia
							prog.secuencias.addElement(new Secuencia());
							Secuencia sec = (Secuencia) prog.secuencias.elementAt(i);
							sec.textoEt.removeAllElements();
							sec.codigos = new byte[nn];
							// obtener el codigo de la secuencia
							for (int j = 0; j < nn; j++)
								sec.codigos[j] = byt();
							nn = ent();
							// obtener los textos de las etapas
							for (int j = 0; j < nn; j++) {
								aux = tex();
								if (aux.equals("null"))
									sec.textoEt.addElement(null);
								else
									sec.textoEt.addElement(new String(aux));
							}
							nn = ent();
							// obtener los textos de las trans.
							sec.textoTr.removeAllElements();
							for (int j = 0; j < nn; j++) {
								aux = tex();
								if (aux.equals("null"))
									sec.textoTr.addElement(null);
								else
									sec.textoTr.addElement(new String(aux));
							}
							nn = ent();
							// obtener las etapas que contiene la secuencia
							sec.numEtapas.removeAllElements();
							for (int j = 0; j < nn; j++) {
								int net = ent();
								if (net == -1)
									sec.numEtapas.addElement(null);
								else
									sec.numEtapas.addElement(new Integer(net));
							}
							nn = ent();
							// obtener los codigos que contiene la secuencia
							sec.codigoEtapas.removeAllElements();
							for (int j = 0; j < nn; j++) {
								int net = ent();
								if (net == -1)
									sec.codigoEtapas.addElement(null);
								else {
									byte[] cod = new byte[net];
									for (int k = 0; k < net; k++)
										cod[k] = byt();
									sec.codigoEtapas.addElement(cod);
								}
							}
							nn = ent();
							// obtener los codigos que contiene la secuencia
							sec.codigoTrans.removeAllElements();
							for (int j = 0; j < nn; j++) {
								int net = ent();
								byte[] cod = new byte[net];
								for (int k = 0; k < net; k++)
									cod[k] = byt();
								sec.codigoTrans.addElement(cod);
							}
							nn = ent();
							// obtener los bucles de las transferencias de la secuencia
							sec.bucles.removeAllElements();
							for (int j = 0; j < nn; j++)
								sec.bucles.addElement(new Boolean(bol()));
							nn = ent();
							for (int j = 0; j < nn; j++) {
								int net = ent();
								if (net != -1)
									for (int k = 0; k < net; k++)
										aux = tex();
							}
							nn = ent();
							for (int j = 0; j < nn; j++) {
								int net = ent();
								if (net != -1)
									for (int k = 0; k < net; k++)
										aux = tex();
							}
							nn = ent();
							for (int j = 0; j < nn; j++) {
								int tam = ent();
								for (int k = 0; k < tam; k++)
									aux = tex();
							}
							nn = ent();
							for (int j = 0; j < nn; j++) {
								int tam = ent();
								for (int k = 0; k < tam; k++)
									aux = tex();
							}
							sec.tiempos = new long[sec.numEtapas.size()];
							sec.flancos = new boolean[sec.numEtapas.size()];
						}
					}

					// leer subrutinas
					num = ent();
					prog.subrutinas.removeAllElements();
					for (int i = 0; i < num; i++) {
						nn = ent();
						if (nn == -1)
							prog.subrutinas.addElement(null);
						else {
							prog.subrutinas.addElement(new Subrutina());
							Subrutina sub = (Subrutina) prog.subrutinas.elementAt(i);
							sub.codigos = new byte[nn];
							// obtener el codigo de la subrutina
							for (int j = 0; j < nn; j++)
								sub.codigos[j] = byt();
							// voy por las subrutinas
							nn = ent();
							for (int j = 0; j < nn; j++)
								aux = tex();
							nn = ent();
							for (int j = 0; j < nn; j++)
								aux = tex();
						}
					}

					// obtener graficos y paginas
					num = ent();
					prog.nombresCom.removeAllElements();
					prog.componentes.removeAllElements();
					prog.tiposCom.removeAllElements();
					for (int i = 0; i < num; i++) {
						int tipo = ent(); // 0 grafico, otro valor pagina
						prog.nombresCom.addElement(new String(tex()));
						if (tipo == 0) {
							AbreGrafico aGra = new AbreGrafico(dis, null, prog);
							Grafico gra = aGra.abre(); // abrir el grafico
							if (aGra.error.length() > 0) {
								error = "" + aGra.error; // se produce al leer
								break;
							}
							prog.componentes.addElement(gra);
							prog.tiposCom.addElement(new Integer(0));
						} else {
							AbrePag aPag = new AbrePag(prog, null, dis);
							Pagina pag = new Pagina(prog);
							pag.conVentana=bol();
							aPag.abre(pag); // abrir la pagina
							pag.con2D = new Con2D(pag.componentes,pag.tiposCom,prog,null,pag);

							// Si no usa ventanas pos tiene lienzo de fondo
							pag.conFondo=(!pag.conVentana)&&(pag.xhor==1);
							if (pag.conFondo) { // Tipo de contenido
								pag.con2D.offI = prog.createImage(pag.ancho,
										pag.alto);
								pag.con2D.g2 = (Graphics2D) pag.con2D.offI
										.getGraphics();
							}

							if (aPag.error.length() > 0) {
								error = "" + aPag.error; // se produce al leer
								break;
							}
							prog.componentes.addElement(pag);
							prog.tiposCom.addElement(new Integer(1));
						}
					}

					// voy por la pantalla del ejecutor
					int an = ent();
					if (an != -100000) {
						ent();
						bol();
					}

					// asignar a cada grafico su transferencia
					for (int i = 0; i < prog.transf.size(); i += 3) {
						int nctr = (Integer) prog.transf.elementAt(i + 2);
						Grafico gra = (Grafico) prog.componentes.elementAt(nctr);
						gra.indComTrans = (Integer) prog.transf.elementAt(i); 		// entre paginas
						gra.indEleTrans = (Integer) prog.transf.elementAt(i + 1);	// eleme de Con2D
					}

				}
			} catch (Exception es) {
				error = "Lectura erronea de datos.";
			}
		
		// Cierra el buffer de datos.
		try {
			if (dis != null)
				dis.close();
			dis = null;
		} catch (IOException e) {
			System.err.println("Carga: " + e);
		} 

		if (error.length() == 0){ // Se han acabado de leer los datos
			for (int i = 0; i < prog.secuencias.size(); i++)
				if (prog.secuencias.elementAt(i) != null) {
					Secuencia sec = (Secuencia) prog.secuencias.elementAt(i);
					sec.esperas.removeAllElements();
					sec.numEsperas.removeAllElements();
					sec.esperas.addElement(new Integer(0));
					sec.numEsperas.addElement(new Integer(0));
					Vector auxx = new Vector(1, 1);
					int indTra = -1;
					int indE = 0;
					byte nEtapa = 0;
					sec.codig.removeAllElements();
					// transformar el codigo original a codig
					for (int j = 0; j < sec.codigos.length; j++) {
						if (sec.codigos[j] == -1) { // etapa
							sec.codig.addElement(new Byte((byte) -1)); // marca
							nEtapa = sec.codigos[j + 1];
							sec.codig.addElement(new Byte((byte) indE)); // indE
							sec.codig.addElement(new Byte(nEtapa)); // nEt
						} else if (sec.codigos[j] == -4) { // transferencia
							byte nEt = sec.codigos[j + 1];
							indTra = -1;
							int in = 0;
							while (in < sec.codig.size()) {
								if (((Byte) sec.codig.elementAt(in++)).byteValue() == -1) {
									in++;
									if (((Byte) sec.codig.elementAt(in++))
											.byteValue() == nEt) {
										while (in < sec.codig.size())
											if (((Byte) sec.codig
													.elementAt(in++))
													.byteValue() == -1) {
												indTra = in - 1;
												break;
											}
										break;
									}
								}
							}
						} else if (sec.codigos[j] == -2) { // tipo de
															// transferencia
							if (indTra == -1)
								indTra = sec.codig.size();
							sec.codig.insertElementAt(new Byte((byte) -2),
									indTra++); // marca
							sec.codig.insertElementAt(new Byte((byte) indE),
									indTra++); // indE
							if (sec.codigos[j + 1] == -1
									|| sec.codigos[j + 1] == -7) {// secuencial,
																	// paralelo
								sec.codig.insertElementAt(new Byte((byte) 0),
										indTra++); // condE
								sec.codig.insertElementAt(new Byte(
										sec.codigos[j + 2]), indTra++); // nE
							} else if (sec.codigos[j + 1] == -5) { // sincronizacionAND
								int nSim = 1;
								int in = j + 4;
								sec.codig.insertElementAt(new Byte((byte) 0),
										indTra++); // condE
								sec.codig.insertElementAt(new Byte(
										sec.codigos[j + 3]), indTra++);
								while (in < sec.codigos.length) {
									if (sec.codigos[in++] == -8
											&& sec.codigos[in++] == nEtapa) {
										nSim++;
										in++;
										sec.codig.insertElementAt(new Byte(
												sec.codigos[in++]), indTra++);
									}
								}
								sec.esperas.addElement(new Integer(nSim));
								sec.numEsperas.addElement(new Integer(0));
								auxx.insertElementAt(
										new Integer(sec.esperas.size() - 1), 0);
							} else if (sec.codigos[j + 1] == -6) { // finSincronizacion
								byte by = (byte) ((Integer) auxx.elementAt(0))
										.intValue();
								sec.codig.insertElementAt(new Byte(by), indTra++);
								auxx.removeElementAt(0);
								sec.codig.insertElementAt(new Byte(
										sec.codigos[j + 4]), indTra++); // nE
							} else if (sec.codigos[j + 1] == -4
									|| sec.codigos[j + 1] == -8) {// opcion1ramaAND,
																	// opcionNramaAND
								byte by = (byte) ((Integer) auxx.elementAt(0))
										.intValue();
								sec.codig.insertElementAt(new Byte(by), indTra++);
								sec.codig.insertElementAt(new Byte((byte) 0),
										indTra++); // condE
							}
							indTra = -1;
							indE++;
						}
					}

					sec.indEcodig.removeAllElements();
					for (int k = 0; k < sec.numEtapas.size(); k++) {
						// Un hueco (-1 en el archivo) guarda su sitio, pues indEcodig va a la par de numEtapas.
						if (sec.numEtapas.elementAt(k) == null) { sec.indEcodig.addElement(null); continue; }
						byte et = (byte) ((Integer) sec.numEtapas.elementAt(k))
								.intValue();
						for (int p = 0; p < sec.codig.size(); p++)
							if (((Byte) sec.codig.elementAt(p)).byteValue() == -1
									&& et == ((Byte) sec.codig.elementAt(p + 2))
											.byteValue()) {
								sec.indEcodig.addElement(new Integer(p));
								break;
							}
					}
					
					sec.etapasActivas.removeAllElements();
					sec.etapasActivas.addElement(new Integer(0));
					sec.pendientes.removeAllElements();
					sec.pendientes.addElement(new Integer(0));
				}
			prog.eje = new Ejecutar(prog.secuencias,
	                   prog.subrutinas,prog.datos,prog.tipodatos,
	                   prog.codigosIni,prog.codigosPer,prog,null, 
	                   prog.componentes, prog.tiposCom,null);
		}

		return error.length() == 0;
	}
	
	/**
	 * Leer datos booleanos
	 * @return Dato leído del archivo o false si ocurre un error
	 */
	public boolean bol() {
		try {
			return dis.readBoolean();

		} catch (IOException e) {
			System.out.println("ProgCarga.bol(): " + e);
			return false;
		}
	}

	/**
	 * Leer datos de tipo byte.
	 */
	public byte byt() {
		try {
			return dis.readByte();

		} catch (IOException e) {
			System.out.println("ProgCarga.byt(): " + e);
			return 0;
		}
	}

	/**
	 * Leer datos de tipo char.
	 */
	public char car() {
		try {
			return dis.readChar();

		} catch (IOException e) {
			System.err.println("ProgCarga.car(): " + e);
			return (char) 9;
		}
	}

	/**
	 * Leer datos de tipo int.
	 */
	public int ent() {
		try {
			return dis.readInt();

		} catch (IOException e) {
			System.err.println("ProgCarga.ent(): " + e);
			return -100000;
		}
	}

	/**
	 * Leer datos de tipo float
	 */
	public float flo() {
		try {
			return dis.readFloat();

		} catch (IOException e) {
			System.err.println("ProgCarga.flo(): " + e);
			return -100000;
		}
	}

	/**
	 * Leer datos de tipo double
	 */
	public double dou() {
		try {
			return dis.readDouble();

		} catch (IOException e) {
			System.err.println("ProgCarga.dou(): " + e);
			return -100000;
		}
	}

	/**
	 * Leer un texto terminado en tabulador.
	 */
	public String tex() {
		String retorno = "";
		char caracter;
		try {
			while ((caracter = dis.readChar()) != 9)
				retorno += caracter;

		} catch (IOException e) {
			System.err.println("ProgCarga.tex(): " + e);
		}
		return retorno;
	}
	/**
	 * Leer datos de tipo long
	 */
	public long lon() {
		try {
			return dis.readLong();

		} catch (IOException e) {
			System.err.println("ProgCarga.lon(): " + e);
			return -100000;
		}
	}
}
