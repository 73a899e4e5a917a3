package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Common part of the label tools (indices, zone axis, figure label) of SAED and SAKI: font, colour,
 * corner and shift of a label of the current pattern P. Every control writes the whole setting at
 * once through write(), and a new simulated pattern gets it through update_pattern().
 */
abstract class saed_label_base<P> extends JDialog {
	JComboBox<String> fontfaceCombo, fontstyleCombo, fontsizeCombo, fontcolorCombo;
	JTextField xJTF, yJTF;
	JRadioButton[] positionJRB;
	int position;
	final String[] fontfaceData = { "TimesRoman", "Helvetica", "Courier", "Serif", "SansSerif", "Monospaced" };
	final String[] fontstyleData = { "Plain", "Italic", "Bold" };
	/**
	 * styleArray and colorArray are indexed by combo selection, so they must keep the order and
	 * length of fontstyleData and fontcolorData.
	 */
	final int[] styleArray = { Font.PLAIN, Font.ITALIC, Font.BOLD };
	final String[] fontcolorData = { "Black", "Gray", "White", "Red", "Blue", "Green" };
	final Color[] colorArray = { Color.black, Color.gray, Color.white, Color.red, Color.blue, Color.green };

	saed_label_base(JFrame frame, String title) {
		super(frame);
		setTitle(title);
		setModal(false);
	}

	/** The part above the font controls, built by each tool. */
	abstract JPanel createTopPanel();

	/** Writes every setting of the dialog into the pattern p. */
	abstract void write(P p);

	/** Writes the settings into the program's current pattern, if there is one, and repaints. */
	abstract void update();

	/**
	 * Builds the window; position 0 leaves out the corner buttons.
	 */
	void build(String[] fontsizeData, int size_index, int color_index, int position) {
		this.position = position;
		fontfaceCombo = new JComboBox<String>(fontfaceData);
		fontstyleCombo = new JComboBox<String>(fontstyleData);
		fontsizeCombo = new JComboBox<String>(fontsizeData);
		fontcolorCombo = new JComboBox<String>(fontcolorData);
		// Initial selections are set before the listeners are added, so they do not trigger
		// update().
		fontsizeCombo.setSelectedIndex(size_index);
		fontcolorCombo.setSelectedIndex(color_index);
		ActionListener changed = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		};
		fontfaceCombo.addActionListener(changed);
		fontstyleCombo.addActionListener(changed);
		fontsizeCombo.addActionListener(changed);
		fontcolorCombo.addActionListener(changed);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(createTopPanel());

		JPanel positionJP = new JPanel(new GridLayout(0, 2));
		positionJP.setBorder(new TitledBorder(new EtchedBorder(), "Position"));
		// With position 0, positionJRB stays null.
		if (position > 0) {
			String[] corners = { "Top left", "Bottom left", "Bottom right", "Top right" };
			positionJRB = new JRadioButton[4];
			ButtonGroup group = new ButtonGroup();
			for (int i = 0; i < 4; i++) {
				final int n = i + 1;
				// Corners are numbered 1 to 4 in the order of corners, the same numbering as
				// parameter_zoneaxis.position.
				positionJRB[i] = new JRadioButton(corners[i], n == position);
				positionJRB[i].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						saed_label_base.this.position = n;
						update();
					}
				});
				group.add(positionJRB[i]);
			}
			// The grid fills row by row, so this order shows top left and top right above bottom
			// left and bottom right.
			positionJP.add(positionJRB[0]);
			positionJP.add(positionJRB[3]);
			positionJP.add(positionJRB[1]);
			positionJP.add(positionJRB[2]);
		}
		xJTF = new JTextField("0", 3);
		yJTF = new JTextField("0", 3);
		DocumentListener typed = new DocumentListener() {
			// Attribute changes do not alter the text, so only inserts and removals call update.
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}
		};
		xJTF.getDocument().addDocumentListener(typed);
		yJTF.getDocument().addDocumentListener(typed);
		JPanel shiftJP = new JPanel();
		shiftJP.add(new JLabel("Shift x"));
		shiftJP.add(xJTF);
		shiftJP.add(new JLabel("Shift y"));
		shiftJP.add(yJTF);
		positionJP.add(shiftJP);
		panel.add(positionJP);

		JPanel fontJP = new JPanel(new GridLayout(4, 2, 5, 2));
		fontJP.setBorder(new TitledBorder(new EtchedBorder(), "Font"));
		fontJP.add(new JLabel("Type", JLabel.CENTER));
		fontJP.add(fontfaceCombo);
		fontJP.add(new JLabel("Style", JLabel.CENTER));
		fontJP.add(fontstyleCombo);
		fontJP.add(new JLabel("Size", JLabel.CENTER));
		fontJP.add(fontsizeCombo);
		fontJP.add(new JLabel("Color", JLabel.CENTER));
		fontJP.add(fontcolorCombo);
		panel.add(fontJP);

		JButton closeBtn = new JButton("Close");
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel closeJP = new JPanel();
		closeJP.add(closeBtn);
		JPanel all = new JPanel(new BorderLayout());
		all.add(panel, BorderLayout.CENTER);
		all.add(closeJP, BorderLayout.PAGE_END);
		getContentPane().add(all);
		pack();
		// Places the dialog's right edge 400 pixels right of the screen centre, 60 from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 400 - getWidth(), 60);
		setVisible(false);
		// Closing only hides the window, so the tool keeps its settings.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	String font_type() {
		return fontfaceData[fontfaceCombo.getSelectedIndex()];
	}

	int font_style() {
		return styleArray[fontstyleCombo.getSelectedIndex()];
	}

	int font_size() {
		// Entries of fontsizeData must be integer strings.
		return Integer.parseInt((String) fontsizeCombo.getSelectedItem());
	}

	Color font_color() {
		return colorArray[fontcolorCombo.getSelectedIndex()];
	}

	/** A field left empty or holding only "-" (a number being typed) counts as 0. */
	static int shift(JTextField field) {
		String s = field.getText().trim();
		if (s.length() == 0 || s.equals("-"))
			return 0;
		// Any other non-integer text throws NumberFormatException.
		return Integer.parseInt(s);
	}

	/** Writes the settings into p, if there is one, and repaints the panel showing it. */
	void update(P p, JPanel pattern_panel) {
		// Listeners can fire while build() is still running. Until the last field exists, there is
		// nothing to write.
		if (fontcolorCombo == null || yJTF == null)
			return;
		try {
			if (p != null)
				write(p);
		} catch (NumberFormatException ex) {
			// A bad shift value shows a warning. The panel is repainted either way.
			warningDialog();
		}
		pattern_panel.repaint();
	}

	/** Gives a newly simulated pattern the settings of this tool. */
	public void update_pattern(P p) {
		try {
			write(p);
		} catch (NumberFormatException ex) {
			// A new pattern is given the settings silently, and no warning is shown for a bad
			// shift value.
			;
		}
	}

	void warningDialog() {
		JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
