package xzli.project.qsaed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Test helpers: a drawn spot pattern, menu clicks, mouse events and closing modal dialogs. */
class Fixture {
	/** Image side, pattern centre and square-lattice spacing (pixels) of the drawn pattern. */
	static final int N = 760, C = 380, A = 64;
	static final double SIGMA = 2.5;

	/** Peak height of reflection (h,k): 4mm-symmetric, except (2,1) drawn 1.2 times stronger. */
	static double amp(int h, int k) {
		double a = 180 * Math.exp(-(h * h + k * k) / 5.0) + 15;
		return (h == 2 && k == 1) ? 1.2 * a : a;
	}

	/** Gaussian spots on a square lattice about (cx,cy), background 20 with +-2 noise, as TIFF. */
	static File pattern(File dir, String name, int cx, int cy, long seed) throws Exception {
		double[][] v = new double[N][N];
		Random rnd = new Random(seed);
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++)
				v[i][j] = 20 + 4 * (rnd.nextDouble() - 0.5);
		for (int h = -5; h <= 5; h++)
			for (int k = -5; k <= 5; k++) {
				double x = cx + h * A, y = cy + k * A;
				double a = (h == 0 && k == 0) ? 215 : amp(h, k), s = (h == 0 && k == 0) ? 4 : SIGMA;
				for (int i = (int) x - 15; i <= x + 15; i++)
					for (int j = (int) y - 15; j <= y + 15; j++)
						if (i >= 0 && j >= 0 && i < N && j < N)
							v[i][j] += a * Math.exp(-((i - x) * (i - x) + (j - y) * (j - y)) / (2 * s * s));
			}
		BufferedImage img = new BufferedImage(N, N, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = img.getRaster();
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++)
				r.setSample(i, j, 0, (int) Math.round(Math.min(255, v[i][j])));
		File f = new File(dir, name);
		ImageIO.write(img, "tif", f);
		return f;
	}

	/** Licensed state (what main sets for a valid key), then load and right-click the beam to the centre. */
	static void loadAligned(qsaedGUI gui, File f) {
		gui.setOperationMode("registered");
		gui.imagePanel.filename = f.getName();
		gui.imagePanel.setImageFile(f);
		mouse(gui.imagePanel, MouseEvent.MOUSE_CLICKED, C, C, MouseEvent.BUTTON3);
	}

	/** Dispatches a mouse event to the component on the event thread. */
	static void mouse(Component c, int id, int x, int y, int button) {
		int mod = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : (button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0);
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), mod, x, y, 1, false, button);
		try {
			SwingUtilities.invokeAndWait(() -> c.dispatchEvent(e));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Clicks the menu item with this text. */
	static void click(qsaedGUI gui, String text) {
		JMenuItem it = find(gui.getJMenuBar(), text);
		if (it == null)
			throw new AssertionError("no menu item " + text);
		it.doClick();
	}

	private static JMenuItem find(MenuElement m, String text) {
		if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText()))
			return (JMenuItem) m;
		for (MenuElement s : m.getSubElements()) {
			JMenuItem f = find(s, text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Runs r; every modal dialog it opens is recorded ("title: message") and closed. */
	static List<String> modal(Runnable r) throws Exception {
		final List<String> seen = new ArrayList<String>();
		final boolean[] done = { false };
		final List<Window> open = new ArrayList<Window>(), closed = new ArrayList<Window>();
		Thread t = new Thread(() -> {
			while (!done[0]) {
				// a close before a modal loop has started is lost: closed again while r waits
				for (Window w : closed)
					SwingUtilities.invokeLater(() -> { if (!w.isShowing()) w.setVisible(false); });
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
						if (!open.contains(w)) { // closed on the next pass, once its modal loop runs
							open.add(w);
							continue;
						}
						open.remove(w);
						Component op = ((JDialog) w).getContentPane().getComponent(0);
						seen.add(((JDialog) w).getTitle() + ": " + (op instanceof JOptionPane ? ((JOptionPane) op).getMessage() : ""));
						SwingUtilities.invokeLater(() -> w.setVisible(false));
						closed.add(w);
					}
				sleep(250);
			}
		});
		t.start();
		try { r.run(); } finally { done[0] = true; t.join(); }
		return seen;
	}

	/** Reflection (h,k) of the panel's list, or null. */
	static qsaedImagePanel.Reflection refl(qsaedImagePanel p, int h, int k) {
		for (qsaedImagePanel.Reflection r : p.refls)
			if (r.h == h && r.k == k)
				return r;
		return null;
	}

	/** Picks g1 and g2 with the mouse near the (1,0) and (0,1) spots, as a user does, and quantifies. */
	static void quantify(qsaedGUI gui) {
		click(gui, "Quantification");
		qsaedQuantificationDialog q = gui.quantDialog;
		int c = gui.imagePanel.width / 2;
		q.g1JRB.doClick();
		mouse(gui.imagePanel, MouseEvent.MOUSE_PRESSED, c + A + 2, c - 1, MouseEvent.BUTTON1);
		q.g2JRB.doClick();
		mouse(gui.imagePanel, MouseEvent.MOUSE_PRESSED, c + 1, c + A - 2, MouseEvent.BUTTON1);
		q.quantify();
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) {}
	}

	static void disposeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
