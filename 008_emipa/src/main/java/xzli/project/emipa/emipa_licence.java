package xzli.project.emipa;

import javax.swing.JFrame;

import xzli.project.Drive_sn;

/**
 * Modal dialog that shows the current drive letter and its serial number, the identifier a licence
 * key is made for (hidden until shown).
 */
public class emipa_licence extends Drive_sn {
	public emipa_licence(JFrame parent) {
		// Adds nothing to Drive_sn beyond passing the parent frame.
		super(parent);
	}
}
