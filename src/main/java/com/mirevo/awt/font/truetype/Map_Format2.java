/*
 * Decodes a high-byte mapped character map. readExt reads 256 subheader keys, then the subheaders
 * they point to, then the glyph id array that follows. getGlyphIndex splits a char into high and
 * low bytes, uses the high byte to pick a subheader and uses the low byte to index the glyph
 * array, so readExt must run first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format2 extends cmap {
	int[] subHeaderKeys = new int[256];
	Map2_subheader[] subHeaders;
	int[] glyphIndexArray;
	static int headerSize = 8;

	Map_Format2(int i, int j, int k, int l,int m) {
		super(i, j, k, l,m);
	}

	public void readExt(RandomInputable rafbs) throws IOException {

		int i = 0;
		int j = 0;
		do {
			subHeaderKeys[i] = IOTool.readUSHORT(rafbs);
			// Each key is a byte offset into the subheader array, and each subheader takes 8
			// bytes, so the largest key divided by 8 is the last subheader index; a key of 16
			// means subheader 2.
			j = Math.max(j, subHeaderKeys[i] / 8);
		} while (++i < 256);
		subHeaders = new Map2_subheader[j + 1];
		int k = 0;
		do {
			subHeaders[k] = new Map2_subheader();
			subHeaders[k].firstCode = IOTool.readUSHORT(rafbs);
			subHeaders[k].entryCount = IOTool.readUSHORT(rafbs);
			subHeaders[k].idDelta = IOTool.readSHORT(rafbs);
			subHeaders[k].idRangeOffset = IOTool.readUSHORT(rafbs);
		} while (++k <= j);
		// Glyph ids fill the rest: length minus the 6-byte header, 512 key bytes and 8 per
		// subheader, halved; length 600 with j=1 gives (600-6-512-16)/2 = 33.
		glyphIndexArray = new int[Math.max(0, (length - 6 - 512 - 8 * (j + 1)) / 2)];
		for (k = 0; k < glyphIndexArray.length; k++) {
			glyphIndexArray[k] = IOTool.readUSHORT(rafbs);
		}
	}

	public int getGlyphIndex(char arg1) {
		if (this.platformId != name.curPlatID) {
			return 0;
		}
		int i = 0;
		int charCode = 0xFFFF & arg1;
		int highByte = (charCode >> 8) & 0xFF;
		int lowByte = charCode & 0xFF;
		// High bytes whose key is 0 share subheader 0, and for them the low byte indexes
		// glyphIndexArray directly.
		int j = subHeaderKeys[highByte] / 8;
		Map2_subheader subHeader = subHeaders[j];
		if (j == 0) {
			i = lowByte < glyphIndexArray.length ? glyphIndexArray[lowByte] : 0;
			if (i > 0) {
				i += subHeader.idDelta;
			}
		} else if ((subHeader.firstCode <= lowByte)
				&& (lowByte < subHeader.firstCode + subHeader.entryCount)) {
			// l counts the 2-byte units in the subheaders after j. idRangeOffset is measured from
			// subheader j's own idRangeOffset field, so subtracting l and one more unit for that
			// field lands in glyphIndexArray. With 3 subheaders, j=1 and idRangeOffset 12, idx =
			// 6-4+entryIndex-1 = 1+entryIndex.
			int l = (subHeaders.length - j - 1) * 4;
			int entryIndex = lowByte - subHeader.firstCode;
			int idx = subHeader.idRangeOffset / 2 - l + entryIndex - 1;
			i = (idx >= 0 && idx < glyphIndexArray.length) ? glyphIndexArray[idx]
					: 0;
			// Only nonzero ids get idDelta added, so a 0 still reports a missing glyph.
			if (i > 0)
				i += subHeader.idDelta;
		}
		return i;
	}
}
