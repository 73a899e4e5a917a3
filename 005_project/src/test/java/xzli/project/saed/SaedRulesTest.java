package xzli.project.saed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.Test;

import xzli.project.ElectronASF;
import xzli.project.saed_kine_calculate;

/** The physics and the rules the jobs rest on. */
public class SaedRulesTest extends SaedTestBase {

	/** Electron scattering factor of Al from the 5-Gaussian table (A), s = sin(theta)/lambda. */
	static double fAl(double s) {
		double[] a = { 0.2390, 0.6573, 1.2011, 2.5586, 1.2312 }, b = { 0.3138, 2.1063, 10.4163, 34.4552, 98.5344 };
		double f = 0;
		for (int i = 0; i < 5; i++)
			f += a[i] * Math.exp(-b[i] * s * s);
		return f;
	}

	@Test
	public void relativisticWavelength() {
		core.set_wavelength(200000);
		// Relativistic wavelength in Å for a voltage in volts, checked to 1e-6 Å at 200 kV and 300
		// kV.
		assertEquals(0.025079, core.wavelength, 1e-6);
		core.set_wavelength(300000);
		assertEquals(0.019687, core.wavelength, 1e-6);
	}

	@Test
	public void al200AmplitudeIsFourAtomsPerCellRelativisticPerVolume() throws Exception {
		simulate(0, 0, 1);
		// g of 200 is 2/a = 0.4939 Å⁻¹, and gamma = 1 + eV/(mc²) is about 1.391 at 200 kV.
		double g = 2 / 4.0495, gamma = 1 + 200000 * 1.602176634e-19 / (9.1093837015e-31 * 2.99792458e8 * 2.99792458e8);
		// All four atoms of the F cell scatter in phase for 200, and s = sin θ/λ = g/2 is the
		// argument of fAl.
		assertEquals(4 * fAl(g / 2) * gamma / Math.pow(4.0495, 3), refl(2, 0, 0).amplitude, 1e-9);
		// For 220, |g| = √8/a, which gives s = 0.3492.
		assertEquals(4 * fAl(Math.sqrt(8) / 4.0495 / 2) * gamma / Math.pow(4.0495, 3), refl(2, 2, 0).amplitude, 1e-9);
		// the 200 spot is stronger than 220, both above the weaker-shape-factor 400
		assertTrue(refl(2, 0, 0).inten_kt > refl(2, 2, 0).inten_kt && refl(2, 2, 0).inten_kt > refl(4, 0, 0).inten_kt);
		// excitation error at exact zone-axis incidence: -g^2/(2K)
		assertEquals(-g * g * core.wavelength / 2, refl(2, 0, 0).Sg, 1e-12);
	}

	@Test
	public void zoneAxisGeometryAndBase() throws Exception {
		simulate(0, 1, 1);
		saed_diff_pattern p = panel.current_pattern;
		// In [011] both base vectors are of the 111 type, and the angle between two {111} normals
		// is acos(1/3) = 70.53°.
		double angle = Math.toDegrees(p.base[1].get_angle() - p.base[0].get_angle());
		assertEquals(70.53, angle, 0.01);
		assertEquals(Math.sqrt(3) / 4.0495, p.base[0].get_g(), 1e-9);
		for (saed_reflection r : p.refl_list) {
			assertTrue(r.laue_order == 0 || r.laue_order == 1);
			// The zone law h·u + k·v + l·w = N with [uvw] = [011] makes the Laue order equal to k
			// + l.
			assertEquals(r.laue_order, r.k + r.l);
			if (r.laue_order == 0) {
				// Every zero-order spot must lie on the integer lattice p·base[0] + q·base[1].
				assertEquals(r.xt, r.p * p.base[0].xt + r.q * p.base[1].xt, 1e-9);
				assertEquals(r.yt, r.p * p.base[0].yt + r.q * p.base[1].yt, 1e-9);
			}
		}
		simulate(2, 2, 2);
		// [222] is reduced to its lowest indices in the label, and the base angle in [111] is 60°.
		assertEquals("[1 1 1]", panel.current_pattern.uvw);
		p = panel.current_pattern;
		assertEquals(60.0, Math.toDegrees(p.base[1].get_angle() - p.base[0].get_angle()), 1e-9);
	}

	@Test
	public void zeroZoneAxisIsRefused() throws Exception {
		// The answer thread is armed before the box opens. invokeLater lets the test thread go on
		// to wait for the message while the modal box is up.
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		javax.swing.SwingUtilities.invokeLater(() -> gui.calculate_dialog.simulate(0, 0, 0));
		assertTrue(get(msg).startsWith("Error in input data !"));
		assertNull(panel.current_pattern);
	}

	@Test
	public void twoBeamBlochWaveIsPendelloesung() throws Exception {
		simulate(0, 1, 1);
		ArrayList<saed_reflection> two = new ArrayList<saed_reflection>();
		two.add(refl(0, 0, 0));
		two.add(refl(1, 1, -1));
		saed_kine_calculate kt = new saed_kine_calculate();
		kt.initialize(core.cs, new ElectronASF(core.cs.getElementList()));
		saed_blochwave bw = new saed_blochwave();
		// In the two-beam case ξ = πK/U_g, with the amplitude used as U_g and s as the excitation
		// error.
		double K = 1 / core.wavelength, s = two.get(1).Sg, xi = K * Math.PI / two.get(1).amplitude;
		double se = Math.sqrt(s * s + 1 / (xi * xi));
		for (double t : new double[] { 150, 400 }) {
			bw.calculate(two, kt, core.wavelength, 200000, t);
			// Pendellösung gives I_g = (sin(π·t·s_eff)/(ξ·s_eff))², and the two beams together
			// keep the unit incident intensity.
			assertEquals(Math.pow(Math.sin(Math.PI * t * se) / (xi * se), 2), two.get(1).inten_bw, 1e-9);
			assertEquals(1.0, two.get(0).inten_bw + two.get(1).inten_bw, 1e-9);
		}
	}

	@Test
	public void naclHasNoOddReflectionInTheZeroZoneOf001() throws Exception {
		loadNaClLicensed();
		simulate(0, 0, 1);
		// 110 has mixed parity, so the F lattice extinguishes it.
		assertNull(refl(1, 1, 0));
		// 200: all eight atoms in phase; 111 (FOLZ of [001]) takes Na - Cl, and Cl scatters more
		assertTrue(refl(2, 0, 0).amplitude > 3 * refl(1, 1, 1).amplitude);
		assertEquals(0.0, refl(2, 0, 0).phase, 1e-9);
		assertEquals(180.0, refl(1, 1, 1).phase, 1e-9);
		assertEquals(1, refl(1, 1, 1).laue_order);
	}

	@Test
	public void malformedFileGivesTheFormatMessage() throws Exception {
		edt(() -> core.setMode(59418));
		File f = tmp.newFile("bad.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			// "five" in place of b makes the cell line unreadable.
			out.println("[cell] F 5.64 five 5.64 90 90 90");
		}
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		// load reports the failure through a message box and returns false.
		assertFalse(core.load("1. bad.txt", f));
		assertTrue(get(msg).startsWith("Error in the structural data of bad.txt"));
	}

	@Test
	public void searchFindsTheZoneOf111And200() throws Exception {
		saed_zone_axis_search zs = new saed_zone_axis_search(core);
		// 0.4277 and 0.4939 are the |g| of Al 111 and 200 (√3/4.0495 and 2/4.0495), and 54.74° is
		// the angle between them.
		ArrayList<saed_zone_axis_search.candidate> found = zs.search(0.4277, 0.4939, 54.74, 0.02, 1);
		assertFalse(found.isEmpty());
		for (saed_zone_axis_search.candidate c : found) {
			int[] a = { Math.abs(c.u), Math.abs(c.v), Math.abs(c.w) };
			// Equivalent zones differ in sign and order, so only the sorted magnitudes are
			// compared.
			java.util.Arrays.sort(a);
			assertArrayEquals(new int[] { 0, 1, 1 }, a);
			// [uvw] is perpendicular to both reflections
			assertEquals(0, c.u * c.h1 + c.v * c.k1 + c.w * c.l1);
			assertEquals(0, c.u * c.h2 + c.v * c.k2 + c.w * c.l2);
		}
		// 100 and 110 are extinct in Al (F lattice): no [uvw] from them
		assertTrue(zs.search(0.247, 0.349, 45, 0.02, 1).isEmpty());
	}
}
