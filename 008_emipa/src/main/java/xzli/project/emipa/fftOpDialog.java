package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog with the FFT button (transform of the area for FFT, shown on the FFT panel) and
 * the IFFT button (inverse transform of the spectrum through the mask chosen in the mask dialog).
 */
public class fftOpDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremImagePanel imagePanel;
	fftDisplayDialog fftDialog;
	fftDisplayPanel fftPanel;
	fftIndexDialog indexDialog;
	JButton fftJBT, ifftJBT;

	public fftOpDialog(JFrame fm, hremImagePanel imgPanel, fftDisplayDialog fftDlg, fftIndexDialog idxDlg) {
		super(fm, "FFT and IFFT");
		imagePanel = imgPanel;
		fftDialog = fftDlg;
		fftPanel = imagePanel.fftPanel;
		indexDialog = idxDlg;
		build(createPanel());
		setSize(220, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
	}

	public JPanel createPanel() {
		JPanel opJPL = new JPanel(new GridLayout(2, 2, 5, 5));
		opJPL.setBorder(new TitledBorder(new EtchedBorder(), "Transform"));
		fftJBT = new JButton("FFT");
		fftJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fft();
			}
		});
		ifftJBT = new JButton("IFFT");
		ifftJBT.setEnabled(false);
		ifftJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ifft();
			}
		});
		opJPL.add(fftJBT);
		opJPL.add(new JLabel("of the area"));
		opJPL.add(ifftJBT);
		opJPL.add(new JLabel("with the mask"));

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(opJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/** FFT of the area for FFT of the displayed image. */
	void fft() {
		hrem_image hrem = imagePanel.hrem;
		if (hrem.display_image == null) {
			message("Please load an image first.");
			return;
		}
		BufferedImage area;
		try {
			// Throws RasterFormatException when the area reaches outside the image.
			area = hrem.get_fftImage();
		} catch (RasterFormatException ex) {
			message("The area for FFT must lie inside the image panel.");
			return;
		}
		// The area is taken as square, and its width must be a power of two for fft1d.
		int n = area.getWidth();
		double[][] re = new double[n][n], im = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				re[i][j] = area.getRaster().getSample(i, j, 0);
		fft2d(1, re, im);
		fftPanel.pixelpernm = imagePanel.pixelpernm;
		fftPanel.setFFT(re, im);
		fftDialog.showView(false);
		// Runs after setFFT, so the d labels follow the new spectrum and calibration.
		indexDialog.update();
		// IFFT needs a spectrum, so it is enabled by the first FFT.
		ifftJBT.setEnabled(true);
	}

	/** Inverse FFT of the spectrum multiplied by the mask. */
	void ifft() {
		int n = fftPanel.N;
		if (n == 0) {
			message("Please make an FFT first.");
			return;
		}
		if (fftPanel.mask_selected == 6 && (fftPanel.spotA == null || fftPanel.spotB == null)) {
			message("Pick the spots a* (left button) and b* (right button) on the FFT for the array mask.");
			return;
		}
		// Fresh arrays keep the stored spectrum intact for other masks. Every coefficient outside
		// the mask stays zero.
		double[][] re = new double[n][n], im = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				// frequency of index i is i, or i-n above n/2 (FFT1d order)
				int u = i < n / 2 ? i : i - n, v = j < n / 2 ? j : j - n;
				// The mask is tested on signed frequencies, e.g. with n = 256 index 200 is -56 and
				// index 128 is -128.
				if (fftPanel.inMask(u, v)) {
					re[i][j] = fftPanel.re[i][j];
					im[i][j] = fftPanel.im[i][j];
				}
			}
		}
		// No division here, since the forward transform already divided by the length on each
		// axis.
		fft2d(-1, re, im);
		fftPanel.setIFFT(re);
		fftDialog.showView(true);
	}

	private void message(String s) {
		JOptionPane.showMessageDialog(this, s, "FFT", JOptionPane.INFORMATION_MESSAGE);
	}

	/** 2D transform in place, by 1D transforms of the columns and then of the rows. */
	static void fft2d(int k, double[][] re, double[][] im) {
		// re must be rectangular, with each side a power of two.
		int n1 = re.length, n2 = re[0].length;
		for (int i = 0; i < n1; i++) {
			// On the forward pass each fft1d divides by its own length, so the 2D result is
			// divided by n1*n2 in all.
			fft1d(k, re[i], im[i]);
		}
		// One pair of buffers serves every j and gathers the values along the first index.
		double[] x = new double[n1], y = new double[n1];
		for (int j = 0; j < n2; j++) {
			for (int i = 0; i < n1; i++) {
				x[i] = re[i][j];
				y[i] = im[i][j];
			}
			fft1d(k, x, y);
			for (int i = 0; i < n1; i++) {
				re[i][j] = x[i];
				im[i][j] = y[i];
			}
		}
	}

	/**
	 * Radix-2 FFT of n = 2^m points in place (as 007's FFT1d): k = 1 forward, divided by n; k = -1
	 * inverse.
	 */
	static void fft1d(int k, double[] x, double[] y) {
		int n = x.length;
		int m = 0;
		// m = log2 n, e.g. 512 gives 9.
		while ((1 << m) < n)
			m++;
		// bit reversal
		int i2 = n >> 1, j = 0;
		for (int i = 0; i < n - 1; i++) {
			if (i < j) {
				double tx = x[i], ty = y[i];
				x[i] = x[j];
				y[i] = y[j];
				x[j] = tx;
				y[j] = ty;
			}
			int kk = i2;
			while (kk <= j) {
				j -= kk;
				kk >>= 1;
			}
			j += kk;
		}
		// The twiddle step starts at -1 (angle pi), and each stage halves the angle by the
		// half-angle formulas: pi/2, pi/4, and so on. The sine is positive for k = 1 and negative
		// for k = -1.
		double c1 = -1.0, c2 = 0.0;
		int l2 = 1;
		for (int l = 0; l < m; l++) {
			int l1 = l2;
			l2 <<= 1;
			double u1 = 1.0, u2 = 0.0;
			for (j = 0; j < l1; j++) {
				// Each butterfly of span l2 joins i with i + l1 through the twiddle u.
				for (int i = j; i < n; i += l2) {
					int i1 = i + l1;
					double t1 = u1 * x[i1] - u2 * y[i1];
					double t2 = u1 * y[i1] + u2 * x[i1];
					x[i1] = x[i] - t1;
					y[i1] = y[i] - t2;
					x[i] += t1;
					y[i] += t2;
				}
				double z = u1 * c1 - u2 * c2;
				u2 = u1 * c2 + u2 * c1;
				u1 = z;
			}
			c2 = Math.sqrt((1.0 - c1) / 2.0);
			if (k == -1)
				c2 = -c2;
			c1 = Math.sqrt((1.0 + c1) / 2.0);
		}
		// Only the forward pass is scaled, so forward then inverse gives back the input.
		if (k == 1) {
			for (int i = 0; i < n; i++) {
				x[i] /= n;
				y[i] /= n;
			}
		}
	}
}
