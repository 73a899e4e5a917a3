/*
 * Builds the main window of a stereographic-projection tool: a menu bar and a toolbar placed
 * around a central WulffNetDisplayPane. Many items show dialogs built once in the constructor, and
 * others build a new dialog on each click. The dialogs share the display pane and one
 * StereogramOperateDialog, so crystal data reaches the drawing through
 * operateDialog.setLatticeParameters followed by displayPanel.drawStereogram. operationMode is set
 * by main after construction and decides whether phase files may be loaded and whether exit asks
 * for confirmation. Loading parses a bracket-keyed text file into a CrystalStructure on a
 * background thread and then redraws the display.
 */
package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.jecp.PeriodicTable;
import xzli.jecp.file_filter;
import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.AngleReflexionDialog;
import xzli.project.AngleZoneAxisDialog;
import xzli.project.Drive_sn;
import xzli.project.HexagonalSystemDialog;
import xzli.project.License_user;
import xzli.project.PlaneNormalDialog;
import xzli.project.spgrDialog;

public class StereogramGUI extends JFrame{

	private static final long serialVersionUID = 910201521L;

	/**
	 * The menu item that hides or shows the toolbar; it is kept as a field so that its own
	 * listener can change its text between the two states.
	 */
	JMenuItem itemOp;

	protected JMenuBar menuBar;
	protected JToolBar toolbar;

	/**
	 * Dialogs built once in the constructor and then reused; the toolbar and menu actions only
	 * make them visible. displayPanel is shared by netDialog, size_dialog, operateDialog and the
	 * save and color actions, so any change to it shows in all of them.
	 */
	protected WulffNetDialog netDialog;
	protected PoleSettingDialog poleDialog;
	protected HolderSettingDialog holderDialog;
	protected WavelengthSettingDialog wavelengthDialog;
	protected WulffNetDisplayPane displayPanel;
	protected StereogramOperateDialog operateDialog;

	protected spica_size_dialog size_dialog;    
	protected HexagonalSystemDialog hexagonalsystemDialog;
	protected PlaneNormalDialog planenormalDialog; 
	protected AngleReflexionDialog reflexionDialog;
	protected AngleZoneAxisDialog zoneaxisDialog;
	protected ReflectionListDialog reflectionlistDialog;
	protected PoleListDialog listDialog;

	PeriodicTable ptable;
	spgrDialog spgrD;
	itaDialog itaD;

    /**
     * Holds the token after the [code] key of the last file read by setCS; it is written from the
     * loader thread that load_phase starts.
     */
    String mycode;

	/**
	 * Holds "registered" or "demo" once main has run; the load actions and exit compare it with
	 * equals, so it must never be null when they fire, which is why the constructor gives it an
	 * empty string first.
	 */
	protected String operationMode;

	/**
	 * Installs the look and feel at position id of UIManager.getInstalledLookAndFeels() and
	 * refreshes the component tree under c. The index refers to the platform's installed list, so
	 * the same id can select a different look and feel on another system. An id past the end of
	 * the list throws before the try block is reached, and failures of setLookAndFeel are ignored.
	 */
	private void look_and_feel(int id, Component c) {
		UIManager.LookAndFeelInfo[] installedLNFs = null;
		String className = UIManager.getInstalledLookAndFeels()[id].getClassName();
		try {
			UIManager.setLookAndFeel(className);
			SwingUtilities.updateComponentTreeUI(c);
		} catch (Exception e) {

		}
	}

	/**
	 * Applies one look and feel to the frame and then to each dialog field in turn. When the
	 * constructor calls it, the dialogs have not been built yet and only the frame exists; later
	 * calls from the Look and feel menu reach the dialogs listed here.
	 */
	private void set_look_feel(int id) {
		look_and_feel(id, this);
		look_and_feel(id, netDialog);
		look_and_feel(id, poleDialog);
		look_and_feel(id, holderDialog);
		look_and_feel(id, wavelengthDialog);
		look_and_feel(id, displayPanel);
		look_and_feel(id, operateDialog);
		look_and_feel(id, hexagonalsystemDialog);
		look_and_feel(id, planenormalDialog);
		look_and_feel(id, reflexionDialog);
		look_and_feel(id, zoneaxisDialog);
		look_and_feel(id, reflectionlistDialog);
		look_and_feel(id, listDialog);
		look_and_feel(id, spgrD);
		look_and_feel(id, itaD);

	}



	/**
	 * The order of steps matters. The look and feel is set first and the menu bar is built before
	 * the dialogs, which works because its listeners read the dialog fields only when clicked.
	 * set_phase runs after reflectionlistDialog exists because it calls into that dialog, and the
	 * toolbar is built last, before the close box is routed to exit().
	 */
	public StereogramGUI() {

		super("Stereographic Projection for Interactive Crystallographic Analysis");

		// set default look&feel
		int id=0;
		set_look_feel(id);


		 // Both icon sizes go to setIconImages so the platform can choose the best fit for the
		 // title bar and the task switcher.
		 Image icon = new ImageIcon(getResource("spica.png")).getImage();
		 Image img40 = new ImageIcon(getResource("spica40x40.png")).getImage();
		 ArrayList myimage =new ArrayList();

		 myimage.add(icon);
		 myimage.add(img40);

		 setIconImages(myimage);

		// Make menu bar.
		menuBar = createMenuBar();
		setJMenuBar(menuBar);

		// Make dialogs.
		displayPanel = new WulffNetDisplayPane();
		// displayPanel must exist before these dialogs because they receive it. operateDialog in
		// turn needs poleDialog, holderDialog and wavelengthDialog, and listDialog,
		// planenormalDialog, reflexionDialog and zoneaxisDialog all need operateDialog, so this
		// order cannot be changed.
		netDialog = new WulffNetDialog(this, displayPanel);
		size_dialog = new spica_size_dialog(this,displayPanel);
		poleDialog = new PoleSettingDialog(this);
		holderDialog = new HolderSettingDialog(this);
		wavelengthDialog = new WavelengthSettingDialog(this);
		operateDialog = new StereogramOperateDialog(this, displayPanel, poleDialog, holderDialog,wavelengthDialog);
		listDialog = new PoleListDialog(this, operateDialog);

		hexagonalsystemDialog = new HexagonalSystemDialog(this);
		planenormalDialog = new PlaneNormalDialog(this, operateDialog);
		reflexionDialog = new AngleReflexionDialog(this,operateDialog);
		zoneaxisDialog = new AngleZoneAxisDialog(this,operateDialog);
		reflectionlistDialog = new ReflectionListDialog(this);

		// setCS uses this table to turn the atomic numbers in a crystal file into element symbols.
		ptable = new PeriodicTable();

		spgrD = new spgrDialog(this);
		itaD = new itaDialog(this);



		// Seeds the reflection list with the two default phases before the window is shown.
		set_phase(); 
 

 		// An empty mode makes the equals checks in the load and exit actions take their
 		// non-registered branch until setOperationMode is called.
 		operationMode = new String();

		// Make toolbar.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		toolbar = createToolBar();
		panel.add(toolbar, BorderLayout.NORTH);

		panel.add(displayPanel, BorderLayout.CENTER);
		getContentPane().add(panel);


		// The window is not disposed automatically on close; the listener calls exit(), which
		// decides whether to end the program.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

	}

	/**
	 * Asks for confirmation only in registered mode; in any other mode val stays 0, which equals
	 * JOptionPane.YES_OPTION, so the program ends without asking. Choosing No returns 1 and
	 * closing the box returns CLOSED_OPTION (-1), and both lead to a repaint that keeps the
	 * program running.
	 */
	private void exit() {
		int val=0;
		if( operationMode.equals("registered") ) val=JOptionPane.showOptionDialog( null, "Really Exit ?", "Exit Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

		if( val ==JOptionPane.YES_OPTION || val==0){ 
			this.dispose();

			// Prints a closing banner to standard output just before System.exit ends the JVM.
			System.out.println("============SPICA==========");
			System.out.println("Stereographic Projection for Interactive Crystallographic Analysis");
			System.out.println("By Dr. J. Doe");
			System.out.println("ACME computer software");
			System.out.println("===========Have a nice day !==========");
			System.out.println("");
			System.out.println("");

			System.exit(0);
		}else{
			repaint();
		}
	}



	/**
	 * Resolves filename relative to this class's package on the class path, so every image named
	 * in this class must sit beside StereogramGUI in its package directory.
	 */
	private URL getResource(String filename) {
		return StereogramGUI.class.getResource(filename);
		// return null if couldn't find the resource
	}



	/**
	 * Each button repeats an action that also has a menu item in createMenuBar, so the two places
	 * must be changed together. The buttons show only an icon and a tooltip.
	 */
	protected JToolBar createToolBar() {

		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentX(0.0f); 

		JButton btnNew = new JButton(new ImageIcon(getResource("new.gif")));
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Creates a fresh new_data_dialog on every click, with the frame as its owner; no
				// reference to it is kept here.
				new new_data_dialog(StereogramGUI.this); 
			}
		});		
		btnNew.setToolTipText("Crystal file template");
		toolbar.add(btnNew);	

		JButton btnPhase1= new JButton(new ImageIcon(getResource("load_phase1.gif")));
		btnPhase1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	

				// Only registered mode may load a phase file; any other mode, including the empty
				// initial one, gets the demo notice instead.
				if( operationMode.equals("registered") ){ load_phase(1); }
				else{ 					demoDialog(); 				}

			}
		});
		btnPhase1.setToolTipText("Load the data file of phase 1");
		toolbar.add(btnPhase1);

		JButton btnPhase2= new JButton(new ImageIcon(getResource("load_phase2.gif")));
		btnPhase2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				if (operationMode.equals("registered")) { load_phase(2);   } 
									   else    {  demoDialog(); }
			}
		});
		btnPhase2.setToolTipText("Load the data file of phase 2");
		toolbar.add(btnPhase2);

		JButton btnRange= new JButton(new ImageIcon(getResource("pole_range.gif")));
		btnRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
			// one dialog to set the range of pole
				poleDialog.setVisible(true);
			}
		});
		btnRange.setToolTipText("Setup the pole rang");
		toolbar.add(btnRange);	

		JButton btnEditor= new JButton(new ImageIcon(getResource("editor.gif")));
		btnEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listDialog.setVisible(true);

				// If listDialog is modal, setVisible blocks and the repaint happens after it
				// closes; otherwise the repaint runs at once.
				repaint();	
			}

		});
		btnEditor.setToolTipText("Pole list editor");
		toolbar.add(btnEditor);

		JButton btnWulff= new JButton(new ImageIcon(getResource("wulff.gif")));
		btnWulff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				netDialog.setVisible(true);
			}
		});
		btnWulff.setToolTipText("Wulff net grid & orientation");
		toolbar.add(btnWulff);

		JButton btnRotation= new JButton(new ImageIcon(getResource("rotation.gif")));
		btnRotation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// The rotation button and the Wulff button open the same netDialog.
				netDialog.setVisible(true);
			}
		});
		btnRotation.setToolTipText("Stereogram orientation");
		toolbar.add(btnRotation);

		JButton btnUVWAngle= new JButton(new ImageIcon(getResource("uvw_angle.gif")));
		btnUVWAngle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				zoneaxisDialog.setVisible(true); 
			}
		});
		btnUVWAngle.setToolTipText("Angle between zone axes");
		toolbar.add(btnUVWAngle);

		JButton btnHKLAngle= new JButton(new ImageIcon(getResource("hkl_angle.gif")));
		btnHKLAngle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				reflexionDialog.setVisible(true); 
			}
		});
		btnHKLAngle.setToolTipText("Angle between plane normals");
		toolbar.add(btnHKLAngle);

		JButton btnHKList= new JButton(new ImageIcon(getResource("hkl_list.gif")));
		btnHKList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				reflectionlistDialog.setVisible(true); 
			}
		});
		btnHKList.setToolTipText("Reflection (hkl) list");
		toolbar.add(btnHKList);

		JButton btnMillerBravais= new JButton(new ImageIcon(getResource("miller_bravais.png")));
		btnMillerBravais.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				hexagonalsystemDialog.setVisible(true); 
			}
		});
		btnMillerBravais.setToolTipText("Hexagonal system index notation");
		toolbar.add(btnMillerBravais);

		JButton btnROI= new JButton(new ImageIcon(getResource("roi.png")));
		btnROI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				size_dialog.setVisible(true);  
			}
		});
		btnROI.setToolTipText("Region of interest (ROI) and TIFF ppi");
		toolbar.add(btnROI);

		JButton btnSJPG= new JButton(new ImageIcon(getResource("save_jpg.png")));
		btnSJPG.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// Passes a fixed file name, so each save targets the same name stereogram.jpg and
				// no file chooser is shown; the PNG and TIFF buttons below follow the same rule.
				displayPanel.net.saveAsJPG("stereogram.jpg");
			}
		});
		btnSJPG.setToolTipText("Save the display in a .jpg file");
		toolbar.add(btnSJPG);

		JButton btnSPNG= new JButton(new ImageIcon(getResource("save_png.png")));
		btnSPNG.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				displayPanel.net.saveAsPNG("stereogram.png");
			}
		});
		btnSPNG.setToolTipText("Save the display in a .png file");
		toolbar.add(btnSPNG);

		JButton btnSTIF= new JButton(new ImageIcon(getResource("save_tif.png")));
		btnSTIF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				displayPanel.net.saveAsTIFF("stereogram.tif");
			}
		});
		btnSTIF.setToolTipText("Save the display in a .tif file");
		toolbar.add(btnSTIF);

		JButton btnHDD= new JButton(new ImageIcon(getResource("hdd.gif")));
		btnHDD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// A new Drive_sn dialog is built and shown on every click.
				new Drive_sn(StereogramGUI.this).setVisible(true);
			}
		});
		btnHDD.setToolTipText("Current drive/Serial number");
		toolbar.add(btnHDD);

		JButton btnExit= new JButton(new ImageIcon(getResource("exit.gif")));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);	
				// Goes through the same exit() as the window close box, so the confirmation rules
				// are the same for both.
				exit();	
			}
		});		
		btnExit.setToolTipText("Exit");
		toolbar.add(btnExit);

		return toolbar;

	}

	/**
	 * main passes this value to the license check.
	 */
	public long getSerialVersionUID() { return serialVersionUID; }


	/**
	 * Stores the mode here and forwards it to operateDialog so both gate on the same value;
	 * operateDialog must already exist, so this call is only valid after the constructor has
	 * returned.
	 */
	public void setOperationMode(String mode) {
		this.operationMode = mode;
		operateDialog.setOperationMode(mode);
	}



	/**
	 * Runs inside the constructor before any dialog exists, so every listener here must read the
	 * dialog fields at click time. The menus are added in the order File, Stereogram, Microscope,
	 * Tool, Preference, Table, Option, Help.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		// File Menu

		JMenu fileMenu = new JMenu("File");



		JMenuItem mnNew = new JMenuItem("New ");
		mnNew.setIcon(new ImageIcon(getResource("new.gif")));
		mnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new new_data_dialog(StereogramGUI.this);
			}
		});
		fileMenu.add(mnNew);

		fileMenu.addSeparator();

		JMenuItem mnDefault = new JMenuItem("Default ");
		// This icon is loaded from a relative file path, not from the class path like the others.
		mnDefault.setIcon(new ImageIcon("default.gif"));
		mnDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CrystalStructure cs, cs1;

				// Hard-coded defaults: phase 1 is a primitive tetragonal cell with a=b=3.853 and
				// c=3.713 holding three atoms, and phase 2 is a face-centred cubic cell with
				// a=4.217 holding two atoms, all angles being 90. Atoms are built here as Atom
				// objects that carry the atomic number, such as 78 for Pt and 26 for Fe.
				cs = new CrystalStructure(3.853, 3.853, 3.713, 90.0, 90.0, 90.0, "P");
				cs.setSpGrN(  123 );
				cs.addAtom( new Atom("Pt", 78, 0., 0., 0., 1.0) );
				cs.addAtom( new Atom("Pt", 78, .5, .5, 0., 1.0) );
				cs.addAtom( new Atom("Fe", 26, .5, 0., .5, 1.0) );

				// This action is not gated by operationMode, so demo users can always restore
				// these defaults into slots 1 and 2 of operateDialog.
				operateDialog.setLatticeParameters( 1, cs );

				cs1 = new CrystalStructure(4.217, 4.217, 4.217, 90.0, 90.0, 90.0, "F");
				cs1.setSpGrN(  225 );
				cs1.addAtom( new Atom("Mg", 12,  0., 0., 0., 1.0) );
				cs1.addAtom( new Atom("O", 8, .5, 0., 0., 1.0) );

				operateDialog.setLatticeParameters( 2, cs1 );

			}
		});
		fileMenu.add(mnDefault);

		// submenu Load		
		JMenu mnLoad = new JMenu("Load ");
		mnLoad.setMnemonic('l');
		mnLoad.setIcon(new ImageIcon(getResource("load_phase.gif")));

		JMenuItem mnPhase1 = new JMenuItem("Phase1 ");     
		mnPhase1.setIcon(new ImageIcon(getResource("load_phase1.gif")));
		JMenuItem mnPhase2 = new JMenuItem("Phase2 ");     
		mnPhase2.setIcon(new ImageIcon(getResource("load_phase2.gif")));
		mnPhase1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the same registered-only gate as the toolbar buttons for loading a phase.
				if( operationMode.equals("registered") ){ load_phase(1); }
				else{ 					demoDialog(); }
			}
		});
		mnPhase2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (operationMode.equals("registered")) { load_phase(2);   } 
								   else    {  demoDialog(); }
			}
		});
		mnLoad.add(mnPhase1);
		mnLoad.add(mnPhase2);
		fileMenu.add(mnLoad);

		fileMenu.addSeparator();

		JMenuItem mnSave = new JMenuItem("Save as (.jpg)");    
		mnSave.setIcon(new ImageIcon(getResource("save_jpg.png")));
		mnSave.setMnemonic('j');
		mnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// Saves under the same fixed names as the toolbar save buttons.
				displayPanel.net.saveAsJPG("stereogram.jpg");
			}
		});
		fileMenu.add(mnSave);

		JMenuItem mnSavePng = new JMenuItem("Save as (.png)");    
		mnSavePng.setIcon(new ImageIcon(getResource("save_png.png")));
		mnSavePng.setMnemonic('p');
		mnSavePng.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				displayPanel.net.saveAsPNG("stereogram.png");
			}
		});
		fileMenu.add(mnSavePng);

		JMenuItem mnSaveTiff = new JMenuItem("Save as (.tif)");    
		mnSaveTiff.setIcon(new ImageIcon(getResource("save_tif.png")));
		mnSaveTiff.setMnemonic('t');
		mnSaveTiff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				displayPanel.net.saveAsTIFF("stereogram.tif");
			}
		});
		fileMenu.add(mnSaveTiff);

		fileMenu.addSeparator();

		// Another JMenuItem for exit 
		JMenuItem mnExit = new JMenuItem("Exit");
		mnExit.setIcon(new ImageIcon(getResource("exit.gif")));
		mnExit.setMnemonic('x');
		mnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		});
		fileMenu.add(mnExit);
		menuBar.add(fileMenu);



		// Stereogram Menu

		JMenu stereogramMenu = new JMenu("Stereogram");

		JMenuItem mnRange = new JMenuItem("Pole range setting");
		mnRange.setIcon(new ImageIcon(getResource("pole_range.gif")));
		mnRange.setMnemonic('r');
		mnRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				poleDialog.setVisible(true);
			}
		});
		stereogramMenu.add(mnRange);

		JMenuItem mnEditor = new JMenuItem("Pole list editor");
		mnEditor.setIcon(new ImageIcon(getResource("editor.gif")));
		mnEditor.setMnemonic('l');
		mnEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				listDialog.setVisible(true);
				repaint();
			}
		});
		stereogramMenu.add(mnEditor);

		stereogramMenu.addSeparator();

		JMenuItem mnWulff = new JMenuItem("Wulff net grid & orientation");
		mnWulff.setIcon(new ImageIcon(getResource("wulff.gif")));
		mnWulff.setMnemonic('w');
		mnWulff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				netDialog.setVisible(true);
			}
		});
		stereogramMenu.add(mnWulff);

		JMenuItem mnOrientation = new JMenuItem("Stereogram orientation");
		mnOrientation.setIcon(new ImageIcon(getResource("rotation.gif")));
		mnOrientation.setMnemonic('o');
		mnOrientation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				netDialog.setVisible(true);
			}
		});
		stereogramMenu.add(mnOrientation);

		menuBar.add(stereogramMenu);


		// The wavelength and holder dialogs opened here are the same objects that operateDialog
		// received in the constructor.
		JMenu microscopeMenu = new JMenu("Microscope");

		JMenuItem mnHT = new JMenuItem("Wavelength");
		mnHT.setIcon(new ImageIcon(getResource("microscope_HT.gif")));
		mnHT.setMnemonic('w');
		mnHT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				wavelengthDialog.setVisible(true);
			}
		});
		microscopeMenu.add(mnHT);

		JMenuItem mnHolder = new JMenuItem("TEM holder");
		mnHolder.setIcon(new ImageIcon(getResource("holder.gif")));

		mnHolder.setMnemonic('h');
		mnHolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				holderDialog.setVisible(true);
			}
		});
		microscopeMenu.add(mnHolder);

		menuBar.add(microscopeMenu);



				// menu - Tool
		JMenu toolMenu = new JMenu("Tool");

		JMenuItem mnuvw = new JMenuItem("Angle between zone axes");
		mnuvw.setIcon(new ImageIcon(getResource("uvw_angle.gif")));
		mnuvw.setMnemonic('z');
		mnuvw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				zoneaxisDialog.setVisible(true); 
			}
		});
		toolMenu.add(mnuvw);

		JMenuItem mnhkl = new JMenuItem("Angle between plane normals");
		mnhkl.setIcon(new ImageIcon(getResource("hkl_angle.gif")));
		mnhkl.setMnemonic('p');
		mnhkl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				reflexionDialog.setVisible(true); 
			}
		});
		toolMenu.add(mnhkl);

		JMenuItem mnhklist = new JMenuItem("Reflection (hkl) list");
		mnhklist.setIcon(new ImageIcon(getResource("hkl_list.gif")));
		mnhklist.setMnemonic('r');
		mnhklist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				reflectionlistDialog.setVisible(true); 
			}
		});
		toolMenu.add(mnhklist);

		JMenuItem mnMillerBravais = new JMenuItem("Hexagonal system index notation");
		mnMillerBravais.setIcon(new ImageIcon(getResource("miller_bravais.png")));
		mnMillerBravais.setMnemonic('h');
		mnMillerBravais.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				hexagonalsystemDialog.setVisible(true); 
			}
		});
		toolMenu.add(mnMillerBravais);


		JMenuItem mnuvww = new JMenuItem("Normal of a crystal plane");
		mnuvww.setIcon(new ImageIcon(getResource("hkl_uvw.gif")));
		mnuvww.setMnemonic('n');
		mnuvww.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				planenormalDialog.setVisible(true); 
			}
		});
		toolMenu.add(mnuvww);

		menuBar.add(toolMenu);


				// menu - Preference 
		JMenu preferenceMenu = new JMenu("Preference");

		JMenuItem mnROI = new JMenuItem("Region of interest");		
		mnROI.setToolTipText("Define region of interest and ppi");
		mnROI.setMnemonic('r');
		mnROI.setIcon(new ImageIcon(getResource("roi.png")));
		mnROI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				size_dialog.setVisible(true);  
			}
		});
		preferenceMenu.add(mnROI);

		preferenceMenu.addSeparator();

		JMenuItem mnWulffColor = new JMenuItem("Wulff net color");
		mnWulffColor.setIcon(new ImageIcon(getResource("wulff_color.gif")));
		mnWulffColor.setMnemonic('w');
		mnWulffColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// The chooser always opens at black rather than at the current net color; color0
				// is the net color, while color1 and color2 below are the pole colors of phases 1
				// and 2.
				Color initialcolor = Color.BLACK;
				// If the chooser is cancelled it returns null, and the color is kept.
				Color color = JColorChooser.showDialog(
						StereogramGUI.this,
						"Wulff net color ",
						initialcolor);
				if (color != null) displayPanel.net.color0 = color;

				// drawStereogram rebuilds the image with the new color before the repaint shows
				// it; this redraw also runs when the chooser is cancelled.
				displayPanel.drawStereogram();			
				repaint();
			}
		});
		preferenceMenu.add(mnWulffColor);



		// submenu Pole Color
		JMenu mnPoleColor = new JMenu("Pole color");
		mnPoleColor.setIcon(new ImageIcon(getResource("pole_color.gif")));
		mnPoleColor.setMnemonic('p');

		JMenuItem mnColor1 = new JMenuItem("Phase 1");     
		mnColor1.setIcon(new ImageIcon(getResource("pole1_color.gif")));
		mnColor1.setMnemonic('r');
		mnColor1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color initialcolor = Color.BLUE;
				Color color = JColorChooser.showDialog(
						StereogramGUI.this,
						"Phase 1 color ",
						initialcolor);
				if (color != null) displayPanel.net.color1 = color;

				displayPanel.drawStereogram();			
				repaint();
			}
		});
		mnPoleColor.add(mnColor1);
		JMenuItem mnColor2 = new JMenuItem("Phase 2");     
		mnColor2.setIcon(new ImageIcon(getResource("pole2_color.gif")));
		mnColor2.setMnemonic('b');
		mnColor2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color initialcolor = Color.RED;
				Color color = JColorChooser.showDialog(
						StereogramGUI.this,
						"Phase 2 color ",
						initialcolor);
				if (color != null) displayPanel.net.color2 = color;

				displayPanel.drawStereogram();			
				repaint();
			}
		});
		mnPoleColor.add(mnColor2);
		preferenceMenu.add(mnPoleColor);

		preferenceMenu.addSeparator();

		JMenuItem mnLabelStyle = new JMenuItem("Label style");
		mnLabelStyle.setIcon(new ImageIcon(getResource("fontstyle.gif")));
		mnLabelStyle.setMnemonic('h');
		mnLabelStyle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// A new LabelSettingDialog bound to displayPanel is built on every click.
				new LabelSettingDialog(StereogramGUI.this, displayPanel); 
			}
		});
		preferenceMenu.add(mnLabelStyle);

		menuBar.add(preferenceMenu);


		JMenu tableMenu = new JMenu("Table");	

		JMenuItem mnPTable = new JMenuItem("Periodic table of elements");
		mnPTable.setIcon(new ImageIcon(getResource("ptable.gif")));
		mnPTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// Builds a separate periodic-table window on every click; it is independent of the
				// ptable field.
				new jecp_ptable(StereogramGUI.this); 
			}
		});
		tableMenu.add(mnPTable);
		JMenuItem mnSg = new JMenuItem("Space group table");
		mnSg.setIcon(new ImageIcon(getResource("spgr.gif")));
		mnSg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				spgrD.setVisible(true); 
			}
		});
		tableMenu.add(mnSg);
		JMenuItem mnIT = new JMenuItem("Non-conventional setting");
		mnIT.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
		mnIT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				itaD.setVisible(true); 
			}
		});
		tableMenu.add(mnIT);
		menuBar.add(tableMenu);

		// menu option
		JMenu optionMenu = new JMenu("Option");

		itemOp = new JMenuItem("Hide the toolbar");
		itemOp.setIcon(new ImageIcon(getResource("toolbar.gif")));
		itemOp.setMnemonic('h');
		itemOp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int ORG_WT = 818;
				int ORG_HT =  904; 


				// the toolbar takes 40 pixels of the frame height
				if (toolbar.isVisible()) {
					toolbar.setVisible(false);

					int dw = getWidth();		
					int dh = getHeight();		
					// Shrinks the frame by the same 40 pixels so the display pane keeps its size;
					// for example, an 818x904 frame becomes 818x864, and showing the toolbar again
					// restores 904.
					setSize(dw, dh-40);		

					itemOp.setText("Show the toolbar");
				}
				else {
					toolbar.setVisible(true);
					int dww = getWidth();		
					int dhh = getHeight();		
					setSize(dww, dhh+40);		

					itemOp.setText("Hide the toolbar");
				}
			}
		});
		optionMenu.add(itemOp);
		
		JMenu mnLookFeel = new JMenu("Look and feel");
		mnLookFeel.setMnemonic('l');
		mnLookFeel.setIcon(new ImageIcon(getResource("look_feel.gif")));

		// The three choices map to indexes 0, 1 and 3 of the installed list, so which look and
		// feel each one gives depends on the platform. Each listener acts only on SELECTED, so the
		// DESELECTED event of the previous choice does not apply anything.
		JRadioButtonMenuItem rdbtnmnMetal = new JRadioButtonMenuItem("Metal", true);
		rdbtnmnMetal.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if ( e.getStateChange() == ItemEvent.SELECTED )   set_look_feel(0);
			}
		});
		JRadioButtonMenuItem rdbtnmnNimbus = new JRadioButtonMenuItem("Nimbus");
		rdbtnmnNimbus.addItemListener( new ItemListener() {			
			public void itemStateChanged(ItemEvent e) {				
				if ( e.getStateChange() == ItemEvent.SELECTED )    set_look_feel(1);
			}
		});
		JRadioButtonMenuItem rdbtnmnNavtive = new JRadioButtonMenuItem("Navtive");
		rdbtnmnNavtive.addItemListener( new ItemListener() {			
			public void itemStateChanged(ItemEvent e) {				
				if ( e.getStateChange() == ItemEvent.SELECTED )    set_look_feel(3);
			}
		});

		mnLookFeel.add(rdbtnmnMetal);
		mnLookFeel.add(rdbtnmnNimbus);
		mnLookFeel.add(rdbtnmnNavtive);

		// The ButtonGroup keeps exactly one of the three items selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnmnMetal);
		group.add(rdbtnmnNimbus);
		group.add(rdbtnmnNavtive);

		optionMenu.add(mnLookFeel);

		JMenu mnMonitor = new JMenu("Monitor type");
		mnMonitor.setMnemonic('l');
		mnMonitor.setIcon(new ImageIcon(getResource("location.gif")));

		// The Desktops size of 818x904 matches the size main sets at startup; the Laptops option
		// uses 618x704, which is 200 pixels smaller in each direction.
		JRadioButtonMenuItem rdbtnmnDesks = new JRadioButtonMenuItem("Desktops", true);
		rdbtnmnDesks.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if ( e.getStateChange() == ItemEvent.SELECTED )    
				{
					setSize(818, 904);
					setLocationRelativeTo( null );

					// place the operate dialog right of the centered frame
					Dimension scrrSize=Toolkit.getDefaultToolkit().getScreenSize();
					int scrrW=(int)scrrSize.getWidth();
					int scrrH=(int)scrrSize.getHeight();
					// Puts the left edge of operateDialog at the right edge of the centered frame
					// and centers the dialog vertically. For a 1920x1080 screen, the frame is 818
					// wide and spans 551 to 1369, so winOp_left = (1920+818)/2 = 1369, and a
					// dialog 600 high gets top = (1080-600)/2 = 240.
					int winOp_left=(scrrW + getWidth()) / 2;
					int winOp_top=(scrrH - operateDialog.getHeight())/2 ;
    				operateDialog.setLocation(winOp_left , winOp_top);
				}

			}
		});
		JRadioButtonMenuItem rdbtnmnLaps = new JRadioButtonMenuItem("Laptops");
		rdbtnmnLaps.addItemListener( new ItemListener() {			
			public void itemStateChanged(ItemEvent e) {				
				if ( e.getStateChange() == ItemEvent.SELECTED )    
				{
					// Uses the same placement as Desktops; with width 618 on a 1920-wide screen,
					// winOp_left = (1920+618)/2 = 1269.
					setSize(618, 704);   	// width=618
					setLocationRelativeTo( null );

					Dimension scrrSize=Toolkit.getDefaultToolkit().getScreenSize();
					int scrrW=(int)scrrSize.getWidth();
					int scrrH=(int)scrrSize.getHeight();
					int winOp_left=(scrrW + getWidth()) / 2;
					int winOp_top=(scrrH - operateDialog.getHeight())/2 ;
    				operateDialog.setLocation(winOp_left , winOp_top);
				}

			}
		});
		mnMonitor.add(rdbtnmnDesks);
		mnMonitor.add(rdbtnmnLaps);

		ButtonGroup group2 = new ButtonGroup();
		group2.add(rdbtnmnDesks);
		group2.add(rdbtnmnLaps);

		optionMenu.add(mnMonitor);	
		menuBar.add(optionMenu);


		// menu Help
		JMenu helpMenu = new JMenu("Help");

		JMenuItem mnHdd = new JMenuItem("Current Drive");
		mnHdd.setIcon(new ImageIcon(getResource("hdd.gif")));
		mnHdd.setMnemonic('c');
		mnHdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				new Drive_sn(StereogramGUI.this).setVisible(true);
			}
		});
		helpMenu.add(mnHdd);

		helpMenu.addSeparator();

		JMenuItem mnVersion = new JMenuItem("Version");
		mnVersion.setIcon(new ImageIcon(getResource("version.gif")));
		mnVersion.setMnemonic('v');
		mnVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				new spicaVersion(StereogramGUI.this);
			}
		});
		helpMenu.add(mnVersion);

		JMenuItem mnUpdate = new JMenuItem("Check for update");
		mnUpdate.setToolTipText("using Google Chrome or Microsoft Edge");
		mnUpdate.setIcon(new ImageIcon(getResource("update.png")));
		mnUpdate.setMnemonic('c');
		mnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Opens the update page in the system default browser; IO and URI errors are
				// printed to standard error and the menu action then returns.
				Desktop dt=Desktop.getDesktop();

				try {
					dt.browse(new URI("https://acme-software.example"));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e2) {
					e2.printStackTrace();
				}
			}
		});
		helpMenu.add(mnUpdate);

		menuBar.add(helpMenu);


		return menuBar;
	}


	/**
	 * Gives the reflection list dialog the two default phases, with the isotropic B of each set to
	 * 0. Atoms are added here by element symbol only, and the method must run after
	 * reflectionlistDialog has been built.
	 */
	public void set_phase() {
		CrystalStructure cs1 = new CrystalStructure(3.853, 3.853, 3.713, 90.0, 90.0, 90.0, "P");
		cs1.addAtom( "Pt", 0.0, 0.0, 0.0, 1.0 );
		cs1.addAtom( "Pt", 0.5, 0.5, 0.0, 1.0 );
		cs1.addAtom( "Fe", 0.5, 0.0, 0.5, 1.0 );
		cs1.setSpGrN( 123  );
		cs1.setBiso(  0.0  );


		CrystalStructure cs2 = new CrystalStructure(4.217, 4.217, 4.217, 90.0, 90.0, 90.0, "F");
		cs2.addAtom( "Mg", 0.0, 0.0, 0.0, 1.0 );
		cs2.addAtom( "O",  0.0, 0.5, 0.0, 1.0 );
		cs2.setSpGrN( 225  );
		cs2.setBiso(  0.0  );


		reflectionlistDialog.set_phase(cs1, cs2);
	}



	/**
	 * Lets the user pick a .txt or .dat file, starting in ../structures relative to the working
	 * directory, and returns quietly if the chooser is not approved. The parse and redraw then run
	 * on a new thread so the event thread is not held while the file is read. ph selects which
	 * phase slot is replaced; any value other than 1 or 2 replaces nothing but still triggers a
	 * redraw.
	 */
	private void load_phase(int ph) {

		// This frame is never shown; it only serves as the chooser's parent and supplies the
		// program icon.
		JFrame frame = new JFrame();
		Image image = new ImageIcon(getResource("spica.png")).getImage(); 
		frame.setIconImage(image);

		final JFileChooser fc;
		fc = new JFileChooser( new File("../structures") );	// for crystal .txt files
		String[] ext={"txt","dat"};
		fc.setFileFilter( new file_filter(ext) );

		if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}


		(new Thread() { 

			public void run()  {

				// fc is final so that the anonymous thread can read the selection after
				// showOpenDialog has returned.
				File inputFile =  fc.getSelectedFile();		


				if (ph==1) 	{
							// The file name is stored on the net so the display can show it. The
							// file is then parsed twice, so operateDialog and the reflection list
							// each get their own CrystalStructure instance.
							displayPanel.net.fname1= inputFile.getName();
							operateDialog.setLatticeParameters(1,setCS(inputFile));
							reflectionlistDialog.cs1= setCS(inputFile);
						}
				if (ph==2)	{
							displayPanel.net.fname2= inputFile.getName();
							operateDialog.setLatticeParameters(2,setCS(inputFile));
							reflectionlistDialog.cs2= setCS(inputFile);
						}

				// The redraw happens once, after whichever phase slot was updated.
				displayPanel.drawStereogram();			
				repaint();
			}	
		}).start();

	}

	/**
	 * Reads a bracket-keyed crystal file line by line: the first token of each line is looked up
	 * in label, and its index selects the case. [cell] must come before [spgr], [natm] and [biso],
	 * because those call methods on cs, which stays null until [cell] is read. Reading stops at
	 * [note] and returns what has been built; at end of file cs is also returned, and it is null
	 * if no [cell] line appeared.
	 */
	private CrystalStructure setCS(File filename) {
		CrystalStructure cs = null;
		FileReader fr;
		String s;
		StringTokenizer stok;

		double a, b, c;
		double alpha, beta, gamma;
		String lat;
		int spgrn;
		int issg;

		int an;
		double x, y, z;
		double occ;
		// Each key's position in this array is its switch case number, so [cell] is case 2. [note]
		// (index 6) never reaches the switch because the loop returns first, and an unknown key
		// gives -1 and falls to default.
		String[] label =  {"[code]", "[titl]", "[cell]", "[spgr]", "[natm]", "[biso]", "[note]"};
		int item=0;
		ArrayList<String> myl=new ArrayList<String>();
		for (int i=0; i < label.length; i++) { myl.add( label[i] ); }

		try {
				fr = new FileReader(filename);
				BufferedReader br= new BufferedReader(fr);

					while((s=br.readLine()) != null) 
					{

						stok=new StringTokenizer(s);
						// A blank line has no token, so it is skipped before nextToken is called.
						if (!stok.hasMoreTokens()) continue;
						String mykey=stok.nextToken();

						if (mykey.equals("[note]") ) {
							return cs;	
						}

						item= myl.indexOf(mykey);

						switch(item)
						{
					
							// For [code], only the next token is kept, and it is stored in the
							// shared mycode field.
							case 0:	mycode=stok.nextToken().trim();		break; 
							case 1:
							s.substring(7); 
								break;
							case 2:	
							
									// A [cell] line holds the lattice symbol followed by a, b, c,
									// alpha, beta and gamma, for example "[cell] F 4.217 4.217
									// 4.217 90 90 90". A second [cell] line would build a fresh
									// structure and drop the atoms added before it.
									lat=stok.nextToken();
									a=Double.parseDouble(stok.nextToken());
									b=Double.parseDouble(stok.nextToken());
									c=Double.parseDouble(stok.nextToken());
									alpha=Double.parseDouble(stok.nextToken());
									beta=Double.parseDouble(stok.nextToken());
									gamma=Double.parseDouble(stok.nextToken());
									cs = new CrystalStructure(a, b, c, alpha, beta, gamma, lat);
									
									break;
							case 3:	
									// Takes the space-group number and skips one more token, which
									// must be present on the line.
									spgrn=Integer.parseInt(stok.nextToken());
									stok.nextToken();
									cs.setSpGrN( spgrn );
											
									break;
							case 4:	
	
									// The [natm] count says how many following lines are read
									// directly, for example "[natm] 2" followed by two atom lines.
									// Each atom line holds a skipped first token, then the atomic
									// number, x, y, z and occupancy, and ptable turns the atomic
									// number into a symbol. These lines bypass the key lookup, so
									// exactly issg atom lines must follow.
									issg= Integer.parseInt(stok.nextToken() );
									for (int i=0; i<issg; i++) { 
										StringTokenizer mystok=new StringTokenizer( br.readLine() );
										mystok.nextToken();
										an= Integer.parseInt( mystok.nextToken() );
										x=Double.parseDouble(  mystok.nextToken() );
										y=Double.parseDouble(  mystok.nextToken() );
										z=Double.parseDouble(  mystok.nextToken() );
										occ=Double.parseDouble(  mystok.nextToken() );
										cs.addAtom( ptable.getSymbol(an), x, y, z, occ );

									}
							
									break;
							// Sets one isotropic B value for the whole structure.
							case 5:	double biso=Double.parseDouble(stok.nextToken() );
									cs.setBiso( biso );
									break;
							default:	break;	
						}
					}

				} 

				catch (IOException e) { 
					// On an IO error the stack trace and a marker line are printed, and whatever
					// cs holds at that point is returned.
					e.printStackTrace(); 
					System.out.println("in StereogramGUI");
				}


		return cs;
	}



	/**
	 * Tells a demo-mode user that only the default data can be used; the hidden frame only gives
	 * the message box its icon.
	 */
	protected void demoDialog() {

				JFrame frame = new JFrame();
				Image image = new ImageIcon(getResource("spica.gif")).getImage(); 
				frame.setIconImage(image);


				JOptionPane.showMessageDialog(frame, "In demo mode, it is limited to default data,\nPlease contact Acme for a license.", "Info", JOptionPane.INFORMATION_MESSAGE);
	
	}


	/**
	 * Shows the step-by-step usage text as HTML in a modal message box, then repaints once it
	 * closes.
	 */
	protected void instructionDialog() {
		JOptionPane.showMessageDialog(null,
		                "<html> <center><font size = 4> Basic steps for using SPICA </font></center><br>" 
		                +"<p>0. FePt L10 and MgO FCC as default input lattices for phase 1 and phase 2." 
		                +"<br>1. Crystal lattice can be loaded from Crystal/phase and/or modified via input fields."
		                +"<br>2. Click Calculation/Stereogram to generate stereographic projection map."
		                +"<br>3. Click right mouse button to modify the display options."
		               +"<br>4. Calculate hkl stereogram and select Show trace to display trace." 
		               +"<br>5. Calculate hkl stereogram and select Show Kikuchi to display Kikuchi map."
		               +"<br>6. Load the other the same phase and calculate uvw to display zone axes."
		               +"<br>7. Press left mouse button and drag to zoom the stereogram."
		               +"<br>8. Hold Ctrl key down and click left mouse botton to set the viewpoint center." 
		               +"<br>9. Click stereogram/pole list, selected pole can be removed or added on."
		               +" " 
		               + "<br>10. Click stereogram/orientation, Wullf net and stereograms can be rotated."
		               +" " 
		               + "<br>11. The overlayed stereographic projections give the crystallographic " 
		               +"relation of two phases." 
		               +"<br>12. Click Calculation/Goniometer to generate TEM holder infomation." 
		               +"<br>13. Click Option to change color, label size and tilt label." 
		               +"<br>14. Click Tool to transform the normal of (hkl) to [uvw]."
		               +"<br>15. Click Tool to calculate the angle between two [uvw]s or two (hkl)s."
		               +"<br>16. Click Help/Current drive to obtain the serial number of current driver."
		               +"</html>","Instruction...",JOptionPane.INFORMATION_MESSAGE);

		repaint();
		}


	/**
	 * Shows the citation and version text as HTML in a modal message box centered on this frame,
	 * then repaints.
	 */
	protected void historyDialog() {
		JOptionPane.showMessageDialog(this,
                        						"<html><center><Font Size = 6> Version history</Font></center>"
                        						+"<br><p>"
												+ "<p>"
                        						+"<Font Size = 4>"
		                						+"Stereographic Projection for Interactive Crystallographic Analysis " 
		                						+"<br>first version: JECP/SP, J. Appl. Cryst. (2004) 37, 506-507. "
		                						+"<br>second vesion: SPICA, J. Appl. Cryst. (2016) 49, 1818-1826. " 
		                						+"<br>the current version 3b 11-2017."
		                						+"<Font>"
		                						+"</html>",
		                						"Information",
		                						JOptionPane.INFORMATION_MESSAGE);

		repaint();
	}
	




	/**
	 * Parses the same key format as setCS but returns a CrystalLattice built from the [cell] line,
	 * or null if no [cell] line appears. The other keys are still parsed so that their lines,
	 * including the atom lines after [natm], are consumed in order. The loop breaks at [note], so
	 * the readers are closed on that path as well as at end of file.
	 */
	public CrystalLattice loadCrystalLattice(File filename) {
		FileReader fr;
		String code;
		String s;
		StringTokenizer stok;
		CrystalLattice cl= null;

		double a=0, b=0, c=0;
		double alpha, beta, gamma;
		String lat="P";
		int spgrn=1;
		int issg;

		int an;
		double x=0, y=0, z=0;
		double occ;

		String[] label =  {"[code]", "[titl]", "[cell]", "[spgr]", "[natm]", "[biso]", "[note]"};
		int item=0;
		ArrayList<String> myl=new ArrayList<String>();
		for (int i=0; i < label.length; i++) { myl.add( label[i] ); }

		try {
				fr = new FileReader(filename);
				BufferedReader br= new BufferedReader(fr);

					while((s=br.readLine()) != null) 
					{

						stok=new StringTokenizer(s);
						String mykey=stok.nextToken();

						if (mykey.equals("[note]") ) break;	

						item= myl.indexOf(mykey);
						switch(item)
						{
							case 0:	code=stok.nextToken().trim();		break; 
							case 1:	s.substring(7);
									break;
							case 2:	
									lat=stok.nextToken();
									a=Double.parseDouble(stok.nextToken());
									b=Double.parseDouble(stok.nextToken());
									c=Double.parseDouble(stok.nextToken());
									alpha=Double.parseDouble(stok.nextToken());
									beta=Double.parseDouble(stok.nextToken());
									gamma=Double.parseDouble(stok.nextToken());

									cl= new CrystalLattice(a, b, c, alpha, beta, gamma, lat);
									break;
							case 3:	
									spgrn=Integer.parseInt(stok.nextToken());
									stok.nextToken();
									break;
							case 4:	
									issg= Integer.parseInt(stok.nextToken() );
									for (int i=0; i<issg; i++) { 
										StringTokenizer mystok=new StringTokenizer( br.readLine() );
										mystok.nextToken();
										an= Integer.parseInt( mystok.nextToken() );
										// The coordinates read here are wrapped into the unit cell
										// below; for example, -0.25 becomes 0.75 and 1.5 becomes
										// 0.5.
										x=Double.parseDouble(  mystok.nextToken() );
										y=Double.parseDouble(  mystok.nextToken() );
										z=Double.parseDouble(  mystok.nextToken() );
										occ=Double.parseDouble(  mystok.nextToken() );

										// wrap fractional coordinates into [0, 1)
										while (x >= 1.0) x -= 1.0;
										while (x < 0.0) x += 1.0;
										while (y >= 1.0) y -= 1.0;
										while (y < 0.0) y += 1.0;
										while (z >= 1.0) z -= 1.0;
										while (z < 0.0) z += 1.0;
									}
									break;
							case 5:	double biso=Double.parseDouble(stok.nextToken() );
									break;

							default:break;	
						}
					}

					// The readers are closed only when the loop ends normally; if an IOException
					// is thrown, the catch block prints it and the method returns the lattice
					// built so far.
					br.close();
					fr.close();

					return cl;

				} 
				catch (IOException e) { 
					e.printStackTrace(); 
				}


		return cl;
	}




	
	/**
	 * Builds the frame first and then checks the license key file named in the call against the
	 * class's serialVersionUID. The mode must be set after construction because setOperationMode
	 * forwards it to operateDialog. The size 818x904 matches the Desktops option, and
	 * setLocationRelativeTo(null) centers the window before it is shown.
	 */
	public static void main(String[] args) {

		StereogramGUI app = new StereogramGUI();
		if ( (new License_user("SPICA3.license.key")).IsValidLicense(app.getSerialVersionUID()) ) 
				app.setOperationMode("registered"); 
			else app.setOperationMode("demo");

		app.setSize(818, 904);

		app.setLocationRelativeTo( null );
		app.setVisible(true);



	}

}
