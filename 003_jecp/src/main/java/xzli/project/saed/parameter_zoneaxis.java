package xzli.project.saed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, font, colour, corner and offset for the zone-axis label [uvw] of a pattern.
 */
public class parameter_zoneaxis{
	String uvw = "[0 0 1]";
	String type = "timesroman";
	int    style = Font.PLAIN;
	int    size  = 36;
	Color  color = Color.BLACK;

	boolean bool_Miller_Bravais = false;

	int   position=4;    // 1 top left, 2 bottom left, 3 bottom right, 4 top right

	Point shift = new Point();

	/**
	 * Miller-Bravais form [UVTW] of the direction in uvw: U=(2u-v)/3, V=(2v-u)/3, T=-(u+v)/3,
	 * W=w, cleared to the smallest integers, e.g. [1 0 0] gives [2 -1 -1 0]. uvw holds three
	 * integers apart ("[1 -1 0]", "1,-1,0") or three digits together ("[1-10]"); other text is
	 * returned as it is.
	 */
	String get_uvtw(){
		// Brackets become blanks and commas or blanks split, so "[1 -1 0]" and "1,-1,0" both give
		// three tokens.
		String[] t = uvw.replaceAll("[\\[\\]]", " ").trim().split("[\\s,]+");
		int[] d = new int[3];
		int n = 0;
		if(t.length == 3){
			for(n = 0; n < 3; n++){
				try{ d[n] = Integer.parseInt(t[n]); }catch(NumberFormatException e){ return uvw; }
			}
		}else if(t.length == 1){
			// Each match is one digit with an optional sign, so "[1-10]" reads as 1, -1, 0 and
			// "[120]" reads as 1, 2, 0.
			Matcher m = Pattern.compile("-?\\d").matcher(t[0]);
			while(n < 3 && m.find()) d[n++] = Integer.parseInt(m.group());
			if(n < 3 || m.find()) return uvw;
		}else return uvw;
		int[] r = {2*d[0]-d[1], 2*d[1]-d[0], -(d[0]+d[1]), 3*d[2]};
		int g = 0;
		for(int x : r) g = gcd(g, x);
		// Only [0 0 0] gives g = 0. Using 1 then avoids a division by zero.
		if(g == 0) g = 1;
		return "[" + r[0]/g + " " + r[1]/g + " " + r[2]/g + " " + r[3]/g + "]";
	}

	private static int gcd(int a, int b){
		a = Math.abs(a); b = Math.abs(b);
		while(b != 0){ int c = a % b; a = b; b = c; }
		return a;
	}
}
