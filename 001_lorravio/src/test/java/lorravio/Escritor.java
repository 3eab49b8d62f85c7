package lorravio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Escribe archivos de aplicacion campo a campo, como los leen Carga, AbreGrafico, AbrePag y
 * ProgCarga (FORMAT.md). Lo usan las pruebas de las dos partes.
 */
public class Escritor {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream o = new DataOutputStream(bos);
	/** Pasos del grafico que se esta escribiendo. */
	int pasos = 1;
	/** Estilo del siguiente elemento: transparencia, gradiente, recorte y transformacion. */
	float alpha = 1;
	boolean gradiente = false, tresD = false;
	int recorte = -1, tipoRecorte = -1, transformacion = -1;
	public static final int[] ROJO = {0, 0, 0, 255, 0, 0, 0, 0, 0}, VERDE = {0, 0, 0, 0, 255, 0, 0, 0, 0};
	/** Codigos de transicion siempre falsa y siempre cierta. */
	public static final byte[] FALSO = b(82, 15, 86, 33), CIERTO = b(82, 14, 86, 33);

	public static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
		return r;
	}

	public Escritor tex(String s) throws IOException { o.writeChars(s); o.writeChar(9); return this; }
	public Escritor ent(int v) throws IOException { o.writeInt(v); return this; }
	public Escritor flo(float... v) throws IOException { for (float f : v) o.writeFloat(f); return this; }
	public Escritor dou(double v) throws IOException { o.writeDouble(v); return this; }
	public Escritor bol(boolean v) throws IOException { o.writeBoolean(v); return this; }
	public Escritor codigo(byte[] c) throws IOException { if (c == null) return ent(-1); o.writeInt(c.length); o.write(c); return this; }
	public Escritor textos(String... t) throws IOException { ent(t.length); for (String s : t) tex(s); return this; }
	public Escritor enteros(int... t) throws IOException { ent(t.length); for (int v : t) ent(v); return this; }
	public Escritor color(int... c) throws IOException { for (int v : c) ent(v); return this; }
	Escritor pasos() throws IOException { for (int i = 0; i < pasos; i++) bol(i == 0); return this; }

	/** Cabecera de la aplicacion hasta el codigo periodico y las cuatro listas de depuracion. */
	public Escritor aplicacion(float dx, float dy, float escala, int[] transf, byte[] ini, byte[] per) throws IOException {
		tex("Aplicacion").ent(200).ent(50).flo(dx, dy, escala).tex("demo").tex("1").tex("demo");
		enteros(transf).codigo(ini).codigo(per);
		return textos().textos().textos().textos();
	}

	/** Aplicacion en el origen con sus datos y sin listas de subrutinas; siguen las secuencias. */
	public Escritor programa(byte[] ini, byte[] per, Object... datos) throws IOException {
		return aplicacion(0, 0, 1, new int[0], ini, per).datos(datos).textos().textos();
	}

	/** Programa principal sin secuencias ni subrutinas; siguen nComp componentes. */
	public Escritor principal(byte[] per, int nComp, Object... datos) throws IOException {
		return principal(b(), per, nComp, datos);
	}

	public Escritor principal(byte[] ini, byte[] per, int nComp, Object... datos) throws IOException {
		return programa(ini, per, datos).ent(0).ent(0).ent(nComp);
	}

	/** Pagina "p" con sus datos y un grafico "g" de nEle elementos, que siguen. */
	public Escritor paginaGrafico(boolean ventana, int xhor, byte[] per, int nEle, Object... datos) throws IOException {
		return pagina("p", ventana, xhor, b(), per).datos(datos).textos().textos().ent(0).ent(0).ent(1).grafico("g", 1, 0, 0, nEle);
	}

	/** Datos: Boolean, Integer, Double, String, float[2], Float, Long; null es un hueco (10). */
	public Escritor datos(Object... d) throws IOException {
		ent(d.length);
		for (Object v : d) {
			if (v == null) ent(10);
			else if (v instanceof Boolean) ent(0).bol((Boolean) v);
			else if (v instanceof Integer) ent(1).ent((Integer) v);
			else if (v instanceof Double) ent(2).dou((Double) v);
			else if (v instanceof String) ent(3).tex((String) v);
			else if (v instanceof float[]) ent(4).flo((float[]) v);
			else if (v instanceof Float) ent(5).flo((Float) v);
			else ent(6).o.writeLong((Long) v);
		}
		return this;
	}

	/**
	 * Una secuencia. etapas y trans tienen un codigo por etapa y por transicion; principal anade
	 * las cuatro listas que solo lee el programa principal.
	 */
	public Escritor secuencia(byte[] codigos, int[] numEtapas, byte[][] etapas, byte[][] trans, boolean principal) throws IOException {
		ent(codigos.length).o.write(codigos);
		ent(etapas.length);
		for (int i = 0; i < etapas.length; i++) tex("etapa " + i);
		ent(trans.length);
		for (int i = 0; i < trans.length; i++) tex("transicion " + i);
		enteros(numEtapas);
		ent(etapas.length);
		for (byte[] c : etapas) codigo(c);
		ent(trans.length);
		for (byte[] c : trans) codigo(c);
		ent(etapas.length);
		for (int i = 0; i < etapas.length; i++) bol(false);
		if (principal) ent(0).ent(0).ent(0).ent(0);
		return this;
	}

	public Escritor subrutina(byte[] c, boolean principal) throws IOException {
		codigo(c);
		if (principal) textos().textos();
		return this;
	}

	/** Pone el estilo del siguiente elemento (y tresD del siguiente grafico). */
	public Escritor estilo(float alpha, boolean gradiente, int recorte, int tipoRecorte, int transformacion) {
		this.alpha = alpha;
		this.gradiente = gradiente;
		this.recorte = recorte;
		this.tipoRecorte = tipoRecorte;
		this.transformacion = transformacion;
		return this;
	}

	/** Componente grafico con su cabecera; siguen nEle elementos. */
	public Escritor grafico(String nombre, int pasos, float xRel, float yRel, int nEle) throws IOException {
		this.pasos = pasos;
		ent(0).tex(nombre).tex("Componente grafico").tex("").tex("/").tex(nombre).ent(pasos);
		flo(xRel, yRel).ent(nEle).bol(tresD).flo(0, 0, 0).dou(0).dou(0);
		tresD = false;
		return this;
	}

	/** Rectangular (tipos 0 a 5); color: linea, relleno y gradiente. */
	public Escritor rect(int tipo, String nombre, float x0, float y0, float ancho, float alto, int... color) throws IOException {
		ent(tipo).tex(nombre).flo(0, 0, 0, 0).ent(tipoRecorte).flo(x0, y0).color(color);
		bol(gradiente).bol(false).bol(false).flo(1, alpha).ent(0).ent(recorte).ent(transformacion).flo(ancho, alto).flo(0, 0);
		bol(false).flo(x0, y0, x0 + ancho, y0).flo(0, 0).flo(0, 0).pasos().bol(false);
		return estilo(1, false, -1, -1, -1);
	}

	/** Polilinea (tipos 7 a 9) con puntos x,y sin curvas. */
	public Escritor polilinea(int tipo, String nombre, int[] lin, int[] relle, float... puntos) throws IOException {
		ent(tipo).tex(nombre).flo(0, 0, 0, 0).ent(tipoRecorte).color(lin).color(relle).color(0, 0, 0);
		bol(false).bol(false).flo(1, alpha).ent(0).ent(recorte).ent(transformacion).flo(0, 0).bol(false);
		estilo(1, false, -1, -1, -1);
		flo(0, 0, 0, 0).ent(0).flo(0, 0).ent(puntos.length / 2).bol(false).bol(false).flo(puntos);
		for (int i = 0; i < puntos.length / 2; i++) bol(false).flo(0);
		return pasos().bol(false);
	}

	/** Texto (10) o caja de texto (11). */
	public Escritor texto(int tipo, String nombre, float x0, float y0, String texto, boolean editable, int... color) throws IOException {
		ent(tipo).tex(nombre).tex("Dialog").ent(0).ent(12).flo(0, 0, 0, 0).ent(-1).flo(x0, y0).flo(0).color(color);
		bol(false).bol(false).flo(1, 1).ent(-1).ent(-1).flo(80, 16).flo(0, 0).bol(false).flo(0, 0, 0, 0).flo(0, 0);
		return pasos().tex(texto).bol(editable).bol(tipo == 11).bol(false).bol(false);
	}

	/** Imagen (12); ruta "tururuuu" es ninguna. */
	public Escritor imagen(String nombre, float x0, float y0, float ancho, float alto, String ruta) throws IOException {
		ent(12).tex(nombre).ent(-1).flo(x0, y0).flo(1).ent(-1).ent(-1).flo(ancho, alto).flo(0, 0).bol(false).flo(0, 0);
		return tex(ruta).pasos().bol(false);
	}

	public Escritor sonido(String nombre, String ruta) throws IOException {
		return ent(6).tex(nombre).tex(ruta).pasos();
	}

	/** Area de texto (13) con sus segmentos y codigos. */
	public Escritor areaTex(String nombre, float x0, float y0, int tipoDatos, String[] segmentos, String[] codigos) throws IOException {
		ent(13).tex(nombre).ent(-1).tex("Dialog").ent(0).ent(12).flo(x0, y0).ent(14).flo(1).ent(-1).ent(-1).flo(0, 0);
		color(0, 0, 0, 255, 255, 255, 0, 0, 0).ent(tipoDatos).pasos().bol(false).tex("/").ent(segmentos.length);
		for (int i = 0; i < segmentos.length; i++) tex(segmentos[i]).tex(codigos[i]);
		return bol(false);
	}

	/** Transformacion (14 a 16) con sus puntos x,y. */
	public Escritor transformacion(int tipo, String nombre, float... puntos) throws IOException {
		return ent(tipo).tex(nombre).ent(-1).ent(puntos.length / 2).flo(puntos).flo(0, 0).pasos();
	}

	/** Cabecera de pagina (tras el tipo y el nombre del componente) hasta sus datos. */
	public Escritor pagina(String nombre, boolean conVentana, int xhor, byte[] ini, byte[] per) throws IOException {
		ent(1).tex(nombre).bol(conVentana).tex("Pagina").ent(xhor).ent(0).flo(0, 0, 1).tex("").tex("/").tex(nombre);
		return enteros().codigo(ini).codigo(per);
	}

	/** Tamano de la pantalla, o su ausencia con ancho -100000. */
	public Escritor fin(int ancho, int alto) throws IOException {
		ent(ancho);
		if (ancho != -100000) ent(alto).bol(false);
		return this;
	}

	public byte[] bytes() throws IOException { o.flush(); return bos.toByteArray(); }

	public File guarda(File f) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes());
		fo.close();
		return f;
	}
}
