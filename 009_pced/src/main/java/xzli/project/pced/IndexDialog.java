package xzli.project.pced;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Peaks and their labels: ring or section intensities, peaks shown or not, and for the selected
 * phase its labels (index, intensity) above a threshold, guide and link lines with their width,
 * dash type and font. The selected phase's guide points (top point, bottom row) are the ones
 * the mouse, wheel and arrow keys move.
 */
public class IndexDialog extends pcedApplyDialog {
	/**
	 * pattern.param holds one settings object per phase and is indexed by pattern.phase - 1, so
	 * phase must stay 1 or 2.
	 */
	pced_pattern pattern;
	JRadioButton ringJRB, sectionJRB, phase1JRB, phase2JRB;
	JCheckBox peakJCB, topJCB, btmJCB, indexJCB, intensityJCB, guideJCB, linkJCB;
	JTextField thresholdJTF, widthJTF;
	final String[] fontData = { "SansSerif", "Serif", "Monospaced", "TimesRoman", "Helvetica", "Courier" };
	final String[] sizeData = { "8", "10", "12", "14", "16", "18", "20" };
	final String[] lineData = { "solid", "dashed", "dotted", "dash-dot" };
	JComboBox<String> fontCombo, sizeCombo, lineCombo;
	/**
	 * True while load() fills the fields, so that the events it fires do not write half-loaded
	 * values back into the phase.
	 */
	boolean loading;

	public IndexDialog(JFrame frame, pced_pattern pattern) {
		super(frame, "Index label");
		this.pattern = pattern;
		build(createPanel());
	}

	/**
	 * Each check box, radio button and list writes straight into the pattern through
	 * set_pattern(). The two text fields take effect only in apply().
	 */
	public JPanel createPanel() {
		ActionListener boxes = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				set_pattern();
			}
		};
		ringJRB = new JRadioButton("Ring", pattern.peak_type == pced_pattern.RING);
		sectionJRB = new JRadioButton("Section", pattern.peak_type == pced_pattern.SECTION);
		ButtonGroup g1 = new ButtonGroup();
		g1.add(ringJRB);
		g1.add(sectionJRB);
		peakJCB = new JCheckBox("Show peaks", pattern.peak_boo);
		JPanel p1 = new JPanel(new GridLayout(1, 3));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Intensity"));
		p1.add(ringJRB);
		p1.add(sectionJRB);
		p1.add(peakJCB);

		phase1JRB = new JRadioButton("Phase 1", pattern.phase == 1);
		phase2JRB = new JRadioButton("Phase 2", pattern.phase == 2);
		ButtonGroup g2 = new ButtonGroup();
		g2.add(phase1JRB);
		g2.add(phase2JRB);
		topJCB = new JCheckBox("Move top point", pattern.top == 1);
		btmJCB = new JCheckBox("Move bottom row", pattern.btm == 1);
		JPanel p2 = new JPanel(new GridLayout(2, 2));
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Selected phase and guide points"));
		p2.add(phase1JRB);
		p2.add(phase2JRB);
		p2.add(topJCB);
		p2.add(btmJCB);
		// The phase is switched and its values loaded without calling set_pattern(). Otherwise the
		// previous phase's labels and lines would be copied into the newly selected phase.
		ActionListener phases = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pattern.phase = phase2JRB.isSelected() ? 2 : 1;
				load();
				pattern.repaint();
			}
		};
		phase1JRB.addActionListener(phases);
		phase2JRB.addActionListener(phases);

		indexJCB = new JCheckBox("Index");
		intensityJCB = new JCheckBox("Intensity");
		guideJCB = new JCheckBox("Guide line");
		linkJCB = new JCheckBox("Link line");
		thresholdJTF = new JTextField(4);
		widthJTF = new JTextField(4);
		fontCombo = new JComboBox<String>(fontData);
		sizeCombo = new JComboBox<String>(sizeData);
		lineCombo = new JComboBox<String>(lineData);
		JPanel p3 = new JPanel(new GridLayout(6, 2, 2, 2));
		p3.setBorder(new TitledBorder(new EtchedBorder(), "Labels and lines of the selected phase"));
		p3.add(indexJCB);
		p3.add(intensityJCB);
		p3.add(guideJCB);
		p3.add(linkJCB);
		p3.add(new JLabel("Label from intensity", JLabel.RIGHT));
		p3.add(thresholdJTF);
		p3.add(fontCombo);
		p3.add(sizeCombo);
		p3.add(new JLabel("Line width (pixel)", JLabel.RIGHT));
		p3.add(widthJTF);
		p3.add(new JLabel("Line type", JLabel.RIGHT));
		p3.add(lineCombo);

		JRadioButton[] rb = { ringJRB, sectionJRB };
		for (int i = 0; i < rb.length; i++)
			rb[i].addActionListener(boxes);
		JCheckBox[] cb = { peakJCB, topJCB, btmJCB, indexJCB, intensityJCB, guideJCB, linkJCB };
		for (int i = 0; i < cb.length; i++)
			cb[i].addActionListener(boxes);
		fontCombo.addActionListener(boxes);
		sizeCombo.addActionListener(boxes);
		lineCombo.addActionListener(boxes);
		// Called once every listener is attached. The loading flag keeps the combo events it fires
		// from writing anything.
		load();

		JPanel p4 = buttons();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(p1);
		panel.add(p2);
		panel.add(p3);
		panel.add(p4);
		return panel;
	}

	/** Shows the settings of the selected phase. */
	void load() {
		parameter_indices p = pattern.param[pattern.phase - 1];
		loading = true;
		indexJCB.setSelected(p.index == 1);
		intensityJCB.setSelected(p.intensity == 1);
		guideJCB.setSelected(p.guide == 1);
		linkJCB.setSelected(p.link == 1);
		thresholdJTF.setText("" + p.inten_threshold);
		widthJTF.setText("" + p.linewidth);
		// setSelectedItem fires an action event on the combo, which would reach set_pattern() if
		// loading were not set.
		fontCombo.setSelectedItem(p.fonttype);
		// The size is stored as an int and the list holds strings, so 12 is looked up as "12".
		sizeCombo.setSelectedItem("" + p.fontsize);
		// The stored line type is a position in lineData: 0 solid, 1 dashed, 2 dotted, 3 dash-dot.
		lineCombo.setSelectedIndex(p.linetype);
		loading = false;
	}

	/** Check boxes, radio buttons and lists take effect at once. */
	void set_pattern() {
		if (loading)
			return;
		pattern.peak_type = sectionJRB.isSelected() ? pced_pattern.SECTION : pced_pattern.RING;
		pattern.peak_boo = peakJCB.isSelected();
		pattern.top = topJCB.isSelected() ? 1 : 0;
		pattern.btm = btmJCB.isSelected() ? 1 : 0;
		parameter_indices p = pattern.param[pattern.phase - 1];
		p.index = indexJCB.isSelected() ? 1 : 0;
		p.intensity = intensityJCB.isSelected() ? 1 : 0;
		p.guide = guideJCB.isSelected() ? 1 : 0;
		p.link = linkJCB.isSelected() ? 1 : 0;
		p.fonttype = (String) fontCombo.getSelectedItem();
		// Always parses, since the list only holds the numbers in sizeData.
		p.fontsize = Integer.parseInt((String) sizeCombo.getSelectedItem());
		p.linetype = lineCombo.getSelectedIndex();
		pattern.repaint();
	}

	/** The threshold must be a number and the line width a number of at least 0. */
	void apply() {
		double t;
		float w;
		try {
			t = Double.parseDouble(thresholdJTF.getText().trim());
			w = Float.parseFloat(widthJTF.getText().trim());
		} catch (NumberFormatException e) {
			// A failed parse forces the warning below through the negative width.
			w = -1;
			t = 0;
		}
		// Written as !(w >= 0) so that a NaN width is rejected as well.
		if (!(w >= 0)) {
			JOptionPane.showMessageDialog(this, "The label threshold must be a number\nand the line width a number from 0.",
					"WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		parameter_indices p = pattern.param[pattern.phase - 1];
		p.inten_threshold = t;
		p.linewidth = w;
		// Also writes the check boxes and lists, then repaints.
		set_pattern();
	}
}
