/*
 * Builds a non-modal Swing dialog that edits the inputs of a HOLZ object and passes every change
 * on to a separate pattern panel for redrawing. Lattice text fields write into holz.cs whenever
 * their text changes, through document listeners. The voltage and zone-axis fields apply on Enter,
 * and the Calculate button rereads both before running setGeomDiffList. Most handlers follow one
 * order: update holz, let it recompute, resynchronize the convergence slider and label, then call
 * setDataList and repaint on the panel. The zoom, rotate and threshold sliders write straight into
 * fields of the panel without touching holz.
 */
package xzli.jecp.holz;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.CrystalStructure;

/**
 * Holds the HOLZ instance that the dialog shares with the pattern panel; every listener built in
 * createPanel reads and writes these fields, so both references must be set before any listener
 * can fire.
 */
public class holzControlDialog extends JDialog {
    private static final long serialVersionUID = 102820151124L;
    int dialog_w;
    int dialog_h;
    /**
     * Created in the constructor before createPanel runs, because the lattice fields take their
     * starting text from holz.cs.
     */
    protected HOLZ holz;//HOLZ calculate program
    protected JTextField jtf_a; //text field 'a'
    protected JTextField jtf_b; //text field 'b'
    protected JTextField jtf_c; //text field 'c'
    protected JTextField jtf_A; //text field 'alpha'
    protected JTextField jtf_B; //text field 'beta'
    protected JTextField jtf_C; //text field 'gamma'
    protected JTextField jtf_T; //text field 'Type'
    /**
     * Read by the a and alpha listeners: 2 copies a into b, 3 copies a into b and c, 4 copies
     * alpha into beta and gamma; 1 or any other value leaves every field independent.
     */
    protected int latticeConstraint; //restrict the lattice constants
    protected JTextField jtf_voltage; //text field 'voltage'
    protected JTextField jtf_uvw; //text field 'uvw'
    JLabel jlb_convergent; //label 'convergent angle'
    JSlider js_convergent; //slider for convergent angle
    JLabel jlb_tiltx; //x tilt label
    JLabel jlb_tilty; //y tilt label
    JLabel jlb_tiltxy; //total tilt label
    /**
     * Holds the raw slider position once a tilt slider moves, so a position of 37 stores 37.0 here
     * while holz.tiltx receives 0.37.
     */
    double tiltx; //tilt x angle
    double tilty; //tilt y angle
    double tiltxy; //total tilt angle

    JLabel jlb_zoom;
    JLabel jlb_rotate;
    JLabel jlb_threshold;
    protected holzPatternPanel patternPanel; //Panel showing diffraction
    /**
     * Prints at most one decimal and drops a trailing zero, so 3.70 mrad shows as "3.7" and 5.0 as
     * "5"; the other convergence labels use Math.round instead and show "5.0".
     */
    DecimalFormat df = new DecimalFormat("#.#"); //set decimal format for diplay
    /**
     * Builds the controls first and links the panel afterwards; this works because the listeners
     * only run on later user actions, not while the fields are being created.
     */
    public holzControlDialog(JFrame frame, holzPatternPanel caller) {
        super(frame);
        setTitle("HOLZ");
        setModal(false);
        latticeConstraint = 1; //set lattice constraint
        holz = new HOLZ();
        getContentPane().add(createPanel());
        patternPanel = caller;
        // Gives the panel the shared holz at once so it can draw before any input is changed.
        patternPanel.setDataList(holz);
        pack();
        Dimension screensize=Toolkit.getDefaultToolkit().getScreenSize();
        int sw=(int)screensize.getWidth();
        int sh=(int)screensize.getHeight();
        // Offsets the dialog to the right of the screen centre; on a 1920x1080 screen this gives x
        // = (1920+770)/2 = 1345 and y = (1080-700)/2 = 190.
        setLocation((sw+800-30)/2, (sh-700)/2);
        setVisible(true);
        // With this setting the window's close control does not hide or dispose the dialog by
        // itself.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Resolves the name relative to this class's package on the classpath, so "holz.gif" is looked
     * up beside this class.
     */
    private static URL getResource(String resource) {
        return holzControlDialog.class.getResource(resource);
    }

    /**
     * Adds four titled panels and a button panel straight to the dialog's content pane, one per
     * row because gridwidth is REMAINDER. They all reuse one constraints object, which is safe
     * because setConstraints stores a copy.
     */
    private JPanel createPanel() {
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(grid);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridheight = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridy = GridBagConstraints.RELATIVE; //new row
        constraints.gridy = GridBagConstraints.RELATIVE; //new row
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.weightx = 0;
        constraints.weighty = 0;
        /** Crystal Lattice Panel**********************************************/
        JPanel jp_lattice = new JPanel();
        jp_lattice.setPreferredSize(new Dimension(150, 185));
        jp_lattice.setMinimumSize(new Dimension(150, 185));
        // Seven label-and-field rows filled in add order: a, b, c, alpha, beta, gamma and Type.
        jp_lattice.setLayout(new GridLayout(7, 2, 5, 5));
        jp_lattice.setBorder(new TitledBorder(new EtchedBorder(),
                "Crystal Lattice")); //input structure
        //input a
        jtf_a = new JTextField(""+holz.cs.a); //a
        // b and c are created here, ahead of their own listeners, because the a listener writes
        // into them under constraints 2 and 3.
        jtf_b = new JTextField(""+holz.cs.b); //b
        jtf_c = new JTextField(""+holz.cs.c); //c
        jp_lattice.add(new JLabel("a",JLabel.CENTER));
        // Insertions and deletions update holz.cs; an emptied field keeps the last valid value. A
        // setText from code fires this too, because it removes and then inserts.
        jtf_a.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e){}
            // Because a removal that empties the field is skipped, clearing 'a' to retype it
            // raises no warning. A lone "-" typed first still fails to parse and shows the warning
            // before the digits arrive.
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                // Tokenizing on whitespace lets " 5.43 " count as one token, while "5 43" gives
                // two, shows the warning and leaves holz.cs.a as it was.
                StringTokenizer st = new StringTokenizer(jtf_a.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.a = Double.parseDouble(st.nextToken());
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                    // These copies run even after a parse failure, and then they copy the previous
                    // a. Each setText fires the b or c listener, which reparses and calls
                    // crystalUpdated again, so one edit of a under constraint 3 recomputes three
                    // times.
                    if(latticeConstraint == 2){
                        holz.cs.b = holz.cs.a;
                        jtf_b.setText(""+holz.cs.b);
                    }
                    if(latticeConstraint == 3){
                        holz.cs.b = holz.cs.a;
                        holz.cs.c = holz.cs.a;
                        jtf_b.setText(""+holz.cs.b);
                        jtf_c.setText(""+holz.cs.c);
                    }
                }else{
                    warningDialog();
                }
                //update  
                crystalUpdated();
            }
        });
        jp_lattice.add(jtf_a);
        //input b
        jp_lattice.add(new JLabel("b",JLabel.CENTER));
        jtf_b.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e){}
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                StringTokenizer st = new StringTokenizer(jtf_b.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.b = Double.parseDouble(st.nextToken());
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                }else{
                    warningDialog();
                }
                crystalUpdated(); //update
            }
        });
        jp_lattice.add(jtf_b);
        //input c
        jp_lattice.add(new JLabel("c",JLabel.CENTER));
        jtf_c.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e){}
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                StringTokenizer st = new StringTokenizer(jtf_c.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.c = Double.parseDouble(st.nextToken());
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                }else{
                    warningDialog();
                }
                crystalUpdated(); //update
            }
        });
        jp_lattice.add(jtf_c);
        //input A
        jp_lattice.add(new JLabel("alpha", JLabel.CENTER));
        // Angles are shown in degrees but stored in radians: typing 90 stores about 1.5708.
        jtf_A = new JTextField(""+Math.toDegrees(holz.cs.A));
        jtf_A.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e){}
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                StringTokenizer st = new StringTokenizer(jtf_A.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.A =
                                Math.toRadians(Double.parseDouble(st.nextToken()));
                        // This copy sits inside the try, so unlike the a listener it is skipped
                        // when the text does not parse.
                        if(latticeConstraint == 4){
                            holz.cs.B = holz.cs.A;
                            holz.cs.C = holz.cs.A;
                            // Writing degrees back into beta and gamma fires their listeners,
                            // which convert to radians again and each call crystalUpdated.
                            jtf_B.setText(""+Math.toDegrees(holz.cs.B));
                            jtf_C.setText(""+Math.toDegrees(holz.cs.C));
                        }
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                }else{
                    warningDialog();
                }
                crystalUpdated(); //update
            }
        });
        jp_lattice.add(jtf_A);
        //input B
        jp_lattice.add(new JLabel("beta", JLabel.CENTER));
        jtf_B = new JTextField(""+Math.toDegrees(holz.cs.B));
        jtf_B.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e){}
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                StringTokenizer st = new StringTokenizer(jtf_B.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.B =
                                Math.toRadians(Double.parseDouble(st.nextToken()));
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                }else{
                    warningDialog();
                }
                crystalUpdated(); //update
            }
        });
        jp_lattice.add(jtf_B);
        //input C
        jp_lattice.add(new JLabel("gamma", JLabel.CENTER));
        jtf_C = new JTextField(""+Math.toDegrees(holz.cs.C));
        jtf_C.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e){}
            public void removeUpdate(DocumentEvent e){ if (e.getDocument().getLength() > 0) update(); }
            public void insertUpdate(DocumentEvent e){update();}
            public void update(){
                StringTokenizer st = new StringTokenizer(jtf_C.getText());
                if(st.countTokens() == 1){
                    try{
                        holz.cs.C =
                                Math.toRadians(Double.parseDouble(st.nextToken()));
                    }catch(NumberFormatException ex){
                        warningDialog();
                    }
                }else{
                    warningDialog();
                }
                crystalUpdated(); 
            }
        });
        jp_lattice.add(jtf_C);
        //Type
        jp_lattice.add(new JLabel("Type", JLabel.CENTER));
        // Read-only; it changes only through setCS and has no listener.
        jtf_T = new JTextField(holz.cs.T);
        jtf_T.setEditable(false);
        jp_lattice.add(jtf_T);
        
        grid.setConstraints(jp_lattice, constraints);
        add(jp_lattice);
        /** Input Panel************************************************/
        JPanel jp_inLeft = new JPanel();
        jp_inLeft.setPreferredSize(new Dimension(150, 70));
        jp_inLeft.setMinimumSize(new Dimension(150, 70));
        jp_inLeft.setLayout(new GridLayout(2, 2, 5, 5));
        jp_inLeft.setBorder(new TitledBorder(new EtchedBorder(), "Input"));

        jtf_voltage = new JTextField(); //accelerating voltage
        // The default is only text: holz keeps its own voltage until Enter is pressed here or
        // Calculate is clicked.
        jtf_voltage.setText("200");
        jtf_voltage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // A JTextField with no explicit action command reports its current text, so this
                // reads what was typed.
                StringTokenizer st = new StringTokenizer(ae.getActionCommand());
                if (st.countTokens() == 1) {
                    double voltage = Double.parseDouble(ae.getActionCommand());
                    // The field is in kV, while holz receives volts: 200 becomes 200000.
                    holz.highVoltage = voltage * 1000;
                    holz.setWaveLength(voltage * 1000);
                } else {
                    warningDialog();
                }
                // Runs even after a warning, so holz recomputes with its previous voltage.
                holz.beamUpdated();
                // Converts radians to mrad with one decimal: 0.00523 rad gives round(52.3) = 52,
                // then 5.2 mrad.
                jlb_convergent.setText("" + Math.round(holz.convergentAngle * 10000) / 10. + " mrad");
                // Moving the slider fires its ChangeListener, which snaps the angle to a whole
                // percent of the maximum: 0.00523 with a maximum of 0.01 gives 52, so the angle
                // becomes 0.0052. If the value is unchanged, the slider fires no event.
                js_convergent.setValue((int)Math.round(holz.convergentAngle * 100 / holz.maxConvergentAngle));
                patternPanel.setDataList(holz);
                patternPanel.repaint();
            }
        });
        jtf_uvw = new JTextField(); //uvw
        jtf_uvw.setText("1  0  0");
        jtf_uvw.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                StringTokenizer st = new StringTokenizer(ae.getActionCommand());
                if(st.countTokens() == 3){
                    // Integer.parseInt drops a leading plus sign, so "+1  -1  0" is written back
                    // as "1 -1 0".
                    holz.u =
                            Integer.parseInt(st.nextToken());
                    holz.v =
                            Integer.parseInt(st.nextToken());
                    holz.w =
                            Integer.parseInt(st.nextToken());
                    //rewrite the field with single spaces
                    jtf_uvw.setText("" + holz.u + " " + holz.v +
                            " " + holz.w);
                }else{
                    warningDialog();
                }
                // Called on both paths, so a wrong token count still recomputes with the previous
                // u, v, w.
                holz.crystalUpdated(); //update values
                jlb_convergent.setText("" + Math.round(holz.convergentAngle * 10000) / 10. + " mrad");
                js_convergent.setValue((int)Math.round(holz.convergentAngle * 100 / holz.maxConvergentAngle));
                patternPanel.setDataList(holz);
                patternPanel.repaint();
            }
        });
        jp_inLeft.add(new JLabel("HT (kV) ",JLabel.CENTER));
        jp_inLeft.add(jtf_voltage);
        jp_inLeft.add(new JLabel("u v w ", JLabel.CENTER));
        jp_inLeft.add(jtf_uvw);
        grid.setConstraints(jp_inLeft, constraints);
        add(jp_inLeft);
        /** Beam Panel *************************************************/
        jlb_tiltxy = new JLabel("0\u00B0",JLabel.CENTER);
        // Copies holz's starting tilts; the slider listeners later overwrite these with raw
        // positions.
        tiltx = holz.tiltx;
        tilty = holz.tilty;
        JPanel jp_beam = new JPanel();
        jp_beam.setPreferredSize(new Dimension(150, 140));
        jp_beam.setMinimumSize(new Dimension(150, 140));
        jp_beam.setBorder(new TitledBorder(new EtchedBorder(),
                "Beam Control"));
        jp_beam.setLayout(new BoxLayout(jp_beam, BoxLayout.Y_AXIS));
        //set convergent angle
        JPanel jp_convergent = new JPanel();
        jp_convergent.setLayout(new GridLayout(1,2,5,5));
        jlb_convergent = new JLabel("" + Math.round(holz.convergentAngle*10000) / 10.0 + " mrad",JLabel.CENTER);
        // Expresses the angle as a percent of holz.maxConvergentAngle and starts at 100 regardless
        // of holz.convergentAngle; the handlers that resynchronize it bring the two into line.
        js_convergent = new JSlider(JSlider.HORIZONTAL, 0, 100, 100); //convergent angle slider
        js_convergent.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider)ce.getSource();
                int value = js.getValue();
                // With a maximum of 0.01 rad, a value of 37 sets 0.0037 rad, which the label shows
                // as "3.7 mrad".
                holz.convergentAngle = holz.maxConvergentAngle * value / 100.0;
                jlb_convergent.setText(df.format(holz.convergentAngle * 1000) + " mrad");
                // The angle is written before convergentAngleUpdated, so holz recomputes from the
                // new value.
                holz.convergentAngleUpdated();
                patternPanel.setDataList(holz);
                patternPanel.repaint();
            }
        });
        jp_convergent.add(new JLabel("\u03B1 angle", JLabel.CENTER));
        jp_convergent.add(jlb_convergent);
        //set xTilt
        JPanel jp_tiltx = new JPanel();
        jp_tiltx.setLayout(new GridLayout(1,2,5,5));
        jlb_tiltx = new JLabel("0.0\u00B0", JLabel.CENTER);
        // The range -100..100 is divided by 100, so a tilt runs from -1.0 to 1.0 degrees in steps
        // of 0.01.
        JSlider js_tiltx = new JSlider(JSlider.HORIZONTAL, -100, 100, 0);
        js_tiltx.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider)ce.getSource();
                tiltx = (double)js.getValue();
                // A position of 37 sets holz.tiltx to 0.37, and the label then reads "0.37°".
                holz.tiltx = tiltx / 100;
                // Must run before the total-tilt label is set, because that label reads
                // holz.tiltxy.
                holz.setTotalTilt();
                jlb_tiltx.setText("" + holz.tiltx + "\u00B0"); //x tilt
                jlb_tiltxy.setText("" + holz.tiltxy + "\u00B0"); //total tilt
                // Recomputes the beam after the tilt and total tilt are both stored.
                holz.beamUpdated();
                patternPanel.setDataList(holz);
                patternPanel.repaint();
            }
        });
        jp_tiltx.add(new JLabel("x tilt",JLabel.CENTER));
        jp_tiltx.add(jlb_tiltx);
        //set yTile
        JPanel jp_tilty = new JPanel();
        jp_tilty.setLayout(new GridLayout(1,2,5,5));
        jlb_tilty = new JLabel("0.0\u00B0", JLabel.CENTER);
        JSlider js_tilty = new JSlider(JSlider.HORIZONTAL, -100, 100, 0);
        js_tilty.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider)ce.getSource();
                tilty = (double)js.getValue();
                // Mirrors the x slider: -100..100 becomes -1.0..1.0 degrees, and the total tilt is
                // recomputed before its label is read.
                holz.tilty = tilty / 100;
                holz.setTotalTilt();
                jlb_tilty.setText("" + holz.tilty + "\u00B0"); //y tilt
                jlb_tiltxy.setText("" + holz.tiltxy + "\u00B0"); //total tilt
                holz.beamUpdated();
                patternPanel.setDataList(holz);
                patternPanel.repaint();
            }
        });
        jp_tilty.add(new JLabel("y tilt", JLabel.CENTER));
        jp_tilty.add(jlb_tilty);
        //display total tilt
        JPanel jp_tiltxy = new JPanel();
        jp_tiltxy.setLayout(new GridLayout(1,2,5,5));
        jp_tiltxy.add(new JLabel("Total ", JLabel.CENTER));
        jp_tiltxy.add(jlb_tiltxy);
        // Each label row goes directly above its slider inside the vertical BoxLayout.
        jp_beam.add(jp_convergent);
        jp_beam.add(js_convergent);
        jp_beam.add(jp_tiltx);
        jp_beam.add(js_tiltx);
        jp_beam.add(jp_tilty);
        jp_beam.add(js_tilty);
        
        grid.setConstraints(jp_beam, constraints);
        add(jp_beam);
        
        /***	Adjustment Panel*********************************************/
        //Adjust DafaultView
        JPanel jp_zoom_rotate = new JPanel();
        jp_zoom_rotate.setPreferredSize(new Dimension(150,150));
        jp_zoom_rotate.setMinimumSize(new Dimension(150,150));
        jp_zoom_rotate.setBorder(new TitledBorder(new EtchedBorder(), "Adjustment"));
        jp_zoom_rotate.setLayout(new BoxLayout(jp_zoom_rotate, BoxLayout.Y_AXIS));
        //set zoom ratio
        JPanel jp_zoom = new JPanel();
        jp_zoom.setLayout(new GridLayout(1,2,5,5));
        jlb_zoom = new JLabel("100%", JLabel.CENTER);
        // The label treats 50 as 100%: 10 shows 20% and 300 shows 600%, while the panel receives
        // the raw slider value.
        JSlider js_zoom = new JSlider(JSlider.HORIZONTAL, 10, 300, 50);
        js_zoom.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider)ce.getSource();
                double zv = js.getValue();
                // For example, 75 gives round(75*100/50) = 150%.
                jlb_zoom.setText("" + Math.round(zv * 100./ 50.0) + "%");
                patternPanel.zoom = zv;
                patternPanel.repaint();
            }
        });
        jp_zoom.add(new JLabel("Zoom", JLabel.CENTER));
        jp_zoom.add(jlb_zoom);
        //rotate
        JPanel jp_rotate = new JPanel();
        jp_rotate.setLayout(new GridLayout(1,2,5,5));
        jlb_rotate = new JLabel("0\u00B0", JLabel.CENTER);
        // Whole degrees from -180 to 180 are passed to the panel unchanged.
        JSlider js_rotate = new JSlider(JSlider.HORIZONTAL, -180, 180, 0);
        js_rotate.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider) ce.getSource();
                int rv = js.getValue();
                jlb_rotate.setText("" + rv + "\u00B0");
                patternPanel.rotate = rv;
                patternPanel.repaint();
            }
        });
        jp_rotate.add(new JLabel("Rotate", JLabel.CENTER));
        jp_rotate.add(jlb_rotate);
        //threshold
        JPanel jp_threshold = new JPanel();
        jp_threshold.setLayout(new GridLayout(1,2,5,5));
        jlb_threshold = new JLabel("10",JLabel.CENTER);
        // Runs from 0 to 100 and starts at 10, matching the label's initial text.
        JSlider js_threshold = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
        js_threshold.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent ce){
                JSlider js = (JSlider) ce.getSource();
                int tv = js.getValue();
                jlb_threshold.setText(""+tv);
                patternPanel.threshold = tv;
                patternPanel.repaint();
            }
        });
        jp_threshold.add(new JLabel("Threshold", JLabel.CENTER));
        jp_threshold.add(jlb_threshold);
        jp_zoom_rotate.add(jp_zoom);
        jp_zoom_rotate.add(js_zoom);
        jp_zoom_rotate.add(jp_rotate);
        jp_zoom_rotate.add(js_rotate);
        jp_zoom_rotate.add(jp_threshold);
        jp_zoom_rotate.add(js_threshold);
        
        grid.setConstraints(jp_zoom_rotate, constraints);
        add(jp_zoom_rotate);
       
        //JButton Calculate
        JPanel jp_button = new JPanel();
        jp_button.setMinimumSize(new Dimension(150,30));
        jp_button.setPreferredSize(new Dimension(150,30));
        JButton jb_cal = new JButton("Calculate");
        jb_cal.setEnabled(true);
        // Applies both input fields even if Enter was never pressed, recomputes, redraws, then
        // runs the HOLZ calculation and redraws again.
        jb_cal.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                // Reads the voltage field directly instead of an action command, so text typed
                // without Enter is still used.
                StringTokenizer st = new StringTokenizer(jtf_voltage.getText());
                if (st.countTokens() == 1) {
                    double voltage = Double.parseDouble(st.nextToken());
                    holz.highVoltage = voltage * 1000;
                    holz.setWaveLength(voltage * 1000);
                } else {
                    warningDialog();
                }
                holz.beamUpdated();
                // Unlike the Enter handler, this does not rewrite the field text after parsing.
                StringTokenizer st_uvw = new StringTokenizer(jtf_uvw.getText());
                if(st_uvw.countTokens() == 3){
                    holz.u =
                            Integer.parseInt(st_uvw.nextToken());
                    holz.v =
                            Integer.parseInt(st_uvw.nextToken());
                    holz.w =
                            Integer.parseInt(st_uvw.nextToken());
                }else{
                    warningDialog();
                }
                holz.crystalUpdated(); //update values
                // Resynchronizing the slider may snap holz.convergentAngle to a whole percent of
                // the maximum before the calculation runs.
                js_convergent.setValue((int)Math.round(holz.convergentAngle * 100 / holz.maxConvergentAngle));
                patternPanel.setDataList(holz);
                patternPanel.repaint();
                //start HOLZ calculation
                holz.calcBool = true;
                holz.setGeomDiffList();
                patternPanel.setDataList(holz);
                patternPanel.repaint();
                holz.calcBool = false;
                // Signals the end of the calculation, which runs on the event thread, so the
                // dialog stays unresponsive until this point.
                Toolkit.getDefaultToolkit().beep();
            }
        });
        jp_button.add(jb_cal);
        
        grid.setConstraints(jp_button, constraints);
        add(jp_button);
        
        //components are added to the dialog directly; an empty panel is returned
        JPanel jp_table = new JPanel();
        // The constructor adds this empty panel to the content pane after the real panels.
        return jp_table;
    }
    /**
     * Only the exact string "demo" has an effect; the mode must be non-null because equals is
     * called on it. The lattice fields are made read-only, and nothing here makes them editable
     * again.
     */
    public void setOperationMode(String mode){
        if(mode.equals("demo")){
            jtf_a.setEditable(false);
            jtf_b.setEditable(false);
            jtf_c.setEditable(false);
            jtf_A.setEditable(false);
            jtf_B.setEditable(false);
            jtf_C.setEditable(false);
            jtf_T.setEditable(false);
        }
    }
    /**
     * Recomputes the volume and reciprocal lattice from the edited constants before
     * holz.crystalUpdated runs, then resynchronizes the slider and redraws.
     */
    private void crystalUpdated(){
        holz.cs.setVolume();
        holz.cs.setReciprocalLattice();
        holz.crystalUpdated();
        //show convegent angle label
        jlb_convergent.setText("" + Math.round(holz.convergentAngle*10000) / 10.0 + " mrad");
        js_convergent.setValue((int)Math.round(holz.convergentAngle * 100 / holz.maxConvergentAngle));
        patternPanel.setDataList(holz);
        patternPanel.repaint();
    }
    /**
     * Takes effect on the next edit of a or alpha; fields whose values already differ are not made
     * equal when the mode changes.
     */
    public void setConstraint(int mode){
        latticeConstraint = mode;
    }
    /**
     * Loads a structure by passing it to holz and then writing its values into the fields. Each
     * setText replays the field listeners, which write back into holz.cs and call crystalUpdated.
     */
    public void setCS(String inputFile, CrystalStructure inputCs){
        // Keeps the text before the first '.', so "Si.cif" gives "Si". The argument must contain a
        // character other than '.', or nextToken throws.
        StringTokenizer st = new StringTokenizer(inputFile,".");
        holz.setCS(st.nextToken(),inputCs);
        // setText first removes the old text (skipped, since the field is then empty) and then
        // inserts the new text, which updates holz.cs.a. The lattice constraint is also applied
        // here.
        jtf_a.setText(""+inputCs.a);
        jtf_b.setText(""+inputCs.b);
        jtf_c.setText(""+inputCs.c);
        // Rounds to 0.1 degree, so 1.9106 rad shows as 109.5, and the listener then stores
        // toRadians(109.5) rather than the exact input.
        jtf_A.setText(""+Math.round(Math.toDegrees(inputCs.A)*10) / 10.0);
        jtf_B.setText(""+Math.round(Math.toDegrees(inputCs.B)*10) / 10.0);
        jtf_C.setText(""+Math.round(Math.toDegrees(inputCs.C)*10) / 10.0);
        jtf_T.setText(inputCs.T);
        holz.crystalUpdated();
        jlb_convergent.setText(""+Math.round(holz.convergentAngle*10000)/10.0 + " mrad");
        patternPanel.setDataList(holz); //set overview data
        patternPanel.repaint();
    }
    /**
     * Returns the name that setCS stored through holz.
     */
    public String getFilename(){
        return holz.filename;
    }
    /**
     * Suggests a file name, asks the user where to save it, and writes the table on a new thread.
     */
    public void saveHKLTable(){
        // Adds the indices as plain text: filename "Si" with u, v, w of 1, -1, 0 gives
        // "Si1-10.txt".
        final String fileName = holz.filename + holz.u +holz.v +holz.w + ".txt";
        // The path is relative to the working directory of the running program.
        makeDir("../results/holz/");
        final JFileChooser fileChooser = new JFileChooser(new File("../results/holz/"));
        fileChooser.setFileFilter(new FileNameExtensionFilter("TXT/txt ASCII", "txt"));
        JFrame frame = new JFrame();
        // This frame is only the chooser's parent and carries the icon; it is created fresh on
        // each call.
        frame.setIconImage(new ImageIcon(getResource("holz.gif")).getImage());
        //set suggested fileName
        fileChooser.setSelectedFile(new File(fileName));
        // Returns without writing if the user cancels or closes the chooser.
        if(fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return;
        // Writing on a separate thread lets the event thread return as soon as the chooser closes.
        new Thread(){
            public void run(){
                File out = fileChooser.getSelectedFile();
                holz.saveHKLTable(out);
            }
        }.start();
    }
    /**
     * Creates a directory only if it does not already exist.
     */
    public static void makeDir(String name){
        File newDir = new File(name);
        try{
            if(!newDir.exists()){
                // File.mkdir creates only the last path element and reports failure by returning
                // false rather than throwing, so the catch only sees exceptions such as a
                // SecurityException.
                newDir.mkdir();
            }
        }catch(Exception e){
            System.out.println("cannot create directory: " + name);
        }
    }
    /**
     * Shows a modal message centred on the screen, since there is no parent; the calling listener
     * waits until it is dismissed.
     */
    final void warningDialog() {
        JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ",
                "WARNING", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Creates an owner frame and a pattern panel, then opens the control dialog, which makes
     * itself visible in its constructor.
     */
    public static void main(String[] args){
        JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon(getResource("holz.png")).getImage());
        holzPatternPanel patternPanel = new holzPatternPanel(frame);
        new holzControlDialog(frame, patternPanel);
    }
}
