/*
 * Shows a modal about box: title lines, a credit line, product lines and a licence notice stacked
 * in a grid, with an OK button that disposes the dialog. The constructor shows the dialog itself,
 * so creating an instance is enough to display it. setVisible(true) is called before
 * setDefaultCloseOperation. Because the dialog is modal, that call blocks, so during the first
 * showing the close box uses the JDialog default of hiding.
 */
package xzli.project.papm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class versionDialog extends JDialog{

  public versionDialog(JFrame frame){
   super(frame);
   setTitle("Version of SAED");
   setModal(true);	
   getContentPane().add(createPanel());
   setSize(400,400);
   // A null argument centres the dialog on the screen.
   setLocationRelativeTo(null);
   setVisible(true);
   setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

 private static URL getResource( String findres )
 {
  return versionDialog.class.getResource(findres);
 }

 public JPanel createPanel(){
   JPanel mainPanel=new JPanel();

   Font font1=new Font("TimesRoman",Font.ITALIC,18);
   Font font2=new Font("TimesRoman",Font.BOLD,22);
   Font font3=new Font("TimesRoman",Font.PLAIN,18); 
   Font font4=new Font("TimesRoman",Font.PLAIN,12);

   JPanel mjp=new JPanel();
   mjp.setPreferredSize(new Dimension(360,300));
   // Ten components are added below, with empty labels as spacers, to fill the ten rows; further
   // components would make GridLayout add columns.
   mjp.setLayout(new GridLayout(10,1));
   mjp.setBorder(new TitledBorder(new EtchedBorder(), ""));
   JLabel myJLB1=new JLabel("Simulation and Analysis of",SwingConstants.CENTER);
   myJLB1.setFont(font2);
   JLabel myJLB2=new JLabel("Electron Diffraction",SwingConstants.CENTER);
   myJLB2.setFont(font2);

   JLabel myJLB3=new JLabel("Designed and written by Dr. J. Doe",SwingConstants.CENTER);
   myJLB3.setFont(font1);
   JLabel myJLB4=new JLabel("SAED4a",SwingConstants.CENTER);
   myJLB4.setFont(font3);
   myJLB4.setForeground(Color.BLUE);
   JLabel myJLB5=new JLabel("EXAMPLESOFT computer software",SwingConstants.CENTER);
   myJLB5.setFont(font3);
   myJLB5.setForeground(Color.BLUE);
   JLabel myJLB6=new JLabel("The software is bonded to the terms of the license agreement.",SwingConstants.CENTER);
   JLabel myJLB7=new JLabel("By using the software, you agree to these terms.",SwingConstants.CENTER);
   myJLB6.setFont(font4);
   myJLB7.setFont(font4);

   mjp.add(myJLB1);
   mjp.add(myJLB2);
   mjp.add(new JLabel(""));
   mjp.add(myJLB3);
   mjp.add(new JLabel(""));
   mjp.add(myJLB4);
   mjp.add(myJLB5);
   mjp.add(new JLabel(""));
   mjp.add(myJLB6);
   mjp.add(myJLB7);

   JPanel buttonPanel=new JPanel();
   JButton okJBT=new JButton("OK");
   okJBT.addActionListener(
     new ActionListener(){
	public void actionPerformed(ActionEvent e){
           // Releases the dialog's resources, which ends the blocked setVisible call in the
           // constructor.
           dispose();
        } 
   });
   buttonPanel.add(new JLabel("updated in 03.2019"));
   buttonPanel.add(okJBT);
   
   mainPanel.add(mjp);
   mainPanel.add(buttonPanel);

  return mainPanel;
 }


 /**
  * Opens the about box on its own, with the frame icon saed.gif loaded from beside this class.
  */
 public static void main(String[] args){
   JFrame f=new JFrame();
   f.setIconImage(new ImageIcon(getResource("saed.gif")).getImage());
   versionDialog vD=new versionDialog(f);
  }
}
