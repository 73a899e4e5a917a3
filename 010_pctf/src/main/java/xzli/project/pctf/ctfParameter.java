package xzli.project.pctf;

/**
 * All parameters of one CTF calculation, in the units the dialogs show. ctfCore converts them to
 * nm when it calculates; the additional aberrations are kept in Saxton's notation.
 */
public class ctfParameter {

	// Saxton's (n, m) of the additional aberrations, in the order of the additional dialog:
	// C12, C21, C23, C32, C34, C41, C43, C45, C50, C52, C54, C56.
	static final int[]    N    = {1, 2, 2, 3, 3, 4, 4, 4, 5, 5, 5, 5};
	/**
	 * N, M, UNIT and TO_NM run parallel to mag and ang; all have 12 entries.
	 */
	static final int[]    M    = {2, 1, 3, 2, 4, 1, 3, 5, 0, 2, 4, 6};
	static final String[] UNIT = {"nm", "nm", "nm", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "mm", "mm", "mm", "mm"};
	/**
	 * Converts each UNIT to nm. C30 is converted by ctfCore itself.
	 */
	static final double[] TO_NM= {1, 1, 1, 1e3, 1e3, 1e3, 1e3, 1e3, 1e6, 1e6, 1e6, 1e6};

	double HT    = 200;   // high tension (kV)
	double C10   = -50;   // defocus (nm), negative: underfocus
	double C30   = 1.2;   // spherical aberration Cs (mm)
	double[] mag = new double[12]; // magnitudes of the additional aberrations (UNIT)
	double[] ang = new double[12]; // their azimuths (degree)
	double delta = 4.0;   // focal spread (nm)
	double alpha = 0.1;   // semi-angle of the beam convergence (mrad)
	boolean aperture = false;  // objective aperture inserted
	double ap_radius = 5.0;    // aperture radius (1/nm)
	double ap_center = 0.0;    // aperture centre, shifted along the curve's direction (1/nm)
	double drift = 0.0;        // linear drift during the exposure (nm)
	double drift_angle = 0.0;  // its direction (degree)
	double pixel = 0.05;       // pixel size of a loaded image (nm)

	/**
	 * Gives C12 ... C56. These are the names in parameter files, so renaming or reordering the
	 * table changes how saved files are read.
	 */
	public static String saxton(int n) {
		return "C" + N[n] + M[n];
	}
}
