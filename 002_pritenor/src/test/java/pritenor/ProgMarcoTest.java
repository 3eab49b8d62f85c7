/*
 * Tests starting pritenor. The sample program is opened, shown and run, and its timer is stopped
 * so that single cycles can be counted. Missing or bad files each raise a Dialogo2 whose text is
 * read. A program can open another program that leaves the list when closed, and a program can
 * quit itself. Frames built with an origin list close without ending the JVM.
 */
package pritenor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Ejemplo;
import lorravio.Programas;

/** Arranque de pritenor: abrir y mostrar el ejemplo, y el aviso de archivo no encontrado. */
public class ProgMarcoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void abreMuestraYEjecutaElEjemplo() throws Exception {
		ProgMarco pm = Apertura.abre(new File(tmp.getRoot(), "demo.apl"), Ejemplo.datos());
		// 86/5 en el codigo inicial: el temporizador arranca con la ventana; se para para contar ciclos
		Apertura.espera(() -> pm.timer != null, 5000);
		Thread t = pm.timer;
		pm.ciclosSeg = 0; // que otra activacion de la ventana no lo arranque de nuevo
		pm.timer = null;
		t.join(2000);
		// The sample has 2 components, and slot 1 holds 200 after opening.
		assertEquals(2, pm.componentes.size());
		assertEquals(Integer.valueOf(200), pm.datos.elementAt(1));
		Rectangular rec = (Rectangular) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(0);
		// The rectangle starts at 20 plus xRel, so 10 pixels to its right at y 50 must be green.
		int x = 20 + (int) rec.xRel;
		assertEquals(0x008000, Apertura.pinta(pm.progpan).getRGB(x + 10, 50) & 0xffffff);
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		float antes = rec.xRel;
		Apertura.ciclo(pm);
		// A single cycle moves the rectangle by exactly 1.
		assertEquals(antes + 1, rec.xRel, 0);
		Apertura.cierra(pm);
	}

	/** Abre la ruta, espera el dialogo de error y devuelve su texto. */
	String error(String ruta) throws Exception {
		// An empty origin list is passed, and cargaDatos runs on another thread because the error
		// dialog is modal.
		ProgMarco pm = new ProgMarco(ruta, new java.util.Vector(), null);
		new Thread(pm::cargaDatos).start();
		Dialogo2 d = (Dialogo2) Apertura.dialogo(Dialogo2.class);
		String texto = d.jLabel1.getText();
		d.jButton1.doClick();
		Apertura.cierra(pm);
		return texto;
	}

	@Test public void archivoQueFaltaOErroneoSeAvisa() throws Exception {
		File f = new File(tmp.getRoot(), "nada.apl");
		assertEquals("  Archivo " + f.getAbsolutePath() + " no encontrado", error(f.getAbsolutePath()));
		// A valid Escritor text with other content is enough to give the "not an application"
		// message.
		java.nio.file.Files.write(f.toPath(), new lorravio.Escritor().tex("Otra cosa").bytes());
		assertEquals("  El archivo " + f.getAbsolutePath() + " no es de aplicaci\u00f3n.", error(f.getAbsolutePath()));
		// sin el tamano de pantalla (4 bytes) ni los dos ultimos booleanos del texto
		byte[] b = Programas.propiedades().bytes();
		java.nio.file.Files.write(f.toPath(), java.util.Arrays.copyOf(b, b.length - 6));
		assertEquals("  Error leyendo datos de un componente grafico.", error(f.getAbsolutePath()));
	}

	@Test public void abreOtroProgramaQueAlCerrarseSaleDeLaLista() throws Exception {
		File dos = new File(tmp.getRoot(), "dos/dos.apl");
		// Each program folder gets an a.wav before the program that uses it opens.
		SonidoTest.wav(new File(tmp.getRoot(), "uno"), "a.wav");
		SonidoTest.wav(dos.getParentFile(), "a.wav");
		Programas.otroPrograma("", "").guarda(dos);
		ProgMarco pm = Apertura.abre(new File(tmp.getRoot(), "uno/uno.apl"), Programas.otroPrograma("dos", "").bytes());
		pm.datos.setElementAt(true, 1);
		Apertura.ciclo(pm);
		// After one cycle, programas names the child that was opened.
		assertEquals(java.util.Arrays.asList("dos"), pm.programas);
		ProgMarco[] v = new ProgMarco[1];
		Apertura.espera(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof ProgMarco && w != pm && w.isVisible()) v[0] = (ProgMarco) w;
			return v[0] != null;
		}, 5000);
		ProgMarco otro = v[0];
		assertEquals(dos.getAbsolutePath(), otro.rutaaplicacion);
		assertEquals("dos", otro.getTitle());
		// Sending WINDOW_CLOSING, as the close button would, removes the child from programas and
		// disposes it.
		Apertura.enEdt(() -> otro.dispatchEvent(new java.awt.event.WindowEvent(otro, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertTrue(pm.programas.isEmpty());
		assertFalse(otro.isDisplayable());
		Apertura.cierra(pm);
	}

	@Test public void elProgramaSale() throws Exception {
		File f = new File(tmp.getRoot(), "sal/sal.apl");
		ProgMarco pm = Apertura.abre(f, Programas.salida().bytes());
		// The name is added to the origin list so the test can check that quitting removes it.
		pm.progOrigen.addElement("sal");
		pm.datos.setElementAt(true, 0);
		Apertura.ciclo(pm);
		assertFalse(pm.isDisplayable());
		assertTrue(pm.progOrigen.isEmpty());
	}
}
