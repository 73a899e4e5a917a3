package xzli.jecp.structure;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The name of the structure file shown.
 */
public class jecp_filenameDialog extends jecp_struDialog {
	JLabel nameJLB = new JLabel(" ", JLabel.LEFT);

	public jecp_filenameDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "File name", sc);
		finish(titled("Structure file", nameJLB));
	}

	void refresh() {
		// Read again at each refresh. Before any load this shows the empty string of the model.
		nameJLB.setText(model().filename);
	}
}
