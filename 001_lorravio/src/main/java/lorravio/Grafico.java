/*
 * Keeps a graphic's placement: a 2D transform in trans and a 3D pose in dx, dy, dz, alfa, beta and
 * gamma. actualizaTrans reads a Transformacion element of another Grafico in the given vector and
 * rebuilds these values relative to it. trans3D carries points and axis vectors through that
 * reference frame. cambiado reports whether the last update altered anything.
 */
package lorravio;

import java.util.Vector;

public class Grafico {

  String nombre=null;
  int pasoAct=0, pasos=10;
  Pagina pagina=null;
  Vector elementos=new Vector(), tiposEle=new Vector(), nombresEle=new Vector();
  /**
   * Layout is x, y, rotation angle, x scale, y scale; actualizaTrans builds and compares arrays
   * with this same layout.
   */
  float trans[]={0, 0, 0, 1, 1};
  boolean dibujable=true;
  float xRel=0, yRel=0;
  /**
   * indComTrans picks the reference graphic in componentes and indEleTrans picks its
   * Transformacion; -1 leaves trans as xRel, yRel, gamma with unit scale.
   */
  int indComTrans=-1, indEleTrans=-1;
  double alfa=0, beta=0;
  boolean tresD=false;
  float dx=0, dy=0, dz=0, gamma=0;
  /**
   * cambioprog forces the next actualizaTrans to report a change and replace trans even when
   * values are equal.
   */
  boolean cambiado=false, cambioprog=false;
  double orig[]={0, 0, 0};
  /**
   * Local origin, z axis and x axis, passed through trans3D to recover position and angles.
   */
  double zeta[]={0, 0, 1}, equis[]={1, 0, 0};
    
  public Grafico(String nombre, Pagina pagina) {
   this.nombre=nombre;
   this.pagina=pagina;
  }
  
  void actualizaTrans(Vector componentes) {
   cambiado=false;
   float trr[]={xRel, yRel, gamma, 1, 1}, tr[];
   Grafico gr;
   Transformacion tra;
   if (indComTrans>-1) {
    gr=(Grafico) componentes.elementAt(indComTrans);
    tra=(Transformacion) gr.elementos.elementAt(indEleTrans);
    tr=tra.tr;
    if (!tresD) {
     // The offset is scaled, rotated by the reference angle, then added; e.g. tr={10,0,π/2,2,2},
     // xRel=1, yRel=0 gives dX=2 and position (10,2).
     float dX=xRel*tr[3], dY=yRel*tr[4];
     trr[0]=tr[0]+(float) (dX*Math.cos(tr[2])-dY*Math.sin(tr[2]));
     trr[1]=tr[1]+(float) (dY*Math.cos(tr[2])+dX*Math.sin(tr[2]));
     trr[2]=tr[2]+gamma;
     trr[3]=tr[3];
     trr[4]=tr[4];
    } else {  // en 3D se recalculan la posicion y los angulos alfa, beta y gamma respecto al grafico de referencia
     double dat[]=new double[11], ori[], cosb;
     float aux=0;
     double au=0, sena, cosa, seng, cosg;
     // dat layout for trans3D: plane translation, 3D offset, then sin/cos of the plane angle, alfa
     // and beta.
     dat[0]=tr[0]; dat[1]=tr[1]; dat[2]=gr.dx; dat[3]=gr.dy; dat[4]=gr.dz; dat[5]=Math.sin(tr[2]); dat[6]=Math.cos(tr[2]);
     dat[7]=Math.sin(gr.alfa); dat[8]=Math.cos(gr.alfa); dat[9]=Math.sin(gr.beta); dat[10]=Math.cos(gr.beta);
     ori=trans3D(dat, orig, true);
     aux=(float) ori[0];
     if (aux!=this.dx) {
      this.dx=aux; cambiado=true;
     }
     aux=(float) ori[1];
     if (aux!=this.dy) {
      this.dy=aux; cambiado=true;
     }
     aux=(float) ori[2];
     if (aux!=this.dz) {
      this.dz=aux; cambiado=true;
     }
     ori=trans3D(dat, zeta, false);
     // Clamping keeps rounding error from sending acos outside [-1,1] and producing NaN.
     cosb=ori[2]; cosb=Math.max(Math.min(cosb, 1.0), -1.0);
     au=Math.acos(cosb);
     if (au!=beta) {
      beta=au; cambiado=true;
     }
     // With sin beta nonzero, alfa and gamma can be solved by dividing by it; otherwise alfa is
     // fixed at 0 and gamma comes from the x axis alone.
     if (Math.abs(cosb)<1) {
      double senb=Math.sin(this.beta);
      cosa=ori[0]/senb; 
      cosa=Math.max(Math.min(cosa, 1.0), -1.0);
      au=Math.acos(cosa);
      // acos gives only 0..π, so the sign of the y component selects a negative alfa.
      if (ori[1]/senb<0) au=-au;
      if (au!=alfa) {
       alfa=au; cambiado=true;
      }
      ori=trans3D(dat, equis, false);
      cosg=-ori[2]/senb;
      cosg=Math.max(Math.min(cosg, 1.0), -1.0);
      sena=Math.sin(this.alfa);
      // When sin alfa is zero the division is avoided and sin gamma comes from the y component
      // over cos alfa.
      if (sena!=0)
       seng=(cosg*cosb*cosa-ori[0])/sena;
      else
       seng=ori[1]/cosa;
      aux=(float) Math.acos(cosg);
      if (seng<0) aux=-aux;
      if (aux!=gamma) {
       gamma=aux; cambiado=true;
      }
     } else {
      if (alfa!=0) {
       alfa=0; cambiado=true;
      }
      ori=trans3D(dat, equis, false);
      cosg=ori[0]/cosb;
      cosg=Math.max(Math.min(cosg, 1.0), -1.0);
      aux=(float) Math.acos(cosg);
      if (ori[1]<0) aux=-aux;
      if (aux!=gamma) {
       gamma=aux; cambiado=true;
      }
     }
     trr[2]=gamma;
    }
   }
   if (!cambioprog) { // si no hubo cambio de programa hay que hacer la comprobacion
    for (int i=0; i<5; i++)
     if (trr[i]!=trans[i]) {
      // The whole array reference is swapped only on a difference, so identical values leave
      // cambiado false.
      cambiado=true; trans=trr;
      break;
     }
   } else {
    cambioprog=false;
    // The flag is cleared here so later calls go back to comparing.
    cambiado=true; trans=trr;
   }
  }

  // gira pun en el plano y despues segun beta y alfa; si es un punto tambien lo desplaza
  double[] trans3D(double dat[], double pun[], boolean espunto) {
   double[] ja=new double[3];
   // Rotates in the plane using dat[5] and dat[6], then about y by beta and about z by alfa; only
   // points get the translations from dat[0..1] and dat[2..4].
   double xp=pun[0]*dat[6]-pun[1]*dat[5], yp=pun[1]*dat[6]+pun[0]*dat[5];
   if (espunto) {
    xp+=dat[0]; yp+=dat[1];
   }
   ja[0]=pun[2]*dat[9]*dat[8]-yp*dat[7]+xp*dat[8]*dat[10];
   ja[1]=pun[2]*dat[9]*dat[7]+yp*dat[8]+xp*dat[7]*dat[10];
   ja[2]=pun[2]*dat[10]-xp*dat[9];
   if (espunto) {
    ja[0]+=dat[2]; ja[1]+=dat[3]; ja[2]+=dat[4];
   }
   return ja;
  }
  
}
