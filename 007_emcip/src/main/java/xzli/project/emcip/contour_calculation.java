/*
 * Builds a 2D map by summing cosine waves from the reflection list in diff_data, and stores it in
 * the shared map_data object. initialize must run before potential_map, because it sets the grid
 * size and allocates the map array. Cells are sampled at fractional coordinates m/pjm and n/pjn.
 * Cells outside the window given by the four v-fields are set to 0. The map can be printed to the
 * console or saved as a text file with a header.
 */
package xzli.project.emcip;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;

public class contour_calculation {
    contour_map_data map_data;
    contour_diff_data diff_data;
    String description;

    // fractional range of the map that is calculated
    double v1n1n = 0;
    /**
     * Lower bounds are inclusive and upper bounds exclusive; the defaults cover the whole map.
     */
    double v1n2n = 1;
    double v2n1n = 0;
    double v2n2n = 1;

    public contour_calculation(contour_diff_data cd, contour_map_data cm) {
        this.diff_data = cd;
        this.map_data = cm;
    }

    public void initialize(int new_pjm, int new_pjn) {
        map_data.pjm = new_pjm;
        map_data.pjn = new_pjn;

        map_data.map = new double[new_pjm][new_pjn];
    }

    public void potential_map() {
        // potential map
        for (int m = 0; m < map_data.pjm; m++) {
            for (int n = 0; n < map_data.pjn; n++) {
                // V1 and V2 run from 0 up to, but never reaching, 1. With pjm = 4, V1 takes the
                // values 0, 0.25, 0.5 and 0.75.
                double V1 = (double) m / map_data.pjm;
                double V2 = (double) n / map_data.pjn;

                map_data.map[m][n] = 0; // initialize
                
                if (V1 < v1n1n || V1 >= v1n2n || V2 < v2n1n || V2 >= v2n2n) {
                    map_data.map[m][n] = 0; // lower the value outside to 0
                } else {
                    map_data.map[m][n] = potential_point(V1, V2);
                }
            }
        }
    }

    private double potential_point(double V1, double V2) {
        double V = 0;
        double angle;
        double amplitude;

        for (int i = 0; i < diff_data.refl_list.size(); i++) {
            contour_refl_data cr = (contour_refl_data) diff_data.refl_list.get(i);

            // Reflections whose weight is 0 add nothing, even if their amplitude is non-zero.
            if (cr.weight != 0) {
                // The phase is in degrees. With p = 1, q = 0, phase 0 and V1 = 0.25, the angle is
                // pi/2, so the cosine is 0.
                angle = 2 * Math.PI * (cr.p * V1 + cr.q * V2) - Math.toRadians(cr.phase);
                amplitude = cr.amplitude;
                V += amplitude * Math.cos(angle);
            }
        }
        
        return V;
    }

    public void show_potential_map(double scale) {
        System.out.println("potential map");

        // The outer loop runs over n, so each printed line holds one column of the map array.
        for (int j = 0; j < map_data.pjn; j++) {
            for (int i = 0; i < map_data.pjm; i++) {
                long LL = Math.round(scale * map_data.map[i][j]);
                System.out.print(LL + " ");
            }
            System.out.println();
        }
    }

    public void save_map(File f) { // save potential map
        DecimalFormat df = new DecimalFormat("0.0");
        Calendar calendar = Calendar.getInstance();

        try {
            PrintWriter a = new PrintWriter(new BufferedWriter(new FileWriter(f)));

            a.println("potential map for contour plot (Examplesoft: computer software) " + calendar.getTime().toString());
            // The header lines hold pja, pjb and phi, then the grid size, and only then the
            // values, written in the same transposed order as the console output.
            a.println("" + map_data.pja + " " + map_data.pjb + " " + map_data.phi);
            a.println("" + map_data.pjm + " " + map_data.pjn);

            for (int j = 0; j < map_data.pjn; j++) {
                for (int i = 0; i < map_data.pjm; i++) {
                    // Small negatives are set to 0 in the map itself, so that they print as 0.0
                    // instead of -0.0; this changes map_data for later callers.
                    if (map_data.map[i][j] < 0 && map_data.map[i][j] > -0.1) {
                        map_data.map[i][j] = 0;
                    }
                    a.print(df.format(map_data.map[i][j]) + " ");
                }
                a.println();
            }

            a.close();
        } catch (IOException ioerror) {
            System.err.println("save single potential map" + ioerror);
        }
    }

    public static void main(String[] args) {
        contour_diff_data cdd = new contour_diff_data();
        contour_map_data cdm = new contour_map_data();

        // The object is built but not kept, so initialize and potential_map never run here.
        new contour_calculation(cdd, cdm);

    }// END main()

}// END contour_calculation class
