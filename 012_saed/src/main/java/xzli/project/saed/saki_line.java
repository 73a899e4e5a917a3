package xzli.project.saed;

/** A line from (x1, y1) to (x2, y2) on the pattern panel, in pixels. */
public class saki_line {
	/**
	 * End points, not a direction: get_line in saki_kikuchi_pair puts them 2400 pixels apart.
	 */
	double x1, y1, x2, y2;

	saki_line(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
