package xzli.jecp.contour;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Contour levels, line tracing (open, tiled, closed) and line colours. */
public class ContourRulesTest {
	jecp_contour_panel plot = new jecp_contour_panel();

	/**
	 * The map samples f at fractional positions i/n, j/n on a 5 by 5 cell with a right angle.
	 */
	void map(int n, java.util.function.DoubleBinaryOperator f) {
		plot.den_data = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				plot.den_data[i][j] = f.applyAsDouble((double) i / n, (double) j / n);
		plot.imax = plot.jmax = n;
		plot.ah = plot.bv = 5;
		plot.gama = 90;
	}

	@Test
	public void levelsBetweenMinAndMaxWithNoiseFilter() {
		map(2, (x, y) -> x == 0 ? -1 : 1);
		// For values -1 and 1, four levels split the range into five steps of 0.4. A filter of 30
		// drops the two levels nearest zero.
		assertArrayEquals(new double[] {-0.6, -0.2, 0.2, 0.6}, plot.levels(4, 0), 1e-12);
		assertArrayEquals(new double[] {-0.6, 0.6}, plot.levels(4, 30), 1e-12);
		map(2, (x, y) -> 3);
		// A flat map has no range, so there are no levels.
		assertEquals(0, plot.levels(4, 0).length);
	}

	@Test
	public void straightLinesAcrossTiledCells() {
		map(40, (x, y) -> Math.cos(2 * Math.PI * x));
		plot.makeContour2x2(1, 0, 1, 0, 0, 0); // level 0: u = 0.25, 0.75, 1.25, 1.75
		assertEquals(4, plot.lines.size());
		for (jecp_contour_panel.contour_line l : plot.lines) {
			assertFalse(l.closed);
			double u = l.pts.get(0)[0];
			assertEquals(0.25, u % 0.5, 1e-3);
			for (double[] p : l.pts)
				assertEquals(u, p[0], 1e-9);
			// Each line crosses both tiled cells, so it runs about 2 in v from end to end.
			assertEquals(2, Math.abs(l.pts.get(0)[1] - l.pts.get(l.pts.size() - 1)[1]), 0.03);
		}
	}

	@Test
	public void closedLineAroundAPeak() {
		map(60, (x, y) -> Math.exp(-((x - 0.5) * (x - 0.5) + (y - 0.5) * (y - 0.5)) / 0.02));
		plot.makeContour1x1(1, 0, 1, 0, 0, 0.2); // half height: r = 0.1 sqrt(2 ln 2)
		assertEquals(1, plot.lines.size());
		assertTrue(plot.lines.get(0).closed);
		for (double[] p : plot.lines.get(0).pts)
			assertEquals(0.1 * Math.sqrt(2 * Math.log(2)), Math.hypot(p[0] - 0.5, p[1] - 0.5), 0.006);
	}

	static boolean has(BufferedImage img, Color c) {
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == c.getRGB()) return true;
		return false;
	}

	@Test
	public void lineColoursBySign() {
		map(40, (x, y) -> Math.sin(2 * Math.PI * x));
		plot.makeContour1x1(2, 0, 1, 0, 0, 0); // levels -1/3 and 1/3
		BufferedImage img = (BufferedImage) plot.myCreateImage();
		assertTrue(has(img, Color.RED) && has(img, Color.BLUE));
		plot.colorCode2 = 3;
		// With colorCode2 set to 3, no blue line remains.
		assertFalse(has((BufferedImage) plot.myCreateImage(), Color.BLUE));
	}
}
