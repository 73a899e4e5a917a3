package xzli.jecp.holz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal version box; the constructor shows it and returns when OK or the close box ends it.
 */
public class holzVersion extends JDialog {
	private static final long serialVersionUID = 102820151130L;

	public holzVersion(JFrame frame) {
		super(frame);
		setTitle("Version of HOLZ");
		// The dialog is modal and setVisible(true) is the constructor's last line. The constructor
		// therefore blocks there until OK or the close box disposes the dialog, and everything
		// must be added before that call.
		setModal(true);
		// The close box disposes the dialog just as OK does, which releases the blocked
		// constructor.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Nine rows, one for each component added below; a tenth would make GridLayout add a
		// column.
		JPanel mjp = new JPanel(new GridLayout(9, 1));
		mjp.setPreferredSize(new Dimension(360, 270));
		mjp.setBorder(new TitledBorder(new EtchedBorder(), ""));
		mjp.add(label("Simulation of HOLZ lines", new Font("TimesRoman", Font.BOLD, 22), null));
		mjp.add(label("and a CBED whole pattern", new Font("TimesRoman", Font.BOLD, 22), null));
		mjp.add(new JLabel(""));
		mjp.add(label("Designed and written by Dr. A.B. Sample", new Font("TimesRoman", Font.ITALIC, 18), null));
		mjp.add(label("HOLZ3", new Font("TimesRoman", Font.PLAIN, 18), Color.blue));
		mjp.add(label("EXAMPLESOFT computer software", new Font("TimesRoman", Font.PLAIN, 18), Color.blue));
		mjp.add(label("Version 1.0: January 2004; 2a: October 2015; 2t: November 2017", new Font("TimesRoman", Font.PLAIN, 12), null));
		mjp.add(label("The software is bonded to the terms of the license agreement.", new Font("TimesRoman", Font.PLAIN, 12), null));
		mjp.add(label("By using the software, you agree to these terms.", new Font("TimesRoman", Font.PLAIN, 12), null));
		JButton okJBT = new JButton("OK");
		okJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel mainPanel = new JPanel();
		mainPanel.add(mjp);
		mainPanel.add(okJBT);
		getContentPane().add(mainPanel);
		setSize(400, 360);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private static JLabel label(String text, Font font, Color color) {
		JLabel jl = new JLabel(text, SwingConstants.CENTER);
		jl.setFont(font);
		// With a null colour the label keeps the look-and-feel's default foreground.
		if (color != null) jl.setForeground(color);
		return jl;
	}
}
