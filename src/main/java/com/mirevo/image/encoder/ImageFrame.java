package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image as ImageFrameGrabber collects it: its place and size, its color model
 * and its pixels (a byte[] or an int[] of width * height entries, by the model), and how long it
 * is shown (milliseconds).
 */
public class ImageFrame
{
	public int x;
	public int y;
	public int width;
	public int height;
	public ColorModel model;
	public Object pixels;
	public long delay;
}
