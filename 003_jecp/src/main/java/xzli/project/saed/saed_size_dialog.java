package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Region of interest: the central square (pixels) that a saved pattern holds, shown as a frame,
 * and the resolution (pixels per inch) written into a saved TIFF; of any program's pattern panel.
 */
public class saed_size_dialog extends JDialog {
	JCheckBox roiJCB;
	public JTextField sizeJTF, ppiJTF;
	saed_roi_panel pattern_panel;

	public saed_size_dialog(JFrame frame, saed_roi_panel pattern_panel) {
		super(frame);
		setTitle("Region of interest");
		this.pattern_panel = pattern_panel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centres the dialog horizontally on the screen, 50 pixels from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides the dialog, so the same instance and its field values come back when
		// it is shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		roiJCB = new JCheckBox("Show ROI", pattern_panel.roi_shown());
		roiJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The checkbox takes effect at once; it does not wait for Apply.
				pattern_panel.show_roi(roiJCB.isSelected());
			}
		});
		sizeJTF = new JTextField("" + pattern_panel.roi_size(), 5);
		ppiJTF = new JTextField("" + pattern_panel.roi_ppi(), 5);
		JPanel p1 = new JPanel(new GridLayout(3, 2, 4, 4));
		p1.setBorder(new TitledBorder(new EtchedBorder(), ""));
		p1.add(roiJCB);
		p1.add(new JLabel(""));
		p1.add(new JLabel("ROI size (pixel)", JLabel.RIGHT));
		p1.add(sizeJTF);
		p1.add(new JLabel("TIFF ppi", JLabel.RIGHT));
		p1.add(ppiJTF);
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
		JPanel p2 = new JPanel();
		p2.add(apply);
		p2.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}

	/** The ROI must fit the pattern area (at most its side length) and the ppi be positive. */
	public void apply() {
		int size, ppi;
		try {
			size = Integer.parseInt(sizeJTF.getText().trim());
			ppi = Integer.parseInt(ppiJTF.getText().trim());
		} catch (NumberFormatException e) {
			warningDialog();
			return;
		}
		// Both numbers are checked before anything is set, so a bad ppi also keeps a valid size
		// from being applied. The upper bound is read from the panel at the moment Apply is
		// pressed.
		if (size < 1 || size > pattern_panel.roi_limit() || ppi < 1) {
			warningDialog();
			return;
		}
		pattern_panel.set_roi(size, ppi);
	}

	private void warningDialog() {
		// The limit is read again here, so the message names the same bound the check used.
		JOptionPane.showMessageDialog(this, "ROI size must be an integer from 1 to " + pattern_panel.roi_limit()
				+ " pixels,\nand ppi a positive integer.", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
