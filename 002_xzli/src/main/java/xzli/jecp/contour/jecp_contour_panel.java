package xzli.jecp.contour;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.papm.figlabel_parameter;
import xzli.project.papm.roi_parameter;

/**
 * Contour plot of a 2D map over an oblique cell (edge ah along x, edge bv at the angle gama from
 * it), tiled 1x1, 2x2 or 3x3: den_data[i][j] is the value at the fractional position (i/imax,
 * j/jmax). The contour dialog and the ROI and label tools write the public fields.
 */
public class jecp_contour_panel extends JPanel {
	private static final long serialVersionUID = 3092014L;

	public boolean boolUC = true, boolCoord = false, boolGRD = false, boolDEN = false, boolFN = false;
	/** line colours of levels >= 0 and < 0: 1 red, 2 blue, 3 black, 4 grey */
	public int colorCode = 1, colorCode2 = 2;
	public int gridv1 = 10, gridv2 = 10;
	public double Scal = 1;
	public double[][] den_data = null;
	public int imax, jmax;
	public double ah, bv, gama;
	public String filename = "";
	public figlabel_parameter figlabel = new figlabel_parameter();
	public boolean figlabel_bool = false;
	public roi_parameter roi = new roi_parameter();

	static final Color[] lineColor = {Color.red, Color.blue, Color.black, Color.gray};
	static final int fit_size = 500; // px the tiled cells fill at zoom 1
	DecimalFormat myFormatter = new DecimalFormat("0.###");

	int ncell = 1;
	double shift_x, shift_y, bezier;
	ArrayList<contour_line> lines = new ArrayList<contour_line>();
	private double ax, bx, by, ox, oy; // cell vectors and origin on the panel (px)

	/** one contour line: points in fractional coordinates of the tiled cells */
	static class contour_line {
		double level;
		boolean closed;
		ArrayList<double[]> pts = new ArrayList<double[]>();
	}

	public jecp_contour_panel() {
		setPreferredSize(new Dimension(600, 600));
	}

	public void makeContour1x1(int nlayer, double filter, double zoom, double x, double y, double bezier) {
		makeContour(1, nlayer, filter, zoom, x, y, bezier);
	}

	public void makeContour2x2(int nlayer, double filter, double zoom, double x, double y, double bezier) {
		makeContour(2, nlayer, filter, zoom, x, y, bezier);
	}

	public void makeContour3x3(int nlayer, double filter, double zoom, double x, double y, double bezier) {
		makeContour(3, nlayer, filter, zoom, x, y, bezier);
	}

	void makeContour(int n, int nlayer, double filter, double zoom, double x, double y, double bezier) {
		ncell = n;
		Scal = zoom;
		shift_x = x;
		shift_y = y;
		this.bezier = bezier;
		lines.clear();
		if (den_data == null) return;
		for (double level : levels(nlayer, filter))
			trace(level);
		repaint();
	}

	/**
	 * nlayer levels evenly spaced strictly between the map minimum and maximum; a level whose
	 * magnitude is below filter % of the largest magnitude of the map is left out as noise.
	 */
	double[] levels(int nlayer, double filter) {
		// Example: min −2, max 6 and nlayer 3 give the step 8/4 = 2 and the levels 0, 2, 4. With
		// filter 10 the noise limit is 0.6, so 0 is dropped.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < imax; i++)
			for (int j = 0; j < jmax; j++) {
				min = Math.min(min, den_data[i][j]);
				max = Math.max(max, den_data[i][j]);
			}
		// No levels for no layers, or for a flat or empty map; a NaN also fails max > min.
		if (nlayer < 1 || !(max > min)) return new double[0];
		double noise = filter / 100 * Math.max(Math.abs(min), Math.abs(max));
		ArrayList<Double> list = new ArrayList<Double>();
		for (int k = 1; k <= nlayer; k++) {
			double level = min + k * (max - min) / (nlayer + 1);
			if (Math.abs(level) >= noise) list.add(level);
		}
		double[] levels = new double[list.size()];
		for (int k = 0; k < levels.length; k++)
			levels[k] = list.get(k);
		return levels;
	}

	private double value(int i, int j) {
		// Wraps indices, so index imax reads row 0 again: the tiles repeat the cell, and the last
		// square closes onto the first. imax and jmax must be at least 1.
		return den_data[i % imax][j % jmax];
	}

	/**
	 * Marching squares over the tiled grid (periodic at the cell edges); the segments are joined
	 * into lines through the grid edges they share.
	 */
	private void trace(double level) {
		final int ni = ncell * imax, nj = ncell * jmax;
		HashMap<Integer, double[]> point = new HashMap<Integer, double[]>();
		HashMap<Integer, int[]> link = new HashMap<Integer, int[]>();
		for (int i = 0; i < ni; i++)
			for (int j = 0; j < nj; j++) {
				double[] v = {value(i, j), value(i + 1, j), value(i + 1, j + 1), value(i, j + 1)};
				// edges 0: bottom (i,j)-(i+1,j), 1: right, 2: top (i,j+1)-(i+1,j+1), 3: left
				int[] id = {2 * (i * (nj + 1) + j), 2 * ((i + 1) * (nj + 1) + j) + 1,
						2 * (i * (nj + 1) + j + 1), 2 * (i * (nj + 1) + j) + 1};
				double[][] end = {{v[0], v[1]}, {v[1], v[2]}, {v[3], v[2]}, {v[0], v[3]}};
				int[] cut = new int[4];
				int n = 0;
				for (int e = 0; e < 4; e++) {
					// An edge is cut only where its ends lie on different sides; a value equal to
					// the level counts as above.
					if ((end[e][0] >= level) == (end[e][1] >= level)) continue;
					cut[n++] = e;
					if (point.containsKey(id[e])) continue;
					// The ends differ in side, hence in value, so the denominator is never zero
					// and t lies in [0, 1).
					double t = (level - end[e][0]) / (end[e][1] - end[e][0]);
					double u = (e == 1) ? i + 1 : (e == 3) ? i : i + t;
					double w = (e == 0) ? j : (e == 2) ? j + 1 : j + t;
					// Stored in fractional coordinates of the tiled cells, from 0 to ncell.
					point.put(id[e], new double[] {u / imax, w / jmax});
				}
				// A square has 0, 2 or 4 cut edges.
				if (n == 2) join(link, id[cut[0]], id[cut[1]]);
				else if (n == 4) {
					// saddle: the centre decides which pair of corners the lines cut off
					boolean centre = (v[0] + v[1] + v[2] + v[3]) / 4 >= level;
					// If the centre is on corner 0's side, corners 0 and 2 connect through the
					// centre, and the lines cut off corner 1 (edges 0 and 1) and corner 3 (edges 2
					// and 3). Otherwise they cut off corners 0 and 2.
					if (centre == (v[0] >= level)) {
						join(link, id[0], id[1]);
						join(link, id[2], id[3]);
					} else {
						join(link, id[3], id[0]);
						join(link, id[1], id[2]);
					}
				}
			}
		HashSet<Integer> done = new HashSet<Integer>();
		// Open lines are walked first from an end (a point with one neighbour), so each comes out
		// in one piece; whatever is left is a loop.
		for (Integer k : link.keySet())
			if (link.get(k)[1] == -1 && !done.contains(k)) walk(k, level, point, link, done);
		for (Integer k : link.keySet())
			if (!done.contains(k)) walk(k, level, point, link, done);
	}

	private void join(HashMap<Integer, int[]> link, int a, int b) {
		// Each point has at most two neighbours; the second slot stays −1 for a line end at the
		// edge of the tiles.
		for (int k = 0; k < 2; k++) {
			int from = k == 0 ? a : b, to = k == 0 ? b : a;
			int[] nb = link.get(from);
			if (nb == null) link.put(from, new int[] {to, -1});
			else nb[1] = to;
		}
	}

	private void walk(int start, double level, HashMap<Integer, double[]> point, HashMap<Integer, int[]> link,
			HashSet<Integer> done) {
		contour_line line = new contour_line();
		line.level = level;
		int prev = -1, cur = start;
		while (true) {
			line.pts.add(point.get(cur));
			done.add(cur);
			int[] nb = link.get(cur);
			// The next point is the neighbour not just come from.
			int next = (nb[0] != prev) ? nb[0] : nb[1];
			if (next == -1) break;
			if (done.contains(next)) {
				// A line is closed only when the walk returns to its start.
				line.closed = next == start;
				break;
			}
			prev = cur;
			cur = next;
		}
		lines.add(line);
	}

	/** places the tiled cells, centred on the panel and moved by the shift */
	private void place(int w, int h) {
		double g = Math.toRadians(gama);
		// Negated because panel y grows downward, so b points up the screen.
		double cbx = bv * Math.cos(g), cby = -bv * Math.sin(g); // b on the panel, y down
		double minx = Math.min(0, cbx) * ncell, maxx = (ah + Math.max(0, cbx)) * ncell;
		double miny = Math.min(0, cby) * ncell, maxy = Math.max(0, cby) * ncell;
		// The larger extent of the tiled cells fills fit_size·Scal px. Example: ah = bv = 5, γ =
		// 90 and ncell 2 give 10 Å, so s = 50 px/Å at zoom 1.
		double s = Scal * fit_size / Math.max(maxx - minx, maxy - miny);
		ax = ah * s;
		bx = cbx * s;
		by = cby * s;
		// The centre of the tiles' bounding box goes to the panel centre, plus the shift.
		ox = w / 2 + shift_x - (minx + maxx) / 2 * s;
		oy = h / 2 + shift_y - (miny + maxy) / 2 * s;
	}

	private double sx(double u, double v) {
		return ox + u * ax + v * bx;
	}

	private double sy(double u, double v) {
		// Only v enters because a lies along x.
		return oy + v * by;
	}

	@Override
	protected void paintComponent(Graphics g_) {
		Graphics2D g = (Graphics2D) g_;
		int w = getWidth(), h = getHeight();
		draw(g, w, h);
		if (roi.bool) {
			// one pixel outside the square that is saved, as on the pattern panel
			g.setColor(Color.BLACK);
			g.drawRect(w / 2 - roi.size / 2 - 1, h / 2 - roi.size / 2 - 1, roi.size + 2, roi.size + 2);
		}
	}

	private void draw(Graphics2D g, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(roi.bkcolor);
		g.fillRect(0, 0, w, h);
		int left = w / 2 - roi.size / 2, top = h / 2 - roi.size / 2;
		if (den_data != null && ah > 0 && bv > 0) {
			place(w, h);
			if (boolDEN) drawDensity(g);
			if (boolGRD) {
				g.setColor(Color.lightGray);
				for (int ci = 0; ci < ncell; ci++)
					for (int cj = 0; cj < ncell; cj++) {
						for (int k = 1; k < gridv1; k++)
							line(g, ci + (double) k / gridv1, cj, ci + (double) k / gridv1, cj + 1);
						for (int k = 1; k < gridv2; k++)
							line(g, ci, cj + (double) k / gridv2, ci + 1, cj + (double) k / gridv2);
					}
			}
			for (contour_line cl : lines) {
				// colorCode and colorCode2 must be 1 to 4, as they index lineColor.
				g.setColor(lineColor[(cl.level >= 0 ? colorCode : colorCode2) - 1]);
				g.draw(path(cl));
			}
			g.setColor(Color.BLACK);
			if (boolUC)
				for (int ci = 0; ci < ncell; ci++)
					for (int cj = 0; cj < ncell; cj++) {
						line(g, ci, cj, ci + 1, cj);
						line(g, ci + 1, cj, ci + 1, cj + 1);
						line(g, ci + 1, cj + 1, ci, cj + 1);
						line(g, ci, cj + 1, ci, cj);
					}
			g.setFont(new Font("Helvetica", Font.PLAIN, 12));
			if (boolCoord) {
				g.drawString("O", (int) sx(0, 0) - 12, (int) sy(0, 0) + 12);
				g.drawString("a", (int) sx(1, 0) + 4, (int) sy(1, 0) + 12);
				g.drawString("b", (int) sx(0, 1) - 12, (int) sy(0, 1));
				g.drawString("a = " + myFormatter.format(ah) + " \u212B, b = " + myFormatter.format(bv)
						+ " \u212B, \u03b3 = " + myFormatter.format(gama) + "\u00b0", left + 10, top + roi.size - 30);
			}
		}
		g.setColor(Color.BLACK);
		g.setFont(new Font("Helvetica", Font.PLAIN, 12));
		if (boolFN && filename != null) g.drawString(filename, left + 10, top + roi.size - 12);
		if (figlabel_bool) {
			g.setFont(new Font(figlabel.type, figlabel.style, figlabel.size));
			g.setColor(figlabel.color);
			int len = g.getFontMetrics().stringWidth(figlabel.letter);
			int half = g.getFontMetrics().getHeight() / 2;
			final int off = 25;
			// Positions 1 and 2 are on the left and 3 and 4 on the right; 1 and 4 are at the top
			// and 2 and 3 at the bottom.
			int x = (figlabel.position == 1 || figlabel.position == 2) ? left + off : left + roi.size - off - len;
			int y = (figlabel.position == 1 || figlabel.position == 4) ? top + off + half : top + roi.size - off;
			g.drawString(figlabel.letter, x + figlabel.shift.x, y + figlabel.shift.y);
		}
	}

	private void line(Graphics2D g, double u1, double v1, double u2, double v2) {
		g.drawLine((int) Math.round(sx(u1, v1)), (int) Math.round(sy(u1, v1)), (int) Math.round(sx(u2, v2)),
				(int) Math.round(sy(u2, v2)));
	}

	/** grey levels from the minimum (black) to the maximum (white), sheared onto each cell */
	private void drawDensity(Graphics2D g) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < imax; i++)
			for (int j = 0; j < jmax; j++) {
				min = Math.min(min, den_data[i][j]);
				max = Math.max(max, den_data[i][j]);
			}
		// Pixel (i, j) holds den_data[i][j]. The transform takes the image x to a/imax per pixel
		// and y to b/jmax, matching sx and sy.
		BufferedImage img = new BufferedImage(imax, jmax, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < imax; i++)
			for (int j = 0; j < jmax; j++) {
				// A flat map is drawn mid grey (128).
				int c = max > min ? (int) Math.round(255 * (den_data[i][j] - min) / (max - min)) : 128;
				img.setRGB(i, j, (c << 16) | (c << 8) | c);
			}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		for (int ci = 0; ci < ncell; ci++)
			for (int cj = 0; cj < ncell; cj++)
				g.drawImage(img, new AffineTransform(ax / imax, 0, bx / jmax, by / jmax, sx(ci, cj), sy(ci, cj)), null);
	}

	/** the line on the panel; bezier = 0 gives straight segments, else cubic curves whose control
	 * points lie bezier times the neighbour chord away from each point */
	private GeneralPath path(contour_line cl) {
		int n = cl.pts.size();
		double[] x = new double[n], y = new double[n];
		for (int k = 0; k < n; k++) {
			x[k] = sx(cl.pts.get(k)[0], cl.pts.get(k)[1]);
			y[k] = sy(cl.pts.get(k)[0], cl.pts.get(k)[1]);
		}
		GeneralPath p = new GeneralPath();
		p.moveTo(x[0], y[0]);
		int segs = cl.closed ? n : n - 1;
		for (int k = 0; k < segs; k++) {
			int a = k, b = (k + 1) % n;
			// An open line repeats its end point as the missing neighbour. With bezier = 1/6 the
			// curves are Catmull-Rom splines.
			int m = cl.closed ? (k - 1 + n) % n : Math.max(k - 1, 0);
			int q = cl.closed ? (k + 2) % n : Math.min(k + 2, n - 1);
			if (bezier == 0) p.lineTo(x[b], y[b]);
			else p.curveTo(x[a] + bezier * (x[b] - x[m]), y[a] + bezier * (y[b] - y[m]),
					x[b] - bezier * (x[q] - x[a]), y[b] - bezier * (y[q] - y[a]), x[b], y[b]);
		}
		if (cl.closed) p.closePath();
		return p;
	}

	/** the ROI square of the plot, drawn off screen at the panel's size */
	public RenderedImage myCreateImage() {
		// Falls back to 600×600, the preferred size, when the panel has not been laid out.
		int w = getWidth() > 0 ? getWidth() : 600, h = getHeight() > 0 ? getHeight() : 600;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		draw(g, w, h);
		g.dispose();
		// The ROI is clipped to the image and centred like the rectangle drawn in paintComponent.
		int s = Math.min(roi.size, Math.min(w, h));
		return bi.getSubimage((w - s) / 2, (h - s) / 2, s, s);
	}

	/**
	 * Saves the ROI of the contour map as TIFF (with the ROI dialog's ppi), JPG, PNG or GIF.
	 */
	public void saveContourMap() {
		// The path is relative to the working directory.
		new File("../results/espot").mkdirs();
		JFileChooser chooser = new JFileChooser(new File("../results/espot/"));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileNameExtensionFilter("Tag Image File Format (tif)", "tif"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Joint Photgraphic Experts Group (jpg)", "jpg"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphics (png)", "png"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Graphics Interchange Format (gif)", "gif"));
		chooser.setSelectedFile(new File("contour"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		String ext = ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0];
		String name = chooser.getSelectedFile().getAbsolutePath();
		// The chosen filter's extension is appended when the name lacks it.
		if (!name.toLowerCase().endsWith("." + ext)) name += "." + ext;
		save(new File(name), ext);
	}

	void save(File file, String format) {
		RenderedImage image = myCreateImage();
		try {
			if (format.equals("tif")) {
				OutputStream os = new FileOutputStream(file);
				TIFFEncodeParam param = new TIFFEncodeParam();
				param.setExtraFields(new TIFFField[] {
						new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] {{roi.ppi, 1}, {0, 0}}),
						new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] {{roi.ppi, 1}, {0, 0}})});
				ImageCodec.createImageEncoder("TIFF", os, param).encode(image);
				os.close();
			} else
				ImageIO.write(image, format, file);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Cannot save " + file.getName() + "\n" + e.getMessage(), "Warning",
					JOptionPane.WARNING_MESSAGE);
		}
	}
}
