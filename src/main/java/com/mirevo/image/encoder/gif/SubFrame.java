/*
 * One rectangle's position, size, delay, palette and index pixels.
 */
package com.mirevo.image.encoder.gif;

class SubFrame
{
	int x, y;
	int width, height;
	int colorBits = 2;
	long delay = 0;
	Object[] palette;
	byte[] pixels;
}
