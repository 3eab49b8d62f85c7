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

	/** Arranca sonidos() y, tras el primer dibujo (que arranca el bucle del paso 0), pone la grabadora. */
	Grabadora arranca() throws Exception {
		ini = Anfitrion.arranca(tmp.getRoot(), Programas.sonidos());
		Anfitrion.pinta(ini);
		Grabadora g = new Grabadora();
		son().clip = g;
		return g;
	}

	Sonido son() { return (Sonido) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(0); }

	void pon(int dato, Object valor) throws Exception {
		ini.datos.setElementAt(valor, dato);
		Anfitrion.ciclo(ini);
	}

	@Test public void ordenesDelProgramaYBucleConSuPaso() throws Exception {
		Grabadora g = arranca();
		assertTrue(son().url.toString().endsWith("/app/a.wav"));
		pon(0, true);
		assertEquals("p", g.hecho);
		pon(0, false);
		pon(1, true);
		ini.datos.setElementAt(false, 1);
		pon(2, true);
		ini.datos.setElementAt(false, 2);
		assertEquals("pls", g.hecho);
		for (int paso : new int[] {1, 0, 1}) {
			pon(5, paso);
			Anfitrion.pinta(ini);
		}
		assertEquals("plssls", g.hecho);
		pon(4, true);
		assertTrue(son().url.toString().endsWith("/app/b.wav"));
	}

	@Test public void pararYArrancarElAppletParaYReanudaLosSonidosDeSusPaginas() throws Exception {
		// la pagina pone en bucle su sonido (6/32) en su primer ciclo
		Escritor e = new Escritor().principal(b(), 1);
		e.paginaGrafico(false, 0, b(82, 14, 86, 4, 0, 0, 0, 32), 1).sonido("s", "sonidos/a.wav").fin(-100000, 0);
		ini = Anfitrion.arranca(tmp.getRoot(), e.fin(-100000, 0));
		Anfitrion.pinta(ini); // el primer dibujo arranca el bucle del paso 0, antes de poner la grabadora
		Sonido s = (Sonido) ((Grafico) ((Pagina) ini.componentes.elementAt(0)).componentes.elementAt(0)).elementos.elementAt(0);
		Grabadora g = new Grabadora();
		s.clip = g;
		ini.stop();
		ini.start();
		assertEquals("sl", g.hecho);
	}

	@Test public void pararYArrancarElAppletParaYReanudaLosSonidosEnBucle() throws Exception {
		Grabadora g = arranca();
		ini.stop();
		assertEquals("s", g.hecho);
		ini.start();
		assertEquals("sl", g.hecho);
	}
}
