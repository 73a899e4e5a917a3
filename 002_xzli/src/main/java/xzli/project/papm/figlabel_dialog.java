/*
 * Builds a non-modal label tool window whose controls write straight into the figlabel settings of
 * two panels, a pattern panel and a contour panel, and repaint both after each change. createPanel
 * builds every widget and wires a listener to it; each listener that changes a setting writes the
 * same value to the pattern panel first and then to the contour panel. Text fields react to
 * document inserts and deletions as the user types, combo boxes map the selected index through
 * parallel arrays, and the four corner buttons write a position code from 1 to 4. Closing the
 * window only hides it, so the instance and its widget state stay for later showing.
 */
package xzli.project.papm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import xzli.jecp.contour.jecp_contour_panel;

public class figlabel_dialog extends JDialog
{
	int dialog_w;
	int dialog_h;

	papm_pattern_panel pattern_panel;
	jecp_contour_panel contour_panel;
	
	JTextField labelJTF;
	JTextField xJTF;
	JTextField yJTF;
	JRadioButton TopLeftJRB;
	JRadioButton TopRightJRB;
	JRadioButton LowLeftJRB;
	JRadioButton LowRightJRB;
	
	/**
	 * Parallel to the face combo: the selected index picks the name written to the panels' label
	 * type.
	 */
	final String[] fontfaceData = {"TimesRoman","Helvetica","Courier","Serif","SansSerif","Monospaced"};
	JComboBox<String> fontfaceCombo;
	String chosenFontface;

	final String[] fontstyleData = {"Plain","Italic","Bold"};
	JComboBox<String> fontstyleCombo;
	String chosenFontstyle;
	/**
	 * Maps the style combo index to java.awt.Font constants: Plain 0 is Font.PLAIN, Italic 1 gives
	 * 2 (Font.ITALIC), Bold 2 gives 1 (Font.BOLD).
	 */
	final int[] styleArray={0,2,1};
	
	/**
	 * Sizes are kept as strings for the combo and parsed to int when chosen.
	 */
	final String[] fontsizeData = {"28","32","36","40","44","48","52","56","60"};
	JComboBox<String> fontsizeCombo;
	String chosenFontsize;
	
	final String[] fontcolorData = {"Gray","Black","Red","Blue","Green"};
	JComboBox<String> fontcolorCombo;
	String chosenFontcolor;
	/**
	 * Parallel to fontcolorData, so index 2 "Red" gives Color.red.
	 */
	final Color[] colorArray={Color.gray,Color.black,Color.red,Color.blue,Color.green};
	
	JCheckBox hideJCB;
	JButton closeBtn;

	DecimalFormat myFormatter = new DecimalFormat("##.##");
	
	JFrame frame;

	/**
	 * The combo boxes must exist before createPanel runs, because it configures and lays them out.
	 * The panel references are stored only after pack, which works because the listeners read the
	 * fields when they fire, not when they are built.
	 */
	public figlabel_dialog(JFrame papm, papm_pattern_panel pattern_panel, jecp_contour_panel contour_panel)
	{
		super(papm);
		frame = papm;
		setTitle("Label Tool");
		fontfaceCombo = new JComboBox<String>(fontfaceData);
		fontstyleCombo = new JComboBox<String>(fontstyleData);
		fontsizeCombo = new JComboBox<String>(fontsizeData);
		fontcolorCombo = new JComboBox<String>(fontcolorData);
		setModal(false);
		getContentPane().add(createPanel());
		pack();
		// Adds 10 pixels to the packed height.
		setSize( getWidth(),getHeight()+10);
		this.pattern_panel = pattern_panel;
		this.contour_panel = contour_panel;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = (int)screenSize.getWidth();
		int screenHeight = (int)screenSize.getHeight();
		// Places the dialog right of screen centre: on a 1920 by 1080 screen x is (1920+800-30)/2
		// = 1345 and y is (1080-800)/2+60 = 200.
		setLocation((screenWidth+800-30)/2, (screenHeight-800)/2+60);
		setVisible(false);

		// With the default close action off, the listener below hides the window instead, so
		// closing never disposes the dialog and its choices are kept for the next show.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e) 
				{
					setVisible(false);
				}
			}
		);	
	}

	/**
	 * Resolves the name relative to this class's package, so the icon images are looked up beside
	 * the class on the class path.
	 */
	private URL getResource(String localeResource)
	{
		URL resourceURL = figlabel_dialog.class.getResource(localeResource);
		return resourceURL;
		
	}

	/**
	 * Builds three stacked sections (label text, position, font) above a row with the hide box and
	 * the close button, and returns the whole as one panel for the content pane.
	 */
	private JPanel createPanel()
	{
		// General label
		GridBagConstraints c1 = new GridBagConstraints();
		JPanel labelPanel = new JPanel(new GridBagLayout());
		labelJTF = new JTextField("(a)", 4);
		labelJTF.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				
			}
		});
		// Inserts and deletions push the text to the panels.
		labelJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
		    public void update() 
		    {
			    try 
			    {
			    	// The full field text is copied on every edit, so each panel always shows
			    	// exactly what is typed, including an empty label.
			    	pattern_panel.figlabel.letter = labelJTF.getText();
			        pattern_panel.repaint();
			    	contour_panel.figlabel.letter = labelJTF.getText();
			        contour_panel.repaint();
        	    } 
			    catch (NumberFormatException nfe) 
			    {
			        warningDialog();
				}
		    }
		    public void insertUpdate(DocumentEvent e) 
		    {
		        update();
		    }
		    public void removeUpdate(DocumentEvent e) 
		    {
		    	update();
		    }
		    public void changedUpdate(DocumentEvent e) 
		    {
		    }
		});	
		c1.insets = new Insets(1,3,1,2);
		c1.gridx=0; c1.gridy=0; labelPanel.add(new JLabel("Label = "),c1);
		c1.gridx=1; c1.gridy=0; labelPanel.add(labelJTF,c1);
		xJTF = new JTextField("0", 3);
		xJTF.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Pressing Enter in an empty field writes "0", which fires insertUpdate and so
				// sets the shift to 0. For example, deleting "12" leaves shift 1 until Enter is
				// pressed on the empty field.
				if (xJTF.getText().equals("")) xJTF.setText("0");
			}
		});
		// Shift values are taken on insert and deletion; an emptied field keeps the old shift.
		// Typing "-" as the first step of a negative number sets -1 for the moment, and any other
		// non-integer text brings up a warning.
		xJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
		    public void update() 
		    {
			    try 
			    {
					// The pattern panel is set before the contour panel, so text that fails to
					// parse throws before either panel changes and the warning is shown.
					String s = xJTF.getText();
					if (s.equals("-"))
					{
						pattern_panel.figlabel.shift.x = -1;
					}
					else
					{
						pattern_panel.figlabel.shift.x = Integer.parseInt(s);
					}
			        pattern_panel.repaint();
					if (s.equals("-"))
					{
						contour_panel.figlabel.shift.x = -1;
					}
					else
					{
						contour_panel.figlabel.shift.x = Integer.parseInt(s);
					}
			        contour_panel.repaint();
				} 
			    catch (NumberFormatException nfe) 
			    {
			        warningDialog();
				}
		    }
		    public void insertUpdate(DocumentEvent e) 
		    {
		        update();
		    }
		    public void removeUpdate(DocumentEvent e) 
		    {
		    	// An edit that empties the field is ignored here, so it cannot reach
		    	// Integer.parseInt("") and bring up the warning.
		    	if (e.getDocument().getLength() > 0) update();
		    }
		    public void changedUpdate(DocumentEvent e) 
		    {
		    }
		});	
		yJTF = new JTextField("0", 3);
		yJTF.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Enter on an empty field writes "0", which through insertUpdate sets the y shift
				// to 0.
				if (yJTF.getText().equals("")) yJTF.setText("0");
			}
		});
		// Same rules as the x field: edits are applied, a lone "-" gives -1, and any other
		// bad text warns.
		yJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
		    public void update() 
		    {
			    try 
			    {
			    	String s = yJTF.getText();
					if (s.equals("-"))
					{
						pattern_panel.figlabel.shift.y = -1;
					}
					else
					{
						pattern_panel.figlabel.shift.y = Integer.parseInt(s);
					}
			        pattern_panel.repaint();
					if (s.equals("-"))
					{
						contour_panel.figlabel.shift.y = -1;
					}
					else
					{
						contour_panel.figlabel.shift.y = Integer.parseInt(s);
					}
			        contour_panel.repaint();
	    	    } 
			    catch (NumberFormatException nfe) 
			    {
			        warningDialog();
				}
		    }
		    public void insertUpdate(DocumentEvent e) 
		    {
		        update();
		    }
		    public void removeUpdate(DocumentEvent e) 
		    {
		    	// As for x, deleting the last character leaves the previous y shift in place.
		    	if (e.getDocument().getLength() > 0) update();
		    }
		    public void changedUpdate(DocumentEvent e) 
		    {
		    }
		});
		
		// The buttons are not in a ButtonGroup; which corner is chosen is shown by icon, with the
		// plain name marking the chosen one and the "w" name the others. Top-left starts selected
		// with its marked icon, matching the default position 1.
		TopLeftJRB = new JRadioButton(new ImageIcon(getResource("top_left18.png")),true);
		TopLeftJRB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Every icon is first reset to its unmarked form, then only the clicked button
				// gets the marked one, so exactly one corner looks chosen.
				resetJRB();
				TopLeftJRB.setIcon(new ImageIcon(getResource("top_left18.png")));
				// Code 1 is top-left, 2 low-left, 3 low-right and 4 top-right, in the same order
				// as the buttons in the grid.
				pattern_panel.figlabel.position = 1;
				pattern_panel.repaint();
				contour_panel.figlabel.position = 1;
				contour_panel.repaint();
			}
		});
		LowLeftJRB = new JRadioButton(new ImageIcon(getResource("low_left18w.png")));
		LowLeftJRB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				resetJRB();
				LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18.png")));
				pattern_panel.figlabel.position = 2;
				pattern_panel.repaint();
				contour_panel.figlabel.position = 2;
				contour_panel.repaint();
			}
		});
		LowRightJRB = new JRadioButton(new ImageIcon(getResource("low_right18w.png")));
		LowRightJRB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				resetJRB();
				LowRightJRB.setIcon(new ImageIcon(getResource("low_right18.png")));
				pattern_panel.figlabel.position = 3;
				pattern_panel.repaint();
				contour_panel.figlabel.position = 3;
				contour_panel.repaint();
			}
		});
		TopRightJRB = new JRadioButton(new ImageIcon(getResource("top_right18w.png")));
		TopRightJRB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				resetJRB();
				TopRightJRB.setIcon(new ImageIcon(getResource("top_right18.png")));
				pattern_panel.figlabel.position = 4;
				pattern_panel.repaint();
				contour_panel.figlabel.position = 4;
				contour_panel.repaint();
			}
		});
		GridBagConstraints c2 = new GridBagConstraints();
		JPanel positionPanel = new JPanel(new GridBagLayout());
		positionPanel.setBorder(new TitledBorder(new EtchedBorder(), "Position"));
		c2.gridwidth=1; 
		c2.insets = new Insets(1,3,1,2);
		c2.gridx=0; c2.gridy=0; positionPanel.add(new JLabel("Shift x"),     c2);
		c2.gridx=1; c2.gridy=0; positionPanel.add(xJTF, c2);
		c2.gridx=2; c2.gridy=0; positionPanel.add(new JLabel("Shift y"),     c2);
		c2.gridx=3; c2.gridy=0; positionPanel.add(yJTF, c2);
		c2.gridx=0; c2.gridy=1; positionPanel.add(TopLeftJRB, c2);		// index		1
		c2.gridx=1; c2.gridy=1; positionPanel.add(LowLeftJRB, c2);		//  		2
		c2.gridx=2; c2.gridy=1; positionPanel.add(LowRightJRB, c2);		//  		3
		c2.gridx=3; c2.gridy=1; positionPanel.add(TopRightJRB, c2);		//  		4
		
		// Font
		GridBagConstraints c3 = new GridBagConstraints();
		JPanel fontPanel = new JPanel(new GridBagLayout());
		fontPanel.setBorder(new TitledBorder(new EtchedBorder(), "Font"));
		JLabel fontfaceLbl = new JLabel("Type",0);
		JLabel fontstyleLbl = new JLabel("Style",0);
		JLabel fontsizeLbl = new JLabel("Size",0);
		JLabel fontcolorLbl = new JLabel("Color",0);
		fontfaceCombo.setEditable(false);
		fontfaceCombo.setPreferredSize(new Dimension( 100, 20 ));
		fontfaceCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		// The default index is set before the listener is added, so the starting choice is not
		// pushed to the panels when the dialog is built.
		fontfaceCombo.setSelectedIndex(0);
		fontfaceCombo.addActionListener( 
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						int selectedIndex = fontfaceCombo.getSelectedIndex();
						pattern_panel.figlabel.type = fontfaceData[selectedIndex];
						pattern_panel.repaint();
						contour_panel.figlabel.type = fontfaceData[selectedIndex];
						contour_panel.repaint();
					}
				} 
		);	
		fontstyleCombo.setEditable(false);
		fontstyleCombo.setPreferredSize(new Dimension( 100, 20 ));
		fontstyleCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		fontstyleCombo.setSelectedIndex(2);
		fontstyleCombo.addActionListener( 
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						int selectedIndex = fontstyleCombo.getSelectedIndex();
						// Choosing "Italic" gives index 1, and styleArray[1] = 2 is stored as the
						// style.
						pattern_panel.figlabel.style = styleArray[selectedIndex];
						pattern_panel.repaint();
						contour_panel.figlabel.style = styleArray[selectedIndex];
						contour_panel.repaint();
					}
				} 
		);		

		fontsizeCombo.setEditable(false);
		fontsizeCombo.setPreferredSize(new Dimension( 100, 20 ));
		fontsizeCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		// Index 3 shows "40" as the starting size.
		fontsizeCombo.setSelectedIndex(3);
		fontsizeCombo.addActionListener( 
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						int selectedIndex = fontsizeCombo.getSelectedIndex();
						// The size is parsed from the chosen string, so picking "52" stores 52.
						pattern_panel.figlabel.size = Integer.parseInt(fontsizeData[selectedIndex]);
						pattern_panel.repaint();
						contour_panel.figlabel.size = Integer.parseInt(fontsizeData[selectedIndex]);
						contour_panel.repaint();
					}
				} 
		);
		
		fontcolorCombo.setEditable(false);
		fontcolorCombo.setPreferredSize(new Dimension( 100, 20 ));
		fontcolorCombo.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
		// Index 1 shows "Black" as the starting color.
		fontcolorCombo.setSelectedIndex(1);
		fontcolorCombo.addActionListener( 
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						int selectedIndex = fontcolorCombo.getSelectedIndex();
						// Each panel is checked for null separately, so a color change still
						// reaches one panel when the other is absent.
						if (pattern_panel != null)
						{
							pattern_panel.figlabel.color = colorArray[selectedIndex];
							pattern_panel.repaint();
						}
						if (contour_panel != null)
						{
							contour_panel.figlabel.color = colorArray[selectedIndex];
							contour_panel.repaint();
						}
					}
				} 
		);

		c3.insets = new Insets(1,5,2,5);	
		c3.anchor=GridBagConstraints.WEST;
		c3.fill=GridBagConstraints.BOTH;
		c3.gridx=0; c3.gridy=0; fontPanel.add(fontfaceLbl,c3);
		c3.gridx=1; c3.gridy=0; fontPanel.add(fontfaceCombo,c3);
		c3.gridx=0; c3.gridy=1; fontPanel.add(fontstyleLbl,c3);
		c3.gridx=1; c3.gridy=1; fontPanel.add(fontstyleCombo,c3);
		c3.gridx=0; c3.gridy=2; fontPanel.add(fontsizeLbl,c3);
		c3.gridx=1; c3.gridy=2; fontPanel.add(fontsizeCombo,c3);
		c3.gridx=0; c3.gridy=3; fontPanel.add(fontcolorLbl,c3);
		c3.gridx=1; c3.gridy=3; fontPanel.add(fontcolorCombo,c3);
		
		// The label, position and font sections are stacked top to bottom in this order.
		JPanel rinaPanel = new JPanel();
		rinaPanel.setLayout(new BoxLayout(rinaPanel, BoxLayout.Y_AXIS));
		rinaPanel.add(labelPanel);
 		rinaPanel.add(positionPanel);
		rinaPanel.add(fontPanel);
		
		hideJCB = new JCheckBox("Hide ", true);
		hideJCB.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The panel flag is the inverse of the box: ticking Hide sets figlabel_bool to
				// false. The box starts ticked, but the flag is only written when the box is
				// clicked.
				JCheckBox b = (JCheckBox)e.getSource();
				
				pattern_panel.figlabel_bool = !b.isSelected();
				pattern_panel.repaint();
				contour_panel.figlabel_bool = !b.isSelected();
				contour_panel.repaint();
			}
		});
		closeBtn = new JButton("Close");
		closeBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Hides instead of disposing, in line with the window-closing handler.
				setVisible(false);
			}
		});
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(rinaPanel);
		
		GridBagConstraints cb = new GridBagConstraints();
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		cb.gridwidth=1; cb.insets = new Insets(2,10,5,10);
		cb.gridx=0; cb.gridy=0; buttonPanel.add(hideJCB, cb);
		cb.gridx=1; cb.gridy=0; buttonPanel.add(closeBtn, cb);
		
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(centerPanel, BorderLayout.CENTER);
		p.add(buttonPanel, BorderLayout.PAGE_END);
		
		return p;
	}
	
	/**
	 * Puts every corner button back on its unmarked "w" icon; the caller then marks the chosen
	 * one.
	 */
	private void resetJRB()
	{
		TopLeftJRB.setIcon(new ImageIcon(getResource("top_left18w.png")));
		TopRightJRB.setIcon(new ImageIcon(getResource("top_right18w.png")));
		LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18w.png")));
		LowRightJRB.setIcon(new ImageIcon(getResource("low_right18w.png")));
	}
	
	/**
	 * Shown with no parent component, so the message box is not tied to this dialog's window.
	 */
	private void warningDialog()
	{
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Opens an empty frame with the application icon and closes the JVM when it is closed, then
	 * shows the dialog on its own.
	 */
	public static void main( String[] args ) 
	{
		JFrame demo = new JFrame();
		demo.setIconImage(new ImageIcon(figlabel_dialog.class.getResource("papm.png")).getImage());
		demo.pack();
		demo.setVisible(true);
		demo.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e) 
				{
					System.exit(0);
				}
			}
		);
		// No panels are passed, so the dialog is shown here only for its layout.
		figlabel_dialog cf = new figlabel_dialog(demo,null,null);
		cf.setVisible(true);
	}
}
