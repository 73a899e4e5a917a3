package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Non-modal dialog holding the FFT/IFFT panel, with a choice of the view and the histogram.
 */
public class fftDisplayDialog extends emipaToolDialog {
	private static final long serialVersionUID = 1L;
	histogramDialog hstgrmDialog;
	fftDisplayPanel fftPanel;
	JRadioButton fftJRB, ifftJRB;

	public fftDisplayDialog(JFrame fm, histogramDialog hd) {
		super(fm, "FFT / IFFT");
		hstgrmDialog = hd;
		fftPanel = hd.fftPanel;
		build(createPanel());
		setLocation(fm.getX() + fm.getWidth(), fm.getY());
	}

	public JPanel createPanel() {
		fftJRB = new JRadioButton("FFT", true);
		ifftJRB = new JRadioButton("IFFT");
		ButtonGroup bg = new ButtonGroup();
		bg.add(fftJRB);
		bg.add(ifftJRB);
		ActionListener view = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fftPanel.setView(ifftJRB.isSelected());
				// setView falls back to the FFT when no inverse exists, so the buttons are reset
				// to what is actually shown.
				fftJRB.setSelected(!fftPanel.show_ifft);
			}
		};
		fftJRB.addActionListener(view);
		ifftJRB.addActionListener(view);
		JButton histJBT = new JButton("Histogram");
		histJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hstgrmDialog.setVisible(true);
			}
		});
		JPanel ctrlJPL = new JPanel();
		ctrlJPL.add(fftJRB);
		ctrlJPL.add(ifftJRB);
		ctrlJPL.add(histJBT);

		JPanel myJPL = new JPanel(new BorderLayout());
		// Adding the panel takes it from any container that held it, since a Swing component has
		// one parent.
		myJPL.add(fftPanel, BorderLayout.CENTER);
		myJPL.add(ctrlJPL, BorderLayout.PAGE_END);
		return myJPL;
	}

	/** Shows the dialog with the FFT (false) or the IFFT (true), sized to the transform. */
	void showView(boolean ifft) {
		fftPanel.setView(ifft);
		// Reads show_ifft back, because asking for the IFFT shows the FFT when none exists.
		if (fftPanel.show_ifft)
			ifftJRB.setSelected(true);
		else
			fftJRB.setSelected(true);
		// Packed on every showing because the panel's preferred size follows N.
		pack();
		setVisible(true);
	}
}
