package pritenor;

import java.util.Vector;

//Secuencia o array de etapas
public class ProgSecuencia{
	//array con los códigos tamaño paso y salto de las etapas y transisiciones
	byte codigos[]=new byte[0];
	Vector codig=new Vector();
	//	etapas
	Vector textoEt=new Vector(1,1);
	/**
	 * Transition texts, kept alongside textoEt for the stages.
	 */
	Vector textoTr=new Vector(1,1);
	//numero de etapas de la secuencia
	Vector numEtapas=new Vector(1,1);
	//codigo de la secuencia
	Vector codigoEtapas=new Vector(1,1);
	//codigo de las transiciones
	Vector codigoTrans=new Vector(1,1);
	//número de bucles dentro de la secuencia
	Vector bucles=new Vector(1,1);
	//ancho máximo de los cuadros de texto en pixels
	int anchoTexto=150;
	//etapa activada en la ejecución
	int etapaActiva=0;
	//número de ciclos que lleva esperando a que se cumpla una condición
	Vector esperas=new Vector(3,3);
	/**
	 * Like esperas, it starts with room for 3 entries and grows by 3.
	 */
	Vector numEsperas=new Vector(3,3);
	//transiciones esperando flancos
	Vector pendientes=new Vector(1,1);
	//estado de las etapas en la compilación
	Vector etapasActivas=new Vector(1,1);
	Vector indEcodig=new Vector(1,1);
	//tiempo para las temporizaciones
	long tiempos[]=null;
	//anota flancos para temporizaciones en modo compilación
	boolean flancos[]=null;
}
