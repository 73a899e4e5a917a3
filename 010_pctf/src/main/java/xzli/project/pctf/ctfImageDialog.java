package xzli.project.pctf;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Shows the loaded image, or the image after applying the CTF or |CTF| (core.select_image),
 * scaled to the window, and saves the shown image at its own size.
 */
public class ctfImageDialog extends JDialog {

	ctfCore core;
	JLabel titleJLB;
	JTextField pixelJTF;
	int ppi = 300; // resolution for tiff image

	public ctfImageDialog(JFrame frame, ctfCore core){
		super(frame);
		setTitle("Image");
		this.core = core;
		titleJLB = new JLabel("Image for comparison or processing", SwingConstants.CENTER);
		JPanel imagePanel = new JPanel(){
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				BufferedImage im = core.get_image();
				if (im == null){
					g.drawString("No image (File - Load image)", 20, 30);
					return;
				}
				// Fits by the smaller factor and keeps the aspect: 1024 x 512 in a 500 x 500 panel
				// is drawn 500 x 250, 125 px from the top.
				double s = Math.min((double)getWidth()/im.getWidth(), (double)getHeight()/im.getHeight());
				int w = (int)(im.getWidth()*s), h = (int)(im.getHeight()*s);
				g.drawImage(im, (getWidth() - w)/2, (getHeight() - h)/2, w, h, null);
			}
		};
		imagePanel.setBackground(Color.WHITE);
		pixelJTF = new JTextField("" + core.param.pixel, 6);
		pixelJTF.addActionListener(e -> set_pixel());
		JPanel s = new JPanel();
		s.add(new JLabel("Pixel size (nm)"));
		s.add(pixelJTF);
		getContentPane().add(titleJLB, BorderLayout.NORTH);
		getContentPane().add(imagePanel, BorderLayout.CENTER);
		getContentPane().add(s, BorderLayout.SOUTH);
		setSize(540, 600);
		setLocationRelativeTo(frame);
	}

	/** The pixel size may have come from a parameter file meanwhile. */
	public void setVisible(boolean b){
		if (b) pixelJTF.setText("" + core.param.pixel);
		super.setVisible(b);
	}

	/** A new pixel size recomputes the shown image after the CTF. */
	void set_pixel(){
		double v;
		try {
			v = Double.parseDouble(pixelJTF.getText().trim());
			// Zero or negative sizes get the same error as text that is not a number.
			if (v <= 0) throw new NumberFormatException();
		} catch (NumberFormatException e){
			JOptionPane.showMessageDialog(this, "Please input a pixel size > 0.", "Input error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		core.param.pixel = v;
		// The pixel size only sets the k scale of the processed images. The raw image needs no
		// recalculation, and the processed image not shown keeps the old size.
		if (core.select_image == 1) core.set_ctf_image();
		if (core.select_image == 2) core.set_half_flipped_ctf_image();
		repaint();
	}

	private BufferedImage myCreateImage(){
		BufferedImage im = core.get_image();
		// Callers return on null; this only informs the user.
		if (im == null)
			JOptionPane.showMessageDialog(this, "No image to save.", "Save image", JOptionPane.INFORMATION_MESSAGE);
		return im;
	}

	private void write(String format, String fileName){
		BufferedImage image = myCreateImage();
		if (image == null) return;
		writeImage(this, image, format, fileName);
	}

	/** Writes image as format (jpg, png, gif); a write that fails is reported over owner. */
	static void writeImage(Component owner, RenderedImage image, String format, String fileName){
		// ImageIO.write returns false when no writer knows the format. An IOException also leaves
		// written false, so one message covers both.
		boolean written = false;
		try {
			written = ImageIO.write(image, format, new File(fileName));
		} catch (IOException e){
			e.printStackTrace();
		}
		if (!written)
			JOptionPane.showMessageDialog(owner, "Cannot write " + fileName, "Save image", JOptionPane.ERROR_MESSAGE);
	}

	public void saveAsJPEG(String fileName){
		write("jpg", fileName);
	}

	public void saveAsPNG(String fileName){
		write("png", fileName);
	}

	public void saveAsGIF(String fileName){
		write("gif", fileName);
	}

	/**
	 * Written with the JAI codec so that X and Y resolution tags of ppi can be added; the image
	 * keeps its own pixel size.
	 */
	public void saveAsTIFF(String fileName){
		BufferedImage image = myCreateImage();
		if (image == null) return;
		try (OutputStream out = new FileOutputStream(fileName)){
			TIFFEncodeParam param = new TIFFEncodeParam();
			TIFFField[] extras = new TIFFField[2];
			// tags 282, 283: X and Y resolution
			extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][] { { ppi, 1 }, { 0, 0 } });
			param.setExtraFields(extras);
			ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(image);
		} catch (IOException e){
			JOptionPane.showMessageDialog(this, "Cannot write " + fileName, "Save image", JOptionPane.ERROR_MESSAGE);
		}
	}
}
