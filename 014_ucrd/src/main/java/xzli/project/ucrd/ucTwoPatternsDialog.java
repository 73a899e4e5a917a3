/*
 * Builds a reciprocal unit cell from two EDP measurements that share a common vector V₁, plus the
 * tilt angles of each pattern. The Build and Next buttons take the same path. readData parses all
 * ten input fields into edp1, edp2 and the four tilt angles, averages the two V₁ lengths and
 * rescales each V₂ to match. double_tilt then gives the angle between the two pattern
 * orientations, and setRecipCell combines it with the two ω angles. Build shows the six cell
 * values in this dialog, while Next writes them into the ucRecipDirectCellDialog given to the
 * constructor and shows it, both only when readData set pass.
 */
package xzli.project.ucrd;

import java.awt.BorderLayout;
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
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * using 2 EDs to determine the reciprocal unit cell
 */
@SuppressWarnings("serial")
public class ucTwoPatternsDialog extends JDialog
{
	private static final long serialVersionUID = 5272017L;

	/**
	 * Downstream dialog that Next fills with the computed cell and then makes visible.
	 */
	ucRecipDirectCellDialog dialog;

	/**
	 * Measured inputs per EDP: length of the common vector V₁, length of V₂ (both pixels), and the
	 * angle ω between them (degrees).
	 */
	JTextField edp1r1JTF, edp1r2JTF, edp1angleJTF, 
	edp2r1JTF, edp2r2JTF, edp2angleJTF;

	/**
	 * Tilt angles in degrees for each EDP; double_tilt treats ϕ like an elevation and θ like an
	 * azimuth.
	 */
	JTextField phi1JTF, theta1JTF, phi2JTF, theta2JTF;

	JButton clearJBT, buildJBT, nextJBT;

	/**
	 * Parsed EDP 1 values as {V₁, V₂, ω}; after readData succeeds, index 0 holds the averaged V₁
	 * and index 1 the V₂ rescaled to it.
	 */
	double [] edp1 = new double [3];
	/**
	 * Same layout and rescaling as edp1, for EDP 2.
	 */
	double [] edp2 = new double [3];
	/**
	 * Parsed tilt angles in degrees, copied from the text fields by readData.
	 */
	double phi1, theta1, phi2, theta2;

	/**
	 * Result fields for a*, b*, c*, α*, β*, γ* in that order, filled only by Build.
	 */
	JTextField rc1JTF, rc2JTF, rc3JTF, rc4JTF, rc5JTF, rc6JTF;

	DecimalFormat myFormatter2 = new DecimalFormat("###.##");
	/**
	 * Root-locale symbols keep '.' as the decimal separator whatever the default locale; at most
	 * three decimals are kept, so 97.2379 is written as 97.238.
	 */
	DecimalFormat myFormatter3 = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
	DecimalFormat myFormatter4 = new DecimalFormat("###.####");

	/**
	 * Written on every readData call; true only when all ten fields parsed, and checked by Build
	 * and Next right after the call.
	 */
	boolean pass; //user pass data input check.

	public ucTwoPatternsDialog (JFrame parent, ucRecipDirectCellDialog diag){		
		super (parent);
		
		// Class-relative lookup, so the image must sit beside this class in the same package on
		// the classpath.
		Image iconImage = new ImageIcon( getResource("two_pattern.gif")).getImage();
		setIconImage(iconImage);
	    
		dialog = diag;
		
		setTitle("Cell Built with Two EDPs");

		// Non-modal, so the parent window stays usable while this dialog is open.
		setModal(false);
		// createPanel constructs every text field, so it must run before setMode, demoData or
		// readData can be used.
		getContentPane().add(createPanel());

		setSize(320, 320);
		Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
		// Puts the top-left corner at the horizontal centre and one dialog height above the
		// vertical centre; on a 1920×1080 screen that is (960, 220).
		setLocation ((int) screen.getWidth () / 2, (int) screen.getHeight () / 2 - getHeight ());  
		
		setVisible(false);
		// Together with the listener below, closing only hides the dialog, so typed values and
		// results remain when it is shown again.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent evt){
						setVisible(false);
					}
				}
		);
	}

	/*
	 * resource lookup relative to this class
	 */
	private URL getResource(String string) {
		return ucTwoPatternsDialog.class.getResource(string);
	}

	/**
	 * set the mode
	 * @param s String to define EDP data mode
	 * 
	 */
	public void setMode ( String s){
		// A null mode throws NullPointerException here. Demo mode loads the demo values and locks
		// both V₂ fields; any other string unlocks them.
		if ( s.equals("demo") ){
			demoData();
			edp1r2JTF.setEnabled(false);
			edp2r2JTF.setEnabled(false);
		}
		else {
			edp1r2JTF.setEnabled(true);
			edp2r2JTF.setEnabled(true);
		}
	}

	/**
	 * panel contains two pattern info
	 */
	public JPanel createPanel(){

		// One constraints object is shared by all three grids; gridx and gridy are set before
		// every add, so no earlier position carries over into a later cell.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets (1, 1, 1, 1 );
		gbc.weightx = 0.9;
		gbc.gridheight = 1;

		JPanel edp_info = new JPanel();
		edp_info.setPreferredSize(new Dimension(290, 70));
		edp_info.setBorder(new TitledBorder (new EtchedBorder (), "Measurement (pixel and °) of EDPs"));
		edp_info.setLayout(new GridBagLayout ());

		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;

		JLabel empty_JLB = new JLabel("", JLabel.CENTER);
		JLabel r1_JLB = new JLabel("V₁", JLabel.CENTER);
		r1_JLB.setToolTipText(" The common vector");
		JLabel r2_JLB = new JLabel("V₂", JLabel.CENTER);
		r2_JLB.setToolTipText(" The second basic vector");
		JLabel angle_JLB = new JLabel("Angle ω", JLabel.CENTER);
		angle_JLB.setToolTipText("between Vectors V₁&V₂");
		JLabel edp1_JLB = new JLabel("EDP 1", JLabel.CENTER);
		JLabel edp2_JLB = new JLabel("EDP 2", JLabel.CENTER);

		// Starting values equal demoData's EDP values, so Build gives a result straight away.
		edp1r1JTF = new JTextField("93.0");
		edp1r1JTF.setPreferredSize(new Dimension(60, 20));

		edp1r2JTF = new JTextField("97.5");
		edp1r2JTF.setPreferredSize(new Dimension(60, 20));

		edp1angleJTF = new JTextField("90.0");
		edp1angleJTF.setPreferredSize(new Dimension(60, 20));

		edp2r1JTF = new JTextField("92.5");
		edp2r1JTF.setPreferredSize(new Dimension(60, 20));

		edp2r2JTF = new JTextField("102.0");
		edp2r2JTF.setPreferredSize(new Dimension(60, 20));

		edp2angleJTF = new JTextField("90.0");
		edp2angleJTF.setPreferredSize(new Dimension(60, 20));

		gbc.gridx = 0;
		gbc.gridy = 0;
		edp_info.add(empty_JLB, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		edp_info.add(r1_JLB, gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		edp_info.add(r2_JLB, gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		edp_info.add(angle_JLB, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		edp_info.add(edp1_JLB, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		edp_info.add(edp1r1JTF, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		edp_info.add(edp1r2JTF, gbc);
		gbc.gridx = 3;
		gbc.gridy = 1;
		edp_info.add(edp1angleJTF, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		edp_info.add(edp2_JLB, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		edp_info.add(edp2r1JTF, gbc);
		gbc.gridx = 2;
		gbc.gridy = 2;
		edp_info.add(edp2r2JTF, gbc);
		gbc.gridx = 3;
		gbc.gridy = 2;
		edp_info.add(edp2angleJTF, gbc);

		//second group tilt angle
		JPanel tilt_info = new JPanel();		
		tilt_info.setPreferredSize(new Dimension(290, 50));
		tilt_info.setBorder(new TitledBorder (new EtchedBorder (), "Tilt angles (°) between EDP 1 and EDP 2"));
		tilt_info.setLayout(new GridBagLayout ());

		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;


		JLabel phi1_JLB = new JLabel("Angle ϕ₁", JLabel.CENTER);
		// The defaults give a 16.8° tilt between the patterns: double_tilt(0, 0, 16.8, 0) =
		// acos(cos 16.8°) = 16.8°.
		phi1JTF = new JTextField("0");
		phi1JTF.setPreferredSize(new Dimension(60, 20));

		JLabel theta1_JLB = new JLabel("Angle θ₁", JLabel.CENTER);
		theta1JTF = new JTextField("0");
		theta1JTF.setPreferredSize(new Dimension(60, 20));

		JLabel phi2_JLB = new JLabel("Angle ϕ₂", JLabel.CENTER);
		phi2JTF = new JTextField("16.8");
		phi2JTF.setPreferredSize(new Dimension(60, 20));

		JLabel theta2_JLB = new JLabel("Angle θ₂", JLabel.CENTER);
		theta2JTF = new JTextField("0");
		theta2JTF.setPreferredSize(new Dimension(60, 20));

		gbc.gridx = 0;
		gbc.gridy = 0;
		tilt_info.add(phi1_JLB, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		tilt_info.add(phi1JTF, gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		tilt_info.add(theta1_JLB, gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		tilt_info.add(theta1JTF, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		tilt_info.add(phi2_JLB, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		tilt_info.add(phi2JTF, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		tilt_info.add(theta2_JLB, gbc);
		gbc.gridx = 3;
		gbc.gridy = 1;
		tilt_info.add(theta2JTF, gbc);

		//recip cell group
		JPanel cell_info = new JPanel();		
		cell_info.setPreferredSize(new Dimension(290, 50));
		cell_info.setBorder(new TitledBorder (new EtchedBorder (), "Reciprocal unit cell (pixel,°)"));
		cell_info.setLayout(new GridBagLayout ());

		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;

		JLabel a_JLB = new JLabel("a* =", JLabel.CENTER);
		JLabel b_JLB = new JLabel("b* =", JLabel.CENTER);
		JLabel c_JLB = new JLabel("c* =", JLabel.CENTER);

		JLabel alpha_JLB = new JLabel("α* =", JLabel.CENTER);
		JLabel beta_JLB = new JLabel("β* =", JLabel.CENTER);
		JLabel gamma_JLB = new JLabel("γ* =", JLabel.CENTER);

		// Empty until Build fills them.
		rc1JTF = new JTextField("");
		rc1JTF.setPreferredSize(new Dimension(60, 20));

		rc2JTF = new JTextField("");
		rc2JTF.setPreferredSize(new Dimension(60, 20));

		rc3JTF = new JTextField("");
		rc3JTF.setPreferredSize(new Dimension(60, 20));

		rc4JTF = new JTextField("");
		rc4JTF.setPreferredSize(new Dimension(60, 20));

		rc5JTF = new JTextField("");
		rc5JTF.setPreferredSize(new Dimension(60, 20));

		rc6JTF = new JTextField("");
		rc6JTF.setPreferredSize(new Dimension(60, 20));

		gbc.gridx = 0; 
		gbc.gridy = 0;
		cell_info.add(a_JLB, gbc);
		gbc.gridx = 1; 
		gbc.gridy = 0;
		cell_info.add(rc1JTF, gbc);
		gbc.gridx = 2; 
		gbc.gridy = 0;
		cell_info.add(b_JLB, gbc);
		gbc.gridx = 3; 
		gbc.gridy = 0;
		cell_info.add(rc2JTF, gbc);
		gbc.gridx = 4; 
		gbc.gridy = 0;
		cell_info.add(c_JLB, gbc);
		gbc.gridx = 5; 
		gbc.gridy = 0;
		cell_info.add(rc3JTF, gbc);

		gbc.gridx = 0; 
		gbc.gridy = 1;
		cell_info.add(alpha_JLB, gbc);
		gbc.gridx = 1; 
		gbc.gridy = 1;
		cell_info.add(rc4JTF, gbc);
		gbc.gridx = 2; 
		gbc.gridy = 1;
		cell_info.add(beta_JLB, gbc);
		gbc.gridx = 3; 
		gbc.gridy = 1;
		cell_info.add(rc5JTF, gbc);
		gbc.gridx = 4; 
		gbc.gridy = 1;
		cell_info.add(gamma_JLB, gbc);
		gbc.gridx = 5; 
		gbc.gridy = 1;
		cell_info.add(rc6JTF, gbc);

		// Stacks the three groups vertically: inputs, tilts, then results.
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		content.add(edp_info);
		content.add(tilt_info);		
		content.add(cell_info);

		JPanel button = new JPanel();

		clearJBT = new JButton("Clear");
		clearJBT.setPreferredSize(new Dimension(90, 20));
		clearJBT.setToolTipText("Clear the input fields");
		clearJBT.addActionListener(
				new ActionListener(){
					// Only the ten input fields are cleared; earlier results stay until the next
					// successful Build, and pressing Build on the cleared fields shows the
					// invalid-input warning.
					public void actionPerformed(ActionEvent evt){
						edp1r1JTF.setText("");
						edp1r2JTF.setText("");
						edp1angleJTF.setText("");
						edp2r1JTF.setText("");
						edp2r2JTF.setText("");
						edp2angleJTF.setText("");

						phi1JTF.setText("");
						theta1JTF.setText("");
						phi2JTF.setText("");
						theta2JTF.setText("");

					}
				}
		);
		button.add(clearJBT);

		buildJBT = new JButton("Build");
		buildJBT.setPreferredSize(new Dimension(90, 20));
		buildJBT.setToolTipText("Save the lattice data to a binary file");
		buildJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// readData refreshes edp1, edp2, the tilts and pass; results are computed
						// only if every field parsed.
						readData();
						
						if(pass) {
							double angle = double_tilt ( phi1, theta1, phi2, theta2);

							// setRecipCell reads the averaged arrays that readData has just
							// written, so this order must be kept.
							ucCell v = setRecipCell ( angle );

							rc1JTF.setText( myFormatter3.format(v.a) );
							rc2JTF.setText( myFormatter3.format(v.b) );
							rc3JTF.setText( myFormatter3.format(v.c) );
							rc4JTF.setText( myFormatter3.format(v.alpha) );
							rc5JTF.setText( myFormatter3.format(v.beta) );
							rc6JTF.setText( myFormatter3.format(v.gamma) );

						}
					}
				}
		);
		button.add(buildJBT);

		nextJBT = new JButton("Next");
		nextJBT.setPreferredSize(new Dimension(90, 20));
		nextJBT.setToolTipText("continue on the reduced cell dialog");
		nextJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// Same computation as Build, but the values go to the downstream dialog's
						// fields instead of this one's.
						readData();
						
						if(pass) {
							double angle = double_tilt ( phi1, theta1, phi2, theta2);

							ucCell v = setRecipCell ( angle );

							dialog.rc1JTF.setText( myFormatter3.format(v.a) );
							dialog.rc2JTF.setText( myFormatter3.format(v.b) );
							dialog.rc3JTF.setText( myFormatter3.format(v.c) );
							dialog.rc4JTF.setText( myFormatter3.format(v.alpha) );
							dialog.rc5JTF.setText( myFormatter3.format(v.beta) );
							dialog.rc6JTF.setText( myFormatter3.format(v.gamma) );

							// Shown only after its fields are filled; this dialog stays open as
							// well.
							dialog.setVisible(true);
						}
					}
				}
		);
		button.add(nextJBT);

		JPanel mainpanel = new JPanel();
		mainpanel.setLayout (new BorderLayout ());
		mainpanel.add (content, BorderLayout.CENTER);
		mainpanel.add (button, BorderLayout.SOUTH);  

		return (mainpanel);
	}

	/**
	 * test data input demo
	 */
	public void demoData (){
		edp1r1JTF.setText("93.0");
		edp1r2JTF.setText("97.5");
		edp1angleJTF.setText("90.0");
		edp2r1JTF.setText("92.5");
		edp2r2JTF.setText("102.0");
		edp2angleJTF.setText("90.0");
		
		// The ϕ values are swapped relative to the startup defaults, but the formula in
		// double_tilt is symmetric in the two positions, so the tilt is still 16.8°.
		phi1JTF.setText("16.8");
		theta1JTF.setText("0.0");
		phi2JTF.setText("0.0");
		theta2JTF.setText("0.0");
	}

	/**
	 * read user input
	 */
	private void readData (){
		try {
			String r1_str = edp1r1JTF.getText();
			// Removes every whitespace character, including ones between digits, so "9 3.0" is
			// read as 93.0.
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			// parseDouble throws NumberFormatException on an empty or non-numeric field; fields
			// parsed before the failing one keep their new values.
			edp1[0] = Double.parseDouble(r1_str);

			String r2_str = edp1r2JTF.getText();
			r2_str = r2_str.replaceAll("\\s+","");
			r2_str = r2_str.trim();			
			edp1[1] = Double.parseDouble(r2_str);

			String ang_str = edp1angleJTF.getText();
			ang_str = ang_str.replaceAll("\\s+","");
			ang_str = ang_str.trim();
			edp1[2] = Double.parseDouble(ang_str);

			r1_str = edp2r1JTF.getText();
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			edp2[0] = Double.parseDouble(r1_str);

			r2_str = edp2r2JTF.getText();
			r2_str = r2_str.replaceAll("\\s+","");
			r2_str = r2_str.trim();			
			edp2[1] = Double.parseDouble(r2_str);

			ang_str = edp2angleJTF.getText();
			ang_str = ang_str.replaceAll("\\s+","");
			ang_str = ang_str.trim();
			edp2[2] = Double.parseDouble(ang_str);

			r1_str = phi1JTF.getText();
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			phi1 = Double.parseDouble(r1_str);

			r1_str = theta1JTF.getText();
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			theta1 = Double.parseDouble(r1_str);

			r1_str = phi2JTF.getText();
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			phi2 = Double.parseDouble(r1_str);

			r1_str = theta2JTF.getText();
			r1_str = r1_str.replaceAll("\\s+","");
			r1_str = r1_str.trim();
			theta2 = Double.parseDouble(r1_str);

			// A V₁ difference of 3 pixels or more only warns; parsing goes on and pass still ends
			// true. The defaults 93.0 and 92.5 differ by 0.5 and pass without a warning.
			if ( Math.abs(edp1[0] - edp2[0] ) >= 3 ){ // equal?
				warning2Dialog ();
			}

			//convert to average <r1>
			double r1a = (edp1[0]+edp2[0])/2;
			// Each V₂ is scaled by the factor that maps its own V₁ onto the average, keeping the
			// V₂/V₁ ratio. Defaults: r1a = 92.75, EDP 1 V₂ = 97.5·92.75/93.0 ≈ 97.238, EDP 2 V₂ =
			// 102.0·92.75/92.5 ≈ 102.276. A V₁ of 0 yields a non-finite value, not an exception.
			edp1[1] = edp1[1]*(r1a/edp1[0]);
			edp2[1] = edp2[1]*(r1a/edp2[0]);

			// The unaveraged V₁ values are needed by the scaling above, so they are overwritten
			// only afterwards.
			edp1[0] = r1a;
			edp2[0] = r1a;
			
			pass = true;
		}
		catch (NumberFormatException  e ){
			// The warning blocks until dismissed; pass is then false, so the caller skips the
			// computation.
			warningDialog ();
			pass = false;
		}
	}

	/**
	 * calculate the angle between two EDP-positions
	 * @param phi1 value of angle ϕ₁
	 * @param theta1 value of angle θ₁
	 * @param phi2 value of angle ϕ₂
	 * @param theta2 value of angle θ₂
	 */
	private double double_tilt ( double phi1, double theta1, double phi2, double theta2 ){
		double val = 0.0;

		double phi1_rod = Math.toRadians(phi1);
		double phi2_rod = Math.toRadians(phi2);

		// Spherical law of cosines with ϕ as elevation and θ as azimuth. With θ₁ = θ₂ it reduces
		// to cos(ϕ₁−ϕ₂), so equal ϕ values give 0°.
		val = Math.cos(Math.toRadians(theta1) - Math.toRadians(theta2)) * Math.cos(phi1_rod)* Math.cos(phi2_rod)
		+ Math.sin(phi1_rod)*Math.sin(phi2_rod);
		// Math.acos maps to 0..180°, so the sign of the tilt is not kept, and it returns NaN for
		// any argument beyond ±1.
		val = Math.acos( val );
		val = Math.toDegrees ( val);
		return val;
	}

	/**
	 * warning dialog for invalid input
	 */
	private void warningDialog (){
		// Modal; returns only after the user dismisses the message.
		JOptionPane.showMessageDialog(new JPanel (),"Invalid input!", "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * warning dialog for EDP2
	 */
	private void warning2Dialog (){
		JOptionPane.showMessageDialog(new JPanel (),"The R1 of EDP1 and EDP2 should be the same (common) vector !\n", 
				"Warning", JOptionPane.WARNING_MESSAGE);
	}	

	/*
	 * This is the algorithm to determine the reciprocal unit cell from two tilting observations:
	 * 1. v1 is the projected reciprocal vector direction
	 */
	public ucCell setRecipCell( double angle ){
		//angle between two images: in degrees to radian
		
		double r1 = edp1[0];  //this is r1a
		// Reads edp1 and edp2 as left by the last readData call; both V₂ lengths are already
		// scaled to the averaged V₁, so all three lengths share one scale.
		double r2_1 = edp1[1];
		double r2_2 = edp2[1];

		// The ω angles are stored in degrees and converted here for the trigonometry.
		double ang_r2_1 = Math.toRadians(edp1[2]);
		double ang_r2_2 = Math.toRadians(edp2[2]);

		double angle_rad = Math.toRadians( angle );

		//angle between the two V₂ about the common V₁ (spherical law of cosines); no division by
		//cos ω₁, which is 0 at ω₁ = 90°
		double ang_val = Math.cos( ang_r2_1 )*Math.cos( ang_r2_2 ) + Math.sin( ang_r2_1 )*Math.sin( ang_r2_2 )*Math.cos( angle_rad );
		ang_val = Math.acos( ang_val );

		// Argument order: averaged V₁, V₂ of EDP 1, V₂ of EDP 2, the angle just computed, then ω
		// of EDP 2 and ω of EDP 1. With the defaults (ω₁ = ω₂ = 90°, tilt 16.8°) the computed
		// angle is acos(cos 16.8°) = 16.8°.
		return new ucCell(r1, r2_1, r2_2, Math.toDegrees(ang_val), edp2[2], edp1[2]);
	}  

	/**
	 * test main function
	 */
	public static void main (String [] args) {		

		// The hidden frame serves only as parent and icon holder for the dialogs.
		JFrame test = new JFrame ();
		Image iconImage = new ImageIcon( ucTwoPatternsDialog.class.getResource("two_pattern.gif")).getImage();
		test.setIconImage(iconImage);

		test.setVisible(false);

		// Built in dependency order, since each dialog takes the previous one in its constructor;
		// this dialog then opens directly with its default values.
		ucLatticeSymmetryDialog lsd = new ucLatticeSymmetryDialog(test);
		ucRecipDirectCellDialog content = new ucRecipDirectCellDialog (test, lsd);                                
		ucTwoPatternsDialog mainUI = new ucTwoPatternsDialog(test, content);
		mainUI.setVisible(true);
	}
}
