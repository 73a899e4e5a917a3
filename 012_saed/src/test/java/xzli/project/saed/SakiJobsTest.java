package xzli.project.saed;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.HexagonalSystemDialog;
import xzli.project.License_dialog;
import xzli.project.spgrDialog;

/** One test per job of SAKI, through the window its main builds. */
public class SakiJobsTest extends SakiTestBase {

	static boolean showing(Class<?> type) {
		// Matches any shown window of the type, not one instance; windows built but hidden do not
		// count.
		return Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing());
	}

	@Test
	public void newDataOpensTheStructureEditor() throws Exception {
		edt(() -> button("Create data").doClick());
		assertTrue(showing(new_data_dialog.class));
	}

	@Test
	public void loadDataBehindTheLicenceCheckMakesThePhase() throws Exception {
		// The same mode value open_sesame sets for a valid licence; loading depends on it here.
		edt(() -> core.setMode(59418));
		choose(nacl("0"));
		edt(() -> button("Load data").doClick());
		waitFor(() -> "NaCl.txt".equals(gui.calculate_dialog.phaseJLB.getText()));
		// The conventional NaCl cell holds 8 atoms, 4 Na and 4 Cl.
		assertEquals(5.64, core.cs.a, 0);
		assertEquals(8, core.cs.getTotalAtomList().size());
		simulate(0, 0, 1, 0, 0);
		// NaCl 200 line at g/2 = 1/a
		assertEquals(1 / 5.64, refl(true, 2, 0, 0).xs1, 1e-9);
		assertEquals("NaCl.txt", panel.current_pattern.crystal_phase);
	}

	@Test
	public void demoModeRefusesAFileWithoutItsCode() throws Exception {
		// Registered before the click, because the click opens the message box.
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		choose(nacl("123456789012"));
		edt(() -> item("Load data").doClick());
		assertTrue(get(msg).startsWith("LOCKED"));
		assertEquals("Aluminium (default)", gui.calculate_dialog.phaseJLB.getText());
		// 4.0495 is the aluminium default, so the refused file changed nothing.
		assertEquals(4.0495, core.cs.a, 0);
	}

	@Test
	public void exitAnsweredNoKeepsTheWindow() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.NO_OPTION);
		edt(() -> item("Exit").doClick());
		assertEquals("Really Exit ?", get(msg));
		assertTrue(gui.isDisplayable());
	}

	@Test
	public void loadEdpShowsTheImage() throws Exception {
		choose(spotImage("edp.png", 100, 120));
		edt(() -> item("Load EDP").doClick());
		waitFor(() -> "edp.png".equals(panel.saed.fname) && panel.saed.display_image != null);
		assertEquals(250, panel.saed.display_image.getRaster().getSample(100, 120, 0));
	}

	@Test
	public void dropBoxLoadsAnImage() throws Exception {
		File f = spotImage("drop.jpg", 100, 120);
		DropTargetDropEvent ev = new DropTargetDropEvent(gui.btn3.getDropTarget().getDropTargetContext(), new Point(1, 1),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				// Only the file-list flavour is offered, so the drop has to be read as a list of
				// files.
				return new java.awt.datatransfer.StringSelection("") {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public Object getTransferData(DataFlavor flavor) {
						return Arrays.asList(f);
					}
				};
			}

			// No real drag session exists, so accepting and completing the drop do nothing.
			public void acceptDrop(int a) {
			}

			public void dropComplete(boolean b) {
			}
		};
		// Fed straight to the toolbar button's drop target.
		edt(() -> gui.btn3.getDropTarget().drop(ev));
		assertEquals("drop.jpg", panel.saed.fname);
		assertEquals(0, panel.img_xo);
	}

	void loadSpot() throws Exception {
		File f = spotImage("spot.png", 100, 120);
		edt(() -> {
			panel.saed.load(f);
			panel.reposition();
		});
	}

	@Test
	public void inverseEdpInvertsTheGrayLevels() throws Exception {
		loadSpot();
		edt(() -> item("Inverse EDP").doClick());
		// Inversion maps level v to 255 - v: the spot 250 becomes 5, the background 0 becomes 255.
		assertEquals(5, panel.saed.display_image.getRaster().getSample(100, 120, 0));
		assertEquals(255, panel.saed.display_image.getRaster().getSample(10, 10, 0));
	}

	@Test
	public void edpFileNameIsShownAndHidden() throws Exception {
		assertEquals("Show EDP filename", gui.itemPFN.getText());
		edt(() -> gui.itemPFN.doClick());
		assertTrue(panel.saed_fname_bool);
		assertEquals("Hide EDP filename", gui.itemPFN.getText());
	}

	@Test
	public void eraseEdpRemovesTheImage() throws Exception {
		loadSpot();
		edt(() -> item("Erase EDP").doClick());
		assertNull(panel.saed.display_image);
	}

	@Test
	public void resizeAndRotateChangeTheImage() throws Exception {
		loadSpot();
		edt(() -> {
			item("Resize & rotate EDP").doClick();
			gui.image_dialog.rotateModel.setValue(90.0);
		});
		assertTrue(gui.image_dialog.isShowing());
		// turned 90 degrees about the centre (400, 400) of the 800 x 800 display
		assertEquals(250, panel.saed.display_image.getRaster().getSample(680, 100, 0));
		edt(() -> gui.image_dialog.resizeModel.setValue(2.0));
		assertEquals(2.0, panel.saed.paramCurr.resize, 0);
	}

	@Test
	public void rightClickShiftsTheSpotToTheCentre() throws Exception {
		loadSpot();
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 120, 1, false, MouseEvent.BUTTON3)));
		// A right click on the spot at (100, 120) moves it to the display centre (400, 400).
		assertEquals(250, panel.saed.display_image.getRaster().getSample(400, 400, 0));
	}

	@Test
	public void shiftAndCenterShowsTheGuides() throws Exception {
		edt(() -> item("Shift & Center EDP").doClick());
		assertTrue(panel.center_bool);
		edt(() -> gui.alignment_dialog.ringModel.setValue(3));
		assertEquals(3, panel.ring_n);
		edt(() -> gui.alignment_dialog.closeJBT.doClick());
		// Closing the alignment dialog clears the guides.
		assertFalse(panel.center_bool);
	}

	@Test
	public void zoomCalibrationShowsTheCircleAndLocksTheZoom() throws Exception {
		edt(() -> {
			item("Zoom calibration").doClick();
			gui.gmarker_dialog.showJCB.doClick();
			gui.gmarker_dialog.lockJCB.doClick();
		});
		assertTrue(panel.ring_bool);
		assertFalse(gui.calculate_dialog.zoomSlider.isEnabled());
		assertEquals(0.5, panel.g_marker, 1e-12);
	}

	@Test
	public void simulationDrawsSpotsAndKikuchiLinesOfAl001() throws Exception {
		simulate(0, 0, 1, 0, 0);
		double a = 4.0495;
		saed_reflection s200 = refl(false, 2, 0, 0);
		// The 200 spot lies at |g| = 2/a = 2/4.0495 ≈ 0.4939 1/Å.
		assertEquals(2 / a, Math.hypot(s200.xt, s200.yt), 1e-9);
		// exact zone axis: the line of g lies g/2 from the centre, perpendicular to g
		saed_reflection l200 = refl(true, 2, 0, 0), l220 = refl(true, 2, 2, 0);
		assertEquals(1 / a, Math.hypot(l200.xs1, l200.ys1), 1e-9);
		assertEquals(Math.sqrt(2) / a, Math.hypot(l220.xs1, l220.ys1), 1e-9);
		// A zero cross product puts the foot (xs1, ys1) along g, which makes the line
		// perpendicular to g.
		assertEquals(0, l220.xs1 * l220.yt - l220.ys1 * l220.xt, 1e-12);
		// the 111 planes stand 54.7 degrees from the beam: their lines are far off the pattern
		assertTrue(Math.hypot(refl(true, 1, 1, 1).xs1, refl(true, 1, 1, 1).ys1) > 20);
		assertTrue(panel.current_k_lines.input2.bool_kikuchi);
		assertEquals(0, panel.current_pattern.laue_center[0], 0);
		saed_reflection[] b = panel.current_pattern.base;
		assertEquals("2 0 0 / 0 2 0", b[0].h + " " + b[0].k + " " + b[0].l + " / " + b[1].h + " " + b[1].k + " " + b[1].l);
	}

	@Test
	public void microscopeHtSetsTheWavelength() throws Exception {
		edt(() -> {
			item("Microscope HT (kV)").doClick();
			gui.prime_dialog.htJTF.setText("100");
			gui.prime_dialog.apply();
		});
		// At 100 kV the relativistic wavelength is 0.037014 Å; the label rounds it to 0.0370.
		assertEquals(0.037014, core.wavelength, 1e-5);
		assertEquals("Wavelength \u03BB = 0.0370 (\u00C5)", gui.calculate_dialog.wavelengthJLB.getText());
	}

	@Test
	public void reciprocalRangeLimitsTheKikuchiLines() throws Exception {
		edt(() -> {
			item("Reciprocal range").doClick();
			gui.prime2_dialog.r3JRB.doClick();
		});
		simulate(0, 0, 1, 0, 0);
		// With a = 4.0495, 200 has |g| ≈ 0.494, 220 ≈ 0.698 and 511 ≈ 1.283 1/Å: Small keeps 200
		// and drops 220, while Large reaches 511.
		assertNull(refl(true, 2, 2, 0));
		assertNotNull(refl(true, 2, 0, 0));
		edt(() -> gui.prime2_dialog.r1JRB.doClick());
		simulate(0, 0, 1, 0, 0);
		assertNotNull(refl(true, 5, 1, 1));
	}

	@Test
	public void millerBravaisConverterOpens() throws Exception {
		edt(() -> item("Miller and Miller-Bravais indices").doClick());
		assertTrue(showing(HexagonalSystemDialog.class));
	}

	@Test
	public void eraseSimulatedEdpEmptiesSpotsAndLines() throws Exception {
		// Erased first so the test starts from a known empty pattern.
		edt(() -> item("Erase simulated EDP").doClick());
		simulate(0, 0, 1, 0, 0);
		edt(() -> item("Erase simulated EDP").doClick());
		assertEquals(0, panel.current_pattern.size());
		assertEquals(0, panel.current_k_lines.size());
	}

	@Test
	public void roiSizeCropsTheSavedDisplay() throws Exception {
		simulate(0, 0, 1, 0, 0);
		edt(() -> {
			item("ROI and TIFF").doClick();
			gui.size_dialog.sizeJTF.setText("300");
			gui.size_dialog.apply();
		});
		File f = new File(tmp.getRoot(), "al001");
		// Registered before Save opens the chooser; the PNG filter is picked by its description.
		onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
			for (FileFilter ff : c.getChoosableFileFilters())
				if (ff.getDescription().startsWith("Portable"))
					c.setFileFilter(ff);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		edt(() -> item("Save (the display)").doClick());
		File png = new File(tmp.getRoot(), "al001.png");
		// the file may still be being written: a half-written PNG reads as an error, not null
		waitFor(() -> {
			try {
				return png.length() > 0 && ImageIO.read(png) != null;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		BufferedImage img = ImageIO.read(png);
		// 300 is the ROI size set above, so the crop centre is (150, 150).
		assertEquals(300, img.getWidth());
		// the transmitted beam, a black disk, at the centre of the crop
		assertEquals(0, img.getRGB(150, 150) & 0xffffff);
	}

	@Test
	public void indexButtonLabelsTheSpots() throws Exception {
		simulate(0, 0, 1, 0, 0);
		edt(() -> {
			button("Diffraction index label").doClick();
			gui.label_dialog.thresholdJTF.setText("0.5");
		});
		assertTrue(panel.current_pattern.input2.bool_index);
		assertEquals(0.5, panel.current_pattern.input2.label_threshold, 0);
	}

	@Test
	public void kikuchiIndicesLabelTheLinesAndKeepThemAll() throws Exception {
		simulate(0, 0, 1, 0, 0);
		edt(() -> {
			button("Diffraction index label").doClick();
			gui.label_dialog.thresholdJTF.setText("0.5");
		});
		BufferedImage plain = snapshot();
		edt(() -> gui.calculate_dialog.index2JCB.doClick());
		assertTrue(panel.current_k_lines.input2.bool_index2);
		// the labels only add ink: every line drawn before is still drawn (the far {111} lines
		// get no label)
		BufferedImage labelled = snapshot();
		// Pixel (1, 1) is taken as background; any pixel that differs from it counts as ink.
		int background = plain.getRGB(1, 1), lost = 0, added = 0;
		for (int x = 0; x < plain.getWidth(); x++)
			for (int y = 0; y < plain.getHeight(); y++) {
				boolean before = plain.getRGB(x, y) != background, after = labelled.getRGB(x, y) != background;
				lost += before && !after ? 1 : 0;
				added += after && !before ? 1 : 0;
			}
		assertEquals(0, lost);
		assertTrue(added > 0);
	}

	/** The pattern as Save renders it. */
	BufferedImage snapshot() throws Exception {
		BufferedImage[] img = new BufferedImage[1];
		edt(() -> img[0] = (BufferedImage) panel.myCreateImage());
		return img[0];
	}

	@Test
	public void zoneAxisLabelTakesTheMillerBravaisForm() throws Exception {
		simulate(1, 0, 0, 0, 0);
		edt(() -> {
			item("Label of zone axis").doClick();
			gui.zoneaxis_dialog.millerBravaisJCB.doClick();
		});
		assertTrue(panel.current_pattern.zoneaxis.bool_Miller_Bravais);
		// Three-index [1 0 0] gives u = 2/3, v = -1/3, t = -1/3, w = 0, which scaled by 3 is [2 -1
		// -1 0].
		assertEquals("[2 -1 -1 0]", panel.current_pattern.zoneaxis.get_uvtw());
	}

	@Test
	public void figureLabelTakesTheText() throws Exception {
		simulate(0, 0, 1, 0, 0);
		edt(() -> {
			button("Figure label").doClick();
			gui.letter_dialog.labelJTF.setText("(b)");
			gui.calculate_dialog.labelJCB.doClick();
		});
		assertEquals("(b)", panel.current_pattern.figlabel.letter);
		assertTrue(panel.current_pattern.input2.bool_label);
	}

	@Test
	public void tablesOpen() throws Exception {
		edt(() -> item("Periodic Table of Elements").doClick());
		edt(() -> item("Space Group Table").doClick());
		edt(() -> item("Non-conventional setting").doClick());
		assertTrue(showing(jecp_ptable.class));
		assertTrue(showing(spgrDialog.class));
		assertTrue(showing(itaDialog.class));
	}

	@Test
	public void lookAndFeelSwitchesToNimbus() throws Exception {
		edt(() -> item("Nimbus").doClick());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		// Switched back to Metal so later tests do not run under Nimbus.
		edt(() -> item("Metal").doClick());
	}

	@Test
	public void toolbarIsHiddenAndShown() throws Exception {
		edt(() -> gui.itemTB.doClick());
		assertFalse(gui.toolbar.isVisible());
		assertEquals("Show the toolbar", gui.itemTB.getText());
	}

	@Test
	public void defaultSizeAndLocationDocksTheSimulationWindow() throws Exception {
		edt(() -> {
			gui.calculate_dialog.setSize(50, 50);
			item("Default size and location").doClick();
		});
		assertEquals(gui.calculate_dialog.dialog_w, gui.calculate_dialog.getWidth());
		// x = (screen_w + frame_w) / 2, e.g. (1920 + 1000) / 2 = 1460.
		assertEquals((gui.screen_w + gui.frame_w) / 2, gui.calculate_dialog.getX());
	}

	@Test
	public void driveAndSerialNumberShow() throws Exception {
		// The licence window is hidden as soon as it appears, so the click returns and SN can be
		// read.
		CompletableFuture<javax.swing.JDialog> d = onDialog(w -> w == gui.licence, w -> w.setVisible(false));
		edt(() -> item("Current drive, SN").doClick());
		get(d);
		assertTrue(gui.licence.SN.matches("\\d+"));
	}

	@Test
	public void versionShowsSaki() throws Exception {
		String[] text = new String[1];
		CompletableFuture<javax.swing.JDialog> d = onDialog(w -> w instanceof versionDialog, w -> {
			text[0] = find(w, JLabel.class).getText() + " / " + w.getTitle();
			// Disposing lets the modal constructor return, which ends the click.
			w.dispose();
		});
		edt(() -> item("Version").doClick());
		get(d);
		assertEquals("Simulation and Analysis / Version of SAKI", text[0]);
	}

	@Test
	public void noKeyFileGivesTheNoticeAndDemoMode() throws Exception {
		// With no key file of this name present, the notice opens and demo mode is set.
		edt(() -> new saki_user("SAKI5.license.key").open_sesame(gui));
		assertTrue(showing(License_dialog.class));
		assertEquals("Demo mode", gui.btn14.getToolTipText());
		assertTrue(panel.saed.isDemo);
	}
}
