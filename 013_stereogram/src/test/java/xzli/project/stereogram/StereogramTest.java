package xzli.project.stereogram;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xzli.jecp.CrystalStructure;

public class StereogramTest {
	StereogramGUI gui;
	StereogramOperateDialog od;
	WulffNet net;

	@Before
	public void start() {
		gui = new StereogramGUI();
		gui.setOperationMode("demo");
		od = gui.operateDialog;
		net = gui.displayPanel.net;
	}

	@After
	public void stop() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** runs r; the first modal dialog it opens is handed to act (on the event thread), then closed; returns its title */
	static String modal(Runnable r, Consumer<Dialog> act) {
		String[] title = new String[1];
		Dialog[] shown = new Dialog[1];
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && title[0] == null) {
						Dialog d = (Dialog) w;
						title[0] = d.getTitle();
						try {
							SwingUtilities.invokeAndWait(() -> { act.accept(d); d.dispose(); });
						} catch (Exception e) {
						}
						shown[0] = d;
					}
				// closed again until r returns: a dispose before the dialog's modal loop starts is lost
				if (shown[0] != null)
					shown[0].dispose();
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		closer.setDaemon(true);
		closer.start();
		r.run();
		closer.interrupt();
		return title[0];
	}

	/** the text of the message box r opens */
	static String message(Runnable r) {
		String[] text = new String[1];
		modal(r, d -> text[0] = "" + ((JOptionPane) ((JDialog) d).getContentPane().getComponent(0)).getMessage());
		return text[0];
	}

	static JFileChooser chooser(Component c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container) c).getComponents())
				if (chooser(k) != null) return chooser(k);
		return null;
	}

	JMenuItem item(int menu, String text) {
		JMenu m = gui.menuBar.getMenu(menu);
		for (int i = 0; i < m.getItemCount(); i++) {
			JMenuItem it = m.getItem(i);
			if (it == null) continue;
			if (it.getText().trim().equals(text)) return it;
			if (it instanceof JMenu)
				for (int j = 0; j < ((JMenu) it).getItemCount(); j++)
					if (((JMenu) it).getItem(j).getText().trim().equals(text)) return ((JMenu) it).getItem(j);
		}
		throw new AssertionError(text);
	}

	WulffNet.Pole pole(int phase, int h, int k, int l) {
		for (WulffNet.Pole p : net.poles[phase - 1])
			if (p.idx[0] == h && p.idx[1] == k && p.idx[2] == l) return p;
		return null;
	}

	/** distance (net radii) and azimuth (degrees, counter-clockwise from the right) of a pole from the centre */
	double[] polar(int phase, int h, int k, int l) {
		double[] c = net.project(new double[] { 0, 0, 1 }), p = net.project(net.labVector(pole(phase, h, k, l)));
		double dx = p[0] - c[0], dy = c[1] - p[1];
		return new double[] { Math.hypot(dx, dy) / net.radius(), Math.toDegrees(Math.atan2(dy, dx)) };
	}

	/** Stereogram of [001]: each pole at R tan(angle/2) from the centre; FePt's c/a = 0.964 pulls (101) in from 45 to 43.94 degrees */
	@Test
	public void stereogramOf001() {
		od.stereoJB.doClick();
		assertEquals(98, net.poles[1].size());
		assertArrayEquals(new double[] { 0, 0 }, polar(2, 0, 0, 1), 1e-9);
		assertArrayEquals(new double[] { 1, 0 }, polar(2, 1, 0, 0), 1e-9);
		assertArrayEquals(new double[] { 1, 45 }, polar(2, 1, 1, 0), 1e-9);
		assertArrayEquals(new double[] { Math.tan(Math.toRadians(54.7356 / 2)), 45 }, polar(2, 1, 1, 1), 1e-5);
		assertArrayEquals(new double[] { Math.tan(Math.toRadians(22.5)), 0 }, polar(2, 1, 0, 1), 1e-9);
		assertEquals(Math.tan(Math.toRadians(43.9399 / 2)), polar(1, 1, 0, 1)[0], 1e-5);
		assertTrue(net.info2.startsWith("[0 0 1], (1 0 0)"));
		// Kikuchi bands take the first order the centring allows: MgO (F) (100), (110) those of 200, 220; FePt (P) (100) its own
		assertEquals(4.217 / 2, pole(2, 1, 0, 0).d, 1e-9);
		assertEquals(4.217 / Math.sqrt(8), pole(2, 1, 1, 0).d, 1e-9);
		assertEquals(4.217 / Math.sqrt(3), pole(2, 1, 1, 1).d, 1e-9);
		assertEquals(3.853, pole(1, 1, 0, 0).d, 1e-9);
		// MgO [011] with (100) horizontal: (011) in the centre, (111) 35.26 degrees away on the vertical
		od.zoneJTF[1][1].setText("1");
		od.stereoJB.doClick();
		assertEquals(0, polar(2, 0, 1, 1)[0], 1e-9);
		assertArrayEquals(new double[] { Math.tan(Math.toRadians(35.2644 / 2)), 0 }, polar(2, 1, 1, 1), 1e-5);
	}

	/** a 20 degree alpha tilt moves [001] 20 degrees down; Goniometer gives the readings that bring (012) back to the beam */
	@Test
	public void tiltAndGoniometer() {
		od.tilt1JTF.setText("20");
		od.stereoJB.doClick();
		assertArrayEquals(new double[] { 0, -Math.sin(Math.toRadians(20)), Math.cos(Math.toRadians(20)) }, net.labVector(pole(2, 0, 0, 1)), 1e-12);
		od.gonioJB.doClick();
		String t = od.resultJTA.getText();
		assertTrue(t, t.startsWith("Double tilt: \u03B1 \u00B130.0, \u03B2 \u00B130.0\nPhase 1"));
		// FePt (012): 25.7 degrees (atan(2c/a) from (001)... tan = c/2a) about x
		assertTrue(t, t.contains("(0 1 2)         25.7     0.0"));
		assertFalse(t, t.contains("(1 1 1)"));   // 54.7 degrees: out of reach
		gui.holderDialog.rotationJRB.doClick();
		gui.holderDialog.alphaJTF.setText("60");
		gui.holderDialog.applyJB.doClick();
		od.gonioJB.doClick();
		assertTrue(od.resultJTA.getText().contains("(1 1 1)"));
		assertEquals("rotation", od.tilt2JLB.getText());
		od.tilt1JTF.setText("x");
		assertEquals("Error in input data !\nCheck the specimen tilt.", message(() -> od.stereoJB.doClick()));
	}

	/** demo: loading is refused and the lattices are locked; registered: a crystal file (with a blank line) is loaded through the chooser */
	@Test
	public void loadPhase() throws Exception {
		assertEquals("In demo mode, it is limited to default data,\nPlease contact Acme for a license.", message(() -> item(0, "Phase1").doClick()));
		assertFalse(od.cellJTF[0][0].isEditable());
		gui.setOperationMode("registered");
		assertTrue(od.cellJTF[0][0].isEditable());
		File f = File.createTempFile("Al_", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("[code] al\n[cell] F 4.05 4.05 4.05 90 90 90\n\n[spgr] 225 Fm-3m\n[natm] 1\nAl 13 0 0 0 1\n[biso] 0.5\n[note]\nfree text\n");
		w.close();
		modal(() -> item(0, "Phase1").doClick(), d -> {
			JFileChooser fc = chooser(d);
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		for (int i = 0; i < 50 && gui.reflectionlistDialog.cs1.a != 4.05; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		assertEquals(f.getName(), net.fname1);
		assertEquals("4.05", od.cellJTF[0][2].getText());
		assertEquals("F", od.latJTF[0].getText());
		assertEquals(4, gui.reflectionlistDialog.cs1.getTotalAtomList(true).size());
		assertEquals(Math.tan(Math.toRadians(22.5)), polar(1, 1, 0, 1)[0], 1e-9);
		// File > Default puts FePt and MgO back
		item(0, "Default").doClick();
		assertEquals("3.713", od.cellJTF[0][2].getText());
		assertEquals("P", od.latJTF[0].getText());
		assertEquals("4.217", od.cellJTF[1][0].getText());
		od.cellJTF[0][3].setText("170");
		od.cellJTF[0][4].setText("170");
		assertEquals("Error in input data !\nThe lattice parameters of phase 1 make no unit cell.", message(() -> od.stereoJB.doClick()));
	}

	/** ROI 300 px, then the three saves write the 300 x 300 centre of the drawing */
	@Test
	public void roiAndSave() throws Exception {
		od.stereoJB.doClick();
		gui.size_dialog.sizeJTF.setText("300");
		gui.size_dialog.applyJB.doClick();
		String[] names = { "stereogram.jpg", "stereogram.png", "stereogram.tif" };
		String[] items = { "Save as (.jpg)", "Save as (.png)", "Save as (.tif)" };
		for (int i = 0; i < 3; i++) {
			File f = new File(names[i]);
			f.delete();
			item(0, items[i]).doClick();
			BufferedImage im = ImageIO.read(f);
			assertEquals(300, im.getWidth());
			assertEquals(300, im.getHeight());
			if (i == 1) assertEquals(0x0000ff, im.getRGB(150, 150) & 0xffffff);   // FePt (001) dot in the centre
			f.delete();
		}
		gui.size_dialog.sizeJTF.setText("5");
		assertEquals("The ROI size must be 10 ~ 800 pixels and the ppi a positive integer.", message(() -> gui.size_dialog.applyJB.doClick()));
	}

	/** pole range 1: 26 poles; the editor removes (100) and adds (310) */
	@Test
	public void poleRangeAndList() {
		item(1, "Pole range setting").doClick();
		gui.poleDialog.hklJTF.setText("1");
		gui.poleDialog.applyJB.doClick();
		od.stereoJB.doClick();
		assertEquals(26, net.poles[0].size());
		gui.listDialog.setVisible(true);
		assertEquals(26, gui.listDialog.model.size());
		gui.listDialog.poleJL.setSelectedValue(pole(1, 1, 0, 0), false);
		gui.listDialog.removeJB.doClick();
		assertNull(pole(1, 1, 0, 0));
		gui.listDialog.idxJTF[0].setText("3");
		gui.listDialog.idxJTF[1].setText("1");
		gui.listDialog.idxJTF[2].setText("0");
		gui.listDialog.addJB.doClick();
		assertEquals(26, gui.listDialog.model.size());
		assertArrayEquals(new double[] { 1, Math.toDegrees(Math.atan(1 / 3.0)) }, polar(1, 3, 1, 0), 1e-9);
		gui.poleDialog.hklJTF.setText("9");
		assertEquals("The largest index must be an integer from 1 to 6.", message(() -> gui.poleDialog.applyJB.doClick()));
	}

	/** Wulff net dialog: +90 degrees about z takes (100) to the top; grid step; reset */
	@Test
	public void netOrientation() {
		od.stereoJB.doClick();
		gui.netDialog.stepJTF.setText("90");
		gui.netDialog.plusJB.doClick();
		assertArrayEquals(new double[] { 1, 90 }, polar(2, 1, 0, 0), 1e-9);
		gui.netDialog.axisJRB[0].setSelected(true);
		gui.netDialog.minusJB.doClick();   // -90 about x: [001] to the top
		assertArrayEquals(new double[] { 1, 90 }, polar(2, 0, 0, 1), 1e-9);
		gui.netDialog.stepJCB.setSelectedItem("5");
		assertEquals(5, net.gridStep);
		gui.netDialog.resetJB.doClick();
		assertEquals(0, polar(2, 0, 0, 1)[0], 1e-12);
	}

	/** dragging a rectangle zooms into it; Ctrl+click moves the centre of view there */
	@Test
	public void zoomAndCentre() {
		WulffNetDisplayPane p = gui.displayPanel;
		p.setSize(800, 800);
		net.width = net.height = 800;
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 400, 400, 1, false, MouseEvent.BUTTON1));
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 600, 500, 1, false, MouseEvent.BUTTON1));
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, 600, 500, 1, false, MouseEvent.BUTTON1));
		assertEquals(4, net.zoom, 1e-9);
		assertEquals(100.0 / 360, net.cx, 1e-9);
		int ctrl = InputEvent.CTRL_DOWN_MASK;
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, ctrl | InputEvent.BUTTON1_DOWN_MASK, 400, 40, 1, false, MouseEvent.BUTTON1));
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, ctrl, 400, 40, 1, false, MouseEvent.BUTTON1));
		assertEquals(-50.0 / 360 + 0.25, net.cy, 1e-9);
		assertEquals(4, net.zoom, 1e-9);
	}

	/** 200 kV: 0.02508 Angstrom, used for the Kikuchi lines at the next calculation */
	@Test
	public void wavelength() {
		item(2, "Wavelength").doClick();
		gui.wavelengthDialog.htJTF.setText("300");
		gui.wavelengthDialog.applyJB.doClick();
		assertEquals("0.01969", gui.wavelengthDialog.wlJTF.getText());
		assertEquals(0.025079, WavelengthSettingDialog.getWavelength(200), 1e-6);
		od.stereoJB.doClick();
		assertEquals(0.019687, net.wavelength, 1e-6);
		gui.wavelengthDialog.htJTF.setText("");
		assertTrue(message(() -> gui.wavelengthDialog.applyJB.doClick()).startsWith("Error in input data !"));
	}

	/** MgO: F-centring leaves (111), (200), (220); FePt L1_0 keeps the superlattice (001), (110) but not (100) */
	@Test
	public void reflectionList() {
		ReflectionListDialog r = gui.reflectionlistDialog;
		r.phaseJRB[1].setSelected(true);
		item(3, "Reflection (hkl) list").doClick();
		assertEquals("2.4347", r.model.getValueAt(0, 3));
		assertEquals(64 + 26, r.model.getRowCount());   // h, k, l all odd or all even, up to 3
		assertEquals(-1, find(r.reflections(r.cs2, 2), 1, 0, 0));
		assertEquals(-1, find(r.reflections(r.cs2, 2), 1, 1, 0));
		assertEquals(2.1085, r.reflections(r.cs2, 2).get(find(r.reflections(r.cs2, 2), 2, 0, 0))[3], 1e-4);
		for (int[] h : new int[][] { { 0, 0, 1 }, { 1, 1, 0 }, { 1, 1, 1 } })
			assertTrue(find(r.reflections(r.cs1, 1), h[0], h[1], h[2]) >= 0);
		assertEquals(-1, find(r.reflections(r.cs1, 1), 1, 0, 0));
	}

	static int find(java.util.ArrayList<double[]> rows, int h, int k, int l) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i)[0] == h && rows.get(i)[1] == k && rows.get(i)[2] == l) return i;
		return -1;
	}

	/** colours (a cancelled chooser keeps the colour; null draws the default), label style, pole colours drawn */
	@Test
	public void coloursAndLabels() {
		od.stereoJB.doClick();
		net.color0 = null;
		net.color2 = java.awt.Color.green;
		modal(() -> item(4, "Phase 2").doClick(), d -> {});
		assertEquals(java.awt.Color.green, net.color2);
		net.size = 400;
		BufferedImage im = net.createImage();
		int rgb = im.getRGB(200 + 5, 200);   // MgO (001) ring, radius 5
		assertTrue((rgb >> 8 & 0xff) > 200 && (rgb >> 16 & 0xff) < 60 && (rgb & 0xff) < 60);
		item(4, "Label style").doClick();
		LabelSettingDialog l = null;
		for (Window w : Window.getWindows())
			if (w instanceof LabelSettingDialog && w.isShowing()) l = (LabelSettingDialog) w;
		l.sizeJCB.setSelectedItem("16");
		l.tiltJCB.setSelected(true);
		l.applyJB.doClick();
		assertEquals(16, net.labelFont.getSize());
		assertTrue(net.showTilt);
	}

	/** tables, options, help: each opens its window or changes the frame */
	@Test
	public void menusAndOptions() throws Exception {
		gui.setSize(818, 904);
		((AbstractButton) gui.toolbar.getComponent(0)).doClick();
		assertTrue(showing("New structure data"));
		item(5, "Periodic table of elements").doClick();
		item(5, "Space group table").doClick();
		item(5, "Non-conventional setting").doClick();
		assertTrue(gui.spgrD.isVisible() && gui.itaD.isVisible());
		item(3, "Hexagonal system index notation").doClick();
		assertTrue(gui.hexagonalsystemDialog.isVisible());
		gui.itemOp.doClick();
		assertEquals(864, gui.getHeight());
		assertFalse(gui.toolbar.isVisible());
		SwingUtilities.invokeAndWait(() -> item(6, "Nimbus").doClick());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		SwingUtilities.invokeAndWait(() -> item(6, "Metal").doClick());
		item(6, "Laptops").doClick();
		assertEquals(618, gui.getWidth());
		assertEquals((Toolkit.getDefaultToolkit().getScreenSize().width + 618) / 2, od.getX());
		assertEquals("Current Drive", modal(() -> item(7, "Current Drive").doClick(), d -> {}));
		assertEquals("Version of SPICA", modal(() -> item(7, "Version").doClick(), d -> {}));
	}

	static boolean showing(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) return true;
		return false;
	}

	/** lattice rules in a triclinic cell: |g| and the reciprocal angles agree with CrystalStructure's formulas */
	@Test
	public void triclinicLattice() {
		CrystalLattice cl = new CrystalLattice(5, 6, 7, 80, 95, 105, "P");
		CrystalStructure cs = new CrystalStructure(5, 6, 7, 80, 95, 105, "P");
		int[][] hs = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { 1, -2, 3 }, { 2, 1, -1 } };
		for (int[] h : hs)
			assertEquals(cs.getVectorLength(h[0], h[1], h[2]), 1 / cl.dSpacing(h[0], h[1], h[2]), 1e-12);
		assertEquals(Math.toDegrees(cs.rA), CrystalLattice.angle(cl.planeNormal(0, 1, 0), cl.planeNormal(0, 0, 1)), 1e-9);
		assertEquals(Math.toDegrees(cs.rC), CrystalLattice.angle(cl.planeNormal(1, 0, 0), cl.planeNormal(0, 1, 0)), 1e-9);
		assertEquals(95, CrystalLattice.angle(cl.direction(1, 0, 0), cl.direction(0, 0, 1)), 1e-9);
		// the normal of (hkl) is at right angles to every direction lying in the plane
		double[] n = cl.direction(cl.normalOf(1, -2, 3)[0], cl.normalOf(1, -2, 3)[1], cl.normalOf(1, -2, 3)[2]);
		assertEquals(90, CrystalLattice.angle(n, cl.direction(2, 1, 0)), 1e-9);   // 1*2 - 2*1 + 0 = 0
		assertEquals(90, CrystalLattice.angle(n, cl.direction(3, 0, -1)), 1e-9);
		assertEquals(cs.volume, cl.getVolume(), 1e-9);
	}

	/** holder readings bring the pole to the beam, for both holders, whatever the octant */
	@Test
	public void holderReadings() {
		double[][] vs = { { 0.3, -0.5, 0.81 }, { -0.7, 0.2, 0.3 }, { 0.1, 0.9, -0.2 }, { 0, 0, 1 } };
		for (int type = 0; type < 2; type++)
			for (double[] v : vs) {
				double[] u = CrystalLattice.unit(v), t = WulffNet.holderAngles(type, u);
				assertArrayEquals(new double[] { 0, 0, 1 }, CrystalLattice.mul(WulffNet.holderMatrix(type, t[0], t[1]), u), 1e-12);
			}
		// zone axis parallel to the horizontal plane normal: no orientation
		assertNull(StereogramOperateDialog.orientation(new CrystalLattice(3, 3, 5, 90, 90, 120, "P"), new int[] { 0, 0, 1 }, new int[] { 0, 0, 1 }));
	}
}
