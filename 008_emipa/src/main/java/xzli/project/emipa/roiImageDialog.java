package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog controlling the region of interest drawn on the image panel: visibility, size
 * percentage, frame color and saving (the counterpart of roiFFTDialog).
 */
public class roiImageDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	JCheckBox img_roiJCB;
	JSlider img_precentJSD;
	JButton img_colorJBT, img_saveJBT;

	public roiImageDialog(JFrame fm, hremImagePanel imgPanel) {
		super(fm, "ROI on image");
		imagePanel = imgPanel;
		build(createPanel());
		// The height is the built height plus 20 px.
		setSize(220, getHeight() + 20);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 - 150, 50);
	}

	public JPanel createPanel() {
		img_roiJCB = new JCheckBox("Show region of interest", false);
		img_roiJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Read from the button model of the source checkbox.
				imagePanel.roi_bool = ((AbstractButton) e.getSource()).getModel().isSelected();
				imagePanel.repaint();
			}
		});
		JPanel StartJPL = new JPanel();
		StartJPL.add(img_roiJCB);

		JPanel CenJPL = new JPanel(new GridLayout(2, 1));
		CenJPL.setBorder(new TitledBorder(new EtchedBorder(), "Rectangle area"));
		JLabel img_roi_percentJLB = new JLabel("Adjust the ROI size to 95%.", JLabel.CENTER);
		// The range is 0..100, starting at 95 to match roi_percent 0.95 and the label text.
		img_precentJSD = new JSlider(JSlider.HORIZONTAL, 0, 100, 95);
		img_precentJSD.addChangeListener(e -> {
			int size = img_precentJSD.getValue();
			img_roi_percentJLB.setText("Adjust the ROI size to " + size + "%.");
			// Percent becomes a fraction. At 0 the ROI is empty, and a save then gives a 1 x 1
			// image.
			imagePanel.roi_percent = (double) size / 100.0;
			imagePanel.repaint();
		});
		CenJPL.add(img_roi_percentJLB);
		CenJPL.add(img_precentJSD);

		JPanel EndJPL = new JPanel();
		img_colorJBT = new JButton("Color");
		img_colorJBT.setToolTipText("set the color of the frame box");
		img_colorJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at blue, not the current frame colour. Cancel returns null and
				// keeps the colour.
				Color color = JColorChooser.showDialog(roiImageDialog.this, "Select a color", Color.blue);
				if (color != null) {
					imagePanel.roi_color = color;
					imagePanel.repaint();
				}
			}
		});
		EndJPL.add(img_colorJBT);
		img_saveJBT = new JButton(" Save");
		img_saveJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Mode 1 saves this panel's ROI.
				imagePanel.save(1);
			}
		});
		EndJPL.add(img_saveJBT);

		JPanel DMJPL = new JPanel(new BorderLayout());
		DMJPL.add(StartJPL, BorderLayout.NORTH);
		DMJPL.add(CenJPL, BorderLayout.CENTER);
		DMJPL.add(EndJPL, BorderLayout.SOUTH);
		return DMJPL;
	}
}
