/*
 * Maps single-byte character codes to glyph ids through a 256-entry byte table that readExt fills;
 * lookups return 0 when platformId differs from name.curPlatID.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format0 extends cmap {
	byte[] glyphIdArray = null;

	Map_Format0(int i, int j, int k, int l,int m) {
		super(i, j, k, l,m);
	}

	public void readExt(RandomInputable rafbs) throws IOException {
		this.glyphIdArray = new byte[256];
		rafbs.read(this.glyphIdArray);
	}

	public int getGlyphIndex(char arg1) {
		if (this.platformId != name.curPlatID) {
			return 0;
		}
		int i = 0xFFFF & arg1;
		// Masking with 0xFF reads the stored byte as unsigned, so -1 gives glyph 255, and codes of
		// 256 and above give 0.
		return (glyphIdArray.length > i ? glyphIdArray[i] : (byte)0) & 0xFF;
	}
}
