/*
 * Builds a non-modal dialog that sets the edge grayscale, the region-of-interest overlay and its
 * size, and the TIFF resolution for a qsaedImagePanel. The grayscale slider writes
 * saed.paramCurr.bkgcolor and reruns makeOperation. The check box and the size field set the
 * panel's roiBool and roiSize and repaint. The ppi field stores saed.paramCurr.ppi without
 * redrawing. Both text fields are parsed on every edit, and text that is not a number brings up a
 * warning box. Hiding the dialog, by Done or by closing the window, copies the current size and
 * ppi into saed.paramPrev.
 */
package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class qsaedRoiDialog extends JDialog  {
	
	JCheckBox roiJCB;
	JTextField sizeJTF;
	
	JTextField ppiJTF;
	JLabel gscaleJLB;
	JSlider gscaleJSD;
	JButton doneJBT;
	// The calling image panel
	qsaedImagePanel imagePanel;

	// construct dialog
	public qsaedRoiDialog(JFrame jf, qsaedImagePanel imagePnl) {
		super(jf);
		this.setTitle("ROI and TIFF");
		// createPanel runs before imagePanel is assigned; the listeners it installs read the field
		// only when they fire, by which time it is set.
		this.getContentPane().add(createPanel());
 		// A fixed size is used instead of pack; the window is then placed 150 px right of the
 		// screen's horizontal centre and 50 px from the top, mirroring the image dialog's offset
 		// to the left.
 		this.setSize(250, 230);
    	imagePanel=imagePnl;
    	this.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-this.getWidth()/2+150,50);
		this.setVisible(false);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(
			new WindowAdapter() {

				public void windowClosing(WindowEvent e){
					qsaedRoiDialog.this.setVisible(false);
					imagePanel.saed.paramPrev.size= imagePanel.saed.paramCurr.size   ;
					imagePanel.saed.paramPrev.ppi= imagePanel.saed.paramCurr.ppi ;
			
				}
			}
        );
		
	}
	private static URL getResource(String path) {
		  return qsaedRoiDialog.class.getResource(path);
		}
	public JPanel createPanel() {
		
		JPanel bkg = new JPanel();
		bkg.setBorder(new TitledBorder(new EtchedBorder(), "Edge grayscale"));
		bkg.setLayout(new GridLayout(1, 2));
		// Alignment 0 is SwingConstants.CENTER, and the slider orientation 0 below is HORIZONTAL;
		// the start value 12 matches the bkgcolor default in qsaedOpParameters.
		gscaleJLB = new JLabel("Grayscale: 12", 0);    
		gscaleJSD = new JSlider(0, 0, 255, 12);
		gscaleJSD.setPreferredSize(new Dimension(80, 25));
		gscaleJSD.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				gscaleJLB.setText("Grayscale: " + gscaleJSD.getValue());
				// Every slider step reruns the image operation with the new edge gray level, from
				// 0 to 255.
				imagePanel.saed.paramCurr.bkgcolor=gscaleJSD.getValue();
				imagePanel.saed.makeOperation();
				imagePanel.repaint();	
			}
		});
		bkg.add(gscaleJLB);
		bkg.add(gscaleJSD);
		
		JPanel bkgPanel = new JPanel(); 
		bkgPanel.setBorder(new TitledBorder(new EtchedBorder(), "ROI (pixel) & TIFF (ppi)"));
		roiJCB=new JCheckBox("Show region of interest (ROI)");
		roiJCB.setSelected(false);
		ActionListener listener = new ActionListener() {
		  public void actionPerformed(ActionEvent actionEvent) {
		    AbstractButton Box = (AbstractButton) actionEvent.getSource();
		    		    // The check box state is copied straight into the panel's ROI flag.
		    		    imagePanel.roiBool=Box.getModel().isSelected();
			    imagePanel.repaint();
		  }
		};
		roiJCB.addActionListener(listener);
		bkgPanel .add(roiJCB);
		
		// Initial texts 432 and 300 match the ut_size and ppi defaults in qsaedOpParameters.
		sizeJTF = new JTextField("432",3);
		sizeJTF.setToolTipText("to display and save the image");
		ppiJTF = new JTextField("300", 3);  
		ppiJTF.setToolTipText("to save the image in tif format");
		
		sizeJTF.getDocument().addDocumentListener(new DocumentListener() {
		      public void changedUpdate(DocumentEvent e) {}
		      // Deletions are parsed like insertions; clearing the field leaves the last value
		      // in effect.
		      public void removeUpdate(DocumentEvent e) {
		        if (sizeJTF.getText().trim().length() > 0) update();
		      }
		      public void insertUpdate(DocumentEvent e) {
		        update();
		      }
		      public void update() {
		    	
		    	// Each keystroke reparses the text, so typing 432 stores 4, then 43, then 432,
		    	// repainting each time. Only the first whitespace-separated token is read, so "432
		    	// px" gives 432, while "abc" brings up the warning and leaves roiSize unchanged.
		    	StringTokenizer st1 = new StringTokenizer(sizeJTF.getText());
		    	 
		    		try {
		    			int sizeTf = Integer.parseInt(st1.nextToken());
		    			imagePanel.roiSize=sizeTf;
		    				    	        
		    			imagePanel.repaint();
		    		}
		    		catch (NumberFormatException e) {
		    			warningDialog();
		    		}
		      }
		    });
		
		ppiJTF.getDocument().addDocumentListener(new DocumentListener() {
		      public void changedUpdate(DocumentEvent e) {}
		      public void removeUpdate(DocumentEvent e) {
		        if (ppiJTF.getText().trim().length() > 0) update();
		      }
		      public void insertUpdate(DocumentEvent e) {
		        update();
		      }
		    
		      public void update() {
		    	StringTokenizer st2 = null;
		    	 st2 = new StringTokenizer(ppiJTF.getText());
		    		try {
		    			// Parsed the same way as the size field; the value is only kept for
		    			// saving, so nothing is repainted.
		    			int ppiTf = Integer.parseInt(st2.nextToken());
		    			// for saving, does not limit size
		    			imagePanel.saed.paramCurr.ppi=ppiTf;
		    			
		    		}
		    		catch (NumberFormatException e) { 
		    			warningDialog();
		    		}
		      }
		    });
		
		
		bkgPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Two columns: the check box spans both, the labels sit right-aligned in column 0, and the
		// fields fill column 1.
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 0;
	    bkgPanel.add(roiJCB, gridBagConstraints);
	    gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 1;
		bkgPanel.add(new JLabel("ROI size (1<val<750) ", SwingConstants.RIGHT), gridBagConstraints);
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 1;
	    bkgPanel.add(sizeJTF, gridBagConstraints);
	    gridBagConstraints.gridx = 0;
	    gridBagConstraints.gridy = 2;
	    bkgPanel.add(new JLabel("TIFF ppi (1<val<999) ", SwingConstants.RIGHT), gridBagConstraints);
	    gridBagConstraints.gridx = 1;
	    gridBagConstraints.gridy = 2;
	    bkgPanel.add(ppiJTF, gridBagConstraints);
		
	    JPanel buttonPanel = new JPanel();
	    doneJBT = new JButton("Done");
		doneJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				qsaedRoiDialog.this.setVisible(false);
				// Commits size and ppi into paramPrev, as the window-close handler does.
				imagePanel.saed.paramPrev.size= imagePanel.saed.paramCurr.size   ;
				imagePanel.saed.paramPrev.ppi= imagePanel.saed.paramCurr.ppi ;
			}
		});
		buttonPanel.add(doneJBT);
        
		JPanel pnl = new JPanel();

		pnl.setLayout(new BorderLayout());
		pnl.add(bkg,BorderLayout.NORTH);
		pnl.add(bkgPanel,BorderLayout.CENTER);
		pnl.add(buttonPanel, BorderLayout.SOUTH);

		return pnl;
		
    }
	private void warningDialog() {
		 // A null parent centres the message on the screen instead of over this dialog.
		 JOptionPane.showMessageDialog(null,
			        "Input format is incorrect  ! ",
			        "WARNING",    
			        JOptionPane.WARNING_MESSAGE);
	}
	private void rangeDialog(String out) {
		 JOptionPane.showMessageDialog(null,
				 out ,
			        "INFO",    
			        JOptionPane.INFORMATION_MESSAGE);
	}
	
	// main for testing
	public static void main(String[] args) {
		JFrame jfrm = new JFrame();
		
		jfrm.setIconImage(new ImageIcon(getResource("qsaed20.png")).getImage());

		
		// Shows the dialog alone to view its layout; imagePanel is null here.
		qsaedRoiDialog demo = new qsaedRoiDialog(jfrm,null);
		demo.setVisible(true);
	}
}
