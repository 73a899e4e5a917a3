package xzli.project;

import java.io.Serializable;

/**
 * class holding the 2D lattice of a diffraction pattern: the two base vectors in the pattern
 * plane, the resolution limit and the pattern's file name and zone axis.
 */
public class papm_latt_data implements Serializable {
    /**
     * Same value as papm_refl_data, which is written beside it.
     */
    private static final long serialVersionUID = 201903201028L;
    public String filename;
    public String uvw;
    /**
     * Lengths of the two base vectors (1/A) and their directions from the x axis (radians).
     */
    public double v1;
    public double v2;
    public double angle1;
    public double angle2;
    /**
     * Resolution limit, 1/A.
     */
    public double resolution;

    /**
     * The text fields start empty rather than null. The numbers start at 0.0.
     */
    public papm_latt_data() {
        filename = "";
        uvw = "";
    }
}
