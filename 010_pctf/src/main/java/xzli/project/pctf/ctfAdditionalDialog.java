package xzli.project.pctf;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Magnitude and azimuth of the non-round and higher-order aberrations. The core keeps Saxton's
 * coefficients; label system 1 (Uhlemann & Haider) shows B2 = C21/3, S3 = C32/4, B4 = C41/5,
 * D4 = C43/5, S5 = C52/6 and R5 = C54/6, the others equal.
 */
public class ctfAdditionalDialog extends JDialog {

	static final String[] HAIDER = {"A1", "B2", "A2", "S3", "A3", "B4", "D4", "A4", "C5", "S5", "R5", "A5"};
	static final double[] FACTOR = {1, 1/3.0, 1, 1/4.0, 1, 1/5.0, 1/5.0, 1, 1, 1/6.0, 1/6.0, 1};

	ctfCore core;
	ctfDisplayPanel displayPanel;
	ctfDisplayDialog displayDialog;
	int labelsystem = 1;
	JLabel[] nameJLB = new JLabel[12];
	JTextField[] magJTF = new JTextField[12], angJTF = new JTextField[12];
	JButton applyJB;

	public ctfAdditionalDialog(JFrame frame, ctfDisplayPanel displayPanel, ctfDisplayDialog displayDialog){
		super(frame);
		setTitle("Additional parameters");
		this.displayPanel = displayPanel;
		this.displayDialog = displayDialog;
		this.core = displayPanel.core;

		JPanel p = new JPanel(new GridLayout(13, 4, 4, 2));
		p.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		p.add(new JLabel("Aberration"));
		p.add(new JLabel("Magnitude"));
		p.add(new JLabel("Unit"));
		p.add(new JLabel("Angle (\u00b0)"));
		for (int n = 0; n < 12; n++){
			nameJLB[n] = new JLabel();
			magJTF[n] = new JTextField(6);
			magJTF[n].addActionListener(e -> apply());
			angJTF[n] = new JTextField(6);
			angJTF[n].addActionListener(e -> apply());
			p.add(nameJLB[n]);
			p.add(magJTF[n]);
			p.add(new JLabel(ctfParameter.UNIT[n]));
			if (ctfParameter.M[n] == 0) p.add(new JLabel()); // round: no angle
			else                        p.add(angJTF[n]);
		}
		applyJB = new JButton("Apply");
		applyJB.addActionListener(e -> apply());
		JPanel b = new JPanel();
		b.add(applyJB);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(b, BorderLayout.SOUTH);
		setlabelsystem(1);
		setSize(360, 480);
		setLocationRelativeTo(frame);
	}

	/** In demo mode the values are shown but cannot be changed. */
	public void set_accessable(boolean b){
		for (int n = 0; n < 12; n++){
			magJTF[n].setEditable(b);
			angJTF[n].setEditable(b);
		}
		applyJB.setEnabled(b);
	}

	/** 1: Uhlemann & Haider, 2: Saxton. */
	public void setlabelsystem(int system){
		labelsystem = system;
		for (int n = 0; n < 12; n++)
			nameJLB[n].setText((system == 2) ? ctfParameter.saxton(n) : HAIDER[n]);
		load();
	}

	private double factor(int n){
		return (labelsystem == 2) ? 1 : FACTOR[n];
	}

	/** Sets the fields from core.param, in the shown label system. */
	public void load(){
		for (int n = 0; n < 12; n++){
			magJTF[n].setText("" + core.param.mag[n]*factor(n));
			angJTF[n].setText("" + core.param.ang[n]);
		}
	}

	void apply(){
		double[] mag = new double[12], ang = new double[12];
		for (int n = 0; n < 12; n++){
			try {
				mag[n] = Double.parseDouble(magJTF[n].getText().trim())/factor(n);
				ang[n] = (ctfParameter.M[n] == 0) ? 0 : Double.parseDouble(angJTF[n].getText().trim());
			} catch (NumberFormatException e){
				JOptionPane.showMessageDialog(this, "Please input numbers for " + nameJLB[n].getText() + ".",
						"Input error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		core.param.mag = mag;
		core.param.ang = ang;
		core.recalculate();
		displayPanel.repaint();
		displayDialog.repaint();
	}
}
