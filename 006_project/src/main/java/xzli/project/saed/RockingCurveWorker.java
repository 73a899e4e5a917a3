/*
 * A worker task around the rocking-curve calculation: construct calculates only when the dialog's
 * three inputs parse, otherwise it shows the input error, and finished re-enables Simulate,
 * repaints the pattern panel and disposes the progress dialog.
 */
package xzli.project.saed;

class RockingCurveWorker extends SwingWorker {
    final cast_calculate_dialog dialog;

    RockingCurveWorker(cast_calculate_dialog owner) {
        super();
        dialog = owner;
    }

    public Object construct() {
        if (dialog.set_input_parameters() != null)
            dialog.core.calculate_rocking_curve();
        else
            cast_calculate_dialog.showInputError(dialog);
        return null;
    }

    public void finished() {
        dialog.runButton.setEnabled(true);
        dialog.core.pattern_panel.repaint();
        dialog.progress.dispose();
    }
}
