package xzli.project.saed;

/**
 * Defaults for a 200 kV beam and the (200) reflection; wavelength, g_length and
 * extinction_distance are paired with these and must be changed together.
 */
public class cast_prime1_parameters {
	double ht = 200;   // Default value: 200kV
	double wavelength = 0.0251;		// 0.0251 for 200kV
    int h = 2;         // Miller indices of the reflection
    int k = 0;
    int l = 0;
    // g-length for (200)
    double g_length = 0.4941;
    double extinction_distance = 846.11;
}
