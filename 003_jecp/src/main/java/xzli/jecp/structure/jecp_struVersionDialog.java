package xzli.jecp.structure;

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
public class jecp_struVersionDialog extends JDialog {

	public jecp_struVersionDialog(JFrame parent) {
		super(parent);
		setTitle("Version of SVAT");
		// Modal, so setVisible at the end blocks the constructor until the box is closed. It is
		// then disposed.
		setModal(true);
		getContentPane().add(createPanel());
		setSize(400, 330);
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	private JPanel createPanel() {
		JPanel jp = new JPanel(new GridLayout(9, 1));
		jp.setBorder(new TitledBorder(new EtchedBorder(), ""));
		// Each row is text, point size, style and colour (null for the default). Empty rows are
		// spacers, and the nine rows fill the 9 x 1 grid.
		Object[][] lines = {{"Structural Viewer", 22, Font.BOLD, null}, {"and Analytical Tool", 22, Font.BOLD, null}, {"", 12, 0, null},
				{"Written by Dr. J. Doe", 18, Font.ITALIC, null}, {"", 12, 0, null}, {"SVAT 5", 18, Font.PLAIN, Color.blue},
				{"VENDORCO computer software", 18, Font.PLAIN, Color.blue},
				{"The software is bonded to the terms of the license agreement", 12, Font.PLAIN, null},
				{"By using the software, you agree to these terms.", 12, Font.PLAIN, null}};
		for (Object[] l : lines) {
			JLabel lb = new JLabel((String) l[0], JLabel.CENTER);
			// Font takes style before size, hence index 2 and then 1.
			lb.setFont(new Font("TimesRoman", (Integer) l[2], (Integer) l[1]));
			if (l[3] != null) lb.setForeground((Color) l[3]);
			jp.add(lb);
		}
		return jp;
	}
}
