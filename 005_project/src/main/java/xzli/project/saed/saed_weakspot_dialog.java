package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * Weak spots: the least spot radius (pixels) that every visible spot is raised to, and the
 * reciprocal-lattice-only view in which all spots have one size.
 */
public class saed_weakspot_dialog extends JDialog {
	JCheckBox latticeOnlyJCB;
	SpinnerNumberModel radiusModel;
	saed_core core;

	public saed_weakspot_dialog(JFrame frame, saed_core core) {
		super(frame);
		setTitle("Weak intensities");
		this.core = core;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centred across the screen, 50 pixels from the top, and hidden until the menu shows it.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides the dialog, so the spinner and box keep their state when it is shown
		// again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		// The spinner starts from the panel's current least radius, so reopening never resets it.
		// The range is 0 to 20 pixels in steps of 0.5.
		radiusModel = new SpinnerNumberModel(core.pattern_panel.least_radius, 0.0, 20.0, 0.5);
		radiusModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Every change goes straight to the panel and repaints; there is no apply step.
				core.pattern_panel.least_radius = radiusModel.getNumber().doubleValue();
				core.pattern_panel.repaint();
			}
		});
		latticeOnlyJCB = new JCheckBox("Reciprocal lattice only");
		latticeOnlyJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The box state is copied to lattONLY on every change, including a programmatic
				// click from the menu item.
				core.pattern_panel.prime.lattONLY = latticeOnlyJCB.isSelected();
				core.pattern_panel.repaint();
			}
		});
		JPanel p1 = new JPanel();
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Boost weak intensities"));
		p1.setToolTipText("Spots with a radius between 0.1 and this value are drawn with this radius");
		p1.add(new JLabel("Least radius (pixel)"));
		p1.add(new JSpinner(radiusModel));
		JPanel p2 = new JPanel();
		p2.add(latticeOnlyJCB);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p3 = new JPanel();
		p3.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.NORTH);
		panel.add(p2, BorderLayout.CENTER);
		panel.add(p3, BorderLayout.SOUTH);
		return panel;
	}
}
