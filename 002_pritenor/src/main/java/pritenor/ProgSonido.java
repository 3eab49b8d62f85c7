package pritenor;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

/**
 * Wraps one AudioClip; play, loop and stop assume nuevo has already loaded a clip.
 */
public class ProgSonido{
	JApplet applet;
	URL url;
	AudioClip clip;
	boolean pasos[]=new boolean[0];
    //si el sonido del paso activo está sonando
	boolean turno=false;
	/**
	 * unavez and repite make playing edge-triggered: calling with true every cycle plays once, and
	 * a call with false re-arms it.
	 */
	boolean unavez=false;
	boolean repite=false;
	//archivo nuevo a cargar
	String rutaNueva="";
	ProgMarco marco1;
	boolean cargaAbierta=false;
	//nombre de la ruta del sonido de ambiente
	String ruta="";
	String sep="";

	//reproduce el archivo de
	//ambiente una sola vez
	void unaVez(boolean ejecutar){
		if(ejecutar){
			if(!unavez){
				clip.play();
				unavez=true;
			}
		}
		else unavez=false;
		repite=false;
	}
	//reproduce un archivo de
	//ambiente en bucle continuamente
	void repetir(boolean ejecutar){
		if(ejecutar){
			if(!repite){
				clip.loop();
				repite=true;
			}
		}
		else repite=false;
		unavez=false;
	}
	void parar(){
		clip.stop();
		repite=false;
		unavez=false;
	}
	//constructor de ProgSonido
	public ProgSonido(String ruta,ProgMarco marco1){
		rutaNueva=""+ruta;
		this.marco1=marco1;
		nuevo(rutaNueva);
	}
	void soniprog(){
		if(!rutaNueva.equals(ruta)){
			// Keeps the file name after the last sep and looks for it in the folder of
			// rutaaplicacion.
			int barra=rutaNueva.lastIndexOf(sep);
			String nueva=rutaNueva.substring(barra+1,rutaNueva.length());
			String rutaaplicacion=marco1.rutaaplicacion;
			new File("");
			barra=rutaaplicacion.lastIndexOf(File.separator);
			nueva=marco1.rutaaplicacion.substring(0,barra+1)+nueva;
			nuevo(nueva);
		}
	}
	void nuevo(String archivo){
		try{
			if(clip!=null)clip.stop();
			File file = new File(archivo);
			String nueva=file.getAbsolutePath();
        // If the URL is malformed, the exception is caught and clip and ruta keep their previous
        // values.
        url = file.toURI().toURL();
        clip = Applet.newAudioClip(url);
        // Recording the loaded path makes soniprog reload only when rutaNueva changes.
        ruta=""+rutaNueva;
		}
		catch(MalformedURLException e){}
	}
	//Reproduce en bucle mientras el paso indicado esté activo
	//y lo detiene cuando deja de estarlo
	void estuturno(int pasoGra){
		// pasoGra must be a valid index into pasos; the loop starts once on activation and stops
		// once on deactivation.
		if(pasos[pasoGra]){
			if(!turno){
				turno=true;
				clip.loop();
			}
		}
		else if(turno){
			turno=false;
			clip.stop();
		}
	}
	//Permite cargar un archivo de sonido pulsando el botón de carga
	void cargaSonido(){
		// ProgCom clears the flag when the program sends false (6/50), so the dialog opens once per
		// true period.
		if(!cargaAbierta){
			cargaAbierta=true;
			CargaArchivos sonido=new CargaArchivos(marco1,"Cargar archivo de sonido",true,".",false,"nulo",false);
			sonido.ajusta(400,300);
			sonido.setVisible(true);
			String compone=sonido.devuelve;
			if(compone!=null && compone.length()!=0){
				if(!sonido.dir){
					//Verifica la extensión del archivo
					int puntoo=compone.lastIndexOf('.');
					//las extensiones válidas son .mid .rmf .wav .au .aif .aiff
					boolean vale=false;
					if(puntoo>-1){
						String exte=compone.substring(puntoo,compone.length());
						// Only all-lowercase or all-uppercase extensions pass, so ".Wav" is
						// rejected.
						if(exte.equals(".mid")||exte.equals(".MID"))vale=true;
						else if(exte.equals(".rmf")||exte.equals(".RMF"))vale=true;
						else if(exte.equals(".wav")||exte.equals(".WAV"))vale=true;
						else if(exte.equals(".au")||exte.equals(".AU"))vale=true;
						else if(exte.equals(".aif")||exte.equals(".AIF"))vale=true;
						else if(exte.equals(".aiff")||exte.equals(".AIFF"))vale=true;
					}
					if(!vale){
						marco1.informa("Mensaje de error.","Las extensiones válidas son .mid .rmf .wav .au .aif");
					}
					else{
						rutaNueva=""+compone;
						nuevo(rutaNueva);
					}
				}
				else marco1.informa("Mensaje de error.","Ha seleccionado un directorio en lugar de un archivo de sonido.");
			}
		}
	}
}
