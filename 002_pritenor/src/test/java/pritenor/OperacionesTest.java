/*
 * Tests how cycles are started and what the program receives from the mouse and keyboard, plus the
 * logic, arithmetic, comparison, text and edge operations. Each test opens a ready program from
 * Programas and reads results from pm.datos. Mouse and key events are built by hand and passed to
 * the handlers on the event thread, so each one runs a single cycle.
 */
package pritenor;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Escritor;
import lorravio.Programas;

/** Ciclos, raton y teclado, y las familias de operaciones 83, 84 y 85. */
public class OperacionesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	ProgMarco abre(Escritor e) throws Exception { return pm = Apertura.abre(new File(tmp.getRoot(), "o.apl"), e); }

	/**
	 * Reads slot i as an Integer; the cast fails if the slot holds another type.
	 */
	int entero(int i) { return (Integer) pm.datos.elementAt(i); }

	/**
	 * isPopupTrigger is true only when the mask is the right button.
	 */
	MouseEvent raton(int id, int mod, int x, int y) { return new MouseEvent(pm.progpan, id, 0, mod, x, y, 1, mod == InputEvent.BUTTON3_MASK); }

	@Test public void inicialUnaVezPeriodicoConElTemporizadorYUnCicloPorEvento() throws Exception {
		abre(Programas.temporizador());
		// The timer has to exist and have counted more than 5 cycles in slot 2 before it is
		// stopped.
		Apertura.espera(() -> pm.timer != null && entero(2) > 5, 5000);
		Thread t = pm.timer;
		pm.ciclosSeg = 0; // que otra activacion de la ventana no lo arranque de nuevo
		pm.timer = null;
		// Joining the timer thread ensures that no periodic cycle changes the count after parado
		// is read.
		t.join(2000);
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		int parado = entero(2);
		Apertura.enEdt(() -> pm.progpan.this_mousePressed(raton(MouseEvent.MOUSE_PRESSED, 0, 1, 1)));
		Apertura.enEdt(() -> pm.this_keyPressed(new KeyEvent(pm, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_B, 'b')));
		// One mouse press and one key press add exactly 2 to the count, one cycle per event.
		assertEquals(parado + 2, entero(2));
		assertEquals(1, entero(1));
	}

	@Test public void ratonYTeclasLleganAlPrograma() throws Exception {
		abre(Programas.ratonYTeclas());
		Apertura.enEdt(() -> pm.progpan.this_mousePressed(raton(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 30, 40)));
		assertEquals(Arrays.asList(true, false, 30f, 40f), pm.datos.subList(0, 4));
		Apertura.enEdt(() -> pm.progpan.this_mouseReleased(raton(MouseEvent.MOUSE_RELEASED, 0, 30, 40)));
		Apertura.enEdt(() -> pm.progpan.this_mousePressed(raton(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, 5, 6)));
		// A right press at 5,6 flips slots 0 and 1 to false and true.
		assertEquals(Arrays.asList(false, true), pm.datos.subList(0, 2));
		Apertura.enEdt(() -> pm.this_keyPressed(new KeyEvent(pm, KeyEvent.KEY_PRESSED, 0, Event.CTRL_MASK, KeyEvent.VK_A, 'a')));
		assertEquals(Arrays.asList(true, "a", KeyEvent.VK_A, true, true), pm.datos.subList(4, 9));
	}

	@Test public void logicaAritmeticaComparacionesYTextos() throws Exception {
		abre(Programas.operaciones());
		for (int i = 0; i < Programas.OPERACIONES.length; i++)
			if (Programas.OPERACIONES[i] != null) assertEquals("dato " + (10 + i), Programas.OPERACIONES[i], pm.datos.elementAt(10 + i));
		assertArrayEquals(new float[] {2.5f, 2f}, (float[]) pm.datos.elementAt(25), 0);
	}

	@Test public void flancosContadoresBiestableYRetardo() throws Exception {
		abre(Programas.flancos());
		List d = pm.datos;
		pm.datos.setElementAt(true, 0);
		Apertura.ciclo(pm);
		// Three cycles show slot values with the input true, true again, and then false.
		assertEquals(Arrays.asList(true, false, 1, false, true, 1), d.subList(1, 7));
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(false, false, 1, true, true, 2), d.subList(1, 7));
		pm.datos.setElementAt(false, 0);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(false, true, 1, false, true, 2), d.subList(1, 7));
	}
}
