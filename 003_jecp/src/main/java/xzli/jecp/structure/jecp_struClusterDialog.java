package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import xzli.jecp.Atom;

/**
 * Local structure: the atoms within a radius of a central atom, the bonds to it and its
 * coordination polyhedron; lists the coordination number and the distances.
 */
public class jecp_struClusterDialog extends jecp_struDialog {
	JComboBox<String> centreJCB = new JComboBox<String>();
	JTextField radiusJTF = new JTextField("3.0", 4);
	JCheckBox polyJCB = new JCheckBox("Polyhedron", true);
	JTextArea infoJTA = new JTextArea(10, 40);
	JButton applyJB = new JButton("Apply");

	public jecp_struClusterDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Local Structure & Polyhedral Cluster", sc);
		JButton closeJB = new JButton("Close");
		applyJB.addActionListener(e -> apply());
		closeJB.addActionListener(e -> setVisible(false));
		infoJTA.setEditable(false);
		JPanel p = new JPanel(new BorderLayout());
		p.add(titled(null, new JLabel("Centre"), centreJCB, new JLabel(" radius (\u00c5)"), radiusJTF, polyJCB), BorderLayout.NORTH);
		p.add(new JScrollPane(infoJTA), BorderLayout.CENTER);
		p.add(titled(null, applyJB, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	void apply() {
		double r;
		try {
			r = num(radiusJTF);
			if (r <= 0) throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		if (!hasData()) return;
		jecp_stru3D m = model();
		// An empty combo stores an empty centre label.
		m.clusterCentre = centreJCB.getSelectedItem() == null ? "" : (String) centreJCB.getSelectedItem();
		m.clusterRadius = r;
		m.polyhedron = polyJCB.isSelected();
		m.display = 3;
		update();
		// Runs after the settings are stored, since info reads them from the model.
		info();
	}

	// the coordination of the centre atom with the current settings
	void info() {
		jecp_stru3D m = model();
		double r = m.clusterRadius;
		// No structure or no atom for the centre label clears the text.
		Atom c = struCore.cs == null ? null : m.clusterCentreAtom();
		if (c == null) {
			infoJTA.setText("");
			return;
		}
		DecimalFormat df = new DecimalFormat("0.0000");
		// Uses the model's basis and cell atoms, the same ones the view draws from.
		ArrayList<Atom> nb = jecp_stru3D.neighbours(m.basis(), m.cellAtoms(), c, r);
		StringBuilder sb = new StringBuilder("Centre " + c.lb + " (" + df.format(c.x) + ", " + df.format(c.y) + ", " + df.format(c.z) + ")\n");
		sb.append("Coordination number " + nb.size() + " within " + r + " \u00c5\n");
		for (Atom at : nb)
			sb.append(at.lb + "\t" + df.format(jecp_stru3D.dist(m.basis(), at, c)) + " \u00c5\t(" + df.format(at.x) + ", " + df.format(at.y) + ", " + df.format(at.z) + ")\n");
		infoJTA.setText(sb.toString());
		infoJTA.setCaretPosition(0);
	}

	void refresh() {
		Object sel = model().clusterCentre;
		centreJCB.removeAllItems();
		if (struCore.cs != null) for (Atom at : struCore.cs.getAtomList())
			if (((javax.swing.DefaultComboBoxModel<String>) centreJCB.getModel()).getIndexOf(at.lb) < 0) centreJCB.addItem(at.lb);
		// An empty label leaves the first item, selected by addItem; a label not in the list
		// leaves the selection unchanged, as the combo is not editable.
		if (!"".equals(sel)) centreJCB.setSelectedItem(sel);
		radiusJTF.setText("" + model().clusterRadius);
		polyJCB.setSelected(model().polyhedron);
		// The text follows the new structure even before Apply is pressed.
		info();
	}
}
