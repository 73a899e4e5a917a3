package xzli.project.emipa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts 75 into an empty pixel field when the action fires.
 */
class PxFieldDefaultListener implements ActionListener {
	final imageOperationDialog dialog;
	PxFieldDefaultListener(imageOperationDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Only a field that is truly empty is filled in; whitespace is left unchanged.
		if(dialog.pxJTF.getText().equals("")) {
			dialog.pxJTF.setText("75");
		}
	}

}
