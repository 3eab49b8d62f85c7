/*
 * Tests for embedded pages, with and without their own canvas, and for pages shown in their own
 * window. The tests check where a page draws, how it follows moves and scrolling, where it takes
 * the mouse and typed text from, and how it opens and closes its window and dialogs. Each test
 * builds a program with Escritor, starts it in a temporary folder with Anfitrion.arranca, and runs
 * cycles through Anfitrion.ciclo or through a page's eje.nuevoCiclo on the event thread. It then
 * checks pixels from Anfitrion.pinta or the state fields. The shared ini field lets cierra release
 * whatever the test started.
 */
package lorravio;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Paginas: incrustadas (con o sin lienzo propio) y en ventana propia. */
public class PaginaTest {
	/**
	 * Each test gets a fresh root directory to pass to Anfitrion.arranca, and JUnit deletes it
	 * afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by each test, directly or through abreVentana; if arranca throws before the assignment,
	 * it stays null and cierra does nothing.
	 */
	Inicio ini;

	@After public void cierra() {
		if (ini == null) return;
		// Only the top-level components are scanned; each page among them that holds a window has
		// that window disposed before the program is closed.
		for (int i = 0; i < ini.componentes.size(); i++)
			if (ini.componentes.elementAt(i) instanceof Pagina && ((Pagina) ini.componentes.elementAt(i)).ventana != null)
				((Pagina) ini.componentes.elementAt(i)).ventana.dispose();
		Anfitrion.cierra(ini);
	}

	/**
	 * Drops the alpha byte so that colours compare as 0xRRGGBB; for example, opaque red 0xffff0000
	 * gives 0xff0000.
	 */
	static int rgb(BufferedImage bi, int x, int y) { return bi.getRGB(x, y) & 0xffffff; }

	/**
	 * Casts the i-th top-level component, so it throws ClassCastException if that component is not
	 * a Pagina.
	 */
	Pagina pag(int i) { return (Pagina) ini.componentes.elementAt(i); }

	@Test public void paginaMovidaNoDesplazaLoQueSeDibujaDespues() throws Exception {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 1), 2, 50f);
		e.paginaGrafico(false, 0, b(), 1).rect(1, "r", 0, 0, 20, 20, ROJO).fin(-100000, 0);
		e.grafico("hermano", 1, 0, 0, 1).rect(1, "v", 100, 100, 40, 40, VERDE).fin(-100000, 0);
		ini = Anfitrion.arranca(tmp.getRoot(), e);
		BufferedImage bi = Anfitrion.pinta(ini);
		// The page's red 20-wide square at x 0 is found at x 55, so the page was shifted right;
		// the green sibling graphic at 100..140 is still read at 120, which shows that its drawing
		// was not shifted with the page.
		assertEquals(0xff0000, rgb(bi, 55, 5));
		assertEquals(0x00ff00, rgb(bi, 120, 120));
	}

	@Test public void lasPolilineasDeUnaPaginaSiguenSuMovimientoYSuDesplazamiento() throws Exception {
		// la principal mueve la pagina con su dato 0 y se desplaza con el 1; la pagina se desplaza con su dato 0
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 1, 82, 16, 0, 1, 86, 13), 1, 0f, 0f);
		e.paginaGrafico(false, 0, b(82, 16, 0, 0, 86, 13), 1, 0f)
				.polilinea(7, "l", new int[] {0, 0, 255}, new int[] {0, 0, 0}, 0, 10, 40, 10).fin(-100000, 0);
		e.fin(-100000, 0);
		ini = Anfitrion.arranca(tmp.getRoot(), e);
		assertEquals(0x0000ff, rgb(Anfitrion.pinta(ini), 20, 10));
		// Moving the page by 100 takes the line point read at x 20 to x 120.
		ini.datos.setElementAt(100f, 0);
		Anfitrion.ciclo(ini);
		assertEquals(0x0000ff, rgb(Anfitrion.pinta(ini), 120, 10));
		// The page's own scroll of 200 adds to the move: 120 + 200 = 320.
		pag(0).datos.setElementAt(200f, 0);
		// The page's cycle runs on the event thread, not through Anfitrion.ciclo, which is used
		// for the main program.
		Anfitrion.enEdt(() -> pag(0).eje.nuevoCiclo());
		assertEquals(0x0000ff, rgb(Anfitrion.pinta(ini), 320, 10));
		// The main program's scroll of 50 shifts the page again: 320 + 50 = 370.
		ini.datos.setElementAt(50f, 1);
		Anfitrion.ciclo(ini);
		assertEquals(0x0000ff, rgb(Anfitrion.pinta(ini), 370, 10));
	}

	@Test public void elRatonSobreUnaPaginaConLienzoSeTomaDondeSeDibuja() throws Exception {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 1), 1, 100f);
		e.paginaGrafico(false, 1, b(), 1).rect(1, "r", 10, 10, 30, 30, ROJO).fin(200, 100);
		ini = Anfitrion.arranca(tmp.getRoot(), e.fin(-100000, 0));
		// The mouse is placed in the main program's coordinates at (120, 20); the page is offset
		// by 100, so that point falls inside the page's rectangle at 10..40, as the red pixel
		// confirms.
		ini.comun.xraton = 120;
		ini.comun.yraton = 20;
		BufferedImage bi = Anfitrion.pinta(ini);
		assertEquals(0xff0000, rgb(bi, 120, 20));
		assertTrue(((Rectangular) ((Grafico) pag(0).componentes.elementAt(0)).elementos.elementAt(0)).ratonEncima);
	}

	/** Principal que abre en ventana la pagina 0 (86/25 0 0). */
	Pagina abreVentana(Escritor pag) throws Exception {
		// Assumes the window page is top-level component 0, and waits, with a limit of 2000, until
		// its window exists.
		ini = Anfitrion.arranca(tmp.getRoot(), pag.fin(-100000, 0));
		Anfitrion.espera(() -> pag(0).ventana != null, 2000);
		return pag(0);
	}

	@Test public void laVentanaDePaginaDibujaTodoSuTamano() throws Exception {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		Pagina p = abreVentana(e.paginaGrafico(true, 0, b(), 1).rect(1, "r", 700, 550, 50, 30, ROJO).fin(800, 600));
		BufferedImage bi = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Anfitrion.enEdt(() -> p.ventana.progpan.paintComponent(bi.getGraphics()));
		// The rectangle spans 700..750 by 550..580, so a red pixel at (720, 560) shows that the
		// bottom-right corner of the 800 x 600 page is painted.
		assertEquals(0xff0000, rgb(bi, 720, 560));
	}

	@Test public void elTextoPedidoEnUnaVentanaDePaginaLlega() throws Exception {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		Pagina p = abreVentana(e.paginaGrafico(true, 0, b(), 1).texto(11, "t", 10, 30, "viejo", true, ROJO).fin(400, 300));
		ProgPanel pp = p.ventana.progpan;
		Texto tex = (Texto) ((Grafico) p.componentes.elementAt(0)).elementos.elementAt(0);
		// Pressing at (20, 25) lands near the editable text at (10, 30); the panel is painted
		// after the press, and only then is the input box checked to be visible.
		Anfitrion.enEdt(() -> pp.this_mousePressed(new MouseEvent(pp, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 25, 1, false)));
		Anfitrion.enEdt(() -> pp.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
		assertTrue(pp.dc.dametex.isVisible());
		Anfitrion.enEdt(() -> pp.this_mouseReleased(new MouseEvent(pp, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 25, 1, false)));
		pp.dc.dametex.textField1.setText("nuevo");
		// Pressing the dialog's button with a null event stores the new text, marks it accepted
		// and hides the box.
		Anfitrion.enEdt(() -> pp.dc.dametex.button1_actionPerformed(null));
		assertEquals("nuevo", tex.texto);
		assertTrue(tex.datoAceptado);
		assertFalse(pp.dc.dametex.isVisible());
	}

	@Test public void unaPaginaDentroDeUnaVentanaDePaginaTomaElRatonYLosTextosDeLaVentana() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.paginaEnVentanaConPagina());
		Anfitrion.espera(() -> pag(0).ventana != null, 2000);
		Pagina p = pag(0);
		ProgPanel pp = p.ventana.progpan;
		Grafico g = (Grafico) ((Pagina) p.componentes.elementAt(0)).componentes.elementAt(0);
		// The main program's mouse is put far away at x 500 while the window's own panel has it at
		// (20, 20); ratonEncima on the nested page's rectangle therefore shows that the window's
		// coordinates were used.
		ini.comun.xraton = 500;
		pp.dc.xraton = 20;
		pp.dc.yraton = 20;
		Anfitrion.enEdt(() -> pp.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
		assertTrue(((Rectangular) g.elementos.elementAt(0)).ratonEncima);
		// (20, 75) lies on the nested page's editable text at (10, 80), and the reply typed into
		// the window's text box must reach it.
		Anfitrion.enEdt(() -> pp.this_mousePressed(new MouseEvent(pp, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 75, 1, false)));
		Anfitrion.enEdt(() -> pp.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
		Anfitrion.enEdt(() -> pp.this_mouseReleased(new MouseEvent(pp, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 75, 1, false)));
		pp.dc.dametex.textField1.setText("nuevo");
		Anfitrion.enEdt(() -> pp.dc.dametex.button1_actionPerformed(null));
		assertEquals("nuevo", ((Texto) g.elementos.elementAt(1)).texto);
	}

	@Test public void configurarEnUnaVentanaDePaginaSeRearma() throws Exception {
		// la pagina abre la configuracion de pagina con su dato 0 (86/34); el dialogo se cierra
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		Pagina p = abreVentana(e.paginaGrafico(true, 0, b(82, 16, 0, 0, 86, 34), 0, false).fin(400, 300));
		p.datos.setElementAt(true, 0);
		// The cycle runs from a separate thread, because the modal configuration dialog it opens
		// blocks the event-thread call until Dialogos.cierraModal closes it; any exception in that
		// thread is dropped.
		Thread t = new Thread(() -> { try { Anfitrion.enEdt(() -> p.eje.nuevoCiclo()); } catch (Exception x) {} });
		t.start();
		Dialogos.cierraModal();
		// Waits at most 5000 ms for the blocked cycle to return before checking the flag.
		t.join(5000);
		assertTrue(p.ventana.progpan.dc.configurando);
		// Clearing datum 0 and running another cycle resets configurando.
		p.datos.setElementAt(false, 0);
		Anfitrion.enEdt(() -> p.eje.nuevoCiclo());
		assertFalse(p.ventana.progpan.dc.configurando);
	}

	@Test public void unaPaginaConMenos4HaciaSuUltimaEtapaSeCarga() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.paginaMenos4());
		Secuencia s = (Secuencia) pag(0).secuencias.elementAt(0);
		// Compares the page sequence's loaded code list with the exact bytes expected for
		// Programas.paginaMenos4.
		assertEquals(Arrays.asList((byte) -1, (byte) 0, (byte) 0, (byte) -2, (byte) 0, (byte) 0, (byte) 1,
				(byte) -1, (byte) 1, (byte) 1, (byte) -2, (byte) 1, (byte) 0, (byte) 0), s.codig);
	}

	@Test public void paginaIncrustadaEntradasSalidasYTamanoDeSuLienzo() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.paginas());
		// Datum 1 makes the main program run the page; the page doubles its input of 21 into 42,
		// which is copied back to datum 2.
		ini.datos.setElementAt(true, 1);
		Anfitrion.ciclo(ini);
		assertEquals(42, ini.datos.elementAt(2));
		// The page's periodic code resized its canvas from 200 x 100 to 300 x 120.
		assertEquals(Arrays.asList(300, 120), Arrays.asList(pag(0).con2D.offI.getWidth(null), pag(0).con2D.offI.getHeight(null)));
		assertEquals(0xff0000, rgb(Anfitrion.pinta(ini), 20, 20));
	}

	@Test public void laPaginaCierraSuVentana() throws Exception {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		Pagina p = abreVentana(e.paginaGrafico(true, 0, b(82, 16, 0, 0, 86, 21), 0, false).fin(400, 300));
		ProgMarco v = p.ventana;
		assertTrue(v.isVisible());
		p.datos.setElementAt(true, 0);
		// Setting datum 0 makes the page close its window; afterwards the page's reference is null
		// and the frame is no longer displayable.
		Anfitrion.enEdt(() -> p.eje.nuevoCiclo());
		assertNull(p.ventana);
		assertFalse(v.isDisplayable());
	}
}
