package xzli.project.pced;

/**
 * Labels and lines of one phase: font of the index/intensity labels, the intensity above which
 * a peak is labelled, and the width and dash type of its guide and link lines.
 */
public class parameter_indices {
	String fonttype = "SansSerif";
	int fontsize = 12;
	double inten_threshold = 5.0;
	float linewidth = 0.5f;
	int linetype = 0;		// 0 solid, 1 dashed, 2 dotted, 3 dash-dot
	int guide = 0;			// line from the top guide point to the peak
	int link = 1;			// line from the peak to its label row
	int index = 1;			// show hkl
	int intensity = 0;		// show intensity

	/** Dash pattern of line type t for BasicStroke; null is a solid line. */
	float[] get_linetype(int t) {
		// The lengths alternate between drawn and gap, e.g. {6, 4} draws 6 and leaves 4. Any other
		// t, 0 included, gives null.
		if (t == 1) return new float[] { 6f, 4f };
		if (t == 2) return new float[] { 1f, 3f };
		if (t == 3) return new float[] { 6f, 3f, 1f, 3f };
		return null;
	}
}
