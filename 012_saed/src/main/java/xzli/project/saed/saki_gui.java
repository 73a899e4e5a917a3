/*
 * Builds and runs the main window of a Swing tool for simulated and experimental electron
 * diffraction patterns with Kikuchi lines, and wires every toolbar button and menu item to a
 * shared set of panels and dialogs. The constructor creates one saki_pattern_panel, one saki_core
 * that wraps it, and then the dialogs that read or change them, in an order set by their
 * constructor arguments. It then loads a default phase and assembles the window. Each action then
 * does one of three things: it opens one of these long-lived dialogs, sets flags on pattern_panel
 * and repaints it, or loads files on a background thread. Closing the window always goes through
 * the confirmation in exit(), which ends the JVM when confirmed.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.HexagonalSystemDialog;
import xzli.project.MyDragDropListener;
import xzli.project.saki_analysis_optional_dialog;
import xzli.project.spgrDialog;

/***************************************************************
 * This class combines all class together for the Gui.
 *****************************************************************/

public class saki_gui extends JFrame{	
	//main part:
	private static final long serialVersionUID = 2018041521L;
	
	//meta information
	int frame_w, frame_h;
	/**
	 * Screen size is read once in the constructor; the "Default size and location" item centres
	 * the frame with these values and does not measure the screen again.
	 */
	int screen_w, screen_h;		

	/**
	 * Product name printed in the banner that exit() writes to standard output after a confirmed
	 * exit.
	 */
	String saki = new String("ProJECT/SAKI");
	//Gui
	protected JMenuBar menuBar; 
	/**
	 * Kept as a field because the toolbar toggle in option_menu hides or shows it and uses its
	 * preferred height to resize the frame.
	 */
	protected JToolBar toolbar;
	
	//sub menu items
	JMenuItem itemSCC, itemPFN, itemTB;

	//sub jframe part:
	saki_index_inten_dialog label_dialog;
	/**
	 * The three label dialogs are handed to calculate_dialog when it is built, so they must exist
	 * before it.
	 */
	saki_label_zoneaxis_dialog zoneaxis_dialog;
	saki_label_letter_dialog letter_dialog;
	/**
	 * Opened from both the toolbar and the Simulation menu; it is built with only the frame as
	 * owner, so it does not depend on core.
	 */
	HexagonalSystemDialog miller_bravais_dialog;
	saki_prime_dialog prime_dialog;
	/**
	 * prime_dialog takes calculate_dialog and core, so both are built in the constructor only
	 * after the default phase has been loaded.
	 */
	saki_prime2_dialog prime2_dialog;
	
	/**
	 * The single drawing surface shared by core, the dialogs, the drag-and-drop listener and the
	 * save and load actions; everything else reaches pattern state through it.
	 */
	saki_pattern_panel pattern_panel;
	/**
	 * Built around pattern_panel, and passed to almost every dialog so they all act on the same
	 * simulation state.
	 */
	saki_core core;

	
	//jdialog in jframe part:
	saed_size_dialog size_dialog;
	/**
	 * Also holds the phase label that load_phase and the constructor update, and the index check
	 * box that the toolbar index button ticks.
	 */
	saki_calculate_dialog calculate_dialog;
	saki_gmarker_dialog gmarker_dialog;
	saki_image_dialog image_dialog;
	saki_alignment_dialog alignment_dialog;
	saki_analysis_optional_dialog analysis_optional_dialog;
	/**
	 * The three-pole and single-pole analysis dialogs both share analysis_optional_dialog, which
	 * the "Index option" menu item opens on its own.
	 */
	saki_kikuchi_analysis_dialog analysis_dialog;
	saki_kikuchi_analysis_dialog_singlepole analysis_dialog_singlepole;
	/**
	 * Shown by both the hdd toolbar button and the first Help menu item.
	 */
	saed_licence licence;
	
	//toolbar buttons
	JButton btn3, btn8, btn13, btn14;	
		
	//simulation algorithm
	JRadioButtonMenuItem jrb_kine, jrb_blochwave, jrb_multislice;
    /**
     * The radio items and icons declared with them are not assigned anywhere in this class.
     */
    ImageIcon theory_k, theory_bw, theory_ms; 
    
    boolean unlock;
    
    //desktop  size
    int desktop=800;
    /**
     * desktop is the base for the start-up frame size: width desktop+18 and height desktop+104, so
     * 818 by 904 pixels with the value 800.
     */
    int laptop =600;
    
    /****************************************************************************************
     * Set the look and feel of the gui by the index of the installed look and feel.
     * **************************************************************************************/
    private void look_and_feel(int lf, Component comp) {
    	// lf indexes the array of installed look and feels, so the same index can name a different
    	// look and feel on another JVM or platform.
    	LookAndFeel laf = null;
        String laf_string =UIManager.getInstalledLookAndFeels()[lf].getClassName();
        try {
            // A failed setLookAndFeel or tree update is caught here; the only feedback is the
            // console hint, and it appears only for index 1.
            UIManager.setLookAndFeel(laf_string);
            SwingUtilities.updateComponentTreeUI(comp);
        } 
        catch (Exception e) { 
        	if(lf==1) System.out.println("Hint: Nimbus needs Java SE 6 Update 10 (6u10) or after.");
        }
    }
    
    private void set_look_feel(int lf) {
    	// Each dialog holds its own component tree, so every one must be updated separately or it
    	// keeps the old look until rebuilt. In the constructor this runs before any dialog is
    	// created, so only the frame is affected there; later calls from the Look and feel menu
    	// reach all of them.
    	look_and_feel(lf, this);
    	look_and_feel(lf,size_dialog);
    	look_and_feel(lf,calculate_dialog);
  
        look_and_feel(lf,label_dialog);
        look_and_feel(lf,zoneaxis_dialog);
        look_and_feel(lf,letter_dialog);
       
    	look_and_feel(lf,prime_dialog);
    	look_and_feel(lf,prime2_dialog);   	
    	look_and_feel(lf,gmarker_dialog);
    	look_and_feel(lf,alignment_dialog);
        look_and_feel(lf,image_dialog);
        look_and_feel(lf,analysis_optional_dialog);
    	look_and_feel(lf,analysis_dialog);
    	look_and_feel(lf,analysis_dialog_singlepole);
    	look_and_feel(lf,miller_bravais_dialog);
        look_and_feel(lf,licence);
    }
    
	public saki_gui() { 
		// The constructor order matters: the menu bar can be built early because its listeners
		// read fields only when clicked, but the toolbar needs pattern_panel for its drop target
		// and so comes after it.
		super("Simulation and Analysis of Kikuchi lines");
		
		//set look and feel
        set_look_feel(0);
        
    	// Two sizes are given so the platform can choose the better fit for the title bar and the
    	// task switcher.
    	Image image21 =  new ImageIcon(getResource("saki.png")).getImage();
		Image image22 =  new ImageIcon(getResource("saki40x40.png")).getImage();
		ArrayList<Image> icons = new ArrayList<Image>();
		icons.add(image21);
		icons.add(image22);
		this.setIconImages(icons);

		// The menu listeners refer to dialogs that are created further down; this works because
		// each listener reads its field only when the item is clicked.
		menuBar = createMenuBar(); 
		setJMenuBar(menuBar); 
				
		//in order to suit different screen
		frame_w = desktop+18; 
		frame_h = desktop+104;
		// For example, with desktop = 800 the frame starts at 818 by 904 pixels.
		setSize(frame_w,frame_h);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		screen_w = (int)dim.getWidth();
		screen_h = (int)dim.getHeight();
		int screen_x = (screen_w-frame_w)/2;
		int screen_y = (screen_h-frame_h)/2;
		// Passing null to setLocationRelativeTo centres the frame on the screen.
		setLocationRelativeTo(null);
	
		pattern_panel =new saki_pattern_panel();
		
		// core draws through pattern_panel, so the panel must be created first.
		core = new saki_core(pattern_panel);
		
		label_dialog = new saki_index_inten_dialog(this,core);
		miller_bravais_dialog=new HexagonalSystemDialog(this);
		
		zoneaxis_dialog = new saki_label_zoneaxis_dialog(this,core);
		letter_dialog = new saki_label_letter_dialog(this,core);
		
		size_dialog = new saed_size_dialog(this,pattern_panel);
		// calculate_dialog receives the three label dialogs built just above and must be created
		// after them; gmarker_dialog, in turn, takes calculate_dialog.
		calculate_dialog =new saki_calculate_dialog(this,core,label_dialog,zoneaxis_dialog,letter_dialog); 
		gmarker_dialog = new saki_gmarker_dialog(this,calculate_dialog);
		// image_dialog gets both the experimental image held in pattern_panel.saed and the panel
		// itself, so it can change the image and redraw.
		image_dialog = new saki_image_dialog(this,pattern_panel.saed,pattern_panel);
		alignment_dialog = new saki_alignment_dialog(this,core);
		analysis_optional_dialog = new saki_analysis_optional_dialog(this);
		// Both analysis dialogs read options from analysis_optional_dialog, so it is created
		// first.
		analysis_dialog = new saki_kikuchi_analysis_dialog(this,core,analysis_optional_dialog);
		analysis_dialog_singlepole = new saki_kikuchi_analysis_dialog_singlepole(this,core,analysis_optional_dialog);
		
		//loading data
		String phase_default = new String("Aluminium (default)");
	    // The phase label is set and the phase loaded only after calculate_dialog exists;
	    // current_phase records the same name that core loaded.
	    calculate_dialog.phaseJLB.setText(phase_default);
		core.load_default(phase_default);
		core.current_phase = phase_default;
		
		// prime_dialog comes after the default phase is loaded, so it sees a populated core when
		// it is built.
		prime_dialog = new saki_prime_dialog(this,calculate_dialog,core);
		prime2_dialog = new saki_prime2_dialog(this,core);
		
		//licence
	    unlock = true;
	    licence = new saed_licence(this);
		
		// Toolbar at the top and the pattern panel in the centre, so the panel takes all remaining
		// space.
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());		
		toolbar = createToolBar();
		contentPane.add(toolbar, BorderLayout.NORTH);
		contentPane.add(pattern_panel,BorderLayout.CENTER);
		getContentPane().add(contentPane);		
		
		//exit gui smoothly !
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE the window's close button does nothing by itself; this listener
		// routes it to exit(), which asks for confirmation first.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		}); 
	}

	private URL getResource(String filename) {
		// Looks the name up relative to this class's package, so every icon must sit beside the
		// class on the classpath; a missing name gives null.
		URL url = saki_gui.class.getResource(filename);
		return url;
	}	
	
	public long getSerialVersionUID() { return serialVersionUID;}

	/**************************************************
	 * Create tool bar
	 */
	protected JToolBar createToolBar() {
		// One local btn is reused for most buttons; only btn3, btn13 and btn14 are kept as fields.
		JToolBar toolBar = new JToolBar();
		
		//align left
		toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Toolbar buttons mirror menu items and call the same dialogs or methods, so a change to
		// one behaviour should be made in both places.
		JButton btn=null;
		
		 btn = new JButton(new ImageIcon(getResource("new.gif")));
		 btn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	            	new new_data_dialog(saki_gui.this);			   
	            }
	     });	
		 btn.setToolTipText("Create data");
	   toolBar.add(btn);
		 
		 btn = new JButton(new ImageIcon(getResource("load_phase.gif")));
		 btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                load_phase(saki_gui.this);	                
            }
		 });	 
		 btn.setToolTipText("Load data");
	   toolBar.add(btn);
	   
	   //Drag and Drop files
	   btn3 = new JButton(new ImageIcon(getResource("drop_box.gif")));
	   btn3.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
        	 load_edp(saki_gui.this);	
         }	   
	   });	      
	   //diffracton image drop
		btn3.setToolTipText("Drag&Drop EDP");
	    MyDragDropListener dragDropListener = new MyDragDropListener(pattern_panel);
        // The DropTarget registers itself on btn3 when constructed, so the reference does not need
        // to be kept.
        new DropTarget(btn3, dragDropListener);
	   		
	    toolBar.add(btn3);
	    
		 btn = new JButton(new ImageIcon(getResource("alignment.gif")));
		 btn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e){
	        	// Besides opening the dialog, this sets center_bool on the panel and shows a
	        	// crosshair cursor, so the next interaction with the panel is taken as centring
	        	// input until the flag is cleared elsewhere.
	        	alignment_dialog.setVisible(true);

	        	pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	        	pattern_panel.center_bool = true;
				
	        	pattern_panel.repaint();
	        }
		 });	 
		 btn.setToolTipText("Shift & Center EDP");
		 toolBar.add(btn);

		//resizing diffraction only
		btn = new JButton(new ImageIcon(getResource("resize.png")));
		 // The resize and rotate buttons both open the same image_dialog; only their icon and
		 // tooltip differ.
		 btn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	            	image_dialog.setVisible(true);
	            	pattern_panel.repaint();
	            }
		 });	 
		btn.setToolTipText("image resize");
		toolBar.add(btn);
		
		//rotate
		btn = new JButton(new ImageIcon(getResource("rotate.png")));
		 btn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	            	image_dialog.setVisible(true);
	            	pattern_panel.repaint();
	            }
		 });	 
		btn.setToolTipText("image rotate");
		toolBar.add(btn);
		 
		 btn = new JButton(new ImageIcon(getResource("analysis.gif")));
		 btn.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	            	analysis_dialog.setVisible(true);  
	            	
	            	// Both orientation buttons set beam_bool instead of center_bool; the
	            	// single-pole and three-pole modes differ only in the dialog that is opened.
	            	pattern_panel.beam_bool = true;
					
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		        	pattern_panel.repaint();
	            }
		 });	 
		 btn.setToolTipText("Precision orientation (three Kikuchi poles)");
		   toolBar.add(btn);
		
		btn = new JButton(new ImageIcon(getResource("analysis_singlepole.gif")));
		 btn.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e){
				 analysis_dialog_singlepole.setVisible(true);  
				 
				 pattern_panel.beam_bool = true;
					
					pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				pattern_panel.repaint();
			}
		 });	 
		btn.setToolTipText("Precision orientation (single Kikuchi pole)");
			toolBar.add(btn);
		
		 btn = new JButton(new ImageIcon(getResource("index.png")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		         label_dialog.setVisible(true); 
		         // Opening the index label dialog also ticks the index check box in
		         // calculate_dialog, so labels are switched on without a second click.
		         calculate_dialog.indexJCB.setSelected(true);
		     }
		 });	  
		 btn.setToolTipText("Diffraction index label");
		 toolBar.add(btn);
		 
		 btn = new JButton(new ImageIcon(getResource("zoneaxis.png")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		    	 zoneaxis_dialog.setVisible(true);
		     }
		 });	  
		 btn.setToolTipText("Zone axis label");
		 toolBar.add(btn);
		
		btn = new JButton(new ImageIcon(getResource("label.png")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		         letter_dialog.setVisible(true);  
		     }
		 });	 
		 btn.setToolTipText("Figure label");
		 toolBar.add(btn);
		 
		 btn = new JButton(new ImageIcon(getResource("roi.png")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		         size_dialog.setVisible(true);  
		     }
		 });	 
		 btn.setToolTipText("Region of interest and TIFF ppi");
		 toolBar.add(btn);
	 
		 //save the diffraction
		 btn = new JButton(new ImageIcon(getResource("save_diff.png")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){		     
		    	save_diff();	 
		     }
		 });	 
		 btn.setToolTipText("Sava (the display)");
		 toolBar.add(btn);
	 
		 btn = new JButton(new ImageIcon(getResource("miller_bravais.gif")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		    	 miller_bravais_dialog.setVisible(true);  
		     }
		 });	 
		 btn.setToolTipText("Miller-Bravais index");
		 toolBar.add(btn);
		
		 //not placed on the toolbar
		 btn = new JButton(new ImageIcon(getResource("ptable.gif")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		         new jecp_ptable(saki_gui.this);  
		     }
		 });	 
		 btn.setToolTipText("Periodic table of elements");

		 //not placed on the toolbar
		 btn = new JButton(new ImageIcon(getResource("spgr.gif")));
		 btn.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		    	new spgrDialog(saki_gui.this).setVisible(true);  
		     }
		 });	 
		 btn.setToolTipText("Space group table");
		 
	    // Opens the same licence dialog as the first Help menu item.
	    btn13 = new JButton(new ImageIcon(getResource("hdd.png")));
	    btn13.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e){               
	               licence.setVisible(true);
	        }
    	});	 
	    btn13.setToolTipText("Current drive, SN");
	    toolBar.add(btn13);		 
		
		 // The listener is empty, so clicking this button does nothing; it only shows its icon and
		 // tooltip.
		 btn14 = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
		 btn14.addActionListener(new ActionListener() {
		     public void actionPerformed(ActionEvent e){
		     }
		 });	 
		 btn14.setToolTipText("Demo mode");
		 toolBar.add(btn14);		 
		
		 return toolBar;
	}
	
	private void save_diff() {
		   // The suggested file name comes from the current pattern's crystal phase up to its
		   // first dot. For example, "Al.txt" gives "Al_saed", and "Aluminium (default)" has no
		   // dot and gives "Aluminium (default)_saed". With no simulated pattern the suggestion
		   // stays empty.
		   String tag = "";
		   if(pattern_panel.current_pattern!=null) {
			   StringTokenizer st = new StringTokenizer(pattern_panel.current_pattern.crystal_phase,".");
			   tag = st.nextToken()+"_saed";
		   }
		
		   // The directory is created relative to the working directory before the chooser opens,
		   // so the chooser can start inside it; makeDir creates only the last folder level.
		   makeDir("../results/saki/");
		   String initFile="../results/saki/";
		   JFileChooser chooser = new JFileChooser(new File(initFile));
		   // Turning off "All files" guarantees that one of the four filters below is always
		   // selected, which the format dispatch further down relies on.
		   chooser.setAcceptAllFileFilterUsed(false);

		   chooser.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));
		   chooser.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
		   chooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
		   chooser.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		   //open a pre-defined file
		   chooser.setSelectedFile(new File(tag));
		   
		   // This frame is never shown; it is only the parent that gives the save dialog an icon.
		   JFrame frame = new JFrame(); 
		   ImageIcon icon = new ImageIcon(getResource("saed.gif"));
		   Image img = icon.getImage();
		   frame.setIconImage(img);	
		   
		   int returnVal = chooser.showSaveDialog(frame);
		   if(returnVal != JFileChooser.APPROVE_OPTION) {
			   return;
		    }
		   // The absolute path may lack an extension; the branches below append one when needed.
		   String filename = chooser.getSelectedFile().getAbsolutePath();
		   
		   // The format is picked by comparing the chosen filter's description with the exact
		   // strings used to create the filters, so any change to a description must be made in
		   // both places.
		   if(chooser.getFileFilter().getDescription().equals("Tag Image File Format (tif)")) {
			   // An extension is appended only when the name does not already contain it anywhere.
			   // For example, "Al_saed" becomes "Al_saed.tif", while "Al.tif.old" is saved as
			   // typed.
			   if(filename.contains(".tif")) {
				   pattern_panel.saveAsTIFF(filename);
			   } else {  
				   pattern_panel.saveAsTIFF(filename+".tif");
			   }
		   } else if (chooser.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")) {
			   if(filename.contains(".jpg")) {
				   pattern_panel.saveAsJPG(filename);
			   } else {  
				   pattern_panel.saveAsJPG(filename+".jpg");
			   }
		   } else if (chooser.getFileFilter().getDescription().equals("Portable Network Graphics (png)")) {
			   if(filename.contains(".png")) {
				   pattern_panel.saveAsPNG(filename);
			   } else {  
				   pattern_panel.saveAsPNG(filename+".png");
			   }
		   } else if (chooser.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")) {
			   if(filename.contains(".gif")) {
				   pattern_panel.saveAsGIF(filename);
			   } else {  
				   pattern_panel.saveAsGIF(filename+".gif");
			   }
		   }
		    
		   return;
	}
	
	public static void makeDir(String st) {  
		// File.mkdir creates one directory level and reports failure through its return value, so
		// the catch is reached only for exceptions such as a SecurityException.
		File f = new File(st);  
		  try{  
		    if(!f.exists())  {
		    	f.mkdir();  
		    }
		  }  
		  catch (Exception e){  
		    System.out.println("cannot create directory: "+st);  
		  }  
		}
	
	private void print_pattern() {
		// Delegates to the panel with a fixed output name, relative to the working directory.
		core.pattern_panel.printPattern("saki_pattern.pdf");
	}
	
	/**
	 * Load edp
	 * @param frame
	 */
	private void load_edp(final JFrame frame) {
		// The chooser opens on the calling thread, which is the event thread for menu and button
		// clicks, so it runs before any background work starts.
		final JFileChooser fileChooser = new JFileChooser(new File("../experiments"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("jpg, png and tif", "jpg", "png", "tif"));
		int returnValue = fileChooser.showOpenDialog(frame);
		if(returnValue != JFileChooser.APPROVE_OPTION) {
			return;
		}	

		// Loading and repositioning run on a new thread so a large image does not freeze the
		// window. The steps run in order: load into saed, reposition the panel, then repaint.
		Thread at = new Thread() {
			public void run() {
				final File edp_file = fileChooser.getSelectedFile();
				pattern_panel.saed.load(edp_file);
				pattern_panel.reposition();
				pattern_panel.repaint();
			}  
		};	
		at.start(); 	
    }
	
	/****************************************************
	 * Load phase data
	 */
	private void load_phase(final JFrame frame) {
		// Same pattern as load_edp, but it reads a text phase file from ../structures into core.
		final JFileChooser fileChooser = new JFileChooser(new File("../structures"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("TXT/txt ASCII", "txt"));
		int returnValue = fileChooser.showOpenDialog(frame);
		if(returnValue != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		Thread at = new Thread() {
			public void run() {
				final File phase_file = fileChooser.getSelectedFile();
				final String phase_fname = "" + phase_file.getName();
				// core.load returns whether the phase was read; the phase label changes only on
				// success, so a failed load leaves the old name showing.
				if(core.load (phase_fname, phase_file)) {
		        	calculate_dialog.phaseJLB.setText(phase_fname);
				}
			}  
		};	
		at.start(); 
	}
	
	/****************************************************************************************
	 * phase_menu
	 *****************************************************************************************/
	protected JMenu phase_menu() {
		JMenu menu = new JMenu("Crystal");
		// Only the accessible description is set; it does not change the menu's behaviour.
		menu.getAccessibleContext().setAccessibleDescription("Allow multiple crystalline phases");
		
	    JMenuItem item1 = new JMenuItem("New data");
		item1.setMnemonic('c');
		item1.setIcon(new ImageIcon(getResource("new.gif")));
		item1.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	// The same action as the first toolbar button: each click constructs a fresh
	    	// new_data_dialog owned by this frame.
	    	new new_data_dialog(saki_gui.this);	        
	      }	    
	    }); 
	    menu.add(item1);
	    
	    menu.addSeparator();
	    
		JMenuItem item2 = new JMenuItem("Load data");
		item2.setMnemonic('l');
		item2.setIcon(new ImageIcon(getResource("load_phase.gif")));
	    item2.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	load_phase(saki_gui.this);
	      }	    
	    }); 
	    menu.add(item2);
	    
	    menu.addSeparator();
	    
		JMenuItem item6 = new JMenuItem("Exit");
	    item6.setIcon(new ImageIcon(getResource("exit.png")));
		item6.setMnemonic('x');
	    item6.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	        // Setting DO_NOTHING_ON_CLOSE again keeps the frame open if the user answers No in
	        // exit().
	        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	        exit();
	      }
	    });
	    menu.add(item6); 
	    
	    return menu;
	}
	 
	/****************************************************************************************
	 * edp_menu
	 *****************************************************************************************/
	protected JMenu edp_menu() {
		JMenu menu = new JMenu("Experiment");

		JMenuItem item1 = new JMenuItem("Load EDP");
		item1.setMnemonic('l');
		item1.setIcon(new ImageIcon(getResource("load_edp.png")));
		item1.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	// The same chooser and background load as the drop-box toolbar button.
	    	load_edp(saki_gui.this);
	      }
	    }); 
	    menu.add(item1);

	    JMenuItem item2 = new JMenuItem("Inverse EDP");
		item2.setMnemonic('i');
		item2.setIcon(new ImageIcon(getResource("inverse_edp.gif")));
		item2.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	  // Inverts the experimental image in place; the whole frame is repainted afterwards
	    	  // rather than only the panel.
	    	  pattern_panel.saed.invert();
	    	  saki_gui.this.repaint();
	      }
	    }); 
	    menu.add(item2);		
	      
	    itemPFN = new JMenuItem("Show EDP filename");
	    itemPFN.setMnemonic('h');  
	    itemPFN.setIcon(new ImageIcon(getResource("saed_fname.gif")));
	      itemPFN.addActionListener(new ActionListener() {    
		      public void actionPerformed(ActionEvent e) {
		        // The menu text always names the opposite of the current state, so after one click
		        // the flag is true and the item reads "Hide EDP filename".
		        if(pattern_panel.saed_fname_bool == false){
		          pattern_panel.saed_fname_bool = true;
		          itemPFN.setText("Hide EDP filename");
		        } else {
		          pattern_panel.saed_fname_bool = false;
		          itemPFN.setText("Show EDP filename");
		        }
		        pattern_panel.repaint();
		      }
		  }); 
		  menu.add(itemPFN);
		
		JMenuItem item5 = new JMenuItem("Erase EDP");
		item5.setMnemonic('e');
		item5.setIcon(new ImageIcon(getResource("clean.gif")));
		item5.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	  // Only the experimental image is cleared; the simulated pattern is left alone (see
	    	  // "Erase simulated EDP").
	    	  pattern_panel.saed.erase();
	    	  pattern_panel.repaint();
	      }
	    }); 
	    menu.add(item5);
	    
	    menu.addSeparator();
	    
	    JMenuItem item7 = new JMenuItem("Resize & rotate EDP");
		item7.setMnemonic('s');
		item7.setIcon(new ImageIcon(getResource("im_op.png")));
		item7.addActionListener(new ActionListener() {    
		      public void actionPerformed(ActionEvent e) {
		    	image_dialog.setVisible(true);
		    	pattern_panel.repaint();
		      }
		  }); 
		menu.add(item7);	
	    
		//not placed in the menu
		JMenuItem item9 = new JMenuItem("Rotate EDP");
		item9.setMnemonic('t');
		item9.setIcon(new ImageIcon(getResource("rotate.png")));
		item9.addActionListener(new ActionListener() {    
			public void actionPerformed(ActionEvent e) { 
				image_dialog.setVisible(true);
		    	pattern_panel.repaint();
		    }
		  }); 
		
		// Same behaviour as the alignment toolbar button: dialog, crosshair cursor and
		// center_bool.
		JMenuItem item10 = new JMenuItem("Shift & Center EDP");
		item10.setMnemonic('c');
		item10.setIcon(new ImageIcon(getResource("alignment.gif")));
		item10.addActionListener(new ActionListener() {    
		    public void actionPerformed(ActionEvent e) {
		        alignment_dialog.setVisible(true);
		        pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		        pattern_panel.center_bool = true;
		        pattern_panel.repaint();
		    }
		}); 
		menu.add(item10);
		
	    menu.addSeparator();
	    
	    JMenuItem item12 = new JMenuItem("Zoom calibration");
		item12.setMnemonic('m');
		item12.setIcon(new ImageIcon(getResource("g_marker.gif")));
		item12.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) { 
	    	// Opens the zoom calibration dialog, which was built with calculate_dialog as its
	    	// source.
	    	gmarker_dialog.setVisible(true);
	    	pattern_panel.repaint();
	      }
	    }); 
	    menu.add(item12);
	    
	    JMenuItem item14 = new JMenuItem("Orientation (three poles)");
		item14.setMnemonic('a');
		item14.setIcon(new ImageIcon(getResource("analysis.gif")));
		item14.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	    	  analysis_dialog.setVisible(true);
	          pattern_panel.beam_bool = true;
				
	          pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	          pattern_panel.repaint();
	      }
	    }); 
	    menu.add(item14);
	    
		JMenuItem item16 = new JMenuItem("Orientation (single pole)");
		// Both orientation items use the mnemonic 'a'.
		item16.setMnemonic('a');
		item16.setIcon(new ImageIcon(getResource("analysis_singlepole.gif")));
		item16.addActionListener(new ActionListener() {    
			public void actionPerformed(ActionEvent e) {
				analysis_dialog_singlepole.setVisible(true);
				pattern_panel.beam_bool = true;

				pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				pattern_panel.repaint();
			}
		}); 
		menu.add(item16);
	    
		JMenuItem item18 = new JMenuItem("Index option");
		item18.setMnemonic('o');
		item18.setIcon(new ImageIcon(getResource("index_options.gif")));
		item18.addActionListener(new ActionListener() {    
		      public void actionPerformed(ActionEvent e) {
		        analysis_optional_dialog.setVisible(true);
		      }
		}); 
		menu.add(item18);
		
	    return menu;
	}
	
	protected JMenuBar createMenuBar() {
		// The order of these calls fixes the left-to-right order of the seven menus.
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(phase_menu());
		menuBar.add(edp_menu());
		menuBar.add(simulation_menu());
		menuBar.add(pattern_menu());
		menuBar.add(table_menu());
		menuBar.add(option_menu());
		menuBar.add(about_menu());
		return menuBar;
	}
	
	private void  exit(){
		// With null options and initial value, the pane shows the standard Yes and No buttons.
		// Closing the pane without answering returns CLOSED_OPTION, which keeps the program
		// running.
		int exit_status = JOptionPane.showOptionDialog(
	        saki_gui.this
	        ,"Really Exit ?"
	        ,"Exit Confirmation"
	        ,JOptionPane.YES_NO_OPTION
	        ,JOptionPane.QUESTION_MESSAGE
	        ,new ImageIcon(getResource("saki.png"))
	        ,null
	        ,null);  
	    
		if(exit_status==JOptionPane.YES_OPTION){
			// The frame is disposed first, then the banner is printed, and System.exit(0) ends the
			// JVM even if other windows or background load threads are still alive.
			dispose();
			System.out.println("===========" + saki + "===========");
			System.out.println("Simulation and Analysis of Kikuchi Diffraction Pattern");
			System.out.println("By Dr. J. Doe");	
			System.out.println("NORTHWIND LABS: Computer Software");	
			System.out.println("=========Have a nice day !=========");
			System.out.println("");
			System.out.println("");
			System.exit(0);
		}	
	}
  
	/**************************************************************************************
	 * simulation menu
	 **************************************************************************************/
	protected JMenu simulation_menu() {
		JMenu menu = new JMenu("Simulation");
		
		JMenuItem item1 = new JMenuItem("Microscope HT (kV)");
		item1.setMnemonic('m');
		item1.setIcon(new ImageIcon(getResource("microscope_HT.gif")));
		item1.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) {            
	        	  // Opens the microscope voltage dialog, which was built with calculate_dialog and
	        	  // core.
	        	  prime_dialog.setVisible(true); 
	          }
	    }); 
	    menu.add(item1);
	    
		JMenuItem item3 = new JMenuItem("Reciprocal range");
		item3.setToolTipText("<html>Condition for generation of Kikuchi lines.</html>");
		item3.setMnemonic('k');
		item3.setIcon(new ImageIcon(getResource("kikuchi_limit.gif")));
	    item3.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) { 
	        	  prime2_dialog.setVisible(true);
	          }
	    }); 
	    menu.add(item3);
	    
	    menu.addSeparator();
	    
	    JMenuItem item5 = new JMenuItem("Miller and Miller-Bravais indices");
		item5.setMnemonic('m');
		item5.setIcon(new ImageIcon(getResource("miller_bravais.gif")));
		item5.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	         miller_bravais_dialog.setVisible(true);
	      }
	    }); 
	    menu.add(item5);		
	    
	    menu.addSeparator();
	    
	    //not placed in the menu
	    JMenuItem item7 = new JMenuItem("Least radius for weak intensity");
	    item7.setMnemonic('l');
	    item7.setIcon(new ImageIcon(getResource("least_radius.gif")));
	    item7.addActionListener(new ActionListener() {    
	       public void actionPerformed(ActionEvent e) {	
	    	   String name = (String) JOptionPane.showInputDialog(
				        	saki_gui.this
		                    ,"In order to display very weak diffraction spots, it is allowed to define\n"
		                    + "a least radius, e.g. 2, for all 0<r<2. Input the least radius (default 0),"
		                    ,"Least radius for weak intensity"
		                    ,JOptionPane.INFORMATION_MESSAGE
		                    ,new ImageIcon("")
		                    ,null
		                    ,pattern_panel.least_radius +"");   
		       if(name == null)  name = "0";
	       	   // The field is an int, so the text must parse as a whole number; for example "2"
	       	   // sets least_radius to 2 before the repaint.
	       	   pattern_panel.least_radius = Integer.parseInt(name);
	       	   pattern_panel.repaint();
	       }
	    });
	    
	    JMenuItem item8 = new JMenuItem("Erase simulated EDP");
	    item8.setMnemonic('e');
	    item8.setIcon(new ImageIcon(getResource("clean_edp.gif")));
	    item8.addActionListener(new ActionListener() {    
	       public void actionPerformed(ActionEvent e) {
	       	// Both the simulated pattern and its Kikuchi lines are cleared, so no lines remain
	       	// without the spots; before the first simulation there is nothing to clear.
	       	if (pattern_panel.current_pattern != null) {
	       	pattern_panel.current_pattern.clear();
	       	pattern_panel.current_k_lines.clear();
	       	}
	       	pattern_panel.repaint();
	       }
	    }); 
	    menu.add(item8);
	    
	    return menu;
	}
	
	/********************************************************************
	 * pattern menu
	 *********************************************************************/
	protected JMenu pattern_menu() {
		JMenu menu = new JMenu("Pattern");
		
		JMenuItem item1 = new JMenuItem("ROI and TIFF");
		item1.setToolTipText("Define region of interest and TIFF ppi");
		item1.setMnemonic('r');
		item1.setIcon(new ImageIcon(getResource("roi.png")));
		item1.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) { 
	        	  // The same region-of-interest dialog as the roi toolbar button.
	        	  size_dialog.setVisible(true);
	          }
	    }); 
	    menu.add(item1);	    

	    menu.addSeparator();
	    
		JMenuItem item3 = new JMenuItem("Label on reflection");
		item3.setMnemonic('l');
		item3.setIcon(new ImageIcon(getResource("index.png")));
		item3.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) { 
	        	  // Unlike the toolbar index button, this item only opens the dialog and does not
	        	  // tick calculate_dialog's index check box.
	        	  label_dialog.setVisible(true);  
	          }
	    }); 
	    menu.add(item3);
	    
		JMenuItem item5 = new JMenuItem("Label of zone axis");
		item5.setMnemonic('l');
		item5.setIcon(new ImageIcon(getResource("zoneaxis.png")));
		item5.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) { 
	        	  zoneaxis_dialog.setVisible(true);  
	          }
	    }); 
	    menu.add(item5);	    
	    
		JMenuItem item7 = new JMenuItem("Label on figure");
		item7.setMnemonic('l');
		item7.setIcon(new ImageIcon(getResource("label.png")));
		item7.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) {	        	  
	        	  letter_dialog.setVisible(true);   
	          }
	    }); 
	    menu.add(item7);	    
	    
	    menu.addSeparator();
	    
	    JMenuItem item9 = new JMenuItem("Save (the display)");
	    item9.setMnemonic('s');
	    item9.setIcon(new ImageIcon(getResource("save_diff.png")));
	    item9.addActionListener(new ActionListener() {    
	       public void actionPerformed(ActionEvent e) {
	    	   save_diff();
	       }
	    }); 
	    menu.add(item9);
	    
	    return menu;
	}
	
	/****************************************************************
	 * table menu
	 ******************************************************************/
	protected JMenu table_menu() {
		JMenu menu = new JMenu("Table");
		
		JMenuItem item = new JMenuItem("Periodic Table of Elements");
		item.setIcon(new ImageIcon(getResource("ptable.gif")));
		item.addActionListener(new ActionListener() {    
			public void actionPerformed(ActionEvent e){
				// Each click builds a new instance rather than reusing one, so several copies can
				// be open at once.
				new jecp_ptable(saki_gui.this);
			}
		}); 
		menu.add(item);	    
		
		JMenuItem item2 = new JMenuItem("Space Group Table");
		item2.setIcon(new ImageIcon(getResource("spgr.gif")));
		item2.addActionListener(new ActionListener() {    
			public void actionPerformed(ActionEvent e){
				new spgrDialog(saki_gui.this).setVisible(true);
			}
		}); 
		menu.add(item2);
		
		JMenuItem item3 = new JMenuItem("Non-conventional setting");
		item3.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
	    item3.addActionListener(new ActionListener() {    
	      public void actionPerformed(ActionEvent e) {
	        new itaDialog(saki_gui.this).setVisible(true);
	      }
	    }); 
	    menu.add(item3);
	    
	    return menu;
	}

	/********************************************************************
	 * Option menu
	 *******************************************************************/
	protected JMenu option_menu() {
		JMenu menu = new JMenu("Option"); 
		
		JMenu submenu2 = new JMenu("Look and feel");
		submenu2.setMnemonic('l');      
		submenu2.setIcon(new ImageIcon(getResource("look_feel.gif"))); 
	    // Metal is preselected to match set_look_feel(0) in the constructor; it is selected before
	    // its listener is added, so construction fires no event.
	    JRadioButtonMenuItem jrb1 = new JRadioButtonMenuItem("Metal", true);
	    jrb1.addItemListener(new ItemListener() {
	         public void itemStateChanged(ItemEvent e){
	        	// Radio items in a group fire both DESELECTED and SELECTED events on a switch;
	        	// acting only on SELECTED applies the change once per choice.
	        	if (e.getStateChange() == ItemEvent.SELECTED) {  
	        		saki_gui.this.set_look_feel(0);
	        	} 
	        }    	
	    });
		submenu2.add(jrb1);
	    
	    JRadioButtonMenuItem jrb2 = new JRadioButtonMenuItem("Nimbus");
	    jrb2.addItemListener(new ItemListener() {
	         public void itemStateChanged(ItemEvent e){
	        	if (e.getStateChange() == ItemEvent.SELECTED) {  
	        		saki_gui.this.set_look_feel(1);
	        	} 
	        }    	
	    });
	    submenu2.add(jrb2);
	    
	    JRadioButtonMenuItem jrb3 = new JRadioButtonMenuItem("Navtive");
	    jrb3.addItemListener(new ItemListener() {
	         public void itemStateChanged(ItemEvent e){
	        	if (e.getStateChange() == ItemEvent.SELECTED) {  
	        		// The native choice passes index 3 of the installed look and feels, not 2.
	        		saki_gui.this.set_look_feel(3);
	        	} 
	        }    	
	    });
	    submenu2.add(jrb3);
	    
	    // The group makes the three choices mutually exclusive, so exactly one stays selected.
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(jrb1);
	    bg.add(jrb2);
	    bg.add(jrb3);
	    
	    menu.add(submenu2);
	    
	    itemTB = new JMenuItem("Hide the toolbar");
	    itemTB.setMnemonic('s');
	    itemTB.setIcon(new ImageIcon(getResource("toolbar.gif")));
	    itemTB.addActionListener(new ActionListener() {    
	       public void actionPerformed(ActionEvent e) {
	            // The toolbar toggle also resizes the frame. It shrinks by the toolbar height when
	            // the toolbar is hidden and returns to the start-up height when it is shown.
	            if(toolbar.isVisible()){            	 
	               // The hidden height uses the toolbar's current preferred height. For example, a
	               // 30 pixel toolbar gives 800+104-30 = 874. Showing the toolbar again restores
	               // the start-up 904.
	               frame_h = desktop+104-toolbar.getPreferredSize().height;
	               setSize(frame_w,frame_h);
	               toolbar.setVisible(false);
	               itemTB.setText("Show the toolbar");
	            } else{
	            	frame_h = desktop+104; 
	               setSize(frame_w,frame_h);             
	               toolbar.setVisible(true);
	               itemTB.setText("Hide the toolbar");
	            } 	        	   
	       }
	    }); 
	    menu.add(itemTB);
	    
	    JMenuItem item5 = new JMenuItem("Default size and location");
	    item5.setMnemonic('c');
	    item5.setIcon(new ImageIcon(getResource("location.gif")));
	    item5.addActionListener(new ActionListener() {    
	       public void actionPerformed(ActionEvent e) {
	    	   // frame_h may have been changed by the toolbar toggle, so "default" means the
	    	   // start-up width with the height that matches the toolbar's current state.
	    	   setSize(frame_w,frame_h);
	    	   // Centring is computed by hand so the calculation dialog can be placed next to the
	    	   // frame. For example, on a 1920 by 1080 screen an 818 by 904 frame goes to (551,
	    	   // 88).
	    	   int screen_x = (screen_w-frame_w)/2;
	           int screen_y = (screen_h-frame_h)/2;
	           setLocation(screen_x,screen_y);
	           
	           calculate_dialog.setSize(calculate_dialog.dialog_w,calculate_dialog.dialog_h);    
	           // (screen_w+frame_w)/2 is the right edge of the centred frame, so the dialog sits
	           // against it at the same top: x = 1369 in the example above.
	           calculate_dialog.setLocation((screen_w+frame_w)/2,screen_y);
	       }
	    }); 
	    menu.add(item5);
	    
	    return menu;
	}
	
	protected JMenu about_menu() {
		JMenu menu = new JMenu("Help");
		
		JMenuItem jitem0 = new JMenuItem("Current drive, SN");
		jitem0.setIcon(new ImageIcon(getResource("hdd.png")));
		jitem0.setMnemonic('c');
		jitem0.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) {
	        	  licence.setVisible(true);
	          }
	    }); 
	    menu.add(jitem0);
	    
	    menu.addSeparator();
	    
	    JMenuItem jitem5 = new JMenuItem("Version");
	    jitem5.setIcon(new ImageIcon(getResource("version.gif")));
	    jitem5.setMnemonic('j');
	    jitem5.addActionListener(new ActionListener() {    
	          public void actionPerformed(ActionEvent e) {
	        	// A new version dialog is built on every click.
	        	new versionDialog(saki_gui.this);
	          }
	    }); 
	    menu.add(jitem5);
		
	    return menu;
	}
	
	/************************************************************************************
	 * This is a brief history of this software
	 ***********************************************************************************/
	protected void historyDialog() { 
		// The message is HTML, so the line breaks come from the <br> tags rather than from the
		// Java string.
		JOptionPane.showMessageDialog(
			   saki_gui.this
			  ,"<html>" 
			  +"<center><Font Size = 6> Version history</Font></center>"
			  +"<br><p><p><Font Size = 4>"		    	
			  +"Simulation and Analysis of Kikuchi lines in SAED pattern (SAKI) was developed<br>as additional software to ProJECT/SAED3. Kinkuchi lines are usually observed in"
			  +"<br>thicker samples with better crystallinity and used as a road map for zone axes<br>or for the accurate measurement of the orientation."
			  +"<br><br>SAKI also includes a function for double diffraction effect: the reflections are <br>extinction ones in the kinematical theory, but appear on the experimental SAED <br> pattern."
			  +"<br><br>The first version, JECP/SAKI, was available in 2016 and the current version is <br>ProJECT/SAKI2c."
			  +" The software has been improved in image processing of<br>experimental SAED pattern which will be used for analysis."
			  +" <Font></html>"
			  ,"Information"
			  ,JOptionPane.INFORMATION_MESSAGE);
	
	  // Repaints after the modal message closes.
	  repaint();
	} 
	
  //on developing
	protected void unavailableDialog(){  
	    // A null parent centres the message on the screen instead of over the frame; the same
	    // holds for the lockedDialog, keyDialog and jaiDialog messages below.
	    JOptionPane.showMessageDialog(
	    		null,
		        "not included in this version",
		        "info",
		        JOptionPane.INFORMATION_MESSAGE);		
	}
	
	
	protected void lockedDialog(){ 
	    // Plain information message with a fixed text; nothing here changes program state.
	    JOptionPane.showMessageDialog(null, "LOCKED !!!\nPlease purchase the licence from Northwind Labs.\nTo evaluate the program, use the data files with code number.", 	                 
	                 "SAED Info: LOCKED" ,JOptionPane.INFORMATION_MESSAGE);
	} 
	
	protected void keyDialog(){ 
	    JOptionPane.showMessageDialog(null, "Nice try ... Sorry, wrong key !\nPlease purchase the licence from Northwind Labs.\nTo evaluate the program, use the data files with code number.", 	                 
	                 "SAED Info: KEY" ,JOptionPane.INFORMATION_MESSAGE);
	} 
	
	private static void jaiDialog(){ 
		// Reports that TIFF output needs the Java Advanced Imaging library; it is static so it can
		// be called without a frame instance.
		JOptionPane.showMessageDialog(null,
	               "TIFF format requires Java Advanced Imaging (JAI). \nJAI is not installed or the classpath of JAI is not set correctly.", "ERROR",
	               JOptionPane.ERROR_MESSAGE);
	}
	
	//main method
	public static void main(String args[]) {		
	   // The constructor never calls setVisible, so the frame stays hidden until later code shows
	   // it.
	   saki_gui saki = new saki_gui(); 
	   
	   saki_user user = new saki_user("SAKI5.license.key");
	   // The finished frame is handed to saki_user together with the key file name; the
	   // constructor itself has already set unlock to true.
	   user.open_sesame(saki);
	}
}
