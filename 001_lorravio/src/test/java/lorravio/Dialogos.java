package lorravio;

import static org.junit.Assert.assertFalse;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.function.BooleanSupplier;

/** Esperas con limite, el hilo de eventos y los dialogos modales, para las pruebas de las dos partes. */
public class Dialogos {
	/** Cierra el dialogo modal que abre el programa (impresion, configuracion de pagina). */
	public static void cierraModal() throws InterruptedException {
		Dialog[] d = new Dialog[1];
		espera(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isVisible()) d[0] = (Dialog) w;
			return d[0] != null;
		}, 5000);
		d[0].dispose();
	}

	/**
	 * Corre la orden en otro hilo por el hilo de eventos y cierra los dialogos modales que abra
	 * (el de impresion o el de pagina), hasta que acaba.
	 */
	public static void conDialogos(Runnable orden) throws Exception {
		Thread t = new Thread(() -> { try { enEdt(orden); } catch (Exception e) {} });
		t.start();
		long fin = System.currentTimeMillis() + 10000;
		while (t.isAlive() && System.currentTimeMillis() < fin) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isVisible()) w.dispose();
			t.join(50);
		}
		assertFalse(t.isAlive());
	}

	public static void enEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	public static void espera(BooleanSupplier cond, long ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > fin) throw new AssertionError("no se cumplio a tiempo");
			Thread.sleep(20);
		}
	}
}
