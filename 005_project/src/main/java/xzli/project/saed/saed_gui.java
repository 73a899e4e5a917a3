/*
 * Builds the main application window: a frame with a toolbar above a pattern panel, a menu bar,
 * and a set of dialogs that share one pattern panel and one core object. The constructor creates
 * the panel first, then the core around it, then each dialog with the pieces it needs, loads a
 * default phase, and finally lays out the toolbar and panel. Toolbar buttons and menu items mostly
 * open those dialogs, or flip flags on the pattern panel and repaint it, and several actions exist
 * in both places with identical bodies. File loading runs on separate threads, and the window is
 * shown only by open_sesame, after the licence check has set the core's mode.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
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
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.HexagonalSystemDialog;
import xzli.project.MyDragDropListener;
import xzli.project.spgrDialog;

/**
 * Each dialog field is created once in the constructor and reused for the frame's lifetime. Menu
 * listeners read these fields only when fired, so the menu bar can be wired before the dialogs
 * exist.
 */
public class saed_gui extends JFrame {
	/**
	 * Also returned by getSerialVersionUID and handed to the licence check in open_sesame, so
	 * changing this value changes what IsValidLicense receives.
	 */
	private static final long serialVersionUID = 1205201621L;
	/**
	 * Starts at 818 by 904, which is the desktop size plus fixed margins. The toolbar toggle
	 * changes frame_h by 40, and the window-size menu resets both values.
	 */
	int frame_w, frame_h; /** frame width for desktop size */
	/**
	 * Read once in the constructor. The window-size handlers later use screen_w to place the
	 * calculate dialog beside the centred frame.
	 */
	int screen_w, screen_h; /** actual monitor resolution */
	
	String saed = new String("SAED"); /**  software name */
	
	protected JMenuBar menuBar;	
	protected JToolBar toolbar;
	
	JCheckBoxMenuItem jcb_center, jcb_saed_fname;
	saed_label_indices_dialog label_indices_dialog;
	saed_label_zoneaxis_dialog label_zoneaxis_dialog;
	saed_label_letter_dialog label_letter_dialog;
	HexagonalSystemDialog miller_bravais_dialog;
	saed_zone_axis_dialog zone_axis_dialog;
	saed_annexation_dialog annexation_dialog; /** annexation */
	saed_prime1_dialog prime1_dialog; /** prime_pattern_1 */
	saed_prime2_dialog prime2_dialog; /** prime_pattern_2 */
	/**
	 * Shared by the core, several dialogs, the pan listener and the drop listener. Code that
	 * changes its fields calls repaint afterwards so the change shows.
	 */
	saed_pattern_panel pattern_panel; /** pattern_panel */
	saed_core core;
	saed_zone_axis_search za_search;
	saed_size_dialog size_dialog;
	saed_calculate_dialog calculate_dialog;
	saed_caliper_dialog gmarker_dialog;
 	saed_grayscale_dialog grayscale_dialog;
 	saed_alignment_dialog alignment_dialog;
	saki_image_dialog image_dialog; 
	saed_weakspot_dialog weakspot_dialog;
	spgrDialog spgrD; /** jecp spacegroup dialog */
	itaDialog itaD; /** ita dialog */
	saed_licence licence;
	
	/**
	 * Kept as fields because they are used outside createToolBar: btn15's icon and tooltip are
	 * swapped by open_sesame.
	 */
	JButton btn4, btn9, btn15;
	
	/**
	 * itemPFN and itemTB are fields because their own listeners rewrite their text on each toggle.
	 */
	JMenuItem log_scale, itemPFN, itemTB;
	JRadioButtonMenuItem jrb_kine, jrb_blochwave, jrb_multislice;
	ImageIcon theory_k, theory_d;

	/**
	 * Used both as the base for the frame size and as the length passed to
	 * pattern_panel.reset_length when the window-size menu changes.
	 */
	int desktop = 800; /** frame width (and height) of desktop */
	int laptop = 600;  /** frame width (and height) of laptop */
	
	/**
	 * Sets the global look and feel to the installed entry at position i, then refreshes comp's
	 * component tree so an already-built window redraws in it. Any exception from either step is
	 * swallowed and nothing is reported.
	 */
	private void look_and_feel(int i, Component comp)	{
		String lookAndFeel = null;
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		// The entry is chosen by position in getInstalledLookAndFeels, so what indices 1 and 3
		// select depends on that list's order on the running platform; this lookup sits outside
		// the try.
		lookAndFeel = info[i].getClassName();
		try{
			UIManager.setLookAndFeel(lookAndFeel);
			SwingUtilities.updateComponentTreeUI(comp);
		} catch(Exception e) {;}
	}

	/**
	 * Applies one look and feel to the frame and to every dialog field, refreshing each separately
	 * because each dialog is its own window with its own component tree. When called from the
	 * constructor the dialog fields are still null. The global setting still takes effect, so
	 * dialogs created afterwards pick it up when they are built.
	 */
	private void set_look_feel(int i) {
		look_and_feel(i, this);
		look_and_feel(i, size_dialog);
		look_and_feel(i, calculate_dialog);
		look_and_feel(i, label_indices_dialog);
		look_and_feel(i, label_zoneaxis_dialog);
		look_and_feel(i, label_letter_dialog);
		look_and_feel(i, annexation_dialog);
		look_and_feel(i, prime1_dialog);
		look_and_feel(i, prime2_dialog);
		look_and_feel(i, zone_axis_dialog);
		look_and_feel(i, gmarker_dialog);
		look_and_feel(i, grayscale_dialog);
		look_and_feel(i, alignment_dialog);
		look_and_feel(i, image_dialog);
		look_and_feel(i, miller_bravais_dialog);
		look_and_feel(i, weakspot_dialog);
		look_and_feel(i, spgrD);
		look_and_feel(i, itaD);
		look_and_feel(i, licence);
	}
	
	public saed_gui(){
		super("Simulation and Analysis of Electron Diffraction");
		set_look_feel(0); /** always Java L& F */
		
		// Two icon sizes are supplied so the platform can pick the better fit for each place it
		// shows the frame icon.
		Image icon = new ImageIcon(getResource("saed.png")).getImage();
		Image iconforElectronic = new ImageIcon(getResource("saed40x40.png")).getImage();
	    ArrayList<Image> icons = new ArrayList<Image>();
	    icons.add(icon);
	    icons.add(iconforElectronic);
	    this.setIconImages(icons);
	    menuBar = createMenuBar();
		setJMenuBar(menuBar);
		// Gives 818 by 904 for the desktop default. The window-size menu uses the same 18 and 104
		// pixel margins, so both places must change together.
		frame_w = desktop + 18;
		frame_h = desktop + 104;
		setSize(frame_w, frame_h);
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		screen_w = (int)dim.getWidth();
		screen_h = (int)dim.getHeight();
		int x = (screen_w - frame_w)/2; 
		int y = (screen_h - frame_h)/2;
		// Passing null centres the frame on the screen using the size already set, so setSize has
		// to come first.
		setLocationRelativeTo(null);
	
		// The order of construction matters: the core takes the panel, the dialogs take the core
		// or panel, and calculate_dialog must exist before the zone-axis and prime dialogs that
		// receive it.
		pattern_panel = new saed_pattern_panel();
		// This listener adds the press-to-release mouse offset to the panel's image offsets only
		// while center_bool is true, which the alignment toggle sets. For example, a press at
		// (100, 50) released at (130, 40) shifts the image by +30, -10.
		pattern_panel.addMouseListener(new PatternPanDragListener(this));
		core = new saed_core(pattern_panel);
		annexation_dialog = new saed_annexation_dialog(this, pattern_panel);
		label_indices_dialog = new saed_label_indices_dialog(this, core);
		miller_bravais_dialog = new HexagonalSystemDialog(this);
		label_zoneaxis_dialog = new saed_label_zoneaxis_dialog(this, core);
		label_letter_dialog = new saed_label_letter_dialog(this, core);
		size_dialog = new saed_size_dialog(this, pattern_panel);
		// Receives the annexation and three label dialogs, so those are created first.
		calculate_dialog = new saed_calculate_dialog(this, core, annexation_dialog, label_indices_dialog,
				label_zoneaxis_dialog, label_letter_dialog);
		za_search = new saed_zone_axis_search(core);
		zone_axis_dialog = new saed_zone_axis_dialog(this, core, calculate_dialog, za_search);
		// Both the grayscale and image dialogs get pattern_panel.saed directly, so they act on the
		// same experimental image the panel draws.
		grayscale_dialog = new saed_grayscale_dialog(this, pattern_panel.saed, pattern_panel);
		alignment_dialog = new saed_alignment_dialog(this, core);
		image_dialog = new saki_image_dialog(this, pattern_panel.saed, pattern_panel);
		weakspot_dialog = new saed_weakspot_dialog(this, core);
		spgrD = new spgrDialog(this); 
		itaD = new itaDialog(this); 
		
		String phase_name = new String("0. Aluminium (default)");
		calculate_dialog.phaseCombo.addItem(phase_name); 
		// The default structure is loaded and marked current before the prime dialogs are built
		// below, so they start with a phase present.
		core.load_default(phase_name);
		core.current_phase = phase_name;
		
		prime1_dialog = new saed_prime1_dialog(this, calculate_dialog, core);
		prime2_dialog = new saed_prime2_dialog(this, calculate_dialog, core);
		// The caliper dialog needs prime2_dialog, so it is created after it.
		gmarker_dialog =  new saed_caliper_dialog(this, prime2_dialog);
		licence = new saed_licence(this);
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		// The toolbar is built only now, not with the menu bar, because createToolBar passes
		// image_dialog and pattern_panel into the drop listener's constructor, so both must
		// already exist.
		toolbar = createToolBar();
		contentPane.add(toolbar, "North");   
        contentPane.add(pattern_panel, BorderLayout.CENTER);  
		getContentPane().add(contentPane);
		
		// The window's close button does nothing by itself; the listener below routes it to
		// exit(), which asks for confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent We) {
				exit();
			}
		});
	}

	/**
	 * Resolves the name relative to saed_gui's package on the classpath, so icon files are looked
	 * up next to this class.
	 */
	private static URL getResource(String filename){
		URL url = saed_gui.class.getResource(filename);
		return url;

	}
	
	/**
	 * Lets open_sesame pass the serial value to the licence check.
	 */
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Each button's listener either opens a shared dialog or calls a frame method. The buttons
	 * appear in the order of the add calls at the end, which differs from creation order: btn9
	 * sits after btn12.
	 */
	protected JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JButton btn0  = new JButton(new ImageIcon(getResource("new.png"))); 	
        btn0.setToolTipText("Create data");
        btn0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new new_data_dialog(saed_gui.this);
			}
		});
        
        JButton btn1  = new JButton(new ImageIcon(getResource("load_phs.png")));
        btn1.setToolTipText("Load data");
        btn1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				load_phase(saed_gui.this);
			}
		});

        JButton btn2  = new JButton(new ImageIcon(getResource("trash_can.png")));    
        btn2.setToolTipText("Remove all data");
        btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close_all_phase();
			}
		});
   
        // btn4 has two routes in: clicking opens a file chooser through load_edp, and dropping a
        // file on it goes through the drop listener registered below.
        btn4 = new JButton(new ImageIcon(getResource("drop_box.png")));
        btn4.setToolTipText("Drag & Drop : load EDP in the format of jpg or png or tif");
        btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				load_edp(saed_gui.this);   
			}
		});

		// A DropTarget attaches itself to btn4 when constructed; the local variable exists only to
		// hold the constructor call.
		MyDragDropListener myDragDropListener = new MyDragDropListener(image_dialog, pattern_panel);
		@SuppressWarnings("unused")
		DropTarget dropTarget = new DropTarget(btn4, myDragDropListener);
        
        JButton btn6  = new JButton(new ImageIcon(getResource("grayscale.png")));
        btn6.setToolTipText("Invert EDP contrast & grayscale");
        btn6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				grayscale_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});

        JButton btn7  = new JButton(new ImageIcon(getResource("alignment.png")));    
        btn7.setToolTipText("Alignment & Guide");
    	// Toggles alignment mode. center_bool gates the pan listener, the crosshair cursor marks
    	// the mode, and the alignment dialog is shown or hidden with it. The image dialog is shown
    	// in both branches.
    	btn7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (pattern_panel.center_bool) {
					alignment_dialog.setVisible(false);
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					pattern_panel.center_bool = false;
				}
				else {
					alignment_dialog.setVisible(true);
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
					pattern_panel.center_bool = true;
				}
				image_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
    	
    	JButton btn8  = new JButton(new ImageIcon(getResource("img_op.png"))); 
    	btn8.setToolTipText("Resize and rotate EDP");
    	btn8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				image_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		}); 
    	
    	JButton btn10  = new JButton(new ImageIcon(getResource("caliper.png")));   
    	btn10.setToolTipText("Caliper on scale bar");
    	btn10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				gmarker_dialog.setVisible(true);
				pattern_panel.repaint(); 
			}
		}); 
    	
    	JButton btn12  = new JButton(new ImageIcon(getResource("find_uvw.png")));  
        btn12.setToolTipText("Find the [uvw] of EDP");
    	btn12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				zone_axis_dialog.setVisible(true);
			}
		}); 
    	
    	// Switches between theory_no 1 (labelled kinematical) and 2 (labelled dynamical). Going to
    	// 2 also sets core.blochw.eigen_bool. In either direction the simulation is cleared and
    	// every display checkbox is unchecked afterwards. The Simulation menu's theory item
    	// repeats this body, so the two must be kept in step.
    	btn9  = new JButton(new ImageIcon(getResource("theory.png")));
        btn9.setToolTipText("Switch between kinematical | dynamical diffraction theory");
    	btn9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (core.pattern_panel.prime.theory_no == 1) {				
					calculate_dialog.theoryJLB.setText("Dynamical diffraction theory"); 
					// FOLZ is unchecked and disabled under the dynamical setting. Returning to
					// kinematical re-enables it, but it stays unchecked because of the shared
					// reset below.
					calculate_dialog.folzJCB.setSelected(false);
					calculate_dialog.folzJCB.setEnabled(false);
					core.pattern_panel.prime.theory_no = 2;
					core.blochw.eigen_bool = true;
				}
				else {
					calculate_dialog.theoryJLB.setText("Kinematical diffraction theory");
					calculate_dialog.folzJCB.setEnabled(true);
					core.pattern_panel.prime.theory_no = 1;	
				}
				core.pattern_panel.clean_simulation();
				calculate_dialog.folzJCB.setSelected(false);
				calculate_dialog.indexJCB.setSelected(false);
				calculate_dialog.zoneaxisJCB.setSelected(false);
				calculate_dialog.intensityJCB.setSelected(false);
				calculate_dialog.labelJCB.setSelected(false);
				calculate_dialog.baseJCB.setSelected(false);
				calculate_dialog.laueJCB.setSelected(false);
		    	repaint();
			}
		});
    	
    	JButton btn14  = new JButton(new ImageIcon(getResource("zoom.png")));    
        btn14.setToolTipText("Pattern zoom");
    	btn14.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				prime2_dialog.setVisible(true);
			}
		});
    	
    	JButton btn16  = new JButton(new ImageIcon(getResource("miller_bravais.gif")));    
        btn16.setToolTipText("Miller-Bravais convertor");
    	btn16.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				miller_bravais_dialog.setVisible(true);
			}
		});   
        
    	// Turns ROI on in both the size dialog's checkbox and the panel's flag, so the two agree
    	// when the dialog opens.
    	JButton btn18  = new JButton(new ImageIcon(getResource("roi.png")));    
        btn18.setToolTipText("Region of interest");
    	btn18.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				size_dialog.setVisible(true);
				size_dialog.roiJCB.setSelected(true);
				pattern_panel.roiBool = true;
				pattern_panel.repaint();
			}
		});  
    	
    	JButton btn20  = new JButton(new ImageIcon(getResource("index.png")));    
        btn20.setToolTipText("Index label");
    	btn20.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				label_indices_dialog.setVisible(true);
			}
		});
    	
    	JButton btn22  = new JButton(new ImageIcon(getResource("zoneaxis.png")));    
        btn22.setToolTipText("zoneaxis label");
    	btn22.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				label_zoneaxis_dialog.setVisible(true);
			}
		}); 
    	
    	JButton btn24  = new JButton(new ImageIcon(getResource("label.png")));
        btn24.setToolTipText("Figure label");
    	btn24.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				label_letter_dialog.setVisible(true);
			}
		});
    	
    	JButton btn26  = new JButton(new ImageIcon(getResource("save_diff.png")));
        btn26.setToolTipText("Save the diffraction pattern");
        btn26.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save_diff();
			}
		});
        btn26.setToolTipText("Save diffraction pattern");
        
        JButton btn27 = new JButton(new ImageIcon(getResource("hdd.png")));
        btn27.setToolTipText("Current drive, SN");
    	btn27.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				licence.setVisible(true);
			}
		});  
    	
    	// Starts in the unlicensed state. open_sesame swaps the icon and tooltip when the licence
    	// is valid, and the empty listener means clicking it has no effect.
    	btn15  = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
        btn15.setToolTipText("Demo mode");
    	btn15.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
			}
		});
    	
        // This order is the left-to-right order shown on the toolbar.
        toolBar.add(btn0); 
        toolBar.add(btn1);
        toolBar.add(btn2);
        toolBar.add(btn4); 
        toolBar.add(btn6); 
        toolBar.add(btn7);
        toolBar.add(btn8);
        toolBar.add(btn10);
        toolBar.add(btn12);
        toolBar.add(btn9); 
        toolBar.add(btn14);
        toolBar.add(btn16);
        toolBar.add(btn18);
        toolBar.add(btn20);
        toolBar.add(btn22);
        toolBar.add(btn24);
        toolBar.add(btn26);
        toolBar.add(btn27);
        toolBar.add(btn15);
        return toolBar;
    }

	/**
	 * Suggests a file name from the current pattern, lets the user choose one of four image
	 * formats, and saves through the matching pattern_panel method.
	 */
	private void save_diff() {
		String fname = "";
		if (pattern_panel.current_pattern != null) {
			// The text before the first dot is kept: a pattern file "Al.txt" suggests "Al_saed",
			// and "my.phase.txt" suggests "my_saed". When no pattern is current, the suggested
			// name stays empty.
			StringTokenizer st = new StringTokenizer(pattern_panel.current_pattern.fname,".");
			fname = st.nextToken() + "_saed";
		}

		// The folder is created first so the chooser can open inside it.
		makeDir("../results/saed/");
		JFileChooser chooser = new JFileChooser (new File("../results/saed/"));
		// With "All Files" removed, getFileFilter always returns one of the four filters added
		// here, which the description checks below depend on.
		chooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter tif = new FileNameExtensionFilter("Tag Image File Format (tif)", "tif");
		FileNameExtensionFilter jpg = new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg");
		FileNameExtensionFilter png = new FileNameExtensionFilter("Portable Network Graphics (png)", "png");
		FileNameExtensionFilter gif = new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif");
		chooser.setFileFilter(tif);    									/** only Image data file */
		chooser.addChoosableFileFilter(jpg);
		chooser.addChoosableFileFilter(png);
		chooser.addChoosableFileFilter(gif);
		File suggestedfname = new File(fname);
		chooser.setSelectedFile(suggestedfname);

		// A throwaway frame serves only as the dialog's parent and carries the icon.
		JFrame frame = new JFrame ();
		Image icon = new ImageIcon(getResource("saed.png")).getImage();
		frame.setIconImage(icon); 
		int returnVal = chooser.showSaveDialog(frame);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}	
		/** get the absolute filename */
		File file_open = chooser.getSelectedFile();
		String file_in = file_open.getAbsolutePath(); 
		// The format is picked by comparing filter description strings, so each text here must
		// match the description given to its filter above exactly, spelling included.
		if (chooser.getFileFilter().getDescription().equals("Tag Image File Format (tif)")) {
			// contains checks anywhere in the path: "C:/a/x.tif" is saved as is, while "C:/a/x"
			// becomes "C:/a/x.tif".
			if (file_in.contains(".tif")) {
				pattern_panel.saveAsTIFF(file_in);
			}
			else {
				pattern_panel.saveAsTIFF(file_in + ".tif");
			}
		}
		else if (chooser.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")){
			if (file_in.contains(".jpg")) {
				pattern_panel.saveAsJPG(file_in);
			}
			else {
				pattern_panel.saveAsJPG(file_in + ".jpg");
			}
		}
		else if (chooser.getFileFilter().getDescription().equals("Portable Network Graphics (png)")){
			if (file_in.contains(".png")) {
				pattern_panel.saveAsPNG(file_in);
			}
			else {
				pattern_panel.saveAsPNG(file_in + ".png");
			}
		}
		else if (chooser.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")){
			if (file_in.contains(".gif")) {
				pattern_panel.saveAsGIF(file_in);
			}
			else {
				pattern_panel.saveAsGIF(file_in + ".gif");
			}
		}	
	}
	
	/**
	 * mkdir creates only the last folder in the path. A false return, such as when the parent
	 * folder is absent, passes silently; the message prints only if an exception is thrown.
	 */
	public static void makeDir(String folderName) {
	    File dir = new File(folderName);
	    try {
	        if(!dir.exists()) dir.mkdir();
	    } catch (Exception e) {
	        System.out.println("cannot create directory: " + folderName);
	    }
	}
	
	/**
	 * The chooser runs modally on the calling thread. Only the load itself moves to a new thread,
	 * so the caller returns as soon as a file is picked.
	 */
	private void load_edp(JFrame parent) {
		JFileChooser chooser = new JFileChooser (new File("../experiments"));
		// The "All Files" filter is not removed here, so files of other types remain selectable.
		chooser.setFileFilter(new FileNameExtensionFilter("jpg, png and tif", "jpg", "png", "tif") );    									/** only Image data file */
		int returnVal = chooser.showOpenDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// After the image loads, the resize and rotate sliders are set to fixed starting values
		// and the panel is repositioned, so earlier slider settings do not carry over to the new
		// image.
		new Thread() {
			public void run() {
				/** get the absolute filename */
				File file_open = chooser.getSelectedFile();
				pattern_panel.saed.load(file_open);
				image_dialog.resizeSlider.setValue(8);
				image_dialog.rotateSlider.setValue(0);
				image_dialog.repaint();
				pattern_panel.reposition();
				repaint();
			}
		}.start();  
	}
	
	/**
	 * The chooser runs on the caller's thread, then the structure file is parsed on a new thread.
	 * The combo box changes only when core.load reports success.
	 */
	private void load_phase(JFrame parent){
		JFileChooser chooser = new JFileChooser (new File("../structures"));
		chooser.setFileFilter(new FileNameExtensionFilter ("TXT/txt ASCII", "txt"));
		int returnVal = chooser.showOpenDialog(parent);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		new Thread() {
			public void run() {
				/** get the absolute filename */
				File file_open = chooser.getSelectedFile();		/** get current phase number */
				// Names are numbered by the current item count: with only the default item present
				// the count is 1, giving "1. Cu.txt" for a file named Cu.txt.
				int x = calculate_dialog.phaseCombo.getItemCount();
				String phase_name = x + ". " + file_open.getName();
				if (core.load(phase_name, file_open)) {
					calculate_dialog.phaseCombo.addItem(phase_name);
					calculate_dialog.phaseCombo.setSelectedItem(phase_name);
					// Set only after a successful load, matching what the switch to dynamical
					// theory also sets.
					core.blochw.eigen_bool = true; /** eigen_bool set to true */
				}
			}
		}.start();
	}
	
	/**
	 * Removes every phase except the default at index 0. Removal runs from the highest index down
	 * so the indices still to be removed do not shift. With four items, indices 3, 2 and 1 go in
	 * that order. The pattern list is cleared even when only the default phase was present.
	 */
	private void close_all_phase() {
		if (calculate_dialog.phaseCombo.getItemCount()>1) {
			for (int i = calculate_dialog.phaseCombo.getItemCount() - 1; i >= 1; i--)		/** clear the combo, keeping the default phase */
			calculate_dialog.phaseCombo.removeItemAt(i);
		}
		core.pattern_panel.pattern_list.clear();
		core.pattern_panel.repaint();
	}
	
	/**
	 * Builds the Data menu. Its New, Load and Delete items call the same code as the first three
	 * toolbar buttons.
	 */
	protected JMenu phase_menu() { 		/** phase menu */
		JMenu menu = new JMenu("Data");
		menu.getAccessibleContext().setAccessibleDescription("Allow to load structural data of multiple crystalline phases");
		/** New ... */
		JMenuItem item_new = new JMenuItem("New (structural data)");
			item_new.setMnemonic('n');
			item_new.setIcon(new ImageIcon(getResource("new.png")));
			item_new.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					new new_data_dialog(saed_gui.this);
				}
			});
		menu.add(item_new);
		menu.addSeparator();
		/** Load ... */
		JMenuItem item_load_phase = new JMenuItem("Load (structural data)");
		item_load_phase.setMnemonic('l');
		item_load_phase.setIcon(new ImageIcon(getResource("load_phs.png")));
		item_load_phase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				load_phase(saed_gui.this);
			}
		});
		menu.add(item_load_phase);
		
		/** Remove All ...  */
		JMenuItem item_none = new JMenuItem("Delete all (structural data)");
			item_none.setMnemonic('d');
			item_none.setIcon(new ImageIcon(getResource("trash_can.png")));
			item_none.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					close_all_phase();
				}
			});
		menu.add(item_none);
		menu.addSeparator();

		/** save diffraction ... */
		JMenuItem item_save_diffraction = new JMenuItem("Save (diffraction data)");
		item_save_diffraction.setMnemonic('s');
		item_save_diffraction.setIcon(new ImageIcon(getResource("save_data.png")));
		item_save_diffraction.setToolTipText("Data in ZOLZ for projected atomic potential map");
		item_save_diffraction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String fname = "";
				// Without a current pattern the action returns before any chooser appears.
				if (pattern_panel.current_pattern != null) { 
					StringTokenizer st = new StringTokenizer(pattern_panel.current_pattern.fname,".");
					fname = st.nextToken() + "_saed";
				}
				else return; // nothing simulated yet, so no data to save
				makeDir("../results/saed/");
				JFileChooser chooser = new JFileChooser (new File("../results/saed/"));
				chooser.setFileFilter(new FileNameExtensionFilter("ASCII text", "txt"));
				File suggestedfname = new File(fname);
				chooser.setSelectedFile(suggestedfname);
				
				JFrame frame = new JFrame ();
				Image icon = new ImageIcon(getResource("saed.png")).getImage();
				frame.setIconImage(icon); 
				int returnVal = chooser.showSaveDialog(frame);
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}	
				/** get the absolute filename */
				File file_open = chooser.getSelectedFile();
				String file_in = file_open.getAbsolutePath(); 
				
				// ".txt" is appended to whatever path was chosen, without checking for an existing
				// extension.
				pattern_panel.saveDiffractionData(new File(file_in + ".txt"));
			}
		});
		menu.add(item_save_diffraction);
		menu.addSeparator();	
		
		/** Exit ...*/
		JMenuItem item_close = new JMenuItem("Exit");
			item_close.setIcon(new ImageIcon(getResource("exit_door.png")));
			item_close.setMnemonic('e');
			item_close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// exit() either disposes the frame and ends the process, or returns and leaves
					// the window open.
					setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					exit();
				} 
			});
		menu.add(item_close);
	return menu;
	}
	
	/**
	 * Ends the program only on confirmation. The Yes button returns 0, the same value as
	 * OK_OPTION. No, or closing the dialog, returns a different value, so the method returns and
	 * the window stays open.
	 */
	private void exit() {
		if (JOptionPane.showOptionDialog(saed_gui.this, // parent
				"Really Exit ?", // Message
				"Exit Confirmation", // title
				JOptionPane.YES_NO_OPTION, // button type
				JOptionPane.QUESTION_MESSAGE, new ImageIcon(getResource("saed.png")), // default icon-question
				null, null) == JOptionPane.OK_OPTION) { // default button title
			// The frame is disposed before the banner prints, and System.exit then ends the
			// process even if other threads are still running.
			dispose();
			System.out.println("===========" + saed + "===========");
			System.out.println("Simulation and Analysis of Electron Diffraction");
			System.out.println("By Dr. J. Sample");
			System.out.println("KESTREL LABS: Computer Software");
			System.out.println("=========Have a nice day !=========");
			System.out.println("");
			System.out.println("");
			System.exit(0);
		}
	}
	
	/**
	 * Builds the Experiment menu. Most items here repeat the matching toolbar actions with the
	 * same bodies.
	 */
	protected JMenu edp_menu() { 		// experiment (EDP) menu
		JMenu menu = new JMenu("Experiment");
		
		JMenuItem loadmenu = new JMenuItem("Load EDP");
			loadmenu.setMnemonic('l');
			loadmenu.setIcon(new ImageIcon(getResource("load_img.png")));
			loadmenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					load_edp(saed_gui.this);
				}
			});
		menu.add(loadmenu);	
		
		itemPFN = new JMenuItem("Show EDP filename");
		itemPFN.setMnemonic('h');
		itemPFN.setIcon(new ImageIcon(getResource("saed_fname.gif")));
		itemPFN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Each click flips the filename flag and rewrites the item's label to the opposite
				// action.
				if (pattern_panel.saed_fname_bool == false) {
					pattern_panel.saed_fname_bool = true;
					itemPFN.setText("Hide EDP filename");
				}
				else {
					pattern_panel.saed_fname_bool = false;
					itemPFN.setText("Show EDP filename");
				}
				pattern_panel.repaint();
			}
		});
		menu.add(itemPFN);
		
		JMenuItem square_clean_menu = new JMenuItem("Erase EDP");
		square_clean_menu.setMnemonic('e');
		square_clean_menu.setIcon(new ImageIcon(getResource("clean.gif")));
		square_clean_menu.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				// Clears the experimental image held by the panel; the loaded phases and
				// simulation are not touched.
				pattern_panel.saed.erase();
				pattern_panel.repaint();
			}
		});
		menu.add(square_clean_menu);
		
		menu.addSeparator();
		
		JMenuItem grayscale = new JMenuItem("Invert EDP contrast & grayscale");
		grayscale.setMnemonic('i');
		grayscale.setIcon(new ImageIcon(getResource("grayscale.png")));
		grayscale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				grayscale_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		menu.add(grayscale);
		
		JMenuItem alignment = new JMenuItem("Alignment and guide");
		alignment.setMnemonic('s');
		alignment.setIcon(new ImageIcon(getResource("alignment.png")));
		alignment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (pattern_panel.center_bool) {
					alignment_dialog.setVisible(false);
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					pattern_panel.center_bool = false;
				}
				else {
					alignment_dialog.setVisible(true);
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
					pattern_panel.center_bool = true;
				}
				image_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		menu.add(alignment);
		
		JMenuItem rotate_resize = new JMenuItem("Resize and rotate EDP");
		rotate_resize.setMnemonic('r');
		rotate_resize.setIcon(new ImageIcon(getResource("img_op.png")));
		rotate_resize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				image_dialog.setVisible(true);	
				pattern_panel.repaint();
			}
		});
		menu.add(rotate_resize);
		
		menu.addSeparator();
		
		JMenuItem magnify = new JMenuItem("Caliper on scale bar");
		magnify.setMnemonic('m');
		magnify.setIcon(new ImageIcon(getResource("caliper.png")));
		magnify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				gmarker_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		menu.add(magnify);
		
		JMenuItem findUVW = new JMenuItem("Find [uvw]");
		findUVW.setMnemonic('f');
		findUVW.setIcon(new ImageIcon(getResource("find_uvw.png")));
		findUVW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				zone_axis_dialog.setVisible(true);
			}
		});
		menu.add(findUVW);		
		return menu;
	}
	
	/**
	 * Builds the Simulation menu. The theory item repeats the toolbar's theory toggle: it does not
	 * uncheck FOLZ before disabling it, but the shared reset afterwards does, so the end state is
	 * the same.
	 */
	protected JMenu simulation_menu() {
		JMenu menu = new JMenu("Simulation");

		JMenuItem theoryMenu = new JMenuItem("Diffraction theory");
		theoryMenu.setMnemonic('d');
		theoryMenu.setIcon(new ImageIcon(getResource("theory.png")));
		theoryMenu.setToolTipText("Switch between kinematical | dynamical diffraction theory");
	    theoryMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (core.pattern_panel.prime.theory_no ==1) {		
						calculate_dialog.theoryJLB.setText("Dynamical diffraction theory"); 
						calculate_dialog.folzJCB.setEnabled(false);
						core.pattern_panel.prime.theory_no = 2;
						core.blochw.eigen_bool = true;
					}
					else {
						calculate_dialog.theoryJLB.setText("Kinematical diffraction theory");
						calculate_dialog.folzJCB.setEnabled(true);	    		
						core.pattern_panel.prime.theory_no = 1;
					}
					core.pattern_panel.clean_simulation();
					calculate_dialog.folzJCB.setSelected(false);
					calculate_dialog.indexJCB.setSelected(false);
					calculate_dialog.zoneaxisJCB.setSelected(false);
					calculate_dialog.intensityJCB.setSelected(false);
					calculate_dialog.labelJCB.setSelected(false);					
					calculate_dialog.baseJCB.setSelected(false);
					calculate_dialog.laueJCB.setSelected(false);
			    	repaint();
				}
		  });	
		menu.add(theoryMenu);
		
		menu.addSeparator();
		
		// This item and the resolution-circle item below both open prime1_dialog.
		JMenuItem option_ht = new JMenuItem("Microscope HT");
			option_ht.setMnemonic('m');
			option_ht.setIcon(new ImageIcon(getResource("microscope_HT.gif")));
			option_ht.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent ae) {
					prime1_dialog.setVisible(true);
					repaint();
				}
			});
		menu.add(option_ht);
	
		JMenuItem option_diff_limit = new JMenuItem("Resolution circle");
			option_diff_limit.setMnemonic('r');
			option_diff_limit.setIcon(new ImageIcon(getResource("reciprocal_limit.gif")));
			option_diff_limit.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent ae) {
					prime1_dialog.setVisible(true);
					repaint();
				}
			});
		menu.add(option_diff_limit);
		
		menu.addSeparator();
		
		// This item and the intensity-scale item below both open prime2_dialog.
		JMenuItem zoom = new JMenuItem("Pattern zoom");
		zoom.setMnemonic('z');
		zoom.setIcon(new ImageIcon(getResource("zoom.png")));
		zoom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				prime2_dialog.setVisible(true);
				repaint();
			}
		});
		menu.add(zoom);
		
		JMenuItem option_scale = new JMenuItem("Intensity scale");
		option_scale.setMnemonic('s');
		option_scale.setIcon(new ImageIcon(getResource("scale.png")));
		option_scale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				prime2_dialog.setVisible(true);
				repaint();
			}
		});
		menu.add(option_scale);
		
		menu.addSeparator();
		
		JMenuItem weak_spot = new JMenuItem("Boost weak intensities");
		weak_spot.setMnemonic('l');
		weak_spot.setIcon(new ImageIcon(getResource("weakspot.png")));
		weak_spot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				weakspot_dialog.setVisible(true);
				repaint();
			}
		});
		menu.add(weak_spot);
		
		// Turns lattice-only mode on in three places together: the weak-spot dialog's checkbox,
		// the dialog's visibility, and the prime settings flag.
		log_scale = new JMenuItem("Reciprocal lattice only");
		log_scale.setMnemonic('l');
		log_scale.setIcon(new ImageIcon(getResource("lattice.png")));
		log_scale.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				weakspot_dialog.latticeOnlyJCB.setSelected(true);
				weakspot_dialog.setVisible(true);
				core.pattern_panel.prime.lattONLY = true;
				repaint();
			}
		});
		menu.add(log_scale);
		
		menu.addSeparator();
		
		JMenuItem conv = new JMenuItem("Miller-Bravais convertor");
			conv.setMnemonic('c');
			conv.setIcon(new ImageIcon(getResource("miller_bravais.gif")));
			conv.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent ae) {
					miller_bravais_dialog.setVisible(true);
					repaint();
				}
			});
		menu.add(conv);

		return menu;
	}
	
	/**
	 * Builds the Pattern menu. Its ROI, label and save items share their actions with the toolbar.
	 */
	protected JMenu pattern_menu() {
		JMenu menu = new JMenu("Pattern");
		// ROI
		JMenuItem item_roi = new JMenuItem("Region of interest");
			item_roi.setToolTipText("ROI size and TIFF ppi" );
			item_roi.setMnemonic('r');
			item_roi.setIcon(new ImageIcon(getResource("roi.png")));
			item_roi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					size_dialog.setVisible(true);
					size_dialog.roiJCB.setSelected(true);
					pattern_panel.roiBool = true;
					pattern_panel.repaint();
				}
			});
		menu.add(item_roi);
		menu.addSeparator();
		
		//label menu
		JMenuItem label_indices_menu = new JMenuItem("Indices tool");
			label_indices_menu.setMnemonic('l');
			label_indices_menu.setIcon(new ImageIcon(getResource("index.png")));
			label_indices_menu.addActionListener(new ActionListener() { // label_indices_menu
				public void actionPerformed(ActionEvent ae) {
					label_indices_dialog.setVisible(true);
				}
			});
		menu.add(label_indices_menu);
		
		JMenuItem label_zoneaxis_menu = new JMenuItem("Zone axis tool");
		label_zoneaxis_menu.setMnemonic('l');
		label_zoneaxis_menu.setIcon(new ImageIcon(getResource("zoneaxis.png")));
		label_zoneaxis_menu.addActionListener(new ActionListener() { // label_zoneaxis_menu
			public void actionPerformed(ActionEvent ae) {
				label_zoneaxis_dialog.setVisible(true);
			}
		});
		menu.add(label_zoneaxis_menu);
				
		JMenuItem label_letter_menu = new JMenuItem("Label tool");
		label_letter_menu.setMnemonic('l');
		label_letter_menu.setIcon(new ImageIcon(getResource("label.png")));
		label_letter_menu.addActionListener(new ActionListener() { // label_letter_menu
			public void actionPerformed(ActionEvent ae) {
				label_letter_dialog.setVisible(true);
			}
		});
		menu.add(label_letter_menu);
		
		menu.addSeparator();
		
		//save menu
		JMenuItem save_diffmenu = new JMenuItem("Save diffraction pattern");
		save_diffmenu.setMnemonic('v');
		save_diffmenu.setIcon(new ImageIcon(getResource("save_diff.png")));
		save_diffmenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save_diff();
			}
		});
	menu.add(save_diffmenu);
	return menu;
	}
	
	/**
	 * The periodic table is constructed anew on each click, while the space group and setting
	 * dialogs are built once in the constructor and only shown here.
	 */
	protected JMenu table_menu() {
		JMenu menu_table = new JMenu("Table");
		
		JMenuItem PTable = new JMenuItem("Elemental Periodic Table");
		PTable.setIcon(new ImageIcon(getResource("ptable.gif")));
		PTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new jecp_ptable(saed_gui.this);
			}
		});
		menu_table.add(PTable);	
		
		JMenuItem SGtable = new JMenuItem("Space Group Table");
		SGtable.setIcon(new ImageIcon(getResource("spgr.gif")));
		SGtable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				spgrD.setVisible(true);
			} 
		});
		menu_table.add(SGtable);		
				
		JMenuItem itatable = new JMenuItem("Non-conventional setting");
		itatable.setIcon(new ImageIcon(getResource("spgr_ita.gif")));			
		itatable.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent ae) {
				itaD.setVisible(true);
			} 
		});
		menu_table.add(itatable);		
		return menu_table;
	}
	
	protected JMenu option_menu() {
		JMenu menu_option = new JMenu("Option");
		
		/** Look and Feel menu */
		JMenu menulook_n_feel = new JMenu("Look and feel");
			menulook_n_feel.setMnemonic('l');
			menulook_n_feel.setIcon(new ImageIcon(getResource("look_feel.png")));
	
		// Item listeners also fire on deselection, so the SELECTED check makes each switch run
		// set_look_feel exactly once. The button group below keeps only one choice selected at a
		// time.
		JRadioButtonMenuItem	item_set_metal = new JRadioButtonMenuItem("Metal", true);
		item_set_metal.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED){
					set_look_feel(0);
				}
			}
		});
		menulook_n_feel.add(item_set_metal);

		JRadioButtonMenuItem item_set_motif = new JRadioButtonMenuItem("Nimbus");
		item_set_motif.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED){
					set_look_feel(1);
				}
			}
		});
		menulook_n_feel.add(item_set_motif);

		JRadioButtonMenuItem item_set_windows = new JRadioButtonMenuItem("Navtive");
		item_set_windows.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED){
					set_look_feel(3);
				}
			}
		});
		menulook_n_feel.add(item_set_windows);
		ButtonGroup set_look_feel_group = new ButtonGroup();
		set_look_feel_group.add(item_set_metal);
		set_look_feel_group.add(item_set_motif);
		set_look_feel_group.add(item_set_windows);
		menu_option.add(menulook_n_feel);
		
		itemTB = new JMenuItem("Hide the toolbar");
		itemTB.setMnemonic('h');
		itemTB.setIcon(new ImageIcon(getResource("toolbar.png")));
		// Resizes the frame by 40 pixels with the toolbar's visibility. For the desktop size, 904
		// drops to 864 and returns to 904.
		itemTB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (toolbar.isVisible()){
					toolbar.setVisible(false);
					frame_h = frame_h - 40;
					setSize(frame_w, frame_h);
					itemTB.setText("Show the toolbar"); 
					repaint();
				}
				else{
					toolbar.setVisible(true);	
					frame_h = frame_h + 40;
					setSize(frame_w, frame_h);
					itemTB.setText("Hide the toolbar"); 
					repaint();
				}
			}
		});
		menu_option.add(itemTB);
		
		/** window menu */
		JMenu menuwindow_size = new JMenu("Window size");
		menuwindow_size.setMnemonic('w');
		menuwindow_size.setIcon(new ImageIcon(getResource("size.png")));

		// Selected at construction, before its listener is added, so no event fires and the
		// constructor's own sizing stands.
		JRadioButtonMenuItem	window_desktop = new JRadioButtonMenuItem("desktop", true);
		window_desktop.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if (e.getStateChange() == ItemEvent.SELECTED){
					// Uses the same 18 and 104 pixel margins as the constructor.
					frame_w = desktop + 18;
					frame_h = desktop + 104;
					setSize(frame_w, frame_h);
					setLocationRelativeTo(null);
					pattern_panel.reset_length(desktop); 
					pattern_panel.reposition();					
					calculate_dialog.setLocationRelativeTo(null);
					// The dialog's left edge is placed at half the screen width plus half the
					// pattern size, keeping its current y. On a 1920-wide screen that is 960 + 400
					// = 1360.
					calculate_dialog.setLocation(screen_w/2 + desktop/2, (int)calculate_dialog.getLocation().getY());
					repaint();
				}
			}
		});
		menuwindow_size.add(window_desktop);
		
		JRadioButtonMenuItem	window_laptop = new JRadioButtonMenuItem("laptop");
		window_laptop.setEnabled(true);
		window_laptop.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Gives a 618 by 704 frame, using the same margins as the desktop case.
					frame_w = laptop + 18;
					frame_h = laptop + 104;
					setSize(frame_w, frame_h);
					setLocationRelativeTo(null);
					pattern_panel.reset_length(laptop);
					pattern_panel.reposition();
					calculate_dialog.setLocationRelativeTo(null);
					calculate_dialog.setLocation(screen_w/2 + laptop/2, (int)calculate_dialog.getLocation().getY());		
					repaint();
				}
			}
		});

		menuwindow_size.add(window_laptop);
	
		ButtonGroup group_windows_size = new ButtonGroup();
		group_windows_size.add(window_desktop);
		group_windows_size.add(window_laptop);

		menu_option.add(menuwindow_size);
		
	return menu_option;
	}
	
	/**
	 * The local menu item named licence hides the licence field, which is why its listener reaches
	 * the dialog through saed_gui.this.licence.
	 */
	protected JMenu help_menu() {
		JMenu menu1 = new JMenu("Help");
		
		JMenuItem licence = new JMenuItem("Current drive, SN");
		licence.setIcon(new ImageIcon(getResource("hdd.png")));
		licence.setMnemonic('c');
		licence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saed_gui.this.licence.setVisible(true);
			}
		});
		menu1.add(licence);
		
		menu1.addSeparator();
		
		JMenuItem version_menu = new JMenuItem("Version");
			version_menu.setIcon(new ImageIcon(getResource("version.gif")));
			version_menu.setMnemonic('l');
			version_menu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
        		   new versionDialog(saed_gui.this);
				}
			});
		menu1.add(version_menu);
		
		JMenuItem updateitem = new JMenuItem("Check for update");
		updateitem.setToolTipText("using Google Chrome or Microsoft Edge");
		updateitem.setIcon(new ImageIcon(getResource("update.png")));
		updateitem.setMnemonic('c');
		updateitem.addActionListener(new ActionListener() {
		   public void actionPerformed(ActionEvent e) {
		      // Desktop.browse opens the address in the system's default browser. I/O and
		      // address-syntax failures are only printed.
		      Desktop desktop = Desktop.getDesktop();
		      try {
		         desktop.browse(new URI("https://kestrel-labs.example"));
		      } catch (IOException e1) {
		         e1.printStackTrace();
		      } catch (URISyntaxException e1) {
		         e1.printStackTrace();
		      } 
		   }
		});
		
		menu1.add(updateitem);

		return menu1;
	}
	
	/**
	 * The menus appear left to right in the order they are added here.
	 */
	protected JMenuBar createMenuBar() {          
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(phase_menu());
		menuBar.add(edp_menu());
		menuBar.add(simulation_menu());
		menuBar.add(pattern_menu());
		menuBar.add(option_menu());
		menuBar.add(table_menu());
		menuBar.add(help_menu());
    	return menuBar;
	}
		
	/**
	 * Shows a modal information box over this frame.
	 */
	protected void unavailableDialog() {
		JOptionPane.showMessageDialog(
				this,
				"not included in this version",
				"info",
				JOptionPane.INFORMATION_MESSAGE);    
	}
	
	protected void lockedDialog() {
		JOptionPane.showMessageDialog(
				this,
				"LOCKED !!!\nPlease purchase the licence from Kestrel Labs.\nTo evaluate the program, use the data files with code number.",
				"SAED Info: LOCKED",
				JOptionPane.INFORMATION_MESSAGE);    	
	}
	
	protected void keyDialog() {
		JOptionPane.showMessageDialog(
				this,
				"Nice try ... Sorry, wrong key !\nPlease purchase the licence from Kestrel Labs.\nTo evaluate the program, use the data files with code number.",
				"SAED Info: KEY",
				JOptionPane.INFORMATION_MESSAGE);    	
	}
	
	/**
	 * Shows a modal box of HTML text, then repaints the frame.
	 */
	protected void historyDialog() {
		JOptionPane.showMessageDialog(
				this,
				"<html><Center><Font Size = 6>Version history</Font></Center><br><Font Size = 4><p><p>Software current available for simulation of electron diffraction is mostly<br>designed for a single phase only. For advanced simulation and analysis of<br>electron diffraction patterns, the functionalities in such a software is not enough,<br>for examples, in the analyses of twining, coexisted multiple phases with<br>fixed orientation. In addition, a practical task in electron diffraction<br>analysis is to find the zone axis of the diffraction pattern and indexing.<br>With the motivation to fulfill the need, we have developed SAED.<p><p>Version 1, JECP/ED: Journal of Applied Crystallography, 36 (2003) 956<p>Verison 2, SAED2s:  Proceedings of Microscopy & Microanalysis, 18 S2 (2012) 1262<p><p>The current version is SAED3e. The software is completely reshaped to improve <br>its user-friendliness. New functions, e.g. dynamical diffraction theory <br>in simulaiton and image processing (e.g., resizing/rotation and shift/center <br>are included.<Font></html>",
				"Instruction...",
				JOptionPane.INFORMATION_MESSAGE);  
		repaint();
	}
	
	/**
	 * Chooses the run mode from the licence check before anything is shown. A valid licence also
	 * swaps btn15's icon and tooltip. The two values passed to core.setMode tell the outcomes
	 * apart, and setVisible runs in both branches, so the frame appears either way.
	 */
	public void open_sesame(saed_user user) {
		if (user.IsValidLicense(getSerialVersionUID())) {
			btn15.setIcon(new ImageIcon(saed_gui.class.getResource	("mode_licensed.png")));
			btn15.setToolTipText("licensed");
			core.setMode(59418);
		}
		else {
			core.setMode(18598);
		}
		setVisible(true);
	}
	
	/**
	 * Builds the whole frame while it is still hidden, including all dialogs and the default
	 * phase, and then hands over to open_sesame to set the mode and show it.
	 */
	public static void main(String[] args) {
		new saed_gui().open_sesame(new saed_user("SAED6.license.key"));
	}
}
