package xzli.project.saed;

import javax.swing.ImageIcon;

import xzli.project.License_user;

/**
 * The SAKI licence key file, read from the working directory: a missing file shows the licence
 * notice (quit or demo), and the check then fails, so the program runs in demo mode.
 */
public class saki_user extends License_user {

	public saki_user(String license_filename) {
		super(license_filename);
	}

	/**
	 * Sets the licence mode in the core, the image and the toolbar badge, then shows the window;
	 * it runs after the window is built.
	 */
	public void open_sesame(saki_gui gui) {
		// The check is given the window's serialVersionUID, so changing that constant changes
		// the outcome.
		if (IsValidLicense(gui.getSerialVersionUID())) {
			gui.btn14.setIcon(new ImageIcon(saki_gui.class.getResource("mode_licensed.png")));
			gui.btn14.setToolTipText("licensed");
			gui.core.setMode(59418);
			gui.pattern_panel.saed.setOperationMode("licensed");
		} else {
			gui.core.setMode(18598);
			gui.pattern_panel.saed.setOperationMode("demo");
		}
		// Shown last, so the window first appears with its mode already set.
		gui.setVisible(true);
	}
}
