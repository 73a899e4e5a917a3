package xzli.project.ucrd;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * main window: unit cell from two electron diffraction patterns
 */
@SuppressWarnings("serial")
public class ucrd_gui extends JFrame
{
	ucLatticeSymmetryDialog lsd;
	ucRecipDirectCellDialog rdcd;
	ucTwoPatternsDialog tpd;

	public ucrd_gui (){
		setTitle("TEMUC: Unit Cell from Two EDPs");
		// two_pattern.gif must be on the class path beside this class, or the icon cannot be
		// built.
		setIconImage(new ImageIcon( ucrd_gui.class.getResource("two_pattern.gif")).getImage());

		// Built in this order because each dialog is given the one it opens next.
		lsd = new ucLatticeSymmetryDialog(this);
		rdcd = new ucRecipDirectCellDialog(this, lsd);
		tpd = new ucTwoPatternsDialog(this, rdcd);
		// no licence exists for this program: it runs on the demo data
		tpd.setMode("demo");

		JButton twoJBT = new JButton("Cell built with two EDPs");
		twoJBT.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						tpd.setVisible(true);
					}
				}
		);
		getContentPane().add(twoJBT);

		// Only this window ends the program; the dialogs just hide.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(320, 80);
		Dimension screen = Toolkit.getDefaultToolkit ().getScreenSize ();
		setLocation ((int) screen.getWidth () / 2, (int) screen.getHeight () / 2 - 400);
	}

	public static void main (String [] args){
		ucrd_gui gui = new ucrd_gui();
		gui.setVisible(true);
		gui.tpd.setVisible(true);
	}
}
