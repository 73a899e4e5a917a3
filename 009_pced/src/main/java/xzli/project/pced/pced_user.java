package xzli.project.pced;

import xzli.project.License_user;

/**
 * The PCED licence key file, read from the working directory: a missing file shows the licence
 * notice (quit or demo), and the check then fails, so the program runs in demo mode.
 */
public class pced_user extends License_user {

	/**
	 * The tests pass "PCED5.license.key"; when the check fails, the toolbar tooltip reads
	 * "unlicensed".
	 */
	public pced_user(String license_filename) {
		super(license_filename);
	}
}
