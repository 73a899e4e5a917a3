package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Find [uvw] of an experimental pattern: two measured reciprocal vectors (typed, or taken from the
 * guide vectors of the alignment tool) are matched against the current phase, and a zone axis
 * chosen from the list is simulated.
 */
public class saed_zone_axis_dialog extends JDialog {
	JTextField g1JTF, g2JTF, angleJTF, tolgJTF, tolaJTF;
	JButton guideJBT, searchJBT, simulateJBT;
	DefaultListModel<saed_zone_axis_search.candidate> resultModel;
	JList<saed_zone_axis_search.candidate> resultList;
	JLabel headJLB;
	saed_core core;
	saed_calculate_dialog calculate_dialog;
	saed_zone_axis_search za_search;

	public saed_zone_axis_dialog(JFrame frame, saed_core core, saed_calculate_dialog calculate_dialog, saed_zone_axis_search za_search) {
		super(frame);
		setTitle("Find [uvw]");
		this.core = core;
		this.calculate_dialog = calculate_dialog;
		this.za_search = za_search;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		// Defaults are two equal lengths at 90 degrees, with 3 % length and 2 degree tolerances.
		g1JTF = new JTextField("0.4939", 6);
		g2JTF = new JTextField("0.4939", 6);
		angleJTF = new JTextField("90.0", 6);
		tolgJTF = new JTextField("3", 6);
		tolaJTF = new JTextField("2", 6);
		// Twelve cells filled row by row. Row two has no tolerance field, because the one length
		// tolerance applies to both g1 and g2; the two empty labels hold its place.
		JPanel inJP = new JPanel(new GridLayout(3, 4, 4, 2));
		inJP.setBorder(new TitledBorder(new EtchedBorder(), "Measured"));
		inJP.add(new JLabel("|g1| (1/\u212B)", JLabel.RIGHT));
		inJP.add(g1JTF);
		inJP.add(new JLabel("tolerance (%)", JLabel.RIGHT));
		inJP.add(tolgJTF);
		inJP.add(new JLabel("|g2| (1/\u212B)", JLabel.RIGHT));
		inJP.add(g2JTF);
		inJP.add(new JLabel(""));
		inJP.add(new JLabel(""));
		inJP.add(new JLabel("angle (\u00B0)", JLabel.RIGHT));
		inJP.add(angleJTF);
		inJP.add(new JLabel("tolerance (\u00B0)", JLabel.RIGHT));
		inJP.add(tolaJTF);

		guideJBT = new JButton("From guide vectors");
		guideJBT.setToolTipText("Lengths and angle of the two guide vectors of the alignment tool");
		guideJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				from_guide();
			}
		});
		searchJBT = new JButton("Search");
		searchJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		simulateJBT = new JButton("Simulate");
		simulateJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens when no row is selected. The signed indices of the row are
				// passed as found.
				saed_zone_axis_search.candidate c = resultList.getSelectedValue();
				if (c != null)
					calculate_dialog.simulate(c.u, c.v, c.w);
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(guideJBT);
		btnJP.add(searchJBT);
		btnJP.add(simulateJBT);

		resultModel = new DefaultListModel<saed_zone_axis_search.candidate>();
		resultList = new JList<saed_zone_axis_search.candidate>(resultModel);
		// Monospaced, so the columns from candidate.toString line up under the header label.
		resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultList.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JScrollPane scroll = new JScrollPane(resultList);
		scroll.setPreferredSize(new Dimension(460, 200));
		headJLB = new JLabel("[uvw]   (hkl)1 |g1|   (hkl)2 |g2|   angle", JLabel.LEFT);
		JPanel outJP = new JPanel(new BorderLayout());
		outJP.setBorder(new TitledBorder(new EtchedBorder(), "Zone axes of the current phase"));
		outJP.add(headJLB, BorderLayout.NORTH);
		outJP.add(scroll, BorderLayout.CENTER);

		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel closeJP = new JPanel();
		closeJP.add(close);
		JPanel south = new JPanel(new BorderLayout());
		south.add(outJP, BorderLayout.CENTER);
		south.add(closeJP, BorderLayout.SOUTH);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(inJP, BorderLayout.NORTH);
		panel.add(btnJP, BorderLayout.CENTER);
		panel.add(south, BorderLayout.SOUTH);
		return panel;
	}

	/** The guide vectors are drawn 150 x zoom pixels per 1/A; the angle is taken from 0 to 180. */
	void from_guide() {
		saed_pattern_panel pp = core.pattern_panel;
		// Pixels per 1/A at the current zoom. For example, zoom 2 gives 300 pixels, so a 148-pixel
		// guide is 0.4933 1/A.
		double f = saed_pattern_panel.preset_zoom * pp.prime.zoom;
		// Folds the difference of the two guide directions into 0 to 180. For example, 10 and 280
		// degrees give 270, which folds to 90.
		double a = Math.abs(pp.v2_angle - pp.v1_angle) % 360.0;
		if (a > 180.0)
			a = 360.0 - a;
		g1JTF.setText(String.format("%.4f", pp.v1_length / f));
		g2JTF.setText(String.format("%.4f", pp.v2_length / f));
		angleJTF.setText(String.format("%.2f", a));
	}

	void search() {
		double g1, g2, angle, tolg, tola;
		// A field that does not parse stops the search with the error message, and the list keeps
		// its old rows.
		try {
			g1 = Double.parseDouble(g1JTF.getText().trim());
			g2 = Double.parseDouble(g2JTF.getText().trim());
			angle = Double.parseDouble(angleJTF.getText().trim());
			tolg = Double.parseDouble(tolgJTF.getText().trim());
			tola = Double.parseDouble(tolaJTF.getText().trim());
		} catch (NumberFormatException e) {
			error_inputDialog();
			return;
		}
		// The angle must lie strictly between 0 and 180, since parallel vectors give no zone axis.
		// Zero tolerances are allowed.
		if (g1 <= 0 || g2 <= 0 || angle <= 0 || angle >= 180 || tolg < 0 || tola < 0) {
			error_inputDialog();
			return;
		}
		// Old rows are cleared only once the input has passed both checks.
		resultModel.clear();
		// The dialog takes the length tolerance in percent and the search takes a fraction, so 3
		// becomes 0.03.
		ArrayList<saed_zone_axis_search.candidate> found = za_search.search(g1, g2, angle, tolg / 100.0, tola);
		for (saed_zone_axis_search.candidate c : found)
			resultModel.addElement(c);
		// On success the best fit is selected, so Simulate works at once.
		if (found.size() == 0)
			JOptionPane.showMessageDialog(this, "No zone axis of " + core.current_phase + " fits.\nTry larger tolerances.",
					"Find [uvw]", JOptionPane.INFORMATION_MESSAGE);
		else
			resultList.setSelectedIndex(0);
	}

	private void error_inputDialog() {
		JOptionPane.showMessageDialog(this, "Error in input data !\nLengths must be above 0 and the angle between 0 and 180\u00B0.",
				"Data format check", JOptionPane.ERROR_MESSAGE);
	}
}
