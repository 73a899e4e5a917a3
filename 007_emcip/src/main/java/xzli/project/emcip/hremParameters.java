package xzli.project.emcip;

//
// Parameters of the image operation on the HREM image.
//
public class hremParameters {
	public String fname = "";
	public boolean invertBool = false; // invert the image contrast
	public boolean centerBool = false; // central cross
	public double shiftx = 0, shifty = 0; // shift of the image on the canvas
	public int width = 0, height = 0; // canvas size of the displayed image
	/**
	 * Calibration pair: scalebar_length pixels span scalebar_label nm, so 75 px for 2 nm gives
	 * 37.5 px per nm.
	 */
	public double scalebar_length = 75; // calibration: pixels ...
	public double scalebar_label = 2; // ... for this length in nm
}
