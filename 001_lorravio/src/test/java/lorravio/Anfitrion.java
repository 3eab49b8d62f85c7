package lorravio;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Hace de navegador para el applet en las pruebas: base de codigo en una carpeta, el parametro
 * nombre y el contexto que carga imagenes y recuerda los documentos pedidos.
 */
public class Anfitrion implements AppletStub, AppletContext {
	URL base;
	String nombre;
	Frame marco = new Frame();
	Vector documentos = new Vector();
	Inicio ini = new Inicio();

	/** Arranca el applet sobre carpeta/nombre/nombre.txt y espera a que acabe la carga. */
	public static Inicio arranca(File carpeta, String nombre, boolean esperaCarga) throws Exception {
		return arranca(new Inicio(), carpeta, nombre, esperaCarga);
	}

	public static Inicio arranca(Inicio ini, File carpeta, String nombre, boolean esperaCarga) throws Exception {
		Anfitrion a = new Anfitrion();
		a.ini = ini;
		a.base = carpeta.toURI().toURL();
		a.nombre = nombre;
		a.marco.setLayout(null);
		a.marco.setSize(640, 480);
		a.ini.setBounds(0, 0, 600, 400);
		a.marco.add(a.ini);
		a.marco.setVisible(true);
		a.ini.setStub(a);
		a.ini.init();
		a.ini.start();
		if (esperaCarga) espera(() -> a.ini.cargador == null && a.ini.eje != null, 10000);
		return a.ini;
	}

	/** Escribe la aplicacion en carpeta/app/app.txt, la arranca y para su temporizador. */
	public static Inicio arranca(File carpeta, Escritor e) throws Exception {
		e.guarda(new File(carpeta, "app/app.txt"));
		Inicio ini = arranca(carpeta, "app", true);
		ini.stop();
		ciclo(ini);
		return ini;
	}

	/** Un ciclo del programa en el hilo de eventos, donde tambien se pinta. */
	public static void ciclo(Inicio ini) throws Exception {
		espera(() -> ini.cicloAcabado, 2000);
		enEdt(() -> { ini.cicloAcabado = false; ini.eje.nuevoCiclo(); });
	}

	public static void enEdt(Runnable r) throws Exception { Dialogos.enEdt(r); }

	public static void espera(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException { Dialogos.espera(cond, ms); }

	/** Pinta el applet en una imagen, como lo veria el usuario. */
	public static BufferedImage pinta(Inicio ini) {
		BufferedImage bi = new BufferedImage(ini.getWidth(), ini.getHeight(), BufferedImage.TYPE_INT_RGB);
		try { enEdt(() -> ini.paint(bi.getGraphics())); } catch (Exception e) { throw new AssertionError(e); }
		return bi;
	}

	public static void cierra(Inicio ini) {
		ini.stop();
		ini.cargador = null;
		((Frame) ini.getParent()).dispose();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String n) { return n.equals("nombre") ? nombre : null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int w, int h) {}
	public AudioClip getAudioClip(URL u) { return Applet.newAudioClip(u); }
	public Image getImage(URL u) { return Toolkit.getDefaultToolkit().createImage(u); }
	public Applet getApplet(String n) { return null; }
	public Enumeration getApplets() { return new Vector().elements(); }
	public void showDocument(URL u) { documentos.addElement(u); }
	public void showDocument(URL u, String t) { documentos.addElement(u); }
	public void showStatus(String s) {}
	public void setStream(String k, InputStream s) {}
	public InputStream getStream(String k) { return null; }
	public Iterator getStreamKeys() { return null; }
}
