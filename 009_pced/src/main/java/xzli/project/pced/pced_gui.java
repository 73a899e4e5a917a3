/*
 * Builds the main application window: a menu bar and a toolbar around a pced_pattern display, plus
 * a set of tool dialogs. The dialogs share that one pattern and a PCEDadvCore, which is built from
 * the parameter table, grain dialog, hkli dialog and pattern. Menu items and toolbar buttons
 * mostly show a dialog, flip a flag on the pattern, or call the shared load and save helpers.
 * Those helpers ask for a file with a JFileChooser and then do the file work on a new thread. main
 * builds the frame, and open_sesame then sets the core mode from a pced_user check and shows the
 * window.
 */
package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.Drive_sn;
import xzli.project.HexagonalSystemDialog;
import xzli.project.MyDragDropListener;
import xzli.project.spgrDialog;
import xzli.project.saed.saed_grayscale_dialog;
import xzli.project.saed.saed_size_dialog;
import xzli.project.saed.saki_image_dialog;

public class pced_gui extends JFrame {
	/**
	 * Also returned by getSerialVersionUID, which open_sesame hands to the licence check, so
	 * changing this value changes what IsValidLicense receives.
	 */
	private static final long serialVersionUID = 1215201621;
	/**
	 * Current frame size in pixels; the toolbar toggle in option_menu changes frame_h by 40 each
	 * time.
	 */
	int frame_w, frame_h;
	/**
	 * Screen size read once in the constructor; reposition and the window-size items use it to
	 * place dialogs.
	 */
	int screen_w, screen_h;

	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	JCheckBoxMenuItem jcb_center;
	pced_pattern pattern;
	Alignment_dialog alignment_dialog;
	saki_image_dialog image_dialog;
	ParamTabDialog param_table;
	/**
	 * Shared computation core; it is also handed to calc, texture and alignment_dialog, so all of
	 * them act on the same state.
	 */
	PCEDadvCore core;
	saed_grayscale_dialog grayscale_dialog;
	pcedFigureLabelDialog label_dialog;
	saed_size_dialog size_dialog;
	CalculateDialog calc;
	gmarker_dialog gmarker;
	GrainDialog grain;
	ProfileDialog profile;
	MarchTextureDialog texture;
	IndexDialog index;
	HexagonalSystemDialog millerbravais;
	hklintenListDialog hkli;
	spgrDialog spgrD;
	itaDialog itaD;
	/**
	 * Dialog opened from the drive/serial toolbar button and the Help menu.
	 */
	Drive_sn
	licence;

	JMenuItem itemPFN; // Pattern file name
	JMenuItem itemPFH; // Pattern File half
	JMenuItem itemTB; // show/hide toolbar
	JRadioButtonMenuItem jrb_kine; // kinematical diffraction theory
	JRadioButtonMenuItem jrb_dyna; // dynamical diffraction theory
	JButton btn2; // load edp on toolbar
	/**
	 * Has no listener; it only displays the licence state, and open_sesame switches its icon and
	 * tooltip.
	 */
	JButton btn20; // license mode on toolbar
	JPasswordField kfld;

	String key = "";
	ImageIcon theory_k, theory_d; // theory

	/**
	 * Pattern edge lengths in pixels for the two window-size choices; the frame adds 18 to the
	 * width and 104 to the height, so desktop gives 818 x 904 and laptop 618 x 704.
	 */
	int desktop = 800;
	int laptop = 600;

	/**
	 * Sets the i-th entry of UIManager.getInstalledLookAndFeels as the global look and feel, then
	 * refreshes the component tree of c. An exception from setting or refreshing is swallowed, so
	 * the caller goes on with the next component.
	 */
	private void
	look_and_feel(int i, Component c) {
		Object obj = null;
		String str = UIManager.getInstalledLookAndFeels()[i].getClassName();
		try {
			UIManager.setLookAndFeel(str);
			SwingUtilities.updateComponentTreeUI(c);
		} catch (Exception e) {}
	}

	/**
	 * The look and feel is global, so each call sets the same one again; what differs per call is
	 * which window's component tree is refreshed. A failure on one window does not stop the rest.
	 */
	private void
	set_look_feel(int i) {
		look_and_feel(i, this);
		look_and_feel(i, grayscale_dialog);
		look_and_feel(i, label_dialog);
		look_and_feel(i, size_dialog);
		look_and_feel(i, param_table);
		look_and_feel(i, alignment_dialog);
		look_and_feel(i, image_dialog);
		look_and_feel(i, calc);
		look_and_feel(i, gmarker);
		look_and_feel(i, grain);
		look_and_feel(i, texture);
		look_and_feel(i, profile);
		look_and_feel(i, millerbravais);
		look_and_feel(i, spgrD);
		look_and_feel(i, licence);
	}

	public pced_gui() {
		super("Simulation of PCED pattern & Phase Identification");

		// Runs before any component is added, so the frame starts with the first installed look
		// and feel; later changes come from the Look and feel menu.
		set_look_feel(0); // default

		// Two icon sizes are given so the platform can choose the one that suits each place the
		// icon appears.
		Image im1 = (new ImageIcon(getResource("pced.png"))).getImage();
		Image im2 = (new ImageIcon(getResource("pced40x40.png"))).getImage();
		ArrayList<Image> image = new ArrayList<Image>();
		image.add(im1);
		image.add(im2);
		setIconImages(image);

		// The menu bar is built before any dialog exists. This works only because its listeners
		// read the dialog fields when clicked, not when they are created.
		menuBar = createMenuBar();
		setJMenuBar(menuBar);

		// With desktop at 800 the frame is 818 x 904: the pattern area plus 18 in width and 104 in
		// height.
		frame_w = desktop + 18;
		frame_h = desktop + 104;

		setSize  (frame_w, frame_h);

		Dimension w = Toolkit.getDefaultToolkit().getScreenSize();
		screen_w = (int) w.getWidth();
		screen_h = (int) w.getHeight();
		int x = (int) (screen_w-frame_w)/2;
		int y = (int) (screen_h-frame_h)/2;

		// Centers the frame on the screen.
		setLocationRelativeTo(null);

		pattern = new pced_pattern();
		pattern.setSize(desktop);
		// When the mouse enters the pattern, the pattern takes keyboard focus and repaints.
		pattern.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e ) {
				pattern.isOptimizedDrawingEnabled();
				pattern.requestFocusInWindow();
				pattern.repaint();
			}
		});

		// Creation order follows the constructor arguments: param_table, grain and hkli must exist
		// before core, core before calc, texture and alignment_dialog, and calc before gmarker.
		param_table = new ParamTabDialog(this);
		grain = new GrainDialog(this, param_table, pattern);
		millerbravais = new HexagonalSystemDialog(this);

		hkli = new hklintenListDialog (this);
		core = new PCEDadvCore(this.hkli, this.grain, this.param_table, pattern);

		grayscale_dialog = new saed_grayscale_dialog(this, pattern.pced, pattern);
		label_dialog = new pcedFigureLabelDialog(this, pattern);
		size_dialog = new saed_size_dialog(this, pattern);

		calc    = new CalculateDialog(this, this.core);
		gmarker = new gmarker_dialog (this, this.calc);

		profile = new ProfileDialog (this, this.param_table, pattern);
		texture = new MarchTextureDialog (this, this.core);
		index = new IndexDialog (this, pattern);

		alignment_dialog = new Alignment_dialog(this, this.core);
		image_dialog = new saki_image_dialog(this, pattern.pced, pattern);

		spgrD = new spgrDialog (this);
		itaD = new itaDialog (this);
		licence = new Drive_sn (this);

		// Needs the sizes of the dialogs it places, so it runs only after all of them are
		// constructed.
		reposition(desktop);

		// The parameter table is the only dialog shown at start; the rest open from menus or
		// toolbar buttons.
		param_table.setVisible(true);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// Built after image_dialog and pattern exist, because the drop target on btn2 receives
		// them when the toolbar is created.
		toolbar = createToolBar();
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(pattern, BorderLayout.CENTER);

		this.getContentPane().add(panel);

		// Closing the window does nothing by itself; windowClosing calls exit(), which asks for
		// confirmation before anything shuts down.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit(); };});
	}

	/**
	 * Looks up filename relative to the pced_gui class's package on the classpath, so every icon
	 * name here must sit beside this class.
	 */
	private URL getResource(String filename) {
		return pced_gui.class.getResource(filename);
	}

	/**
	 * open_sesame passes this value to pced_user.IsValidLicense.
	 */
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Places six dialogs in a horizontal cascade left of a frame of width dt, each centered
	 * vertically by its own height. The base x is half of screen_w minus dt minus the table width,
	 * and the dialogs sit from 80 before it to 20 after it in steps of 20. E.g. with screen 1920,
	 * dt 800 and table width 300, the base is 410: profile at 330, texture 350, index 370, grain
	 * 390, table 410, millerbravais 430.
	 */
	private void reposition (int dt) {
		profile.setLocation     ((int) ( screen_w-dt-param_table.getWidth())/2 - 80, (int) (screen_h-profile.getHeight())/2);
		texture.setLocation     ((int) ( screen_w-dt-param_table.getWidth())/2 - 60, (int) (screen_h-texture.getHeight())/2);
		index.setLocation       ((int) ( screen_w-dt-param_table.getWidth())/2 - 40, (int) (screen_h-index.getHeight())/2);
		grain.setLocation       ((int) ( screen_w-dt-param_table.getWidth())/2 - 20, (int) (screen_h-grain.getHeight())/2);
		param_table.setLocation ((int) ( screen_w-dt-param_table.getWidth())/2, (int) (screen_h-param_table.getHeight())/2);
		millerbravais.setLocation ((int) ( screen_w-dt-param_table.getWidth())/2 +20, (int) (screen_h-millerbravais.getHeight())/2);
	}

	/**
	 * Buttons appear in the order added at the end, and most repeat a menu action. btn2 and btn20
	 * are fields so other methods can reach them, and btn10's listener changes btn10 itself.
	 */
	protected JToolBar createToolBar(){
		JToolBar bar = new JToolBar();
		bar.setAlignmentX(0);

		JButton btn = new JButton(new ImageIcon(getResource("new.gif")));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new_data_dialog dlg = new new_data_dialog (pced_gui.this); } });
		btn.setToolTipText("New data");

		btn2 = new JButton(new ImageIcon(getResource("drop_box.gif")));
		btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_edp(pced_gui.this); } });
		btn2.setToolTipText("Drag & Drop : load EDP in the format of jpg, png and tif ");

		// Files dropped onto btn2 go to MyDragDropListener, which is given the same image_dialog
		// and pattern that load_edp works with.
		MyDragDropListener listener = new MyDragDropListener(this.image_dialog, this.pattern);
		new DropTarget(btn2, listener);

		JButton btn3 = new JButton(new ImageIcon(getResource("grayscale.gif")));
		btn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grayscale_dialog.setVisible(true);
				repaint(); } });
		btn3.setToolTipText("Invert EDP contrast & grayscale");

		JButton btn4 = new JButton(new ImageIcon(getResource("alignment_red.gif")));
		btn4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// center_boo toggles the alignment mode. Turning it off hides alignment_dialog and
				// restores the default cursor (0); turning it on shows the dialog and sets the
				// crosshair cursor (1). The image dialog is shown in both cases.
				if(pattern.center_boo) {
					alignment_dialog.setVisible(false);
					pattern.setCursor(Cursor.getPredefinedCursor(0));
					pattern.center_boo = false;
				} else {
					alignment_dialog.setVisible(true);
					pattern.setCursor(Cursor.getPredefinedCursor(1));
					pattern.center_boo = true;
				}
				image_dialog.setVisible(true);
				pattern.repaint();
			} });
		btn4.setToolTipText("Shift & Center EDP");

		JButton btn5 = new JButton(new ImageIcon(getResource("resize.png")));
		btn5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				image_dialog.setVisible(true);
				pattern.repaint(); } });
		btn5.setToolTipText("Resize EDP");

		JButton btn6 = new JButton(new ImageIcon(getResource("rotate.png")));
		btn6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				image_dialog.setVisible(true);
				pattern.repaint(); } });
		btn6.setToolTipText("Rotate EDP");

		JButton btn7 = new JButton(new ImageIcon(getResource("g_marker.gif")));
		btn7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The checkbox and marker_boo are both set before the dialog appears, so the
				// marker opens in the shown state and matches its checkbox.
				gmarker.showJCB.setSelected(true);
				core.pattern.marker_boo=true;
				gmarker.setVisible(true);
				core.pattern.repaint(); } });
		btn7.setToolTipText("G-spacing marker");

		JButton btn8 = new JButton(new ImageIcon(getResource("load_phase1.gif")));
		btn8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_phase1(); } });
		btn8.setToolTipText("Load Phase1");

		JButton btn9 = new JButton(new ImageIcon(getResource("load_phase2.gif")));
		btn9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_phase2(); } });
		btn9.setToolTipText("Load Phase2");

		JButton btn10 = new JButton(new ImageIcon(getResource("theory_kine.gif")));
		btn10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Flips between the two theory radio items. Because they share a ButtonGroup,
				// selecting one deselects the other and fires its item listener from
				// simulation_menu, which sets calc_mode. Here only the button's icon, tooltip and
				// the calc label are updated.
				if(!jrb_kine.isSelected()) {
					jrb_kine.setSelected(true);
					jrb_dyna.setSelected(false);
					btn10.setIcon(new ImageIcon(getResource("theory_kine.gif")));
					btn10.setToolTipText("Kinematical diffraction theory");
					calc.theoryLabel.setText("Kinematical diffraction theory");
				} else {
					jrb_kine.setSelected(false);
					jrb_dyna.setSelected(true);
					btn10.setIcon(new ImageIcon(getResource("theory_dyna.gif")));
					btn10.setToolTipText("Dynamical diffraction theory");
					calc.theoryLabel.setText("Dynamatical diffraction theory");
				} } });
		btn10.setToolTipText("Kinematical diffraction theory");

		JButton btn11 = new JButton(new ImageIcon(getResource("grainsize_bw.png")));
		btn11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grain.setVisible(true); } });
		btn11.setToolTipText("Average crystal size");

		JButton btn12 = new JButton(new ImageIcon(getResource("profile_color.png")));
		btn12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				profile.setVisible(true); } });
		btn12.setToolTipText("Diffraction profile");

		JButton btn13 = new JButton(new ImageIcon(getResource("texture_color.png")));
		btn13.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				texture.setVisible(true); } });
		btn13.setToolTipText("Texture");

		JButton btn14= new JButton(new ImageIcon(getResource("index_intens.png")));
		btn14.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				index.setVisible(true);
				pattern.repaint(); } });
		btn14.setToolTipText("Index label");

		JButton btn15= new JButton(new ImageIcon(getResource("parameter.png")));
		btn15.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				param_table.setVisible(true); } });
		btn15.setToolTipText("Parameter table");

		JButton btn16= new JButton(new ImageIcon(getResource("label.png")));
		btn16.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label_dialog.setVisible(true); } });
		btn16.setToolTipText("Add figure label");

		JButton btn17= new JButton(new ImageIcon(getResource("roi.png")));
		btn17.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				size_dialog.setVisible(true); } });
		btn17.setToolTipText("ROI size and TIFF ppi");

		JButton btn18= new JButton(new ImageIcon(getResource("save_diff.png")));
		btn18.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save_diff(); } });
		btn18.setToolTipText("Save diffraction pattern");

		JButton btn19= new JButton(new ImageIcon(getResource("hdd.png")));
		btn19.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				licence.setVisible(true); } });
		btn19.setToolTipText("Current working drive, sn");

		btn20= new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
		// Starts in the unlicensed look; only open_sesame changes it.
		btn20.setToolTipText("unlicensed");

		JButton btn21= new JButton(new ImageIcon(getResource("exit.png")));
		btn21.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Goes through the same confirmation as closing the window.
				setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				exit(); } });

		bar.add(btn);
		bar.add(btn2);
		bar.add(btn3);
		bar.add(btn4);
		bar.add(btn5);
		bar.add(btn6);
		bar.add(btn7);
		bar.add(btn8);
		bar.add(btn9);
		bar.add(btn10);
		bar.add(btn11);
		bar.add(btn12);
		bar.add(btn13);
		bar.add(btn14);
		bar.add(btn15);
		bar.add(btn16);
		bar.add(btn17);
		bar.add(btn18);
		bar.add(btn19);
		bar.add(btn20);
		bar.add(btn21);

		return bar;
	}

	/**
	 * Proposes a file name built from the phase names in row 0, columns 1 and 2, of the parameter
	 * table, each cut at its first dot. Phase 2 overrides phase 1, and with both on the name is
	 * ph1_ph2. E.g. "Al.txt" and "Cu.txt" with both phases give "Al_Cu.hkl.txt"; with neither
	 * phase on, the suggestion is ".hkl.txt".
	 */
	private void save_data() {
		String fn;
		// The path is relative to the working directory, and makeDir creates only its last
		// element.
		makeDir("../results/pced/");
		JFileChooser fileChooser = new JFileChooser(new File("../results/pced/"));

		fn = "";
		String ph1 = (String) param_table.jt.getValueAt(0, 1);
		if (ph1.indexOf(".") != -1) ph1 = ph1.substring( 0, ph1.indexOf("."));
		String ph2 = (String) param_table.jt.getValueAt(0, 2);
		if (ph2.indexOf(".") != -1) ph2 = ph2.substring( 0, ph2.indexOf("."));

		if (pattern.phase1_boo==true) fn = ph1;
		if (pattern.phase2_boo==true) fn = ph2;
		if (pattern.phase1_boo==true && pattern.phase2_boo==true) fn = ph1+"_"+ph2;

		fileChooser.setSelectedFile(new File (fn+".hkl.txt"));

		// A separate frame that only gives the save dialog an icon.
		JFrame frame = new JFrame();
		frame.setIconImage((new ImageIcon(getResource("pced.gif"))).getImage());

		// Cancelling or closing the chooser returns without writing anything.
		if (fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return;

		// The write runs on HklSaveThread, which reads the chooser's selected file when it starts.
		Thread th = new HklSaveThread (this, fileChooser);
		th.start();
	}

	/**
	 * File.mkdir makes only the last path element and reports failure by returning false. The
	 * catch sees only thrown exceptions, such as a SecurityException, and prints the path.
	 */
	public static void makeDir (String indir) {
		File f = new File (indir);
		try {
		    if (!f.exists()) f.mkdir(); 
			} catch (Exception e) { System.out.println ("cannot create directory: "+indir);}
		}

	/**
	 * Uses the same name rule as save_data, but only when pattern is not null. The chooser offers
	 * only tif, jpg, png and gif, and the chosen filter's description picks the writer.
	 */
	private void save_diff() {
		String fn = "";
		if (pattern != null) {
			String ph1 = (String) param_table.jt.getValueAt(0, 1);
			if (ph1.indexOf(".") != -1) ph1 = ph1.substring( 0, ph1.indexOf("."));
			String ph2 = (String) param_table.jt.getValueAt(0, 2);
			if (ph2.indexOf(".") != -1) ph2 = ph2.substring( 0, ph2.indexOf("."));

			if (pattern.phase1_boo==true) fn = ph1;
			if (pattern.phase2_boo==true) fn = ph2;
			if (pattern.phase1_boo==true && pattern.phase2_boo==true) fn = ph1+"_"+ph2;
		}

		makeDir("../results/pced/");
		JFileChooser fileChooser = new JFileChooser(new File("../results/pced/"));
		fileChooser.setAcceptAllFileFilterUsed(false);

		fileChooser.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));

		fileChooser.setSelectedFile(new File (fn));

		JFrame frame = new JFrame();
		frame.setIconImage((new ImageIcon(getResource("pced.png"))).getImage());

		if (fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return;

		// The extension is always appended to what the user typed: "Al" with the png filter saves
		// "Al.pced.png", and "Al.png" becomes "Al.png.pced.png".
		fn   = fileChooser.getSelectedFile().getAbsolutePath();
		// These descriptions must match the strings passed to the filters above character for
		// character; changing one without the other means no branch matches and nothing is saved.
		if (fileChooser.getFileFilter().getDescription().equals("Tag Image File Format (tif)"))
			core.pattern.saveAsTIFF(fn + ".pced.tif");
		else if ( fileChooser.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)"))
			core.pattern.saveAsJPG(fn + ".pced.jpg");
		else if ( fileChooser.getFileFilter().getDescription().equals("Portable Network Graphics (png)"))
			core.pattern.saveAsPNG(fn + ".pced.png");
		else if ( fileChooser.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)"))
			core.pattern.saveAsGIF(fn + ".pced.gif");
	}

	/**
	 * Same name rule as save_data; it passes printPattern a bare relative name ending in
	 * ".ptn.pdf", with no results directory in front.
	 */
	private void print_pattern() {
		String fn = "";
		String ph1 = (String) param_table.jt.getValueAt(0, 1);
		if (ph1.indexOf(".") != -1) ph1 = ph1.substring( 0, ph1.indexOf("."));
		String ph2 = (String) param_table.jt.getValueAt(0, 2);
		if (ph2.indexOf(".") != -1) ph2 = ph2.substring( 0, ph2.indexOf("."));

		if (pattern.phase1_boo==true) fn = ph1;
		if (pattern.phase2_boo==true) fn = ph2;
		if (pattern.phase1_boo==true && pattern.phase2_boo==true) fn = ph1+"_"+ph2;

		core.pattern.printPattern(fn+".ptn.pdf");
	}

	/**
	 * Loads a text diagram from the experiments folder. position is set to 0 here, whereas
	 * load_edp sets 1 for an image, and the guide point is reset after position changes.
	 */
	private void load_edp_1d() {
		JFrame frame = new JFrame();
		frame.setIconImage((new ImageIcon(getResource("pced.gif"))).getImage());

		final JFileChooser fileChooser = new JFileChooser (new File("../experiments"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("TXT/txt ASCII", "txt"));

		if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;

		// The load and repaint run on a new thread, so the menu action returns as soon as a file
		// is chosen.
		Thread th = new Thread() {
			public void run() {
				File file = fileChooser.getSelectedFile();
				pattern.load_diagram (file.getAbsolutePath());
				pattern.position = 0;
				pattern.resetGuidePoint();
				repaint();
			} };
		th.start();
	}

	/**
	 * frame is the parent of the chooser. After loading into pattern.pced, the image dialog's
	 * sliders are set to resize 8 and rotate 0, so each new image starts from the same settings.
	 */
	private void load_edp(final JFrame frame) {
		final JFileChooser fileChooser = new JFileChooser (new File("../experiments"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("jpg, png and tif", "jpg", "png", "tif"));

		if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;

		Thread th = new Thread() {
			public void run() {
				File file = fileChooser.getSelectedFile();
				pattern.pced.load(file);
				image_dialog.resizeSlider.setValue(8);
				image_dialog.rotateSlider.setValue(0);
				image_dialog.repaint();
				pattern.position = 1;
				pattern.resetGuidePoint();
				pattern.repaint();
			} };
		th.start();
	}

	/**
	 * Loads a structure from the structures folder as phase slot 1 of the core, on a new thread.
	 */
	private void load_phase1() {
		JFrame frame = new JFrame();
		frame.setIconImage((new ImageIcon(getResource("pced.gif"))).getImage());

		final JFileChooser fileChooser = new JFileChooser (new File("../structures"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("TXT/txt ASCII", "txt"));

		if (fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;

		Thread th = new Thread() {
			public void run() {
				File file = fileChooser.getSelectedFile();
				calc.core.load_cs(1, file);
			} };
		th.start();
	}

	/**
	 * Same as load_phase1, but fills phase slot 2.
	 */
	private void load_phase2() {
		JFrame frame = new JFrame();
		frame.setIconImage((new ImageIcon(getResource("pced.gif"))).getImage());

		final JFileChooser fileChooser = new JFileChooser (new File("../structures"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("TXT/txt ASCII", "txt"));

		if (fileChooser.showOpenDialog(new JFrame()) != JFileChooser.APPROVE_OPTION) return;

		Thread th = new Thread() {
			public void run() {
				File file = fileChooser.getSelectedFile();
				calc.core.load_cs(2, file);
			} };
		th.start();
	}

	/**
	 * The menu is titled "Crystal" and holds new data, the two phase loads and exit.
	 */
	protected JMenu file_menu() {
		JMenu xtm = new JMenu("Crystal");
		JMenuItem n_dat = new JMenuItem("New");
		n_dat.setMnemonic('n');
		n_dat.setIcon(new ImageIcon(getResource("new.gif")));
		n_dat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new_data_dialog dlg = new new_data_dialog (pced_gui.this);		} });
		xtm.add(n_dat);
		xtm.addSeparator();

		JMenuItem l1 = new JMenuItem("Load phase 1");
		l1.setIcon(new ImageIcon(getResource("load_phase1.gif")));
		l1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_phase1(); } });
		xtm.add(l1);
		JMenuItem l2 = new JMenuItem("Load phase 2");
		l2.setIcon(new ImageIcon(getResource("load_phase2.gif")));
		l2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_phase2(); } });
		xtm.add(l2);

		xtm.addSeparator();
		JMenuItem exit = new JMenuItem("Exit");
		exit.setIcon(new ImageIcon(getResource("exit.png")));
		exit.setMnemonic('x');
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exit(); } });
		xtm.add(exit);

		return xtm; }

	/**
	 * With YES_NO_OPTION, showOptionDialog returns 0 for Yes; No, or closing the dialog (-1),
	 * keeps the program running. On Yes the frame is disposed, a banner is printed and the JVM
	 * exits with status 0, which also ends any running load or save thread.
	 */
	private void exit () {
		int x=JOptionPane.showOptionDialog(pced_gui.this, "Really Exit ?", "Exit Confirmation", 
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null ,null);
		if(x==0) {
			dispose();
			System.out.println("===========PCED===========");
			System.out.println("Simulation of PCED & Phase Identification");
			System.out.println("By Dr. J. Doe");
			System.out.println("EXAMPLE computer software");
			System.out.println("=========Have a nice day !=========");
			System.out.println("");
			System.exit(0);
		} }

	/**
	 * The three diagram items are created first but added last, after a separator, so they sit at
	 * the bottom of the menu.
	 */
	protected JMenu edp_menu() {
		JMenu xtm = new JMenu("Experiment");

		JMenuItem items7 = new JMenuItem("Load (diagram)");
		items7.setMnemonic('l');
		items7.setIcon(new ImageIcon(getResource("load_edp_1d.gif")));
		items7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_edp_1d(); } });
		JMenuItem items7b = new JMenuItem("Move (diagram) up");
		items7b.setMnemonic('m');
		items7b.setIcon(new ImageIcon(getResource("moveup.gif")));
		items7b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click flips liftup_boo, so the same item both lifts and lowers the diagram.
				if(calc.core.pattern.liftup_boo) calc.core.pattern.liftup_boo=false;
				else calc.core.pattern.liftup_boo=true;
				repaint(); } });
		JMenuItem items7a = new JMenuItem("Clear (diagram)");
		items7a.setMnemonic('d');
		items7a.setIcon(new ImageIcon(getResource("clean_edp_1d.gif")));
		items7a.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing also resets the pattern the way Erase EDP does: position 0, center mode
				// off and the guide point reset.
				pattern.clear_diagram();
				pattern.position = 0;
				pattern.center_boo = false;
				pattern.resetGuidePoint();
				repaint(); } });

		JMenuItem items = new JMenuItem ("Load EDP");
		items.setMnemonic('o');
		items.setIcon(new ImageIcon(getResource("load_edp.png")));
		items.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_edp(pced_gui.this); } });
		xtm.add (items);

		itemPFN = new JMenuItem ("Show EDP filename");
		itemPFN.setMnemonic('f');
		itemPFN.setIcon(new ImageIcon(getResource("pced_fname.gif")));
		itemPFN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The item's text always names the next action, so it must be flipped together
				// with pced_fname_bool.
				if(!pattern.pced_fname_bool) {
					pattern.pced_fname_bool = true;
					itemPFN.setText("Hide EDP filename");
				} else {
					pattern.pced_fname_bool = false;
					itemPFN.setText("Show EDP filename");
				}
				pattern.repaint(); } });
		xtm.add (itemPFN);

		JMenuItem itemE = new JMenuItem("Erase EDP");
		itemE.setMnemonic('c');
		itemE.setIcon(new ImageIcon(getResource("clean.gif")));
		itemE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pattern.pced.erase();
				pattern.position = 0;
				pattern.center_boo = false;
				pattern.resetGuidePoint();
				repaint(); } });
		xtm.add (itemE);

		xtm.addSeparator();

		JMenuItem image_gray = new JMenuItem("Invert contrast & grayscale");
		image_gray.setMnemonic('i');
		image_gray.setIcon(new ImageIcon(getResource("grayscale.gif")));
		image_gray.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grayscale_dialog.setVisible(true);
				repaint(); } });
		xtm.add (image_gray);

		JMenuItem image_center = new JMenuItem("Shift & Center EDP");
		image_center.setMnemonic('s');
		image_center.setIcon(new ImageIcon(getResource("alignment_red.gif")));
		image_center.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(pattern.center_boo) {
					alignment_dialog.setVisible(false);
					pattern.setCursor(Cursor.getPredefinedCursor(0));
					pattern.center_boo = false;
				} else {
					alignment_dialog.setVisible(true);
					pattern.setCursor(Cursor.getPredefinedCursor(1));
					pattern.center_boo = true;
				}
				image_dialog.setVisible(true);
				pattern.repaint(); } });
		xtm.add (image_center);

		JMenuItem image_im = new JMenuItem("Resize & Rotate EDP");
		image_im.setMnemonic('r');
		image_im.setIcon(new ImageIcon(getResource("im_op.png")));
		image_im.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				image_dialog.setVisible(true);
				pattern.repaint(); } });
		xtm.add (image_im);

		JMenuItem image_rotate = new JMenuItem("Rotate EDP");
		image_rotate.setMnemonic('t');
		image_rotate.setIcon(new ImageIcon(getResource("rotate.png")));
		image_rotate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				image_dialog.setVisible(true);
				pattern.repaint(); } });
		xtm.add (image_rotate);

		xtm.addSeparator();
		JMenuItem line_g = new JMenuItem("Adjust G-spacing marker ");
		line_g.setMnemonic('g');
		line_g.setIcon(new ImageIcon(getResource("g_marker.gif")));
		line_g.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gmarker.showJCB.setSelected(true);
				core.pattern.marker_boo=true;
				gmarker.setVisible(true);
				pattern.repaint(); } });
		xtm.add (line_g);

		xtm.addSeparator();
		itemPFH = new JMenuItem ("Show Half EDP image");
		itemPFH.setMnemonic('w');
		itemPFH.setIcon(new ImageIcon(getResource("half_edp.gif")));
		itemPFH.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Half view also sets position 1, and full view sets it back to 0; the text again
				// names the next action.
				if(!pattern.pced_half_bool) {
					pattern.pced_half_bool = true;
					pattern.position = 1;
					itemPFH.setText("Show full EDP image");
				} else {
					pattern.pced_half_bool = false;
					pattern.position = 0;
					itemPFH.setText("Show half EDP image");
				}
				pattern.repaint(); } });
		xtm.add (itemPFH);

		xtm.addSeparator();
		xtm.add (items7);
		xtm.add (items7b);
		xtm.add (items7a);

		return xtm; }

	protected JMenu pattern_menu() {
		JMenu xtm = new JMenu("Pattern");

		JMenuItem setting_item = new JMenuItem("ROI and TIFF");
		setting_item.setToolTipText("Define region of interest and TIFF ppi");
		setting_item.setMnemonic('r');
		setting_item.setIcon(new ImageIcon(getResource("roi.png")));
		setting_item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				size_dialog.setVisible(true); } });
		xtm.add (setting_item);

		xtm.addSeparator();
		JMenuItem label_item = new JMenuItem("Add figure label");
		label_item.setMnemonic('s');
		label_item.setIcon(new ImageIcon(getResource("label.png")));
		label_item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label_dialog.setVisible(true); } });
		xtm.add (label_item);

		JMenuItem save_item = new JMenuItem("Save display in ROI");
		save_item.setMnemonic('s');
		save_item.setIcon(new ImageIcon(getResource("save_diff.png")));
		save_item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save_diff(); } });
		xtm.add (save_item);

		xtm.addSeparator();
		JMenuItem save_hkl = new JMenuItem("Save diffraction data");
		save_hkl.setMnemonic('l');
		save_hkl.setIcon(new ImageIcon(getResource("save.gif")));
		save_hkl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save_data(); } });
		xtm.add (save_hkl);

		// hkli is the same dialog the core was built with.
		JMenuItem preference = new JMenuItem("List preference");
		preference.setMnemonic(KeyEvent.VK_S);
		preference.setIcon(new ImageIcon(pced_gui.class.getResource("preference.gif")));
		preference.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hkli.setVisible(true); } });
		xtm.add (preference);

		return xtm; }

	protected JMenu simulation_menu () {
		JMenu xtm = new JMenu("Simulation");

		JMenu jm_theory = new JMenu("Theory");
		jm_theory.setIcon(new ImageIcon(getResource("theory.gif")));
		jrb_kine = new JRadioButtonMenuItem("Kinematical diffraction theory");
		jrb_kine.setSelected(true);
		// Both theory listeners act only on SELECTED, because a group switch also fires DESELECTED
		// on the other item. calc_mode becomes 0 for kinematical and 1 for dynamical, and both
		// calc flags are raised on each switch.
		jrb_kine.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					calc.theoryLabel.setText("Kinematical diffraction theory");
					calc.core.calc1_boo = true;
					calc.core.calc2_boo = true;
					calc.core.calc_mode = 0;
				} } });
		jm_theory.add(jrb_kine);

		jrb_dyna = new JRadioButtonMenuItem("Dynamical diffraction theory");
		jrb_dyna.setToolTipText("Integral (two-beam) dynamical diffraction theory");
		jrb_dyna.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					calc.theoryLabel.setText("Dynamatical diffraction theory");
					calc.core.calc1_boo = true;
					calc.core.calc2_boo = true;
					calc.core.calc_mode = 1;
				} } });
		jm_theory.add(jrb_dyna);

		ButtonGroup group = new ButtonGroup();
		group.add(jrb_kine);
		group.add(jrb_dyna);

		xtm.add(jm_theory);
		xtm.addSeparator();

		JMenuItem xtm6 = new JMenuItem("Average grain size");
		xtm6.setMnemonic(KeyEvent.VK_P);
		xtm6.setIcon(new ImageIcon(getResource("grainsize_bw.png")));
		xtm6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grain.setVisible(true); } });
		xtm.add (xtm6);

		JMenuItem xtm4 = new JMenuItem("Peak profile");
		xtm4.setMnemonic(KeyEvent.VK_P);
		xtm4.setIcon(new ImageIcon(getResource("profile_color.png")));
		xtm4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				profile.setVisible(true); } });
		xtm.add (xtm4);

		JMenuItem xtm3 = new JMenuItem("Texture model");
		xtm3.setMnemonic(KeyEvent.VK_T);
		xtm3.setIcon(new ImageIcon(getResource("texture_color.png")));
		xtm3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				texture.setVisible(true);
				} });
		xtm.add (xtm3);

		xtm.addSeparator();
		JMenuItem xtm5 = new JMenuItem("Index label");
		xtm5.setMnemonic(KeyEvent.VK_I);
		xtm5.setIcon(new ImageIcon(getResource("index_intens.png")));
		xtm5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				index.setVisible(true);
				pattern.repaint(); } });
		xtm.add (xtm5);

		JMenuItem xtm7 = new JMenuItem("Miller-Bravais convertor");
		xtm7.setMnemonic('m');
		xtm7.setIcon(new ImageIcon(getResource("miller_bravais.gif")));
		xtm7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				millerbravais.setVisible(true);} });
		xtm.add (xtm7);

		xtm.addSeparator();
		JMenuItem xtm2 = new JMenuItem("Parameter table");
		xtm2.setMnemonic(KeyEvent.VK_T);
		xtm2.setIcon(new ImageIcon(getResource("parameter.png")));
		xtm2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				param_table.setVisible(true);} });
		xtm.add (xtm2);

		// Show and Hide act on the six dialogs that reposition places.
		JMenu all_show = new JMenu ("All above");
		all_show.setIcon(new ImageIcon(getResource("all.png")));
		JMenuItem show = new JMenuItem ("Show");
		show.setMnemonic(KeyEvent.VK_S);
		show.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				profile.setVisible(true);
				texture.setVisible(true);
				index.setVisible(true);
				grain.setVisible(true);
				param_table.setVisible(true);
				millerbravais.setVisible(true);} });
		all_show.add (show);

		JMenuItem hide = new JMenuItem ("Hide");
		hide.setMnemonic(KeyEvent.VK_H);
		hide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				profile.setVisible(false);
				texture.setVisible(false);
				index.setVisible(false);
				grain.setVisible(false);
				param_table.setVisible(false);
				millerbravais.setVisible(false);} });
		all_show.add (hide);

		xtm.addSeparator();
		xtm.add (all_show);

		return xtm; }

	/**
	 * The periodic table is built anew on each click, while spgrD and itaD are single dialogs that
	 * are shown again.
	 */
	protected JMenu table_menu () {
		JMenu xtm = new JMenu("Table");

		JMenuItem xt1 = new JMenuItem ("Priodic table of elements");
		xt1.setIcon(new ImageIcon(getResource("ptable.gif")));
		xt1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new jecp_ptable (pced_gui.this); } });
		xtm.add (xt1);

		JMenuItem xt3 = new JMenuItem ("List of space groups");
		xt3.setIcon(new ImageIcon(getResource("spgr.gif")));
		xt3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				spgrD.setVisible(true); } });
		xtm.add (xt3);

		JMenuItem xt4 = new JMenuItem ("Non-conventional setting");
		xt4.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
		xt4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itaD.setVisible(true); } });
		xtm.add (xt4);

		return xtm; }

	protected JMenu option_menu() {
		JMenu xtm = new JMenu("Option");

		JMenu look_feel = new JMenu("Look and feel");
		look_feel.setMnemonic('l');
		look_feel.setIcon(new ImageIcon(getResource("look_feel.gif")));
		// Metal uses installed index 0, Nimbus 1 and Native 3. The look actually applied is
		// whichever entry getInstalledLookAndFeels lists at that index.
		JRadioButtonMenuItem jrb1 = new JRadioButtonMenuItem("Metal", true );
		jrb1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(0); } } });
		look_feel.add(jrb1);
		JRadioButtonMenuItem jrb2 = new JRadioButtonMenuItem("Nimbus");
		jrb2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(1); } } });
		look_feel.add(jrb2);
		JRadioButtonMenuItem jrb3 = new JRadioButtonMenuItem("Navtive");
		jrb3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(3); } } });
		look_feel.add(jrb3);

		ButtonGroup group = new ButtonGroup();
		group.add(jrb1);
		group.add(jrb2);
		group.add(jrb3);
		xtm.add(look_feel);

		itemTB = new JMenuItem ("Hide the toolbar");
		itemTB.setMnemonic('h');
		itemTB.setIcon(new ImageIcon(getResource("toolbar.gif")));
		itemTB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding or showing the toolbar changes the frame height by 40 so the pattern area
				// keeps its size, e.g. 904 becomes 864 on hide.
				if(toolbar.isVisible()) {
					toolbar.setVisible(false);
					frame_h = frame_h - 40;
					setSize  (frame_w, frame_h);
					itemTB.setText("Show the toolbar");
				} else {
					toolbar.setVisible(true);
					frame_h = frame_h + 40;
					setSize  (frame_w, frame_h);
					itemTB.setText("Hide the toolbar");
				} } });
		xtm.add (itemTB);

		JMenu axis_color = new JMenu("Reset color");
		axis_color.setIcon(new ImageIcon(getResource("color_picker.gif")));
		JMenuItem color1 = new JMenuItem("phase 1");
		color1.setMnemonic('c');
		color1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancelling the chooser returns null, which resets phase 1 to red rather than
				// keeping the earlier color; the other two color items do the same with blue and
				// black.
				try {
					Color p1 = JColorChooser.showDialog(pced_gui.this,"Choose phase 1 color", Color.RED);
					if(p1 == null) p1 = Color.RED;
					pattern.phase1_color = p1;
					pattern.repaint();
				} catch(Exception e2) {
					System.out.println("In PCEDadvGUI:" + e2); } } });
		axis_color.add(color1);

		JMenuItem color2 = new JMenuItem("phase 2");
		color2.setMnemonic('2');
		color2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Color p2 = JColorChooser.showDialog(pced_gui.this,"Choose phase 2 color", Color.BLUE);
					if(p2 == null) p2 = Color.BLUE;
					pattern.phase2_color = p2;
					pattern.repaint();
				} catch(Exception e2) {
					System.out.println("In PCEDadvGUI:" + e2); } } });
		axis_color.add(color2);

		JMenuItem color3 = new JMenuItem("ring");
		color3.setMnemonic('r');
		color3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Color r = JColorChooser.showDialog(pced_gui.this,"Choose ring color", Color.BLACK);
					if(r == null) r = Color.BLACK;
					pattern.ring_color = r;
					pattern.repaint();
				} catch(Exception e2) {
					System.out.println("In PCEDadvGUI:" + e2); } } });
		axis_color.add(color3);

		xtm.add (axis_color);

		JMenu size = new JMenu("Window size");
		size.setMnemonic('w');
		size.setIcon(new ImageIcon(getResource("size.gif")));
		// Resizes the frame to 818 x 904 and recenters it, resizes the pattern, and puts calc
		// right of the screen center by half the pattern width at its centered y. On a 1920-wide
		// screen that is x = 960 + 400 = 1360. The side dialogs are then placed again.
		JRadioButtonMenuItem width1 = new JRadioButtonMenuItem("desktop", true);
		width1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setSize(desktop+18, desktop+104);
					setLocationRelativeTo(null);
					pattern.setSize(desktop);
					pattern.reposition();
					calc.setLocationRelativeTo(null);
					calc.setLocation ((int) screen_w/2+desktop/2, (int) calc.getLocation().getY());
					param_table.setLocationRelativeTo(null);
					reposition(desktop);
					repaint();  } } });
		size.add(width1);

		// Same steps with the 600-pixel size: the frame is 618 x 704, and calc is at x = 960 + 300
		// = 1260 on a 1920-wide screen.
		JRadioButtonMenuItem width2 = new JRadioButtonMenuItem("laptop");
		width2.setEnabled(true);
		width2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setSize(laptop+18, laptop+104);
					setLocationRelativeTo(null);
					pattern.setSize(laptop);
					pattern.reposition();
					calc.setLocationRelativeTo(null);
					calc.setLocation ((int) screen_w/2+laptop/2, (int) calc.getLocation().getY() );
					param_table.setLocationRelativeTo(null);
					reposition(laptop);
					repaint();  } } });
		size.add(width2);

		ButtonGroup group2 = new ButtonGroup();
		group2.add(width1);
		group2.add(width2);
		xtm.add (size);
		
		return xtm; }

	protected JMenu help_menu () {
		JMenu xtm = new JMenu("Help");
		JMenuItem xtm10 = new JMenuItem("Current drive & Serial number");
		xtm10.setIcon(new ImageIcon(getResource("hdd.png")));
		xtm10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				licence.setVisible(true); } });
		xtm.add (xtm10);

		xtm.addSeparator();

		JMenuItem xtm11 = new JMenuItem("Version");
		xtm11.setIcon(new ImageIcon(getResource("version.gif")));
		xtm11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VersionDialog dlg=new VersionDialog(pced_gui.this); } });
		xtm.add (xtm11);

		JMenuItem xtm12 = new JMenuItem("Check for update");
		xtm12.setToolTipText("using Google Chrome or Microsoft Edge");
		xtm12.setIcon(new ImageIcon(getResource("update.png")));
		xtm12.setMnemonic('c');
		xtm12.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the update page in the default browser through Desktop.browse; an I/O or
				// URI error is only printed.
				Desktop desktop = Desktop.getDesktop();
				URI uri;
				try {
					uri = new URI("https://updates.example");
					desktop.browse(uri);
				} catch (IOException e2) {
					e2.printStackTrace();
				} catch (URISyntaxException e2) {
					e2.printStackTrace();
				} } });
		xtm.add (xtm12);

		return xtm;
	}

	/**
	 * Menus appear left to right in this order.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar xtm = new JMenuBar();
		xtm.add(file_menu());
		xtm.add(edp_menu());
		xtm.add(simulation_menu());
		xtm.add(pattern_menu());
		xtm.add(table_menu());
		xtm.add(option_menu());
		xtm.add(help_menu());

		return xtm;
	}

	protected void unavailableDialog() {
		JOptionPane.showMessageDialog(pced_gui.this, "not included in this version", "info", JOptionPane.INFORMATION_MESSAGE); }

	/**
	 * Returns the showConfirmDialog choice: 0 yes, 1 no, 2 cancel, -1 closed.
	 */
	protected int saveDialog () {
		int n;
		StringBuffer fruits = new StringBuffer();
		n = JOptionPane.showConfirmDialog (null, "PCED3_table.dat");
		return n; }

	protected void landyneDialog () {
		JOptionPane.showMessageDialog(this,"EXAMPLE computer software was founded by J. Doe and R. Roe in Nebraska (2010) \n\nOther electron diffraction/crysatallography analysis tools\ncan be found the webpage of Example Software", "Example Software", JOptionPane.INFORMATION_MESSAGE); }

	/**
	 * Static so main can show it when no frame could be built.
	 */
	private static void jaiDialog () {
		JOptionPane.showMessageDialog (null, "<html><Font Size = 4> PCED needs Java Advanced Imaging (JAI) from Java.com.<br>" +
			"Installation of JAI is described in the PCED manual.</Font></html>","ERROR", JOptionPane.ERROR_MESSAGE); }

	/**
	 * Checks tmp_user against getSerialVersionUID. A valid result switches btn20 to the licensed
	 * icon and tooltip and sets one core mode; otherwise the other mode is set and the unlicensed
	 * look stays. The main frame is made visible only here, after the mode is set.
	 */
	public void open_sesame (pced_user tmp_user) {
		if (tmp_user.IsValidLicense(getSerialVersionUID())) {
			btn20.setIcon(new ImageIcon(getResource("mode_licensed.png")));
			btn20.setToolTipText("licensed");
			core.setMode(0xE81A);
		} else {
			core.setMode (0x48A6);
		}
		setVisible(true);
	}

	/**
	 * A NoClassDefFoundError while building the frame is treated as the imaging library being
	 * absent: the message is shown and the JVM exits before pcmii is used.
	 */
	public static void main(String args[]) {
		pced_gui pcmii = null;
		try {
			pcmii = new pced_gui();
		} catch (NoClassDefFoundError e) {
			jaiDialog();
			// no frame exists here, so terminate directly
			System.exit(0);
		}
		// The key file name is relative to the working directory.
		pcmii.open_sesame(new pced_user("PCED5.license.key"));
	} }
