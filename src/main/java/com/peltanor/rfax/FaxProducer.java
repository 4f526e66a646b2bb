package com.peltanor.rfax;

import java.awt.Image;

/**
 * Gives the pages of a fax as images, page 0 first; null when there are no more pages.
 */
public interface FaxProducer {
	public Image getFaxPage(int page);
}
