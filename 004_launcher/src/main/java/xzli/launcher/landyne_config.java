/*
 * Builds a modal preferences dialog for the launcher and keeps its settings in the file
 * landyne.cfg in the working directory. The constructor builds the panel, which creates the
 * widgets and then either loads the saved settings into them or writes the defaults out as a new
 * file. The widgets hold the live state: the always-on-top box, a Large/Small radio pair that also
 * sets iconsize, and one check box per tool. Save serializes that state through write, while Done
 * hands control back to the launcher and hides the dialog.
 */
package xzli.launcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * read, write and the listeners share these fields, so every widget must exist before read or
 * write runs.
 */
public class landyne_config extends JDialog {
   landyne_launcher launcher;
   JCheckBox top;
   JCheckBox up;
   /**
    * Number of tool check boxes, taken from landyne_obj.size; it sizes jcb and bounds every loop
    * over jcb and over cfg.boo.
    */
   int size;
   /**
    * Icon edge length chosen by the radio pair: 100 for Large and 60 for Small, which is the
    * default.
    */
   int iconsize = 60;
   JRadioButton skin1JRB;
   JRadioButton skin2JRB;
   JCheckBox[] jcb;
   JButton save;
   JButton close;

   public landyne_config(landyne_launcher main) {
      setTitle("Preference");
      launcher = main;
      size = landyne_obj.size;
      jcb = new JCheckBox[size];
      // Because the dialog is modal, a caller of setVisible(true) blocks until the dialog is
      // hidden again.
      setModal(true);
      setIconImage((new ImageIcon(getResource("landyne32.jpg"))).getImage());
      this.getContentPane().add(createPanel());
      pack();
      // Widens the packed size by 10 pixels and keeps the packed height.
      this.setSize(getWidth()+10, getHeight());
      setLocationRelativeTo(null);
      setVisible(false);
      // Zero is DO_NOTHING_ON_CLOSE, so closing the window never disposes the dialog; the listener
      // below only hides it, and the same instance can be shown again with its state intact.
      setDefaultCloseOperation(0);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            setVisible(false);
         }
      });
   }

   /**
    * Resolves the name relative to this class's package on the class path.
    */
   private URL getResource(String filename) {
      URL url = landyne_config.class.getResource(filename);
      return url;
   }

   /**
    * Order matters here: init and the radio buttons must be created before read or write, because
    * both touch jcb, top and the skin buttons.
    */
   public JPanel createPanel() {
      JPanel p = new JPanel();
      p.setToolTipText("<html><Center><b>Landyne Launcher</b> version 5x <br>  Check software update on <br></Center> https://updates.example</html>");
      p.setLayout(new BorderLayout());
      init();
      top = new JCheckBox("Always on top", true);
      skin1JRB = new JRadioButton("Large");
      skin1JRB.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (((JRadioButton) (e.getSource())).isSelected()) {
               iconsize = 100;
            }
         }
      });
      skin2JRB = new JRadioButton("Small", true);
      skin2JRB.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (((JRadioButton) (e.getSource())).isSelected()) {
               iconsize = 60;
            }
         }
      });
      ButtonGroup iconGroup = new ButtonGroup();
      iconGroup.add(skin1JRB);
      iconGroup.add(skin2JRB);
      // On first run there is no file, so write stores the defaults: on top checked, Small
      // selected (stored as choice 2) and every tool checked.
      if (new File("landyne.cfg").exists()) read();
      else write();
      JPanel p1 = new JPanel();
      p1.add(top);
      JPanel p2 = new JPanel();
      p2.setToolTipText("skin1: large icons; skin2: small icons");
      p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));
      JPanel p3 = new JPanel();
      p3.add(skin1JRB);
      p3.add(skin2JRB);
      JPanel p4 = new JPanel();
      p4.setBorder(new TitledBorder(new EtchedBorder(), ""));
      // The six rows are fixed, so the column count follows the number of boxes; for example, 14
      // boxes give ceil(14/6) = 3 columns.
      p4.setLayout(new GridLayout(6, 2));
      for (int i = 0; i < size; i++) p4.add(jcb[i]);
      p2.add(p3);
      p2.add(p4);
      JPanel p5 = new JPanel();
      save = new JButton("Save");
      save.setPreferredSize(new Dimension(75, 25));
      save.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            write();
         }
      });
      close = new JButton("Done");
      close.setPreferredSize(new Dimension(75, 25));
      close.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Done does not save anything itself; only the Save button writes the widget state to
            // the file.
            launcher.read_location();
            launcher.resetPanel();
            setVisible(false);
         }
      });
      p5.add(save);
      p5.add(close);
      p.add(p1, BorderLayout.NORTH);
      p.add(p2, BorderLayout.CENTER);
      p.add(p5, BorderLayout.SOUTH);
      return p;
   }
   
   /**
    * Creates the tool check boxes with their tooltips and selects every one, which is the default
    * state when no file is loaded.
    */
   public void init() {
	  jcb[0] = new JCheckBox("SVAT");
	  jcb[0].setToolTipText("<html>Structure Visualization and Analysis Tools<br> to create, display and analyze crystal structure </html>");
      jcb[1] = new JCheckBox("SAED");
      jcb[1].setToolTipText("<html>Simulation and Analysis of Electron Diffraction Pattern<br> To simulate spot-type EDP and find the zone axis of experimental EDP </html>");
      jcb[2] = new JCheckBox("PCED");
      jcb[2].setToolTipText("<html>Simulation of PCED and Phase Identification <br> to simulate ring-type EDP and apply for phase identification using experiment EDP </html>");
      jcb[3] = new JCheckBox("SPICA");
      jcb[3].setToolTipText("<html>SPICA <br> Stereographic projection for interactive crystallographic analysis </html>");
      jcb[4] = new JCheckBox("SAKI");
      jcb[4].setToolTipText("<html>Simulation and analysis of Kikuchi pattern and double diffraction effect<br> As the extension of SAED and SPICA</html>");
      jcb[5] = new JCheckBox("TEMUC");
      jcb[5].setToolTipText("<html>Determination of unit-cell of crystal phase in TEM experiments <br> Modules for determination and refinement of unit cell using SAED patterns </html>");
      jcb[6] = new JCheckBox("QSAED");
      jcb[6].setToolTipText("<html>Quatification and processing of SAED pttern<br> to quatify and analyze experimental spot-type EDP </html>");
      jcb[7] = new JCheckBox("QPCED");
      jcb[7].setToolTipText("<html>Quatification and processing of PCED pttern<br> to quatify and analyze experimental ring-type EDP </html>");
      jcb[8] = new JCheckBox("HOLZ");
      jcb[8].setToolTipText("<html>Simulation of higher-order Laue zone pattern<br> to simulate HOLZ pattern under semi-dynamical theory</html>");
      jcb[9] = new JCheckBox("SMART");
      jcb[9].setToolTipText("<html>Simulation and measurement with high accuracy on<br> a rocking curve for crystal thickness</html>");
      jcb[10] = new JCheckBox("CTFscope");
      jcb[10].setToolTipText("<html>Contrast Transfer Function for conventional and aberrational corrected TEM</html>");
      jcb[11] = new JCheckBox("ESPOT");
      jcb[11].setToolTipText("<html>ElectroStatic POTential maps derived from<br> electron diffraction patterns</html>");
      jcb[12] = new JCheckBox("EMIPA");
      jcb[12].setToolTipText("<html>HRTEM Image Processing and Analysis: Gerenal Application</html>");
      jcb[13] = new JCheckBox("EMCIP");
      jcb[13].setToolTipText("<html>HRTEM Image Processing and Analysis: Crystallographic Image Processing</html>");
      for (int i = 0; i < size; i ++) jcb[i].setSelected(true);
   }

   /**
    * Copies a serialized landyne_obj from landyne.cfg into the widgets. If the file is missing, or
    * a directory has that name, init resets the boxes and the method returns false. Otherwise it
    * returns true, even when deserializing failed and only a stack trace was printed.
    */
   public boolean read() {
      File f = new File("landyne.cfg");
      if (!f.exists() || f.isDirectory()) {
    	  init();
    	  return false;
      }
      try {
         ObjectInput input = new ObjectInputStream(new FileInputStream("landyne.cfg"));
         landyne_obj cfg = (landyne_obj) input.readObject();
         top.setSelected(cfg.top);
         // A choice other than 1 or 2 leaves the radio buttons and iconsize as they were.
         if (cfg.choice == 1) {
            skin1JRB.setSelected(true);
            iconsize = 100;
         } else if (cfg.choice == 2) {
            skin2JRB.setSelected(true);
            iconsize = 60;
         }
         // Relies on cfg.boo having at least size entries, in the same order as jcb.
         for (int i = 0; i < size; i++) jcb[i].setSelected(cfg.boo[i]);
         input.close();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (Exception e3) {
         e3.printStackTrace();
      }
      return true;
   }
   
   /**
    * Replaces landyne.cfg with a new landyne_obj built from the widgets. iconsize is not stored;
    * read recovers it from choice. I/O errors are only printed.
    */
   public void write() {
	   try (
			   OutputStream file = new FileOutputStream("landyne.cfg");
			   OutputStream buffer = new BufferedOutputStream(file);
			   ObjectOutput output = new ObjectOutputStream(buffer);){
		   landyne_obj cfg = new landyne_obj();
		   cfg.top = top.isSelected();
		   // Any state other than Large is written as 2, meaning Small.
		   if (skin1JRB.isSelected()) cfg.choice = 1;
		   else cfg.choice = 2;
		   for (int i = 0; i < size; i++) cfg.boo[i] = jcb[i].isSelected();
		   output.writeObject(cfg);
		   output.close();
	   }catch(IOException ex){
		   ex.printStackTrace();
	   }
   }

   /**
    * Opens the dialog on its own, with no launcher attached.
    */
   public static void main(final String[] args) {
      new landyne_config(null).setVisible(true);
   }
}
