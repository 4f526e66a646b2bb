/*
 * Decodes a segmented character map. readExt reads the segment count and search fields and checks
 * that they agree before it reads the parallel per-segment arrays and the glyph id array.
 * getGlyphIndex scans the segments in order and uses the first one whose range holds the code.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format4 extends cmap {
	int segCount;
	int[] startCode;
	int[] endCode;
	int[] idDelta;
	int[] idRangeOffset;
	int[] glyphIdArray;

	Map_Format4(int i, int j, int k, int l,int m) {
		super(i, j, k, l,m);
	}

	public void readExt(RandomInputable rafbs) throws IOException {

		// The stored value is twice the segment count.
		this.segCount = IOTool.readUSHORT(rafbs) / 2;
		int i = IOTool.readUSHORT(rafbs);
		int j = IOTool.readUSHORT(rafbs);
		int k = IOTool.readUSHORT(rafbs);
		int l = 1 << (j + 1);
		// i, j and k are searchRange, entrySelector and rangeShift. For 10 segments they must be
		// 16, 3 and 4: 1<<4 = 16, 20-16 = 4, and 10 lies between 8 and 16. If the check fails, the
		// arrays stay null and every lookup returns 0.
		if ((l == i) && (2 * this.segCount - i == k)
				&& (this.segCount <= i)
				&& (this.segCount >= 1 << j)) {
			this.startCode = new int[this.segCount];
			this.endCode = new int[this.segCount];
			this.idDelta = new int[this.segCount];
			this.idRangeOffset = new int[this.segCount];
			int index = 0;
			do
				this.endCode[index] = IOTool.readUSHORT(rafbs);
			while (++index < this.segCount);
			// Skips the 2-byte reserved pad between the endCode and startCode arrays.
			rafbs.skipBytes(2);
			index = 0;
			do
				this.startCode[index] = IOTool.readUSHORT(rafbs);
			while (++index < this.segCount);
			index = 0;
			do
				this.idDelta[index] = IOTool.readSHORT(rafbs);
			while (++index < this.segCount);
			index = 0;
			do
				this.idRangeOffset[index] = IOTool.readUSHORT(rafbs);
			while (++index < this.segCount);
			// The rest of the table after 16 bytes of header and pad and 8 bytes per segment (four
			// 2-byte arrays) is glyph ids.
			this.glyphIdArray = new int[Math.max(0, (this.length - 16 - 8
					* this.segCount)
					/ 2)];
			for (index = 0; index < this.glyphIdArray.length; index++) {
				this.glyphIdArray[index] = IOTool.readUSHORT(rafbs);
			}
		}
	}

	public int getGlyphIndex(char arg1) {
		if (this.platformId != name.curPlatID) {
			return 0;
		}
		int code = 0xFFFF & arg1;
		int glyphIndex = 0;
		if ((this.startCode == null) || (this.endCode == null)) {
			return 0;
		}
		for (int seg = 0; seg < this.segCount; seg++) {
			if ((code >= this.startCode[seg]) && (code <= this.endCode[seg])) {
				if (this.idRangeOffset[seg] != 0) {
					// idRangeOffset counts bytes from this segment's own entry in idRangeOffset.
					// Halving it and subtracting the entries left from seg onward turns it into a
					// glyphIdArray index: with segCount 4, seg 1 and offset 8, k = 4-3 = 1.
					int k = this.idRangeOffset[seg] / 2
							- (this.segCount - seg);
					int idx = k + code - this.startCode[seg];
					if ((this.glyphIdArray == null) || (idx < 0)
							|| (idx >= this.glyphIdArray.length)) {
						return 0;
					}
					glyphIndex = (this.glyphIdArray[idx] == 0) ? 0 : this.idDelta[seg]
							+ this.glyphIdArray[idx];
				} else {
					glyphIndex = this.idDelta[seg] + code;
				}
				break;
			}
		}
		// Modulo 65536 wraps sums past 0xFFFF, so code 65535 with idDelta 2 gives glyph 1.
		return (glyphIndex % 65536);
	}
}
