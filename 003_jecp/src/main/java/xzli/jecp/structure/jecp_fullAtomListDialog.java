package xzli.jecp.structure;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Saves every atom of the cell as a new P1 data file (jecp_struCore.saveFullAtomList).
 */
public class jecp_fullAtomListDialog extends jecp_struDialog {
	JLabel messageJLB = new JLabel("Load a structure first.");
	JTextField filenameJTF = new JTextField("", 20);
	JButton saveJB = new JButton("Save");

	public jecp_fullAtomListDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Save Full List of Atoms", sc);
		JButton closeJB = new JButton("Close");
		saveJB.addActionListener(e -> {
			// The structure is checked at click time, because it may be loaded after this dialog
			// is built. The name goes on as typed.
			if (struCore.cs == null) struCore.warningDialog();
			else struCore.saveFullAtomList(filenameJTF.getText());
		});
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new BorderLayout());
		p.add(titled(null, messageJLB), BorderLayout.NORTH);
		p.add(titled("File name", filenameJTF), BorderLayout.CENTER);
		p.add(titled(null, saveJB, closeJB), BorderLayout.SOUTH);
		finish(p);
	}
}
