package xzli.project.qsaed;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import xzli.project.MyDragDropListener;
import xzli.project.papm_latt_data;
import xzli.project.papm_refl_data;

/** One test per job of the QSAED window, on a spot pattern drawn by the test. */
public class QsaedJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	qsaedGUI gui;
	qsaedImagePanel p;
	File tif;

	@Before
	public void setUp() throws Exception {
		gui = new qsaedGUI();
		p = gui.imagePanel;
		tif = Fixture.pattern(tmp.getRoot(), "square.tif", Fixture.C, Fixture.C, 1);
	}

	@After
	public void tearDown() {
		Fixture.disposeAll();
	}

	javax.swing.JFileChooser chooser() {
		javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
		fc.setSelectedFile(tif);
		return fc;
	}

	@Test
	public void loadEdpDemoModeRejectsOtherImages() throws Exception {
		gui.setOperationMode("demo");
		List<String> msg = Fixture.modal(() -> gui.new ThreadFile(chooser()).run());
		assertTrue(msg.toString(), msg.size() == 1 && msg.get(0).contains("limited to demo_qsaed.tif"));
		assertNull(p.saed.display_image);
	}

	@Test
	public void loadEdpAndRightClickCentresTheBeam() throws Exception {
		gui.setOperationMode("registered");
		gui.new ThreadFile(chooser()).run();
		assertEquals("square.tif", p.filename);
		assertEquals(798, p.saed.display_image.getWidth());
		// the image sits at the top left: the beam is at (380,380) until the right click
		assertTrue(p.saed.pixel[380][380] > 200);
		Fixture.mouse(p, MouseEvent.MOUSE_CLICKED, 380, 380, MouseEvent.BUTTON3);
		assertEquals(255, p.saed.pixel[399][399]);
		assertTrue(p.saed.pixel[399 + 64][399] > 100);
	}

	@Test
	public void dropLoadsAndResetsSliders() throws Exception {
		gui.setOperationMode("registered");
		gui.imageDialog.resizeSlider.setValue(12);
		MyDragDropListener drop = new MyDragDropListener(gui.imageDialog, p);
		drop.load(tif);
		assertEquals(8, gui.imageDialog.resizeSlider.getValue());
		assertEquals(1.0, p.saed.paramCurr.resize, 0);
		assertEquals("square.tif", p.filename);
		assertNotNull(p.saed.display_image);
		final File bmp = new File(tmp.getRoot(), "x.bmp");
		List<String> msg = Fixture.modal(() -> new MyDragDropListener(gui.imageDialog, p).load(bmp));
		assertTrue(msg.get(0).contains("Only image file"));
	}

	@Test
	public void cleanImage() {
		Fixture.loadAligned(gui, tif);
		Fixture.click(gui, "Clean image");
		assertNull(p.saed.display_image);
		assertEquals("No image", p.saed.fname);
	}

	@Test
	public void alignmentGuidesShowAndClose() {
		Fixture.click(gui, "Alignment & guide");
		assertTrue(p.concentric_bool && p.symmetric_bool && gui.alignmentDialog.isVisible());
		gui.alignmentDialog.fold_nJTF.setText("6");
		assertEquals(6, p.fold_n);
		gui.alignmentDialog.closeJBT.doClick();
		assertFalse(p.concentric_bool || p.symmetric_bool);
	}

	@Test
	public void resizeScalesPatternAndCalibration() {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		gui.imageDialog.resizeSlider.setValue(16); // 2.0
		assertEquals(2.0, p.saed.paramCurr.resize, 0);
		assertEquals(200.0, p.saed.scalelength, 1e-9);
		assertEquals(128, p.getLength(1), 0.5);
		assertTrue(p.saed.pixel[399 + 128][399] > 100);
		gui.imageDialog.rotateSlider.setValue(900); // 90 degrees: the (1,0) spot turns onto the y axis
		assertTrue(p.saed.pixel[399][399 - 128] > 100 || p.saed.pixel[399][399 + 128] > 100);
	}

	@Test
	public void invertAndEdgeGray() {
		Fixture.loadAligned(gui, tif);
		int bkg = p.saed.pixel[200][250];
		Fixture.click(gui, "Invert image grayscale");
		assertTrue(p.saed.pixel[200][250] > 200 && bkg < 40);
		Fixture.click(gui, "Invert image grayscale");
		Fixture.click(gui, "Adjust edge grayscele");
		gui.roiDialog.gscaleJSD.setValue(100);
		// the right click shifted the image by 19 pixels: the strip it left is filled with the edge gray
		assertEquals(100, p.saed.display_image.getRaster().getSample(5, 300, 0));
	}

	@Test
	public void digitalViewerShowsPixelsAroundPointer() {
		Fixture.loadAligned(gui, tif);
		Fixture.click(gui, "Digital viewer");
		assertTrue(gui.viewer.isVisible());
		Fixture.mouse(p, MouseEvent.MOUSE_MOVED, 463, 399, 0);
		assertEquals(p.saed.pixel[463][399], gui.viewer.values[8][8]);
		assertEquals(p.saed.pixel[456][392], gui.viewer.values[1][1]);
	}

	@Test
	public void beamStopperLeavesMaskedReflectionsOut() {
		Fixture.loadAligned(gui, tif);
		Fixture.click(gui, "Beam stopper");
		gui.blockerDialog.showJCB.doClick();
		gui.blockerDialog.angleJTF.setText("0");
		gui.blockerDialog.apply();
		Fixture.quantify(gui);
		assertNull(Fixture.refl(p, 3, 0));
		assertNotNull(Fixture.refl(p, -3, 0));
		assertNotNull(Fixture.refl(p, 3, 1));
	}

	@Test
	public void scaleCalibrationInNmAndAngstrom() {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		Fixture.click(gui, "Scale calibration");
		qsaedGmarkerDialog d = gui.calibrateDialog;
		d.scalebarJTF.setText("5");
		d.lengthJSL.setValue(128); // 64 pixels
		d.updateJBT.doClick();
		assertEquals("5", gui.imagePanel.table.vector1nmJLB.getText());
		d.anJRB.doClick(); // field becomes 0.5 (1/Å)
		d.anJRB.doClick(); // a repeat click on the selected unit keeps it
		d.updateJBT.doClick();
		assertEquals(5.0, p.saed.scalebar, 1e-9);
		assertEquals("5", p.table.vector2nmJLB.getText());
		Fixture.click(gui, "Basic vectors");
		assertTrue(p.table.isVisible());
		assertEquals("64", p.table.vector1pxJLB.getText());
	}

	@Test
	public void quantificationMatchesDrawnIntensities() {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		assertTrue(p.reflsMark && gui.quantDialog.isVisible());
		assertEquals(p.refls.size(), gui.quantDialog.tableModel.getRowCount());
		double i10 = Fixture.refl(p, 1, 0).inten;
		int n = 0;
		for (qsaedImagePanel.Reflection r : p.refls)
			if (Fixture.amp(r.h, r.k) > 40) {
				assertEquals(r.h + " " + r.k, Fixture.amp(r.h, r.k) / Fixture.amp(1, 0), r.inten / i10, 0.015);
				n++;
			}
		assertEquals(28, n); // the (1,0), (1,1), (2,0), (2,1), (2,2) and (3,0) types: 4+4+4+8+4+4
		assertEquals(64, p.getLength(1), 0.1);
		assertEquals(90, p.getAngle(), 0.1);
	}

	@Test
	public void symmetricIntensitiesAverageEquivalents() {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		double i12 = Fixture.refl(p, 1, 2).inten;
		Fixture.click(gui, "Symmetric intensities");
		gui.adjustmentDialog.foldCombo.setSelectedItem("4");
		gui.adjustmentDialog.mirrorJCB.setSelected(true);
		gui.adjustmentDialog.average();
		// (2,1) was drawn 1.2 times the other seven of its set {(±2,±1),(±1,±2)}
		assertEquals(1.025 * i12, Fixture.refl(p, 1, 2).inten, 0.015 * i12);
		assertEquals(Fixture.refl(p, 1, 2).inten, Fixture.refl(p, -2, 1).inten, 1e-9);
		assertTrue(gui.adjustmentDialog.resultJLB.getText().startsWith("R_sym = 0.0"));
	}

	@Test
	public void displayPreferences() {
		Fixture.click(gui, "Display preference");
		gui.preferenceDialog.squareJRB.doClick();
		gui.preferenceDialog.intenJCB.doClick();
		assertEquals(1, p.markShape);
		assertTrue(p.showInten);
	}

	@Test
	public void intensityProfileAlongADraggedLine() {
		Fixture.loadAligned(gui, tif);
		Fixture.click(gui, "Intensity profile");
		assertTrue(p.showProfile && gui.profile.isVisible() && !gui.quantDialog.isVisible());
		Fixture.mouse(p, MouseEvent.MOUSE_PRESSED, 399 - 64, 399, MouseEvent.BUTTON1);
		Fixture.mouse(p, MouseEvent.MOUSE_DRAGGED, 399 + 64, 399, MouseEvent.BUTTON1);
		int[] d = gui.profile.data;
		assertEquals(129, d.length);
		assertEquals(255, d[64]);
		assertTrue(d[0] > 100 && d[128] > 100 && d[32] < 40);
		gui.dialog.barJRB.doClick();
		assertEquals(3, gui.profile.type);
	}

	@Test
	public void colorCancelledAndRoiPpiSaves() throws Exception {
		Fixture.loadAligned(gui, tif);
		p.pattern_color = Color.green;
		Fixture.modal(() -> Fixture.click(gui, "Color"));
		assertEquals(Color.green, p.pattern_color); // cancelled chooser keeps the colour
		Fixture.click(gui, "Region of interest");
		gui.roiDialog.sizeJTF.setText("300");
		gui.roiDialog.ppiJTF.setText("150");
		File t = new File(tmp.getRoot(), "a_qsaed.tif");
		p.saveAsTIFF(t.getPath());
		javax.imageio.ImageReader rd = ImageIO.getImageReadersByFormatName("tif").next();
		rd.setInput(ImageIO.createImageInputStream(t));
		assertEquals(300, rd.read(0).getWidth());
		javax.imageio.plugins.tiff.TIFFDirectory dir = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(rd.getImageMetadata(0));
		assertArrayEquals(new long[] { 150, 1 }, dir.getTIFFField(282).getAsRational(0)); // XResolution
		String d = tmp.getRoot() + "/a.";
		p.saveAsJPEG(d + "jpg");
		p.saveAsPNG(d + "png");
		p.saveAsGIF(d + "gif");
		for (String f : new String[] { "jpg", "png", "gif" }) {
			BufferedImage b = ImageIO.read(new File(d + f));
			assertEquals(300, b.getWidth());
			assertTrue(f, (b.getRGB(150, 150) & 0xff) > 200); // the centred beam
		}
	}

	@Test
	public void labelsZoneAxisIndexScaleBarFigure() throws Exception {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		Fixture.click(gui, "Zone axis");
		gui.zoneaxisDialog.uvwJTF.setText("1 -1 0");
		gui.zoneaxisDialog.showJCB.doClick();
		gui.zoneaxisDialog.apply();
		assertTrue(Arrays.equals(new int[] { 1, -1, 0 }, p.zoneUVW));
		Fixture.click(gui, "Reflection index");
		gui.indexDialog.g1JTF.setText("2 0 0");
		gui.indexDialog.g2JTF.setText("0 2 0");
		gui.indexDialog.reflList.setSelectionInterval(0, gui.indexDialog.reflModel.size() - 1);
		gui.indexDialog.paste();
		assertTrue(Arrays.equals(new int[] { 2, -4, 0 }, Fixture.refl(p, 1, -2).hkl));
		Fixture.click(gui, "Scale bar");
		gui.scaleBarDialog.showJCB.doClick();
		gui.scaleBarDialog.apply();
		assertEquals("250", gui.scaleBarDialog.pxJLB.getText()); // 5 1/nm at 2 1/nm per 100 px
		Fixture.click(gui, "Figure label");
		gui.labelDialog.labelJTF.setText("(b)");
		gui.labelDialog.showJCB.doClick();
		assertTrue(p.figBool && "(b)".equals(p.figText));
		p.roiSize = 798;
		BufferedImage img = p.myCreateImage();
		assertEquals(Color.white.getRGB(), img.getRGB(p.barX + 100, p.barY - 3)); // inside the bar
	}

	@Test
	public void saveDiffractionDataTextAndBinary() throws Exception {
		Fixture.loadAligned(gui, tif);
		Fixture.quantify(gui);
		File txt = new File(tmp.getRoot(), "square_hkl_inten.txt");
		p.saveHKLTable(txt);
		BufferedReader in = new BufferedReader(new FileReader(txt));
		assertEquals("[titl]\tsquare.tif", in.readLine());
		in.readLine();
		String[] latt = in.readLine().split("\t"); // 64 px at 2 1/nm per 100 px = 0.128 1/Å
		assertEquals("[latt]", latt[0]);
		assertEquals(0.128, Double.parseDouble(latt[1]), 1e-4);
		assertEquals(0.128, Double.parseDouble(latt[2]), 1e-4);
		assertEquals(90, Double.parseDouble(latt[3]), 0.1);
		in.readLine();
		assertEquals("[refs]\t" + p.refls.size(), in.readLine());
		String[] row = in.readLine().split("\t");
		assertEquals(Math.sqrt(Double.parseDouble(row[3])), Double.parseDouble(row[2]), 1e-3);
		in.close();
		File bin = new File(tmp.getRoot(), "square.apm.bin");
		p.saveBinaryData(bin);
		ObjectInputStream oi = new ObjectInputStream(new FileInputStream(bin));
		Hashtable<?, ?> t = (Hashtable<?, ?>) oi.readObject();
		oi.close();
		assertEquals(0.128, ((papm_latt_data) t.get("latt")).v1, 1e-4);
		assertEquals(p.refls.size(), ((ArrayList<?>) t.get("refl")).size());
		assertTrue(((ArrayList<?>) t.get("refl")).get(0) instanceof papm_refl_data);
	}

	@Test
	public void tiltAngleCalculator() throws Exception {
		Fixture.click(gui, "Angles between SAED patterns");
		final tiltAngleCalculatorDialog d = gui.anglecalDialog;
		d.a1JTF.setText("16.8");
		d.calculate();
		assertEquals("Angle: 16.8\u00B0", d.resultJLB.getText());
		d.rotationJRB.doClick();
		d.a1JTF.setText("30"); d.a2JTF.setText("30"); d.b2JTF.setText("90");
		d.calculate();
		assertEquals("Angle: 41.41\u00B0", d.resultJLB.getText()); // acos(0.75)
		d.a2JTF.setText("");
		List<String> msg = Fixture.modal(() -> d.calculate());
		assertTrue(msg.get(0).contains("Input format is incorrect"));
	}

	@Test
	public void mergePatternsCentredOnTheBeam() throws Exception {
		gui.setOperationMode("registered");
		Fixture.click(gui, "Merging multiple SAED patterns");
		gui.averageDialog.fileModel.addElement(Fixture.pattern(tmp.getRoot(), "m1.tif", 300, 350, 2));
		gui.averageDialog.fileModel.addElement(Fixture.pattern(tmp.getRoot(), "m2.tif", 420, 330, 3));
		gui.averageDialog.merge();
		assertEquals("merged_2.tif", p.saed.fname);
		int[][] px = p.saed.pixel;
		assertTrue(px[399][399] > 230);
		assertTrue(px[399 + 64][399] > 150 && px[399 + 32][399] < 35);
	}

	@Test
	public void toolbarLookAndFeelVersionDrive() throws Exception {
		Fixture.click(gui, "Hide the Toolbar");
		assertFalse(gui.toolbar.isVisible());
		Fixture.click(gui, "Show the toolbar");
		assertTrue(gui.toolbar.isVisible());
		assertEquals("Exit", ((javax.swing.JComponent) gui.toolbar.getComponent(gui.toolbar.getComponentCount() - 1)).getToolTipText());
		Fixture.click(gui, "Nimbus");
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		Fixture.click(gui, "Metal");
		List<String> msg = Fixture.modal(() -> {
			Fixture.click(gui, "Version");
			Fixture.click(gui, "Current Drive");
		});
		assertEquals(Arrays.asList("Version of QSAED: ", "Current Drive: "), msg);
	}
}
