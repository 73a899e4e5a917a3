package xzli.project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Miller (3 indices) <-> Miller-Bravais (4 indices) converter of the hexagonal system, for planes
 * (hkl) <-> (hkil) and directions [uvw] <-> [UVTW]. The constructor leaves it hidden.
 */
public class HexagonalSystemDialog extends JDialog {
	JTextField[] hklJTF = new JTextField[3], hkilJTF = new JTextField[4];
	JTextField[] uvwJTF = new JTextField[3], uvtwJTF = new JTextField[4];
	JButton planeJB, planeBackJB, dirJB, dirBackJB;

	public HexagonalSystemDialog(JFrame parent) {
		super(parent);
		setTitle("Miller-Bravais indices");
		JPanel jp = new JPanel(new BorderLayout());
		planeJB = new JButton("(hkl) -> (hkil)");
		planeBackJB = new JButton("(hkil) -> (hkl)");
		dirJB = new JButton("[uvw] -> [UVTW]");
		dirBackJB = new JButton("[UVTW] -> [uvw]");
		jp.add(createPanel("Plane", hklJTF, hkilJTF, planeJB, planeBackJB), BorderLayout.NORTH);
		jp.add(createPanel("Direction", uvwJTF, uvtwJTF, dirJB, dirBackJB), BorderLayout.CENTER);
		JPanel btnJP = new JPanel();
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		btnJP.add(closeJB);
		jp.add(btnJP, BorderLayout.SOUTH);
		planeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] m = read(hklJTF);
				// i = -(h+k)
				if (m != null) write(hkilJTF, new int[] {m[0], m[1], -(m[0] + m[1]), m[2]});
			}
		});
		planeBackJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] m = read(hkilJTF);
				// The sum check in read guarantees i = -(h+k), so dropping i loses nothing.
				if (m != null) write(hklJTF, new int[] {m[0], m[1], m[3]});
			}
		});
		dirJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For example, [1 0 0] gives [2 -1 -1 0] and [1 1 0] gives [1 1 -2 0].
				int[] m = read(uvwJTF);
				// U = (2u-v)/3, V = (2v-u)/3, T = -(u+v)/3, W = w, times 3 and reduced
				if (m != null) write(uvtwJTF, reduce(new int[] {2 * m[0] - m[1], 2 * m[1] - m[0], -(m[0] + m[1]), 3 * m[2]}));
			}
		});
		dirBackJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For example, [2 -1 -1 0] gives [3 0 0], which is reduced to [1 0 0].
				int[] m = read(uvtwJTF);
				// u = U-T, v = V-T, w = W
				if (m != null) write(uvwJTF, reduce(new int[] {m[0] - m[2], m[1] - m[2], m[3]}));
			}
		});
		getContentPane().add(jp);
		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel createPanel(String title, JTextField[] three, JTextField[] four, JButton to4, JButton to3) {
		JPanel p = new JPanel(new GridLayout(2, 1));
		p.setBorder(new TitledBorder(new EtchedBorder(), title));
		JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel l3 = new JLabel("Miller", JLabel.RIGHT);
		JLabel l4 = new JLabel("Miller-Bravais", JLabel.RIGHT);
		l3.setPreferredSize(l4.getPreferredSize());
		p3.add(l3);
		p4.add(l4);
		for (int i = 0; i < 3; i++) p3.add(three[i] = new JTextField(3));
		for (int i = 0; i < 4; i++) p4.add(four[i] = new JTextField(3));
		p3.add(to4);
		p4.add(to3);
		p.add(p3);
		p.add(p4);
		return p;
	}

	// Integer indices of the fields; a 4-index set must have its first three summing to 0.
	private int[] read(JTextField[] f) {
		// The array length follows the field count, so one method serves both 3- and 4-index sets.
		int[] m = new int[f.length];
		try {
			for (int i = 0; i < f.length; i++) m[i] = Integer.parseInt(f[i].getText().trim());
		} catch (NumberFormatException e) {
			m = null;
		}
		// The zero-sum check also applies to directions, so U + V + T must be 0 for an entered
		// [UVTW].
		if (m == null || (m.length == 4 && m[0] + m[1] + m[2] != 0)) {
			JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return m;
	}

	private void write(JTextField[] f, int[] m) {
		// m must have at least f.length entries.
		for (int i = 0; i < f.length; i++) f[i].setText("" + m[i]);
	}

	// Divides by the greatest common divisor of the indices.
	private int[] reduce(int[] m) {
		// g starts at 0 because gcd(0, a) = a. An all-zero set keeps g = 0 and is left unchanged.
		int g = 0;
		for (int x : m) {
			int a = Math.abs(x);
			while (a != 0) {
				int t = g % a;
				g = a;
				a = t;
			}
		}
		// Signs are kept, so [4 -2 -2 0] gives [2 -1 -1 0]. The array is changed in place and also
		// returned.
		if (g > 1) for (int i = 0; i < m.length; i++) m[i] /= g;
		return m;
	}
}
