package xzli.project.pctf;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The physics and the rules the jobs rest on. */
public class ctfCoreTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts from the default parameters.
	 */
	ctfCore core = new ctfCore();

	@Test
	public void wavelengthAndScherzerValues() {
		// The subclass's initializer sets 100 kV before wavelength() runs.
		assertEquals(0.0037014, new ctfCore() {{ param.HT = 100; }}.wavelength(), 1e-6);
		assertEquals(0.0025079, core.wavelength(), 1e-6);
		// 200 kV, Cs 1.2 mm: -sqrt(1.5 Cs lambda) = -67.2 nm; (Cs lambda^3/6)^(1/4) = 0.237 nm
		assertEquals(-67.19, core.calculate_scherzer_focus(), 0.02);
		assertEquals(0.2370, core.scherzer_resolution(), 0.0005);
		core.param.C30 = 1.0; // the ctfGUI comment's example: about -61.4 nm
		assertEquals(-61.3, core.calculate_scherzer_focus(), 0.1);
	}

	@Test
	public void transferIsSinChiAndFirstZeroAtScherzerResolution() {
		// chi(k) = pi lambda df k^2 + pi/2 Cs lambda^3 k^4 at k = i 0.015 * 1.25 (i = 100: 1.875/nm)
		double l = core.wavelength(), k = 100 * 0.01875;
		// Cs 1.2 mm is 1.2e6 nm, and the default defocus is -50 nm.
		double chi = Math.PI * l * -50 * k * k + Math.PI / 2 * 1.2e6 * Math.pow(l, 3) * Math.pow(k, 4);
		assertEquals(Math.sin(chi), core.ctf[100], 1e-9);
		// The displayed curve is -CTF damped by both envelopes.
		assertEquals(-core.ctf[100] * core.tde[100] * core.sde[100], core.dsp[100], 1e-12);

		core.param.C10 = core.calculate_scherzer_focus();
		core.set_ctf();
		// Starts at 1 because at k = 0 chi is 0 and ctf[0] is 0, so the loop would stop at once.
		int zero = 1;
		while (core.ctf[zero] < 0) zero++; // broad negative pass band, then the first zero
		// The tolerance is one sample step, 0.01875 /nm.
		assertEquals(1 / core.scherzer_resolution(), zero * 0.01875, 0.01875);
		assertTrue(zero > 200);
	}

	@Test
	public void envelopes() {
		double l = core.wavelength(), k = 200 * 0.01875;
		// Index 200 is k = 3.75 /nm; the focal spread here is 4 nm.
		assertEquals(Math.exp(-0.5 * Math.pow(Math.PI * l * 4 * k * k, 2)), core.tde[200], 1e-12);
		double[] tde = core.tde.clone(), sde = core.sde.clone();
		core.param.C10 = -200;
		core.set_tde(); core.set_sde();
		assertArrayEquals("temporal envelope does not depend on defocus", tde, core.tde, 0);
		assertTrue(core.sde[200] < sde[200]);
		// spatial envelope: exp(-(pi alpha/lambda)^2 (C10 lambda k + Cs lambda^3 k^3)^2)
		double g = -200 * l * k + 1.2e6 * Math.pow(l * k, 3);
		// The convergence semi-angle alpha here is 1e-4.
		assertEquals(Math.exp(-Math.pow(Math.PI * 1e-4 / l * g, 2)), core.sde[200], 1e-12);
	}

	@Test
	public void mapMatchesCurveAndShowsAstigmatism() {
		core.set_dsp2();
		for (int r = 0; r < 200; r += 10)
			assertEquals("map +x axis at r px = curve at 2r px", core.dsp[2 * r], core.dsp2[250 + r][250], 1e-9);
		core.param.mag[0] = 20; // C12 = 20 nm at 0 degree
		core.set_dsp2();
		boolean differ = false;
		for (int r = 20; r < 200; r++) {
			assertEquals("twofold", core.dsp2[250 + r][250], core.dsp2[250 - r][250], 1e-9);
			differ |= Math.abs(core.dsp2[250 + r][250] - core.dsp2[250][250 - r]) > 0.1;
			// Off-axis values must stay within [-1, 1], like sin(chi) times envelopes no greater
			// than 1.
			assertTrue(Math.abs(core.dsp2[250 + r][250 - r / 2]) <= 1);
		}
		assertTrue("x and y differ", differ);
	}

	@Test
	public void apertureAndDriftOnTheMap() {
		core.param.aperture = true;
		core.param.ap_radius = 3;       // 3/nm = 80 map px
		core.param.drift = 1 / 1.5;     // zero of sinc at k = 1.5/nm = 40 map px along x
		core.set_dsp2();
		// 81 map px lies just outside the 80 px aperture radius.
		assertEquals(0, core.dsp2[250 + 81][250], 0);
		assertEquals(0, core.dsp2[250 + 40][250], 1e-9);
		double drifted = core.dsp2[250][250 - 40];
		core.param.drift = 0;
		core.set_dsp2();
		assertEquals("no damping across the drift", core.dsp2[250][250 - 40], drifted, 1e-12);
		assertNotEquals(0, core.dsp2[250 + 40][250], 1e-3);
	}

	@Test
	public void parametersRoundTripAndBadLineIsReported() throws Exception {
		File f = File.createTempFile("ctf", ".txt");
		ctfParameter p = core.param;
		p.HT = 300; p.C10 = -43.21; p.C30 = 0.5; p.mag[3] = 1.5; p.ang[3] = 30; p.delta = 2.5; p.alpha = 0.3;
		p.aperture = true; p.ap_radius = 4; p.ap_center = 1; p.drift = 0.2; p.drift_angle = 45; p.pixel = 0.02;
		core.save(f);
		ctfCore c = new ctfCore();
		c.load(f);
		ctfParameter q = c.param;
		// Compared as one string, so any field dropped or mangled by save/load shows in the
		// message.
		assertEquals("300.0 -43.21 0.5 1.5 30.0 2.5 0.3 true 4.0 1.0 0.2 45.0 0.02",
				q.HT + " " + q.C10 + " " + q.C30 + " " + q.mag[3] + " " + q.ang[3] + " " + q.delta + " " + q.alpha + " "
						+ q.aperture + " " + q.ap_radius + " " + q.ap_center + " " + q.drift + " " + q.drift_angle + " " + q.pixel);
		assertEquals("curve recomputed", c.ctf[100], new ctfCore() {{ param = q; set_ctf(); }}.ctf[100], 0);

		// A bad line is reported and loading goes on: HT keeps 300 and C10 is still read as -10.
		Files.write(f.toPath(), "HT abc\nC10 -10\n".getBytes());
		String msg = Dialogs.message(() -> c.load(f));
		assertTrue(msg, msg.contains("HT abc"));
		assertEquals(300, c.param.HT, 0);
		assertEquals(-10, c.param.C10, 0);
		f.delete();
	}

	/** A bright dot (the projected potential of an atom) on gray; returns its file. */
	static File dotImage(int w, int h) throws Exception {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				im.getRaster().setSample(x, y, 0, 100 + (int) (150 * Math.exp(-((x - 32) * (x - 32) + (y - 24) * (y - 24)) / 4.0)));
		File f = File.createTempFile("dot", ".png");
		ImageIO.write(im, "png", f);
		return f;
	}

	@Test
	public void imageAfterCtfAndAbsCtf() throws Exception {
		File f = dotImage(60, 50);
		core.load_image_file(f);
		core.param.C10 = core.calculate_scherzer_focus();
		core.set_ctf_image();
		core.set_half_flipped_ctf_image();
		assertEquals(60, core.image1.getWidth());
		assertEquals(50, core.image1.getHeight());
		int atCtf = core.image1.getRaster().getSample(32, 24, 0), bgCtf = core.image1.getRaster().getSample(5, 45, 0);
		int atAbs = core.image2.getRaster().getSample(32, 24, 0), bgAbs = core.image2.getRaster().getSample(5, 45, 0);
		assertTrue("Scherzer focus: the atom turns dark " + atCtf + " " + bgCtf, atCtf < bgCtf - 50);
		assertTrue("|CTF|: the atom stays bright " + atAbs + " " + bgAbs, atAbs > bgAbs + 50);
		f.delete();
		File txt = File.createTempFile("not", ".png");
		// A .png name with empty content; the failed read must leave the loaded image in place.
		assertTrue(Dialogs.message(() -> core.load_image_file(txt)).startsWith("Cannot read the image"));
		assertNotNull("the image stays", core.image0);
		txt.delete();
	}
}
