/*
 * A non-modal dialog for the reciprocal-spacing circle drawn on the pattern panel of the core it
 * takes from the calculate dialog. Its check boxes set the panel's ring_bool and enable or disable
 * that dialog's zoomSlider. Its text field feeds the circle radius into g_marker. The radius may
 * be typed in 1/Å or 1/nm, but g_marker is stored in 1/Å, so switching units rewrites the text in
 * the new unit while the stored radius stays the same.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The g-vector marker
 */
public class saki_gmarker_dialog extends JDialog{
	JTextField reciprocalspacingJTF;
	JRadioButton anJRB;
	JRadioButton nmJRB;
	/**
	 * Tracks which unit the text currently holds, true for 1/Å, so a click on the already selected
	 * button does not convert the text twice.
	 */
	boolean anSelected = false;
	JCheckBox showJCB;
	JCheckBox lockJCB;
	JButton closeJBT;
	
	saki_calculate_dialog calculate_dialog; 
	saki_core core;
	DecimalFormat myFormatter = new DecimalFormat("##.##");
	

	/**Constructor Method 1*/
	public saki_gmarker_dialog(JFrame frame, saki_calculate_dialog calculate_dialog){
		// Superclass Constructor
		super(frame);
		
		this.setTitle("Zoom calibration");
		
		this.calculate_dialog = calculate_dialog;
		// calculate_dialog must be non-null, because its core is read here.
		this.core = calculate_dialog.core;
		this.setModal(false);
		getContentPane().add(createPanel());
		
		
		this.setSize(225,210);
		// Centered horizontally on the screen, 50 pixels from the top.
		this.setLocation(((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth())/2 - this.getWidth()/2, 50);
		
		this.setVisible(false);  
		// Closing only hides the dialog, so the same instance keeps its settings when shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				setVisible(false);
			}
		});
	}

	
	/**Load icon gif stored in a .jar file*/
	private URL getResource( String filename ){
    	return saki_gmarker_dialog.class.getResource( filename );
	}
	/**Create main panel*/
	public JPanel createPanel(){
		
		JPanel panel2 = new JPanel();
		
		showJCB = new JCheckBox("Show circle", false);
		showJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The box state is copied to ring_bool before the repaint below.
				if(showJCB.isSelected()){
					core.pattern_panel.ring_bool = true;
				}
				else{
					core.pattern_panel.ring_bool = false;
				}
				core.pattern_panel.repaint();
			}
		});
		panel2.add(showJCB);
		panel2.add(showJCB);
		
		lockJCB = new JCheckBox("Lock zoom", false);
		lockJCB.setToolTipText("After the value of zoom pattern is calibrated, lock here to keep the value");
		lockJCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// While locked, the calculate dialog's zoom slider is disabled, so the calibrated
				// zoom cannot be moved from there.
				if(lockJCB.isSelected()){
					calculate_dialog.zoomSlider.setEnabled(false);
				}
				else{
					calculate_dialog.zoomSlider.setEnabled(true);
				}
				core.pattern_panel.repaint();
			}
		});
		panel2.add(lockJCB);
		
		JPanel panel3 = new JPanel();
		panel3.setBorder(new TitledBorder(new EtchedBorder(),"Reciprocal spacing circle"));
		
		// The listener is attached after this text is set, so the initial 5 (in 1/nm) does not
		// reach g_marker until the field is edited.
		reciprocalspacingJTF = new JTextField("5",4);
		
		
		anJRB = new JRadioButton("1/\u212B");
		nmJRB = new JRadioButton("1/nm");
		nmJRB.setSelected(true);
		anJRB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(anSelected) return;
				anSelected = true;
				try{
					// Going from 1/nm to 1/Å multiplies by 0.1, e.g. 5 becomes 0.5. setText fires
					// a removal, skipped while the field is empty, and then an insertion that
					// reparses the text. By then anJRB is selected, so g_marker gets 0.5 again and
					// the radius is unchanged.
					reciprocalspacingJTF.setText(""+ Double.parseDouble(reciprocalspacingJTF.getText())*0.1);
				}catch(NumberFormatException ef){
					JOptionPane.showMessageDialog(saki_gmarker_dialog.this, "Wrong number format !");
				}
			}
		});
		nmJRB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(!anSelected) return;
				anSelected = false;
				try{
					// Going back multiplies by 10, e.g. 0.5 becomes 5; the insertion then parses
					// it with 1/nm selected and stores 5 times 0.1.
					reciprocalspacingJTF.setText(""+ Double.parseDouble(reciprocalspacingJTF.getText())*10);
				}catch (NumberFormatException ef){
					JOptionPane.showMessageDialog(saki_gmarker_dialog.this, "Wrong number format !");
				}
			}
		});
		ButtonGroup group = new ButtonGroup();
		group.add(anJRB);
		group.add(nmJRB);
		
		// insertUpdate and removeUpdate update g_marker; when the field is emptied, g_marker keeps
		// the last value parsed.
		DocumentListener docListener = new DocumentListener(){

			// Plain text fields fire changedUpdate only for attribute changes, so text edits
			// arrive through the other two methods.
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				done(e);
			}

			public void removeUpdate(DocumentEvent e) {
				if (e.getDocument().getLength() > 0) done(e);
			}

			private void done(DocumentEvent e) {
				try {
					// The unit is read from the radio buttons when the event fires; a 1/nm value
					// is stored times 0.1, so 5 gives 0.5.
					if (anJRB.isSelected()) {
							core.pattern_panel.g_marker = Double.parseDouble(reciprocalspacingJTF.getText());
					} else {
							core.pattern_panel.g_marker = Double.parseDouble(reciprocalspacingJTF.getText())*0.1;
					}
					
					core.pattern_panel.repaint();
				} catch (NumberFormatException ef) {
					// Text that does not parse, such as "x", shows this message on that keystroke
					// and leaves g_marker at its previous value.
					JOptionPane.showMessageDialog(saki_gmarker_dialog.this, "Require a number, e.g. 5");
				}
			}
		};
		reciprocalspacingJTF.getDocument().addDocumentListener(docListener);
		
		
		panel3.add(new JLabel("Radius = ",JLabel.CENTER));
		panel3.add(reciprocalspacingJTF);
		JPanel panel4 = new JPanel();
		panel4.add(anJRB);
		panel4.add(nmJRB);
		panel3.add(panel4);
		
		
		JPanel panel6 = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		
		panel6.add(closeJBT);
		
	
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panel2,BorderLayout.NORTH);
		panel.add(panel3,BorderLayout.CENTER);
		panel.add(panel6,BorderLayout.SOUTH);
		return panel;
	}
	
	public static void main(String args[]){
		//Create a test frame  
		JFrame frame = new JFrame();  
		frame.setIconImage(new ImageIcon(saki_gmarker_dialog.class.getResource("saki.gif")).getImage());
		new saki_gmarker_dialog(frame,null).setVisible(true);
	}

}
