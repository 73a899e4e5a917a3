package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cast_diagram_dialog$12 implements ActionListener {
	final cast_diagram_dialog dialog;

	cast_diagram_dialog$12(cast_diagram_dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Hides the dialog rather than disposing it, so it can be shown again.
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
