package com.mirevo.awt.font.truetype;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.File;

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
			font.unload();
			back.unload();
		}
	}
}
