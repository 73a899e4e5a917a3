/*
 * Holds the settings of one image operation, with defaults set by the constructor; copy returns a
 * new instance with every field copied except ppi, which stays at 300.
 */
package xzli.project.qsaed;

public class qsaedOpParameters {
	boolean inverse;
	int bkgcolor;
	int size;
	int ut_size;
	int ppi;
	double shiftx;
	double shifty;
	double resize;
	double rotate;
	public qsaedOpParameters() {
	inverse=false;
	bkgcolor=12;
	resize=1.0;
	rotate=0.0;
	shiftx=0.0;
	shifty=0.0;
	size=798;
	ut_size=432;
	ppi=300;
	}
	public  qsaedOpParameters copy() {
		qsaedOpParameters para = new qsaedOpParameters();
		para.inverse=inverse;
		para.bkgcolor = bkgcolor;
		para.resize = resize;
		para.rotate = rotate;
		para.shiftx = shiftx;
		para.shifty = shifty;
		para.size = size;
		para.ut_size =ut_size;
		return para;
	}
	
}
