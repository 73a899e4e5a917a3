package xzli.project;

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

import xzli.project.stereogram.CrystalLattice;
import xzli.project.stereogram.StereogramOperateDialog;

/**
 * Normal of a crystal plane (hkl) as a direction [uvw] of phase 1 or 2: [uvw] = G*(hkl), G* the
 * reciprocal metric tensor, shown with its largest component 1 and as the smallest integer
 * direction within 0.5 degrees of it.
 */
public class PlaneNormalDialog extends JDialog {
	StereogramOperateDialog operateDialog;
	JRadioButton[] phaseJRB = new JRadioButton[2];
	JTextField[] hklJTF = new JTextField[3];
	JLabel uvwJLB, intJLB;
	JButton calculateJB;
	DecimalFormat df4 = new DecimalFormat("0.####"), df2 = new DecimalFormat("0.00");

	public PlaneNormalDialog(JFrame parent, StereogramOperateDialog od) {
		super(parent);
		operateDialog = od;
		setTitle("Normal of a crystal plane");
		JPanel phJP = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < 2; i++) {
			phaseJRB[i] = new JRadioButton("Phase " + (i + 1), i == 0);
			bg.add(phaseJRB[i]);
			phJP.add(phaseJRB[i]);
		}
		JPanel jp = new JPanel(new GridLayout(3, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "(hkl) -> [uvw]"));
		JPanel r = new JPanel();
		r.add(new JLabel("("));
		for (int i = 0; i < 3; i++) {
			hklJTF[i] = new JTextField(i == 2 ? "1" : "0", 2);
			r.add(hklJTF[i]);
		}
		r.add(new JLabel(")"));
		uvwJLB = new JLabel("[uvw] = ", JLabel.CENTER);
		intJLB = new JLabel("\u2248 ", JLabel.CENTER);
		jp.add(r);
		jp.add(uvwJLB);
		jp.add(intJLB);
		JPanel btnJP = new JPanel();
		calculateJB = new JButton("Calculate");
		calculateJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		btnJP.add(calculateJB);
		btnJP.add(closeJB);
		getContentPane().add(phJP, BorderLayout.NORTH);
		getContentPane().add(jp, BorderLayout.CENTER);
		getContentPane().add(btnJP, BorderLayout.SOUTH);
		setSize(300, 220);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	/**
	 * Works on absolute values; gcd(x, 0) = |x|.
	 */
	static int gcd(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/** The integer [uvw] normal to (hkl), or null after a message on a wrong field. */
	public int[] calculate() {
		CrystalLattice cl = operateDialog.getLattice(phaseJRB[0].isSelected() ? 1 : 2);
		if (cl == null) return null;
		int[] m = new int[3];
		try {
			for (int i = 0; i < 3; i++)
				m[i] = Integer.parseInt(hklJTF[i].getText().trim());
			if (m[0] == 0 && m[1] == 0 && m[2] == 0) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Error in input data !\nThe indices are integers, not all zero.", "Data format check", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Components in the direct basis, parallel to the normal but not integers in general.
		double[] t = cl.normalOf(m[0], m[1], m[2]);
		double max = Math.max(Math.abs(t[0]), Math.max(Math.abs(t[1]), Math.abs(t[2])));
		for (int i = 0; i < 3; i++)
			t[i] = Math.abs(t[i]) < 1e-9 ? 0 : t[i] / max;
		uvwJLB.setText("[uvw] = [" + df4.format(t[0]) + "  " + df4.format(t[1]) + "  " + df4.format(t[2]) + "]");
		double[] g = cl.planeNormal(m[0], m[1], m[2]);
		int[] best = null;
		// Tries n = 1 to 24 and stops at the first within 0.5 degrees. Cubic example, (1 2 0): t =
		// [0.5 1 0]; n = 1 rounds to [1 1 0], 18.43 degrees off; n = 2 gives [1 2 0], 0 degrees.
		double off = 180;
		// smallest multiple whose rounded components point within 0.5 degrees of the normal
		for (int n = 1; n <= 24 && off > 0.5; n++) {
			int[] u = { (int) Math.round(t[0] * n), (int) Math.round(t[1] * n), (int) Math.round(t[2] * n) };
			// Small n can round every component to zero; that gives no direction.
			if (u[0] == 0 && u[1] == 0 && u[2] == 0) continue;
			double a = CrystalLattice.angle(cl.direction(u[0], u[1], u[2]), g);
			// Only a strictly closer result replaces the best, so ties keep the smaller multiple.
			if (a < off) {
				off = a;
				// Dividing by the common factor keeps the direction; d is at least 1 since u is
				// not all zero.
				int d = gcd(gcd(u[0], u[1]), u[2]);
				best = new int[] { u[0] / d, u[1] / d, u[2] / d };
			}
		}
		intJLB.setText("\u2248 [" + best[0] + " " + best[1] + " " + best[2] + "]  (" + df2.format(off) + "\u00B0 off)");
		return best;
	}
}
