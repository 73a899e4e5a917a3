package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Non-modal dialog for the scale bars on the image (nm), on the FFT (1/nm) and on the IFFT (nm).
 * The bar lengths in pixels follow the calibration (pixels per nm) set in the caliper or the image
 * adjustment dialog.
 */
public class hremScaleBarDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	JTextField imgJTF, fftJTF, ifftJTF;
	JCheckBox showJCB;
	JLabel calibJLB;
	/**
	 * Shows at most three decimals.
	 */
	DecimalFormat myFormatter = new DecimalFormat("##.###");

	public hremScaleBarDialog(JFrame fm, hremImagePanel imgPanel) {
		super(fm, "Scale bar");
		imagePanel = imgPanel;
		fftPanel = imagePanel.fftPanel;
		build(createPanel());
		setSize(220, getHeight() + 10);
		// Placed 150 px right of the screen centre and 50 px from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
	}

	public JPanel createPanel() {
		showJCB = new JCheckBox("Show the scale bars", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.scalebar_bool = showJCB.isSelected();
				// One checkbox drives the bars on both panels.
				fftPanel.scalebar_bool = showJCB.isSelected();
				imagePanel.repaint();
				fftPanel.repaint();
			}
		});

		DocumentListener listener = new DocumentListener() {
			// Attribute changes do not change the text, so they are ignored.
			public void changedUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e) {
				// A removal that leaves the field empty does not parse, so clearing a field before
				// typing gives no warning. A removal that leaves text parses again.
				if (e.getDocument().getLength() > 0)
					update();
			}
			public void insertUpdate(DocumentEvent e) {
				update();
			}
		};
		// The fields start from the panels' current lengths.
		imgJTF = new JTextField("" + imagePanel.barNumber, 3);
		fftJTF = new JTextField("" + fftPanel.barNumber, 3);
		ifftJTF = new JTextField("" + fftPanel.barNumber2, 3);

		JPanel lengthJPL = new JPanel(new GridBagLayout());
		lengthJPL.setBorder(new TitledBorder(new EtchedBorder(), "Length"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 3, 1, 2);
		gbc.anchor = GridBagConstraints.LINE_START;
		String[] names = { "On image", "On FFT", "On IFFT" };
		String[] units = { "nm", "1/nm", "nm" };
		JTextField[] fields = { imgJTF, fftJTF, ifftJTF };
		for (int i = 0; i < 3; i++) {
			fields[i].getDocument().addDocumentListener(listener);
			gbc.gridy = i;
			gbc.gridx = 0;
			lengthJPL.add(new JLabel(names[i]), gbc);
			gbc.gridx = 1;
			lengthJPL.add(fields[i], gbc);
			gbc.gridx = 2;
			lengthJPL.add(new JLabel(units[i]), gbc);
		}
		calibJLB = new JLabel("", JLabel.CENTER);
		setCalibrationLabel();

		JPanel cenJPL = new JPanel(new BorderLayout());
		cenJPL.add(showJCB, BorderLayout.NORTH);
		cenJPL.add(lengthJPL, BorderLayout.CENTER);
		cenJPL.add(calibJLB, BorderLayout.SOUTH);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(cenJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	void setCalibrationLabel() {
		// Reads imagePanel.pixelpernm, so a new calibration shows here only after the next edit.
		calibJLB.setText("1 nm = " + myFormatter.format(imagePanel.pixelpernm) + " pixels");
	}

	/** Reads the three bar lengths and recomputes the bars on both panels. */
	void update() {
		try {
			// The values are parsed in order. A bad entry stops at that point, leaving earlier
			// values assigned but the bars not recomputed, and shows the warning.
			imagePanel.barNumber = Integer.parseInt(imgJTF.getText().trim());
			fftPanel.barNumber = Integer.parseInt(fftJTF.getText().trim());
			fftPanel.barNumber2 = Integer.parseInt(ifftJTF.getText().trim());
			// bar_px is derived from barNumber, so it is recomputed after the lengths are read.
			imagePanel.scalebarUpdate();
			fftPanel.scalebarUpdate();
			setCalibrationLabel();
			imagePanel.repaint();
			fftPanel.repaint();
		} catch (NumberFormatException err) {
			warningDialog();
		}
	}

	void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
