/*
 * Builds the window for simulating HOLZ lines and CBED patterns: a menu bar and a toolbar whose
 * actions mostly show dialogs built once in the constructor around one shared holzPatternPanel.
 * The operationMode string, set through setOperationMode after construction, gates structure
 * loading, lattice constraints and the exit prompt. Loading parses a bracket-tagged text file into
 * a CrystalStructure on a worker thread and hands it to controlDialog.setCS. Saving renders the
 * pattern panel in the image format picked by file-chooser filter, and the Fine-tune items flip
 * flags on controlDialog.holz and repaint.
 */
package xzli.jecp.holz;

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
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.CrystalStructure;
import xzli.jecp.PeriodicTable;
import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.Drive_sn;
import xzli.project.HexagonalSystemDialog;
import xzli.project.License_user;
import xzli.project.spgrDialog;

/**
 * The frame owns every dialog and the pattern panel, and the menu and toolbar actions reach them
 * through these fields.
 */
public class holzGUI extends JFrame {
	/**
	 * Besides serialization, this constant is returned by getSerialVersionUID, and main passes
	 * that value to the license check.
	 */
	private static final long serialVersionUID = 1101201521;

	/**
	 * Its text switches between hiding and showing the toolbar, so the label always names the next
	 * action.
	 */
	JMenuItem itemOp;

	/**
	 * Held as fields so their check state can be forced to mirror the U0Bool and DynaCorrBool
	 * flags on controlDialog.holz.
	 */
	protected JCheckBoxMenuItem itemU0;
	protected JCheckBoxMenuItem itemDynaCorr;
	PeriodicTable ptable;

	/**
	 * Every dialog below is given this same panel, so they all act on the pattern that is drawn in
	 * the frame.
	 */
	protected holzPatternPanel patternPanel;
	protected holzSizeDialog sizeDialog;
	protected holzFigureLabelDialog figureLabelDialog;
	protected holzShowPatternDialog showPatternDialog;

	protected holzDiffDialog diffDialog;

	protected holzIndexDialog indexDialog;
	protected holzControlDialog controlDialog;
	protected HexagonalSystemDialog hexagonalsystemDialog;

	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	/**
	 * Holds "registered" or "demo" once setOperationMode runs. Until then it is the empty string,
	 * which matches neither: load() then does nothing after a file is chosen, and close() still
	 * asks for confirmation.
	 */
	protected String operationMode;

	/**
	 * Base sizes for the Window size menu. The frame is made 104 px narrower and 18 px shorter
	 * than the base, so 800 gives 696 x 782 and 650 gives 546 x 632.
	 */
	protected int desktop = 800;
	protected int laptop = 650;

	/**
	 * Applies the installed look and feel at index li and refreshes the component tree rooted at
	 * panel. Only setLookAndFeel and the tree update sit inside the try; an exception from them is
	 * swallowed, so the earlier look stays on that tree.
	 */
	private void look_and_feel(int li, Component panel) {
		Object lookAndFeel = null;
		String className;
		className = UIManager.getInstalledLookAndFeels()[li].getClassName();
		try {
			UIManager.setLookAndFeel(className);
			SwingUtilities.updateComponentTreeUI(panel);
		} catch (Exception ex) {
		}
	}

	/**
	 * Each dialog is its own top-level window with its own component tree, so each one is
	 * refreshed separately. A dialog added to this frame later needs its own line here, or it
	 * keeps the old look.
	 */
	private void set_look_feel(int li) {
		look_and_feel(li, this);
		look_and_feel(li, patternPanel);
		look_and_feel(li, sizeDialog);
		look_and_feel(li, figureLabelDialog);
		look_and_feel(li, showPatternDialog);
		look_and_feel(li, diffDialog);
		look_and_feel(li, indexDialog);
		look_and_feel(li, controlDialog);
		look_and_feel(li, hexagonalsystemDialog);
	}

	/**
	 * Order matters. createMenuBar runs before the dialogs exist, which works because its
	 * listeners read the dialog fields only when they fire. createToolBar runs after the dialogs
	 * are built, and its listeners also read the fields only when fired.
	 */
	public holzGUI() {
		super("Simulation of HOLZ lines and a CBED whole pattern");

		// Both images are given to the window system, which picks the size that suits the title
		// bar or task switcher. getResource resolves the names next to this class.
		Image img40x40 = new ImageIcon(getResource("holz.png")).getImage();
		Image img20x20 = new ImageIcon(getResource("holz40x40.png")).getImage();
		java.util.ArrayList<Image> arlList = new java.util.ArrayList<Image>();
		arlList.add(img40x40);
		arlList.add(img20x20);
		setIconImages(arlList);

		menuBar = createMenuBar();
		setJMenuBar(menuBar);
		// Starts as the empty string so that equals() calls made before setOperationMode do not
		// hit null.
		operationMode = new String();

		// Starts at desktop size, 696 x 782, which matches the default selection in the Window
		// size menu.
		setSize(desktop - 104, desktop - 18);
		setLocationRelativeTo(null);
		patternPanel = new holzPatternPanel(this);
		sizeDialog = new holzSizeDialog(this, patternPanel);
		figureLabelDialog = new holzFigureLabelDialog(this, patternPanel);
		showPatternDialog = new holzShowPatternDialog(this, patternPanel);
		diffDialog = new holzDiffDialog(this, patternPanel);
		indexDialog = new holzIndexDialog(this, patternPanel);
		controlDialog = new holzControlDialog(this, patternPanel);
		ptable = new PeriodicTable();
		hexagonalsystemDialog = new HexagonalSystemDialog(this);

		JPanel jcp = new JPanel();
		jcp.setLayout(new BorderLayout());
		toolbar = createToolBar();
		jcp.add(toolbar, BorderLayout.NORTH);
		jcp.add(patternPanel);

		getContentPane().add(jcp);

		// Closing the window is routed through close(), which decides whether the program really
		// stops.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * button starts at 0, the value of both JOptionPane.OK_OPTION and YES_OPTION, so in demo mode
	 * the program exits without asking. In other modes Yes exits, while No (1) or dismissing the
	 * prompt (CLOSED_OPTION, -1) keeps the window open.
	 */
	private void close() {
		ImageIcon icon = new ImageIcon(getResource("holz.gif"));
		int button = 0;
		if (!operationMode.equals("demo")) {
			button = JOptionPane.showOptionDialog(this, "Really Exit ?", "Exit Confirmation", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, icon, null, null);
		}
		if (button == JOptionPane.OK_OPTION) {
			// Prints a closing banner to standard output, then disposes the frame and stops the
			// JVM.
			System.out.println("===========CBED/HOLZ===========");
			System.out.println("Simulation of HOLZ lines and a CBED whole pattern");
			System.out.println("By Dr. A.B. Sample");
			System.out.println("EXAMPLESOFT computer software");
			System.out.println("=========Have a nice day !=========");
			System.out.println("");
			System.out.println("");
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Resolves name relative to this class's package, so icons must sit beside holzGUI on the
	 * classpath. A missing resource gives null.
	 */
	private URL getResource(String name) {
		return holzGUI.class.getResource(name);
	}

	/**
	 * Each button repeats a menu item from createMenuBar and calls the same method or shows the
	 * same dialog. A change to one of these actions usually needs the matching change in the menu
	 * as well.
	 */
	protected JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentX(LEFT_ALIGNMENT);

		JButton newbutton = new JButton(new ImageIcon(getResource("new.gif")));
		newbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new new_data_dialog is constructed on every click, and no reference to it is
				// kept here.
				new new_data_dialog(holzGUI.this);
			}
		});
		newbutton.setToolTipText("Crystal file template");
		toolbar.add(newbutton);

		JButton loadbutton = new JButton(new ImageIcon(getResource("load.gif")));
		loadbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load();
			}
		});
		loadbutton.setToolTipText("Load crystal data");
		toolbar.add(loadbutton);

		JButton showbutton = new JButton(new ImageIcon(getResource("pattern.png")));
		showbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPatternDialog.setVisible(true);
			}
		});
		showbutton.setToolTipText("CBED or HOLZ pattern");
		toolbar.add(showbutton);

		JButton indexcbedbutton = new JButton(new ImageIcon(getResource("index_cbed.gif")));
		indexcbedbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diffDialog.setVisible(true);
			}
		});
		indexcbedbutton.setToolTipText("Index for CBED pattern");
		toolbar.add(indexcbedbutton);

		JButton indexbutton = new JButton(new ImageIcon(getResource("index_holz.gif")));
		indexbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indexDialog.setVisible(true);
			}
		});
		indexbutton.setToolTipText("Index for HOLZ pattern in straight lines.");
		toolbar.add(indexbutton);

		JButton savebutton = new JButton(new ImageIcon(getResource("save_data.png")));
		savebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text table is written by controlDialog; this frame only triggers the save.
				controlDialog.saveHKLTable();
			}
		});
		savebutton.setToolTipText("Save HOLZ/Diff as (.txt)");
		toolbar.add(savebutton);

		JButton dimensionbutton = new JButton(new ImageIcon(getResource("roi.png")));
		dimensionbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sizeDialog.setVisible(true);
			}
		});
		dimensionbutton.setToolTipText("Region of interest and ppi");
		toolbar.add(dimensionbutton);

		JButton figurelabelbutton = new JButton(new ImageIcon(getResource("figurelabel.png")));
		figurelabelbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				figureLabelDialog.setVisible(true);
			}
		});
		figurelabelbutton.setToolTipText("Add figure label");
		toolbar.add(figurelabelbutton);

		JButton diffsavebutton = new JButton(new ImageIcon(getResource("save_diff.png")));
		diffsavebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the same save_diff path as the Pattern menu's save item.
				save_diff();
			}
		});
		diffsavebutton.setToolTipText("Save display as (an image)");
		toolbar.add(diffsavebutton);

		JButton hexaxystembutton = new JButton(new ImageIcon(getResource("miller_bravais.png")));
		hexaxystembutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hexagonalsystemDialog.setVisible(true);
			}
		});
		hexaxystembutton.setToolTipText("Index in hexagonal system");
		toolbar.add(hexaxystembutton);

		JButton ptablebutton = new JButton(new ImageIcon(getResource("ptable.gif")));
		ptablebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new jecp_ptable(holzGUI.this);
			}
		});
		ptablebutton.setToolTipText("Periodic table of elements");
		toolbar.add(ptablebutton);

		JButton sgbutton = new JButton(new ImageIcon(getResource("spgr.gif")));
		sgbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// spgrDialog and Drive_sn are built fresh on each click, so their state is not
				// kept between openings.
				new spgrDialog(holzGUI.this).setVisible(true);
			}
		});
		sgbutton.setToolTipText("Space Group Table");
		toolbar.add(sgbutton);

		JButton hddbutton = new JButton(new ImageIcon(getResource("hdd.gif")));
		hddbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Drive_sn(holzGUI.this).setVisible(true);
			}
		});
		hddbutton.setToolTipText("Current Drive");
		toolbar.add(hddbutton);

		JButton exitbutton = new JButton(new ImageIcon(getResource("exit.gif")));
		exitbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		exitbutton.setToolTipText("Exit");
		toolbar.add(exitbutton);
		return toolbar;
	}

	/**
	 * Used by main as the value handed to the license check.
	 */
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Keeps this frame and controlDialog in the same mode. Call it before the frame is shown, so
	 * that no action runs with the empty initial mode.
	 */
	public void setOperationMode(String mode) {
		operationMode = mode;
		controlDialog.setOperationMode(mode);
	}

	/**
	 * Menus are built one after another and attached to the bar at the end. File is the exception:
	 * it is also attached as soon as it is built.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem item = new JMenuItem("New Crystal Data");
		item.setIcon(new ImageIcon(getResource("new.gif")));
		item.setMnemonic('n');
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new new_data_dialog(holzGUI.this);
			}
		});
		fileMenu.add(item);

		item = new JMenuItem("Load Crystal Data");
		item.setIcon(new ImageIcon(getResource("load.gif")));
		item.setMnemonic('l');
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFrame icon = new JFrame();
				icon.setIconImage(new ImageIcon(getResource("holz.gif")).getImage());
				load();
			}
		});
		fileMenu.add(item);
		fileMenu.addSeparator();

		item = new JMenuItem("Save HOLZ/Diff as (.txt)");
		item.setIcon(new ImageIcon(getResource("save.gif")));
		item.setMnemonic('s');
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controlDialog.saveHKLTable();
			}
		});
		fileMenu.add(item);
		fileMenu.addSeparator();

		item = new JMenuItem("Exit");
		item.setIcon(new ImageIcon(getResource("exit.gif")));
		item.setMnemonic('x');
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		fileMenu.add(item);
		menuBar.add(fileMenu);

		JMenu optionMenu = new JMenu("Fine-tune");

		JMenu commonadjustMenu = new JMenu("Lattice constraints");
		commonadjustMenu.setIcon(new ImageIcon(getResource("constraint.gif")));
		ButtonGroup group1 = new ButtonGroup();
		// The radio items in group1 choose the constraint passed to controlDialog.setConstraint.
		// Constraint 1 leaves a, b and c editable, 2 locks b, and 3 locks b and c. Outside
		// registered mode only a notice is shown, although the radio selection itself still moves.
		final JRadioButtonMenuItem itemLattice1 = new JRadioButtonMenuItem("a " + '\u2260' + " b " + '\u2260' + " c");
		itemLattice1.setSelected(true);
		group1.add(itemLattice1);
		itemLattice1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (operationMode.equals("registered")) {
					controlDialog.setConstraint(1);
					controlDialog.jtf_a.setEditable(true);
					controlDialog.jtf_b.setEditable(true);
					controlDialog.jtf_c.setEditable(true);
				} else {
					JOptionPane.showMessageDialog(holzGUI.this, "Lattice constraint is useful in lattice adjustment.\n" + "Lattice parameters cannot be adjusted in demo version,", "info", 1);
				}
			}
		});
		commonadjustMenu.add(itemLattice1);

		final JRadioButtonMenuItem itemLattice2 = new JRadioButtonMenuItem("a = b " + '\u2260' + " c");
		itemLattice2.setSelected(false);
		group1.add(itemLattice2);
		itemLattice2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (operationMode.equals("registered")) {
					controlDialog.setConstraint(2);
					controlDialog.jtf_a.setEditable(true);
					controlDialog.jtf_b.setEditable(false);
					controlDialog.jtf_c.setEditable(true);
				} else {
					JOptionPane.showMessageDialog(holzGUI.this, "Lattice constraint is useful in lattice adjustment.\n" + "Lattice parameters cannot be adjusted in demo version,", "info", 1);
				}
			}
		});
		commonadjustMenu.add(itemLattice2);

		JRadioButtonMenuItem itemLattice3 = new JRadioButtonMenuItem("a = b = c");
		itemLattice3.setSelected(false);
		group1.add(itemLattice3);
		itemLattice3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (operationMode.equals("registered")) {
					controlDialog.setConstraint(3);
					controlDialog.jtf_a.setEditable(true);
					controlDialog.jtf_b.setEditable(false);
					controlDialog.jtf_c.setEditable(false);
				} else {
					JOptionPane.showMessageDialog(holzGUI.this, "Lattice constraint is useful in lattice adjustment.\n" + "Lattice parameters cannot be adjusted in demo version,", "info", 1);
				}
			}
		});
		commonadjustMenu.add(itemLattice3);

		// When Lattice constraints opens in registered mode, the selection is re-derived from the
		// current cell using exact == comparisons. For example, a = b = 3.20 with c = 5.20 gives
		// constraint 2 and locks b. A cell that matches none of the three patterns, such as a ≠ b
		// = c, leaves the selection as it was.
		MenuListener ml = new MenuListener() {
			public void menuSelected(MenuEvent e) {
				if (operationMode.equals("registered")) {
					if (controlDialog.holz.cs.a != controlDialog.holz.cs.b && controlDialog.holz.cs.b != controlDialog.holz.cs.c && controlDialog.holz.cs.c != controlDialog.holz.cs.a) {
						controlDialog.setConstraint(1);
						itemLattice1.setSelected(true);
						controlDialog.jtf_a.setEditable(true);
						controlDialog.jtf_b.setEditable(true);
						controlDialog.jtf_c.setEditable(true);
					}
					if (controlDialog.holz.cs.a == controlDialog.holz.cs.b && controlDialog.holz.cs.b != controlDialog.holz.cs.c) {
						controlDialog.setConstraint(2);
						itemLattice2.setSelected(true);
						controlDialog.jtf_a.setEditable(true);
						controlDialog.jtf_b.setEditable(false);
						controlDialog.jtf_c.setEditable(true);
					}
					if (controlDialog.holz.cs.a == controlDialog.holz.cs.b && controlDialog.holz.cs.b == controlDialog.holz.cs.c) {
						controlDialog.setConstraint(3);
						itemLattice3.setSelected(true);
						controlDialog.jtf_a.setEditable(true);
						controlDialog.jtf_b.setEditable(false);
						controlDialog.jtf_c.setEditable(false);
					}
					// Each angle is stored in radians and converted here. Its field is locked when
					// the converted value is exactly 90 or 120 degrees, and editable otherwise.
					if (Math.toDegrees(controlDialog.holz.cs.A) == 90 || Math.toDegrees(controlDialog.holz.cs.A) == 120) {
						controlDialog.jtf_A.setEditable(false);
					} else {
						controlDialog.jtf_A.setEditable(true);
					}
					if (Math.toDegrees(controlDialog.holz.cs.B) == 90 || Math.toDegrees(controlDialog.holz.cs.B) == 120) {
						controlDialog.jtf_B.setEditable(false);
					} else {
						controlDialog.jtf_B.setEditable(true);
					}
					if (Math.toDegrees(controlDialog.holz.cs.C) == 90 || Math.toDegrees(controlDialog.holz.cs.C) == 120) {
						controlDialog.jtf_C.setEditable(false);
					} else {
						controlDialog.jtf_C.setEditable(true);
					}
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		};
		commonadjustMenu.addMenuListener(ml);
		optionMenu.add(commonadjustMenu);

		JMenu u0IAMS = new JMenu("Improved formula");
		u0IAMS.setIcon(new ImageIcon(getResource("theory.gif")));
		u0IAMS.setToolTipText("<html>Calculation is carried out basically in kinematical diffraction theory,<br>" + "Two more terms can be included to make the calculation more accurate.</html>");

		itemU0 = new JCheckBoxMenuItem("including mean crystal inner potential");
		itemU0.setSelected(false);
		// A JCheckBoxMenuItem flips its own state before firing, so the handler sets the state
		// from holz.U0Bool instead. This keeps the item and the flag equal even if the flag was
		// changed elsewhere, and repaint redraws with the new setting.
		ActionListener u0_listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!controlDialog.holz.U0Bool) {
					itemU0.setSelected(true);
					controlDialog.holz.U0Bool = true;
				} else {
					itemU0.setSelected(false);
					controlDialog.holz.U0Bool = false;
				}
				repaint();
			}
		};
		itemU0.addActionListener(u0_listener);
		u0IAMS.add(itemU0);

		itemDynaCorr = new JCheckBoxMenuItem("including dynamical correction for HOLZ line shift");
		itemDynaCorr.setSelected(false);
		// Same toggle pattern as the U0 item, applied to holz.DynaCorrBool.
		ActionListener dyna_listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!controlDialog.holz.DynaCorrBool) {
					itemDynaCorr.setSelected(true);
					controlDialog.holz.DynaCorrBool = true;
				} else {
					itemDynaCorr.setSelected(false);
					controlDialog.holz.DynaCorrBool = false;
				}
				repaint();
			}
		};
		itemDynaCorr.addActionListener(dyna_listener);
		u0IAMS.add(itemDynaCorr);

		optionMenu.add(u0IAMS);

		// These items show the same dialogs as the index and pattern buttons on the toolbar.
		JMenu indexMenu = new JMenu("Index");
		JMenuItem itemShow = new JMenuItem("HOLZ lines / CBED pattern");
		itemShow.setIcon(new ImageIcon(getResource("pattern.png")));
		itemShow.setMnemonic('p');
		itemShow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPatternDialog.setVisible(true);
			}
		});
		indexMenu.add(itemShow);
		indexMenu.addSeparator();

		JMenuItem indexDiffItem = new JMenuItem("Index on CBED whole pattern");
		indexDiffItem.setIcon(new ImageIcon(getResource("index_cbed.gif")));
		indexDiffItem.setMnemonic('c');
		indexDiffItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diffDialog.setVisible(true);
			}
		});
		indexMenu.add(indexDiffItem);

		JMenuItem indexItem = new JMenuItem("Index on HOLZ lines");
		indexItem.setIcon(new ImageIcon(getResource("index_holz.gif")));
		indexItem.setToolTipText("INDEX is avaiable for straight HOLZ line only.");
		indexItem.setMnemonic('h');
		indexItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indexDialog.setVisible(true);
			}
		});
		indexMenu.add(indexItem);
		indexMenu.addSeparator();

		JMenuItem indexBravaisItem = new JMenuItem("Index in hexagonal system");
		indexBravaisItem.setIcon(new ImageIcon(getResource("miller_bravais.png")));
		indexBravaisItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hexagonalsystemDialog.setVisible(true);
			}
		});
		indexMenu.add(indexBravaisItem);

		JMenu patternMenu = new JMenu("Pattern");
		JMenuItem patternCoor = new JMenuItem("Region of interest");
		patternCoor.setToolTipText("Define region of interest and TIFF ppi");
		patternCoor.setMnemonic('r');
		patternCoor.setIcon(new ImageIcon(getResource("roi.png")));
		patternCoor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sizeDialog.setVisible(true);
			}
		});
		patternMenu.add(patternCoor);
		patternMenu.addSeparator();

		JMenuItem figureLabelmenuItem = new JMenuItem("Add figure label");
		figureLabelmenuItem.setMnemonic('j');
		figureLabelmenuItem.setIcon(new ImageIcon(getResource("figurelabel.png")));
		figureLabelmenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				figureLabelDialog.setVisible(true);
			}
		});
		patternMenu.add(figureLabelmenuItem);

		JMenuItem menuItem = new JMenuItem("Save display as (an image)");
		menuItem.setMnemonic('j');
		menuItem.setIcon(new ImageIcon(getResource("save_diff.png")));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save_diff();
			}
		});
		patternMenu.add(menuItem);

		JMenu tableMenu = new JMenu("Table");
		JMenuItem ptableItem = new JMenuItem("Periodic table of elements");
		ptableItem.setIcon(new ImageIcon(getResource("ptable.gif")));
		ptableItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new jecp_ptable(holzGUI.this);
			}
		});
		tableMenu.add(ptableItem);
		JMenuItem sgITem = new JMenuItem("Space group table");
		sgITem.setIcon(new ImageIcon(getResource("spgr.gif")));
		sgITem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new spgrDialog(holzGUI.this).setVisible(true);
			}
		});
		tableMenu.add(sgITem);
		JMenuItem item_spgr_ita = new JMenuItem("Non-conventional setting");
		item_spgr_ita.setIcon(new ImageIcon(getResource("spgr_ita.gif")));
		item_spgr_ita.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new itaDialog is built on every selection.
				new itaDialog(holzGUI.this).setVisible(true);
			}
		});
		tableMenu.add(item_spgr_ita);

		JMenu option_Setup = new JMenu("Option");
		itemOp = new JMenuItem("Hide the toolbar");
		itemOp.setIcon(new ImageIcon(getResource("toolbar.gif")));
		itemOp.setMnemonic('h');
		// Hiding the toolbar takes 40 px off the frame height and showing it adds 40 px back, so
		// the pattern panel keeps roughly its size.
		itemOp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (toolbar.isVisible()) {
					toolbar.setVisible(false);
					setSize(getWidth(), getHeight() - 40);
					itemOp.setText("Show the toolbar");
				} else {
					toolbar.setVisible(true);
					setSize(getWidth(), getHeight() + 40);
					itemOp.setText("Hide the toolbar");
				}
			}
		});
		option_Setup.add(itemOp);

		JMenu option_LanF = new JMenu("Look and feel");
		option_LanF.setMnemonic('l');
		option_LanF.setIcon(new ImageIcon(getResource("look_feel.gif")));
		// Indices 0, 1 and 3 select entries of UIManager.getInstalledLookAndFeels(). The labels
		// rely on that list, which comes from the JRE and platform, having the matching entries at
		// those positions.
		JRadioButtonMenuItem metal_itemLF = new JRadioButtonMenuItem("Metal", true);
		metal_itemLF.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Switching within a ButtonGroup fires DESELECTED on the old item and SELECTED on
				// the new one. Acting only on SELECTED applies the change once per switch.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(0);
				}
			}
		});
		option_LanF.add(metal_itemLF);
		JRadioButtonMenuItem nimbus_itemLF = new JRadioButtonMenuItem("Nimbus");
		nimbus_itemLF.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(1);
				}
			}
		});
		option_LanF.add(nimbus_itemLF);
		JRadioButtonMenuItem native_itemLF = new JRadioButtonMenuItem("Native");
		native_itemLF.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(3);
				}
			}
		});
		option_LanF.add(native_itemLF);

		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(metal_itemLF);
		bg1.add(nimbus_itemLF);
		bg1.add(native_itemLF);
		option_Setup.add(option_LanF);

		JMenu option_Size = new JMenu("Window size");
		option_Size.setMnemonic('l');
		option_Size.setIcon(new ImageIcon(getResource("size.gif")));
		JRadioButtonMenuItem desktop_mode = new JRadioButtonMenuItem("desktops", true);
		// Selecting a size also re-centres the frame on screen. Desktop gives 696 x 782.
		desktop_mode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setSize(desktop - 104, desktop - 18);
					setLocationRelativeTo(null);
				}
			}
		});
		option_Size.add(desktop_mode);
		JRadioButtonMenuItem laptop_mode = new JRadioButtonMenuItem("laptops");
		laptop_mode.setEnabled(true);
		laptop_mode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Laptop base 650 gives 546 x 632.
					setSize(laptop - 104, laptop - 18);
					setLocationRelativeTo(null);
				}
			}
		});
		option_Size.add(laptop_mode);
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(desktop_mode);
		bg2.add(laptop_mode);
		option_Setup.add(option_Size);

		JMenu helpMenu = new JMenu("Help");
		JMenuItem hddItem = new JMenuItem("Current Drive");
		hddItem.setIcon(new ImageIcon(getResource("hdd.gif")));
		hddItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Drive_sn(holzGUI.this).setVisible(true);
			}
		});
		helpMenu.add(hddItem);
		helpMenu.addSeparator();
		JMenuItem versionItem = new JMenuItem("Version");
		versionItem.setIcon(new ImageIcon(getResource("version.gif")));
		versionItem.setMnemonic('l');
		versionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new holzVersion is built on every selection.
				new holzVersion(holzGUI.this);
			}
		});
		helpMenu.add(versionItem);
		JMenuItem updateItem = new JMenuItem("Check for update");
		updateItem.setToolTipText("using Google Chrome or Microsoft Edge");
		updateItem.setIcon(new ImageIcon(getResource("update.png")));
		updateItem.setMnemonic('c');
		updateItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens a fixed update page in the default browser. A failed launch or a malformed
				// URI only prints a stack trace.
				Desktop dp = Desktop.getDesktop();
				Object uri;
				try {
					uri = new URI("https://examplesoft.example");
					dp.browse((java.net.URI) uri);
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		});
		helpMenu.add(updateItem);
		// fileMenu was already attached above. Container.add first removes a component from its
		// current parent, so the bar still holds File once and first in order.
		menuBar.add(fileMenu);
		menuBar.add(optionMenu);
		menuBar.add(indexMenu);
		menuBar.add(patternMenu);
		menuBar.add(tableMenu);
		menuBar.add(option_Setup);
		menuBar.add(helpMenu);
		return menuBar;
	}

	/**
	 * Opens a chooser that starts in ../structures relative to the working directory and is
	 * filtered to .txt; cancelling returns at once. Parsing then runs on a separate thread, off
	 * the event dispatch thread.
	 */
	protected void load() {
		final JFileChooser fc = new JFileChooser(new File("../structures"));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("TXT/txt ASCII", "txt");
		fc.setFileFilter(filter);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		Thread t1 = new Thread() {
			public void run() {
				File file = fc.getSelectedFile();
				// The name is stored before parsing, so save_diff can base its default image name
				// on it.
				patternPanel.filename = file.getName();
				CrystalStructure cs = loadCrystalStructure(file);
				controlDialog.setCS(patternPanel.filename, cs);
			}
		};
		// Only registered mode loads the file. Demo mode shows a notice instead, and any other
		// mode value does nothing.
		if (operationMode.equals("registered")) {
			t1.start();
		} else if (operationMode.equals("demo")) {
			JOptionPane.showMessageDialog(this, "In the demo mode, it is limited to the default data (Al)\n" + " for evaluation.Please contact Examplesoft for a license.", "Demo mode", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reads a line-oriented file in which each line starts with a bracket tag. Blank lines are
	 * skipped, reading stops at [note], and a first token not in the tag list gives indexOf -1 and
	 * matches no case. Returns null if no [cell] line was read; an IOException is printed and
	 * whatever was built so far is returned.
	 */
	protected CrystalStructure loadCrystalStructure(File file) {
		CrystalStructure cs = null;
		double a = 0.;
		double b = 0.;
		double c = 0.;
		String symbol = "P";
		int spnumber = 1;
		// Each tag's position in this array is its switch case number: [code] 0, [titl] 1, [cell]
		// 2, [spgr] 3, [natm] 4, [biso] 5.
		String[] tokenList = { "[code]", "[titl]", "[cell]", "[spgr]", "[natm]", "[biso]", "[note]" };
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < tokenList.length; i++) {
			list.add(tokenList[i]);
		}
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String str = "";
			while ((str = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(str);
				if (!st.hasMoreTokens())
					continue;
				String token = st.nextToken();
				if (token.equals("[note]")) {
					break;
				}
				switch (list.indexOf(token)) {
				case 0:
					token = st.nextToken().trim();
					break;
				case 1:
					String title = str.substring(7);
					break;
				case 2:
					// A [cell] line carries the lattice symbol, then a, b, c, then alpha, beta,
					// gamma. This is the only place cs is created, so [spgr], [natm] and [biso]
					// lines depend on an earlier [cell] line.
					symbol = st.nextToken();
					a = Double.parseDouble(st.nextToken());
					b = Double.parseDouble(st.nextToken());
					c = Double.parseDouble(st.nextToken());
					double alpha = Double.parseDouble(st.nextToken());
					double beta = Double.parseDouble(st.nextToken());
					double gamma = Double.parseDouble(st.nextToken());
					cs = new CrystalStructure(a, b, c, alpha, beta, gamma, symbol);
					break;
				case 3:
					// A [spgr] line needs two tokens after the tag: the space-group number, which
					// is kept, and one more token, which is skipped.
					spnumber = Integer.parseInt(st.nextToken());
					st.nextToken();
					cs.setSpGrN(spnumber);
					break;
				case 4:
					// [natm] gives an atom count n, and the next n lines are read here directly.
					// Each line holds a name, an integer passed to ptable.getSymbol, x, y, z and
					// occupancy; the name is not stored.
					int atomNumber = Integer.parseInt(st.nextToken());
					for (int i = 0; i < atomNumber; i++) {
						str = br.readLine();
						StringTokenizer st2 = new StringTokenizer(str);
						String atomName = st2.nextToken();
						int atomSymbol = Integer.parseInt(st2.nextToken());
						double x = Double.parseDouble(st2.nextToken());
						double y = Double.parseDouble(st2.nextToken());
						double z = Double.parseDouble(st2.nextToken());
						double occupancy = Double.parseDouble(st2.nextToken());
						// Fractional coordinates are wrapped into [0, 1) by whole steps: x = 1.25
						// becomes 0.25 and y = -0.5 becomes 0.5. A large value takes one loop pass
						// per unit.
						while (x >= 1) {
							x = x - 1;
						}
						while (x < 0) {
							x = x + 1;
						}
						while (y >= 1) {
							y = y - 1;
						}
						while (y < 0) {
							y = y + 1;
						}
						while (z >= 1) {
							z = z - 1;
						}
						while (z < 0) {
							z = z + 1;
						}
						cs.addAtom(ptable.getSymbol(atomSymbol), x, y, z, occupancy);
					}
					break;
				case 5:
					// [biso] sets one value for the whole structure through cs.setBiso.
					double Biso = Double.parseDouble(st.nextToken());
					cs.setBiso(Biso);
					break;
				}
			}
			// In demo mode, a cell that isDemoFile rejects makes controlDialog show its default
			// structure.
			if (operationMode.equals("demo")) {
				if (!isDemoFile(a, b, c, symbol, spnumber)) {
					controlDialog.setCS("Al(default)", controlDialog.holz.defaultCS());
				}
			}
			br.close();
			fr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return cs;
	}

	/**
	 * Matches the parsed cell against fixed values with exact double ==, so the file must hold
	 * numbers that Double.parseDouble reads as the same value. For example, 5.431 and 5.4310
	 * match, but 5.4311 does not. With no match, it lists the allowed files in a dialog and prints
	 * their cells to stdout before returning false.
	 */
	private boolean isDemoFile(double a, double b, double c, String symbol, int sgN) {
		boolean flag = false;
		//Al
		if (a == 4.0488 && c == 4.0488 && c == 4.0488 && symbol.equals("F") && sgN == 225) {
			flag = true;
		}
		//Si
		else if (a == 5.431 && b == 5.431 && c == 5.431 && symbol.equals("F") && sgN == 227) {
			flag = true;
		}
		//Mg
		else if (a == 3.20 && b == 3.20 && c == 5.20 && symbol.equals("P") && sgN == 194) {
			flag = true;
		}
		//NaCl
		else if (a == 5.64009 && b == 5.64009 && c == 5.64009 && symbol.equals("F") && sgN == 225) {
			flag = true;
		}
		//bcc Fe
		else if (a == 2.8665 && b == 2.8665 && c == 2.8665 && symbol.equals("I") && sgN == 229) {
			flag = true;
		}
		if (!flag) {
			JOptionPane.showMessageDialog(this, "In demo mode, please try these files:\n" + "Si.dat\n" + "Mg.dat\n" + "NaCl.dat\n" + "bccFe.dat\n or Al(default)");
			System.out.println("Si: a = 5.431, b = 5.431, c = 5.431, Type = F and Space group = 227");
			System.out.println("Mg: a = 3.20, b = 3.20, c = 5.20, Type = P and Space group = 194");
			System.out.println("NaCl: a = 5.64009, b = 5.64009, c = 5.64009, Type = F and Space group = 225");
			System.out.println("bcc Fe: a = 2.8665, b = 2.8665, c = 2.8665, Type = I and Space group = 229");
		}
		return flag;
	}

	protected void unavailableDialog() {
		JOptionPane.showMessageDialog(this, "not included in this version", "info", 1);
		this.setVisible(false);
		this.setVisible(true);
	}

	/**
	 * The default name is patternPanel.filename up to its first dot plus _holz, so Si.txt gives
	 * Si_holz. With no file loaded the name stays empty.
	 */
	private void save_diff() {
		String filename = "";
		if (patternPanel.filename != null) {
			StringTokenizer st = new StringTokenizer(patternPanel.filename, ".");
			filename = st.nextToken();
			filename = filename + "_holz";
		}
		// The directory is created first so the chooser can open inside it.
		makeDir("../results/holz/");
		JFileChooser fc = new JFileChooser(new File("../results/holz/"));
		// With the accept-all filter removed, the chosen filter is always one of the four image
		// formats below.
		fc.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Tag Image File Format (tif)", "tif");
		fc.setFileFilter(filter);
		filter = new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg");
		fc.addChoosableFileFilter(filter);
		filter = new FileNameExtensionFilter("Portable Network Graphics (png)", "png");
		fc.addChoosableFileFilter(filter);
		filter = new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif");
		fc.addChoosableFileFilter(filter);
		fc.setSelectedFile(new File(filename));
		// A separate frame carrying the holz icon is the save dialog's parent, so the dialog takes
		// that icon.
		JFrame frame = new JFrame();
		Image im = new ImageIcon(holzGUI.class.getResource("holz.png")).getImage();
		frame.setIconImage(im);
		int returnVal = fc.showSaveDialog(frame);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String fileName = fc.getSelectedFile().getAbsolutePath();
		// The format follows the chosen filter's description, so each string here must equal the
		// one given to its FileNameExtensionFilter above. The extension is appended only when the
		// path does not already contain it: /r/Si_holz with the PNG filter becomes /r/Si_holz.png.
		if (fc.getFileFilter().getDescription().equals("Tag Image File Format (tif)")) {
			if (fileName.contains(".tif")) {
				patternPanel.saveAsTIFF(fileName);
			} else {
				patternPanel.saveAsTIFF(fileName + ".tif");
			}
		} else if (fc.getFileFilter().getDescription().equals("Joint Photgraphic Experts Group (jpg)")) {
			if (fileName.contains(".jpg")) {
				patternPanel.saveAsJPG(fileName);
			} else {
				patternPanel.saveAsJPG(fileName + ".jpg");
			}
		} else if (fc.getFileFilter().getDescription().equals("Portable Network Graphics (png)")) {
			if (fileName.contains(".png")) {
				patternPanel.saveAsPNG(fileName);
			} else {
				patternPanel.saveAsPNG(fileName + ".png");
			}
		} else if (fc.getFileFilter().getDescription().equals("Graphics Interchange Format (gif)")) {
			if (fileName.contains(".gif")) {
				patternPanel.saveAsGIF(fileName);
			} else {
				patternPanel.saveAsGIF(fileName + ".gif");
			}
		}
	}

	/**
	 * File.mkdir creates only the last element of the path, so a missing parent leaves no
	 * directory and prints no message. The catch handles exceptions only, not a false return.
	 */
	public static void makeDir(String dirName) {
		File dir = new File(dirName);
		try {
			if (!dir.exists()) {
				dir.mkdir();
			}
		} catch (Exception err) {
			System.out.println("cannot create directory: " + dirName);
		}
	}

	@SuppressWarnings("unused")
	private void historyDialog() {
		JOptionPane
				.showMessageDialog(
						this,
						"<html><center><Font Size = 6> Version history</Font></center><br>"
								+ "<p><p><Font Size = 4>"
								+ "The first verison (1.0) was provided in January 2004. <br>"
								+ "The second version (2a) was provided in October 2015. <br>"
								+ "The current version (2t) is updated in November 2017. <"
								+ "Font></html>", "Information", 1);
		this.repaint();
	}

	/**
	 * The frame is built first, because the license check reads its serial value and
	 * setOperationMode needs controlDialog. A valid license gives registered mode and anything
	 * else gives demo mode, and the mode is set before setVisible.
	 */
	public static void main(String[] args) {
		holzGUI holzWindow = new holzGUI();
		License_user primaryLicense = new License_user("HOLZ3.license.key");
		if (primaryLicense.IsValidLicense(holzWindow.getSerialVersionUID())) {
			holzWindow.setOperationMode("registered");
		} else {
			holzWindow.setOperationMode("demo");
		}
		holzWindow.setVisible(true);
	}
}
