/*
 * Checks graphic elements against programs from Programas. Each test starts an application,
 * changes entries of ini.datos or sends mouse events on the event thread, runs one cycle, and then
 * reads the element fields, the data entries or painted pixels. The text-box test opens the
 * DameTexto dialog twice and presses its accept and cancel buttons.
 */
package lorravio;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Elementos graficos: propiedades que pone y lee el programa, subrutinas, caja de texto. */
public class ElementosTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/**
	 * Component 0 of every program used here is a single Grafico.
	 */
	Grafico gra() { return (Grafico) ini.componentes.elementAt(0); }

	@Test public void subrutinas() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.subrutinas());
		ini.datos.setElementAt(true, 0);
		Anfitrion.ciclo(ini);
		// One cycle with entry 0 set leaves entries 0 to 2 as true, 1 and false.
		assertEquals(Arrays.asList(true, 1, false), ini.datos.subList(0, 3));
		ini.datos.setElementAt(1, 3);
		Anfitrion.ciclo(ini);
		assertEquals(Arrays.asList(1, true), ini.datos.subList(1, 3));
		ini.datos.setElementAt(2, 3);
		Anfitrion.ciclo(ini);
		// With entry 3 set to 2, entry 1 must still be 1 after the cycle.
		assertEquals(1, ini.datos.elementAt(1));
	}

	@Test public void unaConsultaSinSalidaNoDescuadraLaPila() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.consultaSinSalida());
		// Only the cycle run at start is needed; entry 1 must then read 5.
		assertEquals(5, ini.datos.elementAt(1));
	}

	@Test public void ponerYLeerPropiedades() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.propiedades());
		Rectangular rec = (Rectangular) gra().elementos.elementAt(0);
		Polilinea pol = (Polilinea) gra().elementos.elementAt(1);
		// Indices 3 to 5 of the colour array are the fill, which the program set to red.
		assertEquals(Arrays.asList(255, 0, 0), Arrays.asList(rec.color[3], rec.color[4], rec.color[5]));
		assertEquals(30f, rec.xRel, 0);
		assertEquals(60f, rec.ancho, 0);
		assertEquals("hola", ((Texto) gra().elementos.elementAt(2)).texto);
		assertEquals(Arrays.asList(50f, 60f), Arrays.asList(pol.equis.elementAt(1), pol.yes.elementAt(1)));
		// A red pixel at (90, 20) shows that the new fill and position also take effect when
		// painting.
		assertEquals(0xff0000, Anfitrion.pinta(ini).getRGB(90, 20) & 0xffffff);
		assertEquals(Arrays.asList(255000000, "hola"), ini.datos.subList(9, 11));
		// Entry 11 holds the point read from the polyline as a float[2].
		assertArrayEquals(new float[] {50, 60}, (float[]) ini.datos.elementAt(11), 0);
		assertEquals(Arrays.asList(0, "g", false, false), ini.datos.subList(12, 16));
		ini.datos.setElementAt(1, 7);
		ini.datos.setElementAt(false, 8);
		Anfitrion.ciclo(ini);
		// Entry 7 moved the graphic to step 1 and entry 8 set it not drawable; entry 12 reads the
		// new step back.
		assertEquals(1, gra().pasoAct);
		assertEquals(1, ini.datos.elementAt(12));
		assertFalse(gra().dibujable);
	}

	@Test public void ratonEncimaYPulsado() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.propiedades());
		// The pointer position is set directly in comun; a paint runs before each cycle, and
		// entries 14 and 15 are then read as pointer-over and pressed.
		ini.comun.xraton = 60;
		ini.comun.yraton = 20;
		Anfitrion.pinta(ini);
		Anfitrion.ciclo(ini);
		assertEquals(Arrays.asList(true, false), ini.datos.subList(14, 16));
		Anfitrion.enEdt(() -> ini.this_mousePressed(new MouseEvent(ini, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 60, 20, 1, false)));
		Anfitrion.pinta(ini);
		Anfitrion.ciclo(ini);
		assertEquals(Arrays.asList(true, true), ini.datos.subList(14, 16));
	}

	@Test public void cajaDeTextoEditable() throws Exception {
		// A single editable text box, type 11, at (10, 30) with the text "viejo".
		ini = Anfitrion.arranca(tmp.getRoot(), new Escritor().principal(b(), 1).grafico("g", 1, 0, 0, 1)
				.texto(11, "t", 10, 30, "viejo", true, ROJO).fin(-100000, 0));
		Texto tex = (Texto) gra().elementos.elementAt(0);
		for (String boton : new String[] {"Aceptar", "Cancelar"}) {
			// Pressing at (20, 25), painting and then releasing opens the dialog.
			Anfitrion.enEdt(() -> ini.this_mousePressed(new MouseEvent(ini, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 20, 25, 1, false)));
			Anfitrion.pinta(ini);
			Anfitrion.enEdt(() -> ini.this_mouseReleased(new MouseEvent(ini, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 25, 1, false)));
			DameTexto d = ini.comun.dametex;
			assertTrue(d.isVisible());
			d.textField1.setText("nuevo " + boton);
			// The button is clicked on the event thread, and the dialog must be hidden afterwards.
			Anfitrion.enEdt(() -> (boton.equals("Aceptar") ? d.button1 : d.button2).dispatchEvent(
					new java.awt.event.ActionEvent(d, java.awt.event.ActionEvent.ACTION_PERFORMED, boton)));
			assertFalse(d.isVisible());
		}
		// Only the accepted text stays; the cancelled one is dropped, and datoAceptado is false
		// afterwards.
		assertEquals("nuevo Aceptar", tex.texto);
		assertFalse(tex.datoAceptado);
	}
}
