/*
 * Action listener that disposes the versionDialog given to its constructor each time it fires.
 */
package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener implements ActionListener {
	final versionDialog dlg;
	DisposeActionListener(versionDialog ad) {
		dlg=ad;
	}

	public void actionPerformed(ActionEvent evt) {
		dlg.dispose();
	}
}
