/*
 * Raises the pattern panel's border flag on every item change, whether selected or deselected,
 * then repaints the owning dialog.
 */
package xzli.project.saed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class BorderItemListener implements ItemListener {
    final cast_calculate_dialog dialog;

    BorderItemListener(cast_calculate_dialog owner) {
        super();
        this.dialog = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.core.pattern_panel.borderBool = true;
        dialog.repaint();
    }
}
