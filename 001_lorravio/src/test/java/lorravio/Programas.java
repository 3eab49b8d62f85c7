package lorravio;

import static lorravio.Escritor.*;

import java.io.IOException;

/**
 * Aplicaciones de prueba que usan las dos partes: cada una ejercita un trabajo del programa y
 * deja sus resultados en sus datos.
 */
public class Programas {
	/** Inicial: 86/5 a 20 ciclos y cuenta en el dato 1; periodico: cuenta en el dato 2. */
	public static Escritor temporizador() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 3, 86, 5, 82, 16, 0, 1, 82, 16, 0, 0, 84, 30, 86, 0, 0, 0, 0, 1),
				b(82, 16, 0, 2, 82, 16, 0, 0, 84, 30, 86, 0, 0, 0, 0, 2), 0, 1, 0, 0, 20).fin(-100000, 0);
	}

	/**
	 * Periodico: botones (0, 1), posicion (2, 3), tecla pulsada (4), su caracter (5) y su codigo
	 * (6), Ctrl (7), y si la tecla es la del dato 9 (8).
	 */
	public static Escritor ratonYTeclas() throws IOException {
		return new Escritor().principal(b(82, 0, 86, 0, 0, 0, 0, 0, 82, 1, 86, 0, 0, 0, 0, 1, 82, 2, 86, 0, 0, 0, 0, 2,
				82, 3, 86, 0, 0, 0, 0, 3, 82, 5, 86, 0, 0, 0, 0, 4, 82, 12, 86, 0, 0, 0, 0, 5, 82, 13, 86, 0, 0, 0, 0, 6,
				82, 6, 86, 0, 0, 0, 0, 7, 82, 10, 0, 9, 86, 0, 0, 0, 0, 8), 0,
				false, false, 0f, 0f, false, "", 0, false, false, "a").fin(-100000, 0);
	}

	/**
	 * Inicial: logica, aritmetica, comparaciones y textos con las constantes 0 a 9; los resultados
	 * van a los datos 10 en adelante (OPERACIONES).
	 */
	public static Escritor operaciones() throws IOException {
		byte[] ini = b(
				82, 16, 0, 0, 82, 16, 0, 1, 84, 1, 86, 0, 0, 0, 0, 10, // true OR false
				82, 16, 0, 0, 82, 16, 0, 1, 84, 2, 86, 0, 0, 0, 0, 11, // true XOR false
				82, 16, 0, 2, 82, 16, 0, 3, 84, 30, 86, 0, 0, 0, 0, 12, // 7 + 2
				82, 16, 0, 2, 82, 16, 0, 3, 84, 33, 86, 0, 0, 0, 0, 13, // 7 / 2 entero
				82, 16, 0, 2, 82, 16, 0, 9, 84, 33, 86, 0, 0, 0, 0, 14, // 7 / 0
				82, 16, 0, 4, 82, 16, 0, 3, 84, 32, 86, 0, 0, 0, 0, 15, // 2.5 * 2
				82, 16, 0, 2, 82, 16, 0, 3, 84, 34, 86, 0, 0, 0, 0, 16, // 7 % 2
				82, 16, 0, 3, 82, 16, 0, 2, 84, 11, 86, 0, 0, 0, 0, 17, // 7 > 2 (Y > X)
				82, 16, 0, 2, 82, 16, 0, 3, 84, 35, 86, 0, 0, 0, 0, 18, // 2 ^ 7
				82, 16, 0, 5, 82, 16, 0, 6, 84, 59, 86, 0, 0, 0, 0, 19, // "ab" + "cd"
				82, 16, 0, 5, 83, 51, 86, 0, 0, 0, 0, 20, // longitud "ab"
				82, 16, 0, 6, 82, 16, 0, 5, 85, 60, 0, 7, 0, 0, 86, 0, 0, 0, 0, 21, // inserta "cd" en "ab" en 1
				82, 16, 0, 8, 83, 41, 86, 0, 0, 0, 0, 22, // abs(-3)
				82, 16, 0, 3, 82, 16, 0, 2, 84, 37, 86, 0, 0, 0, 0, 23, // min(2, 7)
				82, 16, 0, 0, 83, 4, 86, 0, 0, 0, 0, 24, // NOT true
				82, 16, 0, 4, 82, 16, 0, 3, 84, 60, 86, 0, 0, 0, 0, 25, // punto (2.5, 2)
				82, 16, 0, 3, 82, 16, 0, 2, 84, 28, 86, 0, 0, 0, 0, 26, // 2 | 7
				82, 16, 0, 2, 82, 16, 0, 9, 84, 34, 86, 0, 0, 0, 0, 27); // 7 % 0
		return new Escritor().principal(ini, b(), 0, true, false, 7, 2, 2.5, "ab", "cd", 1, -3, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0).fin(-100000, 0);
	}

	/** Lo que deja operaciones() en los datos 10 en adelante. */
	public static final Object[] OPERACIONES = {true, true, 9, 3, Integer.MAX_VALUE, 5.0, 1, true, 128.0, "abcd", 2,
			"acdb", 3, 2, false, null, 7, 7};

	/**
	 * Periodico con la entrada del dato 0: flanco de subida (1), de bajada (2), contador de flancos
	 * de subida (3), retardo a la conexion de 0 centesimas (4), biestable T (5), contador
	 * arriba/abajo hasta 2 (6).
	 */
	public static Escritor flancos() throws IOException {
		byte[] per = b(
				82, 16, 0, 0, 83, 6, 0, 10, 86, 0, 0, 0, 0, 1,
				82, 16, 0, 0, 83, 7, 0, 11, 86, 0, 0, 0, 0, 2,
				82, 16, 0, 0, 83, 6, 0, 12, 82, 16, 0, 15, 84, 20, 0, 3, 86, 0, 0, 0, 0, 7,
				82, 16, 0, 0, 82, 16, 0, 16, 84, 4, 0, 13, 0, 14, 86, 0, 0, 0, 0, 4,
				82, 16, 0, 0, 83, 5, 0, 17, 0, 5, 86, 0, 0, 0, 0, 7,
				82, 16, 0, 0, 82, 16, 0, 18, 85, 22, 0, 0, 0, 0, 0, 6, 86, 0, 0, 0, 0, 7);
		return new Escritor().principal(per, 0, false, false, false, 0, false, false, 0, 0,
				null, null, false, false, false, false, 0L, false, 0, false, 2).fin(-100000, 0);
	}

	/**
	 * Secuencia AND: 0 -> {1, 2} -> 3 -> 0, transicion k cierta con el dato k (0 a 3). Periodico:
	 * nEtapa := 3 (dato 4), si esta activa (5), nSec (6), nEtapa (7); la etapa 3 lee su tiempo (8);
	 * el dato 9 abre el visor de la secuencia (86/35).
	 */
	public static Escritor convergencia() throws IOException {
		Escritor e = new Escritor().programa(b(), b(82, 16, 0, 4, 86, 30, 82, 30, 86, 0, 0, 0, 0, 5, 82, 28, 86, 0, 0, 0, 0, 6,
				82, 29, 86, 0, 0, 0, 0, 7, 82, 16, 0, 9, 86, 35), false, false, false, false, 3, false, -1, -1, -1, false);
		e.ent(1).secuencia(b(-1, 0, -2, -5, -1, 1, -2, -8, 0, -1, 2, -2, -6, 0, -1, 3, -2, -7, 0), new int[] {0, 1, 2, 3},
				new byte[][] {b(), b(), b(), b(82, 31, 86, 0, 0, 0, 0, 8)},
				new byte[][] {b(82, 16, 0, 0, 86, 33), b(82, 16, 0, 1, 86, 33), b(82, 16, 0, 2, 86, 33), b(82, 16, 0, 3, 86, 33)}, true);
		return e.ent(0).ent(0).fin(-100000, 0);
	}

	/**
	 * Secuencias con un hueco (-1) entre sus etapas, 0 -> 1 con transicion cierta: la principal y
	 * la de la pagina incrustada "p", que la principal ejecuta en cada ciclo.
	 */
	public static Escritor etapasConHueco() throws IOException {
		byte[] cod = b(-1, 0, -2, -1, 1, -2, -7, 0);
		int[] etapas = {0, -1, 1};
		byte[][] codEt = {b(), b()}, trans = {CIERTO, FALSO};
		Escritor e = new Escritor().programa(b(), b(82, 14, 86, 25, 0, 0));
		e.ent(1).secuencia(cod, etapas, codEt, trans, true).ent(0).ent(1);
		e.pagina("p", false, 0, b(), b()).datos().textos().textos().ent(1).secuencia(cod, etapas, codEt, trans, false);
		return e.ent(0).ent(0).fin(-100000, 0).fin(-100000, 0);
	}

	/** Subrutinas: la 0 suma 1 al dato 1, la 1 pone el dato 2 a cierto; nSub del dato 3, ejecutar con el 0. */
	public static Escritor subrutinas() throws IOException {
		Escritor e = new Escritor().programa(b(), b(82, 16, 0, 3, 86, 27, 82, 16, 0, 0, 86, 28), false, 0, false, 0, 1);
		e.ent(0).ent(2).subrutina(b(82, 16, 0, 1, 82, 16, 0, 4, 84, 30, 86, 0, 0, 0, 0, 1), true)
				.subrutina(b(82, 14, 86, 0, 0, 0, 0, 2), true);
		return e.ent(0).fin(-100000, 0);
	}

	/**
	 * Un grafico "g" de dos pasos con rectangulo (0), polilinea (1) y texto (2). Periodico: pone el
	 * relleno (dato 0), xRel (1) y ancho (2) del rectangulo, el texto (3), el punto (4) de la
	 * polilinea a (5) si el dato 6, el paso (7) y la visibilidad (8); lee el relleno (9), el texto
	 * (10), el punto (11), el paso (12), el nombre (13), y si el raton esta encima (14) o pulsa (15)
	 * el rectangulo.
	 */
	public static Escritor propiedades() throws IOException {
		byte[] per = b(82, 16, 0, 0, 86, 4, 0, 0, 0, 3, 82, 16, 0, 1, 86, 4, 0, 0, 0, 14, 82, 16, 0, 2, 86, 4, 0, 0, 0, 16,
				82, 16, 0, 3, 86, 4, 0, 0, 2, 12, 82, 16, 0, 4, 86, 4, 0, 0, 1, 34, 82, 16, 0, 5, 86, 4, 0, 0, 1, 35,
				82, 16, 0, 6, 86, 4, 0, 0, 1, 44, 82, 16, 0, 7, 86, 4, 0, 1, 82, 16, 0, 8, 86, 4, 0, 2,
				82, 19, 0, 0, 0, 3, 86, 0, 0, 0, 0, 9, 82, 19, 0, 0, 2, 12, 86, 0, 0, 0, 0, 10, 82, 19, 0, 0, 1, 35, 86, 0, 0, 0, 0, 11,
				82, 19, 0, 2, 86, 0, 0, 0, 0, 12, 82, 19, 0, 1, 86, 0, 0, 0, 0, 13, 82, 19, 0, 0, 0, 29, 86, 0, 0, 0, 0, 14,
				82, 19, 0, 0, 0, 28, 86, 0, 0, 0, 0, 15);
		Escritor e = new Escritor().principal(per, 1, 255000000, 30f, 60f, "hola", 1, new float[] {50, 60}, true, 0, true,
				0, "", null, 0, "", false, false);
		e.grafico("g", 2, 0, 0, 3).rect(1, "r", 10, 10, 40, 40, VERDE);
		e.polilinea(7, "l", new int[] {0, 0, 255}, new int[] {0, 0, 0}, 0, 100, 40, 100, 80, 100);
		return e.texto(10, "t", 10, 200, "viejo", false, ROJO).fin(-100000, 0);
	}

	/**
	 * Un elemento de cada clase en el grafico "g": rectangulo (0), elipse (1), boton (2),
	 * poligono relleno (3), texto (4), imagen img.png (5), traslacion (6) que el periodico lleva a
	 * su paso 1 y que mueve el rectangulo 7 cien puntos abajo, rectangulo (8) recortado por la
	 * elipse 9, rectangulo semitransparente (10), con gradiente (11), imagen que captura la
	 * pantalla (12); y un grafico 3D con una polilinea.
	 */
	public static Escritor dibujos() throws IOException {

		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 4, 0, 0, 6, 43, 82, 16, 0, 1, 86, 4, 0, 0, 12, 60), 2, 1.0, true);
		e.grafico("g", 1, 0, 0, 13).rect(0, "marco", 10, 10, 40, 40, 255, 0, 0, 0, 0, 0, 0, 0, 0);
		e.rect(3, "elipse", 60, 10, 40, 40, VERDE).rect(4, "boton", 110, 10, 40, 40, 0, 0, 0, 200, 200, 200, 0, 0, 0);
		e.polilinea(9, "triangulo", new int[] {0, 0, 255}, new int[] {0, 0, 255}, 160, 10, 200, 10, 180, 50);
		e.texto(10, "texto", 210, 40, "MMMM", false, 255, 0, 0, 255, 0, 0, 0, 0, 0).imagen("imagen", 270, 10, 20, 20, "x/img.png");
		e.transformacion(14, "baja", 0, 0, 0, 100).estilo(1, false, -1, -1, 6).rect(1, "bajado", 10, 60, 40, 40, ROJO);
		e.estilo(1, false, 9, 2, -1).rect(1, "recortado", 60, 60, 40, 40, VERDE).rect(2, "recorte", 60, 60, 40, 40, 0, 255, 0, 0, 0, 0, 0, 0, 0);
		e.estilo(0.5f, false, -1, -1, -1).rect(1, "transparente", 110, 60, 40, 40, ROJO);
		e.estilo(1, true, -1, -1, -1).rect(1, "gradiente", 160, 60, 40, 40, 255, 0, 0, 255, 0, 0, 0, 0, 255);
		e.imagen("captura", 210, 60, 40, 40, "tururuuu");
		e.tresD = true;
		e.grafico("tres", 1, 0, 0, 1).polilinea(7, "linea", new int[] {0, 255, 0}, new int[] {0, 255, 0}, 300, 300, 380, 300, 380, 380);
		return e.fin(600, 400);
	}

	/** Un grafico 3D "tres" referido a la traslacion "t" del grafico 0, sin giro (transf 0, 0, 1). */
	public static Escritor referencia3D() throws IOException {
		Escritor e = new Escritor().aplicacion(0, 0, 1, new int[] {0, 0, 1}, b(), b()).datos().textos().textos().ent(0).ent(0).ent(2);
		e.grafico("g", 1, 0, 0, 1).transformacion(14, "t", 0, 0, 0, 0);
		e.tresD = true;
		e.grafico("tres", 1, 0, 0, 1).polilinea(7, "linea", new int[] {0, 255, 0}, new int[] {0, 255, 0}, 300, 300, 380, 300);
		return e.fin(-100000, 0);
	}

	/**
	 * Pide a la imagen "i" la propiedad 60, que solo tiene entrada, y guarda la respuesta en el dato
	 * 2 y el 5 que habia debajo en el dato 1.
	 */
	public static Escritor consultaSinSalida() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 82, 19, 0, 0, 0, 60, 86, 0, 0, 0, 0, 2, 86, 0, 0, 0, 0, 1), 1, 5, 0, 0)
				.grafico("g", 1, 0, 0, 1).imagen("i", 0, 0, 10, 10, "tururuuu").fin(-100000, 0);
	}

	/** Puntos x, y y el color que dibujos() deja en ellos: cada clase de elemento y su ausencia. */
	public static final int[][] PUNTOS = {{10, 30, 0xff0000}, {30, 30, 0x646464}, {80, 30, 0x00ff00}, {61, 11, 0x646464},
			{180, 20, 0x0000ff}, {280, 20, 0xff0000}, {30, 180, 0xff0000}, {30, 80, 0x646464}, {80, 80, 0x00ff00},
			{61, 61, 0x646464}, {340, 300, 0x00ff00}};

	/** Comprueba en la imagen lo que dibujos() debe mostrar; devuelve el primer fallo o null. */
	public static String compruebaDibujos(java.awt.image.BufferedImage bi) {
		for (int[] p : PUNTOS)
			if ((bi.getRGB(p[0], p[1]) & 0xffffff) != p[2]) return "punto " + p[0] + "," + p[1] + ": " + Integer.toHexString(bi.getRGB(p[0], p[1]));
		if ((bi.getRGB(130, 30) & 0xffffff) == 0x646464) return "boton sin dibujar";
		boolean texto = false;
		for (int x = 210; x < 260; x++) for (int y = 25; y < 40; y++) texto |= (bi.getRGB(x, y) & 0xff0000) == 0xff0000;
		if (!texto) return "texto sin dibujar";
		java.awt.Color t = new java.awt.Color(bi.getRGB(130, 80));
		if (t.getRed() < 0x90 || t.getRed() > 0xe0 || t.getGreen() > 0x50) return "transparencia " + t;
		java.awt.Color g0 = new java.awt.Color(bi.getRGB(163, 80)), g1 = new java.awt.Color(bi.getRGB(197, 80));
		if (g0.getBlue() <= g0.getRed() || g1.getRed() <= g1.getBlue()) return "gradiente " + g0 + " " + g1;
		return null;
	}

	/**
	 * Areas A (numeros), B y C (texto) del grafico "g". Periodico sobre A: indice (dato 0), numero
	 * (1), escribir (2), insertar (3), borrar (4) el segmento; borrar todo C (5); B copia del origen
	 * (6) si el dato 7; C carga su archivo (8) si el 9; B abre su ventana de edicion si el 10; lee de
	 * A el numero de segmentos (11), el texto (12) y el numero (13) del segmento indicado.
	 */
	public static Escritor areas() throws IOException {
		byte[] per = b(82, 16, 0, 0, 86, 4, 0, 0, 0, 39, 82, 16, 0, 1, 86, 4, 0, 0, 0, 41, 82, 16, 0, 2, 86, 4, 0, 0, 0, 44,
				82, 16, 0, 3, 86, 4, 0, 0, 0, 45, 82, 16, 0, 4, 86, 4, 0, 0, 0, 46, 82, 16, 0, 5, 86, 4, 0, 0, 2, 57,
				82, 16, 0, 6, 86, 4, 0, 0, 1, 53, 82, 16, 0, 7, 86, 4, 0, 0, 1, 54, 82, 16, 0, 8, 86, 4, 0, 0, 2, 30,
				82, 16, 0, 9, 86, 4, 0, 0, 2, 51, 82, 16, 0, 10, 86, 4, 0, 0, 1, 49,
				82, 19, 0, 0, 0, 13, 86, 0, 0, 0, 0, 11, 82, 19, 0, 0, 0, 42, 86, 0, 0, 0, 0, 12, 82, 19, 0, 0, 0, 41, 86, 0, 0, 0, 0, 13);
		Escritor e = new Escritor().principal(per, 1, 1, 7.5, false, false, false, false, "g.A", false, "./datos.txt", false, false,
				0, "", 0.0).grafico("g", 1, 0, 0, 3);
		e.areaTex("A", 10, 20, 0, new String[] {"1.5", "2"}, new String[] {"", "e"});
		e.areaTex("B", 10, 80, 1, new String[] {"x"}, new String[] {""});
		return e.areaTex("C", 10, 140, 1, new String[] {"c"}, new String[] {""}).fin(-100000, 0);
	}

	/**
	 * Numeros sin parte x o sin cifras decimales: area "A" de tipo 2 con ",5" y "3.,2", y texto "t"
	 * con "3.", cuyo numero (41) va al dato 0.
	 */
	public static Escritor numerosSinCifras() throws IOException {
		Escritor e = new Escritor().principal(b(82, 19, 0, 0, 1, 41, 86, 0, 0, 0, 0, 0), 1, 0.0).grafico("g", 1, 0, 0, 2);
		e.areaTex("A", 10, 20, 2, new String[] {",5", "3.,2"}, new String[] {"", ""});
		return e.texto(10, "t", 10, 200, "3.", false, ROJO).fin(-100000, 0);
	}

	/** El archivo de un area de texto con los segmentos "uno" y "dos". */
	public static void archivoArea(java.io.File f) throws IOException {
		Escritor e = new Escritor().tex("AreaTex").ent(2).tex("").tex("e").tex("uno").tex("dos");
		e.guarda(f);
	}

	/**
	 * Pagina incrustada con lienzo propio (200 x 100) con la entrada numerica 3 y la salida 0, que
	 * vale el doble de la entrada; su periodico pone su lienzo a 300 x 120 (86/6-7). La principal
	 * le pasa el dato 0 (86/25), la ejecuta si el dato 1 y copia su salida en el dato 2 (82/27).
	 */
	public static Escritor paginas() throws IOException {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 3, 82, 16, 0, 1, 86, 25, 0, 0, 82, 27, 0, 0, 86, 0, 0, 0, 0, 2),
				1, 21, false, 0);
		e.pagina("p", false, 1, b(), b(82, 25, 3, 82, 25, 3, 84, 30, 86, 23, 0, 82, 16, 0, 0, 86, 6, 82, 16, 0, 1, 86, 7))
				.datos(300, 120).textos("(n\u00famero)n").textos("(n\u00famero)doble").ent(0).ent(0).ent(1);
		e.grafico("g", 1, 0, 0, 1).rect(1, "r", 10, 10, 30, 30, ROJO).fin(200, 100);
		return e.fin(-100000, 0);
	}

	/**
	 * Grafico "g" de dos pasos con el sonido "s" (sonidos/a.wav) que suena en bucle en el paso 0.
	 * Periodico: tocar una vez (dato 0), en bucle (1), parar (2), ruta nueva (3) y cargarla (4),
	 * paso del grafico (5).
	 */
	public static Escritor sonidos() throws IOException {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 4, 0, 0, 0, 31, 82, 16, 0, 1, 86, 4, 0, 0, 0, 32,
				82, 16, 0, 2, 86, 4, 0, 0, 0, 33, 82, 16, 0, 3, 86, 4, 0, 0, 0, 30, 82, 16, 0, 4, 86, 4, 0, 0, 0, 44,
				82, 16, 0, 5, 86, 4, 0, 1), 1, false, false, false, "sonidos/b.wav", false, 0);
		return e.grafico("g", 2, 0, 0, 1).sonido("s", "sonidos/a.wav").fin(-100000, 0);
	}

	/** Un rectangulo rojo en (100, 100); imprimir con el dato 0 (86/16), configurar pagina con el 1 (86/34). */
	public static Escritor impresion() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 86, 16, 82, 16, 0, 1, 86, 34), 1, false, false)
				.grafico("g", 1, 0, 0, 1).rect(1, "r", 100, 100, 50, 50, ROJO).fin(-100000, 0);
	}

	/**
	 * Un rectangulo rojo en (10, 10) de 20 x 20 y un sonido. Periodico: nombreProg := dato 0 y lo
	 * abre si el 1 (86/17-18); rutaWeb := dato 2 y la abre si el 3 (86/19-20).
	 */
	public static Escritor otroPrograma(String nombre, String web) throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 86, 17, 82, 16, 0, 1, 86, 18, 82, 16, 0, 2, 86, 19, 82, 16, 0, 3, 86, 20),
				1, nombre, false, web, false).grafico("g", 1, 0, 0, 2).rect(1, "r", 10, 10, 20, 20, ROJO)
				.sonido("s", "sonidos/a.wav").fin(-100000, 0);
	}

	/**
	 * Un rectangulo rojo en (10, 10) de 20 x 20. Periodico: cursor (dato 0), dx y dy (1), escala
	 * (2), zona a repintar x, y, ancho, alto (3 a 6), mantener el fondo (7), xRel del rectangulo
	 * (8), ancho y alto de la ventana (9, 10; solo pritenor).
	 */
	public static Escritor vista() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 86, 8, 82, 16, 0, 1, 86, 13, 82, 16, 0, 1, 86, 14, 82, 16, 0, 2, 86, 15,
				82, 16, 0, 3, 86, 9, 82, 16, 0, 4, 86, 10, 82, 16, 0, 5, 86, 11, 82, 16, 0, 6, 86, 12, 82, 16, 0, 7, 86, 26,
				82, 16, 0, 8, 86, 4, 0, 0, 0, 14, 82, 16, 0, 9, 86, 6, 82, 16, 0, 10, 86, 7),
				1, 12, 50f, 2f, 5, 6, 70, 80, false, 0f, 500, 400).grafico("g", 1, 0, 0, 1).rect(1, "r", 10, 10, 20, 20, ROJO).fin(-100000, 0);
	}

	/** Una imagen sin archivo en (10, 10). Periodico: ruta (dato 0), cargarla (1), elegirla en el dialogo (2). */
	public static Escritor imagenes() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 86, 4, 0, 0, 0, 30, 82, 16, 0, 1, 86, 4, 0, 0, 0, 44, 82, 16, 0, 2, 86, 4, 0, 0, 0, 50),
				1, "x/img.png", false, false).grafico("g", 1, 0, 0, 1).imagen("i", 10, 10, 20, 20, "tururuuu").fin(-100000, 0);
	}

	/** Programa que sale (86/21) con el dato 0. */
	public static Escritor salida() throws IOException {
		return new Escritor().principal(b(82, 16, 0, 0, 86, 21), 0, false).fin(-100000, 0);
	}

	/** Una pagina cuya secuencia tiene un -4 hacia su ultima etapa: 0 -> 1, y de 1 vuelve a 0. */
	public static Escritor paginaMenos4() throws IOException {
		Escritor e = new Escritor().principal(b(), 1);
		e.pagina("p", false, 0, b(), b()).datos().textos().textos().ent(1).secuencia(b(-1, 0, -2, -1, 1, -4, 1, -2, -7, 0),
				new int[] {0, 1}, new byte[][] {b(), b()}, new byte[][] {FALSO, FALSO}, false).ent(0).ent(0).fin(-100000, 0);
		return e.fin(-100000, 0);
	}

	/**
	 * Division Y 0 -> {1, 2} con el dato 0; la rama 2 vuelve a 0 con el dato 2 (activas [1, 0]); las
	 * uniones y la vuelta de 3 son falsas. Periodico: activa la etapa 3 (86/29-31) con el dato 4.
	 */
	public static Escritor etapa0NoPrimera() throws IOException {
		Escritor e = new Escritor().programa(b(), b(82, 16, 0, 5, 86, 29, 82, 16, 0, 6, 86, 30, 82, 16, 0, 4, 86, 31),
				false, false, false, false, false, 0, 3);
		e.ent(1).secuencia(b(-1, 0, -2, -5, -1, 1, -2, -8, 0, -1, 2, -2, -7, 0, -2, -6, 0, -1, 3, -2, -7, 0), new int[] {0, 1, 2, 3, 4},
				new byte[][] {b(), b(), b(), b(), b()}, new byte[][] {b(82, 16, 0, 0, 86, 33), FALSO, b(82, 16, 0, 2, 86, 33), FALSO, FALSO}, true);
		return e.ent(0).ent(0).fin(-100000, 0);
	}

	/** Secuencia 0 -> 1 siempre; la etapa 0 sin codigo (longitud -1), la 1 pone cierto el dato 0. */
	public static Escritor etapaSinCodigo() throws IOException {
		Escritor e = new Escritor().programa(b(), b(), false);
		e.ent(1).secuencia(b(-1, 0, -2, -1, 1, -2, -7, 0), new int[] {0, 1}, new byte[][] {null, b(82, 14, 86, 0, 0, 0, 0, 0)},
				new byte[][] {CIERTO, FALSO}, true);
		return e.ent(0).ent(0).fin(-100000, 0);
	}

	/** Rectangulo rojo en (10, 10) de 40 x 40 recortado por la elipse 1 de 20 x 20; el periodico pone su recorte (10) al dato 0, -2. */
	public static Escritor recorteNegativo() throws IOException {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 4, 0, 0, 0, 10), 1, -2);
		e.grafico("g", 1, 0, 0, 2).estilo(1, false, 1, 2, -1).rect(1, "r", 10, 10, 40, 40, ROJO);
		return e.rect(2, "e", 10, 10, 20, 20, VERDE).fin(-100000, 0);
	}

	/**
	 * Pagina "p" en ventana propia, que abre la principal (86/25 0 0), con una pagina incrustada: un
	 * rectangulo rojo en (10, 10) de 30 x 30 y una caja de texto editable en (10, 80).
	 */
	public static Escritor paginaEnVentanaConPagina() throws IOException {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		e.pagina("p", true, 0, b(), b()).datos().textos().textos().ent(0).ent(0).ent(1);
		e.paginaGrafico(false, 0, b(), 2).rect(1, "r", 10, 10, 30, 30, ROJO).texto(11, "t", 10, 80, "viejo", true, ROJO).fin(-100000, 0);
		return e.fin(400, 300).fin(-100000, 0);
	}
}
