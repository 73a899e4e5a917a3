package xzli.project.saed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Font, colour and offset for the index labels "h k l" on the reflections of a pattern.
 */
public class parameter_indices{
	String type = "timesroman";
	int    style = Font.PLAIN;
	int    size  = 14;
	Color  color = Color.BLACK;

	boolean bool_Miller_Bravais = false;

	Point shift = new Point();

	/**
	 * Miller-Bravais form of a plane "h k l": "h k i l" with i = -(h+k), e.g. "1 0 0" gives
	 * "1 0 -1 0".
	 */
	String get_hkil(String hkl){
		// Needs at least three integer tokens, else parsing or indexing throws. The third token is
		// copied unparsed.
		String[] t = hkl.trim().split("\\s+");
		int i = -(Integer.parseInt(t[0]) + Integer.parseInt(t[1]));
		return t[0] + " " + t[1] + " " + i + " " + t[2];
	}
}
