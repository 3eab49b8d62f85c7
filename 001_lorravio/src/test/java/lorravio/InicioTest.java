/*
 * Checks how the applet starts. Tests load an application from a folder, or set up a file that is
 * missing or cut short, or load a second application from a running one. They wait with bounded
 * polls on cargador, mensaje and cicloAcabado, and close the applet through Anfitrion.cierra at
 * the end of each test.
 */
package lorravio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Arranque del applet: cargar y mostrar la aplicacion, y el aviso de carga fallida. */
public class InicioTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void cargaYMuestraElEjemplo() throws Exception {
		File f = new File(tmp.getRoot(), "demo/demo.txt");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Ejemplo.datos());
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), "demo", true);
		// The timer is stopped and the running cycle awaited so that the rectangle, which moves
		// every cycle, holds still while it is read.
		ini.stop();
		Anfitrion.espera(() -> ini.cicloAcabado, 2000);
		assertEquals(2, ini.componentes.size());
		assertEquals(7, ini.datos.size());
		assertEquals(Integer.valueOf(200), ini.datos.elementAt(1));
		Grafico caja = (Grafico) ini.componentes.elementAt(0);
		assertEquals("caja", caja.nombre);
		// The rectangle is written at x 20 and xRel is its offset, so x + 10 at y 50 falls inside
		// it; its fill 0, 128, 0 paints 0x008000.
		int x = 20 + (int) ((Rectangular) caja.elementos.elementAt(0)).xRel;
		BufferedImage bi = Anfitrion.pinta(ini);
		assertEquals(0x008000, bi.getRGB(x + 10, 50) & 0xffffff);
		Anfitrion.cierra(ini);
	}

	@Test public void trasLaCargaSePideDibujarLaAplicacion() throws Exception {
		// anota si la carga seguia en curso en cada peticion de repintado; sin temporizador ni entradas
		boolean[] cargando = {true};
		// This subclass records, at each repaint request, whether the loader was still set.
		Inicio ini = new Inicio() {
			public void repaint(long t, int x, int y, int w, int h) { cargando[0] = cargador != null; super.repaint(t, x, y, w, h); }
		};
		Programas.impresion().guarda(new File(tmp.getRoot(), "app/app.txt"));
		Anfitrion.arranca(ini, tmp.getRoot(), "app", true);
		// The poll ends only once a repaint is requested after loading has finished.
		Anfitrion.espera(() -> !cargando[0], 2000);
		Anfitrion.cierra(ini);
	}

	@Test public void cargaFallidaSeAvisaYSeReintenta() throws Exception {
		// There is no file under nada, and the test does not wait for loading.
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), "nada", false);
		// arrastrar el raton mientras no hay aplicacion no empieza ningun ciclo
		ini.this_mouseDragged(new java.awt.event.MouseEvent(ini, java.awt.event.MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 0, false));
		assertTrue(ini.cicloAcabado);
		Anfitrion.espera(() -> ini.mensaje.startsWith("No encontrado"), 5000);
		assertTrue(ini.mensaje.endsWith("nada/nada.txt"));
		// The loader thread stays alive after the warning, which lets it retry.
		assertNotNull(ini.cargador);
		assertTrue(ini.cargador.isAlive());
		Anfitrion.cierra(ini);
	}

	@Test public void archivoCortadoEnUnGraficoSeAvisa() throws Exception {
		File f = new File(tmp.getRoot(), "corta/corta.txt");
		f.getParentFile().mkdirs();
		byte[] b = Programas.propiedades().bytes();
		// sin el tamano de pantalla (4 bytes) ni los dos ultimos booleanos del texto
		Files.write(f.toPath(), Arrays.copyOf(b, b.length - 6));
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), "corta", false);
		Anfitrion.espera(() -> ini.mensaje.equals("Error leyendo datos de un componente gr\u00e1fico."), 5000);
		// A failed load leaves no executor.
		assertNull(ini.eje);
		Anfitrion.cierra(ini);
	}

	@Test public void cargaOtraAplicacionTrasMoverElRaton() throws Exception {
		Programas.otroPrograma("cargada", "").guarda(new File(tmp.getRoot(), "otra/otra.txt"));
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), Programas.otroPrograma("otra", ""));
		Anfitrion.pinta(ini); // el primer dibujo arranca el bucle del paso 0, antes de poner la grabadora
		SonidoTest.Grabadora g = new SonidoTest.Grabadora();
		((Sonido) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(1)).clip = g;
		ini.datos.setElementAt(true, 1);
		Anfitrion.ciclo(ini);
		assertTrue(ini.todoNuevo);
		// The mouse move is what starts the load: the sound plays first, then the loader runs
		// until it clears cargador.
		Anfitrion.enEdt(() -> ini.this_mouseMoved(new java.awt.event.MouseEvent(ini, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false)));
		assertEquals("s", g.hecho);
		Anfitrion.espera(() -> ini.cargador == null, 10000);
		assertTrue(ini.rutaaplicacion.endsWith("/otra/otra.txt"));
		assertEquals("cargada", ini.datos.elementAt(0));
		Anfitrion.cierra(ini);
	}

	@Test public void abreUnaPaginaWebBajoLaBaseDeCodigo() throws Exception {
		// The page path is relative to the code base.
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), Programas.otroPrograma("", "./doc/pagina.html"));
		ini.datos.setElementAt(true, 3);
		Anfitrion.ciclo(ini);
		// Two cycles run before the document list is checked.
		Anfitrion.ciclo(ini);
		// Showing the page resolves the path against the base folder and records it in documentos.
		assertEquals(Arrays.asList(new java.net.URL(tmp.getRoot().toURI().toURL() + "doc/pagina.html")),
				((Anfitrion) ini.getAppletContext()).documentos);
		Anfitrion.cierra(ini);
	}
}
