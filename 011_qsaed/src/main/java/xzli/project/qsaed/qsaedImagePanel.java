package xzli.project.qsaed;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import xzli.project.papm_latt_data;
import xzli.project.papm_refl_data;

/**
 * Central panel: shows the pattern (display image drawn at the origin, one panel pixel per image
 * pixel, view centre at width/2), its overlays (guides, match circle, beam stopper, reflection marks,
 * basic vectors, line profile, labels, scale bar, ROI) and holds the measured reflections.
 * Left mouse: picks a basic vector or draws the profile line; right mouse shifts the clicked spot to
 * the centre.
 */
public class qsaedImagePanel extends JPanel implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 5142017L;

	/** One measured reflection: index (h,k) on the basic vectors, centre in panel pixels, intensity. */
	static class Reflection {
		int h, k;
		double x, y;
		double inten;
		int[] hkl; // pasted three-index label, null when none
		Reflection(int h, int k, double x, double y, double inten) {
			this.h = h; this.k = k; this.x = x; this.y = y; this.inten = inten;
		}
	}

	JFrame gui;
	qsaedLineProfile profile;
	qsaedDigitalViewer viewer;
	public qsaedImage saed;
	public String filename;
	qsaedVectorTable table;
	qsaedQuantificationDialog quantDialog; // set by the dialog, told when a basic vector is picked

	int width, height;
	// guides
	boolean concentric_bool, symmetric_bool;
	int ring_n = 5, fold_n = 8;
	boolean ring_bool; // match circle of radius saed.scalelength
	boolean roiBool;
	int roiSize;
	Color pattern_color = Color.red;

	// quantification
	boolean reflsMark, showProfile;
	ArrayList<Reflection> refls = new ArrayList<Reflection>();
	double v1x, v1y, v2x, v2y; // basic vectors in pixels from the centre, y downwards
	int pickMode; // 0: none, 1: a left click picks g1, 2: picks g2
	int inteR; // integration radius (pixels), half of the box saed.area_w
	// display preferences
	int markShape; // 0 circle, 1 square
	boolean showIndex = true, showInten, showVectors = true;
	int markFont = 12;

	// beam stopper: a disc at the centre and a strip from it to the edge
	boolean blockerBool;
	double blockerAngle = 270, blockerWidth = 30, blockerTip = 25;

	// line profile
	int px1, py1, px2, py2;
	boolean lineBool;

	// labels
	boolean indexBool = true;
	int indexFont = 14;
	boolean zoneBool;
	int[] zoneUVW = { 0, 0, 1 };
	int zoneX = 640, zoneY = 60, zoneFont = 30;
	Color zoneColor = Color.white;
	boolean figBool;
	String figText = "(a)";
	Font figFont = new Font("TimesRoman", Font.BOLD, 36);
	Color figColor = Color.white;
	int figCorner; // 0 top left, 1 top right, 2 low left, 3 low right
	boolean barBool;
	double barValue = 5.0; // 1/nm
	int barThick = 6, barFont = 24;
	int barX = 60, barY = 700;
	Color barColor = Color.white;

	DecimalFormat myFormatter = new DecimalFormat("##.##");

	public qsaedImagePanel(JFrame gui, qsaedLineProfile profile, qsaedDigitalViewer viewer) {
		this.gui = gui;
		this.profile = profile;
		this.viewer = viewer;
		saed = new qsaedImage();
		// the view (and every display image) is size x size pixels, the size the demo check reads
		saed.width = saed.paramCurr.size;
		saed.height = saed.paramCurr.size;
		width = saed.width;
		height = saed.height;
		roiSize = saed.paramCurr.ut_size;
		// The integration disc radius is half the box side area_w.
		inteR = saed.area_w / 2;
		table = new qsaedVectorTable(gui);
		setPreferredSize(new Dimension(width, height));
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/** Loads an image file, then runs the image check of qsaedImage on it. */
	public void setImageFile(File f) {
		saed.load(f);
		imageLoaded();
	}

	/** Shows an image made in the program (merged patterns) as a newly loaded one. */
	void setImage(BufferedImage img, String name) {
		saed.load_image = qsaedImage.toGrayImage(img);
		saed.fname = name;
		filename = name;
		saed.mouse_x = img.getWidth() / 2;
		saed.mouse_y = img.getHeight() / 2;
		saed.makeOperation();
		imageLoaded();
	}

	private void imageLoaded() {
		if (saed.display_image != null)
			saed.setImageData();
		resetRefls();
		repaint();
	}

	public void resetRefls() {
		refls = new ArrayList<Reflection>(); // a new list: a paint may be iterating the old one
		lineBool = false;
		repaint();
	}

	/**
	 * This is the view centre, where the transmitted beam sits; vectors, rings and the mask are
	 * measured from it.
	 */
	int cx() { return width / 2; }
	int cy() { return height / 2; }

	public double getLength(int i) {
		return i == 1 ? Math.hypot(v1x, v1y) : Math.hypot(v2x, v2y);
	}

	/** Angle between g1 and g2 in degrees. */
	double getAngle() {
		if (getLength(1) == 0 || getLength(2) == 0)
			return 0;
		double c = (v1x * v2x + v1y * v2y) / (getLength(1) * getLength(2));
		// Rounding can push the cosine just past ±1, where acos gives NaN.
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
	}

	/** 1/nm per pixel from the calibration. */
	double getRatio() {
		// scalelength pixels span scalebar 1/nm.
		return saed.scalebar / saed.scalelength;
	}

	/** Writes the basic vectors into the table, in pixels and in 1/nm. */
	void updateTable() {
		table.lengthJLB.setText("" + myFormatter.format(saed.scalelength));
		table.vector1pxJLB.setText(myFormatter.format(getLength(1)));
		table.vector2pxJLB.setText(myFormatter.format(getLength(2)));
		table.vector1nmJLB.setText(myFormatter.format(getLength(1) * getRatio()));
		table.vector2nmJLB.setText(myFormatter.format(getLength(2) * getRatio()));
		// The angle label keeps its old text until both vectors are set.
		if (getLength(1) > 0 && getLength(2) > 0)
			table.angleJLB.setText(myFormatter.format(getAngle()));
	}

	/**
	 * Called after paramCurr.resize has changed and before makeOperation: lengths and positions
	 * measured on the display scale by paramCurr.resize/paramPrev.resize about the view centre.
	 */
	public void updateBarLength() {
		// For example, resize going from 1.0 to 1.5 gives f = 1.5, and a spot 100 pixels right of
		// the centre moves to 150.
		double f = saed.paramCurr.resize / saed.paramPrev.resize;
		if (f == 1.0)
			return;
		saed.scalelength *= f;
		v1x *= f; v1y *= f; v2x *= f; v2y *= f;
		for (Reflection r : refls) {
			r.x = cx() + (r.x - cx()) * f;
			r.y = cy() + (r.y - cy()) * f;
		}
		px1 = (int) Math.round(cx() + (px1 - cx()) * f);
		py1 = (int) Math.round(cy() + (py1 - cy()) * f);
		px2 = (int) Math.round(cx() + (px2 - cx()) * f);
		py2 = (int) Math.round(cy() + (py2 - cy()) * f);
		updateTable();
	}

	// ---------------------------------------------------------------- measurement

	boolean hasData() {
		return saed.display_image != null && saed.pixel != null;
	}

	int pix(int x, int y) {
		// Off-image pixels read as 0, so discs and rings may overhang the edge.
		if (x < 0 || y < 0 || x >= saed.pixel.length || y >= saed.pixel[0].length)
			return 0;
		return saed.pixel[x][y];
	}

	/** Bilinear sample of saed.pixel. */
	double sample(double x, double y) {
		// For example, x = 10.25 weighs column 10 by 0.75 and column 11 by 0.25.
		int i = (int) Math.floor(x), j = (int) Math.floor(y);
		double fx = x - i, fy = y - j;
		return (1 - fx) * (1 - fy) * pix(i, j) + fx * (1 - fy) * pix(i + 1, j)
				+ (1 - fx) * fy * pix(i, j + 1) + fx * fy * pix(i + 1, j + 1);
	}

	/**
	 * Local background of a spot: mean of the middle half of the gray levels in the ring
	 * r+2 < d <= r+6 around (x,y), so neighbouring spots and noise spikes do not count.
	 */
	double localBackground(double x, double y, int r) {
		int ro = r + 6;
		ArrayList<Integer> v = new ArrayList<Integer>();
		for (int i = (int) Math.floor(x - ro); i <= Math.ceil(x + ro); i++)
			for (int j = (int) Math.floor(y - ro); j <= Math.ceil(y + ro); j++) {
				double d = Math.hypot(i - x, j - y);
				if (d > r + 2 && d <= ro)
					v.add(pix(i, j));
			}
		if (v.isEmpty())
			return 0;
		Integer[] a = v.toArray(new Integer[0]);
		Arrays.sort(a);
		double sum = 0;
		// For example, 40 ring pixels keep sorted ranks 10..29 and divide by 20.
		for (int i = a.length / 4; i < a.length - a.length / 4; i++)
			sum += a[i];
		return sum / (a.length - 2 * (a.length / 4));
	}

	/**
	 * Integrated intensity: sum of (pixel - background) over the disc of radius r. The background is
	 * the local ring value, or the radial model of saed.bkg.
	 */
	double integrate(double x, double y, int r, boolean localBkg) {
		double b = localBackground(x, y, r);
		double sum = 0;
		for (int i = (int) Math.floor(x - r); i <= Math.ceil(x + r); i++)
			for (int j = (int) Math.floor(y - r); j <= Math.ceil(y + r); j++)
				if ((i - x) * (i - x) + (j - y) * (j - y) <= r * r)
					sum += pix(i, j) - (localBkg ? b : saed.bkg.getValue(i, j));
		return sum;
	}

	/** Intensity-weighted centre of the spot within r of (x,y), above the local background. */
	double[] centroid(double x, double y, int r) {
		double[] c = { x, y };
		// Three passes are made, each recentring both the disc and the background ring on the last
		// estimate.
		for (int it = 0; it < 3; it++) {
			double b = localBackground(c[0], c[1], r);
			double sw = 0, sx = 0, sy = 0;
			for (int i = (int) Math.floor(c[0] - r); i <= Math.ceil(c[0] + r); i++)
				for (int j = (int) Math.floor(c[1] - r); j <= Math.ceil(c[1] + r); j++)
					if (Math.hypot(i - c[0], j - c[1]) <= r) {
						double w = pix(i, j) - b;
						if (w > 0) { sw += w; sx += w * i; sy += w * j; }
					}
			// With nothing above background, the last estimate is kept.
			if (sw <= 0)
				break;
			c[0] = sx / sw;
			c[1] = sy / sw;
		}
		return c;
	}

	/** Sets basic vector i (1 or 2) to the spot centre nearest the point (x,y). */
	void pickVector(int i, int x, int y) {
		if (!hasData())
			return;
		// The click need only fall within inteR of the spot.
		double[] c = centroid(x, y, inteR);
		if (i == 1) { v1x = c[0] - cx(); v1y = c[1] - cy(); }
		else { v2x = c[0] - cx(); v2y = c[1] - cy(); }
		updateTable();
		if (quantDialog != null)
			quantDialog.updateTable();
		repaint();
	}

	/** True when the point lies under the beam stopper mask. */
	boolean inBlocker(double x, double y) {
		if (!blockerBool)
			return false;
		// y is flipped so the angle runs anticlockwise on screen. For example, 270 points the
		// strip straight down.
		double dx = x - cx(), dy = cy() - y;
		if (Math.hypot(dx, dy) <= blockerTip)
			return true;
		double a = Math.toRadians(blockerAngle);
		double along = dx * Math.cos(a) + dy * Math.sin(a);
		double across = -dx * Math.sin(a) + dy * Math.cos(a);
		// along >= 0 keeps the strip on one side only, from the centre outwards.
		return along >= 0 && Math.abs(across) <= blockerWidth / 2;
	}

	/**
	 * Measures every reflection h*g1+k*g2 with |h|,|k| <= n inside the image, except the central
	 * beam and those touching the beam stopper. Returns the number measured, or -1 when g1 and g2 do
	 * not span the plane.
	 */
	int quantify(int n, boolean localBkg, boolean peakSearch, boolean refine) {
		ArrayList<Reflection> list = new ArrayList<Reflection>();
		// The list is cleared first, so a failed call leaves no stale marks.
		refls = list;
		double det = v1x * v2y - v1y * v2x;
		// If g1 and g2 are parallel or zero, they cannot index the plane.
		if (!hasData() || Math.abs(det) < 1e-6)
			return -1;
		list = new ArrayList<Reflection>();
		// The margin is the disc radius plus the background ring (r+6) plus one for rounding,
		// which keeps predicted positions' rings on the image. For example, inteR 10 gives 17.
		int margin = inteR + 7;
		for (int h = -n; h <= n; h++)
			for (int k = -n; k <= n; k++) {
				if (h == 0 && k == 0)
					continue;
				double x = cx() + h * v1x + k * v2x;
				double y = cy() + h * v1y + k * v2y;
				if (x < margin || y < margin || x > width - 1 - margin || y > height - 1 - margin)
					continue;
				if (peakSearch) {
					double[] c = centroid(x, y, inteR);
					// A peak more than inteR/2 away is taken as another spot, and the predicted
					// place stays.
					if (Math.hypot(c[0] - x, c[1] - y) <= inteR / 2.0) { x = c[0]; y = c[1]; }
				}
				boolean blocked = false;
				// Twelve points on the disc rim, every 30 degrees, plus the centre are tested; a
				// spot touching the mask is dropped.
				for (int a = 0; a < 360 && !blocked; a += 30)
					blocked = inBlocker(x + inteR * Math.cos(Math.toRadians(a)), y + inteR * Math.sin(Math.toRadians(a)));
				if (blocked || inBlocker(x, y))
					continue;
				list.add(new Reflection(h, k, x, y, integrate(x, y, inteR, localBkg)));
			}
		refls = list;
		// The fit needs three spots with h,k not all on one line. The measured spots keep their
		// places; only g1 and g2 change.
		if (refine && refls.size() >= 3)
			refineVectors();
		updateTable();
		repaint();
		return refls.size();
	}

	/** Least-squares g1, g2 from the measured spot centres: min sum |p - c - h g1 - k g2|^2. */
	void refineVectors() {
		double hh = 0, hk = 0, kk = 0, hx = 0, hy = 0, kx = 0, ky = 0;
		for (Reflection r : refls) {
			hh += r.h * r.h; hk += r.h * r.k; kk += r.k * r.k;
			hx += r.h * (r.x - cx()); hy += r.h * (r.y - cy());
			kx += r.k * (r.x - cx()); ky += r.k * (r.y - cy());
		}
		// These are the normal equations [hh hk; hk kk][g1; g2] = [sum h p; sum k p], solved by
		// Cramer's rule. For example, (1,0) at +(50,0), (0,1) at +(0,40) and (1,1) at +(50,40)
		// give hh = kk = 2, hk = 1, d = 3, g1 = (50,0), g2 = (0,40).
		double d = hh * kk - hk * hk;
		// If all h,k lie on one line, the vectors are left as they were.
		if (Math.abs(d) < 1e-9)
			return;
		v1x = (kk * hx - hk * kx) / d; v1y = (kk * hy - hk * ky) / d;
		v2x = (hh * kx - hk * hx) / d; v2y = (hh * ky - hk * hy) / d;
	}

	double maxInten() {
		double m = 0;
		for (Reflection r : refls)
			m = Math.max(m, r.inten);
		return m;
	}

	/** Samples the profile line (one value per pixel of its length) and hands it to the profile. */
	int[] lineProfile() {
		// There is one sample per pixel of length, both ends included: a 100-pixel line gives 101.
		// A click without a drag gives null.
		int n = (int) Math.round(Math.hypot(px2 - px1, py2 - py1)) + 1;
		if (!hasData() || n < 2)
			return null;
		int[] data = new int[n];
		for (int i = 0; i < n; i++) {
			double t = i / (double) (n - 1);
			data[i] = (int) Math.round(sample(px1 + t * (px2 - px1), py1 + t * (py2 - py1)));
		}
		if (profile != null)
			profile.update(data);
		return data;
	}

	// ---------------------------------------------------------------- mouse

	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		// Profile mode takes precedence over vector picking.
		if (showProfile) {
			px1 = px2 = e.getX();
			py1 = py2 = e.getY();
			lineBool = true;
			repaint();
		} else if (reflsMark && pickMode > 0) {
			pickVector(pickMode, e.getX(), e.getY());
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (showProfile && lineBool && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
			px2 = e.getX();
			py2 = e.getY();
			lineProfile();
			repaint();
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// right mouse button shifts the spot under the pointer to the centre
			saed.mouse_x = e.getX();
			saed.mouse_y = e.getY();
			saed.shift_bool = true;
			saed.makeOperation();
			// The flag is cleared at once, so the shift applies to this call only.
			saed.shift_bool = false;
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (viewer != null && viewer.isVisible() && hasData())
			viewer.setData(saed.pixel, e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	// ---------------------------------------------------------------- painting

	public void paint(Graphics g1) {
		Graphics2D g = (Graphics2D) g1;
		g.setColor(Color.gray);
		// The area outside the view is gray; myPaint clips itself to the view.
		g.fillRect(0, 0, getWidth(), getHeight());
		myPaint(g);
		// The frame is drawn here, not in myPaint, so it stays out of saved images. It lies one
		// pixel outside the ROI.
		if (roiBool) {
			g.setColor(Color.blue);
			g.drawRect(cx() - roiSize / 2 - 1, cy() - roiSize / 2 - 1, roiSize + 2, roiSize + 2);
		}
	}

	private void myPaint(Graphics2D g) {
		g.clipRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		g.fillRect(0, 0, width, height);
		if (saed.display_image != null)
			g.drawImage(saed.display_image, 0, 0, this);
		Color c = pattern_color != null ? pattern_color : Color.red;
		g.setColor(c);
		double R = width / 2.0;
		if (concentric_bool)
			for (int i = 0; i < ring_n; i++) {
				// Radii are evenly spaced. For example, ring_n 5 and width 800 give 400, 320, 240,
				// 160, 80.
				double r = R * (ring_n - i) / ring_n;
				g.draw(new Ellipse2D.Double(cx() - r, cy() - r, 2 * r, 2 * r));
			}
		if (symmetric_bool && fold_n > 0)
			for (int i = 0; i < fold_n; i++) {
				double a = Math.toRadians(i * 360.0 / fold_n);
				// Minus sine makes the angles run anticlockwise on screen.
				g.draw(new Line2D.Double(cx(), cy(), cx() + R * Math.cos(a), cy() - R * Math.sin(a)));
			}
		if (ring_bool) {
			double r = saed.scalelength;
			g.draw(new Ellipse2D.Double(cx() - r, cy() - r, 2 * r, 2 * r));
		}
		if (blockerBool) {
			Composite old = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
			g.fill(new Ellipse2D.Double(cx() - blockerTip, cy() - blockerTip, 2 * blockerTip, 2 * blockerTip));
			AffineTransform at = g.getTransform();
			// The rotation is negative because screen y points down, matching inBlocker's
			// anticlockwise angle. A strip of length width reaches every corner from the centre.
			g.rotate(-Math.toRadians(blockerAngle), cx(), cy());
			g.fill(new java.awt.geom.Rectangle2D.Double(cx(), cy() - blockerWidth / 2, width, blockerWidth));
			g.setTransform(at);
			g.setComposite(old);
		}
		if (reflsMark) {
			g.setFont(new Font("SansSerif", Font.PLAIN, markFont));
			double max = maxInten();
			for (Reflection r : refls) {
				if (markShape == 1)
					g.draw(new java.awt.geom.Rectangle2D.Double(r.x - inteR, r.y - inteR, 2 * inteR, 2 * inteR));
				else
					g.draw(new Ellipse2D.Double(r.x - inteR, r.y - inteR, 2 * inteR, 2 * inteR));
				int ty = (int) (r.y - inteR - 2);
				if (showIndex) {
					drawIndices(g, new int[] { r.h, r.k }, "", "", (int) (r.x + inteR), ty);
					// Further labels stack upwards.
					ty -= markFont;
				}
				if (showInten && max > 0)
					g.drawString(myFormatter.format(100 * r.inten / max), (int) (r.x + inteR), ty);
			}
			if (showVectors) {
				drawArrow(g, cx(), cy(), cx() + v1x, cy() + v1y, "g1");
				drawArrow(g, cx(), cy(), cx() + v2x, cy() + v2y, "g2");
			}
		}
		if (showProfile && lineBool) {
			g.draw(new Line2D.Double(px1, py1, px2, py2));
			g.fillOval(px1 - 3, py1 - 3, 6, 6);
		}
		if (indexBool) {
			g.setFont(new Font("SansSerif", Font.BOLD, indexFont));
			for (Reflection r : refls)
				if (r.hkl != null)
					drawIndices(g, r.hkl, "", "", (int) (r.x + inteR + 2), (int) (r.y + inteR + indexFont));
		}
		if (zoneBool) {
			g.setColor(zoneColor);
			g.setFont(new Font("TimesRoman", Font.BOLD, zoneFont));
			drawIndices(g, zoneUVW, "[", "]", zoneX, zoneY);
		}
		if (figBool) {
			g.setColor(figColor);
			g.setFont(figFont);
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(figText), m = 20;
			// Even corner codes are on the left and codes below 2 at the top, with a 20-pixel
			// margin.
			int x = (figCorner % 2 == 0) ? m : width - w - m;
			int y = (figCorner < 2) ? m + fm.getAscent() : height - m - fm.getDescent();
			g.drawString(figText, x, y);
		}
		if (barBool) {
			double len = getBarPixels();
			g.setColor(barColor);
			// The bar's lower edge sits at barY, with its text centred above it.
			g.fill(new java.awt.geom.Rectangle2D.Double(barX, barY - barThick, len, barThick));
			g.setFont(new Font("SansSerif", Font.BOLD, barFont));
			String s = myFormatter.format(barValue) + " 1/nm";
			g.drawString(s, (int) (barX + len / 2 - g.getFontMetrics().stringWidth(s) / 2), barY - barThick - 6);
		}
	}

	/** Length in pixels of a scale bar of barValue (1/nm), from the calibration. */
	double getBarPixels() {
		// For example, 200 pixels per 10 1/nm gives 20 pixels per 1/nm, so a 5 1/nm bar is 100
		// pixels.
		return barValue * saed.scalelength / saed.scalebar;
	}

	private void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2, String s) {
		double len = Math.hypot(x2 - x1, y2 - y1);
		// A vector shorter than a pixel has no direction worth drawing.
		if (len < 1)
			return;
		g.draw(new Line2D.Double(x1, y1, x2, y2));
		double a = Math.atan2(y2 - y1, x2 - x1);
		Path2D.Double head = new Path2D.Double();
		head.moveTo(x2, y2);
		// The head sides are 10 pixels long, 0.35 rad (about 20 degrees) off the shaft.
		head.lineTo(x2 - 10 * Math.cos(a - 0.35), y2 - 10 * Math.sin(a - 0.35));
		head.lineTo(x2 - 10 * Math.cos(a + 0.35), y2 - 10 * Math.sin(a + 0.35));
		head.closePath();
		g.fill(head);
		g.drawString(s, (int) ((x1 + x2) / 2 + 4), (int) ((y1 + y2) / 2 - 4));
	}

	/** Draws indices with a bar over the negative ones, e.g. [1 -1 0] as [1 1̄ 0]. */
	static void drawIndices(Graphics2D g, int[] n, String open, String close, int x, int y) {
		FontMetrics fm = g.getFontMetrics();
		boolean space = false;
		for (int v : n)
			space |= Math.abs(v) > 9;
		g.drawString(open, x, y);
		x += fm.stringWidth(open);
		for (int i = 0; i < n.length; i++) {
			String s = "" + Math.abs(n[i]);
			int w = fm.stringWidth(s);
			g.drawString(s, x, y);
			if (n[i] < 0)
				g.drawLine(x, y - fm.getAscent() + 1, x + w, y - fm.getAscent() + 1);
			x += w + (space && i < n.length - 1 ? fm.stringWidth(" ") : 1);
		}
		g.drawString(close, x, y);
	}

	// ---------------------------------------------------------------- saving

	/** Renders the pattern with its overlays and crops the centred ROI square. */
	public BufferedImage myCreateImage() {
		BufferedImage bu = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bu.createGraphics();
		myPaint(g2d);
		g2d.dispose();
		// The ROI side is clamped to 1..width and cut from the centre.
		int s = Math.max(1, Math.min(roiSize, width));
		return bu.getSubimage((width - s) / 2, (height - s) / 2, s, s);
	}

	public void saveAsTIFF(String fname) {
		try {
			OutputStream out = new FileOutputStream(fname);
			TIFFEncodeParam param = new TIFFEncodeParam();
			long ppi = saed.paramCurr.ppi;
			// tags 282/283: X/Y resolution
			TIFFField[] extras = new TIFFField[2];
			// The resolution is written as the rational ppi/1 on both axes.
			extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			param.setExtraFields(extras);
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(myCreateImage());
			out.close();
		} catch (IOException e) {
			errorDialog(fname);
		}
	}

	public void saveAsJPEG(String fname) { write("jpg", fname); }
	public void saveAsPNG(String fname) { write("png", fname); }
	public void saveAsGIF(String fname) { write("gif", fname); }

	private void write(String format, String fname) {
		try {
			ImageIO.write(myCreateImage(), format, new File(fname));
		} catch (IOException e) {
			errorDialog(fname);
		}
	}

	private void errorDialog(String fname) {
		JOptionPane.showMessageDialog(null, "Cannot write " + fname, "Save", JOptionPane.WARNING_MESSAGE);
	}

	/** g1, g2 (1/Å), their angle (degrees) and the resolution: max |g| of the reflections (1/Å). */
	double[] lattice() {
		// getRatio is 1/nm per pixel; dividing by 10 gives 1/Å.
		double k = getRatio() / 10;
		double reso = 0;
		for (Reflection r : refls)
			reso = Math.max(reso, Math.hypot(r.x - cx(), r.y - cy()) * k);
		return new double[] { getLength(1) * k, getLength(2) * k, getAngle(), reso };
	}

	/**
	 * Text table in the tagged layout the PAPM loader reads: [titl] [zone] [latt] [reso] [refs] N,
	 * N lines "h k amplitude intensity", [note].
	 */
	public void saveHKLTable(File file) {
		DecimalFormat f3 = new DecimalFormat("##.#####"), f4 = new DecimalFormat("###.####"), f2 = new DecimalFormat("#.##");
		double[] l = lattice();
		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			out.println("[titl]\t" + saed.fname);
			// The field is empty when no zone axis is shown.
			out.println("[zone]\t" + (zoneBool ? zoneUVW[0] + " " + zoneUVW[1] + " " + zoneUVW[2] : ""));
			out.println("[latt]\t" + f3.format(l[0]) + "\t" + f3.format(l[1]) + "\t" + f4.format(l[2]));
			out.println("[reso]\t" + f2.format(l[3]));
			out.println("[refs]\t" + refls.size());
			for (Reflection r : refls)
				out.println(r.h + "\t" + r.k + "\t" + f4.format(Math.sqrt(Math.max(r.inten, 0))) + "\t" + f2.format(r.inten));
			out.println("[note]\t" + new Date());
			out.println("v1 (1/A)\t v2 (1/A)\t angle (Degree)");
			out.println("H\t K\t amplitude\t intensity");
			out.close();
		} catch (IOException e) {
			errorDialog(file.getPath());
		}
	}

	/**
	 * Serialized Hashtable as the PAPM programs write it: "latt" = papm_latt_data (g1, g2 in 1/Å,
	 * their directions from the x axis in radians, resolution, file name, zone axis), "refl" =
	 * ArrayList of papm_refl_data (h, k, amplitude = sqrt(I), phase 0).
	 */
	public void saveBinaryData(File file) {
		Hashtable<String, Object> obj = new Hashtable<String, Object>();
		double[] l = lattice();
		papm_latt_data latt = new papm_latt_data();
		latt.v1 = l[0];
		latt.v2 = l[1];
		// Minus y, since screen y points down, gives angles anticlockwise from +x.
		latt.angle1 = Math.atan2(-v1y, v1x);
		latt.angle2 = Math.atan2(-v2y, v2x);
		latt.resolution = l[3];
		latt.filename = saed.fname;
		latt.uvw = zoneBool ? zoneUVW[0] + " " + zoneUVW[1] + " " + zoneUVW[2] : "";
		ArrayList<papm_refl_data> list = new ArrayList<papm_refl_data>();
		for (Reflection r : refls)
			list.add(new papm_refl_data(r.h, r.k, Math.sqrt(Math.max(r.inten, 0)), 0));
		obj.put("latt", latt);
		obj.put("refl", list);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			errorDialog(file.getPath());
		}
	}
}
