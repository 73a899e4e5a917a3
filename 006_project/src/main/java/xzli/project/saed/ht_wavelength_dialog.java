/*
 * Non-modal dialog that turns an electron high tension in kV into a wavelength through the shared
 * cast_core and reports it to the linked cast_calculate_dialog. Apply parses the kV value, passes
 * it to core.set_wavelength scaled by 1000, and reads core.prime.wavelength back into the
 * read-only field. It then updates the calculate dialog's wavelength label and stores the tension
 * in core.prime.ht. Closing only hides the window.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ht_wavelength_dialog extends JDialog{
	JTextField   htJTF,wlJTF;
	cast_calculate_dialog calc_dialog;
	cast_core    core;
	
	boolean lattONLY=false;

	public ht_wavelength_dialog(final JFrame parent,cast_calculate_dialog cal, cast_core co){
    	super(parent);
		setTitle("HT & \u03BB values");
        calc_dialog = cal;
        core = co;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		setSize(230,getHeight());
		setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-getWidth()/2,50);
		setVisible(false);
    	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    	addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		setVisible(false);
        }});
	}

	public JPanel createPanel(){
		JPanel jp=new JPanel();
		jp.setLayout(new BorderLayout());
        JPanel jp1=new JPanel();
    	jp1.setLayout(new BoxLayout(jp1,BoxLayout.Y_AXIS));
    	// The starting values 200.0 and 0.0251 are display defaults; the shown wavelength is not
    	// computed until Apply is pressed.
    	htJTF = new JTextField("200.0", 6);
    	wlJTF = new JTextField("0.0251", 6);
    	wlJTF.setEditable(false);
    	jp1.add(new JLabel    ("High Tension (kV) ",JLabel.CENTER));
    	jp1.add(Box.createVerticalStrut(8));
    	jp1.add(new JLabel    ("Wavelength (\u212B) ",JLabel.CENTER));
    	JPanel jp2=new JPanel();
    	jp2.setLayout(new BoxLayout(jp2,BoxLayout.Y_AXIS));
    	jp2.add(htJTF);
    	jp2.add(Box.createVerticalStrut(8));
    	jp2.add(wlJTF);
    	JPanel jp3=new JPanel();
		jp3.setBorder(new TitledBorder(new EtchedBorder(),""));
		jp3.add(jp1);
		jp3.add(jp2);
        JPanel jp4=new JPanel();
        JButton apply = new JButton("Apply");
        apply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
			    DecimalFormat df4=new DecimalFormat("0.0000");
			    // When parsing fails, ht stays 200.0 and wlL stays 0.0251, so the tension field,
			    // the label and core.prime.ht fall back to these values while wlJTF keeps its
			    // previous text.
			    double ht=200.0, wlL=0.0251;
			    try{
					ht=Double.parseDouble(htJTF.getText());
					// Scales kilovolts by 1000, so 200 kV is passed as 200000.
					core.set_wavelength(ht*1000);
					wlL = core.prime.wavelength;
					wlJTF.setText(""+df4.format(wlL));
			    }catch(Exception exe){
			    	error_inputDialog();
			        htJTF.setText(""+ht);
			    }
			    // Runs after the try/catch, so the label is updated on bad input too.
			    calc_dialog.wavelengthJLB.setText("Wavelength \u03BB = "+df4.format(wlL)+" (\u00C5)");
			    // Also stored on the error path, where ht holds whatever value was left after the
			    // failure, such as the 200.0 fallback.
			    core.prime.ht = ht;
			}});
        jp4.add(apply);
		jp.add(jp3,BorderLayout.CENTER);
        jp.add(jp4,BorderLayout.PAGE_END);
		return jp;
	}

	private void error_inputDialog(){
    	String message="Error in input data !\n"+
    			       "You may [reset] to check the correct format.\n";
        	JOptionPane.showMessageDialog(null,message,"Data format check",JOptionPane.ERROR_MESSAGE);

	}
	
	public static void main(String[] arg){
		JFrame f=new JFrame();
		f.setIconImage(new ImageIcon(ht_wavelength_dialog.class.getResource("cast.png")).getImage());
		ht_wavelength_dialog jdlg=new ht_wavelength_dialog(f,null,null);
		jdlg.setVisible(true);
	}
	
}
