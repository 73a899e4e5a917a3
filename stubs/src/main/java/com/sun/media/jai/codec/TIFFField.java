/*
 * Stand-in for the JAI codec's TIFFField (the JAI codec jar is served by no registry here):
 * one extra TIFF field (tag, type, count, data) handed to the TIFF encoder.
 */
package com.sun.media.jai.codec;

public class TIFFField {
	public static final int TIFF_RATIONAL = 5;

	final int tag;
	final int type;
	final int count;
	final Object data;

	public TIFFField(int tag, int type, int count, Object data) {
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.data = data;
	}
}
