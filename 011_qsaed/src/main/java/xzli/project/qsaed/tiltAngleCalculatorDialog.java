package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Angle between two SAED patterns from the TEM holder readings. Double tilt holder (x tilt alpha,
 * y tilt beta): cos w = cos a1 cos a2 cos(b1 - b2) + sin a1 sin a2. Tilt-rotation holder (tilt
 * alpha, rotation gamma about the specimen normal): cos w = cos a1 cos a2 + sin a1 sin a2 cos(g1 - g2).
 */
public class tiltAngleCalculatorDialog extends JDialog {

	JRadioButton doubleJRB, rotationJRB;
	JTextField a1JTF, b1JTF, a2JTF, b2JTF;
	JLabel b1JLB, b2JLB, resultJLB;
	/**
	 * At most two decimals and no trailing zeros: 16.80 prints as "16.8" and 41.4096 as "41.41".
	 */
	DecimalFormat myFormatter = new DecimalFormat("##.##");

	public tiltAngleCalculatorDialog(JFrame f) {
		super(f);
		setTitle("TEM holder angle calculator");
		// Non-modal, and closing only hides it, so one instance is reused and the fields keep the
		// last inputs.
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centred horizontally on the screen, 120 pixels from the top; getWidth is valid only
		// after pack.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 120);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		doubleJRB = new JRadioButton("Double tilt", true);
		rotationJRB = new JRadioButton("Tilt rotation");
		ButtonGroup bg = new ButtonGroup();
		bg.add(doubleJRB);
		bg.add(rotationJRB);
		ActionListener type = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the second-angle captions change; the same b1 and b2 fields feed either
				// formula, as beta or as gamma.
				String s = doubleJRB.isSelected() ? "\u03B2 (degree) " : "\u03B3 (degree) ";
				b1JLB.setText(s);
				b2JLB.setText(s);
			}
		};
		doubleJRB.addActionListener(type);
		rotationJRB.addActionListener(type);
		JPanel t = new JPanel();
		t.setBorder(new TitledBorder(new EtchedBorder(), "Holder"));
		t.add(doubleJRB);
		t.add(rotationJRB);

		a1JTF = new JTextField("0", 5);
		b1JTF = new JTextField("0", 5);
		a2JTF = new JTextField("0", 5);
		b2JTF = new JTextField("0", 5);
		// Starts with β to match "Double tilt", which is selected by default.
		b1JLB = new JLabel("\u03B2 (degree) ", JLabel.RIGHT);
		b2JLB = new JLabel("\u03B2 (degree) ", JLabel.RIGHT);
		JPanel p = new JPanel(new GridLayout(2, 4, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Pattern 1 and pattern 2"));
		p.add(new JLabel("\u03B1\u2081 (degree) ", JLabel.RIGHT));
		p.add(a1JTF);
		p.add(b1JLB);
		p.add(b1JTF);
		p.add(new JLabel("\u03B1\u2082 (degree) ", JLabel.RIGHT));
		p.add(a2JTF);
		p.add(b2JLB);
		p.add(b2JTF);

		resultJLB = new JLabel("Angle: ", JLabel.CENTER);
		JButton calJBT = new JButton("Calculate");
		calJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		});
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel b = new JPanel();
		b.add(calJBT);
		b.add(closeJBT);
		JPanel s = new JPanel(new BorderLayout());
		s.add(resultJLB, BorderLayout.NORTH);
		s.add(b, BorderLayout.SOUTH);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(t, BorderLayout.NORTH);
		pnl.add(p, BorderLayout.CENTER);
		pnl.add(s, BorderLayout.SOUTH);
		return pnl;
	}

	void calculate() {
		try {
			double a1 = Double.parseDouble(a1JTF.getText().trim()), b1 = Double.parseDouble(b1JTF.getText().trim());
			double a2 = Double.parseDouble(a2JTF.getText().trim()), b2 = Double.parseDouble(b2JTF.getText().trim());
			double w = doubleJRB.isSelected() ? doubleTilt(a1, b1, a2, b2) : tiltRotation(a1, b1, a2, b2);
			resultJLB.setText("Angle: " + myFormatter.format(w) + "\u00B0");
		} catch (NumberFormatException e) {
			// Any empty or non-numeric field ends up here, and the result label keeps its previous
			// text.
			JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
		}
	}

	static double doubleTilt(double a1, double b1, double a2, double b2) {
		// Only the tilts are converted here; the difference of the second angles is converted
		// once, inside the cosine.
		a1 = Math.toRadians(a1); a2 = Math.toRadians(a2);
		// With equal betas this reduces to cos(a1 - a2): doubleTilt(10, 0, -15, 0) gives 25
		// degrees.
		double c = Math.cos(Math.toRadians(b1 - b2)) * Math.cos(a1) * Math.cos(a2) + Math.sin(a1) * Math.sin(a2);
		// Rounding can push c just past ±1, where acos returns NaN; clamping keeps the result
		// within 0 to 180 degrees.
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
	}

	static double tiltRotation(double a1, double g1, double a2, double g2) {
		a1 = Math.toRadians(a1); a2 = Math.toRadians(a2);
		// Worked example: a1 = a2 = 30 and g2 - g1 = 90 give c = 0.75 + 0, so the angle is 41.41
		// degrees.
		double c = Math.cos(a1) * Math.cos(a2) + Math.sin(a1) * Math.sin(a2) * Math.cos(Math.toRadians(g1 - g2));
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
	}
}
