/*
 * Reads a binary application file named by prog.rutaaplicacion through one DataInputStream and
 * fills the ProgMarco: view settings, start and periodic byte code, typed data, sequences,
 * subroutines, graphic and page components, and window size. Every section is read in a fixed
 * order, and debug sections are read and thrown away so later fields stay aligned. Once loading is
 * done, each sequence's stage and transition code in codigos is rebuilt into the codig vector with
 * wait counters and stage offsets. The small readers return a fixed value on an IOException, and
 * abre returns true only if the error text is still empty.
 */
package pritenor;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class ProgCarga {

    ProgMarco prog;
    String error="";
    /**
     * Shared by every reader method; it is opened at the start of abre, closed at the end, and set
     * back to null.
     */
    DataInputStream dis=null;

    public ProgCarga (ProgMarco progg) {
        prog = progg;
    }

    //llamada externa

    boolean abre( ) {
		int num,nn,an;
		boolean sigue=false;
		try {
			// If the file is missing, dis stays null and error is set, so the parsing block is
			// skipped and the close step sees null.
			dis=new DataInputStream(new FileInputStream(prog.rutaaplicacion));
		} catch (FileNotFoundException e) {
			error="Archivo "+prog.rutaaplicacion+" no encontrado";
		}	
		if(error.length()==0) {
			// tex reads up to a tab, so the file must begin with the characters of this word
			// followed by a tab.
			if(tex().equals("Aplicacion")) {
	  			prog.progpan.xhor=ent();
				prog.progpan.yhor=ent();
				prog.progpan.dx=flo();
				prog.progpan.dy=flo();
				prog.progpan.escala=flo();
				// These two strings are read only to move past them.
				tex();
				tex();
				prog.nombreapli=tex();
				// transf is filled from a count-prefixed list of ints, which is later used in
				// groups of three.
				num=ent();				
				for(int i=0;i<num;i++) {
					prog.transf.addElement(new Integer(ent()));
				}
			  // inicializacion
				num=ent();
				prog.codigosIni=new byte[num];				
				for(int i=0;i<num;i++) {
					prog.codigosIni[i]=byt();
				}
			  // periodico
				num=ent();
				prog.codigosPer=new byte[num];
				for(int i=0;i<num;i++) {
					prog.codigosPer[i]=byt();
				}
				// Each debug block is a count followed by that many tab-ended strings, which must
				// be read even though nothing is kept.
				num=ent();		//debug entero automati
				String aux="";
				for(int i=0;i<num;i++) {
					aux=tex();
				}				
				num=ent();		//debug entero fbloque
				for(int i=0;i<num;i++) {
					aux=tex();
				}				
				num=ent();		//debug fcharacteristica
				for(int i=0;i<num;i++) {
					aux=tex();
				}				
				num=ent();		//debug inicio & periodico
				for(int i=0;i<num;i++) {
					aux=tex();
				}				
			  // datos
				num=ent();
				int net=0,tipo=0;
				// Each entry is a type code and then its value: 10 is a gap that puts null in both
				// tipodatos and datos, and 4 is stored as a two-float array.
				for(int i=0;i<num;i++) {
					nn=ent();
					if(nn==10) {
						prog.tipodatos.addElement(null);
						prog.datos.addElement(null);
					} else {
						prog.tipodatos.addElement(new Integer(nn));
						if(nn==0) prog.datos.addElement(new Boolean(bol()));
						else if(nn==1) prog.datos.addElement(new Integer(ent()));
						else if(nn==2) prog.datos.addElement(new Double(dou()));
						else if(nn==3) prog.datos.addElement(new String(tex()));
						else if(nn==4) {
							float [] pun=new float[2];
							pun[0]=flo();pun[1]=flo();
							prog.datos.addElement(pun);
						} else if(nn==5) prog.datos.addElement(new Float(flo()));
						else if(nn==6) prog.datos.addElement(new Long(lon()));
					}
				}				
			  // comandos
				num=ent();		//debug entero	
				for(int i=0;i<num;i++) {
					tex();
				}				
				num=ent();		//debug socket	
				for(int i=0;i<num;i++) {
					tex();
				}				
			  // secuencias
				num=ent();
				// A length of -1 keeps a null slot, so secuencias index i always matches the i-th
				// entry in the file.
				for(int i=0;i<num;i++) {
					nn=ent();
					if(nn==-1) {
						prog.secuencias.addElement(null);
					} else {
						prog.secuencias.addElement(new ProgSecuencia());
						// Exactly one element is added per pass of this loop, so elementAt(i) is
						// the sequence that was just created.
						ProgSecuencia sec=(ProgSecuencia)(prog.secuencias.elementAt(i));
						sec.textoEt.removeAllElements();
						sec.codigos=new byte [nn];
						for(int j=0;j<nn;j++) sec.codigos[j]=byt();
						nn=ent();
						for(int j=0;j<nn;j++) {
							// The literal text "null" stands for a missing label.
							if((aux=tex()).equals("null")) sec.textoEt.addElement(null);
							else sec.textoEt.addElement(new String(aux));
						}
						nn=ent();
						sec.textoTr.removeAllElements();
						for(int j=0;j<nn;j++) {
							if((aux=tex()).equals("null")) sec.textoTr.addElement(null);
							else sec.textoTr.addElement(new String(aux));
						}
						nn=ent();
						sec.numEtapas.removeAllElements();
						for(int j=0;j<nn;j++) {
							net=ent();
							if(net==-1) sec.numEtapas.addElement(null);
							else sec.numEtapas.addElement(new Integer(net));
						}
						nn=ent();
						sec.codigoEtapas.removeAllElements();
						for(int j=0;j<nn;j++) {
							net=ent();
							if(net==-1) sec.codigoEtapas.addElement(null);
							else {
								byte cod[]=new byte [net];
								for(int k=0;k<net;k++) cod[k]=byt();
								sec.codigoEtapas.addElement(cod);
							}
						}
						nn=ent();
						sec.codigoTrans.removeAllElements();
						for(int j=0;j<nn;j++) {
							net=ent();
							// Unlike stages, transition code has no -1 gap: each entry is a length
							// and its bytes.
							byte codt[]=new byte [net];
							for(int k=0;k<net;k++) codt[k]=byt();
							sec.codigoTrans.addElement(codt);
						}
						nn=ent();
						sec.bucles.removeAllElements();
						for(int j=0;j<nn;j++) {
							sec.bucles.addElement(new Boolean(bol()));
						}
						// Per stage: -1, or a count of strings to skip.
						nn=ent();		//debug fetapa
						for(int j=0;j<nn;j++) {
							net=ent();
							if (net!=-1) {
								for(int k=0;k<net;k++) {
									aux=tex();
								}
							}
						}
						nn=ent();		//debug ftrans
						for(int j=0;j<nn;j++) {
							net=ent();
							if (net!=-1) {
								for(int k=0;k<net;k++) {
									aux=tex();
								}
							}
						}
						nn=ent();		//debug vectores
						for(int j=0;j<nn;j++) {
							int tam=ent();
							for(int k=0;k<tam;k++) {
								aux=tex();
							}
						}
						nn=ent();		//debug cGrafcet
						for(int j=0;j<nn;j++) {
							int tam=ent();
							for(int k=0;k<tam;k++) {
								aux=tex();
							}
						}
						// Sized from numEtapas, null slots included, so the indexes line up with
						// stage positions.
						sec.tiempos=new long[sec.numEtapas.size()];
						sec.flancos=new boolean[sec.numEtapas.size()];
					}
				}
			   // subrutinas
				num=ent();
				for(int i=0;i<num;i++) {
						nn=ent();
						if(nn==-1) {
						prog.subrutinas.addElement(null);
					} else {
						prog.subrutinas.addElement(new Subrutina());
						Subrutina sub=(Subrutina)(prog.subrutinas.elementAt(i));
						sub.codigos=new byte [nn];
						for(int j=0;j<nn;j++) {
							sub.codigos[j]=byt();
						}
						nn=ent();		//debug
						for(int j=0;j<nn;j++) {
							aux=tex();
						}
						nn=ent();
						for(int j=0;j<nn;j++) {
							aux=tex();
						}
					}
				}
			 // componentes
				num=ent();
				for(int i=0;i<num;i++) {
					tipo=ent();
					// The name is read before the component body, so nombresCom, componentes and
					// tiposCom grow together when the load succeeds.
					prog.nombresCom.addElement(new String(tex()));
					if(tipo==0) {
						// The graphic is read from this same stream, so its format sits inline
						// with the rest of the file.
						ProgAbreGrafico aGra=new ProgAbreGrafico(dis,null,prog);
						ProgGrafico gra=aGra.abre();
						// On failure the sub-reader's message is copied and the component loop
						// stops.
						if(aGra.error.length()>0){error=""+aGra.error;break;}
						prog.componentes.addElement(gra);
						prog.tiposCom.addElement(new Integer(0));
					} else {
						ProgAbrePag aPag=new ProgAbrePag(prog,null,dis);
						ProgPagina pag=new ProgPagina();
						pag.conVentana=bol();
						if(!aPag.abre(pag)){error=""+aPag.error;break;}
						pag.prog2D=new Prog2D(pag.componentes,pag.tiposCom,pag,prog.progpan);
						// A page without a window whose xhor is 1 gets an off-screen image the
						// size of the page, with its Graphics2D for drawing.
						pag.conFondo = !pag.conVentana && (pag.xhor == 1);
						if (pag.conFondo) {
							pag.prog2D.offI = prog.createImage(pag.ancho,pag.alto);
							pag.prog2D.g2  = (Graphics2D)pag.prog2D.offI.getGraphics();
						}
						prog.componentes.addElement(pag);
						prog.tiposCom.addElement(new Integer(1));
					}
				}
			 // ancho y alto
			 // conmarco
				an=ent();
				// -100000 is also the value ent returns on a read error; when an has that value,
				// the height and resizable flag are not read.
				if(an!=-100000) {
					prog.progpan.ancho=an;
					prog.progpan.alto=ent();
					// A stored true means a fixed-size window.
					prog.setResizable(!bol());
				}
			 // transformadores
				for(int i=0;i<prog.transf.size();i+=3) {
					int nctr=((Integer)prog.transf.elementAt(i+2)).intValue();
					ProgGrafico gra=(ProgGrafico)prog.componentes.elementAt(nctr);
					gra.indComTrans=(Integer)prog.transf.elementAt(i);
					gra.indEleTrans=(Integer)prog.transf.elementAt(i+1);
				}
				// correciones
				// cambia valores de eventos a esperas
				for(int i=0;i<prog.secuencias.size();i++) {
					if(prog.secuencias.elementAt(i)!=null) {
						ProgSecuencia sec=(ProgSecuencia)(prog.secuencias.elementAt(i));
						sec.esperas.removeAllElements();
						sec.numEsperas.removeAllElements();
						// esperas and numEsperas keep a placeholder at index 0, so real waits
						// start at index 1.
						sec.esperas.addElement(new Integer(0));	//fantasma
						sec.numEsperas.addElement(new Integer(0));	//fantasma
						// Used as a stack with insert and remove at index 0: an AND pushes the
						// index of its wait, and the later OR or closing transition reads the top.
						Vector auxx=new Vector(1,1);		//para lifos
						int indTra=-1,indE=0,nSim;
						byte nEtapa=0;
						sec.codig.removeAllElements();
						for(int j=0;j<sec.codigos.length;j++) {
							if(sec.codigos[j]==-1) {	//etapa
								sec.codig.addElement(new Byte((byte)-1));
								// A -1 byte is always followed by its stage number, which nEtapa
								// keeps for the AND scan below.
								nEtapa=sec.codigos[j+1];
								sec.codig.addElement(new Byte((byte)indE));
								sec.codig.addElement(new Byte(nEtapa));
							} else if(sec.codigos[j]==-4) {	//fin secuencia
								// Finds stage nEt in codig and sets indTra to the next -1 after
								// it, so the next transition is inserted just before the following
								// stage. If no later stage is found, indTra stays -1 and the
								// transition is appended.
								byte nEt=sec.codigos[j+1];	//nombre etapa
								int in=0;
								indTra=-1;
									boole: while(in<sec.codig.size()) {
									if(((Byte)sec.codig.elementAt(in++)).byteValue()==-1) {	//etapa
										in++;
										if(((Byte)sec.codig.elementAt(in++)).byteValue()==nEt) {
										while(in<sec.codig.size()) {
											if(((Byte)sec.codig.elementAt(in++)).byteValue()==-1) {	//2a etapa
												indTra=in-1;
												break boole;
											}
										}
										}
									}
								}
							} else if(sec.codigos[j]==-2) {	//transicion
								// The header -2 plus indE (transitions seen so far) goes at
								// indTra, which is advanced after each insert to keep bytes in
								// order.
								if(indTra==-1) indTra=sec.codig.size();
								sec.codig.insertElementAt(new Byte((byte)-2),indTra++);	//transicion
								sec.codig.insertElementAt(new Byte((byte)indE),indTra++);
									if(sec.codigos[j+1]==-1 || sec.codigos[j+1]==-7) {	//auto o periodo
									sec.codig.insertElementAt(new Byte((byte)0),indTra++);
									sec.codig.insertElementAt(new Byte(sec.codigos[j+2]),indTra++);
								} else if(sec.codigos[j+1]==-5) {	/////AND
									// The scan over the rest of codigos counts each -8 whose next
									// byte is this stage. For each match it skips one byte and
									// copies the next. For example, two matches give nSim=3, which
									// is stored as that wait's target with counter 0.
									nSim=1;
									int in=j+4;
									sec.codig.insertElementAt(new Byte((byte)0),indTra++);
									sec.codig.insertElementAt(new Byte(sec.codigos[j+3]),indTra++);
									while(in<sec.codigos.length) {
										if(sec.codigos[in++]==-8) {				//Etapa x
											if(sec.codigos[in++]==nEtapa) {	//Esta etapa
												nSim++;
												in++;
												sec.codig.insertElementAt(new Byte(sec.codigos[in++]),indTra++);
											}
										}
									}
									sec.esperas.addElement(new Integer(nSim));
									sec.numEsperas.addElement(new Integer(0));
									auxx.insertElementAt(new Integer(sec.esperas.size()-1),0);
								} else if(sec.codigos[j+1]==-6) {	/////OR
									// The OR writes the wait index from the stack top and pops it.
									byte by=(byte)((Integer)auxx.elementAt(0)).intValue();
									sec.codig.insertElementAt(new Byte(by),indTra++);		//ind espera para suma
									auxx.removeElementAt(0);
									sec.codig.insertElementAt(new Byte(sec.codigos[j+4]),indTra++);
								} else if(sec.codigos[j+1]==-4 || sec.codigos[j+1]==-8) {	/////OR AND1
									// This reads the top wait index without popping it, and writes
									// a zero time.
									byte by=(byte)((Integer)auxx.elementAt(0)).intValue();
									sec.codig.insertElementAt(new Byte(by),indTra++);		//ind espera para suma
									sec.codig.insertElementAt(new Byte((byte)0),indTra++);	//tiempo a 0
								}
								// Later transitions are appended unless another -4 sets a
								// position.
								indTra=-1;indE++;
							}
						}
						sec.indEcodig.removeAllElements();
						for(int k=0;k<sec.numEtapas.size();k++) {		//crea ind de inicio de cada etapa
							// Un hueco (-1 en el archivo) guarda su sitio, pues indEcodig va a la par de numEtapas.
							if(sec.numEtapas.elementAt(k)==null) { sec.indEcodig.addElement(null); continue; }
							byte et=(byte)(((Integer)sec.numEtapas.elementAt(k)).intValue());
							for(int p=0;p<sec.codig.size();p++) {
								// p+2 holds the stage number in the -1, indE, stage triple. If no
								// triple matches, nothing is added for that stage.
								if(((Byte)sec.codig.elementAt(p)).byteValue()==-1 && et==((Byte)sec.codig.elementAt(p+2)).byteValue()) {
									sec.indEcodig.addElement(new Integer(p));
									break;
								}
							}
						}
						sec.etapasActivas.removeAllElements();
						// Like esperas, these start with a placeholder at index 0.
						sec.etapasActivas.addElement(new Integer(0));	//fantasma
						sec.pendientes.removeAllElements();
						sec.pendientes.addElement(new Integer(0));		//fantasma
					}
				}
			} else {
				error="El archivo "+prog.rutaaplicacion+" no es de aplicación.";
			}
		}
		try {
			// The stream is closed whether or not parsing succeeded.
			if (dis != null) dis.close();
			dis = null;
		} catch (IOException e) {
			System.err.println("ProgCarga: "+e);
		}
		return error.length()==0;
	}
	
	/**
	 * Each reader prints the IOException and returns a fixed value instead: false here, 0 from
	 * byt, a tab from car, and -100000 from the int, float, double and long readers.
	 */
	public boolean bol() {
        try {
            return dis.readBoolean();
        } catch (IOException e) {
            System.out.println("ProgCarga.bol(): "+e);
            return false;
        }
    }


    public byte byt() {
        try {
            return dis.readByte();
        } catch (IOException e) {
            System.out.println("ProgCarga.byt(): "+e);
            return 0;
        }
    }


    /**
     * Returning a tab on error matches the end-of-field mark that tex looks for.
     */
    public char car () {
        try {
            return dis.readChar();
        } catch (IOException e) {
            System.err.println("ProgCarga.car(): "+e);
            return '\t';
        }
    }


    public int ent () {
        try {
             return dis.readInt();
         } catch (IOException e) {
             System.err.println("ProgCarga.ent(): "+e);
             return -100000;
         }
    }

    
    public float flo () {
        try {
             return dis.readFloat();
         } catch (IOException e) {
             System.err.println("ProgCarga.flo(): "+e);
             return -100000;
         }
    }
    
    public double dou () {
        try {
             return dis.readDouble();
         } catch (IOException e) {
             System.err.println("ProgCarga.dou(): "+e);
             return -100000;
         }
    }
    
    /**
     * Collects UTF-16 chars up to a tab, which is not kept: an empty field is one tab. On a read
     * error it returns what it had read so far.
     */
    public String tex () {
		String retorno="";
		char caracter;
		
		try {
		while((caracter=dis.readChar())!='\t') retorno+=caracter;
		} catch (IOException e) {			// se captura la excepción generada por DataInputStream
		System.err.println("ProgCarga.tex(): "+e);
		}
		return retorno;
	}   
	
	public long lon () {
        try {
             return dis.readLong();
         } catch (IOException e) {
             System.err.println("ProgCarga.lon(): "+e);
             return -100000;
         }
    }

    
}
