package xzli.project.ucrd;

/**
 * unit cell a, b, c (length) and alpha, beta, gamma (°), direct or reciprocal
 */
public class ucCell
{
	/**
	 * Lengths in any unit; angles in degrees.
	 */
	double a, b, c, alpha, beta, gamma;

	public ucCell (double a, double b, double c, double alpha, double beta, double gamma){
		this.a = a;
		this.b = b;
		this.c = c;
		this.alpha = alpha;
		this.beta = beta;
		this.gamma = gamma;
	}

	/**
	 * volume; NaN if the three angles make no cell
	 */
	public double volume (){
		double ca = Math.cos(Math.toRadians(alpha));
		double cb = Math.cos(Math.toRadians(beta));
		double cg = Math.cos(Math.toRadians(gamma));
		// Negative under the root gives NaN, e.g. α = β = 170 and γ = 90. A cube of side 1 gives
		// 1.
		return a*b*c*Math.sqrt(1 - ca*ca - cb*cb - cg*cg + 2*ca*cb*cg);
	}

	/**
	 * the reciprocal of this cell (a* = b c sin α / V, cos α* = (cos β cos γ - cos α)/(sin β sin γ), and cyclic);
	 * used both ways: reciprocal to direct and direct to reciprocal
	 */
	public ucCell reciprocal (){
		// A NaN volume makes every reciprocal value NaN.
		double v = volume();
		double [] s = new double [3], co = new double [3];
		double [] ang = {alpha, beta, gamma};
		for (int i = 0; i < 3; i++){
			s[i] = Math.sin(Math.toRadians(ang[i]));
			co[i] = Math.cos(Math.toRadians(ang[i]));
		}
		// Angles whose cosine falls outside ±1 come out as NaN.
		return new ucCell( b*c*s[0]/v, a*c*s[1]/v, a*b*s[2]/v,
				Math.toDegrees(Math.acos((co[1]*co[2] - co[0])/(s[1]*s[2]))),
				Math.toDegrees(Math.acos((co[0]*co[2] - co[1])/(s[0]*s[2]))),
				Math.toDegrees(Math.acos((co[0]*co[1] - co[2])/(s[0]*s[1]))) );
	}

	/**
	 * cartesian basis vectors: a along x, b in the xy plane
	 */
	public double [][] basis (){
		double ca = Math.cos(Math.toRadians(alpha));
		double cb = Math.cos(Math.toRadians(beta));
		double cg = Math.cos(Math.toRadians(gamma));
		double sg = Math.sin(Math.toRadians(gamma));
		// c's y component; γ of 0 or 180 divides by zero. A cubic cell gives cy = 0 and c = (0, 0,
		// c).
		double cy = (ca - cb*cg)/sg;
		return new double [][] { {a, 0, 0}, {b*cg, b*sg, 0},
			{c*cb, c*cy, c*Math.sqrt(1 - cb*cb - cy*cy)} };
	}

	/**
	 * the cell of three cartesian basis vectors
	 */
	public static ucCell fromBasis (double [][] v){
		// A zero-length vector gives NaN angles.
		double la = len(v[0]), lb = len(v[1]), lc = len(v[2]);
		return new ucCell(la, lb, lc,
				Math.toDegrees(Math.acos(dot(v[1], v[2])/(lb*lc))),
				Math.toDegrees(Math.acos(dot(v[0], v[2])/(la*lc))),
				Math.toDegrees(Math.acos(dot(v[0], v[1])/(la*lb))) );
	}

	/**
	 * Niggli reduced cell (Křivý and Gruber): the three shortest non-coplanar lattice vectors,
	 * a ≤ b ≤ c, the three angles all acute or all non-acute, the special cases settled so that
	 * each lattice has one reduced cell. Works on A = a², B = b², C = c², ξ = 2bc cos α,
	 * η = 2ac cos β, ζ = 2ab cos γ, with ties within e.
	 */
	public ucCell reduced (){
		double [][] v = basis();
		double A = dot(v[0], v[0]), B = dot(v[1], v[1]), C = dot(v[2], v[2]);
		double xi = 2*dot(v[1], v[2]), eta = 2*dot(v[0], v[2]), zeta = 2*dot(v[0], v[1]);
		// The tie tolerance scales with the mean squared length, e.g. 1e-5 for a = b = c = 1.
		double e = 1e-5*(A + B + C)/3, t;
		while (true){
			if (A > B + e || (Math.abs(A - B) <= e && Math.abs(xi) > Math.abs(eta) + e)){
				t = A; A = B; B = t;
				t = xi; xi = eta; eta = t;
			}
			// After b and c swap, a ≤ b may no longer hold, so the loop restarts.
			if (B > C + e || (Math.abs(B - C) <= e && Math.abs(eta) > Math.abs(zeta) + e)){
				t = B; B = C; C = t;
				t = eta; eta = zeta; zeta = t;
				continue;
			}
			// Only three strictly positive or an even number of negative signs give +1. Any zero
			// sends all three to non-positive.
			if (sign(xi, e)*sign(eta, e)*sign(zeta, e) == 1){
				xi = Math.abs(xi); eta = Math.abs(eta); zeta = Math.abs(zeta);
			}
			else {
				xi = -Math.abs(xi); eta = -Math.abs(eta); zeta = -Math.abs(zeta);
			}
			// Each of the following changes the basis and loops again; only a pass that changes
			// nothing breaks out.
			if (Math.abs(xi) > B + e || (Math.abs(xi - B) <= e && 2*eta < zeta - e) || (Math.abs(xi + B) <= e && zeta < -e)){
				double s = Math.signum(xi);
				C = B + C - xi*s; eta = eta - zeta*s; xi = xi - 2*B*s;
			}
			else if (Math.abs(eta) > A + e || (Math.abs(eta - A) <= e && 2*xi < zeta - e) || (Math.abs(eta + A) <= e && zeta < -e)){
				double s = Math.signum(eta);
				C = A + C - eta*s; xi = xi - zeta*s; eta = eta - 2*A*s;
			}
			else if (Math.abs(zeta) > A + e || (Math.abs(zeta - A) <= e && 2*xi < eta - e) || (Math.abs(zeta + A) <= e && eta < -e)){
				double s = Math.signum(zeta);
				B = A + B - zeta*s; xi = xi - eta*s; zeta = zeta - 2*A*s;
			}
			else if (xi + eta + zeta + A + B < -e || (Math.abs(xi + eta + zeta + A + B) <= e && 2*(A + eta) + zeta > e)){
				// Replaces c by a + b + c.
				C = A + B + C + xi + eta + zeta; xi = 2*B + xi + zeta; eta = 2*A + eta + zeta;
			}
			else
				break;
		}
		double a = Math.sqrt(A), b = Math.sqrt(B), c = Math.sqrt(C);
		return new ucCell(a, b, c, Math.toDegrees(Math.acos(xi/(2*b*c))),
				Math.toDegrees(Math.acos(eta/(2*a*c))), Math.toDegrees(Math.acos(zeta/(2*a*b))));
	}

	/**
	 * Values within e of zero count as 0.
	 */
	private static int sign (double x, double e){
		return x > e ? 1 : (x < -e ? -1 : 0);
	}

	static double dot (double [] x, double [] y){
		return x[0]*y[0] + x[1]*y[1] + x[2]*y[2];
	}

	static double len (double [] x){
		return Math.sqrt(dot(x, x));
	}

	static double [] cross (double [] x, double [] y){
		return new double [] { x[1]*y[2] - x[2]*y[1], x[2]*y[0] - x[0]*y[2], x[0]*y[1] - x[1]*y[0] };
	}

	/**
	 * Triple product: the signed cell volume, negative for a left-handed basis.
	 */
	static double det (double [][] v){
		return dot(v[0], cross(v[1], v[2]));
	}
}
