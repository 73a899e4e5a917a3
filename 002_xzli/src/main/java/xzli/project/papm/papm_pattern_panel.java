/*
 * Draws an electron diffraction pattern from the reflections held in the shared data object's
 * diff_data. The same data is shown on screen and can be saved as TIFF, JPG, PNG or GIF. Each
 * reflection's (p, q) index is combined with two lattice vectors to place a spot, which is rotated
 * by angle and sized by the cube root of the scaled squared amplitude. cal_Load fills the
 * reflection list and lattice from a text file and sets cal_max_amplitude, which set_scale then
 * uses when drawing. exp_Load needs that calculated list first, because it matches experimental
 * amplitudes onto it by (p, q). Loads and image writes run on new threads, while file choosers and
 * dialogs run on the calling thread.
 */
package xzli.project.papm;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.papm_data;
import xzli.project.papm_latt_data;
import xzli.project.papm_refl_data;

/**
 * Display options are package-visible fields that every repaint reads, so changing a switch takes
 * effect only on the next repaint.
 */
public class papm_pattern_panel extends JPanel implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 3242019L;
	/*
	 * Diffraction pattern panel for calculated and experimental data, saved as tiff, jpg, png or gif image
	 */
	int length = 800;
	/**
	 * Width and height start equal to length; reset_length later pads them unevenly.
	 */
	int width = length;
	int height = length;
	/**
	 * The pattern origin and the pivot of the rotation by angle; the ROI square and figure label
	 * are also placed around it.
	 */
	int center_x = width / 2;
	int center_y = height / 2;

	int mCurrentX, mCurrentY;
	int mPreviousX, mPreviousY;
	
	papm_data data = null;
	boolean cal_data_bool = true;
	boolean exp_data_bool = false;
	double angle = 0.0;
	/**
	 * Pixels per unit of lattice vector length before the user factor prime_zoom; spot positions,
	 * vector arrows and the resolution circle all use this product.
	 */
	static final double preset_zoom = 150;
	double prime_zoom = 1.0;
	/**
	 * set_scale overwrites this for the calculated set as 27000 / cal_max_amplitude; for the
	 * experimental set the last value stays in use.
	 */
	double preset_scale = 27000;
	double prime_scale = 1.0;

	/**
	 * Starts small but non-zero, so set_scale's division stays finite before any file has been
	 * loaded.
	 */
	double cal_max_amplitude = 1.e-6;
	double exp_max_amplitude = 1.e-6;
	
	/**
	 * Multiplies the resolution for both the circle radius and the printed value.
	 */
	double adjustment = 1.0;
	DecimalFormat myFormatter = new DecimalFormat("##.####");
	/**
	 * circle_bool/disc_bool pick outline or filled spots, and full_bool/half_bool pick whole or
	 * half spots; pattern_paint checks them in a fixed order.
	 */
	boolean circle_bool = true;
	boolean disc_bool = false;
	boolean full_bool = true;
	boolean half_bool = false;
	boolean uvw_bool = false;
	boolean resolution_bool = false;
	boolean vector_bool = false;
	boolean info_bool = false;
	int fontSize = 12;
	private int mode;
	roi_parameter roi;
	figlabel_parameter figlabel;
	boolean figlabel_bool = false;
	/**
	 * Last mouse press (xp, yp) and release (xr, yr) positions in panel pixels.
	 */
	int xp, yp, xr, yr;

	public papm_pattern_panel(papm_data data_) {
		data = data_;
		vector_bool = false;
		roi = new roi_parameter();
		figlabel = new figlabel_parameter();
		// cal_Load compares this value with another fixed value to decide whether reflection rows
		// are read; setMode can replace it.
		mode = 18598;

		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	/**
	 * For len = 800 the canvas becomes 818 × 904 with its center at (409, 452); the extra height
	 * leaves room for the text lines drawn at height - 50.
	 */
	public void reset_length(int len) {
		length = len;
		width = len + 18;
		height = len + 104;
		center_x = width /2;
		center_y = height/ 2;
	}

	public void mousePressed(MouseEvent event) {
		xp = event.getX();
		yp = event.getY();
	}

	public void mouseReleased(MouseEvent event) {
		xr = event.getX();
		yr = event.getY();
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
	}

	/**
	 * Only mode 1 (calculated) rescales, so that the reflection with amplitude cal_max_amplitude
	 * gets a spot diameter of 60 px when prime_scale is 1 (see pattern_paint).
	 */
	private void set_scale(int m) {
		if (m == 1)
			preset_scale = 27000 / cal_max_amplitude;
	}

	/**
	 * Draws a plus sign centered at (px, py) with arms d pixels long.
	 */
	private void drawCross(Graphics2D g, int px, int py, int d) {
		g.drawLine(px - d, py, px + d, py);
		g.drawLine(px, py - d, px, py + d);
	}

	/**
	 * Screen painting adds the ROI outline after my_paint; myCreateImage calls my_paint directly,
	 * so exported images never contain this outline.
	 */
	@Override
	public void paint(Graphics g_) {
		Graphics2D g = (Graphics2D) g_;
		my_paint(g);

		if (roi.bool) {// rectangular ROI
			g.setColor(Color.BLACK);
			// The outline sits one pixel outside the roi.size square, so it frames the area that
			// myCreateImage crops.
			g.drawRect(center_x - roi.size / 2 - 1, center_y - roi.size / 2 - 1, roi.size + 2, roi.size + 2);
		}
		g.dispose();
	}

	/**
	 * Shared by screen painting and image export, so anything drawn here appears in both.
	 */
	private void my_paint(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
		g.setColor(roi.bkcolor);
		g.fillRect(0, 0, width, height);
		g.getFont();

		// The calculated set is drawn before the experimental set, so where the spots overlap the
		// experimental one lies on top.
		if (cal_data_bool) {
			g.setColor(data.diff_data.color);
			pattern_paint(g, 1);
		}
		if (exp_data_bool) {
			g.setColor(data.diff_data.color_exp);
			pattern_paint(g, 2);
		}

		g.setColor(Color.blue);
		if (data.diff_data!= null && vector_bool) {
			// Each lattice vector is scaled to pixels, rotated by angle and flipped in y because
			// screen y grows downward. The arrow is then drawn from the center to that point.
			double vx1 = data.diff_data.latt_data.v1 * Math.cos(data.diff_data.latt_data.angle1);
			double vy1 = data.diff_data.latt_data.v1 * Math.sin(data.diff_data.latt_data.angle1);
			vx1 = vx1 * preset_zoom * prime_zoom;
			vy1 = vy1 * preset_zoom * prime_zoom;
			double rx = vx1 * Math.cos(angle) - vy1 * Math.sin(angle);
			vy1 = vx1 * Math.sin(angle) + vy1 * Math.cos(angle);
			vx1 = rx;
			vx1 = center_x + vx1;
			vy1 = center_y - vy1;
			drawArrow(g, center_x, center_y, (int) Math.round(vx1), (int) Math.round(vy1));

			vx1 = data.diff_data.latt_data.v2 * Math.cos(data.diff_data.latt_data.angle2);
			vy1 = data.diff_data.latt_data.v2 * Math.sin(data.diff_data.latt_data.angle2);
			vx1 = vx1 * preset_zoom * prime_zoom;
			vy1 = vy1 * preset_zoom * prime_zoom;
			rx = vx1 * Math.cos(angle) - vy1 * Math.sin(angle);
			vy1 = vx1 * Math.sin(angle) + vy1 * Math.cos(angle);
			vx1 = rx;
			vx1 = center_x + vx1;
			vy1 = center_y - vy1;
			drawArrow(g, center_x, center_y, (int) Math.round(vx1), (int) Math.round(vy1));
		}
		if (data.diff_data!=null && resolution_bool) {
			// The circle radius in pixels is 150 · prime_zoom · adjustment · resolution, and the
			// label is its inverse. For example, resolution 0.5 and adjustment 1 give radius 75
			// and the label "2".
			int size = (int) Math.round(preset_zoom * prime_zoom * adjustment * data.diff_data.latt_data.resolution);
			g.drawOval(Math.round(center_x - size), Math.round(center_y - size), 2 * size, 2 * size);
			String res = myFormatter.format((1 / (data.diff_data.latt_data.resolution * adjustment)));
			g.drawString("Resolution " + res + " \u212B", width / 2, height - 50);
		}
		
		if (data.diff_data!=null) {
			g.getFont();
			g.setFont(new Font ("Helvetica", Font.PLAIN, fontSize));
			if (uvw_bool) g.drawString("Zone axis [" + data.diff_data.latt_data.uvw + "]", width / 4, height - 50);
			if (info_bool) g.drawString(data.diff_data.latt_data.filename, width * 3 / 4, height - 50);
		}
		g.setColor(Color.BLACK);
		// figure label
		if (figlabel_bool) {
			g.setFont(new Font(figlabel.type, figlabel.style, figlabel.size)); 
			Color col = g.getColor();
			g.setColor(figlabel.color);
			int len = g.getFontMetrics().stringWidth(figlabel.letter);
			// This local variable hides the height field and holds half the font line height, so
			// top-corner labels drop their baseline below the inset.
			int height = g.getFontMetrics().getHeight()/2;
			final int off = 25;
			if (figlabel.position == 1) { 
				g.drawString(figlabel.letter, center_x - roi.size/ 2 + off + figlabel.shift.x, center_y - roi.size/ 2 + off + height + figlabel.shift.y);
			}
			else if (figlabel.position == 2) {
				g.drawString(figlabel.letter, center_x - roi.size/ 2 + off +figlabel.shift.x, center_y + roi.size/ 2- off + figlabel.shift.y);
			}
			else if (figlabel.position == 3) {
				g.drawString(figlabel.letter, center_x + roi.size/ 2 - off - len +figlabel.shift.x, center_y + roi.size/ 2 - off + figlabel.shift.y);
			}
			else if (figlabel.position == 4) {
				g.drawString(figlabel.letter, center_x + roi.size/ 2 - off - len +figlabel.shift.x, center_y - roi.size/ 2 + off + height + figlabel.shift.y);
			}
			g.setColor(col);
		}
	}

	/**
	 * Draws one set of spots: m = 1 uses amplitude, m = 2 uses ampl_exp. The spot color is set
	 * inside the loop, so the color chosen by my_paint is overridden for every spot.
	 */
	private void pattern_paint(Graphics2D g, int m) {
		set_scale(m);
		if (data.diff_data!=null) {
			ArrayList refl_list = data.diff_data.refl_list;
			double pois_pattern = 0, ang1, ang2, vlen1, vlen2;
			vlen1 = data.diff_data.latt_data.v1;
			vlen2 = data.diff_data.latt_data.v2;
			ang1 = data.diff_data.latt_data.angle1;
			ang2 = data.diff_data.latt_data.angle2;
		
			double px, py;
			px = Math.cos(angle);
			py = Math.sin(angle);
		
			g.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
			for (int i = 0; i < refl_list.size(); ++i) {
				papm_refl_data refl = (papm_refl_data) refl_list.get(i);
		
				// the central (0, 0) reflection is skipped
				if (refl.p == 0 && refl.q == 0) continue;
				
				// These marker circles mark the pattern origin and are redrawn at the same place
				// for every non-central reflection.
				if (circle_bool) g.drawOval(center_x - 5, center_y - 5, 10, 10);
				if (disc_bool) g.fillOval(center_x - 5 + 1, center_y - 5 + 1, 9, 9);
				
				g.drawOval(center_x - 8, center_y - 8, 16, 16);
				
				// Position = p·v1 + q·v2 in pixels. For example, p = 1, q = 0, v1 = 0.5, angle1 =
				// 0, zoom 150 · 1 gives xc = 75 and yc = 0.
				double yc = (refl.q * vlen2 * Math.sin(ang2));
				yc += (refl.p * vlen1 * Math.sin(ang1));
				yc = yc * preset_zoom * prime_zoom;
				
				double xc = (refl.q * vlen2 * Math.cos(ang2));
				xc += (refl.p * vlen1 * Math.cos(ang1));
				xc = xc * preset_zoom * prime_zoom;
				
				// rotation
				double xt = xc *px - yc *py;
				double yt = xc* py + yc* px;
				xc = xt + center_x;
				yc = center_y - yt;
				
				int xi = (int)Math.round(xc);
				int yi = (int) Math.round(yc);
			
				if (m == 1) pois_pattern = refl.amplitude;
				if (m == 2) pois_pattern = refl.ampl_exp;
			
				// Spot radius = cube root of (scale · amplitude²). For example, amplitudes 0.2 and
				// 0.3 give a (0, 0) entry of 0.5, so cal_max = 0.5 and preset_scale = 54000. The
				// 0.3 spot then gets the cube root of 4860 ≈ 16.94, so i_diff = 34.
				pois_pattern = preset_scale * prime_scale * pois_pattern * pois_pattern;
				pois_pattern = Math.pow(pois_pattern, 1./3) ;
				
				// i_diff is the diameter, and (x2, y2) is the top-left corner of the bounding box
				// centered on the spot.
				int i_diff = (int) Math.round(pois_pattern * 2);
		
				int x2 = (int) Math.round(xc - pois_pattern);
				int y2 = (int) Math.round(yc - pois_pattern);
				
				if (m == 1) {
					// Reflections with weight 0 are drawn gray in either set.
					if (refl.weight == 0) g.setColor(Color.gray);
					else g.setColor(data.diff_data.color);
				}
				if (m == 2) {
					if (refl.weight == 0) g.setColor(Color.gray);
					else g.setColor(data.diff_data.color_exp);
				}

				// Circle is checked before disc and full before half. If both style flags are set,
				// outlines win; if neither half nor full is set, nothing is drawn.
				if (circle_bool && full_bool)
					g.drawOval(x2, y2, i_diff, i_diff);
				else if (disc_bool && full_bool)
					g.fillOval(x2, y2, i_diff, i_diff);
				else if (circle_bool && half_bool) {
					// In half mode the calculated set fills the left half (90° to 270°) and the
					// experimental set the right half, so one spot shows both for comparison. A
					// zero diameter is skipped.
					if (i_diff != 0) {
						if (m == 1) g.drawArc(x2, y2, i_diff, i_diff, 90, 180);
						if (m == 2) g.drawArc(x2, y2, i_diff, i_diff, 270, 180);
					}
				} else if (disc_bool && half_bool)
					if (i_diff != 0) {
						if (m == 1) g.fillArc(x2, y2, i_diff, i_diff, 90, 180);
						if (m == 2) g.fillArc(x2, y2, i_diff, i_diff, 270, 180);
					}
			}
		}
		
	}
	
	/**
	 * Moves the origin to the start point and rotates so the arrow can be drawn along the x axis.
	 * The saved transform is restored afterwards.
	 */
	private void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2) {
	    int ah = 10, aw = 6;
	    double dx = x2 - x1, dy = y2 - y1;
	    double angle = Math.atan2(dy, dx);
	    int len = (int) Math.sqrt(dx * dx + dy * dy);
	    AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
	    at.concatenate(AffineTransform.getRotateInstance(angle));
	    AffineTransform old = g.getTransform();
	    g.transform(at);
	
	    // Draw horizontal arrow starting in (0, 0)
	    g.drawLine(0, 0, len, 0);
	    // The arrowhead vertices are (len-6, 0), (len-10, 4), (len, 0) and (len-10, -4), which
	    // give a notched head 8 px wide.
	    g.fillPolygon(new int[] {len - aw, len - ah, len, len - ah}, new int[] {0, ah - aw, 0, -ah + aw}, 4);
	    
		// Restores the transform g had before the arrow, so later drawing uses the same frame.
		g.setTransform(old);
	}
	
	/**
	 * Renders and crops the image through myCreateImage on a new thread, then encodes it with JAI.
	 * Any IOException brings up the JAI information dialog.
	 */
	public void saveAsTIFF (final String fname)
	{
		Thread t=new Thread () {
			public void run()
			{
				File file = new File(fname);
				RenderedImage myImage = myCreateImage();
				OutputStream os;
				try {
					os = new FileOutputStream(file);
					TIFFEncodeParam param = new TIFFEncodeParam();
					// Each resolution is a rational value of roi.ppi / 1.
					TIFFField[] extras = new TIFFField[2];
				
					// tags 282/283: X and Y resolution
					extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][]{{roi.ppi, 1},{0, 0}}); 
					extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][]{{roi.ppi, 1},{0, 0}});
					param.setExtraFields(extras);
					ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", os, param);
					encoder.encode(myImage);		
					os.close();
				} catch (IOException e) { jaiInfoDialog() ;
				}
			}
		};
		t.start();
	}
	
	/**
	 * Shows the JAI requirement message and then repaints the panel.
	 */
	protected void jaiInfoDialog(){
		JOptionPane.showMessageDialog(null, 
				"<html><center><font size = 4>" +
				"Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image." +
				"<br>Copy jai_codec.jar and jai_core.jar to (your jre)\\lib\\ext\\" +
				"</font></center><br><p>", "JAI and TIFF image", JOptionPane.INFORMATION_MESSAGE);
		this.repaint();
	}
	
	/**
	 * Renders, crops and writes with ImageIO on a new thread; write errors are only printed.
	 */
	public void saveAsJPG(final String fileName) {
		Thread t = new Thread() {
			public void run() {
				File file = new File(fileName);
				RenderedImage myImage = myCreateImage();
				try {
					ImageIO.write(myImage, "jpg", file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Same path as saveAsJPG with the PNG writer.
	 */
	public void saveAsPNG(final String fileName) {
		Thread t = new Thread() {
			public void run() {
				File file = new File(fileName);
				RenderedImage myImage = myCreateImage();
				try {
					ImageIO.write(myImage, "png", file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Same path as saveAsJPG with the GIF writer.
	 */
	public void saveAsGIF(final String fileName) {
		Thread t = new Thread() {
			public void run() {
				File file = new File(fileName);
				RenderedImage myImage = myCreateImage();
				try {
					ImageIO.write(myImage, "gif", file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Paints the full width × height canvas off-screen and returns only the centered roi.size
	 * square. For example, width 818, height 904 and roi.size 600 give a crop starting at (109,
	 * 152).
	 */
	public RenderedImage myCreateImage() {
		int wid = width, hei = height;
		BufferedImage bufferedImage = new BufferedImage(wid, hei,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		my_paint(g2d);
		g2d.dispose();
		return (RenderedImage) bufferedImage.getSubimage((wid - roi.size)/2, (hei - roi.size)/2, roi.size, roi.size);
	}
	
	/**
	 * Creates only the last path element, since File.mkdir does not create missing parents. An
	 * exception while checking or creating is printed instead of being thrown.
	 */
	public static void makeDir(String dirName)
	{
		File file = new File(dirName);
		try {

			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			System.out.println("cannot create directory: " + dirName);
		}
		
	}

	/**
	 * The chooser runs on the calling thread and a cancel returns at once. Only the parsing runs
	 * on a new thread.
	 */
	public void cal_doLoad() {
		JFrame tempFrame = new JFrame();
		URL url = papm_pattern_panel.class.getResource("papm.png");
		ImageIcon icon = new ImageIcon(url);
		tempFrame.setIconImage(icon.getImage());
		
		// The relative start folder is resolved against the process working directory.
		final JFileChooser fc = new JFileChooser(new File("../diff_data"));
		fc.setFileFilter(new FileNameExtensionFilter("ASCII/text", "txt", "dat"));

		int returnVal = fc.showOpenDialog(tempFrame);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;

		Thread t = new Thread() {
			public void run() {
				File file = fc.getSelectedFile();
				cal_Load(file);
			}
		};
		t.start();
	}

	@SuppressWarnings("unchecked")
	private void cal_Load(File file) {
		boolean demo_ok = false;
		// The shared reflection list is emptied before parsing, so a failed read leaves it partly
		// filled.
		data.diff_data.clear();
		papm_latt_data latt = new papm_latt_data();

		String str[] = { "[titl]", "[zone]", "[latt]", "[reso]", "[refs]", "[note]" };
		ArrayList z = new ArrayList();
		for (int i = 0; i < str.length; ++i)
			z.add(str[i]);

		double sum_amplitude = 0;
		try {
			FileReader fr = new FileReader(file);
			BufferedReader in = new BufferedReader(fr);

			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String key = st.nextToken();
				if (key.equals("[note]"))
					break;
				int id = z.indexOf(key);
				switch (id) {
				case 0:
					latt.filename = line.substring(7);
					break;
				case 1:
					latt.uvw = line.substring(7);
					break;
				case 2:
					latt.v1 = Double.parseDouble(st.nextToken());
					latt.v2 = Double.parseDouble(st.nextToken());
					latt.angle1 = Double.parseDouble(st.nextToken());
					// The second angle is fixed at 0, so v2 lies along the x axis and angle1 is
					// measured from it.
					latt.angle2 = 0;
					
					latt.angle1 = Math.toRadians(latt.angle1);
					latt.angle2 = Math.toRadians(latt.angle2);
					
					// demo_ok is set only when both lengths and the angle difference match fixed
					// constants within tolerance. [latt] must therefore come before [refs] to
					// count.
					if (Math.abs(latt.v1 - 0.34923) < 1.e-4 && Math.abs(latt.v2 - 0.34923) < 1.e-4
							&& Math.abs(Math.abs(latt.angle2 - latt.angle1) - 1.0472) < 1.e-3) 
						demo_ok = true;
					break;
				case 3:
					latt.resolution = Double.parseDouble(st.nextToken());
					break;
				case 4:
					int num_line = Integer.parseInt(st.nextToken());
					// When the check fails, the rows are not read here; the outer loop then sees
					// them as lines whose first token is not a key and skips them.
					if (mode != 59418 && !demo_ok) {
						demoDialog();
						break;
					}
					for (int i = 0; i < num_line; ++i) {
						StringTokenizer str_token = new StringTokenizer(in.readLine());
						int k1 = Integer.parseInt(str_token.nextToken());
						int k2 = Integer.parseInt(str_token.nextToken());
						double amplitude = Double.parseDouble(str_token.nextToken());
						double phase = 0;
						if (str_token.hasMoreTokens())
							phase = Double.parseDouble(str_token.nextToken());
				
						double geom_fac = 1;
						if (str_token.hasMoreTokens())
							geom_fac = Double.parseDouble(str_token.nextToken());
						// Rows indexed (0, 0) are dropped, because a single central entry is
						// appended after the loop.
						if (k1 == 0 && k2 == 0) continue;
						sum_amplitude += amplitude;
						data.diff_data.refl_list.add(new papm_refl_data(k1, k2, amplitude, phase, geom_fac));
					}
					// The central entry carries the total amplitude of all other reflections, with
					// phase 0 and geometry factor 1.
					data.diff_data.refl_list.add(new papm_refl_data(0, 0, sum_amplitude, 0, 1));
					break;
				}
			}

			// Lattice values go to the shared data only after the whole file is read, and only if
			// no IOException occurred.
			data.diff_data.latt_data.filename = latt.filename;
			data.diff_data.latt_data.uvw = latt.uvw;
			data.diff_data.latt_data.v1 = latt.v1;
			data.diff_data.latt_data.v2 = latt.v2;
			data.diff_data.latt_data.angle1 = latt.angle1;
			data.diff_data.latt_data.angle2 = latt.angle2;
			data.diff_data.latt_data.resolution = latt.resolution;
			set_cal_max_amplitude();			
			repaint();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same chooser flow as cal_doLoad. The worker thread shows a notice instead of loading if no
	 * calculated reflections exist.
	 */
	public void exp_doLoad() {
		JFrame tempFrame = new JFrame();
		URL url = papm_pattern_panel.class.getResource("papm.png");
		ImageIcon icon = new ImageIcon(url);
		tempFrame.setIconImage(icon.getImage());

		final JFileChooser fc = new JFileChooser(new File("../diff_data"));
		fc.setFileFilter(new FileNameExtensionFilter("ASCII/text", "txt", "dat"));

		int returnVal = fc.showOpenDialog(tempFrame);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;

		Thread t = new Thread() {
			public void run() {
				if (data.diff_data.refl_list.isEmpty()) infoDialog();
				else {
					File file = fc.getSelectedFile();
					exp_Load(file);
				}
			}
		};
		t.start();
	}

	@SuppressWarnings("unchecked")
	private void exp_Load(File file) {
		papm_latt_data latt = new papm_latt_data();
		ArrayList exp = new ArrayList();

		String str[] = { "[titl]", "[zone]", "[latt]", "[reso]", "[refs]", "[note]" };
		ArrayList z = new ArrayList();

		for (int i = 0; i < str.length; ++i)
			z.add(str[i]);

		try {
			FileReader fr = new FileReader(file);
			BufferedReader in = new BufferedReader(fr);

			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String key = st.nextToken();
				if (key.equals("[note]"))
					break;
				int id = z.indexOf(key);
				switch (id) {
				case 0:
					latt.filename = line.substring(7);
					break;
				case 1:
					latt.uvw = line.substring(7);
					break;
				case 2:
					latt.v1 = Double.parseDouble(st.nextToken());
					latt.v2 = Double.parseDouble(st.nextToken());
					latt.angle1 = Double.parseDouble(st.nextToken());
					latt.angle2 = 0;

					latt.angle1 = Math.toRadians(latt.angle1);
					latt.angle2 = Math.toRadians(latt.angle2);
					break;
				case 3:
					latt.resolution = Double.parseDouble(st.nextToken());
					break;
				case 4:
					int num_line = Integer.parseInt(st.nextToken());
					for (int i = 0; i < num_line; ++i) {
						StringTokenizer str_token = new StringTokenizer(in.readLine());
						int k1 = Integer.parseInt(str_token.nextToken());
						int k2 = Integer.parseInt(str_token.nextToken());
						double amplitude = Double.parseDouble(str_token.nextToken());
						double phase = 0;
						// Experimental files use only p, q and amplitude; extra columns are
						// ignored (phase 0, geometry factor 1).
						double geom_fac = 1;
						if (k1 == 0 && k2 == 0) continue;
						exp.add(new papm_refl_data(k1, k2, amplitude, phase, geom_fac));
					}
					break;
				}
			}
			// Anything other than OK leaves every ampl_exp value unchanged.
			int ok = confirmDialog();
			if (ok == JOptionPane.OK_OPTION) {
				//match amplitude
				for (int i = 0; i < data.diff_data.refl_list.size(); ++i) {
					papm_refl_data refl = (papm_refl_data) data.diff_data.refl_list.get(i);
					refl.ampl_exp = 0;
					for (int j = 0; j < exp.size(); ++j) {
						papm_refl_data exp_data = (papm_refl_data) exp.get(j);
						if (exp_data.p == refl.p && exp_data.q == refl.q)
							refl.ampl_exp = exp_data.amplitude / refl.geom_fac;
					}
				}
				data.diff_data.scale_amplitude_exp();
				repaint();
			}
			

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The central (0, 0) entry holds the sum of the others, so when amplitudes are non-negative it
	 * is the maximum. An empty list leaves 0.
	 */
	public void set_cal_max_amplitude () {
		cal_max_amplitude = 0;
		for (int i = 0; i <  data.diff_data.refl_list.size(); ++i) {
			cal_max_amplitude = Math.max(cal_max_amplitude, data.diff_data.refl_list.get(i).amplitude);
		}
	}
	
	/**
	 * Replaces the value that cal_Load compares before reading reflection rows.
	 */
	public void setMode (int mode) {
		this.mode = mode;
	}
	
	/**
	 * Shown by cal_Load when neither the mode nor the lattice check passes.
	 */
	private void demoDialog () {
		JOptionPane.showMessageDialog(null, 
			"In demo mode, only default diffraction data of Aluminum [111] works !!!\n\n" +
			"To use other data, you need to purchase a license from Sample Vendor\n", 
			"Demo mode", JOptionPane.INFORMATION_MESSAGE);

	}
	protected void infoDialog(){
		JOptionPane.showMessageDialog(null, 
			"Need to load a calculated electron diffraction data first!", 
			"Information", JOptionPane.INFORMATION_MESSAGE);

	}
	
	/**
	 * Returns JOptionPane.OK_OPTION only when the user accepts.
	 */
	protected int confirmDialog () {
		int ok = JOptionPane.showConfirmDialog(null, 
			"Is this experimental pattern taken from the same\nzone axis on the investigated crystal phase?", 
			"Confirmation", JOptionPane.OK_CANCEL_OPTION);
		return ok;
	}

	/**
	 * Standalone view with an empty data object in a 620 × 620 frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		papm_data data_ = new papm_data();
		papm_pattern_panel panel = new papm_pattern_panel(data_);
		
		frame.getContentPane().add(panel);
		frame.setSize(620, 620);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

	}
}
