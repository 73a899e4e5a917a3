package xzli.project.saed;

/**
 * Display settings of the simulated pattern; zoom and scale of 1.0 mean no scaling.
 */
public class saed_prime2_parameters {
    /**
     * Values other than 1, 2 and 3 name none of the listed theories.
     */
    int theory_no = 1;          // 1 kinematical, 2 Bloch wave, 3 multislice
    double orient = 0.0;        // pattern rotation, radians
    double zoom = 1.0;
    double scale = 1.0;         // intensity (spot size) scale
    boolean lattONLY = false;   // reciprocal lattice only: every spot the same size
}
