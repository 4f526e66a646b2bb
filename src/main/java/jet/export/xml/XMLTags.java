package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XMLTags {
  //------------------------------------------------------------------------------
  // Constants
  //------------------------------------------------------------------------------
  static final boolean DEBUG = true;
  private static String typeName = /*XML specific*/"Type";

  static final char separator = '_';

  //------------------------------------------------------------------------------
  // Variables
  //------------------------------------------------------------------------------
  Vector knownTags = new Vector(6);
  // tags that have no mapping in the XML tag resources
  public Vector vTag = new Vector(6);
  static Vector spareTags = new Vector(1);
  Document document = null;
  private Document otherDocument = null;
  static final String VERSION = XSSerializer.VERSION;
  XSSerializer xs = null;

  static String xsiPrefix = "xsi".intern();
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(
      XMLTags.class.getName());

  //------------------------------------------------------------------------------
  // Methods
  //------------------------------------------------------------------------------

  /**
   * Appends an object to parent by setting its tag as node name and
   * setting the attribute (second argument) or data as node value.
   * @param tag The node name.
   * @param data The node value or attribute value.
   * @param parent The parent node.
   * @return The child node.
   */
  Element appendChild(String tag, String data, Element parent) {
    return appendChild(document, tag, data, true, parent);
  }

  /**
   * Trims the '@' symbol from the beginning of the attribute name.
   * @param tag The attribute name.
   * @return String The attribute name that does not start with '@'.
   */
  public static String trimHeader(String tag) {
    String attHeader = "@";
    if (tag.startsWith(attHeader))
      tag = tag.substring(1);
    return tag;

  }

  /**
   * Appends an object to parent by setting its tag as node name and
   * setting the attribute (second argument) or data as node value.
   * @param doc The document specified.
   * @param tag The node name.
   * @param data The node value or attribute value.
   * @param parent The parent node.
   * @return The child node.
   */
  private Element appendChild(Document doc, String tag, String data
                              , boolean forceCreate, Element parent) {

    // A mapped tag that starts with '@' makes the data an attribute on parent. In that case
    // nothing is appended and null is returned, so callers get null for both attribute tags and
    // refused elements.
    String Att = "@";
    Element child = null;
    String cTag = getTag(tag, forceCreate);
    if (cTag != null) {
      // if data is an attribute then append the attribute to the element
      if (cTag.startsWith(Att)) {
        setAttribute(parent, trimHeader(cTag), data);
        child = null;
      }
      // otherwise append the element to the parent element
      else {
        child = createElement(doc, tag, data, forceCreate, parent);
        if (child != null) {
          appendChild(parent, child, false);
        }
      }
    }
    return child;
  }

  /**
   * Appends a child node to the parent node. If it is a new schema then
   * also adds the child to the schema.
   * @param parent The parent element.
   * @param child The child node.
   */
  void appendChild(Element parent, Element child, boolean addToSchema) {
    // With an existing schema, the child is attached only if the schema declares that element name
    // under parent. Otherwise it is silently dropped. With a new schema it is always attached, and
    // it is registered in the schema only when addToSchema is true.
    if (child != null) {
      if (xs.isNewXS() ||
          (!xs.isNewXS() && xs.getElement(parent, child.getNodeName()) != null))
        parent.appendChild(child);
      if (addToSchema && xs.isNewXS())
        xs.appendChild(parent, child);
    }
  }

  /**
   * Sets the attribute of the element as name and value.
   * @param docElement The element that holds the attribute.
   * @param attTag The attribute name.
   * @param value The attribute value.
   */
  private void setAttribute(Element docElement, String attTag, String value) {
    docElement.setAttribute(attTag, value);
  }

  /**
   * Sets the corresponding element attribute to the specified value.
   * @param docElement The element that holds the attribute.
   * @param tag The attribute name.
   * @param defaultValue The default value for the attribute.
   * @param value The attribute value.
   */
  void setAttribute(Element docElement, String tag, String defaultValue
                    , String value) {
    setAttribute(docElement, tag, defaultValue, value, false);
  }

  void setAttribute(Element docElement, String tag, String defaultValue
                    , String value, boolean alwaysGen) {
    // A null defaultValue gives a null name, so the whole call does nothing.
    String attName = getAttributeName(tag, defaultValue);
    if (attName != null) {

      XSAttribute xsAtt;
      if (alwaysGen) {
        xsAtt = new XSAttribute(attName, value);
        xsAtt.setRequired(alwaysGen);
      }
      else
        xsAtt = new XSAttribute(attName, value, defaultValue);

      // With an existing schema, the element gets the attribute only if the schema already
      // declares it. It is skipped when the schema default equals defaultValue, unless alwaysGen
      // is set.
      if (!xs.isNewXS()) {
        XSAttribute att = xs.getAttribute(docElement, attName);

        // if the current attribute value differs from default value
        // then set the attribute value and add it to the element
        if (att != null) {
          if (alwaysGen ||
              !isEquals(att.getDefault(), defaultValue))
            setAttribute(docElement, attName, defaultValue);
          return;
        }
      }
      else {
        // With a new schema, xs decides first. The attribute is written directly only when
        // xs.setAttribute returns false.
        if (!xs.setAttribute(docElement, xsAtt)) {
          setAttribute(docElement, attName, defaultValue);
        }
      }
    }
  }

  /**
   * Returns the XML tag for the given name.
   * @param tag The tag name.
   * @return String The XML tag.
   */
  String getValue(String tag) {
    return getTag(tag, false);
  }

  /**
   * Returns the required attribute tag for the given name.
   * @param tag The tag name.
   * @return String The XML tag.
   */
  private String getRequiredTag(String tag) {
    return getTag(tag, true);
  }

  /**
   * Creates a new element; completes the creation of a schema if needed.
   * @param element The parent element.
   * @param tag The tag name.
   * @param data The tag value.
   * @param forceCreate True if needs to create the element.
   * @param xsTypeID The type ID of the object.
   * @return Element
   */
  Element createElement(Element element, String tag, String data,
                        boolean forceCreate, int xsTypeID) {
    return createElement(element, tag, data, forceCreate,
                         XSTypes.getType(xsTypeID));
  }

  /**
   * Creates a new element; completes the creation of a schema if needed.
   * @param element The parent element.
   * @param tag The tag name.
   * @param data The tag value.
   * @param forceCreate True if needs to create the element.
   * @param xsType The type name of the object.
   * @return Element
   */
  Element createElement(Element element, String tag, String data,
                        boolean forceCreate, String xsType) {
    // create a tag even if the data is empty
    Element createdElement = createElement(document, element, tag, data,
                                           forceCreate);

    // xs must be set through setSchema before any element is created, since every path
    // dereferences it.
    if (xs.isNewXS()) {
      if (createdElement != null)
        xs.createElement(createdElement.getTagName(), xsType);
    }

    // if appending element is to element set its parent
    if (createdElement != null && element != null) {
      appendChild(element, createdElement, xs.isNewXS());
    }
    return createdElement;
  }

  /**
   * Creates a new element.
   * @param doc The document specified.
   * @param element The parent element.
   * @param tag The tag name.
   * @param data The tag value.
   * @param forceCreate True if needs to create the element.
   * @return Element The created element.
   */
  private Element createElement(Document doc, Element element, String tag,
                                String data, boolean forceCreate) {
    return createElement(doc, tag, data, forceCreate, element);

  }

  /**
   * Returns the mapped XML tag, or a valid name derived from the tag.
   * @param tag The current tag
   * @param forceCreate Don't care.
   * @return String The current tag.
   */
  public final String getTag(String tag, boolean forceCreate) {
    String cTag = null;

    // Known tags skip the resource lookup and are only made into valid XML names.
    if (knownTags.contains(tag)) {
      cTag = CharTools.isValidName(tag) ? tag : CharTools.getValidName(tag);
    }
    else {
      // A mapping may trim to an empty string. The fallback below treats that like a missing
      // mapping.
      cTag = JResource.getXMLTag(tag);
      if (cTag != null)
        cTag = cTag.trim();
    }

    // remember tags that have no mapping
    if ((cTag == null || cTag.length() == 0) &&
        JResource.getXMLTag("?" + tag) == null &&
        !vTag.contains(tag)) {
      vTag.addElement(tag);
    }

    // Unmapped tags fall back to the tag itself, or to a valid name derived from it, so this never
    // returns null. forceCreate does not change the result.
    if (cTag == null || cTag.length() == 0) {
      cTag = CharTools.isValidName(tag) ? tag : CharTools.getValidName(tag);
    }
    return cTag;
  }

  /*
   *  Tags of attribute holders start with the @ sign.
   */
  public boolean isAttStartTag(String tag) {
    String attStart = "@";
    return (tag.startsWith(attStart));
  }

  /**
   * Creates a new element if the schema allows it.
   * @param doc The document specified.
   * @param tag The tag name.
   * @param data The tag value.
   * @param forceCreate boolean
   * @param parent The parent element.
   * @return Element The created element, or null.
   */

  private Element createElement(Document doc, String tag, String data,
                                boolean forceCreate, Element parent) {
    String Att = "@";
    String cTag = null;
    Element elm = null;
    // Null data is treated as empty, so an element can still be created without a text node.
    if (data == null)
      data = "";
    if (data != null || !forceCreate) {
      cTag = getTag(tag, forceCreate);
    }

    if (cTag != null) {
      // An attribute-style mapping still yields an element here, named without its leading '@'.
      if (cTag.startsWith(Att))
        cTag = trimHeader(cTag);

      // if the schema has not created the element tag then add it
      if (xs.isNewXS() || (!xs.isNewXS() && xs.getElement(parent, cTag) != null)) {
        elm = doc.createElement(cTag);
        if (data != null && data.length() > 0)
          elm.appendChild(doc.createTextNode(data));
      }
    }
    return elm;
  }

  /**
   * Converts color to a hex string.
   * @param color The color.
   * @return String The converted color as string.
   */
  static String getColor(Color color) {
    String ret = "";
    if (color != null) {
      // getRGB includes the alpha byte, so an opaque color gives eight hex digits. For example,
      // Color.RED gives "ffff0000". A null color gives "".
      ret = (Integer.toHexString(color.getRGB()));
    }
    return ret;
  }

  /**
   * Gets the date in the format: yyyy-MM-dd
   * @param st The time in milliseconds.
   * @return String The date, or null if the time is not positive.
   */
  static String getDateTime(long st) {
    String ret = null;
    // Zero or negative times give null, so the epoch instant itself is never written. The date
    // uses the default time zone. A new formatter is built per call because SimpleDateFormat is
    // not thread-safe.
    if (st > 0l)
      ret = new SimpleDateFormat("yyyy-MM-dd").format(new Date(st));
    return ret;
  }

  /**
   * Sets the document used to create elements.
   * @param doc The document.
   */
  void setDocument(Document doc) {
    this.document = doc;
  }

  /**
   * Two nulls count as equal, so a missing schema default matches a null default value.
   */
  private static boolean isEquals(String v1, String v2) {
    if (v1 == null && v2 == null)
      return true;
    if (v1 == null || v2 == null)
      return false;
    return v1.equals(v2);
  }

  /**
   * Add a known tag to the vector. Known tags do not need to be mapped.
   * @param knownTag The well known tag.
   */
  void addKnownTag(String knownTag) {
    // Duplicates are ignored, so the vector holds each known tag once.
    if (!knownTags.contains(knownTag)) {
      knownTags.addElement(knownTag);
    }
  }

  public void setSchema(XSSerializer xs) {
    this.xs = xs;
  }


  private String getAttributeName(String tag, String defaultValue) {
    String attName;
    String cTag = getRequiredTag(tag);
    if (cTag != null && defaultValue != null)
      attName = trimHeader(cTag);
    else
      attName = null;
    return attName;
  }

}
