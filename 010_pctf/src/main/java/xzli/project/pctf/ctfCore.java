package xzli.project.pctf;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * The CTF of a TEM in the weak-phase-object approximation.
 * Aberration function (Saxton's notation, k in 1/nm, all lengths in nm):
 *   chi(k,phi) = 2pi/lambda * sum C_nm (lambda k)^(n+1)/(n+1) cos(m(phi-phi_nm)),
 * so the round part is pi*lambda*C10*k^2 + pi/2*Cs*lambda^3*k^4 (C10 < 0: underfocus).
 * The transfer is sin(chi), damped by the envelopes. The curve runs along phi = 0 with
 * k = i*0.015*curve_zoom at pixel i; the map has k = 2*r*0.015*map_zoom at r pixels from its
 * centre. dsp and dsp2 hold the negated transfer: the panel draws +1 above its axis.
 */
public class ctfCore {

	/**
	 * The one parameter set that every calculation here reads; the dialogs write into it.
	 */
	ctfParameter param = new ctfParameter();

	double[] ctf = new double[500]; // sin(chi) along the curve
	double[] tde = new double[500]; // temporal envelope
	double[] sde = new double[500]; // spatial envelope
	double[] dde = new double[500]; // drift damping, set by ctfMicroscopeDialog.calDrift()
	double[] dsp = new double[500]; // displayed curve (negated)
	double[] psf = new double[500]; // point spread function
	double[][] ctf2 = new double[500][500];
	double[][] sde2 = new double[500][500];
	double[][] dsp2 = new double[500][500];

	double x1 = 0, r1 = 10000;   // aperture window on the curve (px); r1 >= 500: no aperture
	double marker_g = 100;       // marker (curve px)
	double curve_zoom = 1.25, map_zoom = 1.25;
	double current_k;            // k at the marker (1/nm)
	boolean marker_locked = false;
	int select_image = 0;        // 0: image, 1: after CTF, 2: after |CTF|

	BufferedImage image0, image1, image2;

	private double[] ab = new double[2];

	public ctfCore(){
		// Must come before set_dsp: a zero dde would flatten the whole curve until calDrift runs.
		java.util.Arrays.fill(dde, 1);
		// Same pixel-to-k rule as the curve: 100*0.015*1.25 = 1.875 1/nm with the defaults.
		current_k = marker_g*0.015*curve_zoom;
		// set_dsp combines ctf, tde and sde, so it runs last.
		set_ctf(); set_tde(); set_sde(); set_dsp();
	}

	/** Relativistic electron wavelength (nm) at the high tension param.HT (kV). */
	public double wavelength(){
		double v = param.HT*1000;
		// At 200 kV this gives about 0.002508 nm.
		return 1.226426/Math.sqrt(v*(1 + 0.978476e-6*v));
	}

	/** Scherzer (extended) focus -sqrt(1.5 Cs lambda), in nm. */
	public double calculate_scherzer_focus(){
		// C30 is in mm, hence 1e6 to nm. At 200 kV and 1.2 mm this is about -67.2 nm.
		return -Math.sqrt(1.5*param.C30*1e6*wavelength());
	}

	/** Point resolution: first zero of sin(chi) at the Scherzer focus, (Cs lambda^3/6)^(1/4) nm. */
	public double scherzer_resolution(){
		// abs keeps the root real for a negative Cs. At 200 kV and 1.2 mm this is about 0.237 nm.
		return Math.pow(Math.abs(param.C30)*1e6*Math.pow(wavelength(), 3)/6, 0.25);
	}

	/**
	 * out[0] = chi(k,phi) in rad; out[1] = |grad chi|^2/(2pi)^2 in nm^2, which the spatial
	 * envelope needs.
	 */
	private void aberration(double k, double phi, double[] out){
		double lambda = wavelength();
		double lk = lambda*k;
		double cs = param.C30*1e6;
		// This sum is in nm; the factor 2pi/lambda is applied at the end. C10 and C30 are not in
		// the table.
		double chi = param.C10*lk*lk/2 + cs*Math.pow(lk, 4)/4;
		double a = param.C10*lk + cs*lk*lk*lk; // radial derivative / 2pi
		double b = 0;                           // azimuthal derivative / 2pi
		// A term with zero magnitude adds nothing to chi, a or b, so it is skipped.
		for (int n = 0; n < 12; n++){
			if (param.mag[n] == 0) continue;
			int nn = ctfParameter.N[n], m = ctfParameter.M[n];
			// c = C_nm (lambda k)^n in nm; one more factor lk gives the chi term.
			double c = param.mag[n]*ctfParameter.TO_NM[n]*Math.pow(lk, nn);
			double t = m*(phi - Math.toRadians(param.ang[n]));
			chi += c*lk/(nn + 1)*Math.cos(t);
			a += c*Math.cos(t);
			// (1/k) d/dphi of the term; together with a it gives the full gradient.
			b -= c*m*Math.sin(t)/(nn + 1);
		}
		out[0] = 2*Math.PI/lambda*chi;
		out[1] = a*a + b*b;
	}

	private double temporal(double k){
		// With 200 kV, delta 4 nm and k = 5 1/nm: t = 0.788, so the envelope is 0.733.
		double t = Math.PI*wavelength()*param.delta*k*k;
		return Math.exp(-0.5*t*t);
	}

	private double spatial(double grad2){
		// alpha is in mrad, hence 1e-3.
		double s = Math.PI*param.alpha*1e-3/wavelength();
		return Math.exp(-s*s*grad2);
	}

	/** Objective aperture (0 or 1) times the linear-drift damping sinc(pi d.k). */
	private double drift_aperture(double kx, double ky){
		// The aperture is a disc of radius ap_radius centred at (ap_center, 0) in k.
		if (param.aperture && Math.hypot(kx - param.ap_center, ky) > param.ap_radius) return 0;
		double th = Math.toRadians(param.drift_angle);
		double u = Math.PI*param.drift*(kx*Math.cos(th) + ky*Math.sin(th));
		// u = 0 (no drift, or k across the drift) would give 0/0; sinc(0) = 1.
		return (u == 0) ? 1 : Math.sin(u)/u;
	}

	public void set_ctf(){
		for (int i = 0; i < 500; i++){
			// Along phi = 0: at the default zoom pixel i is k = i*0.01875 1/nm, about 9.36 at
			// pixel 499.
			aberration(i*0.015*curve_zoom, 0, ab);
			ctf[i] = Math.sin(ab[0]);
		}
	}

	public void set_tde(){
		for (int i = 0; i < 500; i++) tde[i] = temporal(i*0.015*curve_zoom);
	}

	public void set_sde(){
		for (int i = 0; i < 500; i++){
			aberration(i*0.015*curve_zoom, 0, ab);
			sde[i] = spatial(ab[1]);
		}
	}

	/** Combines the curve arrays; aperture (x1, r1) and drift (dde) come from ctfMicroscopeDialog. */
	public void set_dsp(){
		for (int i = 0; i < 500; i++){
			double t = ctf[i]*tde[i]*sde[i]*dde[i];
			// Nothing is transferred outside [x1 - r1, x1 + r1]; the default r1 = 10000 never
			// cuts.
			if (Math.abs(i - x1) > r1) t = 0;
			dsp[i] = -t;
		}
		// psf(r) = 2pi * integral of CTF(k) J0(2pi k r) k dk; 500 px of r span 0.05/dk nm.
		double dk = 0.015*curve_zoom, dr = 0.05/(500*dk);
		for (int j = 0; j < 500; j++){
			double s = 0;
			// dsp is negated, so subtracting restores the sign of the transfer. Only the 500 curve
			// pixels of k enter the sum.
			for (int i = 0; i < 500; i++) s -= dsp[i]*j0(2*Math.PI*i*dk*j*dr)*i*dk*dk;
			psf[j] = 2*Math.PI*s;
		}
	}

	/** Bessel J0 (Abramowitz & Stegun 9.4.1 and 9.4.3). */
	private static double j0(double x){
		// J0 is even.
		x = Math.abs(x);
		if (x <= 3){
			double y = x*x/9;
			return 1 + y*(-2.2499997 + y*(1.2656208 + y*(-0.3163866 + y*(0.0444479 + y*(-0.0039444 + y*0.00021)))));
		}
		double y = 3/x;
		double f = 0.79788456 + y*(-0.00000077 + y*(-0.0055274 + y*(-0.00009512 + y*(0.00137237 + y*(-0.00072805 + y*0.00014476)))));
		double t = x - 0.78539816 + y*(-0.04166397 + y*(-0.00003954 + y*(0.00262573 + y*(-0.00054125 + y*(-0.00029333 + y*0.00013558)))));
		return f*Math.cos(t)/Math.sqrt(x);
	}

	private static boolean in_map(int i, int j){
		// A disc of radius 210 px. Points outside are never written and keep their earlier values.
		return (i - 250)*(i - 250) + (j - 250)*(j - 250) < 210*210;
	}

	public void set_ctf2(){
		double s = 2*0.015*map_zoom;
		for (int i = 0; i < 500; i++) for (int j = 0; j < 500; j++) if (in_map(i, j)){
			// Screen rows grow downward, so 250 - j is the upward ky and phi counts anticlockwise
			// from +x, the curve's direction.
			aberration(Math.hypot(i - 250, 250 - j)*s, Math.atan2(250 - j, i - 250), ab);
			ctf2[i][j] = Math.sin(ab[0]);
		}
	}

	public void set_sde2(){
		double s = 2*0.015*map_zoom;
		for (int i = 0; i < 500; i++) for (int j = 0; j < 500; j++) if (in_map(i, j)){
			aberration(Math.hypot(i - 250, 250 - j)*s, Math.atan2(250 - j, i - 250), ab);
			sde2[i][j] = spatial(ab[1]);
		}
	}

	/** The whole map at map_zoom: x to the right, y upward, centre (250,250). */
	public void set_dsp2(){
		// The map refreshes its own ctf2 and sde2 here, so it never lags behind param.
		set_ctf2(); set_sde2();
		double s = 2*0.015*map_zoom;
		for (int i = 0; i < 500; i++) for (int j = 0; j < 500; j++) if (in_map(i, j)){
			double kx = (i - 250)*s, ky = (250 - j)*s;
			// Unlike the curve, the map takes the aperture disc and the drift straight from param,
			// not from x1, r1 and dde.
			dsp2[i][j] = -ctf2[i][j]*sde2[i][j]*temporal(Math.hypot(kx, ky))*drift_aperture(kx, ky);
		}
	}

	/** Recomputes curve and map after a parameter change. */
	void recalculate(){
		set_ctf(); set_tde(); set_sde(); set_dsp(); set_dsp2();
	}

	BufferedImage get_image(){
		return (select_image == 1) ? image1 : (select_image == 2) ? image2 : image0;
	}

	/** Reads a jpg/png/tif image as 8-bit gray; it becomes the image before the CTF. */
	public void load_image_file(File f){
		try {
			BufferedImage bi = ImageIO.read(f);
			// ImageIO.read returns null when no reader knows the format; that case is reported
			// like a read error.
			if (bi == null) throw new IOException("unknown format");
			image0 = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			// Drawing into a TYPE_BYTE_GRAY image converts colour to gray.
			image0.getGraphics().drawImage(bi, 0, 0, null);
			// Results from the previous image no longer apply. On failure all three images stay as
			// they were.
			image1 = null;
			image2 = null;
			select_image = 0;
		} catch (IOException e){
			JOptionPane.showMessageDialog(null, "Cannot read the image " + f.getName(), "Load image", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void set_ctf_image(){
		image1 = apply_ctf(false);
	}

	public void set_half_flipped_ctf_image(){
		image2 = apply_ctf(true);
	}

	/**
	 * Image of a weak phase object whose projected potential is the loaded image (pixel size
	 * param.pixel): I(k) = V(k) sin(chi_s) exp(-i chi_a) E(k), with chi_s and chi_a the even and
	 * odd parts of chi. flip takes |sin(chi_s)|. The result is scaled to 0..255.
	 */
	private BufferedImage apply_ctf(boolean flip){
		if (image0 == null) return null;
		int w = image0.getWidth(), h = image0.getHeight();
		// The FFT is radix-2, so each side is padded to the next power of two, e.g. 600 x 400
		// becomes 1024 x 512.
		int nx = Integer.highestOneBit(w), ny = Integer.highestOneBit(h);
		if (nx < w) nx *= 2;
		if (ny < h) ny *= 2;
		Raster in = image0.getRaster();
		double mean = 0;
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) mean += in.getSample(x, y, 0);
		mean /= w*h;
		double[][] re = new double[ny][nx], im = new double[ny][nx];
		for (int y = 0; y < ny; y++) for (int x = 0; x < nx; x++)
			re[y][x] = (x < w && y < h) ? in.getSample(x, y, 0) : mean;
		fft2(re, im, false);
		for (int v = 0; v < ny; v++) for (int u = 0; u < nx; u++){
			// FFT order: indices from nx/2 up are negative frequencies.
			double kx = ((u < nx/2) ? u : u - nx)/(nx*param.pixel);
			// Negated because rows run downward, so ky points up as in the map.
			double ky = -((v < ny/2) ? v : v - ny)/(ny*param.pixel);
			double k = Math.hypot(kx, ky), phi = Math.atan2(ky, kx);
			// chi at -k, to split chi into its even and odd parts.
			aberration(k, phi + Math.PI, ab);
			double chi2 = ab[0];
			// This call comes second so that ab[1] holds the gradient at k itself for the spatial
			// envelope.
			aberration(k, phi, ab);
			// At k = 0 this is 0, so the mean is removed and only contrast remains.
			double t = Math.sin((ab[0] + chi2)/2);
			// Only the sign of the oscillating part is flipped; the envelopes and the drift sinc
			// keep theirs.
			if (flip) t = Math.abs(t);
			t *= temporal(k)*spatial(ab[1])*drift_aperture(kx, ky);
			// exp(-i chi_a), applied as a complex multiply.
			double c = Math.cos((ab[0] - chi2)/2), s = -Math.sin((ab[0] - chi2)/2);
			double r = re[v][u];
			re[v][u] = t*(r*c - im[v][u]*s);
			im[v][u] = t*(r*s + im[v][u]*c);
		}
		fft2(re, im, true);
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		// Only the w x h part counts; the padding is dropped.
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++){
			min = Math.min(min, re[y][x]);
			max = Math.max(max, re[y][x]);
		}
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster wr = out.getRaster();
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++)
			wr.setSample(x, y, 0, (max > min) ? (int)Math.round(255*(re[y][x] - min)/(max - min)) : 128);
		return out;
	}

	/** Radix-2 FFT in place; the inverse is not divided by n (apply_ctf rescales). */
	private static void fft(double[] re, double[] im, boolean inverse){
		int n = re.length;
		// Bit-reversal permutation; the test i < j swaps each pair only once.
		for (int i = 1, j = 0; i < n; i++){
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) j ^= bit;
			j ^= bit;
			if (i < j){
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1){
			// The forward transform uses exp(-2pi i/len) and the inverse exp(+2pi i/len).
			double a = (inverse ? 2 : -2)*Math.PI/len, wr = Math.cos(a), wi = Math.sin(a);
			for (int i = 0; i < n; i += len){
				double cr = 1, ci = 0;
				for (int k = 0; k < len/2; k++){
					int p = i + k, q = p + len/2;
					double xr = re[q]*cr - im[q]*ci, xi = re[q]*ci + im[q]*cr;
					re[q] = re[p] - xr; im[q] = im[p] - xi;
					re[p] += xr; im[p] += xi;
					// The twiddle factor advances by recurrence rather than by cos/sin for each k.
					double t = cr*wr - ci*wi;
					ci = cr*wi + ci*wr;
					cr = t;
				}
			}
		}
	}

	private static void fft2(double[][] re, double[][] im, boolean inverse){
		// All rows must have the same length, and both nx and ny must be powers of two.
		int ny = re.length, nx = re[0].length;
		for (int y = 0; y < ny; y++) fft(re[y], im[y], inverse);
		double[] cr = new double[ny], ci = new double[ny];
		for (int x = 0; x < nx; x++){
			// Columns are copied out because fft works on 1-D arrays.
			for (int y = 0; y < ny; y++){ cr[y] = re[y][x]; ci[y] = im[y][x]; }
			fft(cr, ci, inverse);
			for (int y = 0; y < ny; y++){ re[y][x] = cr[y]; im[y][x] = ci[y]; }
		}
	}

	/** Writes every parameter, one "name value..." line each. */
	public void save(File f){
		// Overwrites f. Booleans print as true/false, which load reads back with parseBoolean.
		try (PrintWriter pw = new PrintWriter(new FileWriter(f))){
			ctfParameter p = param;
			pw.println("# CTFscope parameters (HT kV; C10 nm; C30 mm; aberrations: magnitude, angle in degree)");
			pw.println("HT " + p.HT);
			pw.println("C10 " + p.C10);
			pw.println("C30 " + p.C30);
			// One line per table entry, named C12, C21, ...; load matches these names.
			for (int n = 0; n < 12; n++) pw.println(ctfParameter.saxton(n) + " " + p.mag[n] + " " + p.ang[n]);
			pw.println("focal_spread " + p.delta);
			pw.println("convergence " + p.alpha);
			pw.println("aperture " + p.aperture + " " + p.ap_radius + " " + p.ap_center);
			pw.println("drift " + p.drift + " " + p.drift_angle);
			pw.println("pixel " + p.pixel);
		} catch (IOException e){
			JOptionPane.showMessageDialog(null, "Cannot write " + f.getName(), "Save parameters", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Reads a file written by save(); a line that cannot be read is reported and skipped. */
	public void load(File f){
		ctfParameter p = param;
		String bad = "";
		try (BufferedReader br = new BufferedReader(new FileReader(f))){
			String line;
			while ((line = br.readLine()) != null){
				// A blank line gives an empty first token and is skipped.
				String[] t = line.trim().split("\\s+");
				if (t[0].isEmpty() || t[0].startsWith("#")) continue;
				// A missing field or a bad number throws a RuntimeException: the line is reported
				// and reading goes on. Fields set before the failure keep their new values.
				try {
					switch (t[0]){
					case "HT":           p.HT = Double.parseDouble(t[1]); break;
					case "C10":          p.C10 = Double.parseDouble(t[1]); break;
					case "C30":          p.C30 = Double.parseDouble(t[1]); break;
					case "focal_spread": p.delta = Double.parseDouble(t[1]); break;
					case "convergence":  p.alpha = Double.parseDouble(t[1]); break;
					case "aperture":     p.aperture = Boolean.parseBoolean(t[1]);
					                     p.ap_radius = Double.parseDouble(t[2]);
					                     p.ap_center = Double.parseDouble(t[3]); break;
					case "drift":        p.drift = Double.parseDouble(t[1]);
					                     p.drift_angle = Double.parseDouble(t[2]); break;
					case "pixel":        p.pixel = Double.parseDouble(t[1]); break;
					default:
						// Unknown names match nothing and are ignored without a report.
						for (int n = 0; n < 12; n++) if (t[0].equals(ctfParameter.saxton(n))){
							p.mag[n] = Double.parseDouble(t[1]);
							p.ang[n] = Double.parseDouble(t[2]);
						}
					}
				} catch (RuntimeException e){
					bad += "<br>" + line;
				}
			}
		} catch (IOException e){
			bad += "<br>" + e.getMessage();
		}
		// Runs even when some lines failed. dsp and the map are not rebuilt here.
		set_ctf(); set_tde(); set_sde();
		if (!bad.isEmpty())
			JOptionPane.showMessageDialog(null, "<html>These lines of " + f.getName() + " could not be read:" + bad + "</html>",
					"Load parameters", JOptionPane.WARNING_MESSAGE);
	}
}
