package xzli.project.saed;

import javax.swing.SwingUtilities;

/**
 * Background task in the classic form: start() runs construct() on a new thread, then finished()
 * on the event thread; interrupt() interrupts the working thread.
 */
public abstract class SwingWorker {
	private Thread thread;

	public abstract Object construct();

	public void finished() {
	}

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					// Because of finally, finished() runs on the EDT even if construct() throws;
					// the result of construct() is dropped.
					SwingUtilities.invokeLater(doFinished);
				}
			}
		});
	}

	public void start() {
		// A Thread starts only once, so a second start() throws IllegalThreadStateException.
		thread.start();
	}

	public void interrupt() {
		thread.interrupt();
	}
}
