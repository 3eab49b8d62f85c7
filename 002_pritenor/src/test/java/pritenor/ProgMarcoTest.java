package pritenor;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorravio.Ejemplo;

/** Arranque de pritenor: abrir y mostrar el ejemplo, y el aviso de archivo no encontrado. */
public class ProgMarcoTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void abreMuestraYEjecutaElEjemplo() throws Exception {
		ProgMarco pm = Apertura.abre(new File(tmp.getRoot(), "demo.apl"), Ejemplo.datos());
		// 86/5 en el codigo inicial: el temporizador arranca con la ventana; se para para contar ciclos
		Apertura.espera(() -> pm.timer != null, 5000);
		Thread t = pm.timer;
		pm.ciclosSeg = 0; // que otra activacion de la ventana no lo arranque de nuevo
		pm.timer = null;
		t.join(2000);
		assertEquals(2, pm.componentes.size());
		assertEquals(Integer.valueOf(200), pm.datos.elementAt(1));
		Rectangular rec = (Rectangular) ((ProgGrafico) pm.componentes.elementAt(0)).elementos.elementAt(0);
		int x = 20 + (int) rec.xRel;
		assertEquals(0x008000, Apertura.pinta(pm.progpan).getRGB(x + 10, 50) & 0xffffff);
		Apertura.espera(() -> pm.cicloAcabado, 2000);
		float antes = rec.xRel;
		Apertura.ciclo(pm);
		assertEquals(antes + 1, rec.xRel, 0);
		Apertura.cierra(pm);
	}

	@Test public void archivoQueFaltaSeAvisa() throws Exception {
		String ruta = new File(tmp.getRoot(), "nada.apl").getAbsolutePath();
		ProgMarco pm = new ProgMarco(ruta, new java.util.Vector(), null);
		new Thread(pm::cargaDatos).start();
		Dialogo2 d = (Dialogo2) Apertura.dialogo(Dialogo2.class);
		assertEquals("  Archivo " + ruta + " no encontrado", d.jLabel1.getText());
		d.jButton1.doClick();
		Apertura.cierra(pm);
	}
}
