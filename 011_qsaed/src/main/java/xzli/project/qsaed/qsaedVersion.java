package xzli.project.qsaed;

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
 * Version window; it shows itself modally at the end of construction.
 */
public class qsaedVersion extends JDialog {

	/**
	 * The dialog is modal and shown at the end, so this constructor returns only after the user
	 * closes the window.
	 */
	public qsaedVersion(JFrame mainWindow) {
		super(mainWindow);
		setTitle("Version of QSAED");
		setModal(true);
		getContentPane().add(createPanel());
		setSize(400, 400);
		// A null argument centres the window on the screen, not on mainWindow.
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Keep this last: on a modal dialog it blocks until closing, so any statement after it
		// would run only once the window is gone.
		setVisible(true);
	}

	public JPanel createPanel() {
		JPanel thePanel = new JPanel();
		Font fItalic = new Font("TimesRoman", Font.ITALIC, 18);
		Font fBold = new Font("TimesRoman", Font.BOLD, 22);
		Font fPlain = new Font("TimesRoman", Font.PLAIN, 18);
		Font fLow = new Font("TimesRoman", Font.PLAIN, 12);
		JPanel tPanel = new JPanel();
		tPanel.setPreferredSize(new Dimension(360, 300));
		// Ten rows, one per component added below, counting the three empty labels; an eleventh
		// component would make GridLayout open a second column.
		tPanel.setLayout(new GridLayout(10, 1));
		tPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		JLabel jlTitle = new JLabel("Quantification and Processing", JLabel.CENTER);
		jlTitle.setFont(fBold);
		JLabel jlTitle2 = new JLabel("of SAED Patterns", JLabel.CENTER);
		jlTitle2.setFont(fBold);
		JLabel jlNote = new JLabel("Designed and written by Dr. J. Doe", JLabel.CENTER);
		jlNote.setFont(fItalic);
		JLabel jlName = new JLabel("QSAED 5", JLabel.CENTER);
		jlName.setFont(fPlain);
		jlName.setForeground(Color.blue);
		JLabel jlOffice = new JLabel("EXAMPLESOFT computer software", JLabel.CENTER);
		jlOffice.setFont(fPlain);
		jlOffice.setForeground(Color.blue);
		JLabel jlBond = new JLabel("The software is bonded to the terms of the license agreement.", JLabel.CENTER);
		JLabel jlAgree = new JLabel("By using the software, you agree to these terms.", JLabel.CENTER);
		jlBond.setFont(fLow);
		jlAgree.setFont(fLow);
		tPanel.add(jlTitle);
		tPanel.add(jlTitle2);
		// Empty labels fill a grid row and act as vertical spacing.
		tPanel.add(new JLabel(""));
		tPanel.add(jlNote);
		tPanel.add(new JLabel(""));
		tPanel.add(jlName);
		tPanel.add(jlOffice);
		tPanel.add(new JLabel(""));
		tPanel.add(jlBond);
		tPanel.add(jlAgree);
		JPanel dPanel = new JPanel();
		dPanel.add(new JLabel("First version 07-2003, version 3c 11-2017"));
		thePanel.add(tPanel);
		thePanel.add(dPanel);
		return thePanel;
	}
}
