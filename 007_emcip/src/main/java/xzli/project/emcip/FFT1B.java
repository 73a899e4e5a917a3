package xzli.project.emcip;

//
// Fast Fourier Transform for one 1D array of any length n (Bluestein's chirp-z algorithm:
// the transform is written as a convolution, done with FFT1d on a power-of-2 length).
// Same convention as FFT1d:
// parameter = 1: FFT, X_k = (1/n) sum_j x_j exp(+2 pi i jk/n)
// parameter = -1: IFFT, x_j = sum_k X_k exp(-2 pi i jk/n)
//
public class FFT1B {

	public static boolean run(int parameter, double x[], double y[]) {
		int n = x.length;
		// Power-of-two lengths go straight to FFT1d.
		if (Integer.bitCount(n) == 1) {
			return FFT1d.run(parameter, x, y);
		}
		// m is a power of two above 2n - 1, so the circular convolution does not wrap; for n = 5,
		// 2n - 1 = 9 gives m = 16.
		int m = Integer.highestOneBit(2 * n - 1) << 1;
		double s = (parameter == -1) ? -1 : 1;

		// chirp w_j = exp(s i pi j^2/n); j^2 is taken mod 2n to keep the angle small
		double[] wr = new double[n];
		double[] wi = new double[n];
		for (int j = 0; j < n; j++) {
			// exp(i pi j^2/n) repeats with period 2n in j^2, so the reduction leaves w unchanged;
			// the long product stops j * j from overflowing.
			double a = s * Math.PI * (((long) j * j) % (2L * n)) / n;
			wr[j] = Math.cos(a);
			wi[j] = Math.sin(a);
		}

		// a_j = x_j w_j, b_j = conj(w_j) (b is symmetric: b_-j = b_j)
		double[] ar = new double[m], ai = new double[m];
		double[] br = new double[m], bi = new double[m];
		for (int j = 0; j < n; j++) {
			ar[j] = x[j] * wr[j] - y[j] * wi[j];
			ai[j] = x[j] * wi[j] + y[j] * wr[j];
		}
		br[0] = wr[0];
		bi[0] = -wi[0];
		for (int j = 1; j < n; j++) {
			// Index -j is stored at m - j so the circular convolution sees b at negative offsets.
			br[j] = br[m - j] = wr[j];
			bi[j] = bi[m - j] = -wi[j];
		}

		// circular convolution: FFT1d scales the forward transform by 1/m
		FFT1d.run(1, ar, ai);
		FFT1d.run(1, br, bi);
		for (int k = 0; k < m; k++) {
			// Both forward transforms divided by m; one factor of m is put back so that the
			// inverse yields the plain convolution sum.
			double re = (ar[k] * br[k] - ai[k] * bi[k]) * m;
			double im = (ar[k] * bi[k] + ai[k] * br[k]) * m;
			ar[k] = re;
			ai[k] = im;
		}
		FFT1d.run(-1, ar, ai);

		// X_k = w_k (a*b)_k
		for (int k = 0; k < n; k++) {
			x[k] = ar[k] * wr[k] - ai[k] * wi[k];
			y[k] = ar[k] * wi[k] + ai[k] * wr[k];
			// Only the forward direction divides by n, as in FFT1d.
			if (parameter == 1) {
				x[k] /= n;
				y[k] /= n;
			}
		}
		return true;
	}

	// scaled by 1/sqrt(n) in both directions
	public static boolean run_normalized(int parameter, double x[], double y[]) {
		boolean check = run(parameter, x, y);
		// run divides the forward result by n, so multiplying by sqrt(n) leaves 1/sqrt(n); the
		// inverse is unscaled and takes 1/sqrt(n).
		double f = (parameter == 1) ? Math.sqrt(x.length) : 1.0 / Math.sqrt(x.length);
		for (int i = 0; i < x.length; i++) {
			x[i] *= f;
			y[i] *= f;
		}
		return check;
	}
}
