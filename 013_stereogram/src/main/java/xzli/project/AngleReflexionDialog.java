package xzli.project;

import javax.swing.JFrame;

import xzli.project.stereogram.CrystalLattice;
import xzli.project.stereogram.StereogramOperateDialog;

/**
 * Angle between two plane normals (h1 k1 l1) and (h2 k2 l2) of phase 1 or 2: g = h a* + k b* + l c*,
 * cos(angle) = g1.g2 / (|g1| |g2|), with the lattice in the operate dialog.
 */
public class AngleReflexionDialog extends AngleDialog {
	public AngleReflexionDialog(JFrame parent, StereogramOperateDialog od) {
		super(parent, od, "Angle between plane normals", "Planes (hkl)", "(", ")  d =");
	}

	double[] vector(CrystalLattice cl, int[] m) {
		return cl.planeNormal(m[0], m[1], m[2]);
	}

	/** d = 1 / |g| */
	double length(double[] v) {
		// e.g. |g| = 0.5 1/A gives d = 2 A.
		return 1 / CrystalLattice.length(v);
	}
}
