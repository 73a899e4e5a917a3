/*
 * Stand-in for the JAI codec's TIFFEncodeParam: holds the extra fields the callers pass.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam {
	TIFFField[] extraFields = new TIFFField[0];

	public void setExtraFields(TIFFField[] fields) {
		extraFields = fields;
	}
}
