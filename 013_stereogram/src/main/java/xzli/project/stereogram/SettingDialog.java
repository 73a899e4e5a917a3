package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A setting of the stereogram (pole range, holder, wavelength, ROI): Apply takes the fields, Close
 * hides the dialog.
 */
abstract class SettingDialog extends JDialog {
	JButton applyJB;

	SettingDialog(JFrame parent, String title) {
		super(parent);
		setTitle(title);
	}

	/** Takes the fields; on a wrong one, a message and the values in force back in the fields. */
	abstract void apply();

	/** The Apply and Close row; Enter in the fields given applies too. */
	JPanel buttons(JTextField... enter) {
		JPanel btnJP = new JPanel();
		applyJB = new JButton("Apply");
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		applyJB.addActionListener(al);
		// Every field given shares the Apply listener, so Enter in it applies.
		for (JTextField f : enter)
			f.addActionListener(al);
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden, not disposed, so the values stay readable by the operate
				// dialog and the fields keep their text.
				setVisible(false);
			}
		});
		btnJP.add(applyJB);
		btnJP.add(closeJB);
		return btnJP;
	}

	/** The fields above the buttons, packed and placed dx right of the screen centre, 50 from the top. */
	void place(JPanel fields, JPanel buttons, int dx) {
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack comes first because the position uses the packed width.
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + dx, 50);
	}
}
