package xzli.project.saed;

import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Index labels of the spots and Kikuchi lines: the intensity threshold above which a reflection is
 * labelled, font, colour and shift. Whether indices are shown at all is switched in the simulation
 * dialog.
 */
public class saki_index_inten_dialog extends saki_label_dialog {
	JTextField thresholdJTF;

	public saki_index_inten_dialog(JFrame frame, saki_core core) {
		super(frame, core, "Indices Tool");
		// Position defaults follow below; the array lists the font sizes offered.
		build(new String[] { "10", "12", "14", "16", "18", "20", "24" }, 2, 0, 0);
		// labels start beside their spots, up and to the right
		xJTF.setText("10");
		yJTF.setText("-10");
	}

	JPanel createTopPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBorder(new TitledBorder(new EtchedBorder(), "Intensity"));
		thresholdJTF = new JTextField("1.0", 4);
		thresholdJTF.setToolTipText("<html>Label the reflections stronger than this fraction of the strongest spot;<br>1.0 labels the two base reflections only</html>");
		thresholdJTF.getDocument().addDocumentListener(new DocumentListener() {
			// Plain text fields fire no attribute changes, so only inserts and removals matter.
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				// An emptied box is skipped so the threshold is never read while blank; the next
				// typed character calls update() again.
				if (e.getDocument().getLength() > 0) update();
			}
		});
		panel.add(new JLabel("Threshold (0 - 1.0)", JLabel.CENTER));
		panel.add(thresholdJTF);
		return panel;
	}

	void write(saki_diff_pattern p) {
		// Text that is not a number throws NumberFormatException here; the value is taken as
		// typed, with no check against the 0 - 1.0 range.
		p.input2.label_threshold = Double.parseDouble(thresholdJTF.getText());
		p.indices.type = font_type();
		p.indices.style = font_style();
		p.indices.size = font_size();
		p.indices.color = font_color();
		p.indices.shift = new Point(shift(xJTF), shift(yJTF));
	}
}
