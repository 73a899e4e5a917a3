package xzli.jecp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class file_format_dialog$6 implements ActionListener {
    final /* synthetic */ file_format_dialog this$0;

    file_format_dialog$6(file_format_dialog dialog) {
        this.this$0 = dialog;
    }

    /**
     * Hides the dialog, then sets action to 1; the other button's listener sets 0.
     */
    public void actionPerformed(ActionEvent e) {
        this.this$0.setVisible(false);
        this.this$0.action = 1;
    }
}
