package xzli.project.emcip;

//
// Complex number with public real and imaginary parts, used by the FFT classes.
//
public class Complex {
	public double re;
	public double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	// amplitude (modulus)
	public double amp() {
		return Math.sqrt(re * re + im * im);
	}

	// phase in radians, -PI..PI
	public double phase() {
		// atan2 covers re = 0; for 0 + 0i it gives 0.
		return Math.atan2(im, re);
	}
}
