package xzli.project;

import java.io.Serializable;

/**
 * class holding reflection data
 */
public class papm_refl_data implements Serializable {
    /**
     * Changing fields without changing this breaks reading previously serialized objects.
     */
    private static final long serialVersionUID = 201903201028L;
    public int p;
    public int q;
    public double amplitude;
    public double phase;
    public double weight;
    public double geometry_factor;
    /**
     * Experimental amplitude, 0.0 until set; geometry_factor is left at 0.0 by the constructor.
     */
    public double amplitude_exp=0.0;

    public papm_refl_data(int p, int q, double amplitude, double phase) {
        this.p = p;
        this.q = q;
        this.amplitude = amplitude;
        this.phase = phase;
        this.weight = 1.0;
    }
}
