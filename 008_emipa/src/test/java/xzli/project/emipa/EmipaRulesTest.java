package xzli.project.emipa;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xzli.project.MyDragDropListener;

/** The licence gate, the error messages and the rules the jobs rest on. */
public class EmipaRulesTest extends EmipaTestBase {

	/**
	 * The test expects this mode value together with the "Evaluation mode" tool tip.
	 */
	@Test
	public void withoutKeyTheProgramRunsInEvaluationModeAndRejectsOtherImages() throws Exception {
		// A key file left in the working directory would make this test meaningless, so its
		// absence is asserted first.
		assertFalse(new File("EMIPA.license.key").exists());
		edt(() -> gui.open_sesame(new emipa_user("EMIPA.license.key", true)));
		assertEquals(18598, hrem.mode);
		assertEquals("Evaluation mode", gui.btn_lock.getToolTipText());
		// The answer must be armed before loadLattice: the box is modal, so the invokeAndWait in
		// loadLattice does not return until it is closed.
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		loadLattice(0);
		assertTrue(get(msg).contains("emipa_demo.tif"));
		// The rejected image must leave both the loaded and the displayed image empty.
		assertNull(hrem.load_image);
		assertNull(hrem.display_image);
	}

	@Test
	public void dropOfANonImageFileIsRefused() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		new MyDragDropListener(panel).load(tmp.newFile("notes.txt"));
		assertEquals("Only image file end with .jpg, .png and .tif is accepted in the drag and drop box", get(msg));
		assertNull(hrem.load_image);
	}

	@Test
	public void fftNeedsAnImageAndAnAreaInsideIt() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> gui.fftOperationDialog.fftJBT.doClick());
		assertEquals("Please load an image first.", get(msg));
		loadLattice(0);
		// With the area moved to x = 10, the area check must reject it before any transform runs.
		hrem.area_x = 10;
		msg = answer(JOptionPane.OK_OPTION);
		edt(() -> gui.fftOperationDialog.fftJBT.doClick());
		assertEquals("The area for FFT must lie inside the image panel.", get(msg));
		// N stays 0 because no transform was made.
		assertEquals(0, gui.fftPanel.N);
	}

	@Test
	public void arrayMaskNeedsBothSpots() throws Exception {
		loadLattice(0);
		edt(() -> gui.fftOperationDialog.fftJBT.doClick());
		// Set directly, so mode 6 runs with neither spot picked.
		gui.fftPanel.mask_selected = 6;
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> gui.fftOperationDialog.ifftJBT.doClick());
		assertTrue(get(msg).startsWith("Pick the spots a*"));
		assertNull(gui.fftPanel.ifft_gray);
	}

	@Test
	public void valuesBeingTypedDoNotWarnButConfirmedWrongNumbersDo() throws Exception {
		// Both fields are typed key by key; no box may appear for the partial values.
		assertEquals("no warning while typing", 0, type(gui.indexDialog.hklAJTF, "1 1 0") + type(gui.caliperDialog.valueJTF, "0.5"));
		assertArrayEquals(new int[] { 1, 1, 0 }, gui.fftPanel.hklA);
		// Example: a 0.5 nm caliper gives pixelpernm = caliper_length / 0.5, twice the length in
		// pixels.
		assertEquals(panel.caliper_length / 0.5, panel.pixelpernm, 1e-9);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> {
			gui.caliperDialog.valueJTF.setText("two");
			// postActionEvent stands for Enter, the confirmation that does trigger the check.
			gui.caliperDialog.valueJTF.postActionEvent();
		});
		assertEquals("Require a positive number, e.g. 2", get(msg));
		// A rejected value must leave the earlier calibration in place.
		assertEquals(panel.caliper_length / 0.5, panel.pixelpernm, 1e-9);
		msg = answer(JOptionPane.OK_OPTION);
		// This field warns on setText alone, with no Enter.
		edt(() -> gui.scaleBarDialog.imgJTF.setText("2.5"));
		assertEquals("Input format is incorrect  ! ", get(msg));
		msg = answer(JOptionPane.OK_OPTION);
		edt(() -> {
			gui.indexDialog.hklAJTF.setText("abc");
			gui.indexDialog.hklAJTF.postActionEvent();
		});
		assertEquals("Input format is incorrect  ! ", get(msg));
		assertArrayEquals(new int[] { 1, 1, 0 }, gui.fftPanel.hklA);
	}

	/** Types the text into the field key by key, as a user does; the number of message boxes (closed). */
	static int type(JTextField f, String text) throws Exception {
		int boxes = 0;
		edt(() -> f.setText(""));
		for (char c : text.toCharArray()) {
			// invokeLater rather than invokeAndWait, since a box opened by the key would block
			// invokeAndWait until it closed.
			SwingUtilities.invokeLater(() -> f.replaceSelection("" + c));
			edt(() -> {}); // runs after the key, or inside the modal loop of a box it brought up
			// Any showing dialog holding a JOptionPane is counted once and disposed, so the next
			// key is not held up.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null) {
					boxes++;
					edt(w::dispose);
				}
		}
		return boxes;
	}

	@Test
	public void calibrationOfTheAdjustmentDialogSurvivesAResize() throws Exception {
		loadLattice(0);
		edt(() -> gui.imgOperationDialog.pxJTF.setText("100"));
		assertEquals(50.0, panel.pixelpernm, 1e-9); // 100 px over 2 nm
		// A resize factor of 2 doubles the calibration, 50 to 100 px/nm, in both panels.
		edt(() -> gui.imgOperationDialog.resizeModel.setValue(2.0));
		assertEquals(100.0, panel.pixelpernm, 1e-9);
		assertEquals(100.0, gui.fftPanel.pixelpernm, 1e-9);
	}

	@Test
	public void arrayMaskPassesDiscsAroundObliqueLatticePoints() {
		// The panel is used without a window; only inMask is exercised.
		fftDisplayPanel p = new fftDisplayPanel();
		p.N = 256;
		p.mask_selected = 6;
		p.array_r = 3;
		// Spot offsets from the centre 128 are a* = (20, 5) and b* = (7, 18).
		p.spotA = new Point(128 + 20, 128 + 5);
		p.spotB = new Point(128 + 7, 128 + 18);
		assertTrue(p.inMask(0, 0));
		// 2a* - b* = (33, -8); the point (35, -7) lies sqrt(5), about 2.24 px, away, inside
		// array_r = 3.
		assertTrue(p.inMask(2 * 20 - 7 + 2, 2 * 5 - 18 + 1)); // near 2a* - b*
		// (13, 12) is next to (13.5, 11.5), the midpoint of a* + b*.
		assertFalse(p.inMask(10 + 3, 3 + 9)); // half-way between lattice points
		p.mask_selected = 2;
		p.mask_r1 = 10;
		p.mask_r2 = 20;
		// Ring of 10 to 20: (5, 5) is 7.07 out, below r1; (12, 0) is 12, between; (15, 15) is
		// 21.2, beyond r2.
		assertFalse(p.inMask(5, 5));
		assertTrue(p.inMask(12, 0));
		assertFalse(p.inMask(15, 15));
	}

	@Test
	public void inverseTransformGivesTheDataBack() {
		// A fixed seed makes the data and any failure repeatable.
		Random r = new Random(3);
		double[][] re = new double[16][16], im = new double[16][16], x = new double[16][16];
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++)
				re[i][j] = x[i][j] = r.nextDouble();
		fftOpDialog.fft2d(1, re, im);
		double mean = 0;
		for (double[] row : x)
			for (double v : row)
				mean += v / 256;
		assertEquals(mean, re[0][0], 1e-12); // the forward transform is divided by n
		// The inverse must return the input and leave the imaginary part at zero to 1e-12.
		fftOpDialog.fft2d(-1, re, im);
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++) {
				assertEquals(x[i][j], re[i][j], 1e-12);
				assertEquals(0, im[i][j], 1e-12);
			}
	}
}
