/*
 * Holds one greyscale image and derives from it a display image and a contrast-stretched pixel
 * array for later analysis. load picks a reader from the file extension and converts the result to
 * 8-bit grey. It then runs makeOperation4load followed by makeOperation; each rescales the stored
 * shift for a zoom change, copies paramCurr into paramPrev and refills pixel. makeOperation
 * applies inversion, resize, shift and rotation in that order and fills uncovered areas with the
 * mean grey in bkgd. The lattice methods sample pixel around spot centres, and the fft methods cut
 * a region out of display_image.
 */
package xzli.project.emipa;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import xzli.project.TiffReader;

public
class hrem_image
{
    private static final long serialVersionUID = 716201816L;
    BufferedImage load_image;  // loaded image in grey
    BufferedImage fft_image;
    BufferedImage display_image;  // transformed image in grey
    /**
     * Indexed as pixel[x][y]; after either makeOperation method its values are stretched so
     * minPixel maps to 0 and maxPixel to 255.
     */
    public int[][] pixel;       // normalized pixel values of the displayed image
    /**
     * Extremes of band 0 from the last setImageData call; the starting values 0 and 255 let any
     * real sample replace them.
     */
    public int maxPixel, minPixel;
    String fname;
    /**
     * Scratch reference reassigned by setImageData, setBKGD and the normalisation loops, so it
     * points at whichever image was read last.
     */
    private WritableRaster raster;
    /**
     * image_mode
     */
    int mode = 18598;	   // 59418 accepts any image, other modes only the demo image
    /**
     * bkgd is the rounded mean grey from setBKGD and fills areas that square, shift and rotate
     * leave uncovered; width and height set the canvas of shift and the pivot of rotate, not the
     * input image's size.
     */
    int bkgd, width, height;
    /**
     * Centre and size of the region cut out by get_fftImage and set_fftImage; with these defaults
     * it is the 256 by 256 block whose top-left corner is (0,0).
     */
    int area_x=128, area_y=128, area_w=256, area_h=256;
    /**
     * paramCurr holds the requested settings and paramPrev those last applied; the ratio of their
     * resize values rescales the stored shift when the zoom changes.
     */
    hremOpParameters paramPrev, paramCurr;
    /**
     * Image point that becomes the shift reference when shift_bool is set; load puts it at the
     * image centre.
     */
    int 			mouse_x, mouse_y;
    boolean 		shift_bool = false;
    /**
     * Initialised from the area size declared above: 256/4 is integer division giving 64, then
     * widened to 64.0.
     */
    double 			scalebar_x = area_w/4, scalebar_y = area_h/4;

    public
    hrem_image()
    {
        fname = new String("No image");
        load_image = null;
        display_image = null;

        paramPrev = new hremOpParameters();
        paramCurr = new hremOpParameters();

        shift_bool = false;
        maxPixel = 0;
        minPixel = 255;
        width = 1;
        height = 1;
    }

    public
    void setMode(int m)
    {
        // Takes effect at the next makeOperation4load, the only place in this class where mode is
        // checked.
        mode = m;
    }

    public
    void load(File fin)
    {
        int ftype;
        // getType yields 1, 2, 3 or 0; 0 leaves load_image null, so nothing below is processed.
        ftype = getType(fin);

        // Each branch ends in an 8-bit grey image or null: ImageIO.read yields null when no reader
        // accepts the file, and toGrayImage returns that null. TIFF files go through TiffReader
        // and toBufferedImage first.
        try
        {
            //for grey image
            if (ftype==1)		  //jpg
                load_image = toGrayImage(ImageIO.read(fin));
            else if (ftype==2) //png
                load_image = toGrayImage(ImageIO.read(fin));
            else if (ftype==3) //tiff
                load_image = toGrayImage(toBufferedImage(new TiffReader(fin.getPath()).getImage()));
            else
                load_image = null;

            // The name is taken even when load_image ended up null.
            fname = fin.getName();
            if (load_image!=null)
            {
                // Start the shift reference point in the middle of the new image.
                mouse_x = load_image.getWidth()/2;
                mouse_y = load_image.getHeight()/2;
            }
        }
        catch (IOException ioe)
        {
            // An IOException leaves the earlier load_image, fname and mouse position in place.
            System.out.println("Image file cannot be loaded !!!");
        }

        // makeOperation4load runs the demo check and may clear load_image, in which case
        // makeOperation does nothing; both return at once when load_image is null.
        makeOperation4load();
        makeOperation ();
    }

    public static
    BufferedImage toGrayImage(BufferedImage image)
    {
        if (image == null)
            return null;
        BufferedImage gimage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gimage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return gimage;
    }

    public static
    BufferedImage toBufferedImage(Image image)
    {
        if (image instanceof BufferedImage)
            return (BufferedImage)image;

        // Create a grey buffered image
        BufferedImage gimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_BYTE_GRAY);

        // Draw the image on to the buffered image
        Graphics2D g = gimage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        // Return the buffered image
        return gimage;
    }

    private
    int getType(File file)
    {
        String ext = "";
        String s = file.getName();

        int i = s.lastIndexOf('.');
        if ( i>0 )
            ext = s.substring(i+1);

        if ( ext.equals("jpg") || ext.equals("JPG") )
            return 1;
        else if ( ext.equals("png") || ext.equals("PNG") )
            return 2;
        else if ( ext.equals("tif") || ext.equals("TIF") )
            return 3;
        else
            return 0;
    }

    public
    BufferedImage square(BufferedImage ivm, int new_size)
    {
        BufferedImage square;
        if (ivm!=null)
        {
            int w = ivm.getWidth();
            int h = ivm.getHeight();
            square = new BufferedImage(new_size, new_size, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = square.createGraphics();
            g.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
            g.setColor(new Color(bkgd, bkgd, bkgd));
            g.fillRect(0, 0, new_size, new_size);
            g.drawImage(ivm, (new_size-w)/2, (new_size-h)/2, w, h, null);
        }
        else
        {
            square = null;
        }

        return square;
    }

    public
    int[][] setImageData(BufferedImage timage)
    {
        int[][] pixelData;

        int width = timage.getWidth();
        int height = timage.getHeight();
        pixelData = new int[width][height];
        raster = timage.getRaster();
        maxPixel = 0;
        minPixel = 255;
        for (int i=0;i<width;i++)
        {
            for (int j=0;j<height;j++)
            {
                pixelData[i][j] = raster.getSample(i,j,0);
                if (pixelData[i][j]>maxPixel) maxPixel=pixelData[i][j];
                if (pixelData[i][j]<minPixel) minPixel=pixelData[i][j];
            }
        }

        return pixelData;
    }

    public
    void set_Lattice(ArrayList<myPoint> centralpoint, int spot_size)
    {
        myPoint p;
        int average_pixel;

        for (int i=0; i<centralpoint.size();i++)
        {
            p = (myPoint)centralpoint.get(i);
            average_pixel = 0;

            // maximum grey value inside the circular spot
            for (int k=-spot_size; k<=spot_size; k++)
            {
                for (int l=-spot_size; l<=spot_size; l++)
                {
                    // Keeps only offsets inside the disc; for spot_size 1 that is the centre and
                    // its four edge neighbours, since the corners lie 1.414 away.
                    if (Math.sqrt(Math.pow(k,2)+Math.pow(l,2)) <=spot_size)
                        average_pixel = Math.max(average_pixel,pixel[(int)p.x+k][(int)p.y+l]);
                }
            }
            p.gray = average_pixel;
        }
    }
    public
    ArrayList<myPoint> set_exactLattice(ArrayList<myPoint> centralpoint, int spot_size)
    {
        myPoint p;
        ArrayList<Point> points = new ArrayList<Point>();
        ArrayList<myPoint> center_point = new ArrayList<myPoint>();
        int center_pixel, average_pixel;
        int count = 0, total_pixel = 0;
        for (int i=0; i<centralpoint.size();i++)
        {
            p = (myPoint)centralpoint.get(i);
            center_pixel = 0;
            points.clear();

            average_pixel = 0; count = 0; total_pixel = 0;
            for (int k=-spot_size; k<=spot_size; k++)
            {
                for (int l=-spot_size; l<=spot_size; l++)
                {
                    // For spot_size 2 the disc holds 13 offsets; the centre offset is always
                    // inside, so count is not 0 while spot_size is non-negative.
                    if (Math.sqrt(Math.pow(k,2)+Math.pow(l,2)) <=spot_size)
                    {
                        center_pixel = Math.max(center_pixel,pixel[(int)p.x+k][(int)p.y+l]);

                        total_pixel+=pixel[(int)p.x+k][(int)p.y+l];
                        count++;
                    }
                }
            }

            // Integer division truncates: totals of 1300 and 1305 over 13 offsets both give 100.
            average_pixel = total_pixel/count;

            // collect the spot pixels not darker than the spot average
            for (int k=-spot_size; k<=spot_size; k++)
            {
                for (int l=-spot_size; l<=spot_size; l++)
                {
                    if (Math.sqrt(Math.pow(k,2)+Math.pow(l,2)) <=spot_size)
                    {
                        if (pixel[(int)p.x+k][(int)p.y+l]>=average_pixel)
                            points.add(new Point((int)p.x+k,(int)p.y+l));
                    }
                }
            }

            // points is not empty here, because the spot maximum is at least the average; the
            // centroid is in image coordinates since absolute positions were stored.
            p = setAverage(points);
            p.gray = center_pixel;
            center_point.add(p);
        }

        return center_point;
    }

    public
    myPoint setAverage(ArrayList<Point> centralpoint)
    {
        int total_x=0, total_y=0;
        int spot_size = centralpoint.size();

        for (int i=0; i<spot_size; i++)
        {
            Point pRef = (Point)centralpoint.get(i);
            total_x=total_x+pRef.x;
            total_y=total_y+pRef.y;

        }
        myPoint p = new myPoint((int)Math.round((double)total_x/spot_size),(int)Math.round((double)total_y/spot_size));

        return p;
    }

    public
    int setBKGD(BufferedImage ivm)
    {
        int count = 0;
        long total_pixel = 0;
        raster = ivm.getRaster();
        for (int i=0; i<ivm.getWidth();i++)
        {
            for (int j=0;j<ivm.getHeight();j++)
            {
                total_pixel += raster.getSample(i,j,0);
                count ++;
            }
        }

        return (int)Math.round((double)total_pixel/(double)count);
    }

    public
    void makeOperation4load()
    {
        if (load_image!=null)
        {
            BufferedImage disp_image1 = copy(load_image);

            bkgd = setBKGD (disp_image1);

            // Rescales the shift about the canvas centre by the zoom change: with width 512, a
            // previous shift of 300 and resize going from 1 to 2, round(2*(300-256))+256 gives
            // 344. width/2 is integer division.
            paramCurr.shiftx = (int)Math.round((paramCurr.resize/paramPrev.resize)*(double)(paramPrev.shiftx - width/2)) + width/2;
            paramCurr.shifty = (int)Math.round((paramCurr.resize/paramPrev.resize)*(double)(paramPrev.shifty - height/2)) + height/2;

            // With shift_bool set, the vector from the mouse point to the canvas centre is rotated
            // back by the previous angle, scaled by the zoom change and added to the previous
            // shift.
            if (shift_bool == true)
            {
                double theta = -Math.toRadians(paramPrev.rotate);
                double dx = ((double)width/2.0-(double)mouse_x)*Math.cos(theta)-((double)height/2.0-(double)mouse_y)*Math.sin(theta);
                double dy = ((double)width/2.0-(double)mouse_x)*Math.sin(theta)+((double)height/2.0-(double)mouse_y)*Math.cos(theta);

                paramCurr.shiftx = paramPrev.shiftx + dx * (paramCurr.resize/paramPrev.resize);
                paramCurr.shifty = paramPrev.shifty + dy * (paramCurr.resize/paramPrev.resize);
            }

            // paramPrev now matches the applied settings, so the next call sees a zoom ratio of 1
            // until paramCurr.resize changes.
            paramPrev.shiftx = paramCurr.shiftx;
            paramPrev.shifty = paramCurr.shifty;
            paramPrev.resize = paramCurr.resize;
            paramPrev.rotate = paramCurr.rotate;
            display_image = disp_image1;

            maxPixel = 0;

            // setImageData fixes minPixel and maxPixel first; the loop then stretches linearly, so
            // with 40 and 200 a value of 120 becomes round(80*255/160) = 128.
            pixel = setImageData(display_image);
            raster = display_image.getRaster();
            for (int i=0;i<display_image.getWidth();i++)
            {
                for (int j=0;j<display_image.getHeight();j++)
                {
                    pixel[i][j] = raster.getSample(i,j,0);
                    pixel[i][j] = (int)Math.round((pixel[i][j]-minPixel)*(255.0/(maxPixel-minPixel)));
                }
            }

            // The image is kept only when mode equals the accepting value or two fixed positions
            // of the stretched array hold the expected values. Otherwise both images are cleared,
            // so makeOperation skips, and a message is shown; pixel keeps the stretched data
            // either way.
            if (mode==59418 || (pixel[10][10]==105&&pixel[20][20]==119))
            {
                // Rebuilds display_image from the stretched values so the shown image matches
                // pixel.
                display_image = createBufferedImage(pixel);
            }
            else
            {
                display_image = null;
                load_image = null;
                demoVersionDialog();
            }
        }

    }

    public
    void makeOperation ()
    {
        if (load_image!=null)
        {
            BufferedImage disp_image1;
            BufferedImage disp_image2;

            if (paramCurr.invert == true)
                disp_image1 = invert1 (load_image);
            else
                disp_image1 = copy(load_image);

            // The background mean comes from the possibly inverted image before resizing, so the
            // padding matches its brightness.
            bkgd = setBKGD (disp_image1);
            disp_image2 = resize (disp_image1, paramCurr.resize);

            paramCurr.shiftx = (int)Math.round((paramCurr.resize/paramPrev.resize)*(double)(paramPrev.shiftx - width/2)) + width/2;
            paramCurr.shifty = (int)Math.round((paramCurr.resize/paramPrev.resize)*(double)(paramPrev.shifty - height/2)) + height/2;

            if (shift_bool == true)
            {
                double theta = -Math.toRadians(paramPrev.rotate);
                double dx = ((double)width/2.0-(double)mouse_x)*Math.cos(theta)-((double)height/2.0-(double)mouse_y)*Math.sin(theta);
                double dy = ((double)width/2.0-(double)mouse_x)*Math.sin(theta)+((double)height/2.0-(double)mouse_y)*Math.cos(theta);

                paramCurr.shiftx = paramPrev.shiftx + dx * (paramCurr.resize/paramPrev.resize);
                paramCurr.shifty = paramPrev.shifty + dy * (paramCurr.resize/paramPrev.resize);
            }
            // shift places the resized image on the width by height canvas, then rotate turns it
            // about that canvas's centre; swapping the two would turn the image about a different
            // point.
            disp_image1 = rotate (shift(disp_image2, paramCurr.shiftx, paramCurr.shifty), paramCurr.rotate);

            paramPrev.shiftx = paramCurr.shiftx;
            paramPrev.shifty = paramCurr.shifty;
            paramPrev.resize = paramCurr.resize;
            paramPrev.rotate = paramCurr.rotate;
            display_image = disp_image1;

            maxPixel = 0;
            pixel = setImageData(display_image);
            raster = display_image.getRaster();
            for (int i=0;i<display_image.getWidth();i++)
            {
                for (int j=0;j<display_image.getHeight();j++)
                {
                    pixel[i][j] = raster.getSample(i,j,0);
                    pixel[i][j] = (int)Math.round((pixel[i][j]-minPixel)*(255.0/(maxPixel-minPixel)));
                }
            }

        }

    }

    protected void demoVersionDialog()
    {
        JOptionPane.showMessageDialog(null, "In this mode, please use the \nemipa_demo.tif for evaluation.", "Message",
                JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(hrem_image.class.getResource("ipa24.png")));
    }

    private
    BufferedImage createBufferedImage(int[][] pixels)
    {
        int width = pixels.length;
        int height = pixels[0].length;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        int[] line = new int[width*height];				  
        for (int i=0;i<height;i++)
        {
            for (int j=0;j<width;j++)
            {
                line[j+i*width] = pixels[j][i];
            }
        }
        image.getRaster().setSamples(0, 0, width, height, 0, line);
        return image;
    }

    public
    BufferedImage invert1 (BufferedImage buff_image)
    {
        BufferedImage gray_image = null;
        gray_image = new BufferedImage(buff_image.getWidth(), buff_image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray_image.createGraphics();
        g.drawImage (buff_image, 0, 0, null);

        gray_image = new RescaleOp(-1.0f,255f,null).filter(gray_image, null);

        return gray_image;
    }

    public
    BufferedImage copy (BufferedImage buff_image)
    {
        BufferedImage gray_image = null;
        gray_image = new BufferedImage(buff_image.getWidth(), buff_image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray_image.createGraphics();
        g.drawImage (buff_image, 0, 0, null);

        return gray_image;
    }

    public
    BufferedImage invert2 (BufferedImage img)
    {
        if (img == null)
            return null;

        BufferedImage dest = null;
        BufferedImage gray_image = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g1 = gray_image.createGraphics();
        g1.drawImage (img, 0, 0, null);

        byte lut[] = new byte[256];
        for (int i =0; i<lut.length; i++)
        {
            lut[i] = (byte)(255 - i);
        }
        LookupOp lop = new LookupOp(new ByteLookupTable(0, lut), null);
        return lop.filter(gray_image, dest);
    }

    public
    BufferedImage shift (BufferedImage img, double shiftx, double shifty)
    {
        if (img != null)
        {
            BufferedImage shift_img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            AffineTransform shift_parameters = AffineTransform.getTranslateInstance (shiftx, shifty);
            AffineTransformOp action = new AffineTransformOp (shift_parameters, AffineTransformOp.TYPE_BILINEAR);
            Graphics2D g1 = shift_img.createGraphics();
            g1.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
            g1.setColor(new Color(bkgd, bkgd, bkgd));
            g1.fillRect(0, 0, width, height);
            g1.drawImage(action.filter(img, shift_img), 0, 0, null);

            return shift_img;

        } else
            return null;
    }

    public
    BufferedImage resize (BufferedImage img, double resize)
    {
        if (img != null)
        {
            int new_width = (int)Math.round(((double)img.getWidth())*resize);
            int new_height = (int)Math.round(((double)img.getHeight())*resize);

            BufferedImage resize_img = new BufferedImage(new_width, new_height, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g1 = resize_img.createGraphics();
            g1.addRenderingHints (new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
            g1.drawImage (img,0, 0, new_width, new_height, null);

            return resize_img;
        } 
        else
            return null;
    }

    public
    BufferedImage rotate (BufferedImage img, double angle)
    {
        if (img != null)
        {
            int item_width = img.getWidth();
            int item_height = img.getHeight();
            BufferedImage rotateimg = new BufferedImage (item_width, item_height, BufferedImage.TYPE_BYTE_GRAY);

            int hp = (int)((item_width-img.getWidth())/2);
            int vp = (int)((item_height-img.getHeight())/2);

            AffineTransform transform = AffineTransform.getRotateInstance (Math.toRadians(angle), (double)width/2.0, (double)height/2.0);
            AffineTransformOp action = new AffineTransformOp (transform, AffineTransformOp.TYPE_BILINEAR);
            Graphics2D g1 = rotateimg.createGraphics();
            g1.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
            g1.setColor(new Color(bkgd, bkgd, bkgd));
            g1.fillRect(0, 0, item_width, item_height);
            g1.drawImage(action.filter(img, rotateimg), hp, vp, null);

            return rotateimg;
        } else
            return null;
    }

    public
    BufferedImage get_fftImage()
    {
        return display_image.getSubimage(area_x-area_w/2,area_y-area_h/2,area_w,area_h);
    }

    public
    BufferedImage set_fftImage()
    {
        return display_image.getSubimage(area_x-area_w/2,area_y-area_h/2,area_w,area_h);
    }

    public
    void erase()
    {
        if (load_image != null)
        {
            load_image.flush();
            load_image = null;
            fname = "";
        }
        if (display_image != null)
        {
            display_image.flush();
            display_image = null;
            fname = "";
        }
    }

    public static
    void main(String[] argv)
    {
    }
}
