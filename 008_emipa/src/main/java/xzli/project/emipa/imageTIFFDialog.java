package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog with the header data of the loaded image (name, size, grey range) and of the
 * FFT on view; refreshed each time it is shown.
 */
public class imageTIFFDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	JLabel nameJLB, sizeJLB, grayJLB, fftJLB;

	public imageTIFFDialog(JFrame fm, hremImagePanel imgPanel, fftDisplayPanel fftPnl) {
		super(fm, "Image header");
		imagePanel = imgPanel;
		fftPanel = fftPnl;
		build(createPanel());
		// Fixed size, unlike the other dialogs, which size from their built height.
		setSize(260, 180);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	public JPanel createPanel() {
		JPanel infoJPL = new JPanel(new GridLayout(4, 1));
		infoJPL.setBorder(new TitledBorder(new EtchedBorder(), "Header"));
		nameJLB = new JLabel();
		sizeJLB = new JLabel();
		grayJLB = new JLabel();
		fftJLB = new JLabel();
		infoJPL.add(nameJLB);
		infoJPL.add(sizeJLB);
		infoJPL.add(grayJLB);
		infoJPL.add(fftJLB);
		JPanel btnJPL = closePanel();
		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(infoJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/**
	 * The labels are filled each time the dialog is shown; they do not follow changes while it is
	 * open.
	 */
	public void setVisible(boolean b) {
		if (b) {
			hrem_image hrem = imagePanel.hrem;
			nameJLB.setText(" File: " + hrem.fname);
			sizeJLB.setText(hrem.load_image == null ? " Size: -"
					: " Size: " + hrem.load_image.getWidth() + " x " + hrem.load_image.getHeight() + ", 8-bit grey");
			grayJLB.setText(" Grey range: " + hrem.minPixel + " - " + hrem.maxPixel);
			// An N of 0 or less means no FFT has been made yet.
			fftJLB.setText(" FFT: " + (fftPanel.N > 0 ? fftPanel.N + " x " + fftPanel.N : "-"));
		}
		super.setVisible(b);
	}
}
