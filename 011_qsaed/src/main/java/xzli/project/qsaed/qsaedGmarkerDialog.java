/*
 * A non-modal dialog that edits the scale calibration of the image panel it is given: a text field
 * with a 1/Å or 1/nm unit choice sets the scale-bar label value, a slider sets the bar length in
 * pixels, and a checkbox toggles the panel's match ring. Every handler writes straight into
 * imagePanel.saed, updates labels on imagePanel.table and repaints, so the panel must be non-null
 * before any control is used. The label value is always stored in 1/nm, and a value entered in 1/Å
 * is multiplied by 10. The Done button re-reads both fields and turns the panel's two lengths into
 * 1/nm readings.
 */
package xzli.project.qsaed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class qsaedGmarkerDialog extends JDialog{

  JTextField scalebarJTF;
  JRadioButton anJRB,nmJRB;
  JCheckBox showJCB;
  JButton updateJBT;

  qsaedImagePanel imagePanel;

  /**
   * Keeps at most two decimals and drops trailing zeros, e.g. 3.14159 gives "3.14" and 2.0 gives
   * "2".
   */
  DecimalFormat myFormatter=new DecimalFormat("##.##");

  /**
   * True while the text field shows 1/Å; the radio handlers check it so that clicking the unit
   * already chosen does not convert the text a second time.
   */
  private boolean anShown=false;

  JTextField lengthJTF;
  JSlider    lengthJSL;

  public qsaedGmarkerDialog(JFrame f,qsaedImagePanel imagePanel)
  {
    super(f);
   	this.setTitle("Scaling factor"); 
    this.imagePanel=imagePanel;
    this.setModal(false);
    Container cp = this.getContentPane();
    cp.add(createPanel());
	
    this.setSize(240,240);
	
	int w = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2;

    int h = 50;
	
	// Left edge is half the screen width minus 580, e.g. 960-580=380 on a 1920-pixel screen; the
	// top is fixed at 50.
	this.setLocation(w-300-280,h);	
	
    this.setVisible(false);	
    // Closing only hides the dialog, so the same instance keeps its field values and can be shown
    // again.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
               addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
  });  
}

    /**
     * Resolves the name relative to this class's package on the classpath; gives null when there
     * is no such resource.
     */
    private static java.net.URL getResource(String filename) {
        return qsaedGmarkerDialog.class.getResource(filename);
    }

  /**
   * Called once from the constructor; it assigns the component fields as a side effect and lays
   * out the checkbox on top, the two titled groups in the middle and the Done button at the
   * bottom.
   */
  public JPanel createPanel(){
  
    JPanel panel=new JPanel();

    showJCB=new JCheckBox("Show the match circle",false);    
    showJCB.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e)
	  {
	       if(showJCB.isSelected())
		   	   imagePanel.ring_bool=true;
		   else
		       imagePanel.ring_bool=false;
		   	    
		   imagePanel.repaint();
	  }
    });
	
    panel.add(showJCB);

    JPanel adjustPanel=new JPanel();
    adjustPanel.setLayout(new BoxLayout(adjustPanel,BoxLayout.Y_AXIS));

    scalebarJTF = new JTextField("2.0",4);
	
    // Insertions and deletions update the scale bar; an emptied field is passed over. setText from
    // the radio buttons replaces the text, which fires insertUpdate again.
    scalebarJTF.getDocument().addDocumentListener(new DocumentListener(){

        public void changedUpdate(DocumentEvent e){	
		    
		}		
	
        public void removeUpdate(DocumentEvent e){
        	if (e.getDocument().getLength() > 0) update();
        }		
	
        public void insertUpdate(DocumentEvent e){			
		    update();
		}		
		
		// Only the first whitespace-separated token is parsed; "0.2" with 1/Å selected stores
		// 10*0.2=2.0 nm⁻¹.
		public void update()
		{
           StringTokenizer tokenizer=new StringTokenizer(scalebarJTF.getText());
		   try{
		   
		       if(anJRB.isSelected())
			   {
			   	   imagePanel.saed.scalebar=10*Double.parseDouble(tokenizer.nextToken());
			   }
			   else
			   {
		   		   imagePanel.saed.scalebar=Double.parseDouble(tokenizer.nextToken());
			   }
		   	   
		       // The label shows the stored 1/nm value, not the typed text.
		       imagePanel.table.labelJLB.setText(""+imagePanel.saed.scalebar);	   
		   	   imagePanel.repaint();		   
		   }catch(NumberFormatException e){
               // On a bad number the previous scalebar value is kept.
               warningDialog();
		   }	

		}		
    });

    anJRB=new JRadioButton("1/\u212B");
    nmJRB=new JRadioButton("1/nm");
    // 1/nm starts selected, which matches anShown=false and the unit scalebar is stored in.
    nmJRB.setSelected(true);

    // By the time this runs the group has already moved the selection to anJRB, so the listener
    // parses the converted text as 1/Å and the stored value is unchanged: 2.0 becomes "0.2",
    // stored as 10*0.2=2.0.
    anJRB.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e)
	  {
	  	   if(anShown) return;
	  	   anShown=true;
	  	   try{
		       // Converts the shown value to 1/Å, e.g. "2.0" becomes "0.2".
		       scalebarJTF.setText(new BigDecimal(scalebarJTF.getText().trim()).movePointLeft(1).stripTrailingZeros().toPlainString());
		   }catch(NumberFormatException ez){
		       JOptionPane.showMessageDialog(qsaedGmarkerDialog.this,"Wrong number format !");
		   }
	  }
    });
    nmJRB.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e)
	  {
	  	   if(!anShown) return;
	  	   anShown=false;
	  	   try{
		       // Reverse conversion, e.g. "0.2" becomes "2"; nmJRB is already selected, so it is
		       // stored as 2.0.
		       scalebarJTF.setText(new BigDecimal(scalebarJTF.getText().trim()).movePointRight(1).stripTrailingZeros().toPlainString());
		   }catch(NumberFormatException ez){
		       JOptionPane.showMessageDialog(qsaedGmarkerDialog.this,"Wrong number format !");
		   }
		   
	  }
    });

	
    ButtonGroup btg=new ButtonGroup();
    btg.add(anJRB);
    btg.add(nmJRB);

    JPanel subPanel0=new JPanel();
    subPanel0.setBorder(new TitledBorder(new EtchedBorder(),"Label of scale bar"));
	
    subPanel0.add(scalebarJTF);
    subPanel0.add(anJRB);
    subPanel0.add(nmJRB);

    JPanel subPanel1=new JPanel();
    subPanel1.setBorder(new TitledBorder(new EtchedBorder(),"Length of scale bar (pixel)"));
	
    // Slider steps are half pixels: range 1..1200 maps to 0.5..600, and the start value 200 gives
    // the 100.0 shown in lengthJTF.
    lengthJSL=new JSlider(1,1200,200);
    lengthJSL.setPreferredSize(new Dimension(100,20));
	lengthJTF=new JTextField("100.0",4);
	// Read-only, so the slider is its only source and the text always parses in the Done handler.
	lengthJTF.setEditable(false);	
    lengthJSL.addChangeListener(new ChangeListener(){
        public void stateChanged(ChangeEvent e)
        {
            JSlider source = (JSlider)e.getSource();
            int value=source.getValue();
			// E.g. slider value 37 gives 18.5 pixels.
			double scalelength=value/2.0;
			lengthJTF.setText(""+scalelength);
			imagePanel.saed.scalelength=scalelength;
			imagePanel.table.lengthJLB.setText(""+scalelength);
			imagePanel.repaint();
        }	
	});		
    subPanel1.add(lengthJSL);
    subPanel1.add(lengthJTF);

    adjustPanel.add(subPanel0);
    adjustPanel.add(subPanel1);

    JPanel buttonPanel=new JPanel();
    updateJBT=new JButton("Done");
    updateJBT.setToolTipText("Set up the scale factor");
    updateJBT.addActionListener(new ActionListener(){
	
        public void actionPerformed(ActionEvent e)
        {
		   try{
		   
	           // Stored in 1/nm, with the same Å-to-nm factor as update().
	           imagePanel.saed.scalebar=(anJRB.isSelected()?10:1)*Double.parseDouble(scalebarJTF.getText());		   
	           imagePanel.saed.scalelength=Double.parseDouble(lengthJTF.getText());		   

	           // Unlike update(), this label gets the text as typed, in whichever unit is
	           // selected.
	           imagePanel.table.labelJLB.setText(scalebarJTF.getText());		   
			   
	           imagePanel.table.lengthJLB.setText(lengthJTF.getText());	

               // 1/nm per pixel; with scalebar 2.0 and length 100.0 the ratio is 0.02, so a
               // 150-pixel length shows as "3".
               double ratio=imagePanel.saed.scalebar/imagePanel.saed.scalelength;			   
	           imagePanel.table.vector1nmJLB.setText(myFormatter.format(imagePanel.getLength(1)*ratio));		   
	           imagePanel.table.vector2nmJLB.setText(myFormatter.format(imagePanel.getLength(2)*ratio));		   
			   
		   }catch(NumberFormatException ez){
		       JOptionPane.showMessageDialog(qsaedGmarkerDialog.this,"Wrong number format !");
		   }	
		    
           // Outside the try, so the panel repaints even after a format error.
           imagePanel.repaint();	
		}
    });
	
    buttonPanel.add(updateJBT);

    JPanel cp=new JPanel();
    cp.setLayout(new BorderLayout());
		
    cp.add(panel,BorderLayout.NORTH);
    cp.add(adjustPanel,BorderLayout.CENTER);
    cp.add(buttonPanel,BorderLayout.SOUTH);
    return cp;	
  }

    private void warningDialog()
  {
  	// A null parent makes the message box use a default frame rather than this dialog.
  	JOptionPane.showMessageDialog(null,"Input format is incorrect  ! ", "WARNING",JOptionPane.INFORMATION_MESSAGE);
  }
	


  /**
   * Shows the dialog alone with a null panel, using the qsaed.gif icon found next to this class.
   */
  public static void main(String argv[])
  {
     JFrame frame=new JFrame();
	 frame.setIconImage(new ImageIcon(getResource("qsaed.gif")).getImage());
     qsaedGmarkerDialog md=new qsaedGmarkerDialog(frame,null);
	 md.setVisible(true);
  }

}
