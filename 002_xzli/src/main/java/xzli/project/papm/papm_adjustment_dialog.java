/*
 * Builds a non-modal Swing dialog whose four sliders adjust the shared pattern panel's rotation,
 * zoom, scale and resolution cutoff. Each slider listener turns its integer position into a real
 * value, shows it in the label above the slider, writes it into a public field of the panel and
 * then calls repaint. The resolution slider also rewrites the weight of every reflection in the
 * panel's diffraction data. Closing the dialog only hides it.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xzli.project.papm_data;
import xzli.project.papm_latt_data;
import xzli.project.papm_refl_data;

public class papm_adjustment_dialog extends JDialog {
  
  JSlider orientationJSD, zoomJSD, scaleJSD, resolutionJSD;
  papm_pattern_panel pattern_panel;
  /**
   * Three-decimal format for the zoom and scale labels, e.g. 2^(10/30) shows as 1.260.
   */
  DecimalFormat decimal = new DecimalFormat("0.000");
  
  public papm_adjustment_dialog(JFrame parent, final papm_pattern_panel pattern_panel) {
    super(parent);
    this.setTitle("Adjustment");
    this.pattern_panel = pattern_panel;
    setModal(false);
    this.getContentPane().add(createPanel());
    setSize(200,230);
    // The left edge goes at screen center plus half the parent's width, which is the parent's
    // right edge when the parent is centered horizontally; the top is fixed at 405 pixels.
    setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2+parent.getWidth()/2, 405);
    setVisible(false);
    // The title-bar close is turned into a hide, so the dialog keeps its slider positions and can
    // be shown again.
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
    return(papm_adjustment_dialog.class.getResource(filename));
  }
  
  /*
   * createPanel()
   */
  public JPanel createPanel() {
    // Vertical stack for the titled slider group; it becomes the center of the returned panel,
    // with the Close button below it.
    JPanel paresolutionL = new JPanel();
    paresolutionL.setLayout(new BoxLayout(paresolutionL, BoxLayout.Y_AXIS));
    
    final JLabel orientationJLB = new JLabel("Orientation 0.0\u00b0");
    orientationJLB.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    final JLabel zoomJLB = new JLabel("Zoom 1.000");
    zoomJLB.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    final JLabel scaleJLB = new JLabel("Scale 1.000");
    scaleJLB.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    final JLabel resolutionJLB = new JLabel("Resolution x 100%");
    
    // Positions are tenths of a degree, so -1800..1800 spans -180.0° to 180.0°; position 455 shows
    // 45.5° and sets the panel angle to about 0.794 rad.
    orientationJSD = new JSlider(-1800, 1800, 0);
    orientationJSD.setPreferredSize(new Dimension(80, 20));
    orientationJSD.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ce) {
        double val = (double)((JSlider) ce.getSource()).getValue()/10D;
        orientationJLB.setText("Orientation " + val + "\u00b0");
        pattern_panel.angle = Math.toRadians(val);
        pattern_panel.repaint();
      }
    });
    // Zoom is 2^(position/30), so -90..90 maps to 0.125..8 and every 30 steps doubles it; position
    // 30 gives 2.000, and 0 gives the 1.000 of the initial label.
    zoomJSD = new JSlider(-90, 90, 0);
    zoomJSD.setPreferredSize(new Dimension(80, 20));
    zoomJSD.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ce) {
        double val = Math.pow(2, (double)((JSlider) ce.getSource()).getValue()/30D);
        zoomJLB.setText("Zoom " + decimal.format(val));
        pattern_panel.prime_zoom = val;
        pattern_panel.repaint();
      }
    });
    // Same base-2 mapping over a wider range: -120..120 gives 0.0625..16, and position -60 gives
    // 0.250.
    scaleJSD = new JSlider(-120, 120, 0);
    scaleJSD.setPreferredSize(new Dimension(80, 20));
    scaleJSD.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ce) {
        double val = Math.pow(2, (double)((JSlider) ce.getSource()).getValue()/30D);
        scaleJLB.setText("Scale " + decimal.format(val));    
        pattern_panel.prime_scale = val;
        pattern_panel.repaint();
      }
    });
    // Percent of the lattice resolution limit, from 1 to 100, starting at 100 so the full limit
    // applies.
    resolutionJSD = new JSlider(1, 100, 100);
    resolutionJSD.setPreferredSize(new Dimension(80, 20));
    resolutionJSD.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ce) {
        double val = (double)((JSlider) ce.getSource()).getValue();
        resolutionJLB.setText("Resolution (x " + (int)val + "%)");
        // Stored as a fraction, e.g. position 50 gives 0.5.
        pattern_panel.adjustment = val/100D;        
        // Relies on diff_data and its lattice data being set; every reflection is reweighted each
        // time the slider moves.
        papm_latt_data latt_data = pattern_panel.data.diff_data.latt_data;
        ArrayList refl_list = pattern_panel.data.diff_data.refl_list;
        for(int i=0;i<refl_list.size();i++) {
          papm_refl_data rd = (papm_refl_data)refl_list.get(i);
          String s = rd.p+""+rd.q;
          // Length of the vector p·v1 + q·v2 by the law of cosines, with angle2 - angle1 as the
          // angle between the basis vectors; p=1, q=1, v1=v2=1 at 90° gives sqrt(2) ≈ 1.414.
          double g2 = Math.sqrt(   Math.pow(rd.p*latt_data.v1,2) + Math.pow(rd.q*latt_data.v2,2) +
            2D*(rd.p*latt_data.v1)*(rd.q*latt_data.v2)*Math.cos(latt_data.angle2-latt_data.angle1) );
          // Reflections at or beyond the scaled cutoff get weight 0 and the rest get weight 1;
          // with resolution 2.0 and position 50 the cutoff is 1.0, so the 1.414 reflection above
          // is dropped.
          if( g2 >= latt_data.resolution*pattern_panel.adjustment ) {
            rd.weight = 0;
          }
          else{ 
            rd.weight = 1;
          }
        }      
        pattern_panel.repaint();
      }
    });
    
    JPanel pSlide = new JPanel();
    pSlide.setBorder(new TitledBorder(new EtchedBorder(), ""));
    pSlide.setLayout(new BoxLayout(pSlide, BoxLayout.Y_AXIS));
    // Labels and sliders alternate down one column, so each label sits above the slider it
    // reports.
    pSlide.add( orientationJLB ); pSlide.add( orientationJSD );
    pSlide.add( zoomJLB ); pSlide.add( zoomJSD );
    pSlide.add( scaleJLB ); pSlide.add( scaleJSD );
    pSlide.add( resolutionJLB ); pSlide.add( resolutionJSD );
    paresolutionL.add(pSlide);
    
    JButton closeJBT = new JButton("Close");
    closeJBT.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        setVisible(false);
      }
    });
    
    JPanel pButton = new JPanel();
    pButton.add( closeJBT );

    JPanel pn = new JPanel();
    pn.setLayout(new BorderLayout());
    pn.add(paresolutionL, BorderLayout.CENTER);
    pn.add(pButton, BorderLayout.SOUTH);
    
    return( pn );
  }
  
  /*
   *
   * Error dialog...
   *
   */
  private void error_inputDialog() {
    // Modal error box with no parent, so it appears centered on the screen.
    JOptionPane.showMessageDialog(null, 
    "Error in input data !\n"+
    "You may [reset] to check the correct format.\n", 
    "Data format check", JOptionPane.ERROR_MESSAGE);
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
    new papm_adjustment_dialog(frame, pattern_panel).setVisible(true);
  }
  
}
