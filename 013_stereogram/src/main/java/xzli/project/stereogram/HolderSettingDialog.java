package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * TEM holder: double tilt (alpha about the holder axis x, beta about y) or tilt-rotation (alpha
 * about x, rotation about the specimen normal), with the tilt limits. Read by the operate dialog.
 */
public class HolderSettingDialog extends SettingDialog {
	// 0 double tilt, 1 tilt-rotation
	public int type = 0;
	/**
	 * Limits in degrees, each 0 to 90 once applied; reachable compares the absolute readings
	 * against them.
	 */
	public double alphaMax = 30, betaMax = 30;
	JRadioButton doubleJRB, rotationJRB;
	JTextField alphaJTF, betaJTF;

	public HolderSettingDialog(JFrame parent) {
		super(parent, "TEM holder");
		JPanel typeJP = new JPanel(new GridLayout(2, 1));
		typeJP.setBorder(new TitledBorder(new EtchedBorder(), "Holder"));
		doubleJRB = new JRadioButton("Double tilt", true);
		rotationJRB = new JRadioButton("Tilt-rotation");
		ButtonGroup bg = new ButtonGroup();
		bg.add(doubleJRB);
		bg.add(rotationJRB);
		typeJP.add(doubleJRB);
		typeJP.add(rotationJRB);
		JPanel limJP = new JPanel(new GridLayout(2, 2, 4, 4));
		limJP.setBorder(new TitledBorder(new EtchedBorder(), "Tilt limits (\u00B1 degrees)"));
		alphaJTF = new JTextField("" + alphaMax, 4);
		betaJTF = new JTextField("" + betaMax, 4);
		limJP.add(new JLabel("\u03B1 (x tilt): ", JLabel.RIGHT));
		limJP.add(alphaJTF);
		limJP.add(new JLabel("\u03B2 (y tilt): ", JLabel.RIGHT));
		limJP.add(betaJTF);
		ActionListener typeAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the rotation of a tilt-rotation holder is not limited
				betaJTF.setEnabled(doubleJRB.isSelected());
			}
		};
		doubleJRB.addActionListener(typeAL);
		rotationJRB.addActionListener(typeAL);
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(typeJP, BorderLayout.NORTH);
		jp.add(limJP, BorderLayout.CENTER);
		// No fields are passed to buttons, so Enter in the limit fields does not apply; only the
		// Apply button does.
		place(jp, buttons(), 0);
	}

	void apply() {
		try {
			double a = Double.parseDouble(alphaJTF.getText().trim()), b = Double.parseDouble(betaJTF.getText().trim());
			// An out-of-range limit takes the same path as unparsable text, so one message covers
			// both and the fields are reset.
			if (a < 0 || a > 90 || b < 0 || b > 90) throw new NumberFormatException();
			alphaMax = a;
			betaMax = b;
			// The holder type is taken only together with valid limits, so a radio choice alone is
			// not in force until Apply succeeds.
			type = doubleJRB.isSelected() ? 0 : 1;
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The tilt limits must be 0 ~ 90 degrees.", "TEM holder", JOptionPane.ERROR_MESSAGE);
			alphaJTF.setText("" + alphaMax);
			betaJTF.setText("" + betaMax);
		}
	}

	// whether the holder readings t reach within the limits
	public boolean reachable(double[] t) {
		// The 1e-9 slack keeps a reading computed exactly at the limit inside it. For
		// tilt-rotation, t[1] is the rotation and is never checked.
		return Math.abs(t[0]) <= alphaMax + 1e-9 && (type == 1 || Math.abs(t[1]) <= betaMax + 1e-9);
	}
}
