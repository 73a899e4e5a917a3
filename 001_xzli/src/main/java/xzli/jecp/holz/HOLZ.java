package xzli.jecp.holz;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.project.ElectronASF;
import xzli.project.PhysConst;

/**
 * HOLZ/CBED calculation for the zone axis [uvw], in kinematical theory.
 * Frame: z along [uvw] (the beam travels along -z), x along the shortest allowed ZOLZ
 * reflection, y = z cross x. An incident wave vector is k = (kx, ky, -kz) with |k| = Keff; its
 * transverse part (kx, ky) is the position in the central disc, and the disc of semi-angle alpha
 * has radius K*sin(alpha) around the beam-tilt centre K*(sin tiltx, sin tilty).
 * Reflection g is on its Bragg condition when |k+g| = |k|, i.e. 2 k.g + g^2 = 0: in the disc a
 * deficit line perpendicular to (gx, gy); the straight-line form drops the curvature of the
 * Ewald sphere across the disc, the exact form keeps it.
 * Improved formula: with the mean inner potential, Keff^2 = K^2 + U0, U0 = gamma*sum f(0)/(pi*V)
 * (refraction); with the dynamical correction, Keff^2 gains the second-order (Bethe) shift of the
 * zone-axis wave by the ZOLZ beams at the exact zone axis, -sum |Uh|^2/h^2, Uh = gamma*Fh/(pi*V).
 * Electron scattering factors: ElectronASF (ElectronASFTable.dat in saed6.jar); whether a
 * reflection is allowed is decided with the atomic numbers as weights, so that extinctions do not
 * depend on the table.
 */
public class HOLZ {
	/**
	 * Supplies the cell, atoms, element list and Biso. Replaced only through setCS, which must be
	 * followed by crystalUpdated.
	 */
	CrystalStructure cs;
	String filename = "Al";
	/**
	 * When true, Keff includes the mean inner potential U0. U0 itself is always computed.
	 */
	boolean U0Bool = false;
	/**
	 * When true, Keff includes the dynamical shift dynCorr. dynCorr itself is always computed.
	 */
	boolean DynaCorrBool = false;
	boolean calcBool = false;

	double highVoltage = 200000;		// V
	double wavelength;					// A, in vacuum
	double K;							// 1/wavelength
	double Keff;						// |k| in the crystal
	double U0;							// 1/A^2
	double dynCorr;						// 1/A^2, <= 0
	double convergentAngle;				// rad
	double maxConvergentAngle;			// rad: discs touch, alpha = wavelength*gmin/2
	double tiltx, tilty, tiltxy;		// degrees
	int u = 1, v = 0, w = 0;

	double gmin;						// shortest allowed ZOLZ g
	double layerSpacing;				// 1/|r|, r = u a + v b + w c
	double ringRadius;					// radius of the first HOLZ ring
	double discRadius;					// K sin(alpha)
	double kx0, ky0;					// centre of the disc
	double volume;
	double sumF0;						// sum of f(0) over the cell, A
	double zolzSum;						// sum of |Fh|^2/h^2 over the ZOLZ, A^4
	double[][] rbasis = new double[3][3];	// a*, b*, c* (Cartesian, 1/A)
	double[] ex = new double[3], ey = new double[3], ez = new double[3];

	ArrayList<holzReflection> holzList = new ArrayList<holzReflection>();
	ArrayList<holzReflection> zolzList = new ArrayList<holzReflection>();
	ElectronASF asf;
	ArrayList<String> elements;
	double[] f0;						// f(0) of each element; 0: not in the table
	ArrayList<Atom> atoms;

	static final double gMax = 6.0;		// 1/A: reflections taken into account
	static final double tiltMax = 1.0;	// degrees, the range of the tilt sliders
	static final double planck = 6.62607015e-34;	// J s
	static final double mc2 = PhysConst.me * PhysConst.c * PhysConst.c / PhysConst.e;	// electron rest energy, eV

	public HOLZ() {
		// The order matters. setCS fills elements and f0, which crystalUpdated reads. The
		// wavelength must be set before crystalUpdated, because it ends in beamUpdated, which
		// needs K.
		setCS("Al", defaultCS());
		setWaveLength(highVoltage);
		crystalUpdated();
		// maxConvergentAngle is known only after crystalUpdated. Start at the largest alpha, then
		// recompute the disc radius for it.
		convergentAngle = maxConvergentAngle;
		convergentAngleUpdated();
	}

	/** Al: a = 4.0488 A, F m -3 m (225), Al at 0 0 0 */
	public CrystalStructure defaultCS() {
		CrystalStructure al = new CrystalStructure(4.0488, 4.0488, 4.0488, 90, 90, 90, "F");
		al.setSpGrN(225);
		al.addAtom("Al", 0, 0, 0, 1.0);
		return al;
	}

	public void setCS(String name, CrystalStructure cs) {
		this.cs = cs;
		filename = name;
		elements = cs.getElementList();
		asf = new ElectronASF(elements);
		f0 = new double[elements.size()];
		// f0 is indexed like elements. Later code finds an atom's entry by elements.indexOf(at.e),
		// so every atom's element must be in this list.
		for (int j = 0; j < f0.length; j++) f0[j] = asf.getASF(elements.get(j), 0);
		// Only the HOLZ lines are dropped here. zolzList and all derived values stay until
		// crystalUpdated.
		holzList = new ArrayList<holzReflection>();
	}

	/**
	 * relativistic wavelength in A for an accelerating voltage in V:
	 * h / sqrt(2 me e V (1 + eV/(2 me c^2))); 200 kV: 0.02508 A
	 */
	public void setWaveLength(double volts) {
		// p^2 in SI. mc2 is in eV, so volts/(2 mc2) has no unit.
		double p2 = 2 * PhysConst.me * PhysConst.e * volts * (1 + volts / (2 * mc2));
		// The factor 1e10 converts m to A.
		wavelength = planck / Math.sqrt(p2) * 1e10;
		K = 1.0 / wavelength;
	}

	public void setTotalTilt() {
		// Rounded to 0.01 degree. For example, tiltx 0.3 and tilty 0.4 give 0.5.
		tiltxy = Math.round(Math.sqrt(tiltx * tiltx + tilty * tilty) * 100) / 100.0;
	}

	/** wave vector in the crystal, tilt centre, largest alpha; then the lines */
	public void beamUpdated() {
		// gamma = 1 + eV/mc^2. At 200 kV it is about 1.391.
		double gamma = 1.0 + highVoltage / mc2;
		U0 = gamma * sumF0 / (Math.PI * volume);
		// This is -(sum |Uh|^2/h^2) with Uh = gamma Fh/(pi V), so it is never positive.
		dynCorr = -gamma * gamma * zolzSum / (Math.PI * Math.PI * volume * volume);
		double k2 = K * K;
		if (U0Bool) k2 += U0;
		if (DynaCorrBool) k2 += dynCorr;
		Keff = Math.sqrt(k2);
		kx0 = K * Math.sin(Math.toRadians(tiltx));
		ky0 = K * Math.sin(Math.toRadians(tilty));
		// Neighbouring discs touch when 2 K alpha = gmin. Al [100]: gmin = 2/4.0488 = 0.494 1/A,
		// so alpha = 0.02508*0.494/2 = 6.19 mrad.
		maxConvergentAngle = wavelength * gmin / 2;
		// A new crystal, axis or voltage can lower the limit, so a larger alpha is clamped to it.
		if (convergentAngle > maxConvergentAngle) convergentAngle = maxConvergentAngle;
		convergentAngleUpdated();
	}

	public void convergentAngleUpdated() {
		discRadius = K * Math.sin(convergentAngle);
		setLinePositions();
	}

	/**
	 * Cartesian cell, frame of [uvw], cell contents and the ZOLZ reflections (discs of the whole
	 * pattern, shortest g, dynamical sum). The HOLZ lines of the former crystal or axis are
	 * dropped until the next setGeomDiffList.
	 */
	public void crystalUpdated() {
		// Cell angles are in radians. a1 lies along x and a2 in the xy plane.
		double ca = Math.cos(cs.A), cb = Math.cos(cs.B), cc = Math.cos(cs.C), sc = Math.sin(cs.C);
		double[] a1 = {cs.a, 0, 0};
		double[] a2 = {cs.b * cc, cs.b * sc, 0};
		double[] a3 = {cs.c * cb, cs.c * (ca - cb * cc) / sc, 0};
		// The z part follows from |a3| = c. It is NaN when the three angles cannot form a cell.
		a3[2] = Math.sqrt(cs.c * cs.c - a3[0] * a3[0] - a3[1] * a3[1]);
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) r[i] = u * a1[i] + v * a2[i] + w * a3[i];
		double rl = Math.sqrt(dot(r, r));
		// For [000] or an impossible cell, every derived value is left as it was.
		if (rl == 0 || Double.isNaN(a3[2])) return;
		volume = dot(a1, cross(a2, a3));
		// Reciprocal basis, for example a* = (b x c)/V, so that g = h a* + k b* + l c*.
		rbasis[0] = scale(cross(a2, a3), 1 / volume);
		rbasis[1] = scale(cross(a3, a1), 1 / volume);
		rbasis[2] = scale(cross(a1, a2), 1 / volume);
		ez = scale(r, 1 / rl);
		// Spacing of the Laue zones along [uvw]. Al [100]: 1/4.0488 = 0.2470 1/A.
		layerSpacing = 1 / rl;
		atoms = cs.getTotalAtomList();
		sumF0 = 0;
		for (int i = 0; i < atoms.size(); i++) {
			Atom at = atoms.get(i);
			sumF0 += at.p * f0[elements.indexOf(at.e)];
		}
		// Needs atoms and rbasis set above. The list comes back sorted by length, so element 0 is
		// the shortest g.
		ArrayList<holzReflection> zolz = reflections(0, 0, gMax);
		zolzSum = 0;
		gmin = gMax;
		if (zolz.size() > 0) {
			holzReflection g1 = zolz.get(0);
			gmin = g1.g;
			ex = scale(cartesian(g1.h, g1.k, g1.l), 1 / g1.g);
		} else {
			// no ZOLZ reflection within gMax: any direction normal to [uvw]
			ex = cross(Math.abs(ez[2]) < 0.9 ? new double[] {0, 0, 1} : new double[] {1, 0, 0}, ez);
			ex = scale(ex, 1 / Math.sqrt(dot(ex, ex)));
		}
		ey = cross(ez, ex);
		for (int i = 0; i < zolz.size(); i++) {
			holzReflection z = zolz.get(i);
			// Must follow the definition of ey, because project reads ex and ey.
			project(z);
			zolzSum += z.amplitude * z.amplitude / (z.g * z.g);
		}
		normalise(zolz);
		zolzList = zolz;
		holzList = new ArrayList<holzReflection>();
		// Estimate with the vacuum K: sqrt(2 K H - H^2). Al [100] at 200 kV: sqrt(2*39.87*0.2470 -
		// 0.061) = 4.43 1/A. setGeomDiffList replaces it.
		ringRadius = Math.sqrt(2 * K * layerSpacing - layerSpacing * layerSpacing);
		// Last step, because beamUpdated reads gmin, volume, sumF0 and zolzSum.
		beamUpdated();
	}

	/**
	 * The HOLZ reflections whose deficit line can enter the disc for any alpha and tilt the
	 * controls allow, with their kinematical strength and line position.
	 */
	public void setGeomDiffList() {
		// Largest line distance that can still meet the disc. It is the largest disc radius, plus
		// both tilts at tiltMax (the diagonal), plus a 0.05 1/A margin. It depends on
		// maxConvergentAngle at the time of the call.
		double band = K * (Math.sin(maxConvergentAngle) + Math.sqrt(2) * Math.sin(Math.toRadians(tiltMax))) + 0.05;
		ArrayList<holzReflection> list = reflections(1, band, gMax);
		for (int i = 0; i < list.size(); i++) project(list.get(i));
		normalise(list);
		Collections.sort(list, new Comparator<holzReflection>() {
			public int compare(holzReflection p, holzReflection q) {
				// Lowest Laue zone first, and within a zone the strongest first.
				if (p.n != q.n) return p.n - q.n;
				return Double.compare(q.strength, p.strength);
			}
		});
		if (list.size() > 0) {
			// gz = n/|r| of the lowest listed zone, now used with Keff.
			double gz = list.get(0).gz;
			ringRadius = Math.sqrt(2 * Keff * gz - gz * gz);
		}
		holzList = list;
		setLinePositions();
	}

	/**
	 * Allowed reflections within gmax: in the ZOLZ (minN = 0: n = 0, g != 0, by length) or in
	 * the upper Laue zones (n >= minN) whose straight deficit line lies within band of the zone
	 * axis.
	 */
	ArrayList<holzReflection> reflections(int minN, double band, double gmax) {
		ArrayList<holzReflection> list = new ArrayList<holzReflection>();
		// h = g.a, so |h| <= gmax*a in any cell. For Al this is 25 per index.
		int hm = (int) Math.ceil(gmax * cs.a), km = (int) Math.ceil(gmax * cs.b), lm = (int) Math.ceil(gmax * cs.c);
		for (int h = hm; h >= -hm; h--) {
			for (int k = km; k >= -km; k--) {
				for (int l = lm; l >= -lm; l--) {
					int n = h * u + k * v + l * w;
					// With minN 0, only n = 0 without the origin is kept. Otherwise only n >= minN
					// is kept, so there is no negative zone.
					if (minN == 0 ? (n != 0 || (h == 0 && k == 0 && l == 0)) : n < minN) continue;
					double[] g = cartesian(h, k, l);
					double g2 = dot(g, g);
					if (g2 > gmax * gmax) continue;
					if (minN > 0) {
						double gz = dot(g, ez);
						double gt = Math.sqrt(g2 - gz * gz);
						// A g along the axis has no line. The distance of the straight line uses
						// the vacuum K, and the band covers the difference.
						if (gt == 0 || Math.abs((2 * K * gz - g2) / (2 * gt)) > band) continue;
					}
					holzReflection rf = new holzReflection(h, k, l, n);
					rf.g = Math.sqrt(g2);
					// Extinction is tested before the costlier structure factor.
					if (!allowed(rf)) continue;
					structureFactor(rf);
					list.add(rf);
				}
			}
		}
		if (minN == 0) {
			// by length; equal lengths keep the loop order (larger h, then k, then l, first)
			Collections.sort(list, new Comparator<holzReflection>() {
				public int compare(holzReflection p, holzReflection q) {
					// Lengths are rounded to 1e-6 1/A so that equivalent reflections compare
					// equal. Collections.sort is stable and keeps the loop order for them.
					return Double.compare(Math.round(p.g * 1e6), Math.round(q.g * 1e6));
				}
			});
		}
		return list;
	}

	//geometric structure factor with the atomic numbers as weights: zero for extinct reflections
	boolean allowed(holzReflection rf) {
		double re = 0, im = 0, sum = 0;
		for (int i = 0; i < atoms.size(); i++) {
			Atom at = atoms.get(i);
			double ph = 2 * Math.PI * (rf.h * at.x + rf.k * at.y + rf.l * at.z);
			re += at.p * at.en * Math.cos(ph);
			im += at.p * at.en * Math.sin(ph);
			sum += at.p * at.en;
		}
		// A relative threshold, so that the rounding residue of terms that cancel counts as
		// extinct.
		return Math.sqrt(re * re + im * im) > 1e-6 * sum;
	}

	//F = sum p f(s) exp(-B s^2) exp(2 pi i g.r), s = |g|/2
	void structureFactor(holzReflection rf) {
		// s = |g|/2 = sin(theta)/wavelength.
		double s = rf.g / 2, dw = Math.exp(-cs.getBiso() * s * s);
		double[] f = new double[elements.size()];
		// An element with f(0) = 0 scatters nothing at any s.
		for (int j = 0; j < f.length; j++) f[j] = f0[j] == 0 ? 0 : asf.getASF(elements.get(j), s) * dw;
		double re = 0, im = 0;
		for (int i = 0; i < atoms.size(); i++) {
			Atom at = atoms.get(i);
			double ph = 2 * Math.PI * (rf.h * at.x + rf.k * at.y + rf.l * at.z);
			double fa = at.p * f[elements.indexOf(at.e)];
			re += fa * Math.cos(ph);
			im += fa * Math.sin(ph);
		}
		rf.amplitude = Math.sqrt(re * re + im * im);
		// Degrees, in -180 to 180.
		rf.phase = Math.toDegrees(Math.atan2(im, re));
	}

	//strength = 100 |F|^2 / the largest |F|^2 of the list
	static void normalise(ArrayList<holzReflection> list) {
		double max = 0;
		for (int i = 0; i < list.size(); i++) max = Math.max(max, list.get(i).amplitude);
		for (int i = 0; i < list.size(); i++) {
			holzReflection rf = list.get(i);
			// An empty list or all-zero amplitudes give every strength 0.
			rf.strength = max > 0 ? 100 * rf.amplitude * rf.amplitude / (max * max) : 0;
		}
	}

	void project(holzReflection rf) {
		double[] g = cartesian(rf.h, rf.k, rf.l);
		rf.gx = dot(g, ex);
		rf.gy = dot(g, ey);
		rf.gz = dot(g, ez);
	}

	/** straight deficit lines: distance from the disc centre and half chord in the disc */
	void setLinePositions() {
		for (int i = 0; i < holzList.size(); i++) {
			holzReflection rf = holzList.get(i);
			double gt = rf.gt();
			// Distance for the untilted beam, using Keff.
			double p = (2 * Keff * rf.gz - rf.g * rf.g) / (2 * gt);
			// Subtract the tilt centre projected on g, so that delta is measured from the disc
			// centre.
			rf.delta = p - (kx0 * rf.gx + ky0 * rf.gy) / gt;
			double d2 = discRadius * discRadius - rf.delta * rf.delta;
			// -1 marks a line that misses or only touches the disc.
			rf.half = d2 > 0 ? Math.sqrt(d2) : -1;
		}
	}

	/**
	 * Exact deficit line: for the transverse coordinate t along the line (measured from the zone
	 * axis, direction (-gy, gx)/gt), the coordinate p along (gx, gy)/gt solving |k+g| = |k| with
	 * kz = sqrt(Keff^2-p^2-t^2) > 0; NaN if none.
	 */
	double exactPosition(holzReflection rf, double t) {
		double gt = rf.gt(), gz = rf.gz, g2 = rf.g * rf.g;
		// From 2k.g + g^2 = 0, kz = (2 p gt + g^2)/(2 gz). Squaring into kz^2 = Keff^2 - p^2 - t^2
		// gives a p^2 + b p + c = 0. Here gz > 0, since n >= 1.
		double a = 1 + gt * gt / (gz * gz);
		double b = gt * g2 / (gz * gz);
		double c = g2 * g2 / (4 * gz * gz) + t * t - Keff * Keff;
		double dis = b * b - 4 * a * c;
		if (dis < 0) return Double.NaN;
		double p1 = (-b + Math.sqrt(dis)) / (2 * a), p2 = (-b - Math.sqrt(dis)) / (2 * a);
		// Take the root whose kz is positive, trying p1 first.
		double p = (2 * p1 * gt + g2 > 0) ? p1 : p2;
		// If p2 was taken it is checked too. NaN when neither root gives kz > 0.
		return (2 * p * gt + g2 > 0) ? p : Double.NaN;
	}

	double[] cartesian(int h, int k, int l) {
		double[] g = new double[3];
		for (int i = 0; i < 3; i++) g[i] = h * rbasis[0][i] + k * rbasis[1][i] + l * rbasis[2][i];
		return g;
	}

	static double dot(double[] p, double[] q) {
		return p[0] * q[0] + p[1] * q[1] + p[2] * q[2];
	}

	static double[] cross(double[] p, double[] q) {
		return new double[] {p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0]};
	}

	static double[] scale(double[] p, double s) {
		return new double[] {p[0] * s, p[1] * s, p[2] * s};
	}

	/** the HOLZ and ZOLZ (disc) lists as text */
	public void saveHKLTable(File file) {
		try {
			// Overwrites the file. Any IOException is only printed.
			PrintWriter pw = new PrintWriter(file);
			pw.println("HOLZ/CBED simulation: " + filename);
			pw.println(String.format(Locale.US, "HT (kV) = %.3f   wavelength (A) = %.6f   K (1/A) = %.5f", highVoltage / 1000, wavelength, K));
			pw.println(String.format(Locale.US, "mean inner potential: %s (V0 = %.2f V, U0 = %.5f 1/A^2)   dynamical correction: %s (%.6f 1/A^2)   K in crystal (1/A) = %.5f",
					U0Bool ? "on" : "off", 47.8776 * sumF0 / volume, U0, DynaCorrBool ? "on" : "off", dynCorr, Keff));
			pw.println(String.format(Locale.US, "a b c (A) = %.5f %.5f %.5f   alpha beta gamma (deg) = %.3f %.3f %.3f   %s",
					cs.a, cs.b, cs.c, Math.toDegrees(cs.A), Math.toDegrees(cs.B), Math.toDegrees(cs.C), cs.T));
			pw.println(String.format(Locale.US, "zone axis [uvw] = [%d %d %d]   1/|r| (1/A) = %.6f   first HOLZ ring radius (1/A) = %.5f", u, v, w, layerSpacing, ringRadius));
			pw.println(String.format(Locale.US, "convergence semi-angle (mrad) = %.3f (max %.3f)   beam tilt x y (deg) = %.2f %.2f", convergentAngle * 1000, maxConvergentAngle * 1000, tiltx, tilty));
			pw.println();
			pw.println("HOLZ reflections: n = hu+kv+lw; line = distance of the deficit line from the disc centre along g (1/A); angle of g in the pattern (deg)");
			pw.println("   h    k    l    n   |g|(1/A)     d(A)    |F|(A)  phase(deg)    I(%)     line(1/A)  angle(deg)  in disc");
			for (int i = 0; i < holzList.size(); i++) {
				holzReflection rf = holzList.get(i);
				pw.println(String.format(Locale.US, "%4d %4d %4d %4d %9.5f %9.5f %9.5f %9.2f %9.3f %12.6f %10.2f   %s", rf.h, rf.k, rf.l, rf.n, rf.g, 1 / rf.g,
						rf.amplitude, rf.phase, rf.strength, rf.delta, Math.toDegrees(Math.atan2(rf.gy, rf.gx)), rf.half > 0 ? "yes" : "no"));
			}
			pw.println();
			pw.println("ZOLZ reflections (CBED discs): position x y in the pattern (1/A)");
			pw.println("   h    k    l   |g|(1/A)     d(A)    |F|(A)  phase(deg)    I(%)         x          y");
			for (int i = 0; i < zolzList.size(); i++) {
				holzReflection rf = zolzList.get(i);
				pw.println(String.format(Locale.US, "%4d %4d %4d %9.5f %9.5f %9.5f %9.2f %9.3f %10.5f %10.5f", rf.h, rf.k, rf.l, rf.g, 1 / rf.g,
						rf.amplitude, rf.phase, rf.strength, rf.gx, rf.gy));
			}
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
