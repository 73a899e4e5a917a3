package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Pastes a figure letter such as "(a)" in a corner of the pattern, with its font and colour.
 */
public class qsaedFigureLabelDialog extends JDialog {

	JCheckBox showJCB;
	JTextField labelJTF;
	/**
	 * Each name array is parallel to its value array (styleArray, colorArray), and apply maps by
	 * index, so their order must change together.
	 */
	final String[] fontfaceData = { "TimesRoman", "Helvetica", "Courier", "Serif", "SansSerif" };
	final String[] fontstyleData = { "Plain", "Italic", "Bold" };
	final int[] styleArray = { Font.PLAIN, Font.ITALIC, Font.BOLD };
	final String[] fontsizeData = { "28", "32", "36", "40", "48", "56", "64" };
	final String[] fontcolorData = { "White", "Black", "Red", "Blue", "Yellow" };
	final Color[] colorArray = { Color.white, Color.black, Color.red, Color.blue, Color.yellow };
	final String[] cornerData = { "Top left", "Top right", "Low left", "Low right" };
	JComboBox<String> faceCombo, styleCombo, sizeCombo, colorCombo, cornerCombo;
	qsaedImagePanel imagePanel;

	public qsaedFigureLabelDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Figure label");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, 140);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		showJCB = new JCheckBox("Show the label", false);
		labelJTF = new JTextField(imagePanel.figText, 5);
		faceCombo = new JComboBox<String>(fontfaceData);
		styleCombo = new JComboBox<String>(fontstyleData);
		// Bold and 36 match the panel's starting figFont. Face and colour default to index 0,
		// TimesRoman and White, as the panel starts.
		styleCombo.setSelectedIndex(2);
		sizeCombo = new JComboBox<String>(fontsizeData);
		sizeCombo.setSelectedIndex(2);
		colorCombo = new JComboBox<String>(fontcolorData);
		cornerCombo = new JComboBox<String>(cornerData);
		// Every control applies at once, so the label follows each change. The text field fires
		// only on Enter.
		ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		showJCB.addActionListener(apply);
		labelJTF.addActionListener(apply);
		for (JComboBox<String> c : new JComboBox[] { faceCombo, styleCombo, sizeCombo, colorCombo, cornerCombo })
			c.addActionListener(apply);
		JPanel p = new JPanel(new GridLayout(6, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Letter label"));
		p.add(new JLabel("Label ", JLabel.RIGHT));
		p.add(labelJTF);
		p.add(new JLabel("Font ", JLabel.RIGHT));
		p.add(faceCombo);
		p.add(new JLabel("Style ", JLabel.RIGHT));
		p.add(styleCombo);
		p.add(new JLabel("Size ", JLabel.RIGHT));
		p.add(sizeCombo);
		p.add(new JLabel("Color ", JLabel.RIGHT));
		p.add(colorCombo);
		p.add(new JLabel("Position ", JLabel.RIGHT));
		p.add(cornerCombo);
		// Done only applies the settings; the window stays open until closed.
		JButton doneJBT = new JButton("Done");
		doneJBT.addActionListener(apply);
		JPanel b = new JPanel();
		b.add(doneJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(showJCB, BorderLayout.NORTH);
		pnl.add(p, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void apply() {
		imagePanel.figBool = showJCB.isSelected();
		imagePanel.figText = labelJTF.getText();
		imagePanel.figFont = new Font(fontfaceData[faceCombo.getSelectedIndex()], styleArray[styleCombo.getSelectedIndex()],
				Integer.parseInt((String) sizeCombo.getSelectedItem()));
		imagePanel.figColor = colorArray[colorCombo.getSelectedIndex()];
		// The corner index is the panel's figCorner code: 0 top left, 1 top right, 2 low left, 3
		// low right.
		imagePanel.figCorner = cornerCombo.getSelectedIndex();
		imagePanel.repaint();
	}
}
