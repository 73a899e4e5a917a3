package xzli.project;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads a TIFF file into an Image through the JDK's ImageIO TIFF reader; getImage returns null
 * when the file cannot be read.
 */
public class TiffReader {
	private Image image;

	public TiffReader(String filename) {
		try {
			// ImageIO.read returns null without an exception when no installed reader accepts the
			// file.
			image = ImageIO.read(new File(filename));
		} catch (IOException e) {
			System.out.println("TiffReader: " + e.getMessage());
		}
	}

	public Image getImage() {
		return image;
	}
}
