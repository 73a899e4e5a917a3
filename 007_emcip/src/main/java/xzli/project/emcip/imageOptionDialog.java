/*
 * Non-modal Swing dialog of four check boxes that switch what hremImagePanel draws: the file name
 * label, the image itself, a central cross and the mouse coordinates. Each listener writes one
 * flag on the panel, or on its hrem.param, and then repaints, so the panel reads the flags while
 * painting. Listeners fire only on later changes, so the panel's initial flags must match the box
 * defaults: file name and image on, cross and mouse location off. Closing only hides the dialog,
 * so it keeps its box states between openings.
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
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class imageOptionDialog extends JDialog{

	private static final long serialVersionUID=100320201227L;
	
	JCheckBox filenameJCB, imageJCB, crossJCB, mouselocationJCB;
	JLabel ppiLabel;
	JButton closeJBN;

	hremImagePanel imagePanel;
	fftDisplayPanel fftPanel;
	contour_panel cntPanel;

	DecimalFormat myFormatter=new DecimalFormat("##.###");

	public imageOptionDialog(JFrame frame, hremImagePanel panel, fftDisplayPanel fft_p, contour_panel c_p)
	{
		super(frame);
		setTitle("Display options");

		imagePanel=panel;
		fftPanel=fft_p;
		cntPanel=c_p;

		setModal(false);
		this.getContentPane().add(createPanel());

		pack();
		// The width is fixed at 220 pixels, while the height is the packed height plus 10.
		int width=220;
		int height=this.getHeight()+10;
		setSize(width,height);
		int X_Position=(int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -this.getWidth()/2 -150;
		setLocation(X_Position,50);

		setVisible(false);

		// The window's close box only hides the dialog, the same as the Close button.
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
		return imageOptionDialog.class.getResource(resource);
	}

	public JPanel createPanel()
	{
		JPanel p_cb=new JPanel();
		p_cb.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();

		// check buttons
		filenameJCB=new JCheckBox(" Image filename", true);
		filenameJCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange()==ItemEvent.SELECTED) {
					imagePanel.fnameBool=true; 
				} else {
					imagePanel.fnameBool=false;
				}
				// The label shows the file name when the box is ticked and an image is loaded, "
				// No image " when it is ticked with nothing loaded, and an empty string when the
				// box is cleared.
				if (imagePanel.fnameBool) {
					if (imagePanel.hrem.load_image!=null) {
						if (imagePanel.fnameBool) {
							imagePanel.fnameJLB.setText(imagePanel.hrem.param.fname);
						} else {
							imagePanel.fnameJLB.setText("");
						}
					}
					else {
						imagePanel.fnameJLB.setText(" No image ");
					}		
				}
				else {
					imagePanel.fnameJLB.setText("");
				}

				imagePanel.repaint();
			}
		});

		imageJCB=new JCheckBox(" Display image", true);
		imageJCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange()==ItemEvent.SELECTED) {
							// This only flips showImage; the image data stays loaded.
							imagePanel.showImage=true;
				} else {
							imagePanel.showImage=false;
				}
				imagePanel.repaint();
			}
		});
		
		crossJCB=new JCheckBox(" Central cross ");
		crossJCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange()==ItemEvent.SELECTED) {
							// centerBool lives in hrem.param, not on the panel like the other
							// three flags.
							imagePanel.hrem.param.centerBool=true;
				} else {
							imagePanel.hrem.param.centerBool=false;
				}
				imagePanel.repaint();
			}
		});

		// Starts unticked, so mouse coordinates stay hidden until the user turns them on.
		mouselocationJCB=new JCheckBox(" Mouse location ", false);
		mouselocationJCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange()==ItemEvent.SELECTED) {
							imagePanel.mouse_coord_bool=true;
				} else {
							imagePanel.mouse_coord_bool=false;
				}
				imagePanel.repaint();
			}
		});
		// Each box goes in column 0 of the next row, left-aligned with a 20-pixel left inset.
		c.gridwidth = 1;
		c.anchor=GridBagConstraints.LINE_START;
		c.insets = new Insets(1,20,1,1);
		c.weightx = 0.9;
		
		c.gridx=0;c.gridy=0;p_cb.add(filenameJCB, c);
		c.gridx=0;c.gridy=1;p_cb.add(imageJCB, c);
		c.gridx=0;c.gridy=2;p_cb.add(crossJCB, c);
		c.gridx=0;c.gridy=3;p_cb.add(mouselocationJCB, c);
		// end check buttons

		// options
		JPanel p_options=new JPanel();
		p_options.setBorder(new TitledBorder(new EtchedBorder(),"Options"));
		p_options.setLayout(new BoxLayout(p_options, BoxLayout.X_AXIS));
		p_options.add(p_cb);

		// buttons
		JPanel buttons=new JPanel();
		closeJBN=new JButton("Close");
		closeJBN.setPreferredSize(new Dimension(75,25));
		closeJBN.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		buttons.add(closeJBN);

		JPanel p=new JPanel();
		p.setLayout(new BorderLayout());

		p.add(p_options,BorderLayout.CENTER);
		p.add(buttons,BorderLayout.PAGE_END);

		return p;
	}

	// [main method for testing]
	public static void main(String argv[])
	{
		// Shows the dialog alone with null panels, which is enough to inspect its layout.
		JFrame frame=new JFrame();
		frame.setIconImage(new ImageIcon(imageOptionDialog.getResource("cip24.png")).getImage());

		new imageOptionDialog(frame, null, null, null).setVisible(true);
	}

}
