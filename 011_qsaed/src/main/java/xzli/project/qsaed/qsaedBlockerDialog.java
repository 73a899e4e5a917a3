package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Beam stopper mask: a disc of the tip radius at the centre and a strip of the given width from
 * it to the edge, at an angle counted anticlockwise from the +x axis. Reflections touching the
 * mask are left out of the quantification.
 */
public class qsaedBlockerDialog extends JDialog {

	JCheckBox showJCB;
	JTextField angleJTF, widthJTF, tipJTF;
	qsaedImagePanel imagePanel;

	public qsaedBlockerDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Beam stopper");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, 50);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		showJCB = new JCheckBox("Mask the beam stopper", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.blockerBool = showJCB.isSelected();
				imagePanel.repaint();
			}
		});
		angleJTF = new JTextField("" + imagePanel.blockerAngle, 5);
		widthJTF = new JTextField("" + imagePanel.blockerWidth, 5);
		tipJTF = new JTextField("" + imagePanel.blockerTip, 5);
		JPanel p = new JPanel(new GridLayout(3, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Stopper"));
		p.add(new JLabel("Angle (degree) ", JLabel.RIGHT));
		p.add(angleJTF);
		p.add(new JLabel("Width (pixel) ", JLabel.RIGHT));
		p.add(widthJTF);
		p.add(new JLabel("Tip radius (pixel) ", JLabel.RIGHT));
		p.add(tipJTF);
		JButton doneJBT = new JButton("Done");
		doneJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		JPanel b = new JPanel();
		b.add(doneJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(showJCB, BorderLayout.NORTH);
		pnl.add(p, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void apply() {
		try {
			double a = Double.parseDouble(angleJTF.getText().trim());
			double w = Double.parseDouble(widthJTF.getText().trim());
			double t = Double.parseDouble(tipJTF.getText().trim());
			imagePanel.blockerAngle = a;
			imagePanel.blockerWidth = w;
			imagePanel.blockerTip = t;
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
