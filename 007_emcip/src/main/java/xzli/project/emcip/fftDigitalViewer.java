package xzli.project.emcip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

//
// Shows the FFT amplitudes of rows x cols pixels around the mouse position on the FFT panel.
//
public class fftDigitalViewer extends JDialog {
	private static final long serialVersionUID = 716201820L;

	int rows, cols;
	JLabel[][] cell;
	JLabel posJLB = new JLabel(" ", SwingConstants.CENTER);
	DecimalFormat myFormatter = new DecimalFormat("0.0");

	public fftDigitalViewer(JFrame frame, int rows, int cols) {
		super(frame);
		setTitle("Digital viewer (FFT amplitude)");
		this.rows = rows;
		this.cols = cols;
		// Indexed [column][row], x first, as in spectrum[u][v].
		cell = new JLabel[cols][rows];
		JPanel grid = new JPanel(new GridLayout(rows, cols, 1, 1));
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < cols; i++) {
				cell[i][j] = new JLabel("", SwingConstants.RIGHT);
				cell[i][j].setPreferredSize(new Dimension(44, 16));
				cell[i][j].setBorder(new EtchedBorder());
				grid.add(cell[i][j]);
			}
		}
		// The centre cell is the pixel under the mouse; with 11 x 11 it is cell [5][5].
		cell[cols / 2][rows / 2].setForeground(Color.red);
		getContentPane().add(posJLB, BorderLayout.NORTH);
		getContentPane().add(grid, BorderLayout.CENTER);
		setModal(false);
		pack();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setVisible(false);
	}

	// spectrum with the origin at [0][0]; (h, k): pixel relative to the origin
	public void update(Complex[][] spectrum, int h, int k) {
		int n1 = spectrum.length, n2 = spectrum[0].length;
		posJLB.setText("centre (" + h + ", " + k + ")");
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				// h is relative to the spectrum origin at [0][0]; floorMod wraps negative and
				// overflowing indices, so cells near the edge show the opposite side.
				int u = Math.floorMod(h + i - cols / 2, n1);
				int v = Math.floorMod(k + j - rows / 2, n2);
				cell[i][j].setText(myFormatter.format(spectrum[u][v].amp()));
			}
		}
	}
}
