package lorravio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Arranque del applet: cargar y mostrar la aplicacion, y el aviso de carga fallida. */
public class InicioTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void cargaYMuestraElEjemplo() throws Exception {
		File f = new File(tmp.getRoot(), "demo/demo.txt");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Ejemplo.datos());
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), "demo", true);
		ini.stop();
		Anfitrion.espera(() -> ini.cicloAcabado, 2000);
		assertEquals(2, ini.componentes.size());
		assertEquals(7, ini.datos.size());
		assertEquals(Integer.valueOf(200), ini.datos.elementAt(1));
		Grafico caja = (Grafico) ini.componentes.elementAt(0);
		assertEquals("caja", caja.nombre);
		int x = 20 + (int) ((Rectangular) caja.elementos.elementAt(0)).xRel;
		BufferedImage bi = Anfitrion.pinta(ini);
		assertEquals(0x008000, bi.getRGB(x + 10, 50) & 0xffffff);
		Anfitrion.cierra(ini);
	}

	@Test public void cargaFallidaSeAvisaYSeReintenta() throws Exception {
		Inicio ini = Anfitrion.arranca(tmp.getRoot(), "nada", false);
		Anfitrion.espera(() -> ini.mensaje.startsWith("No encontrado"), 5000);
		assertTrue(ini.mensaje.endsWith("nada/nada.txt"));
		assertNotNull(ini.cargador);
		assertTrue(ini.cargador.isAlive());
		Anfitrion.cierra(ini);
	}
}
