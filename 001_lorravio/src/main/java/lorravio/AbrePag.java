/*
 * Rebuilds a Pagina, with its nested pages and graphics, from a binary stream written field by
 * field in a fixed order. abre checks a leading "Pagina" tag, then fills the page through the
 * primitive readers, which share one DataInputStream and record read failures in error instead of
 * throwing. Nested pages recurse through a new AbrePag on the same stream, and graphics go to
 * AbreGrafico, so each reader must consume exactly its own bytes. After loading, abre links
 * graphics to their transfers and compiles each sequence's byte codes into codig.
 */
package lorravio;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class AbrePag {
  /**
   * Passed on to AbreGrafico, nested pages and Con2D, and used to create the offscreen image of a
   * nested page with a background.
   */
  Inicio marco1;  
  DataInputStream dis = null;
  /**
   * error stays empty while reading succeeds; each failing read overwrites it. ruta appears only
   * in the wrong-tag message, and sep takes a text field read from the stream.
   */
  String error = "", ruta = "", sep = "", sep1 = "";

  public AbrePag(Inicio mar, String rut, DataInputStream dat) {
    marco1 = mar;
    ruta = rut;
    dis = dat;
    File tfich = new File("");
    sep1 = File.separator;
  }

  // funcions que realizan a lectura de datos de ficheiros dende programas,
  // para lelos para os diferentes tipos.
  boolean abre(Pagina pag) {
    // Fields are read in exactly the order they were written, so adding or reordering a read
    // shifts every later value.
    boolean sigue = false;
    // Any other tag skips all reading and leaves pag unchanged.
    if (tex().equals("Pagina")) {
      pag.xhor = ent();
      pag.yhor = ent();
      pag.dx = flo();
      pag.dy = flo();
      pag.escala = flo();
      pag.ruta = tex();
      sep = tex();
      pag.nombre = tex();
      int num = ent();
      for (int i = 0; i < num; i++)
        pag.transf.addElement(new Integer(ent()));
      num = ent();
      pag.codigosIni = new byte[num];
      for (int i = 0; i < num; i++)
        pag.codigosIni[i] = byt();
      num = ent();
      pag.codigosPer = new byte[num];
      for (int i = 0; i < num; i++)
        pag.codigosPer[i] = byt();
      // Each data slot starts with a type code: 10 stores null in both vectors, and 0 to 6 select
      // boolean, int, double, text, a two-float point, float and long, read right after the code.
      // Example: code 4 followed by 1.5f and 2.0f stores the array {1.5, 2.0}.
      num = ent();
      int nn = 0;
      for (int i = 0; i < num; i++) {
        nn = ent();
        if (nn == 10) {
          pag.tipodatos.addElement(null);
          pag.datos.addElement(null);
        } else {
          pag.tipodatos.addElement(new Integer(nn));
          if (nn == 0)
            pag.datos.addElement(new Boolean(bol()));
          else if (nn == 1)
            pag.datos.addElement(new Integer(ent()));
          else if (nn == 2)
            pag.datos.addElement(new Double(dou()));
          else if (nn == 3)
            pag.datos.addElement(new String(tex()));
          else if (nn == 4) {
            float pun[] = new float[2];
            pun[0] = flo();
            pun[1] = flo();
            pag.datos.addElement(pun);
            } else if (nn == 5)
            pag.datos.addElement(new Float(flo()));
            else if (nn == 6)
              pag.datos.addElement(new Long(lon()));
        }
      }
      num = ent();
      String aux = "";
      // The text "null" keeps an empty slot in both vectors so indexes stay aligned; other text is
      // a declaration parsed by ponEntrada.
      for (int i = 0; i < num; i++) {
        if ((aux = tex()).equals("null")) {
          pag.tiposEnt.addElement(null);
          pag.entradas.addElement(null);
        } else
          ponEntrada(aux, pag);
      }
      num = ent();
      for (int i = 0; i < num; i++) {
        if ((aux = tex()).equals("null")) {
          pag.tiposSal.addElement(null);
          pag.salidas.addElement(null);
        } else
          ponSalida(aux, pag);
      }
      num = ent();
      Secuencia sec;
      // A sequence starts with its code length, or -1 for an empty slot, then holds, each behind
      // its own count, step texts, transition texts, step numbers, per-step code arrays,
      // per-transition code arrays and loop flags.
      for (int i = 0; i < num; i++) {
        nn = ent();
        if (nn == -1)
          pag.secuencias.addElement(null);
        else {
          pag.secuencias.addElement(new Secuencia());
          sec = (Secuencia) pag.secuencias.elementAt(i);
          sec.textoEt.removeAllElements();
          sec.codigos = new byte[nn];
          for (int j = 0; j < nn; j++)
            sec.codigos[j] = byt();
          nn = ent();
          for (int j = 0; j < nn; j++) {
            if ((aux = tex()).equals("null"))
              sec.textoEt.addElement(null);
            else
              sec.textoEt.addElement(new String(aux));
          }
          nn = ent();
          sec.textoTr.removeAllElements();
          for (int j = 0; j < nn; j++) {
            if ((aux = tex()).equals("null"))
              sec.textoTr.addElement(null);
            else
              sec.textoTr.addElement(new String(aux));
          }
          nn = ent();
          sec.numEtapas.removeAllElements();
          for (int j = 0; j < nn; j++) {
            int net = ent();
            if (net == -1)
              sec.numEtapas.addElement(null);
            else
              sec.numEtapas.addElement(new Integer(net));
            }
          nn = ent();
          sec.codigoEtapas.removeAllElements();
          for (int j = 0; j < nn; j++) {
            int net = ent();
            if (net == -1)
              sec.codigoEtapas.addElement(null);
            else {
              byte cod[] = new byte[net];
              for (int k = 0; k < net; k++)
                cod[k] = byt();
              sec.codigoEtapas.addElement(cod);
            }
          }
          nn = ent();
          sec.codigoTrans.removeAllElements();
          for (int j = 0; j < nn; j++) {
            int net = ent();
            byte cod[] = new byte[net];
            for (int k = 0; k < net; k++)
              cod[k] = byt();
            sec.codigoTrans.addElement(cod);
          }
          nn = ent();
          sec.bucles.removeAllElements();
          for (int j = 0; j < nn; j++)
            sec.bucles.addElement(new Boolean(bol()));
          // Sized from numEtapas including its null slots, so tiempos and flancos share its
          // indexes.
          sec.tiempos = new long[sec.numEtapas.size()];
          sec.flancos = new boolean[sec.numEtapas.size()];
        }
      }
      num = ent();
      Subrutina sub;
      for (int i = 0; i < num; i++) {
        nn = ent();
        if (nn == -1)
          pag.subrutinas.addElement(null);
        else {
          pag.subrutinas.addElement(new Subrutina());
          sub = (Subrutina) pag.subrutinas.elementAt(i);
          sub.codigos = new byte[nn];
          for (int j = 0; j < nn; j++)
            sub.codigos[j] = byt();
        }
      }
      // Type 0 is a graphic read by AbreGrafico; any other value is a nested page read recursively
      // from the same stream.
      num = ent();
      for (int i = 0; i < num; i++) {
        int tipo = ent();
        pag.nombresCom.addElement(new String(tex()));
        if (tipo == 0) {
          AbreGrafico aGra = new AbreGrafico(dis, pag, marco1);
          Grafico gra = aGra.abre();
          if (aGra.error.length() > 0) error = aGra.error;
          pag.componentes.addElement(gra);
          pag.tiposCom.addElement(new Integer(0));
        } else {
          AbrePag aPag = new AbrePag(marco1, null, dis);
          Pagina pa = new Pagina(marco1);
          // The nested page's window flag comes before its page record, so it is read before
          // aPag.abre.
          pa.conVentana = bol();
          if (!aPag.abre(pa)) error = aPag.error;
          pa.con2D = new Con2D(pa.componentes, pa.tiposCom, marco1, null, pa);
          // Assignment inside the condition: only a page without its own window whose xhor is 1
          // gets an offscreen image, sized from the ancho and alto its own abre just read.
          if (pa.conFondo = (!pa.conVentana && pa.xhor == 1)) {
            pa.con2D.offI = marco1.createImage(pa.ancho, pa.alto);
            pa.con2D.g2 = (Graphics2D) pa.con2D.offI.getGraphics();
          }
          pag.componentes.addElement(pa);
          pag.tiposCom.addElement(new Integer(1));
        }
      }
      // If ent() returns its -100000 failure value, ancho, alto and ventanafija keep their
      // previous values.
      int an = ent();
      if (an != -100000) {
        pag.ancho = an;
        pag.alto = ent();
        pag.ventanafija = bol();
      }
      int nctr;
      // Needs the components loaded first. Each triple gives indComTrans, indEleTrans, then the
      // index of the receiving component, which must be a Grafico. Example: triple 2, 5, 0 sets
      // component 0's indComTrans to 2 and indEleTrans to 5.
      for (int i = 0; i < pag.transf.size(); i += 3) {
        nctr = ((Integer) pag.transf.elementAt(i + 2)).intValue();
        Grafico gra = (Grafico) pag.componentes.elementAt(nctr);
        gra.indComTrans = ((Integer) pag.transf.elementAt(i)).intValue();
        gra.indEleTrans = ((Integer) pag.transf.elementAt(i + 1)).intValue();
      }

      Vector auxx;
      byte by;
      // A step -1 becomes the record -1, transitions so far, step number; a transition -2 becomes
      // -2, its own index, then bytes chosen by the code after it.
      for (int i = 0; i < pag.secuencias.size(); i++) {
        if (pag.secuencias.elementAt(i) != null) {
          sec = (Secuencia) pag.secuencias.elementAt(i);
          sec.esperas.removeAllElements();
          sec.numEsperas.removeAllElements();
          // Entry 0 of esperas and numEsperas is a fixed starting pair; each simultaneous
          // transition appends its own pair. auxx is a stack, newest first, of esperas indexes for
          // open simultaneous groups.
          sec.esperas.addElement(new Integer(0));
          sec.numEsperas.addElement(new Integer(0));
          auxx = new Vector(1, 1);
          // indTra -1 means append at the end of codig; otherwise it is where the next transition
          // is inserted. indE is stored as a byte, so counts above 127 wrap to negatives.
          int indTra = -1;
          int indE = 0;
          int nSim;
          byte nEtapa = 0;
          sec.codig.removeAllElements();
          for (int j = 0; j < sec.codigos.length; j++) {
            if (sec.codigos[j] == -1) {
              //Etapa
              sec.codig.addElement(new Byte((byte) -1));
              nEtapa = sec.codigos[j + 1];
              sec.codig.addElement(new Byte((byte) indE));
              sec.codig.addElement(new Byte(nEtapa));
            } else if (sec.codigos[j] == -4) {
              //Detiene la ejecución de la secuencia
              //Busca la etapa nEt; las transiciones siguientes se insertan al final de su bloque,
              //o al final si no hay otra etapa detrás
              byte nEt = sec.codigos[j + 1];
              // Points indTra at the next -1 after step nEt's record; if that step is last or
              // absent, indTra stays -1 and the transition is appended.
              indTra = -1;
              int in = 0;
              while (in < sec.codig.size()) {
                if (((Byte) sec.codig.elementAt(in++)).byteValue() == -1) {
                  in++;
                  if (((Byte) sec.codig.elementAt(in++)).byteValue() == nEt) {
                    while (in < sec.codig.size())
                      if (((Byte) sec.codig.elementAt(in++)).byteValue() == -1) {
                        indTra = in - 1;
                        break;
                      }
                    break;
                  }
                }
              }
            } else if (sec.codigos[j] == -2) {
              //Transición
              if (indTra == -1)
                indTra = sec.codig.size();
              sec.codig.insertElementAt(new Byte((byte) -2), indTra++);
              sec.codig.insertElementAt(new Byte((byte) indE), indTra++);
              if (sec.codigos[j + 1] == -1 || (sec.codigos[j + 1] == -7)) {
                //Etapa necesaria
                sec.codig.insertElementAt(new Byte((byte) 0), indTra++);    //tipo de necesidad
                sec.codig.insertElementAt(new Byte(sec.codigos[j + 2]), indTra++); //número de transición
              } else if (sec.codigos[j + 1] == -5) {
                //Etapa simultánea
                nSim = 1;
                // Matches later bytes in the pattern -8, step, skipped byte, value, where step
                // equals nEtapa. Example: with nEtapa 3, the bytes -8, 3, 9, 7 insert 7 and raise
                // nSim from 1 to 2, so esperas gains 2 and auxx gets that index on top.
                int in = j + 4;
                sec.codig.insertElementAt(new Byte((byte) 0), indTra++);    //tipo de necesidad
                sec.codig.insertElementAt(new Byte(sec.codigos[j + 3]), indTra++); //número de transición
                while (in < sec.codigos.length) {
                  if (sec.codigos[in++] == -8) {
                    //Etapa precedente
                    if ((sec.codigos[in++]) == nEtapa) {
                      in++;
                      nSim++;
                      sec.codig.insertElementAt(new Byte(sec.codigos[in++]), indTra++);
                    }
                  }
                }
                sec.esperas.addElement(new Integer(nSim));
                sec.numEsperas.addElement(new Integer(0));
                auxx.insertElementAt(new Integer(sec.esperas.size() - 1), 0);
              } else if (sec.codigos[j + 1] == -6) {
                //receptor de flanco de etapa
                by = (byte) ((Integer) auxx.elementAt(0)).intValue();
                sec.codig.insertElementAt(new Byte(by), indTra++);
                auxx.removeElementAt(0);
                sec.codig.insertElementAt(new Byte(sec.codigos[j + 4]), indTra++);
              } else if ((sec.codigos[j + 1] == -4) || (sec.codigos[j + 1] == -8)) {
                //Detiene la ejecución de la secuencia o etapa precendente
                by = (byte) ((Integer) auxx.elementAt(0)).intValue();
                sec.codig.insertElementAt(new Byte(by), indTra++);
                sec.codig.insertElementAt(new Byte((byte) 0), indTra++);
              }
              indTra = -1;
              indE++;
            }
          }
          // Maps each step in numEtapas to the position of its -1 record in codig; a step number
          // with no record adds no entry.
          sec.indEcodig.removeAllElements();
          for (int k = 0; k < sec.numEtapas.size(); k++) {
            // Un hueco (-1 en el archivo) guarda su sitio, pues indEcodig va a la par de numEtapas.
            if (sec.numEtapas.elementAt(k) == null) { sec.indEcodig.addElement(null); continue; }
            byte et = (byte) ((Integer) sec.numEtapas.elementAt(k)).intValue();
            for (int p = 0; p < sec.codig.size(); p++) {
              if (((Byte) sec.codig.elementAt(p)).byteValue() == -1 &&
                  (et == ((Byte) sec.codig.elementAt(p + 2)).byteValue())) {
                sec.indEcodig.addElement(new Integer(p));
                break;
              }
            }
          }
          // Resets run-time state so the sequence starts with the single entry 0.
          sec.etapasActivas.removeAllElements();
          sec.etapasActivas.addElement(new Integer(0));
          sec.pendientes.removeAllElements();
          sec.pendientes.addElement(new Integer(0));
        }
      }
    } else
      error = "El archivo " + ruta + " no es de componente.";
    // Also false when a nested page or graphic failed, since their messages are copied into error.
    return (error.length() == 0);
  }

  /**
   * Each reader returns a fixed value on failure and sets error, so abre keeps reading and the
   * failure shows only in its result.
   */
  public boolean bol() {
    try {
      return dis.readBoolean();
    } catch (IOException e) {System.out.println("ProgAbrePag.bol(): " + e); error = "Lectura erronea de datos.";}
    return false;
  }

  public byte byt() {
    try {
      return dis.readByte();
    } catch (IOException e) {System.out.println("ProgAbrePag.byt(): " + e); error = "Lectura erronea de datos.";}
    return 0;
  }

  public char car() {
    try {
      return dis.readChar();
    } catch (IOException e) {System.err.println("ProgAbrePag.car(): " + e); error = "Lectura erronea de datos.";}
    return '\t';
  }

  public int ent() {
    try {
      return dis.readInt();
    } catch (IOException e) {System.err.println("ProgAbrePag.ent(): " + e); error = "Lectura erronea de datos.";}
    return -100000;
  }

  public float flo() {
    try {
      return dis.readFloat();
    } catch (IOException e) {System.err.println("ProgAbrePag.flo(): " + e); error = "Lectura erronea de datos.";}
    return -100000.0f;
  }

  public double dou() {
    try {
      return dis.readDouble();
    } catch (IOException e) {System.err.println("ProgAbrePag.dou(): " + e); error = "Lectura erronea de datos.";}
    return -100000;
  }

  /**
   * Reads two-byte chars up to a tab, which is dropped; on failure returns what was read so far.
   */
  public String tex() {
    String retorno = "";
    try {
      char caracter;
      while ((caracter = dis.readChar()) != '\t')
        retorno += String.valueOf(caracter);
    } catch (IOException e) {System.err.println("ProgAbrePag.tex(): " + e); error = "Lectura erronea de datos."; }
    return retorno;
   }

  public long lon() {
    try {
      return dis.readLong();
    } catch (IOException e) {System.err.println("ProgAbrePag.lon(): " + e); error = "Lectura erronea de datos.";}
    return -100000;
  }

  /**
   * aux must hold a type name between its first character and the first ')', as in "(bool)x";
   * without ')' substring throws. bool, número and texto give types 0, 1 and 3 with defaults
   * false, 0 and empty text; any other name adds nothing.
   */
  void ponEntrada(String aux, Pagina pag) {
    int par = aux.indexOf(')');
    String aux1 = aux.substring(1, par);
    if (aux1.equals("bool")) {
      pag.tiposEnt.addElement(new Integer(0));
      pag.entradas.addElement(new Boolean(false));
    } else if (aux1.equals("n\u00famero")) {
      pag.tiposEnt.addElement(new Integer(1));
      pag.entradas.addElement(new Integer(0));
    } else if (aux1.equals("texto")) {
      pag.tiposEnt.addElement(new Integer(3));
      pag.entradas.addElement(new String(""));
    }
  }

  void ponSalida(String aux, Pagina pag) {
    int par = aux.indexOf(')');
    String aux1 = aux.substring(1, par);
    if (aux1.equals("bool")) {
      pag.tiposSal.addElement(new Integer(0));
      pag.salidas.addElement(new Boolean(false));
    } else if (aux1.equals("n\u00famero")) {
      pag.tiposSal.addElement(new Integer(1));
      pag.salidas.addElement(new Integer(0));
    } else if (aux1.equals("texto")) {
      pag.tiposSal.addElement(new Integer(3));
      pag.salidas.addElement(new String(""));
    }
  }

}
