/*
 * Draws a square pattern panel: a profile along a horizontal axis, peak bars and labels for up to
 * two phases with guide and link lines from movable top and bottom points, an optional pasted
 * image, a tick diagram, centre circles, a marker and corner labels. mypaint is the single
 * renderer, and paint, print and myCreateImage all call it, so screen, page and file match;
 * myCreateImage in turn serves the save methods and JpgSaver and TiffSaver. The mouse, wheel and
 * key handlers edit topX, topY and btmY for the selected phase and then repaint. setSize(int) must
 * be called to size the drawing and seed those points.
 */
package xzli.project.pced;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import xzli.project.saed.saed_roi_panel;
import xzli.project.saed.saki_image;

/**
 * Acts as its own KeyListener, registered in the constructor, and as the Printable handed to
 * PrinterJob in printPattern; the roi_ accessors at the end expose the centred crop square.
 */
public class pced_pattern extends JPanel 
			    implements Printable,KeyListener,saed_roi_panel{
	private static final long serialVersionUID = 12082020;
	
	public String theory = new String("");//display: theory or arbital value after filename
	
	public PeakProfile pp;
	
	/**
	 * Side of the square drawing area; setSize(int) keeps length, width and height equal, and
	 * mypaint uses width/2 as the axis row, which matches height/2 only because they are equal.
	 */
	int length = 800;
	int width = length;
	int height = length;	

	/**
	 * Panel centre, used by reposition to centre the pasted image and by the figure-label corners;
	 * setSize(int) sets both to a/2.
	 */
	int center_x = length/2;
	int center_y = length/2;
	/**
	 * Side of the centred square that myCreateImage crops out and paint frames when roiBool is
	 * set; it must not exceed width or height, or getSubimage in myCreateImage throws.
	 */
	int size = 500;// size of white background	
	boolean roiBool = false;//region of interest
	
	/**
	 * Written into the TIFF X and Y resolution tags as the rational ppi/1; the jpg, png and gif
	 * savers do not use it.
	 */
	int ppi = 300;// resolution pixels/inch
	
	/**
	 * Drawing offset of pced.display_image in mypaint; reposition recomputes it so the image is
	 * centred.
	 */
	public int xo,yo;//left top of pced.pm
	public int fold_n = 8;//# of folds of symmetry
	public boolean concentric_bool = true;//normal Ewald sphere construction	
	public boolean symmetric_bool = false;
	
	public boolean center_boo;//center cluster
	public boolean liftup_boo;
	public int position;//0 left up; 1 center; 2 right up
	public boolean ring_boo;//show ring-pattern or deffraction sectors
	Boolean pced_half_bool;
	public boolean phase1_boo,phase2_boo;//show phase pattern 1; 2
	public boolean marker_boo;
	public String phase1_name;
	public String phase2_name;	
	public Color phase1_color;
	public Color phase2_color;	
	public Color ring_color;
	/**
	 * Per-phase drawing settings: index 0 for phase 1 (pattern1), index 1 for phase 2 (pattern2),
	 * supplying font, threshold, stroke, guide, link and label switches.
	 */
	parameter_indices param[];
	public boolean peak_boo;//show peak at position
	public boolean profile_boo;
	
	/**
	 * The listeners move the top point only while top is 1 and the bottom point only while btm is
	 * 1; with these initial values only the bottom point responds.
	 */
	int top = 0;//top electron gun selected
	int btm = 1;//bottom electron gun selected
	/**
	 * One-based phase number; the listeners edit slot phase-1 of topX, topY and btmY, and pattern1
	 * or pattern2 draws its guide only when this matches its own phase.
	 */
	int phase = 1;//phase 1 selected
	/**
	 * Two slots each, index 0 for phase 1 and 1 for phase 2. setSize(int) seeds them, and every
	 * listener caps topY at height/2 and floors btmY at height/2, keeping the top point on or
	 * above the axis row and the bottom point on or below it.
	 */
	public int topX[];//for phase 0,1,2,..., top electron gun coordinate
	public int topY[];
	public int btmY[];
	public int profile_type;//normal or cumulative
	public int ring_type;//ring of critical distance drawn by different colors
	public int sensitivity;//radius checking range
	public double peak_threshold;//profile ring of critical distance drawn above threshold
	public Boolean beam_boo;
	/**
	 * Values read by load_diagram; mypaint draws one tick per entry, entry i at x offset i pixels
	 * from the axis origin, and draws nothing while it is null.
	 */
	double[] diagram = null;
	int top_step = 1;//offset pixel step	
	int btm_step = 1;//offset pixel step
	
	int ring_n;//number of rings
	double marker_g;//marker position
	int marker_unit;//ring unit 0: 1/angstrom; 1: 1/nm	
	Boolean pced_fname_bool;//show fname
	public saki_image pced;//pcedInstance

	boolean profileIntensity_boo;

	MouseListener alistener;
	parameter_figlabel figlabel;

	int peak_type;//show ring or section index and intensity
	/**
	 * Values for peak_type: RING selects the ring_* fields of each PeakData and pp's ring arrays,
	 * SECTION the section_* ones.
	 */
	static int RING = 1;
	static int SECTION = 2;


	/**
	 * Registers the listeners and sets display defaults but sizes nothing: width stays 800 and
	 * topX, topY and btmY stay 0 until setSize(int) is called.
	 */
	public pced_pattern(){//initial
		this.addKeyListener(this);
		this.setFocusable(true);//enable key listener
	 	this.setFocusTraversalKeysEnabled(false);//disable tab key in component pced.pm
		pp = new PeakProfile();
		xo = 0; yo = 0;
		center_boo = false;
		liftup_boo = false;
		pced_fname_bool = false;
		pced_half_bool = false;
		ring_boo = false;
		phase1_boo = true;
		phase2_boo = false;
		marker_boo = false;
		phase1_color = Color.RED;
		phase2_color = Color.BLUE;		
		ring_color = Color.BLACK;
		peak_boo = true;
		profile_boo = true;
		beam_boo = false;
		peak_type = RING;	
		pced = new saki_image();//pcedInstance
		ring_n = 5;
		marker_g = 0.4277;
		marker_unit = 0;//g-ruler
		peak_threshold = 1.0;
		position = 0;
		topX = new int[2];
		topY = new int[2];
		btmY = new int[2];
		param = new parameter_indices[2];
		param[0] = new parameter_indices();
		param[1] = new parameter_indices();
		profile_type = 0;
		ring_type = 0;//draw not
		sensitivity = 1;
		//profile_intensity
		profileIntensity_boo = false;
		
		figlabel = new parameter_figlabel();
		
		// A right click shifts the pasted image; a drag with any button, measured from press to
		// release, moves the top and/or bottom point of the current phase.
		alistener = new MouseAdapter(){//top HL,HR moving by hand
			int xp,yp,xr,yr;
			public void mouseClicked(MouseEvent e){//shift image on right click
				if (SwingUtilities.isRightMouseButton(e)){
					// shift_bool is raised only around this one makeOperation call, with the click
					// position in mouse_x and mouse_y, so later makeOperation calls such as the
					// one in reposition run with it false.
					pced.mouse_x = e.getX();
					pced.mouse_y = e.getY();
					pced.shift_bool = true;
					pced.makeOperation();
					pced.shift_bool = false;
					repaint();		
				}				
			}
			public void mousePressed(MouseEvent e){
					   xp = e.getX();
					   yp = e.getY();
			}
			public void mouseReleased(MouseEvent e){
				   xr = e.getX();
				   yr = e.getY();
					// The top point moves by the full drag vector; e.g. press at (100,200) and
					// release at (130,180) add 30 to topX and subtract 20 from topY, then topY is
					// capped at height/2.
					if (top == 1){							
						topX[phase-1] = topX[phase-1] + (xr-xp);
						topY[phase-1] = topY[phase-1] + (yr-yp);				
						if (topY[phase-1] > height/2){
							topY[phase-1] = height/2;
						}
					}	
					if (btm == 1){
						// The bottom point has only a y coordinate, so both drag components are
						// added to it: dragging 10 right and 5 down lowers it by 15, and dragging
						// up-left raises it, but never above height/2.
						btmY[phase-1] = btmY[phase-1] + (xr-xp)+(yr-yp);
						if (btmY[phase-1] < height/2){
							btmY[phase-1] = height/2;
						}
					}							
					repaint();								
			}
		};
		addMouseListener(alistener);	
		
		//mousewheel listener
		addMouseWheelListener(new MouseWheelListener(){//for electron gun btmY
			public void mouseWheelMoved(MouseWheelEvent e){
				if (e.isShiftDown() || e.isControlDown()){//coarse step
					// Each wheel notch moves btmY by 5 with Shift or Ctrl held, else by 1;
					// rotating toward the user gives a positive rotation and moves the point down.
					btmY[phase-1] = btmY[phase-1] + 5*e.getWheelRotation();
				}
				else{//fine step
					btmY[phase-1] = btmY[phase-1] + e.getWheelRotation();
				}	
				if (btmY[phase-1] < height/2){
					btmY[phase-1] = height/2;
					                             
				}	
				repaint();
			}
		});		
	}	

	//adjust top HL,HR by keyboard control
	public void keyTyped(KeyEvent e){
	}
	/**
	 * Arrow keys move the points of the current phase. The plain chain and the Shift chain both
	 * run, so a plain arrow moves 1 pixel and Shift+arrow moves 1 + 5 = 6. Left and right affect
	 * only the top point; up and down move every selected point.
	 */
	public void keyPressed(KeyEvent e){
		//arrow keys
		if (top == 1){
			top_step = 1;
			if (e.getKeyCode() == KeyEvent.VK_LEFT)
				topX[phase-1] = topX[phase-1] - top_step;
			else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
				topX[phase-1] = topX[phase-1] + top_step;
			else if (e.getKeyCode() == KeyEvent.VK_UP)
				topY[phase-1] = topY[phase-1] - top_step;
			else if (e.getKeyCode() == KeyEvent.VK_DOWN)
				topY[phase-1] = topY[phase-1] + top_step;
			// check if shift key is pressed along with an arrow key
			top_step = 5;
			if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_LEFT)
				topX[phase-1] = topX[phase-1] - top_step;
			else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_RIGHT)
				topX[phase-1] = topX[phase-1] + top_step;
			else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_UP)
				topY[phase-1] = topY[phase-1] - top_step;
			else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_DOWN)
				topY[phase-1] = topY[phase-1] + top_step;
			if (topY[phase-1] > height/2){
				topY[phase-1] = height/2;
			}							
		}			
		if (btm == 1){
			btm_step = 1;
			if (e.getKeyCode() == KeyEvent.VK_UP)
				btmY[phase-1] = btmY[phase-1] - btm_step;
			else if (e.getKeyCode() == KeyEvent.VK_DOWN)
				btmY[phase-1] = btmY[phase-1] + btm_step;
			// check if shift key is pressed along with up or down arrow
			btm_step = 5;
			if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_UP)
				btmY[phase-1] = btmY[phase-1] - btm_step;
			else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_DOWN)
				btmY[phase-1] = btmY[phase-1] + btm_step;
			
			if (btmY[phase-1] < height/2){
				btmY[phase-1] = height/2;
			}
			
		}
		repaint();
	}	
	public void keyReleased(KeyEvent e){
	}
	
	/**
	 * An overload, not JPanel's setSize(int,int): it leaves the component size alone, sets the
	 * drawing size here and the size fields of pced and pp, and resets both phases' points. For a
	 * = 800: topX = 400, topY = 300 and btmY = 400, the axis row.
	 */
	public void setSize(int a){
		pced.length = a;
		length = a;
		width = a;
		height = a;	
		center_x = a/2;
		center_y = a/2;		
		pp.width = a;
		pp.height = a;
		for (int i=0;i<=1;i++){
		topX[i] = width/2;
		topY[i] = height/2-100;
		btmY[i] = height/2;
		}		
	}	
	
	/**
	 * makeOperation runs first so the current size of display_image is used; e.g. a 600×400 image
	 * with center 400 gets xo = 100, yo = 200. Nothing changes while no image is pasted.
	 */
	public void reposition(){//center the pced.pm pasted in the pattern
		if (pced.display_image != null){
			pced.makeOperation();				
			xo = center_x - (pced.display_image.getWidth())/2;
			yo = center_y - (pced.display_image.getHeight())/2;
		}		
	}		
	
	/**
	 * Puts both phases' topX above the profile origin of the position: 0 for position 0 and
	 * width/2 for position 1. Any other position leaves them unchanged.
	 */
	public void resetGuidePoint(){
		for (int phase_n=0;phase_n<=1;phase_n++){		
			if (position == 0){
				topX[phase_n] = 0;					
			}
			if (position == 1){
				topX[phase_n] = width/2;					
			}
		}			
	}
	
	/**
	 * Expects a header line, a line holding the count NOD, then whitespace-separated numbers
	 * spread over any number of lines. With fewer than NOD numbers the rest stay 0.0. Each value
	 * is echoed to standard output; a bad count or number throws NumberFormatException out of this
	 * method, while an IOException only prints its stack trace.
	 */
	public void load_diagram(String fname){
		String header=null,data=null;
		BufferedReader br = null;
		FileReader fr = null;	
		try {
			fr = new FileReader(fname);
			br = new BufferedReader(fr);
			header = br.readLine();
			int NOD = Integer.parseInt(br.readLine());
			// The array is replaced before any value is read, so a failed read leaves a partly
			// filled diagram rather than the previous one.
			diagram = new double[NOD];
			int i=0;
			while ((data = br.readLine())!=null){
				StringTokenizer gst = new StringTokenizer(data);
				while (gst.hasMoreTokens()) {
					// Once NOD values are stored, break leaves only the token loop, so each
					// further line prints the warning and its tokens are skipped.
					if (i == NOD){
						System.out.println("warning: more data in " + header);
						break;
					}				
					diagram[i] = Double.parseDouble(gst.nextToken());
					System.out.println(""+diagram[i]);
					i++;
				}
			}			
			br.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	public void clear_diagram() {
			diagram = null;//remove folds
	}	
	
	/**
	 * Overrides paint itself, so everything comes from mypaint; the ROI frame is drawn only on
	 * screen, not in myCreateImage or print. It lies just outside the crop: width 800 and size 500
	 * give a frame at (149,149) with side 502.
	 */
	public void paint(Graphics g){
		Graphics2D g2 = (Graphics2D) g;
		mypaint(g2);		
		if (roiBool){//region of interest
			g2.setColor(Color.GREEN);
			g2.drawRect((width-size)/2-1,(height-size)/2-1, size+2, size+2);
		}
		g2.dispose();
	} 

	/**
	 * Shown when TIFF encoding throws IOException, both from saveAsTIFF here and from TiffSaver.
	 */
	protected void jaiInfoDialog(){
		JOptionPane.showMessageDialog(null,"<html><center><font size = 4>TIFF image needs Java advanced image (jai 1.1.3)<br>copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\</font></center><br><p>","JAI and TIFF image",JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}
	/**
	 * Same encoding as TiffSaver.run, but for the file named by fname and on the caller's thread.
	 * Both resolution tags hold one rational ppi/1, e.g. 300/1 for the default.
	 */
	public void saveAsTIFF(String fname){
		File ff = new File(fname);		
		RenderedImage rendImage = myCreateImage();
		try {
			OutputStream fos = new FileOutputStream(ff);				
			TIFFEncodeParam param1 = new TIFFEncodeParam();				
			com.sun.media.jai.codec.TIFFField fieldArray[] = new com.sun.media.jai.codec.TIFFField[2];			
			//282: XResolution tag, 283: YResolution tag
			fieldArray[0] = new com.sun.media.jai.codec.TIFFField(282,
					TIFFField.TIFF_RATIONAL, 1, new long[][]{{ppi,1},{0,0}} );
			fieldArray[1] = new com.sun.media.jai.codec.TIFFField(283,
					TIFFField.TIFF_RATIONAL, 1, new long[][]{{ppi,1},{0,0}} );  			
			param1.setExtraFields(fieldArray);
			ImageEncoder enc1 = ImageCodec.createImageEncoder("TIFF", fos, param1);				
			enc1.encode(rendImage);		
			fos.close();
		}catch (IOException err) { 
			jaiInfoDialog();
		}	
	}
	/**
	 * The jpg, png and gif savers all write the same cropped RGB image from myCreateImage; an
	 * IOException is caught and nothing is reported.
	 */
	public void saveAsJPG(String fname){
		File ff = new File(fname);		
		RenderedImage rendImage = myCreateImage();
		try {
			ImageIO.write(rendImage, "jpg", ff);
		}catch (IOException err) {}	
	}
	public void saveAsPNG(String fname){
		File ff = new File(fname);		
		RenderedImage rendImage = myCreateImage();
		try {
			ImageIO.write(rendImage, "png", ff);
		}catch (IOException err) {}	
	}	
	public void saveAsGIF(String fname){
		File ff = new File(fname);		
		RenderedImage rendImage = myCreateImage();
		try {
			ImageIO.write(rendImage, "gif", ff);
		}catch (IOException err) {}	
	}	
	/**
	 * Paints the whole width × height drawing off screen with mypaint and returns only the centred
	 * size × size square; e.g. width 800 and size 500 crop from (150,150) through (649,649). The
	 * result is a subimage sharing the full image's raster.
	 */
	public RenderedImage myCreateImage(){
		BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
		Graphics2D bg = bi.createGraphics();
		mypaint(bg); 
		bg.dispose();
		return bi.getSubimage((width-size)/2,(height-size)/2,size,size);
	}	

	/**
	 * Prints only if the user confirms the dialog; the job then calls print below, and a
	 * PrinterException is only written to standard output.
	 */
	public void printPattern(String printid){
		PrinterJob printJob=PrinterJob.getPrinterJob();
		printJob.setPrintable(this,printJob.defaultPage());
		printJob.setJobName(printid);
		if(printJob.printDialog()){
			try{
				printJob.print();
			}catch(PrinterException ex){
				System.out.println("pced_pattern.java:"+ex);
			}
		}
	}	
	/**
	 * Prints a single page, index 0. The drawing is scaled so its width fills the imageable width,
	 * e.g. 468 points over width 800 gives 0.585. The phase names and credit line sit one text
	 * line below the drawing, and the date sits near the page bottom, at pf_height/scale converted
	 * back to drawing units.
	 */
	public int print(Graphics g,PageFormat pf,int i){//pf: imageable space of a page
		
		if (i >= 1)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2d = (Graphics2D)g;
		double pf_width = pf.getImageableWidth();
		double pf_height = pf.getImageableHeight();
		
		g2d.translate((int)pf.getImageableX(),(int)pf.getImageableY());
		double scale = pf_width/width;
		g2d.scale(scale, scale);
				
		mypaint(g2d);
		g2d.drawRect(0,0,width, height);
		
		int unit_letter_height = g2d.getFontMetrics().getHeight() + 5;
		String phase_name = "";
		// A phase name is printed only when that phase is shown and its peak list exists.
		if (phase1_boo == true && pp.PList1 != null)
			phase_name = "phase1: " + phase1_name + "    ";
		if (phase2_boo == true && pp.PList2 != null)
			phase_name = phase_name + "phase2: " + phase2_name;		
		g2d.drawString(phase_name,2, height+unit_letter_height);
		//produced by PCED3a
		String message = new String("produced by PCED3a");
		int message_width = g2d.getFontMetrics().stringWidth(message);
		g2d.drawString(message, width-message_width-2, height+unit_letter_height);
		//time
		String time_gen = ""+new Date();
		g2d.drawString(time_gen, width-g2d.getFontMetrics().stringWidth(time_gen)-2, (int)(pf_height/scale)-unit_letter_height);

		return Printable.PAGE_EXISTS;
	}	

	/**
	 * Renders the whole pattern in a fixed order, each layer over the previous one: background,
	 * pasted image, half cover, file name, diagram ticks, centre circles, axis and profiles, phase
	 * peaks, marker, figure labels.
	 */
	public void mypaint(Graphics2D g){	
		
		//position
		int pp_xo = 5;
		// Axis origin: x is 5 except for position 1, which starts at the centre; y is width/2, the
		// centre row because the area is square.
		int pp_yo = width/2;
		if (position == 1){
			pp_xo = width/2;				
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		//calculate pp profile
		if (beam_boo == true){
			// These pp calls run on every paint with the current origin, before profile, pattern1
			// and pattern2 read pp's arrays and peak lists.
			pp.calcBeamProfile(pp_xo,pp_yo);
		}
		pp.calcPeakProfile(pp_xo, pp_yo);	
		pp.calcRing(pp_xo, pp_yo, sensitivity);

		//fill internal default background color
		g.setColor(new Color(pced.grayscale,pced.grayscale,pced.grayscale));
		// The fill spans the screen size, not the panel, so it covers the whole drawing even when
		// width exceeds the panel; in myCreateImage the image bounds clip it.
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		g.fillRect(0, 0, (int)screen_size.getWidth(), (int)screen_size.getHeight());
		g.setColor(Color.black);
		
		if (pced.display_image != null){// pcedImage was pasted in the pattern
			g.drawImage(pced.display_image,xo, yo, this);
		}
		// Half mode paints white from the axis origin to the right edge, so the pasted image shows
		// only left of pp_xo; with position 0 that leaves a 5-pixel strip.
		if (pced_half_bool == true){
			g.setColor(Color.white);				
			g.fillRect(pp_xo,0,width-pp_xo,height);//cover the image part
			g.setColor(Color.black);	
		}
				
		if (pced_fname_bool == true){
			g.setColor(Color.red);
			Font fontb = g.getFont();
			// The baseline is fixed at 600 minus three font sizes, e.g. 564 for a 12-point font,
			// whatever the drawing height.
			g.drawString(pced.fname,20,600-fontb.getSize()*3);
			g.setColor(Color.black);
		}
		
		//show phase folds
		if (diagram != null){
			// liftup_boo raises the whole tick plot 20 pixels above its values.
			int newn; 
			if (liftup_boo == true)
				newn = 20;
			else
				newn = 0;
	
			// Each entry becomes a 3-pixel plus sign at x = pp_xo + i and y = value × 2.3,
			// rounded, above the axis; e.g. 10.0 plots 23 pixels up.
			for (int i=0;i<diagram.length;i++){
				int x_axis = i;
				int y_axis = (int) Math.round(diagram[i]*2.3);	//scale to pixels
				g.drawLine(pp_xo+x_axis-1, (pp_yo-y_axis-newn), pp_xo+x_axis+1, (pp_yo-y_axis-newn));	
				//make tick longer
				g.drawLine(pp_xo+x_axis, (pp_yo-(y_axis-1)-newn), pp_xo+x_axis, (pp_yo-(y_axis+1)-newn));	
			}		
		}
		
		//draw center cross and concentric circles
		g.setColor(Color.red);		
		// The cross and circles are centred on the panel centre, not on the axis origin.
		if (center_boo == true){
			
			g.drawLine(width/2-10, width/2, width/2+10, width/2);
			g.drawLine(width/2,width/2-10, width/2, width/2+10);	
			//draw concentric circles
			for (int i=0;i<ring_n;i++){
				// Circle i is inset by width/2*i/ring_n on each side; for width 800 and ring_n 5
				// the insets are 0, 80, 160, 240 and 320, and the diameters run from 800 down to
				// 160.
				int no_fold_offset = width/2*i/ring_n;
				int no_fold_length = width - no_fold_offset*2;
				g.drawOval(no_fold_offset,no_fold_offset,no_fold_length,no_fold_length);	
			} 		
		}	

		g.setColor(Color.black);		
		//draw axis
		int tick = 3;
		// The axis and profiles are hidden while a pasted image is shown, unless half mode has
		// whitened its right part.
		if (pced.display_image == null || pced_half_bool == true){
			g.drawLine(pp_xo-tick, pp_yo, width-tick, pp_yo);
			g.drawLine(pp_xo, pp_yo-tick, pp_xo, pp_yo+tick);	
			if (profile_boo == true){
				profile(g,pp_xo,pp_yo);//show profiles
			}
		}
		if (phase1_boo == true){
			Font fontb = g.getFont();			
			// Each phase's font comes from its param entry, and the previous font is restored
			// afterwards so later layers keep the base font.
			g.setFont(new Font(param[0].fonttype,Font.PLAIN,param[0].fontsize));			
			pattern1(g,pp_xo,pp_yo);
			g.setFont(fontb);				
		}
		if (phase2_boo == true){
			Font fontb = g.getFont();				
			g.setFont(new Font(param[1].fonttype,Font.PLAIN,param[1].fontsize));			
			pattern2(g,pp_xo,pp_yo);
			g.setFont(fontb);						
		}		
		if (marker_boo == true){//show marker ruler
			draw_marker(g,pp_xo,pp_yo);				
		}
		
		// Labels sit 25 pixels inside the corners of the crop square; for center 400 and size 500
		// the upper corners are (175,175) and (625,175). letter_a is left-aligned and letter_b
		// right-aligned by subtracting its width, with shift.x mirrored for letter_b. Position 1
		// adds half the text height to the baseline, position 2 puts the baseline on the corner,
		// and other values draw nothing.
		if (figlabel.bool == true){//letter label like (a) (b)
			Font fontb = g.getFont();			
			g.setFont(new Font(figlabel.type,figlabel.style,figlabel.size));
			Color colorb = g.getColor();
			int letterb_width = g.getFontMetrics().stringWidth(figlabel.letter_b);
			int half_letter_height = g.getFontMetrics().getHeight()/2;	
			
			int free_space = 25;//px white space between size of background and label(letter) 
			int upleft_corner_x = center_x - size/2 + free_space;
			int upleft_corner_y = center_y - size/2 + free_space;
			int upright_corner_x = center_x + size/2 - free_space;
			int upright_corner_y = center_y - size/2 + free_space;
			int lowleft_corner_x = center_x - size/2 + free_space;
			int lowleft_corner_y = center_y + size/2 - free_space;
			int lowright_corner_x = center_x + size/2 - free_space;
			int lowright_corner_y = center_y + size/2 - free_space;
			if (figlabel.position == 1){//up_corner
				g.setColor(figlabel.color_a);
				g.drawString(figlabel.letter_a,upleft_corner_x+figlabel.shift.x,upleft_corner_y + half_letter_height+figlabel.shift.y);
				g.setColor(figlabel.color_b);
				g.drawString(figlabel.letter_b,upright_corner_x-letterb_width-figlabel.shift.x,upright_corner_y + half_letter_height+figlabel.shift.y);
			}
			else
			if (figlabel.position == 2){//lower_corner
				g.setColor(figlabel.color_a);
				g.drawString(figlabel.letter_a,lowleft_corner_x+figlabel.shift.x,lowleft_corner_y+figlabel.shift.y);				
				g.setColor(figlabel.color_b);
				g.drawString(figlabel.letter_b,lowright_corner_x-letterb_width-figlabel.shift.x,lowright_corner_y+figlabel.shift.y);
			}			
			g.setColor(colorb);
		}
		
	}
	
	/**
	 * For each peak in PList1, draws a vertical bar of the RING or SECTION height when peak_boo is
	 * set; then, for peaks at or above param[0].inten_threshold, it draws the guide and link lines
	 * and a rotated label.
	 */
	private void pattern1(Graphics2D g,int pp_xo,int pp_yo){
		int left_label_x = 0;
		int left_label_y = 0;		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int letter_height = fm.getHeight();	
		int label_width_sofar = 0;
		String str_inten = null;
		String str_index = null;
		String label = null;
		Stroke backupbs = null;
		int leader_length = 3;
		
		if (pp.PList1 != null){
			for (int i=0;i<pp.PList1.size();i++){
				PeakData gsub = (PeakData) pp.PList1.get(i);
				int p = gsub.p;//pixel position
				if (peak_boo == true){//showpeak
					g.setColor(phase1_color);
					//draw peaks 
					if (peak_type == RING)
						g.drawLine(pp_xo+p,pp_yo,pp_xo+p,pp_yo-gsub.ring_h);					
					if (peak_type == SECTION)
						g.drawLine(pp_xo+p,pp_yo,pp_xo+p,pp_yo-gsub.section_h);
				}															
				//label peaks above the intensity threshold
				if ( (peak_type == RING && gsub.ring_inten >= param[0].inten_threshold) 
						||  (peak_type == SECTION && gsub.section_inten >= param[0].inten_threshold) ){
					//draw guide line to top electron gun
					int target_p = pp_xo + p;
					// target_p is where the straight line from the top point through the peak on
					// the axis meets the btmY row, found by similar triangles in integer
					// arithmetic. E.g. top (400,300), axis row 400, peak x 500 and btmY 450 give
					// 400 + 150*100/100 = 550. When the top point lies on the axis row the
					// division is skipped and the link stays vertical.
					if (pp_yo != topY[0])
						target_p = topX[0] + (btmY[0] - topY[0])*(pp_xo+p-topX[0])/(pp_yo-topY[0]);
					backupbs = g.getStroke();
					// The phase's line width and dash pattern apply only to the guide and link
					// lines; the saved stroke is put back before the label is drawn.
					g.setStroke(new BasicStroke(param[0].linewidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,param[0].get_linetype(param[0].linetype),0f));					

					// The grey circle and the guide line mark the top point only while phase 1 is
					// the selected phase.
					if (phase == 1 && (param[0].guide == 1)){
						g.setColor(Color.gray);
						g.drawOval(topX[0]-5, topY[0]-5, 10, 10);					
						g.drawLine(topX[0], topY[0], pp_xo+p, pp_yo);
					}//guideline end
					//draw link line from the peak down to btmY[0]
					if (param[0].link == 1){
						g.setColor(phase1_color);
						g.drawLine(pp_xo+p, pp_yo, target_p, btmY[0]);
					}
					g.setColor(Color.darkGray);
					g.setStroke(backupbs);
					
					//label text
					if (peak_type == RING)
						str_inten = "" + gsub.ring_inten;
					if (peak_type == SECTION)
						str_inten = "" + gsub.section_inten;
					
					// Later checks overwrite earlier ones, so with both switches on the label is
					// the intensity, a space, then the index.
					if (param[0].index == 1)//show index
						label = gsub.index;
					if (param[0].intensity == 1)//show intensity
						label = str_inten;
					if (param[0].index == 1 && param[0].intensity == 1)//show both
						label = str_inten + " " + gsub.index;
					// Labels start 2 pixels below btmY at target_p. When a peak's target_p lies
					// within half a text line of the previous one, its label is pushed further
					// along the text direction by its own width, so nearby labels stack; e.g. with
					// a 14-pixel line height the limit is 7 pixels.
					if (param[0].index == 1 || param[0].intensity == 1){
						// stack labels of close peaks
						if (i == 0){
							label_width_sofar = target_p;//1st word not detect space
							left_label_x = target_p;
							left_label_y = btmY[0]+2;
						}
						else{
							int label_width_inc = fm.stringWidth(label);//width of this label
							if (  Math.abs(target_p - label_width_sofar) < letter_height/2 ){
								left_label_x = label_width_sofar;//before changing label_width_sofar
								left_label_y += label_width_inc;
							}
							else{
								left_label_x = target_p;
								left_label_y = btmY[0]+2;
							}
							label_width_sofar = target_p;
						}
						//draw rotated label
						g.rotate(Math.PI/2, target_p, left_label_y);
						// Rotating +90° about the anchor makes the text run downward from it; the
						// reverse rotation restores the transform for the next peak.
						g.drawString(label,target_p,left_label_y);//draw str
						g.rotate(-Math.PI/2, target_p, left_label_y);					
						
					}				 
				}//if gsub.ring (section)
	
			}//for i
		}//peaklist1
		//draw pattern end
	}

	/**
	 * Same drawing as pattern1, but for PList2 with param[1] and slot 1 of the points; its guide
	 * is light grey and is drawn only while phase 2 is selected.
	 */
	private void pattern2(Graphics2D g,int pp_xo,int pp_yo){
		int left_label_x = 0;
		int left_label_y = 0;

		FontMetrics fm = g.getFontMetrics(g.getFont());
		int letter_height = fm.getHeight();	
		int label_width_sofar = 0;
		String str_inten = null;
		String str_index = null;
		String label = null;
		Stroke backupbs = null;
		int leader_length = 3;
		if (pp.PList2 != null){
			for (int i=0;i<pp.PList2.size();i++){
				PeakData gsub = (PeakData) pp.PList2.get(i);					
				int p = gsub.p;//pixel position
				if (peak_boo == true){//show peak
					g.setColor(phase2_color);
					//draw peaks 
					if (peak_type == RING)
						g.drawLine(pp_xo+p,pp_yo,pp_xo+p,pp_yo-gsub.ring_h);					
					if (peak_type == SECTION)
						g.drawLine(pp_xo+p,pp_yo,pp_xo+p,pp_yo-gsub.section_h);
				}

				if ( (peak_type == RING && gsub.ring_inten >= param[1].inten_threshold) 
						||  (peak_type == SECTION && gsub.section_inten >= param[1].inten_threshold) ){

					//draw guide line to top electron gun
					int target_p = pp_xo+p;
					if (pp_yo != topY[1])
						target_p = topX[1] + (btmY[1] - topY[1])*(pp_xo+p-topX[1])/(pp_yo-topY[1]);
					backupbs = g.getStroke();
					g.setStroke(new BasicStroke(param[1].linewidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,param[1].get_linetype(param[1].linetype),0f));
					if (phase == 2 && (param[1].guide == 1)){
						g.setColor(Color.lightGray);
						g.drawOval(topX[1]-5, topY[1]-5, 10, 10);
						g.drawLine(topX[1], topY[1], pp_xo+p, pp_yo);
					}//guideline end
					//draw link line from the peak down to btmY[1]
					if (param[1].link == 1){
						g.setColor(phase2_color);
						g.drawLine(pp_xo+p, pp_yo, target_p, btmY[1]);
					}
					g.setColor(Color.darkGray);
					g.setStroke(backupbs);

					//label text
					if (peak_type == RING)
						str_inten = "" + gsub.ring_inten;
					if (peak_type == SECTION)
						str_inten = "" + gsub.section_inten;

					if (param[1].index == 1)//show index
						label = gsub.index;
					if (param[1].intensity == 1)//show intensity
						label = str_inten;
					if (param[1].index == 1 && param[1].intensity == 1)//show both
						label = str_inten + " " + gsub.index;
					if (param[1].index == 1 || param[1].intensity == 1){
						if (i == 0){
							label_width_sofar = target_p;//1st word not detect space
							left_label_x = target_p;
							left_label_y = btmY[1]+2;
						}
						else{
							int label_width_inc = fm.stringWidth(label);
							if (  Math.abs(target_p - label_width_sofar) < letter_height/2 ){
								left_label_x = label_width_sofar;//before changing label_width_sofar
								left_label_y += label_width_inc;
							}
							else{
								left_label_x = target_p;
								left_label_y = btmY[1]+2;								
							}
							label_width_sofar = target_p;
						}
						g.rotate(Math.PI/2, target_p, left_label_y);
						g.drawString(label,target_p,left_label_y);//draw str
						g.rotate(-Math.PI/2, target_p, left_label_y);					
					}
		
				}//if gsub.ring (section)				
										
			}//for i
		}//peaklist2
	}
	
	/**
	 * Draws the marker for marker_g: a 250-pixel vertical line at its pixel offset, a full circle
	 * of that radius around the axis origin, and the value rotated at the top of the line.
	 */
	private void draw_marker(Graphics2D g,int pp_xo,int pp_yo){
		int left_label_x = 0;
		int left_label_y = 0;		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int letter_height = fm.getHeight();	
		int label_width_sofar = 0;
		String str_inten = null;
		String str_index = null;
		String label = null;
		Stroke backupbs = null;
		int leader_length = 3;
		
		DecimalFormat df0 = new DecimalFormat("0.0000");
		
		// The offset is marker_g scaled by pp.zoom and rounded; e.g. with a zoom of 500, 0.4277
		// gives 214 pixels.
		if (marker_boo == true){
	
			//convert value of g to pixel
			int g_offset = (int)Math.round(marker_g*pp.zoom);		
			g.setColor(new Color(156,93,82));
			g.drawLine(pp_xo+g_offset, pp_yo, pp_xo+g_offset, pp_yo-250);
			g.drawArc(pp_xo-g_offset, pp_yo-g_offset, 2*g_offset, 2*g_offset, -90, 360);
			backupbs = g.getStroke();
			g.setStroke(new BasicStroke(0.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[]{1f,4f},0f));			
			//show g ruler
			g.rotate(Math.PI/2, pp_xo+g_offset, pp_yo-250);
			// Unit 0 prints marker_g itself and unit 1 prints ten times it, the same value per
			// nanometre, both to four decimals; any other unit prints no text.
			if (marker_unit == 0)
				g.drawString("" + df0.format(marker_g)+" (1/\u212b)", pp_xo+g_offset, pp_yo-250);
			if (marker_unit == 1)
				g.drawString("" + df0.format(marker_g*10)+" (1/nm)", pp_xo+g_offset, pp_yo-250);
			g.rotate(-Math.PI/2, pp_xo+g_offset, pp_yo-250);
			g.setStroke(backupbs);	
		}//if marker_boo
	}

	/**
	 * Draws pp's ring or section profile rightward from the axis origin, then optional ring arcs
	 * and intensity text at positions where pp marks a ring and the profile exceeds
	 * peak_threshold.
	 */
	private void profile(Graphics2D g,int pp_xo,int pp_yo){
		g.setStroke(new BasicStroke(0.5f));
		if (beam_boo == true){
			// The beam profile is added into pp's arrays in place, so the sum is what the loops
			// below draw and test.
			for (int i=0;i< width-pp_xo;i++){
				if (peak_type == RING)
					pp.ring_profile[i] = pp.ring_profile[i] + pp.beam_profile[i];
				if (peak_type == SECTION)
					pp.section_profile[i] = pp.section_profile[i] + pp.beam_profile[i];			
			}
		}
		g.setColor(Color.BLACK);//profile color

		// The loop stops one short of the remaining width because line mode reads index i+1; for
		// width 800 and pp_xo 5, i runs from 0 to 793.
		for (int i=0;i< width-pp_xo-1;i++){
			//line_profile
			if (profile_type == 0){
				// profile_type 0 joins neighbouring samples into a curve; type 1 draws a bar up
				// from the axis for each sample.
				if (peak_type == RING)
					g.drawLine(pp_xo + i, pp_yo-(int)pp.ring_profile[i], pp_xo + (i+1),pp_yo - (int)pp.ring_profile[i+1]);
				if (peak_type == SECTION)
					g.drawLine(pp_xo + i, pp_yo-(int)pp.section_profile[i], pp_xo + (i+1), pp_yo - (int)pp.section_profile[i+1]);
			}
			//vert_profile
			if (profile_type == 1){
				if (peak_type == RING)
					g.drawLine(pp_xo + i, pp_yo, pp_xo + i, pp_yo-(int)pp.ring_profile[i]);
				if (peak_type == SECTION)
					g.drawLine(pp_xo + i, pp_yo, pp_xo + i, pp_yo-(int)pp.section_profile[i]);
			}			
		}
		g.setColor(ring_color);//ring color
		// Type 1 draws the upper-right quarter of a circle of radius i about the origin, and type
		// 2 the right half, sweeping 180° from −90°; other types draw no arcs.
		if (ring_type == 1){//ring_type
			for (int i=0;i< width-pp_xo-1;i++){
			if ( (peak_type == RING && pp.ring_ring[i] != 0 && pp.ring_profile[i] > peak_threshold)
					|| (peak_type == SECTION && pp.section_ring[i] != 0 && pp.section_profile[i] > peak_threshold) ){
				g.drawArc(pp_xo-i, pp_yo-i, 2*i, 2*i, 0, 90);//upper right quarter						
				}	
			}			
		}
		if (ring_type == 2){//ring_type
			for (int i=0;i< width-pp_xo-1;i++){
				if ( (peak_type == RING && pp.ring_ring[i] != 0 && pp.ring_profile[i] > peak_threshold) 
						|| (peak_type == SECTION && pp.section_ring[i] != 0 && pp.section_profile[i] > peak_threshold) ){
					g.drawArc(pp_xo-i, pp_yo-i, 2*i, 2*i, -90, 180);					
				}	
			}						
		}
		// Each qualifying position gets its value in df format, drawn rotated 90° and starting one
		// text width above the profile height, so the text ends at the curve.
		if (profileIntensity_boo == true){//profile_intensity
			for (int i=0;i< width-pp_xo-1;i++){
				if ( (peak_type == RING && pp.ring_ring[i] != 0 && pp.ring_profile[i] > peak_threshold) 
						|| (peak_type == SECTION && pp.section_ring[i] != 0 && pp.section_profile[i] > peak_threshold) ){
					double value = (peak_type == SECTION) ? pp.section_profile[i] : pp.ring_profile[i];
					String str = df.format(value);
					drawRotate(g,pp_xo+i,(int) Math.round((pp_yo - value - g.getFontMetrics().stringWidth(str))),90,str);//intensity text rotated 90 degrees
				}	
			}
		}	
		g.setColor(Color.BLACK);
	}
	
    /**
     * Formats with at most one decimal and no trailing zero: 12.0 gives "12" and 12.34 gives
     * "12.3".
     */
    DecimalFormat df = new DecimalFormat("#.#");//show 1 decimal points

	/**
	 * Translates to (x, y), rotates by angle degrees, draws at the new origin, then undoes both
	 * steps in reverse order so the caller's transform is restored.
	 */
	public static void drawRotate(Graphics2D g2d, double x, double y, int angle, String text) {
	    g2d.translate((float) x, (float) y);
	    g2d.rotate(Math.toRadians(angle));
	    g2d.drawString(text, 0, 0);
	    g2d.rotate(-Math.toRadians(angle));
	    g2d.translate(-(float) x, -(float) y);
	}	
	
	 /**
	  * Creates only the last path element (mkdir, not mkdirs); its false return is not checked, so
	  * the message prints only when an exception is thrown.
	  */
	 public static void makeDir(String sFileName){//check if there is dir_name ,if not make
		    File destDir = new File(sFileName);
		    try{
		    	if(!destDir.exists()){
		    		destDir.mkdir();
		    	}
		    }catch(Exception e){
		    	System.out.println("cannot create directory: " + sFileName);
		    }
	} 		
			
	/** Region of interest, as saed_size_dialog reads and sets it */
	public boolean roi_shown() { return roiBool; }
	/**
	 * roi_limit returns length, the largest crop side myCreateImage can take.
	 */
	public int roi_size() { return size; }
	public int roi_ppi() { return ppi; }
	public int roi_limit() { return length; }
	public void show_roi(boolean roiBool) { this.roiBool = roiBool; repaint(); }
	/**
	 * No range check is made here; the caller must keep size within roi_limit().
	 */
	public void set_roi(int size, int ppi) { this.size = size; this.ppi = ppi; repaint(); }

	/**
	 * Opens the panel alone in a 620-pixel frame; setSize(int) is not called, so the drawing keeps
	 * its 800-pixel defaults and the points stay at 0.
	 */
	public static void main(String args[]){
		JFrame fr = new JFrame();
		pced_pattern pp = new pced_pattern();
		fr.getContentPane().add(pp);
		fr.setSize(620,620);
		fr.setVisible(true);
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
}
