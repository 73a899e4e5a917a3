package xzli.jecp;

import javax.swing.JDialog;

/**
 * Progress window of a long structure job (parameter type of jecp_struCore.initProgress).
 */
public class ProgressDialog extends JDialog {
}
