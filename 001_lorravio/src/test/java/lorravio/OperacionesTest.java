/*
 * Checks program cycles, mouse and key input, and the operations in families 83, 84 and 85. Most
 * tests start a program from Programas, feed events on the event thread or change entries of
 * ini.datos, run one cycle, and compare ranges of data entries with expected lists. The timer test
 * starts the applet with its own timer and follows it through stop and start.
 */
package lorravio;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ciclos, raton y teclado, y las familias de operaciones 83, 84 y 85. */
public class OperacionesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/**
	 * Throws if the entry is not an Integer.
	 */
	int entero(int i) { return (Integer) ini.datos.elementAt(i); }

	@Test public void inicialUnaVezPeriodicoConElTemporizadorParadoYReanudado() throws Exception {
		Programas.temporizador().guarda(new java.io.File(tmp.getRoot(), "app/app.txt"));
		ini = Anfitrion.arranca(tmp.getRoot(), "app", true);
		// The program asks for 20 cycles per second.
		assertEquals(20, ini.ciclosSeg);
		// Entry 2 counts periodic cycles, so it grows while the timer runs.
		Anfitrion.espera(() -> entero(2) > 5, 3000);
		Thread t = ini.timer;
		ini.stop();
		// stop must end the timer thread and clear the field.
		t.join(2000);
		Anfitrion.espera(() -> ini.cicloAcabado, 2000);
		int parado = entero(2);
		assertNull(ini.timer);
		ini.start();
		Anfitrion.espera(() -> entero(2) > parado + 5, 3000);
		// Entry 1 counts runs of the initial code, which stays at 1 after a restart.
		assertEquals(1, entero(1));
	}

	@Test public void ratonYTeclasLleganAlPrograma() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.ratonYTeclas());
		Anfitrion.enEdt(() -> ini.this_mousePressed(new MouseEvent(ini, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 30, 40, 1, false)));
		// Button 1 pressed at (30, 40) sets the left flag, leaves the right flag clear and stores
		// the position as floats.
		assertEquals(Arrays.asList(true, false, 30f, 40f), ini.datos.subList(0, 4));
		Anfitrion.enEdt(() -> ini.this_mouseReleased(new MouseEvent(ini, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 40, 1, false)));
		// Button 3, with the popup flag set, sets the right flag and clears the left one.
		Anfitrion.enEdt(() -> ini.this_mousePressed(new MouseEvent(ini, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 5, 6, 1, true)));
		assertEquals(Arrays.asList(false, true), ini.datos.subList(0, 2));
		Anfitrion.enEdt(() -> ini.this_keyPressed(new KeyEvent(ini, KeyEvent.KEY_PRESSED, 0, Event.CTRL_MASK, KeyEvent.VK_A, 'a')));
		// Ctrl+A gives pressed, the character "a", the key code, and true for two flags.
		assertEquals(Arrays.asList(true, "a", KeyEvent.VK_A, true, true), ini.datos.subList(4, 9));
		ini.this_keyReleased(null);
		Anfitrion.ciclo(ini);
		// After the release, the next cycle resets the entries to false, " ", -1, false and false.
		assertEquals(Arrays.asList(false, " ", -1, false, false), ini.datos.subList(4, 9));
	}

	@Test public void logicaAritmeticaComparacionesYTextos() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.operaciones());
		for (int i = 0; i < Programas.OPERACIONES.length; i++)
			if (Programas.OPERACIONES[i] != null) assertEquals("dato " + (10 + i), Programas.OPERACIONES[i], ini.datos.elementAt(10 + i));
		assertArrayEquals(new float[] {2.5f, 2f}, (float[]) ini.datos.elementAt(25), 0);
	}

	@Test public void flancosContadoresBiestableYRetardo() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.flancos());
		List d = ini.datos;
		ini.datos.setElementAt(true, 0);
		Anfitrion.ciclo(ini);
		// With entry 0 set, entries 1 to 6 read true, false, 1, false, true and 1 after the first
		// cycle.
		assertEquals(Arrays.asList(true, false, 1, false, true, 1), d.subList(1, 7));
		Anfitrion.ciclo(ini);
		// In the second cycle entry 1 drops to false, entry 4 turns true and entry 6 reaches 2.
		assertEquals(Arrays.asList(false, false, 1, true, true, 2), d.subList(1, 7));
		Anfitrion.ciclo(ini);
		assertEquals(2, d.get(6));
		ini.datos.setElementAt(false, 0);
		Anfitrion.ciclo(ini);
		// Clearing entry 0 sets entry 2 for one cycle, and entry 6 stays at 2.
		assertEquals(Arrays.asList(false, true, 1, false, true, 2), d.subList(1, 7));
		ini.datos.setElementAt(true, 0);
		Anfitrion.ciclo(ini);
		// A new rise makes entry 3 count to 2 and clears entries 5 and 6.
		assertEquals(Arrays.asList(true, false, 2, false, false), d.subList(1, 6));
	}
}
