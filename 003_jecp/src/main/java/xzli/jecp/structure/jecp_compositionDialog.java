package xzli.jecp.structure;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xzli.jecp.Atom;

/**
 * Chemical composition: the occupancies summed per element over all atoms of the cell, and the
 * same divided by the number of formula units (the greatest common divisor of the counts when
 * they are whole, else the smallest count).
 */
public class jecp_compositionDialog extends jecp_struDialog {
	JTextField composition = new JTextField(28), normalized = new JTextField(28);
	JButton calcJB = new JButton("Calculate");

	public jecp_compositionDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Chemical Composition", sc);
		composition.setEditable(false);
		normalized.setEditable(false);
		JButton closeJB = new JButton("Close");
		calcJB.addActionListener(e -> calculate());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new java.awt.GridLayout(3, 1));
		p.add(titled(null, new JLabel("Unit cell "), composition));
		p.add(titled(null, new JLabel("Formula   "), normalized));
		p.add(titled(null, calcJB, closeJB));
		finish(p);
	}

	void calculate() {
		if (!hasData()) return;
		ArrayList<String> el = new ArrayList<String>();
		ArrayList<Double> n = new ArrayList<Double>();
		// Occupancies are summed per element symbol, in order of first appearance.
		for (Atom at : struCore.cs.getTotalAtomList(true)) {
			int i = el.indexOf(at.e);
			if (i < 0) {
				el.add(at.e);
				n.add(at.p);
			} else n.set(i, n.get(i) + at.p);
		}
		long g = 0;
		double min = Double.MAX_VALUE;
		boolean whole = true;
		for (double v : n) {
			min = Math.min(min, v);
			// A sum within 1e-3 of an integer counts as whole. For example, Ti 2 and O 4 give g =
			// 2 and the formula TiO2.
			if (Math.abs(v - Math.rint(v)) > 1e-3) whole = false;
			else g = gcd(g, Math.round(v));
		}
		// A single non-whole sum makes the smallest sum the divisor; e.g. Fe 0.95 and O 1 give
		// "FeO1.053". g is 0 when every sum rounds to 0.
		double div = whole && g > 0 ? g : min;
		composition.setText(formula(el, n, 1));
		normalized.setText(formula(el, n, div));
	}

	static long gcd(long a, long b) {
		// gcd(0, x) = x, so the running value can start at 0.
		return b == 0 ? a : gcd(b, a % b);
	}

	static String formula(ArrayList<String> el, ArrayList<Double> n, double div) {
		DecimalFormat df = new DecimalFormat("0.###");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < el.size(); i++) {
			String c = df.format(n.get(i) / div);
			// DecimalFormat rounds to three decimals, and a count of exactly "1" is left out as in
			// a written formula.
			sb.append(el.get(i) + (c.equals("1") ? "" : c));
		}
		return sb.toString();
	}
}
