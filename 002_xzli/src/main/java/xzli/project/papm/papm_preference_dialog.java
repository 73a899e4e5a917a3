/*
 * Builds a non-modal Swing dialog of display preferences for the shared pattern panel: which
 * patterns to draw, their colors, spot style, full or half view, and which overlays to show. Each
 * control's listener writes straight into a public flag of the panel, or into a color field of the
 * panel's diffraction data, and then calls repaint, so the change shows on the panel's next paint.
 * Closing the dialog only hides it, so it reopens with its controls as they were left.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import xzli.project.papm_data;

public class papm_preference_dialog extends JDialog {
  
  JCheckBox show_cal_pattern,show_exp_pattern;
  Color cal_color, exp_color;
  double angle, zoom, scale;
  /**
   * Display names for the combo; the listener maps these exact strings to Color constants, so a
   * renamed entry here needs the same change in the listener.
   */
  String[] calColor = new String[]{"Black","Cyan","Red","Green","Blue","Orange"}; 
  JComboBox<String> calColorCombo;
  /**
   * Same names as calColor, mapped by the experimental-color listener.
   */
  String[] expColor = new String[]{"Black","Cyan","Red","Green","Blue","Orange"}; 
  JComboBox<String> expColorCombo;
  JRadioButton circleJRB, discJRB;
  JRadioButton fullJRB, halfJRB;
  JCheckBox vectorJCB, resolutionJCB, zoneaxisJCB, infoJCB;
  papm_pattern_panel pattern_panel;
  
  public papm_preference_dialog(JFrame parent, final papm_pattern_panel pattern_panel) {
    super(parent);
    this.setTitle("Preference");
    this.pattern_panel = pattern_panel;
    setModal(false);
    this.getContentPane().add(createPanel());
    // Sizes the dialog to its components' preferred sizes; the next line then adds 10 pixels of
    // width.
    pack();
    setSize(getWidth()+10, getHeight());
    // Same x as the adjustment dialog, but near the top of the screen at y = 50.
    setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2+parent.getWidth()/2, 50);
    setVisible(false);
    // The title-bar close is turned into a hide, keeping the dialog and its control states for
    // reuse.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
      }
    });
  }
  
  /**
   * Looks up a file relative to this class's package on the classpath, giving null when it is not
   * found.
   */
  private static URL getResource(String filename) {
    return(papm_preference_dialog.class.getResource(filename));
  }
  
  /* ******************************************************************
   *
   * createPanel : 
   */
  public JPanel createPanel() {
    
    // Starts checked, but an ActionListener fires only on clicks, so cal_data_bool is not set from
    // this initial state; each click copies the box state into the flag and repaints.
    this.show_cal_pattern = new JCheckBox("Calcalated pattern", true);
    this.show_cal_pattern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox check = (JCheckBox)ae.getSource();
        if( check.isSelected() ) {
          pattern_panel.cal_data_bool = true;
        }
        else {
          pattern_panel.cal_data_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    // Starts unchecked and, like the box above, changes exp_data_bool only when the user toggles
    // it.
    this.show_exp_pattern = new JCheckBox("Experimental pattern", false);
    this.show_exp_pattern.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox check = (JCheckBox)ae.getSource();
        if( check.isSelected() ) {
          pattern_panel.exp_data_bool = true;
        }
        else {
          pattern_panel.exp_data_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    JPanel pnDisplay = new JPanel();
    pnDisplay.setBorder(new TitledBorder(new EtchedBorder(), "Display"));
    pnDisplay.setLayout(new GridLayout( 2, 1 ));
    pnDisplay.add(this.show_cal_pattern);
    pnDisplay.add(this.show_exp_pattern);
    
    //choice of pattern color 
    this.calColorCombo = new JComboBox<String>(calColor);
    this.calColorCombo.setPreferredSize(new Dimension( 60, 25 ));
    // Index 4 is Blue. The default is set before the listener is attached, so nothing is written
    // into diff_data while the dialog is built.
    this.calColorCombo.setSelectedIndex(4);
    this.calColorCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {       
        // A selection change fires this twice, once for the deselected and once for the selected
        // item; both calls read the current selection, so the same color is written twice.
        String selectedItem = (String)calColorCombo.getSelectedItem();
        // With no diffraction data loaded the choice is recorded nowhere, so it takes effect only
        // after a later change of selection once diff_data exists.
        if( pattern_panel.data.diff_data != null )  {
          if( selectedItem.equals("Black") ) pattern_panel.data.diff_data.color = Color.BLACK;
          if( selectedItem.equals("Cyan") ) pattern_panel.data.diff_data.color = Color.CYAN;
          if( selectedItem.equals("Red") ) pattern_panel.data.diff_data.color = Color.RED;
          if( selectedItem.equals("Green") ) pattern_panel.data.diff_data.color = Color.GREEN;
          if( selectedItem.equals("Blue") ) pattern_panel.data.diff_data.color = Color.BLUE;
          if( selectedItem.equals("Orange") ) pattern_panel.data.diff_data.color = Color.ORANGE;
        }
        pattern_panel.repaint();
      }
    });
    this.expColorCombo = new JComboBox<String>(expColor);
    this.expColorCombo.setPreferredSize(new Dimension( 60, 25 ));
    // Index 2 is Red, set before the listener for the same reason as the calculated-color combo.
    this.expColorCombo.setSelectedIndex(2);
    this.expColorCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        String selectedItem = (String)expColorCombo.getSelectedItem();
        // Same null guard as above, but this one writes color_exp.
        if( pattern_panel.data.diff_data != null )  {
          if( selectedItem.equals("Black") ) pattern_panel.data.diff_data.color_exp = Color.BLACK;
          if( selectedItem.equals("Cyan") ) pattern_panel.data.diff_data.color_exp = Color.CYAN;
          if( selectedItem.equals("Red") ) pattern_panel.data.diff_data.color_exp = Color.RED;
          if( selectedItem.equals("Green") ) pattern_panel.data.diff_data.color_exp = Color.GREEN;
          if( selectedItem.equals("Blue") ) pattern_panel.data.diff_data.color_exp = Color.BLUE;
          if( selectedItem.equals("Orange") ) pattern_panel.data.diff_data.color_exp = Color.ORANGE;
        }
        pattern_panel.repaint();
      }
    });
    
    // Right-aligned captions, one per combo, in the same order as the two rows of pnColor.
    JPanel pnLabelCol = new JPanel();
    pnLabelCol.setLayout(new GridLayout( 2, 1 ));
    pnLabelCol.add( new JLabel( "Cal. pattern  ", JLabel.RIGHT ));
    pnLabelCol.add( new JLabel( "Exp, pattern  ", JLabel.RIGHT ));
    JPanel pnColor = new JPanel();
    pnColor.setLayout(new BoxLayout(pnColor, BoxLayout.Y_AXIS));
    pnColor.add(calColorCombo); 
    pnColor.add(expColorCombo);

    JPanel paColor = new JPanel();
    paColor.setBorder(new TitledBorder(new EtchedBorder(), "Color"));
    paColor.setLayout(new GridLayout( 1, 2 ));
    paColor.add( pnLabelCol );
    paColor.add( pnColor );

    // Style
    JPanel paStyle = new JPanel();
    paStyle.setBorder(new TitledBorder(new EtchedBorder(), "Style"));
    paStyle.setLayout(new GridLayout( 2, 2 ));
    // Circle and Disc set circle_bool and disc_bool as an exclusive pair, and the ButtonGroup
    // keeps only one of the two buttons selected.
    this.circleJRB = new JRadioButton("Circle", true);
    this.circleJRB.setHorizontalAlignment(JRadioButton.CENTER);
    this.circleJRB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pattern_panel.circle_bool = true;
        pattern_panel.disc_bool = false;
        pattern_panel.repaint();
      }
    });
    this.discJRB = new JRadioButton("Disc");
    this.discJRB.setHorizontalAlignment(JRadioButton.CENTER);
    this.discJRB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pattern_panel.circle_bool = false;
        pattern_panel.disc_bool = true;
        pattern_panel.repaint();
      }
    });
    ButtonGroup styleBG = new ButtonGroup();
    styleBG.add(this.circleJRB); 
    styleBG.add(this.discJRB);
    // Full and Half set full_bool and half_bool as an exclusive pair in the same way.
    this.fullJRB = new JRadioButton("Full     ", true);
    this.fullJRB.setHorizontalAlignment(JRadioButton.CENTER);
    this.fullJRB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pattern_panel.full_bool = true;
        pattern_panel.half_bool = false;
        pattern_panel.repaint();
      }
    });
    // Built selected, but ButtonGroup.add deselects it because fullJRB already holds the group's
    // selection, so Full is the starting choice.
    this.halfJRB = new JRadioButton("Half ", true);
    this.halfJRB.setHorizontalAlignment(JRadioButton.CENTER);
    this.halfJRB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pattern_panel.full_bool = false;
        pattern_panel.half_bool = true;
        pattern_panel.repaint();
      }
    });
    ButtonGroup fullhalfBG = new ButtonGroup();
    fullhalfBG.add(this.fullJRB); 
    fullhalfBG.add(this.halfJRB);
    // The 2×2 grid fills row by row: Circle and Disc on the first row, Full and Half on the
    // second.
    paStyle.add(this.circleJRB);
    paStyle.add(this.discJRB);
    paStyle.add(this.fullJRB);
    paStyle.add(this.halfJRB);
    
    // Label
    JPanel paLabel = new JPanel();
    paLabel.setLayout(new GridLayout( 4, 1 ));
    // Each of the four overlay boxes starts unchecked and copies its state into one panel flag on
    // every click before repainting; this one drives resolution_bool.
    this.resolutionJCB = new JCheckBox("Resolution circle");
    this.resolutionJCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox jcb = (JCheckBox)ae.getSource();
        if( jcb.isSelected() ) {
          pattern_panel.resolution_bool = true;
        }
        else {
          pattern_panel.resolution_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    // Drives vector_bool.
    this.vectorJCB = new JCheckBox("Basic vectors");
    this.vectorJCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox jcb = (JCheckBox)ae.getSource();
        if( jcb.isSelected() ) {
          pattern_panel.vector_bool = true;
        }
        else {
          pattern_panel.vector_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    // Drives uvw_bool.
    this.zoneaxisJCB = new JCheckBox("Zone axis");
    this.zoneaxisJCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox jcb = (JCheckBox)ae.getSource();
        if( jcb.isSelected() ) {
          pattern_panel.uvw_bool = true;
        }
        else {
          pattern_panel.uvw_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    // Drives info_bool.
    this.infoJCB = new JCheckBox("Crystal info");
    this.infoJCB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        JCheckBox jcb = (JCheckBox)ae.getSource();
        if( jcb.isSelected() ) {
          pattern_panel.info_bool = true;
        }
        else {
          pattern_panel.info_bool = false;
        }
        pattern_panel.repaint();
      }
    });
    paLabel.add( this.resolutionJCB );
    paLabel.add( this.vectorJCB );
    paLabel.add( this.zoneaxisJCB );
    paLabel.add( this.infoJCB );
    // The default FlowLayout wrapper keeps the four-row grid at its preferred size inside the
    // titled border.
    JPanel pnLabel = new JPanel();
    pnLabel.setBorder(new TitledBorder(new EtchedBorder(), "Label"));
    pnLabel.add( paLabel );
    
    // Stacks the sections top to bottom: Display, Color, Style, Label.
    JPanel preference = new JPanel();
    preference.setLayout(new BoxLayout(preference, BoxLayout.Y_AXIS));
    preference.add( pnDisplay );
    preference.add( paColor );
    preference.add( paStyle );
    preference.add( pnLabel );
    
    // Button
    JPanel pnButton = new JPanel();
    JButton closeJBT = new JButton("Close");
    // Hides the dialog, the same as closing the window.
    closeJBT.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        setVisible(false);
      }
    });
    pnButton.add( closeJBT );
    
    JPanel pn = new JPanel();
    pn.setLayout(new BorderLayout());
    pn.add(preference, BorderLayout.CENTER);
    pn.add(pnButton, BorderLayout.SOUTH);
    return( pn );
  }
  
  /*
   *
   * Warning dialog...
   *
   */
  private void warningDialog() {
    // Information-style box with no parent, so it appears centered on the screen.
    JOptionPane.showMessageDialog(null, 
    "Input format is incorrect  ! ", 
    "WARNING", JOptionPane.INFORMATION_MESSAGE);
  }
  
  /*
   * main method
   */
  public static void main(String args[]) {
    // Standalone launch: the frame serves only as icon holder and parent and is never made
    // visible; the dialog works on a freshly constructed papm_data.
    JFrame frame = new JFrame();
    frame.setIconImage((new ImageIcon(getResource("papm.gif"))).getImage());
    papm_data data = new papm_data();
    papm_pattern_panel pattern_panel = new papm_pattern_panel(data);
    new papm_preference_dialog(frame, pattern_panel).setVisible(true);
  }
  
}
