/*
 * Non-modal dialog that controls the alignment overlay drawn on core.pattern_panel. Two check
 * boxes set the panel's concentric and symmetric drawing flags. Two text fields set ring_n and
 * fold_n from the first integer typed. Every change repaints the panel. Closing by the Close
 * button or the window frame does the same work: hide, restore the default cursor, clear
 * center_bool and repaint.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_alignment_dialog extends JDialog{

    JCheckBox ringJCB, lineJCB;
    JTextField ring_nJTF, fold_nJTF;


    JButton closeJBT;
    cast_core core;

    public cast_alignment_dialog(JFrame f, cast_core c){
    super(f);
    setTitle("Alignment");
    core =c;
    setModal(false);
    getContentPane().add(createPanel());
    setSize(225,180);
    // Placed left of the screen centre by its own width plus 309 pixels, 50 pixels from the top.
    setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -getWidth()-309, 50);
    this.setVisible(false); 

   // Closing only hides the dialog and undoes the centring mode on the panel.
   setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
          setVisible(false);
          core.pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          core.pattern_panel.center_bool = false;
          core.pattern_panel.repaint();
        }
        });
    }


    /**
     * Resolves a resource name relative to this class's package.
     */
    private URL getResource(String o){
		URL iconURL = cast_alignment_dialog.class.getResource(o);
		return iconURL;
    }


    public JPanel createPanel(){


      JPanel panel=new JPanel();

      // Both start ticked, but the panel flags are set only by the listeners, i.e. on the first
      // click.
      ringJCB = new JCheckBox("Show circles", true);
      lineJCB = new JCheckBox("Show lines", true);
      ringJCB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          AbstractButton abstractButton = (AbstractButton) e.getSource();
          boolean s = abstractButton.getModel().isSelected();
          core.pattern_panel.concentric_bool = s;
          core.pattern_panel.repaint();
        }});

      lineJCB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          AbstractButton abstractButton = (AbstractButton) e.getSource();
          boolean s = abstractButton.getModel().isSelected();
          core.pattern_panel.symmetric_bool = s;
          core.pattern_panel.repaint();
        }});

        panel.add(ringJCB);
        panel.add(lineJCB);

      JPanel panel1=new JPanel();
      panel1.setBorder(new TitledBorder(new EtchedBorder(), ""));

        // The initial values "5" and "8" are not sent to the panel until the field is edited.
        ring_nJTF = new JTextField("5", 4);
		fold_nJTF = new JTextField("8", 4);

        ring_nJTF.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e){}
            // Deletions reparse too, except that clearing the field keeps the old count.
            public void removeUpdate(DocumentEvent e){
                if (ring_nJTF.getText().trim().length() > 0) update();
            }
            public void insertUpdate(DocumentEvent e){
                update();
            }

            // Reads the first whitespace-separated token as an int. Typing "12" fires two inserts,
            // setting ring_n to 1 and then 12; "1a" raises NumberFormatException and shows the
            // warning while ring_n keeps its old value.
            public void update(){
				     StringTokenizer st =new StringTokenizer(ring_nJTF .getText());
						 try{
                core.pattern_panel.ring_n =  Integer.parseInt(st.nextToken());
                core.pattern_panel.repaint();
						 }catch(NumberFormatException et){warningDialog(); }
            }
        });

        fold_nJTF.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e){}
            // As with the ring field, clearing the text leaves fold_n unchanged.
            public void removeUpdate(DocumentEvent e){
                if (fold_nJTF.getText().trim().length() > 0) update();
            }
            public void insertUpdate(DocumentEvent e){
                update();
            }

            // Same parsing as the ring field: the first token becomes fold_n, and a non-integer
            // shows the warning.
            public void update(){
				    StringTokenizer st =new StringTokenizer(fold_nJTF .getText());
					try{
            core.pattern_panel.fold_n =  Integer.parseInt(st.nextToken());
            core.pattern_panel.repaint();
				    }catch(NumberFormatException et){warningDialog(); }
            }
        });




        panel1.add(new JLabel("Number of cirlces", JLabel.CENTER));
        panel1.add(ring_nJTF);        

        panel1.add(new JLabel(" N-fold symmetry ", JLabel.CENTER));
        panel1.add(fold_nJTF);


        JPanel panel2 = new JPanel();
        
       	closeJBT = new JButton("Close");
	    closeJBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Mirrors the window-closing handler so both ways of closing leave the panel in
                // the same state.
                setVisible(false);
                core.pattern_panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                core.pattern_panel.center_bool =false;
                core.pattern_panel.repaint();
            }
        });
       panel2.add(closeJBT);


    JPanel allpanel = new JPanel();
    allpanel.setLayout(new BorderLayout());
    allpanel.add(panel,BorderLayout.NORTH);
    allpanel.add(panel1,BorderLayout.CENTER);
    allpanel.add(panel2,BorderLayout.SOUTH);

  return allpanel;
    }


	/**
	 * Informational message with no parent, so it appears centred on the screen.
	 */
	private void warningDialog(){
		JOptionPane.showMessageDialog(null,  "Input format is incorrect  ! ", "WARNING", JOptionPane.INFORMATION_MESSAGE); 

	}

	/**
	 * Shows the dialog on its own without a core.
	 */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
        jf.setIconImage(new ImageIcon(cast_alignment_dialog.class.getResource("cast.gif")).getImage());
        cast_alignment_dialog awd = new cast_alignment_dialog(jf, null);
		awd.setVisible(true);
        
	}

}
