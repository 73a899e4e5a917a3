/*
 * A non-modal dialog with a slider and a spinner for the zoom factor of a saki_image, and another
 * pair for its rotation angle. Each control mirrors its partner. Every change writes the value
 * into paramCurr, runs makeOperation and repaints the panel passed in. Closing only hides the
 * dialog, so its controls keep their values between showings.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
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

/**
 * Operation to the image
 */
public class saki_image_dialog extends JDialog {

	public JSlider resizeSlider;
	public JSlider rotateSlider;
	JLabel resizeLabel;
	JLabel rotateLabel;
	SpinnerNumberModel resizeModel;
	SpinnerNumberModel rotateModel;
	JSpinner resizeSpinner;
	JSpinner rotateSpinner;
	saki_image saed;
	JPanel pattern_panel;
	DecimalFormat myFormatter = new DecimalFormat("##.###");
	/**
	 * Zoom factors indexed by slider position minus one: 20 steps of 0.125 from 0.125 to 2.5, so
	 * position 8 is 1.0.
	 */
	double[] resizeVal = {0.125,0.25,0.375,0.5,0.625,0.75,0.875,1.0,1.125,1.25,
			1.375,1.5,1.625,1.75,1.875,2.0,2.125,2.25,2.375,2.5};

	/** Constructor Method 1 */
	public saki_image_dialog(JFrame frame, saki_image saed, JPanel pattern_panel) {
		// Superclass Constructor
		super(frame);

		this.setTitle("Image operation");

		this.saed = saed;
		this.pattern_panel = pattern_panel;

		// Non-modal, so input to other windows is not blocked while the dialog is shown.
		this.setModal(false);
		getContentPane().add(createPanel());

		this.pack();
		// Adds 10 pixels to the packed size in each direction.
		this.setSize((int)this.getWidth()+10, (int)this.getHeight()+10);
		// Places the dialog 150 pixels left of the horizontal screen center and 50 pixels from the
		// top.
		this.setLocation(((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 - this.getWidth() / 2 - 150, 50);

		this.setVisible(false);
		// With the default close action disabled and the listener below hiding instead, the same
		// instance and its control positions are reused when shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/** Load icon gif stored in a .jar file */
	private static URL getResource(String filename) {
		// Without a leading slash the name resolves relative to this class's package, so the icons
		// must sit beside the class; a missing file gives null.
		return saki_image_dialog.class.getResource(filename);
	}

	/** Create main panel */
	public JPanel createPanel() {
		JLabel instructionJLB1 = new JLabel(" Image center ", new ImageIcon(getResource("align.png")), JLabel.CENTER);
		JLabel instructionJLB2 = new JLabel("Mouse pointer and right-button", JLabel.CENTER);
		JPanel panel2 = new JPanel();
		panel2.setToolTipText("<html> Shift a spot to the center of the panel <br> by clicking the mouse right-button</html>");
		panel2.setBorder(new TitledBorder(new EtchedBorder(), ""));
		panel2.setLayout(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();

		/** Resize */
		resizeLabel = new JLabel(" Image resize", new ImageIcon(getResource("resize.png")), JLabel.CENTER);
		// Slider for resize
		resizeSlider = new JSlider(1, 20, 8);
		resizeSlider.setPreferredSize(new Dimension(100, 25));
		resizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				int pos = ((JSlider) event.getSource()).getValue();
					// Setting the spinner fires its listener. That listener sets the slider to the
					// position it already has, so no further event follows, then applies the value
					// and runs makeOperation. The lines below then run makeOperation once more,
					// with paramPrev already equal to paramCurr.
					resizeModel.setValue(resizeVal[pos-1]);
					saed.paramCurr.resize = resizeVal[pos-1];
					saed.makeOperation();
					pattern_panel.repaint();
				}
			});
		// Value for resize
		resizeModel = new SpinnerNumberModel(1.0, 0.125, 2.5, 0.125);
		resizeSpinner = new JSpinner(resizeModel);
		resizeSpinner.setPreferredSize(new Dimension(50, 25));
		resizeModel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent arg0){
				double pos = resizeModel.getNumber().doubleValue();
				// Multiples of 0.125 are exact in binary, so the division gives a whole position:
				// 1.375/0.125 = 11, which indexes 1.375 in resizeVal.
				resizeSlider.setValue((int)(pos/0.125));
				saed.paramCurr.resize = pos;
				saed.makeOperation();
				pattern_panel.repaint();
			}
		});
		/** Rotate */
		rotateLabel = new JLabel(" Image rotate", new ImageIcon(getResource("rotate.png")), JLabel.CENTER);
		// Slider for rotate
		rotateSlider = new JSlider(-1800, 1800, 0);
		rotateSlider.setPreferredSize(new Dimension(100, 25));
		rotateSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				double pos = (double) ((JSlider) event.getSource()).getValue() / 10.0;
				rotateModel.setValue(pos);
				saed.paramCurr.rotate = pos;
				saed.makeOperation();
				pattern_panel.repaint();	
			}
		});
		// Value for rotate
		rotateModel = new SpinnerNumberModel(0.0, -180.0, 180.0, 0.1);
		rotateSpinner = new JSpinner(rotateModel);
		rotateSpinner.setPreferredSize(new Dimension(50, 30));
		rotateModel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent arg0){
				double pos = rotateModel.getNumber().doubleValue();
				// Rounding, not truncation, is needed because tenths are inexact in binary:
				// 12.3*10 can come out just below 123 and would truncate to 122.
				rotateSlider.setValue((int)Math.round(pos*10));
				saed.paramCurr.rotate = pos;
				saed.makeOperation();
				pattern_panel.repaint();
			}
		});

		// Rows 0 and 1 hold the instructions across all three columns, with a 15-pixel gap below
		// row 1. Each label then takes a full row, and the row below it has the slider in columns
		// 0 and 1 and the spinner in column 2.
		gbc2.insets = new Insets(1, 1, 1, 1);
		gbc2.weightx = 0.9;
		gbc2.gridwidth = 3;
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		panel2.add(instructionJLB1, gbc2);
		gbc2.insets = new Insets(1, 1, 15, 1);
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		panel2.add(instructionJLB2, gbc2);

		gbc2.insets = new Insets(1, 1, 1, 1);
		gbc2.gridx = 0;
		gbc2.gridy = 2;
		panel2.add(resizeLabel, gbc2);
		gbc2.gridwidth = 2;
		gbc2.gridx = 0;
		gbc2.gridy = 3;
		panel2.add(resizeSlider, gbc2);
		gbc2.gridwidth = 1;
		gbc2.gridx = 2;
		gbc2.gridy = 3;
		panel2.add(resizeSpinner, gbc2);

		gbc2.gridwidth = 3;
		gbc2.gridx = 0;
		gbc2.gridy = 4;
		panel2.add(rotateLabel, gbc2);
		gbc2.gridwidth = 2;
		gbc2.gridx = 0;
		gbc2.gridy = 5;
		panel2.add(rotateSlider, gbc2);
		gbc2.gridwidth = 1;
		gbc2.gridx = 2;
		gbc2.gridy = 5;
		panel2.add(rotateSpinner, gbc2);


		JPanel panel3 = new JPanel();
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		panel3.add(closeButton);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panel2, BorderLayout.CENTER);
		panel.add(panel3, BorderLayout.SOUTH);
		return panel;
	}

	public static void main(String args[]) {
		// Create a test frame
		JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(getResource("saki.gif")).getImage());
		// A null image makes the first slider or spinner change throw NullPointerException.
		new saki_image_dialog(frame, null, null).setVisible(true);
	}
}
