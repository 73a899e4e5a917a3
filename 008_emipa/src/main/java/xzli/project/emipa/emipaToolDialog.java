package xzli.project.emipa;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A non-modal tool dialog of the image and FFT windows: built hidden; closing it, or its Close
 * button, calls close().
 */
abstract class emipaToolDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	emipaToolDialog(JFrame fm, String title) {
		super(fm);
		setTitle(title);
		setModal(false);
	}

	/** Lays the panel in and packs the hidden dialog; closing the window calls close(). */
	void build(JPanel panel) {
		getContentPane().add(panel);
		// Packed while hidden, so the size is known before the first showing.
		pack();
		setVisible(false);
		// The window's close button goes through close() like the Close button, so an override in
		// a subclass covers both.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/** Hides the dialog (a dialog that shows something on a panel also takes it down). */
	void close() {
		setVisible(false);
	}

	/** A row holding the Close button. */
	JPanel closePanel() {
		JPanel btnJPL = new JPanel();
		JButton closeJBN = new JButton("Close");
		closeJBN.setPreferredSize(new Dimension(75, 25));
		closeJBN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		btnJPL.add(closeJBN);
		return btnJPL;
	}
}
