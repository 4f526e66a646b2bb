/*
 * Stand-in for Sun's Jimi image library (com.sun.jimi.core.Jimi), which is not served by Maven
 * Central. Only the members JToolkit calls; the images are read through javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class Jimi
{
	/** The image in the file, or null when it cannot be read. */
	public static Image getImage(String fileName)
	{
		try {
			return ImageIO.read(new File(fileName));
		} catch (Exception e) {
			return null;
		}
	}

	/** The image at the URL, or null when it cannot be read. */
	public static Image getImage(URL url)
	{
		try {
			return ImageIO.read(url);
		} catch (Exception e) {
			return null;
		}
	}
}
