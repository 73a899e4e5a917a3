package xzli.project;

/**
 * Physical constants in SI units (CODATA 2018).
 */
public class PhysConst {
	/**
	 * e and c are exact by SI definition, while me is measured.
	 */
	public static final double e = 1.602176634e-19;		// elementary charge, C
	public static final double me = 9.1093837015e-31;	// electron rest mass, kg
	public static final double c = 2.99792458e8;		// speed of light, m/s
}
