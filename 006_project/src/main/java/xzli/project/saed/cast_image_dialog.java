/*
 * Builds a non-modal dialog, hidden at first, whose check box sets the inverse flag on
 * core.pattern_panel.saed.paramCurr, reruns makeOperation and repaints the pattern panel. A resize
 * slider and a spinner are created and kept in step; each writes paramCurr.resize and re-renders
 * the same way. Closing hides the dialog instead of disposing it, so the controls keep their
 * state.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class cast_image_dialog extends JDialog {
	/* Components */
	/* For inverting the contrast */
	JCheckBox inverseJCB;
	/* For resizing the image */
	JSlider resizeSlider;
	JSlider rotateSlider;
	JLabel resizeLabel;
	JLabel rotateLabel;

	SpinnerNumberModel resizeModel;
	SpinnerNumberModel rotateModel;
	JSpinner resizeSpinner;
	JSpinner rotateSpinner;
	/* Core */
	cast_core core;
	DecimalFormat myFormatter = new DecimalFormat("##.###");

	/**
	 * Twenty scale factors in steps of 0.125; slider value v maps to resizeVal[v - 1] = v * 0.125,
	 * e.g. 8 gives 1.0.
	 */
	double[] resizeVal = { 0.125, 0.25, 0.375, 0.50, 0.625, 0.75, 0.875, 1.0,
			1.125, 1.25, 1.375, 1.50, 1.625, 1.75, 1.875, 2.0, 2.125, 2.25,
			2.375, 2.50 };

	/***************************************************************************
	 * Constructors
	 **************************************************************************/
	public cast_image_dialog(JFrame frame, cast_core core) {
		super(frame);
		setTitle("Contrast Inverse");
		this.core = core;
		setModal(false);
		getContentPane().add(createPanel());
		pack();

		// Pads the packed size and places the dialog 150 pixels left of the horizontal screen
		// centre, 50 pixels from the top.
		setSize(getWidth() + 40, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth() / 2 - getWidth() / 2 - 150, 50);

		/* initial status */
		setVisible(false);
		// Together with the window listener, closing only hides the dialog, so it can be shown
		// again with its settings.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

	}

	/**************************************************************************
	 * Load resource
	 *************************************************************************/
	private static URL getResource(String resource) {
		return cast_image_dialog.class.getResource(resource);
	}

	/**************************************************************************
	 * Create Panel
	 *************************************************************************/
	public JPanel createPanel() {
		/* imageJPanel */
		JPanel imageJPanel = new JPanel();
		imageJPanel
				.setToolTipText("<html> Shift a spot to the center of the panel <br> by clicking the mouse right-button</html>");
		imageJPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		imageJPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		/* inverseJCB */
		inverseJCB = new JCheckBox("Inverse CBED pattern");
		inverseJCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				/* inverse */
				if (e.getStateChange() == ItemEvent.SELECTED)
					core.pattern_panel.saed.paramCurr.inverse = true;
				else
					core.pattern_panel.saed.paramCurr.inverse = false;
				core.pattern_panel.saed.makeOperation();
				core.pattern_panel.repaint();
			}
		});
		/* resizeLabel */
		resizeLabel = new JLabel(" Resize CBED pattern",
				JLabel.CENTER);
		/* resizeSlider */
		resizeSlider = new JSlider(1, 20, 8);
		resizeSlider.setPreferredSize(new Dimension(150, 25));
		resizeSlider.addChangeListener(new ChangeListener() {
			/* Slider event */
			public void stateChanged(ChangeEvent e) {
				int value = ((JSlider) e.getSource()).getValue();
				// Setting the spinner model fires its listener first, which renders once, and then
				// this listener renders again.
				resizeModel.setValue(resizeVal[value - 1]);
				core.pattern_panel.saed.paramCurr.resize = resizeVal[value - 1];
				core.pattern_panel.saed.makeOperation();
				core.pattern_panel.repaint();
			}

		});

		resizeModel = new SpinnerNumberModel(1, 0.125, 2.5, 0.125);
		resizeSpinner = new JSpinner(resizeModel);
		resizeSpinner.setPreferredSize(new Dimension(50, 25));
		resizeModel.addChangeListener(new ChangeListener() {
			/* Spinbox event */
			public void stateChanged(ChangeEvent e) {
				double value = resizeModel.getNumber().doubleValue();
				// Maps back to a slider position, e.g. 1.5 / 0.125 = 12, with the cast truncating;
				// the slider fires no event when set to its current value, which ends the
				// slider-to-spinner round trip.
				resizeSlider.setValue((int) (value / 0.125));
				core.pattern_panel.saed.paramCurr.resize = value;
				core.pattern_panel.saed.makeOperation();
				core.pattern_panel.repaint();
			}
		});

		/* addComponents: inverse CBED */
		c.insets = new Insets(1, 1, 1, 1);
		c.weightx = 0.9;
		c.gridwidth = 3;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		imageJPanel.add(inverseJCB, c);

		/* closeJPanel */
		JPanel closeJPanel = new JPanel();
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		closeJPanel.add(closeJBT);

		/* mainJPanel */
		JPanel mainJPanel = new JPanel();
		mainJPanel.setLayout(new BorderLayout());
		mainJPanel.add(imageJPanel, BorderLayout.CENTER);
		mainJPanel.add(closeJPanel, BorderLayout.SOUTH);
		return mainJPanel;
	}

	/**************************************************************************
	 * reset
	 *************************************************************************/
	public void reset() {
		// Unchecking fires the item listener only if the box was checked, and that re-renders
		// before resize is set. The resize of 1 takes effect at the next makeOperation, and the
		// slider and spinner are not moved.
		inverseJCB.setSelected(false);
		core.pattern_panel.saed.paramCurr.resize = 1;
	}

	/**************************************************************************
	 * Main
	 *************************************************************************/
	public static void main(String[] args) {
		// Shows the dialog on its own with a null core.
		JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(getResource("cast.png")).getImage());
		new cast_image_dialog(frame, null).setVisible(true);
	}
}
