/*
 * Builds the main window of a crystal-structure viewer: a fixed-size frame whose menu bar and
 * toolbar open a set of dialogs, switch the display mode of a central drawing panel, load
 * structure files and save the rendered picture. The constructor creates the drawing panel, then a
 * core object bound to that panel, then the dialogs that take the frame and the core, so each
 * object exists before anything that is handed a reference to it. Menu items and toolbar buttons
 * often run the same action, and they share state through fields such as
 * struPanel.structure3D.display, hexagonalSystem, background and filename, and struCore.cs and
 * mode. main builds the frame, checks a licence file, picks full or demo mode and only then shows
 * the window.
 */
package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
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

import xzli.jecp.new_data_dialog;
import xzli.project.License_user;
import xzli.project.spgrDialog;

/**
 * The GUI of SVAT5
 */

public class jecp_struGUI extends JFrame {

  /**
   * Besides serialization, this value is returned by getSerialVersionUID and passed to the licence
   * check in main, so changing it changes the value that check receives.
   */
  private static final long serialVersionUID = 1130201021L;
  protected JMenuBar menuBar;
  /**
   * Kept as a field so the Option menu's toggle can hide and show the same toolbar later.
   */
  protected JToolBar toolbar;
  /**
   * btn17 is assigned in createToolBar and has its icon replaced by setOperationMode, so that
   * method can run only after the constructor has built the toolbar.
   */
  JButton btn14, btn17;

  /**
   * True in registered mode and false in demo mode; setOperationMode is the only place that sets
   * it.
   */
  boolean unlock;
  /**
   * Central drawing panel; its structure3D object carries the display mode, background, hexagonal
   * setting and current file name that the handlers below read and write.
   */
  jecp_struPanel struPanel;
  jecp_label_letter_dialog label_dialog;
  jecp_label_fname_dialog fname_dialog;
  jecp_struSizeDialog size_dialog;
  /**
   * Built from struPanel in the constructor and handed to most dialogs, so they all act on the
   * same loaded structure.
   */
  jecp_struCore struCore;
  jecp_filenameDialog filenameDialog;
  jecp_fullAtomListDialog fullAtomListDialog;
  jecp_struPTable ptable;
  jecp_struOpDialog opDialog;
  jecp_struAtomDialog atomDialog;
  jecp_struBondDialog bondDialog;
  jecp_struMagnDialog magnDialog;
  jecp_struLayerDialog layerDialog;
  jecp_struClusterDialog clusterDialog;
  jecp_struLicence licence;
  /**
   * Bundles the core, the periodic table and six dialogs; the save, reload and load actions go
   * through it.
   */
  jecp_struRestore restore;
  jecp_struBondListDialog bondlistDialog;
  jecp_struBondAngleDialog bondangleDialog;
  jecp_struAnimationDialog animationDialog;
  jecp_compositionDialog compositionDialog;
  jecp_coordinateDialog coordinateDialog;
  jecp_hexagonalDialog hexagonalDialog;
  /**
   * Kept as a field as well as being added to the Display menu.
   */
  JMenuItem hexagonal_item;
  spgrDialog spgrD;
  xzli.jecp.itaDialog itaD;

  /**
   * Looks up the nth installed look and feel by position in UIManager's list, makes it the global
   * look and feel, then redraws c's component tree so c picks it up. Exceptions raised while
   * setting or redrawing are swallowed, leaving the earlier look in place.
   */
  private void look_and_feel(int n, Component c) {
    UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
    String nimbus = null;
    nimbus = looks[n].getClassName();
    try {
      UIManager.setLookAndFeel(nimbus);
      SwingUtilities.updateComponentTreeUI(c);
    }

    catch (Exception e) {
    }
  }

  /**
   * Each dialog is its own top-level window, which redrawing the frame's tree does not reach, so
   * the look is applied to the frame and then to every listed dialog one by one. The Option menu
   * passes 0, 1 and 3; which look each index picks depends on the order UIManager reports.
   */
  private void set_look_feel(int n) {
    look_and_feel(n, this);
    look_and_feel(n, fullAtomListDialog);
    look_and_feel(n, struPanel);
    look_and_feel(n, label_dialog);
    look_and_feel(n, fname_dialog);
    look_and_feel(n, size_dialog);
    look_and_feel(n, filenameDialog);
    look_and_feel(n, opDialog);
    look_and_feel(n, atomDialog);
    look_and_feel(n, bondDialog);
    look_and_feel(n, magnDialog);
    look_and_feel(n, layerDialog);
    look_and_feel(n, clusterDialog);
    look_and_feel(n, bondlistDialog);
    look_and_feel(n, bondangleDialog);
    look_and_feel(n, animationDialog);
    look_and_feel(n, compositionDialog);
    look_and_feel(n, coordinateDialog);
    look_and_feel(n, hexagonalDialog);

    look_and_feel(n, spgrD);
    look_and_feel(n, itaD);
  }

  /**
   * The menu bar is built before the dialogs exist; that works because each listener reads the
   * dialog fields only when it fires, by which time the constructor has filled them.
   */
  public jecp_struGUI() {
    super("Structural Viewer and Analytical Tool");
    // Two icon sizes are registered so the platform can choose the one that fits the title bar or
    // task switcher.
    Image im_svat = new ImageIcon(getResource("svat.png")).getImage();
    Image im_svat2 = new ImageIcon(getResource("svat40x40.png")).getImage();
    ArrayList<Image> images = new ArrayList<Image>();
    images.add(im_svat);
    images.add(im_svat2);
    setIconImages(images); // multiple icons
    menuBar = createMenuBar();
    setJMenuBar(menuBar);
    // The window keeps this fixed size of 806 by 895 pixels because resizing is turned off on the
    // next line.
    setSize(806, 895);
    setResizable(false);
    // A null reference component centres the frame on the screen.
    setLocationRelativeTo(null);
    struPanel = new jecp_struPanel(this);
    label_dialog = new jecp_label_letter_dialog(this, struPanel);
    fname_dialog = new jecp_label_fname_dialog(this, struPanel);
    size_dialog = new jecp_struSizeDialog(this, struPanel);
    // The core must be created from the panel before any of the dialogs below that take the core.
    struCore = new jecp_struCore(struPanel);
    filenameDialog = new jecp_filenameDialog(this, struCore);
    fullAtomListDialog = new jecp_fullAtomListDialog(this, struCore);
    ptable = new jecp_struPTable(this, struCore);
    atomDialog = new jecp_struAtomDialog(this, struCore);
    bondDialog = new jecp_struBondDialog(this, struCore);
    magnDialog = new jecp_struMagnDialog(this, struCore);
    layerDialog = new jecp_struLayerDialog(this, struCore);
    clusterDialog = new jecp_struClusterDialog(this, struCore);
    opDialog = new jecp_struOpDialog(this, struCore);
    licence = new jecp_struLicence(this);
    spgrD = new spgrDialog(this);
    itaD = new xzli.jecp.itaDialog(this);

    // The atom display dialog is opened as soon as the frame is built.
    atomDialog.setVisible(true);
    // Every dialog passed here must already be constructed, so restore is created after them.
    restore =
        new jecp_struRestore(struCore, ptable, opDialog, atomDialog, bondDialog, magnDialog,
            clusterDialog, layerDialog);
    bondlistDialog = new jecp_struBondListDialog(this, struCore);
    bondangleDialog = new jecp_struBondAngleDialog(this, struCore);
    animationDialog = new jecp_struAnimationDialog(this, struCore);
    compositionDialog = new jecp_compositionDialog(this, struCore);
    coordinateDialog = new jecp_coordinateDialog(this, struCore);
    // The hexagonal dialog receives opDialog, which is why opDialog is built earlier in the
    // constructor.
    hexagonalDialog = new jecp_hexagonalDialog(this, struCore, opDialog);
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout());
    toolbar = createToolBar();
    pane.add(toolbar, BorderLayout.NORTH);
    pane.add(struPanel, BorderLayout.CENTER);
    getContentPane().add(pane);
    // Closing the window does nothing by itself; only the confirmation listener below can end the
    // program.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // With null options the dialog shows the standard Yes and No buttons; choosing No or
        // dismissing the dialog returns a value other than YES_OPTION, so the frame stays open.
        int response =
            JOptionPane.showOptionDialog(jecp_struGUI.this, "Really Exit ?", "Exit Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(
                    getResource("svat.gif")), null, null);
        if (response == JOptionPane.YES_OPTION) {
          // dispose closes this frame, a closing banner goes to standard output, and System.exit
          // then ends the whole JVM, including the other dialog windows and any load thread.
          dispose();
          System.out.println("============ SVAT 5 ============");
          System.out.println("Structural Viewer and Analytial Tool");
          System.out.println("By Dr. J. Doe");
          System.out.println("VENDORCO: computer software");
          System.out.println("=========Have a nice day !=========");
          System.out.println("");
          System.out.println("");

          System.exit(0);
        }
      }
    });

  } // end of constructor

  /**
   * Used by main to give the licence check this class's serialVersionUID.
   */
  public long getSerialVersionUID() {
    return serialVersionUID;
  }

  /**
   * "registered" sets unlock, core mode 0 and the full-mode icon; "demo" clears unlock, sets core
   * mode 2011 and the demo icon. Any other string changes nothing, and a null mode throws because
   * equals is called on it. struCore and btn17 must already exist.
   */
  public void setOperationMode(String mode) {
    if (mode.equals("registered")) {
      unlock = true;
      struCore.mode = 0; // full mode
      btn17.setIcon(new ImageIcon(getResource("mode_full.gif")));
    } else if (mode.equals("demo")) {
      unlock = false;
      struCore.mode = 2011; // demo mode
      btn17.setIcon(new ImageIcon(getResource("mode_demo.gif")));
    }

  }

  /**
   * Resource names are resolved through this class, so a plain name such as "svat.png" is looked
   * up in the same package directory as this class.
   */
  private URL getResource(String resourceName) {
    Class<jecp_struGUI> c = jecp_struGUI.class;
    return c.getResource(resourceName);
  }
  /**
   * Builds the toolbar buttons; most repeat an action from a menu built in createMenuBar, and the
   * add calls at the end fix their left-to-right order.
   */
  protected JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    // An alignment of 0 lines the toolbar up on the left edge of its container.
    toolBar.setAlignmentX(0);

    JButton newButton = new JButton(new ImageIcon(getResource("new.gif")));
    newButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A new dialog object is built on each click; none is kept in a field.
        new new_data_dialog(jecp_struGUI.this);
      }
    });
    newButton.setToolTipText("New Data");

    JButton btn11 = new JButton(new ImageIcon(getResource("load.gif")));
    btn11.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_stru();
      }
    });
    btn11.setToolTipText("Load Data");

    JButton btn13 = new JButton(new ImageIcon(getResource("save.gif")));
    btn13.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) // save
      {
        restore.doSave();
      }
    });
    btn13.setToolTipText("Save Current Work");

    JButton btn12 = new JButton(new ImageIcon(getResource("load2.gif")));
    btn12.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) // load
      {
        restore.doLoad();
      }
    });
    btn12.setToolTipText("Reload Previous Work");

    JButton btn15 = new JButton(new ImageIcon(getResource("jecp_ptable.gif")));
    btn15.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Unlike the Table menu item, this button shows the table without calling updateRadii(1)
        // first.
        ptable.repaint();
        ptable.setVisible(true);
        struPanel.repaint();
      }
    });
    btn15.setToolTipText("Atomic Radii & Colors");

    JButton btn6 = new JButton(new ImageIcon(getResource("jecp_atom.gif")));
    btn6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        atomDialog.setVisible(true);
      }
    });
    btn6.setToolTipText("Atom Display");

    JButton btn7 = new JButton(new ImageIcon(getResource("jecp_bond.gif")));
    btn7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        bondDialog.setVisible(true);
      }
    });
    btn7.setToolTipText("Bond Display");

    JButton btn8 = new JButton(new ImageIcon(getResource("jecp_magn.gif")));
    btn8.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        magnDialog.setVisible(true);
      }
    });
    btn8.setToolTipText("Magn. Moment Display");

    JButton btn9 = new JButton(new ImageIcon(getResource("jecp_lattice.gif")));
    btn9.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Display codes used in this class: 0 lattice, 1 structure, 2 layer, 3 cluster. The
        // lattice and structure views also switch the perspective checkbox on.
        struPanel.structure3D.display = 0; // lattice
        opDialog.perspectiveJCB.setSelected(true);
        struPanel.repaint();
      }
    });
    btn9.setToolTipText("Lattice");

    JButton btn10 = new JButton(new ImageIcon(getResource("jecp_stru.png")));
    btn10.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        struPanel.structure3D.display = 1; // structure
        opDialog.perspectiveJCB.setSelected(true);
        // following is only for hexagonal system
        hexagonalDialog.unitcellJRB.setSelected(true);// unit-cell
        struCore.struPanel.structure3D.hexagonalSystem = 1;// default
        struPanel.repaint();
      }
    });
    btn10.setToolTipText("Structure");

    JButton btn1 = new JButton(new ImageIcon(getResource("jecp_layer.gif")));
    btn1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The layer view turns perspective off and sets the orientation to (0, 0, 1) before
        // switching display to 2, so the projection is drawn from that direction on the next
        // repaint.
        opDialog.perspectiveJCB.setSelected(false);
        layerDialog.setVisible(true);
        struPanel.setOrientation(0, 0, 1);// only for layer structure
        struPanel.structure3D.display = 2; // layer
        struPanel.repaint();
      }
    });
    btn1.setToolTipText("Projection & Layer structure");

    JButton btn2 = new JButton(new ImageIcon(getResource("jecp_cluster.png")));
    btn2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clusterDialog.setVisible(true);
        struPanel.structure3D.display = 3; // cluster
        opDialog.perspectiveJCB.setSelected(true);
        struPanel.repaint();
      }
    });
    btn2.setToolTipText("Local Structure & Polyhedral Cluster");

    JButton btn3 = new JButton(new ImageIcon(getResource("roi.png")));
    btn3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        size_dialog.setVisible(true);
      }
    });
    btn3.setToolTipText("Region of interest");

    JButton btn4 = new JButton(new ImageIcon(getResource("label.png")));
    btn4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        label_dialog.setVisible(true);
      }
    });
    btn4.setToolTipText("Add figure label");

    JButton fnameBtn = new JButton(new ImageIcon(getResource("fname.png")));
    fnameBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fname_dialog.setVisible(true);
      }
    });
    fnameBtn.setToolTipText("Add figure name");

    JButton save_display = new JButton(new ImageIcon(getResource("save_display.png")));
    save_display.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A null cs means no structure is present, so there is nothing to save. File > Load sets
        // cs to null before opening the chooser, so cancelling that load also leaves this action
        // inert until data is loaded.
        if (struCore.cs == null)
          return;
        save_display();
      }
    });
    save_display.setToolTipText("Save the Display");
    JButton btn16 = new JButton(new ImageIcon(getResource("calculator.gif")));
    btn16.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bondlistDialog.setVisible(true);
      }
    });
    btn16.setToolTipText("Calculate Bond List");

    JButton animateBtn = new JButton(new ImageIcon(getResource("animate.gif")));
    animateBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        animationDialog.setVisible(true);
      }
    });
    animateBtn.setToolTipText("Animate:Rotate");
    // This button has no listener; it only shows the current mode through its icon, which
    // setOperationMode replaces.
    btn17 = new JButton(new ImageIcon(getResource("mode_demo.gif")));
    btn17.setToolTipText("Software Mode");

    // add buttons
    toolBar.add(newButton);
    // Buttons appear in the order they are added: file actions, periodic table, component dialogs,
    // display modes, figure options, then save, bond list, animation and the mode indicator.
    toolBar.add(btn11);
    toolBar.add(btn13);
    toolBar.add(btn12);

    toolBar.add(btn15);

    toolBar.add(btn6);
    toolBar.add(btn7);
    toolBar.add(btn8);

    toolBar.add(btn9);
    toolBar.add(btn10);
    toolBar.add(btn1);
    toolBar.add(btn2);

    toolBar.add(btn3);
    toolBar.add(btn4);
    toolBar.add(fnameBtn);

    toolBar.add(save_display);
    toolBar.add(btn16);
    toolBar.add(animateBtn);
    toolBar.add(btn17);
    return toolBar;
  }

  /**
   * Opens a .txt chooser that starts in ../structures, resolved against the working directory;
   * cancelling returns before anything is reset. After a file is approved, the reset, the load and
   * the name updates run on a separate thread.
   */
  private void load_stru() {
    // This frame is never shown; it only serves as the chooser's parent so the dialog carries the
    // program icon.
    JFrame frame = new JFrame();
    frame.setIconImage(new ImageIcon(getResource("svat.png")).getImage());
    final JFileChooser fileChooser = new JFileChooser((new File("../structures")));
    FileNameExtensionFilter txtFilter = new FileNameExtensionFilter("TXT/txt ASCII", "txt");
    fileChooser.setFileFilter(txtFilter);
    int return_val = fileChooser.showOpenDialog(frame);
    if (return_val != JFileChooser.APPROVE_OPTION)
      return;
    // Running the load on its own thread keeps the event thread free, so the window still responds
    // while the file is read.
    new Thread() {
      public void run() {
        // Earlier edits are cleared before the new data goes in, so settings from the last
        // structure do not carry over.
        restore.reset(); // reset the previous entries from last edit
        File in = fileChooser.getSelectedFile();
        // load the data into structure3D
        struCore.load_cs(in);
        // update fullAtomListDialog
        fullAtomListDialog.messageJLB
            .setText("<html><body>Full list of atoms will be saved as a new data file<br />"
                + "with the space group of P1. The list can be easily<br />"
                + "reedited as a modified structure.</body></html>");
        // The file name is read after load_cs returns, so it is whatever structure3D holds once
        // loading is done.
        String output_name = struCore.struPanel.structure3D.filename;
        String filename = output_name;
        // The derived name is cut at the first dot, for example "abc.txt" gives "abc.fla.txt" and
        // "a.b.txt" gives "a.fla.txt"; a name without a dot is kept whole. An empty name stays
        // empty. The same name goes to both the full-atom-list dialog and the figure name.
        int dot = output_name.indexOf(".");
        if (output_name.length() != 0)
          filename = (dot < 0 ? output_name : output_name.substring(0, dot)) + ".fla.txt";
        fullAtomListDialog.filenameJTF.setText(filename);
        fullAtomListDialog.repaint();
        fname_dialog.fnameJTF.setText(filename);
        // The figure label's name is set directly as well as the text field, so the label uses the
        // new name without the dialog being opened.
        fname_dialog.struPanel.figlabel2.fname = filename;
      }
    }.start();

  }

  /**
   * Builds the File menu; its save, reload and exit items repeat the toolbar and window-closing
   * actions.
   */
  protected JMenu file_menu() {
    JMenu fileMenu = new JMenu("File");
    JMenuItem newMi = new JMenuItem("New (structure data)");
    newMi.setMnemonic('n');
    newMi.setIcon(new ImageIcon(getResource("new.gif")));
    newMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) // new
      {
        new new_data_dialog(jecp_struGUI.this);
      }
    });
    fileMenu.add(newMi);

    JMenuItem saveMi = new JMenuItem("Load (structure data)");
    saveMi.setMnemonic('l');
    saveMi.setIcon(new ImageIcon(getResource("load.gif")));
    saveMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Clearing cs before the chooser opens means the save-display actions do nothing while no
        // new data is loaded; the toolbar load button does not do this.
        struCore.cs = null;
        load_stru();
      }
    });
    fileMenu.add(saveMi);
    // This item loads the core's default structure through defaultCS; it uses the same mnemonic
    // 'l' as the Load item.
    JMenuItem saveAsMi = new JMenuItem("Demo (structure data)");
    saveAsMi.setMnemonic('l');
    saveAsMi.setIcon(new ImageIcon(getResource("load.gif")));
    saveAsMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        struCore.defaultCS();
      }
    });
    fileMenu.add(saveAsMi);
    fileMenu.addSeparator();
    JMenuItem saveMi2 = new JMenuItem("Save (current work)");
    saveMi2.setMnemonic('s');
    saveMi2.setIcon(new ImageIcon(getResource("save.gif")));
    saveMi2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        restore.doSave();
      }
    });
    fileMenu.add(saveMi2);
    JMenuItem load2Mi = new JMenuItem("Reload (previous work)");
    load2Mi.setMnemonic('d');
    load2Mi.setIcon(new ImageIcon(getResource("load2.gif")));
    load2Mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) // load
      {
        restore.doLoad();
      }
    });
    fileMenu.add(load2Mi);

    // Exit
    fileMenu.addSeparator();
    JMenuItem exitMi = new JMenuItem("Exit");
    exitMi.setMnemonic('x');
    exitMi.setIcon(new ImageIcon(getResource("exit.gif")));
    exitMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The close operation is already DO_NOTHING_ON_CLOSE from the constructor; this item shows
        // the same confirmation as the window-closing listener and ends the JVM only on Yes.
        jecp_struGUI.this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        int response =
            JOptionPane.showOptionDialog(jecp_struGUI.this, "Really Exit ?", "Exit Confirmation",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(
                    getResource("svat.gif")), null, null);
        if (response == JOptionPane.YES_OPTION) {
          dispose();
          System.out.println("============ SVAT 5 ============");
          System.out.println("Structural Viewer and Analytial Tool");
          System.out.println("By Dr. J. Doe");
          System.out.println("VENDORCO: computer software");
          System.out.println("=========Have a nice day !=========");
          System.out.println("");
          System.out.println("");

          System.exit(0);
        }
      }
    });
    fileMenu.add(exitMi);
    return fileMenu;
  }

  /**
   * Builds the Table menu: the radii and colour table, and two space-group dialogs that are kept
   * as fields.
   */
  protected JMenu ptable_menu() {
    JMenu ptableMenu = new JMenu("Table");
    JMenuItem txtMi = new JMenuItem("Atomic Radii & Colors");
    txtMi.setMnemonic('E');
    txtMi.setIcon(new ImageIcon(getResource("jecp_ptable.gif")));
    txtMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Radii are refreshed with argument 1 before the table is redrawn and shown.
        ptable.updateRadii(1);
        ptable.repaint();
        ptable.setVisible(true);
        struPanel.repaint();
      }
    });
    ptableMenu.add(txtMi);
    // space group
    ptableMenu.addSeparator();
    JMenuItem spgr_mi = new JMenuItem("Space Group Table");
    spgr_mi.setIcon(new ImageIcon(getResource("spgr.gif")));
    spgr_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        spgrD.setVisible(true);
      }
    });
    ptableMenu.add(spgr_mi);
    JMenuItem ita_mi = new JMenuItem("Non-conventional Setting");
    ita_mi.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
    ita_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itaD.setVisible(true);
      }
    });
    ptableMenu.add(ita_mi);

    return ptableMenu;
  }

  protected JMenu component_menu() {
    JMenu component_menu = new JMenu("Component");
    JMenuItem txtMi = new JMenuItem("Atom Display");
    txtMi.setMnemonic('A');
    txtMi.setIcon(new ImageIcon(getResource("jecp_atom.gif")));
    txtMi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        atomDialog.setVisible(true);
      }
    });
    component_menu.add(txtMi);
    // bond
    JMenuItem bond_mi = new JMenuItem("Bond Display");
    bond_mi.setMnemonic('B');
    bond_mi.setIcon(new ImageIcon(getResource("jecp_bond.gif")));
    bond_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bondDialog.setVisible(true);
      }
    });
    component_menu.add(bond_mi);
    // magnetic
    JMenuItem magn_mi = new JMenuItem("Magn. Moment Display");
    magn_mi.setMnemonic('M');
    magn_mi.setIcon(new ImageIcon(getResource("jecp_magn.gif")));
    magn_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        magnDialog.setVisible(true);
      }
    });
    component_menu.add(magn_mi);
    component_menu.addSeparator();
    // Shows all three component dialogs at once; the next item hides the same three and no others.
    JMenuItem all_show_mi = new JMenuItem("Show all above");
    all_show_mi.setMnemonic('S');
    all_show_mi.setIcon(new ImageIcon(getResource("all_show.png")));
    all_show_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        atomDialog.setVisible(true);
        bondDialog.setVisible(true);
        magnDialog.setVisible(true);
      }
    });
    component_menu.add(all_show_mi);
    JMenuItem all_hide_mi = new JMenuItem("Hide all above");
    all_hide_mi.setMnemonic('H');
    all_hide_mi.setIcon(new ImageIcon(getResource("all_hide.png")));
    all_hide_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        atomDialog.setVisible(false);
        bondDialog.setVisible(false);
        magnDialog.setVisible(false);
      }
    });
    component_menu.add(all_hide_mi);

    return component_menu;
  }

  /**
   * Builds the Display menu; its four view items set the same display codes and perspective states
   * as the matching toolbar buttons.
   */
  protected JMenu view_menu() {
    JMenu view_menu = new JMenu("Display");
    JMenuItem lattice1_menuItem = new JMenuItem("Lattice");
    lattice1_menuItem.setMnemonic('L');
    lattice1_menuItem.setIcon(new ImageIcon(getResource("jecp_lattice.gif")));
    lattice1_menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        struPanel.structure3D.display = 0; // lattice
        opDialog.perspectiveJCB.setSelected(true);
        struPanel.repaint();

      }
    });
    view_menu.add(lattice1_menuItem);
    JMenuItem structure1_menuItem = new JMenuItem("Structure");
    structure1_menuItem.setMnemonic('S');
    structure1_menuItem.setIcon(new ImageIcon(getResource("jecp_stru.png")));
    structure1_menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        struPanel.structure3D.display = 1; // structure
        opDialog.perspectiveJCB.setSelected(true);
        // following is only for hexagonal system
        hexagonalDialog.unitcellJRB.setSelected(true);// unit-cell
        struCore.struPanel.structure3D.hexagonalSystem = 1;// default
        struPanel.repaint();
      }
    });
    view_menu.add(structure1_menuItem);
    JMenuItem struPanel1_menuItem = new JMenuItem("Layer & Projection");
    struPanel1_menuItem.setMnemonic('P');
    struPanel1_menuItem.setIcon(new ImageIcon(getResource("jecp_layer.gif")));
    struPanel1_menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        opDialog.perspectiveJCB.setSelected(false);
        layerDialog.setVisible(true);
        struPanel.setOrientation(0, 0, 1);// only for layer structure
        struPanel.structure3D.display = 2; // layer
        struPanel.repaint();
      }
    });
    view_menu.add(struPanel1_menuItem);
    JMenuItem cluster1_menuItem = new JMenuItem("Cluster");
    cluster1_menuItem.setMnemonic('C');
    cluster1_menuItem.setIcon(new ImageIcon(getResource("jecp_cluster.png")));
    cluster1_menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clusterDialog.setVisible(true);
        struPanel.structure3D.display = 3; // cluster
        opDialog.perspectiveJCB.setSelected(true);
        struPanel.repaint();
      }
    });
    view_menu.add(cluster1_menuItem);
    // for hexagonal system
    final ActionListener buttonListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hexagonalDialog.setVisible(true);
        opDialog.perspectiveJCB.setSelected(true);
        struPanel.repaint();
      }
    };
    hexagonal_item = new JMenuItem("Hexagonal System");
    hexagonal_item.setMnemonic('H');
    hexagonal_item.setIcon(new ImageIcon(getResource("hexagonal_system.gif")));
    hexagonal_item.addActionListener(buttonListener);
    view_menu.add(hexagonal_item);
    view_menu.addSeparator();
    // for Animation
    JMenuItem animate_mi = new JMenuItem("Animation");
    animate_mi.setMnemonic('A');
    animate_mi.setIcon(new ImageIcon(getResource("animate.gif")));
    animate_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        animationDialog.setVisible(true);
      }
    });
    view_menu.add(animate_mi);
    return view_menu;
  }

  /**
   * Builds the Output menu for the region of interest, the figure label, the file name and saving
   * the picture.
   */
  protected JMenu output_menu() {
    JMenu output_menu = new JMenu("Output");
    // setting the output image size
    JMenuItem size_mi = new JMenuItem("Region of interest");
    size_mi.setToolTipText("Define region of interest and TIFF ppi");
    size_mi.setMnemonic('r');
    size_mi.setIcon(new ImageIcon(getResource("roi.png")));
    size_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        size_dialog.setVisible(true);
      }
    });
    output_menu.add(size_mi);
    output_menu.addSeparator();

    // add a figure label
    JMenuItem figlabel_mi = new JMenuItem("Add figure label");
    figlabel_mi.setMnemonic('g');
    figlabel_mi.setIcon(new ImageIcon(getResource("label.png")));
    figlabel_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        label_dialog.setVisible(true);
      }
    });
    output_menu.add(figlabel_mi);
    // add fname
    JMenuItem fname_mi = new JMenuItem("Filename");
    fname_mi.setMnemonic('F');
    fname_mi.setIcon(new ImageIcon(getResource("fname.png")));
    fname_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fname_dialog.setVisible(true);
      }
    });
    output_menu.add(fname_mi);

    // save the displayed image
    JMenuItem ppi_mi = new JMenuItem("Save the display");
    // This mnemonic 'g' is the same one used by the figure-label item above.
    ppi_mi.setMnemonic('g');
    ppi_mi.setIcon(new ImageIcon(getResource("save_display.png")));
    ppi_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (struCore.cs == null)
          return;
        save_display();
      }
    });
    output_menu.add(ppi_mi);

    return output_menu;
  }

  /**
   * Builds the Tools menu, which only opens analysis dialogs that all work on the shared core.
   */
  protected JMenu tool_menu() {
    JMenu tool_menu = new JMenu("Tools");
    // add coordinate check
    JMenuItem coorJmi = new JMenuItem("Check Atom Coordinate");
    coorJmi.setMnemonic('A');
    coorJmi.setIcon(new ImageIcon(getResource("loupe.gif")));
    coorJmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        coordinateDialog.setVisible(true);
      }
    });
    tool_menu.add(coorJmi);

    JMenuItem fulllistJmi = new JMenuItem("Save Full List of Atoms");
    fulllistJmi.setMnemonic('F');
    fulllistJmi.setIcon(new ImageIcon(getResource("save6.gif")));
    fulllistJmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fullAtomListDialog.setVisible(true);
      }
    });
    tool_menu.add(fulllistJmi);
    // add composition
    JMenuItem comJmi = new JMenuItem("Chemical Composition");
    comJmi.setMnemonic('C');
    comJmi.setIcon(new ImageIcon(getResource("composition.gif")));
    comJmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Both result fields are emptied before the dialog opens, so figures from an earlier
        // structure are not left on show.
        compositionDialog.composition.setText("");
        compositionDialog.normalized.setText("");
        compositionDialog.setVisible(true);
      }
    });
    tool_menu.add(comJmi);
    tool_menu.addSeparator();
    // add bond list
    JMenuItem bondlistJmi = new JMenuItem("Shortest Bond and Bond List");
    bondlistJmi.setMnemonic('S');
    bondlistJmi.setIcon(new ImageIcon(getResource("calculator.gif")));
    bondlistJmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bondlistDialog.setVisible(true);
      }
    });
    tool_menu.add(bondlistJmi);
    JMenuItem bbondangleJmi = new JMenuItem("Bond Length and Bond Angle");
    bbondangleJmi.setMnemonic('L');
    bbondangleJmi.setIcon(new ImageIcon(getResource("calculator.gif")));
    bbondangleJmi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bondangleDialog.setVisible(true);
      }
    });
    tool_menu.add(bbondangleJmi);
    return tool_menu;
  }

  /**
   * Builds the Option menu: a toolbar toggle, a three-way look-and-feel choice and a background
   * toggle.
   */
  protected JMenu option_menu() {
    JMenu optionMenu = new JMenu("Option");
    // Hide Toolbar
    final JMenuItem itemOp = new JMenuItem("Hide Toolbar");
    itemOp.setIcon(new ImageIcon(getResource("toolbar.gif")));
    itemOp.setMnemonic('h');
    itemOp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        if (toolbar.isVisible()) {
          toolbar.setVisible(false);
          itemOp.setText("Show Toolbar");
        } else {
          toolbar.setVisible(true);
          itemOp.setText("Hide Toolbar");
        }
      }
    });
    optionMenu.add(itemOp);
    // set up look and feel
    JMenu look_feel_menu = new JMenu("Look and Feel");
    look_feel_menu.setMnemonic('l');
    look_feel_menu.setIcon(new ImageIcon(getResource("look_feel.gif")));
    // Metal starts out selected, but no look is applied at startup, because the listener fires
    // only when the selection changes.
    JRadioButtonMenuItem metalMI = new JRadioButtonMenuItem("Metal", true);
    metalMI.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Switching radio items fires DESELECTED on the old item and SELECTED on the new one;
        // acting only on SELECTED applies the look once per switch.
        if (e.getStateChange() != ItemEvent.SELECTED) // ignore the deselection event
          return;

        set_look_feel(0);
      }
    });
    look_feel_menu.add(metalMI);
    JRadioButtonMenuItem nimbusMI = new JRadioButtonMenuItem("Nimbus");
    nimbusMI.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) // ignore the deselection event
          return;
        set_look_feel(1);
      }
    });
    look_feel_menu.add(nimbusMI);
    JRadioButtonMenuItem windowsMI = new JRadioButtonMenuItem("Native");
    windowsMI.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) // ignore the deselection event
          return;
        set_look_feel(3);
      }
    });
    look_feel_menu.add(windowsMI);
    // The group keeps exactly one of the three items selected at a time.
    ButtonGroup group = new ButtonGroup();
    group.add(metalMI);
    group.add(nimbusMI);
    group.add(windowsMI);

    optionMenu.add(look_feel_menu);
    JMenuItem bg_menuItem = new JMenuItem("Background");
    bg_menuItem.setIcon(new ImageIcon(getResource("background.gif")));
    bg_menuItem.setMnemonic('h');
    bg_menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // toggle the background between 1 and 2
        if (struPanel.structure3D.background == 1) {
          struPanel.structure3D.background = 2;
        } else {
          struPanel.structure3D.background = 1;
        }
        struPanel.repaint();
      }
    });
    optionMenu.add(bg_menuItem);
    return optionMenu;
  }

  /**
   * Builds the Help menu with the licence dialog, a version dialog and an update link opened in
   * the system browser.
   */
  protected JMenu help_menu() {
    JMenu help_menu = new JMenu("Help");

    // hardware info
    JMenuItem hard_mi = new JMenuItem("Current Working Drive, SN");
    hard_mi.setIcon(new ImageIcon(getResource("hdd.gif")));
    hard_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        licence.setVisible(true);
      }
    });
    help_menu.add(hard_mi);
    help_menu.addSeparator();

    JMenuItem version_mi = new JMenuItem("Version");
    version_mi.setIcon(new ImageIcon(getResource("version.gif")));
    version_mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // A new version dialog is built on each click.
        new jecp_struVersionDialog(jecp_struGUI.this);
      }
    });
    help_menu.add(version_mi);

    // check for update button
    JMenuItem checkupdate = new JMenuItem("Check for update");
    checkupdate.setToolTipText("using Google Chrome or Microsoft Edge");
    checkupdate.setIcon(new ImageIcon(getResource("update.png")));
    checkupdate.setMnemonic('c');
    checkupdate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Desktop desktop = Desktop.getDesktop();
        // An I/O failure or a malformed URI is only printed as a stack trace; the user sees no
        // message.
        try {
          desktop.browse(new URI("https://vendorco.example"));
        } catch (IOException e1) {
          e1.printStackTrace();
        } catch (URISyntaxException e1) {
          e1.printStackTrace();
        }
      }
    });
    help_menu.add(checkupdate);

    return help_menu;
  }

  /**
   * The menus are added left to right in this order: File, Table, Component, Display, Output,
   * Tools, Option, Help.
   */
  protected JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    // Create the menus
    JMenu fileMenu = file_menu();
    menuBar.add(fileMenu);
    JMenu ptableMenu = ptable_menu();
    menuBar.add(ptableMenu);
    JMenu component_menu = component_menu();
    menuBar.add(component_menu);
    JMenu view_menu = view_menu();
    menuBar.add(view_menu);
    JMenu output_menu = output_menu();
    menuBar.add(output_menu);
    JMenu tool_menu = tool_menu();
    menuBar.add(tool_menu);
    // Create the Options menu
    JMenu options_menu = option_menu();
    menuBar.add(options_menu);
    JMenu help_menu = help_menu();
    menuBar.add(help_menu);
    return menuBar;
  }

  /**
   * All three message helpers pass a null parent, so their dialogs are centred on the screen
   * rather than over the frame.
   */
  protected void warningDialog() {
    JOptionPane.showMessageDialog(null, "No input file for editing!", "SVAT 5   Info",
        JOptionPane.WARNING_MESSAGE);
  }

  protected void lockedDialog() {
    JOptionPane
        .showMessageDialog(
            null,
            "LOCKED !!!\nLicence is available from VENDORCO.\nTo experience the program, use the demo data.",
            "SVAT 5   Info", JOptionPane.INFORMATION_MESSAGE);
  }

  private static void jaiDialog() {

    JOptionPane.showMessageDialog(null, "TIFF format requires Java Advanced Imaging (JAI). "
        + "\nJAI is not installed or the classpath of JAI is not set correctly.", "ERROR",
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Suggests an output name from the structure's file name, cut at the last dot, plus "_svat":
   * "NaCl.txt" gives "NaCl_svat" and "a.b.txt" gives "a.b_svat". This differs from load_stru,
   * which cuts at the first dot. The chooser opens in ../results/svat/ after that directory is
   * created.
   */
  private void save_display() {
    String filename = struCore.struPanel.structure3D.filename;
    int dot = filename.lastIndexOf(".");
    String out =
        (dot < 0 ? filename : filename.substring(0, dot)) + "_svat";// suggested output name
    makeDir("../results/svat/");
    final JFileChooser fileChooser = new JFileChooser((new File("../results/svat/")));
    // With the accept-all filter removed, one of the four image filters is always selected, so
    // exactly one branch below runs.
    fileChooser.setAcceptAllFileFilterUsed(false);
    FileNameExtensionFilter tiffFilter =
        new FileNameExtensionFilter("Tag Image File Format (tif)", "tif");
    // TIFF is set first and stays the default; the other formats are added as choices.
    fileChooser.setFileFilter(tiffFilter);// default
    FileNameExtensionFilter jpgFilter =
        new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg");
    fileChooser.addChoosableFileFilter(jpgFilter);
    FileNameExtensionFilter pngFilter =
        new FileNameExtensionFilter("Portable Network Graphics (png)", "png");
    fileChooser.addChoosableFileFilter(pngFilter);
    FileNameExtensionFilter gifFilter =
        new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif");
    fileChooser.addChoosableFileFilter(gifFilter);
    fileChooser.setSelectedFile(new File(out));
    JFrame frame = new JFrame();
    frame.setIconImage(new ImageIcon(getResource("svat.gif")).getImage());
    int retval = fileChooser.showSaveDialog(frame);

    if (retval != JFileChooser.APPROVE_OPTION)
      return;

    // The chosen filter's description decides the format, so the strings compared below must match
    // the filter labels above exactly, spelling included.
    String selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
    // The format is chosen by comparing the filter description text, so these strings must match
    // the filter labels above exactly; the chooser offers no "All Files" filter.
    if (fileChooser.getFileFilter().getDescription().equals("Tag Image File Format (tif)")) {
      // The extension is added only when the path does not already contain it: "/r/NaCl_svat" with
      // TIFF becomes "/r/NaCl_svat.tif", while "/r/x.tif" is kept as is. The other three formats
      // follow the same rule.
      if (selectedPath.contains(".tif"))
        struCore.saveAsTIFF(selectedPath);
      else
        struCore.saveAsTIFF(selectedPath + ".tif");
    } else if (fileChooser.getFileFilter().getDescription()
        .equals("Joint Photgraphic Experts Group (jpg)")) {
      if (selectedPath.contains(".jpg"))
        struCore.saveAsJPG(selectedPath);
      else
        struCore.saveAsJPG(selectedPath + ".jpg");
    } else if (fileChooser.getFileFilter().getDescription()
        .equals("Portable Network Graphics (png)")) {

      if (selectedPath.contains(".png"))
        struCore.saveAsPNG(selectedPath);
      else
        struCore.saveAsPNG(selectedPath + ".png");
    } else if (fileChooser.getFileFilter().getDescription()
        .equals("Graphics Interchange Format (gif)")) {

      if (selectedPath.contains(".gif"))
        struCore.saveAsGIF(selectedPath);
      else
        struCore.saveAsGIF(selectedPath + ".gif");
    }

    return;
  }

  /**
   * mkdir creates only the last element of the path and returns false instead of throwing when it
   * cannot, so the message is printed only when an exception is raised.
   */
  public static void makeDir(String dirname) {
    java.io.File dir = new java.io.File(dirname);
    try {
      if (!dir.exists())
        dir.mkdir();
    } catch (Exception e) {
      System.out.println("cannot create directory: " + dirname);
    }
  }

  /**
   * The frame is built first, then the licence check decides the mode, and the window is shown
   * only after that, so it never appears before the mode icon is set.
   */
  public static void main(String[] args) {
    jecp_struGUI mainFrame = new jecp_struGUI();
    // set up the license key access
    License_user license = new License_user("SVAT5.license.key");
    // The check receives this class's serialVersionUID through getSerialVersionUID; a true result
    // selects registered mode and anything else selects demo mode.
    if (license.IsValidLicense(mainFrame.getSerialVersionUID())) {
      mainFrame.setOperationMode("registered");
    } else {
      mainFrame.setOperationMode("demo");
    }
    mainFrame.setVisible(true);

  }

}
