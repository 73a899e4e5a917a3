/*
 * Finds the volume serial number of the drive that holds the working directory and shows it in a
 * modal dialog. It gets the number by writing a small VBScript and running it through cscript, so
 * it depends on Windows. The constructor fetches the serial before building the panel, because the
 * labels read SN. setKey then checks the lines of a licence key file against a code that make_code
 * derives from the numeric serial sn.
 */
package xzli.project.papm;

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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class serial_number extends JDialog{

 double sn;
 JLabel wdJLB, snJLB;
 String SN;

 public serial_number(JFrame frame){
   super(frame);
   setTitle("Current Drive");

   // If the script yields no output, SN is empty and Double.valueOf throws NumberFormatException,
   // so the constructor fails.
   SN = getSerialNumber(getCurrentDrive());
   sn = Double.valueOf(SN).doubleValue();

   // Because the dialog is modal, setVisible(true) blocks the caller until OK or the close box
   // hides it.
   setModal(true);
   getContentPane().add(createPanel());
   setSize(200,140);
   setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 + 320, 50);
   setVisible(false);
   setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   addWindowListener(
      new WindowAdapter(){
        @Override
	public void windowClosing(WindowEvent e){
	 setVisible(false);
       }
     });
 }

 public JPanel createPanel(){
   JPanel p = new JPanel();
   JPanel cdPanel=new JPanel();
   cdPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
   cdPanel.setLayout(new GridLayout(2, 2));
   // The 2x2 grid fills row by row: label, value, label, value.
   wdJLB=new JLabel(" " + getCurrentDrive(), SwingConstants.LEFT);

   snJLB=new JLabel(" " + SN, SwingConstants.LEFT);
   cdPanel.add(new JLabel("Drive letter: ", SwingConstants.RIGHT));
   cdPanel.add(wdJLB);

   cdPanel.add(new JLabel("Serial number: ", SwingConstants.RIGHT));
   cdPanel.add(snJLB);

   JPanel ctrlPanel=new JPanel();
   JButton oKJBT=new JButton("OK");
   oKJBT.addActionListener(
    new ActionListener(){
    public void actionPerformed(ActionEvent e){
    setVisible(false);
    }
   });
   ctrlPanel.add(oKJBT);

   p.add(cdPanel);
   p.add(ctrlPanel);

  return p;
 }

 /**
  * Returns true if any line of jecp_stru.licence.key in the working directory equals
  * make_code(sn). Every line is read, with no early exit. A missing or unreadable file shows the
  * warning and returns false.
  */
 public boolean setKey(){
  boolean success=false;
  try{
   FileReader reader = new FileReader(new File("jecp_stru.licence.key"));
   BufferedReader in = new BufferedReader(reader);

   String str;
   while((str = in.readLine()) != null){
     if(str.equals(make_code(sn))){
      success=true;
     }
   }
   in.close();
   reader.close();
  }catch(IOException exception){
   warningDialog();
  }
  return success;
 }

  private void warningDialog(){
  String warningString=
  "No saed.licence.key file\n"+
  "You may evaluate the program using the demo data,and then purchase a licence.";
  JOptionPane.showMessageDialog(null,warningString,"Warning",JOptionPane.WARNING_MESSAGE);
  return;
 }

 /**
  * Takes |s|, computes s·√3 + s·π + s²·e and formats it with Double.toString, which may use
  * scientific notation. It returns the ten characters at index 3 to 12; a string shorter than 13
  * characters makes substring throw StringIndexOutOfBoundsException.
  */
 private String make_code(double s){
  double x1=Math.sqrt(3.0d);
  double x2=Math.PI;
  double x3=Math.E;
  s=Math.abs(s);

  double key=s*x1+s*x2+Math.pow(s,2.0d)*x3;

  String password=Double.toString(key);
  password=password.substring(3,13);
  return password;
 }

  /**
   * Returns the first character of user.dir, for example "C" for C:\work; on a path that starts
   * with / it returns "/".
   */
  protected String getCurrentDrive(){
   String currentdir = System.getProperty("user.dir");
   String cd= new File(currentdir).toString().substring(0,1);
   return cd;
 }

  /**
   * Writes the script to a temporary file that is deleted when the JVM exits, runs it with cscript
   * //NoLogo, joins every line of its standard output and trims the result. Any exception is
   * printed, and whatever was read so far, possibly "", is returned.
   */
  protected String getSerialNumber(String driveLetter) {
    String result = "";
    try {
      File file = File.createTempFile("realhowto", ".vbs");
      file.deleteOnExit();
      FileWriter fw = new java.io.FileWriter(file);
      String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
          + "Set colDrives = objFSO.Drives\n"
          + "Set objDrive = colDrives.item(\""
          + driveLetter + "\")\n" + "Wscript.Echo objDrive.SerialNumber";
      fw.write(vbs);
      fw.close();
      Process p = Runtime.getRuntime().exec(
          new String[] {"cscript", "//NoLogo", file.getPath()});
      BufferedReader input = new BufferedReader(new InputStreamReader(
          p.getInputStream()));
      String line;
      while ((line = input.readLine()) != null) {
        result += line;
      }
      input.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result.trim();
  }

  /**
   * Shows the dialog on its own, with the icon papm.gif loaded from beside this class.
   */
  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.setIconImage(new ImageIcon(serial_number.class.getResource("papm.gif")).getImage());
    serial_number sn = new serial_number(f);
    sn.setVisible(true);
  }
}
