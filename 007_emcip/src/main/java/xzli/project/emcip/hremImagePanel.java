package xzli.project.emcip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//
// Main panel: shows the HREM image (fitted to the panel), the FFT area, the lattice, the
// profile line, the central cross, the scale bar and the mouse location.
// Mouse: Alt + right button shifts the point to the panel centre; the left button moves the
// FFT area, draws the profile line or picks the lattice (origin, end of a, end of b).
//
public class hremImagePanel extends JPanel {
	private static final long serialVersionUID = 716201823L;

	public hrem_image hrem = new hrem_image();
	fftDisplayDialog fftDialog;
	fftDisplayPanel fftPanel;
	hremProfileFrame profileFrame;
	JLabel fnameJLB = new JLabel(" No image ");
	boolean fnameBool = true, showImage = true, mouse_coord_bool = false;
	boolean area_bool = false, showProfile = false, lattice_bool = false, scalebar_bool = false;
	int barNumber = 2; // scale bar on the image, nm
	int lattice_radius = 3; // radius for refining a picked lattice point
	ArrayList<myPoint> lattice = new ArrayList<myPoint>(); // origin, end of a, end of b
	int[] line; // profile line x1, y1, x2, y2 (image pixels)
	int mx = -1, my = -1; // mouse on the image
	double zoom = 1;
	int ox, oy;

	public hremImagePanel(JFrame frame, fftDisplayDialog fftDialog) {
		this.fftDialog = fftDialog;
		this.fftPanel = fftDialog.fftPanel;
		setBackground(Color.darkGray);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (hrem.display_image == null) return;
				// Uses zoom and offsets from the last paint; the result can lie outside the image.
				int ix = toImageX(e.getX()), iy = toImageY(e.getY());
				if (SwingUtilities.isRightMouseButton(e) && e.isAltDown()) {
					// shift the clicked point to the panel centre
					hrem.param.shiftx += hrem.param.width / 2 - ix;
					hrem.param.shifty += hrem.param.height / 2 - iy;
					hrem.makeOperation();
				} else if (SwingUtilities.isLeftMouseButton(e)) {
					// Lattice comes before profile before area, though setMouseMode keeps only one
					// on.
					if (lattice_bool) pickLattice(ix, iy);
					else if (showProfile) line = new int[] {ix, iy, ix, iy};
					else if (area_bool) setArea(2 * hrem.area_w, ix, iy);
				}
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				if (showProfile && line != null && hrem.display_image != null) {
					line[2] = toImageX(e.getX());
					line[3] = toImageY(e.getY());
					// profileFrame is set by emcip_gui after construction and may still be null.
					if (profileFrame != null) profileFrame.update(profile());
					repaint();
				}
			}

			public void mouseMoved(MouseEvent e) {
				mx = toImageX(e.getX());
				my = toImageY(e.getY());
				hrem.mouse_x = mx;
				hrem.mouse_y = my;
				// Repaints only when the coordinates are shown.
				if (mouse_coord_bool) repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	int toImageX(int x) {
		return (int) Math.floor((x - ox) / zoom);
	}

	int toImageY(int y) {
		return (int) Math.floor((y - oy) / zoom);
	}

	// loads an image file; hrem.load runs the licence check
	public void load(File f) {
		hrem.load(f);
		update_image();
	}

	// builds the displayed image from hrem.load_image; the FFT area is the largest square (even
	// side, at most 1024) about the image centre
	void update_image() {
		BufferedImage img = hrem.load_image;
		if (img != null) {
			hrem.param.width = img.getWidth();
			hrem.param.height = img.getHeight();
			hrem.param.shiftx = 0;
			hrem.param.shifty = 0;
			// Smaller image side, capped at 1024, made even by & ~1; e.g. 1365 x 1023 gives 1022.
			setArea(Math.min(1024, Math.min(img.getWidth(), img.getHeight())) & ~1, img.getWidth() / 2, img.getHeight() / 2);
		}
		hrem.makeOperation();
		// The lattice and profile line belong to the previous image.
		lattice.clear();
		line = null;
		if (fnameBool) fnameJLB.setText(hrem.load_image != null ? hrem.param.fname : " No image ");
		repaint();
	}

	// square FFT area of the given side about (cx, cy), kept inside the image
	void setArea(int side, int cx, int cy) {
		int w = hrem.param.width, h = hrem.param.height;
		// half is at most half the smaller side; clamping the centre to [half, w - half] keeps the
		// square inside the image.
		int half = Math.min(side, Math.min(w, h)) / 2;
		hrem.area_w = half;
		hrem.area_h = half;
		hrem.area_x = Math.max(half, Math.min(w - half, cx));
		hrem.area_y = Math.max(half, Math.min(h - half, cy));
	}

	// picks origin, end of a, end of b in turn, each refined to the centroid of its peak
	void pickLattice(int ix, int iy) {
		// A fourth click starts a new lattice.
		if (lattice.size() == 3) lattice.clear();
		int r = lattice_radius;
		ArrayList<myPoint> p = new ArrayList<myPoint>();
		// Clamped r pixels from the edges, so the refinement window stays inside the image.
		p.add(new myPoint(Math.max(r, Math.min(hrem.param.width - 1 - r, ix)),
				Math.max(r, Math.min(hrem.param.height - 1 - r, iy))));
		lattice.add(hrem.set_exactLattice(p, r).get(0));
	}

	// gray values of the displayed image along the profile line
	int[] profile() {
		// One sample per pixel along the longer axis; a zero-length line gives one sample.
		int n = Math.max(Math.abs(line[2] - line[0]), Math.abs(line[3] - line[1])) + 1;
		int[] data = new int[n];
		for (int k = 0; k < n; k++) {
			double t = (n == 1) ? 0 : (double) k / (n - 1);
			int x = (int) Math.round(line[0] + t * (line[2] - line[0]));
			int y = (int) Math.round(line[1] + t * (line[3] - line[1]));
			// Clamped to the pixel array, since the line may be dragged outside the image.
			x = Math.max(0, Math.min(hrem.pixel.length - 1, x));
			y = Math.max(0, Math.min(hrem.pixel[0].length - 1, y));
			data[k] = hrem.pixel[x][y];
		}
		return data;
	}

	int px(double x) {
		return ox + (int) Math.round(x * zoom);
	}

	int py(double y) {
		return oy + (int) Math.round(y * zoom);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage img = hrem.display_image;
		if (img == null) return;
		Graphics2D g2 = (Graphics2D) g;
		int w = img.getWidth(), h = img.getHeight();
		// These values are also used by the mouse conversions; before the first paint they are
		// zoom 1 and offset 0.
		zoom = Math.min((double) getWidth() / w, (double) getHeight() / h);
		ox = (int) (getWidth() - w * zoom) / 2;
		oy = (int) (getHeight() - h * zoom) / 2;
		if (showImage) g2.drawImage(img, ox, oy, (int) (w * zoom), (int) (h * zoom), null);

		if (hrem.param.centerBool) {
			g2.setColor(Color.green);
			g2.drawLine(px(w / 2.0), oy, px(w / 2.0), py(h));
			g2.drawLine(ox, py(h / 2.0), px(w), py(h / 2.0));
		}
		if (area_bool) {
			g2.setColor(Color.yellow);
			g2.drawRect(px(hrem.area_x - hrem.area_w), py(hrem.area_y - hrem.area_h),
					(int) (2 * hrem.area_w * zoom), (int) (2 * hrem.area_h * zoom));
		}
		g2.setColor(Color.red);
		for (int i = 0; i < lattice.size(); i++) {
			myPoint p = lattice.get(i);
			// + 0.5 draws at the pixel centre.
			g2.drawOval(px(p.x + 0.5) - 4, py(p.y + 0.5) - 4, 8, 8);
			if (i > 0) g2.drawLine(px(lattice.get(0).x + 0.5), py(lattice.get(0).y + 0.5), px(p.x + 0.5), py(p.y + 0.5));
		}
		if (showProfile && line != null) {
			g2.setColor(Color.cyan);
			g2.drawLine(px(line[0] + 0.5), py(line[1] + 0.5), px(line[2] + 0.5), py(line[3] + 0.5));
		}
		if (scalebar_bool) {
			// Bar length in image pixels: barNumber nm times pixels per nm.
			double len = barNumber * hrem.param.scalebar_length / hrem.param.scalebar_label;
			g2.setColor(Color.white);
			g2.fillRect(px(20), py(h - 20), (int) (len * zoom), 5);
			g2.drawString(barNumber + " nm", px(20), py(h - 20) - 5);
		}
		// The mouse can be in the margin around the image, so the pixel index is checked first.
		if (mouse_coord_bool && mx >= 0 && my >= 0 && mx < w && my < h) {
			g2.setColor(Color.white);
			g2.drawString("x = " + mx + ", y = " + my + ", gray = " + hrem.pixel[mx][my], 10, 20);
		}
	}
}
