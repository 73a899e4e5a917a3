/*
 * Mirrors a check box into the current pattern's bool_base flag: a SELECTED event sets it true and
 * any other change sets it false, and the panel is repainted either way.
 */
package xzli.project.saed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BaseItemListener implements ItemListener {
    final saki_calculate_dialog dialog;

    BaseItemListener(saki_calculate_dialog owner) {
        super();
        this.dialog = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // With no current pattern the write is skipped, but the repaint below still runs.
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_pattern.input2.bool_base = true;
            }
        } else {
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_pattern.input2.bool_base = false;
            }
        }
        dialog.core.pattern_panel.repaint();
    }
}
