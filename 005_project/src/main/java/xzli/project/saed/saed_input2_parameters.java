package xzli.project.saed;

import java.awt.Color;

/**
 * How one simulated pattern is drawn: spot colour and shape, mirror and orientation, spot-mass
 * factor, label threshold and the display switches of the simulation dialog.
 */
public class saed_input2_parameters {
	boolean bool_display = true;
	Color color = Color.BLACK;
	int appearance = 2;				// 1 circle, 2 disk, 3 square, 4 triangle
	boolean bool_folz = false;
	double mirror_angle = 0.0;		// radians
	boolean mirror_bool = false;
	double orient_angle = 0.0;		// radians
	double mass_propor = 1.0;
	double max_kt, max_bw, max_ms;
	double label_threshold = 1.0;	// fraction of the strongest spot; 1.0 labels 0 0 0 and the base pair only
	boolean bool_index, bool_intensity;
	boolean bool_zoneaxis, bool_label;
	boolean bool_base, bool_laue;
}
