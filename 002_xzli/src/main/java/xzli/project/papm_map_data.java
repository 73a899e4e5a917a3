package xzli.project;

/**
 * Potential map on a pjm x pjn grid of the direct cell: map[m][n] is the value at the fractional
 * position (m/pjm, n/pjn); pja, pjb are the cell edges (A) and phi the cell angle (degrees).
 */
public class papm_map_data {
	public double pja, pjb, phi;
	public int pjm, pjn;
	/**
	 * This is null until a map is calculated; save_map refuses to run while it is null.
	 */
	public double[][] map;

	public papm_map_data() {
	}
}
