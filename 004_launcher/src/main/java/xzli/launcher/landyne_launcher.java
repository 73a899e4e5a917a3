/*
 * Shows an undecorated strip of icon buttons, each starting a Java program from a jar in the
 * working directory, plus a logo and an exit button. A landyne_config object, built and read in
 * the constructor, supplies the icon size, skin, always-on-top state and which programs are
 * selected. resetPanel reapplies those choices by swapping icons and collapsing unselected
 * buttons. Dragging with the left button moves the window and saves its position to landyne.loc as
 * a serialized landyne_obj, which read_location loads at startup and after the settings close.
 * Launching a program disposes this window and starts a new launcher process.
 */
package xzli.launcher;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class landyne_launcher extends JWindow{
	
	landyne_config config; 

	JLabel lab; 
	/**
	 * Shared by two uses: the window position loaded by read_location or init, and, after a left
	 * press, the pointer offset inside the window that dragging subtracts.
	 */
	int X,Y;

	/**
	 * width starts as col times the icon size, so it is 768 for a 48-pixel icon; height follows
	 * config.iconsize again in resetIcon.
	 */
	public int width, height;
	
	/**
	 * col = 16 sizes btn to 15 slots: program buttons at 0 to 13 and the exit button at col-2,
	 * which is 14.
	 */
	private int row, col = 16;

	JButton[] btn;

	public landyne_launcher() {

		// Settings must be read before any size, skin or on-top value below is taken from them.
		config = new landyne_config(this);
		config.read();	

		width = col * config.iconsize;
		height = config.iconsize;
		setSize(width, height); 
		setAlwaysOnTop(config.top.isSelected());
		// Runs after width and height are set, because centring on screen uses them.
		read_location();
		setLocation(X, Y);

		// The array must exist before createPanel fills it.
		btn = new JButton[col-1];

		getContentPane().add(createPanel()); 

		// Needs lab, which createPanel creates, because it places buttons relative to the logo's
		// location.
		resetPanel();

		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				if (e.getButton() == MouseEvent.BUTTON1) { 
					// Offset of the press inside the window, kept for mouseDragged.
					X = e.getX();  
					Y = e.getY();
				} 
				else if (e.getButton() == MouseEvent.BUTTON3){

					// The right button opens the settings; the panel and the on-top flag are then
					// reapplied from its choices, at the place kept in landyne.loc however the
					// settings were closed.
					config.setVisible(true);

					// Restores X and Y from landyne.loc, since a right press does not overwrite
					// them but resetPanel moves the window to them.
					read_location();
					resetPanel();					

					if (config.top.isSelected()) {
						setAlwaysOnTop(true);
					} 
					else {
						setAlwaysOnTop(false);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}

		});

		addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent e) {
				// New position is the current one plus how far the pointer moved from the press
				// offset: window at x 100, pressed at x 10, pointer now at x 25 gives x 115.
				setLocation(
						getLocation().x + e.getX() - X,  
						getLocation().y + e.getY() - Y);
				// The file is rewritten on every drag event, so the last position survives a
				// restart.
				write_location(getLocation().x, getLocation().y);
			}
		});

		setVisible(true); 		
	}

	/**
	 * Class.getResource resolves a path without a leading slash against this class's package; a
	 * missing image gives null, which leaves the button without an icon.
	 */
	private ImageIcon setGIF(String path) { 

		ImageIcon img = null; 
		URL u = landyne_launcher.class.getResource(path); 
		if (u != null) { 
			img = new ImageIcon(u); 
		} 
		return img; 
	}

	private JPanel createPanel() { 
		JPanel jp = new JPanel(); 
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS)); 

		String skin = "skin1";

		if(config.skin1JRB.isSelected()) {
			skin = "skin1";
		}
		else {
			skin = "skin2";
		}

		// Each button gets a java -jar command with its own heap limits and a jar name looked up
		// in the working directory.
		btn[0] = constomButton(setGIF(skin + "/svat.png"),
				"java -Xms512m -Xmx1024m -jar", "svat5.jar");

		btn[1] = constomButton(setGIF(skin + "/saed.png"),
				"java -Xms512m -Xmx1024m -jar", "saed6.jar");

		btn[2] = constomButton(setGIF(skin + "/pced.png"),
				"java -Xms512m -Xmx1024m -jar", "pced5.jar");

		btn[3] = constomButton(setGIF(skin + "/spica.png"),
				"java -Xms256m -Xmx512m -jar", "spica3.jar");

		btn[4] = constomButton(setGIF(skin + "/saki.png"),
				"java -Xms256m -Xmx512m -jar", "saki5.jar");

		btn[5] = constomButton(setGIF(skin + "/temuc.png"),
				"java -Xms256m -Xmx512m -jar", "temuc3.jar");

		btn[6] = constomButton(setGIF(skin + "/qsaed.png"),
				"java -Xms512m -Xmx1024m -jar", "qsaed5.jar");

		btn[7] = constomButton(setGIF(skin + "/qpced.png"),
				"java -Xms512m -Xmx1024m -jar", "qpced5.jar");

		btn[8] = constomButton(setGIF(skin + "/holz.png"),
				"java -Xms256m -Xmx512m -jar", "holz3.jar");

		btn[9] = constomButton(setGIF(skin + "/cast.png"),
				"java -Xms256m -Xmx512m -jar", "smart.jar");

		btn[10] = constomButton(setGIF(skin + "/ctfscope.png"),
				"java -Xms256m -Xmx512m -jar", "ctfscope.jar");		

		btn[11] = constomButton(setGIF(skin + "/espot.png"),
				"java -Xms256m -Xmx512m -jar", "espot.jar");

		btn[12] = constomButton(setGIF(skin + "/emipa.png"),
				"java -Xms512m -Xmx1024m -jar", "emipa.jar");

		btn[13] = constomButton(setGIF(skin + "/emcip.png"),
				"java -Xms1024m -Xmx2048m -jar", "emcip.jar");
		
		// The exit button sits in the last slot, after the program buttons.
		btn[col-2] = new JButton(setGIF(skin + "/exit.png")); 
		btn[col-2].setBorderPainted(false);
		btn[col-2].setContentAreaFilled(false);
		btn[col-2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			

				// The settings are saved before the process ends.
				config.write();

				dispose();
				System.exit(0);
			}
		});	

		// Rollover is turned on only for the first config.size buttons; the exit button still gets
		// a rollover icon below.
		for(int i = 0; i < config.size; i++) {
			btn[i].setRolloverEnabled(true);
		}

		btn[0].setRolloverIcon(setGIF(skin + "/svat_rollover.png"));
		btn[1].setRolloverIcon(setGIF(skin + "/saed_rollover.png"));
		btn[2].setRolloverIcon(setGIF(skin + "/pced_rollover.png"));
		btn[3].setRolloverIcon(setGIF(skin + "/spica_rollover.png"));
		btn[4].setRolloverIcon(setGIF(skin + "/saki_rollover.png"));
		btn[5].setRolloverIcon(setGIF(skin + "/temuc_rollover.png"));
		btn[6].setRolloverIcon(setGIF(skin + "/qsaed_rollover.png"));
		btn[7].setRolloverIcon(setGIF(skin + "/qpced_rollover.png"));
		btn[8].setRolloverIcon(setGIF(skin + "/holz_rollover.png"));
		btn[9].setRolloverIcon(setGIF(skin + "/cast_rollover.png"));		
		btn[10].setRolloverIcon(setGIF(skin + "/ctfscope_rollover.png"));
		btn[11].setRolloverIcon(setGIF(skin + "/espot_rollover.png"));
		btn[12].setRolloverIcon(setGIF(skin + "/emipa_rollover.png"));
		btn[13].setRolloverIcon(setGIF(skin + "/emcip_rollover.png"));

		btn[col-2].setRolloverIcon(setGIF(skin + "/exit_rollover.png"));			

		// The logo label comes first in the row, and resetPanel measures button positions from it.
		lab = new JLabel(setGIF("landyne_skin1.png"), SwingConstants.CENTER);
		jp.add(lab);

		for (int i = 0; i < col-1; i++) {
			// Every slot, the exit button included, starts as a square of the icon height.
			btn[i].setPreferredSize(new Dimension(height, height));				 
		}

		for (int i = 0; i < col-1; i++) {
			jp.add(btn[i]);
		}

		resetPanel();

		return jp; 
	}

	/**
	 * Builds a launch button: on click it checks that fname is an existing file, then runs comd
	 * and fname joined by a space, such as java -Xms256m -Xmx512m -jar holz3.jar; otherwise it
	 * shows warningDialog.
	 */
	private JButton constomButton(Icon img, final String comd, final String fname) {

		JButton butn = new JButton(img);		

		butn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				File f = new File(fname);

				if (f.exists() && !f.isDirectory()) { 

					try {						

						Runtime.getRuntime().exec(comd + " " + fname);

						// This window and its settings dialog are disposed, so this process ends,
						// and a fresh launcher process is started from landyne_launcher.jar in the
						// working directory.
						dispose();
						config.dispose();

						Runtime.getRuntime().exec("java -jar landyne_launcher.jar");

					} catch (RuntimeException re) {

						// Only the word is printed; the exception itself is not shown.
						System.out.println("RuntimeException");

					} 
					catch (IOException ie) {

						ie.printStackTrace();
					}
				} 
				else {

					warningDialog(fname);
				}
			}

		});

		return butn;
	}

	public void warningDialog(String fname) {		

		// The HTML message names the missing jar and where to copy it.
		JOptionPane.showMessageDialog(null, 
				"<html><center><font size = 4>" + fname + " is missing !</font></center><br>"
						+ "The software is available in https://vendor.example and <br>"
						+ "https://software.example/computer-programs <br>"
						+ "copy " + fname + " to the subfold: \\programs\\.<br>"
						+ "<br>Please contact VENDOR to get the license file.<br>"
						+ "Email: contact@vendor.example <br></html>", "Info...", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Sets the logo for skin1 or skin2, leaves it unchanged for any other name, takes the icon
	 * size again from the settings, then reloads every button's normal and rollover images from
	 * that skin's folder.
	 */
	public void resetIcon(String skin) {

		if(skin.equals("skin1")) {
			lab.setIcon(setGIF("landyne_skin1.png"));
		}
		else if(skin.equals("skin2")) {
			lab.setIcon(setGIF("landyne_skin2.png"));
		}

		// resetPanel sizes buttons and the window from this new height.
		height = config.iconsize;

		for(int i = 0; i < config.size; i++) {
			btn[i].setPreferredSize(new Dimension(height, height)); 
		}

		btn[0].setIcon(setGIF(skin + "/svat.png"));
		btn[1].setIcon(setGIF(skin + "/saed.png"));
		btn[2].setIcon(setGIF(skin + "/pced.png"));
		btn[3].setIcon(setGIF(skin + "/spica.png"));
		btn[4].setIcon(setGIF(skin + "/saki.png"));
		btn[5].setIcon(setGIF(skin + "/temuc.png"));
		btn[6].setIcon(setGIF(skin + "/qsaed.png"));
		btn[7].setIcon(setGIF(skin + "/qpced.png"));
		btn[8].setIcon(setGIF(skin + "/holz.png"));
		btn[9].setIcon(setGIF(skin + "/cast.png"));
		btn[10].setIcon(setGIF(skin + "/ctfscope.png"));
		btn[11].setIcon(setGIF(skin + "/espot.png"));
		btn[12].setIcon(setGIF(skin + "/emipa.png"));
		btn[13].setIcon(setGIF(skin + "/emcip.png"));
		btn[col-2].setIcon(setGIF(skin + "/exit.png"));
		btn[col-2].setContentAreaFilled(false);
		// Each call adds another listener to the exit button; the last one added runs first, so it
		// saves the configuration too.
		btn[col-2].addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {			

				config.write();

				dispose();

				System.exit(0);
			}
		});	

		btn[0].setRolloverIcon(setGIF(skin + "/svat_rollover.png"));
		btn[1].setRolloverIcon(setGIF(skin + "/saed_rollover.png"));
		btn[2].setRolloverIcon(setGIF(skin + "/pced_rollover.png"));
		btn[3].setRolloverIcon(setGIF(skin + "/spica_rollover.png"));
		btn[4].setRolloverIcon(setGIF(skin + "/saki_rollover.png"));
		btn[5].setRolloverIcon(setGIF(skin + "/temuc_rollover.png"));	
		btn[6].setRolloverIcon(setGIF(skin + "/qsaed_rollover.png"));
		btn[7].setRolloverIcon(setGIF(skin + "/qpced_rollover.png"));
		btn[8].setRolloverIcon(setGIF(skin + "/holz_rollover.png"));
		btn[9].setRolloverIcon(setGIF(skin + "/cast_rollover.png"));		
		btn[10].setRolloverIcon(setGIF(skin + "/ctfscope_rollover.png"));
		btn[11].setRolloverIcon(setGIF(skin + "/espot_rollover.png"));
		btn[12].setRolloverIcon(setGIF(skin + "/emipa_rollover.png"));
		btn[13].setRolloverIcon(setGIF(skin + "/emcip_rollover.png"));

		btn[col-2].setRolloverIcon(setGIF(skin + "/exit_rollover.png"));	
	}

	public void resetPanel() {

		// These locals shadow the fields: they hold the logo's position, and n counts selected
		// programs.
		int n = 0, X = lab.getLocation().x, Y = lab.getLocation().y;

		String skin = "skin1";

		// With neither skin choice selected, skin1 is kept.
		if(config.skin1JRB.isSelected()){
			skin = "skin1";
		}
		else if(config.skin2JRB.isSelected()){
			skin = "skin2";
		}

		resetIcon(skin);

		// unselected programs are collapsed to zero size
		for (int i = 0; i < config.size; i++) {

			btn[i].setPreferredSize(new Dimension(height, height));	

			if(config.jcb[i].isSelected()) {
				// Selected buttons are packed left to right, one icon width apart, in selection
				// order.
				btn[i].setLocation(X + n*height, Y);
				n++;
			}
			else {
				btn[i].setPreferredSize(new Dimension(0, 0));	
			}
		}

		btn[col-2].setPreferredSize(new Dimension(height, height));	
		// The exit button follows the last selected program.
		btn[col-2].setLocation(X + n*height, Y);

		// The window spans the logo, the n programs and the exit button: three selected at height
		// 48 give 240 pixels. Its height alternates between height and height-1 on successive
		// calls.
		if(this.getHeight() == height) {
			setSize((n+2)*height, height-1);
		}
		else {
			setSize((n+2)*height, height);
		}

		// Uses the fields, not the logo-based locals, so the window returns to its stored
		// position.
		setLocation(this.X, this.Y);		
	}	

	/**
	 * Returns true whenever landyne.loc exists, even if reading it fails; with no file it calls
	 * init and returns false.
	 */
	public boolean read_location() {

		File f = new File("landyne.loc");

		if (f.exists() && !f.isDirectory()) { 

			ObjectInput in = null;

			try {

				in = new ObjectInputStream(new FileInputStream("landyne.loc"));

				landyne_obj record = (landyne_obj)in.readObject();

				X = record.X;
				Y = record.Y;

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();	

				// A saved 0,0 counts as unset: the window is centred horizontally with its bottom
				// at the screen's bottom, so a 1920-wide screen and width 768 give X 576.
				if(X == 0 && Y == 0){
					X = (int)((screenSize.getWidth() - width)/2);
					Y = (int)(screenSize.getHeight() - height);
				}

				// Reached only when the read succeeds.
				in.close();

			} 
			catch (ClassNotFoundException e) {
				e.printStackTrace();

			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		} 
		else {

			init();
			return false;
		}
	}

	/**
	 * Centres the window horizontally and places its top two icon heights above the screen's
	 * bottom edge.
	 */
	public void init(){

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();				
		X = (int)((screenSize.getWidth() - width)/2);			
		Y = (int)(screenSize.getHeight() - 2*height);
	}

	/**
	 * Replaces landyne.loc with one record holding only X and Y; its other fields keep their
	 * defaults.
	 */
	public void write_location(int X, int Y){

		try (OutputStream file = new FileOutputStream("landyne.loc");
				OutputStream buffer = new BufferedOutputStream(file);
				ObjectOutput output = new ObjectOutputStream(buffer);) {

			landyne_obj record = new landyne_obj();
			record.X = X;	
			record.Y = Y;

			output.writeObject(record);

			output.close();
		} 
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {

		new landyne_launcher();
	}

}
