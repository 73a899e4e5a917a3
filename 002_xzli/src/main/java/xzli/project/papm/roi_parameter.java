/*
 * Plain holder of region-of-interest settings: show flag, size, width, height, ppi and background
 * colour.
 */
package xzli.project.papm;

import java.awt.Color;

public class roi_parameter{

  public boolean bool=false;
  public int size=600;
  /**
   * width and height copy the starting size of 600; later writes to size do not change them.
   */
  public int width=size;
  public int height=size;
  public int ppi=300;
  public Color bkcolor=Color.white;

  public roi_parameter(){

  }

}
