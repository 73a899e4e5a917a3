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
    public double geom_fac;
    /**
     * Experimental amplitude, 0.0 until set; the 4-argument constructor leaves geom_fac at 0.0.
     */
    public double ampl_exp=0.0;

    public papm_refl_data(int p, int q, double amplitude, double phase) {
        this.p = p;
        this.q = q;
        this.amplitude = amplitude;
        this.phase = phase;
        this.weight = 1.0;
    }

    /**
     * One row of a SAED diffraction-data file: p q amplitude phase(deg) geom_fac; weight 1.
     */
    public papm_refl_data(int p, int q, double amplitude, double phase, double geom_fac) {
        this(p, q, amplitude, phase);
        this.geom_fac = geom_fac;
    }
}
