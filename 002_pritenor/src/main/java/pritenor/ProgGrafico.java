/*
 * Holds one graphic component of a page: its element lists (elementos, tiposEle and nombresEle,
 * matched by index) and its placement trans. actualizaTrans recomputes that placement from a
 * Transformacion element of another component in the shared componentes list. In 2D it composes
 * the relative offset with that transformation; when tresD is set it derives this component's own
 * 3D origin and angles through trans3D. cambiado reports whether anything moved, and cambioprog
 * forces the next update to count as a change.
 */
package pritenor;

import java.util.Vector;

public class ProgGrafico{
String ruta=null;
ProgPagina pagina=null;
boolean guardado=false;
Vector elementos=new Vector();
Vector tiposEle=new Vector();
Vector nombresEle=new Vector();
/**
 * Placement as {x, y, angle, x scale, y scale}; actualizaTrans swaps in a whole new array rather
 * than editing this one.
 */
float trans[]={0,0,0,1,1};
String nombre=null;
int pasoAct=0,pasos=10;
boolean dibujable=true;
float xRel=0,yRel=0;//coordenadas relativas a la pagina
int indComTrans=-1;//indice del programa al que pertenece el elemento con la transformación
int indEleTrans=-1;//indice de la transformacion dentro del array del programa al que pertenece
double alfa=0,beta=0;
float dx=0,dy=0,dz=0,gamma=0;//datos de transformacion 3D
boolean tresD=false,cambiado=false,cambioprog=false;
//origen eje z y eje x
double orig[]={0,0,0},zeta[]={0,0,1},equis[]={1,0,0};
// -----------------------------------------------
public ProgGrafico(String nombre,String ruta,ProgPagina pagina){
  this.nombre=nombre;
  this.ruta=ruta;
  this.pagina=pagina;
}
//------------------------------------------------
void actualizaTrans(Vector componentes){
  int i;
  double dX,dY;
  cambiado=false;
  // With no linked transformation (indComTrans -1) the placement is just the relative position and
  // gamma at unit scale.
  float trr[]={xRel,yRel,gamma,1,1},tr[],aux;
  if(indComTrans>-1){
    ProgGrafico gr=(ProgGrafico)componentes.elementAt(indComTrans);
    Transformacion tra=(Transformacion)gr.elementos.elementAt(indEleTrans);
    tr=tra.tr;
    if(!tresD){
      // Scale the offset by the parent's scales, rotate it by the parent's angle and add the
      // parent's position; e.g. parent {10,20,π/2,2,2} and offset (1,0) give about (10,22), with
      // angle π/2+gamma.
      dX=xRel*tr[3];dY=yRel*tr[4];
      trr[0]=tr[0]+(float)(dX*Math.cos(tr[2])-dY*Math.sin(tr[2]));
      trr[1]=tr[1]+(float)(dY*Math.cos(tr[2])+dX*Math.sin(tr[2]));
      trr[2]=tr[2]+gamma;trr[3]=tr[3];trr[4]=tr[4];
    }
    else{//en 3D
      double dat[]=new double[11],ori[];
      float f;
      double au=0;
      // dat packs the parent's plane position, its 3D origin and the sines and cosines of its
      // plane angle, alfa and beta, in the order trans3D reads them.
      dat[0]=tr[0];dat[1]=tr[1];dat[2]=gr.dx;dat[3]=gr.dy;dat[4]=gr.dz;
      dat[5]=Math.sin(tr[2]);dat[6]=Math.cos(tr[2]);dat[7]=Math.sin(gr.alfa);
      dat[8]=Math.cos(gr.alfa);dat[9]=Math.sin(gr.beta);dat[10]=Math.cos(gr.beta);
      ori=trans3D(dat,orig,true);
      f=(float)ori[0];if(f!=dx){dx=f;cambiado=true;}
      f=(float)ori[1];if(f!=dy){dy=f;cambiado=true;}
      f=(float)ori[2];if(f!=dz){dz=f;cambiado=true;}
      // The transformed z axis is (sin β cos α, sin β sin α, cos β), so β comes from its z part;
      // clamping keeps rounding from pushing acos outside [-1,1], where it returns NaN.
      ori=trans3D(dat,zeta,false);
      double cosb;
      cosb=ori[2];cosb=Math.max(Math.min(cosb,1.0),-1.0);au=Math.acos(cosb);
      if(au!=beta){beta=au;cambiado=true;}
      // Dividing by sin β only works off the poles; with z straight up or down alfa is fixed at 0
      // and gamma comes from the x axis alone. E.g. a parent with all angles 0 leaves z at (0,0,1)
      // and x at (1,0,0), giving alfa 0 and gamma 0.
      if(Math.abs(cosb)<1){
        double cosa,senb,cosg;
        double sena,seng;
        senb=Math.sin(beta);
        cosa=ori[0]/senb;cosa=Math.max(Math.min(cosa,1.0),-1.0);au=Math.acos(cosa);
        if(ori[1]/senb<0)au=-au;
        if(au!=alfa){alfa=au;cambiado=true;}
        ori=trans3D(dat,equis,false);
        cosg=-ori[2]/senb;cosg=Math.max(Math.min(cosg,1.0),-1.0);
        // .................................. gamma
        sena=Math.sin(alfa);
        if(sena!=0)seng=(cosg*cosb*cosa-ori[0])/sena;
        else seng=ori[1]/cosa;
        aux=(float)Math.acos(cosg);if(seng<0)aux=-aux;
        if(aux!=gamma){gamma=aux;cambiado=true;}
      }
      else{
        if(alfa!=0){alfa=0;cambiado=true;}
        ori=trans3D(dat,equis,false);
        double cosg;
        cosg=ori[0]/cosb;cosg=Math.max(Math.min(cosg,1.0),-1.0);
        // .......................... gamma
        aux=(float)Math.acos(cosg);if(ori[1]<0)aux=-aux;
        if(aux!=gamma){gamma=aux;cambiado=true;}
      }
      trr[2]=gamma;
    }
  }
  if(!cambioprog){
    // The first differing entry replaces trans and returns; if none differs, the old array stays
    // and cambiado keeps what the 3D step set.
    for(i=0;i<5;i++)if(trr[i]!=trans[i]){cambiado=true;trans=trr;return;}
  }
  else{
    cambioprog=false;
    cambiado=true;
    trans=trr;
  }
}
//------------------------------------------------
double[] trans3D(double dat[],double pun[],boolean espunto){
double ja[]=new double[3];
  double xp,yp;
  xp=pun[0]*dat[6]-pun[1]*dat[5];yp=pun[1]*dat[6]+pun[0]*dat[5];
  if(espunto){xp=xp+dat[0];yp=yp+dat[1];}
  ja[0]=pun[2]*dat[9]*dat[8]-yp*dat[7]+xp*dat[8]*dat[10];
  ja[1]=pun[2]*dat[9]*dat[7]+yp*dat[8]+xp*dat[7]*dat[10];
  ja[2]=pun[2]*dat[10]-xp*dat[9];
  if(espunto){ja[0]=ja[0]+dat[2];ja[1]=ja[1]+dat[3];ja[2]=ja[2]+dat[4];}
  return ja;
}
}
