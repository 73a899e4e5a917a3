package xzli.project.pced;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Shifts the pattern origin by the distance the mouse was dragged
class PatternShiftListener extends MouseAdapter {
    int xp;  // x at press
    int yp;  // y at press
    int xr;  // x at release
    int yr;  // y at release
    final pced_gui gui;

    PatternShiftListener(pced_gui gui) {
      this.gui = gui;
    }

    public void mousePressed(MouseEvent e) {
      this.xp = e.getX();
      this.yp = e.getY();
    }

    public void mouseReleased(MouseEvent e) {
      this.xr = e.getX();
      this.yr = e.getY();
      // Adds the drag distance to the pattern origin, e.g. a press at (100,100) and a release at
      // (130,90) move the origin by (+30,-10).
      this.gui.calc.core.pattern.xo = (this.gui.calc.core.pattern.xo + (this.xr - this.xp));
      this.gui.calc.core.pattern.yo = (this.gui.calc.core.pattern.yo + (this.yr - this.yp));
      this.gui.repaint();
    }
  }
