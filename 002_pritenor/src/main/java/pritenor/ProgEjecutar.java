/*
 * Interprets a simulated program's byte code as a GRAFCET-style machine. The constructor runs the
 * initial code once and then a first cycle, and each later nuevoCiclo call runs the periodic code
 * before stepping every sequence through its active etapas and transitions. ejecuta decodes
 * operations that push onto a typed stack, kept as two parallel Vectors (pila for values,
 * tipospila for type codes), and pop it through the dame* converters while reading and writing the
 * shared datos/tipodatos store. Actions change the ProgMarco frame and its panel, child pages,
 * subroutines, sequences and communication components. Action 33 ends a code and returns a
 * boolean, which nuevoCiclo uses as a transition condition. Edge, timer and latch operations keep
 * their memory in datos between calls, so each result depends on the value stored by the previous
 * call.
 */
package pritenor;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.io.File;
import java.util.Vector;

/** Ejecuta los códigos de un programa: el código inicial, el periódico de cada ciclo y las
 * etapas y transiciones de sus secuencias (GRAFCET).
 *
 */

public class ProgEjecutar {
    // Vectores y variables
    Vector secuencias = new Vector();
    /**
     * Subrutina objects addressed by nSub; action 28 runs their codigos through ejecuta on this
     * executor's own stack and data.
     */
    Vector subrutinas = new Vector();
    /**
     * Program data store; code addresses an entry with two bytes as first*80+second, so bytes 2
     * and 5 select entry 165.
     */
    Vector datos = new Vector();
    /**
     * Type code of each datos entry at the same index: 0 Boolean, 1 Integer, 2 Double, 3 String, 4
     * float[2] point, 5 Float. The stack uses the same codes.
     */
    Vector tipodatos = new Vector();
    /**
     * Components of the program; a nonzero entry at the same index in tipos means the element is
     * used as a ProgPagina.
     */
    Vector comp = new Vector();
    /**
     * Parallel to comp; it is passed along with comp to ProgCom for component input and output.
     */
    Vector tipos = new Vector();
    /**
     * Scratch byte read from a sequence's codig: an etapa number, a transition number, a wait
     * index or a marker (-2 starts a transition, -1 ends a list), depending on where nuevoCiclo is
     * reading.
     */
    byte codi=0;
    /**
     * Sequence being stepped by nuevoCiclo; the etapa timer push reads it, and actions 31 and 32
     * compare against it to know whether they changed the sequence in progress.
     */
    ProgSecuencia secu=null;
    /**
     * Initial code, run once by the constructor.
     */
    byte[] codigosIni;
    /**
     * Periodic code, run at the start of each nuevoCiclo call that is not skipped for repainting,
     * before the sequences.
     */
    byte[] codigosPer;
    /**
     * Frame whose panel (progpan) and input fields supply mouse, key and view state and receive
     * size, repaint, cursor and timer changes.
     */
    ProgMarco sim;
    /**
     * Page this executor runs for, or null for the top-level program; null and pages with
     * conVentana act on sim's own panel, other pages mostly on their own fields.
     */
    ProgPagina pagina;
    /**
     * Value stack: index 0 is the top, so every push is insertElementAt(...,0) and every pop is
     * remove(0).
     */
    Vector pila = new Vector();
    /**
     * Type code of each stack value at the same index; each push and pop must touch both vectors,
     * or the dame* converters read the wrong type.
     */
    Vector tipospila = new Vector();
    /**
     * Width of the area repainted after a cycle; it starts as the panel width and is changed by
     * action 6, and by action 11 within 1..6000.
     */
    int ancho;
    /**
     * Height to repaint, set like ancho by actions 7 and 12.
     */
    int alto;
    /**
     * Left edge of the partial repaint, set by action 9 within -3000..3000 and kept across cycles.
     */
    int xPinta;
    /**
     * Top edge of the partial repaint, set by action 10 within -3000..3000 and kept across cycles.
     */
    int yPinta;
    /**
     * Subroutine index chosen by action 27 for action 28.
     */
    int nSub=0;
    /**
     * Sequence number used by push codes 28 and 30 and by actions 31, 32 and 35; set by action 29.
     */
    int nSec=0;
    /**
     * Etapa number used by push codes 29 and 30 and by action 31; set by action 30.
     */
    int nEtapa;
    /**
     * Position in secu.pendientes of the etapa being processed.
     */
    int indP=0;
    /**
     * Read position in secu.codig while walking an etapa's record and its transitions.
     */
    int indC;
    /**
     * Count of origins that have found a multi-origin transition true; it also drives the loop
     * that removes those origins.
     */
    int simm=0;
    /**
     * Insert position for destination etapas, advanced after each one so they keep their listed
     * order.
     */
    int ip=0;
    /**
     * codig position of a destination etapa's record, the value stored in pendientes.
     */
    int im=0;
    /**
     * codig position of a removed etapa's number, used to clear its timer flag.
     */
    int ja=0;
    /**
     * Program name set by action 17 and launched by action 18.
     */
    String nombreProg="";
    /**
     * Web path set by action 19 for action 20.
     */
    String rutaWeb="";
    /**
     * Etapa whose code is running, or -1 outside etapa code; actions 31 and 32 set it to -1 to
     * tell nuevoCiclo that the sequence in progress was rebuilt.
     */
    byte nS=-1;
    /**
     * Boolean popped by the last flanco call; timer and delay operations read it right after
     * flanco to know the current input level.
     */
    boolean dePila=false;
    /**
     * True unless action 11 or 12 ran in this cycle; it chooses between a full and a partial
     * repaint.
     */
    boolean pintaTodo=true;
    /**
     * Latch for action 18: a program starts only when its condition changes from false to true.
     */
    boolean ejepro=false;
    /**
     * True when a non-loop etapa comes up a second time in one cycle; its code and transitions are
     * then skipped.
     */
    boolean sinfin=false;
    /**
     * Whether the current etapa is a loop, read from secu.bucles.
     */
    boolean esBucle=false;
    /**
     * Latch so that action 35 acts only once per true period of its condition.
     */
    boolean simulaSec=false;
    /**
     * Sequence simulation window, created by the first action 35 and repainted after each run of
     * the sequences.
     */
    ProgSimulaSec sisec=null;
    /**
     * Latch for action 20, working like ejepro.
     */
    boolean ejepag=false;

    // Crea el objeto asignando los argumentos a las variables internas y poniendo en marcha programas y scripts
    public ProgEjecutar(Vector secuencias,Vector subrutinas,Vector datos,Vector tipodatos,byte codigosIni[],byte codigosPer[],ProgMarco sim,Vector comp,Vector tipos,ProgPagina pagina) {
        // Each vector is stored by reference, so the data and sequence changes made here land in
        // the same objects the caller passed in.
        this.secuencias=secuencias;
        this.subrutinas=subrutinas;
        this.datos=datos;
        this.tipodatos=tipodatos;
        this.codigosIni=codigosIni;
        this.codigosPer=codigosPer;
        this.sim=sim;
        this.comp=comp;
        this.tipos=tipos;
        this.pagina=pagina;
        // Ancho y alto a redibujar
        ancho=sim.progpan.ancho;
        alto=sim.progpan.alto;
        xPinta=0;
        yPinta=0;
        // Crea los ejecutores de las páginas sin ventana
        for (int i=0;i<comp.size();i++) {
            int tip=((Integer)tipos.elementAt(i)).intValue();
            if (tip!=0) {
                ProgPagina pag=(ProgPagina)comp.elementAt(i);
                // Pages with conVentana get no executor here; action 25 opens a ProgMarco for them
                // when its condition is first true.
                if (!pag.conVentana) pag.eje=new ProgEjecutar(pag.secuencias,pag.subrutinas,pag.datos,pag.tipodatos,pag.codigosIni,pag.codigosPer,sim,pag.componentes,pag.tiposCom,pag);
            }
        }
        // Ejecuta el código inicial e inicia el primer ciclo
        ejecuta(codigosIni);
        // The first cycle runs immediately; later cycles come from further nuevoCiclo calls, such
        // as action 25 of a parent program.
        nuevoCiclo();
    }

    // Ciclo de ejecución: código periódico y secuencias (GRAFCET)
    void nuevoCiclo() {
        // siCiclo is true for the top-level program and for pages with their own window; only
        // these report the end of a cycle to sim and repaint the panel.
        boolean siCiclo=(pagina==null); if (!siCiclo) siCiclo=pagina.conVentana;
        // While the panel is repainting, the whole cycle is skipped and no code runs, but the else
        // branch still reports the cycle as finished.
        if (!sim.progpan.repintando) { // Si no se está repintando
            // Ninguna etapa en ejecución y se redibuja toda la pantalla salvo que se indique otra cosa
            nS=-1;
            // pintaTodo is restored every cycle, so a partial repaint needs action 11 or 12 again
            // in each cycle that wants it.
            pintaTodo=true;
            // Ejecuta el código periódico
            ejecuta(codigosPer);
            // Ejecuta las secuencias
            for (int i=0;i<secuencias.size();i++) {
                // Null entries in secuencias are skipped, so sequence numbers keep their
                // positions.
                if (secuencias.elementAt(i)!=null) {
                    // Each sequence is scanned from its first pending etapa; pendientes holds the
                    // codig position of each active etapa's record, in the same order as
                    // etapasActivas.
                    indP=0;
                    secu=(ProgSecuencia)secuencias.elementAt(i);
                    // Veces que se ha ejecutado cada etapa en este ciclo
                    int[]repeticiones=new int[secu.bucles.size()];
                    // The loop runs while pending etapas remain; the list can grow or shrink as
                    // transitions fire, and its size is read again on each pass.
                    etapas:
                    while (indP<secu.pendientes.size()) {
                        // Identifica la etapa pendiente
                        indC=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                        codi=((Byte)secu.codig.elementAt(indC)).byteValue();
                        nS=codi;
                        esBucle=((Boolean)secu.bucles.elementAt(codi)).booleanValue();
                        // Una etapa que no es bucle sólo se ejecuta una vez por ciclo
                        repeticiones[codi]++;
                        // Example: a non-loop etapa activated by a transition and reached again in
                        // the same cycle has a count of 2, so sinfin blocks a second run; a loop
                        // etapa is never blocked.
                        sinfin=(!esBucle&&repeticiones[codi]>1);
                        // Ejecuta el código de la etapa
                        if (!sinfin && secu.codigoEtapas.elementAt(codi)!=null) ejecuta((byte[])secu.codigoEtapas.elementAt(codi));
                        // indC now points two bytes past the etapa number, where the etapa's
                        // transition list begins.
                        indC+=2;
                        // nS is -1 here only if the etapa's code reset this sequence through action
                        // code 31 with etapa 0 or action code 32. pendientes may then have been
                        // rebuilt, so the scan restarts from its first entry.
                        if (nS!=-1) {
                            // Each pass reads one transition: the marker -2, the transition
                            // number, the wait index and the destination etapas up to the next -1
                            // or -2.
                            transiciones:
                            while (true) {
                                // Running off the end of codig ends this etapa's transitions, just
                                // as a -1 marker does.
                                if (indC>=secu.codig.size()) {
                                    if (!esBucle) indP++;
                                    continue etapas;
                                }
                                codi=((Byte)secu.codig.elementAt(indC)).byteValue();
                                // Any byte other than -2, such as the -1 closing the list, means
                                // no transition fired; the break leads to the indP step after the
                                // loop.
                                if (codi!=-2) break;
                                codi=((Byte)secu.codig.elementAt(++indC)).byteValue();
                                // The condition is the boolean returned by ejecuta, which is the
                                // value taken by end-of-code action 33; a code that never reaches
                                // it yields false. When sinfin is set, the condition is not
                                // evaluated.
                                if (!sinfin&&ejecuta((byte[])secu.codigoTrans.elementAt(codi))) {
                                    // Se cumple la transición
                                    codi=((Byte)secu.codig.elementAt(++indC)).byteValue();
                                    boolean pasa=false;
                                    if (codi>0) {
                                        // Transición con varias etapas de origen: espera a que se cumplan todas
                                        simm=((Integer)secu.numEsperas.elementAt(codi)).intValue()+1;
                                        secu.numEsperas.setElementAt(new Integer(simm),codi);
                                        if (simm==((Integer)secu.esperas.elementAt(codi)).intValue()) {
                                            // Desactiva las etapas de origen
                                            while (simm>0) {
                                                secu.etapasActivas.removeElementAt(indP);
                                                ja=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                                                // Clearing the flag restarts the etapa timer the
                                                // next time this etapa is activated.
                                                secu.flancos[((Byte)secu.codig.elementAt(ja)).byteValue()]=false;
                                                secu.pendientes.removeElementAt(indP--);
                                                simm--;
                                            }
                                            indP++;
                                            pasa=true;
                                        }
                                    } else {
                                        // Una etapa de origen
                                        secu.etapasActivas.removeElementAt(indP);
                                        ja=((Integer)secu.pendientes.elementAt(indP)).intValue()+1;
                                        secu.flancos[((Byte)secu.codig.elementAt(ja)).byteValue()]=false;
                                        secu.pendientes.removeElementAt(indP);
                                        pasa=true;
                                    }
                                    // Activa las etapas de destino
                                    ip=indP;
                                    // Walks the destination etapa numbers up to the next -1 or -2
                                    // or the end of codig; they are inserted only when pasa is
                                    // true.
                                    while (++indC<secu.codig.size()) {
                                        codi=((Byte)secu.codig.elementAt(indC)).byteValue();
                                        if (codi==-1||codi==-2) break;
                                        im=0;
                                        if (pasa) {
                                            // numEtapas gives the etapa's slot, and indEcodig
                                            // gives that slot's codig position, the value
                                            // pendientes stores.
                                            im=((Integer)secu.indEcodig.elementAt(secu.numEtapas.indexOf(new Integer((int)codi)))).intValue();
                                            // etapasActivas and pendientes get the same insertion,
                                            // so their indices stay aligned.
                                            secu.etapasActivas.insertElementAt(new Integer((int)codi),ip);
                                            secu.pendientes.insertElementAt(new Integer(im),ip++);
                                        }
                                    }
                                    // A transition still waiting for other origins leaves this
                                    // etapa active, and the scan moves on to the next pending
                                    // etapa.
                                    if (!pasa) indP++;
                                    continue etapas;
                                }
                                // No se cumple la transición: busca la siguiente
                                indC+=2;
                                do {
                                    // Reaching the end of codig while skipping returns to the loop
                                    // head, where the size check ends this etapa.
                                    if (indC>=secu.codig.size()) continue transiciones;
                                    codi=((Byte)secu.codig.elementAt(indC++)).byteValue();
                                } while (codi!=-1&&codi!=-2);
                                indC--;
                            }
                            // A non-loop etapa whose transitions did not fire stays active for the
                            // next cycle, and the scan moves on. A loop etapa keeps indP, so its
                            // code and transitions run again in this cycle until one fires.
                            if (!esBucle) indP++;
                            continue;
                        }
                        // La secuencia se ha reiniciado durante la etapa
                        indP=0;
                    }
                    // Vacía los contadores de espera para el siguiente ciclo
                    for (int j=0;j<secu.numEsperas.size();j++) secu.numEsperas.setElementAt(new Integer(0),j);
                }
            }
            // Aviso de ciclo acabado y repintado
            if (siCiclo) {
                // Tells sim that the cycle is done; only the top-level program and windowed pages
                // do this.
                sim.cicloAcabado=true;
                // Full repaint by default; otherwise only the rectangle xPinta, yPinta, ancho,
                // alto. Example: actions 9 to 12 giving 10, 20, 100 and 50 repaint the 100×50 area
                // at (10,20).
                if (pintaTodo) sim.progpan.repaint();
                else sim.progpan.repaint(xPinta,yPinta,ancho,alto);
            }
            // The simulation window opened by action 35 is redrawn after every run of the
            // sequences.
            if (sisec!=null) sisec.jPanel1.repaint();
        } else {
            // Nothing ran, but the cycle still counts as finished for the top-level program and
            // windowed pages.
            if (siCiclo) sim.cicloAcabado=true;
        }
        // Size changes requested by actions 6 and 7 take effect only here, after the cycle's code
        // has run.
        if (pagina!=null) {
            // Windowed programs with a pending panel size change call ajustaVentana on sim.
            if (pagina.conVentana) {if (sim.progpan.nuevoTam) sim.ajustaVentana();}
            else if (pagina.nuevoTam) {
                // The flag is cleared first, so the off-screen image is rebuilt once per size
                // change.
                pagina.nuevoTam=false;
                if (pagina.prog2D!=null) {
                    // A new off-screen image of the page's new size replaces the old one, and the
                    // page's Graphics2D is taken from it so later drawing uses the new size.
                    pagina.prog2D.offI=sim.createImage(pagina.ancho,pagina.alto);
                    pagina.prog2D.g2=(Graphics2D)pagina.prog2D.offI.getGraphics();
                }
            }
        } else if (sim.progpan.nuevoTam) sim.ajustaVentana();
    }

    // Ejecuta el código y devuelve el booleano del código de fin
    boolean ejecuta(byte[] cod) {
        // Decoding runs to the end of cod or until action 33; ret stays false unless action 33
        // sets it, so a code without an end-of-code action returns false.
        int ind=0;
        boolean ret=false;
        // Each operation starts with one byte: 82 pushes a value, 83 runs a one-operand function,
        // 84 a two-operand function, 86 an action, and any other byte below 86 except 81 runs a
        // function with a control datum. 81 and bytes above 86 are read and ignored.
        while (ind<cod.length) {
            // Extrae el código de operación y lo ejecuta
            byte co=cod[ind++];
            // The try is inside the loop, so an exception in one operation is caught and decoding
            // continues from wherever ind had reached, with the stack as that operation left it.
            try {
                if (co==82) {
                    // Valores que se ponen en la pila
                    co=cod[ind++];
                    if (co==0) {
                        pila.insertElementAt(new Boolean(sim.progpan.ratonIzqPulsado),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==1) {
                        pila.insertElementAt(new Boolean(sim.progpan.ratonDerPulsado),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==2) {
                        // Coordenada x del ratón
                        float xrat=(sim.progpan.xraton-sim.progpan.dx)/sim.progpan.escala;
                        pila.insertElementAt(new Float(xrat),0);
                        tipospila.insertElementAt(new Integer(5),0);
                    } else if (co<4) {
                        // Coordenada y del ratón
                        float yrat=(sim.progpan.yraton-sim.progpan.dy)/sim.progpan.escala;
                        pila.insertElementAt(new Float(yrat),0);
                        tipospila.insertElementAt(new Integer(5),0);
                    } else if (co==4) {
                        // Punto del ratón
                        float[] punto=new float[2];
                        punto[0]=(sim.progpan.xraton-sim.progpan.dx)/sim.progpan.escala;
                        punto[1]=(sim.progpan.yraton-sim.progpan.dy)/sim.progpan.escala;
                        pila.insertElementAt(punto,0);
                        tipospila.insertElementAt(new Integer(4),0);
                    } else if (co==5) {
                        pila.insertElementAt(new Boolean(sim.pulsadaTecla),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==6) {
                        pila.insertElementAt(new Boolean(sim.ctrl),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co<8) {
                        pila.insertElementAt(new Boolean(sim.mayus),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==8) {
                        pila.insertElementAt(new Boolean(sim.alt),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==9) {
                        pila.insertElementAt(new Boolean(sim.altGr),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==10) {
                        // Si la tecla pulsada es la letra del dato
                        String letra=((String)datos.elementAt(cod[ind++]*80+cod[ind++])).toString();
                        pila.insertElementAt(new Boolean(letra.equals(""+sim.tecla)),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co<12) {
                        // Si la tecla pulsada tiene el código del dato
                        int codTecla=((Integer)datos.elementAt(cod[ind++]*80+cod[ind++])).intValue();
                        pila.insertElementAt(new Boolean(codTecla==sim.codigoTecla),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==12) {
                        pila.insertElementAt(new String(""+sim.tecla),0);
                        tipospila.insertElementAt(new Integer(3),0);
                    } else if (co==13) {
                        pila.insertElementAt(new Integer(sim.codigoTecla),0);
                        tipospila.insertElementAt(new Integer(1),0);
                    } else if (co<15) {
                        pila.insertElementAt(new Boolean(true),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co==15) {
                        pila.insertElementAt(new Boolean(false),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (co<19) {
                        // Codes 16 to 18 all push the addressed datum with its stored type.
                        ponPila(cod[ind++]*80+cod[ind++]);
                    } else if (co==19) {
                        // Salida de un componente de comunicación
                        byte[] codigo;
                        // A zero second byte means a four-byte component address, otherwise two
                        // bytes. The result is read back from ProgCom's static fields, and
                        // tipoSalida chooses which field is pushed.
                        if (cod[ind+1]==0) codigo=new byte[]{cod[ind++],cod[ind++],cod[ind++],cod[ind++]};
                        else codigo=new byte[]{cod[ind++],cod[ind++]};
                        ProgCom.salida(codigo,comp,tipos);
                        tipospila.insertElementAt(new Integer(ProgCom.tipoSalida),0);
                        if (ProgCom.tipoSalida==0) pila.insertElementAt(new Boolean(ProgCom.booleanS),0);
                        else if (ProgCom.tipoSalida==1) pila.insertElementAt(new Integer(ProgCom.enteroS),0);
                        else if (ProgCom.tipoSalida==2) pila.insertElementAt(new Double(ProgCom.doubleS),0);
                        else if (ProgCom.tipoSalida==3) pila.insertElementAt(new String(ProgCom.cadenaS),0);
                        else if (ProgCom.tipoSalida==4) pila.insertElementAt(new float[]{ProgCom.floatS,ProgCom.floatS2},0);
                        else pila.insertElementAt(new Float(ProgCom.floatS),0);
                    } else if (co<24) {
                        // Codes 20 to 23 skip two bytes before the data index and then push that
                        // datum with its type.
                        ind+=2;
                        int dat=cod[ind++]*80+cod[ind++];
                        pila.insertElementAt(datos.elementAt(dat),0);
                        tipospila.insertElementAt(tipodatos.elementAt(dat),0);
                    } else if (co<27) {
                        // Entrada de la página
                        int nEntrada=cod[ind++];
                        // The top-level program has no page inputs, so it pushes a default of the
                        // code's type: false for 24, 0 for 25 and an empty string for 26.
                        if (pagina==null) {
                            if (co==24) {
                                tipospila.insertElementAt(new Integer(0),0);
                                pila.insertElementAt(new Boolean(false),0);
                            } else if (co==25) {
                                tipospila.insertElementAt(new Integer(1),0);
                                pila.insertElementAt(new Integer(0),0);
                            } else {
                                tipospila.insertElementAt(new Integer(3),0);
                                pila.insertElementAt(new String(""),0);
                            }
                        } else {
                            // A page pushes whatever value and type its parent last stored with
                            // action 25.
                            tipospila.insertElementAt(pagina.tiposEnt.elementAt(nEntrada),0);
                            pila.insertElementAt(pagina.entradas.elementAt(nEntrada),0);
                        }
                    } else if (co==27) {
                        // Salida de un componente página
                        int nCom=cod[ind++];
                        int nSal=cod[ind++];
                        ProgPagina pag=(ProgPagina)comp.elementAt(nCom);
                        tipospila.insertElementAt(pag.tiposSal.elementAt(nSal),0);
                        pila.insertElementAt(pag.salidas.elementAt(nSal),0);
                    } else if (co==28) {
                        tipospila.insertElementAt(new Integer(1),0);
                        pila.insertElementAt(new Integer(nSec),0);
                    } else if (co==29) {
                        tipospila.insertElementAt(new Integer(1),0);
                        pila.insertElementAt(new Integer(nEtapa),0);
                    } else if (co==30) {
                        // Si la etapa está activa en la secuencia
                        if (nSec>-1&&nSec<secuencias.size()) {
                            ProgSecuencia sec=(ProgSecuencia)secuencias.elementAt(nSec);
                            pila.insertElementAt(new Boolean(sec.etapasActivas.contains(new Integer(nEtapa))),0);
                        } else pila.insertElementAt(new Boolean(false),0);
                        tipospila.insertElementAt(new Integer(0),0);
                    } else if (secu.flancos[nS]) {
                        // Centésimas desde que se activó la etapa
                        tipospila.insertElementAt(new Integer(1),0);
                        // Reached for codes 31 and above: it reads the timer of etapa nS in secu,
                        // in hundredths of a second since activation, so 1234 ms gives 123.
                        pila.insertElementAt(new Integer((int)((System.currentTimeMillis()-secu.tiempos[nS])/10L)),0);
                    } else {
                        // The first read after activation starts the timer and pushes 0; flancos
                        // is cleared when the etapa is left, so each activation restarts it.
                        secu.flancos[nS]=true;
                        secu.tiempos[nS]=System.currentTimeMillis();
                        pila.insertElementAt(new Integer(0),0);
                        tipospila.insertElementAt(new Integer(1),0);
                    }
                } else if (co<86&&co!=81) {
                    byte tipo=cod[ind++];
                    if (co==83) {
                        // Funciones de un parámetro
                        if (tipo==4) {
                            // Operador lógico !
                            boolean pil=dameBool();
                            pila.insertElementAt(new Boolean(!pil),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==5) {
                            // Biestable que cambia con cada flanco de subida
                            int in=cod[ind++]*80+cod[ind++];
                            boolean flan=flanco(true,in);
                            in=cod[ind++]*80+cod[ind++];
                            if (flan) {
                                boolean sal=((Boolean)datos.elementAt(in)).booleanValue();
                                datos.setElementAt(new Boolean(!sal),in);
                                pila.insertElementAt(new Boolean(!sal),0);
                            } else pila.insertElementAt(datos.elementAt(in),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==6) {
                            // Flanco de subida
                            if (flanco(true,cod[ind++]*80+cod[ind++])) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==7) {
                            // Flanco de bajada
                            if (flanco(false,cod[ind++]*80+cod[ind++])) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo<38) {
                            // Cronómetro desde el flanco de subida
                            int in=cod[ind++]*80+cod[ind++];
                            boolean flan=flanco(true,in);
                            in=cod[ind++]*80+cod[ind++];
                            if (flan) {
                                datos.setElementAt(new Long(System.currentTimeMillis()),in);
                                pila.insertElementAt(new Integer(0),0);
                            } else if (dePila) {
                                long millis=(System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue());
                                // Devuelve centésimas
                                pila.insertElementAt(new Integer((int)(millis/10)),0);
                            } else pila.insertElementAt(new Integer(0),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==38) {
                            // Conversión a entero
                            int ent=dameEntero();
                            pila.insertElementAt(new Integer(ent),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==39) {
                            // Raíz cuadrada
                            double dou=Math.sqrt(Math.abs(dameDouble()));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==40) {
                            // Logaritmo neperiano
                            double dou=Math.log(Math.abs(dameDouble()));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo<42) {
                            // Valor absoluto
                            int tip=((Integer)tipospila.elementAt(0)).intValue();
                            if (tip<2) {
                                tip=dameEntero();
                                pila.insertElementAt(new Integer(Math.abs(tip)),0);
                                tip=1;
                            } else if (tip==2) {
                                double dou=dameDouble();
                                pila.insertElementAt(new Double(Math.abs(dou)),0);
                            } else if (tip==5) {
                                float flo=dameFloat();
                                pila.insertElementAt(new Float(Math.abs(flo)),0);
                            } else {
                                // The value is replaced in place and its type entry removed, so
                                // the insert below leaves the stack at the same size.
                                pila.setElementAt(new Integer(0),0);
                                tip=1;
                                tipospila.removeElementAt(0);
                            }
                            tipospila.insertElementAt(new Integer(tip),0);
                        } else if (tipo==42) {
                            // Seno
                            double dou=Math.sin(Math.toRadians(dameDouble()));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==43) {
                            // Coseno
                            double dou=Math.cos(Math.toRadians(dameDouble()));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==44) {
                            // Tangente
                            double dou=Math.tan(Math.toRadians(dameDouble()));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==45) {
                            // Arcoseno
                            double dou=dameDouble();
                            // Outside -1..1 the input is treated as 0, so the result is 0 degrees.
                            if (Math.abs(dou)>1) dou=0;
                            dou=Math.asin(dou)*180/Math.PI;
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo<47) {
                            // Arcocoseno
                            double dou=dameDouble();
                            // Outside -1..1 the input is treated as 0, so the result is 90
                            // degrees.
                            if (Math.abs(dou)>1) dou=0;
                            dou=Math.acos(dou)*180/Math.PI;
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==47) {
                            // Arcotangente
                            double dou=dameDouble();
                            // The result is in degrees, between -90 and 90.
                            dou=Math.atan(dou)*180/Math.PI;
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==51) {
                            // Longitud de cadena
                            String tex=dameCadena();
                            pila.insertElementAt(new Integer(tex.length()),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==52) {
                            // Devuelve componente "x" del punto
                            float[] pto=damePunto();
                            pila.insertElementAt(new Float(pto[0]),0);
                            tipospila.insertElementAt(new Integer(5),0);
                        } else {
                            // Devuelve componente "y" del punto
                            float[] pto=damePunto();
                            pila.insertElementAt(new Float(pto[1]),0);
                            tipospila.insertElementAt(new Integer(5),0);
                        }
                    } else if (co==84) {
                        // Funciones de dos parámetros
                        if (tipo==0) {
                            // Y lógico
                            boolean bo1=dameBool();
                            boolean bo2=dameBool();
                            pila.insertElementAt(new Boolean(bo1&&bo2),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==1) {
                            // O lógico
                            boolean bo1=dameBool();
                            boolean bo2=dameBool();
                            pila.insertElementAt(new Boolean(bo1||bo2),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==2) {
                            // O exclusivo
                            boolean bo1=dameBool();
                            boolean bo2=dameBool();
                            pila.insertElementAt(new Boolean(bo1&&!bo2||bo2&&!bo1),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==3) {
                            // Biestable de activación y desactivación
                            int in=cod[ind++]*80+cod[ind++];
                            boolean estado=((Boolean)datos.elementAt(in)).booleanValue();
                            if (dameBool()) {
                                // Reset is true: the set operand is dropped unread.
                                pila.removeElementAt(0);
                                tipospila.removeElementAt(0);
                                if (estado) datos.setElementAt(new Boolean(false),in);
                            } else if (!estado) {
                                if (dameBool()) datos.setElementAt(new Boolean(true),in);
                            } else {
                                // Already set and not reset: the set operand is dropped.
                                pila.removeElementAt(0);
                                tipospila.removeElementAt(0);
                            }
                            // The stored state is pushed as the result.
                            ponPila(in);
                        } else if (tipo<9) {
                            // Retardo a la activación (en centésimas)
                            int in=cod[ind++]*80+cod[ind++];
                            int cent=dameEntero();
                            boolean flan=flanco(true,in);
                            in=cod[ind++]*80+cod[ind++];
                            if (flan) {
                                datos.setElementAt(new Long(System.currentTimeMillis()),in);
                                pila.insertElementAt(new Boolean(false),0);
                            } else if (dePila) {
                                if (System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue()>=(long)cent*10) pila.insertElementAt(new Boolean(true),0);
                                else pila.insertElementAt(new Boolean(false),0);
                            } else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==9) {
                            // Retardo a la desactivación (en centésimas)
                            int in=cod[ind++]*80+cod[ind++];
                            int cent=dameEntero();
                            boolean flan=flanco(false,in);
                            in=cod[ind++]*80+cod[ind++];
                            if (flan) {
                                datos.setElementAt(new Long(System.currentTimeMillis()),in);
                                pila.insertElementAt(new Boolean(true),0);
                            } else if (!dePila) {
                                if (System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue()>=(long)cent*10) pila.insertElementAt(new Boolean(false),0);
                                else pila.insertElementAt(new Boolean(true),0);
                            } else pila.insertElementAt(new Boolean(true),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==10) {
                            // Pulsos periódicos mientras está activo (periodo en centésimas)
                            int in=cod[ind++]*80+cod[ind++];
                            int cent=dameEntero();
                            boolean flan=flanco(true,in);
                            in=cod[ind++]*80+cod[ind++];
                            if (dePila) {
                                if (!flan&&(int)((System.currentTimeMillis()-((Long)datos.elementAt(in)).longValue())/10)<cent) pila.insertElementAt(new Boolean(false),0);
                                else {
                                    datos.setElementAt(new Long(System.currentTimeMillis()),in);
                                    if (flan) pila.insertElementAt(new Boolean(false),0);
                                    else pila.insertElementAt(new Boolean(true),0);
                                }
                            } else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==11) {
                            // In every comparison the first dameDouble pops the top, which is the
                            // left side: pushing 2 then 5 makes this test 5>2, true.
                            if (dameDouble()>dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo<13) {
                            if (dameDouble()>=dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==13) {
                            if (dameDouble()==dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==14) {
                            if (dameDouble()!=dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==15) {
                            if (dameDouble()<=dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==16) {
                            if (dameDouble()<dameDouble()) pila.insertElementAt(new Boolean(true),0);
                            else pila.insertElementAt(new Boolean(false),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo<18) {
                            // Valor de un bit del entero
                            int e2=dameEntero();
                            int e1=dameEntero();
                            if (e1<0) e1=0;
                            else if (e1>31) e1=31;
                            // Bit 31 uses the sign mask directly, since casting 2^31 to int
                            // saturates at Integer.MAX_VALUE.
                            if (e1<31) pila.insertElementAt(new Boolean(((int)Math.pow(2.0,e1)&e2)!=0),0);
                            else pila.insertElementAt(new Boolean((0x80000000&e2)!=0),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==18) {
                            // Igualdad de cadenas
                            boolean bol=dameCadena().equals(dameCadena());
                            pila.insertElementAt(new Boolean(bol),0);
                            tipospila.insertElementAt(new Integer(0),0);
                        } else if (tipo==20) {
                            // Contador con puesta a cero
                            int in=cod[ind++]*80+cod[ind++];
                            if (dameBool()) {
                                // After the reset operand is popped, the count input is on top; it
                                // is overwritten with 0 rather than popped, so one value remains.
                                pila.setElementAt(new Integer(0),0);
                                tipospila.setElementAt(new Integer(1),0);
                                datos.setElementAt(new Integer(0),in);
                            } else {
                                int dat=((Integer)datos.elementAt(in)).intValue();
                                if (dameBool()) {
                                    dat++;
                                    datos.setElementAt(new Integer(dat),in);
                                }
                                pila.insertElementAt(new Integer(dat),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                        } else if (tipo==21) {
                            // Memoriza el valor si se cumple la condición
                            int in=cod[ind++]*80+cod[ind++];
                            // Swaps the top two entries so the condition, pushed first, comes to
                            // the top; once it is popped, the value to store is on top.
                            pila.insertElementAt(pila.remove(1),0);
                            tipospila.insertElementAt(tipospila.remove(1),0);
                            if (!dameBool()) {
                                // With a false condition the value is replaced by the stored
                                // datum, so the result is the last stored value; a true condition
                                // stores the new value and leaves it as the result.
                                pila.setElementAt(datos.elementAt(in),0);
                                tipospila.setElementAt(tipodatos.elementAt(in),0);
                            } else {
                                datos.setElementAt(pila.elementAt(0),in);
                                tipodatos.setElementAt(tipospila.elementAt(0),in);
                            }
                        } else if (tipo<28) {
                            // Y de bits
                            int dat=dameEntero()&dameEntero();
                            pila.insertElementAt(new Integer(dat),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==28) {
                            // O de bits
                            int dat=dameEntero()|dameEntero();
                            pila.insertElementAt(new Integer(dat),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==29) {
                            // O exclusivo de bits
                            int dat=dameEntero()^dameEntero();
                            pila.insertElementAt(new Integer(dat),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo<34) {
                            // Suma, diferencia, producto y división
                            int t2=((Integer)tipospila.elementAt(0)).intValue();
                            int t1=((Integer)tipospila.elementAt(1)).intValue();
                            if (t1==1&&t2==1) {
                                // The top is the right operand: for subtraction, pushing 7 then 3
                                // gives -3+7=4.
                                if (tipo==30) t2=(dameEntero()+dameEntero());
                                else if (tipo==31) t2=(-dameEntero()+dameEntero());
                                else if (tipo==32) t2=dameEntero()*dameEntero();
                                else {
                                    // Division by zero gives Integer.MAX_VALUE with the dividend's
                                    // sign, or 0 for 0/0: 5/0 gives 2147483647 and -5/0 gives
                                    // -2147483647.
                                    t2=dameEntero();
                                    if (t2!=0) t2=dameEntero()/t2;
                                    else {
                                        t1=dameEntero();
                                        if (t1!=0) {
                                            t2=Integer.MAX_VALUE;
                                            if (t1<0) t2=-t2;
                                        }
                                    }
                                }
                                pila.insertElementAt(new Integer(t2),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            } else {
                                // Same operand order and zero-division rule as the integer case,
                                // with ±Double.MAX_VALUE instead of the int limit.
                                double dou=dameDouble();
                                if (tipo==30) dou=(dameDouble()+dou);
                                else if (tipo==31) dou=(dameDouble()-dou);
                                else if (tipo==32) dou=(dameDouble()*dou);
                                else if (dou!=0) dou=dameDouble()/dou;
                                else {
                                    double doe=dameDouble();
                                    if (doe!=0) {
                                        dou=Double.MAX_VALUE;
                                        if (doe<0) dou=-dou;
                                    }
                                }
                                pila.insertElementAt(new Double(dou),0);
                                tipospila.insertElementAt(new Integer(2),0);
                            }
                        } else if (tipo==34) {
                            // Módulo
                            int dat=dameEntero();
                            // The remainder takes the dividend's sign, e.g. -7 % 3 gives -1. The
                            // remainder by zero is the dividend, so both operands are still
                            // replaced by one result.
                            if(dat!=0)dat=dameEntero()%dat;
                            else dat=dameEntero();
                            pila.insertElementAt(new Integer(dat),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==35) {
                            // Potencia
                            double dou=Math.pow(dameDouble(),dameDouble());
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo<38) {
                            // Máximo o mínimo
                            int t2=((Integer)tipospila.elementAt(0)).intValue();
                            int t1=((Integer)tipospila.elementAt(1)).intValue();
                            double d2=dameDouble();
                            double d1=dameDouble();
                            if (tipo==36) {
                                if (d1>d2) {
                                    d2=d1;
                                    t2=t1;
                                }
                            } else if (d1<d2) {
                                d2=d1;
                                t2=t1;
                            }
                            if (t2==1) {
                                pila.insertElementAt(new Integer((int)d2),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            } else {
                                pila.insertElementAt(new Double(d2),0);
                                tipospila.insertElementAt(new Integer(2),0);
                            }
                        } else if (tipo==48) {
                            // Código del carácter en una posición de la cadena
                            String cad=dameCadena();
                            int in=dameEntero();
                            if (cad.length()>0) {
                                if (in<0) in=0;
                                else if (in>=cad.length()) in=cad.length()-1;
                                pila.insertElementAt(new Integer(cad.charAt(in)),0);
                            } else pila.insertElementAt(new Integer(0),0);
                            tipospila.insertElementAt(new Integer(1),0);
                        } else if (tipo==54) {
                            // Distancia entre puntos
                            float[] dos=damePunto();
                            float[] uno=damePunto();
                            // Euclidean distance as a Double; both points are popped, top first.
                            double dou=Math.sqrt(Math.pow(dos[0]-uno[0],2.0)+Math.pow(dos[1]-uno[1],2.0));
                            pila.insertElementAt(new Double(dou),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==55) {
                            // Diferencia de las componentes "x"
                            float[] dos=damePunto();
                            float[] uno=damePunto();
                            // The result is the top point minus the one below.
                            pila.insertElementAt(new Float(dos[0]-uno[0]),0);
                            tipospila.insertElementAt(new Integer(5),0);
                        } else if (tipo<57) {
                            // Diferencia de las componentes "y"
                            float[] dos=damePunto();
                            float[] uno=damePunto();
                            pila.insertElementAt(new Float(dos[1]-uno[1]),0);
                            tipospila.insertElementAt(new Integer(5),0);
                        } else if (tipo==57) {
                            // Pendiente de la recta entre puntos
                            float[] dos=damePunto();
                            float[] uno=damePunto();
                            // A vertical line gives ±Double.MAX_VALUE by the sign of the y change,
                            // and equal points give 0.
                            if (dos[0]!=uno[0]) pila.insertElementAt(new Double((double)(dos[1]-uno[1])/(dos[0]-uno[0])),0);
                            else if (dos[1]!=uno[1]) {
                                if (dos[1]>uno[1]) pila.insertElementAt(new Double(Double.MAX_VALUE),0);
                                else pila.insertElementAt(new Double(-Double.MAX_VALUE),0);
                            } else pila.insertElementAt(new Double(0.0),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==58) {
                            // Ángulo de la recta entre puntos
                            float[] dos=damePunto();
                            float[] uno=damePunto();
                            // The angle runs from 0 to 360 degrees, from the second point to the
                            // top one: differences (1,1) give 45, (-1,1) 135, (-1,0) 180, (-1,-1)
                            // 225, (0,-1) 270 and (1,-1) 315.
                            double inx=dos[0]-uno[0];
                            double iny=dos[1]-uno[1];
                            double ang=0.0;
                            if (inx!=0) ang=Math.atan(iny/inx)*180/Math.PI;
                            else if (iny!=0) ang=90.0;
                            if (ang<0) ang+=180.0;
                            else if (inx<0&&iny==0) ang=180.0;
                            if (iny<0) ang+=180.0;
                            pila.insertElementAt(new Double(ang),0);
                            tipospila.insertElementAt(new Integer(2),0);
                        } else if (tipo==59) {
                            // Concatena cadenas
                            String tex=dameCadena();
                            // The string below the top comes first: pushing "ab" then "cd" gives
                            // "abcd".
                            tex=dameCadena()+tex;
                            pila.insertElementAt(new String(tex),0);
                            tipospila.insertElementAt(new Integer(3),0);
                        } else {
                            // Crea un punto
                            float ypun=dameFloat();
                            float[] pun={dameFloat(),ypun};
                            pila.insertElementAt(pun,0);
                            tipospila.insertElementAt(new Integer(4),0);
                        }
                    } else {
                        // Funciones con un dato de control
                        int in=cod[ind++]*80+cod[ind++];
                        ind+=2;
                        if (tipo<49) {
                            // Habilitación según el dato de control
                            boolean hab=false;
                            // The control datum enables the function when it is true or nonzero; a
                            // string or point datum leaves it disabled.
                            int tip=((Integer)tipodatos.elementAt(in)).intValue();
                            if (tip==0) hab=((Boolean)datos.elementAt(in)).booleanValue();
                            else if (tip==1) hab=(((Integer)datos.elementAt(in)).intValue()!=0);
                            else if (tip==5) hab=(((Float)datos.elementAt(in)).floatValue()!=0);
                            else if (tip==2) hab=(((Double)datos.elementAt(in)).doubleValue()!=0);
                            if (tipo==22) {
                                // Contador ascendente o descendente entre 0 y el final
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    int sal=((Integer)datos.elementAt(in1)).intValue();
                                    int fin=dameEntero();
                                    if (dameBool()) {
                                        if (sal<fin) {
                                            sal++;
                                            datos.setElementAt(new Integer(sal),in1);
                                        }
                                    } else if (sal>0) {
                                        sal--;
                                        datos.setElementAt(new Integer(sal),in1);
                                    }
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
                                // Contador circular entre 0 y el final
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    int sal=((Integer)datos.elementAt(in1)).intValue();
                                    int fin=dameEntero();
                                    // Wraps instead of stopping: up from fin gives 0 and down from
                                    // 0 gives fin, so with fin 5 and count 5 an up step gives 0.
                                    if (dameBool()) {
                                        if (sal<fin) sal++;
                                        else sal=0;
                                    } else if (sal>0) sal--;
                                    else sal=fin;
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
                            } else if (tipo==24) {
                                // Selecciona uno de los dos valores de la pila
                                if (hab) {
                                    // Enabled keeps the value pushed first; disabled keeps the one
                                    // pushed last.
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                } else {
                                    pila.removeElementAt(1);
                                    tipospila.removeElementAt(1);
                                }
                            } else if (tipo==25) {
                                // Número aleatorio entre los dos valores de la pila
                                int in1=cod[ind++]*80+cod[ind++];
                                if (hab) {
                                    // The top is the upper bound and the one below the lower.
                                    // Math.random lies in [0,1), so bounds 2 and 6 give a value
                                    // from 2 up to but not including 6, which is also stored at
                                    // the addressed datum.
                                    double dou2=dameDouble();
                                    double dou1=dameDouble();
                                    dou2=(Math.random()*(dou2-dou1))+dou1;
                                    datos.setElementAt(new Double(dou2),in1);
                                    pila.insertElementAt(new Double(dou2),0);
                                    tipospila.insertElementAt(new Integer(2),0);
                                } else {
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    pila.removeElementAt(0);
                                    tipospila.removeElementAt(0);
                                    ponPila(in1);
                                }
                            } else {
                                // Pone un bit del entero al valor de la habilitación
                                int valor=dameEntero();
                                int nbit=dameEntero();
                                if (nbit<0) nbit=0;
                                else if (nbit>31) nbit=31;
                                int filtro=(int)Math.pow(2.0,nbit);
                                // Bit 31 needs the sign bit, since casting 2^31 to int saturates.
                                if (nbit==31) filtro=Integer.MIN_VALUE;
                                boolean bit=((valor&filtro)!=0);
                                if (hab!=bit) valor^=filtro;
                                pila.insertElementAt(new Integer(valor),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            }
                        } else {
                            // Posición en la cadena según el dato de control
                            int num=((Integer)tipodatos.elementAt(in)).intValue();
                            if (num==1) num=((Integer)datos.elementAt(in)).intValue();
                            else if (num==5) num=(int)(((Float)datos.elementAt(in)).floatValue());
                            else if (num==2) num=(int)(((Double)datos.elementAt(in)).doubleValue());
                            if (tipo==49) {
                                // Posición de la cadena buscada
                                String tex=dameCadena();
                                String busca=dameCadena();
                                if (tex.length()==0) in=-1;
                                else if (num>=0&&num<=tex.length()) in=tex.indexOf(busca,num);
                                else in=-1;
                                pila.insertElementAt(new Integer(in),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            } else if (tipo==50) {
                                // Última posición de la cadena buscada
                                String tex=dameCadena();
                                String busca=dameCadena();
                                if (tex.length()==0) in=-1;
                                else if (num>=0&&num<=tex.length()) in=tex.lastIndexOf(busca,num);
                                else in=-1;
                                pila.insertElementAt(new Integer(in),0);
                                tipospila.insertElementAt(new Integer(1),0);
                            } else if (tipo==60) {
                                // Inserta una cadena en otra
                                String tex=dameCadena();
                                String ins=dameCadena();
                                // The top is the text and the one below is the string to insert:
                                // "abcd" with "X" at 2 gives "abXcd". Positions at or below 0
                                // prepend, and positions at or past the length append.
                                if (num<=0) tex=ins+tex;
                                else if (num>=tex.length()) tex=(tex+ins);
                                else tex=tex.substring(0,num)+ins+tex.substring(num,tex.length());
                                pila.insertElementAt(new String(tex),0);
                                tipospila.insertElementAt(new Integer(3),0);
                            } else {
                                // Borra una subcadena
                                String tex=dameCadena();
                                int borrar=dameEntero();
                                if (borrar>0&&num>-1) {
                                    if (num+borrar>=tex.length()) {
                                        if (num<tex.length()) tex=tex.substring(0,num);
                                    } else tex=(tex.substring(0,num)+tex.substring(num+borrar,tex.length()));
                                }
                                pila.insertElementAt(new String(tex),0);
                                tipospila.insertElementAt(new Integer(3),0);
                            }
                        }
                    }
                } else if (co==86) {
                    // Acciones
                    co=cod[ind++];
                    if (co==33) {
                        // Fin del código: devuelve el booleano de la pila
                        ret=((Boolean)pila.remove(0)).booleanValue();
                        tipospila.removeElementAt(0);
                        break;
                    } else if (co<4) {
                        // Asigna el valor de la pila al dato
                        ind+=2;
                        int pos=cod[ind++]*80+cod[ind++];
                        tipodatos.setElementAt(tipospila.remove(0),pos);
                        datos.setElementAt(pila.remove(0),pos);
                    } else if (co==4) {
                        // Entrada de un componente de comunicación
                        byte[] codigo;
                        int tCorrecto=0;
                        // Four-byte addresses take the expected type from ProgCom.tiposE. Two-byte
                        // addresses derive it from the second byte: 1 integer, 5 or 6 double, 2 or
                        // 10 boolean, anything else float. The top is converted into ProgCom's
                        // matching input field before ProgCom.entrada is called.
                        if (cod[ind+1]==0) {
                            codigo=new byte[]{cod[ind++],cod[ind++],cod[ind++],cod[ind++]};
                            tCorrecto=ProgCom.tiposE[codigo[3]];
                        } else {
                            codigo=new byte[]{cod[ind++],cod[ind++]};
                            if (codigo[1]==1) tCorrecto=1;
                            else if (codigo[1]==5||codigo[1]==6) tCorrecto=2;
                            else if (codigo[1]!=2&&codigo[1]!=10) tCorrecto=5;
                        }
                        if (tCorrecto==0) ProgCom.booleanE=dameBool();
                        else if (tCorrecto==1) ProgCom.enteroE=dameEntero();
                        else if (tCorrecto==2) ProgCom.doubleE=dameDouble();
                        else if (tCorrecto==3) {
                            // booleanE is cleared before dameCadena, which sets it again if the
                            // value was a Double or Float.
                            ProgCom.booleanE=false;
                            ProgCom.cadenaE=dameCadena();
                        } else if (tCorrecto==5) ProgCom.floatE=dameFloat();
                        else if (tCorrecto==4) {
                            float[] pun=damePunto();
                            ProgCom.floatE=pun[0];
                            ProgCom.floatE2=pun[1];
                        } else {
                            // An unknown type drops the value without setting any input field.
                            pila.removeElementAt(0);
                            tipospila.removeElementAt(0);
                        }
                        ProgCom.entrada(codigo,comp,tipos);
                    } else if (co==5) {
                        // Ciclos por segundo
                        int ciclos=dameEntero();
                        // Only the top-level program or a windowed page, and only while
                        // progpan.area is null, may change the cycle rate.
                        boolean siCiclos=(pagina==null);
                        if (!siCiclos) siCiclos=pagina.conVentana;
                        if (siCiclos&&sim.progpan.area==null) {
                            // Límite superior de ciclos
                            if (ciclos>50) ciclos=50;
                            if (ciclos!=sim.ciclosSeg&&ciclos>-1) {
                                sim.ciclosSeg=ciclos;
                                if (ciclos==0) sim.timer=null;
                                else {
                                    sim.millisCiclo=1000/ciclos;
                                    sim.timer=new Thread(sim);
                                    sim.timer.start();
                                    sim.progpan.flancoTimer=true;
                                }
                            }
                        }
                    } else if (co==6) {
                        // Ancho de la ventana o página
                        boolean siAncho=(pagina==null);
                        // Windowed programs change the panel width and the repaint width; pages
                        // without a window change their own width only if conFondo is set. The new
                        // size is applied at the end of nuevoCiclo through nuevoTam.
                        int anch=dameEntero();
                        if (!siAncho) siAncho=pagina.conVentana;
                        if (siAncho) {
                            if (anch!=sim.progpan.ancho) {
                                sim.progpan.ancho=anch;
                                sim.progpan.nuevoTam=true;
                                ancho=anch;
                            }
                        } else if (pagina.conFondo) {
                            if (anch!=pagina.ancho) {
                                pagina.ancho=anch;
                                pagina.nuevoTam=true;
                            }
                        }
                    } else if (co<8) {
                        // Alto de la ventana o página
                        boolean siAlto=(pagina==null);
                        // Same rules as action 6, for the height.
                        int alt=dameEntero();
                        if (!siAlto) siAlto=pagina.conVentana;
                        if (siAlto) {
                            if (alt!=sim.progpan.alto) {
                                sim.progpan.alto=alt;
                                sim.progpan.nuevoTam=true;
                                alto=alt;
                            }
                        } else if (pagina.conFondo) {
                            if (alt!=pagina.alto) {
                                pagina.alto=alt;
                                pagina.nuevoTam=true;
                            }
                        }
                    } else if (co<12) {
                        // Actions 8 to 11 always pop their operand, but only the top-level program
                        // or a windowed page applies it.
                        boolean sihaz=(pagina==null);
                        if (!sihaz) sihaz=pagina.conVentana;
                        if (co==8) {
                            // Cursor del ratón
                            int cursor=dameEntero();
                            if (sihaz) {
                                // The cursor is replaced only when its type changes; a type that
                                // java.awt.Cursor does not accept makes the constructor throw, and
                                // the catch drops the action.
                                if (cursor!=sim.progpan.getCursor().getType()) sim.progpan.setCursor(new Cursor(cursor));
                            }
                        } else if (co==9) {
                            // Punto x para redibujar
                            int xp=dameEntero();
                            if (sihaz) {
                                xPinta=xp;
                                if (xPinta<-3000) xPinta=-3000;
                                else if (xPinta>3000) xPinta=3000;
                            }
                        } else if (co==10) {
                            // Punto y para redibujar
                            int yp=dameEntero();
                            if (sihaz) {
                                yPinta=yp;
                                if (yPinta<-3000) yPinta=-3000;
                                else if (yPinta>3000) yPinta=3000;
                            }
                        } else {
                            // Ancho para redibujar
                            int anch=dameEntero();
                            if (sihaz) {
                                // Setting a repaint width switches this cycle to a partial
                                // repaint; pintaTodo returns to true at the next cycle.
                                pintaTodo=false;
                                ancho=anch;
                                if (ancho<1) ancho=1;
                                else if (ancho>6000) ancho=6000;
                            }
                        }
                    } else if (co==12) {
                        // Alto para redibujar
                        int alt=dameEntero();
                        boolean sihaz=(pagina==null);
                        if (!sihaz) sihaz=pagina.conVentana;
                        if (sihaz) {
                            pintaTodo=false;
                            alto=alt;
                            if (alto<1) alto=1;
                            else if (alto>6000) alto=6000;
                        }
                    } else if (co==13) {
                        // Desplazamiento en el eje x
                        float dx=dameFloat();
                        // Offsets outside the open range -3000..3000 are ignored, and a change
                        // marks the main panel as changed, for pages as well.
                        if (dx>-3000&&dx<3000) {
                            boolean sidx=(pagina==null);
                            if (!sidx) sidx=pagina.conVentana;
                            if (sidx) {
                                if (sim.progpan.dx!=dx) {
                                    sim.progpan.dx=dx;
                                    sim.progpan.cambiado=true;
                                }
                            } else if (pagina.dx!=dx) {
                                pagina.dx=dx;
                                sim.progpan.cambiado=true;
                            }
                        }
                    } else if (co==14) {
                        // Desplazamiento en el eje y
                        float dy=dameFloat();
                        if (dy>-3000&&dy<3000) {
                            boolean sidy=(pagina==null);
                            if (!sidy) sidy=pagina.conVentana;
                            if (sidy) {
                                if (sim.progpan.dy!=dy) {
                                    sim.progpan.dy=dy;
                                    sim.progpan.cambiado=true;
                                }
                            } else if (pagina.dy!=dy) {
                                pagina.dy=dy;
                                sim.progpan.cambiado=true;
                            }
                        }
                    } else if (co==15) {
                        // Escala
                        float escala=dameFloat();
                        // Scales outside 0.01..20 are ignored.
                        if (escala>=0.01f&&escala<=20) {
                            boolean siEsc=(pagina==null);
                            if (!siEsc) siEsc=pagina.conVentana;
                            if (siEsc) {
                                if (sim.progpan.escala!=escala) {
                                    sim.progpan.escala=escala;
                                    sim.progpan.cambiado=true;
                                }
                            } else if (pagina.escala!=escala) {
                                pagina.escala=escala;
                                sim.progpan.cambiado=true;
                            }
                        }
                    } else if (co<17) {
                        // Imprimir
                        if (dameBool()) {
                            // Prints once per true period: imprimiendo blocks repeats, and a false
                            // condition clears it. The view to print and its offsets and scale are
                            // first copied from the panel or from the page.
                            if (!sim.progpan.imprimiendo) {
                                boolean ee=(pagina==null);
                                if (!ee) ee=pagina.conVentana;
                                if (ee) {
                                    sim.progpan.impr2D=sim.progpan.prog2D;
                                    sim.progpan.impr[0]=sim.progpan.dx;
                                    sim.progpan.impr[1]=sim.progpan.dy;
                                    sim.progpan.impr[2]=sim.progpan.escala;
                                } else {
                                    sim.progpan.impr2D=pagina.prog2D;
                                    sim.progpan.impr[0]=pagina.dx;
                                    sim.progpan.impr[1]=pagina.dy;
                                    sim.progpan.impr[2]=pagina.escala;
                                }
                                sim.progpan.imprimiendo=true;
                                sim.progpan.imprimir();
                            }
                        } else sim.progpan.imprimiendo=false;
                    } else if (co==17) {
                        // Nombre del programa a ejecutar
                        nombreProg=dameCadena();
                    } else if (co==18) {
                        // Ejecuta otro programa en una nueva ventana
                        if (dameBool()) {
                            // ejepro limits the launch to the change to true.
                            if (!ejepro) {
                                ejepro=true;
                                // A program is started only if its name is non-empty, has no dot
                                // and is not already listed in sim.programas.
                                if (!sim.programas.contains(new String(nombreProg))&&nombreProg.length()>0&&nombreProg.indexOf('.')==-1) {
                                    String se=File.separator;
                                    String ru=sim.rutaaplicacion;
                                    // Drops the last two path parts of rutaaplicacion and builds
                                    // dir/name/name.apl beside them: "/p/progs/uno/uno.apl" with
                                    // name "dos" gives "/p/progs/dos/dos.apl".
                                    int ba=ru.lastIndexOf(se);
                                    ru=ru.substring(0,ba);
                                    ba=ru.lastIndexOf(se);
                                    ru=ru.substring(0,ba+1)+nombreProg+se+nombreProg+".apl";
                                    if (new File(ru).exists()) {
                                        // The name is recorded before the frame opens, so a later
                                        // action 18 with the same name is refused.
                                        sim.programas.addElement(new String(nombreProg));
                                        ProgMarco pm=new ProgMarco(ru,sim.programas,null);
                                        pm.setTitle(nombreProg);
                                        pm.setLocation(0,0);
                                        pm.setVisible(true);
                                        pm.cargaDatos();
                                        pm.ajustaVentana();
                                    }
                                }
                            }
                        } else ejepro=false;
                    } else if (co==19) {
                        // Ruta de la página web
                        rutaWeb=dameCadena();
                    } else if (co==20) {
                        // Abre la página web en el navegador
                        if (dameBool()) {
                            // ejepag limits the opening to the change to true.
                            if (!ejepag) {
                                ejepag=true;
                                if (rutaWeb.length()>0) {
                                    String se=File.separator;
                                    // Runs only where the file separator is a backslash and the
                                    // browser executable exists at the fixed path.
                                    if (se.equals("\\")) {
                                        File iex=new File(".");
                                        try {
                                            iex=new File("C:\\Archivos de programa\\Internet Explorer\\iexplore.exe");
                                            if (iex.exists()) {
                                                String ru=sim.rutaaplicacion;
                                                int ba=ru.lastIndexOf("\\");
                                                // Keeps the directory of rutaaplicacion; the loop
                                                // below strips leading dots and backslashes before
                                                // the path is made absolute.
                                                if (ba>-1) ru=ru.substring(0,ba);
                                                while (ru.indexOf('.')==0||ru.indexOf('\\')==0) ru=ru.substring(1,ru.length());
                                                ru=new File(ru).getAbsolutePath();
                                                // Cambia los separadores por "/"
                                                ba=0;
                                                // Replaces each separator with '/', so C:\a\b
                                                // becomes C:/a/b; afterwards the base is kept up to
                                                // the last '/'.
                                                while (true) {
                                                    ba=ru.indexOf(se,ba);
                                                    if (ba<=-1) break;
                                                    String iz=ru.substring(0,ba++);
                                                    ru=iz+"/"+ru.substring(ba,ru.length());
                                                }
                                                ba=ru.lastIndexOf('/');
                                                ru=ru.substring(0,ba+1);
                                                // A path containing "http" or starting with "file:/"
                                                // is used unchanged; one starting with "./" is made
                                                // relative to the application's directory as a
                                                // file:/ path.
                                                if (rutaWeb.indexOf("http")==-1) {
                                                    if (rutaWeb.indexOf("./")==0) {
                                                        rutaWeb=rutaWeb.substring(2,rutaWeb.length());
                                                        ru="file:/"+ru+rutaWeb;
                                                    } else if (rutaWeb.indexOf("file:/")==0) ru=rutaWeb;
                                                } else ru=rutaWeb;
                                                try {
                                                    // Any failure to start the browser is ignored.
                                                    Runtime.getRuntime().exec("\"C:\\Archivos de programa\\Internet Explorer\\iexplore\" "+ru);
                                                } catch (Exception e) {}
                                            }
                                        } catch (Exception e) {}
                                    }
                                }
                            }
                        } else ejepag=false;
                    } else if (co<22) {
                        // Sale del programa
                        if (dameBool()) {
                            // Only the top-level program or a windowed page can exit; other pages
                            // pop the condition and do nothing.
                            boolean siSal=(pagina==null);
                            if (!siSal) siSal=pagina.conVentana;
                            if (siSal) sim.salirPrograma();
                        }
                    } else if (co<25) {
                        // Salida de la página
                        int nSalida=cod[ind++];
                        // Actions 22 to 24 store the top as output nSalida of this page; the
                        // top-level program has no outputs and just drops the value.
                        if (pagina==null) {
                            pila.removeElementAt(0);
                            tipospila.removeElementAt(0);
                        } else {
                            pagina.tiposSal.setElementAt(tipospila.remove(0),nSalida);
                            pagina.salidas.setElementAt(pila.remove(0),nSalida);
                        }
                    } else if (co==25) {
                        // Entradas de un componente página
                        int nCom=cod[ind++];
                        int nEnt=cod[ind++];
                        ProgPagina pag=(ProgPagina)comp.elementAt(nCom);
                        // Input 0 runs the page when true. A windowless page runs one cycle at
                        // once through its executor. A windowed page opens its ProgMarco the first
                        // time, and later runs a cycle only when that window has no timer and no
                        // area.
                        if (nEnt==0) {
                            // Ejecuta la página
                            if (dameBool()) {
                                if (!pag.conVentana) pag.eje.nuevoCiclo();
                                else if (pag.ventana==null) {
                                    // Pone en marcha una nueva ventana
                                    pag.ventana=new ProgMarco(sim.rutaaplicacion,null,pag);
                                    pag.ventana.setTitle(pag.nombre);
                                    pag.ventana.setVisible(true);
                                    // Mouse and key state of this frame is cleared when the new
                                    // window opens, so input held at that moment does not stay set
                                    // here.
                                    sim.progpan.ratonDerPulsado=false;
                                    sim.progpan.ratonIzqPulsado=false;
                                    sim.pulsadaTecla=false;
                                    sim.codigoTecla=-1;
                                    sim.tecla=' ';
                                    sim.ctrl=false;
                                    sim.mayus=false;
                                    sim.alt=false;
                                    sim.altGr=false;
                                    pag.ventana.setResizable(!pag.ventanafija);
                                    pag.ventana.ajustaVentana();
                                } else if (pag.ventana.timer==null&&pag.ventana.progpan.area==null) pag.ventana.eje.nuevoCiclo();
                            }
                        } else if (nEnt<3) {
                            // Desplazamiento de la página
                            float mov=dameFloat();
                            // Inputs 1 and 2 set the page's x and y displacement and mark the
                            // panel as changed.
                            if (nEnt==1) {
                                if (pag.movX!=mov) {
                                    pag.movX=mov;
                                    sim.progpan.cambiado=true;
                                }
                            } else if (pag.movY!=mov) {
                                pag.movY=mov;
                                sim.progpan.cambiado=true;
                            }
                        } else {
                            // Higher inputs store the top with its type as input nEnt of the page,
                            // which that page reads with push codes 24 to 26.
                            pag.tiposEnt.setElementAt(tipospila.remove(0),nEnt);
                            pag.entradas.setElementAt(pila.remove(0),nEnt);
                        }
                    } else if (co==26) {
                        // Mantener el fondo
                        if (pagina==null) sim.progpan.mantenerFondo=dameBool();
                        else if (pagina.conVentana) sim.progpan.mantenerFondo=dameBool();
                        else pagina.mantenerFondo=dameBool();
                    } else if (co==27) {
                        // Action 27 chooses the subroutine. Action 28 runs it when its condition
                        // is true and nSub is in range, on this same stack and data, and ignores
                        // its return value.
                        nSub=dameEntero();
                    } else if (co<29) {
                        // Ejecuta la subrutina
                        if (dameBool()&&nSub>-1&&nSub<subrutinas.size()) ejecuta(((Subrutina)subrutinas.elementAt(nSub)).codigos);
                    } else if (co==29) {
                        // Actions 29 and 30 choose the sequence and etapa used by actions 31, 32
                        // and 35 and by push codes 28 to 30.
                        nSec=dameEntero();
                    } else if (co==30) {
                        nEtapa=dameEntero();
                    } else if (co<33) {
                        // Activa una etapa o reinicia la secuencia
                        if (dameBool()&&nSec>-1&&nSec<secuencias.size()&&secuencias.elementAt(nSec)!=null) {
                            // Action 31 activates etapa nEtapa, or resets the sequence when nEtapa
                            // is 0; action 32 always resets it. Nothing happens unless the
                            // condition is true and nSec names a non-null sequence.
                            ProgSecuencia sec=(ProgSecuencia)secuencias.elementAt(nSec);
                            if (co==31) {
                                // Etapa numbers not found in numEtapas are ignored.
                                int in=sec.numEtapas.indexOf(new Integer(nEtapa));
                                if (in>-1) {
                                    if (nEtapa==0) {
                                        // When the reset sequence is the one being stepped, nS=-1
                                        // makes nuevoCiclo restart its scan at the first pending
                                        // etapa.
                                        if (sec==secu) nS=-1;
                                        sec.etapasActivas.removeAllElements();
                                        sec.etapasActivas.addElement(new Integer(0));
                                        sec.pendientes.removeAllElements();
                                        sec.pendientes.addElement(new Integer(0));
                                        // A fresh array clears every timer flag, so all etapa
                                        // timers restart.
                                        sec.flancos=new boolean[sec.numEtapas.size()];
                                    } else if (!sec.etapasActivas.contains(new Integer(nEtapa))) {
                                        // Activating another etapa drops the initial etapa 0,
                                        // wherever it stands in the active list.
                                        if (sec.etapasActivas.contains(new Integer(0))) {
                                            if (sec==secu) nS=-1;
                                            int i0=sec.etapasActivas.indexOf(new Integer(0));
                                            sec.etapasActivas.removeElementAt(i0);
                                            sec.pendientes.removeElementAt(i0);
                                            sec.flancos[0]=false;
                                        }
                                        // The new etapa is appended, so if this sequence is being
                                        // stepped it runs later in the same cycle.
                                        sec.etapasActivas.addElement(new Integer(nEtapa));
                                        int nn=sec.numEtapas.indexOf(new Integer(nEtapa));
                                        nn=((Integer)sec.indEcodig.elementAt(nn)).intValue();
                                        sec.pendientes.addElement(new Integer(nn));
                                    }
                                }
                            } else {
                                if (sec==secu) nS=-1;
                                sec.etapasActivas.removeAllElements();
                                sec.etapasActivas.addElement(new Integer(0));
                                sec.pendientes.removeAllElements();
                                sec.pendientes.addElement(new Integer(0));
                                sec.flancos=new boolean[sec.numEtapas.size()];
                            }
                        }
                    } else if (co==34) {
                        // Configurar
                        if (dameBool()) {
                            // configurar runs once per true period; the top-level program or a
                            // windowed page (own panel) clears the latch on false.
                            if (!sim.progpan.configurando) {
                                sim.progpan.configurando=true;
                                sim.progpan.configurar();
                            }
                        } else if (pagina==null || pagina.conVentana) sim.progpan.configurando=false;
                    } else if (co==35) {
                        // Ventana de simulación de la secuencia
                        if (dameBool()) {
                            if (!simulaSec) {
                                simulaSec=true;
                                // Opens the window for sequence nSec only once; later calls switch
                                // the existing window to the new sequence.
                                if (nSec>-1&&nSec<secuencias.size()&&secuencias.elementAt(nSec)!=null) {
                                    if (sisec==null) {
                                        sisec=new ProgSimulaSec(secuencias,nSec,this);
                                        sisec.setTitle("Simulaci\u00f3n de secuencia "+nSec);
                                        sisec.setLocation(0,0);
                                        sisec.setSize(500,400);
                                        sisec.setVisible(true);
                                    } else sisec.nuevaSecuencia(nSec);
                                }
                            }
                        } else simulaSec=false;
                    } else if (co==36) {
                        // Actions 36 to 38 set obs, xhor and yhor on the panel, only for the
                        // top-level program or a windowed page and only when the value changes.
                        int en=dameEntero();
                        boolean ee=(pagina==null);
                        if (!ee) ee=pagina.conVentana;
                        if (ee&&en!=sim.progpan.obs) sim.progpan.obs=en;
                    } else if (co==37) {
                        int en=dameEntero();
                        boolean ee=(pagina==null);
                        if (!ee) ee=pagina.conVentana;
                        if (ee&&en!=sim.progpan.xhor) sim.progpan.xhor=en;
                    } else if (co==38) {
                        int en=dameEntero();
                        boolean ee=(pagina==null);
                        if (!ee) ee=pagina.conVentana;
                        if (ee&&en!=sim.progpan.yhor) sim.progpan.yhor=en;
                    }
                }
            } catch (Exception e) {}
        }
        // Returns false unless action 33 ran.
        return ret;
    }

    // pila[0]=pila[índice] de los datos
    void ponPila(int posDato) {
        // The type is pushed before the value, both at index 0, so the pair stays aligned.
        tipospila.insertElementAt(tipodatos.elementAt(posDato),0);
        pila.insertElementAt(datos.elementAt(posDato),0);
    }

    // Obtiene el primer elemento de la pila y lo transforma a booleano, y lo elimina
    boolean dameBool() {
        // Integer, Double and Float are true when nonzero, a String when non-empty and a point
        // when it is not (0,0); an unknown type is popped and gives false.
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==0) return ((Boolean)pila.remove(0)).booleanValue();
        else if (tipo==1) return (((Integer)pila.remove(0)).intValue()!=0);
        else if (tipo==2) return (((Double)pila.remove(0)).doubleValue()!=0);
        else if (tipo==3) return (((String)pila.remove(0)).toString().length()>0);
        else if (tipo==5) return (((Float)pila.remove(0)).floatValue()!=0);
        else if (tipo==4) {
            float[] pun=(float[])pila.remove(0);
            return(pun[0]!=0||pun[1]!=0);
        }
        pila.removeElementAt(0);
        return false;
    }

    // Obtiene el primer elemento de la pila y lo transforma a entero, y lo elimina
    int dameEntero() {
        // Double and Float are truncated toward zero by the cast (-2.7 gives -2), a Boolean gives
        // 1 or 0, and strings or points give 0.
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==1) return ((Integer)pila.remove(0)).intValue();
        else if (tipo==2) return (int)(((Double)pila.remove(0)).doubleValue());
        else if (tipo==5) return (int)(((Float)pila.remove(0)).floatValue());
        else if (tipo==0) {
            if (((Boolean)pila.remove(0)).booleanValue()) return 1;
            else return 0;
        }
        pila.removeElementAt(0);
        return 0;
    }

    // Obtiene el primer elemento de la pila y lo transforma a double y lo elimina
    double dameDouble() {
        // Integer, Float and Boolean widen to double; strings and points give 0.
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==2) return ((Double)pila.remove(0)).doubleValue();
        else if (tipo==1) return ((Integer)pila.remove(0)).intValue();
        else if (tipo==5) return ((Float)pila.remove(0)).floatValue();
        else if (tipo==0) {
            if (((Boolean)pila.remove(0)).booleanValue()) return 1;
            else return 0;
        }
        pila.removeElementAt(0);
        return 0;
    }

    // Obtiene el primer elemento de la pila y lo transforma a float y lo elimina
    float dameFloat() {
        // A Double is narrowed to float and may lose precision; strings and points give 0.
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==5) return ((Float)pila.remove(0)).floatValue();
        else if (tipo==1) return ((Integer)pila.remove(0)).intValue();
        else if (tipo==2) return (float)(((Double)pila.remove(0)).doubleValue());
        else if (tipo==0) {
            if (((Boolean)pila.remove(0)).booleanValue()) return 1;
            else return 0;
        }
        pila.removeElementAt(0);
        return 0;
    }

    // Obtiene el primer elemento de la pila y lo transforma a cadena y lo elimina (con decimales marca ProgCom.booleanE)
    String dameCadena() {
        // Booleans become "verdadero" or "falso", numbers their Java decimal form, and a point
        // becomes "x,y", such as "1.5,2.0".
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==3) return ((String)pila.remove(0)).toString();
        else if (tipo==0) {
            if (((Boolean)pila.remove(0)).booleanValue()) return "verdadero";
            else return "falso";
        } else if (tipo==1) return ""+((Integer)pila.remove(0)).intValue();
        else if (tipo==2) {
            // Only Double and Float set booleanE; the other types leave it as it was.
            ProgCom.booleanE=true;
            return ""+((Double)pila.remove(0)).doubleValue();
        } else if (tipo==5) {
            ProgCom.booleanE=true;
            return ""+((Float)pila.remove(0)).floatValue();
        } else if (tipo==4) {
            float[] pun=(float[])pila.remove(0);
            return ""+pun[0]+","+pun[1];
        }
        pila.removeElementAt(0);
        return "";
    }

    // Obtiene el primer elemento de la pila y lo transforma a un punto float y lo elimina
    float[] damePunto() {
        // Any type other than 4 pops the value and gives a new (0,0) point.
        int tipo=((Integer)tipospila.remove(0)).intValue();
        if (tipo==4) return((float[])pila.remove(0));
        pila.removeElementAt(0);
        return new float[]{0,0};
    }

    // Guarda en el dato el booleano de la pila y devuelve si hubo flanco de subida (positivo) o de bajada
    boolean flanco(boolean positivo,int ind) {
        // The datum at ind holds the previous input level as a Boolean; the new level from the
        // stack replaces it and is left in dePila. Example, rising: stored false and popped true
        // gives true, and the next call with true gives false.
        boolean ant=((Boolean)datos.elementAt(ind)).booleanValue();
        dePila=dameBool();
        // Returns true only when the level changed in the chosen direction; an unchanged level
        // leaves the datum as it is.
        if (dePila!=ant) {
            datos.setElementAt(new Boolean(dePila),ind);
            if (positivo) {
                if (dePila) {
                    if (!ant) return true;
                    else return false;
                } else return false;
            } else if (!dePila) {
                if (ant) return true;
                else return false;
            } else return false;
        } else return false;
    }
}
