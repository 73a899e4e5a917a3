package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal chooser for the reciprocal range of the reflections whose Kikuchi lines are generated:
 * Large, Medium (default) or Small (saki_core.kikuchi_g); the next simulation uses it.
 */
public class saki_prime2_dialog extends JDialog {
	JRadioButton r1JRB, r2JRB, r3JRB;
	saki_core core;

	public saki_prime2_dialog(JFrame frame, saki_core core) {
		super(frame);
		setTitle("Reciprocal range");
		this.core = core;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation(((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides the dialog, so the chosen range and buttons are kept for the next
		// opening.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setToolTipText("<html>Condition for generation of Kikuchi lines.<br>Default choice: Medium.</html>");
		JPanel p1 = new JPanel();
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Reciprocal range of reflections"));
		String[] names = { "Large", "Medium", "Small" };
		JRadioButton[] jrb = new JRadioButton[3];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < 3; i++) {
			// range runs from 1 for Large to 3 for Small, so kikuchi_g[range - 1] is the limit for
			// that button; each listener keeps its own final copy.
			final int range = i + 1;
			// The button matching core.kikuchi_range starts selected; a value outside 1 to 3
			// selects none.
			jrb[i] = new JRadioButton(names[i] + " (" + saki_core.kikuchi_g[i] + " 1/\u212B)", range == core.kikuchi_range);
			jrb[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the field changes; nothing is redrawn until the next simulation.
					core.kikuchi_range = range;
				}
			});
			group.add(jrb[i]);
			p1.add(jrb[i]);
		}
		// Kept as fields so other code can press a range button directly.
		r1JRB = jrb[0];
		r2JRB = jrb[1];
		r3JRB = jrb[2];
		panel.add(new JLabel("Condition for generation of Kikuchi lines", JLabel.CENTER), BorderLayout.NORTH);
		panel.add(p1, BorderLayout.CENTER);
		JPanel p2 = new JPanel();
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		p2.add(closeButton);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}
}
