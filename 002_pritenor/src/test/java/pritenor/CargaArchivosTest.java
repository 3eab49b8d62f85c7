/*
 * Exercises CargaArchivos on its own, with no program behind it. One test shows the dialog modal
 * on another thread and selects the first entry twice, checking that ruta climbs one folder each
 * time from the working directory. The other builds it non-modal on a file and on a path below
 * that file, checking that the list then holds only "..." or starts with an error line, and that
 * nothing is returned.
 */
package pritenor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** El dialogo de archivos. */
public class CargaArchivosTest {
	@Test public void cadaPulsacionEnSubirVaUnaCarpetaArriba() throws Exception {
		// The third argument is true, so setVisible blocks; that is why it runs on a thread of its
		// own.
		CargaArchivos c = new CargaArchivos(null, "t", true, ".", false, "nulo", false);
		new Thread(() -> c.setVisible(true)).start();
		Apertura.espera(c::isVisible, 5000);
		File cwd = new File("").getAbsoluteFile();
		Apertura.enEdt(() -> { c.jList1.setSelectedIndex(0); c.jList1_mousePressed(null); });
		assertEquals(cwd.getParentFile(), c.ruta);
		Apertura.enEdt(() -> { c.jList1.setSelectedIndex(0); c.jList1_mousePressed(null); });
		assertEquals(cwd.getParentFile().getParentFile(), c.ruta);
		// jButton2 closes the dialog so that no modal window outlives the test.
		c.jButton2.doClick();
	}

	@Test public void unaRutaQueNoEsCarpetaNoSeLista() throws Exception {
		File f = new File("pom.xml").getAbsoluteFile();
		CargaArchivos c = new CargaArchivos(null, "t", false, f.getPath(), false, "nulo", false);
		assertArrayEquals(new String[] {"..."}, c.nombres);
		c.dispose();
		c = new CargaArchivos(null, "t", false, new File(f, "no").getPath(), false, "nulo", false);
		c.jList1.setSelectedIndex(1);
		c.jList1_mousePressed(null);
		assertNull(c.devuelve);
		assertEquals("RUTA NO ENCONTRADA:", c.nombres[0]);
		c.dispose();
	}
}
