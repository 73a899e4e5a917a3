package xzli.project.saed;

import xzli.project.hklData;

/**
 * A reflection with its Laue zone order, position, excitation error Sg and intensity values.
 */
public class saed_reflection extends hklData{
    int laue_order;
    
    double xt, yt;    // x and y coordinates
    double Sg;
    double geom_fac;

    public double inten_kt;
    public double inten_bw;
    public double inten_ms;

    double xs1,ys1;
    double xs2,ys2;

    int p, q;         // indices in the base of the two zero-order base reflections

    public saed_reflection(){
    	 laue_order = 0;
    	 xt=0.0;       yt=0.0;
    	 Sg  =0.0; geom_fac=1.0;
    	 inten_kt = set_inten_kt();
    }

    public saed_reflection(int h, int k, int l, double amp, double x, double y, double sg, double gf, double xs, double ys, int order){
   	 super(h,k,l,amp,xs,ys);
   	 laue_order = order;
   	 xt = x;       yt = y;
   	 Sg = sg; geom_fac=gf;
   	 inten_kt = set_inten_kt();
    }

    /**
     * Kinematic intensity is amplitude squared times the geometric factor, e.g. amplitude 2 and
     * factor 0.5 give 2.
     */
    public double set_inten_kt(){
          return (Math.pow(amplitude,2)*(geom_fac));
    }

    /**
     * Length of the reflection's vector (xt, yt) in the pattern plane, 1/A.
     */
    public double get_g(){
          return Math.sqrt(xt*xt+yt*yt);
    }

    /**
     * Direction of the vector (xt, yt) in the pattern plane from the x axis, radians.
     */
    public double get_angle(){
          return Math.atan2(yt, xt);
    }
}
