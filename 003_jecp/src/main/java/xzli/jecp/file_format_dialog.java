package xzli.jecp;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal question on the file format: the caller shows it and then reads action, 1 for OK and 0
 * for Cancel.
 */
public class file_format_dialog extends JDialog {
	/**
	 * action starts at 0, so closing by the title bar reads as Cancel.
	 */
	int action;

	public file_format_dialog(String message) {
		setTitle("File format");
		// Being modal, setVisible(true) returns only after a button has hidden the dialog.
		setModal(true);
		JPanel p = new JPanel(new FlowLayout());
		p.add(new JLabel(message));
		JButton ok = new JButton("OK");
		// Hides the dialog, then sets action to 1; the other button's listener sets 0.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				action = 1;
			}
		});
		JButton cancel = new JButton("Cancel");
		// Hides the dialog, then sets action to 0; the other button's listener sets 1.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				action = 0;
			}
		});
		p.add(ok);
		p.add(cancel);
		getContentPane().add(p);
		pack();
		setLocationRelativeTo(null);
	}
}
