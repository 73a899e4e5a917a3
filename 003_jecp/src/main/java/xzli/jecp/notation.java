/*
 * Pairs one symbol with its axes setting string from a data line.
 */
package xzli.jecp;

public class notation {
    String spgr;
    String axes;
    
    public notation(String str1, String str2) {
    	this.spgr = str1;
    	this.axes = str2;
    }
    
    
}
