/*
 * Holds the properties of one object type in a name-keyed Hashtable and fills it from a serialized
 * property list. readProperties reads a count, then one record per property: a tag, a name given
 * either as an index into a shared name table or as a UTF string, two flags and a tag-specific
 * value. For streams whose version is below certain thresholds it converts property names, units
 * and encodings. Chart properties of four object types are mapped to new names through
 * ChangedProperties, and default chart properties are added at the end. makeTemplate picks the
 * concrete class from the object type and records whether the template is linked.
 */
package jet.datastream;

import chart.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.ChangedProperties;
import jet.log.JRLogger;
import jet.util.BitmapReader;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * This class defines the template object.
 * A template object stores the properties of a linked object.
 */



public class DSTemplate implements DSTemplatible
{

    private int objType;
    private boolean linkable = false;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DSTemplate.class.getName());

    /**
     * Reads this template object from an input stream.
     *
     * @param stream - the input stream
     */
    public void readProperties(DataInput stream, String[] propertyNames)
    throws IOException
    {
      // -1 marks a stream that carries no version; every conversion below excludes it, so such
      // streams are read without conversion.
      int version = -1;
      if(stream instanceof VersionControlable)
        version = ((VersionControlable)stream).getVersion();
      short num = stream.readShort();
      for(int i = 0; i < num; i++)
      {

        PropertyValue propertyValue;
        short tagNumber = stream.readShort();
        // A zero tag ends the record, and no name or value bytes are read for it.
        if(tagNumber == 0)
         continue;
        // When propertyNames is given, the name is a short index into it and must be in range.
        String name = propertyNames!=null ? propertyNames[stream.readShort()]:stream.readUTF();
        String newNames[] = null;
        // older template versions need their chart properties converted
        if(version < 131091 && version != -1)
        {
          if(objType == 71)
            newNames = (String[])ChangedProperties.htDSChartPlatform.get(name);
          else if(objType == 72)
            newNames = (String[])ChangedProperties.htDSChartCoordinatepaper.get(name);
          else if(objType == 70)
            newNames = (String[])ChangedProperties.htDSChartLegend.get(name);
          else if(objType == 69)
            newNames = (String[])ChangedProperties.htDSChartLabel.get(name);
        }
        boolean lastINT = stream.readBoolean();
        boolean lastBoolean = stream.readBoolean();
        propertyValue = new PropertyValue();
        propertyValue.tag = tagNumber;
        // A true second flag means no value bytes follow; the property is still added, holding
        // only its tag.
        if(!lastBoolean)
        {
        // With the first flag set, the value is stored as its UTF text whatever the tag.
        if(lastINT)
        {
          // For renamed Bold or Italic the text is consumed but replaced by 0, because these
          // properties become part of one integer style.
          if(newNames != null && (name.equals("Bold") || name.equals("Italic")))
          {
            stream.readUTF();
            propertyValue.setObject(new Integer(0));
            if(logger.isDebugEnabled())
              logger.debug("Warning:\nFailed to apply the boolean type object to Bold or Italic property");
          } else
          {
            propertyValue.setChangeByObject(stream.readUTF());
          }
        } else
        {
          switch(tagNumber)
          {
          default:
              break;

          case 1:
          {
            Boolean value1 = new Boolean(stream.readBoolean());
            Integer value2 = null;
            // Bold and Italic booleans are merged into one integer under the first new name: Bold
            // adds 1 and Italic adds 2, so Bold true then Italic true gives 1 then 3, and the
            // reverse order gives 2 then 3. The merge reads whatever an earlier record already
            // stored under newNames[0].
            if(newNames != null && ChangedProperties.vBooleanToEnum.contains(name))
            {
              Propertiable propertyValue1 = (Propertiable)properties.get(newNames[0]);
              int oldValue = propertyValue1 == null ? 0 : ((Integer)propertyValue1.getNormalObject()).intValue();
              if(oldValue == 0)
              {
                if(name.equals("Bold") && value1.booleanValue())
                  oldValue = 1;
                else if(name.equals("Italic") && value1.booleanValue())
                  oldValue = 2;
              } else if(oldValue == 1 && name.equals("Italic") && value1.booleanValue())
              {
                oldValue = 3;
              } else if(oldValue == 2 && name.equals("Bold") && value1.booleanValue())
              {
                oldValue = 3;
              }
              value2 = new Integer(oldValue);
            }
            propertyValue.setObject(value2 != null ? value2 : value1);
            // The merged value is re-tagged as an integer so that it is kept as one.
            if(value2 != null)
              propertyValue.tag = 3;
            break;
          }

          case 2:
          {
            Integer value2 = new Integer(stream.readInt());
            // The int is taken as an RGB value through Color(int).
            propertyValue.setObject(new Color(value2.intValue()));
            break;
          }

          case 3:
          case 4:
          case 5:
          {
            Integer value3 = new Integer(stream.readInt());
            // At most one conversion applies: versions below 5 convert the listed size properties
            // from pixels, while later old versions rescale tag 4 values by 5760/65535, so 65535
            // becomes 5760 and 32768 becomes 2880.
            if(version < 5 && version != -1)
            {
              if(name.equals("FontSize") || name.equals("BorderSize") || name.equals("LabelWidth") || name.equals("LineWidth") || name.equals("BorderWidth"))
                value3 = new Integer(Unit.convertPixelToUnit(value3.intValue()));
            } else
            if(version < 131087 && version != -1 && tagNumber == 4)
              value3 = new Integer((int)Math.round(value3.intValue() * 5760.0 / 65535.0));
            // Old chart Type codes are mapped to entries of ChartTypeInfo.BUILTINTYPES, and codes
            // not listed pass through unchanged.
            if(newNames != null && name.equals("Type"))
            {
              switch(value3.intValue())
              {
              case 131074:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
                  break;

              case 65539:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
                  break;

              case 2:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
                  break;

              case 327682:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
                  break;

              case 262147:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
                  break;

              case 196610:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
                  break;

              case 393219:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
                  break;

              case 458754:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
                  break;

              case 524294:
                  value3 = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);
                  break;
              }
            }
            propertyValue.setObject(value3);
            break;
          }

          case 6:
          {
            String value1 = stream.readUTF();
            Vector vector = null;
            // Names listed in vStringToVector are wrapped in a one-element Vector and re-tagged 9.
            if(newNames != null && ChangedProperties.vStringToVector.contains(name))
            {
              vector = new Vector();
              if(name.equals("GroupValueFormat"))
              {
                String prefixedFormat;
                // The prefix digit is chosen in this order: 3 for "XX", ".." or exactly "X"; 2 for
                // date or time letters; 1 for '#' or '0'; otherwise 3. So "#,##0.00" becomes
                // "1#,##0.00", "yyyy-MM-dd" becomes "2yyyy-MM-dd", and "XX0" takes 3 because the
                // first test wins.
                if(value1.indexOf("XX") > -1 || value1.indexOf("..") > -1 || value1.equals("X"))
                  prefixedFormat = (new StringBuffer()).append(3).append(value1).toString();
                else
                if(value1.indexOf("yy") > -1 || value1.indexOf("MM") > -1 || value1.indexOf("dd") > -1 || value1.indexOf("hh") > -1 || value1.indexOf("mm") > -1 || value1.indexOf("ss") > -1 || value1.indexOf("SS") > -1)
                  prefixedFormat = (new StringBuffer()).append(2).append(value1).toString();
                else
                if(value1.indexOf("#") > -1 || value1.indexOf("0") > -1)
                  prefixedFormat = (new StringBuffer()).append(1).append(value1).toString();
                else
                  prefixedFormat = (new StringBuffer()).append(3).append(value1).toString();
                vector.addElement(prefixedFormat);
              } else
              {
                vector.addElement(value1);
              }
            }
            propertyValue.setObject(vector != null ? vector : value1);
            if(vector != null)
              propertyValue.tag = 9;
            break;
          }

          case 7:
          {
            Image image = null;
            // A zero length stores a null image.
            int len1 = stream.readInt();
            if(len1 != 0)
            {
              byte bytes[] = new byte[len1];
              stream.readFully(bytes);
              // The first two bytes decide whether the data goes to BitmapReader or to the
              // toolkit's image decoder.
              if(len1 > 1 && bytes[0] == 66 && bytes[1] == 77)
              {
                BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                if(bmpReader != null)
                  image = Toolkit.getDefaultToolkit().createImage(bmpReader.getMemImgSrc());
              } else
              {
                image = Toolkit.getDefaultToolkit().createImage(bytes);
              }
              // The MediaTracker wait blocks until the image is loaded so that later code gets a
              // ready image; an interrupt ends the wait early and the image is stored as it is.
              MediaTracker m = new MediaTracker(new Canvas());
              m.addImage(image, 0);
              try
              {
                m.waitForID(0);
              }
              catch(InterruptedException e) { }
            }
            propertyValue.setObject(image);
            break;
          }

          case 8:
          {
            int len1 = stream.readInt();
            // A zero length leaves the property without an object.
            if(len1 == 0)
              break;
            byte bytes[] = new byte[len1];
            stream.readFully(bytes);
            ByteArrayInputStream bai = null;
            ObjectInputStream ois = null;
            try
            {
              bai = new ByteArrayInputStream(bytes);
              ois = new ObjectInputStream(bai);
              // Inside the block a UTF string is skipped and a boolean flag follows, and the
              // object is read only when that flag is false.
              ois.readUTF();
              if(!ois.readBoolean())
                propertyValue.setObject(ois.readObject());
              ois.close();
            }
            catch(Exception e)
            {
              // Read errors are logged and the property is still added, with no object.
              logger.warn("Failed to read the object value of property " + name, e);
            }
            break;
          }

          case 9:
          {
            int len2 = stream.readInt();
            Vector values = new Vector(len2);
            // Renamed GroupColorList entries become "c", the padded code and "000", so "0xFF00"
            // becomes "c0x00FF00000".
            for(int k = 0; k < len2; k++)
              if(newNames != null && name.indexOf("GroupColorList") > -1)
              {
                String temp = stream.readUTF();
                temp = new StringBuffer("c").append(formatColorCode(temp)).append("000").toString();
                values.addElement(new StringBuffer().append("").append(temp).toString());
              } else
              {
                values.addElement(stream.readUTF());
              }

            propertyValue.setObject(values);
            break;
          }

          case 11:
          {
            double value0 = stream.readDouble();
            propertyValue.setObject(new Double(value0));
            break;
          }
          }
        }
        }
        // Each new name receives the same PropertyValue instance, so a later change made through
        // one name is seen through the others.
        if(newNames != null)
        {
          if(!name.startsWith("NumberofGroups("))
          {
            for(int j = 0; j < newNames.length; j++)
              addProperty(newNames[j], propertyValue);

          } else
          {
            // NumberofGroups( splits into two properties and needs at least two new names:
            // newNames[1] gets the count, and newNames[0] gets -1 when the count is 0 or less and
            // 0 otherwise, or always 0 when the value was changed by another. Count 3 gives 3 and
            // 0; count 0 gives 0 and -1.
            int groupNum = ((Integer)propertyValue.getNormalObject()).intValue();
            if(!propertyValue.isChangeByOther() && groupNum > 0)
              propertyValue.setObject(new Integer(groupNum));
            addProperty(newNames[1], propertyValue);
            PropertyValue propertyValue2 = new PropertyValue();
            propertyValue2.tag = propertyValue.tag;
            if(!propertyValue.isChangeByOther() && groupNum <= 0)
              propertyValue2.setObject(new Integer(-1));
            else
              propertyValue2.setObject(new Integer(0));
            addProperty(newNames[0], propertyValue2);
          }
        } else
        {
          addProperty(name, propertyValue);
        }
      }

      // These defaults are added after all records, so they replace any same-named properties read
      // above.
      if(version < 131091 && version != -1)
        if(objType == 71)
        {
          PropertyValue pImgEffect = new PropertyValue();
          pImgEffect.tag = 5;
          // Type 71 gets FillPattern 4 when an Image property with an image was read, and 1
          // otherwise, plus ImageLayout 2.
          Propertiable pImg = (Propertiable)properties.get("Image");
          if(pImg != null && pImg.getObject() != null)
            pImgEffect.setObject(new Integer(4));
          else
            pImgEffect.setObject(new Integer(1));
          addProperty("FillPattern", pImgEffect);
          PropertyValue pImgLayout = new PropertyValue();
          pImgLayout.tag = 5;
          pImgLayout.setObject(new Integer(2));
          addProperty("ImageLayout", pImgLayout);
        } else
        if(objType == 72 || objType == 70 || objType == 69)
        {
          PropertyValue pFillPattern = new PropertyValue();
          pFillPattern.tag = 5;
          pFillPattern.setObject(new Integer(1));
          addProperty("FillPattern", pFillPattern);
          if(objType == 70)
          {
            // A legend whose ShowLegend was read as false gets HideCategory and HideSeries set to
            // true, both sharing one PropertyValue.
            Propertiable pShowLegend = (Propertiable)properties.get("ShowLegend");
            if(pShowLegend != null && !((Boolean)pShowLegend.getNormalObject()).booleanValue())
            {
              PropertyValue pHideCat = new PropertyValue();
              pHideCat.tag = 1;
              pHideCat.setObject(new Boolean(true));
              addProperty("HideCategory", pHideCat);
              addProperty("HideSeries", pHideCat);
            }
          }
        }
    }

    /**
     * Gets the property of the given property type.
     */
	public Propertiable getProperty(short propType)
	{
		// The type is translated through PropertyMapTable, so only properties stored under the
		// mapped name are found.
		return getPropertyByName(PropertyMapTable.getPropertyName(propType) );
	}
    /**
     * Bit 256 of objType selects DSFieldTemplate, so 261 (256 + 5) does and 5 does not; the linked
     * flag is then set on either kind.
     */
    public static final DSTemplate makeTemplate(int objType, boolean isLinked)
    {
      DSTemplate t;
      if((objType & 256) == 256)
        t = new DSFieldTemplate(objType);
      else
        t = new DSTemplate(objType);
      t.linkable = isLinked;
      return t;
    }

    public DSTemplate(int objType)
    {
      // The table is created here, so properties can be added as soon as the template exists.
      properties = new Hashtable();
      this.objType = objType;
    }

    public int getObjectType()
    {
      return objType;
    }

    public boolean isLinkable()
    {
      return linkable;
    }

    /**
     * Templates are leaves and hold no children.
     */
    public Vector getChildren()
    {
      return null;
    }

    public Hashtable getProperties()
    {
      return properties;
    }

    public Propertiable getPropertyByName(String propName)
    {
      return (Propertiable)properties.get(propName);
    }

    /**
     * Hashtable put replaces any earlier property with the same name and throws on a null name or
     * value.
     */
    public void addProperty(String name, Propertiable pv)
    {
      properties.put(name, pv);
    }

    public void addProperty(short propType, Propertiable pv)
    {
      properties.put(PropertyMapTable.getPropertyName(propType), pv);
    }

    /**
     * Pads a color code to eight characters by inserting zeros after "0x", which replaces its
     * first two characters, so "0xFF00" (length 6) becomes "0x00FF00". Codes of eight or more
     * characters are returned unchanged, and a shortfall above 6 falls to the default and adds no
     * zeros.
     */
    private String formatColorCode(String oldColorCode)
    {
      int length = 8 - oldColorCode.length();
      String zero = null;
      switch(length)
      {
		default:
			zero = "";
			break;
      case 1:
        zero = "0";
        break;
      case 2:
        zero = "00";
        break;
      case 3:
        zero = "000";
        break;
      case 4:
        zero = "0000";
        break;
      case 5:
        zero = "00000";
        break;
      case 6:
        zero = "000000";
        break;
      }
      if(length <= 0)
        return oldColorCode;
      else
        return (new StringBuffer()).append("0x").append(zero).append(oldColorCode.substring(2)).toString();
    }

    /**
     * Keyed by property name; the values are Propertiable objects, and readProperties stores
     * PropertyValue instances.
     */
    Hashtable properties;
}
