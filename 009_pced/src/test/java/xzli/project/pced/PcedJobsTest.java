package xzli.project.pced;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.Test;

import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.HexagonalSystemDialog;

/** One test per job of PCED, through the window its main builds. */
public class PcedJobsTest extends PcedTestBase {

	/**
	 * A window matches by its class or, for a dialog, by its title; only showing windows count.
	 */
	static boolean showing(Object typeOrTitle) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && (typeOrTitle.equals(w.getClass()) || w instanceof JDialog && typeOrTitle.equals(((JDialog) w).getTitle())))
				return true;
		return false;
	}

	/**
	 * This is a ring of phase 1, the default aluminium, looked up by its index text.
	 */
	PeakData al(String index) {
		return ring(pattern.pp.PList1, index);
	}

	@Test
	public void startShowsTheLicenceNoticeAndDefaultAluminium() throws Exception {
		// The licence check fails here, so the licence notice must be showing.
		edt(() -> { gui.setVisible(false); gui.open_sesame(new pced_user("PCED5.license.key")); });
		assertTrue(gui.isShowing() && gui.calc.isShowing() && gui.param_table.isShowing());
		assertEquals("unlicensed", gui.btn20.getToolTipText());
		assertTrue(showing("License Info ..."));
		// Al: 1/d(111) = 0.4277 1/A at 400 px per 1/A is a ring of radius 171 px
		assertEquals(2.338, al("111").d, 5e-4);
		assertEquals(171, al("111").p);
		assertEquals("Aluminum", gui.param_table.jt.getValueAt(0, 1));
	}

	@Test
	public void newDataOpensTheStructureEditor() throws Exception {
		edt(() -> button("New data").doClick());
		assertTrue(showing(new_data_dialog.class));
	}

	@Test
	public void demoModeRefusesAStructureFile() throws Exception {
		// The answer is set up before the click that raises the message.
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		choose(nacl(), null);
		edt(() -> item("Load phase 1").doClick());
		assertTrue(get(msg).startsWith("In demo mode, it is limited to default data (Aluminum)"));
		// The refused file leaves phase 1 as aluminium, with a = 4.0495.
		assertEquals("Aluminum", core.name[0]);
		assertEquals(4.0495, core.cs[0].a, 0);
	}

	@Test
	public void loadPhase2AddsNaClBehindTheLicenceCheck() throws Exception {
		loadLicensed(2, nacl());
		assertTrue(pattern.phase2_boo);
		// In NaCl, 200 is the strongest ring, at 100, and 111 has multiplicity 8.
		assertEquals(100.0, ring(pattern.pp.PList2, "200").ring_inten, 0);
		assertEquals(8, ring(pattern.pp.PList2, "111").m);
		assertEquals("2: NaCl.txt", gui.calc.phase2JCB.getText());
	}

	@Test
	public void aFileWithoutCellGivesTheFormatMessage() throws Exception {
		File f = tmp.newFile("bad.txt");
		// The file has a title and a space group but no [cell] line.
		Files.write(f.toPath(), "[titl] no cell\n[spgr] 225 Fm-3m\n".getBytes());
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		choose(f, null);
		edt(() -> item("Load phase 1").doClick());
		assertTrue(get(msg).startsWith("Error in the structural data of bad.txt"));
	}

	@Test
	public void loadEdpShowsTheImageCentred() throws Exception {
		choose(rings("edp.png", 400, 400, 171, 198), null);
		// The slider is set to 12 first, so the wait checks that loading resets it to 8.
		edt(() -> { gui.image_dialog.resizeSlider.setValue(12); item("Load EDP").doClick(); });
		// Loading finishes after the click returns, so the test waits for it.
		waitFor(() -> pattern.position == 1 && gui.image_dialog.resizeSlider.getValue() == 8);
		assertEquals("edp.png", pattern.pced.fname);
		// The pixel 171 right of the centre 400, 400 lies on a ring.
		assertTrue(gray(pattern.pced.display_image, 400 + 171, 400) > 200);
		assertEquals(400, pattern.topX[0]);
	}

	@Test
	public void dropOnTheDropBoxLoadsTheImage() throws Exception {
		File f = rings("drop.png", 400, 400, 150);
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor flavor) { return true; }
			public Object getTransferData(DataFlavor flavor) { return Arrays.asList(f); }
		};
		// The event is built by hand, its transfer methods overridden, so no real drag is needed.
		DropTargetDropEvent ev = new DropTargetDropEvent(gui.btn2.getDropTarget().getDropTargetContext(), new Point(1, 1),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() { return t; }
			public void acceptDrop(int a) { }
			public void dropComplete(boolean b) { }
		};
		// The same file is dropped twice; the check at the end covers the second load.
		for (int i = 0; i < 2; i++)
			edt(() -> gui.btn2.getDropTarget().drop(ev));
		assertEquals("drop.png", pattern.pced.fname);
		assertEquals(1, pattern.position);
		assertEquals(400, pattern.topX[0]);	// twice loaded, the guide point stays above the centre
	}

	@Test
	public void edpFileNameIsShownAndHidden() throws Exception {
		edt(() -> gui.itemPFN.doClick());
		assertTrue(pattern.pced_fname_bool);
		edt(() -> gui.itemPFN.doClick());
		assertFalse(pattern.pced_fname_bool);
	}

	@Test
	public void eraseRemovesTheImage() throws Exception {
		pattern.pced.load(rings("e.png", 400, 400, 100));
		pattern.position = 1;
		edt(() -> item("Erase EDP").doClick());
		assertNull(pattern.pced.display_image);
		assertEquals(0, pattern.position);
		assertEquals(0, pattern.topX[1]);
	}

	@Test
	public void grayscaleDialogInvertsAndSetsTheBackground() throws Exception {
		pattern.pced.load(rings("g.png", 400, 400, 100));
		edt(() -> button("Invert EDP contrast & grayscale").doClick());
		edt(() -> gui.grayscale_dialog.invertJCB.doClick());
		// After inversion the dark corner reads 255 and the bright ring reads below 30.
		assertEquals(255, gray(pattern.pced.display_image, 50, 50));
		assertTrue(gray(pattern.pced.display_image, 500, 400) < 30);
		edt(() -> gui.grayscale_dialog.grayscaleSlider.setValue(128));
		assertEquals(128, pattern.pced.grayscale);
	}

	@Test
	public void rightClickInAlignmentModeCentresTheRings() throws Exception {
		pattern.pced.load(rings("a.png", 380, 420, 150));
		edt(() -> button("Shift & Center EDP").doClick());
		assertTrue(pattern.center_boo && gui.alignment_dialog.isShowing());
		edt(() -> gui.alignment_dialog.ringModel.setValue(8));
		assertEquals(8, pattern.ring_n);
		// The right click is at 380, 420, the centre of the rings; afterwards the rings are
		// centred at 400, 400.
		edt(() -> pattern.dispatchEvent(new MouseEvent(pattern, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, 380,
				420, 1, false, MouseEvent.BUTTON3)));
		assertTrue(gray(pattern.pced.display_image, 400 + 150, 400) > 200);
		assertTrue(gray(pattern.pced.display_image, 400, 400 - 150) > 200);
		edt(() -> gui.alignment_dialog.closeJBT.doClick());
		assertFalse(pattern.center_boo);
	}

	@Test
	public void resizeDoublesTheRings() throws Exception {
		pattern.pced.load(rings("r.png", 400, 400, 100));
		edt(() -> button("Resize EDP").doClick());
		// A slider value of 16, against 8 at load, doubles the scale: the ring of radius 100 moves
		// to 200, at x = 600.
		edt(() -> gui.image_dialog.resizeSlider.setValue(16));
		assertTrue(gray(pattern.pced.display_image, 600, 400) > 150);
	}

	@Test
	public void gMarkerKeepsReciprocalAngstrom() throws Exception {
		edt(() -> item("Adjust G-spacing marker ").doClick());
		assertTrue(gui.gmarker.showJCB.isSelected() && pattern.marker_boo);
		edt(() -> gui.gmarker.nmJRB.doClick());
		assertEquals(1, pattern.marker_unit);
		// 0.4277 1/Å is shown as 4.277 1/nm while marker_g stays in 1/Å.
		assertEquals(4.277, Double.parseDouble(gui.gmarker.reciprocalspacingJTF.getText()), 1e-4);
		assertEquals(0.4277, pattern.marker_g, 1e-6);
	}

	@Test
	public void halfImageSwitchesToTheProfileOrigin() throws Exception {
		edt(() -> gui.itemPFH.doClick());
		assertTrue(pattern.pced_half_bool);
		assertEquals(1, pattern.position);
	}

	@Test
	public void diagramItemsLoadLiftAndClear() throws Exception {
		File f = tmp.newFile("d.txt");
		Files.write(f.toPath(), "profile\n5\n1 2 3\n4 5\n".getBytes());
		choose(f, null);
		edt(() -> item("Load (diagram)").doClick());
		// The load finishes later, so the test waits until the fifth value is read.
		waitFor(() -> pattern.diagram != null && pattern.diagram[4] == 5.0);
		edt(() -> item("Move (diagram) up").doClick());
		assertTrue(pattern.liftup_boo);
		edt(() -> item("Clear (diagram)").doClick());
		assertNull(pattern.diagram);
	}

	@Test
	public void dynamicalTheoryRaisesWeakRings() throws Exception {
		double kine = al("400").ring_inten;
		edt(() -> button("Kinematical diffraction theory").doClick());
		assertEquals(1, core.calc_mode);
		assertEquals("Dynamatical diffraction theory", gui.calc.theoryLabel.getText());
		edt(() -> gui.calc.runButton.doClick());
		assertTrue(al("400").ring_inten > kine);
	}

	@Test
	public void smallerGrainsWidenThePeaks() throws Exception {
		edt(() -> button("Average crystal size").doClick());
		// w20 is the width at radius 171 before the grain size is changed.
		double w20 = PcedRulesTest.fwhm(pattern.pp, 171);
		edt(() -> { gui.grain.sizeJTF[0].setText("3"); gui.grain.apply(); });
		assertEquals(3.0, pattern.pp.grain[0], 0);
		assertEquals("3.0", gui.param_table.jt.getValueAt(ParamTabDialog.GRAIN, 1));
		assertTrue(PcedRulesTest.fwhm(pattern.pp, 171) > 2 * w20);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		// A negative size is refused with a message.
		edt(() -> { gui.grain.sizeJTF[1].setText("-1"); gui.grain.apply(); });
		assertEquals("The grain size must be a positive number (nm).", get(msg));
	}

	@Test
	public void profileDialogSetsShapeRingsAndChecksItsFields() throws Exception {
		// Shape and ring type take effect on the clicks alone, without Apply.
		edt(() -> { button("Diffraction profile").doClick(); gui.profile.shapeJRB[0].doClick(); gui.profile.halfJRB.doClick(); });
		assertEquals(PeakProfile.GAUSSIAN, pattern.pp.shape);
		assertEquals(2, pattern.ring_type);
		assertEquals("Gaussian", gui.param_table.jt.getValueAt(ParamTabDialog.PROFILE, 1));
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		// An η of 2 is outside 0 to 1, so Apply warns.
		edt(() -> { gui.profile.etaJTF.setText("2"); gui.profile.apply(); });
		assertTrue(get(msg).startsWith("\u03B7 must be from 0 to 1"));
	}

	@Test
	public void fibreTextureAlong111FavoursThe220Ring() throws Exception {
		double before = al("220").ring_inten / al("200").ring_inten;
		edt(() -> button("Texture").doClick());
		edt(() -> {
			gui.texture.textureJCB[0].setSelected(true);
			gui.texture.rJTF[0].setText("0.4");
			gui.texture.apply();
		});
		double after = al("220").ring_inten / al("200").ring_inten;
		// A fibre texture along 111 must more than double the 220 to 200 intensity ratio.
		assertTrue(after > 2 * before);
		assertEquals("(1 1 1), 0.4", gui.param_table.jt.getValueAt(ParamTabDialog.TEXTURE, 1));
	}

	@Test
	public void indexDialogSwitchesToSectionAndMovesGuidePoints() throws Exception {
		edt(() -> { item("Index label").doClick(); gui.index.sectionJRB.doClick(); gui.index.intensityJCB.doClick(); gui.index.topJCB.doClick(); });
		assertEquals(pced_pattern.SECTION, pattern.peak_type);
		assertEquals(1, pattern.param[0].intensity);
		int x = pattern.topX[0];
		// The right arrow key moves the top guide point 1 pixel to the right.
		edt(() -> pattern.keyPressed(new KeyEvent(pattern, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(x + 1, pattern.topX[0]);
	}

	@Test
	public void tablesAndConvertorAreShown() throws Exception {
		edt(() -> { item("Miller-Bravais convertor").doClick(); item("Priodic table of elements").doClick(); item("List of space groups").doClick(); item("Non-conventional setting").doClick(); });
		assertTrue(showing(HexagonalSystemDialog.class) && showing(jecp_ptable.class));
		assertTrue(gui.spgrD.isShowing() && gui.itaD.isShowing());
	}

	@Test
	public void parameterTableAndAllAboveShowAndHide() throws Exception {
		edt(() -> item("Hide").doClick());
		assertFalse(gui.param_table.isShowing() || gui.profile.isShowing());
		edt(() -> item("Parameter table").doClick());
		assertTrue(gui.param_table.isShowing());
		// The cubic cell shows a three times.
		assertEquals("4.0495, 4.0495, 4.0495", gui.param_table.jt.getValueAt(ParamTabDialog.CELL, 1));
		edt(() -> item("Show").doClick());
		assertTrue(gui.profile.isShowing() && gui.texture.isShowing() && gui.grain.isShowing());
	}

	@Test
	public void roiDialogSetsTheSizeAndRefusesTooLarge() throws Exception {
		edt(() -> { button("ROI size and TIFF ppi").doClick(); gui.size_dialog.sizeJTF.setText("400"); gui.size_dialog.apply(); });
		assertEquals(400, pattern.size);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> { gui.size_dialog.sizeJTF.setText("900"); gui.size_dialog.apply(); });
		// 900 is above the largest size, 800, so it is refused.
		assertTrue(get(msg).startsWith("ROI size must be an integer from 1 to 800"));
	}

	@Test
	public void figureLabelsAreWrittenAndDrawn() throws Exception {
		edt(() -> button("Add figure label").doClick());
		edt(() -> {
			gui.label_dialog.showJCB.setSelected(true);
			gui.label_dialog.bJTF.setText("(c)");
			gui.label_dialog.lowerJRB.setSelected(true);
			gui.label_dialog.colorACombo.setSelectedItem("Red");
			gui.label_dialog.apply();
		});
		assertTrue(pattern.figlabel.bool && "(c)".equals(pattern.figlabel.letter_b) && pattern.figlabel.position == 2);
		// The left colour comes from the combo: "Red" gives Color.red.
		assertEquals(Color.red, pattern.figlabel.color_a);
	}

	@Test
	public void saveDisplayWritesTheRoiAsPng() throws Exception {
		choose(new File(tmp.getRoot(), "shot"), "Portable Network Graphics (png)");
		edt(() -> item("Save display in ROI").doClick());
		// The chosen name gets ".pced.png" added.
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "shot.pced.png"));
		assertEquals(500, img.getWidth());
	}

	@Test
	public void saveDiffractionDataWritesTheRingList() throws Exception {
		File f = new File(tmp.getRoot(), "Al.hkl.txt");
		choose(f, null);
		edt(() -> item("Save diffraction data").doClick());
		// The test waits until the 800 ring, the last, is written.
		waitFor(() -> f.exists() && new String(Files.readAllBytes(f.toPath())).contains("800"));
		List<String> lines = Files.readAllLines(f.toPath());
		// The line holds hkl, d, g, multiplicity, |F|, ring and section intensity, in the fixed
		// widths of the file.
		assertTrue(lines.contains(String.format(Locale.US, "%-12s%10.4f%10.4f%5d%10.4f%9.1f%11.1f", "111", 2.3380, 0.4277, 8,
				al("111").F, 100.0, 100.0)));
	}

	@Test
	public void listPreferenceChoosesColumnsOrderAndThreshold() throws Exception {
		edt(() -> item("List preference").doClick());
		edt(() -> {
			gui.hkli.columnJCB[1].doClick();
			gui.hkli.intenJRB.doClick();
			gui.hkli.thresholdJTF.setText("20");
			gui.hkli.apply();
		});
		File f = tmp.newFile("l.txt");
		core.save_hklintenList(f);
		List<String> lines = Files.readAllLines(f.toPath());
		assertFalse(lines.get(4).contains("g(1/A)"));
		// Five header lines and the four rings at or above 20 give 9 lines.
		assertEquals(9, lines.size());
		for (int i = 0; i < 4; i++)
			assertTrue(lines.get(5 + i).startsWith(new String[] { "111 ", "200 ", "311 ", "220 " }[i]));
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> { gui.hkli.thresholdJTF.setText("x"); gui.hkli.apply(); });
		assertEquals("The minimum intensity must be a number from 0 to 100.", get(msg));
	}

	@Test
	public void lookAndFeelNimbus() throws Exception {
		edt(() -> item("Nimbus").doClick());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		// Metal is restored so later tests run with the same look and feel.
		edt(() -> item("Metal").doClick());
	}

	@Test
	public void toolbarHides() throws Exception {
		edt(() -> item("Hide the toolbar").doClick());
		assertFalse(gui.toolbar.isVisible());
		// Without the toolbar, the frame is 864 pixels high.
		assertEquals(864, gui.getHeight());
	}

	@Test
	public void cancelledColourResetsPhase1ToRed() throws Exception {
		pattern.phase1_color = Color.GREEN;
		// The colour chooser is closed without a choice, which resets phase 1 to red.
		onDialog(d -> find(d, JColorChooser.class) != null, d -> d.dispose());
		edt(() -> item("phase 1").doClick());
		assertEquals(Color.RED, pattern.phase1_color);
	}

	@Test
	public void laptopWindowSize() throws Exception {
		edt(() -> item("laptop").doClick());
		assertEquals(600, pattern.width);
		// In laptop size the pattern is 600 pixels wide and the frame 618.
		assertEquals(618, gui.getWidth());
	}

	@Test
	public void driveAndSerialNumberAndVersion() throws Exception {
		String[] sn = new String[1];
		CompletableFuture<?> drive = onDialog(d -> "Current Drive".equals(d.getTitle()), d -> {
			// The fourth component beside the first label holds the serial number, which must be
			// digits only.
			sn[0] = ((JLabel) find(d, JLabel.class).getParent().getComponent(3)).getText().trim();
			d.setVisible(false);
		});
		edt(() -> item("Current drive & Serial number").doClick());
		get(drive);
		assertTrue(sn[0].matches("\\d+"));
		CompletableFuture<?> version = onDialog(d -> "Version of PCED".equals(d.getTitle()), d -> d.dispose());
		edt(() -> item("Version").doClick());
		get(version);
	}

	@Test
	public void exitAsksAndNoKeepsRunning() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.NO_OPTION);
		edt(() -> item("Exit").doClick());
		assertEquals("Really Exit ?", get(msg));
		// Answering No keeps the frame displayable.
		assertTrue(gui.isDisplayable());
	}

	@Test
	public void zoomMovesTheRingsAndHtTheWavelength() throws Exception {
		edt(() -> gui.calc.zoomModel.setValue(800.0));
		// A zoom of 800, twice 400, doubles the 111 radius from 171 to 342.
		assertEquals(342, al("111").p);
		edt(() -> { gui.calc.htJTF.setText("100"); gui.calc.runButton.doClick(); });
		// This is the relativistic electron wavelength at 100 kV, about 0.0370 Å.
		assertEquals(0.037013, core.wavelength, 1e-5);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		edt(() -> { gui.calc.htJTF.setText("abc"); gui.calc.runButton.doClick(); });
		assertEquals("The HT must be a positive number (kV).", get(msg));
	}

	@Test
	public void hidingPhase1EmptiesTheProfile() throws Exception {
		edt(() -> gui.calc.phase1JCB.doClick());
		assertFalse(pattern.phase1_boo);
		double[] v = new double[1];
		// With phase 1 hidden, the profile is 0 at 171, the 111 ring radius.
		edt(() -> { pattern.pp.calcPeakProfile(5, 400); v[0] = pattern.pp.ring_profile[171]; });
		assertEquals(0.0, v[0], 0);
	}
}
