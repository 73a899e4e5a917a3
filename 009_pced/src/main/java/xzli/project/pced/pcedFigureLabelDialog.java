package xzli.project.pced;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;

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
 * Figure letters for the two corners of the region of interest, e.g. "(a)" at the left and
 * "(b)" at the right, at the upper or lower corners: text, colour, shift and font. Apply writes
 * them into pattern.figlabel.
 */
public class pcedFigureLabelDialog extends pcedApplyDialog {
	pced_pattern pattern;
	JCheckBox showJCB;
	JTextField aJTF, bJTF, xJTF, yJTF;
	JRadioButton upperJRB, lowerJRB;
	final String[] fontfaceData = { "TimesRoman", "Helvetica", "Courier", "Serif", "SansSerif", "Monospaced" };
	final String[] fontstyleData = { "Plain", "Italic", "Bold" };
	/**
	 * The entries match fontstyleData index for index; apply reads the selected index.
	 */
	final int[] styleArray = { Font.PLAIN, Font.ITALIC, Font.BOLD };
	final String[] fontsizeData = { "28", "32", "36", "40", "44", "48", "52", "56", "60" };
	final String[] colorData = { "Black", "Gray", "White", "Red", "Blue", "Green" };
	/**
	 * The entries match colorData index for index; apply reads the selected index.
	 */
	final Color[] colorArray = { Color.black, Color.gray, Color.white, Color.red, Color.blue, Color.green };
	JComboBox<String> fontfaceCombo, fontstyleCombo, fontsizeCombo, colorACombo, colorBCombo;

	public pcedFigureLabelDialog(JFrame frame, pced_pattern pattern) {
		super(frame, "Letter Label Tool");
		this.pattern = pattern;
		build(createPanel());
	}

	private JPanel createPanel() {
		parameter_figlabel f = pattern.figlabel;
		showJCB = new JCheckBox("Show labels", f.bool);
		aJTF = new JTextField(f.letter_a, 4);
		bJTF = new JTextField(f.letter_b, 4);
		colorACombo = new JComboBox<String>(colorData);
		colorBCombo = new JComboBox<String>(colorData);
		JPanel p1 = new JPanel(new GridLayout(2, 3, 2, 2));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Letters (left, right)"));
		p1.add(new JLabel("Left", JLabel.RIGHT));
		p1.add(aJTF);
		p1.add(colorACombo);
		p1.add(new JLabel("Right", JLabel.RIGHT));
		p1.add(bJTF);
		p1.add(colorBCombo);

		upperJRB = new JRadioButton("upper corners", f.position == 1);
		lowerJRB = new JRadioButton("lower corners", f.position == 2);
		ButtonGroup group = new ButtonGroup();
		group.add(upperJRB);
		group.add(lowerJRB);
		xJTF = new JTextField("" + f.shift.x, 3);
		yJTF = new JTextField("" + f.shift.y, 3);
		JPanel p2 = new JPanel(new GridLayout(2, 3, 2, 2));
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Position and shift (pixel)"));
		p2.add(upperJRB);
		p2.add(new JLabel("x", JLabel.RIGHT));
		p2.add(xJTF);
		p2.add(lowerJRB);
		p2.add(new JLabel("y", JLabel.RIGHT));
		p2.add(yJTF);

		fontfaceCombo = new JComboBox<String>(fontfaceData);
		fontstyleCombo = new JComboBox<String>(fontstyleData);
		fontsizeCombo = new JComboBox<String>(fontsizeData);
		// If the size is not in the list, e.g. 30, the selection stays at the first entry, 28.
		fontsizeCombo.setSelectedItem("" + f.size);
		JPanel p3 = new JPanel();
		p3.setBorder(new TitledBorder(new EtchedBorder(), "Font"));
		p3.add(fontfaceCombo);
		p3.add(fontstyleCombo);
		p3.add(fontsizeCombo);

		JPanel p4 = buttons(showJCB);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(p1);
		panel.add(p2);
		panel.add(p3);
		panel.add(p4);
		return panel;
	}

	/** The shifts must be whole numbers of pixels. */
	void apply() {
		Point shift;
		// Both shifts are parsed before anything is written, so a bad shift leaves all label
		// settings unchanged. Negative shifts are accepted.
		try {
			shift = new Point(Integer.parseInt(xJTF.getText().trim()), Integer.parseInt(yJTF.getText().trim()));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "The shift must be a whole number of pixels, e.g. 10", "WARNING",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		parameter_figlabel f = pattern.figlabel;
		f.bool = showJCB.isSelected();
		f.letter_a = aJTF.getText();
		f.letter_b = bJTF.getText();
		f.color_a = colorArray[colorACombo.getSelectedIndex()];
		f.color_b = colorArray[colorBCombo.getSelectedIndex()];
		// Anything but lower counts as upper, 1.
		f.position = lowerJRB.isSelected() ? 2 : 1;
		f.shift = shift;
		f.type = (String) fontfaceCombo.getSelectedItem();
		f.style = styleArray[fontstyleCombo.getSelectedIndex()];
		// This parse cannot fail, as the combo holds only the listed sizes.
		f.size = Integer.parseInt((String) fontsizeCombo.getSelectedItem());
		// The repaint comes after every field is set, so one repaint shows all changes.
		pattern.repaint();
	}
}
