package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Average grain size D (nm) of each phase: it widens the peaks by K/D (Scherrer) and, in the
 * dynamical theory, is the thickness of the Blackman correction.
 */
public class GrainDialog extends pcedApplyDialog {
	ParamTabDialog param_table;
	pced_pattern pattern;
	PCEDadvCore core;		// set by the core, which reads the grain size
	JTextField[] sizeJTF = new JTextField[2];

	public GrainDialog(JFrame frame, ParamTabDialog param_table, pced_pattern pattern) {
		super(frame, "Average grain size");
		this.param_table = param_table;
		this.pattern = pattern;
		// Built through the base class, which adds the buttons from buttons().
		build(createPanel());
		setSize(getWidth() + 20, getHeight());
	}

	public JPanel createPanel() {
		JPanel p1 = new JPanel(new GridLayout(2, 2, 4, 4));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Grain size (nm)"));
		for (int i = 0; i < 2; i++) {
			sizeJTF[i] = new JTextField("" + pattern.pp.grain[i], 5);
			p1.add(new JLabel("Phase " + (i + 1), JLabel.RIGHT));
			p1.add(sizeJTF[i]);
		}
		JPanel p2 = buttons();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}

	/** Both sizes must be positive numbers; the dynamical intensities are then recomputed. */
	void apply() {
		// Both values are checked before either is stored, so one bad entry changes nothing.
		double[] d = new double[2];
		for (int i = 0; i < 2; i++) {
			try {
				d[i] = Double.parseDouble(sizeJTF[i].getText().trim());
			} catch (NumberFormatException e) {
				// Text that does not parse becomes 0 and fails the check below.
				d[i] = 0;
			}
			// Written as !(d[i] > 0) so that NaN is rejected as well.
			if (!(d[i] > 0)) {
				JOptionPane.showMessageDialog(this, "The grain size must be a positive number (nm).", "WARNING",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		for (int i = 0; i < 2; i++) {
			pattern.pp.grain[i] = d[i];
			// Table columns count phases from 1, the array from 0.
			param_table.set(ParamTabDialog.GRAIN, i + 1, "" + d[i]);
			param_table.set(ParamTabDialog.WIDTH, i + 1, String.format(Locale.US, "%.4f", pattern.pp.fwhm(i + 1)));
		}
		// Until the core has set itself here, the sizes are stored but nothing is recomputed; only
		// mode 1 recomputes.
		if (core != null && core.calc_mode == 1) {
			core.calc1_boo = true;
			core.calc2_boo = true;
			core.calculate();
		}
		pattern.repaint();
	}
}
