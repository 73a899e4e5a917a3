package xzli.jecp.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xzli.jecp.Atom;

public class StructureViewerTest {
	static jecp_struGUI gui;
	static File dir, nacl, zro2, mg, dup;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("svat").toFile();
		nacl = write("NaCl.txt", "[cell] F 5.6402 5.6402 5.6402 90 90 90", "[spgr] 225 Fm-3m", "[natm] 2",
				"Na1 11 0 0 0 1", "Cl1 17 0.5 0.5 0.5 1");
		zro2 = write("ZrO2.txt", "[cell] P 5.1505 5.2116 5.3173 90 99.23 90", "[spgr] 14 P21/c", "[natm] 3",
				"Zr1 40 0.2754 0.0395 0.2083 1", "O1 8 0.0700 0.3317 0.3447 1", "O2 8 0.4496 0.7569 0.4792 1");
		mg = write("Mg.txt", "[cell] P 3.209 3.209 5.211 90 90 120", "[spgr] 194 P63/mmc", "[natm] 1", "Mg1 12 0.33333333 0.66666667 0.25 1");
		dup = write("dup.txt", "[cell] P 4 4 4 90 90 90", "[spgr] 221 Pm-3m", "[natm] 3", "Fe1 26 0 0 0 1", "Fe2 26 1 0 0 1", "Al1 13 0 0 0.45 1");
		gui = new jecp_struGUI();
		gui.restore.workFile = new File(dir, "work.txt");
	}

	@AfterClass
	public static void close() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Before
	public void registered() throws Exception {
		// the state a valid licence sets (no key exists: the licensed jobs are tried behind the check)
		edt(() -> gui.setOperationMode("registered"));
	}

	static File write(String name, String... lines) throws Exception {
		File f = new File(dir, name);
		PrintWriter pw = new PrintWriter(f);
		for (String l : lines) pw.println(l);
		pw.println("[note] test");
		pw.close();
		return f;
	}

	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void load(File f) throws Exception {
		gui.restore.reset();
		gui.struCore.load_cs(f);
		edt(() -> {});
	}

	static jecp_stru3D model() {
		return gui.struPanel.structure3D;
	}

	// runs the action on its own thread; returns the text of the message box it opens, closing it
	static String message(Runnable action) throws Exception {
		Thread t = new Thread(action);
		t.start();
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane op = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
				if (op != null) {
					// closed again while the action waits: a dispose before the box's modal loop starts is lost
					for (int k = 0; k < 50 && t.isAlive(); k++) {
						w.dispose();
						t.join(100);
					}
					return op.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	// runs the action on its own thread and answers its file chooser with f (and the filter so named)
	static void choose(Runnable action, File f, String filter) throws Exception {
		new Thread(action).start();
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				final JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class) : null;
				if (fc != null) {
					edt(() -> {
						for (FileFilter ff : fc.getChoosableFileFilters()) if (ff.getDescription().equals(filter)) fc.setFileFilter(ff);
						fc.setSelectedFile(f);
						fc.approveSelection();
					});
					// closed again while hidden: a close before the chooser's modal loop starts is lost
					for (int k = 0; k < 30; k++) {
						Thread.sleep(100);
						if (!w.isShowing()) w.dispose();
					}
					return;
				}
			}
			Thread.sleep(100);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return (T) c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			T t = find(k, type);
			if (t != null) return t;
		}
		return null;
	}

	// the menu item so named, as a user clicks it; then the events it queued have run
	static void click(String text) {
		edt(() -> item(gui.getJMenuBar().getSubElements(), text).doClick());
		edt(() -> {});
	}

	static JMenuItem item(javax.swing.MenuElement[] es, String text) {
		for (javax.swing.MenuElement e : es) {
			if (e instanceof JMenuItem && !(e instanceof JMenu) && ((JMenuItem) e).getText().equals(text)) return (JMenuItem) e;
			JMenuItem m = item(e.getSubElements(), text);
			if (m != null) return m;
		}
		return null;
	}

	static File waitFor(File f) throws Exception {
		for (int i = 0; i < 100 && (!f.exists() || f.length() == 0); i++) Thread.sleep(100);
		// written on the program's own thread: wait until the file stops growing
		for (long n = -1; n != f.length(); Thread.sleep(300)) n = f.length();
		return f;
	}

	static BufferedImage render() {
		BufferedImage bi = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		model().paint(bi.createGraphics(), 400, 400, 400);
		return bi;
	}

	static int count(BufferedImage bi, int rgb) {
		int n = 0;
		for (int y = 0; y < bi.getHeight(); y++) for (int x = 0; x < bi.getWidth(); x++) if ((bi.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
		return n;
	}

	@Test
	public void demoStructure() throws Exception {
		click("Demo (structure data)");
		assertEquals(6.7014, gui.struCore.cs.a, 0);
		assertEquals("cubic_Bi2Pt.demo.txt", model().filename);
		assertEquals(12, model().cellAtoms().size());		// Pt 4a + Bi 8c of Pa-3
		assertTrue(model().sphereCount() > 12);
	}

	@Test
	public void loadFileThroughChooser() throws Exception {
		choose(() -> click("Load (structure data)"), nacl, "TXT/txt ASCII");
		for (int i = 0; i < 50 && !"NaCl.fla.txt".equals(gui.fname_dialog.struPanel.figlabel2.fname); i++) Thread.sleep(100);
		assertEquals("NaCl.txt", model().filename);
		assertEquals("NaCl.fla.txt", gui.fullAtomListDialog.filenameJTF.getText());
		assertEquals(8, model().cellAtoms().size());
		edt(() -> model().display = 1);
		assertEquals(27, model().sphereCount());			// 14 Na + 13 Cl on and in the cell
		assertEquals(54, model().bondCount());				// each Na-Cl edge half of 2.82 A
	}

	@Test
	public void fileWithBlankLineAndNoExtensionLoadsAndSaves() throws Exception {
		File plain = write("NaCl", "[cell] F 5.6402 5.6402 5.6402 90 90 90", "", "[spgr] 225 Fm-3m", "[natm] 2",
				"Na1 11 0 0 0 1", "Cl1 17 0.5 0.5 0.5 1");
		choose(() -> click("Load (structure data)"), plain, "TXT/txt ASCII");
		for (int i = 0; i < 50 && !"NaCl.fla.txt".equals(gui.fname_dialog.struPanel.figlabel2.fname); i++) Thread.sleep(100);
		assertEquals("NaCl.fla.txt", gui.fullAtomListDialog.filenameJTF.getText());
		assertEquals(8, model().cellAtoms().size());
		File png = new File(dir, "plain_svat.png");
		choose(() -> click("Save the display"), new File(dir, "plain_svat"), "Portable Network Graphics (png)");
		assertTrue(waitFor(png).length() > 0);
	}

	@Test
	public void demoModeRefusesFilesWithoutValidCode() throws Exception {
		edt(() -> gui.setOperationMode("demo"));
		String m = message(() -> gui.struCore.load_cs(nacl));
		assertTrue(m.startsWith("You may use the demo"));
		assertNull(gui.struCore.cs);
		assertEquals(0, model().sphereCount());
		gui.struCore.defaultCS();							// the demo structure stays available
		assertEquals(12, model().cellAtoms().size());
	}

	@Test
	public void saveAndReloadWork() throws Exception {
		load(nacl);
		jecp_stru3D m = model();
		m.atomScale = 0.3;
		m.hidden.add("Cl");
		m.moment.put("Na1", new double[] {0, 0, 2});
		m.bondRules.add(new Object[] {"Na", "Cl", 2.0, 2.9});
		m.display = 3;
		m.radius[11] = 1.23;
		gui.restore.save(gui.restore.workFile);
		load(zro2);
		m.radius[11] = 1.8;
		assertEquals(0, m.moment.size());					// reset() dropped the last structure's entries
		gui.restore.doLoad();
		edt(() -> {});
		assertEquals("NaCl.txt", m.filename);
		assertEquals(5.6402, gui.struCore.cs.a, 0);
		assertEquals(0.3, m.atomScale, 0);
		assertTrue(m.hidden.contains("Cl"));
		assertEquals(2, m.moment.get("Na1")[2], 0);
		assertEquals(2.9, (Double) m.bondRules.get(0)[3], 0);
		assertEquals(3, m.display);
		assertEquals(1.23, m.radius[11], 0);
		assertTrue(message(() -> gui.restore.doSave()).startsWith("The current work is saved"));
		// demo mode: the reloaded work passes the same code check as its source file
		edt(() -> gui.setOperationMode("demo"));
		assertTrue(message(() -> gui.restore.doLoad()).startsWith("You may use the demo"));
		assertNull(gui.struCore.cs);
		gui.struCore.defaultCS();
		gui.restore.save(gui.restore.workFile);
		gui.struCore.cs = null;
		gui.restore.load(gui.restore.workFile);
		assertEquals(6.7014, gui.struCore.cs.a, 0);
	}

	@Test
	public void radiiAndColors() throws Exception {
		load(nacl);
		click("Atomic Radii & Colors");
		jecp_struPTable pt = gui.ptable;
		assertTrue(pt.isVisible());
		assertTrue(pt.elemJB[11].getFont().isBold() && !pt.elemJB[12].getFont().isBold());
		edt(() -> {
			pt.elemJB[11].doClick();
			pt.radiusJTF.setText("2.0");
			pt.applyJB.doClick();
			pt.setColor(11, java.awt.Color.red);
		});
		assertEquals(2.0, model().radius[11], 0);
		assertEquals(java.awt.Color.red, model().color[11]);
		edt(() -> pt.radiusJTF.setText("x"));
		assertEquals("Input format is incorrect  ! ", message(() -> pt.applyJB.doClick()));
		edt(() -> model().resetElements());
		assertEquals(1.8, model().radius[11], 0);
		assertEquals(0, jecp_struPTable.place(57)[1] - 2);	// La first of the lanthanide row
		assertEquals(17, jecp_struPTable.place(118)[1]);
	}

	@Test
	public void spaceGroupTables() throws Exception {
		click("Space Group Table");
		click("Non-conventional Setting");
		assertTrue(gui.spgrD.isVisible() && gui.itaD.isVisible());
		edt(() -> {
			gui.spgrD.setVisible(false);
			gui.itaD.setVisible(false);
		});
	}

	@Test
	public void atomBondAndMomentDisplay() throws Exception {
		load(nacl);
		click("Show all above");
		assertTrue(gui.atomDialog.isVisible() && gui.bondDialog.isVisible() && gui.magnDialog.isVisible());
		edt(() -> {
			model().display = 1;
			gui.atomDialog.sizeJS.setValue(30);
			gui.atomDialog.labelJRB[2].doClick();
		});
		assertEquals(0.3, model().atomScale, 0);
		assertEquals(2, model().atomLabel);
		edt(() -> ((AbstractButton) gui.atomDialog.elemJP.getComponent(1)).doClick());	// hide Cl
		assertEquals(14, model().sphereCount());
		edt(() -> {
			((AbstractButton) gui.atomDialog.elemJP.getComponent(1)).doClick();
			gui.bondDialog.ruleTM.addRow(new String[] {"Na", "Cl", "0", "2.5"});
			gui.bondDialog.applyJB.doClick();
		});
		assertEquals(0, model().bondCount());				// Na-Cl 2.82 A is outside 0 ~ 2.5
		edt(() -> {
			gui.bondDialog.ruleTM.setValueAt("3.0", 0, 3);
			gui.bondDialog.applyJB.doClick();
		});
		assertEquals(54, model().bondCount());
		edt(() -> gui.bondDialog.ruleTM.setValueAt("2", 0, 2));
		edt(() -> gui.bondDialog.ruleTM.setValueAt("1", 0, 3));
		assertEquals("Input format is incorrect  ! ", message(() -> gui.bondDialog.applyJB.doClick()));
		assertEquals(0, count(render(), 0xFF00FF));
		edt(() -> {
			gui.magnDialog.showJCB.setSelected(true);
			gui.magnDialog.momentTM.setValueAt("3", 0, 3);
			gui.magnDialog.applyJB.doClick();
		});
		assertEquals(3, model().moment.get("Na1")[2], 0);
		assertTrue(count(render(), 0xFF00FF) > 100);			// the moment arrows
		click("Hide all above");
		assertFalse(gui.atomDialog.isVisible() || gui.bondDialog.isVisible() || gui.magnDialog.isVisible());
		edt(() -> model().bondRules.clear());
	}

	@Test
	public void latticeStructureLayerClusterViews() throws Exception {
		load(nacl);
		click("Lattice");
		assertEquals(0, model().display);
		assertEquals(14, model().sphereCount());			// F lattice points on the cell
		click("Structure");
		assertEquals(27, model().sphereCount());
		click("Layer & Projection");
		edt(() -> {
			gui.layerDialog.maxJTF.setText("0");
			gui.layerDialog.applyJB.doClick();
		});
		assertFalse(model().perspective);
		assertEquals(25, model().sphereCount());			// z = 0 plane of 2 x 2 cells
		assertEquals(1, model().mat[2][2], 1e-9);			// viewed along c
		edt(() -> gui.layerDialog.minJTF.setText("1"));
		assertEquals("Input format is incorrect  ! ", message(() -> gui.layerDialog.applyJB.doClick()));
		click("Cluster");
		edt(() -> {
			gui.clusterDialog.centreJCB.setSelectedItem("Na1");
			gui.clusterDialog.applyJB.doClick();
		});
		assertTrue(model().perspective);
		assertEquals(7, model().sphereCount());
		assertEquals(8, model().faceCount());				// NaCl6 octahedron
		assertTrue(gui.clusterDialog.infoJTA.getText().contains("Coordination number 6"));
		edt(() -> gui.clusterDialog.radiusJTF.setText("4.0"));
		edt(() -> gui.clusterDialog.applyJB.doClick());
		assertEquals(19, model().sphereCount());			// + 12 Na at 3.99 A: cuboctahedron
		assertEquals(14, model().faceCount());
	}

	@Test
	public void hexagonalSystem() throws Exception {
		load(nacl);
		click("Hexagonal System");
		assertTrue(message(() -> gui.hexagonalDialog.prismJRB.doClick()).startsWith("Not a hexagonal cell"));
		assertEquals(1, model().hexagonalSystem);
		load(mg);
		edt(() -> gui.hexagonalDialog.prismJRB.doClick());
		assertEquals(2, model().hexagonalSystem);
		assertEquals(6, model().sphereCount());			// hcp: 2 atoms in each of the 3 cells
		click("Structure");
		assertEquals(1, model().hexagonalSystem);
		assertTrue(gui.hexagonalDialog.unitcellJRB.isSelected());
	}

	@Test
	public void animationAndMouseRotation() throws Exception {
		load(nacl);
		double m0 = model().mat[0][0];
		click("Animation");
		edt(() -> gui.animationDialog.startJB.doClick());
		Thread.sleep(400);
		edt(() -> gui.animationDialog.stopJB.doClick());
		assertFalse(gui.animationDialog.timer.isRunning());
		double m1 = model().mat[0][0];
		assertTrue(m0 != m1);
		edt(() -> {
			jecp_struPanel p = gui.struPanel;
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 160, 130, 1, false));
		});
		double[][] m = model().mat;
		assertTrue(m1 != m[0][0]);
		for (int i = 0; i < 3; i++)	// still a rotation
			for (int j = 0; j < 3; j++) assertEquals(i == j ? 1 : 0, jecp_stru3D.dot(m[i], m[j]), 1e-9);
	}

	@Test
	public void viewOperations() throws Exception {
		load(zro2);
		edt(() -> {
			gui.opDialog.uvwJTF.setText("0 1 0");
			gui.opDialog.viewJB.doClick();
		});
		double[] b = {model().xb, model().yb, model().zb};
		assertEquals(1, jecp_stru3D.dot(model().mat[2], b) / jecp_stru3D.norm(b), 1e-9);	// b toward the viewer
		edt(() -> gui.opDialog.uvwJTF.setText("0 0 0"));
		assertEquals("Input format is incorrect  ! ", message(() -> gui.opDialog.viewJB.doClick()));
		edt(() -> gui.opDialog.perspectiveJCB.setSelected(false));
		assertFalse(model().perspective);
	}

	@Test
	public void roiLabelsAndSaveDisplay() throws Exception {
		load(nacl);
		click("Region of interest");
		edt(() -> {
			gui.size_dialog.sizeJTF.setText("300");
			gui.size_dialog.ppiJTF.setText("150");
			gui.size_dialog.applyJB.doClick();
		});
		assertEquals(300, gui.struPanel.size);
		assertEquals(150, gui.struPanel.ppi);
		edt(() -> gui.size_dialog.sizeJTF.setText("5000"));
		assertTrue(message(() -> gui.size_dialog.applyJB.doClick()).startsWith("The ROI size must be"));
		edt(() -> gui.size_dialog.sizeJTF.setText("3o0"));
		assertEquals("Input format is incorrect  ! ", message(() -> gui.size_dialog.applyJB.doClick()));
		click("Add figure label");
		edt(() -> {
			jecp_label_letter_dialog d = gui.label_dialog;
			d.textJTF.setText("(b)");
			d.posJRB[2].doClick();
			d.colorJCB.setSelectedItem("Red");
			d.hideJCB.doClick();
		});
		jecp_figlabel fl = gui.struPanel.figlabel;
		assertTrue(fl.bool && fl.position == 3 && fl.letter.equals("(b)"));
		assertEquals("Input format is incorrect  ! ", message(() -> edt(() -> gui.label_dialog.xJTF.setText("a"))));
		click("Filename");
		edt(() -> gui.fname_dialog.fnameJTF.setText("NaCl rock salt"));
		assertEquals("NaCl rock salt", gui.struPanel.figlabel2.fname);
		File png = new File(dir, "nacl_svat.png");
		choose(() -> click("Save the display"), new File(dir, "nacl_svat"), "Portable Network Graphics (png)");
		BufferedImage bi = ImageIO.read(waitFor(png));
		assertEquals(300, bi.getWidth());
		int red = 0;	// the red label sits in the lower right corner of the ROI
		for (int y = 150; y < 300; y++) for (int x = 150; x < 300; x++) if ((bi.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) red++;
		assertTrue(red > 20);
		File tif = new File(dir, "nacl.tif");
		gui.struCore.saveAsTIFF(tif.getPath());
		assertEquals(300, ImageIO.read(waitFor(tif)).getHeight());
		edt(() -> gui.label_dialog.hideJCB.doClick());
	}

	@Test
	public void checkCoordinates() throws Exception {
		load(nacl);
		click("Check Atom Coordinate");
		String s = gui.coordinateDialog.resultJTA.getText();
		assertTrue(s, s.contains("2.8201") && s.contains("no problem found"));
		load(dup);
		edt(() -> gui.coordinateDialog.checkJB.doClick());
		s = gui.coordinateDialog.resultJTA.getText();
		assertTrue(s, s.contains("Fe2 sits on the position") && s.contains("Al1: another atom only 0.4000"));
	}

	@Test
	public void fullAtomList() throws Exception {
		load(nacl);
		click("Save Full List of Atoms");
		File f = new File(dir, "NaCl.fla.txt");
		choose(() -> gui.fullAtomListDialog.saveJB.doClick(), f, "ASCII");
		load(waitFor(f));
		assertEquals(8, gui.struCore.cs.getAtomList().size());
		assertEquals(8, gui.struCore.cs.getTotalAtomList(true).size());	// P1: the same 8 atoms
		gui.struCore.cs = null;
		assertEquals("No data! Need calculation first.", message(() -> gui.fullAtomListDialog.saveJB.doClick()));
	}

	@Test
	public void composition() throws Exception {
		load(zro2);
		click("Chemical Composition");
		edt(() -> gui.compositionDialog.calcJB.doClick());
		assertEquals("Zr4O8", gui.compositionDialog.composition.getText());
		assertEquals("ZrO2", gui.compositionDialog.normalized.getText());
		ArrayList<String> el = new ArrayList<String>(List.of("Fe", "O"));
		assertEquals("Fe0.5O1.5", jecp_compositionDialog.formula(el, new ArrayList<Double>(List.of(1.0, 3.0)), 2));
		gui.struCore.cs = null;
		assertTrue(message(() -> gui.compositionDialog.calcJB.doClick()).startsWith("No structure data"));
	}

	@Test
	public void bondListAndBondAngle() throws Exception {
		load(nacl);
		click("Shortest Bond and Bond List");
		edt(() -> gui.bondlistDialog.calcJB.doClick());
		String s = gui.bondlistDialog.resultJTA.getText();
		assertTrue(s, s.startsWith("Shortest bond: Na1 - Cl1 = 2.8201") && s.contains("\u00d7 6"));
		edt(() -> gui.bondlistDialog.dmaxJTF.setText("-1"));
		assertEquals("Input format is incorrect  ! ", message(() -> gui.bondlistDialog.calcJB.doClick()));
		click("Bond Length and Bond Angle");
		jecp_struBondAngleDialog d = gui.bondangleDialog;
		edt(() -> d.listJB.doClick());
		assertEquals(6, d.nbLM.size());
		edt(() -> d.nbJL.setSelectedIndex(0));
		assertTrue(d.resultJLB.getText().equals("d(Na1 - Cl1) = 2.8201 \u00c5"));
		edt(() -> d.nbJL.setSelectedIndices(new int[] {0, 1}));
		assertTrue(d.resultJLB.getText().matches(".*= (90|180)\\.00\u00b0.*"));
	}

	@Test
	public void monoclinicDistancesFollowTheMetric() throws Exception {
		load(zro2);
		double[][] bs = jecp_stru3D.basis(gui.struCore.cs);
		Atom zr = gui.struCore.cs.getAtomList().get(0);
		Atom o = jecp_stru3D.neighbours(bs, gui.struCore.cs.getTotalAtomList(true), zr, 2.5).get(0);
		double dx = o.x - zr.x, dy = o.y - zr.y, dz = o.z - zr.z, be = Math.toRadians(99.23);
		double d = Math.sqrt(dx * dx * 5.1505 * 5.1505 + dy * dy * 5.2116 * 5.2116 + dz * dz * 5.3173 * 5.3173
				+ 2 * dx * dz * 5.1505 * 5.3173 * Math.cos(be));
		assertEquals(d, jecp_stru3D.dist(bs, o, zr), 1e-9);
		assertTrue(d > 2.0 && d < 2.1 && o.e.equals("O"));	// Zr-O, about 2.05 A in baddeleyite
		// the model's cell vectors give the same lengths (screen y flipped)
		assertEquals(d, jecp_stru3D.dist(model().basis(), o, zr), 1e-5);
	}

	@Test
	public void optionsToolbarAndHelp() throws Exception {
		load(nacl);
		click("Hide Toolbar");
		assertFalse(gui.toolbar.isVisible());
		click("Show Toolbar");
		assertTrue(gui.toolbar.isVisible());
		assertEquals("New Data", ((javax.swing.JComponent) gui.toolbar.getComponent(0)).getToolTipText());
		click("Nimbus");
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		click("Metal");
		click("Background");
		assertEquals(2, model().background);
		assertEquals(0, render().getRGB(1, 1) & 0xFFFFFF);
		click("Background");
		assertEquals(0xFFFFFF, render().getRGB(1, 1) & 0xFFFFFF);
		assertNotNull(closeDialog(() -> click("Current Working Drive, SN"), "Current Drive"));
		assertNotNull(closeDialog(() -> click("Version"), "Version of SVAT"));
		assertNotNull(closeDialog(() -> click("New (structure data)"), "New structure data"));
	}

	// runs the action on its own thread and closes the dialog so titled that it shows
	static JDialog closeDialog(Runnable action, String title) throws Exception {
		Thread t = new Thread(action);
		t.start();
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					edt(() -> w.setVisible(false));
					// hidden again while the action waits: a close before a modal loop starts is lost
					for (int k = 0; k < 50 && t.isAlive(); k++) {
						t.join(100);
						if (t.isAlive()) edt(() -> { if (!w.isShowing()) w.setVisible(false); });
					}
					return (JDialog) w;
				}
			Thread.sleep(100);
		}
		return null;
	}
}
