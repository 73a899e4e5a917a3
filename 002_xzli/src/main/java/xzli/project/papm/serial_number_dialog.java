/*
 * Reads the volume serial number of the drive holding the working directory and shows it, with the
 * drive letter, in a modal dialog. It obtains the number by generating a VBScript and running it
 * through cscript, so it works only where that is available. The constructor needs the serial
 * before createPanel, since the labels use SN. setKey compares each line of a licence key file
 * with a code that make_code computes from the parsed serial sn.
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

public class serial_number_dialog extends JDialog{

 double sn;
 JLabel wdJLB, snJLB;
 String SN;

 public serial_number_dialog(JFrame frame){
   super(frame);
   setTitle("Current Drive");

   // An empty result from getSerialNumber makes Double.valueOf throw NumberFormatException, so
   // construction fails when the script cannot run.
   SN = getSerialNumber(getCurrentDrive());
   sn = Double.valueOf(SN).doubleValue();

   // Modal: setVisible(true) does not return until the user dismisses the dialog.
   setModal(true);
   getContentPane().add(createPanel());
   setSize(200,140);
   // Places the dialog 320 px to the right of the horizontal screen centre and 50 px from the top.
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
   // Cells fill row by row, so each caption sits to the left of its value.
   cdPanel.setLayout(new GridLayout(2, 2));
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
  * Reads jecp_stru.licence.key from the working directory and returns true if any line matches
  * make_code(sn), checking all lines. An IOException, including a missing file, shows the warning
  * and returns false.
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
  * Computes s·√3 + s·π + s²·e with s made non-negative, turns it into text with Double.toString
  * and keeps the ten characters from index 3 to 12. Text under 13 characters makes substring throw
  * StringIndexOutOfBoundsException.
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
   * Takes the first character of the working-directory path, so C:\data gives "C".
   */
  protected String getCurrentDrive(){
   String currentdir = System.getProperty("user.dir");
   String cd= new File(currentdir).toString().substring(0,1);
   return cd;
 }

  /**
   * Saves the script to a temporary file that is removed at JVM exit, runs it through cscript
   * without the logo, concatenates all output lines and trims them. Any exception is printed, and
   * the text gathered so far, possibly empty, is returned.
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

  public static void main(String[] args) {
    JFrame f = new JFrame();
    // The icon papm.gif is looked up relative to serial_number, which is in the same package.
    f.setIconImage(new ImageIcon(serial_number.class.getResource("papm.gif")).getImage());
    serial_number_dialog sn = new serial_number_dialog(f);
    sn.setVisible(true);
  }
}
