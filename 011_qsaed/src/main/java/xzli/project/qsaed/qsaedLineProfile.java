/*
 * Plots an integer profile in its own always-on-top frame and lets the user pan and stretch it
 * with the left mouse button. update swaps in a new data array and repaints. paint draws the axes,
 * an optional dashed grid and the samples in one of three styles. A drag sets shift and scale
 * relative to the values stored at the last release.
 */
package xzli.project.qsaed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class qsaedLineProfile extends JFrame implements MouseListener, MouseMotionListener {
	private JPanel pane;
	int n; // number of pixels along profile line
	int data[]; // profile data
	boolean mousePressed;
	int mouseX1, mouseY1, mouseX2, mouseY2;
	/**
	 * shift and scale are the live values during a drag, while shift2 and scale2 hold them as they
	 * were at the last release, so each drag builds on the previous one.
	 */
	int shift, shift2; // zero position
	double scale, scale2; // scale
	Color color; // line color
	int type; // 1: draw a dot; 2: draw a line; 3: draw a bar
	int gridx,gridy; // grid spacing
	
	public qsaedLineProfile(int len) {
		super("Line Profile Analysis");
		this.setAlwaysOnTop(true);
		this.addMouseListener(this);            
		this.addMouseMotionListener(this);   
		n=len;
		data = new int[n];
		mousePressed = false;
		shift=0;  shift2=0;
		scale=1.0; scale2=1.0;
		color = Color.blue;
		type=2;
		 Image icn = null;
		 setIconImage(new ImageIcon(qsaedLineProfile.class.getResource("qsaed.gif")).getImage());
		 pane = new JPanel();
		 this.getContentPane().add(pane);
		 addWindowListener(
				new WindowAdapter() {
					// The handler is empty, so closing uses the JFrame default close operation,
					// which hides the frame.
					public void windowClosing(WindowEvent e){
					}
				}
	       );
		 setLocation(650, 300 );
		 setSize(650, 300 );
		 setVisible(false);
	}
     public void update (int data[]) {	 
    	 // The array is kept by reference, and plotting uses its length rather than n.
    	 this.data=data;
    	 repaint();
    	
     }
    public void mouseClicked(MouseEvent e) {
        if (e.getButton()==MouseEvent.BUTTON1
          ||e.getButton()==MouseEvent.BUTTON2
          ||e.getButton()==MouseEvent.BUTTON3) {
         
        }
        
    }
    public void mousePressed(MouseEvent e) {
        mousePressed = true;
        if (javax.swing.SwingUtilities.isLeftMouseButton(e)) {
            // e.getX() returns mouse position within this component
            mouseX1 = e.getX();
            mouseY1 = e.getY();
        } 
    }
 
    public void mouseReleased(MouseEvent e) {
    	// Runs for any button and makes the current shift and scale the base for the next drag.
    	shift2=shift;
    	scale2=scale;
    }
         
    public void mouseEntered(MouseEvent e) {}
          
    public void mouseExited(MouseEvent e) {}
          
    public void mouseDragged(MouseEvent e) {
        if (javax.swing.SwingUtilities.isLeftMouseButton(e)) {
        	mouseX2=e.getX();
        	// Horizontal pan follows the pointer: dragging 30 px right from a base of 10 gives a
        	// shift of 40.
        	shift=mouseX2-mouseX1+shift2;
        	mouseY2=e.getY();
        	// Vertical drag rescales by (height - dy)/height times the base. With a height of 300,
        	// dragging 60 px up gives 1.2, dragging 150 px down gives 0.5, and dragging the full
        	// height down gives 0.
        	scale=(double)(getHeight()-(mouseY2-mouseY1))/(double)getHeight();
        	scale*=scale2;
        }
        repaint();
    }

    public void mouseMoved(MouseEvent e) {}
    public void paint(Graphics g) {
    	
    	Graphics2D g2=(Graphics2D)g;
    	g2.setColor(Color.white);
    	g2.fill(new Rectangle2D.Double(0,0,this.getWidth(),this.getHeight()));
    	g2.setColor(Color.black);
      	g2.drawLine(20,this.getHeight()-10,20,50);
    	g2.drawLine(10,this.getHeight()-20,this.getWidth()-20,this.getHeight()-20);
    	Stroke   old = g2.getStroke();
        float[]   dash1 = {1.0f};
        g2.setStroke(new BasicStroke(0.5f,   BasicStroke.CAP_BUTT, 
			BasicStroke.JOIN_MITER,   1.0f,   dash1,   0.0f));
    	// Grid spacing in pixels is gridx plus a tenth of gridy, so 10 and 5 give 10.5. If both
    	// are 1 or less, including their default 0, no grid is drawn.
    	double dim=gridx+0.1*gridy; // dimension of grids
    	if(gridx>1||gridy>1){
    		int j=(int)Math.floor((this.getWidth()-40)/dim);
    		for(int i=0;i<=j;i++){
    			int gx=(int)Math.round(20+i*dim);
    			g2.drawLine(gx,this.getHeight()-20,gx,50);
    			// Labels go only on even grid indices, where the floor and ceil of i/2 agree.
    			if(Math.floor((double)i/2)==Math.ceil((double)i/2))
    				g2.drawString(""+i,gx-5, this.getHeight()-8);	
    			}
    	}
    	g2.setStroke(old);
    	 // Draw line
    	g2.setColor(color);
        // Sample k sits at x = 20 + k + shift and y = height - 20 - round(value * scale), rising
        // from the baseline. Type 2 joins consecutive samples, while type 1 dots and type 3 bars
        // cover samples 0..length-2.
        for (int k=1; k<data.length; k++) {
        	if(type==1)
        		g2.drawOval(  20+(k-1) + shift ,                    
        			this.getHeight()-20-(int)Math.round( data[k-1]*scale ),
        			1, 1);
        	if(type==2)
        		g2.drawLine(  20+(k-1) + shift ,                    
        			this.getHeight()-20-(int)Math.round( data[k-1]*scale ), 
        			20+(k) + shift, 
        			this.getHeight()-20-(int)Math.round( data[k]*scale ));
        	if(type==3)
        		g2.drawLine(  20+(k-1) + shift ,                    
            			this.getHeight()-20-(int)Math.round( data[k-1]*scale ), 
            			20+(k-1) + shift, 
            			this.getHeight()-20);	
        }
    }
    public static void main(String[] args) {
    	new qsaedLineProfile(600).setVisible(true);
 }
}
