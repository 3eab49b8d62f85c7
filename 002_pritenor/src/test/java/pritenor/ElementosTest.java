/*
 * Tests graphic elements: properties the program sets and reads, subroutines, and an editable text
 * box. Each test opens one program, changes slots of pm.datos or the mouse state of progpan, and
 * runs cycles or paints. Mouse handlers are called directly on the event thread through pulsa
 * rather than through real input. Painting between a press and the next cycle matters, because the
 * pointer-over state checked later is compared only after a paint.
 */
package pritenor;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Escritor;
import lorravio.Programas;

/** Elementos graficos: propiedades que pone y lee el programa por ProgCom, subrutinas, caja de texto. */
public class ElementosTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	/**
	 * Every test writes e.apl into its own temporary folder and keeps the frame in pm for closing.
	 */
	ProgMarco abre(Escritor e) throws Exception { return pm = Apertura.abre(new File(tmp.getRoot(), "e.apl"), e); }

	ProgGrafico gra() { return (ProgGrafico) pm.componentes.elementAt(0); }

	/**
	 * Builds a left-button event at x,y on the panel; any id other than MOUSE_PRESSED is delivered
	 * to the release handler.
	 */
	void pulsa(int id, int x, int y) throws Exception {
		Apertura.enEdt(() -> {
			MouseEvent m = new MouseEvent(pm.progpan, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false);
			if (id == MouseEvent.MOUSE_PRESSED) pm.progpan.this_mousePressed(m);
			else pm.progpan.this_mouseReleased(m);
		});
	}

	@Test public void unaConsultaSinSalidaNoDescuadraLaPila() throws Exception {
		abre(Programas.consultaSinSalida());
		assertEquals(5, pm.datos.elementAt(1));
	}

	@Test public void subrutinas() throws Exception {
		abre(Programas.subrutinas());
		pm.datos.setElementAt(true, 0);
		Apertura.ciclo(pm);
		// One cycle with slot 0 true leaves slots 0 to 2 as true, 1, false; writing 1 into slot 3
		// then turns slot 2 true.
		assertEquals(Arrays.asList(true, 1, false), pm.datos.subList(0, 3));
		pm.datos.setElementAt(1, 3);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(1, true), pm.datos.subList(1, 3));
	}

	@Test public void ponerYLeerPropiedades() throws Exception {
		abre(Programas.propiedades());
		// The program places a rectangle at index 0, a polyline at 1 and a text at 2; the casts
		// depend on that order.
		Rectangular rec = (Rectangular) gra().elementos.elementAt(0);
		Polilinea pol = (Polilinea) gra().elementos.elementAt(1);
		assertEquals(Arrays.asList(255, 0, 0), Arrays.asList(rec.color[3], rec.color[4], rec.color[5]));
		assertEquals(30f, rec.xRel, 0);
		assertEquals("hola", ((Texto) gra().elementos.elementAt(2)).texto);
		assertEquals(Arrays.asList(50f, 60f), Arrays.asList(pol.equis.elementAt(1), pol.yes.elementAt(1)));
		// A red pixel at 90,20 shows that the color set by the program reaches the drawing, not
		// only the field.
		assertEquals(0xff0000, Apertura.pinta(pm.progpan).getRGB(90, 20) & 0xffffff);
		assertEquals(Arrays.asList(255000000, "hola"), pm.datos.subList(9, 11));
		assertArrayEquals(new float[] {50, 60}, (float[]) pm.datos.elementAt(11), 0);
		assertEquals(Arrays.asList(0, "g", false, false), pm.datos.subList(12, 16));
		pm.datos.setElementAt(1, 7);
		pm.datos.setElementAt(false, 8);
		Apertura.ciclo(pm);
		assertEquals(1, pm.datos.elementAt(12));
		assertFalse(gra().dibujable);
		// The pointer is placed directly; the following paint and cycle are both needed before
		// slots 14 and 15 report it.
		pm.progpan.xraton = 60;
		pm.progpan.yraton = 20;
		pm.datos.setElementAt(0, 7);
		pm.datos.setElementAt(true, 8);
		Apertura.ciclo(pm);
		Apertura.pinta(pm.progpan);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(true, false), pm.datos.subList(14, 16));
		// A press at the same point, then a paint and a cycle, is what turns slot 15 true.
		pulsa(MouseEvent.MOUSE_PRESSED, 60, 20);
		Apertura.pinta(pm.progpan);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(true, true), pm.datos.subList(14, 16));
	}

	@Test public void cajaDeTextoEditable() throws Exception {
		abre(new Escritor().principal(b(), 1).grafico("g", 1, 0, 0, 1).texto(11, "t", 10, 30, "viejo", true, ROJO).fin(-100000, 0));
		Texto tex = (Texto) gra().elementos.elementAt(0);
		// Each pass presses, paints and releases to open dametex. Aceptar keeps the typed text and
		// Cancelar drops it, so the text ends as "nuevo Aceptar".
		for (String boton : new String[] {"Aceptar", "Cancelar"}) {
			pulsa(MouseEvent.MOUSE_PRESSED, 20, 25);
			Apertura.pinta(pm.progpan);
			pulsa(MouseEvent.MOUSE_RELEASED, 20, 25);
			ProgDameTexto d = pm.progpan.dametex;
			assertTrue(d.isVisible());
			d.jTextField1.setText("nuevo " + boton);
			Apertura.enEdt(() -> (boton.equals("Aceptar") ? d.jButton1 : d.jButton2).doClick());
			assertFalse(d.isVisible());
		}
		assertEquals("nuevo Aceptar", tex.texto);
		assertFalse(tex.datoAceptado);
	}
}
