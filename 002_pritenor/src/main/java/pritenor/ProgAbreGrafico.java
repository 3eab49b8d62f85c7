/*
 * Rebuilds one saved graphic component, a ProgGrafico and its list of elements, from a binary
 * DataInputStream. abre reads the stream strictly in sequence: a header string, then the path,
 * separator and name, then global settings and transform data, then nEle element records whose
 * layout depends on an integer type code. Small read helpers wrap each DataInputStream call. On
 * IOException they log the exception, set error and return a fallback value, so parsing carries
 * on. Paths saved with the file's own separator are rewritten to the system separator. Sound and
 * image files are first looked for in the application's directory, and each loaded sound is also
 * added to marco1.sonidos.
 */
package pritenor;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ProgAbreGrafico{
    /**
     * Shared by every read helper; each call advances it, so the order of reads in abre must match
     * the saved layout field for field.
     */
    DataInputStream dis=null;
    /**
     * Stays empty unless a read fails or the header does not match; it is set here but never
     * cleared.
     */
    String error="";
    ProgPagina pagina;
    ProgMarco marco1;
    /**
     * Separator read from the stream in abre; it must be set before rutaCorrecta is called, and it
     * is compared against sep1, the separator of the running system.
     */
    String sep="";
    String sep1="";
    String ruta="";
    public ProgAbreGrafico (DataInputStream dis,ProgPagina pagina,ProgMarco marco1) {
        this.dis=dis;
        this.pagina=pagina;
        this.marco1=marco1;
        File i=new File("");
        // sep1 is also used as the split point when finding the file name of sound and image
        // paths.
        sep1=File.separator;
    }

    // cambia el separador guardado en el archivo por el del sistema
    String rutaCorrecta(String rut){
        String tex="";
        String ch="";
        // With equal separators the path is returned unchanged; otherwise each character is
        // compared, as a one-character string, with sep. For example, sep "\" and sep1 "/" turn
        // "a\b.wav" into "a/b.wav". If sep is not exactly one character, nothing matches and the
        // path is copied unchanged.
        if(sep.equals(sep1)){
            tex+=rut;
        }else{
            for(int i=0;i<rut.length();i++){
                ch=""+rut.charAt(i);
                if(ch.equals(sep)){
                    tex+=sep1;
                }else{
                    tex+=ch;
                }
            }
        }
        return tex;
    }
    /**
     * Returns the rebuilt component, or null with error set when the first string is not the
     * expected header.
     */
    ProgGrafico abre(){
        ProgGrafico gra=null;
        if(tex().equals("Componente grafico")){
            // ruta and sep must be read in this order, and sep must be known before the conversion
            // on the next lines.
            ruta=tex();
            sep=tex();
            ruta=rutaCorrecta(ruta);
            String nombre=tex();
            gra=new ProgGrafico(nombre,ruta,pagina);
            // Each element later reads exactly this many booleans into its own pasos array.
            gra.pasos=ent();
            gra.xRel=flo();
            gra.yRel=flo();
            // The element count is read here, but the elements themselves are parsed only after
            // the transform values below.
            int nEle=ent();
            gra.tresD=bol();
            gra.dx=flo();
            gra.dy=flo();
            gra.dz=flo();
            double alfa=dou();
            // The exact value 1e-5 is a marker: the real alfa and a gamma float follow. For
            // example, the stream 1e-5, 0.5, 2.0f gives alfa 0.5 and gamma 2.0. Any other value is
            // alfa itself, and no gamma is read.
            if(alfa==1e-5){// 1e-5 indica que siguen datos adicionales
                gra.alfa=dou();
                gra.gamma=flo();
            }else{
                gra.alfa=alfa;
            }
            double beta=dou();
            // Same marker for beta; with it, the real beta follows, then nine doubles in the
            // interleaved order orig[0], zeta[0], equis[0], orig[1] and so on.
            if(beta==1e-5){
                gra.beta=dou();
                for(int i=0;i<3;i++){
                    gra.orig[i]=dou();
                    gra.zeta[i]=dou();
                    gra.equis[i]=dou();
                }
            }else{
                gra.beta=beta;
            }
            // Every record starts with a type and a name, stored in the parallel vectors tiposEle
            // and nombresEle. Types 17 and above get those two entries but create no element and
            // read nothing further.
            for(int i=0;i<nEle;i++){
                int tipoEle=ent();
                gra.tiposEle.addElement(new Integer(tipoEle));// tipos de elementos
                gra.nombresEle.addElement(new String(tex()));// nombres del elemento i-ésimo
                // Type ranges: below 6 (negatives included) Rectangular, 6 sound, 7 to 9
                // Polilinea, 10 and 11 Texto, 12 image, 13 text area, 14 to 16 Transformacion.
                if(tipoEle<6){
                    Rectangular ele=new Rectangular(tipoEle);
                    for(int j=0;j<4;j++){// trazos
                        ele.trazos[j]=flo();
                    }
                    ele.tipoRecorte=ent();
                    ele.x0=flo();
                    ele.y0=flo();
                    for(int j=0;j<9;j++){
                        ele.color[j]=ent();
                    }
                    ele.gradiente=bol();
                    ele.trazo=bol();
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
                    ele.xiG=flo();
                    ele.yiG=flo();
                    ele.xfG=flo();
                    ele.yfG=flo();
                    ele.xRef=flo();
                    ele.yRef=flo();
                    ele.xRedon=flo();
                    ele.yRedon=flo();
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    // alias is read twice per record: once in field order and again after the
                    // element is added. The second value overwrites the first, but both reads are
                    // needed to stay aligned with the stream.
                    gra.elementos.addElement(ele);
                    ele.alias=bol();
                }else if(tipoEle==6){//sonido
                    String rutaSon=rutaCorrecta(tex());
                    ProgSonido ele=null;
                    String origen=marco1.rutaaplicacion;
                    // The file name after the last separator of rutaSon is appended to the
                    // application's directory. For example, rutaaplicacion "/home/app/prog.x" and
                    // rutaSon "/old/beep.wav" give "/home/app/beep.wav". Without a separator,
                    // lastIndexOf gives -1 and the whole name is kept.
                    int barra=origen.lastIndexOf(sep1);
                    origen=origen.substring(0,barra+1);
                    barra=rutaSon.lastIndexOf(sep1);
                    origen+=rutaSon.substring(barra+1,rutaSon.length());
                    File sonid=new File(origen);
                    // The application-directory copy wins if it exists; otherwise the converted
                    // stored path is kept. The user is told only when neither exists, and the
                    // element is created anyway.
                    if(sonid.exists())rutaSon=origen+"";
                    else{
                        sonid=new File(rutaSon);
                        if(!sonid.exists())marco1.informa("Mensaje de error.","No encontrado "+origen+" ni "+rutaSon);
                    }
                    ele=new ProgSonido(rutaSon,marco1);
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    gra.elementos.addElement(ele);
                    // Keeps the separator the file was saved with, not the system one.
                    ele.sep=sep+"";//guarda el separador original
                    marco1.sonidos.addElement(ele);
                }else if(tipoEle<10){//poligonales
                    Polilinea ele=new Polilinea(tipoEle);
                    for(int j=0;j<4;j++){// trazos
                        ele.trazos[j]=flo();
                    }
                    ele.tipoRecorte=ent();
                    // Each Color takes three ints read left to right as red, green, blue. A
                    // component outside 0 to 255, including the -100000 read fallback, makes the
                    // Color constructor throw IllegalArgumentException.
                    ele.lin=new Color(ent(),ent(),ent());//color de línea
                    ele.relle=new Color(ent(),ent(),ent());//color de relleno
                    ele.gradien=new Color(ent(),ent(),ent());//colores de gradiente
                    ele.gradiente=bol();//tipo de gradiente rellenos
                    ele.trazo=bol();//tipo de gradiente trazos
                    ele.grosor=flo();
                    ele.alpha=flo();
                    ele.union=ent();
                    ele.recorte=ent();
                    ele.transformacion=ent();
                    ele.xRel=flo(); // posición relativa x
                    ele.yRel=flo(); // posición relativa y
                    ele.alias=bol();
                    ele.xiG=flo();
                    ele.yiG=flo();
                    // For type 7, a yiG of -321 marks a generalized polyline whose group size is
                    // stored in xiG.
                    if(tipoEle==7 && ele.yiG==-321){ // poligonal generalizada.
                        ele.npgen=(int)ele.xiG;
                    }
                    ele.xfG=flo();
                    ele.yfG=flo();
                    ele.extremo=ent();
                    ele.xRef=flo(); // punto relativo de referencia x
                    ele.yRef=flo();// punto relativo de referencia y
                    ele.equis.removeAllElements();
                    ele.yes.removeAllElements();
                    ele.curvas.removeAllElements();
                    int nPuntos=ent();
                    // This boolean is read and discarded, only to keep the stream aligned.
                    bol();
                    ele.ocultaizq=bol();
                    ele.zetas.removeAllElements();
                    ele.saltos.removeAllElements();
                    for(int j=0;j<nPuntos;j++){// coordenadas de los puntos
                        float xx=flo();
                        float yy=flo();
                        // An x above 80000 flags a jump point: 100000 is subtracted and saltos
                        // gets true. For example, 100012.5 becomes 12.5 with a jump. The -100000
                        // read fallback is not flagged.
                        if(xx>80000){
                            xx-=100000;
                            ele.saltos.addElement(new Boolean(true));
                        }else{
                            ele.saltos.addElement(new Boolean(false));
                        }
                        ele.equis.addElement(new Float(xx));
                        ele.yes.addElement(new Float(yy));
                    }
                    // Curvature flags and z values follow only after all coordinates, as one
                    // boolean and float pair per point.
                    for(int j=0;j<nPuntos;j++){// las curvaturas de los puntos
                        ele.curvas.addElement(new Boolean(bol()));
                        ele.zetas.addElement(new Float(flo()));
                    }
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    ele.alias=bol();
                    // One Poligono is built for each point index below fin, skipping every
                    // npgen-th index. If the last point is not a jump, the final group is
                    // excluded. For example, npgen 4 with 12 points and a last flag of false gives
                    // fin 8, so indices 0, 1, 2, 4, 5, 6 get six polygons. This expects at least
                    // one point, since the last flag is read with size()-1.
                    if(tipoEle==7 && ele.npgen>-1){// la poligonal es una poligonal generalizada
                        ele.poligonos=new Vector<Poligono>();
                        int fin=ele.saltos.size();
                        if(!(Boolean)ele.saltos.elementAt(ele.saltos.size()-1)){
                            fin-=ele.npgen;
                        }
                        for(int j=0;j<ele.saltos.size();j++){
                            if(j<fin){
                                if((j+1)%ele.npgen >0 ){
                                    Poligono polo=new Poligono(gra,ele,4);
                                    ele.poligonos.addElement(polo);
                                    // A polygon whose point is flagged as a jump is created but
                                    // hidden.
                                    if((Boolean)ele.saltos.elementAt(j)){polo.visible=false;}
                                }
                            }
                        }
                    }
                    gra.elementos.addElement(ele);
                }else if(tipoEle<12){// textos
                    // For Texto, font, style and size must be read before construction because the
                    // constructor takes them; the remaining fields follow.
                    String fuente=tex();
                    int estilo=ent();
                    int tamano=ent();
                    Texto ele=new Texto(fuente,estilo,tamano,tipoEle);
                    for(int j=0;j<4;j++){// trazos
                        ele.trazos[j]=flo();
                    }
                    ele.tipoRecorte=ent();
                    ele.x0=flo();
                    ele.y0=flo();
                    ele.base=flo();
                    for(int j=0;j<9;j++){
                        ele.color[j]=ent();
                    }
                    ele.gradiente=bol();
                    ele.trazo=bol();
                    ele.grosor=flo();
                    ele.alpha=flo();
                    ele.recorte=ent();
                    ele.transformacion=ent();
                    ele.ancho=flo();
                    ele.alto=flo();
                    ele.xRel=flo(); // posición relativa x
                    ele.yRel=flo(); // posición relativa y
                    ele.alias=bol();
                    ele.xiG=flo();
                    ele.yiG=flo();
                    ele.xfG=flo();
                    ele.yfG=flo();
                    ele.xRef=flo(); // punto relativo de referencia x
                    ele.yRef=flo();// punto relativo de referencia y
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    ele.texto=tex();
                    // The painted text starts as a copy of the stored text.
                    ele.texpinta=ele.texto;
                    ele.editable=bol();
                    ele.confondo=bol();
                    ele.esNumero=bol();
                    gra.elementos.addElement(ele);
                    ele.alias=bol();
                }else if(tipoEle==12){
                    ProgImag ele;
                    ele=new ProgImag(marco1);
                    ele.tipoRecorte=ent();// tipo de recorte
                    ele.x0=flo();
                    ele.y0=flo();
                    ele.alpha=flo();
                    ele.recorte=ent();
                    ele.transformacion=ent(); // un entero
                    ele.ancho=flo();
                    ele.alto=flo();
                    ele.xRel=flo(); // posición relativa x
                    ele.yRel=flo(); // posición relativa y
                    ele.alias=bol();
                    ele.xRef=flo(); // punto relativo de referencia x
                    ele.yRef=flo();// punto relativo de referencia y
                    ele.rutaImg=tex();
                    // The literal "tururuuu" marks a record with no image. Its path is not
                    // converted, no file is looked up, and imagen ends up null.
                    if(!ele.rutaImg.equals("tururuuu"))ele.rutaImg=rutaCorrecta(ele.rutaImg);
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    if(!ele.rutaImg.equals("tururuuu")){
                        String origen=marco1.rutaaplicacion;
                        int barra=origen.lastIndexOf(sep1);
                        origen=origen.substring(0,barra+1);
                        barra=ele.rutaImg.lastIndexOf(sep1);
                        origen+=ele.rutaImg.substring(barra+1,ele.rutaImg.length());
                        File sonid=new File(origen);
                        if(sonid.exists())ele.rutaImg=origen+"";
                        else{
                            sonid=new File(ele.rutaImg);
                            if(!sonid.exists())marco1.informa("Mensaje de error.","No encontrado "+origen+" ni "+ele.rutaImg);
                        }
                        // The image is registered with the MediaTracker under id 0, and waitForAll
                        // blocks until loading ends. Interruption is ignored, and the image is
                        // then removed so the tracker does not keep it.
                        ele.imagen=Toolkit.getDefaultToolkit().getImage(ele.rutaImg);
                        marco1.progpan.tracker.addImage(ele.imagen, 0);
                        try {
                            marco1.progpan.tracker.waitForAll();
                        } catch (InterruptedException e) {
                        }
                        marco1.progpan.tracker.removeImage(ele.imagen, 0);
                    }else{
                        ele.imagen=null;
                    }
                    gra.elementos.addElement(ele);
                    ele.sep=sep+"";//guarda el separador original
                    ele.alias=bol();
                }else if(tipoEle==13){// areas de texto
                    // Unlike the other types, the clip type here comes before the font fields, so
                    // it is held in a local variable until the element exists.
                    int tipRec=ent();
                    String fuente=tex();
                    int estilo=ent();
                    int tamano=ent();
                    ProgAreaTex ele=new ProgAreaTex(fuente,estilo,tamano,marco1,gra);
                    ele.tipoRecorte=tipRec;
                    ele.x0=flo();
                    ele.y0=flo();
                    ele.inter=ent();
                    ele.alpha=flo();
                    ele.recorte=ent();
                    ele.transformacion=ent();
                    ele.xRel=flo(); // posición relativa x
                    ele.yRel=flo(); // posición relativa y
                    for(int j=0;j<9;j++){
                        ele.color[j]=ent();
                    }
                    ele.tipoDatos=ent();
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    ele.alias=bol();
                    ele.separador=tex();
                    int nSegmentos=ent();
                    ele.elementos.removeAllElements();
                    ele.codigos.removeAllElements();
                    // Each segment is a pair of strings, an element text and its code, kept in
                    // parallel vectors; both are cleared first so only the stored pairs remain.
                    for(int j=0;j<nSegmentos;j++){
                        ele.elementos.addElement(new String(tex()));
                        ele.codigos.addElement(new String(tex()));
                    }
                    // Called only after every segment pair is in place.
                    ele.creaDatos();
                    gra.elementos.addElement(ele);
                    ele.alias=bol();
                    // An alpha of exactly 0.999f is a flag: it turns on limitar and is replaced by
                    // full opacity 1; any other alpha is kept and limitar is false.
                    if(ele.alpha==0.999f){
                        ele.alpha=1;
                        ele.limitar=true;
                    }else{
                        ele.limitar=false;
                    }
                }else if(tipoEle<17){//transformaciones
                    Transformacion ele=new Transformacion(tipoEle);
                    ele.puntos.removeAllElements();
                    ele.transformacion=ent();
                    int nPuntos=ent();
                    // Points are stored as one flat vector of 2*nPuntos floats, two per point.
                    for(int j=0;j<2*nPuntos;j++){// coordenadas de los puntos
                        ele.puntos.addElement(new Float(flo()));
                    }
                    ele.xRel=flo(); // posición relativa x
                    ele.yRel=flo();
                    ele.pasos=new boolean[gra.pasos];
                    for(int j=0;j<gra.pasos;j++){
                        ele.pasos[j]=bol();
                    }
                    gra.elementos.addElement(ele);
                }
            }
        }else{
            // Nothing past the header is read, and null is returned.
            error="El archivo "+ruta+" no es un componente grafico.";
        }
        return gra;
    }
    /**
     * The read helpers share one pattern: a single DataInputStream read, and on IOException a log
     * line, error set, and a fallback value (false, 0, tab, or -100000). Callers cannot tell a
     * fallback from real data except through error.
     */
    public boolean bol(){
        try{
            return dis.readBoolean();
        }catch (IOException e){
            System.out.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return false;
    }
    public byte byt(){
        try{
            return dis.readByte();
        }catch (IOException e){
            System.out.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return 0;
    }
    public char car(){
        try{
            return dis.readChar();
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        // The fallback is the tab character, the same one tex treats as a terminator.
        return (char)9;
    }
    public int ent(){
        try{
            return dis.readInt();
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return -100000;
    }
    public float flo(){
        try{
            return dis.readFloat();
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return -100000.0f;
    }
    public double dou(){
        try{
            return dis.readDouble();
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return -100000;
    }
    // lee caracteres hasta el tabulador
    public String tex(){
        // Reads two-byte chars until a tab (char 9), which is consumed but not included. On a read
        // error it returns whatever was collected so far, and an empty string if the tab comes
        // first.
        String retorno="";
        char caracter;
        try{
            while((caracter=dis.readChar())!=(char)9){
                retorno+=caracter;
            }
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return retorno;
    }
    public long lon(){
        try{
            return dis.readLong();
        }catch (IOException e){
            System.err.println("ProgAbreGrafico: "+e);error="Error leyendo datos de un componente grafico.";
        }
        return -100000;
    }
}
