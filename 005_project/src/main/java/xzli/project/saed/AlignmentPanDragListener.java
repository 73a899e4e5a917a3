package xzli.project.saed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shifts the experimental pattern by the mouse drag while alignment mode is on. */
class AlignmentPanDragListener extends MouseAdapter {	

	/**
	 * Press and release positions; moves in between are ignored, so only the net drag counts.
	 */
	int xp, yp, xr, yr;
	final saed_gui gui;
	
	AlignmentPanDragListener (saed_gui gui) {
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
			// Offsets change only in alignment mode and add up over drags, e.g. press (0,0),
			// release (-8,12) moves -8, +12.
			gui.pattern_panel.img_xo += xr - xp;
			gui.pattern_panel.img_yo += yr - yp;
			gui.pattern_panel.repaint();
		}
	}

}
