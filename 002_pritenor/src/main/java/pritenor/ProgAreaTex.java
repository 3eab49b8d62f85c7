/*
 * Holds a text area's entries as two parallel lists, with names in codigos and values in
 * elementos, plus optional numeric views num and ynum parsed from the values according to
 * tipoDatos. Entries can be loaded from or saved to a binary file resolved under the application
 * directory, copied from another component's text area named as "component.area", or handed to and
 * taken from static helpers in ProgMarco. Once set, the flags cargaAbierta, abierto and guardado
 * stop defineArchivo, cargaArchivo and guardaArchivo from running again, and nothing here clears
 * them. editar opens a manual editing window on the frame's panel.
 */
package pritenor;

import java.awt.Cursor;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ProgAreaTex
{  Font fuente=new Font("Arial",Font.PLAIN,12);
  int tipoRecorte=-1;
  float x0=0,y0=0;
  boolean[] pasos=new boolean[0];
  int inter=18; //Interespaciado de lineas
  ProgMarco marco1;
  ProgGrafico gra;
  double nume=0,ynume=0;
  String texe="";
  String ruta="";
  String areaTexOrigen="";
  /**
   * Separator that ruta was written with; file methods compare it with the system separator and
   * rewrite ruta when they differ.
   */
  String separador="";
  boolean cargaAbierta=false;
  boolean guardado=false,abierto=false;
  boolean edicion=false;
  int color[]={0,0,0,0,156,156,0,0,0};
  float alpha=1; //transparencia
  int recorte=-1; //recoge la acción sobre el botón de recorte transparente
  int transformacion=-1; //recoge la acción sobre el botón de transformación relativa.
  float xRel=0,yRel=0; //coordenadas de mensaje de transformación relativa.
  boolean fuerzaDibujo=false; //para rellenado de parte del texto en otro color, aunque en caja cerrada no debe dibujarse (debe estar oculto)
  boolean alias=false;
  int indSegmento=-1; //índice del último insertado.
  /**
   * Kept the same length as codigos, since index i of each list describes the same entry.
   */
  Vector elementos=new Vector(); //Contiene los valores de los datos
  Vector codigos=new Vector(); //Contiene los nombres de las componentes a mostrar.
  int tipoDatos=1; // 0 num, 1 texto y 2 num,num (separados por coma)
  Vector num=null,ynum=null; //Vectores con los valores numéricos correspondientes, cargados cuando se cambia el tipo a 0 (num) o 2 (num e ynum)

  int segRaton=-1,segPulsado=-1; //Índice de segmento de dibujo correspondiente a la última pulsación del ratón.
  boolean limitar=true; // modo de edición, no visible

  /**
   * Line spacing is six fifths of the font size in integer arithmetic, so size 12 gives 72/5 = 14.
   * Both lists start with one empty entry so they have equal length from the start.
   */
  public ProgAreaTex(String nombreF,int estilo,int tamano,ProgMarco marco,ProgGrafico grafi)
   { marco1=marco;
     gra=grafi;
     fuente=new Font(nombreF,estilo,tamano);
     inter=6*tamano/5;
     elementos.addElement(new String(""));
     codigos.addElement(new String(""));
   }

  /**
   * Rebuilds num and ynum from elementos, one value per entry. In type 2, "3.5,2" gives 3.5 and 2,
   * "3.5," gives 3.5 and 0, and text with no comma is parsed whole for num with ynum 0. The checks
   * on coma mean dameNum never receives an empty string, so empty text yields 0.
   */
  void creaDatos()
  { if(tipoDatos==1)
    { num=null;
      ynum=null;
    }
    else
    { num=new Vector();
      String seg="";
      int coma=0;
      int i;
      if(tipoDatos==0)
       ynum=null;
      else
       ynum=new Vector();
      for(i=0;i<elementos.size();i++)
      { seg=elementos.elementAt(i).toString();
        coma=seg.length();
        if(tipoDatos==2)
        { coma=seg.indexOf(',');
          if(coma>-1)
          { if(seg.length()>coma+1)
              ynum.addElement(new Double(dameNum(seg.substring(coma+1,seg.length()))));
            else
              ynum.addElement(new Double(0));
          }
          else
          { ynum.addElement(new Double(0));
            coma=seg.length();
          }
        }
        if(coma>0)
         num.addElement(new Double(dameNum(seg.substring(0,coma))));
        else
         num.addElement(new Double(0));
      }
    }
  }

  /**
   * Parses by hand: digits after the last 'E' form an integer exponent, then a leading '-' and a
   * single '.' are handled. For "-1.25E2" the exponent is 2, the mantissa digits "125" get weights
   * 0.01, 0.1 and 1, giving 1.25, then -1.25, and finally -125. An empty mantissa makes charAt(0)
   * throw.
   */
  double dameNum(String tex)
  { int indE=tex.lastIndexOf('E');
    double valor=0,factor=1;
    int i;
    boolean neg=false;
    int ex=0;
    if(indE>-1)
    { String exp=tex.substring(indE+1);
      tex=tex.substring(0,indE);
      neg=exp.charAt(0)=='-';
      if(neg)
       exp=exp.substring(1,exp.length());
      int fac=1;
      for(i=exp.length()-1;i>-1;i--)
      { ex+=fac*(exp.charAt(i)-48);
        fac*=10;
      }
      if(neg)
       ex=-ex;
    }
    neg=tex.charAt(0)=='-';
    if(neg)
     tex=tex.substring(1,tex.length());
    int punto=tex.indexOf('.');
    if(punto>-1)
    { tex=tex.substring(0,punto)+tex.substring(punto+1,tex.length());
      // One factor of 0.1 for each digit that followed the point.
      for(;punto<tex.length();punto++)
       factor*=0.1;
      punto--; //posición del último digito
    }
    else
     punto=tex.length()-1;
    for(i=punto;i>-1;i--)
    { valor+=factor*(tex.charAt(i)-48);
      factor*=10;
    }
    if(neg)
     valor=-valor;
    if(ex!=0)
     valor*=Math.pow(10,ex);
    return valor;
  }

  /**
   * Ignores types outside 0 to 2 and unchanged types, so the numeric vectors are rebuilt only on a
   * real change.
   */
  void nuevoTipo(int tip) //en general entre 0,1 y 2
  { if(tip!=tipoDatos&&tip>-1&&tip<3)
    { tipoDatos=tip;
      creaDatos();
    }
  }

  /**
   * Runs only the first time. It clears the frame's timer and creates the editing window only if
   * the panel has none, showing it only when limitar is false.
   */
  void editar()
  { if(!edicion)
    { edicion=true;
      marco1.timer=null;
      ProgPanel prpan=marco1.progpan;
      if(prpan.area==null)
      { prpan.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        String tit="Edición manual (las opciones afectan desde la posición del cursor)  ";
        prpan.area=new ProgTextoArea(marco1,tit,false,prpan,this,gra);
        prpan.area.setBounds(0,0,530,80);
        prpan.area.setResizable(false);
        prpan.area.setVisible(!limitar);
        prpan.area.requestFocus();
      }
    }
  }

  void defineArchivo()
  { if(!cargaAbierta)
    { cargaAbierta=true;
      boolean vale=false;
      String compone;
      int puntoo;
      // The path is read from carga.devuelve as soon as setVisible returns.
      CargaArchivos carga=new CargaArchivos(marco1,"Definir archivo de datos (.txt)",true,".",true,"nulo",true);
      carga.ajusta(400,300);
      carga.jButton1.setText("Aceptar");
      carga.setVisible(true);
      compone=carga.devuelve;
      if(compone!=null&&compone.length()!=0)
      { File aux=new File(""); //archivo generico
        String sep=aux.separator;
        // When a directory was chosen, the file name typed in the dialog's text field is appended
        // to it.
        if(carga.dir)
         compone+=sep+carga.jTextField1.getText();
        puntoo=compone.lastIndexOf('.');
        if(puntoo>-1)
        { String exte=compone.substring(puntoo,compone.length());
          // Only ".txt" and ".TXT" are accepted, so a mixed case extension such as ".Txt" is
          // rejected.
          if(exte.equals(".txt")||exte.equals(".TXT"))
           vale=true;
        }
        if(!vale)
         marco1.informa("Mensaje de error.","Debe definirse un archivo con extensión .txt");
        else
         ruta=""+compone;
      }
    }
  }

  /**
   * Replaces each character of ruta that equals separador with sep, so "datos/a.txt" with
   * separador "/" and sep "\" becomes "datos\a.txt". A separador longer than one character never
   * matches.
   */
  String rutaCorrecta(String sep)
  { int i;
    String ch,ret="";
    for(i=0;i<ruta.length();i++)
    { ch=""+ruta.charAt(i);
      if(ch.equals(separador))
       ch=sep;
      ret+=ch;
    }
    return ret;
  }

  void cargaArchivo() //Actualiza elementos y codigos
  { if(!abierto)
    { abierto=true;
      File aux=new File(""); //archivo generico
      String sep=aux.separator;
      String aAbrir=ruta;
      tipoDatos=1; //tipoDatos se actualiza automáticamente a texto, aunque se cargue de puerta.
      if(!sep.equals(separador))
       aAbrir=rutaCorrecta(sep);
      boolean error=false;
      // Keeps at most the last directory and the file name and places them under the application
      // path. With rutaaplicacion "/app/bin/prog", "./x.txt" becomes "/app/bin/x.txt" and
      // "dat/x.txt" becomes "/app/dat/x.txt". A path with no separator, or only one at its start,
      // goes into the application's own directory.
      if(aAbrir.length()>0)
      { int barra=aAbrir.lastIndexOf(sep);
        String archivo=aAbrir.substring(barra+1,aAbrir.length());
        int bar=marco1.rutaaplicacion.lastIndexOf(sep);
        if(barra>0)
        { if(aAbrir.charAt(barra-1)=='.')
           aAbrir=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
          else
          { barra=aAbrir.lastIndexOf(sep,barra-1);
            archivo=aAbrir.substring(barra+1,aAbrir.length());
            bar=marco1.rutaaplicacion.lastIndexOf(sep,bar-1);
            aAbrir=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
          }
        }
        else
         aAbrir=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
      }
      try
        { DataInputStream dis = new DataInputStream(new FileInputStream(aAbrir));
          try
            { char caracter;
              String tex="";
              // Fields are UTF-16 chars from readChar, each ending in a tab, matching what
              // guardaArchivo writes.
              while((caracter=dis.readChar())!='\t') // Para leer la palabra "AreaTex"
               tex+=caracter;
              // On a wrong header both lists are left as they were. Otherwise the count is
              // followed by that many names and then that many values.
              if(tex.equals("AreaTex"))
              { int num=dis.readInt(),i;
                codigos.removeAllElements();
                elementos.removeAllElements();
                for(i=0;i<num;i++)
                { tex="";
                  while((caracter=dis.readChar())!='\t')
                   tex+=""+caracter;
                  codigos.addElement(new String(tex));
                }
                for(i=0;i<num;i++)
                { tex="";
                  while((caracter=dis.readChar())!='\t')
                   tex+=""+caracter;
                  elementos.addElement(new String(tex));
                }
              }
              else
               marco1.informa("ERROR: Tipo de archivo no esperado.","El archivo "+aAbrir+" no contiene datos de áreas de texto.");
              dis.close();
              dis=null;
            }
            catch (IOException e) {}
        }
        catch(FileNotFoundException e)
         { marco1.informa("ERROR: Archivo no encontrado.","No se ha encontrado el archivo "+aAbrir);
           error=true;
         }
    }
  }

  void guardaArchivo() // No actualiza elementos y codigos
  {  if(!guardado)
     { guardado=true;
       File aux=new File(""); //archivo generico
       String sep=aux.separator;
       String aGuardar=ruta;
       if(!sep.equals(separador))
        aGuardar=rutaCorrecta(sep);
       if(aGuardar.length()>0)
       { int barra=aGuardar.lastIndexOf(sep);
         String archivo=aGuardar.substring(barra+1,aGuardar.length());
         int bar=marco1.rutaaplicacion.lastIndexOf(sep);
         if(barra>0)
         { if(aGuardar.charAt(barra-1)=='.')
            aGuardar=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
           else
           { barra=aGuardar.lastIndexOf(sep,barra-1);
             archivo=aGuardar.substring(barra+1,aGuardar.length());
             bar=marco1.rutaaplicacion.lastIndexOf(sep,bar-1);
             aGuardar=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
           }
         }
         else
          aGuardar=marco1.rutaaplicacion.substring(0,bar+1)+archivo;
       }
       try
        { DataOutputStream dos = new DataOutputStream(new FileOutputStream(aGuardar));
          // Layout: "AreaTex", tab, an int count, each name followed by a tab, then each value
          // followed by a tab. The count comes from elementos, so codigos must have at least as
          // many entries.
          dos.writeChars("AreaTex");
          dos.writeChar('\t'); //tabulador: sirve para cortar en el método de lectura.
          dos.writeInt(elementos.size());
          int i;
          for(i=0;i<elementos.size();i++)
          { dos.writeChars(codigos.elementAt(i).toString());
            dos.writeChar('\t');
          }
          for(i=0;i<elementos.size();i++)
          { dos.writeChars(elementos.elementAt(i).toString());
            dos.writeChar('\t');
          }
          dos.close();
          dos=null;
        }
       catch (IOException e) {marco1.informa("ERROR: Archivo mal definido.","No se puede guardar datos en "+aGuardar);}
     }
  }

  /**
   * Splits areaTexOrigen at its first dot into a component name and an area name, and a leading
   * dot is rejected. The component is looked up in the page's lists, or in the frame's when there
   * is no page. The named area's entries are copied as new strings, replacing this area's entries.
   */
  void cargaAreaTex(ProgGrafico gr,int nCom,String nEle)
  { String error="";
    int i;
    Vector nombresC=gr.pagina==null?marco1.nombresCom:gr.pagina.nombresCom;
    Vector componentes=null;
    if(areaTexOrigen.length()>0)
    { int punto=areaTexOrigen.indexOf('.');
      if(punto>0)
      { String comp=areaTexOrigen.substring(0,punto);
        boolean hecho=false;
        String ele=areaTexOrigen.substring(punto+1,areaTexOrigen.length());
        if(gr.pagina==null)
        { nombresC=marco1.nombresCom;
          componentes=marco1.componentes;
        }
        else
        { nombresC=gr.pagina.nombresCom;
          componentes=gr.pagina.componentes;
        }
        for(i=0;i<nombresC.size();i++)
        { try
          { if(comp.equals(nombresC.elementAt(i).toString()))
            { int j;
              hecho=true;
              // The local gra is the source component, not this object's field.
              ProgGrafico gra=(ProgGrafico)componentes.elementAt(i);
              int in=gra.nombresEle.indexOf(new String(ele));
              if(in>-1)
              { ProgAreaTex are=(ProgAreaTex)gra.elementos.elementAt(in);
                codigos.removeAllElements();
                elementos.removeAllElements();
                tipoDatos=1; //tipoDatos se actualiza automáticamente a texto, aunque se cargue este texto de puerta.
                for(j=0;j<are.elementos.size();j++)
                { codigos.addElement(new String(are.codigos.elementAt(j).toString()));
                  elementos.addElement(new String(are.elementos.elementAt(j).toString()));
                }
              }
              else
              error=""+ele+" no existe en componente "+comp;
              break;
            }
          }
          catch(Exception e) {}
        }
        if(!hecho)
         error="No se ha encontrado el componente "+comp;
      }
      else
       error="Debe definirse como nombreComponente.nombreAreaTexto";
    }
    else
     error="No se ha definido ningún área de texto para cargar datos.";
    // The error is reported under the name at index nCom, followed by nEle, for example
    // "panel1.notas".
    if(error.length()>0&&nombresC!=null)
    { String este=""+nombresC.elementAt(nCom).toString()+"."+nEle;
      marco1.informa("Error en área de texto de origen para "+este,""+error);
    }
  }

  /**
   * Creates the numeric vectors if they are missing, so that ProgMarco.datosAreaTex receives
   * non-null vectors, and takes the data type it returns.
   */
  void cargadePuerta()
  { if(num==null)num=new Vector();
    if(ynum==null)ynum=new Vector();
    tipoDatos=ProgMarco.datosAreaTex(elementos,codigos,num,ynum);
  }

  /**
   * Hands the current lists, the numeric vectors and the type to ProgMarco.cargaAreaTex, and num
   * and ynum may be null here.
   */
  void copiaaPuerta()
  { ProgMarco.cargaAreaTex(elementos,codigos,num,ynum,tipoDatos);
  }

}
