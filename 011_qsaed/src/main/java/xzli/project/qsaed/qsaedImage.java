/*
 * Holds one grayscale image and the chain of transforms that builds its displayed view. load picks
 * a reader from the file extension (ImageIO for JPG/PNG, TiffReader for TIF), converts the result
 * to 8-bit gray, centres the mouse point and calls makeOperation. makeOperation applies inversion,
 * scaling, translation and rotation from paramCurr, copies those settings into paramPrev so the
 * next call can carry the shift across a zoom change, then fills pixel with contrast-stretched
 * samples and passes them to bkg. shift and rotate draw into a width×height canvas, which the
 * constructor sets to 1×1. scalebar and scalelength hold the calibration edited by the scaling
 * dialog.
 */
package xzli.project.qsaed;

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
import java.awt.image.Raster;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import xzli.project.TiffReader;

public class qsaedImage{

    private static final long serialVersionUID = 11282016L;

    String fname;
    BufferedImage load_image;
    BufferedImage display_image;
    int width,height;

    public boolean isDemo;

    /**
     * Settings used by the last makeOperation; the next call computes its shift relative to these,
     * so resize here must stay non-zero.
     */
    qsaedOpParameters paramPrev;
    qsaedOpParameters paramCurr;

    /**
     * View position to centre on when shift_bool is set; load starts it at the image centre.
     */
    int mouse_x, mouse_y;
    boolean shift_bool=false;

    /**
     * Indexed [x][y], as filled by both setImageData methods.
     */
    public int[][] pixel;
    private Raster raster;
    public int maxPixel, minPixel;
    
    qsaedBackground bkg;

    int area_w;

    // scale calibration: scalebar (1/nm) matches scalelength (pixels)
    double scalebar=2.0, scalelength=100.0;

    /**
     * Starts in demo mode with no image.
     */
    public qsaedImage()
    {
	    fname = new String("No image");
	    this.load_image = null;
	    this.display_image = null;
        this.isDemo = true;

        this.paramPrev = new qsaedOpParameters();			
        this.paramCurr = new qsaedOpParameters();
        this.shift_bool = false;

        this.area_w = 20;

        this.bkg=new qsaedBackground();

        width=1;
        height=1;	

    }

    /**
     * Unknown extensions give a null input, which leaves load_image null so makeOperation does
     * nothing, while fname is still set to the file name.
     */
    public void load(File imgFile)
    {
        BufferedImage bufferedInput = null;

        int type=getType(imgFile);

        try
        {
            if (type==1 || type==2)
            { bufferedInput = ImageIO.read(imgFile); }
            else if (type==3)
            { 
                TiffReader tifImg = new TiffReader(imgFile.getPath());

                bufferedInput = toBufferedImage(tifImg.getImage());

                // The second call returns the same object, because the first already produced a
                // BufferedImage.
                bufferedInput = toBufferedImage(bufferedInput);

            }
            else
            { bufferedInput=null; }

            // Converting here means every later operation works on a single gray band.
            load_image = toGrayImage(bufferedInput);
        
            this.fname = imgFile.getName();

            if (load_image!=null){
            mouse_x = load_image.getWidth()/2;
            mouse_y = load_image.getHeight()/2;
            }

            makeOperation();
        }
        catch (IOException e)
        { System.out.println("Image file cannot be loaded !!!"); }
        
    }

    /**
     * Drawing the source into a TYPE_BYTE_GRAY image lets Java2D do the colour-to-gray conversion.
     */
    public static BufferedImage toGrayImage(BufferedImage source){  
        if (source==null)
            return null;
        BufferedImage bi=new BufferedImage(source.getWidth(),source.getHeight(),BufferedImage.TYPE_BYTE_GRAY);  
        Graphics2D g=bi.createGraphics();  
        g.drawImage(source,0,0,null);  
        g.dispose();  
        return bi;  
    } 

    /**
     * Returns 0 for "demo" and 1 for any other mode; mode must not be null.
     */
    public int setOperationMode(String mode){
        int ret_int=1;
        if (mode.equals("demo")){ 
            isDemo=true;
            ret_int=0;
        }
        else
            isDemo=false;
        return ret_int;
    }

    /**
     * Reads only a paramCurr.size square of display_image, which must be at least that large; the
     * demo check also reads pixels up to (335,267). maxPixel is not reset here, so it keeps any
     * larger earlier value.
     */
    public void setImageData(){
        pixel=new int[paramCurr.size][paramCurr.size];
        raster=display_image.getRaster();
        for (int i=0;i<paramCurr.size;i++)
            for (int j=0;j<paramCurr.size;j++){
                pixel[i][j]=raster.getSample(i,j,0);
                if (pixel[i][j]>maxPixel)
                    maxPixel=pixel[i][j];
            }
        
        bkg.initData(paramCurr.size,pixel);   

        // in demo mode only the demo image (checked by two sample pixels) is accepted
        if (isDemo && ((pixel[315][247]!=17 && pixel[315][247]!=0) || (pixel[335][267]!=17 && pixel[335][267]!=0))){
            JOptionPane.showMessageDialog(null, "In the demo mode, it is limited to demo_qsaed.tif for evaluation.\nPlease contact Northwind Labs for a license.");          
            // With both references null and fname emptied, the rest of the class treats this as no
            // image, while pixel and bkg keep the data just read.
            load_image = null;
            display_image = null;
            this.fname = new String();
        }
    }  

    /**
     * An Image that is already a BufferedImage comes back unchanged; any other Image must already
     * know its width and height.
     */
    public static BufferedImage toBufferedImage(Image image) {  
        if (image instanceof BufferedImage) {  
            return (BufferedImage)image;  
        }  
      
        BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_BYTE_GRAY); 

        // Paint the image onto the buffered image  
        Graphics2D g = bimage.createGraphics();  
        g.drawImage(image, 0, 0, null);  
        g.dispose();  
      
        return bimage;  
    } 

    /**
     * Only all-lower or all-upper extensions match: "a.b.png" gives 2, while "x.Jpg", "x.jpeg" and
     * ".tif" (dot at index 0) give 0.
     */
    private int getType(File imgFile)
    {
        String fname=imgFile.getName();
        String type="";
        int i = fname.lastIndexOf('.');
        int out=0;

        if (i>0)
	    {
		    type = fname.substring(i+1);
	    }

        if (type.equals("jpg") || type.equals("JPG"))
	        out=1;
        else if (type.equals("png") || type.equals("PNG"))
	        out=2;
        else if (type.equals("tif") || type.equals("TIF"))
	        out=3;
        else
	        out=0;

        return out;
    }  

    /**
     * Centres the input on an S×S canvas filled with the given gray level; a 300×200 input with
     * S=400 is drawn at (50,100), and a larger input gets negative offsets and is cropped evenly.
     */
    public BufferedImage square(BufferedImage imgInput, int S,int gray)
    {
        if (imgInput!=null)
        {
	        int image_width=imgInput.getWidth(); 
	        int image_height=imgInput.getHeight(); 

	        BufferedImage imgOut = new BufferedImage(S,S,BufferedImage.TYPE_BYTE_GRAY); 

            Graphics2D g = imgOut.createGraphics();

            g.addRenderingHints(new RenderingHints(
                                           RenderingHints.KEY_RENDERING,
                                           RenderingHints.VALUE_RENDER_QUALITY));
            g.setColor(new Color(gray,gray,gray));
            g.fillRect(0, 0, (int)S, (int)S);
            g.drawImage(imgInput, (int)((S-image_width)/2),(int)((S-image_height)/2),image_width, image_height, null);

            return imgOut; 
        }
        else
            return null;
    }

    /**
     * The input is first copied to gray, then each sample is mapped to 255 minus its value, e.g.
     * 30 becomes 225.
     */
    public BufferedImage invert1(BufferedImage imgInput)
    {
        BufferedImage imgOut=null;

            imgOut = new BufferedImage(imgInput.getWidth(),imgInput.getHeight(),BufferedImage.TYPE_BYTE_GRAY); 

            Graphics2D g2 = imgOut.createGraphics();
            g2.drawImage(imgInput, 0, 0, null);

            RescaleOp op = new RescaleOp(-1, 255, null);
            
            return op.filter(imgOut, null);
    }  

    /**
     * Gives the same mapping as invert1 through a 256-entry table; passing a null destination
     * makes the filter return a new image.
     */
    public BufferedImage invert2(BufferedImage imgInput)
    {
        if (imgInput==null)
            return null;

        BufferedImage imgOut=null;

        BufferedImage temp = new BufferedImage(imgInput.getWidth(),imgInput.getHeight(),BufferedImage.TYPE_BYTE_GRAY); 

        Graphics2D g2 = temp.createGraphics();
        g2.drawImage(imgInput, 0, 0, null);

        byte[] dataTable1 = new byte[256];

        for(int i=0; i<256; i++)
			dataTable1[i] = (byte)(255-i) ;
        
        LookupTable table = new ByteLookupTable(0, dataTable1);

        LookupOp op = new LookupOp(table, null);
        
        return op.filter(temp, imgOut);
    } 

    /**
     * Translates by (offx, offy) onto the view canvas; the canvas is filled with bkgcolor before
     * the translated input is filtered into it.
     */
    public BufferedImage shift(BufferedImage imgInput,double offx,double offy){

        if (imgInput!=null){

            BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);

            AffineTransform at = AffineTransform.getTranslateInstance(offx,offy);
            AffineTransformOp br = new AffineTransformOp(at,AffineTransformOp.TYPE_BILINEAR);

            Graphics2D g2d = img.createGraphics();

            g2d.addRenderingHints(new RenderingHints(
                                           RenderingHints.KEY_RENDERING,
                                           RenderingHints.VALUE_RENDER_QUALITY));

            g2d.setColor(new Color(paramCurr.bkgcolor,paramCurr.bkgcolor,paramCurr.bkgcolor));
            g2d.fillRect(0, 0, (int)width, (int)height);
            g2d.drawImage(br.filter(imgInput, img),0,0,null);

            return img;
        }
        else
            return null;
 
    }

    /**
     * Output size is rounded, e.g. a 512×384 input at scale 1.5 gives 768×576.
     */
    public BufferedImage resize(BufferedImage imgInput,double scale){

        if (imgInput!=null)
        {
            int out_w= (int)Math.round(imgInput.getWidth()*scale);
            int out_h= (int)Math.round(imgInput.getHeight()*scale);

            BufferedImage imgOut = new BufferedImage(out_w,out_h,BufferedImage.TYPE_BYTE_GRAY); 
        	        
            Graphics2D g2d = imgOut.createGraphics();

            g2d.addRenderingHints(new RenderingHints(
                                    RenderingHints.KEY_RENDERING,
                                    RenderingHints.VALUE_RENDER_QUALITY));

            g2d.setColor(new Color(paramCurr.bkgcolor,paramCurr.bkgcolor,paramCurr.bkgcolor));
            g2d.fillRect(0, 0, (int)width, (int)height);
        
            g2d.drawImage(imgInput, 0, 0, out_w,out_h, null);

            g2d.dispose();

            return imgOut; 
        }
         else
            return null;
    }

    /**
     * Theta is in degrees and turns about the view centre (width/2, height/2), not the image
     * centre; with Java2D's downward y, a positive theta turns clockwise on screen.
     */
    public BufferedImage rotate(BufferedImage imgInput, double theta)
    {
        if (imgInput!=null)
        { 
            int w= imgInput.getWidth();
            int h= imgInput.getHeight();

            BufferedImage imgOut=new BufferedImage(w,h,BufferedImage.TYPE_BYTE_GRAY); 

            int x = 0;
            int y = 0;

            AffineTransform aft = AffineTransform.getRotateInstance(Math.toRadians(theta), this.width/2.0, this.height/2.0);

            AffineTransformOp aop = new AffineTransformOp(aft, AffineTransformOp.TYPE_BILINEAR );
            Graphics2D g2d = imgOut.createGraphics();

            g2d.addRenderingHints(new RenderingHints(
                                   RenderingHints.KEY_RENDERING,
                                   RenderingHints.VALUE_RENDER_QUALITY));

            g2d.setColor(new Color(paramCurr.bkgcolor,paramCurr.bkgcolor,paramCurr.bkgcolor));
            g2d.fillRect(0, 0, (int)this.width, (int)this.height);

            g2d.drawImage(aop.filter(imgInput, imgOut), x, y, null);

            return imgOut;
        }
        else return null;
    }

    /**
     * Both load_image and display_image are null afterwards; fname is cleared only when an image
     * was present.
     */
    public void erase()
    {
        if(load_image!= null){
		    load_image.flush();
     	    load_image=null;
            fname = "";
        }
        display_image=load_image;
    }

    /**
     * A new gray copy, so later operations never change load_image.
     */
    public BufferedImage copy(BufferedImage imgInput)
    {
        BufferedImage img=null;

        img = new BufferedImage(imgInput.getWidth(),imgInput.getHeight(),BufferedImage.TYPE_BYTE_GRAY); 
        Graphics2D g = img.createGraphics();
        g.drawImage(imgInput, 0, 0, null);

        return img;
    }

    /**
     * The order is invert, resize, shift, rotate; without a loaded image nothing changes.
     */
    public void makeOperation()
    {
        if (load_image!=null){

            BufferedImage img=null,imgOp=null;

            if(paramCurr.inverse)
                imgOp=invert1(load_image);
            else
                imgOp=copy(load_image);

            imgOp=resize(imgOp,paramCurr.resize);

            // rescale the previous shift about the view center for the new resize factor
            paramCurr.shiftx = (paramCurr.resize/paramPrev.resize)*(paramPrev.shiftx-this.width/2.0)+this.width/2.0;
            paramCurr.shifty = (paramCurr.resize/paramPrev.resize)*(paramPrev.shifty-this.height/2.0)+this.height/2.0;

            // The mouse offset from the view centre, e.g. 300-400=-100 for width 600, is rotated
            // back by the previous angle, scaled by the zoom ratio and added to the previous
            // shift. This replaces the rescaled value above and moves the clicked point to the
            // centre. shift_bool is not cleared here.
            if (shift_bool)
            {
                // recenter on the mouse position, undoing the previous rotation
                double mouse_x0=(this.width/2.0-mouse_x);
                double mouse_y0=(this.height/2.0-mouse_y);

                double angle=-Math.toRadians(paramPrev.rotate);

                double mouse_x1=mouse_x0*Math.cos(angle)-mouse_y0*Math.sin(angle);
                double mouse_y1=mouse_x0*Math.sin(angle)+mouse_y0*Math.cos(angle);

                paramCurr.shiftx=paramPrev.shiftx+mouse_x1*(paramCurr.resize/paramPrev.resize);
                paramCurr.shifty=paramPrev.shifty+mouse_y1*(paramCurr.resize/paramPrev.resize);
            }

            // Shifting before rotating keeps the rotation about the view centre, whatever the
            // shift.
            img=rotate(shift(imgOp,paramCurr.shiftx,paramCurr.shifty),paramCurr.rotate);

            // These become the baseline for the next call's rescaling and recentering.
            paramPrev.shiftx=paramCurr.shiftx;
            paramPrev.shifty=paramCurr.shifty;
            paramPrev.resize=paramCurr.resize;
            paramPrev.rotate=paramCurr.rotate;

        display_image=img;
        
        maxPixel=0;
        // Allocates pixel at the display image's size and resets maxPixel and minPixel from its
        // samples.
        pixel=setImageData(display_image);

        // stretch the gray levels to the full 0..255 range
        raster=display_image.getRaster();
        for (int i=0;i<display_image.getWidth();i++)
            for (int j=0;j<display_image.getHeight();j++){
                pixel[i][j]=raster.getSample(i,j,0);
                // E.g. with min 20 and max 220, sample 120 gives round(100*255/200)=128. If max
                // equals min, 0 times infinity is NaN and rounds to 0, so a flat image becomes all
                // zeros. Only pixel changes, not the raster.
                pixel[i][j]=(int)Math.round((pixel[i][j]-minPixel)*(255.0/(maxPixel-minPixel)));
            }
        
        bkg.initData(paramCurr.size,pixel);    

        }
 
        
    }

    /**
     * Returns a new [x][y] array and, as side effects, sets the raster, maxPixel and minPixel
     * fields; the image must be at least one pixel wide.
     */
    public int[][] setImageData(BufferedImage display_image) {
        int[][] pixel=new int[display_image.getWidth()][display_image.getHeight()];
        raster=display_image.getRaster();
        maxPixel=0; minPixel=255;
        for (int i=0;i<pixel.length;i++)
            for (int j=0;j<pixel[0].length;j++){
                pixel[i][j]=raster.getSample(i,j,0);
                if (pixel[i][j]>maxPixel)
                    maxPixel=pixel[i][j];
                if (pixel[i][j]<minPixel)
                    minPixel=pixel[i][j];
            }
        return pixel;
    }

    /**
     * Opens a 620×620 frame holding an image panel built with null arguments.
     */
    public static void main(String argv[]){
        qsaedGUI frame = new qsaedGUI();
        qsaedImagePanel imagePanel = new qsaedImagePanel(frame,null,null);
        frame.getContentPane().add(imagePanel);
        frame.setSize(620,620);	
        frame.setVisible(true);			
        frame.setDefaultCloseOperation(frame.DISPOSE_ON_CLOSE);
    }

}
