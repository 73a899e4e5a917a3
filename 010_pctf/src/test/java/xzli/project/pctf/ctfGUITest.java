package xzli.project.pctf;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xzli.project.License_dialog;

/** One test per job, through the main window as ctfGUI builds it (demo mode unless stated). */
public class ctfGUITest {
	ctfGUI gui;
	ctfCore core;
	/**
	 * Text as the application shows it; the tests match it with contains().
	 */
	static final String NOTICE = "availiable in the licensing mode";
	/**
	 * Relative to the working directory; saved files are looked for here.
	 */
	File dir = new File("../results/ctfscope");

	@Before
	public void start() {
		// mkdir returns false without an error when the folder exists.
		new File("../results").mkdir();
		gui = new ctfGUI();
		// 8195 starts each test in demo mode; tests switch to 5918 where they need the licensed
		// path.
		gui.setOperationMode(8195);
		gui.setVisible(true);
		core = gui.core;
	}

	@After
	public void close() {
		// Disposes dialogs too, so window searches in the next test find no leftovers.
		for (Window w : Window.getWindows()) w.dispose();
	}

	JMenuItem item(String text) {
		for (int m = 0; m < gui.menuBar.getMenuCount(); m++)
			for (Component c : gui.menuBar.getMenu(m).getMenuComponents()) {
				// Looks only one submenu level deep.
				if (c instanceof JMenu)
					for (Component s : ((JMenu) c).getMenuComponents())
						if (((JMenuItem) s).getText().equals(text)) return (JMenuItem) s;
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
			}
		// A missing item fails the test, with its text as the message.
		throw new AssertionError(text);
	}

	JButton tool(String tip) {
		for (Component c : gui.toolbar.getComponents())
			if (tip.equals(((JButton) c).getToolTipText())) return (JButton) c;
		throw new AssertionError(tip);
	}

	static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && text.equals(((AbstractButton) k).getText())) return type.cast(k);
			if (k instanceof Container) {
				T t = button((Container) k, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void mainShowsLicenceNoticeAndRunsInDemoMode() {
		// Closes the setUp window, so the search below finds only the one main() builds.
		close();
		ctfGUI.main(new String[0]);
		ctfGUI g = null;
		boolean notice = false;
		for (Window w : Window.getWindows()) {
			if (w instanceof ctfGUI && w.isShowing()) g = (ctfGUI) w;
			notice |= w instanceof License_dialog && w.isShowing();
		}
		assertTrue(notice);
		assertFalse(g.mode);
		assertTrue(g.basicDialog.isShowing());
	}

	@Test
	public void scherzerFocus() {
		item("Scherzer focus").doClick();
		assertEquals(-67.19, core.param.C10, 0.02);
		// The slider holds the rounded magnitude of the defocus: -67.19 nm shows as 67.
		assertEquals(67, gui.basicDialog.defocusJSD.getValue());
		assertEquals("\u0394f = -67 nm", gui.basicDialog.defocusJLB.getText());
		int zero = 1;
		while (core.dsp[zero] > 0) zero++; // shown below the axis ("-1") up to the first zero
		assertEquals(225, zero, 1);
		// Map pixel 300 on +x is 50 px from the centre, which is curve sample 100.
		assertEquals(core.dsp[100], core.dsp2[300][250], 1e-9);
	}

	@Test
	public void basicParametersAndWrongEntry() {
		ctfBasicDialog b = gui.basicDialog;
		item("Scherzer focus").doClick();
		button(b, javax.swing.JRadioButton.class, "PSF").doClick();
		assertFalse(gui.displayPanel.ctfBool);
		assertTrue(gui.displayPanel.psfBool);
		for (double p : core.psf) // a dark atom: the strongest value, negative, at r = 0
			assertTrue(core.psf[0] <= -Math.abs(p));

		b.htJTF.setText("300");
		b.applyJB.doClick();
		assertEquals(300, core.param.HT, 0);
		assertTrue(b.scherzerJLB.getText(), b.scherzerJLB.getText().contains("0.00197 nm"));
		// A slider value of 100 sets a defocus of -100 nm.
		b.defocusJSD.setValue(100);
		assertEquals(-100, core.param.C10, 0);
		// A decimal comma fails to parse, and C30 keeps 1.2.
		b.csJTF.setText("1,2");
		assertTrue(Dialogs.message(b.applyJB::doClick).contains("Please input numbers"));
		assertEquals(1.2, core.param.C30, 0);
	}

	@Test
	public void focalSpread() {
		tool("Focal spread paramters").doClick();
		ctfFocalSpreadDialog f = gui.basicDialog.focalSpread;
		assertTrue(f.isShowing());
		button(f, JButton.class, "Apply").doClick();
		// Cc 1.2 mm, dE 0.7 eV at 200 kV, 1 ppm each: 1.2e6 nm * sqrt(1 + 4 + 12.25) ppm
		assertEquals(1.2e6 * Math.sqrt(17.25) * 1e-6, core.param.delta, 1e-9);
		assertEquals("" + core.param.delta, gui.basicDialog.deltaJTF.getText());
	}

	@Test
	public void additionalParametersAndLabelSystem() {
		ctfAdditionalDialog a = gui.additionalDialog;
		// In demo mode the notice appears and the dialog opens, but Apply stays disabled.
		assertTrue(Dialogs.message(item("Additional parameters")::doClick).contains(NOTICE));
		assertTrue(a.isShowing());
		assertFalse(a.applyJB.isEnabled());

		gui.setOperationMode(5918); // the state a valid licence sets
		item("Additional parameters").doClick();
		assertEquals("B2", a.nameJLB[1].getText());
		a.magJTF[0].setText("20"); // A1 = C12, twofold astigmatism
		a.magJTF[1].setText("30"); // B2 = C21/3
		a.applyJB.doClick();
		// B2 = C21/3, so the 30 entered is stored as 90.
		assertEquals(90, core.param.mag[1], 1e-9);
		assertNotEquals(core.dsp2[250 + 100][250], core.dsp2[250][250 - 100], 0.01);
		item("Label system").doClick();
		assertEquals("C21", a.nameJLB[1].getText());
		assertEquals("90.0", a.magJTF[1].getText());
		a.angJTF[0].setText("x");
		assertTrue(Dialogs.message(a.applyJB::doClick).contains("C12"));
	}

	@Test
	public void apertureDriftAndZoom() {
		ctfMicroscopeDialog m = gui.microscopeDialog;
		assertTrue(Dialogs.message(tool("Aperture & Drift")::doClick).contains(NOTICE));
		assertFalse(m.applyJB.isEnabled());
		gui.setOperationMode(5918);
		tool("Aperture & Drift").doClick();
		m.apertureJCB.setSelected(true);
		m.radiusJTF.setText("3");
		m.driftJTF.setText("0.5");
		m.applyJB.doClick();
		// r1 = radius / (curve_zoom * 0.015); at zoom 1.25 that is 3 / 0.01875 = 160 samples, so
		// 161 lies outside.
		assertEquals(3 / 0.01875, core.r1, 1e-9);
		assertEquals(0, core.dsp[161], 0);
		// A drift of 0.5 puts the sinc zero at 2 /nm, which is sample 106.7; sample 107 is checked
		// with a 0.02 tolerance.
		assertEquals(0, core.dsp[2 / 0.01875 > 106 ? 107 : 0], 0.02); // sinc zero at 1/d = 2/nm
		// Map pixel 81 is curve sample 162, beyond the 160-sample aperture.
		assertEquals(0, core.dsp2[250 + 81][250], 0);

		core.current_k = 1.5;
		gui.zoomJSD.setValue(250); // curve_zoom 0.75
		assertEquals(0.75, core.curve_zoom, 0);
		assertEquals(3 / (0.75 * 0.015), core.r1, 1e-9);
		// The marker moves so it stays on k: 1.5 / 0.01125 = 133.3, so the slider shows 133.
		assertEquals(Math.round(1.5 / (0.75 * 0.015)), gui.basicDialog.markerJSD.getValue());
		assertEquals(1.5, core.current_k, 0);
	}

	@Test
	public void mapDisplayZoomAndMarker() {
		tool("Display of the CTF map").doClick();
		ctfDisplayDialog d = gui.displayDialog;
		assertTrue(d.isShowing());
		d.markerJCB.setSelected(true);
		assertTrue(d.markerBool);
		gui.zoomJSD.setValue(150);
		java.awt.Container ps = gui.zoomJSD.getParent();
		javax.swing.JLabel label = (javax.swing.JLabel) ps.getComponent(java.util.Arrays.asList(ps.getComponents()).indexOf(gui.zoomJSD) + 1);
		// Slider value 150 gives a zoom of 1.75.
		assertEquals("the label shows the zoom in force", "1.75", label.getText());
		assertFalse("map marker off when the zooms differ", d.markerBool);
		// Turning the map marker on while the zooms differ is refused with a message.
		assertTrue(Dialogs.message(() -> d.markerJCB.setSelected(true)).contains("same value"));
		assertFalse(d.markerBool);
	}

	@Test
	public void saveAndLoadParameters() throws Exception {
		File f = new File(dir, "test_param");
		// Removes any leftover file, so waitFor sees only the new one.
		new File(dir, "test_param.txt").delete();
		core.param.C10 = -12.5;
		Dialogs.answer(tool("Save paramaters to a file")::doClick, Dialogs.choose(f, null));
		File txt = new File(dir, "test_param.txt");
		// The save may end after answer returns: wait for the file, then 300 ms more before
		// reading it back.
		Dialogs.waitFor(txt::exists);
		Dialogs.sleep(300);
		core.param.C10 = -99;

		assertTrue(Dialogs.message(item("Load parameters")::doClick).contains(NOTICE));
		assertEquals(-99, core.param.C10, 0);
		gui.setOperationMode(5918);
		Dialogs.answer(item("Load parameters")::doClick, Dialogs.choose(txt, null));
		Dialogs.waitFor(() -> core.param.C10 == -12.5);
		assertEquals(-12.5, core.param.C10, 0);
		// -12.5 nm shows as Math.round(12.5) = 13 on the slider.
		Dialogs.waitFor(() -> gui.basicDialog.defocusJSD.getValue() == 13);
		assertEquals(13, gui.basicDialog.defocusJSD.getValue());
		txt.delete();
	}

	@Test
	public void saveCurveAndMap() throws Exception {
		File png = new File(dir, "test_curve.png"), tif = new File(dir, "test_map.tif");
		png.delete();
		tif.delete();
		// The filter is picked by its description prefix; the file name is given without an
		// extension and read back as .png.
		Dialogs.answer(item("Save CTF curve")::doClick, Dialogs.choose(new File(dir, "test_curve"), "Portable"));
		BufferedImage c = ImageIO.read(png);
		assertEquals(505, c.getWidth());
		assertEquals(405, c.getHeight());
		// In demo mode the menu item is refused, but the toolbar button below still saves.
		assertTrue(Dialogs.message(item("Save CTF map")::doClick).contains(NOTICE));
		Dialogs.answer(tool("Save the CTF map")::doClick, Dialogs.choose(new File(dir, "test_map"), "Tag"));
		BufferedImage m = ImageIO.read(tif);
		assertEquals(440, m.getWidth());
		png.delete();
		tif.delete();
	}

	@Test
	public void dropImageShowAfterCtfAndSave() throws Exception {
		File img = ctfCoreTest.dotImage(64, 48);
		JButton box = tool("Drag & drop an image file");
		DropTarget target = box.getDropTarget();
		// Offers a single flavor, a file list holding the one test image.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return true; }
			public Object getTransferData(DataFlavor f) { return List.of(img); }
		};
		// No real drag session exists, so accept and complete are no-ops.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), box.getLocation(), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() { return files; }
			public void acceptDrop(int a) {}
			public void dropComplete(boolean b) {}
		});
		assertEquals(64, core.image0.getWidth());
		assertTrue(gui.imageDialog.isShowing());

		assertTrue(Dialogs.message(item("Image after applying CTF")::doClick).contains(NOTICE));
		// The refused job leaves no processed image.
		assertNull(core.image1);
		gui.setOperationMode(5918);
		item("Scherzer focus").doClick();
		item("Image after applying CTF").doClick();
		assertEquals(1, core.select_image);
		assertEquals("Image after applying CTF", gui.imageDialog.titleJLB.getText());
		// At Scherzer focus the atom turns dark; with |CTF| it stays bright.
		assertTrue(core.image1.getRaster().getSample(32, 24, 0) < 60);
		item("Image after applying |CTF|").doClick();
		assertTrue(core.image2.getRaster().getSample(32, 24, 0) > 200);

		File out = new File(dir, "test_image.jpg");
		Dialogs.answer(tool("Save the processed image")::doClick, Dialogs.choose(new File(dir, "test_image"), "Joint"));
		assertEquals(48, ImageIO.read(out).getHeight());
		out.delete();
		img.delete();
	}

	@Test
	public void loadImageFromMenu() throws Exception {
		File img = ctfCoreTest.dotImage(40, 30);
		Dialogs.answer(item("Load image")::doClick, Dialogs.choose(img, null));
		Dialogs.waitFor(() -> core.image0 != null);
		assertEquals(40, core.image0.getWidth());
		item("Image before applying CTF").doClick();
		assertEquals(0, core.select_image);
		img.delete();
	}

	@Test
	public void toolbarLookAndFeelVersionDriveAndExit() throws Exception {
		item("Hide the Toolbar").doClick();
		assertFalse(gui.toolbar.isVisible());
		item("Show the toolbar").doClick();
		assertTrue(gui.toolbar.isVisible());

		// The look and feel is switched on the EDT, and the test waits for it.
		SwingUtilities.invokeAndWait(item("Nimbus")::doClick);
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		SwingUtilities.invokeAndWait(item("Metal")::doClick);

		String[] title = new String[1];
		Dialogs.answer(item("Version")::doClick, d -> { title[0] = d.getTitle(); d.dispose(); });
		assertEquals("Version of CTFscope", title[0]);
		Dialogs.answer(item("Current Drive")::doClick, d -> { title[0] = d.getTitle(); d.dispose(); });
		assertEquals("Current Drive", title[0]);

		// Answering NO keeps the window open; Dialogs.last holds the question that was asked.
		Dialogs.answer(item("Exit")::doClick, Dialogs.pane(JOptionPane.NO_OPTION));
		assertEquals("Really Exit ?", Dialogs.last);
		assertTrue(gui.isDisplayable());
	}
}
