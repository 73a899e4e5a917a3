/*
 * Builds a non-modal tool window whose sliders and spinners set the resize factor and rotation
 * angle of the image in a qsaedImagePanel. Each slider is paired with a spinner, and a change on
 * either side does the same things. It pushes the value to the other control, copies the old value
 * into saed.paramPrev and stores the new one in saed.paramCurr. It then calls saed.makeOperation
 * and repaints the panel. The panel is reached through the imagePanel field, so it must be set
 * before any control moves. Closing only hides the window, so one instance is kept and shown
 * again.
 */
package xzli.project.qsaed;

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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class qsaedImageDialog extends JDialog  {

	public JSlider resizeSlider;
	public JSlider rotateSlider;
	JLabel resizeLabel;
	JLabel rotateLabel;
	public SpinnerNumberModel resizeModel;
	public SpinnerNumberModel rotateModel;
	JSpinner resizeSpinner;  
	JSpinner rotateSpinner; 
	
	JButton closeJBN;
	
	DecimalFormat myFormatter = new DecimalFormat("##.###");

	/**
	 * Resize factors chosen by the slider: entry i is (i+1)/8, so slider positions 1..20 map to
	 * 0.125..2.5 in eighths, and the default position 8 gives 1.0.
	 */
	double resizeVal[] = new double[] { 1/8.0,  1/4.0, 3/8.0,  1/2.0,  5/8.0,  
		    3/4.0,  7/8.0,  1, 9/8., 5/4., 11/8., 3/2., 13/8., 7/4., 15/8., 2 , 17/8.,
		    9/4., 19/8., 5/2. };

	// The calling image panel
	qsaedImagePanel imagePanel;

	// construct dialog
	public qsaedImageDialog(JFrame jf, qsaedImagePanel imagePnl) {
		super(jf);
		this.setTitle("Image operation");
    	imagePanel=imagePnl;
		this.setModal(false);
		this.getContentPane().add(createPanel());
		this.pack();
		// After pack fits the content, 10 px are added in each direction; the next line places the
		// window 150 px left of the screen's horizontal centre and 50 px from the top.
		this.setSize(this.getWidth() + 10, this.getHeight() + 10);
    	this.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-this.getWidth()/2-150,50);
		this.setVisible(false);
		// The default close action is disabled so the listener below can hide the window instead
		// of disposing it, which keeps the controls and their state for the next show.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e){
					qsaedImageDialog.this.setVisible(false);
				}
			}
        );
		
	}
	private static URL getResource(String path) {
		  return qsaedImageDialog.class.getResource(path);
		}
	public JPanel createPanel() {
		JLabel jlblTypeCenter = new JLabel(" Image center ", new ImageIcon(getResource("align.png")), SwingConstants.CENTER);
		JLabel jlblTypeRight = new JLabel("Mouse pointer and right-button", SwingConstants.CENTER);
		
		Border border0 = new TitledBorder(new EtchedBorder(), "");
		JPanel spacePanel0 = new JPanel(); 
		spacePanel0.setBorder(border0);
		spacePanel0.setToolTipText("<html> Shift a spot to the center of the panel <br> by clicking the mouse right-button</html>");
	    
		spacePanel0.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints.insets = new Insets(1, 1, 1, 1); 
		gridBagConstraints.weightx = 0.9;
		resizeLabel = new JLabel(" Image resize", new ImageIcon(getResource("resize.gif")), JLabel.CENTER);
		resizeSlider = new JSlider(SwingConstants.HORIZONTAL, 1, 20, 8);
		resizeSlider.setPreferredSize(new Dimension(100, 25));
		resizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				JSlider slider = (JSlider)evt.getSource();
			    int n = slider.getValue();
				// Slider position n selects resizeVal[n-1], so 12 gives 1.5. Setting the spinner
				// first fires its listener, which makes the same update. Its setValue back on the
				// slider fires nothing, because the slider already holds that position.
				resizeModel.setValue(resizeVal[n-1]);
				imagePanel.saed.paramPrev.resize= imagePanel.saed.paramCurr.resize ;
				imagePanel.saed.paramCurr.resize = resizeVal[n-1];
				imagePanel.updateBarLength();
				imagePanel.saed.makeOperation();
				imagePanel.repaint();
			}
		});
		// Starts at 1 and steps by 0.125 within 0.125..2.5, the same values resizeVal holds, so
		// each spinner value lines up with one slider position.
		resizeModel = new SpinnerNumberModel(1,0.125, 2.5,0.125);
		resizeSpinner = new JSpinner(resizeModel);	
		resizeSpinner.setPreferredSize(new Dimension(50, 25));
		resizeModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
            	Double resizeValue = resizeModel.getNumber().doubleValue();
                // Dividing by 1/8 turns the factor back into a slider position, e.g. 1.5/0.125 =
                // 12. The cast truncates, so a value between two eighths falls to the lower
                // position.
                resizeSlider.setValue((int)(resizeValue/(1/8.0)));
				imagePanel.saed.paramPrev.resize= imagePanel.saed.paramCurr.resize ;
				imagePanel.saed.paramCurr.resize = resizeValue;
				imagePanel.updateBarLength();
				imagePanel.saed.makeOperation();
				imagePanel.repaint();
            }
        });
		
		rotateLabel = new JLabel(" Image rotate", new ImageIcon(getResource("rotate.gif")), JLabel.CENTER);
		// The slider works in tenths of a degree to match the spinner's 0.1 step: -1800..1800
		// covers -180..180 degrees.
		rotateSlider = new JSlider(SwingConstants.HORIZONTAL, -1800, 1800, 0);
		rotateSlider.setPreferredSize(new Dimension(100, 25));
		rotateSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				JSlider slider = (JSlider)evt.getSource();
			    // Position 123 becomes 12.3 degrees.
			    double  n = slider.getValue()/10.0;
				rotateModel.setValue(n);
				imagePanel.saed.paramPrev.rotate= imagePanel.saed.paramCurr.rotate ;
				imagePanel.saed.paramCurr.rotate = n;
				imagePanel.saed.makeOperation();
				imagePanel.repaint();
			}
		});
		rotateModel = new SpinnerNumberModel(0,-180, 180,0.1);
		rotateSpinner = new JSpinner(rotateModel);	
		rotateSpinner.setPreferredSize(new Dimension(50, 25));
		rotateModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

            	Double rotateValue = rotateModel.getNumber().doubleValue();
                // Rounding maps the angle to the nearest tenth position, so 12.3 gives 123 even if
                // value times 10 lands a hair below 123.
                rotateSlider.setValue((int)Math.round(rotateValue*10));
				imagePanel.saed.paramPrev.rotate= imagePanel.saed.paramCurr.rotate ;
				imagePanel.saed.paramCurr.rotate = rotateValue;
				imagePanel.saed.makeOperation();
				imagePanel.repaint();
            }
        });
		
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		gridBagConstraints.weightx = 0.9;
		// The grid is three columns wide: labels span all three, each slider spans columns 0-1,
		// and its spinner sits in column 2.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		spacePanel0.add(jlblTypeCenter,gridBagConstraints);
		// second line
		gridBagConstraints.insets = new Insets(1, 1, 15, 1);
		// The 15 px bottom inset just set separates the instruction rows from the controls. It
		// also applies to the resize label, since the insets are not reset until the slider row.
		gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
	    spacePanel0.add(jlblTypeRight, gridBagConstraints);
	    // 3rd line
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    spacePanel0.add(resizeLabel, gridBagConstraints);
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.insets = new Insets(1, 0, 1, 0);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 3;
	    spacePanel0.add(resizeSlider, gridBagConstraints);
	    gridBagConstraints.insets = new Insets(1, 1, 1, 1);
	    gridBagConstraints.gridwidth = 1;
	    gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
	    spacePanel0.add(resizeSpinner, gridBagConstraints);
	    // 4th line
	    gridBagConstraints.gridwidth = 3;
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 4;
	    spacePanel0.add(rotateLabel, gridBagConstraints);
	    gridBagConstraints.gridwidth = 2;
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 5;
	    spacePanel0.add(rotateSlider, gridBagConstraints);
	    gridBagConstraints.gridwidth = 1;
	    gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
	    spacePanel0.add(rotateSpinner, gridBagConstraints);
	    
		JPanel buttonPanel = new JPanel();
		closeJBN = new JButton("Close");
		closeJBN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				qsaedImageDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(closeJBN);
        
		JPanel pnl = new JPanel();

		pnl.setLayout(new BorderLayout());
		pnl.add(spacePanel0,BorderLayout.CENTER);
		pnl.add(buttonPanel, BorderLayout.SOUTH);
		return pnl;

	}
	public static void main(String[] args) {
		JFrame jfrm = new JFrame();
	
		jfrm.setIconImage(new ImageIcon(getResource("qsaed.gif")).getImage());
			// Shows the dialog alone to view its layout; imagePanel is null here.
			qsaedImageDialog demo = new qsaedImageDialog(jfrm,null);
		demo.setVisible(true);
	}
}
