package xzli.jecp.holz;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * What the pattern panel shows: the HOLZ lines in the central disc or the CBED whole pattern,
 * drawn as straight lines (which can be indexed) or as the exact, slightly curved lines.
 * Built hidden; closing only hides it.
 */
public class holzShowPatternDialog extends JDialog {
	private static final long serialVersionUID = 102820151127L;
	JRadioButton holzJRB, cbedJRB, straightJRB, exactJRB;
	holzPatternPanel patternPanel;

	public holzShowPatternDialog(JFrame frame, holzPatternPanel panel) {
		super(frame);
		setTitle("CBED or HOLZ pattern");
		patternPanel = panel;
		// The initial selections match the panel defaults, pattern 0 and straight true.
		holzJRB = new JRadioButton("HOLZ lines in the central disc", true);
		cbedJRB = new JRadioButton("CBED whole pattern");
		straightJRB = new JRadioButton("straight lines", true);
		exactJRB = new JRadioButton("exact lines (curved)");
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(holzJRB);
		bg1.add(cbedJRB);
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(straightJRB);
		bg2.add(exactJRB);
		// One listener for all four buttons. It reads both groups every time, so the panel always
		// matches the selected pair, whichever button fired.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				patternPanel.pattern = cbedJRB.isSelected() ? 1 : 0;
				patternPanel.straight = straightJRB.isSelected();
				patternPanel.repaint();
			}
		};
		holzJRB.addActionListener(al);
		cbedJRB.addActionListener(al);
		straightJRB.addActionListener(al);
		exactJRB.addActionListener(al);
		JPanel patternJP = new JPanel(new GridLayout(2, 1));
		patternJP.setBorder(new TitledBorder(new EtchedBorder(), "Pattern"));
		patternJP.add(holzJRB);
		patternJP.add(cbedJRB);
		JPanel lineJP = new JPanel(new GridLayout(2, 1));
		lineJP.setBorder(new TitledBorder(new EtchedBorder(), "HOLZ lines"));
		lineJP.add(straightJRB);
		lineJP.add(exactJRB);
		JButton closeJB = new JButton("Close");
		closeJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel btnJP = new JPanel();
		btnJP.add(closeJB);
		JPanel jp = new JPanel(new BorderLayout());
		JPanel cJP = new JPanel(new GridLayout(2, 1));
		cJP.add(patternJP);
		cJP.add(lineJP);
		jp.add(cJP, BorderLayout.CENTER);
		jp.add(btnJP, BorderLayout.SOUTH);
		getContentPane().add(jp);
		pack();
		// 20 px wider than the packed size.
		setSize(getWidth() + 20, getHeight());
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - getWidth() / 2 + 150, 50);
		// Together with the listener below, closing only hides the dialog. The selections stay and
		// it can be shown again.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}
}
