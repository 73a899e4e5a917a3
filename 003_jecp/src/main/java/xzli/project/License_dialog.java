/*
 * Shows a small, always-on-top dialog centered on the screen. It tells the user why a license
 * check failed and offers Quit or Demo. The constructor stores the file name and message code,
 * builds the labels and buttons from them, then sizes, places and shows the window. Callers set
 * the icon on the returned instance afterward.
 */
package xzli.project;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class License_dialog extends JDialog {

    String license_filename;
    JButton quitBtn, demoBtn;

    /**
     * Selects the text in createPanel: 2, 3 and 4 pick specific messages, and any other value
     * gives the file-not-found text.
     */
    int message;
    public License_dialog(String license_filename, int message) {
        setTitle("License Info ...");
        setAlwaysOnTop(true);

        // Both fields are set before createPanel runs, since it reads them to build the message
        // labels.
        this.license_filename = license_filename;
        this.message = message;
        // Non-modal, so the constructor returns once the dialog is shown, and callers can then set
        // the icon.
        setModal(false);

        Container contentPane = getContentPane();
        JPanel panel = createPanel();

        contentPane.add(panel);
        // The size is fixed before centering because the location math reads getWidth and
        // getHeight; on a 1920x1080 screen the top-left corner lands at (785, 440).
        setSize(350, 200);

        //center the dialog
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation( (int) dim.getWidth() / 2 - this.getWidth() / 2,
                (int) dim.getHeight() / 2 - this.getHeight() / 2);

        setVisible(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public static URL getResource(String fileName) {
	    return License_dialog.class.getResource(fileName);
    }

    public JPanel createPanel() {
        JPanel mainPanel = new JPanel();

        // Three rows: the two message lines, then the button row.
        mainPanel.setLayout(new GridLayout(3, 1));

        String str1 = license_filename + " cannot be found!";
        String str2 = "Please use demo mode or quit.";

        if (message==2) {
            str1 = license_filename + " is invalid!";
            str2 = " Please contact EXAMPLESOFT to purchase a license.";
        }

        if (message==3) {
            str1 = license_filename + " is expired!";
            str2 = "Please contact EXAMPLESOFT to renew the license.";
        }

        if (message==4) {
            str1 = license_filename + " has a time period.";
            str2 = "Please connect to the internet (for a time server).";
        }

        JLabel label1 = new JLabel(str1, SwingConstants.CENTER);
        mainPanel.add(label1);

        JLabel label2 = new JLabel(str2, SwingConstants.CENTER);
        mainPanel.add(label2);

        JPanel p = new JPanel();

        quitBtn = new JButton("Quit");
        // Setting the minimum, maximum and preferred sizes keeps both buttons at 80x25 in the
        // panel's default flow layout.
        quitBtn.setMinimumSize(new Dimension(80, 25));
        quitBtn.setMaximumSize(new Dimension(80, 25));
        quitBtn.setPreferredSize(new Dimension(80, 25));
        quitBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        setVisible(false);
                        // Quit ends the whole JVM, not just the dialog.
                        System.exit(0);
                    }
                });

        demoBtn = new JButton("Demo");
        demoBtn.setMinimumSize(new Dimension(80, 25));
        demoBtn.setMaximumSize(new Dimension(80, 25));
        demoBtn.setPreferredSize(new Dimension(80, 25));
        demoBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        setVisible(false);
                        // Demo only closes the dialog; the program that opened it keeps running.
                        dispose();
                    }
                });

        p.add(quitBtn);
        p.add(demoBtn);
        mainPanel.add(p);

        return mainPanel;
    }

    public static void main(String args[]) {
        License_dialog it = new License_dialog("HOLZ3.license.key", 1);
        Image img = (new ImageIcon(License_dialog.getResource("holz.gif"))).getImage();
    	it.setIconImage(img);
    }
}
