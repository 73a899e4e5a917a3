package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Microscope high tension (kV) and the electron wavelength it gives; the next simulation and
 * orientation analysis use them.
 */
public class saki_prime_dialog extends JDialog {
	JTextField htJTF, wlJTF;
	saki_calculate_dialog calc_dialog;
	saki_core core;
	DecimalFormat df4 = new DecimalFormat("0.0000");

	public saki_prime_dialog(JFrame parent, saki_calculate_dialog cal, saki_core co) {
		super(parent);
		setTitle("HT & \u03BB values");
		calc_dialog = cal;
		core = co;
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
		JPanel htJP = new JPanel(new GridLayout(2, 2, 4, 4));
		htJP.setBorder(new TitledBorder(new EtchedBorder(), "Microscope"));
		// Filled from core.ht once, when the dialog is built.
		htJTF = new JTextField("" + core.ht, 6);
		wlJTF = new JTextField(df4.format(core.wavelength), 6);
		// Read only: within this dialog the wavelength is set only from the HT in apply().
		wlJTF.setEditable(false);
		htJP.add(new JLabel("High Tension (kV) ", JLabel.RIGHT));
		htJP.add(htJTF);
		htJP.add(new JLabel("Wavelength (\u212B) ", JLabel.RIGHT));
		htJP.add(wlJTF);

		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				apply();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(apply);
		btnJP.add(close);

		JPanel jp = new JPanel(new BorderLayout());
		jp.add(htJP, BorderLayout.CENTER);
		jp.add(btnJP, BorderLayout.PAGE_END);
		return jp;
	}

	/** Takes the HT; a value that is not a positive number gives the input error and changes nothing. */
	void apply() {
		double ht;
		try {
			// Blanks around the number are trimmed; an empty field fails to parse and is rejected.
			ht = Double.parseDouble(htJTF.getText().trim());
		} catch (NumberFormatException exe) {
			error_inputDialog();
			return;
		}
		if (ht <= 0) {
			error_inputDialog();
			return;
		}
		// Nothing is stored when the input is rejected; core.ht and the wavelength change
		// together.
		core.ht = ht;
		// set_wavelength is given volts: 100 kV becomes 100000.0, giving about 0.0370 Å.
		core.set_wavelength(ht * 1000.0);
		// Both displays are refreshed after core holds the new value, at four decimals.
		wlJTF.setText(df4.format(core.wavelength));
		calc_dialog.wavelengthJLB.setText("Wavelength \u03BB = " + df4.format(core.wavelength) + " (\u00C5)");
	}

	private void error_inputDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\nHT (kV) must be a number above 0.",
				"Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
