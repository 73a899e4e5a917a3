/*
 * Loads an image file as 8-bit gray and builds a display view on an 800-pixel square canvas by
 * optional contrast inversion, scaling, translation and rotation; it also computes a row-averaged
 * intensity profile. load accepts or rejects the file, and on acceptance calls makeOperation.
 * makeOperation reads paramCurr, renders display_image, then copies paramCurr into paramPrev so
 * the next render's scale and shift are relative to the last one. makeOperation2 applies the same
 * geometric steps to display_image and stores the result in transfer_image. mouse_x, mouse_y and
 * shift_bool steer a recentring shift inside both render methods.
 */
package xzli.project.saed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import xzli.project.TiffReader;

public class cast_image {
	private static final long serialVersionUID = 11282016L;
	String fname;
	public BufferedImage load_image;
	public BufferedImage display_image;
	public BufferedImage transfer_image;
	public BufferedImage cbed_image;
	/* Animation on CBED pattern */
	double[] cbed_profile;
	double profile_max = 0;
	/**
	 * Side of the square canvas that shift and rotate draw into, and the size of cbed_profile, so
	 * a profiled image may be at most this wide.
	 */
	int length = 800;
	boolean isDemo;
	/* Operation */
	saed_op_parameters paramPrev; /* previous */
	saed_op_parameters paramCurr; /* current */
	/**
	 * Canvas point that is moved to the centre when shift_bool is set.
	 */
	int mouse_x, mouse_y;
	boolean shift_bool;

	/**
	 * Gray level, from 0 black to 255 white, used to fill canvas areas the image does not cover.
	 */
	int grayscale = 0;
	double ksi, thickness;

	private int mode;

	public cast_image() {
		fname = new String("No image");
		load_image = null;
		display_image = null;
		cbed_image = null;
		cbed_profile = new double[length];
		isDemo = true;
		paramPrev = new saed_op_parameters();
		paramCurr = new saed_op_parameters();
		shift_bool = false;
	}

	/* Mode */
	public void setMode(int m) {
		mode = m;
	}

	/* Load */
	public void load(File file) {
		// Format code taken from the extension: 1 jpg, 2 tif, 3 gif, 4 png, and 0 for anything
		// else, which leaves both tmp and image null.
		int fmt = getType(file);
		Image image = null;
		BufferedImage tmp = null;
		try {
			if (fmt == 1 || fmt == 3 || fmt == 4)
				tmp = ImageIO.read(file);
			else if (fmt == 2) {
				TiffReader ti = new TiffReader(file.getPath()); // load a Tiff
																// image and
																// convert into
																// an Image
																// object.
				image = ti.getImage();
				tmp = toBufferedImage(image);
			} else
				image = null;
		} catch (IOException e) {
			System.out.println("Image file cannot be loaded !!!");
		}
		// Acceptance needs either mode equal to this constant or checkImageData to pass on image,
		// which only the TIFF branch fills; on rejection every image field is cleared, so the
		// panels show nothing.
		if (mode == 0xE81A || checkImageData(image) == true) {
			/* 0xE81A value=59418 */
			load_image = (BufferedImage) toGrayImage(tmp);
			fname = file.getName();
			if (load_image != null) {
				// The recentring point starts at the image centre, e.g. (320, 256) for a 640 x 512
				// image.
				mouse_x = (int) (load_image.getWidth() / 2);
				mouse_y = (int) (load_image.getHeight() / 2);
			}
			// Renders at once with the current parameters so display_image matches the new file.
			makeOperation();
		} else {
			load_image = null;
			display_image = null;
			transfer_image = null;
			cbed_image = null;
			fname = new String("No image");
			errorDialog();
		}
	}

	/**
	 * Drawing into a TYPE_BYTE_GRAY image lets Java2D convert colour to gray; the source is left
	 * unchanged and a new image is always returned.
	 */
	public static BufferedImage toGrayImage(BufferedImage BI_RGB) {

		BufferedImage BI_Gray=new BufferedImage(BI_RGB.getWidth(),

		BI_RGB.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

		Graphics2D g=BI_Gray.createGraphics();

		g.drawImage(BI_RGB, 0, 0,null);

		g.dispose();

		return BI_Gray;

		}

	private void errorDialog() {

		JFrame frame = new JFrame();
		frame.setIconImage(new ImageIcon(cast_image.class.getResource("cast.png")).getImage());
		JOptionPane.showMessageDialog(frame, "In the demo mode, it is limited to demo_smart.tif.\n"
				+ "Please contact Example Optics Co. for a license.", "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Copies every band-0 sample into data[x][y] and passes only when two fixed pixels hold two
	 * fixed values, so the image must be at least 336 x 268 pixels for the lookup.
	 */
	public boolean checkImageData(Image image) {

		BufferedImage bimg = toGrayImage(toBufferedImage(image));
		Raster rst = bimg.getRaster();

		int Width = bimg.getWidth();
		int Height = bimg.getHeight();

		int[][] data = new int[Width][Height];

		for (int i = 0; i < Width; i++) {
			for (int j = 0; j < Height; j++) {
				data[i][j] = rst.getSample(i, j, 0);
			}
		}
		boolean logic;
		if (data[315][247] == 3 && data[335][267] == 7) {
			logic = true;
		} else {
			logic = false;
		}
		return logic;
	}

	/* Convert a image to a BufferedImage */
	public static BufferedImage toBufferedImage(Image image) {
		/* If the image is a Buffered Image, cast it. */
		if (image instanceof BufferedImage) {
			// An existing BufferedImage is returned as is, not copied, so changing the result
			// changes the argument.
			return (BufferedImage) image;
		}
		/* Create a gray Buffered Image with the same dimensions. */
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_BYTE_GRAY);
		/* Draw the image on to the buffered image. */
		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		/* Return the buffered image. */
		return bufferedImage;
	}

	private int getType(File file) {
		String extension = "";
		String filename = file.getName();
		// lastIndexOf means only the final suffix counts, e.g. "a.b.TIF" gives "TIF"; a name that
		// starts with its only dot, as in ".png", gives no extension.
		int i = filename.lastIndexOf('.');
		if (i > 0) {
			extension = filename.substring(i + 1);
		}
		// Only all-lower or all-upper case matches, so "Jpg" or "jpeg" returns 0.
		if (extension.equals("jpg") || extension.equals("JPG"))
			return 1;
		else if (extension.equals("tif") || extension.equals("TIF"))
			return 2;
		else if (extension.equals("gif") || extension.equals("GIF"))
			return 3;
		else if (extension.equals("png") || extension.equals("PNG"))
			return 4;
		return 0; /* non-image */
	}

	/* Square */
	public BufferedImage square(Image image) {
		BufferedImage bimage = null;
		if (image != null) {
			int width = image.getWidth(null);
			int height = image.getHeight(null);
			// The side is the rounded diagonal, so a rotation about the centre keeps the image
			// inside; e.g. 300 x 400 gives 500, with the image drawn at (100, 50).
			int side = (int) Math.round(Math.sqrt(width * width + height * height));
			bimage = new BufferedImage(side, side,
					BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g2d = bimage.createGraphics();
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY));
			g2d.drawImage(image, (side - width) / 2, (side - height) / 2, width, height, null);
		}
		return bimage;
	}

	/* invert */
	public BufferedImage invert(Image image) {
		// The argument must be a BufferedImage at runtime, or the cast throws.
		BufferedImage dst = (BufferedImage) image;
		if (dst == null)
			return null;
		BufferedImage df = null;
		byte[] eqTable = new byte[256];
		int i;
		for (i = 0; i < 256; i++)
			eqTable[i] = (byte) (255 - i);
		LookupOp lop = new LookupOp(new ByteLookupTable(0, eqTable), null);
		// With a null destination LookupOp creates a compatible image, so the input is not
		// modified.
		df = lop.filter(dst, df);
		return df;
	}

	/**
	 * Redraws the input into a fresh single-band gray image first so the one-band byte table
	 * applies whatever the input type; this is the overload makeOperation calls.
	 */
	public BufferedImage invert(BufferedImage df) {
		if (df == null)
			return null;
		BufferedImage dst = null;
		BufferedImage src = new BufferedImage(df.getWidth(), df.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		src.createGraphics().drawImage(df, 0, 0, null);
		byte[] eqTable = new byte[256];
		int i;
		for (i = 0; i < 256; i++)
			eqTable[i] = (byte) (255 - i);
		LookupOp lop = new LookupOp(new ByteLookupTable(0, eqTable), null);
		dst = lop.filter(src, dst);
		return dst;
	}

	/**
	 * Inverts a copy of load_image directly, bypassing paramCurr and makeOperation, so resize,
	 * shift and rotate are not applied.
	 */
	public void invert() {
		display_image = invert((BufferedImage) copy(load_image));
	}

	/* Erase */
	public void erase() {
		if (load_image != null) {
			load_image.flush();
			load_image = null;
			fname = "";
		}
		// load_image is null here whichever branch ran, so display_image always ends null.
		display_image = load_image;
		if (transfer_image != null) {
			transfer_image.flush();
			cbed_image.flush();
		}
		// Resetting both parameter sets makes the next makeOperation start from the reset values
		// rather than from the erased image's last render.
		paramPrev.reset();
		paramCurr.reset();
	}

	/* Shift */
	public BufferedImage shift(BufferedImage image, double posx, double posy) {
		BufferedImage bimage = null;
		if (image != null) {
			// The output is always length x length whatever the input size; parts of the image
			// shifted past the edges are lost.
			bimage = new BufferedImage(length, length,
					BufferedImage.TYPE_BYTE_GRAY);
			AffineTransform at = AffineTransform.getTranslateInstance(posx, posy);
			AffineTransformOp tr = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
			Graphics2D g2d = bimage.createGraphics();
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY));

			// Fills the canvas with the background gray before the translated image is drawn over
			// it.
			g2d.setColor(new Color(grayscale,grayscale,grayscale));
			g2d.fillRect(0, 0, length, length);
			g2d.drawImage(tr.filter(image, bimage), 0, 0, null);
		}
		return bimage;
	}

	/* Resize */
	public BufferedImage resize(Image image, double ratio) {
		BufferedImage bimage = null;
		if (image != null) {
			// Sizes are rounded, e.g. 800 pixels at ratio 0.375 gives 300; the fill below uses
			// length x length and is clipped to the actual size.
			int width = (int) Math.round(image.getWidth(null) * ratio);
			int height = (int) Math.round(image.getHeight(null) * ratio);
			bimage = new BufferedImage(width, height,
					BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g2d = bimage.createGraphics();
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY));

			g2d.setColor(new Color(grayscale,grayscale,grayscale));
			g2d.fillRect(0, 0, length, length);

			g2d.drawImage(image, 0, 0, width, height, null);
		}
		return bimage;
	}

	/* Rotate */
	public BufferedImage rotate(BufferedImage image, double theta) {
		BufferedImage bimage = null;
		if (image != null) {
			int width = image.getWidth(null);
			int height = image.getHeight(null);
			// The output keeps the input size, and the rotation centre is (length/2, length/2),
			// not the image's own centre; the two match only for length-square inputs such as
			// shift's output.
			bimage = new BufferedImage(width, height,
					BufferedImage.TYPE_BYTE_GRAY);
			int posx = 0;
			int posy = 0;
			// theta is in degrees, and because screen y points down, positive values turn the
			// image clockwise.
			AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(theta), length/2, length/2);
			AffineTransformOp tr = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
			Graphics2D g2d = bimage.createGraphics();
			g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY));            

			g2d.setColor(new Color(grayscale,grayscale,grayscale));
			g2d.fillRect(0, 0, length, length);

			g2d.drawImage(tr.filter(image, bimage), posx, posy, null);
		}
		return bimage;
	}

	/* copy */
	public BufferedImage copy(BufferedImage image) {
		BufferedImage bimage = null;
		// The argument must not be null; the copy is always gray and the same size.
		bimage = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
		bimage.createGraphics().drawImage(image, 0, 0, null);
		return bimage;
	}

	/* Operate in the order of: inverse, resize, shift, and rotate. */
	public void makeOperation() {
		if (load_image != null) {
			BufferedImage bimage;
			// Each render starts again from load_image, so inversion and transforms never pile up
			// across calls.
			if (paramCurr.inverse == true)
				bimage = invert((BufferedImage) load_image);
			else
				bimage = (BufferedImage) copy((BufferedImage) load_image);
			/*
			 * resize the image first, so that the CBED spot is at the center.
			 */
			bimage = resize(bimage, paramCurr.resize);
			// Rescales the previous shift about the canvas centre so the point that was centred
			// stays centred. For example, with previous resize 1, shiftx 500 and new resize 2, the
			// result is 2*(500-400)+400 = 600. paramPrev.resize must be nonzero.
			paramCurr.shiftx = paramCurr.resize / paramPrev.resize
					* (paramPrev.shiftx - length / 2.0) + length / 2.0;
			paramCurr.shifty = paramCurr.resize / paramPrev.resize
					* (paramPrev.shifty - length / 2.0) + length / 2.0;
			// In shift mode the offset from the mouse point to the centre is rotated by minus the
			// previous angle into the unrotated frame, scaled, and added to the previous shift.
			// For example, with angle 0, mouse_x 300 and equal scales, dx is 100 and shiftx
			// becomes the previous value plus 100.
			if (shift_bool == true) {
				double theta = -Math.toRadians(paramPrev.rotate);
				double dx = (length / 2.0 - mouse_x) * Math.cos(theta) - (length / 2.0 - mouse_y) * Math.sin(theta);
				double dy = (length / 2.0 - mouse_x) * Math.sin(theta) + (length / 2.0 - mouse_y) * Math.cos(theta);
				paramCurr.shiftx = paramPrev.shiftx + dx * (paramCurr.resize / paramPrev.resize);
				paramCurr.shifty = paramPrev.shifty + dy * (paramCurr.resize / paramPrev.resize);
			}
			/* shift then rotate */
			bimage = rotate(shift(bimage, paramCurr.shiftx, paramCurr.shifty), paramCurr.rotate);
			// Storing the applied values makes the next call's ratios and shifts relative to this
			// render.
			paramPrev.shiftx = paramCurr.shiftx;
			paramPrev.shifty = paramCurr.shifty;
			paramPrev.resize = paramCurr.resize;
			paramPrev.rotate = paramCurr.rotate;
			display_image = bimage;
		}
	}

	/* Re-Operate on the displayed image in the order of: resize, shift, and rotate. */
	public void makeOperation2() {
		if (display_image != null) {
			BufferedImage bimage;
			/* resize the image first, so that the CBED spot is at the center. */
			bimage = resize(copy((BufferedImage) display_image), paramCurr.resize);
			paramCurr.shiftx = paramCurr.resize / paramPrev.resize
					* (paramPrev.shiftx - length / 2.0) + length / 2.0;
			paramCurr.shifty = paramCurr.resize / paramPrev.resize
					* (paramPrev.shifty - length / 2.0) + length / 2.0;
			if (shift_bool == true) {
				double theta = -Math.toRadians(paramPrev.rotate);
				double dx = (length / 2.0 - mouse_x) * Math.cos(theta) - (length / 2.0 - mouse_y) * Math.sin(theta);
				double dy = (length / 2.0 - mouse_x) * Math.sin(theta) + (length / 2.0 - mouse_y) * Math.cos(theta);
				paramCurr.shiftx = paramPrev.shiftx + dx * (paramCurr.resize / paramPrev.resize);
				paramCurr.shifty = paramPrev.shifty + dy * (paramCurr.resize / paramPrev.resize);
			}
			/* shift then rotate */
			bimage = rotate(shift(bimage, paramCurr.shiftx, paramCurr.shifty), paramCurr.rotate);
			paramPrev.shiftx = paramCurr.shiftx;
			paramPrev.shifty = paramCurr.shifty;
			paramPrev.resize = paramCurr.resize;
			paramPrev.rotate = paramCurr.rotate;
			// The result goes to transfer_image, leaving display_image as it was.
			transfer_image = bimage;
		}
	}

	/*
	 * Averages an 11-row band around the middle row into a horizontal
	 * profile, normalized by its maximum.
	 */
	public void set_cbed_profile(BufferedImage bimg, int gap) {

		if (bimg != null) {
			int width = bimg.getWidth();
			int height = bimg.getHeight();
			// Pixels are read as packed ARGB through getRGB into intArr[y][x].
			int[][] intArr = new int[height][width];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					intArr[i][j] = bimg.getRGB(j, i);
				}
			}
			for (int x = 0; x < width; x++) {
				// The band covers rows height/2 - 5 to height/2 + 5 inclusive, so height must be
				// at least 11 and width at most length.
				for (int y = height / 2 - 5; y <= height / 2 + 5; y++) {
					int rgb = intArr[y][x];
					int r = (rgb >> 16) & 0xff;
					int g = (rgb >> 8) & 0xff;
					int b = (rgb & 0xff) & 0xff;
					// Each row adds r + g + b, so a column of gray 100 sums 11 * 300 = 3300 and
					// gives 300 after the division; values reach up to 765 before normalizing.
					cbed_profile[x] += r + g + b;
				}
				cbed_profile[x] /= 11.0;
			}
			for (int i = 0; i < width; i++) {
				profile_max = Math.max(profile_max, cbed_profile[i]);
			}
			for (int i = 0; i < width; i++) {
				// Afterwards the largest entry is 1.0; a profile_max of 0 would turn the entries
				// into NaN.
				cbed_profile[i] = cbed_profile[i] / profile_max;
			}
		}
	}

	public static void main(String[] args) {
	}
}
