package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Bond display: bonds on/off, the automatic rule (d <= factor x (r1 + r2)), line width, and rules
 * for element pairs (a pair with a rule is bonded only within its d min ~ d max).
 */
public class jecp_struBondDialog extends jecp_struDialog {
	JCheckBox showJCB = new JCheckBox("Show bonds", true);
	JCheckBox autoJCB = new JCheckBox("Automatic: d \u2264 factor \u00d7 (r1 + r2), factor =", true);
	JTextField factorJTF = new JTextField("1.1", 4);
	JSlider widthJS = new JSlider(1, 10, 3);
	DefaultTableModel ruleTM = new DefaultTableModel(new String[] {"Element 1", "Element 2", "d min (\u00c5)", "d max (\u00c5)"}, 0);
	JTable ruleJT = new JTable(ruleTM);
	JButton applyJB = new JButton("Apply");

	public jecp_struBondDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Bond Display", sc);
		showJCB.addActionListener(e -> {
			model().bondShow = showJCB.isSelected();
			update();
		});
		widthJS.addChangeListener(e -> {
			model().bondWidth = widthJS.getValue();
			update();
		});
		JButton addJB = new JButton("Add pair"), delJB = new JButton("Remove pair"), closeJB = new JButton("Close");
		// A new row spans 0 to 3.0 Å with empty element names, which Apply accepts as they are.
		addJB.addActionListener(e -> ruleTM.addRow(new String[] {"", "", "0", "3.0"}));
		delJB.addActionListener(e -> {
			// Does nothing when no row is selected.
			if (ruleJT.getSelectedRow() >= 0) ruleTM.removeRow(ruleJT.getSelectedRow());
		});
		applyJB.addActionListener(e -> apply());
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(titled(null, showJCB, new javax.swing.JLabel("  width"), widthJS), BorderLayout.NORTH);
		top.add(titled(null, autoJCB, factorJTF), BorderLayout.SOUTH);
		p.add(top, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(ruleJT);
		sp.setPreferredSize(new Dimension(380, 110));
		p.add(titled("Element pairs", sp), BorderLayout.CENTER);
		p.add(titled(null, addJB, delJB, applyJB, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	// the rules and the factor from the table and fields; a wrong entry keeps the old ones
	void apply() {
		// A cell still being edited has not reached the model; without this its typed value would
		// be lost.
		if (ruleJT.isEditing()) ruleJT.getCellEditor().stopCellEditing();
		java.util.ArrayList<Object[]> rules = new java.util.ArrayList<Object[]>();
		double f;
		try {
			f = num(factorJTF);
			for (int i = 0; i < ruleTM.getRowCount(); i++) {
				double d1 = Double.parseDouble(ruleTM.getValueAt(i, 2).toString().trim());
				double d2 = Double.parseDouble(ruleTM.getValueAt(i, 3).toString().trim());
				// d min equal to d max is accepted.
				if (d1 > d2 || f <= 0) throw new NumberFormatException();
				// Rule layout {element 1, element 2, Double d min, Double d max}; refresh reads
				// the same layout.
				rules.add(new Object[] {ruleTM.getValueAt(i, 0).toString().trim(), ruleTM.getValueAt(i, 1).toString().trim(), d1, d2});
			}
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		// The model changes only after every row has parsed, so one bad entry leaves all old
		// settings, the automatic flag included.
		model().bondAuto = autoJCB.isSelected();
		model().bondFactor = f;
		model().bondRules = rules;
		update();
	}

	void refresh() {
		showJCB.setSelected(model().bondShow);
		autoJCB.setSelected(model().bondAuto);
		factorJTF.setText("" + model().bondFactor);
		widthJS.setValue(Math.round(model().bondWidth));
		// Rebuilt from the model, so edits not applied are discarded.
		ruleTM.setRowCount(0);
		// Distances are put back as text so Apply parses loaded and added rows the same way.
		for (Object[] r : model().bondRules) ruleTM.addRow(new Object[] {r[0], r[1], "" + r[2], "" + r[3]});
	}
}
