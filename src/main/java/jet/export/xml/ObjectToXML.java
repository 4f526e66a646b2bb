/*
 * Writes a loaded object tree (a report, catalog, prejoins set, ACL or other object) to an XML
 * file tied to an XSD schema. The constructor first refreshes the schema files in the template
 * folder from the library archive. It then resolves where schemas live, picks a notation, file
 * extension and default schema from the root object's type, and loads that schema. After that,
 * writeObject walks the tree recursively into a DOM that is written canonically. The paths of the
 * written XML, and of a generated schema when one is new, collect in the inherited output list.
 * JetFileToXML reads a stored object file and feeds it to this constructor, and every instance
 * shares the static URLRoot.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.UpgradeName;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.Validate;
import jet.xml.XMLWriter;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl {
	private Vector pending = new Vector();
	/**
	 * DOM of the report being built; writeObject appends the root element to it.
	 */
	Document doc = null;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ObjectToXML.class.getName());
	
	private static String templateDir;
	/**
	 * Schema folder or URL prefix that schema file names are appended to; static, so setXSDLocate
	 * and each constructor change it for all later saves.
	 */
	public static String URLRoot = templateDir;
	public static final boolean bRun = true;
	/**
	 * Rootable objects map to fixed element names, and all others get their name from UpgradeName.
	 * An unknown rootable keeps its own instance prefix and is logged. A text field whose prefix
	 * comes out as "Label" is written as "TextField".
	 */
	private String getTypeName(JetObject object) {
		String t = object.getInstancePrefix();
		if(object instanceof JetRootable){
			if(object instanceof JetRptReportPanel)
				t = "Report";
			else if(object instanceof JetUUniverse)
				t = "Catalog";
			else if(object instanceof JetUPrejoins)
				t = "UPrejoins";
			else if(object instanceof JetAcl)
				t = "ACL";
			else
				if(logger.isErrorEnabled())logger.error("ObjectToXML" + "\nInternal Error, unknow rootable:" + object.getClass().getName());
		}else{
			t = UpgradeName.getInstancePrefix(object);
		}
		if(t.equals("Label")  && object instanceof JetRptTextField)
			t = "TextField";
		return t;
	}
	@SneakyThrows
	private static void extractSchemaEntry(ZipInputStream zi, ZipEntry ze, String type) {
		int read;
        byte buff[] = new byte[512];
        File f = new File(templateDir, type + ".xsd");
		if (!ze.isDirectory()) {
			OutputStream os = new FileOutputStream(f);
			try {
				while ((read = zi.read(buff, 0, buff.length)) != -1) {
					os.write(buff, 0, read);
				}
				zi.closeEntry();
			} finally {
				os.close();
			}
		}
	}
	

	static Hashtable checkProperties(Hashtable properties){
		return properties;
	}
	/**
	 * Report.xsd serves as the freshness marker: when it is missing or older than the archive, all
	 * four schemas are re-extracted, so the others never refresh on their own.
	 */
	static void ensureSchemas() throws IOException {
		if (templateDir == null) {
			templateDir = Env.templatePath;
		}
		File f = new File(templateDir, "Report.xsd");
		File zipFile = new File(Env.libPath, "resource.zip");
		// resource.zip is preferred, and JREngine.jar is used when it is absent.
		if (!zipFile.exists()) {
			zipFile = new File(Env.libPath, "JREngine.jar");
		}

		if (!f.exists() || f.lastModified() < zipFile.lastModified()) {
			String[] schemas ={"Catalog", "JetUPrejoins", "Report", "Acl"};
			
			ZipInputStream zi = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			try {
				while ((ze = zi.getNextEntry()) != null) {
					String name = ze.getName();
					for(int i = 0; i < schemas.length; i ++)
						if (name.equalsIgnoreCase("resource/images/x" + schemas[i] + ".gif")){
							extractSchemaEntry(zi, ze,  schemas[i]);
							break;
						}
				}
			} finally {
				zi.close();
			}
		}
	} 

	public ObjectToXML(JetObject toBeSaved, String fullFileName) throws WriteFailureException, IOException{
		this(toBeSaved, fullFileName,null);
	}
	
	public ObjectToXML(JetObject toBeSaved, String fullFileName, String schemaFile) throws WriteFailureException, IOException{
		templateDir = Env.templatePath;
		// Saving fails up front when ReportEnv does not allow text files.
		if(!ReportEnv.getTextFile()){
			throw new WriteFailureException(JResource.getMessage("XMLSAVE_RESTRICT"));
		}
		ObjectToXML.ensureSchemas();
		
		// Set before initReport so that a newly created schema serializer and the root element's
		// version attribute both carry 1.2.
		VERSION = "1.2";
		//a value ending with ".xsd" is the schema file, any other value is the schema folder
		if(schemaFile != null && schemaFile.length() > 0){
			if(!schemaFile.endsWith(".xsd")){
				URLRoot = schemaFile;
				schemaFile = null;
			}
		}else
			schemaFile = null;
			
		// A local folder must exist and becomes an absolute path ending in a separator, so
		// "Catalog.xsd" can be appended directly; values containing "://" are left as URLs.
		if(URLRoot != null && URLRoot.length() > 0){
			if(URLRoot.indexOf("://") == -1){
				File urlDir = new File(URLRoot);
				if(!urlDir.exists() || !urlDir.isDirectory()){
					throw new WriteFailureException(("Invalid schema folder: " + URLRoot + " !"));
				}
				URLRoot = urlDir.getAbsolutePath() + File.separator;
			}
		}else
			URLRoot = templateDir;
		// Probes the URL by opening it: an unknown host falls back to the template folder, a
		// refused connection fails the save, and other IOExceptions leave the constructor.
		if(URLRoot.indexOf("://") > -1){
			try{
				URL url = new URL(URLRoot);
				InputStream is = url.openStream();
				is.close();
			}catch(UnknownHostException e){
				URLRoot = templateDir;
			}catch(ConnectException e){
				throw new WriteFailureException((e.getMessage() + ":" + URLRoot + " !"));
			}
		}
		// The notation chosen here must match the schema's own notation, or setExistXSFile rejects
		// it.
		if(toBeSaved instanceof JetUUniverse){
			notation = "CatalogToXML";
			if(schemaFile == null)schemaFile = URLRoot + "Catalog.xsd";
			fileExt = ".cat.xml";
		}else if(toBeSaved instanceof JetRptReportPanel){
			notation = "ReportToXML";
			fileExt = ".cls.xml";
			if(schemaFile == null)schemaFile = URLRoot + "Report.xsd";
		}else if(toBeSaved instanceof JetUPrejoins){
			notation = "PreJoinsToXML";
			fileExt = ".pre.xml";
			if(schemaFile == null)schemaFile = URLRoot + "JetUPrejoins.xsd";
		}else if(toBeSaved instanceof JetAcl){
			
			notation = "ACLToXML";
			fileExt = ".acl.xml";
			if(schemaFile == null)schemaFile = URLRoot + "Acl.xsd";
		}else{
			fileName = toBeSaved.getInstName();
			fileExt = ".xml";
		}
		// Loads the schema into xs; it returns false for a missing or unreadable file or a
		// notation mismatch.
		if(!setExistXSFile(schemaFile)){
			throw new WriteFailureException(("Fail to find the schema File : " + schemaFile + " !"));
		}

		// initReport keeps the xs just loaded, and it must run before setOutputFile, which writes
		// into report.
		initReport();
		setOutputFile(fullFileName);
		// For a report saved as "out/a.cls.xml", setOutputFile strips ".cls.xml" to leave fileName
		// "a", and this line rebuilds out/a.cls.xml.
		File f = new File(outputDir, fileName.endsWith(fileExt)?fileName :(fileName + fileExt));
		OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(f), encoding);
		try {
			doc =  report.document;

			writeObject(null, toBeSaved);

			XMLWriter writer = new XMLWriter();
			writer.setOutput(os);
			writer.setCanonical(true);
			writer.writeNode(doc);
		} finally {
			os.close();
		}
		// The XML path is pushed first, then the schema path when the serializer built a new
		// schema.
		outPuts.push(f.getAbsolutePath());
		if(xs.isNewXS()){
			outPuts.push(writeSchemaFile());
		}
		Validate v = new Validate(f.getCanonicalPath(), schemaFile);
		// Tags that the report could not map are gathered in vTag and logged together.
		if(report.vTag.size() > 0 && logger.isErrorEnabled())logger.error("Missing in JRXMLTag.properties\n" + report.vTag.toString());
	}
	private static boolean hasNameProperty(JetObject jo) {
		if(jo.nameToProperty("Name") != null || jo.nameToProperty("name") != null)
			return true;
		else
			return false;
	}
	
	public static String setXSDLocate(String xsdRoot){
		if(xsdRoot == null || xsdRoot.trim().length() <= 0)
			URLRoot = null;
		else{
			if(!xsdRoot.endsWith("\\") && !xsdRoot.endsWith("/")){
				if(xsdRoot.indexOf("\\") > xsdRoot.indexOf("/"))
					xsdRoot = xsdRoot + "\\";
				else
					xsdRoot = xsdRoot + "/";
			}
			URLRoot = xsdRoot;
		}
		
		return URLRoot;
	}

	public static void main(String[] args) {
		try {
			ReportEnv.checkEnv(new Object(), null, 0);
			Env.checkEnv("d:\\jr");
			String fileFullName = "D:\\JR\\test\\xmlFormat\\folder\\unknown";
			
			JetFileToXML(fileFullName + ".cat", fileFullName + ".cat.xml");
			System.exit(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Objects of these types always receive a Name attribute in writeObject.
	 */
	private static boolean isTemplateObject(JetObject jo){
		return (jo instanceof JRObjectTemplate) ||
				(jo instanceof JetRptCTHdDBField) ||
				(jo instanceof JetRptCTAggField) ||
		(jo instanceof JetRptDBField) ||
		(jo instanceof JetRptParameterField) ||
		(jo instanceof JetRptSystemField) ||
		(jo instanceof JetRptSubReport);
	}

	public static Vector JetFileToXML(String fileName, String outputDirOrFile) throws IOException, WriteFailureException{
		return JetFileToXML(fileName, outputDirOrFile, null);
	}
	/**
	 * A read failure is logged and gives null. Catalogs are prepared with
	 * PrepareBeforeSaveForXMLCat before conversion.
	 */
	public static Vector JetFileToXML(String fileName, String outputDirOrFile, String schemaFile) throws IOException, WriteFailureException{
		JetCReader reader = new JetCReader();
		JetObject o = null;
		try {
			o = reader.read(fileName);
			o.createNamingSystem(true);
			JetObject.afterNewTree(o);
		} catch (ReadFailureException e1) {
			if(logger.isErrorEnabled())logger.error("", e1);
		}
		if(o != null){
			if(o instanceof JetUUniverse){
				JetUUniverse u = (JetUUniverse)o;
				u.PrepareBeforeSaveForXMLCat();
			}
			ObjectToXML oxml = new ObjectToXML(o, outputDirOrFile, schemaFile);
			return oxml.getOutputs();
		}else{
			return null;
		}
	}
	private void writeObject(Element parent, JetObject jo){
		String name = getTypeName(jo);
		String instName = jo.getInstName();
		// For example, instName "TextField1" with name "TextField" already holds the type name, so
		// no Name attribute is added; "Total" without a Name property gets one.
		boolean needName = isTemplateObject(jo) || (instName.toUpperCase().indexOf(name.toUpperCase()) == -1 && !hasNameProperty(jo));

		// A null complex type skips all property attributes, but the element and its children are
		// still written.
		XSComplexType props = report.getOrCreateComplexType(XMLToObject.getTag(name), jo.getClass().getName());
		Element e = report.createElement(parent, name, null, !(jo instanceof JetRootable), name);
		if(e == null){
			if(logger.isErrorEnabled())logger.error("Object To XML" + "\nInternal error, fail to create node of " + name + " to " + (parent == null ? "document" : parent.getNodeName()) + "!");
			return;
		}
		//set NameSpace attribute
		if(parent == null && jo instanceof JetRootable){
			e.setAttribute(XSSerializer.XMLNS + xs.COLON+"xsi", SchemaSymbols.URI_XSI);
			
			String location = xs.isNewXS() ? ( fileName + schemaExt) : xs.getExistFullPath();
			e.setAttribute("xsi" + xs.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, location);
			
			report.setAttribute(e, SchemaSymbols.ATT_VERSION, this.VERSION, "decimal", true);
			doc.appendChild(e);
		}
		if(props != null){
			Hashtable properties = jo.getProperties();
			properties = checkProperties(properties);
			report.setAttributes(e, properties, jo, props);
		}
	
		if(needName)
			report.setAttribute(e, "Name", instName, "string");
			
		// A tag not yet mapped is registered and printed to stderr as a mapping line, while a tag
		// bound to a different class is logged as a warning.
		String existedClass = (String)XMLToObject.tagClasses.get(XMLToObject.getTag(name));
		if(existedClass == null){
			System.err.println("mapping.put(getTag(\"" + name + "\"), \"" + jo.getClass().getName() + "\");");
			XMLToObject.tagClasses.put(name, jo.getClass().getName());
		}else if(!existedClass.equals(jo.getClass().getName()))
			if(logger.isErrorEnabled())logger.error("Internal Warning\n" + jo.getClass().getName() + " => " + existedClass + " in xml!");

		// Children are written in order, each under this element.
		if(jo instanceof JetContainable){
			Vector v = ((JetContainable)jo).getChildren();
			for(int i = 0; i < v.size(); i++){
				writeObject(e, (JetObject)v.elementAt(i));
			}
		}
	}

}
