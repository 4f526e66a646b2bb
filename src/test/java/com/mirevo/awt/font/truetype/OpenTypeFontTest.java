/*
 * Writes the condensed form of a real TrueType file and reads it back both with OpenTypeFont and
 * with the Java AWT font loader, and decodes a hand-written cmap format 4 subtable through
 * Map_Format4.readExt.
 */
package com.mirevo.awt.font.truetype;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jet.util.RAFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class OpenTypeFontTest {
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	@TempDir
	File dir;

	@Test
	public void condensedFormForEmbeddingReadsBack() throws Exception {
		OpenTypeFont font = new OpenTypeFont(new RAFile(FONT, "r"));
		File f = new File(dir, "condensed.ttf");
		RAFile out = new RAFile(f, "rw");
		font.outputCondensedForm(out);
		out.close();
		// Leaving tables out must make the file smaller than its source.
		assertTrue(f.length() < new File(FONT).length());

		OpenTypeFont back = new OpenTypeFont(new RAFile(f, "r"));
		try {
			assertEquals(font.getPSName(), back.getPSName());
			assertArrayEquals(font.getWidths(), back.getWidths());
			int g = font.getGlyphIndex('g');
			assertEquals(g, back.getGlyphIndex('g'));
			assertEquals(font.getGlyphByIndex(g).numberOfContours, back.getGlyphByIndex(g).numberOfContours);
			// the tables left out (kerning, hinting, layout) are not needed to draw the text
			Font awt = Font.createFont(Font.TRUETYPE_FONT, f);
			assertTrue(awt.canDisplay('g'));
		} finally {
			// Both fonts are unloaded in finally, so this runs even when an assertion fails.
			font.unload();
			back.unload();
		}
	}

	@Test
	public void format4WithTwoSegmentsMapsCharacters() throws Exception {
		// segments 'A'..'C' (through the glyph id array, delta 5) and the closing 0xFFFF one
		File f = new File(dir, "cmap4");
		DataOutputStream o = new DataOutputStream(new FileOutputStream(f));
		// Big-endian words that follow the format, length and language fields: segment count times
		// two, three search fields, the end codes, a pad, the start codes, the deltas, the range
		// offsets and a three-entry glyph id array.
		int[] words = {4, 4, 1, 0, 0x43, 0xFFFF, 0, 0x41, 0xFFFF, 5, 1, 4, 0, 10, 0, 12};
		for (int i = 0; i < words.length; i++)
			o.writeShort(words[i]);
		o.close();
		Map_Format4 map = new Map_Format4(name.curPlatID, 1, 4, 16 + 6 + 2 * 8, 0);
		RAFile in = new RAFile(f, "r");
		try {
			map.readExt(in);
		} finally {
			in.close();
		}
		// 'A' takes glyph id array entry 10 plus delta 5, giving 15; 'B' finds 0, which stays 0;
		// 'C' gives 12 plus 5, which is 17.
		assertEquals(15, map.getGlyphIndex('A'));
		assertEquals(0, map.getGlyphIndex('B'));
		assertEquals(17, map.getGlyphIndex('C'));
		assertEquals(0, map.getGlyphIndex('D'));
	}
}
