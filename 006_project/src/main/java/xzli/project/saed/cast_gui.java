/*
 * Builds the application's main window: a frame whose menu bar and toolbar open dialogs that all
 * share one pattern panel and one core object built around that panel. The constructor creates the
 * panel, then the core, then the dialogs in dependency order, because several dialogs take an
 * earlier one as an argument. Loading an image or crystal data runs on a new thread that fills the
 * panel, the core and the dialog labels, then repaints. Many toolbar buttons repeat a menu item's
 * action, so a change to one should be mirrored in the other. Closing the window or choosing Exit
 * both pass through one confirmation that ends the JVM on Yes.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Component;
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
import xzli.project.MyDragDropListener;
import xzli.project.spgrDialog;

public class cast_gui extends JFrame{
	private static final long serialVersionUID = 2021100918L;
	
	/**
	 * Current frame size in pixels. The Option menu's toolbar item rewrites frame_h, and its
	 * default-size item reapplies both values.
	 */
	int frame_w;
	int frame_h;
	/**
	 * Screen size is read once in the constructor. Later centring uses these values even if the
	 * display changes afterwards.
	 */
	int screen_w;
	int screen_h;
	/**
	 * Name printed in the banner on exit.
	 */
	String smart = new String("SMART");
	
	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	JMenuItem itemSCC;
	JMenuItem itemPFN;
	JMenuItem itemTB;
	
    /**
     * Each dialog is created once and reused. The menu and toolbar only change its visibility, so
     * whatever a dialog holds persists between openings.
     */
    ht_wavelength_dialog wavelength_dialog;
	extinction_distance_dialog ksi_dialog;	
	absorption_dialog coefficient_dialog;
	cast_pattern_panel pattern_panel;
	cast_core core;	
	cast_roi_dialog roi_dialog;
	cast_label_letter_dialog letter_dialog;
	cast_calculate_dialog calculate_dialog;
	cast_analysis_dialog analysis_dialog;
	cast_scalebar_dialog scalebar_dialog;
	cast_image_dialog image_dialog;
	cast_drawing_dialog drawing_dialog;
	
	saed_licence licence;
	JButton btn3;
	JButton btn8;
	JButton btn13;
	JButton btn14;
	boolean unlock;
	

	/**
	 * Base drawing size. The frame is this plus 18 wide and plus 110 tall, which gives 818 by 910
	 * pixels.
	 */
	int desktop = 800;
	int laptop = 600;
	
	/**
	 * Takes the i-th entry of the installed look-and-feel list, makes it the UIManager default,
	 * and restyles the component tree of cnt. Any exception from setting or restyling is caught
	 * and the previous look stays. Only index 1 prints a hint.
	 */
	private void look_and_feel(int i, Component cnt){
		String class_name = null;
		class_name = UIManager.getInstalledLookAndFeels()[i].getClassName();
				
		try{
			UIManager.setLookAndFeel(class_name);
			SwingUtilities.updateComponentTreeUI(cnt);
		}catch(Exception e){
			if(i == 1)
				System.out.println("Hint: Nimbus needs Java SE 8 Update 10 (6u10) or after.");
		}
	}
	
	/**
	 * Each dialog is its own window outside this frame's component tree, so each one needs its own
	 * restyle. A dialog added to the class must be listed here, or it will not follow the Option
	 * menu.
	 */
	private void set_look_feel(int i){
		look_and_feel(i, this);
		look_and_feel(i, roi_dialog);
		look_and_feel(i, letter_dialog);
		look_and_feel(i, calculate_dialog);
		look_and_feel(i, analysis_dialog);
		look_and_feel(i, wavelength_dialog);
		look_and_feel(i, ksi_dialog);
		look_and_feel(i, coefficient_dialog);
		look_and_feel(i, scalebar_dialog);
		look_and_feel(i, drawing_dialog);
		look_and_feel(i, image_dialog);
		look_and_feel(i, licence);
	}
	
	public cast_gui() {
		super("Simulation and Measurement on a Rocking curve for crystal Thickness");
		
		// This runs before the dialogs below exist, so those fields are still null here. The
		// UIManager default it sets is still what the dialogs created afterwards start with.
		set_look_feel(0);
		
		// Two icon sizes let the platform pick whichever one fits the title bar or task switcher.
		Image img = new ImageIcon(getResource("cast.png")).getImage();
		Image img_40 = new ImageIcon(getResource("cast40x40.png")).getImage();
		ArrayList<Image> list = new ArrayList<Image>();
		list.add(img);
		list.add(img_40);
		setIconImages(list);		
		
		// The menu bar is built before any dialog exists. Its listeners read the dialog fields
		// only when an item is clicked, and by then the constructor has set them.
		menuBar = createMenuBar();
		setJMenuBar(menuBar);
		
		frame_w = desktop + 18;
		frame_h = desktop + 110;
		setSize(frame_w,frame_h);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screen_w = (int)screenSize.getWidth();
		screen_h = (int)screenSize.getHeight();		
		int display_x = (screen_w - frame_w)/2;
		int display_y = (screen_h - frame_h)/2;		
		setLocationRelativeTo(null);
			
		pattern_panel = new cast_pattern_panel();
				
		// The core keeps the panel and later uses it as core.pattern_panel, in print_pattern and
		// load_edp. The panel must therefore exist first.
		core = new cast_core(pattern_panel);
		roi_dialog = new cast_roi_dialog(this, pattern_panel);
		letter_dialog = new cast_label_letter_dialog(this, core);
		calculate_dialog = new cast_calculate_dialog(this, core);
		image_dialog = new cast_image_dialog(this, core);
		
		// drawing_dialog must exist before analysis_dialog, and analysis_dialog before
		// scalebar_dialog, because each is passed to the next.
		drawing_dialog = new cast_drawing_dialog(this, core);
		analysis_dialog = new cast_analysis_dialog(this, drawing_dialog);
		scalebar_dialog = new cast_scalebar_dialog(this, analysis_dialog);	
				
		// All three physics dialogs take calculate_dialog and core, so both must already exist.
		wavelength_dialog = new ht_wavelength_dialog(this, calculate_dialog, core);
		ksi_dialog = new extinction_distance_dialog(this, calculate_dialog, core);
		coefficient_dialog = new absorption_dialog(this, calculate_dialog, core);
		
		// Aluminium (default)
		String init_phase = new String("Aluminium (default)"); 
		// core.load_default supplies the starting phase data, so calculations have a phase before
		// the user loads one. The extinction-distance dialog label shows the same name that core
		// records.
		core.load_default();
		core.current_phase = init_phase;
		ksi_dialog.phaseJLB.setText(init_phase);
		
		unlock = true;

		licence = new saed_licence(this);

		JPanel overall_panel = new JPanel();
		overall_panel.setLayout(new BorderLayout());
		
		// The toolbar goes to the north, and the pattern panel fills the rest of the BorderLayout.
		toolbar = createToolBar();
		overall_panel.add(toolbar, BorderLayout.NORTH) ;
		overall_panel.add(pattern_panel, BorderLayout.CENTER) ;
		
		getContentPane().add(overall_panel);
	
        // Closing the window does nothing by itself. The listener below routes the close through
        // exit(), so answering No keeps the frame open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent event) {
		    	exit();
            }
        });
	}
	
	/**
	 * Resolves fileName relative to this class's package, so every icon must sit beside cast_gui
	 * in the same resource folder.
	 */
	private URL getResource(String fileName){
		return cast_gui.class.getResource(fileName);
	}
	
	public long getSerialVersionUID(){
		return serialVersionUID;
	}
	
	/**
	 * Buttons are created in one order and added in another at the end. Most of them repeat the
	 * action of a menu item built in the menu methods.
	 */
	protected JToolBar createToolBar(){
		final JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		 
		final JButton btn1 = new JButton(new ImageIcon(getResource("new.gif")));
		btn1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				new new_data_dialog(cast_gui.this);
			}
		});
		btn1.setToolTipText("Create data");
		
		final JButton btn2 = new JButton(new ImageIcon(getResource("load_phase.gif")));
		btn2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				load_phase(cast_gui.this);
			}
		});
		btn2.setToolTipText("Load data");
		
		// Clicking this button opens a file chooser. Dropping files onto the same button goes to
		// MyDragDropListener, together with the panel and the analysis dialog.
		btn3 = new JButton(new ImageIcon(getResource("drop_box.gif")));
		btn3.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				load_edp(cast_gui.this);
			}
		});
		btn3.setToolTipText("Drag&Drop CBED pattern");
						
		MyDragDropListener myDragDropListener = new MyDragDropListener(pattern_panel, analysis_dialog);
		// Constructing the DropTarget with btn3 registers it on the button, and that registration
		// is what makes dropping work. The variable itself is only needed for that call.
		@SuppressWarnings("unused")
		DropTarget dropTarget = new DropTarget(btn3, myDragDropListener) ; 		
		
		// Clears the loaded image data first, then resets the three dialogs that hold measurements
		// of it, then the panel, then repaints. The Experiment menu's erase item runs the
		// identical sequence, so the two should change together.
		final JButton btn6 = new JButton(new ImageIcon(getResource("clean.gif")));
		btn6.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				pattern_panel.saed.erase();
				analysis_dialog.reset();
				scalebar_dialog.reset();
				image_dialog.reset();
				pattern_panel.reset();
				pattern_panel.repaint();
			}
		});
		btn6.setToolTipText("Erase the experimental CBED data");
		
		final JButton btn16= new JButton(new ImageIcon(getResource("scalebar.png")));
		btn16.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				scalebar_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		btn16.setToolTipText("Scale calibration");
		
		final JButton btn15= new JButton(new ImageIcon(getResource("analysis.png")));
		btn15.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				analysis_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		btn15.setToolTipText("Measurement of CBED disk/rocking curve");
		
		final JButton btn18= new JButton(new ImageIcon(getResource("line_fitting.png")));
		btn18.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				drawing_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
		btn18.setToolTipText("Drawing of least-squares fitting");
		
		final JButton btn11= new JButton(new ImageIcon(getResource("g_ksi.png")));
		btn11.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				ksi_dialog.setVisible(true);
			}
		});
		btn11.setToolTipText("Extinction distance");
		
		final JButton btn12= new JButton(new ImageIcon(getResource("absorption.png")));
		btn12.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				coefficient_dialog.setVisible(true);
			}
		}); 
		btn12.setToolTipText("Anomalous absorption effect");
		
		final JButton btn8 = new JButton(new ImageIcon(getResource("rocking_curve.gif")));
		btn8.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				calculate_dialog.setVisible(true);
			}
		});
		btn8.setToolTipText("Simulation of rocking curve/CBED disk");
		
		final JButton btn5 = new JButton(new ImageIcon(getResource("label.png")));
		btn5.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				letter_dialog.setVisible(true);
			}
		});
		btn5.setToolTipText("Figure label");		
		
		final JButton btn9 = new JButton(new ImageIcon(getResource("roi.png")));
		btn9.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				roi_dialog.setVisible(true);
			}
		});
		btn9.setToolTipText("Region of interest and ppi for TIFF format");
		
		final JButton btn10 = new JButton(new ImageIcon(getResource("save_diff.png")));
		btn10.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				save_diff();
			}
		});
		btn10.setToolTipText("Sava (display)");
		
		final JButton btn4 = new JButton(new ImageIcon(getResource("ptable.gif")));
		btn4.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				new jecp_ptable(cast_gui.this);
			}
		});		
		btn4.setToolTipText("Periodic table of elements");		
	
		final JButton btn7 = new JButton(new ImageIcon(getResource("spgr.gif")));
		btn7.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new spgrDialog(cast_gui.this).setVisible(true);
			}
		});
		btn7.setToolTipText("Space group table");

		btn13 = new JButton(new ImageIcon(getResource("hdd.png")));
		btn13.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				licence.setVisible(true);
			}
		});
		btn13.setToolTipText("Current drive, SN");

		btn14 = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
		btn14.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
			}
		});
		btn14.setToolTipText("Demo mode");

		// The add order here, not the creation order above, sets the left-to-right order of
		// buttons on the toolbar.
		toolbar.add(btn1);
		toolbar.add(btn2);
		toolbar.add(btn3);
		toolbar.add(btn6);
		toolbar.add(btn16);
		toolbar.add(btn15);
		toolbar.add(btn18);
		toolbar.add(btn11);
		toolbar.add(btn12);
		toolbar.add(btn8);
		toolbar.add(btn5);
		toolbar.add(btn9);
		toolbar.add(btn10);
		toolbar.add(btn4);
		toolbar.add(btn7);
		
		toolbar.add(btn13);
		toolbar.add(btn14);
	
		return toolbar;
	}
    
	/**
	 * Suggests a file name built from the current pattern's crystal phase up to its first dot. For
	 * example, phase "Al.txt" gives "Al_smart". With no current pattern the suggested name is
	 * empty. The chosen filter then decides the format, and the matching extension is appended
	 * when the path lacks it.
	 */
	private void save_diff(){
		JFileChooser chooser;
		String filename = "";
		if(pattern_panel.current_pattern != null){
			StringTokenizer phase = new StringTokenizer(pattern_panel.current_pattern.crystal_phase, ".");
			filename += phase.nextToken() + "_smart";
		}
		String preferred_dir = "../results/smart/";
		// The path is relative, so it resolves against the working directory. makeDir creates only
		// the last folder, so ../results must already exist for smart to be made.
		makeDir(preferred_dir);
		chooser = new JFileChooser(new File(preferred_dir));
		// Only the four image filters are offered, so getFileFilter below always returns one of
		// them.
		chooser.setAcceptAllFileFilterUsed(false);
	
		FileNameExtensionFilter filter_tif = new FileNameExtensionFilter("Tag Image File Format (tif)", "tif");
		chooser.setFileFilter(filter_tif);
		FileNameExtensionFilter filter_jpg = new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg");
		chooser.addChoosableFileFilter(filter_jpg);
		FileNameExtensionFilter filter_png = new FileNameExtensionFilter("Portable Network Graphics (png)", "png");
		chooser.addChoosableFileFilter(filter_png);
		FileNameExtensionFilter filter_gif = new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif");
		chooser.addChoosableFileFilter(filter_gif);
		chooser.setSelectedFile(new File(filename));
		int result;
		// The chooser is owned by a separate new frame carrying the saed.gif icon, not by this
		// window.
		JFrame frame = new JFrame();		
		frame.setIconImage(new ImageIcon(getResource("saed.gif")).getImage());
		result = chooser.showSaveDialog(frame);
		// Cancelling or closing the chooser returns without saving anything.
		if(result != JFileChooser.APPROVE_OPTION) return;
		String tmp  = chooser.getSelectedFile().getAbsolutePath();
		// Filters are matched by their description text. These strings must stay identical to the
		// ones passed to the FileNameExtensionFilter constructors above, including spelling.
		// Example: the path "Al_smart" with the TIFF filter is saved as "Al_smart.tif".
		if((chooser.getFileFilter().getDescription()).equals("Tag Image File Format (tif)")){
			// The check uses contains, not endsWith, so any path with ".tif" anywhere in it is
			// kept exactly as typed.
			if(tmp.contains(".tif"))
				pattern_panel.saveAsTIFF(tmp);			
			else
				pattern_panel.saveAsTIFF(tmp + ".tif");	
		}else if((chooser.getFileFilter().getDescription()).equals("Joint Photgraphic Experts Group (jpg)")){
			if(tmp.contains(".jpg"))
				pattern_panel.saveAsJPG(tmp);
			else
				pattern_panel.saveAsJPG(tmp + ".jpg");	
		}else if((chooser.getFileFilter().getDescription()).equals("Portable Network Graphics (png)")){
			if(tmp.contains(".png"))
				pattern_panel.saveAsPNG(tmp);
			else
				pattern_panel.saveAsPNG(tmp + ".png");	
		}else if((chooser.getFileFilter().getDescription()).equals("Graphics Interchange Format (gif)")){
			if(tmp.contains(".gif"))
				pattern_panel.saveAsGIF(tmp);			
			else
				pattern_panel.saveAsGIF(tmp + ".gif");	
		}
	}	
	
	/**
	 * Creates only the last directory of mulu, and only when it is missing. A failed mkdir returns
	 * false rather than throwing, so the message below prints only for an exception such as a
	 * SecurityException.
	 */
	public static void makeDir(String mulu){
		File file = new File(mulu);
		try{
			if(file.exists()==false)
				file.mkdir();
		}catch(Exception e){
			System.out.println("cannot create directory: "+mulu);
		}
	}

    private void print_pattern(){
        core.pattern_panel.printPattern("saki_pattern.pdf");
    }
	/**
	 * The chooser runs on the calling thread and blocks until the user answers. Only an approved
	 * choice starts the loading thread, and the image is then read off the calling thread.
	 */
	private void load_edp(final JFrame jf){
		final JFileChooser fc;
		String preferred_dir = "../experiments";
		fc = new JFileChooser(new File(preferred_dir));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("gif, png, jpg and tif", "gif", "png", "jpg", "tif");
		fc.setFileFilter(filter);
		if(fc.showOpenDialog(jf) != JFileChooser.APPROVE_OPTION) return;
		Thread th = new Thread(){
			public void run(){
				File file = fc.getSelectedFile();
				String str1 = "File name: " + file.getName();
				analysis_dialog.filenameJLB.setText(str1);
				pattern_panel.saed.load(file);
				
				core.pattern_panel.size = 0;
				// Both checkboxes follow the outcome of the load: both are ticked when load_image
				// is set, and both are cleared when it is null.
				if(pattern_panel.saed.load_image != null){
					analysis_dialog.fullimageJCB.setSelected(true);
					analysis_dialog.disk_positionJCB.setSelected(true);
				}else{
					analysis_dialog.fullimageJCB.setSelected(false);
					analysis_dialog.disk_positionJCB.setSelected(false);
				}
				
				pattern_panel.reposition();				
				pattern_panel.repaint();
			}
		};
		th.start();
	}
	
	/**
	 * Works like load_edp, but for text files from ../structures. The file name becomes the phase
	 * name. The labels change only when core.load returns true, so a failed load leaves the
	 * previous phase shown.
	 */
	private void load_phase(final JFrame jf){
		final JFileChooser fc;
		String preferred_dir = "../structures";
		fc = new JFileChooser(new File(preferred_dir));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("TXT/txt ASCII", "txt");
		fc.setFileFilter(filter);		
		if(fc.showOpenDialog(jf) != JFileChooser.APPROVE_OPTION) return;
		Thread th = new Thread(){
			public void run(){
				File file = fc.getSelectedFile();
				String str1 = "" + file.getName();
				if(core.load(str1, file)){
					ksi_dialog.phaseJLB.setText(str1);
					calculate_dialog.crystalJLB.setText("File name: " + str1);
				}
			}
		};
		th.start();
	}
	
    protected JMenu phase_menu() {
        final String menuDescription = "Allow multiple crystalline phases";
        JMenu menu = new JMenu("Crystal");
        menu.getAccessibleContext().setAccessibleDescription(menuDescription);

        JMenuItem phase_data = new JMenuItem("New data");
        phase_data.setMnemonic(KeyEvent.VK_C);
        phase_data.setIcon(new ImageIcon(getResource("new.gif")));
        phase_data.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				new new_data_dialog(cast_gui.this);
			}
		});
        menu.add(phase_data);
        menu.addSeparator();

        JMenuItem phase_menuItem = new JMenuItem("Load data");
        phase_menuItem.setMnemonic(KeyEvent.VK_L);
		phase_menuItem.setIcon(new ImageIcon(getResource("load_phase.gif")));
		phase_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				load_phase(cast_gui.this);				
			}
		});
        menu.add(phase_menuItem);
        menu.addSeparator();

        // Exit goes through the same confirmation as the window's close box.
        JMenuItem pattern_exit = new JMenuItem("Exit");
        pattern_exit.setIcon(new ImageIcon(getResource("exit.png")));
        pattern_exit.setMnemonic(KeyEvent.VK_X);	
		pattern_exit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				exit();
			}
		});
        menu.add(pattern_exit);
        return menu;
    }
    
    protected JMenu edp_menu() {
        JMenu menu = new JMenu("Experiment");

        JMenuItem loadEDP = new JMenuItem("Load CBED pattern");
        loadEDP.setMnemonic(KeyEvent.VK_L);
		loadEDP.setIcon(new ImageIcon(getResource("load_edp.png")));
		loadEDP.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				load_edp(cast_gui.this);
			}
		});
        menu.add(loadEDP);
        
        JMenuItem resizeEDP = new JMenuItem("Resize CBED pattern");
        resizeEDP.setMnemonic(KeyEvent.VK_S);
        resizeEDP.setIcon(new ImageIcon(getResource("resize.png")));	
        resizeEDP.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				image_dialog.setVisible(true);
				pattern_panel.repaint();
			}
        });
        
        // This item and the resize item both open the same image dialog.
        JMenuItem reverseEDP = new JMenuItem("Inverse CBED pattern");
        reverseEDP.setMnemonic(KeyEvent.VK_I);
        reverseEDP.setIcon(new ImageIcon(getResource("inverse.png")));	
        reverseEDP.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				image_dialog.setVisible(true);
				pattern_panel.repaint();
			}
        });
        menu.add(reverseEDP);

        // Same erase sequence as the toolbar's clean button.
        JMenuItem erase_saed = new JMenuItem("Erase CBED pattern");
        erase_saed.setMnemonic(KeyEvent.VK_E);
        erase_saed.setIcon(new ImageIcon(getResource("clean.gif")));
		erase_saed.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				pattern_panel.saed.erase();
				analysis_dialog.reset();
				scalebar_dialog.reset();
				image_dialog.reset();
				pattern_panel.reset();
				pattern_panel.repaint();
			}
		});
        menu.add(erase_saed);		
        menu.addSeparator();

        JMenuItem miliunit = new JMenuItem("Scale calibration");
        miliunit.setMnemonic(KeyEvent.VK_M);
		miliunit.setIcon(new ImageIcon(getResource("scalebar.png")));
		miliunit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				scalebar_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
        menu.add(miliunit);
        
        JMenuItem analysismenu = new JMenuItem("Measurement");
        analysismenu.setMnemonic(KeyEvent.VK_A);
		analysismenu.setIcon(new ImageIcon(getResource("analysis.png")));
		analysismenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				analysis_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
        menu.add(analysismenu);
       
        JMenuItem lsf = new JMenuItem("Drawing of least-squares fitting");
        lsf.setMnemonic(KeyEvent.VK_F);
		lsf.setIcon(new ImageIcon(getResource("line_fitting.png")));
		lsf.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				drawing_dialog.setVisible(true);
				pattern_panel.repaint();
			}
		});
        menu.add(lsf);
        
        return menu;
	}
    
    /**
     * With YES_NO_OPTION and no custom options, the dialog returns 0 for Yes, 1 for No and -1 when
     * it is closed. Only Yes goes on to exit.
     */
    private void exit(){
		int n = JOptionPane.showOptionDialog(this, 
				"Really Exit ?",
				"Exit Confirmation",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				new ImageIcon(getResource("cast.png")),
				null,
				null);
		if(n == 0){
			// dispose releases the frame before the banner prints. System.exit(0) then ends the
			// JVM, which also closes every dialog.
			dispose();
	        System.out.println("===========" + smart + "===========");
			System.out.println("Simulation and Measurement with high Accuracy");
			System.out.println("on a Rocking curve for crystal Thickness");
			System.out.println("By Dr. J. Doe");
			System.out.println("VENDORCO (computer software)");
			System.out.println("=========Have a nice day !=========");		
			System.out.println("");
			System.out.println("");
			System.exit(0);
		}
    }
    
    protected JMenu simulation_menu() {
        JMenu menu = new JMenu("Calculation");
        
        JMenuItem microscopeHT = new JMenuItem("Microscope HT (kV)");
        microscopeHT.setMnemonic(KeyEvent.VK_M);
		microscopeHT.setIcon(new ImageIcon(getResource("microscope_HT.gif")));
		microscopeHT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				wavelength_dialog.setVisible(true);
			}
		});	        
        menu.add(microscopeHT);  
        menu.addSeparator();
        
        JMenuItem extinction_distance = new JMenuItem("Calculate the extinction distance ");
        extinction_distance.setMnemonic(KeyEvent.VK_C);
		extinction_distance.setIcon(new ImageIcon(getResource("g_ksi.png")));
		extinction_distance.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				ksi_dialog.setVisible(true);
			}
		});
        menu.add(extinction_distance);
        
        JMenuItem absorption_menuItem = new JMenuItem("Anomalous absorption effect");
        absorption_menuItem.setMnemonic(KeyEvent.VK_A);
	    absorption_menuItem.setIcon(new ImageIcon(getResource("absorption.png")));
	    absorption_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				coefficient_dialog.setVisible(true);
			}
		});	
        menu.add(absorption_menuItem);

        JMenuItem rocking_curve = new JMenuItem("Simulate rocking curve / CBED disk");
        rocking_curve.setMnemonic(KeyEvent.VK_C);
    	rocking_curve.setIcon(new ImageIcon(getResource("rocking_curve.gif")));	    	
    	rocking_curve.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				calculate_dialog.setVisible(true);
			}
		});
        menu.add(rocking_curve);
        
        menu.addSeparator();
        
        JMenuItem clean_curve = new JMenuItem("Erase the rocking curve / CBED disk");
        clean_curve.setMnemonic(KeyEvent.VK_E);
    	clean_curve.setIcon(new ImageIcon(getResource("clean_edp.gif")));	    	
    	clean_curve.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){ 
				// Clears the simulation held by the current pattern, then switches off both
				// checkboxes and both panel flags together, so the dialog and the panel agree that
				// nothing simulated is drawn.
				pattern_panel.current_pattern.clear();
				calculate_dialog.curveJCB.setSelected(false);
				calculate_dialog.cbedJCB.setSelected(false);
				pattern_panel.sim_curveBool = false;
				pattern_panel.sim_cbedBool = false;
				pattern_panel.repaint();
			}
		});
    	menu.add(clean_curve);        
        
        return menu;
	}
    
    protected JMenu pattern_menu() {
        JMenu menu = new JMenu("Output");
        
        JMenuItem roi = new JMenuItem("ROI and ppi");
        roi.setToolTipText("Define region of interest and ppi for TIFF format");
        roi.setMnemonic(KeyEvent.VK_R);
        roi.setIcon(new ImageIcon(getResource("roi.png")));	
        roi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){ 
            	roi_dialog.setVisible(true);
            }
        });
        menu.add(roi);
        menu.addSeparator();
        
        JMenuItem label = new JMenuItem("Figure label");
        label.setMnemonic(KeyEvent.VK_L);
        label.setIcon(new ImageIcon(getResource("label.png")));	
        label.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){ 
            	letter_dialog.setVisible(true);
            }
        });
        menu.add(label);
        menu.addSeparator();
        
        JMenuItem pattern_print = new JMenuItem("Save (display)");
        pattern_print.setMnemonic(KeyEvent.VK_S);
        pattern_print.setIcon(new ImageIcon(getResource("save_diff.png")));
        pattern_print.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){ 
            	save_diff();
            }
        });
        menu.add(pattern_print);
        
        return menu;
	}
    
    protected JMenu table_menu() {
        JMenu menu = new JMenu("Table");
                
        JMenuItem ptable =new JMenuItem("Periodic Table of Elements");
        ptable.setIcon(new ImageIcon(getResource("ptable.gif")));

        ptable.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new jecp_ptable(cast_gui.this);
			}
		});
        menu.add(ptable);

        JMenuItem spgr_menuItem =new JMenuItem("Space Group Table");
        spgr_menuItem.setIcon(new ImageIcon(getResource("spgr.gif")));

        spgr_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new spgrDialog(cast_gui.this).setVisible(true);
			}
		});
        menu.add(spgr_menuItem);
        
        JMenuItem non_setting = new JMenuItem("Non-conventional setting");
        non_setting.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
        non_setting.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new itaDialog(cast_gui.this).setVisible(true);
			}
		});
        menu.add(non_setting);
        
        return menu;
    }
        
    protected JMenu option_menu() {
        JMenu menu = new JMenu("Option");

        JMenu look = new JMenu("Look and feel");
        look.setMnemonic(KeyEvent.VK_L);
        look.setIcon(new ImageIcon(getResource("look_feel.gif")));

        JRadioButtonMenuItem rbLook1 = new JRadioButtonMenuItem("Metal", true);
        // The index passed to set_look_feel is a position in the installed look-and-feel list, not
        // a fixed name, so the labels depend on that list's order on each platform.
        rbLook1.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent evt){ 
            	// A ButtonGroup fires DESELECTED for the old item and SELECTED for the new one.
            	// Checking for SELECTED makes set_look_feel run only once per switch.
            	if(evt.getStateChange() == ItemEvent.SELECTED) set_look_feel(0); 
            }
        });
        look.add(rbLook1);

        JRadioButtonMenuItem rbLook2 = new JRadioButtonMenuItem("Nimbus");
        rbLook2.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent evt){ 
            	if(evt.getStateChange() == ItemEvent.SELECTED) set_look_feel(1); 
            }
        });
        look.add(rbLook2);
        
        JRadioButtonMenuItem rbLook4 = new JRadioButtonMenuItem("Navtive");
        rbLook4.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent evt){ 
            	if(evt.getStateChange() == ItemEvent.SELECTED) set_look_feel(3); 
            }
        });
        look.add(rbLook4);

        ButtonGroup bGroup = new ButtonGroup();
        bGroup.add(rbLook1);
        bGroup.add(rbLook2);
        bGroup.add(rbLook4);
        menu.add(look);
     
        itemTB = new JMenuItem("Hide the toolbar");
        itemTB.setMnemonic(KeyEvent.VK_S);
        itemTB.setIcon(new ImageIcon(getResource("toolbar.gif")));

        itemTB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){    
            	// Hiding shrinks the frame by the toolbar's current height. For example, a
            	// 40-pixel toolbar gives 800 + 110 - 40 = 870, and showing it again restores 910.
            	if(toolbar.isVisible()){
            		// The new height replaces the constructor's height, so later resets use it.
            		frame_h = desktop + 110 - toolbar.getHeight();
            		setSize(frame_w, frame_h);
        			toolbar.setVisible(false);
        			itemTB.setText("Show the toolbar");
        		}else{
        			frame_h = desktop + 110;
        			setSize(frame_w, frame_h);
        			toolbar.setVisible(true);
        			itemTB.setText("Hide the toolbar");
        		}	
            	
            }
        });
        menu.add(itemTB);
        
        JMenuItem itemClear = new JMenuItem("Default size and location");
        itemClear.setMnemonic(KeyEvent.VK_C);
        itemClear.setIcon(new ImageIcon(getResource("location.gif")));
        
	itemClear.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent evt){
			// Restores frame_w by frame_h, centred on the screen size read at start-up. It then
			// gives the calculation dialog its stored size and puts that dialog's left edge at the
			// frame's right edge. Example: on a 1920x1080 screen with an 818x910 frame, x =
			// (1920-818)/2 = 551 and y = (1080-910)/2 = 85, and the dialog goes to x =
			// (1920+818)/2 = 1369.
			setSize(frame_w, frame_h);
				int display_x = (screen_w - frame_w)/2;
				int display_y = (screen_h - frame_h)/2;
				setLocation(display_x, display_y);
				calculate_dialog.setSize(calculate_dialog.dialog_w, calculate_dialog.dialog_h);
				display_x = (screen_w + frame_w)/2;
				calculate_dialog.setLocation(display_x, display_y);				
            }
        });
        menu.add(itemClear);
      
	return menu;
    }
        
    protected JMenu about_menu() {
        JMenu menu = new JMenu("Help");   

        JMenuItem licence_menuItem =new JMenuItem("Current drive, SN");
        licence_menuItem.setIcon(new ImageIcon(getResource("hdd.png")));
        licence_menuItem.setMnemonic(KeyEvent.VK_C);
        licence_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				licence.setVisible(true);
			}
		});
        menu.add(licence_menuItem); 
        menu.addSeparator();
        
		JMenuItem version_menuItem =new JMenuItem("Version");
		version_menuItem.setIcon(new ImageIcon(getResource("version.gif")));
		version_menuItem.setMnemonic(KeyEvent.VK_J);
		version_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new versionDialog(cast_gui.this);
			}
		});
		menu.add(version_menuItem);

		JMenuItem checkUpdate_menuItem =new JMenuItem("Check for update");
		checkUpdate_menuItem.setToolTipText("using Google Chrome or Microsoft Edge");
		checkUpdate_menuItem.setIcon(new ImageIcon(getResource("update.png")));
		checkUpdate_menuItem.setMnemonic(KeyEvent.VK_C);
		checkUpdate_menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// Opens the update page in the system's default browser through Desktop. A failed
				// launch only prints a stack trace. The URISyntaxException catch is required by
				// the URI constructor, even though the address is a constant.
				Desktop browser = Desktop.getDesktop();
		    	try {
					browser.browse(new URI("https://vendorco.example"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}			
			}
		});
		menu.add(checkUpdate_menuItem);
		
        return menu;
	}

    /**
     * Menus appear left to right in the order they are added here.
     */
    protected JMenuBar createMenuBar() {

        JMenuBar menu = new JMenuBar();  
        
        JMenu menuPhase = phase_menu();
        menu.add(menuPhase);        
       
        JMenu menuExp = edp_menu();
        menu.add(menuExp);
        
        JMenu menuSim = simulation_menu();
        menu.add(menuSim);

        JMenu menuOutput = pattern_menu();
        menu.add(menuOutput);
                  
        JMenu menuTable = table_menu();
        menu.add(menuTable);            
        
        JMenu menuOption = option_menu();
        menu.add(menuOption);
                
        JMenu menuAbout = about_menu();
        menu.add(menuAbout);		

        return menu;
    }
    
    /**
     * This dialog and the two below pass a null parent, so they centre on the screen rather than
     * on this frame.
     */
    protected void unavailableDialog(){
    	JOptionPane.showMessageDialog(null,
    		    "not included in this version", 
    		    "info", 
    		    JOptionPane.INFORMATION_MESSAGE);
    }
    
    protected void lockedDialog(){
    	JOptionPane.showMessageDialog(null,
    		    "LOCKED !!!\nPlease purchase the licence from Vendorco Inc.\nTo evaluate the program, use the data files with code number.", 
    		    "SAED Info: LOCKED", 
    		    JOptionPane.INFORMATION_MESSAGE);    		
    }
    
    protected void keyDialog(){
    	JOptionPane.showMessageDialog(null,
    		    "Nice try ... Sorry, wrong key !\nPlease purchase the licence from Vendorco Inc.\nTo evaluate the program, use the data files with code number.", 
    		    "SAED Info: KEY", 
    		    JOptionPane.INFORMATION_MESSAGE);    		
    }
    
	private static void jaiDialog(){
		JOptionPane.showMessageDialog(null, 
				"TIFF format requires Java Advanced Imaging (JAI). \nJAI is not installed or the classpath of JAI is not set correctly.", 
				"ERROR", 
				JOptionPane.ERROR_MESSAGE);
	}
	               
    /**
     * Builds the frame, then passes it to a cast_user created with the key file name. The
     * constructor never calls setVisible, so the frame is not yet visible when open_sesame is
     * called.
     */
    public static void main (String[] args){
    	cast_gui gui = new cast_gui();
   		cast_user user = new cast_user("SMART.license.key");  
        user.open_sesame(gui);  
     } 
}
