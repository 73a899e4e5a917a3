package xzli.jecp.holz;

import javax.swing.JFrame;

/**
 * Labels the discs of the CBED whole pattern (the ZOLZ reflections) with their hkl, at the disc
 * centre. Built hidden; closing only hides it.
 */
public class holzDiffDialog extends holzLabelDialog {
	private static final long serialVersionUID = 102820151129L;

	public holzDiffDialog(JFrame frame, holzPatternPanel panel) {
		super(frame, panel, "Index on CBED whole pattern", "Show hkl of the ZOLZ discs", "shown on the CBED whole pattern");
	}

	void showIndex(boolean on) {
		// Read only when the whole pattern (pattern 1) is drawn. The caller repaints.
		patternPanel.diffIndexBool = on;
	}
}
