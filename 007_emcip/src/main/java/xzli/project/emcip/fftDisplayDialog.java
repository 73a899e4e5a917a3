package xzli.project.emcip;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

//
// Window holding the FFT/IFFT panel.
//
public class fftDisplayDialog extends JDialog {
	private static final long serialVersionUID = 716201822L;

	fftDisplayPanel fftPanel;

	public fftDisplayDialog(JFrame frame, fftDisplayPanel fftPanel) {
		super(frame);
		this.fftPanel = fftPanel;
		setTitle("FFT / IFFT");
		setIconImage(new ImageIcon(fftDisplayDialog.class.getResource("cip24.png")).getImage());
		setModal(false);
		getContentPane().add(fftPanel, BorderLayout.CENTER);
		setSize(520, 540);
		// Placed 540 px from the right screen edge, 20 px more than its width, at y = 50.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 540, 50);
		// Hiding keeps the panel and its spectrum for the next opening.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setVisible(false);
	}
}
