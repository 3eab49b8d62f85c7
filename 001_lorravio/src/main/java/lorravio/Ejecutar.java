/*
 * Interprets the byte code of the main program, or of one page, on a value stack, pila, kept in
 * step with a stack of type codes, tipospila, both with their top at index 0. The constructor
 * builds an interpreter for each embedded page, runs the initialization code once and then runs
 * one cycle. nuevoCiclo runs the periodic code, walks each sequence's pending steps to run step
 * code and transition conditions and move the active steps, and then asks the owning window to
 * repaint. ejecuta reads an operator byte and a sub-code, and pops operands through the dame
 * helpers. It pushes results and reads or writes the shared datos and tipodatos vectors at
 * two-byte addresses. Sequence state lives in the Secuencia objects, drawing and mouse state in
 * the DatosComunes instance, and keyboard state in the Inicio or ProgMarco owner, and this class
 * reads and changes all of them directly.
 */
package lorravio;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * One instance runs either the main program, when pagina is null, or one page; embedded pages get
 * their own instance from the constructor and advance only when the parent's code asks them to.
 */
public class Ejecutar {
    /**
     * ancho, alto, xPinta and yPinta describe the repaint zone. nSub, nSec and nEtapa hold the
     * subroutine, sequence and step numbers set by one instruction and used by later ones. indP
     * and indC are positions in the current sequence's pending list and code list during
     * nuevoCiclo, and simm, ip, im and ja are scratch values of that walk.
     */
    int ancho, alto, xPinta, yPinta, nSub = 0, nSec = 0, nEtapa, indP = 0, indC, simm = 0,
          ip = 0, im = 0, ja = 0;
    /**
     * datos and tipodatos are parallel, holding the value at an address and its type code. The
     * address is the first byte times 80 plus the second byte, so bytes 2 and 5 give 165. comp and
     * tipos are parallel too, and a tipos entry other than 0 marks a Pagina component.
     */
    Vector secuencias = new Vector(), // vectores con los datos del programa
           subrutinas = new Vector(),
           datos = new Vector(),
           tipodatos = new Vector(),
           comp = new Vector(),
           tipos = new Vector();
    Pagina pagina; // a la que pertenezco
    /**
     * codigosIni is run once by the constructor; codigosPer is run at the start of every cycle
     * before the sequences.
     */
    byte[] codigosIni, codigosPer;
    /**
     * Last byte read from a sequence's code list during nuevoCiclo, used as a step number, a
     * marker, a condition index or a convergence index depending on position.
     */
    byte codi = 0;
    /**
     * Sequence being walked by nuevoCiclo; the step-time operand reads its timers, and the
     * activate and reset instructions compare against it to know whether the walk must restart.
     */
    Secuencia secu = null;
    /**
     * Every push and pop touches pila and tipospila together at index 0, so the two stay the same
     * size and each value keeps its type code.
     */
    Vector pila = new Vector(); // pila de ejecución
    Vector tipospila = new Vector(); // tipos de los datos en la pila
    /**
     * Both strings are set by instructions and read by the later new-program and open-page
     * instructions, so they persist between cycles.
     */
    String rutaWeb = "", nombreProg = "";
    /**
     * Set to each step while its code and transitions run, and to -1 during the periodic code. An
     * instruction that reinitialises the sequence being walked sets it back to -1, which
     * nuevoCiclo checks to restart the walk.
     */
    byte nS = -1; // nº de etapa activa flancos
    /**
     * dePila keeps the input last popped by flanco for the timer operations. pintaTodo is set back
     * to true each cycle and cleared when a repaint zone is set. ejeweb and simulaSec act as
     * latches so that a condition held true opens a web page or a sequence window only once.
     */
    boolean dePila = false, pintaTodo = true, ejeweb = false, simulaSec = false,
            sinfin, // la etapa no es un bucle y ya se ha ejecutado en este ciclo
            esBucle;
    /**
     * Sequence simulation window, created on the first request, reused for later ones and
     * repainted at the end of every cycle once it exists.
     */
    SimulaSec sisec = null;
    /**
     * Owner when running as the main applet program; when it is null the owner is sim2, and
     * keyboard state, cursor, timer and printing go through whichever one is set.
     */
    Inicio sim = null;
    ProgMarco sim2 = null;
    /**
     * Shared mouse, offset, scale and latch state taken from the owner in the constructor.
     */
    DatosComunes dc;

    /**
     * Either sim or sim2 must be non null, since dc is taken from one of them. Child interpreters
     * for embedded pages are built before this interpreter runs anything, so each child runs its
     * own initialization and first cycle first.
     */
    public Ejecutar(Vector secuencias, Vector subrutinas, Vector datos, Vector tipodatos,
                    byte[] codigosIni, byte[] codigosPer, Inicio sim, ProgMarco sim2,
                    Vector comp, Vector tipos, Pagina pagina) {
        this.sim2=sim2;
        if (sim!=null) dc=sim.comun;
        else dc=sim2.progpan.dc;
        this.secuencias = secuencias; this.subrutinas = subrutinas;
        this.datos = datos; this.tipodatos = tipodatos;
        this.codigosIni = codigosIni; this.codigosPer = codigosPer;
        this.sim = sim; this.comp = comp; this.tipos = tipos;
        this.pagina = pagina;
        // These become the repaint size only when a zone instruction clears pintaTodo; later zone
        // instructions overwrite them.
        ancho=dc.ancho; alto=dc.alto; // valores iniciales
        xPinta = 0; yPinta = 0;
        // Pages with their own window get no interpreter here; they are run through
        // pag.ventana.eje once the page input instruction has given them a window.
        for (int i=0; i<comp.size(); i++) {
            int tip = ((Integer)tipos.elementAt(i)).intValue();
            if (tip!=0) {
                Pagina pag = (Pagina)comp.elementAt(i);
                if (!pag.conVentana) pag.eje = new Ejecutar(pag.secuencias, pag.subrutinas,
                    pag.datos, pag.tipodatos, pag.codigosIni, pag.codigosPer, sim, sim2,
                    pag.componentes, pag.tiposCom, pag);
            }
        }
        // Initialization runs before the first cycle, so the periodic code and the sequences start
        // from the initialized data.
        ejecuta(codigosIni); // código de inicialización
        nuevoCiclo(); // ciclo de programa
    }

    /**
     * Runs one program cycle. While dc.repintando is set it only marks the cycle as finished.
     * Otherwise it runs the periodic code, walks every sequence, and repaints the main program or
     * windowed page. In both cases it then applies any pending page size change.
     */
    void nuevoCiclo() {
        if (!dc.repintando) {
            // nS is -1 while the periodic code runs, so that code is not tied to any step.
            nS=-1;
            // pintaTodo starts true, so a partial repaint happens only when this cycle's code sets
            // a zone.
            pintaTodo = true; ejecuta(codigosPer); // código periódico
            // Null entries in secuencias are skipped, so sequence numbers may have gaps.
            for (int i=0;i<secuencias.size();i++) { // secuencias
                if (secuencias.elementAt(i)!=null) {
                    indP=0; // puntero en pendientes a primera etapa pendiente
                    secu=(Secuencia)secuencias.elementAt(i);
                    // Counts how often each step is reached in this cycle; it has one slot per
                    // step, like bucles, and is indexed by the step number.
                    int[] repeticiones = new int[secu.bucles.size()];
                    // The walk goes on while indP has not passed the last pending entry.
                    // Destinations are inserted at indP, so a step activated by a transition is
                    // walked later in this same cycle.
                    nueva_sec: while (indP<secu.pendientes.size()) {
                        // Each pending entry is the position in codig just before the step's
                        // number byte.
                        indC=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                        // puntero en códigos a primer código de las pendientes
                        codi=((Byte)secu.codig.elementAt(indC));
                        nS=codi; // etapa activa flancos
                        esBucle=((Boolean)secu.bucles.elementAt(codi));
                        repeticiones[codi]++;
                        // A step that is not a loop and is reached a second time this cycle skips
                        // both its code and its transitions, so it acts once per cycle. A loop
                        // step is never skipped this way.
                        sinfin = !esBucle && repeticiones[codi]>1;
                        // Running step code can clear nS, for example when that code reinitialises
                        // this sequence. The check below relies on that.
                        if (!sinfin && secu.codigoEtapas.elementAt(codi)!=null) ejecuta((byte[])secu.codigoEtapas.elementAt(codi));
                        // Moves past the step number and the byte after it, to where the first -2
                        // transition marker is expected.
                        indC+=2; // se supone que habrá otro código
                        // If the step code reset this sequence, nS is -1, and the walk restarts
                        // from the first pending entry below.
                        if (nS!=-1) {
                            transiciones: while (true) {
                                // When codig ends, a non-loop step is finished and indP moves on;
                                // a loop step keeps indP and is walked again in this cycle.
                                if (indC>=secu.codig.size()) { // fin de los códigos
                                    if (!esBucle) indP++;
                                    continue nueva_sec;
                                }
                                codi=((Byte)secu.codig.elementAt(indC));
                                // Any byte other than -2 ends this step's transitions.
                                if (codi!=-2) break; // no es desvío
                                // The byte after -2 is the index of the condition code in
                                // codigoTrans.
                                codi=((Byte)secu.codig.elementAt(++indC));
                                // The condition runs only for a step that was not skipped; its
                                // result is the value returned by the end-of-condition
                                // instruction, and false when that instruction is missing.
                                if (!sinfin && ejecuta((byte[])secu.codigoTrans.elementAt(codi))) { // se cumple la condición de desvío
                                    // A value above 0 is a convergence index whose origins must
                                    // all fire; 0 or less means a plain transition from this step
                                    // alone.
                                    codi=((Byte)secu.codig.elementAt(++indC));
                                    boolean pasa = false; // se activan los destinos
                                    if (codi>0) { // es convergencia? (hay varios orígenes)
                                        // Arrivals are counted per convergence, and the counts are
                                        // set back to 0 after each sequence is walked, so every
                                        // origin must fire in the same cycle.
                                        simm=((Integer)secu.numEsperas.elementAt(codi)).intValue()+1;
                                        secu.numEsperas.setElementAt(new Integer(simm),codi);
                                        // Once the count reaches esperas, that many pending
                                        // entries are removed from indP backwards, each step timer
                                        // flag is cleared, and indP is moved to the slot where the
                                        // destinations go. With two origins and the last one at
                                        // indP 3, entries 3 and 2 are removed and destinations are
                                        // inserted at 2.
                                        if (simm==((Integer)secu.esperas.elementAt(codi)).intValue()) { // ha llegado el último?
                                            while(simm>0) {
                                                secu.etapasActivas.removeElementAt(indP);
                                                ja=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                                                // Clearing the flag makes the step time start again
                                                // at 0 the next time this step becomes active.
                                                secu.flancos[((Byte)secu.codig.elementAt(ja)).intValue()]=false;
                                                secu.pendientes.removeElementAt(indP--);
                                                simm--;
                                            }
                                            indP++;
                                            pasa=true;
                                        }
                                    } else { // no converge con nada: se desactiva esta etapa
                                        secu.etapasActivas.removeElementAt(indP);
                                        ja=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                                        secu.flancos[((Byte)secu.codig.elementAt(ja)).intValue()]=false;
                                        secu.pendientes.removeElementAt(indP);
                                        pasa=true;
                                    }
                                    // activar los destinos hasta -1, -2 o final
                                    ip=indP; // puntero en activas y pendientes para añadir los destinos
                                    // Destinations run up to -1, -2 or the end. They are read even
                                    // while a convergence is still waiting, so indC ends at the
                                    // same place either way.
                                    while (++indC<secu.codig.size()) {
                                        codi=((Byte)secu.codig.elementAt(indC));
                                        if (codi==-1 || codi==-2) break;
                                        im=0;
                                        if (pasa) {
                                            // indEcodig, taken at the step's position in
                                            // numEtapas, gives the value stored in pendientes,
                                            // which is the code position before that step's
                                            // number.
                                            im=((Integer)secu.indEcodig.elementAt(secu.numEtapas.indexOf(new Integer(codi)))).intValue();
                                            // etapasActivas and pendientes grow at the same index,
                                            // keeping the two index-aligned.
                                            secu.etapasActivas.insertElementAt(new Integer(codi),ip);
                                            secu.pendientes.insertElementAt(new Integer(im),ip++);
                                        }
                                    }
                                    // A convergence still waiting leaves this step active and
                                    // moves on to the next pending entry.
                                    if (!pasa) indP++; // en caso contrario ya se ha situado el indice
                                    continue nueva_sec;
                                }
                                // no se cumple la condición: salta sus destinos
                                indC+=2;
                                do {
                                    // Running out of code goes back to the transitions loop, whose
                                    // end-of-code test finishes this step.
                                    if (indC>=secu.codig.size()) continue transiciones;
                                    codi=((Byte)secu.codig.elementAt(indC++));
                                } while (codi!=-1 && codi!=-2);
                                // Steps back onto the marker just read: -2 starts the next
                                // transition, and -1 ends the transitions.
                                indC--; // vuelve para seguir la ejecución o terminar
                            }
                            if (!esBucle) indP++; //avanza en pendientes si el anterior no era un bucle
                            continue;
                        }
                        // repeticiones is kept, so on the restarted walk the non-loop steps
                        // already run this cycle are skipped.
                        indP=0; // la secuencia se ha reiniciado
                    } // todas las etapas actuales han sido procesadas
                    // ponemos los cont. de convergencias a 0
                    for (int i2=0;i2<secu.numEsperas.size();i2++)
                        secu.numEsperas.setElementAt(new Integer(0),i2);
                } // !=null
            } // todas las secuencias procesadas
            // Only the main program and windowed pages mark the cycle finished and repaint. A
            // partial repaint uses the zone set by this cycle's code.
            if (pagina==null) { // programa principal
                sim.cicloAcabado=true; // ciclo periódico terminado
                if (pintaTodo) sim.repaint();
                else sim.repaint(xPinta,yPinta,ancho,alto);
            } else if (pagina.conVentana) {
                sim2.cicloAcabado=true; // ciclo periódico terminado
                if (pintaTodo) sim2.progpan.repaint();
                else sim2.progpan.repaint(xPinta,yPinta,ancho,alto);
            }
            // The simulation window is repainted every cycle so it follows the active steps.
            if (sisec!=null) sisec.jPanel1.repaint();
        }
        else { // se acaba el ciclo periódico
            // While repainting, the cycle is only marked finished so the owner can schedule the
            // next one; no code runs.
            if (pagina==null) sim.cicloAcabado=true; // ciclo periódico terminado
            else if (pagina.conVentana) sim2.cicloAcabado=true;
        }
        // cambio de tamaño de otras páginas
        if (pagina!=null) {
            // A windowed page's resize is applied by its ProgMarco. An embedded page gets a new
            // off-screen image of its new size, and a Graphics2D from it, made by whichever owner
            // exists.
            if (pagina.conVentana) {
                if (sim2.progpan.nuevoTam) sim2.ajustaVentana();
            } else
                if (pagina.nuevoTam) {
                    // The flag is cleared first so the image is rebuilt once for each size change.
                    pagina.nuevoTam = false;
                    if (pagina.con2D!=null) {
                        if (sim!=null) pagina.con2D.offI=sim.createImage(pagina.ancho,pagina.alto);
                        else pagina.con2D.offI=sim2.createImage(pagina.ancho,pagina.alto);
                        pagina.con2D.g2=(Graphics2D)pagina.con2D.offI.getGraphics();
                    }
                }
        }
    }

    /**
     * Runs a code array from its start and returns the value of an end-of-condition instruction,
     * or false when the code ends without one. Each operator reads its operand bytes in order,
     * pops its operands from the stack and pushes its result, so expressions run in postfix order.
     * An exception in one instruction is caught, and the loop goes on from the byte after the last
     * one read.
     */
    boolean ejecuta(byte[] cod) {
        int ind = 0; boolean ret=false;
        while(ind<cod.length) {
            byte co = cod[ind++];
            try {
                // An 81 byte is passed over with nothing done.
                if (co==81) continue;
                // 82 is followed by a sub-code choosing the value to push; the nested comparisons
                // split the sub-codes into ranges to reach the right branch in a few tests.
                if (co==82) { // datos que se ponen en la pila
                    co=cod[ind++];
                    if (co<15) {
                        if (co<8) {
                            if (co<4) {
                                if (co==0) {
                                    pila.insertElementAt(new Boolean(dc.ratonIzqPulsado), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                } else if (co==1) {
                                    pila.insertElementAt(new Boolean(dc.ratonDerPulsado), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                } else if (co==2) {
                                    // Mouse positions become drawing coordinates by removing the
                                    // offset and dividing by the scale: xraton 250, dx 50 and
                                    // escala 2 push 100.
                                    float xrat = (dc.xraton-dc.dx)/dc.escala;
                                    pila.insertElementAt(new Float(xrat),0);
                                    tipospila.insertElementAt(new Integer(5),0);
                                } else {
                                    float yrat = (dc.yraton-dc.dy)/dc.escala;
                                    pila.insertElementAt(new Float(yrat), 0);
                                    tipospila.insertElementAt(new Integer(5), 0);
                                }
                            } else if (co==4) { // posición del ratón
                                float[] punto=new float[2];
                                punto[0]= (dc.xraton-dc.dx)/dc.escala;
                                punto[1]= (dc.yraton-dc.dy)/dc.escala;
                                pila.insertElementAt(punto, 0);
                                tipospila.insertElementAt(new Integer(4), 0);
                            } else if (co==5) {
                                boolean pt;
                                if (sim!=null) pt=sim.pulsadaTecla;
                                else pt=sim2.pulsadaTecla;
                                pila.insertElementAt(new Boolean(pt), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else if (co==6) {
                                boolean ct;
                                if (sim!=null) ct=sim.ctrl;
                                else ct=sim2.ctrl;
                                pila.insertElementAt(new Boolean(ct), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else {
                                boolean ma;
                                if (sim!=null) ma=sim.mayus;
                                else ma=sim2.mayus;
                                pila.insertElementAt(new Boolean(ma), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            }
                        } else if (co<12) {
                            if (co==8) {
                                boolean al;
                                if (sim!=null) al=sim.alt;
                                else al=sim2.alt;
                                pila.insertElementAt(new Boolean(al), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else if (co==9) {
                                boolean agr;
                                if (sim!=null) agr=sim.altGr;
                                else agr=sim2.altGr;
                                pila.insertElementAt(new Boolean(agr), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else if (co==10) { // es esta tecla
                                // The two bytes after the sub-code address a string datum; the
                                // result is true when it equals the last key typed as a
                                // one-character string.
                                String letra = ((String)datos.elementAt(cod[ind++]*80+cod[ind++])).toString();
                                char tecla;
                                if (sim!=null) tecla=sim.tecla;
                                else tecla=sim2.tecla;
                                pila.insertElementAt(new Boolean(letra.equals("" + tecla)), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else { // es este código de tecla
                                // Same test against an integer datum and the last key code.
                                int codi = ((Integer)datos.elementAt(cod[ind++]*80+cod[ind++])).intValue();
                                int codtecla;
                                if (sim!=null) codtecla=sim.codigoTecla;
                                else codtecla=sim2.codigoTecla;
                                pila.insertElementAt(new Boolean(codi == codtecla), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            }
                        } else if (co==12) {
                            char tecla;
                            if (sim!=null) tecla=sim.tecla;
                            else tecla=sim2.tecla;
                            pila.insertElementAt(new String("" + tecla), 0);
                            tipospila.insertElementAt(new Integer(3), 0);
                        } else if (co==13) {
                            int codtecla;
                            if (sim!=null) codtecla=sim.codigoTecla;
                            else codtecla=sim2.codigoTecla;
                            pila.insertElementAt(new Integer(codtecla), 0);
                            tipospila.insertElementAt(new Integer(1), 0);
                        } else {
                            // Sub-code 14 pushes true.
                            pila.insertElementAt(new Boolean(true), 0);
                            tipospila.insertElementAt(new Integer(0), 0);
                        }
                    } else if (co<24) {
                        if (co<19) {
                            // Sub-code 15 pushes false; 16 to 18 push the datum at the next
                            // two-byte address together with its own type.
                            if (co==15) {
                                pila.insertElementAt(new Boolean(false), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            } else
                                ponPila(cod[ind++]*80+cod[ind++]);
                        } else if (co==19) { // salida de un componente
                            byte[] codigo;
                            // The second byte selects the address form: 0 means four address
                            // bytes, anything else two. Comunicacion.salida leaves the value and
                            // its type code in static fields, which are read right after the call.
                            if (cod[ind+1]==0)
                                codigo=new byte[]{ cod[ind++], cod[ind++], cod[ind++], cod[ind++] };
                            else codigo=new byte[]{ cod[ind++], cod[ind++] };
                            Comunicacion.salida(codigo, comp);
                            tipospila.insertElementAt(new Integer(Comunicacion.tipoSalida), 0);
                            if (Comunicacion.tipoSalida==0)
                                pila.insertElementAt(new Boolean(Comunicacion.booleanS), 0);
                            else if (Comunicacion.tipoSalida==1)
                                pila.insertElementAt(new Integer(Comunicacion.enteroS), 0);
                            else if (Comunicacion.tipoSalida==2)
                                pila.insertElementAt(new Double(Comunicacion.doubleS), 0);
                            else if (Comunicacion.tipoSalida==3)
                                pila.insertElementAt(new String(Comunicacion.cadenaS), 0);
                            else if (Comunicacion.tipoSalida==4)
                                pila.insertElementAt(new float[]{ Comunicacion.floatS, Comunicacion.floatS2 }, 0);
                            else pila.insertElementAt(new Float(Comunicacion.floatS), 0);
                        } else {
                            // Sub-codes 20 to 23 skip two bytes, then push the datum at the
                            // following two-byte address with its type.
                            ind+=2;
                            int dat = cod[ind++]*80+cod[ind++];
                            pila.insertElementAt(datos.elementAt(dat), 0);
                            tipospila.insertElementAt(tipodatos.elementAt(dat), 0);
                        }
                    } else if (co<27) { // entradas de la página
                        int nEntrada=cod[ind++]; // byte con nº de entrada
                        // The main program has no page inputs, so a default value of the requested
                        // kind is pushed to keep the stack as the code expects.
                        if (pagina==null) { // programa principal: valores sin significado
                            if (co==24) {
                                tipospila.insertElementAt(new Integer(0), 0);
                                pila.insertElementAt(new Boolean(false), 0);
                            } else if (co==25) {
                                tipospila.insertElementAt(new Integer(1), 0);
                                pila.insertElementAt(new Integer(0), 0);
                            } else {
                                tipospila.insertElementAt(new Integer(3), 0);
                                pila.insertElementAt(new String(""), 0);
                            }
                        } else {
                            // Page inputs carry their own type code, so a value of any type can
                            // come in.
                            tipospila.insertElementAt(pagina.tiposEnt.elementAt(nEntrada),0);
                            pila.insertElementAt(pagina.entradas.elementAt(nEntrada),0);
                        }
                    } else if (co==27) { // salida de otra página
                        int nCom=cod[ind++]; // byte con nº de comp
                        int nSal=cod[ind++]; // byte con nº de salida
                        Pagina pag=(Pagina)comp.elementAt(nCom);
                        tipospila.insertElementAt(pag.tiposSal.elementAt(nSal),0);
                        pila.insertElementAt(pag.salidas.elementAt(nSal),0);
                    } else if (co==28) {
                        tipospila.insertElementAt(new Integer(1), 0);
                        pila.insertElementAt(new Integer(nSec), 0);
                    } else if (co==29) {
                        tipospila.insertElementAt(new Integer(1), 0);
                        pila.insertElementAt(new Integer(nEtapa), 0);
                    } else if (co==30) { // está activa la etapa
                        // An out-of-range sequence number gives false.
                        if (nSec>-1 && nSec<secuencias.size()) {
                            Secuencia sec = (Secuencia)secuencias.elementAt(nSec);
                            pila.insertElementAt(new Boolean(sec.etapasActivas.contains(new Integer(nEtapa))),0);
                        } else pila.insertElementAt(new Boolean(false), 0);
                        tipospila.insertElementAt(new Integer(0), 0);
                    } else { // tiempo de la etapa activa en centésimas
                        // Step time: the first read after the step became active stores the
                        // current time and pushes 0, and later reads push elapsed hundredths of a
                        // second, so 1530 ms gives 153. The flag is cleared when the step is left,
                        // which restarts the count.
                        if (secu.flancos[nS]) {
                            tipospila.insertElementAt(new Integer(1),0);
                            pila.insertElementAt(new Integer((int)((System.currentTimeMillis()-secu.tiempos[nS])/10)), 0);
                        } else {
                            secu.flancos[nS]=true;
                            secu.tiempos[nS]=System.currentTimeMillis();
                            pila.insertElementAt(new Integer(0),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        }
                    }
                } else if (co<86) {
                    // Operators 83 to 85 carry a function code byte right after them.
                    byte tipo=cod[ind++];
                    if (co==83) { // funciones de un operando
                        if (tipo<42) {
                            if (tipo<38) {
                                if (tipo==4) {
                                    boolean pil=dameBool();
                                    pila.insertElementAt(new Boolean(!pil), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==5) {
                                    // Toggle: the first address keeps the input's previous value
                                    // for flanco, and the second holds the output, which is
                                    // inverted on each rising edge of the popped input. The output
                                    // is pushed every time.
                                    int in = cod[ind++]*80+cod[ind++];
                                    boolean flan = flanco(true, in);
                                    in = cod[ind++]*80 + cod[ind++];
                                    if (flan) {
                                        boolean sal = ((Boolean)datos.elementAt(in)).booleanValue();
                                        datos.setElementAt(new Boolean(!sal), in); // NEGAR
                                        pila.insertElementAt(new Boolean(!sal), 0);
                                    } else pila.insertElementAt(datos.elementAt(in), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==6) {
                                    // Rising edge: true only in the call where the popped value
                                    // turns from false to true; the address keeps the value from
                                    // the previous call.
                                    boolean flan = flanco(true, cod[ind++]*80+cod[ind++]);
                                    if (flan) pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==7) {
                                    // Falling edge: true only in the call where the popped value
                                    // turns from true to false.
                                    boolean flan = flanco(false, cod[ind++]*80+cod[ind++]);
                                    if (flan) pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else { // tiempo desde el flanco positivo
                                    // Time since rising edge: the edge stores the time at the
                                    // second address. While the input stays true the elapsed
                                    // hundredths are pushed, and while it is false 0 is pushed.
                                    // Every code below 38 other than 4 to 7 reaches this branch.
                                    int in = cod[ind++]*80+cod[ind++];
                                    boolean flan = flanco(true, in);
                                    in = cod[ind++]*80 + cod[ind++];
                                    if (flan) {
                                        datos.setElementAt(new Long(System.currentTimeMillis()), in);
                                        pila.insertElementAt(new Integer(0), 0);
                                    }
                                    else {
                                        if (dePila) {
                                            long millis = System.currentTimeMillis() - ((Long)datos.elementAt(in)).longValue();
                                            pila.insertElementAt(new Integer((int)(millis/10)), 0);
                                        } else pila.insertElementAt(new Integer(0), 0);
                                    }
                                    tipospila.insertElementAt(new Integer(1), 0);
                                }
                            } else if (tipo==38) {
                                // Truncates doubles and floats and turns booleans into 1 or 0, as
                                // dameEntero does.
                                int ent = dameEntero();
                                pila.insertElementAt(new Integer(ent), 0);
                                tipospila.insertElementAt(new Integer(1), 0);
                            }
                            else if (tipo==39) {
                                // The absolute value is taken first, so a negative input still
                                // gives a number: sqrt of -9 gives 3, and log of -1 gives 0.
                                double dou = Math.sqrt(Math.abs(dameDouble()));
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else if (tipo==40) {
                                double dou = Math.log(Math.abs(dameDouble()));
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else { // valor absoluto
                                // Keeps the operand's type: booleans and integers give an integer,
                                // while doubles and floats keep theirs. Any other type is replaced
                                // in place by integer 0.
                                int tip = ((Integer)tipospila.elementAt(0)).intValue();
                                if (tip<2) {
                                    tip = dameEntero();
                                    pila.insertElementAt(new Integer(Math.abs(tip)), 0);
                                    tip=1;
                                }
                                else if (tip==2) {
                                    double dou = dameDouble();
                                    pila.insertElementAt(new Double(Math.abs(dou)), 0);
                                }
                                else if (tip==5) {
                                    float flo = dameFloat();
                                    pila.insertElementAt(new Float(Math.abs(flo)), 0);
                                }
                                else {
                                    // The value is replaced in place and its type removed, so the
                                    // integer type pushed below lines up with it.
                                    pila.setElementAt(new Integer(0),0);
                                    tip=1;
                                    tipospila.removeElementAt(0);
                                }
                                tipospila.insertElementAt(new Integer(tip), 0);
                            }
                        } else if (tipo<47) {
                            if (tipo==42) {
                                // Trigonometric functions take and give angles in degrees: sin of
                                // 30 gives 0.5.
                                double dou = Math.sin(Math.toRadians(dameDouble()));
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else if (tipo==43) {
                                double dou = Math.cos(Math.toRadians(dameDouble()));
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else if (tipo==44) {
                                double dou = Math.tan(Math.toRadians(dameDouble()));
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else if (tipo==45) {
                                double dou = dameDouble();
                                // Outside -1 to 1 the argument is taken as 0, so asin gives 0
                                // degrees, and acos below gives 90.
                                if (Math.abs(dou)>1) dou=0;
                                dou = Math.asin(dou)*180/Math.PI;
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                            else {
                                double dou = dameDouble();
                                if (Math.abs(dou)>1) dou=0;
                                dou = Math.acos(dou)*180/Math.PI;
                                pila.insertElementAt(new Double(dou), 0);
                                tipospila.insertElementAt(new Integer(2), 0);
                            }
                        } else if (tipo==47) {
                            double dou = dameDouble();
                            dou = Math.atan(dou)*180/Math.PI;
                            pila.insertElementAt(new Double(dou), 0);
                            tipospila.insertElementAt(new Integer(2), 0);
                        } else if (tipo==51) {
                            String tex=dameCadena();
                            // Non-string operands are first turned into text by dameCadena, so
                            // integer 123 has length 3.
                            pila.insertElementAt(new Integer(tex.length()), 0);
                            tipospila.insertElementAt(new Integer(1), 0);
                        } else if (tipo==52) {
                            // x of a point, and y in the branch below; a non-point operand gives
                            // 0.
                            float[] pto = damePunto();
                            pila.insertElementAt(new Float(pto[0]), 0);
                            tipospila.insertElementAt(new Integer(5), 0);
                        }
                        else {
                            float[] pto = damePunto();
                            pila.insertElementAt(new Float(pto[1]), 0);
                            tipospila.insertElementAt(new Integer(5), 0);
                        }
                    }
                    else if (co==84) { // operadores de dos operandos
                        // Binary operators pop the top value first, which is the one pushed last.
                        // Pushing 7 then 2 and subtracting gives 5.
                        if (tipo<28) {
                            if (tipo<13) {
                                if (tipo<9) {
                                    if (tipo==0) {
                                        boolean bo1=dameBool();
                                        boolean bo2=dameBool();
                                        pila.insertElementAt(new Boolean(bo1&&bo2), 0);
                                        tipospila.insertElementAt(new Integer(0), 0);
                                    }
                                    else if (tipo==1) {
                                        boolean bo1=dameBool();
                                        boolean bo2=dameBool();
                                        pila.insertElementAt(new Boolean(bo1||bo2), 0);
                                        tipospila.insertElementAt(new Integer(0), 0);
                                    }
                                    else if (tipo==2) {
                                        boolean bo1=dameBool();
                                        boolean bo2=dameBool();
                                        // Exclusive or: true when exactly one operand is true.
                                        pila.insertElementAt(new Boolean((bo1&&!bo2)||(bo2&&!bo1)), 0);
                                        tipospila.insertElementAt(new Integer(0), 0);
                                    }
                                    else if (tipo==3) {
                                        // Latch whose state is kept in the datum. A true top
                                        // operand resets the state and discards the operand
                                        // beneath. Otherwise the operand beneath sets the state
                                        // when it was clear, or is discarded when it was already
                                        // set. Both operands are consumed and the new state is
                                        // pushed.
                                        int in = cod[ind++]*80+cod[ind++];
                                        boolean estado=((Boolean)datos.elementAt(in)).booleanValue();
                                        if (dameBool()) {
                                            pila.removeElementAt(0);
                                            tipospila.removeElementAt(0);
                                            if (estado) datos.setElementAt(new Boolean(false), in);
                                        } else {
                                            if (!estado) {
                                                if (dameBool()) datos.setElementAt(new Boolean(true), in);
                                            } else {
                                                pila.removeElementAt(0);
                                                tipospila.removeElementAt(0);
                                            }
                                        }
                                        ponPila(in);
                                    }
                                    else { // retardo a la activación
                                        // On-delay: the preset in hundredths is on top, with the
                                        // input beneath. The first address keeps the input's last
                                        // value and the second the start time. The output turns
                                        // true once the input has stayed true for preset times 10
                                        // ms, so 150 needs 1.5 s, and a new rising edge restarts
                                        // the time.
                                        int in = cod[ind++]*80+cod[ind++];
                                        int cent = dameEntero();
                                        boolean flan = flanco(true, in);
                                        in = cod[ind++]*80 + cod[ind++];
                                        if (flan) {
                                            datos.setElementAt(new Long(System.currentTimeMillis()), in);
                                            pila.insertElementAt(new Boolean(false),0);
                                        }
                                        else {
                                            if (dePila) {
                                                if (System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue()>=(long)cent*10)
                                                    pila.insertElementAt(new Boolean(true), 0);
                                                else pila.insertElementAt(new Boolean(false), 0);
                                            } else pila.insertElementAt(new Boolean(false), 0);
                                        }
                                        tipospila.insertElementAt(new Integer(0), 0);
                                    }
                                }
                                else if (tipo==9) { // retardo a la desactivación
                                    // Off-delay: a falling edge stores the time, and the output
                                    // stays true while the input is true and for preset times 10
                                    // ms after it falls, then turns false.
                                    int in = cod[ind++]*80+cod[ind++];
                                    int cent = dameEntero();
                                    boolean flan = flanco(false, in);
                                    in = cod[ind++]*80 + cod[ind++];
                                    if (flan) {
                                        datos.setElementAt(new Long(System.currentTimeMillis()), in);
                                        pila.insertElementAt(new Boolean(true),0);
                                    }
                                    else {
                                        if (!dePila)  {
                                            if (System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue()>=(long)cent*10)
                                                pila.insertElementAt(new Boolean(false), 0);
                                            else pila.insertElementAt(new Boolean(true), 0);
                                        } else pila.insertElementAt(new Boolean(true), 0);
                                    }
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==10) { // pulsos periódicos
                                    // Periodic pulses while the input is true: the rising edge
                                    // starts the time and pushes false. Each time the preset in
                                    // hundredths has passed, true is pushed for that call and the
                                    // time restarts. A false input pushes false.
                                    int in = cod[ind++]*80+cod[ind++];
                                    int cent = dameEntero();
                                    boolean flan = flanco(true, in);
                                    in = cod[ind++]*80 + cod[ind++];
                                    if (dePila) {
                                        if (flan || (int)((System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue())/10) >= cent) {
                                            datos.setElementAt(new Long(System.currentTimeMillis()), in);
                                            if (flan) pila.insertElementAt(new Boolean(false),0);
                                            else pila.insertElementAt(new Boolean(true),0);
                                        }
                                        else pila.insertElementAt(new Boolean(false),0);
                                    } else pila.insertElementAt(new Boolean(false),0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==11) {
                                    // The first pop is the top value, so this is true when the top
                                    // value is greater than the one beneath it.
                                    if (dameDouble()>dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else {
                                    // True when the top value is at least the one beneath it.
                                    if (dameDouble()>=dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                            }
                            else if (tipo<18) {
                                if (tipo==13) {
                                    // Exact double equality, after integers, floats and booleans
                                    // are widened to double.
                                    if (dameDouble()==dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==14) {
                                    if (dameDouble()!=dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==15) {
                                    // True when the top value is at most the one beneath it.
                                    if (dameDouble()<=dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else if (tipo==16) {
                                    // True when the top value is less than the one beneath it.
                                    if (dameDouble()<dameDouble())
                                        pila.insertElementAt(new Boolean(true), 0);
                                    else pila.insertElementAt(new Boolean(false), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                                else { // valor de un bit de un entero
                                    // Bit test: the integer is on top and the bit number beneath,
                                    // clamped to 0..31. Bit 31 needs the literal mask because
                                    // (int)Math.pow(2,31) saturates to Integer.MAX_VALUE. Bit 2 of
                                    // 12 is set, giving true.
                                    int e2 = dameEntero();
                                    int e1 = dameEntero();
                                    if (e1<0) e1=0;
                                    else if (e1>31) e1=31;
                                    if (e1<31) pila.insertElementAt(new Boolean((((int)Math.pow(2,e1)) & e2)!=0), 0);
                                    else pila.insertElementAt(new Boolean((0x80000000 & e2)!=0), 0);
                                    tipospila.insertElementAt(new Integer(0), 0);
                                }
                            }
                            else if (tipo==18) {
                                // Both sides go through dameCadena, so integer 5 and string "5"
                                // compare equal.
                                boolean bol = (dameCadena().equals(dameCadena()));
                                pila.insertElementAt(new Boolean(bol), 0);
                                tipospila.insertElementAt(new Integer(0), 0);
                            }
                            else if (tipo==20) { // contador
                                // Counter kept in the datum. A true top operand overwrites the
                                // count input beneath, in place, with integer 0 as the result and
                                // clears the datum. Otherwise the count input adds one for each
                                // call in which it is true, and the count is pushed.
                                int in = cod[ind++]*80+cod[ind++];
                                if (dameBool()) { // puesta a cero
                                    pila.setElementAt(new Integer(0), 0);
                                    tipospila.setElementAt(new Integer(1), 0);
                                    datos.setElementAt(new Integer(0), in);
                                } else {
                                    int dat = ((Integer)datos.elementAt(in)).intValue();
                                    if (dameBool()) {
                                        dat++;
                                        datos.setElementAt(new Integer(dat), in);
                                    }
                                    pila.insertElementAt(new Integer(dat), 0);
                                    tipospila.insertElementAt(new Integer(1), 0);
                                }
                            } else if (tipo==21) {
                                // Read or write a datum: the flag sits beneath the value, so the
                                // two are swapped to pop the flag first. False replaces the value
                                // with the datum and its type; true stores the value and its type
                                // in the datum and leaves the value as the result.
                                int in = cod[ind++]*80+cod[ind++];
                                pila.insertElementAt(pila.remove(1), 0); // ordeno bien
                                tipospila.insertElementAt(tipospila.remove(1), 0);
                                if (!dameBool()) {
                                    pila.setElementAt(datos.elementAt(in), 0);
                                    tipospila.setElementAt(tipodatos.elementAt(in), 0);
                                } else {
                                    datos.setElementAt(pila.elementAt(0), in);
                                    tipodatos.setElementAt(tipospila.elementAt(0), in);
                                }
                            } else { // y de enteros
                                // Bitwise AND of two integers; codes 19 and 22 to 27 land here as
                                // well.
                                int dat=dameEntero() & dameEntero();
                                pila.insertElementAt(new Integer(dat), 0);
                                tipospila.insertElementAt(new Integer(1), 0);
                            }
                        }
                        else if (tipo<38) {
                            if (tipo<34) {
                                if (tipo==28) {
                                    int dat=dameEntero() | dameEntero();
                                    pila.insertElementAt(new Integer(dat),0);
                                    tipospila.insertElementAt(new Integer(1),0);
                                }
                                else if (tipo==29) {
                                    int dat=dameEntero() ^ dameEntero();
                                    pila.insertElementAt(new Integer(dat),0);
                                    tipospila.insertElementAt(new Integer(1),0);
                                }
                                else { // suma, resta, producto y división
                                    // Integer arithmetic is used only when both top types are
                                    // integers; otherwise both operands are taken as doubles. The
                                    // top is the second operand, so 7 then 2 give 9, 5, 14 or 3.
                                    int t2=((Integer)tipospila.elementAt(0)).intValue();
                                    int t1=((Integer)tipospila.elementAt(1)).intValue();
                                    if (t1==1 && t2==1) { // ENTEROS
                                        if (tipo==30) t2=dameEntero()+dameEntero();
                                        else if (tipo==31) t2=-dameEntero()+dameEntero();
                                        else if (tipo==32) t2=dameEntero()*dameEntero();
                                        else {
                                            // Division by zero gives Integer.MAX_VALUE with the
                                            // dividend's sign, and 0 when the dividend is also 0:
                                            // 7/0 gives 2147483647 and -7/0 gives -2147483647.
                                            t2=dameEntero(); // divisor
                                            if (t2!=0) t2=dameEntero() / t2;
                                            else {
                                                t1=dameEntero(); // para el signo del infinito
                                                if (t1!=0) {t2=Integer.MAX_VALUE; if (t1<0) t2=-t2;}
                                            }
                                        }
                                        pila.insertElementAt(new Integer(t2),0);
                                        tipospila.insertElementAt(new Integer(1),0);
                                    } else  {
                                        double dou = dameDouble(); // segundo operando
                                        if (tipo==30) dou=dameDouble()+dou;
                                        else if (tipo==31) dou=dameDouble()-dou;
                                        else  if (tipo==32) dou=dameDouble()*dou;
                                        else { // divisor
                                            // The same rule with doubles: a zero divisor gives
                                            // Double.MAX_VALUE signed like the dividend, or 0 for
                                            // 0/0.
                                            if (dou!=0) dou=dameDouble() / dou;
                                            else {
                                                double doe = dameDouble();
                                                if (doe!=0) {
                                                    dou=Double.MAX_VALUE;
                                                    if (doe<0) dou=-dou;
                                                }
                                            }
                                        }
                                        pila.insertElementAt(new Double(dou),0);
                                        tipospila.insertElementAt(new Integer(2),0);
                                    }
                                }
                            } else if (tipo==34) {
                                int dat=dameEntero();
                                // The remainder by zero is the dividend, so both operands are
                                // still replaced by one result.
                                if (dat!=0) dat=dameEntero() % dat;
                                else dat=dameEntero();
                                pila.insertElementAt(new Integer(dat),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                            else if (tipo==35) {
                                // The top value is the base and the one beneath is the exponent,
                                // so pushing 3 then 2 gives 2 to the power 3, which is 8.
                                double dou = Math.pow(dameDouble(), dameDouble());
                                pila.insertElementAt(new Double(dou),0);
                                tipospila.insertElementAt(new Integer(2),0);
                            }
                            else { // máximo y mínimo
                                // The result keeps the type of the chosen operand: an integer if
                                // it was an integer, and a double otherwise. Ties keep the top
                                // value. Max of integer 3 and double 2.5 gives integer 3.
                                int t2=((Integer)tipospila.elementAt(0)).intValue();
                                int t1=((Integer)tipospila.elementAt(1)).intValue();
                                double d2 = dameDouble();
                                double d1 = dameDouble();
                                if (tipo==36) {
                                    if (d1>d2) { d2=d1; t2=t1; }
                                } else if (d1<d2) { d2=d1; t2=t1; }
                                if (t2==1) {
                                    pila.insertElementAt(new Integer((int)d2),0);
                                    tipospila.insertElementAt(new Integer(1),0);
                                } else {
                                    pila.insertElementAt(new Double(d2),0);
                                    tipospila.insertElementAt(new Integer(2),0);
                                }
                            }
                        } else if (tipo<57) {
                            if (tipo==48) { // código de una letra
                                // The string is on top with the index beneath, and the index is
                                // clamped into the string: index 9 on "abc" gives 99, the code of
                                // 'c'. An empty string gives 0.
                                String cad = dameCadena();
                                int in=dameEntero();
                                if (cad.length()>0) {
                                    if (in<0) in=0;
                                    else if (in>=cad.length()) in=cad.length()-1;
                                    pila.insertElementAt(new Integer(cad.charAt(in)),0);
                                } else pila.insertElementAt(new Integer(0),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                            else if (tipo==54) { // distancia
                                // Euclidean distance between the top point and the point beneath,
                                // as a double.
                                float[] dos = damePunto();
                                float[] uno = damePunto();
                                double dou = Math.sqrt(Math.pow(dos[0]-uno[0],2) + Math.pow(dos[1]-uno[1],2));
                                pila.insertElementAt(new Double(dou),0);
                                tipospila.insertElementAt(new Integer(2),0);
                            }
                            else if (tipo==55) {
                                // x difference as top point minus point beneath; the branch below
                                // gives the y difference and also takes the other codes in this
                                // range.
                                float[] dos = damePunto();
                                float[] uno = damePunto();
                                pila.insertElementAt(new Float(dos[0]-uno[0]),0);
                                tipospila.insertElementAt(new Integer(5),0);
                            }
                            else {
                                float[] dos = damePunto();
                                float[] uno = damePunto();
                                pila.insertElementAt(new Float(dos[1]-uno[1]),0);
                                tipospila.insertElementAt(new Integer(5),0);
                            }
                        } else if (tipo==57) { // pendiente
                            float[] dos = damePunto();
                            float[] uno = damePunto();
                            // A vertical line gives Double.MAX_VALUE signed by the y change;
                            // identical points give 0.
                            if (dos[0]!=uno[0]) pila.insertElementAt(new Double((double)(dos[1]-uno[1])/(dos[0]-uno[0])),0);
                            else if (dos[1]!=uno[1]) {
                                if (dos[1]>uno[1]) pila.insertElementAt(new Double(Double.MAX_VALUE),0);
                                else pila.insertElementAt(new Double(-Double.MAX_VALUE),0);
                            }
                            else pila.insertElementAt(new Double(0),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        }
                        else if (tipo==58) { // ángulo
                            float[] dos = damePunto();
                            float[] uno = damePunto();
                            // Angle of the line from the point beneath to the top point, in 0..360
                            // degrees. A change of (1,1) gives 45, (-1,1) gives 135 and (-1,-1)
                            // gives 225. (1,-1) gives 315, (-1,0) gives 180 and (0,-1) gives 270.
                            double inx = dos[0]-uno[0];
                            double iny = dos[1]-uno[1];
                            double ang = 0;
                            if (inx!=0) ang=Math.atan(iny/inx)*180/Math.PI;
                            else if (iny!=0) ang=90;
                            if (ang<0) ang+=180;
                            else if (inx<0 && iny==0) ang=180;
                            if (iny<0) ang+=180;
                            pila.insertElementAt(new Double(ang),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        }
                        else if (tipo==59) { // concatenar
                            String tex = dameCadena();
                            // The top string is appended to the one beneath, so "ab" then "cd"
                            // gives "abcd".
                            tex=dameCadena() + tex;
                            pila.insertElementAt(new String(tex),0);
                            tipospila.insertElementAt(new Integer(3),0);
                        }
                        else { // punto a partir de sus coordenadas
                            // Builds a point with x from beneath and y from the top; every code
                            // from 60 up lands here.
                            float ypun = dameFloat();
                            float[] pun = new float[]{ dameFloat(), ypun };
                            pila.insertElementAt(pun,0);
                            tipospila.insertElementAt(new Integer(4),0);
                        }
                    } else { // operaciones con un dato
                        // Operator 85: the first address names a datum that steers the operation,
                        // and the two bytes after it are skipped.
                        int in = cod[ind++]*80+cod[ind++];
                        ind+=2; // salta el igual
                        if (tipo<49) {
                            boolean hab = false;
                            // hab is the datum's truth: true when it is a true boolean or a
                            // non-zero number; strings and points leave it false.
                            int tip = ((Integer)tipodatos.elementAt(in)).intValue();
                            if (tip==0) hab = ((Boolean)datos.elementAt(in)).booleanValue();
                            else if (tip==1) hab = ((Integer)datos.elementAt(in)).intValue()!=0;
                            else if (tip==5) hab = ((Float)datos.elementAt(in)).floatValue()!=0;
                            else if (tip==2) hab = ((Double)datos.elementAt(in)).doubleValue()!=0;
                            if (tipo==22) {
                                // Up/down counter kept in the second datum, held between 0 and the
                                // limit on top of the stack; the operand beneath chooses up when
                                // true. While hab is false both operands are dropped and the
                                // stored count is pushed.
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    int sal=((Integer)datos.elementAt(in1)).intValue();
                                    int fin=dameEntero();
                                    if (dameBool()) {
                                        if (sal<fin) { sal++; datos.setElementAt(new Integer(sal),in1); }
                                    } else if (sal>0) { sal--; datos.setElementAt(new Integer(sal),in1); }
                                    pila.insertElementAt(new Integer(sal),0);
                                    tipospila.insertElementAt(new Integer(1),0);
                                } else {
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    ponPila(in1);
                                }
                            } else if (tipo==23) {
                                // Wrapping counter: going up past the limit gives 0 and going down
                                // past 0 gives the limit, so with limit 5 a count of 5 going up
                                // becomes 0.
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    int sal=((Integer)datos.elementAt(in1)).intValue();
                                    int fin=dameEntero();
                                    if (dameBool()) {
                                        if (sal<fin) sal++; else sal=0;
                                    } else if (sal>0) sal--; else sal=fin;
                                    datos.setElementAt(new Integer(sal),in1);
                                    pila.insertElementAt(new Integer(sal),0);
                                    tipospila.insertElementAt(new Integer(1),0);
                                } else {
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    ponPila(in1);
                                }
                            }
                            else if (tipo==24) {
                                // Selector: when hab is true the top is dropped and the value
                                // beneath remains; when it is false the value beneath is dropped.
                                if (hab) {
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                } else {
                                    pila.removeElementAt(1);
                                    tipospila.removeElementAt(1);
                                }
                            }
                            else if (tipo==25) { // aleatorio
                                // Random double from the bound beneath, inclusive, up to the bound
                                // on top, stored in the second datum. While hab is false both
                                // bounds are dropped and the stored value is pushed.
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    double dou2 = dameDouble();
                                    double dou1 = dameDouble();
                                    dou2=Math.random()*(dou2-dou1)+dou1;
                                    datos.setElementAt(new Double(dou2), in1);
                                    pila.insertElementAt(new Double(dou2),0);
                                    tipospila.insertElementAt(new Integer(2),0);
                                } else {
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    ponPila(in1);
                                }
                            } else { // pone un bit de un entero
                                // Sets or clears one bit: the integer is on top and the bit number
                                // beneath, clamped to 0..31, and the bit is made equal to hab.
                                // Setting bit 1 of 5 gives 7.
                                int valor=dameEntero();
                                int nbit=dameEntero();
                                if (nbit<0) nbit=0;
                                else if (nbit>31) nbit=31;
                                int filtro = (int)Math.pow(2,nbit);
                                // (int)Math.pow(2,31) saturates to Integer.MAX_VALUE, so bit 31
                                // needs the literal mask.
                                if (nbit==31) filtro=0x80000000;
                                boolean bit=((valor & filtro)!=0);
                                if (hab!=bit) valor = valor ^ filtro;
                                pila.insertElementAt(new Integer(valor),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                        } else {
                            // For codes 49 and up the datum supplies a start position or count,
                            // converted to an integer from an int, float or double.
                            int num = ((Integer)tipodatos.elementAt(in)).intValue();
                            if (num==1) num = ((Integer)datos.elementAt(in)).intValue();
                            else if (num==5) num = (int)((Float)datos.elementAt(in)).floatValue();
                            else if (num==2) num = (int)((Double)datos.elementAt(in)).doubleValue();
                            if (tipo==49) {
                               // Search: the text is on top and the searched string beneath,
                               // starting at the datum position. An empty text or a start outside
                               // 0..length gives -1. Searching "b" in "abcb" from 2 gives 3.
                               String tex = dameCadena();
                               String busca = dameCadena();
                               if (tex.length()==0) in=-1;
                               else if (num<0 || num>tex.length()) in=-1;
                               else in=tex.indexOf(busca, num);
                               pila.insertElementAt(new Integer(in),0);
                               tipospila.insertElementAt(new Integer(1),0);
                            } else if (tipo==50) {
                                // Backward search from the datum position: "b" in "abcb" from 2
                                // gives 1.
                                String tex = dameCadena();
                                String busca = dameCadena();
                                if (tex.length()==0) in=-1;
                                else if (num<0 || num>tex.length()) in=-1;
                                else in=tex.lastIndexOf(busca,num);
                                pila.insertElementAt(new Integer(in),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                            else if (tipo==60) { // insertar
                                // Insert: the text is on top and the string to insert beneath, at
                                // the datum position. A position at or below 0 prepends and one at
                                // or past the end appends, so "cd" inserted at 2 in "abef" gives
                                // "abcdef".
                                String tex = dameCadena();
                                String ins=dameCadena();
                                if (num<=0) tex=ins+tex;
                                else if (num>=tex.length()) tex+=ins;
                                else tex=tex.substring(0,num)+ins+tex.substring(num,tex.length());
                                pila.insertElementAt(new String(tex),0);
                                tipospila.insertElementAt(new Integer(3),0);
                            }
                            else { // borrar
                                // Delete: the count is beneath the text, and the start comes from
                                // the datum. Deleting 2 from "abcdef" at 2 gives "abef", and a
                                // range reaching the end cuts the text at the start. A count of 0
                                // or less, or a negative start, leaves the text as it is.
                                String tex = dameCadena();
                                int borrar=dameEntero();
                                if (borrar>0 && num>-1) {
                                    if (num+borrar>=tex.length()) {
                                        if (num<tex.length()) tex = tex.substring(0,num);
                                    } else tex = tex.substring(0,num)+tex.substring(num+borrar,tex.length());
                                }
                                pila.insertElementAt(new String(tex),0);
                                tipospila.insertElementAt(new Integer(3),0);
                            }
                        }
                    }
                }
                else if (co==86) { // instrucciones que consumen la pila
                    // Operator 86 instructions pop their operands and keep their effect outside
                    // the stack.
                    co=cod[ind++];
                    if (co==33) { // fin de la condición: devuelve su valor
                        // Returns at once, so no code after the end-of-condition instruction is
                        // run.
                        ret = ((Boolean)pila.remove(0)).booleanValue();
                        tipospila.removeElementAt(0);
                        break;
                    }
                    if (co<17) {
                        if (co<8) {
                            if (co<4) { // asignación a un dato
                                // Sub-codes 0 to 3 skip two bytes, then store the top value and
                                // its type at the two-byte address, replacing the datum's earlier
                                // type as well.
                                ind+=2;
                                int pos = cod[ind++]*80+cod[ind++];
                                tipodatos.setElementAt(tipospila.remove(0),pos);
                                datos.setElementAt(pila.remove(0),pos);
                            } else if (co==4) { // entrada de un componente
                                // The address form matches the component output: a 0 second byte
                                // means four bytes, with the declared type looked up in
                                // Comunicacion.tiposE by the fourth. Otherwise the second byte
                                // picks the type, and 2 or 10 keep the boolean default. The value
                                // is converted to that type and left in Comunicacion's static
                                // fields for entrada.
                                int tCorrecto=0;
                                byte[] codigo;
                                if (cod[ind+1]==0) {
                                    codigo = new byte[] { cod[ind++], cod[ind++], cod[ind++], cod[ind++] };
                                    tCorrecto = Comunicacion.tiposE[codigo[3]]; // según declaración
                                } else {
                                    codigo = new byte[] { cod[ind++], cod[ind++] };
                                    if (codigo[1]==1) tCorrecto=1;
                                    else if (codigo[1]==5 || codigo[1]==6) tCorrecto=2;
                                    else if (codigo[1]!=2 && codigo[1]!=10) tCorrecto=5;
                                }
                                if (tCorrecto==0)
                                    Comunicacion.booleanE=dameBool();
                                else if (tCorrecto==1)
                                    Comunicacion.enteroE=dameEntero();
                                else if (tCorrecto==2)
                                    Comunicacion.doubleE=dameDouble();
                                else if (tCorrecto==3) {
                                    // booleanE is cleared first; dameCadena sets it again when the
                                    // string came from a double or a float.
                                    Comunicacion.booleanE=false;
                                    Comunicacion.cadenaE=dameCadena(); }
                                else if (tCorrecto==5)
                                    Comunicacion.floatE=dameFloat();
                                else if (tCorrecto==4) {
                                    float[] pun = damePunto();
                                    Comunicacion.floatE=pun[0];
                                    Comunicacion.floatE2=pun[1];
                                }
                                else {
                                    // Values of an unknown type are dropped so the stack stays
                                    // balanced.
                                    pila.removeElementAt(0); tipospila.removeElementAt(0);
                                }
                                Comunicacion.entrada(codigo, comp, dc); // enviamos al componente su dato
                            } else if (co==5) { // ciclos por segundo
                                // Cycle rate, capped at 50 per second, and ignored when negative
                                // or when dc.area is set. A change starts a new timer thread on
                                // the owner with a period of 1000/ciclos ms, so 20 gives 50 ms,
                                // and 0 sets the timer to null. Embedded pages without a window
                                // cannot change the rate.
                                int ciclos = dameEntero();
                                if (ciclos>50) ciclos=50; // máximo 50 ciclos por segundo
                                if (ciclos>-1 && dc.area==null) {
                                    if (pagina==null) {
                                        if (ciclos!=sim.ciclosSeg) {
                                            sim.ciclosSeg=ciclos; // nº ciclos/seg
                                            if (ciclos==0) sim.timer=null;
                                            else {
                                                sim.millisCiclo=1000/ciclos;
                                                sim.timer = new Thread(sim);
                                                sim.timer.start();
                                                dc.flancoTimer=true;
                                            }
                                        }
                                    }
                                    else {
                                        if (pagina.conVentana) {
                                            if (ciclos!=sim2.ciclosSeg) {
                                                sim2.ciclosSeg=ciclos; // nº ciclos/seg
                                                if (ciclos==0) sim2.timer=null;
                                                else {
                                                    sim2.millisCiclo=1000/ciclos;
                                                    sim2.timer = new Thread(sim2);
                                                    sim2.timer.start();
                                                    dc.flancoTimer=true;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (co==6) { // ancho de la página
                                // Page width applies only to pages. A windowed page updates its
                                // panel and flags a resize for the end of the cycle, and an
                                // embedded page does so only when it has a background. The main
                                // program pops the value and ignores it.
                                int anch = dameEntero();
                                if (pagina!=null)
                                    if (pagina.conVentana) {
                                        if (anch!=sim2.progpan.ancho) {
                                            sim2.progpan.ancho=anch;
                                            sim2.progpan.nuevoTam=true;
                                            ancho=anch;
                                        }
                                    } else if (pagina.conFondo && anch!=pagina.ancho) {
                                        pagina.ancho=anch; pagina.nuevoTam=true; }
                            }
                            else { // alto de la página
                                // Page height follows the same rules as the width above.
                                int alt = dameEntero();
                                if (pagina!=null)
                                    if (pagina.conVentana) {
                                        if (alt!=sim2.progpan.alto) {
                                            sim2.progpan.alto=alt;
                                            sim2.progpan.nuevoTam=true;
                                            alto=alt;
                                        }
                                    } else if (pagina.conFondo && alt!=pagina.alto) {
                                        pagina.alto=alt; pagina.nuevoTam=true; }
                            }
                        }
                        else if (co<12) {
                            // sihaz limits the drawing instructions to the main program or a
                            // windowed page; other pages pop the operand and ignore it.
                            boolean sihaz=pagina==null;
                            if (!sihaz) sihaz=pagina.conVentana;
                            if (co==8) { // cursor
                                // The cursor is compared first so setCursor is called only on a
                                // change. Under Inicio only the main program sets it, and under
                                // ProgMarco only windowed pages do.
                                int cursor = dameEntero();
                                if (sim!=null) {
                                    if (pagina==null) {
                                        if (cursor!=sim.getCursor().getType())
                                            sim.setCursor(new Cursor(cursor));
                                    }
                                } else if (sihaz)
                                    if (cursor!=sim2.progpan.getCursor().getType())
                                        sim2.progpan.setCursor(new Cursor(cursor));
                            } else if (co==9) {
                                // Repaint origin, clamped to -3000..3000 and used with ancho and
                                // alto at the end of the cycle.
                                int xp = dameEntero();
                                if (sihaz) {
                                    xPinta=xp;
                                    if (xPinta<-3000) xPinta = -3000;
                                    else if (xPinta>3000) xPinta = 3000; }
                            }
                            else if  (co==10) {
                                int yp = dameEntero();
                                if (sihaz) {
                                    yPinta=yp;
                                    if (yPinta<-3000) yPinta = -3000;
                                    else if (yPinta>3000) yPinta = 3000; }
                            }
                            else { // ancho de la zona a pintar
                                // A zone width or height switches the end-of-cycle repaint to that
                                // zone for this cycle only, since nuevoCiclo sets pintaTodo back
                                // to true. The size is clamped to 1..6000.
                                int anch=dameEntero();
                                if (sihaz) { pintaTodo=false;ancho=anch;
                                    if (ancho<1) ancho=1;
                                    else if (ancho>6000) ancho=6000; }
                            }
                        } else if (co==12) { // alto de la zona a pintar
                            int alt=dameEntero();
                            boolean sihaz=pagina==null;
                            if (!sihaz) sihaz=pagina.conVentana;
                            if (sihaz) { pintaTodo=false;alto=alt;
                                    if (alto<1) alto=1;
                                    else if (alto>6000) alto=6000; }
                        } else if (co==13) {
                            // Drawing offset. Values outside the open range -3000..3000 are
                            // ignored, and a change marks the drawing as changed: on dc for the
                            // main program or a windowed page, and on the page itself otherwise.
                            float dx = dameFloat();
                            if (dx>-3000 && dx<3000) {
                                boolean sidx=pagina==null;
                                if (!sidx) sidx=pagina.conVentana;
                                if (sidx) {
                                    if (dc.dx!=dx) { dc.dx=dx; dc.con2D.cambiado=true; } }
                                else {
                                    if (pagina.dx!=dx) { pagina.dx=dx; pagina.con2D.cambiado=true; } }
                            }
                        } else if (co==14) {
                            // Vertical offset, with the same range and targets as the horizontal
                            // one.
                            float dy = dameFloat();
                            if (dy>-3000 && dy<3000) {
                                boolean sidy=pagina==null;
                                if (!sidy) sidy=pagina.conVentana;
                                if (sidy) {
                                    if (dc.dy!=dy) { dc.dy=dy; dc.con2D.cambiado=true; } }
                                else {
                                    if (pagina.dy!=dy) { pagina.dy=dy; pagina.con2D.cambiado=true; } }
                            }
                        } else if (co==15) { // escala
                            // Scale, accepted only from 0.01 to 20, with the same targets as the
                            // offsets.
                            float escala = dameFloat();
                            if (escala>=0.01f && escala<=20) {
                                boolean siEsc=pagina==null;
                                if (!siEsc) siEsc=pagina.conVentana;
                                if (siEsc) {
                                    if (dc.escala!=escala) { dc.escala=escala; dc.con2D.cambiado=true; } }
                                else
                                    if (pagina.escala!=escala) { pagina.escala=escala; pagina.con2D.cambiado=true; }
                            }
                        } else { // imprimir
                            // Print: dc.imprimiendo makes a held true condition print once, and a
                            // false condition clears it. The offsets and scale of the drawing
                            // being printed are copied into dc.impr, with its drawing in impr2D,
                            // before the owner's print method is called.
                            if (dameBool()) {
                                if (!dc.imprimiendo) {
                                    dc.imprimiendo=true;
                                    if (sim!=null) {
                                        if (pagina==null) {
                                            dc.impr2D=dc.con2D;
                                            dc.impr[0]=dc.dx;
                                            dc.impr[1]=dc.dy;
                                            dc.impr[2]=dc.escala;
                                        } else {
                                            dc.impr2D=pagina.con2D;
                                            dc.impr[0]=pagina.dx;
                                            dc.impr[1]=pagina.dy;
                                            dc.impr[2]=pagina.escala;
                                        }
                                        sim.imprimir();
                                    } else {
                                        if (pagina.conVentana) {
                                            dc.impr2D=dc.con2D;
                                            dc.impr[0]=dc.dx;
                                            dc.impr[1]=dc.dy;
                                            dc.impr[2]=dc.escala;
                                        } else {
                                            dc.impr2D=pagina.con2D;
                                            dc.impr[0]=pagina.dx;
                                            dc.impr[1]=pagina.dy;
                                            dc.impr[2]=pagina.escala;
                                        }
                                        sim2.progpan.imprimir();
                                    }
                                 }
                             }
                            else dc.imprimiendo=false;
                        }
                    } else if (co<25) {
                        if (co<22) {
                            if (co==17) {
                                // Stored for the new-program instruction below.
                                nombreProg = dameCadena();
                            } else if (co==18) {
                                if (dameBool()) {
                                    if (sim!=null && nombreProg.length()>0 && nombreProg.indexOf('.')==-1) sim.todoNuevo=true;
                                }
                            } else if (co==19) {
                                rutaWeb = dameCadena();
                            } else if (co==20) { // abrir la página web
                                // Open a web page: ejeweb makes a held true condition open one
                                // page. A path without http or file loses its leading dots and
                                // slashes and is appended to the applet code base, so
                                // "../help.html" becomes the code base plus "help.html". A
                                // malformed URL opens nothing.
                                if (dameBool()) {
                                    Inicio ini;
                                    // Under ProgMarco the applet comes from sim2.pagina.ini, which
                                    // may be null, and then nothing opens.
                                    if (sim!=null) ini=sim;
                                    else ini=sim2.pagina.ini;
                                    if (ini!=null && !ejeweb) {
                                        ejeweb=true;
                                        if (rutaWeb.indexOf("http")==-1 && rutaWeb.indexOf("file")==-1) {
                                            while(rutaWeb.indexOf('.')==0 || rutaWeb.indexOf('/')==0)
                                                rutaWeb=rutaWeb.substring(1,rutaWeb.length());
                                            rutaWeb=ini.getCodeBase()+rutaWeb;
                                        }
                                        try {
                                            URL url = new URL(rutaWeb);
                                            ini.getAppletContext().showDocument(url, "_blank");
                                        }
                                        catch(MalformedURLException e) {}
                                    }
                                } else ejeweb=false;
                            }
                            else { // salir
                                // Exit applies only to pages, through the window owner.
                                if (dameBool() && pagina!=null) sim2.salirPrograma();
                            }
                        } else { // salida de la página
                            // The main program has no outputs, so its value is dropped; a page
                            // stores the value and its type at the output number given by the next
                            // byte.
                            int nSalida=cod[ind++];
                            if (pagina==null) {
                                pila.removeElementAt(0);
                                tipospila.removeElementAt(0);
                            } else {
                                pagina.tiposSal.setElementAt(tipospila.remove(0),nSalida);
                                pagina.salidas.setElementAt(pila.remove(0),nSalida);
                            }
                        }
                    } else if (co<29) {
                        if (co==25) { // entrada de otra página
                            int nCom=cod[ind++]; // byte con nº de com
                            int nEnt=cod[ind++]; // byte con nº de entrada
                            Pagina pag=(Pagina)comp.elementAt(nCom);
                            // Input 0 of another page runs it when true. A windowed page without a
                            // window gets a new ProgMarco, and this owner's keyboard and mouse
                            // button state is cleared. An existing window with no timer and no
                            // area runs one cycle, and an embedded page runs one cycle of its
                            // interpreter.
                            if (nEnt==0) {
                                if (dameBool()) {
                                    if (pag.conVentana) {
                                        if (pag.ventana==null) {
                                            if (sim2!=null) {
                                                pag.ventana=new ProgMarco(sim2.rutaaplicacion,pag);
                                                sim2.pulsadaTecla=false; sim2.codigoTecla=-1;
                                                sim2.tecla=' '; sim2.ctrl=false; sim2.mayus=false;
                                                sim2.alt=false; sim2.altGr=false;
                                            } else {
                                                pag.ventana=new ProgMarco(sim.rutaaplicacion,pag);
                                                sim.pulsadaTecla=false; sim.codigoTecla=-1;
                                                sim.tecla=' '; sim.ctrl=false; sim.mayus=false;
                                                sim.alt=false; sim.altGr=false;
                                            }
                                            pag.ventana.setTitle(pag.nombre);
                                            pag.ventana.setVisible(true);
                                            dc.ratonDerPulsado=false; dc.ratonIzqPulsado=false;
                                            pag.ventana.ajustaVentana();
                                        } else
                                            if (pag.ventana.timer==null && pag.ventana.progpan.dc.area==null)
                                                pag.ventana.eje.nuevoCiclo();
                                    } else pag.eje.nuevoCiclo();
                                }
                            } else if (nEnt<3) { // desplazamiento de la página
                                // Inputs 1 and 2 move the page's drawing in x and y; a change
                                // marks its drawing as changed.
                                float mov = dameFloat();
                                if (nEnt==1) {
                                    if (pag.movX!=mov) {
                                        pag.movX=mov;
                                        pag.con2D.cambiado=true; } }
                                else if (pag.movY!=mov) {
                                        pag.movY=mov;
                                        pag.con2D.cambiado=true; }
                            }
                            else {
                                // Inputs 3 and up store the value and its type for that page's
                                // code to read as an entrada.
                                pag.tiposEnt.setElementAt(tipospila.remove(0),nEnt);
                                pag.entradas.setElementAt(pila.remove(0),nEnt);
                            }
                        }
                        else if (co==26) {
                            // The background flag goes to dc for the main program or a windowed
                            // page, and to the page itself otherwise.
                            if (pagina==null) dc.mantenerFondo=dameBool();
                            else if (pagina.conVentana) dc.mantenerFondo=dameBool();
                            else pagina.mantenerFondo=dameBool();
                        }
                        else if (co==27) {
                            // Selects the subroutine run by the next run instruction.
                            nSub=dameEntero();
                        } else { // ejecutar subrutina
                            // The subroutine runs nested in this call, on the same stacks and
                            // data; an out-of-range number is ignored.
                            if (dameBool() && nSub>-1 && nSub<subrutinas.size())
                                ejecuta(((Subrutina)subrutinas.elementAt(nSub)).codigos);
                        }
                    } else if (co==29) {
                        // Sequence and step numbers are kept for the step operands, the activate
                        // and reset instructions, and the simulation window.
                        nSec=dameEntero();
                    } else if (co==30) {
                        nEtapa=dameEntero();
                    } else if (co<33) { // activar etapa o reiniciar secuencia
                        // Acts only when the condition is true and the selected sequence exists.
                        if (dameBool() && nSec>-1 && nSec<secuencias.size() && secuencias.elementAt(nSec)!=null) {
                            Secuencia sec = (Secuencia)secuencias.elementAt(nSec);
                            if (co==31) {
                                // Numbers not in numEtapas are ignored. Step 0 resets the sequence
                                // to its first step, as code 32 does. Any other step not already
                                // active is appended to the end, and step 0 is removed if it was
                                // active, which also restarts the walk when this is the sequence
                                // nuevoCiclo is walking.
                                int in=sec.numEtapas.indexOf(new Integer(nEtapa));
                                if (in>-1) {
                                    if (nEtapa==0) {
                                      if (sec==secu) nS=-1;
                                      sec.etapasActivas.removeAllElements();
                                      sec.etapasActivas.addElement(new Integer(0));
                                      sec.pendientes.removeAllElements();
                                      sec.pendientes.addElement(new Integer(0));
                                      // A fresh flags array restarts every step timer of the
                                      // sequence.
                                      sec.flancos=new boolean[sec.numEtapas.size()];
                                    } else {
                                        if (!sec.etapasActivas.contains(new Integer(nEtapa))) {
                                            if (sec.etapasActivas.contains(new Integer(0))) {
                                                if (sec==secu) nS=-1;
                                                int i0=sec.etapasActivas.indexOf(new Integer(0));
                                                sec.etapasActivas.removeElementAt(i0);
                                                // etapasActivas and pendientes are index-aligned, so
                                                // the same index is removed from both.
                                                sec.pendientes.removeElementAt(i0);
                                                sec.flancos[0]=false;
                                            }
                                            sec.etapasActivas.addElement(new Integer(nEtapa));
                                            int nn = sec.numEtapas.indexOf(new Integer(nEtapa));
                                            nn = ((Integer)sec.indEcodig.elementAt(nn)).intValue();
                                            sec.pendientes.addElement(new Integer(nn));
                                        }
                                    }
                                }
                            }
                            else {
                                if (sec==secu) nS=-1;
                                sec.etapasActivas.removeAllElements();
                                sec.etapasActivas.addElement(new Integer(0));
                                sec.pendientes.removeAllElements();
                                sec.pendientes.addElement(new Integer(0));
                                sec.flancos=new boolean[sec.numEtapas.size()];
                            }
                        }
                    } else if (co==34) { // configurar
                        // Runs the owner's configuration once while dc.configurando stays set.
                        if (dameBool()) {
                            // The configuration latch is cleared by the main program or a page
                            // with its own window, which has its own panel.
                            if (!dc.configurando) {
                                dc.configurando=true;
                                if (sim!=null) sim.configurar();
                                else sim2.progpan.configurar();
                            }
                        } else if (pagina==null || pagina.conVentana) dc.configurando=false;
                    }
                    else if (co==35) { // simulación de secuencia
                        // Opens the simulation window for the selected sequence once per true
                        // period, or points the existing window at it; a false condition clears
                        // the latch.
                        if (dameBool()) {
                            if (!simulaSec) {
                                simulaSec=true;
                                if (nSec>-1 && nSec<secuencias.size() && secuencias.elementAt(nSec)!=null) {
                                    Secuencia sec = (Secuencia)secuencias.elementAt(nSec);
                                    if (sisec==null) {
                                        sisec=new SimulaSec(secuencias,nSec,this);
                                        sisec.setTitle("Simulación de secuencia "+nSec);
                                        sisec.setLocation(0,0);
                                        sisec.setSize(500,400);
                                        sisec.setVisible(true);
                                    } else sisec.nuevaSecuencia(nSec);
                                }
                            }
                        } else simulaSec=false;
                    }
                    else if (co<39) {
                        // Sets dc.obs, dc.xhor or dc.yhor from the integer on top, but only for
                        // the main program or a windowed page; the integer is popped in every
                        // case.
                        int en = dameEntero();
                        if (co==36) {
                            boolean ee=pagina==null;
                            if (!ee) ee=pagina.conVentana;
                            if (ee && en!=dc.obs) dc.obs=en;  }
                        else if (co==37) {
                            boolean ee=pagina==null;
                            if (!ee) ee=pagina.conVentana;
                            if (ee && en!=dc.xhor) dc.xhor=en;   }
                        else {
                            boolean ee=pagina==null;
                            if (!ee) ee=pagina.conVentana;
                            if (ee && en!=dc.yhor) dc.yhor=en;  }
                    }
                }
            } catch (Exception e) {}
        } return ret;
    }


    /**
     * Pushes the datum at posDato with its type, leaving the datum in place.
     */
    void ponPila(int posDato) { // pone en la pila el dato y su tipo
        tipospila.insertElementAt(tipodatos.elementAt(posDato),0);
        pila.insertElementAt(datos.elementAt(posDato),0);
    }

    /**
     * Pops one value and its type and reads it as a boolean. Numbers are true when non-zero,
     * strings when non-empty and points when either coordinate is non-zero; unknown types are
     * dropped and give false.
     */
    boolean dameBool() {
        // 0 booleano, 1 entero, 2 real, 3 cadena, 4 punto, 5 float
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==0) return ((Boolean)pila.remove(0)).booleanValue();
        else if (tipo==1) return (((Integer)pila.remove(0)).intValue()!=0);
        else if (tipo==2) return (((Double)pila.remove(0)).doubleValue()!=0);
        else if (tipo==3) return (((String)pila.remove(0)).toString()).length()>0;
        else if (tipo==5) return (((Float)pila.remove(0)).floatValue()!=0);
        else if (tipo==4) {
            float[] pun = (float[])pila.remove(0);
            return pun[0]!=0 || pun[1]!=0;
        } else { pila.removeElementAt(0); return false; }
    }

    /**
     * Pops the current input, compares it with the previous value stored at ind and stores the new
     * value. It returns true only on the requested change: false to true when positivo, true to
     * false otherwise. The popped value stays in dePila for the timer operations that call this.
     */
    boolean flanco(boolean positivo, int ind) {
        boolean ant=((Boolean)datos.elementAt(ind)).booleanValue();
        dePila=dameBool();
        if (dePila!=ant) {
            datos.setElementAt(new Boolean(dePila),ind);
            if (positivo) { // se busca flanco positivo
                if (dePila) {
                    if (!ant) return true;
                    else return false;
                } else return false;
            } else { // se busca flanco negativo
                if (!dePila) {
                    if (ant) return true;
                    else return false;
                } else return false;
            }
        } else return false; // no ha cambiado
    }

    /**
     * Doubles and floats are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Booleans
     * give 1 or 0, and strings, points and other types are dropped and give 0.
     */
    int dameEntero() {
        // 0 booleano, 1 entero, 2 real, 3 cadena, 4 punto, 5 float
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==1) return ((Integer)pila.remove(0)).intValue();
        else if (tipo==2) return (int)((Double)pila.remove(0)).doubleValue();
        else if (tipo==5) return (int)((Float)pila.remove(0)).floatValue();
        else {
            if (tipo==0) { if (((Boolean)pila.remove(0)).booleanValue()) return 1; else return 0; }
            else { pila.removeElementAt(0); return 0; }
        }
    }

    /**
     * Integers and floats are widened and booleans give 1 or 0; strings, points and other types
     * are dropped and give 0.
     */
    double dameDouble() {
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==2) return (((Double)pila.remove(0)).doubleValue());
        else if (tipo==1) return (((Integer)pila.remove(0)).intValue());
        else if (tipo==5) return (((Float)pila.remove(0)).floatValue());
        else {
            if (tipo==0) { if (((Boolean)pila.remove(0)).booleanValue()) return 1; else return 0; }
            else { pila.removeElementAt(0); return 0; }
        }
    }

    /**
     * Doubles are narrowed to float, integers converted and booleans give 1 or 0; other types are
     * dropped and give 0.
     */
    float dameFloat() {
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==5) return (((Float)pila.remove(0)).floatValue());
        else if (tipo==1) return ((Integer)pila.remove(0)).intValue();
        else if (tipo==2) return (float)((Double)pila.remove(0)).doubleValue();
        else {
            if (tipo==0) { if (((Boolean)pila.remove(0)).booleanValue()) return 1; else return 0; }
            else { pila.removeElementAt(0); return 0; }
        }
    }

    /**
     * Booleans become "verdadero" or "falso", numbers their Java string form, and points "x,y",
     * such as "1.0,2.0". For doubles and floats it also sets Comunicacion.booleanE; unknown types
     * are dropped and give an empty string.
     */
    String dameCadena() {
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==3) return (((String)pila.remove(0)).toString());
        else if (tipo==0) { if (((Boolean)pila.remove(0)).booleanValue()) return "verdadero"; else return "falso"; }
        else if (tipo==1) return ""+((Integer)pila.remove(0)).intValue();
        else if (tipo==2) { Comunicacion.booleanE=true; return ""+((Double)pila.remove(0)).doubleValue(); }
        else if (tipo==5) { Comunicacion.booleanE=true; return ""+((Float)pila.remove(0)).floatValue(); }
        else if (tipo==4) { float[] pun = (float[])pila.remove(0);
            return ""+pun[0]+","+pun[1]; }
        else { pila.removeElementAt(0); return ""; }
    }

    /**
     * Only a point is returned as stored; any other operand is dropped and gives a new point (0,
     * 0).
     */
    float[] damePunto() {
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==4) return (float[])pila.remove(0);
        else { pila.removeElementAt(0); return new float[]{ 0, 0 }; }
    }
}
