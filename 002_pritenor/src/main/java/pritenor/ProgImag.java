/*
 * Keeps one image element: the loaded Image, its size and the path it came from. A new image comes
 * either from a file the user picks (cargaImagen) or, when rutaNueva differs from rutaImg, from
 * the same file name next to the application file (imgprog). Both go through nuevaImg, which
 * blocks on the frame panel's tracker and adopts the new path only once loading succeeds.
 */
package pritenor;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

public class ProgImag{
int tipoRecorte=-1;
ProgMarco marco1;
float x0=0,y0=0;
Image imagen;
String rutaNueva="";
boolean cargaAbierta=false;
float alpha=1;//transparencia para dibujar
int recorte=-1,//indice del programa del elemento
    transformacion=-1;//indice del elemento que contiene las segundas coordenadas
float xRel=0,yRel=0;
boolean fuerzaDibujo=false,alias=false;
float ancho=10,alto=10,xRef=10,yRef=10;
boolean pasos[]=new boolean[0],pulsado=false,ratonEncima=false;
String sep="";
String rutaImg="tururuuu";
boolean recortaPantalla=false,dameRecorte=false;
//--------------------------------------------
 public ProgImag(ProgMarco marco1){
this.marco1=marco1;
 }
   //----------------------------------------
       void imgprog(){
       // Keeps only the name after the last sep and puts it in the directory of rutaaplicacion;
       // e.g. /a/b/prog.apl and foto.gif load /a/b/foto.gif.
       if(!rutaImg.equals(rutaNueva)){
       int barra;
       barra=rutaNueva.lastIndexOf(sep);
       String archivo=rutaNueva.substring(barra+1,rutaNueva.length());
       String rutaaplicacion=marco1.rutaaplicacion;
       barra=rutaaplicacion.lastIndexOf(File.separator);
       archivo=marco1.rutaaplicacion.substring(0,barra+1)+archivo;
       nuevaImg(archivo);
       }
     }
   //----------------------------------------
			boolean nuevaImg(String archivo){
 			boolean vuelve=false;
                                Image image = Toolkit.getDefaultToolkit().getImage(archivo);
                                marco1.progpan.tracker.addImage(image,0);
                                // Blocks until loading ends; an interrupt is swallowed and the
                                // error check still runs.
                                try{marco1.progpan.tracker.waitForAll();} catch(InterruptedException e){}
                                // On failure rutaNueva goes back to rutaImg, so imgprog does not
                                // try the same bad path again.
                                if(marco1.progpan.tracker.isErrorID(0))rutaNueva=""+rutaImg;
                                else{
                                    ancho=image.getWidth(marco1.progpan);
                                    alto=image.getHeight(marco1.progpan);
                                    imagen=image;
                                    rutaImg=""+rutaNueva;
                                    vuelve=true;
                                }
                                // Removing the image keeps a failed load under ID 0 out of the
                                // next load's error check.
                                marco1.progpan.tracker.removeImage(image,0);
                                return vuelve;
                        }
   //----------------------------------------
			void cargaImagen(){
				if(!cargaAbierta){
	 				cargaAbierta = true;
					CargaArchivos carga = new CargaArchivos(marco1,"Cargar imagen (.gif .jpg)", true,".", false,"nulo", false);
        					carga.ajusta(400, 300);
        					carga.setVisible(true);
               // Read after setVisible returns; a null or empty result does nothing.
               String				compone = carga.devuelve;
                					if(compone != null && compone.length() != 0){
							if(!carga.dir){
 		                        rutaNueva=""+compone;
								if(!nuevaImg(rutaNueva)){
  									marco1.informa("Mensaje de error.","Archivo ya cargado o seleccionado con extensión distinta a .gif o .jpg");
								}
							}
        						else{
          							marco1.informa("Mensaje de error.", "Ha seleccionado un directorio en lugar de un archivo de imagen.");
        						}
        					}
				}
			}
//-------------------------------------------------
void recorta(){
// Raises both flags once; further calls while recortaPantalla stays set do nothing.
if(!recortaPantalla){
  recortaPantalla=true;dameRecorte=true;
}
}
}
