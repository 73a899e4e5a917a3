/*
 * Edits region-of-interest settings that belong to two display panels, each reached through its
 * roi field, and keeps the two in step. Every control writes the same value into pattern_panel.roi
 * and contour_panel.roi, then repaints where the change is visible. The checkbox sets the show
 * flag, the size field sets the pixel size, and the ppi field sets the TIFF resolution. Both
 * fields are parsed as integers on every edit. Closing hides the dialog rather than disposing it,
 * so one instance and the contents of its fields survive between showings.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xzli.jecp.contour.jecp_contour_panel;

public class roi_dialog extends JDialog{

JCheckBox roiJCB;
JTextField sizeJTF, ppiJTF;
JLabel colorJLB;
/**
 * colorData and colorArray are parallel arrays: a combo index picks the colour at the same
 * position, so "light red" at index 2 maps to (255,102,102), and both arrays must grow together.
 */
final String[] colorData={"white","gray","light red","light blue","light green"};
JComboBox<String> colorCombo;
String chosenColor;
final Color[] colorArray={Color.white,Color.gray,new Color(255,102,102),new Color(51,153,255),new Color(102,255,102)};
JButton doneJBT;
papm_pattern_panel pattern_panel;
jecp_contour_panel contour_panel;

public roi_dialog(JFrame frame, papm_pattern_panel pp, jecp_contour_panel cp){
   super(frame);
   setTitle("Region of interest");
   setSize(230,180);
   this.pattern_panel = pp;
   this.contour_panel = cp;
   // The combo is built here, before createPanel runs, because createPanel configures and wires it
   // and would throw NullPointerException on a null field.
   colorCombo=new JComboBox<String>(colorData);
   getContentPane().add(createPanel());
   // Centres the dialog horizontally, shifts it 150 px to the right and puts it 50 px from the
   // top; on a 1920 px wide screen x = 960 - 115 + 150 = 995.
   setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -
                          this.getWidth()/2+150, 50);
   setVisible(false);
   // The close box does nothing by itself; the listener below only hides the dialog, so it can be
   // shown again with its state intact.
   setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   addWindowListener(
      new WindowAdapter(){
        @Override
	public void windowClosing(WindowEvent e){
	 setVisible(false);
       }
     });
}

private static URL getResource( String findres )
{
  return roi_dialog.class.getResource(findres);
}

public JPanel createPanel(){
  JPanel myPanel=new JPanel();

   JPanel colorPanel=new JPanel();
   colorPanel.setBorder(new TitledBorder(new EtchedBorder(),
                        "Edge grayscale"));
   colorPanel.setLayout(new GridLayout(1,2));
   colorJLB=new JLabel("Background",SwingConstants.CENTER);
   colorCombo.setEditable(false);
   colorCombo.setPreferredSize(new Dimension(100,20));
   colorCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
   colorCombo.setSelectedIndex(0);
   colorCombo.addActionListener(
     new ActionListener(){
       @Override
       public void actionPerformed(ActionEvent e){
          // The selected index goes straight into colorArray, which relies on the two arrays
          // staying aligned.
          int index=((JComboBox<?>)(e.getSource())).getSelectedIndex();
          if(pattern_panel!=null){
           pattern_panel.roi.bkcolor=colorArray[index];
          }
          pattern_panel.repaint();
          if(contour_panel!=null){
           contour_panel.roi.bkcolor=colorArray[index];
          }
          contour_panel.repaint();
       }
   });
   colorPanel.add(colorJLB);
   colorPanel.add(colorCombo);

   JPanel roiPanel=new JPanel();
   roiPanel.setBorder(new TitledBorder(new EtchedBorder(),
                        "ROI (pixel) & TIFF (ppi)"));
   roiJCB=new JCheckBox("Show region of interest (ROI)");
   roiJCB.setSelected(false);
   ActionListener roiListener=new ActionListener(){
       @Override
       public void actionPerformed(ActionEvent evt){
	  AbstractButton p=(AbstractButton)evt.getSource();
	  // The model is read after the click has toggled it, so this is the new state, and both
	  // panels get the same flag.
	  pattern_panel.roi.bool=p.getModel().isSelected();
          pattern_panel.repaint();

	  contour_panel.roi.bool=p.getModel().isSelected();
          contour_panel.repaint();
       }
   };
   roiJCB.addActionListener(roiListener);
   roiPanel.add(roiJCB);

   // The starting text here and in the ppi field is not sent to the panels, because the document
   // listeners are attached afterwards; the panels keep their own values until the user edits a
   // field.
   sizeJTF=new JTextField("500",3);
   sizeJTF.setToolTipText("to display and save the image");

   ppiJTF=new JTextField("300",3);
   ppiJTF.setToolTipText("to save the image in tif format");

   // Insertions and deletions both parse; a deletion that empties the field leaves the last parsed
   // value in force. The same holds for the ppi field below.
   sizeJTF.getDocument().addDocumentListener(
     new DocumentListener(){
        @Override
	public void changedUpdate(DocumentEvent e){
        }
	public void removeUpdate(DocumentEvent e){
            if(!sizeJTF.getText().isEmpty()) update();
        }
	// Each typed character is a separate insertion, so typing 750 stores and repaints 7, then 75,
	// then 750.
	public void insertUpdate(DocumentEvent e){
            update();
        }

        // Integer.parseInt runs before either assignment, so text such as 5a throws before any
        // panel is touched, leaves both values unchanged and shows the warning.
        public void update(){
         try{
          // The value is stored exactly as parsed; no bounds are applied here.
          pattern_panel.roi.size=Integer.parseInt(sizeJTF.getText());
          pattern_panel.repaint();

          contour_panel.roi.size=Integer.parseInt(sizeJTF.getText());
          contour_panel.repaint();

         }catch(NumberFormatException e){
	  warningDialog();
         }
        }
   });


   // The 1<val<999 range on the label is not enforced.
   ppiJTF.getDocument().addDocumentListener(
     new DocumentListener(){
	public void changedUpdate(DocumentEvent e){
        }
	public void removeUpdate(DocumentEvent e){
            if(!ppiJTF.getText().isEmpty()) update();
        }
	public void insertUpdate(DocumentEvent e){
            update();
        }

        public void update(){
         try{
          // No repaint follows, so a new ppi takes effect only when the panels next read it.
          pattern_panel.roi.ppi=Integer.parseInt(ppiJTF.getText());

          contour_panel.roi.ppi=Integer.parseInt(ppiJTF.getText());

         }catch(NumberFormatException e){
	  warningDialog();
         }
        }
   });


   roiPanel.setLayout(new GridBagLayout());
   GridBagConstraints c=new GridBagConstraints();
   c.insets=new Insets(1,2,1,2);
   c.fill=GridBagConstraints.HORIZONTAL;
   // Row 0 holds the checkbox across both columns. gridwidth then goes back to 1 so that each
   // later label and field takes one column, with labels at x 0 and fields at x 1.
   c.gridwidth=2;
   c.gridx=0;c.gridy=0;roiPanel.add(roiJCB,c);
   c.gridwidth=1;
   c.gridx=0;c.gridy=1;roiPanel.add(
                                   new JLabel("ROI size (1<val<750) ",SwingConstants.RIGHT),
						 c);
   c.gridx=1;c.gridy=1;roiPanel.add(sizeJTF,c);
   c.gridx=0;c.gridy=2;roiPanel.add(
                                   new JLabel("TIFF ppi (1<val<999) ", SwingConstants.RIGHT),
                                                 c);
   c.gridx=1;c.gridy=2;roiPanel.add(ppiJTF,c);

   JPanel ctrlPanel=new JPanel();
   doneJBT=new JButton("Close");
   doneJBT.addActionListener(
    new ActionListener(){
    public void actionPerformed(ActionEvent e){
    // The Close button only hides the dialog, the same as the window close box.
    setVisible(false);
    }
   });
   ctrlPanel.add(doneJBT);

   JPanel mainPanel=new JPanel();
   mainPanel.setLayout(new BorderLayout());
   mainPanel.add(roiPanel,BorderLayout.CENTER);
   mainPanel.add(ctrlPanel,BorderLayout.SOUTH);

  return mainPanel;
}

/**
 * With a null parent the message is centred on the screen. It is modal, so the user must dismiss
 * one message for each rejected edit.
 */
private void warningDialog(){
  String warningString="Input format is incorrect  ! ";
  JOptionPane.showMessageDialog(null,warningString,"WARNING",JOptionPane.WARNING_MESSAGE);
  return;
}

private void rangeDialog(String rangeString){
  JOptionPane.showMessageDialog(null,rangeString,"INFO",JOptionPane.INFORMATION_MESSAGE);
  return;
}



/**
 * Shows the dialog on its own with no panels attached, and loads the frame icon papm.png from
 * beside this class.
 */
public static void main(String[] args){
  JFrame f=new JFrame();
  f.setIconImage(new ImageIcon(getResource("papm.png")).getImage());
  roi_dialog rd=new roi_dialog(f,null,null);
  rd.setVisible(true);
}

}
