/*
 * Interactive Swing canvas of 800 by 800 pixels that shows a simulated diffraction pattern (two
 * intensity profiles and their disk rendering) beside an experimental one taken from a loaded
 * image, in one frame or in two stacked 400-pixel frames. Mouse drags, the wheel and the arrow
 * keys move a caliper or the two experimental disk centers and change the disk radius. Each move
 * updates shared position fields, which set_band turns into a rotated band rectangle.
 * set_CBEDimage passes those positions to the cast_image helper as rotation and resize parameters
 * and crops its transfer image into cbed_image. One drawing routine, my_paint, serves the screen,
 * TIFF, JPG, PNG and GIF export, and printing.
 */
package xzli.project.saed;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class cast_pattern_panel extends JPanel implements MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener,Printable{
	
	public int size=0;
	
	final static int length=800;
	/**
	 * Size of the off-screen image rendered for export and the reference width for print scaling;
	 * the layout itself assumes 800 by 800.
	 */
	int width=800,height=800;
	/**
	 * Panel center: the single-frame layout is the 400-pixel band centered on center_y, and the
	 * two-frame layout splits at y = 400.
	 */
	final static int center_x=400,center_y=400;
	int mCurrentX, mCurrentY;
	int mPreviousX, mPreviousY;
	/**
	 * Crop rectangle for exported images and the box for figure-label placement; it must lie
	 * inside width by height, or getSubimage in myCreateImage throws.
	 */
	int roi_x=25,roi_y=25,roi_w=750,roi_h=750;
	/**
	 * Resolution written into the TIFF X and Y resolution tags as ppi over 1.
	 */
	int ppi=300;
	boolean roiBool=false;
	cast_diff_pattern current_pattern=null;
	double disk_distance=400,disk_radius=200;
	boolean sim_curveBool=false,sim_cbedBool=false,
	        exp_curveBool=false,exp_cbedBool=false;
	/**
	 * Layout selector: 0 or 1 gives one frame and 2 gives two stacked frames; values above 2 get
	 * the two-frame outlines but no pattern layers.
	 */
	int frame_position=0;
	public cast_image saed;
	/**
	 * Top-left corner where the full image is drawn; reposition centers it on the panel.
	 */
	int img_xo,img_yo;
	/**
	 * Centers of the experimental O and G disks in panel pixels, moved by mouse release or by the
	 * arrow keys.
	 */
	double pos_ox=200,pos_oy=400,pos_gx=600,pos_gy=400;
	int exp_vposition=100;
	double exp_vertical_factor=1.0;
	boolean local_minimumBool=false;
	/**
	 * Spacing used by the Bragg markers, which sit at center_x plus or minus X/2; set_CBEDimage
	 * stores it already multiplied by the resize factor.
	 */
	double X=400;
	int miniX=600;
	/**
	 * x positions of the tick marks drawn over the experimental curve and the disk image.
	 */
	ArrayList<Integer> dataList;
	/**
	 * scale_factor converts unscaled pixel distance to reciprocal length; g_length holds the last
	 * value labeled by exp_curve.
	 */
	double scale_factor=0.01,
	       g_length;
	boolean caliperBool=false;
	/**
	 * While the caliper is shown, every paint recomputes end 2 from end 1, caliper_length and
	 * caliper_angle in degrees.
	 */
	double caliper_angle=0,caliper_length=50;
	double caliper_x1=375,caliper_y1=400,
		   caliper_x2=425,caliper_y2=400;
	/**
	 * o_diskBool and g_diskBool choose which disk moves; O takes precedence when both are true.
	 */
	boolean fullimageBool=false,
	 	    exp_positionBool=false,
	 	    o_diskBool=true,g_diskBool=false,
	 	    braggBool=false;
	/**
	 * Horizontal offset applied to both Bragg markers together.
	 */
	int     bragg_pos=0;
	double  exp_diskRadius=200;
	Color mark_color=Color.RED,
		  bkgd_color=Color.WHITE;
	/**
	 * Outputs of set_band: the O-G midpoint, the O-G angle in radians and the four band corners in
	 * drawing order.
	 */
	double pos_cx,pos_cy,angle,
	       pos_1x=0,pos_1y=0,pos_2x=0,pos_2y=0,
	       pos_3x=0,pos_3y=0,pos_4x=0,pos_4y=0;
	boolean center_bool=false;
	cast_prime2_parameters prime;
	double g_marker;
	cast_diff_pattern current_k_lines=null;
	boolean borderBool=false;
	boolean concentric_bool=true,symmetric_bool=true;
	int ring_n=5,fold_n=8;
	/**
	 * The helpers are created before the panel registers itself for input, so handlers and paint
	 * find them non-null.
	 */
	public cast_pattern_panel(){
		g_marker=0.5;
		saed=new cast_image();
		img_xo=0;
		img_yo=0;
		dataList=new ArrayList<Integer>();
		prime=new cast_prime2_parameters();
		current_pattern=new cast_diff_pattern();
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
        addKeyListener(this);
	}
	/**
	 * Requests focus once the panel joins a displayed hierarchy, because key events reach only the
	 * focused component and keyPressed depends on them.
	 */
	@Override
	public void addNotify(){
        super.addNotify();
        requestFocus();
	}
	/**
	 * Centers the display image on (center_x, center_y); a 600 by 400 image gets its corner at
	 * (100, 200). Nothing changes when no image is set.
	 */
	public void reposition(){
		if(saed.display_image!=null){
		    img_xo=center_x-saed.display_image.getWidth()/2;
		    img_yo=center_y-saed.display_image.getHeight()/2;
		}
	}
    /**
     * Press position. mouseDragged does nothing, so mouseReleased applies the whole
     * press-to-release delta at once.
     */
    int xp,yp,xr,yr;
	@Override
	public void mousePressed(MouseEvent e) {
		xp=e.getX();
		yp=e.getY();
        this.repaint();
	}
	/**
	 * Caliper mode takes precedence; otherwise, in disk-position mode, the selected disk moves.
	 * Example: press at (100,100) and release at (130,90) shift it by (+30,-10). set_band runs
	 * only after disk moves.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if(caliperBool){
		   xr=e.getX();
		   yr=e.getY();
		   caliper_x1+=(xr-xp);
		   caliper_y1+=(yr-yp);
		   caliper_x2+=(xr-xp);
		   caliper_y2+=(yr-yp);	
		}
		else if(exp_positionBool){
	       xr=e.getX();
		   yr=e.getY();
		   if(o_diskBool){
			  pos_ox+=(xr-xp);pos_oy+=(yr-yp);
		   }
		   else if(g_diskBool){
			  pos_gx+=(xr-xp);pos_gy+=(yr-yp);
		   }
		   set_band();
		}
		this.repaint();	
	}
	/** The O-G midpoint, the O-G angle and the corners of the band rectangle from the disk positions. */
	private void set_band(){
		   double c1x,c1y,c2x,c2y,c3x,c3y,c4x,c4y;
		   pos_cx=(pos_ox+pos_gx)/2;
		   pos_cy=(pos_oy+pos_gy)/2;
		   // atan of the slope gives an angle in (-pi/2, pi/2). A vertical O-G line takes pi/2
		   // when G is above O and 3pi/2 otherwise, which avoids division by zero.
		   if(pos_gx!=pos_ox)
			  angle=Math.atan((pos_gy-pos_oy)/(pos_gx-pos_ox));
		   else if(pos_gy<pos_oy) angle=0.5*Math.PI; 
		   else angle=1.5*Math.PI; 
		   // The corners are those of an 800 by 400 rectangle (half-width center_x, half-height
		   // 200) around the midpoint, rotated about the origin by angle.
		   c1x=(pos_cx-center_x)*Math.cos(angle)-(pos_cy-200)*Math.sin(angle);
		   c1y=(pos_cx-center_x)*Math.sin(angle)+(pos_cy-200)*Math.cos(angle);
		   c2x=(pos_cx+center_x)*Math.cos(angle)-(pos_cy-200)*Math.sin(angle);
		   c2y=(pos_cx+center_x)*Math.sin(angle)+(pos_cy-200)*Math.cos(angle);
		   c3x=(pos_cx+center_x)*Math.cos(angle)-(pos_cy+200)*Math.sin(angle);
		   c3y=(pos_cx+center_x)*Math.sin(angle)+(pos_cy+200)*Math.cos(angle);
		   c4x=(pos_cx-center_x)*Math.cos(angle)-(pos_cy+200)*Math.sin(angle);
		   c4y=(pos_cx-center_x)*Math.sin(angle)+(pos_cy+200)*Math.cos(angle);
		   // Rotating about the origin also moves the rectangle's center, so each corner is
		   // shifted by the midpoint minus the mean of the corners. Example: O (200,400) and G
		   // (600,400) give angle 0 and corners (0,200), (800,200), (800,600), (0,600), which is
		   // the single frame.
		   pos_1x=c1x+(pos_ox+pos_gx)/2-(c1x+c2x+c3x+c4x)/4;
		   pos_1y=c1y+(pos_oy+pos_gy)/2-(c1y+c2y+c3y+c4y)/4;
		   pos_2x=c2x+(pos_ox+pos_gx)/2-(c1x+c2x+c3x+c4x)/4;
		   pos_2y=c2y+(pos_oy+pos_gy)/2-(c1y+c2y+c3y+c4y)/4;	
		   pos_3x=c3x+(pos_ox+pos_gx)/2-(c1x+c2x+c3x+c4x)/4;
		   pos_3y=c3y+(pos_oy+pos_gy)/2-(c1y+c2y+c3y+c4y)/4;	
		   pos_4x=c4x+(pos_ox+pos_gx)/2-(c1x+c2x+c3x+c4x)/4;
		   pos_4y=c4y+(pos_oy+pos_gy)/2-(c1y+c2y+c3y+c4y)/4;	
	}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	/**
	 * Only a right click has an effect, and that effect is a repaint.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getButton()==MouseEvent.BUTTON1){
		}
		else if(e.getButton()==MouseEvent.BUTTON2){
		}
		else if(e.getButton()==MouseEvent.BUTTON3){
			this.repaint();
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	/**
	 * Rotation away from the user (a negative value) grows the experimental disk radius by 0.5 px;
	 * any other value, zero included, shrinks it.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if(e.getWheelRotation()<0) {
			exp_diskRadius+=0.5;
		}else{
		   exp_diskRadius-=0.5;	
		}
		this.repaint();
	}
	@Override
	public void keyTyped(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_RIGHT){			
		}
		if(e.getKeyCode() == KeyEvent.VK_LEFT){
		}
	}
	/**
	 * Arrow keys work in three modes. With the caliper shown they change caliper_x2. With Alt held
	 * they change the disk radius by 0.5 px, left and down shrinking it and right and up growing
	 * it. Otherwise they move the selected disk.
	 */
	@Override
	public void keyPressed(KeyEvent e){
		int key_code=e.getKeyCode();
		if(caliperBool){
		   if(key_code == KeyEvent.VK_LEFT){    //调整标尺
			   caliper_x2-=0.5;
		   }
		   if(key_code == KeyEvent.VK_RIGHT){
			   caliper_x2+=0.5;
		   }
		   if(key_code == KeyEvent.VK_DOWN){    //调整标尺
			   caliper_x2-=0.5;
		   }
		   if(key_code == KeyEvent.VK_UP){
			   caliper_x2+=0.5;
		   }	
		}
		else{
		   if(e.isAltDown()){    //调整尺寸
			  if(key_code == KeyEvent.VK_LEFT){
				 exp_diskRadius-=0.5;
			  }
			  if(key_code == KeyEvent.VK_RIGHT){
				 exp_diskRadius+=0.5;
			  }
			  if(key_code == KeyEvent.VK_DOWN){
				 exp_diskRadius-=0.5;
			  }
			  if(key_code == KeyEvent.VK_UP){
				 exp_diskRadius+=0.5;
			  }  
		   }
		   else{           //调整位置
			  if(key_code == KeyEvent.VK_LEFT){
				 // Arrow keys move only the disk currently selected, O taking precedence over G,
				 // in steps of 0.5 px. The bounding rectangle is recomputed after each key, as on mouse release.
				 if(o_diskBool) pos_ox-=0.5;
				 else if(g_diskBool) pos_gx-=0.5;
			  }
			  if(key_code == KeyEvent.VK_RIGHT){
				 if(o_diskBool) pos_ox+=0.5;
				 else if(g_diskBool) pos_gx+=0.5;
			  }
			  if(key_code == KeyEvent.VK_UP){
				 if(o_diskBool) pos_oy-=0.5;
				 else if(g_diskBool) pos_gy-=0.5;
			  }
			  if(key_code == KeyEvent.VK_DOWN){
				 if(o_diskBool) pos_oy+=0.5;
				 else if(g_diskBool) pos_gy+=0.5;
			  } 
			  // The band follows the disks only in disk-position mode. In other modes the disk
			  // fields change, but pos_cx, angle and the corners keep their old values until
			  // set_band runs again.
			  if(exp_positionBool) set_band();
		   }
		}
		this.repaint();
	}
 	
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_RIGHT){		
		}
		if(e.getKeyCode() == KeyEvent.VK_LEFT){	
		}
	}
	/**
	 * Draws the frame outlines for the current layout, then hands over to my_paint, which holds
	 * all content so that export and printing reuse it without the outlines.
	 */
	@Override
	public void paint(Graphics g0){
		Graphics2D g=(Graphics2D)g0;
		g.setColor(Color.BLACK);
		if(frame_position<=1){
		   g.drawRect(5,center_y-200+2,790,396);
		   g.drawLine(0,400,800,400);	
           g.drawLine(200,200,200,600);		   
		}
		else {
		   g.drawRect(5,2,790,396);
		   g.drawRect(5,center_y+2,790,396);
		   g.drawLine(0,center_y-200,800,center_y-200);
		   g.drawLine(200,0,200,400);
		   g.drawLine(0,center_y+200,800,center_y+200);
		   g.drawLine(200,400,200,800);
		}
		my_paint(g); 
		g.dispose();
	}
	private void drawCross(Graphics2D g,int cx,int cy,int arm){
		 g.drawLine(cx-arm,cy,cx+arm,cy);
		 g.drawLine(cx,cy-arm,cx,cy+arm);	
	}
	/**
	 * Layers are painted in a fixed order, each later one on top: a white background sized to the
	 * screen, the full image, the caliper, the disk overlay, the pattern, the ROI rectangle and
	 * the figure label.
	 */
	private void my_paint(Graphics2D g){
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g.setColor(Color.WHITE);
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		g.fillRect(0, 0, (int)d.getWidth(), (int)d.getHeight());
		if(fullimageBool){
			if(saed.display_image!=null)
			 g.drawImage(saed.display_image,img_xo,img_yo,this);
		}
		if(caliperBool){
			caliper_x2=caliper_x1+caliper_length*Math.cos(Math.toRadians(caliper_angle));
			caliper_y2=caliper_y1+caliper_length*Math.sin(Math.toRadians(caliper_angle));
		    set_caliper(g,caliper_x1,caliper_y1,caliper_x2,caliper_y2);
		}
		// Disk mode draws each disk outline with radius exp_diskRadius, a 3 px ring at each
		// center, and the band corners computed by set_band.
		if(exp_positionBool){
			g.setColor(Color.RED);
			g.draw(new Ellipse2D.Double(pos_ox-exp_diskRadius,pos_oy-exp_diskRadius,
					2*exp_diskRadius,2*exp_diskRadius));
			g.draw(new Ellipse2D.Double(pos_gx-exp_diskRadius,pos_gy-exp_diskRadius,
					2*exp_diskRadius,2*exp_diskRadius));
			double mark_size=3;
			g.draw(new Ellipse2D.Double(pos_ox-mark_size,pos_oy-mark_size,
					2*mark_size,2*mark_size));
			g.draw(new Ellipse2D.Double(pos_gx-mark_size,pos_gy-mark_size,
					2*mark_size,2*mark_size));
			Line2D.Double l1=new Line2D.Double(pos_1x,pos_1y,pos_2x,pos_2y);
			Line2D.Double l2=new Line2D.Double(pos_2x,pos_2y,pos_3x,pos_3y);
			Line2D.Double l3=new Line2D.Double(pos_3x,pos_3y,pos_4x,pos_4y);
			Line2D.Double l4=new Line2D.Double(pos_4x,pos_4y,pos_1x,pos_1y);
			g.draw(l1);g.draw(l2);g.draw(l3);g.draw(l4);	
		}
		if(current_pattern!=null){
			g.setColor(Color.BLACK);
		    pattern_paint(g,current_pattern);
		}
		if(roiBool){
			g.setColor(Color.BLUE);
		    g.drawRect(roi_x,roi_y,roi_w,roi_h);		
		}
		// The label sits 25 px inside the chosen ROI corner plus a user shift. Right-hand
		// positions subtract the text width so the text ends at the inset, and top positions add
		// half the font height to the baseline. The previous color is restored afterwards.
		if(current_pattern.input2.figure_labelBool){
			g.setFont(new Font(current_pattern.figlabel.type,current_pattern.figlabel.style,
				       current_pattern.figlabel.size));
		    Color color=g.getColor();
		    g.setColor(current_pattern.figlabel.color);
			int length_strng=g.getFontMetrics().stringWidth(current_pattern.figlabel.letter);
			int height_strng=g.getFontMetrics().getHeight()/2;
			int offset=25;
		    if(current_pattern.figlabel.position==1){                 //左上角
		       g.drawString(current_pattern.figlabel.letter,
		    	      roi_x+offset+current_pattern.figlabel.shift.x,
		    	      roi_y+offset+height_strng+current_pattern.figlabel.shift.y);  
		    }
		    else if(current_pattern.figlabel.position==2){    //左下角
			    g.drawString(current_pattern.figlabel.letter,
		    	      roi_x+offset+current_pattern.figlabel.shift.x,
		    	      roi_y+roi_h-offset+current_pattern.figlabel.shift.y);
		    }
		    else if(current_pattern.figlabel.position==3){    //右下角
			    g.drawString(current_pattern.figlabel.letter,
		    	      roi_x+roi_w-offset-length_strng+current_pattern.figlabel.shift.x,
		    	      roi_y+roi_h-offset+current_pattern.figlabel.shift.y);
		    }
		    else if(current_pattern.figlabel.position==4){      //右上角	
			    g.drawString(current_pattern.figlabel.letter,
		    	      roi_x+roi_w-offset-length_strng+current_pattern.figlabel.shift.x,
		    	      roi_y+offset+height_strng+current_pattern.figlabel.shift.y);
		    }
		    g.setColor(color);
		}
	}
	/**
	 * Draws nothing unless the full image is off. The maxima of both profiles, taken over indices
	 * 0 to 998 and starting from 0, normalize the gray levels in sim_cbed.
	 */
	private void pattern_paint(Graphics2D g,cast_diff_pattern p){
		int i=0;
		double max_g=0,max_o=0;
		g.setStroke(new BasicStroke(1.0f));
		double step=current_pattern.input2.step,
			   shift=current_pattern.input2.shift,
			   lx=center_x-500*step,ly=0,
	           rx=lx+500*step,ry=0;
		if(!fullimageBool){
		if(frame_position<=1){
			g.drawRect(0,center_y-200,800,400);
			if(sim_curveBool) {
				g.drawLine(0,center_y+current_pattern.input2.vposition,
						   800,center_y+current_pattern.input2.vposition);
			}
		    if(exp_curveBool) {
			   g.drawLine(0,center_y+exp_vposition,800,center_y+exp_vposition);
			
		    }
		}
		else {
			g.drawRect(0,0,800,400);
			g.drawRect(0,400,800,400);
			if(sim_curveBool) {
				g.drawLine(0,200+current_pattern.input2.vposition,
						   800,200+current_pattern.input2.vposition);
			}
		    // In two frames, the experimental guide line goes to the top frame when no simulated
		    // curve is shown and to the bottom frame when one is.
		    if(exp_curveBool&&!sim_curveBool) {
			   g.drawLine(0,200+exp_vposition,800,200+exp_vposition);	
		    }
		    if(exp_curveBool&&sim_curveBool) {
			   g.drawLine(0,600+exp_vposition,800,600+exp_vposition);	
		    }
		}
		
		for(i=0;i<999;i++){
		    max_g=Math.max(current_pattern.profile_g[i],max_g);
		}
		for(i=0;i<999;i++){
			max_o=Math.max(current_pattern.profile_o[i],max_o);
		}
		// One frame draws every enabled layer over the same area: curves with dy 200 and disks
		// centered on center_y.
		if(frame_position<=1){
			if(sim_curveBool) sim_curve(g,step,shift,200);
			if(sim_cbedBool)  sim_cbed(g,step,max_o,max_g,shift,center_y);
			if(exp_curveBool){
				exp_curve(g,step,200);
			}
			if(exp_cbedBool){
				exp_cbed(g,step,center_y);	
			}
		}
		else if(frame_position==2){
			// Two frames show exactly one pair of layers, the first pair that matches in this
			// order. Curves use dy 0 for the top frame or 400 for the bottom, and disks use 200 or
			// 600. Any third enabled layer is left out.
			if(sim_curveBool&&exp_curveBool){
				sim_curve(g,step,shift,0);
				exp_curve(g,step,400);	
			}
			else if(sim_curveBool&&exp_cbedBool){
				sim_curve(g,step,shift,0);
				exp_cbed(g,step,600);
			}
			else if(sim_curveBool&&sim_cbedBool){
				sim_curve(g,step,shift,0);
				sim_cbed(g,step,max_o,max_g,shift,600);	
			}
			else if(exp_curveBool&&sim_cbedBool){
				exp_curve(g,step,0);
				sim_cbed(g,step,max_o,max_g,shift,600);
			}
			else if(sim_cbedBool&&exp_cbedBool){
				exp_cbed(g,step,600);
				sim_cbed(g,step,max_o,max_g,shift,200);
			}
			else if(exp_curveBool&&exp_cbedBool){
				exp_curve(g,step,0);
				exp_cbed(g,step,600);
			}
		}
		}	
	}
	
	/**
	 * Plots the O profile reversed (index 999 down to 0) around center_x-250*step and the G
	 * profile forward around center_x+250*step, both moved by shift. Height is
	 * 200*(1-value*vertical_factor)+dy+vposition, so value 0 lies 200 below value 1. Example: step
	 * 0.4 and shift 0 put O across x 100 to 500 and G across 300 to 700.
	 */
	private void sim_curve(Graphics2D g,double step,double shift,int dy){
		int i=1;
		for(i=1;i<1000;i++){
		   g.draw(new Line2D.Double(center_x-250*step+step*(i-500)+shift,
				                    200*(1-current_pattern.profile_o[1000-i]*
				                    current_pattern.input2.vertical_factor)+
				                    dy+current_pattern.input2.vposition,
			                        center_x-250*step+step*(i+1-500)+shift,
				                    200*(1-current_pattern.profile_o[1000-i-1]*
				                    current_pattern.input2.vertical_factor)+
				                    dy+current_pattern.input2.vposition));
		}
		for(i=0;i<999;i++){
			 g.draw(new Line2D.Double(center_x+250*step+step*(i-500)+shift,
					 200*(1-current_pattern.profile_g[i]*current_pattern.input2.vertical_factor)+dy+current_pattern.input2.vposition,
						 center_x+250*step+step*(i+1-500)+shift,
						 200*(1-current_pattern.profile_g[i+1]*current_pattern.input2.vertical_factor)+dy+current_pattern.input2.vposition));
		}
	}
	/**
	 * Paints each disk of radius r = 200*radius_factor as vertical strips of width step. Each
	 * strip has chord height 2*sqrt(r^2-x^2) at offset x = step*(i-500) from its center, and
	 * strips are drawn only where |x| <= r. Example: r 200 and step 0.4 keep every i from 0 to
	 * 999.
	 */
	private void sim_cbed(Graphics2D g,double step,double max_o, double max_g,double shift,int dy){
		int i=0;
		double lx=center_x-250*step-200*current_pattern.input2.radius_factor,
			   ly=dy-200*current_pattern.input2.radius_factor,
			   rx=center_x+250*step-200*current_pattern.input2.radius_factor,
			   ry=ly;
		Ellipse2D.Double ellipse_left=new Ellipse2D.Double(lx,ly,400*current_pattern.input2.radius_factor,400*current_pattern.input2.radius_factor);
		Ellipse2D.Double ellipse_right=new Ellipse2D.Double(rx,ry,400*current_pattern.input2.radius_factor,400*current_pattern.input2.radius_factor);	
		Area unionCBED=new Area(ellipse_left);
		unionCBED.add(new Area(ellipse_right));
		// The whole 800 by 400 frame centered on dy is filled before the strips are drawn.
		g.setColor(bkgd_color);
		g.fillRect(0,dy-200,800,400);	
		double radius=200*current_pattern.input2.radius_factor;
		for(i=0;i<1000;i++){		
			if(Math.abs(step*(i-500))<=radius){
			  // The O disk reads its profile mirrored and the G disk reads it forward, each offset
			  // by shift truncated to int. Values are divided by the profile maxima because
			  // Color's float constructor accepts only 0 to 1.
			  g.setColor(getGray(current_pattern.profile_o[999-i+(int)shift]/max_o));
		      g.draw(new Rectangle2D.Double(center_x-250*step+step*(i-500),
					                        dy-Math.sqrt(radius*radius-Math.pow(step*(i-500),2.0)),
					                        step,
					                        2*Math.sqrt(radius*radius-Math.pow(step*(i-500),2.0))));
			}
		}	
		for(i=0;i<1000;i++){
			if(Math.abs(step*(i-500))<=radius){
	          g.setColor(getGray(current_pattern.profile_g[i-(int)shift]/max_g));
		      g.draw(new Rectangle2D.Double(center_x+250*step+step*(i-500),
					                        dy-Math.sqrt(radius*radius-Math.pow(step*(i-500),2.0)),
					                        step,
					                        2*Math.sqrt(radius*radius-Math.pow(step*(i-500),2.0))));
			}	
		}
	}
	/**
	 * Plots the experimental profile one sample per pixel column, x 0 to 799, with the same height
	 * formula as sim_curve but using exp_vertical_factor and exp_vposition; saed.cbed_profile
	 * needs at least 800 entries. The caller's color is restored at the end.
	 */
	private void exp_curve(Graphics2D g,double step,int dy){
		Color mycolor=g.getColor();
		g.setColor(Color.BLACK);
		for(int i=0;i<799;i++){
			g.draw(new Line2D.Double(i,dy+200*(1-saed.cbed_profile[i]*exp_vertical_factor)+exp_vposition,
	                    i+1,dy+200*(1-saed.cbed_profile[i+1]*exp_vertical_factor)+exp_vposition));
		}
		g.setColor(mark_color);
		if(local_minimumBool) g.drawLine(miniX,0+dy,miniX,400+dy);
		g.setColor(mark_color);
		for(int i=0;i<dataList.size();i++){
		   int xi=dataList.get(i);	
		   g.drawLine(xi,center_y-200+exp_vposition+dy+10,xi,center_y-200+exp_vposition+dy+60);
		}
		// The Bragg markers sit X apart around center_x plus bragg_pos. The label divides by
		// resize to undo the scaling that set_CBEDimage applied to X. Example: an O-G distance of
		// 300 px with resize 1.5 gives X 450, and with scale_factor 0.01 the label shows g = 3.
		if(braggBool){
		   Line2D.Double l1=new Line2D.Double(center_x-X/2+bragg_pos,center_y-200+exp_vposition+dy-10,
				                             center_x-X/2+bragg_pos,center_y-200+exp_vposition+dy+60);
		   Line2D.Double l2=new Line2D.Double(center_x+X/2+bragg_pos,center_y-200+exp_vposition+dy-10,
				                             center_x+X/2+bragg_pos,center_y-200+exp_vposition+dy+60);	
		   g.draw(l1);
		   g.draw(l2);
		   g_length=X*scale_factor/saed.paramCurr.resize;
		   g.drawString("g = "+df4.format(g_length)+" 1/\u212B",
				        (int)(400-X/2+X/8),
				        (int)(dy+center_y-200+exp_vposition+30));			
		}
		g.setColor(mycolor);
	}
	/**
	 * Draws the cropped 800 by 400 experimental image with its top at dy-200, plus the same
	 * markers as exp_curve at disk scale; nothing appears until set_CBEDimage has produced
	 * cbed_image.
	 */
	private void exp_cbed(Graphics2D g,double step,int dy){
		if(saed.cbed_image!=null){
			g.drawImage(saed.cbed_image,0,dy-200,this);
			Color myColor=g.getColor();
			g.setColor(Color.GREEN);
			if(local_minimumBool) g.drawLine(miniX,dy-200,miniX,dy+200);	
			g.setColor(mark_color);
			for(int i=0;i<dataList.size();i++){
			   int xi=dataList.get(i);	
			   g.drawLine(xi,dy-25,xi,dy+25);
			}
			if(braggBool){
			   Line2D.Double l1=new Line2D.Double(center_x-X/2+bragg_pos,dy-30,
				                                      center_x-X/2+bragg_pos,dy+30);
			   Line2D.Double l2=new Line2D.Double(center_x+X/2+bragg_pos,dy-30,
				                                      center_x+X/2+bragg_pos,dy+30);	
			   g.draw(l1);
			   g.draw(l2);			
			}
			g.setColor(myColor);		
		}
	}
	/**
	 * Requires a loaded image and a band from set_band, since pos_cx, pos_cy and angle are read
	 * here. The midpoint goes to saed as the mouse position, then pos_cx and pos_cy reset to the
	 * panel center. makeOperation2 runs three times: after shift_bool, then the rotation by minus
	 * the band angle, then the resize are set in turn.
	 */
	public void set_CBEDimage(){  //产生CBED衍射图样
		if(saed.load_image!=null){    //有hrtem（加载过）
			 saed.mouse_x=(int)Math.round(pos_cx);
			 saed.mouse_y=(int)Math.round(pos_cy);
			 pos_cx=center_x;pos_cy=center_y;
			 saed.shift_bool=true;              //作图时，转心坐标，作居服心处理
			 saed.makeOperation2();
			 saed.shift_bool=false;
			 saed.paramCurr.rotate=-Math.toDegrees(angle);
			 saed.makeOperation2();
			 X=Math.sqrt(Math.pow(pos_gx-pos_ox,2)+Math.pow(pos_gy-pos_oy,2));  //两圆心之间距离，像素
			 // Chooses resize so that the disk radius times resize equals the smaller of X/2 and
			 // center_x-X/2. Example: X 300 and radius 100 give min(250,150)/100 = 1.5; X 400 and
			 // radius 200 give 1.
			 saed.paramCurr.resize=Math.min(center_x-X/2, X/2)/exp_diskRadius;  //此时X等于两圆心间距离
			 saed.makeOperation2();
			 // Crops the 400-pixel band centered on center_y of the transfer image, which matches
			 // the frame that exp_cbed draws into.
			 saed.cbed_image=saed.transfer_image.getSubimage(0,center_y-200,800,400);
			 X=X*saed.paramCurr.resize;//两圆心间距离，按比例缩小后 
		} 
	}
	/**
	 * Draws a line between the given ends with a 10 px cross at each end. The label 20 px below
	 * the midpoint shows caliper_length, not the distance between the given points.
	 */
	public void set_caliper(Graphics2D g,double x1,double y1,double x2,double y2){
		Color currentColor=g.getColor();
		g.setColor(Color.BLUE);
		Line2D.Double l0=new Line2D.Double(x1,y1,x2,y2);
		Line2D.Double l1=new Line2D.Double(x1-5,y1,x1+5,y1);
		Line2D.Double l2=new Line2D.Double(x1,y1-5,x1,y1+5);
		Line2D.Double l3=new Line2D.Double(x2-5,y2,x2+5,y2);
		Line2D.Double l4=new Line2D.Double(x2,y2-5,x2,y2+5);
		g.draw(l0);
		g.draw(l1);g.draw(l2);g.draw(l3);g.draw(l4);
		g.drawString(df0.format(caliper_length),(int)(x1+x2)/2-10,(int)(y1+y2)/2+20);	
        g.setColor(currentColor);
	}
	/**
	 * Equal RGB components give a gray; factor must lie within 0 to 1, as Color's float
	 * constructor requires.
	 */
	private Color getGray(double factor){
		return new Color((float)factor,(float)factor,(float)factor);
	}
	
	/**
	 * Swaps in a thin dashed stroke for one line and restores the caller's stroke afterwards.
	 */
	public void drawDashedLine(Graphics2D g,
			                   double x1,double y1,double x2,double y2){
		float dash[]={2.0f,0.0f,2.0f};
		Stroke oldStroke=g.getStroke(); 
		Stroke newStroke=new BasicStroke(1.0f,BasicStroke.CAP_BUTT,
                      		BasicStroke.JOIN_ROUND,1.0f,  
                      		dash,0.0f);  
		g.setStroke(newStroke);    
		Line2D.Double line1=new Line2D.Double(x1,y1,x2,y2);
		g.draw(line1);
		g.setStroke(oldStroke);  	
	}
	/**
	 * Draws text at (xi,yi) along the direction to (xj,yj). Axis-aligned cases get exact angles
	 * and the others use atan of the slope; (0,0) to (10,10) gives pi/4. The rotate and translate
	 * are undone in reverse order, which restores the caller's transform.
	 */
	public static void drawRotateText(Graphics2D g,int xi,int yi,
			       int xj,int yj,String text){
		double angle=0;
		if(xi==xj&&yi<yj)  angle=0.5*Math.PI;	
		else if(xi==xj&&yi>yj) angle=-0.5*Math.PI;
		else if(xi<xj&&yi==yj) angle=0;
		else if(xi>xj&&yi==yj) angle=Math.PI;
		else angle=Math.atan((yj-yi)/((double)(xj-xi)));
		g.translate((float)xi,(float)yi);
		g.rotate(angle);
		g.drawString(text, 0,0);
		g.rotate(-angle);
		g.translate(-(float)xi,-(float)yi);	
	}
	/**
	 * Moves the origin to (x1,y1) and turns the x axis toward (x2,y2), so the shaft runs along x
	 * from 0 to len. The head is the polygon (len-6,0), (len-10,4), (len,0), (len-10,-4).
	 * setTransform replaces the current transform, and the two closing concatenations bring it
	 * back to identity.
	 */
	private void drawArrow(Graphics2D g,int x1,int y1, int x2, int y2) {
		int ARR_SIZE = 10;
		int ARROW_WIDTH=6;
		double dx = x2 - x1, dy = y2 - y1;
		double angle = Math.atan2(dy, dx);
		int len = (int) Math.sqrt(dx*dx + dy*dy);
	    AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
	    at.concatenate(AffineTransform.getRotateInstance(angle));
	    g.setTransform(at);  
	    g.drawLine(0, 0, len, 0);
	    g.fillPolygon(new int[] {len-ARROW_WIDTH, len-ARR_SIZE, len, len-ARR_SIZE},
	        new int[] {0, ARR_SIZE-ARROW_WIDTH, 0, -ARR_SIZE+ARROW_WIDTH}, 4);
	    at.concatenate(AffineTransform.getRotateInstance(-angle));
	    at.concatenate(AffineTransform.getTranslateInstance(-x1, -y1));
	    g.setTransform(at);
	}
	/**
	 * Renders and encodes on a new thread, so the caller returns at once; myCreateImage reads the
	 * panel fields as they are when the thread runs. Tags 282 and 283 are the TIFF X and Y
	 * resolution, written as ppi over 1. An IOException brings up the dialog about the JAI jars.
	 */
	public void saveAsTIFF(final String fname) {
		Thread thread=new Thread(){
			@Override
			public void run(){
				File file = new File(fname);
				RenderedImage rendImage = myCreateImage();
				try{
					OutputStream out = new FileOutputStream(file);
					TIFFEncodeParam param = new TIFFEncodeParam();
		            TIFFField[] extras = new TIFFField[2];
		            extras[0] = new TIFFField(282,TIFFField.TIFF_RATIONAL,1,new long[][] { { ppi, 1 },{ 0, 0 } });
		            extras[1] = new TIFFField(283,TIFFField.TIFF_RATIONAL,1,new long[][] { { ppi, 1 },{ 0, 0 } });
		            param.setExtraFields(extras);
					ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF",out, param);
					encoder.encode(rendImage);
					out.close();
				}catch(IOException e) {
					jaiInfoDialog();
				}		
			}
		};
		thread.start();
	}
	/**
	 * A separate frame parents the message dialog so that it carries the cast.png icon, which is
	 * loaded from beside this class.
	 */
	protected void jaiInfoDialog(){
		JFrame jf=new JFrame();
		ImageIcon icon=new ImageIcon((cast_pattern_panel.class.getResource("cast.png")));
		jf.setIconImage(icon.getImage());
		JOptionPane.showMessageDialog(jf,"<html><center><font size = 4>" +
				"TIFF image needs Java advanced image "+
				"(jai 1.1.3)"+"<br>"+"copy jai_codec.jar and jai_core.jar"+
				" to (your jre)\\lib\\ext\\"+"</font></center><br><p>",
				"JAI and TIFF image",
		        JOptionPane.INFORMATION_MESSAGE);
		this.repaint();
	}
	/**
	 * Follows the same threaded pattern as saveAsTIFF but writes through ImageIO, and gives no
	 * message on an IOException.
	 */
	public void saveAsJPG(final String fname){
		Thread thread=new Thread(){
			@Override
			public void run(){
				File file=new File(fname);
				RenderedImage rendImage=myCreateImage();
				try{
				    ImageIO.write(rendImage, "jpg", file);
				}catch(IOException e){}
			}
		};
		thread.start();
	}
	public void saveAsPNG(final String fname){
		Thread thread=new Thread(){
			@Override
			public void run(){
				File file=new File(fname);
				RenderedImage rendImage=myCreateImage();
				try{
				  ImageIO.write(rendImage, "png", file);
				}catch(IOException e){}
			}
		};
		thread.start();
	}
	public void saveAsGIF(final String fname){
		Thread thread=new Thread(){
			@Override
			public void run(){
				File file=new File(fname);
				RenderedImage rendImage=myCreateImage();
				try{
				   ImageIO.write(rendImage, "gif", file);
				}catch(IOException e){}		
			}
		};
		thread.start();
	}
	/**
	 * Runs my_paint into an 800 by 800 RGB buffer, without paint's frame outlines, and returns the
	 * ROI crop, which shares the buffer's raster.
	 */
	public RenderedImage myCreateImage(){
		BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D=image.createGraphics();
		my_paint(graphics2D);
		graphics2D.dispose();
		image=image.getSubimage(roi_x,roi_y,roi_w,roi_h);
		return image;
	}
	public void printPattern(String jobName){
		PrinterJob printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this,printJob.defaultPage());
		printJob.setJobName(jobName);
		if(printJob.printDialog()){
			try{
				printJob.print();
			}catch(PrinterException pe){
				System.out.println("saed_pattern_panel.java:"+pe);
			}
		}
	}
	/**
	 * Only page 0 exists. The drawing is moved to the imageable origin and scaled uniformly so
	 * that its 800 px width fills the imageable width; 468 pt gives 0.585. A border, a credit line
	 * under the drawing and the current date near the bottom are added in scaled units.
	 */
	public int print(Graphics g0,PageFormat pageFormat,int pageIndex){
		if(pageIndex>=1){
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g=(Graphics2D)g0;	
		double width_print=pageFormat.getImageableWidth();
		double height_print=pageFormat.getImageableHeight();
		g.translate((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY());	
		double scale_x,scale_y;
		scale_x=width_print/width;
		scale_y=scale_x;
		g.scale(scale_x,scale_y);
		my_paint(g);
		g.drawRect(0, 0, width, height);
	   	int hy=g.getFontMetrics().getHeight()+5;
	   	String tag=new String("produced by SAED2.0"+'\u00a9');
	   	g.drawString(tag,width-g.getFontMetrics().stringWidth(tag)-2,height+hy);
	   	tag=""+(new Date());
	   	g.drawString(tag,width-g.getFontMetrics().stringWidth(tag)-2,(int)(height_print/scale_y)-hy);
		return Printable.PAGE_EXISTS;
	} 
	/**
	 * Creates only the last path element (mkdir, not mkdirs) and only when it is absent;
	 * exceptions are printed rather than thrown.
	 */
	public static void makeDir(String dir_name){
		File file=new File(dir_name);
		try{
			if(!file.exists()) file.mkdir();
		}catch(Exception ex){
			System.out.println("cannot create directory: "+dir_name);
		}
	}
	/**
	 * Restores the experimental-side fields to their declared defaults and resets both saed
	 * parameter sets. The simulated-layer flags, frame_position, the ROI, the caliper length and
	 * angle, and cbed_image keep their values.
	 */
	public void reset(){
	   exp_curveBool=false;
	   exp_cbedBool=false;
	   img_xo=0;
	   img_yo=0;
	   pos_ox=200;
	   pos_oy=400;
	   pos_gx=600;
	   pos_gy=400;
	   exp_vposition=100;
	   exp_vertical_factor=1.0;
	   local_minimumBool=false;
	   X=400;
	   miniX=600;
	   dataList.clear();
	   scale_factor=0.01;
	   g_length=0;
	   caliper_x1=375;caliper_y1=400;
	   caliper_x2=425;caliper_y2=400;
	   fullimageBool=false;
	    exp_positionBool=false;
	    o_diskBool=true;g_diskBool=false;
	    braggBool=false;
	    bragg_pos=0;
	    exp_diskRadius=200;
	    mark_color=Color.RED;
	    bkgd_color=Color.WHITE;
	    pos_1x=0;pos_1y=0;
        pos_2x=0;pos_2y=0;
        pos_3x=0;pos_3y=0;
        pos_4x=0;pos_4y=0;
        saed.paramPrev.reset();
        saed.paramCurr.reset();
	}
	/**
	 * df4 shows up to four decimals for g; df0 shows whole numbers for the caliper length.
	 */
	DecimalFormat df4=new DecimalFormat("##.####");
	DecimalFormat df0=new DecimalFormat("####");
	/**
	 * Standalone viewer; the 620 by 620 frame shows only part of the 800 by 800 drawing.
	 */
	public static void main(String[] args){
		JFrame jf=new JFrame();
		cast_pattern_panel nn=new cast_pattern_panel();
		jf.getContentPane().add(nn);
		jf.setSize(620,620);
		jf.setVisible(true);
		jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
	}
}
