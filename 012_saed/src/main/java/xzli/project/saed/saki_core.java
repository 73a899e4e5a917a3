package xzli.project.saed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.jecp.structure_file;
import xzli.project.ElectronASF;
import xzli.project.PhysConst;

/**
 * Holds the phase, the microscope HT and wavelength and the reciprocal range of the Kikuchi lines;
 * simulates the spots and Kikuchi lines of the phase for a zone axis [uvw] and a beam tilt, and
 * turns Kikuchi bands measured on the pattern back into the beam direction.
 *
 * Pattern frame: x along the shortest zero-order reflection of [uvw], y = [uvw] x x, the beam
 * direction s (towards the source) is [uvw] tilted by tilt x towards x and tilt y towards y, and
 * the pattern plane is perpendicular to s. Positions are in 1/A (the panel draws 150 pixels per
 * 1/A times the zoom).
 */
public class saki_core {
	saki_pattern_panel pattern_panel;
	CrystalStructure cs;
	String current_phase;
	private int mode;
	double ht = 200.0;				// kV
	double wavelength;				// A
	double resolution = 2.0;		// 1/A, reciprocal limit of the spots
	/**
	 * Used as an index into kikuchi_g by kikuchi_limit, so only 1, 2 and 3 are valid.
	 */
	int kikuchi_range = 2;			// 1 large, 2 medium, 3 small
	static final double[] kikuchi_g = { 1.5, 1.0, 0.6 };	// 1/A, limit of the Kikuchi lines per range
	/**
	 * Null until the first successful calculate.
	 */
	double[] beam;					// s of the last simulation, Cartesian unit vector

	static final double h_planck = 6.62607015e-34;	// J s

	public saki_core(saki_pattern_panel pattern_panel) {
		this.pattern_panel = pattern_panel;
		this.mode = 0x76A;
		// ht is in kV and set_wavelength takes volts, hence the factor 1000.
		set_wavelength(ht * 1000.0);
	}

	/**
	 * Always loads the aluminium structure; only the name comes from the caller.
	 */
	void load_default(String phase_name) {
		cs = structure_file.aluminium();
		current_phase = phase_name;
	}

	/**
	 * Reads a structure file and makes it the phase. Unless the mode is the licensed one (0xE81A),
	 * the file's own [code] must match its structure; otherwise the locked notice shows and false
	 * is returned.
	 */
	public boolean load(String phase_name, File readFile) {
		CrystalStructure new_cs;
		structure_file sf = new structure_file();
		try {
			new_cs = sf.read(readFile);
		} catch (Exception e) {
			new_cs = null;
		}
		// A read exception and a null result both end in the format notice.
		if (new_cs == null) {
			formatDialog(readFile.getName());
			return false;
		}
		if (!(this.mode == 0xe81a) && !sf.check_code(new_cs)) {
			errorDialog();
			return false;
		}
		// The phase is replaced only after both checks pass, so a failed load keeps the previous
		// phase.
		cs = new_cs;
		current_phase = phase_name;
		return true;
	}

	/**
	 * Relativistic electron wavelength lambda = h / sqrt(2 m e V (1 + eV/(2mc^2))), in A; 200000 V
	 * gives 0.02508 A.
	 */
	public void set_wavelength(double volts) {
		// p2 is the squared relativistic momentum in SI units; the factor 1e10 converts metres to
		// angstroms.
		double p2 = 2.0 * PhysConst.me * PhysConst.e * volts * (1.0 + PhysConst.e * volts / (2.0 * PhysConst.me * PhysConst.c * PhysConst.c));
		wavelength = h_planck / Math.sqrt(p2) * 1.0e10;
	}

	/** Lattice-centring rule: the reflections a centred lattice keeps. */
	boolean allowed(int h, int k, int l) {
		String T = cs.T;
		if (T.equals("A")) return (k + l) % 2 == 0;
		if (T.equals("B")) return (h + l) % 2 == 0;
		if (T.equals("C")) return (h + k) % 2 == 0;
		if (T.equals("I")) return (h + k + l) % 2 == 0;
		if (T.equals("F")) return (h + k) % 2 == 0 && (k + l) % 2 == 0;
		return true;
	}

	/** Cartesian edges a, b, c (A) of the cell: a along x, b in the xy plane. */
	double[][] real_basis() {
		// The cell angles are used as radians. cy is the c component along y; for a cubic cell it
		// is 0 and c lies along z.
		double ca = Math.cos(cs.A), cb = Math.cos(cs.B), cc = Math.cos(cs.C), sc = Math.sin(cs.C);
		double cy = (ca - cb * cc) / sc;
		return new double[][] { { cs.a, 0, 0 }, { cs.b * cc, cs.b * sc, 0 },
				{ cs.c * cb, cs.c * cy, cs.c * Math.sqrt(1.0 - cb * cb - cy * cy) } };
	}

	/** Cartesian a*, b*, c* (1/A, no 2 pi). */
	double[][] reciprocal_basis() {
		double[][] r = real_basis();
		// v is the cell volume, so dividing by it gives a*.a = 1 and a*.b = 0.
		double v = dot(r[0], cross(r[1], r[2]));
		double[][] s = { cross(r[1], r[2]), cross(r[2], r[0]), cross(r[0], r[1]) };
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				s[i][j] /= v;
		return s;
	}

	/** h b0 + k b1 + l b2 for the basis rows b. */
	static double[] combine(double[][] b, int h, int k, int l) {
		double[] g = new double[3];
		for (int j = 0; j < 3; j++)
			g[j] = h * b[0][j] + k * b[1][j] + l * b[2][j];
		return g;
	}

	static double[] cross(double[] x, double[] y) {
		return new double[] { x[1] * y[2] - x[2] * y[1], x[2] * y[0] - x[0] * y[2], x[0] * y[1] - x[1] * y[0] };
	}

	static double dot(double[] x, double[] y) {
		return x[0] * y[0] + x[1] * y[1] + x[2] * y[2];
	}

	static double[] unit(double[] x) {
		double n = Math.sqrt(dot(x, x));
		return new double[] { x[0] / n, x[1] / n, x[2] / n };
	}

	/**
	 * The result is never negative, and gcd(0, 0) = 0, which calculate uses to reject [0 0 0]. For
	 * example, gcd(gcd(2, -4), 6) = 2.
	 */
	static int gcd(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int c = a % b;
			a = b;
			b = c;
		}
		return a;
	}

	/** Limit (1/A) of the Kikuchi lines for the chosen reciprocal range. */
	double kikuchi_limit() {
		// For example, range 2 gives 1.0 1/A.
		return kikuchi_g[kikuchi_range - 1];
	}

	/**
	 * Kinematical structure amplitude |F|/V of hkl (electron scattering factors, Debye-Waller term
	 * of Biso, relativistic factor) and its phase (degrees), over all atoms of the cell.
	 */
	double[] amplitude(ArrayList<Atom> atoms, ElectronASF asf, int h, int k, int l) {
		double s = cs.getVectorLength(h, k, l) / 2.0;
		double re = 0, im = 0;
		for (Atom atom : atoms) {
			double beta = 2.0 * Math.PI * (h * atom.x + k * atom.y + l * atom.z);
			double f = atom.p * asf.getASF(atom.e, s) * Math.exp(-cs.getBiso() * s * s);
			re += f * Math.cos(beta);
			im += f * Math.sin(beta);
		}
		double amp = Math.sqrt(re * re + im * im);
		// The phase is set to 0 when the amplitude vanishes, then folded into 0 to 360 degrees.
		double phase = amp == 0 ? 0 : Math.toDegrees(Math.atan2(im, re));
		if (phase < 0)
			phase += 360;
		// gamma = 1 + eV/(mc^2); at 200 kV it is about 1.391.
		double gamma = 1.0 + PhysConst.e * ht * 1000.0 / (PhysConst.me * PhysConst.c * PhysConst.c);
		return new double[] { amp * gamma / cs.volume, phase };
	}

	/**
	 * Pattern x and y axes of zone axis [uvw] and the axis itself (Cartesian unit vectors, as
	 * rows): x along the shortest zero-order reflection allowed by the centring, y = t x x.
	 */
	double[][] zone_frame(int u, int v, int w) {
		double[][] rb = reciprocal_basis();
		double[] t = unit(combine(real_basis(), u, v, w));
		double[] ex = null;
		double best = 0;
		// Indices from -6 to 6. A later reflection must be shorter by 1e-9 to win, so ties keep
		// the first one met. For a cubic [001], 100 comes before 010, -100 and 0-10, so x runs
		// along a*.
		int m = 6;
		for (int h = m; h >= -m; h--)
			for (int k = m; k >= -m; k--)
				for (int l = m; l >= -m; l--) {
					if ((h == 0 && k == 0 && l == 0) || h * u + k * v + l * w != 0 || !allowed(h, k, l))
						continue;
					double[] g = combine(rb, h, k, l);
					double gl = Math.sqrt(dot(g, g));
					if (ex == null || gl < best - 1e-9) {
						ex = g;
						best = gl;
					}
				}
		// When no zone reflection lies within the index range, x falls back to any direction
		// perpendicular to t.
		if (ex == null)
			ex = Math.abs(t[0]) < 0.9 ? cross(new double[] { 1, 0, 0 }, t) : cross(new double[] { 0, 1, 0 }, t);
		ex = unit(ex);
		// ex x ey = t, a right-handed frame.
		return new double[][] { ex, cross(t, ex), t };
	}

	/**
	 * Simulates the phase for zone axis [uvw], the beam tilted from it by tilt_x and tilt_y
	 * (degrees, towards pattern x and y) and thickness thick (A). Spots (current_pattern): the
	 * zero-order (laue_order 0) and first-order (1) Laue zones allowed by the centring, up to
	 * resolution, at the projection of g on the pattern plane; excitation error Sg = g.s -
	 * g^2/(2K); intensity |F|^2 times the slab shape factor 1/(1+(pi t Sg)^2). Kikuchi lines
	 * (current_k_lines): every g with |F| > 0 up to the reciprocal range; the line of g is where
	 * directions k with |k| = K meet k.g = g^2/2, i.e. at q.g_t = g^2/2 + K g.s on the pattern
	 * (g_t the projection of g), so (xs1, ys1) = g_t (g^2/2 + K g.s)/|g_t|^2, and g/2 from the
	 * centre at the exact zone axis. Their intensities are |F|^2 scaled so that the strongest line
	 * equals the strongest spot (the panel draws it 1 pixel wide). The Laue-circle centre, where the
	 * pole of [uvw] lies, is at K (tan tilt_x, tan tilt_y). Returns false for [0 0 0].
	 */
	public boolean calculate(int u, int v, int w, double tilt_x, double tilt_y, double thick) {
		// Reduces, for example, [2 2 0] to [1 1 0], so n below counts whole Laue layers.
		int d = gcd(gcd(u, v), w);
		if (d == 0)
			return false;
		u /= d;
		v /= d;
		w /= d;
		double K = 1.0 / wavelength;
		double[][] rb = reciprocal_basis();
		double[][] f = zone_frame(u, v, w);
		// tan needs tilts well below 90 degrees; the dialog keeps them under 45.
		double tx = Math.tan(Math.toRadians(tilt_x)), ty = Math.tan(Math.toRadians(tilt_y));
		// s = t + tan(tilt x) ex + tan(tilt y) ey, normalised.
		double[] s = unit(new double[] { f[2][0] + tx * f[0][0] + ty * f[1][0], f[2][1] + tx * f[0][1] + ty * f[1][1],
				f[2][2] + tx * f[0][2] + ty * f[1][2] });
		// the pattern axes follow the beam: the rotation taking t to s about t x s
		double[] ex = f[0], ey = f[1];
		double[] axis = cross(f[2], s);
		double sin = Math.sqrt(dot(axis, axis)), cos = dot(f[2], s);
		// With no tilt the axis is zero; this guard skips the rotation, whose unit() would divide
		// by zero.
		if (sin > 1e-12) {
			axis = unit(axis);
			ex = rotate(ex, axis, cos, sin);
			ey = rotate(ey, axis, cos, sin);
		}

		ArrayList<Atom> atoms = cs.getTotalAtomList();
		ElectronASF asf = new ElectronASF(cs.getElementList());
		double gk = kikuchi_limit();
		double gmax = Math.max(resolution, gk);
		saki_diff_pattern pattern = new saki_diff_pattern();
		saki_diff_pattern k_lines = new saki_diff_pattern();
		// Since g.a = h, |h| <= |g| a, so these bounds reach every g up to gmax. For example, a =
		// 4.05 A and gmax = 2 give |h| <= 8.
		int hmax = (int) Math.floor(gmax * cs.a), kmax = (int) Math.floor(gmax * cs.b), lmax = (int) Math.floor(gmax * cs.c);
		for (int h = hmax; h >= -hmax; h--)
			for (int k = kmax; k >= -kmax; k--)
				for (int l = lmax; l >= -lmax; l--) {
					if (!allowed(h, k, l))
						continue;
					double[] g = combine(rb, h, k, l);
					double gl = Math.sqrt(dot(g, g));
					if (gl > gmax)
						continue;
					int n = h * u + k * v + l * w;
					// Spots come only from Laue zones 0 and 1; negative zones are never drawn.
					boolean spot = (n == 0 || n == 1) && gl <= resolution;
					boolean line = gl > 0 && gl <= gk;
					if (!spot && !line)
						continue;
					double[] F = amplitude(atoms, asf, h, k, l);
					double xt = dot(g, ex), yt = dot(g, ey), gs = dot(g, s);
					if (spot) {
						double Sg = gs - gl * gl / (2.0 * K);
						double x = Math.PI * thick * Sg;
						pattern.refl_list.add(new saed_reflection(h, k, l, gl, xt, yt, Sg, 1.0 / (1.0 + x * x), F[1], F[0], n));
					}
					double gt2 = xt * xt + yt * yt;
					// A line needs a nonzero amplitude and a nonzero projection. A g parallel to s
					// has no line on the pattern.
					if (line && F[0] > 1e-9 && gt2 > 1e-12) {
						saed_reflection r = new saed_reflection(h, k, l, gl, xt, yt, gs - gl * gl / (2.0 * K), 1.0, F[1], F[0], n);
						double c = (gl * gl / 2.0 + K * gs) / gt2;
						r.xs1 = c * xt;
						r.ys1 = c * yt;
						k_lines.refl_list.add(r);
					}
				}

		// the two base reflections of the zero-order zone: the shortest along x, then the shortest
		// above x
		saed_reflection b0 = null, b1 = null;
		double a1 = 0;
		for (saed_reflection r : pattern.refl_list) {
			// Only nonzero reflections of the zero-order zone are considered.
			if (r.laue_order != 0 || r.g < 1e-9)
				continue;
			double[] g = combine(rb, r.h, r.k, r.l);
			double x = dot(g, f[0]), y = dot(g, f[1]);
			// Measured in the untilted frame f, so the base vectors do not change with tilt. b0
			// must lie along +x with its whole length.
			if (Math.abs(y) < 1e-9 * r.g && x > 0 && Math.abs(r.g - x) < 1e-9 && (b0 == null || r.g < b0.g))
				b0 = r;
			if (y > 1e-6 * r.g) {
				double an = Math.atan2(y, x);
				// Lengths within 1e-9 of each other count as equal, and the smaller angle from x
				// wins.
				if (b1 == null || r.g < b1.g - 1e-9 || (r.g < b1.g + 1e-9 && an < a1)) {
					b1 = r;
					a1 = an;
				}
			}
		}
		if (b0 != null)
			pattern.base[0] = b0;
		if (b1 != null)
			pattern.base[1] = b1;

		// common scale of the lines: the strongest line equals the strongest spot
		double spot_max = 0, line_max = 0;
		// The 000 beam is left out so that the transmitted spot does not set the scale.
		for (saed_reflection r : pattern.refl_list)
			if ((r.h != 0 || r.k != 0 || r.l != 0) && r.inten_kt > spot_max)
				spot_max = r.inten_kt;
		for (saed_reflection r : k_lines.refl_list)
			line_max = Math.max(line_max, r.inten_kt);
		// If either maximum is 0 the lines keep their unscaled intensities.
		if (spot_max > 0 && line_max > 0)
			for (saed_reflection r : k_lines.refl_list) {
				r.geom_fac = spot_max / line_max;
				r.inten_kt = r.set_inten_kt();
			}

		pattern.laue_center[0] = K * tx;
		pattern.laue_center[1] = K * ty;
		// The same laue_center and base arrays are shared by both patterns, not copied.
		k_lines.laue_center = pattern.laue_center;
		k_lines.base = pattern.base;
		pattern.crystal_phase = current_phase;
		k_lines.crystal_phase = current_phase;
		pattern.zoneaxis.uvw = "[" + u + " " + v + " " + w + "]";
		beam = s;
		// Both are assigned together, so listeners that test only current_pattern find
		// current_k_lines set too.
		pattern_panel.current_pattern = pattern;
		pattern_panel.current_k_lines = k_lines;
		// The maxima are computed only after both patterns are in place on the panel.
		pattern_panel.set_max_intensity();
		pattern_panel.set_index_max_intensity();
		return true;
	}

	/**
	 * Reflections hkl (indices up to max, allowed by the centring, |F| > 0) and their Cartesian g
	 * (1/A), as {h, k, l} and g rows.
	 */
	ArrayList<int[]> reflections(int max, ArrayList<double[]> gs) {
		ArrayList<int[]> list = new ArrayList<int[]>();
		ArrayList<Atom> atoms = cs.getTotalAtomList();
		ElectronASF asf = new ElectronASF(cs.getElementList());
		double[][] rb = reciprocal_basis();
		for (int h = -max; h <= max; h++)
			for (int k = -max; k <= max; k++)
				for (int l = -max; l <= max; l++) {
					// Besides the centring rule, the amplitude test drops reflections whose atom
					// contributions cancel.
					if ((h == 0 && k == 0 && l == 0) || !allowed(h, k, l) || amplitude(atoms, asf, h, k, l)[0] < 1e-9)
						continue;
					list.add(new int[] { h, k, l });
					gs.add(combine(rb, h, k, l));
				}
		return list;
	}

	/** Rotates x about the unit axis by the angle of the given cosine and sine. */
	static double[] rotate(double[] x, double[] axis, double cos, double sin) {
		double[] c = cross(axis, x);
		// This is Rodrigues' rotation: x cos + (axis x x) sin + axis (axis.x)(1 - cos).
		double d = dot(axis, x) * (1 - cos);
		return new double[] { x[0] * cos + c[0] * sin + axis[0] * d, x[1] * cos + c[1] * sin + axis[1] * d,
				x[2] * cos + c[2] * sin + axis[2] * d };
	}

	/** Reciprocal length per panel pixel: 1/(150 zoom) 1/A. */
	double per_pixel() {
		// For example, a zoom of 2 gives 1/300 1/A per pixel.
		return 1.0 / (saki_pattern_panel.preset_zoom * pattern_panel.prime.zoom);
	}

	/**
	 * Signed distance (1/A) of the centre line of a marked pair from the beam centre, along the
	 * pair's g: the band of g lies where the pattern meets the plane of g, q.g_t = K g.s.
	 */
	double band_distance(saki_kikuchi_pair p) {
		double a = Math.toRadians(p.angle);
		double qx = (p.x0 - pattern_panel.beam_x) * per_pixel();
		// Screen y grows downward, so it is negated to match pattern y.
		double qy = -(p.y0 - pattern_panel.beam_y) * per_pixel();
		return qx * Math.cos(a) + qy * Math.sin(a);
	}

	/**
	 * Beam direction s (towards the source, Cartesian unit vector) from the bands of three
	 * reflections hkl[i] whose centre lines lie D[i] (1/A, along each g) from the beam centre:
	 * s.g_i/|g_i| = D_i / sqrt(K^2 + D_i^2), three linear equations. Null when the three g lie in
	 * one zone.
	 */
	double[] beam_from_bands(int[][] hkl, double[] D) {
		double K = 1.0 / wavelength;
		double[][] rb = reciprocal_basis();
		double[][] m = new double[3][];
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			m[i] = unit(combine(rb, hkl[i][0], hkl[i][1], hkl[i][2]));
			// This is the cosine of the angle between s and g. For example, K is about 39.87 at
			// 200 kV, so D = 0.5 gives about 0.01254.
			r[i] = D[i] / Math.sqrt(K * K + D[i] * D[i]);
		}
		double det = dot(m[0], cross(m[1], m[2]));
		// Unit normals that are almost coplanar make the solution unstable, so a small determinant
		// returns null.
		if (Math.abs(det) < 1e-3)
			return null;
		// Cramer's rule, by the rows of the inverse
		double[] c0 = cross(m[1], m[2]), c1 = cross(m[2], m[0]), c2 = cross(m[0], m[1]);
		double[] s = new double[3];
		for (int j = 0; j < 3; j++)
			s[j] = (r[0] * c0[j] + r[1] * c1[j] + r[2] * c2[j]) / det;
		return unit(s);
	}

	/**
	 * Beam direction s from one pole: zone axis uvw seen at q (1/A, pattern x and y from the beam
	 * centre) and the band of hkl (a plane of that zone) whose g points along the unit vector n of
	 * the pattern. On the pattern frame (x, y, s) the pole lies along (-q, K) and the plane normal
	 * along (n, n.q/K); the crystal frame (t, g, t x g) is turned onto it. Null when hkl is not in
	 * the zone or either index is zero.
	 */
	double[] beam_from_pole(int[] uvw, int[] hkl, double[] q, double[] n) {
		if (hkl[0] * uvw[0] + hkl[1] * uvw[1] + hkl[2] * uvw[2] != 0)
			return null;
		if ((uvw[0] == 0 && uvw[1] == 0 && uvw[2] == 0) || (hkl[0] == 0 && hkl[1] == 0 && hkl[2] == 0))
			return null;
		double K = 1.0 / wavelength;
		double[] ts = unit(new double[] { -q[0], -q[1], K });
		double[] ms = unit(new double[] { n[0], n[1], (n[0] * q[0] + n[1] * q[1]) / K });
		double[] ps = cross(ts, ms);
		double[] tc = unit(combine(real_basis(), uvw[0], uvw[1], uvw[2]));
		double[] gc = unit(combine(reciprocal_basis(), hkl[0], hkl[1], hkl[2]));
		double[] pc = cross(tc, gc);
		double[] s = new double[3];
		for (int j = 0; j < 3; j++)
			s[j] = ts[2] * tc[j] + ms[2] * gc[j] + ps[2] * pc[j];
		return unit(s);
	}

	/** Components of the Cartesian vector s on the cell edges a, b, c ([u v w] as reals). */
	double[] direct_indices(double[] s) {
		double[][] rb = reciprocal_basis();
		// Because a*.a = 1 and a*.b = a*.c = 0, s.a* is the component of s along a.
		return new double[] { dot(s, rb[0]), dot(s, rb[1]), dot(s, rb[2]) };
	}

	/**
	 * The zone axis [uvw] (indices up to max, no common divisor) closest in angle to s, preferring
	 * low indices at equal angle, with the angle (degrees) and the tilts (degrees) from it towards
	 * its pattern x and y: {u, v, w, angle, tilt_x, tilt_y}, as calculate takes them.
	 */
	double[] nearest_zone(double[] s, int max) {
		double[][] db = real_basis();
		double best = -2;
		int[] z = null;
		for (int u = -max; u <= max; u++)
			for (int v = -max; v <= max; v++)
				for (int w = -max; w <= max; w++) {
					// Skips [0 0 0] and multiples such as [2 0 0], so each direction is tested
					// once.
					if (gcd(gcd(u, v), w) != 1)
						continue;
					double c = dot(unit(combine(db, u, v, w)), s);
					if (c > best + 1e-9) {
						best = c;
						z = new int[] { u, v, w };
					}
				}
		double[][] f = zone_frame(z[0], z[1], z[2]);
		double sz = dot(s, f[2]);
		// min(1, best) keeps acos within its domain when rounding pushes the cosine above 1.
		return new double[] { z[0], z[1], z[2], Math.toDegrees(Math.acos(Math.min(1, best))),
				Math.toDegrees(Math.atan(dot(s, f[0]) / sz)), Math.toDegrees(Math.atan(dot(s, f[1]) / sz)) };
	}

	private void errorDialog() {
		JOptionPane.showMessageDialog(pattern_panel,
				"LOCKED !!!\nPlease purchase the licence from Northwind Labs.\nTo evaluate the program, use the data files with code number.",
				"SAKI Info: LOCKED", JOptionPane.INFORMATION_MESSAGE);
	}

	private void formatDialog(String name) {
		JOptionPane.showMessageDialog(pattern_panel, "Error in the structural data of " + name + " !\n"
				+ "You may create a data file with Crystal > New data.", "Data format check",
				JOptionPane.ERROR_MESSAGE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
