/*
 * Draws one-dimensional curves from a shared ctfCore on a 500 by 400 panel. It shows either the
 * transfer curve with two mirrored envelope pairs, window rectangles and a marker line, or a
 * normalized psf curve. The flags ctfBool, psfBool, tdeBool, sdeBool and markerBool choose what is
 * drawn, and ctfBool wins when both main flags are set. Painting and every export go through
 * myPaint, which reads the core arrays on each call, so the core must be updated before a repaint
 * or save.
 */
package xzli.project.pctf;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ctfDisplayPanel extends JPanel{
	int width = 500;
	int height = 400;
	int ppi = 300; // resolution for tiff image
	
	boolean ctfBool= true; // show ctf
	boolean psfBool = false; // show psf
	boolean tdeBool = true; // show tde
	boolean sdeBool = true;
	
	ctfCore core;
	boolean markerBool = true;

	
	public ctfDisplayPanel(ctfCore core){
		this.core = core;
	}
	
	/**
	 * Resolves the name against this class's package unless it starts with '/', and returns null
	 * when nothing is found.
	 */
	private static URL getResource(String urlString) {
		return ctfDisplayPanel.class.getResource(urlString);
	}
	
	/**
	 * Overrides paint rather than paintComponent, so myPaint's white fill is the only background;
	 * when ctfBool and psfBool are both false, nothing is drawn.
	 */
	public void paint(Graphics g){
		
		myPaint((Graphics2D) g);
	}
	
	public void myPaint(Graphics2D g2){
		
		g2.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		if (ctfBool) {
			
			g2.setColor(Color.WHITE); // white background
			g2.fillRect(0, 0, width+25,height + 50);
			
			g2.setColor(Color.BLACK); // draw black rectangle
			g2.drawRect(5, 5, width-5, height-5);

			// The zero axis is at y = 200, and the +1 and -1 labels sit 100 px above and below it,
			// the scale every curve here uses.
			g2.drawLine(5, height/2, width, height/2);
			g2.drawString("+1", 10, height/2-100);
			g2.drawString("-1", 10, height/2+100);
			
			g2.setColor(Color.BLUE); // ctf curve
			
			// Joins 495 segments over indices 0..495, so each array needs at least 496 entries; x
			// is offset 5 px to start inside the frame.
			for (int i = 0; i < 495; i++) {
				double x1 = i + 5.0;
				// dsp holds the negated transfer (ctfCore.set_dsp), so y = 200 + 100 dsp puts a
				// transfer of +1 100 px above the axis, at the "+1" label.
				double y1 = 100 * core.dsp[i] + 200.0;
				double x2 = (i + 1) + 5.0;
				double y2 = 100*core.dsp[i+1] + 200.0;
				g2.draw(new Line2D.Double(x1,y1,x2,y2));
			}
			
			if (tdeBool){ // curve and its mirror across the axis
				g2.setColor(Color.GREEN);
				
				for (int i = 0; i < 495; i++) {
					double x1 = i + 5.0;
					double y1 = 100 * core.tde[i] + 200.0;
					double x2 = (i + 1) + 5.0;
					double y2 = 100*core.tde[i+1] + 200.0;
					g2.draw(new Line2D.Double(x1,y1,x2,y2));
				}
				
				for (int i = 0; i < 495; i++) {
					double x1 = i + 5.0;
					// Negating the factor reflects the curve about y = 200, drawing its mirror.
					double y1 = (-100) * core.tde[i] + 200.0;
					double x2 = (i + 1) + 5.0;
					double y2 = (-100)*core.tde[i+1] + 200.0;
					g2.draw(new Line2D.Double(x1,y1,x2,y2));
				}
				
			}
			
			if (sdeBool){ // curve and its mirror across the axis

				g2.setColor(Color.ORANGE);
				for (int i = 0; i < 495; i++) {
					double x1 = i + 5.0;
					double y1 = 100 * core.sde[i] + 200.0;
					double x2 = (i + 1) + 5.0;
					double y2 = 100*core.sde[i+1] + 200.0;
					g2.draw(new Line2D.Double(x1,y1,x2,y2));
				}
				for (int i = 0; i < 495; i++) {
					double x1 = i + 5.0;
					double y1 = (-100) * core.sde[i] + 200.0;
					double x2 = (i + 1) + 5.0;
					double y2 = (-100)*core.sde[i+1] + 200.0;
					g2.draw(new Line2D.Double(x1,y1,x2,y2));
				}
			}

			// Windows are drawn only when r1 is under 500. One window spans x1..x1+r1, and the
			// window before it spans x1-r1..x1, clipped to 0..x1 when x1 is below r1. For example,
			// r1 = 100 and x1 = 250 give boxes at 155..255 and 255..355 after the 5 px offset,
			// each 200 tall to cover the -1..+1 band.
			if (core.r1 < 500) {
				g2.setColor(Color.GRAY); // draw gray rectangles
				g2.draw(new Rectangle2D.Double(core.x1+5, 100, core.r1, 200));
				if ( (core.x1 > 0) && (core.x1<core.r1) ){
					g2.draw(new Rectangle2D.Double(5, 100, core.x1, 200));
				}
				if (core.x1>= core.r1){
					g2.draw(new Rectangle2D.Double(core.x1-core.r1+5, 100, core.r1, 200));
				}
			}
			
			if (markerBool) { // draw the marker line
				g2.setColor(Color.RED);
				// The vertical red line sits at x = marker_g + 5 and spans half the band on each
				// side of the axis, y 150..250.
				g2.draw(new Line2D.Double(core.marker_g+5, 150, core.marker_g+5, 250));
			}

		} else if (psfBool) {
			g2.setColor(Color.WHITE); // white background
			g2.fillRect(0, 0, width+25,height + 50);
			
			g2.setColor(Color.BLACK); // draw black rectangle
			g2.drawRect(5, 5, width-5, height-5);
			g2.drawLine(5, height/2, width, height/2);
			g2.drawLine(width+2, 10, width+2, height-10);
			
			g2.setColor(Color.BLUE); // psf curve
			// Scales by the largest |psf| over all 500 entries, so that magnitude reaches 150 px
			// from the axis; for example, psf equal to max plots at y = 50.
			double max = 0;
			for (int i=0; i< 500; i++){
				max = Math.max(max, Math.abs(core.psf[i]));
			}
			for (int i = 0; i < 495; i++) {
				double x1 = i + 5.0;
				double y1 = (-150*core.psf[i]/max) + 200;
				double x2 = (i + 1) + 5.0;
				double y2 = (-150*core.psf[i+1]/max) + 200;
				g2.draw(new Line2D.Double(x1,y1,x2,y2));
			}
		} 
	}
	
	public void snapshot(String fileName){
		
		// Renders only width by height, 500 by 400, which is smaller than the area myCreateImage
		// saves.
		BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		this.myPaint(g2d);
		g2d.dispose();
		
		try{
			// The format is chosen from substrings anywhere in the name, not only the extension. A
			// name matching both writes JPEG and then PNG to the same file; a name matching
			// neither writes nothing.
			if (fileName.contains(".jpg") || fileName.contains(".jpeg")) {
				ImageIO.write(img, "JPEG", new File(fileName));
			}
			if (fileName.contains(".png")) {
				ImageIO.write(img, "PNG", new File(fileName));
			}
		} catch (Exception e){
			// Failures are only printed, and the caller is not told.
			e.printStackTrace();
		}
	}
	
	private double getLength(double x, double y){
		return Math.sqrt(Math.pow(x, 2) + Math.pow( y, 2) );
	}
	
	private void drawCross( Graphics2D g2, int cx, int cy, int r ){
        g2.drawLine( cx - r, cy, cx + r, cy );
        g2.drawLine( cx, cy - r, cx, cy + r );
    }
	
	/**
	 * Translates to (x1, y1) and rotates by the segment's angle, so the arrow is drawn along the
	 * positive x axis. It draws the shaft, then a four-point head with its tip at the end, back
	 * corners 10 px behind and 4 px off the shaft, and a notch 6 px back.
	 */
	private void drawArrow( Graphics2D g2, int x1, int y1, int x2, int y2) {
        int iArrow = 10;
        int iLineWidth = 6;
        double dx = x2 - x1, dy = y2 - y1;
        double dAngle = Math.atan2(dy, dx);
        int iLength = (int) Math.sqrt(dx * dx + dy * dy);
        AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
        at.concatenate(AffineTransform.getRotateInstance(dAngle));
        g2.setTransform(at);
        g2.drawLine(0, 0, iLength, 0);
        g2.fillPolygon(new int[] { iLength - iLineWidth, iLength - iArrow,
                iLength, iLength - iArrow }, new int[] { 0,
                iArrow - iLineWidth, 0, -iArrow + iLineWidth }, 4);
        // Undoing the rotation and translation makes at the identity, so g2 is left with an
        // identity transform rather than the transform it had before the call.
        at.concatenate(AffineTransform.getRotateInstance(-dAngle));
        at.concatenate(AffineTransform.getTranslateInstance(-x1, -y1));
        g2.setTransform(at);
    }
	
	public void saveAsJPEG(String fileName) {
		ctfImageDialog.writeImage(this, myCreateImage(), "jpg", fileName);
	}
	
	public void saveAsPNG(String fileName) {
		ctfImageDialog.writeImage(this, myCreateImage(), "png", fileName);
	}

	public void saveAsGIF(String fileName) {
		ctfImageDialog.writeImage(this, myCreateImage(), "gif", fileName);
	}
	
	@SuppressWarnings({ "restriction", "deprecation" })
	public void saveAsTIFF(String fileName) {

		File file = new File(fileName);
		RenderedImage image = myCreateImage();

		try {
			OutputStream out = new FileOutputStream(file);
			TIFFEncodeParam param = new TIFFEncodeParam();
			TIFFField[] extras = new TIFFField[2];
			// tag 282: X resolution
			extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1,
					new long[][] { { ppi, 1 }, { 0, 0 } });
			// tag 283: Y resolution
			extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1,
					new long[][] { { ppi, 1 }, { 0, 0 } });
			// TIFF tags 282 and 283 each get ppi/1, declaring 300 pixels per inch horizontally and
			// vertically.
			param.setExtraFields(extras);
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(image);
			out.close();
		} catch (IOException e) {
			jaiInfoDialog();
		}

	}
	
	protected void jaiInfoDialog(){

		// A null parent makes JOptionPane use its default frame, so the message is centered on
		// screen.
		JOptionPane.showMessageDialog
		(null, "<html><center><font size = 4>Java Advanced Imaging (e.g. jai1.1.3) is required for handling TIFF image."
				+ "<br>Copy jai_codec.jar and jai_core.jar to " + "(your jre)\\lib\\ext\\" + "</font></center><br><p>", 
		"JAI and TIFF image", JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}
	
	public RenderedImage myCreateImage(){
		
		// The buffer is 505 square, but myPaint fills only 525 by 450 with white, so rows 450..504
		// stay black; the subimage covers the whole buffer.
		BufferedImage bufferedimage = new BufferedImage(width + 5, height + 5, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedimage.createGraphics();
		
		this.myPaint(g2);
		g2.dispose();
		
		return bufferedimage.getSubimage(0, 0, width + 5, height + 5);
	}
	
	public static void main(String[] args){
		
		ctfCore core = new ctfCore();
		ctfDisplayPanel dp = new ctfDisplayPanel(core);
	}
	
}
