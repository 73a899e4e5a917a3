/*
 * Builds and shows a modal about dialog for EMIPA: the constructor sets up the dialog, fills it
 * with the panel from createPanel and blocks in setVisible until the user closes it. main creates
 * a hidden owner frame that carries an icon loaded from the classpath.
 */
package xzli.project.emipa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class versionDialog extends JDialog {

	public versionDialog(JFrame mainWindow) {
		super(mainWindow);
		setTitle("Version of EMIPA");
		setModal(true);
		getContentPane().add(createPanel());
		setSize(400, 400);
		// A null argument centres the dialog on the screen rather than over the owner frame.
		setLocationRelativeTo(null);
		// must be set before the modal dialog is shown, since setVisible blocks
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Because the dialog is modal, this call returns only after the dialog has been closed.
		setVisible(true);
	}

    /**
     * Resolves the name relative to this class's package on the classpath and returns null when no
     * such resource exists.
     */
    private static URL getResource(String fileName) {
        URL imgURL = versionDialog.class.getResource(fileName);
        return imgURL;
    }

    public JPanel createPanel() {
		JPanel thePanel = new JPanel();
		// Font
		Font fEmalic = new Font("TimesRoman", Font.ITALIC, 18);
		Font fBold = new Font("TimesRoman", Font.BOLD, 22);
		Font fPlain = new Font("TimesRoman", Font.PLAIN, 18);
		Font fLow = new Font("TimesRoman", Font.PLAIN, 12);
		JPanel tPanel = new JPanel();
		tPanel.setPreferredSize(new Dimension(360, 300));
		// Ten rows match the ten components added below, so each row gets 30 of the 300 preferred
		// pixels; an eleventh component would make GridLayout open a second column.
		tPanel.setLayout(new GridLayout(10, 1));
		tPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		JLabel jlTitle = new JLabel("High-Resolution Electron Microscopy", JLabel.CENTER);
		jlTitle.setFont(fBold);
		JLabel jlTitle2 = new JLabel("Image Processing and Analysis", JLabel.CENTER);
		jlTitle2.setFont(fBold);
		JLabel jlNote = new JLabel("Designed and written by Dr. J. Doe", JLabel.CENTER);
		jlNote.setFont(fEmalic);
		JLabel jlName = new JLabel("EMIPA", JLabel.CENTER);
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
		// Empty labels take whole rows and act as vertical spacers.
		tPanel.add(new JLabel(""));
		tPanel.add(jlNote);
		tPanel.add(new JLabel(""));
		tPanel.add(jlName);
		tPanel.add(jlOffice);
		tPanel.add(new JLabel(""));
		tPanel.add(jlBond);
		tPanel.add(jlAgree);
		JPanel dPanel = new JPanel();
		dPanel.add(new JLabel("Updated on April 05, 2024"));
		thePanel.add(tPanel);
		thePanel.add(dPanel);
		return thePanel;
	}

	public static void main(String[] args) {
		JFrame mWindow = new JFrame();
		// The frame is never shown; it only carries the icon.
		mWindow.setIconImage(new ImageIcon(versionDialog.getResource("ipa24.png")).getImage());
		new versionDialog(mWindow);
	}

}
