/*
 * Holds three numeric inputs, g, ksi and thick, with fixed starting values.
 */
package xzli.project.saed;

public class cast_input1_parameters {
	double g;
	double ksi;
	double thick;
	
	public cast_input1_parameters() {
		g = 0.4941;
		ksi = 846.11;
		thick = 3000;
	}
}
