/*
 * Builds the main Swing window of a CTF viewer. It has a menu bar and toolbar that open the
 * parameter, map, image and microscope dialogs, a central curve panel, and a bottom strip with a
 * marker checkbox and a zoom slider, all sharing one ctfCore. User actions either set core fields
 * and call its set_* steps followed by repaints, or open file choosers whose load and save work
 * goes to core or to the panels' saveAs methods. The mode flag, set from main after a license
 * check, gates several actions behind an information dialog. Construction order matters: core and
 * the display and image dialogs come first, and the toolbar is built after imageDialog because its
 * drop target captures that reference.
 */
package xzli.project.pctf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.Drive_sn;
import xzli.project.License_user;

/**
 * Holds a reference to every dialog so that menu, toolbar and slider listeners can open or update
 * them; those listeners read the fields when they fire, not when they are registered.
 */
public class ctfGUI extends JFrame{

    /**
     * Besides its role in serialization, main passes this constant to the license check through
     * getSerialVersionUID, so changing it changes that check's input.
     */
    private static final long serialVersionUID = 629202214L;
	
	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	/**
	 * Mode indicator on the toolbar; it has no action listener and only its icon changes, in
	 * setOperationMode, which therefore needs createToolBar to have run first.
	 */
	JButton btn_mode;
	/**
	 * Kept as a field so that its own listener can switch its text between hide and show.
	 */
	JMenuItem itemTB;
	
	protected ctfBasicDialog     basicDialog;
	protected ctfAdditionalDialog   additionalDialog;
	protected ctfMicroscopeDialog   microscopeDialog;
	protected ctfCore          core;
	protected ctfDisplayPanel  displayPanel;
	protected ctfDisplayDialog displayDialog;
	protected ctfImageDialog   imageDialog;
	
	/**
	 * Either 1 or 2; it starts at 1, is flipped by the Label system menu item and is then passed
	 * to additionalDialog.
	 */
	int labelsystem = 1;
	
	/**
	 * Holds the marker checkbox, zoom label, zoom slider and value label shown at the bottom of
	 * the frame.
	 */
	JPanel jsdPanel;
	/**
	 * The slider position is an index into the zoom_xyz table built in the constructor, not the
	 * zoom itself.
	 */
	JSlider zoomJSD;
	
	boolean mode = false;//true: licensed mode (all functions available)
	
	/**
	 * Installs look and feel number i from the JVM's installed list globally through UIManager,
	 * then refreshes the tree of component o so it redraws with it; any exception from either call
	 * is swallowed, so the caller carries on with the next component.
	 */
	private void look_and_feel(int i, Component o){    
	         Object laf = null;
	         String look = UIManager.getInstalledLookAndFeels()[i].getClassName();
	         try {
	        	 UIManager.setLookAndFeel(look);
	        	 SwingUtilities.updateComponentTreeUI(o);
	         }
	         catch (Exception e){}            
	}

	/**
	 * Applies one look and feel to the frame and to the six panels and dialogs it owns; each call
	 * sets the global look and feel again before refreshing its own component.
	 */
	private void set_look_feel(int i){
		look_and_feel(i, this);
		look_and_feel(i, basicDialog);
		look_and_feel(i, additionalDialog);
		look_and_feel(i, microscopeDialog);
		look_and_feel(i, displayPanel);
		look_and_feel(i, displayDialog);
		look_and_feel(i, imageDialog);
	}
	
	public ctfGUI(){
		super("CTFscope");  // GUI Name

		// The look and feel is set here before the dialogs below are built, so this call runs
		// while those fields are still null.
		set_look_feel(0);
				
		//Icon
		Image icon24 = (new ImageIcon(getResource("ctf24.png"))).getImage();
		Image icon48 = (new ImageIcon(getResource("ctf48.png"))).getImage();
		List<Image> icons = new ArrayList<>();
		icons.add(icon24);
		icons.add(icon48);
		// Giving both the 24 and 48 pixel images lets the window system choose the size that fits
		// each place the icon appears.
		setIconImages( icons );
       
        // The menu bar is built before the dialogs exist; its listeners only read the dialog
        // fields when clicked, by which time construction has finished.
        menuBar=createMenuBar();
        setJMenuBar(menuBar);
        this.setSize(520, 550);
        this.setLocationRelativeTo(null);
        
        // core is created first because every panel and dialog below takes it, or a panel that
        // uses it, as an argument.
        core = new ctfCore();
        displayPanel = new ctfDisplayPanel(core);
        displayDialog = new ctfDisplayDialog(this, core);
        imageDialog = new ctfImageDialog(this, core);
        
        //labelledJSD
        jsdPanel = new JPanel();
        // Starts checked; each change copies the box state into displayPanel.markerBool and
        // repaints the curve panel.
        final JCheckBox markerJCB = new JCheckBox("Marker          ", true);
        markerJCB.addChangeListener(new ChangeListener() {
        	@Override
         	//To show marker on the CTF curve
        	public void stateChanged(ChangeEvent e) {
        		displayPanel.markerBool = markerJCB.isSelected();
        		displayPanel.repaint();
           	}});
        
    	// Maps slider position i to 325 - i, so the table runs from 325 at index 0 down to 1 at
    	// index 324; with the slider limited to 10..324 the reachable curve_zoom runs from 3.15
    	// down to 0.01, and moving the slider right zooms out.
    	int[] zoom_xyz = new int[325];
        for (int i=0; i<325; i++) zoom_xyz[i] = 325-i;
        
        JLabel zoomJLB = new JLabel("Zoom", SwingConstants.RIGHT);
    	// Declared final so the slider lambda below can update it.
    	final JLabel zoomValue = new JLabel("1.25", SwingConstants.LEFT);
    	// A range of 10 to 324 keeps getValue a valid index into the 325-entry table; the start
    	// value 200 gives 325 - 200 = 125.
    	zoomJSD = new JSlider(10, 324, 200);
    	zoomJSD.setPreferredSize(new Dimension(200,20));
    	
    	// This listener uses basicDialog and microscopeDialog, which are only assigned below.
    	// It must not fire before they exist.
    	zoomJSD.addChangeListener(e->{
    			        			// Dividing by 100.0 rather than 100 keeps the fractional part,
    			        			// for example 125 gives 1.25 rather than 1.
    			        			core.curve_zoom = zoom_xyz[zoomJSD.getValue()]/100.0;
    			        			// The label shows the applied curve_zoom: position 200 shows 1.25.
    			        			zoomValue.setText(new DecimalFormat("###.###").format(core.curve_zoom));
   			        			
    			        			// Recompute order: the three curve steps run first, then the
    			        			// microscope dialog's aperture and drift values, and only then
    			        			// set_dsp.
    			        			core.set_ctf(); core.set_tde(); core.set_sde();
    			        			microscopeDialog.calAperature(); microscopeDialog.calDrift();
    			        			
    			        			core.set_dsp();
    			        			// The marker position scales inversely with zoom: at
    			        			// curve_zoom 1.25 the divisor is 1.25 × 0.015 = 0.01875, so a
    			        			// current_k of 0.5 gives marker_g ≈ 26.67, and the basic
    			        			// dialog's marker slider is set to 27.
    			        			core.marker_g = core.current_k/(core.curve_zoom*0.015);
				        			// marker_locked is held true only while this setValue call
				        			// runs and is reset right after it.
				        			core.marker_locked = true;
				        			basicDialog.markerJSD.setValue((int)Math.round(core.marker_g));
				        			core.marker_locked = false;									        							        		
				        			
				        			// When the curve zoom no longer equals the map's zoom, the map
				        			// dialog's marker is switched off in both its checkbox and its
				        			// markerBool flag, so the two agree.
				        			if(core.map_zoom != core.curve_zoom){
				        				displayDialog.markerJCB.setSelected(false);
				        				displayDialog.markerBool = false;
				        			}
				        			
    			        			// Repaints the whole frame, including the curve panel, after
    			        			// all core values are updated.
    			        			repaint();
    			        		  });
    	jsdPanel.add(markerJCB);
        jsdPanel.add(zoomJLB);
    	jsdPanel.add(zoomJSD);
        jsdPanel.add(zoomValue);
             
        basicDialog = new ctfBasicDialog(this, displayPanel, displayDialog);
        // The basic dialog is shown at once, while the main frame stays hidden until main calls
        // setVisible(true) after the mode is set.
        basicDialog.setVisible(true);
        
        additionalDialog = new ctfAdditionalDialog(this, displayPanel, displayDialog);
        microscopeDialog = new ctfMicroscopeDialog(this, displayPanel, displayDialog);
        
        this.setVisible(false);
        
        JPanel guiPanel = new JPanel();
        guiPanel.setLayout(new BorderLayout());
        
        // Must come after imageDialog is assigned, because createToolBar hands that reference to
        // the drag-and-drop listener at build time rather than at event time.
        toolbar = createToolBar();
        guiPanel.add(toolbar, BorderLayout.NORTH); 

        // Layout: the toolbar goes north, the curve panel fills the centre, and the marker and
        // zoom strip goes south.
        guiPanel.add(displayPanel, BorderLayout.CENTER);
        guiPanel.add(jsdPanel, BorderLayout.SOUTH); 

        getContentPane().add(guiPanel);
        
        // Closing the window does nothing on its own; the window listener routes the close to
        // exit(), so answering No leaves the program running.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
                           { @Override
                    	      public void windowClosing( WindowEvent event){
                    	       exit();
                            }
        });
	}
	
	/**
	 * Asks for confirmation with the application icon; only Yes disposes the frame, prints a
	 * closing banner to standard output and ends the JVM with status 0, while No or dismissing the
	 * prompt returns without change.
	 */
	private void exit(){
		int answer = JOptionPane.showOptionDialog(this, "Really Exit ?", "Exit Confirmation", 
												  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
												  new ImageIcon(getResource("ctf24.png")), null, null);
   		if(answer == JOptionPane.YES_OPTION) {		
   			this.dispose();
   			System.out.println("================CTFscope================");
    		System.out.println("An interactive visualization tool for TEM");
    		System.out.println("By Dr. J. Doe");
    		System.out.println("EXAMPLESOFT: computer software");
    		System.out.println("=========Have a nice day !=========");
    		System.out.println("");
    		System.out.println("");
    		System.exit(0);
   		}
	}
	
	/**
	 * Resolves an image name relative to this class's package on the classpath, so every icon file
	 * named in this class must sit beside ctfGUI in the resources.
	 */
	private static URL getResource(String imageName){
        return ctfGUI.class.getResource(imageName);
    }
	
	/**
	 * Exposes the constant to the license check in main.
	 */
	public long getSerialVersionUID(){
		return serialVersionUID;
	}
	
	/**
	 * Only the code 5918 switches to licensed mode and the licensed icon; every other value, such
	 * as the 8195 that main passes on a failed check, sets unlicensed mode.
	 */
	public void setOperationMode(int code){
		if(code == 5918){
			btn_mode.setIcon(new ImageIcon(getResource("mode_licensed.png")));
			mode = true;
		}
		else{
			btn_mode.setIcon(new ImageIcon(getResource("mode_unlicensed.png")));
			mode = false;
		}
	}
	
	/**
	 * Builds the icon toolbar. Each button mirrors a menu action, and the gated ones (load,
	 * aperture and drift, additional) read mode when clicked, so a later setOperationMode call
	 * takes effect without rebuilding the bar.
	 */
	protected JToolBar createToolBar(){
		JToolBar jTB = new JToolBar();
		jTB.setAlignmentX(Component.LEFT_ALIGNMENT);
	
		JButton load_info = new JButton(new ImageIcon(getResource("load.png")));
		load_info.setToolTipText("Load paramaters from a file");
		load_info.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// In unlicensed mode the file chooser never opens; the information dialog is shown
				// instead.
				if(mode == true) load_parameters();
				else             unlicensed_info();
			}
		});
		jTB.add(load_info);
		
		JButton saveInfo = new JButton(new ImageIcon(getResource("save.png")));
		saveInfo.setToolTipText("Save paramaters to a file");
		saveInfo.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					save_parameters();
				}
		});
		jTB.add(saveInfo);
	
		JButton display = new JButton(new ImageIcon(getResource("ctfmap.png"))); 
		display.setToolTipText("Display of the CTF map");
		display.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				displayDialog.setVisible(true);
			}
		});
		jTB.add(display);
		
		JButton basic = new JButton(new ImageIcon(getResource("basic.png")));
		basic.setToolTipText("Basic parameters");
		basic.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				basicDialog.setVisible(true);
			}
		});
		jTB.add(basic);
		
		JButton fspread = new JButton(new ImageIcon(getResource("fspread.png")));
		fspread.setToolTipText("Focal spread paramters");
		fspread.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				basicDialog.focalSpread.setVisible(true);
			}
		});
		jTB.add(fspread);
		
		JButton microscope = new JButton(new ImageIcon(getResource("microscope.png")));
		microscope.setToolTipText("Aperture & Drift");
		microscope.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Unlicensed mode still opens the dialog, after showing the information message
				// and calling set_accessable(false); the flag is set again on every click, so it
				// follows the current mode.
				if(mode == true) microscopeDialog.set_accessable(true);
				else             {unlicensed_info();microscopeDialog.set_accessable(false);}
				microscopeDialog.setVisible(true);
			}
		});
		jTB.add(microscope);
		
		JButton additional = new JButton(new ImageIcon(getResource("additional.png")));
		additional.setToolTipText("Additional parameters");
		additional.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(mode == true) additionalDialog.set_accessable(true);
				else             {unlicensed_info(); additionalDialog.set_accessable(false);}
				additionalDialog.setVisible(true);
			}
		});
		jTB.add(additional);
		
		JButton save_ctf_curve = new JButton(new ImageIcon(getResource("ctf.png")));
		save_ctf_curve.setToolTipText("Save the CTF curve");
		save_ctf_curve.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					save_curve();
				}
		});
		jTB.add(save_ctf_curve);
		
		JButton save_ctf_map = new JButton(new ImageIcon(getResource("ctf2D.png")));
		save_ctf_map.setToolTipText("Save the CTF map");
		save_ctf_map.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					save_map();
				}
		});
		jTB.add(save_ctf_map);
		
		JButton drop_box = new JButton(new ImageIcon(getResource("drop_box.png")));
		drop_box.setToolTipText("Drag & drop an image file");
		drop_box.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// load_image returns right after the chooser and loads on its own thread, so the
				// dialog is shown here at once and the worker repaints it when loading ends;
				// cancelling the chooser still opens the dialog.
				load_image(ctfGUI.this);
				imageDialog.titleJLB.setText("Image for comparison or processing");
		        imageDialog.setVisible(true);
		        imageDialog.repaint();
			}
		});
		jTB.add(drop_box);
				
		// Dropping a file on the button goes to MyDragDropListener with imageDialog, as an
		// alternative to clicking and using the chooser.
		MyDragDropListener myDragDropListener = new MyDragDropListener(imageDialog);
		new DropTarget(drop_box , myDragDropListener);
				
		JButton save_image = new JButton(new ImageIcon(getResource("save_figure.png")));
		save_image.setToolTipText("Save the processed image");
		save_image.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					save_image();
				}
		});
		jTB.add(save_image);
				
		JButton info = new JButton(new ImageIcon(getResource("hdd.png")));
		info.setToolTipText("Current drive/Serial number");
		info.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// A new Drive_sn window is created on every click.
					new Drive_sn(ctfGUI.this).setVisible(true);
				}
		});
		jTB.add(info);
		
		// Starts with the unlicensed icon; main replaces it through setOperationMode.
		btn_mode = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
		btn_mode.setToolTipText("Software mode");
		jTB.add(btn_mode);
		
		return jTB;
	}
	
	/**
	 * Builds five menus: File, CTF, Image, Option and Help. Their listeners read mode and the
	 * dialog fields when fired, which lets the bar be built before those dialogs exist.
	 */
	protected JMenuBar createMenuBar(){
        JMenuBar menubar  = new JMenuBar();

        JMenu files = new JMenu ("File");
            JMenuItem load_mi = new JMenuItem ("Load parameters");
            load_mi.setIcon(new ImageIcon(getResource("load.png")));
            load_mi.setToolTipText("Load basic and additional parameters (.txt)");
            load_mi.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if(mode == true) load_parameters();
						else             unlicensed_info();
					}});
            files.add(load_mi);
            
            JMenuItem save_mi = new JMenuItem ("Save parameters");
            save_mi.setIcon(new ImageIcon(getResource("save.png")));
            save_mi.setToolTipText("Save basic and additional parameters (.txt)");
            save_mi.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						save_parameters();
					}});
            files.add(save_mi);
            files.addSeparator();
            
            JMenuItem save_ctf_curve = new JMenuItem ("Save CTF curve");
            save_ctf_curve.setIcon(new ImageIcon(getResource("ctf.png")));
            save_ctf_curve.setToolTipText("in TIFF, JPEG, PNG, GIF");
            save_ctf_curve.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						save_curve();
					}});
            files.add(save_ctf_curve);
            
            JMenuItem save_mi5 = new JMenuItem ("Save CTF map");
            save_mi5.setIcon(new ImageIcon(getResource("ctf2D.png")));
            save_mi5.setToolTipText("in TIFF, JPEG, PNG, GIF");
            save_mi5.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// Saving the map from this item requires licensed mode.
						if(mode == true) save_map();
						else             unlicensed_info();
					}});
            files.add(save_mi5);
            files.addSeparator();
            
			JMenuItem load_mi2 = new JMenuItem ("Load image");
            load_mi2.setToolTipText("in TIFF, JPEG, PNG, GIF");
            load_mi2.setIcon(new ImageIcon(getResource("drop_box.png")));
            load_mi2.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// As with the toolbar button, the dialog is shown before the background
						// load finishes, and load_image's own repaint updates it afterwards.
						load_image(ctfGUI.this);
						imageDialog.titleJLB.setText("Image for comparison or processing");
						imageDialog.setVisible(true);
					}});
            files.add(load_mi2);

            JMenuItem save_mi2 = new JMenuItem ("Save image");
            save_mi2.setIcon(new ImageIcon(getResource("save_figure.png")));
            save_mi2.setToolTipText("Save processed image");
            save_mi2.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						save_image();
					}});
            files.add(save_mi2);
            files.addSeparator();
            
            JMenuItem quit = new JMenuItem ("Exit");
            quit.setIcon(new ImageIcon(getResource("exit.png")));
            quit.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						exit();
					}});
		    files.add(quit);
		    
		JMenu operation = new JMenu ("CTF ");
				JMenuItem display = new JMenuItem ("Display of the CTF map");
                display.setIcon(new ImageIcon(getResource("ctfmap.png")));
            	display.addActionListener(new ActionListener(){
					  public void actionPerformed(ActionEvent e){
    					displayDialog.setVisible(true);
					}});
            	operation.add(display);
            	
            	operation.addSeparator();
            	
            	JMenuItem basic = new JMenuItem ("Basic parameters");
            	basic.setIcon(new ImageIcon(getResource("basic.png")));
				basic.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						basicDialog.setVisible(true);
					}});
            	operation.add(basic);
        
            	JMenuItem fspread = new JMenuItem ("Focal spread");
            	fspread.setToolTipText("<html> Calculation of focal spread</html>");
            	fspread.setIcon(new ImageIcon(getResource("fspread.png")));
				fspread.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						basicDialog.focalSpread.setVisible(true);
					}});
            	operation.add(fspread);
            	
            	JMenuItem additional = new JMenuItem ("Additional parameters");
            	additional.setIcon(new ImageIcon(getResource("additional.png")));
				additional.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if(mode == true) additionalDialog.set_accessable(true);
						else             {unlicensed_info(); additionalDialog.set_accessable(false);}
						additionalDialog.setVisible(true);
					}});
            	operation.add(additional);
            	
            	JMenuItem microscope = new JMenuItem ("Aperture & drift");
            	microscope.setIcon(new ImageIcon(getResource("microscope.png")));
  				microscope.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if(mode == true) microscopeDialog.set_accessable(true);
						else             {unlicensed_info();microscopeDialog.set_accessable(false);}
						microscopeDialog.setVisible(true);
					}});
            	operation.add(microscope);
            	operation.addSeparator();
            	
            	JMenuItem scherzer_focus = new JMenuItem ("Scherzer focus");
            	scherzer_focus.setToolTipText("Set defocus value to the Scherzer focus.");
            	scherzer_focus.setIcon(new ImageIcon(getResource("scherzer_focus.png")));
  				scherzer_focus.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// The Scherzer focus from core is written three ways: the defocus slider
						// gets the negated rounded value, C10 the exact value and the label the
						// rounded value; for example -61.4 gives slider 61, C10 -61.4 and "Δf =
						// -61 nm".
						double focus = core.calculate_scherzer_focus();
						basicDialog.defocusJSD.setValue((int)Math.round(-focus));
						core.param.C10 = focus;
						basicDialog.defocusJLB.setText("\u0394f = "+Math.round(focus)+ " nm");
								
						// The curve chain set_ctf, set_sde, set_dsp runs before the curve repaint;
						// the same three steps with the suffix 2 rebuild the map before its dialog
						// repaints.
						core.set_ctf(); core.set_sde(); core.set_dsp();
						displayPanel.repaint();
								
						core.set_ctf2(); core.set_sde2(); core.set_dsp2();
						displayDialog.repaint();
					}});
            	operation.add(scherzer_focus);
            	
            	JMenuItem label_system = new JMenuItem ("Label system");
            	label_system.setToolTipText("<html>1. Uhlemann & Haider, Ultramicroscopy, 72 (1998) 109. "+
            							     "<br>2. Saxton, Ultramicroscopy, 81 (2000) 41.</html>");
            	label_system.setIcon(new ImageIcon(getResource("labelsystem.png")));
  				label_system.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// 2 becomes 1 and any other value becomes 2, so the field stays at 1 or 2.
						if(labelsystem == 2) labelsystem = 1;
						else                 labelsystem = 2;
						additionalDialog.setlabelsystem(labelsystem);
					}});
            	operation.add(label_system);
            	
        JMenu image = new JMenu("Image");
        	JMenuItem image0 = new JMenuItem ("Image before applying CTF");
            image0.setIcon(new ImageIcon(getResource("image0.png")));
            image0.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						imageDialog.titleJLB.setText("Image for comparison or processing");
						// select_image tells core which image the dialog shows: 0 before the CTF,
						// 1 after the CTF, 2 after |CTF|; choices 1 and 2 compute their image
						// before the repaint.
						core.select_image = 0;
						imageDialog.repaint();
						imageDialog.setVisible(true);
					}});
            image.add(image0);
        	
        	JMenuItem image1 = new JMenuItem ("Image after applying CTF");
			image1.setMnemonic('P');
            image1.setIcon(new ImageIcon(getResource("image1.png")));
            image1.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// Only licensed mode computes and shows the CTF-applied image; otherwise
						// select_image is left unchanged.
						if(mode == true) {
							imageDialog.titleJLB.setText("Image after applying CTF");
							core.select_image = 1;
							core.set_ctf_image();
							imageDialog.repaint();
							imageDialog.setVisible(true);
						}
						else unlicensed_info();
					}});
            image.add(image1);
            
            JMenuItem image2 = new JMenuItem ("Image after applying |CTF|");
            image2.setIcon(new ImageIcon(getResource("image2.png")));
            image2.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if(mode == true) {
							imageDialog.titleJLB.setText("Image after applying |CTF|");
							core.select_image = 2;
							core.set_half_flipped_ctf_image();
							imageDialog.repaint();
							imageDialog.setVisible(true);
						}
						else unlicensed_info();
					}});
            image.add(image2);

        JMenu option = new JMenu("Option");
			itemTB = new JMenuItem ("Hide the Toolbar");
			itemTB.setIcon(new ImageIcon(getResource("toolbar.png")));
            itemTB.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// Flips toolbar visibility and relabels this item so its text names the
						// next action.
						if(toolbar.isVisible()){ 
							toolbar.setVisible(false);
							itemTB.setText("Show the toolbar");
						}
						else{
							toolbar.setVisible(true);
							itemTB.setText("Hide the toolbar");
						}
					}});
            option.add(itemTB);
            
            JMenu look_and_feel = new JMenu("Look and Feel");
            look_and_feel.setMnemonic('l');
            look_and_feel.setIcon(new ImageIcon(getResource("look_feel.png")));
            
            // The radio items pass indices 0, 1 and 3 into the installed look-and-feel list; which
            // look each index gives depends on the order of that list in the running JVM.
            JRadioButtonMenuItem icon60  = new JRadioButtonMenuItem("Metal", true);
			icon60.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent event){
						// Reacting only to SELECTED skips the DESELECTED event fired for the
						// previous choice, so each switch applies one look and feel.
						if(event.getStateChange() == ItemEvent.SELECTED) {
							set_look_feel(0);
						}
					}});
            look_and_feel.add(icon60);

            JRadioButtonMenuItem icon62  = new JRadioButtonMenuItem("Nimbus", false);
			icon62.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent event){
						if(event.getStateChange() == ItemEvent.SELECTED) {
							set_look_feel(1);
						}
					}});
            look_and_feel.add(icon62);
            
            JRadioButtonMenuItem icon63  = new JRadioButtonMenuItem("Native", false);
			icon63.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent event){
						if(event.getStateChange() == ItemEvent.SELECTED) {
							set_look_feel(3);
						}
					}});
            look_and_feel.add(icon63);
            
            // The group keeps only one look-and-feel item selected at a time.
            ButtonGroup group = new ButtonGroup();
            group.add(icon60);
            group.add(icon62);
            group.add(icon63);
            option.add(look_and_feel);
            
		JMenu help  = new JMenu ("Help");
			JMenuItem hdd = new JMenuItem ("Current Drive");
           	hdd.setIcon(new ImageIcon(getResource("hdd.png")));
            hdd.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// A new Drive_sn window is created on each click, as from the toolbar.
						new Drive_sn(ctfGUI.this).setVisible(true);
					}});
            help.add(hdd);
            
        	help.addSeparator();
            
            JMenuItem tutorial = new JMenuItem ("Version");
           	tutorial.setIcon(new ImageIcon(getResource("version.png")));
            tutorial.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// A new ctfVersion window is created on each click.
						new ctfVersion(ctfGUI.this);
					}});
           	help.add(tutorial);
            
        menubar.add(files);
        menubar.add(operation);
        menubar.add(image);
        menubar.add(option);
        menubar.add(help);
        
        return menubar;
	}
	
	/**
	 * Picks a .txt file on the event thread, then works on a new thread: core.load first, then the
	 * three dialogs' load methods, then set_dsp and set_dsp2, each followed by a repaint of the
	 * curve or the map; cancelling returns before any thread starts.
	 */
	public void load_parameters(){//Paramter file 
		// Parameter files default to ../results/ctfscope/, relative to the working directory,
		// which is created first if missing.
		makeDir("../results/ctfscope/");
        JFileChooser fc = new JFileChooser(new File("../results/ctfscope/"));
   		fc.setFileFilter(new FileNameExtensionFilter("ASCII (txt)","txt"));
  		if(fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;//Stop here.
		new Thread(){
			public void run(){
				File paramFile = fc.getSelectedFile();
				core.load(paramFile);
				basicDialog.load();
				additionalDialog.load();
				microscopeDialog.load();
				
				core.set_dsp();
		        displayPanel.repaint();
			    core.set_dsp2();
				displayDialog.repaint();
			}
		}.start();	
	}
	
	public void save_parameters(){
		makeDir("../results/ctfscope/");
        JFileChooser fc = new JFileChooser(new File("../results/ctfscope/"));
   		fc.setFileFilter(new FileNameExtensionFilter("ASCII (txt)","txt"));
  		if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;//Stop here.
		// Writing runs on a new thread once a file has been chosen.
		new Thread(){
			public void run(){
				File paramFile = fc.getSelectedFile();
				// Appends .txt when the lowercased name has no ".txt" anywhere in it: "run1"
				// becomes "run1.txt", while "Run1.TXT" is kept as typed.
				if(!paramFile.getName().toLowerCase().contains(".txt")){//If no ".txt"
					paramFile = new File(paramFile.getPath()+".txt");
				}
				core.save(paramFile);
			}
		}.start();
	}
	
	/**
	 * Dispatch follows the description of the chosen filter, so the four strings compared below
	 * must match the registered ones character for character.
	 */
	private void save_curve(){
		makeDir("../results/ctfscope/");
        JFileChooser fc = new JFileChooser(new File("../results/ctfscope/"));
        // With the accept-all filter removed, the chosen filter is always one of the four below.
        fc.setAcceptAllFileFilterUsed(false);
   			fc.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));  
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;//Stop here.
		String fileName = fc.getSelectedFile().getAbsolutePath();
		
		if      (fc.getFileFilter().getDescription().equals("Tag Image File Format (tif)")){
			// The tif branch checks the name case-insensitively and the other three match as
			// typed, for example "plot.TIF" is kept under tif while "plot.PNG" under png becomes
			// "plot.PNG.png".
			if(fileName.toLowerCase().contains(".tif")) displayPanel.saveAsTIFF(fileName);
			else           								displayPanel.saveAsTIFF(fileName+".tif");
		}
		else if (fc.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")){
			if(fileName.contains(".jpg")) displayPanel.saveAsJPEG(fileName);
			else             			  displayPanel.saveAsJPEG(fileName+".jpg");
		}
		else if (fc.getFileFilter().getDescription().equals("Portable Network Graphics (png)")){
			if(fileName.contains(".png")) displayPanel.saveAsPNG(fileName);
			else     	                  displayPanel.saveAsPNG(fileName+".png");
		}
		else if(fc.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")){
			if(fileName.contains(".gif")) displayPanel.saveAsGIF(fileName);
			else        				  displayPanel.saveAsGIF(fileName+".gif");
		}		
	}
	
	/**
	 * Same filter-based dispatch as save_curve, but writing the CTF map through displayDialog;
	 * here the tif check also matches the name as typed.
	 */
	private void save_map(){
		makeDir("../results/ctfscope/");
        JFileChooser fc = new JFileChooser(new File("../results/ctfscope/"));
        fc.setAcceptAllFileFilterUsed(false);
   			fc.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));  
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;//Stop here.
		String fileName = fc.getSelectedFile().getAbsolutePath();
		
		if(fc.getFileFilter().getDescription().equals("Tag Image File Format (tif)")){
			if(fileName.contains(".tif")) displayDialog.saveAsTIFF(fileName);
			else           		          displayDialog.saveAsTIFF(fileName+".tif");
		}
		else if(fc.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")){
			if(fileName.contains(".jpg")) displayDialog.saveAsJPEG(fileName);
			else             	          displayDialog.saveAsJPEG(fileName+".jpg");
		}
		else if(fc.getFileFilter().getDescription().equals("Portable Network Graphics (png)")){
			if(fileName.contains(".png")) displayDialog.saveAsPNG(fileName);
			else    	                  displayDialog.saveAsPNG(fileName+".png");
		}
		else if(fc.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")){
			if(fileName.contains(".gif")) displayDialog.saveAsGIF(fileName);
			else       	  				  displayDialog.saveAsGIF(fileName+".gif");
		}
	}
	
	/**
	 * Same scheme again, writing the image dialog's current image.
	 */
	private void save_image(){
		makeDir("../results/ctfscope/");
        JFileChooser fc = new JFileChooser(new File("../results/ctfscope/"));
        fc.setAcceptAllFileFilterUsed(false);
   			fc.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));  
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
   			fc.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		if(fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;//Stop here.
		String fileName = fc.getSelectedFile().getAbsolutePath();
		
		if(fc.getFileFilter().getDescription().equals("Tag Image File Format (tif)")){
			if(fileName.contains(".tif")) imageDialog.saveAsTIFF(fileName);
			else           		          imageDialog.saveAsTIFF(fileName+".tif");
		}
		else if(fc.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")){
			if(fileName.contains(".jpg")) imageDialog.saveAsJPEG(fileName);
			else             	          imageDialog.saveAsJPEG(fileName+".jpg");
		}
		else if(fc.getFileFilter().getDescription().equals("Portable Network Graphics (png)")){
			if(fileName.contains(".png")) imageDialog.saveAsPNG(fileName);
			else    	                  imageDialog.saveAsPNG(fileName+".png");
		}
		else if(fc.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")){
			if(fileName.contains(".gif")) imageDialog.saveAsGIF(fileName);
			else       	  				  imageDialog.saveAsGIF(fileName+".gif");
		}		
	}
	
	/**
	 * File.mkdir creates only the last level of the path, so the parent must already exist; an
	 * existing directory is left untouched. The catch covers exceptions thrown by exists or mkdir,
	 * such as a SecurityException.
	 */
	public static void makeDir(String name) {
		File file_ex = new File(name);
		try {
			if (file_ex.exists() == false ) {
				file_ex.mkdir();
			}
		} catch( Exception e ) {
			System.out.println( "cannot create directory: " + name ); 
		}
	}
	
	/**
	 * The chooser opens on ../experiments relative to the working directory and is parented to
	 * frame o; loading runs on its own thread, and the final repaint shows the loaded image in the
	 * dialog.
	 */
	private void load_image(JFrame o){
		JFileChooser fc = new JFileChooser(new File("../experiments"));
   			fc.setFileFilter(new FileNameExtensionFilter("jpg, png and tif","jpg","png","tif"));  
  		if(fc.showOpenDialog(o) != JFileChooser.APPROVE_OPTION) return;//Stop here.

		new Thread(){
			public void run(){
				File imageFile = fc.getSelectedFile();
				if(imageFile != null) core.load_image_file(imageFile);
				imageDialog.repaint();
		    }
		}.start();
	}
	
	/**
	 * Static because it is shown when the main window could not be built; a throwaway frame
	 * parents the message so that it carries the application icon.
	 */
	private static void jaiDialog(){
		JFrame frame = new JFrame();
		Image icon24 = (new ImageIcon(getResource("ctf24.png"))).getImage();
		frame.setIconImage(icon24);
		JOptionPane.showMessageDialog(frame, 
				"<html><Font Size = 4> CIFscope needs Java Advanced Imaging (JAI) from Java.com.<br>"+
		                                 "Installation of JAI is described in the CIFscope manual.</Font></html>",
						                           "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Shared message for every action gated by mode; it only informs and changes no state.
	 */
	private void unlicensed_info(){
		JOptionPane.showMessageDialog(this, 
				"<html>This function is availiable in the licensing mode.<br>Contact Examplesoft (computer software) for a license.</Font></html>",
						                           "Information", JOptionPane.INFORMATION_MESSAGE);
	}
	
	//Starting point.
	public static void main(String[] args) {
		// After a successful construction, the key file CTFscope.license.key is checked against
		// serialVersionUID, and the result selects code 5918 or 8195 for setOperationMode.
		ctfGUI ctf = null;
		try{
			// A NoClassDefFoundError raised while building the window is reported with the
			// imaging-library error message.
			ctf = new ctfGUI();
		}catch(java.lang.NoClassDefFoundError e){
			jaiDialog();
			// no GUI instance exists here, so quit directly
			System.exit(0);
		}

		//licensing mode
		if(new License_user("CTFscope.license.key").IsValidLicense(ctf.getSerialVersionUID()))
			ctf.setOperationMode(5918);
		else ctf.setOperationMode(8195);
		
		// The frame becomes visible only after the mode is set, so its toolbar already shows the
		// right mode icon when it first appears.
		ctf.setVisible(true);	
	}
}
