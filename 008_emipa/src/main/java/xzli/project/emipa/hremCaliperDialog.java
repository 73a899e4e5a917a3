package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Digital caliper to convert pixels to nm: a bar of a given length (pixels) and angle drawn at the
 * panel centre is laid over a known distance on the image, and its value in nm gives the
 * calibration (pixels per nm) of the image, the FFT and the scale bars.
 */
public class hremCaliperDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	hremScaleBarDialog scaleBarDialog;
	JCheckBox showJCB;
	/**
	 * Angle in degrees, from -180 to 180 in steps of 0.1, starting at 0.
	 */
	SpinnerNumberModel angleModel = new SpinnerNumberModel(0.0, -180.0, 180.0, 0.1);
	JSlider lengthJSD;
	JLabel lengthJLB, calibJLB;
	JTextField valueJTF;
	DecimalFormat myFormatter = new DecimalFormat("##.###");

	public hremCaliperDialog(JFrame fm, hremImagePanel imgPanel, fftDisplayPanel fftPnl, hremScaleBarDialog sb) {
		super(fm, "Caliper");
		imagePanel = imgPanel;
		fftPanel = fftPnl;
		scaleBarDialog = sb;
		build(createPanel());
		setSize(220, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 300);
	}

	void close() {
		// Closing also hides the caliper and clears the box, so the caliper reappears only when
		// the box is ticked again.
		showJCB.setSelected(false);
		imagePanel.showCaliperBool = false;
		imagePanel.repaint();
		setVisible(false);
	}

	public JPanel createPanel() {
		showJCB = new JCheckBox("Show the digital caliper", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.showCaliperBool = showJCB.isSelected();
				imagePanel.repaint();
			}
		});

		JPanel angleJPL = new JPanel();
		angleJPL.setBorder(new TitledBorder(new EtchedBorder(), "Angle"));
		JSpinner angleJSP = new JSpinner(angleModel);
		angleJSP.setPreferredSize(new Dimension(60, 20));
		angleModel.addChangeListener(e -> {
			imagePanel.caliper_angle = angleModel.getNumber().doubleValue();
			imagePanel.repaint();
		});
		angleJPL.add(angleJSP);
		angleJPL.add(new JLabel("degree (\u00B0)"));

		JPanel lengthJPL = new JPanel();
		lengthJPL.setBorder(new TitledBorder(new EtchedBorder(), "Length"));
		lengthJPL.setLayout(new BoxLayout(lengthJPL, BoxLayout.Y_AXIS));
		int length = (int) Math.round(imagePanel.caliper_length);
		lengthJLB = new JLabel(length + " pixels");
		// Runs from 1 to 800 pixels, so the length is never zero.
		lengthJSD = new JSlider(JSlider.HORIZONTAL, 1, 800, length);
		lengthJSD.setPreferredSize(new Dimension(100, 23));
		lengthJSD.addChangeListener(e -> {
			imagePanel.caliper_length = lengthJSD.getValue();
			lengthJLB.setText(lengthJSD.getValue() + " pixels");
			// The typed nm stays fixed while the length changes, so the calibration follows the
			// bar.
			update(false);
		});
		lengthJPL.add(lengthJLB);
		lengthJPL.add(lengthJSD);

		JPanel valueJPL = new JPanel();
		valueJPL.setBorder(new TitledBorder(new EtchedBorder(), "Value"));
		// Starts at length over calibration, e.g. 200 pixels at 50 pixels/nm shows 4.
		valueJTF = new JTextField(myFormatter.format(imagePanel.caliper_length / imagePanel.pixelpernm), 5);
		valueJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			// An emptied field is not parsed.
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(false); }
			public void insertUpdate(DocumentEvent e) {
				update(false);
			}
		});
		valueJTF.addActionListener(e -> update(true));
		valueJPL.add(valueJTF);
		valueJPL.add(new JLabel("nm"));

		calibJLB = new JLabel("", JLabel.CENTER);
		calibJLB.setText("1 nm = " + myFormatter.format(imagePanel.pixelpernm) + " pixels");

		JPanel fillJPL = new JPanel(new GridLayout(4, 1));
		fillJPL.add(angleJPL);
		fillJPL.add(lengthJPL);
		fillJPL.add(valueJPL);
		fillJPL.add(calibJLB);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(showJCB, BorderLayout.NORTH);
		myJPL.add(fillJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/**
	 * Calibration from the caliper: its length in pixels over its value in nm. pixelpernm_x1 keeps
	 * the value for the image at resize 1, so the image adjustment can rescale it. A value still being
	 * typed (e.g. "0" of "0.5") warns only when confirmed (Enter).
	 */
	void update(boolean confirmed) {
		try {
			double nm = Double.parseDouble(valueJTF.getText().trim());
			// Zero and negative values are refused before the division below.
			if (nm <= 0)
				throw new NumberFormatException();
			// E.g. 200 pixels over 4 nm gives 50 pixels per nm.
			imagePanel.pixelpernm = imagePanel.caliper_length / nm;
			// Must follow the line above. E.g. 50 pixels/nm at resize 2 stores 25.
			imagePanel.pixelpernm_x1 = imagePanel.pixelpernm / imagePanel.hrem.paramCurr.resize;
			// The FFT panel and the scale bars take the same calibration.
			fftPanel.pixelpernm = imagePanel.pixelpernm;
			calibJLB.setText("1 nm = " + myFormatter.format(imagePanel.pixelpernm) + " pixels");
			scaleBarDialog.update();
		} catch (NumberFormatException err) {
			if (confirmed)
				JOptionPane.showMessageDialog(this, "Require a positive number, e.g. 2");
		}
	}
}
