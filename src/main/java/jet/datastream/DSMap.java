/*
 * Image element of the document stream that also carries a name and a value string, serialized
 * after the inherited properties. paint draws one of two images, scaled to the element's bounds,
 * before the inherited painting. One is taken from a database column of the current record and
 * decoded as GIF, JPEG or BMP; the other is an image object held in a property.
 */
package jet.datastream;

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
import java.util.Vector;

import jet.connect.DbBinary;
import jet.util.BitmapReader;

/**
 *      Document stream of Map elements
 */
public class DSMap extends DSContainer {
    String name = "";
    String	value = "";			
    /**
     * Zoom factors default to 1; dup copies them, but writeProperties does not write them.
     */
    float wZoom = 1;			
    float hZoom = 1;    			

    Vector areas;
    /**
     * Must read in the same order writeProperties writes: inherited properties, then name, then
     * value.
     */
    protected void readProperties(DataInput input,DSDataStreamable sss) throws IOException {
        super.readProperties(input,sss);		
        name = input.readUTF();
        value = input.readUTF();
    }
    protected void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);		
        output.writeUTF(name);
        output.writeUTF(value);
        
    }

    public float getWZoom() {
        return wZoom;
    }

    public void setWZoom(float wZoom) {
        this.wZoom = wZoom;
    }


    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Each writeUTF string costs its encoded length plus a 2-byte length prefix, matching what
     * writeProperties emits.
     */
    protected int propLength() {
        return (super.propLength()+
		JRObjectResult.UTFLength(name) +2+
		JRObjectResult.UTFLength(value) +2 
		);
    }
    public void paint(Graphics g) {
        getResolution();
        Image img = null;
        // FromDatabase chooses the source: a binary cell named by the ColumnName property, or the
        // ImageSource property object.
        boolean fromDb = ((Boolean)getPropertyByName("FromDatabase").getObject()).booleanValue();
        if (fromDb) {
            String colName = (String)getPropertyByName("ColumnName").getObject();

            DbBinary value = (DbBinary)getRecord().getCell(colName);
            if (!value.isNull()) {
                byte data[] = value.get();
                // 0 = toolkit-decodable (GIF/JPEG), 1 = BMP
                int imageFormat=-1;
                // The format is chosen from leading bytes: "BM" uses the BMP reader, while "GIF"
                // or a JPEG's FF D8 FF go to the toolkit. Anything else stays -1 and nothing is drawn.
                if(data!=null && data.length>0) {
                    if(data.length>1 && data[0]=='B' && data[1]=='M') imageFormat=1;
                    else if(data.length>2 && data[0]=='G' && data[1]=='I' && data[2]=='F') imageFormat=0;
                    else if(data.length>2 && data[0]==(byte)0xff && data[1]==(byte)0xd8 && data[2]==(byte)0xff) imageFormat=0;
                }
                
                // MediaTracker needs a component; this frame serves only that purpose and is not
                // shown.
                Frame frame = new Frame();
                MediaTracker tracker = new MediaTracker(frame);
                if(imageFormat==0) {
                    img = Toolkit.getDefaultToolkit().createImage(data);
                    
                } else if(imageFormat==1) {
                    BitmapReader bitmap = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
                    if(bitmap!=null) img = Toolkit.getDefaultToolkit().createImage(bitmap.getMemImgSrc());
                }
                if (img!=null) {
                    tracker.addImage(img,0);
                    try {
                        // Blocks until the toolkit finishes loading so the image is complete when
                        // drawn; an interrupt just ends the wait.
                        tracker.waitForID(0);
                    } catch (InterruptedException e) {
                    }
                }

            }            
        } else {
            img = (Image)getPropertyByName("ImageSource").getObject();
        }
        if (img !=null) {
            Rectangle r = getBounds();
            // Stretches the image to the element's width and height, drawn at its own origin.
            g.drawImage(img, 0, 0, r.width,r.height, null);
        }	
        // Runs after the image is drawn, so whatever the parent paints lands on top of it.
        super.paint(g);
    }
        
    public float getHZoom() {
        return hZoom;
    }
    public void setHZoom(float hZoom) {
        this.hZoom = hZoom;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Copies this element's fields into s and returns it, which is how clone yields a new DSMap
     * with the same state.
     */
    public DSMap dup(DSMap s) {
        super.dup(s);
        s.name = name;
        s.wZoom = wZoom;
        s.hZoom = hZoom;
        s.value = value;        
        return s;
    }
    
    public Object clone() {
        return dup(new DSMap());
    }
	
	
}
