package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Quantification of the reflection intensities. Pick the basic vectors g1 and g2 by clicking two
 * spots (the pattern centre is the transmitted beam, aligned to the view centre by a right click);
 * Quantify integrates every reflection h*g1 + k*g2 over a disc, less its background, and lists them.
 */
public class qsaedQuantificationDialog extends JDialog {

	qsaedImagePanel imagePanel;
	qsaedAdjustmentDialog adjustmentDialog;
	JRadioButton g1JRB, g2JRB, offJRB;
	JTextField radiusJTF, orderJTF;
	JRadioButton localJRB, radialJRB;
	JCheckBox peakJCB, refineJCB;
	JLabel vectorJLB;
	DefaultTableModel tableModel;
	JTable table;
	/**
	 * One decimal at most, for example 12.345 prints as "12.3".
	 */
	DecimalFormat myFormatter = new DecimalFormat("##.#");

	public qsaedQuantificationDialog(JFrame f, qsaedImagePanel imagePanel, qsaedAdjustmentDialog adjustmentDialog) {
		super(f);
		setTitle("Quantification");
		this.imagePanel = imagePanel;
		this.adjustmentDialog = adjustmentDialog;
		// Gives both the adjustment dialog and the image panel a link back to this dialog.
		adjustmentDialog.quantDialog = this;
		imagePanel.quantDialog = this;
		setModal(false);
		getContentPane().add(createPanel());
		setSize(420, 560);
		int sw = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		// Kept on screen. With a 1920-pixel screen x = min(1369, 1500) = 1369; with 1024 it is
		// min(921, 604) = 604. A screen narrower than the dialog gives 0.
		setLocation(Math.max(0, Math.min(sw / 2 + 409, sw - getWidth())), 50);
		// The closing handler must run instead of a plain hide. Selecting Off by code fires no
		// ActionListener, so pickMode is reset directly. Without this, clicks would keep picking
		// g1 or g2 while the dialog is hidden.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				offJRB.setSelected(true);
				qsaedQuantificationDialog.this.imagePanel.pickMode = 0;
				setVisible(false);
			}
		});
	}

	private JPanel createPanel() {
		JPanel vPanel = new JPanel(new BorderLayout());
		vPanel.setBorder(new TitledBorder(new EtchedBorder(), "Basic vectors: left click on a spot"));
		g1JRB = new JRadioButton("Pick g1");
		g2JRB = new JRadioButton("Pick g2");
		offJRB = new JRadioButton("Off", true);
		ButtonGroup bg = new ButtonGroup();
		JPanel rb = new JPanel();
		ActionListener pick = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// pickMode is 1 for picking g1, 2 for g2 and 0 for off.
				imagePanel.pickMode = g1JRB.isSelected() ? 1 : (g2JRB.isSelected() ? 2 : 0);
			}
		};
		for (JRadioButton b : new JRadioButton[] { g1JRB, g2JRB, offJRB }) {
			bg.add(b);
			rb.add(b);
			b.addActionListener(pick);
		}
		vectorJLB = new JLabel(" ", JLabel.CENTER);
		vPanel.add(rb, BorderLayout.NORTH);
		vPanel.add(vectorJLB, BorderLayout.SOUTH);

		JPanel iPanel = new JPanel(new GridLayout(4, 2, 4, 2));
		iPanel.setBorder(new TitledBorder(new EtchedBorder(), "Integration"));
		radiusJTF = new JTextField("" + imagePanel.inteR, 4);
		orderJTF = new JTextField("5", 4);
		localJRB = new JRadioButton("Local ring", true);
		radialJRB = new JRadioButton("Radial background");
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(localJRB);
		bg2.add(radialJRB);
		peakJCB = new JCheckBox("Peak search", true);
		refineJCB = new JCheckBox("Refine g1, g2", true);
		iPanel.add(new JLabel("Disc radius (pixel) ", JLabel.RIGHT));
		iPanel.add(radiusJTF);
		iPanel.add(new JLabel("Max. |h|, |k| ", JLabel.RIGHT));
		iPanel.add(orderJTF);
		iPanel.add(localJRB);
		iPanel.add(radialJRB);
		iPanel.add(peakJCB);
		iPanel.add(refineJCB);

		// The table only shows results; Quantify and Clear refill it.
		tableModel = new DefaultTableModel(new String[] { "h", "k", "x", "y", "I", "I/Imax (%)" }, 0) {
			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		table = new JTable(tableModel);
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(330, 220));

		JButton quantJBT = new JButton("Quantify");
		quantJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				quantify();
			}
		});
		JButton symJBT = new JButton("Symmetric intensities");
		symJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				adjustmentDialog.setVisible(true);
			}
		});
		JButton clearJBT = new JButton("Clear");
		clearJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.resetRefls();
				updateTable();
			}
		});
		JPanel b = new JPanel();
		b.add(quantJBT);
		b.add(symJBT);
		b.add(clearJBT);

		JPanel top = new JPanel(new BorderLayout());
		top.add(vPanel, BorderLayout.NORTH);
		top.add(iPanel, BorderLayout.CENTER);
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(top, BorderLayout.NORTH);
		pnl.add(sp, BorderLayout.CENTER);
		pnl.add(b, BorderLayout.SOUTH);
		return pnl;
	}

	void quantify() {
		int r, n;
		try {
			// Both must be integers of at least 1, with surrounding spaces allowed.
			r = Integer.parseInt(radiusJTF.getText().trim());
			n = Integer.parseInt(orderJTF.getText().trim());
			if (r < 1 || n < 1)
				throw new NumberFormatException();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The radius and reflsMark are stored before the data check, so they persist even when no
		// pattern is loaded.
		imagePanel.inteR = r;
		imagePanel.reflsMark = true;
		if (!imagePanel.hasData()) {
			JOptionPane.showMessageDialog(this, "Load a diffraction pattern first.", "Quantification", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// A negative result means no usable pair of basic vectors. The table is still refreshed
		// after the message.
		if (imagePanel.quantify(n, localJRB.isSelected(), peakJCB.isSelected(), refineJCB.isSelected()) < 0)
			JOptionPane.showMessageDialog(this, "Pick two basic vectors g1 and g2 that are not parallel.", "Quantification",
					JOptionPane.INFORMATION_MESSAGE);
		updateTable();
	}

	/** Refills the table from the panel's reflections. */
	void updateTable() {
		tableModel.setRowCount(0);
		// Percentages are relative to the strongest reflection, so intensity 250 with max 1000
		// shows "25". When max is not positive the column stays blank instead of dividing by zero.
		double max = imagePanel.maxInten();
		for (qsaedImagePanel.Reflection rf : imagePanel.refls)
			tableModel.addRow(new Object[] { rf.h, rf.k, myFormatter.format(rf.x), myFormatter.format(rf.y),
					myFormatter.format(rf.inten), max > 0 ? myFormatter.format(100 * rf.inten / max) : "" });
		String s = "g1 " + imagePanel.myFormatter.format(imagePanel.getLength(1)) + " px,  g2 "
				+ imagePanel.myFormatter.format(imagePanel.getLength(2)) + " px";
		// The angle is shown only when both vectors have a length.
		if (imagePanel.getLength(1) > 0 && imagePanel.getLength(2) > 0)
			s += ",  " + imagePanel.myFormatter.format(imagePanel.getAngle()) + "\u00B0";
		vectorJLB.setText(s);
	}
}
