/*
 * Rebuilds a tree of JetObject instances from an XML document that names its schema file in the
 * root element's xsi:noNamespaceSchemaLocation attribute. The constructor does all the work: it
 * parses the document, loads the schema through XSSerializer, and picks the root element from the
 * schema's notation (report, catalog, prejoins or ACL). It then builds objects recursively, either
 * from schema elements or from DOM elements, using the tagClasses table and reflection. Each
 * property is filled through setPropertyValue, and reference names are held in referenceNames
 * until the whole tree exists. Callers take the result from toObject, or have it written to disk
 * with writeFile.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.Propertiable;
import jet.xml.XMLTools;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timer.Clocker;

/**
 * Each instance handles exactly one document, and the inherited report field is assigned inside
 * the constructor before any tag lookup, so every helper below relies on the constructor having
 * run that far.
 */
public class XMLToObject extends OutputControl{

	/**
	 * Schema loaded from the document's schema location; it supplies the delimiter, complex types
	 * with their default values, and element definitions with their child references.
	 */
	private XSSerializer xs;
	/**
	 * Base name of the written output file, and the complex-type name that getRptCatName looks up.
	 * It can stay null when a report document has no Name attribute on its first Report element.
	 */
	private String rptName;
	/**
	 * Path or string the document was loaded from; writeFile takes the output extension from it.
	 */
	private String xmlPath;
	/**
	 * Root of the rebuilt tree. It stays null when the document fails to parse, which
	 * toObject(String, String) turns into a ReadFailureException.
	 */
	private JetObject object;
	/**
	 * Maps each reference property (prop type 10) to the instance name read from the XML; the
	 * constructor applies these only after the whole tree is built and named.
	 */
	private Hashtable referenceNames = new Hashtable(6);
	/**
	 * Cleared only for catalog documents; it decides whether enumeration values are parsed with
	 * stock type -1, an object type, or 0.
	 */
	private boolean isReport = true;
	private Document doc = null;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(XMLToObject.class.getName());
   
	/**
	 * Maps each element tag (passed through getTag, so localized or sanitized names are the keys)
	 * to a fully qualified class name; it is filled once by the static initializer.
	 */
	static final Hashtable tagClasses = new Hashtable();

	static{
		createTagClassTable();
	}

	/**
	 * Keeps only the nodes whose name matches tagName, ignoring case, and preserves their document
	 * order: the loop runs backwards and inserts each match at the front. Null entries are
	 * skipped.
	 */
	private Vector getChild(Vector vector, String tagName){
		Vector v = new Vector();
		Node node;
		for(int i = vector.size() - 1; i > -1; i--){
			node = (Node)vector.get(i);
			if(node != null && node.getNodeName().equalsIgnoreCase(tagName))
				v.insertElementAt(node, 0);
		}
		return v;
	}
   
	/**
	 * Instantiates the class mapped to tagName through its no-argument constructor; an unknown tag
	 * or any reflection failure becomes a LoadXSDException, so callers never get null back.
	 */
	public static JetObject createObject(String tagName) throws LoadXSDException{
		String className = (String)tagClasses.get(tagName);
		if(className != null){
			try{
				return (JetObject) Class.forName(className).newInstance();
			}catch(ClassNotFoundException e){
				throw new LoadXSDException(e.getClass().getName()+" : " + e);
			}catch(InstantiationException e){
				throw new LoadXSDException(e.getClass().getName()+" : " + e);
			}catch(IllegalAccessException e){
				throw new LoadXSDException(e.getClass().getName()+" : " + e);
			}
		}else{
			throw new LoadXSDException("Fail to find class name of <" + tagName + "> !");
		}
	}
   
	/**
	 * Applies the schema defaults of complextype to every property of obj. A property tag that
	 * report marks as an attribute tag is trimmed and read as an attribute default; any other tag
	 * is read as an element value. Properties with no tag, or with an empty value, keep their
	 * current value.
	 */
	private void setProperty(JetObject obj, XSComplexType complextype){
		if(obj != null){
			Hashtable props = obj.getProperties();
			Object[] keys = XSSerializer.sortPropKey(props, false);
			String key;
			String tag;
			String valueStr;
			boolean $b;
			for(int i = 0; i < keys.length; i++){
				key = (String)keys[i];
				tag = report.getTag(key, true);
				$b = false;
				if(tag != null){
					if(report.isAttStartTag(tag)){
						tag = XMLTags.trimHeader(tag);
						$b = true;
					}
					if($b){
						valueStr = complextype.getAttDefault(tag);
					}else{
						valueStr = complextype.getValue(tag);
					}
					Propertiable propertiable = (Propertiable)props.get(key);
					// For reports, enumeration properties (prop type 3) are parsed against the
					// object's own type; every other property gets -1, or 0 in catalog documents.
					int type = (isReport? -1 : 0);
					if(isReport && propertiable.getPropType() == 3)
						type = report.getObjectType(obj);
					if(valueStr != null && valueStr.length() > 0){
						// A value that starts and ends with xs.delimiter and is longer than two
						// characters has its first and last character dropped and goes to
						// setChangeByObject instead of being parsed by type.
						if(valueStr.length() > 2 && valueStr.startsWith(xs.delimiter)
							&& valueStr.endsWith(xs.delimiter)){
							propertiable.setChangeByObject(valueStr.substring(1, valueStr.length() - 1));
						}else{
							setPropertyValue(valueStr, key,
								propertiable, type);
						}
					}
				}
			}
		}
	}
   
	/**
	 * Same flow as the schema overload, but the values come from the DOM element, so calling it
	 * after the schema overload lets the document's actual values override the schema defaults.
	 */
	private void setProperty(JetObject obj, Element eleDom){
		if(obj != null){
			Hashtable props = obj.getProperties();
			Object[] keys = XSSerializer.sortPropKey(props, false);
			String key;
			String tag;
			String valueStr;
			boolean $b;
			for(int i = 0; i < keys.length; i++){
				key = (String)keys[i];
				tag = report.getTag(key, true);
				$b = false;
				if(tag != null){
					if(report.isAttStartTag(tag)){
						tag = XMLTags.trimHeader(tag);
						$b = true;
					}
					valueStr = null;
					if($b){//attribute
						// An attribute that is absent leaves valueStr null, so the property is not
						// touched.
						Attr att = eleDom.getAttributeNode(tag);
						if(att != null){
							valueStr = att.getValue();
						}
					}else{//child node
						// Only the first matching child counts, and only the value of its first
						// child node is used; an empty element such as <Tag/> leaves the property
						// unchanged.
						Vector nodes = getChild(toVector(eleDom.getChildNodes()), tag);
						if(nodes.size() > 0){
							Node first = ((Node)nodes.get(0)).getFirstChild();
							if(first != null)
								valueStr = first.getNodeValue();
						}
					}
					Propertiable propertiable = (Propertiable)props.get(key);
					int type = (isReport? -1 : 0);
					if(isReport && propertiable.getPropType() == 3)
						type = report.getObjectType(obj);
					if(valueStr != null && valueStr.length() > 0){
						if(valueStr.length() > 2 && valueStr.startsWith(xs.delimiter)
							&& valueStr.endsWith(xs.delimiter)){
							propertiable.setChangeByObject(valueStr.substring(1, valueStr.length() - 1));
						}else{
							setPropertyValue(valueStr, key, propertiable,
								type);
						}
					}
				}
			}
		}
	}

	/**
	 * Counts how often c occurs in s: each indexOf finds the next match, and the loop's i++ moves
	 * past it. For "|2|a|b" and '|' the matches are at 0, 2 and 4, giving 3.
	 */
	private static int countChar(String s, char c){
		int count = 0;
		for(int i = 0; i < s.length(); i++){
			if(i != -1){
				i = s.indexOf(c, i);
				if(i > -1)
					count++;
				else
					break;
			}else{
				break;
			}
		}
		return count;
	}

	/**
	 * Fails before parsing when text-file loading is disabled. A parse failure is only logged and
	 * leaves object null, while a missing schema, an unknown notation or a missing root element
	 * throws LoadXSDException.
	 */
	public XMLToObject(String loadStr) throws ReadFailureException, LoadXSDException{
		if(!ReportEnv.getTextFile()){
			throw new ReadFailureException(JResource.getMessage("XMLOPEN_RESTRICT"));
		}
		String msg = null;
		try {
			ObjectToXML.ensureSchemas();
		} catch (IOException e1) {
			throw new LoadXSDException(e1.getMessage());
		}
		try {
			doc = XMLTools.getDocument(loadStr);
		} catch (IOException e) {
			msg = e.getMessage();
		}
		// Returning here instead of throwing lets toObject(String) hand back null for a document
		// that cannot be parsed.
		if(doc == null){
			if(logger.isErrorEnabled()){
				msg = null != msg ? msg : "Fail to parse XML Document!"; 
				logger.error("XMLToObject\n" + msg);
			}
			return;
		}

		// loadSchema yields null when the root has no schema-location attribute, and that case is
		// reported as a missing schema file.
		xs = loadSchema(doc);
		String notation = null;
		if(xs != null)
			notation = xs.getNotation();
		else
			throw new LoadXSDException("Fail to find the schema file at the location specified in: " + loadStr + "!");
		xmlPath = loadStr;
   
		// report has to exist before the tag lookups below, since every element and property name
		// is translated through it.
		report = new OutputReport(this);
		if(null != notation){
			XSElement xse = null;
			// The notation selects the root element and the source of rptName; for reports xse
			// stays null and the DOM root is used.
			if(notation.equalsIgnoreCase("ReportToXML")){
				NodeList nl = doc.getElementsByTagName(report.getTag("Report", false));
				if(nl != null && nl.getLength() > 0){
					Node n = nl.item(0).getAttributes().getNamedItem(report.getTag("Name", false));
					if(n != null)
					  rptName = n.getNodeValue();
				}
			}else if(notation.equalsIgnoreCase("CatalogToXML")){
				// When xs.isOldVersion() is true, the tree is built from schema elements. Otherwise it is
				// built from the DOM elements of the document.
				if(xs.isOldVersion()){
					xse = xs.findElementByName(report.getTag("Catalog", false));
					XSComplexType xsct = xs.getComplexType(report.getTag("Catalog", false));
					if(xsct != null)
						rptName = xsct.getValue(report.getTag("name", true));
				}else{
					// New-format catalogs take rptName from the text of the first Name element and
					// build the tree from the DOM root.
					NodeList nl = doc.getElementsByTagName(report.getTag("Name", false));
					if(nl != null && nl.getLength() > 0)
						rptName = nl.item(0).getFirstChild().getNodeValue();
				}
				// Catalog enumerations are parsed with stock type 0 rather than the report
				// conventions.
				isReport = false;
			}else if(notation.equalsIgnoreCase("PreJoinsToXML")){
				xse = xs.findElementByName(report.getTag("UPrejoins", false));
				rptName = "JetUPrejoins";
			}else if(notation.equalsIgnoreCase("ACLToXML")){
				xse = xs.findElementByName(report.getTag("ACL", false));
				rptName = "JetAcl";
			}else{
				throw new LoadXSDException(loadStr + " schema file has unknow notation: " + notation + " !");
			}
			// Only old-format documents need xse, because the newer path starts from the document
			// element.
			if(null == xse && xs.isOldVersion())
				throw new LoadXSDException("Fail to find the object element in " + xs.getExistFullPath());
			if(xs.isOldVersion())
				object = loadObject(null, xse);
			else
				object = loadObject(null, doc.getDocumentElement());
			// Names are created before the stored reference names are applied, so each
			// JetReference is set against a tree whose instances already have names.
			object.createNamingSystem(true);
			if(referenceNames.size() > 0){
				Enumeration e = referenceNames.keys();
				JetReference ref;
				while(e.hasMoreElements()){
					ref = (JetReference)e.nextElement();
					ref.setInstanceName((String)referenceNames.get(ref));
				}
			}
			JetObject.afterNewTree(object);
		}else{
			throw new LoadXSDException(xs.getExistFullPath() + " schema file has error notation: " + notation + " !");
		}
	}	
   
	/**
	 * Returns the mapped XML tag for s when JResource has one; otherwise it returns s itself if it
	 * is a valid XML name, or CharTools' converted valid form. The result is trimmed in every
	 * case.
	 */
	public static String getTag(String s){
		String tag = JResource.getXMLTag(s);
		if(tag == null){
			tag = CharTools.isValidName(s) ? s : CharTools.getValidName(s);
		}
		return tag.trim();
	}
	
	/**
	 * 在调用这个方法之后，应该调用getOutputs返回所有输出文件路径
	 */
	private void writeFile(String path) throws WriteFailureException{
		Clocker clocker = new Clocker();
		// Example: a load path of "sales.cls.xml" gives "cls" from getExtension, which becomes
		// ".cls" here.
		String xml = getExtension(this.xmlPath);
		if(!xml.startsWith("."))
			xml = '.' + xml;
		String savePath;
		// A directory target receives the file directly; for a file path only its parent directory
		// is used, so the given file name is replaced by rptName.
		if(new File(path).isDirectory())
			savePath = path;
		else
			savePath = new File(path).getParent();
		// getName drops any directory part of rptName, so the file always lands in savePath; for
		// example "a/b" becomes "b.cls".
		File file = new File(savePath, new File(rptName + xml).getName());
		// Universes are prepared for catalog saving before JetCWriter serializes them.
		if(object instanceof JetUUniverse){
			JetUUniverse universe = (JetUUniverse)object;
			universe.PrepareBeforeSaveForXMLCat();
		}
		new JetCWriter().write(object, file.getAbsolutePath(), rptName);
		outPuts.push(file.getAbsolutePath());
		clocker.output("XML Write to file : " + file + " : ");
	}
	
	/**
	 * 当导入的对象是报表时，返回其CatalogName，否则返回null
	 */
	public static String getRptCatName(String xml) throws LoadXSDException, ReadFailureException{
		// Runs a full load, then reads the CatalogName value from the complex type whose name
		// equals rptName.
		XMLToObject load = new XMLToObject(xml);
		JetObject object = load.getObject();
		if(object instanceof JetRptReportPanel){
			return load.xs.getComplexType(load.rptName)
				.getValue("CatalogName");
		}
		return null;
	}

	/**
	 * Converts the string by property type; every type other than those handled below is set
	 * directly from the raw string.
	 */
	private void setPropertyValue(String value, String key, Propertiable prop, int stockType){
		switch(prop.getPropType()){
			default:
				prop.set(value);
				break;

			case 2://color
				// "Transparent", in any case, leaves the color untouched. Any other value loses
				// its first two characters and is parsed as hex: "0x00FF00" gives 00FF00, which is
				// 65280, a pure green Color.
				if(!value.equalsIgnoreCase("Transparent")){
					value = value.substring(2);
					int index = Integer.parseInt(value, 16);
					((JetColor)prop).set(new Color(index));
				}
				break;

			case 3://enumeration
				// The stored enumeration is replaced only when the internal value mapped through
				// stockType differs from it; getInterValue must not return null here.
				Object obj = PropertyValue.getInterValue(key, value, stockType);
				if(!obj.equals(((JetEnumeration)prop).get()))
					((JetEnumeration)prop).set(obj);
				break;

			// The value is read as inches and converted into the current unit before it is stored.
			case 4://unit number
                ((JetUnitNumber) prop).setUnitValue(Unit.convertInchToUnit(Double.parseDouble(value)));
				break;

			case 9:
				char c;
				//形如 c数量c项c项... 的值，去掉数量并改用JetVector.DELIM分隔
				if(OutputReport.isSeparatorChar(value.charAt(0))){
					c = value.charAt(0);
					// Example: "|2|a|b" has its second '|' at 2, so num is 2; countChar finds 3 =
					// num + 1, and the value becomes "a|b" with '|' replaced by the first DELIM
					// character. A count mismatch or a non-numeric count leaves the string as it
					// is.
					int index = value.indexOf(c, 1);
					if(index > -1){
						try{
							int num = Integer.parseInt(value.substring(1, index));
							if(num > 0 && countChar(value, c) == num + 1){
								value = value.substring(value.indexOf(c, 1) + 1);
								value = value.replace(c, JetVector.DELIM.charAt(0));
							}
						}catch(NumberFormatException e){
						}
					}
				}
				prop.set(value);
				break;

			case 0:
				// In a reference list every apostrophe becomes the first character of
				// JetVector.DELIM before the list is set; the generic set below runs for every
				// type-0 property.
				if(prop instanceof JetReferences){
					int index = value.indexOf('\'');
					if(index > -1){
						value = value.replace('\'', JetVector.DELIM.charAt(0));
					}
					((JetReferences)prop).set(value);
				}
				prop.set(value);
				break;
			case 10://reference, resolved after the whole tree is loaded
				referenceNames.put(prop, value);
				break;
		}
	}
   
	/**
	 * Copies a NodeList into a Vector so getChild can filter it; the order is kept and nothing is
	 * dropped.
	 */
	private Vector toVector(NodeList nodelist){
		int size = nodelist.getLength();
		Vector vector = new Vector(size);
		for(int i = 0; i < size; i++){
			vector.add(nodelist.item(i));
		}
		return vector;
	}

	/**
	 * Reads xsi:noNamespaceSchemaLocation from the root element. It returns null when the
	 * attribute is absent and throws LoadXSDException when the file cannot be opened.
	 */
	private XSSerializer loadSchema(Document doc) throws LoadXSDException{
		Attr att = doc.getDocumentElement().getAttributeNode("xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION);
		String loc;
		XSSerializer xs = null;
		if(att != null){
			loc = att.getValue();
			if(loc != null){
				try{
					xs = XSSerializer.setExistXSFile(loc, false);
					// For a path ending in "Catalog.xsd", the directory prefix (for example
					// "schemas/" from "schemas/Catalog.xsd") is recorded as the schema location
					// for ObjectToXML.
					if(loc.endsWith("Catalog.xsd"))
						ObjectToXML.setXSDLocate(loc.substring(0, loc.length() - "Catalog.xsd".length()));
				}catch(IOException e){
					throw new LoadXSDException("Fail to open the schema file : " + loc + " !");
				}
			}
		}
		return xs;
	}

	/**
	 * Builds an object from a schema element of an old-format document: the class comes from its
	 * "Catalog" attribute default, the name from the element name, and the properties from its
	 * complex type. Children are built recursively from its ref elements and attached through
	 * parent.add.
	 */
	private JetObject loadObject(JetContainable parent, XSElement node) throws LoadXSDException{
		String catalogName = node.getAttDefault("Catalog");
		JetObject obj = null;
		obj = createObject(catalogName);
		obj.setInstName(getInstName(node.getName()));

		String valueStr;
		Propertiable property;
		Object[] keys;
		String key;
		if(obj != null){

			Hashtable props = obj.getProperties();
			String s;
			int index;
			int stockType;
			keys = XSSerializer.sortPropKey(props, false);
			XSComplexType complextype = xs.getComplexType(node.getType());
			for(int i = 0; i < keys.length; i++){
				key = (String)keys[i];
				valueStr = report.getTag(key, true);
				s = null;
				index = 0;
				if(valueStr != null){
					if(report.isAttStartTag(valueStr)){
						index = 1;
						valueStr = XMLTags.trimHeader(valueStr);
					}
					if(index == 1){
						s = complextype.getAttDefault(valueStr);
					}else{
						s = complextype.getValue(valueStr);
					}
					property = (Propertiable)props.get(key);
					// Unlike setProperty, only the enumeration named by
					// PropertyValue.enumPropNames[0][0] receives the object's type as its stock
					// type.
					stockType = isReport ? -1 : 0;
					if(isReport && property.getPropType() == 3
						&& key.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0])){
						stockType = report.getObjectType(obj);
					}
					if(s != null && s.length() > 0){
						if(s.length() > 2 && s.startsWith(xs.delimiter)
							&& s.endsWith(xs.delimiter)){
							property.setChangeByObject(s.substring(1, s.length() - 1));
						}else{
							setPropertyValue(s, key, property, stockType);
						}
					}
				}
			}
			// Each ref element is looked up by name in the schema and loaded with obj as its
			// parent, so obj must be a JetContainable whenever it has refs.
			Vector vector = node.getRefElements();
			if(vector != null){
				for(int j = 0; j < vector.size(); j++){
					XSElement node1 = xs.getElement(((RefElement)vector.elementAt(j)).getName());
					loadObject((JetContainable)obj, node1);
				}
			}
		}

		if(obj != null && parent != null)
			parent.add(obj);
		return obj;
	}

	/**
	 * Builds an object from a DOM element whose node name is both the class key and the
	 * complex-type name. Children are attached in schema ref order: for each ref, all matching
	 * child elements are loaded, in document order.
	 */
	private JetObject loadObject(JetContainable parent, Element eleDom) throws LoadXSDException{
		String nestedName = eleDom.getNodeName();
		XSComplexType complextype = xs.getComplexType(nestedName);
		JetObject obj = createObject(nestedName);
		// Schema defaults go in first; the element's own attributes and children, applied at 489,
		// then override them.
		setProperty(obj, complextype);

		String name = getInstName(eleDom);
		if(name != null)
			obj.setInstName(name);
		if(obj != null){
			setProperty(obj, eleDom);
			XSElement xse = xs.getElement(nestedName);
			Vector vector = xse.getRefElements();
			if(vector != null){
				Vector refNodes;
				NodeList nodelist = eleDom.getChildNodes();
				// Child elements whose names match no ref in the schema element are ignored.
				for(int j = 0; j < vector.size(); j++){
					refNodes = getChild(toVector(nodelist), ((RefElement)vector.elementAt(j)).getName());
					for(int i = 0; i < refNodes.size(); i++){
						Element eleDom1 = (Element)refNodes.get(i);
						loadObject((JetContainable)obj, eleDom1);
					}
				}
			}
		}
		if(obj != null && parent != null)
			parent.add(obj);
		return obj;
	}
   
	/**
	 * Uses the text after the last underscore: "Report_Sales" gives "Sales", and a name with no
	 * underscore is returned unchanged.
	 */
	private static String getInstName(String nestedName){
		String name = null;
		int index = nestedName.lastIndexOf('_');
		if(index > -1)
			name = nestedName.substring(index + 1);
		else
			name = nestedName;
		return name;
	}
   
	/**
	 * Returns the value of the first attribute named "Name" (ignoring case), or null, in which
	 * case the object keeps its default instance name.
	 */
	private static String getInstName(Element eleDom){
		String name = null;
		NamedNodeMap namednodemap = eleDom.getAttributes();
		Node node;
		for(int j = 0; j < namednodemap.getLength(); j++){
			node = namednodemap.item(j);
			if(node.getNodeName().equalsIgnoreCase("Name")){
                name = node.getNodeValue();
				break;
			}
		}
		return name;
	}

	/**
	 * Returns null instead of throwing when the XML cannot be parsed.
	 */
	public static JetObject toObject(String loadStr) throws ReadFailureException, LoadXSDException{
		return new XMLToObject(loadStr).getObject();
	}

	/**
	 * Loads the document, writes the rebuilt object next to toPath, and returns the output paths
	 * collected by writeFile.
	 */
	public static Vector toObject(String loadStr, String toPath) throws WriteFailureException, LoadXSDException, ReadFailureException{
		XMLToObject load = new XMLToObject(loadStr);
		if(load.getObject() == null)
			throw new ReadFailureException("Fail to parse XML Document: " + loadStr + " !");
		load.writeFile(toPath);
		return load.getOutputs();
	}
   
	/**
	 * Drops a trailing ".xml" (any case) and then returns the text after the last dot: "r.cls.xml"
	 * gives "cls", while "r.xml" has no dot left and gives the default ".cls".
	 */
	private static String getExtension(String toPath){
		String type = ".cls";
		if (toPath.toLowerCase().endsWith(".xml")) {
			toPath = toPath.substring(0, toPath.length()
					- ".xml".length());
		}
		int index = toPath.lastIndexOf('.');
		if(index > -1)
			type = toPath.substring(index + 1);
		return type;
	}
	
	private JetObject getObject(){
		return object;
	}

	/**
	 * A later put with the same tag key replaces the earlier class, so two names that getTag maps
	 * to one tag resolve to the last entry.
	 */
	private static void createTagClassTable() {
		tagClasses.put(getTag("Report"), "jet.report.JetRptReportPanel");
		tagClasses.put(getTag("Subreport"), "jet.report.JetRptSubReport");
		tagClasses.put(getTag("ReportHeader"), "jet.report.JetRptHeaderPanel");
		tagClasses.put(getTag("ReportFooter"), "jet.report.JetRptFooterPanel");
		tagClasses.put(getTag("Detail"), "jet.report.JetRptDetail");
		tagClasses.put(getTag("ArcShape"), "jet.report.JetRptArcShape");
		tagClasses.put(getTag("Box"), "jet.report.JetRptGTBox");
		tagClasses.put(getTag("Line"), "jet.report.JetRptLine");
		tagClasses.put(getTag("OvalShape"), "jet.report.JetRptOvalShape");
		tagClasses.put(getTag("RoundBoxShape"), "jet.report.JetRptRoundBoxShape");
		tagClasses.put(getTag("TextField"), "jet.report.JetRptTextField");
		// Label and TextField both build a JetRptTextField.
		tagClasses.put(getTag("Label"), "jet.report.JetRptTextField");
		tagClasses.put(getTag("DBField"), "jet.report.JetRptDBField");
		tagClasses.put(getTag("MediaField"), "jet.report.JetRptMediaField");
		tagClasses.put(getTag("Image"), "jet.report.JetRptPicture");
		tagClasses.put(getTag("Barcode"), "jet.report.JetRptBarcode");
		tagClasses.put(getTag("Text"), "jet.report.JetRptTextObject");
		tagClasses.put(getTag("ChartPlatform"), "jet.report.JetRptChartPlatform");
		tagClasses.put(getTag("ChartCoordinatepaper"), "jet.report.JetRptChartCoordinatepaper");
		tagClasses.put(getTag("Chart2DCoordinatepaper"), "jet.report.JetRptChart2DCoordinatepaper");
		tagClasses.put(getTag("ChartLabel"), "jet.report.JetRptChartLabel");
		tagClasses.put(getTag("ChartLegend"), "jet.report.JetRptChartLegend");
		tagClasses.put(getTag("CTAggField"), "jet.report.JetRptCTAggField");
		tagClasses.put(getTag("CTAggInfo"), "jet.report.JetRptCTAggInfo");
		tagClasses.put(getTag("CTDBField"), "jet.report.JetRptCTHdDBField");
		tagClasses.put(getTag("DataSource"), "jet.report.JetRptDataSource");
		tagClasses.put(getTag("SecurityStore"), "jet.rcdsecurity.RcdSecuStore");
		tagClasses.put(getTag("SecuRowInfo"), "jet.rcdsecurity.SecuRowInfo");
		tagClasses.put(getTag("RecordSecurityInfo"), "jet.rcdsecurity.JetRecordSecurity");
		tagClasses.put(getTag("SecuUser"), "jet.rcdsecurity.JetUserInfo");
		tagClasses.put(getTag("SecuRole"), "jet.rcdsecurity.JetRoleInfo");
		tagClasses.put(getTag("SecuFilter"), "jet.rcdsecurity.JetSecuFilterInfo");
		tagClasses.put(getTag("HDSDataSource"), "jet.report.JetRptHDSDataSource");
		tagClasses.put(getTag("ReportHeaderPanel"), "jet.report.JetRptReportHeaderPanel");
		tagClasses.put(getTag("PagePanel"), "jet.report.JetRptPagePanel");
		tagClasses.put(getTag("PageHeaderPanel"), "jet.report.JetRptPageHeaderPanel");
		tagClasses.put(getTag("DetailPanel"), "jet.report.JetRptDetailPanel");
		tagClasses.put(getTag("PageFooterPanel"), "jet.report.JetRptPageFooterPanel");
		tagClasses.put(getTag("ReportFooterPanel"), "jet.report.JetRptReportFooterPanel");
		tagClasses.put(getTag("SpecialField"), "jet.report.JetRptSystemField");
		tagClasses.put(getTag("GroupPanel"), "jet.report.JetRptGroupPanel");
		tagClasses.put(getTag("GroupHeaderPanel"), "jet.report.JetRptGroupHeaderPanel");
		tagClasses.put(getTag("ParallelGroupPanel"), "jet.report.JetRptParallelGroupPanel");
		tagClasses.put(getTag("ParallelDetailPanel"), "jet.report.JetRptParallelDetailPanel");
		tagClasses.put(getTag("CTCrossTab"), "jet.report.JetRptCTCrossTab");
		tagClasses.put(getTag("CTTextField"), "jet.report.JetRptCTHdTextField");
		tagClasses.put(getTag("GroupFooterPanel"), "jet.report.JetRptGroupFooterPanel");
		tagClasses.put(getTag("ParameterField"), "jet.report.JetRptParameterField");
		tagClasses.put(getTag("DataObject"), "jet.report.JetRptQueryFloat");
		tagClasses.put(getTag("DataObjectHeaderPanel"), "jet.report.JetRptCompHeaderPanel");
		tagClasses.put(getTag("DataObjectFooterPanel"), "jet.report.JetRptCompFooterPanel");
		tagClasses.put(getTag("DataObjectDetailPanel"), "jet.report.JetRptCompDetailPanel");
		tagClasses.put(getTag("DataObjectGroupFooterPanel"), "jet.report.JetRptCompGroupFooterPanel");
		tagClasses.put(getTag("DataObjectGroupHeaderPanel"), "jet.report.JetRptCompGroupHeaderPanel");
		tagClasses.put(getTag("Table"), "jet.report.JetRptTable");
		tagClasses.put(getTag("Column"), "jet.report.JetRptColumn");
		tagClasses.put(getTag("ColAttribute"), "jet.report.JetRptColAttr");
		tagClasses.put(getTag("ColContainer"), "jet.report.JetRptColumns");
		tagClasses.put(getTag("ColumnGroupOptionList"), "jet.report.JetRptColGrpOptionList");
		tagClasses.put(getTag("ColumnGroupOption"), "jet.report.JetRptColGrpOption");
		
		tagClasses.put(getTag("JHyerLink"), "jet.udos.JHyperLinkTmpl");
		tagClasses.put(getTag("JBrowser"), "jet.udos.JBrowserTmpl");
		tagClasses.put(getTag("Map"), "jet.report.JetRptMap");
		tagClasses.put(getTag("MapTextField"), "jet.report.JetRptMapTextField");
		tagClasses.put(getTag("MapDBField"), "jet.report.JetRptMapDBField");
		tagClasses.put(getTag("TOC"), "jet.report.JetRptTOC");
		tagClasses.put(getTag("Area"), "jet.report.JetRptArea");

		tagClasses.put(getTag("Catalog"), "jet.universe.JetUUniverse");
		tagClasses.put(getTag("Database"), "jet.universe.JetUDatabase");
		tagClasses.put(getTag("UField"), "jet.universe.JetUField");
		tagClasses.put(getTag("Procedure"), "jet.universe.JetUProcedure");
		tagClasses.put(getTag("ProcedureField"), "jet.universe.JetUProcField");
		tagClasses.put(getTag("JDBCConnection"), "jet.universe.JetUJDBCConnection");
		tagClasses.put(getTag("JDBCSupportInfo"), "jet.universe.JetUJdbcSupportInfo");
		tagClasses.put(getTag("JDBCTypeInfo"), "jet.universe.JetUJDBCTypeInfo");
		tagClasses.put(getTag("TableView"), "jet.universe.JetUTableView");
		tagClasses.put(getTag("UTable"), "jet.universe.JetUTable");
		tagClasses.put(getTag("UView"), "jet.universe.JetUView");
		tagClasses.put(getTag("Query"), "jet.universe.JetUQuery");
		tagClasses.put(getTag("PSQLQuery"), "jet.universe.psql.JetRptPsqlQuery");
		tagClasses.put(getTag("PSQLUnin"), "jet.universe.psql.JetPsqlUnion");
		tagClasses.put(getTag("ProcdureParameter"), "jet.universe.JetUProcParameter");
		tagClasses.put(getTag("PSQLTable"), "jet.universe.psql.JetPsqlTable");
		tagClasses.put(getTag("PSQLSelColumn"), "jet.universe.psql.JetPsqlSelColumn");

		tagClasses.put(getTag("DocFolder"), "jet.universe.JetUDocFolder");
		tagClasses.put(getTag("UserDefinedClassNode"), "jet.universe.JetUUserDefinedClassNode");
		tagClasses.put(getTag("BuildInClassNode"), "jet.universe.JetUBuildInClassNode");
		tagClasses.put(getTag("ParamSubLink"), "jet.report.JetRptParamLink");
		tagClasses.put(getTag("SubLink"), "jet.report.JetRptSubLink");
		tagClasses.put(getTag("SubReturnValue"), "jet.report.JetRptSubReturnValue");
		tagClasses.put(getTag("Formula"), "jet.universe.JetUFormula");
		tagClasses.put(getTag("WhereFormula"), "jet.universe.JetUWhereFormula");
		tagClasses.put(getTag("HDSWhereFormula"), "jet.universe.JetUHDSWhereFormula");
		tagClasses.put(getTag("Summary"), "jet.universe.JetUSummary");
		tagClasses.put(getTag("UFileQuery"), "jet.universe.JetUFileQuery") ;
		tagClasses.put(getTag("FileQueryField"), "jet.universe.JetUFileQueryField") ;
		tagClasses.put(getTag("FileQuery"), "jet.universe.psql.JetFileQuery");
		tagClasses.put(getTag("SelectColumn"), "jet.universe.psql.JetStmtSelCol");
		tagClasses.put(getTag("PsqlJoin"), "jet.universe.psql.JetPsqlJoin");
		tagClasses.put(getTag("PsqlCondition"), "jet.universe.psql.JetPsqlCondition");
		tagClasses.put(getTag("Parameter"), "jet.universe.JetUParameter");
		tagClasses.put(getTag("AndCondition"), "jet.universe.psql.JetPsqlAndCondition");
		tagClasses.put(getTag("UserDataSource"), "jet.universe.JetUUserDataSource");
		tagClasses.put(getTag("UDSField"), "jet.universe.JetUUDSField");
		tagClasses.put(getTag("ReportDoc"), "jet.universe.JetUReportDoc");
		tagClasses.put(getTag("SCGroup"), "jet.universe.psql.JetSCGroup");
		tagClasses.put(getTag("UPrejoins"), "jet.universe.JetUPrejoins");
		tagClasses.put(getTag("Prejoin"), "jet.universe.JetUPrejoin");

		tagClasses.put(getTag("UTableInfo"), "jet.universe.JetUTableInfo");
		tagClasses.put(getTag("UColumnInfo"), "jet.universe.JetUColumnInfo");
		tagClasses.put(getTag("UPath"), "jet.universe.JetUPath");
		
		tagClasses.put(getTag("HierarchicalDataSource"), "jet.universe.JetUHierDataSource");
		tagClasses.put(getTag("HDSTable"), "jet.universe.JetUHDSTable");
		tagClasses.put(getTag("HDSField"), "jet.universe.JetUHDSField");
		tagClasses.put(getTag("FolderTree"), "jet.universe.JetUFolderTree");
		tagClasses.put(getTag("DBFolder"), "jet.universe.JetUDBFolder");
		tagClasses.put(getTag("DBFakeNode"), "jet.universe.JetUDBFakeNode");
		//securitymanager
		tagClasses.put(getTag("UACL"), "jet.universe.JetUAcl");
		tagClasses.put(getTag("ACL"), "jet.acl.JetAcl");
		tagClasses.put(getTag("ACLEntry"), "jet.acl.JetAclEntry");
		tagClasses.put(getTag("Permission"), "jet.acl.JetPermission");
		tagClasses.put(getTag("Policy"), "jet.acl.JetPolicy");
		tagClasses.put(getTag("User"), "jet.acl.JetUser");
		tagClasses.put(getTag("Role"), "jet.acl.JetRole");
		tagClasses.put(getTag("Principal"), "jet.acl.JetPrinciple");
		tagClasses.put(getTag("CLSPolicy"), "jet.acl.JetCLSPolicy");
		tagClasses.put(getTag("Group"), "jet.acl.JetGroup");
		
		tagClasses.put(getTag("Input"), "jet.report.JetRptInput");
		tagClasses.put(getTag("Select"), "jet.report.JetRptSelect");
		tagClasses.put(getTag("SortCondition"), "jet.report.JetRptSort");
		tagClasses.put(getTag("SortContainer"), "jet.report.JetRptSortContainer");
		tagClasses.put(getTag("FilterCondition"), "jet.report.JetRptFilter");
		tagClasses.put(getTag("FilterContainer"), "jet.report.JetRptFilterContainer");
	}
}
