package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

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
 * Pastes the zone axis [uvw] on the pattern (negative indices with a bar), at x, y in pixels.
 */
public class qsaedZoneAxisDialog extends JDialog {

	JCheckBox showJCB;
	JTextField uvwJTF, xJTF, yJTF;
	final String[] fontsize = { "20", "24", "30", "36", "44" };
	final String[] color = { "white", "black", "red", "blue", "yellow" };
	final Color[] colorArray = { Color.white, Color.black, Color.red, Color.blue, Color.yellow };
	JComboBox<String> fontCombo, colorCombo;
	qsaedImagePanel imagePanel;

	public qsaedZoneAxisDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Zone axis");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, 110);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		showJCB = new JCheckBox("Show the zone axis", false);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.zoneBool = showJCB.isSelected();
				imagePanel.repaint();
			}
		});
		uvwJTF = new JTextField("0 0 1", 6);
		xJTF = new JTextField("" + imagePanel.zoneX, 4);
		yJTF = new JTextField("" + imagePanel.zoneY, 4);
		fontCombo = new JComboBox<String>(fontsize);
		fontCombo.setSelectedIndex(2);
		colorCombo = new JComboBox<String>(color);
		JPanel p = new JPanel(new GridLayout(5, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "[u v w]"));
		p.add(new JLabel("u v w ", JLabel.RIGHT));
		p.add(uvwJTF);
		p.add(new JLabel("Position x ", JLabel.RIGHT));
		p.add(xJTF);
		p.add(new JLabel("Position y ", JLabel.RIGHT));
		p.add(yJTF);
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
			StringTokenizer st = new StringTokenizer(uvwJTF.getText());
			if (st.countTokens() != 3)
				throw new NumberFormatException();
			int[] uvw = new int[3];
			for (int i = 0; i < 3; i++)
				uvw[i] = Integer.parseInt(st.nextToken());
			int x = Integer.parseInt(xJTF.getText().trim());
			int y = Integer.parseInt(yJTF.getText().trim());
			imagePanel.zoneUVW = uvw;
			imagePanel.zoneX = x;
			imagePanel.zoneY = y;
			imagePanel.zoneFont = Integer.parseInt((String) fontCombo.getSelectedItem());
			imagePanel.zoneColor = colorArray[colorCombo.getSelectedIndex()];
			imagePanel.repaint();
		} catch (NumberFormatException e) {
			warningDialog();
		}
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
}
