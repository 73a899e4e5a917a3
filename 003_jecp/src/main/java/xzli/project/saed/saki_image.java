/*
 * Loads a JPEG, PNG or TIFF file, chosen by its extension, into an 8-bit gray image and turns it
 * into a display image through a fixed pipeline. The pipeline optionally inverts, then scales,
 * translates onto a square canvas of side length, and rotates about that canvas's center.
 * paramCurr drives each pass, and paramPrev keeps the values of the pass before, so that a zoom or
 * a click-to-center shift can be worked out relative to it. display_image reflects paramCurr only
 * after makeOperation runs, which load also calls.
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
import java.awt.image.LookupTable;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import xzli.project.TiffReader;

/**
 * The raw image operation class, used for resize, rotate and shift image
 */
public class saki_image {
	/** long Version define for serialization process */
	private static final long serialVersionUID = 11282016L;
	/** Loaded image */
	public String fname;
	/**
	 * load_image holds the gray source as loaded; the pipeline works on copies, so only load
	 * replaces it and only erase releases it. display_image holds the latest pipeline output, or a
	 * plain inverted copy after invert().
	 */
	public BufferedImage load_image, display_image;
	/** The image length */
	public int length = 800;
	/** If demo pattern is used */
	boolean isDemo;
	/** Parameters define */
	public saed_op_parameters paramPrev, paramCurr;
	/** Double marker for the last position */
	public int mouse_x, mouse_y;
	/**
	 * When true, makeOperation replaces the zoom-derived shift with one that moves the point at
	 * mouse_x, mouse_y to the center; nothing here clears it.
	 */
	public boolean shift_bool;
	/** Background */
	public int grayscale = 0xff;

	/** Constructor method */
	public saki_image() {
		fname = new String("No image");
		load_image = null;
		display_image = null;
		isDemo = true;
		paramPrev = new saed_op_parameters();
		paramCurr = new saed_op_parameters();
		shift_bool = false;
	}

	/** Load image */
	public void load(File file) {
		// Judge the file format
		int type = getType(file);
		// An unknown extension (type 0) leaves loadImage null, so load_image becomes null and
		// makeOperation then does nothing, keeping the old display_image.
		BufferedImage loadImage = null;
		// Set a color model, and store into RAM
		try {
			if (type == 1) {
				loadImage = ImageIO.read(file);
			} else if (type == 2) {
				loadImage = ImageIO.read(file);
			} else if (type == 3) {
				Image img = new TiffReader(file.getPath()).getImage();  
				loadImage = toBufferedImage(img);
			} else {
				loadImage = null;
			}
			// ImageIO.read returns null for content it cannot decode, which takes the same null
			// path. If an IOException is thrown, this assignment and the name update are skipped
			// and the previous image stays.
			load_image = loadImage != null ? toGrayImage(loadImage) : null;
			
			fname = file.getName();

			// Reset the center
			if (load_image != null) {
				// The marker starts at the image middle, e.g. (300, 200) for a 600 by 400 image.
				mouse_x = load_image.getWidth() / 2;
				mouse_y = load_image.getHeight() / 2;
			}

			// After load an image, we need reset the parameters
			makeOperation();
		} catch (IOException ef) {
			System.out.println("Image file cannot be loaded !!!");
		}
	}
	
	  /**transform to gray image */
	  public static BufferedImage toGrayImage(BufferedImage bufferedImage){ 
	        // Drawing into a TYPE_BYTE_GRAY target makes Java2D convert each color pixel to one
	        // gray byte, so every later step works on a single 8-bit band.
	        BufferedImage grayimg = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY); 
	        Graphics2D g = grayimg.createGraphics(); 
	        g.drawImage( bufferedImage , 0,0 , null ); 
	        g.dispose(); 
	        return grayimg;
	  }
	  
	  /**Transform the tif image to bufferedImage   
	   */  
	  public static BufferedImage toBufferedImage(Image image) {  
	      // An existing BufferedImage is returned as is, not converted, so it may keep its color
	      // type; load passes the result through toGrayImage anyway.
	      if (image instanceof BufferedImage) {  
	          return (BufferedImage)image;  
	      }  
	   
	      // The size is read with a null observer, so the dimensions must already be known; for an
	      // image still loading getWidth returns -1, which the constructor rejects.
	      BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null),BufferedImage.TYPE_BYTE_GRAY);
	   
	      // Paint the image onto the buffered image  
	      Graphics2D g = bimage.createGraphics();  
	      g.drawImage(image, 0, 0, null);  
	      g.dispose();  
	   
	      return bimage;  
	  }  

	/** Set image is demo or not */
	public int setOperationMode(String mode) {
		// Returns 0 for "demo" and 1 for any other mode; a null mode throws NullPointerException.
		int returnVal = 1;
		if (mode.equals("demo")) {
			isDemo = true;
			returnVal = 0;
		} else
			isDemo = false;
		return returnVal;
	}

	/** Get file type */
	private int getType(File file) {
		int typeval = 0; //unknown format
		
		String s = file.getName();
		String ext = "";
		// The extension is the text after the last dot; a name with no dot or only a leading dot,
		// like ".png", gives an empty extension and type 0. Matching is case-sensitive, so "Jpg"
		// also yields 0.
		int i = s.lastIndexOf('.');
    	if (i > 0) {
        	ext = s.substring(i+1);

    	}
		if (ext.equals("jpg")||ext.equals("JPG")) {
			typeval = 1; //jpg picture
		} else if(ext.equals("png")||ext.equals("PNG")){
			typeval = 2; //png picture
		} else if (ext.equals("tif")||ext.equals("TIF")) {
			typeval = 3; //tif picture
		}	
			
		return typeval;
	}
	
	/**Generate square image*/
	public BufferedImage square(Image input_image){
		BufferedImage output_image = null;
		if(input_image!=null){
			int width = input_image.getWidth(null);
			int height = input_image.getHeight(null);
			// The side is the diagonal, so the image fits at any rotation about the center: a 300
			// by 400 image gives 500 and is drawn at (100, 50). This local shadows the field
			// length, and the canvas is not filled, so its margins stay black.
			int length = (int)Math.round(Math.sqrt(width*width+height*height));
			output_image = new BufferedImage (length,length,BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g = output_image.createGraphics();
			g.addRenderingHints(  
				    new RenderingHints(  
				        RenderingHints.KEY_RENDERING,  
				        RenderingHints.VALUE_RENDER_QUALITY  
				    )  
				);
			g.drawImage(input_image, 
					(length-width)/2, 
					(length-height)/2,
					width,
					height,
					null
					);
		}
		return output_image;
	} 
	
	/**Invert an image*/
	public BufferedImage invert(Image input_image){
		BufferedImage output_image = null;
		// The cast throws ClassCastException for an Image that is not a BufferedImage; calls whose
		// argument has static type BufferedImage resolve to the overload below instead.
		BufferedImage img = ((BufferedImage)input_image);
		if(img==null){
			return null;
		}
		
	    // Maps each byte v to 255 - v, e.g. 0 to 255 and 200 to 55; the single table applies to
	    // every band.
	    byte[] lut = new byte[256];
	    for (int i = 0; i < lut.length; i++) {
	       int j = 255 - i;
	       lut[i] = (byte) j;
	    }
	    LookupTable table = new ByteLookupTable(0, lut);
	    LookupOp op = new LookupOp(table, null);
		// With a null destination, LookupOp.filter creates a compatible new image, so the input is
		// left as it was.
		output_image =op.filter(img, output_image);
		
		return output_image;
	}
	
	public BufferedImage invert(BufferedImage src){
		BufferedImage dst = null;
		if(src==null)
			return null;
		
		// Copying to gray first gives a single 8-bit band, which matches the 256-entry table.
		BufferedImage img = new BufferedImage(src.getWidth(),src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		img.createGraphics().drawImage(src, 0, 0,null);
		byte[] lut = new byte[256];
        for (int i = 0; i < lut.length; i++) {
           int j = 255 - i;   // Invert the image
           lut[i] = (byte) j;
        }
        LookupTable table = new ByteLookupTable(0, lut);
        
        LookupOp op = new LookupOp(table, null);
        
        dst = op.filter(img, dst);
        return dst;
	}
	
	
	/**Invert the current image*/
	public void invert(){
		// Needs a loaded image, because copy dereferences its argument. The result skips resize,
		// shift and rotate and leaves paramCurr alone, so the next makeOperation replaces it.
		BufferedImage out_img = copy(load_image);
		display_image = invert(out_img);
	}
	
	/**Erase*/
	public void erase(){
		if(load_image!=null){
			// fname is cleared only when an image was present; display_image ends null in either
			// case, and the parameters are kept.
			load_image.flush();
			load_image=null;
			this.fname = "";
		}
		display_image = load_image;
	}
	
	
	/** PAN the image throughout moving mouse right button clicked */
	/** Return out Image */
	public BufferedImage shift(BufferedImage input_image, double shiftx, double shifty) {
		if (input_image != null) {
			// The canvas is length by length whatever the input size, so anything translated past
			// its edges is cut off; e.g. shiftx = 400 puts the input's left column at x = 400.
			BufferedImage output_image = new BufferedImage(length, length,BufferedImage.TYPE_BYTE_GRAY);
			AffineTransform shiftImage = AffineTransform.getTranslateInstance(shiftx, shifty);
			AffineTransformOp op = new AffineTransformOp(shiftImage,AffineTransformOp.TYPE_BILINEAR);
			Graphics2D g = output_image.createGraphics();
			g.addRenderingHints(  
				    new RenderingHints(  
				        RenderingHints.KEY_RENDERING,  
				        RenderingHints.VALUE_RENDER_QUALITY  
				    )  
				);
			// The canvas is filled with the grayscale level before filter writes the translated
			// input into that same canvas.
			g.setColor(new Color(grayscale, grayscale, grayscale));
			int x = 0;
			int y = 0;
			g.fillRect(x, y, length, length);
			g.drawImage(op.filter(input_image, output_image), x, y, null);
			return output_image;
		} else {
			return null;
		}
	}

	/** resize the image using set value and mouse wheel */
	/** Return out Image */
	public BufferedImage resize(Image input_image, double resize) {
		if (input_image != null) {
			// Sizes round to the nearest pixel, e.g. 600 by 400 at 0.125 gives 75 by 50; a factor
			// that rounds a side to 0 makes the constructor throw.
			int width = (int) Math.round(input_image.getWidth(null) * resize);
			int height = (int) Math.round(input_image.getHeight(null) * resize);
			BufferedImage output_image = new BufferedImage(width, height,BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g = output_image.createGraphics();
			g.addRenderingHints(  
				    new RenderingHints(  
				        RenderingHints.KEY_RENDERING,  
				        RenderingHints.VALUE_RENDER_QUALITY  
				    )  
				);
			g.setColor(new Color(grayscale, grayscale, grayscale));
			int x = 0;
			int y = 0;
			// The fill uses the canvas side length but is clipped to the new image's bounds, which
			// the drawn input then covers.
			g.fillRect(x, y, length, length);
			g.drawImage(input_image, x, y, width, height, null);
			return output_image;
		} else {
			return null;
		}
	}

	/** rotate the image using set value and mouse wheel */
	/** Return out Image */
	public BufferedImage rotate(BufferedImage input_image, double degree) {
		if (input_image != null) {
			int width = input_image.getWidth(null);
			int height = input_image.getHeight(null);
			BufferedImage output_image = new BufferedImage(width, height,BufferedImage.TYPE_BYTE_GRAY);
			int x = 0;
			int y = 0;
			// Turns about the canvas center (length/2, length/2), not the input's own center, so
			// the center matches only inputs of side length, as shift produces. Positive degrees
			// turn from +x toward +y, which is clockwise on screen.
			AffineTransform rotateImage = AffineTransform.getRotateInstance(Math.toRadians(degree), length / 2, length / 2);
			AffineTransformOp op = new AffineTransformOp(rotateImage,AffineTransformOp.TYPE_BILINEAR);
			Graphics2D g = output_image.createGraphics();
			g.addRenderingHints(  
				    new RenderingHints(  
				        RenderingHints.KEY_RENDERING,  
				        RenderingHints.VALUE_RENDER_QUALITY  
				    )  
				);
			g.setColor(new Color(grayscale, grayscale, grayscale));
			g.fillRect(0, 0, length, length);
			g.drawImage(op.filter(input_image, output_image), x, y, null);
			return output_image;
		} else {
			return null;
		}
	}

	/** Copy image */
	public BufferedImage copy(BufferedImage input_image){
		BufferedImage output_image = null;
		//Image to BufferedImage
		output_image = new BufferedImage(input_image.getWidth(), input_image.getHeight(),BufferedImage.TYPE_BYTE_GRAY);
		output_image.createGraphics().drawImage(input_image, 0, 0,null);
		return output_image;
	}
	/**Make operation to the loaded image for prepare of display*/
	public void makeOperation(){
		if(load_image!=null){
			//Perform the invert operation
			BufferedImage invert_img;
			// Either branch yields a new image, so the steps below never alter load_image.
			if(paramCurr.inverse)
				invert_img = invert(load_image);
			else
				invert_img = copy(load_image);
			
			//Perform the resize operation 
			BufferedImage resize_img = resize(invert_img,paramCurr.resize);
			//Reset the parameters
			paramCurr.shiftx = paramCurr.resize/paramPrev.resize*(paramPrev.shiftx-length/2.0)+length/2.0;
			paramCurr.shifty = paramCurr.resize/paramPrev.resize*(paramPrev.shifty-length/2.0)+length/2.0;
			//Perform the shift operation
			if(shift_bool){
				// The vector from the marked point to the center is turned back by the previous
				// rotation, because shifting happens before rotating. It is then scaled by the
				// zoom ratio and added to the previous shift, replacing the values set above. With
				// no rotation and equal zoom, mouse_x 500 gives xtemp -100, which moves that point
				// to x 400.
				double angel = -Math.toRadians(paramPrev.rotate);
				double xtemp = (length/2.0-mouse_x)*Math.cos(angel)-(length/2.0-mouse_y)*Math.sin(angel);
				double ytemp = (length/2.0-mouse_x)*Math.sin(angel)+(length/2.0-mouse_y)*Math.cos(angel);
				paramCurr.shiftx = paramPrev.shiftx+xtemp*(paramCurr.resize/paramPrev.resize);
				paramCurr.shifty = paramPrev.shifty+ytemp*(paramCurr.resize/paramPrev.resize);
			}
			
			BufferedImage shift_img = shift(resize_img,paramCurr.shiftx,paramCurr.shifty);
			//Perform the rotate operation
			BufferedImage rotate_img = rotate(shift_img,paramCurr.rotate);
			//Reset parameters
			paramPrev.shiftx = paramCurr.shiftx;
			paramPrev.shifty = paramCurr.shifty;
			paramPrev.resize = paramCurr.resize;
			paramPrev.rotate = paramCurr.rotate;
			
			display_image = rotate_img;
		}
	}
	
	
	public static void main(String args[]){
	}
}
