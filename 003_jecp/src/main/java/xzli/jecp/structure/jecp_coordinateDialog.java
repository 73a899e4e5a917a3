package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;

/**
 * Checks the atom coordinates of the data: for each atom its number of positions in the cell
 * (multiplicity) and its shortest distance to another atom. An atom giving no position of its own
 * coincides with an atom before it; a distance below 0.5 A points to a wrong coordinate.
 */
public class jecp_coordinateDialog extends jecp_struDialog {
	JTextArea resultJTA = new JTextArea(14, 52);
	JButton checkJB = new JButton("Check");

	public jecp_coordinateDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Check Atom Coordinates", sc);
		resultJTA.setEditable(false);
		resultJTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JButton closeJB = new JButton("Close");
		checkJB.addActionListener(e -> check());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JScrollPane(resultJTA), BorderLayout.CENTER);
		p.add(titled(null, checkJB, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	void refresh() {
		if (struCore.cs != null) check();
		else resultJTA.setText("No structure data.");
	}

	void check() {
		if (!hasData()) return;
		DecimalFormat df = new DecimalFormat("0.0000");
		// the structure as it is now: a load on another thread may replace it meanwhile
		CrystalStructure cs = struCore.cs;
		// With no structure now, nothing is checked.
		if (cs == null) return;
		// Distances are taken in the Cartesian frame of the structure's own cell.
		double[][] bs = jecp_stru3D.basis(cs);
		ArrayList<Atom> cell = cs.getTotalAtomList(true);
		StringBuilder sb = new StringBuilder(String.format("%-8s%4s%9s%9s%9s%7s%6s%10s%n", "atom", "Z", "x", "y", "z", "occ", "mult", "d min"));
		int warn = 0;
		for (Atom at : cs.getAtomList()) {
			int mult = 0;
			// Counts the cell atoms with the same label and atomic number.
			for (Atom c : cell) if (c.lb.equals(at.lb) && c.en == at.en) mult++;
			// Neighbours within 8 A, nearest first. Atoms closer than 1e-3 A count as the same
			// point and are left out.
			ArrayList<Atom> nb = jecp_stru3D.neighbours(bs, cell, at, 8);
			// With no neighbour within 8 A, dmin is NaN; NaN < 0.5 is false, so no warning
			// follows.
			double dmin = nb.isEmpty() ? Double.NaN : jecp_stru3D.dist(bs, nb.get(0), at);
			sb.append(String.format("%-8s%4d%9s%9s%9s%7s%6d%10s%n", at.lb, at.en, df.format(at.x), df.format(at.y), df.format(at.z), "" + at.p, mult, df.format(dmin)));
			if (mult == 0) {
				sb.append("  ! " + at.lb + " sits on the position of an atom before it\n");
				warn++;
			}
			if (dmin < 0.5) {
				sb.append("  ! " + at.lb + ": another atom only " + df.format(dmin) + " \u00c5 away\n");
				warn++;
			}
		}
		sb.append(cell.size() + " atoms in the cell; " + (warn == 0 ? "no problem found." : warn + " warning(s)."));
		resultJTA.setText(sb.toString());
		resultJTA.setCaretPosition(0);
	}
}
