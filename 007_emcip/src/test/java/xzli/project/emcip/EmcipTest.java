package xzli.project.emcip;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmcipTest {
	emcip_gui gui;
	File dir;
	Timer timer;

	@Before
	public void setUp() throws Exception {
		gui = new emcip_gui();
		// A fresh directory for each test; tearDown removes it.
		dir = Files.createTempDirectory("emcip").toFile();
	}

	@After
	public void tearDown() {
		// The timer polls the open windows, so it is stopped before they are disposed.
		if (timer != null) timer.stop();
		for (Window w : Window.getWindows()) w.dispose();
		// Only files are written here, so the directory is empty before its own delete.
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	// lattice image: fringes of period 16 px along x and 32 px along y and a (1,1) term; maxima at
	// (5 + 16 i, 3 + 32 j), plus noise of the given amplitude
	static BufferedImage lattice(int w, int h, double noise) {
		// The fixed seed gives the same noise on every run, so the correlation thresholds hold
		// reproducibly.
		Random r = new Random(1);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				// u and v count cycles from x=5 and y=3, which places the maxima there.
				double u = (x - 5) / 16.0, v = (y - 3) / 32.0;
				// The clean maximum is 128+40+40+10 = 218, below 255.
				double g = 128 + 40 * Math.cos(2 * Math.PI * u) + 40 * Math.cos(2 * Math.PI * v)
						+ 10 * Math.cos(2 * Math.PI * (u + v)) + noise * r.nextGaussian();
				img.getRaster().setSample(x, y, 0, (int) Math.max(0, Math.min(255, Math.round(g))));
			}
		return img;
	}

	File tif(BufferedImage img) throws Exception {
		File f = new File(dir, "fringes.tif");
		ImageIO.write(img, "tif", f);
		return f;
	}

	// the load, then what a valid licence sets (mode 59418), then the code after the check
	void loadBehindCheck(BufferedImage img) throws Exception {
		gui.imagePanel.hrem.load(tif(img));
		gui.imagePanel.hrem.setMode(59418);
		gui.imagePanel.update_image();
	}

	// closes the message dialogs that open and returns their texts
	List<String> closeMessages() {
		List<String> texts = new ArrayList<String>();
		// Polls every 200 ms. The message dialogs are modal and block the calling test thread
		// until they close. Texts arrive in the order the dialogs appear.
		timer = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					texts.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
					w.dispose();
				}
		});
		timer.start();
		return texts;
	}

	void mouse(java.awt.Component c, int id, int x, int y, int mods, int button) {
		// Dispatched straight to the component, so the window need not be on screen. The click
		// count is 1 and it is not a popup trigger.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, button));
	}

	void pickExactLattice() {
		hremImagePanel p = gui.imagePanel;
		gui.setMouseMode(3);
		// Maxima of the test lattice: the origin (21,35), origin + 16 px in x, and origin + 32 px
		// in y.
		p.pickLattice(21, 35);
		p.pickLattice(37, 35);
		p.pickLattice(21, 67);
	}

	// --- jobs ---

	@Test
	public void loadWithoutKeyIsDemoMode() throws Exception {
		List<String> texts = closeMessages();
		gui.load(tif(lattice(256, 256, 0)));
		// Without a valid key the image is read but no display image is made.
		assertNull(gui.imagePanel.hrem.display_image);
		assertEquals(18598, gui.imagePanel.hrem.mode);
		assertTrue(texts.get(0).contains("please use the \nemcip_demo.tif for evaluation."));
		assertEquals(" No image ", gui.imagePanel.fnameJLB.getText());
	}

	@Test
	public void loadRejectsOtherFiles() {
		List<String> texts = closeMessages();
		// The file is never created; the name alone is rejected.
		gui.load(new File(dir, "fringes.txt"));
		assertEquals("Only image file end with .jpg, .png and .tif is accepted", texts.get(0));
		assertNull(gui.imagePanel.hrem.load_image);
	}

	@Test
	public void loadBehindCheckShowsStretchedGrayImage() throws Exception {
		loadBehindCheck(lattice(300, 280, 0));
		hrem_image h = gui.imagePanel.hrem;
		assertEquals(300, h.display_image.getWidth());
		int max = 0, min = 255;
		// The displayed pixels are stretched to span the full range 0..255.
		for (int[] col : h.pixel) for (int v : col) { max = Math.max(max, v); min = Math.min(min, v); }
		assertEquals(0, min);
		assertEquals(255, max);
		assertEquals("fringes.tif", gui.imagePanel.fnameJLB.getText());
		assertEquals(140, h.area_w); // largest square: 280
		// 150 is half the 300 px width.
		assertEquals(150, h.area_x);
	}

	@Test
	public void invertContrast() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		int before = gui.imagePanel.hrem.pixel[21][35];
		gui.imgOperationDialog.invertJCB.doClick();
		// Inversion maps v to 255 - v.
		assertEquals(255 - before, gui.imagePanel.hrem.pixel[21][35]);
	}

	@Test
	public void altRightClickShiftsPointToCentre() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		int before = gui.imagePanel.hrem.pixel[50][60];
		// An Alt+right press at (50,60) moves that point to the centre of the 256 canvas: 128 - 50
		// = 78.
		mouse(gui.imagePanel, MouseEvent.MOUSE_PRESSED, 50, 60, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		assertEquals(78.0, gui.imagePanel.hrem.param.shiftx, 0);
		assertEquals(before, gui.imagePanel.hrem.pixel[128][128]);
	}

	@Test
	public void displayOptions() throws Exception {
		loadBehindCheck(lattice(64, 64, 0));
		imageOptionDialog d = gui.imgOptionDialog;
		d.filenameJCB.doClick();
		d.imageJCB.doClick();
		d.crossJCB.doClick();
		d.mouselocationJCB.doClick();
		// Each doClick toggles from the default state.
		assertEquals("", gui.imagePanel.fnameJLB.getText());
		assertFalse(gui.imagePanel.showImage);
		assertTrue(gui.imagePanel.hrem.param.centerBool);
		assertTrue(gui.imagePanel.mouse_coord_bool);
	}

	@Test
	public void lineProfileAlongDraggedLine() throws Exception {
		loadBehindCheck(lattice(128, 128, 0));
		gui.setMouseMode(1);
		mouse(gui.imagePanel, MouseEvent.MOUSE_PRESSED, 10, 20, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(gui.imagePanel, MouseEvent.MOUSE_DRAGGED, 100, 20, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		int[] data = gui.profileFrame.data;
		// From x=10 to x=100 inclusive gives 91 samples, one per pixel.
		assertEquals(91, data.length);
		// Sample 16 lies at x = 10 + 16 = 26 on row 20.
		assertEquals(gui.imagePanel.hrem.pixel[26][20], data[16]);
		assertEquals(data[0], data[32]); // period 16 along x
	}

	@Test
	public void fftSpotsAtLatticeFrequencies() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		gui.fft();
		Complex[][] s = gui.fftPanel.spectrum;
		// the spots above 1 gray level are exactly the 3 fringe sets and their Friedel mates
		List<String> spots = new ArrayList<String>();
		for (int i = 0; i < 256; i++)
			for (int j = 0; j < 256; j++)
				if ((i != 0 || j != 0) && s[i][j].amp() > 1) spots.add(i + "," + j);
		// The order is i, then j, as the loops run. 16 = 256/16 along x and 8 = 256/32 along y,
		// with (16,8) the (1,1) term. 240 and 248 are -16 and -8 modulo 256.
		assertEquals("[0,8, 0,248, 16,0, 16,8, 240,0, 240,248]", spots.toString());
		assertTrue(s[16][0].amp() > 20 && s[16][8].amp() > 5);
		// the digital viewer shows the amplitudes around the mouse on the FFT panel
		gui.digitalViewer.setVisible(true);
		fftDisplayPanel f = gui.fftPanel;
		f.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()); // sets zoom and origin
		// FFT pixel (16,0) after centring sits at (144,128). The +0.5 aims at the pixel centre
		// under the zoom.
		mouse(f, MouseEvent.MOUSE_MOVED, f.ox + (int) ((128 + 16.5) * f.zoom), f.oy + (int) (128.5 * f.zoom), 0, 0);
		// Cell [5][5] holds the value under the mouse.
		assertEquals(gui.digitalViewer.myFormatter.format(s[16][0].amp()), gui.digitalViewer.cell[5][5].getText());
	}

	@Test
	public void fftOfNonPowerOfTwoArea() throws Exception {
		loadBehindCheck(lattice(300, 240, 0)); // area 240 x 240: Bluestein
		gui.fft();
		assertEquals(240, gui.fftPanel.spectrum.length);
		assertTrue(gui.fftPanel.spectrum[15][0].amp() > 20); // 240/16 = 15
	}

	@Test
	public void latticeMaskFiltersNoise() throws Exception {
		BufferedImage clean = lattice(256, 256, 0);
		loadBehindCheck(lattice(256, 256, 30));
		pickExactLattice();
		gui.fft();
		gui.ifft();
		BufferedImage f = gui.fftPanel.ifft_image;
		// After the lattice mask the inverse correlates above 0.99 with the clean image, while the
		// noisy input stays below 0.9.
		assertTrue(correlation(f, clean) > 0.99);
		assertTrue(correlation(gui.imagePanel.hrem.get_fftImage(), clean) < 0.9);
		File out = new File(dir, "ifft.tif");
		gui.save(1, out);
		BufferedImage back = ImageIO.read(out);
		// Save type 1 writes the inverse FFT image.
		assertEquals(f.getRaster().getSample(7, 9, 0), back.getRaster().getSample(7, 9, 0));
	}

	static double correlation(BufferedImage a, BufferedImage b) {
		double sa = 0, sb = 0, sab = 0, saa = 0, sbb = 0;
		int n = a.getWidth() * a.getHeight();
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++) {
				double u = a.getRaster().getSample(x, y, 0), v = b.getRaster().getSample(x, y, 0);
				sa += u; sb += v; sab += u * v; saa += u * u; sbb += v * v;
			}
		// Pearson correlation. A constant image gives a zero variance and NaN, which fails both
		// assertions.
		return (sab - sa * sb / n) / Math.sqrt((saa - sa * sa / n) * (sbb - sb * sb / n));
	}

	@Test
	public void potentialMapOfPickedLatticeSaved() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		pickExactLattice();
		gui.fft();
		gui.potential_map();
		contour_refl_data r10 = null;
		for (contour_refl_data r : gui.diff_data.refl_list) if (r.p == 1 && r.q == 0) r10 = r;
		assertEquals(0, r10.phase, 0.01); // origin on a maximum
		// The a vector is 16 px, so 16/37.5 nm at the default 37.5 px per nm.
		assertEquals(16 / 37.5, gui.map_data.pja, 1e-9);
		// a lies along x and b along y, at a right angle.
		assertEquals(90, gui.map_data.phi, 1e-9);
		double[][] m = gui.map_data.map;
		// the map is the image over one cell: maximum at the origin, minimum at (1/2, 1/2)
		double max = -1e9, min = 1e9;
		for (double[] c : m) for (double v : c) { max = Math.max(max, v); min = Math.min(min, v); }
		assertEquals(max, m[0][0], 1e-9);
		// (30,30) is half a cell on the 60 x 60 map.
		assertEquals(min, m[30][30], 1e-9);
		File out = new File(dir, "map.txt");
		gui.save(4, out);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("60 60", lines.get(2));
		assertEquals(63, lines.size());
		// Values are written rounded to one decimal.
		assertEquals(Math.round(m[0][0] * 10) / 10.0, Double.parseDouble(lines.get(3).split(" ")[0]), 1e-9);
	}

	@Test
	public void saveImageAndFFT() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		gui.fft();
		File img = new File(dir, "img.tif"), fft = new File(dir, "fft.tif"), txt = new File(dir, "fft.txt");
		gui.save(0, img);
		gui.save(2, fft);
		gui.save(3, txt);
		assertEquals(gui.imagePanel.hrem.pixel[3][4], ImageIO.read(img).getRaster().getSample(3, 4, 0));
		BufferedImage f = ImageIO.read(fft);
		assertTrue(f.getRaster().getSample(128, 128, 0) >= 254); // origin in the centre
		// (144,128) is the x fringe spot, 16 px right of the centre.
		assertTrue(f.getRaster().getSample(128 + 16, 128, 0) > 0);
		// One text line per row of the 256 x 256 spectrum.
		assertEquals(256, Files.readAllLines(txt.toPath()).size());
	}

	@Test
	public void scaleBarCalibration() throws Exception {
		loadBehindCheck(lattice(256, 256, 0));
		gui.fft();
		hremScaleBarDialog d = gui.scaleBarDialog;
		d.nmJTF.setText("4");
		d.pxJTF.setText("100");
		d.imgJCB.setSelected(true);
		assertTrue(d.apply());
		assertEquals(25.0 / 256, gui.fftPanel.fftscale, 1e-12); // 1/nm per FFT pixel
		assertTrue(gui.imagePanel.scalebar_bool);
		// Started only here, since the valid apply above opens no dialog.
		List<String> texts = closeMessages();
		d.pxJTF.setText("abc");
		assertFalse(d.apply());
		assertEquals("Input format is incorrect  ! ", texts.get(0));
		// The rejected apply kept the earlier 100 px.
		assertEquals(100, gui.imagePanel.hrem.param.scalebar_length, 0);
	}

	// --- rules and error paths ---

	@Test
	public void noKeyFileNeverValid() {
		// With no key file present the check fails.
		assertFalse(new emcip_user("EMCIP.license.key", false).IsValidLicense(emcip_gui.getSerialVersionUID(), false));
		hrem_image h = new hrem_image();
		h.setMode(59418);
		// open_sesame puts the mode back to 18598 even after setMode(59418).
		h.open_sesame();
		assertEquals(18598, h.mode);
	}

	@Test
	public void jobsWithoutInputGiveMessages() {
		List<String> texts = closeMessages();
		gui.fft();
		gui.ifft();
		gui.potential_map();
		gui.save(4, new File(dir, "m.txt"));
		// An empty field is reported as a format error before the missing lattice.
		gui.hmaxJTF.setText("");
		gui.potential_map();
		// One message per call, in call order.
		assertEquals("Please load an image first.", texts.get(0));
		assertEquals("Please calculate the FFT first.", texts.get(1));
		assertEquals("Please pick the lattice (origin, a, b) on the image.", texts.get(2));
		assertEquals("Nothing to save.", texts.get(3));
		assertEquals("Input format is incorrect  ! ", texts.get(4));
	}

	@Test
	public void refinedLatticePointIsRoundedCentroid() {
		hrem_image h = new hrem_image();
		h.pixel = new int[20][20];
		h.pixel[10][10] = h.pixel[11][10] = h.pixel[11][11] = 100; // centroid (10.67, 10.33)
		ArrayList<myPoint> in = new ArrayList<myPoint>();
		in.add(new myPoint(10, 10));
		myPoint p = h.set_exactLattice(in, 2).get(0);
		// The centroid is rounded to the pixel: 10.67 becomes 11 and 10.33 becomes 10.
		assertEquals(11, p.x, 0);
		assertEquals(10, p.y, 0);
		assertEquals(100, p.gray);
	}

	@Test
	public void fft1bMatchesDftAndInverts() {
		// A length that is not a power of two, as with the 240 area.
		int n = 12;
		double[] x = new double[n], y = new double[n], x0 = new double[n], y0 = new double[n];
		Random r = new Random(2);
		for (int j = 0; j < n; j++) { x[j] = x0[j] = r.nextDouble(); y[j] = y0[j] = r.nextDouble(); }
		// Direction 1 is forward with a +i exponent and a 1/n factor, as the sum below rebuilds.
		FFT1B.run(1, x, y);
		for (int k = 0; k < n; k++) {
			double re = 0, im = 0;
			for (int j = 0; j < n; j++) {
				double a = 2 * Math.PI * j * k / n;
				re += (x0[j] * Math.cos(a) - y0[j] * Math.sin(a)) / n;
				im += (x0[j] * Math.sin(a) + y0[j] * Math.cos(a)) / n;
			}
			assertEquals(re, x[k], 1e-12);
			assertEquals(im, y[k], 1e-12);
		}
		FFT1B.run_normalized(-1, x, y); // inverse / sqrt(n)
		// Forward with 1/n and then inverse with 1/sqrt(n) leaves the input divided by sqrt(n).
		for (int j = 0; j < n; j++) assertEquals(x0[j] / Math.sqrt(n), x[j], 1e-12);
	}
}
