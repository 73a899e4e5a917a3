package xzli.project.saed;

import java.util.ArrayList;

import xzli.project.ElectronASF;
import xzli.project.common_divisor;
import xzli.project.saed_kine_calculate;

/**
 * Finds the zone axes [uvw] of the current phase that fit two measured reciprocal vectors: their
 * lengths (1/A) and the angle between them. Every reflection the structure gives (lattice
 * centring and a non-zero structure factor) within the tolerances is tried as g1 and g2; a pair
 * whose angle fits gives [uvw] = g1 x g2 (u = k1 l2 - l1 k2, v = l1 h2 - h1 l2, w = h1 k2 - k1 h2),
 * reduced by the common divisor, so g2 lies counter-clockwise from g1 seen down [uvw].
 */
public class saed_zone_axis_search {
	saed_core core;

	/** One zone axis found, with the pair of reflections that gives it and its misfit. */
	static class candidate {
		int u, v, w;
		int h1, k1, l1, h2, k2, l2;
		double g1, g2, angle;	// 1/A, 1/A, degrees
		double error;			// relative length misfits plus angle misfit in radians

		public String toString() {
			return String.format("[%d %d %d]   (%d %d %d) %.4f   (%d %d %d) %.4f   %.2f\u00B0", u, v, w, h1, k1, l1, g1,
					h2, k2, l2, g2, angle);
		}
	}

	public saed_zone_axis_search(saed_core core) {
		this.core = core;
	}

	/**
	 * g1, g2 in 1/A, angle in degrees; tol_g is the relative length tolerance (0.03 = 3 %),
	 * tol_angle in degrees. The best pair per zone axis is kept; the list is sorted by misfit.
	 */
	public ArrayList<candidate> search(double g1, double g2, double angle, double tol_g, double tol_angle) {
		ArrayList<int[]> list1 = new ArrayList<int[]>();
		ArrayList<int[]> list2 = new ArrayList<int[]>();
		// Only reflections up to the longer length plus its tolerance are needed. For example,
		// 0.698 with 3 % gives 0.719.
		double gmax = Math.max(g1, g2) * (1.0 + tol_g);
		saed_kine_calculate kt = new saed_kine_calculate();
		kt.initialize(core.cs, new ElectronASF(core.cs.getElementList()));
		// Since h = g·a, any reflection with |g| <= gmax has |h| <= gmax·a, and likewise for k and
		// l, so this box holds every candidate. For example, gmax 0.719 with a = 4.0495 gives hmax
		// 2.
		int hmax = (int) Math.floor(gmax * core.cs.a), kmax = (int) Math.floor(gmax * core.cs.b), lmax = (int) Math.floor(gmax * core.cs.c);
		for (int h = -hmax; h <= hmax; h++)
			for (int k = -kmax; k <= kmax; k++)
				for (int l = -lmax; l <= lmax; l++) {
					if ((h == 0 && k == 0 && l == 0) || !core.allowed(h, k, l))
						continue;
					double g = core.cs.getVectorLength(h, k, l);
					// A reflection can join both lists when the two measured lengths overlap
					// within the tolerance.
					boolean in1 = Math.abs(g - g1) <= tol_g * g1, in2 = Math.abs(g - g2) <= tol_g * g2;
					if (!in1 && !in2)
						continue;
					// The structure factor is computed only for reflections that passed the length
					// test. An amplitude below 1e-6 counts as extinct.
					kt.calculate(h, k, l, core.ht * 1000.0, 1);
					if (kt.amplitude < 1e-6)
						continue;
					if (in1)
						list1.add(new int[] { h, k, l });
					if (in2)
						list2.add(new int[] { h, k, l });
				}

		double[][] rb = core.reciprocal_basis();
		ArrayList<candidate> found = new ArrayList<candidate>();
		for (int[] r1 : list1) {
			double[] v1 = core.g_vector(rb, r1[0], r1[1], r1[2]);
			for (int[] r2 : list2) {
				int u = r1[1] * r2[2] - r1[2] * r2[1];
				int v = r1[2] * r2[0] - r1[0] * r2[2];
				int w = r1[0] * r2[1] - r1[1] * r2[0];
				// Parallel pairs, including a reflection paired with itself, give u = v = w = 0
				// and are skipped when the divisor comes back 0.
				int d = common_divisor.find(u, v, w);
				if (d == 0)
					continue;
				double[] v2 = core.g_vector(rb, r2[0], r2[1], r2[2]);
				double l1 = Math.sqrt(saed_core.dot(v1, v1)), l2 = Math.sqrt(saed_core.dot(v2, v2));
				// Clamped to [-1, 1] so that rounding cannot make acos return NaN for nearly
				// parallel vectors.
				double cos = Math.max(-1.0, Math.min(1.0, saed_core.dot(v1, v2) / (l1 * l2)));
				double a = Math.toDegrees(Math.acos(cos));
				if (Math.abs(a - angle) > tol_angle)
					continue;
				candidate c = new candidate();
				// For example, (2 0 0) x (2 2 0) gives [0 0 4], which reduces to [0 0 1].
				c.u = u / d;
				c.v = v / d;
				c.w = w / d;
				c.h1 = r1[0]; c.k1 = r1[1]; c.l1 = r1[2];
				c.h2 = r2[0]; c.k2 = r2[1]; c.l2 = r2[2];
				// The stored lengths and angle are the computed ones, not the measured ones.
				c.g1 = l1;
				c.g2 = l2;
				c.angle = a;
				// For example, 1 % off in g1 with g2 exact and 1 degree off gives 0.01 + 0.0175 =
				// 0.0275.
				c.error = Math.abs(l1 - g1) / g1 + Math.abs(l2 - g2) / g2 + Math.toRadians(Math.abs(a - angle));
				// One candidate is kept per reduced [uvw]. On a tie, the one found first stays.
				boolean better = true;
				for (int i = 0; i < found.size(); i++) {
					candidate o = found.get(i);
					if (o.u == c.u && o.v == c.v && o.w == c.w) {
						if (o.error <= c.error)
							better = false;
						else
							found.remove(i);
						break;
					}
				}
				if (better)
					found.add(c);
			}
		}
		// Smallest misfit comes first; the dialog selects index 0.
		found.sort((x, y) -> Double.compare(x.error, y.error));
		return found;
	}
}
