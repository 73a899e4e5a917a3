/*
 * Holds one figure label's settings: text, font face, style, size, color, corner code and x/y
 * shift. A new object starts as "(a)" in 36-point plain black at corner 1 with zero shift.
 */
package xzli.project.papm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class figlabel_parameter 
{
	public String letter;
	public String type;
	public int style;
	public int size;
	public Color color;
	public int position;
	public Point shift;
	
	public figlabel_parameter()
	{
		letter = "(a)";
		type = "timesroman";
		style = Font.PLAIN;
		size = 36;
		color = Color.BLACK;
		position = 1;	// left-top
		shift		= new Point();
	}
}
