/*
 * Holds one audio clip and plays it once per request, loops it on request, or loops it while the
 * current step is flagged in pasos. rutaNueva is the wanted path and ruta the loaded one; soniprog
 * reloads only when they differ, building the URL from the Inicio code base and its directorio.
 */
package lorravio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

public class Sonido{
  Applet applet;
  URL url;
  AudioClip clip;
  boolean pasos[]=new boolean[0],turno=false,unavez=false,repite=false,looping=false;
  String rutaNueva="",ruta="";
  Inicio marco1;
  String sep="";
  void unaVez(boolean ejecutar){
    if (ejecutar){
      // unavez latches after one play, so repeated true calls do nothing until a false call resets
      // it.
      if (!unavez){
        clip.play();
        unavez=true;looping=false;
      }
    }
    else
      unavez=false;
    repite=false;
  }
  void repetir(boolean ejecutar){
    if (ejecutar){
      if (!repite){
        clip.loop();repite=true;looping=true;
      }
    }
    else
      repite=false;
    unavez=false;
  }
  void parar(){
    clip.stop();
    repite=false;unavez=false;
    looping=false;
  }
  public Sonido(String ruta,Inicio marco1,String sep){
    rutaNueva=""+ruta;
    this.marco1=marco1;this.sep=sep;
    nuevo(rutaNueva);
  }
  void soniprog(){
    if (!rutaNueva.equals(ruta)){
      int barra=rutaNueva.lastIndexOf(sep);
      String orig=rutaNueva.substring(barra+1,rutaNueva.length());
      // the sound file is loaded from the applet's code base
      orig=new String(""+marco1.getCodeBase()+
        marco1.directorio+"/"+orig);

    nuevo(orig);
    }
  }
  void nuevo(String orig){
  try{
    if (clip!=null)
      clip.stop();
    // On a malformed URL the old clip stays stopped and ruta is not updated, so the next soniprog
    // call tries again.
    url=new URL(orig);
    looping=false;
    clip=Applet.newAudioClip(url);
    ruta=""+rutaNueva;
  }
  catch(MalformedURLException e){}

  }
  void estuturno(int pasoGra){
    if (pasos[pasoGra]){
      if (turno==false){
        turno=true;
        clip.loop();looping=true;
      }
    }
    else if (turno){
       turno=false;
       clip.stop();
      looping=false;
    }
  }
}
