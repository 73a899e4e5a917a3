package xzli.project.stereogram;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Pole list editor: the poles of phase 1 or 2 now plotted; the selected ones can be removed and
 * single poles (hkl) or [uvw] added at the orientation of the last calculation.
 */
public class PoleListDialog extends JDialog {
	StereogramOperateDialog operateDialog;
	JRadioButton[] phaseJRB = new JRadioButton[2];
	DefaultListModel<WulffNet.Pole> model = new DefaultListModel<WulffNet.Pole>();
	JList<WulffNet.Pole> poleJL = new JList<WulffNet.Pole>(model);
	JTextField[] idxJTF = new JTextField[3];
	JCheckBox planeJCB;
	JButton removeJB, addJB;

	public PoleListDialog(JFrame parent, StereogramOperateDialog od) {
		super(parent);
		operateDialog = od;
		setTitle("Pole list editor");
		JPanel phJP = new JPanel();
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < 2; i++) {
			phaseJRB[i] = new JRadioButton("Phase " + (i + 1), i == 0);
			bg.add(phaseJRB[i]);
			phJP.add(phaseJRB[i]);
			phaseJRB[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Switching the phase lists the poles of the other phase.
					refresh();
				}
			});
		}
		JScrollPane sp = new JScrollPane(poleJL);
		sp.setBorder(new TitledBorder(new EtchedBorder(), "Poles"));
		removeJB = new JButton("Remove selected");
		removeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This edits the net's live list of the chosen phase; the redraw and refresh then
				// bring the plot and this list in line with it.
				operateDialog.displayPanel.net.poles[phase()].removeAll(poleJL.getSelectedValuesList());
				operateDialog.displayPanel.drawStereogram();
				refresh();
			}
		});
		JPanel addJP = new JPanel(new GridLayout(2, 1));
		addJP.setBorder(new TitledBorder(new EtchedBorder(), "Add a pole"));
		JPanel r1 = new JPanel();
		for (int i = 0; i < 3; i++) {
			// The default index is 0 0 1.
			idxJTF[i] = new JTextField(i == 2 ? "1" : "0", 2);
			r1.add(idxJTF[i]);
		}
		planeJCB = new JCheckBox("plane (hkl)", true);
		planeJCB.setToolTipText("unchecked: direction [uvw]");
		r1.add(planeJCB);
		addJB = new JButton("Add");
		addJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] idx = new int[3];
				try {
					for (int i = 0; i < 3; i++)
						idx[i] = Integer.parseInt(idxJTF[i].getText().trim());
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(PoleListDialog.this, "Error in input data !\nThe indices are integers.", "Data format check", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// addPole counts phases from 1. It returns false for all-zero indices or a failed
				// calculation, and then the list is left as it is.
				if (operateDialog.addPole(phase() + 1, idx, planeJCB.isSelected())) refresh();
			}
		});
		JPanel r2 = new JPanel();
		r2.add(addJB);
		r2.add(removeJB);
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is only hidden; reopening goes through setVisible, which refreshes
				// the list.
				setVisible(false);
			}
		});
		r2.add(closeJB);
		addJP.add(r1);
		addJP.add(r2);
		getContentPane().add(phJP, BorderLayout.NORTH);
		getContentPane().add(sp, BorderLayout.CENTER);
		getContentPane().add(addJP, BorderLayout.SOUTH);
		setSize(300, 420);
		// Centred horizontally, 50 pixels from the top of the screen.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2, 50);
	}

	int phase() {
		return phaseJRB[0].isSelected() ? 0 : 1;
	}

	/**
	 * The model does not follow the net by itself, so it is rebuilt from the net's current poles
	 * on every change.
	 */
	void refresh() {
		model.clear();
		for (WulffNet.Pole p : operateDialog.displayPanel.net.poles[phase()])
			model.addElement(p);
	}

	// opening shows the poles plotted now
	public void setVisible(boolean b) {
		if (b) refresh();
		super.setVisible(b);
	}
}
