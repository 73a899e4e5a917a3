package xzli.project.saed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class cast_diagram_dialog$13
  extends WindowAdapter
{
  /**
   * Closing the window ends the whole JVM, not just this window.
   */
  public void windowClosing(WindowEvent e)
  {
    System.exit(0);
  }
}
