package xzli.project.stereogram;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

/**
 * Wulff net grid (step, shown or not, rotation about the viewing direction) and the stereogram
 * orientation: both phases rotated together about the horizontal (x), vertical (y) or viewing (z)
 * axis by a step angle.
 */
public class WulffNetDialog extends JDialog {
	WulffNetDisplayPane displayPanel;
	JCheckBox netJCB;
	JComboBox<String> stepJCB;
	JTextField netAngleJTF, stepJTF;
	JRadioButton[] axisJRB = new JRadioButton[3];
	JButton minusJB, plusJB, resetJB;
	static final String[] STEPS = { "2", "5", "10", "15", "30" };

	public WulffNetDialog(JFrame parent, WulffNetDisplayPane dp) {
		super(parent);
		displayPanel = dp;
		setTitle("Wulff net & orientation");
		final WulffNet net = dp.net;
		JPanel gridJP = new JPanel(new GridLayout(3, 2, 4, 2));
		gridJP.setBorder(new TitledBorder(new EtchedBorder(), "Wulff net grid"));
		netJCB = new JCheckBox("Show the net", net.showNet);
		stepJCB = new JComboBox<String>(STEPS);
		// The default step of 10 is one of STEPS.
		stepJCB.setSelectedItem("" + net.gridStep);
		netAngleJTF = new JTextField("0", 4);
		gridJP.add(netJCB);
		gridJP.add(new JLabel(""));
		gridJP.add(new JLabel("Grid step (\u00B0)", JLabel.RIGHT));
		gridJP.add(stepJCB);
		gridJP.add(new JLabel("Net rotation (\u00B0)", JLabel.RIGHT));
		gridJP.add(netAngleJTF);
		// One listener serves all three controls. A bad angle keeps the previous angle, but the
		// check box and step are still applied.
		ActionListener gridAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					net.netAngle = Double.parseDouble(netAngleJTF.getText().trim());
				} catch (NumberFormatException ex) {
					errorDialog();
					netAngleJTF.setText("" + net.netAngle);
				}
				net.showNet = netJCB.isSelected();
				// This parse cannot fail, since only STEPS entries can be chosen.
				net.gridStep = Integer.parseInt((String) stepJCB.getSelectedItem());
				displayPanel.drawStereogram();
			}
		};
		netJCB.addActionListener(gridAL);
		stepJCB.addActionListener(gridAL);
		netAngleJTF.addActionListener(gridAL);

		JPanel rotJP = new JPanel(new GridLayout(3, 1));
		rotJP.setBorder(new TitledBorder(new EtchedBorder(), "Stereogram orientation"));
		JPanel axJP = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		String[] axes = { "x (horizontal)", "y (vertical)", "z (view)" };
		for (int i = 0; i < 3; i++) {
			// The view axis z is preselected.
			axisJRB[i] = new JRadioButton(axes[i], i == 2);
			bg.add(axisJRB[i]);
			axJP.add(axisJRB[i]);
		}
		JPanel stJP = new JPanel();
		stepJTF = new JTextField("5", 4);
		minusJB = new JButton("-");
		plusJB = new JButton("+");
		stJP.add(new JLabel("Rotate by (\u00B0)"));
		stJP.add(stepJTF);
		stJP.add(minusJB);
		stJP.add(plusJB);
		minusJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate(-1);
			}
		});
		plusJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate(1);
			}
		});
		JPanel rsJP = new JPanel();
		resetJB = new JButton("Reset orientation");
		resetJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the stereogram orientation is reset; the holder tilt and the zoom stay as
				// they are.
				net.rot = WulffNet.identity();
				displayPanel.drawStereogram();
			}
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		rsJP.add(resetJB);
		rsJP.add(closeJB);
		rotJP.add(axJP);
		rotJP.add(stJP);
		rotJP.add(rsJP);

		JPanel jp = new JPanel(new GridLayout(2, 1));
		jp.add(gridJP);
		jp.add(rotJP);
		getContentPane().add(jp);
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	// rotates both phases by sign times the step about the chosen axis (right-handed)
	void rotate(int sign) {
		double a;
		try {
			// A negative step entered in the field swaps the meaning of the two buttons.
			a = sign * Double.parseDouble(stepJTF.getText().trim());
		} catch (NumberFormatException e) {
			errorDialog();
			return;
		}
		double[][] r = axisJRB[0].isSelected() ? WulffNet.rotX(a) : axisJRB[1].isSelected() ? WulffNet.rotY(a) : WulffNet.rotZ(a);
		// Left-multiplying turns the stereogram about axes fixed on the screen rather than in the
		// crystal. Order matters because rotations do not commute.
		displayPanel.net.rot = CrystalLattice.mul(r, displayPanel.net.rot);
		displayPanel.drawStereogram();
	}

	void errorDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\nThe angle is a number of degrees.", "Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
