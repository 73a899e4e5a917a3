/*
 * Stand-in for the JAI codec's ImageEncoder: writes a real TIFF through the JDK's ImageIO TIFF writer,
 * with the rational fields the caller passes (XResolution 282, YResolution 283) put into the TIFF directory.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder {
	private final OutputStream out;
	private final TIFFEncodeParam param;

	ImageEncoder(OutputStream out, TIFFEncodeParam param) {
		this.out = out;
		this.param = param == null ? new TIFFEncodeParam() : param;
	}

	public void encode(RenderedImage image) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("TIFF");
		if (!writers.hasNext())
			throw new IOException("no TIFF writer");
		ImageWriter writer = writers.next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image),
				writer.getDefaultWriteParam());
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
		BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
		for (TIFFField f : param.extraFields) {
			// Fields of any other type are dropped here; JAI's TIFF encoder writes every extra
			// field.
			if (f == null || f.type != TIFFField.TIFF_RATIONAL)
				continue;
			TIFFTag tag = base.getTag(f.tag);
			if (tag == null)
				tag = new TIFFTag("tag" + f.tag, f.tag, 1 << TIFFTag.TIFF_RATIONAL);
			long[][] value = new long[f.count][];
			System.arraycopy((long[][]) f.data, 0, value, 0, f.count);
			dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, TIFFTag.TIFF_RATIONAL, f.count, value));
		}
		if (dir.getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION) != null)
			dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(
					base.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(new IIOImage(image, null, dir.getAsMetadata()));
		ios.flush();
		writer.dispose();
	}
}
