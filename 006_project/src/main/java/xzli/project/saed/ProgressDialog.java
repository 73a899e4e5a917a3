/*
 * Shows a non-modal dialog with a label, a progress bar running 0–100 with its percentage painted,
 * and a Quit button that starts disabled. Background code reports progress through updateStatus,
 * which posts the value to the Swing event thread. When Quit is pressed it calls interrupt on the
 * worker field and sets terminate, which the running task can poll. The worker must be assigned
 * before Quit is enabled and clicked.
 */
package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*
 * It shows a progress dialog.
 * 
 * */
public class ProgressDialog extends JDialog
{
	/**
	 * Set to true only by the Quit button; starts false.
	 */
	public boolean terminate;
	public SwingWorker worker;
	JProgressBar progressBar = new JProgressBar();
	public JButton interruptButton;
	
	Border spaceBelow = BorderFactory.createEmptyBorder(0,0,5,0);
	public JLabel label = null;

	/**
	 * Posting through invokeLater lets a background thread call this without touching the progress
	 * bar off the event thread.
	 */
	public void updateStatus(final int value)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(value);
			}
		});
	}

	ActionListener interruptListener = new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			worker.interrupt();
            terminate = true;
		}    
	};


	public ProgressDialog(String string){

        terminate = false;
		setTitle(string);

        //JLabel "phase" at top, then a JProgressBar, then JButton "Quit"
		label = new JLabel("phase");
		progressBar.setStringPainted(true);

		JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(), ""));

        progressBar.setMaximum(100);


        interruptButton = new JButton("Quit");
		interruptButton.addActionListener(interruptListener);
		// Stays disabled until a caller enables it, typically once worker is set.
		interruptButton.setEnabled(false);


        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(label);
        panel.add(progressBar);
        panel.add(interruptButton);
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        interruptButton.setAlignmentX(JButton.CENTER_ALIGNMENT);


        javax.swing.border.Border textBorder = progressBar.getBorder();
		progressBar.setBorder(BorderFactory.createCompoundBorder(
						spaceBelow, textBorder));
        
		this.getContentPane().add(panel);

        // The dialog is shown before pack and centring, so it appears first and is then sized and
        // placed.
        setVisible(true);
        pack();
        setLocationRelativeTo(null);
	}

	public static void main(String[] args) {


	ProgressDialog aa = new ProgressDialog("test");
    // The icon is loaded from "saki.gif" next to this class.
    aa.setIconImage(new ImageIcon(ProgressDialog.class.getResource("saki.gif")).getImage());
    aa.label.setText("phase 1");
	
	}
}
