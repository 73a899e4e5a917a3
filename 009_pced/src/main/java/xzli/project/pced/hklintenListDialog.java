package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Preferences of the saved hkl - intensity list: its columns, the minimum ring intensity (0-100)
 * of a listed ring and the order (by d-spacing or by intensity).
 */
public class hklintenListDialog extends pcedApplyDialog {
	/**
	 * All columns start shown, as their check boxes are created selected.
	 */
	boolean d_bool = true, g_bool = true, m_bool = true, F_bool = true, ring_bool = true, section_bool = true;
	/**
	 * This is kept until an Apply with a valid value; a refused value leaves the previous one.
	 */
	double threshold = 0.0;
	boolean sort_inten = false;
	JCheckBox[] columnJCB;
	JTextField thresholdJTF;
	JRadioButton dJRB, intenJRB;

	public hklintenListDialog(JFrame frame) {
		super(frame, "List preference");
		build(createPanel());
		// The position is set after build has packed the dialog, so getWidth is the packed width.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	public JPanel createPanel() {
		String[] names = { "d-spacing (\u00C5)", "g = 1/d (1/\u00C5)", "Multiplicity", "Structure factor |F|",
				"Ring intensity", "Section intensity" };
		JPanel p1 = new JPanel(new GridLayout(3, 2));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Columns after hkl"));
		columnJCB = new JCheckBox[names.length];
		// Column choices take effect at once, without Apply. Box i sets the flag of names[i], so
		// the two orders must match.
		ActionListener columns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d_bool = columnJCB[0].isSelected();
				g_bool = columnJCB[1].isSelected();
				m_bool = columnJCB[2].isSelected();
				F_bool = columnJCB[3].isSelected();
				ring_bool = columnJCB[4].isSelected();
				section_bool = columnJCB[5].isSelected();
			}
		};
		for (int i = 0; i < names.length; i++) {
			columnJCB[i] = new JCheckBox(names[i], true);
			columnJCB[i].addActionListener(columns);
			p1.add(columnJCB[i]);
		}
		JPanel p2 = new JPanel();
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Rings listed"));
		thresholdJTF = new JTextField("0", 4);
		dJRB = new JRadioButton("by d-spacing", true);
		intenJRB = new JRadioButton("by intensity");
		ButtonGroup group = new ButtonGroup();
		group.add(dJRB);
		group.add(intenJRB);
		// The order takes effect at once; only the threshold waits for Apply.
		ActionListener order = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sort_inten = intenJRB.isSelected();
			}
		};
		dJRB.addActionListener(order);
		intenJRB.addActionListener(order);
		p2.add(new JLabel("Minimum ring intensity"));
		p2.add(thresholdJTF);
		p2.add(dJRB);
		p2.add(intenJRB);
		JPanel p3 = buttons();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.NORTH);
		panel.add(p2, BorderLayout.CENTER);
		panel.add(p3, BorderLayout.SOUTH);
		return panel;
	}

	/** The minimum intensity must be a number from 0 to 100. */
	void apply() {
		double t;
		try {
			t = Double.parseDouble(thresholdJTF.getText().trim());
		} catch (NumberFormatException e) {
			// An unparsable text becomes -1, so the range check below gives the one message for
			// both cases.
			t = -1;
		}
		// Both ends are allowed: 0 and 100 are accepted.
		if (t < 0 || t > 100) {
			JOptionPane.showMessageDialog(this, "The minimum intensity must be a number from 0 to 100.", "WARNING",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		threshold = t;
	}
}
