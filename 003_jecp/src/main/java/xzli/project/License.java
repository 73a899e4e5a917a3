package xzli.project;

import java.io.Serializable;

/**
 * The licence record that License_user reads from a *.license.key file; every field holds
 * its value in the coded form that License_user decodes.
 */
public class License implements Serializable {
	/**
	 * Keep this value, or key files written earlier can no longer be read.
	 */
	private static final long serialVersionUID = 9191591888L;

	public String server_url;
	public String software_id;
	public String type_code;
	public String sn_code;
	public String date_code;
}
