/*
 * Builds a non-modal dialog whose controls write into the image panel's hrem parameters and then
 * ask it to recompute and repaint. Contrast inversion, resize and rotation each set a field of
 * paramCurr and call makeOperation. Resize and rotation each have a slider and a spinner that keep
 * each other in step, and resize also rescales both panels' scale bars. The calibration fields set
 * pixels per nanometre on the image panel and the FFT panel, using bar counts read from the scale
 * bar dialog. Closing only hides the dialog, so its control values survive until it is shown
 * again.
 */
package xzli.project.emipa;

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

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class imageOperationDialog extends JDialog {
	private static final long serialVersionUID = 9202020905L;
	JCheckBox invertJCB;
	public JSlider resizeSlider, rotateSlider;
	JLabel resizeLabel, rotateLabel;
	public SpinnerNumberModel resizeModel, rotateModel;
	JSpinner resizeSpinner, rotateSpinner;

	JTextField nmJTF, pxJTF;
	JLabel nmJLB, pxJLB;

	JButton closeJBN;
	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	hremScaleBarDialog scalebarDialog;
	
	DecimalFormat myFormatter = new DecimalFormat("##.###");
	/**
	 * Resize factors indexed by slider value minus one: entry k is (k+1) × 0.125, so slider 8
	 * gives 1.0 and slider 20 gives 2.5; the array needs exactly 20 entries to match the slider's
	 * 1–20 range.
	 */
	double[] resizeVal = {0.125,0.25,0.375,0.5,0.625,0.75,0.875,1.0,1.125,1.25,1.375,1.5,1.625,1.75,1.875,2.0,2.125,2.25,2.375,2.5};
	
	/**
	 * Needs a scale bar dialog whose imagePanel is set, and that panel's fftPanel, since both are
	 * read here and used by every listener.
	 */
	public imageOperationDialog(JFrame fm, hremScaleBarDialog sb) {
		super(fm);
		setTitle("Image Adjustment");		
		this.scalebarDialog = sb;
		this.imagePanel = scalebarDialog.imagePanel;
		this.fftPanel = imagePanel.fftPanel;
		
		setModal(false);
		getContentPane().add(createPanel());
        pack();
        // Width is fixed at 220 with the packed height plus 10; the dialog sits 150 pixels left of
        // screen centre and 50 from the top.
        setSize(220, this.getHeight()+10);                
        setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - this.getWidth() / 2 -150, 50 );
		setVisible(false);
		// Closing goes to the listener below, which hides rather than disposes, so the same
		// instance can be shown again.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {                                                                                                                                                                                                                                                                         
				setVisible(false);
			}
		});
	}
	
	private static URL getResource(String fileName) {   //Loads a resource located next to this class
		URL url = null;
    	url = imageOperationDialog.class.getResource(fileName);
		return url;
	}
	
	public JPanel createPanel() {					
		JLabel ctrlJLB = new JLabel("Shift a point to the panel center", JLabel.CENTER);
		JLabel inforJLB = new JLabel(" down + mouse right-button", new ImageIcon(getResource("alt.png")), JLabel.CENTER);
		
		JPanel invertJPL = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		invertJCB = new JCheckBox(" Contrast inversion");
		invertJCB.addItemListener(new ItemListener() {	
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED sets the flag; any other state clears it, and paramPrev is then
				// given the same value.
				if (e.getStateChange() == ItemEvent.SELECTED){
					imagePanel.hrem.paramCurr.invert = true;
				} else {
					imagePanel.hrem.paramCurr.invert = false;
				}
				imagePanel.hrem.paramPrev.invert =imagePanel.hrem.paramCurr.invert;
				imagePanel.hrem.makeOperation();
				imagePanel.repaint();
			}
		});
		invertJPL.add(invertJCB);
		
		JPanel imageJPL = new JPanel();
		imageJPL.setBorder(new TitledBorder(new EtchedBorder(),"Image adjustment"));
		imageJPL.setLayout(new GridBagLayout());
		resizeLabel =  new JLabel(" Resize image", JLabel.CENTER);
		// The initial value 8 maps to resize 1.0, matching the spinner's default.
		resizeSlider = new JSlider(JSlider.HORIZONTAL, 1, 20, 8);
		resizeSlider.setPreferredSize(new Dimension(100, 20));
		resizeSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JSlider sd = (JSlider)e.getSource();
				int val = sd.getValue();			
				// Setting the spinner fires its listener, which moves the slider back to the same
				// position; each model fires only when its value actually changes, so the exchange
				// stops after one round.
				resizeModel.setValue(resizeVal[val-1]);
				imagePanel.hrem.paramCurr.resize = resizeVal[val-1];
				imagePanel.hrem.makeOperation();
				
				// Display scale follows the resize factor from the unscaled calibration, e.g. 37.5
				// px/nm at factor 2.0 gives 75; the FFT panel then copies the same value.
				imagePanel.pixelpernm = imagePanel.pixelpernm_x1*imagePanel.hrem.paramCurr.resize;
				imagePanel.scalebarUpdate();
			
				fftPanel.pixelpernm = imagePanel.pixelpernm;
				fftPanel.scalebarUpdate();
				imagePanel.repaint();
			}
		});
		resizeModel = new SpinnerNumberModel(1d, 0.125d, 2.5d, 0.125d);
		resizeSpinner = new JSpinner(resizeModel);
		resizeSpinner.setPreferredSize(new Dimension(50, 20));
		resizeModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				double fSpinVal = ((SpinnerNumberModel)resizeModel).getNumber().doubleValue();
				// Maps spinner values back to slider positions, e.g. 1.5 / 0.125 = 12, which
				// indexes resizeVal[11] = 1.5; the cast truncates, so a value off the 0.125 grid
				// lands on the position below.
				resizeSlider.setValue((int)(fSpinVal/0.125));
				imagePanel.hrem.paramCurr.resize = fSpinVal;
				imagePanel.hrem.makeOperation();
	
				imagePanel.pixelpernm = imagePanel.pixelpernm_x1*imagePanel.hrem.paramCurr.resize;
				imagePanel.scalebarUpdate();
				
				fftPanel.pixelpernm = imagePanel.pixelpernm;
				fftPanel.scalebarUpdate();
				imagePanel.repaint();
			}
		});
		rotateLabel =  new JLabel(" Rotate image", JLabel.CENTER);
		// The slider counts tenths of a degree, so -1800..1800 covers ±180° at 0.1° resolution;
		// e.g. 453 gives 45.3°.
		rotateSlider = new JSlider(JSlider.HORIZONTAL, -1800, 1800, 0);
		rotateSlider.setPreferredSize(new Dimension(100, 20));
		rotateSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JSlider sd = (JSlider)e.getSource();
				double degree = (double) sd.getValue()/10d;
				rotateModel.setValue(degree);
				imagePanel.hrem.paramCurr.rotate = degree;
				imagePanel.hrem.makeOperation();
				imagePanel.repaint();
			}
		});
		rotateModel = new SpinnerNumberModel(0d, -180d, 180d, 0.1d);
		rotateSpinner = new JSpinner(rotateModel);
		rotateSpinner.setPreferredSize(new Dimension(50, 20));
		rotateModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				double fSpinVal = ((SpinnerNumberModel)rotateModel).getNumber().doubleValue();
				// Rounding rather than truncation turns degrees back into tenths, so 45.3 becomes
				// 453 even if 45.3 × 10 is not exact in binary.
				rotateSlider.setValue((int)Math.round(fSpinVal*10d));
				imagePanel.hrem.paramCurr.rotate = fSpinVal;
				imagePanel.hrem.makeOperation();				
				imagePanel.repaint();
			}
		});
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.weightx=0.9;//grid-bag occupy the panel size
		// Label rows span all three columns; on the control rows the slider takes two columns and
		// the spinner the third.
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		gbc.gridy = 0;
		imageJPL.add(ctrlJLB, gbc);
		// The larger bottom inset separates the mouse hint from the resize controls.
		gbc.insets = new Insets(1, 1, 15, 1);
		gbc.gridx = 0;
		gbc.gridy = 1;
		imageJPL.add(inforJLB, gbc);
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.gridx = 0;
		gbc.gridy = 2;
		imageJPL.add(resizeLabel, gbc);
		gbc.gridwidth = 2;		
		gbc.gridx = 0;
		gbc.gridy = 3;
		imageJPL.add(resizeSlider, gbc);
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 3;
		imageJPL.add(resizeSpinner, gbc);
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		gbc.gridy = 4;
		imageJPL.add(rotateLabel, gbc);
		gbc.gridwidth = 2;		
		gbc.gridx = 0;
		gbc.gridy = 5;
		imageJPL.add(rotateSlider, gbc);
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 5;
		imageJPL.add(rotateSpinner, gbc);
		
		// Scale calibration: nm per pixels of the displayed image; each edit recomputes
		// pixels per nm and the scale bars.
		JPanel scaleJPL = new JPanel();
		scaleJPL.setBorder(new TitledBorder(new EtchedBorder(),"Scale calibration"));
		// These defaults take effect only once an edit triggers scaleUpdate; the listeners are
		// attached after the text is set, and nothing here calls it.
		nmJTF = new JTextField("2",3);
		pxJTF = new JTextField("75",3);
		nmJLB = new JLabel("nm /");
		pxJLB = new JLabel("pixel");
		nmJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e)  {
				// Recalculates only while text remains, so clearing a field before retyping raises
				// no warning; insertions always recalculate, so a partial entry such as "."
				// reaches the warning.
				if (nmJTF.getText().length() > 0) scaleUpdate();
			}
			public void insertUpdate(DocumentEvent e)  {
				scaleUpdate();
			}
		});
		pxJTF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter on an empty pixel field restores 75, and that insertion reaches
				// scaleUpdate through the document listener below.
				if(pxJTF.getText().equals("")) {
					pxJTF.setText("75");
				}
			}
		});
		pxJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e)  {
				if (pxJTF.getText().length() > 0) scaleUpdate();
			}
			public void insertUpdate(DocumentEvent e)  {
				scaleUpdate();
			}
		});
		scaleJPL.add(nmJTF);
		scaleJPL.add(nmJLB);
		scaleJPL.add(pxJTF);
		scaleJPL.add(pxJLB);

		JPanel cenJPL = new JPanel();	
		cenJPL.setLayout(new BoxLayout(cenJPL, BoxLayout.Y_AXIS));			
		cenJPL.add(invertJPL);
		cenJPL.add(imageJPL);
		cenJPL.add(scaleJPL);
		
		JPanel btnJPL = new JPanel();
		closeJBN = new JButton("Close");
		closeJBN.setPreferredSize(new Dimension(75,25));
		closeJBN.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}});
		btnJPL.add(closeJBN);				
					
		JPanel myJPL = new JPanel();		
		myJPL.setLayout(new BorderLayout());
		myJPL.add(cenJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		
		return myJPL;
	}
	
	/**
	 * Pixels over nanometres, e.g. 75 px over 10 nm gives 7.5, sent to both panels with the bar
	 * lengths of the scale bar dialog. A field of "0" gives infinity or NaN rather than an
	 * exception; only bad number formats reach the warning.
	 */
	void scaleUpdate() {
		try {
			// With the defaults, 75 / 2 gives 37.5; at resize 1.5 the unscaled value stored next
			// is 37.5 / 1.5 = 25.
			imagePanel.pixelpernm = Double.parseDouble(pxJTF.getText())/Double.parseDouble(nmJTF.getText());
			// the resize listeners rescale from the value at resize 1
			imagePanel.pixelpernm_x1 = imagePanel.pixelpernm/imagePanel.hrem.paramCurr.resize;
			fftPanel.pixelpernm = imagePanel.pixelpernm;
			
			// Bar counts come from the scale bar dialog's fields; if one fails to parse, the
			// assignments above stay in effect and the warning appears.
			imagePanel.barNumber = Integer.parseInt(scalebarDialog.imgJTF.getText());
			imagePanel.scalebarUpdate();			
			// The FFT panel's scale bars are refreshed after each of its two bar counts is set.
			fftPanel.barNumber = Integer.parseInt(scalebarDialog.fftJTF.getText());
			fftPanel.scalebarUpdate();
			fftPanel.barNumber2 = Integer.parseInt(scalebarDialog.ifftJTF.getText());
			fftPanel.scalebarUpdate();
			
			imagePanel.repaint();
			fftPanel.repaint();
		} catch(NumberFormatException err) {
			warningDialog();
		}	
	}

	void warningDialog() {
		// Warning
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Creates the collaborators in the order their constructors need: FFT panel, image panel,
	 * scale bar dialog, then this dialog.
	 */
	public static void main (String[] args) {
		final JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(getResource("ipa24.png")).getImage());
		emipa_gui emipa = new emipa_gui();
		hremProfileFrame profileFrame = new hremProfileFrame();
		fftDisplayPanel fftPanel = new fftDisplayPanel();		
		hremImagePanel imagePanel = new hremImagePanel(emipa, profileFrame, fftPanel);
		hremScaleBarDialog scalebarDialog = new hremScaleBarDialog(frame, imagePanel);
		imageOperationDialog win = new imageOperationDialog(frame, scalebarDialog);		
		win.setVisible(true);
	}
}
