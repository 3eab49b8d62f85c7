package lorravio;

import static lorravio.Escritor.b;

import java.io.File;
import java.io.IOException;

/**
 * La aplicacion de ejemplo: dos graficos (rectangulo y texto; elipse y polilinea), datos, codigo
 * periodico que mueve el rectangulo cada ciclo y una secuencia de dos etapas que cambia el color
 * de la elipse cada medio segundo. La escribe la construccion en la ruta del argumento.
 */
public class Ejemplo {
	public static byte[] datos() throws IOException {
		Escritor e = new Escritor();
		e.aplicacion(0, 0, 1, new int[0], b(82, 16, 0, 3, 86, 5),
				b(82, 16, 0, 0, 82, 16, 0, 1, 85, 23, 0, 0, 0, 0, 0, 2, 86, 4, 0, 0, 0, 14));
		e.datos(true, 200, 0, 20, 50, 255000000, 255).textos().textos();
		e.ent(1).secuencia(b(-1, 0, -2, -1, 1, -2, -7, 0), new int[] {0, 1},
				new byte[][] {b(82, 16, 0, 5, 86, 4, 1, 0, 0, 3), b(82, 16, 0, 6, 86, 4, 1, 0, 0, 3)},
				new byte[][] {b(82, 31, 82, 16, 0, 4, 84, 15, 86, 33), b(82, 31, 82, 16, 0, 4, 84, 15, 86, 33)}, true);
		e.ent(0).ent(2);
		e.grafico("caja", 1, 0, 0, 2);
		e.rect(1, "rectangulo", 20, 20, 100, 60, 0, 0, 0, 0, 128, 0, 0, 0, 0);
		e.texto(10, "rotulo", 20, 120, "Lorravio", false, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		e.grafico("figuras", 1, 0, 0, 2);
		e.rect(3, "elipse", 300, 20, 80, 80, 0, 0, 0, 255, 0, 0, 0, 0, 0);
		e.polilinea(7, "linea", new int[] {0, 0, 255}, new int[] {0, 0, 0}, 300, 150, 350, 200, 400, 150);
		return e.fin(400, 300).bytes();
	}

	public static void main(String[] a) throws IOException {
		File f = new File(a[0]);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), datos());
	}
}
