/*
 * Tests pages, both embedded in the main program and shown in their own window, by building
 * programs with Escritor or taking them from Programas. Most checks paint progpan and read single
 * pixels, which shows both the offset where a page is drawn and whether later drawing is shifted.
 * Windowed pages appear only after a while, so tests wait for ventana before using it. Cycles that
 * open modal dialogs run on another thread and are closed with Dialogos.cierraModal.
 */
package pritenor;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Dialogos;
import lorravio.Escritor;
import lorravio.Programas;

/** Paginas: incrustadas (con o sin lienzo propio) y en ventana propia, dibujadas por Prog2D. */
public class PaginaTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	/**
	 * Only the main program is closed here; callers close the page's own Escritor before passing
	 * e.
	 */
	ProgMarco abre(Escritor e) throws Exception { return pm = Apertura.abre(new File(tmp.getRoot(), "p.apl"), e.fin(-100000, 0)); }

	ProgPagina pag(int i) { return (ProgPagina) pm.componentes.elementAt(i); }

	/**
	 * The mask drops the alpha byte so that plain 0xRRGGBB values can be compared.
	 */
	static int rgb(BufferedImage bi, int x, int y) { return bi.getRGB(x, y) & 0xffffff; }

	@Test public void paginaMovidaNoDesplazaLoQueSeDibujaDespues() throws Exception {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 1), 2, 50f);
		e.paginaGrafico(false, 0, b(), 1).rect(1, "r", 0, 0, 20, 20, ROJO).fin(-100000, 0);
		e.grafico("hermano", 1, 0, 0, 1).rect(1, "v", 100, 100, 40, 40, VERDE);
		BufferedImage bi = Apertura.pinta(abre(e).progpan);
		// Red at x 55 is outside the rectangle's own 0 to 20, so the page is drawn shifted. Green
		// at 120,120 lies inside its unshifted 100 to 140 box.
		assertEquals(0xff0000, rgb(bi, 55, 5));
		assertEquals(0x00ff00, rgb(bi, 120, 120));
	}

	@Test public void lasPolilineasSiguenElDesplazamientoYElMovimiento() throws Exception {
		// la principal se desplaza (86/13) con su dato 0 y mueve la pagina con su dato 1
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 13, 82, 16, 0, 1, 86, 25, 1, 1), 2, 0f, 0f);
		e.grafico("g", 1, 0, 0, 1).polilinea(7, "l", new int[] {0, 0, 255}, new int[] {0, 0, 0}, 0, 10, 40, 10);
		e.paginaGrafico(false, 0, b(), 1).polilinea(7, "l", new int[] {255, 0, 0}, new int[] {0, 0, 0}, 0, 50, 40, 50).fin(-100000, 0);
		abre(e);
		// The blue line runs x 0 to 40 at y 10, so x 20 is on it before any shift.
		assertEquals(0x0000ff, rgb(Apertura.pinta(pm.progpan), 20, 10));
		pm.datos.setElementAt(100f, 0);
		Apertura.ciclo(pm);
		// With 100 in slot 0 the blue line moves by 100, so 20 becomes 120.
		assertEquals(0x0000ff, rgb(Apertura.pinta(pm.progpan), 120, 10));
		pm.datos.setElementAt(200f, 1);
		Apertura.ciclo(pm);
		// The red line gets both the 100 shift and the 200 move: 100 + 200 + 20 = 320.
		assertEquals(0xff0000, rgb(Apertura.pinta(pm.progpan), 320, 50));
	}

	@Test public void elRatonSobreUnaPaginaConLienzoSeTomaDondeSeDibuja() throws Exception {
		Escritor e = new Escritor().principal(b(82, 16, 0, 0, 86, 25, 0, 1), 1, 100f);
		e.paginaGrafico(false, 1, b(), 1).rect(1, "r", 10, 10, 30, 30, ROJO).fin(200, 100);
		abre(e);
		pm.progpan.xraton = 120;
		pm.progpan.yraton = 20;
		// The pointer at 120,20 less the page's 100 offset falls at 20,20, inside the rectangle's
		// 10 to 40 box.
		assertEquals(0xff0000, rgb(Apertura.pinta(pm.progpan), 120, 20));
		assertTrue(((Rectangular) ((ProgGrafico) pag(0).componentes.elementAt(0)).elementos.elementAt(0)).ratonEncima);
	}

	@Test public void configurarEnUnaVentanaDePaginaSeRearma() throws Exception {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		abre(e.paginaGrafico(true, 0, b(82, 16, 0, 0, 86, 34), 0, false).fin(400, 300));
		ProgPagina p = pag(0);
		// The page window is created later than abre returns, so it is polled for up to 2 seconds.
		Apertura.espera(() -> p.ventana != null, 2000);
		p.datos.setElementAt(true, 0);
		// This cycle opens a modal dialog, so it runs on another thread; cierraModal closes the
		// dialog and the join waits for the cycle.
		Thread t = new Thread(() -> { try { Apertura.enEdt(() -> p.ventana.eje.nuevoCiclo()); } catch (Exception x) {} });
		t.start();
		Dialogos.cierraModal();
		t.join(5000);
		assertTrue(p.ventana.progpan.configurando);
		// Once the input returns to false, one more cycle clears configurando.
		p.datos.setElementAt(false, 0);
		Apertura.enEdt(() -> p.ventana.eje.nuevoCiclo());
		assertFalse(p.ventana.progpan.configurando);
	}

	@Test public void unaPaginaDentroDeUnaVentanaDePaginaTomaElRatonYLosTextosDeLaVentana() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "p.apl"), Programas.paginaEnVentanaConPagina());
		Apertura.espera(() -> pag(0).ventana != null, 2000);
		ProgPanel pp = pag(0).ventana.progpan;
		ProgGrafico g = (ProgGrafico) ((ProgPagina) pag(0).componentes.elementAt(0)).componentes.elementAt(0);
		// The main pointer is moved away to x 500 so that only the window's pointer at 20,20 can
		// reach the inner page.
		pm.progpan.xraton = 500;
		pp.xraton = 20;
		pp.yraton = 20;
		Apertura.pinta(pp);
		assertTrue(((Rectangular) g.elementos.elementAt(0)).ratonEncima);
		// Press, paint and release at 20,75 open the window panel's dametex, and its Aceptar
		// button writes the text.
		Apertura.enEdt(() -> pp.this_mousePressed(new java.awt.event.MouseEvent(pp, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 20, 75, 1, false)));
		Apertura.pinta(pp);
		Apertura.enEdt(() -> pp.this_mouseReleased(new java.awt.event.MouseEvent(pp, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 20, 75, 1, false)));
		pp.dametex.jTextField1.setText("nuevo");
		Apertura.enEdt(() -> pp.dametex.jButton1.doClick());
		assertEquals("nuevo", ((Texto) g.elementos.elementAt(1)).texto);
	}

	@Test public void paginaIncrustadaEntradasSalidasYTamanoDeSuLienzo() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "p.apl"), Programas.paginas());
		pm.datos.setElementAt(true, 1);
		Apertura.ciclo(pm);
		assertEquals(42, pm.datos.elementAt(2));
		// The page's off-screen image measures 300 by 120.
		assertEquals(Arrays.asList(300, 120), Arrays.asList(pag(0).prog2D.offI.getWidth(null), pag(0).prog2D.offI.getHeight(null)));
		assertEquals(0xff0000, rgb(Apertura.pinta(pm.progpan), 20, 20));
	}

	@Test public void laPaginaCierraSuVentana() throws Exception {
		Escritor e = new Escritor().principal(b(82, 14, 86, 25, 0, 0), 1);
		abre(e.paginaGrafico(true, 0, b(82, 16, 0, 0, 86, 21), 0, false).fin(400, 300));
		ProgPagina p = pag(0);
		Apertura.espera(() -> p.ventana != null, 2000);
		ProgMarco v = p.ventana;
		assertTrue(v.isVisible());
		p.datos.setElementAt(true, 0);
		Apertura.enEdt(() -> v.eje.nuevoCiclo());
		// One cycle with the order both clears ventana and disposes the window.
		assertNull(p.ventana);
		assertFalse(v.isDisplayable());
	}

	@Test public void unaPaginaConMenos4HaciaSuUltimaEtapaSeCarga() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "p.apl"), Programas.paginaMenos4());
		ProgSecuencia s = (ProgSecuencia) pag(0).secuencias.elementAt(0);
		assertEquals(Arrays.asList((byte) -1, (byte) 0, (byte) 0, (byte) -2, (byte) 0, (byte) 0, (byte) 1,
				(byte) -1, (byte) 1, (byte) 1, (byte) -2, (byte) 1, (byte) 0, (byte) 0), s.codig);
	}
}
