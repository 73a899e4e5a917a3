package xzli.project.pctf;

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

public class ctfVersion extends JDialog {

	/**
	 * Shows itself modally at the end of construction, so the constructor returns only after the
	 * dialog closes.
	 */
	public ctfVersion(JFrame mainWindow){
		super(mainWindow);
		setTitle("Version of CTFscope");
		// Modality must be set before setVisible so that the call blocks.
		setModal(true);
		getContentPane().add(createPanel());
		setSize(460, 340);
		setLocationRelativeTo(mainWindow);
		// Each call builds a new dialog, so closing disposes it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	private JPanel createPanel(){
		JPanel thePanel = new JPanel();
		Font fBold = new Font("TimesRoman", Font.BOLD, 22);
		Font fEmalic = new Font("TimesRoman", Font.ITALIC, 18);
		Font fPlain = new Font("TimesRoman", Font.PLAIN, 18);
		Font fLow = new Font("TimesRoman", Font.PLAIN, 12);
		// Eight rows for the eight components, two of them blank spacers. A ninth component would
		// make GridLayout open a second column.
		JPanel tPanel = new JPanel(new GridLayout(8, 1));
		tPanel.setPreferredSize(new Dimension(420, 260));
		tPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		JLabel jlTitle = new JLabel("CTFscope", JLabel.CENTER);
		jlTitle.setFont(fBold);
		JLabel jlTitle2 = new JLabel("An interactive visualization tool for TEM", JLabel.CENTER);
		jlTitle2.setFont(fPlain);
		JLabel jlNote = new JLabel("Designed and written by Dr. J. Doe", JLabel.CENTER);
		jlNote.setFont(fEmalic);
		JLabel jlOffice = new JLabel("EXAMPLESOFT computer software", JLabel.CENTER);
		jlOffice.setFont(fPlain);
		jlOffice.setForeground(Color.blue);
		JLabel jlBond = new JLabel("The software is bonded to the terms of the license agreement.", JLabel.CENTER);
		JLabel jlAgree = new JLabel("By using the software, you agree to these terms.", JLabel.CENTER);
		jlBond.setFont(fLow);
		jlAgree.setFont(fLow);
		tPanel.add(jlTitle);
		tPanel.add(jlTitle2);
		tPanel.add(new JLabel(""));
		tPanel.add(jlNote);
		tPanel.add(jlOffice);
		tPanel.add(new JLabel(""));
		tPanel.add(jlBond);
		tPanel.add(jlAgree);
		thePanel.add(tPanel);
		return thePanel;
	}
}
