package xzli.jecp.holz;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Draws the HOLZ lines in the central disc (pattern 0) or the CBED whole pattern (pattern 1):
 * the ZOLZ discs, each with the deficit HOLZ lines, and the excess HOLZ lines in the discs of the
 * HOLZ ring. zoom 50 = 100 %, rotate in degrees, threshold: reflections whose strength (100 =
 * strongest) is below it are not drawn. Saves the centred ROI square as TIFF/JPG/PNG/GIF.
 */
public class holzPatternPanel extends JPanel {
	private static final long serialVersionUID = 102820151125L;
	JFrame frame;
	HOLZ holz;
	String filename;
	double zoom = 50;
	int rotate = 0;
	int threshold = 10;
	holzFigLabel figlabel = new holzFigLabel();
	// region of interest (square, px), TIFF resolution and background (holzSizeDialog)
	boolean roiBool = false;
	int size = 600;
	int ppi = 300;
	Color bkcolor = Color.white;
	// holzShowPatternDialog: 0 HOLZ lines in the central disc, 1 CBED whole pattern; straight or exact lines
	int pattern = 0;
	boolean straight = true;
	// holzIndexDialog / holzDiffDialog
	boolean holzIndexBool = false;
	boolean diffIndexBool = false;
	int indexFontSize = 12;

	public holzPatternPanel(JFrame frame) {
		this.frame = frame;
	}

	public void setDataList(HOLZ h) {
		holz = h;
	}

	@Override
	protected void paintComponent(Graphics g_) {
		// Draw on a copy, so clip and stroke changes stay local. It is disposed below.
		Graphics2D g = (Graphics2D) g_.create();
		myPaint(g, getWidth(), getHeight());
		// Only on screen: myCreateImage calls myPaint directly, so the frame is never exported.
		if (roiBool) {
			// one pixel outside the exported square
			g.setColor(Color.black);
			g.drawRect((getWidth() - size) / 2 - 1, (getHeight() - size) / 2 - 1, size + 2, size + 2);
		}
		g.dispose();
	}

	void myPaint(Graphics2D g, int wid, int hei) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(bkcolor);
		g.fillRect(0, 0, wid, hei);
		if (holz == null) return;
		double cx = wid / 2.0, cy = hei / 2.0;
		double rot = Math.toRadians(rotate);
		double cos = Math.cos(rot), sin = Math.sin(rot);
		double s;
		if (pattern == 0) {
			// Pixels per 1/A. At zoom 50, pattern 0 puts gmin/2, the largest disc radius, at 250
			// px. Pattern 1 puts the ring plus half a disc at 300 px.
			s = 250 / (holz.gmin / 2) * zoom / 50;
		} else {
			s = 300 / (holz.ringRadius + holz.gmin / 2) * zoom / 50;
		}
		double r = holz.discRadius * s;
		ArrayList<holzReflection> shown = new ArrayList<holzReflection>();
		ArrayList<double[][]> lines = new ArrayList<double[][]>();
		for (int i = 0; i < holz.holzList.size(); i++) {
			holzReflection rf = holz.holzList.get(i);
			if (rf.strength < threshold) continue;
			// lines and shown stay index-aligned, and every later loop relies on it.
			double[][] pl = straight ? straightLine(rf) : exactLine(rf);
			if (pl == null) continue;
			shown.add(rf);
			lines.add(pl);
		}
		g.setStroke(new BasicStroke(1.2f));
		// Kept so that each disc clip can be undone.
		Shape clip = g.getClip();
		if (pattern == 1) {
			for (int i = 0; i < holz.zolzList.size(); i++) {
				holzReflection z = holz.zolzList.get(i);
				if (z.strength < threshold || z.g > holz.ringRadius + holz.gmin) continue;
				// Rotation in the pattern plane. Screen y grows downward, hence the minus.
				double x = cx + s * (z.gx * cos - z.gy * sin), y = cy - s * (z.gx * sin + z.gy * cos);
				// Grey 240 for strength 0 and 180 for strength 100.
				drawDisc(g, x, y, r, 240 - (int) Math.round(0.6 * z.strength), lines, shown, s, cos, sin);
				g.setClip(clip);
				if (diffIndexBool) {
					g.setColor(Color.blue);
					g.setFont(new Font("Helvetica", Font.PLAIN, indexFontSize));
					String t = z.index();
					g.drawString(t, (float) (x - g.getFontMetrics().stringWidth(t) / 2.0), (float) (y + indexFontSize / 2.0));
				}
			}
			// HOLZ ring: discs with an excess line
			for (int i = 0; i < shown.size(); i++) {
				holzReflection rf = shown.get(i);
				// The excess line is the deficit line shifted by g. The same polyline is drawn
				// around the disc at (gx, gy).
				double x = cx + s * (rf.gx * cos - rf.gy * sin), y = cy - s * (rf.gx * sin + rf.gy * cos);
				g.setColor(Color.lightGray);
				g.draw(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
				g.setClip(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
				g.setColor(lineColor(rf));
				g.draw(path(lines.get(i), x, y, s, cos, sin));
				g.setClip(clip);
			}
		}
		// The central disc is drawn last, over any overlapping disc.
		drawDisc(g, cx, cy, r, 240, lines, shown, s, cos, sin);
		g.setClip(clip);
		if (holzIndexBool && straight) {
			g.setFont(new Font("Helvetica", Font.PLAIN, indexFontSize));
			for (int i = 0; i < shown.size(); i++) {
				double[] e = lines.get(i)[1];
				double ux = shown.get(i).gx / shown.get(i).gt(), uy = shown.get(i).gy / shown.get(i).gt();
				// 10 px beyond the second chord end, along the line direction (-uy, ux).
				double x = e[0] - uy * 10 / s, y = e[1] + ux * 10 / s;
				g.setColor(lineColor(shown.get(i)));
				String t = shown.get(i).index();
				g.drawString(t, (float) (cx + s * (x * cos - y * sin) - g.getFontMetrics().stringWidth(t) / 2.0),
						(float) (cy - s * (x * sin + y * cos) + indexFontSize / 2.0));
			}
		}
		g.setColor(Color.black);
		g.setFont(new Font("Helvetica", Font.PLAIN, 12));
		// kV to 0.1, wavelength to 1e-6 A, alpha in mrad to 0.1.
		String info = holz.filename + "  [" + holz.u + " " + holz.v + " " + holz.w + "]  " + Math.round(holz.highVoltage / 100) / 10.0 + " kV  \u03BB = "
				+ Math.round(holz.wavelength * 1e6) / 1e6 + " \u212B  \u03B1 = " + Math.round(holz.convergentAngle * 1e4) / 10.0 + " mrad";
		if (holz.holzList.size() == 0) info = info + "  (overview: Calculate gives the HOLZ lines)";
		g.drawString(info, 10, hei - 10);
		if (figlabel.bool) {
			g.setFont(new Font(figlabel.type, figlabel.style, figlabel.size));
			g.setColor(figlabel.color);
			int len = g.getFontMetrics().stringWidth(figlabel.letter);
			int fh = g.getFontMetrics().getHeight() / 2;
			final int off = 25;
			// Corners of the ROI square, used whether or not its frame is shown.
			int x0 = wid / 2 - size / 2, y0 = hei / 2 - size / 2, x1 = wid / 2 + size / 2, y1 = hei / 2 + size / 2;
			if (figlabel.position == 1) {
				g.drawString(figlabel.letter, x0 + off + figlabel.shift.x, y0 + off + fh + figlabel.shift.y);
			} else if (figlabel.position == 2) {
				g.drawString(figlabel.letter, x0 + off + figlabel.shift.x, y1 - off + figlabel.shift.y);
			} else if (figlabel.position == 3) {
				g.drawString(figlabel.letter, x1 - off - len + figlabel.shift.x, y1 - off + figlabel.shift.y);
			} else if (figlabel.position == 4) {
				g.drawString(figlabel.letter, x1 - off - len + figlabel.shift.x, y0 + off + fh + figlabel.shift.y);
			}
		}
	}

	//a disc at screen (x, y), filled with the grey level fill, with the deficit lines inside
	private void drawDisc(Graphics2D g, double x, double y, double r, int fill, ArrayList<double[][]> lines, ArrayList<holzReflection> shown,
			double s, double cos, double sin) {
		Ellipse2D disc = new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
		g.setColor(new Color(fill, fill, fill));
		g.fill(disc);
		g.setColor(Color.black);
		g.draw(disc);
		g.setClip(disc);
		for (int i = 0; i < lines.size(); i++) {
			g.setColor(lineColor(shown.get(i)));
			g.draw(path(lines.get(i), x, y, s, cos, sin));
		}
	}

	private static Color lineColor(holzReflection rf) {
		// Strength 100 or more gives black, 0 gives grey 160.
		int c = (int) Math.round(160 * (1 - Math.min(rf.strength, 100) / 100));
		return new Color(c, c, c);
	}

	//polyline in disc coordinates (1/A) to the screen, disc centre at (x, y)
	private static Path2D path(double[][] pl, double x, double y, double s, double cos, double sin) {
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < pl.length; i++) {
			double px = x + s * (pl[i][0] * cos - pl[i][1] * sin), py = y - s * (pl[i][0] * sin + pl[i][1] * cos);
			if (i == 0) p.moveTo(px, py);
			else p.lineTo(px, py);
		}
		return p;
	}

	//the chord of the straight deficit line, or null when it misses the disc
	double[][] straightLine(holzReflection rf) {
		if (rf.half <= 0) return null;
		double ux = rf.gx / rf.gt(), uy = rf.gy / rf.gt();
		// Foot point delta*u, then half to either side along (uy, -ux) and (-uy, ux).
		return new double[][] {{rf.delta * ux + rf.half * uy, rf.delta * uy - rf.half * ux},
				{rf.delta * ux - rf.half * uy, rf.delta * uy + rf.half * ux}};
	}

	//the exact deficit line across the disc (40 points), or null when it misses the disc
	double[][] exactLine(holzReflection rf) {
		double ux = rf.gx / rf.gt(), uy = rf.gy / rf.gt();
		double R = holz.discRadius;
		// t of the disc centre is the tilt centre projected on the line direction. The 41 samples
		// span tc - R to tc + R.
		double tc = -holz.kx0 * uy + holz.ky0 * ux;
		ArrayList<double[]> pts = new ArrayList<double[]>();
		boolean inside = false;
		for (int i = 0; i <= 40; i++) {
			double t = tc - R + 2 * R * i / 40;
			double p = holz.exactPosition(rf, t);
			if (Double.isNaN(p)) continue;
			// Back to coordinates relative to the disc centre.
			double x = p * ux - t * uy - holz.kx0, y = p * uy + t * ux - holz.ky0;
			// One sample inside keeps the line. Points outside are cut by the disc clip when
			// drawn.
			if (x * x + y * y <= R * R) inside = true;
			pts.add(new double[] {x, y});
		}
		return inside ? pts.toArray(new double[0][]) : null;
	}

	public void saveAsTIFF(final String fname) {
		// Encoding runs on its own thread, and the image is painted there.
		Thread t = new Thread() {
			public void run() {
				File file = new File(fname);
				RenderedImage myImage = myCreateImage();
				OutputStream os;
				try {
					os = new FileOutputStream(file);
					TIFFEncodeParam param = new TIFFEncodeParam();
					TIFFField[] extras = new TIFFField[2];
					// tags 282/283: X and Y resolution
					extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] {{ppi, 1}, {0, 0}});
					extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] {{ppi, 1}, {0, 0}});
					param.setExtraFields(extras);
					ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", os, param);
					encoder.encode(myImage);
					os.close();
				} catch (IOException e) {
					// Every IOException shows the JAI notice.
					jaiInfoDialog();
				}
			}
		};
		t.start();
	}

	protected void jaiInfoDialog() {
		JOptionPane.showMessageDialog(null, "<html><center><font size = 4>" + "Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image."
				+ "<br>Copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\" + "</font></center><br><p>", "JAI and TIFF image",
				JOptionPane.INFORMATION_MESSAGE);
		this.repaint();
	}

	public void saveAsJPG(String fileName) {
		save(fileName, "jpg");
	}

	public void saveAsPNG(String fileName) {
		save(fileName, "png");
	}

	public void saveAsGIF(String fileName) {
		save(fileName, "gif");
	}

	private void save(final String fileName, final String format) {
		Thread t = new Thread() {
			public void run() {
				try {
					ImageIO.write(myCreateImage(), format, new File(fileName));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	//the centred ROI square of the pattern as drawn on screen (at least size x size)
	public RenderedImage myCreateImage() {
		// At least size px in each direction, so the square fits when the panel is smaller.
		int wid = Math.max(getWidth(), size), hei = Math.max(getHeight(), size);
		BufferedImage bufferedImage = new BufferedImage(wid, hei, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		myPaint(g2d, wid, hei);
		g2d.dispose();
		return bufferedImage.getSubimage((wid - size) / 2, (hei - size) / 2, size, size);
	}
}
