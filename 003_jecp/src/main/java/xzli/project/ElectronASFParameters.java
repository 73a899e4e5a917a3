package xzli.project;

import java.util.StringTokenizer;

/**
 * The ten coefficients of one element's electron scattering factor fit
 * f(s) = sum a_i exp(-b_i s^2), read from a line "a1 a2 a3 a4 a5 b1 b2 b3 b4 b5" (a in Angstrom,
 * b in Angstrom^2).
 */
public class ElectronASFParameters {
	public double a1, a2, a3, a4, a5;
	public double b1, b2, b3, b4, b5;

	public ElectronASFParameters(String line) {
		StringTokenizer t = new StringTokenizer(line);
		// Tokens are read in file order: the five a values first, then the five b values.
		a1 = Double.parseDouble(t.nextToken());
		a2 = Double.parseDouble(t.nextToken());
		a3 = Double.parseDouble(t.nextToken());
		a4 = Double.parseDouble(t.nextToken());
		a5 = Double.parseDouble(t.nextToken());
		b1 = Double.parseDouble(t.nextToken());
		b2 = Double.parseDouble(t.nextToken());
		b3 = Double.parseDouble(t.nextToken());
		b4 = Double.parseDouble(t.nextToken());
		b5 = Double.parseDouble(t.nextToken());
	}
}
