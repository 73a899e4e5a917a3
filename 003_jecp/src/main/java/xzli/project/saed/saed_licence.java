/*
 * Modal dialog that shows the current drive letter and its volume serial number, and checks a key
 * file against that serial. The constructor gets the serial by writing a temporary VBScript,
 * running it with cscript and collecting its output, then parses it into sn. setKey later passes
 * sn through make_code and compares each line of the key file with the result. The dialog starts
 * hidden, and closing it or pressing OK only hides it, so the same instance can be shown again.
 */
package xzli.project.saed;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class saed_licence extends JDialog{
    double sn;
    JLabel wdJLB,snJLB;
    String SN;

    public saed_licence(final JFrame parent){
    	super(parent);
    	setTitle("Current Drive");
    	SN=getSerialNumber(getCurrentDrive());
    	// Double.parseDouble throws NumberFormatException when the script output is not a number,
    	// so construction fails before the panel is built.
    	sn=Double.parseDouble(SN);
    	setModal(true);
    	getContentPane().add(createPanel());
    	setSize(200,125);
    	// Places the dialog 320 pixels right of the horizontal screen centre and 50 pixels from
    	// the top.
    	setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2+320,50);
    	setVisible(false);
    	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    	addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		setVisible(false);
        }});
    }

	  public JPanel createPanel(){
	    JPanel jp=new JPanel();
	    JPanel driJP=new JPanel();
	    driJP.setBorder(new TitledBorder(new EtchedBorder(), ""));
	    driJP.setLayout(new GridLayout(2,2));
	    // The drive and serial are read into the labels once, here, and are not refreshed later.
	    wdJLB=new JLabel(" "+getCurrentDrive(),JLabel.LEFT);
	    snJLB=new JLabel(" "+SN,JLabel.LEFT);
	    driJP.add(new JLabel("Drive letter: ",JLabel.RIGHT));
	    driJP.add(wdJLB);
	    driJP.add(new JLabel("Serial number: ",JLabel.RIGHT));
	    driJP.add(snJLB);
	    JPanel btnJP=new JPanel();
		JButton btnJB=new JButton("OK");
		btnJB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				setVisible(false);
			}});
		btnJP.add(btnJB);
	    jp.add(driJP);
	    jp.add(btnJP);
	    return jp;
	}

	  /**
	   * Returns true when any line of the key file equals make_code(sn), and every line is read
	   * even after a match. A missing or unreadable file shows the warning and yields false.
	   */
	  public boolean setKey(){
		boolean a=false;
	    try{
	    	FileReader fr=new FileReader(new File("jecp_stru.licence.key"));
	    	BufferedReader br=new BufferedReader(fr);
	    	String s=null;
	    	while ((s = br.readLine()) != null){
	    		if(s.equals(make_code(sn))){
	    			a=true;
	    		}
	    	}
	    	br.close();
	    	fr.close();
	    }catch(IOException ioe){
	    	warningDialog();
	    }
	    return a;
	  }

	private void warningDialog(){
    	JOptionPane.showMessageDialog(null,"No saed.licence.key file\n"+
    			"You may evaluate the program using the data files with code number,or purchase a licence."
    			,"Warning",JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Combines |s|, |s| squared and the constants sqrt(3), pi and e into one double, then returns
	 * a fixed slice of its decimal text.
	 */
	private String make_code(double s){
	  double s1=Math.sqrt(3);
	  double s2=Math.PI;
	  double s3=Math.E;
	  double ss=Math.abs(s);
	  double sk=(ss*s1+ss*s2+Math.pow(ss,2)*s3);
      // Keeps the ten characters at indices 3 to 12. Text shorter than 13 characters throws
      // StringIndexOutOfBoundsException.
      return Double.toString(sk).substring(3,13);
	}

 /**
  * Takes the first character of the working-directory path as the drive letter; on a path that
  * starts with '/', this gives '/'.
  */
 protected String getCurrentDrive() {
  String dir = System.getProperty("user.dir");
  return new File(dir).toString().substring(0, 1);
 }

 /**
  * Writes a one-off VBScript that echoes the serial number of the named drive, runs it with
  * cscript //NoLogo and joins every stdout line. Any exception is printed, and the text gathered
  * so far is returned, trimmed.
  */
 protected String getSerialNumber(String drive) {
  String result = "";
  try {
    File file = File.createTempFile("realhowto",".vbs");
    // deleteOnExit removes the script only when the JVM exits, not after this call.
    file.deleteOnExit();
    FileWriter fw = new java.io.FileWriter(file);
    String vbs =
    "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
       +"Set colDrives = objFSO.Drives\n"
       +"Set objDrive = colDrives.item(\"" + drive + "\")\n"
       +"Wscript.Echo objDrive.SerialNumber";
    fw.write(vbs);
      fw.close();
    Process p = Runtime.getRuntime().exec(new String[] {"cscript", "//NoLogo", file.getPath()});
    BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line;
    while ((line = input.readLine()) != null) {
      result += line;
    }
    	input.close();
   }
   catch(Exception e){
         e.printStackTrace();
    }
    return result.trim();
 }

	/**
	 * Standalone launcher that expects saki.gif next to this class on the classpath.
	 */
	public static void main(String[] arg){
		JFrame f=new JFrame();
		f.setIconImage(new ImageIcon(saed_licence.class.getResource("saki.gif")).getImage());
		saed_licence jdlg=new saed_licence(f);
		jdlg.setVisible(true);
	}

}
