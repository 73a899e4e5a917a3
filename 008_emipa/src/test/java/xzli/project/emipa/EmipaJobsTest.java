package xzli.project.emipa;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import xzli.project.MyDragDropListener;

/** One test per job of EMIPA, through the window its main builds. */
public class EmipaJobsTest extends EmipaTestBase {

	void mouse(java.awt.Component c, int id, int x, int y, int mods, int button) throws Exception {
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
	}

	@Test
	public void loadImageFromMenuShowsItsGreyPixels() throws Exception {
		File f = latticeFile("fringes.tif", 0);
		onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		SwingUtilities.invokeLater(() -> item("Load image").doClick());
		waitFor(() -> hrem.display_image != null && hrem.display_image.getWidth() == hrem.width);
		assertEquals("fringes.tif", hrem.fname);
		assertEquals(512, hrem.load_image.getWidth());
		// the loaded grey value at (0,0) is the lattice maximum 228
		assertEquals(228, hrem.load_image.getRaster().getSample(0, 0, 0));
	}

	@Test
	public void dropBoxLoadsAnImage() throws Exception {
		File f = latticeFile("drop.png", 0);
		edt(() -> new MyDragDropListener(panel).load(f));
		assertEquals(228, hrem.load_image.getRaster().getSample(0, 0, 0));
		assertEquals("drop.png", hrem.fname);
	}

	@Test
	public void adjustmentInvertsResizesAndRotates() throws Exception {
		loadLattice(0);
		int before = hrem.pixel[8][8];
		edt(() -> gui.imgOperationDialog.invertJCB.doClick());
		assertEquals(255 - before, hrem.pixel[8][8], 1);
		edt(() -> gui.imgOperationDialog.resizeModel.setValue(0.5));
		assertEquals(0.5, hrem.paramCurr.resize, 0);
		assertEquals(4, gui.imgOperationDialog.resizeSlider.getValue());
		// the image, zoomed about the canvas centre, now covers 256 x 256; outside is the mean grey
		assertEquals(Math.round(0.5 * (0 - hrem.width / 2)) + hrem.width / 2, hrem.paramCurr.shiftx, 0);
		assertEquals(hrem.bkgd, hrem.display_image.getRaster().getSample(10, 10, 0));
		assertEquals(37.5 / 2, panel.pixelpernm, 1e-9);
		edt(() -> gui.imgOperationDialog.rotateModel.setValue(30.0));
		assertEquals(300, gui.imgOperationDialog.rotateSlider.getValue());
		// the corners uncovered by the rotation get the mean grey, not black
		int w = hrem.width, h = hrem.height;
		assertEquals(hrem.bkgd, hrem.display_image.getRaster().getSample(w - 1, 0, 0));
		assertEquals(hrem.bkgd, hrem.display_image.getRaster().getSample(0, h - 1, 0));
	}

	@Test
	public void altRightClickShiftsThePointToTheCentre() throws Exception {
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 98; x <= 102; x++)
			for (int y = 118; y <= 122; y++)
				img.getRaster().setSample(x, y, 0, 255);
		File f = tmp.newFile("spot.png");
		ImageIO.write(img, "png", f);
		edt(() -> hrem.load(f));
		mouse(panel, MouseEvent.MOUSE_PRESSED, 100, 120, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		// centre of the bright spot
		double sx = 0, sy = 0, n = 0;
		for (int x = 0; x < hrem.width; x++)
			for (int y = 0; y < hrem.height; y++)
				if (hrem.pixel[x][y] > 128) {
					sx += x; sy += y; n++;
				}
		assertEquals(hrem.width / 2.0, sx / n, 1.0);
		assertEquals(hrem.height / 2.0, sy / n, 1.0);
	}

	@Test
	public void caliperCalibratesPixelsPerNm() throws Exception {
		edt(() -> button("to convert pixel to nm").doClick());
		assertTrue(panel.showCaliperBool && gui.caliperDialog.isVisible());
		edt(() -> {
			gui.caliperDialog.lengthJSD.setValue(150);
			gui.caliperDialog.valueJTF.setText("3");
		});
		assertEquals(50.0, panel.pixelpernm, 1e-9);
		assertEquals(50.0, panel.pixelpernm_x1, 1e-9);
		assertEquals(50.0, gui.fftPanel.pixelpernm, 1e-9);
		assertEquals(2 * 50.0, panel.bar_px, 1e-9);
	}

	@Test
	public void lineProfileFollowsThePixels() throws Exception {
		loadLattice(10);
		edt(() -> item("Line profile").doClick());
		assertTrue(gui.profileFrame.isVisible() && gui.profileDialog.isVisible());
		mouse(panel, MouseEvent.MOUSE_PRESSED, 10, 100, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, 200, 100, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		int[] data = gui.profileFrame.data;
		assertEquals(191, data.length);
		for (int i = 0; i < data.length; i++)
			assertEquals(hrem.pixel[10 + i][100], data[i]);
		edt(() -> gui.profileDialog.barJRB.doClick());
		assertEquals(3, gui.profileFrame.type);
	}

	@Test
	public void displayOptionsSwitchNameCrossAndMouse() throws Exception {
		loadLattice(0);
		edt(() -> {
			item("Display option").doClick();
			gui.imgAuxiliaryDialog.filenameJCB.doClick();
			gui.imgAuxiliaryDialog.crossJCB.doClick();
			gui.imgAuxiliaryDialog.mouselocationJCB.doClick();
			panel.paintImmediately(panel.getBounds());
		});
		assertEquals("lattice.png", panel.fnameJLB.getText());
		assertFalse(panel.cross_bool || panel.mouse_coord_bool);
		mouse(panel, MouseEvent.MOUSE_MOVED, 5, 5, 0, 0);
		assertEquals("", panel.mouse_coordJLB.getText());
	}

	@Test
	public void fftAreaFftMaskArrayAndInverse() throws Exception {
		loadLattice(30);
		edt(() -> item("Area for FFT").doClick());
		assertTrue(panel.area_bool && !panel.area_freeze);
		mouse(panel, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		assertEquals(128, hrem.area_x); // kept inside the canvas
		edt(() -> gui.fftOperationDialog.fftJBT.doClick());
		fftDisplayPanel fft = gui.fftPanel;
		assertEquals(256, fft.N);
		assertTrue(gui.fftOperationDialog.ifftJBT.isEnabled() && gui.fftDialog.isVisible());
		// periods 16 and 32 px in a 256 area give spots 16 and 8 pixels from the centre
		mouse(fft, MouseEvent.MOUSE_PRESSED, 128 + 14, 129, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(fft, MouseEvent.MOUSE_PRESSED, 129, 128 + 10, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		assertEquals(new Point(144, 128), fft.spotA);
		assertEquals(new Point(128, 136), fft.spotB);
		edt(() -> button("Select an array mask for the IFFT image").doClick());
		edt(() -> gui.arrayDialog.radiusJSD.setValue(2));
		assertEquals(6, fft.mask_selected);
		assertEquals(1, gui.maskDialog.array);
		assertTrue(gui.arrayDialog.isVisible());
		edt(() -> gui.fftOperationDialog.ifftJBT.doClick());
		assertTrue(fft.show_ifft && gui.fftDialog.ifftJRB.isSelected());
		// the array mask keeps the lattice and drops the noise
		assertTrue(correlation(fft.ifft_gray) > 0.95);
		assertTrue(correlation(fft.ifft_gray) > correlation(hrem.pixel) + 0.05);
	}

	/** Correlation of the first 256 x 256 grey values with the noise-free lattice. */
	static double correlation(int[][] g) {
		double sa = 0, sb = 0, sab = 0, saa = 0, sbb = 0, n = 256 * 256;
		for (int x = 0; x < 256; x++)
			for (int y = 0; y < 256; y++) {
				double a = g[x][y], b = lattice(x, y);
				sa += a; sb += b; sab += a * b; saa += a * a; sbb += b * b;
			}
		return (sab - sa * sb / n) / Math.sqrt((saa - sa * sa / n) * (sbb - sb * sb / n));
	}

	@Test
	public void maskDialogLowPassSmoothsTheImage() throws Exception {
		loadLattice(30);
		edt(() -> {
			gui.fftOperationDialog.fftJBT.doClick();
			item("FFT mask").doClick();
			gui.maskDialog.select(1);
			gui.maskDialog.r2JSD.setValue(20);
			gui.fftOperationDialog.ifftJBT.doClick();
		});
		assertEquals(1, gui.fftPanel.mask_selected);
		assertTrue(correlation(gui.fftPanel.ifft_gray) > 0.98);
		edt(() -> {
			gui.maskDialog.select(3); // high-pass beyond the lattice spots
			gui.maskDialog.r1JSD.setValue(30);
			gui.fftOperationDialog.ifftJBT.doClick();
		});
		assertTrue(Math.abs(correlation(gui.fftPanel.ifft_gray)) < 0.1);
	}

	@Test
	public void histogramSetsTheDisplayRange() throws Exception {
		loadLattice(10);
		edt(() -> {
			gui.fftOperationDialog.fftJBT.doClick();
			gui.hstgrmDialog.lowJSD.setValue(100);
		});
		int[] count = gui.hstgrmDialog.histogram();
		assertEquals(256 * 256, java.util.Arrays.stream(count).sum());
		int v = gui.fftPanel.fft_gray[5][5];
		assertEquals(Math.max(0, Math.round((v - 100) * 255f / 155)), gui.fftPanel.fft_image.getRaster().getSample(5, 5, 0), 1);
	}

	@Test
	public void indicesAndSpacingsOfTheFft() throws Exception {
		loadLattice(10);
		edt(() -> {
			gui.imgSelectionDialog.sizeJCB.setSelectedItem("128");
			gui.fftOperationDialog.fftJBT.doClick();
			gui.fftPanel.spotA = new Point(64 + 8, 64);
			gui.fftPanel.spotB = new Point(64, 64 + 4);
			gui.indexDialog.update();
			button("Add indices for the FFT pattern").doClick();
			gui.indexDialog.showJCB.doClick();
			gui.indexDialog.hklBJTF.setText("0 0 2");
		});
		assertEquals(128, gui.fftPanel.N);
		assertTrue(gui.fftPanel.index_bool);
		assertArrayEquals(new int[] { 0, 0, 2 }, gui.fftPanel.hklB);
		// 128/8 = 16 px at 37.5 px/nm is 0.4267 nm, 32 px is 0.8533 nm
		assertEquals("d = 0.4267 nm", gui.indexDialog.aJLB.getText());
		assertEquals("d = 0.8533 nm", gui.indexDialog.bJLB.getText());
	}

	@Test
	public void scaleBarsFollowTheCalibration() throws Exception {
		loadLattice(0);
		edt(() -> {
			gui.fftOperationDialog.fftJBT.doClick();
			item("Scale bar").doClick();
			gui.scaleBarDialog.showJCB.doClick();
			gui.scaleBarDialog.imgJTF.setText("4");
			gui.scaleBarDialog.fftJTF.setText("3");
			gui.scaleBarDialog.ifftJTF.setText("1");
		});
		assertTrue(panel.scalebar_bool && gui.fftPanel.scalebar_bool);
		assertEquals(4 * 37.5, panel.bar_px, 1e-9);
		assertEquals(3 * 256 / 37.5, gui.fftPanel.fft_bar_px, 1e-9);
		assertEquals(37.5, gui.fftPanel.ifft_bar_px, 1e-9);
	}

	@Test
	public void roiOnImageAndFftIsSaved() throws Exception {
		loadLattice(0);
		edt(() -> {
			gui.fftOperationDialog.fftJBT.doClick();
			item("ROI on the image panel").doClick();
			item("ROI on the FFT/IFFT panel").doClick();
			gui.roi_imageDialog.img_precentJSD.setValue(50);
		});
		assertTrue(panel.roi_bool && gui.fftPanel.roi_bool);
		File img = tmp.newFile("roi.png"), fft = tmp.newFile("fft.tif");
		assertTrue(panel.saveROI(1, img));
		assertTrue(panel.saveROI(2, fft));
		BufferedImage a = ImageIO.read(img), b = ImageIO.read(fft);
		assertEquals(Math.round(panel.getWidth() * 0.5), a.getWidth());
		assertEquals(Math.round(gui.fftPanel.getWidth() * 0.95), b.getWidth());
		// the ROI starts a quarter into the panel: its first pixel is the image's there
		int x0 = (panel.getWidth() - a.getWidth()) / 2, y0 = (panel.getHeight() - a.getHeight()) / 2;
		assertEquals(hrem.display_image.getRaster().getSample(x0, y0, 0), a.getRaster().getSample(0, 0, 0), 1);
		// the colour chooser closed without a choice keeps the frame colour
		CompletableFuture<JDialog> chooser = onDialog(d -> "Select a color".equals(d.getTitle()), d -> d.setVisible(false));
		SwingUtilities.invokeLater(() -> gui.roi_fftDialog.fft_colorJBT.doClick());
		chooser.get(10, TimeUnit.SECONDS);
		edt(() -> {});
		assertEquals(Color.blue, gui.fftPanel.roi_color);
	}

	@Test
	public void toolbarHidesAndLookAndFeelChanges() throws Exception {
		edt(() -> item("Hide the Toolbar").doClick());
		assertFalse(gui.toolbar.isVisible());
		edt(() -> item("Show the toolbar").doClick());
		assertTrue(gui.toolbar.isVisible());
		try {
			edt(() -> ((JRadioButtonMenuItem) item("Nimbus")).doClick());
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		} finally {
			edt(() -> ((JRadioButtonMenuItem) item("Metal")).doClick());
		}
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
	}

	@Test
	public void driveAndSerialNumber() throws Exception {
		String[] shown = new String[2];
		onDialog(d -> d == gui.licence, d -> {
			shown[0] = gui.licence.wdJLB.getText();
			shown[1] = gui.licence.snJLB.getText();
			d.setVisible(false);
		});
		edt(() -> button("Current drive, SN").doClick());
		assertEquals(" /", shown[0]);
		assertTrue(shown[1].trim().matches("\\d+"));
	}

	@Test
	public void versionLockAndExitDialogs() throws Exception {
		String[] title = new String[1];
		onDialog(d -> d instanceof versionDialog, d -> {
			title[0] = d.getTitle();
			d.dispose();
		});
		edt(() -> item("Version").doClick());
		assertEquals("Version of EMIPA", title[0]);
		hrem.setMode(18598);
		CompletableFuture<String> lock = answer(JOptionPane.OK_OPTION);
		edt(() -> button("Evaluation mode").doClick());
		assertTrue(get(lock).contains("evaluation mode"));
		CompletableFuture<String> exit = answer(JOptionPane.NO_OPTION);
		edt(() -> item("Exit").doClick());
		assertEquals("Really Exit ?", get(exit));
		assertTrue(gui.isDisplayable());
	}
}
