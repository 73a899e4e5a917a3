package xzli.project.emcip;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

//
// Builds 8-bit gray images from data and writes image files.
//
public class project_image_data {
	static final String[] format = {"tif", "png", "jpg"};

	public project_image_data() {
	}

	// u[i][j]: gray value at x=i, y=j; values outside 0..255 are clipped
	public BufferedImage createGrayImage(int n1, int n2, short[][] u) {
		BufferedImage img = new BufferedImage(n1, n2, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < n1; i++) {
			for (int j = 0; j < n2; j++) {
				// Out-of-range values saturate at 0 or 255 instead of being written to the byte
				// raster as they are.
				img.getRaster().setSample(i, j, 0, Math.max(0, Math.min(255, u[i][j])));
			}
		}
		return img;
	}

	// type 0: TIFF, 1: PNG, 2: JPG
	public static void saveImageFile(int type, BufferedImage img, String filename) throws IOException {
		// ImageIO.write returns false when no writer exists for the format, and that case becomes
		// an exception. A type outside 0..2 fails on the array index.
		if (!ImageIO.write(img, format[type], new File(filename)))
			throw new IOException("no writer for " + format[type]);
	}
}
