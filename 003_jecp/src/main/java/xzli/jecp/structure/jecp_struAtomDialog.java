package xzli.jecp.structure;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Atom display: sphere size (per cent of the element radius), atom labels, and which elements
 * are shown.
 */
public class jecp_struAtomDialog extends jecp_struDialog {
	JSlider sizeJS;
	JRadioButton[] labelJRB = new JRadioButton[3];
	JPanel elemJP = new JPanel(new GridLayout(0, 4));

	public jecp_struAtomDialog(JFrame frame, jecp_struCore sc) {
		super(frame, "Atom Display", sc);
		sizeJS = new JSlider(5, 100, 50);
		// With 5 to 100 this labels 5, 24, 43, 62, 81 and 100.
		sizeJS.setMajorTickSpacing(19);
		sizeJS.setPaintLabels(true);
		sizeJS.addChangeListener(e -> {
			// Slider 50 gives atomScale 0.5.
			model().atomScale = sizeJS.getValue() / 100.0;
			update();
		});
		String[] lb = {"None", "Atom label", "Element"};
		ButtonGroup bg = new ButtonGroup();
		JPanel labelJP = titled("Label");
		for (int i = 0; i < 3; i++) {
			final int n = i;
			// The button index equals the atomLabel value, which refresh relies on; atomLabel must
			// stay 0 to 2.
			labelJRB[i] = new JRadioButton(lb[i], i == 0);
			labelJRB[i].addActionListener(e -> {
				model().atomLabel = n;
				update();
			});
			bg.add(labelJRB[i]);
			labelJP.add(labelJRB[i]);
		}
		JPanel p = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new GridLayout(2, 1));
		top.add(titled("Size (% of atomic radius)", sizeJS));
		top.add(labelJP);
		p.add(top, BorderLayout.NORTH);
		elemJP.setBorder(titled("Elements shown").getBorder());
		p.add(elemJP, BorderLayout.CENTER);
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(e -> setVisible(false));
		p.add(titled(null, closeJB), BorderLayout.SOUTH);
		finish(p);
	}

	void refresh() {
		// setValue fires the change listener when the value differs, which writes back the rounded
		// scale and calls update; 0.333 becomes 0.33.
		sizeJS.setValue((int) Math.round(model().atomScale * 100));
		labelJRB[model().atomLabel].setSelected(true);
		// Checkboxes are rebuilt from the current element list on every refresh; hidden elements
		// absent from it keep their entry in hidden.
		elemJP.removeAll();
		if (struCore.cs == null) elemJP.add(new JLabel("no structure"));
		else for (final String el : struCore.cs.getElementList()) {
			// Ticked means the element is not in hidden.
			final JCheckBox cb = new JCheckBox(el, !model().hidden.contains(el));
			cb.addActionListener(e -> {
				if (cb.isSelected()) model().hidden.remove(el);
				else model().hidden.add(el);
				update();
			});
			elemJP.add(cb);
		}
		elemJP.revalidate();
		// Resizes an open dialog to fit the new number of elements.
		if (isVisible()) pack();
	}
}
