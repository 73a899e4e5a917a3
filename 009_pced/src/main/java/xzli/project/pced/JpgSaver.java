/*
 * Thread that renders the pattern's cropped image with myCreateImage and writes it as JPEG to the
 * file selected in the given JFileChooser, ignoring IOException.
 */
package xzli.project.pced;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

class JpgSaver extends Thread{
	final JFileChooser fc;
	final pced_pattern pattern;

	JpgSaver(pced_pattern pattern1,JFileChooser fc1){
		pattern = pattern1;
		fc = fc1;
	}
	public void run(){

		File ff = fc.getSelectedFile();
		RenderedImage rendImage = pattern.myCreateImage();
		try {
			ImageIO.write(rendImage, "jpg", ff);
		}catch (IOException err) {}
	}
}
