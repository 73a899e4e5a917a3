/*
 * Non-modal dialog that controls absorption in the dynamical calculation. Its check box sets
 * core.absorptionBool and relabels the theory text in the calculate dialog. Its combo box writes
 * the same chosen value into both core.coefficient_o and core.coefficient_g. Closing by button or
 * by the window frame only hides the dialog, so its settings persist when it is shown again.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*
 * It sets absorption effect coefficients.
 * 
 * */

public class absorption_dialog extends JDialog{

  JCheckBox absorptionJCB;

  /**
   * Fixed choices for the coefficient; index 4, "0.1", is selected at start.
   */
  final String[] coefficientData = { "0.01", "0.025","0.05", "0.075","0.1", "0.125","0.15", "0.175", "0.25" 
};
  JComboBox<String> coefficientCombo;

  JLabel  attenuation_coefficientJLB, asymmetry_coefficientJLB;

  cast_calculate_dialog calc_dialog;
  cast_core core;
	
  public absorption_dialog(JFrame f, cast_calculate_dialog ccd, cast_core core){

    super(f);
	setTitle("Absorption effect");
    this.calc_dialog = ccd; 
    this.core = core;

    // The combo box is created here because createPanel configures it, so this must run before
    // createPanel.
    coefficientCombo=new JComboBox<>(coefficientData);
    
    setModal(false);
    getContentPane().add(createPanel());
    pack();
    setSize(230, getHeight());
    // Centred horizontally on the screen, 200 pixels from the top.
    setLocation( (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -getWidth()/2,  200);
    this.setVisible(false);
    // Closing is turned into hiding so the dialog can be reopened with its state intact.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
          setVisible(false);
      }
    });

  }
	
    public JPanel createPanel(){
      JPanel p = new JPanel();
		
      p.setLayout(new BorderLayout());

    JPanel p1 = new JPanel();
    // Starts ticked, but the item listener is attached afterwards, so this initial state is not
    // pushed into core; only later toggles change absorptionBool.
    absorptionJCB = new JCheckBox("Treatment of absorption effect", true);
    absorptionJCB.addItemListener(new ItemListener(){
     public void itemStateChanged(ItemEvent e){
      if(absorptionJCB.isSelected()){
       calc_dialog.theoryJLB.setText("Dynamical theory with absorption");
       core.absorptionBool = true;
      }else{
       calc_dialog.theoryJLB.setText("Dynamical theory w/o absorption");
       core.absorptionBool = false;
      } 
     }});
    p1.add(absorptionJCB);


    //absorption setting
    JPanel p2 = new JPanel();
    p2.setBorder(new TitledBorder(new EtchedBorder(), "Absorption coefficients"));

    p2.setToolTipText("\u03be(g)/\u03be'(g) = \u03be(g)/\u03be'(o)");
    
    coefficientCombo.setEditable(false);
    coefficientCombo.setPreferredSize(new Dimension(100,20));
    coefficientCombo.setAlignmentX(javax.swing.JComboBox.RIGHT_ALIGNMENT); 
    // The default index is set before the action listener is attached, so it does not write core's
    // coefficients; they change only when the user picks a value.
    coefficientCombo.setSelectedIndex(4);
    coefficientCombo.setToolTipText("\u03be(g)/\u03be'(g) = \u03be(g)/\u03be'(o)");

    coefficientCombo.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        JComboBox combo = (JComboBox)evt.getSource();
        String item = (String)combo.getSelectedItem();
  
        // The o and g coefficients always receive the same parsed value, e.g. choosing "0.05" sets
        // both to 0.05.
        core.coefficient_o = Double.parseDouble(item);
        core.coefficient_g = Double.parseDouble(item);
      }
    });

    p2.add(coefficientCombo);


    JPanel p3 = new JPanel();
    JButton closeJBT = new JButton("Close");

    closeJBT.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
          setVisible(false);
      }
  }); 
     p3.add(closeJBT);


     JPanel p4 = new JPanel();
     p4.setLayout(new GridLayout(1,1));
     p4.add(p2);

	p.add(p1, BorderLayout.PAGE_START);
    p.add(p4, BorderLayout.CENTER);
    p.add(p3, BorderLayout.PAGE_END);

    return p;
   } 

  private void error_inputDialog(){

		String message = "Error in input data! The default is 0.1.";
		JOptionPane.showMessageDialog(null,  message , "Data format check", JOptionPane.ERROR_MESSAGE);	
  }


	/**
	 * Shows the dialog on its own with no calculate dialog or core, using an icon resource from
	 * extinction_distance_dialog.
	 */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
        jf.setIconImage(new ImageIcon(extinction_distance_dialog.class.getResource("cast.png")).getImage());
		    
		absorption_dialog ausd = new absorption_dialog(jf, null, null);
	   
	   	ausd.setVisible(true);
    	
	}
}
