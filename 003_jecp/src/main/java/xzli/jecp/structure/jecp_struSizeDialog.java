package xzli.jecp.structure;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Region of interest (the centred square saved by Save the display, in pixels) and the ppi
 * written into a TIFF.
 */
public class jecp_struSizeDialog extends jecp_struDialog {
	jecp_struPanel struPanel;
	JTextField sizeJTF = new JTextField(5), ppiJTF = new JTextField(5);
	JCheckBox showJCB = new JCheckBox("Show the region");
	JButton applyJB = new JButton("Apply");

	public jecp_struSizeDialog(JFrame frame, jecp_struPanel sp) {
		// No core: no model and no structure events, so refresh here reads only the panel.
		super(frame, "Region of interest", null);
		struPanel = sp;
		JButton closeJB = new JButton("Close");
		applyJB.addActionListener(e -> apply());
		sizeJTF.addActionListener(e -> apply());
		ppiJTF.addActionListener(e -> apply());
		showJCB.addActionListener(e -> {
			struPanel.roiShow = showJCB.isSelected();
			struPanel.repaint();
		});
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new GridLayout(3, 1));
		p.add(titled(null, new JLabel("ROI size (pixels)"), sizeJTF, showJCB));
		p.add(titled(null, new JLabel("TIFF resolution (ppi)"), ppiJTF));
		p.add(titled(null, applyJB, closeJB));
		finish(p);
	}

	void apply() {
		// The upper limit is the current drawing size.
		int max = Math.min(struPanel.structure3D.WIDTH, struPanel.structure3D.HEIGHT);
		int s, ppi;
		try {
			s = Integer.parseInt(sizeJTF.getText().trim());
			ppi = Integer.parseInt(ppiJTF.getText().trim());
			// ppi must be positive. The size is checked below so it can get its own message.
			if (ppi <= 0) throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			warningDialog();
			return;
		}
		// Example: a panel of 800 x 600 allows 10 to 600.
		if (s < 10 || s > max) {
			message("The ROI size must be 10 ~ " + max + " pixels.");
			return;
		}
		struPanel.size = s;
		struPanel.ppi = ppi;
		struPanel.repaint();
	}

	void refresh() {
		sizeJTF.setText("" + struPanel.size);
		ppiJTF.setText("" + struPanel.ppi);
	}
}
