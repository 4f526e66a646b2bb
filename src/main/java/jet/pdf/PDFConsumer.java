/*
 * Turns an AWT Image into raw pixel bytes for PDF output, plus a palette when the color model is
 * indexed. The constructor grabs the pixels as default-RGB ints with PixelGrabber, wraps them in a
 * MemoryImageSource and registers this object as its consumer. The producer then calls
 * setDimensions, setColorModel, setPixels and finally imageComplete, which unregisters it.
 * setColorModel sizes bits from size, so it must come after setDimensions.
 */
package jet.pdf;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class PDFConsumer implements ImageConsumer {

	private static final Component component = new Component() {
	};

	ImageProducer producer;
	ColorModel model;
	java.awt.Dimension size;
	byte[] bits;

	public void setHints(int hintflags) {
	}

	/**
	 * True once imageComplete has removed this consumer from the producer.
	 */
	public boolean isOk() {
		if (producer.isConsumer(this)) {
			return false;
		} else {
			return true;
		}

	}
	PDFConsumer(Image img) {

		int width = img.getWidth(component);

		int height = img.getHeight(component);

		int[] data = new int[width * height];

		PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, data, 0, width);

		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
		}
		producer = new MemoryImageSource(width, height, data, 0, width);
		producer.startProduction(this);
		// MemoryImageSource may deliver every pixel and call imageComplete before startProduction
		// returns; checking isConsumer under the lock then skips a wait that no notify would end.
		synchronized (this) {
			if (producer.isConsumer(this)) {
				try {
					wait();
				} catch (Exception e) {
				}
			}
		}

	}

	public int getBitPerPix() {
		return model.getPixelSize();

	}

	public void setPixels(int x, int y, int to, int go, ColorModel cm,
			byte[] vector, int bz, int kz) {
		// Copies to*go bytes from the start of vector to row y times scan width kz; x and offset
		// bz are not applied.
		System.arraycopy(vector, 0, bits, kz * y, to * go);
	}

	public void setPixels(int x, int y, int to, int go, ColorModel cm,
			int[] vector, int bz, int kz) {
		try {

			// Each int pixel becomes R, G, B bytes at (y*kz + i)*3, so y=1, kz=4, i=0 fills bytes
			// 12 to 14; any exception ends the loop silently.
			for (int i = 0; i < vector.length; i++) {
				bits[(y * kz + i) * 3] = (byte) cm.getRed(vector[i]);
				bits[(y * kz + i) * 3 + 1] = (byte) cm.getGreen(vector[i]);
				bits[(y * kz + i) * 3 + 2] = (byte) cm.getBlue(vector[i]);
			}
		} catch (Exception e) {
		}
	}

	public byte[] getPixels() {
		return bits;
	}

	public void setDimensions(int w, int h) {
		size = new java.awt.Dimension(w, h);

	}

	public void setProperties(java.util.Hashtable o) {
	}

	public java.awt.Dimension getSize() {
		return size;
	}

	public void imageComplete(int a) {
		producer.removeConsumer(this);
		synchronized (this) {
			try {
				notify();
			} catch (Exception e) {

			}
		}
	}

	public byte[] getPallette() {
		if (model instanceof DirectColorModel) {
		} else {
			IndexColorModel icm = (IndexColorModel) model;

			// An 8-bit model gives 256 entries and 768 interleaved R, G, B bytes; a
			// DirectColorModel gets null.
			int size = 1 << icm.getPixelSize();
			byte[] pallette = new byte[size * 3];
			byte[] grabber = new byte[size];
			icm.getReds(grabber);
			for (int i = 0; i < size; i++) {
				pallette[i * 3] = grabber[i];
			}
			icm.getGreens(grabber);
			for (int i = 0; i < size; i++) {
				pallette[i * 3 + 1] = grabber[i];
			}
			icm.getBlues(grabber);
			for (int i = 0; i < size; i++) {
				pallette[i * 3 + 2] = grabber[i];
			}
			return pallette;
		}
		return null;
	}

	public void setColorModel(ColorModel p) {
		model = p;
		if (p instanceof DirectColorModel) {
			// Three bytes per pixel for direct color, one index byte otherwise: a 4x2 image gets
			// 24 or 8 bytes.
			bits = new byte[size.height * size.width * 3];
		} else {
			bits = new byte[size.height * size.width];
		}

	}

}
