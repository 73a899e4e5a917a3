package xzli.project;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Diffraction data of one zone: the 2D lattice, the reflections (calculated amplitudes and phases,
 * measured amplitudes) and the colours the calculated and experimental patterns are drawn in.
 */
public class papm_diff_data {
	public papm_latt_data latt_data = new papm_latt_data();
	/**
	 * The scaling finds each reflection by p and q, not by its place in the list.
	 */
	public ArrayList<papm_refl_data> refl_list = new ArrayList<papm_refl_data>();
	public Color color = Color.BLUE;
	public Color color_exp = Color.RED;

	public papm_diff_data() {
	}

	/**
	 * Empties the reflection list; the lattice is kept.
	 */
	public void clear() {
		refl_list.clear();
	}

	/**
	 * Puts the measured amplitudes on the scale of the calculated ones: k = sum(amplitude) /
	 * sum(ampl_exp) over the measured reflections other than (0, 0), then ampl_exp *= k. As for the
	 * calculated set, the (0, 0) entry carries the sum of the other measured amplitudes.
	 */
	public void scale_amplitude_exp() {
		double sum_cal = 0, sum_exp = 0;
		papm_refl_data origin = null;
		for (papm_refl_data refl : refl_list) {
			// The origin is left out of both sums and out of the scaling. It is set last, from the
			// result.
			if (refl.p == 0 && refl.q == 0) {
				origin = refl;
				continue;
			}
			// Only measured reflections (ampl_exp > 0) enter both sums, so unmeasured calculated
			// amplitudes do not inflate k.
			if (refl.ampl_exp > 0) {
				sum_cal += refl.amplitude;
				sum_exp += refl.ampl_exp;
			}
		}
		// With no measured reflection nothing changes, and no division by zero happens.
		if (sum_exp == 0) return;
		// For example, calculated 3 and 2 with measured 3 and 1 give k = 5 / 4, so the measured
		// amplitudes become 3.75 and 1.25, and the origin gets 5.
		double k = sum_cal / sum_exp;
		for (papm_refl_data refl : refl_list)
			if (refl.p != 0 || refl.q != 0) refl.ampl_exp *= k;
		// sum_cal equals the sum of the scaled measured amplitudes, so the origin matches either
		// set.
		if (origin != null) origin.ampl_exp = sum_cal;
	}
}
