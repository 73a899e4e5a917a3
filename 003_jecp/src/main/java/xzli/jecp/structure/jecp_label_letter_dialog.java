package xzli.jecp.structure;

import javax.swing.JFrame;

/**
 * Letter label of the figure, e.g. "(a)" (struPanel.figlabel).
 */
public class jecp_label_letter_dialog extends jecp_label_dialog {
	public jecp_label_letter_dialog(JFrame frame, jecp_struPanel sp) {
		super(frame, "Letter Label Tool", sp, sp.figlabel, sp.figlabel.letter);
	}

	void setText(String s) {
		// Only the letter label is changed; figlabel2 keeps its file name.
		struPanel.figlabel.letter = s;
	}
}
