package xzli.project.pced;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Non-modal simulation dialog, shown by its constructor: the theory, the HT and wavelength, the
 * zoom (pixels per 1/A, to match the rings of an experimental pattern), which phases are shown,
 * and Simulate, which recomputes the phases whose settings changed.
 */
public class CalculateDialog extends JDialog {
	public PCEDadvCore core;
	JLabel theoryLabel, wavelengthLabel;
	JTextField htJTF;
	JSlider zoomSlider;
	SpinnerNumberModel zoomModel;
	JSpinner zoomSpinner;
	boolean syncing;
	JCheckBox phase1JCB, phase2JCB;
	JButton runButton;

	public CalculateDialog(JFrame frame, PCEDadvCore core) {
		super(frame);
		setTitle("Simulation");
		this.core = core;
		// Registered before the panel is built, so the core can reach this dialog from then on.
		core.calc = this;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Placed 400 px right of the screen centre and centred vertically.
		setLocation((int) screenSize.getWidth() / 2 + 400, (int) (screenSize.getHeight() - getHeight()) / 2);
		setVisible(true);
	}

	public JPanel createPanel() {
		JPanel p1 = new JPanel(new GridLayout(2, 1));
		p1.setBorder(new TitledBorder(new EtchedBorder(), "Theory and wavelength"));
		theoryLabel = new JLabel("Kinematical diffraction theory", JLabel.CENTER);
		wavelengthLabel = new JLabel("", JLabel.CENTER);
		set_wavelength_label();
		p1.add(theoryLabel);
		p1.add(wavelengthLabel);

		JPanel p2 = new JPanel();
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Microscope"));
		htJTF = new JTextField("" + core.ht, 5);
		p2.add(new JLabel("HT (kV)"));
		p2.add(htJTF);

		JPanel p3 = new JPanel(new GridLayout(2, 1));
		p3.setBorder(new TitledBorder(new EtchedBorder(), "Zoom (pixel per 1/\u00C5)"));
		// Both controls throw if the current zoom is outside 200 to 2000.
		zoomSlider = new JSlider(200, 2000, (int) Math.round(core.pattern.pp.zoom));
		zoomModel = new SpinnerNumberModel(core.pattern.pp.zoom, 200.0, 2000.0, 0.5);
		// A drag only moves the rings; the list is recomputed to the new edge when it ends.
		zoomSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// syncing stops the slider and the spinner from echoing each other's change back,
				// so set_zoom runs once per change.
				if (syncing)
					return;
				syncing = true;
				zoomModel.setValue((double) zoomSlider.getValue());
				syncing = false;
				set_zoom(zoomSlider.getValue(), zoomSlider.getValueIsAdjusting());
			}
		});
		zoomModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (syncing)
					return;
				double z = zoomModel.getNumber().doubleValue();
				syncing = true;
				// The slider holds whole values only: 512.5 in the spinner moves it to 513.
				zoomSlider.setValue((int) Math.round(z));
				syncing = false;
				// A spinner change is always final, so both phases are recomputed.
				set_zoom(z, false);
			}
		});
		zoomSpinner = new JSpinner(zoomModel);
		p3.add(zoomSlider);
		p3.add(zoomSpinner);

		JPanel p4 = new JPanel(new GridLayout(2, 1));
		p4.setBorder(new TitledBorder(new EtchedBorder(), "Phases shown"));
		phase1JCB = new JCheckBox();
		phase2JCB = new JCheckBox();
		ActionListener phases = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The panel and the pattern settings are set together so they stay equal.
				core.pattern.phase1_boo = core.pattern.pp.phase1_boo = phase1JCB.isSelected();
				core.pattern.phase2_boo = core.pattern.pp.phase2_boo = phase2JCB.isSelected();
				core.pattern.repaint();
			}
		};
		phase1JCB.addActionListener(phases);
		phase2JCB.addActionListener(phases);
		// Must follow the creation of both boxes and their listeners.
		refresh();
		p4.add(phase1JCB);
		p4.add(phase2JCB);

		JPanel p5 = new JPanel();
		runButton = new JButton("Simulate");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				simulate();
			}
		});
		p5.add(runButton);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(p1);
		panel.add(p2);
		panel.add(p3);
		panel.add(p4);
		panel.add(p5);
		return panel;
	}

	/** Shows the phase names and whether each phase is shown. */
	void refresh() {
		phase1JCB.setText("1: " + core.name[0]);
		// cs[1] being null stands for no second phase; its box is then also disabled.
		phase2JCB.setText("2: " + (core.cs[1] == null ? "(not loaded)" : core.name[1]));
		phase1JCB.setSelected(core.pattern.phase1_boo);
		phase2JCB.setSelected(core.pattern.phase2_boo);
		phase2JCB.setEnabled(core.cs[1] != null);
	}

	private void set_wavelength_label() {
		// Locale.US keeps the decimal point whatever the default locale.
		wavelengthLabel.setText(String.format(Locale.US, "Wavelength \u03BB: %.5f (\u00C5)", core.wavelength));
	}

	void set_zoom(double z, boolean adjusting) {
		core.pattern.pp.zoom = z;
		if (adjusting) {
			// During a drag only the pixel positions change, with no new calculation.
			core.set_pixel();
		} else {
			core.calc1_boo = true;
			core.calc2_boo = true;
			core.calculate();
		}
	}

	/** The HT must be a positive number (kV); a new HT recomputes both phases. */
	void simulate() {
		double ht;
		try {
			// Text that does not parse becomes 0 and is rejected below.
			ht = Double.parseDouble(htJTF.getText().trim());
		} catch (NumberFormatException e) {
			ht = 0;
		}
		// Written as !(ht > 0) so that NaN is rejected as well.
		if (!(ht > 0)) {
			JOptionPane.showMessageDialog(this, "The HT must be a positive number (kV).", "WARNING",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// An unchanged HT keeps the wavelength and recomputes only the phases already flagged.
		if (ht != core.ht) {
			core.ht = ht;
			// kV to V: 200 kV is passed as 200000.0.
			core.set_wavelength(ht * 1000.0);
			core.calc1_boo = true;
			core.calc2_boo = true;
			set_wavelength_label();
		}
		core.calculate();
	}
}
