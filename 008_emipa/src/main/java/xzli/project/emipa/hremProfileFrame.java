package xzli.project.emipa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Plots the grey values (0..255) along the profile line, one pixel step per screen pixel, with a
 * 20 pixel margin; a left drag pans horizontally and scales vertically.
 */
public class hremProfileFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	int data[] = new int[0]; // profile data
	int mouseX1, mouseY1;
	/**
	 * A drag works relative to the committed shift2 and scale2; mouseReleased commits the live
	 * values.
	 */
	int shift, shift2;       // horizontal offset: live during a drag, and committed
	double scale = 1.0, scale2 = 1.0;
	Color color = Color.blue;
	int type = 2;            // 1: dots; 2: line; 3: bars
	double grid = 0;         // grid spacing in pixels, 0 for none

	public hremProfileFrame() {
		super("Line Profile");
		setIconImage(new ImageIcon(hremProfileFrame.class.getResource("ipa24.png")).getImage());
		JPanel pane = new JPanel() {
			private static final long serialVersionUID = 1L;

			public void paintComponent(Graphics g) {
				plot((Graphics2D) g, getWidth(), getHeight());
			}
		};
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseX1 = e.getX();
				mouseY1 = e.getY();
			}

			public void mouseReleased(MouseEvent e) {
				shift2 = shift;
				scale2 = scale;
			}

			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					shift = e.getX() - mouseX1 + shift2;
					// Dragging down by dy scales by (h - dy) / h, where h is the frame height, not
					// the pane's. With h 330, dragging down 165 halves the scale; dragging up
					// enlarges it.
					scale = scale2 * (double) (getHeight() - (e.getY() - mouseY1)) / (double) getHeight();
					repaint();
				}
			}
		};
		pane.addMouseListener(mouse);
		pane.addMouseMotionListener(mouse);
		getContentPane().add(pane);
		setLocation(650, 300);
		setSize(650, 330);
		setVisible(false);
	}

	/**
	 * The array is kept by reference, not copied.
	 */
	public void update(int data[]) {
		this.data = data;
		repaint();
	}

	void plot(Graphics2D g2, int w, int h) {
		g2.setColor(Color.white);
		g2.fillRect(0, 0, w, h);
		g2.setColor(Color.black);
		g2.drawLine(20, h - 10, 20, 20);
		g2.drawLine(10, h - 20, w - 20, h - 20);
		g2.drawString("pixels: " + data.length, w - 100, 15);
		// Grid lines are labelled with their index i, on every second line only.
		if (grid > 1) {
			Stroke old = g2.getStroke();
			g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 1.0f }, 0.0f));
			// Lines stop at the right margin w - 20.
			for (int i = 0; 20 + i * grid <= w - 20; i++) {
				int gx = (int) Math.round(20 + i * grid);
				g2.drawLine(gx, h - 20, gx, 20);
				if (i % 2 == 0)
					g2.drawString("" + i, gx - 5, h - 6);
			}
			g2.setStroke(old);
		}
		g2.setColor(color);
		// Each step draws from sample k - 1, so a profile with fewer than two samples draws
		// nothing.
		for (int k = 1; k < data.length; k++) {
			// x is 20 + index + shift. y rises from the baseline h - 20 by value * scale, so 255
			// at scale 1 sits 255 px up.
			int x1 = 20 + (k - 1) + shift, y1 = h - 20 - (int) Math.round(data[k - 1] * scale);
			if (type == 1)
				g2.drawOval(x1, y1, 1, 1);
			if (type == 2)
				g2.drawLine(x1, y1, 20 + k + shift, h - 20 - (int) Math.round(data[k] * scale));
			if (type == 3)
				g2.drawLine(x1, y1, x1, h - 20);
		}
	}
}
