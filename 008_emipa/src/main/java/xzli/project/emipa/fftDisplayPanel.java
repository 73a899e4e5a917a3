package xzli.project.emipa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that shows the FFT (log amplitude, origin at the centre) of the selected image area, or the
 * inverse FFT after a mask. A left click on the FFT picks the spot a*, a right click the spot b*;
 * both snap to the brightest pixel nearby. It also draws the mask outline, the spot indices, the
 * scale bar and the region of interest.
 */
public class fftDisplayPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// calibration and scale bars
	public double pixelpernm = 37.5;   // pixels per nm of the transformed image
	public int barNumber = 5;          // FFT scale bar, 1/nm
	public int barNumber2 = 2;         // IFFT scale bar, nm
	boolean scalebar_bool = false;
	double fft_bar_px, ifft_bar_px;

	// 0: no mask, 1: low-pass circle, 2: band-pass ring, 3: high-pass, 6: periodic array
	public int mask_selected = 0;
	double mask_r1 = 10, mask_r2 = 40; // inner and outer radius, FFT pixels
	double array_r = 4;                // radius of each array spot, FFT pixels

	// region of interest
	public boolean roi_bool = false;
	public double roi_percent = 0.95;
	public Color roi_color = Color.blue;

	// spectrum of the last FFT, indexed [x][y] as FFT1d orders it (origin at 0,0)
	int N = 0;
	double[][] re, im;
	int[][] fft_gray, ifft_gray; // 0..255, fft_gray with the origin moved to the centre
	BufferedImage fft_image, ifft_image;
	boolean show_ifft = false;
	int low = 0, high = 255;     // display range set in the histogram dialog

	// spots a* and b* on the centred FFT, and their indices
	Point spotA, spotB;
	int[] hklA = { 1, 0, 0 }, hklB = { 0, 1, 0 };
	boolean index_bool = false;

	public fftDisplayPanel() {
		setBackground(Color.black);
		setPreferredSize(new Dimension(256, 256));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Picks only on the FFT view. Panel coordinates equal FFT pixels because the image
				// is drawn unscaled at (0,0).
				if (fft_gray == null || show_ifft)
					return;
				// Snaps to the brightest pixel within 4 px. A press outside the N x N area gives
				// null and is ignored.
				Point p = peak(e.getX(), e.getY(), 4);
				if (p == null)
					return;
				if (SwingUtilities.isLeftMouseButton(e))
					spotA = p;
				else if (SwingUtilities.isRightMouseButton(e))
					spotB = p;
				// The old value is null, so the event always fires, even when the same spot is
				// picked twice.
				firePropertyChange("spots", null, p);
				repaint();
			}
		});
	}

	/**
	 * Takes a new spectrum: the log amplitude, with the origin moved to the centre, is scaled to
	 * 0..255 for display.
	 */
	void setFFT(double[][] re, double[][] im) {
		this.re = re;
		this.im = im;
		// Spots picked on a spectrum of another size are dropped; a spectrum of the same size
		// keeps them.
		if (N != re.length) {
			spotA = null;
			spotB = null;
		}
		N = re.length;
		double[][] amp = new double[N][N];
		double max = 0;
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				// The N/2 shift moves the origin to the centre. log(1 + ...) is 0 for a zero
				// amplitude and never negative.
				amp[(i + N / 2) % N][(j + N / 2) % N] = Math.log(1.0 + Math.hypot(re[i][j], im[i][j]) * N * N);
			}
		}
		// the origin (mean grey) is left out of the maximum, so the spots use the grey range; the
		// amplitudes are taken without the 1/N^2 of the forward transform
		amp[N / 2][N / 2] = 0;
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++)
				max = Math.max(max, amp[i][j]);
		fft_gray = new int[N][N];
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++)
				fft_gray[i][j] = max > 0 ? (int) Math.round(Math.min(255.0, amp[i][j] * 255.0 / max)) : 0;
		// The origin is always drawn full white.
		fft_gray[N / 2][N / 2] = 255;
		// An inverse of the previous spectrum no longer applies.
		ifft_gray = null;
		setPreferredSize(new Dimension(N, N));
		scalebarUpdate();
		setView(false);
	}

	/** Takes the real part of an inverse transform and scales it to 0..255 for display. */
	void setIFFT(double[][] real) {
		int n = real.length;
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				min = Math.min(min, real[i][j]);
				max = Math.max(max, real[i][j]);
			}
		ifft_gray = new int[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				ifft_gray[i][j] = max > min ? (int) Math.round((real[i][j] - min) * 255.0 / (max - min)) : 0;
		setView(true);
	}

	/** Chooses the FFT (false) or the inverse FFT (true) for display. */
	void setView(boolean ifft) {
		show_ifft = ifft && ifft_gray != null;
		updateDisplay();
		// The old value is the negation of the new one, so the event always fires.
		firePropertyChange("image", !show_ifft, show_ifft);
	}

	/** Grey values of the image on view, 0..255, or null. */
	int[][] getGray() {
		return show_ifft ? ifft_gray : fft_gray;
	}

	/** Rebuilds the display images from the grey values and the display range low..high. */
	void updateDisplay() {
		fft_image = toImage(fft_gray);
		ifft_image = toImage(ifft_gray);
		repaint();
	}

	private BufferedImage toImage(int[][] gray) {
		if (gray == null)
			return null;
		int n = gray.length;
		BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_BYTE_GRAY);
		// At least 1, so low >= high cannot divide by zero. Example: low 50 and high 200 map 50 to
		// 0 and 200 to 255.
		double range = Math.max(1, high - low);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				int v = (int) Math.round((gray[i][j] - low) * 255.0 / range);
				img.getRaster().setSample(i, j, 0, Math.max(0, Math.min(255, v)));
			}
		return img;
	}

	/** The brightest FFT pixel within r of (x, y), or null outside the FFT. */
	Point peak(int x, int y, int r) {
		if (fft_gray == null || x < 0 || y < 0 || x >= N || y >= N)
			return null;
		Point p = new Point(x, y);
		// The window is clipped to the array. Ties keep the clicked pixel, or else the first one
		// found in scan order.
		for (int i = Math.max(0, x - r); i <= Math.min(N - 1, x + r); i++)
			for (int j = Math.max(0, y - r); j <= Math.min(N - 1, y + r); j++)
				if (fft_gray[i][j] > fft_gray[p.x][p.y])
					p.setLocation(i, j);
		return p;
	}

	/** Spot length |g| in 1/nm of a spot at (dx, dy) FFT pixels from the origin. */
	double g(double dx, double dy) {
		// Example: with N=256 at 37.5 px per nm, a spot 16 px out is 16*37.5/256, about 2.34 1/nm.
		return Math.hypot(dx, dy) * pixelpernm / N;
	}

	/**
	 * Whether the mask passes the frequency at (dx, dy) FFT pixels from the origin.
	 */
	boolean inMask(double dx, double dy) {
		double r = Math.hypot(dx, dy);
		switch (mask_selected) {
		case 1:
			// Both radii are inclusive in all three radial masks.
			return r <= mask_r2;
		case 2:
			return r >= mask_r1 && r <= mask_r2;
		case 3:
			return r >= mask_r1;
		case 6:
			if (spotA == null || spotB == null)
				return r <= array_r;
			double ax = spotA.x - N / 2, ay = spotA.y - N / 2, bx = spotB.x - N / 2, by = spotB.y - N / 2;
			double det = ax * by - ay * bx;
			// Collinear a* and b* give no lattice, so again only the origin disc passes.
			if (det == 0)
				return r <= array_r;
			// fractional lattice coordinates; the four surrounding lattice points are tried
			double p = (dx * by - dy * bx) / det, q = (ax * dy - ay * dx) / det;
			for (int i = (int) Math.floor(p); i <= (int) Math.floor(p) + 1; i++)
				for (int j = (int) Math.floor(q); j <= (int) Math.floor(q) + 1; j++)
					if (Math.hypot(dx - i * ax - j * bx, dy - i * ay - j * by) <= array_r)
						return true;
			return false;
		default:
			return true;
		}
	}

	/**
	 * The bar lengths are cached; call this after N, pixelpernm or a bar number changes. Example:
	 * 5 1/nm with N=256 at 37.5 px per nm gives 5*256/37.5, about 34.1 px.
	 */
	public void scalebarUpdate() {
		// one FFT pixel is pixelpernm/N 1/nm, so a bar of barNumber 1/nm is barNumber*N/pixelpernm
		fft_bar_px = N > 0 ? barNumber * N / pixelpernm : 0;
		// The IFFT bar is in nm. Example: 2 nm at 37.5 px per nm is 75 px.
		ifft_bar_px = barNumber2 * pixelpernm;
	}

	Rectangle roiRect(int w, int h) {
		// A centred rectangle covering roi_percent of each side. Example: 256 px at 0.95 is 243 px
		// wide, starting at 6.
		int rw = (int) Math.round(w * roi_percent), rh = (int) Math.round(h * roi_percent);
		return new Rectangle((w - rw) / 2, (h - rh) / 2, rw, rh);
	}

	/** The panel's drawing inside the region of interest, without the ROI frame. */
	BufferedImage getROIImage() {
		// Falls back to N when the panel has not been laid out yet.
		int w = getWidth() > 0 ? getWidth() : N, h = getHeight() > 0 ? getHeight() : N;
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		boolean roi = roi_bool;
		// The frame is restored after drawing, so the screen still shows it.
		roi_bool = false;
		myPaint(g2, w, h);
		roi_bool = roi;
		g2.dispose();
		Rectangle r = roiRect(w, h);
		// At least 1 px, because getSubimage rejects zero sizes.
		return img.getSubimage(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		myPaint((Graphics2D) g, getWidth(), getHeight());
	}

	void myPaint(Graphics2D g2, int w, int h) {
		g2.setColor(Color.black);
		g2.fillRect(0, 0, w, h);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		BufferedImage img = show_ifft ? ifft_image : fft_image;
		if (img == null)
			return;
		// Unscaled at (0,0), so the overlays and mouse picks use FFT pixels directly.
		g2.drawImage(img, 0, 0, null);
		// The centre of the FFT, matching the N/2 shift in setFFT.
		int c = N / 2;
		if (!show_ifft) {
			// mask outline
			g2.setColor(new Color(255, 255, 0, 160));
			if (mask_selected == 1 || mask_selected == 2)
				g2.drawOval((int) (c - mask_r2), (int) (c - mask_r2), (int) (2 * mask_r2), (int) (2 * mask_r2));
			if (mask_selected == 2 || mask_selected == 3)
				g2.drawOval((int) (c - mask_r1), (int) (c - mask_r1), (int) (2 * mask_r1), (int) (2 * mask_r1));
			if (mask_selected == 6)
				drawLattice(g2, c, false);
			// picked spots
			g2.setStroke(new BasicStroke(1.5f));
			if (spotA != null) {
				g2.setColor(Color.red);
				g2.drawOval(spotA.x - 5, spotA.y - 5, 10, 10);
			}
			if (spotB != null) {
				g2.setColor(Color.green);
				g2.drawOval(spotB.x - 5, spotB.y - 5, 10, 10);
			}
			if (index_bool)
				drawLattice(g2, c, true);
		}
		if (scalebar_bool) {
			double len = show_ifft ? ifft_bar_px : fft_bar_px;
			String label = show_ifft ? barNumber2 + " nm" : barNumber + " 1/nm";
			g2.setColor(Color.white);
			// The bar sits 15 px from the left and 25 px above the bottom, with its label just
			// above.
			g2.fillRect(15, h - 25, (int) Math.round(len), 5);
			g2.drawString(label, 15, h - 30);
		}
		if (roi_bool && roi_color != null) {
			g2.setColor(roi_color);
			g2.setStroke(new BasicStroke(2f));
			g2.draw(roiRect(w, h));
		}
	}

	/**
	 * Draws every lattice point p*a* + q*b* inside the FFT: the array-mask circles, or the labels
	 * p*hklA + q*hklB.
	 */
	private void drawLattice(Graphics2D g2, int c, boolean labels) {
		if (spotA == null || spotB == null)
			return;
		int ax = spotA.x - c, ay = spotA.y - c, bx = spotB.x - c, by = spotB.y - c;
		if (ax * by - ay * bx == 0)
			return;
		g2.setColor(labels ? Color.cyan : new Color(255, 255, 0, 160));
		int r = (int) Math.round(array_r);
		// a label needs a spot: a local maximum at least halfway from the mean grey to the dimmer
		// of a* and b*
		double mean = 0;
		for (int[] column : fft_gray)
			for (int v : column)
				mean += v;
		mean /= N * N;
		// Example: a mean of 40 and a dimmer spot of 200 give a threshold of 120.
		double spot = (mean + Math.min(fft_gray[spotA.x][spotA.y], fft_gray[spotB.x][spotB.y])) / 2;
		// Tries (2N+1)^2 combinations on each paint; points outside the N x N area are skipped.
		for (int p = -N; p <= N; p++) {
			for (int q = -N; q <= N; q++) {
				int x = c + p * ax + q * bx, y = c + p * ay + q * by;
				if (x < 0 || y < 0 || x >= N || y >= N)
					continue;
				if (!labels) {
					g2.drawOval(x - r, y - r, 2 * r, 2 * r);
					continue;
				}
				// Never null here, since (x, y) was just checked to be inside.
				Point p2 = peak(x, y, 2);
				if (fft_gray[p2.x][p2.y] < spot)
					continue;
				// The index is linear: p times the hkl of a* plus q times that of b*. The defaults
				// give "p q 0".
				String s = (p * hklA[0] + q * hklB[0]) + " " + (p * hklA[1] + q * hklB[1]) + " "
						+ (p * hklA[2] + q * hklB[2]);
				g2.fillOval(x - 1, y - 1, 3, 3);
				g2.drawString(s, x + 3, y - 3);
			}
		}
	}
}
