package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Inverts the contrast of the experimental pattern and sets the grey level (0 black - 255 white)
 * of the background around it.
 */
public class saed_grayscale_dialog extends JDialog {
	public JCheckBox invertJCB;
	public JSlider grayscaleSlider;
	JLabel grayscaleJLB;
	saki_image saed;
	JPanel pattern_panel;

	public saed_grayscale_dialog(JFrame frame, saki_image saed, JPanel pattern_panel) {
		super(frame);
		setTitle("Contrast & grayscale");
		// saed must be set before createPanel, which reads its current settings for the initial
		// control states.
		this.saed = saed;
		this.pattern_panel = pattern_panel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centres the dialog horizontally, 50 pixels from the top of the screen.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides the dialog, so the same instance and its settings can be shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		invertJCB = new JCheckBox("Invert EDP contrast", saed.paramCurr.inverse);
		invertJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saed.paramCurr.inverse = invertJCB.isSelected();
				// The image is recomputed before the repaint so that the panel draws the new
				// contrast.
				saed.makeOperation();
				pattern_panel.repaint();
			}
		});
		grayscaleJLB = new JLabel("Background grey level: " + saed.grayscale, JLabel.CENTER);
		grayscaleSlider = new JSlider(0, 255, saed.grayscale);
		// The slider fires while it is being dragged, so the image is recomputed at every step.
		grayscaleSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				saed.grayscale = grayscaleSlider.getValue();
				grayscaleJLB.setText("Background grey level: " + grayscaleSlider.getValue());
				saed.makeOperation();
				pattern_panel.repaint();
			}
		});
		JPanel p1 = new JPanel(new BorderLayout());
		p1.setBorder(new TitledBorder(new EtchedBorder(), ""));
		p1.add(invertJCB, BorderLayout.NORTH);
		p1.add(grayscaleJLB, BorderLayout.CENTER);
		p1.add(grayscaleSlider, BorderLayout.SOUTH);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p2 = new JPanel();
		p2.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.CENTER);
		panel.add(p2, BorderLayout.SOUTH);
		return panel;
	}
}
