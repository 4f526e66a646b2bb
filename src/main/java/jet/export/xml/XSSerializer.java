/*
 * Builds or reads an XML Schema (XSD) document describing report output. It works in one of two
 * modes, fixed by the constructor and switched by createNewDoc. In write mode, callers register
 * attributes, simple, enum, union and complex types, and elements in the hashtables, then
 * addAllNodes serializes them under a schema root. In read mode, setExistXSFile opens an existing
 * schema and setExistXSDoc parses its declarations back into the same tables, so lookups such as
 * getElement and getAttribute can answer. Most mutators throw IllegalAccessError outside write
 * mode, and getAttribute throws outside read mode.
 */
package jet.export.xml;

import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.Resource;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSSimpleType;
import jet.export.xml.xs.XSUnionType;
import jet.log.JRLogger;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSerializer {
  private Document document = null;
  /**
   * Prefix put in front of every schema tag by getXSTag; setExistXSDoc replaces it with the prefix
   * found in a loaded file.
   */
  String namespace = XSObject.DEFAULT_NAMESPACE;
  static String XMLNS = "xmlns".intern();
  static String COLON = XSObject.COLON;
  private Element rootElement = null;
  /**
   * Top-level element declarations keyed by exact element name; complexTypes and attributes below
   * are keyed the same way.
   */
  private Hashtable elements = new Hashtable(6);
  /**
   * The simple, union, enum and list type tables are keyed by the upper-cased type name, so their
   * lookups ignore case.
   */
  private Hashtable simpleTypes = new Hashtable(1);
  private Hashtable unionTypes = new Hashtable(6);

  public Hashtable enumTypes = new Hashtable(6);
  public Hashtable listTypes = new Hashtable(6);
  public Hashtable complexTypes = new Hashtable(6);
  public Hashtable attributes = new Hashtable(6);

  static String OLD_VERSION = "1.0";
  static String VERSION = "1.1";
  private String schemaVersion = null;

  static String CONDITION_FORMULA = "ConditionFormula";
  private String controlFormulaName = "controlFml";
  /**
   * First character of the controlFml pattern; updateDelimiter refreshes it whenever that simple
   * type is registered or loaded.
   */
  String delimiter = "@";

  private boolean isOnlyData = true;
  /**
   * True in write mode (Document constructors, createNewDoc), false in read mode (URL
   * constructor).
   */
  private boolean isNew = true;
  private String existFilePath = null;
  public static final String schemaExt = ".xsd";

  private String notationName = "TYPE";
  private String notation = null;

  /**
   * When false, complex types are written in the order held by stlKeys instead of sorted by name,
   * and loaded complex types are appended to stlKeys.
   */
  private boolean addKeys = true;
  private Vector stlKeys = new Vector();

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(
      XSSerializer.class.getName());

  /**
   * Records child as a reference inside the parent's element declaration; both tag names must
   * already be registered through createElement, because the parent lookup is cast and
   * dereferenced without a null check.
   */
  void appendChild(Element parent, Element child) {
    if (!isNew)
      throw new IllegalAccessError();

    XSElement parentNode = (XSElement) elements.get(parent.getTagName());
    String childName = child.getTagName();
    // getElementsByTagName counts every descendant with that tag, not only direct children, so the
    // occurrence is the number of such descendants under parent.
    parentNode.addRefElement(childName, parent.getElementsByTagName(childName).
                             getLength());
    // a child named as a property of the parent's type is declared by its reference alone
    if (parentNode.isExternalType()) {
      XSComplexType parentType = getComplexType(parentNode.getType());
      if (parentType != null)
        parentType.simpleElements.remove(parentType.getSimpleElement(childName));
    }

    // If the child has its own declaration, refresh each of its references' occurrence counts from
    // the child's current descendants.
    XSElement node = (XSElement) elements.get(childName);
    if (node != null) {
      Vector refs = node.getRefElements();
      for (int i = 0; i < refs.size(); i++) {
        RefElement ref = (RefElement) refs.elementAt(i);
        ref.setOccur(child.getElementsByTagName(ref.getName()).getLength());
      }
      if (node.isSequence()) {
        // Collects the distinct child node names in document order, e.g. children a, b, a give [a,
        // b], and passes them to checkSequence.
        NodeList nodes = child.getChildNodes();
        Vector types = new Vector();
        for (int i = 0; i < nodes.getLength(); i++) {
          Node childNode = nodes.item(i);
          String type = childNode.getNodeName();
          if (!types.contains(type)) {
            types.addElement(type);
          }
        }
        node.checkSequence(types);
      }
    }
  }

  /**
   * Returns null, not the existing type, when the name is already registered, so a null result
   * means "already present".
   */
  public XSComplexType createComplexType(String name) {
    if (!isNew)
      throw new IllegalAccessError();

    XSComplexType type = null;
    if (!complexTypes.containsKey(name)) {
      type = new XSComplexType(name);
      type.setOnlyData(isOnlyData);
      complexTypes.put(name, type);
    }
    return type;
  }

  public boolean setExistXSDoc() {
    return setExistXSDoc(true);
  }

  /**
   * Parses existFilePath, then loads declarations; returns false if no schema root is found, the
   * version check fails, any required load fails or an IOException occurs.
   */
  public boolean setExistXSDoc(boolean checkVersion) {
    if (isNew) {
      throw new IllegalAccessError();
    } else {
      boolean result = false;
      try {
        document = XMLTools.getDocument(existFilePath);
        NodeList roots = document.getChildNodes();
        // The namespace prefix is taken from the first top-level node whose name contains a colon,
        // e.g. "xs:schema" gives "xs"; it must be set before getXSTag is used to find the root.
        for (int i = 0; i < roots.getLength(); i++) {
          String tagName = roots.item(i).getNodeName();
          if (tagName.indexOf(COLON) > -1) {
            setNamespace(tagName.substring(0, tagName.indexOf(COLON)));
            break;
          }
        } //find the namespace
        Node root = XSObject.findNode(roots,
                                      getXSTag(SchemaSymbols.ELT_SCHEMA));
        rootElement = (Element) root;
        if (root != null) {
          NodeList schemas = root.getChildNodes();
          if (checkVersion) {
            Node version = ( (Element) root).getAttributes().getNamedItem(
                SchemaSymbols.ATT_VERSION);
            if (version == null) {
              logger.error("Set Existed Schema File\nThe schema file " +
                           existFilePath +
                           " may not match with the report template.");
              return false;
            } else {
              schemaVersion = version.getNodeValue();
              // Version 1.0 schemas are refused unless the path ends with ".csd".
              if (schemaVersion.equals(OLD_VERSION) &&
                  !existFilePath.endsWith(".csd")) {
                if (logger.isErrorEnabled())
                    logger.error("Set Existed Schema File\nCan not use " +
                                 OLD_VERSION +
                                 " schema file in current version.");
                return false;
              }
              // Without a notation node the notation falls back to OutputControl.notation.
              Node node = XSObject.findNode(schemas,
                                            getXSTag(SchemaSymbols.ELT_NOTATION));
              if (node != null)
                notation = XSObject.getAttValue(node, SchemaSymbols.ATT_PUBLIC);
              else
                notation = OutputControl.notation;
            }
          }

          result = true;
          // Attributes and types are only read when the serializer was opened for more than data;
          // elements are read separately below.
          if (!isOnlyData) {
            boolean loadAtt = loadNodes(schemas,
                                        SchemaSymbols.ELT_ATTRIBUTE);
            result = result && loadAtt;

            boolean loadSimple = loadNodes(schemas,
                SchemaSymbols.ELT_SIMPLETYPE);
            result = result && loadSimple;

            boolean loadComplex = loadNodes(schemas,
                                            SchemaSymbols.ELT_COMPLEXTYPE);
            result = result && loadComplex;
          }

          // Elements are skipped when the three characters before the last dot are "stl", e.g.
          // "a.stl.xsd"; the result then depends only on the earlier loads.
          int index = existFilePath.lastIndexOf(".");
          if (!existFilePath.substring(index - 3, index).equals("stl")) {
            boolean loadXSD = loadNodes(schemas,
                                        SchemaSymbols.ELT_ELEMENT);
            result = result && loadXSD;
          }

        }
      }
      catch (IOException ex) {
        if (logger.isErrorEnabled())
          logger.error("", ex);
      }
      return result;
    }
  }

  public void setNotation(String notation) {
    if (notation != null && notation.trim().length() > 0)
      this.notation = notation;
  }

  /**
   * String comparison against "1.2", so "1.0" and "1.1" count as old; with no version read it
   * returns false.
   */
  boolean isOldVersion() {
    if (schemaVersion != null && schemaVersion.compareTo("1.2") < 0)
      return true;
    else
      return false;
  }

  /**
   * Old schemas are matched on the element's default "Catalog" attribute, newer ones on the
   * element name, both ignoring case; with several matches the first one in hashtable enumeration
   * order wins.
   */
  XSElement findElementByName(String name) {
    if (isOldVersion()) {
      XSElement node;
      Enumeration enumx = elements.elements();
      while (enumx.hasMoreElements()) {
        node = (XSElement) enumx.nextElement();
        if (node.getAttDefault("Catalog").equalsIgnoreCase(name)) {
          return node;
        }
      }
    } else {
      XSElement node;
      Enumeration enumx = elements.elements();
      while (enumx.hasMoreElements()) {
        node = (XSElement) enumx.nextElement();
        if (node.getName().equalsIgnoreCase(name)) {
          return node;
        }
      }
    }
    return null;
  }

  /**
   * With no parent it returns the top-level declaration; otherwise it searches the parent's
   * references, then its simple elements, then the simple elements of the parent's external
   * complex type, returning null if none match.
   */
  RefElement getElement(Element parent, String name) {
    if (parent == null) {
      return (XSElement) elements.get(name);
    } else {
      XSElement p = getElement(parent.getNodeName());
      RefElement element = p.getRefElement(name);
      if (element == null) {
        element = p.getSimpleElement(name);
        if (element == null && p.isExternalType()) {
          XSComplexType c = getComplexType(p.getType());
          if (c != null)
            element = c.getSimpleElement(name);
        }
      }
      return element;
    }
  }

  public XSElement getElement(String elemName) {
    return (XSElement) elements.get(elemName);
  }

  boolean addSimpleElement(XSComplexType element, String name, String type,
                           boolean showFormula, String condition, boolean
                           useOwnerFormula) {
    if (!isNew)
      throw new IllegalAccessError();

    // An owner formula always forces the formula flag on the new simple element.
    boolean needFormula = useOwnerFormula ? true : showFormula;
    XSSimpleElement e = new XSSimpleElement(name, type, condition, needFormula);
    if (useOwnerFormula) {
      // Registers, once per name, a "controlFml" string type whose pattern wraps text in the
      // delimiter, e.g. "@.+@", and a union of it with the namespaced base type named after type,
      // so a value may be either data or a delimited formula.
      addSimpleType(controlFormulaName, "string",
                    delimiter + ".+" + delimiter);
      addUnionType(type, new String[] {controlFormulaName, getXSTag(type)});
    }
    return element.addSimpleElement(e);
  }

  private void updateDelimiter(String typeName, String pattern) {
    // Only the controlFml type updates the delimiter, e.g. a loaded pattern "#.+#" makes it "#".
    if (typeName.equalsIgnoreCase(controlFormulaName) && pattern != null &&
        pattern.length() > 0) {
      delimiter = pattern.charAt(0) + "";
    }
  }

  /**
   * Every matching node is loaded even after a failure, because loadNode is called before the &&
   * and is not short-circuited.
   */
  private boolean loadNodes(NodeList parentNodes, String type) {
    Vector nodes = XSObject.findNodes(parentNodes, getXSTag(type));
    int nodesSize = nodes.size();
    if (nodesSize != 0) {
      Hashtable attributes = new Hashtable(nodesSize);
      boolean result = true;
      for (int i = 0; i < nodesSize; i++) {
        boolean r = loadNode(type, (Node) nodes.elementAt(i));
        result = result && r;
      }

      return result;
    } else {
      // No matching nodes counts as success for attributes and simple types, and for complex
      // types, where it also switches to data-only; no elements counts as failure.
      boolean result = false;
      if (type.equals(SchemaSymbols.ELT_COMPLEXTYPE)) {
        result = true;
        isOnlyData = true; //by the facts complexTypes do not exist
      }
      else if (type.equals(SchemaSymbols.ELT_SIMPLETYPE) ||
               type.equals(SchemaSymbols.ELT_ATTRIBUTE)) {
        result = true;
      }

      return result;
    }
  }

  boolean addEnumType(String formulaName) {
    if (!isNew)
      throw new IllegalAccessError();

    boolean result = false;
    // Registered once per case-insensitive name. Nothing is added when PropertyValue.getEnumNames returns
    // null.
    if (getEnumType(formulaName) == null) {
      // Names are looked up case-insensitively, so "Align" and "ALIGN" share one enum type.
      String[] enums = PropertyValue.getEnumNames(formulaName);
      if (enums != null) {
        XSEnumSimpleType t = new XSEnumSimpleType(formulaName, "string", enums);
        enumTypes.put(formulaName.toUpperCase(), t);
        result = true;
      }
    }
    return result;
  }

  XSEnumSimpleType getEnumType(String formulaName) {
    return (XSEnumSimpleType) enumTypes.get(formulaName.toUpperCase());
  }

  /**
   * vec then supplies the complex-type output order used by addNodes when addKeys is false.
   */
  public void setAddKeys(boolean addKeys, Vector vec) {
    this.addKeys = addKeys;
    stlKeys = vec;
  }

  public Vector getStlKeys() {
   return stlKeys;
  }

  public boolean createAttElement(String name, String type,
                                  String defaultValue) {
    if (!isNew)
      throw new IllegalAccessError();

    boolean result = false;
    if (!attributes.containsKey(name)) {
      XSAttribute a = new XSAttribute(name, type, defaultValue);
      attributes.put(name, a);
      result = true;
    }
    return result;
  }
  public static XSSerializer setExistXSFile(String sFile, boolean onlyData)
      throws MalformedURLException,
      IOException {
    return setExistXSFile(sFile, onlyData, true);
  }
  public static XSSerializer setExistXSFile(String sFile, boolean onlyData,
      boolean checkVersion) throws
      MalformedURLException, IOException {
    return setExistXSFile(sFile, onlyData, checkVersion, true);
  }

  /**
   * Returns null when the path is null or blank, cannot be found or opened, or setExistXSDoc
   * rejects it.
   */
  public static XSSerializer setExistXSFile(String sFile, boolean onlyData,
                                            boolean checkVersion,
                                            boolean addKeys) throws
      MalformedURLException, IOException {

    if (sFile != null && sFile.trim().length() > 0) {
      // A path with no dot at all gets ".xsd" appended, e.g. "report" becomes "report.xsd".
      if (sFile.lastIndexOf('.') == -1) {
        sFile = sFile + XSSerializer.schemaExt;
      }

      URL target = null;
      if (sFile.toLowerCase().indexOf("://") > -1)
        target = new URL(sFile);
      else {
        File f = new File(sFile);
        if (f.exists())
          target = f.toURL();
      }
      // Opening the stream only checks that the target is readable; it is closed at once and the
      // file is parsed again by path in setExistXSDoc.
      InputStream in = target != null ? target.openStream() : null;
      if (in != null) {
        in.close();
        XSSerializer serializer = new XSSerializer(target, onlyData);
        // addKeys must be set before loading so that loaded complex types are collected into
        // stlKeys.
        serializer.addKeys = addKeys;
        if (serializer.setExistXSDoc(checkVersion)) {
          return serializer;
        }
      }
    }

    return null;
  }

  /**
   * Only the first registration of a name counts; a null base type defaults to "string".
   */
  private boolean addSimpleType(String name, String baseType,
                                String pattern) {
    if (!isNew)
      throw new IllegalAccessError();

    boolean result = false;
    if (getSimpleType(name) == null) {
      if (baseType == null) {
        baseType = "string";
      }
      XSSimpleType t = new XSSimpleType(name, baseType);
      if (pattern != null) {
        updateDelimiter(name, pattern);
        t.setPattern(pattern);
      }
      simpleTypes.put(name.toUpperCase(), t);
      result = true;
    }
    return result;
  }

  public XSListSimpleType getListType(String formulaName) {
    return (XSListSimpleType) listTypes.get(formulaName.toUpperCase());
  }

  public XSComplexType getComplexType(String formulaName) {
   return (XSComplexType) complexTypes.get(formulaName);
 }

 private XSUnionType getUnionType(String formulaName) {
   return (XSUnionType) unionTypes.get(formulaName.toUpperCase());
 }

 void setElementType(String element, String type) {
   if (!isNew)
     throw new IllegalAccessError();

   // getElement returns an XSElement, assigned here to its XSComplexType supertype; unknown
   // element names are ignored.
   XSComplexType node = getElement(element);
   if (node != null) {
     node.setType(type, true);
   }
 }

 /**
  * Releases each stored schema object and empties every table.
  */
 public void clearMem() {
   clearMem(attributes);
   clearMem(enumTypes);
   clearMem(simpleTypes);
   clearMem(complexTypes);
   clearMem(elements);
   clearMem(listTypes);
   clearMem(unionTypes);
 }

 private void clearMem(Hashtable t) {
   Enumeration enumx = t.elements();
   while (enumx.hasMoreElements()) {
     ( (XSObject) enumx.nextElement()).clearMem();
   }
   t.clear();
 }

 /**
  * Returns true only if the node could be turned into an object of the requested kind; failures
  * are logged with the node's name.
  */
 private boolean loadNode(String type, Node schemaNode) {
   boolean result = false;
   if (schemaNode != null) {
     String namespace = getNamespace();
     if (type == SchemaSymbols.ELT_ATTRIBUTE) {
       XSObject xsNode = XSAttribute.createAttrByNode(schemaNode,
          namespace);
       if (xsNode != null) {
         attributes.put(xsNode.getName(), xsNode);
         result = true;
       }
     }
     else if (type == SchemaSymbols.ELT_ELEMENT) {
       XSObject xsNode = XSElement.createElemByNode(schemaNode,
          namespace);
       if (xsNode != null) {
         elements.put(xsNode.getName(), xsNode);
         result = true;
       }
     }
     else if (type == SchemaSymbols.ELT_COMPLEXTYPE) {
       XSObject xsNode = XSComplexType.createComplexByNode(schemaNode,
          namespace);
       if (xsNode != null) {
         if (!addKeys) {
           stlKeys.add(xsNode);
         }
         complexTypes.put(xsNode.getName(), xsNode);
         result = true;
       }
     }
     else if (type == SchemaSymbols.ELT_SIMPLETYPE) {
       // A simpleType node is tried as enum, plain simple type, union and list in that order, and
       // the first builder that returns an object decides its table.
       XSObject xsNode = XSEnumSimpleType.createEnumByNode(schemaNode,
          namespace);
       if (xsNode != null) {
         enumTypes.put(xsNode.getName().toUpperCase(), xsNode);
         result = true;
       } else {
         xsNode = XSSimpleType.createByNode(schemaNode,
          namespace);
         if (xsNode != null) {
           simpleTypes.put(xsNode.getName().toUpperCase(), xsNode);
           updateDelimiter(xsNode.getName(), ( (XSSimpleType) xsNode).getPattern());
           result = true;
         } else {
           xsNode = XSUnionType.createByNode(schemaNode, namespace);
           if (xsNode != null) {
             unionTypes.put(xsNode.getName().toUpperCase(), xsNode);
             result = true;
           } else {
             xsNode = XSListSimpleType.createListByNode(schemaNode,
              namespace);
             if (xsNode != null) {
               listTypes.put(xsNode.getName().toUpperCase(),
                             xsNode);
               result = true;
             }
           }
         }
       }
     }
   }
   if (!result && logger.isErrorEnabled()) {
     logger.error("Set Existed Schema\nFail to set " +
                  XSObject.getAttValue(schemaNode, SchemaSymbols.ATT_NAME) +
                  " to " + type + "==> " + result);
   }
   return result;
 }

 boolean setAttribute(String element, XSAttribute att) {
   if (!isNew)
     throw new IllegalAccessError();

   return getElement(element).setAttribute(att);
 }

 /**
  * For an element without a top-level declaration, the attribute is set on the simple element of
  * the same name inside its parent's declaration, or inside the parent's external complex type.
  */
 boolean setAttribute(Element element, XSAttribute att) {
   if (!isNew)
     throw new IllegalAccessError();

   XSSimpleElement node = getElement(element.getNodeName());
   if (node == null) {
     XSComplexType parent = getElement(element.getParentNode().getNodeName());
     if (parent.isExternalType())
       parent = getComplexType(parent.getType());
     return parent.getSimpleElement(element.getNodeName()).setAttribute(att);
   } else {
     return node.setAttribute(att);
   }
 }

 /**
  * Read-mode counterpart of setAttribute, resolving the element through its parent in the same
  * way.
  */
 XSAttribute getAttribute(Element element, String name) {
   if (isNew)
     throw new IllegalAccessError();

   XSSimpleElement node = getElement(element.getNodeName());
   if (node == null) {
     XSComplexType parent = getElement(element.getParentNode().getNodeName());
     if (parent.isExternalType())
       parent = getComplexType(parent.getType());
     return parent.getSimpleElement(element.getNodeName()).getAttribute(name);
   } else {
     return node.getAttribute(name);
   }
 }

 private void setAttributeIfNotNull(Element node, String attName,
                                    String attValue) {
   if (attName != null && attValue != null)
     node.setAttribute(attName, attValue);
 }

 public String getExistFullPath() {
   return existFilePath;
 }

 public XSSerializer(Document document, boolean isOnlyData) {
   this.document = document;
   rootElement = createRootElement();
   this.isOnlyData = isOnlyData;
   isNew = true;
   document.appendChild(rootElement);
 }

 public XSSerializer(Document document, boolean isOnlyData,
                     String schemaVersion) {
   this.document = document;
   // The version must be stored before createRootElement, which writes it into the root's version
   // attribute.
   this.schemaVersion = schemaVersion;
   rootElement = createRootElement();
   this.isOnlyData = isOnlyData;
   isNew = true;
   document.appendChild(rootElement);
 }

 /**
  * Read-mode constructor: it only records the path; setExistXSDoc must be called to parse it.
  */
 public XSSerializer(URL xsFile, boolean onlyData) {
   isOnlyData = onlyData;
   isNew = false;
   existFilePath = xsFile.toString();
   String head = "file:/";
   // Strips a "file:/" URL prefix, e.g. "file:/C:/r.xsd" becomes "C:/r.xsd"; when Env.isSolaris is
   // set the leading slash is kept, giving "/…".
   if (existFilePath.toLowerCase().startsWith(head)) {
     existFilePath = existFilePath.substring(Env.isSolaris ? head.length() - 1 : head.length());
   }
 }

 boolean createElement(String name, String type) {
   if (!isNew)
     throw new IllegalAccessError();

   boolean result = false;
   if (!elements.containsKey(name)) {
     // An element is marked as having an external type only if that complex type is already
     // registered, so complex types must be created first.
     XSElement e = new XSElement(name, type, type == null ? false :
                     getComplexType(type) != null);
     e.setOnlyData(isOnlyData);
     elements.put(name, e);
     result = true;
   }
   return result;
 }

 private String getXSTag(String tag) {
   return namespace + COLON + tag;
 }

 private void addNodes(Hashtable nodes) {
   if (nodes.size() > 0) {
     Object[] keys = null;
     // Every table except complexTypes with addKeys off is emitted in case-insensitive name order.
     if (addKeys || nodes != complexTypes) {
       keys = sortPropKey(nodes, true);
     } else {
       keys = stlKeys.toArray();
     }
     for (int i = 0; i < keys.length; i++) {
       // stlKeys may hold XSObjects rather than names, so names are taken from them before the
       // lookup; entries missing from the table are skipped.
       Object key = keys[i] instanceof XSObject ? ( (XSObject) keys[i]).getName() : keys[i];
       XSObject node = (XSObject) nodes.get(key);
       if (node != null) {
         rootElement.appendChild(node.createElement(document));
       }
     }
   }
 }

 /**
  * Skipped when the name, ignoring case, is already registered or no member types are given.
  */
 private boolean addUnionType(String typeName, String[] childNodes) {
   if (!isNew)
     throw new IllegalAccessError();

   boolean result = false;
   if (getUnionType(typeName) == null && childNodes != null) {
     XSUnionType t = new XSUnionType(typeName, childNodes);

     unionTypes.put(typeName.toUpperCase(), t);
     result = true;
   }
   return result;
 }

 private XSSimpleType getSimpleType(String name) {
   return (XSSimpleType) simpleTypes.get(name.toUpperCase());
 }

 Document getDoc() {
   return document;
 }

 public Hashtable getElements() {
   return elements;
 }

 //Sort All Kinds Of Properties by the Property Names
 public static Object[] sortPropKey(Hashtable ht, boolean sort) {
   // Every key must be a String; the casts below fail otherwise.
   Object keys[];

   // The JDK 1.1 branch sorts with StringSorter; the other sorts ignoring case, e.g. "b", "A"
   // gives "A", "b".
   if (Resource.isJDK11()) {
     keys = new String[ht.size()];
     int i = 0;
     for (Enumeration e = ht.keys(); e.hasMoreElements(); i++) {
       keys[i] = (String) e.nextElement();
     }

     if (sort) {
       StringSorter.sortString( (String[]) keys);
     }


     return keys;
   } else {
     keys = ht.keySet().toArray();

     if (sort) {
       Arrays.sort(keys, new Comparator() {
         public int compare(Object o1, Object o2) {
           String de1 = (String) o1;
           String de2 = (String) o2;
           return de1.compareToIgnoreCase(de2);
         } //end of compare
       }); //end of comparator
     }
   }

   return keys;
 } // end of sortPropKey()

 //*********************************************
 //consruct the root Element
 private Element createRootElement() {
   // The root uses the current namespace prefix and falls back to VERSION when no schema version
   // was given.
   Element root = document.createElement(getXSTag(SchemaSymbols.ELT_SCHEMA));
   setAttributeIfNotNull(root,
                         XMLNS + COLON + namespace,
                         SchemaSymbols.URI_SCHEMAFORSCHEMA);
   setAttributeIfNotNull(root, SchemaSymbols.ATT_ELEMENTFORMDEFAULT,
                         "qualified");
   setAttributeIfNotNull(root, SchemaSymbols.ATT_ATTRIBUTEFORMDEFAULT,
                         "qualified");
   setAttributeIfNotNull(root, SchemaSymbols.ATT_VERSION,
                         schemaVersion != null ? schemaVersion : VERSION);
   return root;
 }

 private void setNamespace(String prefix) {
   this.namespace = prefix;
 }

 public String getNamespace() {
   return namespace;
 }

 boolean isOnlyData() {
   return isOnlyData;
 }

 /**
  * Writes the notation, then attributes, simple, union, enum and complex types, and finally
  * elements, so every type is declared before the elements that use it.
  */
 public void addAllNodes() {
   if (!isNew)
     throw new IllegalAccessError();

   if (notation != null) {
     Element note = document.createElement(getXSTag(SchemaSymbols.
                                         ELT_NOTATION));
     note.setAttribute(SchemaSymbols.ATT_NAME, notationName);
     note.setAttribute(SchemaSymbols.ATT_PUBLIC, notation);
     rootElement.appendChild(note);
   }

   addNodes(attributes);
   addNodes(simpleTypes);
   addNodes(unionTypes);
   addNodes(enumTypes);
   addNodes(complexTypes);
   addNodes(elements);
 }

 public boolean isNewXS() {
   return isNew;
 }

 /**
  * Starts a fresh document in write mode but keeps the registered tables and the current
  * namespace, so a loaded schema can be written out again.
  */
 public Document createNewDoc() {
    document = XMLTools.createDocument();
    rootElement = createRootElement();
    isNew = true;
    document.appendChild(rootElement);
   return document;
 }

 public String getNotation() {
   return notation;
 }

}
