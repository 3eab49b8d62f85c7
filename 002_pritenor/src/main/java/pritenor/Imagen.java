/*
 * Paints a scaled preview of an image file inside a 166x84 box at (189, 185), or a grey outline of
 * that box when no image is set. ponImagen loads the file, blocking until it is ready, and
 * computes the drawn size. quitaImagen clears the image, and paintComponent draws whichever state
 * is current.
 */
package pritenor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class Imagen extends JPanel{
	
	Image imag = null;	
	MediaTracker tracker;
	double reduce = 1;
	int ancho = 10;
	int alto = 10;
	int ancho1 = 10;
	int alto1 = 10;
	
	public Imagen() {
		try {
			jbInit();
		}	
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	void jbInit() throws Exception{
		setLayout(null);
	}

	void ponImagen(String imagen) {
		imag = Toolkit.getDefaultToolkit().getImage(imagen);
		tracker = new MediaTracker(this);
		tracker.addImage(imag,0);
        try {
        	tracker.waitForAll();
        }
        catch (InterruptedException e){}
        if (!tracker.isErrorID(0)) {
			// scale the image to fit inside the 166x84 preview box
			ancho = imag.getWidth(this);	
			alto = imag.getHeight(this);
			// The width ratio is tried first and replaced by the height ratio when the result is
			// too tall, so the aspect ratio is kept and small images are enlarged too; a 200x200
			// image ends up 84x84.
			reduce = ancho / 166.0;
			if ((alto/reduce) > 84) 
				reduce = alto / 84.0;
			ancho1 =   (int)(ancho / reduce);
			alto1 =   (int)(alto / reduce);
			repaint();
		}
		else imag = null;
	}
	
	void quitaImagen() {
		imag = null;
		repaint();
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		if (imag != null) 
			g2.drawImage(imag, 189, 185, 189+ancho1, 185+alto1, 0, 0, ancho, alto, this);
		else {
			g2.setColor(new Color(180,180,180));
			g2.drawRect(189, 185, 166, 84);						
		}			
	}

	
}
