package xzli.jecp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-conventional settings of space groups 3..74 (spgr_alt.dat in svat5.jar). A group is picked
 * by number or by the H-M symbol of one of its settings; the cell and the atoms given in the
 * chosen setting are converted to the standard setting (monoclinic: unique axis b, cell choice 1).
 * The axes string of a setting gives the standard basis vectors in terms of the setting's ones.
 * The constructor leaves the dialog hidden.
 */
public class itaDialog extends JDialog {
	ita_data ita = new ita_data();
	JTextField spgrJTF, symbolJTF;
	JComboBox<String> settingJCB;
	JTextField[] cellJTF = new JTextField[6];		// a, b, c, alpha, beta, gamma in the setting
	JTextField[] stdJTF = new JTextField[6];		// the same in the standard setting
	JTextArea atomJTA, stdJTA;						// lines "name Z x y z occupancy"

	public itaDialog(JFrame parent) {
		super(parent);
		setTitle("Space groups 3 ~ 74: non-conventional settings");
		getContentPane().add(createPanel());
		setGroup();
		pack();
		setLocationRelativeTo(parent);
	}

	private JPanel createPanel() {
		JPanel spgrJP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		spgrJP.setBorder(new TitledBorder(new EtchedBorder(), "Space group"));
		spgrJTF = new JTextField("14", 3);
		JButton setJB = new JButton("Settings");
		ActionListener setAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setGroup();
			}
		};
		spgrJTF.addActionListener(setAL);
		setJB.addActionListener(setAL);
		symbolJTF = new JTextField("P 1 21/n 1", 9);
		JButton findJB = new JButton("Find");
		ActionListener findAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findSymbol();
			}
		};
		symbolJTF.addActionListener(findAL);
		findJB.addActionListener(findAL);
		spgrJP.add(new JLabel("No."));
		spgrJP.add(spgrJTF);
		spgrJP.add(setJB);
		spgrJP.add(new JLabel("  H-M symbol"));
		spgrJP.add(symbolJTF);
		spgrJP.add(findJB);

		JPanel settingJP = new JPanel(new FlowLayout(FlowLayout.LEFT));
		settingJP.setBorder(new TitledBorder(new EtchedBorder(), "Setting (standard axes in terms of the setting's)"));
		settingJCB = new JComboBox<String>();
		// The prototype fixes the width, so the box does not resize as the settings of a group
		// change.
		settingJCB.setPrototypeDisplayValue("P 1 1 21/n     a,c,-a-b  ");
		settingJP.add(settingJCB);

		JPanel cellJP = new JPanel(new GridLayout(3, 7, 4, 2));
		cellJP.setBorder(new TitledBorder(new EtchedBorder(), "Unit cell (\u00c5, degrees)"));
		String[] names = {"", "a", "b", "c", "alpha", "beta", "gamma"};
		for (String s : names) cellJP.add(new JLabel(s, JLabel.CENTER));
		cellJP.add(new JLabel("setting", JLabel.RIGHT));
		for (int i = 0; i < 6; i++) {
			cellJTF[i] = new JTextField(i < 3 ? "" : "90", 6);
			cellJP.add(cellJTF[i]);
		}
		cellJP.add(new JLabel("standard", JLabel.RIGHT));
		for (int i = 0; i < 6; i++) {
			stdJTF[i] = new JTextField(6);
			stdJTF[i].setEditable(false);
			cellJP.add(stdJTF[i]);
		}

		JPanel atomJP = new JPanel(new GridLayout(1, 2, 4, 0));
		atomJP.setBorder(new TitledBorder(new EtchedBorder(), "Atoms: name Z x y z occupancy (setting | standard)"));
		atomJTA = new JTextArea(8, 22);
		stdJTA = new JTextArea(8, 22);
		stdJTA.setEditable(false);
		atomJP.add(new JScrollPane(atomJTA));
		atomJP.add(new JScrollPane(stdJTA));

		JPanel btnJP = new JPanel();
		JButton convertJB = new JButton("Convert to standard");
		convertJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				convert();
			}
		});
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		btnJP.add(convertJB);
		btnJP.add(closeJB);

		JPanel top = new JPanel(new GridLayout(2, 1));
		top.add(spgrJP);
		top.add(settingJP);
		JPanel center = new JPanel(new BorderLayout());
		center.add(cellJP, BorderLayout.NORTH);
		center.add(atomJP, BorderLayout.CENTER);
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(top, BorderLayout.NORTH);
		jp.add(center, BorderLayout.CENTER);
		jp.add(btnJP, BorderLayout.SOUTH);
		return jp;
	}

	// Reads the group number and lists its settings.
	void setGroup() {
		int n;
		try {
			n = Integer.parseInt(spgrJTF.getText().trim());
		} catch (NumberFormatException e) {
			formatWarning();
			return;
		}
		// Only 3..74 are listed, so the range is checked before ita.setData is asked.
		if (n < 3 || n > 74) {
			ita.warningDialog();
			return;
		}
		ita.setData(n);
		settingJCB.removeAllItems();
		// If no record for n was loaded, the list stays empty and convert then warns.
		if (ita.data == null || ita.data.spgr_n != n) return;
		for (int i = 0; i < ita.data.var_n; i++) {
			settingJCB.addItem(ita.data.signs[i].spgr + "     " + ita.data.signs[i].axes);
		}
	}

	// Finds the group of an H-M symbol, lists its settings and selects the first one with that symbol.
	void findSymbol() {
		String s = symbolJTF.getText().trim();
		if (s.length() == 0) {
			formatWarning();
			return;
		}
		// The result is the group number, and a value below 3 means the symbol was not found.
		int n = ita.setData_alt(s);
		if (n < 3) {
			ita.warningDialog();
			return;
		}
		spgrJTF.setText("" + n);
		// setGroup refills the list before the selection is set. The symbol must equal a setting
		// exactly, spacing included, or the first item stays selected.
		setGroup();
		for (int i = 0; i < ita.data.var_n; i++) {
			if (ita.data.signs[i].spgr.equals(s)) {
				settingJCB.setSelectedIndex(i);
				break;
			}
		}
	}

	// Converts the cell and the atoms of the chosen setting to the standard setting.
	void convert() {
		int k = settingJCB.getSelectedIndex();
		if (ita.data == null || k < 0) {
			ita.warningDialog();
			return;
		}
		String axes = ita.data.signs[k].axes;
		// Groups 3..15 are monoclinic. For 16..74 the angle fields are still parsed, but the
		// result is forced to 90 degrees.
		boolean mono = ita.data.spgr_n <= 15;
		double[] p = new double[6];
		try {
			for (int i = 0; i < 6; i++) p[i] = Double.parseDouble(cellJTF[i].getText().trim());
		} catch (NumberFormatException e) {
			formatWarning();
			return;
		}
		double[] d;
		if (mono) d = ita.monoclinic_lattice(axes, p[0], p[1], p[2], p[3], p[4], p[5]);
		else {
			double[] l = ita.orthorhombic_lattice(axes, p[0], p[1], p[2]);
			d = new double[] {l[0], l[1], l[2], 90, 90, 90};
		}
		// The cell is shown to 4 decimals, for example 5.123456 becomes 5.1235.
		for (int i = 0; i < 6; i++) stdJTF[i].setText("" + Math.round(d[i] * 10000) / 10000.0);

		StringBuilder sb = new StringBuilder();
		String[] lines = atomJTA.getText().split("\n");
		try {
			for (String line : lines) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens()) continue;
				String name = st.nextToken();
				// The second token (Z) is kept as text. w holds the z coordinate, since z already
				// names that text.
				String z = st.nextToken();
				double x = Double.parseDouble(st.nextToken());
				double y = Double.parseDouble(st.nextToken());
				double w = Double.parseDouble(st.nextToken());
				double occ = Double.parseDouble(st.nextToken());
				double[] c = mono ? ita.monoclinic_coordinates(axes, x, y, w, occ)
						: ita.orthorhombic_coordinates(axes, x, y, w, occ);
				sb.append(name + " " + z + " " + round(c[0]) + " " + round(c[1]) + " " + round(c[2])
						+ " " + c[3] + "\n");
			}
		} catch (RuntimeException e) {
			formatWarning();
			return;
		}
		stdJTA.setText(sb.toString());
	}

	private double round(double x) {
		// Coordinates are shown to 5 decimals.
		return Math.round(x * 100000) / 100000.0;
	}

	private void formatWarning() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
