/*
 * Paints small applications into images with Anfitrion.pinta and checks pixel colours or element
 * fields after drawing.
 */
package lorravio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Lo que ve el usuario de cada clase de elemento, dibujado por Con2D. */
public class DibujoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/** Una imagen roja de 20 x 20. */
	public static void imagenRoja(File f) throws Exception {
		// A solid red 20 by 20 PNG; parent folders are created so the file can sit under app.
		BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) bi.setRGB(x, y, 0xff0000);
		f.getParentFile().mkdirs();
		ImageIO.write(bi, "png", f);
	}

	@Test public void cadaClaseDeElemento() throws Exception {
		imagenRoja(new File(tmp.getRoot(), "app/img.png"));
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.dibujos());
		BufferedImage bi = Anfitrion.pinta(ini);
		// compruebaDibujos returns null when every pixel it checks matches, and otherwise returns
		// a message that fails the test.
		assertNull(Programas.compruebaDibujos(bi));
		Imag captura = (Imag) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(12);
		// Element 12 must hold an image 40 pixels wide, not the 20 pixels of the file written
		// above.
		assertEquals(40, captura.imagen.getWidth(null));
	}

	@Test public void unGrafico3DReferidoSinGiroNoGira() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.referencia3D());
		Anfitrion.pinta(ini);
		// Painting must leave gamma at 0 on the second component.
		assertEquals(0f, ((Grafico) ini.componentes.elementAt(1)).gamma, 0);
	}

	@Test public void unRecorteNegativoQuitaElRecorte() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.recorteNegativo());
		// Red at (45, 45) shows that the element is drawn there with no clip hiding it.
		assertEquals(0xff0000, Anfitrion.pinta(ini).getRGB(45, 45) & 0xffffff);
	}
}
