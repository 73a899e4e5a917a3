package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Pastes Miller indices on the reflections selected in the list: the reflection h*g1 + k*g2 gets
 * the index h*(h1 k1 l1) + k*(h2 k2 l2), from the indices the user gives to the basic vectors.
 */
public class qsaedIndexDialog extends JDialog {

	/**
	 * Indices in this list match indices in imagePanel.refls only because setVisible refills the
	 * list from refls each time the dialog is shown.
	 */
	JCheckBox showJCB;
	JTextField g1JTF, g2JTF;
	DefaultListModel<String> reflModel = new DefaultListModel<String>();
	JList<String> reflList = new JList<String>(reflModel);
	final String[] fontsize = { "10", "12", "14", "16", "20", "24" };
	JComboBox<String> fontCombo;
	qsaedImagePanel imagePanel;

	public qsaedIndexDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Reflection index");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		setSize(260, 360);
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 150, 170);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Lists the measured reflections each time the dialog is shown. */
	public void setVisible(boolean b) {
		// The list is rebuilt only when the dialog is shown. Changes to refls while it stays open
		// leave the list stale until it is shown again.
		if (b) {
			reflModel.clear();
			for (qsaedImagePanel.Reflection r : imagePanel.refls)
				reflModel.addElement(r.h + " " + r.k);
		}
		super.setVisible(b);
	}

	private JPanel createPanel() {
		showJCB = new JCheckBox("Show the indices", imagePanel.indexBool);
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.indexBool = showJCB.isSelected();
				imagePanel.repaint();
			}
		});
		g1JTF = new JTextField("1 0 0", 6);
		g2JTF = new JTextField("0 1 0", 6);
		fontCombo = new JComboBox<String>(fontsize);
		// Index 2 is "14". imagePanel.indexFont is set only by Paste, not when the combo changes.
		fontCombo.setSelectedIndex(2);
		JPanel p = new JPanel(new GridLayout(3, 2, 4, 2));
		p.setBorder(new TitledBorder(new EtchedBorder(), "Indices of the basic vectors"));
		p.add(new JLabel("g1 = (h k l) ", JLabel.RIGHT));
		p.add(g1JTF);
		p.add(new JLabel("g2 = (h k l) ", JLabel.RIGHT));
		p.add(g2JTF);
		p.add(new JLabel("Font size ", JLabel.RIGHT));
		p.add(fontCombo);
		JScrollPane sp = new JScrollPane(reflList);
		sp.setBorder(new TitledBorder(new EtchedBorder(), "Reflections (h k on g1, g2)"));
		JButton pasteJBT = new JButton("Paste");
		pasteJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		});
		JButton clearJBT = new JButton("Clear");
		clearJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clear drops the indices of every reflection, not only the selected ones.
				for (qsaedImagePanel.Reflection r : imagePanel.refls)
					r.hkl = null;
				imagePanel.repaint();
			}
		});
		JPanel b = new JPanel();
		b.add(pasteJBT);
		b.add(clearJBT);
		JPanel pnl = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(showJCB, BorderLayout.NORTH);
		top.add(p, BorderLayout.CENTER);
		pnl.add(top, BorderLayout.NORTH);
		pnl.add(sp, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	/**
	 * Requires exactly three whitespace-separated integers, for example "1 -1 0" gives {1, -1, 0}.
	 * "1,0,0" is a single token and is rejected. Any failure surfaces as NumberFormatException,
	 * which paste turns into a warning.
	 */
	private int[] parse(String s) {
		StringTokenizer st = new StringTokenizer(s);
		if (st.countTokens() != 3)
			throw new NumberFormatException();
		return new int[] { Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()) };
	}

	/**
	 * With g1 = (1 1 0) and g2 = (0 0 2), the reflection h = 2, k = -1 gets 2*(1 1 0) - 1*(0 0 2)
	 * = (2 2 -2).
	 */
	void paste() {
		int[] g1, g2;
		try {
			g1 = parse(g1JTF.getText());
			g2 = parse(g2JTF.getText());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		int[] sel = reflList.getSelectedIndices();
		if (sel.length == 0) {
			JOptionPane.showMessageDialog(this, "Select the reflections in the list first.", "Reflection index", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		for (int i : sel) {
			// Skips selections that a stale list holds past the end of refls.
			if (i >= imagePanel.refls.size())
				continue;
			qsaedImagePanel.Reflection r = imagePanel.refls.get(i);
			// A fresh array each time, so reflections emptied by Clear can be indexed again.
			r.hkl = new int[3];
			for (int j = 0; j < 3; j++)
				r.hkl[j] = r.h * g1[j] + r.k * g2[j];
		}
		imagePanel.indexFont = Integer.parseInt((String) fontCombo.getSelectedItem());
		imagePanel.repaint();
	}
}
