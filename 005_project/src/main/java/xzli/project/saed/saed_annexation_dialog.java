package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Patterns of several phases shown together (twins, coexisting phases): for each simulated
 * pattern, whether it is shown, its colour and spot shape, spot-mass factor, mirror (about a line
 * at the mirror angle) and orientation angle.
 */
public class saed_annexation_dialog extends JDialog {
	saed_pattern_panel pattern_panel;
	ArrayList<saed_diff_pattern> patterns = new ArrayList<saed_diff_pattern>();
	JComboBox<String> patternCombo, colorCombo, appearanceCombo;
	JCheckBox displayJCB, mirrorJCB;
	JTextField massJTF, mirrorJTF, orientJTF;
	/**
	 * colorData and colorArray are parallel: a combo index picks the colour at the same index, so
	 * both must keep the same order and length.
	 */
	final String[] colorData = { "Black", "Red", "Blue", "Green", "Magenta", "Orange", "Gray", "White" };
	final Color[] colorArray = { Color.black, Color.red, Color.blue, Color.green, Color.magenta, Color.orange, Color.gray, Color.white };
	/**
	 * Combo index 0..3 stands for appearance 1..4 (see show_pattern and apply).
	 */
	final String[] appearanceData = { "Circle", "Disk", "Square", "Triangle" };

	public saed_annexation_dialog(JFrame frame, saed_pattern_panel pattern_panel) {
		super(frame);
		setTitle("Phases together");
		this.pattern_panel = pattern_panel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Every showing rebuilds the list from the panel; hiding leaves it as it is.
	 */
	public void setVisible(boolean b) {
		if (b)
			refresh();
		super.setVisible(b);
	}

	public JPanel createPanel() {
		patternCombo = new JComboBox<String>();
		patternCombo.setPreferredSize(new Dimension(260, 25));
		patternCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show_pattern();
			}
		});
		displayJCB = new JCheckBox("Show");
		mirrorJCB = new JCheckBox("Mirror");
		colorCombo = new JComboBox<String>(colorData);
		appearanceCombo = new JComboBox<String>(appearanceData);
		massJTF = new JTextField("1.0", 5);
		mirrorJTF = new JTextField("0.0", 5);
		orientJTF = new JTextField("0.0", 5);

		JPanel p0 = new JPanel();
		p0.setBorder(new TitledBorder(new EtchedBorder(), "Pattern"));
		p0.add(patternCombo);
		JPanel p1 = new JPanel(new GridLayout(5, 2, 4, 2));
		p1.setBorder(new TitledBorder(new EtchedBorder(), ""));
		p1.add(displayJCB);
		p1.add(mirrorJCB);
		p1.add(new JLabel("Color", JLabel.RIGHT));
		p1.add(colorCombo);
		p1.add(new JLabel("Spot", JLabel.RIGHT));
		p1.add(appearanceCombo);
		p1.add(new JLabel("Spot mass factor", JLabel.RIGHT));
		p1.add(massJTF);
		JPanel angles = new JPanel();
		angles.add(new JLabel("Mirror angle (\u00B0)"));
		angles.add(mirrorJTF);
		angles.add(new JLabel("Orientation (\u00B0)"));
		angles.add(orientJTF);

		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p2 = new JPanel();
		p2.add(apply);
		p2.add(close);
		JPanel center = new JPanel(new BorderLayout());
		center.add(p1, BorderLayout.CENTER);
		center.add(angles, BorderLayout.SOUTH);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p0, BorderLayout.NORTH);
		panel.add(center, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}

	/** Lists the current pattern and those kept for display together. */
	void refresh() {
		// A new list each time; the current pattern, if any, is entry 0.
		patterns = new ArrayList<saed_diff_pattern>();
		if (pattern_panel.current_pattern != null)
			patterns.add(pattern_panel.current_pattern);
		patterns.addAll(pattern_panel.pattern_list);
		// removeAllItems and addItem fire the combo's listener, so show_pattern already runs
		// during the rebuild; patterns is replaced first so those calls index the new list.
		patternCombo.removeAllItems();
		for (saed_diff_pattern p : patterns)
			patternCombo.addItem(p.crystal_phase + "  " + p.uvw + (p == pattern_panel.current_pattern ? "  (current)" : ""));
		// Also runs when the list is empty, and returns at once since nothing is selected.
		show_pattern();
	}

	private saed_diff_pattern selected() {
		int i = patternCombo.getSelectedIndex();
		// Index -1 (empty combo) or one beyond the list gives null.
		return i >= 0 && i < patterns.size() ? patterns.get(i) : null;
	}

	void show_pattern() {
		saed_diff_pattern p = selected();
		if (p == null)
			return;
		displayJCB.setSelected(p.input2.bool_display);
		mirrorJCB.setSelected(p.input2.mirror_bool);
		// A colour not in colorArray leaves the previous choice shown.
		for (int i = 0; i < colorArray.length; i++)
			if (colorArray[i].equals(p.input2.color))
				colorCombo.setSelectedIndex(i);
		// Appearance 1..4 maps to index 0..3; a value above 4 makes setSelectedIndex throw.
		appearanceCombo.setSelectedIndex(p.input2.appearance - 1);
		massJTF.setText("" + p.input2.mass_propor);
		// Angles are kept in radians and shown in degrees.
		mirrorJTF.setText("" + Math.toDegrees(p.input2.mirror_angle));
		orientJTF.setText("" + Math.toDegrees(p.input2.orient_angle));
	}

	void apply() {
		saed_diff_pattern p = selected();
		if (p == null)
			return;
		double mass, mirror, orient;
		// All three numbers are parsed before anything is written, so a bad field leaves the
		// pattern unchanged.
		try {
			mass = Double.parseDouble(massJTF.getText().trim());
			mirror = Double.parseDouble(mirrorJTF.getText().trim());
			orient = Double.parseDouble(orientJTF.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		p.input2.bool_display = displayJCB.isSelected();
		p.input2.mirror_bool = mirrorJCB.isSelected();
		p.input2.color = colorArray[colorCombo.getSelectedIndex()];
		p.input2.appearance = appearanceCombo.getSelectedIndex() + 1;
		p.input2.mass_propor = mass;
		p.input2.mirror_angle = Math.toRadians(mirror);
		p.input2.orient_angle = Math.toRadians(orient);
		pattern_panel.repaint();
	}
}
