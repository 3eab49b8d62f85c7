/*
 * Edits the text of an AreaTex in a small AWT window. area.elementos holds the text of each
 * segment, and area.codigos holds, at the same index, a string of format codes for it, so each
 * edit here keeps the two vectors the same length. The caret is a segment index plus that
 * segment's text split into izq (left of it) and der (right of it); keystrokes change these and
 * write izq+der back to the segment. The format buttons go through parteSegmento, which splits a
 * segment at the caret when needed and rewrites its code string. A background thread repaints the
 * owning Inicio or ProgPanel every 500 ms until the window closes, and closing rebuilds the area's
 * data and restarts the owner's own thread.
 */
package lorravio;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TextoArea extends Frame implements Runnable {
 AreaTex area;
 /**
  * Repaint thread; run keeps looping only while this field still refers to it, so setting it to
  * null on close ends the loop.
  */
 Thread timer;
 String izq,der,titulo;
 /**
  * segmento is the index into both vectors being edited, and cursor is the caret offset in it,
  * kept equal to izq.length(). segAnt is the segment last shown in the title; it starts at -2 so
  * the first barraTitulo call always sets the title.
  */
 int segmento,cursor,xcur,ycur,incrX,incrY,segAnt;
 /**
  * arrastra is true in move mode, when keys are ignored and clicks don't place the caret. pressed
  * and typed pair the VK_DELETE press with the char 127 typed event. comenzado stays false until
  * the first typed character, which is dropped.
  */
 boolean arrastra,pintaCursor,comenzado,pressed,typed;
 Grafico gra;
 /**
  * Last click position converted by panelPulsado into the text's own untransformed coordinates.
  */
 float xcursor,ycursor;
 Panel panel1 = new Panel();
 Button button1 = new Button();
 Button button2 = new Button();
 Button button3 = new Button();
 Button button4 = new Button();
 Button button5 = new Button();
 Button button6 = new Button();
 Button button7 = new Button();
 Button button8 = new Button();
 Button button9 = new Button();
 Button button10 = new Button();
 Button button11 = new Button();
 Button button12 = new Button();
 DatosComunes dc;
 ProgPanel panel2=null;
 Inicio panel=null;

 public TextoArea(String title,Inicio in,ProgPanel pane,AreaTex ar,Grafico gr) {
  izq="";der="";titulo="";segmento=0;cursor=0;xcur=-1;ycur=-1;incrX=0;incrY=0;
  arrastra=false;pintaCursor=false;comenzado=false;pressed=false;typed=false;
  gra=null;xcursor=-1f;ycursor=-1f;segAnt=-2;
  // One of in or pane must be non-null. The shared DatosComunes comes from in when it is given,
  // else from pane, and the same choice decides which one is repainted throughout.
  panel2=pane;if (in!=null) dc=in.comun; else dc=pane.dc;
  setTitle(title);panel=in;area=ar;gra=gr;
  try {jbInit();} catch(Exception e) {e.printStackTrace();}
 }
 void jbInit() throws Exception {
  panel1.setLayout(null);
  button1.setLabel("Aumentar");
  button1.setBounds(new Rectangle(4, 4, 87, 20));
  button1.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button1_actionPerformed(e);}
  });
  button2.setBounds(new Rectangle(93, 4, 92, 20));
  button2.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button2_actionPerformed(e);}
  });
  button2.setLabel("Disminuir");
  button3.setBounds(new Rectangle(4, 26, 181, 20));
  button3.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button3_actionPerformed(e);}
  });
  button3.setLabel("Subrayar / no subrayar");
  button4.setBounds(new Rectangle(4, 48, 87, 20));
  button4.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button4_actionPerformed(e);}
  });
  button4.setLabel("Normal");
  button5.setBounds(new Rectangle(93, 48, 92, 20));
  button5.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button5_actionPerformed(e);}
  });
  button5.setLabel("Negrita");
  button6.setBounds(new Rectangle(4, 70, 87, 20));
  button6.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button6_actionPerformed(e);}
  });
  button6.setLabel("Cursiva");
  button7.setBounds(new Rectangle(93, 70, 92, 20));
  button7.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button7_actionPerformed(e);}
  });
  button7.setLabel("Neg. y cur.");
  button8.setBounds(new Rectangle(4, 92, 181, 20));
  button8.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button8_actionPerformed(e);}
  });
  button8.setLabel("Aumentar interlineado");
  button9.setBounds(new Rectangle(4, 114, 181, 20));
  button9.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button9_actionPerformed(e);}
  });
  button9.setLabel("Disminuir interlineado");
  button10.setLabel("Editar texto");
  button10.setBounds(new Rectangle(4, 136, 181, 20));
  button10.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button10_actionPerformed(e);}
  });
  button11.setLabel("Mover texto con ratón");
  button11.setBounds(new Rectangle(4, 158, 181, 20));
  button11.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button11_actionPerformed(e);}
  });
  button12.setLabel("Borrar linea");
  button12.setBounds(new Rectangle(4, 180, 181, 20));
  button12.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {button12_actionPerformed(e);}
  });
  addKeyListener(new KeyAdapter() {
   public void keyPressed(KeyEvent e) {this_keyPressed(e);}
   public void keyTyped(KeyEvent e) {this_keyTyped(e);}
  });
  addWindowListener(new WindowAdapter() {
   public void windowClosing(WindowEvent e) {this_windowClosing(e);}
  });
  add(panel1, "Center");
  panel1.add(button1, null);panel1.add(button2, null);
  panel1.add(button3, null);
  panel1.add(button4, null);panel1.add(button5, null);
  panel1.add(button6, null);panel1.add(button7, null);
  panel1.add(button8, null);panel1.add(button9, null);
  panel1.add(button10, null);panel1.add(button11, null);
  panel1.add(button12, null);
  // area.elementos must hold at least one segment, or elementAt(0) throws.
  timer = new Thread(this);timer.start();
  der= area.elementos.elementAt(0).toString();
 }

 public void run() {
  while (Thread.currentThread()==timer) {
   Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
   if (panel!=null) panel.repaint(); else panel2.repaint();
   try {Thread.sleep(500);} catch(InterruptedException e) {}
  }
 }

 /**
  * Parses nCifras decimal digits that end just before index iFin, reading right to left, with no
  * sign. For "a012", dameNumero(4,3,...) reads '2','1','0' and returns 12.
  */
 int dameNumero(int iFin,int nCifras,String cad) {
  int ret=0,factor=1;
  for (int i=0;i<nCifras;i++) {
   ret+=(cad.charAt(iFin-i-1)-'0')*factor;factor*=10;
  }
  return ret;
 }

 /**
  * Turns a screen-space drag (iX,iY) into a text offset by rotating it back by angle tr[2] and
  * dividing by the axis scales tr[3], tr[4] and the zoom. It rounds half away from zero, then adds
  * the result to the segment's x code. With angle 0, scales 1, escala 2 and a drag of (5,-3), 2.5
  * becomes 3 and -1.5 becomes -2.
  */
 void actualiza(int iX,int iY,float tr[]) {
  float sen=(float)Math.sin(tr[2]),cos=(float)Math.cos(tr[2]);
  float inX=(iX*cos+iY*sen)/(tr[3]*dc.escala);
  float inY=(iY*cos-iX*sen)/(tr[4]*dc.escala);
  if (inX<0) inX-=.5f;else inX+=.5f;
  if (inY<0) inY-=.5f;else inY+=.5f;
  incrX=(int)inX;incrY=(int)inY;parteSegmento('x',"x+000y+000");
 }

 // Splits the current segment at the cursor if needed and applies the format code ch to it
 void parteSegmento(char ch,String inserta) {
  // inser means the caret is inside the text, so the segment must be split; cambiar means a
  // segment will be changed. With the caret at a segment's end, the change moves to the next
  // segment, unless that one begins with an 'e' code or there is none, in which case nothing
  // changes. At cursor 0 the current segment is changed as it is.
  boolean inser=false,cambiar=false;
  if (cursor>0) {
   if (der.length()>0) {inser=true;cambiar=true;} else {
    if (segmento<area.elementos.size()-1) {
     String str= area.codigos.elementAt(segmento+1).toString();
     if (str.length()>0) {if(str.charAt(0)!='e') {
      segmento++;cursor=0;izq="";cambiar=true;
      der=area.elementos.elementAt(segmento).toString();
     }} else {
      segmento++;cursor=0;izq="";cambiar=true;
      der=area.elementos.elementAt(segmento).toString();
     }
    }
   }
  } else cambiar=true;
  if (cambiar) {
   // For 'w' and 's' the split happens further down, only when needed. For other codes the new
   // right part gets inserta as its code, so the search below finds it: for 'a' the new segment's
   // "a000" then becomes "a001".
   if (ch!='w' && ch!='s' && inser) {
    area.elementos.setElementAt(new String(izq),segmento);izq="";
    area.elementos.insertElementAt(new String(der),segmento+1);
    if (ch=='f' || ch=='z') area.codigos.insertElementAt(new String(""),segmento+1);
     else area.codigos.insertElementAt(new String(inserta),segmento+1);
    cursor=0;segmento++;
   }
   String cod=area.codigos.elementAt(segmento).toString();
   // Walks the code string token by token to find one matching ch. a and d match each other, and
   // so do the single-letter styles n, c, m and w. An a or d token takes 4 chars, x or z takes 10,
   // f runs to a '.', and e and s take 1. icod is left at the match.
   int icod=0;boolean encontrado=false;
   while (icod<cod.length()) {
    char cha=cod.charAt(icod);
    if (cha==ch) {encontrado=true;break;}
     else {
      if (cha=='d' || cha=='a') {
       if (ch=='d' || ch=='a') {encontrado=true;break;} else icod+=4;
      } else {
       if (cha=='x' || cha=='z') icod+=10; else {
        if (cha=='f') icod=cod.indexOf('.')+1; else {
         if (cha=='e' || cha=='s') icod++; else {
          if (ch=='n' || ch=='c' || ch=='m' || ch=='w') {encontrado=true;break;}
          else icod++;
         }
        }
       }
      }
     }
   }
   // Reads the existing offsets: the x sign is at icod+1 with digits at icod+2..4, and the y sign
   // is at icod+6 with digits at icod+7..9. The sum is clamped to ±999 so it fits three digits;
   // "x+005y-010" with increments (-8,3) becomes "x-003y-007".
   if (ch=='x') {
    int inX=0,inY=0;
    if (encontrado) {
     inX=dameNumero(icod+5,3,cod);inY=dameNumero(icod+10,3,cod);
     if (cod.charAt(icod+1)=='-') inX=-inX;
     if (cod.charAt(icod+6)=='-') inY=-inY;
    }
    inX+=incrX;inY+=incrY;
    if (inX>999) inX=999;else if (inX<-999) inX=-999;
    if (inY>999) inY=999;else if (inY<-999) inY=-999;
    String xx=""+Math.abs(inX),yy=""+Math.abs(inY);
    while (xx.length()<3) xx="0"+xx;
    while (yy.length()<3) yy="0"+yy;
    if (inX<0) xx="x-"+xx;else xx="x+"+xx;
    if (inY<0) yy="y-"+yy;else yy="y+"+yy;
    if (encontrado) {cod=cod.substring(0,icod)+xx+yy+cod.substring(icod+10);}
     else cod+=xx+yy;
    area.codigos.setElementAt(new String(cod),segmento);
   } else {
    // A style letter replaces whichever of n, c, m or w the scan found, or is appended if there is
    // none.
    if (ch=='m' || ch=='n' || ch=='c') {
     if (!encontrado) {
      area.codigos.setElementAt(new String(cod+ch),segmento);
     } else {
      cod=cod.substring(0,icod)+ch+cod.substring(icod+1,cod.length());
      area.codigos.setElementAt(new String(cod),segmento);
     }
    } else {
     // Normal acts only when a style letter exists. Inside the text it splits and gives the right
     // part no codes; otherwise it removes the letter from this segment.
     if (ch=='w') {
      if (encontrado) {
       if (inser) {
        area.elementos.setElementAt(new String(izq),segmento);izq="";
        area.elementos.insertElementAt(new String(der),segmento+1);
        area.codigos.insertElementAt(new String(""),segmento+1);
        cursor=0;segmento++;
       } else {
        cod=cod.substring(0,icod)+cod.substring(icod+1,cod.length());
        area.codigos.setElementAt(new String(cod),segmento);
       }
      }
     } else {
      // Underline toggles. Inside the text, the right part gets "s" when this segment has none,
      // and no codes when it has one; otherwise the letter is added to or removed from this
      // segment.
      if (ch=='s') {
       if (inser) {
        area.elementos.setElementAt(new String(izq),segmento);
        izq="";
        area.elementos.insertElementAt(new String(der),segmento+1);
        if (encontrado) area.codigos.insertElementAt(new String(""),segmento+1);
         else area.codigos.insertElementAt(new String("s"),segmento+1);
        cursor=0;segmento++;
       } else {
        if (!encontrado) cod=cod+"s";
         else cod=cod.substring(0,icod)+cod.substring(icod+1);
        area.codigos.setElementAt(new String(cod),segmento);
       }
      } else {
       // Size steps: the same letter adds one, and the opposite letter takes one off; when that
       // would reach 0, the four-char token is dropped. For "d002", Aumentar gives "d001", and
       // pressing it again removes the token. Without a token, ch+"001" is appended.
       if (ch=='d' || ch=='a') {
        if (encontrado) {
         int inc=dameNumero(icod+4,3,cod);String coco="";
         if (cod.charAt(icod)==ch) {
          coco=""+(inc+1);while (coco.length()<3) coco="0"+coco;coco=""+ch+coco;
         } else if (inc-1>0) {
          coco=""+(inc-1);while (coco.length()<3) coco="0"+coco;coco=""+cod.charAt(icod)+coco;
         }
         cod=cod.substring(0,icod)+coco+cod.substring(icod+4);
         area.codigos.setElementAt(new String(cod),segmento);
        } else area.codigos.setElementAt(new String(cod+ch+"001"),segmento);
       } else {
        // inserta replaces the f token up to and including its '.', or is appended.
        if (ch=='f') {
         if (encontrado) {
          int punto=cod.indexOf('.',icod);
          cod=cod.substring(0,icod)+inserta+cod.substring(punto+1);
          area.codigos.setElementAt(new String(cod),segmento);
         } else area.codigos.setElementAt(new String(cod+(inserta)),segmento);
        } else {
         // z tokens are a fixed 10 chars, replaced in place or appended.
         if (ch=='z') {
          if (encontrado) {
           cod=cod.substring(0,icod)+inserta+cod.substring(icod+10);
           area.codigos.setElementAt(new String(cod),segmento);
          } else area.codigos.setElementAt(new String(cod+(inserta)),segmento);
         }
        }
       }
      }
     }
    }
   }
   if (panel!=null) panel.repaint(); else panel2.repaint();
   barraTitulo();
  }
  // Focus returns to this window so that keys reach its listeners after a button click.
  requestFocus();
 }

 /**
  * When not in move mode, a click unplaces the caret and maps the mouse point into the text's
  * local frame. It removes the panel offset dc.dx/dy and the zoom, subtracts the translation
  * tr[0], tr[1], rotates by -tr[2] and divides by the scales tr[3], tr[4]. The transform comes
  * from the graphic element at area.transformacion, or from gra.trans when that index is below 0.
  */
 void panelPulsado(int xraton,int yraton) {
  if (!arrastra) {
   int ntr= area.transformacion;
   float tr[]=new float[5];
   // -1 means the cursor is not placed. The next typed char or pressed key restarts at segment 0.
   cursor=-1;
   if (ntr >-1) {
    Transformacion tra=(Transformacion)gra.elementos.elementAt(ntr);
    for (int i=0;i<5;i++) tr[i]=tra.tr[i];
   } else for (int i=0;i<5;i++) tr[i]=gra.trans[i];
   float a=(xraton - dc.dx) / dc.escala - tr[0];
   float b=(yraton - dc.dy) / dc.escala - tr[1];
   xcursor=(float)((a*Math.cos(tr[2]) + b*Math.sin(tr[2])) / tr[3]);
   ycursor=(float)((b*Math.cos(tr[2]) - a*Math.sin(tr[2])) / tr[4]);
  }
  xcur=xraton;ycur=yraton;
  if (panel!=null) panel.repaint(); else panel2.repaint();
 }

 void this_keyPressed(KeyEvent e) {
  if (!arrastra) {
  // After a click has left cursor at -1, any key restarts editing at the start of segment 0.
  if (cursor==-1) {cursor=0;segmento=0;izq="";der= area.elementos.elementAt(segmento).toString();}
  int code=e.getKeyCode();
  // Enter splits the segment at the caret: the right part becomes a new segment coded "e", and the
  // caret moves to its start. With area.limitar set, Enter closes the window instead.
  if (code==KeyEvent.VK_ENTER) {
   if (!area.limitar) {
    String cad=""+ area.elementos.elementAt(segmento).toString();
    der=cad.substring(cursor);izq="";
    area.elementos.insertElementAt(new String(""+der),segmento+1);
    area.codigos.insertElementAt(new String("e"),segmento+1);
    area.elementos.setElementAt(new String(""+cad.substring(0,cursor)),segmento);
    cursor=0;segmento++;
    if (panel!=null) panel.repaint(); else panel2.repaint();
    barraTitulo();
   } else this_windowClosing(null);
  } else {
   if (code==KeyEvent.VK_DELETE) {
    // Both the key press and the typed char 127 can arrive for one Delete. Whichever comes first
    // deletes and sets its flag, and the other only clears both flags, so a single character goes.
    if (!typed) {pressed=true;del();} else {typed=false;pressed=false;}
   } else {
    if (code==KeyEvent.VK_END) {
     // Pressing End when already at a segment's end moves to the end of the next segment.
     if (der.length()==0 && segmento<area.elementos.size()-1) segmento++;
     izq=area.elementos.elementAt(segmento).toString();cursor=izq.length();der="";
     if (panel!=null) panel.repaint(); else panel2.repaint();
     barraTitulo();
    } else {
     if (code==KeyEvent.VK_HOME) {
      // Pressing Home at offset 0 moves to the start of the previous segment.
      if (cursor==0 && segmento>0) segmento--;
      der=area.elementos.elementAt(segmento).toString();
      cursor=0;izq="";
      if (panel!=null) panel.repaint(); else panel2.repaint();
      barraTitulo();
     } else {
      if (code==KeyEvent.VK_LEFT) {
       // Left moves one char from izq to der; at offset 0 it jumps to the end of the previous
       // segment.
       if (cursor>0) {der=""+izq.charAt(izq.length()-1)+der;izq=izq.substring(0,izq.length()-1);cursor--;}
        else {
         if (segmento>0) {segmento--;izq=area.elementos.elementAt(segmento).toString();
         cursor=izq.length();der="";}
        }
       if (panel!=null) panel.repaint(); else panel2.repaint();
       barraTitulo();
      } else {
       if (code==KeyEvent.VK_UP) {
        if (segmento>0) {
         segmento--;
         String cad= area.elementos.elementAt(segmento).toString();
         // Up and Down keep the column, clamped to the target segment's length.
         if (cad.length()<cursor) cursor=cad.length();
         izq=cad.substring(0,cursor);der=cad.substring(cursor);
        }
        if (panel!=null) panel.repaint(); else panel2.repaint();
        barraTitulo();
       } else {
        if (code==KeyEvent.VK_RIGHT) {
         if (der.length()>0) {izq+=der.charAt(0);der=der.substring(1);cursor++;}
          else {
           if (segmento<area.elementos.size()-1) {
            izq="";cursor=0;segmento++;der=area.elementos.elementAt(segmento).toString();
           }
          }
         if (panel!=null) panel.repaint(); else panel2.repaint();
         barraTitulo();
        } else {
         if (code==KeyEvent.VK_DOWN) {
          if (segmento<area.elementos.size()-1) {
           segmento++;
           String cad= area.elementos.elementAt(segmento).toString();
           if (cad.length()<cursor) cursor=cad.length();
           izq=cad.substring(0,cursor);der=cad.substring(cursor);
          }
          if (panel!=null) panel.repaint(); else panel2.repaint();
          barraTitulo();
         }
        }
       }
      }
     }
    }
   }
  }
  }
 }

 /**
  * Deletes forward. Inside the text it drops der's first char. At a segment's end it works on the
  * next segment: it strips that segment's first code token, and only when no codes remain does it
  * merge that segment's text into this one and remove it from both vectors. So codes go one per
  * press before the join. Nothing happens after the last segment or when area.limitar is set.
  */
 void del() {
  if (der.length()>0) {der=der.substring(1);
   area.elementos.setElementAt(new String(izq+der),segmento);
  } else {
   if (!area.limitar) {
    if (segmento<area.elementos.size()-1) {
     boolean borra=false;
     String cad= area.codigos.elementAt(segmento+1).toString();
     if (cad.length()>0) {
      char ch=cad.charAt(0);
      if (ch=='a' || ch=='d') cad=cad.substring(4);
       else {
        if (ch=='x' || ch=='z') cad=cad.substring(10);
         else {
          if (ch=='f') cad=cad.substring(cad.indexOf('.')+1);
           else cad=cad.substring(1);
         }
       }
      if (cad.length()>0) area.codigos.setElementAt(new String(cad),segmento+1);
       else borra=true;
     } else borra=true;
     if (borra) {
      der= area.elementos.elementAt(segmento+1).toString();
      area.elementos.setElementAt(new String(izq+der),segmento);
      area.elementos.removeElementAt(segmento+1);
      area.codigos.removeElementAt(segmento+1);
     }
    }
   }
  }
  if (panel!=null) panel.repaint(); else panel2.repaint();
 }

 /**
  * Backspace removes the char before the caret. At offset 0 it cuts the code string at the last
  * token that ultimoCodigo finds; when that leaves the code empty, or no token existed, it joins
  * this segment onto the end of the previous one. Tab, Escape and '\n' are ignored here, since
  * Enter is handled on key press.
  */
 void this_keyTyped(KeyEvent e) {
  if (!arrastra) {
  int code=e.getKeyChar();char cha=e.getKeyChar();
  if (cha!='\n') {
   if (code==8) {
    if (izq.length()>0) {izq=izq.substring(0,izq.length()-1);cursor--;
     area.elementos.setElementAt(new String(izq+der),segmento);
    } else {
     if (!area.limitar) {
      String codig=area.codigos.elementAt(segmento).toString();
      int borra=ultimoCodigo(codig);
      if (borra>-1) {
       codig=codig.substring(0,borra);
       if (codig.length()>0) area.codigos.setElementAt(new String(codig),segmento);
        else {
         if (segmento>0) {
          izq= area.elementos.elementAt(segmento-1).toString();cursor=izq.length();
          area.elementos.removeElementAt(segmento);area.codigos.removeElementAt(segmento--);
          area.elementos.setElementAt(new String(izq+der),segmento);
         }
        }
      } else {
       if (segmento>0) {
        izq= area.elementos.elementAt(segmento-1).toString();cursor=izq.length();
        area.elementos.removeElementAt(segmento);area.codigos.removeElementAt(segmento--);
        area.elementos.setElementAt(new String(izq+der),segmento);
       }
      }
     }
    }
    if (panel!=null) panel.repaint(); else panel2.repaint();
    barraTitulo();
   } else {
    if (code!=9 && code!=27) {
     if (code!=127) {
      // The first printable char after the window opens only sets comenzado and is not inserted.
      // Later chars go in at the caret, after restarting at segment 0 if a click left cursor at
      // -1.
      if (comenzado) {
       if (cursor==-1) {cursor=0;segmento=0;izq="";der= area.elementos.elementAt(segmento).toString();}
       izq+=cha;area.elementos.setElementAt(new String(izq+der),segmento);
       cursor++;
      } else comenzado=true;
      if (panel!=null) panel.repaint(); else panel2.repaint();
     } else {
      if (!pressed) {typed=true;del();} else {pressed=false;typed=false;}
     }
    }
   }
  }
  }
 }

 /**
  * Deletes the current segment and its codes, moving to the previous segment if it was the last
  * one. The only remaining segment is emptied instead, so neither vector becomes empty here.
  */
 void button12_actionPerformed(ActionEvent e) {
  if (!arrastra) {
   if (segmento>0) {
    area.elementos.removeElementAt(segmento);area.codigos.removeElementAt(segmento);
    izq="";cursor=0;if (segmento== area.elementos.size()) segmento--;
    der= area.elementos.elementAt(segmento).toString();
   }else if (segmento==0) {
    if (area.elementos.size()>1) {
     area.elementos.removeElementAt(0);area.codigos.removeElementAt(0);
     izq="";der= area.elementos.elementAt(0).toString();cursor=0;
    } else {
     area.elementos.setElementAt(new String(""),0);area.codigos.setElementAt(new String(""),0);
     cursor=0;izq="";der="";
    }
   }
   barraTitulo();
  }
 }

 /**
  * Returns the start index of the last known code token in cad, or -1 if there is none, stepping
  * over token bodies by the same widths parteSegmento uses. For "ea003s" it passes e at 0 and a003
  * at 1, and returns 5 for the s.
  */
 int ultimoCodigo(String cad) {
  char cha[]=new char[10];int ret=-1;
  cha[0]='e';cha[1]='a';cha[2]='d';cha[3]='n';cha[4]='c';
  cha[5]='m';cha[6]='x';cha[7]='f';cha[8]='z';cha[9]='s';
  for (int in=0;in<cad.length();) {
   char ch=cad.charAt(in++);
   for (int i=0;i<cha.length;i++) {
    if (ch==cha[i]) {
     ret=in-1;
     if (ch=='a' || ch=='d') in+=3; else {
      if (ch=='x' || ch=='z') in+=9; else {
       if (ch=='f') in=cad.indexOf('.',in)+1;
      }
     }
     break;
    }
   }
  }
  return ret;
 }

 /**
  * Rewrites the window title only when the segment has changed since the last call.
  */
 void barraTitulo() {
  if (segAnt!=segmento) {
   setTitle(titulo+"segmento "+segmento);segAnt=segmento;
  }
 }

 /**
  * Restores the owner's default cursor and restarts its thread when ciclosSeg is above 0. It keeps
  * area.indSegmento no larger than the segment count, rebuilds the area's data with creaDatos, and
  * clears dc.area. Nulling timer ends run's loop. Enter calls this with null when area.limitar is
  * set.
  */
 void this_windowClosing(WindowEvent e) {
  if (panel!=null) {
   panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   if (panel.ciclosSeg>0) {panel.timer=new Thread(panel);panel.timer.start();}
  } else {
   panel2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   if (panel2.prog.ciclosSeg>0) {panel2.prog.timer=new Thread(panel2.prog);panel2.prog.timer.start();}
  }
  while (area.indSegmento>area.elementos.size()) area.indSegmento--;
  area.creaDatos();dc.area=null;timer=null;
  if (panel!=null) panel.repaint(); else panel2.repaint();
  transferFocus();
  dispose();
 }

 /**
  * Each format button passes its letter plus the code that goes on a new segment when a split
  * happens.
  */
 void button1_actionPerformed(ActionEvent e) {parteSegmento('a',"a000");}
 void button2_actionPerformed(ActionEvent e) {parteSegmento('d',"d000");}
 void button3_actionPerformed(ActionEvent e) {parteSegmento('s',"s");}
 void button4_actionPerformed(ActionEvent e) {parteSegmento('w',"w");}
 void button5_actionPerformed(ActionEvent e) {parteSegmento('n',"n");}
 void button6_actionPerformed(ActionEvent e) {parteSegmento('c',"c");}
 void button7_actionPerformed(ActionEvent e) {parteSegmento('m',"m");}
 void button8_actionPerformed(ActionEvent e) {area.inter++;if (panel!=null) panel.repaint(); else panel2.repaint();requestFocus();}
 /**
  * Line spacing can't drop below 6.
  */
 void button9_actionPerformed(ActionEvent e) {area.inter=Math.max(area.inter-1,6);if (panel!=null) panel.repaint(); else panel2.repaint();requestFocus();}
 /**
  * Edit mode turns key handling and caret placement back on. Move mode (button11) sets arrastra,
  * so keys are ignored and clicks only record xcur, ycur.
  */
 void button10_actionPerformed(ActionEvent e) {arrastra=false;if (panel!=null) panel.setCursor(new Cursor(Cursor.TEXT_CURSOR)); else panel2.setCursor(new Cursor(Cursor.TEXT_CURSOR));requestFocus();}
 void button11_actionPerformed(ActionEvent e) {arrastra=true;if (panel!=null) panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR)); else panel2.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));requestFocus();}
}
