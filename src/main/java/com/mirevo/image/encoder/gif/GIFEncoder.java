/*
 * Writes a list of ImageFrame objects to a DataOutput as a GIF89a stream. encode first scans every
 * frame for the canvas size, the largest pixel depth and whether all frames share one color model,
 * which decides between one global color table and a palette per image. splitFrame turns each
 * frame into SubFrame rectangles whose pixels encodePixels has turned into palette indexes. Each
 * SubFrame is then written as an optional graphic control extension, an image descriptor, an
 * optional local palette and LZW data sub-blocks, and the trailer ends the stream.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class GIFEncoder
{
	private static final String VERSION = "89a";

	private static void writeHeader(DataOutput os)
	{
		try {
		os.writeBytes("GIF" + VERSION);
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	private GIFEncoder()
	{
	}

	public static void encode(DataOutput os, Vector v) throws IOException
	{
		writeHeader(os);

		int width = 0;
		int height = 0;
		int depth = 0;
		boolean colorModelsEqual = true;
		ColorModel model = null;

		// The canvas must cover every frame's offset plus size, e.g. a 10-wide frame at x 5 makes
		// the canvas at least 15 wide.
		for(int i = 0; i < v.size(); i++)
		{
			ImageFrame img = (ImageFrame) v.elementAt(i);
			width = Math.max(img.x + img.width, width);
			height = Math.max(img.y + img.height, height);

			if(colorModelsEqual)
			{
				if(model == null)
					model = img.model;
				else
					colorModelsEqual = model.equals(img.model);
			}

			depth = Math.max(img.model.getPixelSize(), depth);
		}

		// A shared table is possible only when every frame uses the same model and no pixel needs
		// more than 8 bits; otherwise each sub-frame carries its own palette.
		boolean useGlobalColorTable = colorModelsEqual & depth <= 8;
		int colorBits = colorBitsFor(depth);

		writeScreenDescriptor(os, width, height,
			colorBits, useGlobalColorTable ? colorBits : 0, 0, 0,
			useGlobalColorTable, false);

		for(int i = 0; i < v.size(); i++)
		{
			Vector subimages = splitFrame((ImageFrame) v.elementAt(i),
				useGlobalColorTable);

			for(int j = 0; j < subimages.size(); j++)
			{
				SubFrame subImg = (SubFrame) subimages.elementAt(j);

				// The global palette comes from the first sub-frame, which serves every frame
				// because all frames share one model and each then yields a single sub-frame.
				if(i == 0 && j == 0 && useGlobalColorTable)
					writePalette(os, subImg.colorBits, (byte[]) subImg.palette[0],
						(byte[]) subImg.palette[1], (byte[]) subImg.palette[2]);

				int transparentIndex = ((Integer) subImg.palette[3]).intValue();

				// The delay is divided by 100 rounding up, e.g. 150 gives 2 and 1 gives 1; the
				// extension is left out when there is neither delay nor transparency.
				if(subImg.delay > 0 || transparentIndex != -1)
					writeGraphicControl(os, 0, (int) ((subImg.delay + 99) / 100),
						transparentIndex, false);

				writeImageDescriptor(os, subImg.x, subImg.y, subImg.width,
					subImg.height, subImg.colorBits, !useGlobalColorTable,
					false, false);

				if(!useGlobalColorTable)
					writePalette(os, subImg.colorBits, (byte[]) subImg.palette[0],
					(byte[]) subImg.palette[1], (byte[]) subImg.palette[2]);

				// This is the LZW minimum code size, the first byte of the image data.
				os.write(subImg.colorBits);

				byte[] compressed = LZWTools.compressDataForGIF89(
					subImg.pixels, subImg.colorBits);

				int bytesWritten = 0;

				// LZW output goes out in sub-blocks of at most 255 bytes, each led by its length,
				// e.g. 600 bytes become 255, 255 and 90, and a zero-length block ends them.
				while(bytesWritten < compressed.length)
				{
					int numBytes = Math.min(255, compressed.length - bytesWritten);
					os.write(numBytes);
					os.write(compressed, bytesWritten, numBytes);
					bytesWritten += numBytes;
				}

				os.write(0);
			}
		}

		writeTrailer(os);
	}

	/**
	 * Little-endian low 16 bits, e.g. 300 gives 0x2C then 0x01.
	 */
	private static void writeShort(DataOutput os, int s)
	{
		try {
		os.writeByte(0xFF & s);
		os.writeByte(0xFF & (s >> 8));
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	/**
	 * Fills palettes with red, green and blue arrays and the transparent index as an Integer, -1
	 * for none, and returns one index per pixel. An indexed model of at most 8 bits passes through
	 * as is; any other model is cut down to 256 colors, and the length of the result tells
	 * splitFrame how many pixels from startOffset were used.
	 */
	private static byte[] encodePixels(ColorModel model, Object pixels,
		int scanSize, Object[] palettes, int startOffset)
	{
		byte[] r = null, g = null, b = null;
		byte[] encodedPixels = null;
		int transparentIndex = -1;

		if(model.getPixelSize() <= 8 && model instanceof IndexColorModel)
		{
			IndexColorModel icm = (IndexColorModel) model;
			int palSize = icm.getMapSize();
			r = new byte[palSize];
			g = new byte[palSize];
			b = new byte[palSize];

			icm.getReds(r);
			icm.getGreens(g);
			icm.getBlues(b);
			encodedPixels = (byte[]) pixels;

			transparentIndex = icm.getTransparentPixel();

			if(transparentIndex != -1 && icm.getAlpha(transparentIndex) != 0)
				transparentIndex = -1;
		}
		else
		{
			int offsetInLine = startOffset % scanSize;
			int lineOffset = startOffset / scanSize;
			int pixelsToDo = 0;
			// From a line start the run may reach the end of the array; from mid-line it stops at
			// that line's end, e.g. scanSize 10 and startOffset 23 allow 7 pixels.
			int maxAvailablePixels = (offsetInLine == 0 ?
				(pixels instanceof byte[] ? ((byte[]) pixels).length - startOffset :
				((int[]) pixels).length - startOffset) : scanSize - offsetInLine);

			int colormapSize = 256;
			int numColors = colormapSize;
			int transparentColor = -1;

			// commonColors holds colors from completed lines and scanColors those first seen on
			// the current line, so a run can be rolled back to a line start.
			IntKeyHashtable commonColors = new IntKeyHashtable(colormapSize);
			IntKeyHashtable scanColors = new IntKeyHashtable(colormapSize);

			while(pixelsToDo < maxAvailablePixels)
			{
				int sourcePixel = pixels instanceof byte[] ?
					(((byte[]) pixels)[startOffset + pixelsToDo]) :
					(((int[]) pixels)[startOffset + pixelsToDo]);
				int alpha = model.getAlpha(sourcePixel);

				if(alpha == 0)
				{
					if(transparentColor == -1)
					{
						// If no slot is left to reserve for the transparent color, the run ends
						// as it does for a new opaque color that does not fit.
						if(scanColors.size() >= numColors)
						{
							// If no line has completed yet, the colors seen so far are kept and
							// the run ends mid-line; otherwise pixelsToDo falls back to the start
							// of the current line so the run covers whole lines.
							if(commonColors.isEmpty())
							{
								IntVector scanList = scanColors.keys();

								for(int i = 0; i < scanList.size(); i++)
									commonColors.put(scanList.elementAt(i), commonColors);
							}
							else
								pixelsToDo -= (startOffset + pixelsToDo) % scanSize;

							scanColors.clear();
							break;
						}

						transparentColor =
							(((0xFF & model.getRed(sourcePixel) * alpha / 255) << 16) |
							((0xFF & model.getGreen(sourcePixel) * alpha / 255) << 8) |
							(0xFF & model.getBlue(sourcePixel) * alpha / 255));

						// One slot is kept for the transparent color, leaving 255 for opaque ones.
						numColors--;
						colormapSize--;
					}
				}
				else
				{
					// Colors are premultiplied by alpha, e.g. red 200 at alpha 128 gives
					// 200*128/255 = 100; the mask applies after the division.
					int color = ((0xFF & model.getRed(sourcePixel) * alpha / 255) << 16) |
						((0xFF & model.getGreen(sourcePixel) * alpha / 255) << 8) |
						(0xFF & model.getBlue(sourcePixel) * alpha / 255);

					if(!(commonColors.containsKey(color) ||
						scanColors.containsKey(color)))
					{
						if(scanColors.size() >= numColors)
						{
							if(commonColors.isEmpty())
							{
								IntVector scanList = scanColors.keys();

								for(int i = 0; i < scanList.size(); i++)
								{
									int colorRGB = scanList.elementAt(i);
									commonColors.put(colorRGB, commonColors);
								}
							}
							else
							{
								int offsetInCurrentLine = (startOffset + pixelsToDo) % scanSize;
								pixelsToDo -= offsetInCurrentLine;
							}

							scanColors.clear();
							break;
						}

						scanColors.put(color, commonColors);
					}
				}

				pixelsToDo++;

				// At each line end the line's colors join commonColors and numColors becomes the
				// free slots, e.g. 255 minus 40 common colors leaves 215.
				if((startOffset + pixelsToDo) % scanSize == 0)
				{
					IntVector scanList = scanColors.keys();

					if(scanList != null)
					{
						for(int i = 0; i < scanList.size(); i++)
						{
							int colorRGB = scanList.elementAt(i);
							commonColors.put(colorRGB, commonColors);
						}

						scanColors.clear();
						numColors = colormapSize - commonColors.size();
					}
				}
			}

			IntVector commonList = commonColors.keys();
			// Opaque pixels get their color's position in commonList; transparent pixels get
			// commonList.size(), the slot appended after the opaque colors.
			encodedPixels = new byte[pixelsToDo];

			for(int pixOffset = 0; pixOffset < pixelsToDo; pixOffset++)
			{
				int sourcePixel = pixels instanceof byte[] ?
					(((byte[]) pixels)[startOffset + pixOffset]) :
					(((int[]) pixels)[startOffset + pixOffset]);
				int alpha = model.getAlpha(sourcePixel);
				if(alpha != 0)
				{
					int color =
						((0xFF & model.getRed(sourcePixel) * alpha / 255) << 16) |
						((0xFF & model.getGreen(sourcePixel) * alpha / 255) << 8) |
						(0xFF & model.getBlue(sourcePixel) * alpha / 255);
					int index = commonList.indexOf(color);
					encodedPixels[pixOffset] = (byte) index;
				}
				else
					encodedPixels[pixOffset] = (byte) commonList.size();
			}

			int paletteSize = commonList.size() + ((transparentColor != -1) ? 1 : 0);

			r = new byte[paletteSize];
			g = new byte[paletteSize];
			b = new byte[paletteSize];

			for(int i = 0; i < commonList.size(); i++)
			{
				int rgbVal = commonList.elementAt(i);
				r[i] = (byte) ((0xFF0000 & rgbVal) >> 16);
				g[i] = (byte) ((0xFF00 & rgbVal) >> 8);
				b[i] = (byte) (0xFF & rgbVal);
			}

			if(transparentColor != -1)
			{
				transparentIndex = paletteSize - 1;
				r[paletteSize - 1] = (byte) ((0xFF0000 & transparentColor) >> 16);
				g[paletteSize - 1] = (byte) ((0xFF00 & transparentColor) >> 8);
				b[paletteSize - 1] = (byte) (0xFF & transparentColor);
			}
		}

		palettes[0] = r;
		palettes[1] = g;
		palettes[2] = b;
		palettes[3] = new Integer(transparentIndex);
		return encodedPixels;
	}

	private static void writeTrailer(DataOutput os)
	{
		try {
		os.writeByte(';');
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	/**
	 * Without a global table a frame is cut into consecutive pixel runs, each with its own
	 * palette; with one, the whole frame becomes one SubFrame.
	 */
	private static Vector splitFrame(ImageFrame frame, boolean useGlobalCT)
	{
		Vector subimages = new Vector();

		if(!useGlobalCT)
		{
			int totalPixels = frame.pixels instanceof byte[] ?
				((byte[]) frame.pixels).length :
				((int[]) frame.pixels).length;

			int offset = 0;

			while(offset < totalPixels)
			{
				SubFrame ie = new SubFrame();

				ie.x = frame.x + offset % frame.width;
				ie.y = frame.y + (offset / frame.width);
				ie.palette = new Object[4];
				ie.pixels = encodePixels(frame.model, frame.pixels, frame.width,
					ie.palette, offset);

				// Grows colorBits from 2 until the table fits, e.g. 5 entries give 3 bits.
				while((1 << ie.colorBits) < ((byte[]) ie.palette[0]).length)
					ie.colorBits++;

				offset += ie.pixels.length;

				// E.g. width 10 and 30 pixels give height 3 and width 10, while a 7-pixel run
				// gives height 1 and width 7.
				ie.height = (ie.pixels.length + frame.width - 1) / frame.width;
				ie.width = ie.pixels.length - (ie.height - 1) * frame.width;

				// Only the last piece carries the frame's delay, so the pause follows the whole
				// frame.
				if(offset == totalPixels)
					ie.delay = frame.delay;

				subimages.addElement(ie);
			}
		}
		else
		{
			SubFrame ie = new SubFrame();
			ie.x = frame.x;
			ie.y = frame.y;
			ie.width = frame.width;
			ie.height = frame.height;
			ie.delay = frame.delay;
			ie.colorBits = colorBitsFor(frame.model.getPixelSize());
			ie.palette = new Object[4];
			ie.pixels = encodePixels(frame.model, frame.pixels, frame.width,
				ie.palette, 0);

			subimages.addElement(ie);
		}

		return subimages;
	}

	/**
	 * Clamps to 2..8, e.g. 1 gives 2 and 24 gives 8.
	 */
	private static int colorBitsFor(int depth)
	{
		return Math.min(Math.max(depth, 2), 8);
	}

	private static void writeGraphicControl(DataOutput os, int disposalMethod,
		int delay, int transIdx, boolean waitForInput)
	{
		try {
		int transparentColorFlag = 0;

		if(transIdx != -1)
			transparentColorFlag = 1;

		os.writeByte(0x21);
		os.writeByte(0xF9);
		os.writeByte(0x04);
		// Packs disposal into bits 2 to 4, user input into bit 1 and the transparency flag into
		// bit 0.
		os.writeByte((disposalMethod << 2) |
			(waitForInput ? 2 : 0) | transparentColorFlag);
		writeShort(os, delay);
		os.writeByte(0xFF & (transIdx != -1 ? transIdx : 0));
		os.writeByte(0);
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	private static void writeImageDescriptor(DataOutput os, int x, int y,
		int width, int height, int colorBits, boolean useOwnPalette,
		boolean interlace, boolean sorted)
	{
		try {
		os.writeByte(0x2C);
		writeShort(os, x);
		writeShort(os, y);
		writeShort(os, width);
		writeShort(os, height);
		// The size field is colorBits - 1 and is set only with a local palette, so 8 bits give
		// 0x87.
		os.writeByte((useOwnPalette ? 0x80 : 0x00) |
			(interlace ? 0x40 : 0x00) | (sorted ? 0x20 : 0x00) |
			(useOwnPalette ? (colorBits - 1) : 0x00));
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	private static void writeScreenDescriptor(DataOutput os, int width,
		int height, int colorResolution, int colorBits, int backgroundIndex,
		int pixelAspect, boolean hasGlobalCT,
		boolean sortedGlobalCT)
	{
		try {
		writeShort(os, width);
		writeShort(os, height);
		int flags =
			0x00 | // Set the global CT flag
			(hasGlobalCT ? 0x80 : 0x00) |
			// Set the color resolution
			(((colorResolution - 1) << 4)) |
			// Sorted flag
			(sortedGlobalCT ? 0x08 : 0x00) |
			// Global CT size if present, 0 otherwise
			(hasGlobalCT ? (colorBits - 1) : 0x00);
		os.writeByte(flags);
		os.writeByte(backgroundIndex);
		os.writeByte(pixelAspect);
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	private static void writePalette(DataOutput os, int colorBits,
		byte[] r, byte[] g, byte[] b)
	{
		// Pads with black to 1 << colorBits entries, e.g. 5 colors at 3 bits add 3 zero entries.
		int entries = 1 << colorBits;

		try {
		for(int i = 0; i < entries; i++)
		{
			if(r.length > i)
			{
				os.writeByte(r[i]);
				os.writeByte(g[i]);
				os.writeByte(b[i]);
			}
			else
			{
				os.writeByte(0);
				os.writeByte(0);
				os.writeByte(0);
			}
		}
		} catch (java.lang.Throwable t) { throw rethrow(t); }
	}

	// Rethrows any throwable unchanged, without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
