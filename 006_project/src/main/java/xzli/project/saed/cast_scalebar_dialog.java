package xzli.project.saed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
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
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class cast_scalebar_dialog extends JDialog {
	SpinnerModel angleModel = new SpinnerNumberModel(0.0, -180, 180, 0.1);
	JSpinner angleJSP;
	JLabel scalebar_lengthJLB;
	JTextField scalebar_labelJTF;
	JSlider scalebar_lengthJSD;
	double angle = 0;
	double length = 50;
	double label = 0.5;
	JRadioButton anJRB, nmJRB;
	boolean anUnit = false;
	
	JCheckBox showJCB;
	JButton closeJBT;
	cast_analysis_dialog analysis_dialog;
	cast_core core;
	DecimalFormat df4 = new DecimalFormat("#.####");
	
	public cast_scalebar_dialog(JFrame jframe, cast_analysis_dialog cast_analysis_dlg) {
		super(jframe);
		this.setTitle("Scale Calibration");
		this.analysis_dialog = cast_analysis_dlg;
		this.core = this.analysis_dialog.drawing_dialog.core;
		this.setModal(false);
		
		this.getContentPane().add(createPanel());
		this.pack();
		this.setSize(this.getWidth()+20, this.getHeight());
		this.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2 - this.getWidth() / 2,  50);
		this.setVisible(false);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
		});
	}
	
	private URL getResource(String filename) {
		URL url = cast_scalebar_dialog.class.getResource(filename);
		return url;
	}
	
	public JPanel createPanel() {
		JPanel panel = new JPanel();
		showJCB = new JCheckBox("Show the digital caliper", false);
		panel.add(showJCB);
		
		JPanel angleJPL = new JPanel();
		angleJPL.setBorder(new TitledBorder(new EtchedBorder(), "Angle "));
		angleJSP = new JSpinner(angleModel);
		angleJSP.setPreferredSize(new Dimension(60, 20));
		angleJSP.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				angle = (Double) angleJSP.getValue();
				core.pattern_panel.caliper_angle = angle;
				core.pattern_panel.repaint();
			}
		});
		JLabel a1 = new JLabel("degree (\u00B0)");
		angleJPL.add(angleJSP);
		angleJPL.add(a1);
		
		JPanel scalebar_lengthJPL = new JPanel();
		scalebar_lengthJPL.setBorder(new TitledBorder(new EtchedBorder(), "Length "));
		scalebar_lengthJPL.setLayout(new BoxLayout(scalebar_lengthJPL, BoxLayout.Y_AXIS));
		scalebar_lengthJPL.setToolTipText("of the scale bar or the |g|");
		
		showJCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(showJCB.isSelected())
					core.pattern_panel.caliperBool = true;
				else
					core.pattern_panel.caliperBool = false;
				core.pattern_panel.repaint();
			}
		});
		scalebar_lengthJLB = new JLabel("50 pixels");
		scalebar_lengthJSD = new JSlider(JSlider.HORIZONTAL, 0, 800, 50);
		scalebar_lengthJSD.setPreferredSize(new Dimension(100, 23));
		scalebar_lengthJSD.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				length = scalebar_lengthJSD.getValue();
				scalebar_lengthJLB.setText("" + length + " pixels");
				core.pattern_panel.caliper_length = length;
				update();
				core.pattern_panel.repaint();
			}
		});
		scalebar_lengthJPL.add(scalebar_lengthJLB);
		scalebar_lengthJPL.add(scalebar_lengthJSD);
		
		JPanel scalebar_labelJPL = new JPanel();
		scalebar_labelJPL.setBorder(new TitledBorder(new EtchedBorder(), "Value "));
		scalebar_labelJPL.setToolTipText("of the scale bar or the |g|");
		scalebar_labelJTF = new JTextField("5", 5);
		scalebar_labelJTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				done(e);
			}

			public void removeUpdate(DocumentEvent e) {
				if (e.getDocument().getLength() > 0)
					done(e);
			}

			private void done(DocumentEvent e) {
				try {
					if (anJRB.isSelected()) {
						label = Double.parseDouble(scalebar_labelJTF.getText());
					} else {
						label = Double.parseDouble(scalebar_labelJTF.getText()) * 0.1;
					}

					update();
					core.pattern_panel.repaint();
				} catch (NumberFormatException a1) {
					JOptionPane.showMessageDialog(cast_scalebar_dialog.this, "Require a number, e.g. 5");
				}
			}

		});

		anJRB = new JRadioButton("1/\u212B");
		nmJRB = new JRadioButton("1/nm");
		nmJRB.setSelected(true);

		anJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if (anUnit)
					return;
				anUnit = true;
				try {
				scalebar_labelJTF.setText("" 
						+ Double.parseDouble(scalebar_labelJTF.getText()) * 0.1);
				} catch (NumberFormatException a1) {
					JOptionPane.showMessageDialog(cast_scalebar_dialog.this, "Wrong number format !");
				}
			}
		});
		nmJRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if (!anUnit)
					return;
				anUnit = false;
				try {
					scalebar_labelJTF.setText("" 
							+ Double.parseDouble(scalebar_labelJTF.getText()) * 10);
				} catch (NumberFormatException a1) {
					JOptionPane.showMessageDialog(cast_scalebar_dialog.this, "Wrong number format !");
				}
			}
		});
		ButtonGroup bg = new ButtonGroup();
		bg.add(anJRB);
		bg.add(nmJRB);

		scalebar_labelJPL.add(scalebar_labelJTF);
		scalebar_labelJPL.add(anJRB);
		scalebar_labelJPL.add(nmJRB);

		JPanel fillPanel = new JPanel();
		fillPanel.setLayout(new GridLayout(3,1));
		fillPanel.add(angleJPL);
		fillPanel.add(scalebar_lengthJPL);
		fillPanel.add(scalebar_labelJPL);

		JPanel buttonJPL = new JPanel();
		closeJBT = new JButton("Close");
		closeJBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				showJCB.setSelected(false);
				core.pattern_panel.caliperBool = false;
				core.pattern_panel.repaint();
				cast_scalebar_dialog.this.setVisible(false);
			}
		});
		buttonJPL.add(closeJBT);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(panel, BorderLayout.NORTH);
		mainPanel.add(fillPanel, BorderLayout.CENTER);
		mainPanel.add(buttonJPL, BorderLayout.SOUTH);
		
		return mainPanel;
	}
	
	private void update() {
		analysis_dialog.scale_barJLB.setText("Scale info: "
						+ df4.format(100 * label / length) + " (\u212B\u207b\u00B9\u2215100pixel)");
		core.pattern_panel.scale_factor = label / length;
	}
	
	public void reset() {
		scalebar_lengthJLB.setText("Scalebar length 50 pixels");
		scalebar_labelJTF.setText("5");
		scalebar_lengthJSD.setValue(50);
		angleJSP.setValue(0.0);
		angle = 0;
		length = 50;
		label = 0.5;
	}
	
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(cast_scalebar_dialog.class.getResource("cast.png")).getImage());
		cast_pattern_panel main_panel = new cast_pattern_panel();
		cast_core core = new cast_core(main_panel);
		cast_drawing_dialog draw_dialog = new cast_drawing_dialog(frame, core);
		cast_analysis_dialog displacement_dialog = new cast_analysis_dialog(frame, draw_dialog);
		cast_scalebar_dialog scalebar_dialog = new cast_scalebar_dialog(frame, displacement_dialog);
	
		scalebar_dialog.setVisible(true);
	}
}
