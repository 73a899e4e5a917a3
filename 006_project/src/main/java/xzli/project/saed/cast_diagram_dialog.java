/*
 * Builds a non-modal Swing dialog with three parts: a starting-index field above, a fixed
 * 400-by-400 diagram of one line against labeled axes in the middle, and a row of tilt-angle and
 * thickness fields with a Close button below. The constructor builds the panel through
 * createPanel, packs, places the dialog by screen size and leaves it hidden, so callers must call
 * setVisible(true) to show it. Closing by the button or the title bar only hides it. A main method
 * shows it on its own with a null core.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Fields are package-private, so other classes in xzli.project.saed can read the text fields and
 * the combo box directly.
 */
public class cast_diagram_dialog extends JDialog{
	int dialog_w;
	int dialog_h;
	/**
	 * Assigned only after createPanel and pack run, so nothing built in createPanel can use it;
	 * main passes null here.
	 */
	cast_core core;
	
	JLabel first_minimumJLB;
	JTextField first_minimumJTF;

	/**
	 * Parallel to colorArray: combo index i names colorArray[i], so the initial index 1 means
	 * "Black" and Color.black.
	 */
	final String[] colorData = { "Gray", "Black", "Red", "Blue", "Green"};
	JComboBox<String> colorCombo = new JComboBox<String>(colorData);;
	String chosenColor;
	final Color[] colorArray = { Color.gray, Color.black, Color.red, Color.blue, Color.green};
	
	JTextField phiJTF;
	JTextField thetaJTF;
	JTextField t0JTF;
	JButton closeJBT;

	/**
	 * Formats to at most two decimals, e.g. 3.14159 becomes "3.14" and 2.0 becomes "2".
	 */
	DecimalFormat df2 = new DecimalFormat("##.##");

	public cast_diagram_dialog(JFrame frame, cast_core core){
		super(frame);
		this.setTitle("Graphics of the least-squares line fitting");
		this.setModal (false);
		this.getContentPane().add(createPanel());
	    pack();
	    this.core=core;
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int window_screenWidth = (int) screenSize.getWidth();
		int window_screenHeight = (int) screenSize.getHeight();
		// Example on a 1920x1080 screen: x = (1920+770)/2 = 1345 and y = (1080-800)/2+60 = 200,
		// which puts the left edge right of screen center.
		this.setLocation((window_screenWidth+800-30)/2,(window_screenHeight-800)/2+60);//set location of the dialog 
		this.setVisible(false);
		// DO_NOTHING_ON_CLOSE together with the windowClosing listener makes the title-bar close
		// only hide the dialog, so it and its field contents can be shown again.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); 		
		this.addWindowListener(new WindowAdapter()						// close the dialog 
		{
			public void windowClosing(WindowEvent e)
			{ 	
				setVisible(false);
			}
		});


	}
	/**
	 * Resolves fileName relative to this class's package on the classpath and returns null when no
	 * such resource exists.
	 */
	private URL getResource(String fileName) {
		return cast_diagram_dialog.class.getResource(fileName);
	}
	private JPanel createPanel() {
		//	the first internal panel for parameters of setting the first minimum
		first_minimumJLB = new JLabel("The data of local minimum begins at (n[0] = ) "); 	
		// Starts at "1" with a width of two columns.
		first_minimumJTF = new JTextField("1",2); 						
		first_minimumJTF.addActionListener(new ActionListener(){		
			public void actionPerformed(ActionEvent e) {
			} 
		} );
		// Inserted text and deletions trigger update; an emptied field triggers nothing.
		first_minimumJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
			public void changedUpdate(DocumentEvent e) {} 
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); } 
			public void insertUpdate(DocumentEvent e) {
					update();
			}
			public void update() {
			}
		});

		JPanel firstMinPanel = new JPanel();
		firstMinPanel.add(first_minimumJLB);
		firstMinPanel.add(first_minimumJTF);

		GridBagConstraints Setup = new GridBagConstraints();
		//==	Color Panel (select color for different diagram)
		JPanel colorPanel = new JPanel(new GridBagLayout());
		colorPanel.setBorder(
				new TitledBorder(new EtchedBorder(), "Font")	);
		JLabel colorl = new JLabel("Color",  SwingConstants.CENTER);
		colorCombo.setEditable(false);
		colorCombo.setPreferredSize(new Dimension(100,20));
		colorCombo.setAlignmentX(1.0f);
		// Index 1 selects "Black" as the default.
		colorCombo.setSelectedIndex(1);
		colorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		// One constraints object is reused; only gridy changes, so the label sits in row 0 and the
		// combo in row 1 of the same column.
		Setup.insets = new Insets(1, 5, 2, 5); 
		Setup.anchor = GridBagConstraints.WEST;		
		Setup.fill = GridBagConstraints.BOTH;			
		Setup.gridx = 0;
		Setup.gridy = 0;
		colorPanel.add(colorl,Setup); 	
		Setup.gridx = 0;
		Setup.gridy = 1;
		colorPanel.add(colorCombo, Setup);

		JPanel diagramPanel = new JPanel(){ 
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				Graphics2D g2d=(Graphics2D)g;
				// Uses panel pixels where y grows downward, so the "(0,0)" label is drawn at the
				// bottom-left corner, the vertical axis label at the top and the horizontal axis
				// label at the bottom right; the short strokes mark the two axis ends.
				g2d.draw( new Rectangle2D.Double ( 0.0, 0.0, 400.0, 400.0 ) );
				       g2d.drawLine(0, 0, 5, 5); 
				       g2d.drawLine(0, 5, 4, 5); 
				       g2d.drawLine(400, 400, 395, 395); 
				       g2d.drawLine(395, 396, 395, 399); 
				       g2d.drawString("(1/n[i])²",355,395);
				       g2d.drawString("(s[i]/n[i])²",5,15);
				       g2d.drawString("(0,0)",5,395);
				// Runs from (0,50) to (350,400): seen with the origin at bottom-left, it starts
				// 350 pixels up the left axis and meets the bottom axis at x = 350. setColor comes
				// first, so only this line is blue.
				Line2D.Double line2D = new Line2D.Double(0,50.0,350.0,400);
				g2d.setColor(Color.blue);
				g2d.draw(line2D);
		
			}
		};
		// 402 rather than 400, so the square's right and bottom edges at coordinate 400 fall
		// inside the panel.
		diagramPanel.setPreferredSize(new Dimension(402,402));

		JPanel diagramPanel1 = new JPanel();
		diagramPanel1.setBorder(
				new TitledBorder(new EtchedBorder(), "")	);
		diagramPanel1.add(diagramPanel);

//  "tilt angle of foil phi theta"
		phiJTF = new JTextField("0.0",3); 						
		phiJTF.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		first_minimumJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
			public void changedUpdate(DocumentEvent e) {} 
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); } 
			public void insertUpdate(DocumentEvent e) {
					update();
			}
			public void update() {

			}
		});
		thetaJTF = new JTextField("0.0",3); 						
		thetaJTF.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		first_minimumJTF.getDocument().addDocumentListener(new DocumentListener() 
		{
			public void changedUpdate(DocumentEvent e) {} 
			public void removeUpdate(DocumentEvent e) { if (e.getDocument().getLength() > 0) update(); } 
			public void insertUpdate(DocumentEvent e) {
					update();
			}
			public void update() {
			}
		});
		// Empty and not editable, so it only shows text that code puts in it.
		t0JTF = new JTextField("",5);
		t0JTF.setEditable(false);
		t0JTF.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
			}
		});
		// Close hides the dialog rather than disposing it, so it can be shown again.
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel parameterPanel = new JPanel();
		// The escapes are the degree sign, φ, θ, Å and a subscript zero.
		parameterPanel.add(new JLabel("Tilt angle ("+"\u00b0): " +"\u03c6"  +" ="));
		parameterPanel.add(phiJTF);
		parameterPanel.add(new JLabel(" "+"\u03b8"+" ="));
		parameterPanel.add(thetaJTF);
		parameterPanel.add(new JLabel(" Foil thickness ("+"\u212b"+"): " +"t"+"\u2080"+" ="));
		parameterPanel.add(t0JTF);
		parameterPanel.add(closeJBT);
		
		//	final internal panel combines the displayed internal panels 
		JPanel finalInfoPanel =	new JPanel();
		finalInfoPanel.setLayout(new BorderLayout());
		// BorderLayout's "First" and "Last" are PAGE_START and PAGE_END, which puts the index row
		// above the diagram and the parameter row below it.
		finalInfoPanel.add(firstMinPanel,"First");
		finalInfoPanel.add(diagramPanel1,"Center");
		finalInfoPanel.add(parameterPanel,"Last");
		return finalInfoPanel;
	}
	private void warningDialog() {
		// With a null parent the warning is centered on the screen rather than on this dialog.
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ",
				"WARNING",
				JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * 
	 * temp main method for display the SAED diagram
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();

		ImageIcon icon = new ImageIcon(cast_diagram_dialog.class
				.getResource("cast.png"));
		frame.setIconImage(icon.getImage());                   //query and show image

		// The frame has no content, so pack gives it minimal size; it only serves as the owner and
		// carries the icon.
		frame.pack();
		frame.setVisible(true);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Exits the program only when the frame closes; closing the dialog just hides it.
				System.exit(0);
			}
		});
// Works with a null core because the constructor only stores it.
cast_diagram_dialog test=new cast_diagram_dialog(frame, null);
test.setVisible(true);		
	}
}
