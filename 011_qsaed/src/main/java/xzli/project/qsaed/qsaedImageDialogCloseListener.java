/*
 * An ActionListener that hides the qsaedImageDialog given at construction when its action fires,
 * leaving the dialog intact so it can be shown again.
 */
package xzli.project.qsaed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/************************************************************************/
/*                     Close Listener                                   */
/************************************************************************/

class qsaedImageDialogCloseListener implements ActionListener {

	final qsaedImageDialog dialog;

	qsaedImageDialogCloseListener(qsaedImageDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ev) {
		dialog.setVisible(false);
	}
}
