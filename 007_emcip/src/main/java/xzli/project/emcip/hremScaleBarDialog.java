package xzli.project.emcip;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//
// Scale calibration (nm = pixels on the image) and the scale bars on the image (nm) and on the
// FFT (1/nm, from hrem_image.getFFTscalebar()).
//
public class hremScaleBarDialog extends JDialog {
	private static final long serialVersionUID = 716201824L;

	hremImagePanel imagePanel;
	JTextField nmJTF, pxJTF, imgJTF, fftJTF;
	JCheckBox imgJCB, fftJCB;
	JButton applyJBT, closeJBT;

	public hremScaleBarDialog(JFrame frame, hremImagePanel imagePanel) {
		super(frame);
		this.imagePanel = imagePanel;
		setTitle("Scale bar");
		setModal(false);

		JPanel calib = new JPanel(new GridLayout(2, 2, 5, 2));
		calib.setBorder(new TitledBorder(new EtchedBorder(), "Scale calibration"));
		// The fields are filled once, from the values current at construction.
		nmJTF = new JTextField("" + imagePanel.hrem.param.scalebar_label, 5);
		pxJTF = new JTextField("" + imagePanel.hrem.param.scalebar_length, 5);
		calib.add(nmJTF);
		calib.add(new JLabel("nm"));
		calib.add(pxJTF);
		calib.add(new JLabel("pixels"));

		JPanel bars = new JPanel(new GridLayout(2, 2, 5, 2));
		bars.setBorder(new TitledBorder(new EtchedBorder(), "Scale bar"));
		imgJCB = new JCheckBox("On image (nm)");
		imgJTF = new JTextField("" + imagePanel.barNumber, 4);
		fftJCB = new JCheckBox("On FFT (1/nm)");
		fftJTF = new JTextField("" + imagePanel.fftPanel.barNumber, 4);
		bars.add(imgJCB);
		bars.add(imgJTF);
		bars.add(fftJCB);
		bars.add(fftJTF);

		JPanel center = new JPanel(new BorderLayout());
		center.add(calib, BorderLayout.NORTH);
		center.add(bars, BorderLayout.SOUTH);

		JPanel buttons = new JPanel();
		applyJBT = new JButton("Apply");
		applyJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttons.add(applyJBT);
		buttons.add(closeJBT);

		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// Horizontally 150 px left of the screen centre, and 50 px from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 - 150, 50);
		// Closing only hides the dialog, so the fields keep their last text for the next showing.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setVisible(false);
	}

	// returns false (after the warning) when a field is not a positive number
	boolean apply() {
		double nm, px;
		int img, fft;
		try {
			nm = Double.parseDouble(nmJTF.getText());
			px = Double.parseDouble(pxJTF.getText());
			img = Integer.parseInt(imgJTF.getText());
			fft = Integer.parseInt(fftJTF.getText());
		} catch (NumberFormatException ex) {
			// Any parse failure sets values that fail the test below, so every bad field ends in
			// the same warning.
			nm = -1; px = img = fft = 0;
		}
		// The negated test also rejects NaN, which Double.parseDouble accepts as text.
		if (!(nm > 0 && px > 0 && img > 0 && fft > 0)) {
			JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Nothing is stored unless all four fields passed, so a rejected apply leaves the
		// calibration and bars unchanged.
		hrem_image hrem = imagePanel.hrem;
		hrem.param.scalebar_label = nm;
		hrem.param.scalebar_length = px;
		imagePanel.barNumber = img;
		imagePanel.scalebar_bool = imgJCB.isSelected();
		imagePanel.fftPanel.barNumber = fft;
		imagePanel.fftPanel.scalebar_bool = fftJCB.isSelected();
		// Recomputed only once a spectrum exists. In the test, 4 nm over 100 px on a 256 area
		// gives 25/256 1/nm per FFT pixel.
		if (imagePanel.fftPanel.spectrum != null) imagePanel.fftPanel.fftscale = hrem.getFFTscalebar();
		imagePanel.repaint();
		imagePanel.fftPanel.repaint();
		return true;
	}
}
