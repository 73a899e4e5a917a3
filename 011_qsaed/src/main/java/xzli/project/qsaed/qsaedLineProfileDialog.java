package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Settings of the line profile window: plot type (dot, line, bar), colour and the grid spacing
 * gridx + 0.1*gridy pixels. Drag a line on the pattern with the left mouse button to get a profile.
 */
public class qsaedLineProfileDialog extends JDialog {

	qsaedLineProfile profile;
	JRadioButton dotJRB, lineJRB, barJRB;
	JComboBox<String> colorCombo;
	final String[] colorData = { "Blue", "Red", "Black", "Green", "Magenta" };
	/**
	 * Index-aligned with colorData. A new name needs its colour at the same position.
	 */
	final Color[] colorArray = { Color.blue, Color.red, Color.black, Color.green, Color.magenta };
	SpinnerNumberModel gridxModel, gridyModel;

	public qsaedLineProfileDialog(JFrame f, qsaedLineProfile profile) {
		super(f);
		setTitle("Line profile");
		this.profile = profile;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Sits left of the screen centre, offset by half its own width plus 150 pixels.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 - 150, 50);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		JPanel typePanel = new JPanel();
		typePanel.setBorder(new TitledBorder(new EtchedBorder(), "Plot"));
		dotJRB = new JRadioButton("Dot");
		lineJRB = new JRadioButton("Line", true);
		barJRB = new JRadioButton("Bar");
		ButtonGroup bg = new ButtonGroup();
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Type codes are 1 for dot, 2 for line, 3 for bar. Nothing is written to the
				// profile until a control fires, so before that it keeps its own type and colour.
				profile.type = dotJRB.isSelected() ? 1 : (lineJRB.isSelected() ? 2 : 3);
				profile.repaint();
			}
		};
		for (JRadioButton b : new JRadioButton[] { dotJRB, lineJRB, barJRB }) {
			bg.add(b);
			typePanel.add(b);
			b.addActionListener(typeListener);
		}
		colorCombo = new JComboBox<String>(colorData);
		colorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				profile.color = colorArray[colorCombo.getSelectedIndex()];
				profile.repaint();
			}
		});
		typePanel.add(colorCombo);

		JPanel gridPanel = new JPanel(new GridLayout(2, 2));
		gridPanel.setBorder(new TitledBorder(new EtchedBorder(), "Grid spacing (pixel)"));
		// Spacing is gridx + 0.1*gridy pixels; 12 and 5 give 12.5. gridx ranges 0 to 600, and
		// gridy 0 to 9 tenths.
		gridxModel = new SpinnerNumberModel(0, 0, 600, 1);
		gridyModel = new SpinnerNumberModel(0, 0, 9, 1);
		ChangeListener gridListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Either spinner writes both values, so the profile always holds the pair shown.
				profile.gridx = gridxModel.getNumber().intValue();
				profile.gridy = gridyModel.getNumber().intValue();
				profile.repaint();
			}
		};
		gridxModel.addChangeListener(gridListener);
		gridyModel.addChangeListener(gridListener);
		gridPanel.add(new JLabel("Pixels ", JLabel.RIGHT));
		gridPanel.add(new JSpinner(gridxModel));
		gridPanel.add(new JLabel("Tenths ", JLabel.RIGHT));
		gridPanel.add(new JSpinner(gridyModel));

		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close also hides the profile window, while the title-bar close hides only this
				// dialog.
				setVisible(false);
				profile.setVisible(false);
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JLabel("Drag a line on the pattern"));
		buttonPanel.add(closeJBT);

		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(typePanel, BorderLayout.NORTH);
		pnl.add(gridPanel, BorderLayout.CENTER);
		pnl.add(buttonPanel, BorderLayout.SOUTH);
		return pnl;
	}
}
