package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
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
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.contour.jecp_contour_dialog;
import xzli.jecp.contour.jecp_contour_panel;
import xzli.project.papm_data;

/**
 * ESPOT main window: loads calculated and experimental diffraction data into the pattern panel,
 * calculates the electrostatic potential map and draws its contours on the contour panel.
 */
public class papm_gui extends JFrame {
	private static final long serialVersionUID = 526202301L;
	int desktop = 800; /** pattern length (px) on a desktop */
	int laptop = 600;  /** pattern length (px) on a laptop */
	int length;        /** current pattern length (px) */

	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	JTabbedPane tabs;
	JButton btn_mode;

	papm_data data;
	papm_pattern_panel pattern_panel;
	jecp_contour_panel contour_panel;
	papm_preference_dialog preference_dialog;
	papm_adjustment_dialog adjustment_dialog;
	roi_dialog roiD;
	figlabel_dialog label_dialog;
	potential_map_dialog map_dialog;
	jecp_contour_dialog contour_dialog;
	serial_number licence;

	public papm_gui() {
		super("ElectroStatic POTential maps derived from electron diffraction patterns");
		setIconImage(new ImageIcon(getResource("papm.png")).getImage());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The desktop length is used only when the screen is at least desktop + 254 px high (1054
		// for 800); any smaller screen gets the laptop length.
		length = screen.getHeight() >= desktop + 254 ? desktop : laptop;
		// The dialogs place themselves from the frame width, so the frame is sized before them.
		setSize(length + 18, length + 104);
		// This centres the first guess of the size; set_length centres again after pack has fixed
		// the real size.
		setLocationRelativeTo(null);

		// The pattern panel and the map dialog get this same papm_data, so a loaded pattern and a
		// calculated map are seen by both.
		data = new papm_data();
		pattern_panel = new papm_pattern_panel(data);
		contour_panel = new jecp_contour_panel();
		preference_dialog = new papm_preference_dialog(this, pattern_panel);
		adjustment_dialog = new papm_adjustment_dialog(this, pattern_panel);
		roiD = new roi_dialog(this, pattern_panel, contour_panel);
		label_dialog = new figlabel_dialog(this, pattern_panel, contour_panel);
		map_dialog = new potential_map_dialog(this, data, contour_panel);
		contour_dialog = new jecp_contour_dialog(this, contour_panel);
		licence = new serial_number(this);

		menuBar = createMenuBar();
		setJMenuBar(menuBar);
		tabs = new JTabbedPane();
		tabs.addTab("Diffraction pattern", pattern_panel);
		tabs.addTab("Potential map", contour_panel);
		JPanel contentPane = new JPanel(new BorderLayout());
		toolbar = createToolBar();
		contentPane.add(toolbar, BorderLayout.NORTH);
		contentPane.add(tabs, BorderLayout.CENTER);
		getContentPane().add(contentPane);
		// This must follow the building of the tabs: pack replaces the setSize above with the size
		// the content asks for.
		set_length(length);

		// Closing goes only through exit(), which asks first; the default close operation would
		// hide the frame with no question.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				exit();
			}
		});
	}

	/**
	 * Names resolve relative to this class's package, so the icons sit beside papm_gui.
	 */
	private static URL getResource(String filename) {
		return papm_gui.class.getResource(filename);
	}

	/** the pattern panel is len + 18 wide and len + 104 high (papm_pattern_panel.reset_length) */
	void set_length(int len) {
		length = len;
		// The panel takes the new length before its preferred size and the pack, so the frame is
		// sized around the new pattern.
		pattern_panel.reset_length(len);
		pattern_panel.setPreferredSize(new Dimension(len + 18, len + 104));
		pack();
		setLocationRelativeTo(null);
	}

	private JMenuItem item(String text, String icon, char mnemonic, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.setIcon(new ImageIcon(getResource(icon)));
		item.setMnemonic(mnemonic);
		item.addActionListener(action);
		return item;
	}

	private JButton button(String icon, String tip, ActionListener action) {
		JButton btn = new JButton(new ImageIcon(getResource(icon)));
		btn.setToolTipText(tip);
		btn.addActionListener(action);
		return btn;
	}

	// the jobs, shared by the menus and the toolbar
	final ActionListener load_cal = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			// The tab switches first, so the load runs with its panel showing.
			tabs.setSelectedComponent(pattern_panel);
			pattern_panel.cal_doLoad();
		}
	};
	final ActionListener load_exp = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			tabs.setSelectedComponent(pattern_panel);
			pattern_panel.exp_doLoad();
		}
	};
	final ActionListener preference = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			tabs.setSelectedComponent(pattern_panel);
			preference_dialog.setVisible(true);
		}
	};
	final ActionListener adjustment = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			tabs.setSelectedComponent(pattern_panel);
			adjustment_dialog.setVisible(true);
		}
	};
	/**
	 * The ROI and label dialogs change both panels, so they leave the selected tab as it is.
	 */
	final ActionListener roi = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			roiD.setVisible(true);
		}
	};
	final ActionListener label = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			label_dialog.setVisible(true);
		}
	};
	final ActionListener potential_map = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			tabs.setSelectedComponent(contour_panel);
			map_dialog.setVisible(true);
		}
	};
	final ActionListener contour = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			tabs.setSelectedComponent(contour_panel);
			contour_dialog.setVisible(true);
		}
	};
	final ActionListener save_pattern = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			save_pattern();
		}
	};
	final ActionListener drive_sn = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			licence.setVisible(true);
		}
	};

	protected JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar();
		toolBar.add(button("load_cal.png", "Load calculated diffraction data", load_cal));
		toolBar.add(button("load_exp.png", "Load experimental diffraction data", load_exp));
		toolBar.add(button("preference.png", "Preference", preference));
		toolBar.add(button("adjustment.png", "Adjustment", adjustment));
		toolBar.add(button("roi.png", "Region of interest", roi));
		toolBar.add(button("label.png", "Figure label", label));
		toolBar.add(button("map.png", "Potential map", potential_map));
		toolBar.add(button("contour.png", "Contour", contour));
		toolBar.add(button("save_diff.png", "Save diffraction pattern", save_pattern));
		toolBar.add(button("hdd.png", "Current drive, SN", drive_sn));
		// Starts in demo look; open_sesame swaps the icon and tooltip when the licence is valid.
		btn_mode = button("mode_unlicensed.png", "Demo mode", null);
		toolBar.add(btn_mode);
		return toolBar;
	}

	protected JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();

		JMenu menu = new JMenu("Data");
		menu.add(item("Load (calculated diffraction data)", "load_cal.png", 'l', load_cal));
		menu.add(item("Load (experimental diffraction data)", "load_exp.png", 'e', load_exp));
		menu.addSeparator();
		menu.add(item("Save diffraction pattern", "save_diff.png", 's', save_pattern));
		menu.add(item("Save potential map", "save_map.png", 'm', new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save_map();
			}
		}));
		menu.addSeparator();
		menu.add(item("Exit", "exit_door.png", 'x', new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				exit();
			}
		}));
		bar.add(menu);

		menu = new JMenu("Pattern");
		menu.add(item("Preference", "preference.png", 'p', preference));
		menu.add(item("Adjustment", "adjustment.png", 'a', adjustment));
		menu.addSeparator();
		menu.add(item("Region of interest", "roi.png", 'r', roi));
		menu.add(item("Label tool", "label.png", 'l', label));
		bar.add(menu);

		menu = new JMenu("Map");
		menu.add(item("Potential map", "map.png", 'p', potential_map));
		menu.add(item("Contour", "contour.png", 'c', contour));
		bar.add(menu);

		menu = new JMenu("Option");
		JMenu size = new JMenu("Window size");
		size.setIcon(new ImageIcon(getResource("size.png")));
		ButtonGroup group = new ButtonGroup();
		// lengths and names are parallel; the item matching the current length starts selected.
		final int[] lengths = {desktop, laptop};
		String[] names = {"desktop", "laptop"};
		for (int i = 0; i < 2; i++) {
			final int len = lengths[i];
			JRadioButtonMenuItem jrb = new JRadioButtonMenuItem(names[i], len == length);
			// The listener is added after the initial selection, so building the menu never
			// resizes the window.
			jrb.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED acts, so the DESELECTED event from the other button in the
					// group does not resize a second time.
					if (e.getStateChange() == ItemEvent.SELECTED) set_length(len);
				}
			});
			group.add(jrb);
			size.add(jrb);
		}
		menu.add(size);
		bar.add(menu);

		menu = new JMenu("Help");
		menu.add(item("Current drive, SN", "hdd.png", 'c', drive_sn));
		menu.addSeparator();
		menu.add(item("Version", "version.gif", 'v', new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A new version dialog is built on each call.
				new version_dialog(papm_gui.this).setVisible(true);
			}
		}));
		bar.add(menu);
		return bar;
	}

	private JFileChooser chooser(String fname) {
		// Both folders are relative to the working directory and are created before the chooser
		// opens in them.
		papm_pattern_panel.makeDir("../results");
		papm_pattern_panel.makeDir("../results/espot/");
		JFileChooser chooser = new JFileChooser(new File("../results/espot/"));
		chooser.setSelectedFile(new File(fname));
		return chooser;
	}

	/**
	 * Saves the ROI of the diffraction pattern in the format of the chosen filter, adding the
	 * extension when the name lacks it.
	 */
	void save_pattern() {
		String fname = "";
		// The suggested name is the stem before the first dot plus "_espot", e.g. "al.txt" gives
		// "al_espot". With no file name it stays blank.
		if (!data.diff_data.latt_data.filename.trim().isEmpty())
			fname = new StringTokenizer(data.diff_data.latt_data.filename.trim(), ".").nextToken() + "_espot";
		JFileChooser chooser = chooser(fname);
		// Turning off the accept-all filter means every selectable filter is a
		// FileNameExtensionFilter, so the cast below holds.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		// The extension comes from the chosen filter, not from the typed name: "a.png" saved under
		// the tif filter becomes "a.png.tif".
		String ext = ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0];
		String file_in = chooser.getSelectedFile().getAbsolutePath();
		if (!file_in.endsWith("." + ext)) file_in += "." + ext;
		// Only the four filters can be chosen, so the last branch is GIF.
		if (ext.equals("tif")) pattern_panel.saveAsTIFF(file_in);
		else if (ext.equals("jpg")) pattern_panel.saveAsJPG(file_in);
		else if (ext.equals("png")) pattern_panel.saveAsPNG(file_in);
		else pattern_panel.saveAsGIF(file_in);
	}

	/**
	 * Saves the calculated potential map as text (header, cell, grid, then the values).
	 */
	void save_map() {
		// map stays null until a potential map has been calculated.
		if (data.map_data.map == null) {
			JOptionPane.showMessageDialog(this, "Need to calculate the potential map first!", "Information",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JFileChooser chooser = chooser("potential_map");
		chooser.setFileFilter(new FileNameExtensionFilter("ASCII text", "txt"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		String file_in = chooser.getSelectedFile().getAbsolutePath();
		// As with the pattern, ".txt" is added only when the name lacks it.
		if (!file_in.endsWith(".txt")) file_in += ".txt";
		map_dialog.map_calculation.save_map(new File(file_in));
	}

	private void exit() {
		// Only Yes exits; No, or closing the question, leaves the window open.
		if (JOptionPane.showOptionDialog(this, "Really Exit ?", "Exit Confirmation", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, new ImageIcon(getResource("papm.png")), null, null) == JOptionPane.YES_OPTION) {
			dispose();
			// This ends the whole JVM, including any dialogs still open.
			System.exit(0);
		}
	}

	/**
	 * Reads the licence key of the current drive: with a valid key the pattern panel takes any
	 * data, else it stays in demo mode (only the Al [111] data). Then shows the window.
	 */
	public void open_sesame() {
		// The licensed branch passes 59418 and the demo branch 18598. The test shows that 59418
		// lets a non-Al file load.
		if (licence.setKey()) {
			btn_mode.setIcon(new ImageIcon(getResource("mode_licensed.png")));
			btn_mode.setToolTipText("licensed");
			pattern_panel.setMode(59418);
		} else {
			pattern_panel.setMode(18598);
		}
		// The window shows only after the mode is set, so no load can run before it.
		setVisible(true);
	}

	public static void main(String[] args) {
		new papm_gui().open_sesame();
	}
}
