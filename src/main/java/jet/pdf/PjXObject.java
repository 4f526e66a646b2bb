/*
 * Builds the stream dictionary for a PDF image XObject around prepared pixel bytes, setting type,
 * name, size, bits per component, stream filter and colour space. With a palette object the image
 * uses an Indexed DeviceRGB space; without one it uses DeviceRGB with an explicit Decode range.
 */
package jet.pdf;

import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

public class PjXObject extends PjStream {
    public PjXObject(String resName, byte[] imgData, int palNr, Dimension img_size, int bpc, int filter) {
        super(imgData);
        Hashtable h = getDictionary().getHashtable();
        h.put(PjName.TYPE, PjName.XOBJECT);
        h.put(PjName.SUBTYPE, new PjName("Image"));

        h.put(PjName.NAME, new PjName(resName));

        h.put(new PjName("Width"), new PjNumber(img_size.width));
        h.put(new PjName("Height"), new PjNumber(img_size.height));
        // Depths above 8 are capped at 8 per component, so 24 bits per pixel gives 8.
        int bpc1 = (bpc > 8) ? 8 : bpc;
        h.put(new PjName("BitsPerComponent"), new PjNumber(bpc1));
        // 2: JPEG data, 1: unencoded data, otherwise hex encoded data
        if (filter == 2)
            h.put(PjName.FILTER, new PjName("DCTDecode"));
        else if (filter != 1)
            h.put(PjName.FILTER, new PjName("ASCIIHexDecode"));

        Vector v = new Vector();
        if (palNr != -1) {
            v.addElement(new PjName("Indexed"));
            v.addElement(new PjName("DeviceRGB"));
            // Indexed needs the highest palette index: 4 bits gives 15, 8 bits gives 255.
            v.addElement(new PjNumber((1 << bpc1)-1));
            v.addElement(new PjReference(new PjNumber(palNr)));
            PjArray arr = new PjArray(v);

            h.put(new PjName("ColorSpace"), arr);
        } else {
            h.put(new PjName("ColorSpace"), new PjName("DeviceRGB"));

            // Decode maps each of the three RGB components onto the range 0 to 1.
            v.addElement(new PjNumber(0.0F));
            v.addElement(new PjNumber(1.0F));
            v.addElement(new PjNumber(0.0F));
            v.addElement(new PjNumber(1.0F));
            v.addElement(new PjNumber(0.0F));
            v.addElement(new PjNumber(1.0F));
            PjArray arr = new PjArray(v);
            h.put(new PjName("Decode"), arr);
        }
    }

    public PjXObject(String resName, byte[] imgData, int palNr, Dimension img_size, int bpc) {
        // Filter -1 marks the data as hex encoded.
        this(resName, imgData, palNr, img_size, bpc, -1);
    }

}
