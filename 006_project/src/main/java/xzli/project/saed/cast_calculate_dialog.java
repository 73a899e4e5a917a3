/*
 * Non-modal Swing dialog that collects the reciprocal length g, extinction distance and thickness,
 * runs the rocking-curve calculation through the shared cast_core, and steers how its pattern
 * panel draws the result. Simulate parses the three fields, stores them in a new pattern object
 * with the core's current phase, calculates, and then makes sure the curve is shown. The check
 * boxes keep a shared frame_position counter on the panel in step with what is displayed, and the
 * sliders write display settings into the current pattern's input2. Every control ends by
 * repainting the panel, so the panel is the single place that reads this state. Package-level
 * static bridges let separate listener classes reach private helpers.
 */
package xzli.project.saed;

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
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class cast_calculate_dialog extends JDialog {

	private final static long serialVersionUID = 82420151633L;

	/**
	 * Size after pack plus the extra 8 pixels of height; recorded once in the constructor.
	 */
	int dialog_w;
	int dialog_h;

	public cast_core core;
	ProgressDialog progress;

	JLabel theoryJLB, wavelengthJLB, crystalJLB;
	JTextField thickJFD, gJFD, ksiJFD;
	JButton runButton;
	/**
	 * colorData and colorArray are parallel: the combo's selected index picks the matching Color,
	 * so both arrays must keep the same order and length.
	 */
	final String[] colorData = {"White", "Gray", "Black"};
	JComboBox<String> colorCombo;
	String chosenColor;
	final Color[] colorArray = {Color.white, Color.gray, Color.black};

	JLabel guide_lineLabel;
	JLabel vpositionLabel, vscaling_factorLabel, hscaling_factorLabel, bragg_conditionsLabel;
	JLabel cbed_diskLabel;
	JSlider guide_lineSlider;
	JSlider vpositionSlider, vscaling_factorSlider, hscaling_factorSlider, bragg_conditionsSlider;
	JSlider cbed_diskSlider;
	JCheckBox curveJCB, cbedJCB, borderJCB;

	public cast_calculate_dialog(JFrame frame, cast_core core) {
		super(frame);
		super.setTitle("Simulation");
		this.core = core;
		super.setModal(false);      // This dialog does not block the operation of other windows.
		colorCombo = new JComboBox<>(colorData);

		/* main panel */
		super.getContentPane().add(createPanel());
		pack();
		// pack gives the preferred size; the extra 8 pixels of height are added before the size is
		// recorded.
		setSize(this.getWidth(), this.getHeight() + 8);
		dialog_w = getWidth();
		dialog_h = getHeight();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Horizontally the left edge goes 400 pixels right of screen centre; vertically the dialog
		// is centred, e.g. a 1080-high screen and a 600-high dialog give y = 240.
		this.setLocation((int) (screenSize.getWidth()) / 2 + 400, (int) (screenSize.getHeight() - getHeight()) / 2);
		this.setVisible(true);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			}
		});
	}

	/**
	 * Looks the file up relative to this class's package, returning null when it is absent.
	 */
	private static URL getResource(String filename) {
		return cast_calculate_dialog.class.getResource(filename);
	}

	/**
	 * Builds five stacked sections in order (theory labels, parameter fields, Simulate and colour
	 * row, display check boxes, sliders), wiring each control's listener as it is created.
	 */
	public JPanel createPanel() {
		/* Theory and wavelength */
		JPanel theoryJP = new JPanel();
		theoryJP.setBorder(new TitledBorder(new EtchedBorder(), "Theory and wavelength"));
		theoryJP.setLayout(new GridLayout(3, 1));
		theoryJLB = new JLabel("Dynamical theory with absorption", JLabel.CENTER);
		wavelengthJLB = new JLabel("Wavelength \u03BB: 0.0251 (\u00C5)", JLabel.CENTER);
		crystalJLB = new JLabel("File name: Aluminum (default)", JLabel.CENTER);
		theoryJP.add(theoryJLB);
		theoryJP.add(wavelengthJLB);
		theoryJP.add(crystalJLB);

		/* Parameters */
		JPanel parametersJP = new JPanel();
		parametersJP.setBorder(new TitledBorder(new EtchedBorder(), "Parameters"));
		parametersJP.setLayout(new BoxLayout(parametersJP, BoxLayout.Y_AXIS));
		JPanel paraRow1 = new JPanel();
		paraRow1.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 0.9;
		// Initial field texts are the values Simulate parses until the user edits them.
		gJFD = new JTextField("0.4941");
		gJFD.setPreferredSize(new Dimension(50, 23));
		gJFD.setHorizontalAlignment(JTextField.CENTER);
		ksiJFD = new JTextField("846.11");
		ksiJFD.setPreferredSize(new Dimension(50, 23));
		ksiJFD.setHorizontalAlignment(JTextField.CENTER);
		thickJFD = new JTextField("3000");
		thickJFD.setPreferredSize(new Dimension(50, 23));
		thickJFD.setHorizontalAlignment(JTextField.CENTER);
		gbc.gridx = 0;
		gbc.gridy = 0;
		paraRow1.add(new JLabel("reciprocal length g (1/\u00C5)"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		paraRow1.add(gJFD, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		paraRow1.add(new JLabel("Extinction distance \u03BE (\u00C5)"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		paraRow1.add(ksiJFD, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		paraRow1.add(new JLabel("Specimen thickness t (\u00C5)"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		paraRow1.add(thickJFD, gbc);

		/* Run and background color */
		runButton = new JButton("Simulate");
		runButton.setPreferredSize(new Dimension(90, 23));
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Validates first so a bad field shows the error dialog and leaves the panel's
				// current pattern untouched.
				if (set_input_parameters() == null) {
					showInputError(cast_calculate_dialog.this);
					return;
				}
				/* To disable to prevent double run */
				runButton.setEnabled(false);

				/* To create a new pattern item */
				core.pattern_panel.current_pattern = new cast_diff_pattern();
				core.pattern_panel.current_pattern.crystal_phase = core.current_phase;
				// Parses the fields again, giving the new pattern its own parameter object; the
				// check above guarantees this is non-null.
				core.pattern_panel.current_pattern.input1 = set_input_parameters();
				core.calculate_rocking_curve();
				Toolkit.getDefaultToolkit().beep();

				/* Recover from the disable */
				runButton.setEnabled(true);
				/* Show the calculated curve if it is not shown yet */
				if (!core.pattern_panel.sim_curveBool) {
					// Selecting the box fires its item listener, which sets sim_curveBool and adds
					// one to frame_position; e.g. from 1 it reaches 2, which does not trigger the
					// warning. At 2 or more the box is left alone and only the warning is shown.
					if (core.pattern_panel.frame_position < 2)
						curveJCB.setSelected(true);
					else
						core.warningDialog();
				}
				core.pattern_panel.repaint();
			}
		});

		JLabel colorJLB = new JLabel("Color", JLabel.CENTER);
		colorJLB.setToolTipText("for the background on simulated CBED disk");
		colorCombo.setEditable(false);
		colorCombo.setPreferredSize(new Dimension(70, 23));
		colorCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		colorCombo.setSelectedIndex(0);
		colorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index comes from the event source, which is colorCombo, so it is always
				// within colorArray.
				int index = ((JComboBox) e.getSource()).getSelectedIndex();
				core.pattern_panel.bkgd_color = colorArray[index];
				core.pattern_panel.repaint();
			}
		});

		JPanel smrlJP = new JPanel();
		smrlJP.add(runButton);
		smrlJP.add(colorJLB);
		smrlJP.add(colorCombo);

		parametersJP.add(paraRow1);

		/* Display board */
		JPanel displayJP = new JPanel();
		displayJP.setBorder(new TitledBorder(new EtchedBorder(), "Display board"));
		displayJP.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 0.9;
		curveJCB = new JCheckBox("Calculated rocking curve");
		curveJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Checking adds one frame and unchecking removes one, so frame_position counts the
				// shown items; passing 2, e.g. going from 2 to 3, calls warningDialog, but the
				// item is still shown.
				if (curveJCB.isSelected()) {
					core.pattern_panel.sim_curveBool = true;
					core.pattern_panel.frame_position += 1;
					if (core.pattern_panel.frame_position > 2) {
						core.warningDialog();
					}
				} else {
					core.pattern_panel.sim_curveBool = false;
					core.pattern_panel.frame_position -= 1;
				}
				core.pattern_panel.repaint();
			}
		});
		cbedJCB = new JCheckBox("Simulated CBED pattern  ");
		cbedJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Same counting rule as the curve box, shared through the one frame_position
				// counter.
				if (cbedJCB.isSelected()) {
					core.pattern_panel.sim_cbedBool = true;
					core.pattern_panel.frame_position += 1;
					if (core.pattern_panel.frame_position > 2) {
						core.warningDialog();
					}
				} else {
					core.pattern_panel.sim_cbedBool = false;
					core.pattern_panel.frame_position -= 1;
				}
				core.pattern_panel.repaint();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 0;
		displayJP.add(curveJCB, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		displayJP.add(cbedJCB, gbc);

		/* Adjustment */
		JPanel adjustJP = new JPanel();
		adjustJP.setBorder(new TitledBorder(new EtchedBorder(), "Adjustment"));
		adjustJP.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;

		vpositionLabel = new JLabel("Curve vertical position", JLabel.CENTER);
		// Range -200 to 200, centred at 0.
		vpositionSlider = new JSlider(-200, 200, 0);
		vpositionSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				int vertical_shift = source.getValue();
				// The sign is flipped before storing, e.g. slider 50 stores -50. Like every slider
				// below, this writes into current_pattern.input2, so a current pattern with input2
				// set must exist before the slider moves.
				core.pattern_panel.current_pattern.input2.vposition = -vertical_shift;
				core.pattern_panel.repaint();
			}
		});
		vscaling_factorLabel = new JLabel("Curve height factor", JLabel.CENTER);
		vscaling_factorSlider = new JSlider(50, 500, 100);
		vscaling_factorSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				double vscaling_factor = source.getValue();
				// Slider 50 to 500 becomes a factor of 0.5 to 5.0; the default 100 gives 1.0.
				core.pattern_panel.current_pattern.input2.vertical_factor = vscaling_factor / 100.;
				core.pattern_panel.repaint();
			}
		});
		hscaling_factorLabel = new JLabel("Curve / disk distance", JLabel.CENTER);
		hscaling_factorSlider = new JSlider(0, 800, 400);
		hscaling_factorSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				double hscaling_factor = source.getValue();
				// Divided by 500, so 0 to 800 maps to 0.0 to 1.6, and the default 400 gives 0.8.
				core.pattern_panel.current_pattern.input2.step = hscaling_factor / 500.;
				core.pattern_panel.repaint();
			}
		});
		bragg_conditionsLabel = new JLabel("Curve / disk Bragg conditions", JLabel.CENTER);
		bragg_conditionsSlider = new JSlider(-200, 200, 0);
		bragg_conditionsSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				double bragg_conditions = source.getValue();
				// Stored unscaled, as -200 to 200.
				core.pattern_panel.current_pattern.input2.shift = bragg_conditions;
				core.pattern_panel.repaint();
			}
		});
		cbed_diskLabel = new JLabel("CBED disk radius", JLabel.CENTER);
		cbed_diskSlider = new JSlider(0, 100, 100);
		cbed_diskSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				double cbed_disk = source.getValue();
				// Slider 0 to 100 becomes 0.0 to 1.0; the default 100 gives the full radius 1.0.
				core.pattern_panel.current_pattern.input2.radius_factor = cbed_disk / 100.;
				core.pattern_panel.repaint();
			}
		});

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		adjustJP.add(vpositionLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		adjustJP.add(vpositionSlider, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		adjustJP.add(vscaling_factorLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		adjustJP.add(vscaling_factorSlider, gbc);
		gbc.gridx = 0;
		gbc.gridy = 4;
		adjustJP.add(hscaling_factorLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 5;
		adjustJP.add(hscaling_factorSlider, gbc);
		gbc.gridx = 0;
		gbc.gridy = 6;
		adjustJP.add(bragg_conditionsLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 7;
		adjustJP.add(bragg_conditionsSlider, gbc);
		gbc.gridx = 0;
		gbc.gridy = 8;
		adjustJP.add(cbed_diskLabel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 9;
		adjustJP.add(cbed_diskSlider, gbc);

		/* List all */
		JPanel cam_JP = new JPanel();
		cam_JP.setLayout(new BoxLayout(cam_JP, BoxLayout.Y_AXIS));
		cam_JP.setBorder(new TitledBorder(new EtchedBorder(), ""));
		cam_JP.add(theoryJP);
		cam_JP.add(parametersJP);
		cam_JP.add(smrlJP);
		cam_JP.add(displayJP);
		cam_JP.add(adjustJP);
		return cam_JP;
	}

	/* parameters */
	final cast_input1_parameters set_input_parameters() {
		// Returns a new parameter object on each call, or null if any of the three fields fails
		// Double.parseDouble, e.g. an empty field or "3 000"; "3000" parses to 3000.0.
		cast_input1_parameters input1 = new cast_input1_parameters();
		try {
			input1.g = Double.parseDouble(gJFD.getText());
			input1.ksi = Double.parseDouble(ksiJFD.getText());
			input1.thick = Double.parseDouble(thickJFD.getText());
		} catch (Exception exc) {
			input1 = null;
		}
		return input1;
	}

	/**
	 * Only index 1 writes the preset values; any other index matches no case and leaves the fields
	 * as they are.
	 */
	private void reset(int index) {
		switch (index) {
			/* reset */
			case 1:
				gJFD.setText("200");
				ksiJFD.setText("556");
				thickJFD.setText("300");
				break;
		}
	}

	private void current_parameters(cast_diff_pattern input, cast_input1_parameters input1) {
		input.input1 = input1;
	}

	/**
	 * Writes a stored pattern's parameters back into the text fields, turning each double into
	 * text by string concatenation.
	 */
	private void restore_state(cast_diff_pattern input) {
		gJFD.setText("" + input.input1.g);
		ksiJFD.setText("" + Math.toDegrees(input.input1.ksi));
		thickJFD.setText("" + input.input1.thick);
	}

	private void error_inputDialog() {
		JOptionPane.showMessageDialog(null,
				"Error in input data !\n" +
						"You may [reset] to check the correct format.\n",
				"Data format check", JOptionPane.ERROR_MESSAGE);
	}

	/* Access to the private helpers for the listener classes */
	static void showInputError(cast_calculate_dialog library) {
		// Static bridge so listener classes outside this class can open the private error dialog
		// for a given instance.
		library.error_inputDialog();
	}

	/**
	 * Static bridge to the private reset for the listener classes; index selects the preset.
	 */
	static void reset_parameters(cast_calculate_dialog library, int index) {
		library.reset(index);
	}

	/**
	 * Returns the JOptionPane result, YES_OPTION, NO_OPTION or CLOSED_OPTION when the box is
	 * dismissed.
	 */
	private int saveDialog() {
		return JOptionPane.showConfirmDialog(null, "The parameters of the simulated pattern\nhas not been saved yet!\nSelect the new phase anyway?",
				"Select a new phase", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Standalone start: builds a frame with the icon loaded next to this class, then a pattern
	 * panel and a core around it, and opens the dialog, whose constructor makes itself visible.
	 */
	public static void main(String[] args) {
		JFrame main = new JFrame();
		main.setIconImage(new ImageIcon(getResource("cast.png")).getImage());
		cast_pattern_panel panel = new cast_pattern_panel();
		cast_core core = new cast_core(panel);
		new cast_calculate_dialog(main, core);
	}
}
