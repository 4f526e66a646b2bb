/*
 * Encodes images with GIF and reads the bytes back through ImageIO, comparing each pixel's RGB.
 * The sources include BufferedImages, toolkit images made from GIF bytes, part of a memory array,
 * an animated memory source and a missing file, so each way pixels can reach the encoder is
 * covered. colours builds images with a chosen number of distinct colours; roundTrip paints every
 * image in the output at its offset, as a viewer would. Some tests check that images with more
 * than 256 colours still come back pixel for pixel.
 */
package guitools.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class GIFTest {
	@Test
	public void encodedImageReadsBackWithItsPixels() throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 30);
		g.setColor(Color.red);
		g.fillRect(10, 5, 20, 10);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GIF(false).encode(img, new DataOutputStream(out));
		byte[] gif = out.toByteArray();
		// The output must start with the GIF signature.
		assertEquals("GIF8", new String(gif, 0, 4, "ISO-8859-1"));
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(gif));
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		// (15, 8) lies inside the red rectangle, which spans x 10 to 29 and y 5 to 14; (2, 2) lies
		// in the white border.
		assertEquals(0xFF0000, back.getRGB(15, 8) & 0xFFFFFF);
		assertEquals(0xFFFFFF, back.getRGB(2, 2) & 0xFFFFFF);
	}

	/** Encodes img and paints every image of the result at its place, as a viewer shows it. */
	static BufferedImage roundTrip(BufferedImage img) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GIF(false).encode(img, new DataOutputStream(out));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
		BufferedImage back = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		// getNumImages(true) scans the whole stream, so each image written is counted.
		for (int i = 0; i < reader.getNumImages(true); i++) {
			// The left and top offsets of each image come from the ImageDescriptor node of the
			// reader's GIF image metadata.
			IIOMetadataNode d = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
					.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ImageDescriptor").item(0);
			// Later images are drawn over earlier ones at their own offsets, building the full
			// picture.
			back.getGraphics().drawImage(reader.read(i), Integer.parseInt(d.getAttribute("imageLeftPosition")),
					Integer.parseInt(d.getAttribute("imageTopPosition")), null);
		}
		return back;
	}

	/** An image w wide and h high whose rows each hold per distinct colours, none shared. */
	static BufferedImage colours(int w, int h, int per) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, (y * per + x % per) * 37);
		return img;
	}

	static void assertSamePixels(BufferedImage img, BufferedImage back) {
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				assertEquals(img.getRGB(x, y) & 0xFFFFFF, back.getRGB(x, y) & 0xFFFFFF, x + "," + y);
	}

	@Test
	@Timeout(10)
	public void missingSourceFileEndsTheEncodeWithNothingWritten() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image can never load, so encode must return without writing anything; the timeout
		// catches an encoder that waits forever for pixels.
		new GIF(false).encode(Toolkit.getDefaultToolkit().getImage("no-such-picture.png"), new DataOutputStream(out));
		assertEquals(0, out.size());
	}

	@Test
	public void interlacedGifSourceKeepsItsRowOrder() throws Exception {
		// the GIF writer of ImageIO interlaces, so the toolkit sends rows 0, 8, 16, 4, ...
		BufferedImage img = colours(30, 20, 3);
		ByteArrayOutputStream src = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", src);
		new GIF(false).encode(Toolkit.getDefaultToolkit().createImage(src.toByteArray()), new DataOutputStream(out));
		// The rows arrive out of order, yet each must land at its own row.
		assertSamePixels(img, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void memoryImageTakenFromPartOfAnArrayKeepsItsPixels() throws Exception {
		// rows start at offset 5 and lie 25 entries apart, so setPixels must read by offset and scansize
		BufferedImage img = colours(20, 10, 5);
		// 5 + 25*10 = 255 entries; each row of 20 pixels is followed by 5 unused entries.
		int[] big = new int[5 + 25 * 10];
		img.getRGB(0, 0, 20, 10, big, 5, 25);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GIF(false).encode(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(20, 10, big, 5, 25)),
				new DataOutputStream(out));
		assertSamePixels(img, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	@Timeout(5)
	public void animatedMemoryImageIsWrittenFromItsFirstFrame() throws Exception {
		// an animated source hints random pixel order without complete scanlines
		BufferedImage img = colours(20, 10, 5);
		MemoryImageSource src = new MemoryImageSource(20, 10, img.getRGB(0, 0, 20, 10, null, 0, 20), 0, 20);
		// Marks the source animated before the image is made from it.
		src.setAnimated(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GIF(false).encode(Toolkit.getDefaultToolkit().createImage(src), new DataOutputStream(out));
		assertSamePixels(img, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void imageOfMoreThan256ColoursReadsBackWithItsPixels() throws Exception {
		// 400 colours need a second palette block, written as a second image
		BufferedImage img = colours(100, 4, 100);
		assertSamePixels(img, roundTrip(img));
	}

	@Test
	public void bgrImageOfMoreThan256ColoursReadsBackWithItsPixels() throws Exception {
		// the pixels before each palette cut are scanned again through the image's BGR model
		BufferedImage img = new BufferedImage(100, 6, BufferedImage.TYPE_INT_BGR);
		// The same colours drawn into a BGR image, so the pixel values are laid out differently in
		// memory.
		img.getGraphics().drawImage(colours(100, 6, 100), 0, 0, null);
		assertSamePixels(img, roundTrip(img));
	}

	@Test
	@Timeout(5)
	public void rowOfMoreThan256ColoursIsWrittenAndTheScanGoesOn() throws Exception {
		// the first row alone holds 300 colours; the plain rows under it follow a block begun
		// inside that row
		BufferedImage img = colours(300, 3, 300);
		// Rows 1 and 2 are filled with one colour, leaving only the first row with 300 colours.
		img.getGraphics().fillRect(0, 1, 300, 2);
		assertSamePixels(img, roundTrip(img));
	}

	@Test
	public void imageWhose256thColourIsItsLastPixelIsWritten() throws Exception {
		// 16 by 16 with 16 per row gives exactly 256 colours, the last of them first seen at the
		// bottom-right pixel.
		BufferedImage img = colours(16, 16, 16);
		assertSamePixels(img, roundTrip(img));
	}

	@Test
	public void twoColourImageReadsBackWithItsPixels() throws Exception {
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_BINARY);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		// The binary image starts black, and the rectangle becomes its second colour.
		g.fillRect(5, 2, 8, 4);
		assertSamePixels(img, roundTrip(img));
	}
}
