package xzli.project.saed;

import java.awt.Component;
import java.awt.Container;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Builds the main window as main does, in demo mode (no key file); helpers for dialogs and input. */
public abstract class SakiTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	saki_gui gui;
	saki_core core;
	saki_pattern_panel panel;

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			gui = new saki_gui();
			gui.core.setMode(18598);
			gui.setVisible(true);
		});
		core = gui.core;
		panel = gui.pattern_panel;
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

	/** Answers the next message box and completes with its text. */
	static CompletableFuture<String> answer(Object value) {
		String[] message = new String[1];
		return onDialog(d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane p = find(d, JOptionPane.class);
			message[0] = "" + p.getMessage();
			p.setValue(value);
		}).thenApply(d -> message[0]);
	}

	/** Picks the file in the next file chooser. */
	static void choose(File f) {
		onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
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

	/** Rock salt, a = 5.64 A, Fm-3m. */
	File nacl(String code) throws Exception {
		File f = tmp.newFile("NaCl.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			out.println("[code] " + code);
			out.println("[cell] F 5.64 5.64 5.64 90 90 90");
			out.println("[spgr] 225 Fm-3m");
			out.println("[natm] 2");
			out.println("Na1 11 0.0 0.0 0.0 1.0");
			out.println("Cl1 17 0.5 0.5 0.5 1.0");
		}
		return f;
	}

	/** Simulates [uvw] with the beam tilted by tx, ty degrees, thickness 200 A. */
	void simulate(int u, int v, int w, double tx, double ty) throws Exception {
		edt(() -> {
			saki_calculate_dialog c = gui.calculate_dialog;
			c.uJTF.setText("" + u);
			c.vJTF.setText("" + v);
			c.wJTF.setText("" + w);
			c.txJTF.setText("" + tx);
			c.tyJTF.setText("" + ty);
			c.runButton.doClick();
		});
	}

	/** The reflection hkl of the spots (lines false) or of the Kikuchi lines (true). */
	saed_reflection refl(boolean lines, int h, int k, int l) {
		saki_diff_pattern p = lines ? panel.current_k_lines : panel.current_pattern;
		for (saed_reflection r : p.refl_list)
			if (r.h == h && r.k == k && r.l == l)
				return r;
		return null;
	}

	/** A dark 400 x 400 pattern, one bright 5 x 5 spot at (x, y). */
	File spotImage(String name, int x, int y) throws Exception {
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = x - 2; i <= x + 2; i++)
			for (int j = y - 2; j <= y + 2; j++)
				img.getRaster().setSample(i, j, 0, 250);
		File f = tmp.newFile(name);
		ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}
}
