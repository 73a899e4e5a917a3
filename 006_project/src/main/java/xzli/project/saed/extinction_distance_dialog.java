/*
 * Non-modal dialog where the user enters Miller indices h, k, l and gets the reciprocal length g
 * and the extinction distance ξ from a shared cast_core. Calculate writes the indices into
 * core.prime, asks the core for g and then ξ, and shows both in read-only fields. Transfer copies
 * the values now held in core.prime into the g and ξ fields of the linked cast_calculate_dialog.
 * Closing the window only hides it, so the instance and its field contents persist between
 * showings.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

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

public class extinction_distance_dialog extends JDialog{
	JLabel       phaseJLB;
	JTextField   hJTF,kJTF,lJTF,gJTF,ksiJTF;
	/**
	 * Target of Transfer; its gJFD and ksiJFD fields receive the formatted values.
	 */
	cast_calculate_dialog calc_dialog;
	/**
	 * Shared calculation state; Calculate writes the indices into core.prime and reads both
	 * results back from it.
	 */
	cast_core    core;
	boolean lattONLY=false;

	public extinction_distance_dialog(final JFrame parent,cast_calculate_dialog dlg, cast_core cr){
    	super(parent);
		setTitle("g & \u03BE values");
		calc_dialog=dlg;
		core = cr;
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Keeps the packed height but fixes the width at 230 pixels, then centres the dialog
		// horizontally, 200 pixels from the top.
		setSize(230,getHeight());
		setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2-getWidth()/2,200);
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
		JPanel xyzJPL=new JPanel();
		hJTF=new JTextField("2",3);
		kJTF=new JTextField("0",3);
		lJTF=new JTextField("0",3);
		gJTF=new JTextField("",4);
		gJTF.setEditable(false);
		ksiJTF=new JTextField("",4);
		ksiJTF.setEditable(false);
		//////////////////Index H,K,L ///////////////////
		xyzJPL.add(new JLabel(" h ",JLabel.CENTER));
		xyzJPL.add(hJTF);
		xyzJPL.add(new JLabel(" k ",JLabel.CENTER));
		xyzJPL.add(kJTF);
		xyzJPL.add(new JLabel(" l ",JLabel.CENTER));
		xyzJPL.add(lJTF);
		JPanel gJPL2=new JPanel();
		gJPL2.add(new JLabel("Reciprocal length g (1/\u212B)",JLabel.RIGHT));
		gJPL2.add(gJTF);
		JPanel ksiJPL=new JPanel();
		ksiJPL.add(new JLabel("Extinction distance \u03BE (\u212B)",JLabel.RIGHT));
		ksiJPL.add(ksiJTF);
		JPanel calJPL=new JPanel();
		JButton calJB=new JButton("Calculate");
		calJB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
			    // g is shown with four decimals and ξ with two; for example 0.5 appears as 0.5000
			    // and 0.50.
			    DecimalFormat df2=new DecimalFormat("0.00");
			    DecimalFormat df4=new DecimalFormat("0.0000");
			    try{
			    	// The indices are stored one at a time, so a bad k leaves the new h already in
			    	// core.prime. The catch then overwrites all three with 2, 0, 0 and resets the
			    	// fields to match.
			    	core.prime.h=Integer.parseInt(hJTF.getText());
			    	core.prime.k=Integer.parseInt(kJTF.getText());
			    	core.prime.l=Integer.parseInt(lJTF.getText());
			    }catch(Exception exe){
			    	error_inputDialog();
			        hJTF.setText("2");     kJTF.setText("0");     lJTF.setText("0");
			        core.prime.h=2;        core.prime.k=0;        core.prime.l=0;
			    }
			    // g is computed before ξ, and both results are read back from core.prime rather
			    // than returned.
			    core.calculate_g_length();
			    gJTF.setText(df4.format(core.prime.g_length));
			    core.calculate_extinction_distance();
			    ksiJTF.setText(df2.format(core.prime.extinction_distance));
			}});
		JButton tranJB=new JButton("Transfer ");
		tranJB.setToolTipText("to Rocking curve");
		tranJB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
			    DecimalFormat df2=new DecimalFormat("0.00");
			    DecimalFormat df4=new DecimalFormat("0.0000");
			    // Nothing is recalculated here, so this sends whatever core.prime last held, for
			    // example the results of the most recent Calculate.
			    calc_dialog.gJFD.setText(df4.format(core.prime.g_length));
			    calc_dialog.ksiJFD.setText(df2.format(core.prime.extinction_distance));
			}});
		calJPL.add(calJB);
		calJPL.add(tranJB);
		JPanel midJPL=new JPanel();
		midJPL.setBorder(new TitledBorder(new EtchedBorder(),""));
		midJPL.setLayout(new GridLayout(3,1));
		midJPL.add(xyzJPL);
		midJPL.add(gJPL2);
		midJPL.add(ksiJPL);
		phaseJLB=new JLabel("Crystal phase",JLabel.CENTER);
		phaseJLB.setPreferredSize(new Dimension(185,24));
		jp.add(phaseJLB,BorderLayout.PAGE_START);
		jp.add(midJPL,BorderLayout.CENTER);
		jp.add(calJPL,BorderLayout.PAGE_END);
		return jp;
	}

	private void error_inputDialog(){
    	String message="Error in input data !\n"+
    			       "You may [reset] to check the correct format.\n";
        	JOptionPane.showMessageDialog(null,message,"Data format check",JOptionPane.ERROR_MESSAGE);

	}
	
	public static void main(String[] arg){
		JFrame f=new JFrame();
		f.setIconImage(new ImageIcon(extinction_distance_dialog.class.getResource("cast.png")).getImage());
		// With a null dialog and core, this launcher only shows the layout; pressing either button
		// dereferences null.
		extinction_distance_dialog jdlg=new extinction_distance_dialog(f,null,null);
		jdlg.setVisible(true);
	}
}
