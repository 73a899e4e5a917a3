package xzli.project.saed;

import javax.swing.JFrame;

/**
 * The label tools of SAKI (indices, zone axis, figure label): they label
 * core.pattern_panel.current_pattern.
 */
abstract class saki_label_dialog extends saed_label_base<saki_diff_pattern> {
	saki_core core;

	saki_label_dialog(JFrame frame, saki_core core, String title) {
		super(frame, title);
		this.core = core;
	}

	/**
	 * Skipped while core is null; otherwise relabels the pattern the panel currently shows.
	 */
	void update() {
		if (core != null)
			update(core.pattern_panel.current_pattern, core.pattern_panel);
	}
}
