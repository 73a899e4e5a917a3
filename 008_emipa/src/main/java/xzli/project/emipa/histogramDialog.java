package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog with the grey-value histogram of the FFT or IFFT on view, and the display range
 * (low..high is stretched to black..white).
 */
public class histogramDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	fftDisplayPanel fftPanel;
	JSlider lowJSD, highJSD;
	JPanel histJPL;

	public histogramDialog(JFrame fm, fftDisplayPanel fftPnl) {
		super(fm, "Histogram");
		fftPanel = fftPnl;
		build(createPanel());
		setLocation(fm.getX() + fm.getWidth(), fm.getY() + 400);
		// Redraws when the panel shows a new image.
		fftPanel.addPropertyChangeListener("image", e -> histJPL.repaint());
	}

	/** Counts of the grey values 0..255 of the image on view. */
	int[] histogram() {
		int[] count = new int[256];
		// Every value must lie in 0..255, since it indexes count. A null image gives all zeros.
		int[][] gray = fftPanel.getGray();
		if (gray != null)
			for (int[] column : gray)
				for (int v : column)
					count[v]++;
		return count;
	}

	public JPanel createPanel() {
		histJPL = new JPanel() {
			private static final long serialVersionUID = 1L;

			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int[] count = histogram();
				// Starting at 1 keeps log1p(max) above zero, so an empty image draws no bars
				// instead of dividing by zero.
				int max = 1;
				for (int c : count)
					max = Math.max(max, c);
				int h = getHeight();
				g.setColor(Color.darkGray);
				// logarithmic counts, so the few bright FFT pixels stay visible
				for (int i = 0; i < 256; i++)
					g.drawLine(i + 2, h, i + 2, h - (int) Math.round((h - 5) * Math.log1p(count[i]) / Math.log1p(max)));
				g.setColor(Color.red);
				g.drawLine(fftPanel.low + 2, 0, fftPanel.low + 2, h);
				g.drawLine(fftPanel.high + 2, 0, fftPanel.high + 2, h);
			}
		};
		histJPL.setPreferredSize(new Dimension(260, 120));
		histJPL.setBackground(Color.white);

		JPanel rangeJPL = new JPanel(new GridLayout(2, 2));
		rangeJPL.setBorder(new TitledBorder(new EtchedBorder(), "Display range"));
		lowJSD = new JSlider(0, 255, fftPanel.low);
		highJSD = new JSlider(0, 255, fftPanel.high);
		JLabel lowJLB = new JLabel("Low " + fftPanel.low), highJLB = new JLabel("High " + fftPanel.high);
		lowJSD.addChangeListener(e -> {
			// Low stays below high: with high at 100, dragging low to 150 sets it to 99 while the
			// slider still shows 150.
			fftPanel.low = Math.min(lowJSD.getValue(), highJSD.getValue() - 1);
			lowJLB.setText("Low " + fftPanel.low);
			fftPanel.updateDisplay();
			histJPL.repaint();
		});
		highJSD.addChangeListener(e -> {
			// In the same way, high stays above low.
			fftPanel.high = Math.max(highJSD.getValue(), lowJSD.getValue() + 1);
			highJLB.setText("High " + fftPanel.high);
			fftPanel.updateDisplay();
			histJPL.repaint();
		});
		rangeJPL.add(lowJLB);
		rangeJPL.add(lowJSD);
		rangeJPL.add(highJLB);
		rangeJPL.add(highJSD);

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(histJPL, BorderLayout.CENTER);
		myJPL.add(rangeJPL, BorderLayout.PAGE_END);
		return myJPL;
	}
}
