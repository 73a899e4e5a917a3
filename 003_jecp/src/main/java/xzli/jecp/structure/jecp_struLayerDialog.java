package xzli.jecp.structure;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Layer and projection: the atoms of n x n x n cells whose fractional coordinates satisfy
 * t1 <= hx + ky + lz <= t2 (a slab parallel to (hkl)), seen along the normal of (hkl). With the
 * whole range the view is the projection of the block.
 */
public class jecp_struLayerDialog extends jecp_struDialog {
	JTextField hklJTF = new JTextField("0 0 1", 6);
	JTextField minJTF = new JTextField("0", 4), maxJTF = new JTextField("1", 4);
	JComboBox<Integer> cellsJCB = new JComboBox<Integer>(new Integer[] {1, 2, 3, 4});
	JButton applyJB = new JButton("Apply");

	public jecp_struLayerDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Projection & Layer Structure", sc);
		JButton normalJB = new JButton("View \u22a5 (hkl)"), closeJB = new JButton("Close");
		applyJB.addActionListener(e -> apply());
		normalJB.addActionListener(e -> {
			// The normal is set only after apply succeeds, so it uses the (hkl) just stored.
			if (apply()) struCore.struPanel.setNormal(model().layerHKL[0], model().layerHKL[1], model().layerHKL[2]);
		});
		closeJB.addActionListener(e -> setVisible(false));
		JPanel p = new JPanel(new GridLayout(3, 1));
		p.add(titled("Layer parallel to (hkl)", new JLabel("(hkl)"), hklJTF, new JLabel(" cells n"), cellsJCB));
		p.add(titled("Range of hx+ky+lz", new JLabel("from"), minJTF, new JLabel("to"), maxJTF));
		p.add(titled(null, applyJB, normalJB, closeJB));
		finish(p);
	}

	boolean apply() {
		try {
			int[] hkl = ints(hklJTF, 3);
			double t1 = num(minJTF), t2 = num(maxJTF);
			// (000) has no plane, and t1 > t2 gives an empty slab. Both get the same warning as
			// unreadable input.
			if ((hkl[0] == 0 && hkl[1] == 0 && hkl[2] == 0) || t1 > t2) throw new NumberFormatException();
			model().layerHKL = hkl;
			model().layerMin = t1;
			model().layerMax = t2;
			// The combo holds only the Integers 1 to 4.
			model().layerCells = (Integer) cellsJCB.getSelectedItem();
			// Applying a layer also sets display mode 2.
			model().display = 2;
			update();
			return true;
		} catch (NumberFormatException nfe) {
			warningDialog();
			return false;
		}
	}

	void refresh() {
		int[] h = model().layerHKL;
		hklJTF.setText(h[0] + " " + h[1] + " " + h[2]);
		minJTF.setText("" + model().layerMin);
		maxJTF.setText("" + model().layerMax);
		// With a non-editable combo, a value outside 1 to 4 leaves the selection as it was.
		cellsJCB.setSelectedItem(model().layerCells);
	}
}
