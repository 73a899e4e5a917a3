package xzli.jecp.holz;

import xzli.project.hklData;

/**
 * One reflection of the zone axis: h, k, l, |g| (1/A), phase (degrees) and |F| (A) from
 * hklData, plus its Laue zone n = hu+kv+lw, its Cartesian components in the pattern frame (x, y
 * in the pattern plane, z along [uvw]; 1/A), its kinematical strength (|F|^2, 100 = strongest of
 * its list) and, for a HOLZ reflection, its deficit line in the central disc: the line stands
 * perpendicular to (gx, gy) at distance delta from the disc centre (1/A) and reaches half on
 * either side of its foot point; half < 0 when the line misses the disc.
 */
public class holzReflection extends hklData {
	public int n;
	public double gx, gy, gz;
	public double strength;
	public double delta;
	/**
	 * -1 until setLinePositions runs, so a new reflection counts as missing the disc.
	 */
	public double half = -1;

	public holzReflection(int h, int k, int l, int n) {
		// |g|, |F| and phase start at 0. HOLZ.reflections and structureFactor set them.
		super(h, k, l, 0.0, 0.0, 0.0);
		this.n = n;
	}

	//length of the projection of g on the pattern plane
	public double gt() {
		return Math.sqrt(gx * gx + gy * gy);
	}

	public String index() {
		return h + " " + k + " " + l;
	}
}
