package xzli.project.pctf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/** Answers the modal dialogs a job opens, from a second thread, so the test thread goes on. */
class Dialogs {
	static String last; // message of the last option pane answered

	/** Runs job on the EDT; the first modal dialog it shows goes to answer, which closes it. */
	static void answer(Runnable job, Consumer<JDialog> answer) {
		// Set once the job returns, so the watcher stops polling even when the job never opened a
		// dialog.
		AtomicBoolean done = new AtomicBoolean();
		Thread t = new Thread(() -> {
			// Polls every 50 ms, 1200 times: it gives up after about 60 s with nothing answered.
			for (int i = 0; i < 1200 && !done.get(); i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
						// The job holds the EDT inside the modal dialog's own event loop, which
						// still runs queued tasks, so the answer runs there. The dispose in
						// finally lets the job go on even if answer throws.
						SwingUtilities.invokeLater(() -> {
							try {
								answer.accept((JDialog) w);
							} finally {
								w.dispose();
							}
						});
						// Only the first modal dialog found is answered; a second one would block
						// the job.
						return;
					}
				sleep(50);
			}
		});
		t.start();
		try {
			SwingUtilities.invokeAndWait(job);
		} catch (InvocationTargetException e) {
			// Unwrapped so the test sees the job's own exception, not the Swing wrapper.
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
		} finally {
			done.set(true);
		}
	}

	/** Notes an option pane's message and closes it with the given value (e.g. NO_OPTION). */
	static Consumer<JDialog> pane(int value) {
		return d -> {
			JOptionPane p = find(d, JOptionPane.class);
			last = String.valueOf(p.getMessage());
			p.setValue(value);
			d.dispose();
		};
	}

	static String message(Runnable job) {
		last = null;
		answer(job, pane(JOptionPane.OK_OPTION));
		return last;
	}

	/** Picks the filter whose description starts with filter, then approves file. */
	static Consumer<JDialog> choose(File file, String filter) {
		return d -> {
			JFileChooser fc = find(d, JFileChooser.class);
			for (FileFilter f : fc.getChoosableFileFilters())
				if (filter != null && f.getDescription().startsWith(filter)) fc.setFileFilter(f);
			fc.setSelectedFile(file);
			fc.approveSelection();
		};
	}

	/**
	 * Depth-first search over the component tree; returns null when no component of that type is
	 * found.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static void waitFor(java.util.function.BooleanSupplier done) {
		// Waits at most 200 x 50 ms = 10 s and then returns silently, so the caller's assert
		// reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) sleep(50);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}
}
