package xzli.jecp.structure;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Figure label tool: text, corner, shift, font and colour of one label of the panel; every change
 * goes straight into the label and repaints. Starts hidden ("Hide" ticked).
 */
class jecp_label_dialog extends jecp_struDialog {
	jecp_struPanel struPanel;
	jecp_figlabel fl;
	JTextField textJTF, xJTF = new JTextField("0", 3), yJTF = new JTextField("0", 3);
	JRadioButton[] posJRB = new JRadioButton[4];
	final String[] faceData = {"TimesRoman", "Helvetica", "Courier", "Serif", "SansSerif", "Monospaced"};
	final String[] styleData = {"Plain", "Italic", "Bold"};
	final int[] styleArray = {Font.PLAIN, Font.ITALIC, Font.BOLD};
	final String[] sizeData = {"12", "16", "20", "24", "28", "32", "36", "40", "44", "48", "52", "56", "60"};
	final String[] colorData = {"Gray", "Black", "Red", "Blue", "Green", "White"};
	final Color[] colorArray = {Color.gray, Color.black, Color.red, Color.blue, Color.green, Color.white};
	JComboBox<String> faceJCB = new JComboBox<String>(faceData), styleJCB = new JComboBox<String>(styleData),
			sizeJCB = new JComboBox<String>(sizeData), colorJCB = new JComboBox<String>(colorData);
	JCheckBox hideJCB = new JCheckBox(" Hide ", true);

	jecp_label_dialog(JFrame frame, String title, jecp_struPanel sp, final jecp_figlabel fl, String text) {
		// No structure core: this dialog acts only on the panel and the label.
		super(frame, title, null);
		struPanel = sp;
		this.fl = fl;
		textJTF = new JTextField(text, 14);
		// Every keystroke stores the text through setText, which the subclasses point at their own
		// label field, then repaints.
		textJTF.getDocument().addDocumentListener(listener(() -> {
			setText(textJTF.getText());
			struPanel.repaint();
		}));
		xJTF.getDocument().addDocumentListener(listener(() -> shift(xJTF, 0)));
		yJTF.getDocument().addDocumentListener(listener(() -> shift(yJTF, 1)));
		String[] pl = {"Top left", "Low left", "Low right", "Top right"};
		ButtonGroup bg = new ButtonGroup();
		JPanel posJP = new JPanel(new GridLayout(2, 2));
		for (int i = 0; i < 4; i++) {
			final int n = i + 1;
			// Corners are numbered 1..4 in the order of pl, the numbering jecp_figlabel uses.
			posJRB[i] = new JRadioButton(pl[i], fl.position == n);
			posJRB[i].addActionListener(e -> {
				fl.position = n;
				struPanel.repaint();
			});
			bg.add(posJRB[i]);
			posJP.add(posJRB[i]);
		}
		// the defaults are selected before the listeners are added
		faceJCB.setSelectedItem(fl.type);
		// A style other than plain, italic or bold alone shows as "Plain".
		styleJCB.setSelectedIndex(fl.style == Font.BOLD ? 2 : fl.style == Font.ITALIC ? 1 : 0);
		sizeJCB.setSelectedItem("" + fl.size);
		// Index 1 is black, the default colour of jecp_figlabel.
		colorJCB.setSelectedIndex(1);
		faceJCB.addActionListener(e -> {
			fl.type = faceData[faceJCB.getSelectedIndex()];
			struPanel.repaint();
		});
		styleJCB.addActionListener(e -> {
			fl.style = styleArray[styleJCB.getSelectedIndex()];
			struPanel.repaint();
		});
		sizeJCB.addActionListener(e -> {
			// Sizes come from the fixed list, so the parse cannot fail.
			fl.size = Integer.parseInt(sizeData[sizeJCB.getSelectedIndex()]);
			struPanel.repaint();
		});
		colorJCB.addActionListener(e -> {
			fl.color = colorArray[colorJCB.getSelectedIndex()];
			struPanel.repaint();
		});
		hideJCB.addActionListener(e -> {
			// bool means "drawn", the opposite of the Hide box.
			fl.bool = !hideJCB.isSelected();
			struPanel.repaint();
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(e -> setVisible(false));
		JPanel fontJP = new JPanel(new GridLayout(2, 4));
		for (String s : new String[] {"Type", "Style", "Size", "Color"}) fontJP.add(new JLabel(s, JLabel.CENTER));
		fontJP.add(faceJCB);
		fontJP.add(styleJCB);
		fontJP.add(sizeJCB);
		fontJP.add(colorJCB);
		JPanel p = new JPanel();
		p.setLayout(new javax.swing.BoxLayout(p, javax.swing.BoxLayout.Y_AXIS));
		p.add(titled(null, new JLabel("Label = "), textJTF));
		JPanel shJP = titled("Position", new JLabel("Shift x"), xJTF, new JLabel("Shift y"), yJTF, posJP);
		p.add(shJP);
		JPanel fJP = titled("Font");
		fJP.add(fontJP);
		p.add(fJP);
		p.add(titled(null, hideJCB, closeJB));
		finish(p);
	}

	/**
	 * Stores nothing here; each subclass writes the text into its own label.
	 */
	void setText(String s) {
	}

	// a lone "-" or an empty field waits for more input; anything else not an integer is refused
	private void shift(JTextField f, int xy) {
		String s = f.getText().trim();
		if (s.equals("-") || s.equals("")) return;
		try {
			int v = Integer.parseInt(s);
			if (xy == 0) fl.shift.x = v;
			else fl.shift.y = v;
			struPanel.repaint();
		} catch (NumberFormatException nfe) {
			// The shift keeps its previous value.
			warningDialog();
		}
	}

	/**
	 * Only inserts and removals change the text of a plain field, so attribute changes are
	 * ignored.
	 */
	static DocumentListener listener(final Runnable r) {
		return new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				r.run();
			}

			public void removeUpdate(DocumentEvent e) {
				r.run();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};
	}
}
