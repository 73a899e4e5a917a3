package xzli.project.saed;

import java.util.ArrayList;
import java.util.Hashtable;

import xzli.project.saed_kine_calculate;

/**
 * Bloch-wave (dynamical) intensities of the zero-order Laue zone beams at zone-axis incidence,
 * without absorption. The structure matrix, divided by 2K, is
 *   H(g,g) = Sg,   H(g,h) = U(g-h)/(2K),   U(g) = (gamma/(pi V)) F(g) in 1/A^2,
 * and the beams at depth t are psi = exp(2 pi i H t) psi(0), psi(0) = (1, 0, ...), so two beams at
 * Sg = 0 give I(g) = sin^2(pi t / xi(g)) with xi(g) = K/|U(g)|. The Hermitian H is solved as the
 * real symmetric matrix [[Re H, -Im H], [Im H, Re H]]; the eigen-decomposition is kept until
 * eigen_bool is set again, so a new thickness needs no new solution.
 */
public class saed_blochwave {
	boolean eigen_bool = true;
	/**
	 * 120 beams give a 240 × 240 real matrix.
	 */
	int max_beams = 120;		// the strongest-coupled set: beams nearest the origin

	ArrayList<saed_reflection> beams = new ArrayList<saed_reflection>();
	double[][] vec;				// eigenvectors of the real form, by columns
	double[] val;				// eigenvalues (each twice)

	/**
	 * Sets inten_bw of the zero-order reflections in refl_list (the origin included) for
	 * thickness thick (A); reflections beyond the max_beams nearest the origin get 0.
	 */
	public void calculate(ArrayList<saed_reflection> refl_list, saed_kine_calculate kt, double wavelength, double elev, double thick) {
		set_beams(refl_list);
		// Solved again when flagged, on the first call, or when the beam count changed, since val
		// must have 2n entries.
		if (eigen_bool || vec == null || 2 * beams.size() != val.length) {
			solve(kt, wavelength, elev);
			eigen_bool = false;
		}
		// Every reflection is cleared first, so beams beyond the cap and higher Laue zones read 0.
		for (int i = 0; i < refl_list.size(); i++)
			refl_list.get(i).inten_bw = 0.0;
		int n = beams.size();
		int m = 2 * n;
		double[] a = new double[m];
		double[] w = new double[m];
		// psi(0) is the unit vector of beam 0, so its projection on eigenvector j is just
		// vec[0][j]; a and w are the cosine and sine parts of exp(2 pi i val t) applied to it.
		for (int j = 0; j < m; j++) {
			double phi = 2.0 * Math.PI * val[j] * thick;
			double c = Math.cos(phi) * vec[0][j];
			double s = Math.sin(phi) * vec[0][j];
			for (int i = 0; i < m; i++) {
				a[i] += vec[i][j] * c;
				w[i] += vec[i][j] * s;
			}
		}
		for (int g = 0; g < n; g++) {
			// The 2n vector (x; y) stands for x + iy, and i·(x; y) adds -y to the real part and x
			// to the imaginary part: hence re = a_top - w_bottom, im = a_bottom + w_top.
			double re = a[g] - w[n + g];
			double im = a[n + g] + w[g];
			beams.get(g).inten_bw = re * re + im * im;
		}
	}

	/** The zero-order beams sorted by |g|, the origin first, at most max_beams. */
	private void set_beams(ArrayList<saed_reflection> refl_list) {
		beams = new ArrayList<saed_reflection>();
		for (int i = 0; i < refl_list.size(); i++)
			if (refl_list.get(i).laue_order == 0)
				beams.add(refl_list.get(i));
		// The origin has |g| = 0 and sorts first; psi(0) = (1, 0, ...) relies on beam 0 being the
		// origin.
		beams.sort((r1, r2) -> Double.compare(r1.get_g(), r2.get_g()));
		// Dropping from the end keeps the beams nearest the origin.
		while (beams.size() > max_beams)
			beams.remove(beams.size() - 1);
	}

	private void solve(saed_kine_calculate kt, double wavelength, double elev) {
		int n = beams.size();
		// 2K with K = 1/wavelength.
		double k2 = 2.0 / wavelength;
		double[][] h = new double[2 * n][2 * n];
		// The coupling depends only on g - h, so each difference is calculated once per solution,
		// keyed by its indices.
		Hashtable<String, double[]> ug = new Hashtable<String, double[]>();
		for (int i = 0; i < n; i++) {
			saed_reflection gi = beams.get(i);
			h[i][i] = gi.Sg;
			h[n + i][n + i] = gi.Sg;
			for (int j = 0; j < n; j++) {
				if (i == j)
					continue;
				saed_reflection gj = beams.get(j);
				int dh = gi.h - gj.h, dk = gi.k - gj.k, dl = gi.l - gj.l;
				String key = dh + " " + dk + " " + dl;
				double[] u = ug.get(key);
				if (u == null) {
					kt.calculate(dh, dk, dl, elev, 1);
					double ampl = kt.amplitude / Math.PI / k2;
					u = new double[] { ampl * Math.cos(Math.toRadians(kt.phase)), ampl * Math.sin(Math.toRadians(kt.phase)) };
					ug.put(key, u);
				}
				// Entries of the real form [[Re H, -Im H], [Im H, Re H]].
				h[i][j] = u[0];
				h[n + i][n + j] = u[0];
				h[n + i][j] = u[1];
				h[i][n + j] = -u[1];
			}
		}
		val = new double[2 * n];
		vec = new double[2 * n][2 * n];
		jacobi(h, val, vec);
	}

	/** Eigenvalues d and eigenvectors v (columns) of the symmetric matrix a, which is destroyed. */
	static void jacobi(double[][] a, double[] d, double[][] v) {
		int n = a.length;
		double norm = 0.0;
		for (int i = 0; i < n; i++) {
			v[i][i] = 1.0;
			for (int j = 0; j < n; j++)
				norm += a[i][j] * a[i][j];
		}
		// At most 60 sweeps; it stops when the squared off-diagonal sum falls below 1e-28 of the
		// squared norm, about 1e-14 in size.
		for (int sweep = 0; sweep < 60; sweep++) {
			double off = 0.0;
			for (int p = 0; p < n; p++)
				for (int q = p + 1; q < n; q++)
					off += a[p][q] * a[p][q];
			if (off <= 1e-28 * norm)
				break;
			for (int p = 0; p < n; p++) {
				for (int q = p + 1; q < n; q++) {
					// A zero entry needs no rotation and would divide by zero in theta.
					if (Math.abs(a[p][q]) < 1e-300)
						continue;
					double theta = (a[q][q] - a[p][p]) / (2.0 * a[p][q]);
					// The smaller root of t² + 2·theta·t - 1 = 0, so |t| ≤ 1 and the rotation is
					// at most 45°, which keeps it stable.
					double t = (theta >= 0 ? 1.0 : -1.0) / (Math.abs(theta) + Math.sqrt(theta * theta + 1.0));
					double c = 1.0 / Math.sqrt(t * t + 1.0), s = t * c;
					for (int k = 0; k < n; k++) {
						double akp = a[k][p], akq = a[k][q];
						a[k][p] = c * akp - s * akq;
						a[k][q] = s * akp + c * akq;
					}
					for (int k = 0; k < n; k++) {
						double apk = a[p][k], aqk = a[q][k];
						a[p][k] = c * apk - s * aqk;
						a[q][k] = s * apk + c * aqk;
					}
					for (int k = 0; k < n; k++) {
						double vkp = v[k][p], vkq = v[k][q];
						v[k][p] = c * vkp - s * vkq;
						v[k][q] = s * vkp + c * vkq;
					}
				}
			}
		}
		// Eigenvalues are left unsorted; column i of v belongs to d[i].
		for (int i = 0; i < n; i++)
			d[i] = a[i][i];
	}
}
