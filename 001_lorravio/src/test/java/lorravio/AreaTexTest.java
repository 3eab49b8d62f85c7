package lorravio;

import static lorravio.Escritor.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Areas de texto: sus datos, su archivo, la copia entre areas y la puerta. */
public class AreaTexTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Inicio ini;

	@After public void cierra() { if (ini != null) Anfitrion.cierra(ini); }

	/** Un grafico con las areas A (numeros 1.5 y 2) y B (texto). */
	Inicio arranca(byte[] per, Object... datos) throws Exception {
		Escritor e = new Escritor().principal(per, 1, datos).grafico("g", 1, 0, 0, 2);
		e.areaTex("A", 10, 20, 0, new String[] {"1.5", "2"}, new String[] {"", "e"});
		e.areaTex("B", 10, 80, 1, new String[] {"x"}, new String[] {""});
		return ini = Anfitrion.arranca(tmp.getRoot(), e.fin(-100000, 0));
	}

	AreaTex area(int i) { return (AreaTex) ((Grafico) ini.componentes.elementAt(0)).elementos.elementAt(i); }

	@Test public void losNumerosLleganPorLaPuertaAUnAreaDeTexto() throws Exception {
		// A copia a la puerta (56), B carga de la puerta (55)
		arranca(b(82, 14, 86, 4, 0, 0, 0, 56, 82, 14, 86, 4, 0, 0, 1, 55));
		assertEquals(0, area(1).tipoDatos);
		assertEquals(Arrays.asList("1.5", "2"), area(1).elementos);
		assertEquals(Arrays.asList(1.5, 2.0), area(1).num);
	}
}
