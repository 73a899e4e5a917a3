package xzli.project.saed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.MyDragDropListener;

/** One test per job of SAED, through the window its main builds. */
public class SaedJobsTest extends SaedTestBase {

	boolean showing(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return true;
		return false;
	}

	@Test
	public void newDataOpensTheStructureEditor() throws Exception {
		edt(() -> button("Create data").doClick());
		assertTrue(showing(new_data_dialog.class));
	}

	@Test
	public void loadStructureAddsAndSelectsThePhase() throws Exception {
		loadNaClLicensed();
		assertEquals("1. NaCl.txt", gui.calculate_dialog.phaseCombo.getSelectedItem());
		assertEquals(5.64, core.cs.a, 0);
		assertEquals(2, core.cs.getAtomList().size());
		assertEquals(8, core.cs.getTotalAtomList().size());
	}

	@Test
	public void demoModeRefusesAFileWithoutItsCode() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		choose(nacl("123456789012"));
		edt(() -> item("Load (structural data)").doClick());
		assertTrue(get(msg).startsWith("LOCKED"));
		Thread.sleep(300);
		assertEquals(1, gui.calculate_dialog.phaseCombo.getItemCount());
		assertEquals("0. Aluminium (default)", core.current_phase);
	}

	@Test
	public void deleteAllKeepsOnlyTheDefaultPhase() throws Exception {
		simulate(0, 0, 1);
		loadNaClLicensed();
		assertEquals(1, panel.pattern_list.size());
		edt(() -> item("Delete all (structural data)").doClick());
		assertEquals(1, gui.calculate_dialog.phaseCombo.getItemCount());
		assertEquals("0. Aluminium (default)", core.current_phase);
		assertEquals(0, panel.pattern_list.size());
		assertEquals(4.0495, core.cs.a, 0);
	}

	@Test
	public void saveDiffractionDataWritesTheZeroOrderReflections() throws Exception {
		simulate(0, 0, 1);
		File f = new File(tmp.getRoot(), "al001");
		choose(f);
		edt(() -> item("Save (diffraction data)").doClick());
		File out = new File(tmp.getRoot(), "al001.txt");
		waitFor(() -> out.length() > 0);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("[zone]\t[0 0 1]", lines.get(1));
		assertEquals("[latt]\t0.49389\t0.49389\t90", lines.get(2));
		assertEquals("[reso]\t2", lines.get(3));
		int n = Integer.parseInt(lines.get(4).split("\t")[1]);
		assertEquals("[note]", lines.get(5 + n).substring(0, 6));
		saed_reflection r = refl(2, 0, 0);
		assertTrue(lines.contains("1\t0\t" + new java.text.DecimalFormat("###.####").format(r.amplitude) + "\t0\t"
				+ new java.text.DecimalFormat("###.####").format(Math.sqrt(r.geom_fac))));
	}

	@Test
	public void exitAnsweredNoKeepsTheWindow() throws Exception {
		CompletableFuture<String> msg = answer(JOptionPane.NO_OPTION);
		SwingUtilities.invokeLater(() -> item("Exit").doClick());
		assertEquals("Really Exit ?", get(msg));
		assertTrue(gui.isDisplayable());
	}

	@Test
	public void loadEdpFromMenuResetsTheSliders() throws Exception {
		File f = spotImage("edp.png", 100, 120);
		edt(() -> gui.image_dialog.resizeSlider.setValue(12));
		choose(f);
		edt(() -> item("Load EDP").doClick());
		waitFor(() -> "edp.png".equals(panel.saed.fname) && gui.image_dialog.resizeSlider.getValue() == 8);
		// the slider's own redraw may still be under way: wait for the spot at its place in the 800 px view
		waitFor(() -> panel.saed.display_image != null && panel.saed.display_image.getWidth() == 800
				&& panel.saed.display_image.getRaster().getSample(100, 120, 0) == 250);
		assertEquals(1.0, panel.saed.paramCurr.resize, 0);
	}

	@Test
	public void dropBoxLoadsAnImage() throws Exception {
		File f = spotImage("drop.jpg", 100, 120);
		DropTarget target = new DropTarget();
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return true;
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(f);
			}
		};
		DropTargetDropEvent ev = new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return t;
			}

			public void acceptDrop(int a) {
			}

			public void dropComplete(boolean b) {
			}
		};
		edt(() -> gui.image_dialog.resizeSlider.setValue(12));
		edt(() -> new MyDragDropListener(gui.image_dialog, panel).drop(ev));
		assertEquals("drop.jpg", panel.saed.fname);
		assertEquals(8, gui.image_dialog.resizeSlider.getValue());
		assertEquals(1.0, panel.saed.paramCurr.resize, 0);
	}

	@Test
	public void edpFileNameIsShownAndHidden() throws Exception {
		edt(() -> gui.itemPFN.doClick());
		assertTrue(panel.saed_fname_bool);
		assertEquals("Hide EDP filename", gui.itemPFN.getText());
		edt(() -> gui.itemPFN.doClick());
		assertFalse(panel.saed_fname_bool);
	}

	@Test
	public void eraseRemovesTheEdp() throws Exception {
		File f = spotImage("e.png", 10, 10);
		edt(() -> panel.saed.load(f));
		edt(() -> item("Erase EDP").doClick());
		assertNull(panel.saed.display_image);
	}

	@Test
	public void grayscaleDialogInvertsAndSetsTheBackground() throws Exception {
		File f = spotImage("g.png", 100, 120);
		edt(() -> panel.saed.load(f));
		edt(() -> item("Invert EDP contrast & grayscale").doClick());
		edt(() -> gui.grayscale_dialog.invertJCB.doClick());
		assertEquals(5, panel.saed.display_image.getRaster().getSample(100, 120, 0));
		assertEquals(255, panel.saed.display_image.getRaster().getSample(10, 10, 0));
		edt(() -> gui.grayscale_dialog.grayscaleSlider.setValue(40));
		assertEquals(40, panel.saed.grayscale);
		// outside the image the canvas takes the grey level
		assertEquals(40, panel.saed.display_image.getRaster().getSample(600, 600, 0));
	}

	@Test
	public void alignmentModeDrawsGuidesAndDragShiftsTheEdp() throws Exception {
		edt(() -> item("Alignment and guide").doClick());
		assertTrue(panel.center_bool);
		assertTrue(gui.alignment_dialog.isShowing());
		edt(() -> gui.alignment_dialog.ringModel.setValue(3));
		edt(() -> gui.alignment_dialog.v1lModel.setValue(74.08));
		assertEquals(3, panel.ring_n);
		assertEquals(74.08, panel.v1_length, 0);
		int x0 = panel.img_xo;
		edt(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 25, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(x0 + 15, panel.img_xo);
		edt(() -> gui.alignment_dialog.closeJBT.doClick());
		assertFalse(panel.center_bool);
	}

	@Test
	public void resizeAndRotateTheEdp() throws Exception {
		File f = spotImage("r.png", 300, 320);
		edt(() -> panel.saed.load(f));
		edt(() -> item("Resize and rotate EDP").doClick());
		edt(() -> gui.image_dialog.resizeSlider.setValue(16));
		assertEquals(2.0, panel.saed.paramCurr.resize, 0);
		// scaled 2x about the canvas centre (400, 400): the spot goes from (300, 320) to (200, 240)
		assertEquals(250, panel.saed.display_image.getRaster().getSample(200, 240, 0));
		edt(() -> gui.image_dialog.rotateSlider.setValue(900));
		assertEquals(90.0, gui.image_dialog.rotateModel.getNumber().doubleValue(), 0);
		// a quarter turn clockwise on the screen about the centre takes it to (560, 200)
		assertEquals(250, panel.saed.display_image.getRaster().getSample(560, 200, 0));
	}

	@Test
	public void rightClickShiftsTheSpotToTheCentre() throws Exception {
		File f = spotImage("s.png", 100, 120);
		edt(() -> panel.saed.load(f));
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 120, 1, false, MouseEvent.BUTTON3)));
		assertEquals(250, panel.saed.display_image.getRaster().getSample(400, 400, 0));
		// the image now starts at (300, 280): the old place shows the background
		assertEquals(panel.saed.grayscale, panel.saed.display_image.getRaster().getSample(100, 120, 0));
	}

	@Test
	public void caliperSetsItsLengthAndLocksTheZoom() throws Exception {
		edt(() -> item("Caliper on scale bar").doClick());
		saed_caliper_dialog c = gui.gmarker_dialog;
		edt(() -> {
			c.showJCB.doClick();
			c.nmJRB.doClick();
			c.lengthJTF.setText("8");
			c.lockJCB.doClick();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 123, 456, 1, false, MouseEvent.BUTTON1));
		});
		assertTrue(panel.show_caliper_bool);
		assertEquals(0.8, panel.g_marker, 1e-12);
		assertEquals(123, panel.caliper_x);
		assertFalse(gui.prime2_dialog.zoomSlider.isEnabled());
	}

	@Test
	public void findUvwFromTwoMeasuredVectorsOfAl001() throws Exception {
		edt(() -> item("Find [uvw]").doClick());
		saed_zone_axis_dialog d = gui.zone_axis_dialog;
		edt(() -> {
			d.g1JTF.setText("0.494");
			d.g2JTF.setText("0.698");
			d.angleJTF.setText("45");
			d.searchJBT.doClick();
		});
		saed_zone_axis_search.candidate c = d.resultList.getSelectedValue();
		int[] uvw = { Math.abs(c.u), Math.abs(c.v), Math.abs(c.w) };
		Arrays.sort(uvw);
		assertArrayEquals(new int[] { 0, 0, 1 }, uvw);
		edt(() -> d.simulateJBT.doClick());
		assertEquals("[" + c.u + " " + c.v + " " + c.w + "]", panel.current_pattern.uvw);
	}

	@Test
	public void simulateAl001Kinematical() throws Exception {
		edt(() -> gui.calculate_dialog.runButton.doClick());
		saed_reflection r = refl(2, 0, 0);
		assertEquals(2 / 4.0495, r.xt, 1e-9);
		assertEquals(0.0, r.yt, 1e-9);
		assertNull(refl(1, 0, 0));
		assertNull(refl(1, 1, 0));
		assertEquals(r.amplitude * r.amplitude * r.geom_fac, r.inten_kt, 1e-15);
	}

	@Test
	public void choosingAPhaseKeepsTheOtherPatternForDisplay() throws Exception {
		simulate(0, 0, 1);
		saed_diff_pattern al = panel.current_pattern;
		loadNaClLicensed();
		simulate(0, 0, 1);
		edt(() -> gui.calculate_dialog.phaseCombo.setSelectedIndex(0));
		assertSame(al, panel.current_pattern);
		assertEquals("1. NaCl.txt", panel.pattern_list.get(0).crystal_phase);
		assertEquals(4.0495, core.cs.a, 0);
	}

	@Test
	public void phasesTogetherSetsColourAndMirror() throws Exception {
		simulate(0, 0, 1);
		edt(() -> gui.calculate_dialog.annexButton.doClick());
		saed_annexation_dialog a = gui.annexation_dialog;
		edt(() -> {
			a.colorCombo.setSelectedItem("Red");
			a.appearanceCombo.setSelectedIndex(2);
			a.mirrorJCB.setSelected(true);
			a.orientJTF.setText("30");
			a.apply();
		});
		assertEquals(Color.red, panel.current_pattern.input2.color);
		assertEquals(3, panel.current_pattern.input2.appearance);
		assertTrue(panel.current_pattern.input2.mirror_bool);
		assertEquals(Math.PI / 6, panel.current_pattern.input2.orient_angle, 1e-12);
	}

	@Test
	public void displaySwitchesWriteThePattern() throws Exception {
		simulate(0, 0, 1);
		edt(() -> {
			gui.calculate_dialog.folzJCB.doClick();
			gui.calculate_dialog.baseJCB.doClick();
			gui.calculate_dialog.laueJCB.doClick();
		});
		saed_input2_parameters in = panel.current_pattern.input2;
		assertTrue(in.bool_folz && in.bool_base && in.bool_laue);
		assertFalse(in.bool_index || in.bool_label);
	}

	@Test
	public void theorySwitchSimulatesBlochWaves() throws Exception {
		simulate(0, 0, 1);
		edt(() -> gui.calculate_dialog.folzJCB.doClick());
		edt(() -> gui.btn9.doClick());
		assertEquals(2, panel.prime.theory_no);
		assertEquals("Dynamical diffraction theory", gui.calculate_dialog.theoryJLB.getText());
		assertFalse(gui.calculate_dialog.folzJCB.isEnabled() || gui.calculate_dialog.folzJCB.isSelected());
		assertEquals(0, panel.current_pattern.size());
		simulate(0, 0, 1);
		double sum = 0;
		for (saed_reflection r : panel.current_pattern.refl_list)
			sum += r.inten_bw;
		assertEquals(1.0, sum, 1e-9);
		assertTrue(refl(0, 0, 0).inten_bw < 0.9);
		assertEquals(refl(2, 0, 0).inten_bw, refl(0, 2, 0).inten_bw, 1e-9);
	}

	@Test
	public void htSetsTheWavelength() throws Exception {
		edt(() -> item("Microscope HT").doClick());
		edt(() -> {
			gui.prime1_dialog.htJTF.setText("100");
			gui.prime1_dialog.apply();
		});
		assertEquals(0.037014, core.wavelength, 1e-6);
		assertEquals("Wavelength \u03BB = 0.0370 (\u00C5)", gui.calculate_dialog.wavelengthJLB.getText());
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		SwingUtilities.invokeLater(() -> {
			gui.prime1_dialog.htJTF.setText("");
			gui.prime1_dialog.apply();
		});
		assertTrue(get(msg).startsWith("Error in input data !"));
		assertEquals(100.0, core.ht, 0);
	}

	@Test
	public void resolutionCircleLimitsTheReflections() throws Exception {
		edt(() -> item("Resolution circle").doClick());
		edt(() -> {
			gui.prime1_dialog.resolutionJCB.doClick();
			gui.prime1_dialog.resolutionJTF.setText("1.0");
			gui.prime1_dialog.apply();
		});
		assertTrue(panel.resolution_bool);
		simulate(0, 0, 1);
		for (saed_reflection r : panel.current_pattern.refl_list)
			assertTrue(r.get_g() <= 1.0);
		assertNotNull(refl(4, 0, 0));
	}

	@Test
	public void zoomMovesTheSpots() throws Exception {
		simulate(0, 0, 1);
		edt(() -> item("Pattern zoom").doClick());
		edt(() -> gui.prime2_dialog.zoomModel.setValue(2.0));
		assertEquals(200, gui.prime2_dialog.zoomSlider.getValue());
		BufferedImage img = (BufferedImage) panel.myCreateImage();
		// 200 lies 2/4.0495 * 150 * 2 = 148 pixels right of the centre (250, 250 in the 500 ROI)
		assertEquals(0, img.getRGB(250 + 148, 250) & 0xff);
		assertEquals(255, img.getRGB(250 + 74, 250) & 0xff);
	}

	@Test
	public void intensityScaleSetsSpotSize() throws Exception {
		edt(() -> item("Intensity scale").doClick());
		edt(() -> gui.prime2_dialog.scaleSlider.setValue(250));
		assertEquals(2.5, panel.prime.scale, 0);
	}

	@Test
	public void weakSpotsGetTheLeastRadius() throws Exception {
		edt(() -> item("Boost weak intensities").doClick());
		edt(() -> gui.weakspot_dialog.radiusModel.setValue(3.0));
		assertEquals(3.0, panel.least_radius, 0);
	}

	@Test
	public void latticeOnlyTicksTheBox() throws Exception {
		edt(() -> item("Reciprocal lattice only").doClick());
		assertTrue(gui.weakspot_dialog.latticeOnlyJCB.isSelected());
		assertTrue(panel.prime.lattONLY);
		edt(() -> gui.weakspot_dialog.latticeOnlyJCB.doClick());
		assertFalse(panel.prime.lattONLY);
	}

	@Test
	public void millerBravaisConverterOpens() throws Exception {
		edt(() -> button("Miller-Bravais convertor").doClick());
		assertTrue(gui.miller_bravais_dialog.isShowing());
	}

	@Test
	public void roiSizeMustFitThePanel() throws Exception {
		edt(() -> item("Region of interest").doClick());
		assertTrue(gui.size_dialog.roiJCB.isSelected() && panel.roiBool);
		edt(() -> {
			gui.size_dialog.sizeJTF.setText("300");
			gui.size_dialog.ppiJTF.setText("600");
			gui.size_dialog.apply();
		});
		assertEquals(300, panel.size);
		assertEquals(600, panel.ppi);
		CompletableFuture<String> msg = answer(JOptionPane.OK_OPTION);
		SwingUtilities.invokeLater(() -> {
			gui.size_dialog.sizeJTF.setText("900");
			gui.size_dialog.apply();
		});
		assertTrue(get(msg).startsWith("ROI size must be"));
		assertEquals(300, panel.size);
	}

	@Test
	public void indicesToolSetsThresholdAndPq() throws Exception {
		simulate(0, 0, 1);
		edt(() -> item("Indices tool").doClick());
		saed_label_indices_dialog d = gui.label_indices_dialog;
		edt(() -> {
			d.thresholdJTF.setText("0.5");
			d.pqJRB.doClick();
			d.millerBravaisJCB.doClick();
		});
		assertEquals(0.5, panel.current_pattern.input2.label_threshold, 0);
		assertTrue(panel.pq_bool && !panel.hkl_bool);
		assertTrue(panel.current_pattern.indices.bool_Miller_Bravais);
		assertEquals(new Point(10, -10), panel.current_pattern.indices.shift);
	}

	@Test
	public void zoneAxisToolMovesTheLabel() throws Exception {
		simulate(1, 1, 0);
		edt(() -> item("Zone axis tool").doClick());
		saed_label_zoneaxis_dialog d = gui.label_zoneaxis_dialog;
		edt(() -> {
			d.positionJRB[1].doClick();
			d.millerBravaisJCB.doClick();
		});
		assertEquals(2, panel.current_pattern.zoneaxis.position);
		assertEquals("[1 1 -2 0]", d.uvwJLB.getText());
	}

	@Test
	public void labelToolSetsTheLetter() throws Exception {
		simulate(0, 0, 1);
		edt(() -> item("Label tool").doClick());
		edt(() -> {
			gui.label_letter_dialog.labelJTF.setText("(b)");
			gui.label_letter_dialog.fontcolorCombo.setSelectedItem("Red");
		});
		assertEquals("(b)", panel.current_pattern.figlabel.letter);
		assertEquals(Color.red, panel.current_pattern.figlabel.color);
	}

	void savePattern(String ext) throws Exception {
		simulate(0, 0, 1);
		File f = new File(tmp.getRoot(), "pat");
		onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
			for (FileFilter ff : c.getChoosableFileFilters())
				if (ff.getDescription().contains("(" + ext + ")"))
					c.setFileFilter(ff);
			c.setSelectedFile(f);
			c.approveSelection();
		});
		edt(() -> item("Save diffraction pattern").doClick());
		File out = new File(tmp.getRoot(), "pat." + ext);
		// the file may still be being written: a half-written PNG reads as an error, not null
		waitFor(() -> {
			try {
				return out.length() > 0 && ImageIO.read(out) != null;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		BufferedImage img = ImageIO.read(out);
		assertEquals(500, img.getWidth());
		assertEquals(500, img.getHeight());
	}

	@Test
	public void savePatternAsPng() throws Exception {
		savePattern("png");
	}

	@Test
	public void savePatternAsTiff() throws Exception {
		savePattern("tif");
	}

	@Test
	public void lookAndFeelSwitchesToNimbus() throws Exception {
		edt(() -> item("Nimbus").doClick());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		edt(() -> item("Metal").doClick());
	}

	@Test
	public void toolbarHideKeepsTheLaptopWidth() throws Exception {
		edt(() -> item("laptop").doClick());
		assertEquals(600, panel.length);
		assertEquals(618, gui.getWidth());
		edt(() -> item("Hide the toolbar").doClick());
		assertFalse(gui.toolbar.isVisible());
		assertEquals(618, gui.getWidth());
		assertEquals(704 - 40, gui.getHeight());
		edt(() -> item("desktop").doClick());
		assertEquals(800, panel.length);
	}

	@Test
	public void tablesOpen() throws Exception {
		edt(() -> item("Elemental Periodic Table").doClick());
		edt(() -> item("Space Group Table").doClick());
		edt(() -> item("Non-conventional setting").doClick());
		assertTrue(showing(jecp_ptable.class));
		assertTrue(gui.spgrD.isShowing());
		assertTrue(gui.itaD.isShowing());
	}

	@Test
	public void driveAndSerialNumberShow() throws Exception {
		CompletableFuture<javax.swing.JDialog> d = onDialog(w -> w == gui.licence, w -> w.setVisible(false));
		SwingUtilities.invokeLater(() -> item("Current drive, SN").doClick());
		get(d);
		assertTrue(gui.licence.SN.matches("\\d+"));
	}

	@Test
	public void versionShowsTheSaedTitle() throws Exception {
		CompletableFuture<javax.swing.JDialog> d = onDialog(w -> w instanceof versionDialog, w -> w.dispose());
		SwingUtilities.invokeLater(() -> item("Version").doClick());
		assertEquals("Version of SAED", get(d).getTitle());
	}
}
