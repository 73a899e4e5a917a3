package xzli.project.emipa;

/**
 * Parameters of the image operations applied to the loaded image (see hrem_image.makeOperation).
 */
public class hremOpParameters {
	boolean invert = false;    // contrast inversion
	boolean filename = false;  // show the file name in the toolbar
	/**
	 * 0.5 shows the image at half size and halves pixelpernm, as the adjustment test checks.
	 */
	double resize = 1.0;       // zoom factor, used as a divisor
	double rotate = 0;         // degrees
	double shiftx = 0, shifty = 0; // position of the image's top-left corner on the canvas
}
