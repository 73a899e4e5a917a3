/*
 * Holds one serializable reflection record: integer indices p and q, amplitude, phase and geom.
 * The constructor sets weight to 1.0, and the package-private fields are reachable only within
 * this package.
 */
package xzli.project;

import java.io.Serializable;

public class papm_diff_data implements Serializable {
    private static final long serialVersionUID = 201903201028L;
    int p;
    int q;
    double amplitude;
    double phase;
    double geom;
    double weight;

    public papm_diff_data(int p, int q, double amplitude, double phase, double geom) {
        this.p = p;
        this.q = q;
        this.amplitude = amplitude;
        this.phase = phase;
        this.geom = geom;
        this.weight = 1.0;
    }

}
