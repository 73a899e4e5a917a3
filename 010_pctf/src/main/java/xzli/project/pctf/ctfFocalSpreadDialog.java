package xzli.project.pctf;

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
 * Focal spread from the chromatic aberration and the instabilities:
 * delta = Cc * sqrt((dV/V)^2 + (2 dI/I)^2 + (dE/E)^2), E = the high tension in eV.
 * "Apply" hands the result to the basic parameters.
 */
public class ctfFocalSpreadDialog extends JDialog {

	ctfBasicDialog basic;
	JTextField ccJTF, dEJTF, dVJTF, dIJTF;
	JLabel resultJLB;
	double delta;

	public ctfFocalSpreadDialog(JFrame frame, ctfBasicDialog basic){
		super(frame);
		setTitle("Focal spread");
		this.basic = basic;
		JPanel p = new JPanel(new GridLayout(6, 2, 4, 4));
		p.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		ccJTF = field(p, "Cc (mm)", "1.2");
		dEJTF = field(p, "Energy spread \u0394E (eV)", "0.7");
		dVJTF = field(p, "\u0394V/V (ppm)", "1.0");
		dIJTF = field(p, "\u0394I/I (ppm)", "1.0");
		resultJLB = new JLabel("\u0394 = ");
		p.add(new JLabel("Focal spread"));
		p.add(resultJLB);
		JButton calJB = new JButton("Calculate");
		calJB.addActionListener(e -> calculate());
		JButton applyJB = new JButton("Apply");
		applyJB.addActionListener(e -> {
			// delta reaches the parameters only after a successful calculation; bad input leaves
			// them as they were.
			if (calculate()){
				basic.core.param.delta = delta;
				basic.load();
			}
		});
		p.add(calJB);
		p.add(applyJB);
		getContentPane().add(p);
		setSize(340, 230);
		setLocationRelativeTo(frame);
	}

	private JTextField field(JPanel p, String name, String value){
		JTextField t = new JTextField(value, 8);
		p.add(new JLabel(name));
		p.add(t);
		return t;
	}

	boolean calculate(){
		double cc, dE, dV, dI;
		try {
			cc = Double.parseDouble(ccJTF.getText().trim());
			dE = Double.parseDouble(dEJTF.getText().trim());
			dV = Double.parseDouble(dVJTF.getText().trim());
			dI = Double.parseDouble(dIJTF.getText().trim());
			// Negative values are rethrown so they share the parse-error message.
			if (cc < 0 || dE < 0 || dV < 0 || dI < 0) throw new NumberFormatException();
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog(this, "Please input numbers >= 0.", "Input error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// High tension in eV, for dE/E.
		double e = basic.core.param.HT*1000;
		// Cc goes from mm to nm and ppm to 1e-6. The defaults at 200 kV give sqrt(1 + 4 + 12.25)
		// ppm = 4.15 ppm, so delta is about 4.98 nm.
		delta = cc*1e6*Math.sqrt(Math.pow(dV*1e-6, 2) + Math.pow(2*dI*1e-6, 2) + Math.pow(dE/e, 2));
		resultJLB.setText(String.format("\u0394 = %.2f nm", delta));
		return true;
	}
}
