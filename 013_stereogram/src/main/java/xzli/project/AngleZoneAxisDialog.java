package xzli.project;

import javax.swing.JFrame;

import xzli.project.stereogram.CrystalLattice;
import xzli.project.stereogram.StereogramOperateDialog;

/**
 * Angle between two zone axes [u1 v1 w1] and [u2 v2 w2] of phase 1 or 2: r = u a + v b + w c,
 * cos(angle) = r1.r2 / (|r1| |r2|), with the lattice in the operate dialog.
 */
public class AngleZoneAxisDialog extends AngleDialog {
	public AngleZoneAxisDialog(JFrame parent, StereogramOperateDialog od) {
		super(parent, od, "Angle between zone axes", "Directions [uvw]", "[", "]  |r| =");
	}

	double[] vector(CrystalLattice cl, int[] m) {
		return cl.direction(m[0], m[1], m[2]);
	}

	double length(double[] v) {
		// Length of u a + v b + w c, in A.
		return CrystalLattice.length(v);
	}
}
