package xzli.project.saed;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Figure label such as "(a)": text, corner, shift, font and colour. The label is switched on in
 * the simulation dialog.
 */
public class saki_label_letter_dialog extends saki_label_dialog {
	JTextField labelJTF;

	public saki_label_letter_dialog(JFrame frame, saki_core core) {
		super(frame, core, "Label Tool");
		build(new String[] { "28", "32", "36", "40", "44", "48", "52", "56", "60", "64" }, 2, 1, 1);
	}

	JPanel createTopPanel() {
		JPanel panel = new JPanel();
		labelJTF = new JTextField("(a)", 4);
		// Each insert or delete relabels at once; changedUpdate stays empty because it reports
		// attribute changes, which a plain text field does not raise.
		labelJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}
		});
		panel.add(new JLabel("Label = "));
		panel.add(labelJTF);
		return panel;
	}

	/**
	 * Copies every setting into the pattern's figure label. The text is taken as typed, so an
	 * empty field gives an empty label.
	 */
	void write(saki_diff_pattern p) {
		p.figlabel.letter = labelJTF.getText();
		p.figlabel.position = position;
		p.figlabel.type = font_type();
		p.figlabel.style = font_style();
		p.figlabel.size = font_size();
		p.figlabel.color = font_color();
		p.figlabel.shift = new Point(shift(xJTF), shift(yJTF));
	}
}
