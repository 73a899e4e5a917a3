package xzli.project.emipa;

import xzli.project.License_user;

/**
 * Licence check of EMIPA: reads the key file from the working directory. A missing file shows the
 * licence notice and the check fails, so the program runs in evaluation mode.
 */
public class emipa_user extends License_user {

	public emipa_user(String license_filename, boolean debug) {
		// The debug flag is ignored here and in IsValidLicense below.
		super(license_filename);
	}

	public boolean IsValidLicense(long software_id, boolean debug) {
		return IsValidLicense(software_id);
	}
}
