package xzli.jecp.holz;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Figure label of the pattern panel, written by holzFigureLabelDialog. The defaults are the
 * dialog's initial state: "(a)", TimesRoman bold 40, black, top-left corner (1), no shift,
 * hidden.
 */
public class holzFigLabel {
	public String letter = "(a)";
	public String type = "TimesRoman";
	public int style = Font.BOLD;
	/**
	 * Point size.
	 */
	public int size = 40;
	public Color color = Color.black;
	// 1 top-left, 2 low-left, 3 low-right, 4 top-right
	public int position = 1;
	/**
	 * Pixel offset added to the chosen corner.
	 */
	public Point shift = new Point();
	// shown when true
	public boolean bool = false;
}
