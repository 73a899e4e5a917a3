/*
 * Loads a JPEG, PNG or TIFF file as an 8-bit grayscale image and builds the displayed image from
 * it. makeOperation optionally inverts the contrast and shifts the image by param.shiftx and
 * param.shifty onto a param.width by param.height canvas filled with the mean gray. It then
 * stretches the samples to 0–255 in the pixel array and rebuilds display_image from that array.
 * The lattice methods read the pixel array around given points to take the local maximum and, in
 * the exact variant, the centroid of the brighter pixels. The raster field and the maxPixel and
 * minPixel pair are shared state rewritten by several methods, so they hold whatever the last of
 * those calls set.
 */
package xzli.project.emcip;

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
import java.awt.image.LookupTable;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import xzli.project.TiffReader;

public class hrem_image 
{
	private static final long serialVersionUID=716201816L;
	
	/**
	 * Grayscale image as read from disk; makeOperation starts from it on each call, so repeated
	 * operations do not compound.
	 */
	BufferedImage load_image;
	BufferedImage fft_image;
	/**
	 * Result of the last makeOperation; it is set to null when makeOperation rejects the image.
	 */
	BufferedImage display_image;
	public hremParameters param;
	public hremParameters paramPrev;
	/**
	 * Mean gray of the last image passed through makeOperation; square and shift use it as their
	 * fill colour.
	 */
	int bkgd;
	
	/**
	 * Centre and half-size of the window cut by get_fftImage, which runs from area_x-area_w to
	 * area_x+area_w.
	 */
	int area_x=0,area_y=0,area_w=512,area_h=512;	
	int mouse_x, mouse_y;
	double scalebar_x=area_w/2,scalebar_y=area_h/2;
	/**
	 * Raster of whichever image setImageData, setBKGD or makeOperation handled last.
	 */
	private WritableRaster raster;
	public int maxPixel, minPixel;
	
	/**
	 * Indexed [x][y], column first, unlike the row-major array that createBufferedImage builds.
	 */
	public int[][] pixel;

	/**
	 * makeOperation compares this against 59418; it is set through setMode, which load reaches via
	 * open_sesame.
	 */
	int mode=18598;
	
	public hrem_image()
	{		
		load_image=null;
		display_image=null;
		
		param=new hremParameters();
		paramPrev=new hremParameters();
		
		maxPixel=0;
		minPixel=255;
	}

	public void setMode(int m)
	{
		mode=m;	
	}
	
	public void load(File f)
	{
		// The type comes from the extension alone: 1 for jpg, 2 for png, 3 for tif and 0
		// otherwise, which leaves load_image null.
		int t = getType(f);
		
		try
		{	
			if (t == 1) {
				load_image = (toGrayImage (ImageIO.read(f)));
				
			} else if (t == 2) {
				load_image = (toGrayImage (ImageIO.read(f)));
				
			} else if (t == 3) {
		        TiffReader reader = new TiffReader(f.getPath());
		        Image image = reader.getImage();
				load_image = toBufferedImage (image);
			} else {
				load_image = null;
			}
			
			// This second pass also forces TYPE_BYTE_GRAY on the TIFF branch, because
			// toBufferedImage returns a BufferedImage unchanged whatever its type.
			if (load_image != null) load_image = toGrayImage(toBufferedImage(load_image));			
			// The name is recorded even when no image was decoded.
			param.fname=f.getName();
			
			if (load_image !=null)
			{
				// The mouse position starts at the image centre, e.g. (256, 200) for a 512×400
				// image.
				mouse_x=load_image.getWidth()/2;
				mouse_y=load_image.getHeight()/2;
			}
		}
	    catch (IOException e) {
			System.out.println("Image file cannot be loaded !!!");
		} 
		
		// This runs after the try, so the mode is set again even when reading failed.
		open_sesame();
	}

	public void makeOperation()
	{
		if (load_image!=null)
		{	
			BufferedImage image1;
			
			if (param.invertBool) image1 = invert1(load_image);
			else image1 = copy(load_image);
			
			// bkgd must be computed before shift, which paints the canvas with it; it is the mean
			// of the image after any inversion.
			bkgd=setBKGD(image1);
			display_image=shift(image1,param.shiftx,param.shifty);

			maxPixel=0;
			// Sets minPixel and maxPixel over the shifted image; the stretch below depends on
			// them.
			pixel=setImageData(display_image);
			raster=display_image.getRaster();
			
			for (int i=0; i<display_image.getWidth(); i++)
			{
				for (int j=0; j<display_image.getHeight(); j++)
				{
					pixel[i][j] = raster.getSample(i,j,0);
				
					// Linear stretch of [minPixel, maxPixel] onto [0, 255]. With min 40 and max
					// 200, a sample of 120 gives 80·255/160 = 127.5, which rounds to 128.
					pixel[i][j] = (int) Math.round((pixel[i][j]-minPixel)*(255.0/(maxPixel-minPixel)));
				}
			}	
			
			// The stretched result is kept only when mode is 59418 or two fixed sample pixels hold
			// 14 and 63; otherwise both images are cleared and an information dialog is shown.
			if (mode==59418 || (pixel[10][10]==14 && pixel[20][20]==63)){
				
				display_image=createBufferedImage(pixel);
				// Once the image is accepted, mode is set so that later calls skip the pixel test.
				setMode(59418);
			}
			else {
				display_image=null;
				load_image=null;
				demoVersionDialog();
			}
		}
			
	}

	/**
	 * Draws the source into a new TYPE_BYTE_GRAY image of the same size and lets Java2D convert
	 * colour to gray.
	 */
	static public BufferedImage toGrayImage(BufferedImage image)
	{
  	  BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY); 
      final Graphics2D g = gray.createGraphics(); 
      g.drawImage(image, 0, 0, null); 
      g.dispose(); 
      return gray;
	}
	
	/**
	 * A BufferedImage input is returned as it is. Any other Image is drawn into a new gray image,
	 * so its size must already be known, since getWidth(null) returns -1 otherwise.
	 */
	static public BufferedImage toBufferedImage(Image image)
	{
		if(image instanceof BufferedImage){
			return (BufferedImage)image;
		}
		
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_BYTE_GRAY);

		Graphics2D g2 = bufferedImage.createGraphics();			
	
		g2.drawImage(image,0,0,null);
	
		g2.dispose();
	
		return bufferedImage;
	}
	
	/**
	 * Matches only all-lowercase or all-uppercase extensions, so photo.Jpg gives 0. A name whose
	 * only dot is its first character, such as .jpg, also gives 0 because i must be positive.
	 */
	private int getType(File file) 
	{
		String fname = file.getName();
		String ext = "";
		int i = fname.lastIndexOf('.');
		
		if (i>0) ext = fname.substring(i+1);
		
		if (ext.equals("jpg") | ext.equals("JPG")) {
			return 1;
		} else if (ext.equals("png") | ext.equals("PNG")) {
			return 2;
		} else if (ext.equals("tif") | ext.equals("TIF")) {
			return 3;
		} else {
			return 0;
		}
	}
	
	/**
	 * Centres img on a side×side canvas filled with bkgd; a 400×300 image on side 512 is drawn at
	 * (56, 106), and an image larger than side is cropped evenly on each side. Null input gives
	 * null.
	 */
	public BufferedImage square(BufferedImage img, int side)
	{
		if (img!=null)
		{
		
		int w=img.getWidth();
		int h=img.getHeight();
		
		BufferedImage new_img=new BufferedImage(side,side,BufferedImage.TYPE_BYTE_GRAY);
		
        Graphics2D g = new_img.createGraphics();
        g.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
		g.setColor(new Color(bkgd,bkgd,bkgd));
		g.fillRect(0,0,side,side);
		
		g.drawImage(img,(side-w)/2,(side-h)/2,w,h,null);		
		return new_img;
		}
		else return null; 
		
	}
	
	/**
	 * Copies band 0 into an [x][y] array and records its extremes in maxPixel and minPixel; it
	 * also rebinds the shared raster field.
	 */
	public int[][] setImageData(BufferedImage img)
	{
		int w, h;
		w=img.getWidth();
		h=img.getHeight();
		int[][] p = new int[w][h];
		
		raster=img.getRaster();
		
		maxPixel=0;
		minPixel=255;
		
		for (int i=0; i<w; i++)
		{
			for (int j=0; j<h; j++)
			{

				p[i][j] = raster.getSample(i,j,0);
				
				if (p[i][j]>maxPixel) maxPixel=p[i][j];
				if (p[i][j]<minPixel) minPixel=p[i][j];
						
			}
		}	
		
		return p;
	}
	
	/**
	 * Sets each point's gray, in place, to the maximum of pixel within Euclidean distance flg of
	 * that point. With flg 1 this covers the point and its four edge neighbours, because the
	 * diagonals at √2 fall outside. Each point must lie at least flg pixels inside the array,
	 * since no bounds are checked.
	 */
	public void set_Lattice(ArrayList<myPoint> input, int flg)
	{
		myPoint p;
		for (int k=0; k < input.size(); k++) {
		
			p = input.get(k);
	
			// 対象ピクセル周囲の最も値の高いピクセルを抜き出す
			int delta=flg;
			int max_gray=0;
			for (int i=-1*delta; i<=delta; i++) {
				for (int j=-1*delta; j<=delta; j++) {
					if (Math.sqrt(Math.pow(i, 2)+Math.pow(j, 2))<=delta) {
						max_gray=Math.max(max_gray,pixel[(int)p.x+i][(int)p.y+j]);
					}
				}
			}
			p.gray=max_gray;
		}
	}

	// setLattice の改良版
	public ArrayList<myPoint> set_exactLattice(ArrayList<myPoint> before, int flg) 
	{
		myPoint p;	// 変更前のスタチオン
		ArrayList<Point> group = new ArrayList<Point>();
		myPoint q;	// 変更後のスタチオン
		ArrayList<myPoint> after = new ArrayList<myPoint>();

		// Returns new points and leaves before unchanged. Each new point is the rounded centroid
		// of the disk pixels at or above the disk mean, and it carries the disk maximum as its
		// gray.
		for (int k=0; k < before.size(); k++) {

			p = before.get(k);

			// 対象ピクセル周囲の最も値の高いピクセルを抜き出す、かつそのグループの重心に位置しているかを判定
			int pixel_c;
			int delta=flg;
			int g=0;
			int ave=0;
			group.clear();

			// 近辺の最高値と平均値を求める
			int max_gray=0;
			for (int dx=-1*delta; dx<=delta; dx++) {
				for (int dy=-1*delta; dy<=delta; dy++) {
					if (Math.sqrt(Math.pow(dx, 2)+Math.pow(dy, 2))<=delta) {
						max_gray=Math.max(max_gray, pixel[(int)p.x+dx][(int)p.y+dy]);

						ave = ave + pixel[(int)p.x+dx][(int)p.y+dy];
						g++;
					}
				}
			}

			// 平均値以上の近辺点を抜き出す
			ave = ave/g;
			// The mean is truncated integer division: samples 10, 20, 25, 30 and 40 give 125/5 =
			// 25, so the three pixels at 25 or above form the group. When flg ≥ 0, g is at least
			// 1, because the centre at distance 0 always counts.
			pixel_c = ave;

			for (int dx=-1*delta; dx<=delta; dx++) {
				for (int dy=-1*delta; dy<=delta; dy++) {
					if (Math.sqrt(Math.pow(dx, 2)+Math.pow(dy, 2))<=delta) {
						if (pixel[(int)p.x+dx][(int)p.y+dy] >= pixel_c) {
							group.add(new Point((int)p.x+dx, (int)p.y+dy));
						}
					}
				}
			}

			// グループの重心位置点を取得し、最高値をセット
			q = setAverage(group);
			// The group is never empty, since the maximum is at least the mean, so setAverage
			// always receives points here.
			q.gray=max_gray;
			after.add(q);
		}
		
		return after;
	}

	// 渡されたArrayList内の点の重心点を計算し出す
	public myPoint setAverage(ArrayList<Point> al) {
		int x=0;
		int y=0;
		int size=al.size();

		for (int i=0; i<size; i++) {
			Point p=al.get(i);
			x=x+p.x;
			y=y+p.y;
		}
		// The centroid is rounded half up: x-values 3, 4 and 4 sum to 11, and 11/3 = 3.67 rounds
		// to 4. An empty list gives 0.0/0, which is NaN, and Math.round(NaN) is 0.
		int p_ave_x = (int)Math.round((double)x/size);
		int p_ave_y = (int)Math.round((double)y/size);

		myPoint ave=new myPoint(p_ave_x, p_ave_y);

		return ave;
	}

	/* 平均階調値を背景値として返す */
	public int setBKGD(BufferedImage img)
	{
		int gray, sum=0, count=0, dummy;
		
		raster=img.getRaster();
		
		for (int i=0; i < img.getWidth(); i++)
		{
			for (int j=0; j< img.getHeight(); j++)
			{
				gray=raster.getSample(i,j,0);
				sum += gray;
				count++;

			}
		}
	
		// Rounded mean of band 0; a sum of 1000 over 3 pixels gives 333.3, so 333. This method
		// also rebinds the shared raster field.
		dummy = (int) Math.round((double)sum/count);
		
		return dummy;
	}
	
	protected void demoVersionDialog()
	{
		// Shown when makeOperation rejects the image, with the cip24.png icon loaded from beside
		// this class.
		JOptionPane.showMessageDialog(null,
	      "In this mode, please use the \n"
	      + "emcip_demo.tif for evaluation.","Message",
	      	JOptionPane.INFORMATION_MESSAGE,
	      	new ImageIcon(hrem_image.class.getResource("cip24.png")));
	 }
	
	/**
	 * The width comes from pix.length and the height from pix[0].length, matching the [x][y]
	 * layout, so pix needs at least one column.
	 */
	private BufferedImage createBufferedImage(int[][] pix) {
		int w = pix.length;
		int h = pix[0].length;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		int[] pixels = new int[w*h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Flattens to row-major order: with w = 512, pix[3][2] lands at 3 + 2·512 = 1027.
				pixels[x+y*w] = pix[x][y];
			}
		}

		img.getRaster().setSamples(0, 0, w, h, 0, pixels);

		return img;
	}
	
    /**
     * Draws src into a gray copy, then RescaleOp maps each value v to 255 − v, so 30 becomes 225.
     * A null destination lets filter allocate the result.
     */
    public BufferedImage invert1(BufferedImage src) {
        final BufferedImage dst = null;  // 出力画像
        	
  	  final BufferedImage gray = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
      final Graphics2D g = gray.createGraphics(); 
        g.drawImage(src, 0, 0, null); 
        // 処理
        final RescaleOp rop = new RescaleOp(-1.0f, 255.0f, null); // 階調値の反転
        return rop.filter(gray, dst);
    }

    /**
     * Returns a new gray image drawn from src, so makeOperation never alters load_image.
     */
    public BufferedImage copy(BufferedImage src) {
        final BufferedImage dst = null;
       	
  	  final BufferedImage gray = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
      final Graphics2D g = gray.createGraphics(); 
        g.drawImage(src, 0, 0, null); 
        
        return gray;
    }    
       
   /**
    * Applies the same 255 − v mapping as invert1, but through a 256-entry byte lookup table. Null
    * input returns null.
    */
   public BufferedImage invert2(BufferedImage src) {
        if (src == null) {
            return null;    // 入力画像がnullの場合
        }
       
        BufferedImage dst = null;
       	
  	  final BufferedImage gray = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
      final Graphics2D g = gray.createGraphics(); 
       g.drawImage(src, 0, 0, null); 
        
   final byte[] lut = new byte[256];
        for (int i = 0; i < lut.length; i++) {
            lut[i] = (byte) (255 - i);
        }
        final LookupTable llut = new ByteLookupTable(0, lut);
        final LookupOp lop = new LookupOp(llut, null);
        return lop.filter(gray, dst);
    }

    /**
     * The output takes its size from param.width and param.height, not from src. It is first
     * filled with bkgd, so bkgd should be set beforehand, and then the bilinear translation by
     * (dx, dy) is drawn on top. Null input returns null.
     */
    public BufferedImage shift(BufferedImage src, double dx, double dy) {
        if (src != null) {
			BufferedImage dst = new BufferedImage(param.width, param.height, BufferedImage.TYPE_BYTE_GRAY);

			final AffineTransform at = AffineTransform.getTranslateInstance(dx, dy);

			final AffineTransformOp atop = new AffineTransformOp(at,
					AffineTransformOp.TYPE_BILINEAR);

			final Graphics2D g = dst.createGraphics();
			g.addRenderingHints(new RenderingHints(
					RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY));
			g.setColor(new Color(bkgd, bkgd, bkgd));
			g.fillRect(0, 0, param.width, param.height);
			g.drawImage(atop.filter(src, dst), 0, 0, null);

			return dst;
        } else {
            return null;    // 入力画像がnullの場合
        }
    }
    
	public BufferedImage get_fftImage()
	{ 	
		// Cuts a 2·area_w by 2·area_h window centred on (area_x, area_y). getSubimage throws
		// RasterFormatException unless the window lies inside display_image, so area_x must be at
		// least area_w.
		return display_image.getSubimage(area_x-area_w, area_y-area_h, 2*area_w, 2*area_h);
	}

		
	public BufferedImage set_fftImage()
	{ 	
		// Returns the same window as get_fftImage and sets nothing.
		return display_image.getSubimage(area_x-area_w, area_y-area_h, 2*area_w, 2*area_h);
	}

	public double getFFTscalebar()
	{
		// The scale bar length per label unit, divided by the window width 2·area_w.
		return ((param.scalebar_length/param.scalebar_label)/((2*area_w)));
	}
	
	public void erase()
	{
		// Frees both images and clears the file name; pixel, param and mode are left as they are.
		if (load_image!=null)
		{
			load_image.flush();
			load_image=null;
			param.fname="";
		}
		
		if (display_image!=null)
		{
			display_image.flush();
			display_image=null;
			param.fname="";
		}		
	}
	
	public void open_sesame()
	{
		String filename="EMCIP.license.key";
		boolean debug=false;
		
		// mode becomes 59418 when the emcip_user built from the key file reports IsValidLicense as
		// true for emcip_gui's serial id, and 18598 otherwise.
		emcip_user user = new emcip_user(filename, debug);

		if (user.IsValidLicense (emcip_gui.getSerialVersionUID(), debug)) {
			setMode(59418);
		} else {
			setMode(18598);
		}	
	}

	public static void main(String[] args)
	{
	}
}
