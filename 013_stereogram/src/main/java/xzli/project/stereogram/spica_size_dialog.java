package xzli.project.stereogram;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Region of interest (the centred square that Save writes, in pixels) and the ppi written into a
 * TIFF.
 */
public class spica_size_dialog extends SettingDialog {
	WulffNetDisplayPane displayPanel;
	JTextField sizeJTF, ppiJTF;
	JCheckBox roiJCB;

	public spica_size_dialog(JFrame parent, WulffNetDisplayPane dp) {
		super(parent, "ROI and TIFF");
		displayPanel = dp;
		JPanel jp = new JPanel(new GridLayout(3, 2, 4, 4));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "ROI (pixel) & TIFF (ppi)"));
		sizeJTF = new JTextField("" + dp.net.size, 4);
		sizeJTF.setToolTipText("to display and save the image");
		ppiJTF = new JTextField("" + dp.net.ppi, 4);
		ppiJTF.setToolTipText("to save the image in tif format");
		roiJCB = new JCheckBox("Show region of interest (ROI)", dp.net.roiShow);
		// The check box takes effect at once, without going through apply.
		roiJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayPanel.net.roiShow = roiJCB.isSelected();
				displayPanel.drawStereogram();
			}
		});
		jp.add(new JLabel("ROI size (pixels)", JLabel.RIGHT));
		jp.add(sizeJTF);
		jp.add(new JLabel("TIFF ppi", JLabel.RIGHT));
		jp.add(ppiJTF);
		jp.add(roiJCB);
		place(jp, buttons(sizeJTF, ppiJTF), 150);
	}

	void apply() {
		WulffNet net = displayPanel.net;
		// The upper limit follows the current view size, so it changes when the window is resized.
		int max = Math.min(net.width, net.height);
		try {
			int s = Integer.parseInt(sizeJTF.getText().trim()), p = Integer.parseInt(ppiJTF.getText().trim());
			// Both values are checked before either is stored, so one bad field leaves both
			// unchanged.
			if (s < 10 || s > max || p <= 0) throw new NumberFormatException();
			net.size = s;
			net.ppi = p;
			displayPanel.drawStereogram();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The ROI size must be 10 ~ " + max + " pixels and the ppi a positive integer.", "ROI and TIFF", JOptionPane.ERROR_MESSAGE);
			sizeJTF.setText("" + net.size);
			ppiJTF.setText("" + net.ppi);
		}
	}
}
