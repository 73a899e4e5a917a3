package xzli.project;

/**
 * Data shared by the pattern panel, its dialogs and the potential-map calculation: the diffraction
 * data (lattice and reflections) and the potential map calculated from them.
 */
public class papm_data {
	/**
	 * Both parts are built here, so neither is null after construction.
	 */
	public papm_diff_data diff_data;
	public papm_map_data map_data;

	public papm_data() {
		diff_data = new papm_diff_data();
		map_data = new papm_map_data();
	}
}
