/*
 * Opens prepared drawing programs and paints the main panel into an image with Apertura.pinta, as
 * the user would see it. Each test then checks either pixels of that image or state that painting
 * leaves in the elements.
 */
package pritenor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Programas;

/** Lo que ve el usuario de cada clase de elemento, dibujado por Prog2D. */
public class DibujoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	@Test public void cadaClaseDeElemento() throws Exception {
		// The red image has to be on disk before the program loads, because element 12 is expected
		// to hold it, 40 pixels wide.
		lorravio.DibujoTest.imagenRoja(new File(tmp.getRoot(), "img.png"));
		pm = Apertura.abre(new File(tmp.getRoot(), "d.apl"), Programas.dibujos());
		assertNull(Programas.compruebaDibujos(Apertura.pinta(pm.progpan)));
		ProgImag captura = (ProgImag) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(12);
		assertEquals(40, captura.imagen.getWidth(null));
	}

	@Test public void unGrafico3DReferidoSinGiroNoGira() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "t.apl"), Programas.referencia3D());
		Apertura.pinta(pm.progpan);
		// gamma is read only after painting, since the test expects the referred 3D graphic to
		// keep it at 0.
		assertEquals(0f, ((ProgGrafico) pm.componentes.elementAt(1)).gamma, 0);
	}

	@Test public void unRecorteNegativoQuitaElRecorte() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "r.apl"), Programas.recorteNegativo());
		// The pixel at 45,45 is checked for red, the result the test name ties to a negative clip
		// removing the clip.
		assertEquals(0xff0000, Apertura.pinta(pm.progpan).getRGB(45, 45) & 0xffffff);
	}
}
