package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Non-modal dialog to index the FFT: the spots a* and b* (picked on the FFT with the left and the
 * right button) get the indices typed here, and every spot p*a* + q*b* is labelled p*hklA + q*hklB.
 * It also shows the spacing d of a* and b* from the calibration.
 */
public class fftIndexDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	fftDisplayPanel fftPanel;
	JCheckBox showJCB;
	JTextField hklAJTF, hklBJTF;
	JLabel aJLB, bJLB;
	/**
	 * Up to four decimals, e.g. a spacing of 1/3 nm shows as 0.3333.
	 */
	DecimalFormat myFormatter = new DecimalFormat("##.####");

	public fftIndexDialog(JFrame fm, fftDisplayPanel fftPnl) {
		super(fm, "Indices of the FFT");
		fftPanel = fftPnl;
		build(createPanel());
		setSize(260, getHeight() + 10);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 300);
		// Keeps the d labels in step with the spots as they are picked on the FFT.
		fftPanel.addPropertyChangeListener("spots", e -> update());
	}

	public JPanel createPanel() {
		showJCB = new JCheckBox("Show the indices", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fftPanel.index_bool = showJCB.isSelected();
				fftPanel.repaint();
			}
		});
		DocumentListener listener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			// An emptied field is not parsed. A half-typed triple is dropped silently, and the
			// panel keeps the last valid indices.
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) setIndices(false); }
			public void insertUpdate(DocumentEvent e) {
				setIndices(false);
			}
		};
		ActionListener confirm = e -> setIndices(true);
		hklAJTF = new JTextField("1 0 0", 6);
		hklBJTF = new JTextField("0 1 0", 6);
		hklAJTF.getDocument().addDocumentListener(listener);
		hklBJTF.getDocument().addDocumentListener(listener);
		hklAJTF.addActionListener(confirm);
		hklBJTF.addActionListener(confirm);
		aJLB = new JLabel();
		bJLB = new JLabel();
		// Reads aJLB and bJLB, so it must stay after they are created.
		update();

		JPanel spotJPL = new JPanel(new GridLayout(4, 2));
		spotJPL.setBorder(new TitledBorder(new EtchedBorder(), "a* left button, b* right button"));
		spotJPL.add(new JLabel("hkl of a*"));
		spotJPL.add(hklAJTF);
		spotJPL.add(new JLabel("hkl of b*"));
		spotJPL.add(hklBJTF);
		spotJPL.add(new JLabel("a*"));
		spotJPL.add(aJLB);
		spotJPL.add(new JLabel("b*"));
		spotJPL.add(bJLB);

		JPanel btnJPL = closePanel();

		JPanel myJPL = new JPanel(new BorderLayout());
		myJPL.add(showJCB, BorderLayout.NORTH);
		myJPL.add(spotJPL, BorderLayout.CENTER);
		myJPL.add(btnJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/** Reads the two index triples, e.g. "1 -1 0"; an incomplete one warns only when confirmed (Enter). */
	void setIndices(boolean confirmed) {
		try {
			// Both triples are parsed before either is stored, so the panel never gets a new hklA
			// with an old hklB.
			int[] a = parse(hklAJTF.getText()), b = parse(hklBJTF.getText());
			fftPanel.hklA = a;
			fftPanel.hklB = b;
			fftPanel.repaint();
		} catch (NumberFormatException e) {
			if (confirmed)
				JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
		}
	}

	private int[] parse(String s) {
		// Any run of spaces separates the numbers, and signs are allowed: "  1  -1 0 " gives {1,
		// -1, 0}. "1,0,0" and an empty field throw.
		String[] t = s.trim().split("\\s+");
		if (t.length != 3)
			throw new NumberFormatException(s);
		return new int[] { Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]) };
	}

	/** Refreshes the spacing of a* and b*: d = 1/|g| in nm. */
	void update() {
		aJLB.setText(spacing(fftPanel.spotA));
		bJLB.setText(spacing(fftPanel.spotB));
	}

	private String spacing(Point p) {
		if (p == null || fftPanel.N == 0)
			return "-";
		// The spot is taken relative to (N/2, N/2), e.g. with N = 256 the spot (138, 128) becomes
		// (10, 0).
		double g = fftPanel.g(p.x - fftPanel.N / 2, p.y - fftPanel.N / 2);
		// A non-positive result is shown as "origin" rather than divided by. E.g. 4 gives "d =
		// 0.25 nm".
		return g > 0 ? "d = " + myFormatter.format(1.0 / g) + " nm" : "origin";
	}
}
