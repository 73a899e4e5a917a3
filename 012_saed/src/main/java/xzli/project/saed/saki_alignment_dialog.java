package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Alignment: centre cross, concentric circles and n-fold lines over the pattern; guide: two
 * vectors from the centre (length in pixels, angle counter-clockwise from x) with their lattice
 * points and, if asked, their reciprocal lengths (1/A), to measure an experimental pattern.
 */
public class saki_alignment_dialog extends JDialog {
	/**
	 * Each control mirrors one field of the pattern panel, and set_panel copies them all.
	 */
	JCheckBox ringJCB, lineJCB, vectorJCB, reciprocalJCB;
	SpinnerNumberModel ringModel, foldModel, v1lModel, v1aModel, v2lModel, v2aModel;
	JButton closeJBT;
	saki_core core;

	public saki_alignment_dialog(JFrame f, saki_core c) {
		super(f);
		setTitle("Alignment & guide");
		core = c;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Left of the screen centre by the dialog width plus 409 pixels, 50 from the top. For
		// example, a 1920-pixel screen and a 300-pixel dialog give x = 960 - 300 - 409 = 251.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 409, 50);
		setVisible(false);
		// The plain close is disabled so that the window listener runs close(), which also
		// restores the cursor and clears center_bool.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			// Closing also resets the cursor and center_bool so the pattern panel leaves alignment
			// mode.
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * Used by both the Close button and the window's close box, so the two leave the panel in the
	 * same state.
	 */
	void close() {
		setVisible(false);
		core.pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		core.pattern_panel.center_bool = false;
		core.pattern_panel.repaint();
	}

	public JPanel createPanel() {
		// The controls start from the panel's current values, so building the dialog changes
		// nothing on the panel.
		final saki_pattern_panel pp = core.pattern_panel;
		ringJCB = new JCheckBox("Show circles", pp.concentric_bool);
		lineJCB = new JCheckBox("Show lines", pp.symmetric_bool);
		vectorJCB = new JCheckBox("Show guide vectors", pp.vector_bool);
		reciprocalJCB = new JCheckBox("Lengths (1/\u212B)", pp.reciprocal_bool);
		// Between 0 and 50 circles and between 0 and 24 folds, in steps of 1.
		ringModel = new SpinnerNumberModel(pp.ring_n, 0, 50, 1);
		foldModel = new SpinnerNumberModel(pp.fold_n, 0, 24, 1);
		// a zero-length vector would never leave the panel, so lengths start at 5 pixels
		v1lModel = new SpinnerNumberModel(pp.v1_length, 5, 800, 1);
		// Angles span a full turn in half-degree steps.
		v1aModel = new SpinnerNumberModel(pp.v1_angle, -180.0, 180.0, 0.5);
		v2lModel = new SpinnerNumberModel(pp.v2_length, 5, 800, 1);
		v2aModel = new SpinnerNumberModel(pp.v2_angle, -180.0, 180.0, 0.5);
		// Both listeners call set_panel, which rewrites every field, so one change keeps all
		// fields consistent.
		ActionListener boxes = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				set_panel();
			}
		};
		ChangeListener values = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				set_panel();
			}
		};
		ringJCB.addActionListener(boxes);
		lineJCB.addActionListener(boxes);
		vectorJCB.addActionListener(boxes);
		reciprocalJCB.addActionListener(boxes);
		ringModel.addChangeListener(values);
		foldModel.addChangeListener(values);
		v1lModel.addChangeListener(values);
		v1aModel.addChangeListener(values);
		v2lModel.addChangeListener(values);
		v2aModel.addChangeListener(values);

		JPanel panel1 = new JPanel(new GridLayout(3, 2, 2, 2));
		panel1.setBorder(new TitledBorder(new EtchedBorder(), "Alignment"));
		panel1.add(ringJCB);
		panel1.add(lineJCB);
		panel1.add(new JLabel("Number of circles", JLabel.RIGHT));
		panel1.add(new JSpinner(ringModel));
		panel1.add(new JLabel("N-fold symmetry", JLabel.RIGHT));
		panel1.add(new JSpinner(foldModel));

		JPanel panel2 = new JPanel(new GridLayout(4, 3, 2, 2));
		panel2.setBorder(new TitledBorder(new EtchedBorder(), "Guide"));
		panel2.add(vectorJCB);
		panel2.add(new JLabel("length (pixel)", JLabel.CENTER));
		panel2.add(new JLabel("angle (\u00B0)", JLabel.CENTER));
		panel2.add(new JLabel("Vector 1", JLabel.RIGHT));
		panel2.add(new JSpinner(v1lModel));
		panel2.add(new JSpinner(v1aModel));
		panel2.add(new JLabel("Vector 2", JLabel.RIGHT));
		panel2.add(new JSpinner(v2lModel));
		panel2.add(new JSpinner(v2aModel));
		panel2.add(reciprocalJCB);

		JPanel panel3 = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel3.add(closeJBT);
		JPanel allpanel = new JPanel(new BorderLayout());
		allpanel.add(panel1, BorderLayout.NORTH);
		allpanel.add(panel2, BorderLayout.CENTER);
		allpanel.add(panel3, BorderLayout.SOUTH);
		return allpanel;
	}

	void set_panel() {
		saki_pattern_panel pp = core.pattern_panel;
		pp.concentric_bool = ringJCB.isSelected();
		pp.symmetric_bool = lineJCB.isSelected();
		pp.vector_bool = vectorJCB.isSelected();
		pp.reciprocal_bool = reciprocalJCB.isSelected();
		// The models bound these values, so the panel never receives a count or length outside the
		// spinner ranges.
		pp.ring_n = ringModel.getNumber().intValue();
		pp.fold_n = foldModel.getNumber().intValue();
		// Lengths are whole pixels, while angles stay in degrees as doubles.
		pp.v1_length = v1lModel.getNumber().intValue();
		pp.v1_angle = v1aModel.getNumber().doubleValue();
		pp.v2_length = v2lModel.getNumber().intValue();
		pp.v2_angle = v2aModel.getNumber().doubleValue();
		pp.repaint();
	}
}
