package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Non-modal dialog to choose the mask for the IFFT by clicking its icon (the chosen one is framed
 * in red): none, low-pass circle, band-pass ring, high-pass, or the periodic array of the array
 * dialog. The two sliders set the inner and outer radius.
 */
public class fftMaskDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	fftArrayDialog arrayDialog;
	fftDisplayPanel fftPanel;
	/**
	 * Mask codes in the order of the icons. Names, labels and icons are indexed by this position,
	 * while the panel stores the code.
	 */
	final int[] masks = { 0, 1, 2, 3, 6 };
	final String[] names = { "None", "Low-pass", "Band-pass", "High-pass", "Array" };
	JLabel[] labels = new JLabel[masks.length];
	/**
	 * icons_s holds the framed version of each icon. Both are drawn once and swapped on a click.
	 */
	ImageIcon[] icons = new ImageIcon[masks.length], icons_s = new ImageIcon[masks.length];
	JLabel array_label;
	ImageIcon array_s;
	int array = 0; // 1 while the array mask is chosen
	JSlider r1JSD, r2JSD;

	public fftMaskDialog(JFrame fm, fftArrayDialog ad) {
		super(fm, "FFT mask");
		arrayDialog = ad;
		fftPanel = ad.fftPanel;
		build(createPanel());
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
	}

	/** A 40x40 picture of the mask: white passes, black blocks; framed in red when chosen. */
	private ImageIcon maskIcon(int mask, boolean selected) {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// None (0) and high-pass (3) start white, the others black. High-pass then gets a black
		// disc, the others white shapes.
		g.setColor(mask == 0 || mask == 3 ? Color.white : Color.black);
		g.fillRect(0, 0, 40, 40);
		g.setColor(mask == 3 ? Color.black : Color.white);
		if (mask == 1 || mask == 2 || mask == 3)
			g.fillOval(8, 8, 24, 24);
		if (mask == 2) {
			g.setColor(Color.black);
			// The black inner disc turns the band-pass disc into a ring.
			g.fillOval(15, 15, 10, 10);
		}
		// A 4x4 grid of white dots centred at 5, 15, 25 and 35 pixels.
		if (mask == 6)
			for (int i = 5; i < 40; i += 10)
				for (int j = 5; j < 40; j += 10)
					g.fillOval(i - 2, j - 2, 5, 5);
		// A 3-pixel red frame, drawn last so it lies over the picture.
		if (selected) {
			g.setColor(Color.red);
			g.fillRect(0, 0, 40, 3);
			g.fillRect(0, 37, 40, 3);
			g.fillRect(0, 0, 3, 40);
			g.fillRect(37, 0, 3, 40);
		}
		g.dispose();
		return new ImageIcon(img);
	}

	public JPanel createPanel() {
		JPanel maskJPL = new JPanel(new GridLayout(1, masks.length, 4, 4));
		maskJPL.setBorder(new TitledBorder(new EtchedBorder(), "Mask"));
		for (int i = 0; i < masks.length; i++) {
			// A fixed copy for the listener, since i keeps changing.
			final int k = i;
			icons[i] = maskIcon(masks[i], false);
			icons_s[i] = maskIcon(masks[i], true);
			// The icon of the mask already chosen on the panel starts framed.
			labels[i] = new JLabel(names[i], masks[i] == fftPanel.mask_selected ? icons_s[i] : icons[i], JLabel.CENTER);
			labels[i].setVerticalTextPosition(JLabel.BOTTOM);
			labels[i].setHorizontalTextPosition(JLabel.CENTER);
			labels[i].addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					select(k);
				}
			});
			maskJPL.add(labels[i]);
		}
		// The array mask must stay last in masks and names, because these two are taken from the
		// last position.
		array_label = labels[masks.length - 1];
		array_s = icons_s[masks.length - 1];

		JPanel radiusJPL = new JPanel(new GridLayout(2, 2));
		radiusJPL.setBorder(new TitledBorder(new EtchedBorder(), "Radius (pixels)"));
		JLabel r1JLB = new JLabel("Inner " + (int) fftPanel.mask_r1), r2JLB = new JLabel("Outer " + (int) fftPanel.mask_r2);
		// Both radii run from 0 to 512 pixels and are set independently of each other.
		r1JSD = new JSlider(0, 512, (int) fftPanel.mask_r1);
		r2JSD = new JSlider(0, 512, (int) fftPanel.mask_r2);
		r1JSD.addChangeListener(e -> {
			fftPanel.mask_r1 = r1JSD.getValue();
			r1JLB.setText("Inner " + r1JSD.getValue());
			fftPanel.repaint();
		});
		r2JSD.addChangeListener(e -> {
			fftPanel.mask_r2 = r2JSD.getValue();
			r2JLB.setText("Outer " + r2JSD.getValue());
			fftPanel.repaint();
		});
		radiusJPL.add(r1JLB);
		radiusJPL.add(r1JSD);
		radiusJPL.add(r2JLB);
		radiusJPL.add(r2JSD);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(maskJPL, BorderLayout.NORTH);
		myJPL.add(radiusJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/** Chooses mask number k of the list; the array mask also opens the array dialog. */
	void select(int k) {
		// Clearing every frame and the array flag first leaves exactly one mask framed.
		setUnselected();
		labels[k].setIcon(icons_s[k]);
		fftPanel.mask_selected = masks[k];
		// Only the array mask opens the array dialog. Any other choice leaves that dialog as it
		// is.
		if (labels[k] == array_label) {
			array = 1;
			arrayDialog.setVisible(true);
		}
		fftPanel.repaint();
	}

	/** Shows every mask icon unselected. */
	public void setUnselected() {
		for (int i = 0; i < masks.length; i++)
			labels[i].setIcon(icons[i]);
		array = 0;
	}
}
