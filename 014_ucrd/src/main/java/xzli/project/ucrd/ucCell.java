package xzli.project.ucrd;

/**
 * unit cell a, b, c (length) and alpha, beta, gamma (°), direct or reciprocal
 */
public class ucCell
{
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
		return a*b*c*Math.sqrt(1 - ca*ca - cb*cb - cg*cg + 2*ca*cb*cg);
	}

	/**
	 * the reciprocal of this cell (a* = b c sin α / V, cos α* = (cos β cos γ - cos α)/(sin β sin γ), and cyclic);
	 * used both ways: reciprocal to direct and direct to reciprocal
	 */
	public ucCell reciprocal (){
		double v = volume();
		double [] s = new double [3], co = new double [3];
		double [] ang = {alpha, beta, gamma};
		for (int i = 0; i < 3; i++){
			s[i] = Math.sin(Math.toRadians(ang[i]));
			co[i] = Math.cos(Math.toRadians(ang[i]));
		}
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
		double cy = (ca - cb*cg)/sg;
		return new double [][] { {a, 0, 0}, {b*cg, b*sg, 0},
			{c*cb, c*cy, c*Math.sqrt(1 - cb*cb - cy*cy)} };
	}

	/**
	 * the cell of three cartesian basis vectors
	 */
	public static ucCell fromBasis (double [][] v){
		double la = len(v[0]), lb = len(v[1]), lc = len(v[2]);
		return new ucCell(la, lb, lc,
				Math.toDegrees(Math.acos(dot(v[1], v[2])/(lb*lc))),
				Math.toDegrees(Math.acos(dot(v[0], v[2])/(la*lc))),
				Math.toDegrees(Math.acos(dot(v[0], v[1])/(la*lb))) );
	}

	/**
	 * reduced cell: the three shortest non-coplanar lattice vectors (a ≤ b ≤ c), signs chosen so that
	 * the three angles are all acute or all non-acute, right-handed
	 */
	public ucCell reduced (){
		double [][] v = basis();
		boolean changed = true;
		while (changed){
			changed = false;
			java.util.Arrays.sort(v, (x, y) -> Double.compare(dot(x, x), dot(y, y)));
			for (int i = 0; i < 3; i++){
				double [] p = v[(i+1)%3], q = v[(i+2)%3];
				for (int s = -1; s <= 1; s++)
					for (int t = -1; t <= 1; t++){
						double [] w = new double [3];
						for (int k = 0; k < 3; k++) w[k] = v[i][k] + s*p[k] + t*q[k];
						if (dot(w, w) < dot(v[i], v[i])*(1 - 1e-9)){
							v[i] = w;
							changed = true;
						}
					}
			}
		}
		// flip one vector (or none) to make b.c, a.c, a.b all positive, else all not positive
		double eps = 1e-9*dot(v[2], v[2]);
		int [][] signs = { {1, 1, 1}, {-1, 1, 1}, {1, -1, 1}, {1, 1, -1} };
		int [] best = null;
		for (int type = 0; type < 2 && best == null; type++)
			for (int [] s : signs){
				double d1 = s[1]*s[2]*dot(v[1], v[2]), d2 = s[0]*s[2]*dot(v[0], v[2]), d3 = s[0]*s[1]*dot(v[0], v[1]);
				if ( type == 0 ? (d1 > eps && d2 > eps && d3 > eps) : (d1 <= eps && d2 <= eps && d3 <= eps) ){
					best = s;
					break;
				}
			}
		for (int i = 0; i < 3; i++)
			for (int k = 0; k < 3; k++) v[i][k] *= best[i];
		if (det(v) < 0)
			for (int i = 0; i < 3; i++)
				for (int k = 0; k < 3; k++) v[i][k] = -v[i][k];
		return fromBasis(v);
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

	static double det (double [][] v){
		return dot(v[0], cross(v[1], v[2]));
	}
}
