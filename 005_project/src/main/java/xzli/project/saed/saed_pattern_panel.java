/*
 * Draws simulated electron diffraction patterns over an optional loaded micrograph, with guide
 * overlays: rings, symmetry lines, a resolution ring, a caliper and a 2D lattice. It exports the
 * result as an image, a serialized table, a text list or a printed page. my_paint is the one
 * drawing routine: paint, myCreateImage and print all call it, so the screen, the saved files and
 * the printout stay identical. Spot positions are converted with preset_zoom times prime.zoom
 * pixels per reciprocal unit, and spot sizes with preset_scale. preset_scale is set by
 * set_max_intensity, so that call should follow each new current_pattern and come before painting.
 * The data exports all read current_pattern and need it to be non-null.
 */
package xzli.project.saed;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import xzli.project.papm_latt_data;
import xzli.project.papm_refl_data;

/**
 * The panel is its own mouse listener and its own Printable. The saed_roi_panel methods at the end
 * expose the square crop region (size, ppi) that the export and label code rely on.
 */
public class saed_pattern_panel extends JPanel implements MouseListener, MouseMotionListener, Printable, saed_roi_panel {

	private static final long serialVersionUID = 2122012L;

	/**
	 * Field initializers run in textual order, so width and height copy length (800). reset_length
	 * keeps all three equal, and the panel is always treated as a square.
	 */
	int length = 800, width = length, height = length;// range is from (0, 0) to (length, height)
	/**
	 * The pattern origin: every reflection, arrow, caliper circle and label corner is placed
	 * relative to this point (400, 400 by default).
	 */
	int center_x = length / 2, center_y = length / 2;
	int mCurrentX, mCurrentY, mPreviousX, mPreviousY;
	/**
	 * Side of the square region of interest centred on the panel. On an 800-pixel panel a size of
	 * 500 spans 150 to 650, which is the area myCreateImage crops and the frame inside which
	 * zone-axis and figure labels sit.
	 */
	int size = 500;// size of pattern

	/**
	 * Only paint draws the blue ROI frame, so the frame shows on screen but never in exported
	 * images or printouts.
	 */
	boolean roiBool = false;
	/**
	 * Written as both the X and the Y resolution of saved TIFF files, as the rational ppi/1.
	 */
	int ppi = 300;

	// pattern in image
	saed_diff_pattern current_pattern = null;
	/**
	 * Holds the loaded image, its display copy, background grayscale level and file name;
	 * reposition and mouseClicked drive its makeOperation.
	 */
	public saki_image saed;

	// image position
	int img_xo, img_yo;// image offset on the panel

	// saed pattern
	boolean concentric_bool = true, symmetric_bool = true;
	/**
	 * Master switch for the guide overlay; concentric_bool and symmetric_bool only take effect
	 * when this is true.
	 */
	boolean center_bool = false;
	boolean saed_fname_bool = false;
	/**
	 * Number of concentric rings and number of symmetry directions; with fold_n 8 the lines are 45
	 * degrees apart.
	 */
	int ring_n = 5, fold_n = 8;
	/**
	 * Lower bound for spot size in pixels, applied only to spots whose computed size exceeds 0.1,
	 * so zero-intensity spots stay invisible.
	 */
	double least_radius = 0.0;

	// 2D lattice
	boolean vector_bool, reciprocal_bool;
	/**
	 * Lattice vector lengths in pixels; the printed reciprocal length is this divided by
	 * preset_zoom times prime.zoom.
	 */
	double v1_length = 100.0, v2_length = 100.0;
	/**
	 * Angles in degrees, counted counterclockwise on screen because the y component is subtracted
	 * from center_y.
	 */
	double v1_angle = 0.0, v2_angle = 90.0;

	// pattern simulation
	ArrayList<saed_diff_pattern> pattern_list;
	/**
	 * Supplies the zoom, intensity scale, chosen theory number and lattONLY flag read throughout
	 * painting.
	 */
	saed_prime2_parameters prime;

	/**
	 * With prime.zoom 1.0, a reciprocal length of 1 covers 150 pixels; the resolution ring uses
	 * the same 150 as a literal.
	 */
	final static double preset_zoom = 150.0;// pixels per 1/A
	/**
	 * Recomputed by set_scale so that the strongest spot of current_pattern gets a fixed size.
	 */
	double preset_scale = 1.0;

	/**
	 * Strongest non-origin intensity under each of the three theories, filled by
	 * set_max_intensity.
	 */
	double max_kt, max_bw, max_ms;
	/**
	 * g_marker is the caliper length in reciprocal units: 0.5 times 150 times a zoom of 1.0 gives
	 * a 75-pixel caliper.
	 */
	double g_marker = 0.5, g_resize = 1.0;
	boolean show_caliper_bool = false;// for set_caliper by Java paint and Java print
	/**
	 * Any other value draws no caliper even when show_caliper_bool is true.
	 */
	int caliper_type = 1;// 1: one line, 2: one circle
	/**
	 * Start point of the line caliper, moved by mousePressed while the caliper is shown.
	 */
	int caliper_x = length / 4; // caliper position
	int caliper_y = 3 * length / 4;// caliper position
	/**
	 * In degrees, counterclockwise on screen.
	 */
	double caliper_angle = 0.0; // caliper angle

	/**
	 * Formats reciprocal vector lengths with up to four decimals, e.g. 0.6667.
	 */
	DecimalFormat myFormatter = new DecimalFormat("##.####");
	int display_x, display_y;

	/**
	 * When true, a red ring is drawn whose radius is resolution reciprocal units.
	 */
	boolean resolution_bool;
	double resolution = 2.0;

	// saed index
	boolean theory_bool, ht_bool, fname_bool, thick_bool, tilt_bool, folz_bool;
	/**
	 * hkl_bool gates the h k l or spot-size labels; pq_bool adds the p q pair at the same offset.
	 */
	boolean hkl_bool = true, pq_bool = false;
	/**
	 * Size of the Helvetica font each pattern_paint call sets first; that font is restored at the
	 * end of the call.
	 */
	int fontSize = 12;// Editable font size
	private final int sysX = 0, sysY = 0;// system position
	int mouseX, mouseY;

	/**
	 * Starts with an empty image holder, an empty pattern list and default parameters, and
	 * registers the panel for its own mouse events.
	 */
	public saed_pattern_panel() {
		super(); // JPanel constructor
		saed = new saki_image();
		img_xo = 0;
		img_yo = 0;

		pattern_list = new ArrayList<saed_diff_pattern>();
		prime = new saed_prime2_parameters();

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Resizes the square panel and moves the centre, keeping saed.length in step. The image offset
	 * is not recomputed here; reposition does that.
	 */
	public void reset_length(int new_width) {
		saed.length = new_width;
		length = new_width;
		width = new_width;
		height = new_width;
		center_x = length / 2;
		center_y = length / 2;
	}

	/**
	 * makeOperation runs first so the offset is computed from the refreshed display image. For
	 * example, a 600x400 image on an 800 panel gets offset (100, 200). Nothing happens when no
	 * image is loaded.
	 */
	public void reposition() {
		if (saed.display_image != null) {
			saed.makeOperation();
			img_xo = center_x - saed.display_image.getWidth() / 2;
			img_yo = center_y - saed.display_image.getHeight() / 2;
		}
	}

	/**
	 * Only the right button acts: it hands the click point to the image with shift_bool raised for
	 * just this one makeOperation call, then lowers it so later calls (e.g. from reposition) do
	 * not shift again.
	 */
	public void mouseClicked(MouseEvent evt) {
		if (evt.getButton() == MouseEvent.BUTTON1) {
		} else if (evt.getButton() == MouseEvent.BUTTON2) {
		} else if (evt.getButton() == MouseEvent.BUTTON3) {
			saed.mouse_x = evt.getX();
			saed.mouse_y = evt.getY();
			saed.shift_bool = true;
			saed.makeOperation();
			saed.shift_bool = false;
			repaint();
		}
	}

	/**
	 * While the caliper is shown, a press moves its start point to the cursor; the repaint happens
	 * either way.
	 */
	public void mousePressed(MouseEvent evt) {
		if (show_caliper_bool) {
			caliper_x = evt.getX();
			caliper_y = evt.getY();
		}
		repaint();
	}

	// unused listener methods
	public void mouseReleased(MouseEvent evt) { }

	public void mouseEntered(MouseEvent evt) { }

	public void mouseExited(MouseEvent evt) { }

	public void mouseDragged(MouseEvent evt) { }

	public void mouseMoved(MouseEvent evt) { }

	/**
	 * Empties the reflection lists of the current pattern and of every stored pattern, but keeps
	 * the pattern objects themselves in pattern_list.
	 */
	public void clean_simulation() {
		if (current_pattern != null)
			current_pattern.clear();
		if (pattern_list.size() != 0)
			for (int i = 0; i < pattern_list.size(); i++)
				pattern_list.get(i).clear();
		repaint();
	}

	/**
	 * Scans current_pattern, so it must be non-null. The origin (0 0 0) is skipped, so each
	 * maximum covers only real spots. The spot scale is then rescaled for the selected theory.
	 */
	public void set_max_intensity() {// only for current_pattern
		max_kt = 0.0;
		max_bw = 0.0;
		max_ms = 0.0;
		for (int i = 0; i < current_pattern.size(); i++) {
			saed_reflection refl = current_pattern.get(i);
			if (refl.h != 0 || refl.k != 0 || refl.l != 0) {// skip origin
				if (refl.inten_kt > max_kt)
					max_kt = refl.inten_kt;
				if (refl.inten_bw > max_bw)
					max_bw = refl.inten_bw;
				if (refl.inten_ms > max_ms)
					max_ms = refl.inten_ms;
			}
		}
		set_scale(prime.theory_no);
	}

	/**
	 * Stores the same three maxima on the pattern's own input2, where pattern_paint compares them
	 * against label_threshold; it does not change preset_scale.
	 */
	public void set_index_max_intensity() {
		current_pattern.input2.max_kt = 0.0;
		current_pattern.input2.max_bw = 0.0;
		current_pattern.input2.max_ms = 0.0;
		for (int i = 0; i < current_pattern.size(); i++) {
			saed_reflection refl = current_pattern.get(i);
			if (refl.h != 0 || refl.k != 0 || refl.l != 0) {
				if (refl.inten_kt > current_pattern.input2.max_kt)
					current_pattern.input2.max_kt = refl.inten_kt;
				if (refl.inten_bw > current_pattern.input2.max_bw)
					current_pattern.input2.max_bw = refl.inten_bw;
				if (refl.inten_ms > current_pattern.input2.max_ms)
					current_pattern.input2.max_ms = refl.inten_ms;
			}
		}
	}

	/**
	 * Makes the strongest spot's mass 180 times preset_zoom = 27000 (before prime.scale and
	 * mass_propor). Its cube root, 30, becomes its drawn size. A theory number outside 1 to 3
	 * leaves the previous scale in place.
	 */
	private void set_scale(int theory) {
		if (theory == 1)
			preset_scale = 180.0 * preset_zoom / max_kt;
		if (theory == 2)
			preset_scale = 180.0 * preset_zoom / max_bw;
		if (theory == 3)
			preset_scale = 180.0 * preset_zoom / max_ms;
	}

	/**
	 * Moves the current pattern into the background list; afterwards current_pattern is null, so
	 * the exports that read it need a new current pattern first.
	 */
	public void add_current_pattern() {
		pattern_list.add(current_pattern);
		current_pattern = null;
	}

	/**
	 * Picks the first stored pattern whose crystal_phase matches (Objects.equals also matches two
	 * nulls) and takes it out of the list. If none matches, current_pattern keeps its old value
	 * and the removal changes the list only if that old object is in it.
	 */
	public void set_current_pattern(String var_cystal) {
		for (int i = 0; i < pattern_list.size(); i++) {
			saed_diff_pattern startPattern = pattern_list.get(i);
			if (Objects.equals(startPattern.crystal_phase, var_cystal)) {
				current_pattern = startPattern;
				break;
			}
		}
		pattern_list.remove(current_pattern);
	}

	/**
	 * Draws the shared scene, then the ROI frame one pixel outside the square, so a crop of
	 * exactly size pixels would not contain the frame.
	 */
	public void paint(Graphics g) {// component graphics -> 2D graphics
		Graphics2D g2 = (Graphics2D) g;
		my_paint(g2);
		if (roiBool) {
			g2.setColor(Color.BLUE);
			g2.drawRect(center_x - size / 2 - 1, center_y - size / 2 - 1, size + 2, size + 2);
		}
		g2.dispose();
	}// end of paint

	/**
	 * Draws a plus sign whose arms reach length pixels each way from (x, y).
	 */
	private void drawCross(Graphics2D g2, int x, int y, int length) {
		g2.drawLine(x - length, y, x + length, y);
		g2.drawLine(x, y - length, x, y + length);
	}

	/**
	 * Layers are drawn back to front: background, image, resolution ring, title, guides, caliper,
	 * lattice vectors, background patterns over the current one, then zone axis and label. Moving
	 * a block changes what covers what.
	 */
	private void my_paint(Graphics2D g2) {// shared by screen, image export and print
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The fill covers the whole screen size rather than the panel, so any panel or capture
		// size is fully cleared to the image's grayscale level.
		g2.setColor(new Color(saed.grayscale, saed.grayscale, saed.grayscale));
		Dimension display_size = Toolkit.getDefaultToolkit().getScreenSize();
		g2.fillRect(0, 0, (int) display_size.getWidth(), (int) display_size.getHeight());

		// paint loaded figure
		if (saed.display_image != null) {
			g2.drawImage(saed.display_image, (int) img_xo, (int) img_yo, this);
		}

		// paint resolution ring
		if (resolution_bool) {
			g2.setColor(Color.RED);
			// Example: resolution 2.0 at zoom 1.0 gives a radius of 300 pixels.
			int radius = (int) Math.round(resolution * 150.0 * prime.zoom);
			g2.drawOval(center_x - radius, center_y - radius, radius * 2, radius * 2);
		}

		// paint title
		g2.setColor(Color.GREEN);
		Font font_title = g2.getFont();
		// The title is centred only roughly: the width is estimated as font size times character
		// count, not measured.
		if (saed_fname_bool)
			g2.drawString(saed.fname, length / 2 - font_title.getSize() * saed.fname.length() / 2, 20);

		// paint center and SAED pattern
		if (center_bool) {
			// Guides are centred at length / 2, which matches center_x and center_y because
			// reset_length sets both from length.
			drawCross(g2, length / 2, length / 2, 10);// draw center "+"
			for (int i = 0; i < ring_n; i++) { // draw concentric rings
				// Ring i is inset by length/2 * i/ring_n on each side. With length 800 and 5 rings
				// the radii are 400, 320, 240, 160 and 80; i = 0 gives the ring touching the panel
				// edges.
				double ring_length = (double) (length / 2.0 * i / ring_n);
				double ring_width = (double) (length - ring_length * 2);
				if (concentric_bool)
					g2.draw(new Arc2D.Double(ring_length, ring_length, ring_width, ring_width, 0.00, 360.00, Arc2D.OPEN));
			}
			// Each line runs through the centre between two opposite points on the outer circle.
			// With fold_n 8, j and j+4 give the same diameter, so every line is drawn twice.
			double theta = (double) (360.0 / fold_n);
			for (int j = 0; j < fold_n; j++) { // draw symmetry lines
				double x1 = (double) (length / 2.0 * (1.0 + Math.cos(Math.toRadians(j * theta))));
				double y1 = (double) (length / 2.0 * (1.0 + Math.sin(Math.toRadians(j * theta))));
				double x2 = (double) (length / 2.0 * (1.0 - Math.cos(Math.toRadians(j * theta))));
				double y2 = (double) (length / 2.0 * (1.0 - Math.sin(Math.toRadians(j * theta))));
				if (symmetric_bool)
					g2.draw(new Line2D.Double(x1, y1, x2, y2));
			}
		}

		// paint the caliper
		if (show_caliper_bool) {
			// Type 1 draws a free line starting at the caliper point; type 2 draws a circle of
			// radius g_marker around the pattern centre.
			if (caliper_type == 1)
				set_caliper(g2);// draw caliper
			else if (caliper_type == 2) {// circle caliper around the pattern center
				double radiusInPixel = g_marker * preset_zoom * prime.zoom;// 1.0 is 1/A = "preset_zoom" pixels
				g2.draw(new Arc2D.Double(center_x - radiusInPixel, center_y - radiusInPixel, 2.0 * radiusInPixel, 2.0 * radiusInPixel, 0.00, 360.00, Arc2D.OPEN));
			}
		}

		// paint 2D lattice vectors
		g2.setColor(Color.BLUE);
		if (vector_bool) {
			// ----- 1st vector ----- //
			double vec_x1 = v1_length * Math.cos(Math.toRadians(v1_angle));
			double vec_y1 = v1_length * Math.sin(Math.toRadians(v1_angle));
			double awPx1 = center_x + vec_x1;// awP: arrow end position
			double awPy1 = center_y - vec_y1;
			drawArrow2(g2, center_x, center_y, (int) Math.round(awPx1), (int) Math.round(awPy1));

			// Converts pixel length back to reciprocal units: 100 / (150 * 1.0) is shown as
			// 0.6667.
			double mult1 = v1_length / (preset_zoom * prime.zoom);// 1 reciprocal unit has length preset_zoom
			// The number is drawn at the vector's midpoint.
			double ptPx1 = center_x + vec_x1 / 2.0;
			double ptPy1 = center_y - vec_y1 / 2.0;
			if (reciprocal_bool)
				g2.drawString(myFormatter.format(mult1), (int) Math.round(ptPx1), (int) Math.round(ptPy1));

			// ----- 2nd vector ----- //
			double vec_x2 = v2_length * Math.cos(Math.toRadians(v2_angle));
			double vec_y2 = v2_length * Math.sin(Math.toRadians(v2_angle));
			double awPx2 = center_x + vec_x2;// awP: arrow end position
			double awPy2 = center_y - vec_y2;
			drawArrow2(g2, center_x, center_y, (int) Math.round(awPx2), (int) Math.round(awPy2));

			double mult2 = v2_length / (preset_zoom * prime.zoom);// 1 reciprocal unit has length preset_zoom
			double ptPx2 = center_x + vec_x2 / 2.0;
			double ptPy2 = center_y - vec_y2 / 2.0;
			if (reciprocal_bool)
				g2.drawString(myFormatter.format(mult2), (int) Math.round(ptPx2), (int) Math.round(ptPy2));

			// print 1st Bravais lattices
			double v1Px = 0, v1Py = 0;
			// Each test advances the running point by one vector step and stops once either
			// coordinate comes within 10 pixels of the panel edge. For a 100-pixel vector at 0
			// degrees on an 800 panel, crosses appear at 100, 200 and 300 pixels, and the step to
			// 400 fails because 400 is not below 390.
			while (Math.abs(v1Px += vec_x1) < length / 2 - 10 && Math.abs(v1Py -= vec_y1) < length / 2 - 10)
				drawCross(g2, center_x + (int) Math.round(v1Px), center_y + (int) Math.round(v1Py), 5);// draw vec1 positive from center

			// The point is reset so the negative direction also starts from the centre.
			v1Px = 0;
			v1Py = 0;
			while (Math.abs(v1Px -= vec_x1) < length / 2 - 10 && Math.abs(v1Py += vec_y1) < length / 2 - 10)
				drawCross(g2, center_x + (int) Math.round(v1Px), center_y + (int) Math.round(v1Py), 5);// draw vec1 negative from center

			// print 2nd Bravais lattices
			double v2Px = 0, v2Py = 0;
			while (Math.abs(v2Px += vec_x2) < length / 2 - 10 && Math.abs(v2Py -= vec_y2) < length / 2 - 10)
				drawCross(g2, center_x + (int) Math.round(v2Px), center_y + (int) Math.round(v2Py), 5);// draw vec2 positive from center

			v2Px = 0;
			v2Py = 0;
			while (Math.abs(v2Px -= vec_x2) < length / 2 - 10 && Math.abs(v2Py += vec_y2) < length / 2 - 10)
				drawCross(g2, center_x + (int) Math.round(v2Px), center_y + (int) Math.round(v2Py), 5);// draw vec2 negative from center
		}// end of draw 2D lattice vectors

		// Now, paint SAED
		g2.setColor(Color.BLACK);
		// pattern_paint sets its own colours; the current pattern is drawn before the stored ones,
		// so stored patterns appear on top.
		pattern_paint(g2, current_pattern);

		// ---- other patterns ----- //
		for (int i = 0; i < pattern_list.size(); i++) {
			saed_diff_pattern psPattern = pattern_list.get(i);
			pattern_paint(g2, psPattern);
		}// end of print other patterns exception for main (current_pattern)

		// Zone axis and figure label are drawn only for the current pattern, never for stored
		// ones.
		if (current_pattern != null) {
			// --- zone axis ---
			if (current_pattern.input2.bool_zoneaxis) {
				g2.setFont(new Font(current_pattern.zoneaxis.type, current_pattern.zoneaxis.style, current_pattern.zoneaxis.size));
				Color before_color = g2.getColor();// back up
				g2.setColor(current_pattern.zoneaxis.color);

				// Width is measured on the string that will actually be drawn (uvtw form or plain
				// uvw) so the right-hand corners can right-align it.
				int strWidth = g2.getFontMetrics().stringWidth(current_pattern.zoneaxis.uvw);
				if (current_pattern.zoneaxis.bool_Miller_Bravais)
					strWidth = g2.getFontMetrics().stringWidth(current_pattern.zoneaxis.get_uvtw());
				// Half the line height pushes top-corner text down so it sits inside the square.
				int strHigh = g2.getFontMetrics().getHeight() / 2;
				// Inset from the edges of the ROI square, in pixels.
				final int shift = 25;

				// Corner codes: 1 top-left, 2 bottom-left, 3 bottom-right, 4 top-right of the ROI
				// square, each moved by the item's own shift. With size 500 and centre 400, the
				// left edge x is 400 - 250 + 25 = 175. Any other code draws nothing.
				if (current_pattern.zoneaxis.bool_Miller_Bravais) {
					if (current_pattern.zoneaxis.position == 1)
						g2.drawString(current_pattern.zoneaxis.get_uvtw(), //
								center_x - size / 2 + shift + current_pattern.zoneaxis.shift.x,//
								center_y - size / 2 + shift + strHigh + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 2)
						g2.drawString(current_pattern.zoneaxis.get_uvtw(), //
								center_x - size / 2 + shift + current_pattern.zoneaxis.shift.x,//
								center_y + size / 2 - shift + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 3)
						g2.drawString(current_pattern.zoneaxis.get_uvtw(), //
								center_x + size / 2 - shift - strWidth + current_pattern.zoneaxis.shift.x,//
								center_y + size / 2 - shift + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 4)
						g2.drawString(current_pattern.zoneaxis.get_uvtw(), //
								center_x + size / 2 - shift - strWidth + current_pattern.zoneaxis.shift.x,//
								center_y - size / 2 + shift + strHigh + current_pattern.zoneaxis.shift.y);
				} else {// Uniform uvw
					if (current_pattern.zoneaxis.position == 1)
						g2.drawString(current_pattern.zoneaxis.uvw, //
								center_x - size / 2 + shift + current_pattern.zoneaxis.shift.x,//
								center_y - size / 2 + shift + strHigh + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 2)
						g2.drawString(current_pattern.zoneaxis.uvw, //
								center_x - size / 2 + shift + current_pattern.zoneaxis.shift.x,//
								center_y + size / 2 - shift + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 3)
						g2.drawString(current_pattern.zoneaxis.uvw, //
								center_x + size / 2 - shift - strWidth + current_pattern.zoneaxis.shift.x,//
								center_y + size / 2 - shift + current_pattern.zoneaxis.shift.y);
					else if (current_pattern.zoneaxis.position == 4)
						g2.drawString(current_pattern.zoneaxis.uvw, //
								center_x + size / 2 - shift - strWidth + current_pattern.zoneaxis.shift.x,//
								center_y - size / 2 + shift + strHigh + current_pattern.zoneaxis.shift.y);
				}
				// Restoring the colour keeps the figure label block and later drawing unaffected
				// by the zone-axis colour.
				g2.setColor(before_color);// restore color
			}

			// --- figure label ---
			if (current_pattern.input2.bool_label) {
				// Same corner scheme as the zone axis, using the label's own font, colour and
				// shift.
				g2.setFont(new Font(current_pattern.figlabel.type, current_pattern.figlabel.style, current_pattern.figlabel.size));
				Color before_color = g2.getColor();// back up
				g2.setColor(current_pattern.figlabel.color);

				int strWidth = g2.getFontMetrics().stringWidth(current_pattern.figlabel.letter);
				int strHigh = g2.getFontMetrics().getHeight() / 2;
				final int shift = 25;
				if (current_pattern.figlabel.position == 1)
					g2.drawString(current_pattern.figlabel.letter, //
							center_x - size / 2 + shift + current_pattern.figlabel.shift.x,//
							center_y - size / 2 + shift + strHigh + current_pattern.figlabel.shift.y);
				else if (current_pattern.figlabel.position == 2)
					g2.drawString(current_pattern.figlabel.letter, //
							center_x - size / 2 + shift + current_pattern.figlabel.shift.x,//
							center_y + size / 2 - shift + current_pattern.figlabel.shift.y);
				else if (current_pattern.figlabel.position == 3)
					g2.drawString(current_pattern.figlabel.letter, //
							center_x + size / 2 - shift - strWidth + current_pattern.figlabel.shift.x,//
							center_y + size / 2 - shift + current_pattern.figlabel.shift.y);
				else if (current_pattern.figlabel.position == 4)
					g2.drawString(current_pattern.figlabel.letter, //
							center_x + size / 2 - shift - strWidth + current_pattern.figlabel.shift.x,//
							center_y - size / 2 + shift + strHigh + current_pattern.figlabel.shift.y);

				g2.setColor(before_color);// restore color
			}
		}// end of "if(current_pattern != null)"
	}// end of my_paint

	// caliper can cross sub-window
	public void set_caliper(Graphics2D g2) {
		// Draws a red line of g_marker reciprocal units from the caliper point at caliper_angle,
		// with 20-pixel circles marking both ends. The caller's colour is restored afterwards.
		double x_start = 0.0, y_start = 0.0;// caliper start position
		// caliper outlook
		Color beforeColor = g2.getColor();
		g2.getStroke();
		// Example: 0.5 * 150 * 1.0 = 75 pixels.
		double lineLength = g_marker * preset_zoom * prime.zoom;// 1.0 is 1/A = "preset_zoom" pixels

		if (show_caliper_bool) {
			g2.setColor(Color.RED);
			double angle = Math.toRadians(caliper_angle);
			x_start = caliper_x;
			y_start = caliper_y;
			double x_end = x_start + lineLength * Math.cos(angle);
			// The sine is negated so a positive angle turns the line counterclockwise on screen.
			double y_end = y_start + lineLength * Math.sin(-1.0f * angle);
			Line2D l1 = new Line2D.Double(x_start, y_start, x_end, y_end);
			Arc2D c1 = new Arc2D.Double(x_start - 10, y_start - 10, 20, 20, 0.00, 360.00, Arc2D.OPEN);
			Arc2D c2 = new Arc2D.Double(x_end - 10, y_end - 10, 20, 20, 0.00, 360.00, Arc2D.OPEN);
			g2.draw(l1);// l1
			g2.draw(c1);// c1
			g2.draw(c2);// c2
		}
		g2.setColor(beforeColor);
	}

	/**
	 * Draws one pattern only when it exists and is switched on for display. A null pattern is
	 * allowed, which is why my_paint can pass current_pattern after add_current_pattern cleared
	 * it.
	 */
	private void pattern_paint(Graphics2D g2, saed_diff_pattern pattern) {
		if (pattern != null && pattern.input2.bool_display) {
			g2.getFont();
			// font in AWT
			g2.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
			g2.getColor();
			g2.setColor(pattern.input2.color);

			ArrayList<saed_reflection> refl_list = pattern.refl_list;
			// intensity of the current reflection
			double display_temp = 1.0;

			// The origin marker is drawn only when the pattern has reflections. Its shape follows
			// the appearance code, and a 14-pixel ring is always drawn around it.
			if (refl_list.size() != 0) {
				// show origin
				if (pattern.input2.appearance == 1)// circular circle
					g2.drawOval(length / 2 - 5, length / 2 - 5, 10, 10);
				if (pattern.input2.appearance == 2)// circular disk
					g2.fillOval(length / 2 - 7, length / 2 - 7, 14, 14);
				if (pattern.input2.appearance == 3)// square
					g2.drawRect(length / 2 - 5, length / 2 - 5, 10, 10);
				if (pattern.input2.appearance == 4)// triangle
					drawTriangle(length / 2, length / 2, 5, g2);
				g2.drawOval(length / 2 - 7, length / 2 - 7, 14, 14);
			}
			// This saved Helvetica font and pattern colour are restored after the index labels.
			Font tempFont = g2.getFont();
			Color tempColor = g2.getColor();
			g2.setFont(new Font(pattern.indices.type, pattern.indices.style, pattern.indices.size));
			for (int i = 0; i < refl_list.size(); i++) {
				g2.setColor(pattern.input2.color);// reset color
				saed_reflection refl = refl_list.get(i);
				// Space-separated indices; get_hkil receives this exact form.
				String the_hkl_index = "" + refl.h + " " + refl.k + " " + refl.l;

				// display_temp is declared outside the loop, so with a theory number outside 1 to
				// 3 every spot keeps the initial 1.0.
				if (prime.theory_no == 1)
					display_temp = (double) refl.inten_kt;
				if (prime.theory_no == 2)
					display_temp = (double) refl.inten_bw;
				if (prime.theory_no == 3)
					display_temp = (double) refl.inten_ms;

				// The origin is handled by the marker above, not as a spot.
				if (refl.h != 0 || refl.k != 0 || refl.l != 0) {// exclude origin
					// Spots with laue_order 1 are drawn only when bool_folz is set; spots of every
					// other order are always drawn.
					if (refl.laue_order != 1 || pattern.input2.bool_folz) {
						// Converts reciprocal coordinates to pixel offsets from the centre.
						double display_x = refl.xt * preset_zoom * prime.zoom;
						double display_y = refl.yt * preset_zoom * prime.zoom;

						// ----- figure rotation ----- //
						double display_xf = display_x * Math.cos(pattern.input2.mirror_angle) - display_y * Math.sin(pattern.input2.mirror_angle);// figure rotation
						double display_yf = display_x * Math.sin(pattern.input2.mirror_angle) + display_y * Math.cos(pattern.input2.mirror_angle);// figure rotation
						double display_x0, display_y0;// for orientation

						// ----- mirror image ----- //
						if (pattern.input2.mirror_bool) {
							display_x0 = display_xf;
							display_y0 = -display_yf;
						} else {
							display_x0 = display_xf;// "f" means figure rotation
							display_y0 = display_yf;
						}

						// ----- mirror + shift including mirror angle ----- ///
						double display_xs = display_x0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle) - display_y0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle);
						double display_ys = display_x0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle) + display_y0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle);
						// shift indices position
						display_x = center_x + display_xs;
						// Back to screen coordinates; y is subtracted because screen y points
						// down.
						display_y = center_y - display_ys;

						// Mass grows linearly with intensity. The strongest spot reaches 27000
						// times prime.scale times mass_propor (see set_scale).
						double mass_p = display_temp * preset_scale * prime.scale * pattern.input2.mass_propor;

						// Fixes every spot at mass 100, a size of about 4.6 pixels, regardless of
						// intensity.
						if (prime.lattONLY == true) {// ONLY for scaling direct 2D image
							mass_p = 100;
						}

						double radius, side;// center is at display_x (or display_y)
						double tri_side;
						// A cube root compresses the intensity range: a spot 1000 times weaker
						// than one of size 30 is still 3 pixels across.
						radius = Math.pow(mass_p, 1.0 / 3.0);// some spots are low to be seen
						if (radius < least_radius && radius > 0.1)
							radius = least_radius;
						// Despite its name, radius is used as the oval's full width. side gives a
						// square with the same area as that disk, e.g. radius 30 gives side about
						// 26.6.
						side = radius * Math.sqrt(Math.PI) / 2.0;// square of the same area as the disk
						// The triangle's centre-to-vertex distance, about 0.673 times radius.
						tri_side = radius * Math.sqrt(Math.PI / Math.sqrt(3.0)) / 2.0;

						int display_x4 = (int) Math.round(display_x);
						int display_y4 = (int) Math.round(display_y);
						int display_t4 = (int) Math.round(tri_side);
						int radius4 = (int) Math.round(radius);
						int side4 = (int) Math.round(side);
						// Top-left corner that centres an oval of width radius on the spot; radius
						// 30 puts the corner 15 pixels up and left.
						int shift_x4 = (int) Math.round(display_x - radius / 2.0);// average center
						int shift_y4 = (int) Math.round(display_y - radius / 2.0);// average center
						// Top-left corner that centres the square, half its side up and left.
						int shift_x5 = (int) Math.round(display_x - radius * Math.sqrt(Math.PI) / 4.0);// average center
						int shift_y5 = (int) Math.round(display_y - radius * Math.sqrt(Math.PI) / 4.0);// average center

						// ----- paint scattering point ----- //
						if (pattern.input2.appearance == 1)// circular circle
							g2.drawOval(shift_x4, shift_y4, radius4, radius4);
						if (pattern.input2.appearance == 2)// circular disk
							g2.fillOval(shift_x4, shift_y4, radius4, radius4);
						if (pattern.input2.appearance == 3) {// square
							// Squares and triangles are skipped when the rounded size is 0, so
							// vanishing spots leave no dot.
							if (radius4 > 0)
								g2.drawRect(shift_x5, shift_y5, side4, side4);
						}
						if (pattern.input2.appearance == 4) {// triangle
							if (radius4 > 0)
								drawTriangle(display_x4, display_y4, display_t4, g2);
						}

						// ----- print indices above the label threshold ----- //
						if ((prime.theory_no == 1 && display_temp > pattern.input2.max_kt * pattern.input2.label_threshold)//
								|| (prime.theory_no == 2 && display_temp > pattern.input2.max_bw * pattern.input2.label_threshold)//
								|| (prime.theory_no == 3 && display_temp > pattern.input2.max_ms * pattern.input2.label_threshold)) {
							g2.setColor(pattern.indices.color);
							// The index flag and the intensity flag choose between index only, the
							// rounded spot size in brackets, or both; with neither set, only the p
							// q label may appear.
							if (hkl_bool) {
								if (pattern.indices.bool_Miller_Bravais) {
									if (pattern.input2.bool_index && !pattern.input2.bool_intensity)
										g2.drawString(pattern.indices.get_hkil(the_hkl_index), //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
									if (!pattern.input2.bool_index && pattern.input2.bool_intensity)
										g2.drawString("(" + radius4 + ")", //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
									if (pattern.input2.bool_index && pattern.input2.bool_intensity)
										g2.drawString(pattern.indices.get_hkil(the_hkl_index) + "(" + radius4 + ")", //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
								}// end of UVTW
								else {// uniform uvw
									if (pattern.input2.bool_index && !pattern.input2.bool_intensity)
										g2.drawString(the_hkl_index, //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
									if (!pattern.input2.bool_index && pattern.input2.bool_intensity)
										g2.drawString("(" + radius4 + ")", //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
									if (pattern.input2.bool_index && pattern.input2.bool_intensity)
										g2.drawString(the_hkl_index + "(" + radius4 + ")", //
												(int) Math.round(display_x4) + pattern.indices.shift.x,//
												(int) Math.round(display_y4) + pattern.indices.shift.y);
								}// end of Uniform uvw
							}// end of draw hkl index

							// The p q pair is drawn at the same offset as the hkl label, so with
							// both enabled they overlap.
							if (pq_bool && pattern.input2.bool_index)
								g2.drawString("" + refl.p + " " + refl.q, //
										(int) Math.round(display_x4) + pattern.indices.shift.x,//
										(int) Math.round(display_y4) + pattern.indices.shift.y);
						}// end of draw hkl index over maximum strength
					}// end of skip "folz" strength
				}// end of skip origin
			}// end of print reflection list

			// Only an exact threshold of 1.0 reaches this branch. The strict test above then
			// labelled nothing, so only 0 0 0 and the two reflections in two_refls are labelled. 0
			// 0 0 is centred horizontally and placed one line below the origin plus the index y
			// shift.
			if (pattern.input2.label_threshold == 1.0) {// then insert all-zero index and the two base reflections
				g2.setColor(pattern.indices.color);
				FontMetrics fm0 = g2.getFontMetrics(g2.getFont());
				int lineHeight = fm0.getHeight();
				int strWidth = fm0.stringWidth("0 0 0");
				g2.drawString("0 0 0", length / 2 - strWidth / 2, length / 2 + pattern.indices.shift.y + lineHeight);

				for (int i = 0; i < 2; i++) {
					// Each of the two reflections goes through the same rotate, mirror, rotate and
					// flip transform as the spots, so the labels land on them.
					saed_reflection refl = pattern.two_refls[i];
					String the_hkl_index = "" + refl.h + " " + refl.k + " " + refl.l;

					double display_x = refl.xt * preset_zoom * prime.zoom;
					double display_y = refl.yt * preset_zoom * prime.zoom;
					// ----- figure rotation ----- //
					double display_xf = display_x * Math.cos(pattern.input2.mirror_angle) - display_y * Math.sin(pattern.input2.mirror_angle);// figure rotation
					double display_yf = display_x * Math.sin(pattern.input2.mirror_angle) + display_y * Math.cos(pattern.input2.mirror_angle);// figure rotation
					double display_x0, display_y0;// for orientation

					// ----- mirror image ----- //
					if (pattern.input2.mirror_bool) {
						display_x0 = display_xf;
						display_y0 = -display_yf;
					} else {
						display_x0 = display_xf;// "f" means figure rotation
						display_y0 = display_yf;
					}

					// ----- mirror + shift including mirror angle ----- ///
					double display_xs = display_x0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle) - display_y0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle);
					double display_ys = display_x0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle) + display_y0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle);
					// shift indices position
					display_x = center_x + display_xs;
					display_y = center_y - display_ys;

					// ----- print indices ----- //
					int display_x4 = (int) Math.round(display_x);
					int display_y4 = (int) Math.round(display_y);
					if (pattern.indices.bool_Miller_Bravais) {
						if (pattern.input2.bool_index)
							g2.drawString(pattern.indices.get_hkil(the_hkl_index), //
									(int) Math.round(display_x4) + pattern.indices.shift.x,//
									(int) Math.round(display_y4) + pattern.indices.shift.y);
					}// end of UVTW
					else {// uniform uvw
						if (pattern.input2.bool_index)
							g2.drawString(the_hkl_index, //
									(int) Math.round(display_x4) + pattern.indices.shift.x,//
									(int) Math.round(display_y4) + pattern.indices.shift.y);
					}// end of Uniform uvw
				}
			}// end of draw two reflection + zero peak

			// Puts back the font and colour saved before the index labels.
			g2.setColor(tempColor);
			g2.setFont(tempFont);

			// print reciprocal base vectors bool_base
			if (pattern.input2.bool_base) {
				saed_reflection[] base = pattern.base;
				double display_x = base[0].xt * preset_zoom * prime.zoom;
				double display_y = base[0].yt * preset_zoom * prime.zoom;
				// ----- figure rotation ----- //
				double display_xf = display_x * Math.cos(pattern.input2.mirror_angle) - display_y * Math.sin(pattern.input2.mirror_angle);// figure rotation
				double display_yf = display_x * Math.sin(pattern.input2.mirror_angle) + display_y * Math.cos(pattern.input2.mirror_angle);// figure rotation
				double display_x0, display_y0;// for orientation

				// ----- mirror image ----- //
				if (pattern.input2.mirror_bool) {
					display_x0 = display_xf;
					display_y0 = -display_yf;
				} else {
					display_x0 = display_xf;// "f" means figure rotation
					display_y0 = display_yf;
				}

				// ----- mirror + shift including mirror angle ----- ///
				double display_xs = display_x0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle) - display_y0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				double display_ys = display_x0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle) + display_y0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				// shift indices position
				display_x = center_x + display_xs;
				display_y = center_y - display_ys;

				int display_x4 = (int) Math.round(display_x);
				int display_y4 = (int) Math.round(display_y);
				drawArrow2(g2, center_x, center_y, display_x4, display_y4);// arrow vec0

				// second base vector
				int indexP1 = 1;
				display_x = base[indexP1].xt * preset_zoom * prime.zoom;
				display_y = base[indexP1].yt * preset_zoom * prime.zoom;
				// ----- figure rotation ----- //
				display_xf = display_x * Math.cos(pattern.input2.mirror_angle) - display_y * Math.sin(pattern.input2.mirror_angle);// figure rotation
				display_yf = display_x * Math.sin(pattern.input2.mirror_angle) + display_y * Math.cos(pattern.input2.mirror_angle);// figure rotation
				if (pattern.input2.mirror_bool) {
					display_x0 = display_xf;
					display_y0 = -display_yf;
				} else {
					display_x0 = display_xf;// "f" means figure rotation
					display_y0 = display_yf;
				}

				// ----- mirror + shift including mirror angle ----- ///
				display_xs = display_x0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle) - display_y0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				display_ys = display_x0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle) + display_y0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				// shift indices position
				display_x = center_x + display_xs;
				display_y = center_y - display_ys;

				display_x4 = (int) Math.round(display_x);
				display_y4 = (int) Math.round(display_y);
				drawArrow2(g2, center_x, center_y, display_x4, display_y4);// arrow vec1
			}// end of draw reciprocal base vectors

			// Marks the Laue circle centre with a 10-pixel x, transformed like the spots.
			if (pattern.input2.bool_laue) {
				double[] laue_center = pattern.laue_center;
				double display_x = laue_center[0] * preset_zoom * prime.zoom;
				double display_y = laue_center[1] * preset_zoom * prime.zoom;

				// ----- figure rotation ----- //
				double display_xf = display_x * Math.cos(pattern.input2.mirror_angle) - display_y * Math.sin(pattern.input2.mirror_angle);// figure rotation
				double display_yf = display_x * Math.sin(pattern.input2.mirror_angle) + display_y * Math.cos(pattern.input2.mirror_angle);// figure rotation
				double display_x0, display_y0;// for orientation

				// ----- mirror image ----- //
				if (pattern.input2.mirror_bool) {
					display_x0 = display_xf;
					display_y0 = -display_yf;
				} else {
					display_x0 = display_xf;// "f" means figure rotation
					display_y0 = display_yf;
				}

				// ----- mirror + shift including mirror angle ----- ///
				double display_xs = display_x0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle) - display_y0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				double display_ys = display_x0 * Math.sin(pattern.input2.orient_angle - pattern.input2.mirror_angle) + display_y0 * Math.cos(pattern.input2.orient_angle - pattern.input2.mirror_angle);
				// shift indices position
				display_x = center_x + display_xs;
				display_y = center_y - display_ys;

				// ----- mark Laue center with "x" ----- //
				int display_x4 = (int) Math.round(display_x);
				int display_y4 = (int) Math.round(display_y);
				g2.drawLine(display_x4 - 5, display_y4 - 5, display_x4 + 5, display_y4 + 5);
				g2.drawLine(display_x4 - 5, display_y4 + 5, display_x4 + 5, display_y4 - 5);
			}// end of draw Laue center
			// Leaves the saved colour in place for the next pattern or overlay.
			g2.setColor(tempColor);
		}// end of pattern painting
	}// end of pattern_paint

	// draw triangle
	private void drawTriangle(int center_x, int center_y, int arrow, Graphics2D g2) {
		// 0.866 is about sqrt(3)/2, so all three vertices lie about arrow pixels from the centre
		// and the triangle is close to equilateral, apex up. With arrow 5 the vertices are at (-4,
		// +2), (+4, +2) and (0, -5), since arrow / 2 uses integer division.
		int triangle_arrow = (int) Math.round(arrow * 0.866);
		Point pt1 = new Point(center_x - triangle_arrow, center_y + arrow / 2);
		Point pt2 = new Point(center_x + triangle_arrow, center_y + arrow / 2);
		Point pt3 = new Point(center_x, center_y - arrow);

		int[] triX = { pt1.x, pt2.x, pt3.x };
		int[] triY = { pt1.y, pt2.y, pt3.y };

		Polygon p1 = new Polygon(triX, triY, 3);// "3: number of points"
		g2.drawPolygon(p1);
	}// end of drawTriangle

	// draw arrow from x1, y1 to x2, y2
	private void drawArrow(Graphics2D g2d, int xcenter, int ycenter, int x2, int y2) {
		final int arrow = 10;
		final int narrow = 6;
		double xto = x2 - xcenter;
		double yto = y2 - ycenter;
		double theta = Math.atan2(yto, xto);
		int len_wing = (int) Math.sqrt(xto * xto + yto * yto);
		AffineTransform at = AffineTransform.getTranslateInstance(xcenter, ycenter);
		at.concatenate(AffineTransform.getRotateInstance(theta));
		g2d.setTransform(at);
		g2d.drawLine(0, 0, len_wing, 0);
		g2d.fillPolygon(new int[] { len_wing - narrow, len_wing - arrow, len_wing, len_wing - arrow },//
				new int[] { 0, +arrow - narrow, 0, -arrow + narrow }, 4);
		at.concatenate(AffineTransform.getRotateInstance(-theta));
		at.concatenate(AffineTransform.getTranslateInstance(-xcenter, -ycenter));
		g2d.setTransform(at);
	}

	// draw a line from (xcenter, ycenter) to (x2, y2) with two arrow-head wings
	private void drawArrow2(Graphics2D g2d, int xcenter, int ycenter, int x2, int y2) {
		final int arrow = 10;
		final int narrow = 6;
		int xto = x2 - xcenter;
		int yto = y2 - ycenter;
		double len_wing = Math.sqrt(xto * xto + yto * yto);

		// wing points in the arrow frame, rotated into the panel frame
		double ax = len_wing - arrow, ay = narrow;
		double kx = ax, ky = -narrow;
		double sin = yto / len_wing;
		double cos = xto / len_wing;
		double dx = ax * cos - ay * sin + xcenter;
		double dy = ax * sin + ay * cos + ycenter;
		double ex = kx * cos - ky * sin + xcenter;
		double ey = kx * sin + ky * cos + ycenter;
		g2d.drawLine(xcenter, ycenter, x2, y2);
		g2d.drawLine((int) Math.round(dx), (int) Math.round(dy), (int) x2, (int) y2);
		g2d.drawLine((int) Math.round(ex), (int) Math.round(ey), (int) x2, (int) y2);
	}

	/**
	 * Serializes a Hashtable with two keys: "latt" holds the lattice data and "refl" the
	 * reflection list. Every reflection, the origin included, is saved with amplitude times
	 * geom_fac as its amplitude. current_pattern must be set; write errors are only printed.
	 */
	public void saveBinary(String fname) {
		Hashtable<String, Object> obj_table = new Hashtable<String, Object>();

		papm_latt_data latt = new papm_latt_data();
		latt.resolution = current_pattern.resolution;
		latt.v1 = current_pattern.base[0].get_g();
		latt.v2 = current_pattern.base[1].get_g();
		latt.angle1 = current_pattern.base[0].get_angle();
		latt.angle2 = current_pattern.base[1].get_angle();
		latt.filename = current_pattern.fname;
		latt.uvw = current_pattern.uvw;

		ArrayList<papm_refl_data> refl_data_list = new ArrayList<papm_refl_data>();
		for (int i = 0; i < current_pattern.refl_list.size(); i++) {
			saed_reflection aReflection = current_pattern.refl_list.get(i);
			refl_data_list.add(new papm_refl_data(aReflection.p, aReflection.q, aReflection.amplitude * aReflection.geom_fac, aReflection.phase));
		}

		obj_table.put("latt", latt);
		obj_table.put("refl", refl_data_list);

		try {// write all data in hash table
			FileOutputStream fos = new FileOutputStream(fname);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(obj_table);
			out.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums amplitudes of all reflections except the origin; saveDiffractionData writes this sum as
	 * the origin's amplitude.
	 */
	public double get_amplitude_sum() {
		double compden = 0.0;
		for (int i = 0; i < current_pattern.size(); i++) {
			saed_reflection refl = current_pattern.get(i);
			if (refl.h != 0 || refl.k != 0 || refl.l != 0) {// skip origin
				compden += refl.amplitude;
			}
		}
		return compden;
	}

	// for simple format
	public void saveDiffractionData(File fName) {
		Calendar cal = Calendar.getInstance();
		DecimalFormat twoDForm = new DecimalFormat("#.#");
		DecimalFormat lowForm = new DecimalFormat("#.##");
		DecimalFormat realForm = new DecimalFormat("###.####");
		DecimalFormat threeForm = new DecimalFormat("##.#####");

		double latt_g1 = current_pattern.base[0].get_g();
		double latt_g2 = current_pattern.base[1].get_g();
		// The angle between the two base vectors; it is later passed through Math.toDegrees, so
		// get_angle is taken to return radians.
		double latt_angle = Math.abs(current_pattern.base[1].get_angle() - current_pattern.base[0].get_angle());

		int spotNum = 0;
		double compden = get_amplitude_sum();

		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fName)));
			out.println("[titl]\t" + current_pattern.fname + ".tif");
			out.println("[zone]\t" + current_pattern.uvw);
			out.println("[latt]\t" + threeForm.format(latt_g1) + "\t" + threeForm.format(latt_g2) + "\t" + realForm.format(Math.abs(Math.toDegrees(latt_angle))));
			out.println("[reso]\t" + lowForm.format(current_pattern.resolution));

			for (int i = 0; i < current_pattern.refl_list.size(); i++) {
				saed_reflection refl = current_pattern.refl_list.get(i);
				if (refl.laue_order == 0)
					spotNum++;
			}
			out.println("[refs]\t" + spotNum);

			for (int i = 0; i < current_pattern.refl_list.size(); i++) {
				saed_reflection refl = current_pattern.refl_list.get(i);
				if (refl.laue_order == 0) {// zero-order Laue zone only
					// The origin row gets the summed amplitude and a geometry column of 1, instead
					// of its own values.
					if (refl.h == 0 && refl.k == 0 && refl.l == 0)
						out.println("0" + "\t" + "0" + "\t" + realForm.format(compden) + "\t" + twoDForm.format(refl.phase) + "\t" + realForm.format(Math.sqrt(1.0)));
					else
						out.println("" + refl.p + "\t" + refl.q + "\t" + realForm.format(refl.amplitude) + "\t" + twoDForm.format(refl.phase) + "\t" + realForm.format(Math.sqrt(refl.geom_fac)));
				}
			}
			out.println("[note]\t" + cal.getTime().toString());
			out.println("resolution" + " (1/A)");
			out.println("Data" + " format");
			out.println("v1 (1/A)" + "\t " + "v2 (1/A)" + "\t " + "angle (Degree)");
			out.println("H\t K" + "\t amplitude\t phase" + "\t geom_fac");
			out.close();
		} catch (IOException err) {
			System.err.println("saveReflsList" + err);
		}
	}

	/**
	 * Renders and encodes on a new thread, so the call returns before the file is written. Any
	 * IOException shows the JAI notice rather than a stack trace.
	 */
	public void saveAsTIFF(final String fname) {
		class MyThread extends Thread {
			public void run() {
				File aFile = new File(fname);
				RenderedImage capture = myCreateImage();// it is a public method to create image via buffered image
				try {
					OutputStream tout = new FileOutputStream(aFile);
					TIFFEncodeParam param = new TIFFEncodeParam();

					TIFFField[] extras = new TIFFField[2];
					// Metadata for x resolution.
					TIFFField xf = new TIFFField(282, // field tag value
							TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });// 0x11A inch
					extras[0] = xf;
					// Metadata for y resolution.
					TIFFField yf = new TIFFField(283, // field tag value
							TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });// 0x11B inch
					extras[1] = yf;
					param.setExtraFields(extras);

					// The TIFF encoder comes from the JAI codec library, unlike the ImageIO
					// writers used for the other formats.
					ImageCodec.createImageEncoder("TIFF", tout, param).encode(capture);// need jai, while "JPEG" does not need jai !
					tout.close();
				} catch (IOException e6) {
					jaiInfoDialog();
				}
			}
		}
		Thread ge = new MyThread();
		ge.start();
	}// end of convert to TIFF

	/**
	 * Tells the user where the two JAI jar files must be placed for TIFF export.
	 */
	protected void jaiInfoDialog() {
		JOptionPane.showMessageDialog(null, "<html><center><font size = 4>Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image.<br>"//
				+ "Copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\" + "</font></center><br><p>", //
				"JAI and TIFF image", JOptionPane.INFORMATION_MESSAGE);
		repaint();// repaint frame graphics
	}

	/**
	 * Same background-thread pattern as the TIFF export, written through ImageIO; failures are
	 * only printed.
	 */
	public void saveAsJPG(final String fname) {
		class MyThread extends Thread {
			public void run() {
				File aFile = new File(fname);
				RenderedImage capture = myCreateImage();// it is a public method to create image via buffered image
				try {// save image on disk
					ImageIO.write(capture, "jpg", aFile);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		Thread ge = new MyThread();
		ge.start();
	}

	/**
	 * PNG variant of the same background export.
	 */
	public void saveAsPNG(final String fname) {
		class MyThread extends Thread {
			public void run() {
				File aFile = new File(fname);
				RenderedImage capture = myCreateImage();// it is a public method to create image via buffered image
				try {// save image on disk
					ImageIO.write(capture, "png", aFile);
				} catch (IOException e4) {
					e4.printStackTrace();
				}
			}
		}
		Thread ge = new MyThread();
		ge.start();
	}

	/**
	 * GIF variant of the same background export.
	 */
	public void saveAsGIF(final String fname) {
		class MyThread extends Thread {
			public void run() {
				File aFile = new File(fname);
				RenderedImage capture = myCreateImage();// it is a public method to create image via buffered image
				try {// save image on disk
					ImageIO.write(capture, "gif", aFile);
				} catch (IOException e4) {
					e4.printStackTrace();
				}
			}
		}
		Thread ge = new MyThread();
		ge.start();
	}

	/**
	 * Paints the full scene into an RGB image of panel size, then returns the centred size-by-size
	 * square. With 800 and 500, the crop starts at (150, 150). size must not exceed width, or
	 * getSubimage throws.
	 */
	public RenderedImage myCreateImage() {
		BufferedImage capture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = capture.createGraphics();
		my_paint(g2);
		g2.dispose();

		RenderedImage result = capture.getSubimage((width - size) / 2, (height - size) / 2, size, size);
		return result;// central pattern area only
	}

	/**
	 * Sends this panel to a printer on the default page format; nothing is printed if the user
	 * cancels the dialog.
	 */
	public void printPattern(String fname) {
		PrinterJob print_job = PrinterJob.getPrinterJob();
		PageFormat pf = print_job.defaultPage();
		print_job.setPrintable(this, pf);
		print_job.setJobName(fname);

		if (print_job.printDialog()) {
			try {
				print_job.print();
			} catch (PrinterException PE) {
				System.out.println("saed_pattern_panel.java:" + PE);
			}
		}
	}// end of print direct image

	/**
	 * Returns a single page: any page index of 1 or more reports no such page.
	 */
	public int print(Graphics pg, PageFormat pf, int pi) {
		if (pi >= 1)
			return NO_SUCH_PAGE;

		Graphics2D g2 = (Graphics2D) pg;
		double WpaperFactor = pf.getImageableWidth();
		double HpaperFactor = pf.getImageableHeight();
		int x9 = (int) pf.getImageableX();
		int y9 = (int) pf.getImageableY();
		g2.translate(x9, y9);

		// Scales so the panel width fills the printable width; a 468-point printable width gives
		// 468 / 800 = 0.585.
		double zoom = WpaperFactor / width;// fit panel width to the page
		g2.scale(zoom, zoom);

		my_paint(g2);

		// print a frame
		g2.drawRect(0, 0, width, height);

		// print time and signature
		int marginY = g2.getFontMetrics().getHeight() + 5;
		String signature = new String("produced by SAED3 Acme Software");
		g2.drawString(signature, width - g2.getFontMetrics().stringWidth(signature) - 2, height + marginY);
		String print_time = "" + (new Date());
		// Dividing the printable height by zoom converts it into panel units, matching the scaled
		// graphics.
		g2.drawString(print_time, width - g2.getFontMetrics().stringWidth(print_time) - 2, (int) (HpaperFactor / zoom) - marginY);

		return PAGE_EXISTS;
	}// end of print

	/**
	 * Creates only the last directory level, because mkdir is used rather than mkdirs. A failed
	 * mkdir returns false silently; the catch only sees runtime exceptions such as a
	 * SecurityException.
	 */
	public static void makeDir(String dirName) {// create a directory if it doesn't already exist
		File f1 = new File(dirName);
		try {
			if (!f1.exists())
				f1.mkdir();
		} catch (Exception e7) {
			System.out.println("cannot create directory: " + dirName);
		}
	}// end of makeDir

	/** Region of interest, as saed_size_dialog reads and sets it */
	public boolean roi_shown() { return roiBool; }
	/**
	 * The crop side used by myCreateImage and the label corners.
	 */
	public int roi_size() { return size; }
	public int roi_ppi() { return ppi; }
	/**
	 * The panel side; myCreateImage needs size to stay within it.
	 */
	public int roi_limit() { return length; }
	/**
	 * Toggles the on-screen ROI frame and redraws.
	 */
	public void show_roi(boolean roiBool) { this.roiBool = roiBool; repaint(); }
	/**
	 * Stores the new crop size and TIFF resolution without checking them, then redraws.
	 */
	public void set_roi(int size, int ppi) { this.size = size; this.ppi = ppi; repaint(); }

	/**
	 * Shows an empty panel in a 620x620 frame; the panel still draws for its 800-pixel length, so
	 * content outside the frame is clipped.
	 */
	public static void main(String[] args) {// used for stand-alone running
		JFrame jp2D = new JFrame();// container of JComponent, BorderLayout is default
		saed_pattern_panel paperPanel = new saed_pattern_panel();
		jp2D.getContentPane().add(paperPanel);
		jp2D.setSize(620, 620);
		jp2D.setVisible(true);
		jp2D.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}// end of main
}// end of saed_pattern_panel
