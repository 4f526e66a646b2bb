/*
 * Shows an image held in a binary database column inside a bordered box. setProperty reads
 * "MediaType" to choose the toolkit, the BMP reader or a format detected from the bytes, then
 * waits on a MediaTracker until loading ends. paint lets the box draw its border first, then fits
 * the image into the rectangle left after border lines and shadow, shifted up by startY.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox{
	Image picture;

	public void setProperty(PropertySetable tl) {
		super.setProperty(tl);
		// Cleared before reading, so a null cell, empty data or an unhandled type leaves nothing
		// to paint.
		picture = null;
		String colname = (String) tl.getPropertyByName("ColumnName").getObject();
		Record r = ((JRObjectResult)tl).getRecord();
		DbBinary cl = (DbBinary) r.getCell(colname);
		if (!cl.isNull()) {
			byte data[] = cl.get();
			// 0: decoded by the toolkit, 1: BMP, 2: detect from the data
			int imgType = ((Integer) tl.getPropertyByName("MediaType").getObject()).intValue();
			if (data != null && data.length > 0) {
				if (imgType == 2)
					imgType = PictureFileFormatDetector.getPictureFileType(data);
				MediaTracker tk = new MediaTracker(this);
				if (imgType == 0)
					picture = Toolkit.getDefaultToolkit().createImage(data);
				else if (imgType == 1) {
					BitmapReader br = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					if (br != null)
						picture = createImage(br.getMemImgSrc());
				}
				if (picture != null) {
					tk.addImage(picture, 0);
					try { tk.waitForID(0); }
					catch (InterruptedException ie) {}
				}
			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (picture != null) {
			Dimension dim = getSize();
			// Example: a 100x60 box with borderWidth 2, leftLine 5 and topLine 1, no right or
			// bottom line and no shadow, gives x 6, width 94, y 2 minus startY and height 58.
			Rectangle r = new Rectangle(0, -startY, dim.width, dim.height);
			// a double line (5) takes three times the border width
			if (leftLine != 0) {
				int f = leftLine == 5 ? 3 : 1;
				r.x += borderWidth * f;
				r.width -= borderWidth * f;
			}
			if (topLine != 0) {
				int f = topLine == 5 ? 3 : 1;
				r.y += borderWidth * f;
				r.height -= borderWidth * f;
			}
			if (rightLine != 0) {
				int f = rightLine == 5 ? 3 : 1;
				r.width -= borderWidth * f;
			}
			if (bottomLine != 0) {
				int f = bottomLine == 5 ? 3 : 1;
				r.height -= borderWidth * f;
			}
			// The picture also gives up shadowWidth pixels on the right and bottom, so it stays clear of
			// the shadow.
			r.width -= drawShadow ? shadowWidth : 0;
			r.height -= drawShadow ? shadowWidth : 0;
			// The image is scaled into the reduced rectangle, so it never covers the border lines.
			g.drawImage(picture, r.x, r.y, r.width, r.height, this);
		}
	}
}
