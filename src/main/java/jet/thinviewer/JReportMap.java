/*
 * Renders a report container whose backdrop is an image, taken either from a binary database
 * column or from the "ImageSource" property. setProperty picks the bytes, checks their leading
 * signature to choose a decoder, and blocks on a MediaTracker until loading ends. paint can then
 * stretch the finished picture over the whole component before the children draw on top.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PropertySetable;

public class JReportMap extends JReportContainer{
	Image picture = null;
	private int stretchHeight = 0;
	private int startY = 0 ; // in pixel
	int resolution;

	public void setProperty(PropertySetable tl) {
		super.setProperty(tl);
		resolution = ((JRObjectResult)tl).getResolution();
		boolean isFromDataBase = ((Boolean) tl.getPropertyByName("FromDatabase").getObject()).booleanValue();
		if (isFromDataBase){
			// Reset first, so a null cell or an unrecognised format leaves no picture from an
			// earlier record.
			picture = null;
			String colName = (String) tl.getPropertyByName("ColumnName").getObject();
			Record r = ((JRObjectResult)tl).getRecord();
			DbBinary cl = (DbBinary) r.getCell(colName);
			if (!cl.isNull()) {
				byte data[] = cl.get();
				// 0: decoded by the toolkit (GIF, JPEG), 1: BMP
				int imgType = -1;
				if (data != null && data.length > 0) { 
					// A "BM" prefix selects the BMP reader, while "GIF" or the JPEG start bytes go
					// to the toolkit; any other prefix, and empty or null data, leaves imgType at
					// -1 and no picture.
					if (data.length > 1 && data[0] == 'B' && data[1] == 'M') imgType = 1;
					else if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') imgType = 0;
					else if (data.length > 2 && data[0] == (byte) 0xff && data[1] == (byte) 0xd8 && data[2] == (byte) 0xff) imgType = 0;
				}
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
					try { 
						// This blocks until the image finishes loading or fails. An interrupt is
						// swallowed, so painting may start with an incomplete image.
						tk.waitForID(0);
					} catch (InterruptedException ie) {
					}
				}
			}
		}else picture = (Image) tl.getPropertyByName("ImageSource").getObject();
	}

	public void paint(Graphics g) {
		if (picture != null) {
			Dimension dim = getSize();
			// The image is drawn before super.paint so children paint over it, and it is scaled to
			// the current size.
			g.drawImage(picture, 0, 0, dim.width , dim.height, this);
		}
		super.paint(g);
	}
	
}
