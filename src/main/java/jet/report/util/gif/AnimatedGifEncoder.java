package jet.report.util.gif;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes one or more images as the frames of a GIF file: start, addFrame for each frame, finish.
 */
public class AnimatedGifEncoder
{
	ImageWriter writer;
	ImageOutputStream out;
	boolean started = false;

	/**
	 * Starts a GIF on the stream; the stream is left open by finish.
	 */
	public boolean start(OutputStream os)
	{
		if (os == null)
			return false;
		try
		{
			Iterator it = ImageIO.getImageWritersByFormatName("gif");
			if (!it.hasNext())
				return false;
			this.writer = (ImageWriter)it.next();
			this.out = ImageIO.createImageOutputStream(os);
			this.writer.setOutput(this.out);
			this.writer.prepareWriteSequence(null);
			this.started = true;
		}
		catch (IOException e)
		{
			this.started = false;
		}
		return this.started;
	}

	public boolean addFrame(BufferedImage im)
	{
		if ((im == null)||!this.started)
			return false;
		try
		{
			this.writer.writeToSequence(new IIOImage(im, null, null), null);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Ends the GIF and flushes it to the stream.
	 */
	public boolean finish()
	{
		if (!this.started)
			return false;
		this.started = false;
		try
		{
			this.writer.endWriteSequence();
			this.out.flush();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			this.writer.dispose();
			try
			{
				this.out.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
