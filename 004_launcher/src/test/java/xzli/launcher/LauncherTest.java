package xzli.launcher;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LauncherTest {
	landyne_launcher launcher;
	final List<String> missing = new ArrayList<>();

	@Before
	public void clean() {
		// Each test starts with default settings, no kept position and qpced5.jar missing.
		for (String f : new String[] { "landyne.cfg", "landyne.loc", "launched.txt", "qpced5.jar" })
			new File(f).delete();
	}

	@After
	public void close() throws Exception {
		// Disposed on the event thread, and the test waits for it before the next one starts.
		if (launcher != null)
			SwingUtilities.invokeAndWait(launcher::dispose);
	}

	private landyne_launcher start() throws Exception {
		// The override records the missing file name in place of the warning dialog, so the test
		// can assert on it.
		SwingUtilities.invokeAndWait(() -> launcher = new landyne_launcher() {
			public void warningDialog(String fname) {
				missing.add(fname);
			}
		});
		return launcher;
	}

	@Test
	public void barShowsProgramButtonsAndExit() throws Exception {
		start();
		assertTrue(launcher.isVisible());
		assertEquals(15, launcher.btn.length);
		// logo + 14 programs + exit, each 60 px (Small is the default)
		assertEquals(16 * 60, launcher.getWidth());
		assertTrue(new File("landyne.cfg").exists());
	}

	@Test
	public void buttonStartsItsJarOrReportsItMissing() throws Exception {
		start();
		// Button 7 stands for qpced5.jar.
		launcher.btn[7].doClick();
		assertEquals("[qpced5.jar]", missing.toString());

		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "xzli.launcher.LaunchedProgram");
		// The jar holds only the compiled LaunchedProgram of this test, with it as the main class.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("qpced5.jar"), mf);
				InputStream in = LaunchedProgram.class.getResourceAsStream("LaunchedProgram.class")) {
			jar.putNextEntry(new JarEntry("xzli/launcher/LaunchedProgram.class"));
			in.transferTo(jar);
		}
		launcher.btn[7].doClick();
		File mark = new File("launched.txt");
		// The launch runs in another process, so the mark is polled for up to 100 × 100 ms = 10 s.
		for (int i = 0; i < 100 && !mark.exists(); i++)
			Thread.sleep(100);
		assertTrue("the jar was started", mark.exists());
		assertFalse("the bar closes after a launch", launcher.isDisplayable());
		assertFalse("its settings go with it, so the old process ends", launcher.config.isDisplayable());
		// Still one entry: the second click found the jar.
		assertEquals(1, missing.size());
	}

	@Test
	public void dragMovesTheBarAndTheNextStartKeepsIt() throws Exception {
		start();
		int x0 = launcher.getX(), y0 = launcher.getY();
		SwingUtilities.invokeAndWait(() -> {
			// A press at (10, 10) and a drag to (40, -20) shift the bar by (+30, -30).
			launcher.dispatchEvent(new MouseEvent(launcher, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
					10, 10, 1, false, MouseEvent.BUTTON1));
			launcher.dispatchEvent(new MouseEvent(launcher, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
					40, -20, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(x0 + 30, launcher.getX());
		assertEquals(y0 - 30, launcher.getY());
		SwingUtilities.invokeAndWait(launcher::dispose);
		// A new launcher opens where the old one was left.
		start();
		assertEquals(x0 + 30, launcher.getX());
		assertEquals(y0 - 30, launcher.getY());
	}

	@Test
	public void settingsApplyAndAreKept() throws Exception {
		start();
		SwingUtilities.invokeAndWait(() -> {
			landyne_config c = launcher.config;
			c.top.setSelected(false);
			c.skin1JRB.doClick();
			c.jcb[3].setSelected(false);
			c.save.doClick();
			c.close.doClick();
		});
		// Skin 1 gives 100-pixel buttons, and an unticked program collapses to 0 × 0.
		assertEquals(new Dimension(100, 100), launcher.btn[0].getPreferredSize());
		assertEquals(new Dimension(0, 0), launcher.btn[3].getPreferredSize());
		// logo + 13 shown programs + exit
		assertEquals(15 * 100, launcher.getWidth());

		// Built with null, it reads only the settings kept on disk.
		landyne_config again = new landyne_config(null);
		assertFalse(again.top.isSelected());
		assertTrue(again.skin1JRB.isSelected());
		assertEquals(100, again.iconsize);
		assertFalse(again.jcb[3].isSelected());
		assertTrue(again.jcb[4].isSelected());
		SwingUtilities.invokeAndWait(launcher::dispose);
		start();
		assertFalse("the kept choice applies at start", launcher.isAlwaysOnTop());
	}

	@Test
	public void closingTheSettingsByTheCloseBoxKeepsThePlace() throws Exception {
		start();
		int x0 = launcher.getX(), y0 = launcher.getY();
		SwingUtilities.invokeAndWait(() -> launcher.dispatchEvent(new MouseEvent(launcher, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, 50, 20, 1, false, MouseEvent.BUTTON1)));
		// Posted with invokeLater: the right-click handler does not return while the settings are
		// showing, so waiting on it here would stall the test.
		SwingUtilities.invokeLater(() -> launcher.dispatchEvent(new MouseEvent(launcher, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON3_DOWN_MASK, 50, 20, 1, true, MouseEvent.BUTTON3)));
		for (int i = 0; i < 100 && !launcher.config.isShowing(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> launcher.config.dispatchEvent(new WindowEvent(launcher.config, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> {}); // the right-click handler has gone on after the dialog
		assertFalse(launcher.config.isVisible());
		assertEquals(x0, launcher.getX());
		assertEquals(y0, launcher.getY());
	}

	@SuppressWarnings("removal")
	@Test
	public void exitSavesTheSettings() throws Exception {
		start();
		// With the file gone, only the exit can have written the one read back below.
		new File("landyne.cfg").delete();
		// Selected but never saved, so the assertion below holds only if the exit saves it.
		launcher.config.skin1JRB.setSelected(true);
		// System.exit becomes an exception so the test JVM survives; every other permission is
		// allowed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The last of the 15 buttons is Exit.
			launcher.btn[14].doClick();
			fail("Exit ends the program");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertTrue(new landyne_config(null).skin1JRB.isSelected());
	}
}
