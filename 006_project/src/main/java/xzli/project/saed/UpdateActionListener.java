/*
 * On an action, and only while the pattern panel holds a current pattern, passes index 2 to the
 * dialog's reset bridge, then repaints the dialog.
 */
package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {
    final cast_calculate_dialog dialog;

    UpdateActionListener(cast_calculate_dialog owner) {
        super();
        this.dialog = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog.core.pattern_panel.current_pattern != null) {
            cast_calculate_dialog.reset_parameters(dialog, 2);
            dialog.repaint();
        }
    }
}
