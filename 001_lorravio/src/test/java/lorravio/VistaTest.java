/*
 * Starts the vista program in a temporary folder and checks the cursor, view offset, scale and
 * partial-repaint region it sets before any painting; it then paints, samples pixel colours,
 * changes data 7 and 8, runs one cycle and samples again.
 */
package lorravio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Cursor (86/8), desplazamiento y escala (86/13-15), repintado parcial (86/9-12) y fondo (86/26). */
public class VistaTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	/**
	 * Closes the started program after each test, even when an assertion failed, and skips this
	 * when arranca never returned.
	 */
	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	@Test public void cursorVistaRepintadoYFondo() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.vista());
		// 12 is Cursor.HAND_CURSOR.
		assertEquals(12, ini.getCursor().getType());
		assertEquals(Arrays.asList(50f, 50f, 2f), Arrays.asList(ini.comun.dx, ini.comun.dy, ini.comun.escala));
		assertFalse(ini.eje.pintaTodo);
		assertEquals(Arrays.asList(5, 6, 70, 80), Arrays.asList(ini.eje.xPinta, ini.eje.yPinta, ini.eje.ancho, ini.eje.alto));
		BufferedImage bi = Anfitrion.pinta(ini);
		// The alpha byte is masked off, so only RGB is compared.
		assertEquals(0xff0000, bi.getRGB(90, 90) & 0xffffff);
		assertEquals(0x646464, bi.getRGB(20, 20) & 0xffffff);
		ini.datos.setElementAt(true, 7);
		ini.datos.setElementAt(30f, 8);
		// The new data values are applied by a cycle, and the next paint shows the result.
		Anfitrion.ciclo(ini);
		bi = Anfitrion.pinta(ini);
		assertEquals(0xff0000, bi.getRGB(150, 90) & 0xffffff);
		assertEquals(0xff0000, bi.getRGB(90, 90) & 0xffffff);
	}
}
