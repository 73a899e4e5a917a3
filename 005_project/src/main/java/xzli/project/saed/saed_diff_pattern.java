package xzli.project.saed;

import java.util.ArrayList;

/**
 * One simulated pattern of one phase for one zone axis: its reflections, the two base reflections
 * of the zero-order Laue zone, the Laue-circle centre and how it is drawn and labelled.
 */
public class saed_diff_pattern {
	String crystal_phase = "default";
	String fname = "saed";
	String uvw = "[0 0 1]";
	double resolution = 2.0;		// 1/A, reciprocal limit of the reflections
	ArrayList<saed_reflection> refl_list = new ArrayList<saed_reflection>();
	saed_reflection[] base = { new saed_reflection(), new saed_reflection() };
	/**
	 * two_refls starts as the same array as base, so a change to either element shows through both
	 * names.
	 */
	saed_reflection[] two_refls = base;
	/**
	 * Two coordinates on the pattern.
	 */
	double[] laue_center = new double[2];

	saed_input2_parameters input2 = new saed_input2_parameters();
	parameter_indices indices = new parameter_indices();
	parameter_zoneaxis zoneaxis = new parameter_zoneaxis();
	parameter_figlabel figlabel = new parameter_figlabel();

	public int size() {
		return refl_list.size();
	}

	public saed_reflection get(int i) {
		return refl_list.get(i);
	}

	/**
	 * Empties the reflections only: base, two_refls, laue_center and the drawing parameters stay.
	 */
	public void clear() {
		refl_list.clear();
	}
}
