package xzli.project.qsaed;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Scale bar of a given length in 1/nm; its length in pixels follows the scale calibration
 * (saed.scalebar 1/nm per saed.scalelength pixels). x, y is the left end of the bar.
 */
public class qsaedScaleBarDialog extends qsaedOverlayDialog {

	JTextField valueJTF, xJTF, yJTF;
	JLabel pxJLB;
	final String[] thickness = { "4", "6", "8", "10", "12" };
	final String[] fontsize = { "16", "20", "24", "30", "40" };
	final String[] color = { "white", "black", "red", "blue", "yellow" };
	/**
	 * Index-aligned with color. A new name needs its colour at the same position.
	 */
	final Color[] colorArray = { Color.white, Color.black, Color.red, Color.blue, Color.yellow };
	JComboBox<String> thickCombo, fontCombo, colorCombo;

	public qsaedScaleBarDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f, imagePanel, "Scale bar");
		// The dialog sits 80 pixels from the top of the screen.
		place(createPanel(), 80);
	}

	private JPanel createPanel() {
		valueJTF = new JTextField("" + imagePanel.barValue, 4);
		xJTF = new JTextField("" + imagePanel.barX, 4);
		yJTF = new JTextField("" + imagePanel.barY, 4);
		pxJLB = new JLabel("", JLabel.CENTER);
		thickCombo = new JComboBox<String>(thickness);
		// Defaults are thickness 6, font 24 and the first colour, white.
		thickCombo.setSelectedIndex(1);
		fontCombo = new JComboBox<String>(fontsize);
		fontCombo.setSelectedIndex(2);
		colorCombo = new JComboBox<String>(color);
		// Labels and fields must stay in the same order. The pixel length is a label, shown only
		// and never read back.
		return lay_out("Show the scale bar", "Scale bar", new String[] { "Length (1/nm) ", "Length (pixel) ", "Position x ", "Position y ",
				"Thickness ", "Font size ", "Color " }, valueJTF, pxJLB, xJTF, yJTF, thickCombo, fontCombo, colorCombo);
	}

	void showMark(boolean on) {
		imagePanel.barBool = on;
	}

	void apply() {
		// All three fields are parsed before anything is assigned, so one bad entry leaves every
		// bar setting unchanged.
		try {
			double v = Double.parseDouble(valueJTF.getText().trim());
			int x = Integer.parseInt(xJTF.getText().trim());
			int y = Integer.parseInt(yJTF.getText().trim());
			imagePanel.barValue = v;
			imagePanel.barX = x;
			imagePanel.barY = y;
			imagePanel.barThick = Integer.parseInt((String) thickCombo.getSelectedItem());
			imagePanel.barFont = Integer.parseInt((String) fontCombo.getSelectedItem());
			imagePanel.barColor = colorArray[colorCombo.getSelectedIndex()];
			// The pixel length is shown only after Done, from the settings just applied.
			pxJLB.setText(imagePanel.myFormatter.format(imagePanel.getBarPixels()));
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}
}
