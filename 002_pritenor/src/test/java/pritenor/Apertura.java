package pritenor;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import lorravio.Dialogos;
import lorravio.Escritor;

/**
 * Abre programas .apl en las pruebas como los abre ProgEjecutar para 86/18 (y main), pero con
 * lista de origen, para que cerrarlos no acabe la JVM.
 */
public class Apertura {
	/** Guarda el archivo y abre su ventana con lista de origen. */
	public static ProgMarco abre(File apl, byte[] datos) throws Exception {
		apl.getParentFile().mkdirs();
		java.nio.file.Files.write(apl.toPath(), datos);
		ProgMarco pm = new ProgMarco(apl.getAbsolutePath(), new Vector(), null);
		pm.setTitle("prueba");
		pm.setLocation(0, 0);
		pm.setVisible(true);
		pm.cargaDatos();
		pm.ajustaVentana();
		pm.timer = null;
		ciclo(pm);
		return pm;
	}

	/** Un ciclo del programa en el hilo de eventos, donde tambien se pinta. */
	public static void ciclo(ProgMarco pm) throws Exception {
		espera(() -> pm.cicloAcabado, 2000);
		enEdt(() -> { pm.cicloAcabado = false; pm.eje.nuevoCiclo(); });
	}

	/** Corre un ciclo en otro hilo (el dialogo de archivos es modal) y devuelve el dialogo abierto. */
	public static CargaArchivos cicloConDialogo(ProgMarco pm) throws Exception {
		espera(() -> pm.cicloAcabado, 2000);
		new Thread(() -> { try { enEdt(() -> { pm.cicloAcabado = false; pm.eje.nuevoCiclo(); }); } catch (Exception e) {} }).start();
		return (CargaArchivos) dialogo(CargaArchivos.class);
	}

	/**
	 * Como el usuario: sube con "..." hasta la raiz, baja hasta destino, escribe el nombre dado (si
	 * no es null) y pulsa el primer boton.
	 */
	public static void elige(CargaArchivos c, File destino, String escrito) throws Exception {
		enEdt(() -> {
			while (c.ruta.toPath().toAbsolutePath().normalize().getParent() != null) { c.jList1.setSelectedIndex(0); c.jList1_mousePressed(null); }
			for (java.nio.file.Path p : destino.toPath()) {
				int i = java.util.Arrays.asList(c.nombres).indexOf(p.toString());
				if (i < 0) i = java.util.Arrays.asList(c.nombres).indexOf("[DIR]  " + p);
				c.jList1.setSelectedIndex(i);
				if (c.nombres[i].startsWith("[DIR]")) c.jList1_mousePressed(null);
			}
			if (escrito != null) c.jTextField1.setText(escrito);
		});
		c.jButton1.doClick();
	}

	public static void enEdt(Runnable r) throws Exception { Dialogos.enEdt(r); }

	public static ProgMarco abre(File apl, Escritor e) throws Exception {
		return abre(apl, e.bytes());
	}

	public static void espera(BooleanSupplier cond, long ms) throws InterruptedException { Dialogos.espera(cond, ms); }

	/** Pinta el panel en una imagen, como lo veria el usuario. */
	public static BufferedImage pinta(ProgPanel pp) {
		BufferedImage bi = new BufferedImage(pp.ancho, pp.alto, BufferedImage.TYPE_INT_RGB);
		try { enEdt(() -> pp.paintComponent(bi.getGraphics())); } catch (Exception e) { throw new AssertionError(e); }
		return bi;
	}

	/** El primer dialogo visible de la clase dada, esperado con limite. */
	public static Window dialogo(Class c) throws InterruptedException {
		Window[] r = new Window[1];
		espera(() -> {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isVisible()) { r[0] = w; return true; }
			return false;
		}, 5000);
		return r[0];
	}

	public static void cierra(ProgMarco pm) {
		pm.timer = null;
		for (int i = 0; i < pm.componentes.size(); i++)
			if (pm.componentes.elementAt(i) instanceof ProgPagina && ((ProgPagina) pm.componentes.elementAt(i)).ventana != null)
				((ProgPagina) pm.componentes.elementAt(i)).ventana.dispose();
		pm.dispose();
	}
}
