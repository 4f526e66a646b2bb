/*
 * Exports a finished report result as one XML file, plus a schema file when a new schema is built.
 * Construction waits for the report engine, creates a CommEnumeration over the pages and
 * initialises the report model. publish then pulls pages in order through hasNextPage and
 * publishNextPage. The static export methods build an instance, publish it and return the stack of
 * written file paths.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.log.JRLogger;
import jet.xml.XMLWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExportToXML extends OutputControl{
	boolean ready = false;
	boolean isOnlyData = true;
	String schemaPath = null;
	private CommEnumeration ce = null;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToXML.class.getName());

	public ExportToXML(Communicator comm,boolean onlyData, String schemaP)	{
		this.communicator = comm;
		notation = "ResultToXML";
		setOnlyData(onlyData);
		setExistXSFile(schemaP,onlyData);
		fileName = "Report";
		// Must run after the only-data flag and schema are set, because it initialises the report
		// with them.
		waitAndStart();
	}

	ExportToXML(Communicator comm, String fName,boolean onlyData)
	throws IOException
	{
		this(comm,fName,onlyData,null);
	}

	public ExportToXML(Communicator comm, String fName,boolean onlyData, String schemaP)
	throws IOException
	{
		this(comm,onlyData, schemaP);
		fileExt = ".xml";
		setOutputFile( fName);
	}

	/**
	 * During build xml process , lookup xs with this
	 */
	public XSSerializer getSerializer() {
		return xs;
	}

	public Stack getOutFiles() {
		return outPuts;
	}

	/** Publish next page
	 */
	public Element publishNextPage() {
		// Advances the shared page enumeration, so hasNextPage must be checked first.
		return report.createPageElement((DSPage)ce.nextElement());
	}

	public boolean publish() throws IOException	{
		boolean b = true;
		int pageNumber = 1;
		int dataPageNumber = 1;

		File f = new File(outputDir,fileName + fileExt);

		boolean addReference = false;
		OutputStreamWriter out= new OutputStreamWriter(new FileOutputStream(f.getPath()),encoding);
		try {
		String appendTag = null;
		Element pageElem = null;
		XMLWriter xWriter  = new XMLWriter();
		xWriter.setOutput(out);
		Node rootNode = report.document;
		// The first page is written together with the report root element; later pages are written
		// one node at a time after it.
		while (hasNextPage()){
			pageElem = publishNextPage();
			if (dataPageNumber == 1) {
				Element sxs = report.createReportElement
						(xs.isNewXS()? (fileName + OutputControl.schemaExt)
								:xs.getExistFullPath());
				rootNode.appendChild(sxs);
				report.appendChild(sxs,pageElem,xs.isNewXS());

				// with more than one page the closing root tag is written at the end
				boolean needAppend = communicator.getPageNum()>1;
				xWriter.writeNode( rootNode ,needAppend);
				if (needAppend)	appendTag = new StringBuffer().append("</").append(
						report.getTag(OutputReport.REPORT_TAG, false)).append(
						">").toString();

			}	else if (pageElem != null){
				// Only the first of the later pages adds a reference to its element name in the
				// schema's report element.
				if (!addReference){
					xs.getElement(report.getTag(OutputReport.REPORT_TAG, false)).addRefElement(
						pageElem.getNodeName(),2);
					addReference = true;
				}
				xWriter.writeNode(pageElem);
			}
			dataPageNumber ++;
		}
		// Closes the root element that was left open for a multi-page report.
		if (appendTag != null) {
			out.write(new StringBuffer().append("\n").append(appendTag).toString());
		}
		} finally {
		out.close();
		}
		// The XML path is pushed before the schema path, so the schema, when written, is on top of
		// the stack.
		outPuts.push(f.getPath());
		if (xs.isNewXS())
		outPuts.push(writeSchemaFile());

		// Unrecognised or unmapped tags do not stop the export; they are only logged.
		if (XMLTags.spareTags.size() > 0){
			if (logger.isErrorEnabled())logger.error("Invalid XML Tag\n"+XMLTags.spareTags.toString());
		}
		if (report.vTag.size() > 0){
			if (logger.isErrorEnabled())logger.error("Missing in JRXMLTag.properties\n" +report.vTag.toString());
		}
		return b;
	}

	public void setOnlyData(boolean onlyData) {
		this.isOnlyData = onlyData;
	}

	/**
	 * return whether has more page
	 */
	public boolean hasNextPage()
	{
		return 	ce.hasMoreElements();
	}

	/**
	 * Polls every 500 ms while holding the communicator's monitor, which wait releases; an
	 * interrupt is logged and waiting continues.
	 */
	private void waitAndStart()	{
		synchronized (communicator)	{
			while (!communicator.isEngineFinished())	{
				try {
					communicator.wait(500);
				} catch (InterruptedException e) {
					if (logger.isErrorEnabled()) logger.error("",e);
				}
			}
		}

		ce = new CommEnumeration(this.communicator);
		initReport(isOnlyData);
	}

	public static Stack export(Communicator comm, String fName,boolean onlyData, String schemaPath)
	        throws IOException
	    {
		    // A given schemaPath is applied after construction, which was given none.
		    ExportToXML dyx = new ExportToXML(comm,fName,onlyData);
			if (schemaPath != null) dyx.setExistXSFile(schemaPath,onlyData);
			boolean b = dyx.publish();
			Stack OutFiles = null;
			// The stack is returned only when publish reports success; otherwise the result is
			// null.
			if (b) OutFiles = dyx.getOutFiles();
			return OutFiles;
     }

	 public static Stack export(Communicator comm,
	 																					String fName,
	 																					boolean onlyData,
	 																					boolean bflag )
	   throws IOException	{
				// bflag is passed on as the only-data flag and no schema is used; onlyData is not
				// passed on.
				return export(comm,fName,bflag,null);
		 }

}
