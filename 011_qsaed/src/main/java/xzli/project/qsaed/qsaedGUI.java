/*
 * Builds the main window of the diffraction-pattern tool and starts the program. The constructor
 * creates one shared image panel, the viewer, the line profile and each tool dialog, and most of
 * these dialogs are handed that panel. It then adds a menu bar and a toolbar whose actions mostly
 * show a dialog or set image-panel flags and repaint. Loading and saving run a file chooser on the
 * event thread, then pass the chosen file to the image panel, on a background thread except for
 * image export. main builds the frame, sets the operation mode from a license check, then shows
 * it; the close box and both Exit controls go through exit().
 */
package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.Drive_sn;
import xzli.project.License_user;
import xzli.project.MyDragDropListener;

public class qsaedGUI extends JFrame{
/**
 * Same value that getSerialVersionUID returns as a separate literal; main passes that value to the
 * license check.
 */
private static final long serialVersionUID = 514201721L;
protected JMenuBar menuBar;
protected JToolBar toolbar;
Dimension screen;
/**
 * btn_mode is a field because setOperationMode, called from main after construction, swaps its
 * icon; btn1 also receives the drag-and-drop target.
 */
JButton  btn1, btn_mode;
//TB=ToolBar
JMenuItem itemTB;
/**
 * viewer, profile and dialog are created before imagePanel, which is constructed with the viewer
 * and profile, so the panel and this frame work on the same objects; setDigitalViewer and
 * setLineProfile toggle their visibility.
 */
protected qsaedDigitalViewer viewer ;
protected qsaedLineProfile profile ;
protected qsaedLineProfileDialog dialog ; //line profile
protected qsaedRoiDialog roiDialog;
protected qsaedBlockerDialog blockerDialog;
protected qsaedAlignmentDialog alignmentDialog;
protected qsaedGmarkerDialog calibrateDialog;
protected qsaedImageDialog imageDialog;
/**
 * Central shared state: most dialogs receive this panel at construction, and menu and toolbar
 * actions read and write its fields (saed, filename, showProfile, reflsMark and others) directly
 * before repainting.
 */
protected qsaedImagePanel imagePanel;
protected qsaedScaleBarDialog scaleBarDialog;
protected qsaedIndexDialog indexDialog;
protected qsaedFigureLabelDialog labelDialog;
protected qsaedZoneAxisDialog zoneaxisDialog;
protected qsaedQuantificationDialog quantDialog;
protected qsaedAdjustmentDialog adjustmentDialog;
protected qsaedPreferenceDialog  preferenceDialog;
protected tiltAngleCalculatorDialog anglecalDialog;
protected qsaedAverageDialog  averageDialog;
qsaedProcessPanel process;
/**
 * Read only by setDigitalViewer; the viewer actions set it true, and nothing here sets it back to
 * false after construction.
 */
public boolean showViewer;

/**
 * Sets the look and feel found at position i in UIManager's installed list, then refreshes comp's
 * component tree so an already built component repaints with it. Exceptions from setting or
 * refreshing are ignored, so a failed switch leaves the previous look in place.
 */
private void look_and_feel(int i,Component comp){
        String feel_string=null;
        feel_string=UIManager.getInstalledLookAndFeels()[i].getClassName();
        try {
        UIManager.setLookAndFeel(feel_string);
       SwingUtilities.updateComponentTreeUI(comp);
        }
        catch ( Exception e) {}


    }

    /**
     * Applies look-and-feel index i to the frame and to each component held in these fields.
     * setLookAndFeel is global, but updateComponentTreeUI refreshes only the tree it is given, so
     * each component is passed on its own; a new window field must be added here to follow the
     * menu's choice. The menu passes 0, 1 and 3 for the items labelled Metal, Nimbus and Native.
     */
    final void set_look_feel(int i) {
      look_and_feel(i, qsaedGUI.this);
      look_and_feel(i, qsaedGUI.this.viewer);
      look_and_feel(i, qsaedGUI.this.dialog);// line profile
      look_and_feel(i, qsaedGUI.this.roiDialog);
      look_and_feel(i, qsaedGUI.this.blockerDialog);
      look_and_feel(i, qsaedGUI.this.alignmentDialog);
      look_and_feel(i, qsaedGUI.this.calibrateDialog);
      look_and_feel(i, qsaedGUI.this.imageDialog);
      look_and_feel(i, qsaedGUI.this.scaleBarDialog);
      look_and_feel(i, qsaedGUI.this.indexDialog);
      look_and_feel(i, qsaedGUI.this.labelDialog);
      look_and_feel(i, qsaedGUI.this.zoneaxisDialog);
      look_and_feel(i, qsaedGUI.this.quantDialog);
      look_and_feel(i, qsaedGUI.this.adjustmentDialog);
      look_and_feel(i, qsaedGUI.this.preferenceDialog);
      look_and_feel(i, qsaedGUI.this.anglecalDialog);
      look_and_feel(i, qsaedGUI.this.averageDialog);
    }

    public qsaedGUI()
   {
        super("Quantification and Processing of SAED Pattern");
        // Runs before the viewer and dialogs below are assigned; components created afterwards are
        // built under the look and feel already set here.
        set_look_feel(0);
         // Two icon sizes are offered so the platform can pick the better fit for the title bar
         // and the task switcher.
         Image icon1 =new ImageIcon(getResource("qsaed20.png")).getImage();
        Image icon2=new ImageIcon(getResource("qsaed40.png")).getImage();
        ArrayList<Image> listIcons = new ArrayList<Image>();
        listIcons.add(icon1);
        listIcons.add(icon2);
        setIconImages(listIcons);
        // The menu bar is built before the dialogs exist; its listeners read the dialog fields
        // only when clicked, so their construction order does not matter to the menu.
        menuBar=createMenuBar();
        setJMenuBar(menuBar);
        setSize(818, 910);
        setLocationRelativeTo(null);

        // viewer and profile must exist before imagePanel, which is constructed with both of them.
        viewer = new qsaedDigitalViewer(16,16);
        profile = new qsaedLineProfile(600);
        dialog = new qsaedLineProfileDialog(qsaedGUI.this, profile);
        // The viewer starts hidden; it appears only after showViewer is set true and
        // setDigitalViewer runs.
        showViewer=false;
        if ( showViewer == false)
        viewer.setVisible(false);
        // Created before the dialogs below because each of them that takes the panel receives the
        // reference at construction.
        imagePanel = new qsaedImagePanel(qsaedGUI.this, profile,viewer);
        roiDialog = new qsaedRoiDialog(qsaedGUI.this, imagePanel);
        alignmentDialog = new qsaedAlignmentDialog(qsaedGUI.this, imagePanel);
        blockerDialog = new qsaedBlockerDialog(qsaedGUI.this, imagePanel);
        calibrateDialog = new qsaedGmarkerDialog(qsaedGUI.this, imagePanel);
        imageDialog = new qsaedImageDialog(qsaedGUI.this, imagePanel);
        adjustmentDialog=new qsaedAdjustmentDialog(qsaedGUI.this, imagePanel);
        scaleBarDialog = new qsaedScaleBarDialog(qsaedGUI.this, imagePanel);
        indexDialog = new qsaedIndexDialog(qsaedGUI.this, imagePanel);
        labelDialog = new qsaedFigureLabelDialog(qsaedGUI.this, imagePanel);
        zoneaxisDialog = new qsaedZoneAxisDialog(qsaedGUI.this, imagePanel);
        // quantDialog needs adjustmentDialog, and preferenceDialog needs quantDialog, so these
        // three must stay in this order.
        quantDialog = new qsaedQuantificationDialog(qsaedGUI.this, imagePanel,adjustmentDialog);
        preferenceDialog= new qsaedPreferenceDialog(qsaedGUI.this,quantDialog);
        anglecalDialog =new tiltAngleCalculatorDialog(qsaedGUI.this);
        averageDialog =new qsaedAverageDialog(qsaedGUI.this);
        process = new qsaedProcessPanel();
       JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());

        // Built after the dialogs because createToolBar hands imageDialog and imagePanel to the
        // drag-and-drop listener at build time, unlike the click listeners, which read fields
        // later.
        toolbar = createToolBar();
        contentPane.add(toolbar, BorderLayout.NORTH);
        contentPane.add(imagePanel, BorderLayout.CENTER);
        getContentPane().add(contentPane);
        // Closing the window does nothing by itself; the listener below routes it to exit(), which
        // may ask for confirmation and only then disposes the frame and ends the process.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });

   }

	/**
	 * Shared exit path for the close box, the Exit toolbar button and the Exit menu item. In demo
	 * mode no question is asked and selected stays 0, so the program ends at once; otherwise a
	 * Yes/No dialog is shown.
	 */
	private void exit()
     {
        int selected=0;
       if(!imagePanel.saed.isDemo) {
       	selected=JOptionPane.showOptionDialog(qsaedGUI.this, "Really Exit ?",
    					     "Exit Confirmation", JOptionPane.YES_NO_OPTION,
    					     JOptionPane.QUESTION_MESSAGE,new ImageIcon(getResource("qsaed20.png")), null, null);
    			}
    			// With YES_NO_OPTION and no custom options, Yes returns 0, No returns 1 and
    			// closing the dialog returns -1, so only Yes, or demo mode, reaches the shutdown
    			// below.
    			if ( selected==0)
    			{
      	// dispose releases the frame before the console banner is printed and System.exit ends the
      	// JVM.
      	dispose();
      	System.out.println("=============QSAED=============");
      	System.out.println("Quantification and Processing of Electron Diffraction Pattern");
      	System.out.println("By Dr. J. Doe");
      	System.out.println("EXAMPLESOFT: computer software");
      	System.out.println("=========Have a nice day !=========");
      	System.out.println("");
      	System.out.println("");
      	System.exit(0);
    			}
			}
    /**
     * A relative name is resolved against this class's package on the classpath, so the icon files
     * must sit in the same package directory as qsaedGUI.
     */
    private  URL getResource(String filename)
   {
      return (qsaedGUI.class.getResource (filename));
   }
   /**
    * main passes this to License_user.IsValidLicense; it returns its own literal rather than the
    * field, so the two literals must change together.
    */
   public long getSerialVersionUID(){return 514201721L;}
    /**
     * Asks imagePanel.saed to switch mode and shows the result on btn_mode. A return of 1 shows
     * the licensed icon and tooltip; any other value shows the unlicensed icon and leaves the
     * tooltip as it was (initially "Demo mode"). btn_mode is created in createToolBar, so this
     * must run after the constructor.
     */
    public void setOperationMode(String mode)
    {
      int return_mode= imagePanel.saed.setOperationMode(mode);

      if(return_mode==1)
      {
      btn_mode.setIcon(new ImageIcon(getResource("mode_licensed.png")));
      btn_mode.setToolTipText("Licensed mode");
      }
      else
      {
      btn_mode.setIcon(new ImageIcon(getResource("mode_unlicensed.png")));
      }
    }

    /**
     * Builds the toolbar, where most buttons mirror a menu action. It reads imageDialog and
     * imagePanel when it builds the drag-and-drop listener, so the constructor calls it only after
     * those exist.
     */
    protected JToolBar createToolBar()
    {
        JToolBar toolBar = new JToolBar();
        toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        //drop
        btn1= new JButton(new ImageIcon(getResource("drop_box.gif")));
        btn1.setToolTipText("Drag & Drop");
        btn1.addActionListener(new ActionListener()
                               { public void actionPerformed(ActionEvent ae)
		{
		load_edp(qsaedGUI.this);
		       }});

        // Dropping a file on btn1 goes to MyDragDropListener with the image dialog and panel;
        // clicking btn1 instead opens the same load chooser as File > Load EDP.
        MyDragDropListener dragAndDropListener = new MyDragDropListener(imageDialog, imagePanel);
        // Constructing the DropTarget attaches it to btn1, which keeps it; the local variable is
        // not read again.
        DropTarget dropTarget1 = new DropTarget(btn1, dragAndDropListener);
        //Image Alignment and Guide
        JButton btn2 = new JButton(new ImageIcon(getResource("alignment.gif")));
        btn2.setToolTipText("Right mouse click");
        // Same as the Alignment & guide menu item: sets both guide flags on the panel, shows the
        // alignment and image dialogs, then repaints.
        btn2.addActionListener(new ActionListener()
                               {
            public void actionPerformed(ActionEvent ae)
            {
                imagePanel.concentric_bool=true;
                imagePanel.symmetric_bool=true;
                alignmentDialog.setVisible(true);
                 imageDialog.setVisible(true);
                    imagePanel.repaint();
		}});
        //Resize_operation
        JButton btn3 = new JButton(new ImageIcon(getResource("resize.png")));
        btn3.setToolTipText("Resize image");
        // Resize and rotate both open imageDialog, the same dialog as Resize & rotation in the
        // Process menu.
        btn3.addActionListener(new ActionListener()
	{	public void actionPerformed(ActionEvent ae)
		{
		  imageDialog.setVisible(true);
		}});
		//rotate
        JButton btn4 = new JButton(new ImageIcon(getResource("rotate.png")));
        btn4.setToolTipText("Rotate image");
        btn4.addActionListener(new ActionListener()
							  {	public void actionPerformed(ActionEvent ae)
		{
		  imageDialog.setVisible(true);
		}});
        JButton btn5 = new JButton(new ImageIcon(getResource("calliper.gif")));
        btn5.setToolTipText("Calibration of the scale");
        btn5.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{
		  calibrateDialog.setVisible(true);
		}});

		       JButton btn6 = new JButton(new ImageIcon(getResource("magnifier.gif")));
        btn6.setToolTipText("Magifier");//DigitalViewer
        // Shows the digital viewer; once showViewer is true, later calls to setDigitalViewer keep
        // the viewer shown.
        btn6.addActionListener(new ActionListener(){
      	public void actionPerformed(ActionEvent ae)
		{ showViewer=true;
		  setDigitalViewer();
		}});



        JButton btn7 = new JButton(new ImageIcon(getResource("profile.png")));
        btn7.setToolTipText("Profile");
        // Switches to profile mode: reflection marks are turned on and reset, showProfile becomes
        // true so setLineProfile shows the profile and its dialog, and the quantification dialog
        // is hidden. btn8 sets showProfile the other way, so the two modes exclude each other.
        btn7.addActionListener(new ActionListener()
								{	 public void actionPerformed(ActionEvent ae)
									{
		                                imagePanel.reflsMark=true;
		                                imagePanel.resetRefls();
										imagePanel.showProfile = true;
										setLineProfile();
										quantDialog.setVisible(false);
									}});
        JButton btn7c = new JButton(new ImageIcon(getResource("tacal.png")));
        btn7c.setToolTipText("TEM holder angle calculator");
        btn7c.addActionListener(new ActionListener()
								{	 public void actionPerformed(ActionEvent ae)
									{anglecalDialog.setVisible(true);

									}});

        JButton btn8 = new JButton(new ImageIcon(getResource("intensity.png")));
        btn8.setToolTipText("Quantification");
        // Quantification mode: the same reset as the profile button but with showProfile false, so
        // setLineProfile hides the profile and its dialog before quantDialog is shown.
        btn8.addActionListener(new ActionListener()
		{
			 public void actionPerformed(ActionEvent ae)
			{
		                        imagePanel.reflsMark=true;//drawed refls Marks
		                        imagePanel.resetRefls();
				  	                imagePanel.showProfile = false;
		                        setLineProfile();
		                        quantDialog.setVisible(true);
		}});

        JButton btn9 = new JButton(new ImageIcon(getResource("symmetry.png")));
        btn9.setToolTipText("Symmetric intensities");
        btn9.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent ae)  {

			adjustmentDialog.setVisible(true);
		         imagePanel.repaint();     }});

		       JButton btn9p = new JButton(new ImageIcon(getResource("index.png")));
        btn9p.setToolTipText("Paste the selected indices");
        btn9p.addActionListener(new ActionListener()
							{public void actionPerformed(ActionEvent ae)
		{
		indexDialog.setVisible(true);
		       imagePanel.repaint();   }});

		       JButton btn9r = new JButton(new ImageIcon(getResource("zoneaxis.png")));
        btn9r.setToolTipText("Paste the zone axis");
        btn9r.addActionListener(new ActionListener()
							{public void actionPerformed(ActionEvent ae)
		{
		zoneaxisDialog.setVisible(true);
           imagePanel.repaint();
		     }});
         JButton btn9x = new JButton(new ImageIcon(getResource("scalebar.png")));
        btn9x.setToolTipText("To add a new scale bar");
        btn9x.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{  scaleBarDialog.setVisible(true);
		}});
        JButton btn10 = new JButton(new ImageIcon(getResource("figurelabel.png")));
        btn10.setToolTipText("Paste the letter label");
        btn10.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{  labelDialog.setVisible(true);
		    imagePanel.repaint();
		}});

         JButton btn11 = new JButton(new ImageIcon(getResource("roi.png")));
        btn11.setToolTipText("Region of interest");
        btn11.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{
		roiDialog.setTitle("Region of interest");
		  roiDialog.setVisible(true);
		     imagePanel.repaint();
		}});
		 JButton btn11_5 = new JButton(new ImageIcon(getResource("save_diff.png")));
        btn11_5.setToolTipText("Save the diffraction pattern");
        btn11_5.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{  save_diff ();
		}});
	    JButton btn12 = new JButton(new ImageIcon(getResource("save_data.png")));
        btn12.setToolTipText("Save the diffraction data");
        btn12.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae) {save_ascii_data();
											}});
	  JButton btn13 = new JButton(new ImageIcon(getResource("preference.png")));
        btn13.setToolTipText("Display preference");
        btn13.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae) {	 preferenceDialog.setVisible(true);
		 imagePanel.repaint();
											}});
      JButton btn14 = new JButton(new ImageIcon(getResource("hdd.png")));
    btn14.setToolTipText("Current drive/Serial number");
    btn14.addActionListener(new ActionListener()
					{	public void actionPerformed(ActionEvent ae) {	 new Drive_sn(qsaedGUI.this).setVisible(true); }});
    // Has no action listener; it only displays the mode, and setOperationMode replaces its icon
    // and, for licensed mode, its tooltip.
    btn_mode = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
     btn_mode.setToolTipText("Demo mode");
         ImageIcon icon13 = new ImageIcon(getResource("exit.png"));
        JButton btn15 = new JButton(icon13);
        btn15.setToolTipText("Exit");
        btn15.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae)
            {setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            	exit();
            }
		});
        // Buttons appear left to right in the order they are added here.
        toolBar.add(btn1);
        toolBar.add(btn2);
        toolBar.add(btn3);
        toolBar.add(btn4);
        toolBar.add(btn5);
        toolBar.add(btn6);
        toolBar.add(btn7);
        toolBar.add(btn7c);
        toolBar.add(btn8);
        toolBar.add(btn9);
        toolBar.add(btn9p);
        toolBar.add(btn9r);
        toolBar.add(btn9x);
        toolBar.add(btn10);
        toolBar.add(btn11);
        toolBar.add(btn11_5);
        toolBar.add(btn12);
        toolBar.add(btn13);
        toolBar.add(btn14);
        toolBar.add(btn_mode);
        toolBar.add(btn15);
        return toolBar;
    }

    /**
     * Saves the HKL table as text. The suggested name is the panel's file name up to its first dot
     * plus "_hkl_inten.txt". After the user approves a location, the write runs on a new thread so
     * the event thread is not held while the file is written.
     */
    private void save_ascii_data()
     {
        String fname="";
         if ( imagePanel.filename != null) {
		    // StringTokenizer splits at every dot, so "demo.tif" gives "demo" (suggesting
		    // "demo_hkl_inten.txt") and "a.b.tif" gives only "a".
		    StringTokenizer st = new StringTokenizer(imagePanel.filename, ".");
			fname=st.nextToken()+"_hkl_inten.txt";
		  }
		 //path
	     makeDir("../results/" +"qsaed/");
		JFileChooser fileChooser = new JFileChooser(new File("../results/qsaed/"));
		FileFilter filef = new FileNameExtensionFilter("TXT/txt ASCII", "txt");
        fileChooser.setFileFilter(filef);
        // A fresh frame that is never shown serves as the chooser's parent, so the dialog carries
        // the program icon.
        JFrame fileFrame = new JFrame();
        fileFrame.setIconImage (new ImageIcon(getResource("qsaed20.png")).getImage());
        fileChooser.setSelectedFile(new File(fname));
        int retval=fileChooser.showSaveDialog(fileFrame);
        // Cancel, closing the dialog or an error returns here without saving.
        if (retval != JFileChooser.APPROVE_OPTION) return;
        // The chooser is read inside the thread; by then it is closed, so its selected file is the
        // one the user approved.
        Thread loader = new Thread()
        {
            public void run()
            {
                File file = fileChooser.getSelectedFile();
                imagePanel.saveHKLTable(file);
            }
        };
        loader.start();
    }

      /**
       * Same flow as save_ascii_data, but calls imagePanel.saveBinaryData and suggests the base
       * name plus ".apm.bin", so "demo.tif" becomes "demo.apm.bin".
       */
      private void save_binary_data()
     {
        String fname="";
         if ( imagePanel.filename != null) {
		    StringTokenizer st = new StringTokenizer(imagePanel.filename, ".");
			fname=st.nextToken()+".apm.bin";
		  }
		 //path
	     makeDir("../results/" +"qsaed/");
		JFileChooser fileChooser = new JFileChooser(new File("../results/qsaed/"));
		FileFilter filef = new FileNameExtensionFilter("BIN/bin Binary", "bin");
        fileChooser.setFileFilter(filef);
        JFrame fileFrame = new JFrame();
        fileFrame.setIconImage (new ImageIcon(getResource("qsaed20.png")).getImage());
        fileChooser.setSelectedFile(new File(fname));
        int retval=fileChooser.showSaveDialog(fileFrame);
        if (retval != JFileChooser.APPROVE_OPTION) return;
        Thread loader = new Thread()
        {
            public void run()
            {
                File file = fileChooser.getSelectedFile();
                imagePanel.saveBinaryData(file);
            }
        };
        loader.start();
    }

	 /**
	  * Exports the displayed pattern as an image file. The suggested name is the base name plus
	  * "_qsaed", so "demo.tif" gives "demo_qsaed". Unlike the data saves, the chosen saveAs method
	  * runs directly on the event thread.
	  */
	 private void save_diff ()
     {
        String fname="";
         if ( imagePanel.filename != null) {
		    StringTokenizer st = new StringTokenizer(imagePanel.filename, ".");
		    fname=st.nextToken();
		    fname=fname+"_qsaed";
		  }
		 //path
	     makeDir("../results/" + "qsaed/");
	  	 JFileChooser fileChooser = new JFileChooser(new File("../results/qsaed/"));
		 //TIF
		FileFilter filef = new FileNameExtensionFilter("Tag Image File Format (tif)", "tif");
		fileChooser.setFileFilter(filef);
		//JPG
		filef = new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)",  "jpg");
		fileChooser.addChoosableFileFilter(filef);

		filef = new FileNameExtensionFilter("Portable Network Graphics (png)", "png");
		fileChooser.addChoosableFileFilter(filef);

		 filef = new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif");
		fileChooser.addChoosableFileFilter(filef);

        fileChooser.setSelectedFile(new File(fname));
        JFrame fileFrame = new JFrame();
        fileFrame.setIconImage (new ImageIcon(qsaedGUI.class.getResource("qsaed20.png")).getImage());
        int retval=fileChooser.showSaveDialog (fileFrame);
        if (retval != JFileChooser.APPROVE_OPTION) return;
        // Absolute path, so the extension tests and save calls below do not depend on the working
        // directory.
        fname = fileChooser.getSelectedFile().getAbsolutePath();
         {
	           // The format is chosen by comparing the selected filter's description with the
	           // exact strings given to the filters above, so a description changed in one place
	           // must change in the other. Only these four filters lead to a save.
	           if ( fileChooser.getFileFilter().getDescription().equals("Tag Image File Format (tif)") ) {
		       // contains is used rather than endsWith: "/r/demo_qsaed" becomes
		       // "/r/demo_qsaed.tif", while a name that already contains ".tif" anywhere is kept
		       // as typed.
		       if ( fname.contains (".tif") == true) // included
			    	  imagePanel.saveAsTIFF(fname); // included
		       else
			     	  imagePanel.saveAsTIFF(fname+".tif");// .tif not included
		       }
		   else if (fileChooser.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)") ) {
		    	 if ( fname.contains (".jpg") == true) // included
			        imagePanel.saveAsJPEG (fname);
		    	 else
			        imagePanel.saveAsJPEG (fname+".jpg");
			      }
		   else if (fileChooser.getFileFilter().getDescription().equals("Portable Network Graphics (png)") ) {
		    	 if ( fname.contains (".png") == true) // included
			        imagePanel.saveAsPNG (fname);
		    	 else
			        imagePanel.saveAsPNG (fname+".png");
			      }
		   else if (fileChooser.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)") ) {
		    	 if ( fname.contains (".gif") == true) // included
			        imagePanel.saveAsGIF (fname);
		    	 else
			        imagePanel.saveAsGIF (fname+".gif");
			      }

		   }
    }


    /**
     * Builds the menu bar, where most items duplicate a toolbar button. Listeners reach the dialog
     * fields through the frame when clicked, which is why this can run before the constructor
     * creates the dialogs.
     */
    protected JMenuBar createMenuBar()
    {
        JMenu menu1;
        JMenuItem item;
        JMenu menu2,menu3,menu4,menu5,menu6,menu7,menu8;
        ImageIcon icon1, icon2, icon3,icon4, icon5;

        JMenuBar menuBar = new JMenuBar();

        //--------------------menu1-----------------
        menu1 = new JMenu("  File  ");
        //load
        icon1 = new ImageIcon(getResource("load.png"));
        item = new JMenuItem("Load EDP");
        item.setIcon(icon1);
	    item.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
		{
		load_edp(qsaedGUI.this);
		       }});

        menu1.add(item);
        menu1.addSeparator ();
        //ASCII data
        icon1 = new ImageIcon(getResource("save_data.png"));
        item = new JMenuItem("Save the diffraction data");
        item.setIcon(icon1);
        item.setToolTipText("Save in a plain text file (.txt)");
        item.addActionListener(new ActionListener(){
		 public void actionPerformed(ActionEvent ae)
		{
		save_ascii_data ();
		       }});
        menu1.add(item);
        icon2=new ImageIcon(getResource("save.gif"));
        item = new JMenuItem ("Save diffraction data (.bin)");
        item.setIcon(icon2);
        item.setToolTipText("Save in a binary file");
        item.addActionListener(new ActionListener(){
		 public void actionPerformed(ActionEvent ae)
		{
		save_binary_data ();
		       }});
        menu1.add(item);
        menu1.addSeparator ();
       //Exit
		icon3=new ImageIcon(getResource("exit.png"));
		item = new JMenuItem("Exit");
        item.setIcon(icon3);
		item.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae)
                { exit(); }});
                menu1.add(item);
        menuBar.add(menu1);
      //--------------process-----------
        menu2 = new JMenu("Process");
        menu2.setToolTipText("ED Pattern");
        // Clears the loaded and displayed images in imagePanel.saed and sets its name to "No
        // image"; imagePanel.filename is not changed, so later save suggestions still start from
        // the old name.
        item = new JMenuItem("Clean image");
         icon2=new ImageIcon(getResource("clean.gif"));
    	//Set Icon
    	item.setIcon(icon2);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    	   		   imagePanel.saed.fname=new String("No image");
			   imagePanel.saed.load_image =null;
			   imagePanel.saed.display_image =null;
			   imagePanel.repaint();
    		}});
                menu2.add(item);
		 menu2.addSeparator ();
        //---------------------ItemGuide
        icon1 =new ImageIcon(getResource("alignment.gif"));

        item = new JMenuItem("Alignment & guide");
    	item.setIcon(icon1);
        item.setToolTipText("Right mouse click");
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{   imagePanel.concentric_bool=true;
    			imagePanel.symmetric_bool=true;
                alignmentDialog.setVisible(true);
                imageDialog.setVisible(true);
    			imagePanel.repaint();
    		}});
        menu2.add(item);
        menu2.addSeparator ();

        //ImageOperation
        icon1=new ImageIcon(getResource("im_op.png"));
        item = new JMenuItem("Resize & rotation");
    	item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
                imageDialog.setVisible(true);
    		}});
                menu2.add(item);
		 menu2.addSeparator ();
        icon1=new ImageIcon(getResource("invert.gif"));
        item = new JMenuItem("Invert image grayscale");
    	item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{   if ( imagePanel.saed.paramCurr.inverse) {
     		    imagePanel.saed.paramCurr.inverse =false;
	             imagePanel.saed.paramPrev.inverse =true;
	        }
	        else {
	    	     imagePanel.saed.paramCurr.inverse =true;
	             imagePanel.saed.paramPrev.inverse =false;
	        }
	        imagePanel.saed.makeOperation();
                    imagePanel.repaint();
    		 }});

        menu2.add(item);
         //Back-Ground
        item = new JMenuItem("Adjust edge grayscele");
        icon3=new ImageIcon(getResource("background.gif"));
    	//Set Icon
    	item.setIcon(icon3);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    	   		   // Reuses roiDialog under another title; the Region of interest actions set
    	   		   // their own title, so the title is the only difference between the two uses
    	   		   // here.
    	   		   roiDialog.setTitle("Edge Grayscele"); //title
    			   roiDialog.setVisible(true);
    		}});
                menu2.add(item);

            //----menu3-------------------
        menu3 = new JMenu("Quantify");
        menu3.setToolTipText("ED pattern");

        //Magifier
        icon1 = new ImageIcon(getResource("magnifier.gif"));
        item = new JMenuItem("Digital viewer");
   	    item.setIcon(icon1);
        item.addActionListener(new ActionListener(){
	   	public void actionPerformed(ActionEvent ae)
		{  showViewer=true;
		setDigitalViewer();
		}});
        menu3.add(item);




        icon2 = new ImageIcon(getResource("stopper.gif"));
        item = new JMenuItem("Beam stopper");
    	item.setIcon(icon2);
        item.addActionListener(new ActionListener(){
	   	public void actionPerformed(ActionEvent ae)
		{blockerDialog.setVisible(true);}});
                menu3.add(item);
     //----------------------------calibrate
         icon5 = new ImageIcon(getResource("calliper.gif"));
         item = new JMenuItem("Scale calibration");

        item.setIcon(icon5);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{calibrateDialog.setVisible(true);}});
    	menu3.add(item);
        menu3.addSeparator ();
           //Preference
          icon1=new ImageIcon(getResource("preference.png"));
         item = new JMenuItem("Display preference");
    	item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{   preferenceDialog.setVisible(true);

    		}});
                menu3.add(item);
        //-----------------------------
        icon2 = new ImageIcon(getResource("intensity.png"));
        item = new JMenuItem("Quantification");
   	    item.setIcon(icon2);
        item.addActionListener(new ActionListener()
		{
			 public void actionPerformed(ActionEvent ae)
			{
		                    imagePanel.reflsMark=true;//drawed refls Marks
		                     imagePanel.resetRefls();
					               imagePanel.showProfile = false;
		                 	 setLineProfile();
		                        quantDialog.setVisible(true);
		}});
         menu3.add(item);
         //------------------------------
          icon3 = new ImageIcon(getResource("symmetry.png"));
          item = new JMenuItem("Symmetric intensities");
    	item.setIcon(icon3);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    			adjustmentDialog.setVisible(true);
    		}});

    	  menu3.add(item);

    	 //-------------ItemVectors
         icon1 =new ImageIcon(getResource("vectors.png"));
         item = new JMenuItem("Basic vectors");
    	 item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    			// Shows imagePanel.table, an object held by the panel rather than by this frame.
    			imagePanel.table.setVisible(true);
    		}});
         menu3.add(item);
            menu3.addSeparator ();
        //-------------------------------
       icon1 = new ImageIcon(getResource("profile.png"));
        item = new JMenuItem("Intensity profile");
   	    item.setIcon(icon1);
        item.addActionListener(new ActionListener()
								{	public void actionPerformed(ActionEvent ae)
									{
		                                imagePanel.reflsMark=true;
		                                imagePanel.resetRefls();
										imagePanel.showProfile = true;
										setLineProfile();
										quantDialog.setVisible(false);
									}});
                menu3.add(item);


        //-------------menu4-------------------
        menu4= new JMenu(" Pattern");
       //---------------------------Color
         icon1=new ImageIcon(getResource("color_picker.gif"));
         item = new JMenuItem("Color");
    	item.setIcon(icon1);
      		item.addActionListener(new ActionListener(){
      			public void actionPerformed(ActionEvent ae){
      			   Color pattern_color=imagePanel.pattern_color;
                       // Cancelling the chooser returns null, which keeps the pattern color.
                       pattern_color=JColorChooser.showDialog(qsaedGUI.this,"Pick Color ",pattern_color);
                       if(pattern_color!=null) imagePanel.pattern_color=pattern_color;
                         imagePanel.repaint();   }});
      		menu4.add(item);
   	 //-------------Region of interest
         icon3=new ImageIcon(getResource("roi.png"));
         item = new JMenuItem("Region of interest");
    	//Set Icon
    	item.setIcon(icon3);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    			   roiDialog.setTitle("Region of interest"); //title
    			   roiDialog.setVisible(true);
    		}});
    	 menu4.add(item);
         menu4.addSeparator ();
        //----------ZoneAxis
         icon1 =new ImageIcon(getResource("zoneaxis.png"));
         item = new JMenuItem("Zone axis");
    	item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{ zoneaxisDialog.setVisible(true);
    		   imagePanel.repaint();
    		}});
    	  menu4.add(item);
    	 //----------Index
         icon1 =new ImageIcon(getResource("index.png"));
         item = new JMenuItem("Reflection index");
    	item.setIcon(icon1);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{ indexDialog.setVisible(true);
    		  imagePanel.repaint();
    		}});
    	 menu4.add(item);
    	  menu4.addSeparator ();
         //-----------scalebar
         icon4=new ImageIcon(getResource("scalebar.png"));
         item = new JMenuItem("Scale bar");
    	item.setIcon(icon4);
    	item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    			scaleBarDialog.setVisible(true);
    		}});
    	  menu4.add(item);

         //----------FigureLabel

         icon1 =new ImageIcon(getResource("figurelabel.png"));
         item = new JMenuItem("Figure label");
    	    item.setIcon(icon1);
    	    item.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae)
    		{
    			labelDialog.setVisible(true);
    		    imagePanel.repaint();
    		  }});
              menu4.add(item);
         	  menu4.addSeparator ();
              //--------EDP_S
              icon1=new ImageIcon ( getResource("save_diff.png") );
              item = new JMenuItem("Save the diffraction pattern");
    	      item.setIcon(icon1);
            item.setToolTipText("Save in an image file (.tif or.jpg)");
    	      item.addActionListener(new ActionListener()
		{
		 public void actionPerformed(ActionEvent ae)
		{
		  save_diff();
		       }});
		       menu4.add(item);
       //-------------Tool
        menu5 = new JMenu(" Tool ");
         //----------CalculateAngle
         icon4=new ImageIcon(getResource("tacal.png"));
         item = new JMenuItem("Angles between SAED patterns");
    	item.setIcon(icon4);
    	item.setToolTipText("for TEM double tilt or rotational holder");
    	item.addActionListener(new ActionListener(){
    	  public void actionPerformed(ActionEvent ae)
    		{
    			anglecalDialog.setVisible(true);
    			 repaint();
    		}});
    	  menu5.add(item);
    	 //----------Merge EDPs
         icon4=new ImageIcon(getResource("merge.png"));
         item = new JMenuItem("Merging multiple SAED patterns");
    	item.setIcon(icon4);
    	item.setToolTipText("for the EDPs in the same zone axis");
    	item.addActionListener(new ActionListener(){
    	  public void actionPerformed(ActionEvent ae)
    		{
    			averageDialog.setVisible(true);
    			 repaint();
    		}});
    	  menu5.add(item);

    	  //-------------menu6
          menu6 = new JMenu("Option");
      	  // The listener decides by toolbar.isVisible(), not by this label, and rewrites the label
      	  // to match on each click.
      	  itemTB=new JMenuItem("Hide the Toolbar");
	      itemTB.setIcon(new ImageIcon(getResource("toolbar.gif")));
    	  itemTB.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent ae)
      	 {   if(toolbar.isVisible())
      	     {toolbar.setVisible(false);
			  itemTB.setText("Show the toolbar");
				  } else {
                                  toolbar.setVisible(true);
			  itemTB.setText("Hide the toolbar");
				  }
      	  }});
      	menu6.add(itemTB);
      	//-------------Look and feel
      	menu6.add(menu7 = new JMenu("Look and Feel"));
      	menu7.setMnemonic('l');
      	ImageIcon icon41=new ImageIcon(getResource("look_feel.gif"));
        menu7.setIcon(icon41);
      	//Metal
	      JRadioButtonMenuItem rbMenuMetal = new JRadioButtonMenuItem("Metal", true);
        rbMenuMetal.addItemListener(new ItemListener () {
        public void itemStateChanged(ItemEvent e) {
        // Selecting a radio item also deselects the previous one, which fires a DESELECTED event;
        // only SELECTED events apply a look and feel, so each switch runs once.
        if (e.getStateChange () == ItemEvent.SELECTED)
      {
       set_look_feel(0); // selected
    }
    }	});
    	menu7.add(rbMenuMetal);
   //Nimbus
    	JRadioButtonMenuItem rbMenuMotif = new JRadioButtonMenuItem("Nimbus");

	     rbMenuMotif.addItemListener(new ItemListener () {
       public void itemStateChanged(ItemEvent e) {
       if (e.getStateChange () == ItemEvent.SELECTED)
			 {
		   set_look_feel(1);

		   }
               }	});

		menu7.add(rbMenuMotif);
	//Native

      JRadioButtonMenuItem rbMenuNative = new JRadioButtonMenuItem("Native");
      rbMenuNative.addItemListener(new ItemListener () {
      public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange () == ItemEvent.SELECTED)
			 {
		   set_look_feel(3);

		   }

       }	});

		menu7.add(rbMenuNative);
    // The group keeps exactly one look-and-feel item selected at a time.
    ButtonGroup laf_group = new ButtonGroup();
    laf_group.add(rbMenuMetal);
    laf_group.add(rbMenuMotif);
    laf_group.add(rbMenuNative);

    // menu1 was already added above; adding it again moves it to the end, which leaves it first
    // because the bar held nothing else yet.
    menuBar.add(menu1);
    menuBar.add(menu2);
    menuBar.add(menu3);
    menuBar.add(menu4);
	  menuBar.add(menu5);
    menuBar.add(menu6);
    //currentDrive
    menu8 = new JMenu("  Help  ");

	icon1 = new ImageIcon(getResource("hdd.png"));
    item = new JMenuItem("Current Drive");
    item.setIcon(icon1);
	item.addActionListener(new ActionListener()
					{	public void actionPerformed(ActionEvent ae) {	 new Drive_sn(qsaedGUI.this).setVisible(true); }});
	menu8.add(item);
	menu8.addSeparator ();
	 //version
    icon3 = new ImageIcon(getResource("version.gif"));
    item = new JMenuItem("Version");
    item.setIcon(icon3);
    item.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent ae)
    		{
    			new qsaedVersion(qsaedGUI.this);
    		}});

                menu8.add(item);
           //update infor
    item = new JMenuItem("Check for update");
    item.setToolTipText("using Google Chrome or Microsoft Edge");
    item.setIcon(new ImageIcon(getResource("update.png")));
     item.setMnemonic('c');

   item.addActionListener(new ActionListener(){
   public void actionPerformed(ActionEvent ae)
    	    	{

        // Opens the update page in the system's default browser; I/O and URI errors are only
        // printed.
        Desktop desktop = Desktop.getDesktop();
		   try {
		       desktop.browse(new URI("https://software-vendor.example"));
		       } catch (IOException e) {
			   e.printStackTrace();
			   } catch (URISyntaxException e) {
			   e.printStackTrace();
			   }
		}});

                menu8.add(item);
     menuBar.add(menu8);
    return menuBar;
}
/**
 * Shows an open chooser that starts in ../experiments with a TIF filter and is parented on the
 * given frame. An approved file is loaded by ThreadFile, so reading the image does not hold the
 * event thread.
 */
private void load_edp(final JFrame fileFrame){
    //path
	    JFileChooser fileChooser=new JFileChooser(new File("../experiments"));
      	FileFilter filef = new FileNameExtensionFilter("tif/tiff TIF/TIFF", "tif");
        fileChooser.setFileFilter(filef);
        int retval=fileChooser.showOpenDialog(fileFrame);
        // exit loading
        if (retval != JFileChooser.APPROVE_OPTION) return;
        Thread loader = new ThreadFile(fileChooser);
        loader.start();
		   }
      /**
       * Same steps as LoadEdpThread, but as an inner class it reaches imagePanel through the
       * enclosing frame. filename is set before setImageFile, then the panel is repainted.
       */
      class ThreadFile extends Thread
      {
      	JFileChooser fileChooser;
      	ThreadFile (JFileChooser fileChooser){this.fileChooser=fileChooser;}
          public void run(){
          	File file=fileChooser.getSelectedFile();
      	imagePanel.filename=file.getName();
      	imagePanel.setImageFile(file);
      	imagePanel.repaint();
      	}
		}
/**
 * Shows the version history as an HTML message, then repaints the frame.
 */
private void historyDialog() {

  JOptionPane.showMessageDialog (this,
      "<html><center><Font Size = 6> Version history</Font></center><br>" +
      "<p><p><Font Size = 4>Quantification and Processing of SAED Pattern, <br>First version 07-2003 <br>Second vesion 2a 11-2015 <br>Current version 3c 11-2017.</Font></html>", "Information",
      JOptionPane.INFORMATION_MESSAGE);

   repaint();

}

 /**
  * Creates the directory at the given path only when nothing exists there. File.mkdir creates just
  * the last path element, so "../results/qsaed/" needs "../results" to exist already; exceptions
  * are printed, not thrown.
  */
 public static void makeDir(String picture)
{

	File file = new File(picture);

	try{


		if( !file.exists() ) {
		file.mkdir();
		}

		}
        catch (Exception e) {
       System.out.println("cannot create directory: " +picture);
		}
	}

 /**
  * Shows an informational message, then hides and re-shows the frame.
  */
 protected void unavailableDialog() {

  JOptionPane.showMessageDialog (this,
      "not included in this version", "Info",
       JOptionPane.INFORMATION_MESSAGE);
       setVisible (false);
       setVisible (true);
}

protected void demoDialog() {

  JOptionPane.showMessageDialog (this,
      "<html><center><Font Size = 6> QSAED3: Quantification and Processing of SAED Patterns</Font></center><p><p>" +
      "<Font Size = 4>In demo version, the load function is locked and <br>only the demo.tif image file can be loaded.</Font></html>", "Info...",
       JOptionPane.INFORMATION_MESSAGE);
       repaint();
}

 /**
  * Tells the user the data file name, for example name "demo" gives "demo_hkl.dat".
  */
 protected void saveDialog(String name) {

  JOptionPane.showMessageDialog (this,
      "save diffraction data as " +name+"_hkl.dat", "Save as...",
       JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Static and parented on null because main calls it when building the frame has failed, so no
 * frame exists.
 */
private static void jaiDialog()
{
  JOptionPane.showMessageDialog (null,
  "<html><Font Size = 4> QSAED needs Java Advanced Imaging (JAI) from Java.com.<br>Installation of JAI is described in the QSAED manual.</Font></html>", "ERROR",
           JOptionPane.ERROR_MESSAGE);

	}
 /**
  * Makes the viewer's visibility match showViewer.
  */
 public void setDigitalViewer(){
        if(showViewer){
          viewer.setVisible(true);
          }else{
          viewer.setVisible(false);

       }}

    /**
     * Shows the profile and its dialog exactly when imagePanel.showProfile is true; the profile
     * and quantification actions set that flag just before calling this.
     */
    public void setLineProfile(){
        if(imagePanel.showProfile)
        {
          profile.setVisible(true);
          dialog.setVisible(true);
        }
        else
       { profile.setVisible(false);
         dialog.setVisible(false);
        }
        }

    /**
     * Entry point: builds the frame, chooses the operation mode from the license check, then shows
     * the window.
     */
    public static void main(String[] args)
    {
    	qsaedGUI scroll=null;
    	try{
    	   	 scroll=new qsaedGUI();
    		}
    	catch (NoClassDefFoundError e) {
    		jaiDialog();
    		// no window exists here, so exit directly
    		System.exit(0);
    		}
   	//license
     License_user license = new License_user("QSAED5.license.key");
    if ( ! license.IsValidLicense(scroll.getSerialVersionUID()))

    {   scroll.setOperationMode("demo");
//demo mode
	   }   else { //licensed
       scroll.setOperationMode("registered");
       }

    // Shown only after setOperationMode, so btn_mode already carries the mode icon when the window
    // first appears.
    scroll.setVisible(true);
}
}
