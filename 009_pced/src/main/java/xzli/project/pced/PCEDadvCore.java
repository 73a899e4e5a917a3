package xzli.project.pced;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.JOptionPane;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.jecp.structure_file;
import xzli.project.ElectronASF;
import xzli.project.PhysConst;

/**
 * Holds the two phases (phase 1 starts as the default aluminium) and the microscope HT, and
 * computes the ring list of each phase into pattern.pp: every reflection up to the right edge
 * of the profile, its structure factor F = sum occ f_e(s) exp(-B s^2) exp(2 pi i(hx+ky+lz)),
 * s = g/2, times the relativistic factor, and the reflections of equal d merged into one ring.
 * Ring intensities (strongest = 100): the integrated ring sum|F|^2 d, and per unit length of
 * the ring (a radial section) sum|F|^2 d^2. Dynamical mode multiplies |F|^2 by the Blackman
 * two-beam factor, with the grain size as thickness; the March texture model weights each
 * reflection by the share of fibre-textured grains that bring it into the film plane.
 */
public class PCEDadvCore {
	public pced_pattern pattern;
	hklintenListDialog hkli;
	GrainDialog grain;
	ParamTabDialog param_table;
	CalculateDialog calc;
	CrystalStructure[] cs = new CrystalStructure[2];
	String[] name = { "Aluminum", "" };
	/**
	 * Passed to CrystalStructure.getOperators, and the result is used to name the ring families.
	 */
	int[] spgrN = { 225, 1 };		// space group numbers of the phases
	private int mode;
	public boolean calc1_boo, calc2_boo;	// phase list out of date
	public int calc_mode;			// 0 kinematical, 1 dynamical (Blackman)
	double ht = 200.0;			// kV
	double wavelength;			// A
	boolean[] texture_boo = { false, false };
	int[][] texture_hkl = { { 1, 1, 1 }, { 1, 1, 1 } };
	double[] march_r = { 1.0, 1.0 };

	static final double h_planck = 6.62607015e-34;	// J s
	/**
	 * At 2.3, a ring of intensity 100 is drawn 230 pixels high, the same as
	 * PeakProfile.beam_height.
	 */
	static final double scale = 2.3;		// pixels per unit of intensity, as the 1-D diagram

	public PCEDadvCore(hklintenListDialog hkli, GrainDialog grain, ParamTabDialog param_table, pced_pattern pattern) {
		this.hkli = hkli;
		this.grain = grain;
		this.param_table = param_table;
		this.pattern = pattern;
		this.mode = 0x76A;
		grain.core = this;
		// ht is in kV. The wavelength must be set before any extinction distance is computed.
		set_wavelength(ht * 1000.0);
		cs[0] = structure_file.aluminium();
		name[0] = "Aluminum";
		pattern.phase1_name = name[0];
		// Only phase 1 has a structure at this point. Both table columns are still filled, so the
		// empty phase 2 shows its name.
		calculate(1);
		for (int n = 1; n <= 2; n++)
			update_table(n);
	}

	/**
	 * Reads a structure file as phase n (1, 2), shows it and computes its rings. Unless the mode
	 * is the licensed one (0xE81A), the file's own [code] must match its structure; otherwise the
	 * demo notice shows and false is returned.
	 */
	public boolean load_cs(int n, File readFile) {
		CrystalStructure new_cs;
		structure_file sf = new structure_file();
		try {
			new_cs = sf.read(readFile);
		} catch (Exception e) {
			new_cs = null;
		}
		// A file that cannot be read or parsed leaves the phase unchanged.
		if (new_cs == null) {
			formatDialog(readFile.getName());
			return false;
		}
		if (!(this.mode == 0xe81a) && !sf.check_code(new_cs)) {
			errorDialog();
			return false;
		}
		// The phase is replaced only after both checks pass.
		cs[n - 1] = new_cs;
		spgrN[n - 1] = sf.spgr;
		name[n - 1] = readFile.getName();
		if (n == 1) {
			pattern.phase1_name = name[0];
			pattern.phase1_boo = true;
			pattern.pp.phase1_boo = true;
		} else {
			pattern.phase2_name = name[1];
			pattern.phase2_boo = true;
			pattern.pp.phase2_boo = true;
		}
		calculate(n);
		update_table(n);
		if (calc != null)
			calc.refresh();
		pattern.repaint();
		return true;
	}

	/**
	 * Relativistic electron wavelength lambda = h / sqrt(2 m e V (1 + eV/(2mc^2))), in A; 200000 V
	 * gives 0.02508 A.
	 */
	void set_wavelength(double volts) {
		double p2 = 2.0 * PhysConst.me * PhysConst.e * volts
				* (1.0 + PhysConst.e * volts / (2.0 * PhysConst.me * PhysConst.c * PhysConst.c));
		wavelength = h_planck / Math.sqrt(p2) * 1.0e10;
	}

	/** Recomputes the phases marked out of date, then repaints. */
	void calculate() {
		if (calc1_boo)
			calculate(1);
		if (calc2_boo)
			calculate(2);
		// The marks are cleared even when a phase has no structure, because calculate(n) then
		// returns at once.
		calc1_boo = false;
		calc2_boo = false;
		// Both columns are refreshed because HT, theory and texture are shown for each phase.
		for (int n = 1; n <= 2; n++)
			update_table(n);
		pattern.repaint();
	}

	/** Moves every ring of both phases to round(g*zoom) pixels after a zoom change. */
	void set_pixel() {
		ArrayList<PeakData> lists[] = new ArrayList[] { pattern.pp.PList1, pattern.pp.PList2 };
		for (int n = 0; n < 2; n++)
			if (lists[n] != null)
				for (int i = 0; i < lists[n].size(); i++)
					lists[n].get(i).p = (int) Math.round(lists[n].get(i).g * pattern.pp.zoom);
		pattern.repaint();
	}

	/** One reflection: indices, |g| (1/A), Cartesian g and |F|^2 (A^2). */
	static class Refl implements Comparable<Refl> {
		int h, k, l;
		double g, F2;
		double[] v;

		/**
		 * Orders by |g| only. The stable sort then keeps equal-g reflections in loop order.
		 */
		public int compareTo(Refl o) {
			return Double.compare(g, o.g);
		}
	}

	/**
	 * The ring list of phase n (1, 2) into pattern.pp.PList1/PList2: all reflections with g up
	 * to the right edge of the profile (5 px origin), merged by d-spacing.
	 */
	void calculate(int n) {
		CrystalStructure c = cs[n - 1];
		if (c == null)
			return;
		PeakProfile pp = pattern.pp;
		// 5 pixels are kept for the origin. For example, width 800 and zoom 400 give gmax = 1.9875
		// 1/A.
		double gmax = (pp.width - 5) / pp.zoom;
		// Relativistic mass ratio 1 + eV/mc^2. At 200 kV this is about 1.391, and |F|^2 is scaled
		// by its square.
		double gama = 1.0 + PhysConst.e * ht * 1000.0 / (PhysConst.me * PhysConst.c * PhysConst.c);
		ArrayList<Atom> atoms = c.getTotalAtomList();
		ArrayList<String> elements = c.getElementList();
		ElectronASF asf = new ElectronASF(elements);
		double[][] rb = reciprocal_basis(c);
		double[] fe = new double[elements.size()];
		int[] ae = new int[atoms.size()];
		for (int i = 0; i < atoms.size(); i++)
			ae[i] = elements.indexOf(atoms.get(i).e);

		ArrayList<Refl> list = new ArrayList<Refl>();
		double max_F2 = 0;
		// |h| = |g . a| <= g a, so these bounds hold every reflection with g <= gmax. For example,
		// a = 4.05 A gives hmax = 8.
		int hmax = (int) Math.floor(gmax * c.a), kmax = (int) Math.floor(gmax * c.b), lmax = (int) Math.floor(gmax * c.c);
		for (int h = -hmax; h <= hmax; h++)
			for (int k = -kmax; k <= kmax; k++)
				for (int l = -lmax; l <= lmax; l++) {
					if (h == 0 && k == 0 && l == 0)
						continue;
					double[] v = new double[3];
					for (int j = 0; j < 3; j++)
						v[j] = h * rb[0][j] + k * rb[1][j] + l * rb[2][j];
					double g = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
					if (g > gmax)
						continue;
					double s = g / 2.0;
					for (int i = 0; i < fe.length; i++)
						fe[i] = asf.getASF(elements.get(i), s) * Math.exp(-c.getBiso() * s * s);
					double re = 0, im = 0;
					for (int i = 0; i < atoms.size(); i++) {
						Atom at = atoms.get(i);
						double beta = 2.0 * Math.PI * (h * at.x + k * at.y + l * at.z);
						re += at.p * fe[ae[i]] * Math.cos(beta);
						im += at.p * fe[ae[i]] * Math.sin(beta);
					}
					double F2 = (re * re + im * im) * gama * gama;
					if (F2 < 1e-10)
						continue;	// extinct
					max_F2 = Math.max(max_F2, F2);
					Refl r = new Refl();
					r.h = h;
					r.k = k;
					r.l = l;
					r.g = g;
					r.F2 = F2;
					r.v = v;
					list.add(r);
				}
		// |F| below 1/1000 of the strongest is an absence that rounded coordinates (0.3333) leave
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i).F2 < 1e-6 * max_F2)
				list.remove(i);
		Collections.sort(list);

		double[] axis = null;
		if (texture_boo[n - 1]) {
			int[] t = texture_hkl[n - 1];
			axis = new double[3];
			for (int j = 0; j < 3; j++)
				axis[j] = t[0] * rb[0][j] + t[1] * rb[1][j] + t[2] * rb[2][j];
		}
		// Grain size is in nm and the extinction distance in A: 20 nm gives a thickness of 200 A.
		double thick = pp.grain[n - 1] * 10.0;
		double[][][] ops = CrystalStructure.getOperators(spgrN[n - 1]);

		ArrayList<PeakData> peaks = new ArrayList<PeakData>();
		ArrayList<double[]> raw = new ArrayList<double[]>();
		double max_ring = 0, max_section = 0;
		int i = 0;
		while (i < list.size()) {
			int j = i;
			double sum = 0, sumF2 = 0;
			ArrayList<Refl> ring = new ArrayList<Refl>();
			// Each reflection is compared with the first of the ring, not with the previous one,
			// so small differences cannot chain distinct d-spacings into one ring.
			while (j < list.size() && list.get(j).g - list.get(i).g < 1e-6 * list.get(i).g) {
				Refl r = list.get(j);
				double I = r.F2;
				if (calc_mode == 1)
					I *= blackman(Math.PI * thick / extinction_distance(c, r));
				if (axis != null)
					I *= march(r.v, axis, march_r[n - 1]);
				sum += I;
				// Unweighted, so F stays the kinematical value even when the dynamical or texture
				// factors apply.
				sumF2 += r.F2;
				ring.add(r);
				j++;
			}
			PeakData pk = new PeakData();
			pk.g = list.get(i).g;
			pk.d = 1.0 / pk.g;
			pk.m = ring.size();
			// Root mean square of |F| over the ring, which equals |F| when all its reflections
			// share one value.
			pk.F = Math.sqrt(sumF2 / pk.m);
			pk.index = label(ring, ops);
			pk.p = (int) Math.round(pk.g * pp.zoom);
			double ri = sum * pk.d, si = sum * pk.d * pk.d;
			max_ring = Math.max(max_ring, ri);
			max_section = Math.max(max_section, si);
			raw.add(new double[] { ri, si });
			peaks.add(pk);
			i = j;
		}
		for (int k = 0; k < peaks.size(); k++) {
			PeakData pk = peaks.get(k);
			// Rounded to one decimal, with the strongest ring at exactly 100.0. An empty list
			// never reaches here.
			pk.ring_inten = Math.round(1000.0 * raw.get(k)[0] / max_ring) / 10.0;
			pk.section_inten = Math.round(1000.0 * raw.get(k)[1] / max_section) / 10.0;
			pk.ring_h = (int) Math.round(pk.ring_inten * scale);
			pk.section_h = (int) Math.round(pk.section_inten * scale);
		}
		if (n == 1)
			pp.PList1 = peaks;
		else
			pp.PList2 = peaks;
	}

	/**
	 * Extinction distance xi_g = pi V cos(theta) / (lambda |F_g|) in A, with F relativistic.
	 */
	double extinction_distance(CrystalStructure c, Refl r) {
		// Bragg's law with g = 1/d: sin(theta) = lambda g / 2.
		double sin = wavelength * r.g / 2.0;
		return Math.PI * c.volume * Math.sqrt(1.0 - sin * sin) / (wavelength * Math.sqrt(r.F2));
	}

	/**
	 * Blackman factor: the two-beam integrated intensity over the kinematical one,
	 * (1/A) int_0^A J0(2x) dx with A = pi t / xi_g; 1 for a thin crystal, 1/(2A) for a thick one.
	 */
	static double blackman(double A) {
		// The limit for A -> 0 is 1. Returning it avoids dividing by A.
		if (A < 1e-6)
			return 1.0;
		// Simpson's rule needs an even interval count. The step is at most 0.02 and there are at
		// least 40 intervals.
		int n = 2 * Math.max(20, (int) Math.ceil(A / 0.02));
		double h = A / n, sum = bessel_j0(0) + bessel_j0(2 * A);
		for (int i = 1; i < n; i++)
			sum += (i % 2 == 1 ? 4 : 2) * bessel_j0(2 * i * h);
		return sum * h / 3.0 / A;
	}

	/** Bessel function J0 (Abramowitz & Stegun 9.4.1 and 9.4.3). */
	static double bessel_j0(double x) {
		// J0 is even, and both branches need x >= 0.
		x = Math.abs(x);
		if (x <= 3.0) {
			double y = (x / 3.0) * (x / 3.0);
			return 1.0 + y * (-2.2499997 + y * (1.2656208 + y * (-0.3163866 + y * (0.0444479 + y * (-0.0039444 + y * 0.0002100)))));
		}
		double y = 3.0 / x;
		double f0 = 0.79788456 + y * (-0.00000077 + y * (-0.00552740 + y * (-0.00009512 + y * (0.00137237 + y * (-0.00072805 + y * 0.00014476)))));
		double t0 = x - 0.78539816 + y * (-0.04166397 + y * (-0.00003954 + y * (0.00262573 + y * (-0.00054125 + y * (-0.00029333 + y * 0.00013558)))));
		return f0 * Math.cos(t0) / Math.sqrt(x);
	}

	/**
	 * March texture weight of reflection g for a fibre axis (hkl) along the beam (film normal):
	 * g diffracts when it lies in the film plane, so the fibre axis, at angle phi to g, is at
	 * alpha from the normal with cos(alpha) = sin(phi) cos(beta) for the turn beta about g; the
	 * March pole density P(alpha) = (r^2 cos^2 alpha + sin^2 alpha / r)^(-3/2) is averaged over
	 * beta. r = 1 is random (weight 1); r < 1 favours g normal to the fibre axis.
	 */
	static double march(double[] g, double[] axis, double r) {
		double gl = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]);
		double al = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
		double cphi = (g[0] * axis[0] + g[1] * axis[1] + g[2] * axis[2]) / (gl * al);
		// Clamped because rounding can push |cos(phi)| slightly above 1.
		double sphi = Math.sqrt(Math.max(0.0, 1.0 - cphi * cphi));
		// Midpoint rule over beta in (0, pi). cos^2 is symmetric, so half a turn covers the full
		// average.
		int nb = 180;
		double sum = 0;
		for (int i = 0; i < nb; i++) {
			double ca = sphi * Math.cos(Math.PI * (i + 0.5) / nb);
			double sa2 = 1.0 - ca * ca;
			// With r = 1 every term is 1. With g along the axis (sphi = 0) the weight is r^1.5,
			// for example 0.354 for r = 0.5.
			sum += Math.pow(r * r * ca * ca + sa2 / r, -1.5);
		}
		return sum / nb;
	}

	/**
	 * The families of a ring joined by "/": the reflections are split into orbits of the
	 * space-group rotations (and -1), each named by its member with the most non-negative
	 * indices, then the largest h, k, l; e.g. "111", "200" or "511/333".
	 */
	static String label(ArrayList<Refl> ring, double[][][] ops) {
		// Reflections of the ring not yet assigned to a family.
		HashSet<String> left = new HashSet<String>();
		for (int i = 0; i < ring.size(); i++)
			left.add(key(ring.get(i).h, ring.get(i).k, ring.get(i).l));
		ArrayList<int[]> names = new ArrayList<int[]>();
		for (int i = 0; i < ring.size(); i++) {
			Refl r = ring.get(i);
			if (!left.contains(key(r.h, r.k, r.l)))
				continue;
			int[] best = null;
			for (int o = 0; o < ops.length; o++)
				for (int sg = -1; sg <= 1; sg += 2) {
					double[][] m = ops[o];
					int[] e = new int[3];
					for (int j = 0; j < 3; j++)
						e[j] = (int) Math.round(sg * (r.h * m[0][j] + r.k * m[1][j] + r.l * m[2][j]));
					left.remove(key(e[0], e[1], e[2]));
					if (best == null || better(e, best))
						best = e;
				}
			left.remove(key(r.h, r.k, r.l));
			names.add(best);
		}
		Collections.sort(names, (x, y) -> better(x, y) ? -1 : (better(y, x) ? 1 : 0));
		String s = "";
		for (int i = 0; i < names.size(); i++) {
			int[] e = names.get(i);
			// Indices above 9 are separated by spaces so that 10 0 0 cannot read as 100.
			boolean wide = Math.abs(e[0]) > 9 || Math.abs(e[1]) > 9 || Math.abs(e[2]) > 9;
			s += (i > 0 ? "/" : "") + e[0] + (wide ? " " : "") + e[1] + (wide ? " " : "") + e[2];
		}
		return s;
	}

	private static String key(int h, int k, int l) {
		return h + " " + k + " " + l;
	}

	/**
	 * True when x should name the family before y: more non-negative indices win, then the larger
	 * h, k, l in turn. For example, 111 beats 1-11.
	 */
	private static boolean better(int[] x, int[] y) {
		int nx = (x[0] >= 0 ? 1 : 0) + (x[1] >= 0 ? 1 : 0) + (x[2] >= 0 ? 1 : 0);
		int ny = (y[0] >= 0 ? 1 : 0) + (y[1] >= 0 ? 1 : 0) + (y[2] >= 0 ? 1 : 0);
		if (nx != ny)
			return nx > ny;
		for (int j = 0; j < 3; j++)
			if (x[j] != y[j])
				return x[j] > y[j];
		return false;
	}

	/** Cartesian a*, b*, c* (1/A, no 2 pi) of the cell: a along x, b in the xy plane. */
	static double[][] reciprocal_basis(CrystalStructure c) {
		// Cell angles are in radians here. The table converts them to degrees.
		double ca = Math.cos(c.A), cb = Math.cos(c.B), cc = Math.cos(c.C), sc = Math.sin(c.C);
		double cy = (ca - cb * cc) / sc;
		double[][] r = { { c.a, 0, 0 }, { c.b * cc, c.b * sc, 0 },
				{ c.c * cb, c.c * cy, c.c * Math.sqrt(1.0 - cb * cb - cy * cy) } };
		double[][] s = { cross(r[1], r[2]), cross(r[2], r[0]), cross(r[0], r[1]) };
		// v is the cell volume a . (b x c), so the rows become a* = (b x c)/V and so on.
		double v = r[0][0] * s[0][0] + r[0][1] * s[0][1] + r[0][2] * s[0][2];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				s[i][j] /= v;
		return s;
	}

	static double[] cross(double[] x, double[] y) {
		return new double[] { x[1] * y[2] - x[2] * y[1], x[2] * y[0] - x[0] * y[2], x[0] * y[1] - x[1] * y[0] };
	}

	/** The parameter table column of phase n. */
	void update_table(int n) {
		CrystalStructure c = cs[n - 1];
		ParamTabDialog t = param_table;
		t.set(ParamTabDialog.NAME, n, name[n - 1]);
		// The name row is written even for a phase without a structure.
		if (c == null)
			return;
		t.set(ParamTabDialog.CELL, n, String.format(Locale.US, "%.4f, %.4f, %.4f", c.a, c.b, c.c));
		t.set(ParamTabDialog.ANGLES, n, String.format(Locale.US, "%.2f, %.2f, %.2f", Math.toDegrees(c.A),
				Math.toDegrees(c.B), Math.toDegrees(c.C)));
		t.set(ParamTabDialog.SPGR, n, spgrN[n - 1] + " " + CrystalStructure.getSpgrSymbol(spgrN[n - 1]));
		t.set(ParamTabDialog.HT, n, String.format(Locale.US, "%.1f, %.5f", ht, wavelength));
		t.set(ParamTabDialog.THEORY, n, calc_mode == 0 ? "kinematical" : "dynamical (Blackman)");
		t.set(ParamTabDialog.TEXTURE, n, texture_boo[n - 1] ? "(" + texture_hkl[n - 1][0] + " " + texture_hkl[n - 1][1]
				+ " " + texture_hkl[n - 1][2] + "), " + march_r[n - 1] : "random");
		ArrayList<PeakData> list = n == 1 ? pattern.pp.PList1 : pattern.pp.PList2;
		t.set(ParamTabDialog.RINGS, n, "" + (list == null ? 0 : list.size()));
		t.set(ParamTabDialog.GRAIN, n, "" + pattern.pp.grain[n - 1]);
		t.set(ParamTabDialog.WIDTH, n, String.format(Locale.US, "%.4f", pattern.pp.fwhm(n)));
	}

	/**
	 * Writes the ring list of each shown phase: hkl and the columns chosen in the list
	 * preference, rings at or above its minimum intensity, sorted by d or by intensity.
	 */
	public void save_hklintenList(File file) {
		try {
			PrintWriter pw = new PrintWriter(file);
			pw.println("PCED hkl - intensity list");
			pw.println(String.format(Locale.US, "HT: %.1f kV, wavelength: %.5f A, theory: %s", ht, wavelength,
					calc_mode == 0 ? "kinematical" : "dynamical (Blackman)"));
			for (int n = 1; n <= 2; n++) {
				ArrayList<PeakData> list = n == 1 ? pattern.pp.PList1 : pattern.pp.PList2;
				boolean shown = n == 1 ? pattern.phase1_boo : pattern.phase2_boo;
				if (list == null || !shown)
					continue;
				pw.println();
				pw.println("Phase " + n + ": " + name[n - 1]);
				String head = String.format("%-12s", "hkl");
				if (hkli.d_bool) head += String.format("%10s", "d(A)");
				if (hkli.g_bool) head += String.format("%10s", "g(1/A)");
				if (hkli.m_bool) head += String.format("%5s", "m");
				if (hkli.F_bool) head += String.format("%10s", "|F|(A)");
				if (hkli.ring_bool) head += String.format("%9s", "I_ring");
				if (hkli.section_bool) head += String.format("%11s", "I_section");
				pw.println(head);
				// The copy is sorted so that the ring lists themselves stay in order of g.
				ArrayList<PeakData> rows = new ArrayList<PeakData>(list);
				if (hkli.sort_inten)
					Collections.sort(rows, (x, y) -> Double.compare(y.ring_inten, x.ring_inten));
				for (int i = 0; i < rows.size(); i++) {
					PeakData pk = rows.get(i);
					// The minimum intensity applies to the ring intensity, whichever sort order is
					// chosen.
					if (pk.ring_inten < hkli.threshold)
						continue;
					String s = String.format("%-12s", pk.index);
					if (hkli.d_bool) s += String.format(Locale.US, "%10.4f", pk.d);
					if (hkli.g_bool) s += String.format(Locale.US, "%10.4f", pk.g);
					if (hkli.m_bool) s += String.format("%5d", pk.m);
					if (hkli.F_bool) s += String.format(Locale.US, "%10.4f", pk.F);
					if (hkli.ring_bool) s += String.format(Locale.US, "%9.1f", pk.ring_inten);
					if (hkli.section_bool) s += String.format(Locale.US, "%11.1f", pk.section_inten);
					pw.println(s);
				}
			}
			pw.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(pattern, "Cannot write " + file.getPath(), "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void errorDialog() {
		JOptionPane.showMessageDialog(pattern, "In demo mode, it is limited to default data (Aluminum),\n"
				+ "Please contact EXAMPLE computer software for a license.", "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	private void formatDialog(String name) {
		JOptionPane.showMessageDialog(pattern, "Error in the structural data of " + name + " !\n"
				+ "You may create a data file with Crystal > New.", "Data format check", JOptionPane.ERROR_MESSAGE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
