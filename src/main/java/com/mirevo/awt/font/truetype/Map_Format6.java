/*
 * Maps one contiguous range of codes, starting at firstCode, to glyph ids through a dense array
 * that readExt fills; codes outside the range, and lookups under a platform other than
 * name.curPlatID, give 0.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format6 extends cmap {

	int firstCode;
	int entryCount;
	int[] glyphIdArray;

	Map_Format6(int i, int j, int k, int l,int m) {
		super(i, j, k, l,m);
	}

	public void readExt(RandomInputable rafbs) throws IOException {

		this.firstCode = IOTool.readUSHORT(rafbs);
		this.entryCount = IOTool.readUSHORT(rafbs);
		this.glyphIdArray = new int[this.entryCount];
		for (int i = 0; i < this.entryCount; i++) {
			this.glyphIdArray[i] = IOTool.readUSHORT(rafbs);
		}
	}

	public int getGlyphIndex(char arg) {
		if (this.platformId != name.curPlatID) {
			return 0;
		}
		int code = 0xFFFF & arg;
		// With firstCode 32 and entryCount 95, codes 32 to 126 are mapped; code 127 gives offset
		// 95 and returns 0.
		if ((code < this.firstCode)
				|| (code - this.firstCode >= this.entryCount))
			return 0;
		return this.glyphIdArray[code - this.firstCode];
	}

}
