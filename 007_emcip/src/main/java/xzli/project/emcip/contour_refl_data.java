package xzli.project.emcip;

//
// One reflection (p,q) of the lattice: amplitude and phase (degrees); weight 0 leaves it out of the map.
//
public class contour_refl_data {
	public int p;
	public int q;
	public double amplitude;
	public double phase;
	public double weight;

	public contour_refl_data(int p, int q, double amplitude, double phase) {
		this.p = p;
		this.q = q;
		this.amplitude = amplitude;
		this.phase = phase;
		// Weight starts at 1, so every new reflection enters the map until it is set to 0.
		this.weight = 1.0;
	}
}
