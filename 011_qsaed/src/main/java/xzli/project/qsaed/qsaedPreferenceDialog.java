package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Display preference of the quantification overlay: shape of the integration marks, the (h k)
 * and relative intensity labels, the basic vector arrows and the label font size.
 */
public class qsaedPreferenceDialog extends JDialog {

	qsaedQuantificationDialog quantDialog;
	JRadioButton circleJRB, squareJRB;
	JCheckBox indexJCB, intenJCB, vectorJCB;
	final String[] fontsize = { "10", "12", "14", "16", "20" };
	JComboBox<String> fontCombo;

	public qsaedPreferenceDialog(JFrame f, qsaedQuantificationDialog quantDialog) {
		super(f);
		setTitle("Display preference");
		this.quantDialog = quantDialog;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Placed far left of the screen centre, a full width plus 309 pixels from it.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 309, 50);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	private JPanel createPanel() {
		// quantDialog.imagePanel must already be set when this dialog is built.
		qsaedImagePanel p = quantDialog.imagePanel;
		// markShape 0 is circle and 1 is square. Any other value leaves both unselected, and the
		// next apply writes 0.
		circleJRB = new JRadioButton("Circle", p.markShape == 0);
		squareJRB = new JRadioButton("Square", p.markShape == 1);
		ButtonGroup bg = new ButtonGroup();
		bg.add(circleJRB);
		bg.add(squareJRB);
		indexJCB = new JCheckBox("Show (h k)", p.showIndex);
		intenJCB = new JCheckBox("Show I/Imax (%)", p.showInten);
		vectorJCB = new JCheckBox("Show g1, g2", p.showVectors);
		fontCombo = new JComboBox<String>(fontsize);
		// Index 1 is "12". It does not follow p.markFont, so the first change also sets the label
		// font to 12.
		fontCombo.setSelectedIndex(1);
		// One listener for every control, and each change writes all settings. The panel therefore
		// always matches the whole dialog, not just the control touched.
		ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		};
		circleJRB.addActionListener(apply);
		squareJRB.addActionListener(apply);
		indexJCB.addActionListener(apply);
		intenJCB.addActionListener(apply);
		vectorJCB.addActionListener(apply);
		fontCombo.addActionListener(apply);
		JPanel m = new JPanel(new GridLayout(3, 2, 4, 2));
		m.setBorder(new TitledBorder(new EtchedBorder(), "Reflection marks"));
		m.add(circleJRB);
		m.add(squareJRB);
		m.add(indexJCB);
		m.add(intenJCB);
		m.add(vectorJCB);
		JPanel f = new JPanel();
		f.add(new JLabel("Font size"));
		f.add(fontCombo);
		m.add(f);
		JButton closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel b = new JPanel();
		b.add(closeJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(m, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void apply() {
		qsaedImagePanel p = quantDialog.imagePanel;
		p.markShape = squareJRB.isSelected() ? 1 : 0;
		p.showIndex = indexJCB.isSelected();
		p.showInten = intenJCB.isSelected();
		p.showVectors = vectorJCB.isSelected();
		p.markFont = Integer.parseInt((String) fontCombo.getSelectedItem());
		p.repaint();
	}
}
