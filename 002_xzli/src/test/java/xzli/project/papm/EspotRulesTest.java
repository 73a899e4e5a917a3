package xzli.project.papm;

import static org.junit.Assert.*;

import org.junit.Test;

import xzli.project.papm_data;
import xzli.project.papm_refl_data;

/** Rules the map job rests on: direct cell, amplitude choices, weights, range, scaling. */
public class EspotRulesTest {
	papm_data data = new papm_data();
	potential_map_calculation cal = new potential_map_calculation(data);

	@Test
	public void directCellFromReciprocalBasis() {
		data.diff_data.latt_data.v1 = 0.25;
		data.diff_data.latt_data.v2 = 0.5;
		data.diff_data.latt_data.angle1 = Math.PI / 2;
		cal.direct_lattice();
		// With a right angle the direct lengths are the inverses of v1 and v2: 1/0.25 = 4 and
		// 1/0.5 = 2.
		assertEquals(4, data.map_data.pja, 1e-12);
		assertEquals(2, data.map_data.pjb, 1e-12);
		assertEquals(90, data.map_data.phi, 1e-12);
	}

	@Test
	public void amplitudeChoicesWeightsAndRange() {
		papm_refl_data a = new papm_refl_data(1, 0, 2, 0, 1), b = new papm_refl_data(0, 1, 1, 180, 1);
		a.ampl_exp = 0.5;
		b.ampl_exp = 3;
		data.diff_data.refl_list.add(a);
		data.diff_data.refl_list.add(b);
		// At (0, 0) each reflection adds amplitude times cos(phase). Reflection a adds 2 and
		// reflection b adds -1 (cos 180), so the calculated map gives 1.
		double[] expect = {2 - 1, 0.5 - 3, 1.5 - (-2), 3.5 - (-1)}; // cal, exp, cal - exp, 2 cal - exp at (0, 0)
		for (int choice = 0; choice < 4; choice++) {
			cal.amplitude_choice = choice;
			cal.initialize(10, 10);
			cal.potential_map();
			assertEquals(expect[choice], data.map_data.map[0][0], 1e-12);
		}
		// With zero weight only reflection a (h = 1) is left, so a row of the map depends on x
		// alone.
		b.weight = 0; // left out of the map
		cal.amplitude_choice = 0;
		cal.v1n2n = 0.5; // x from 0 to 0.5 only
		cal.potential_map();
		assertEquals(2 * Math.cos(2 * Math.PI * 0.3), data.map_data.map[3][7], 1e-12);
		assertEquals(0, data.map_data.map[5][0], 0);
	}

	@Test
	public void scalingWithoutMeasuredAmplitudesChangesNothing() {
		data.diff_data.refl_list.add(new papm_refl_data(1, 0, 2, 0, 1));
		data.diff_data.scale_amplitude_exp();
		// With no measured amplitudes, scaling leaves ampl_exp at 0.
		assertEquals(0, data.diff_data.refl_list.get(0).ampl_exp, 0);
	}
}
