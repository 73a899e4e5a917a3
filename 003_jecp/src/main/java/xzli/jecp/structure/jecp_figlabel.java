package xzli.jecp.structure;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Settings of a figure label of jecp_struPanel: the letter label (figlabel, text letter) or the
 * file-name label (figlabel2, text fname). Position 1 top-left, 2 low-left, 3 low-right,
 * 4 top-right of the region of interest, moved by shift; drawn only when bool is true.
 */
public class jecp_figlabel {
	public String letter = "(a)";
	public String fname = "";
	public String type;
	public int style;
	public int size;
	public Color color = Color.black;
	public int position;
	public Point shift = new Point();
	/**
	 * Not drawn by default, matching the ticked "Hide" box of the label dialog.
	 */
	public boolean bool = false;

	public jecp_figlabel(String type, int style, int size, int position) {
		this.type = type;
		this.style = style;
		this.size = size;
		this.position = position;
	}

	public jecp_figlabel() {
		// Defaults: TimesRoman, bold, size 40, top-left corner.
		this("TimesRoman", Font.BOLD, 40, 1);
	}
}
