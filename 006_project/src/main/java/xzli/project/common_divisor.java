/*
 * Computes the non-negative greatest common divisor of three or four integers by chaining the
 * two-argument gcd.
 */
package xzli.project;

//gcd calculation for h k l 
public class common_divisor {

    static public int find(int h, int k, int l){
        return gcd(gcd(h,k),l);
    }
    static public int find(int h, int k, int l, int c){
        return gcd(gcd(gcd(h,k),l),c);
    }

    /**
     * Euclid's rule by recursion; a zero argument returns the absolute value of the other, e.g.
     * gcd(-10,-30) → gcd(-30,-10) → gcd(-10,0) → 10, and gcd(0,0) is 0.
     */
    public static int gcd(int h, int k){
        if( h!=0 && k != 0)
            return Math.abs(gcd(k, h%k));
        else
          return Math.abs(h+k);
    }

    public static void main(String[] args) {
       System.out.println("-10, -30, -20 ->" +find(-10, -30, -20));
       System.out.println("0, 30, -20 ->" +find(0, 30, -20));
       System.out.println("0, 0, 20 ->" +find(0, 0, 20));
       System.out.println("-10, -30, 40, -20 ->" +find(-10, -30, 40, -20));
       System.out.println("0, 30, 5, -20 ->" +find(0, 30, 5, -20));
       System.out.println("0, 0, 3, 20 ->" +find(0, 0, 3, 20));

    }
}
