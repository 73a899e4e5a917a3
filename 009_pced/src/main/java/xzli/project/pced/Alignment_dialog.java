package xzli.project.pced;

import java.awt.BorderLayout;
import java.awt.Cursor;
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
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Centring of the experimental pattern: a centre cross and concentric circles over the pattern,
 * and a right click that moves the clicked spot (the ring centre) to the centre.
 */
public class Alignment_dialog extends JDialog {
	SpinnerNumberModel ringModel;
	JButton closeJBT;
	PCEDadvCore core;

	public Alignment_dialog(JFrame f, PCEDadvCore c) {
		super(f);
		setTitle("Shift & center EDP");
		core = c;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Example: on a 1920 px wide screen with a 300 px dialog, x = 960 - 300 - 409 = 251.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 409, 50);
		setVisible(false);
		// The window listener does the closing, so the cursor and the mode are reset on every
		// close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			// Closing also resets the cursor and center_boo so the pattern leaves alignment mode.
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * Shared by the Close button and the window's close box.
	 */
	void close() {
		setVisible(false);
		core.pattern.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Clearing center_boo takes the pattern out of alignment mode.
		core.pattern.center_boo = false;
		core.pattern.repaint();
	}

	public JPanel createPanel() {
		// ring_n must already lie between 0 and 50, or the model constructor throws.
		ringModel = new SpinnerNumberModel(core.pattern.ring_n, 0, 50, 1);
		ringModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Each change is written to the pattern straight away; there is no Apply step.
				core.pattern.ring_n = ringModel.getNumber().intValue();
				core.pattern.repaint();
			}
		});
		JPanel panel1 = new JPanel(new GridLayout(3, 1, 2, 2));
		panel1.setBorder(new TitledBorder(new EtchedBorder(), "Alignment"));
		JPanel row = new JPanel();
		row.add(new JLabel("Number of circles"));
		row.add(new JSpinner(ringModel));
		panel1.add(row);
		panel1.add(new JLabel("Right-click the ring centre:", JLabel.CENTER));
		panel1.add(new JLabel("it moves to the centre cross", JLabel.CENTER));

		JPanel panel3 = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel3.add(closeJBT);
		JPanel allpanel = new JPanel(new BorderLayout());
		allpanel.add(panel1, BorderLayout.CENTER);
		allpanel.add(panel3, BorderLayout.SOUTH);
		return allpanel;
	}
}
