/*
 * Keeps a set of static fields that act as a mailbox between callers and the drawings held in a
 * component list. A caller first puts a value in one of the E fields and then calls entrada with a
 * four-byte code. entrada picks a ProgGrafico and either changes one property of one of its
 * elements or changes the drawing's animation step, visibility, position or 3D view. salida works
 * the other way: it copies a property into the S fields and sets tipoSalida so the caller knows
 * which S field to read. Both methods reset correcto on entry, and recorte and trans clear it when
 * a code does not apply or an element reference is invalid.
 */
package pritenor;

import java.awt.Color;
import java.util.Vector;

//clase con variables estáticas para usarlas como comunicaciones
public class ProgCom{
 /**
  * correcto is set to true at the start of entrada and salida and set to false when the code does
  * not apply to the element type, or when recorte or trans reject an index, so callers should read
  * it only after the call returns.
  */
 static boolean booleanE=false,booleanS=false,correcto=true;
 /**
  * Fields ending in E hold the input that entrada reads, and fields ending in S hold the output
  * that salida writes; which field is used depends on the property code, as the tiposE and tiposS
  * tables record.
  */
 static byte byteE=0,byteS=0;
 /**
  * tipoSalida is read from tiposS for element properties; from the assignments in salida, 0 means
  * booleanS, 1 enteroS, 2 doubleS, 3 cadenaS, 4 the pair floatS and floatS2, and 5 floatS.
  */
 static int enteroE=0,enteroS=0, tipoSalida=0;
 /**
  * The second float carries the y value for the pair codes (35), where floatE or floatS holds x.
  */
 static float floatE=0,floatE2=0,floatS=0,floatS2=0;
 static double doubleE=0,doubleS=0;
 static char caracterE=' ',caracterS=' ';
 static String cadenaE="",cadenaS="";

 //tipos de dato de las salidas
 static int tiposS[]={0,0,1,1,
                      1,5,1,1,
                      1,0,1,1,
                      3,1,5,5,
                      5,5,0,0,
                      5,5,5,5,
                      5,5,5,5,
                      0,0,3,0,
                      0,0,1,4,
                      1,0,0,1,
                      1,2,3,2,
                      0,0,0,0,
                      0,0,0,0,
                      0,0,0,0,
                      0,0,1,1,
                      0};

 //y de las entradas
 static int tiposE[]={0,0,1,1,
                      1,5,1,1,
                      1,0,1,1,
                      3,0,5,5,
                      5,5,0,0,
                      5,5,5,5,
                      5,5,5,5,
                      0,0,3,0,
                      0,0,1,4,
                      0,0,0,1,
                      1,2,3,2,
                      0,0,0,0,
                      0,0,0,0,
                      0,3,0,0,
                      0,0,0,0,
                      0};
 
 //procesa las entradas a los elementos
 static void entrada(byte[] codigo, Vector componentes, Vector tipos){
  // This must happen before dispatch, because the recorte branches test correcto to decide whether
  // recorte accepted the new index.
  correcto=true;    
  // codigo[0] is the ProgGrafico index in componentes and codigo[1] selects the kind of request. When
  // codigo[1] is 0, codigo[2] is the element index and codigo[3] the property code.
  ProgGrafico grafico=(ProgGrafico) componentes.elementAt(codigo[0]);
  // With codigo[1] other than 0 no element is touched; the request then acts on the ProgGrafico as
  // a whole, such as its animation step, visibility, position or 3D view.
  if(codigo[1]==0){//modifica un elemento                   
   // The element type selects the class: 0-5 Rectangular, 6 ProgSonido, 7-9 Polilinea, 10-11 Texto, 12
   // ProgImag, 13 ProgAreaTex, 14-16 Transformacion. A cast to the wrong class would throw.
   int tipo=((Integer) grafico.tiposEle.elementAt(codigo[2])).intValue();
   // Property codes are split into nested ranges before the exact comparison; codes inside a range
   // with no matching branch, such as 7, 12 or 13 here, end at correcto=false.
   if(tipo<6){//rectangulo o rectangulo expandido
    Rectangular rec=(Rectangular) grafico.elementos.elementAt(codigo[2]);                                             
    if(codigo[3]<15){//directamente modificables
     // Codes 2, 3 and 4 take a colour packed in decimal as RRRGGGBBB, and code 6 takes an opacity
     // percentage that is clamped to 0..100 and divided by 100, so 150 gives 1.0 and 40 gives 0.4.
     if(codigo[3]<6){
      if(codigo[3]==0) rec.gradiente=booleanE;
      else if(codigo[3]==1) rec.trazo=booleanE;
      else if(codigo[3]==2){                 
       // Worked example: 255128007 gives blue 7, green 128 and red 255; 999999999 gives 255 for
       // each channel because of the Math.min clamps. The sign is dropped first, so -255000000 is
       // read as red 255.
       enteroE=Math.abs(enteroE);
       rec.color[2]=Math.min(enteroE%1000,255);
       rec.color[1]=Math.min((enteroE/1000)%1000,255);
       rec.color[0]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==3){
       enteroE=Math.abs(enteroE);
       // The second colour is stored in slots 3 to 5 of the same array, unpacked in the same way
       // as the first.
       rec.color[5]=Math.min(enteroE%1000,255);
       rec.color[4]=Math.min((enteroE/1000)%1000,255);
       rec.color[3]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==4){       
       enteroE=Math.abs(enteroE);
       // The third colour fills slots 6 to 8.
       rec.color[8]=Math.min(enteroE%1000,255);
       rec.color[7]=Math.min((enteroE/1000)%1000,255);
       rec.color[6]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==5) rec.grosor=Math.max(floatE,0);
     }
     else if(codigo[3]==6) rec.alpha= (float) Math.min(100,Math.max(0,enteroE))/100f;
     else if(codigo[3]==8){
      // The value is clamped to 0..2 and stored for every rectangular type, but the request is
      // only reported as correct for types 0 and 1.
      rec.union=Math.max(0,Math.min(2,enteroE));
      correcto=tipo<2;
     }
     else if(codigo[3]==9){
      rec.redondeado=booleanE;
      correcto=tipo<2;
     }     
     else if(codigo[3]== 10){
      // recorte may replace enteroE with -1 for a negative index, so the stored recorte is -1 in
      // that case. If recorte clears correcto, tipoRecorte keeps its old value and recorte is not
      // changed.
      rec.tipoRecorte=recorte(grafico,rec.tipoRecorte);      
      if(correcto) rec.recorte=enteroE;
     }
     else if(codigo[3]== 11) rec.transformacion=trans(rec.transformacion,enteroE,grafico);
     else if(codigo[3]== 14) rec.xRel=floatE; 
     else correcto=false;
    }
    else if (codigo[3]<22){
     // Codes 15 to 21 are all handled, so this range has no fallback to correcto=false.
     if(codigo[3]== 15) rec.yRel=floatE;
     else if(codigo[3]== 16) rec.ancho=floatE;
     else if(codigo[3]==17) rec.alto=floatE;
     else if(codigo[3]== 18) rec.fuerzaDibujo=booleanE;
     else if(codigo[3]== 19) rec.alias=booleanE;
     else if(codigo[3]== 20) rec.xiG=floatE;
     else if(codigo[3]== 21) rec.yiG=floatE;
    }
    else if(codigo[3]== 22) rec.xfG=floatE;
    else if(codigo[3]== 23) rec.yfG=floatE;
    else if(codigo[3]==24) rec.xRedon=floatE;
    else if(codigo[3]==25) rec.yRedon=floatE;
    else if(codigo[3]== 26) rec.xRef=floatE;
    else if(codigo[3]== 27) rec.yRef=floatE;
    else correcto=false;
   }
   else if (tipo==6){//sonido
    // Sound elements accept only codes 30 to 33, 44 and 50; every other code sets correcto to
    // false.
    ProgSonido son=(ProgSonido) grafico.elementos.elementAt(codigo[2]);
    // The path is only stored here; codes 44 and 50, sent with booleanE true, call the element's
    // own methods.
    if(codigo[3]== 30) son.rutaNueva=cadenaE;
    else if(codigo[3]== 31) son.unaVez(booleanE);
    else if(codigo[3]== 32) son.repetir(booleanE);
    else if(codigo[3]==33){if(booleanE)son.parar();}
    else if(codigo[3]==44){if(booleanE)son.soniprog();}
    else if(codigo[3]==50){if(booleanE)son.cargaSonido(); else son.cargaAbierta=false;}
    else correcto=false;
   }
   else if(tipo<10){//poligono o poligono expandido
    Polilinea pol=(Polilinea) grafico.elementos.elementAt(codigo[2]);
    // Unlike the Rectangular branch, this one stores colours as java.awt.Color objects, and many
    // geometric changes also set cambiado.
    if(codigo[3]<16){
     if(codigo[3]<7){
      if(codigo[3]==0) pol.gradiente=booleanE;
      else if(codigo[3]==1) pol.trazo=booleanE;
      else if(codigo[3]==2){
       enteroE=Math.abs(enteroE);                   
       // The Math.min clamps keep each channel within 0..255, the range the Color constructor
       // accepts; 300200100 is stored as red 255, green 200 and blue 100.
       pol.lin=new Color(Math.min(enteroE/ 1000000,255),Math.min((enteroE/1000)%1000,255),Math.min(enteroE%1000,255));
      }
      else if(codigo[3]==3){
       enteroE=Math.abs(enteroE);
       pol.relle =new Color(Math.min(enteroE/ 1000000,255),Math.min((enteroE/1000)%1000,255),Math.min(enteroE%1000,255));
      }
      else if(codigo[3]==4){
       enteroE=Math.abs(enteroE);
       pol.gradien=new Color(Math.min(enteroE/1000000,255),Math.min((enteroE/1000)%1000,255),Math.min(enteroE%1000,255));                   
      }
      else if(codigo[3]==5) pol.grosor=Math.max(floatE,0);
      else if(codigo[3]==6) pol.alpha=(float) Math.min(100,Math.max(0,enteroE))/100f;
     }
     else if(codigo[3]==7) pol.extremo=Math.max(0,Math.min(2,enteroE));
     else if(codigo[3]==8) pol.union=Math.max(0,Math.min(2,enteroE));
     else if(codigo[3]== 10){
      // Same recorte protocol as for rectangles: the index is stored only when recorte left
      // correcto true.
      pol.tipoRecorte=recorte(grafico,pol.tipoRecorte);      
      if(correcto) pol.recorte=enteroE;
     }
     else if(codigo[3]== 11){
      // cambiado is set only when trans returns a different index, so re-sending the current
      // transformation leaves the polyline unmarked.
      int ttr=trans(pol.transformacion,enteroE,grafico);      
      if(ttr!=pol.transformacion){
       pol.transformacion=ttr;
       pol.cambiado=true;
      }
     }
     else if(codigo[3]== 14){
      // As with xRel, cambiado is raised only on a real change; yRel and fuerzaDibujo follow the
      // same rule.
      if(pol.xRel!=floatE){ 
       pol.xRel=floatE;
       pol.cambiado=true;
      }
     }
     else if(codigo[3]==15){
      if(pol.yRel!=floatE){ 
       pol.yRel=floatE;
       pol.cambiado=true;
      }
     }
     else correcto=false;
    }
    else if(codigo[3]<45){
     if(codigo[3]<27){
      if(codigo[3]==18){
       if(pol.fuerzaDibujo!=booleanE){
        pol.fuerzaDibujo=booleanE;
        pol.cambiado=true;
       }
      }
      else if(codigo[3]==19) pol.alias=booleanE;
      else if(codigo[3]== 20) pol.xiG=floatE;
      else if(codigo[3]==21) pol.yiG=floatE;
      else if(codigo[3]==22) pol.xfG=floatE;
      else if(codigo[3]==23) pol.yfG=floatE;
      else if(codigo[3]== 26) pol.xRef=floatE;
      else correcto=false;
     }
     else if(codigo[3]== 27) pol.yRef=floatE;
     else if(codigo[3]==34){//indPunto
      // indPunto may equal the list size, which code 45 treats as "append at the end"; for
      // example, with 4 points, 7 is clamped to 4 and -3 to 0.
      if(enteroE<0) enteroE=0;
      else if(enteroE>pol.equis.size()) enteroE=pol.equis.size();
      pol.indPunto=enteroE;
     }
     else if(codigo[3]==35){//xent,yent
      // These coordinates are only staged here; codes 44 and 45 copy them into the point lists.
      pol.xEnt=floatE;
      pol.yEnt=floatE2;
     }
     else if(codigo[3]== 37){//cambia curva, uniendo con el siguiente
      // The check against curvas.size() skips indPunto == size, which code 34 allows but which has
      // no point yet.
      if(pol.indPunto<pol.curvas.size()){
       if(((Boolean) pol.curvas.elementAt(pol.indPunto)).booleanValue()!=booleanE){       
        pol.curvas.setElementAt(new Boolean(booleanE),pol.indPunto);
        pol.cambiado=true; pol.cambialin=true;
       }
      }
     }
     else if(codigo[3]==38){//añade/quita salto, haciendo o no visible el poligono siguiente
      // saltos is kept the same length as equis by the insert and remove branches, so this bound
      // also covers saltos.
      if(pol.indPunto<pol.equis.size()){
       if(((Boolean) pol.saltos.elementAt(pol.indPunto)).booleanValue()!=booleanE){       
        pol.saltos.setElementAt(new Boolean(booleanE),pol.indPunto);
        pol.cambiado=true; pol.cambialin=true; pol.cambiopts=true;
        // This maps the point index to a polygon index, with npgen points per generated group and
        // npgen-1 polygons per group. For example, npgen=4 and indPunto=9 give (9/4)*3 + 9%4 = 6 +
        // 1 = 7; a jump hides that polygon.
        int np=(pol.indPunto/pol.npgen)*(pol.npgen-1) + pol.indPunto%pol.npgen;                
        ((Poligono) pol.poligonos.elementAt(np)).visible=(!booleanE);
       }
      }
     }
     else if(codigo[3]==44){//cambia las coords x y del punto
      // An index past the end is moved back to the last point, so with 5 points an indPunto of 5
      // edits point 4. On an empty list indP becomes -1 and nothing happens.
      if(booleanE){                    
       int indP=pol.indPunto;
       if(indP>=pol.curvas.size())indP=pol.curvas.size()-1;
       if(indP>-1){
        // The lists are replaced and cambiopts is raised only when a coordinate really differs.
        if(((Float)pol.equis.elementAt(indP)).floatValue()!=pol.xEnt || ((Float)pol.yes.elementAt(indP)).floatValue()!=pol.yEnt){
         pol.equis.setElementAt(new Float(pol.xEnt),indP);
         pol.yes.setElementAt(new Float(pol.yEnt),indP);
         pol.cambiado=true; pol.cambiopts=true;
        }
       }
      }
     }
     else correcto=false;
    }
    else if(codigo[3]==45){//añade punto en indP
     if(booleanE){
      int indP=pol.indPunto;
      // The single | evaluates both sides; points are added to any polyline whose tipo is not 7,
      // and to a tipo-7 polyline only while npgen is -1.
      if(pol.tipo!=7 | pol.npgen==-1){//no se añaden puntos en un poligono multiple
       if(indP>pol.equis.size())indP=pol.equis.size();
       // All five lists are inserted at the same index so that they stay parallel; new points
       // start with no curve, no jump and a z of 0.
       pol.equis.insertElementAt(new Float(pol.xEnt),indP);
       pol.yes.insertElementAt(new Float(pol.yEnt),indP);
       pol.curvas.insertElementAt(new Boolean(false),indP);
       pol.saltos.insertElementAt(new Boolean(false),indP);
       pol.zetas.insertElementAt(new Float(0),indP);                      
       pol.cambiado=true;                       
      }
     }
    }
    else if(codigo[3]==46){
     if(booleanE){
      int indP=pol.indPunto;
      // The index must name an existing point; the same tipo/npgen rule as for insertion blocks
      // removal.
      if(indP<pol.equis.size() && indP>-1 && (pol.tipo!=7 | pol.npgen==-1)){//no se borran puntos de un poligono múltiple
       pol.equis.removeElementAt(indP);
       pol.yes.removeElementAt(indP);
       pol.curvas.removeElementAt(indP);
       pol.saltos.removeElementAt(indP);
       pol.zetas.removeElementAt(indP);
       pol.cambiado=true;
      }
     }
    }
    else if(codigo[3]==57){//borrar Todos
     // After clearing all five lists, indPunto is set back to 0 so that the next insertion starts
     // at the beginning.
     if(booleanE&&(pol.tipo!=7|pol.npgen==-1)){
      pol.equis.removeAllElements();
      pol.yes.removeAllElements();
      pol.curvas.removeAllElements();
      pol.saltos.removeAllElements();
      pol.zetas.removeAllElements();
      pol.indPunto=0;
      pol.cambiado=true;
     }
    }
    else correcto=false;
   }
   else if(tipo<12){//texto o "editexto"
    // Texts use the same colour slots, alpha and recorte rules as rectangles, and add string
    // content (12) and the size codes 16 and 17, which set cambiofuente.
    Texto tex=(Texto) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<15){
     if(codigo[3]<6){
      if(codigo[3]==0) tex.gradiente=booleanE;
      else if(codigo[3]==1) tex.trazo=booleanE;
      else if(codigo[3]==2) {
       // Same RRRGGGBBB decoding as for rectangles: 10020030 gives red 10, green 20 and blue 30.
       enteroE=Math.abs(enteroE);
       tex.color[2]=Math.min(enteroE%1000,255);
       tex.color[1]=Math.min((enteroE/1000)%1000,255);
       tex.color[0]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==3){
       enteroE=Math.abs(enteroE);
       tex.color[5]=Math.min(enteroE%1000,255);
       tex.color[4]=Math.min((enteroE/1000)%1000,255);
       tex.color[3]=Math.min(enteroE/1000000,255);
      }     
      else if(codigo[3]==4){
       enteroE=Math.abs(enteroE);                   
       tex.color[8]=Math.min(enteroE%1000,255);
       tex.color[7]=Math.min((enteroE/1000)%1000,255);
       tex.color[6]=Math.min(enteroE/1000000,255);
      }     
      else if(codigo[3]==5) tex.grosor=Math.max(floatE,0);
     }
     else if(codigo[3]==6) tex.alpha=(float) Math.min(100,Math.max(0,enteroE))/100f;
     else if(codigo[3]== 10){
      tex.tipoRecorte=recorte(grafico,tex.tipoRecorte);      
      if(correcto) tex.recorte=enteroE;
     }
     else if(codigo[3]== 11) tex.transformacion=trans(tex.transformacion,enteroE,grafico);
     else if(codigo[3]== 12){ //cadenaTex
      // Nothing changes when the string equals the current texto. Otherwise texto keeps the string
      // exactly as received, and texpinta gets the possibly reformatted version.
      if(!cadenaE.equals(tex.texto)){
       tex.texto=cadenaE;
       if(booleanE){//se convierte la notacion exponencial (con "E") a notacion decimal
        // Only the last 'E' counts; a string without 'E' is shown as it is.
        int indE=cadenaE.lastIndexOf('E');        
        if(indE>-1){//se encontro la e
         String signo="";
         boolean menos=(cadenaE.charAt(0)=='-');
         // A leading minus is removed and put back at the end; indE moves one place left to keep
         // pointing at the 'E'.
         if(menos){cadenaE=cadenaE.substring(1,cadenaE.length()); signo="-"; indE--;}
         int punto=cadenaE.indexOf('.');
         int val=0,fin=indE,factor=1;
         // izq holds the digits before the '.', and der holds the digits between the '.' and the
         // 'E'.
         String izq=cadenaE.substring(0,punto),der=cadenaE.substring(punto + 1,indE);
         menos=cadenaE.charAt(indE+1)=='-';
         if(menos)fin++;
         // The exponent digits are read from right to left and summed by place value, so "E12"
         // gives 2*1 + 1*10 = 12; a '-' after the E is skipped by moving fin.
         for(int i=cadenaE.length()-1;i>fin;i--){
          val+=(cadenaE.charAt(i)-48)*factor;
          factor*=10;
         }//fin del for del exponente
         if(menos){
          // For a negative exponent the point moves left. For "12.5E-1", val=1 and izq="12",
          // giving "1." and "25", so the result is "1.25". For "1.5E-3", izq is padded to "001"
          // and becomes "0.001", giving "0.0015".
          punto=izq.length();
          if(punto>val){
           der=izq.substring(punto-val, punto)  + der;
           izq=izq.substring(0, punto-val) + ".";
          }else {
           while (izq.length() < val) izq="0"+izq;
           izq="0." + izq;
          }
         }//fin del si es una e con exponente negativo
         else{
          // For a positive exponent the point moves right. For "1.2345E2" the result is "123.45".
          // For "1.5E3", der is padded to "500" and ".0" is added, giving "1500.0".
          punto=der.length();
          if(punto>val){
           izq+= der.substring(0,val) + ".";
           der=der.substring(val,punto);
          }else{
           if(punto<val){
            do{ der=der+"0";}while (der.length() < val);                         
           }            
           der+=".0";
          }                      
         }//fin del exponente positivo
         cadenaE=signo+izq + der;
        }
       }
       // Only texpinta gets the decimal form; a caller that reads code 12 through salida still
       // gets the raw texto.
       tex.texpinta=cadenaE;
      }
     }
     else if(codigo[3]==14) tex.xRel=floatE;
     else correcto=false;
    }
    else if(codigo[3]< 23){
     if(codigo[3]==15) tex.yRel=floatE;
     else if(codigo[3]==16){
      // cambiofuente is raised only when the width really changes; the height below follows the
      // same rule.
      if(tex.ancho!=floatE){
       tex.ancho=floatE;
       tex.cambiofuente=true;
      }
     }
     else if(codigo[3]==17){
      if(tex.alto!=floatE){
       tex.alto=floatE;
       tex.cambiofuente=true;
      }
     }
     else if(codigo[3]== 18) tex.fuerzaDibujo=booleanE;
     else if(codigo[3]== 19) tex.alias=booleanE;
     else if(codigo[3]== 20)tex.xiG=floatE;
     else if(codigo[3]==21) tex.yiG=floatE;
     else if(codigo[3]== 22) tex.xfG=floatE;
     else correcto=false;
    }
    else if(codigo[3]== 23) tex.yfG=floatE;
    else if(codigo[3]== 26) tex.xRef=floatE;
    else if(codigo[3]== 27) tex.yRef=floatE;
    else if(codigo[3]== 47) tex.editable=booleanE;
    else if(codigo[3]== 48) tex.confondo=booleanE;
    else correcto=false;
   }
   else if(tipo==12){
    // Images support alpha, recorte, transformation, position and size, and image loading through
    // codes 30, 44, 50 and 60.
    ProgImag img=(ProgImag) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<18){
     // Same percentage rule as for the other elements: -20 gives 0.0, and 75 gives 0.75.
     if(codigo[3]==6)img.alpha=(float) Math.min(100,Math.max(0,enteroE))/100f;
     else if(codigo[3]==10){
      img.tipoRecorte=recorte(grafico,img.tipoRecorte);      
      if(correcto) img.recorte=enteroE;
     }
     else if(codigo[3]== 11) img.transformacion=trans(img.transformacion,enteroE,grafico);
     else if(codigo[3]== 14) img.xRel=floatE;
     else if(codigo[3]== 15) img.yRel=floatE;
     else if(codigo[3]== 16) img.ancho=floatE;
     else if(codigo[3]==17) img.alto=floatE;
     else correcto=false;
    }
    else if(codigo[3]==18) img.fuerzaDibujo=booleanE;
    else if(codigo[3]== 19) img.alias=booleanE;
    else if(codigo[3]== 26) img.xRef=floatE;
    else if(codigo[3]== 27) img.yRef=floatE;
    else if(codigo[3]== 30) img.rutaNueva=cadenaE;
    else if(codigo[3]==44){//cargar Imagen nueva
     // The new path has to be set first through code 30, because this branch only calls imgprog.
     if(booleanE)img.imgprog();
    }
    else if(codigo[3]==50){if(booleanE)img.cargaImagen(); else img.cargaAbierta=false;}
    else if(codigo[3]==60){//cambia la propiedad recortaPantalla
     // A true value calls recorta; a false value only clears the recortaPantalla flag.
     if(booleanE) img.recorta();
     else img.recortaPantalla=false;
    }
    else correcto=false;
   }
   else if(tipo==13){//area de texto
    // tipoDatos decides which lists are in use: 0 keeps num, 1 keeps only text, and 2 keeps num
    // and ynum pairs. elementos always holds the display string and codigos a parallel entry.
    ProgAreaTex com=(ProgAreaTex) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<42){
     if(codigo[3]<18){
      // Only two colours exist here; they are unpacked into slots 0 to 2 and 3 to 5 in the same
      // way as for rectangles.
      if(codigo[3]==2){
       enteroE=Math.abs(enteroE);
       com.color[2]=Math.min(enteroE%1000,255);
       com.color[1]=Math.min((enteroE/1000)%1000,255);
       com.color[0]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==3){
       enteroE=Math.abs(enteroE);
       com.color[5]=Math.min(enteroE%1000,255);
       com.color[4]=Math.min((enteroE/1000)%1000,255);
       com.color[3]=Math.min(enteroE/1000000,255);
      }
      else if(codigo[3]==6)com.alpha=(float) Math.min(100,Math.max(0,enteroE))/100f;
      else if(codigo[3]==10){
       com.tipoRecorte=recorte(grafico,com.tipoRecorte);      
       if(correcto)com.recorte=enteroE;
      }
      else if(codigo[3]== 11)com.transformacion=trans(com.transformacion,enteroE,grafico);
      else if(codigo[3]== 14) com.xRel=floatE;
      else if(codigo[3]==15) com.yRel=floatE;
      else correcto=false;
     }
     else if(codigo[3]== 18)com.fuerzaDibujo=booleanE;
     else if(codigo[3]== 19) com.alias=booleanE;
     else if(codigo[3]== 30) com.ruta=cadenaE;
     else if(codigo[3]== 35){com.nume=floatE;com.ynume=floatE2;}//num y ynum
     else if(codigo[3]==39){ //indSegmento
      // As with indPunto, the cursor may equal the list size, so that code 45 can append.
      if(enteroE<0)enteroE=0;
      else if(enteroE>com.elementos.size())enteroE=com.elementos.size();
      com.indSegmento=enteroE;
     }
     else if(codigo[3]==40)com.nuevoTipo(enteroE);// tipo de dato usado en la tabulación
     else if(codigo[3]==41)com.nume=doubleE; //num doble precision para este tipo de dato
     else correcto=false;
    }
    else if(codigo[3]<51){
     // texe and nume are staged values; codes 44 and 45 move them into the lists.
     if(codigo[3]==42) com.texe=cadenaE; //texe o numerito en string
     else if(codigo[3]==44) {
      if (booleanE){//cargar dato del num y/o texto segun corresponda
       // Overwriting needs an existing segment, so the index must lie in 0..size-1. The display
       // string is rebuilt from the staged number, for example "2.5,7.0" for a pair.
       int indS=com.indSegmento;
       if(indS>-1 && indS<com.elementos.size()){
        if(com.tipoDatos==0){
         com.num.setElementAt(new Double(com.nume),indS);
         com.elementos.setElementAt(new String(""+com.nume),indS);
        } else if(com.tipoDatos==1)com.elementos.setElementAt(new String(com.texe),indS);
        else if(com.tipoDatos==2){
         com.num.setElementAt( new Double(com.nume),indS);
         com.ynum.setElementAt( new Double(com.ynume),indS);
         com.elementos.setElementAt(new String(""+com.nume+","+com.ynume),indS);
        }
       }
      }
     }
     else if(codigo[3]==45) {//añade dato, del num y/o texto segun corresponda, en el cursor de indSegmento
      if (booleanE) {
       int indS=com.indSegmento;
       // Inserting clamps the cursor instead of rejecting it, so an index past the end appends.
       // Each entry gets the code string "e" so that codigos stays aligned with elementos.
       if(indS<0)indS=0; else if(indS>com.elementos.size())indS=com.elementos.size();
       if(com.tipoDatos==0){
        com.num.insertElementAt(new Double (com.nume),indS);
        com.elementos.insertElementAt(new String(""+com.nume),indS);
        com.codigos.insertElementAt(new String ("e"),indS);
       } else if(com.tipoDatos==1){
        com.elementos.insertElementAt(new String(com.texe),indS);
        com.codigos.insertElementAt(new String ("e"),indS);
       } else if(com.tipoDatos==2){
        com.num.insertElementAt(new Double(com.nume),indS);
        com.ynum.insertElementAt(new Double(com.ynume),indS);
        com.elementos.insertElementAt(new String(""+com.nume+","+com.ynume),indS);
        com.codigos.insertElementAt(new String ("e"),indS);
       }       
      }
     }
     else if(codigo[3]==46){//borra el elemento cursor de "Tabla"
      // Deletion keeps the lists aligned: num is removed unless the data is text-only, and ynum is
      // removed only for pairs.
      if(booleanE&&com.elementos.size()>0){//Se intenta borrar
       int indS=com.indSegmento;       
       if(indS>-1 && indS<com.elementos.size()){
        com.elementos.removeElementAt(indS);
        com.codigos.removeElementAt(indS);
        if(com.tipoDatos!=1){
         com.num.removeElementAt(indS);
         if (com.tipoDatos==2)com.ynum.removeElementAt(indS);
        }
       }
      }
     }
     else if(codigo[3]==49){//procesa String editando niveles uno a uno
      // A false value leaves edit mode by clearing edicion and does not call editar.
      if (booleanE)com.editar();
      else com.edicion=false;//volvemos al estado de texto normal
     }
     else if(codigo[3]==50){if(booleanE)com.defineArchivo(); else com.cargaAbierta=false;}
     else correcto=false;
    }
    else if(codigo[3]==51){//cargar Archivo
     // A false value only clears abierto; codes 50 and 52 follow the same true-calls, false-clears
     // pattern.
     if(booleanE)com.cargaArchivo();
     else com.abierto=false;
    } 
    else if(codigo[3]==52){if(booleanE)com.guardaArchivo(); else com.guardado=false;}
    else if(codigo[3]==53) com.areaTexOrigen=cadenaE;
    else if(codigo[3]==54){//cargar Area de Texto partiendo del String de origen
     // The drawing index from codigo[0] and the element's name from nombresEle are passed along
     // with the drawing itself.
     if(booleanE)com.cargaAreaTex(grafico,codigo[0],(String)grafico.nombresEle.elementAt(codigo[2]));
    }
    else if(codigo[3]==55){//cargar Area De Texto partiendo de la puerta
     if(booleanE)com.cargadePuerta();
    }
    else if(codigo[3]==56){//areaTex a puerta
     if(booleanE)com.copiaaPuerta();
    }
    else if(codigo[3]==57){//borrar Todos
     if(booleanE){
      // The cursor goes back to 0 and only the lists in use for the current tipoDatos are cleared.
      com.indSegmento=0;
      com.elementos.removeAllElements();
      com.codigos.removeAllElements();
      if(com.tipoDatos!=1)com.num.removeAllElements();
      if(com.tipoDatos==2)com.ynum.removeAllElements();
     }
    }
    else correcto=false;
   }
   else if(tipo<17){//transformacion o conexion óptica
    // puntos is one flat list of alternating x and y values, so point i sits at 2*i and 2*i+1, and
    // the point count is size/2.
    Transformacion tra=(Transformacion) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<34){
     if(codigo[3]==11){
      int ttr=trans(tra.transformacion,enteroE,grafico);      
      if(ttr!=tra.transformacion)tra.transformacion=ttr;
     }
     else if(codigo[3]== 14){
      if(tra.xRel!=floatE)tra.xRel=floatE;
     }
     else if(codigo[3]==15){
      if(tra.yRel!=floatE)tra.yRel=floatE;
     }
     else if(codigo[3]==18)tra.fuerzaDibujo=booleanE;
     else correcto=false;
    }
    else if(codigo[3]==34){//indPunto
     // With 10 floats (5 points), indPunto can be at most 5; for example, 7 is lowered to 5
     // because 14 > 10.
     if(enteroE<0)enteroE=0;
     else if((2*enteroE)>tra.puntos.size())enteroE=tra.puntos.size()/2;
     tra.indPunto=enteroE;
    }
    else if(codigo[3]==35){//xent,yent del indp punto
     tra.xEnt=floatE;
     tra.yEnt=floatE2;
    }
    else if(codigo[3]==43){//paso
     // paso is kept within 0..points-1: with 5 points the largest value is 4. With no points the
     // upper limit becomes -1, and the >=0 test below then keeps the old paso.
     if(doubleE<0)doubleE=0;
     if(doubleE>(tra.puntos.size()/2-1)) doubleE=(tra.puntos.size()/2-1);
     if(doubleE>=0 && tra.paso!=doubleE)tra.paso=doubleE;
    }
    else if(codigo[3]==44){//cambia el punto indPunto segun los datos xent yent
     if(booleanE){                    
      int indP=tra.indPunto;
      // An index past the end edits the last point, and an empty list gives -1, so the update is
      // skipped.
      if(indP>=tra.puntos.size()/2)indP=tra.puntos.size()/2-1;
      if(indP>-1){
       if(((Float) tra.puntos.elementAt(2*indP)).floatValue()!=tra.xEnt || ((Float) tra.puntos.elementAt(2*indP+1)).floatValue()!=tra.yEnt){
        tra.puntos.setElementAt(new Float(tra.xEnt),2*indP);
        tra.puntos.setElementAt(new Float(tra.yEnt),2*indP+1);
       }
      }
     }
    }
    else correcto=false;
   }
   else correcto=false;
  }
  else if(codigo[1]==1){ //control del progreso  de animaciones
   // The step is clamped to 0..pasos-1; with pasos=10, an input of 15 becomes 9 and -2 becomes 0.
   // cambioprog is raised only when the step really changes.
   int in=enteroE;
   if (enteroE>=grafico.pasos)in=grafico.pasos-1;
   else if(enteroE<0) in=0;
   if (in!=grafico.pasoAct){//si se pide un progreso diferente al actual
    grafico.pasoAct=in;
    grafico.cambioprog=true;
   }
  }
  else if(codigo[1]==2)grafico.dibujable=booleanE; //control de visibilidad del dibujo
  else if(codigo[1]==3)grafico.xRel=floatE; //control de la posición en coords relativas
  else if(codigo[1]==4)grafico.yRel=floatE;
  else if(codigo[1]>4 && codigo[1]<12)//cambio de ángulos o distancia 3D
   if(codigo[1]==5){//alfa 3D
    // Angles come in degrees and are stored in radians, so 90 is stored as PI/2.
    double alfa=Math.PI*doubleE/180;
    if(grafico.alfa!=alfa){
     grafico.alfa=alfa;
     // cambioprog is given the value of tresD, so a change made while the 3D view is off sets the
     // flag to false instead of true.
     grafico.cambioprog=grafico.tresD;    
    }
   }
   else if(codigo[1]==6){//beta 3D
    double beta=Math.PI*doubleE/180;
    if(grafico.beta!=beta){
     grafico.beta=beta;
     grafico.cambioprog=grafico.tresD;
    }
   }
   else if(codigo[1]==7){//dx 3D
    if(grafico.dx!=floatE){
     grafico.dx=floatE;
     grafico.cambioprog=grafico.tresD;
    }
   } 
   else if(codigo[1]==8){//dy 3D
    if(grafico.dy!=floatE){
     grafico.dy=floatE;
     grafico.cambioprog=grafico.tresD;
    }
   }
   else if(codigo[1]==9){//dz 3D
    if(grafico.dz!=floatE){
     grafico.dz=floatE;
     grafico.cambioprog=grafico.tresD;
    }
   }
   else if(codigo[1]==10)grafico.tresD=booleanE; //cambio de vista 3D
   else {//codigo 11, gamma 3D
    // The factor is PI/180, so gamma is converted from degrees to radians like alfa and beta, but
    // in float precision from floatE.
    float gamma=floatE*0.017453292f;
    if(grafico.gamma!=gamma){
     grafico.gamma=gamma;
     grafico.cambioprog=grafico.tresD;
    }
   }
 } 
 
 //salida de valores al conocer el formato
 static void salida(byte[] codigo, Vector componentes, Vector tipos){
  // correcto is reset for every query; fields that a branch does not write keep whatever an
  // earlier call left in them.
  correcto=true;    
  ProgGrafico grafico=(ProgGrafico) componentes.elementAt(codigo[0]);
  if(codigo[1]==0){//preguntas de elemento gráfico
   // Dispatch uses the same element-type ranges and property codes as entrada, so a value read
   // here matches what entrada would write.
   int tipo=((Integer) grafico.tiposEle.elementAt(codigo[2])).intValue();
   if(tipo<6){//rectangulo o rectangulo expandido
    Rectangular rec=(Rectangular) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<15){//directamente preguntados
     if(codigo[3]<6){
      if(codigo[3]==0) booleanS=rec.gradiente;
      else if(codigo[3]==1) booleanS=rec.trazo;
      else if(codigo[3]==2) enteroS= enteroS=(rec.color[0]*1000000) + (rec.color[1]*1000) + (rec.color[2]);
      else if(codigo[3]==3) enteroS= enteroS=(rec.color[3]*1000000) + (rec.color[4]*1000) + (rec.color[5]);
      else if(codigo[3]==4) enteroS=(rec.color[6]*1000000) + (rec.color[7]*1000) + (rec.color[8]);
      else if(codigo[3]==5) floatS=rec.grosor;
     }
     else if(codigo[3]==6) enteroS=(int) (rec.alpha*100);
     else if(codigo[3]==8){
      // As in entrada, the value is always returned, but correcto is true only for types 0 and 1.
      enteroS=rec.union;
      correcto=tipo<2;
     }
     else if(codigo[3]==9){
      booleanS=rec.redondeado;
      correcto=tipo<2;
     }
     else if(codigo[3]== 10) enteroS=rec.recorte;
     else if(codigo[3]== 11) enteroS=rec.transformacion;
     else if(codigo[3]== 14) floatS=rec.xRel;
     else correcto=false;
    }
    else if(codigo[3]<22){
     if(codigo[3]==15) floatS=rec.yRel;
     else if(codigo[3]==16) floatS=rec.ancho;
     else if(codigo[3]== 17) floatS=rec.alto;
     else if(codigo[3]==18) booleanS=rec.fuerzaDibujo;
     else if(codigo[3]==20) floatS=rec.xiG;
     else if(codigo[3]== 21) floatS=rec.yiG;
     else correcto=false;
    }
    else if(codigo[3]==22) floatS=rec.xfG;
    else if(codigo[3]==23) floatS=rec.yfG;
    else if(codigo[3]== 26) floatS=rec.xRef;
    else if(codigo[3]== 27) floatS=rec.yRef;
    else if(codigo[3] == 28) booleanS=rec.pulsado;
    else if(codigo[3]== 29) booleanS=rec.ratonEncima;
    else correcto=false;
   }
   else if(tipo==6)correcto=false;//sonido              
   else if(tipo<10){//poligono o poligono expandido         
    // Colours come from the stored Color objects through getRed, getGreen and getBlue and are
    // packed into the same decimal form.
    Polilinea pol=(Polilinea) grafico.elementos.elementAt(codigo[2]);                   
    if(codigo[3]<15){
     if(codigo[3]<6){
      if(codigo[3]==0) booleanS=pol.gradiente;
      else if(codigo[3]==1) booleanS= pol.trazo;
      else if(codigo[3]==2) enteroS= pol.lin.getRed()*1000000 + pol.lin.getGreen()*1000 + pol.lin.getBlue();
      else if(codigo[3]==3) enteroS= pol.relle.getRed()*1000000 + pol.relle.getGreen()*1000 + pol.relle.getBlue();
      else if(codigo[3]==4) enteroS= pol.gradien.getRed()*1000000 + pol.gradien.getGreen()*1000 + pol.gradien.getBlue();
      else if(codigo[3]==5) floatS= pol.grosor;
     }
     else if(codigo[3]== 6) enteroS= (int) (pol.alpha*100);
     else if(codigo[3]==7 )enteroS= pol.extremo;
     else if(codigo[3]==8 )enteroS= pol.union;
     else if(codigo[3]== 10) enteroS=pol.recorte;
     else if(codigo[3]== 11) enteroS=pol.transformacion;
     else if(codigo[3]== 14) floatS=pol.xRel;
     else correcto=false;
    }
    else if(codigo[3]<36){
     if(codigo[3]<26){
      if(codigo[3]==15) floatS=pol.yRel;
      else if(codigo[3]== 18) booleanS=pol.fuerzaDibujo;
      else if(codigo[3]== 20) floatS=pol.xiG;
      else if(codigo[3]== 21) floatS=pol.yiG;
      else if(codigo[3]== 22) floatS=pol.xfG;
      else if(codigo[3]== 23) floatS=pol.yfG;
      else correcto=false;
     }
     else if(codigo[3]==26)floatS=pol.xRef;
     else if(codigo[3]== 27)floatS=pol.yRef;
     else if(codigo[3]== 28)booleanS=pol.pulsado;
     else if(codigo[3]== 29)booleanS=pol.ratonEncima;
     else if(codigo[3]== 34)enteroS=pol.indPunto;//indPunto
     else if(codigo[3]== 35){//coordenadas xent,yent del punto indP
      // The point is read from the lists, not from xEnt and yEnt. An index past the end reads the
      // last point, and on an empty list floatS and floatS2 are left as they were.
      int indP=pol.indPunto;
      if(indP>=pol.equis.size())indP=pol.equis.size()-1;
      if(indP>-1){    
       floatS= ((Float) pol.equis.elementAt(indP)).floatValue();
       floatS2= ((Float) pol.yes.elementAt(indP)).floatValue();
      }
     }
     else correcto=false;
    }
    else if(codigo[3]==36) enteroS=pol.curvas.size();//numero de puntos del poligono
    else if(codigo[3]== 37){//pregunta por la curva del punto indPunto
     // If the index is out of range, booleanS keeps its previous value while correcto stays true.
     if(pol.indPunto<pol.curvas.size() && pol.indPunto>-1)booleanS= ((Boolean) pol.curvas.elementAt(pol.indPunto)).booleanValue();       
    }
    else if(codigo[3]== 38){//pregunta por el salto del punto indPunto
     if(pol.indPunto<pol.curvas.size() && pol.indPunto>-1)booleanS= ((Boolean) pol.saltos.elementAt(pol.indPunto)).booleanValue();       
    }
    else correcto=false;           
   }
   else if(tipo<12){//texto o editexto         
    // Besides the shared properties, texts report texto, the value of dameNum (41), and
    // datoAceptado (44).
    Texto tex=(Texto) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<18){
     if(codigo[3]<6){
      if(codigo[3]==0) booleanS=tex.gradiente;
      else if(codigo[3]==1) booleanS=tex.trazo;
      else if(codigo[3]==2) enteroS=tex.color[0]*1000000+tex.color[1]*1000+tex.color[2];
      else if(codigo[3]==3) enteroS=tex.color[3]*1000000+tex.color[4]*1000+tex.color[5];
      else if(codigo[3]==4) enteroS=tex.color[6]*1000000+tex.color[7]*1000+tex.color[8];
      else if(codigo[3]==5) floatS=tex.grosor;
     }
     else if(codigo[3]==6) enteroS=(int) (tex.alpha*100);
     else if(codigo[3]==10) enteroS= tex.recorte;
     else if(codigo[3]== 11) enteroS=tex.transformacion;
     else if(codigo[3]==12) cadenaS=tex.texto;
     else if(codigo[3]== 14) floatS=tex.xRel;
     else if(codigo[3]== 15) floatS=tex.yRel;
     else correcto=false;
    }
    else if(codigo[3]<26){
     if(codigo[3]==18) booleanS=tex.fuerzaDibujo;
     else if(codigo[3]== 20) floatS=tex.xiG;
     else if(codigo[3]== 21) floatS=tex.yiG;
     else if(codigo[3]== 22) floatS=tex.xfG;
     else if(codigo[3]==23) floatS=tex.yfG;
     else correcto=false;
    }
    else if(codigo[3]==26) floatS=tex.xRef;
    else if(codigo[3]== 27) floatS=tex.yRef;
    else if(codigo[3]== 28) booleanS=tex.pulsado;
    else if(codigo[3]== 29) booleanS=tex.ratonEncima;
    else if(codigo[3]== 41) doubleS=tex.dameNum();//numero en doble precision
    else if(codigo[3]== 44) booleanS=tex.datoAceptado;//true si se transformo correctamente un String en número si es un editexto        
    else correcto=false;
   }            
   else if(tipo==12){//imag
    // Images answer only alpha, recorte, transformation, position, size, reference point and mouse
    // state.
    ProgImag img=(ProgImag) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<18){
     if(codigo[3]==6) enteroS=(int) (img.alpha*100);
     else if(codigo[3]== 10) enteroS=img.recorte;
     else if(codigo[3]== 11) enteroS=img.transformacion;
     else if(codigo[3]== 14) floatS=img.xRel;
     else if(codigo[3]== 15) floatS=img.yRel;
     else if(codigo[3]== 16) floatS=img.ancho;
     else if(codigo[3]== 17) floatS=img.alto;
     else correcto=false;
    }                  
    else if(codigo[3]== 18) booleanS=img.fuerzaDibujo;
    else if(codigo[3]== 26) floatS=img.xRef;
    else if(codigo[3]== 27) floatS=img.yRef;
    else if(codigo[3]== 28) booleanS=img.pulsado;
    else if(codigo[3]== 29) booleanS=img.ratonEncima;
    else correcto=false;
   }
   else if(tipo==13){//areaTexPos        
    // Code 13 reports the number of segments in elementos.
    ProgAreaTex com= (ProgAreaTex) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]<14){
     if(codigo[3]==2) enteroS=com.color[0]*1000000+com.color[1]*1000+com.color[2];
     else if(codigo[3]==3) enteroS=com.color[3]*1000000+com.color[4]*1000+com.color[5];
     else if(codigo[3]== 6) enteroS=(int) (com.alpha*100);
     else if(codigo[3]== 10) enteroS=com.recorte;
     else if(codigo[3]== 11) enteroS=com.transformacion;
     else if(codigo[3]==13) enteroS=com.elementos.size();
     else correcto=false;
    }
    else if(codigo[3]<40){
     if(codigo[3]==14) floatS=com.xRel;     
     else if(codigo[3]== 15) floatS=com.yRel;
     else if(codigo[3]== 18) booleanS=com.fuerzaDibujo;
     else if(codigo[3]== 35){//num y ynum del segmento indSegmento
      // Coordinates are reported only for pair data with the cursor on an existing segment; every
      // other case gives 0,0.
      if(com.indSegmento>-1){
       if(com.tipoDatos==2){
        if(com.elementos.size()>com.indSegmento){
         floatS=(float) ((Double) com.num.elementAt(com.indSegmento)).doubleValue();
         floatS2=(float) ((Double) com.ynum.elementAt(com.indSegmento)).doubleValue();
        } else{floatS=0;floatS2=0;}
       } else {floatS=0;floatS2=0;}       
      } else {floatS=0; floatS2=0;}
     }
     else if(codigo[3]== 39) enteroS=com.indSegmento;
     else correcto=false;
    }
    else if(codigo[3]== 40) enteroS= com.tipoDatos;
    else if(codigo[3]== 41){
     // A double is returned only for numeric data at a valid cursor; all other cases give 0.
     if(com.tipoDatos==0){
      if(com.indSegmento>-1){
       if(com.elementos.size()>com.indSegmento)doubleS= ((Double) com.num.elementAt(com.indSegmento)).doubleValue();
       else doubleS=0;              
      }else doubleS=0;              
     }else doubleS=0;            
    }
    else if(codigo[3]==42){//Texe
     if (com.indSegmento>-1){
      // elementos holds the display text for every data type, so this works for numbers and pairs
      // as well as for plain text.
      if(com.elementos.size()>com.indSegmento) cadenaS=((String) com.elementos.elementAt(com.indSegmento)).toString();
      else cadenaS="";
     }else cadenaS="";
    }
    else if(codigo[3]== 58) enteroS = com.segRaton; //segmento bajo el ratón
    else if(codigo[3]== 59) enteroS = com.segPulsado;//segmento pulsado al hacer clic
    else correcto=false;    
   }
   else if(tipo<17){//transformacion u optica          
    // Transformations report their points from the flat puntos list, with the count given as
    // size/2.
    Transformacion tra=(Transformacion) grafico.elementos.elementAt(codigo[2]);
    if(codigo[3]== 11) enteroS=tra.transformacion;
    else if(codigo[3]== 14) floatS=tra.xRel;
    else if(codigo[3]==15) floatS=tra.yRel;
    else if(codigo[3]== 18) booleanS=tra.fuerzaDibujo;
    else if(codigo[3]== 34) enteroS=tra.indPunto;//indPunto
    else if(codigo[3]== 35){//coordenadas xent,yent del punto indP
     int indP=tra.indPunto;
     // The index is clamped as in entrada's code 44, and no points gives 0,0.
     if(indP>=tra.puntos.size()/2)indP=tra.puntos.size()/2-1;
     if(indP>-1){     
      floatS=((Float) tra.puntos.elementAt(2*indP)).floatValue();
      floatS2=((Float) tra.puntos.elementAt(2*indP+1)).floatValue();
     } else {floatS=0; floatS2=0;}
    }
    else if(codigo[3]== 36) enteroS=tra.puntos.size()/2;//numero de puntos
    else if(codigo[3]== 43) doubleS=tra.paso;//paso
    else correcto=false;
   }
   else correcto=false;          
   // This runs for every element query, even when correcto is false, so tipoSalida always follows
   // the property code; codigo[3] must therefore lie within the table's 61 entries.
   tipoSalida=tiposS[codigo[3]];
  }
  else if(codigo[1]==1){ //pregunta por el nombre de la animación (nombre del ProgGrafico)
   // For drawing-level queries tipoSalida is set directly, with the same numbering that tiposS
   // uses.
   cadenaS=grafico.nombre;
   tipoSalida=3;
  }
  else if(codigo[1]==2){ //pregunta por el paso actual de la animación
   enteroS=grafico.pasoAct;
   tipoSalida=1;
  }
  else if(codigo[1]==3){ //pregunta por el número de pasos de la animación
   enteroS=grafico.pasos;
   tipoSalida=1;          
  }
  else if(codigo[1]==4){ //pregunta si el dibujo es visible
   booleanS= grafico.dibujable;
   tipoSalida=0;          
  }
  else if(codigo[1]==5){ //pregunta por el valor de la coordenada x relativa
   floatS=grafico.xRel;
   tipoSalida=5;          
  }
  else if(codigo[1]==6){ //pregunta por el valor de la coordenada y relativa
   floatS=grafico.yRel;
   tipoSalida=5;
  }
 }

 //procesa nuevo tipoRecorte por un codigo conocido
 static int recorte(ProgGrafico gra,int tipoRecorte){
  // Reads the target index from the shared enteroE, not from a parameter. Only elements of type 0,
  // 2, 8 or 10 can be used as a clip. A negative index gives -1, meaning "Todas", and is stored as
  // -1 by the callers. An index past the end leaves the current clip unchanged and clears correcto.
  if(enteroE<gra.elementos.size()){
   // The index is checked against both ends before tiposEle is read; recorte changes enteroE
   // itself only in the negative case.
   if(enteroE>-1){
    int tR=((Integer) gra.tiposEle.elementAt(enteroE)).intValue();
    // Only these four element types are accepted as a clip source; any other type leaves
    // tipoRecorte unchanged and marks the request as failed.
    if(tR==0||tR==2||tR==8||tR==10)tipoRecorte=tR;
    else correcto=false;
   }
   else tipoRecorte=enteroE=-1;//"Todas"
  }
  else correcto=false;
  return tipoRecorte;
 }//fin del metodo que gestiona los cambios de recorte

 /**
  * Checks a requested transformation index for the owner's transformacion field. A negative value
  * returns -1, which detaches the transformation. An in-range index is returned only when that
  * element's type is above 13; in all other cases the current value comes back and correcto is
  * cleared.
  */
 static int trans(int actual,int nuevo,ProgGrafico gra){
  if(nuevo>-1){
   if(nuevo<gra.elementos.size()){
    // Types 14 to 16 are transformations and optical connections; pointing at any lower type is
    // rejected.
    if(((Integer) gra.tiposEle.elementAt(nuevo)).intValue()>13)//solo si el objeto al que apunta es una transformacion
     return nuevo;
    else correcto=false;
   }
   else correcto=false;
  }
  else return -1;
  // Reached only after a rejected index, so callers that compare the result with the old value see
  // no change.
  return actual;
 }//fin del metodo trans
}
