/*
 * Groups the fields of one sequence and has no methods of its own. Each Vector starts empty and
 * grows by one or three elements at a time, while tiempos and flancos stay null until other code
 * assigns them.
 */
package lorravio;

import java.util.Vector;

public class Secuencia {
		byte[] codigos=new byte[0];
		int anchoTexto=150;	
		int etapaActiva=0;
		Vector textoEt=new Vector(1, 1);
		Vector textoTr=new Vector(1, 1);
		Vector numEtapas=new Vector(1, 1);
		Vector codigoEtapas=new Vector(1, 1);
		Vector codigoTrans=new Vector(1, 1);
		Vector bucles=new Vector(1, 1);
		Vector esperas=new Vector(3, 3);
		Vector numEsperas=new Vector(3, 3);

		Vector pendientes=new Vector(1, 1);
		Vector etapasActivas=new Vector(1, 1);

		Vector indEcodig=new Vector(1, 1);
		Vector codig=new Vector();

		long[] tiempos=null;
		boolean[] flancos=null;
	}
