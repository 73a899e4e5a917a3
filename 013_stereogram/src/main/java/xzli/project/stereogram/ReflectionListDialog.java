package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.project.ElectronASF;

/**
 * The reflections (hkl) of phase 1 or 2 up to a largest index that the structure allows (not
 * extinct by the atom positions of the full cell), with d-spacing and the kinematic structure
 * factor |F| = |sum occ f(s) exp(-B s^2) exp(2 pi i (hx+ky+lz))|, s = 1/2d, f the electron
 * scattering factor (Angstrom).
 */
public class ReflectionListDialog extends JDialog {
	public CrystalStructure cs1, cs2;
	JRadioButton[] phaseJRB = new JRadioButton[2];
	JTextField maxJTF;
	JButton listJB;
	JLabel cellJLB;
	/**
	 * The table is output only, so no cell can be edited.
	 */
	DefaultTableModel model = new DefaultTableModel(new String[] { "h", "k", "l", "d (\u212B)", "|F| (\u212B)" }, 0) {
		public boolean isCellEditable(int r, int c) {
			return false;
		}
	};
	JTable table = new JTable(model);
	/**
	 * d is shown to 4 decimals and |F| to 3.
	 */
	static DecimalFormat df4 = new DecimalFormat("0.0000"), df3 = new DecimalFormat("0.000");

	public ReflectionListDialog(JFrame parent) {
		super(parent);
		setTitle("Reflection (hkl) list");
		JPanel top = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillTable();
			}
		};
		for (int i = 0; i < 2; i++) {
			phaseJRB[i] = new JRadioButton("Phase " + (i + 1), i == 0);
			bg.add(phaseJRB[i]);
			top.add(phaseJRB[i]);
			phaseJRB[i].addActionListener(al);
		}
		maxJTF = new JTextField("3", 2);
		top.add(new JLabel("  largest index"));
		top.add(maxJTF);
		listJB = new JButton("List");
		listJB.addActionListener(al);
		// Enter in the index field lists too.
		maxJTF.addActionListener(al);
		top.add(listJB);
		cellJLB = new JLabel(" ");
		JPanel bottom = new JPanel();
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		bottom.add(closeJB);
		JPanel center = new JPanel(new BorderLayout());
		center.add(cellJLB, BorderLayout.NORTH);
		center.add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(380, 520);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	public void set_phase(CrystalStructure cs1, CrystalStructure cs2) {
		this.cs1 = cs1;
		this.cs2 = cs2;
	}

	// opening lists the phase chosen, as its structure is now
	public void setVisible(boolean b) {
		if (b) fillTable();
		super.setVisible(b);
	}

	void fillTable() {
		model.setRowCount(0);
		CrystalStructure cs = phaseJRB[0].isSelected() ? cs1 : cs2;
		// A phase whose structure was never given through set_phase shows this label and an empty
		// table.
		if (cs == null) {
			cellJLB.setText(" No structure");
			return;
		}
		int max;
		try {
			max = Integer.parseInt(maxJTF.getText().trim());
			// 1 to 10; at 10 the loops visit 21^3 - 1 = 9260 triples.
			if (max < 1 || max > 10) throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Error in input data !\nThe largest index is an integer from 1 to 10.", "Data format check", JOptionPane.ERROR_MESSAGE);
			return;
		}
		DecimalFormat df = new DecimalFormat("0.####");
		// The structure keeps its angles in radians; here they are shown in degrees.
		cellJLB.setText(" " + cs.T + "   a=" + df.format(cs.a) + " b=" + df.format(cs.b) + " c=" + df.format(cs.c)
				+ "  \u03B1=" + df.format(Math.toDegrees(cs.A)) + " \u03B2=" + df.format(Math.toDegrees(cs.B)) + " \u03B3=" + df.format(Math.toDegrees(cs.C)));
		for (double[] r : reflections(cs, max))
			model.addRow(new Object[] { (int) r[0], (int) r[1], (int) r[2], df4.format(r[3]), df3.format(r[4]) });
	}

	/**
	 * Rows {h, k, l, d, |F|} of the allowed reflections with |h|,|k|,|l| <= max, largest d first.
	 * A reflection is allowed when the atoms of some element do not cancel: the extinctions come
	 * from the positions alone, whatever the scattering factors.
	 */
	public static ArrayList<double[]> reflections(CrystalStructure cs, int max) {
		// The full cell is used (true), so the extinctions from centring and symmetry appear in
		// the sums.
		ArrayList<Atom> atoms = cs.getTotalAtomList(true);
		ArrayList<String> elements = cs.getElementList();
		ElectronASF asf = new ElectronASF(elements);
		ArrayList<double[]> rows = new ArrayList<double[]>();
		for (int h = -max; h <= max; h++)
			for (int k = -max; k <= max; k++)
				for (int l = -max; l <= max; l++) {
					if (h == 0 && k == 0 && l == 0) continue;
					// g = 1/d and s = 1/(2d). For example, d = 2 Angstrom gives g = 0.5 and s =
					// 0.25.
					double g = cs.getVectorLength(h, k, l), s = g / 2;
					double fr = 0, fi = 0;
					boolean allowed = false;
					for (String e : elements) {
						double sr = 0, si = 0;
						for (Atom at : atoms)
							if (at.e.equals(e)) {
								// The phase uses fractional coordinates, so whole-number products
								// add whole turns.
								double ph = 2 * Math.PI * (h * at.x + k * at.y + l * at.z);
								sr += at.p * Math.cos(ph);
								si += at.p * Math.sin(ph);
							}
						// The 1e-6 tolerance absorbs rounding in sums that cancel exactly, such as
						// equal atoms at z = 0 and 1/2 with l odd.
						if (Math.hypot(sr, si) > 1e-6) allowed = true;
						// One isotropic B applies to every element.
						double f = asf.getASF(e, s) * Math.exp(-cs.getBiso() * s * s);
						fr += f * sr;
						fi += f * si;
					}
					if (allowed) rows.add(new double[] { h, k, l, 1 / g, Math.hypot(fr, fi) });
				}
		Collections.sort(rows, new Comparator<double[]>() {
			public int compare(double[] p, double[] q) {
				// A d equal within 1e-6 counts as equal. Then h, k and l descend, so (1 0 0) comes
				// before (0 1 0) and before (-1 0 0).
				if (Math.abs(p[3] - q[3]) > 1e-6) return Double.compare(q[3], p[3]);
				for (int i = 0; i < 3; i++)
					if (p[i] != q[i]) return Double.compare(q[i], p[i]);
				return 0;
			}
		});
		return rows;
	}
}
