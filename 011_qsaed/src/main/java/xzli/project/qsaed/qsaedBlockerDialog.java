package xzli.project.qsaed;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Beam stopper mask: a disc of the tip radius at the centre and a strip of the given width from
 * it to the edge, at an angle counted anticlockwise from the +x axis. Reflections touching the
 * mask are left out of the quantification.
 */
public class qsaedBlockerDialog extends qsaedOverlayDialog {

	JTextField angleJTF, widthJTF, tipJTF;

	public qsaedBlockerDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f, imagePanel, "Beam stopper");
		place(createPanel(), 50);
	}

	private JPanel createPanel() {
		angleJTF = new JTextField("" + imagePanel.blockerAngle, 5);
		widthJTF = new JTextField("" + imagePanel.blockerWidth, 5);
		tipJTF = new JTextField("" + imagePanel.blockerTip, 5);
		return lay_out("Mask the beam stopper", "Stopper", new String[] { "Angle (degree) ", "Width (pixel) ", "Tip radius (pixel) " },
				angleJTF, widthJTF, tipJTF);
	}

	void showMark(boolean on) {
		// This only toggles the mask; angle, width and tip are set in apply.
		imagePanel.blockerBool = on;
	}

	void apply() {
		try {
			// All three fields are parsed before any is stored, so one bad field leaves the mask
			// unchanged.
			double a = Double.parseDouble(angleJTF.getText().trim());
			double w = Double.parseDouble(widthJTF.getText().trim());
			double t = Double.parseDouble(tipJTF.getText().trim());
			imagePanel.blockerAngle = a;
			imagePanel.blockerWidth = w;
			imagePanel.blockerTip = t;
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}
}
