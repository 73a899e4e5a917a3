/*
 * Mirrors a check box into the current pattern's bool_dbdf flag: a SELECTED event sets it true and
 * any other change sets it false, then the panel is repainted.
 */
package xzli.project.saed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DbdfItemListener implements ItemListener {
    final saki_calculate_dialog dialog;

    DbdfItemListener(saki_calculate_dialog owner) {
        super();
        this.dialog = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The null check keeps events that arrive before any pattern exists from writing; the
            // repaint still runs.
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_pattern.input2.bool_dbdf = true;
            }
        } else {
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_pattern.input2.bool_dbdf = false;
            }
        }
        dialog.core.pattern_panel.repaint();
    }
}
