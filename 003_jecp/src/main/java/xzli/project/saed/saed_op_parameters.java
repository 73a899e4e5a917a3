/*
 * Mutable set of display settings for a pattern image. The constructor and reset assign the same
 * defaults, and copy duplicates the settings into a new instance.
 */
package xzli.project.saed;

public class saed_op_parameters{
  int bkgcolor;
  int size;
  int ut_size;
  int ppi;
  boolean inverse;
  double rotate;
  double shiftx;
  double shifty;
  double resize;

  public saed_op_parameters() {
	  inverse = false;
	  bkgcolor = 12;
	  resize = 1;
	  rotate = 0.0;
	  shiftx = 0.0;
	  shifty = 0.0;
	  size = 750;
	  ut_size = 432;
	  ppi = 300;
  }

  /**
   * ppi is not copied, so the copy keeps the constructor default of 300 whatever this object
   * holds.
   */
  public saed_op_parameters copy(){
	  saed_op_parameters psa = new saed_op_parameters();
	  psa.inverse  = inverse;
	  psa.bkgcolor = bkgcolor;
	  psa.resize = resize;
	  psa.rotate = rotate;
	  psa.shiftx = shiftx;
	  psa.shifty = shifty;
	  psa.size   = size;
	  psa.ut_size = ut_size;
	  return psa;
  }

  public void reset(){

	  inverse = false;
	  bkgcolor = 12;
	  resize = 1;
	  rotate = 0.0;
	  shiftx = 0.0;
	  shifty = 0.0;
	  size = 750;
	  ut_size = 432;
	  ppi = 300;
  }
}
