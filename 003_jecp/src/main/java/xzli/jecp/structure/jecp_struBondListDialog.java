package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import xzli.jecp.Atom;

/**
 * The shortest bond of the structure and, for every atom of the data, its neighbours within
 * d max: neighbour label, distance and how many at that distance.
 */
public class jecp_struBondListDialog extends jecp_struDialog {
	JTextField dmaxJTF = new JTextField("3.0", 4);
	JTextArea resultJTA = new JTextArea(16, 48);
	JButton calcJB = new JButton("Calculate");

	public jecp_struBondListDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Shortest Bond and Bond List", sc);
		resultJTA.setEditable(false);
		resultJTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JButton closeJB = new JButton("Close");
		calcJB.addActionListener(e -> calculate());
		// Enter in the field recalculates too.
		dmaxJTF.addActionListener(e -> calculate());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(titled(null, new JLabel("d max (\u00c5)"), dmaxJTF, calcJB), BorderLayout.NORTH);
		p.add(new JScrollPane(resultJTA), BorderLayout.CENTER);
		p.add(titled(null, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	void calculate() {
		double dmax;
		try {
			dmax = num(dmaxJTF);
			if (dmax <= 0) throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		if (!hasData()) return;
		DecimalFormat df = new DecimalFormat("0.0000");
		double[][] bs = jecp_stru3D.basis(struCore.cs);
		// Centres come from getAtomList, neighbours from getTotalAtomList(true).
		ArrayList<Atom> cell = struCore.cs.getTotalAtomList(true);
		StringBuilder sb = new StringBuilder();
		// Stays MAX_VALUE when no atom has a neighbour within d max, which selects the "No bond"
		// header.
		double dmin = Double.MAX_VALUE;
		String pair = "";
		for (Atom at : struCore.cs.getAtomList()) {
			// neighbour label and distance -> count
			LinkedHashMap<String, Integer> nb = new LinkedHashMap<String, Integer>();
			for (Atom n : jecp_stru3D.neighbours(bs, cell, at, dmax)) {
				double d = jecp_stru3D.dist(bs, n, at);
				// The key holds the distance to 4 decimals, so 2.50001 and 2.50004 merge into one
				// "2.5000" line counted ×2; LinkedHashMap keeps first-found order.
				String k = String.format("%-8s - %-8s%10s \u00c5", at.lb, n.lb, df.format(d));
				nb.put(k, nb.containsKey(k) ? nb.get(k) + 1 : 1);
				// A tie within 1e-9 keeps the first pair found.
				if (d < dmin - 1e-9) {
					dmin = d;
					pair = at.lb + " - " + n.lb;
				}
			}
			for (String k : nb.keySet()) sb.append(k + "   \u00d7 " + nb.get(k) + "\n");
		}
		String head = dmin == Double.MAX_VALUE ? "No bond shorter than " + dmax + " \u00c5\n"
				: "Shortest bond: " + pair + " = " + df.format(dmin) + " \u00c5\n\nBond list (d \u2264 " + dmax + " \u00c5):\n";
		resultJTA.setText(head + sb);
		// Scrolls back to the top after new text.
		resultJTA.setCaretPosition(0);
	}
}
