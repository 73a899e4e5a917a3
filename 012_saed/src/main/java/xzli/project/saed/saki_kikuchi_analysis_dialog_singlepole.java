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
 * Precision orientation from a single Kikuchi pole: the beam centre and the pole (where the bands
 * of zone [UVW] cross) are marked on the pattern by a mouse press, and one pair through the pole
 * is fitted (g direction, spacing) and indexed h k l. The pole's place gives the angle of the beam
 * to [UVW], the pair the direction of that tilt.
 */
public class saki_kikuchi_analysis_dialog_singlepole extends saki_kikuchi_analysis_base {
	JRadioButton beamJRB, poleJRB;
	JCheckBox showJCB;
	SpinnerNumberModel angleModel, widthModel;
	JTextField uvwJTF, hklJTF;
	JLabel poleJLB, poleangleJLB;

	public saki_kikuchi_analysis_dialog_singlepole(JFrame frame, saki_core core, saki_analysis_optional_dialog optional_dialog) {
		super(frame, "Precision orientation (single Kikuchi pole)", core, optional_dialog);
		build();
	}

	public JPanel createPanel() {
		final saki_pattern_panel pp = core.pattern_panel;
		JPanel markJP = new JPanel(new GridLayout(2, 2));
		markJP.setBorder(new TitledBorder(new EtchedBorder(), "Mark on the pattern (mouse press)"));
		beamJRB = new JRadioButton("Beam centre", true);
		poleJRB = new JRadioButton("Pole");
		beamJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// option 0 sets the beam centre, 1 sets the pole.
				pp.option = 0;
				pp.repaint();
			}
		});
		poleJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pp.option = 1;
				// Marking the pole switches the pair on, so the pair drawn through it is visible.
				showJCB.setSelected(true);
				set_pair();
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(beamJRB);
		group.add(poleJRB);
		beamJLB = new JLabel("", JLabel.LEFT);
		poleJLB = new JLabel("", JLabel.LEFT);
		markJP.add(beamJRB);
		markJP.add(beamJLB);
		markJP.add(poleJRB);
		markJP.add(poleJLB);

		JPanel poleJP = new JPanel(new GridLayout(5, 2, 4, 2));
		poleJP.setBorder(new TitledBorder(new EtchedBorder(), "Pole and a pair through it"));
		uvwJTF = new JTextField("0 1 1", 6);
		hklJTF = new JTextField("2 0 0", 6);
		showJCB = new JCheckBox("Show pair");
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				set_pair();
			}
		});
		// The pole and its pair use the panel's kikuchi_pair[0], the same pair as Pair 1 of the
		// three-pole dialog.
		angleModel = new SpinnerNumberModel(pp.kikuchi_pair[0].angle, -180.0, 180.0, 0.5);
		widthModel = new SpinnerNumberModel(pp.kikuchi_pair[0].width, 2.0, 800.0, 0.5);
		ChangeListener changed = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				set_pair();
			}
		};
		angleModel.addChangeListener(changed);
		widthModel.addChangeListener(changed);
		poleJP.add(new JLabel("Pole [U V W] ", JLabel.RIGHT));
		poleJP.add(uvwJTF);
		poleJP.add(new JLabel("Pair h k l ", JLabel.RIGHT));
		poleJP.add(hklJTF);
		poleJP.add(new JLabel("g angle (\u00B0) ", JLabel.RIGHT));
		poleJP.add(new JSpinner(angleModel));
		poleJP.add(new JLabel("Spacing (pixel) ", JLabel.RIGHT));
		poleJP.add(new JSpinner(widthModel));
		poleJP.add(showJCB);

		JPanel resultJP = new JPanel(new GridLayout(3, 1));
		resultJP.setBorder(new TitledBorder(new EtchedBorder(), "Orientation"));
		directionJLB = new JLabel("Beam direction [u v w] = ", JLabel.LEFT);
		poleangleJLB = new JLabel("Angle to the pole: ", JLabel.LEFT);
		zoneJLB = new JLabel("Nearest zone axis: ", JLabel.LEFT);
		resultJP.add(directionJLB);
		resultJP.add(poleangleJLB);
		resultJP.add(zoneJLB);
		return lay_out("Index the pair as a plane of the pole's zone from its spacing (Index option)", markJP, poleJP, resultJP);
	}

	void show_marks() {
		saki_pattern_panel pp = core.pattern_panel;
		beamJLB.setText(" (" + pp.beam_x + ", " + pp.beam_y + ")");
		// The pole is the x0, y0 of pair 0.
		poleJLB.setText(" (" + (int) pp.kikuchi_pair[0].x0 + ", " + (int) pp.kikuchi_pair[0].y0 + ")");
	}

	void set_pair() {
		saki_pattern_panel pp = core.pattern_panel;
		pp.pair1_bool = showJCB.isSelected();
		pp.kikuchi_pair[0].angle = angleModel.getNumber().doubleValue();
		pp.kikuchi_pair[0].width = widthModel.getNumber().doubleValue();
		pp.repaint();
	}

	private void inputDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\nThe pole [U V W] and the pair h k l need three integers each, not all 0.",
				"Data format check", JOptionPane.ERROR_MESSAGE);
	}

	/** Fills h k l with the plane of the pole's zone whose spacing is closest to the marked one. */
	void index() {
		set_pair();
		int[] uvw = parse_indices(uvwJTF.getText());
		if (uvw == null) {
			inputDialog();
			return;
		}
		ArrayList<double[]> gs = new ArrayList<double[]>();
		ArrayList<int[]> hkls = core.reflections(optional_dialog.max_index, gs);
		double gm = core.pattern_panel.kikuchi_pair[0].width * core.per_pixel();
		int[] best = null;
		// diff starts at the tolerance and shrinks with each closer match, so best ends as the
		// closest in-zone plane within tolerance. Between equal distances the later one wins,
		// because the test is <=.
		double diff = optional_dialog.length_tolerance / 100.0 * gm;
		for (int j = 0; j < hkls.size(); j++) {
			int[] n = hkls.get(j);
			double d = Math.abs(Math.sqrt(saki_core.dot(gs.get(j), gs.get(j))) - gm);
			// h U + k V + l W = 0 puts the plane in the zone [U V W].
			if (n[0] * uvw[0] + n[1] * uvw[1] + n[2] * uvw[2] == 0 && d <= diff) {
				best = n;
				diff = d;
			}
		}
		if (best == null) {
			JOptionPane.showMessageDialog(this, "No plane of zone [" + uvw[0] + " " + uvw[1] + " " + uvw[2]
					+ "] has this spacing\nwithin the tolerance of the Index option.", "Index", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		hklJTF.setText(best[0] + " " + best[1] + " " + best[2]);
	}

	/** The beam direction from the pole, the pair through it and the beam centre. */
	void calculate() {
		set_pair();
		int[] uvw = parse_indices(uvwJTF.getText());
		int[] hkl = parse_indices(hklJTF.getText());
		if (uvw == null || hkl == null) {
			inputDialog();
			return;
		}
		saki_pattern_panel pp = core.pattern_panel;
		saki_kikuchi_pair p = pp.kikuchi_pair[0];
		double a = Math.toRadians(p.angle);
		// Screen y grows downward, so it is negated: a pole 10 pixels above the beam centre gives
		// q[1] = +10 * per_pixel().
		double[] q = { (p.x0 - pp.beam_x) * core.per_pixel(), -(p.y0 - pp.beam_y) * core.per_pixel() };
		// The pair's g direction as a unit vector in the same up-positive frame.
		double[] s = core.beam_from_pole(uvw, hkl, q, new double[] { Math.cos(a), Math.sin(a) });
		// null is taken to mean h k l lies outside the zone, as the message says.
		if (s == null) {
			JOptionPane.showMessageDialog(this, "(" + hkl[0] + " " + hkl[1] + " " + hkl[2] + ") is not a plane of zone [" + uvw[0] + " "
					+ uvw[1] + " " + uvw[2] + "] !", "Orientation", JOptionPane.ERROR_MESSAGE);
			return;
		}
		result = s;
		double[] t = saki_core.unit(saki_core.combine(core.real_basis(), uvw[0], uvw[1], uvw[2]));
		show_result(core, optional_dialog.max_index, s, directionJLB, zoneJLB);
		poleangleJLB.setText("Angle to the pole [" + uvw[0] + " " + uvw[1] + " " + uvw[2] + "]: "
				+ df3.format(Math.toDegrees(Math.acos(Math.min(1, saki_core.dot(s, t))))) + "\u00B0");
		pack();
	}

	void close() {
		// Resets only pair 1's display, the beam mark and the option; this dialog uses no other
		// pair.
		setVisible(false);
		saki_pattern_panel pp = core.pattern_panel;
		pp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		pp.beam_bool = false;
		pp.option = 0;
		pp.pair1_bool = false;
		showJCB.setSelected(false);
		beamJRB.setSelected(true);
		pp.repaint();
	}
}
