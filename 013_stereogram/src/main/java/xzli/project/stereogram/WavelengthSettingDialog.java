package xzli.project.stereogram;

import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import xzli.project.PhysConst;

/**
 * High tension (kV) to the relativistic electron wavelength (Angstrom), which sets the Bragg angle
 * of the Kikuchi lines.
 */
public class WavelengthSettingDialog extends SettingDialog {
	static final double PLANCK = 6.62607015e-34;
	/**
	 * The starting wavelength is computed from the same 200 kV shown in the field, so the two
	 * fields agree before any edit.
	 */
	public double ht = 200, wavelength = getWavelength(200);
	JTextField htJTF, wlJTF;
	DecimalFormat df5 = new DecimalFormat("0.00000");

	public WavelengthSettingDialog(JFrame parent) {
		super(parent, "HT & \u03BB values");
		JPanel jp = new JPanel(new GridLayout(2, 2, 4, 4));
		jp.setBorder(new TitledBorder(new EtchedBorder(), ""));
		htJTF = new JTextField("200.0", 6);
		wlJTF = new JTextField(df5.format(wavelength), 6);
		wlJTF.setEditable(false);
		jp.add(new JLabel("High Tension (kV) ", JLabel.RIGHT));
		jp.add(htJTF);
		jp.add(new JLabel("Wavelength (\u212B) ", JLabel.RIGHT));
		jp.add(wlJTF);
		place(jp, buttons(htJTF), 0);
	}

	// lambda = h / sqrt(2 m e V (1 + eV / 2mc^2)), kV in, Angstrom out
	public static double getWavelength(double kV) {
		double eV = PhysConst.e * kV * 1000;
		// The factor 1e10 turns metres into Angstrom; the bracket is the relativistic correction.
		// For 200 kV this gives about 0.02508, the default wavelength in WulffNet.
		return 1e10 * PLANCK / Math.sqrt(2 * PhysConst.me * eV * (1 + eV / (2 * PhysConst.me * PhysConst.c * PhysConst.c)));
	}

	void apply() {
		try {
			double v = Double.parseDouble(htJTF.getText().trim());
			// Zero or negative kV goes down the same path as unparsable text. The field is then
			// reset to the last accepted value.
			if (v <= 0) throw new NumberFormatException();
			ht = v;
			wavelength = getWavelength(v);
			wlJTF.setText(df5.format(wavelength));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Error in input data !\nThe high tension is a positive number of kV.", "Data format check", JOptionPane.ERROR_MESSAGE);
			htJTF.setText("" + ht);
		}
	}
}
