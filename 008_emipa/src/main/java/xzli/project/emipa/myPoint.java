package xzli.project.emipa;

/**
 * A lattice point (spot centre) on the image with the grey value found at it.
 */
public class myPoint {
	double x, y;
	int gray;

	/**
	 * int coordinates are stored in double fields; gray stays 0 until it is set.
	 */
	public myPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
