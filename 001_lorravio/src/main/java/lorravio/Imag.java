/*
 * Holds one image with its position, size and pointer state. nuevaImg loads the file named in
 * rutaNueva when it differs from rutaImg, taking only the text after the last sep and joining it
 * to the code base and directorio. A media tracker makes it wait for the load. On failure
 * rutaNueva reverts; on success the image and rutaImg are updated.
 */
package lorravio;

import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

public class Imag {
 
  int tipoRecorte=-1, recorte=-1, transformacion=-1;
  Inicio marco1;
  boolean pasos[]={};
  float x0=0, y0=0, alpha=1, xRel=0, yRel=0;
  String rutaNueva="", sep="", rutaImg="tururuuu";
  Image imagen;
  boolean fuerzaDibujo=false, alias=false, dameRecorte=false;
  float ancho=10, alto=10, xRef=10, yRef=10;
  boolean pulsado=false, ratonEncima=false, recortaPantalla=false;
  
  public Imag(Inicio marco1) {
   this.marco1=marco1;
  }
  
  /**
   * Returns true only when a new image was stored; deprog also copies its width and height into
   * ancho and alto.
   */
  boolean nuevaImg(boolean deprog) {
   boolean vuelve=false;
   if (!rutaImg.equals(rutaNueva)) {
    int barra=rutaNueva.lastIndexOf(sep);
    if (barra>-1) {
     URL url;
     String orig="";
     orig=rutaNueva.substring(barra+1, rutaNueva.length());
     orig=marco1.getCodeBase()+marco1.directorio+"/"+orig;
     try {
      url=new URL(orig);
      Image image=marco1.getImage(url);
      marco1.tracker.addImage(image, 0);
      try {
       marco1.tracker.waitForAll();
      } catch (InterruptedException e) {
      }
      // Reverting rutaNueva makes the paths equal again, so later calls do not retry the failed
      // file.
      if (marco1.tracker.isErrorID(0)) rutaNueva=""+rutaImg;
       else {
        if (deprog) {
         ancho=image.getWidth(marco1); alto=image.getHeight(marco1);
        }
        this.imagen=image; rutaImg=""+rutaNueva;
        vuelve=true;
       }
      // Removing the image from ID 0 keeps later isErrorID(0) checks limited to the next image
      // loaded.
      marco1.tracker.removeImage(image, 0);
     } catch (MalformedURLException e) {
     }
    }
   }
   return vuelve;
  }
  
  void recorta() {
   // Only the first call has effect; both flags are set together and stay set here.
   if (!recortaPantalla) {
    recortaPantalla=true; dameRecorte=true;
   }
  }
  
}
