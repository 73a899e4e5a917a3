package xzli.project.pced;

import java.util.ArrayList;

/**
 * The peak lists of both phases and the 1-D intensity profiles built from them, in pixels: index
 * i of every array is i pixels from the profile origin, and a value is a height above the axis.
 * Each peak is a Gaussian, Lorentzian or pseudo-Voigt of the stick height; its full width at half
 * maximum (1/A) adds the grain-size width K/D (Scherrer, K = 0.9, D in A) to the instrumental
 * width in quadrature, so smaller grains give broader peaks.
 */
public class PeakProfile {
	int width = 800, height = 800;
	ArrayList<PeakData> PList1, PList2;
	double zoom = 400.0;				// pixels per 1/A
	double[] ring_profile, section_profile, beam_profile;
	int[] ring_ring, section_ring;

	static final int GAUSSIAN = 0, LORENTZIAN = 1, PSEUDO_VOIGT = 2;
	int shape = PSEUDO_VOIGT;
	double eta = 0.5;				// Lorentzian fraction of the pseudo-Voigt
	double fwhm0 = 0.01;				// instrumental width (1/A)
	double[] grain = { 20.0, 20.0 };		// average grain size of phase 1, 2 (nm)
	double scherrer = 0.9;
	double beam_fwhm = 0.05;			// width of the transmitted beam (1/A)
	double beam_height = 230.0;			// its height in pixels (intensity 100)
	boolean phase1_boo = true, phase2_boo = false;	// phases added into the profile

	public PeakProfile() {
		allocate();
	}

	/**
	 * All five arrays are reallocated together whenever width changes, so they always share one
	 * length.
	 */
	private void allocate() {
		if (ring_profile == null || ring_profile.length != width) {
			ring_profile = new double[width];
			section_profile = new double[width];
			beam_profile = new double[width];
			ring_ring = new int[width];
			section_ring = new int[width];
		}
	}

	/** Peak width (FWHM, 1/A) of phase n (1, 2). */
	double fwhm(int n) {
		// Grain size is converted from nm to A. For 20 nm: K/D = 0.0045, and with fwhm0 = 0.01 the
		// width is about 0.0110 1/A, or 4.4 pixels at zoom 400.
		double gs = scherrer / (grain[n - 1] * 10.0);
		return Math.sqrt(fwhm0 * fwhm0 + gs * gs);
	}

	/** Peak shape of unit height at x pixels from its centre, for a FWHM of w pixels. */
	double shape(double x, double w) {
		// u = 1 at half the width, where both the Gaussian and the Lorentzian equal 0.5.
		double u = 2.0 * x / w;
		double gauss = Math.exp(-Math.log(2.0) * u * u);
		double lorentz = 1.0 / (1.0 + u * u);
		if (shape == GAUSSIAN) return gauss;
		if (shape == LORENTZIAN) return lorentz;
		return eta * lorentz + (1.0 - eta) * gauss;
	}

	/** Tail of the transmitted beam, a Lorentzian centred at the origin. */
	public void calcBeamProfile(int pp_xo, int pp_yo) {
		allocate();
		// With the defaults this is 20 pixels, so the beam has fallen to half height, 115, 10
		// pixels from the origin.
		double w = beam_fwhm * zoom;
		for (int i = 0; i < width; i++) {
			double u = 2.0 * i / w;
			beam_profile[i] = beam_height / (1.0 + u * u);
		}
	}

	/** Overwrites the ring and section profiles with the sum of the peaks of the shown phases. */
	public void calcPeakProfile(int pp_xo, int pp_yo) {
		allocate();
		for (int i = 0; i < width; i++) {
			ring_profile[i] = 0;
			section_profile[i] = 0;
		}
		// Only the pixels right of the origin that fit in the width are filled. The rest stay 0.
		int n = width - pp_xo;
		if (phase1_boo) add(PList1, fwhm(1) * zoom, n);
		if (phase2_boo) add(PList2, fwhm(2) * zoom, n);
	}

	private void add(ArrayList<PeakData> list, double w, int n) {
		if (list == null) return;
		for (int k = 0; k < list.size(); k++) {
			PeakData pk = list.get(k);
			// Every peak is added over the whole range, so long Lorentzian tails of distant peaks
			// are kept.
			for (int i = 0; i < n; i++) {
				double s = shape(i - pk.p, w);
				ring_profile[i] += pk.ring_h * s;
				section_profile[i] += pk.section_h * s;
			}
		}
	}

	/**
	 * Marks the rings: index i where the profile is above 0 and is the largest value within
	 * +-sensitivity pixels (the first of equal values).
	 */
	public void calcRing(int pp_xo, int pp_yo, int sensitivity) {
		allocate();
		int n = width - pp_xo;
		for (int i = 0; i < width; i++) {
			ring_ring[i] = (i < n && isMax(ring_profile, i, sensitivity, n)) ? 1 : 0;
			section_ring[i] = (i < n && isMax(section_profile, i, sensitivity, n)) ? 1 : 0;
		}
	}

	/**
	 * The window is clipped to [0, n-1]. An earlier equal value wins, so a flat top marks only one
	 * pixel.
	 */
	private static boolean isMax(double[] v, int i, int s, int n) {
		if (v[i] <= 0) return false;
		for (int j = Math.max(0, i - s); j <= Math.min(n - 1, i + s); j++) {
			if (v[j] > v[i] || (j < i && v[j] == v[i])) return false;
		}
		return true;
	}
}
