package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The intensity profile: shown or not, drawn as a line or as bars, its peak shape and
 * instrumental width, the tail of the transmitted beam, and the rings drawn at its maxima
 * (quarter or half circles above a threshold, maxima searched within a range of pixels).
 */
public class ProfileDialog extends pcedApplyDialog {
	ParamTabDialog param_table;
	pced_pattern pattern;
	JCheckBox profileJCB, beamJCB, intensityJCB;
	JRadioButton lineJRB, barJRB, noneJRB, quarterJRB, halfJRB;
	JRadioButton[] shapeJRB = new JRadioButton[3];
	JTextField etaJTF, widthJTF, thresholdJTF, rangeJTF;
	static final String[] shapes = { "Gaussian", "Lorentzian", "pseudo-Voigt" };

	/**
	 * The table is filled at once so it shows the current profile before anything is changed.
	 */
	public ProfileDialog(JFrame frame, ParamTabDialog param_table, pced_pattern pattern) {
		super(frame, "Peak profile");
		this.param_table = param_table;
		this.pattern = pattern;
		build(createPanel());
		update_table();
	}

	public JPanel createPanel() {
		// Every box and field starts from the values already in pattern and pattern.pp.
		final PeakProfile pp = pattern.pp;
		ActionListener boxes = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				set_pattern();
			}
		};
		profileJCB = new JCheckBox("Show profile", pattern.profile_boo);
		lineJRB = new JRadioButton("line", pattern.profile_type == 0);
		barJRB = new JRadioButton("bars", pattern.profile_type == 1);
		// A pair needs no third button, so null is passed.
		group(lineJRB, barJRB, null);
		JPanel p1 = new JPanel(new GridLayout(1, 3));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Profile"));
		p1.add(profileJCB);
		p1.add(lineJRB);
		p1.add(barJRB);

		JPanel p2 = new JPanel(new GridLayout(3, 2, 2, 2));
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Peak shape"));
		// The button index is the shape code: 0 Gaussian, 1 Lorentzian, 2 pseudo-Voigt.
		// update_table indexes shapes[] with pp.shape, so the order of shapes must match these
		// codes.
		for (int i = 0; i < 3; i++)
			shapeJRB[i] = new JRadioButton(shapes[i], pp.shape == i);
		group(shapeJRB[0], shapeJRB[1], shapeJRB[2]);
		etaJTF = new JTextField("" + pp.eta, 4);
		widthJTF = new JTextField("" + pp.fwhm0, 4);
		p2.add(shapeJRB[0]);
		p2.add(shapeJRB[1]);
		p2.add(shapeJRB[2]);
		p2.add(row("\u03B7 (Lorentzian part)", etaJTF));
		p2.add(new JLabel("Instrumental FWHM (1/\u00C5)", JLabel.RIGHT));
		p2.add(widthJTF);

		beamJCB = new JCheckBox("Transmitted beam", pattern.beam_boo);
		intensityJCB = new JCheckBox("Profile intensity at rings", pattern.profileIntensity_boo);
		noneJRB = new JRadioButton("no rings", pattern.ring_type == 0);
		quarterJRB = new JRadioButton("quarter rings", pattern.ring_type == 1);
		halfJRB = new JRadioButton("half rings", pattern.ring_type == 2);
		group(noneJRB, quarterJRB, halfJRB);
		thresholdJTF = new JTextField("" + pattern.peak_threshold, 4);
		rangeJTF = new JTextField("" + pattern.sensitivity, 4);
		JPanel p3 = new JPanel(new GridLayout(4, 2, 2, 2));
		p3.setBorder(new TitledBorder(new EtchedBorder(), "Rings at profile maxima"));
		p3.add(noneJRB);
		p3.add(beamJCB);
		p3.add(quarterJRB);
		p3.add(halfJRB);
		p3.add(new JLabel("Threshold (pixel)", JLabel.RIGHT));
		p3.add(thresholdJTF);
		p3.add(new JLabel("Checking range (pixel)", JLabel.RIGHT));
		p3.add(rangeJTF);
		JPanel p4 = new JPanel();
		p4.add(intensityJCB);

		// Boxes and radio buttons write straight into the pattern through set_pattern; the text
		// fields wait for Apply.
		JCheckBox[] cb = { profileJCB, beamJCB, intensityJCB };
		for (int i = 0; i < cb.length; i++)
			cb[i].addActionListener(boxes);
		JRadioButton[] rb = { lineJRB, barJRB, noneJRB, quarterJRB, halfJRB, shapeJRB[0], shapeJRB[1], shapeJRB[2] };
		for (int i = 0; i < rb.length; i++)
			rb[i].addActionListener(boxes);

		JPanel p5 = buttons();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(p1);
		panel.add(p2);
		panel.add(p3);
		panel.add(p4);
		panel.add(p5);
		return panel;
	}

	private static JPanel row(String text, JTextField field) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(text + " ", JLabel.RIGHT), BorderLayout.CENTER);
		p.add(field, BorderLayout.EAST);
		return p;
	}

	/**
	 * c may be null for a group of two.
	 */
	private static void group(JRadioButton a, JRadioButton b, JRadioButton c) {
		ButtonGroup g = new ButtonGroup();
		g.add(a);
		g.add(b);
		if (c != null)
			g.add(c);
	}

	/** Check boxes and radio buttons take effect at once. */
	void set_pattern() {
		pattern.profile_boo = profileJCB.isSelected();
		// Bars is 1 and anything else is 0, the line.
		pattern.profile_type = barJRB.isSelected() ? 1 : 0;
		pattern.beam_boo = beamJCB.isSelected();
		pattern.profileIntensity_boo = intensityJCB.isSelected();
		// 2 is half rings, 1 quarter rings and 0 no rings.
		pattern.ring_type = halfJRB.isSelected() ? 2 : (quarterJRB.isSelected() ? 1 : 0);
		// If no shape button is selected, the shape stays as it was.
		for (int i = 0; i < 3; i++)
			if (shapeJRB[i].isSelected())
				pattern.pp.shape = i;
		update_table();
		pattern.repaint();
	}

	/**
	 * eta must be from 0 to 1, the width positive, the threshold a number and the checking range
	 * a whole number of at least 1.
	 */
	void apply() {
		double eta, width, threshold;
		int range;
		// All four fields are parsed and checked before any is written, so one bad field leaves
		// the pattern unchanged.
		try {
			eta = Double.parseDouble(etaJTF.getText().trim());
			width = Double.parseDouble(widthJTF.getText().trim());
			threshold = Double.parseDouble(thresholdJTF.getText().trim());
			range = Integer.parseInt(rangeJTF.getText().trim());
		} catch (NumberFormatException e) {
			warningDialog();
			return;
		}
		// !(width > 0) also refuses a width that is not a number. A range of 0 is refused.
		if (eta < 0 || eta > 1 || !(width > 0) || range < 1) {
			warningDialog();
			return;
		}
		pattern.pp.eta = eta;
		pattern.pp.fwhm0 = width;
		pattern.peak_threshold = threshold;
		pattern.sensitivity = range;
		// This also takes the current boxes, refreshes the table and repaints.
		set_pattern();
	}

	private void update_table() {
		PeakProfile pp = pattern.pp;
		// Columns 1 and 2 get the same shape text; each width comes from pp.fwhm(n) for its
		// column.
		for (int n = 1; n <= 2; n++) {
			// η is shown only for the pseudo-Voigt shape, code 2.
			param_table.set(ParamTabDialog.PROFILE, n, shapes[pp.shape] + (pp.shape == 2 ? ", \u03B7 = " + pp.eta : ""));
			// Locale.US keeps a decimal point whatever the default locale, e.g. 0.02 becomes
			// "0.0200".
			param_table.set(ParamTabDialog.WIDTH, n, String.format(Locale.US, "%.4f", pp.fwhm(n)));
		}
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(this, "\u03B7 must be from 0 to 1, the FWHM a positive number,\n"
				+ "the threshold a number and the checking range a whole number from 1.", "WARNING",
				JOptionPane.WARNING_MESSAGE);
	}
}
