/*
 * Plain holder of a figure label's text, font family, style, size, colour, placement code and
 * pixel offset, with defaults.
 */
package xzli.project.saed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class parameter_figlabel{
	String letter = "(a)";
	String type = "timesroman";
	int    style = Font.PLAIN;
	int    size  = 36;
	Color  color = Color.GRAY;
	
	int   position=1;
	
	Point shift = new Point();
}
