package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
 * Pole labels: font, size, style, whether the indices are shown and whether each pole also shows
 * the holder readings that bring it to the beam (tilt label). Built per click: shows itself.
 */
public class LabelSettingDialog extends JDialog {
	WulffNetDisplayPane displayPanel;
	JComboBox<String> fontJCB, sizeJCB;
	JCheckBox boldJCB, labelJCB, tiltJCB;
	JButton applyJB;

	public LabelSettingDialog(JFrame parent, WulffNetDisplayPane dp) {
		super(parent);
		setTitle("Label style");
		displayPanel = dp;
		WulffNet net = dp.net;
		JPanel jp = new JPanel(new GridLayout(5, 2, 4, 2));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "Pole labels"));
		fontJCB = new JComboBox<String>(new String[] { "SansSerif", "Serif", "Monospaced" });
		// The family and size are matched as text against the list entries.
		fontJCB.setSelectedItem(net.labelFont.getFamily());
		sizeJCB = new JComboBox<String>(new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24" });
		sizeJCB.setSelectedItem("" + net.labelFont.getSize());
		boldJCB = new JCheckBox("Bold", net.labelFont.isBold());
		labelJCB = new JCheckBox("Show indices", net.showLabel);
		tiltJCB = new JCheckBox("Show tilt (holder readings)", net.showTilt);
		jp.add(new JLabel("Font ", JLabel.RIGHT));
		jp.add(fontJCB);
		jp.add(new JLabel("Size ", JLabel.RIGHT));
		jp.add(sizeJCB);
		jp.add(new JLabel(""));
		jp.add(boldJCB);
		jp.add(new JLabel(""));
		jp.add(labelJCB);
		jp.add(new JLabel(""));
		jp.add(tiltJCB);
		JPanel btnJP = new JPanel();
		applyJB = new JButton("Apply");
		applyJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The net is read again at Apply time, so a net replaced since the dialog opened
				// still gets the style.
				WulffNet net = displayPanel.net;
				net.labelFont = new Font((String) fontJCB.getSelectedItem(), boldJCB.isSelected() ? Font.BOLD : Font.PLAIN,
						Integer.parseInt((String) sizeJCB.getSelectedItem()));
				net.showLabel = labelJCB.isSelected();
				net.showTilt = tiltJCB.isSelected();
				// The redraw shows the new style at once, and the dialog stays open for further
				// changes.
				displayPanel.drawStereogram();
			}
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This disposes rather than hides, because a fresh dialog is built for each
				// request.
				dispose();
			}
		});
		btnJP.add(applyJB);
		btnJP.add(closeJB);
		getContentPane().add(jp, BorderLayout.CENTER);
		getContentPane().add(btnJP, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
		// The constructor shows the dialog itself, so the caller only constructs it.
		setVisible(true);
	}
}
