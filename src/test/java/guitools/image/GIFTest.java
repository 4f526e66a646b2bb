package guitools.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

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
		assertEquals("GIF8", new String(gif, 0, 4, "ISO-8859-1"));
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(gif));
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		assertEquals(0xFF0000, back.getRGB(15, 8) & 0xFFFFFF);
		assertEquals(0xFFFFFF, back.getRGB(2, 2) & 0xFFFFFF);
	}
}
