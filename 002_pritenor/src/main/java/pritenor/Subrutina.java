package pritenor;

import java.util.Vector;

//Subrutina
public class Subrutina{
	/**
	 * Starts empty rather than null, so its length can be read without a null check.
	 */
	byte codigos[]=new byte[0];
	//Nombre de la página
	Vector texSubIzq=new Vector();
	//Etiquetas de la página
	Vector texSubDer=new Vector();
}
