package xzli.project.saed;

import javax.swing.JFrame;

/**
 * The label tools of SAED (indices, zone axis, figure label): they label
 * core.pattern_panel.current_pattern.
 */
abstract class saed_label_dialog extends saed_label_base<saed_diff_pattern> {
	saed_core core;

	saed_label_dialog(JFrame frame, saed_core core, String title) {
		super(frame, title);
		this.core = core;
	}

	void update() {
		// core is still null while the base constructor runs. An update from there does nothing.
		if (core != null)
			update(core.pattern_panel.current_pattern, core.pattern_panel);
	}
}
