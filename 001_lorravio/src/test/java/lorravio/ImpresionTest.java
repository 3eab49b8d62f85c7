/*
 * Runs a program whose cycles open the print dialog and the page setup dialog.
 * Dialogos.conDialogos closes these modal windows, then the test prints pages 0 and 1 into an
 * image and paints the applet.
 */
package lorravio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Imprimir (86/16) y configurar la pagina (86/34) desde el applet. */
public class ImpresionTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	@Test public void imprimeLaPaginaYMuestraElPapel() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.impresion());
		ini.datos.setElementAt(true, 0);
		// The cycle runs on the event thread, started from another thread, so the blocking modal
		// dialog can be disposed from here.
		Dialogos.conDialogos(() -> { ini.cicloAcabado = false; ini.eje.nuevoCiclo(); });
		assertTrue(ini.comun.imprimiendo);
		BufferedImage papel = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		int[] r = new int[2];
		Dialogos.enEdt(() -> { try { r[0] = ini.print(papel.getGraphics(), new PageFormat(), 0); r[1] = ini.print(papel.getGraphics(), new PageFormat(), 1); } catch (Exception e) {} });
		// Only page 0 exists: page 1 returns NO_SUCH_PAGE.
		assertEquals(Arrays.asList(Printable.PAGE_EXISTS, Printable.NO_SUCH_PAGE), Arrays.asList(r[0], r[1]));
		// The paper stays white at (50, 50) and shows the red element at (120, 120).
		assertEquals(0xffffff, papel.getRGB(50, 50) & 0xffffff);
		assertEquals(0xff0000, papel.getRGB(120, 120) & 0xffffff);
		ini.datos.setElementAt(true, 1);
		Dialogos.conDialogos(() -> { ini.cicloAcabado = false; ini.eje.nuevoCiclo(); });
		assertTrue(ini.comun.configurando);
		BufferedImage bi = Anfitrion.pinta(ini);
		// After page setup, the painted applet has a black column 0 and a white column 1 at row
		// 300.
		assertEquals(0x000000, bi.getRGB(0, 300) & 0xffffff);
		assertEquals(0xffffff, bi.getRGB(1, 300) & 0xffffff);
	}
}
