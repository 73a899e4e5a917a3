package xzli.project.qsaed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: integration, background, lattice fit, symmetry sets, masks, holder angles. */
public class QsaedRulesTest {
	JFrame frame;
	qsaedImagePanel p;

	@Before
	public void setUp() {
		frame = new JFrame();
		// A bare panel with no window, so the tests can call its methods directly.
		p = new qsaedImagePanel(frame, null, null);
	}

	@After
	public void tearDown() {
		Fixture.disposeAll();
	}

	/** 798 x 798 pixels: background b plus Gaussian spots {x, y, peak, sigma}. */
	static int[][] image(double b, double[]... spots) {
		// Matches the panel size, with the centre at 399.
		int[][] px = new int[798][798];
		for (int i = 0; i < 798; i++)
			for (int j = 0; j < 798; j++) {
				double v = b;
				for (double[] s : spots)
					v += s[2] * Math.exp(-((i - s[0]) * (i - s[0]) + (j - s[1]) * (j - s[1])) / (2 * s[3] * s[3]));
				px[i][j] = (int) Math.round(v);
			}
		return px;
	}

	@Test
	public void integratedIntensityAndCentreOfAGaussianSpot() {
		p.saed.pixel = image(30, new double[] { 200.3, 300.7, 100, 3 }, new double[] { 399, 399, 200, 4 });
		// The background is built from this pixel array; integrate relies on it.
		p.saed.bkg.initData(798, p.saed.pixel);
		// Volume of a 2D Gaussian, 2πσ²A: 2π × 9 × 100 ≈ 5655.
		double total = 2 * Math.PI * 9 * 100;
		// A radius of 12 is 4 sigma, which holds almost the whole spot; both modes must agree
		// within 1%.
		assertEquals(total, p.integrate(200.3, 300.7, 12, true), 0.01 * total);
		assertEquals(total, p.integrate(200.3, 300.7, 12, false), 0.01 * total);
		assertEquals(30, p.saed.bkg.getValue(200, 300), 0.5); // the spot does not lift the radial background
		// a disc of one sigma holds 1 - exp(-1/2) of the spot
		assertEquals(0.393 * total, p.integrate(200.3, 300.7, 3, true), 0.03 * total);
		// The search starts about 3 pixels off the true centre.
		double[] c = p.centroid(203, 298, 10);
		assertEquals(200.3, c[0], 0.05);
		assertEquals(300.7, c[1], 0.05);
		assertEquals(0.5 * (p.pix(200, 300) + p.pix(201, 300)), p.sample(200.5, 300), 1e-9); // bilinear midpoint
	}

	@Test
	public void leastSquaresLatticeFromSpotCentres() {
		double[][] v = { { 61.2, 8.5 }, { -20.3, 55.1 } };
		// A 7 × 7 grid with fixed ±0.1-pixel jitter; the fit must recover both vectors within
		// 0.02.
		for (int h = -3; h <= 3; h++)
			for (int k = -3; k <= 3; k++)
				p.refls.add(new qsaedImagePanel.Reflection(h, k, 399 + h * v[0][0] + k * v[1][0] + 0.1 * Math.sin(h * 7 + k),
						399 + h * v[0][1] + k * v[1][1] + 0.1 * Math.cos(h + 3 * k), 1));
		p.refineVectors();
		assertEquals(61.2, p.v1x, 0.02);
		assertEquals(8.5, p.v1y, 0.02);
		assertEquals(-20.3, p.v2x, 0.02);
		assertEquals(55.1, p.v2y, 0.02);
	}

	@Test
	public void quantifyNeedsImageAndTwoNonParallelVectors() throws Exception {
		qsaedGUI gui = new qsaedGUI();
		final qsaedQuantificationDialog q = gui.quantDialog;
		q.radiusJTF.setText("");
		List<String> msg = Fixture.modal(() -> q.quantify());
		assertTrue(msg.get(0).contains("Input format is incorrect"));
		q.radiusJTF.setText("10");
		msg = Fixture.modal(() -> q.quantify());
		assertTrue(msg.get(0).contains("Load a diffraction pattern first"));
		File f = Fixture.pattern(new File(System.getProperty("java.io.tmpdir")), "qsaed_rules.tif", Fixture.C, Fixture.C, 5);
		Fixture.loadAligned(gui, f);
		f.delete();
		gui.imagePanel.v1x = 64; gui.imagePanel.v2x = 128; // parallel
		msg = Fixture.modal(() -> q.quantify());
		assertTrue(msg.get(0).contains("not parallel"));
		// A rejected quantify leaves no reflections behind.
		assertEquals(0, gui.imagePanel.refls.size());
	}

	@Test
	public void unknownImageTypeLoadsNothing() {
		p.saed.setOperationMode("registered");
		p.setImageFile(new File("pattern.bmp"));
		assertNull(p.saed.display_image);
	}

	@Test
	public void symmetryEquivalentSets() {
		qsaedAdjustmentDialog a = new qsaedAdjustmentDialog(frame, p);
		p.v1x = 64; p.v2y = 64; // square
		assertEquals("[-1 0, 0 -1, 0 1, 1 0]", a.orbit(1, 0, 4, false).toString());
		assertEquals("[-1 0, 1 0]", a.orbit(1, 0, 2, false).toString());
		assertEquals(4, a.orbit(2, 1, 4, false).size());
		// The mirror doubles the (2,1) set from 4 to 8.
		assertEquals(8, a.orbit(2, 1, 4, true).size());
		p.v2x = 64 * Math.cos(Math.toRadians(120)); p.v2y = -64 * Math.sin(Math.toRadians(120)); // hexagonal
		assertEquals("[-1 -1, -1 0, 0 -1, 0 1, 1 0, 1 1]", a.orbit(1, 0, 6, false).toString());
		assertEquals(2, a.orbit(1, 0, 4, false).size()); // a 4-fold turn misses the hexagonal lattice
		p.refls.add(new qsaedImagePanel.Reflection(1, 0, 0, 0, 100));
		p.refls.add(new qsaedImagePanel.Reflection(-1, 0, 0, 0, 80));
		p.refls.add(new qsaedImagePanel.Reflection(2, 0, 0, 0, 50));
		// (1,0) and (-1,0) average to 90; R = (10 + 10) / (100 + 80). (2,0) has no listed partner,
		// so it is left out of R and unchanged.
		assertEquals(20.0 / 180, a.symmetrize(2, false), 1e-12);
		assertEquals(90, p.refls.get(1).inten, 1e-12);
		assertEquals(50, p.refls.get(2).inten, 1e-12);
	}

	@Test
	public void beamStopperMask() {
		p.blockerBool = true;
		p.blockerAngle = 90; p.blockerWidth = 20; p.blockerTip = 15; // from the centre upwards
		// The half width is 10, so 9 pixels off the axis is inside and 11 is outside.
		assertTrue(p.inBlocker(399 + 10, 399 + 10));   // tip
		assertTrue(p.inBlocker(399 + 9, 100));         // strip above the centre
		assertFalse(p.inBlocker(399 + 11, 100));       // beside it
		assertFalse(p.inBlocker(399, 600));            // below the centre
		p.blockerBool = false;
		assertFalse(p.inBlocker(399, 399));
	}

	@Test
	public void resizeRescalesLengthsOnce() {
		p.v1x = 50; p.refls.add(new qsaedImagePanel.Reflection(1, 0, 449, 399, 1));
		// Lengths scale by curr/prev: 1.5/1.0 takes the bar from 100 to 150, v1x from 50 to 75,
		// and x from 449 to 474 about 399.
		p.saed.paramPrev.resize = 1.0;
		p.saed.paramCurr.resize = 1.5;
		p.updateBarLength();
		assertEquals(150, p.saed.scalelength, 1e-9);
		assertEquals(75, p.v1x, 1e-9);
		assertEquals(399 + 75, p.refls.get(0).x, 1e-9);
		p.saed.paramPrev.resize = 1.5;
		// With prev equal to curr, nothing changes; prev must follow each resize or lengths would
		// be scaled twice.
		p.updateBarLength();
		assertEquals(150, p.saed.scalelength, 1e-9);
	}

	/** Beam direction in the specimen frame after x tilt a then y tilt b (degrees). */
	static double[] beam(double a, double b) {
		a = Math.toRadians(a); b = Math.toRadians(b);
		// Unit beam vector; the dot product of two of them is the cosine of the angle between
		// patterns.
		return new double[] { -Math.cos(a) * Math.sin(b), Math.sin(a), Math.cos(a) * Math.cos(b) };
	}

	@Test
	public void holderAnglesAgreeWithBeamVectors() {
		double[] u = beam(10, 20), w = beam(-15, 5);
		double ang = Math.toDegrees(Math.acos(u[0] * w[0] + u[1] * w[1] + u[2] * w[2]));
		assertEquals(ang, tiltAngleCalculatorDialog.doubleTilt(10, 20, -15, 5), 1e-9);
		// With equal betas the angle is |a1 − a2| = 25.
		assertEquals(25, tiltAngleCalculatorDialog.doubleTilt(10, 0, -15, 0), 1e-9);
		// tilt-rotation: equal tilts 30 degrees, rotations 90 apart
		assertEquals(Math.toDegrees(Math.acos(0.75)), tiltAngleCalculatorDialog.tiltRotation(30, 0, 30, 90), 1e-9);
		assertEquals(0, tiltAngleCalculatorDialog.tiltRotation(0, 0, 0, 120), 1e-9);
		// Opposite extreme tilts give c = −1, hence 180 degrees.
		assertEquals(180, tiltAngleCalculatorDialog.doubleTilt(90, 0, -90, 0), 1e-9);
	}
}
