package xzli.project.pced;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Figure letters such as "(a)" and "(b)" for the two upper (position 1) or lower (position 2)
 * corners of the region of interest, with their font, colours and shift.
 */
public class parameter_figlabel {
	boolean bool = false;
	String type = "TimesRoman";
	int style = Font.PLAIN;
	int size = 36;
	String letter_a = "(a)";
	String letter_b = "(b)";
	Color color_a = Color.BLACK;
	Color color_b = Color.BLACK;
	/**
	 * 1 means the upper corners and 2 the lower, as pcedFigureLabelDialog writes it.
	 */
	int position = 1;
	/**
	 * The shift is in pixels, (0, 0) by default.
	 */
	Point shift = new Point();
}
