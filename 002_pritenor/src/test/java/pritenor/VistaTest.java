/*
 * One test opens the vista program and runs a single cycle. It then checks the panel's cursor, its
 * view offsets and scale, the partial repaint rectangle, the preferred size and sampled pixel
 * colours. Finally it changes entries 7 and 8 and checks that red appears at a second point.
 */
package pritenor;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Programas;

/** Cursor (86/8), vista (86/13-15), repintado parcial (86/9-12), tamano de la ventana (86/6-7) y fondo (86/26). */
public class VistaTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	@Test public void cursorVistaRepintadoVentanaYFondo() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "v.apl"), Programas.vista());
		Apertura.ciclo(pm); // el primer ciclo efectivo cambia el tamano (86/6-7) y con el la zona a pintar
		// 12 is java.awt.Cursor.HAND_CURSOR.
		assertEquals(12, pm.progpan.getCursor().getType());
		assertEquals(Arrays.asList(50f, 50f, 2f), Arrays.asList(pm.progpan.dx, pm.progpan.dy, pm.progpan.escala));
		assertFalse(pm.eje.pintaTodo);
		assertEquals(Arrays.asList(5, 6, 70, 80), Arrays.asList(pm.eje.xPinta, pm.eje.yPinta, pm.eje.ancho, pm.eje.alto));
		assertEquals(new Dimension(500, 400), pm.progpan.getPreferredSize());
		BufferedImage bi = Apertura.pinta(pm.progpan);
		// Masking with 0xffffff drops the alpha byte, so only the RGB value is compared.
		assertEquals(0xff0000, bi.getRGB(90, 90) & 0xffffff);
		assertEquals(0x646464, bi.getRGB(20, 20) & 0xffffff);
		pm.datos.setElementAt(true, 7);
		pm.datos.setElementAt(30f, 8);
		Apertura.ciclo(pm);
		bi = Apertura.pinta(pm.progpan);
		// After entries 7 and 8 change, red must also appear at x 150 while staying at x 90.
		assertEquals(0xff0000, bi.getRGB(150, 90) & 0xffffff);
		assertEquals(0xff0000, bi.getRGB(90, 90) & 0xffffff);
	}
}
