/*
 * Computes the greatest common divisor of three ints by chaining the two-argument Euclidean gcd.
 * The result is never negative.
 */
package xzli.project;

/**
 * find common divisor for three integer numbers
 */
public class common_divisor {
    public static int find(int v1, int v2, int v3){
        return gcd(gcd(v1,v2),v3);
    }
    public static int gcd(int a, int b) {
        // A zero argument yields the other's absolute value, e.g. gcd(0,-20) is 20; two zeros give
        // 0.
        if(a==0||b==0) return Math.abs(a+b);
        return Math.abs(gcd(b, a % b));
    }

    public static void main(String[] args){
        System.out.println("-10, -30, -20 ->"+find(-10,-30,-20));
        System.out.println("0, 30, -20 ->"+find(0,30,-20));
        System.out.println("0, 0, 20 ->"+find(0,0,20));
    }
}
