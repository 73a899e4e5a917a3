package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * "Basic vectors": the calibration (scale bar label and its length in pixels) and the lengths of
 * the basic vectors g1, g2 in pixels and in 1/nm, with their angle. Closing only hides it.
 */
public class qsaedVectorTable extends JDialog {

	JLabel labelJLB, lengthJLB;
	JLabel vector1pxJLB, vector2pxJLB, vector1nmJLB, vector2nmJLB, angleJLB;

	public qsaedVectorTable(JFrame f) {
		super(f);
		setTitle("Basic vectors");
		setModal(false);
		// Seven rows, one per add call below. Another row needs the grid count raised.
		JPanel p = new JPanel(new GridLayout(7, 2, 8, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), ""));
		// These starting texts are never changed inside this class; the labels are
		// package-visible.
		labelJLB = add(p, "Label of scale bar", "2.0");
		lengthJLB = add(p, "Length of scale bar (pixel)", "100.0");
		vector1pxJLB = add(p, "|g1| (pixel)", "0");
		vector2pxJLB = add(p, "|g2| (pixel)", "0");
		vector1nmJLB = add(p, "|g1| (1/nm)", "0");
		vector2nmJLB = add(p, "|g2| (1/nm)", "0");
		angleJLB = add(p, "Angle g1^g2 (degree)", "0");
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel b = new JPanel();
		b.add(closeJBT);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(b, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(f);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * Adds a right-aligned name and a centred value to the two-column grid, and returns the value
	 * label for later updates.
	 */
	private JLabel add(JPanel p, String name, String value) {
		JLabel v = new JLabel(value, JLabel.CENTER);
		p.add(new JLabel(name, JLabel.RIGHT));
		p.add(v);
		return v;
	}
}
