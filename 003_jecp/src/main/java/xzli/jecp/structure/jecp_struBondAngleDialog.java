package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import xzli.jecp.Atom;

/**
 * Bond length and bond angle: pick a central atom, list its neighbours within d max, then select
 * one neighbour for the bond length or two for the angle between the bonds.
 */
public class jecp_struBondAngleDialog extends jecp_struDialog {
	JComboBox<String> centreJCB = new JComboBox<String>();
	JTextField dmaxJTF = new JTextField("3.0", 4);
	DefaultListModel<String> nbLM = new DefaultListModel<String>();
	JList<String> nbJL = new JList<String>(nbLM);
	JLabel resultJLB = new JLabel(" ");
	JButton listJB = new JButton("Neighbours");
	ArrayList<Atom> nb = new ArrayList<Atom>();
	Atom centre;
	DecimalFormat df = new DecimalFormat("0.0000");

	public jecp_struBondAngleDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Bond Length and Bond Angle", sc);
		JButton closeJB = new JButton("Close");
		listJB.addActionListener(e -> listNeighbours());
		nbJL.addListSelectionListener(e -> result());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(titled(null, new JLabel("Centre"), centreJCB, new JLabel(" d max (\u00c5)"), dmaxJTF, listJB), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(nbJL);
		sp.setPreferredSize(new Dimension(380, 180));
		p.add(sp, BorderLayout.CENTER);
		JPanel s = new JPanel(new BorderLayout());
		s.add(titled("Select one or two neighbours", resultJLB), BorderLayout.CENTER);
		s.add(titled(null, closeJB), BorderLayout.SOUTH);
		p.add(s, BorderLayout.SOUTH);
		finish(p);
	}

	void listNeighbours() {
		double dmax;
		try {
			dmax = num(dmaxJTF);
			// Zero or negative d max takes the same warning path as unparsable text.
			if (dmax <= 0) throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		// The combo index equals the getAtomList index because refresh adds the labels in that
		// order.
		if (!hasData() || centreJCB.getSelectedIndex() < 0) return;
		centre = struCore.cs.getAtomList().get(centreJCB.getSelectedIndex());
		double[][] bs = jecp_stru3D.basis(struCore.cs);
		// Neighbours come from getTotalAtomList(true), not only the data atoms; the list rows
		// follow nb's order, so row indices in result index nb.
		nb = jecp_stru3D.neighbours(bs, struCore.cs.getTotalAtomList(true), centre, dmax);
		nbLM.clear();
		for (Atom n : nb)
			nbLM.addElement(n.lb + "  (" + df.format(n.x) + ", " + df.format(n.y) + ", " + df.format(n.z) + ")   " + df.format(jecp_stru3D.dist(bs, n, centre)) + " \u00c5");
		resultJLB.setText(nb.size() + " neighbours of " + centre.lb);
	}

	void result() {
		int[] s = nbJL.getSelectedIndices();
		// Nothing is shown for three or more rows, or before a listing since the last refresh.
		if (centre == null || s.length == 0 || s.length > 2) return;
		double[][] bs = jecp_stru3D.basis(struCore.cs);
		// getSelectedIndices is ascending, so the angle reads first selected row - centre - second
		// row.
		Atom p = nb.get(s[0]);
		if (s.length == 1) {
			resultJLB.setText("d(" + centre.lb + " - " + p.lb + ") = " + df.format(jecp_stru3D.dist(bs, p, centre)) + " \u00c5");
			return;
		}
		Atom q = nb.get(s[1]);
		// Coordinate differences go through the basis so norm gives lengths in Å, matching dist.
		double[] u = jecp_stru3D.cart(bs, p.x - centre.x, p.y - centre.y, p.z - centre.z);
		double[] v = jecp_stru3D.cart(bs, q.x - centre.x, q.y - centre.y, q.z - centre.z);
		// Rounding can push the cosine just past ±1 for straight or folded bonds, and acos would
		// return NaN; the clamp gives 180° or 0°.
		double ang = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, jecp_stru3D.dot(u, v) / jecp_stru3D.norm(u) / jecp_stru3D.norm(v)))));
		resultJLB.setText("<html>" + p.lb + " - " + centre.lb + " - " + q.lb + " = " + new DecimalFormat("0.00").format(ang) + "\u00b0<br>d = "
				+ df.format(jecp_stru3D.norm(u)) + ", " + df.format(jecp_stru3D.norm(v)) + " \u00c5</html>");
	}

	void refresh() {
		// Clears the centre and list so a selection cannot index an nb of an earlier structure;
		// result stays silent until the next listing.
		centre = null;
		nbLM.clear();
		centreJCB.removeAllItems();
		if (struCore.cs != null) for (Atom at : struCore.cs.getAtomList()) centreJCB.addItem(at.lb);
	}
}
