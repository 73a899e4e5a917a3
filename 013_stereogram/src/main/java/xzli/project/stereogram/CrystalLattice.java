package xzli.project.stereogram;

import xzli.jecp.CrystalStructure;

/**
 * Unit cell a, b, c (Angstrom), alpha, beta, gamma (degrees) and the lattice letter, with the
 * Cartesian bases the stereogram needs: x along a, y in the ab plane, z completing a right-handed
 * frame. Directions [uvw] use the direct basis a, b, c; plane normals (hkl) the reciprocal basis
 * a*, b*, c*.
 */
public class CrystalLattice {
	public double a, b, c;
	public double alpha, beta, gamma;
	public String lattice;
	// columns: a, b, c (direct) and a*, b*, c* (reciprocal) in Cartesian coordinates
	double[][] direct, reciprocal;

	public CrystalLattice(double a, double b, double c, double alpha, double beta, double gamma, String lattice) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.alpha = alpha;
		this.beta = beta;
		this.gamma = gamma;
		this.lattice = lattice;
		// x along a, y in the ab plane: c has components cb, cy, cz along x, y, z.
		double ca = Math.cos(Math.toRadians(alpha)), cb = Math.cos(Math.toRadians(beta));
		double cg = Math.cos(Math.toRadians(gamma)), sg = Math.sin(Math.toRadians(gamma));
		double cy = (ca - cb * cg) / sg;
		// For angles that make no cell 1 - cb^2 - cy^2 is negative and cz is NaN; isValid then
		// fails, since NaN > 1e-9 is false.
		double cz = Math.sqrt(1.0 - cb * cb - cy * cy);
		// The columns are a, b, c. The matrix is upper triangular, so its determinant is the
		// diagonal product used as the volume. The reciprocal basis is the transpose of its
		// inverse.
		direct = new double[][] { { a, b * cg, c * cb }, { 0, b * sg, c * cy }, { 0, 0, c * cz } };
		// reciprocal basis = transpose of the inverse of the direct basis
		reciprocal = transpose(inverse(direct));
	}

	// false for lengths <= 0 or angles that make no cell
	public boolean isValid() {
		return a > 0 && b > 0 && c > 0 && getVolume() > 1e-9;
	}

	public double getVolume() {
		// The diagonal product of the upper-triangular basis, a b c sqrt(1 - cos^2 alpha - cos^2
		// beta - cos^2 gamma + 2 cos alpha cos beta cos gamma).
		return direct[0][0] * direct[1][1] * direct[2][2];
	}

	// [uvw] in Cartesian coordinates (Angstrom)
	public double[] direction(double u, double v, double w) {
		return mul(direct, new double[] { u, v, w });
	}

	// g(hkl) in Cartesian coordinates (1/Angstrom), |g| = 1/d
	public double[] planeNormal(double h, double k, double l) {
		return mul(reciprocal, new double[] { h, k, l });
	}

	public double dSpacing(double h, double k, double l) {
		return 1.0 / length(planeNormal(h, k, l));
	}

	// first order n of (hkl) that the centring of the lattice letter allows: 2 for (100) of F or I, 1 for P
	public int firstOrder(int h, int k, int l) {
		// An empty lattice letter counts as P.
		double[][] cen = CrystalStructure.getCentring(lattice.isEmpty() ? 'P' : Character.toUpperCase(lattice.charAt(0)));
		for (int n = 1;; n++) {
			double sum = 0;
			for (double[] t : cen)
				sum += Math.cos(2 * Math.PI * n * (h * t[0] + k * t[1] + l * t[2]));
			if (sum > 0.5) return n;
		}
	}

	// direction [uvw] (direct-basis components) parallel to the normal of (hkl): G*(hkl)
	public double[] normalOf(double h, double k, double l) {
		// Expresses g in the direct basis, giving the direction [uvw] along the normal.
		return mul(inverse(direct), planeNormal(h, k, l));
	}

	// angle between two Cartesian vectors, degrees
	public static double angle(double[] p, double[] q) {
		double cos = dot(p, q) / (length(p) * length(q));
		// Clamped, since rounding can push cos just past +-1 and acos would give NaN.
		return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
	}

	public static double dot(double[] p, double[] q) {
		return p[0] * q[0] + p[1] * q[1] + p[2] * q[2];
	}

	public static double length(double[] p) {
		return Math.sqrt(dot(p, p));
	}

	public static double[] unit(double[] p) {
		double l = length(p);
		return new double[] { p[0] / l, p[1] / l, p[2] / l };
	}

	public static double[] cross(double[] p, double[] q) {
		return new double[] { p[1] * q[2] - p[2] * q[1], p[2] * q[0] - p[0] * q[2], p[0] * q[1] - p[1] * q[0] };
	}

	public static double[] mul(double[][] m, double[] v) {
		double[] r = new double[3];
		for (int i = 0; i < 3; i++)
			r[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
		return r;
	}

	public static double[][] mul(double[][] m, double[][] n) {
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				r[i][j] = m[i][0] * n[0][j] + m[i][1] * n[1][j] + m[i][2] * n[2][j];
		return r;
	}

	public static double[][] transpose(double[][] m) {
		double[][] r = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				r[i][j] = m[j][i];
		return r;
	}

	public static double[][] inverse(double[][] m) {
		double[][] r = new double[3][3];
		// Determinant as the triple product of the rows; a singular basis gives division by zero.
		double det = dot(m[0], cross(m[1], m[2]));
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				// cofactor of m[j][i]
				int j1 = (j + 1) % 3, j2 = (j + 2) % 3, i1 = (i + 1) % 3, i2 = (i + 2) % 3;
				// The cyclic indices (i+1, i+2) give the signed cofactor with no sign term.
				r[i][j] = (m[j1][i1] * m[j2][i2] - m[j1][i2] * m[j2][i1]) / det;
			}
		return r;
	}
}
