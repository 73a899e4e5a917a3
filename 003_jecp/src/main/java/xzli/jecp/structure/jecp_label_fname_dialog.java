package xzli.jecp.structure;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * File-name label of the figure (struPanel.figlabel2.fname); the frame fills in the name of each
 * structure loaded.
 */
public class jecp_label_fname_dialog extends jecp_label_dialog {
	JTextField fnameJTF;

	public jecp_label_fname_dialog(JFrame frame, jecp_struPanel sp) {
		super(frame, "Filename Label Tool", sp, sp.figlabel2, sp.figlabel2.fname);
		// The same field as textJTF, so text set here passes through the document listener into
		// figlabel2.fname.
		fnameJTF = textJTF;
	}

	void setText(String s) {
		// Only the file-name label is changed; figlabel keeps its letter.
		struPanel.figlabel2.fname = s;
	}
}
