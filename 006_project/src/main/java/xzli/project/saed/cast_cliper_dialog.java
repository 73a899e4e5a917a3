/*
 * Builds a small non-modal dialog that sets the radius of a reciprocal-spacing circle on the
 * pattern panel reached through the analysis dialog's core. Typing in the radius field writes the
 * value into core.pattern_panel.g_marker, always converted to 1/Å, and repaints the panel. The two
 * unit radio buttons rescale the field text itself, which in turn fires the field's document
 * listener. The checkbox only repaints the panel, and the Close button only hides the dialog.
 * Closing hides the dialog rather than disposing it, so the field and unit keep their state
 * between showings.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_cliper_dialog extends JDialog {
	JTextField reciprocalspacingJTF;
	JRadioButton anJRB, nmJRB;
	JCheckBox showJCB;
	JButton closeJBT;
	cast_analysis_dialog analysis_dialog;
	cast_core core;
	DecimalFormat myFormatter = new DecimalFormat("##.##");
	/**
	 * Records the unit the field text is currently in. The radio handlers compare against it so
	 * that re-clicking the already selected button does not rescale the text a second time.
	 */
	boolean nmUnit = true;

	public cast_cliper_dialog(JFrame masterFrame,
			cast_analysis_dialog analysis_dialog) {
		super(masterFrame);
		this.setTitle("Cliper");
		this.analysis_dialog = analysis_dialog;
		// The core is taken from the analysis dialog, so both dialogs drive the same pattern
		// panel.
		this.core = analysis_dialog.core;
		this.setModal(false);

		JPanel jp = this.createPanel();
		this.getContentPane().add(jp);
		this.setSize(225, 210);
		// Centres the dialog horizontally on the screen, 50 pixels below the top edge.
		this.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 - this.getWidth()/2, 50);
		this.setVisible(false);
		// With the default close disabled, the window listener below only hides the dialog, so its
		// owner can show the same instance again with its field and unit intact.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	private URL getResource(String filename) {
		URL url = cast_gmarker_dialog.class.getResource(filename);
		return url;
	}

	public JPanel createPanel() {
		JPanel jp = new JPanel();
		showJCB = new JCheckBox("Show circle", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				core.pattern_panel.repaint();
			}
		});
		jp.add(this.showJCB);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(),
				"Reciprocal spacing circle"));

		// The field starts at 5 in 1/nm, matching nmJRB being selected; no g_marker is written
		// until the text changes.
		this.reciprocalspacingJTF = new JTextField("5", 4);
		this.anJRB = new JRadioButton("1/\u212b");
		this.nmJRB = new JRadioButton("1/nm");
		this.nmJRB.setSelected(true);

		this.anJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (!nmUnit) {
					return;
				}
				nmUnit = false;
				try {
					double an = Double
							.parseDouble(cast_cliper_dialog.this.reciprocalspacingJTF
									.getText());
					// Converts 1/nm to 1/Å, so 5 becomes 0.5. setText fires a removal and then an
					// insertion, and the insertion reparses the new text with anJRB already
					// selected, so g_marker stays at 0.5.
					cast_cliper_dialog.this.reciprocalspacingJTF
							.setText(0.1 * an + "");
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(
							cast_cliper_dialog.this,
							"Wrong number format !");
				}
			}
		});

		this.nmJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (nmUnit) {
					return;
				}
				nmUnit = true;
				try {
					double an = Double
							.parseDouble(cast_cliper_dialog.this.reciprocalspacingJTF
									.getText());
					// Reverse conversion: 0.5 becomes 5.0, and the resulting insertion event again
					// stores 0.5 in g_marker.
					cast_cliper_dialog.this.reciprocalspacingJTF
							.setText(10 * an + "");
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(
							cast_cliper_dialog.this,
							"Wrong number format !");
				}
			}
		});

		// The group keeps only one unit selected at a time, which done() relies on when it checks
		// anJRB.
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(this.anJRB);
		bg2.add(this.nmJRB);

		// Insertions and deletions update g_marker; an emptied field leaves the last value in place.
		// Each typed character reparses the whole field, so text that is not yet a number, such as
		// ".", shows the error.
		DocumentListener DL = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				done(e);
			}

			public void removeUpdate(DocumentEvent e) {
				if (e.getDocument().getLength() > 0) {
					done(e);
				}
			}

			private void done(DocumentEvent e) {
				try {
					if (anJRB.isSelected()) {
						core.pattern_panel.g_marker = Double
								.parseDouble(reciprocalspacingJTF.getText());
					} else {
						// In 1/nm the value is scaled by 0.1, so g_marker is always held in 1/Å;
						// typing 5 stores 0.5.
						core.pattern_panel.g_marker = Double
								.parseDouble(reciprocalspacingJTF.getText()) * 0.1;
					}
					core.pattern_panel.repaint();
				} catch (java.lang.NumberFormatException ex) {
					JOptionPane.showMessageDialog(
							cast_cliper_dialog.this,
							"Require a number, e.g. 5");
				}
			}
		};
		this.reciprocalspacingJTF.getDocument().addDocumentListener(DL);
		panel.add(new JLabel("Radius" + " = ", SwingConstants.CENTER));
		panel.add(this.reciprocalspacingJTF);
		JPanel panel1 = new JPanel();
		panel1.add(this.anJRB);
		panel1.add(this.nmJRB);
		panel.add(panel1);

		JPanel jp2 = new JPanel();
		this.closeJBT = new JButton("Close");
		this.closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		});
		jp2.add(this.closeJBT);

		JPanel panelForAll = new JPanel();
		panelForAll.setLayout(new BorderLayout());
		panelForAll.add(jp, BorderLayout.NORTH);
		panelForAll.add(panel, BorderLayout.CENTER);
		panelForAll.add(jp2, BorderLayout.SOUTH);
		return panelForAll;
	}

	/**
	 * main method
	 */
	public static void main(String args[]) {
		// Standalone start: builds a fresh pattern panel, core and analysis dialog so that this
		// dialog has something to drive.
		JFrame mainFrame = new JFrame();
		mainFrame.setIconImage(new ImageIcon(cast_gmarker_dialog.class
				.getResource("cast.png")).getImage());
		cast_pattern_panel add1 = new cast_pattern_panel();
		cast_core core1 = new cast_core(add1);
		cast_analysis_dialog add2 = new cast_analysis_dialog(mainFrame, core1);
		cast_cliper_dialog frame = new cast_cliper_dialog(mainFrame, add2);
		frame.setVisible(true);
	}
}
