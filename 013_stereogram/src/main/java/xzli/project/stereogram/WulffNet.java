package xzli.project.stereogram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

/**
 * The stereogram: poles of phases 1 and 2 and the Wulff net, drawn in the stereographic projection
 * on the plane normal to the viewing direction. Frame: x to the right, y up, z toward the viewer
 * (the centre of the stereogram); a unit vector (x, y, z) of the upper hemisphere projects to
 * (x, y)/(1+z) times the net radius.
 * A pole's vector u is in the specimen frame at the stereogram orientation of the operate dialog;
 * it is drawn at tilt·rot·u, rot being the stereogram orientation of the Wulff net dialog and tilt
 * the holder tilt.
 */
public class WulffNet {

	/** One pole: indices, plane normal (hkl) or direction [uvw], unit vector, d-spacing of a plane (of its first order the centring allows, for its Kikuchi band). */
	public static class Pole {
		public int[] idx;
		public boolean plane;
		public double[] u;
		public double d;

		public Pole(int[] idx, boolean plane, double[] u, double d) {
			this.idx = idx;
			this.plane = plane;
			this.u = u;
			this.d = d;
		}

		public String toString() {
			String s = idx[0] + " " + idx[1] + " " + idx[2];
			return plane ? "(" + s + ")" : "[" + s + "]";
		}
	}

	public Color color0 = Color.black, color1 = Color.blue, color2 = Color.red;
	public String fname1 = "FePt", fname2 = "MgO";
	// orientation text of each phase, e.g. "[0 0 1], (1 0 0) horizontal"
	public String info1 = "", info2 = "";

	/**
	 * An array of a generic type cannot be created directly, hence the raw array. Index 0 is phase
	 * 1 and index 1 is phase 2.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Pole>[] poles = new ArrayList[] { new ArrayList<Pole>(), new ArrayList<Pole>() };
	public boolean[] show = { true, true };

	/**
	 * A pole is drawn at tilt·rot·u: rot first, then the holder tilt.
	 */
	public double[][] rot = identity(), tilt = identity();
	// 0 double tilt (alpha about x, beta about y), 1 tilt-rotation (alpha about x, rotation about the specimen normal)
	public int holderType = 0;
	public double wavelength = 0.02508;

	public boolean showNet = true, showTrace = false, showKikuchi = false, showLabel = true, showTilt = false;
	public int gridStep = 10;
	public double netAngle = 0;
	public Font labelFont = new Font("SansSerif", Font.PLAIN, 11);

	// view: zoom factor and centre of view in net radii
	public double zoom = 1, cx = 0, cy = 0;
	public int width = 800, height = 800;
	// region of interest (pixels) and ppi of the saved image
	public int size = 640, ppi = 300;
	public boolean roiShow = false;

	static DecimalFormat df1 = new DecimalFormat("0.0");

	public static double[][] identity() {
		return new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
	}

	// rotations by deg degrees (right-handed) about x, y and z
	public static double[][] rotX(double deg) {
		double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
		return new double[][] { { 1, 0, 0 }, { 0, c, -s }, { 0, s, c } };
	}

	public static double[][] rotY(double deg) {
		double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
		return new double[][] { { c, 0, s }, { 0, 1, 0 }, { -s, 0, c } };
	}

	public static double[][] rotZ(double deg) {
		double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
		return new double[][] { { c, -s, 0 }, { s, c, 0 }, { 0, 0, 1 } };
	}

	/**
	 * Holder rotation for the readings t1, t2: double tilt Rx(alpha)·Ry(beta), beta tilting with the
	 * alpha cradle; tilt-rotation Rx(alpha)·Rz(rotation).
	 */
	public static double[][] holderMatrix(int type, double t1, double t2) {
		// Rx multiplies from the left, so the second reading acts first and its axis is carried
		// round by alpha.
		return CrystalLattice.mul(rotX(t1), type == 0 ? rotY(t2) : rotZ(t2));
	}

	/**
	 * Holder readings (degrees) that bring the unit vector v to the centre (the beam):
	 * holderMatrix(type, t[0], t[1])·v = (0, 0, 1).
	 */
	public static double[] holderAngles(int type, double[] v) {
		if (type == 0)
			return new double[] { Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, v[1])))), Math.toDegrees(Math.atan2(-v[0], v[2])) };
		// Rz keeps z, so cos alpha = v[2] and alpha lies in 0..180. Rotation zeroes x when tan r =
		// v[0]/v[1].
		return new double[] { Math.toDegrees(Math.atan2(Math.hypot(v[0], v[1]), v[2])), Math.toDegrees(Math.atan2(v[0], v[1])) };
	}

	// the vector of p as drawn
	public double[] labVector(Pole p) {
		return CrystalLattice.mul(tilt, CrystalLattice.mul(rot, p.u));
	}

	// radius of the primitive circle at zoom 1, pixels
	double radius() {
		// Integer arithmetic with a 40-pixel margin; an 800 x 800 view gives 360.
		return Math.min(width, height) / 2 - 40;
	}

	// screen position of unit vector v (z >= 0)
	public double[] project(double[] v) {
		double r = radius() * zoom;
		// Screen y grows downward, hence the minus. With 800 x 800, zoom 1 and no offset, (1, 0,
		// 0) lands at x = 760.
		return new double[] { width / 2 + (v[0] / (1 + v[2]) - cx) * r, height / 2 - (v[1] / (1 + v[2]) - cy) * r };
	}

	// screen point -> position in net radii
	public double[] toNet(double px, double py) {
		double r = radius() * zoom;
		// Inverse of project in the plane only; z is not recovered.
		return new double[] { (px - width / 2) / r + cx, -(py - height / 2) / r + cy };
	}

	// (x, y, z) at angle t on the circle of points making angle 90-theta with the unit vector n
	static double[] circlePoint(double[] n, double[] e1, double[] e2, double theta, double t) {
		// theta and t are in radians.
		double s = Math.sin(theta), c = Math.cos(theta), ct = Math.cos(t), st = Math.sin(t);
		double[] v = new double[3];
		for (int i = 0; i < 3; i++)
			v[i] = s * n[i] + c * (ct * e1[i] + st * e2[i]);
		return v;
	}

	// circle of directions at 90-theta degrees from n (theta 0: the great circle normal to n), front half only
	void drawCircle(Graphics2D g, double[] n, double theta) {
		// The helper axis is kept far from parallel to n so the cross product does not vanish. n
		// is taken as a unit vector, so e1 and e2 are unit too.
		double[] e1 = Math.abs(n[2]) < 0.9 ? new double[] { 0, 0, 1 } : new double[] { 1, 0, 0 };
		e1 = CrystalLattice.unit(CrystalLattice.cross(n, e1));
		double[] e2 = CrystalLattice.cross(n, e1);
		GeneralPath path = new GeneralPath();
		boolean pen = false;
		// The 361 one-degree steps repeat the start point and close the circle.
		for (int i = 0; i <= 360; i++) {
			double[] v = circlePoint(n, e1, e2, theta, Math.toRadians(i));
			// Points behind the sphere lift the pen, so a circle that crosses the primitive breaks
			// into separate arcs.
			if (v[2] < 0) {
				pen = false;
				continue;
			}
			double[] p = project(v);
			if (pen) path.lineTo(p[0], p[1]);
			else path.moveTo(p[0], p[1]);
			pen = true;
		}
		g.draw(path);
	}

	void drawNet(Graphics2D g, Color c) {
		double[][] r = rotZ(netAngle);
		g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 70));
		// Pass 0 draws meridians and pass 1 draws parallels. k never reaches ±90; a step of 10
		// gives the 17 lines -80..80.
		for (int pass = 0; pass < 2; pass++)
			for (int k = -90 + gridStep; k < 90; k += gridStep) {
				GeneralPath path = new GeneralPath();
				// With |k| < 90 and t in -90..90, z stays at or above zero, and rotZ keeps z, so
				// no clipping is needed.
				for (int t = -90; t <= 90; t++) {
					double lam = Math.toRadians(k), tt = Math.toRadians(t);
					// meridians: great circles through the net poles (0, +-1, 0); parallels: small circles about them
					double[] v = pass == 0 ? new double[] { Math.cos(tt) * Math.sin(lam), Math.sin(tt), Math.cos(tt) * Math.cos(lam) }
							: new double[] { Math.cos(lam) * Math.sin(tt), Math.sin(lam), Math.cos(lam) * Math.cos(tt) };
					double[] p = project(CrystalLattice.mul(r, v));
					if (t == -90) path.moveTo(p[0], p[1]);
					else path.lineTo(p[0], p[1]);
				}
				g.draw(path);
			}
		g.setColor(c);
		double[] o = project(new double[] { 0, 0, 1 });
		double rr = radius() * zoom;
		g.drawOval((int) Math.round(o[0] - rr), (int) Math.round(o[1] - rr), (int) Math.round(2 * rr), (int) Math.round(2 * rr));
		// These are the two diameters through the rotated net poles.
		for (int q = 0; q < 2; q++) {
			double[] a = project(CrystalLattice.mul(r, q == 0 ? new double[] { 0, 1, 0 } : new double[] { 1, 0, 0 }));
			double[] b = project(CrystalLattice.mul(r, q == 0 ? new double[] { 0, -1, 0 } : new double[] { -1, 0, 0 }));
			g.drawLine((int) a[0], (int) a[1], (int) b[0], (int) b[1]);
		}
	}

	/**
	 * The indices are joined with no separator, so -1 shows as "-1". Planes are bare and
	 * directions are bracketed.
	 */
	static String label(Pole p) {
		String s = "";
		for (int i = 0; i < 3; i++)
			s += p.idx[i];
		return p.plane ? s : "[" + s + "]";
	}

	public void paint(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		// a cancelled colour chooser leaves null: the default colour is drawn
		Color c0 = color0 == null ? Color.black : color0;
		Color[] pc = { color1 == null ? Color.blue : color1, color2 == null ? Color.red : color2 };
		g.setStroke(new BasicStroke(1f));
		if (showNet) drawNet(g, c0);
		else {
			g.setColor(c0);
			double[] o = project(new double[] { 0, 0, 1 });
			double rr = radius() * zoom;
			g.drawOval((int) Math.round(o[0] - rr), (int) Math.round(o[1] - rr), (int) Math.round(2 * rr), (int) Math.round(2 * rr));
		}
		for (int ph = 0; ph < 2; ph++) {
			if (!show[ph]) continue;
			g.setColor(pc[ph]);
			g.setFont(labelFont);
			for (Pole p : poles[ph]) {
				double[] v = labVector(p);
				// Traces and Kikuchi circles are drawn even for poles behind the sphere;
				// drawCircle keeps only their front part.
				if (showTrace) drawCircle(g, v, 0);
				// Kikuchi lines of (hkl): the cone at the Bragg angle either side of the plane
				if (showKikuchi && p.plane && p.d > 0) {
					// Bragg's law λ = 2d·sinθ. With d = 2.0 and λ = 0.02508, θ is about 0.00627
					// rad (0.36°).
					double th = Math.asin(wavelength / (2 * p.d));
					drawCircle(g, v, th);
					drawCircle(g, v, -th);
				}
				// A small tolerance keeps poles on the primitive that rounding puts just behind
				// it.
				if (v[2] < -1e-6) continue;
				double[] s = project(v);
				int x = (int) Math.round(s[0]), y = (int) Math.round(s[1]);
				// Phase 1 uses filled dots and phase 2 uses larger rings, so coinciding poles of
				// both phases stay visible.
				if (ph == 0) g.fillOval(x - 3, y - 3, 7, 7);
				else g.drawOval(x - 5, y - 5, 10, 10);
				// The phase 2 label sits one font height lower so it does not cover the phase 1
				// label.
				if (showLabel) g.drawString(label(p), x + 5, y - 4 + ph * labelFont.getSize());
				if (showTilt) {
					// The readings use rot·u without the current tilt, i.e. they are counted from
					// zero tilt. Adding 0.0 turns -0.0 into 0.0 so "-0.0" is not printed.
					double[] t = holderAngles(holderType, CrystalLattice.mul(rot, p.u));
					g.drawString(df1.format(t[0] + 0.0) + "," + df1.format(t[1] + 0.0), x + 5, y + 8 + (ph + 1) * labelFont.getSize());
				}
			}
		}
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		g.setColor(pc[0]);
		g.drawString("Phase 1: " + fname1 + "  " + info1, 8, 16);
		g.setColor(pc[1]);
		g.drawString("Phase 2: " + fname2 + "  " + info2, 8, 32);
		if (roiShow) {
			g.setColor(Color.green);
			g.drawRect((width - size) / 2, (height - size) / 2, size, size);
		}
	}

	// the centred ROI square of the drawing
	public BufferedImage createImage() {
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		// The ROI frame is switched off for the export and restored afterwards, so it never
		// appears in a saved image.
		boolean roi = roiShow;
		roiShow = false;
		paint(g);
		roiShow = roi;
		g.dispose();
		// Clamped to the view so getSubimage stays inside the image.
		int s = Math.min(size, Math.min(width, height));
		return bi.getSubimage((width - s) / 2, (height - s) / 2, s, s);
	}

	public void saveAsJPG(String fname) {
		save(fname, "jpg");
	}

	public void saveAsPNG(String fname) {
		save(fname, "png");
	}

	void save(String fname, String type) {
		try {
			ImageIO.write(createImage(), type, new File(fname));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot write " + fname, "Save", JOptionPane.ERROR_MESSAGE);
		}
	}

	// TIFF with X/Y resolution (tags 282/283) = ppi
	public void saveAsTIFF(String fname) {
		try {
			OutputStream out = new FileOutputStream(fname);
			TIFFEncodeParam param = new TIFFEncodeParam();
			TIFFField[] extras = new TIFFField[2];
			// The resolution is the rational ppi/1. With a count of 1, only the first pair is
			// written.
			extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			param.setExtraFields(extras);
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(createImage());
			out.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Cannot write " + fname, "Save", JOptionPane.ERROR_MESSAGE);
		}
	}
}
