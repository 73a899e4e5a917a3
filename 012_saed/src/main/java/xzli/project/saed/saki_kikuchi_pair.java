package xzli.project.saed;

/**
 * One Kikuchi pair marked on the pattern panel (pixels): (x0, y0) is a point of its centre line,
 * angle the direction of its g on the panel (degrees, anticlockwise from x, panel y up) and width
 * the spacing of its two lines.
 */
public class saki_kikuchi_pair {
	double x0 = 400, y0 = 400;
	double angle = 0.0;
	double width = 74.0;

	/**
	 * The centre line (n = 0), the line on the g side (n = 1) or the other one (n = -1), long
	 * enough to cross the 800-pixel panel from any point of it.
	 */
	saki_line get_line(int n) {
		double a = Math.toRadians(angle);
		// Unit vector of g in pixels; sin is negated because panel y runs down while the angle
		// counts with y up.
		double nx = Math.cos(a), ny = -Math.sin(a);
		double cx = x0 + n * width / 2 * nx, cy = y0 + n * width / 2 * ny;
		// 1200 exceeds the panel diagonal, 800·√2 ≈ 1131, so each half of the line reaches past
		// every edge.
		double L = 1200;
		return new saki_line(cx + L * ny, cy - L * nx, cx - L * ny, cy + L * nx);
	}
}
