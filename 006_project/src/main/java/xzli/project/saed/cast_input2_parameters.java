package xzli.project.saed;

public class cast_input2_parameters {
	/* CBED axis */
	int vposition;
	/* vertical pixel = vertical_factor*vposition  */
	double vertical_factor;
	/* step between two rocking curves: smin-smax / ig[2]/2 */
	double step;
	double shift;
	/* create a CBED image with radius_factor*800 pixels */
	double radius_factor;
	boolean rocking_curveBool;
	boolean cbedBool;
	boolean frame_borderBool;
	boolean figure_labelBool;
	boolean bool_base, bool_dbdf, bool_label, bool_laue, bool_zoneaxis, bool_kikuchi;

	/**
	 * Defaults: rocking curve and frame border on, CBED image and figure label off, unit scale
	 * factors.
	 */
	public cast_input2_parameters() {
		vposition = 0;
		vertical_factor = 1;
		step = 1;
		shift = 0;
		radius_factor = 1;
		rocking_curveBool = true;
		cbedBool = false;
		frame_borderBool = true;
		figure_labelBool = false;
	}
}
