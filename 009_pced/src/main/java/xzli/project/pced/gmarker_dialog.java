package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The g-spacing marker: a circle and a line at a reciprocal spacing, to calibrate the zoom
 * against a known ring of an experimental pattern; the zoom can then be locked.
 */
public class gmarker_dialog extends JDialog {
	JTextField reciprocalspacingJTF;
	JRadioButton anJRB;
	JRadioButton nmJRB;
	JCheckBox showJCB;
	JCheckBox lockJCB;
	JButton closeJBT;

	CalculateDialog calculate_dialog;
	PCEDadvCore core;

	/**
	 * core is taken from calculate_dialog once, at construction.
	 */
	public gmarker_dialog(JFrame frame, CalculateDialog calculate_dialog) {
		super(frame);
		this.setTitle("Zoom calibration");
		this.calculate_dialog = calculate_dialog;
		this.core = calculate_dialog.core;
		this.setModal(false);
		getContentPane().add(createPanel());
		this.pack();
		// The 10 pixels are added to the packed size as a margin.
		this.setSize(getWidth() + 10, getHeight() + 10);
		// The dialog is centred across the screen, 50 pixels from its top.
		this.setLocation(((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 - this.getWidth() / 2, 50);
		this.setVisible(false);
		// Closing only hides the dialog, so the value, unit and lock stay for the next opening.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		JPanel panel2 = new JPanel();
		showJCB = new JCheckBox("Show marker", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				core.pattern.marker_boo = showJCB.isSelected();
				core.pattern.repaint();
			}
		});
		panel2.add(showJCB);

		lockJCB = new JCheckBox("Lock zoom", false);
		lockJCB.setToolTipText("After the zoom is calibrated, lock here to keep the value");
		lockJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Locking disables both the slider and the spinner, so the calibrated zoom cannot
				// be changed from either.
				calculate_dialog.zoomSlider.setEnabled(!lockJCB.isSelected());
				calculate_dialog.zoomSpinner.setEnabled(!lockJCB.isSelected());
			}
		});
		panel2.add(lockJCB);

		JPanel panel3 = new JPanel();
		panel3.setBorder(new TitledBorder(new EtchedBorder(), "Reciprocal spacing"));
		// The default is 0.4277 1/Å; the tests use it as 1/d(111) of the default aluminium.
		reciprocalspacingJTF = new JTextField("0.4277", 5);
		anJRB = new JRadioButton("1/\u212B");
		nmJRB = new JRadioButton("1/nm");
		anJRB.setSelected(true);
		// The shown value is converted with the unit; the text change sets the marker again.
		anJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Going back to 1/Å multiplies the shown value by 0.1, e.g. 4.277 becomes 0.4277.
				convert(0.1, 0);
			}
		});
		nmJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				convert(10.0, 1);
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(anJRB);
		group.add(nmJRB);

		// Every edit sets the marker again, so typing takes effect without a button.
		reciprocalspacingJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				set_marker();
			}

			public void removeUpdate(DocumentEvent e) {
				// setText removes the old text before inserting the new one. An empty field is
				// skipped, so the removal alone gives no number-format message.
				if (e.getDocument().getLength() > 0) set_marker();
			}
		});
		panel3.add(new JLabel("Radius = ", JLabel.CENTER));
		panel3.add(reciprocalspacingJTF);
		JPanel panel4 = new JPanel();
		panel4.add(anJRB);
		panel4.add(nmJRB);
		panel3.add(panel4);

		JPanel panel6 = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panel6.add(closeJBT);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panel2, BorderLayout.NORTH);
		panel.add(panel3, BorderLayout.CENTER);
		panel.add(panel6, BorderLayout.SOUTH);
		return panel;
	}

	private void convert(double factor, int unit) {
		// marker_unit stops a second conversion when the selected button is clicked again.
		if (core.pattern.marker_unit == unit)
			return;
		core.pattern.marker_unit = unit;
		try {
			// The button is already selected when this runs, so set_marker, run by the new text,
			// reads the new unit, and marker_g is unchanged: 0.4277 1/Å is shown as 4.277 1/nm.
			// The float cast limits the digits shown.
			reciprocalspacingJTF.setText("" + (float) (Double.parseDouble(reciprocalspacingJTF.getText()) * factor));
		} catch (NumberFormatException ef) {
			JOptionPane.showMessageDialog(this, "Wrong number format !");
		}
	}

	/** marker_g is kept in 1/A: a value in 1/nm is scaled by 0.1. */
	void set_marker() {
		try {
			double v = Double.parseDouble(reciprocalspacingJTF.getText());
			// For example, 4.277 1/nm gives 0.4277.
			core.pattern.marker_g = nmJRB.isSelected() ? v * 0.1 : v;
			core.pattern.repaint();
		} catch (NumberFormatException ef) {
			JOptionPane.showMessageDialog(this, "Require a number, e.g. 0.4277");
		}
	}
}
