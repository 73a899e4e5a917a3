/*
 * Runs a 2D transform on a grid of Complex values by passing each column, then each row, through
 * FFT1B, writing the results back into the same Complex objects. The other methods turn such a
 * grid's amplitudes into a text table or a gray image; saveAsTiff can swap quadrants so that index
 * (0,0) lands in the centre. getGrayScale supplies the factor that maps the largest amplitude to
 * 255. main builds a grid with two square blocks, transforms it forward, and saves both outputs.
 */
package xzli.project.emcip;

import java.awt.image.BufferedImage;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

//
// Fast Fourier Transform for a 2D array of real and imaginary data.
// the width of 2D array need not be a power of 2
//
public class FFT2B {

// k = 1: FFT
// k = -1: IFFT

// model = 1: FFT1B.run
// other model: FFT1B.run_normalized
	public static Complex[][] run(int k, int model, Complex[][] input) {
		// Rows and columns are taken from the first row, so every row must have the same length
		// and every element must be non-null.
		int n1 = input.length;
		int n2 = input[0].length;

		// start 1D FFT for each column
		double x[] = new double[n1];
		// One pair of buffers is reused for every column, and a second pair for every row, so no
		// arrays are allocated inside the loops.
		double y[] = new double[n1];

		// Each column is copied out, transformed and copied back before the row pass reads it, so
		// the row pass works on column-transformed data and the grid is changed in place.
		for (int j = 0; j < n2; j++) {
			for (int i = 0; i < n1; i++) {
				x[i] = input[i][j].re;
				y[i] = input[i][j].im;
			}

			// The results of FFT1B are ignored; the grid is rewritten whatever they return.
			if (model == 1) {
				FFT1B.run(k, x, y);
			}
			else {
				FFT1B.run_normalized(k, x, y);
			}
			
			for (int i = 0; i < n1; i++) {
				input[i][j].re = x[i];
				input[i][j].im = y[i];
			}
		}

		// end 1D FFT for each column

		// start 1D FFT for each row
		double x1[] = new double[n2];
		double y1[] = new double[n2];

		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < n2; j++) {
				x1[j] = input[i][j].re;
				y1[j] = input[i][j].im;
			}

			if (model == 1) {
				FFT1B.run(k, x1, y1);
			}
			else {
				FFT1B.run_normalized(k, x1, y1);
			}

			for (int j = 0; j < n2; j++) {
				input[i][j].re = x1[j];
				input[i][j].im = y1[j];
			}
		}
		// end 1D FFT for each row

		return input;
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
					// Each cell prints as its amplitude times scale, with at most one decimal
					// place, and each grid row becomes one text line.
					printWriter.print(" " + df.format(complexData[i][j].amp() * scale));
				}
				printWriter.println();
			}

			printWriter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	// grayscale = 255/max_amplitude
	public static double getGrayScale(Complex[][] complexData) {
		// Amplitudes are never negative, so starting at 0 is safe; if every amplitude is 0, the
		// result is positive infinity.
		double max = 0.0;
		for (int j = 0; j < complexData[0].length; j++) {
			for (int i = 0; i < complexData.length; i++) {
				max = Math.max(max, complexData[i][j].amp());
			}
		}
		return 255.0 / max;
	}
	
	/**
	 * Callers pass a scale such as the one from getGrayScale, so that the cast to short keeps
	 * amplitudes within a gray range.
	 */
	public static void saveAsTiff(boolean shift_only, String filename, Complex[][] complexData, double scale) {
		int n1 = complexData.length;
		int n2 = complexData[0].length;

		try {

			short u[][] = new short[n1][n2];
			// Without shifting, u[i][j] is simply the scaled amplitude of cell (i,j), truncated
			// toward zero by the cast.
			if (shift_only == false) {
				for (int i = 0; i < n1; i++) {
					for (int j = 0; j < n2; j++) {
						u[i][j] = (short) (complexData[i][j].amp() * scale);
					}
				}
			}

			// The following code swaps the quadrants so that the origin
			// is in the centre of the image
			if (shift_only == true) {
				// The four loops move each quadrant to the diagonally opposite one. For a 4 by 4
				// grid, input (0,0) goes to u[2][2] and input (2,3) goes to u[0][1].
				for (int i = 0; i < n1 / 2; i++) {
					for (int j = 0; j < n2 / 2; j++) {
						u[i + n1 / 2][j + n2 / 2] = (short) (complexData[i][j].amp() * scale);
					}
				}

				for (int i = n1 / 2; i < n1; i++) {
					for (int j = n2 / 2; j < n2; j++) {
						u[i - n1 / 2][j - n2 / 2] = (short) (complexData[i][j].amp() * scale);
					}
				}

				for (int i = n1 / 2; i < n1; i++) {
					for (int j = 0; j < n2 / 2; j++) {
						u[i - n1 / 2][j + n2 / 2] = (short) (complexData[i][j].amp() * scale);
					}
				}

				for (int i = 0; i < n1 / 2; i++) {
					for (int j = n2 / 2; j < n2; j++) {
						u[i + n1 / 2][j - n2 / 2] = (short) (complexData[i][j].amp() * scale);
					}
				}
			}

			project_image_data dt = new project_image_data();
			// The width and height are passed as n1 and n2, in the same order as the short array.
			BufferedImage bi = dt.createGrayImage(n1, n2, u);
			project_image_data.saveImageFile(0, bi, filename);

		} catch (IOException e) {
		}

	}

	public static void main(String[] args) {
		long t1 = System.currentTimeMillis();

		// The grid has 1023 rows, which is not a power of two, and 1024 columns.
		int n1 = 1023;
		int n2 = 1024;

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

		// The timer stops right after the transform, so the time printed excludes the scaling and
		// the file writing.
		run(1, 1, A); 

		long t2 = System.currentTimeMillis();

		double grayscale = getGrayScale(A);
		System.out.println("grayscale = " + grayscale);

		saveAsData("test.txt", A, 1);
		saveAsTiff(false, "test.tif", A, grayscale);

		System.out.println("run time =" + (t2 - t1));
	}

}
