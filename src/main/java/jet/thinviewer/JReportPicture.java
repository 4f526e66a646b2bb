/*
 * Paints a fixed image from the "PictureName" property, stretched over the component's full size,
 * and converts stretch height and start position from report units to pixels.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JRObjectRender {
	protected Image picture = null;
	private int stretchHeight = 0; // in pixel
	private int startY = 0 ; // in pixel
	int resolution;

	public void setProperty(PropertySetable tl) {
		// Read first, because both unit conversions below depend on this resolution.
		resolution = ((JRObjectResult)tl).getResolution();
		picture = (Image) tl.getPropertyByName("PictureName").getObject();
		stretchHeight = ((DSPicture) tl).getStretchHeight(); 
		stretchHeight = Unit.convertUnitToPixel(stretchHeight, resolution);
		startY = Unit.convertUnitToPixel(((JRVisiableResult)tl).getStartYPos(), resolution);
	}

	public void setProperty(PropertySetable arg0, Record arg1) {
	}

	public void paint(Graphics g) {
		if (picture != null) {
			Dimension dim = getSize();
			// Scaling to getSize() means the image follows any later resize of the component; with
			// no picture, nothing is drawn and whatever lies beneath shows.
			g.drawImage(picture, 0, 0, dim.width, dim.height, this);
		}
	}
}
