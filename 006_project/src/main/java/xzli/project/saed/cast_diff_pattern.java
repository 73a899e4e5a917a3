package xzli.project.saed;


public class cast_diff_pattern {
	String crystal_phase = new String("default");//set crystal sample parameters
	cast_input1_parameters input1 = new cast_input1_parameters();//set image parameters
	cast_input2_parameters input2 = new cast_input2_parameters();//set image parameters	
	/**
	 * Both profiles have 1000 samples; index 500 is the exact Bragg position.
	 */
	double profile_o[] = new double[1000];//relative intensity value corresponding to each point on x-axis
	double profile_g[] = new double[1000];//relative intensity value corresponding to each point on x-axis
	parameter_figlabel figlabel = new parameter_figlabel();//label name for figure

	//add method "set_rocking_curve" without absorption
	public void set_rocking_curve(cast_prime1_parameters prime1_parameters){
		// The offset (i-500)/500 runs from -1.0 at i=0 to 0.998 at i=999, so the sampled range is
		// not quite symmetric.
		for(int i=0;i<1000;i++){
			//determine the resolution in reciprocal space
			double vg_x = (double)(1.0*(i-500)/(500.0))*(input1.g*input1.g*prime1_parameters.wavelength);
			//determine the excitation error of the wave with direction in any position
			double alpha = Math.sqrt((vg_x)*(vg_x) + (1.0/(input1.ksi*input1.ksi)));
			//determine the relative amplitude corresponding to the direction in any position
			double fg = Math.sin(Math.PI*alpha*input1.thick)/(input1.ksi*alpha);
			// determine the relative intensity corresponding to the direction in any position
			profile_g[i] = Math.pow(fg, 2);
			// determine the relative intensity corresponding to the (000) direction in any position
			profile_o[i] = (double)1.0 - profile_g[i];
		}
	}
	//add method "set_rocking_curve_with_absorption"
	public void set_rocking_curve_with_absorption(cast_prime1_parameters prime1_parameters, double ug_r, double ug_i){
		//determine the absorption term from ug_r
		double ui = (double)(Math.PI*ug_r/(input1.ksi));
		for(int i=0;i<1000;i++){
			//determine the resolution in reciprocal space
			double vg_x = (double)(1.0*(i-500)/(500.0))*(input1.g*input1.g*prime1_parameters.wavelength)*input1.ksi;
			//determine the imaginery part of pole length
			double rg = (double)(Math.PI*ug_i/(input1.ksi*Math.sqrt(1.0 + (vg_x)*(vg_x))));
			//determine the nominal pole length
			double pg = (double)((Math.sqrt(1.0 + (vg_x)*(vg_x)))/(input1.ksi));
			//determine the relative intensity of diffracted beam
			profile_g[i]= Math.exp(-2.0*ui*input1.thick)/(2.0*(1 + (vg_x)*(vg_x)))*(Math.cosh(2.0*rg*input1.thick) - Math.cos(2.0*Math.PI*pg*input1.thick));
			//determine the relative intensity of central or transmitted beam
			profile_o[i]= Math.exp(-2.0*ui*input1.thick)/(2.0*(1 + (vg_x)*(vg_x)))*((Math.pow((Math.sqrt(1.0 + (vg_x)*(vg_x)) + vg_x),2)*Math.exp(2.0*rg*input1.thick) 
					+ (Math.pow((Math.sqrt(1.0 + (vg_x)*(vg_x)) - vg_x),2))*Math.exp(-2.0*rg*input1.thick))/2.0 + Math.cos(2.0*Math.PI*pg*input1.thick));
		}
		
	}
	/**
	 * Zeros both profiles so that stale curves are not drawn.
	 */
	public void clear( ){
		for(int i=0;i<1000;i++){
			profile_g[i] = 0.0;
			profile_o[i] = 0.0;
		}
	}
}
