package xzli.project.emcip;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

//
// Plots the gray values (0..255) along the line drawn on the image panel.
//
public class hremProfileFrame extends JFrame {
	private static final long serialVersionUID = 716201819L;

	int[] data = new int[0]; // profile data

	public hremProfileFrame() {
		super("Line Profile");
		setIconImage(new ImageIcon(hremProfileFrame.class.getResource("cip24.png")).getImage());
		getContentPane().add(new JPanel() {
			private static final long serialVersionUID = 1L;

			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				plot((Graphics2D) g, getWidth(), getHeight());
			}
		});
		setSize(600, 300);
		setLocation(650, 300);
		setVisible(false);
	}

	public void update(int[] data) {
		this.data = data;
		repaint();
	}

	private void plot(Graphics2D g2, int w, int h) {
		g2.setColor(Color.white);
		g2.fillRect(0, 0, w, h);
		g2.setColor(Color.black);
		g2.drawLine(30, h - 20, w - 10, h - 20);
		g2.drawLine(30, h - 20, 30, 10);
		g2.drawString("255", 2, 15);
		g2.drawString("0", 15, h - 20);
		g2.drawString(data.length + " px", w - 60, h - 5);
		g2.setColor(Color.blue);
		// Horizontal step per sample over the w-40 axis width. The max(1, ...) avoids a division
		// by zero for zero or one samples. Example: 91 samples on a 600 px frame give 560/90,
		// about 6.2 px.
		double dx = (double) (w - 40) / Math.max(1, data.length - 1);
		// Gray 255 lands 10 px below the top edge, where the axis ends.
		double dy = (double) (h - 30) / 255;
		// Starts at 1 because each segment joins two samples, so an empty or one-sample profile
		// draws nothing.
		for (int k = 1; k < data.length; k++) {
			g2.drawLine(30 + (int) ((k - 1) * dx), h - 20 - (int) (data[k - 1] * dy),
					30 + (int) (k * dx), h - 20 - (int) (data[k] * dy));
		}
	}
}
