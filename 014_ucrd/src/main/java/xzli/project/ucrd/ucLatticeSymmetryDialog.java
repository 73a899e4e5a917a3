package xzli.project.ucrd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * lattice symmetry of the reduced cell, from its 2-fold axes: a lattice row [uvw] and a lattice
 * plane (hkl) with |uh+vk+wl| = 1 or 2 (indices up to 2 in the reduced cell) make a 2-fold axis
 * when the angle δ between them is within the tolerance. 0, 1, 3, 3, 5, 7, 9 axes make the
 * triclinic, monoclinic, orthorhombic, rhombohedral, tetragonal, hexagonal and cubic lattice.
 */
@SuppressWarnings("serial")
public class ucLatticeSymmetryDialog extends JDialog
{
	JTextField [] cellJTF = new JTextField [6];
	JTextField tolJTF;
	JTextArea resultJTA;
	JButton findJBT;

	/**
	 * myFormatter2 follows the default locale and is used only for display. myFormatter3 uses the
	 * root locale so that find can parse with Double.parseDouble the text that setCell writes.
	 */
	DecimalFormat myFormatter2 = new DecimalFormat("##0.00");
	DecimalFormat myFormatter3 = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

	/**
	 * set by find: Bravais lattice symbol (e.g. cF) and its conventional cell
	 */
	String lattice;
	ucCell conventional;

	/**
	 * a 2-fold axis: row u, plane h, angle δ (°) between them, cartesian direction of u
	 */
	static class axis {
		int [] u, h;
		double delta;
		double [] dir;
	}

	public ucLatticeSymmetryDialog (JFrame parent){
		super (parent);
		setTitle("Lattice Symmetry");
		setModal(false);
		getContentPane().add(createPanel());

		setSize(360, 440);
		Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
		setLocation ((int) screen.getWidth () / 2 - getWidth (), (int) screen.getHeight () / 2 - 320);

		setVisible(false);
		// Closing only hides the dialog, keeping its fields for the next setCell.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent evt){
						setVisible(false);
					}
				}
		);
	}

	public JPanel createPanel(){
		String [] names = {"a", "b", "c", "α", "β", "γ"};
		JPanel cell_info = new JPanel();
		cell_info.setPreferredSize(new Dimension(330, 95));
		cell_info.setBorder(new TitledBorder (new EtchedBorder (), "Reduced unit cell (Å,°)"));
		cell_info.setLayout(new GridBagLayout ());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;
		for (int i = 0; i < 6; i++){
			cellJTF[i] = new JTextField("");
			cellJTF[i].setPreferredSize(new Dimension(60, 20));
			gbc.gridx = 2*(i%3);
			gbc.gridy = i/3;
			cell_info.add(new JLabel(names[i] + " =", JLabel.CENTER), gbc);
			gbc.gridx = 2*(i%3) + 1;
			cell_info.add(cellJTF[i], gbc);
		}
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 3;
		cell_info.add(new JLabel("Tolerance δ (°) =", JLabel.CENTER), gbc);
		tolJTF = new JTextField("3.0");
		tolJTF.setPreferredSize(new Dimension(60, 20));
		tolJTF.setToolTipText("largest angle between a row and a plane normal taken as a 2-fold axis");
		gbc.gridx = 3;
		gbc.gridwidth = 1;
		cell_info.add(tolJTF, gbc);

		resultJTA = new JTextArea();
		resultJTA.setEditable(false);
		resultJTA.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane scroll = new JScrollPane(resultJTA);
		scroll.setBorder(new TitledBorder (new EtchedBorder (), "Lattice symmetry"));

		JPanel button = new JPanel();
		findJBT = new JButton("Find");
		findJBT.setPreferredSize(new Dimension(90, 20));
		findJBT.setToolTipText("Find the 2-fold axes and the Bravais lattice");
		findJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						find();
					}
				}
		);
		button.add(findJBT);

		JPanel mainpanel = new JPanel();
		mainpanel.setLayout (new BorderLayout ());
		mainpanel.add (cell_info, BorderLayout.NORTH);
		mainpanel.add (scroll, BorderLayout.CENTER);
		mainpanel.add (button, BorderLayout.SOUTH);
		return (mainpanel);
	}

	/**
	 * show the reduced cell and its lattice symmetry
	 */
	public void setCell (ucCell cell){
		double [] v = {cell.a, cell.b, cell.c, cell.alpha, cell.beta, cell.gamma};
		for (int i = 0; i < 6; i++)
			cellJTF[i].setText(myFormatter3.format(v[i]));
		find();
	}

	/**
	 * read the cell and tolerance, find the lattice symmetry and show it; false on invalid input
	 */
	boolean find (){
		double [] v = new double [6];
		double tol;
		try {
			for (int i = 0; i < 6; i++)
				v[i] = Double.parseDouble(cellJTF[i].getText().replaceAll("\\s+",""));
			tol = Double.parseDouble(tolJTF.getText().replaceAll("\\s+",""));
		}
		catch (NumberFormatException  e ){
			JOptionPane.showMessageDialog(new JPanel (),"Invalid input!", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		ucCell cell = new ucCell(v[0], v[1], v[2], v[3], v[4], v[5]);
		// The negated test also rejects a NaN volume.
		if ( !(cell.volume() > 0) ){
			JOptionPane.showMessageDialog(new JPanel (),"The six values make no unit cell!", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		double [][] base = cell.reduced().basis();
		List<axis> axes = twofoldAxes(base, tol);

		// drop the worst axis until the rest form one of the seven lattice groups
		int [][] m;
		// Axes are sorted by δ, so the removed axis is always the least exact. With no axes left,
		// conventional returns the triclinic identity cell, so the loop always ends.
		while ( (m = conventional(axes, base, tol)) == null )
			axes.remove(axes.size() - 1);
		String [] systems = {"triclinic", "monoclinic", "orthorhombic", "rhombohedral", "tetragonal", "hexagonal", "cubic"};
		String [] letters = {"a", "m", "o", "h", "t", "h", "c"};
		// kind is the value left by the last, successful conventional call.
		int k = kind;
		String system = systems[k];

		String centring = centring(m);
		if (k == 2 && centring.length() == 1 && "AB".contains(centring)){
			// relabel the axes cyclically so the centred face is C
			int s = centring.equals("A") ? 1 : 2;
			// A cyclic relabelling keeps the handedness. For A (s = 1), old b and c become a and
			// b, so the centred face becomes C.
			m = new int [][] { m[s%3], m[(s+1)%3], m[(s+2)%3] };
			centring = "C";
		}
		// Any other monoclinic centring is reported as C; m is left as it is.
		if (k == 1 && !centring.equals("P"))
			centring = "C";
		// Rhombohedral and hexagonal share the letter h; centring R gives hR.
		lattice = letters[k] + centring;

		double [][] cv = new double [3][];
		for (int i = 0; i < 3; i++)
			cv[i] = cart(m[i], base);
		conventional = ucCell.fromBasis(cv);

		StringBuilder sb = new StringBuilder();
		sb.append(axes.size() + " 2-fold axes   [uvw]  δ(°)\n");
		for (axis x : axes)
			sb.append("   [" + x.u[0] + " " + x.u[1] + " " + x.u[2] + "]  " + myFormatter2.format(x.delta) + "\n");
		sb.append("Crystal system: " + system + "\n");
		sb.append("Bravais lattice: " + lattice + "\n");
		sb.append("Conventional cell (Å,°):\n");
		sb.append("   a = " + myFormatter3.format(conventional.a) + "  b = " + myFormatter3.format(conventional.b)
				+ "  c = " + myFormatter3.format(conventional.c) + "\n");
		sb.append("   α = " + myFormatter3.format(conventional.alpha) + "  β = " + myFormatter3.format(conventional.beta)
				+ "  γ = " + myFormatter3.format(conventional.gamma) + "\n");
		resultJTA.setText(sb.toString());
		// Shows the start of the text.
		resultJTA.setCaretPosition(0);
		return true;
	}

	/**
	 * 2-fold axes of the lattice of basis vectors base, sorted by δ
	 */
	static List<axis> twofoldAxes (double [][] base, double tol){
		// Dividing the cross products by the volume gives the reciprocal basis, so cart(h, recip)
		// is the normal of plane h.
		double vol = ucCell.det(base);
		double [][] recip = new double [3][];
		for (int i = 0; i < 3; i++){
			recip[i] = ucCell.cross(base[(i+1)%3], base[(i+2)%3]);
			for (int k = 0; k < 3; k++) recip[i][k] /= vol;
		}
		List<int []> rows = new ArrayList<int []>();
		// Indices -2..2 with gcd 1 and a positive first nonzero index keep one of each ± pair. The
		// same list serves as rows and as planes.
		for (int i = -2; i <= 2; i++)
			for (int j = -2; j <= 2; j++)
				for (int k = -2; k <= 2; k++){
					int first = i != 0 ? i : (j != 0 ? j : k);
					if (first > 0 && gcd(gcd(Math.abs(i), Math.abs(j)), Math.abs(k)) == 1)
						rows.add(new int [] {i, j, k});
				}
		List<axis> axes = new ArrayList<axis>();
		for (int [] u : rows){
			axis best = null;
			double [] du = cart(u, base);
			for (int [] h : rows){
				int uh = Math.abs(u[0]*h[0] + u[1]*h[1] + u[2]*h[2]);
				if (uh != 1 && uh != 2)
					continue;
				double d = angle(du, cart(h, recip));
				// Only the closest plane per row is kept; a row enters only if that δ is within
				// tol.
				if (best == null || d < best.delta){
					best = new axis();
					best.u = u;
					best.h = h;
					best.delta = d;
					best.dir = du;
				}
			}
			if (best != null && best.delta <= tol)
				axes.add(best);
		}
		// Ascending δ puts the axis that find drops first at the end.
		axes.sort((x, y) -> Double.compare(x.delta, y.delta));
		return axes;
	}

	/**
	 * the lattice kind found by conventional: index in triclinic .. cubic
	 */
	private int kind;

	/**
	 * conventional cell (rows: lattice vectors in indices of the reduced cell) for the axes found,
	 * sets kind; null if the axes form no lattice group
	 */
	int [][] conventional (List<axis> axes, double [][] base, double tol){
		int n = axes.size();
		// perp[i] counts the other axes within tol of 90 degrees to axis i.
		int [] perp = new int [n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (i != j && perpendicular(axes.get(i).dir, axes.get(j).dir, tol))
					perp[i]++;
		int [][] m = null;
		if (n == 0){
			kind = 0;
			m = new int [][] { {1, 0, 0}, {0, 1, 0}, {0, 0, 1} };
		}
		else if (n == 1){
			kind = 1;
			axis b = axes.get(0);
			// the two shortest non-parallel rows perpendicular to b: a and c
			int [] a = null, c = null;
			// rowsIn is sorted shortest first, so a and c are the two shortest rows lying in plane
			// h.
			for (int [] x : rowsIn(base, 4)){
				if (x[0]*b.h[0] + x[1]*b.h[1] + x[2]*b.h[2] != 0)
					continue;
				if (a == null)
					a = x;
				else if (c == null && !parallel(a, x))
					c = x;
			}
			// Flipping c makes a·c ≤ 0, so β is not acute.
			if (ucCell.dot(cart(a, base), cart(c, base)) > 0)
				c = neg(c);
			m = new int [][] { a, b.u, c };
		}
		else if (n == 3 && perp[0] == 2 && perp[1] == 2 && perp[2] == 2){
			kind = 2;
			m = new int [][] { axes.get(0).u, axes.get(1).u, axes.get(2).u };
			// Sorting by length gives a ≤ b ≤ c.
			java.util.Arrays.sort(m, (x, y) -> Double.compare(ucCell.len(cart(x, base)), ucCell.len(cart(y, base))));
		}
		else if (n == 3 && perp[0] == 0 && perpendicular(ucCell.cross(axes.get(0).dir, axes.get(1).dir), axes.get(2).dir, tol)){
			kind = 3;
			m = hexagonalCell(axes, null, base, tol);
		}
		else if (n == 5 || n == 7){
			axis main = null;
			// The principal axis is perpendicular to every other 2-fold axis.
			for (int i = 0; i < n; i++)
				if (perp[i] == n - 1)
					main = axes.get(i);
			if (main == null)
				return null;
			if (n == 7){
				kind = 5;
				m = hexagonalCell(axes, main, base, tol);
			}
			else {
				kind = 4;
				// the perpendicular pair of the other four giving the smallest cell
				for (axis p : axes)
					for (axis q : axes)
						if (p != main && q != main && perpendicular(p.dir, q.dir, tol)){
							int [][] t = { p.u, q.u, main.u };
							// Keeps the pair giving the smallest |det|, i.e. the smallest cell.
							if (m == null || Math.abs(det(t)) < Math.abs(det(m)))
								m = t;
						}
			}
		}
		else if (n == 9){
			List<int []> four = new ArrayList<int []>();
			// In the cubic set only the three 4-fold axes are each perpendicular to four others.
			for (int i = 0; i < n; i++)
				if (perp[i] == 4)
					four.add(axes.get(i).u);
			if (four.size() != 3)
				return null;
			kind = 6;
			m = four.toArray(new int [3][]);
		}
		else
			return null;
		// cell volume in reduced cells each lattice allows: P, C or I, F, R
		int [][] allowed = { {1}, {1, 2}, {1, 2, 4}, {3}, {1, 2}, {1}, {1, 2, 4} };
		if (m == null || m[2] == null)
			return null;
		final int volume = Math.abs(det(m));
		if (java.util.Arrays.stream(allowed[kind]).noneMatch(d -> d == volume))
			return null;
		// right-handed: negating all three rows keeps every angle (an obtuse monoclinic β too)
		if (det(m) < 0)
			for (int i = 0; i < 3; i++)
				m[i] = neg(m[i]);
		return m;
	}

	/**
	 * hexagonal axes: a the shortest 2-fold axis perpendicular to c, b at 120° to it; c along main,
	 * or (rhombohedral, main null) the shortest row normal to the plane of the 2-fold axes
	 */
	private int [][] hexagonalCell (List<axis> axes, axis main, double [][] base, double tol){
		axis a = null;
		// Shortest 2-fold axis other than main.
		for (axis x : axes)
			if (x != main && (a == null || ucCell.len(x.dir) < ucCell.len(a.dir)))
				a = x;
		int [] b = null;
		double best = 180;
		for (axis x : axes)
			if (x != main && x != a){
				double d = Math.toDegrees(Math.acos(ucCell.dot(a.dir, x.dir)/(ucCell.len(a.dir)*ucCell.len(x.dir))));
				if (Math.abs(d - 120) < best){
					best = Math.abs(d - 120);
					b = x.u;
				}
				// An axis at 60 degrees is negated to sit at 120.
				if (Math.abs(60 - d) < best){
					best = Math.abs(60 - d);
					b = neg(x.u);
				}
			}
		// No axis near 120 degrees within tol gives null.
		if (best > tol)
			return null;
		int [] c = null;
		if (main != null)
			c = main.u;
		else {
			// If no row lies within tol of this normal, c stays null and conventional rejects the
			// cell.
			double [] normal = ucCell.cross(a.dir, cart(b, base));
			for (int [] x : rowsIn(base, 4))
				if (angle(cart(x, base), normal) <= tol){
					c = x;
					break;
				}
		}
		return new int [][] { a.u, b, c };
	}

	/**
	 * centring of the conventional cell m: P, A, B, C, I, F or R
	 */
	static String centring (int [][] m){
		// |det| is the number of reduced cells in the cell. 2 means A, B, C or I.
		int n = Math.abs(det(m));
		if (n == 1)
			return "P";
		if (n == 3)
			return "R";
		if (n == 4)
			return "F";
		// the lattice point inside the cell: a reduced basis vector with half-integer coordinates
		int [][] adj = new int [3][3];
		// adj is the adjugate, so row i is reduced vector i in cell coordinates times det. With
		// det 2, odd entries are half-integers.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				adj[j][i] = m[(i+1)%3][(j+1)%3]*m[(i+2)%3][(j+2)%3] - m[(i+1)%3][(j+2)%3]*m[(i+2)%3][(j+1)%3];
		for (int i = 0; i < 3; i++){
			// row i of m's inverse times det: coordinates of reduced vector i in the cell (times det)
			int odd0 = Math.abs(adj[i][0]) % 2, odd1 = Math.abs(adj[i][1]) % 2, odd2 = Math.abs(adj[i][2]) % 2;
			if (odd0 + odd1 + odd2 == 3)
				return "I";
			// The zero coordinate names the face, e.g. (0, ½, ½) is A.
			if (odd0 + odd1 + odd2 == 2)
				return odd0 == 0 ? "A" : (odd1 == 0 ? "B" : "C");
		}
		// Returned when no reduced vector sits at a centring position.
		return "?";
	}

	/**
	 * rows (gcd 1, one of each ± pair) with indices up to n, shortest first
	 */
	private static List<int []> rowsIn (double [][] base, int n){
		List<int []> rows = new ArrayList<int []>();
		for (int i = -n; i <= n; i++)
			for (int j = -n; j <= n; j++)
				for (int k = -n; k <= n; k++){
					int first = i != 0 ? i : (j != 0 ? j : k);
					if (first > 0 && gcd(gcd(Math.abs(i), Math.abs(j)), Math.abs(k)) == 1)
						rows.add(new int [] {i, j, k});
				}
		// Sorted by cartesian length so that callers take the first match as the shortest.
		rows.sort((x, y) -> Double.compare(ucCell.len(cart(x, base)), ucCell.len(cart(y, base))));
		return rows;
	}

	static double [] cart (int [] u, double [][] base){
		double [] x = new double [3];
		for (int k = 0; k < 3; k++)
			x[k] = u[0]*base[0][k] + u[1]*base[1][k] + u[2]*base[2][k];
		return x;
	}

	/**
	 * angle (°, 0 to 90) between two lines
	 */
	static double angle (double [] x, double [] y){
		// abs treats the vectors as lines, giving 0 to 90. min guards against rounding above 1,
		// which would make acos NaN.
		double c = Math.abs(ucCell.dot(x, y))/(ucCell.len(x)*ucCell.len(y));
		return Math.toDegrees(Math.acos(Math.min(1, c)));
	}

	static boolean perpendicular (double [] x, double [] y, double tol){
		return 90 - angle(x, y) <= tol;
	}

	private static boolean parallel (int [] x, int [] y){
		// Zero cross product: parallel or antiparallel.
		return x[1]*y[2] == x[2]*y[1] && x[2]*y[0] == x[0]*y[2] && x[0]*y[1] == x[1]*y[0];
	}

	private static int [] neg (int [] x){
		return new int [] { -x[0], -x[1], -x[2] };
	}

	static int det (int [][] m){
		return m[0][0]*(m[1][1]*m[2][2] - m[1][2]*m[2][1]) - m[0][1]*(m[1][0]*m[2][2] - m[1][2]*m[2][0])
				+ m[0][2]*(m[1][0]*m[2][1] - m[1][1]*m[2][0]);
	}

	private static int gcd (int x, int y){
		// Called with non-negative values; gcd(x, 0) = x.
		return y == 0 ? x : gcd(y, x % y);
	}
}
