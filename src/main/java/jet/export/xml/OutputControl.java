/*
 * Holds the state of one XML export: the element builder (report), the schema serializer (xs), the
 * output folder and base name, and the stack of written paths. setExistXSFile must come before
 * initReport to keep a loaded schema, because initReport creates a fresh serializer only when xs
 * is null. initReport in turn must come before setOutputFile, which writes the folder and name
 * into report. notation, encoding and fileExt are static, so every instance shares them.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class OutputControl {
	OutputReport report;
	String fileName;
	String outputDir;
	/**
	 * Paths of written files, in push order; getOutputs returns this stack as a Vector.
	 */
	Stack outPuts = new Stack();
	static String encoding = "UTF8";
	static String notation = null;
	Communicator communicator = null;
	public static String fileExt = ".xml";
	static String  schemaExt = ".xsd";
	XSSerializer xs = null;
	String VERSION = "1.1"; 
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(OutputControl.class.getName());
	public Vector getOutputs(){
		return outPuts;
	}
	
	void initReport() {
		initReport(false);
	}
	/**
	 * Every call builds a new report and document, but reuses an existing xs.
	 */
	void initReport(boolean onlyData) {
		report = new OutputReport(this);
		report.setOnlyData(onlyData);
		if(xs == null){
			Document document1 = XMLTools.createDocument();
			xs = new XSSerializer(document1, onlyData,  VERSION);
			xs.setNotation(notation);
		}
		report.setSchema(xs);
		Document doc =  XMLTools.createDocument();
		report.setDocument(doc);
	}

	/**
	 * Writes the schema document to outputDir/fileName.xsd in the shared encoding and returns that
	 * path.
	 */
	String writeSchemaFile() throws FileNotFoundException, IOException {
		xs.addAllNodes();
		File f = new File(outputDir, fileName + schemaExt);
		OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(f), encoding);
    	try {
    		writeDocument(xs.getDoc(), os);
    	} finally {
    		os.close();
    	}
		return f.getPath();
	}
	/**
	 * A bare name such as "a.xml" has no parent, so it splits into the working directory and
	 * "a.xml".
	 */
	private static String[] splitPath(String str){
		File f = new File(str);
		String name = f.getName();
		str = f.getParent();
		if (str == null)
			str = System.getProperty("user.dir");
		return new String[]{str, name};
	}
	public boolean setExistXSFile(String fileName) {
		return setExistXSFile(fileName, false);
	} 
	/**
	 * Accepts the schema only when its notation equals the static notation, ignoring case. It also
	 * copies the schema's data-only flag into an ExportToXML, and gives false on a read error.
	 */
	public boolean setExistXSFile(String fileName, boolean onlyData) {
    	boolean bResult = false;
		XSSerializer xsder = null;
    	if (fileName != null && fileName.length() > 0) {
    		try {
				xsder = XSSerializer.setExistXSFile(fileName, onlyData);
			} catch (IOException e2) {
				if(logger.isErrorEnabled())logger.error("", e2);
			}
    		if(xsder != null){
    			String id = xsder.getNotation();
        		if (id != null && id.equalsIgnoreCase(OutputControl.notation)){
        			xs = xsder;
        			if(this instanceof ExportToXML){
        				((ExportToXML)this).isOnlyData = xsder.isOnlyData();
        			}
	    			bResult = true;
        		}else if(logger.isErrorEnabled())logger.error("Set Existed Schema File\nThis schema file has error Notation Public ID : " + id + " !");
    		}else if(logger.isErrorEnabled())logger.error("Set Existed Schema File\nFail to set schema file to " + fileName );
    	}		
     	return bResult;
    }
    private static void writeDocument(Node doc, OutputStreamWriter writer) throws IOException{
    	XMLWriter xmlWriter = new XMLWriter();
    	xmlWriter.setOutput(writer);
    	xmlWriter.writeNode(doc);
    }

	void setOutputFile(String dir, String name) {
		outputDir = dir;
		fileName = name;
		report.outputPath = outputDir;
		report.fileName = fileName;
	}
	/**
	 * Strips the current fileExt, so "out/a.cls.xml" with fileExt ".cls.xml" yields folder "out"
	 * and name "a"; the later saves add the extension back.
	 */
	public void setOutputFile(String fileName) {
		String[] strs = splitPath(fileName);
		fileName = strs[1];
		if(fileName.endsWith(OutputControl.fileExt))
			fileName= fileName.substring(0, fileName.length() - OutputControl.fileExt.length());
		setOutputFile(strs[0], fileName);
	}

}
