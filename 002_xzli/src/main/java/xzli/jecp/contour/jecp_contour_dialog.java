/*
 * Builds a non-modal Swing dialog that controls a jecp_contour_panel by writing its public fields
 * and calling its methods. Check boxes copy their state into the panel's display flags and repaint
 * it at once. The text fields and radio buttons are read only when Draw is pressed, which parses
 * them and calls one of the panel's makeContour methods. The four colour buttons are shared by the
 * two level buttons: picking a level reselects the colour stored for it, and picking a colour
 * stores it for the active level. Closing the window only hides it, so the same dialog and its
 * entered values are reused.
 */
package xzli.jecp.contour;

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
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as the ActionListener for the unit-cell and colour radio buttons, which are registered with
 * this in createPanel; the check boxes and the Draw button use their own anonymous listeners.
 */
public class jecp_contour_dialog extends JDialog implements ActionListener{
    
    private static final long serialVersionUID = 3092014L;
    
    /**
     * Panel that every control acts on; it must be non-null, because every listener dereferences
     * it without a check.
     */
    public jecp_contour_panel plot;
    
    JCheckBox showFilenameJCB, showUnitcellJCB, showCoordJCB, showGridsJCB, showDensityJCB;
    JLabel    bezierJLB, nlayerJLB, gridv1JLB, gridv2JLB, filterJLB, zoomJLB, xJLB,yJLB;
    /**
     * Public so other code can read or preset them; their text is parsed only inside the Draw
     * listener, so edits have no effect until Draw is pressed.
     */
    public JTextField bezierJTF,  nlayerJTF,  gridv1JTF,  gridv2JTF,  filterJTF,  zoomJTF, xJTF,yJTF;
    JRadioButton JRB1x1, JRB2x2, JRB3x3;
    JRadioButton JRBpos, JRBneg, JRBred, JRBblue,JRBblack, JRBgrey;
    JButton calculateJBT,saveJBT;
    
    DecimalFormat myFormatter = new DecimalFormat("###.#");

    /**
     * The frame must be non-null, since its width is used to place the dialog; createPanel runs
     * here and assigns every control field before the dialog can be shown.
     */
    public jecp_contour_dialog(JFrame frame, jecp_contour_panel plot) {
        super(frame);
        this.plot = plot;
        
        Object papm = null;

        // The icon is looked up on the classpath next to this class through getResource, unlike
        // main, which reads a file path from the working directory.
        setIconImage(new ImageIcon(getResource("papm.png")).getImage());
        setTitle("Contour"); 
        setModal(false);
        getContentPane().add(createPanel());
        pack(); 
        setSize(getWidth(), getHeight());   
        // The x position is half the screen width plus half the frame width, e.g. a 1920-pixel
        // screen and an 800-pixel frame give 960 + 400 = 1360, while y is fixed at 370.
        setLocation((int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 + frame.getWidth()/2, 370);
        setVisible(false);
        // DO_NOTHING_ON_CLOSE together with the windowClosing handler hides the dialog instead of
        // disposing it, so it can be shown again with its settings intact.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener( new WindowAdapter(){
                public void windowClosing(WindowEvent e) {
                        setVisible(false); // Hide instead of closing
                }
        } );
    }
    
    private URL getResource(String resource){
        return jecp_contour_dialog.class.getResource(resource);
    }
    /**
     * Lays out three regions in a BorderLayout: check boxes at the top, the Appearance, Unit cell
     * and Color groups in the centre, and Draw and Save at the bottom. Controls that later
     * listeners read, such as JRBred, are created before the listeners that use them can fire.
     */
    public JPanel createPanel() {
        
        JPanel topPanel = new JPanel();        
        ////////////////////////////////////////////////////////////////////////
        //checkPanel
        JPanel checkPanel = new JPanel();
        checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.Y_AXIS));
        // Unit cell display starts selected; the other check boxes start cleared. Each check box
        // listener below copies its selection into one panel flag and repaints the panel, so the
        // panel reflects a toggle without pressing Draw.
        showUnitcellJCB = new JCheckBox("Show unit cell", true);
        showUnitcellJCB.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e )
             {
                 if(showUnitcellJCB.isSelected()){
                     plot.boolUC = true;
                     plot.repaint();
                 }else{
                     plot.boolUC = false;
                     plot.repaint();
                 }
             }
          } );
        showCoordJCB = new JCheckBox("Show coordinate");
        showCoordJCB.setSelected(false);
        showCoordJCB.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e )
             {
                 if(showCoordJCB.isSelected()){
                     plot.boolCoord = true;
                     plot.repaint();
                 }else{
                     plot.boolCoord = false;
                     plot.repaint();   
                 }
             }
          } );
        showGridsJCB = new JCheckBox("Show grids");
        showGridsJCB.setSelected(false);
        showGridsJCB.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e )
             {
                 if(showGridsJCB.isSelected()){
                     plot.boolGRD = true;
                     plot.repaint();
                 }else{
                     plot.boolGRD = false;
                     plot.repaint();  
                 }
             }
          } );
        showDensityJCB = new JCheckBox("Show density");        
        showDensityJCB.setSelected(false);
        showDensityJCB.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e )
             {
                 if(showDensityJCB.isSelected()){
                     plot.boolDEN = true;                   
                     plot.repaint();
                 }else{
                     plot.boolDEN = false;   
                     plot.repaint();
                 }
             }
          } );
        showFilenameJCB = new JCheckBox("Show filename");        
        showFilenameJCB.setSelected(false);
        showFilenameJCB.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e )
             {
                 if(showFilenameJCB.isSelected()){
                     plot.boolFN = true;
                     plot.repaint();  
                 }else{
                     plot.boolFN = false;  
                     plot.repaint();
                 }
             }
          } );
        checkPanel.add(showUnitcellJCB);
        checkPanel.add(showCoordJCB);
        checkPanel.add(showGridsJCB);
        checkPanel.add(showDensityJCB);
        checkPanel.add(showFilenameJCB);
        topPanel.add(checkPanel);
        
        ////////////////////////////////////////////////////////////////////////
        //Settings panel 
        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        //appearance panel
        JPanel appereancePanel = new JPanel();
        appereancePanel.setBorder(new TitledBorder(new EtchedBorder(),"Appearance"));
        appereancePanel.setLayout(new GridBagLayout());
        // One GridBagConstraints object is reused for every cell; GridBagLayout copies the
        // constraints on each add, so changing gridx and gridy afterwards does not move earlier
        // components. Labels go in column 0 and fields in column 1, rows 0 to 7.
        GridBagConstraints c = new GridBagConstraints();  
        c.insets = new Insets(1, 5, 1, 5);  
        c.weightx = 0.9;
        bezierJLB = new JLabel("Bezier curve");
        nlayerJLB = new JLabel("N layers");
        gridv1JLB = new JLabel("Grid on v1");
        gridv2JLB = new JLabel("Grid on v2");
        filterJLB = new JLabel("Noise filter (%)");
        zoomJLB = new JLabel("Zoom");
        xJLB = new JLabel("Shift X");
        yJLB = new JLabel("Shift Y");
            
        // The default of 0.1 lies inside the 0 to 0.5 range the Draw listener accepts, and it is
        // the value substituted when input falls outside that range.
        bezierJTF = new JTextField("0.1");
        bezierJTF.setPreferredSize(new Dimension(50, 20));
        nlayerJTF = new JTextField("10");
        nlayerJTF.setPreferredSize(new Dimension(50, 20));
        gridv1JTF = new JTextField("10");
        gridv1JTF.setPreferredSize(new Dimension(50, 20));
        gridv2JTF = new JTextField("10");
        gridv2JTF.setPreferredSize(new Dimension(50, 20));
        filterJTF = new JTextField("0.0");
        filterJTF.setPreferredSize(new Dimension(50, 20));
        zoomJTF = new JTextField("1");
        zoomJTF.setPreferredSize(new Dimension(50, 20));
        xJTF = new JTextField("0");
        xJTF.setPreferredSize(new Dimension(50, 20));
        yJTF = new JTextField("0");
        yJTF.setPreferredSize(new Dimension(50, 20));
        
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        appereancePanel.add(bezierJLB,c);    
        c.gridx = 1;
        c.gridy = 0;
        appereancePanel.add(bezierJTF,c);

        c.gridx = 0;
        c.gridy = 1;
        appereancePanel.add(nlayerJLB,c);    
        c.gridx = 1;
        c.gridy = 1;
        appereancePanel.add(nlayerJTF,c);
        
        c.gridx = 0;
        c.gridy = 2;
        appereancePanel.add(gridv1JLB,c);    
        c.gridx = 1;
        c.gridy = 2;
        appereancePanel.add(gridv1JTF,c);

        c.gridx = 0;
        c.gridy = 3;
        appereancePanel.add(gridv2JLB,c);    
        c.gridx = 1;
        c.gridy = 3;
        appereancePanel.add(gridv2JTF,c);
        
        c.gridx = 0;
        c.gridy = 4;
        appereancePanel.add(filterJLB,c);    
        c.gridx = 1;
        c.gridy = 4;
        appereancePanel.add(filterJTF,c);
        
        c.gridx = 0;
        c.gridy = 5;
        appereancePanel.add(zoomJLB,c);    
        c.gridx = 1;
        c.gridy = 5;
        appereancePanel.add(zoomJTF,c);

        c.gridx = 0;
        c.gridy = 6;
        appereancePanel.add(xJLB,c);    
        c.gridx = 1;
        c.gridy = 6;
        appereancePanel.add(xJTF,c);

        c.gridx = 0;
        c.gridy = 7;
        appereancePanel.add(yJLB,c);    
        c.gridx = 1;
        c.gridy = 7;
        appereancePanel.add(yJTF,c);
        
        //Unit cell panel
        JRB1x1 = new JRadioButton("1x1", true);
        JRB1x1.addActionListener(this);
        JRB2x2 = new JRadioButton("2x2");
        JRB2x2.addActionListener(this);
        JRB3x3 = new JRadioButton("3x3");
        JRB3x3.addActionListener(this);
        ButtonGroup g = new ButtonGroup();
        g.add(JRB1x1);
        g.add(JRB2x2);
        g.add(JRB3x3);
        JPanel unitCellPanel = new JPanel();  
        unitCellPanel.setBorder(new TitledBorder(new EtchedBorder(),"Unit cell"));
        unitCellPanel.setLayout(new GridBagLayout());
        GridBagConstraints c1 = new GridBagConstraints();  
        c1.insets = new Insets(1, 2, 1, 2);
        c1.weightx = 0.9;
        c1.gridx = 0;
        c1.gridy = 0;
        unitCellPanel.add(JRB1x1,c1);
        c1.gridx = 1;
        c1.gridy = 0;
        unitCellPanel.add(JRB2x2,c1);
        c1.gridx = 2;
        c1.gridy = 0;
        unitCellPanel.add(JRB3x3,c1);
        //Color panel
        //Set colors of all lines
        JRBred = new JRadioButton("Red   ", true);
        JRBred.addActionListener(this);
        JRBblue = new JRadioButton("Blue");   
        JRBblue.addActionListener(this);
        JRBblack = new JRadioButton("Black");   
        JRBblack.addActionListener(this);
        JRBgrey =  new JRadioButton("Grey");
        JRBgrey.addActionListener(this);
        ButtonGroup g1 = new ButtonGroup();
        g1.add(JRBred);
        g1.add(JRBblue);
        g1.add(JRBblack);
        g1.add(JRBgrey);
        //level panel
        JRBpos = new JRadioButton("\u2265 0",true);
        JRBpos.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                if (plot.colorCode == 1)            JRBred.setSelected(true);
                if (plot.colorCode == 2)            JRBblue.setSelected(true);
                if (plot.colorCode == 3)            JRBblack.setSelected(true);
                if (plot.colorCode == 4)            JRBgrey.setSelected(true);
            }
         } ); 
        // Same mapping for the < 0 level, read from colorCode2.
        JRBneg = new JRadioButton("< 0");
        JRBneg.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                if (plot.colorCode2 == 1)            JRBred.setSelected(true);
                if (plot.colorCode2 == 2)            JRBblue.setSelected(true);
                if (plot.colorCode2 == 3)            JRBblack.setSelected(true);
                if (plot.colorCode2 == 4)            JRBgrey.setSelected(true);
            }
         } ); 
        ButtonGroup g2 = new ButtonGroup();
        g2.add(JRBpos);
        g2.add(JRBneg);
        
        JPanel levelPanel =    new JPanel();
        levelPanel.add(new JLabel(" Level "));
        levelPanel.add(JRBpos);
        levelPanel.add(JRBneg);
        JPanel colorButtonPanel = new JPanel();
        colorButtonPanel.setLayout(new GridBagLayout());
        GridBagConstraints c2 = new GridBagConstraints(); 
        c2.insets = new Insets(1, 2, 1, 2);
        c2.weightx = 0.9;
        c2.gridx = 0;
        c2.gridy = 0;
        colorButtonPanel.add(JRBred,c2);
        c2.gridx = 1;
        c2.gridy = 0;
        colorButtonPanel.add(JRBblue,c2);
        c2.gridx = 0;
        c2.gridy = 1;
        colorButtonPanel.add(JRBblack,c2);
        c2.gridx = 1;
        c2.gridy = 1;
        colorButtonPanel.add(JRBgrey,c2);
        
        JPanel colorGroupPanel = new JPanel();
        colorGroupPanel.setBorder(new TitledBorder(new EtchedBorder(),"Color"));
        colorGroupPanel.setLayout(new BoxLayout(colorGroupPanel, BoxLayout.Y_AXIS));
        colorGroupPanel.add(levelPanel);
        colorGroupPanel.add(colorButtonPanel);
        
        settingsPanel.add(appereancePanel);
        settingsPanel.add(unitCellPanel);
        settingsPanel.add(colorGroupPanel);
        
        ////////////////////////////////////////////////////////////////////////
        //buttons panel
        JPanel buttonPanel = new JPanel();
        calculateJBT = new JButton(" Draw ");
        calculateJBT.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e ){
                 // When no density data is loaded the button does nothing and shows no message.
                 if(plot.den_data!=null){//If density is loaded
                     // All whitespace is removed, not just the ends, so an entry such as "1 0" is
                     // parsed as 10.
                     String bezierStr = bezierJTF.getText().     replaceAll("\\s+","").trim();
                     String nlayerStr = nlayerJTF.getText().     replaceAll("\\s+","").trim();
                     String gridv1Str = gridv1JTF.getText().     replaceAll("\\s+","").trim();
                     String gridv2Str = gridv2JTF.getText().     replaceAll("\\s+","").trim();
                     String filterStr = filterJTF.getText().     replaceAll("\\s+","").trim();
                     String zoomStr =   zoomJTF.getText().       replaceAll("\\s+","").trim();
                     String xStr =      xJTF.getText().          replaceAll("\\s+","").trim();
                     String yStr =      yJTF.getText().          replaceAll("\\s+","").trim();
                     // Any unparsable field raises NumberFormatException and shows the generic
                     // warning. Fields are parsed in order, so gridv1 and gridv2 may already have
                     // been written to the panel when a later field, such as zoom, fails.
                     try{
                         double bezier =Double.parseDouble(bezierStr);
                         // A value outside 0 to 0.5 is replaced by 0.1 with a warning and drawing
                         // continues, e.g. entering 0.7 resets the field to 0.1 and draws with
                         // 0.1.
                         if(bezier>0.5 || bezier<0){
                             bezierJTF.setText("0.1");
                             bezier = 0.1;
                             warningDialog2();
                         }
                         // The layer count, grid counts, filter, zoom and shifts are passed on
                         // with no range check.
                         int nlayer =Integer.parseInt(nlayerStr);
                         int grid1 = Integer.parseInt(gridv1Str);
                         plot.gridv1 = grid1;
                         int grid2 = Integer.parseInt(gridv2Str);
                         plot.gridv2 = grid2;
                         double filter = Double.parseDouble(filterStr);
                         double zoom = Double.parseDouble(zoomStr);
                         double x = Double.parseDouble(xStr);
                         double y = Double.parseDouble(yStr);
                         // Because the three buttons share a ButtonGroup, only one of these three
                         // calls runs.
                         if(JRB1x1.isSelected()){
                             plot.makeContour1x1(nlayer,filter,zoom,x,y,bezier);
                         }
                         if(JRB2x2.isSelected()){
                             plot.makeContour2x2(nlayer,filter,zoom,x,y,bezier);
                         }
                         if(JRB3x3.isSelected()){
                             plot.makeContour3x3(nlayer,filter,zoom,x,y,bezier);
                         }
                         // The display flags are synced from the check boxes after the contour is
                         // built; the coordinate flag is left as its own listener last set it.
                         plot.boolUC = showUnitcellJCB.isSelected();
                         plot.boolGRD = showGridsJCB.isSelected();
                         plot.boolDEN = showDensityJCB.isSelected();
                         plot.boolFN =  showFilenameJCB.isSelected();
                         // The zoom entered for the contour is also stored as the panel's scale.
                         plot.Scal = zoom;
                         // The panel is fixed at 600 by 600 pixels and hidden, then shown again
                         // after the dialog repaint, so it is laid out and painted afresh with the
                         // new contour.
                         plot.setSize(600, 600);
                         plot.setVisible(false);
                         repaint();
                         plot.setVisible(true);
                     }catch(java.lang.NumberFormatException n){
                         warningDialog();
                     }                   
                 }
             }
          } ); 
        buttonPanel.add(calculateJBT);
        saveJBT = new JButton(" Save ");
        // Save calls saveContourMap on the panel and then repaints this dialog; unlike Draw, it
        // does not check whether density data is loaded.
        saveJBT.addActionListener(new SaveActionListener(this));
        buttonPanel.add(saveJBT);
        
        JPanel mainPanel =      new JPanel();
        mainPanel.add(settingsPanel);
        
        JPanel contentPane =     new JPanel();        
        contentPane.setLayout(new BorderLayout());
        contentPane.add(topPanel, BorderLayout.NORTH);
        contentPane.add(mainPanel,BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        
        return contentPane;
    }
    
    /**
     * Unit-cell buttons fall into the empty branch and only trigger the repaint at the end. For
     * colour buttons the active level decides the target field, e.g. with < 0 selected, clicking
     * Blue sets colorCode2 to 2 and leaves colorCode unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source==JRB1x1||source==JRB2x2||source==JRB3x3){
 
        } else{
            if(JRBpos.isSelected() && source==JRBred) {
                plot.colorCode = 1;
            }else{if(JRBpos.isSelected() && source==JRBblue) {
                plot.colorCode = 2;
            }else{if(JRBpos.isSelected() && source==JRBblack) {
                plot.colorCode = 3;
            }else{if(JRBpos.isSelected() && source==JRBgrey) {
                plot.colorCode = 4;
            }else{if(JRBneg.isSelected() && source==JRBred) {
            plot.colorCode2 = 1;
            }else{if(JRBneg.isSelected() && source==JRBblue) {
                plot.colorCode2 = 2;
            }else{if(JRBneg.isSelected() && source==JRBblack) {
                plot.colorCode2 = 3;
            }else{if(JRBneg.isSelected() && source==JRBgrey) {
                plot.colorCode2 = 4;}}}}}}}} 
        }
        plot.repaint();
    }
    
    /**
     * Shown for any NumberFormatException raised by the Draw listener's parsing.
     */
    private void warningDialog(){
        JOptionPane.showMessageDialog(new JPanel(), "Invalid input!", "Warning", 
                                          JOptionPane.WARNING_MESSAGE);
    }
    /**
     * Shown when the Bezier value is outside 0 to 0.5, after the field has already been reset to
     * 0.1.
     */
    private void warningDialog2(){
        JOptionPane.showMessageDialog(new JPanel(), "0.5 > bezier > 0 ", "Warning", 
                                          JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Standalone launch: an empty visible frame serves as the parent, and a new panel is created
     * and handed to the dialog, which is then shown.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame(); 
        frame.setIconImage(new ImageIcon("papm.png").getImage());
        frame.setVisible(true);
        jecp_contour_panel graph = new jecp_contour_panel();
        jecp_contour_dialog dialog = new jecp_contour_dialog(frame,graph);
        dialog.setVisible(true);
    }
}
