package xzli.jecp.holz;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Region of interest (the square that is shown framed and saved, in pixels), TIFF ppi and the
 * background colour of the pattern panel. Built hidden; closing only hides it.
 */
public class holzSizeDialog extends JDialog {
	private static final long serialVersionUID = 102820151126L;
	JCheckBox roiJCB;
	JTextField sizeJTF, ppiJTF;
	final String[] colorData = {"white", "gray", "light red", "light blue", "light green"};
	final Color[] colorArray = {Color.white, Color.gray, new Color(255, 102, 102), new Color(51, 153, 255), new Color(102, 255, 102)};
	JComboBox<String> colorCombo;
	holzPatternPanel patternPanel;

	public holzSizeDialog(JFrame frame, holzPatternPanel panel) {
		super(frame);
		setTitle("Region of interest");
		patternPanel = panel;
		getContentPane().add(createPanel());
		pack();
		// Centred horizontally on the screen and then moved 150 px to the right; always 50 px from
		// the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
		// Closing only hides the dialog, like Close, so the same instance and its field texts are
		// reused when it is shown again.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	private JPanel createPanel() {
		JPanel roiPanel = new JPanel(new GridBagLayout());
		roiPanel.setBorder(new TitledBorder(new EtchedBorder(), "ROI (pixel) & TIFF (ppi)"));
		roiJCB = new JCheckBox("Show region of interest (ROI)");
		roiJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				patternPanel.roiBool = roiJCB.isSelected();
				patternPanel.repaint();
			}
		});
		// The fields start from the panel's current values; the listeners are added afterwards, so
		// this initial text fires no parse.
		sizeJTF = new JTextField("" + patternPanel.size, 4);
		sizeJTF.setToolTipText("to display and save the image");
		ppiJTF = new JTextField("" + patternPanel.ppi, 4);
		ppiJTF.setToolTipText("to save the image in tif format");
		// Insertions and deletions are parsed; the last valid value stays in force while a deletion leaves no valid number.
		sizeJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			// A deletion that leaves no number (for example an empty field) is ignored silently.
			// JTextField.setText replaces text by a removal and then an insertion, so the empty
			// text in between never warns. "400" with the last digit deleted sets size to 40.
			public void removeUpdate(DocumentEvent e) {
				try {
					patternPanel.size = Integer.parseInt(sizeJTF.getText().trim());
					patternPanel.repaint();
				} catch (NumberFormatException ex) {
				}
			}
			// Typing that makes the text unparsable warns, and the previous size stays in force.
			public void insertUpdate(DocumentEvent e) {
				try {
					patternPanel.size = Integer.parseInt(sizeJTF.getText().trim());
					patternPanel.repaint();
				} catch (NumberFormatException ex) {
					warningDialog();
				}
			}
		});
		ppiJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			public void removeUpdate(DocumentEvent e) {
				try {
					// ppi changes cause no repaint.
					patternPanel.ppi = Integer.parseInt(ppiJTF.getText().trim());
				} catch (NumberFormatException ex) {
				}
			}
			public void insertUpdate(DocumentEvent e) {
				try {
					patternPanel.ppi = Integer.parseInt(ppiJTF.getText().trim());
				} catch (NumberFormatException ex) {
					warningDialog();
				}
			}
		});
		colorCombo = new JComboBox<String>(colorData);
		colorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo index picks from colorArray, so colorData and colorArray must keep the
				// same length and order.
				patternPanel.bkcolor = colorArray[colorCombo.getSelectedIndex()];
				patternPanel.repaint();
			}
		});
		// Grid: row 0 holds the check box across both columns; rows 1 to 3 have the label in
		// column 0 and the control in column 1.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 2, 1, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		roiPanel.add(roiJCB, c);
		// Reset after the two-column row 0; otherwise every label would span both columns.
		c.gridwidth = 1;
		c.gridy = 1;
		roiPanel.add(new JLabel("ROI size (1<val<750) ", SwingConstants.RIGHT), c);
		c.gridx = 1;
		roiPanel.add(sizeJTF, c);
		c.gridx = 0;
		c.gridy = 2;
		roiPanel.add(new JLabel("TIFF ppi (1<val<999) ", SwingConstants.RIGHT), c);
		c.gridx = 1;
		roiPanel.add(ppiJTF, c);
		c.gridx = 0;
		c.gridy = 3;
		roiPanel.add(new JLabel("Background ", SwingConstants.RIGHT), c);
		c.gridx = 1;
		roiPanel.add(colorCombo, c);

		JPanel ctrlPanel = new JPanel();
		JButton doneJBT = new JButton("Close");
		doneJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		ctrlPanel.add(doneJBT);
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(roiPanel, BorderLayout.CENTER);
		mainPanel.add(ctrlPanel, BorderLayout.SOUTH);
		return mainPanel;
	}

	private void warningDialog() {
		// holzTest compares this exact text, including the two spaces before "!".
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
