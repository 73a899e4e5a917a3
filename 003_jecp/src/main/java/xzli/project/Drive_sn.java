package xzli.project;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that shows the current drive letter and its serial number, read as License_user
 * reads it. The constructor leaves it hidden.
 */
public class Drive_sn extends JDialog {
	public JLabel wdJLB, snJLB;
	String SN;

	public Drive_sn(JFrame parent) {
		super(parent);
		setTitle("Current Drive");
		// The serial is read once, when the dialog is built. The label does not refresh later.
		SN = getSerialNumber(getCurrentDrive());
		setModal(true);
		getContentPane().add(createPanel());
		pack();
		// Places the dialog 320 pixels right of the screen centre and 50 from the top.
		setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 + 320, 50);
	}

	private JPanel createPanel() {
		JPanel jp = new JPanel();
		JPanel driJP = new JPanel();
		driJP.setBorder(new TitledBorder(new EtchedBorder(), ""));
		driJP.setLayout(new GridLayout(2, 2));
		wdJLB = new JLabel(" " + getCurrentDrive(), JLabel.LEFT);
		snJLB = new JLabel(" " + SN, JLabel.LEFT);
		driJP.add(new JLabel("Drive letter: ", JLabel.RIGHT));
		driJP.add(wdJLB);
		driJP.add(new JLabel("Serial number: ", JLabel.RIGHT));
		driJP.add(snJLB);
		JPanel btnJP = new JPanel();
		JButton btnJB = new JButton("OK");
		btnJB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		});
		btnJP.add(btnJB);
		jp.add(driJP);
		jp.add(btnJP);
		return jp;
	}

	// The first character of the working directory path is taken as the drive letter.
	protected String getCurrentDrive() {
		String dir = System.getProperty("user.dir");
		// On Windows this is the letter of a path such as C:\work. Elsewhere it is the path's
		// first character.
		return new File(dir).toString().substring(0, 1);
	}

	// Runs a script with cscript to read the serial; failures print a trace and yield "".
	protected String getSerialNumber(String drive) {
		String result = "";
		try {
			// The script goes into a temporary file, which is removed when the JVM exits.
			File file = File.createTempFile("realhowto", ".vbs");
			file.deleteOnExit();
			FileWriter fw = new FileWriter(file);
			String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
					+ "Set colDrives = objFSO.Drives\n"
					+ "Set objDrive = colDrives.item(\"" + drive + "\")\n"
					+ "Wscript.Echo objDrive.SerialNumber";
			fw.write(vbs);
			fw.close();
			// cscript exists only on Windows. Elsewhere exec throws, and the empty result is
			// returned.
			Process p = Runtime.getRuntime().exec(new String[] {"cscript", "//NoLogo", file.getPath()});
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			// Output lines are joined without separators, and trim then removes surrounding
			// blanks.
			while ((line = input.readLine()) != null) {
				result += line;
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.trim();
	}
}
