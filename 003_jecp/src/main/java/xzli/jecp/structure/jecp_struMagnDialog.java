package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import xzli.jecp.Atom;

/**
 * Magnetic moments: per atom label a moment (Bohr magnetons along a, b, c), drawn as an arrow
 * through every atom of that label, magnScale Angstrom per Bohr magneton.
 */
public class jecp_struMagnDialog extends jecp_struDialog {
	JCheckBox showJCB = new JCheckBox("Show magnetic moments", false);
	JTextField scaleJTF = new JTextField("0.5", 4);
	DefaultTableModel momentTM = new DefaultTableModel(new String[] {"Atom", "m(a) \u03bcB", "m(b) \u03bcB", "m(c) \u03bcB"}, 0) {
		public boolean isCellEditable(int r, int c) {
			// The label column is read-only because labels are the keys of the moment map.
			return c > 0;
		}
	};
	JTable momentJT = new JTable(momentTM);
	JButton applyJB = new JButton("Apply");

	public jecp_struMagnDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Magnetic Moment Display", sc);
		JButton closeJB = new JButton("Close");
		applyJB.addActionListener(e -> apply());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(titled(null, showJCB, new JLabel("  \u00c5 per \u03bcB"), scaleJTF), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(momentJT);
		sp.setPreferredSize(new Dimension(340, 120));
		p.add(sp, BorderLayout.CENTER);
		p.add(titled(null, applyJB, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	void apply() {
		// Commits a cell still being edited; otherwise its typed value is not yet in the table.
		if (momentJT.isEditing()) momentJT.getCellEditor().stopCellEditing();
		// Built apart from the model, so one bad cell leaves every setting unchanged.
		java.util.HashMap<String, double[]> m = new java.util.HashMap<String, double[]>();
		double s;
		try {
			s = num(scaleJTF);
			for (int i = 0; i < momentTM.getRowCount(); i++) {
				double[] v = new double[3];
				for (int k = 0; k < 3; k++) v[k] = Double.parseDouble(momentTM.getValueAt(i, k + 1).toString().trim());
				// All-zero rows are left out, so the map holds only labels with a moment. refresh
				// shows "0" for the rest.
				if (v[0] != 0 || v[1] != 0 || v[2] != 0) m.put(momentTM.getValueAt(i, 0).toString(), v);
			}
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		model().magnShow = showJCB.isSelected();
		model().magnScale = s;
		model().moment = m;
		update();
	}

	void refresh() {
		showJCB.setSelected(model().magnShow);
		scaleJTF.setText("" + model().magnScale);
		// One row per distinct label, in order of first appearance. Applying replaces the whole
		// map, so moments of labels not listed are dropped.
		momentTM.setRowCount(0);
		if (struCore.cs == null) return;
		ArrayList<String> lbs = new ArrayList<String>();
		for (Atom at : struCore.cs.getAtomList()) if (!lbs.contains(at.lb)) lbs.add(at.lb);
		for (String lb : lbs) {
			double[] v = model().moment.get(lb);
			momentTM.addRow(new Object[] {lb, v == null ? "0" : "" + v[0], v == null ? "0" : "" + v[1], v == null ? "0" : "" + v[2]});
		}
	}
}
