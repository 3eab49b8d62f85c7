/*
 * Tests for sequences of stages: how the active stages change from cycle to cycle, AND
 * convergence, activating and restarting stages from code, loading with a gap or an empty stage,
 * and the sequence viewer. Most tests build a program with one main sequence, through arranca or a
 * Programas builder, set data in ini, run Anfitrion.ciclo, and read etapasActivas, flancos or data
 * through sec(), which returns the program's first sequence.
 */
package lorravio;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Secuencias de etapas: evolucion, convergencia, activar y reiniciar, consultas. */
public class SecuenciaTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	/**
	 * Closes the program only if a test got as far as starting it.
	 */
	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/** Programa con una secuencia principal. */
	Inicio arranca(byte[] per, Object[] datos, byte[] codigos, int[] etapas, byte[][] codEt, byte[][] trans) throws Exception {
		// The program's data come from the given array; the main sequence is added with the codes,
		// stage list, stage code and transitions in the same order as the arguments.
		Escritor e = new Escritor().programa(b(), per, datos);
		e.ent(1).secuencia(codigos, etapas, codEt, trans, true).ent(0).ent(0).fin(-100000, 0);
		return ini = Anfitrion.arranca(tmp.getRoot(), e);
	}

	/**
	 * Casts the first sequence of ini; throws if the program has none.
	 */
	Secuencia sec() { return (Secuencia) ini.secuencias.elementAt(0); }

	@Test public void activarEtapaConLaEtapa0ActivaLaSustituye() throws Exception {
		// 86/29 nSec=0, 86/30 nEtapa=1, 86/31 con el dato 2; la etapa 0 lee su tiempo (flanco)
		arranca(b(82, 16, 0, 0, 86, 29, 82, 16, 0, 1, 86, 30, 82, 16, 0, 2, 86, 31), new Object[] {0, 1, false, 0},
				b(-1, 0, -2, -1, 1, -2, -7, 0), new int[] {0, 1},
				new byte[][] {b(82, 31, 86, 0, 0, 0, 0, 3), b()}, new byte[][] {FALSO, FALSO});
		// Stage 0 reads its own time code at start-up, which leaves its edge flag set.
		assertTrue(sec().flancos[0]);
		ini.datos.setElementAt(true, 2);
		Anfitrion.ciclo(ini);
		// Activating stage 1 replaces stage 0 rather than adding to it, and clears stage 0's edge
		// flag.
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		assertFalse(sec().flancos[0]);
	}

	@Test public void activarEtapaQuitaLaEtapa0AunqueNoSeaLaPrimera() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.etapa0NoPrimera());
		ini.datos.setElementAt(true, 0);
		Anfitrion.ciclo(ini);
		ini.datos.setElementAt(false, 0);
		ini.datos.setElementAt(true, 2);
		Anfitrion.ciclo(ini);
		// The divergence first gave [1, 2]; datum 2 sent branch 2 back to 0, so stage 0 is now
		// second in the list.
		assertEquals(Arrays.asList(1, 0), sec().etapasActivas);
		ini.datos.setElementAt(true, 4);
		Anfitrion.ciclo(ini);
		// Activating stage 3 still removes stage 0 even though it is not first, giving [1, 3].
		assertEquals(Arrays.asList(1, 3), sec().etapasActivas);
	}

	@Test public void unaEtapaSinCodigoNoParaLaSecuencia() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.etapaSinCodigo());
		// The stage with null code does not halt the true transition; stage 1 runs and sets datum
		// 0.
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		assertEquals(true, ini.datos.elementAt(0));
	}

	@Test public void unHuecoEntreLasEtapasNoImpideLaCarga() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.etapasConHueco());
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		assertEquals(Arrays.asList(1), ((Secuencia) ((Pagina) ini.componentes.elementAt(0)).secuencias.elementAt(0)).etapasActivas);
	}

	@Test public void etapaQueReiniciaSuSecuenciaVuelveALaEtapa0() throws Exception {
		// 0 -> 1 -> 2 con transiciones ciertas; la etapa 1 reinicia su propia secuencia (86/32)
		arranca(b(), new Object[0], b(-1, 0, -2, -1, 1, -2, -1, 2), new int[] {0, 1, 2},
				new byte[][] {b(), b(82, 14, 86, 32), b()}, new byte[][] {CIERTO, CIERTO});
		// With both transitions true, stage 2 would otherwise be reached; stage 1's restart leaves
		// only stage 0 active.
		assertEquals(Arrays.asList(0), sec().etapasActivas);
	}

	@Test public void convergenciaYConsultas() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.convergencia());
		ini.datos.setElementAt(true, 0);
		Anfitrion.ciclo(ini);
		assertEquals(Arrays.asList(1, 2), sec().etapasActivas);
		ini.datos.setElementAt(false, 0);
		ini.datos.setElementAt(true, 1);
		Anfitrion.ciclo(ini);
		// Only one branch of the convergence is ready, so nothing moves.
		assertEquals(Arrays.asList(1, 2), sec().etapasActivas);
		ini.datos.setElementAt(true, 2);
		long t0 = System.currentTimeMillis();
		Anfitrion.ciclo(ini);
		// Once both branches are ready, the AND join moves them together into stage 3.
		assertEquals(Arrays.asList(3), sec().etapasActivas);
		Anfitrion.ciclo(ini);
		// Indexes 5 to 7 hold the active flag, the sequence number and the stage number read by
		// the periodic code.
		assertEquals(Arrays.asList(true, 0, 3), ini.datos.subList(5, 8));
		// tiempo de la etapa 3 en centesimas, desde su activacion
		int t = (Integer) ini.datos.elementAt(8);
		// The time is in hundredths of a second; t0 was taken before the cycle that activated
		// stage 3, so elapsed ms / 10 is an upper bound.
		assertTrue(t >= 0 && t <= (System.currentTimeMillis() - t0) / 10);
		ini.datos.setElementAt(true, 3);
		Anfitrion.ciclo(ini);
		// Datum 3 makes stage 3's transition true, which returns the sequence to stage 0.
		assertEquals(Arrays.asList(0), sec().etapasActivas);
	}

	@Test public void visorDeSecuencia() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.convergencia());
		ini.datos.setElementAt(true, 9);
		Anfitrion.ciclo(ini);
		SimulaSec v = ini.eje.sisec;
		assertTrue(v.isVisible());
		assertEquals(0, v.jPanel1.nSec);
		java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		Anfitrion.enEdt(() -> v.jPanel1.paint(bi.getGraphics()));
		java.util.Set colores = new java.util.HashSet();
		for (int x = 0; x < 400; x += 2) for (int y = 0; y < 300; y += 2) colores.add(bi.getRGB(x, y));
		// More than two distinct colours in the painted viewer show that it drew more than a
		// background.
		assertTrue(colores.size() > 2);
		// Disposed here so that the viewer window does not outlive the test.
		v.dispose();
	}
}
