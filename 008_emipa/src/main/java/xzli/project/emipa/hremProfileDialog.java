package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog for the line profile: how the profile frame draws the profile (dots, line or
 * bars, colour, grid). The line itself is dragged with the left mouse button on the image.
 */
public class hremProfileDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	hremProfileFrame profileFrame;
	JRadioButton dotJRB, lineJRB, barJRB;
	/**
	 * The grid spacing runs from 0 to 200 in steps of 0.1. The profile frame draws a grid only
	 * when the spacing is above 1.
	 */
	SpinnerNumberModel gridModel = new SpinnerNumberModel(0.0, 0.0, 200.0, 0.1);

	public hremProfileDialog(JFrame fm, hremProfileFrame pf) {
		super(fm, "Line profile");
		profileFrame = pf;
		build(createPanel());
		// The width is fixed at 220; the height is the built height plus 10 px.
		setSize(220, getHeight() + 10);
		// Placed 150 px left of the screen centre and 50 px from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 - 150, 50);
	}

	void close() {
		setVisible(false);
		// Closing the dialog also hides the profile frame.
		profileFrame.setVisible(false);
	}

	public JPanel createPanel() {
		JLabel infoJLB = new JLabel("Drag a line on the image", JLabel.CENTER);

		JPanel typeJPL = new JPanel(new GridLayout(1, 3));
		typeJPL.setBorder(new TitledBorder(new EtchedBorder(), "Plot"));
		dotJRB = new JRadioButton("Dot");
		// Line is preselected to match the profile frame's default type 2.
		lineJRB = new JRadioButton("Line", true);
		barJRB = new JRadioButton("Bar");
		ButtonGroup bg = new ButtonGroup();
		JRadioButton[] types = { dotJRB, lineJRB, barJRB };
		for (int i = 0; i < types.length; i++) {
			// The types are 1, 2 and 3 in button order (dot, line, bar), matching
			// hremProfileFrame.type, so the button order must not change.
			final int t = i + 1;
			types[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					profileFrame.type = t;
					profileFrame.repaint();
				}
			});
			bg.add(types[i]);
			typeJPL.add(types[i]);
		}

		JPanel gridJPL = new JPanel();
		gridJPL.setBorder(new TitledBorder(new EtchedBorder(), "Grid spacing (pixels)"));
		JSpinner gridJSP = new JSpinner(gridModel);
		gridJSP.setPreferredSize(new Dimension(60, 20));
		gridModel.addChangeListener(e -> {
			profileFrame.grid = gridModel.getNumber().doubleValue();
			profileFrame.repaint();
		});
		gridJPL.add(gridJSP);
		JButton colorJBT = new JButton("Color");
		colorJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel returns null, and the current colour is then kept.
				Color c = JColorChooser.showDialog(hremProfileDialog.this, "Select a color", profileFrame.color);
				if (c != null) {
					profileFrame.color = c;
					profileFrame.repaint();
				}
			}
		});
		gridJPL.add(colorJBT);

		JPanel cenJPL = new JPanel(new BorderLayout());
		cenJPL.add(infoJLB, BorderLayout.NORTH);
		cenJPL.add(typeJPL, BorderLayout.CENTER);
		cenJPL.add(gridJPL, BorderLayout.SOUTH);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(cenJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}
}
