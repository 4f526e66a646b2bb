/*
 * Persists and paints a picture element of a report result. Reading and writing add two ints after
 * the superclass properties: a stretch height and the index of a paragraph format in a parent text
 * object. Version checks decide whether an old stream holds the second int and whether the first
 * must be converted from pixels. Painting either scales a ready image held in the PictureName
 * property, or draws the border and background and then decodes the bytes of a binary record cell
 * into an image fitted inside the border lines and shadow.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBinary;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSPicture extends JRVisiableResult{
    /**
     * Kept in report units; readProperties converts values from streams older than version 5,
     * other than version 0, from pixels.
     */
    private int stretchHeight = 0 ; // unit of this value are in the resolution of c/s

    /**
     * This field represents text object's paragraph number which picture object belongs to
     */
    private int textObjParaFmtNo = -1 ;


    protected void readProperties(DataInput is, DSDataStreamable jrOwner) throws IOException {
        super.readProperties(is, jrOwner);

        stretchHeight = is.readInt() ; // in the old version, the unit of this value is Pixel

        // A stream that carries no version skips both adjustments, so the paragraph index stays
        // -1; version 0 is treated like a current stream in both checks.
        if ( is instanceof VersionControlable ) {
            int version = ((VersionControlable)is).getVersion();

            /**
            * IMPORTANCE: Version Control
            * Change the StretchHeight from 'Pixel' to 'Unit'
            */
            if ( version < 5 && version != 0) {
                stretchHeight = Unit.convertPixelToUnit( stretchHeight ) ;
            }

            /**
            * IMPORTANCE: Version Control
            */
            if ( version >= 131098 || version == 0) {
                // Only streams at version 131098 or later, or version 0, carry this int, while
                // writeProperties always writes it.
                textObjParaFmtNo = is.readInt();
            }
        }
    }

    protected void writeProperties(DataOutput os) throws IOException{
        super.writeProperties(os);

        os.writeInt(stretchHeight);
        os.writeInt(textObjParaFmtNo);
    }

    /**
     * Retrieve the Text object's paragraph format which picture object belongs to.
     */
    public HashVector getTextObjParaFmts() {

        HashVector paraFmts = null;
        Containable parent = getParent();
        // The result is null unless the index is non-negative and the direct parent is a text
        // object.
        if (textObjParaFmtNo >= 0 && parent != null && parent instanceof DSTextObj) {
            paraFmts = ((DSTextObj)parent).getParaFormat(this.textObjParaFmtNo); // paragraph format
        }

        return paraFmts;
    }

    protected int propLength() {
        int length = super.propLength();

        // Adds the two 4-byte ints that writeProperties writes after the superclass data.
        return length+4+4;
    }

    public void paint(Graphics g){
        Image image = null;

        // Type 128 takes a prepared Image from the PictureName property and scales it to the full
        // bounds with no border; a null image draws nothing.
        if ( getObjectType() == 128 ) {
        	Image bf = (Image)getPropertyByName("PictureName").getObject();
        	if(bf!=null) {
        		g.drawImage(bf,0,0,getBounds().width,getBounds().height,null);
        	}
        	else {
        		 return;
        	}
        }else {

				Propertiable prop = getPropertyByName("Background");
				Color background = (prop==null) ? null : (Color)prop.getObject() ;
				Color borderColor = (Color)getPropertyByName("BorderColor").getObject();
				int borderWidth = ((Integer)getPropertyByName("BorderWidth").getObject()).intValue();
				int topLine = ((Integer)getPropertyByName("TopLine").getObject()).intValue();
				int bottomLine = ((Integer)getPropertyByName("BottomLine").getObject()).intValue();
				int leftLine = ((Integer)getPropertyByName("LeftLine").getObject()).intValue();
				int rightLine = ((Integer)getPropertyByName("RightLine").getObject()).intValue();
				boolean shadow = ((Boolean)getPropertyByName("Shadow").getObject()).booleanValue();
				Color shadowColor = (Color)getPropertyByName("ShadowColor").getObject();
				String colname = (String)getPropertyByName("ColumnName").getObject();
				// border width and shadow width (pixel)
				int borderWidth__ = Unit.convertUnitToPixel( borderWidth ,getResolution()) ;
				int shadowWidth = Unit.convertUnitToPixel( PainterConstants.DEFAULT_SHADOW_WIDTH  ,getResolution() ) ;
				// rect
				Rectangle rect = getBounds();

				// draw background + border lines
				Painter.drawBorder( g, new Dimension(rect.width, rect.height), background,
					borderColor, borderWidth__,
					topLine, bottomLine, leftLine, rightLine
					,shadow, shadowColor, shadowWidth
				);

			// The picture bytes come from the record cell named by the ColumnName property; a null
			// cell leaves only the border and background drawn.
			DbBinary bin = (DbBinary)getRecord().getCell(colname);

			// get picture
        	if( !bin.isNull() ){
        		byte[] picbuf = bin.get();
        		int filetype=((Integer)getPropertyByName("MediaType").getObject()).intValue();

				if ( picbuf != null && picbuf.length > 0 ) {

					// MediaType 2 asks the detector for the format; any type other than 0 or 1
					// after that step yields no image, so nothing is drawn over the border.
					if(filetype == 2) //auto detect
						filetype =PictureFileFormatDetector.getPictureFileType(picbuf);

					Frame win = new Frame();
					MediaTracker tracker = new MediaTracker(win);

					if ( filetype == 0 ){//JPG/GIF
						image = Toolkit.getDefaultToolkit().createImage( picbuf );
					}
					else if ( filetype == 1 ) { // BMP

						BitmapReader   pic = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(picbuf)));

                		if(pic!=null)
							image =	Toolkit.getDefaultToolkit().createImage(pic.getMemImgSrc() );

					}

					if(image != null){
						tracker.addImage(image, 0);
						try {
							// Blocks until the image has finished loading so it is drawn complete;
							// an interrupt ends the wait early and drawing still goes on.
							tracker.waitForID(0);
						}	catch (InterruptedException e) {}

						int y = Unit.convertUnitToPixel( getStartYPos(), getResolution() );
						// Starting at -y shifts the image up by the start Y position converted to
						// pixels.
						Rectangle rect1 = new Rectangle( 0, -y, rect.width, rect.height );

						if( leftLine != 0 ) {

							// Each drawn edge insets the image by the border width, tripled when
							// that line style is 5; e.g. a 2-pixel border with leftLine 5 moves x
							// right by 6 and takes 6 off the width.
							int scale = (leftLine==5)? 3 : 1;
							rect1.x += borderWidth__*scale;
							rect1.width -= borderWidth__*scale;
						}

						if( topLine != 0 ) {

							int scale = (topLine==5)? 3 : 1;
							rect1.y += borderWidth__*scale;
							rect1.height -= borderWidth__*scale;
						}

						if( rightLine != 0 ) {

							int scale = (rightLine==5)? 3 : 1;
							rect1.width -= borderWidth__*scale;
						}

						if( bottomLine != 0 ) {

							int scale = (bottomLine==5)? 3 : 1;
							rect1.height -= borderWidth__*scale;
						}

						// A shadow takes its width off the right and bottom of the image area.
						rect1.width -= shadow ? shadowWidth : 0;
						rect1.height -= shadow ? shadowWidth : 0;

						g.drawImage(image, rect1.x, rect1.y, rect1.width, rect1.height, null);
					}
				}
			}
        }
	}

    public int getTextObjParaFmtNO() {
        return textObjParaFmtNo;
    }

    public void setTextObjParaFmtNO(int index) {
        this.textObjParaFmtNo = index;
    }


    public void setStretchHeight(int height) {
        this.stretchHeight = height;
    }

    public int getStretchHeight() {
        return this.stretchHeight;
    }

    public DSPicture dup(DSPicture dsp){
        // Copies both fields onto the given instance after the superclass state; clone passes in a
        // fresh DSPicture.
        super.dup(dsp);
        dsp.stretchHeight = stretchHeight ;
        dsp.textObjParaFmtNo = textObjParaFmtNo;
        return dsp;
    }

    public Object clone(){
        return dup(new DSPicture());
    }


}
