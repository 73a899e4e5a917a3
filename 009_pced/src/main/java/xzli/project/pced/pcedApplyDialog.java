package xzli.project.pced;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A settings dialog of the pattern: built hidden, closing only hides it, and its Apply button
 * takes the fields.
 */
abstract class pcedApplyDialog extends JDialog {

	pcedApplyDialog(JFrame frame, String title) {
		super(frame);
		setTitle(title);
		// The dialog is not modal, so the pattern can still be used while it is open.
		setModal(false);
	}

	/** Takes the fields (a warning on a wrong one). */
	abstract void apply();

	/** Lays the panel in and packs the hidden dialog; closing it only hides it. */
	void build(JPanel panel) {
		getContentPane().add(panel);
		// The dialog is packed before it is hidden, so a subclass can use its size to place it, as
		// hklintenListDialog does.
		pack();
		setVisible(false);
		// DO_NOTHING_ON_CLOSE and the listener together make closing a hide, keeping the dialog
		// and its field contents for reuse.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/** A row of the components given, then Apply and Close. */
	JPanel buttons(JComponent... first) {
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p = new JPanel();
		for (JComponent c : first)
			p.add(c);
		p.add(apply);
		p.add(close);
		return p;
	}
}
