/*
 * Checks the text areas of a graphic component. Each test writes or loads an application in a
 * temporary folder through Anfitrion, drives it by setting entries of ini.datos and running single
 * cycles, then reads the areas back from the first component's element list. The editor tests also
 * send key and mouse calls on the event thread and check the shared TextoArea dialog and its timer
 * thread.
 */
package lorravio;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Areas de texto: sus datos, su archivo, la copia entre areas y la puerta. */
public class AreaTexTest {
	/**
	 * Each test gets its own root folder, so the application files written under it never carry
	 * over between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	/**
	 * The null check covers a test that failed before the applet was started.
	 */
	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/** Un grafico con las areas A (numeros 1.5 y 2) y B (texto). */
	Inicio arranca(byte[] per, Object... datos) throws Exception {
		// The graphic holds two elements, so area(0) is A and area(1) is B; A has data type 0 with
		// segments "1.5" and "2", B has type 1 with one segment "x".
		Escritor e = new Escritor().principal(per, 1, datos).grafico("g", 1, 0, 0, 2);
		e.areaTex("A", 10, 20, 0, new String[] {"1.5", "2"}, new String[] {"", "e"});
		e.areaTex("B", 10, 80, 1, new String[] {"x"}, new String[] {""});
		// Width -100000 makes fin write no screen size.
		return ini = Anfitrion.arranca(tmp.getRoot(), e.fin(-100000, 0));
	}

	/**
	 * Assumes component 0 is a Grafico; i follows the order in which the elements were written.
	 */
	AreaTex area(int i) { return (AreaTex) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(i); }

	@Test public void losNumerosLleganPorLaPuertaAUnAreaDeTexto() throws Exception {
		// A copia a la puerta (56), B carga de la puerta (55)
		arranca(b(82, 14, 86, 4, 0, 0, 0, 56, 82, 14, 86, 4, 0, 0, 1, 55));
		// After the single cycle run by arranca, B has taken A's data type as well as its texts,
		// and each text is parsed to a double: "1.5" gives 1.5 and "2" gives 2.0.
		assertEquals(0, area(1).tipoDatos);
		assertEquals(Arrays.asList("1.5", "2"), area(1).elementos);
		assertEquals(Arrays.asList(1.5, 2.0), area(1).num);
	}

	@Test public void numerosSinParteXOSinDecimales() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.numerosSinCifras());
		assertEquals(Arrays.asList(0.0, 3.0), area(0).num);
		assertEquals(Arrays.asList(5.0, 2.0), area(0).ynum);
		assertEquals(3.0, ini.datos.elementAt(0));
	}

	/**
	 * Exactly one cycle follows each change, so writing true and then false lets the program see
	 * the entry set in one cycle and cleared in the next.
	 */
	void pon(int dato, Object valor) throws Exception {
		ini.datos.setElementAt(valor, dato);
		Anfitrion.ciclo(ini);
	}

	@Test public void datosCopiaArchivoYEdicion() throws Exception {
		// The data file must exist before the start so that the program can read app/datos.txt.
		Programas.archivoArea(new java.io.File(tmp.getRoot(), "app/datos.txt"));
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.areas());
		assertEquals(Arrays.asList(2, "2", 2.0), ini.datos.subList(11, 14));
		pon(2, true);
		pon(2, false);
		// Toggling entry 2 changes the text and the double to "7.5" and 7.5, while the integer
		// stays 2.
		assertEquals(Arrays.asList(2, "7.5", 7.5), ini.datos.subList(11, 14));
		pon(3, true);
		pon(3, false);
		assertEquals(Arrays.asList("1.5", "7.5", "7.5"), area(0).elementos);
		pon(4, true);
		pon(4, false);
		assertEquals(Arrays.asList(1.5, 7.5), area(0).num);
		pon(7, true);
		assertEquals(Arrays.asList("1.5", "7.5"), area(1).elementos);
		pon(9, true);
		assertEquals(Arrays.asList("uno", "dos"), area(2).elementos);
		pon(5, true);
		assertEquals(0, area(2).elementos.size());
		pon(10, true);
		// Entry 10 opens the editor, which is reached through ini.comun.
		TextoArea ta = ini.comun.area;
		assertTrue(ta.isVisible());
		for (char c : "QZ".toCharArray())
			Anfitrion.enEdt(() -> ini.this_keyTyped(new java.awt.event.KeyEvent(ini, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, c)));
		// Only the Z of "QZ" reaches the text, and it goes in front of "1.5".
		assertEquals("Z1.5", area(1).elementos.elementAt(0));
		ta.dispose();
	}

	@Test public void teclasAntesDeColocarElCursorYCierreDelEditor() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.areas());
		pon(10, true);
		TextoArea ta = ini.comun.area;
		// The timer thread is kept here so that it can be joined after the window closes.
		Thread hilo = ta.timer;
		// un clic deja el cursor sin colocar hasta el siguiente repintado; Enter y arriba llegan antes
		Anfitrion.enEdt(() -> {
			ta.panelPulsado(500, 500);
			ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			ta.panelPulsado(500, 500);
			ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		// Enter leaves an empty segment in front of "x", and the down key then selects segment 1.
		assertEquals(Arrays.asList("", "x"), area(1).elementos);
		assertEquals(1, ta.segmento);
		Anfitrion.enEdt(() -> ta.this_windowClosing(null));
		// Closing the window must end the timer thread within two seconds.
		hilo.join(2000);
		assertFalse(hilo.isAlive());
	}
}
