package xzli.project.emcip;

//
// Fast Fourier Transform for one 1D array of real and imaginary data.
//
public class FFT1d {

	// parameter = 1: FFT, divide with size n after the transform
	// parameter = -1: IFFT
	public static boolean run(int parameter, Complex[] data) {
		double[] x = new double[data.length];
		double[] y = new double[data.length];
		for (int i = 0; i < data.length; i++) {
			x[i] = data[i].re;
			y[i] = data[i].im;
		}
		boolean check = run(parameter, x, y);
		for (int i = 0; i < data.length; i++) {
			// Stores new Complex objects in data, so references to the old elements still see the
			// input values.
			data[i] = new Complex(x[i], y[i]);
		}
		return check;
	}

	/**
	 * Transforms x and y in place, and y must be at least as long as x. Parameter 1 steps twiddles
	 * with a positive sine and divides by n. Parameter -1 uses a negative sine and does not scale,
	 * so 1 then -1 gives back the input. Any other value acts like 1 without the division.
	 */
	public static boolean run(int parameter, double x[], double y[]) {
		int m, n, i, i1, j, k, i2, l, l1, l2;
		double c1, c2, tx, ty, t1, t2, u1, u2, z;

		/* Calculate the number of points */
		n = x.length;
		m = log2(n);

		/* Check if n is a power of 2 */
		if (!isPowerOfTwo(n, m)) {
			// Lengths 0, 3 or 6 stop here with the arrays untouched. Length 1 passes and comes
			// back unchanged.
			System.out.println("Warning: " + n + " is " + "not a number of power of 2");
			return false;
		}

		/* do the bit reversal */
		i2 = n >> 1; // n>>1 = half of n
		j = 0;
		// j holds the bit reversal of i, and swapping only when i < j moves each pair once. For n
		// = 8, 1 swaps with 4 and 3 with 6. The last index reverses to itself, so the loop stops
		// at n - 2.
		for (i = 0; i < n - 1; i++) {
			if (i < j) {
				tx = x[i];
				ty = y[i];
				x[i] = x[j];
				y[i] = y[j];
				x[j] = tx;
				y[j] = ty;
			}
			k = i2;
			while (k <= j) {
				j -= k;
				k >>= 1;
			}
			j += k;
		}

		/* Compute the FFT */
		c1 = -1.0;
		c2 = 0.0;
		l2 = 1;
		for (l = 0; l < m; l++) {
			l1 = l2; // l1,l2 - number of points in sub-array.
			l2 <<= 1; // << shift for l2=l2*2
			u1 = 1.0; // u1,u2 - cos,sin values of rotation factors
			u2 = 0.0;
			for (j = 0; j < l1; j++) {
				for (i = j; i < n; i += l2) {
					i1 = i + l1;
					// The lower element is written before x[i] and y[i], because both results need
					// their old values.
					t1 = u1 * x[i1] - u2 * y[i1];
					t2 = u1 * y[i1] + u2 * x[i1];
					x[i1] = x[i] - t1;
					y[i1] = y[i] - t2;
					x[i] += t1;
					y[i] += t2;
				}
				z = u1 * c1 - u2 * c2;
				u2 = u1 * c2 + u2 * c1;
				u1 = z;
			}		
			// recursive arithmetic, save time time up
			c2 = Math.sqrt((1.0 - c1) / 2.0);
			if (parameter == -1) {
				c2 = -c2; // shift between FFT and IFFT, c2<0: IFFT, c2>0, FFT.
			}
			c1 = Math.sqrt((1.0 + c1) / 2.0);
		}

		/* Scaling for forward transform */
		if (parameter == 1) {
			for (i = 0; i < n; i++) {
				x[i] /= n;
				y[i] /= n;
			}
		}

		return true;
	}

	/**
	 * Rounds up: 5 gives 3, and 0 and 1 give 0.
	 */
	private static int log2(int n) {
		int log = 0;
		int i = 1;
		while (i < n) {
			i = i << 1;
			log = log + 1;
		}
		return log;
	}

	private static boolean isPowerOfTwo(int n, int m) {
		// Math.pow(2,m) =2^m
		if (n != Math.pow(2, m)) {
			return false;
		} else {
			return true;
		}
	}

	public static void main(String[] args) {
		
		int model = 2;
		if (model == 1) {
			long t1 = System.currentTimeMillis();
			int n = 256;
			double re[] = new double[n];
			double im[] = new double[n];

			// initialize real data
			for (int i = 0; i < 100; i++) {
				re[i] = 1;
			}
			for (int i = 100; i < 200; i++) {
				re[i] = 5;
			}
			for (int i = 200; i < 256; i++) {
				re[i] = 8;
			}

			// initialize imaginary data
			for (int i = 0; i < 100; i++) {
				im[i] = 2;
			}
			for (int i = 100; i < 200; i++) {
				im[i] = 3;
			}
			for (int i = 200; i < 256; i++) {
				im[i] = 6;
			}

			FFT1d.run(1, re, im);
			FFT1d.run(-1, re, im);

			long t2 = System.currentTimeMillis();

			for (int i = 0; i < n; i++) {
				System.out.println(i + ". " + re[i] + ", " + im[i]);
			}
			System.out.println("run time =" + (t2 - t1));

		}
		
		if (model == 2) {
			long t1 = System.currentTimeMillis();
			int n = 256;
			Complex[] data = new Complex[n];
			
			for (int i = 0; i < 100; i++) {
				data[i] = new Complex(1, 2);
			}
			
			for (int i = 100; i < 200; i++) {
				data[i] = new Complex(5, 3);
			}
			
			for (int i = 200; i < 256; i++) {
				data[i] = new Complex(8, 6);
			}
		
			FFT1d.run(1, data);
			FFT1d.run(-1, data);

			long t2 = System.currentTimeMillis();

			for (int i = 0; i < n; i++) {
				System.out.println(i + ". (" + data[i].re + "," + data[i].im + ")");
			}
			System.out.println("run time =" + (t2 - t1));

		}

	}

}
