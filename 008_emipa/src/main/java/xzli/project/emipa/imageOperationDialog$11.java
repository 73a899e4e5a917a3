package xzli.project.emipa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the dialog without disposing it.
 */
class CloseButtonListener implements ActionListener {
	final imageOperationDialog dialog;
	CloseButtonListener(imageOperationDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}

}
