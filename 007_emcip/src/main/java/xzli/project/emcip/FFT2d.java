package xzli.project.emcip;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

//
// Fast Fourier Transform for a 2D array of real and imaginary data.
//
public class FFT2d {

	// parameter = 1: FFT, divide with size n after the transform
	// parameter = -1: IFFT

	public static Complex[][] run(int k, Complex[][] input) {

		// size of the parameter
		int n1 = input.length;
		// Returns a new array and only reads input. Returns null if either size is not a power of
		// two. Every row must be as long as row 0.
		int n2 = input[0].length;

		// initialize output C
		Complex[][] C = new Complex[n1][n2];
		for (int j = 0; j < n2; j++) {
			for (int i = 0; i < n1; i++) {
				C[i][j] = new Complex(0, 0);
			}
		}

		// Calculate the number of points
		int m1 = log2(n1);
		int m2 = log2(n2);

		// Check if n1 is a power of 2;
		// Check if n2 is a power of 2.
		if (!isPowerOfTwo(n1, m1) || !isPowerOfTwo(n2, m2)) {
			System.out.println("Warning: " + n1 + " or " + n2 + " is " + "not a number of power of 2");
			return null;
		}

		// start 1D FFT for each column
		double x[] = new double[n1];
		double y[] = new double[n1];

		// Columns are read from input but written to C, and the row pass then reads only C.
		for (int j = 0; j < n2; j++) {
			for (int i = 0; i < n1; i++) {
				x[i] = input[i][j].re;
				y[i] = input[i][j].im;
			}

			// Both sizes were checked above, so this call always transforms. For k = 1 the 1/n
			// scaling is applied once per column and once per row, dividing by n1 * n2 (65536 for
			// 256 x 256).
			FFT1d.run(k, x, y);

			for (int i = 0; i < n1; i++) {
				C[i][j].re = x[i];
				C[i][j].im = y[i];
			}
		}

		// end 1D FFT for each column

		// start 1D FFT for each row
		double x1[] = new double[n2];
		double y1[] = new double[n2];

		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < n2; j++) {
				x1[j] = C[i][j].re;
				y1[j] = C[i][j].im;
			}

			FFT1d.run(k, x1, y1);

			for (int j = 0; j < n2; j++) {
				C[i][j].re = x1[j];
				C[i][j].im = y1[j];
			}
		}
		// end 1D FFT for each row

		return C;
	}

	/**
	 * Same round-up log2 as in FFT1d, so 0 and 1 give 0.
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

	public static void saveAsData(String filename, Complex[][] complexData, double scale) {
		int n1 = complexData.length;
		int n2 = complexData[0].length;

		DecimalFormat df = new DecimalFormat("##.#");

		try {

			FileWriter fileWriter = new FileWriter(filename);
			PrintWriter printWriter = new PrintWriter(fileWriter);

			for (int i = 0; i < n1; i++) {
				for (int j = 0; j < n2; j++) {
					printWriter.print(" " + df.format(complexData[i][j].amp() * scale));
				}
				printWriter.println();
			}

			printWriter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static double getScale(Complex[][] complexData) {
		double max = 0.0;
		for (int j = 0; j < complexData[0].length; j++) {
			for (int i = 0; i < complexData.length; i++) {
				max = Math.max(max, complexData[i][j].amp());
			}
		}
		// The largest amplitude maps to 255. All-zero data gives positive infinity.
		return 255.0 / max;
	}

	public static void main(String[] args) {
		long t1 = System.currentTimeMillis();

		int n1 = 256;
		int n2 = 256;

		Complex[][] A = new Complex[n1][n2];

		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < n2; j++) {
				A[i][j] = new Complex(0, 0);
			}
		}

		// Initialize Data
		for (int i = 20; i < 36; i++) {
			for (int j = 120; j < 136; j++) {
				A[i][j].re = 50;
				A[i][j].im = 0;
			}
		}

		for (int i = 20; i < 36; i++) {
			for (int j = 220; j < 236; j++) {
				A[i][j].re = 50;
				A[i][j].im = 0;
			}
		}

		FFT2d.run(-1, A);
		FFT2d.run(1, A); 
		
		long t2 = System.currentTimeMillis();

		getScale(A);

		saveAsData("test.txt", A, 1);

		System.out.println("run time =" + (t2 - t1));
	}

}
