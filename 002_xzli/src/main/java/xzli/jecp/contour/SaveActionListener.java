package xzli.jecp.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that saves the contour map of the dialog's plot
 */
class SaveActionListener implements ActionListener {
    /**
     * Dialog whose plot is saved.
     */
    final jecp_contour_dialog dialog;

    SaveActionListener(final jecp_contour_dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Delegates saving to the plot, then repaints the dialog afterwards.
     */
    public void actionPerformed(final ActionEvent ae) {
        dialog.plot.saveContourMap();
        dialog.repaint();
    }
}
