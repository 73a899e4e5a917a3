package xzli.project.saed;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Index labels of the spots: hkl (or hkil) or the p q indices in the base of the zero-order zone,
 * the intensity threshold above which a spot is labelled, font, colour and shift. Whether indices
 * and intensities are shown at all is switched in the simulation dialog.
 */
public class saed_label_indices_dialog extends saed_label_dialog {
	JCheckBox millerBravaisJCB;
	JRadioButton hklJRB, pqJRB;
	JTextField thresholdJTF;

	public saed_label_indices_dialog(JFrame frame, saed_core core) {
		super(frame, core, "Indices Tool");
		build(new String[] { "10", "12", "14", "16", "18", "20", "24" }, 2, 0, 0);
		// labels start beside their spots, up and to the right
		xJTF.setText("10");
		yJTF.setText("-10");
	}

	JPanel createTopPanel() {
		JPanel panel = new JPanel(new GridLayout(3, 2));
		panel.setBorder(new TitledBorder(new EtchedBorder(), "Indices"));
		hklJRB = new JRadioButton("h k l", true);
		pqJRB = new JRadioButton("p q (base)");
		ButtonGroup group = new ButtonGroup();
		group.add(hklJRB);
		group.add(pqJRB);
		millerBravaisJCB = new JCheckBox("Miller-Bravais h k i l");
		thresholdJTF = new JTextField("1.0", 4);
		thresholdJTF.setToolTipText("<html>Label the spots stronger than this fraction of the strongest one;<br>1.0 labels 0 0 0 and the two base reflections only</html>");
		ActionListener changed = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		};
		hklJRB.addActionListener(changed);
		pqJRB.addActionListener(changed);
		millerBravaisJCB.addActionListener(changed);
		thresholdJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				// An emptied field is skipped, since write would fail to parse it. A replacement
				// removes the old text before inserting the new.
				if (e.getDocument().getLength() > 0) update();
			}
		});
		panel.add(hklJRB);
		panel.add(pqJRB);
		panel.add(millerBravaisJCB);
		panel.add(new JLabel(""));
		panel.add(new JLabel("Threshold (0 - 1.0)", JLabel.CENTER));
		panel.add(thresholdJTF);
		return panel;
	}

	void write(saed_diff_pattern p) {
		// Parsing comes first, so a text that is not a number throws before any setting changes.
		double threshold = Double.parseDouble(thresholdJTF.getText());
		// The hkl or p q choice is kept on the panel and so applies to every pattern.
		// Miller-Bravais, the threshold and the font belong to the pattern.
		core.pattern_panel.hkl_bool = hklJRB.isSelected();
		core.pattern_panel.pq_bool = pqJRB.isSelected();
		p.indices.bool_Miller_Bravais = millerBravaisJCB.isSelected();
		// With 1.0, only 0 0 0 and the two base reflections are labelled.
		p.input2.label_threshold = threshold;
		p.indices.type = font_type();
		p.indices.style = font_style();
		p.indices.size = font_size();
		p.indices.color = font_color();
		p.indices.shift = new Point(shift(xJTF), shift(yJTF));
	}
}
