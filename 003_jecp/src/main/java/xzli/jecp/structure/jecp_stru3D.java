package xzli.jecp.structure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;

/**
 * The 3-D model of jecp_struPanel (struPanel.structure3D). jecp_struCore writes the cell vectors
 * a, b, c (Cartesian, Angstrom, screen y negated) and the cell centre o, the 8 cell corners and 12
 * edges (addVert/add), and the atoms: totalatomList holds them with fractional x, y, z (mark 2 =
 * inside the cell) and addAtom(x,y,z) their Cartesian positions, index-aligned. The dialogs write
 * the display settings below. paint draws the view chosen by display (0 lattice, 1 structure,
 * 2 layer, 3 cluster), back to front, under the rotation mat and an optional perspective.
 */
public class jecp_stru3D {
	public float xa, ya, za, xb, yb, zb, xc, yc, zc, xo, yo, zo;
	public int display = 1;				// 0 lattice, 1 structure, 2 layer, 3 cluster
	public int hexagonalSystem = 1;		// 1 unit cell, 2 hexagonal prism of three cells
	public int background = 1;			// 1 white, 2 black
	public String filename = "";
	public int WIDTH = 790, HEIGHT = 790;
	public ArrayList<Atom> totalatomList = new ArrayList<Atom>();
	String lattice = "P";				// lattice symbol of the structure shown (lattice points)
	/**
	 * x, y, z of each cell corner, three floats per vertex; addVert doubles the array when full.
	 */
	float[] vert = new float[24];
	int nvert;
	/**
	 * Pairs of vertex indices, one pair per cell edge.
	 */
	int[] con = new int[24];
	int ncon;
	/**
	 * Cartesian positions, three floats per atom, at the same index as totalatomList.
	 */
	float[] apos = new float[300];
	int napos;
	double radius0;						// largest distance of a cell corner from the centre

	// view
	double[][] mat = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
	boolean perspective = true;
	double zoom = 1.0;
	// atoms: drawn radius = atomScale * element radius; label 0 none, 1 atom label, 2 element
	double atomScale = 0.5;
	int atomLabel = 0;
	HashSet<String> hidden = new HashSet<String>();
	/**
	 * 119 entries so that Z = 0..118 index directly; every lookup clamps Z into that range.
	 */
	double[] radius = new double[119];
	Color[] color = new Color[119];
	// bonds: auto = every pair closer than bondFactor * (r1 + r2); rules = {e1, e2, dmin, dmax}
	boolean bondShow = true, bondAuto = true;
	double bondFactor = 1.1;
	float bondWidth = 3f;
	ArrayList<Object[]> bondRules = new ArrayList<Object[]>();
	// magnetic moments per atom label, in Bohr magnetons along a, b, c; drawn magnScale A per uB
	boolean magnShow = false;
	double magnScale = 0.5;
	HashMap<String, double[]> moment = new HashMap<String, double[]>();
	// layer: atoms of layerCells^3 cells with layerMin <= hx+ky+lz <= layerMax
	int[] layerHKL = {0, 0, 1};
	double layerMin = 0, layerMax = 1;
	int layerCells = 2;
	// cluster: the atoms within clusterRadius of the first atom labelled clusterCentre
	String clusterCentre = "";
	double clusterRadius = 3.0;
	boolean polyhedron = true;

	/**
	 * The scene is rebuilt only when this, display, hexagonalSystem or lattice changes. Settings
	 * outside that key need changed() to show.
	 */
	int version;						// bumped by every change of the model
	private String sceneKey;
	/**
	 * sa holds the atom of each entry of sp, at the same index.
	 */
	private ArrayList<double[]> sp = new ArrayList<double[]>();	// x y z r index-of-atom
	private ArrayList<Atom> sa = new ArrayList<Atom>();
	private ArrayList<double[]> lines = new ArrayList<double[]>();	// x1 y1 z1 x2 y2 z2 width
	private ArrayList<int[]> bonds = new ArrayList<int[]>();
	private ArrayList<double[][]> faces = new ArrayList<double[][]>();
	private ArrayList<Object[]> texts = new ArrayList<Object[]>();
	private double sceneR = 1;

	/* empirical atomic radii (Angstrom, Slater 1964) by Z; noble gases and Z > 95 filled in */
	static final double[] RADII = {0.5,
		0.25, 0.31, 1.45, 1.05, 0.85, 0.70, 0.65, 0.60, 0.50, 0.38,
		1.80, 1.50, 1.25, 1.10, 1.00, 1.00, 1.00, 0.71, 2.20, 1.80,
		1.60, 1.40, 1.35, 1.40, 1.40, 1.40, 1.35, 1.35, 1.35, 1.35,
		1.30, 1.25, 1.15, 1.15, 1.15, 0.88, 2.35, 2.00, 1.80, 1.55,
		1.45, 1.45, 1.35, 1.30, 1.35, 1.40, 1.60, 1.55, 1.55, 1.45,
		1.45, 1.40, 1.40, 1.08, 2.60, 2.15, 1.95, 1.85, 1.85, 1.85,
		1.85, 1.85, 1.85, 1.80, 1.75, 1.75, 1.75, 1.75, 1.75, 1.75,
		1.75, 1.55, 1.45, 1.35, 1.35, 1.30, 1.35, 1.35, 1.35, 1.50,
		1.90, 1.80, 1.60, 1.90, 1.27, 1.20, 2.60, 2.15, 1.95, 1.80,
		1.80, 1.75, 1.75, 1.75, 1.75};

	public jecp_stru3D() {
		resetElements();
		setDefaultView();
	}

	// default radii, and colours: a few customary ones, the rest spread over the hues
	void resetElements() {
		int[][] cpk = {{1, 0xF0F0F0}, {6, 0x606060}, {7, 0x3050F8}, {8, 0xFF0D0D}, {9, 0x90E050},
				{11, 0xAB5CF2}, {12, 0x8AFF00}, {13, 0xBFA6A6}, {14, 0xF0C8A0}, {15, 0xFF8000},
				{16, 0xFFFF30}, {17, 0x1FF01F}, {26, 0xE06633}, {29, 0xC88033}, {79, 0xFFD123}};
		for (int z = 0; z < 119; z++) {
			// RADII covers Z = 0..95; heavier elements get 1.75 A.
			radius[z] = z < RADII.length ? RADII[z] : 1.75;
			// Each Z steps the hue by 0.618034 (mod 1), so neighbouring elements differ clearly;
			// e.g. Z = 1 gives 0.618 and Z = 2 gives 0.236.
			color[z] = Color.getHSBColor((float) ((z * 0.618034) % 1.0), 0.6f, 0.95f);
		}
		// The fixed colours override the spread hues, so they must come second.
		for (int[] c : cpk) color[c[0]] = new Color(c[1]);
		version++;
	}

	public synchronized void resetModel3D() {
		nvert = 0;
		ncon = 0;
		napos = 0;
		// A new list, not a cleared one, so a list already handed out keeps its atoms.
		totalatomList = new ArrayList<Atom>();
		version++;
	}

	// the view is emptied: no cell, no atoms
	public void resetLattice3D() {
		resetModel3D();
	}

	public synchronized int addVert(float x, float y, float z) {
		if (nvert * 3 + 3 > vert.length) vert = java.util.Arrays.copyOf(vert, vert.length * 2);
		vert[nvert * 3] = x;
		vert[nvert * 3 + 1] = y;
		vert[nvert * 3 + 2] = z;
		version++;
		// Returns the index of the new vertex, which add takes for its edge ends.
		return nvert++;
	}

	public synchronized void add(int p1, int p2) {
		if (ncon * 2 + 2 > con.length) con = java.util.Arrays.copyOf(con, con.length * 2);
		con[ncon * 2] = p1;
		con[ncon * 2 + 1] = p2;
		ncon++;
		version++;
	}

	public synchronized void findBB() {
		// Measured from the model origin, so the corners must already be relative to the cell
		// centre. paint uses this as the scene size of the cell views.
		radius0 = 0;
		for (int i = 0; i < nvert; i++)
			radius0 = Math.max(radius0, Math.sqrt(vert[3 * i] * vert[3 * i]
					+ vert[3 * i + 1] * vert[3 * i + 1] + vert[3 * i + 2] * vert[3 * i + 2]));
	}

	public synchronized void addAtom(Atom at) {
		totalatomList.add(at);
		version++;
	}

	public synchronized void addAtom(float x, float y, float z) {
		if (napos * 3 + 3 > apos.length) apos = java.util.Arrays.copyOf(apos, apos.length * 2);
		apos[napos * 3] = x;
		apos[napos * 3 + 1] = y;
		apos[napos * 3 + 2] = z;
		napos++;
		version++;
	}

	void changed() {
		version++;
	}

	// an oblique view: c up, a toward the viewer and to the left, b to the right
	void setDefaultView() {
		mat = new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
		// Rows of mat are the screen axes (right, down, toward the viewer) in model coordinates.
		rotate(0, Math.PI / 2 - 0.25);
		rotate(1, -2.0);
	}

	/* rotates the view by ang about the screen axis ax (0 horizontal, 1 vertical, 2 toward viewer) */
	void rotate(int ax, double ang) {
		double c = Math.cos(ang), s = Math.sin(ang);
		// i and j are the two screen axes other than ax; only those two rows turn.
		int i = (ax + 1) % 3, j = (ax + 2) % 3;
		for (int k = 0; k < 3; k++) {
			double u = mat[i][k], v = mat[j][k];
			mat[i][k] = c * u - s * v;
			mat[j][k] = s * u + c * v;
		}
	}

	/* the view along direction d (model coordinates) toward the viewer, the old screen-right axis kept as far as possible */
	void setView(double[] d) {
		double n = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
		if (n == 0) return;
		double[] e3 = {d[0] / n, d[1] / n, d[2] / n};
		double[] e1 = {xa, ya, za};
		// e3 is a unit vector, so this asks whether a is within about 8 degrees (cos > 0.99) of
		// the view direction. If it is, b serves as screen right.
		if (Math.abs(dot(e1, e3)) > 0.99 * norm(e1)) e1 = new double[] {xb, yb, zb};
		double p = dot(e1, e3);
		// Removes the part of e1 along e3, leaving e1 perpendicular to the view.
		e1 = new double[] {e1[0] - p * e3[0], e1[1] - p * e3[1], e1[2] - p * e3[2]};
		n = norm(e1);
		e1 = new double[] {e1[0] / n, e1[1] / n, e1[2] / n};
		// e3 x e1 makes e1, e2, e3 a right-handed set.
		double[] e2 = cross(e3, e1);
		mat = new double[][] {e1, e2, e3};
		version++;
	}

	static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	static double norm(double[] u) {
		return Math.sqrt(dot(u, u));
	}

	static double[] cross(double[] u, double[] v) {
		return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
	}

	/* Cartesian basis a, b, c (rows) of a cell: a on x, b in the xy plane (right-handed) */
	static double[][] basis(CrystalStructure cs) {
		double ca = Math.cos(cs.A), cb = Math.cos(cs.B), cc = Math.cos(cs.C), sc = Math.sin(cs.C);
		// cy is the y component of c over |c|. With a on x and b in the xy plane, z is what
		// remains of the unit length. For example, a cubic cell gives c along z. A hexagonal cell
		// with a = b = 1 gives b = (-0.5, 0.866, 0). Inconsistent angles give NaN.
		double cy = (ca - cb * cc) / sc;
		return new double[][] {{cs.a, 0, 0}, {cs.b * cc, cs.b * sc, 0},
				{cs.c * cb, cs.c * cy, cs.c * Math.sqrt(1 - cb * cb - cy * cy)}};
	}

	double[][] basis() {
		return new double[][] {{xa, ya, za}, {xb, yb, zb}, {xc, yc, zc}};
	}

	/**
	 * Rows of bs are a, b, c, so the point is x*a + y*b + z*c.
	 */
	static double[] cart(double[][] bs, double x, double y, double z) {
		return new double[] {x * bs[0][0] + y * bs[1][0] + z * bs[2][0], x * bs[0][1] + y * bs[1][1]
				+ z * bs[2][1], x * bs[0][2] + y * bs[1][2] + z * bs[2][2]};
	}

	static double dist(double[][] bs, Atom p, Atom q) {
		// The difference is not wrapped into the cell; periodic distances need images, as
		// neighbours makes them.
		return norm(cart(bs, p.x - q.x, p.y - q.y, p.z - q.z));
	}

	static Atom image(Atom at, double x, double y, double z) {
		Atom na = new Atom(at.mark, at.lb, at.en, x, y, z, at.p);
		// The element symbol is set separately from the constructor arguments.
		na.e = at.e;
		return na;
	}

	/**
	 * The atoms of the crystal (cell content cell, fractional in [0,1)) within rmax of centre,
	 * centre itself left out, as images with their fractional coordinates, nearest first.
	 */
	static ArrayList<Atom> neighbours(final double[][] bs, ArrayList<Atom> cell, final Atom centre, double rmax) {
		ArrayList<Atom> nb = new ArrayList<Atom>();
		// V is the cell volume and |b x c| / V is 1 / d(100). rmax times that is the number of
		// lattice planes within rmax, and the +1 covers the atom's own offset. For example, a
		// cubic cell with a = 4 and rmax = 8 gives 8*16/64 = 2, so n = 3: shifts -3..3 on each
		// axis.
		double V = Math.abs(dot(bs[0], cross(bs[1], bs[2])));
		int[] n = new int[3];
		for (int i = 0; i < 3; i++)
			n[i] = (int) Math.ceil(rmax * norm(cross(bs[(i + 1) % 3], bs[(i + 2) % 3])) / V) + 1;
		for (Atom at : cell)
			for (int i = -n[0]; i <= n[0]; i++)
				for (int j = -n[1]; j <= n[1]; j++)
					for (int k = -n[2]; k <= n[2]; k++) {
						Atom im = image(at, at.x + i, at.y + j, at.z + k);
						double d = dist(bs, im, centre);
						// 1e-3 A leaves out the centre and any atom on the same point.
						if (d > 1e-3 && d <= rmax) nb.add(im);
					}
		Collections.sort(nb, new Comparator<Atom>() {
			public int compare(Atom p, Atom q) {
				// Distances are recomputed at every comparison.
				return Double.compare(dist(bs, p, centre), dist(bs, q, centre));
			}
		});
		return nb;
	}

	// the atoms of the cell with coordinates in [0,1): one of each
	ArrayList<Atom> cellAtoms() {
		ArrayList<Atom> cell = new ArrayList<Atom>();
		// Iterates over a copy of the list.
		for (Atom at : new ArrayList<Atom>(totalatomList))
			if (in01(at.x) && in01(at.y) && in01(at.z)) cell.add(at);
		return cell;
	}

	private static boolean in01(double v) {
		// A coordinate just below 0 still counts. One within 1e-6 of 1 does not, being the image
		// of 0; e.g. 0.9999995 is dropped.
		return v >= -1e-6 && v < 1 - 1e-6;
	}

	Atom clusterCentreAtom() {
		for (Atom at : cellAtoms())
			if (clusterCentre.length() == 0 || at.lb.equals(clusterCentre)) return at;
		return null;
	}

	private double[] pos(double x, double y, double z, double[] o) {
		double[] p = cart(basis(), x, y, z);
		// Positions are relative to o, so the shown part sits around the origin and turns about
		// it.
		return new double[] {p[0] - o[0], p[1] - o[1], p[2] - o[2]};
	}

	private void sphere(Atom at, double[] p) {
		// A hidden element gets no sphere, and therefore no bonds or labels.
		if (hidden.contains(at.e)) return;
		sp.add(new double[] {p[0], p[1], p[2], atomScale * radius[Math.max(0, Math.min(118, at.en))]});
		sa.add(at);
	}

	private void line(double[] p, double[] q, double w) {
		lines.add(new double[] {p[0], p[1], p[2], q[0], q[1], q[2], w});
	}

	/* builds the atoms, bonds, edges and faces of the chosen view, in model coordinates */
	private synchronized void buildScene() {
		sp.clear();
		sa.clear();
		lines.clear();
		bonds.clear();
		faces.clear();
		texts.clear();
		double[] o = {xo, yo, zo};
		double[][] bs = basis();
		// Without cell corners the scene stays empty.
		if (nvert == 0) return;
		// Cell edges and axis letters appear in the lattice view and the plain structure view. The
		// prism and layer views draw their own outlines.
		if (display == 0 || (display == 1 && hexagonalSystem != 2)) {
			for (int i = 0; i < ncon; i++) {
				int p = con[2 * i] * 3, q = con[2 * i + 1] * 3;
				line(new double[] {vert[p], vert[p + 1], vert[p + 2]}, new double[] {vert[q], vert[q + 1], vert[q + 2]}, display == 0 ? 2 : 1);
			}
			String[] ax = {"O", "a", "b", "c"};
			for (int i = 0; i < 4; i++) {
				// The axis letters sit 8% beyond the ends of a, b and c.
				double[] p = pos(i == 1 ? 1.08 : 0, i == 2 ? 1.08 : 0, i == 3 ? 1.08 : 0, o);
				texts.add(new Object[] {p, ax[i]});
			}
		}
		if (display == 0) {
			// Centring vectors per lattice symbol. R uses (2/3, 1/3, 1/3) and (1/3, 2/3, 2/3) on
			// hexagonal axes. Other symbols keep the corners only.
			double h = 0.5, t = 1.0 / 3;
			double[][] cen = {{0, 0, 0}};
			switch (lattice.charAt(0)) {
			case 'I': cen = new double[][] {{0, 0, 0}, {h, h, h}}; break;
			case 'F': cen = new double[][] {{0, 0, 0}, {0, h, h}, {h, 0, h}, {h, h, 0}}; break;
			case 'A': cen = new double[][] {{0, 0, 0}, {0, h, h}}; break;
			case 'B': cen = new double[][] {{0, 0, 0}, {h, 0, h}}; break;
			case 'C': cen = new double[][] {{0, 0, 0}, {h, h, 0}}; break;
			case 'R': cen = new double[][] {{0, 0, 0}, {2 * t, t, t}, {t, 2 * t, 2 * t}}; break;
			}
			// One placeholder atom with atomic number 0 stands for every lattice point: drawn grey
			// and never labelled.
			Atom lp = new Atom("", 0, 0, 0, 0, 1);
			for (double[] c : cen)
				for (int i = 0; i < 8; i++) {
					// The bits of i add 0 or 1 on each axis. Points beyond 1 lie outside the cell
					// and are skipped; e.g. C centring keeps (0.5, 0.5, 0) and (0.5, 0.5, 1).
					double x = c[0] + (i & 1), y = c[1] + (i >> 1 & 1), z = c[2] + (i >> 2 & 1);
					if (x > 1 + 1e-6 || y > 1 + 1e-6 || z > 1 + 1e-6) continue;
					// Lattice points are drawn at 4% of the cell radius.
					sp.add(new double[] {0, 0, 0, 0.04 * radius0});
					System.arraycopy(pos(x, y, z, o), 0, sp.get(sp.size() - 1), 0, 3);
					sa.add(lp);
				}
		} else if (display == 1 && hexagonalSystem == 2) {
			// hexagonal prism: the cells around the c axis, |x|, |y|, |x-y| <= 1
			double[] oc = pos(0, 0, 0.5, new double[3]);
			HashSet<String> seen = new HashSet<String>();
			for (Atom at : cellAtoms())
				for (int i = -1; i <= 1; i++)
					for (int j = -1; j <= 1; j++)
						for (int k = 0; k <= 1; k++) {
							double x = at.x + i, y = at.y + j, z = at.z + k, e = 1e-4;
							// |x|, |y|, |x - y| <= 1 is the hexagon with the corners of hx. With k
							// = 0..1, z runs from 0 to 1.
							if (Math.abs(x) > 1 + e || Math.abs(y) > 1 + e || Math.abs(x - y) > 1 + e || z > 1 + e) continue;
							// Rounding to 1e-3 makes a position shared by neighbouring cells
							// appear once.
							if (seen.add(at.e + Math.round(x * 1e3) + "," + Math.round(y * 1e3) + "," + Math.round(z * 1e3)))
								sphere(image(at, x, y, z), pos(x, y, z, oc));
						}
			double[][] hx = {{1, 0}, {1, 1}, {0, 1}, {-1, 0}, {-1, -1}, {0, -1}};
			for (int i = 0; i < 6; i++) {
				double[] p = hx[i], q = hx[(i + 1) % 6];
				for (int k = 0; k <= 1; k++) line(pos(p[0], p[1], k, oc), pos(q[0], q[1], k, oc), 1);
				line(pos(p[0], p[1], 0, oc), pos(p[0], p[1], 1, oc), 1);
				// On every other corner, thin lines from the axis to that corner split the prism
				// into its three cells.
				if (i % 2 == 0) for (int k = 0; k <= 1; k++) line(pos(0, 0, k, oc), pos(p[0], p[1], k, oc), 0.5);
			}
			line(pos(0, 0, 0, oc), pos(0, 0, 1, oc), 0.5);
		} else if (display == 1) {
			// Only atoms that have both a list entry and a position are drawn; mark 2 limits the
			// view to atoms inside the cell.
			for (int i = 0; i < Math.min(totalatomList.size(), napos); i++) {
				Atom at = totalatomList.get(i);
				if (at.mark == 2) sphere(at, new double[] {apos[3 * i], apos[3 * i + 1], apos[3 * i + 2]});
			}
		} else if (display == 2) {
			int n = layerCells;
			// The block of n cells per axis is centred at the origin.
			double[] ob = pos(n / 2.0, n / 2.0, n / 2.0, new double[3]);
			for (Atom at : cellAtoms())
				for (int i = 0; i <= n; i++)
					for (int j = 0; j <= n; j++)
						for (int k = 0; k <= n; k++) {
							double x = at.x + i, y = at.y + j, z = at.z + k, e = 1e-4;
							double t = layerHKL[0] * x + layerHKL[1] * y + layerHKL[2] * z;
							// Keeps images inside the block [0, n] and within the slab layerMin <=
							// hx+ky+lz <= layerMax, with a 1e-4 tolerance. For example, hkl 001
							// with 0..1 keeps 0 <= z <= 1.
							if (x > n + e || y > n + e || z > n + e || t < layerMin - e || t > layerMax + e) continue;
							sphere(image(at, x, y, z), pos(x, y, z, ob));
						}
			for (int i = 0; i < 12; i++) {
				// ax is the edge direction, four edges per axis; u and v choose which of the four.
				int ax = i / 4, u = i & 1, v = i >> 1 & 1;
				double[] p = new double[3], q = new double[3];
				p[(ax + 1) % 3] = q[(ax + 1) % 3] = u * n;
				p[(ax + 2) % 3] = q[(ax + 2) % 3] = v * n;
				q[ax] = n;
				line(pos(p[0], p[1], p[2], ob), pos(q[0], q[1], q[2], ob), 1);
			}
		} else if (display == 3) {
			Atom c = clusterCentreAtom();
			if (c != null) {
				// The cluster is centred on its centre atom.
				double[] oc = pos(c.x, c.y, c.z, new double[3]);
				sphere(c, pos(c.x, c.y, c.z, oc));
				// False when the centre element is hidden; index 0 would then be another atom, so
				// no bonds are drawn.
				boolean shown = sp.size() > 0;
				ArrayList<Atom> nb = neighbours(bs, cellAtoms(), c, clusterRadius);
				ArrayList<double[]> pts = new ArrayList<double[]>();
				for (Atom at : nb) {
					double[] p = pos(at.x, at.y, at.z, oc);
					pts.add(p);
					int n = sp.size();
					sphere(at, p);
					// Bonds join the centre to every visible neighbour within clusterRadius,
					// whatever isBond says. n is the index of the sphere just added.
					if (shown && bondShow && sp.size() > n) bonds.add(new int[] {0, n});
				}
				// The polyhedron spans all neighbour positions, hidden elements included, and
				// takes the centre atom's colour.
				if (polyhedron) hull(pts, color[Math.max(0, Math.min(118, c.en))]);
			}
		}
		// The cluster view gets only the centre bonds above.
		if (display == 1 || display == 2) addBonds();
		if (magnShow && display > 0) for (int i = 0; i < sp.size(); i++) {
			double[] m = moment.get(sa.get(i).lb);
			if (m == null) continue;
			double[] d = new double[3];
			double[][] b = bs;
			for (int k = 0; k < 3; k++) {
				double nk = norm(b[k]);
				// Moments are given along a, b, c, so each component scales the unit vector of its
				// axis. For example, 2 uB along c with magnScale 0.5 gives an arrow 1 A long.
				for (int r = 0; r < 3; r++) d[r] += m[k] * b[k][r] / nk * magnScale;
			}
			double[] p = sp.get(i);
			// The arrow is centred on the atom. A negative width marks a moment arrow for paint:
			// magenta, with a head, 3 px wide.
			lines.add(new double[] {p[0] - d[0] / 2, p[1] - d[1] / 2, p[2] - d[2] / 2, p[0] + d[0] / 2, p[1] + d[1] / 2, p[2] + d[2] / 2, -3});
		}
		// Views showing the unit cell start from the cell radius; others grow from 1e-3, which
		// keeps the paint scale finite.
		sceneR = display <= 1 && hexagonalSystem != 2 ? radius0 : 1e-3;
		for (double[] p : sp) sceneR = Math.max(sceneR, Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]) + p[3]);
		for (double[] l : lines) sceneR = Math.max(sceneR, Math.max(Math.sqrt(l[0] * l[0] + l[1] * l[1] + l[2] * l[2]), Math.sqrt(l[3] * l[3] + l[4] * l[4] + l[5] * l[5])));
	}

	/* the bonds between the atoms of the scene, by the auto rule or the element rules */
	private void addBonds() {
		if (!bondShow) return;
		// Every pair of spheres is tested, n(n-1)/2 tests.
		for (int i = 0; i < sp.size(); i++)
			for (int j = i + 1; j < sp.size(); j++) {
				double[] p = sp.get(i), q = sp.get(j);
				double d = Math.sqrt((p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]) + (p[2] - q[2]) * (p[2] - q[2]));
				if (isBond(sa.get(i), sa.get(j), d)) bonds.add(new int[] {i, j});
			}
	}

	boolean isBond(Atom p, Atom q, double d) {
		// Atoms on the same point are never bonded.
		if (d < 1e-3) return false;
		// The first rule naming the pair, in either order, decides alone. The auto rule applies
		// only to pairs no rule names. Rule limits must be Double.
		for (Object[] r : bondRules)
			if ((r[0].equals(p.e) && r[1].equals(q.e)) || (r[0].equals(q.e) && r[1].equals(p.e)))
				return d >= (Double) r[2] && d <= (Double) r[3];
		// For example, bondFactor 1.1 with radii 1.10 and 0.60 bonds up to 1.87 A.
		return bondAuto && d <= bondFactor * (radius[Math.max(0, Math.min(118, p.en))] + radius[Math.max(0, Math.min(118, q.en))]);
	}

	/* faces of the convex hull of pts (brute force: planes with every point on one side) */
	private void hull(ArrayList<double[]> pts, Color c) {
		int n = pts.size();
		// Fewer than four points make no solid.
		if (n < 4) return;
		HashSet<String> done = new HashSet<String>();
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				for (int k = j + 1; k < n; k++) {
					double[] a = pts.get(i), b = pts.get(j), e = pts.get(k);
					double[] nr = cross(new double[] {b[0] - a[0], b[1] - a[1], b[2] - a[2]}, new double[] {e[0] - a[0], e[1] - a[1], e[2] - a[2]});
					double nn = norm(nr);
					// Three points on one line span no plane.
					if (nn < 1e-6) continue;
					int pos = 0, neg = 0;
					ArrayList<Integer> on = new ArrayList<Integer>();
					for (int m = 0; m < n; m++) {
						double[] p = pts.get(m);
						double s = (nr[0] * (p[0] - a[0]) + nr[1] * (p[1] - a[1]) + nr[2] * (p[2] - a[2])) / nn;
						// A point within 1e-3 of the plane lies on it.
						if (s > 1e-3) pos++;
						else if (s < -1e-3) neg++;
						else on.add(m);
					}
					// Points on both sides: not a face of the hull.
					if (pos > 0 && neg > 0) continue;
					// Other triples on the same face give the same list of points, and the face is
					// kept once.
					if (!done.add(on.toString())) continue;
					// the face: convex hull of its points in the plane (monotone chain on u, v)
					double[] u = {b[0] - a[0], b[1] - a[1], b[2] - a[2]}, v = cross(nr, u);
					// u and v are perpendicular axes in the plane, v = normal x u. The third entry
					// keeps the point's index.
					final ArrayList<double[]> uv = new ArrayList<double[]>();
					for (int m : on) {
						double[] p = pts.get(m), w = {p[0] - a[0], p[1] - a[1], p[2] - a[2]};
						uv.add(new double[] {dot(w, u) / norm(u), dot(w, v) / norm(v), m});
					}
					Collections.sort(uv, new Comparator<double[]>() {
						public int compare(double[] p, double[] q) {
							return p[0] != q[0] ? Double.compare(p[0], q[0]) : Double.compare(p[1], q[1]);
						}
					});
					double[][] hl = new double[2 * uv.size()][];
					int nh = 0;
					// Monotone chain: the first pass builds the lower chain, the second the upper
					// chain over the reversed order. Each pass drops its last point, which starts
					// the other chain. Collinear points are dropped.
					for (int pass = 0; pass < 2; pass++) {
						int start = nh;
						for (int m = 0; m < uv.size(); m++) {
							double[] p = uv.get(pass == 0 ? m : uv.size() - 1 - m);
							while (nh >= start + 2 && (hl[nh - 1][0] - hl[nh - 2][0]) * (p[1] - hl[nh - 2][1])
									- (hl[nh - 1][1] - hl[nh - 2][1]) * (p[0] - hl[nh - 2][0]) <= 1e-9) nh--;
							hl[nh++] = p;
						}
						nh--;
					}
					ArrayList<double[]> fp = new ArrayList<double[]>();
					for (int m = 0; m < nh; m++) fp.add(pts.get((int) hl[m][2]));
					faces.add(fp.toArray(new double[0][]));
				}
		// One translucent colour (alpha 110) serves all faces. With fewer than four points, the
		// previous colour stays.
		faceColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 110);
	}

	private Color faceColor = Color.gray;

	int faceCount() {
		buildIfNeeded();
		return faces.size();
	}

	int sphereCount() {
		buildIfNeeded();
		return sp.size();
	}

	int bondCount() {
		buildIfNeeded();
		return bonds.size();
	}

	private void buildIfNeeded() {
		String key = version + "," + display + "," + hexagonalSystem + "," + lattice;
		if (!key.equals(sceneKey)) {
			buildScene();
			sceneKey = key;
		}
	}

	/**
	 * Paints the view into a w x h area, the scene fitted into a centred square of side fit at
	 * zoom 1: every sphere, bond half, edge and face is projected, then drawn from the back
	 * (smallest z toward the viewer) to the front.
	 */
	public synchronized void paint(Graphics2D g, int w, int h, int fit) {
		Color bg = background == 1 ? Color.white : Color.black, fg = background == 1 ? Color.black : Color.white;
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		buildIfNeeded();
		if (nvert == 0) return;
		// s fits the scene radius into 48% of the smaller side at zoom 1; e.g. 790 x 790 gives s =
		// 379.2 / sceneR. The eye sits at 5 * sceneR, so the perspective factor ranges over
		// 5/6..5/4.
		final double s = zoom * 0.48 * Math.min(fit, Math.min(w, h)) / sceneR, D = 5 * sceneR, cx = w / 2.0, cy = h / 2.0;
		ArrayList<Object[]> items = new ArrayList<Object[]>();	// depth, kind, data
		double[][] ps = new double[sp.size()][];
		for (int i = 0; i < sp.size(); i++) {
			ps[i] = project(sp.get(i), s, D, cx, cy);
			items.add(new Object[] {ps[i][2], 0, i});
		}
		for (double[] l : lines) {
			double[] p = project(l, s, D, cx, cy), q = project(new double[] {l[3], l[4], l[5]}, s, D, cx, cy);
			// Moment arrows are nudged 1e-6 nearer so they sort after their own atom, which has
			// the same depth.
			items.add(new Object[] {(p[2] + q[2]) / 2 + (l[6] < 0 ? 1e-6 : 0), 1, new double[] {p[0], p[1], q[0], q[1], l[6]}});
		}
		for (int[] b : bonds) {
			double[] p = ps[b[0]], q = ps[b[1]];
			double[] m = {(p[0] + q[0]) / 2, (p[1] + q[1]) / 2};
			// Each bond is drawn in two halves in the colours of their atoms. Each half takes the
			// depth of its quarter point, so it sorts next to its own atom.
			items.add(new Object[] {(3 * p[2] + q[2]) / 4, 2, new Object[] {new double[] {p[0], p[1], m[0], m[1]}, sa.get(b[0])}});
			items.add(new Object[] {(p[2] + 3 * q[2]) / 4, 2, new Object[] {new double[] {q[0], q[1], m[0], m[1]}, sa.get(b[1])}});
		}
		for (double[][] f : faces) {
			Path2D.Double path = new Path2D.Double();
			double z = 0;
			for (int i = 0; i < f.length; i++) {
				double[] p = project(f[i], s, D, cx, cy);
				if (i == 0) path.moveTo(p[0], p[1]);
				else path.lineTo(p[0], p[1]);
				// A face takes the mean depth of its corners.
				z += p[2] / f.length;
			}
			path.closePath();
			items.add(new Object[] {z, 3, path});
		}
		Collections.sort(items, new Comparator<Object[]>() {
			public int compare(Object[] p, Object[] q) {
				// Ascending depth: the farthest items are drawn first and covered by nearer ones.
				return Double.compare((Double) p[0], (Double) q[0]);
			}
		});
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		for (Object[] it : items) {
			int kind = (Integer) it[1];
			if (kind == 0) {
				int i = (Integer) it[2];
				// The radius shrinks or grows with the perspective factor of the centre.
				double r = ps[i][3] * sp.get(i)[3] * s;
				Atom at = sa.get(i);
				Color c = at.en > 0 ? color[Math.min(118, at.en)] : Color.gray;
				// The highlight is offset up and left by a third of the radius.
				g.setPaint(new RadialGradientPaint((float) (ps[i][0] - r / 3), (float) (ps[i][1] - r / 3), (float) (1.4 * r),
						new float[] {0f, 0.6f, 1f}, new Color[] {Color.white, c, c.darker().darker()}, MultipleGradientPaint.CycleMethod.NO_CYCLE));
				Ellipse2D.Double e = new Ellipse2D.Double(ps[i][0] - r, ps[i][1] - r, 2 * r, 2 * r);
				g.fill(e);
				g.setColor(c.darker().darker().darker());
				g.setStroke(new BasicStroke(0.5f));
				g.draw(e);
				if (atomLabel > 0 && at.en > 0) {
					g.setColor(fg);
					g.drawString(atomLabel == 1 ? at.lb : at.e, (float) (ps[i][0] + 0.7 * r), (float) (ps[i][1] - 0.7 * r));
				}
			} else if (kind == 1) {
				double[] l = (double[]) it[2];
				g.setColor(l[4] < 0 ? Color.magenta : fg);
				g.setStroke(new BasicStroke((float) Math.abs(l[4])));
				g.draw(new Line2D.Double(l[0], l[1], l[2], l[3]));
				if (l[4] < 0) {	// arrow head
					double dx = l[2] - l[0], dy = l[3] - l[1], n = Math.max(1e-9, Math.hypot(dx, dy)), a = Math.min(10, n / 2);
					Path2D.Double hd = new Path2D.Double();
					hd.moveTo(l[2], l[3]);
					hd.lineTo(l[2] - a * (dx + 0.5 * dy) / n, l[3] - a * (dy - 0.5 * dx) / n);
					hd.lineTo(l[2] - a * (dx - 0.5 * dy) / n, l[3] - a * (dy + 0.5 * dx) / n);
					hd.closePath();
					g.fill(hd);
				}
			} else if (kind == 2) {
				Object[] b = (Object[]) it[2];
				double[] l = (double[]) b[0];
				Atom at = (Atom) b[1];
				g.setColor(color[Math.max(0, Math.min(118, at.en))].darker());
				g.setStroke(new BasicStroke(bondWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g.draw(new Line2D.Double(l[0], l[1], l[2], l[3]));
			} else {
				g.setColor(faceColor);
				g.fill((Path2D) it[2]);
				g.setColor(fg);
				g.setStroke(new BasicStroke(1f));
				g.draw((Path2D) it[2]);
			}
		}
		// Axis letters go last, over everything else.
		g.setColor(fg);
		for (Object[] t : texts) {
			double[] p = project((double[]) t[0], s, D, cx, cy);
			g.drawString((String) t[1], (float) p[0] - 4, (float) p[1] + 4);
		}
	}

	/* screen x, y, depth (toward the viewer) and perspective factor of a model point */
	private double[] project(double[] p, double s, double D, double cx, double cy) {
		double x = mat[0][0] * p[0] + mat[0][1] * p[1] + mat[0][2] * p[2];
		double y = mat[1][0] * p[0] + mat[1][1] * p[1] + mat[1][2] * p[2];
		double z = mat[2][0] * p[0] + mat[2][1] * p[1] + mat[2][2] * p[2];
		// Points toward the viewer (z > 0) come out larger.
		double f = perspective ? D / (D - z) : 1;
		return new double[] {cx + s * f * x, cy + s * f * y, z, f};
	}
}
