/*
 * Mirrors a check box into bool_kikuchi on the panel's current_k_lines input2: a SELECTED event
 * sets it true and any other change sets it false, then the panel is repainted.
 */
package xzli.project.saed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class KikuchiItemListener implements ItemListener {
    final saki_calculate_dialog dialog;

    KikuchiItemListener(saki_calculate_dialog owner) {
        super();
        this.dialog = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The write happens only when the panel holds a current pattern, although the flag
            // lives on current_k_lines.
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_k_lines.input2.bool_kikuchi = true;
            }
        } else {
            if (dialog.core.pattern_panel.current_pattern != null) {
                dialog.core.pattern_panel.current_k_lines.input2.bool_kikuchi = false;
            }
        }
        dialog.core.pattern_panel.repaint();
    }
}
