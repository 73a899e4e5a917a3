package xzli.project.papm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.util.function.Consumer;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Builds the ESPOT window as its main does (demo mode: no key file) and answers its choosers and messages. */
public abstract class EspotTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	papm_gui gui;

	/** Al [111] lattice (the demo data) with p q amplitude phase rows */
	static final String AL = "[titl]\tAl_111.tif\n[zone]\t1 1 1\n[latt]\t0.34923\t0.34923\t60\n[reso]\t1.5\n";

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui = new papm_gui());
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	File file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		try (PrintWriter out = new PrintWriter(f)) {
			out.print(text);
		}
		return f;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check c) throws Exception {
		for (int i = 0; i < 100 && !c.ok(); i++)
			Thread.sleep(100);
		if (!c.ok()) throw new AssertionError("timed out");
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static javax.swing.JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) k).getText()))
				return (javax.swing.JButton) k;
			if (k instanceof Container) {
				javax.swing.JButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** waits in the background for a shown window holding a T, then acts on it on the event thread */
	static <T extends Component> void answer(Class<T> type, Consumer<T> act) {
		new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					T t = w.isShowing() ? find(w, type) : null;
					if (t != null) {
						SwingUtilities.invokeLater(() -> act.accept(t));
						try {
							closeAgain(w);
						} catch (InterruptedException e) {
						}
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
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

	/** picks the file (and the filter of its extension) in the next file chooser */
	static void choose(File f) {
		answer(JFileChooser.class, fc -> {
			String name = f.getName();
			for (javax.swing.filechooser.FileFilter ff : fc.getChoosableFileFilters())
				if (ff instanceof FileNameExtensionFilter
						&& name.endsWith("." + ((FileNameExtensionFilter) ff).getExtensions()[0]))
					fc.setFileFilter(ff);
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	/** closes the next message with the given answer; its text goes into msg[0] */
	static void reply(int value, String[] msg) {
		answer(JOptionPane.class, p -> {
			msg[0] = String.valueOf(p.getMessage());
			p.setValue(value);
		});
	}

	/** loads a calculated data file through the Data menu's job and waits for the reflections */
	void loadCal(File f, int n) throws Exception {
		choose(f);
		gui.load_cal.actionPerformed(null);
		waitFor(() -> gui.data.diff_data.refl_list.size() == n);
	}
}
