package xzli.project.qsaed;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pastes the zone axis [uvw] on the pattern (negative indices with a bar), at x, y in pixels.
 */
public class qsaedZoneAxisDialog extends qsaedOverlayDialog {

	JTextField uvwJTF, xJTF, yJTF;
	final String[] fontsize = { "20", "24", "30", "36", "44" };
	final String[] color = { "white", "black", "red", "blue", "yellow" };
	/**
	 * Must stay in the same order as the color names, because apply indexes this array with the
	 * combo box's selected index.
	 */
	final Color[] colorArray = { Color.white, Color.black, Color.red, Color.blue, Color.yellow };
	JComboBox<String> fontCombo, colorCombo;

	public qsaedZoneAxisDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f, imagePanel, "Zone axis");
		place(createPanel(), 110);
	}

	private JPanel createPanel() {
		uvwJTF = new JTextField("0 0 1", 6);
		// The fields start from the panel's current zone position, so reopening the dialog shows
		// the last applied values.
		xJTF = new JTextField("" + imagePanel.zoneX, 4);
		yJTF = new JTextField("" + imagePanel.zoneY, 4);
		fontCombo = new JComboBox<String>(fontsize);
		// Index 2 selects "30".
		fontCombo.setSelectedIndex(2);
		colorCombo = new JComboBox<String>(color);
		return lay_out("Show the zone axis", "[u v w]", new String[] { "u v w ", "Position x ", "Position y ", "Font size ", "Color " },
				uvwJTF, xJTF, yJTF, fontCombo, colorCombo);
	}

	void showMark(boolean on) {
		imagePanel.zoneBool = on;
	}

	void apply() {
		try {
			// The tokens are split on whitespace and there must be exactly three integers, such as
			// "1 -1 0"; otherwise the warning is shown.
			StringTokenizer st = new StringTokenizer(uvwJTF.getText());
			if (st.countTokens() != 3)
				throw new NumberFormatException();
			int[] uvw = new int[3];
			for (int i = 0; i < 3; i++)
				uvw[i] = Integer.parseInt(st.nextToken());
			int x = Integer.parseInt(xJTF.getText().trim());
			int y = Integer.parseInt(yJTF.getText().trim());
			// Every field is parsed before anything is written, so a bad x or y leaves the panel's
			// previous zone settings untouched.
			imagePanel.zoneUVW = uvw;
			imagePanel.zoneX = x;
			imagePanel.zoneY = y;
			imagePanel.zoneFont = Integer.parseInt((String) fontCombo.getSelectedItem());
			imagePanel.zoneColor = colorArray[colorCombo.getSelectedIndex()];
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}
}
