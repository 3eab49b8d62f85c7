/*
 * These tests build or load programs with a sequence of stages, open each one from an .apl file in
 * a temporary folder, and run it cycle by cycle. After each cycle they check which stages are
 * active and what the data entries hold. Each test stores the opened frame in pm, so the @After
 * method can close it even when an assertion fails. sec() always reads the first sequence of that
 * frame. Data entries are written by index before Apertura.ciclo, because a cycle only sees values
 * already set.
 */
package pritenor;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Escritor;
import lorravio.Programas;

/** Secuencias de etapas: evolucion, convergencia, activar y reiniciar, consultas. */
public class SecuenciaTest {
	/**
	 * Each test gets its own folder for the .apl file, and the folder is removed after the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	/**
	 * The frame is closed only when the test got as far as opening a program.
	 */
	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	/**
	 * Writes the program with the given per bytes and data, then the sequence from codes, stage
	 * numbers, per-stage code and transitions. It then opens the file and keeps the frame in pm.
	 * Only one secuencia call is made here, which is why sec() can take element 0.
	 */
	ProgMarco abre(byte[] per, Object[] datos, byte[] codigos, int[] etapas, byte[][] codEt, byte[][] trans) throws Exception {
		Escritor e = new Escritor().programa(b(), per, datos);
		e.ent(1).secuencia(codigos, etapas, codEt, trans, true).ent(0).ent(0).fin(-100000, 0);
		return pm = Apertura.abre(new File(tmp.getRoot(), "s.apl"), e);
	}

	/**
	 * The cast assumes the first entry of secuencias is a ProgSecuencia.
	 */
	ProgSecuencia sec() { return (ProgSecuencia) pm.secuencias.elementAt(0); }

	@Test public void activarEtapaConLaEtapa0ActivaLaSustituye() throws Exception {
		abre(b(82, 16, 0, 0, 86, 29, 82, 16, 0, 1, 86, 30, 82, 16, 0, 2, 86, 31), new Object[] {0, 1, false, 0},
				b(-1, 0, -2, -1, 1, -2, -7, 0), new int[] {0, 1},
				new byte[][] {b(82, 31, 86, 0, 0, 0, 0, 3), b()}, new byte[][] {FALSO, FALSO});
		// Opening alone, before any cycle, already leaves the flag of stage 0 set.
		assertTrue(sec().flancos[0]);
		// Entry 2 is written first so that the next cycle sees it. The checks afterwards require
		// that stage 1 replaces stage 0 rather than joining it, and that stage 0's flag is
		// cleared.
		pm.datos.setElementAt(true, 2);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		assertFalse(sec().flancos[0]);
	}

	@Test public void activarEtapaQuitaLaEtapa0AunqueNoSeaLaPrimera() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "s.apl"), Programas.etapa0NoPrimera());
		pm.datos.setElementAt(true, 0);
		Apertura.ciclo(pm);
		// Entry 0 is cleared before the next cycle, so that cycle runs with only entry 2 set.
		pm.datos.setElementAt(false, 0);
		pm.datos.setElementAt(true, 2);
		Apertura.ciclo(pm);
		// Here stage 0 is second in the active list, as [1, 0], and setting entry 4 must still
		// remove it, giving [1, 3].
		assertEquals(Arrays.asList(1, 0), sec().etapasActivas);
		pm.datos.setElementAt(true, 4);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(1, 3), sec().etapasActivas);
	}

	@Test public void unaEtapaSinCodigoNoParaLaSecuencia() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "s.apl"), Programas.etapaSinCodigo());
		// After opening alone, stage 1 is active and entry 0 is true, so the stage without code
		// did not hold the sequence back.
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		assertEquals(true, pm.datos.elementAt(0));
	}

	@Test public void unHuecoEntreLasEtapasNoImpideLaCarga() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "h.apl"), Programas.etapasConHueco());
		assertEquals(Arrays.asList(1), sec().etapasActivas);
		// The same sequence is also reached through the first page component, and both paths must
		// report stage 1.
		assertEquals(Arrays.asList(1), ((ProgSecuencia) ((ProgPagina) pm.componentes.elementAt(0)).secuencias.elementAt(0)).etapasActivas);
	}

	@Test public void etapaQueReiniciaSuSecuenciaVuelveALaEtapa0() throws Exception {
		abre(b(), new Object[0], b(-1, 0, -2, -1, 1, -2, -1, 2), new int[] {0, 1, 2},
				new byte[][] {b(), b(82, 14, 86, 32), b()}, new byte[][] {CIERTO, CIERTO});
		// Both transitions are always true, and stage 1's code restarts the sequence, so after
		// opening only stage 0 remains active.
		assertEquals(Arrays.asList(0), sec().etapasActivas);
	}

	@Test public void convergenciaYConsultas() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "c.apl"), Programas.convergencia());
		pm.datos.setElementAt(true, 0);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(1, 2), sec().etapasActivas);
		pm.datos.setElementAt(false, 0);
		pm.datos.setElementAt(true, 1);
		Apertura.ciclo(pm);
		// With only entry 1 set, both branches stay active. Convergence into stage 3 also needs
		// entry 2.
		assertEquals(Arrays.asList(1, 2), sec().etapasActivas);
		pm.datos.setElementAt(true, 2);
		// t0 is taken before the two cycles, so the elapsed time bounds how long stage 3 can have
		// been active. For example, 40 ms allows t up to 4 hundredths.
		long t0 = System.currentTimeMillis();
		Apertura.ciclo(pm);
		Apertura.ciclo(pm);
		assertEquals(Arrays.asList(3), sec().etapasActivas);
		assertEquals(Arrays.asList(true, 0, 3), pm.datos.subList(5, 8));
		// tiempo de la etapa 3 en centesimas, desde su activacion
		int t = (Integer) pm.datos.elementAt(8);
		assertTrue(t >= 0 && t <= (System.currentTimeMillis() - t0) / 10);
	}

	@Test public void visorDeSecuencia() throws Exception {
		pm = Apertura.abre(new File(tmp.getRoot(), "c.apl"), Programas.convergencia());
		pm.datos.setElementAt(true, 9);
		Apertura.ciclo(pm);
		// Setting entry 9 and running one cycle must open the sequence viewer on sequence 0.
		ProgSimulaSec v = pm.eje.sisec;
		assertTrue(v.isVisible());
		assertEquals(0, v.jPanel1.nSec);
		java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// The panel is painted on the event thread into a 400x300 image.
		Apertura.enEdt(() -> v.jPanel1.paint(bi.getGraphics()));
		java.util.Set colores = new java.util.HashSet();
		for (int x = 0; x < 400; x += 2) for (int y = 0; y < 300; y += 2) colores.add(bi.getRGB(x, y));
		// The test samples every second pixel. More than two distinct colours means something was
		// drawn beyond a plain background.
		assertTrue(colores.size() > 2);
		v.dispose();
	}
}
