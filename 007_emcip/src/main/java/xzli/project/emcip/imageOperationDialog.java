/*
 * Non-modal Swing dialog whose single check box toggles contrast inversion of the image in
 * hremImagePanel, next to two labels that describe a centring gesture and a Close button. The
 * image panel and its FFT panel are reached through the hremScaleBarDialog passed in, so that
 * dialog must already hold a panel. Ticking or clearing the box writes param.invertBool, reruns
 * makeOperation and repaints the panel. Closing only hides the dialog, so its state is kept when
 * it is shown again.
 */
package xzli.project.emcip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class imageOperationDialog extends JDialog{
	
	private static final long serialVersionUID=9202020905L;
	
	JCheckBox invertJCB, fnameJCB, centerJCB;
	JButton closeJBN;

	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	hremScaleBarDialog scalebarDialog;

	DecimalFormat myFormatter=new DecimalFormat("##.###");

	public imageOperationDialog(JFrame frame, hremScaleBarDialog scalebar)
	{
		super(frame);
		setTitle("Image Adjustment");

		scalebarDialog=scalebar;
		imagePanel=scalebarDialog.imagePanel;
		fftPanel=imagePanel.fftPanel;
		
		setModal(false);
		this.getContentPane().add(createPanel());

		pack();
		// Pads the packed size by 20 × 10 pixels and places the dialog 150 pixels left of screen
		// centre, 50 pixels from the top.
		int width=this.getWidth()+20;
		int height=this.getHeight()+10;
		setSize(width,height);
		int X_Position=(int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -this.getWidth()/2 -150;
		setLocation(X_Position,50);

		setVisible(false);

		// The window's close box hides the dialog rather than disposing of it, the same as the
		// Close button.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});

	}

	private static URL getResource(String resource)
	{
		return imageOperationDialog.class.getResource(resource);
	}

	public JPanel createPanel()
	{
		// The label text is HTML, paired with the alt.png icon loaded from beside this class.
		JLabel l_alt=new JLabel("<html>down <black>+</black> mouse right-button</html>",new ImageIcon(getResource("alt.png")),SwingConstants.CENTER);
		JLabel l_centering=new JLabel("Shift a point to the panel center",SwingConstants.CENTER);

		JPanel p_bnt=new JPanel();
		p_bnt.setBorder(new TitledBorder(new EtchedBorder(),""));
		p_bnt.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();

		// check buttons
		invertJCB=new JCheckBox(" Invert image contrast ");
		invertJCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange()==ItemEvent.SELECTED)
				{
					imagePanel.hrem.param.invertBool=true;
				}
				else
				{
					imagePanel.hrem.param.invertBool=false;
				}
				// The flag must be written before makeOperation, which reads it. makeOperation
				// rebuilds from load_image, so toggling twice restores the original contrast.
				imagePanel.hrem.makeOperation();
				imagePanel.repaint();
			}
		});

		// Rows go in a single left-aligned column, with a 5-pixel gap above and below each row.
		c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(5,0,5,0);

		c.gridx=0;
		c.gridy=0;
		p_bnt.add(invertJCB,c);
		
		c.gridx=0;c.gridy=1;
		p_bnt.add(l_centering,c);

		c.gridx=0;c.gridy=2;
		p_bnt.add(l_alt,c);
		
		// end check buttons

		//panel
		JPanel pnl=new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(p_bnt);

		// buttons
		JPanel buttons=new JPanel();
		closeJBN=new JButton("Close");
		closeJBN.setPreferredSize(new Dimension(75,20));

		closeJBN.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		buttons.add(closeJBN);

		JPanel p=new JPanel();
		p.setLayout(new BorderLayout());
		p.add(pnl,BorderLayout.CENTER);
		p.add(buttons,BorderLayout.PAGE_END);

		return p;
	}

	private void warningDialog()
	{
		JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ", "WARNING", JOptionPane.WARNING_MESSAGE);
	}

	// [main method for testing]
	public static void main(String argv[])
	{
		// Builds the chain of objects the dialog needs: frame, FFT viewer and panel, FFT dialog,
		// image panel and scale-bar dialog, then shows the dialog.
		JFrame frame=new JFrame();
		frame.setIconImage(new ImageIcon(imageOperationDialog.getResource("cip24.png")).getImage());
		hremProfileFrame test=new hremProfileFrame();

		fftDigitalViewer digit=new fftDigitalViewer(frame, 11, 11);
		fftDisplayPanel fftPanel=new fftDisplayPanel((fftDigitalViewer)digit);
		fftDisplayDialog fftDialog=new fftDisplayDialog(frame, fftPanel);

		hremImagePanel imPanel=new hremImagePanel(frame,fftDialog);
		hremScaleBarDialog imageSize=new hremScaleBarDialog(frame, imPanel);

		imageOperationDialog imageBnt= new imageOperationDialog(frame,imageSize);
		imageBnt.setVisible(true);

	}

}
