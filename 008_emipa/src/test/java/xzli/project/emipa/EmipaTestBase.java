package xzli.project.emipa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Builds the program's window as its main does, in the mode a valid licence sets (behind the check). */
public abstract class EmipaTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	emipa_gui gui;
	hremImagePanel panel;
	hrem_image hrem;

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			gui = new emipa_gui();
			gui.setVisible(true);
		});
		panel = gui.imagePanel;
		hrem = panel.hrem;
		hrem.setMode(59418);
		waitFor(() -> hrem.width > 1);
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Lattice of periods 16 px along x and 32 px along y, with noise when noise > 0. */
	static double lattice(int x, int y) {
		return 128 + 50 * Math.cos(2 * Math.PI * x / 16) + 50 * Math.cos(2 * Math.PI * y / 32);
	}

	File latticeFile(String name, double noise) throws Exception {
		BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_BYTE_GRAY);
		Random r = new Random(7);
		for (int x = 0; x < 512; x++)
			for (int y = 0; y < 512; y++)
				img.getRaster().setSample(x, y, 0,
						(int) Math.max(0, Math.min(255, Math.round(lattice(x, y) + noise * r.nextGaussian()))));
		File f = tmp.newFile(name);
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	void loadLattice(double noise) throws Exception {
		File f = latticeFile("lattice.png", noise);
		SwingUtilities.invokeAndWait(() -> hrem.load(f));
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Answers the next modal message box with the given value and completes with its message text.
	 */
	static CompletableFuture<String> answer(Object value) {
		String[] message = new String[1];
		return onDialog(d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane p = find(d, JOptionPane.class);
			message[0] = "" + p.getMessage();
			p.setValue(value);
		}).thenApply(d -> message[0]);
	}

	/** Runs the action on the EDT on the next showing dialog that matches. */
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

	static String get(CompletableFuture<String> f) throws Exception {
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

	/** The menu item with this text, in the menu bar or a sub-menu. */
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

	/** The toolbar button with this tool tip. */
	AbstractButton button(String tip) {
		for (Component c : gui.toolbar.getComponents())
			if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
				return (AbstractButton) c;
		throw new AssertionError(tip);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
