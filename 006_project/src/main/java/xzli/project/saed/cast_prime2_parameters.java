/*
 * Holds four mutable numeric settings with package access and default values.
 */
package xzli.project.saed;

public class cast_prime2_parameters {
    int theory_no = 1;
    double orient = 0.0;
    double zoom = 1.0;
    double scale = 1.0;
}
