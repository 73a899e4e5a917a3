/*
 * Modal about box that shows title lines, an author line, product lines and a licence notice in an
 * eleven-row grid, with a footer label below. The constructor calls setVisible(true) on a modal
 * dialog, so it blocks until the dialog closes. setDefaultCloseOperation therefore runs only
 * afterwards, and the first close uses JDialog's default of hiding. DisposeActionListener disposes
 * an instance when its action fires.
 */
package xzli.project.saed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class versionDialog extends JDialog {

  public versionDialog(JFrame parent){
    super(parent);
    setTitle("Version of SMART");
    setModal(true);
    getContentPane().add(createPanel());
    setSize(400, 400);
    setLocationRelativeTo(null);
    setVisible(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Resolves the file relative to this class's package on the classpath and returns null when it
   * is absent.
   */
  private static URL getResource(String filename) {
    return versionDialog.class.getResource(filename);
  }

  public JPanel createPanel(){
	JPanel jp = new JPanel();
    // Uses italic 18 for the author line, bold 22 for the three title lines, plain 18 for the two
    // product lines and plain 12 for the licence notice.
    Font bigfont=new Font("TimesRoman",Font.ITALIC,18);
    Font subfont=new Font("TimesRoman",Font.BOLD,22);
    Font smafont=new Font("TimesRoman",Font.PLAIN,18);
    Font titfont=new Font("TimesRoman",Font.PLAIN,12);

    JPanel jAPL=new JPanel();
    jAPL.setPreferredSize(new Dimension(360,300));
    // The eleven rows match the eleven labels added below, including three blank spacers. One
    // extra label without a change to the row count makes GridLayout lay the grid out in two
    // columns.
    jAPL.setLayout(new GridLayout(11,1));
    jAPL.setBorder(new TitledBorder(new EtchedBorder(), ""));

    JLabel tit1=new JLabel("Simulation and Measurement with",JLabel.CENTER);
    tit1.setFont(subfont);
    JLabel tit2=new JLabel("high Accuracy on a Rocking curve ",JLabel.CENTER);
    tit2.setFont(subfont);
    JLabel tit3=new JLabel("for crystal Thickness",JLabel.CENTER);
    tit3.setFont(subfont);
    JLabel ver=new JLabel("Designed and written by Dr. A.B. Sample",JLabel.CENTER);
    ver.setFont(bigfont);
    JLabel prd=new JLabel("SMART 1t",JLabel.CENTER);
    prd.setFont(smafont); prd.setForeground(Color.blue);
    JLabel prc=new JLabel("SAMPLEWARE computer software",JLabel.CENTER);
    prc.setFont(smafont); prc.setForeground(Color.blue);
    JLabel prl1=new JLabel("The software is bonded to the terms of the license agreement",JLabel.CENTER);
    JLabel prl2=new JLabel("By using the software, you agree to these terms.",JLabel.CENTER);
    prl1.setFont(titfont);
    prl2.setFont(titfont);

    jAPL.add(tit1);
    jAPL.add(tit2);
    jAPL.add(tit3);
    jAPL.add(new JLabel(""));
    jAPL.add(ver);
    jAPL.add(new JLabel(""));
    jAPL.add(prd);
    jAPL.add(prc);
    jAPL.add(new JLabel(""));
    jAPL.add(prl1);
    jAPL.add(prl2);
    JPanel jAPLAB=new JPanel();
    jAPLAB.add(new JLabel("Updated on November 3, 2022"));
    jp.add(jAPL);
    jp.add(jAPLAB);
    return jp;
	}

  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.setIconImage(new ImageIcon(getResource("cast.png")).getImage());
 	// The constructor shows the dialog itself and blocks until it closes; the reference is not
 	// used afterwards.
 	versionDialog ver = new versionDialog(frame);
  }
}
