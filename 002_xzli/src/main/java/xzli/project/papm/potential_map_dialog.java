/*
 * Shows a non-modal dialog where the user picks the amplitude type, the sampling grid size and a
 * fractional range, then runs the potential map calculation and passes the result to a contour
 * panel. The dialog, its potential_map_calculation and the caller all share one papm_data, so the
 * map that the calculation writes is the same one the panel gets. The radio buttons set
 * amplitude_choice and the panel caption straight away. The text field listeners write the range
 * bounds into the calculation on each edit. The Calculate button reads the grid size, allocates
 * the grid, computes the cell constants and the map, and then hands the sizes, constants and array
 * to the panel. Closing the window only hides it, so the settings stay in place for the next use.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Color;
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

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xzli.jecp.contour.jecp_contour_panel;
import xzli.project.papm_data;

/***********************************************************************************************************************
 * The class is to calculate the potential map defined in papm_data.java
 * and pass it to the contour panel for a contour plot
 *******************************************/
public class potential_map_dialog extends JDialog{
    private static final long serialVersionUID = 3092014L;
    JLabel fnameJLB;
    JRadioButton amp10JRB,amp01JRB,amp11JRB,amp21JRB;
    JRadioButton v1JRB,v2JRB;
    JTextField sample1JTF,sample2JTF,n1nJTF,n2nJTF;
    JLabel sample1JLB,sample2JLB;

    JButton createJBT;
    ProgressMonitor progressMonitor;
    SwingWorker cal;
    DecimalFormat myFormatter= new DecimalFormat("###.##");

    JFrame owner;
    potential_map_calculation map_calculation;
    jecp_contour_panel contour_panel;
    papm_data data;
    /**
     * Shows which axis the range fields are editing now: 1 means v1 and 2 means v2. warningDialog1
     * chooses its message by this value.
     */
    int flg=1;
    JLabel n1nJLB,n2nJLB;

	public potential_map_dialog(JFrame owner, papm_data data, jecp_contour_panel contour_panel){
		super(owner);
		this.owner=owner;	
		this.data=data;	
    	this.contour_panel=contour_panel;;
	     
    	// The calculation holds the same papm_data reference, so its results appear in
    	// data.map_data, which the Calculate handler reads.
    	map_calculation =  new potential_map_calculation(this.data);//data is the same for all clases
    	// This caption matches the default amplitude_choice of 0 and the preselected calculated
    	// button.
    	this.contour_panel.filename=new String("map: cal amp + cal phs");

    	URL  url = null;
    	setIconImage(new ImageIcon(getResource("papm.gif")).getImage());  
        setTitle("Potential Map");
        setModal(false);
        getContentPane().add(createPanel());
		pack();
		// pack() must run first, because before it getWidth() is 0; this then widens the packed
		// size by 10 pixels.
		setSize(this.getWidth()+10, this.getHeight());//must after pack()		
		// The left edge goes at the screen centre plus half the owner's width, 50 pixels from the
		// top. For example, a 1920-pixel screen and an 800-pixel owner give x=1360.
		setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2
				+owner.getWidth()/2),50);//must after pack()
		setVisible(false);
		//--- override windows closing to avoid closing by grid closing button
    	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    	addWindowListener(new WindowAdapter(){
       		public void windowClosing(WindowEvent e){
   				setVisible(false);
       		}
    	});
   	}
	/**
	 * The file name is resolved relative to this class's package on the classpath.
	 */
	private URL getResource(String filename) {
		return potential_map_dialog.class.getResource(filename);
	}	
    public JPanel createPanel() {
    //----- panel    	
    	JPanel jpl = new JPanel();
        jpl.setLayout(new BoxLayout(jpl, BoxLayout.Y_AXIS));
        //control order of component-adding
        GridBagConstraints c = new GridBagConstraints();
            // This one constraints object is reused for all three panels. GridBagLayout copies it
            // on each add, so any value set later carries into later adds: the sampling panel
            // inherits weightx 0.9, the EAST anchor and the narrower insets set for the range
            // panel.
            c.insets = new Insets(1,5,1,5);//top, left, bottom, right
            c.anchor=GridBagConstraints.WEST;
        //----- amplitude+phase panel
    	JPanel amp_phase_pane = new JPanel();
    		amp_phase_pane.setBorder(new TitledBorder(new EtchedBorder(),"Amplitude + cal phase"));    	
    		amp_phase_pane.setLayout(new GridBagLayout());
    	JPanel sampling_pane = new JPanel();
    		sampling_pane.setBorder(new TitledBorder(new EtchedBorder(),"Sampling matrix"));
    		sampling_pane.setLayout(new GridBagLayout());
    	JPanel v1v2_N1N2_pane = new JPanel();
	    	v1v2_N1N2_pane.setBorder(new TitledBorder(new EtchedBorder(),"Selected range"));    	
	    	v1v2_N1N2_pane.setToolTipText("Selected range for contour plot.");
	    	v1v2_N1N2_pane.setLayout(new GridBagLayout());
    	//----- choose amplitude	    	
        amp10JRB= new JRadioButton("calculated (cal)", true);
        amp10JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {	
        		// This changes only the next Calculate; a map already shown is not recomputed.
        		map_calculation.amplitude_choice=0;
        		contour_panel.filename=new String("map: cal amp + cal phs");
            }
        });           	    
        amp01JRB= new JRadioButton("measured (exp)", true);
        amp01JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {	
        		map_calculation.amplitude_choice=1;
        		contour_panel.filename=new String("map: exp amp + cal phs");
            }
        }); 
        amp11JRB= new JRadioButton("1 x cal - 1 x exp");
        amp11JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {	
        		map_calculation.amplitude_choice=2;
        		contour_panel.filename=new String("map: (1 cal - 1 exp) + cal phs");
            }
        });        	
        amp21JRB= new JRadioButton("2 x cal - 1 x exp");    	
        amp21JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {	
        		map_calculation.amplitude_choice=3;
        		contour_panel.filename=new String("map: (2 cal - 1 exp) + cal phs");
            }
        });          
        // Both amp10JRB and amp01JRB are created selected. Once both join the group, ButtonGroup
        // keeps the first selected button, so "calculated" stays on, which matches
        // amplitude_choice 0.
        ButtonGroup amp = new ButtonGroup();
        	amp.add(amp10JRB);
        	amp.add(amp01JRB);
        	amp.add(amp11JRB);
        	amp.add(amp21JRB);
        c.gridx=0;c.gridy=0;amp_phase_pane.add(amp10JRB,c);
        c.gridx=0;c.gridy=1;amp_phase_pane.add(amp01JRB,c);
        c.gridx=0;c.gridy=2;amp_phase_pane.add(amp11JRB,c);
        c.gridx=0;c.gridy=3;amp_phase_pane.add(amp21JRB,c); 

        //--- sampling range
        n1nJLB=new JLabel("From N\u2081/N");
        n2nJLB=new JLabel("To N\u2082/N");        
        v1JRB = new JRadioButton("v1", true);
            v1JRB.setToolTipText("N/N");
        v2JRB = new JRadioButton("v2");
        	v2JRB.setToolTipText("M/M"); 
        ButtonGroup v1v2 = new ButtonGroup();
        	v1v2.add(v1JRB);
        	v1v2.add(v2JRB);
        // When the axis changes, this reloads both fields with that axis's stored bounds and
        // relabels them. setText fires d1 and d2, which already see the new selection, so they
        // write the same values back to that axis.
        ActionListener listJRB = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if(v1JRB.isSelected()) {
                	n1nJTF.setText(""+map_calculation.v1n1n);
                	n2nJTF.setText(""+map_calculation.v1n2n);                    
                	n1nJLB.setText("From N\u2081/N");
                	n2nJLB.setText("To N\u2082/N");	
                	flg=1;
                }
                else if(v2JRB.isSelected()) {
                	n1nJTF.setText(""+map_calculation.v2n1n);
                	n2nJTF.setText(""+map_calculation.v2n2n);
                	n1nJLB.setText("From M\u2081/M");
                	n2nJLB.setText("To M\u2082/M");                	
                	flg=2;
                }
            }
        };
        v1JRB.addActionListener(listJRB);
        v2JRB.addActionListener(listJRB);
        
        n1nJTF = new JTextField("0.0");        
        n1nJTF.setPreferredSize(new Dimension(50, 20));
        DocumentListener d1 = new DocumentListener() {
            // Insertions and deletions update the value. Each edit is parsed at once, and
            // an emptied field leaves the previous value in place.
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if(e.getDocument().getLength()>0) done(e);}
            public void changedUpdate(DocumentEvent e) {}

            private void done(DocumentEvent e) {
                try {
                	// The value goes to whichever axis is selected now, so switching axes first is
                	// the only way to edit the v2 bounds.
                	if(v1JRB.isSelected()){
                		map_calculation.v1n1n=Double.parseDouble(n1nJTF.getText());
                	}else{
	                	map_calculation.v2n1n=Double.parseDouble(n1nJTF.getText());
	                }
                	// Both axes are tested, so an out-of-range bound left on the other axis also
                	// raises the warning, with the message for the current axis. The value is
                	// stored anyway.
                	if(map_calculation.v1n1n<0.0||map_calculation.v1n1n>1.0||
	                	   map_calculation.v2n1n<0.0||map_calculation.v2n1n>1.0) warningDialog1();//N/N, M/M
                } catch(NumberFormatException exc) {
                	// For example, typing "-" as the first character of a negative number ends up
                	// here. The stored bound keeps its previous value until the text parses.
                	JOptionPane.showMessageDialog(potential_map_dialog.this, "Require a fractional number, default 0.0");                	
                }
            }
        };
        n1nJTF.getDocument().addDocumentListener(d1);
            
    	n2nJTF = new JTextField("1.0");
        n2nJTF.setPreferredSize(new Dimension(50, 20));
        DocumentListener d2 = new DocumentListener() {
            // Works the same way as d1, but for the upper bound, with an emptied field leaving the
            // old value.
            public void insertUpdate(DocumentEvent e) {done(e);}
            public void removeUpdate(DocumentEvent e) {if(e.getDocument().getLength()>0) done(e);}
            public void changedUpdate(DocumentEvent e) {}

            private void done(DocumentEvent e) {
                try {
                	if(v1JRB.isSelected()){
                		map_calculation.v1n2n=Double.parseDouble(n2nJTF.getText());
                	}else{
	                	map_calculation.v2n2n=Double.parseDouble(n2nJTF.getText());
	                }
                	if(map_calculation.v1n2n<0.0||map_calculation.v1n2n>1.0
                			||map_calculation.v2n2n<0.0||map_calculation.v2n2n>1.0) warningDialog1();//N/N, M/M
                }  catch(NumberFormatException exc) {
                	JOptionPane.showMessageDialog(potential_map_dialog.this, "Require a fractional number, default 1.0");  	                	
                }
            }
        };
        n2nJTF.getDocument().addDocumentListener(d2);
        
        c.insets = new Insets(1,5,1,5);//top, left, bottom, right
        c.anchor=GridBagConstraints.CENTER; 	        
        // The rows used are 0, 2 and 3. GridBagLayout gives the empty row 1 no height.
        c.gridwidth=1; c.gridx=0;c.gridy=0;v1v2_N1N2_pane.add(v1JRB,c);
        	               c.gridx=1;c.gridy=0;v1v2_N1N2_pane.add(v2JRB,c);
        c.weightx=0.9;
        c.insets = new Insets(1,1,1,5);//top, left, bottom, right
        c.anchor=GridBagConstraints.EAST; 	
        c.gridwidth=1; 
        	c.gridx=0;c.gridy=2;v1v2_N1N2_pane.add(n1nJLB,c); 
        	c.gridx=1;c.gridy=2;v1v2_N1N2_pane.add(n1nJTF,c); 
        	c.gridx=0;c.gridy=3;v1v2_N1N2_pane.add(n2nJLB,c);
        	c.gridx=1;c.gridy=3;v1v2_N1N2_pane.add(n2nJTF,c); 
        	
	    //----- sampling matrix
	    //initial values of sample1,2 are set here
        sample1JLB = new JLabel("Sampling on v1"); 
        sample2JLB = new JLabel("Sampling on v2"); 
        // 100 is also the fallback size that getInputValues uses for any field that fails to
        // parse.
        sample1JTF=new JTextField("100");
        sample1JTF.setPreferredSize(new Dimension(50,20));
        sample2JTF=new JTextField("100");
        sample2JTF.setPreferredSize(new Dimension(50,20));                

        c.gridwidth=1; c.gridx=0;c.gridy=0;sampling_pane.add(sample1JLB,c);
                       c.gridx=1;c.gridy=0;sampling_pane.add(sample1JTF,c);
                       c.gridx=0;c.gridy=1;sampling_pane.add(sample2JLB,c);
                       c.gridx=1;c.gridy=1;sampling_pane.add(sample2JTF,c); 
  
    	//--------------------    
    	jpl.add(amp_phase_pane);
        jpl.add(sampling_pane);
        jpl.add(v1v2_N1N2_pane);
				
		JPanel buttonPane = new JPanel();
    	createJBT = new JButton("Calculate");
		//--- button border
		Border linBorder = new LineBorder(Color.BLACK);
		Border margin = new EmptyBorder(5,15,5,15);
		Border compound = new CompoundBorder(linBorder, margin);
		createJBT.setBorder(compound);
		createJBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {	
            	// getInputValues allocates the grid even when it returns false, but the
            	// calculation and the hand-off to the panel run only when both sizes parse.
            	if(getInputValues()==true){//many parameters are assigned in dialog				
	            	// The cell constants must be computed before they are copied to the panel
	            	// below; potential_map itself does not use them.
	            	map_calculation.direct_lattice();
	            	map_calculation.potential_map();	            	

	                contour_panel.ah=data.map_data.pja;
	                contour_panel.bv=data.map_data.pjb;
	                contour_panel.gama=data.map_data.phi;	                
	                //--- use assignment instead of clone()
	                contour_panel.den_data=  data.map_data.map; 
	            	//--- general information
	                contour_panel.imax=data.map_data.pjm;//density array 
	                contour_panel.jmax=data.map_data.pjn;
	                
	                infoDialog();
            	}
            }
        });     
        buttonPane.add(createJBT); 
    	//--------------------    

        JPanel jpl_panel = new JPanel();//This panel cantains main and buttons
        jpl_panel.setLayout(new BorderLayout());
        jpl_panel.add(jpl, BorderLayout.CENTER);
        jpl_panel.add(buttonPane, BorderLayout.SOUTH);
        return jpl_panel;
    }
    /**
     * All whitespace is removed first, so " 1 00" parses as 100. If the second field fails, for
     * example "100" and "x", the grid is still allocated as 100 by 100 and false is returned. A
     * size of 0 gives an empty grid that potential_map does not loop over.
     */
    private boolean getInputValues(){
        boolean flag=true;
        Object part1,part2;
        part1 = null;
        part2 = null;
    	int m0,n0;
    	m0=100;n0=100;
        String lA=sample1JTF.getText().replaceAll("\\s+","").trim();//remove all white space
        String lB=sample2JTF.getText().replaceAll("\\s+","").trim();            	             
        try{							               
            m0 = Integer.parseInt(lA); 
            n0 = Integer.parseInt(lB);                                
        }catch(NumberFormatException e){
        	flag=false;
        }
	    map_calculation.initialize(m0, n0);
		return flag;
    }		

    //---jump dialog for info
    private void infoDialog(){
        JOptionPane.showMessageDialog(new JPanel(),"Calculation is done !","Message",                 	
                JOptionPane.INFORMATION_MESSAGE);                    	
    }
    //---jump dialog for warning:

    private void warningDialog1(){
    	JPanel panel=new JPanel();
   	    if(flg==1) JOptionPane.showMessageDialog(panel,
                    "0.0 <= N1/N <= 1.0 \n"+
                    "0.0 <= N2/N <= 1.0 \n"+
                    "N1/N < N2/N",                       
                    "Warning",JOptionPane.WARNING_MESSAGE);
   	    if(flg==2) JOptionPane.showMessageDialog(panel,
                    "0.0 <= M1/M <= 1.0 \n"+
                    "0.0 <= M2/M <= 1.0 \n"+
                    "M1/M < M2/M",
                    "Warning",JOptionPane.WARNING_MESSAGE);        	
    }
    private void warningDialog2(){
        JOptionPane.showMessageDialog(new JPanel(),"0.5 > bezier > 0 ",
        		"Warning",JOptionPane.WARNING_MESSAGE);                    	
    }
    /**
     * Runs the dialog on its own with an empty papm_data and a new contour panel. Its icon is read
     * from a file path relative to the working directory, not from the classpath as in the
     * constructor.
     */
    public static void main(String[] args) {
    	final JFrame frame=new JFrame();
    	frame.setIconImage(new ImageIcon("landyne.gif").getImage());
      	frame.setVisible(true);
      	papm_data data=new papm_data();
      	jecp_contour_panel contour=new jecp_contour_panel();
   		potential_map_dialog bp = new potential_map_dialog(frame,data,contour);
   		bp.setVisible(true);
   		
  	}              
}
