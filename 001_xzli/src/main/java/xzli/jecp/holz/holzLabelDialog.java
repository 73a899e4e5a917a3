package xzli.jecp.holz;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * An hkl switch and the font size of the pattern panel's indices (holzDiffDialog: ZOLZ discs,
 * holzIndexDialog: HOLZ lines). Built hidden; closing only hides it.
 */
abstract class holzLabelDialog extends JDialog {
	final String[] fontsizeData = {"10", "12", "14", "16", "18"};
	JCheckBox indexJCB;
	JComboBox<String> fontsizeCombo;
	holzPatternPanel patternPanel;

	holzLabelDialog(JFrame frame, holzPatternPanel panel, String title, String check, String note) {
		super(frame);
		setTitle(title);
		patternPanel = panel;
		indexJCB = new JCheckBox(check);
		indexJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The subclass sets its own panel flag, then the panel repaints.
				showIndex(indexJCB.isSelected());
				patternPanel.repaint();
			}
		});
		fontsizeCombo = new JComboBox<String>(fontsizeData);
		// Index 1 is "12", the panel's initial indexFontSize, so the combo and the panel agree at
		// start.
		fontsizeCombo.setSelectedIndex(1);
		fontsizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo holds the strings of fontsizeData, so the selected index maps straight
				// onto it.
				patternPanel.indexFontSize = Integer.parseInt(fontsizeData[fontsizeCombo.getSelectedIndex()]);
				patternPanel.repaint();
			}
		});
		JPanel jp = new JPanel(new GridLayout(3, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "hkl"));
		jp.add(indexJCB);
		JPanel sizeJP = new JPanel();
		sizeJP.add(new JLabel("Font size"));
		sizeJP.add(fontsizeCombo);
		jp.add(sizeJP);
		jp.add(new JLabel(note, JLabel.CENTER));
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(closeJB);
		getContentPane().add(jp, BorderLayout.CENTER);
		getContentPane().add(btnJP, BorderLayout.SOUTH);
		pack();
		// Centred horizontally, then shifted 150 px right and placed 50 px from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
		// Together with the listener below, closing only hides the dialog. The checkbox state
		// stays and the dialog can be shown again.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/** Switches the panel's indices of this dialog on or off. */
	abstract void showIndex(boolean on);
}
