package xzli.project.emcip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * gui - graphics user interface for EMCIP: crystallographic image processing of HREM images.
 * The licence check runs at every image load (hrem_image.load).
 */
public class emcip_gui extends JFrame {
	private static final long serialVersionUID = 716201817L;

	protected JToolBar toolbar;
	protected fftDigitalViewer digitalViewer; // amplitudes around the mouse on the FFT panel
	protected fftDisplayPanel fftPanel;
	protected fftDisplayDialog fftDialog;
	protected hremProfileFrame profileFrame; // frame for displaying the line profile
	protected hremImagePanel imagePanel; // main panel with the HREM image
	protected hremScaleBarDialog scaleBarDialog;
	protected imageOperationDialog imgOperationDialog;
	protected imageOptionDialog imgOptionDialog;

	// crystallographic image processing: reflections of the lattice and the potential map
	contour_diff_data diff_data = new contour_diff_data();
	contour_map_data map_data = new contour_map_data();
	/**
	 * The calculation shares these two objects with the GUI and the contour panel, so the fields
	 * must not be replaced by new objects.
	 */
	contour_calculation calculation = new contour_calculation(diff_data, map_data);
	protected contour_panel cntPanel;
	protected JDialog mapDialog;
	JTextField hmaxJTF = new JTextField("3", 3); // largest |p|, |q|
	JTextField gridJTF = new JTextField("60", 3); // map grid per cell edge
	JTextField radiusJTF = new JTextField("2", 3); // mask radius (FFT pixels) for the IFFT

	public emcip_gui() {
		super("Electron Microscopy - Crystallographic Image Processing");
		ArrayList<Image> icons = new ArrayList<Image>();
		icons.add(new ImageIcon(getResource("cip24.png")).getImage());
		icons.add(new ImageIcon(getResource("cip40.png")).getImage());
		setIconImages(icons);

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int minScreen = Math.min((int) screen.getWidth(), (int) screen.getHeight());
		// Sized from the smaller screen side; e.g. 1080 gives a window of 794 x 880.
		setSize(minScreen - 200 - 86, minScreen - 200);
		setLocationRelativeTo(null);

		// each part gets the parts it works on through its constructor
		digitalViewer = new fftDigitalViewer(this, 11, 11);
		fftPanel = new fftDisplayPanel(digitalViewer);
		fftDialog = new fftDisplayDialog(this, fftPanel);
		profileFrame = new hremProfileFrame();
		imagePanel = new hremImagePanel(this, fftDialog);
		imagePanel.profileFrame = profileFrame;
		scaleBarDialog = new hremScaleBarDialog(this, imagePanel);
		imgOperationDialog = new imageOperationDialog(this, scaleBarDialog);
		cntPanel = new contour_panel(map_data);
		imgOptionDialog = new imageOptionDialog(this, imagePanel, fftPanel, cntPanel);
		mapDialog = createMapDialog();

		// The toolbar adds imagePanel.fnameJLB, so imagePanel must already exist here.
		setJMenuBar(createMenuBar());
		JPanel panels = new JPanel(new BorderLayout());
		toolbar = createToolBar();
		panels.add(toolbar, BorderLayout.NORTH);
		panels.add(imagePanel, BorderLayout.CENTER);
		getContentPane().add(panels);

		// Closing goes through exit(), so the window only closes after the confirmation.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
	}

	private static URL getResource(String name) {
		return emcip_gui.class.getResource(name);
	}

	/**
	 * Returns the same value as serialVersionUID; hrem_image.open_sesame passes it to the licence
	 * check.
	 */
	public static long getSerialVersionUID() {
		// This literal must match serialVersionUID at the top of the class; change both together.
		return 716201817L;
	}

	private void exit() {
		int n = JOptionPane.showOptionDialog(this, "Really Exit ?", "Exit Confirmation", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, new ImageIcon(getResource("cip40.png")), null, null);
		if (n == JOptionPane.YES_OPTION) {
			dispose();
			System.exit(0);
		}
	}

	private void message(String text) {
		JOptionPane.showMessageDialog(this, text, "Message", JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(getResource("cip24.png")));
	}

	// a menu item and a toolbar button for one job
	private JMenuItem item(JMenu menu, String text, String icon, ActionListener job) {
		JMenuItem item = new JMenuItem(text, new ImageIcon(getResource(icon)));
		item.addActionListener(job);
		menu.add(item);
		return item;
	}

	private void button(String icon, String tip, ActionListener job) {
		JButton btn = new JButton(new ImageIcon(getResource(icon)));
		btn.setToolTipText(tip);
		btn.addActionListener(job);
		toolbar.add(btn);
	}

	/**
	 * Shared by menu items and toolbar buttons; field initializers run before the constructor
	 * body, so these exist when the menu and toolbar are built.
	 */
	ActionListener loadJob = e -> load_image();
	ActionListener opJob = e -> imgOperationDialog.setVisible(true);
	ActionListener optionJob = e -> imgOptionDialog.setVisible(true);
	ActionListener profileJob = e -> setMouseMode(1);
	ActionListener areaJob = e -> setMouseMode(2);
	ActionListener latticeJob = e -> setMouseMode(3);
	ActionListener fftJob = e -> fft();
	ActionListener ifftJob = e -> ifft();
	ActionListener viewerJob = e -> digitalViewer.setVisible(true);
	ActionListener mapJob = e -> potential_map();
	ActionListener scaleJob = e -> scaleBarDialog.setVisible(true);

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu image = new JMenu("Image");
		image.setToolTipText("8-bit gray or 24-bit color image: jpg, png or tif");
		item(image, "Load image", "load.png", loadJob);
		item(image, "Save image (TIFF)", "save.png", e -> save(0));
		image.addSeparator();
		item(image, "Image adjustment", "img_op.png", opJob);
		item(image, "Display option", "auxiliary.png", optionJob);
		item(image, "Line profile", "profile.png", profileJob);
		image.addSeparator();
		item(image, "Exit", "exit_door.png", e -> exit());
		menuBar.add(image);

		JMenu fft = new JMenu("FFT");
		item(fft, "Area for FFT", "area.png", areaJob);
		item(fft, "Fast Fourier Transform", "fft24.png", fftJob);
		item(fft, "Digital viewer", "digital.png", viewerJob);
		item(fft, "Inverse FFT (lattice mask)", "ifft24.png", ifftJob);
		fft.addSeparator();
		item(fft, "Save FFT (TIFF)", "save.png", e -> save(2));
		item(fft, "Save FFT amplitudes (text)", "save.png", e -> save(3));
		item(fft, "Save IFFT image (TIFF)", "save.png", e -> save(1));
		menuBar.add(fft);

		JMenu cip = new JMenu("CIP");
		item(cip, "Lattice: origin, a, b", "lattice.png", latticeJob);
		item(cip, "Potential map", "map.png", mapJob);
		item(cip, "Save potential map", "save.png", e -> save(4));
		menuBar.add(cip);

		JMenu output = new JMenu("Output");
		item(output, "Scale bar", "scalebar.png", scaleJob);
		menuBar.add(output);
		return menuBar;
	}

	protected JToolBar createToolBar() {
		// button() adds to this field, so it is assigned before the buttons are made.
		toolbar = new JToolBar();
		button("load.png", "Load image", loadJob);
		button("img_op.png", "Image adjustment", opJob);
		button("auxiliary.png", "Display option", optionJob);
		button("profile.png", "Line profile on the image", profileJob);
		button("area.png", "Mark the area for FFT", areaJob);
		button("fft24.png", "Fast Fourier Transform", fftJob);
		button("digital.png", "Digital viewer of the FFT", viewerJob);
		button("ifft24.png", "Inverse FFT through the lattice mask", ifftJob);
		button("lattice.png", "Lattice: click origin, end of a, end of b", latticeJob);
		button("map.png", "Potential map", mapJob);
		button("scalebar.png", "Scale bar", scaleJob);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(imagePanel.fnameJLB);
		return toolbar;
	}

	private JDialog createMapDialog() {
		JDialog d = new JDialog(this, "Potential map");
		JPanel p = new JPanel();
		p.add(new JLabel("Max index"));
		p.add(hmaxJTF);
		p.add(new JLabel("Grid"));
		p.add(gridJTF);
		p.add(new JLabel("Mask radius"));
		p.add(radiusJTF);
		JButton calc = new JButton("Calculate");
		calc.addActionListener(mapJob);
		p.add(calc);
		JButton saveJBT = new JButton("Save");
		saveJBT.addActionListener(e -> save(4));
		p.add(saveJBT);
		d.getContentPane().add(cntPanel, BorderLayout.CENTER);
		d.getContentPane().add(p, BorderLayout.SOUTH);
		d.setSize(560, 560);
		d.setLocationRelativeTo(this);
		d.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		return d;
	}

	// left mouse button on the image: 1 line profile, 2 FFT area, 3 lattice
	void setMouseMode(int mode) {
		// At most one mode is on; any other value (e.g. 0) turns all three off.
		imagePanel.showProfile = mode == 1;
		imagePanel.area_bool = mode == 2;
		imagePanel.lattice_bool = mode == 3;
		profileFrame.setVisible(mode == 1);
		imagePanel.repaint();
	}

	private void load_image() {
		// The relative path is resolved against the working directory.
		JFileChooser fileChooser = new JFileChooser(new File("../experiments/emcip"));
		fileChooser.setFileFilter(new FileNameExtensionFilter("jpg, png or tif", "tif", "png", "jpg"));
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) load(fileChooser.getSelectedFile());
	}

	void load(File f) {
		String name = f.getName().toLowerCase();
		// The check is case-insensitive after toLowerCase; ".tiff" and ".jpeg" are refused.
		if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".tif")) {
			message("Only image file end with .jpg, .png and .tif is accepted");
			return;
		}
		imagePanel.load(f);
	}

	// FFT of the area; the lattice reflections are marked when the lattice is picked
	void fft() {
		if (imagePanel.hrem.display_image == null) {
			message("Please load an image first.");
			return;
		}
		fftPanel.fft(imagePanel.hrem.get_fftImage());
		fftPanel.fftscale = imagePanel.hrem.getFFTscalebar();
		// Old marks are dropped; they are rebuilt only if the index field is valid and a lattice
		// is picked.
		fftPanel.spots.clear();
		Integer hmax = readInt(hmaxJTF);
		if (hmax != null) lattice_reflections(hmax);
		fftDialog.setVisible(true);
	}

	// inverse FFT; only the discs around the lattice reflections pass (all when no lattice)
	void ifft() {
		Integer radius = readInt(radiusJTF);
		if (radius == null) return;
		if (fftPanel.spectrum == null) {
			message("Please calculate the FFT first.");
			return;
		}
		fftPanel.mask_radius = radius;
		Integer hmax = readInt(hmaxJTF);
		// Recomputes the spots so the mask follows the current lattice; with no lattice, spots
		// stay empty and the whole spectrum passes.
		if (hmax != null) lattice_reflections(hmax);
		fftPanel.ifft();
		fftDialog.setVisible(true);
	}

	// positive integer in the field, or null after the warning
	private Integer readInt(JTextField field) {
		try {
			int v = Integer.parseInt(field.getText().trim());
			// Zero, negative and non-numeric text all fall through to the warning.
			if (v > 0) return v;
		} catch (NumberFormatException e) {
		}
		JOptionPane.showMessageDialog(this, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
		return null;
	}

	/**
	 * Reflections (p,q), |p|,|q| <= hmax, of the lattice picked on the image (origin O, ends of a
	 * and b): the Fourier coefficient of the FFT area at g = p a* + q b* (1/pixel), with the FFT's
	 * sign and scale, F(g) = 1/N^2 sum_r (I(r) - mean) exp(+2 pi i g.(r - O)), so the phase has its
	 * origin at O and g need not fall on an FFT pixel. (0,0) holds the mean with weight 0. The
	 * nearest FFT pixels of the reflections are marked for the mask.
	 */
	boolean lattice_reflections(int hmax) {
		ArrayList<myPoint> l = imagePanel.lattice;
		hrem_image hrem = imagePanel.hrem;
		diff_data.refl_list.clear();
		fftPanel.spots.clear();
		// Both lists are already cleared, so a failed call leaves no stale reflections or spots.
		if (l.size() < 3 || hrem.display_image == null) return false;
		myPoint o = l.get(0);
		double ax = l.get(1).x - o.x, ay = l.get(1).y - o.y, bx = l.get(2).x - o.x, by = l.get(2).y - o.y;
		double det = ax * by - ay * bx;
		// det is zero when a and b are collinear; then there is no reciprocal lattice.
		if (det == 0) return false;
		BufferedImage area = hrem.get_fftImage();
		int n = area.getWidth();
		// area_x, area_y is the centre and area_w, area_h the half side, so this is the area's
		// top-left corner relative to O.
		double cx = hrem.area_x - hrem.area_w - o.x, cy = hrem.area_y - hrem.area_h - o.y; // corner - O
		double[][] v = new double[n][n];
		double mean = 0;
		for (int x = 0; x < n; x++)
			for (int y = 0; y < n; y++)
				mean += v[x][y] = area.getRaster().getSample(x, y, 0);
		// The mean is subtracted so the large constant term does not leak into the other
		// coefficients.
		mean /= n * n;
		for (int x = 0; x < n; x++)
			for (int y = 0; y < n; y++)
				v[x][y] -= mean;
		double[] wr = new double[n], wi = new double[n];
		for (int p = -hmax; p <= hmax; p++) {
			for (int q = -hmax; q <= hmax; q++) {
				// Reciprocal vector solving g.a = p and g.b = q, in cycles per pixel; e.g. a =
				// (10,0), b = (0,10), p = 1, q = 0 gives det = 100, gx = 0.1, gy = 0.
				double gx = (p * by - q * ay) / det, gy = (-p * bx + q * ax) / det;
				// Components at or beyond 0.5 cycles per pixel cannot be sampled and are skipped,
				// so the list can hold fewer than (2 hmax + 1)^2 entries.
				if (Math.abs(gx) >= 0.5 || Math.abs(gy) >= 0.5) continue;
				// The exponential factors into x and y parts; the y part is computed once per
				// reflection.
				for (int y = 0; y < n; y++) {
					wr[y] = Math.cos(2 * Math.PI * gy * (y + cy));
					wi[y] = Math.sin(2 * Math.PI * gy * (y + cy));
				}
				double re = 0, im = 0;
				for (int x = 0; x < n; x++) {
					double sr = 0, si = 0;
					for (int y = 0; y < n; y++) {
						sr += v[x][y] * wr[y];
						si += v[x][y] * wi[y];
					}
					// Multiplies the row sum by exp(i t) to add the x phase.
					double t = 2 * Math.PI * gx * (x + cx);
					re += sr * Math.cos(t) - si * Math.sin(t);
					im += sr * Math.sin(t) + si * Math.cos(t);
				}
				// (0,0) keeps the mean, since after the subtraction its sum would be zero.
				Complex f = (p == 0 && q == 0) ? new Complex(mean, 0) : new Complex(re / n / n, im / n / n);
				contour_refl_data r = new contour_refl_data(p, q, f.amp(), Math.toDegrees(f.phase()));
				if (p == 0 && q == 0) r.weight = 0;
				diff_data.refl_list.add(r);
				// Spots are marked only when the spectrum has the area's size, so the indices fit
				// the spectrum.
				if (fftPanel.spectrum != null && fftPanel.spectrum.length == n)
					fftPanel.spots.add(new int[] {Math.floorMod((int) Math.round(gx * n), n), Math.floorMod((int) Math.round(gy * n), n)});
			}
		}
		// scalebar_length pixels correspond to scalebar_label nm.
		double ppn = hrem.param.scalebar_length / hrem.param.scalebar_label; // pixels per nm
		map_data.pja = Math.hypot(ax, ay) / ppn;
		map_data.pjb = Math.hypot(bx, by) / ppn;
		// acos gives phi between 0 and 180 degrees.
		map_data.phi = Math.toDegrees(Math.acos((ax * bx + ay * by) / Math.hypot(ax, ay) / Math.hypot(bx, by)));
		return true;
	}

	// potential map over the unit cell by Fourier synthesis of the lattice reflections
	void potential_map() {
		Integer hmax = readInt(hmaxJTF), grid = readInt(gridJTF);
		if (hmax == null || grid == null) return;
		if (!lattice_reflections(hmax)) {
			message("Please pick the lattice (origin, a, b) on the image.");
			return;
		}
		calculation.initialize(grid, grid);
		calculation.potential_map();
		// Repaints the FFT so the new spots are shown.
		fftPanel.repaint();
		cntPanel.repaint();
		mapDialog.setVisible(true);
	}

	// 0 image, 1 IFFT image, 2 FFT (TIFF), 3 FFT amplitudes (text), 4 potential map
	private void save(int what) {
		JFileChooser fileChooser = new JFileChooser(new File("../results"));
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) save(what, fileChooser.getSelectedFile());
	}

	void save(int what, File f) {
		// For every value other than 0 this is the IFFT image; it is only used for 0 and 1.
		BufferedImage img = (what == 0) ? imagePanel.hrem.display_image : fftPanel.ifft_image;
		// && binds tighter than ||, so these are three separate empty cases.
		if ((what <= 1 && img == null) || (what == 2 || what == 3) && fftPanel.spectrum == null
				|| what == 4 && map_data.map == null) {
			message("Nothing to save.");
			return;
		}
		try {
			// Only the image save throws IOException; the other saves run outside the try.
			if (what <= 1) project_image_data.saveImageFile(0, img, f.getPath());
		} catch (IOException e) {
			message("The file cannot be written: " + e.getMessage());
		}
		if (what == 2) FFT2B.saveAsTiff(true, f.getPath(), fftPanel.spectrum, FFT2B.getGrayScale(fftPanel.spectrum));
		if (what == 3) FFT2B.saveAsData(f.getPath(), fftPanel.spectrum, 1);
		if (what == 4) calculation.save_map(f);
	}

	public static void main(String[] args) {
		new emcip_gui().setVisible(true);
	}
}
