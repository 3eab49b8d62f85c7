package lorravio;

import static org.junit.Assert.*;
import static lorravio.Escritor.*;

import java.applet.AudioClip;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sonidos: carga, ordenes 6/30-33 y 6/44, bucle con su paso, y parada con el applet. */
public class SonidoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/** Anota lo que se pide al clip: p tocar, l bucle, s parar. */
	static class Grabadora implements AudioClip {
		String hecho = "";
		public void play() { hecho += "p"; }
		public void loop() { hecho += "l"; }
		public void stop() { hecho += "s"; }
	}

	Sonido arranca(byte[] per, Object... datos) throws Exception {
		Escritor e = new Escritor().principal(per, 1, datos).grafico("g", 1, 0, 0, 1).sonido("s", "/sonidos/a.wav");
		ini = Anfitrion.arranca(tmp.getRoot(), e.fin(-100000, 0));
		return (Sonido) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(0);
	}

	@Test public void pararYArrancarElAppletParaYReanudaLosSonidosEnBucle() throws Exception {
		Sonido son = arranca(b());
		Grabadora g = new Grabadora();
		son.clip = g;
		son.looping = true;
		ini.stop();
		assertEquals("s", g.hecho);
		ini.start();
		assertEquals("sl", g.hecho);
	}
}
