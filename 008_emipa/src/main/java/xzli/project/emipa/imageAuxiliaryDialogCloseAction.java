/*
 * Listener that hides the dialog it was built with when fired, without disposing it, so the dialog
 * can be shown again.
 */
package xzli.project.emipa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
imageAuxiliaryDialogCloseAction implements ActionListener
{
    final imageAuxiliaryDialog dialog;

    imageAuxiliaryDialogCloseAction(imageAuxiliaryDialog iAD)
    {
        dialog = iAD;
    }

    public
    void
    actionPerformed(ActionEvent e)
    {
        dialog.setVisible(false);
    }
}
