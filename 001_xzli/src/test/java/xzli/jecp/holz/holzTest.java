package xzli.jecp.holz;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.metadata.IIOMetadataNode;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import xzli.jecp.CrystalStructure;
import xzli.jecp.itaDialog;
import xzli.jecp.new_data_dialog;
import xzli.jecp.ptable.jecp_ptable;
import xzli.project.Drive_sn;
import xzli.project.License_user;
import xzli.project.spgrDialog;

public class holzTest {
	holzGUI gui;
	HOLZ holz;

	/** as main: the window, then the licence check (no key: demo) */
	@Before
	public void start() {
		gui = new holzGUI();
		assertFalse(new License_user("HOLZ3.license.key").IsValidLicense(gui.getSerialVersionUID()));
		gui.setOperationMode("demo");
		gui.setVisible(true);
		holz = gui.controlDialog.holz;
	}

	@After
	public void stop() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	/** runs r on this thread while another thread answers what it opens: a file chooser gets file
	 * (and the filter whose description starts with filter), a message box is closed, a window of
	 * class c is closed; returns the last of: "chooser", the message text, the class name */
	static String answer(Runnable r, File file, String filter, Class<?> c) {
		String[] res = new String[1];
		boolean[] done = new boolean[1];
		List<Window> closed = new ArrayList<>();
		Thread t = new Thread(() -> {
			for (int i = 0; i < 600 && !(done[0] && res[0] != null); i++) {
				try {
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (!w.isShowing()) continue;
							JFileChooser fc = find(w, JFileChooser.class, null);
							JOptionPane op = find(w, JOptionPane.class, null);
							if (fc != null && file != null) {
								for (FileFilter ff : fc.getChoosableFileFilters())
									if (filter != null && ff.getDescription().startsWith(filter)) fc.setFileFilter(ff);
								fc.setSelectedFile(file);
								fc.approveSelection();
								res[0] = "chooser";
								closed.add(w);
							} else if (op != null) {
								res[0] = "" + op.getMessage();
								w.dispose();
								closed.add(w);
							} else if (c != null && c.isInstance(w)) {
								res[0] = c.getSimpleName();
								w.dispose();
								closed.add(w);
							}
						}
						// closed again until r returns: a close before a dialog's modal loop starts is lost
						if (!done[0])
							for (Window w : closed) w.dispose();
					});
					Thread.sleep(100);
				} catch (Exception e) {
					if (e instanceof InterruptedException) return;
				}
			}
		});
		t.start();
		r.run();
		done[0] = true;
		try { t.join(12000); } catch (InterruptedException e) { }
		return res[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Component c, Class<T> k, String text) {
		if (k.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return (T) c;
		Component[] cs = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component x : cs) {
			T t = find(x, k, text);
			if (t != null) return t;
		}
		return null;
	}

	AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, text);
	}

	void calculate(String uvw) {
		gui.controlDialog.jtf_uvw.setText(uvw);
		button(gui.controlDialog, "Calculate").doClick();
	}

	static File waitFor(File f) throws Exception {
		for (int i = 0; i < 100 && (!f.exists() || f.length() == 0); i++) Thread.sleep(100);
		// written on the program's own thread: wait until the file stops growing
		for (long n = -1; n != f.length(); Thread.sleep(300)) n = f.length();
		return f;
	}

	static boolean asfTable() {
		return new File("saed6.jar").exists();
	}

	/** demo: lattice locked; Load answers with the code's demo message */
	@Test
	public void demoLoad() throws Exception {
		assertFalse(gui.controlDialog.jtf_a.isEditable());
		File f = File.createTempFile("Si_", ".txt");
		String msg = answer(() -> button(gui.getJMenuBar(), "Load Crystal Data").doClick(), f, null, null);
		assertTrue(msg, msg.startsWith("In the demo mode, it is limited to the default data (Al)"));
		assertEquals(4.0488, holz.cs.a, 0);
	}

	/** registered (the state the check sets): a structure file is read and calculated; the
	 * diamond glide makes 200 extinct, so the discs start at 220 */
	@Test
	public void loadStructureRegistered() throws Exception {
		File f = File.createTempFile("Si_", ".txt");
		try (FileWriter fw = new FileWriter(f)) {
			fw.write("[titl] silicon\n[cell] F 5.431 5.431 5.431 90 90 90\n[spgr] 227 Fd-3m\n[natm] 1\nSi1 14 1.0 0 0 1.0\n[biso] 0.5\n[note]\n");
		}
		gui.setOperationMode("registered");
		answer(() -> button(gui.getJMenuBar(), "Load Crystal Data").doClick(), f, null, null);
		for (int i = 0; i < 50 && holz.cs.a != 5.431; i++) Thread.sleep(100);
		Thread.sleep(300);
		assertEquals("5.431", gui.controlDialog.jtf_a.getText());
		assertEquals(f.getName().substring(0, f.getName().indexOf('.')), holz.filename);
		assertEquals(8, holz.cs.getTotalAtomList().size());
		calculate("0 0 1");
		holzReflection g1 = holz.zolzList.get(0);
		assertEquals(8, g1.h * g1.h + g1.k * g1.k + g1.l * g1.l);
		for (holzReflection z : holz.zolzList) assertNotEquals(z.index(), 4, z.h * z.h + z.k * z.k + z.l * z.l);
		assertEquals(holz.wavelength * Math.sqrt(8) / 5.431 / 2, holz.maxConvergentAngle, 1e-12);
	}

	/** HT (Enter) and Calculate: relativistic wavelength, first HOLZ ring of Al [111] by hand */
	@Test
	public void htAndHolzRing() {
		gui.controlDialog.jtf_voltage.setText("120");
		gui.controlDialog.jtf_voltage.postActionEvent();
		assertEquals(0.033492, holz.wavelength, 1e-6);
		gui.controlDialog.jtf_voltage.setText("200");
		calculate("1 1 1");
		assertEquals(0.025079, holz.wavelength, 1e-6);
		double K = 1 / 0.0250793, H = 1 / (4.0488 * Math.sqrt(3));
		assertEquals(H, holz.layerSpacing, 1e-9);
		assertEquals(Math.sqrt(2 * K * H - H * H), holz.ringRadius, 1e-3);
		assertEquals(3.369, holz.ringRadius, 1e-3);
		// an empty HT field: the code's own message, the former HT stays
		gui.controlDialog.jtf_voltage.setText("");
		String msg = answer(() -> gui.controlDialog.jtf_voltage.postActionEvent(), null, null, null);
		assertEquals("Input format is incorrect  ! ", msg);
		assertEquals(200000, holz.highVoltage, 0);
	}

	/** HOLZ lines of Al [111]: upper zones only, Bragg condition |k+g| = |k| on the exact line,
	 * the straight line close to it, three-fold symmetry, and the lines drawn in the disc */
	@Test
	public void holzLines() {
		calculate("1 1 1");
		int in = 0;
		for (holzReflection rf : holz.holzList) {
			assertEquals(rf.h + rf.k + rf.l, rf.n);
			assertTrue(rf.n >= 1);
			if (rf.half <= 0) continue;
			in++;
			double ux = rf.gx / rf.gt(), uy = rf.gy / rf.gt(), t = 0.1;
			double p = holz.exactPosition(rf, t);
			double kx = p * ux - t * uy, ky = p * uy + t * ux, kz = -Math.sqrt(holz.Keff * holz.Keff - kx * kx - ky * ky);
			double kg2 = Math.pow(kx + rf.gx, 2) + Math.pow(ky + rf.gy, 2) + Math.pow(kz + rf.gz, 2);
			assertEquals(holz.Keff * holz.Keff, kg2, 1e-8);
			assertEquals(rf.delta, p, 2e-3);
			boolean found = false;
			for (holzReflection q : holz.holzList) {
				double a = Math.atan2(rf.gy, rf.gx) + 2 * Math.PI / 3;
				if (Math.abs(q.delta - rf.delta) < 1e-9 && Math.abs(q.gx - rf.gt() * Math.cos(a)) < 1e-9 && Math.abs(q.gy - rf.gt() * Math.sin(a)) < 1e-9) found = true;
			}
			assertTrue(rf.index(), found);
		}
		assertTrue(in > 10);
		gui.patternPanel.threshold = 0;
		gui.patternPanel.size = 500;
		BufferedImage im = (BufferedImage) gui.patternPanel.myCreateImage();
		int dark = 0;
		for (int x = 150; x < 350; x++) if ((im.getRGB(x, 250) & 0xff) < 200) dark++;
		assertTrue(dark >= 2);
	}

	/** beam control: alpha slider, tilt slider (total tilt, lines move by the tilt) */
	@Test
	public void beamControl() {
		calculate("0 0 1");
		JSlider[] sl = new JSlider[6];
		int i = 0;
		for (Component c : gui.controlDialog.getContentPane().getComponents())
			for (Component s : ((Container) c).getComponents()) if (s instanceof JSlider) sl[i++] = (JSlider) s;
		sl[0].setValue(50);
		assertEquals(holz.maxConvergentAngle / 2, holz.convergentAngle, 1e-12);
		assertEquals(holz.K * Math.sin(holz.convergentAngle), holz.discRadius, 1e-12);
		holzReflection rf = holz.holzList.get(0);
		double d0 = rf.delta;
		sl[1].setValue(30);
		sl[2].setValue(40);
		assertEquals(0.5, holz.tiltxy, 1e-12);
		double kx = holz.K * Math.sin(Math.toRadians(0.3)), ky = holz.K * Math.sin(Math.toRadians(0.4));
		assertEquals(d0 - (kx * rf.gx + ky * rf.gy) / rf.gt(), rf.delta, 1e-12);
	}

	/** Fine-tune: mean inner potential (V0 of Al about 17 V) and the dynamical correction */
	@Test
	public void improvedFormula() {
		Assume.assumeTrue("electron scattering factors are read from saed6.jar", asfTable());
		AbstractButton u0 = button(gui.getJMenuBar(), "including mean crystal inner potential");
		AbstractButton dyn = button(gui.getJMenuBar(), "including dynamical correction for HOLZ line shift");
		calculate("1 1 1");
		double K = holz.K;
		assertEquals(K, holz.Keff, 0);
		u0.doClick();
		assertTrue(holz.U0Bool && u0.isSelected());
		calculate("1 1 1");
		assertEquals(17.0, 47.8776 * holz.sumF0 / holz.volume, 0.1);
		assertEquals(K * K + holz.U0, holz.Keff * holz.Keff, 1e-9);
		u0.doClick();
		dyn.doClick();
		calculate("1 1 1");
		assertTrue(holz.dynCorr < 0);
		assertEquals(K * K + holz.dynCorr, holz.Keff * holz.Keff, 1e-9);
		// kinematical strengths: equal |g| in one zone, equal strength; the strongest is 100
		holzReflection a = holz.holzList.get(0), b = holz.holzList.get(1);
		assertEquals(100, a.strength, 1e-9);
		assertEquals(a.g, b.g, 1e-9);
		assertEquals(a.strength, b.strength, 1e-6);
	}

	/** Save HOLZ/Diff as (.txt): the header and the reflections read back */
	@Test
	public void saveTable() throws Exception {
		calculate("1 1 0");
		File f = new File(Files.createTempDirectory("holz").toFile(), "Al110.txt");
		answer(() -> button(gui.getJMenuBar(), "Save HOLZ/Diff as (.txt)").doClick(), f, null, null);
		List<String> lines = Files.readAllLines(waitFor(f).toPath());
		assertTrue(lines.get(1).contains("wavelength (A) = 0.025079"));
		assertTrue(lines.get(4).startsWith("zone axis [uvw] = [1 1 0]"));
		String[] row = lines.get(9).trim().split("\\s+");
		int h = Integer.parseInt(row[0]), k = Integer.parseInt(row[1]);
		assertEquals(h + k, Integer.parseInt(row[3]));
		assertEquals(holz.holzList.size() + holz.zolzList.size() + 12, lines.size());
	}

	/** ROI and Save display: PNG and TIFF (ppi) of the ROI size */
	@Test
	public void roiAndSaveDisplay() throws Exception {
		calculate("1 1 1");
		gui.sizeDialog.sizeJTF.setText("400");
		gui.sizeDialog.ppiJTF.setText("150");
		gui.sizeDialog.roiJCB.doClick();
		assertTrue(gui.patternPanel.roiBool);
		File dir = Files.createTempDirectory("holz").toFile();
		answer(() -> button(gui.getJMenuBar(), "Save display as (an image)").doClick(), new File(dir, "a"), "Portable", null);
		BufferedImage im = ImageIO.read(waitFor(new File(dir, "a.png")));
		assertEquals(400, im.getWidth());
		assertEquals(0xffffff, im.getRGB(5, 5) & 0xffffff);
		assertTrue((im.getRGB(200, 200) & 0xff) < 255);
		answer(() -> button(gui.getJMenuBar(), "Save display as (an image)").doClick(), new File(dir, "b"), "Tag", null);
		javax.imageio.ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
		r.setInput(ImageIO.createImageInputStream(waitFor(new File(dir, "b.tif"))));
		assertEquals(400, r.read(0).getHeight());
		IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(0).getAsTree("javax_imageio_1.0");
		assertEquals(25.4 / 150, Double.parseDouble(((IIOMetadataNode) root.getElementsByTagName("HorizontalPixelSize").item(0)).getAttribute("value")), 1e-4);
		// a digit deleted from each field: the shorter numbers are the ones in force
		gui.sizeDialog.sizeJTF.getDocument().remove(2, 1);
		gui.sizeDialog.ppiJTF.getDocument().remove(2, 1);
		assertEquals(40, gui.patternPanel.size);
		assertEquals(15, gui.patternPanel.ppi);
	}

	/** figure label: text, corner and shown, drawn into the ROI */
	@Test
	public void figureLabel() {
		holzFigureLabelDialog d = gui.figureLabelDialog;
		d.labelJTF.setText("(c)");
		assertEquals("(c)", gui.patternPanel.figlabel.letter);
		d.hideJCB.doClick();
		assertTrue(gui.patternPanel.figlabel.bool);
		d.LowRightJRB.doClick();
		assertEquals(3, gui.patternPanel.figlabel.position);
		BufferedImage im = (BufferedImage) gui.patternPanel.myCreateImage();
		int black = 0;
		for (int x = 450; x < 580; x++) for (int y = 500; y < 580; y++) if ((im.getRGB(x, y) & 0xffffff) == 0) black++;
		assertTrue(black > 20);
	}

	/** HOLZ lines / CBED pattern, index of discs and lines */
	@Test
	public void patternAndIndex() {
		calculate("0 0 1");
		gui.patternPanel.threshold = 0;
		holz.convergentAngle = holz.maxConvergentAngle / 2;
		holz.convergentAngleUpdated();
		BufferedImage lines = (BufferedImage) gui.patternPanel.myCreateImage();
		gui.showPatternDialog.cbedJRB.doClick();
		assertEquals(1, gui.patternPanel.pattern);
		BufferedImage cbed = (BufferedImage) gui.patternPanel.myCreateImage();
		// the 200 disc of the whole pattern on +x, half-way to it the gap between the discs
		double s = 300 / (holz.ringRadius + holz.gmin / 2);
		int x = 300 + (int) Math.round(s * holz.zolzList.get(0).gx);
		assertNotEquals(0xffffff, cbed.getRGB(x, 300) & 0xffffff);
		assertEquals(0xffffff, cbed.getRGB((300 + x) / 2, 300) & 0xffffff);
		assertNotEquals(0xffffff, lines.getRGB((300 + x) / 2, 300) & 0xffffff);
		gui.diffDialog.indexJCB.doClick();
		gui.indexDialog.indexJCB.doClick();
		gui.showPatternDialog.exactJRB.doClick();
		assertTrue(gui.patternPanel.diffIndexBool && gui.patternPanel.holzIndexBool && !gui.patternPanel.straight);
	}

	/** Lattice constraints: refused in demo; registered, the menu follows the cell and b follows a */
	@Test
	public void latticeConstraints() {
		JMenu m = find(gui.getJMenuBar(), JMenu.class, "Lattice constraints");
		String msg = answer(() -> button(m, "a = b \u2260 c").doClick(), null, null, null);
		assertTrue(msg.startsWith("Lattice constraint is useful"));
		gui.setOperationMode("registered");
		CrystalStructure t = new CrystalStructure(3.2, 3.2, 5.2, 90, 90, 120, "P");
		t.setSpGrN(194);
		t.addAtom("Mg", 1 / 3.0, 2 / 3.0, 0.25, 1);
		gui.controlDialog.setCS("Mg.txt", t);
		m.setSelected(true);
		assertEquals(2, gui.controlDialog.latticeConstraint);
		assertFalse(gui.controlDialog.jtf_b.isEditable());
		gui.controlDialog.jtf_a.setText("3.25");
		assertEquals(3.25, holz.cs.b, 0);
		assertTrue(gui.controlDialog.jlb_convergent.getText().endsWith(" mrad"));
	}

	/** Table and Help: the dialogs the menus open (spgr, ita, drive built hidden: shown per click) */
	@Test
	public void tablesAndHelp() {
		assertEquals("spgrDialog", answer(() -> button(gui.getJMenuBar(), "Space group table").doClick(), null, null, spgrDialog.class));
		assertEquals("itaDialog", answer(() -> button(gui.getJMenuBar(), "Non-conventional setting").doClick(), null, null, itaDialog.class));
		assertEquals("Drive_sn", answer(() -> button(gui.getJMenuBar(), "Current Drive").doClick(), null, null, Drive_sn.class));
		assertEquals("new_data_dialog", answer(() -> button(gui.getJMenuBar(), "New Crystal Data").doClick(), null, null, new_data_dialog.class));
		assertEquals("jecp_ptable", answer(() -> button(gui.getJMenuBar(), "Periodic table of elements").doClick(), null, null, jecp_ptable.class));
		assertEquals("holzVersion", answer(() -> button(gui.getJMenuBar(), "Version").doClick(), null, null, holzVersion.class));
		button(gui.getJMenuBar(), "Index in hexagonal system").doClick();
		assertTrue(gui.hexagonalsystemDialog.isShowing());
		button(gui.getJMenuBar(), "Hide the toolbar").doClick();
		assertFalse(gui.toolbar.isVisible());
		assertEquals(742, gui.getHeight());
		button(gui.getJMenuBar(), "laptops").doClick();
		assertEquals(546, gui.getWidth());
	}
}
