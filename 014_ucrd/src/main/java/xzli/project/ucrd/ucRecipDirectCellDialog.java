package xzli.project.ucrd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BoxLayout;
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
 * reciprocal unit cell (pixel) to the direct cell (Å) and the reduced cell
 */
@SuppressWarnings("serial")
public class ucRecipDirectCellDialog extends JDialog
{
	ucLatticeSymmetryDialog dialog;

	JTextField rc1JTF, rc2JTF, rc3JTF, rc4JTF, rc5JTF, rc6JTF;

	/**
	 * camera constant λL: a spacing of 1/d (1/Å) lies λL/d pixels from the centre of the pattern
	 */
	JTextField lambdaLJTF;

	JTextField [] directJTF = new JTextField [6];
	JTextField [] reducedJTF = new JTextField [6];

	JButton reduceJBT, nextJBT;

	/**
	 * Locale.ROOT keeps the decimal point a dot in any default locale. At most three decimals and
	 * no trailing zeros, so 2.8638 shows as 2.864 and 90.0 as 90.
	 */
	DecimalFormat myFormatter3 = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

	/**
	 * set by reduce: the direct cell and its reduced cell (Å and °)
	 */
	ucCell direct, reduced;

	public ucRecipDirectCellDialog (JFrame parent, ucLatticeSymmetryDialog lsd){
		super (parent);
		dialog = lsd;

		setTitle("Reciprocal, Direct and Reduced Cell");
		// Modeless and hidden at first. Closing only hides it, so the typed values and the last
		// cells remain for the next showing.
		setModal(false);
		getContentPane().add(createPanel());

		setSize(320, 320);
		Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
		setLocation ((int) screen.getWidth () / 2, (int) screen.getHeight () / 2);

		setVisible(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent evt){
						setVisible(false);
					}
				}
		);
	}

	/**
	 * a titled group of six cell fields a, b, c, α, β, γ
	 */
	private JPanel cellPanel (String title, String [] names, JTextField [] fields, boolean editable){
		JPanel cell_info = new JPanel();
		cell_info.setPreferredSize(new Dimension(290, 50));
		cell_info.setBorder(new TitledBorder (new EtchedBorder (), title));
		cell_info.setLayout(new GridBagLayout ());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.weightx = 0.9;

		for (int i = 0; i < 6; i++){
			// Fields already made are kept and only laid out. The direct and reduced arrays start
			// empty and get their fields here. fields and names need six entries.
			if (fields[i] == null)
				fields[i] = new JTextField("");
			fields[i].setPreferredSize(new Dimension(60, 20));
			fields[i].setEditable(editable);
			// Three label-field pairs per row: i = 4 gives row 1, with the label in column 2 and
			// the field in column 3.
			gbc.gridx = 2*(i%3);
			gbc.gridy = i/3;
			cell_info.add(new JLabel(names[i] + " =", JLabel.CENTER), gbc);
			gbc.gridx = 2*(i%3) + 1;
			cell_info.add(fields[i], gbc);
		}
		return cell_info;
	}

	public JPanel createPanel(){
		String [] direct_names = {"a", "b", "c", "α", "β", "γ"};

		rc1JTF = new JTextField("");
		rc2JTF = new JTextField("");
		rc3JTF = new JTextField("");
		rc4JTF = new JTextField("");
		rc5JTF = new JTextField("");
		rc6JTF = new JTextField("");
		JTextField [] recip = {rc1JTF, rc2JTF, rc3JTF, rc4JTF, rc5JTF, rc6JTF};

		JPanel camera_info = new JPanel();
		camera_info.setBorder(new TitledBorder (new EtchedBorder (), "Camera constant"));
		camera_info.add(new JLabel("λL (Å·pixel) =", JLabel.CENTER));
		lambdaLJTF = new JTextField("100.0");
		lambdaLJTF.setPreferredSize(new Dimension(60, 20));
		lambdaLJTF.setToolTipText("pixels from the centre of the pattern for a spacing of 1/Å");
		camera_info.add(lambdaLJTF);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(cellPanel("Reciprocal unit cell (pixel,°)",
				new String [] {"a*", "b*", "c*", "α*", "β*", "γ*"}, recip, true));
		content.add(camera_info);
		content.add(cellPanel("Direct unit cell (Å,°)", direct_names, directJTF, false));
		content.add(cellPanel("Reduced unit cell (Å,°)", direct_names, reducedJTF, false));

		JPanel button = new JPanel();

		reduceJBT = new JButton("Reduce");
		reduceJBT.setPreferredSize(new Dimension(90, 20));
		reduceJBT.setToolTipText("Convert to the direct cell and reduce it");
		reduceJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						reduce();
					}
				}
		);
		button.add(reduceJBT);

		nextJBT = new JButton("Next");
		nextJBT.setPreferredSize(new Dimension(90, 20));
		nextJBT.setToolTipText("continue on the lattice symmetry dialog");
		nextJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// The lattice dialog gets the cell only after a successful reduce, never a
						// stale or null one.
						if (reduce()){
							dialog.setCell(reduced);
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
	 * read the reciprocal cell, convert it to the direct cell and reduce it; false on invalid input
	 */
	boolean reduce (){
		// Same order as the panel: lengths a*, b*, c*, then angles α*, β*, γ*.
		JTextField [] recip = {rc1JTF, rc2JTF, rc3JTF, rc4JTF, rc5JTF, rc6JTF};
		double [] v = new double [6];
		double lambdaL;
		try {
			for (int i = 0; i < 6; i++)
				v[i] = Double.parseDouble(recip[i].getText().replaceAll("\\s+",""));
			lambdaL = Double.parseDouble(lambdaLJTF.getText().replaceAll("\\s+",""));
		}
		catch (NumberFormatException  e ){
			warningDialog ("Invalid input!");
			return false;
		}
		// pixel to 1/Å, then the direct cell
		ucCell r = new ucCell(v[0]/lambdaL, v[1]/lambdaL, v[2]/lambdaL, v[3], v[4], v[5]);
		// The negated test also rejects a NaN volume, which angles that fit no cell give. λL must
		// be positive.
		if ( !(r.volume() > 0) || lambdaL <= 0 ){
			warningDialog ("The six values make no unit cell!");
			return false;
		}
		// direct and reduced change only here, after every check. A failed call leaves them and
		// the shown fields as they were.
		direct = r.reciprocal();
		reduced = direct.reduced();
		showCell(directJTF, direct);
		showCell(reducedJTF, reduced);
		return true;
	}

	private void showCell (JTextField [] f, ucCell cell){
		double [] v = {cell.a, cell.b, cell.c, cell.alpha, cell.beta, cell.gamma};
		for (int i = 0; i < 6; i++)
			f[i].setText(myFormatter3.format(v[i]));
	}

	private void warningDialog (String s){
		JOptionPane.showMessageDialog(new JPanel (), s, "Warning", JOptionPane.WARNING_MESSAGE);
	}
}
