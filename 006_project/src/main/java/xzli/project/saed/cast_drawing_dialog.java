/*
 * Shows a 400-by-400 pixel plot of the points held in core.x and core.y together with the straight
 * line given by core.line_k and core.line_t, and below it a result table with ξ, the effective
 * thickness and the tilt-corrected foil thickness t₀. The plot is drawn afresh from core's current
 * arrays each time Swing paints the panel, while the ξ and t fields change only when update() is
 * called. Editing either tilt angle recomputes t₀ as exp_t·cos φ·cos θ at once. The dialog is
 * non-modal and closing it only hides it, so the same instance can be shown again with its values
 * kept.
 */
package xzli.project.saed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_drawing_dialog extends JDialog{
	int dialog_w; int dialog_h;
    
	cast_core core;

	JTextField thickJTF, ksiJTF, phiJTF, thetaJTF, t0JTF;
    /**
     * Last successfully parsed tilt angles in degrees; they start at 0 to match the fields'
     * initial "0.0".
     */
    double phi=0, theta=0;
    
    /**
     * Only df1 is used for output; it shows at most one decimal and no trailing zero, e.g. 1234.56
     * becomes "1234.6" and 500.0 becomes "500".
     */
    DecimalFormat
    df1 = new DecimalFormat("####.#"),
    df2 = new DecimalFormat("##.##"),
    df4 = new DecimalFormat("#.####");
    
	public cast_drawing_dialog(JFrame f, cast_core core){
		super(f);
    	setTitle("Drawing panel and result table");
    	
    	setModal(false);
    	// createPanel runs before this.core is assigned; this works because core is read only
    	// later, when painting or when a field is edited.
    	getContentPane().add(createPanel());
    	pack();
    	
    	this.core = core;
    	
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    int screenWidth  = ((int) d.getWidth());
	    int screenHeight = ((int) d.getHeight());
	    // Places the dialog right of screen centre, e.g. on a 1920×1080 screen x = (1920+770)/2 =
	    // 1345 and y = (1080−800)/2+60 = 200.
	    setLocation((screenWidth+800-30)/2, (screenHeight-800)/2+60);
	   
	    setVisible(false);
	    // Closing only hides the window, so the fields and the core reference survive until it is
	    // shown again.
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
	    this.addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent we){
	    		setVisible(false);	    		
	    	}
	    });
	    
	}

	
	private URL getResource(String s){
        return cast_drawing_dialog.class.getResource(s);
    }
	
	private JPanel createPanel(){
		JPanel cdPanel = new JPanel(){
			public void paintComponent(Graphics g){			
				super.paintComponent(g);
				Graphics2D ga = (Graphics2D)g;
				
				// The plot origin sits at pixel (5, 395); screen y grows downward, so data y
				// values are subtracted from 395.
				int x0 = 5, y0 = 5;
				
				ga.setColor(Color.WHITE);
				Rectangle2D.Double rect = new Rectangle2D.Double(0,0,400, 400);
				ga.fill(rect);
		        
		        ga.setColor(Color.BLACK);
		        ga.drawLine(x0, 0, x0, 400);
		        ga.drawLine(x0, 0, x0+3, 8);
		        ga.drawLine(x0, 0, x0-3, 8);
		        
		        ga.drawLine(0,400-y0,400, 400-y0);
		        ga.drawLine(400,400-y0,392, 400-y0-3);
		        ga.drawLine(400,400-y0,392, 400-y0+3);
		        
		        ga.drawString("(1/n[i])\u00b2", 355, 400-10);  
		        ga.drawString("(s[i]/n[i])\u00b2", 10, 15);  
		        ga.drawString("(0,0)", 10, 400-10);
		        
		       
		        ga.setColor(Color.blue);
		        Line2D.Double line;
		        ga.setStroke(new BasicStroke(3f));		        
				
		        // Maxima start at 0, so each scale comes from the largest non-negative value,
		        // which lands 200 px from the origin.
		        double max_x = 0, max_y = 0;
		        // With no points, only the white area, the axes and their labels are drawn.
		        if(core.pattern_panel.size!=0){
		        	for(int i =0; i<core.pattern_panel.size; i++){
		        		max_x = Math.max(core.x[i], max_x);
		        		max_y = Math.max(core.y[i], max_y);
		        	}
		        
		        	for(int i =0; i<core.pattern_panel.size; i++){
		        		// For example, with max_x = 0.5 the scale is 400 px per unit, so x = 0.25
		        		// is drawn at 5 + 100 = 105.
		        		double x = x0 + core.x[i] * (200/max_x);
		        		double y = (400 -y0) - core.y[i] * (200/max_y);
		
		        		draw_cross(ga, x, y); 
		        	}
		        	// The line is drawn between its y-axis intercept (x = 0, y = line_t) and its
		        	// x-axis intercept (y = 0, x = −line_t/line_k), using the same scales as the
		        	// points.
		        	double x1 = x0+ 0;
		        	double y1 = 400-y0- core.line_t * (200/max_y);
		        	double x2 = x0+ -core.line_t/core.line_k * (200/max_x);
		        	double y2 = 400-y0;
		        	line = new Line2D.Double(x1,y1,x2,y2);
		        	ga.draw(line);
		        }
			}
		};
        cdPanel.setPreferredSize(new Dimension(402, 402));
        
        JPanel gcPanel = new JPanel();
        gcPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		gcPanel.add(cdPanel);
    
        ksiJTF = new JTextField("", 6); 
        ksiJTF.setEditable(false);ksiJTF.setHorizontalAlignment(JTextField.CENTER);
        
        thickJTF  = new JTextField("", 6); 
        thickJTF.setEditable(false); thickJTF.setHorizontalAlignment(JTextField.CENTER);
        
        // Insertions and deletions both recalculate t0; an emptied field keeps the last angle.
        phiJTF = new JTextField("0.0", 4);
        phiJTF.getDocument().addDocumentListener(
        	    new DocumentListener() {
        	      public void changedUpdate(DocumentEvent e) {
        	      }
        	      public void removeUpdate(DocumentEvent e) {
        	        if (e.getDocument().getLength() > 0) update();
        	      }
        	      public void insertUpdate(DocumentEvent e) {
        	        update();
        	      }

        	      // Both fields are re-read on every edit; if one fails to parse, the warning
        	      // appears and t₀ is still recomputed from whatever phi and theta hold, so a phi
        	      // parsed just before a bad theta keeps its new value.
        	      public void update() {
        	        try{
        	        	phi   = Double.parseDouble(phiJTF.getText());
        	        	theta = Double.parseDouble(thetaJTF.getText());
        	        }catch(NumberFormatException ex){
            	    	warningDialog();
        	        }
        	        
        	        // For example, exp_t = 1000 with φ = 60 and θ = 0 gives 1000·0.5·1 = 500,
        	        // shown as "500".
        	        t0JTF.setText(df1.format(core.exp_t * cos_tilt_angle(phi, theta)));
        	      }
        	    });
       
        thetaJTF = new JTextField("0.0", 4);
        thetaJTF.getDocument().addDocumentListener(
        	    new DocumentListener() {
        	      public void changedUpdate(DocumentEvent e) {
        	      }
        	      public void removeUpdate(DocumentEvent e) {
        	        if (e.getDocument().getLength() > 0) update();
        	      }
        	      public void insertUpdate(DocumentEvent e) {
        	        update();
        	      }

        	      public void update() {
        	        try{
        	        	phi   = Double.parseDouble(phiJTF.getText());
        	        	theta = Double.parseDouble(thetaJTF.getText());
        	        }catch(NumberFormatException ex){
            	    	warningDialog();
        	        }
        	     
        	        t0JTF.setText(df1.format(core.exp_t * cos_tilt_angle(phi, theta)));
        	      }
        	    });
       
        // t0JTF is created after the listeners that write to it; this works because they fire only
        // on later edits, not on the "0.0" texts given at construction.
        t0JTF = new JTextField("0.0", 6); 
        t0JTF.setEditable(false); t0JTF.setHorizontalAlignment(JTextField.CENTER);
        
        JPanel resultPanel = new JPanel();
        resultPanel.setBorder(new TitledBorder(new EtchedBorder(), "Result"));
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
        
        JPanel p1 = new JPanel();
        p1.add(new JLabel("Extinction distance \u03be ="));
        p1.add(ksiJTF);
        p1.add(new JLabel("(\u00c5) Effective thickness t ="));
        p1.add(thickJTF);
        p1.add(new JLabel("(\u00c5)"));
        
        JPanel p2 = new JPanel();
        p2.add(new JLabel("Tilt angle: \u03c6 ="));
        p2.add(phiJTF);
        p2.add(new JLabel("(\u00b0)  \u03b8 ="));
        p2.add(thetaJTF);
        p2.add(new JLabel("(\u00b0)   Foil thickness t\u2080 ="));
        p2.add(t0JTF);
        p2.add(new JLabel("(\u00c5)"));
        
        resultPanel.add(p1);
        resultPanel.add(p2);
   
        JPanel resultP = new JPanel();
        resultP.add(resultPanel);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(gcPanel, BorderLayout.CENTER);
        panel.add(resultP, BorderLayout.PAGE_END);
        return panel;
	}
	
	private void draw_cross(Graphics2D ga, double x, double y){
		java.awt.geom.Line2D.Double l1 = new java.awt.geom.Line2D.Double(x-3, y, x+3, y);
		java.awt.geom.Line2D.Double l2 = new java.awt.geom.Line2D.Double(x, y-3, x, y+3);
		
		ga.draw(l1); ga.draw(l2);
	}
	
	/**
	 * Both angles are in degrees; the product of their cosines scales the thickness, e.g. φ = θ =
	 * 0 gives 1 and leaves it unchanged.
	 */
	private double cos_tilt_angle(double phi, double theta){
		return Math.cos(Math.toRadians(phi))*Math.cos(Math.toRadians(theta));
	}
	
	/**
	 * Copies exp_t and exp_ksi from core into the result fields and recomputes t₀ with the current
	 * angles, so call it after core's results change.
	 */
	public void update(){
		thickJTF.setText(df1.format(core.exp_t));
		ksiJTF.setText(df1.format(core.exp_ksi));  
		
		try{
			phi = Double.parseDouble(phiJTF.getText());
			theta = Double.parseDouble(thetaJTF.getText());
		}catch(NumberFormatException ex){
	    	warningDialog();
		}
		t0JTF.setText(df1.format(core.exp_t * cos_tilt_angle(phi, theta)));
	}
	
	private void warningDialog(){
	 				JOptionPane.showMessageDialog(null, "Input format is incorrect! ", 
	 						"WARNING", JOptionPane.WARNING_MESSAGE); 
	}
	
    /**
     * Test entry point: opens an empty frame and shows the dialog over a newly built core and
     * pattern panel.
     */
    public static void main(String[] args){
        JFrame testFrame = new JFrame();
        testFrame.setIconImage(new ImageIcon(cast_drawing_dialog.class.getResource("cast.png")).getImage());
        testFrame.pack();
        testFrame.setVisible(true);
        testFrame.addWindowListener(new WindowAdapter(){
	            public void windowClosing(WindowEvent we){
	                System.exit(0);
	            }
        });
        
	      cast_pattern_panel pp = new cast_pattern_panel();
        cast_core core = new cast_core(pp);
         
	    cast_drawing_dialog dialog =  new cast_drawing_dialog(testFrame, core);
	    dialog.setVisible(true);
    }
}
