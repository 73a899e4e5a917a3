package xzli.project.pced;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Builds the main window as main does, in demo mode (no key file); helpers for dialogs and input. */
public abstract class PcedTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	pced_gui gui;
	PCEDadvCore core;
	pced_pattern pattern;

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			gui = new pced_gui();
			gui.core.setMode(0x48A6);
			gui.setVisible(true);
		});
		core = gui.core;
		pattern = gui.pattern;
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	static CompletableFuture<JDialog> onDialog(Predicate<JDialog> match, Consumer<JDialog> action) {
		CompletableFuture<JDialog> result = new CompletableFuture<>();
		Thread t = new Thread(() -> {
			try {
				waitFor(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && match.test((JDialog) w)) {
							SwingUtilities.invokeAndWait(() -> action.accept((JDialog) w));
							result.complete((JDialog) w);
							closeAgain(w);
							return true;
						}
					return false;
				});
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return result;
	}

	/** A close that comes before a modal box's loop has started is lost and leaves its caller waiting:
	 * a message box, file or colour chooser is closed again while it stays hidden. */
	static void closeAgain(Window w) throws InterruptedException {
		if (find(w, JOptionPane.class) == null && find(w, JFileChooser.class) == null && find(w, JColorChooser.class) == null)
			return;
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			if (!w.isShowing())
				w.dispose();
		}
	}

	static CompletableFuture<String> answer(Object value) {
		String[] message = new String[1];
		return onDialog(d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane p = find(d, JOptionPane.class);
			message[0] = "" + p.getMessage();
			p.setValue(value);
		}).thenApply(d -> message[0]);
	}

	static void choose(File f, String filter) {
		onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
			for (FileFilter ff : c.getChoosableFileFilters())
				if (ff.getDescription().equals(filter))
					c.setFileFilter(ff);
			c.setSelectedFile(f);
			c.approveSelection();
		});
	}

	static <T> T get(CompletableFuture<T> f) throws Exception {
		return f.get(15, TimeUnit.SECONDS);
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return (T) k;
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	JMenuItem item(String text) {
		for (int i = 0; i < gui.menuBar.getMenuCount(); i++) {
			JMenuItem m = item(gui.menuBar.getMenu(i), text);
			if (m != null)
				return m;
		}
		throw new AssertionError(text);
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
			if (c instanceof JMenu) {
				JMenuItem m = item((JMenu) c, text);
				if (m != null)
					return m;
			}
		}
		return null;
	}

	AbstractButton button(String tip) {
		for (Component c : gui.toolbar.getComponents())
			if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
				return (AbstractButton) c;
		throw new AssertionError(tip);
	}

	File nacl() throws Exception {
		return structure("NaCl.txt", "F 5.64 5.64 5.64 90 90 90", 225, "Na1 11 0.0 0.0 0.0 1.0", "Cl1 17 0.5 0.5 0.5 1.0");
	}

	File structure(String name, String cell, int spgr, String... atoms) throws Exception {
		File f = tmp.newFile(name);
		try (PrintWriter out = new PrintWriter(f)) {
			out.println("[code] 123456789012");
			out.println("[titl] " + name);
			out.println("[cell] " + cell);
			out.println("[spgr] " + spgr + " x");
			out.println("[natm] " + atoms.length);
			for (String a : atoms)
				out.println(a);
			out.println("[biso] 0.5");
			out.println("[note] test");
		}
		return f;
	}

	/** Loads through the menu behind the licence check (the mode a valid licence sets). */
	void loadLicensed(int phase, File f) throws Exception {
		core.setMode(0xE81A);
		choose(f, null);
		edt(() -> item("Load phase " + phase).doClick());
		waitFor(() -> f.getName().equals(gui.param_table.jt.getValueAt(0, phase)));
	}

	PeakData ring(java.util.List<PeakData> list, String index) {
		for (PeakData p : list)
			if (p.index.equals(index))
				return p;
		throw new AssertionError(index);
	}

	File rings(String name, int x, int y, int... radii) throws Exception {
		BufferedImage img = new BufferedImage(800, 800, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(240, 240, 240));
		for (int r : radii)
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
		g.fillRect(x - 1, y - 1, 3, 3);
		g.dispose();
		File f = tmp.newFile(name);
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	static int gray(BufferedImage img, int x, int y) {
		return img.getRaster().getSample(x, y, 0);
	}
}
