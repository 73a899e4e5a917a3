package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Symmetric intensities: the measured reflections related by the N-fold rotation of the pattern
 * (and the mirror along g1) are averaged, and every member gets the mean. R_sym = sum|I - <I>| /
 * sum I over the sets with two or more members tells how symmetric the measured pattern was.
 */
public class qsaedAdjustmentDialog extends JDialog {

	qsaedImagePanel imagePanel;
	qsaedQuantificationDialog quantDialog;
	final String[] foldData = { "1", "2", "3", "4", "6" };
	JComboBox<String> foldCombo;
	JCheckBox mirrorJCB;
	JLabel resultJLB;
	DecimalFormat myFormatter = new DecimalFormat("#.###");

	public qsaedAdjustmentDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Symmetric intensities");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Placed left of the screen centre, 250 px down.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 309, 250);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		foldCombo = new JComboBox<String>(foldData);
		// Index 1 selects 2-fold as the default.
		foldCombo.setSelectedIndex(1);
		mirrorJCB = new JCheckBox("Mirror along g1", false);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Symmetry of the pattern"));
		p.add(new JLabel("N-fold rotation ", JLabel.RIGHT));
		p.add(foldCombo);
		p.add(new JLabel(""));
		p.add(mirrorJCB);
		resultJLB = new JLabel(" ", JLabel.CENTER);
		JButton avgJBT = new JButton("Average");
		avgJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				average();
			}
		});
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel b = new JPanel();
		b.add(avgJBT);
		b.add(closeJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(p, BorderLayout.NORTH);
		pnl.add(resultJLB, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void average() {
		// The combo holds only the fixed digit strings, so the parse cannot fail.
		double r = symmetrize(Integer.parseInt((String) foldCombo.getSelectedItem()), mirrorJCB.isSelected());
		resultJLB.setText(Double.isNaN(r) ? "No symmetry-related reflections" : "R_sym = " + myFormatter.format(r));
		if (quantDialog != null)
			quantDialog.updateTable();
		imagePanel.repaint();
	}

	/** Indices (h,k) of the reflections equivalent to (h,k), as "h k" strings in a sorted set. */
	TreeSet<String> orbit(int h, int k, int n, boolean mirror) {
		qsaedImagePanel p = imagePanel;
		// Determinant of the basis g1, g2; it is zero when they are collinear.
		double det = p.v1x * p.v2y - p.v1y * p.v2x;
		double gx = h * p.v1x + k * p.v2x, gy = h * p.v1y + k * p.v2y;
		double a1 = Math.atan2(p.v1y, p.v1x);
		TreeSet<String> set = new TreeSet<String>();
		for (int m = 0; m < n; m++)
			for (int s = 0; s < (mirror ? 2 : 1); s++) {
				// Rotates g by 2 pi m / n; for n = 1 only the identity is applied.
				double a = 2 * Math.PI * m / n;
				double x = gx * Math.cos(a) - gy * Math.sin(a), y = gx * Math.sin(a) + gy * Math.cos(a);
				if (s == 1) { // mirror across the g1 direction
					// Reflection across the line at angle a1: [[cos 2a1, sin 2a1], [sin 2a1, -cos
					// 2a1]].
					double c = Math.cos(2 * a1), d = Math.sin(2 * a1);
					double t = x * c + y * d;
					y = x * d - y * c;
					x = t;
				}
				// Back to lattice indices by inverting [g1 g2] with Cramer's rule.
				double hh = (x * p.v2y - y * p.v2x) / det, kk = (p.v1x * y - p.v1y * x) / det;
				// A rotated vector counts only if it lands within 0.25 of a lattice point; e.g. a
				// 6-fold rotation of a square lattice adds few members.
				if (Math.abs(hh - Math.round(hh)) < 0.25 && Math.abs(kk - Math.round(kk)) < 0.25)
					set.add(Math.round(hh) + " " + Math.round(kk));
			}
		return set;
	}

	/** Replaces each intensity by the mean over its equivalent reflections; returns R_sym (NaN if none). */
	double symmetrize(int n, boolean mirror) {
		LinkedHashMap<String, ArrayList<qsaedImagePanel.Reflection>> sets = new LinkedHashMap<String, ArrayList<qsaedImagePanel.Reflection>>();
		for (qsaedImagePanel.Reflection r : imagePanel.refls) {
			// The sorted set as text is the key, so every member of an orbit maps to the same set.
			String key = orbit(r.h, r.k, n, mirror).toString();
			if (!sets.containsKey(key))
				sets.put(key, new ArrayList<qsaedImagePanel.Reflection>());
			sets.get(key).add(r);
		}
		double num = 0, den = 0;
		for (ArrayList<qsaedImagePanel.Reflection> list : sets.values()) {
			double mean = 0;
			for (qsaedImagePanel.Reflection r : list)
				mean += r.inten / list.size();
			// Single-member sets add nothing to R_sym; their intensity is unchanged.
			if (list.size() > 1)
				for (qsaedImagePanel.Reflection r : list) {
					num += Math.abs(r.inten - mean);
					den += r.inten;
				}
			for (qsaedImagePanel.Reflection r : list)
				r.inten = mean;
		}
		// NaN when no set has two members. E.g. I = 10 and 14, mean 12: num 4, den 24, R_sym =
		// 0.167.
		return den > 0 ? num / den : Double.NaN;
	}
}
