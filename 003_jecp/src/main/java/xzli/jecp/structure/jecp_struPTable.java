package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xzli.jecp.Atom;
import xzli.jecp.PeriodicTable;

/**
 * Atomic radii and colours used by the 3-D view, picked in a periodic table. The elements of the
 * structure shown are in bold.
 */
public class jecp_struPTable extends jecp_struDialog {
	/**
	 * Indexed by Z from 1 to 118; index 0 is unused.
	 */
	JButton[] elemJB = new JButton[119];
	JLabel elemJLB = new JLabel("  ", JLabel.CENTER);
	JTextField radiusJTF = new JTextField(5);
	JButton colorJB = new JButton("Color"), applyJB = new JButton("Apply");
	int Z = 1;

	public jecp_struPTable(JFrame frame, jecp_struCore sc) {
		super(frame, "Atomic Radii & Colors", sc);
		PeriodicTable pt = new PeriodicTable();
		// 10 x 18 grid: rows 0 to 6 are the periods, row 7 stays empty as a gap, and rows 8 and 9
		// hold La to Lu and Ac to Lr.
		JPanel[][] cellJP = new JPanel[10][18];
		JPanel tableJP = new JPanel(new GridLayout(10, 18, 1, 1));
		// Every cell gets a panel, so empty positions keep the 18 columns aligned.
		for (int r = 0; r < 10; r++) for (int c = 0; c < 18; c++) tableJP.add(cellJP[r][c] = new JPanel(new BorderLayout()));
		for (int z = 1; z <= 118; z++) {
			final int n = z;
			elemJB[z] = new JButton(pt.getSymbol(z));
			elemJB[z].setMargin(new Insets(1, 1, 1, 1));
			elemJB[z].setFont(new Font("SansSerif", Font.PLAIN, 11));
			elemJB[z].setToolTipText("Z = " + z);
			elemJB[z].addActionListener(e -> select(n));
			int[] rc = place(z);
			cellJP[rc[0]][rc[1]].add(elemJB[z]);
		}
		colorJB.addActionListener(e -> {
			// Z is read at click time, so this is the element currently selected.
			Color c = JColorChooser.showDialog(this, "Color of " + pt.getSymbol(Z), model().color[Z]);
			if (c != null) setColor(Z, c);
		});
		applyJB.addActionListener(e -> applyRadius());
		radiusJTF.addActionListener(e -> applyRadius());
		JButton defJB = new JButton("Default (all)"), closeJB = new JButton("Close");
		defJB.addActionListener(e -> {
			model().resetElements();
			// Redraws the table from the reset values and reselects Z so the radius field and
			// colour button follow.
			updateRadii(1);
			update();
		});
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(tableJP, BorderLayout.CENTER);
		p.add(titled(null, elemJLB, new JLabel(" radius (\u00c5)"), radiusJTF, applyJB, colorJB, defJB, closeJB), BorderLayout.SOUTH);
		finish(p);
		select(1);
	}

	// row and column of element z; lanthanides and actinides in rows 8 and 9
	static int[] place(int z) {
		// Period index p comes from the first Z of each period. Example: z = 5 gives i = 2,
		// shifted to column 12.
		if (z == 1) return new int[] {0, 0};
		if (z == 2) return new int[] {0, 17};
		int[] start = {3, 11, 19, 37, 55, 87, 119};
		int p = 0;
		while (z >= start[p + 1]) p++;
		int i = z - start[p], row = p + 1;
		if (p < 2) return new int[] {row, i < 2 ? i : i + 10};
		if (p < 4) return new int[] {row, i};
		// For z = 57 to 71 and 89 to 103 (i = 2..16), the element goes to row 8 or 9. Later
		// elements move back 14 columns, so 72 lands in column 3.
		if (i >= 2 && i < 17) return new int[] {p + 4, i};
		return new int[] {row, i < 2 ? i : i - 14};
	}

	void select(int z) {
		Z = z;
		elemJLB.setText(elemJB[z].getText());
		radiusJTF.setText("" + model().radius[z]);
		colorJB.setBackground(model().color[z]);
	}

	void applyRadius() {
		try {
			double r = num(radiusJTF);
			// A zero or negative radius gets the same warning as unreadable text.
			if (r <= 0) throw new NumberFormatException();
			model().radius[Z] = r;
			update();
		} catch (NumberFormatException nfe) {
			warningDialog();
		}
	}

	void setColor(int z, Color c) {
		model().color[z] = c;
		elemJB[z].setBackground(c);
		// The colour button follows only when z is the selected element.
		if (z == Z) colorJB.setBackground(c);
		update();
	}

	/** The table shows the radii and colours in use; n = 1 also marks the elements of the structure. */
	public void updateRadii(int n) {
		for (int z = 1; z <= 118; z++) {
			elemJB[z].setBackground(model().color[z]);
			// Clears the bold from the previous structure first.
			elemJB[z].setFont(elemJB[z].getFont().deriveFont(Font.PLAIN));
		}
		if (n == 1 && struCore.cs != null)
			for (Atom at : struCore.cs.getAtomList()) if (at.en > 0 && at.en <= 118) elemJB[at.en].setFont(elemJB[at.en].getFont().deriveFont(Font.BOLD));
		select(Z);
	}

	void refresh() {
		// Skipped while the buttons are not yet built.
		if (elemJB[1] != null) updateRadii(1);
	}
}
