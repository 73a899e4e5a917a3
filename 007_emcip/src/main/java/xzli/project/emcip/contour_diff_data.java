package xzli.project.emcip;

import java.util.ArrayList;

//
// The reflections used for the Fourier synthesis of the potential map.
//
public class contour_diff_data {
	/**
	 * Starts empty.
	 */
	public ArrayList<contour_refl_data> refl_list = new ArrayList<contour_refl_data>();
}
