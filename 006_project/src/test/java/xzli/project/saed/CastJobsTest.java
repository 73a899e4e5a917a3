package xzli.project.saed;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

/** One test per job of the program, through the window and dialogs main builds. */
public class CastJobsTest extends CastTestBase {

	@Test
	public void startsInDemoModeWithTheCodesNotice() throws Exception {
		assertNotNull(showing("License Info ..."));
		assertEquals("Demo mode", gui.btn14.getToolTipText());
		assertTrue(gui.isShowing() && gui.calculate_dialog.isShowing());
		// default phase: Al, fcc, 4 atoms in the cell
		assertEquals(4, core.cs.getTotalAtomList().size());
	}

	@Test
	public void simulatesTheTwoBeamRockingCurve() throws Exception {
		cast_calculate_dialog c = gui.calculate_dialog;
		edt(() -> {
			// The click toggles absorption off (asserted below), so the default must be on.
			gui.coefficient_dialog.absorptionJCB.doClick();
			c.thickJFD.setText("2000");
			c.runButton.doClick();
		});
		assertFalse(core.absorptionBool);
		cast_diff_pattern p = panel.current_pattern;
		// ksi and g are the defaults the calculate dialog starts with; they are not read from the
		// window.
		double ksi = 846.11, g = 0.4941, lambda = core.prime.wavelength;
		for (int i : new int[] { 500, 700, 950 }) {
			// Index 500 is the Bragg position: s = (i - 500)/500 * g^2 * lambda, so i = 1000 gives
			// s = g^2 * lambda.
			double s = (i - 500) / 500.0 * g * g * lambda, w2 = s * s + 1 / (ksi * ksi);
			double ig = Math.pow(Math.sin(Math.PI * 2000 * Math.sqrt(w2)), 2) / (ksi * ksi * w2);
			assertEquals(ig, p.profile_g[i], 1e-9);
			// Without absorption the two beams share all the intensity.
			assertEquals(1, p.profile_o[i] + p.profile_g[i], 1e-12);
		}
		assertTrue(c.curveJCB.isSelected() && panel.sim_curveBool);
		assertEquals("Aluminium (default)", p.crystal_phase);
	}

	@Test
	public void absorptionDampsBothBeams() throws Exception {
		cast_calculate_dialog c = gui.calculate_dialog;
		edt(() -> {
			gui.coefficient_dialog.coefficientCombo.setSelectedItem("0.05");
			c.runButton.doClick();
		});
		// t = 3000 below is the dialog's starting thickness, since this test never sets it.
		assertEquals(0.05, core.coefficient_g, 0);
		// at the Bragg position: I = exp(-2 ui t)/2 (cosh(2 ui t) -/+ cos(2 pi t / ksi)), ui = pi 0.05 / ksi
		double ksi = 846.11, t = 3000, u = Math.PI * 0.05 / ksi, e = Math.exp(-2 * u * t);
		double[] pg = panel.current_pattern.profile_g, po = panel.current_pattern.profile_o;
		assertEquals(e / 2 * (Math.cosh(2 * u * t) - Math.cos(2 * Math.PI * t / ksi)), pg[500], 1e-9);
		assertEquals(e / 2 * (Math.cosh(2 * u * t) + Math.cos(2 * Math.PI * t / ksi)), po[500], 1e-9);
		// With absorption the two beams sum to less than 1 at every sampled index.
		for (int i = 0; i < 1000; i += 50)
			assertTrue(po[i] + pg[i] < 1);
	}

	@Test
	public void badThicknessGivesTheCodesMessage() throws Exception {
		cast_calculate_dialog c = gui.calculate_dialog;
		// The watcher is armed before the click so the modal box is caught; invokeLater is used
		// because the click does not return until the box closes.
		CompletableFuture<String> msg = answer();
		SwingUtilities.invokeLater(() -> {
			c.thickJFD.setText("abc");
			c.runButton.doClick();
		});
		assertTrue(get(msg).startsWith("Error in input data !"));
		// An empty EDT call waits for the queued click to finish before the button state is read.
		edt(() -> {});
		assertTrue(c.runButton.isEnabled());
	}

	@Test
	public void wavelengthFromHighTension() throws Exception {
		edt(() -> {
			gui.wavelength_dialog.htJTF.setText("300");
			button(gui.wavelength_dialog, "Apply").doClick();
		});
		// At 300 kV the relativistic electron wavelength is about 0.019687 Å.
		assertEquals(0.019687, core.prime.wavelength, 2e-5);
		assertEquals("Wavelength \u03BB = 0.0197 (\u00C5)", gui.calculate_dialog.wavelengthJLB.getText());
	}

	@Test
	public void extinctionDistanceOfAl200At200kV() throws Exception {
		// Needs saed6.jar in the working directory.
		assertTrue("saed6.jar (module 005) holds the scattering factors", new File("saed6.jar").exists());
		edt(() -> {
			button(gui.ksi_dialog, "Calculate").doClick();
			button(gui.ksi_dialog, "Transfer ").doClick();
		});
		// For (200) in a cubic cell, g = 2/a = 2/4.0495 = 0.4939 1/Å.
		assertEquals(2 / 4.0495, core.prime.g_length, 1e-12);
		// F = 4 f_Al(s = g/2) x relativistic factor; the code's own figure is 846.11
		assertEquals(846.1, core.prime.extinction_distance, 0.5);
		assertEquals("0.4939", gui.calculate_dialog.gJFD.getText());
		assertEquals("846.14", gui.calculate_dialog.ksiJFD.getText());
	}

	@Test
	public void loadsACrystalFile() throws Exception {
		File f = tmp.newFile("NaCl.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("[titl] NaCl\n[cell] F 5.6402 5.6402 5.6402 90 90 90\n[spgr] 225 Fm-3m\n[natm] 2\n"
					+ "Na1 11 0 0 0 1.0\nCl1 17 0.5 0.5 0.5 1.0\n[biso] 0.5\n[note] rock salt\n");
		}
		// The chooser answer is armed before the menu item opens it.
		choose(ch -> ch.setSelectedFile(f));
		SwingUtilities.invokeLater(() -> item("Load data").doClick());
		waitFor(() -> "NaCl.txt".equals(gui.ksi_dialog.phaseJLB.getText()));
		assertEquals("File name: NaCl.txt", gui.calculate_dialog.crystalJLB.getText());
		assertEquals(5.6402, core.cs.a, 0);
		// An F-centred cell holds 2 atoms x 4 lattice points = 8.
		assertEquals(8, core.cs.getTotalAtomList().size());
		assertEquals(0.5, core.cs.getBiso(), 0);
	}

	@Test
	public void measuresThicknessAndExtinctionDistanceOnADrawnPattern() throws Exception {
		loadImage(cbedFile("cbed.png"));
		cast_analysis_dialog a = gui.analysis_dialog;
		assertEquals("File name: cbed.png", a.filenameJLB.getText());
		assertTrue(panel.fullimageBool && panel.exp_positionBool);
		// drag O and G onto the disks and shrink the circles (wheel) to the disk radius
		edt(() -> {
			// The press lands on the marker's starting point and the release sets the new centre;
			// no drag events are sent.
			drag(200, 400, OX, OY);
			a.g_diskJRB.doClick();
			drag(600, 400, GX, GY);
			// 160 wheel steps bring the circle radius to R, as asserted below.
			for (int i = 0; i < 160; i++)
				panel.mouseWheelMoved(new java.awt.event.MouseWheelEvent(panel, 0, 0, 0, 400, 400, 0, false,
						java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			// calibration: the caliper over the O-G spacing is g = 4.939 1/nm
			gui.scalebar_dialog.scalebar_lengthJSD.setValue(300);
			gui.scalebar_dialog.scalebar_labelJTF.setText("4.939");
			a.extractJBT.doClick();
		});
		assertEquals(R, panel.exp_diskRadius, 0);
		assertEquals("Scale info: 0.1646 (\u212B\u207b\u00B9\u2215100pixel)", a.scale_barJLB.getText());
		assertTrue(a.exp_curveJCB.isSelected() && !panel.fullimageBool);
		// the band is turned horizontal and scaled: G centre at 400 + X'/2; mark the fringe minima right of it
		double xg = 400 + panel.X / 2, r = R * panel.saed.paramCurr.resize;
		// X * min(400 - X/2, X/2) / R = 300 * min(250, 150) / 120 = 375, so xg = 587.5.
		assertEquals(X * Math.min(400 - X / 2, X / 2) / R, panel.X, 1e-9);
		double[] p = panel.saed.cbed_profile;
		ArrayList<Integer> minima = new ArrayList<>();
		// A minimum is the lowest point within +-4 px and at least 5 px past the previous one; the
		// scan keeps 5 px clear of the G centre and of the scaled disk edge.
		for (int x = (int) xg + 5; x < xg + r - 5; x++) {
			boolean min = true;
			for (int k = -4; k <= 4; k++)
				min &= p[x] <= p[x + k];
			if (min && (minima.isEmpty() || x - minima.get(minima.size() - 1) > 4))
				minima.add(x);
		}
		// Three minima are expected, numbered 3, 4 and 5 by the first index set below.
		assertEquals(3, minima.size());
		edt(() -> {
			for (int x : minima) {
				a.miniXSlider.setValue(x);
				a.addJBT.doClick();
			}
			a.first_minimumJTF.setText("3");
			a.fitJBT.doClick();
		});
		// The fit must recover t and ksi within 3 %.
		assertEquals(T, core.exp_t, 0.03 * T);
		assertEquals(KSI, core.exp_ksi, 0.03 * KSI);
		assertTrue(gui.drawing_dialog.isShowing());
		assertEquals(gui.drawing_dialog.df1.format(core.exp_t), gui.drawing_dialog.thickJTF.getText());
	}

	void drag(double x0, double y0, double x1, double y1) {
		panel.mousePressed(new java.awt.event.MouseEvent(panel, 0, 0, 0, (int) x0, (int) y0, 1, false));
		panel.mouseReleased(new java.awt.event.MouseEvent(panel, 0, 0, 0, (int) x1, (int) y1, 1, false));
	}

	/** A drop on the toolbar's drop box, as the desktop delivers a file list. */
	void drop(File f) {
		// The drop box is the drop target of btn3.
		java.awt.dnd.DropTarget target = gui.btn3.getDropTarget();
		target.drop(new java.awt.dnd.DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(5, 5),
				java.awt.dnd.DnDConstants.ACTION_COPY, java.awt.dnd.DnDConstants.ACTION_COPY) {
			public java.awt.datatransfer.Transferable getTransferable() {
				return new java.awt.datatransfer.Transferable() {
					public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
						return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor d) {
						return true;
					}

					public Object getTransferData(java.awt.datatransfer.DataFlavor d) {
						return java.util.Collections.singletonList(f);
					}
				};
			}

			// There is no real drag session, so accepting and completing the drop do nothing.
			public void acceptDrop(int action) {
			}

			public void dropComplete(boolean ok) {
			}
		});
	}

	@Test
	public void arrowKeysMoveTheDiskAndTheBandFollows() throws Exception {
		loadImage(cbedFile("k.png"));
		edt(() -> {
			drag(200, 400, OX, OY);
			gui.analysis_dialog.g_diskJRB.doClick();
			drag(600, 400, GX, GY);
			for (int i = 0; i < 4; i++)
				panel.keyPressed(new java.awt.event.KeyEvent(panel, 0, 0, 0, java.awt.event.KeyEvent.VK_UP, '\uffff'));
		});
		// Four up-key presses move G up by 2 px, 0.5 px per press; the band centre stays at the
		// O-G midpoint.
		assertEquals(GY - 2, panel.pos_gy, 0);
		assertEquals((OY + GY - 2) / 2, panel.pos_cy, 0);
		assertEquals(Math.atan((GY - 2 - OY) / (GX - OX)), panel.angle, 1e-12);
	}

	@Test
	public void dropBoxLoadsPngAndRefusesGif() throws Exception {
		File png = cbedFile("d.png");
		edt(() -> drop(png));
		assertEquals(800, panel.saed.load_image.getWidth());
		assertTrue(gui.analysis_dialog.fullimageJCB.isSelected() && panel.exp_positionBool);
		// The gif is empty; it is refused by its extension before any read.
		File gif = tmp.newFile("d.gif");
		CompletableFuture<String> msg = answer();
		SwingUtilities.invokeLater(() -> drop(gif));
		assertTrue(get(msg).startsWith("Only image file end with .jpg, .png and .tif"));
	}

	@Test
	public void eraseClearsImageAndMeasurement() throws Exception {
		loadImage(cbedFile("e.png"));
		cast_analysis_dialog a = gui.analysis_dialog;
		edt(() -> {
			a.exp_curveJCB.doClick();
			a.addJBT.doClick();
			tool("Erase the experimental CBED data").doClick();
		});
		assertNull(panel.saed.load_image);
		assertTrue(panel.dataList.isEmpty());
		assertEquals(0, panel.frame_position);
		assertFalse(a.fullimageJCB.isSelected() || a.exp_curveJCB.isSelected() || panel.exp_curveBool);
		assertEquals("File name: ", a.filenameJLB.getText());
	}

	@Test
	public void invertsTheImageContrast() throws Exception {
		loadImage(cbedFile("i.png"));
		edt(() -> gui.image_dialog.inverseJCB.doClick());
		// Inversion maps each grey level v to 255 - v.
		assertEquals(255 - panel.saed.load_image.getRaster().getSample((int) GX, (int) GY, 0),
				panel.saed.display_image.getRaster().getSample((int) GX, (int) GY, 0));
	}

	@Test
	public void savesTheDisplayCroppedToTheRoiAsPngAndTiff() throws Exception {
		edt(() -> {
			// The simulation runs first so there is a display to save.
			gui.calculate_dialog.runButton.doClick();
			cast_roi_dialog roi = gui.roi_dialog;
			roi.xJTF.setText("100");
			roi.yJTF.setText("50");
			roi.wJTF.setText("600");
			roi.hJTF.setText("500");
			roi.ppiJTF.setText("150");
			button(roi, "Apply").doClick();
		});
		String[] suggested = new String[1];
		File png = new File(tmp.getRoot(), "out.png"), tif = new File(tmp.getRoot(), "out.tif");
		save("png", png, suggested);
		// The suggested name is the crystal phase plus "_smart".
		assertEquals("Aluminium (default)_smart", suggested[0]);
		save("tif", tif, suggested);
		BufferedImage im = ImageIO.read(png);
		assertEquals(600, im.getWidth());
		assertEquals(500, im.getHeight());
		try (ImageInputStream in = ImageIO.createImageInputStream(tif)) {
			ImageReader r = ImageIO.getImageReaders(in).next();
			r.setInput(in);
			assertEquals(600, r.read(0).getWidth());
			// TIFF tag 282 is XResolution, a rational; 150/1 is expected.
			long[] ppi = TIFFDirectory.createFromMetadata(r.getImageMetadata(0)).getTIFFField(282).getAsRational(0);
			assertEquals(150, ppi[0] / ppi[1]);
		}
	}

	/**
	 * Picks the filter whose description holds "(ext)" and gives the bare name "out", so the
	 * program must add the extension itself.
	 */
	void save(String ext, File f, String[] suggested) throws Exception {
		choose(ch -> {
			suggested[0] = ch.getSelectedFile().getName();
			for (FileFilter ff : ch.getChoosableFileFilters())
				if (ff.getDescription().contains("(" + ext + ")"))
					ch.setFileFilter(ff);
			ch.setSelectedFile(new File(tmp.getRoot(), "out"));
		});
		SwingUtilities.invokeLater(() -> item("Save (display)").doClick());
		// The file is written after the click returns, so poll until it reads back as an image.
		waitFor(() -> {
			try {
				return f.length() > 0 && ImageIO.read(f) != null;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void tableMenuOpensItsWindows() throws Exception {
		edt(() -> {
			item("Periodic Table of Elements").doClick();
			item("Space Group Table").doClick();
			item("Non-conventional setting").doClick();
		});
		assertNotNull(showing("Periodic table of the elements"));
		assertNotNull(showing("Space Group Table"));
		assertNotNull(showing("Space groups 3 ~ 74: non-conventional settings"));
	}

	@Test
	public void showsTheDriveSerialNumber() throws Exception {
		CompletableFuture<JDialog> d = onDialog(w -> "Current Drive".equals(w.getTitle()), w -> w.setVisible(false));
		SwingUtilities.invokeLater(() -> tool("Current drive, SN").doClick());
		JDialog w = get(d);
		// Component 3 of the first label's parent holds the serial number; it must be digits only.
		String sn = ((JLabel) find(w, JLabel.class).getParent().getComponent(3)).getText().trim();
		assertTrue(sn, sn.matches("\\d+"));
	}

	@Test
	public void toolbarToggleAndDefaultSizeKeepThePanelWhole() throws Exception {
		// Hiding the toolbar shrinks the window by the toolbar's height, and showing it again
		// restores the height.
		int h = gui.getHeight(), tb = gui.toolbar.getHeight();
		edt(() -> gui.itemTB.doClick());
		assertEquals(h - tb, gui.getHeight());
		edt(() -> gui.itemTB.doClick());
		assertEquals(h, gui.getHeight());
		int w = gui.calculate_dialog.getWidth(), ch = gui.calculate_dialog.getHeight();
		edt(() -> item("Default size and location").doClick());
		assertEquals(w, gui.calculate_dialog.getWidth());
		assertEquals(ch, gui.calculate_dialog.getHeight());
		// No window may be showing with zero width.
		for (Window win : Window.getWindows())
			assertFalse(win.isShowing() && win.getWidth() == 0);
	}
}
