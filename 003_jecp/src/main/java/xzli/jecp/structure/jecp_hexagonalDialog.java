package xzli.jecp.structure;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

/**
 * Hexagonal system: the unit cell, or the hexagonal prism made of three cells around the c axis
 * (a = b, alpha = beta = 90, gamma = 120 degrees only).
 */
public class jecp_hexagonalDialog extends jecp_struDialog {
	jecp_struOpDialog opDialog;
	JRadioButton unitcellJRB = new JRadioButton("Unit cell", true);
	JRadioButton prismJRB = new JRadioButton("Hexagonal prism");

	public jecp_hexagonalDialog(JFrame frame, jecp_struCore sc, jecp_struOpDialog op) {
		super(frame, "Hexagonal System", sc);
		opDialog = op;
		ButtonGroup bg = new ButtonGroup();
		bg.add(unitcellJRB);
		bg.add(prismJRB);
		unitcellJRB.addActionListener(e -> {
			model().hexagonalSystem = 1;
			update();
		});
		prismJRB.addActionListener(e -> {
			// The prism is refused for a non-hexagonal cell; the selection returns to "Unit cell"
			// and the model stays as it was.
			if (!isHexagonal()) {
				message("Not a hexagonal cell: a = b, \u03b1 = \u03b2 = 90\u00b0, \u03b3 = 120\u00b0 is needed.");
				unitcellJRB.setSelected(true);
				return;
			}
			model().hexagonalSystem = 2;
			// The prism is built only in structure display (display 1), so that display is forced,
			// and perspective is switched on.
			model().display = 1;
			opDialog.perspectiveJCB.setSelected(true);
			update();
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(e -> setVisible(false));
		finish(titled("Display", unitcellJRB, prismJRB, closeJB));
	}

	boolean isHexagonal() {
		if (struCore.cs == null) return false;
		// The angles are held in radians. Lengths must agree within 1e-4, and angles within 1e-3
		// degrees.
		return Math.abs(struCore.cs.a - struCore.cs.b) < 1e-4 && Math.abs(Math.toDegrees(struCore.cs.C) - 120) < 1e-3
				&& Math.abs(Math.toDegrees(struCore.cs.A) - 90) < 1e-3 && Math.abs(Math.toDegrees(struCore.cs.B) - 90) < 1e-3;
	}

	/**
	 * Brings the radio buttons back in line with a model changed elsewhere.
	 */
	void refresh() {
		(model().hexagonalSystem == 2 ? prismJRB : unitcellJRB).setSelected(true);
	}
}
