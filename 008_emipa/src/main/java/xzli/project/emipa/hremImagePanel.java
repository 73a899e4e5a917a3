package xzli.project.emipa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main panel: shows the processed image (hrem.display_image, as large as the panel) with the
 * central cross, the area for FFT, the line profile, the digital caliper, the scale bar and the
 * region of interest.
 * Mouse: Alt + right button shifts the clicked point to the panel centre; the left button drags
 * the profile line (profile mode) or moves the area for FFT (area mode).
 */
public class hremImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public hrem_image hrem;
	JFrame frame;
	fftDisplayPanel fftPanel;
	hremProfileFrame profileFrame;
	public JLabel fnameJLB, mouse_coordJLB;

	boolean showImage = true, cross_bool = true, mouse_coord_bool = true;
	boolean showCaliperBool = false, showProfile = false;
	boolean area_bool = false, area_freeze = true;
	boolean roi_bool = false;
	double roi_percent = 0.95;
	Color roi_color = Color.blue;

	// calibration: pixels per nm of the displayed image, and of the image at resize 1
	double pixelpernm = 37.5, pixelpernm_x1 = 37.5;
	int barNumber = 2; // scale bar, nm
	boolean scalebar_bool = false;
	double bar_px;

	// digital caliper, centred on the panel
	double caliper_angle = 0, caliper_length = 75;

	// line profile end points
	int px1, py1, px2, py2;
	boolean profile_set = false;
	int[] profile;

	public hremImagePanel(JFrame frame, hremProfileFrame profileFrame, fftDisplayPanel fftPanel) {
		this.frame = frame;
		this.profileFrame = profileFrame;
		this.fftPanel = fftPanel;
		hrem = new hrem_image();
		fnameJLB = new JLabel("");
		mouse_coordJLB = new JLabel("");
		setBackground(Color.darkGray);
		scalebarUpdate();

		// the canvas of the image operations is the panel itself
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// A resize to 0 x 0, which can come before the first layout, is skipped, so hrem
				// never gets a zero-sized canvas.
				if (getWidth() > 0 && getHeight() > 0) {
					// The canvas follows the panel size and is set before makeOperation is called.
					hrem.width = getWidth();
					hrem.height = getHeight();
					hrem.makeOperation();
					repaint();
				}
			}
		});

		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e) && e.isAltDown()) {
					// shift the clicked point to the panel centre
					hrem.mouse_x = e.getX();
					hrem.mouse_y = e.getY();
					// The flag is true only for this one makeOperation call, so later resizes or
					// operations do not shift the image again.
					hrem.shift_bool = true;
					hrem.makeOperation();
					hrem.shift_bool = false;
					repaint();
				} else if (SwingUtilities.isLeftMouseButton(e)) {
					if (showProfile) {
						// A press starts a new line at the click point. With both ends equal, the
						// profile has one sample until a drag moves px2, py2.
						px1 = px2 = e.getX();
						py1 = py2 = e.getY();
						profile_set = true;
						setProfile();
					} else {
						moveArea(e.getX(), e.getY());
					}
					repaint();
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (showProfile) {
						px2 = e.getX();
						py2 = e.getY();
						setProfile();
					} else {
						moveArea(e.getX(), e.getY());
					}
					repaint();
				}
				// Swing sends no mouseMoved during a drag, so the coordinate label is refreshed
				// here too.
				mouseMoved(e);
			}

			public void mouseMoved(MouseEvent e) {
				int x = e.getX(), y = e.getY();
				// pixel is indexed [x][y], so length is the width and [0].length the height. With
				// no image, or outside the array, the label is blanked.
				if (mouse_coord_bool && hrem.pixel != null && x >= 0 && y >= 0 && x < hrem.pixel.length
						&& y < hrem.pixel[0].length)
					mouse_coordJLB.setText("x " + x + ", y " + y + ": " + hrem.pixel[x][y]);
				else
					mouse_coordJLB.setText("");
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** Moves the area for FFT to (x, y), kept inside the canvas; only in area mode. */
	void moveArea(int x, int y) {
		// The area moves only when it is shown and not frozen.
		if (!area_bool || area_freeze)
			return;
		// The clamp keeps the whole area on the canvas. For example, area_w 256 on a width of 800
		// gives area_x in 128..672. If the area is wider than the canvas, Math.max wins and area_x
		// becomes area_w / 2.
		hrem.area_x = Math.max(hrem.area_w / 2, Math.min(hrem.width - hrem.area_w / 2, x));
		hrem.area_y = Math.max(hrem.area_h / 2, Math.min(hrem.height - hrem.area_h / 2, y));
	}

	/**
	 * Grey values (hrem.pixel) at unit steps along the profile line, sent to the profile frame.
	 */
	void setProfile() {
		if (hrem.pixel == null)
			return;
		// One sample per unit of length, plus one, so both end points are sampled: (10,100) to
		// (200,100) gives 191 samples. A zero-length line gives n = 1 and t = 0, which avoids
		// dividing by zero.
		int n = (int) Math.round(Math.hypot(px2 - px1, py2 - py1)) + 1;
		profile = new int[n];
		for (int i = 0; i < n; i++) {
			double t = n > 1 ? (double) i / (n - 1) : 0;
			int x = (int) Math.round(px1 + t * (px2 - px1));
			int y = (int) Math.round(py1 + t * (py2 - py1));
			// Samples that fall off the pixel array stay 0.
			if (x >= 0 && y >= 0 && x < hrem.pixel.length && y < hrem.pixel[0].length)
				profile[i] = hrem.pixel[x][y];
		}
		// A new array is built on each call, and the frame keeps that reference.
		profileFrame.update(profile);
	}

	public void scalebarUpdate() {
		// The length is in pixels of the displayed image: 2 nm at 37.5 px/nm gives 75 px. Call
		// this again whenever barNumber or pixelpernm changes.
		bar_px = barNumber * pixelpernm;
	}

	/**
	 * The ROI is centred. For example, w 800 at 0.95 gives rw 760 and x 20.
	 */
	Rectangle roiRect(int w, int h) {
		int rw = (int) Math.round(w * roi_percent), rh = (int) Math.round(h * roi_percent);
		return new Rectangle((w - rw) / 2, (h - rh) / 2, rw, rh);
	}

	/** The panel's drawing inside the region of interest, without the ROI frame. */
	BufferedImage getROIImage() {
		// A panel not yet laid out has size 0, and BufferedImage needs positive sizes.
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		// The ROI frame is switched off during this paint so it does not appear in the saved
		// image, then restored.
		boolean roi = roi_bool;
		roi_bool = false;
		myPaint(g2, w, h);
		roi_bool = roi;
		g2.dispose();
		Rectangle r = roiRect(w, h);
		// getSubimage rejects a zero width or height, which a slider value of 0 would give; the
		// result is then 1 x 1.
		return img.getSubimage(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height));
	}

	/**
	 * Saves the region of interest: mode 1 of this panel, mode 2 of the FFT/IFFT panel. The file
	 * name chosen gives the format (jpg, png or tif).
	 */
	public void save(int mode) {
		JFileChooser chooser = new JFileChooser(new File("../results/emipa"));
		chooser.setFileFilter(new FileNameExtensionFilter("jpg, png or tif", "tif", "png", "jpg"));
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		if (!saveROI(mode, file))
			JOptionPane.showMessageDialog(this, "Only image file end with .jpg, .png and .tif can be saved",
					"Save", JOptionPane.INFORMATION_MESSAGE);
	}

	boolean saveROI(int mode, File file) {
		String name = file.getName().toLowerCase();
		// The format comes from the file extension only, in any letter case. Any other extension
		// returns false before anything is written.
		String type = name.endsWith(".jpg") ? "jpg" : name.endsWith(".png") ? "png" : name.endsWith(".tif") ? "tif" : null;
		if (type == null)
			return false;
		try {
			// Mode 2 takes the FFT panel's ROI; any other mode takes this panel's. ImageIO.write
			// returns false when it has no writer for the type, which brings up the same message.
			return ImageIO.write(mode == 2 ? fftPanel.getROIImage() : getROIImage(), type, file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// the display option decides whether the toolbar shows the file name
		fnameJLB.setText(hrem.paramCurr.filename && hrem.load_image != null ? hrem.fname : "");
		myPaint((Graphics2D) g, getWidth(), getHeight());
	}

	/**
	 * Draws into any Graphics2D of size w x h, both for the screen and for getROIImage. The
	 * background goes first and the overlays on top, with the ROI frame last.
	 */
	void myPaint(Graphics2D g2, int w, int h) {
		g2.setColor(getBackground());
		g2.fillRect(0, 0, w, h);
		if (showImage && hrem.display_image != null)
			g2.drawImage(hrem.display_image, 0, 0, null);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (cross_bool) {
			g2.setColor(Color.red);
			g2.drawLine(w / 2 - 10, h / 2, w / 2 + 10, h / 2);
			g2.drawLine(w / 2, h / 2 - 10, w / 2, h / 2 + 10);
		}
		if (area_bool) {
			g2.setColor(Color.green);
			g2.drawRect(hrem.area_x - hrem.area_w / 2, hrem.area_y - hrem.area_h / 2, hrem.area_w, hrem.area_h);
		}
		if (showProfile && profile_set) {
			g2.setColor(Color.yellow);
			g2.drawLine(px1, py1, px2, py2);
		}
		if (showCaliperBool) {
			// a bar of caliper_length pixels with end ticks, turned by caliper_angle
			double a = Math.toRadians(caliper_angle), l = caliper_length / 2;
			// uy is negated because screen y points down, so a positive angle turns the bar
			// counterclockwise on screen.
			double cx = w / 2.0, cy = h / 2.0, ux = Math.cos(a), uy = -Math.sin(a);
			g2.setColor(Color.cyan);
			g2.setStroke(new BasicStroke(1.5f));
			g2.drawLine((int) (cx - l * ux), (int) (cy - l * uy), (int) (cx + l * ux), (int) (cy + l * uy));
			// s = -1 and s = 1 are the two ends. Each tick is 16 px long and runs perpendicular to
			// the bar, along (-uy, ux).
			for (int s = -1; s <= 1; s += 2)
				g2.drawLine((int) (cx + s * l * ux - 8 * uy), (int) (cy + s * l * uy + 8 * ux),
						(int) (cx + s * l * ux + 8 * uy), (int) (cy + s * l * uy - 8 * ux));
			g2.drawString((int) Math.round(caliper_length) + " pixels", (int) cx + 10, (int) cy + 25);
		}
		if (scalebar_bool) {
			g2.setColor(Color.white);
			// The bar is 20 px from the left edge and 30 px above the bottom, with its label 6 px
			// above it.
			g2.fillRect(20, h - 30, (int) Math.round(bar_px), 6);
			g2.drawString(barNumber + " nm", 20, h - 36);
		}
		if (roi_bool && roi_color != null) {
			g2.setColor(roi_color);
			g2.setStroke(new BasicStroke(2f));
			g2.draw(roiRect(w, h));
		}
	}
}
