/*
 * Computes a graphic's placement as five floats (x and y offset, rotation angle, x and y scale) by
 * applying one animated effect, chosen by tipo, to a base placement: 14 moves along a path, 15
 * rotates about a centre, 16 scales about a centre. paso is a fractional index into the x,y pairs
 * in puntos, and its fraction interpolates between consecutive points. The base can be another
 * Transformacion's result, so that one must be updated first.
 */
package pritenor;

import java.util.Vector;

public class Transformacion {
  int tipo = 14, indPunto = 0, transformacion = -1;
  double paso = 0;
  /**
   * Starts as the identity placement: no offset, no rotation and unit scales.
   */
  float tr[] = {0, 0, 0, 1, 1}, xEnt = 0, yEnt = 0;
  Vector puntos = new Vector();
  float xRel = 0, yRel = 0;
  boolean fuerzaDibujo = false, cambiado = false;
  boolean pasos[] = new boolean[0];
  public Transformacion(int tipo) {
    this.tipo = tipo;
    // Seeds two zero points. Whenever paso has a fraction, index 2*pas+3 must exist, so larger
    // steps need more pairs.
    for(int i=0;i<4;i++)puntos.addElement(new Float(0));
  }
  void actualizaTrans(float transGrafico[], Vector eleGrafico, Vector componentes) {
    float trr[] = new float[5];
    int i; Transformacion tra;
    cambiado = false;
    // -1 takes the graphic's own placement as the base. Otherwise the index names another
    // Transformacion in eleGrafico, whose tr is read as it currently stands.
    if (transformacion == -1) for (i = 0; i < 5; i++)trr[i] = transGrafico[i];
    else{tra = (Transformacion) eleGrafico.elementAt(transformacion);
      for (i = 0; i < 5; i++)trr[i] = tra.tr[i];
    }
    if (tipo == 14) {
      int pas = (int) paso;
      // Movement is measured from the first point. For example, points (0,0),(10,0),(20,0) with
      // paso 1.5 give pas 1 and dX 10+10*0.5-0 = 15 before scaling.
      float dX = ((Float) puntos.elementAt(0)).floatValue(), dY = ((Float) puntos.elementAt(1)).floatValue();
      float x0 = ((Float) puntos.elementAt(2 * pas)).floatValue(), y0 = ((Float) puntos.elementAt(2 * pas + 1)).
          floatValue();
      if (paso > pas) {
        dX = (float) ((x0 + (((Float) puntos.elementAt(2 * pas + 2)).floatValue() - x0) * (paso - pas) - dX) * trr[3]);
        dY = (float) ((y0 + (((Float) puntos.elementAt(2 * pas + 3)).floatValue() - y0) * (paso - pas) - dY) * trr[4]);
      } else {
        dX =  (x0 - dX) * trr[3];
        dY =  (y0 - dY) * trr[4];
      }
      // The offset is scaled and then rotated by the base angle, so the path follows the graphic's
      // own axes.
      trr[0] += dX * Math.cos(trr[2]) - dY * Math.sin(trr[2]);
      trr[1] += dY * Math.cos(trr[2]) + dX * Math.sin(trr[2]);
    } else if (tipo == 15) {
      float xc, yc, xp, yp;
      double  a0 = 0, a1, cos, sen, radio;
      if (paso > 0) {xc = ((Float) puntos.elementAt(0)).floatValue() + xRel;
        yc = ((Float) puntos.elementAt(1)).floatValue() + yRel;
        int pas = (int) paso;  a0 = 0;a1 = 0;cos=1;sen=0;
        if (pas > 0) {cos = ((Float) puntos.elementAt(2 * pas)).floatValue() - xc;
          sen = ((Float) puntos.elementAt(2 * pas + 1)).floatValue() - yc;
          radio = Math.sqrt(Math.pow(cos, 2) + Math.pow(sen, 2));
          if (radio > 0) {cos = cos / radio;
            sen = sen / radio;a0 = Math.acos(cos);
            // acos only covers 0 to pi, so a negative sine maps the angle to the lower half. For
            // example, (0,-1) gives 3pi/2.
            if (sen < 0) a0 = 2 * Math.PI - a0;
          }
        }
        if (paso > pas) {cos = ((Float) puntos.elementAt(2 * pas + 2)).floatValue() - xc;
          sen = ((Float) puntos.elementAt(2 * pas + 3)).floatValue() - yc;
          radio = Math.sqrt(Math.pow(cos, 2) + Math.pow(sen, 2));
          if (radio > 0) {cos = cos / radio;
            sen = sen / radio;a1 = Math.acos(cos);
            if (sen < 0) a1 = 2 * Math.PI - a1;
          }
          a1 = a0 + (a1 - a0) * (paso - pas);
        } else a1 = a0;
        cos =Math.cos(a1);
        sen =Math.sin(a1);
        xp = trr[3] * xc * (float)Math.cos(trr[2]) - trr[4] * yc *  (float)Math.sin(trr[2]);
        yp = trr[4] * yc * (float)Math.cos(trr[2]) + trr[3] * xc * (float)Math.sin(trr[2]);
        // Shifts the offset so that the transformed centre (xp,yp) stays fixed while the angle
        // grows by a1.
        trr[0] = trr[0] + (1 - (float) cos) * xp + (float)sen * yp;
        trr[1] = trr[1] + (1 - (float) cos) * yp - (float)sen * xp;
        trr[2] += a1;
    }
    } else if (tipo == 16) {
      if (paso > 0) {
        float xc = ((Float) puntos.elementAt(0)).floatValue() + xRel;
        float yc = ((Float) puntos.elementAt(1)).floatValue() + yRel;
        float xp, yp;
        int pas = (int) paso;
        float ex = xc, ey = yc;
        if (pas > 0) {
          ex = ( (Float) puntos.elementAt(2 * pas)).floatValue();
          ey = ( (Float) puntos.elementAt(2 * pas + 1)).floatValue();
        }
        if (paso > pas) {
          // Each factor is the distance from the centre divided by 100, so a point 100 right of
          // the centre gives an x scale of 1. At pas 0 the start point is the centre, which is
          // factor 0.
          ex = (float) ((ex + (((Float) puntos.elementAt(2 * pas + 2)).floatValue() - ex) * (paso - pas) - xc) / 100);
          ey = (float) ((ey + (((Float) puntos.elementAt(2 * pas + 3)).floatValue() - ey) * (paso - pas) - yc) / 100);
        } else {
          ex = (ex - xc) / 100;
          ey = (ey - yc) / 100;
        }
        xp = trr[3] * xc * (float)Math.cos(trr[2]) - trr[4] * yc *  (float)Math.sin(trr[2]);
        yp = trr[4] * yc * (float)Math.cos(trr[2]) + trr[3] * xc * (float)Math.sin(trr[2]);
        trr[0] = trr[0] + xp - ex * xp;
        trr[1] = trr[1] + yp - ey * yp;
        trr[3] *= ex;
        trr[4] *= ey;
      }
    }
    // tr is replaced by the new array and cambiado is set only when some value differs. Otherwise
    // cambiado stays false.
    for (i = 0; i < 5; i++)
      if (tr[i] != trr[i]) {cambiado = true;tr = trr;break;}
  }
}
