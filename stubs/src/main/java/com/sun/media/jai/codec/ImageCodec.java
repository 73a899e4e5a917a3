/*
 * Stand-in for the JAI codec's ImageCodec: only the TIFF encoder the callers ask for.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {
	public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param) {
		if (!"TIFF".equalsIgnoreCase(name))
			return null;
		return new ImageEncoder(out, param);
	}
}
