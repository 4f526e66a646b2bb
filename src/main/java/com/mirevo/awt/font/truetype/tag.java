package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * A table of an OpenType font, read from the table directory entry of its tag.
 */
interface tag
{
	public void read(OpenTypeFont aFont, RandomInputable aInput) throws IOException;
}
