package pritenor;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Timer;

/*
    ´Dialog´ donde se define el area de texto
    A parte de la area de dibujo y el control como tal soporta la interfaz de usuario de cara a editar el texto (position del cursor, borrado, insercion,etc)
*/
public class ProgTextoArea extends JDialog implements ActionListener {

	//atributos
    ProgAreaTex area;
    ProgPanel panel;
    /**
     * Displacement in text units set by actualiza and added to the 'x' code.
     */
    int incrX=0,incrY=0;
    Timer timer;
    int segmento=0;//segment of the current cursor's position
    int cursor=0;//number of character of the current segment where the cursor must be
    String izq="";//text of the current segment before the position where the cursor must be
    String der="";//text of the current segment after the position where the cursor must be
    boolean arrastra=false;
    boolean pintaCursor=false;
    boolean comenzado=false;
    boolean pressed=false;
    boolean typed=false;
    ProgGrafico gra=null;
    //position of the cursor
    float xcursor=-1,ycursor=-1;
    JPanel panel1 = new JPanel();
    String titulo="";
    int segAnt=-2;
    //botones principales
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JButton jButton6 = new JButton();
    JButton jButton7 = new JButton();
    JButton jButton8 = new JButton();
    JButton jButton9 = new JButton();
    JButton jButton10 = new JButton();
    JButton jButton11 = new JButton();
    JButton jButton12 = new JButton();

	public ProgTextoArea(Frame frame, String title, boolean modal,ProgPanel pan, ProgAreaTex ar,ProgGrafico gr) {
        super(frame, title, modal);
        titulo=""+title;
        panel=pan;
        area=ar;
        gra=gr;
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}

	public ProgTextoArea()
	{
    	this(null, "", false,null,null,null);
	 }


	void jbInit() throws Exception {//builds the user interface

        panel1.setLayout(null);
        // Buttons do not take focus on click, so keystrokes keep reaching this dialog's
        // KeyListener.
        jButton1.setRequestFocusEnabled(false);
        jButton1.setMargin(new Insets(2, 4, 2, 4));
        jButton1.setText("Aumentar");
        jButton1.setBounds(new Rectangle(3, 4, 68, 19));
        jButton1.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton1_actionPerformed(e);
          }
        });
        jButton2.setBounds(new Rectangle(72, 4, 68, 19));
        jButton2.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton2_actionPerformed(e);
          }
        });
        jButton2.setText("Disminuir");
        jButton2.setRequestFocusEnabled(false);
        jButton2.setMargin(new Insets(2, 4, 2, 4));
        jButton3.setBounds(new Rectangle(141, 4, 108, 19));
        jButton3.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton3_actionPerformed(e);
          }
        });
        jButton3.setText("Subrayar/no sub.");
        jButton3.setRequestFocusEnabled(false);
        jButton3.setMargin(new Insets(2, 4, 2, 4));
        jButton4.setBounds(new Rectangle(250, 4, 58, 19));
        jButton4.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton4_actionPerformed(e);
          }
        });
        jButton4.setText("Normal");
        jButton4.setRequestFocusEnabled(false);
        jButton4.setMargin(new Insets(2, 4, 2, 4));
        jButton5.setBounds(new Rectangle(309, 4, 57, 19));
        jButton5.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton5_actionPerformed(e);
          }
        });
        jButton5.setText("Negrita");
        jButton5.setRequestFocusEnabled(false);
        jButton5.setMargin(new Insets(2, 4, 2, 4));
        jButton6.setBounds(new Rectangle(367, 4, 60, 19));
        jButton6.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton6_actionPerformed(e);
          }
        });
        jButton6.setText("Cursiva");
        jButton6.setRequestFocusEnabled(false);
        jButton6.setMargin(new Insets(2, 4, 2, 4));
        jButton7.setBounds(new Rectangle(428, 4, 91, 19));
        jButton7.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton7_actionPerformed(e);
          }
        });
        jButton7.setText("Negrita y cur.");
        jButton7.setRequestFocusEnabled(false);
        jButton7.setMargin(new Insets(2, 4, 2, 4));
        jButton8.setBounds(new Rectangle(3, 29, 136, 19));
        jButton8.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton8_actionPerformed(e);
          }
        });
        jButton8.setText("Aumentar interlineado");
        jButton8.setRequestFocusEnabled(false);
        jButton8.setMargin(new Insets(2, 4, 2, 4));
        jButton9.setRequestFocusEnabled(false);
        jButton9.setMargin(new Insets(2, 4, 2, 4));
        jButton9.setText("Disminuir interlineado");
        jButton9.setBounds(new Rectangle(140, 29, 137, 19));
        jButton9.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton9_actionPerformed(e);
          }
        });
        jButton10.setRequestFocusEnabled(false);
        jButton10.setMargin(new Insets(2, 4, 2, 4));
        jButton10.setText("Escribir texto");
        jButton10.setBounds(new Rectangle(278, 29, 85, 19));
        jButton10.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton10_actionPerformed(e);
          }
        });
        jButton11.setRequestFocusEnabled(false);
        jButton11.setMargin(new Insets(2, 4, 2, 4));
        jButton11.setText("Mover texto");
        jButton11.setBounds(new Rectangle(364, 29, 74, 19));
        jButton11.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton11_actionPerformed(e);
          }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter() {

          public void windowClosing(WindowEvent e) {
            this_windowClosing(e);
          }
        });
        this.addKeyListener(new java.awt.event.KeyAdapter() {

          public void keyPressed(KeyEvent e) {
            this_keyPressed(e);
          }

          public void keyTyped(KeyEvent e) {
            this_keyTyped(e);

          }
        });
        jButton12.setRequestFocusEnabled(false);
        jButton12.setMargin(new Insets(2, 4, 2, 4));
        jButton12.setText("Borrar linea");
        jButton12.setBounds(new Rectangle(439, 29, 80, 19));
        jButton12.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent e) {
            jButton12_actionPerformed(e);
          }
        });
        this.getContentPane().add(panel1);
		panel1.add(jButton1, null);
        panel1.add(jButton2, null);
        panel1.add(jButton3, null);
        panel1.add(jButton4, null);
        panel1.add(jButton5, null);
        panel1.add(jButton6, null);
        panel1.add(jButton7, null);
        panel1.add(jButton8, null);
        panel1.add(jButton9, null);
        panel1.add(jButton10, null);
        panel1.add(jButton11, null);
        panel1.add(jButton12, null);
		// Repaints every half second through actionPerformed, and coalescing merges ticks that
		// pile up.
		timer= new Timer(500,this);
        timer.setCoalesce(true);
        timer.start();
    	// Requires area with at least one segment. Editing starts at the beginning of segment 0
    	// with the whole text to the right of the cursor.
    	der=((String)area.elementos.elementAt(0)).toString();
 	}
	
		/**
		 * Reads nCifras decimal digits ending just before index iFin, assuming they are digits
		 * ('0' is 48). Example: cad "a012", iFin 4, nCifras 3 gives 12.
		 */
		int dameNumero(int iFin,int nCifras,String cad)//extract numbers
    	{
    		int ret=0;
    		int factor=1;
    		for(int i=0;i<nCifras;i++)
    		{
    			ret=ret+(cad.charAt(iFin-i-1)-48)*factor;
    			factor=factor*10;
    		}
    		return ret;
    	}
        

    /**
     * Turns a screen displacement in pixels into text units by undoing the rotation tr[2], the
     * scales tr[3]/tr[4] and the panel zoom. The result is rounded half away from zero, so with no
     * rotation, scale 1 and escala 2, iX=9 gives 4.5+0.5, which is 5.
     */
    void actualiza(int iX,int iY,float[] tr)//update the displacement code of the current segment
    {
             float sen=(float)Math.sin(tr[2]),cos=(float)Math.cos(tr[2]);
        	   float inX=(iX*cos+iY*sen)/(tr[3]*panel.escala);//calculate incr.x
            	 float inY=(iY*cos-iX*sen)/(tr[4]*panel.escala);//calculate incr.y
            	 if(inX<0) inX=inX-0.5F;else inX=inX+0.5F;//round the x increment
            	 if(inY<0) inY=inY-0.5F;else inY=inY+0.5F;//round the y increment
            	 incrX=(int)inX;//incr.x in text units
            	 incrY=(int)inY;//incr.y in text units
             	 parteSegmento('x',"x+000y+000");//update the string
}



	/**
	 * Updates the format codes of the current segment for one action. Segments of elementos and
	 * codigos are parallel and always change together at the same index. Code layouts: 'a'/'d'
	 * plus three digits (4 chars), 'x' and 'z' 10 chars, 'f' up to and including '.', and single
	 * chars for 'e' (new line), 's' and the style letters. With the cursor inside a segment the
	 * segment is split and the change goes to the right part. At the end of a segment it moves to
	 * the next one unless that one starts with 'e', in which case nothing changes.
	 */
	void parteSegmento(char ch,String inserta)//update codes of the current segment
	{
		//code "e" marks the start of a new line
			
			boolean inser=false,cambiar=false;
			if(cursor>0)//cursor in the middle or end of one line
			{
				if(der.length()>0)//right part has characters
				{
					inser=true;//a code must be removed or inserted
					cambiar=true;
				}	
				else//cursor at the end
				{
					if(segmento<area.elementos.size()-1)//not the last segment
					{
						String str=((String)area.codigos.elementAt(segmento+1)).toString();
						if(str.length()>0)
						{
							if(str.charAt(0)!='e')
							{//the next segment does not start a new line
								segmento=segmento+1;//pass to the next
								cursor=0;izq="";
								cambiar=true;
								der=((String)area.elementos.elementAt(segmento)).toString();
							}
						}
						else/* it is possible than code is empty*/
						{
								segmento=segmento+1;//pass to the next
								cursor=0;izq="";
								cambiar=true;
								der=((String)area.elementos.elementAt(segmento)).toString();
						}
					}
				}	
			}
			else
				cambiar=true;
			if(cambiar==true)
			{
				if(ch!='w'   && ch!='s')
				{
					// After the split, cod below is read from the new segment, which holds
					// inserta. For example, 'a' finds "a000" and turns it into "a001", and 'x'
					// adds the increments to "x+000y+000".
					if(inser==true)//split the segment at the cursor
					{
							area.elementos.setElementAt(new String(izq),segmento);
							izq="";
							//insert the right part as a new segment
							area.elementos.insertElementAt(new String(der),segmento+1);
							// 'f' and 'z' start the new segment with no code because their inserta
							// is appended later by the not-found branch.
							if(ch=='f' || ch=='z')
								area.codigos.insertElementAt(new String(""),segmento+1);
							else
								area.codigos.insertElementAt(new String(inserta),segmento+1);
							cursor=0;
							segmento=segmento+1;
					}
				}
				String cod=((String)area.codigos.elementAt(segmento)).toString();
				//look for a code of the same kind in this segment
				int icod=0;
				boolean encontrado=false;
				while(icod<cod.length())
				{
					char cha=cod.charAt(icod);
					if(cha==ch)
					{
						encontrado=true;
						break;
					}	
					// 'a' and 'd' count as the same kind, so pressing the opposite button works
					// against the existing count instead of adding a second code.
					if(cha=='d'|| cha=='a')
					{
						if(ch=='d'||ch=='a')
						{
							encontrado=true;
							break;
						}
						icod=icod+4;
						continue;
					}
					if(cha=='x'|| cha=='z')
					{
						icod=icod+10;
						continue;
					}
					if(cha=='f')
					{
						icod=cod.indexOf('.')+1;
						continue;
					}
					
					// Any other single char counts as a style code, so n, c, m and w match each
					// other. A segment therefore keeps one style letter, which gets replaced
					// instead of a second one being added.
					if(cha!='e' && cha!='s')		
					{
						if(ch=='n' || ch=='c' || ch=='m'||ch=='w')
						{
							encontrado=true;
							break;
						}
					}
					icod=icod+1;
				}
				if(ch=='x')//update displacement
				{
					int inX=0,inY=0;
					if(encontrado==true)
					{
						// The sign sits at icod+1 and icod+6, and the digits end just before
						// icod+5 and icod+10. Example: "x-012y+034" gives inX=-12 and inY=34.
						inX=dameNumero(icod+5,3,cod);//extract the increments of the current point
						inY=dameNumero(icod+10,3,cod);
						if(cod.charAt(icod+1)=='-')inX=-inX;
						if(cod.charAt(icod+6)=='-')inY=-inY;
					}
					inX=inX+incrX;//update the increments of the current point
					inY=inY+incrY;
					// Clamping to ±999 keeps each number at three digits, so the code stays
					// exactly 10 chars, as the scanners here and in del and ultimoCodigo assume.
					if(inX>999)inX=999;
					else
					if(inX<-999)inX=-999;
					if(inY>999)inY=999;
					else
					if(inY<-999)inY=-999;
					String xx=""+Math.abs(inX);//pad to three digits
					while(xx.length()<3) xx="0"+xx;
					String yy=""+Math.abs(inY);
					while(yy.length()<3) yy="0"+yy;
					if(inX<0)
						xx="x-"+xx;
					else
						xx="x+"+xx;
					if(inY<0)
						yy="y-"+yy;
					else
						yy="y+"+yy;		
					if(encontrado==true)
						cod=cod.substring(0,icod)+xx+yy+cod.substring(icod+10);//update
					else
						cod=cod+xx+yy;//add
					area.codigos.setElementAt(new String(cod),segmento);
				}
				else
				if(ch=='m'||ch=='n'||ch=='c')
				{
					if(encontrado==false)
						area.codigos.setElementAt(new String(cod+ch),segmento);//only add character
					else//update
					{
						cod=cod.substring(0,icod)+ch+cod.substring(icod+1,cod.length());//replace the current style character
						area.codigos.setElementAt(new String(cod),segmento);
					}
				}
				else
				if(ch=='w')
				{
					if(encontrado==false)
					{}
					else//update
					{
						if(inser==true)//split the segment, the new one without codes
						{
							area.elementos.setElementAt(new String(izq),segmento);
							izq="";
							area.elementos.insertElementAt(new String(der),segmento+1);
							area.codigos.insertElementAt(new String(""),segmento+1);
							cursor=0;
							segmento=segmento+1;
						}
						else//remove the style code from the current segment
						{
							cod=cod.substring(0,icod)+cod.substring(icod+1,cod.length());//remove the current characters
							area.codigos.setElementAt(new String(cod),segmento);
						}
						
					}
				}
				else
				if(ch=='s')//underline
				{
						if(inser==true)
						{
							area.elementos.setElementAt(new String(izq),segmento);
							izq="";
							area.elementos.insertElementAt(new String(der),segmento+1);
							// The right part gets "s" only when the current segment has no
							// underline code, so underlining toggles from the cursor onward.
							if(encontrado==true)
								area.codigos.insertElementAt(new String(""),segmento+1);
							else
								area.codigos.insertElementAt(new String("s"),segmento+1);
							cursor=0;
							segmento=segmento+1;
						}
						else
						{
							if(encontrado==false)//insert the code
							{
								cod=cod+"s";
							}	
							else//remove the code
							{
								cod=cod.substring(0,icod)+cod.substring(icod+1);//remove the current characters
							}	
							area.codigos.setElementAt(new String(cod),segmento);
						}
						
				}
				else
				if(ch=='d' || ch=='a')//size increment or decrement
				{
					if(encontrado==false)//add the character with the number
					{
						area.codigos.setElementAt(new String(cod+ch+"001"),segmento);
					}
					else
					{
						// Same letter raises the count, the opposite letter lowers it, and
						// reaching zero leaves coco empty so the whole 4-char code is dropped.
						// Example: "a002" with 'd' gives "a001", and pressing 'd' again removes
						// it.
						int inc=dameNumero(icod+4,3,cod);//extract the current count
						String coco="";
						if(cod.charAt(icod)==ch)//addition
						{
							coco=""+(inc+1);
							while(coco.length()<3)coco="0"+coco;
							coco=""+ch+coco;
						}
						else//subtraction (with inc=1, the size code is removed)
						{
							if(inc-1>0)
							{
								coco=""+(inc-1);
								while(coco.length()<3)coco="0"+coco;
								coco=""+cod.charAt(icod)+coco;
							}
						}
						cod=cod.substring(0,icod)+coco+cod.substring(icod+4);
						area.codigos.setElementAt(new String(cod),segmento);
					}
				}
			else
				if(ch=='f')//code terminated by '.'
				{
					if(encontrado==false)//add the code
					{
						area.codigos.setElementAt(new String(cod+inserta), segmento);
					}
					else
					{
						 int punto=cod.indexOf('.',icod);
						 cod=cod.substring(0,icod)+inserta+cod.substring(punto+1);
						 area.codigos.setElementAt(new String(cod),segmento);
					}	
				}
				else
				if(ch=='z')//ten character code
				{
					if(encontrado==false)//add the code
					{
						area.codigos.setElementAt(new String(cod+inserta),segmento);
					}
					else
					{
						cod=cod.substring(0,icod)+inserta+cod.substring(icod+10);
						area.codigos.setElementAt(new String(cod),segmento);
					}
				}
				panel.repaint();
				barraTitulo();
			}
	}

	/**
	 * Inverse of the drawing transform: remove the panel offset and zoom, then the translation
	 * tr[0]/tr[1], then the rotation and scales. It uses the area's own transformation when its
	 * index is > -1, otherwise gra.trans.
	 */
	void panelPulsado(int xraton,int yraton)//locate the cursor from a mouse click
	{
		if(arrastra==false)
		{//convert the mouse position to text coordinates
		int ntr=area.transformacion;
		float[] tr=new float[5];
		// cursor -1 marks the cursor as not placed. A typed character or a pressed key then starts at
		// segment 0.
		cursor=-1;
		if(ntr>-1)
		{
			Transformacion tra=(Transformacion)gra.elementos.elementAt(ntr);
			for(int i=0;i<5;i++)tr[i]=tra.tr[i];		   
		}
		else
		{	for(int i=0;i<5;i++)tr[i]=gra.trans[i];}
		float a=(xraton-panel.dx)/panel.escala-tr[0];
		float b=(yraton-panel.dy)/panel.escala-tr[1];
		xcursor=(float)((a*Math.cos(tr[2])+b*Math.sin(tr[2]))/tr[3]);
		ycursor=(float)((b*Math.cos(tr[2])-a*Math.sin(tr[2]))/tr[4]);
		}
		panel.repaint();
	}	

    void jButton1_actionPerformed(ActionEvent e){//increase the font size of the current segment

    	parteSegmento('a',"a000");
    }
    void jButton2_actionPerformed(ActionEvent e){//decrease the font size of the current segment
    	parteSegmento('d',"d000");
    }
    void jButton3_actionPerformed(ActionEvent e) {//add or remove underline
    	parteSegmento('s',"s");
    }
    void jButton4_actionPerformed(ActionEvent e) {//add or remove normal typeface
    	parteSegmento('w',"w");
    }
    void jButton5_actionPerformed(ActionEvent e) {//add or remove bold typeface
    	parteSegmento('n',"n");
    }
    void jButton6_actionPerformed(ActionEvent e) {//add or remove cursive typeface

    	parteSegmento('c',"c");

    }
	void jButton7_actionPerformed(ActionEvent e) {//add or remove bold and cursive typeface

    	parteSegmento('m',"m");
    	
	}
	void jButton8_actionPerformed(ActionEvent e) {//increase the line spacing
    	area.inter++;
    	panel.repaint();
    	
	}
	void jButton9_actionPerformed(ActionEvent e) {//decrease the line spacing
    	// Line spacing never drops below 6, while increasing it has no upper bound.
    	area.inter=Math.max(area.inter-1,6);
    	panel.repaint();
    	
	}
	
	void jButton10_actionPerformed(ActionEvent e) {//text writing mode
        arrastra=false;
    	panel.setCursor(new Cursor(Cursor.TEXT_CURSOR));
 	}

	
    	void jButton11_actionPerformed(ActionEvent e) {//text moving mode
    	arrastra=true;
    	
    	panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
	}
	
	void this_windowClosing(WindowEvent e) {
		timer.stop();
		panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		//restart the cycle timer
		if(panel.prog.ciclosSeg>0)
		{
			    panel.prog.timer=new Thread(panel.prog);
				panel.prog.timer.start();
		} 
    	//the user could have deleted the last character of the last line
    	while(area.indSegmento>area.elementos.size())area.indSegmento--;
		//convertir datos
    	area.creaDatos();
		panel.area=null;
		panel.repaint();
		this.transferFocus();
		this.dispose();
		
			
	}

	public void actionPerformed(ActionEvent e) {//periodic repaint
	  	panel.repaint();
	}
	void this_keyPressed(KeyEvent e) {
		if(!arrastra)
		{//capture special characters
	    	if(cursor==-1)//cursor not placed in the text
	    	{cursor=0;segmento=0;izq="";der=((String)area.elementos.elementAt(segmento)).toString();}
	    	int code=e.getKeyCode();
	    	if(code==KeyEvent.VK_ENTER)//add a newline
	    	{
	    		// When limitar is set, Enter closes the editor instead of inserting a line.
	    		if(area.limitar==false)
	    		{
	    			String cad=""+((String)area.elementos.elementAt(segmento)).toString();
	    			der=cad.substring(cursor);
	    			izq="";
	    			//newline
	    			area.elementos.insertElementAt(new String(""+der),segmento+1);
	    			// The new segment gets code "e" so it starts a new line.
	    			area.codigos.insertElementAt(new String("e"),segmento+1);
	    			//the current segment keeps the left part
	    			area.elementos.setElementAt(new String(""+cad.substring(0,cursor)),segmento);
	    			cursor=0;
	    			segmento=segmento+1;
	        		panel.repaint();
	        		barraTitulo();
	    		}
	    		else 
	    		{
	    			this_windowClosing(null);
	    		}
	    	}
	    	else
	        if(code==KeyEvent.VK_DELETE)
	    	{//delete the next characters
	        	// Delete can arrive both as keyPressed VK_DELETE and as keyTyped char 127.
	        	// Whichever handler runs first deletes and sets its flag, and the other only
	        	// clears both flags, so one key press deletes once.
	        	if(typed==false)
	        	{
	        		pressed=true;
	        		del();
	        	}
	        	else
	            {
	           		typed=false;
	           		pressed=false;
	            }
	    	}
	        else
	        if(code==KeyEvent.VK_END)
	    	{//go to the end of the segment, or of the next one if already there
	    		// A second End press, with nothing right of the cursor, moves on to the end of the
	    		// next segment.
	    		if(der.length()==0 && segmento<area.elementos.size()-1)
	    			segmento=segmento+1;
	    		izq=((String)area.elementos.elementAt(segmento)).toString();;
	    		cursor=izq.length();
	    		der="";
	    		panel.repaint();
	        	barraTitulo();
	    	}
	        else
	        if(code==KeyEvent.VK_HOME)
	    	{//go to the start of the segment, or of the previous one if already there
	    		// A second Home press, with the cursor already at 0, moves back to the start of
	    		// the previous segment.
	    		if(cursor==0 && segmento>0)
	    			segmento=segmento-1;
	    		der=((String)area.elementos.elementAt(segmento)).toString();;
	    		cursor=0;
	    		izq="";
	    		panel.repaint();
	    		barraTitulo();
	    	}
	    	else
	    	if(code==KeyEvent.VK_LEFT)
	    	{
	    		if(cursor>0)
	    		{
	    			der=""+izq.charAt(izq.length()-1)+der;
	    			izq=izq.substring(0,izq.length()-1);
	    			cursor=cursor-1;
	    		}
	    		else
	    		if(segmento>0)
	    		{
	    			segmento=segmento-1;
	    			izq=((String)area.elementos.elementAt(segmento)).toString();
	    			cursor=izq.length();
	    			der="";
	    		}
	    		panel.repaint();
	    		barraTitulo();
	    	}
	    	else
	    	if(code==KeyEvent.VK_UP)
	    	{
	    		if(segmento>0)
	    		{
	    			segmento=segmento-1;
	    			String cad=((String)area.elementos.elementAt(segmento)).toString();
	    			// Up and Down move by segment, keeping the column but clamped to the target
	    			// segment's length.
	    			if(cad.length()<cursor)
	    				cursor=cad.length();//if the line is shorter
	    			izq=cad.substring(0,cursor);
	        		der=cad.substring(cursor);
	        		
	    		}
	    		panel.repaint();
	    		barraTitulo();
	    	}
	    	else
	    	if(code==KeyEvent.VK_RIGHT)
	    	{
	    		if(der.length()>0)
	    		{
	    			izq=izq+der.charAt(0);
	    			der=der.substring(1);
	    			cursor=cursor+1;
	    		}
	    		else
	    		if(segmento<area.elementos.size()-1)
	    		{
	    			izq="";
	    			cursor=0;
	    			segmento=segmento+1;
	    			der=((String)area.elementos.elementAt(segmento)).toString();
	    		}
	    		panel.repaint();
	    		barraTitulo();
	    	}
	    	else
	    	if(code==KeyEvent.VK_DOWN)
	    	{
	    		if(segmento<area.elementos.size()-1)
	    		{
	    			segmento=segmento+1;
	    			String cad=((String)area.elementos.elementAt(segmento)).toString();
	    			if(cad.length()<cursor)
	    				cursor=cad.length();//if the line is shorter
	    			izq=cad.substring(0,cursor);
	        		der=cad.substring(cursor);
	    		}
	    		panel.repaint();
	    		barraTitulo();
			}
	    		
		}
	}

	void del() {//delete the character to the right of the cursor
		if(der.length()>0)//delete the first character right of the cursor
		{
    		der=der.substring(1);
    		area.elementos.setElementAt(new String(""+izq+der),segmento);
		}
    	else
    	{//remove the first code of the next segment, or join it when it has none left
    		// At the end of a segment, Delete first strips the leading code of the next segment,
    		// and only joins the segments once that segment has no code left. Example: next code
    		// "ea001" needs two presses to join.
    		if(area.limitar==false && segmento<area.elementos.size()-1)
			{
				boolean borra=false;
        		String cad=((String)area.codigos.elementAt(segmento+1)).toString();
			    if(cad.length()>0)//remove the first code of the next segment
			    {
					char ch=cad.charAt(0);
					if(ch=='a'||ch=='d')
						cad=cad.substring(4);
					else
					if(ch=='x'||ch=='z')
						cad=cad.substring(10);
					else
					if(ch=='f')
	                {
	                   cad=cad.substring(cad.indexOf('.')+1);
	                }
					else
						cad=cad.substring(1);
					if(cad.length()>0)
					    area.codigos.setElementAt(new String(cad),segmento+1);
					else
    					borra=true;
				}
				else
				borra=true;
				if(borra==true)
				{
         			der=((String)area.elementos.elementAt(segmento+1)).toString();
            		area.elementos.setElementAt(new String(""+izq+der),segmento);
    				area.elementos.removeElementAt(segmento+1);
    				area.codigos.removeElementAt(segmento+1);
 	           }	
        	}
    	}
    	panel.repaint();
	}
		

	void this_keyTyped(KeyEvent e) {//handles typed text
		if(!arrastra){
	    //capture special characters
		int code=e.getKeyChar();//character code
		char cha=e.getKeyChar();//character
    	// Enter is handled in keyPressed, so the '\n' that keyTyped also receives is ignored.
    	if(cha=='\n')//don't interfere with Enter in the main area
    	{}
    	else
    	if(code==8)//delete the character left of the cursor
    	{
    		if(izq.length()>0)//there are characters left of the cursor
    		{
    			izq=izq.substring(0,izq.length()-1);//remove the last character
    			cursor=cursor-1;//update the cursor position
    			area.elementos.setElementAt(new String(""+izq+der),segmento);
    		}
    		else//go back to the last character of the previous line
    		{
    			// Backspace at the start of a segment removes its last code first, and only when
    			// no code is left is the segment joined to the previous one.
    			if(area.limitar==false)
    			{
    				String codig=((String)area.codigos.elementAt(segmento)).toString();
    				int borra=ultimoCodigo(codig);
    				if(borra>-1)//there is code, remove the last code
    				{
    					codig=codig.substring(0,borra);
    					if(codig.length()>0)
        					area.codigos.setElementAt(new String(codig),segmento);
        				else//remove the code and the current line
        				{
        					if(segmento>0)//pass to previous line
        					{//remove the line
        						izq=((String)area.elementos.elementAt(segmento-1)).toString();
        			    		cursor=izq.length();//cursor at the end
				        		area.elementos.removeElementAt(segmento);	
					        	// The postfix decrement removes the code at the current index and
					        	// then points segmento at the previous segment, which receives the
					        	// joined text.
					        	area.codigos.removeElementAt(segmento--);
        						area.elementos.setElementAt(new String(""+izq+der),segmento);//join with the previous line
        					}
        				}					
        			}
    				else//no code left in the current line
					{//pick up the previous line
						if(segmento>0)//pass to previous line
    					{//remove the line
        					izq=((String)area.elementos.elementAt(segmento-1)).toString();
        			    	cursor=izq.length();//cursor at the end
				        	area.elementos.removeElementAt(segmento);	
					       	area.codigos.removeElementAt(segmento--);
        					area.elementos.setElementAt(new String(""+izq+der),segmento);//join with the previous line
    					}
					}
    			}
    		}
    		panel.repaint();
    		barraTitulo();
        }
    	else if(code==9 || code==27)
    	{}
        else
    	if(code==127)//don't delete twice from keyPressed and keyTyped
    	{
    		if(pressed==false)
    		{
    			typed=true;
    			del();
    		}
    		else
    		{
    			pressed=false;
    			typed=false;
    		
    		}
    	}
    	else
    	{
    		// The first ordinary typed character after opening is not inserted; it only sets
    		// comenzado.
    		if(comenzado==true)
    		{
    			if(cursor==-1)//cursor not placed in the text
    			{
    				cursor=0;segmento=0;izq="";
        			der=((String)area.elementos.elementAt(segmento)).toString();;
    			}
    			//insert the character
    			izq=izq+cha;
    			area.elementos.setElementAt(new String(""+izq+der),segmento);
    			cursor=cursor+1;
    		}
    		else
    		comenzado=true;
    		panel.repaint();
    	}
	}
	}

	void jButton12_actionPerformed(ActionEvent e) {//remove a line
		if(arrastra==false){
			if(segmento>0)//if we are in the second or upper line
			{
				area.elementos.removeElementAt(segmento);
				area.codigos.removeElementAt(segmento);
				izq="";	
				cursor=0;
				// When the removed segment was the last one, the cursor moves to the new last
				// segment.
				if(segmento==area.elementos.size())segmento--;
				der=((String)area.elementos.elementAt(segmento)).toString();
		
			}
			else
			if(segmento==0)
			{
				if(area.elementos.size()>1)//there are at least two lines
				{
					area.elementos.removeElementAt(0);
					area.codigos.removeElementAt(0);
					izq="";	
					der=((String)area.elementos.elementAt(0)).toString();;
					cursor=0;
				}
				else//there is only one line
				{
					// The last remaining segment is emptied instead of removed, so elementos never
					// becomes empty.
					area.elementos.setElementAt(new String(""),0);
					area.codigos.setElementAt(new String(""),0);
					cursor=0;izq="";der="";
				}	
			}
			barraTitulo();
		}
	}
	
	
	/**
	 * Skips each code's parameters so their digits and signs are not taken for codes. Example:
	 * "ea002s" gives 5.
	 */
	int ultimoCodigo(String cad)
	{//return the position of the last code in the string, or -1 if there is none
		char[] cha={'e','a','d','n','c','m','x','f','z','s'};
		int ret=-1;
		int in=0;
		while(in<cad.length())
		{
			char ch=cad.charAt(in++);
			boolean encontrado=false;
			for(int i=0;i<cha.length;i++)
			{
				if(ch==cha[i]){encontrado=true;break;}
			}
			if(encontrado==true)
			{
				ret=in-1;
				if(ch=='a'||ch=='d')
				{in=in+3;continue;}
				else
				if(ch=='x'||ch=='z')
				{
					in=in+9;continue;
				}
				else
				if(ch=='f')
				{
					in=cad.indexOf('.',in)+1;					
				}	
			}
		}
		return ret;
	}
	
	void barraTitulo()
	{
		// segAnt starts at -2, which no segment can have, so the first call always sets the title.
		if(segAnt!=segmento)//allows to refresh the title of the window
		{
			this.setTitle(titulo+"segmento "+segmento);
			segAnt=segmento;
		}	
	}
	

}
