package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Non-modal measurement dialog: places the O and G disks on the experimental CBED pattern,
 * extracts the disk band and its intensity profile, marks the fringe minima and the Bragg line,
 * and fits thickness t and extinction distance ξ, shown in the drawing dialog.
 */
public class cast_analysis_dialog extends JDialog {
	cast_core core;
	cast_drawing_dialog drawing_dialog;
	cast_pattern_panel pattern_panel;

	JLabel filenameJLB, scale_barJLB, miniXJLB;
	public JCheckBox fullimageJCB, disk_positionJCB;
	JCheckBox exp_cbedJCB, exp_curveJCB, minimumJCB, braggJCB;
	JRadioButton o_diskJRB, g_diskJRB;
	JSlider vpositionSlider, vscaling_factorSlider, miniXSlider, braggSlider;
	JTextField dataJTF, first_minimumJTF;
	JButton extractJBT, addJBT, removeJBT, clearJBT, fitJBT;
	final String[] colorData = { "Red", "Green", "Blue", "Black" };
	final Color[] colorArray = { Color.RED, Color.GREEN, Color.BLUE, Color.BLACK };
	JComboBox<String> colorCombo;
	DecimalFormat df4 = new DecimalFormat("#.####");

	public cast_analysis_dialog(JFrame frame, cast_drawing_dialog drawing_dialog) {
		super(frame);
		setTitle("Measurement of CBED disk / rocking curve");
		this.drawing_dialog = drawing_dialog;
		this.core = drawing_dialog.core;
		this.pattern_panel = core.pattern_panel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// The x position is half the screen width plus 400, for example 1360 on a 1920-pixel
		// screen.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 400, 30);
		setVisible(false);
		// Closing only hides the dialog, so the controls and the panel state survive until it is
		// reopened.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Stand-alone form: builds its own (hidden) drawing dialog on the core.
	 */
	public cast_analysis_dialog(JFrame frame, cast_core core) {
		// The drawing dialog stays hidden until fit() shows it.
		this(frame, new cast_drawing_dialog(frame, core));
	}

	private JPanel createPanel() {
		/* CBED image and disk positions */
		JPanel imageJP = new JPanel(new GridLayout(6, 1));
		imageJP.setBorder(new TitledBorder(new EtchedBorder(), "CBED pattern"));
		filenameJLB = new JLabel("File name: ");
		scale_barJLB = new JLabel(scaleText());
		fullimageJCB = new JCheckBox("Show the full CBED pattern");
		fullimageJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.fullimageBool = fullimageJCB.isSelected();
				pattern_panel.repaint();
			}
		});
		disk_positionJCB = new JCheckBox("Show the O and G disks");
		disk_positionJCB.setToolTipText("<html>Drag a disk with the mouse or move it with the arrow keys;<br>"
				+ "the mouse wheel or Alt + arrow keys change the radius</html>");
		disk_positionJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.exp_positionBool = disk_positionJCB.isSelected();
				pattern_panel.repaint();
			}
		});
		o_diskJRB = new JRadioButton("Move the O disk", true);
		g_diskJRB = new JRadioButton("Move the G disk");
		ItemListener diskListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Both flags are read from the group, so exactly one of them is true.
				pattern_panel.o_diskBool = o_diskJRB.isSelected();
				pattern_panel.g_diskBool = g_diskJRB.isSelected();
			}
		};
		o_diskJRB.addItemListener(diskListener);
		g_diskJRB.addItemListener(diskListener);
		ButtonGroup diskBG = new ButtonGroup();
		diskBG.add(o_diskJRB);
		diskBG.add(g_diskJRB);
		JPanel diskJP = new JPanel(new GridLayout(1, 2));
		diskJP.add(o_diskJRB);
		diskJP.add(g_diskJRB);
		extractJBT = new JButton("Extract the O-G band");
		extractJBT.setToolTipText("Turns the O-G line horizontal and takes the intensity profile along it");
		extractJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				extract();
			}
		});
		imageJP.add(filenameJLB);
		imageJP.add(scale_barJLB);
		imageJP.add(fullimageJCB);
		imageJP.add(disk_positionJCB);
		imageJP.add(diskJP);
		imageJP.add(extractJBT);

		/* Display board: the same two places as the simulation dialog */
		JPanel displayJP = new JPanel(new GridLayout(2, 1));
		displayJP.setBorder(new TitledBorder(new EtchedBorder(), "Display board"));
		exp_curveJCB = new JCheckBox("Experimental rocking curve");
		exp_curveJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.exp_curveBool = exp_curveJCB.isSelected();
				// The flag is set before board() repaints, so the repaint already sees it.
				board(exp_curveJCB.isSelected());
			}
		});
		exp_cbedJCB = new JCheckBox("Experimental CBED disks");
		exp_cbedJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.exp_cbedBool = exp_cbedJCB.isSelected();
				board(exp_cbedJCB.isSelected());
			}
		});
		displayJP.add(exp_curveJCB);
		displayJP.add(exp_cbedJCB);

		/* Adjustment of the experimental curve */
		JPanel adjustJP = new JPanel(new GridBagLayout());
		adjustJP.setBorder(new TitledBorder(new EtchedBorder(), "Adjustment"));
		vpositionSlider = new JSlider(-200, 200, 100);
		vpositionSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pattern_panel.exp_vposition = vpositionSlider.getValue();
				pattern_panel.repaint();
			}
		});
		// 50 to 500 divided by 100: a height factor of 0.5 to 5.0, starting at 1.0.
		vscaling_factorSlider = new JSlider(50, 500, 100);
		vscaling_factorSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// For example, 250 gives a height factor of 2.5.
				pattern_panel.exp_vertical_factor = vscaling_factorSlider.getValue() / 100.;
				pattern_panel.repaint();
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		adjustJP.add(new JLabel("Curve vertical position", JLabel.CENTER), gbc);
		gbc.gridy = 1;
		adjustJP.add(vpositionSlider, gbc);
		gbc.gridy = 2;
		adjustJP.add(new JLabel("Curve height factor", JLabel.CENTER), gbc);
		gbc.gridy = 3;
		adjustJP.add(vscaling_factorSlider, gbc);

		/* Local minima of the fringes */
		JPanel minimumJP = new JPanel(new GridBagLayout());
		minimumJP.setBorder(new TitledBorder(new EtchedBorder(), "Local minima"));
		minimumJCB = new JCheckBox("Show the marker");
		minimumJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.local_minimumBool = minimumJCB.isSelected();
				pattern_panel.repaint();
			}
		});
		miniXJLB = new JLabel("x = " + pattern_panel.miniX + " pixels", JLabel.CENTER);
		// The range is fixed from the panel width at construction time; reset() moves the value to
		// 600.
		miniXSlider = new JSlider(0, pattern_panel.width, pattern_panel.miniX);
		miniXSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pattern_panel.miniX = miniXSlider.getValue();
				miniXJLB.setText("x = " + pattern_panel.miniX + " pixels");
				pattern_panel.repaint();
			}
		});
		addJBT = new JButton("Add");
		addJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Minima are appended in click order, and duplicates are not filtered out.
				pattern_panel.dataList.add(pattern_panel.miniX);
				updateData();
			}
		});
		removeJBT = new JButton("Remove last");
		removeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard makes "Remove last" on an empty list a no-op.
				if (!pattern_panel.dataList.isEmpty())
					pattern_panel.dataList.remove(pattern_panel.dataList.size() - 1);
				updateData();
			}
		});
		clearJBT = new JButton("Clear");
		clearJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pattern_panel.dataList.clear();
				updateData();
			}
		});
		dataJTF = new JTextField("", 16);
		dataJTF.setEditable(false);
		colorCombo = new JComboBox<String>(colorData);
		colorCombo.setPreferredSize(new Dimension(70, 23));
		colorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index is used for both arrays, so colorData and colorArray must keep the
				// same length and order.
				pattern_panel.mark_color = colorArray[colorCombo.getSelectedIndex()];
				pattern_panel.repaint();
			}
		});
		JPanel buttonJP = new JPanel();
		buttonJP.add(addJBT);
		buttonJP.add(removeJBT);
		buttonJP.add(clearJBT);
		JPanel markJP = new JPanel();
		markJP.add(minimumJCB);
		markJP.add(new JLabel("Color"));
		markJP.add(colorCombo);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		minimumJP.add(markJP, gbc);
		gbc.gridy = 1;
		minimumJP.add(miniXJLB, gbc);
		gbc.gridy = 2;
		minimumJP.add(miniXSlider, gbc);
		gbc.gridy = 3;
		minimumJP.add(buttonJP, gbc);
		gbc.gridy = 4;
		minimumJP.add(dataJTF, gbc);

		/* Bragg line in the G disk */
		JPanel braggJP = new JPanel(new GridLayout(2, 1));
		braggJP.setBorder(new TitledBorder(new EtchedBorder(), "Bragg condition"));
		braggJCB = new JCheckBox("Show the Bragg lines and g");
		braggJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				pattern_panel.braggBool = braggJCB.isSelected();
				pattern_panel.repaint();
			}
		});
		braggSlider = new JSlider(-200, 200, 0);
		braggSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pattern_panel.bragg_pos = braggSlider.getValue();
				pattern_panel.repaint();
			}
		});
		braggJP.add(braggJCB);
		braggJP.add(braggSlider);

		/* Least-squares fit */
		JPanel fitJP = new JPanel();
		fitJP.setBorder(new TitledBorder(new EtchedBorder(), "Least-squares fitting"));
		fitJP.setLayout(new BoxLayout(fitJP, BoxLayout.Y_AXIS));
		JPanel firstJP = new JPanel();
		// n[0] must be a whole number of at least 1; fit() rejects anything else.
		first_minimumJTF = new JTextField("1", 2);
		firstJP.add(new JLabel("The data of local minimum begins at (n[0] = ) "));
		firstJP.add(first_minimumJTF);
		fitJBT = new JButton("Fit t and \u03BE");
		fitJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fit();
			}
		});
		JPanel fitButtonJP = new JPanel();
		fitButtonJP.add(fitJBT);
		fitJP.add(firstJP);
		fitJP.add(fitButtonJP);

		JPanel leftJP = new JPanel();
		leftJP.setLayout(new BoxLayout(leftJP, BoxLayout.Y_AXIS));
		leftJP.add(imageJP);
		leftJP.add(displayJP);
		leftJP.add(adjustJP);
		JPanel rightJP = new JPanel();
		rightJP.setLayout(new BoxLayout(rightJP, BoxLayout.Y_AXIS));
		rightJP.add(minimumJP);
		rightJP.add(braggJP);
		rightJP.add(fitJP);
		JPanel mainJP = new JPanel(new BorderLayout());
		mainJP.add(leftJP, BorderLayout.WEST);
		mainJP.add(rightJP, BorderLayout.EAST);
		// This must run after dataJTF exists, and it shows "0:" at the start.
		updateData();
		return mainJP;
	}

	/**
	 * A display check box takes or frees one of the two places on the panel; a third one only
	 * warns, as in the simulation dialog.
	 */
	private void board(boolean selected) {
		if (selected) {
			// frame_position counts the places taken. A third box still adds to the count after
			// the warning, so unchecking it later keeps the count balanced.
			pattern_panel.frame_position += 1;
			if (pattern_panel.frame_position > 2)
				core.warningDialog();
		} else {
			pattern_panel.frame_position -= 1;
		}
		pattern_panel.repaint();
	}

	private String scaleText() {
		// scale_factor is in Å⁻¹ per pixel, so 0.01 shows as 1 per 100 pixels.
		return "Scale info: " + df4.format(100 * pattern_panel.scale_factor) + " (\u212B\u207b\u00B9\u2215100pixel)";
	}

	private void updateData() {
		// The text reads count, then the x values, for example "2: 310 455".
		String s = "" + pattern_panel.dataList.size() + ":";
		for (int i = 0; i < pattern_panel.dataList.size(); i++)
			s += " " + pattern_panel.dataList.get(i);
		dataJTF.setText(s);
		pattern_panel.repaint();
	}

	/**
	 * Turns the O-G line horizontal about its midpoint, scales the disks into the 800 x 400 band,
	 * and takes the intensity profile along the band's middle row. The operation starts from the
	 * displayed image, so earlier shift, rotation and resize are cleared first.
	 */
	void extract() {
		cast_image saed = pattern_panel.saed;
		// Without both images, the method shows a message and changes nothing.
		if (saed.load_image == null || saed.display_image == null) {
			infoDialog("Please load a CBED pattern first.");
			return;
		}
		saed_op_parameters[] op = { saed.paramPrev, saed.paramCurr };
		// Clearing both parameter sets makes the rotation start from the displayed image, not from
		// an earlier shift, turn or resize.
		for (int i = 0; i < op.length; i++) {
			op[i].shiftx = 0;
			op[i].shifty = 0;
			op[i].rotate = 0;
			op[i].resize = 1;
		}
		// The midpoint of O and G is the rotation centre.
		pattern_panel.pos_cx = (pattern_panel.pos_ox + pattern_panel.pos_gx) / 2;
		pattern_panel.pos_cy = (pattern_panel.pos_oy + pattern_panel.pos_gy) / 2;
		// atan2 keeps the G disk on the right after the rotation, where the Bragg line is measured.
		pattern_panel.angle = Math.atan2(pattern_panel.pos_gy - pattern_panel.pos_oy,
				pattern_panel.pos_gx - pattern_panel.pos_ox);
		pattern_panel.set_CBEDimage();
		// A fresh profile and a zero maximum stop an earlier extraction's peak from carrying over.
		saed.cbed_profile = new double[saed.length];
		saed.profile_max = 0;
		saed.set_cbed_profile(saed.cbed_image, 0);
		fullimageJCB.setSelected(false);
		disk_positionJCB.setSelected(false);
		// The curve box is ticked only when a place is free, and its listener counts that place;
		// otherwise the method only warns.
		if (!exp_curveJCB.isSelected()) {
			if (pattern_panel.frame_position < 2)
				exp_curveJCB.setSelected(true);
			else
				core.warningDialog();
		}
		pattern_panel.repaint();
	}

	/**
	 * Fits (s/n)² against (1/n)² over the marked minima; g comes from the disk spacing and the
	 * scale calibration.
	 */
	void fit() {
		int n;
		try {
			// Surrounding spaces are allowed, and zero or a negative number gets the same warning
			// as text.
			n = Integer.parseInt(first_minimumJTF.getText().trim());
			if (n < 1)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The fit needs at least two minima.
		if (pattern_panel.dataList.size() < 2) {
			infoDialog("At least two local minima are needed for the fitting.");
			return;
		}
		// For example, X = 300 with scale_factor 0.01 and resize 2 gives 1.5.
		pattern_panel.g_length = pattern_panel.X * pattern_panel.scale_factor / pattern_panel.saed.paramCurr.resize;
		core.calculate_thickness(n);
		updateData();
		drawing_dialog.update();
		drawing_dialog.repaint();
		// The drawing dialog is shown only after it has been updated with the new result.
		drawing_dialog.setVisible(true);
	}

	private void infoDialog(String message) {
		JOptionPane.showMessageDialog(this, message, "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Back to the start: controls at the defaults of the pattern panel's reset; the listeners
	 * hand the values on, so the display board count stays right.
	 */
	public void reset() {
		filenameJLB.setText("File name: ");
		// setSelected fires the listeners only on a real change, so unticking a display box frees
		// its place through board().
		fullimageJCB.setSelected(false);
		disk_positionJCB.setSelected(false);
		exp_curveJCB.setSelected(false);
		exp_cbedJCB.setSelected(false);
		o_diskJRB.setSelected(true);
		minimumJCB.setSelected(false);
		braggJCB.setSelected(false);
		vpositionSlider.setValue(100);
		vscaling_factorSlider.setValue(100);
		miniXSlider.setValue(600);
		braggSlider.setValue(0);
		colorCombo.setSelectedIndex(0);
		first_minimumJTF.setText("1");
		pattern_panel.dataList.clear();
		pattern_panel.scale_factor = 0.01;
		// The label does not follow scale_factor by itself, so it is rewritten after the reset.
		scale_barJLB.setText(scaleText());
		updateData();
	}
}
