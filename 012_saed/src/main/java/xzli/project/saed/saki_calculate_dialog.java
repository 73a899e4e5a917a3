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

/**
 * Non-modal simulation window, shown beside the main window from the start: the phase, the zone
 * axis [uvw], the beam tilt and thickness, the Simulate button, the display switches of the
 * current pattern and its zoom, rotation and intensity scale.
 */
public class saki_calculate_dialog extends JDialog {
	private static final long serialVersionUID = 2018041522L;

	/**
	 * Size after pack(), taken before the dialog is placed.
	 */
	int dialog_w, dialog_h;
	saki_core core;
	saki_index_inten_dialog label_dialog;
	saki_label_zoneaxis_dialog zoneaxis_dialog;
	saki_label_letter_dialog letter_dialog;

	JLabel theoryJLB, wavelengthJLB, phaseJLB, zoomJLB, orientJLB, scaleJLB;
	JTextField uJTF, vJTF, wJTF, txJTF, tyJTF, thickJTF;
	JButton runButton;
	JCheckBox saedJCB, kikuchiJCB, index2JCB, indexJCB, dbdfJCB, baseJCB, laueJCB, zoneaxisJCB, labelJCB;
	JSlider zoomSlider, orientSlider, scaleSlider;
	DecimalFormat df2 = new DecimalFormat("0.00");

	/**
	 * The three label dialogs are kept so that each new simulation can hand them the new pattern.
	 */
	public saki_calculate_dialog(JFrame frame, saki_core core, saki_index_inten_dialog label_dialog,
			saki_label_zoneaxis_dialog zoneaxis_dialog, saki_label_letter_dialog letter_dialog) {
		super(frame);
		setTitle("Simulation");
		this.core = core;
		this.label_dialog = label_dialog;
		this.zoneaxis_dialog = zoneaxis_dialog;
		this.letter_dialog = letter_dialog;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		dialog_w = getWidth();
		dialog_h = getHeight();
		// For example, a 1920 x 1080 screen puts the dialog at (1369, 88). On screens under 904
		// pixels high the top is clamped to 0.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Right of the centred 818-pixel main window, as Option > Default size and location puts it.
		setLocation((int) (screen.getWidth() + 818) / 2, Math.max(0, ((int) screen.getHeight() - 904) / 2));
		// nothing else opens it again, so it stays while the program runs
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setVisible(true);
	}

	public JPanel createPanel() {
		JPanel theoryJP = new JPanel(new GridLayout(3, 1));
		theoryJP.setBorder(new TitledBorder(new EtchedBorder(), "Theory and phase"));
		theoryJLB = new JLabel("Kinematical diffraction theory", JLabel.CENTER);
		// The wavelength is formatted once, when the panel is built.
		wavelengthJLB = new JLabel("Wavelength \u03BB = " + new DecimalFormat("0.0000").format(core.wavelength) + " (\u00C5)", JLabel.CENTER);
		phaseJLB = new JLabel("", JLabel.CENTER);
		theoryJP.add(theoryJLB);
		theoryJP.add(wavelengthJLB);
		theoryJP.add(phaseJLB);

		JPanel inputJP = new JPanel(new GridLayout(4, 3, 4, 2));
		inputJP.setBorder(new TitledBorder(new EtchedBorder(), "Zone axis [u v w], beam tilt and thickness"));
		// Defaults: zone axis [0 0 1], no tilt, thickness 200 A.
		uJTF = new JTextField("0", 3);
		vJTF = new JTextField("0", 3);
		wJTF = new JTextField("1", 3);
		txJTF = new JTextField("0.0", 4);
		tyJTF = new JTextField("0.0", 4);
		thickJTF = new JTextField("200", 4);
		txJTF.setToolTipText("Tilt of the beam from the zone axis towards pattern x (degrees)");
		tyJTF.setToolTipText("Tilt of the beam from the zone axis towards pattern y (degrees)");
		inputJP.add(new JLabel("u", JLabel.CENTER));
		inputJP.add(new JLabel("v", JLabel.CENTER));
		inputJP.add(new JLabel("w", JLabel.CENTER));
		inputJP.add(uJTF);
		inputJP.add(vJTF);
		inputJP.add(wJTF);
		inputJP.add(new JLabel("tilt x (\u00B0)", JLabel.CENTER));
		inputJP.add(new JLabel("tilt y (\u00B0)", JLabel.CENTER));
		inputJP.add(new JLabel("t (\u00C5)", JLabel.CENTER));
		inputJP.add(txJTF);
		inputJP.add(tyJTF);
		inputJP.add(thickJTF);

		runButton = new JButton("Simulate");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				simulate();
			}
		});
		JPanel runJP = new JPanel();
		runJP.add(runButton);

		JPanel displayJP = new JPanel(new GridLayout(5, 2));
		displayJP.setBorder(new TitledBorder(new EtchedBorder(), "Display"));
		saedJCB = new JCheckBox("Spots", true);
		kikuchiJCB = new JCheckBox("Kikuchi lines", true);
		index2JCB = new JCheckBox("Kikuchi indices");
		indexJCB = new JCheckBox("Indices");
		dbdfJCB = new JCheckBox("Double diffraction");
		baseJCB = new JCheckBox("Base vectors");
		laueJCB = new JCheckBox("Laue centre", true);
		zoneaxisJCB = new JCheckBox("Zone axis");
		labelJCB = new JCheckBox("Label");
		saedJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only the current pattern carries the spot flag. Without a pattern the box only
				// repaints.
				if (core.pattern_panel.current_pattern != null)
					core.pattern_panel.current_pattern.input2.bool_saed = saedJCB.isSelected();
				core.pattern_panel.repaint();
			}
		});
		kikuchiJCB.addItemListener(new KikuchiItemListener(this));
		index2JCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Kikuchi indices belong to the lines, so current_k_lines is the object tested
				// here.
				if (core.pattern_panel.current_k_lines != null)
					core.pattern_panel.current_k_lines.input2.bool_index2 = index2JCB.isSelected();
				core.pattern_panel.repaint();
			}
		});
		// an item listener, so the toolbar's setSelected(true) reaches the pattern too
		indexJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (core.pattern_panel.current_pattern != null)
					core.pattern_panel.current_pattern.input2.bool_index = indexJCB.isSelected();
				core.pattern_panel.repaint();
			}
		});
		dbdfJCB.addItemListener(new DbdfItemListener(this));
		baseJCB.addItemListener(new BaseItemListener(this));
		laueJCB.addItemListener(new LaueItemListener(this));
		zoneaxisJCB.addItemListener(new ZoneAxisItemListener(this));
		labelJCB.addItemListener(new LabelItemListener(this));
		// This order sets the cells of the 5 x 2 grid, two per row, leaving Label alone in the
		// last row.
		JCheckBox[] boxes = { saedJCB, kikuchiJCB, indexJCB, index2JCB, dbdfJCB, baseJCB, laueJCB, zoneaxisJCB, labelJCB };
		for (int i = 0; i < boxes.length; i++)
			displayJP.add(boxes[i]);

		JPanel adjustJP = new JPanel(new GridLayout(6, 1));
		adjustJP.setBorder(new TitledBorder(new EtchedBorder(), "Adjustment"));
		zoomJLB = new JLabel("Pattern zoom 1.00", JLabel.CENTER);
		orientJLB = new JLabel("Pattern rotation 0\u00B0", JLabel.CENTER);
		scaleJLB = new JLabel("Intensity scale 1.00", JLabel.CENTER);
		// 150 pixels per 1/A times the zoom: position p means p/100
		zoomSlider = new JSlider(10, 500, 100);
		zoomSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Slider 10 to 500 gives a zoom of 0.10 to 5.00; for example, 250 gives 2.50.
				core.pattern_panel.prime.zoom = zoomSlider.getValue() / 100.0;
				zoomJLB.setText("Pattern zoom " + df2.format(core.pattern_panel.prime.zoom));
				core.pattern_panel.repaint();
			}
		});
		orientSlider = new JSlider(-180, 180, 0);
		orientSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The rotation is stored in radians, while the label shows degrees.
				core.pattern_panel.prime.orient = Math.toRadians(orientSlider.getValue());
				orientJLB.setText("Pattern rotation " + orientSlider.getValue() + "\u00B0");
				core.pattern_panel.repaint();
			}
		});
		// The minimum is 1, so the scale never reaches 0; position 1 means 0.01.
		scaleSlider = new JSlider(1, 500, 100);
		scaleSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				core.pattern_panel.prime.scale = scaleSlider.getValue() / 100.0;
				scaleJLB.setText("Intensity scale " + df2.format(core.pattern_panel.prime.scale));
				core.pattern_panel.repaint();
			}
		});
		adjustJP.add(zoomJLB);
		adjustJP.add(zoomSlider);
		adjustJP.add(orientJLB);
		adjustJP.add(orientSlider);
		adjustJP.add(scaleJLB);
		adjustJP.add(scaleSlider);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(theoryJP);
		panel.add(inputJP);
		panel.add(runJP);
		panel.add(displayJP);
		panel.add(adjustJP);
		JPanel all = new JPanel(new BorderLayout());
		all.add(panel, BorderLayout.CENTER);
		return all;
	}

	/** Copies the display switches into the new spots and lines. */
	void set_switches(saki_diff_pattern p, saki_diff_pattern k) {
		// Spot flags go to p and Kikuchi flags to k, matching the objects the box listeners write.
		p.input2.bool_saed = saedJCB.isSelected();
		k.input2.bool_kikuchi = kikuchiJCB.isSelected();
		k.input2.bool_index2 = index2JCB.isSelected();
		p.input2.bool_index = indexJCB.isSelected();
		p.input2.bool_dbdf = dbdfJCB.isSelected();
		p.input2.bool_base = baseJCB.isSelected();
		p.input2.bool_laue = laueJCB.isSelected();
		p.input2.bool_zoneaxis = zoneaxisJCB.isSelected();
		p.input2.bool_label = labelJCB.isSelected();
	}

	/**
	 * Simulates the phase for the [uvw], tilts and thickness typed; the new pattern takes the
	 * display switches and the settings of the three label tools.
	 */
	void simulate() {
		int u, v, w;
		double tx, ty, thick;
		// Any unparsable field, including an empty one, shows the input error and leaves the
		// current pattern unchanged.
		try {
			u = Integer.parseInt(uJTF.getText().trim());
			v = Integer.parseInt(vJTF.getText().trim());
			w = Integer.parseInt(wJTF.getText().trim());
			tx = Double.parseDouble(txJTF.getText().trim());
			ty = Double.parseDouble(tyJTF.getText().trim());
			thick = Double.parseDouble(thickJTF.getText().trim());
		} catch (NumberFormatException exc) {
			error_inputDialog();
			return;
		}
		// Short-circuit order: calculate runs only after the range checks pass, so a bad thickness
		// or tilt never replaces the pattern. calculate itself rejects [0 0 0].
		if (thick <= 0 || Math.abs(tx) >= 45 || Math.abs(ty) >= 45 || !core.calculate(u, v, w, tx, ty, thick)) {
			error_inputDialog();
			return;
		}
		// calculate has just stored the new pattern on the panel.
		saki_diff_pattern p = core.pattern_panel.current_pattern;
		// calculate builds new pattern objects, so the switches are copied onto them after every
		// run.
		set_switches(p, core.pattern_panel.current_k_lines);
		label_dialog.update_pattern(p);
		zoneaxis_dialog.update_pattern(p);
		letter_dialog.update_pattern(p);
		core.pattern_panel.repaint();
	}

	private void error_inputDialog() {
		// The message lists the same limits that simulate tests.
		JOptionPane.showMessageDialog(this, "Error in input data !\nThe zone axis needs three integers, not all 0,\n"
				+ "the tilts numbers below 45 degrees and the thickness a number above 0.", "Data format check",
				JOptionPane.ERROR_MESSAGE);
	}
}
