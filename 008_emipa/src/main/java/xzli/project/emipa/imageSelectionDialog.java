package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog for the square area of the image that the FFT works on: its display and its
 * size (a power of 2). The area is moved by dragging with the left mouse button.
 */
public class imageSelectionDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	JCheckBox drawAreaJCB;
	JComboBox<String> sizeJCB;
	/**
	 * Every size is even, so size / 2 is exact.
	 */
	final String[] sizes = { "64", "128", "256", "512", "1024" };

	public imageSelectionDialog(JFrame fm, hremImagePanel imgPanel) {
		super(fm, "Area for FFT");
		imagePanel = imgPanel;
		build(createPanel());
		setSize(220, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 - 150, 50);
	}

	public JPanel createPanel() {
		drawAreaJCB = new JCheckBox("Show the area for FFT", false);
		drawAreaJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.area_bool = drawAreaJCB.isSelected();
				imagePanel.repaint();
			}
		});

		JPanel sizeJPL = new JPanel(new GridLayout(2, 1));
		sizeJPL.setBorder(new TitledBorder(new EtchedBorder(), "Size (pixels)"));
		sizeJCB = new JComboBox<String>(sizes);
		// A non-editable JComboBox ignores an item that is not in its list, so an area_w outside
		// these sizes leaves the first entry selected.
		sizeJCB.setSelectedItem("" + imagePanel.hrem.area_w);
		sizeJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The items come from the fixed list, so they always parse.
				int size = Integer.parseInt((String) sizeJCB.getSelectedItem());
				imagePanel.hrem.area_w = size;
				imagePanel.hrem.area_h = size;
				// keep the area inside the canvas where it fits
				imagePanel.hrem.area_x = Math.max(size / 2, imagePanel.hrem.area_x);
				imagePanel.hrem.area_y = Math.max(size / 2, imagePanel.hrem.area_y);
				imagePanel.repaint();
			}
		});
		sizeJPL.add(sizeJCB);
		sizeJPL.add(new JLabel("Drag it with the left button", JLabel.CENTER));

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(drawAreaJCB, BorderLayout.NORTH);
		myJPL.add(sizeJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}
}
