/*
 * Tests printing and page setup by running the program's cycle with Dialogos.conDialogos, then
 * calling the panel's print directly onto an image. The printed image shows a white margin and the
 * red drawing, and there is exactly one page. A second order leaves progpan in configurando mode,
 * and painting then shows the paper border.
 */
package pritenor;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Dialogos;
import lorravio.Programas;

/** Imprimir (86/16) y configurar la pagina (86/34). */
public class ImpresionTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	@Test public void imprimeLaPaginaYMuestraElPapel() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "i.apl"), Programas.impresion());
		pm.datos.setElementAt(true, 0);
		// conDialogos is used instead of Apertura.ciclo because this cycle opens dialogs that must
		// be answered.
		Dialogos.conDialogos(() -> { pm.cicloAcabado = false; pm.eje.nuevoCiclo(); });
		BufferedImage papel = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		int[] r = new int[2];
		// Page 0 and page 1 are printed onto the same 600 by 850 image.
		Dialogos.enEdt(() -> { try { r[0] = pm.progpan.print(papel.getGraphics(), new PageFormat(), 0); r[1] = pm.progpan.print(papel.getGraphics(), new PageFormat(), 1); } catch (Exception e) {} });
		assertEquals(Arrays.asList(Printable.PAGE_EXISTS, Printable.NO_SUCH_PAGE), Arrays.asList(r[0], r[1]));
		// At 50,50 the paper is white and at 120,120 it is red, so the drawing is placed away from
		// the corner.
		assertEquals(0xffffff, papel.getRGB(50, 50) & 0xffffff);
		assertEquals(0xff0000, papel.getRGB(120, 120) & 0xffffff);
		pm.datos.setElementAt(true, 1);
		Dialogos.conDialogos(() -> { pm.cicloAcabado = false; pm.eje.nuevoCiclo(); });
		assertTrue(pm.progpan.configurando);
		BufferedImage bi = Apertura.pinta(pm.progpan);
		// Column 0 at row 300 is black and column 1 is white: a one-pixel border drawn while
		// configuring.
		assertEquals(0x000000, bi.getRGB(0, 300) & 0xffffff);
		assertEquals(0xffffff, bi.getRGB(1, 300) & 0xffffff);
	}
}
