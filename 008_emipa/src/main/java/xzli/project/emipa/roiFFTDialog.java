/*
 * Builds a non-modal dialog that controls how a region of interest is drawn on the FFT panel. A
 * checkbox turns the region on or off, a slider sets its size as a fraction, and a color button
 * sets the frame color, each by writing a field of the FFT panel and repainting it. The save
 * button hands off to the image panel. Closing only hides the window, so the settings persist
 * between showings.
 */
package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class roiFFTDialog extends JDialog {
	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	JCheckBox fft_roiJCB;
	JSlider fft_precentJSD;	
	JButton fft_colorJBT, fft_saveJBT;

	/**
	 * Requires an image panel whose fftPanel is already set, since every listener acts on it.
	 */
	public roiFFTDialog(JFrame fm, hremImagePanel imgPanel) {
		super(fm);
		setTitle("ROI on FFT/IFFT)");
		
		imagePanel = imgPanel;
		fftPanel = imagePanel.fftPanel;
		
		setModal(false);
		getContentPane().add(createPanel());
        pack();
        setSize(220, this.getHeight() + 20);
        // Placed 150 pixels right of screen centre and 50 from the top, with width fixed at 220
        // and the packed height plus 20.
        setLocation( (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - this.getWidth() / 2 + 150, 50 );
		setVisible(false);
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}
	
	private static URL getResource(String fileName) {   //Loads a resource located next to this class
		URL url = null;
    	url = roiFFTDialog.class.getResource(fileName);
		return url;
	}
	
	public JPanel createPanel() {
		JPanel StartJPL = new JPanel();
        // Region-of-interest toggle
		fft_roiJCB = new JCheckBox("Show region of interest", false);
		fft_roiJCB.setToolTipText("Update to the full area");
		fft_roiJCB.setSelected(false);
		// An ActionListener fires on user clicks but not on setSelected calls, so code that
		// changes the box itself must also set roi_bool.
		fft_roiJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
		        boolean selected = abstractButton.getModel().isSelected();
		        
		        fftPanel.roi_bool = selected;
		        fftPanel.repaint();
			}
		});
			
		JPanel StartJPL0 = new JPanel();
		StartJPL0.add(fft_roiJCB);
        StartJPL.add(StartJPL0);
		
		JPanel CenterJPL = new JPanel();
        CenterJPL.setLayout(new BoxLayout(CenterJPL, BoxLayout.Y_AXIS));
        
        JPanel CenJPL1 = new JPanel();       
        CenJPL1.setToolTipText("<html>Coordinates will be adjusted (zoom) <br> and then displayed in "
        						+ "FFT/IFFT panel.</html>");
        CenJPL1.setBorder(new TitledBorder(new EtchedBorder(),
        		"Rectangle area"));
        // The starting text has to match the slider's default of 95, because the label is
        // rewritten only when the slider moves.
        JLabel fft_roi_percentJLB = new JLabel("Adjust the ROI size to 95%.", JLabel.CENTER);
		fft_precentJSD = new JSlider(JSlider.HORIZONTAL, 0, 100, 95);	
		fft_precentJSD.addChangeListener(e -> 		{			
			int size = fft_precentJSD.getValue();
            fft_roi_percentJLB.setText("Adjust the ROI size to " + size + "%.");
            
            // Percent becomes a fraction, e.g. 80 gives 0.8; the slider range also allows 0.
            fftPanel.roi_percent = (double)size/100.0;
            fftPanel.repaint();
		});
		
		// Define GridBag
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);//paddings
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Four columns with horizontal fill stretch the label and the slider across the same span.
		gbc.gridwidth = 4;
	
		CenJPL1.setLayout(gridBag);
				
		// add components
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		CenJPL1.add(fft_roi_percentJLB, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		CenJPL1.add(fft_precentJSD, gbc);
		        
        // Set the JPanel
		CenterJPL.add(CenJPL1);
        
        JPanel EndJPL = new JPanel();
		fft_colorJBT = new JButton("Color");
		fft_colorJBT.setToolTipText("set the color of the frame box");
		fft_colorJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser always opens on blue, not on the current ROI color.
				Color initcolor = Color.blue;
                // Set up the dialog that the button brings up.
          
                Color color = JColorChooser.showDialog(
                	roiFFTDialog.this, "Select a color",
                                    initcolor);
         
                // Cancelling the chooser returns null, which keeps the ROI color.
                if (color != null) {
                	fftPanel.roi_color = color;
                	fftPanel.repaint();
                	roiFFTDialog.this.repaint();
                }
			}
		});
		EndJPL.add(fft_colorJBT);
		fft_saveJBT = new JButton(" Save");
		fft_saveJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.save(2);
			}
		});
		EndJPL.add(fft_saveJBT);
		
		JPanel DMJPL = new JPanel();
        DMJPL.setLayout(new BorderLayout());
        DMJPL.add(StartJPL, BorderLayout.NORTH);
        DMJPL.add(CenterJPL, BorderLayout.CENTER);
        DMJPL.add(EndJPL, BorderLayout.SOUTH);
		
		return DMJPL;
	}

	/**
	 * mkdir creates only the last path level and returns false without throwing when the parent is
	 * missing; that result is not checked, so the message prints only when an exception such as a
	 * SecurityException is raised.
	 */
	public static void makeDir(String path) //This method is used to create a file folder
	{
	   File file = new File(path);
	   try{
		   if(!file.exists()){
		   	file.mkdir();
		   }
	   } catch(Exception e){
		   System.out.println("cannot create directory: " + path);
	   }
	} 
	
	private void warningDialog() {
		// Warning
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
	
	private void rangeDialog(String str) {
		// Info
		JOptionPane.showMessageDialog(null, str, "INFO", JOptionPane.INFORMATION_MESSAGE);
	}
		
	/**
	 * Builds the FFT panel before the image panel that holds it, then the dialog, which reads that
	 * panel back from the image panel.
	 */
	public static void main (String[] args) {
		final JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(getResource("ipa24.png")).getImage());
		hremProfileFrame profileFrame = new hremProfileFrame();
		fftDisplayPanel fftPanel = new fftDisplayPanel();		
		hremImagePanel imagePanel = new hremImagePanel(frame, profileFrame, fftPanel);
		
		roiFFTDialog win = new roiFFTDialog(frame, imagePanel);		
		win.setVisible(true);
	}
}
