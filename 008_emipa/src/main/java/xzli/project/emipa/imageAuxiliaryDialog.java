/*
 * Non-modal options dialog whose four checkboxes set display flags on the image panel: the
 * filename flag in the image's paramCurr and paramPrev, plus the panel's showImage, cross_bool and
 * mouse_coord_bool. Each change sets its flag and repaints the panel at once. Closing the window
 * or pressing Close only hides the dialog, so it keeps its checkbox states and can be shown again.
 */
package xzli.project.emipa;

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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public
class imageAuxiliaryDialog extends JDialog
{
    private static final long serialVersionUID = 100320201227L;
    JCheckBox filenameJCB, imageJCB, crossJCB, mouselocationJCB;
    JLabel ppiLabel;
    JButton closeJBN;
    /**
     * Must be set before any checkbox is toggled, because every checkbox listener dereferences it.
     */
    hremImagePanel imagePanel;
    fftDisplayPanel fftPanel;
    DecimalFormat myFormatter = new DecimalFormat("##.###");

    public
    imageAuxiliaryDialog(JFrame parent, hremImagePanel DisImpPnl,fftDisplayPanel fftPanel)
    {
        super(parent);
        setTitle("Display options");
        this.imagePanel = DisImpPnl;
        this.fftPanel = fftPanel;

        setModal(false);
        getContentPane().add(createPanel());
        pack();
        setSize(220, getHeight()+10);
        setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth())/2-getWidth()/2-150,50);
        setVisible(false);
        // Closing the window runs the listener below instead of disposing the dialog, so the
        // dialog only hides.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent we)
                    {
                        setVisible(false);
                    }
                }
        );
    }

    private static
    URL getResource(String name)
    {
        return imageAuxiliaryDialog.class.getResource(name);
    }

    public
    JPanel createPanel()
    {
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        filenameJCB = new JCheckBox(" Image filename");
        filenameJCB.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange()==ItemEvent.SELECTED)
                        {
                            imagePanel.hrem.paramCurr.filename = true;
                        } else
                        {
                            imagePanel.hrem.paramCurr.filename = false;
                        }
                        // paramPrev gets the same value so both parameter sets agree on the
                        // filename flag.
                        imagePanel.hrem.paramPrev.filename = imagePanel.hrem.paramCurr.filename;
                        imagePanel.repaint();
                    }
                }
        );

        // The initial checked state is not pushed to the panel: ItemListener fires only on
        // changes, so the panel's own starting flags apply until the first toggle.
        imageJCB = new JCheckBox(" Display image",true);
        imageJCB.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange()==ItemEvent.SELECTED)
                        {
                            imagePanel.showImage = true;
                        } else
                        {
                            imagePanel.showImage = false;
                        }
                        imagePanel.repaint();
                    }
                }
        );

        crossJCB = new JCheckBox(" Central cross ",true);
        crossJCB.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange()==ItemEvent.SELECTED)
                            imagePanel.cross_bool = true;
                        else
                            imagePanel.cross_bool = false;
                        imagePanel.repaint();
                    }
                }
        );

        mouselocationJCB = new JCheckBox(" Mouse location ",true);
        mouselocationJCB.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange()==ItemEvent.SELECTED)
                        {
                            imagePanel.mouse_coord_bool = true;
                        }
                        else
                            imagePanel.mouse_coord_bool = false;
                        imagePanel.repaint();
                    }
                }
        );

        // One constraints object is reused; GridBagLayout stores a clone on each add, so changing
        // gridx and gridy between adds is enough.
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.LINE_START;
        gc.insets = new Insets(1,20,1,1);
        gc.weightx = 900e-3;

        gc.gridx = 0;
        gc.gridy = 0;
        optionPanel.add(filenameJCB, gc);

        gc.gridx = 0;
        gc.gridy = 1;
        optionPanel.add(imageJCB, gc);

        gc.gridx = 0;
        gc.gridy = 2;
        optionPanel.add(crossJCB, gc);

        gc.gridx = 0;
        gc.gridy = 3;
        optionPanel.add(mouselocationJCB, gc);

        JPanel optionsJP = new JPanel();
        optionsJP.setBorder(new TitledBorder(new EtchedBorder(), "Options") );
        optionsJP.setLayout(new BoxLayout(optionsJP,BoxLayout.X_AXIS));
        optionsJP.add(optionPanel);

        JPanel controlJP =  new JPanel();

        closeJBN = new JButton("Close");
        closeJBN.setPreferredSize(new Dimension(75,25));
        closeJBN.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Hides the dialog, the same as closing the window.
                        setVisible(false);
                    }
                }
        );

        controlJP.add(closeJBN);

        JPanel auxialiaryPanel =  new JPanel();
        auxialiaryPanel.setLayout(new BorderLayout());
        auxialiaryPanel.add(optionsJP, BorderLayout.CENTER);
        auxialiaryPanel.add(controlJP, BorderLayout.PAGE_END);

        return auxialiaryPanel;
    }

    public static
    void main(String[] argv)
    {
        // Previews the dialog alone with null panels, so only showing and closing it work here.
        JFrame iPF = new JFrame();
        iPF.setIconImage(new ImageIcon(getResource("emipa24.png")).getImage());
        imageAuxiliaryDialog iAD = new imageAuxiliaryDialog(iPF,null,null);
        iAD.setVisible(true);
    }
}
