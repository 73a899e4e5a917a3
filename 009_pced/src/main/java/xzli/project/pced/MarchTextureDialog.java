package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Fibre texture of each phase in the March model: the fibre axis (hkl) lies along the beam and
 * the March parameter r gives its spread (r = 1 random, r < 1 sharper texture).
 */
public class MarchTextureDialog extends pcedApplyDialog {
	PCEDadvCore core;
	JCheckBox[] textureJCB = new JCheckBox[2];
	JTextField[][] hklJTF = new JTextField[2][3];
	JTextField[] rJTF = new JTextField[2];

	public MarchTextureDialog(JFrame frame, PCEDadvCore core) {
		super(frame, "Texture (March model)");
		this.core = core;
		build(createPanel());
	}

	public JPanel createPanel() {
		JPanel p1 = new JPanel(new GridLayout(3, 5, 2, 2));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Fibre axis (hkl) along the beam"));
		p1.add(new JLabel(""));
		p1.add(new JLabel("h", JLabel.CENTER));
		p1.add(new JLabel("k", JLabel.CENTER));
		p1.add(new JLabel("l", JLabel.CENTER));
		p1.add(new JLabel("r", JLabel.CENTER));
		// One row per phase: the check box, then h, k, l and r. This fills the 3 x 5 grid after
		// its header row.
		for (int n = 0; n < 2; n++) {
			textureJCB[n] = new JCheckBox("Phase " + (n + 1), core.texture_boo[n]);
			p1.add(textureJCB[n]);
			for (int j = 0; j < 3; j++) {
				hklJTF[n][j] = new JTextField("" + core.texture_hkl[n][j], 2);
				p1.add(hklJTF[n][j]);
			}
			rJTF[n] = new JTextField("" + core.march_r[n], 3);
			p1.add(rJTF[n]);
		}
		JPanel p2 = buttons();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * The axis must be three integers, not all 0, and r a positive number; both phases are then
	 * recomputed.
	 */
	void apply() {
		int[][] hkl = new int[2][3];
		double[] r = new double[2];
		try {
			// Both phases are checked before either is stored, so one bad field leaves the texture
			// of both phases as it was.
			for (int n = 0; n < 2; n++) {
				for (int j = 0; j < 3; j++)
					hkl[n][j] = Integer.parseInt(hklJTF[n][j].getText().trim());
				r[n] = Double.parseDouble(rJTF[n].getText().trim());
				// A zero axis has no direction, and r must be positive, since the weight uses r^2
				// and 1/r. !(r > 0) also rejects NaN.
				if ((hkl[n][0] == 0 && hkl[n][1] == 0 && hkl[n][2] == 0) || !(r[n] > 0))
					throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The fibre axis needs three integers, not all 0,\n"
					+ "and the March parameter r a positive number.", "WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		for (int n = 0; n < 2; n++) {
			core.texture_boo[n] = textureJCB[n].isSelected();
			// Takes the freshly parsed array, so the text fields and the core never share storage.
			core.texture_hkl[n] = hkl[n];
			core.march_r[n] = r[n];
		}
		// Both phases are marked out of date because both may have changed. calculate() then
		// clears the marks.
		core.calc1_boo = true;
		core.calc2_boo = true;
		core.calculate();
	}
}
