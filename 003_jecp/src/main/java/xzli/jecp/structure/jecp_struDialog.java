package xzli.jecp.structure;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Common frame of the SVAT tool dialogs: non-modal, built hidden, closing only hides them.
 * refresh() puts the model's current settings into the controls; it runs when the dialog is shown
 * and after every new structure.
 */
class jecp_struDialog extends JDialog {
	jecp_struCore struCore;

	jecp_struDialog(JFrame frame, String title, jecp_struCore sc) {
		super(frame, title, false);
		struCore = sc;
		// Closing runs the listener below and only hides the dialog, so its controls keep their
		// state for the next show.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
		addComponentListener(new ComponentAdapter() {
			// Every show re-reads the model, so changes made while the dialog was hidden appear.
			public void componentShown(ComponentEvent e) {
				refresh();
			}
		});
	}

	/**
	 * Subclass constructors call this last, after their controls exist, because refresh reads
	 * them.
	 */
	void finish(Component c) {
		getContentPane().add(c);
		// Without a core there is no model and no structure events, so such a dialog's refresh
		// must not call model().
		if (struCore != null) struCore.struPanel.listeners.add(new Runnable() {
			public void run() {
				refresh();
			}
		});
		refresh();
		pack();
		// beside the frame, inside the screen
		if (getOwner() != null) setLocation(Math.max(0, Math.min(getOwner().getX() + getOwner().getWidth(),
				getToolkit().getScreenSize().width - getWidth())), getOwner().getY());
	}

	void refresh() {
	}

	jecp_stru3D model() {
		return struCore.struPanel.structure3D;
	}

	// the model has changed: draw it again
	void update() {
		model().changed();
		struCore.struPanel.repaint();
	}

	static double num(JTextField f) {
		return Double.parseDouble(f.getText().trim());
	}

	/**
	 * Splits on runs of blanks or commas: "1, -1 0" gives {1, -1, 0}. A wrong count throws the
	 * same NumberFormatException as a bad number, so callers need one catch.
	 */
	static int[] ints(JTextField f, int n) {
		String[] t = f.getText().trim().split("[\\s,]+");
		if (t.length != n) throw new NumberFormatException(f.getText());
		int[] v = new int[n];
		for (int i = 0; i < n; i++) v[i] = Integer.parseInt(t[i]);
		return v;
	}

	static JPanel titled(String title, Component... cs) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (title != null) p.setBorder(new TitledBorder(new EtchedBorder(), title));
		for (Component c : cs) p.add(c);
		return p;
	}

	void warningDialog() {
		JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}

	void message(String s) {
		JOptionPane.showMessageDialog(this, s, "SVAT 5   Info", JOptionPane.INFORMATION_MESSAGE);
	}

	// true when a structure is loaded, else the message
	boolean hasData() {
		// struCore must not be null here.
		if (struCore.cs != null) return true;
		message("No structure data: load a structure file or the demo first.");
		return false;
	}
}
