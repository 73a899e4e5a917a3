package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog for the region of interest (x, y, width, height in panel pixels) that the
 * display is cropped to when saved, and the ppi written into TIFF files.
 */
public class cast_roi_dialog extends JDialog {
	JCheckBox roiJCB;
	JTextField xJTF, yJTF, wJTF, hJTF, ppiJTF;
	cast_pattern_panel pattern_panel;

	/**
	 * Built hidden; closing only hides it, so one instance and its values are reused.
	 */
	public cast_roi_dialog(JFrame frame, cast_pattern_panel pp) {
		super(frame);
		setTitle("Region of interest");
		this.pattern_panel = pp;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centred horizontally on the screen, then shifted 150 px right; the top edge is fixed at
		// y = 50.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
		setVisible(false);
		// Closing only hides the window, so the single instance and its field texts survive for
		// the next show.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		JPanel roiPanel = new JPanel(new GridBagLayout());
		roiPanel.setBorder(new TitledBorder(new EtchedBorder(), "ROI (pixel) & TIFF (ppi)"));
		// The check box starts from the panel's current flag, and clicking it repaints at once,
		// without Apply.
		roiJCB = new JCheckBox("Show region of interest (ROI)", pattern_panel.roiBool);
		roiJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pattern_panel.roiBool = roiJCB.isSelected();
				pattern_panel.repaint();
			}
		});
		// The fields are filled once, from the panel values at construction time.
		xJTF = new JTextField("" + pattern_panel.roi_x, 4);
		yJTF = new JTextField("" + pattern_panel.roi_y, 4);
		wJTF = new JTextField("" + pattern_panel.roi_w, 4);
		hJTF = new JTextField("" + pattern_panel.roi_h, 4);
		ppiJTF = new JTextField("" + pattern_panel.ppi, 4);
		ppiJTF.setToolTipText("to save the image in tif format");
		// Enter in any field and the Apply button share this listener, so both run the same
		// checks.
		ActionListener applyListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		String[] names = { "x (left)", "y (top)", "width", "height", "TIFF ppi" };
		JTextField[] fields = { xJTF, yJTF, wJTF, hJTF, ppiJTF };
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 2, 1, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		roiPanel.add(roiJCB, c);
		c.gridwidth = 1;
		// Row 0 is the check box across both columns; field i goes on row i + 1, with its label
		// right-aligned in column 0.
		for (int i = 0; i < fields.length; i++) {
			fields[i].addActionListener(applyListener);
			c.gridx = 0;
			c.gridy = i + 1;
			roiPanel.add(new JLabel(names[i] + " ", SwingConstants.RIGHT), c);
			c.gridx = 1;
			roiPanel.add(fields[i], c);
		}

		JPanel ctrlPanel = new JPanel();
		JButton applyJBT = new JButton("Apply");
		applyJBT.addActionListener(applyListener);
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		ctrlPanel.add(applyJBT);
		ctrlPanel.add(closeJBT);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(roiPanel, BorderLayout.CENTER);
		mainPanel.add(ctrlPanel, BorderLayout.SOUTH);
		return mainPanel;
	}

	/**
	 * Reads the five fields into the panel. The ROI must lie inside the panel's canvas, because a
	 * save crops the rendered canvas to it.
	 */
	boolean apply() {
		int x, y, w, h, ppi;
		// All five fields are parsed before anything is stored, so one bad field leaves the panel
		// unchanged.
		try {
			x = Integer.parseInt(xJTF.getText().trim());
			y = Integer.parseInt(yJTF.getText().trim());
			w = Integer.parseInt(wJTF.getText().trim());
			h = Integer.parseInt(hJTF.getText().trim());
			ppi = Integer.parseInt(ppiJTF.getText().trim());
		} catch (NumberFormatException e) {
			warningDialog("Input format is incorrect  ! ");
			return false;
		}
		// x + w may equal the panel width: on an 800 px panel, x = 100 with w = 700 is accepted
		// and w = 701 is refused.
		if (x < 0 || y < 0 || w < 1 || h < 1 || x + w > pattern_panel.width || y + h > pattern_panel.height || ppi < 1) {
			warningDialog("The ROI must lie within " + pattern_panel.width + " x " + pattern_panel.height
					+ " pixels,\nand ppi must be positive.");
			return false;
		}
		// Reached only when every check has passed.
		pattern_panel.roi_x = x;
		pattern_panel.roi_y = y;
		pattern_panel.roi_w = w;
		pattern_panel.roi_h = h;
		pattern_panel.ppi = ppi;
		pattern_panel.repaint();
		// Returns false after either warning, true only after all five values are stored.
		return true;
	}

	private void warningDialog(String message) {
		JOptionPane.showMessageDialog(this, message, "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
