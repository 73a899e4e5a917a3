package xzli.project.emcip;

//
// Potential map over one unit cell: pjm x pjn grid, cell edges pja, pjb (nm) and angle phi (degrees).
//
public class contour_map_data {
	public int pjm, pjn;
	/**
	 * Null until assigned.
	 */
	public double[][] map;
	public double pja, pjb, phi;
}
