/*
 * Shows a small non-modal dialog offering three reciprocal-range choices, Large, Medium and Small,
 * with Medium selected at start, plus a Close button. The three radio buttons share a ButtonGroup,
 * so exactly one stays selected, and the choice is held by the buttons themselves, readable
 * through r1JRB, r2JRB and r3JRB. Both the Close button and the window's close control hide the
 * dialog instead of disposing it, so the selection persists between shows.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class cast_prime2_dialog extends JDialog {

    /**
     * Large, Medium and Small buttons; their selected state is the only record of the chosen
     * range.
     */
    JRadioButton r1JRB;
    JRadioButton r2JRB;
    JRadioButton r3JRB;
    /**
     * Stored but not read by createPanel, so the dialog can be built with a null core, as main
     * does.
     */
    cast_core core;
    boolean lattONLY = false;

    public cast_prime2_dialog(JFrame frame, cast_core core) {
        super(frame);
        setTitle("Reciprocal range");
        this.core = core;
        setModal(false);
        getContentPane().add(createPanel());
        // Fixed size instead of pack; with width 240, x is screen width / 2 - 120, so a 1920-wide
        // screen puts it at x 840, 50 pixels from the top.
        setSize(240, 130);
        setLocation(((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 - getWidth() / 2, 50);
        setVisible(false);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setToolTipText("<html>Condition for generation of Kikuchi lines.<br>"
                + "Default choice: Medium.</html>");

        JLabel condKikuLabel =
                new JLabel("<html><center>Condition for generation<br> of Kikuchi lines</center></html>",
                        SwingConstants.CENTER);
        JPanel p1 = new JPanel();  // 放 RadioBottom
        p1.setBorder(new TitledBorder(new EtchedBorder(), "Reciprocal range of reflections"));
        r1JRB = new JRadioButton("Large");  // 大，1
        r1JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        r2JRB = new JRadioButton("Medium", true);  // 中，2
        r2JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        r3JRB = new JRadioButton("Small");  // 小 , 3
        r3JRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Grouping makes selecting one button deselect the other two.
        ButtonGroup group = new ButtonGroup();
        group.add(r1JRB);
        group.add(r2JRB);
        group.add(r3JRB);
        p1.add(r1JRB);
        // Empty labels add spacing between the buttons in the panel's default flow layout.
        p1.add(new JLabel(""));
        p1.add(r2JRB);
        p1.add(new JLabel(""));
        p1.add(r3JRB);

        panel.add(p1, BorderLayout.CENTER);
        JPanel p2 = new JPanel();
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        p2.add(closeButton);
        panel.add(p2, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Test launcher passing a null core, which this class tolerates because the core is never
     * dereferenced here.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon(cast_prime2_dialog.class.getResource(
                "cast.png")).getImage());
        JDialog dlg = new cast_prime2_dialog(frame, null);
        dlg.setVisible(true);
    }

}
