package xzli.project.stereogram;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Pole range: the largest |h|, |k|, |l| of the plane poles and |u|, |v|, |w| of the zone-axis
 * poles that the stereogram plots. Read by the operate dialog at each calculation.
 */
public class PoleSettingDialog extends SettingDialog {
	/**
	 * Defaults of 2. The calculation loops over -max..max, so 6 gives 13^3 = 2197 index triples
	 * per phase before common factors are removed.
	 */
	public int hklMax = 2, uvwMax = 2;
	JTextField hklJTF, uvwJTF;

	public PoleSettingDialog(JFrame parent) {
		super(parent, "Pole range");
		JPanel jp = new JPanel(new GridLayout(2, 2, 4, 4));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "Largest index (1 ~ 6)"));
		hklJTF = new JTextField("" + hklMax, 3);
		uvwJTF = new JTextField("" + uvwMax, 3);
		jp.add(new JLabel("(hkl) poles: ", JLabel.RIGHT));
		jp.add(hklJTF);
		jp.add(new JLabel("[uvw] poles: ", JLabel.RIGHT));
		jp.add(uvwJTF);
		place(jp, buttons(), 0);
	}

	void apply() {
		try {
			int h = Integer.parseInt(hklJTF.getText().trim()), u = Integer.parseInt(uvwJTF.getText().trim());
			// An out-of-range value takes the same path as a parse error, so one message is shown
			// and both fields are reset.
			if (h < 1 || h > 6 || u < 1 || u > 6) throw new NumberFormatException();
			hklMax = h;
			uvwMax = u;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The largest index must be an integer from 1 to 6.", "Pole range", JOptionPane.ERROR_MESSAGE);
			hklJTF.setText("" + hklMax);
			uvwJTF.setText("" + uvwMax);
		}
	}
}
