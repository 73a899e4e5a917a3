package xzli.jecp.structure;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The 3-D view of the structure (structure3D). Drag the mouse to rotate, turn the wheel to zoom.
 * setFilename writes through to structure3D.filename, where the frame reads the name back.
 * paint draws at structure3D.WIDTH x HEIGHT (the panel size once shown), so the same picture goes
 * to the screen and to the exported image, whose centred size x size square is the region of
 * interest; the figure labels sit in its corners.
 */
public class jecp_struPanel extends JPanel {
	public jecp_stru3D structure3D = new jecp_stru3D();
	public jecp_figlabel figlabel = new jecp_figlabel();
	public jecp_figlabel figlabel2 = new jecp_figlabel("Helvetica", Font.PLAIN, 20, 3);
	public int ppi = 300;
	public int size = 600;
	boolean roiShow = false;
	jecp_struGUI gui;
	// run (on the event thread) after every new model: the dialogs that list the atoms
	ArrayList<Runnable> listeners = new ArrayList<Runnable>();
	private int mx, my;

	public jecp_struPanel(jecp_struGUI gui) {
		this.gui = gui;
		// Starts at the model's initial size; componentResized keeps WIDTH and HEIGHT in step
		// afterwards.
		setPreferredSize(new Dimension(structure3D.WIDTH, structure3D.HEIGHT));
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mx = e.getX();
				my = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				// Horizontal drag turns about axis 1 and vertical drag about axis 0, at 0.01 rad
				// per pixel, so 100 px is about 57°.
				structure3D.rotate(1, (e.getX() - mx) * 0.01);
				structure3D.rotate(0, -(e.getY() - my) * 0.01);
				// The last point is kept, so each event rotates only by the increment.
				mx = e.getX();
				my = e.getY();
				repaint();
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each notch multiplies zoom by 0.9 or 1/0.9, kept within 0.1 to 10. From 1, two
				// notches toward the user give about 1.235.
				structure3D.zoom = Math.max(0.1, Math.min(10, structure3D.zoom * Math.pow(0.9, e.getWheelRotation())));
				repaint();
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addMouseWheelListener(ma);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				structure3D.WIDTH = getWidth();
				structure3D.HEIGHT = getHeight();
				// The ROI shrinks to fit the smaller side but does not grow back when the panel is
				// enlarged.
				size = Math.min(size, Math.min(getWidth(), getHeight()));
				repaint();
			}
		});
	}

	public void setFilename(String s) {
		structure3D.filename = s;
	}

	// a new model: default view and zoom, tell the dialogs, repaint
	public void load2() {
		String T = gui != null && gui.struCore != null && gui.struCore.cs != null ? gui.struCore.cs.T : "P";
		// A missing, null or empty lattice type falls back to "P".
		structure3D.lattice = T == null || T.length() == 0 ? "P" : T;
		structure3D.setDefaultView();
		structure3D.zoom = 1;
		structure3D.changed();
		// Queued on the event thread, so the dialogs refresh after this load has finished.
		for (Runnable r : listeners) SwingUtilities.invokeLater(r);
		repaint();
	}

	// view along the direction [uvw] = u a + v b + w c
	public void setOrientation(int u, int v, int w) {
		structure3D.setView(jecp_stru3D.cart(structure3D.basis(), u, v, w));
		repaint();
	}

	// view along the normal of the plane (hkl), i.e. along h a* + k b* + l c*
	void setNormal(int h, int k, int l) {
		double[][] b = structure3D.basis();
		// b x c, c x a and a x b are the reciprocal axes times the common factor 1/V, so the
		// direction is the same.
		double[] r1 = jecp_stru3D.cross(b[1], b[2]), r2 = jecp_stru3D.cross(b[2], b[0]), r3 = jecp_stru3D.cross(b[0], b[1]);
		double[] d = new double[3];
		for (int i = 0; i < 3; i++) d[i] = h * r1[i] + k * r2[i] + l * r3[i];
		structure3D.setView(d);
		repaint();
	}

	public void paint(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = structure3D.WIDTH, h = structure3D.HEIGHT;
		structure3D.paint(g, w, h, size);
		// Nothing was drawn, so a hint is shown instead.
		if (structure3D.nvert == 0) {
			g.setColor(Color.gray);
			g.setFont(new Font("SansSerif", Font.PLAIN, 14));
			g.drawString("File: Load (structure data) or Demo (structure data)", 20, 30);
		}
		if (roiShow) {
			g.setColor(Color.gray);
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {6f, 4f}, 0f));
			// Drawn one pixel outside the square, so the dashes cover no ROI pixel. With w = 800
			// and size = 600, it spans x 99..700 around pixels 100..699.
			g.drawRect((w - size) / 2 - 1, (h - size) / 2 - 1, size + 1, size + 1);
		}
		label(g, figlabel, figlabel.letter, w, h);
		label(g, figlabel2, figlabel2.fname, w, h);
	}

	private void label(Graphics2D g, jecp_figlabel fl, String text, int w, int h) {
		// Position 1 is top-left, 2 bottom-left, 4 top-right, any other value bottom-right; 15 px
		// in from the ROI edges, then moved by shift.
		if (!fl.bool || text == null) return;
		g.setFont(new Font(fl.type, fl.style, fl.size));
		g.setColor(fl.color);
		int len = g.getFontMetrics().stringWidth(text), asc = g.getFontMetrics().getAscent();
		int off = 15, x0 = (w - size) / 2, y0 = (h - size) / 2;
		int x = fl.position == 1 || fl.position == 2 ? x0 + off : x0 + size - off - len;
		int y = fl.position == 1 || fl.position == 4 ? y0 + off + asc : y0 + size - off;
		g.drawString(text, x + fl.shift.x, y + fl.shift.y);
	}
}
