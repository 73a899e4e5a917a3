package xzli.project.pced;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import xzli.project.ElectronASF;
import xzli.project.PhysConst;

/** The physics and the rules the jobs rest on. */
public class PcedRulesTest extends PcedTestBase {

	/** FWHM (px) of the ring profile peak at p, from its left half (on the EDT, which paints it too). */
	static double fwhm(PeakProfile pp, int p) throws Exception {
		double[] w = new double[1];
		edt(() -> {
			pp.calcPeakProfile(5, 400);
			double[] v = pp.ring_profile;
			int i = p;
			while (v[i] > v[p] / 2)
				i--;
			w[0] = 2 * (p - i - (v[p] / 2 - v[i]) / (v[i + 1] - v[i]));
		});
		return w[0];
	}

	static List<String> indices(List<PeakData> list) {
		List<String> s = new ArrayList<String>();
		for (PeakData p : list)
			s.add(p.index);
		return s;
	}

	@Test
	public void aluminiumRingsFollowTheKinematicalRingFormula() throws Exception {
		List<PeakData> al = pattern.pp.PList1;
		double gama = 1 + PhysConst.e * 200e3 / (PhysConst.me * PhysConst.c * PhysConst.c);
		ElectronASF asf = new ElectronASF(new ArrayList<String>(Arrays.asList("Al")));
		PeakData r111 = ring(al, "111"), r200 = ring(al, "200");
		// the four atoms of the F cell scatter in phase: F = 4 gamma f_e(g/2)
		assertEquals(4 * gama * asf.getASF("Al", r111.g / 2), r111.F, 1e-9);
		assertEquals(4 * gama * asf.getASF("Al", r200.g / 2), r200.F, 1e-9);
		assertEquals(Arrays.asList(8, 6, 12, 24), Arrays.asList(r111.m, r200.m, ring(al, "220").m, ring(al, "311").m));
		assertEquals(1.4317, ring(al, "220").d, 1e-4);
		assertEquals(32, ring(al, "511/333").m);
		// integrated ring m|F|^2 d, radial section m|F|^2 d^2, the strongest 100
		double i111 = 8 * r111.F * r111.F * r111.d, i200 = 6 * r200.F * r200.F * r200.d;
		assertEquals(Math.round(1000 * i200 / i111) / 10.0, r200.ring_inten, 0);
		assertEquals(Math.round(1000 * i200 * r200.d / (i111 * r111.d)) / 10.0, r200.section_inten, 0);
		assertEquals(Math.round(r200.ring_inten * 2.3), r200.ring_h);
		assertEquals(Math.round(r200.g * 400), r200.p);
	}

	@Test
	public void absentRingsAndHexagonalFamilies() throws Exception {
		loadLicensed(1, nacl());
		assertEquals(Arrays.asList("111", "200", "220", "311"), indices(pattern.pp.PList1).subList(0, 4));
		// hcp Mg, P63/mmc, atom at 2c: 00l needs l even, and h-k = 3n with l odd is absent
		loadLicensed(2, structure("Mg.txt", "P 3.209 3.209 5.211 90 90 120", 194, "Mg1 12 0.3333 0.6667 0.25 1.0"));
		List<PeakData> mg = pattern.pp.PList2;
		assertEquals(Arrays.asList("100", "002", "101", "102", "110", "103", "200", "112", "201"), indices(mg).subList(0, 9));
		assertEquals(Arrays.asList(6, 2, 12, 12, 6), Arrays.asList(mg.get(0).m, mg.get(1).m, mg.get(2).m, mg.get(3).m, mg.get(4).m));
		assertEquals(3.209 * Math.sqrt(3) / 2, mg.get(0).d, 1e-9);
	}

	@Test
	public void wavelengthBlackmanAndExtinctionDistance() throws Exception {
		assertEquals(0.025079, core.wavelength, 1e-6);
		assertEquals(0.765198, PCEDadvCore.bessel_j0(1), 1e-6);
		assertEquals(-0.177597, PCEDadvCore.bessel_j0(5), 1e-6);
		// thin crystal: (1/A) int_0^A J0(2x) dx = 1 - A^2/3 + A^4/20 - ...
		assertEquals(1 - 0.09 / 3 + 0.0081 / 20 - 0.000729 / 252, PCEDadvCore.blackman(0.3), 1e-6);
		// thick crystal: the integral tends to 1/2
		assertEquals(1 / 80.0, PCEDadvCore.blackman(40), 0.0015);
		PCEDadvCore.Refl r = new PCEDadvCore.Refl();
		PeakData r111 = ring(pattern.pp.PList1, "111");
		r.g = r111.g;
		r.F2 = r111.F * r111.F;
		assertEquals(705, core.extinction_distance(core.cs[0], r), 10);	// Al 111 at 200 kV, ~70 nm
	}

	@Test
	public void marchWeights() {
		double[] x = { 1, 0, 0 }, z = { 0, 0, 1 };
		assertEquals(1.0, PCEDadvCore.march(x, z, 1.0), 1e-12);
		// g along the fibre axis never lies in the film plane unless the axis is at 90 degrees
		assertEquals(Math.pow(0.5, 1.5), PCEDadvCore.march(z, z, 0.5), 1e-12);
		assertTrue(PCEDadvCore.march(x, z, 0.5) > 1.0);
	}

	@Test
	public void peakWidthFollowsScherrerAndRingsSitAtTheMaxima() throws Exception {
		for (double d : new double[] { 4, 20 }) {
			pattern.pp.grain[0] = d;
			double w = 400 * Math.sqrt(0.01 * 0.01 + Math.pow(0.9 / (10 * d), 2));
			assertEquals(w, fwhm(pattern.pp, 171), 0.5);
		}
		// a ring at every peak and nowhere else
		List<Integer> peaks = new ArrayList<Integer>(), rings = new ArrayList<Integer>();
		for (PeakData p : pattern.pp.PList1)
			if (p.ring_h > 0)
				peaks.add(p.p);
		edt(() -> {
			pattern.pp.calcPeakProfile(5, 400);
			pattern.pp.calcRing(5, 400, 1);
			for (int i = 0; i < 795; i++)
				if (pattern.pp.ring_ring[i] != 0)
					rings.add(i);
		});
		assertEquals(peaks, rings);
	}
}
