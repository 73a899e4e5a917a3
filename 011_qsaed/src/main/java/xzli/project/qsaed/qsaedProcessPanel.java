package xzli.project.qsaed;

import javax.swing.JPanel;

/**
 * Processing panel of the main window; qsaedGUI creates it but places nothing in it.
 */
public class qsaedProcessPanel extends JPanel {
	/**
	 * Holds no components and no state.
	 */
	private static final long serialVersionUID = 1L;

	public qsaedProcessPanel() {
	}
}
