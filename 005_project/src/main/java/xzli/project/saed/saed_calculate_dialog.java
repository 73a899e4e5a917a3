package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal simulation window, shown beside the main window from the start: the phase, the zone
 * axis [uvw] and thickness, the Simulate button and the display switches of the current pattern.
 */
public class saed_calculate_dialog extends JDialog {
	private static final long serialVersionUID = 1205201633L;

	saed_core core;
	saed_annexation_dialog annexation_dialog;
	saed_label_indices_dialog label_indices_dialog;
	saed_label_zoneaxis_dialog label_zoneaxis_dialog;
	saed_label_letter_dialog label_letter_dialog;

	JComboBox<String> phaseCombo;
	JLabel theoryJLB, wavelengthJLB;
	JTextField uJTF, vJTF, wJTF, thickJTF;
	JButton runButton, annexButton;
	JCheckBox folzJCB, indexJCB, zoneaxisJCB, intensityJCB, labelJCB, baseJCB, laueJCB;

	public saed_calculate_dialog(JFrame frame, saed_core core, saed_annexation_dialog annexation_dialog,
			saed_label_indices_dialog label_indices_dialog, saed_label_zoneaxis_dialog label_zoneaxis_dialog,
			saed_label_letter_dialog label_letter_dialog) {
		super(frame);
		setTitle("Simulation");
		this.core = core;
		this.annexation_dialog = annexation_dialog;
		this.label_indices_dialog = label_indices_dialog;
		this.label_zoneaxis_dialog = label_zoneaxis_dialog;
		this.label_letter_dialog = label_letter_dialog;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Right of the centred 800-pixel main window, as the window-size items place it.
		setLocation((int) screen.getWidth() / 2 + 400, Math.max(0, ((int) screen.getHeight() - 904) / 2));
		// nothing else opens it again, so it stays while the program runs
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Shown at once, after the location and the close operation are set.
		setVisible(true);
	}

	public JPanel createPanel() {
		JPanel theoryJP = new JPanel(new GridLayout(2, 1));
		theoryJP.setBorder(new TitledBorder(new EtchedBorder(), "Theory and wavelength"));
		theoryJLB = new JLabel("Kinematical diffraction theory", JLabel.CENTER);
		// Four decimals, fixed when the panel is built: 0.025079 shows as 0.0251.
		wavelengthJLB = new JLabel("Wavelength \u03BB = " + new DecimalFormat("0.0000").format(core.wavelength) + " (\u00C5)", JLabel.CENTER);
		theoryJP.add(theoryJLB);
		theoryJP.add(wavelengthJLB);

		JPanel phaseJP = new JPanel();
		phaseJP.setBorder(new TitledBorder(new EtchedBorder(), "Phase"));
		phaseCombo = new JComboBox<String>();
		phaseCombo.setPreferredSize(new Dimension(200, 25));
		// Fires on the first addItem (before the core holds the default phase), on every choice and
		// when the chosen phase is removed: the pattern of the phase left is kept for display
		// together, and the pattern of the chosen one (if simulated before) becomes current.
		phaseCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = (String) phaseCombo.getSelectedItem();
				// The selection is null while the combo is empty.
				if (name == null)
					return;
				// The old current pattern is stored before set_current_pattern replaces it.
				if (core.pattern_panel.current_pattern != null)
					core.pattern_panel.add_current_pattern();
				core.pattern_panel.set_current_pattern(name);
				core.select_phase(name);
				core.pattern_panel.repaint();
			}
		});
		phaseJP.add(phaseCombo);

		JPanel inputJP = new JPanel(new GridLayout(2, 4, 4, 2));
		inputJP.setBorder(new TitledBorder(new EtchedBorder(), "Zone axis [u v w] and thickness"));
		// The defaults are [0 0 1] and 200 Å.
		uJTF = new JTextField("0", 3);
		vJTF = new JTextField("0", 3);
		wJTF = new JTextField("1", 3);
		thickJTF = new JTextField("200", 5);
		inputJP.add(new JLabel("u", JLabel.CENTER));
		inputJP.add(new JLabel("v", JLabel.CENTER));
		inputJP.add(new JLabel("w", JLabel.CENTER));
		inputJP.add(new JLabel("t (\u00C5)", JLabel.CENTER));
		inputJP.add(uJTF);
		inputJP.add(vJTF);
		inputJP.add(wJTF);
		inputJP.add(thickJTF);

		runButton = new JButton("Simulate");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				simulate();
			}
		});
		annexButton = new JButton("Phases together");
		annexButton.setToolTipText("Show the patterns of several phases together");
		annexButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				annexation_dialog.setVisible(true);
			}
		});
		JPanel runJP = new JPanel();
		runJP.add(runButton);
		runJP.add(annexButton);

		JPanel displayJP = new JPanel(new GridLayout(4, 2));
		displayJP.setBorder(new TitledBorder(new EtchedBorder(), "Display"));
		folzJCB = new JCheckBox("FOLZ");
		indexJCB = new JCheckBox("Indices");
		zoneaxisJCB = new JCheckBox("Zone axis");
		intensityJCB = new JCheckBox("Intensity");
		labelJCB = new JCheckBox("Label");
		baseJCB = new JCheckBox("Base vectors");
		laueJCB = new JCheckBox("Laue centre");
		JCheckBox[] boxes = { folzJCB, indexJCB, zoneaxisJCB, intensityJCB, labelJCB, baseJCB, laueJCB };
		// One listener for all seven boxes; any change copies all the switches into the current
		// pattern.
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Before the first simulation there is no pattern; the switches are then taken
					// by simulate.
					if (core.pattern_panel.current_pattern != null)
						set_switches(core.pattern_panel.current_pattern);
					core.pattern_panel.repaint();
				}
			});
			displayJP.add(boxes[i]);
		}

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(theoryJP);
		panel.add(phaseJP);
		panel.add(inputJP);
		panel.add(runJP);
		panel.add(displayJP);
		JPanel all = new JPanel(new BorderLayout());
		all.add(panel, BorderLayout.CENTER);
		return all;
	}

	/** Copies the display switches into the pattern. */
	void set_switches(saed_diff_pattern p) {
		p.input2.bool_folz = folzJCB.isSelected();
		p.input2.bool_index = indexJCB.isSelected();
		p.input2.bool_zoneaxis = zoneaxisJCB.isSelected();
		p.input2.bool_intensity = intensityJCB.isSelected();
		p.input2.bool_label = labelJCB.isSelected();
		p.input2.bool_base = baseJCB.isSelected();
		p.input2.bool_laue = laueJCB.isSelected();
	}

	/**
	 * Simulates the current phase for the [uvw] and thickness typed; the new pattern takes the
	 * display switches and the settings of the three label tools.
	 */
	void simulate() {
		int u, v, w;
		double thick;
		try {
			// Integer.parseInt rejects decimals such as "1.0", and that is reported as an input
			// error.
			u = Integer.parseInt(uJTF.getText().trim());
			v = Integer.parseInt(vJTF.getText().trim());
			w = Integer.parseInt(wJTF.getText().trim());
			thick = Double.parseDouble(thickJTF.getText().trim());
		} catch (NumberFormatException exc) {
			error_inputDialog();
			return;
		}
		// The thickness is checked first, so core.calculate never runs with t ≤ 0; a false result
		// from it gives the same message.
		if (thick <= 0 || !core.calculate(u, v, w, thick)) {
			error_inputDialog();
			return;
		}
		// A successful core.calculate is relied on to leave the new pattern as current;
		// set_switches would fail on null.
		saed_diff_pattern p = core.pattern_panel.current_pattern;
		set_switches(p);
		// The new pattern takes the settings of the three label tools as they stand now.
		label_indices_dialog.update_pattern(p);
		label_zoneaxis_dialog.update_pattern(p);
		label_letter_dialog.update_pattern(p);
		core.pattern_panel.repaint();
	}

	/** Puts [uvw] into the fields and simulates it (used by the zone-axis search). */
	void simulate(int u, int v, int w) {
		// The fields are set first because simulate() reads the zone axis only from them; the
		// thickness is used as typed.
		uJTF.setText("" + u);
		vJTF.setText("" + v);
		wJTF.setText("" + w);
		simulate();
	}

	private void error_inputDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\n" + "The zone axis needs three integers, not all 0,\nand the thickness a number above 0.",
				"Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
