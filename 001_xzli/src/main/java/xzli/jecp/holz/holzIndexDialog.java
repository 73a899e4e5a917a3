package xzli.jecp.holz;

import javax.swing.JFrame;

/**
 * Labels the HOLZ lines with their hkl, at one end of each line; available for straight HOLZ
 * lines only. Built hidden; closing only hides it.
 */
public class holzIndexDialog extends holzLabelDialog {
	private static final long serialVersionUID = 102820151128L;

	public holzIndexDialog(JFrame frame, holzPatternPanel panel) {
		super(frame, panel, "Index on HOLZ lines", "Show hkl of the HOLZ lines", "available for straight HOLZ lines only");
	}

	void showIndex(boolean on) {
		// Used only while the panel draws straight lines. The caller repaints.
		patternPanel.holzIndexBool = on;
	}
}
