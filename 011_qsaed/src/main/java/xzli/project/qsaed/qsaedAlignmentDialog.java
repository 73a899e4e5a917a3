package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Alignment guides: concentric circles and N-fold symmetry lines about the view centre. A right
 * click on the pattern moves the spot under the pointer to the centre. Closing hides the guides.
 */
public class qsaedAlignmentDialog extends JDialog {

	JCheckBox ringJCB, lineJCB;
	JTextField ring_nJTF, fold_nJTF;
	JButton closeJBT;
	qsaedImagePanel imagePanel;

	public qsaedAlignmentDialog(JFrame f, qsaedImagePanel imagePanel) {
		super(f);
		setTitle("Alignment");
		this.imagePanel = imagePanel;
		setModal(false);
		getContentPane().add(createPanel());
		setSize(240, 180);
		// Placed left of the screen centre, near the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() - 309, 50);
		setVisible(false);
		// Closing the window must go through close(), which also turns the guides off.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	void close() {
		setVisible(false);
		// The boxes are set back to checked while both guides are off.
		ringJCB.setSelected(true);
		lineJCB.setSelected(true);
		imagePanel.concentric_bool = false;
		imagePanel.symmetric_bool = false;
		imagePanel.repaint();
	}

	public JPanel createPanel() {
		JPanel panel = new JPanel();
		ringJCB = new JCheckBox("Show circles", true);
		lineJCB = new JCheckBox("Show lines", true);
		ringJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guide flag follows the box.
				imagePanel.concentric_bool = ((AbstractButton) e.getSource()).getModel().isSelected();
				imagePanel.repaint();
			}
		});
		lineJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imagePanel.symmetric_bool = ((AbstractButton) e.getSource()).getModel().isSelected();
				imagePanel.repaint();
			}
		});
		panel.add(ringJCB);
		panel.add(lineJCB);

		JPanel panel1 = new JPanel();
		panel1.setBorder(new TitledBorder(new EtchedBorder(), ""));
		ring_nJTF = new JTextField("5", 4);
		fold_nJTF = new JTextField("8", 4);
		ring_nJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			// A removal that empties the field is ignored, so the last value stays; otherwise the
			// text is parsed again.
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) insertUpdate(e); }
			public void insertUpdate(DocumentEvent e) {
				try {
					// Only the first whitespace-separated token is read: " 12 " gives 12.
					imagePanel.ring_n = Integer.parseInt(new StringTokenizer(ring_nJTF.getText()).nextToken());
					imagePanel.repaint();
				} catch (NumberFormatException et) {
					// On bad text a warning is shown and the previous value stays.
					warningDialog();
				}
			}
		});
		fold_nJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) insertUpdate(e); }
			public void insertUpdate(DocumentEvent e) {
				try {
					imagePanel.fold_n = Integer.parseInt(new StringTokenizer(fold_nJTF.getText()).nextToken());
					imagePanel.repaint();
				} catch (NumberFormatException et) {
					warningDialog();
				}
			}
		});
		panel1.add(new JLabel("Number of circles", JLabel.CENTER));
		panel1.add(ring_nJTF);
		panel1.add(new JLabel(" N-fold symmetry ", JLabel.CENTER));
		panel1.add(fold_nJTF);

		JPanel panel2 = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel2.add(closeJBT);

		JPanel allpanel = new JPanel(new BorderLayout());
		allpanel.add(panel, BorderLayout.NORTH);
		allpanel.add(panel1, BorderLayout.CENTER);
		allpanel.add(panel2, BorderLayout.SOUTH);
		return allpanel;
	}

	private void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.INFORMATION_MESSAGE);
	}
}
