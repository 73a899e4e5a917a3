package xzli.project.emcip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.JPanel;

//
// Contour plot of the potential map over one unit cell (a along x, b at the angle phi):
// nlevel levels between the minimum and the maximum, positive red, zero and negative blue.
//
public class contour_panel extends JPanel {
	private static final long serialVersionUID = 716201825L;

	contour_map_data map_data;
	int nlevel = 10;
	DecimalFormat myFormatter = new DecimalFormat("0.###");
	private double ax, bx, by, x0, y0; // cell vectors and origin on the panel

	public contour_panel(contour_map_data map_data) {
		this.map_data = map_data;
		setBackground(Color.white);
	}

	// panel x, y of the fractional coordinates (u, v); b points down as on the image
	private int sx(double u, double v) {
		return (int) Math.round(x0 + u * ax + v * bx);
	}

	private int sy(double u, double v) {
		return (int) Math.round(y0 + v * by);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		contour_map_data d = map_data;
		if (d == null || d.map == null || d.pjm < 2 || d.pjn < 2) return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		double phi = Math.toRadians(d.phi);
		double cb = d.pjb * Math.cos(phi), sb = d.pjb * Math.sin(phi);
		// Width of the cell's bounding box along x; when phi > 90, cb is negative and the end of b
		// lies left of the origin.
		double wx = Math.max(d.pja, d.pja + cb) - Math.min(0, cb);
		// Scale that fits the cell's bounding box into the panel with a 30 px margin on each side;
		// e.g. a 500 x 500 panel with a = b = 2 nm and phi = 90 gives s = 440 / 2 = 220 px per nm.
		double s = Math.min((getWidth() - 60) / wx, (getHeight() - 60) / sb);
		ax = d.pja * s;
		bx = cb * s;
		by = sb * s;
		// Moves the origin right by the overhang of b when cb < 0, so the leftmost corner sits on
		// the 30 px margin.
		x0 = 30 - Math.min(0, cb) * s;
		y0 = 30;

		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int m = 0; m < d.pjm; m++)
			for (int n = 0; n < d.pjn; n++) {
				min = Math.min(min, d.map[m][n]);
				max = Math.max(max, d.map[m][n]);
			}
		// Levels lie strictly between min and max (l = 1 .. nlevel-1), so nlevel 10 gives 9 lines;
		// a flat map (max == min) draws none.
		for (int l = 1; l < nlevel && max > min; l++) {
			double level = min + l * (max - min) / nlevel;
			g2.setColor(level > 0 ? Color.red : Color.blue);
			for (int m = 0; m < d.pjm; m++)
				for (int n = 0; n < d.pjn; n++)
					square(g2, d, m, n, level);
		}

		g2.setColor(Color.black);
		g2.drawLine(sx(0, 0), sy(0, 0), sx(1, 0), sy(1, 0));
		g2.drawLine(sx(0, 0), sy(0, 0), sx(0, 1), sy(0, 1));
		g2.drawLine(sx(1, 0), sy(1, 0), sx(1, 1), sy(1, 1));
		g2.drawLine(sx(0, 1), sy(0, 1), sx(1, 1), sy(1, 1));
		g2.drawString("a", sx(1, 0) + 5, sy(1, 0) + 5);
		g2.drawString("b", sx(0, 1) - 5, sy(0, 1) - 5);
		g2.drawString("a = " + myFormatter.format(d.pja) + " nm, b = " + myFormatter.format(d.pjb)
				+ " nm, angle = " + myFormatter.format(d.phi), 10, getHeight() - 8);
	}

	// contour segments of one grid square (periodic at the cell edges)
	private void square(Graphics2D g2, contour_map_data d, int m, int n, double level) {
		// Corners in the order (m,n), (m+1,n), (m+1,n+1), (m,n+1); the % wraps the last row and
		// column onto the first, so the map is treated as periodic over the cell.
		double[] v = {d.map[m][n], d.map[(m + 1) % d.pjm][n], d.map[(m + 1) % d.pjm][(n + 1) % d.pjn],
				d.map[m][(n + 1) % d.pjn]};
		double[][] corner = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
		double[] px = new double[4], py = new double[4];
		int k = 0;
		for (int e = 0; e < 4; e++) {
			double v1 = v[e] - level, v2 = v[(e + 1) % 4] - level;
			// An edge is cut when its ends lie on different sides of the level; a value equal to
			// the level counts as not below.
			if ((v1 < 0) != (v2 < 0)) {
				// Linear interpolation along the edge; e.g. v1 = -1 and v2 = 3 give t = 0.25.
				double t = v1 / (v1 - v2);
				double[] c1 = corner[e], c2 = corner[(e + 1) % 4];
				// Grid point m maps to the fractional coordinate m / pjm, so the whole grid spans
				// 0..1 along a and b.
				px[k] = (m + c1[0] + t * (c2[0] - c1[0])) / d.pjm;
				py[k] = (n + c1[1] + t * (c2[1] - c1[1])) / d.pjn;
				k++;
			}
		}
		// Crossings are joined in pairs in edge order; k is 0, 2 or 4, and a saddle (4) gives two
		// segments.
		for (int i = 0; i + 1 < k; i += 2)
			g2.drawLine(sx(px[i], py[i]), sy(px[i], py[i]), sx(px[i + 1], py[i + 1]), sy(px[i + 1], py[i + 1]));
	}
}
