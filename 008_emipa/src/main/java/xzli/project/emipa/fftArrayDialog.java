package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog for the periodic array mask: a disc of the chosen radius at every lattice spot
 * p*a* + q*b*, where a* and b* are picked on the FFT (left and right button).
 */
public class fftArrayDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	fftDisplayPanel fftPanel;
	JLabel aJLB, bJLB, radiusJLB;
	JSlider radiusJSD;

	public fftArrayDialog(JFrame fm, fftDisplayPanel fftPnl) {
		super(fm, "Array mask");
		fftPanel = fftPnl;
		build(createPanel());
		setSize(240, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 300);
		// The panel fires "spots" on every pick, so the labels follow the clicks.
		fftPanel.addPropertyChangeListener("spots", e -> update());
	}

	public JPanel createPanel() {
		aJLB = new JLabel();
		bJLB = new JLabel();
		// Both labels must exist before update(). It fills them with "-" until spots are picked.
		update();
		JPanel spotJPL = new JPanel(new GridLayout(2, 2));
		spotJPL.setBorder(new TitledBorder(new EtchedBorder(), "a* left button, b* right button"));
		spotJPL.add(new JLabel("a* (pixels)"));
		spotJPL.add(aJLB);
		spotJPL.add(new JLabel("b* (pixels)"));
		spotJPL.add(bJLB);

		JPanel radiusJPL = new JPanel(new GridLayout(2, 1));
		radiusJPL.setBorder(new TitledBorder(new EtchedBorder(), "Spot radius"));
		int r = (int) Math.round(fftPanel.array_r);
		radiusJLB = new JLabel(r + " pixels", JLabel.CENTER);
		// The range is 1..40 px, and JSlider throws for a start value outside it. array_r is
		// rounded because the slider holds integers.
		radiusJSD = new JSlider(1, 40, r);
		radiusJSD.addChangeListener(e -> {
			fftPanel.array_r = radiusJSD.getValue();
			radiusJLB.setText(radiusJSD.getValue() + " pixels");
			fftPanel.repaint();
		});
		radiusJPL.add(radiusJLB);
		radiusJPL.add(radiusJSD);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(spotJPL, BorderLayout.NORTH);
		myJPL.add(radiusJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/** Shows a* and b* relative to the FFT origin. */
	void update() {
		aJLB.setText(vector(fftPanel.spotA));
		bJLB.setText(vector(fftPanel.spotB));
	}

	private String vector(Point p) {
		// Relative to the centre N/2. For example, a spot at (144,128) with N=256 reads (16, 0).
		return p == null ? "-" : "(" + (p.x - fftPanel.N / 2) + ", " + (p.y - fftPanel.N / 2) + ")";
	}
}
