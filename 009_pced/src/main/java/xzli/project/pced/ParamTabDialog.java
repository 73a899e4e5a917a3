package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the parameters of both phases: column 0 names the parameter, columns 1 and 2 hold
 * phase 1 and phase 2. Row 0 holds the phase (file) names, which are never null.
 */
public class ParamTabDialog extends JDialog {
	/**
	 * Row indices. These must stay in the same order as the rows array below.
	 */
	static final int NAME = 0, CELL = 1, ANGLES = 2, SPGR = 3, HT = 4, THEORY = 5, GRAIN = 6,
			PROFILE = 7, WIDTH = 8, TEXTURE = 9, RINGS = 10;
	static final String[] rows = { "Phase (file)", "a, b, c (\u00C5)", "\u03B1, \u03B2, \u03B3 (\u00B0)",
			"Space group", "HT (kV), \u03BB (\u00C5)", "Theory", "Grain size (nm)", "Peak shape",
			"Peak FWHM (1/\u00C5)", "Texture (hkl), r", "Number of rings" };
	JTable jt;

	public ParamTabDialog(JFrame frame) {
		super(frame);
		setTitle("Parameter table");
		setModal(false);
		DefaultTableModel model = new DefaultTableModel(new String[] { "Parameter", "Phase 1", "Phase 2" }, 0) {
			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		// Each row starts with its parameter name in column 0 and empty phase cells.
		for (int i = 0; i < rows.length; i++)
			model.addRow(new Object[] { rows[i], "", "" });
		jt = new JTable(model);
		JScrollPane sp = new JScrollPane(jt);
		// Tall enough for every row plus the column header.
		sp.setPreferredSize(new Dimension(480, jt.getRowHeight() * rows.length + 26));
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p = new JPanel();
		p.add(close);
		getContentPane().add(sp, BorderLayout.CENTER);
		getContentPane().add(p, BorderLayout.SOUTH);
		pack();
		setVisible(false);
		// Closing the window only hides it, so the same dialog and its table are reused and keep
		// their values.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/** Writes value into row r of phase n (1, 2). */
	void set(int r, int n, String value) {
		jt.setValueAt(value, r, n);
	}
}
