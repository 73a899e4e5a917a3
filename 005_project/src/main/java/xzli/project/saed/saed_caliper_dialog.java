package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Caliper of a known reciprocal length (a line placed by a mouse press, or a circle round the
 * centre) to match the pattern zoom to the scale bar of the experimental pattern; the zoom can be
 * locked once it fits.
 */
public class saed_caliper_dialog extends JDialog {
	JCheckBox showJCB, lockJCB;
	JRadioButton lineJRB, circleJRB, anJRB, nmJRB;
	JTextField lengthJTF;
	SpinnerNumberModel angleModel;
	saed_prime2_dialog prime2_dialog;
	saed_core core;

	public saed_caliper_dialog(JFrame frame, saed_prime2_dialog prime2_dialog) {
		super(frame);
		setTitle("Caliper");
		this.prime2_dialog = prime2_dialog;
		this.core = prime2_dialog.core;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Centred across the screen width, 50 pixels from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
		setVisible(false);
		// Closing only hides the dialog, so its settings stay for the next time it is shown.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public JPanel createPanel() {
		showJCB = new JCheckBox("Show caliper", core.pattern_panel.show_caliper_bool);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				core.pattern_panel.show_caliper_bool = showJCB.isSelected();
				core.pattern_panel.repaint();
			}
		});
		lockJCB = new JCheckBox("Lock zoom");
		lockJCB.setToolTipText("After the pattern zoom is calibrated, lock it here to keep the value");
		lockJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// While locked, neither the slider nor the spinner can change the zoom. The zoom
				// set before locking stays.
				prime2_dialog.zoomSlider.setEnabled(!lockJCB.isSelected());
				prime2_dialog.zoomSpinner.setEnabled(!lockJCB.isSelected());
			}
		});
		lineJRB = new JRadioButton("Line (mouse press)", true);
		circleJRB = new JRadioButton("Circle");
		ButtonGroup type = new ButtonGroup();
		type.add(lineJRB);
		type.add(circleJRB);
		ActionListener typed = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// caliper_type is 1 for the line and 2 for the circle.
				core.pattern_panel.caliper_type = lineJRB.isSelected() ? 1 : 2;
				core.pattern_panel.repaint();
			}
		};
		lineJRB.addActionListener(typed);
		circleJRB.addActionListener(typed);

		// Degrees from -180 to 180 in steps of 1. The angle applies to the line caliper.
		angleModel = new SpinnerNumberModel(0.0, -180.0, 180.0, 1.0);
		angleModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				core.pattern_panel.caliper_angle = angleModel.getNumber().doubleValue();
				core.pattern_panel.repaint();
			}
		});

		// The field starts in 1/A, which matches the unit selected at start.
		lengthJTF = new JTextField("" + core.pattern_panel.g_marker, 5);
		anJRB = new JRadioButton("1/\u212B", true);
		nmJRB = new JRadioButton("1/nm");
		ButtonGroup unit = new ButtonGroup();
		unit.add(anJRB);
		unit.add(nmJRB);
		ActionListener unitChanged = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the length stays; the unit shown changes (0.5 1/A is 5 1/nm)
				double f = nmJRB.isSelected() ? 10.0 : 1.0;
				// The text is rounded to 4 decimals, and setting it re-stores g_marker through
				// set_length. For example, 0.123456 1/A shown in 1/nm is 1.2346, which stores
				// 0.12346.
				lengthJTF.setText("" + Math.round(core.pattern_panel.g_marker * f * 10000) / 10000.0);
			}
		};
		anJRB.addActionListener(unitChanged);
		nmJRB.addActionListener(unitChanged);
		lengthJTF.getDocument().addDocumentListener(new DocumentListener() {
			// Plain text fields send no attribute changes, so this is left empty.
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				// Every inserted character reparses the whole text. A partial text that is not a
				// number, such as "-", shows the message.
				set_length();
			}

			public void removeUpdate(DocumentEvent e) {
				// an empty field is passed over (setText clears it before inserting the new value)
				if (lengthJTF.getText().length() > 0)
					set_length();
			}
		});

		JPanel p1 = new JPanel(new GridLayout(2, 2));
		p1.add(showJCB);
		p1.add(lockJCB);
		p1.add(lineJRB);
		p1.add(circleJRB);
		JPanel p2 = new JPanel(new GridLayout(2, 1));
		p2.setBorder(new TitledBorder(new EtchedBorder(), "Reciprocal length"));
		JPanel p21 = new JPanel();
		p21.add(new JLabel("Length = "));
		p21.add(lengthJTF);
		p21.add(anJRB);
		p21.add(nmJRB);
		JPanel p22 = new JPanel();
		p22.add(new JLabel("Line angle (\u00B0)"));
		p22.add(new JSpinner(angleModel));
		p2.add(p21);
		p2.add(p22);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel p3 = new JPanel();
		p3.add(close);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(p1, BorderLayout.NORTH);
		panel.add(p2, BorderLayout.CENTER);
		panel.add(p3, BorderLayout.SOUTH);
		return panel;
	}

	/** The caliper length is kept in 1/A: 5 (1/nm) stores 0.5. */
	void set_length() {
		try {
			double g = Double.parseDouble(lengthJTF.getText());
			core.pattern_panel.g_marker = nmJRB.isSelected() ? g * 0.1 : g;
			core.pattern_panel.repaint();
		} catch (NumberFormatException ef) {
			JOptionPane.showMessageDialog(this, "Require a number, e.g. 0.5");
		}
	}
}
