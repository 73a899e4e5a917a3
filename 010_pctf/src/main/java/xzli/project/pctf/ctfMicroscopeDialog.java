package xzli.project.pctf;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Objective aperture (radius and centre in 1/nm, the centre shifted along the curve's direction)
 * and a linear drift during the exposure (length, direction), which damps the CTF by sinc(pi d.k).
 */
public class ctfMicroscopeDialog extends JDialog {

	ctfCore core;
	ctfDisplayPanel displayPanel;
	ctfDisplayDialog displayDialog;
	JCheckBox apertureJCB;
	JTextField radiusJTF, centerJTF, driftJTF, angleJTF;
	JLabel mradJLB;
	JButton applyJB;

	public ctfMicroscopeDialog(JFrame frame, ctfDisplayPanel displayPanel, ctfDisplayDialog displayDialog){
		super(frame);
		setTitle("Aperture & drift");
		this.displayPanel = displayPanel;
		this.displayDialog = displayDialog;
		this.core = displayPanel.core;

		JPanel a = new JPanel(new GridLayout(3, 2, 4, 2));
		a.setBorder(BorderFactory.createTitledBorder("Objective aperture"));
		apertureJCB = new JCheckBox("Inserted");
		mradJLB = new JLabel();
		a.add(apertureJCB);
		a.add(mradJLB);
		radiusJTF = field(a, "Radius (1/nm)");
		centerJTF = field(a, "Centre (1/nm)");
		JPanel d = new JPanel(new GridLayout(2, 2, 4, 2));
		d.setBorder(BorderFactory.createTitledBorder("Drift during exposure"));
		driftJTF = field(d, "Length (nm)");
		angleJTF = field(d, "Direction (\u00b0)");
		applyJB = new JButton("Apply");
		applyJB.addActionListener(e -> apply());
		JPanel b = new JPanel();
		b.add(applyJB);

		getContentPane().add(a, BorderLayout.NORTH);
		getContentPane().add(d, BorderLayout.CENTER);
		getContentPane().add(b, BorderLayout.SOUTH);
		load();
		pack();
		setLocationRelativeTo(frame);
	}

	private JTextField field(JPanel p, String name){
		JTextField t = new JTextField(6);
		// Enter in any field applies all of them.
		t.addActionListener(e -> apply());
		p.add(new JLabel(name));
		p.add(t);
		return t;
	}

	/** In demo mode the values are shown but cannot be changed. */
	public void set_accessable(boolean b){
		// The fields stay readable while they are not editable.
		apertureJCB.setEnabled(b);
		radiusJTF.setEditable(b);
		centerJTF.setEditable(b);
		driftJTF.setEditable(b);
		angleJTF.setEditable(b);
		applyJB.setEnabled(b);
	}

	/** The aperture window in curve pixels at the current zoom: [x1 - r1, x1 + r1]. */
	public void calAperature(){
		// x1 and r1 are in pixels at this zoom, so they go stale when curve_zoom changes.
		double s = core.curve_zoom*0.015;
		if (core.param.aperture){
			// From 1/nm to curve px: at zoom 1.25 a radius of 5 1/nm is 266.7 px.
			core.x1 = core.param.ap_center/s;
			core.r1 = core.param.ap_radius/s;
		} else {
			core.x1 = 0;
			// Larger than any |i - x1| on the 500 px curve, so nothing is cut.
			core.r1 = 10000;
		}
		// Semi-angle = k lambda: 5 1/nm at 200 kV is about 12.5 mrad.
		mradJLB.setText(String.format("%.2f mrad", core.param.ap_radius*core.wavelength()*1000));
	}

	/** Drift damping along the curve (direction 0): sinc(pi d cos(angle) k). */
	public void calDrift(){
		// Only the component along phi = 0 damps the curve; at 90 degrees d = 0 and dde is 1
		// everywhere.
		double d = core.param.drift*Math.cos(Math.toRadians(core.param.drift_angle));
		for (int i = 0; i < 500; i++){
			// Zeros fall at k = n/d: a 1 nm drift at angle 0 gives the first at k = 1, pixel 53.3
			// at zoom 1.25.
			double u = Math.PI*d*i*core.curve_zoom*0.015;
			core.dde[i] = (u == 0) ? 1 : Math.sin(u)/u;
		}
	}

	void apply(){
		double radius, center, drift, angle;
		try {
			radius = Double.parseDouble(radiusJTF.getText().trim());
			center = Double.parseDouble(centerJTF.getText().trim());
			drift = Double.parseDouble(driftJTF.getText().trim());
			angle = Double.parseDouble(angleJTF.getText().trim());
			// All four fields are parsed before any is stored, so bad input leaves param
			// unchanged.
			if (radius <= 0 || drift < 0) throw new NumberFormatException();
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog(this, "Please input numbers: radius > 0 and drift >= 0.",
					"Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		ctfParameter p = core.param;
		p.aperture = apertureJCB.isSelected();
		p.ap_radius = radius;
		p.ap_center = center;
		p.drift = drift;
		p.drift_angle = angle;
		// set_dsp reads x1, r1 and dde, so these are set first. The map reads param directly.
		calAperature();
		calDrift();
		core.set_dsp();
		displayPanel.repaint();
		core.set_dsp2();
		displayDialog.repaint();
	}

	/** Sets the fields from core.param and the curve's aperture and drift from them. */
	public void load(){
		ctfParameter p = core.param;
		apertureJCB.setSelected(p.aperture);
		radiusJTF.setText("" + p.ap_radius);
		centerJTF.setText("" + p.ap_center);
		driftJTF.setText("" + p.drift);
		angleJTF.setText("" + p.drift_angle);
		calAperature();
		calDrift();
	}
}
