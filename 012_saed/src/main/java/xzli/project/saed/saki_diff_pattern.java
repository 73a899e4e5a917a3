package xzli.project.saed;

import java.util.ArrayList;

/**
 * One simulated pattern of the phase for one orientation: its reflections (the spots, or the
 * Kikuchi lines), the two base reflections of the zero-order Laue zone, the Laue-circle centre
 * (1/A) and how it is drawn and labelled.
 */
public class saki_diff_pattern {
	/**
	 * Defaults to "default" until a phase name is set.
	 */
	String crystal_phase = "default";
	ArrayList<saed_reflection> refl_list = new ArrayList<saed_reflection>();
	/**
	 * Always two entries, so base[0] and base[1] can be read before any pattern is simulated.
	 */
	saed_reflection[] base = { new saed_reflection(), new saed_reflection() };
	/**
	 * x and y of the Laue-circle centre.
	 */
	double[] laue_center = new double[2];

	saki_input2_parameters input2 = new saki_input2_parameters();
	parameter_indices indices = new parameter_indices();
	parameter_zoneaxis zoneaxis = new parameter_zoneaxis();
	parameter_figlabel figlabel = new parameter_figlabel();

	public int size() {
		return refl_list.size();
	}

	public saed_reflection get(int i) {
		return refl_list.get(i);
	}

	/** Empties the reflections only: base, laue_center and the drawing parameters stay. */
	public void clear() {
		refl_list.clear();
	}
}
