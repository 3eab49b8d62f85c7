/*
 * Tests text areas by building small programs with Escritor or taking ready ones from Programas,
 * opening them through Apertura, and then driving them one cycle at a time. Each step writes a
 * value into pm.datos and runs Apertura.ciclo. Results are read back from the elements of the
 * first graphic component and from pm.datos. The frame is kept in pm so the @After method can
 * close it, and any page windows, whether or not the test passed. Steps that open the file dialog
 * use cicloConDialogo, because the dialog is modal and would block the calling thread.
 */
package pritenor;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Escritor;
import lorravio.Programas;

/** Areas de texto: sus datos, su archivo (elegir, guardar, cargar), la copia y la puerta. */
public class AreaTexTest {
	/**
	 * Each test gets its own folder for the .apl and data files, and JUnit removes the folder
	 * afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	/**
	 * Closing only when pm was set keeps a test that failed before opening from raising a second
	 * error here.
	 */
	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	/** Un grafico con las areas A (numeros 1.5 y 2) y B (texto). */
	ProgMarco abre(byte[] per, Object... datos) throws Exception {
		Escritor e = new Escritor().principal(per, 1, datos).grafico("g", 1, 0, 0, 2);
		e.areaTex("A", 10, 20, 0, new String[] {"1.5", "2"}, new String[] {"", "e"});
		e.areaTex("B", 10, 80, 1, new String[] {"x"}, new String[] {""});
		// Storing the frame in pm as well as returning it is what lets the @After method close it.
		return pm = Apertura.abre(new File(tmp.getRoot(), "a.apl"), e.fin(-100000, 0));
	}

	/**
	 * Element i of the first component, cast to a graphic; with abre above, index 0 is area A and
	 * index 1 is area B.
	 */
	ProgAreaTex area(int i) { return (ProgAreaTex) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(i); }

	@Test public void losNumerosLleganPorLaPuertaAUnAreaDeTexto() throws Exception {
		abre(b(82, 14, 86, 4, 0, 0, 0, 56, 82, 14, 86, 4, 0, 0, 1, 55));
		// Area B was written as text holding "x"; after the opening cycle it has type 0 and A's
		// numbers.
		assertEquals(0, area(1).tipoDatos);
		assertEquals(Arrays.asList(1.5, 2.0), area(1).num);
	}

	@Test public void elegirGuardarYCargarElArchivoDelArea() throws Exception {
		// datos 0, 1, 2: elegir (50), guardar (52) y cargar (51) el archivo del area B
		abre(b(82, 16, 0, 0, 86, 4, 0, 0, 1, 50, 82, 16, 0, 1, 86, 4, 0, 0, 1, 52, 82, 16, 0, 2, 86, 4, 0, 0, 1, 51),
				false, false, false);
		pm.datos.setElementAt(true, 0);
		// The call returns once the modal CargaArchivos is visible; the cycle itself stays blocked
		// inside the dialog until a button is pressed.
		CargaArchivos c = Apertura.cicloConDialogo(pm);
		Apertura.elige(c, tmp.getRoot(), "datos.txt");
		// Waiting for cicloAcabado makes sure the cycle that opened the dialog has finished before
		// ruta is read.
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		assertEquals(new File(tmp.getRoot(), "datos.txt").getPath(), area(1).ruta);
		pm.datos.setElementAt(true, 1);
		Apertura.ciclo(pm);
		assertTrue(new File(tmp.getRoot(), "datos.txt").exists());
		// The line in memory is changed to y so that the load step can only bring back x by
		// reading the saved file.
		area(1).elementos.setElementAt("y", 0);
		pm.datos.setElementAt(true, 2);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList("x"), area(1).elementos);
		// un falso rearma cada orden de una vez: se puede volver a elegir
		pm.datos.setElementAt(false, 0);
		Apertura.ciclo(pm);
		pm.datos.setElementAt(true, 0);
		// The second dialog is opened only to show that the order fires again, and jButton2 closes
		// it without choosing a path.
		Apertura.cicloConDialogo(pm).jButton2.doClick();
	}

	/**
	 * Writes one slot and runs exactly one cycle, so a pon(n, true) then pon(n, false) pair gives
	 * the program one rising and one falling input.
	 */
	void pon(int dato, Object valor) throws Exception {
		pm.datos.setElementAt(valor, dato);
		Apertura.ciclo(pm);
	}

	@Test public void numerosSinParteXOSinDecimales() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "n.apl"), Programas.numerosSinCifras());
		assertEquals(Arrays.asList(0.0, 3.0), area(0).num);
		assertEquals(Arrays.asList(5.0, 2.0), area(0).ynum);
		assertEquals(3.0, pm.datos.elementAt(0));
	}

	@Test public void teclasAntesDeColocarElCursor() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "a.apl"), Programas.areas());
		// Slot 10 set for one cycle opens progpan.area, the editor used below.
		pm.datos.setElementAt(true, 10);
		Apertura.ciclo(pm);
		ProgTextoArea ta = pm.progpan.area;
		// un clic deja el cursor sin colocar hasta el siguiente repintado; Enter y abajo llegan antes
		Apertura.enEdt(() -> {
			ta.panelPulsado(500, 500);
			ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			ta.panelPulsado(500, 500);
			ta.this_keyPressed(new KeyEvent(ta, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		// Enter arrives before the click has placed the cursor and still leaves an empty line
		// before x, and the down key then lands on segment 1.
		assertEquals(Arrays.asList("", "x"), area(1).elementos);
		assertEquals(1, ta.segmento);
		// Apertura.cierra disposes only the frame and the page windows, so the editor is disposed
		// here.
		ta.dispose();
	}

	@Test public void datosCopiaArchivoYEdicion() throws Exception {
		// The data file is written before the program opens, so anything the program reads at
		// start already finds it.
		Programas.archivoArea(new File(tmp.getRoot(), "datos.txt"));
		pm = Apertura.abre(new File(tmp.getRoot(), "a.apl"), Programas.areas());
		assertEquals(Arrays.asList(2, "2", 2.0), pm.datos.subList(11, 14));
		pon(2, true);
		pon(2, false);
		assertEquals(Arrays.asList(2, "7.5", 7.5), pm.datos.subList(11, 14));
		pon(3, true);
		pon(3, false);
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
		ProgTextoArea ta = pm.progpan.area;
		assertTrue(ta.isVisible());
		for (char c : "QZ".toCharArray())
			Apertura.enEdt(() -> pm.this_keyTyped(new java.awt.event.KeyEvent(pm, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, c)));
		assertEquals("Z1.5", area(1).elementos.elementAt(0));
		ta.dispose();
	}
}
