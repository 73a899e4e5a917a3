package xzli.jecp.structure;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.Timer;

/**
 * Animation: turns the view continuously about a screen axis, step degrees every 50 ms.
 */
public class jecp_struAnimationDialog extends jecp_struDialog {
	JComboBox<String> axisJCB = new JComboBox<String>(new String[] {"Vertical axis", "Horizontal axis", "Viewing axis"});
	JSlider stepJS = new JSlider(1, 10, 2);
	JButton startJB = new JButton("Start"), stopJB = new JButton("Stop");
	Timer timer;

	public jecp_struAnimationDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Animation: Rotate", sc);
		// Maps the combo index to the axis number passed to rotate, so its order must follow the
		// combo entries: vertical 1, horizontal 0, viewing 2.
		int[] ax = {1, 0, 2};
		// Each tick reads the current axis and step, so changes apply while running; step 2 gives
		// 2° per 50 ms, 40° a second.
		timer = new Timer(50, e -> {
			model().rotate(ax[axisJCB.getSelectedIndex()], Math.toRadians(stepJS.getValue()));
			struCore.struPanel.repaint();
		});
		startJB.addActionListener(e -> timer.start());
		stopJB.addActionListener(e -> timer.stop());
		stepJS.setMajorTickSpacing(3);
		stepJS.setPaintLabels(true);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Otherwise the hidden dialog keeps rotating the model.
				timer.stop();
			}
		});
		finish(titled(null, axisJCB, new JLabel(" step (\u00b0)"), stepJS, startJB, stopJB));
	}
}
