package xzli.project.papm;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xzli.project.papm_refl_data;

/** One test per job of the ESPOT window, on data files the tests write. */
public class EspotJobsTest extends EspotTestBase {
	// (2,0) amplitude 3 phase 30, (0,2) amplitude 2 phase -90, geometry factors 1 and 4
	static final String TWO = AL + "[refs]\t3\n0\t0\t5\t0\t1\n2\t0\t3\t30\t1\n0\t2\t2\t-90\t4\n[note]\thand made\n";

	papm_refl_data refl(int p, int q) {
		for (papm_refl_data r : gui.data.diff_data.refl_list)
			if (r.p == p && r.q == q) return r;
		return null;
	}

	static boolean has(BufferedImage img, Color c) {
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB()) return true;
		return false;
	}

	BufferedImage pattern() {
		return (BufferedImage) gui.pattern_panel.myCreateImage();
	}

	@Test
	public void loadCalculatedDemoData() throws Exception {
		loadCal(file("al.txt", TWO), 3);
		papm_refl_data r = refl(2, 0);
		assertEquals(30, r.phase, 0);
		assertEquals(4, refl(0, 2).geom_fac, 0);
		assertEquals(1, r.weight, 0);
		// The origin row gives 5 because the origin entry is rebuilt as the sum of the other
		// amplitudes.
		assertEquals(5, refl(0, 0).amplitude, 1e-12); // sum of the others, the file's 0 0 row is dropped
		// angle1 is kept in radians.
		assertEquals(Math.toRadians(60), gui.data.diff_data.latt_data.angle1, 1e-12);
		assertEquals("1 1 1", gui.data.diff_data.latt_data.uvw);
		assertTrue(has(pattern(), Color.BLUE));
	}

	@Test
	public void demoModeRefusesOtherData() throws Exception {
		File si = file("si.txt", "[latt]\t0.3189\t0.2604\t90\n[reso]\t1.2\n[refs]\t1\n1\t1\t3.2\t0\t1\n");
		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		choose(si);
		gui.load_cal.actionPerformed(null);
		waitFor(() -> msg[0] != null);
		assertTrue(msg[0].contains("only default diffraction data of Aluminum [111]"));
		// The short wait lets any late load show up in the list before it is checked.
		Thread.sleep(300);
		assertTrue(gui.data.diff_data.refl_list.isEmpty());
		// what a valid licence sets: the same file is read
		gui.pattern_panel.setMode(59418);
		loadCal(si, 2);
		assertEquals(3.2, refl(1, 1).amplitude, 0);
	}

	@Test
	public void loadExperimentalDataScalesToCalculated() throws Exception {
		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		choose(file("none.txt", TWO));
		gui.load_exp.actionPerformed(null); // no calculated data yet
		waitFor(() -> msg[0] != null);
		assertTrue(msg[0].startsWith("Need to load a calculated"));

		loadCal(file("al.txt", TWO), 3);
		reply(JOptionPane.OK_OPTION, new String[1]);
		choose(file("exp.txt", "[latt]\t0.35\t0.35\t60\n[refs]\t2\n2\t0\t3\n0\t2\t4\n[note]\n"));
		gui.load_exp.actionPerformed(null);
		// The origin is scaled last, so waiting on it waits for the whole load.
		waitFor(() -> refl(0, 0).ampl_exp > 0);
		// measured / geom_fac = 3 and 1, scaled by (3 + 2) / (3 + 1)
		assertEquals(3.75, refl(2, 0).ampl_exp, 1e-12);
		assertEquals(1.25, refl(0, 2).ampl_exp, 1e-12);
		// The origin is the sum of the calculated amplitudes, 3 + 2.
		assertEquals(5, refl(0, 0).ampl_exp, 1e-12);
	}

	@Test
	public void blankLinesAndASecondExperimentalFile() throws Exception {
		loadCal(file("blank.txt", "\n" + TWO), 3);
		reply(JOptionPane.OK_OPTION, new String[1]);
		choose(file("exp.txt", "[latt]\t0.35\t0.35\t60\n[refs]\t2\n2\t0\t3\n0\t2\t4\n[note]\n"));
		gui.load_exp.actionPerformed(null);
		waitFor(() -> refl(0, 2).ampl_exp > 0);
		// the second file lacks 0 2: that reflection is no longer measured
		reply(JOptionPane.OK_OPTION, new String[1]);
		choose(file("exp2.txt", "[latt]\t0.35\t0.35\t60\n\n[refs]\t1\n2\t0\t3\n[note]\n"));
		gui.load_exp.actionPerformed(null);
		waitFor(() -> refl(0, 2).ampl_exp == 0);
		// Only (2, 0) is measured, so k = 3 / 3 = 1 and the origin is 3.
		assertEquals(3, refl(2, 0).ampl_exp, 1e-12);
		assertEquals(3, refl(0, 0).ampl_exp, 1e-12);
	}

	@Test
	public void savePatternImage() throws Exception {
		loadCal(file("al.txt", TWO), 3);
		File png = new File(tmp.getRoot(), "pattern.png");
		choose(png);
		gui.save_pattern.actionPerformed(null);
		// the file may still be being written: a half-written PNG reads as an error, not null
		waitFor(() -> {
			try {
				return png.length() > 0 && ImageIO.read(png) != null;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		BufferedImage img = ImageIO.read(png);
		assertEquals(600, img.getWidth());
		assertTrue(has(img, Color.BLUE));
	}

	@Test
	public void preferenceColourAndExperimentalPattern() throws Exception {
		loadCal(file("al.txt", TWO), 3);
		gui.preference.actionPerformed(null);
		// invokeAndWait makes the changes happen on the event thread before the assertions read
		// them.
		SwingUtilities.invokeAndWait(() -> {
			gui.preference_dialog.calColorCombo.setSelectedItem("Green");
			gui.preference_dialog.discJRB.doClick();
		});
		assertEquals(Color.GREEN, gui.data.diff_data.color);
		assertTrue(gui.pattern_panel.disc_bool);
		assertTrue(has(pattern(), Color.GREEN));
		assertFalse(has(pattern(), Color.BLUE));
	}

	@Test
	public void adjustmentResolutionCut() throws Exception {
		loadCal(file("al.txt", AL + "[refs]\t2\n2\t0\t3\t0\t1\n4\t0\t1\t0\t1\n"), 3);
		gui.adjustment.actionPerformed(null);
		SwingUtilities.invokeAndWait(() -> gui.adjustment_dialog.resolutionJSD.setValue(50));
		// cut at 0.75 1/A: |g(2,0)| = 0.698 stays, |g(4,0)| = 1.397 goes
		assertEquals(1, refl(2, 0).weight, 0);
		assertEquals(0, refl(4, 0).weight, 0);
	}

	@Test
	public void roiOnBothPanels() throws Exception {
		gui.roi.actionPerformed(null);
		SwingUtilities.invokeAndWait(() -> {
			gui.roiD.roiJCB.doClick();
			gui.roiD.sizeJTF.setText("400");
		});
		// One ROI dialog switches the ROI on for both panels.
		assertTrue(gui.pattern_panel.roi.bool && gui.contour_panel.roi.bool);
		assertEquals(400, pattern().getWidth());
		assertEquals(400, ((BufferedImage) gui.contour_panel.myCreateImage()).getHeight());
	}

	@Test
	public void labelOnBothPanels() throws Exception {
		gui.label.actionPerformed(null);
		SwingUtilities.invokeAndWait(() -> {
			gui.label_dialog.hideJCB.doClick();
			gui.label_dialog.labelJTF.setText("(b)");
		});
		assertTrue(gui.pattern_panel.figlabel_bool && gui.contour_panel.figlabel_bool);
		assertEquals("(b)", gui.contour_panel.figlabel.letter);
		assertTrue(has(pattern(), Color.BLACK));
	}

	void calculateMap() throws Exception {
		loadCal(file("al.txt", TWO), 3);
		gui.potential_map.actionPerformed(null);
		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		gui.map_dialog.createJBT.doClick();
		// The calculation and its notice finish inside doClick, so the message is there on return.
		assertEquals("Calculation is done !", msg[0]);
	}

	@Test
	public void potentialMapIsTheFourierSum() throws Exception {
		calculateMap();
		double[][] map = gui.data.map_data.map;
		for (int[] mn : new int[][] {{0, 0}, {13, 71}, {50, 25}, {99, 40}}) {
			double x = mn[0] / 100.0, y = mn[1] / 100.0;
			// The map is the origin amplitude plus A cos(2π(px + qy) − phase) over the
			// reflections. The phase is subtracted, so -90 degrees becomes + 90.
			double hand = 5 + 3 * Math.cos(2 * Math.PI * 2 * x - Math.toRadians(30))
					+ 2 * Math.cos(2 * Math.PI * 2 * y + Math.toRadians(90));
			assertEquals(hand, map[mn[0]][mn[1]], 1e-9);
		}
		// The contour panel draws the same array, not a copy.
		assertSame(map, gui.contour_panel.den_data);
		assertEquals(1 / (0.34923 * Math.sin(Math.PI / 3)), gui.contour_panel.ah, 1e-9);
		// gama is 180 minus the 60 degree lattice angle.
		assertEquals(120, gui.contour_panel.gama, 1e-9);
	}

	@Test
	public void contourDrawAndSave() throws Exception {
		calculateMap();
		gui.contour.actionPerformed(null);
		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		javax.swing.JButton draw = button(gui.contour_dialog, " Draw "), save = button(gui.contour_dialog, " Save ");
		// A non-numeric count is refused, and nothing is drawn.
		gui.contour_dialog.nlayerJTF.setText("x");
		draw.doClick();
		assertEquals("Invalid input!", msg[0]);
		assertFalse(has((BufferedImage) gui.contour_panel.myCreateImage(), Color.RED));
		gui.contour_dialog.nlayerJTF.setText("5");
		SwingUtilities.invokeAndWait(() -> draw.doClick());
		assertTrue(has((BufferedImage) gui.contour_panel.myCreateImage(), Color.RED));

		File tif = new File(tmp.getRoot(), "contour.tif");
		choose(tif);
		save.doClick();
		BufferedImage img = ImageIO.read(tif);
		// The saved image is the ROI, so its width is the ROI size.
		assertEquals(gui.contour_panel.roi.size, img.getWidth());
		assertTrue(has(img, Color.RED));
	}

	@Test
	public void saveMapText() throws Exception {
		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		gui.save_map();
		assertEquals("Need to calculate the potential map first!", msg[0]);

		calculateMap();
		File txt = new File(tmp.getRoot(), "map.txt");
		choose(txt);
		gui.save_map();
		List<String> lines = Files.readAllLines(txt.toPath());
		// The file has three header lines (header, cell ending in the angle, grid), then one line
		// per grid row: 3 + 100 = 103.
		assertTrue(lines.get(1).endsWith(" 120.0"));
		assertEquals("100 100", lines.get(2));
		assertEquals(103, lines.size());
		String[] row = lines.get(3).trim().split(" ");
		assertEquals(100, row.length);
		assertEquals("7.6", row[0]); // 5 + 3 cos(30) + 2 cos(90)
	}

	@Test
	public void licenceAndHelp() throws Exception {
		// Any serial-number window that shows is hidden, so the test is not left waiting on it.
		answer(javax.swing.JLabel.class, l -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof serial_number && w.isShowing()) w.setVisible(false);
		});
		gui.drive_sn.actionPerformed(null);
		// parseLong fails the test unless the label holds a plain number.
		Long.parseLong(gui.licence.snJLB.getText().trim());

		String[] msg = new String[1];
		reply(JOptionPane.OK_OPTION, msg);
		gui.open_sesame(); // no key file: the code's notice, then demo mode
		assertTrue(msg[0].contains("licence.key"));
		assertEquals("Demo mode", gui.btn_mode.getToolTipText());
		assertTrue(gui.isShowing());
	}
}
