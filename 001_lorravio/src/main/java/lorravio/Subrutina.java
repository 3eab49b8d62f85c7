/*
 * Holds a byte array of codes and two text vectors, all initially empty.
 */
package lorravio;

import java.util.Vector;

public class Subrutina {
  byte codigos[] = new byte[0];
  Vector texSubIzq = new Vector(), texSubDer = new Vector();
  public Subrutina() {
  }
}
