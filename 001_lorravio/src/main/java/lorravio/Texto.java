/*
 * Holds a text item's font, position, colours, stroke, gradient and state flags, and converts its
 * text to a number with dameNum.
 */
package lorravio;

import java.awt.Font;

public class Texto {
  Font fuente = new Font("Arial", Font.PLAIN, 12);
  float trazos[] = {10, 4, 10, 4};
  int tipo = 10, tipoRecorte = -1, recorte = -1, transformacion = -1;
  float x0 = 20, y0 = 20, base = 0, grosor = 1, alpha = 1; //alpha=0 transparente
  int color[] = {0, 0, 0, 200, 200, 200, 0, 156, 156}; //tipo,verde,amarillo
  boolean pasos[] = new boolean[0];
  float xiG = 0, yiG = 0, xfG = 300, yfG = 300, xRef = 0; //gradiente
  boolean gradiente = false, pulsado = false, trazo = false, ratonEncima = false;
  float xRel = 0, yRel = 0, ancho = 0, alto = 0, yRef = 0;
  boolean fuerzaDibujo = false, alias = false;
  String texto = "", texpinta = null;
  boolean editable = false, confondo = true, esNumero = false, datoAceptado = false;
  boolean cambiofuente = false;
  public Texto(String nombreF, int estilo, int tamano, int tipo) {
    fuente = new Font(nombreF, estilo, tamano);
    this.tipo = tipo;
  }
  /**
   * Parses texto by hand: first an optional exponent after the last 'E', which may start with '-',
   * then an optional '-' sign and one decimal point, with each character taken as a digit by
   * subtracting '0'. Empty text or an empty exponent throws StringIndexOutOfBoundsException, and
   * no other character is checked.
   */
  double dameNum() {
    String tex = "" + texto;
    boolean neg; int ex = 0, indE = tex.lastIndexOf('E');
    if (indE > -1) {String exp = tex.substring(indE + 1, tex.length());
      tex = tex.substring(0, indE);
      neg = (exp.charAt(0) == '-');
      if (neg) exp = exp.substring(1, exp.length());
      int fac = 1;
      for (int i = exp.length() - 1; i > -1; i--) {ex = ex + fac * (exp.charAt(i) - 48);
        fac = fac * 10;
      }
      if (neg) ex = -ex;
    }
    neg = (tex.charAt(0) == '-');
    if (neg) tex = tex.substring(1, tex.length());
    int punto = tex.indexOf('.');
    double factor = 1, valor = 0;
    if (punto > -1) {
      tex = tex.substring(0, punto) + tex.substring(punto + 1, tex.length());
      // Example: "1.5E2" gives ex=2 and tex "15" with factor 0.1, so the digits sum to 1.5 and the
      // result is 150.
      for (; punto < tex.length(); punto++) factor = factor * 0.1;
      punto--;
    } else punto = tex.length() - 1;
    for (int i = punto; i > -1; i--) {
      valor = valor + factor * (tex.charAt(i) - 48);
      factor = factor * 10;
    }
    if (neg) valor = -valor;
    if (ex != 0) valor = valor * Math.pow(10, ex);
    return valor;
  }
}
