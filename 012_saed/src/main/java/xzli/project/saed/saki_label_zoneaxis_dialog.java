package xzli.project.saed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Zone-axis label [uvw] (or [uvtw]) of the pattern: corner, shift, font and colour. The label is
 * switched on in the simulation dialog; its text is the zone axis simulated.
 */
public class saki_label_zoneaxis_dialog extends saki_label_dialog {
	JCheckBox millerBravaisJCB;
	JLabel uvwJLB;

	public saki_label_zoneaxis_dialog(JFrame frame, saki_core core) {
		super(frame, core, "Zone Axis Tool");
		build(new String[] { "24", "28", "32", "36", "40", "44", "48" }, 3, 0, 4);
	}

	JPanel createTopPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(), "Zone axis"));
		uvwJLB = new JLabel("[u v w]");
		millerBravaisJCB = new JCheckBox("Miller-Bravais [u v t w]");
		// Ticking the box relabels at once, so the pattern and preview follow it without another
		// step.
		millerBravaisJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update();
			}
		});
		panel.add(uvwJLB);
		panel.add(millerBravaisJCB);
		return panel;
	}

	/**
	 * The Miller-Bravais flag is stored before the preview text is set, so the preview shows the
	 * form just chosen.
	 */
	void write(saki_diff_pattern p) {
		p.zoneaxis.bool_Miller_Bravais = millerBravaisJCB.isSelected();
		// The four-index text comes from get_uvtw(); otherwise the stored uvw string is shown as
		// it is.
		uvwJLB.setText(p.zoneaxis.bool_Miller_Bravais ? p.zoneaxis.get_uvtw() : p.zoneaxis.uvw);
		p.zoneaxis.position = position;
		p.zoneaxis.type = font_type();
		p.zoneaxis.style = font_style();
		p.zoneaxis.size = font_size();
		p.zoneaxis.color = font_color();
		p.zoneaxis.shift = new Point(shift(xJTF), shift(yJTF));
	}
}
