package xzli.project.saed;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.Test;

import xzli.project.ElectronASF;

/** The diffraction geometry, the orientation analyses and the checks the jobs rest on. */
public class SakiRulesTest extends SakiTestBase {

	/**
	 * Reciprocal radius of the Ewald sphere, 1 / wavelength, in 1/A like g.
	 */
	double K() {
		return 1 / core.wavelength;
	}

	/** At the Bragg angle of 200 the 200 line runs through the 200 spot and the -200 line through 000. */
	@Test
	public void kikuchiLineCrossesItsSpotAtTheBraggCondition() throws Exception {
		// |g| of 200 for a cubic cell with a = 4.0495 A, so 2 / a.
		double g = 2 / 4.0495;
		// Bragg angle from sin(theta) = g / (2K); tilting the beam by it puts 200 exactly on the
		// Ewald sphere.
		double bragg = Math.toDegrees(Math.asin(g / (2 * K())));
		simulate(0, 0, 1, bragg, 0);
		saed_reflection spot = refl(false, 2, 0, 0);
		// At the exact Bragg condition the excitation error of 200 is zero and its geometric
		// factor is at its full value 1.
		assertEquals(0, spot.Sg, 1e-9);
		assertEquals(1.0, spot.geom_fac, 1e-9);
		assertEquals(spot.xt, refl(true, 2, 0, 0).xs1, 1e-4);
		assertEquals(0, refl(true, -2, 0, 0).xs1, 1e-4);
		// The Laue centre sits at K tan(theta), which differs from g / 2 = K sin(theta) by far
		// less than the 1e-4 tolerance at these small angles.
		assertEquals(g / 2, panel.current_pattern.laue_center[0], 1e-4);
	}

	/** A tilt moves each pair (spacing g) by K tan(tilt) and leaves the spots; zero-order bands meet at the Laue centre. */
	@Test
	public void tiltMovesTheLinesNotTheSpots() throws Exception {
		simulate(0, 1, 1, 1.0, 0.5);
		double[] lc = panel.current_pattern.laue_center;
		// Laue centre = K tan(tilt) on each axis.
		assertEquals(K() * Math.tan(Math.toRadians(1.0)), lc[0], 1e-12);
		assertEquals(K() * Math.tan(Math.toRadians(0.5)), lc[1], 1e-12);
		for (int[] h : new int[][] { { 2, 0, 0 }, { 1, 1, -1 }, { 0, 2, -2 }, { 3, 1, -1 } }) {
			saed_reflection p = refl(true, h[0], h[1], h[2]), m = refl(true, -h[0], -h[1], -h[2]);
			double gt = Math.hypot(p.xt, p.yt);
			// dp and dm are the offsets of the +g and -g lines measured along the unit g
			// direction.
			double dp = (p.xs1 * p.xt + p.ys1 * p.yt) / gt, dm = (m.xs1 * p.xt + m.ys1 * p.yt) / gt;
			// The two lines of a pair lie one g apart along g.
			assertEquals(p.g, dp - dm, 1e-3 * p.g);
			// The midpoint of a pair is the Laue centre projected on g, so every zero-order band
			// passes through it.
			assertEquals((lc[0] * p.xt + lc[1] * p.yt) / gt, (dp + dm) / 2, 1e-9);
			saed_reflection spot = refl(false, h[0], h[1], h[2]);
			// The spot stays at distance g from 000 whatever the tilt.
			assertEquals(p.g, Math.hypot(spot.xt, spot.yt), 1e-3 * p.g);
		}
	}

	/** Line widths: |F|^2 relative to the strongest line (111), which the panel draws 1 pixel wide. */
	@Test
	public void lineWidthsFollowTheStructureFactors() throws Exception {
		simulate(0, 0, 1, 0, 0);
		ElectronASF asf = new ElectronASF(core.cs.getElementList());
		// The scattering factor takes s = 1 / (2d): sqrt(3) / (2a) for 111, 1 / a for 200, sqrt(2)
		// / a for 220.
		double f111 = asf.getASF("Al", Math.sqrt(3) / 4.0495 / 2), f200 = asf.getASF("Al", 1 / 4.0495), f220 = asf.getASF("Al", Math.sqrt(2) / 4.0495);
		double w111 = refl(true, 1, 1, 1).inten_kt;
		// 111 sets the panel maximum, so it is the widest line and the ratios below are relative
		// to it.
		assertEquals(panel.max_kt, w111, 1e-9 * w111);
		assertEquals(Math.pow(f200 / f111, 2), refl(true, 2, 0, 0).inten_kt / w111, 1e-9);
		assertEquals(Math.pow(f220 / f111, 2), refl(true, 0, 2, 2).inten_kt / w111, 1e-9);
		assertNull("no line for a reflection the centring removes", refl(true, 1, 0, 0));
	}

	/** Marks the centre line of the pair of hkl as pair i (exact pixels) and indexes it. */
	void mark(int i, int h, int k, int l) throws Exception {
		saed_reflection p = refl(true, h, k, l), m = refl(true, -h, -k, -l);
		// Pixels per 1/A: 150 times the zoom, with 000 drawn at pixel (400, 400).
		double px = 150 * panel.prime.zoom, gt = Math.hypot(p.xt, p.yt);
		saki_kikuchi_pair pair = panel.kikuchi_pair[i];
		pair.x0 = 400 + (p.xs1 + m.xs1) / 2 * px;
		// Screen y grows downward, hence the minus.
		pair.y0 = 400 - (p.ys1 + m.ys1) / 2 * px;
		edt(() -> {
			gui.analysis_dialog.angleModel[i].setValue(Math.toDegrees(Math.atan2(p.yt, p.xt)));
			// Pair width in pixels: the spacing of the two lines measured along g.
			gui.analysis_dialog.widthModel[i].setValue(((p.xs1 - m.xs1) * p.xt + (p.ys1 - m.ys1) * p.yt) / gt * px);
			gui.analysis_dialog.hklJTF[i].setText(h + " " + k + " " + l);
		});
	}

	/** Three pairs from three zones, on a wide view, give back the orientation simulated. */
	@Test
	public void threePoleAnalysisRecoversTheOrientation() throws Exception {
		edt(() -> {
			// The wide view keeps the 511 pair inside the pattern.
			gui.calculate_dialog.zoomSlider.setValue(10);
			gui.prime2_dialog.r1JRB.doClick();
			button("Precision orientation (three Kikuchi poles)").doClick();
			gui.analysis_dialog.markJRB[2].doClick();
		});
		assertTrue("marking pair 2 shows it", panel.pair2_bool);
		simulate(0, 1, 1, 1.0, 0.5);
		mark(0, 2, 0, 0);
		mark(1, 1, 1, -1);
		mark(2, 5, 1, 1);
		edt(() -> gui.analysis_dialog.calculate());
		double[] s = gui.analysis_dialog.result;
		// Result parallel to the simulated beam; min(1, ...) keeps acos from NaN when rounding
		// pushes the dot product just above 1.
		assertEquals(0, Math.acos(Math.min(1, saki_core.dot(s, core.beam))), 1e-9);
		// 1.118 = sqrt(1.0^2 + 0.5^2) degrees, the combined tilt off [011].
		assertTrue(gui.analysis_dialog.zoneJLB.getText().endsWith("[0 1 1]: 1.118\u00B0 off, tilt x 1.000\u00B0, tilt y 0.500\u00B0"));
		assertEquals("Angle misfit: 0.000\u00B0", gui.analysis_dialog.misfitJLB.getText());
		// indexing from spacings and angles finds an equivalent set
		edt(() -> {
			// Allows indices up to 5 so the 511 pair can be indexed.
			gui.analysis_optional_dialog.max_index = 5;
			for (int i = 0; i < 3; i++)
				gui.analysis_dialog.hklJTF[i].setText("");
			gui.analysis_dialog.index();
			gui.analysis_dialog.calculate();
		});
		assertTrue(gui.analysis_dialog.zoneJLB.getText().contains(": 1.118\u00B0 off"));
		assertEquals("Angle misfit: 0.000\u00B0", gui.analysis_dialog.misfitJLB.getText());
	}

	@Test
	public void threePairsOfOneZoneAreRefused() throws Exception {
		simulate(0, 1, 1, 1.0, 0.5);
		mark(0, 2, 0, 0);
		mark(1, 1, 1, -1);
		// 200, 11-1 and 1-11 all have h.[011] = 0, so they share zone [011] and fix no
		// orientation.
		mark(2, 1, -1, 1);
		// The listener is set up before calculate opens the modal message box.
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> gui.analysis_dialog.calculate());
		assertTrue(get(msg).startsWith("The three reflections lie in one zone"));
	}

	void press(int option, int x, int y) throws Exception {
		edt(() -> {
			panel.option = option;
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The pole of [011] and the 200 pair through it, marked by mouse, give the orientation to 0.02 degrees. */
	@Test
	public void singlePoleAnalysisRecoversTheOrientation() throws Exception {
		simulate(0, 1, 1, 1.0, 0.5);
		edt(() -> item("Orientation (single pole)").doClick());
		double[] lc = panel.current_pattern.laue_center;
		press(0, 400, 400);
		// Option 1 marks the Laue centre; 150 pixels per 1/A at this zoom, y flipped.
		press(1, (int) Math.round(400 + lc[0] * 150), (int) Math.round(400 - lc[1] * 150));
		saed_reflection p = refl(true, 2, 0, 0);
		edt(() -> {
			saki_kikuchi_analysis_dialog_singlepole d = gui.analysis_dialog_singlepole;
			// Angle rounded to 0.5 degree and width to whole pixels, which is why the result is
			// checked to 0.02 degrees only.
			d.angleModel.setValue((double) Math.round(Math.toDegrees(Math.atan2(p.yt, p.xt)) * 2) / 2);
			d.widthModel.setValue((double) Math.round(p.g * 150));
			d.uvwJTF.setText("0 1 1");
			d.hklJTF.setText("");
			d.index();
			d.calculate();
		});
		// Either sign of the pair is a valid index.
		assertTrue(Arrays.asList("2 0 0", "-2 0 0").contains(gui.analysis_dialog_singlepole.hklJTF.getText()));
		assertEquals(0, Math.toDegrees(Math.acos(Math.min(1, saki_core.dot(gui.analysis_dialog_singlepole.result, core.beam)))), 0.02);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> {
			gui.analysis_dialog_singlepole.hklJTF.setText("1 1 1");
			gui.analysis_dialog_singlepole.calculate();
		});
		// 0 + 1 + 1 = 2, not 0, so 111 lies outside zone [011].
		assertEquals("(1 1 1) is not a plane of zone [0 1 1] !", get(msg));
		edt(() -> gui.analysis_dialog_singlepole.close());
		assertFalse(panel.beam_bool);
	}

	@Test
	public void indexOptionRefusesAWrongValue() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> {
			item("Index option").doClick();
			find(gui.analysis_optional_dialog, javax.swing.JTextField.class).setText("x");
			gui.analysis_optional_dialog.apply();
		});
		assertTrue(get(msg).startsWith("Error in input data"));
		// A refused value leaves the previous limit of 3 unchanged.
		assertEquals(3, gui.analysis_optional_dialog.max_index);
	}

	@Test
	public void simulationRefusesAWrongZoneAxis() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		// [000] is no direction, so no pattern is made.
		simulate(0, 0, 0, 0, 0);
		assertTrue(get(msg).startsWith("Error in input data"));
		assertNull(panel.current_pattern);
	}

	@Test
	public void aFileWithoutCellIsAFormatError() throws Exception {
		File f = tmp.newFile("bad.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			out.println("[titl] no cell");
		}
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> core.setMode(59418));
		assertFalse(core.load("bad.txt", f));
		assertTrue(get(msg).startsWith("Error in the structural data of bad.txt"));
	}
}
