package xzli.project.qsaed;

/**
 * Background of a diffraction pattern as a function of the distance from the view centre (where
 * the transmitted beam is aligned): for each integer radius, the mean of the middle half of the
 * gray levels in the ring. Spots fill only a small part of a ring, so this follows the diffuse
 * background under them.
 */
public class qsaedBackground {

	int size;
	double[] radial; // background at radius 0, 1, 2, ... pixels

	public qsaedBackground() {
		radial = new double[] { 0 };
	}

	/** pixel is indexed [x][y], gray levels 0..255, over size x size pixels. */
	public void initData(int size, int[][] pixel) {
		this.size = size;
		int c = size / 2;
		// The largest rounded distance from the centre is about half the diagonal, plus two rings
		// for rounding. For example, size 800 gives nr = 568.
		int nr = (int) Math.ceil(Math.sqrt(2.0) * size / 2) + 2;
		int[][] hist = new int[nr][256];
		int[] count = new int[nr];
		int w = Math.min(size, pixel.length), h = Math.min(size, pixel[0].length);
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++) {
				int r = (int) Math.round(Math.hypot(i - c, j - c));
				hist[r][Math.max(0, Math.min(255, pixel[i][j]))]++;
				count[r]++;
			}
		radial = new double[nr];
		for (int r = 0; r < nr; r++) {
			if (count[r] == 0) {
				// An empty ring copies the one inside it, so the curve has no gaps.
				radial[r] = r > 0 ? radial[r - 1] : 0;
				continue;
			}
			// mean of the middle half: ranks count/4 .. count - count/4
			int lo = count[r] / 4, hi = count[r] - count[r] / 4, rank = 0;
			double sum = 0;
			for (int v = 0; v < 256; v++) {
				// This is the overlap of this gray level's ranks [rank, rank+hist) with [lo, hi).
				int n = Math.min(rank + hist[r][v], hi) - Math.max(rank, lo);
				if (n > 0)
					sum += (double) n * v;
				rank += hist[r][v];
			}
			// For example, 40 pixels give lo 10 and hi 30, and the 20 middle values are averaged.
			radial[r] = sum / (hi - lo);
		}
	}

	/** Background at pixel (x,y), interpolated between the rings. */
	public double getValue(double x, double y) {
		double r = Math.hypot(x - size / 2, y - size / 2);
		int i = (int) Math.floor(r);
		// Beyond the last ring, the outermost value holds.
		if (i >= radial.length - 1)
			return radial[radial.length - 1];
		return radial[i] + (r - i) * (radial[i + 1] - radial[i]);
	}
}
