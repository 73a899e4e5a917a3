/*
 * Thread that renders the pattern's cropped image with myCreateImage and writes it as TIFF,
 * through the JAI codec, to the file selected in the given JFileChooser. It adds X and Y
 * resolution tags of pattern.ppi/1. It does the same work as pced_pattern.saveAsTIFF, but off the
 * caller's thread when started, and an IOException brings up pattern.jaiInfoDialog.
 */
package xzli.project.pced;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;

class TiffSaver extends Thread{
	final JFileChooser fc;
	final pced_pattern pattern;	

	TiffSaver(pced_pattern pattern1,JFileChooser fc1){
		pattern = pattern1;
		fc = fc1;
	}
	public void run(){
		File ff = fc.getSelectedFile();
		
		RenderedImage rendImage = pattern.myCreateImage();
		try {
			OutputStream fos = new FileOutputStream(ff);		
			
			TIFFEncodeParam param = new TIFFEncodeParam();
			TIFFField fieldArray[] = new TIFFField[2];			
			//282: XResolution tag, 283: YResolution tag
			fieldArray[0] = new TIFFField(282,
			TIFFField.TIFF_RATIONAL, 1, new long[][]{{pattern.ppi,1},{0,0}} );
			fieldArray[1] = new TIFFField(283,
			TIFFField.TIFF_RATIONAL, 1, new long[][]{{pattern.ppi,1},{0,0}} );  			
			param.setExtraFields(fieldArray);
			ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", fos, param);				
			enc.encode(rendImage);		
			fos.close();
		}catch (IOException err) { 
			pattern.jaiInfoDialog();
		}	
	}
}
