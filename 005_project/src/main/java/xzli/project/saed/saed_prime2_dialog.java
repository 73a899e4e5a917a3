package xzli.project.saed;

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
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pattern zoom (150 pixels per 1/A at zoom 1) and intensity (spot size) scale; slider position p
 * means p/100.
 */
public class saed_prime2_dialog extends JDialog {
	JSlider zoomSlider, scaleSlider;
	SpinnerNumberModel zoomModel, scaleModel;
	JSpinner zoomSpinner, scaleSpinner;
	saed_calculate_dialog calc_dialog;
	saed_core core;

	public saed_prime2_dialog(JFrame frame, saed_calculate_dialog cal, saed_core core) {
		super(frame);
		setTitle("Zoom & intensity scale");
		this.calc_dialog = cal;
		this.core = core;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		// Slider positions 10 to 500 match the zoom spinner range of 0.1 to 5.0.
		zoomSlider = new JSlider(10, 500, 100);
		zoomModel = new SpinnerNumberModel(1.0, 0.1, 5.0, 0.01);
		// Slider positions 1 to 500 match the scale spinner range of 0.01 to 5.0.
		scaleSlider = new JSlider(1, 500, 100);
		scaleModel = new SpinnerNumberModel(1.0, 0.01, 5.0, 0.01);
		zoomSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The slider and its model feed each other. The loop ends because setting an equal
				// value fires no event.
				zoomModel.setValue(zoomSlider.getValue() / 100.0);
			}
		});
		zoomModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				double zoom = zoomModel.getNumber().doubleValue();
				// The model value ends on hundredths: a typed 1.234 moves the slider to 123, which
				// sets the model back to 1.23.
				zoomSlider.setValue((int) Math.round(zoom * 100));
				// At zoom 1, 1/A is 150 pixels.
				core.pattern_panel.prime.zoom = zoom;
				core.pattern_panel.repaint();
			}
		});
		scaleSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				scaleModel.setValue(scaleSlider.getValue() / 100.0);
			}
		});
		scaleModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				double scale = scaleModel.getNumber().doubleValue();
				// Like zoom, the scale ends on hundredths through the slider.
				scaleSlider.setValue((int) Math.round(scale * 100));
				core.pattern_panel.prime.scale = scale;
				core.pattern_panel.repaint();
			}
		});
		zoomSpinner = new JSpinner(zoomModel);
		scaleSpinner = new JSpinner(scaleModel);

		JPanel jp = new JPanel(new GridLayout(4, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), ""));
		JPanel z = new JPanel();
		z.add(zoomSlider);
		z.add(zoomSpinner);
		JPanel s = new JPanel();
		s.add(scaleSlider);
		s.add(scaleSpinner);
		jp.add(new JLabel("Pattern zoom", JLabel.CENTER));
		jp.add(z);
		jp.add(new JLabel("Intensity scale", JLabel.CENTER));
		jp.add(s);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jp, BorderLayout.CENTER);
		panel.add(btnJP, BorderLayout.PAGE_END);
		return panel;
	}
}
