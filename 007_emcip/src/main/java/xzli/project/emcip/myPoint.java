package xzli.project.emcip;

//
// A lattice point on the image with the gray value found there.
//
public class myPoint {
	public double x, y;
	public int gray;

	/**
	 * Takes integer pixel coordinates. They are stored as doubles, and gray starts at 0.
	 */
	public myPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
