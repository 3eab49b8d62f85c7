/*
 * These tests write tiny WAV files into the temporary folder and open a program whose single
 * graphic holds one sound element. They then check which URL the sound resolves to and whether a
 * clip was loaded. The Grabadora fake replaces the real clip, so each play, loop or stop order
 * from the program leaves one letter, and the sequence of orders can be compared as a string. pon
 * writes an entry and runs a cycle, which is the order the program needs to see the change.
 */
package pritenor;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Escritor;
import lorravio.Programas;

/** Sonidos: el clip junto al .apl, las ordenes 6/30-33 y 6/44, y elegir un archivo (6/50). */
public class SonidoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	ProgMarco pm;

	@After public void cierra() { if (pm != null) Apertura.cierra(pm); }

	File wav(String nombre) throws Exception { return wav(tmp.getRoot(), nombre); }

	/** Un WAV de una decima de segundo. */
	static File wav(File carpeta, String nombre) throws Exception {
		File f = new File(carpeta, nombre);
		// The parent folders are created so that the names can include subfolders.
		f.getParentFile().mkdirs();
		// Sample rate 8000 Hz, 8 bits, mono, signed, little-endian. 800 one-byte frames last 800 /
		// 8000 = 0.1 s.
		AudioFormat af = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), af, 800), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/**
	 * Returns the first element of the first graphic, which is the only sound added here.
	 */
	ProgSonido abre(byte[] per, Object... datos) throws Exception {
		Escritor e = new Escritor().principal(per, 1, datos).grafico("g", 1, 0, 0, 1).sonido("s", "sonidos/a.wav");
		pm = Apertura.abre(new File(tmp.getRoot(), "s.apl"), e.fin(-100000, 0));
		return (ProgSonido) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(0);
	}

	@Test public void elClipJuntoAlAplSeCargaDeSuArchivo() throws Exception {
		File a = wav("a.wav");
		ProgSonido son = abre(b());
		// The sound names sonidos/a.wav, yet it must resolve to a.wav beside s.apl.
		assertEquals(a.toURI().toURL(), son.url);
		assertNotNull(son.clip);
	}

	@Test public void elegirUnArchivoDeSonido() throws Exception {
		wav("a.wav");
		File otro = wav("b.wav");
		ProgSonido son = abre(b(82, 16, 0, 0, 86, 4, 0, 0, 0, 50), false);
		pm.datos.setElementAt(true, 0);
		// Entry 0 triggers a cycle that opens a file dialog. elige picks b.wav, and the test waits
		// up to 2000 ms for that cycle to finish.
		Apertura.elige(Apertura.cicloConDialogo(pm), otro, null);
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		assertEquals(otro.toURI().toURL(), son.url);
		pm.datos.setElementAt(false, 0);
		Apertura.ciclo(pm);
		// Clearing entry 0 and cycling again must leave no load dialog open.
		assertFalse(son.cargaAbierta);
	}

	/** Anota lo que se pide al clip: p tocar, l bucle, s parar. */
	static class Grabadora implements java.applet.AudioClip {
		String hecho = "";
		public void play() { hecho += "p"; }
		public void loop() { hecho += "l"; }
		public void stop() { hecho += "s"; }
	}

	void pon(int dato, Object valor) throws Exception {
		pm.datos.setElementAt(valor, dato);
		Apertura.ciclo(pm);
	}

	@Test public void ordenesDelProgramaYBucleConSuPaso() throws Exception {
		wav("a.wav");
		File b = wav("b.wav");
		pm = Apertura.abre(new File(tmp.getRoot(), "s.apl"), Programas.sonidos());
		ProgSonido son = (ProgSonido) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(0);
		Apertura.pinta(pm.progpan);
		Grabadora g = new Grabadora();
		son.clip = g;
		pon(0, true);
		pon(0, false);
		pon(1, true);
		// Entries 1 and 2 are cleared without a cycle, so the next cycle run by pon sees them
		// already false.
		pm.datos.setElementAt(false, 1);
		pon(2, true);
		pm.datos.setElementAt(false, 2);
		// One letter per order, in call order: entry 0 played, entry 1 looped and entry 2 stopped.
		assertEquals("pls", g.hecho);
		// Setting entry 5 to 1, 0 and 1, with a repaint after each, adds s, l, s to the record.
		for (int paso : new int[] {1, 0, 1}) {
			pon(5, paso);
			Apertura.pinta(pm.progpan);
		}
		assertEquals("plssls", g.hecho);
		pon(4, true);
		assertEquals(b.toURI().toURL(), son.url);
	}
}
