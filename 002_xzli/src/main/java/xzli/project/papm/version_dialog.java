/*
 * Builds a modal dialog that shows fixed lines of text stacked in a bordered ten-row grid, with
 * one more line of text placed below it. The constructor installs the panel from createPanel, then
 * sizes and centers the dialog but leaves it hidden. The caller decides when to show it. main does
 * that by creating an owner frame, giving it an icon loaded from the class path, and making the
 * dialog visible.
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class version_dialog extends JDialog{
  public version_dialog(JFrame frame){
    super(frame);
    setTitle("Version of ESPOT");
    // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is closed.
    setModal(true); 
    this.getContentPane().add(createPanel());

    setSize(400,400);
    // Passing null centers the dialog on the screen, not on the owner frame.
    setLocationRelativeTo(null);
    setVisible(false);
   // Closing the window disposes of it rather than just hiding it.
   this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);    
  } 

  /**
   * The path is resolved relative to this class's package on the class path.
   */
  private static URL getResource(String path) {
      return version_dialog.class.getResource(path);
   }  
  public JPanel createPanel(){
    JPanel panel1=new JPanel();
    Font f1=new Font("TimesRoman",Font.ITALIC,18);
    Font f2=new Font("TimesRoman",Font.BOLD, 22);
    Font f3=new Font("TimesRoman",Font.PLAIN,18);
    Font f4=new Font("TimesRoman",Font.PLAIN,12);
    JPanel panel2=new JPanel();
    panel2.setPreferredSize(new Dimension(360,300));
    // Ten equal rows, each about 30 pixels of the 300-pixel height less the border insets, and
    // exactly ten components are added below.
    panel2.setLayout(new GridLayout(10,1));
    panel2.setBorder(new TitledBorder(new EtchedBorder(),""));
    JLabel jl1=new JLabel("ElectroStatic POTential maps",JLabel.CENTER);
       jl1.setFont(f2);
    JLabel jl2=new JLabel("derived from elec. diff. patterns",JLabel.CENTER); 
       jl2.setFont(f2);
    JLabel jl3=new JLabel("Designed and written by Dr. J. Doe",JLabel.CENTER);
       jl3.setFont(f1);
    JLabel jl4=new JLabel("Examplesoft plus ESPOT 1k",JLabel.CENTER);
       jl4.setFont(f3);
       jl4.setForeground(Color.BLUE);
    JLabel jl5=new JLabel("EXAMPLESOFT computer software",JLabel.CENTER);
       jl5.setFont(f3);
       jl5.setForeground(Color.BLUE);
    JLabel jl6=new JLabel("The software is bonded to the terms of the license agreement.",JLabel.CENTER);
    JLabel jl7=new JLabel("By using the software, you agree to these terms.",JLabel.CENTER);
       jl6.setFont(f4);
       jl7.setFont(f4);
    panel2.add(jl1);
    panel2.add(jl2);
    // Blank labels act as spacers, each taking one grid row.
    panel2.add(new JLabel(""));
    panel2.add(jl3);
    panel2.add(new JLabel(""));
    panel2.add(jl4);
    panel2.add(jl5);
    panel2.add(new JLabel(""));
    panel2.add(jl6);
    panel2.add(jl7);
    JPanel panel3=new JPanel();
    JLabel lab=new JLabel("Updated on May 26, 2023");
    panel3.add(lab);

    // panel1 keeps the default FlowLayout, so panel3 wraps to a new row when it cannot fit beside
    // the 360-pixel grid.
    panel1.add(panel2);
    panel1.add(panel3);
    return panel1;
   }

  private class CloseListener implements ActionListener{
    version_dialog v1;
    CloseListener(version_dialog v0){
      this.v1=v0;
     }
    public void actionPerformed(ActionEvent e){
      v1.dispose();
     }
   }
  
  public static void main(String args[]){
    JFrame jf=new JFrame();
    jf.setIconImage(new ImageIcon(getResource("papm.png")).getImage());
    version_dialog v=new version_dialog(jf);
    v.setVisible(true);
  }
}
