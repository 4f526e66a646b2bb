package com.mirevo.image.encoder;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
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
		IndexColorModel cm = new IndexColorModel(2, 4, r, g, b);
		BufferedImage img = new BufferedImage(61, 37, BufferedImage.TYPE_BYTE_INDEXED, cm);
		for (int y = 0; y < 37; y++)
			for (int x = 0; x < 61; x++)
				img.getRaster().setSample(x, y, 0, (x * 7 + y * 3 + x * y) % 4);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int ret = new ImageEncoder().encode(img, new DataOutputStream(bytes), ImageEncoder.ENCODE_GIF);
		assertEquals(ImageEncoder.ENCODE_GIF, ret & ImageEncoder.ENCODE_GIF);

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(61, back.getWidth());
		assertEquals(37, back.getHeight());
		for (int y = 0; y < 37; y++)
			for (int x = 0; x < 61; x++)
				assertEquals(img.getRGB(x, y), back.getRGB(x, y), "pixel " + x + "," + y);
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
		int left = back.getRGB(8, 16), right = back.getRGB(40, 16);
		assertTrue(((left >> 16) & 0xff) > 200 && (left & 0xff) < 60, Integer.toHexString(left));
		assertTrue((right & 0xff) > 200 && ((right >> 16) & 0xff) < 60, Integer.toHexString(right));
	}
}
