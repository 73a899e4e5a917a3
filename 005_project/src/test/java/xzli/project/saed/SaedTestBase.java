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
public abstract class SaedTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	saed_gui gui;
	saed_core core;
	saed_pattern_panel panel;

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			gui = new saed_gui();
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

	/** Rock salt, a = 5.64 A: Na (Z 11) at 0 0 0, Cl (Z 17) at 1/2 1/2 1/2, Fm-3m. */
	File nacl(String code) throws Exception {
		File f = tmp.newFile("NaCl.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			out.println("[code] " + code);
			out.println("[titl] rock salt");
			out.println("[cell] F 5.64 5.64 5.64 90 90 90");
			out.println("[spgr] 225 Fm-3m");
			out.println("[natm] 2");
			out.println("Na1 11 0.0 0.0 0.0 1.0");
			out.println("Cl1 17 0.5 0.5 0.5 1.0");
			out.println("[biso] 0.5");
			out.println("[note] test");
		}
		return f;
	}

	/** Loads NaCl through the menu behind the licence check (the mode a valid licence sets). */
	void loadNaClLicensed() throws Exception {
		edt(() -> core.setMode(59418));
		choose(nacl("0"));
		edt(() -> item("Load (structural data)").doClick());
		waitFor(() -> "1. NaCl.txt".equals(gui.calculate_dialog.phaseCombo.getSelectedItem()) && "1. NaCl.txt".equals(core.current_phase));
	}

	void simulate(int u, int v, int w) throws Exception {
		edt(() -> gui.calculate_dialog.simulate(u, v, w));
	}

	saed_reflection refl(int h, int k, int l) {
		for (saed_reflection r : panel.current_pattern.refl_list)
			if (r.h == h && r.k == k && r.l == l)
				return r;
		return null;
	}

	/** A dark pattern 400 x 400 with one bright 5 x 5 spot centred at (x, y). */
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
