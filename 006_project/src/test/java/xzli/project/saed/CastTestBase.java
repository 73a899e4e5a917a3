package xzli.project.saed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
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

/** Builds the window and runs the licence step as main does (no key file: the code's demo notice). */
public abstract class CastTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	cast_gui gui;
	cast_core core;
	cast_pattern_panel panel;

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			gui = new cast_gui();
			new cast_user("SMART.license.key").open_sesame(gui);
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

	// Two-beam CBED disks: t = 2000 Å, ξ = 846.5 Å, g = 0.4939 1/Å, λ = 0.02509 Å; O at (260,490),
	// G at (500,310), 300 px apart, radius 120 px; fringes run across the O-G line.
	static final double T = 2000, KSI = 846.5, G = 0.4939, LAMBDA = 0.02509;
	static final double OX = 260, OY = 490, GX = 500, GY = 310, X = 300, R = 120;

	static double excitation(double d) {
		return LAMBDA * G * G * d / X;
	}

	static double intensityG(double s) {
		double w2 = s * s + 1 / (KSI * KSI);
		return Math.pow(Math.sin(Math.PI * T * Math.sqrt(w2)), 2) / (KSI * KSI * w2);
	}

	File cbedFile(String name) throws Exception {
		BufferedImage im = new BufferedImage(800, 800, BufferedImage.TYPE_BYTE_GRAY);
		double ux = (GX - OX) / X, uy = (GY - OY) / X;
		for (int y = 0; y < 800; y++)
			for (int x = 0; x < 800; x++) {
				double v = 10;
				boolean inG = Math.hypot(x - GX, y - GY) < R;
				if (inG || Math.hypot(x - OX, y - OY) < R) {
					double d = (x - (inG ? GX : OX)) * ux + (y - (inG ? GY : OY)) * uy;
					double ig = intensityG(excitation(d));
					v = 40 + 200 * (inG ? ig : 1 - ig);
				}
				im.getRaster().setSample(x, y, 0, (int) Math.round(v));
			}
		File f = tmp.newFile(name);
		ImageIO.write(im, "png", f);
		return f;
	}

	/** Experiment > Load CBED pattern, choosing the file in the program's own chooser. */
	void loadImage(File f) throws Exception {
		choose(c -> c.setSelectedFile(f));
		SwingUtilities.invokeLater(() -> item("Load CBED pattern").doClick());
		waitFor(() -> panel.saed.load_image != null && panel.fullimageBool && panel.exp_positionBool);
	}

	/** Answers the next file chooser: the action sets it up, then the choice is approved. */
	static CompletableFuture<JDialog> choose(Consumer<JFileChooser> action) {
		return onDialog(d -> find(d, JFileChooser.class) != null, d -> {
			JFileChooser c = find(d, JFileChooser.class);
			action.accept(c);
			c.approveSelection();
		});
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

	/** Closes the next message box and completes with its text. */
	static CompletableFuture<String> answer() {
		String[] message = new String[1];
		return onDialog(d -> find(d, JOptionPane.class) != null, d -> {
			JOptionPane p = find(d, JOptionPane.class);
			message[0] = "" + p.getMessage();
			p.setValue(JOptionPane.OK_OPTION);
			d.dispose();
		}).thenApply(d -> message[0]);
	}

	/** Runs the action on the EDT on the next showing modal dialog that matches. */
	static CompletableFuture<JDialog> onDialog(Predicate<JDialog> match, Consumer<JDialog> action) {
		CompletableFuture<JDialog> result = new CompletableFuture<>();
		Thread t = new Thread(() -> {
			try {
				waitFor(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && match.test((JDialog) w)) {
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

	static <V> V get(CompletableFuture<V> f) throws Exception {
		return f.get(20, TimeUnit.SECONDS);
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

	/** The button with this text anywhere in the container. */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	JMenuItem item(String text) {
		for (int i = 0; i < gui.menuBar.getMenuCount(); i++)
			for (Component c : gui.menuBar.getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText().trim()))
					return (JMenuItem) c;
		throw new AssertionError(text);
	}

	/** The toolbar button with this tool tip. */
	AbstractButton tool(String tip) {
		for (Component c : gui.toolbar.getComponents())
			if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
				return (AbstractButton) c;
		throw new AssertionError(tip);
	}

	static Window showing(String title) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
				return w;
		return null;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
