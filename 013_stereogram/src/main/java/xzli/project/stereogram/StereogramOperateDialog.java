package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import xzli.jecp.CrystalStructure;

/**
 * The calculation window: lattices of phases 1 and 2 (FePt L1_0 and MgO by default), the zone axis
 * each phase is viewed along with a plane normal lying horizontal (to the right), the poles to
 * plot, and the holder tilt of the specimen. Stereogram computes the poles and draws them;
 * Goniometer lists the holder readings that bring each pole to the beam within the holder limits.
 * In demo mode the lattices stay the default ones.
 */
public class StereogramOperateDialog extends JDialog {
	WulffNetDisplayPane displayPanel;
	PoleSettingDialog poleDialog;
	HolderSettingDialog holderDialog;
	WavelengthSettingDialog wavelengthDialog;
	/**
	 * Any mode but "registered" is demo. The empty start value therefore locks the lattice fields
	 * when setOperationMode runs in the constructor.
	 */
	String operationMode = "";

	JTextField[] latJTF = new JTextField[2];
	JTextField[][] cellJTF = new JTextField[2][6];
	JTextField[][] zoneJTF = new JTextField[2][3], refJTF = new JTextField[2][3];
	JCheckBox[] showJCB = new JCheckBox[2];
	@SuppressWarnings("unchecked")
	JComboBox<String>[] typeJCB = new JComboBox[2];
	JTextField tilt1JTF, tilt2JTF;
	JLabel tilt2JLB;
	JButton stereoJB, gonioJB;
	JTextArea resultJTA;

	// lattice and orientation (crystal Cartesian -> specimen frame) of the last calculation
	CrystalLattice[] lattice = new CrystalLattice[2];
	/**
	 * Rows x, y and z from orientation; multiplying by this matrix takes a crystal Cartesian
	 * vector into the specimen frame.
	 */
	double[][][] orient = new double[2][][];

	/**
	 * Per phase: the lattice letter, then a, b and c in Angstrom and the angles in degrees, in the
	 * order of the fields.
	 */
	static final String[][] DEFAULT = { { "P", "3.853", "3.853", "3.713", "90", "90", "90" }, { "F", "4.217", "4.217", "4.217", "90", "90", "90" } };
	DecimalFormat df1 = new DecimalFormat("0.0"), df4 = new DecimalFormat("0.####");

	public StereogramOperateDialog(JFrame parent, WulffNetDisplayPane dp, PoleSettingDialog pd, HolderSettingDialog hd, WavelengthSettingDialog wd) {
		super(parent);
		setTitle("Stereogram calculation");
		displayPanel = dp;
		poleDialog = pd;
		holderDialog = hd;
		wavelengthDialog = wd;
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
		jp.add(createPhasePanel(0));
		jp.add(createPhasePanel(1));
		jp.add(createTiltPanel());
		resultJTA = new JTextArea(10, 28);
		resultJTA.setEditable(false);
		JScrollPane sp = new JScrollPane(resultJTA);
		sp.setBorder(new TitledBorder(new EtchedBorder(), "Goniometer"));
		jp.add(sp);
		getContentPane().add(jp);
		// This runs before pack, so the demo lock is in place when the dialog first appears.
		setOperationMode(operationMode);
		pack();
		// nothing else opens it again, so the calculation controls stay on screen
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// right of the centred frame (818 wide), as the monitor-type option places it
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// Half of the screen width plus half of 818; for example, a 1920-wide screen gives x =
		// 1369.
		setLocation((int) (scr.getWidth() + 818) / 2, (int) (scr.getHeight() - getHeight()) / 2);
		setVisible(true);
	}

	JPanel createPhasePanel(final int ph) {
		JPanel jp = new JPanel(new GridLayout(5, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), "Phase " + (ph + 1)));
		String[] names = { "a", "b", "c", "\u03B1", "\u03B2", "\u03B3" };
		latJTF[ph] = new JTextField(DEFAULT[ph][0], 2);
		JPanel r1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1)), r2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		r1.add(new JLabel("Lattice"));
		r1.add(latJTF[ph]);
		r2.add(new JLabel("           "));
		for (int i = 0; i < 6; i++) {
			cellJTF[ph][i] = new JTextField(DEFAULT[ph][i + 1], 4);
			(i < 3 ? r1 : r2).add(new JLabel(names[i]));
			(i < 3 ? r1 : r2).add(cellJTF[ph][i]);
		}
		JPanel r3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		r3.add(new JLabel("Zone axis ["));
		for (int i = 0; i < 3; i++) {
			zoneJTF[ph][i] = new JTextField(i == 2 ? "1" : "0", 2);
			r3.add(zoneJTF[ph][i]);
		}
		r3.add(new JLabel("]"));
		JPanel r4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		r4.add(new JLabel("Horizontal plane normal ("));
		for (int i = 0; i < 3; i++) {
			refJTF[ph][i] = new JTextField(i == 0 ? "1" : "0", 2);
			r4.add(refJTF[ph][i]);
		}
		r4.add(new JLabel(")"));
		JPanel r5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		showJCB[ph] = new JCheckBox("Show", true);
		typeJCB[ph] = new JComboBox<String>(new String[] { "(hkl) plane normals", "[uvw] zone axes" });
		r5.add(showJCB[ph]);
		r5.add(new JLabel("  Poles:"));
		r5.add(typeJCB[ph]);
		showJCB[ph].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the visibility changes here; nothing is recalculated.
				displayPanel.net.show[ph] = showJCB[ph].isSelected();
				displayPanel.drawStereogram();
			}
		});
		jp.add(r1);
		jp.add(r2);
		jp.add(r3);
		jp.add(r4);
		jp.add(r5);
		return jp;
	}

	JPanel createTiltPanel() {
		JPanel jp = new JPanel(new BorderLayout());
		JPanel tp = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		tp.setBorder(new TitledBorder(new EtchedBorder(), "Specimen tilt (degrees)"));
		tilt1JTF = new JTextField("0", 4);
		tilt2JTF = new JTextField("0", 4);
		tilt2JLB = new JLabel("\u03B2");
		tp.add(new JLabel("\u03B1"));
		tp.add(tilt1JTF);
		tp.add(tilt2JLB);
		tp.add(tilt2JTF);
		ActionListener calc = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		};
		tilt1JTF.addActionListener(calc);
		// Enter in either tilt field recalculates, the same as the Stereogram button.
		tilt2JTF.addActionListener(calc);
		JPanel bp = new JPanel();
		bp.setBorder(new TitledBorder(new EtchedBorder(), "Calculation"));
		stereoJB = new JButton("Stereogram");
		stereoJB.addActionListener(calc);
		gonioJB = new JButton("Goniometer");
		gonioJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goniometer();
			}
		});
		bp.add(stereoJB);
		bp.add(gonioJB);
		jp.add(tp, BorderLayout.CENTER);
		jp.add(bp, BorderLayout.SOUTH);
		return jp;
	}

	/**
	 * In demo mode (any mode but "registered") the lattice fields are locked on the default data.
	 */
	public void setOperationMode(String mode) {
		operationMode = mode;
		boolean reg = mode.equals("registered");
		for (int ph = 0; ph < 2; ph++) {
			latJTF[ph].setEditable(reg);
			for (int i = 0; i < 6; i++)
				cellJTF[ph][i].setEditable(reg);
		}
	}

	/**
	 * Puts the cell of cs into the fields of phase 1 or 2 and recomputes the stereogram. A null cs
	 * (a file that gave no [cell]) leaves the phase as it was.
	 */
	public void setLatticeParameters(int phase, CrystalStructure cs) {
		if (cs == null) {
			errorDialog("No crystal lattice was found for phase " + phase + ".");
			return;
		}
		int ph = phase - 1;
		latJTF[ph].setText(cs.T);
		// The structure keeps radians, while the fields and getLattice use degrees.
		double[] v = { cs.a, cs.b, cs.c, Math.toDegrees(cs.A), Math.toDegrees(cs.B), Math.toDegrees(cs.C) };
		for (int i = 0; i < 6; i++)
			cellJTF[ph][i].setText(df4.format(v[i]));
		// Every other field is read too, so an error elsewhere gives a message even though these
		// fields were filled.
		calculate();
	}

	/** The lattice in the fields of phase 1 or 2; null, after a message, if a field is wrong. */
	public CrystalLattice getLattice(int phase) {
		int ph = phase - 1;
		double[] v = new double[6];
		try {
			for (int i = 0; i < 6; i++)
				v[i] = Double.parseDouble(cellJTF[ph][i].getText().trim());
		} catch (NumberFormatException e) {
			errorDialog("Check the lattice parameters of phase " + phase + ".");
			return null;
		}
		CrystalLattice cl = new CrystalLattice(v[0], v[1], v[2], v[3], v[4], v[5], latJTF[ph].getText().trim());
		if (!cl.isValid()) {
			errorDialog("The lattice parameters of phase " + phase + " make no unit cell.");
			return null;
		}
		return cl;
	}

	static int[] readIndices(JTextField[] f) {
		int[] r = new int[3];
		for (int i = 0; i < 3; i++)
			r[i] = Integer.parseInt(f[i].getText().trim());
		return r;
	}

	/**
	 * Rows: the specimen axes x (the horizontal plane normal, made normal to the zone axis), y, and
	 * z (the zone axis) in crystal Cartesian coordinates; null if the two are parallel.
	 */
	public static double[][] orientation(CrystalLattice cl, int[] zone, int[] ref) {
		double[] z = CrystalLattice.unit(cl.direction(zone[0], zone[1], zone[2]));
		double[] r = CrystalLattice.unit(cl.planeNormal(ref[0], ref[1], ref[2]));
		// Removing the part of r along z leaves x normal to the zone axis. For example, r =
		// (1,0,1)/sqrt2 and z = (0,0,1) give rz = 0.707 and x = (0.707,0,0), which becomes
		// (1,0,0).
		double rz = CrystalLattice.dot(r, z);
		double[] x = { r[0] - rz * z[0], r[1] - rz * z[1], r[2] - rz * z[2] };
		// A plane normal parallel to the zone axis leaves x of near-zero length.
		if (CrystalLattice.length(x) < 1e-6) return null;
		x = CrystalLattice.unit(x);
		// y = z cross x makes x, y, z right-handed.
		return new double[][] { x, CrystalLattice.cross(z, x), z };
	}

	/**
	 * Signs are ignored. gcd(h, 0) = |h| and gcd(0, 0) = 0, so a triple of all zeros never passes
	 * the == 1 test.
	 */
	static int gcd(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/** The pole of (hkl) (plane true) or [uvw] of a phase in the specimen frame. */
	WulffNet.Pole makePole(int ph, int[] idx, boolean plane) {
		CrystalLattice cl = lattice[ph];
		double[] g = plane ? cl.planeNormal(idx[0], idx[1], idx[2]) : cl.direction(idx[0], idx[1], idx[2]);
		return new WulffNet.Pole(idx, plane, CrystalLattice.mul(orient[ph], CrystalLattice.unit(g)), plane ? 1 / (cl.firstOrder(idx[0], idx[1], idx[2]) * CrystalLattice.length(g)) : 0);
	}

	/**
	 * Reads every field, computes the poles of both phases (indices up to the pole range, common
	 * factors removed) and the holder tilt, and redraws. False, after a message, on a wrong field.
	 */
	@SuppressWarnings("unchecked")
	public boolean calculate() {
		WulffNet net = displayPanel.net;
		int type = holderDialog.type;
		tilt2JLB.setText(type == 0 ? "\u03B2" : "rotation");
		double t1, t2;
		try {
			t1 = Double.parseDouble(tilt1JTF.getText().trim());
			t2 = Double.parseDouble(tilt2JTF.getText().trim());
		} catch (NumberFormatException e) {
			errorDialog("Check the specimen tilt.");
			return false;
		}
		ArrayList<WulffNet.Pole>[] lists = new ArrayList[2];
		String[] info = new String[2];
		for (int ph = 0; ph < 2; ph++) {
			CrystalLattice cl = getLattice(ph + 1);
			if (cl == null) return false;
			int[] zone, ref;
			try {
				zone = readIndices(zoneJTF[ph]);
				ref = readIndices(refJTF[ph]);
			} catch (NumberFormatException e) {
				errorDialog("Check the zone axis and the horizontal plane of phase " + (ph + 1) + ".");
				return false;
			}
			// A zero zone skips orientation, and a zero plane normal is checked on its own next to
			// the null result.
			double[][] u = (zone[0] == 0 && zone[1] == 0 && zone[2] == 0) ? null : orientation(cl, zone, ref);
			if (u == null || (ref[0] == 0 && ref[1] == 0 && ref[2] == 0)) {
				errorDialog("Phase " + (ph + 1) + ": the horizontal plane normal must not be zero or parallel to the zone axis.");
				return false;
			}
			// These are stored as soon as this phase passes; the net changes only after both
			// phases pass.
			lattice[ph] = cl;
			orient[ph] = u;
			boolean plane = typeJCB[ph].getSelectedIndex() == 0;
			int max = plane ? poleDialog.hklMax : poleDialog.uvwMax;
			lists[ph] = new ArrayList<WulffNet.Pole>();
			for (int h = -max; h <= max; h++)
				for (int k = -max; k <= max; k++)
					for (int l = -max; l <= max; l++)
						if (gcd(gcd(h, k), l) == 1) lists[ph].add(makePole(ph, new int[] { h, k, l }, plane));
			info[ph] = "[" + zone[0] + " " + zone[1] + " " + zone[2] + "], (" + ref[0] + " " + ref[1] + " " + ref[2] + ") horizontal";
		}
		// The lists are replaced whole, so poles added or removed in the pole list editor are lost
		// at each calculation.
		net.poles = lists;
		net.info1 = info[0];
		net.info2 = info[1];
		net.show[0] = showJCB[0].isSelected();
		net.show[1] = showJCB[1].isSelected();
		net.holderType = type;
		net.tilt = WulffNet.holderMatrix(type, t1, t2);
		net.wavelength = wavelengthDialog.wavelength;
		displayPanel.drawStereogram();
		return true;
	}

	/** Adds one pole to a phase (1 or 2) at the orientation of the last calculation. */
	public boolean addPole(int phase, int[] idx, boolean plane) {
		// With no earlier calculation, this calculates first and gives up if that fails. The zero
		// check comes after and shows no message.
		if (lattice[phase - 1] == null && !calculate()) return false;
		if (idx[0] == 0 && idx[1] == 0 && idx[2] == 0) return false;
		displayPanel.net.poles[phase - 1].add(makePole(phase - 1, idx, plane));
		displayPanel.drawStereogram();
		return true;
	}

	/**
	 * Holder readings that bring each pole of the shown phases to the beam, within the limits of
	 * the holder, nearest the untilted centre first.
	 */
	public void goniometer() {
		// This recalculates first, so the list follows the current fields, and edits from the pole
		// list editor are replaced.
		if (!calculate()) return;
		final WulffNet net = displayPanel.net;
		int type = holderDialog.type;
		String s = (type == 0 ? "Double tilt: \u03B1 \u00B1" + df1.format(holderDialog.alphaMax) + ", \u03B2 \u00B1" + df1.format(holderDialog.betaMax)
				: "Tilt-rotation: \u03B1 \u00B1" + df1.format(holderDialog.alphaMax)) + "\n";
		for (int ph = 0; ph < 2; ph++) {
			if (!net.show[ph]) continue;
			s += "Phase " + (ph + 1) + (type == 0 ? "          \u03B1       \u03B2\n" : "          \u03B1   rotation\n");
			// The copy keeps the sort from reordering the net's own list.
			ArrayList<WulffNet.Pole> list = new ArrayList<WulffNet.Pole>(net.poles[ph]);
			Collections.sort(list, new Comparator<WulffNet.Pole>() {
				public int compare(WulffNet.Pole p, WulffNet.Pole q) {
					// Largest third component of the rotated pole first.
					return Double.compare(-CrystalLattice.mul(net.rot, p.u)[2], -CrystalLattice.mul(net.rot, q.u)[2]);
				}
			});
			for (WulffNet.Pole p : list) {
				double[] t = WulffNet.holderAngles(type, CrystalLattice.mul(net.rot, p.u));
				// Adding 0.0 turns -0.0 into 0.0, so "-0.0" is never printed. Poles outside the
				// limits are left out.
				if (holderDialog.reachable(t)) s += String.format("%-12s %7s %7s\n", p.toString(), df1.format(t[0] + 0.0), df1.format(t[1] + 0.0));
			}
		}
		resultJTA.setText(s);
		// The caret is moved back to the start so the area shows the top of the list.
		resultJTA.setCaretPosition(0);
	}

	void errorDialog(String s) {
		JOptionPane.showMessageDialog(this, "Error in input data !\n" + s, "Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
