package xzli.project.saed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shifts the experimental pattern by the mouse drag while alignment mode is on. */
class PatternPanDragListener extends MouseAdapter {	

	/**
	 * Press and release positions; moves in between are ignored, so only the net drag counts.
	 */
	int xp, yp, xr, yr;
	final saed_gui gui;
	
	PatternPanDragListener (saed_gui gui) {
		this.gui = gui;
	}

	public void mousePressed(MouseEvent ev){
		xp = ev.getX();
		yp = ev.getY();
	}

	public void mouseReleased(MouseEvent ev) {
		xr = ev.getX();
		yr = ev.getY();
		if (gui.pattern_panel.center_bool) {
			// Adds the drag vector to the offset, e.g. press at (10,10), release at (25,5) shifts
			// by +15, -5.
			gui.pattern_panel.img_xo += xr - xp;
			gui.pattern_panel.img_yo += yr - yp;
			gui.pattern_panel.repaint();
		}
	}

}
