package xzli.jecp.structure;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * View operations: perspective on/off, zoom, view along [uvw], rotation in steps about the screen
 * axes, and back to the default view.
 */
public class jecp_struOpDialog extends jecp_struDialog {
	JCheckBox perspectiveJCB = new JCheckBox("Perspective", true);
	JSlider zoomJS = new JSlider(10, 500, 100);
	JTextField uvwJTF = new JTextField("0 0 1", 6);
	JTextField stepJTF = new JTextField("15", 3);
	JButton viewJB = new JButton("View along [uvw]");
	JButton[] rotJB = new JButton[6];

	public jecp_struOpDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "View Operation", sc);
		// an item listener: the frame switches perspective with setSelected
		perspectiveJCB.addItemListener(e -> {
			// refresh's setSelected also fires this and writes the same value back.
			model().perspective = perspectiveJCB.isSelected();
			struCore.struPanel.repaint();
		});
		zoomJS.addChangeListener(e -> {
			// Slider 10 to 500 percent gives zoom 0.1 to 5; for example, 250 gives 2.5.
			model().zoom = zoomJS.getValue() / 100.0;
			struCore.struPanel.repaint();
		});
		viewJB.addActionListener(e -> {
			try {
				int[] v = ints(uvwJTF, 3);
				// [000] has no direction.
				if (v[0] == 0 && v[1] == 0 && v[2] == 0) throw new NumberFormatException();
				struCore.struPanel.setOrientation(v[0], v[1], v[2]);
			} catch (NumberFormatException nfe) {
				warningDialog();
			}
		});
		// Enter in the field takes the same path as the button.
		uvwJTF.addActionListener(e -> viewJB.doClick());
		String[] rl = {"x +", "x \u2212", "y +", "y \u2212", "z +", "z \u2212"};
		JPanel rotJP = new JPanel(new GridLayout(1, 6));
		for (int i = 0; i < 6; i++) {
			// Buttons come in +/- pairs per axis: i = 3 gives axis 1 with sign -1.
			final int ax = i / 2, sg = i % 2 == 0 ? 1 : -1;
			rotJB[i] = new JButton(rl[i]);
			rotJB[i].addActionListener(e -> {
				try {
					// The step is read at click time, in degrees: 15 gives about 0.2618 rad.
					model().rotate(ax, sg * Math.toRadians(num(stepJTF)));
					struCore.struPanel.repaint();
				} catch (NumberFormatException nfe) {
					warningDialog();
				}
			});
			rotJP.add(rotJB[i]);
		}
		JButton resetJB = new JButton("Default view"), closeJB = new JButton("Close");
		resetJB.addActionListener(e -> {
			model().setDefaultView();
			// If the value changes, the slider's listener writes zoom 1.0 to the model.
			zoomJS.setValue(100);
			struCore.struPanel.repaint();
		});
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new GridLayout(5, 1));
		p.add(titled(null, perspectiveJCB, new JLabel("  Zoom %"), zoomJS));
		p.add(titled("Orientation", new JLabel("[uvw]"), uvwJTF, viewJB));
		p.add(titled("Rotate about the screen axes (x right, y down, z to the viewer)", new JLabel("step (\u00b0)"), stepJTF));
		p.add(rotJP);
		p.add(titled(null, resetJB, closeJB));
		finish(p);
	}

	void refresh() {
		perspectiveJCB.setSelected(model().perspective);
		zoomJS.setValue((int) Math.round(model().zoom * 100));
	}
}
