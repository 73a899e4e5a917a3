/*
 * Default values for a text label such as "(a)": font name, style, size, color, position code and
 * offset.
 */
package xzli.project.papm;

import java.awt.Color;
import java.awt.Point;

public class parameter_figlabel {
  
  String letter = "(a)";
  String type = "timesroman";
  int style = 0;
  int size = 36;
  Color color = Color.BLACK;
  int position = 1;
  Point shift = new Point();
  
}
