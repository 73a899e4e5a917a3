package xzli.project.saed;

import xzli.project.License_user;

/**
 * The SAED licence key file, read from the working directory: a missing file shows the licence
 * notice (quit or demo), and the check then fails, so the program runs in demo mode.
 */
public class saed_user extends License_user {

	/**
	 * Only passes the file name on; all licence handling is inherited.
	 */
	public saed_user(String license_filename) {
		super(license_filename);
	}
}
