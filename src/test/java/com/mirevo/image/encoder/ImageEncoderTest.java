/*
 * Encodes images with ImageEncoder and reads the bytes back through ImageIO to compare pixels. An
 * indexed image and a pixel array inside a wider buffer go through GIF, and a picture with
 * transparent pixels must keep its alpha in GIF. A true-colour picture goes to JPEG when no format
 * is asked for.
 */
package com.mirevo.image.encoder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

public class ImageEncoderTest {

	@Test
	public void indexedImageIsWrittenAsGifThatReadsBackTheSame() throws Exception {
		byte[] r = {0, (byte)255, 0, 0};
		byte[] g = {0, 0, (byte)255, 0};
		byte[] b = {0, 0, 0, (byte)255};
		// Two bits per pixel and four entries: black, red, green and blue.
		IndexColorModel cm = new IndexColorModel(2, 4, r, g, b);
		BufferedImage img = new BufferedImage(61, 37, BufferedImage.TYPE_BYTE_INDEXED, cm);
		for (int y = 0; y < 37; y++)
			for (int x = 0; x < 61; x++)
				img.getRaster().setSample(x, y, 0, (x * 7 + y * 3 + x * y) % 4);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int ret = new ImageEncoder().encode(img, new DataOutputStream(bytes), ImageEncoder.ENCODE_GIF);
		// The return value is tested as a bit mask, and only for its GIF bit.
		assertEquals(ImageEncoder.ENCODE_GIF, ret & ImageEncoder.ENCODE_GIF);

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(61, back.getWidth());
		assertEquals(37, back.getHeight());
		for (int y = 0; y < 37; y++)
			for (int x = 0; x < 61; x++)
				assertEquals(img.getRGB(x, y), back.getRGB(x, y), "pixel " + x + "," + y);
	}

	/**
	 * Unlike the first test, this helper requires the result to equal ENCODE_GIF exactly.
	 */
	static BufferedImage gif(Image img) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertEquals(ImageEncoder.ENCODE_GIF, new ImageEncoder().encode(img, new DataOutputStream(bytes), ImageEncoder.ENCODE_GIF));
		return ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void pixelsInsideAWiderBufferAreGrabbed() throws Exception {
		// 4x3 pixels at offset 2 of a buffer with 6 pixels per row
		int[] buf = new int[2 + 6 * 3];
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++)
				buf[2 + y * 6 + x] = 0xff000000 | (y == 1 ? 0xff0000 : 0x0000ff) >> (x * 4);
		// Offset 2 and 6 pixels per row leave 2 unused pixels after each 4-pixel row, and the
		// encoder must skip them.
		BufferedImage back = gif(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(4, 3, buf, 2, 6)));
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++)
				assertEquals(buf[2 + y * 6 + x], back.getRGB(x, y), "pixel " + x + "," + y);
	}

	@Test
	public void transparentPixelsStayTransparentInGif() throws Exception {
		BufferedImage img = new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 5; x++)
				img.setRGB(x, y, x == y ? 0 : 0xff00ff00);
		BufferedImage back = gif(img);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 5; x++)
				assertEquals(x == y ? 0 : 0xff, back.getRGB(x, y) >>> 24, "pixel " + x + "," + y);
	}

	@Test
	public void trueColorImageIsWrittenAsJpegByDefault() throws Exception {
		// left half red, right half blue
		BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, x < 24 ? 0xff0000 : 0x0000ff);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertEquals(ImageEncoder.ENCODE_JPEG, new ImageEncoder().encode(img, new DataOutputStream(bytes)));

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(48, back.getWidth());
		assertEquals(32, back.getHeight());
		// The samples sit well inside each half, away from column 24 where lossy JPEG blurs the
		// colours, and the thresholds allow for its error.
		int left = back.getRGB(8, 16), right = back.getRGB(40, 16);
		assertTrue(((left >> 16) & 0xff) > 200 && (left & 0xff) < 60, Integer.toHexString(left));
		assertTrue((right & 0xff) > 200 && ((right >> 16) & 0xff) < 60, Integer.toHexString(right));
	}
}
