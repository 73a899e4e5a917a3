/*
 * Builds a non-modeless Swing dialog of scale-bar settings: a nm-per-pixel calibration pair, a
 * length field with image/FFT/IFFT radio buttons, x/y shift fields with left and right buttons,
 * and one-row lists for font size, color and thickness. The constructor first fills the three list
 * models from the fixed string arrays. It then calls createPanel to create every widget and nest
 * the titled panels. Finally it sizes and places the window and leaves it hidden. Closing the
 * window and pressing Close both only hide the dialog, so one instance keeps its field values
 * between showings. main opens it alone over an empty frame.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class cast_scalebarDialog extends JDialog {
	/**
	 * Width is fixed at 220 in the constructor, and height is the packed height plus 10.
	 */
	int dialog_w, dialog_h;
	
	cast_pattern_panel pattern_panel;
	JTextField nmJTF, pxJTF, imgJTF;
	JLabel nmJLB, pxJLB;
	JTextField xJTF, yJTF;
	JButton leftJBT, rightJBT;
	JRadioButton imgJRB, fftJRB, ifftJRB;
	
	/**
	 * Shown as-is in fontsizeList; createPanel preselects index 1, so "40" is the default.
	 */
	final String[] fontsize = {"30","40","50","60","70"};
	DefaultListModel<String> fontsizeModel = new DefaultListModel<String>();
	JList<String> fontsizeList = new JList<String>(fontsizeModel);
	
	final String[] thickness = {"4","6","8","10","12"};
	DefaultListModel<String> thickModel = new DefaultListModel<String>();
	JList<String> thickList = new JList<String>(thickModel);
	
	/**
	 * Names shown in colorList, index-aligned with colorArray below.
	 */
	final String[] color = {"white","black","red","blue","yellow"};
	DefaultListModel<String> colorModel = new DefaultListModel<String>();
	JList<String> colorList = new JList<String>(colorModel);
	/**
	 * Parallel to color: the same index gives the Color for a name, e.g. index 1 "black" maps to
	 * Color.black. Both arrays must keep the same order and length.
	 */
	final Color[] colorArray = {Color.white, Color.black, Color.red, Color.blue, Color.yellow};
	
	JCheckBox hideJCB;
	JButton closeBtn;
	
	/**
	 * The pattern "##.##" keeps at most two fraction digits, e.g. 3.14159 formats as "3.14" and
	 * 2.0 as "2".
	 */
	DecimalFormat myFormatter = new DecimalFormat ("##.##");
	JFrame frame;
	
	public cast_scalebarDialog(JFrame frame, cast_pattern_panel pattern_panel) {
		super(frame);
		this.frame = frame;
		setTitle("Scale bar");
		
		// The models must be filled before createPanel runs, because createPanel calls
		// setSelectedIndex(1) on each list. On an empty model that index is out of range and no
		// row would start selected.
		for (int i=0; i<fontsize.length; i++)  fontsizeModel.addElement(fontsize[i]);
		for (int i=0; i<thickness.length; i++) thickModel.addElement(thickness[i]);
		for (int i=0; i<color.length; i++)     colorModel.addElement(color[i]);
		
		setModal(false);

		// createPanel assigns every widget field, so it has to run before anything touches those
		// fields.
		getContentPane().add(createPanel());

		// pack() sets the preferred height first; the width is then overridden to 220 and the
		// height padded by 10 pixels.
		pack();
		dialog_w = 220;
		dialog_h = getHeight() + 10;
		setSize(dialog_w, dialog_h);
		this.pattern_panel = pattern_panel;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int screnWidth = (int)screenSize.getWidth();
        int screenHeight =(int)screenSize.getHeight();
        // Places the dialog right of centre. For example, on a 1920x1080 screen x = (1920+770)/2 =
        // 1345 and y = (1080-800)/2 = 140. On a screen shorter than 800 pixels, y becomes
        // negative.
        setLocation( (screnWidth+800-30)/2 , (screenHeight-800)/2 ); 
        
		this.setVisible(false);
		// With the default close action disabled, the listener below only hides the dialog. The
		// instance is not disposed and can be shown again with its state intact.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	
	private URL getResource(String filename) {
	    return cast_scalebarDialog.class.getResource(filename); 
	}
	
	/**
	 * Builds four titled panels (calibration, length, position, option) plus a button row, and
	 * returns the BorderLayout root. The position and option blocks each declare their own
	 * constraints2, so no constraint values carry over from one block to the next.
	 */
	private JPanel createPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel1, panel2, panel3, panel4;
		
		{ // Scale calibration
			panel1 = new JPanel(new GridBagLayout());
			panel1.setBorder(new TitledBorder(new EtchedBorder(), "Scale calibration"));
			
			nmJTF = new JTextField("2",3);
			nmJTF.setMaximumSize(new Dimension(30, 25));
			// Pressing Enter in an emptied field restores the default "2". Non-empty text is not
			// checked here.
			nmJTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					if (nmJTF.getText().equals("")) nmJTF.setText("2");
	            }
			});
			nmJTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {}
				// A removal that leaves the field empty skips update, so an empty field is only
				// refilled by the Enter handler above.
				public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); }
				public void insertUpdate(DocumentEvent e) {update();}
				public void update() {}
			});
			
			pxJTF = new JTextField("75",3);
			pxJTF.setMaximumSize(new Dimension(30, 25));
			pxJTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					if (pxJTF.getText().equals("")) pxJTF.setText("75");
	            }
			});
			pxJTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {}
				public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); }
				public void insertUpdate(DocumentEvent e) {update();}
				public void update() {
				}
			});
	
			
			nmJLB = new JLabel("nm ∕");
			pxJLB = new JLabel("pixel");
		    // One constraints object is reused for all four cells, with gridx and gridy reset
		    // before each add. GridBagLayout copies the constraints when a component is added, so
		    // reusing the object is safe.
		    constraints.insets = new Insets(0, 5, 0, 5);
	
		    constraints.gridx = 0; constraints.gridy = 0;
		    panel1.add(nmJTF, constraints);
		    constraints.gridx = 1; constraints.gridy = 0;
		    panel1.add(nmJLB, constraints);
		    constraints.gridx = 2; constraints.gridy = 0;
		    panel1.add(pxJTF, constraints);
		    constraints.gridx = 3; constraints.gridy = 0;
		    panel1.add(pxJLB, constraints);
		    
		    	
			GridBagConstraints constraints2 = new GridBagConstraints();

			panel2 = new JPanel(new GridBagLayout());
			panel2.setBorder(new TitledBorder(new EtchedBorder(), "Length"));
	
			// Adding the buttons to one ButtonGroup makes the three choices mutually exclusive.
			// "On image" starts selected.
			imgJRB = new JRadioButton("On image", true);
			fftJRB = new JRadioButton("On FFT ");
			ifftJRB = new JRadioButton("On IFFT");
			ButtonGroup bg = new ButtonGroup( );
			bg.add(imgJRB); bg.add(fftJRB);bg.add(ifftJRB);
			
			imgJRB.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	                if (((AbstractButton) e.getSource()).getModel().isSelected()){
	                }
	            }
	        });
			fftJRB.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	                if (((AbstractButton) e.getSource()).getModel().isSelected()){
	                }
	            }
	        });
			ifftJRB.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
	                if (((AbstractButton) e.getSource()).getModel().isSelected()){
	                }
	            }
	        });
	
			imgJTF = new JTextField("2",3);
			imgJTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// Same empty-to-default rule as the calibration fields, with "2" as the
					// default length.
					if (imgJTF.getText().equals("")) imgJTF.setText("2");
	            }
			});
			imgJTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {}
				public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); }
				public void insertUpdate(DocumentEvent e) {update();}
				public void update() {}
			});
	
			JLabel nmJLB2 = new JLabel("nm", JLabel.CENTER);
		    constraints2.insets = new Insets(1, 3, 1, 2);
	
		    constraints2.gridx = 0; constraints2.gridy = 0;
		    panel2.add(imgJRB, constraints2);
		    constraints2.gridx = 1; constraints2.gridy = 0;
		    panel2.add(imgJTF, constraints2);
		    constraints2.gridx = 2; constraints2.gridy = 0;
		    // panel2 is only built in this block; it is stacked into panel_a in the combine block.
		    panel2.add(nmJLB2, constraints2);
		    
		    
		    
		} // Scale calibration
		
		{ // position
	    	GridBagConstraints constraints2 = new GridBagConstraints();
	
	    	panel4 = new JPanel(new GridBagLayout());
	    	panel4.setBorder(new TitledBorder(new EtchedBorder(), "Position"));
	
			xJTF = new JTextField("0",3);
			xJTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// An empty shift is reset to "0" on Enter, and the same rule applies to y
					// below.
					if (xJTF.getText().equals("")) xJTF.setText("0");
	            }
			});
			xJTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {}
				public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); }
				public void insertUpdate(DocumentEvent e) {update();}
				public void update() {}
			});
			
			yJTF = new JTextField("0",3);
			yJTF.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					if (yJTF.getText().equals("")) yJTF.setText("0");
	            }
			});
			yJTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {}
				public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); }
				public void insertUpdate(DocumentEvent e) {update();}
				public void update() {}
			});
	
			leftJBT = new JButton("← Left");
			leftJBT.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){}
				});
			rightJBT = new JButton("Right →");
			rightJBT.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){}
				});
	
		    // Row 0 puts four single-width cells side by side. Row 1 then sets gridwidth 2, so
		    // each button spans two of those four columns: Left covers columns 0–1 and Right
		    // covers 2–3.
		    constraints2.gridwidth=1;
		    constraints2.insets = new Insets(1, 3, 1, 2);
		    constraints2.gridx = 0; constraints2.gridy = 0;
		    panel4.add(new JLabel("Shift x"), constraints2);
		    constraints2.gridx = 1; constraints2.gridy = 0;
		    panel4.add(xJTF, constraints2);
		    constraints2.gridx = 2; constraints2.gridy = 0;
		    panel4.add(new JLabel("Shift y"), constraints2);
		    constraints2.gridx = 3; constraints2.gridy = 0;
		    panel4.add(yJTF, constraints2);
		    constraints2.gridwidth=2;
	
		    constraints2.gridx = 0; constraints2.gridy = 1;
		    panel4.add(leftJBT, constraints2);
		    constraints2.gridx = 2; constraints2.gridy = 1;
		    panel4.add(rightJBT, constraints2);
			
		} // position
		
		{ // option
			GridBagConstraints constraints2 = new GridBagConstraints();
			panel3 = new JPanel(new GridBagLayout());
			panel3.setBorder(new TitledBorder(new EtchedBorder(), "Option"));
			JLabel fonTJL = new JLabel("Font size", JLabel.CENTER);
			JLabel colTJL = new JLabel("Color", JLabel.CENTER);
			JLabel thiTJL = new JLabel("Thickness", JLabel.CENTER);
			JScrollPane scrollPane1, scrollPane2, scrollPane3;
	
			// Single selection plus a visible row count of 1 makes each list show one row in its
			// scroll pane, so it works as a compact picker.
			fontsizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fontsizeList.setVisibleRowCount(1);
			scrollPane1 = new JScrollPane(fontsizeList);
			// Index 1 is the default for all three lists: font "40", color "black" and thickness
			// "6".
			fontsizeList.setSelectedIndex(1);
			fontsizeList.addListSelectionListener(new ListSelectionListener() {	
				public void valueChanged(ListSelectionEvent e){
					fontsizeList.getSelectedIndex();
				}
			});
					
			colorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			colorList.setVisibleRowCount(1);
			scrollPane2 = new JScrollPane(colorList);
			colorList.setSelectedIndex(1);
			colorList.addListSelectionListener(new ListSelectionListener() {	
				public void valueChanged(ListSelectionEvent e){
					colorList.getSelectedIndex();
				}
			});
					
			thickList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			thickList.setVisibleRowCount(1);
			scrollPane3 = new JScrollPane(thickList);
			thickList.setSelectedIndex(1);
			thickList.addListSelectionListener(new ListSelectionListener() {	
				public void valueChanged(ListSelectionEvent e){
					thickList.getSelectedIndex();
				}
			});
					
			// WEST anchoring and BOTH fill make the labels and scroll panes fill their cells,
			// aligned left.
			constraints2.insets = new Insets(1, 5, 2, 5);
			constraints2.anchor = GridBagConstraints.WEST;
			constraints2.fill = GridBagConstraints.BOTH;
					
			constraints2.gridx = 0; constraints2.gridy = 0;
			panel3.add(fonTJL, constraints2);
			constraints2.gridx = 1; constraints2.gridy = 0;
			panel3.add(scrollPane1, constraints2);
	
			constraints2.gridx = 0; constraints2.gridy = 1;
			panel3.add(colTJL, constraints2);
			constraints2.gridx = 1; constraints2.gridy = 1;
			panel3.add(scrollPane2, constraints2);
	
			constraints2.gridx = 0; constraints2.gridy = 2;
			panel3.add(thiTJL, constraints2);
			constraints2.gridx = 1; constraints2.gridy = 2;
			panel3.add(scrollPane3, constraints2);
		} // option
		
	    	{ // combine all
		    // Length, Position and Option are stacked top to bottom. The calibration panel1 goes
		    // above this stack in panel1_1.
		    JPanel panel_a = new JPanel();
		    panel_a.setLayout(new BoxLayout(panel_a, BoxLayout.Y_AXIS));
		    panel_a.add(panel2);
		    panel_a.add(panel4); 
		    panel_a.add(panel3);
		    
		    // The Hide checkbox starts checked.
		    hideJCB = new JCheckBox(" Hide ", true);
		    hideJCB.addChangeListener(new ChangeListener() {
			        public void stateChanged(ChangeEvent e) {
			        }
			});
		   	closeBtn = new JButton("Close");
		   	closeBtn.setPreferredSize(new Dimension(100,25));
	   		// Hides the dialog just as the window-close handler does; nothing is disposed.
	   		closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { setVisible(false); }
			});
	    
		    JPanel panel1_1 = new JPanel();
		    panel1_1.setLayout(new BoxLayout(panel1_1, BoxLayout.Y_AXIS));
		    panel1_1.add(panel1);	 
		    panel1_1.add(panel_a);
		    JPanel panel6=new JPanel();
		    panel6.add(hideJCB);
		    panel6.add(closeBtn);

		    // The settings stack takes the CENTER area and the Hide/Close row sits at PAGE_END, so
		    // any extra height goes to the settings.
		    JPanel panel7 = new JPanel();
		    panel7.setLayout(new BorderLayout());
		    panel7.add(panel1_1, BorderLayout.CENTER);
	
		    panel7.add(panel6, BorderLayout.PAGE_END);
		    
		    return panel7;
	    	} // combine all
	}
	public int setBarLength(int barlength ) {
		return 0;
	}
	public int setBarLength2(int barlength ) {
		return 0;
	}
	private void warningDialog() {
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Launches the dialog alone for testing, with a null pattern_panel and an empty parent frame.
	 * The frame icon is loaded as "cast.png" relative to this class's package, and closing the
	 * frame ends the JVM.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		Image image = new ImageIcon(cast_scalebarDialog.class.getResource("cast.png")).getImage();
		frame.setIconImage(image);
		frame.pack();
		frame.setVisible(true);
		frame.addWindowListener(new WindowAdapter() {
		      public void windowClosing(WindowEvent e){
		        System.exit(0);
		      }
	    });
		
		// Because the dialog is non-modal, setVisible returns at once and the frame stays usable.
		cast_scalebarDialog csd = new cast_scalebarDialog(frame, null);
		csd.setVisible(true);
	}
}
