package xzli.jecp;

/**
 * One record of spgr_alt.dat: the space group number and its var_n settings.
 */
public class ita_notation {
	int spgr_n;
	int var_n;
	/**
	 * Holds var_n entries, all null until they are set.
	 */
	notation[] signs;

	public ita_notation(int n, int var_n) {
		this.spgr_n = n;
		this.var_n = var_n;
		this.signs = new notation[var_n];
	}
}
