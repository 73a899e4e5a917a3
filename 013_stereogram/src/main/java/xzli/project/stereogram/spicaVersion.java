package xzli.project.stereogram;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal version box; the constructor shows it.
 */
public class spicaVersion extends JDialog {

	public spicaVersion(JFrame parent) {
		super(parent);
		setTitle("Version of SPICA");
		setModal(true);
		getContentPane().add(createPanel());
		setSize(420, 330);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The box is modal, so this call blocks and the constructor returns only after the box is
		// closed.
		setVisible(true);
	}

	private JPanel createPanel() {
		// Nine rows, one for each entry of lines.
		JPanel jp = new JPanel(new GridLayout(9, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), ""));
		// Each entry holds the text, the point size, the style, and a colour, or null for the
		// default colour.
		Object[][] lines = { { "Stereographic Projection for", 20, Font.BOLD, null }, { "Interactive Crystallographic Analysis", 20, Font.BOLD, null },
				{ "", 12, 0, null }, { "Written by Dr. J. Doe", 18, Font.ITALIC, null }, { "", 12, 0, null }, { "SPICA 3", 18, Font.PLAIN, Color.blue },
				{ "ACME computer software", 18, Font.PLAIN, Color.blue }, { "The software is bonded to the terms of the license agreement", 12, Font.PLAIN, null },
				{ "By using the software, you agree to these terms.", 12, Font.PLAIN, null } };
		for (Object[] l : lines) {
			JLabel lb = new JLabel((String) l[0], JLabel.CENTER);
			// Font takes the style before the size, hence index 2 before index 1.
			lb.setFont(new Font("TimesRoman", (Integer) l[2], (Integer) l[1]));
			if (l[3] != null) lb.setForeground((Color) l[3]);
			jp.add(lb);
		}
		return jp;
	}
}
