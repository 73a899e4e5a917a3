/*
 * Shows a round two-dimensional map of core.dsp2 in a dialog. A row of radio buttons picks one of
 * four value-to-color mappings, and a bottom row holds a marker check box and a zoom slider. Each
 * control writes a field here or on the shared ctfCore, calls core.set_dsp2() when the zoom
 * changed, and then repaints; myPaint reads contrast, markerBool and core.dsp2 on every repaint.
 * The marker is allowed only while core.map_zoom equals core.curve_zoom, and both the check box
 * and the slider enforce that. myPaint also draws into an offscreen image for the JPEG, PNG, GIF
 * and TIFF exports.
 */
package xzli.project.pctf;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ctfDisplayDialog extends JDialog {

	int width = 500;
	int height = 500;
	int ppi = 300; // resolution for tiff image
	
	ctfCore core;
	int contrast; // 1:pseudocolor; 2:grayscale I; 3:grayscale II; 4:grayscale III
	 
	JCheckBox markerJCB; // marker or no marker
	/**
	 * markerBool mirrors markerJCB but is the value myPaint reads; every listener that clears one
	 * clears the other, so they stay in step.
	 */
	boolean markerBool = false;
	
	public ctfDisplayDialog(JFrame frame, ctfCore core){
		
		super(frame);
		this.setTitle("CTF Map");
		this.core = core;
		contrast = 1;
		this.getContentPane().add(createMap());
		this.setSize(new Dimension(width+20, height+50));
		// Puts the dialog directly left of the owner frame, with its right edge at the frame's
		// left edge and their tops aligned, so the frame must already be positioned.
		this.setLocation(frame.getLocation().x-this.getWidth(), frame.getLocation().y);	
		// core.dsp2 must be filled before the first paint, because myPaint indexes it 500 by 500;
		// repaint only queues a paint, so this call runs first.
		core.set_dsp2();
		repaint();
	}
	
	private JPanel createMap(){
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// color option panel
		JPanel pc = new JPanel(new GridBagLayout()); // panel color
		JRadioButton jrb0 = new JRadioButton("Pseudocolor", true);
		jrb0.setToolTipText("-1; Green, 0: Black; 1: Blue");
		jrb0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	contrast = 1;
        		repaint();
            }
        });	
		JRadioButton jrb1 = new JRadioButton("Grayscale I", false);
		jrb1.setToolTipText("-1:White; 0: Black; 1: White");
		jrb1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	contrast = 2;
        		repaint();
            }
        });	
		JRadioButton jrb2 = new JRadioButton("Grayscale II", false);
		jrb2.setToolTipText("-1:Black; 0: White, 1: Black");
		jrb2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	contrast = 3;
        		repaint();
            }
        });
		JRadioButton jrb3 = new JRadioButton("Grayscale III", false);
		jrb3.setToolTipText("-1:Black; 0: Gray; 1: White");
		jrb3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	contrast = 4;
        		repaint();
            }
        });	
		ButtonGroup bg = new ButtonGroup();
		bg.add(jrb0);
		bg.add(jrb1);
		bg.add(jrb2);
		bg.add(jrb3);
		
		GridBagConstraints cs = new GridBagConstraints();
		cs.insets = new Insets(0, 2, 0, 2);
		cs.gridx = 0; cs.gridy = 0;
		pc.add(jrb0, cs);
		cs.gridx = 1; cs.gridy = 0;
		pc.add(jrb1, cs);
		cs.gridx = 2; cs.gridy = 0;
		pc.add(jrb2, cs);
		cs.gridx = 3; cs.gridy = 0;
		pc.add(jrb3, cs);
		
		// ctfPanel
		JPanel ctfPanel = new JPanel() {
			
		    public void paintComponent(Graphics g) {
		        super.paintComponent(g);
		        Graphics2D g2 = (Graphics2D) g;
		        myPaint(g2);
		    }
		};
		
		// panel (s)
		JPanel ps = new JPanel();
		markerJCB = new JCheckBox("Marker          ");
		markerJCB.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ce) {
				markerBool = markerJCB.isSelected();
				
				// The comparison is exact on doubles, so zooms that differ only by rounding still
				// block the marker. Unchecking inside this listener fires stateChanged again, but
				// that pass sees the box cleared and only repaints.
				if (markerBool &&(core.map_zoom != core.curve_zoom)){
					warningDialog();
					markerJCB.setSelected(false);
					markerBool = false;
				}
				repaint();
			}
		});

		// Maps slider position i to the zoom percent 325 - i, so the slider runs backwards:
		// position 10 gives 3.15, position 200 gives 1.25 and position 324 gives 0.01.
		int[] zoomOptions = new int[325];
		for (int i = 0; i < 325; i++) {
			zoomOptions[i] = 325 - i;
		}
		
		JLabel zoomJL = new JLabel("Zoom", SwingConstants.RIGHT);
		JLabel zoomNJL = new JLabel("1.25", SwingConstants.LEFT);
	    JSlider zoomJS = new JSlider(10, 324, 200);
	    zoomJS.setPreferredSize(new Dimension(200, 20));
	    zoomJS.addChangeListener(e -> {
	    	core.map_zoom = (double) (zoomOptions[zoomJS.getValue()])/100;
	    	// The label shows the applied core.map_zoom; at v = 200 it reads 1.25.
	    	zoomNJL.setText(new DecimalFormat("###.###").format(core.map_zoom));
	    	// Recomputes core.dsp2 for the new zoom before repaint reads it.
	    	core.set_dsp2();
	    	
	    	// A zoom change that breaks equality with core.curve_zoom drops the marker without the
	    	// warning the check box shows.
	    	if (core.map_zoom != core.curve_zoom){
				markerJCB.setSelected(false);
				markerBool = false;
			}
	    	
	    	repaint();
		});
	    
		ps.add(markerJCB);
		ps.add(zoomJL);
	    ps.add(zoomJS);
	    ps.add(zoomNJL);
		
		panel.add(pc, BorderLayout.PAGE_START);
		panel.add(ctfPanel, BorderLayout.CENTER);
		panel.add(ps, BorderLayout.PAGE_END);
		
		return panel;
	}
	
	/**
	 * The float Color constructor needs every channel in 0..1. In all four modes a core.dsp2 value
	 * outside -1..1 yields a channel out of range, which throws IllegalArgumentException.
	 */
	private void myPaint(Graphics2D g2){
		
		float color;
		
		g2.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		Rectangle2D.Double rect = new Rectangle2D.Double(10, 0, 480, 440);
		g2.setColor(Color.BLACK);
		g2.draw(rect);
		
		for (int i = 0; i < 500; i++){
			for(int j = 0; j < 500; j++){
				// Only cells within 210 of (250, 250) are painted, giving a disc 420 px across;
				// the corner cells of dsp2 are never read.
				if (Math.pow(i-250, 2) + Math.pow(j-250, 2) < Math.pow(210,2)){
					color = (float) core.dsp2[i][j];
					if (contrast == 1){
						// Pseudocolor sends positive values to green with a fifth as much blue,
						// and negative values to blue with a fifth as much green, so 0 is black;
						// for example 0.5 gives (0, 0.5, 0.1).
						if ( color >= 0) {
							g2.setColor(new Color(0.0f, color, 0.2f*color));
						}else{
							g2.setColor(new Color(0.0f, 0.2f*(-color), (-color)));
						}
					} else if (contrast == 2){
						// Brightness is |c|, so -1 and 1 are white and 0 is black.
						g2.setColor(new Color(Math.abs(color), Math.abs(color), Math.abs(color)));
					} else if (contrast == 3){
						// Brightness is 1 - |c|, the inverse of mode 2.
						if (color >= 0 ){
							g2.setColor(new Color(1-color, 1-color, 1-color));
						} else {
							g2.setColor(new Color(1+color, 1+color, 1+color));
						}
					} else {
						// Brightness is (1 - c)/2, so c = 1 gives 0, c = 0 gives 0.5 and c = -1
						// gives 1.
						g2.setColor(new Color((-color+1)/2, (-color+1)/2, (-color+1)/2));
					}
					// A zero-length line paints a single pixel. The upward shift of 30 moves the
					// disc center to (250, 220), the point the marker circle is centered on.
					g2.drawLine(i, j-30, i, j-30);
				}
			}
		}
		if(markerBool){
			g2.setColor(Color.RED);
			// Draws a circle of diameter core.marker_g around the disc center, in the same pixel
			// space as the map.
			g2.draw(new Ellipse2D.Double(250- core.marker_g/2, 220 - core.marker_g/2, core.marker_g, core.marker_g));
		}
		g2.setColor(Color.BLACK);
		
	}

	public RenderedImage myCreateImage(){
		
		// The image is the size of the whole dialog; pixels myPaint does not touch keep
		// TYPE_INT_RGB's initial black.
		BufferedImage bufferedimage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedimage.createGraphics();

		this.myPaint(g2);
		g2.dispose();
		
		// Crops x 30..469 and y 0..439, which holds the disc (x 40..460, y 10..430). The dialog
		// must be at least 470 by 440, or getSubimage throws.
		return bufferedimage.getSubimage(30, 0, width-60, height-60);
	}
	
	public void saveAsJPEG(String fileName) {
		// The image is re-rendered from the current state on each save, then passed with a format
		// name to ctfImageDialog.writeImage.
		ctfImageDialog.writeImage(this, myCreateImage(), "jpg", fileName);
	}
	
	public void saveAsPNG(String fileName) {
		ctfImageDialog.writeImage(this, myCreateImage(), "png", fileName);
	}

	public void saveAsGIF(String fileName) {
		ctfImageDialog.writeImage(this, myCreateImage(), "gif", fileName);
	}
	
	@SuppressWarnings("deprecation")
	public void saveAsTIFF(String fileName) {

		File file = new File(fileName);
		RenderedImage image = myCreateImage();

		try {
			OutputStream out = new FileOutputStream(file);
			TIFFEncodeParam param = new TIFFEncodeParam();
			// TIFF tags 282 and 283 are rationals; each is set to ppi/1, so the file declares 300
			// pixels per inch on both axes.
			TIFFField[] extras = new TIFFField[2];
			// tag 282: X resolution
			extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1,
					new long[][] { { ppi, 1 }, { 0, 0 } });
			// tag 283: Y resolution
			extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1,
					new long[][] { { ppi, 1 }, { 0, 0 } });
			param.setExtraFields(extras);
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(image);
			out.close();
		} catch (IOException e) {
			// Any IOException from opening the file or encoding is reported as a missing-JAI
			// message, whatever its cause.
			jaiInfoDialog();
		}
	}
	
	protected void jaiInfoDialog(){

		JOptionPane.showMessageDialog
		(this, "<html><center><font size = 4>Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image."
				+ "<br>Copy jai_codec.jar and jai_core.jar to " + "(your jre)\\lib\\ext\\" + "</font></center></html>", 
		"JAI and TIFF image", JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}
	
	protected void warningDialog(){
		JOptionPane.showMessageDialog
		(this, "<html><center><font size = 4>When turn on the marker, please adjust the zoom value in"
				+ "<br>the map panel to the same value in the curve panel. </font></center></html>", 
		"Marker warning", JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * An empty packed frame, centered on screen, serves as the owner, so the dialog opens to its
	 * left with a fresh ctfCore.
	 */
	public static void main(String[] args){
		
		JFrame frame = new JFrame();
		frame.pack();
		frame.setLocationRelativeTo(null);
		
		ctfCore core = new ctfCore();
		ctfDisplayDialog jd = new ctfDisplayDialog(frame, core);
		
		jd.setVisible(true);
	}
	
}
