package xzli.project.saed;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xzli.project.saki_analysis_optional_dialog;

/**
 * Precision orientation from three Kikuchi pairs (the three poles where they cross): the beam
 * centre and each pair are marked on the pattern by a mouse press (a point of the pair's centre
 * line), each pair's g direction and spacing are set here, and each is indexed h k l. The
 * distance of each centre line from the beam centre gives the angle of the beam to that plane,
 * and three such angles give the beam direction.
 */
public class saki_kikuchi_analysis_dialog extends saki_kikuchi_analysis_base {
	JRadioButton[] markJRB = new JRadioButton[4];
	JCheckBox[] showJCB = new JCheckBox[3];
	SpinnerNumberModel[] angleModel = new SpinnerNumberModel[3];
	SpinnerNumberModel[] widthModel = new SpinnerNumberModel[3];
	JTextField[] hklJTF = new JTextField[3];
	JLabel[] posJLB = new JLabel[3];
	JLabel misfitJLB;

	public saki_kikuchi_analysis_dialog(JFrame frame, saki_core core, saki_analysis_optional_dialog optional_dialog) {
		super(frame, "Precision orientation (three Kikuchi poles)", core, optional_dialog);
		build();
	}

	public JPanel createPanel() {
		final saki_pattern_panel pp = core.pattern_panel;
		JPanel markJP = new JPanel(new GridLayout(2, 4));
		markJP.setBorder(new TitledBorder(new EtchedBorder(), "Mark on the pattern (mouse press)"));
		String[] names = { "Beam centre", "Pair 1", "Pair 2", "Pair 3" };
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < 4; i++) {
			final int option = i;
			markJRB[i] = new JRadioButton(names[i], i == 0);
			markJRB[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// option picks which mark the next press on the pattern sets, in the order of
					// names: 0 the beam centre, 1 to 3 the pairs.
					pp.option = option;
					if (option > 0) {
						// Marking a pair switches its display on, so the pair being placed is
						// visible.
						showJCB[option - 1].setSelected(true);
						set_pairs();
					}
					pp.repaint();
				}
			});
			group.add(markJRB[i]);
			markJP.add(markJRB[i]);
		}
		beamJLB = new JLabel("", JLabel.LEFT);
		markJP.add(beamJLB);

		// One header row and one row per pair, five columns each.
		JPanel pairJP = new JPanel(new GridLayout(4, 5, 4, 2));
		pairJP.setBorder(new TitledBorder(new EtchedBorder(), "Kikuchi pairs"));
		pairJP.add(new JLabel("Show", JLabel.CENTER));
		pairJP.add(new JLabel("g angle (\u00B0)", JLabel.CENTER));
		pairJP.add(new JLabel("Spacing (pixel)", JLabel.CENTER));
		pairJP.add(new JLabel("h k l", JLabel.CENTER));
		pairJP.add(new JLabel("x0, y0", JLabel.CENTER));
		String[] hkl = { "1 1 1", "2 0 0", "0 2 2" };
		for (int i = 0; i < 3; i++) {
			final int n = i;
			showJCB[i] = new JCheckBox("Pair " + (i + 1));
			showJCB[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					set_pairs();
				}
			});
			// Starting values are read from the panel's pairs once, at construction; the angle is
			// kept within -180 ... 180 degrees.
			angleModel[i] = new SpinnerNumberModel(pp.kikuchi_pair[i].angle, -180.0, 180.0, 0.5);
			widthModel[i] = new SpinnerNumberModel(pp.kikuchi_pair[i].width, 2.0, 800.0, 0.5);
			ChangeListener changed = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					set_pairs();
				}
			};
			angleModel[i].addChangeListener(changed);
			widthModel[i].addChangeListener(changed);
			// These indices are only starting text, until Index or the user replaces them.
			hklJTF[i] = new JTextField(hkl[n], 6);
			posJLB[i] = new JLabel("", JLabel.CENTER);
			pairJP.add(showJCB[i]);
			pairJP.add(new JSpinner(angleModel[i]));
			pairJP.add(new JSpinner(widthModel[i]));
			pairJP.add(hklJTF[i]);
			pairJP.add(posJLB[i]);
		}

		JPanel resultJP = new JPanel(new GridLayout(3, 1));
		resultJP.setBorder(new TitledBorder(new EtchedBorder(), "Orientation"));
		directionJLB = new JLabel("Beam direction [u v w] = ", JLabel.LEFT);
		zoneJLB = new JLabel("Nearest zone axis: ", JLabel.LEFT);
		misfitJLB = new JLabel("Angle misfit: ", JLabel.LEFT);
		resultJP.add(directionJLB);
		resultJP.add(zoneJLB);
		resultJP.add(misfitJLB);
		return lay_out("Index the three pairs from their spacings and angles (Index option)", markJP, pairJP, resultJP);
	}

	void show_marks() {
		saki_pattern_panel pp = core.pattern_panel;
		beamJLB.setText(" (" + pp.beam_x + ", " + pp.beam_y + ")");
		for (int i = 0; i < 3; i++)
			posJLB[i].setText((int) pp.kikuchi_pair[i].x0 + ", " + (int) pp.kikuchi_pair[i].y0);
	}

	/** Copies the switches, angles and spacings into the panel's pairs. */
	void set_pairs() {
		saki_pattern_panel pp = core.pattern_panel;
		pp.pair1_bool = showJCB[0].isSelected();
		pp.pair2_bool = showJCB[1].isSelected();
		pp.pair3_bool = showJCB[2].isSelected();
		for (int i = 0; i < 3; i++) {
			pp.kikuchi_pair[i].angle = angleModel[i].getNumber().doubleValue();
			pp.kikuchi_pair[i].width = widthModel[i].getNumber().doubleValue();
		}
		pp.repaint();
	}

	/**
	 * Largest misfit (degrees) between the angles from pair i to pair j on the pattern
	 * (anticlockwise) and those of their g seen along s.
	 */
	static double misfit(double[][] g, double[] phi, double[] s) {
		double worst = 0;
		for (int i = 0; i < g.length; i++)
			for (int j = i + 1; j < g.length; j++) {
				// s x g x s removes the part of g along s, giving g as seen along the beam.
				double[] a = saki_core.cross(saki_core.cross(s, g[i]), s), b = saki_core.cross(saki_core.cross(s, g[j]), s);
				// Signed angle from a to b about s, anticlockwise positive, in -180 ... 180.
				double calc = Math.toDegrees(Math.atan2(saki_core.dot(saki_core.cross(a, b), s), saki_core.dot(a, b)));
				// Wrapping makes a marked difference of 190 and a calculated -170 a misfit of 0,
				// not 360.
				worst = Math.max(worst, Math.abs(wrap(phi[j] - phi[i] - calc)));
			}
		return worst;
	}

	/** The angle brought into -180 ... 180 degrees. */
	static double wrap(double a) {
		// Works for any finite angle: wrap(190) = -170, while 180 and -180 are left as they are.
		while (a > 180)
			a -= 360;
		while (a < -180)
			a += 360;
		return a;
	}

	/**
	 * Fills h k l of the three pairs with the reflections whose spacings match the marked ones and
	 * whose angles, seen along the beam they give, best match the marked angles.
	 */
	void index() {
		set_pairs();
		ArrayList<double[]> gs = new ArrayList<double[]>();
		ArrayList<int[]> hkls = core.reflections(optional_dialog.max_index, gs);
		double[] phi = new double[3], D = new double[3];
		ArrayList<ArrayList<Integer>> cand = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < 3; i++) {
			saki_kikuchi_pair p = core.pattern_panel.kikuchi_pair[i];
			phi[i] = p.angle;
			D[i] = core.band_distance(p);
			// The spacing in pixels times per_pixel() gives the length that the reflections' |g|
			// are compared with.
			double gm = p.width * core.per_pixel();
			ArrayList<Integer> c = new ArrayList<Integer>();
			for (int j = 0; j < gs.size(); j++) {
				double gl = Math.sqrt(saki_core.dot(gs.get(j), gs.get(j)));
				// length_tolerance is a percentage: 5 with gm = 0.5 accepts lengths from 0.475 to
				// 0.525.
				if (Math.abs(gl - gm) <= optional_dialog.length_tolerance / 100.0 * gm)
					c.add(j);
			}
			cand.add(c);
		}
		int[][] best = null;
		// Only triples whose misfit is strictly below angle_tolerance are kept; if none is, best
		// stays null.
		double best_misfit = optional_dialog.angle_tolerance;
		// Every combination of candidates is tried, so the cost is the product of the three list
		// sizes. The same reflection may fill more than one slot.
		for (int a : cand.get(0))
			for (int b : cand.get(1))
				for (int c : cand.get(2)) {
					int[][] hkl = { hkls.get(a), hkls.get(b), hkls.get(c) };
					double[] s = core.beam_from_bands(hkl, D);
					// null means no beam follows from these three; calculate() reports this case
					// as one zone.
					if (s == null)
						continue;
					double m = misfit(new double[][] { gs.get(a), gs.get(b), gs.get(c) }, phi, s);
					if (m < best_misfit) {
						best_misfit = m;
						best = hkl;
					}
				}
		if (best == null) {
			JOptionPane.showMessageDialog(this, "No three reflections match the marked pairs\nwithin the tolerances of the Index option.",
					"Index", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		for (int i = 0; i < 3; i++)
			hklJTF[i].setText(best[i][0] + " " + best[i][1] + " " + best[i][2]);
	}

	/** The beam direction from the three indexed pairs and the beam centre. */
	void calculate() {
		// The panel's pairs must hold the spinner values before angle and band distance are read
		// below.
		set_pairs();
		int[][] hkl = new int[3][];
		double[] phi = new double[3], D = new double[3];
		double[][] g = new double[3][];
		double[][] rb = core.reciprocal_basis();
		for (int i = 0; i < 3; i++) {
			hkl[i] = parse_indices(hklJTF[i].getText());
			// The first pair with bad indices stops the calculation before anything is changed.
			if (hkl[i] == null) {
				JOptionPane.showMessageDialog(this, "Error in input data !\nEach pair needs h k l: three integers, not all 0.",
						"Data format check", JOptionPane.ERROR_MESSAGE);
				return;
			}
			saki_kikuchi_pair p = core.pattern_panel.kikuchi_pair[i];
			phi[i] = p.angle;
			D[i] = core.band_distance(p);
			g[i] = saki_core.combine(rb, hkl[i][0], hkl[i][1], hkl[i][2]);
		}
		double[] s = core.beam_from_bands(hkl, D);
		if (s == null) {
			JOptionPane.showMessageDialog(this, "The three reflections lie in one zone:\nmark pairs of three different zones.",
					"Orientation", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// result is only replaced on success; a failed run keeps the previous beam direction.
		result = s;
		show_result(core, optional_dialog.max_index, s, directionJLB, zoneJLB);
		misfitJLB.setText("Angle misfit: " + df3.format(misfit(g, phi, s)) + "\u00B0");
		// Repacked because the result labels have grown.
		pack();
	}

	void close() {
		// Clears the beam mark, the mark option and all three pair displays, and selects Beam
		// centre again, so the hidden dialog leaves no marks on the pattern.
		setVisible(false);
		saki_pattern_panel pp = core.pattern_panel;
		pp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		pp.beam_bool = false;
		pp.option = 0;
		pp.pair1_bool = false;
		pp.pair2_bool = false;
		pp.pair3_bool = false;
		for (int i = 0; i < 3; i++)
			showJCB[i].setSelected(false);
		markJRB[0].setSelected(true);
		pp.repaint();
	}
}
