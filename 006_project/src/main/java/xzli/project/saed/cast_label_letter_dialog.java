/*
 * Provides a non-modal label editor. Each user change is written straight into the label of the
 * pattern held by core.pattern_panel.current_pattern, and then that panel is repainted. A checkbox
 * toggles visibility through input2.figure_labelBool. A text field sets the letter, two fields set
 * an integer shift, four icon radio buttons pick one of four corner positions, and four combo
 * boxes choose font face, style, size and color. Nothing is buffered or applied on close: every
 * listener reads core at event time, so core and its current pattern must exist before the user
 * touches a control. Closing only hides the dialog so the same instance can be shown again.
 */
package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

import javax.swing.AbstractButton;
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_label_letter_dialog extends JDialog {

    int dialog_w, dialog_h;
    cast_core core;
    JCheckBox labelJCB;
    JTextField labelJTF;
    JTextField xJTF;
    JTextField yJTF;
    JRadioButton TopLeftJRB;
    JRadioButton TopRightJRB;
    JRadioButton LowLeftJRB;
    JRadioButton LowRightJRB;
    /**
     * Face names are copied as they are into figlabel.type, picked by the face combo's selected
     * index.
     */
    final String[] fontfaceData =
            {"TimesRoman", "Helvetica", "Courier", "Serif", "SansSerif", "Monospaced"};
    JComboBox<String> fontfaceCombo;
    String chosenFontface;
    final String[] fontstyleData =
            {"Plain", "Italic", "Bold"};
    JComboBox<String> fontstyleCombo;
    String chosenFontstyle;
    /**
     * Parallel to fontstyleData by index: style combo index i maps to styleArray[i], so index 2,
     * Bold, gives Font.BOLD.
     */
    final int[] styleArray = {Font.PLAIN, Font.ITALIC, Font.BOLD};
    /**
     * Sizes are parsed from these strings when chosen; the combo is set to index 2, so 36 shows
     * first.
     */
    final String[] fontsizeData =
            {"28", "32", "36", "40", "44", "48", "52", "56", "60", "64"};
    JComboBox<String> fontsizeCombo;
    String chosenFontsize;
    final String[] fontcolorData =
            {"Gray", "White", "Black", "Red", "Blue", "Green"};
    JComboBox<String> fontcolorCombo;
    String chosenFontcolor;
    /**
     * Parallel to fontcolorData by index, so both arrays must keep the same order and length.
     */
    final Color[] colorArray = {Color.gray, Color.white, Color.black,
            Color.red, Color.blue, Color.green};
    JButton closeBtn;
    DecimalFormat myFormatter = new DecimalFormat("##.##");  // double格式转换
    JFrame frame;

    public cast_label_letter_dialog(JFrame frame, cast_core core) {
        super(frame);
        this.frame = frame;
        setTitle("Label Tool");
        // Combos are built before createPanel runs, because createPanel configures, wires and lays
        // them out and would hit null fields otherwise.
        fontfaceCombo = new JComboBox<String>(fontfaceData);
        fontstyleCombo = new JComboBox<String>(fontstyleData);
        fontsizeCombo = new JComboBox<String>(fontsizeData);
        fontcolorCombo = new JComboBox<String>(fontcolorData);
        setModal(false);
        getContentPane().add(createPanel());
        this.pack();
        // Adds 10 pixels of height to the packed size.
        this.setSize(getWidth(), getHeight() + 10);
        // core is assigned after the panel is built; the listeners only dereference it when they
        // fire, so this order works as long as no event fires during construction.
        this.core = core;
        // Get Local Resolution
        Dimension scrndim = Toolkit.getDefaultToolkit().getScreenSize();
        int scrnWidth = (int) scrndim.getWidth();
        int scrnHeight = (int) scrndim.getHeight();
        // Places the dialog right of screen center; on a 1920x1080 screen x = (1920 + 770) / 2 =
        // 1345 and y = (1080 - 800) / 2 + 60 = 200.
        this.setLocation((scrnWidth + 800 - 30) / 2, (scrnHeight - 800) / 2 + 60);
        this.setVisible(false);
        // Closing hides rather than disposes, so the instance and every control's current value
        // survive until the next show.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    /**
     * Resolves the name relative to this class's package on the classpath, where the corner icon
     * images are looked up.
     */
    private URL getResource(String filename) {
        return cast_label_letter_dialog.class.getResource(filename);
    }

    private JPanel createPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel0 = new JPanel(new GridBagLayout());
        labelJCB = new JCheckBox("Show");
        // Reads the checkbox state from the event source and copies it into the pattern's label
        // flag before repainting.
        labelJCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractButton abstractButton = (AbstractButton) e.getSource();
                boolean selected = abstractButton.getModel().isSelected();
                core.pattern_panel.current_pattern.input2.figure_labelBool = selected;
                core.pattern_panel.repaint();
            }
        });
        // Starts with "(a)"; the document listener is attached afterwards, so this initial text is
        // not pushed to the pattern.
        labelJTF = new JTextField("(a)", 3);
        labelJTF.getDocument().addDocumentListener(new DocumentListener() {
            // Inserts and deletions both update the label text on the pattern.
            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                update();
            }

            public void insertUpdate(DocumentEvent e) {
                update();
            }

            // Copies the whole current text, including an empty string, into the label letter on
            // every insert or removal.
            public void update() {
                try {
                    core.pattern_panel.current_pattern.figlabel.letter =
                            labelJTF.getText();
                    core.pattern_panel.repaint();
                } catch (NumberFormatException ex) {
                    warningDialog();
                }
            }
        });
        gbc.insets = new Insets(1, 3, 1, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel0.add(labelJCB, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        panel0.add(new JLabel("Label = "), gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        panel0.add(labelJTF, gbc);

        xJTF = new JTextField("0", 3);
        // Pressing Enter on an empty field puts "0" back, which fires insertUpdate and sets the
        // shift to 0.
        xJTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (xJTF.getText().equals(""))
                    xJTF.setText("0");
            }
        });
        xJTF.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            // Clearing the field keeps the previous shift value.
            public void removeUpdate(DocumentEvent e) {
                if (!xJTF.getText().equals(""))
                    update();
            }

            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void update() {
                try {
                    String scale = xJTF.getText();
                    // A lone minus sign, which Integer.parseInt would reject, maps to -1 so typing
                    // a negative number does not warn halfway; typing "-5" sets shift.x to -1 and
                    // then to -5.
                    if (scale.equals("-"))
                        core.pattern_panel.current_pattern.figlabel.shift.x = -1;
                    else
                        core.pattern_panel.current_pattern.figlabel.shift.x =
                                Integer.parseInt(scale);
                    core.pattern_panel.repaint();
                } catch (NumberFormatException ex) {
                    // On text such as "1a" the warning appears and shift.x keeps its last
                    // successfully parsed value.
                    warningDialog();
                }
            }
        });
        // Same rules as the x field, applied to shift.y.
        yJTF = new JTextField("0", 3);
        yJTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (yJTF.getText().equals(""))
                    yJTF.setText("0");
            }
        });
        yJTF.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void removeUpdate(DocumentEvent e) {
                if (!yJTF.getText().equals(""))
                    update();
            }

            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void update() {
                try {
                    String scale = yJTF.getText();
                    if (scale.equals("-"))
                        core.pattern_panel.current_pattern.figlabel.shift.y = -1;
                    else
                        core.pattern_panel.current_pattern.figlabel.shift.y =
                                Integer.parseInt(scale);
                    core.pattern_panel.repaint();
                } catch (NumberFormatException ex) {
                    warningDialog();
                }
            }
        });
        // Top-left starts selected with its highlighted icon, matching position 1; the other three
        // start with their w icons.
        TopLeftJRB = new JRadioButton(new ImageIcon(getResource("top_left18.png")), true);
        TopLeftJRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // resetJRB puts every button back on its w icon before the clicked one gets its
                // highlighted icon, so the icons mark only the last clicked corner.
                resetJRB();
                TopLeftJRB.setIcon(new ImageIcon(getResource("top_left18.png")));
                // Position codes used by these buttons: 1 top-left, 2 low-left, 3 low-right, 4
                // top-right.
                core.pattern_panel.current_pattern.figlabel.position = 1;
                core.pattern_panel.repaint();
            }
        });
        LowLeftJRB = new JRadioButton(new ImageIcon(getResource("low_left18w.png")));
        LowLeftJRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetJRB();
                LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18.png")));
                core.pattern_panel.current_pattern.figlabel.position = 2;
                core.pattern_panel.repaint();
            }
        });
        LowRightJRB = new JRadioButton(new ImageIcon(getResource("low_right18w.png")));
        LowRightJRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetJRB();
                LowRightJRB.setIcon(new ImageIcon(getResource("low_right18.png")));
                core.pattern_panel.current_pattern.figlabel.position = 3;
                core.pattern_panel.repaint();
            }
        });
        TopRightJRB = new JRadioButton(new ImageIcon(getResource("top_right18w.png")));
        TopRightJRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetJRB();
                TopRightJRB.setIcon(new ImageIcon(getResource("top_right18.png")));
                core.pattern_panel.current_pattern.figlabel.position = 4;
                core.pattern_panel.repaint();
            }
        });

        GridBagConstraints gbc1 = new GridBagConstraints();
        JPanel panel1 = new JPanel(new GridBagLayout());
        // Row 0 holds the two shift fields with their labels; row 1 holds the corner buttons in
        // code order 1 to 4, left to right.
        panel1.setBorder(new TitledBorder(new EtchedBorder(), "Position"));

        gbc1.gridwidth = 1;
        gbc1.insets = new Insets(1, 3, 1, 2);
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        panel1.add(new JLabel("Shift x"), gbc1);
        gbc1.gridx = 1;
        gbc1.gridy = 0;
        panel1.add(xJTF, gbc1);
        gbc1.gridx = 2;
        gbc1.gridy = 0;
        panel1.add(new JLabel("Shift y"), gbc1);
        gbc1.gridx = 3;
        gbc1.gridy = 0;
        panel1.add(yJTF, gbc1);
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        panel1.add(TopLeftJRB, gbc1);
        gbc1.gridx = 1;
        gbc1.gridy = 1;
        panel1.add(LowLeftJRB, gbc1);
        gbc1.gridx = 2;
        gbc1.gridy = 1;
        panel1.add(LowRightJRB, gbc1);
        gbc1.gridx = 3;
        gbc1.gridy = 1;
        panel1.add(TopRightJRB, gbc1);

        // --------------------- panel2 --------------------
        GridBagConstraints gbc2 = new GridBagConstraints();
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setBorder(new TitledBorder(new EtchedBorder(), "Font"));

        JLabel font_label1 = new JLabel("Type", SwingConstants.CENTER);
        JLabel font_label2 = new JLabel("Style", SwingConstants.CENTER);
        JLabel font_label3 = new JLabel("Size", SwingConstants.CENTER);
        JLabel font_label4 = new JLabel("Color", SwingConstants.CENTER);

        fontfaceCombo.setEditable(false);
        fontfaceCombo.setPreferredSize(new Dimension(100, 20));
        fontfaceCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
        // Initial selections are made before the listener is added, so they do not write to the
        // pattern.
        fontfaceCombo.setSelectedIndex(0);
        fontfaceCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selected index, not the item string, looks up the face in fontfaceData.
                int selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                core.pattern_panel.current_pattern.figlabel.type =
                        fontfaceData[selectedIndex];
                core.pattern_panel.repaint();
            }
        });

        fontstyleCombo.setEditable(false);
        fontstyleCombo.setPreferredSize(new Dimension(100, 20));
        fontstyleCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
        fontstyleCombo.setSelectedIndex(0);
        fontstyleCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                core.pattern_panel.current_pattern.figlabel.style =
                        styleArray[selectedIndex];
                core.pattern_panel.repaint();
            }
        });

        fontsizeCombo.setEditable(false);
        fontsizeCombo.setPreferredSize(new Dimension(100, 20));
        fontsizeCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
        fontsizeCombo.setSelectedIndex(2);
        fontsizeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                // The chosen string is parsed back to an int, e.g. index 5 gives 48.
                core.pattern_panel.current_pattern.figlabel.size =
                        Integer.parseInt(fontsizeData[selectedIndex]);
                core.pattern_panel.repaint();
            }
        });

        fontcolorCombo.setEditable(false);
        fontcolorCombo.setPreferredSize(new Dimension(100, 20));
        fontcolorCombo.setAlignmentX(Component.RIGHT_ALIGNMENT);
        fontcolorCombo.setSelectedIndex(0);
        fontcolorCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                // Only this handler checks for a missing current pattern; with none, the color is
                // skipped but the panel still repaints.
                if (core.pattern_panel.current_pattern != null)
                    core.pattern_panel.current_pattern.figlabel.color =
                            colorArray[selectedIndex];
                core.pattern_panel.repaint();
            }
        });

        gbc2.insets = new Insets(1, 5, 2, 5);
        gbc2.anchor = GridBagConstraints.WEST;
        // Labels and combos stretch to fill their cells, giving a two-column grid of four rows.
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        panel2.add(font_label1, gbc2);
        gbc2.gridx = 1;
        gbc2.gridy = 0;
        panel2.add(fontfaceCombo, gbc2);
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        panel2.add(font_label2, gbc2);
        gbc2.gridx = 1;
        gbc2.gridy = 1;
        panel2.add(fontstyleCombo, gbc2);
        gbc2.gridx = 0;
        gbc2.gridy = 2;
        panel2.add(font_label3, gbc2);
        gbc2.gridx = 1;
        gbc2.gridy = 2;
        panel2.add(fontsizeCombo, gbc2);
        gbc2.gridx = 0;
        gbc2.gridy = 3;
        panel2.add(font_label4, gbc2);
        gbc2.gridx = 1;
        gbc2.gridy = 3;
        panel2.add(fontcolorCombo, gbc2);

        // Stacks the label row, the Position box and the Font box vertically.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(panel0);
        panel.add(panel1);
        panel.add(panel2);

        closeBtn = new JButton("Close");
        closeBtn.setPreferredSize(new Dimension(100, 25));
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel panel22 = new JPanel();
        panel22.setLayout(new BoxLayout(panel22, BoxLayout.Y_AXIS));
        panel22.add(panel);

        JPanel panel23 = new JPanel();
        panel23.add(closeBtn);

        // The Close button sits in its own flow panel at the page end, so it keeps its preferred
        // 100x25 size.
        JPanel panel00 = new JPanel();
        panel00.setLayout(new BorderLayout());
        panel00.add(panel22, BorderLayout.CENTER);
        panel00.add(panel23, BorderLayout.PAGE_END);

        return panel00;
    }

    /**
     * Only icons change here; the buttons' selected state is left as it is.
     */
    private void resetJRB() {
        TopLeftJRB.setIcon(new ImageIcon(getResource("top_left18w.png")));
        TopRightJRB.setIcon(new ImageIcon(getResource("top_right18w.png")));
        LowLeftJRB.setIcon(new ImageIcon(getResource("low_left18w.png")));
        LowRightJRB.setIcon(new ImageIcon(getResource("low_right18w.png")));
    }

    /**
     * Shown with no parent component and blocks until dismissed; it is called from the shift and
     * label listeners on parse failure.
     */
    private void warningDialog() {
        JOptionPane.showMessageDialog(null, "Input format is incorrect  ! ",
                "WARNING", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Standalone launcher: builds a frame, a new cast_pattern_panel and a core around it, then
     * shows the dialog; closing the frame exits the JVM.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setIconImage(new ImageIcon(cast_label_letter_dialog.class.getResource(
                "cast.png")).getImage());
        frame.pack();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                System.exit(0); //close frame when close itself.
            }
        });
        cast_pattern_panel pat_panel = new cast_pattern_panel();
        cast_core itself = new cast_core(pat_panel);
        new cast_label_letter_dialog(frame, itself).setVisible(true);
    }

}
