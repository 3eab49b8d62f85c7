/*
 * Runs a modal file and folder picker that lists the entries of a starting directory and leaves
 * the chosen path in devuelve. The constructor stores the start path and calls jbInit, which lays
 * out the components at fixed positions and fills the list through cambiaLista. A mouse press on
 * the first row or on a folder row moves into that folder. Selecting a file row records the file
 * and previews gif and jpg images on the Imagen panel. rutaRelativa then shortens results under
 * the working directory to "./" paths.
 */
package pritenor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CargaArchivos extends JDialog{
	
	/**
	 * Result of the dialog: the absolute or "./"-relative path of the picked file or folder, or
	 * null after Cancelar or closing the window.
	 */
	String devuelve = null;
	boolean editable = false;
	/**
	 * True when devuelve names a folder reached through the list, false after a file row was
	 * selected.
	 */
	boolean dir = false;
	boolean editSelec = false;
	/**
	 * The dialog's whole content panel; it also paints the image preview in its lower right area.
	 */
	Imagen panel1 = new Imagen();
	JScrollPane jScrollPane1 = new JScrollPane();
	JLabel jLabel2 = new JLabel();
	JTextField jTextField1 = new JTextField();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JList jList1 = new JList();
	/**
	 * List row of the last selection; row n stands for archivos[n-1] because row 0 is the move-up
	 * entry.
	 */
	int indice = -1;
	File ruta;	
	File archivo;
	File[] archivos;
	String[] nombres;
	/**
	 * Absolute working directory, filled in at the end of jbInit and used as the prefix that
	 * rutaRelativa strips.
	 */
	String referencia = "";
	String rut = "";

	public CargaArchivos(Frame frame, String title, boolean modal, String rut, boolean edit, String devolver, boolean editSelec) {
		super(frame, title, modal);		
		this.rut = rut;
		ruta = new File(rut);
		editable = edit;
		this.editSelec = editSelec;
		// The word "nulo" keeps devuelve null; any other value, including the empty string from
		// the no-argument constructor, becomes the starting result.
		if (!"nulo".equals(devolver)) 
			devuelve = devolver;		
		try {
			jbInit();
			pack(); 
		}	
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public CargaArchivos() {
		this(null, "", false, "", false, "", false);
	}
	
	/**
	 * Clamps the requested size to the screen and centres the dialog: on a 1920x1080 screen,
	 * 400x300 gives origin (760, 390).
	 */
	void ajusta(int ancho, int alto) {		
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		if (ancho > pantalla.width) 
			ancho = pantalla.width;
		if (alto > pantalla.height) 
			alto = pantalla.height;
		setBounds((pantalla.width-ancho)/2, (pantalla.height-alto)/2, ancho, alto);
		repaint();	
	}
		
	void jbInit() throws Exception{
		jTextField1.setEditable(editable);
		panel1.setLayout(null);
		panel1.setBorder(BorderFactory.createEtchedBorder());
		panel1.setPreferredSize(new Dimension(369, 255));
		jScrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());
		jScrollPane1.setBounds(new Rectangle(11, 43, 164, 225));
		setResizable(false);
		// Forces modality whatever the constructor's modal argument was.
		setModal(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		jLabel2.setText("Directorio:");
		jLabel2.setBounds(new Rectangle(11, 10, 355, 22));
		jTextField1.setBounds(new Rectangle(187, 43, 169, 33));
		jTextField1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				jTextField1_keyPressed(e);
			}
		});
		jButton1.setText("Abrir");
		jButton1.setBounds(new Rectangle(188, 89, 168, 41));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jButton2.setBounds(new Rectangle(189, 137, 167, 41));
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jButton2.setText("Cancelar");
		jList1.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				jList1_mousePressed(e);
			}
		});
		jList1.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				jList1_valueChanged(e);
			}
		});
		
		getContentPane().add(panel1);
		panel1.add(jScrollPane1, null);
		// The list goes into the scroll pane's viewport so long listings scroll.
		jScrollPane1.getViewport().add(jList1, null);
		panel1.add(jLabel2, null);
		panel1.add(jTextField1, null);
		panel1.add(jButton1, null);
		panel1.add(jButton2, null);
		// Fills the list from ruta before the constructor packs the dialog.
		cambiaLista();
		
				
		// The empty path resolves to the working directory.
		referencia = (new File("")).getAbsolutePath();
	}
	
	/**
	 * Rebuilds the list for ruta and clears the text field; a missing ruta shows a two-row notice
	 * with the raw start path instead of a listing.
	 */
	void cambiaLista() {
		if (ruta.exists()) {	
			archivos = ruta.listFiles();
			// A file, or a folder that cannot be read, lists nothing.
			if (archivos == null) archivos = new File[0];
			// the first entry ("...") moves up to the parent directory
			nombres = new String[archivos.length+1];
			nombres[0] = "...";
			// The "[DIR]" prefix is only for display; archivos keeps the File objects in the same
			// order, one row lower.
			for (int i = 0; i < archivos.length; i++) {	
				if (archivos[i].isDirectory())
					nombres[i+1] = "[DIR]  "+archivos[i].getName();
				else
					nombres[i+1] = archivos[i].getName();
			}
			jList1.setListData(nombres);
			jLabel2.setText(""+ruta.getAbsolutePath());
			jTextField1.setText("");
		}
		else {
			nombres = new String[2];
			nombres[0] = "RUTA NO ENCONTRADA:";
			nombres[1] = rut;
			jList1.setListData(nombres);			
			jLabel2.setText("¿ "+rut+" ?");
			jTextField1.setText("");
		}
	}

	/**
	 * Abrir closes and keeps whatever devuelve currently holds.
	 */
	void jButton1_actionPerformed(ActionEvent e) {
		dispose();
	}

	void jButton2_actionPerformed(ActionEvent e) {
		devuelve = null;
		dispose();
	}

	/**
	 * Closing with the window button discards the result like Cancelar.
	 */
	void this_windowClosing(WindowEvent e) {
		devuelve = null;		
	}

	/**
	 * A press on row 0 or on a folder row navigates, and devuelve becomes the new folder, so a
	 * folder can be returned; file rows are handled in jList1_valueChanged.
	 */
	void jList1_mousePressed(MouseEvent e) {
		indice = jList1.getSelectedIndex();
		if (indice != -1) {
			if (indice == 0) {	
				// Appending ".." to the normalised path and then taking the parent moves one level
				// up: "/a/b/." becomes "/a/b..", whose parent is "/a".
				ruta =  new File(""+ruta.toPath().toAbsolutePath().normalize()+"..");
				ruta = new File(ruta.getParent());
				cambiaLista();
				dir = true;
				devuelve = ruta.getAbsolutePath();
				// cambiaLista has just cleared the field, so the path is written back only when
				// the user cannot type there.
				if (!editable)
					jTextField1.setText(devuelve);	
				rutaRelativa();
			}		
			else if (archivos != null && archivos[indice-1].isDirectory() ) {
				ruta = new File(archivos[indice-1].getAbsolutePath());
				cambiaLista();
				devuelve = ruta.getAbsolutePath();
				if (!editable)				
					jTextField1.setText(devuelve);
				dir = true;
				rutaRelativa();
			}
			
		} 
	}

	void jTextField1_keyPressed(KeyEvent e) {
		// Key code 10 is Enter, which closes like Abrir.
		if (e.getKeyCode() == 10) {
			dispose();
		}
	}

	/**
	 * Selecting a file row sets devuelve to its absolute path and updates the preview; folder rows
	 * are left to the mouse-press handler.
	 */
	void jList1_valueChanged(ListSelectionEvent e) {
		indice = jList1.getSelectedIndex();
		if (indice != -1) {
			// With no listing ("RUTA NO ENCONTRADA") only the first entry does something.
			if (indice != 0 && archivos != null) {	
				if (!archivos[indice-1].isDirectory() ) {
					// A read-only field always echoes the file name; an editable one does so only
					// when editSelec is set.
					if (!editable)
						jTextField1.setText(nombres[indice]);
					else if (editSelec)										 		
						jTextField1.setText(nombres[indice]);
					devuelve = archivos[indice-1].getAbsolutePath();
					dir = false;
					if (devuelve.length()>3) {
						// The extension is whatever follows the last dot, so "/x/foto.jpg" gives
						// "jpg"; matching is exact, so "Jpg" or "jpeg" clears the preview.
						String ext = devuelve.substring(devuelve.lastIndexOf('.')+1, devuelve.length());
						if (ext.equals("gif") || ext.equals("jpg") || ext.equals("GIF") || ext.equals("JPG")) 
							panel1.ponImagen(devuelve);
						else
							panel1.quitaImagen();
					}
					else 
						panel1.quitaImagen();
					rutaRelativa();
				}	
			}	
		}
	}
	
	// Turns the result into a path relative to the working directory when it lies inside it
	void rutaRelativa() {
		// Only a prefix match of whole folders counts. With referencia "/home/u", "/home/u/img/a.gif"
		// becomes "./img/a.gif" and "/home/u2/a.gif" stays as it is.
		int ref = (devuelve+File.separator).indexOf(referencia+File.separator);
		// Equal paths give ".": with referencia "/home/u", devuelve "/home/u" becomes ".".
		if (ref == 0) {
			devuelve = "."+devuelve.substring(referencia.length(), devuelve.length());
		}
	}
}
