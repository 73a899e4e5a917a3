package xzli.project.pced;

/**
 * One diffraction ring of a phase: its reflections (all hkl of the same d-spacing), its position
 * p in pixels from the profile origin and its intensities (strongest ring of the phase = 100).
 */
public class PeakData {
	int p;				// pixel offset from the origin, round(g*zoom)
	/**
	 * The intensities times PCEDadvCore.scale, so 100 gives 230 pixels.
	 */
	int ring_h, section_h;		// peak heights in pixels
	double ring_inten;		// integrated intensity of the whole ring
	double section_inten;		// intensity per unit length of the ring (radial section)
	String index;			// label, e.g. "111" or "511/333"
	double g, d;			// 1/d (1/A) and d-spacing (A)
	int m;				// multiplicity: number of hkl in the ring
	double F;			// structure factor |F| (A) of the first family
}
