package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Scale bar of a given length in 1/nm; its length in pixels follows the scale calibration
 * (saed.scalebar 1/nm per saed.scalelength pixels). x, y is the left end of the bar.
 */
public class qsaedScaleBarDialog extends JDialog {

	JCheckBox showJCB;
	JTextField valueJTF, xJTF, yJTF;
	JLabel pxJLB;
	final String[] thickness = { "4", "6", "8", "10", "12" };
	final String[] fontsize = { "16", "20", "24", "30", "40" };
	final String[] color = { "white", "black", "red", "blue", "yellow" };
	final Color[] colorArray = { Color.white, Color.black, Color.red, Color.blue, Color.yellow };
	JComboBox<String> thickCombo, fontCombo, colorCombo;
	qsaedImagePanel imagePanel;

	public qsaedScaleBarDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Scale bar");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, 80);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		showJCB = new JCheckBox("Show the scale bar", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.barBool = showJCB.isSelected();
				imagePanel.repaint();
			}
		});
		valueJTF = new JTextField("" + imagePanel.barValue, 4);
		xJTF = new JTextField("" + imagePanel.barX, 4);
		yJTF = new JTextField("" + imagePanel.barY, 4);
		pxJLB = new JLabel("", JLabel.CENTER);
		thickCombo = new JComboBox<String>(thickness);
		thickCombo.setSelectedIndex(1);
		fontCombo = new JComboBox<String>(fontsize);
		fontCombo.setSelectedIndex(2);
		colorCombo = new JComboBox<String>(color);
		JPanel p = new JPanel(new GridLayout(7, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Scale bar"));
		p.add(new JLabel("Length (1/nm) ", JLabel.RIGHT));
		p.add(valueJTF);
		p.add(new JLabel("Length (pixel) ", JLabel.RIGHT));
		p.add(pxJLB);
		p.add(new JLabel("Position x ", JLabel.RIGHT));
		p.add(xJTF);
		p.add(new JLabel("Position y ", JLabel.RIGHT));
		p.add(yJTF);
		p.add(new JLabel("Thickness ", JLabel.RIGHT));
		p.add(thickCombo);
		p.add(new JLabel("Font size ", JLabel.RIGHT));
		p.add(fontCombo);
		p.add(new JLabel("Color ", JLabel.RIGHT));
		p.add(colorCombo);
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
			double v = Double.parseDouble(valueJTF.getText().trim());
			int x = Integer.parseInt(xJTF.getText().trim());
			int y = Integer.parseInt(yJTF.getText().trim());
			imagePanel.barValue = v;
			imagePanel.barX = x;
			imagePanel.barY = y;
			imagePanel.barThick = Integer.parseInt((String) thickCombo.getSelectedItem());
			imagePanel.barFont = Integer.parseInt((String) fontCombo.getSelectedItem());
			imagePanel.barColor = colorArray[colorCombo.getSelectedIndex()];
			pxJLB.setText(imagePanel.myFormatter.format(imagePanel.getBarPixels()));
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
