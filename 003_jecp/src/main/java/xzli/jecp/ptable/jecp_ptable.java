package xzli.jecp.ptable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xzli.jecp.PeriodicTable;

/**
 * Periodic table of the elements: a button per element (Z = 1..118), coloured by block; a click
 * shows the element's atomic number, symbol, name, period and group. The constructor shows it.
 */
public class jecp_ptable extends JDialog {
	/**
	 * Indexed by atomic number: the empty entry at 0 lets name[z] line up with Z = 1..118.
	 */
	static final String[] name = {"",
		"Hydrogen", "Helium", "Lithium", "Beryllium", "Boron", "Carbon", "Nitrogen", "Oxygen", "Fluorine", "Neon",
		"Sodium", "Magnesium", "Aluminium", "Silicon", "Phosphorus", "Sulfur", "Chlorine", "Argon", "Potassium", "Calcium",
		"Scandium", "Titanium", "Vanadium", "Chromium", "Manganese", "Iron", "Cobalt", "Nickel", "Copper", "Zinc",
		"Gallium", "Germanium", "Arsenic", "Selenium", "Bromine", "Krypton", "Rubidium", "Strontium", "Yttrium", "Zirconium",
		"Niobium", "Molybdenum", "Technetium", "Ruthenium", "Rhodium", "Palladium", "Silver", "Cadmium", "Indium", "Tin",
		"Antimony", "Tellurium", "Iodine", "Xenon", "Caesium", "Barium", "Lanthanum", "Cerium", "Praseodymium", "Neodymium",
		"Promethium", "Samarium", "Europium", "Gadolinium", "Terbium", "Dysprosium", "Holmium", "Erbium", "Thulium", "Ytterbium",
		"Lutetium", "Hafnium", "Tantalum", "Tungsten", "Rhenium", "Osmium", "Iridium", "Platinum", "Gold", "Mercury",
		"Thallium", "Lead", "Bismuth", "Polonium", "Astatine", "Radon", "Francium", "Radium", "Actinium", "Thorium",
		"Protactinium", "Uranium", "Neptunium", "Plutonium", "Americium", "Curium", "Berkelium", "Californium", "Einsteinium", "Fermium",
		"Mendelevium", "Nobelium", "Lawrencium", "Rutherfordium", "Dubnium", "Seaborgium", "Bohrium", "Hassium", "Meitnerium", "Darmstadtium",
		"Roentgenium", "Copernicium", "Nihonium", "Flerovium", "Moscovium", "Livermorium", "Tennessine", "Oganesson"};

	JLabel infoJLB;
	PeriodicTable pt = new PeriodicTable();

	public jecp_ptable(JFrame parent) {
		super(parent);
		setTitle("Periodic table of the elements");
		// Ten rows of 18 columns. Rows 0..6 hold periods 1..7, row 7 stays empty as a gap, and
		// rows 8 and 9 hold the lanthanides and actinides.
		JPanel grid = new JPanel(new GridLayout(10, 18, 1, 1));
		// One slot per grid cell at index row * 18 + column. GridLayout fills row by row, so every
		// slot has to get a component in index order, or the later buttons shift.
		JButton[] cell = new JButton[180];
		for (int z = 1; z <= 118; z++) {
			int[] rc = place(z);
			JButton b = new JButton(pt.getSymbol(z));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setToolTipText(z + " " + name[z]);
			b.setBackground(color(z));
			// The listener needs a final copy of the loop variable.
			final int Z = z;
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showElement(Z);
				}
			});
			cell[rc[0] * 18 + rc[1]] = b;
		}
		for (int i = 0; i < 180; i++) {
			// Row 5, column 2 (period 6, group 3) and row 6, column 2 stay free of buttons and
			// point to the f rows.
			if (cell[i] != null) grid.add(cell[i]);
			else if (i == 5 * 18 + 2) grid.add(new JLabel("57-71", JLabel.CENTER));
			else if (i == 6 * 18 + 2) grid.add(new JLabel("89-103", JLabel.CENTER));
			else grid.add(new JLabel());
		}
		infoJLB = new JLabel(" ", JLabel.CENTER);
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(infoJLB, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	// Row (0..6 periods, 8..9 lanthanides and actinides) and column (group - 1) of element z.
	static int[] place(int z) {
		if (z == 1) return new int[] {0, 0};
		if (z == 2) return new int[] {0, 17};
		if (z <= 18) {
			// For Z 3..18, k counts from the start of the period. k = 1, 2 go to groups 1 and 2,
			// and the rest go to groups 13..18; e.g. boron, Z = 5, k = 3, column 12.
			int r = z <= 10 ? 1 : 2, k = z - (r == 1 ? 2 : 10);
			return new int[] {r, k <= 2 ? k - 1 : k + 9};
		}
		// Periods 4 and 5 fill all 18 columns; e.g. Z = 37 gives (37 - 19) % 18 = 0.
		if (z <= 54) return new int[] {z <= 36 ? 3 : 4, (z - 19) % 18};
		// In periods 6 and 7, k = 3..17 are the f elements (57..71, 89..103). k = 18 resumes the
		// main row at column 3; e.g. hafnium, Z = 72, column 3.
		int base = z <= 86 ? 54 : 86, r = z <= 86 ? 5 : 6, k = z - base;
		if (k <= 2) return new int[] {r, k - 1};
		if (k <= 17) return new int[] {r + 3, k};				// f block, columns 3..17
		return new int[] {r, k - 15};
	}

	private Color color(int z) {
		int[] rc = place(z);
		// The f rows are tested first. Helium sits in column 17 but is coloured as s.
		if (rc[0] >= 8) return new Color(255, 220, 200);		// f
		if (rc[1] < 2 || z == 2) return new Color(255, 200, 200);	// s
		if (rc[1] < 12) return new Color(200, 220, 255);		// d
		return new Color(255, 255, 200);						// p
	}

	void showElement(int z) {
		int[] rc = place(z);
		// Rows 8 and 9 stand for periods 6 and 7, hence row - 2.
		String where = rc[0] >= 8 ? "period " + (rc[0] - 2) + ", " + (rc[0] == 8 ? "lanthanide" : "actinide")
				: "period " + (rc[0] + 1) + ", group " + (rc[1] + 1);
		infoJLB.setText(z + "   " + pt.getSymbol(z) + "   " + name[z] + "   (" + where + ")");
	}
}
