package xzli.project.pced;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal "about" dialog showing the program title and licence notice; shown by its constructor.
 */
public class VersionDialog extends JDialog {

	/**
	 * The dialog is modal and shown by this constructor, so the call returns only after it is
	 * closed.
	 */
	public VersionDialog(JFrame parent) {
		super(parent);
		setTitle("Version of PCED");
		setModal(true);
		getContentPane().add(createPanel());
		setSize(400, 400);
		// A null component centres the dialog on the screen, not on the parent.
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	public JPanel createPanel() {
		JPanel jp = new JPanel();
		Font bigfont = new Font("TimesRoman", Font.ITALIC, 18);
		Font subfont = new Font("TimesRoman", Font.BOLD, 22);
		Font smafont = new Font("TimesRoman", Font.PLAIN, 18);
		Font titfont = new Font("TimesRoman", Font.PLAIN, 12);

		JPanel jAPL = new JPanel();
		jAPL.setPreferredSize(new Dimension(360, 300));
		// Ten rows take the ten labels added below, blank spacers included.
		jAPL.setLayout(new GridLayout(10, 1));
		jAPL.setBorder(new TitledBorder(new EtchedBorder(), ""));

		JLabel tit1 = new JLabel("Simulation of PCED pattern", JLabel.CENTER);
		tit1.setFont(subfont);
		JLabel tit2 = new JLabel("& Phase Identification", JLabel.CENTER);
		tit2.setFont(subfont);
		JLabel ver = new JLabel("By Dr. J. Doe", JLabel.CENTER);
		ver.setFont(bigfont);
		JLabel prd = new JLabel("PCED5", JLabel.CENTER);
		prd.setFont(smafont);
		prd.setForeground(Color.blue);
		JLabel prc = new JLabel("EXAMPLE computer software", JLabel.CENTER);
		prc.setFont(smafont);
		prc.setForeground(Color.blue);
		JLabel prl1 = new JLabel("The software is bonded to the terms of the license agreement", JLabel.CENTER);
		JLabel prl2 = new JLabel("By using the software, you agree to these terms.", JLabel.CENTER);
		prl1.setFont(titfont);
		prl2.setFont(titfont);

		jAPL.add(tit1);
		jAPL.add(tit2);
		// Empty labels act as spacer rows.
		jAPL.add(new JLabel(""));
		jAPL.add(ver);
		jAPL.add(new JLabel(""));
		jAPL.add(prd);
		jAPL.add(prc);
		jAPL.add(new JLabel(""));
		jAPL.add(prl1);
		jAPL.add(prl2);
		jp.add(jAPL);
		return jp;
	}
}
