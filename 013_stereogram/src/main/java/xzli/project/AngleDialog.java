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
 * Angle between two vectors of phase 1 or 2, each given by three integer indices: cos(angle) = v1.v2 / (|v1| |v2|),
 * with the lattice in the operate dialog. The subclass turns the indices into a vector and the vector into the length shown.
 */
abstract class AngleDialog extends JDialog {
	StereogramOperateDialog operateDialog;
	JRadioButton[] phaseJRB = new JRadioButton[2];
	JTextField[][] idxJTF = new JTextField[2][3];
	JLabel[] lengthJLB = new JLabel[2];
	JLabel angleJLB;
	JButton calculateJB;
	DecimalFormat df2 = new DecimalFormat("0.00"), df4 = new DecimalFormat("0.0000");

	/** open, close: the brackets round the indices; close also names the length shown after them */
	AngleDialog(JFrame parent, StereogramOperateDialog od, String title, String border, String open, String close) {
		super(parent);
		operateDialog = od;
		setTitle(title);
		JPanel phJP = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < 2; i++) {
			phaseJRB[i] = new JRadioButton("Phase " + (i + 1), i == 0);
			bg.add(phaseJRB[i]);
			phJP.add(phaseJRB[i]);
		}
		JPanel jp = new JPanel(new GridLayout(2, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), border));
		String[][] def = { { "1", "0", "0" }, { "1", "1", "1" } };
		for (int n = 0; n < 2; n++) {
			JPanel r = new JPanel();
			r.add(new JLabel(open));
			for (int i = 0; i < 3; i++) {
				idxJTF[n][i] = new JTextField(def[n][i], 2);
				r.add(idxJTF[n][i]);
			}
			r.add(new JLabel(close));
			lengthJLB[n] = new JLabel("       ");
			r.add(lengthJLB[n]);
			jp.add(r);
		}
		JPanel btnJP = new JPanel();
		angleJLB = new JLabel("Angle =         ");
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
		btnJP.add(angleJLB);
		btnJP.add(calculateJB);
		btnJP.add(closeJB);
		getContentPane().add(phJP, BorderLayout.NORTH);
		getContentPane().add(jp, BorderLayout.CENTER);
		getContentPane().add(btnJP, BorderLayout.SOUTH);
		pack();
		// Centred horizontally, 50 pixels from the top of the screen.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	/** The Cartesian vector of indices m in lattice cl */
	abstract double[] vector(CrystalLattice cl, int[] m);

	/** The length (in A) shown beside the indices of vector v */
	abstract double length(double[] v);

	/** The angle in degrees with the lattice of the phase chosen; NaN after a message on a wrong field. */
	public double calculate() {
		// Phase 1 or 2 from the radio buttons; with no lattice it returns NaN without showing
		// anything here.
		CrystalLattice cl = operateDialog.getLattice(phaseJRB[0].isSelected() ? 1 : 2);
		if (cl == null) return Double.NaN;
		double[][] v = new double[2][];
		try {
			for (int n = 0; n < 2; n++) {
				int[] m = new int[3];
				for (int i = 0; i < 3; i++)
					m[i] = Integer.parseInt(idxJTF[n][i].getText().trim());
				// A zero vector has no direction and the angle would divide by zero length.
				if (m[0] == 0 && m[1] == 0 && m[2] == 0) throw new NumberFormatException();
				v[n] = vector(cl, m);
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Error in input data !\nThe indices are integers, not all zero.", "Data format check", JOptionPane.ERROR_MESSAGE);
			return Double.NaN;
		}
		// The labels change only once both rows have parsed, so a wrong field leaves the previous
		// results shown.
		for (int n = 0; n < 2; n++)
			lengthJLB[n].setText(df4.format(length(v[n])) + " \u212B");
		// Both vectors come from the same lattice and basis, so the Cartesian angle is the crystal
		// angle.
		double a = CrystalLattice.angle(v[0], v[1]);
		angleJLB.setText("Angle = " + df2.format(a) + "\u00B0");
		return a;
	}
}
