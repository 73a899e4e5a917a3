package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xzli.project.saki_analysis_optional_dialog;

/**
 * What the two Kikuchi orientation dialogs (three poles, single pole) share: marks made on the pattern
 * by a mouse press, the beam direction found, and the Index / Calculate / Close buttons.
 */
abstract class saki_kikuchi_analysis_base extends JDialog {
	saki_core core;
	saki_analysis_optional_dialog optional_dialog;
	JLabel beamJLB, directionJLB, zoneJLB;
	double[] result;				// beam direction of the last calculation
	static DecimalFormat df4 = new DecimalFormat("0.0000");
	static DecimalFormat df3 = new DecimalFormat("0.000");

	saki_kikuchi_analysis_base(JFrame frame, String title, saki_core core, saki_analysis_optional_dialog optional_dialog) {
		super(frame);
		setTitle(title);
		this.core = core;
		this.optional_dialog = optional_dialog;
		setModal(false);
	}

	/** Builds and places the (hidden) dialog; the subclass calls it once its own fields are set. */
	void build() {
		getContentPane().add(createPanel());
		pack();
		// The dialog sits left of screen centre by its own width plus 409 pixels, never past the
		// left edge. A 1920-pixel screen and a 500-pixel dialog give x = 960 - 500 - 409 = 51.
		setLocation(Math.max(0, (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 409), 50);
		setVisible(false);
		// The window's close box runs close() too, so the panel's cursor and marks are reset just
		// as by the Close button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		// after the panel's own press has moved the mark
		core.pattern_panel.addMouseListener(new MouseAdapter() {
			// One listener is added per dialog and stays on the panel while the dialog is hidden.
			public void mouseReleased(MouseEvent e) {
				show_marks();
			}
		});
	}

	public abstract JPanel createPanel();

	/** Shows the beam centre and the marked points. */
	abstract void show_marks();

	abstract void index();

	abstract void calculate();

	abstract void close();

	/** The boxes one above the other over the Index (tool tip index_tip), Calculate and Close buttons, the marks shown. */
	JPanel lay_out(String index_tip, JPanel... boxes) {
		JButton indexJBT = new JButton("Index");
		indexJBT.setToolTipText(index_tip);
		indexJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				index();
			}
		});
		JButton calcJBT = new JButton("Calculate");
		calcJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		});
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(indexJBT);
		btnJP.add(calcJBT);
		btnJP.add(closeJBT);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (JPanel box : boxes)
			panel.add(box);
		JPanel all = new JPanel(new BorderLayout());
		all.add(panel, BorderLayout.CENTER);
		all.add(btnJP, BorderLayout.SOUTH);
		// The subclass labels exist by now, because createPanel makes them before calling lay_out.
		show_marks();
		return all;
	}

	/** Three integers h k l, not all 0 (or null). */
	static int[] parse_indices(String text) {
		// Commas and square brackets count as spaces, so "1,1,0", "[1 1 0]" and "1 1 0" parse
		// alike.
		StringTokenizer st = new StringTokenizer(text.replace(',', ' ').replace('[', ' ').replace(']', ' '));
		if (st.countTokens() != 3)
			return null;
		int[] n = new int[3];
		try {
			for (int i = 0; i < 3; i++)
				n[i] = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			return null;
		}
		// All zeros give no direction.
		if (n[0] == 0 && n[1] == 0 && n[2] == 0)
			return null;
		return n;
	}

	/** Writes [u v w] of s (largest index 1) and the nearest zone axis with the tilts from it. */
	static void show_result(saki_core core, int max, double[] s, JLabel direction, JLabel zone) {
		double[] d = core.direct_indices(s);
		// Dividing by the largest absolute index scales d = (2, -4, 1) to [0.5000 -1.0000 0.2500].
		double m = Math.max(Math.abs(d[0]), Math.max(Math.abs(d[1]), Math.abs(d[2])));
		direction.setText("Beam direction [u v w] = [" + df4.format(d[0] / m) + "  " + df4.format(d[1] / m) + "  " + df4.format(d[2] / m) + "]");
		double[] z = core.nearest_zone(s, max);
		// z holds u v w, then the angle off and the tilts about x and y, all in degrees.
		zone.setText("Nearest zone axis [" + (int) z[0] + " " + (int) z[1] + " " + (int) z[2] + "]: " + df3.format(z[3])
				+ "\u00B0 off, tilt x " + df3.format(z[4]) + "\u00B0, tilt y " + df3.format(z[5]) + "\u00B0");
	}
}
