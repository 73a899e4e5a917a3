package xzli.project.qsaed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Digital viewer: the gray values of cols x rows pixels around the mouse pointer, each cell shaded
 * with its own gray level; the pixel under the pointer is framed in red. Closing only hides it.
 */
public class qsaedDigitalViewer extends JFrame {

	private static final long serialVersionUID = 16162017L;
	static final int CW = 30, CH = 18;
	int cols, rows;
	int[][] values; // [col][row], -1 outside the image
	int x0, y0;

	public qsaedDigitalViewer(int cols, int rows) {
		super("Digital viewer");
		this.cols = cols;
		this.rows = rows;
		values = new int[cols][rows];
		setIconImage(new ImageIcon(qsaedDigitalViewer.class.getResource("qsaed20.png")).getImage());
		JPanel pane = new JPanel() {
			public void paintComponent(Graphics g1) {
				super.paintComponent(g1);
				Graphics2D g = (Graphics2D) g1;
				g.setFont(new Font("SansSerif", Font.PLAIN, 10));
				for (int i = 0; i < qsaedDigitalViewer.this.cols; i++)
					for (int j = 0; j < qsaedDigitalViewer.this.rows; j++) {
						int v = values[i][j];
						// Values must lie in 0..255, since Color rejects others. Cells holding -1
						// are drawn dark gray.
						g.setColor(v < 0 ? Color.darkGray : new Color(v, v, v));
						g.fillRect(i * CW, j * CH, CW, CH);
						if (v >= 0) {
							// Dark text goes on light cells and light text on dark ones.
							g.setColor(v > 127 ? Color.black : Color.white);
							g.drawString("" + v, i * CW + 4, j * CH + 13);
						}
					}
				g.setColor(Color.red);
				// Cell (cols/2, rows/2) holds the pointer pixel, because setData centres the
				// window there.
				g.drawRect((qsaedDigitalViewer.this.cols / 2) * CW, (qsaedDigitalViewer.this.rows / 2) * CH, CW - 1, CH - 1);
				g.drawString("x " + x0 + "  y " + y0, 4, qsaedDigitalViewer.this.rows * CH + 14);
			}
		};
		// The 20 extra pixels hold the coordinate line under the grid.
		pane.setPreferredSize(new Dimension(cols * CW, rows * CH + 20));
		getContentPane().add(pane);
		pack();
		setResizable(false);
		setLocation(10, 50);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Copies the values around pixel (x,y) of pixel[x][y] and repaints. */
	public void setData(int[][] pixel, int x, int y) {
		x0 = x;
		y0 = y;
		for (int i = 0; i < cols; i++)
			for (int j = 0; j < rows; j++) {
				// For example, cols 9 puts pixel x at i = 4 and x-4 at i = 0.
				int px = x - cols / 2 + i, py = y - rows / 2 + j;
				values[i][j] = (px < 0 || py < 0 || px >= pixel.length || py >= pixel[0].length) ? -1 : pixel[px][py];
			}
		repaint();
	}
}
