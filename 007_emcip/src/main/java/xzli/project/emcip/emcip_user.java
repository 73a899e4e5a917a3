package xzli.project.emcip;

import java.io.File;

import xzli.project.License_user;

//
// Licence check of EMCIP, handed on to the shared License_user. With debug false (the check at
// every image load) a missing key file is only reported on the console, so no notice opens at
// each load; a key file that is there is read and checked by License_user, notices included.
//
public class emcip_user {

	private License_user user;

	public emcip_user(String license_filename, boolean debug) {
		// With debug true, License_user is made even without the file, so it reports the missing
		// file itself.
		if (debug || new File(license_filename).exists()) {
			user = new License_user(license_filename);
		} else {
			System.out.println(license_filename + " cannot be found!");
		}
	}

	public boolean IsValidLicense(long UID, boolean debug) {
		// False whenever no License_user was made.
		return user != null && user.IsValidLicense(UID);
	}
}
