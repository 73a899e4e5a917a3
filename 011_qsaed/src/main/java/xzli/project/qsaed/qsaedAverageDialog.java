package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Merges several SAED patterns of one zone axis: each is loaded, its transmitted beam (the
 * brightest spot) is shifted to the view centre, and the gray values are averaged. The merged
 * pattern is shown in the main panel like a newly loaded image.
 */
public class qsaedAverageDialog extends JDialog {

	qsaedGUI gui;
	DefaultListModel<File> fileModel = new DefaultListModel<File>();
	JList<File> fileList = new JList<File>(fileModel);

	public qsaedAverageDialog(qsaedGUI gui) {
		super(gui);
		setTitle("Merging multiple SAED patterns");
		this.gui = gui;
		setModal(false);
		getContentPane().add(createPanel());
		setSize(420, 300);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 150);
		// The dialog is hidden, not disposed, so the file list survives between openings.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		JScrollPane sp = new JScrollPane(fileList);
		sp.setBorder(new TitledBorder(new EtchedBorder(), "Patterns in the same zone axis"));
		JButton addJBT = new JButton("Add");
		addJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(new File("../experiments"));
				fc.setMultiSelectionEnabled(true);
				fc.setFileFilter(new FileNameExtensionFilter("tif/jpg/png", "tif", "TIF", "jpg", "JPG", "png", "PNG"));
				// Duplicates are kept, so a file added twice counts twice in the mean.
				if (fc.showOpenDialog(qsaedAverageDialog.this) == JFileChooser.APPROVE_OPTION)
					for (File f : fc.getSelectedFiles())
						fileModel.addElement(f);
			}
		});
		JButton removeJBT = new JButton("Remove");
		removeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (File f : fileList.getSelectedValuesList())
					fileModel.removeElement(f);
			}
		});
		JButton mergeJBT = new JButton("Merge");
		mergeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				merge();
			}
		});
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel b = new JPanel();
		b.add(addJBT);
		b.add(removeJBT);
		b.add(mergeJBT);
		b.add(closeJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(sp, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void merge() {
		// A single pattern gives nothing to average.
		if (fileModel.size() < 2) {
			JOptionPane.showMessageDialog(this, "Add two or more patterns to merge.", "Merge", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Patterns are averaged at the view size, so the result fills the panel like a loaded
		// image.
		BufferedImage img = average(listedFiles(), gui.imagePanel.width);
		if (img == null) {
			JOptionPane.showMessageDialog(this, "The patterns cannot be loaded.", "Merge", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The name counts the listed files, including any that failed to load.
		gui.imagePanel.setImage(img, "merged_" + fileModel.size() + ".tif");
	}

	private List<File> listedFiles() {
		ArrayList<File> l = new ArrayList<File>();
		for (int i = 0; i < fileModel.size(); i++)
			l.add(fileModel.get(i));
		return l;
	}

	/** Mean of the centred patterns, size x size 8-bit gray; null when none loads. */
	static BufferedImage average(List<File> files, int size) {
		double[][] sum = new double[size][size];
		int n = 0;
		for (File f : files) {
			qsaedImage im = new qsaedImage();
			im.width = size;
			im.height = size;
			im.load(f);
			if (im.display_image == null)
				continue;
			// The beam is found on the unshifted image, then moved to the centre by the same shift
			// a right click makes.
			double[] c = beamCentre(im.setImageData(im.display_image));
			im.mouse_x = (int) Math.round(c[0]);
			im.mouse_y = (int) Math.round(c[1]);
			im.shift_bool = true;
			im.makeOperation();
			int[][] p = im.setImageData(im.display_image);
			for (int i = 0; i < size; i++)
				for (int j = 0; j < size; j++)
					sum[i][j] += p[i][j];
			n++;
		}
		// No file loaded; the caller reports it.
		if (n == 0)
			return null;
		BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = out.getRaster();
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				r.setSample(i, j, 0, (int) Math.round(sum[i][j] / n));
		return out;
	}

	/** Centre of the transmitted beam: the brightest 5x5 area, refined by its weighted centroid. */
	static double[] beamCentre(int[][] p) {
		int w = p.length, h = p[0].length;
		long[][] s = new long[w + 1][h + 1]; // integral image
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++)
				s[i + 1][j + 1] = p[i][j] + s[i][j + 1] + s[i + 1][j] - s[i][j];
		long best = -1;
		// These are kept when the image is narrower than 5 pixels and no box fits.
		int bx = w / 2, by = h / 2;
		for (int i = 0; i + 5 <= w; i++)
			for (int j = 0; j + 5 <= h; j++) {
				// Sum of the 5x5 box starting at (i,j), whose centre is (i+2, j+2). Strict > keeps
				// the first of equal boxes.
				long v = s[i + 5][j + 5] - s[i][j + 5] - s[i + 5][j] + s[i][j];
				if (v > best) { best = v; bx = i + 2; by = j + 2; }
			}
		ArrayList<Integer> ring = new ArrayList<Integer>();
		// Background is the median of the ring 15 < d <= 20 around the box, outside the beam core.
		for (int i = bx - 20; i <= bx + 20; i++)
			for (int j = by - 20; j <= by + 20; j++) {
				double d = Math.hypot(i - bx, j - by);
				if (d > 15 && d <= 20 && i >= 0 && j >= 0 && i < w && j < h)
					ring.add(p[i][j]);
			}
		Integer[] a = ring.toArray(new Integer[0]);
		Arrays.sort(a);
		double bkg = a.length > 0 ? a[a.length / 2] : 0;
		// The threshold lies halfway between that background and the box mean. For example, bkg 20
		// and box mean 220 give 120.
		double thr = bkg + 0.5 * (best / 25.0 - bkg);
		double sw = 0, sx = 0, sy = 0;
		for (int i = Math.max(0, bx - 15); i <= Math.min(w - 1, bx + 15); i++)
			for (int j = Math.max(0, by - 15); j <= Math.min(h - 1, by + 15); j++)
				if (Math.hypot(i - bx, j - by) <= 15 && p[i][j] > thr) {
					sw += p[i][j] - thr;
					sx += (p[i][j] - thr) * i;
					sy += (p[i][j] - thr) * j;
				}
		// With no pixel above the threshold, the box centre stands.
		return sw > 0 ? new double[] { sx / sw, sy / sw } : new double[] { bx, by };
	}
}
