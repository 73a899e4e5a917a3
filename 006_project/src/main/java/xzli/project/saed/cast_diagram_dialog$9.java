package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps a reference to the dialog but leaves it unused.
 */
class cast_diagram_dialog$9 implements ActionListener {
	final cast_diagram_dialog dialog;

	cast_diagram_dialog$9(cast_diagram_dialog dialog) {
		this.dialog = dialog;
	} 

	public void actionPerformed(ActionEvent e) {
	}
}
