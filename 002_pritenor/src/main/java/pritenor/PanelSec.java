/*
 * Draws one sequence chart from the byte codes of the ProgSecuencia at index nSec in secuencias.
 * The chart holds steps, transitions, markers, and the openings and closings of alternative and
 * simultaneous branches, laid out top to bottom with word-wrapped text boxes to the right.
 * paintComponent walks the codes on every repaint, keeping a layout cursor and stacks of open
 * branches. It calls dameLineas for each text height and colgados to track how far down each
 * branch has reached. Mouse drags pan the chart through dx and dy, the slider writes the text box
 * width back into the ProgSecuencia, and the text field sets the font size of the step and
 * transition text.
 */
package pritenor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draws one sequence from secuencias as a chart of steps and transitions, read from that
 * ProgSecuencia's byte codes; dragging pans the chart, and the slider and field set the text width and
 * font size.
 */
public class PanelSec extends JPanel {

    /**
     * Font for the step labels; dameLineas switches to the size font for wrapped text and restores
     * this one before it returns.
     */
    Font normal= new Font("Dialog",Font.PLAIN, 10);
    /**
     * Pan offset added to the starting cursor of every paint; a right click resets it to zero.
     */
    int dx=0,dy=0;
    /**
     * Last mouse position, the base of the next drag delta.
     */
    int xRaton=0,yRaton=0;
    /**
     * Index of the drawn sequence in secuencias, also printed before each step number as in "2.5".
     */
    int nSec=0;
    FontMetrics fm;

    JSlider jSlider1 = new JSlider();
    Vector secuencias=new Vector();
    JTextField jTextField1 = new JTextField();

    /**
     * Font size for step and transition text, kept between 8 and 16 by the text field.
     */
    int size=10;
    /**
     * Line height of the wrapped text, recomputed from the font metrics on each dameLineas call.
     */
    int inter=15;

    public PanelSec(Vector secuencias, int nSec) {
    	this.secuencias=secuencias;
    	this.nSec=nSec;
         try {
            // Any exception while building the controls is printed and swallowed, so the panel is
            // still created, possibly without listeners or controls.
            jbInit();
         }
         catch(Exception ex) {
            ex.printStackTrace();
         }
    }

    void jbInit() throws Exception {
        this.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
            this_mouseDragged(e);
            }
        });
    this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            this_mousePressed(e);
            }
        });
    // With no layout manager the controls keep their set bounds; paintComponent moves them again
    // on each paint.
    this.setLayout(null);
        jSlider1.setBounds(new Rectangle(220, 10, 192, 26));
        jSlider1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                jSlider1_stateChanged(e);
            }
        });
        jTextField1.setText("10");
        jTextField1.setBounds(new Rectangle(196, 11, 24, 27));
        jTextField1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                jTextField1_keyPressed(e);
            }
        });
        this.add(jSlider1, null);
        this.add(jTextField1, null);
    }



    //------PINTA
    protected void paintComponent(Graphics g){
        super.paintComponent(g);

        Graphics2D g2=(Graphics2D)g;

        // Keeps the controls pinned near the parent's right edge, so painting needs the panel to
        // have a parent.
        jSlider1.setLocation(this.getParent().getBounds().width-200,4);
        jTextField1.setLocation(this.getParent().getBounds().width-226,4);

        g2.setFont(normal);

        // xEtapa and yEtapa are the top-left corner where the next item is drawn; ind is the read
        // position in the codes; con counts transitions and indexes texE, texT and bucles.
        int xEtapa=dx+10,yEtapa=dy+20,ind=0;
        ProgSecuencia secuencia=(ProgSecuencia) secuencias.elementAt(nSec);
        byte[] sec=secuencia.codigos;
        byte nEtapa=0,codigo=0,con=0;
        Vector texE=secuencia.textoEt;
        Vector texT=secuencia.textoTr;

        // Four parallel vectors, one entry per branch opening at the same index: the step number
        // before it, whether it is simultaneous, and its x and y.
        Vector aperturas=new Vector(1,1);
        Vector tipoAperturas=new Vector(1,1);
        Vector xAperturas=new Vector(1,1);
        Vector yAperturas=new Vector(1,1);

        // xyColgados is a stack with its head at index 0, holding x then y for each hanging
        // simultaneous branch, with a -1 entry marking where each opening's group starts; yMaxCol
        // holds the lowest y reached in each open simultaneous block.
        Vector xyColgados=new Vector(1,1);
        Vector yMaxCol=new Vector(1,1);
        // While false, colgados records the current y as the bottom of the branch on top of
        // xyColgados.
        boolean alternativo=true;
        //---------------------Y dibujamos el gráfico
        fm=g2.getFontMetrics();
        while (ind<sec.length){
            codigo=sec[ind++];
            g2.setColor(new Color(0,0,0));
            // A step: the next byte is its number. A black rectangle offset by 1 or 3 pixels is
            // drawn first as a shadow under the coloured box.
            if (codigo==-1){
                nEtapa=sec[ind++];
                boolean normal=true;
                if (nEtapa==0) g2.fillRect(xEtapa+1,yEtapa+1,44,24);
                else g2.fillRect(xEtapa+3,yEtapa+3,40,20);
                // An active step is green. Otherwise bucles[con] picks pink for true and grey for
                // false.
                if (secuencia.etapasActivas.contains(new Integer(nEtapa))){
                    g2.setColor(new Color(0,255,0));
                    normal=false;
                }
                if (normal){
                	if (!((Boolean)secuencia.bucles.elementAt(con)).booleanValue()) g2.setColor(new Color(200,200,200));
                	else g2.setColor(new Color(255,180,180));
                }
                if (nEtapa==0) g2.fillRect(xEtapa-2,yEtapa-2,44,24);
                else g2.fillRect(xEtapa,yEtapa,40,20);
                g2.setColor(new Color(0,0,0));
                // Step 0, the initial step, gets a second frame around the inner one.
                if (nEtapa==0) g2.drawRect(xEtapa-2,yEtapa-2,44,24);
                g2.drawRect(xEtapa,yEtapa,40,20);
                g2.drawString(nSec+"."+nEtapa,xEtapa+3,yEtapa+15);

                // con is not advanced for a step, so a step shares its text index with the
                // transition that follows it.
                String tex=(String)texE.elementAt(con);
                int altoTex=dameLineas(tex,g2, xEtapa+50,yEtapa+15);
                g2.drawRect(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
                g2.drawLine(xEtapa+40,yEtapa+10,xEtapa+48,yEtapa+10);

                // With altoTex 20, step 0 draws a bar 10 tall and moves down 30; any other step
                // draws a bar 5 tall and moves down 25.
                if (nEtapa==0){
                	g2.fillRect(xEtapa+19,yEtapa+20,3,altoTex-10);
                	yEtapa+=altoTex+10;
                }
                else{
                	g2.fillRect(xEtapa+19,yEtapa+20,3,altoTex-15);
                	yEtapa+=altoTex+5;
                }
                //------------chequeamos colgados
                colgados(yEtapa,alternativo,yMaxCol, xyColgados);
            }
            else if (codigo==-2){
            	// A transition: a vertical bar as tall as its text, a crossbar, and a text box;
            	// con advances only here.
            	String tex=(String)texT.elementAt(con);
            	int altoTex=dameLineas(tex,g2, xEtapa+50,yEtapa+15);
            	g2.fillRect(xEtapa+19,yEtapa,3,altoTex+5);
                g2.drawRect(xEtapa+48,yEtapa,secuencia.anchoTexto,altoTex);
                g2.fillRect(xEtapa+13,yEtapa+10,20,5);
                g2.setColor(new Color(200,200,200));
                g2.fillRect(xEtapa+10,yEtapa+7,20,5);
                g2.setColor(new Color(0,0,0));
                g2.drawRect(xEtapa+10,yEtapa+7,20,5);
                g2.drawLine(xEtapa+30,yEtapa+10,xEtapa+48,yEtapa+10);
                yEtapa+=altoTex+5;
            	//------------chequeamos colgados
                colgados(yEtapa,alternativo,yMaxCol, xyColgados);
                con++;
            }
            else if (codigo==-7){
            	//marcador
            	codigo=sec[ind++];
            	// A marker: the byte after the code is the number shown in a yellow box, and the
            	// cursor moves down a fixed 25 pixels.
            	g2.fillRect(xEtapa+3,yEtapa+3,40,20);
            	g2.setColor(new Color(255,255,0));
            	g2.fillRect(xEtapa,yEtapa,40,20);
            	g2.setColor(new Color(0,0,0));
                g2.drawRect(xEtapa,yEtapa,40,20);
                g2.drawString(nSec+"."+codigo,xEtapa+3,yEtapa+15);
                yEtapa+=25;
                //------------chequeamos colgados
                colgados(yEtapa,alternativo,yMaxCol, xyColgados);
            }
            else if (codigo==-3){
            	// Opens an alternative branch: it records the last step number and the cursor so a
            	// later -4 or -8 can start the next branch from here.
            	g2.fillRect(xEtapa+19,yEtapa,3,5);
            	aperturas.addElement(new Byte(nEtapa));
            	tipoAperturas.addElement(new Boolean(false));
            	xAperturas.addElement(new Integer(xEtapa));
            	yAperturas.addElement(new Integer(yEtapa));
            	yEtapa+=5;
            	//------------chequeamos colgados
                colgados(yEtapa,alternativo,yMaxCol, xyColgados);
            }
            else if (codigo==-4 || codigo==-8 ){
            	// Starts another branch of the opening tagged with the following step number; -4
            	// takes the first matching opening, -8 the last.
            	byte etapaIni=sec[ind++];
            	int aper=0;
            	if (codigo==-4)	aper=aperturas.indexOf(new Byte(etapaIni));
            	else aper=aperturas.lastIndexOf(new Byte(etapaIni));
            	boolean simult=((Boolean)tipoAperturas.elementAt(aper)).booleanValue();
            	yEtapa=((Integer)yAperturas.elementAt(aper)).intValue();
            	int xAnt=((Integer)xAperturas.elementAt(aper)).intValue();

            	// Each branch column is the text box width plus 58 to the right; with anchoTexto
            	// 250 the next column starts 308 pixels further on.
            	xEtapa=xEtapa+secuencia.anchoTexto+58;

            	//vemos si hay algo que pueda cortarnos por debajo
            	aper++;
            	// Later simultaneous openings further right push this branch past them, so columns
            	// do not overlap.
            	int xMax=10+dx;
            	while (aper<tipoAperturas.size()){
            		if ( ((Boolean)tipoAperturas.elementAt(aper)).booleanValue()){
            			int xMaxS=((Integer)xAperturas.elementAt(aper)).intValue();
            			if (xMaxS>xMax) xMax=xMaxS;
            		}
            		aper++;
            	}
            	if (xMax>=xEtapa) xEtapa=xMax+secuencia.anchoTexto+58;

            	// For an alternative branch, a single line joins the columns. For a simultaneous
            	// one, a black bar with a white middle stripe is drawn and the new column is
            	// pushed onto xyColgados so its bottom is tracked.
            	if (!simult){
            		g2.fillRect(xAnt+19,yEtapa,xEtapa-xAnt,3);
            		alternativo=true;
            		g2.fillRect(xEtapa+19,yEtapa,3,5);
            		yEtapa+=5;
            	}
            	else{
            		g2.fillRect(xAnt+10,yEtapa-1,xEtapa+20-xAnt,5);
            		g2.fillRect(xEtapa+19,yEtapa+4,3,5);

            		g2.setColor(new Color(255,255,255));
                	g2.fillRect(xAnt+10,yEtapa+1,xEtapa+20-xAnt,1);

            		yEtapa+=9;
            		xyColgados.insertElementAt(new Integer(yEtapa),0);
            		xyColgados.insertElementAt(new Integer(xEtapa),0);
            		alternativo=false;
            	}
            }
            else if (codigo==-5){
            	// Opens a simultaneous block: it pushes the -1 group marker, then this column's y
            	// and x, and starts a new lowest-y entry in yMaxCol.
            	g2.fillRect(xEtapa+19,yEtapa+4,3,5);
            	aperturas.addElement(new Byte(nEtapa));
            	tipoAperturas.addElement(new Boolean(true));
            	xAperturas.addElement(new Integer(xEtapa));
            	yAperturas.addElement(new Integer(yEtapa));
            	yEtapa+=9;
            	xyColgados.insertElementAt(new Integer(-1),0);
        		xyColgados.insertElementAt(new Integer(yEtapa),0);
        		xyColgados.insertElementAt(new Integer(xEtapa),0);
        		yMaxCol.insertElementAt(new Integer(yEtapa),0);
        		alternativo=false;
            }
            else if (codigo==-6){
            	// Closes a block: the byte after the code names the opening step, and drawing
            	// resumes at the lowest y any of its branches reached.
            	codigo=sec[ind++];
            	yEtapa=((Integer)yMaxCol.elementAt(0)).intValue();
        		yMaxCol.removeElementAt(0);
        		boolean sigue=true;
            	int aper=aperturas.lastIndexOf(new Byte(codigo));

            	//chequeamos si de aquí en adelante todos son alternativo
            	int aper2=ind;
            	// Looks ahead for the next marker, which sets alternativo true, or -6, -4 or -8,
            	// which set it false; with none found the flag keeps its value.
            	while(aper2<sec.length){
            		codigo=sec[aper2++];
            		if (codigo==-7) {alternativo=true; break;}
            		else if (codigo==-6 || codigo==-4 || codigo==-8) {alternativo=false; break;}
            	}

            	int xAnt=((Integer)xAperturas.elementAt(aper)).intValue();
            	// Stores the current x in the opening, so a later search among openings sees this
            	// column as the rightmost one.
            	xAperturas.setElementAt(new Integer(xEtapa),aper);
            	// Pops x,y pairs up to the -1 marker, extending each hanging branch down to the
            	// joining bar.
            	while (sigue){
            		if (xyColgados.size()>0){
            			int xCol=((Integer)xyColgados.elementAt(0)).intValue();
            			if (xCol==-1) {
            				xyColgados.removeElementAt(0);
                			sigue=false;
            			}
            			else{
            			int yCol=((Integer)xyColgados.elementAt(1)).intValue();

                		xyColgados.removeElementAt(0);
                		xyColgados.removeElementAt(0);
                		g2.fillRect(xCol+19,yCol,3,yEtapa-yCol);
            			}
            		}
            		else sigue=false;
            	}

            	g2.fillRect(xAnt+10,yEtapa-1,xEtapa+20-xAnt,5);
            	g2.fillRect(xAnt+19,yEtapa+4,3,5);

            	g2.setColor(new Color(255,255,255));
            	g2.fillRect(xAnt+10,yEtapa+1,xEtapa+20-xAnt,1);

            	// Returns the cursor to the opening's column after the closing bar.
            	xEtapa=xAnt;
        		yEtapa+=9;
        		//------------chequeamos colgados
        		colgados(yEtapa,alternativo,yMaxCol, xyColgados);
            }
        }
    }

    /**
     * Draws tex word-wrapped into the text box width at xx,yy and returns the box height. The
     * height starts at 5 and adds inter per drawn line, with a floor of 20. With inter 13, two
     * lines give 31, and empty text gives 20.
     */
    int dameLineas(String tex, Graphics2D g2, int xx, int yy){

    	g2.setFont(new Font("Dialog",Font.PLAIN, size));
        fm=g2.getFontMetrics();
        inter=fm.getAscent()+fm.getDescent();

    	// Three pixels of the box width are kept as margin.
    	int ancho=((ProgSecuencia)secuencias.elementAt(nSec)).anchoTexto-3;

    	int ret=5,ini,enter=-1;
    	String lin="";
    	ini=0;
    	// Each newline-separated part is wrapped on its own and always starts a new line.
    	while (ini<tex.length()){
         enter=tex.indexOf('\n',ini);
         if (enter==-1) enter=tex.length();
         lin=tex.substring(ini,enter);
         int in=0, esp=-1, espAnt=-1;
         String li="", liAnt="";
         while(in < lin.length()){
           esp=lin.indexOf(' ',in);
           if (esp==-1) esp=lin.length();
          li=lin.substring(in,esp);
          // Adding the next word would overflow, so the pending line is drawn and the word is
          // retried on the next line.
          if (fm.stringWidth(liAnt+li)>ancho) {
        	 if (liAnt.length()==0){
        		 // A single word wider than the box is cut: characters move over until the width
        		 // reaches the limit, then the last one is dropped and the rest of the word is
        		 // retried.
        		 while ( fm.stringWidth(liAnt)<ancho ){
        			 liAnt=liAnt+li.charAt(0);
                     li=li.substring(1);
        		 }
        		 liAnt=liAnt.substring(0, liAnt.length()-1);
                 espAnt+=liAnt.length();
        	 	 in=espAnt+1;
                 if (g2!=null)g2.drawString(liAnt,xx,yy);
                 liAnt="";
        	 }
        	 else{
        		 in=espAnt+1;
            	 if (g2!=null) g2.drawString(liAnt,xx,yy);
            	 liAnt="";
        	 }
        	 yy+=inter;
             ret+=inter;
             continue;
          }
          // espAnt keeps the index of the last accepted space, so an overflow restarts at the word
          // after it.
          espAnt=esp;
          liAnt=liAnt+li+" ";
          in=esp+1;
         }

        if (liAnt.length()>0){
        	if (g2!=null)g2.drawString(liAnt,xx,yy);
        	yy+=inter;
        	ret+=inter;
        }
        ini=enter+1;
       }

       // Restores the label font, since paintComponent draws labels with the current font after
       // this call.
       g2.setFont(normal);
       if (ret<20) return 20;
       return ret;
    }

    /**
     * Moves the lowest y of the innermost simultaneous block down to yEt when yEt is lower. Inside
     * a simultaneous branch it also stores yEt as the bottom of the branch on top of xyColgados.
     */
    void colgados(int yEt,boolean esAlternativo,Vector yMaxCol, Vector xyColgados){
    	if (yMaxCol.size()>0 && yEt>((Integer)yMaxCol.elementAt(0)).intValue())
    		yMaxCol.setElementAt(new Integer(yEt),0);
    	if (!esAlternativo && xyColgados.size()>0) xyColgados.setElementAt(new Integer(yEt),1);
    }
    //-------------EVENTOS
    void this_mousePressed(MouseEvent e) {
    	// Only a right press with no other modifier resets the pan; any press sets the drag base.
    	if (e.getModifiers()==e.BUTTON3_MASK){
    		dx=0;
    		dy=0;
    	}
    	xRaton=e.getX();
        yRaton=e.getY();
    	repaint();
    }

    void this_mouseDragged(MouseEvent e) {
    	// Adds the movement since the last event, then makes this position the new base.
    	dx=dx+(e.getX()-xRaton);
    	dy=dy+(e.getY()-yRaton);
    	xRaton=e.getX();
        yRaton=e.getY();
    	repaint();
    }



    /**
     * The slider writes the width into the ProgSecuencia itself, so it holds for every view of
     * that sequence; with the default 0 to 100 range it gives 50 to 450.
     */
    void jSlider1_stateChanged(ChangeEvent e) {
        ((ProgSecuencia)secuencias.elementAt(nSec)).anchoTexto=50+4*jSlider1.getValue();
        repaint();
    }

    void jTextField1_keyPressed(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER){
            int n=0;
            int factor=1;
            String tx=jTextField1.getText();
            // Builds the number from right to left, each character minus '0' times a growing power
            // of ten, so "12" gives 2 + 1*10 = 12.
            for (int i=tx.length()-1;i>-1;i--){
                n=n+(tx.charAt(i)-48)*factor;
                factor*=10;
            }
            // The size is clamped to 8..16 and written back to the field.
            if (n<8) n=8;
            else if (n>16) n=16;
            jTextField1.setText(""+n);
            size=n;
            repaint();
        }
    }
}
