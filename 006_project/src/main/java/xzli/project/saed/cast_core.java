/*
 * Holds the crystal structure and the beam and reflection parameters in prime behind the pattern
 * panel, and computes the values the panel draws. A structure comes either from the built-in
 * aluminium default or from a bracket-tagged text file through load. Before reading the file, load
 * compares a check value derived from the structure currently held against the code read earlier,
 * unless mode has been set to 0xe81a. From prime's wavelength, hkl and ht it derives the g length,
 * the extinction distance and the rocking curve. From fringe positions on the panel it fits
 * thickness and extinction distance, and message dialogs report refusals and systematic
 * extinctions.
 */
package xzli.project.saed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import xzli.jecp.Atom;
import xzli.jecp.PeriodicTable;
import xzli.jecp.CrystalStructure;
import xzli.project.ElectronASF;
import xzli.project.saed_kine_calculate;

public class cast_core {
	/**
	 * Results of calculate_thickness: the fitted extinction distance and thickness.
	 */
	double exp_ksi;
	double exp_t;
	/**
	 * Fit points from the last calculate_thickness: x holds 1/n_i² and y holds (s_i/n_i)².
	 */
	double x[], y[];
	/**
	 * Slope and intercept of that fit.
	 */
	double line_k;
	double line_t;
	cast_pattern_panel pattern_panel;
	PeriodicTable ptable;
	CrystalStructure cs;
	cast_prime1_parameters prime;
	String mycode;
	private int mode;
	String current_phase;
	boolean absorptionBool = true;
	/**
	 * Absorption coefficients passed to the rocking curve when absorptionBool is set.
	 */
	double coefficient_o = 0.1;
	double coefficient_g = 0.1;

	public cast_core(cast_pattern_panel pattern_panel) {
		super();
		this.pattern_panel = pattern_panel;
		// Starts in a mode other than 0xe81a, so load runs check_code until setMode changes it.
		this.mode = 0x76A;
		this.ptable = new PeriodicTable();
		this.prime = new cast_prime1_parameters();
	}

	/**
	 * Replaces cs with the default structure; mycode is left as it is.
	 */
	void load_default() {
		cs = set_default_cs();
	}

	public boolean load(String current_phase, File readFile) {
		boolean loaded = true;
		// The check runs on the structure already held, before the file is read. On failure, cs
		// and current_phase stay unchanged and false is returned; with mode 0xe81a the file is
		// read with no check.
		if (!(this.mode == 0xe81a) && (!check_code(cs))) {
			errorDialog();
			loaded = false;
		} else {
			cs = setCS(readFile);
			this.current_phase = current_phase;
		}
		return loaded;
	}

	private CrystalStructure set_default_cs() {
		// Cell with a = b = c = 4.0495 and all angles 90, lattice symbol F, one Al atom at the
		// origin, space group 225 and zero Biso.
		CrystalStructure cs = new CrystalStructure(4.0495, 4.0495, 4.0495, 90,
				90, 90, "F");
		cs.addAtom("Al", 0.000000, 0.000000, 0.000000, 1.0);
		cs.setSpGrN(225);
		cs.setBiso(0.0);
		return cs;
	}

	public CrystalStructure setCS(File readFile) {
		CrystalStructure cs = null;
		// Each line is dispatched on its first token by that token's index in this list. Tokens
		// not in the list are skipped, and [note] ends the reading.
		String contentsRegex[] = { "[code]", "[titl]", "[cell]", "[spgr]",
				"[natm]", "[biso]", "[note]" };
		ArrayList<String> regex = new ArrayList<String>();
		for (int i = 0; i < contentsRegex.length; i++) {
			regex.add(contentsRegex[i]);
		}
		try {
			FileReader fr = new FileReader(readFile);
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String s = st.nextToken();
				if (s.equals("[note]")) {
					break;
				}
				switch (regex.indexOf(s)) {
				case 0:
					this.mycode = st.nextToken().trim();
					break;
				case 1:
					line.substring(7);
					break;
				// [cell] creates the structure, so it must precede [spgr], [natm] and [biso],
				// which call methods on cs.
				case 2:
					String cell_name = st.nextToken();
					double a = Double.parseDouble(st.nextToken());
					double b = Double.parseDouble(st.nextToken());
					double c = Double.parseDouble(st.nextToken());
					double A = Double.parseDouble(st.nextToken());
					double B = Double.parseDouble(st.nextToken());
					double C = Double.parseDouble(st.nextToken());
					cs = new CrystalStructure(a, b, c, A, B, C, cell_name);
					break;
				case 3:
					int space_group_number = Integer.parseInt(st.nextToken());
					String space_group_full_name = st.nextToken();
					cs.setSpGrN(space_group_number);
					break;
				case 4:
					int number_of_atoms = Integer.parseInt(st.nextToken());
					// [natm] consumes the next number_of_atoms lines, each holding a name, atomic
					// number, x, y, z and occupancy. The element symbol comes from the atomic
					// number through the periodic table, not from the name.
					for (int i = 0; i < number_of_atoms; i++) {
						st = new StringTokenizer(br.readLine());
						String atom_name = st.nextToken();
						int atom_number = Integer.parseInt(st.nextToken());
						double x = Double.parseDouble(st.nextToken());
						double y = Double.parseDouble(st.nextToken());
						double z = Double.parseDouble(st.nextToken());
						double occupancy = Double.parseDouble(st.nextToken());
						cs.addAtom(ptable.getSymbol(atom_number), x, y, z,
								occupancy);
					}
					break;
				case 5:
					double biso = Double.parseDouble(st.nextToken());
					cs.setBiso(biso);
				}
			}
		} catch (IOException IOE) {
			// On an I/O error the structure built so far is returned, or null if no [cell] line
			// was read.
			IOE.printStackTrace();
			System.out.println("in saed_core");
		}
		return cs;
	}

	private boolean check_code(CrystalStructure cs) {
		double one = Math.sqrt(3);
		double two = Math.PI;
		double three = Math.E;

		double tempx = 0;
		double tempy = 0;
		double tempz = 0;
		ArrayList<Atom> atomList = cs.getAtomList();
		for (int i = 0; i < atomList.size(); i++) {
			Atom a = (Atom) atomList.get(i);
			tempx += a.x;
			tempy += a.y;
			tempz += a.z;
		}

		// Combines cell lengths, angles and summed atom coordinates with √3, π and e into one
		// number, then compares part of the decimal text of its fractional part with mycode. For a
		// fractional part printed as 0.1234567890123456, characters 3 to 14 give 234567890123; a
		// string of 15 characters or fewer keeps everything from character 3.
		double result = one * cs.a + Math.pow(cs.b, 2) * two
				+ Math.pow(cs.c, 3) * three;
		result += (one * cs.A + two * cs.B + three * cs.C);
		result += (Math.pow(tempx + one, 3) + Math.pow(tempy + two, 2) + (tempz + three));
		String temp = Double.toString(result - Math.round(result));
		if (temp.length() > 15) {
			temp = temp.substring(3, 15);
		} else {
			temp = temp.substring(3);
		}

		if (temp.equals(this.mycode)) {
			return true;
		} else {
			return false;
		}
	}

	public void display_parameters() {
		System.out.println("Theory: two-beam dynamical diffraction theory");
		System.out.println("Wavelength: " + this.prime.wavelength);
		System.out.println("Reciprocal length: "
				+ this.pattern_panel.current_pattern.input1.g);
		System.out.println("Extinction distance: "
				+ this.pattern_panel.current_pattern.input1.ksi);
		System.out.println("Thickness: "
				+ this.pattern_panel.current_pattern.input1.thick);
	}

	public void set_wavelength(double ht) {
		// For ht = 200000: 200000 + 0.977789e-6·4e10 ≈ 239111.6, and √(150.5175645 / 239111.6) ≈
		// 0.0251.
		this.prime.wavelength = Math.sqrt(150.5175645
				/ (ht + 0.977789e-6 * Math.pow(ht, 2)));
	}

	public void calculate_g_length() {
		int h = this.prime.h;
		int k = this.prime.k;
		int l = this.prime.l;

		// Needs cs loaded and hkl set in prime. The result goes into prime.g_length, which
		// calculate_extinction_distance and the rocking curve then read.
		this.prime.g_length = cs.getVectorLength(h, k, l);
	}

	public void calculate_extinction_distance() {
		double saed_extinction_distance = 0;
		double distance = 0;
		int h = this.prime.h;
		int k = this.prime.k;
		int l = this.prime.l;
		ElectronASF eASF = new ElectronASF(cs.getElementList());
		saed_kine_calculate ke = new saed_kine_calculate(cs, eASF);
		// A systematically extinct reflection is reported, but the calculation still proceeds.
		if (!ke.checkExtinctionRule(h, k, l)) {
			system_extinctionDialog(h, k, l);
		}
		ke.calculate(h, k, l, this.prime.ht * 1000, 0);
		// Computes ξ = π·V·cosθ / (λ·F), where sinθ = λg/2 is turned into cosθ by the next line, V
		// is the cell volume and F is the amplitude from the kinematic calculation. This needs
		// calculate_g_length to have run first.
		distance = this.prime.wavelength * this.prime.g_length / 2;
		distance = Math.sqrt(1 - distance * distance);
		distance = Math.PI * this.cs.volume * distance;
		distance /= this.prime.wavelength * ke.amplitude;
		saed_extinction_distance = distance;
		this.prime.extinction_distance = saed_extinction_distance;
	}

	public void calculate_rocking_curve() {
		// Reads prime, so the wavelength, g length and extinction distance should be set first;
		// the curve is stored in the panel's current pattern.
		if (absorptionBool) {
			this.pattern_panel.current_pattern.set_rocking_curve_with_absorption(
					this.prime, coefficient_o, coefficient_g);
		} else {
			this.pattern_panel.current_pattern
					.set_rocking_curve(this.prime);
		}
		this.pattern_panel.repaint();
	}

	/**
	 * Two-beam thickness fit: (s_i/n_i)² = -(1/ξ²)(1/n_i²) + 1/t², with n_i = i + n counted out
	 * from the Bragg position on each side, where n is the index of the first fringe (the curve is
	 * symmetric). At least two distinct points are needed, or the slope is NaN.
	 */
	public void calculate_thickness(int n) {
		this.pattern_panel.size = this.pattern_panel.dataList.size();
		double alpha[] = new double[this.pattern_panel.size];
		x = new double[this.pattern_panel.size];
		y = new double[this.pattern_panel.size];
		double sum_x = 0, sum_y = 0, sum_s = 0, sum_t = 0, line_k, line_t;
		// Sorts the fringe positions in place. The first `below` positions lie at or below the
		// Bragg position; their offsets fill alpha[0..below-1] from its end, mirroring their order.
		Collections.sort(pattern_panel.dataList);
		// The Bragg position in panel coordinates is 400 plus half of X plus bragg_pos.
		double bragg = 400 + this.pattern_panel.X / 2.0 + this.pattern_panel.bragg_pos;
		int below = 0;
		while (below < this.pattern_panel.size && this.pattern_panel.dataList.get(below) <= bragg) below++;
		for (int i = 0; i < this.pattern_panel.size; i++) {
			double s = this.pattern_panel.dataList.get(i) - bragg;
			if (s > 0) {
				// Converts the offset to g²·λ·s/X, so s is measured in the same units as X.
				alpha[i] = Math.pow(this.pattern_panel.g_length, 2)
						* this.prime.wavelength * (s / this.pattern_panel.X);
			} else {
				alpha[below - 1 - i] = Math
						.pow(this.pattern_panel.g_length, 2)
						* this.prime.wavelength
						* (-s / this.pattern_panel.X);
			}
		}

		for (int i = 0; i < this.pattern_panel.size; i++) {
			// Each side restarts its count, so in the example above n_i runs n, n+1, n, n+1. With
			// n = 0, the first point of each side gets x = Infinity.
			int n_i = (i < below ? i : i - below) + n;
			x[i] = Math.pow(1.0 / n_i, 2);
			y[i] = Math.pow(alpha[i] / n_i, 2);
		}
		for (int i = 0; i < this.pattern_panel.size; i++) {
			sum_x += x[i];
			sum_y += y[i];
		}
		double x_un = sum_x / this.pattern_panel.size;
		double y_un = sum_y / this.pattern_panel.size;
		for (int i = 0; i < this.pattern_panel.size; i++) {
			sum_s += (x[i] - x_un) * (y[i] - y_un);
			sum_t += (x[i] - x_un) * (x[i] - x_un);
		}
		// Ordinary least squares: slope Σ(x−x̄)(y−ȳ)/Σ(x−x̄)² and intercept ȳ − k·x̄. If all x
		// values are equal, the slope is 0/0 = NaN.
		line_k = sum_s / sum_t;
		line_t = y_un - line_k * x_un;
		this.line_k = line_k;
		this.line_t = line_t;
		// The slope is −1/ξ² and the intercept is 1/t², so each is inverted and the square root of
		// its absolute value is taken.
		this.exp_ksi = Math.sqrt(Math.abs((1 / line_k)));
		this.exp_t = Math.sqrt(Math.abs(1 / line_t));
	}

	protected void warningDialog() {
		// Each of these dialogs builds a throwaway frame only to carry the cast.png icon.
		JFrame mainFrame = new JFrame();
		mainFrame.setIconImage(new ImageIcon(this.getResource("cast.png")).getImage());
		JOptionPane.showMessageDialog(mainFrame,
				"Both places on the display board were already occupied.\n"
						+ "Plesae empty a place first for this one.", "Warning",
				JOptionPane.WARNING_MESSAGE);
	}

	private void errorDialog() {
		JFrame mainFrame = new JFrame();
		mainFrame.setIconImage(new ImageIcon(this.getResource("cast.png")).getImage());
		JOptionPane.showMessageDialog(mainFrame,
				"In demo mode, it is limited to default data (Aluminum),\n"
						+ "Please contact Examplesoft for a license.", "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private void system_extinctionDialog(int h, int k, int l) {
		JFrame mainFrame = new JFrame();
		mainFrame.setIconImage(new ImageIcon(this.getResource("cast.png")).getImage());
		JOptionPane.showMessageDialog(mainFrame, "the index, " + h + " " + k
				+ " " + l + ", is a reflection\n"
				+ "in the systematic extinction status.", "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private URL getResource(String filename) {
		URL url = cast_core.class.getResource(filename);
		return url;
	}

	/**
	 * Changes whether load runs the code check; only 0xe81a skips it.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
