package xzli.project.pctf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * High tension, Cs, defocus, focal spread and convergence; the curve marker and what the curve
 * panel shows. Shown at start, to the right of the main frame.
 */
public class ctfBasicDialog extends JDialog {

	ctfCore core;
	ctfDisplayPanel displayPanel;
	ctfDisplayDialog displayDialog;
	ctfFocalSpreadDialog focalSpread;

	JTextField htJTF, csJTF, deltaJTF, alphaJTF;
	JSlider defocusJSD, markerJSD;
	JLabel defocusJLB, markerJLB, scherzerJLB;
	JButton applyJB;
	private boolean loading = false;

	public ctfBasicDialog(JFrame frame, ctfDisplayPanel displayPanel, ctfDisplayDialog displayDialog){
		super(frame);
		setTitle("Basic parameters");
		this.displayPanel = displayPanel;
		this.displayDialog = displayDialog;
		this.core = displayPanel.core;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder("Microscope"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		htJTF = field(p, c, 0, "High tension (kV)");
		csJTF = field(p, c, 1, "Cs (mm)");
		deltaJTF = field(p, c, 2, "Focal spread (nm)");
		alphaJTF = field(p, c, 3, "Convergence (mrad)");
		applyJB = new JButton("Apply");
		applyJB.addActionListener(e -> apply());
		c.gridx = 1; c.gridy = 4;
		p.add(applyJB, c);

		scherzerJLB = new JLabel();
		c.gridx = 0; c.gridy = 5; c.gridwidth = 2;
		p.add(scherzerJLB, c);

		JPanel d = new JPanel(new GridLayout(4, 1));
		d.setBorder(BorderFactory.createTitledBorder("Defocus and marker"));
		defocusJLB = new JLabel("\u0394f = " + Math.round(core.param.C10) + " nm");
		defocusJSD = new JSlider(-500, 1000, (int)Math.round(-core.param.C10));
		defocusJSD.setToolTipText("underfocus to the right");
		defocusJSD.addChangeListener(e -> {
			if (loading) return;
			core.param.C10 = -defocusJSD.getValue();
			defocusJLB.setText("\u0394f = " + Math.round(core.param.C10) + " nm");
			core.set_ctf(); core.set_sde(); core.set_dsp();
			displayPanel.repaint();
			core.set_dsp2();
			displayDialog.repaint();
			show_marker();
		});
		markerJLB = new JLabel();
		markerJSD = new JSlider(0, 495, (int)Math.round(core.marker_g));
		markerJSD.addChangeListener(e -> {
			// While ctfGUI sets the slider for a new zoom it keeps the exact marker itself.
			if (!core.marker_locked){
				core.marker_g = markerJSD.getValue();
				core.current_k = core.marker_g*core.curve_zoom*0.015;
			}
			show_marker();
			displayPanel.repaint();
			displayDialog.repaint();
		});
		d.add(defocusJLB);
		d.add(defocusJSD);
		d.add(markerJLB);
		d.add(markerJSD);

		JPanel s = new JPanel(new GridLayout(2, 2));
		s.setBorder(BorderFactory.createTitledBorder("Display"));
		JRadioButton ctfJRB = new JRadioButton("CTF", displayPanel.ctfBool);
		JRadioButton psfJRB = new JRadioButton("PSF", !displayPanel.ctfBool);
		JCheckBox tdeJCB = new JCheckBox("Temporal envelope", displayPanel.tdeBool);
		JCheckBox sdeJCB = new JCheckBox("Spatial envelope", displayPanel.sdeBool);
		ButtonGroup bg = new ButtonGroup();
		bg.add(ctfJRB);
		bg.add(psfJRB);
		ActionListener show = e -> {
			displayPanel.ctfBool = ctfJRB.isSelected();
			displayPanel.psfBool = psfJRB.isSelected();
			displayPanel.tdeBool = tdeJCB.isSelected();
			displayPanel.sdeBool = sdeJCB.isSelected();
			displayPanel.repaint();
		};
		ctfJRB.addActionListener(show);
		psfJRB.addActionListener(show);
		tdeJCB.addActionListener(show);
		sdeJCB.addActionListener(show);
		s.add(ctfJRB);
		s.add(tdeJCB);
		s.add(psfJRB);
		s.add(sdeJCB);

		JPanel all = new JPanel(new BorderLayout());
		all.add(p, BorderLayout.NORTH);
		all.add(d, BorderLayout.CENTER);
		all.add(s, BorderLayout.SOUTH);
		getContentPane().add(all);

		focalSpread = new ctfFocalSpreadDialog(frame, this);
		load();
		setSize(360, 480);
		setLocation(frame.getLocation().x + frame.getWidth(), frame.getLocation().y);
	}

	private JTextField field(JPanel p, GridBagConstraints c, int row, String name){
		JTextField t = new JTextField(8);
		t.addActionListener(e -> apply());
		c.gridx = 0; c.gridy = row;
		p.add(new JLabel(name), c);
		c.gridx = 1;
		p.add(t, c);
		return t;
	}

	/** Reads the four fields; a wrong entry is named and nothing changes. */
	void apply(){
		double ht, cs, delta, alpha;
		try {
			ht = Double.parseDouble(htJTF.getText().trim());
			cs = Double.parseDouble(csJTF.getText().trim());
			delta = Double.parseDouble(deltaJTF.getText().trim());
			alpha = Double.parseDouble(alphaJTF.getText().trim());
			if (ht <= 0 || delta < 0 || alpha < 0) throw new NumberFormatException();
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog(this, "<html>Please input numbers: high tension > 0,<br>"
					+ "focal spread >= 0 and convergence >= 0.</html>", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		core.param.HT = ht;
		core.param.C30 = cs;
		core.param.delta = delta;
		core.param.alpha = alpha;
		update();
	}

	/** Recomputes curve and map from core.param and repaints them. */
	void update(){
		core.recalculate();
		displayPanel.repaint();
		displayDialog.repaint();
		show_marker();
		scherzerJLB.setText(String.format("<html>\u03bb = %.5f nm<br>Scherzer focus = %.1f nm<br>Scherzer resolution = %.3f nm</html>",
				core.wavelength(), core.calculate_scherzer_focus(), core.scherzer_resolution()));
	}

	void show_marker(){
		int i = (int)Math.round(core.marker_g);
		String t = (i >= 0 && i < 500) ? String.format("CTF = %.3f", -core.dsp[i]) : "";
		markerJLB.setText(String.format("<html>Marker: k = %.3f nm\u207b\u00b9, d = %.4f nm<br>%s</html>", core.current_k, 1/core.current_k, t));
	}

	/** Sets the widgets from core.param (after loading a parameter file). */
	public void load(){
		ctfParameter p = core.param;
		htJTF.setText("" + p.HT);
		csJTF.setText("" + p.C30);
		deltaJTF.setText("" + p.delta);
		alphaJTF.setText("" + p.alpha);
		loading = true;
		defocusJSD.setValue((int)Math.round(-p.C10));
		loading = false;
		defocusJLB.setText("\u0394f = " + Math.round(p.C10) + " nm");
		update();
	}
}
