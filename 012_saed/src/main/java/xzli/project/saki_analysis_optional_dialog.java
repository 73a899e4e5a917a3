package xzli.project;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Index option shared by the two orientation analyses: the largest index tried, and how far a
 * marked Kikuchi pair may differ from a reflection in spacing (per cent) and in the angles between
 * pairs (degrees).
 */
public class saki_analysis_optional_dialog extends JDialog {
	/**
	 * These defaults also fill the text fields when the panel is built, so both agree until Apply.
	 */
	public int max_index = 3;
	public double length_tolerance = 5.0;
	public double angle_tolerance = 3.0;
	JTextField maxJTF, lengthJTF, angleJTF;

	public saki_analysis_optional_dialog(JFrame frame) {
		super(frame);
		setTitle("Index option");
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides, so the values stay in the public fields for the analyses to read.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		maxJTF = new JTextField("" + max_index, 4);
		lengthJTF = new JTextField("" + length_tolerance, 4);
		angleJTF = new JTextField("" + angle_tolerance, 4);
		JPanel p1 = new JPanel(new GridLayout(3, 2, 4, 4));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Indexing of Kikuchi pairs"));
		p1.add(new JLabel("Largest index |h|, |k|, |l| ", JLabel.RIGHT));
		p1.add(maxJTF);
		p1.add(new JLabel("Spacing tolerance (%) ", JLabel.RIGHT));
		p1.add(lengthJTF);
		p1.add(new JLabel("Angle tolerance (\u00B0) ", JLabel.RIGHT));
		p1.add(angleJTF);
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p2 = new JPanel();
		p2.add(apply);
		p2.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}

	/** Takes the three values; any that is not a positive number leaves all as they were. */
	public void apply() {
		int m;
		double l, a;
		try {
			// All three are parsed before any is stored, so one bad field leaves every value
			// unchanged. An index typed as 3.0 fails Integer.parseInt and is rejected.
			m = Integer.parseInt(maxJTF.getText().trim());
			l = Double.parseDouble(lengthJTF.getText().trim());
			a = Double.parseDouble(angleJTF.getText().trim());
		} catch (NumberFormatException e) {
			warningDialog();
			return;
		}
		// The largest index must lie from 1 to 9; the tolerances need only be above zero and have
		// no upper bound.
		if (m < 1 || m > 9 || l <= 0 || a <= 0) {
			warningDialog();
			return;
		}
		max_index = m;
		length_tolerance = l;
		angle_tolerance = a;
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\nThe largest index must be an integer from 1 to 9,\n"
				+ "the tolerances numbers above 0.", "Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
