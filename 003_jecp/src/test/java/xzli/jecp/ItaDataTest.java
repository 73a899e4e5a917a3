package xzli.jecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.swing.JFrame;

import org.junit.Test;

import xzli.project.SharedDialogsTest;

public class ItaDataTest {

	/**
	 * Builds a dialog for a setting symbol and six cell values. The symbol is looked up before the
	 * cell fields are filled, and cell must hold at least six strings or the loop throws.
	 */
	static itaDialog dialog(String spgr, String... cell) {
		itaDialog d = new itaDialog(new JFrame());
		d.symbolJTF.setText(spgr);
		d.findSymbol();
		for (int i = 0; i < 6; i++) d.cellJTF[i].setText(cell[i]);
		return d;
	}

	/**
	 * Joins the six standard-cell fields with single spaces, and trim drops the trailing one, so
	 * the result compares directly with a literal.
	 */
	static String std(itaDialog d) {
		String s = "";
		for (int i = 0; i < 6; i++) s += d.stdJTF[i].getText() + " ";
		return s.trim();
	}

	@Test
	public void monoclinicSettingToStandard() {
		// P 1 21/n 1 (a_n, b, c_n, beta_n) -> P 1 21/c 1 with a = c_n, c = -a_n-c_n:
		// |a_n+c_n| = sqrt(25 + 49 + 70 cos 95) = 8.2401; beta = 180 - acos((49 + 35 cos 95)/(7*8.2401)) = 142.8085
		itaDialog d = dialog("P 1 21/n 1", "5", "6", "7", "90", "95", "90");
		// The symbol alone fixes the group number, so the field is checked before any conversion.
		assertEquals("14", d.spgrJTF.getText());
		assertEquals("P 1 21/n 1     c,b,-a-c", d.settingJCB.getSelectedItem());
		d.atomJTA.setText("O1 8 0.1 0.2 0.3 1.0\n");
		d.convert();
		assertEquals("7.0 6.0 8.2401 90.0 142.8085 90.0", std(d));
		// x = z_n - x_n, y = y_n, z = -x_n
		assertEquals("O1 8 0.2 0.2 -0.1 1.0\n", d.stdJTA.getText());
	}

	@Test
	public void orthorhombicSettingToStandard() {
		// P b n m (a, b, c) -> P n m a (b, c, a)
		itaDialog d = dialog("P b n m", "5.35", "5.61", "7.67", "90", "90", "90");
		assertEquals("62", d.spgrJTF.getText());
		d.atomJTA.setText("Gd 64 0.98 0.06 0.25 1\n");
		d.convert();
		assertEquals("5.61 7.67 5.35 90.0 90.0 90.0", std(d));
		assertEquals("Gd 64 0.06 0.25 0.98 1.0\n", d.stdJTA.getText());
	}

	@Test
	public void wrongInputGivesTheCodesMessage() throws Exception {
		itaDialog d = new itaDialog(new JFrame());
		d.spgrJTF.setText("80");
		assertEquals("Space group number: 3 ~ 74 only", SharedDialogsTest.message(() -> d.setGroup()));
		d.spgrJTF.setText("");
		assertEquals("Input format is incorrect  ! ", SharedDialogsTest.message(() -> d.setGroup()));
		d.symbolJTF.setText("P 4/m m m");
		assertEquals("Space group number: 3 ~ 74 only", SharedDialogsTest.message(() -> d.findSymbol()));
	}

	@Test
	public void everySettingInSpgrAltIsOneItaDataConverts() {
		ita_data ita = new ita_data();
		// Runs over the same 3 to 74 range the dialog accepts, so every setting the dialog can
		// offer is converted once.
		for (int n = 3; n <= 74; n++) {
			ita.setData(n);
			assertEquals(n, ita.data.spgr_n);
			for (int i = 0; i < ita.data.var_n; i++) {
				String axes = ita.data.signs[i].axes;
				// Groups 3 to 15 go through the monoclinic formulas and 16 to 74 through the
				// orthorhombic ones, which take lengths only.
				double[] d = n <= 15 ? ita.monoclinic_lattice(axes, 5, 6, 7, 100, 100, 100)
						: ita.orthorhombic_lattice(axes, 5, 6, 7);
				// A zero first length marks an axes string the formulas did not handle; the
				// message names the group and the axes.
				assertNotEquals(n + " " + axes, 0, d[0], 0);
			}
		}
	}

	// Lengths and angles of the standard basis written by axes in terms of the setting's vectors.
	static double[] expected(String axes, double[][] v) {
		double[][] s = new double[3][3];
		String[] t = axes.split(",");
		for (int i = 0; i < 3; i++) {
			int sign = 1;
			for (char ch : t[i].toCharArray()) {
				if (ch == '-') sign = -1;
				else if (ch != '+') {
					// ch - 'a' maps a, b, c to rows 0, 1, 2. The sign resets after each letter, so
					// "-a-c" adds -a and then -c.
					for (int k = 0; k < 3; k++) s[i][k] += sign * v[ch - 'a'][k];
					sign = 1;
				}
			}
		}
		double[] r = new double[6];
		for (int i = 0; i < 3; i++) r[i] = Math.sqrt(dot(s[i], s[i]));
		for (int i = 0; i < 3; i++) {
			// Angle i lies between the other two vectors: alpha (i = 0) between b and c, beta
			// between c and a, gamma between a and b.
			int j = (i + 1) % 3, k = (i + 2) % 3;
			r[3 + i] = Math.toDegrees(Math.acos(dot(s[j], s[k]) / r[j] / r[k]));
		}
		return r;
	}

	static double dot(double[] x, double[] y) {
		return x[0] * y[0] + x[1] * y[1] + x[2] * y[2];
	}

	// Cell vectors of a, b, c, alpha, beta, gamma (degrees).
	static double[][] vectors(double a, double b, double c, double al, double be, double ga) {
		al = Math.toRadians(al); be = Math.toRadians(be); ga = Math.toRadians(ga);
		// a lies along x and b in the xy plane. cy follows from b·c = bc cos alpha, and the z part
		// takes whatever length is left of c.
		double cy = c * (Math.cos(al) - Math.cos(be) * Math.cos(ga)) / Math.sin(ga);
		return new double[][] {{a, 0, 0}, {b * Math.cos(ga), b * Math.sin(ga), 0},
			{c * Math.cos(be), cy, Math.sqrt(c * c - Math.pow(c * Math.cos(be), 2) - cy * cy)}};
	}

	@Test
	public void latticeFormulasAgreeWithVectorAlgebra() {
		// unique axis b, c and c (setting angle in beta, gamma, gamma), and a triclinic cell
		String[] axes = {"a,-b,-a-c", "-a-b,c,b", "b,-c,-a-b", "-a-b,-c,a"};
		double[][] cell = {{5, 6, 7, 90, 104, 90}, {5, 6, 7, 90, 90, 104}, {5, 6, 7, 90, 90, 104}, {5, 6, 7, 90, 90, 104}};
		ita_data ita = new ita_data();
		for (int k = 0; k < 4; k++) {
			double[] p = cell[k];
			double[] e = expected(axes[k], vectors(p[0], p[1], p[2], p[3], p[4], p[5]));
			double[] d = ita.monoclinic_lattice(axes[k], p[0], p[1], p[2], p[3], p[4], p[5]);
			for (int i = 0; i < 6; i++) assertEquals(axes[k] + " " + i, e[i], d[i], 1e-9);
		}
		double[] t = ita.triclinic_lattice("a+b,a-b,-c", 5, 6, 7, 80, 95, 110);
		double[][] v = vectors(5, 6, 7, 80, 95, 110);
		for (int k = 0; k < 3; k++) {
			// v0 is overwritten first, so v1 uses the new v0. The result is v0 = (a+b)/2 and v1 =
			// (a-b)/2, whose sum and difference give back a and b.
			v[0][k] = (v[0][k] + v[1][k]) / 2;
			v[1][k] = v[0][k] - v[1][k];
		}
		double[] e = expected("a,b,-c", v);
		for (int i = 0; i < 6; i++) assertEquals("triclinic " + i, e[i], t[i], 1e-9);
		// the "-a-b,-c,a" coordinates: x = -y_s, y = -z_s, z = x_s - y_s
		double[] c = ita.monoclinic_coordinates("-a-b,-c,a", 0.1, 0.2, 0.3, 1);
		assertEquals(-0.2, c[0], 1e-12);
		assertEquals(-0.3, c[1], 1e-12);
		assertEquals(-0.1, c[2], 1e-12);
	}
}
