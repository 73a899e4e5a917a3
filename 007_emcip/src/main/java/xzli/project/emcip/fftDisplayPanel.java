package xzli.project.emcip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

import javax.swing.JPanel;

//
// Computes and shows the FFT of the selected image area (origin at the centre, log amplitude)
// and the inverse FFT through a mask on the lattice reflections; feeds the digital viewer.
//
public class fftDisplayPanel extends JPanel {
	private static final long serialVersionUID = 716201821L;

	fftDigitalViewer viewer;
	Complex[][] spectrum; // FFT of the area, origin at [0][0]
	BufferedImage fft_image, ifft_image;
	boolean showIFFT = false;
	ArrayList<int[]> spots = new ArrayList<int[]>(); // lattice reflections: index in spectrum
	int mask_radius = 2; // radius (FFT pixels) of the holes around the spots
	double fftscale = 0; // 1/nm per FFT pixel
	boolean scalebar_bool = false;
	int barNumber = 1; // scale bar on the FFT, 1/nm
	double zoom = 1;
	int ox, oy;

	public fftDisplayPanel(fftDigitalViewer viewer) {
		this.viewer = viewer;
		setBackground(Color.black);
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (spectrum == null || showIFFT || !fftDisplayPanel.this.viewer.isVisible()) return;
				int i = (int) Math.floor((e.getX() - ox) / zoom);
				int j = (int) Math.floor((e.getY() - oy) / zoom);
				// The display is shifted by half, so subtracting n/2 gives the pixel relative to
				// the origin; the viewer wraps it back.
				fftDisplayPanel.this.viewer.update(spectrum, i - spectrum.length / 2, j - spectrum[0].length / 2);
			}
		});
	}

	static boolean isPowerOfTwo(int n) {
		return Integer.bitCount(n) == 1;
	}

	static Complex[][] transform(int k, Complex[][] data) {
		// Power-of-two sizes go to FFT2d, all others to FFT2B; k = 1 forward, -1 inverse.
		if (isPowerOfTwo(data.length) && isPowerOfTwo(data[0].length)) return FFT2d.run(k, data);
		return FFT2B.run(k, 1, data);
	}

	public void fft(BufferedImage area) {
		int n1 = area.getWidth(), n2 = area.getHeight();
		WritableRaster r = area.getRaster();
		Complex[][] data = new Complex[n1][n2];
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				data[i][j] = new Complex(r.getSample(i, j, 0), 0);
		spectrum = transform(1, data);

		double max = 0;
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				if (i != 0 || j != 0) max = Math.max(max, spectrum[i][j].amp());
		short[][] u = new short[n1][n2];
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				u[(i + n1 / 2) % n1][(j + n2 / 2) % n2] = (short) Math.min(255,
						Math.round(255 * Math.log(1 + spectrum[i][j].amp()) / Math.log(1 + max)));
		fft_image = new project_image_data().createGrayImage(n1, n2, u);
		viewer.update(spectrum, 0, 0);
		showIFFT = false;
		repaint();
	}

	// inverse FFT of the spectrum; with spots, only the discs of mask_radius around them pass
	public void ifft() {
		int n1 = spectrum.length, n2 = spectrum[0].length;
		Complex[][] c = new Complex[n1][n2];
		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < n2; j++) {
				// With no spots every pixel passes.
				boolean pass = spots.isEmpty();
				for (int[] s : spots) {
					int dx = Math.abs(i - s[0]), dy = Math.abs(j - s[1]);
					// Distance is taken periodically, so a spot near 0 also catches pixels near
					// n-1.
					dx = Math.min(dx, n1 - dx);
					dy = Math.min(dy, n2 - dy);
					if (dx * dx + dy * dy <= mask_radius * mask_radius) pass = true;
				}
				// A copy, so the spectrum stays unchanged for later masks.
				c[i][j] = pass ? new Complex(spectrum[i][j].re, spectrum[i][j].im) : new Complex(0, 0);
			}
		}
		c = transform(-1, c);

		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++) {
				min = Math.min(min, c[i][j].re);
				max = Math.max(max, c[i][j].re);
			}
		short[][] u = new short[n1][n2];
		for (int i = 0; i < n1; i++)
			for (int j = 0; j < n2; j++)
				u[i][j] = (short) (max > min ? Math.round(255 * (c[i][j].re - min) / (max - min)) : 0);
		ifft_image = new project_image_data().createGrayImage(n1, n2, u);
		showIFFT = true;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage img = showIFFT ? ifft_image : fft_image;
		if (img == null) return;
		Graphics2D g2 = (Graphics2D) g;
		int n1 = img.getWidth(), n2 = img.getHeight();
		// Largest zoom that keeps the aspect ratio; ox, oy centre the image and are used by the
		// mouse handler.
		zoom = Math.min((double) getWidth() / n1, (double) getHeight() / n2);
		ox = (int) (getWidth() - n1 * zoom) / 2;
		oy = (int) (getHeight() - n2 * zoom) / 2;
		g2.drawImage(img, ox, oy, (int) (n1 * zoom), (int) (n2 * zoom), null);
		if (showIFFT) return;

		g2.setColor(Color.yellow);
		// At least 2 px, so circles stay visible at small zoom.
		int r = (int) Math.max(2, mask_radius * zoom);
		for (int[] s : spots) {
			// Spots are spectrum indices with the origin at 0; adding n/2 gives the displayed
			// position, + 0.5 the pixel centre.
			int x = ox + (int) ((((s[0] + n1 / 2) % n1) + 0.5) * zoom);
			int y = oy + (int) ((((s[1] + n2 / 2) % n2) + 0.5) * zoom);
			g2.drawOval(x - r, y - r, 2 * r, 2 * r);
		}
		if (scalebar_bool && fftscale > 0) {
			// Bar length in FFT pixels is barNumber / fftscale; e.g. 0.05 1/nm per pixel and 1
			// 1/nm give 20 pixels before zoom.
			int len = (int) Math.round(barNumber / fftscale * zoom);
			g2.setColor(Color.white);
			g2.fillRect(ox + 20, oy + (int) (n2 * zoom) - 30, len, 5);
			g2.drawString(barNumber + " 1/nm", ox + 20, oy + (int) (n2 * zoom) - 35);
		}
	}
}
