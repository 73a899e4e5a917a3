package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A mark on the image panel set in a small dialog (beam stopper, scale bar, zone axis): a switch
 * that shows it, labelled fields, and Done, which applies the fields.
 */
abstract class qsaedOverlayDialog extends JDialog {

	JCheckBox showJCB;
	qsaedImagePanel imagePanel;

	/**
	 * Subclasses build their panel with lay_out and hand it to place in their constructor. Nothing
	 * is added to the dialog here.
	 */
	qsaedOverlayDialog(JFrame f, qsaedImagePanel imagePanel, String title) {
		super(f);
		setTitle(title);
		this.imagePanel = imagePanel;
		setModal(false);
	}

	/** Switches the image panel's mark on or off. */
	abstract void showMark(boolean on);

	/** Takes the fields into the image panel (a warning on a wrong field). */
	abstract void apply();

	/** Lays the panel in and places the (hidden) dialog right of the screen centre, at height y. */
	void place(JPanel panel, int y) {
		getContentPane().add(panel);
		// pack runs after the panel is added, so the size fits its contents.
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, y);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** The switch (text check) above the fields, each after its label, in a box titled border, above Done. */
	JPanel lay_out(String check, String border, String[] labels, JComponent... fields) {
		// Starts unchecked whatever the image panel currently shows.
		showJCB = new JCheckBox(check, false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showMark(showJCB.isSelected());
				imagePanel.repaint();
			}
		});
		JPanel p = new JPanel(new GridLayout(labels.length, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), border));
		for (int i = 0; i < labels.length; i++) {
			p.add(new JLabel(labels[i], JLabel.RIGHT));
			p.add(fields[i]);
		}
		JButton doneJBT = new JButton("Done");
		doneJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JPanel b = new JPanel();
		b.add(doneJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(showJCB, BorderLayout.NORTH);
		pnl.add(p, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
