/*
 * Draws an interactive view of an electron diffraction pattern on a fixed 800×800 pixel canvas,
 * and exports it to an image file or a printer. Mouse presses place the beam marker or a
 * Kikuchi-pair origin, depending on option. A right click shifts the loaded image, and the wheel
 * resizes the beam circle. my_paint is the one renderer behind the screen, myCreateImage and
 * print, so all three show the same layers. Each simulated reflection is scaled by
 * preset_zoom*prime.zoom, rotated, optionally mirrored, rotated again and placed about the canvas
 * center with screen y flipped. set_max_intensity should run before spots are drawn, because
 * preset_scale and the Kikuchi line widths come from the maxima it stores.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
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
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class saki_pattern_panel extends JPanel implements
		java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.MouseWheelListener, Printable, saed_roi_panel {

	/**
	 * <code>serialVersionUID</code> is for serialization
	 */
	private static final long serialVersionUID = 2122012L;
	/**
	 * Side of the square drawing area in pixels. center_x and center_y are half of it (400,400),
	 * and all geometry is placed about that point whatever the panel's real size is.
	 */
	static final int length = 800;
	/**
	 * Size of the offscreen image in myCreateImage and of the frame drawn when printing. Both
	 * start equal to length, so the ROI crop is centered on center_x, center_y.
	 */
	int width = 800, height = 800;
	static final int center_x = length / 2;
	static final int center_y = length / 2;
	int mCurrentX, mCurrentY, mPreviousX, mPreviousY;
	/*
	 * roiBool: boolean for region of interest drawn
	 * ppi: pixel/unit(inch) image resolution
	 * size: side length of the region of interest in pixels
	 */
	int size=600;
	boolean roiBool = false;
	int ppi = 300;
	
	/**
	 * current_pattern supplies spots, labels, base arrows and the Laue center. current_k_lines
	 * supplies the Kikuchi lines. pattern_paint reads current_k_lines without a null check, so it
	 * must be set whenever current_pattern is.
	 */
	saki_diff_pattern current_pattern = null;
	saki_diff_pattern current_k_lines = null;
	/**
	 * Experimental image; its display_image is drawn with its top-left corner at img_xo, img_yo.
	 */
	public saki_image saed;
	
	int img_xo, img_yo;
	/**
	 * Overlay switches read by my_paint. Concentric rings and fold lines appear only when
	 * center_bool is also set.
	 */
	boolean concentric_bool = true;
	boolean symmetric_bool = true;
	boolean center_bool = false;
	boolean saed_fname_bool = false;
	/**
	 * Number of guide rings and of fold lines. With fold_n 8 the lines are 360/8 = 45 degrees
	 * apart.
	 */
	int ring_n = 5;
	int fold_n = 8;
	/**
	 * Lower bound on a spot's drawn diameter. It only lifts diameters above 0.1 px, so near-zero
	 * spots stay invisible.
	 */
	double least_radius = 0;
	boolean vector_bool;
	boolean reciprocal_bool;
	/**
	 * Vector lengths are in pixels. Angles are in degrees, counterclockwise from +x on screen,
	 * because my_paint subtracts the y part from center_y.
	 */
	int v1_length;
	int v2_length;
	double v1_angle;
	double v2_angle;
	/**
	 * Beam marker center, set by a press while option is 0. beam_r is its circle radius, kept in
	 * 1..100 by the wheel handler.
	 */
	int beam_x, beam_y;
	int beam_r = 5;
	saki_kikuchi_pair[] kikuchi_pair;
	/**
	 * Selects what a mouse press edits: 0 is the beam, and 1 to 3 are kikuchi_pair[0] to [2].
	 */
	int option;
	saed_prime2_parameters prime;
	/**
	 * Pixels per unit of reflection coordinates at prime.zoom 1. For example, a spot with xt = 1
	 * lands 150 px right of center.
	 */
	static final double preset_zoom = 150;
	/**
	 * Set by set_scale so the strongest spot's intensity times preset_scale is 27000. Its cube
	 * root gives a 30 px diameter at prime.scale 1.
	 */
	double preset_scale = 1.0;
	double max_kt, max_bw, max_ms;
	/**
	 * Radius in pixels of the circle where Kikuchi index labels are anchored. It is smaller than
	 * the 290 px circle that clips the lines themselves.
	 */
	int Rindex = 250;
	boolean ring_bool;
	boolean pair1_bool, pair2_bool, pair3_bool;
	boolean beam_bool;
	DecimalFormat myFormatter = new DecimalFormat("##.####");
	/**
	 * Radius of the marker ring in pattern units. At prime.zoom 1 the value 0.5 gives 0.5*150 = 75
	 * px.
	 */
	double g_marker = 0.5;
	int xp, yp, xr, yr;

	// Constructor
	public saki_pattern_panel() {
		// Starting state: the image sits at the origin, the beam at the canvas center, and v1 and
		// v2 are 100 px long along +x and +y (90 degrees).
		img_xo = 0;
		img_yo = 0;
		saed = new saki_image();
		vector_bool = false;
		reciprocal_bool = false;
		v1_length = 100;
		v1_angle = 0;
		v2_length = 100;
		v2_angle = 90;
		beam_x = center_x;
		beam_y = center_y;
		// All three pairs are created up front, so presses and painting never meet a null entry.
		kikuchi_pair = new saki_kikuchi_pair[3];
		for (int i = 0; i < 3; i++)
			kikuchi_pair[i] = new saki_kikuchi_pair();
		option = 0;
		prime = new saed_prime2_parameters();

		// The panel listens to its own mouse events, so the handlers below drive all interaction.
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	public void reposition() {
		// Centers the image on the canvas center. For example, a 600 px wide image gives img_xo =
		// 400 - 300 = 100. display_image must be non-null.
		img_xo = center_x - saed.display_image.getWidth() / 2;
		img_yo = center_y - saed.display_image.getHeight() / 2;
	}
	

	@Override
	public void mousePressed(java.awt.event.MouseEvent event) {
		// The press position is always kept in xp, yp. For option values outside 0..3 nothing else
		// changes.
		xp = event.getX();
		yp = event.getY();
		if (option == 0) {
			beam_x = xp;
			beam_y = yp;
		}
		if (option == 1) {
			kikuchi_pair[0].x0 = xp;
			kikuchi_pair[0].y0 = yp;
		}
		if (option == 2) {
			kikuchi_pair[1].x0 = xp;
			kikuchi_pair[1].y0 = yp;
		}
		if (option == 3) {
			kikuchi_pair[2].x0 = xp;
			kikuchi_pair[2].y0 = yp;
		}
		repaint();
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent event) {
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent event) {
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent event) {
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent event) {
		// Only the right button acts. shift_bool is raised just for the duration of makeOperation
		// and lowered again, so later calls to it run without the shift flag.
		if (event.getButton() == java.awt.event.MouseEvent.BUTTON3) {
			// right mouse button shifts the image
			saed.mouse_x = event.getX();
			saed.mouse_y = event.getY();
			saed.shift_bool = true;
			saed.makeOperation();
			saed.shift_bool = false;
			repaint();
		}
	}

	@Override
	public void mouseMoved(java.awt.event.MouseEvent event) {
	}

	@Override
	public void mouseDragged(java.awt.event.MouseEvent event) {
	}

	@Override
	public void mouseWheelMoved(java.awt.event.MouseWheelEvent event) {
		// Each wheel event is one step whatever its rotation size. A negative rotation (wheel up)
		// grows the circle, anything else shrinks it, clamped to 1..100.
		if (event.getWheelRotation() < 0) {
			beam_r++;
			if (beam_r > 100)
				beam_r = 100;
		} else {
			beam_r--;
			if (beam_r < 1)
				beam_r = 1;
		}
		repaint();
	}

	/**
	 * Scans the current pattern for the largest intensity under each of the three theories,
	 * skipping the 000 reflection so the central spot does not set the maximum. It then picks
	 * preset_scale for the active theory. current_pattern must be non-null. If it is empty or
	 * holds only 000, the maxima stay 0.
	 */
	public void set_max_intensity() {
		max_kt = 0;
		max_bw = 0;
		max_ms = 0;
		for (int i = 0; i < current_pattern.size(); i++) {
			saed_reflection spt = (saed_reflection) this.current_pattern.get(i);
			if (spt.h != 0 || spt.k != 0 || spt.l != 0) {
				if (spt.inten_kt > max_kt)
					max_kt = spt.inten_kt;
				if (spt.inten_bw > max_bw)
					max_bw = spt.inten_bw;
				if (spt.inten_ms > max_ms)
					max_ms = spt.inten_ms;
			}
		}
		set_scale(prime.theory_no);
	}

	/**
	 * Same scan as set_max_intensity, but the maxima go into current_pattern.input2. pattern_paint
	 * compares label thresholds against those, and the panel's own max fields are left untouched.
	 */
	public void set_index_max_intensity() {
		current_pattern.input2.max_kt = 0;
		current_pattern.input2.max_bw = 0;
		current_pattern.input2.max_ms = 0;
		for (int i = 0; i < current_pattern.size(); i++) {
			saed_reflection spt = (saed_reflection) this.current_pattern.get(i);
			if (spt.h != 0 || spt.k != 0 || spt.l != 0) {
				if (spt.inten_kt > current_pattern.input2.max_kt)
					current_pattern.input2.max_kt = spt.inten_kt;
				if (spt.inten_bw > current_pattern.input2.max_bw)
					current_pattern.input2.max_bw = spt.inten_bw;
				if (spt.inten_ms > current_pattern.input2.max_ms)
					current_pattern.input2.max_ms = spt.inten_ms;
			}
		}
	}

	private void set_scale(int t) {
		// For example, with t = 1 and max_kt = 8, preset_scale = 3375, so the strongest spot gives
		// 8*3375 = 27000 and a diameter of cube root 27000 = 30 px. A t outside 1..3 keeps the
		// previous scale.
		if (t == 1)
			preset_scale = 27000 / max_kt;
		if (t == 2)
			preset_scale = 27000 / max_bw;
		if (t == 3)
			preset_scale = 27000 / max_ms;
	}

	@Override
	public void paint(Graphics g1) {
		Graphics2D g = (Graphics2D) g1;
		// The ROI rectangle is added only here. Exports and prints call my_paint directly and
		// never show it. It sits one pixel outside the region: for size 600 it starts at 99 and is
		// 602 wide, so it stays off the cropped area.
		this.my_paint(g);
		if (this.roiBool){
			g.setColor(Color.BLUE);
			g.drawRect(center_x - this.size/2-1, center_y - this.size/2-1, this.size+2, this.size+2);
		}
		g.dispose();
	}

	/**
	 * Plus-shaped marker with arms of length size on each side of (x, y).
	 */
	private void drawCross(Graphics2D g, int x, int y, int size) {
		g.drawLine(x - size, y, x + size, y);
		g.drawLine(x, y - size, x, y + size);
	}

	/**
	 * Layers are drawn in this order: white background, image, red guides, blue vectors, then the
	 * black pattern and its labels. Later layers cover earlier ones.
	 */
	private void my_paint(Graphics2D g) {
		// antialising
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// draw lines with pure color
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
		// Clear everything
		g.setColor(Color.WHITE);
		// The fill uses the screen size rather than the panel size, so any area the panel can
		// cover starts white.
		Dimension max_win_size = Toolkit.getDefaultToolkit().getScreenSize();
		g.fillRect(0, 0, (int) max_win_size.getWidth(),
				(int) max_win_size.getHeight());
		
		if (saed.display_image!= null) { // saed image
			g.drawImage(saed.display_image, img_xo, img_yo, this);
		}
		g.setColor(Color.RED);
		Font font = g.getFont();
		// The file name is shifted left by half its character count times the font size (integer
		// division), and set three font heights above the canvas bottom.
		if (saed_fname_bool)
			g.drawString(saed.fname, center_x - saed.fname.length() / 2
					* font.getSize(), length - font.getSize() * 3);
		if (beam_bool) {
			drawCross(g, beam_x, beam_y, 10);
			g.draw(new Arc2D.Double(beam_x - beam_r, beam_y - beam_r,
					beam_r * 2, beam_r * 2, 0, 360, Arc2D.OPEN));
		}
		// Only the pair that option currently selects gets its origin cross, and only while that
		// pair is enabled.
		if (option == 1 && pair1_bool)
			drawCross(g, (int) kikuchi_pair[0].x0, (int) kikuchi_pair[0].y0, 5);
		if (option == 2 && pair2_bool)
			drawCross(g, (int) kikuchi_pair[1].x0, (int) kikuchi_pair[1].y0, 5);
		if (option == 3 && pair3_bool)
			drawCross(g, (int) kikuchi_pair[2].x0, (int) kikuchi_pair[2].y0, 5);
		for (int i = 0; i < 3; i++) {
			if ((i == 0 && pair1_bool) || (i == 1 && pair2_bool)
					|| (i == 2 && pair3_bool)) {
				saki_line line_x = kikuchi_pair[i].get_line(0);
				drawDashedLine(g, line_x.x1, line_x.y1, line_x.x2, line_x.y2);
				line_x = kikuchi_pair[i].get_line(1);
				g.draw(new Line2D.Double(line_x.x1, line_x.y1, line_x.x2,
						line_x.y2));
				line_x = kikuchi_pair[i].get_line(-1);
				g.draw(new Line2D.Double(line_x.x1, line_x.y1, line_x.x2,
						line_x.y2));
			}
		}
		if (center_bool) {
			// crosshair
			drawCross(g, center_x, center_y, 10);
			// concentric ring
			for (int i = 0; i < ring_n; i++) {
				// rR is the inset from the canvas edge, so ring i has radius 400 - rR. For ring_n
				// 5 the radii are 400, 320, 240, 160 and 80, with no ring at the center.
				double rR = length / 2.0 * i / ring_n;
				double size = length - 2.0 * rR;
				if (concentric_bool)
					g.draw(new Arc2D.Double(rR, rR, size, size, 0, 360,
							Arc2D.OPEN));
			}
			// fold symmetry
			double delt_theta = 360.0 / fold_n;
			for (int i = 0; i < fold_n; i++) {
				// Each fold line crosses the whole 800 px diameter through the center, from angle
				// i*delt_theta to the opposite side.
				double x1 = length / 2.0
						* (1 + Math.cos(Math.toRadians(i * delt_theta)));
				double y1 = length / 2.0
						* (1 + Math.sin(Math.toRadians(i * delt_theta)));
				double x2 = length / 2.0
						* (1 - Math.cos(Math.toRadians(i * delt_theta)));
				double y2 = length / 2.0
						* (1 - Math.sin(Math.toRadians(i * delt_theta)));
				if (symmetric_bool)
					g.draw(new Line2D.Double(x1, y1, x2, y2));
			}
		}
		if (ring_bool) {
			// Ring radius follows the same scaling as spots, so it marks reciprocal distance
			// g_marker at the current zoom.
			double rR = g_marker * preset_zoom * prime.zoom;
			g.draw(new Arc2D.Double(center_x - rR, center_y - rR, 2 * rR,
					2 * rR, 0, 360, Arc2D.OPEN));
		}
		
		g.setColor(Color.BLUE);
		if (vector_bool) {
			// v1
			double x1 = v1_length * Math.cos(Math.toRadians(v1_angle));
			double y1 = v1_length * Math.sin(Math.toRadians(v1_angle));
			drawArrow(g, center_x, center_y,
					(int) Math.round(center_x + x1),
					(int) Math.round(center_y - y1));
			double dis = v1_length / (preset_zoom * prime.zoom);
			x1 = center_x + x1 / 2;
			y1 = center_y - y1 / 2;
			if (reciprocal_bool)
				g.drawString(myFormatter.format(dis), (int) Math.round(x1),
						(int) Math.round(y1));
			// v2
			x1 = v2_length * Math.cos(Math.toRadians(v2_angle));
			y1 = v2_length * Math.sin(Math.toRadians(v2_angle));
			drawArrow(g, center_x, center_y,
					(int) Math.round(center_x + x1),
					(int) Math.round(center_y - y1));
			dis = v2_length / (preset_zoom * prime.zoom);
			x1 = center_x + x1 / 2;
			y1 = center_y - y1 / 2;
			if (reciprocal_bool)
				g.drawString(myFormatter.format(dis), (int) Math.round(x1),
						(int) Math.round(y1));

			// paint lattice point according to v1 and v2
			x1 = 0;
			y1 = 0;
			while (Math.abs(x1 += v1_length * Math.cos(Math.toRadians(v1_angle))) < length / 2 - 10
					&& Math.abs(y1 -= v1_length * Math.sin(Math.toRadians(v1_angle))) < length / 2 - 10)
				drawCross(g,
						center_x + (int) Math.round(x1),
						center_y + (int) Math.round(y1), 5);
			x1 = 0;
			y1 = 0;
			while (Math.abs(x1 -= v1_length * Math.cos(Math.toRadians(v1_angle))) < length / 2 - 10
					&& Math.abs(y1 += v1_length * Math.sin(Math.toRadians(v1_angle))) < length / 2 - 10)
				drawCross(g,
						center_x + (int) Math.round(x1),
						center_y + (int) Math.round(y1), 5);

			x1 = 0;
			y1 = 0;
			while (Math.abs(x1 += v2_length * Math.cos(Math.toRadians(v2_angle))) < length / 2 - 10
					&& Math.abs(y1 -= v2_length * Math.sin(Math.toRadians(v2_angle))) < length / 2 - 10)
				drawCross(g,
						center_x + (int) Math.round(x1),
						center_y + (int) Math.round(y1), 5);
			x1 = 0;
			y1 = 0;
			while (Math.abs(x1 -= v2_length * Math.cos(Math.toRadians(v2_angle))) < length / 2 - 10
					&& Math.abs(y1 += v2_length * Math.sin(Math.toRadians(v2_angle))) < length / 2 - 10)
				drawCross(g,
						center_x + (int) Math.round(x1),
						center_y + (int) Math.round(y1), 5);
		}
		g.setColor(Color.BLACK);
		// The pattern is painted only when one is loaded. pattern_paint sets its own color from
		// input2 in place of this black.
		if (current_pattern != null){
			pattern_paint(g, current_pattern, current_k_lines);
		}
		if (current_pattern != null){
			if (current_pattern.input2.bool_zoneaxis == true){
				// The zone-axis text goes in one corner of the ROI, chosen by position 1 to 4
				// (other values draw nothing). It is inset 25 px and moved by zoneaxis.shift. Top
				// corners add half the font height to the baseline, and right corners subtract the
				// text width. For example, size 600 and position 1 give x = 400 - 300 + 25 = 125.
				g.setFont(new Font(current_pattern.zoneaxis.type,
						current_pattern.zoneaxis.style,
						current_pattern.zoneaxis.size));
				Color c = g.getColor();
				g.setColor(current_pattern.zoneaxis.color);
				int strWid = g.getFontMetrics().stringWidth(current_pattern.zoneaxis.uvw);
				// In Miller-Bravais mode the four-index string is both measured and drawn, so
				// right-corner alignment matches the text shown.
				if(current_pattern.zoneaxis.bool_Miller_Bravais)
					strWid = g.getFontMetrics().stringWidth(current_pattern.zoneaxis.get_uvtw());
				int strH = g.getFontMetrics().getHeight()/2;
				int offset = 25;
				if(current_pattern.zoneaxis.bool_Miller_Bravais){
					if(current_pattern.zoneaxis.position == 1)
						g.drawString(current_pattern.zoneaxis.get_uvtw(), center_x-this.size/2 + offset + current_pattern.zoneaxis.shift.x, center_y-this.size/2 + offset + strH+current_pattern.zoneaxis.shift.y); // top left
					else if(current_pattern.zoneaxis.position == 2)
						g.drawString(current_pattern.zoneaxis.get_uvtw(), center_x-this.size/2 + offset + current_pattern.zoneaxis.shift.x, center_y+this.size/2 - offset + current_pattern.zoneaxis.shift.y); // bottom left
					else if(current_pattern.zoneaxis.position == 3)
						g.drawString(current_pattern.zoneaxis.get_uvtw(), center_x+this.size/2 - offset - strWid + current_pattern.zoneaxis.shift.x, center_y+this.size/2 - offset + current_pattern.zoneaxis.shift.y); // bottom right
					else if(current_pattern.zoneaxis.position == 4)
						g.drawString(current_pattern.zoneaxis.get_uvtw(), center_x+this.size/2 - offset - strWid + current_pattern.zoneaxis.shift.x, center_y-this.size/2 + offset + strH+current_pattern.zoneaxis.shift.y); // top right
				}else{
					if(current_pattern.zoneaxis.position == 1)
						g.drawString(current_pattern.zoneaxis.uvw, center_x-this.size/2 + offset + current_pattern.zoneaxis.shift.x, center_y-this.size/2 + offset + strH+current_pattern.zoneaxis.shift.y); // top left
					else if(current_pattern.zoneaxis.position == 2)
						g.drawString(current_pattern.zoneaxis.uvw, center_x-this.size/2 + offset + current_pattern.zoneaxis.shift.x, center_y+this.size/2 - offset + current_pattern.zoneaxis.shift.y); // bottom left
					else if(current_pattern.zoneaxis.position == 3)
						g.drawString(current_pattern.zoneaxis.uvw, center_x+this.size/2 - offset - strWid + current_pattern.zoneaxis.shift.x, center_y+this.size/2 - offset + current_pattern.zoneaxis.shift.y); // bottom right
					else if(current_pattern.zoneaxis.position == 4)
						g.drawString(current_pattern.zoneaxis.uvw, center_x+this.size/2 - offset - strWid + current_pattern.zoneaxis.shift.x, center_y-this.size/2 + offset + strH+current_pattern.zoneaxis.shift.y); // top right
				}
				// The color is restored so later drawing keeps the pattern color. The font set
				// above stays in effect.
				g.setColor(c);
			}
			if (current_pattern.input2.bool_label == true){
				// The figure label uses the same four-corner placement as the zone axis, with
				// figlabel's own font, color and shift.
				g.setFont(new Font(current_pattern.figlabel.type,
						current_pattern.figlabel.style,
						current_pattern.figlabel.size));
				Color c = g.getColor();
				g.setColor(current_pattern.figlabel.color);
				int strWid = g.getFontMetrics().stringWidth(current_pattern.figlabel.letter);
				int strH = g.getFontMetrics().getHeight()/2;
				int offset = 25;
				if(current_pattern.figlabel.position == 1)
					g.drawString(current_pattern.figlabel.letter, center_x-this.size/2 + offset + current_pattern.figlabel.shift.x, center_y-this.size/2 + offset + strH+current_pattern.figlabel.shift.y); // top left
				else if(current_pattern.figlabel.position == 2)
					g.drawString(current_pattern.figlabel.letter, center_x-this.size/2 + offset + current_pattern.figlabel.shift.x, center_y+this.size/2 - offset + current_pattern.figlabel.shift.y); // bottom left
				else if(current_pattern.figlabel.position == 3)
					g.drawString(current_pattern.figlabel.letter, center_x+this.size/2 - offset - strWid + current_pattern.figlabel.shift.x, center_y+this.size/2 - offset + current_pattern.figlabel.shift.y); // bottom right
				else if(current_pattern.figlabel.position == 4)
					g.drawString(current_pattern.figlabel.letter, center_x+this.size/2 - offset - strWid + current_pattern.figlabel.shift.x, center_y-this.size/2 + offset + strH+current_pattern.figlabel.shift.y); // top right
				
				g.setColor(c);
			}
		}
	}

	/**
	 * Draws sdp's direct beam, spots, index labels, base arrows and Laue center, plus sdl's
	 * Kikuchi lines. All of them use sdp's mirror settings and prime's zoom and orientation. Each
	 * point is scaled, rotated by mirror_angle, y-flipped if mirror_bool, and rotated by orient -
	 * mirror_angle. Net, that is a rotation by orient, or with the mirror a reflection across the
	 * line at -mirror_angle followed by that rotation.
	 */
	private void pattern_paint(Graphics2D g2d, saki_diff_pattern sdp,
			saki_diff_pattern sdl) {
		double temp_ins, x, y, rx, ry, ox, oy, length; // length for
														// subpixel:
														// ellipse 2*r
		int round_x, round_y, round_l; // subpixel: ellipse position

		// Spots are outlined with a 1 px stroke in the pattern's own color.
		g2d.setStroke(new BasicStroke(1f));
		g2d.setColor(sdp.input2.color);
		// array_list is reused: first sdp's spots (or their double-diffraction copy), then sdl's
		// Kikuchi reflections, then sdp's spots again for labels.
		ArrayList array_list = sdp.refl_list; // dynamical
		double fs = 1.0; // fs: full stop scale
		// The direct beam is always drawn as a fixed 14 px circle at the center, whatever its
		// intensity. Appearance 1 adds an inner 10 px outline and appearance 2 fills the 14 px
		// disk. Nothing is drawn if the list is empty.
		if (sdp.input2.bool_saed && array_list.size() != 0) // spot
		{
			if (sdp.input2.appearance == 1)
				g2d.drawOval(center_x - 10 / 2, center_y - 10 / 2, 10, 10);
			if (sdp.input2.appearance == 2)
				g2d.fillOval(center_x - 14 / 2, center_y - 14 / 2, 14, 14);
			g2d.drawOval(center_x - 14 / 2, center_y - 14 / 2, 14, 14);
		}
		// Spots are then drawn from a copy whose inten_kt values DoubleDiffraction has raised,
		// while sdp.refl_list keeps its own reflections.
		if (sdp.input2.bool_dbdf)
			array_list = DoubleDiffraction(array_list);

		Color LT = g2d.getColor();

		Font font = g2d.getFont();
		// The index font comes from current_pattern, which is the same object my_paint passes in
		// as sdp.
		g2d.setFont(new Font(current_pattern.indices.type,
				current_pattern.indices.style, current_pattern.indices.size));
		if (sdp.input2.bool_saed) {
			for (int i = 0; i < array_list.size(); i++) {
				saed_reflection spot = (saed_reflection) array_list.get(i);
				// Skips the central 000 spot and first-order Laue zone reflections.
				if ((spot.h != 0 || spot.k != 0 || spot.l != 0)
						&& !(spot.laue_order == 0 && !sdp.input2.bool_saed))
					if (spot.laue_order != 1)// exclude first-order Laue zone
					{
						// 1st strain
						x = spot.xt * preset_zoom * prime.zoom;
						y = spot.yt * preset_zoom * prime.zoom;
						// 3rd strain
						rx = x * Math.cos(sdp.input2.mirror_angle) - y
								* Math.sin(sdp.input2.mirror_angle);
						ry = x * Math.sin(sdp.input2.mirror_angle) + y
								* Math.cos(sdp.input2.mirror_angle);

						// 4th mirror
						x = rx;
						y = ry;
						if (sdp.input2.mirror_bool)
							y = -ry;

						// 5th orientation
						rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle)
								- y * Math.sin(prime.orient - sdp.input2.mirror_angle);
						ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
								* Math.cos(prime.orient - sdp.input2.mirror_angle);

						// 8th to Y from center to right down
						ox = center_x + rx;
						// Screen y grows downward, so the mathematical y is subtracted from the
						// center.
						oy = center_y - ry;
						// ---------------------------Paint the
						// SPOT-----------------------------------------
						if (prime.theory_no == 1) {
							fs = spot.inten_kt;
						}
						if (prime.theory_no == 2) {
							fs = spot.inten_bw;
						}
						if (prime.theory_no == 3) {
							fs = spot.inten_ms;
						}
						// Drawn area follows intensity through a cube-root diameter: 27000 gives
						// 30 px. lattONLY fixes every spot at 100, giving a diameter of about
						// 4.64, drawn as 5 px.
						temp_ins = fs * preset_scale * prime.scale;
						if (prime.lattONLY) {
							temp_ins = 100;
						}
						length = Math.pow(temp_ins, 1 / 3.0); // length is
																// diameter
						if (length < least_radius && length > 0.1)
							length = least_radius;

						round_x = (int) Math.round(ox);
						round_y = (int) Math.round(oy);
						round_l = (int) Math.round(length);
						// The top-left corner is offset by half the diameter, so the oval is
						// centered on (ox, oy).
						int r_round_x = (int) Math.round(ox - length / 2);
						int r_round_y = (int) Math.round(oy - length / 2);

						{
							g2d.drawOval(r_round_x, r_round_y, round_l, round_l);
							if (sdp.input2.appearance == 2)
								g2d.fillOval(r_round_x, r_round_y, round_l,
										round_l);
						}
					}

			}
		}
		// ---------------------------------KIKUCHI
		// LINES--------------------------------------------------
		array_list = sdl.refl_list;
		// Kikuchi lines use each reflection's xs1, ys1 position rather than xt, yt, but go through
		// the same transform chain as spots.
		if (sdl.input2.bool_kikuchi) // kikuchi lines
		{
			for (int i = 0; i < array_list.size(); i++) {
				saed_reflection spot = (saed_reflection) array_list.get(i);
				if (!(spot.h == 0 && spot.k == 0 && spot.l == 0)) // exclude
																	// center
																	// spot
				{
					String hkl = "" + spot.h + " " + spot.k + " " + spot.l;
					// 1st strain
					x = spot.xs1 * preset_zoom * prime.zoom;
					y = spot.ys1 * preset_zoom * prime.zoom;
					// 3rd strain
					rx = x * Math.cos(sdp.input2.mirror_angle) - y
							* Math.sin(sdp.input2.mirror_angle);
					ry = x * Math.sin(sdp.input2.mirror_angle) + y
							* Math.cos(sdp.input2.mirror_angle);

					// 4th mirror
					x = rx;
					y = ry;
					if (sdp.input2.mirror_bool)
						y = -ry;

					// 5th orientation
					rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
							* Math.sin(prime.orient - sdp.input2.mirror_angle);
					ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
							* Math.cos(prime.orient - sdp.input2.mirror_angle);

					// Line width always follows inten_kt, whatever theory is active.
					drawKikuchi(spot.inten_kt, rx, ry, g2d);
					// draw the index
					if (sdl.input2.bool_index2) {
						if (prime.theory_no == 1) {
							fs = spot.inten_kt;
						}
						if (prime.theory_no == 2) {
							fs = spot.inten_bw;
						}
						if (prime.theory_no == 3) {
							fs = spot.inten_ms;
						}
						// Lines are labelled only when their intensity under the active theory
						// exceeds label_threshold times that theory's maximum stored in input2 by
						// set_index_max_intensity. For example, threshold 0.2 with a maximum of 10
						// labels lines above 2.
						if (((prime.theory_no == 1) && (fs > sdp.input2.max_kt
								* sdp.input2.label_threshold))
								|| ((prime.theory_no == 2) && (fs > sdp.input2.max_bw
										* sdp.input2.label_threshold))
								|| ((prime.theory_no == 3) && (fs > sdp.input2.max_ms
										* sdp.input2.label_threshold))) {
							// draw the index label
							g2d.setColor(sdp.indices.color);
							drawKikuchi2(hkl, rx, ry, g2d);
							g2d.setColor(LT);
						}
					}
				}
			}

		}

		// A threshold of exactly 1 labels only the two base reflections, at their own positions
		// and without indices.shift. Any other threshold labels every spot above it, offset by
		// indices.shift.
		g2d.setColor(current_pattern.indices.color);
		if (sdp.input2.label_threshold == 1) // base vector
		{

			for (int i = 0; i < 2; i++) {
				// 1st strain
				saed_reflection spot = sdp.base[i];
				String hkl = "" + spot.h + " " + spot.k + " " + spot.l;
				x = spot.xt * preset_zoom * prime.zoom;
				y = spot.yt * preset_zoom * prime.zoom;
				// 3rd strain
				rx = x * Math.cos(sdp.input2.mirror_angle) - y
						* Math.sin(sdp.input2.mirror_angle);
				ry = x * Math.sin(sdp.input2.mirror_angle) + y
						* Math.cos(sdp.input2.mirror_angle);

				// 4th mirror
				x = rx;
				y = ry;
				if (sdp.input2.mirror_bool)
					y = -ry;

				// 5th orientation
				rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
						* Math.sin(prime.orient - sdp.input2.mirror_angle);
				ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
						* Math.cos(prime.orient - sdp.input2.mirror_angle);

				// 8th to Y from center to right down
				ox = center_x + rx;
				oy = center_y - ry;

				round_x = (int) Math.round(ox);
				round_y = (int) Math.round(oy);
				if (sdp.input2.bool_index) {
					g2d.drawString(hkl, round_x, round_y);
				}
			}
		} else {
			array_list = sdp.refl_list; // the spots are labelled, not the Kikuchi lines held in array_list above
			for (int i = 0; i < array_list.size(); i++) {
				saed_reflection spot = (saed_reflection) array_list.get(i);
				String hkl = "" + spot.h + " " + spot.k + " " + spot.l;
				if (!(spot.h == 0 && spot.k == 0 && spot.l == 0)) // exclude
																	// center
																	// spot
				{
					// 1st strain
					x = spot.xt * preset_zoom * prime.zoom;
					y = spot.yt * preset_zoom * prime.zoom;
					// 3rd strain
					rx = x * Math.cos(sdp.input2.mirror_angle) - y
							* Math.sin(sdp.input2.mirror_angle);
					ry = x * Math.sin(sdp.input2.mirror_angle) + y
							* Math.cos(sdp.input2.mirror_angle);

					// 4th mirror
					x = rx;
					y = ry;
					if (sdp.input2.mirror_bool)
						y = -ry;

					// 5th orientation
					rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
							* Math.sin(prime.orient - sdp.input2.mirror_angle);
					ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
							* Math.cos(prime.orient - sdp.input2.mirror_angle);

					// 8th to Y from center to right down
					ox = center_x + rx;
					oy = center_y - ry;

					round_x = (int) Math.round(ox);
					round_y = (int) Math.round(oy);
					if (prime.theory_no == 1) {
						fs = spot.inten_kt;
					}
					if (prime.theory_no == 2) {
						fs = spot.inten_bw;
					}
					if (prime.theory_no == 3) {
						fs = spot.inten_ms;
					}
					if ((((prime.theory_no == 1) && (fs > sdp.input2.max_kt
							* sdp.input2.label_threshold))
							|| ((prime.theory_no == 2) && (fs > sdp.input2.max_bw
									* sdp.input2.label_threshold)) || ((prime.theory_no == 3) && (fs > sdp.input2.max_ms
							* sdp.input2.label_threshold)))
							&& sdp.input2.bool_index) {
						g2d.drawString(hkl, round_x
								+ sdp.indices.shift.x, round_y
								+ sdp.indices.shift.y);
					}
				}
			}
		}
		// Color and font saved at the start are restored, so base arrows and the Laue mark use the
		// pattern color and the caller's font.
		g2d.setColor(LT);
		g2d.setFont(font);
		// Arrows run from the center to the transformed positions of base[0] and base[1].
		if (sdp.input2.bool_base) {
			// 1st strain
			x = sdp.base[0].xt * preset_zoom * prime.zoom;
			y = sdp.base[0].yt * preset_zoom * prime.zoom;

			// 3rd strain
			rx = x * Math.cos(sdp.input2.mirror_angle) - y
					* Math.sin(sdp.input2.mirror_angle);
			ry = x * Math.sin(sdp.input2.mirror_angle) + y
					* Math.cos(sdp.input2.mirror_angle);

			// 4th mirror
			x = rx;
			y = ry;
			if (sdp.input2.mirror_bool)
				y = -ry;

			// 5th orientation
			rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
					* Math.sin(prime.orient - sdp.input2.mirror_angle);
			ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
					* Math.cos(prime.orient - sdp.input2.mirror_angle);

			drawArrow(g2d, center_x, center_y, (int) Math.round(center_x + rx),
					(int) Math.round(center_y - ry));
			// 1st strain
			x = sdp.base[1].xt * preset_zoom * prime.zoom;
			y = sdp.base[1].yt * preset_zoom * prime.zoom;

			// 3rd strain
			rx = x * Math.cos(sdp.input2.mirror_angle) - y
					* Math.sin(sdp.input2.mirror_angle);
			ry = x * Math.sin(sdp.input2.mirror_angle) + y
					* Math.cos(sdp.input2.mirror_angle);

			// 4th mirror
			x = rx;
			y = ry;
			if (sdp.input2.mirror_bool)
				y = -ry;

			// 5th orientation
			rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
					* Math.sin(prime.orient - sdp.input2.mirror_angle);
			ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
					* Math.cos(prime.orient - sdp.input2.mirror_angle);

			drawArrow(g2d, center_x, center_y, (int) Math.round(center_x + rx),
					(int) Math.round(center_y - ry));
		}

		// The Laue circle center is marked with an X whose arms reach 5 px along each diagonal.
		if (sdp.input2.bool_laue) {
			double lx = sdp.laue_center[0];
			double ly = sdp.laue_center[1];

			lx = lx * preset_zoom * prime.zoom;
			ly = ly * preset_zoom * prime.zoom;

			// 3rd strain
			rx = lx * Math.cos(sdp.input2.mirror_angle) - ly
					* Math.sin(sdp.input2.mirror_angle);
			ry = lx * Math.sin(sdp.input2.mirror_angle) + ly
					* Math.cos(sdp.input2.mirror_angle);

			// 4th mirror
			x = rx;
			y = ry;
			if (sdp.input2.mirror_bool)
				y = -ry;

			// 5th orientation
			rx = x * Math.cos(prime.orient - sdp.input2.mirror_angle) - y
					* Math.sin(prime.orient - sdp.input2.mirror_angle);
			ry = x * Math.sin(prime.orient - sdp.input2.mirror_angle) + y
					* Math.cos(prime.orient - sdp.input2.mirror_angle);

			// 8th to Y from center to right down
			lx = center_x + rx;
			ly = center_y - ry;

			round_x = (int) Math.round(lx);
			round_y = (int) Math.round(ly);
			g2d.drawLine(round_x - 5, round_y - 5, round_x + 5, round_y + 5);
			g2d.drawLine(round_x - 5, round_y + 5, round_x + 5, round_y - 5);
		}
		g2d.setColor(LT);
	}

	public void drawDashedLine(Graphics2D g2d, double ox, double oy, double d,
			double e) {
		// A dashed stroke is set only for this one line, and the caller's stroke is put back
		// afterwards.
		float[] dash1 = { 2f, 0f, 2f };
		Stroke origin = g2d.getStroke();
		Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);
		g2d.setStroke(dashed);
		g2d.draw(new Line2D.Double(ox, oy, d, e));
		g2d.setStroke(origin);
	}

	// draws the line through (dx, dy) perpendicular to its radius vector,
	// clipped to a circle of radius rindex around the center
	private void drawKikuchi(double inten, double dx, double dy, Graphics2D g2d) {
		double t1, t2, x1, x2, y1, y2;
		// Lines are clipped to a 290 px circle around the center.
		int rindex = 290;
		// With dy zero (or below 1e-6 px, as a rotation of 90 or 180 degrees leaves it) the
		// perpendicular is vertical, so the slope form would divide by zero or lose all digits; x
		// stays at dx and y = ±sqrt(r²-dx²). If |dx| exceeds the radius the square root is NaN and
		// the line is not drawn.
		if (Math.abs(dy) < 1e-6) {
			x1 = dx;
			x2 = dx;
			y1 = Math.sqrt(rindex * rindex - x1 * x1);
			y2 = -y1;
		} else {
			// The line through (dx,dy) perpendicular to its radius is y = -dx/dy*(x-dx)+dy.
			// Putting it into x²+y² = r² gives (1+t1)x² + t2x + t3 = 0 with t1 = (dx/dy)², and the
			// two roots are the end points. For dx = 0 and dy = 100: x = ±sqrt(84100-10000) ≈
			// ±272.2 at y = 100, which is screen y 300.
			t1 = Math.pow(dx / dy, 2);
			t2 = -2 * (t1 * dx + dx);
			double t3 = t1 * dx * dx + 2 * dx * dx + dy * dy - rindex * rindex;

			x1 = (-t2 + Math.sqrt(t2 * t2 - 4 * (1 + t1) * t3)) / (2 * (1 + t1));
			x2 = (-t2 - Math.sqrt(t2 * t2 - 4 * (1 + t1) * t3)) / (2 * (1 + t1));
			y1 = -dx / dy * (x1 - dx) + dy;
			y2 = -dx / dy * (x2 - dx) + dy;
		}
		double X1 = center_x + x1;
		double Y1 = center_y - y1;
		double X2 = center_x + x2;
		double Y2 = center_y - y2;

		// Width is the line's inten_kt over the panel's max_kt, so the strongest line is 1 px and
		// weaker ones are thinner.
		float ft = (float) (1.0f * (inten / max_kt));
		g2d.setStroke(new BasicStroke(ft));
		g2d.draw(new Line2D.Double(X1, Y1, X2, Y2));
		g2d.setStroke(new BasicStroke(1f));
	}

	/**
	 * Finds where the line crosses the Rindex circle with the same quadratic as drawKikuchi. It
	 * then writes the index along the line, starting at the first end point. Coordinates are
	 * truncated to ints.
	 */
	private void drawKikuchi2(String hkl, double dx, double dy, Graphics2D g2d) {
		double t1, t2, x1, x2, y1, y2;
		// A line that does not reach the label circle gets no label: its end points would be NaN
		// and rotate(NaN) would spoil the transform for all that is drawn after it.
		if (dx * dx + dy * dy >= Rindex * Rindex)
			return;
		if (Math.abs(dy) < 1e-6) {
			x1 = dx;
			x2 = dx;
			y1 = Math.sqrt(Rindex * Rindex - x1 * x1);
			y2 = -y1;
		} else {
			t1 = Math.pow(dx / dy, 2);
			t2 = -2 * (t1 * dx + dx);
			double t3 = t1 * dx * dx + 2 * dx * dx + dy * dy - Rindex * Rindex;
			x1 = (-t2 + Math.sqrt(t2 * t2 - 4 * (1 + t1) * t3)) / (2 * (1 + t1));
			x2 = (-t2 - Math.sqrt(t2 * t2 - 4 * (1 + t1) * t3)) / (2 * (1 + t1));
			y1 = -dx / dy * (x1 - dx) + dy;
			y2 = -dx / dy * (x2 - dx) + dy;
		}
		int X1 = (int) (center_x + x1);
		int Y1 = (int) (center_y - y1);
		int X2 = (int) (center_x + x2);
		int Y2 = (int) (center_y - y2);
		drawRotateText(g2d, X1, Y1, X2, Y2, hkl);
	}

	public static void drawRotateText(Graphics2D g2d, int x1, int y1, int x2,
			int y2, String text) {
		// Vertical and horizontal cases are set directly so atan never divides by zero. A
		// horizontal right-to-left pair gets pi. Other slopes use atan, which gives angles within
		// ±pi/2.
		double theta = 0;
		if ((x1 == x2) && (y1 < y2))
			theta = Math.PI / 2;
		else if ((x1 == x2) && (y1 > y2))
			theta = (-1) * Math.PI / 2;
		else if ((x1 < x2) && (y1 == y2))
			theta = (0);
		else if ((x1 > x2) && (y1 == y2))
			theta = (Math.PI);
		else
			theta = Math.atan((double) (y2 - y1) / (x2 - x1));

		// Translate, rotate and draw at the origin, then undo in reverse order, so the graphics
		// transform ends as it began.
		g2d.translate((float) x1, (float) y1);
		g2d.rotate(theta);
		g2d.drawString(text, 0, 0);
		g2d.rotate(-theta);
		g2d.translate(-(float) x1, -(float) y1);
	}

	/**
	 * Builds a new reflection from each old one's constructor fields, so changes to the copies
	 * leave old_list's objects untouched.
	 */
	private ArrayList<saed_reflection> COPY(ArrayList<saed_reflection> old_list) {
		ArrayList<saed_reflection> new_list = new ArrayList<saed_reflection>();
		for (int i = 0; i < old_list.size(); i++) {
			saed_reflection old_spot = (saed_reflection) old_list.get(i);
			new_list.add(new saed_reflection(old_spot.h, old_spot.k,
					old_spot.l, old_spot.g, old_spot.xt, old_spot.yt,
					old_spot.Sg, old_spot.geom_fac, old_spot.phase,
					old_spot.amplitude, old_spot.laue_order));
		}
		return new_list;
	}

	private ArrayList<saed_reflection> DoubleDiffraction(
			ArrayList<saed_reflection> old_list) {
		// Maps "h,k,l" to the original inten_kt. If two reflections share indices, the later one's
		// value is kept.
		Hashtable ht = new Hashtable();
		for (int i = 0; i < old_list.size(); i++) {
			saed_reflection sp = (saed_reflection) old_list.get(i);
			ht.put(new String(sp.h + "," + sp.k + "," + sp.l), new Double(
					sp.inten_kt));
		}
		// For each zero-order spot g in the copy, every zero-order spot h in the original adds
		// I(h)*I(g-h) when g-h is in the map. For example, g = 2,0,0 and h = 1,0,0 with both
		// intensities 0.5 add 0.25. The original intensities are used throughout, so loop order
		// does not change the sums.
		ArrayList<saed_reflection> temp_list = COPY(old_list);
		for (int i = 0; i < temp_list.size(); i++) {
			saed_reflection temp_spot = (saed_reflection) temp_list.get(i);
			if (temp_spot.laue_order == 0) // only zero-order Laue zone
											// reflections receive double
											// diffraction contribution
			{
				for (int j = 0; j < old_list.size(); j++) {
					saed_reflection old_spot = (saed_reflection) old_list
							.get(j);
					if (old_spot.laue_order == 0) // only zero-order Laue zone
													// reflections contribute
					{
						String key = new String(temp_spot.h - old_spot.h + ","
								+ (temp_spot.k - old_spot.k) + ","
								+ (temp_spot.l - old_spot.l));
						if (ht.containsKey(key))
							temp_spot.inten_kt += old_spot.inten_kt
									* ((Double) ht.get(key)).doubleValue();
					}
				}
			}
		}
		return temp_list;
	}

	private void drawArrow(Graphics2D g2, int x1, int y1, int x2, int y2) {
		// The line is drawn along x after rotating to the direction, truncated to whole pixels.
		// The head is a notched polygon 10 px long and 8 px wide: points (D-6,0), (D-10,4), (D,0),
		// (D-10,-4).
		int h = 10, w = 6;
		double D = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		double sita = Math.atan2(y2 - y1, x2 - x1);
		D = (int) D;
		AffineTransform af1 = AffineTransform.getTranslateInstance(x1, y1);
		af1.concatenate(AffineTransform.getRotateInstance(sita)); // line slope
		// af1 is composed with the caller's transform, which is saved first.
		AffineTransform saved = g2.getTransform();
		g2.transform(af1);

		g2.drawLine(0, 0, (int) D, 0);
		g2.fillPolygon(new int[] { (int) D - w, (int) D - h, (int) D,
				(int) D - h }, new int[] { 0, h - w, 0, -h + w }, 4);

		// The graphics transform saved before the call is restored, so any earlier transform on
		// g2, such as the print scale, is kept.
		g2.setTransform(saved);
	}

	// Save as TIFF file
	public void saveAsTIFF(final String fname) {
		// Encoding runs on its own thread so the caller returns at once. myCreateImage paints from
		// the panel's fields on that thread.
		new Thread() {
			public void run() { // new thread
				File file = new File(fname);
				RenderedImage image = myCreateImage();
				try {
					OutputStream out = new FileOutputStream(file);
					TIFFEncodeParam param = new TIFFEncodeParam();
					TIFFField[] extras = new TIFFField[2];
					// tags 282/283: X/Y resolution
					extras[0] = new TIFFField(282,
							TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 },
									{ 0, 0 } });
					extras[1] = new TIFFField(283,
							TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 },
									{ 0, 0 } });
					param.setExtraFields(extras);
					ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF",
							out, param);
					encoder.encode(image);
					out.close();
				} catch (IOException fe) {
					// Any IOException during writing shows the JAI hint dialog.
					jaiInfoDialog();
				}
			}
		}.start();
	}

	// dialog suggests install jai and copy jai jar file
	protected void jaiInfoDialog() {
		JOptionPane
				.showMessageDialog(
						null,
						"<html><center><font size = 4>TIFF image needs Java advanced image (jai 1.1.3)<br>copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\</font></center><br><p>",
						"JAI and TIFF image", JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}

	// save as jpg file
	public void saveAsJPG(final String fname) {
		// Written through ImageIO on a separate thread. An IOException ends the thread with no
		// message.
		new Thread() {
			public void run() { // new thread
				File file = new File(fname);
				RenderedImage image = myCreateImage();
				try {
					ImageIO.write(image, "jpg", file);
				} catch (IOException fe) {
				}
			}
		}.start();
	}

	// save as png file
	public void saveAsPNG(final String fname) {
		// Same as the JPG export apart from the format name.
		new Thread() {
			public void run() { // new thread
				File file = new File(fname);
				RenderedImage image = myCreateImage();
				try {
					ImageIO.write(image, "png", file);
				} catch (IOException fe) {
				}
			}
		}.start();
	}

	// save as gif file
	public void saveAsGIF(final String fname) {
		// Same as the JPG export apart from the format name.
		new Thread() {
			public void run() { // new thread
				File file = new File(fname);
				RenderedImage image = myCreateImage();
				try {
					ImageIO.write(image, "gif", file);
				} catch (IOException fe) {
				}
			}
		}.start();
	}

	// after my_paint(g), create subimage based on ROI
	public RenderedImage myCreateImage() {
		// Paints the full canvas offscreen and crops the centered ROI. For example, size 600 on
		// 800×800 gives the square from (100,100), 600 px wide. size must not exceed width or
		// height, or getSubimage throws.
		BufferedImage bu = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bu.createGraphics();
		my_paint(g2d);
		g2d.dispose();
		return bu.getSubimage((width - size) / 2, (height - size) / 2, size, size);
	}

	public void printPattern(String title) {
		// Printing happens only if the user accepts the dialog. Printer errors go to standard
		// output.
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage());
		job.setJobName(title);
		boolean ok = job.printDialog();
		if (ok) {
			try {
				job.print();
			} catch (PrinterException ex) {
				System.out.println("saed_pattern_panel.java:" + ex);
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// The pattern fits on a single page, so any page after index 0 is reported as missing.
		if (pageIndex >= 1)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		double Wrat = pf.getImageableWidth();
		double Hrat = pf.getImageableHeight();
		g2.translate((int) pf.getImageableX(), (int) pf.getImageableY());
		// Scales the 800 px canvas to the printable width. For example, a 468 pt width gives ratio
		// 0.585, and Hrat/ratio is the page height in canvas units.
		double ratio = Wrat / (double) width;
		g2.scale(ratio, ratio);

		my_paint(g2);
		// Frames the canvas, writes the credit just below the frame and the current date near the
		// page bottom, both right-aligned.
		g2.drawRect(0, 0, width, height);

		int fontHeight = g2.getFontMetrics().getHeight() + 5;

		String info = new String("produced by SAED2.0\u00A9");
		g2.drawString(info, width - g2.getFontMetrics().stringWidth(info) - 2,
				(int) height + fontHeight);
		info = "" + (new Date());
		g2.drawString(info, width - g2.getFontMetrics().stringWidth(info) - 2,
				(int) (Hrat / ratio) - fontHeight);
		return PAGE_EXISTS;
	}

	public static void makeDir(String path) {
		// mkdir creates only the last directory of the path. Exceptions are caught and reported on
		// standard output.
		File f = new File(path);
		try {
			if (!f.exists())
				f.mkdir();
		} catch (Exception e) {
			System.out.println("cannot create directory: " + path);
		}
	}

	/** Region of interest, as saed_size_dialog reads and sets it */
	public boolean roi_shown() { return roiBool; }
	public int roi_size() { return size; }
	public int roi_ppi() { return ppi; }
	/**
	 * The canvas side, which is the largest ROI size that myCreateImage can crop.
	 */
	public int roi_limit() { return length; }
	/**
	 * Each setter repaints, so the ROI rectangle on screen follows at once.
	 */
	public void show_roi(boolean roiBool) { this.roiBool = roiBool; repaint(); }
	public void set_roi(int size, int ppi) { this.size = size; this.ppi = ppi; repaint(); }

	/**
	 * Shows an empty panel in a 620×620 window, which is smaller than the 800 px canvas, so part
	 * of the drawing lies outside the view.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();

		saki_pattern_panel sp = new saki_pattern_panel();
		frame.getContentPane().add(sp);

		// Set the size of the window
		frame.setSize(620, 620);

		// Show the window
		frame.setVisible(true);

		// Dispose the window when the user closes it.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}
}
