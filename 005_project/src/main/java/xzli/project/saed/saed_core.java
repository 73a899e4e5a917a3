package xzli.project.saed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import xzli.jecp.CrystalStructure;
import xzli.jecp.structure_file;
import xzli.project.ElectronASF;
import xzli.project.common_divisor;
import xzli.project.saed_kine_calculate;

/**
 * Holds the loaded phases (keyed by their names in the simulation dialog), the microscope HT and
 * wavelength, and simulates the pattern of the current phase for a zone axis [uvw].
 */
public class saed_core {
	saed_pattern_panel pattern_panel;
	saed_blochwave blochw;
	CrystalStructure cs;
	Hashtable<String, CrystalStructure> phases;
	String current_phase;
	private int mode;
	double ht = 200.0;			// kV
	double wavelength;			// A
	private String last_key = "";

	static final double h_planck = 6.62607015e-34;	// J s
	static final double e_charge = 1.602176634e-19;	// C
	static final double m_e = 9.1093837015e-31;	// kg
	static final double c_light = 2.99792458e8;		// m/s

	public saed_core(saed_pattern_panel pattern_panel) {
		this.pattern_panel = pattern_panel;
		// The mode decides in load whether the code check applies; setMode replaces it.
		this.mode = 0x76A;
		this.phases = new Hashtable<String, CrystalStructure>();
		this.blochw = new saed_blochwave();
		// ht is kept in kV, but set_wavelength takes volts.
		set_wavelength(ht * 1000.0);
	}

	void load_default(String phase_name) {
		cs = structure_file.aluminium();
		phases.put(phase_name, cs);
		current_phase = phase_name;
	}

	/**
	 * Reads a structure file as phase phase_name and makes it current. Unless the mode is the
	 * licensed one (0xE81A), the file's own [code] must match its structure; otherwise the locked
	 * notice shows and false is returned.
	 */
	public boolean load(String phase_name, File readFile) {
		CrystalStructure new_cs;
		structure_file sf = new structure_file();
		try {
			new_cs = sf.read(readFile);
		} catch (Exception e) {
			// Any read failure is handled like a null result: the format message shows and nothing
			// changes.
			new_cs = null;
		}
		if (new_cs == null) {
			formatDialog(readFile.getName());
			return false;
		}
		if (!(this.mode == 0xe81a) && !sf.check_code(new_cs)) {
			errorDialog();
			return false;
		}
		// The current phase changes only after both checks pass. A failed load leaves the previous
		// phase current.
		cs = new_cs;
		// A phase name that is already loaded is replaced.
		phases.put(phase_name, cs);
		current_phase = phase_name;
		return true;
	}

	/** Makes a loaded phase current; a name never loaded leaves the current one. */
	void select_phase(String phase_name) {
		CrystalStructure c = phases.get(phase_name);
		if (c != null) {
			cs = c;
			current_phase = phase_name;
		}
	}

	/**
	 * Relativistic electron wavelength lambda = h / sqrt(2 m e V (1 + eV/(2mc^2))), in A; 200000 V
	 * gives 0.02508 A.
	 */
	public void set_wavelength(double volts) {
		double p2 = 2.0 * m_e * e_charge * volts * (1.0 + e_charge * volts / (2.0 * m_e * c_light * c_light));
		// The factor 1e10 converts metres to A.
		wavelength = h_planck / Math.sqrt(p2) * 1.0e10;
	}

	/** Lattice-centring rule: the reflections a centred lattice keeps. */
	boolean allowed(int h, int k, int l) {
		String T = cs.T;
		// T is the centring letter. Any other letter keeps every reflection.
		if (T.equals("A")) return (k + l) % 2 == 0;
		if (T.equals("B")) return (h + l) % 2 == 0;
		if (T.equals("C")) return (h + k) % 2 == 0;
		if (T.equals("I")) return (h + k + l) % 2 == 0;
		// Two even pair sums make h, k and l all even or all odd.
		if (T.equals("F")) return (h + k) % 2 == 0 && (k + l) % 2 == 0;
		return true;
	}

	/** Cartesian edges a, b, c (A) of the cell: a along x, b in the xy plane. */
	double[][] real_basis() {
		// The cell angles A, B and C go straight into cos and sin, so they are in radians.
		double ca = Math.cos(cs.A), cb = Math.cos(cs.B), cc = Math.cos(cs.C), sc = Math.sin(cs.C);
		// cy is the y part of c's direction, fixing both c.a and c.b. An impossible set of angles
		// makes the z part NaN.
		double cy = (ca - cb * cc) / sc;
		return new double[][] { { cs.a, 0, 0 }, { cs.b * cc, cs.b * sc, 0 },
				{ cs.c * cb, cs.c * cy, cs.c * Math.sqrt(1.0 - cb * cb - cy * cy) } };
	}

	/** Cartesian a*, b*, c* (1/A, no 2 pi). */
	double[][] reciprocal_basis() {
		double[][] r = real_basis();
		// v is the cell volume, so a* = (b x c)/v gives a*.a = 1 and a*.b = 0.
		double v = dot(r[0], cross(r[1], r[2]));
		double[][] s = { cross(r[1], r[2]), cross(r[2], r[0]), cross(r[0], r[1]) };
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				s[i][j] /= v;
		return s;
	}

	double[] g_vector(double[][] rb, int h, int k, int l) {
		double[] g = new double[3];
		for (int j = 0; j < 3; j++)
			g[j] = h * rb[0][j] + k * rb[1][j] + l * rb[2][j];
		return g;
	}

	static double[] cross(double[] x, double[] y) {
		return new double[] { x[1] * y[2] - x[2] * y[1], x[2] * y[0] - x[0] * y[2], x[0] * y[1] - x[1] * y[0] };
	}

	static double dot(double[] x, double[] y) {
		return x[0] * y[0] + x[1] * y[1] + x[2] * y[2];
	}

	/**
	 * Simulates the pattern of the current phase for zone axis [uvw] (pointing to the source) and
	 * thickness thick (A), as pattern_panel.current_pattern. The reflections are those of the
	 * zero-order (laue_order 0) and first-order (1) Laue zones allowed by the lattice centring, up
	 * to the resolution limit pattern_panel.resolution (1/A). Pattern x runs along the shortest
	 * zero-order reflection base[0]; base[1] is the shortest one not parallel to it, above x.
	 * Excitation error Sg = gz - g^2/(2K); kinematical intensity |F|^2 times the slab shape
	 * factor sin^2(pi t Sg)/(pi t Sg)^2 without its oscillations, 1/(1+(pi t Sg)^2).
	 * Returns false for [0 0 0].
	 */
	public boolean calculate(int u, int v, int w, double thick) {
		// [2 0 0] reduces to [1 0 0], so the Laue order n below is taken for the primitive axis.
		int d = common_divisor.find(u, v, w);
		if (d == 0)
			return false;
		u /= d;
		v /= d;
		w /= d;
		double gmax = pattern_panel.resolution;
		double k0 = 1.0 / wavelength;
		double[][] rb = reciprocal_basis();
		double[][] db = real_basis();
		double[] z = new double[3];
		for (int j = 0; j < 3; j++)
			z[j] = u * db[0][j] + v * db[1][j] + w * db[2][j];
		double zl = Math.sqrt(dot(z, z));
		for (int j = 0; j < 3; j++)
			z[j] /= zl;

		saed_diff_pattern pattern = new saed_diff_pattern();
		ArrayList<double[]> gl = new ArrayList<double[]>();
		// |h| = |g.a| <= |g| a, so these bounds miss no reflection within gmax. For example, gmax
		// 2 and a = 4.05 give hmax 8.
		int hmax = (int) Math.floor(gmax * cs.a), kmax = (int) Math.floor(gmax * cs.b), lmax = (int) Math.floor(gmax * cs.c);
		// The descending order fixes the list order, and equal-length ties in the base search keep
		// the first one found.
		for (int h = hmax; h >= -hmax; h--)
			for (int k = kmax; k >= -kmax; k--)
				for (int l = lmax; l >= -lmax; l--) {
					int n = h * u + k * v + l * w;
					// n is the Laue zone of hkl. Negative zones and zones above 1 are skipped.
					if ((n != 0 && n != 1) || !allowed(h, k, l))
						continue;
					double[] g = g_vector(rb, h, k, l);
					if (Math.sqrt(dot(g, g)) > gmax)
						continue;
					saed_reflection refl = new saed_reflection();
					refl.h = h;
					refl.k = k;
					refl.l = l;
					refl.laue_order = n;
					// refl_list and gl are filled together and stay index-aligned. 0 0 0 is
					// included.
					pattern.refl_list.add(refl);
					gl.add(g);
				}

		// the two base reflections of the zero-order zone
		int i0 = -1, i1 = -1;
		double[] ex = { 1, 0, 0 }, ey;
		for (int i = 0; i < gl.size(); i++) {
			double gi = Math.sqrt(dot(gl.get(i), gl.get(i)));
			saed_reflection r = pattern.refl_list.get(i);
			// The 1e-9 margins skip 0 0 0 and keep the earlier of two equal-length reflections.
			if (r.laue_order == 0 && gi > 1e-9 && (i0 < 0 || gi < Math.sqrt(dot(gl.get(i0), gl.get(i0))) - 1e-9))
				i0 = i;
		}
		if (i0 >= 0) {
			double g0 = Math.sqrt(dot(gl.get(i0), gl.get(i0)));
			for (int j = 0; j < 3; j++)
				ex[j] = gl.get(i0)[j] / g0;
		} else {
			// With no nonzero zero-order reflection, x is any direction normal to z. The y axis
			// replaces x when z lies near x, which keeps the cross product from being tiny.
			ex = Math.abs(z[0]) < 0.9 ? cross(new double[] { 1, 0, 0 }, z) : cross(new double[] { 0, 1, 0 }, z);
			double el = Math.sqrt(dot(ex, ex));
			for (int j = 0; j < 3; j++)
				ex[j] /= el;
		}
		// ey = z x ex makes a right-handed x, y, z with z toward the viewer.
		ey = cross(z, ex);
		double best = 0, bestAngle = 0;
		for (int i = 0; i < gl.size(); i++) {
			double[] g = gl.get(i);
			double gi = Math.sqrt(dot(g, g));
			double y = dot(g, ey);
			// Only zero-order reflections clearly above the x axis qualify, so those along or
			// against base[0] are excluded.
			if (pattern.refl_list.get(i).laue_order != 0 || y < 1e-9 * gi || gi < 1e-9 || Math.abs(y) < 1e-6)
				continue;
			double angle = Math.atan2(y, dot(g, ex));
			// The shortest candidate wins. Among equal lengths, the one nearest the x axis wins.
			if (i1 < 0 || gi < best - 1e-9 || (gi < best + 1e-9 && angle < bestAngle)) {
				i1 = i;
				best = gi;
				bestAngle = angle;
			}
		}

		saed_kine_calculate kt = new saed_kine_calculate();
		kt.initialize(cs, new ElectronASF(cs.getElementList()));
		double elev = ht * 1000.0;
		double b0x = 0, b1x = 0, b1y = 0;
		if (i0 >= 0)
			b0x = dot(gl.get(i0), ex);
		if (i1 >= 0) {
			b1x = dot(gl.get(i1), ex);
			b1y = dot(gl.get(i1), ey);
		}
		for (int i = 0; i < gl.size(); i++) {
			double[] g = gl.get(i);
			saed_reflection refl = pattern.refl_list.get(i);
			refl.xt = dot(g, ex);
			refl.yt = dot(g, ey);
			// K = 1/wavelength. At 200 kV, K = 39.87 1/A, so a zero-order g of 0.5 1/A gives Sg =
			// -0.25/79.74 = -0.00314 1/A.
			refl.Sg = dot(g, z) - dot(g, g) / (2.0 * k0);
			double x = Math.PI * thick * refl.Sg;
			// A spot with Sg = 0 gets 1. The factor falls as thickness or Sg grows.
			refl.geom_fac = 1.0 / (1.0 + x * x);
			kt.updateData(refl, elev);
			if (refl.laue_order == 0 && i0 >= 0 && i1 >= 0) {
				// g = p base[0] + q base[1]. base[0] lies on x, so q comes from y alone and p from
				// what remains of x.
				refl.q = (int) Math.round(refl.yt / b1y);
				refl.p = (int) Math.round((refl.xt - refl.q * b1x) / b0x);
			}
		}
		if (i0 >= 0)
			pattern.base[0] = pattern.refl_list.get(i0);
		if (i1 >= 0)
			pattern.base[1] = pattern.refl_list.get(i1);
		// two_refls becomes the same array as base, not a copy.
		pattern.two_refls = pattern.base;

		// Thickness is not part of the key, so a change of thickness alone reuses the Bloch-wave
		// eigen solution.
		String key = current_phase + "|" + u + " " + v + " " + w + "|" + ht + "|" + gmax;
		if (!key.equals(last_key))
			blochw.eigen_bool = true;
		last_key = key;
		if (pattern_panel.prime.theory_no == 2)
			blochw.calculate(pattern.refl_list, kt, wavelength, elev, thick);

		pattern.crystal_phase = current_phase;
		pattern.uvw = "[" + u + " " + v + " " + w + "]";
		pattern.zoneaxis.uvw = pattern.uvw;
		pattern.resolution = gmax;
		pattern.fname = phase_stem() + "_" + u + "_" + v + "_" + w;
		pattern_panel.current_pattern = pattern;
		pattern_panel.set_max_intensity();
		pattern_panel.set_index_max_intensity();
		return true;
	}

	/** "1. NaCl.txt" gives "NaCl"; the default phase gives "Aluminium". */
	private String phase_stem() {
		String s = current_phase == null ? "saed" : current_phase;
		int i = s.indexOf(". ");
		if (i >= 0 && i < 4)
			s = s.substring(i + 2);
		i = s.indexOf('.');
		if (i > 0)
			s = s.substring(0, i);
		s = s.replace(" (default)", "").trim().replace(' ', '_');
		return s.length() == 0 ? "saed" : s;
	}

	private void errorDialog() {
		JOptionPane.showMessageDialog(pattern_panel,
				"LOCKED !!!\nPlease purchase the licence from Kestrel Labs.\nTo evaluate the program, use the data files with code number.",
				"SAED Info: LOCKED", JOptionPane.INFORMATION_MESSAGE);
	}

	private void formatDialog(String name) {
		JOptionPane.showMessageDialog(pattern_panel, "Error in the structural data of " + name + " !\n"
				+ "You may create a data file with Data > New (structural data).", "Data format check",
				JOptionPane.ERROR_MESSAGE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
