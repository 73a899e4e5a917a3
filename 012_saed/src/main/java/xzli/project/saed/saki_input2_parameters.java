package xzli.project.saed;

import java.awt.Color;

/**
 * How one simulated pattern is drawn: spot colour and shape, mirror, label threshold, the
 * intensity maxima of its spots and the display switches of the simulation dialog. The Kikuchi
 * lines (current_k_lines) read only bool_kikuchi and bool_index2 of their own copy.
 */
public class saki_input2_parameters {
	Color color = Color.BLACK;
	int appearance = 2;				// 1 circle, 2 disk
	double mirror_angle = 0.0;		// radians
	boolean mirror_bool = false;
	/**
	 * Stay 0.0 until assigned.
	 */
	double max_kt, max_bw, max_ms;
	double label_threshold = 1.0;	// fraction of the strongest spot; 1.0 labels the two base reflections only
	boolean bool_saed = true;		// spots
	boolean bool_kikuchi = true;	// Kikuchi lines
	/**
	 * bool_index2, bool_dbdf and the switches on the next line all start false.
	 */
	boolean bool_index2;			// h k l on the Kikuchi lines
	boolean bool_dbdf;				// double diffraction
	boolean bool_index, bool_base, bool_laue, bool_zoneaxis, bool_label;
}
