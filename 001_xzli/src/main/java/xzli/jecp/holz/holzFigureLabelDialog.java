/*
 * Builds a non-modal Swing dialog whose controls edit the label of a figure owned by a
 * holzPatternPanel. Each control's listener writes straight into patternPanel.figlabel (letter,
 * shift, position, type, style, size, color, bool) and then calls repaint, so the panel's drawing
 * reflects every edit at once. createPanel builds and wires all controls during construction.
 * patternPanel is assigned only after the layout is packed, and the listeners read it only when
 * they fire. Closing the dialog only hides it, so one instance and its control values persist
 * between showings.
 */
package xzli.jecp.holz;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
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
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class holzFigureLabelDialog extends JDialog {
	
	/**
	 * Fixed width and packed height, kept after construction.
	 */
	int dialog_w, dialog_h;
	
	/**
	 * Shared target of every listener; all edits go through its figlabel field, so it must be
	 * non-null before any control is used.
	 */
	holzPatternPanel patternPanel;
	
	JTextField labelJTF, xJTF, yJTF;
	/**
	 * Act as a group of four by hand: no ButtonGroup is used, and resetJRB plus the per-button
	 * icon swap mark which one is current.
	 */
	JRadioButton TopLeftJRB, TopRightJRB, LowLeftJRB, LowRightJRB;
	
	/**
	 * Index-aligned with the combo; the selected index picks the face name written to
	 * figlabel.type.
	 */
	final String[] fontfaceData = { "TimesRoman", "Helvetica", "Courier",
		    "Serif", "SansSerif", "Monospaced" };
	JComboBox<String> fontfaceCombo;
	String chosenFontface;
	
	final String[] fontstyleData = {"Plain", "Italic", "Bold"};
	JComboBox<String> fontstyleCombo;
	String chosenFontstyle;
	/**
	 * Parallel to fontstyleData: index 0 "Plain" maps to Font.PLAIN, 1 to ITALIC, 2 to BOLD.
	 */
	final int[] styleArray = { Font.PLAIN, Font.ITALIC, Font.BOLD};

	/**
	 * Sizes are kept as strings for the combo and parsed with Integer.parseInt on selection, e.g.
	 * index 3 gives size 40.
	 */
	final String[] fontsizeData = {"28","32","36","40","44","48","52","56","60"};
	JComboBox<String> fontsizeCombo;
	String chosenFontsize;
	
	final String[] fontcolorData = { "Gray", "Black", "Red", "Blue", "Green" };
	JComboBox<String> fontcolorCombo;
	String chosenFontcolor;
	/**
	 * Parallel to fontcolorData, so index 1 "Black" yields Color.black.
	 */
	final Color[] colorArray = { Color.gray, Color.black, Color.red, Color.blue, Color.green };
	
	JCheckBox hideJCB;
	
	JButton closeBtn;
	
	DecimalFormat myFormatter = new DecimalFormat("##.##");
	
	JFrame frame;
	
	/**
	 * The owner frame makes the dialog stay with it; ptnPanel is stored after layout, so nothing
	 * in createPanel may touch patternPanel outside a listener.
	 */
	public holzFigureLabelDialog(JFrame frame, holzPatternPanel ptnPanel) {
		
	    super(frame);
	    this.frame = frame;
	    
	    setTitle("Letter Label Tool");
	    
		// The combos must exist before createPanel, which configures and lays them out.
		fontfaceCombo  = new JComboBox<String>(fontfaceData);		
		fontstyleCombo = new JComboBox<String>(fontstyleData);
		fontsizeCombo  = new JComboBox<String>(fontsizeData);
		fontcolorCombo = new JComboBox<String>(fontcolorData);
	    
	    // Non-modal, so the user can keep working in the main window while edits repaint it.
	    setModal(false);

	    getContentPane().add(createPanel());
	    
	    // pack computes the natural height; the width is then forced to 220 and 10 pixels are
	    // added to the height, e.g. a packed height of 400 gives a 220 x 410 dialog.
	    pack();
	    dialog_w = 220;
	    dialog_h = getHeight()+10;
	    setSize(dialog_w, dialog_h);
	    
	    patternPanel = ptnPanel;
		
		//Get screen's width and height
		Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
		int w0 = (int)screenSize.getWidth();
		int h0 = (int)screenSize.getHeight();
		int w1 = 800;
		int h1 = 800;
		// Positions relative to an assumed 800 x 800 main window centred on screen, to the right
		// of its middle: on a 1920 x 1080 screen x0 = (1920+800-30)/2 = 1345 and y0 =
		// (1080-800)/2+60 = 200.
		int x0 = (w0+w1-30)/2;
		int y0 = (h0-h1)/2+60;
	    this.setLocation(x0, y0);

	    setVisible(false);
	    
	    // The default close is disabled and replaced by a hide, so the window's X behaves like the
	    // Close button.
	    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); 
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { 
				setVisible(false); 
			}
		});
	}
	
	/**
	 * Resolves the name relative to this class's package, returning null when the file is absent.
	 */
	private URL getResource(String filename) {
	    return holzFigureLabelDialog.class.getResource(filename);
	}
	
	/**
	 * Stacks three sections (label text, position, font) above a row with the Hide box and Close
	 * button, and attaches all listeners.
	 */
	private JPanel createPanel() {

		// First panel
		JLabel labelTitle = new JLabel("Label = ");
	    labelJTF = new JTextField("(a)",4);
	    labelJTF.addActionListener(new ActionListener() {
	    	public void actionPerformed (ActionEvent e) {
	    		
				String s1 = labelJTF.getText();
				// Enter on an empty field restores "(a)"; that setText arrives as a document
				// insert and pushes "(a)" to the panel.
				if ( s1.equals("") ) {
					labelJTF.setText("(a)");
				}
	    	}
	    });
	    labelJTF.getDocument().addDocumentListener(
	    		new DocumentListener() {
	    	public void changedUpdate(DocumentEvent e) {
	    	}
	    	public void removeUpdate(DocumentEvent e) {
	    		update();
	    	}
	    	public void insertUpdate(DocumentEvent e) {
	    		// Inserts and deletions hand the text to the panel and repaint.
	    		update();
	    	}
	    	// Copies the whole current text on every keystroke, including an empty string after
	    	// the last character is deleted.
	    	public void update() {
	    		try {
	    			patternPanel.figlabel.letter = labelJTF.getText();
	    			patternPanel.repaint();
	    		} catch (NumberFormatException nfe) {
	    			warningDialog();
	    		}
	    	}	
	    });
	    			    
	    GridBagConstraints gBC = new GridBagConstraints();
	    JPanel firstPanel = new JPanel (new GridBagLayout());
	    gBC.insets = new Insets (1, 3, 1, 2);       
	    gBC.gridx = 0;
	    gBC.gridy = 0;
	    firstPanel.add(labelTitle, gBC);        //0,0
	    gBC.gridx = 1;
	    gBC.gridy = 0;
	    firstPanel.add(labelJTF, gBC);
	    
		// Second panel
		xJTF = new JTextField("0",3);
		xJTF.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				
				String s1 = xJTF.getText();
				if ( s1.equals("") ) {
					xJTF.setText("0");
				}
			}
		});
		xJTF.getDocument().addDocumentListener(
				new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			// Deletions are parsed too; an emptied field leaves the last parsed shift in place.
			// Pressing Enter on an empty field writes "0", which arrives as an insert and sets the
			// shift to 0.
			public void removeUpdate(DocumentEvent e) {
				if (e.getDocument().getLength() > 0) update();
			}
			public void insertUpdate(DocumentEvent e) {
				update();
			}
			public void update() {
				try {
					String s1 = xJTF.getText();
					// A lone "-" is what the field holds while a negative number is being typed;
					// it sets the shift to -1 until digits follow, e.g. "-" then "-5" sets -1 then
					// -5. Any other non-integer, such as "1.5" or "a", shows the warning and
					// leaves the shift unchanged.
					if ( s1.equals("-") ) {
						patternPanel.figlabel.shift.x = -1;
					} else {
						int ix = Integer.parseInt(s1);
						patternPanel.figlabel.shift.x = ix;
					}
					patternPanel.repaint();
				} catch (NumberFormatException nfe) {
					warningDialog();
				}
			}	
		});

		// Mirrors xJTF exactly, writing shift.y instead of shift.x.
		yJTF = new JTextField("0",3);
		yJTF.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				
				String s2 = yJTF.getText();
				if ( s2.equals("") ) {
					yJTF.setText("0");
				}
			}
		});
		yJTF.getDocument().addDocumentListener(
				new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			public void removeUpdate(DocumentEvent e) {
				if (e.getDocument().getLength() > 0) update();
			}
			public void insertUpdate(DocumentEvent e) {
				update();
			}
			public void update() {
				try {	
					String s1 = yJTF.getText();
					if ( s1.equals("-") ) {
						patternPanel.figlabel.shift.y = -1;
					} else {
						int iy = Integer.parseInt(s1);
						patternPanel.figlabel.shift.y = iy;
					}
					patternPanel.repaint();
				} catch (NumberFormatException nfe) {
					warningDialog();
				}
			}	
		});

		// Only this button starts selected, and only its icon starts without the "w" suffix,
		// matching the initial state resetJRB does not apply.
		TopLeftJRB = new JRadioButton( new ImageIcon(getResource("top_left18.png")), true);
		TopLeftJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetJRB();
				TopLeftJRB.setIcon(new ImageIcon( getResource("top_left18.png")));
				// Corners are encoded 1 top-left, 2 low-left, 3 low-right, 4 top-right, matching
				// the order the buttons are laid out.
				patternPanel.figlabel.position = 1;
				patternPanel.repaint();
			}
		});
		LowLeftJRB = new JRadioButton( new ImageIcon(getResource("low_left18w.png")));
		LowLeftJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetJRB();
				LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18.png")));
				patternPanel.figlabel.position = 2;
				patternPanel.repaint();
			}
		});
		LowRightJRB = new JRadioButton( new ImageIcon(getResource("low_right18w.png")));
		LowRightJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetJRB();
				LowRightJRB.setIcon(new ImageIcon(getResource("low_right18.png")));
				patternPanel.figlabel.position = 3;
				patternPanel.repaint();
			}
		});
		TopRightJRB = new JRadioButton( new ImageIcon(getResource("top_right18w.png")));
		TopRightJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetJRB();
				TopRightJRB.setIcon(new ImageIcon( getResource("top_right18.png")));
				patternPanel.figlabel.position = 4;
				patternPanel.repaint();
			}
		});
		
		GridBagConstraints gBC_1 = new GridBagConstraints();
	    JPanel secondPanel = new JPanel (new GridBagLayout());
	    secondPanel.setBorder(new TitledBorder(new EtchedBorder(), "Position"));
	    gBC_1.gridwidth = 1;
	    gBC_1.insets = new Insets (1, 3, 1, 2);        
	    gBC_1.gridx = 0;
	    gBC_1.gridy = 0;
	    secondPanel.add(new JLabel("Shift x"), gBC_1); //0,0     
	    gBC_1.gridx = 1;
	    gBC_1.gridy = 0;
	    secondPanel.add(xJTF, gBC_1);                  //1,0
	    gBC_1.gridwidth = 1;
		gBC_1.gridx = 2;
		gBC_1.gridy = 0;
		secondPanel.add(new JLabel("Shift y"), gBC_1); //2,0
		gBC_1.gridx = 3;
		gBC_1.gridy = 0;
		secondPanel.add(yJTF, gBC_1);                     //3,0
	    gBC_1.gridx = 0;
	    gBC_1.gridy = 1;
	    secondPanel.add(TopLeftJRB, gBC_1);               //0,1
	    gBC_1.gridx = 1;
	    gBC_1.gridy = 1;
	    secondPanel.add(LowLeftJRB, gBC_1);               //1,1
		gBC_1.gridx = 2;
		gBC_1.gridy = 1;
		secondPanel.add(LowRightJRB, gBC_1);              //2,1
		gBC_1.gridx = 3;
		gBC_1.gridy = 1;
		secondPanel.add(TopRightJRB, gBC_1);              //3,1
		
	    // Third panel
	    GridBagConstraints gBC_2 = new GridBagConstraints();
	    JPanel thirdPanel = new JPanel (new GridBagLayout());
	    thirdPanel.setBorder(new TitledBorder(new EtchedBorder(), "Font"));
	    			
		JLabel TypeLabel  = new JLabel("Type", JLabel.CENTER);
		JLabel StyleLabel = new JLabel("Style", JLabel.CENTER);
		JLabel SizeLabel = new JLabel("Size", JLabel.CENTER);
		JLabel ColorLabel = new JLabel("Color",JLabel.CENTER);

		fontfaceCombo.setEditable(false);
	    fontfaceCombo.setPreferredSize (new Dimension (100, 20));
	    fontfaceCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
	    // Initial selections are set before the listeners are attached, so they are not pushed to
	    // figlabel; the panel keeps its own values until the user picks an entry.
	    fontfaceCombo.setSelectedIndex(0);
	      fontfaceCombo.addActionListener (
	    		  new ActionListener() {
	    			  public void actionPerformed (ActionEvent evt) {
	    				  int selectedIndex = ((JComboBox) evt.getSource()).getSelectedIndex();
	    				  patternPanel.figlabel.type = fontfaceData[selectedIndex];
	    				  patternPanel.repaint();
	    			  }
	    		  }
	    );
	
		fontstyleCombo.setEditable(false);
	    fontstyleCombo.setPreferredSize (new Dimension (100, 20));
	    fontstyleCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
	    // Starts at index 2, "Bold".
	    fontstyleCombo.setSelectedIndex(2);
	      fontstyleCombo.addActionListener (
	    		  new ActionListener() {
	    			  public void actionPerformed (ActionEvent evt) {
	    				  int selectedIndex = ((JComboBox) evt.getSource()).getSelectedIndex();
	    				  patternPanel.figlabel.style = styleArray[selectedIndex];
	    				  patternPanel.repaint();
	    			  }
	    		  }
	    );
		
	    fontsizeCombo.setEditable(false);		
	    fontsizeCombo.setPreferredSize (new Dimension (100, 20));
	    fontsizeCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
	    // Starts at index 3, "40".
	    fontsizeCombo.setSelectedIndex(3);
	    fontsizeCombo.addActionListener (
	    		   new ActionListener() {
	    			   public void actionPerformed (ActionEvent evt) {
	    				   int selectedIndex = ((JComboBox) evt.getSource()).getSelectedIndex();
	    				   patternPanel.figlabel.size = Integer.parseInt(fontsizeData[selectedIndex]);
	    				   patternPanel.repaint();
	    			   }
	    		   }
	    );
	
		fontcolorCombo.setEditable(false);
	    fontcolorCombo.setPreferredSize (new Dimension (100, 20));
	    fontcolorCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
	    // Starts at index 1, "Black".
	    fontcolorCombo.setSelectedIndex(1);
	    fontcolorCombo.addActionListener (
	    		 new ActionListener() {
	    			 public void actionPerformed (ActionEvent evt) {
	    				 int selectedIndex = ((JComboBox) evt.getSource()).getSelectedIndex();
	    				 if ( patternPanel != null ) {
	    					 patternPanel.figlabel.color = colorArray[selectedIndex];
	    				 }
	    				 patternPanel.repaint();
	    			 }
	    		 }
	    );
	      
	    gBC_2.insets = new Insets (1, 5, 2, 5);
	    gBC_2.anchor = GridBagConstraints.WEST;
	    gBC_2.fill = GridBagConstraints.BOTH;
	    gBC_2.gridx = 0;
	    gBC_2.gridy = 0;
	    thirdPanel.add(TypeLabel, gBC_2);             //0,0
	    gBC_2.gridx = 1;
	    gBC_2.gridy = 0;
	    thirdPanel.add(fontfaceCombo, gBC_2);         //1,0
	    gBC_2.gridx = 0;
	    gBC_2.gridy = 1;
	    thirdPanel.add(StyleLabel, gBC_2);            //0,1
	    gBC_2.gridx = 1;
	    gBC_2.gridy = 1;
	    thirdPanel.add(fontstyleCombo, gBC_2);        //1,1
	    gBC_2.gridx = 0;
	    gBC_2.gridy = 2;
	    thirdPanel.add(SizeLabel, gBC_2);             //0,2
	    gBC_2.gridx = 1;
	    gBC_2.gridy = 2;
	    thirdPanel.add(fontsizeCombo, gBC_2);         //1,2
	    gBC_2.gridx = 0;
	    gBC_2.gridy = 3;
	    thirdPanel.add(ColorLabel, gBC_2);             //0,3
	    gBC_2.gridx = 1;
	    gBC_2.gridy = 3;
	    thirdPanel.add(fontcolorCombo, gBC_2);         //1,3
	    
	    JPanel p0 = new JPanel();
	    p0.setLayout (new BoxLayout (p0, BoxLayout.Y_AXIS));

		p0.add(firstPanel);
		p0.add(secondPanel);
		p0.add(thirdPanel);
		
		// Starts checked; the initial state is not written to figlabel until the box changes.
		hideJCB = new JCheckBox(" Hide ", true);
		hideJCB.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ae) {
				// A ChangeListener fires on any change of the button model, such as press or
				// rollover, not only on toggling. Each event rewrites bool from isSelected, so
				// repeated events write the same value: checked means false, unchecked means true.
				if (hideJCB.isSelected()) {
					//hide
					patternPanel.figlabel.bool = false;
				} else {
					//show
					patternPanel.figlabel.bool = true;
				}
				patternPanel.repaint();
			}
		}); 
		
		closeBtn = new JButton("Close");
		closeBtn.setPreferredSize(new Dimension(100, 25));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Only hides the dialog, so it can be shown again with its fields intact.
				setVisible(false);
			}
		});

	    JPanel p1 = new JPanel();
	    p1.setLayout (new BoxLayout (p1, BoxLayout.Y_AXIS));

		p1.add(p0);
		
		JPanel p3 = new JPanel();
		p3.add(hideJCB);
		p3.add(closeBtn);
		
	    // BorderLayout keeps the control stack in the centre and the Hide/Close row pinned at the
	    // bottom.
	    JPanel p = new JPanel();
	    p.setLayout(new BorderLayout());
	    p.add(p1, BorderLayout.CENTER);
	    p.add(p3, BorderLayout.PAGE_END);

	    return p;
	}
  	
	/**
	 * Sets all four buttons to their "w" icons; each action listener then gives only the clicked
	 * button its plain icon.
	 */
	private void resetJRB() {
		TopLeftJRB.setIcon(new ImageIcon(getResource("top_left18w.png")));
		TopRightJRB.setIcon(new ImageIcon(getResource("top_right18w.png")));
		LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18w.png")));
		LowRightJRB.setIcon(new ImageIcon(getResource("low_right18w.png")));
	}
	
	/**
	 * A null parent centres the message on screen rather than over this dialog. It is raised for
	 * each listener that catches a NumberFormatException, so one bad edit can show one warning.
	 */
	private void warningDialog() {
		String wrongInput = "Input format is incorrect  ! ";
        JOptionPane.showMessageDialog(null, wrongInput, "WARNING", JOptionPane.WARNING_MESSAGE);

	} // end of warningDialog
	
	/**
	 * Shows the dialog on its own, without a pattern panel.
	 * 
	 * @param argv
	 */
	static public void main (String [] argv) {
			// The frame is packed empty and only serves as owner and icon holder; closing it ends
			// the process.
			JFrame f = new JFrame();			
			final ImageIcon img = new ImageIcon(holzFigureLabelDialog.class.getResource("holz.png"));
			f.setIconImage(img.getImage());
			f.pack();
			f.setVisible(true);
	    	f.addWindowListener(new WindowAdapter() {
	    		public void windowClosing(WindowEvent e) { System.exit(0); }
	    	});
	    	// Passes null as the pattern panel.
	    	new holzFigureLabelDialog(f, null).setVisible(true);
	}
	
}
