/*
 * Shows a small dialog with one line of text and a Close button. The constructor builds the
 * dialog, centres it on the frame and shows it, so creating an instance is enough to display it.
 * Close hides and disposes the dialog, so the instance is not meant to be shown again.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class saed_ms_info_dialog extends JDialog implements ActionListener{

  private JPanel myPanel=null;
  private JButton closeButton=null;

  public saed_ms_info_dialog( JFrame frame, boolean modal,
                            String label) {
  super(frame,modal);
  setIconImage(new ImageIcon(saed_ms_info_dialog.class.getResource("papm.gif")).getImage());
  setTitle("Info");
  setSize(200,100);

  myPanel=new JPanel();
  myPanel.setLayout(new BorderLayout());
  getContentPane().add(myPanel);
  JPanel p1=new JPanel();
  JLabel l1=new JLabel(label);
  p1.add(l1);
  myPanel.add(p1,BorderLayout.CENTER);
  JPanel p2=new JPanel();
  closeButton=new JButton("Close");
  // The button gets a black line on the outside and 5 px vertical and 15 px horizontal padding
  // inside it.
  LineBorder border = new LineBorder(Color.BLACK);
  EmptyBorder empty = new EmptyBorder(5, 15, 5, 15);
  CompoundBorder compound = new CompoundBorder(border, empty);
  closeButton.setBorder(compound);
  p2.add(closeButton);
  myPanel.add(p2,BorderLayout.SOUTH);
  closeButton.addActionListener(this);
  this.setLocationRelativeTo(frame);
  // When modal is true, this call returns only after the dialog has been closed, so the
  // constructor blocks the caller until then.
  setVisible(true);
 }


 public void actionPerformed(ActionEvent e){
  // The source is compared by identity; only closeButton is wired to this listener.
  if(closeButton==e.getSource()){
     this.setVisible(false);
     this.dispose();
  }
 }

 public static void main(String[] args){
  JFrame f = new JFrame();
  String text = "Hello";
  saed_ms_info_dialog d = new saed_ms_info_dialog(f, false, text);
 }

}
