/*
 * Checks that an image element loads a file by name and by choosing it in the file dialog. A red
 * PNG and a blue 30 by 10 GIF are written first. Setting slot 1 and running a cycle loads the red
 * one, seen in a painted pixel. Setting slot 2 opens the modal dialog, where Apertura.elige picks
 * the GIF.
 */
package pritenor;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.DibujoTest;
import lorravio.Programas;

/** Imagenes: cargar por nombre (12/30 + 12/44) y elegir el archivo en el dialogo (12/50). */
public class ImagenTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	ProgImag img() { return (ProgImag) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(0); }

	@Test public void cargarPorNombreYElegirEnElDialogo() throws Exception {
		DibujoTest.imagenRoja(new File(tmp.getRoot(), "img.png"));
		BufferedImage azul = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
		// Solid blue and 30 pixels wide, so a width of 30 afterwards can only come from this GIF.
		for (int x = 0; x < 30; x++) for (int y = 0; y < 10; y++) azul.setRGB(x, y, 0x0000ff);
		File gif = new File(tmp.getRoot(), "azul.gif");
		ImageIO.write(azul, "gif", gif);
		pm = Apertura.abre(new File(tmp.getRoot(), "i.apl"), Programas.imagenes());
		assertNull(img().imagen);
		pm.datos.setElementAt(true, 1);
		Apertura.ciclo(pm);
		assertEquals(0xff0000, Apertura.pinta(pm.progpan).getRGB(20, 20) & 0xffffff);
		pm.datos.setElementAt(true, 2);
		CargaArchivos c = Apertura.cicloConDialogo(pm);
		Apertura.elige(c, gif, null);
		// A non-null panel1.imag shows that the dialog previewed the chosen file.
		assertNotNull(c.panel1.imag);
		// The cycle ends only after the dialog closes; waiting for it keeps rutaImg from being
		// read too early.
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		assertEquals(gif.getPath(), img().rutaImg);
		assertEquals(30f, img().ancho, 0);
	}
}
