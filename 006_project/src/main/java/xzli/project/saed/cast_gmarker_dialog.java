/*
 * Sets the radius of a reference circle on the pattern panel by reading a value typed in 1/Å or
 * 1/nm and storing it in core.pattern_panel.g_marker, repainting that panel after each valid edit.
 * Switching unit buttons rescales the text by 10 or 0.1. That text change fires the document
 * listener, so g_marker is recomputed under the newly selected unit and keeps the same physical
 * radius. nmUnit records which unit the text currently holds. The core comes from the analysis
 * dialog passed to the constructor, so that dialog must already hold a core.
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_gmarker_dialog extends JDialog{
	JTextField reciprocalspacingJTF;
	JRadioButton anJRB, nmJRB;
	/**
	 * True matches nmJRB being selected at start; it blocks a second conversion when the already
	 * selected unit is clicked again.
	 */
	boolean nmUnit = true;

    JCheckBox showJCB;
	JButton closeJBT;
	
	cast_analysis_dialog analysis_dialog;
	cast_core core;
	
	DecimalFormat 
	   myFormatter=new DecimalFormat("##.##");
	
	public cast_gmarker_dialog(JFrame f, cast_analysis_dialog analysis_dialog){
    	super(f);
    	setTitle("Zoom calibration");
    	
    	this.analysis_dialog = analysis_dialog;
    	this.core = analysis_dialog.core;
    	
    	setModal(false);
    	getContentPane().add(createPanel());
    	setSize(225, 210);
    
    	// Centres the dialog horizontally, 50 px below the top of the screen.
    	setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-getWidth()/2, 50);
    	setVisible(false);
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
	    this.addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent we){
	    		setVisible(false);	    		
	    	}
	    });
	}

	
	private URL getResource(String s){
        return cast_gmarker_dialog.class.getResource(s);
    }
	
    public JPanel createPanel(){
    	JPanel show_panel = new JPanel();
    	showJCB = new JCheckBox("Show circle", false);
    	// Toggling only requests a repaint of the pattern panel; what that panel draws is decided
    	// by its own painting code.
    	showJCB.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae){
    		    core.pattern_panel.repaint();
    		}
    	});
    	show_panel.add(showJCB);
    	show_panel.add(showJCB);
    	
    	JPanel gcPanel = new JPanel();
    	gcPanel.setBorder(new TitledBorder(new EtchedBorder(), "Reciprocal spacing circle"));
    	
        // The initial "5" is set before the document listener is attached, so g_marker is not
        // taken from it until the field is edited.
        reciprocalspacingJTF = new JTextField("5", 4);
        anJRB  = new JRadioButton("1/\u212b");
        nmJRB = new JRadioButton("1/nm"); nmJRB.setSelected(true);
        
        anJRB.addActionListener(new ActionListener(){   	
        	public void actionPerformed(ActionEvent e){        		
        		// For example, 5 (1/nm) becomes 0.5 (1/Å); setText then fires the listener while
        		// anJRB is already selected, so g_marker is stored as 0.5 unchanged.
        		if(!nmUnit) return;
        		nmUnit = false;
        		try{ 
        			double val = Double.parseDouble(reciprocalspacingJTF.getText());
        		    reciprocalspacingJTF.setText(""+ val* 0.1);				 
				}catch(NumberFormatException nfe){
					JOptionPane.showMessageDialog(cast_gmarker_dialog.this, "Wrong number format !");
				}
        	}
        });
        
        // Clicking a unit that is already selected leaves the value as it is.
        nmJRB.addActionListener(new ActionListener(){    	
        	public void actionPerformed(ActionEvent e){      		
        		if(nmUnit) return;
        		nmUnit = true;
        		try{ 
        			double val = Double.parseDouble(reciprocalspacingJTF.getText());			        	
                	// The reverse case: 0.5 (1/Å) becomes 5.0 (1/nm), and the listener stores
                	// 5.0·0.1 = 0.5, so the radius is unchanged.
                	reciprocalspacingJTF.setText(""+ val* 10);				 
				}catch(NumberFormatException nfe){
					JOptionPane.showMessageDialog(cast_gmarker_dialog.this, "Wrong number format !");
				}
        	}
        });
        
        // The group keeps exactly one unit selected, which done() relies on when it picks the
        // conversion.
        ButtonGroup unitBG = new ButtonGroup();
        unitBG.add(anJRB); unitBG.add(nmJRB);
        
        // g_marker is always stored in 1/Å; values in 1/nm are multiplied by 0.1. Insertions and
        // deletions update it, and clearing the field keeps the old radius.
        DocumentListener reciprocalspacingJTF_listener = 
        	new DocumentListener(){
        		public void changedUpdate(DocumentEvent e){}
        		public void insertUpdate(DocumentEvent e){done(e);}
        		public void removeUpdate(DocumentEvent e){if(e.getDocument().getLength()>0) done(e);}
        		
        		// A value that fails to parse leaves g_marker and the display unchanged and shows
        		// a hint instead.
        		private void done(DocumentEvent e){
        		    try{
        		    	if(anJRB.isSelected())
                    	  core.pattern_panel.g_marker = Double.parseDouble(reciprocalspacingJTF.getText());
                    	else
                    	  core.pattern_panel.g_marker = Double.parseDouble(reciprocalspacingJTF.getText())*0.1;
        		    	
        			    core.pattern_panel.repaint();
        		    }catch(NumberFormatException nfe){
        			    JOptionPane.showMessageDialog(cast_gmarker_dialog.this, "Require a number, e.g. 5");
        		    }
        	}
        };
        reciprocalspacingJTF.getDocument().addDocumentListener(reciprocalspacingJTF_listener);
          
        gcPanel.add(new JLabel("Radius = ", JLabel.CENTER));    
        gcPanel.add(reciprocalspacingJTF);
        
        JPanel p1 = new JPanel();
        p1.add(anJRB);    p1.add(nmJRB);
        gcPanel.add(p1);
        
        JPanel panel = new JPanel();
        closeJBT = new JButton("Close");
        // Hides the dialog like the window's close button, so the radius and unit choice are kept
        // for the next showing.
        closeJBT.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent ae){
        		setVisible(false);
        	}
        });
		panel.add(closeJBT);
      
		JPanel all = new JPanel();
		all.setLayout(new BorderLayout());
        all.add(show_panel, BorderLayout.NORTH);
        all.add(gcPanel, BorderLayout.CENTER);
        all.add(panel, BorderLayout.SOUTH);
      
        return all;
    }

    
    /**
     * Test entry point: builds a core and an analysis dialog only so this dialog has a core, then
     * shows it.
     */
    public static void main(String[] args){
        JFrame testFrame = new JFrame();
        testFrame.setIconImage(new ImageIcon(cast_gmarker_dialog.class.getResource("cast.png")).getImage());
  
        cast_pattern_panel pp = new cast_pattern_panel();
        cast_core core = new cast_core(pp);
        
        cast_analysis_dialog analysis_dialog = new cast_analysis_dialog(testFrame, core);
        
        cast_gmarker_dialog diaG = new cast_gmarker_dialog(testFrame, analysis_dialog);
        diaG.setVisible(true);
    }

}
