package xzli.jecp.structure;

import javax.swing.JFrame;

import xzli.project.Drive_sn;

/**
 * Current working drive and its serial number (hidden until shown).
 */
public class jecp_struLicence extends Drive_sn {
	public jecp_struLicence(JFrame parent) {
		// Only passes the parent frame on.
		super(parent);
	}
}
