/*
 * Writes a vector of Table objects in a format chosen by the file name. The binary layout (version
 * 65537, table count, then each table's own data) is exactly what ModelFileReader.readBinaryTables
 * reads back. XML output wraps each table's node under a "Tables" root and is allowed only when
 * ReportEnv.getTextFile() is true. convertFile pairs a reader and a writer to turn a file into the
 * other format.
 */
package com.mirevo.jdbc.model;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ModelFileWriter writes tables to a model file, either as serialized binary data
 * or, for file names ending in ".xml", as an XML document.
 */
public class ModelFileWriter {
	private OutputStream out;
	private ObjectOutputStream objectOut;
	/**
	 * True only for the file-name constructor; it decides whether the output is closed after
	 * writing.
	 */
	private boolean ownsStream = false;
	private Vector tables;
	private String fileName;

	/**
	 * Creates a ModelFileWriter that writes the given tables to the given file.
	 * @param xmlFileName The name of the file to write to.
	 * @param tables The tables to write to the file.
	 */
	public ModelFileWriter(String xmlFileName, Vector tables) throws IOException {
		ownsStream = true;
		fileName = xmlFileName;
		setStream(new FileOutputStream(fileName), isXMLFile(fileName));
		this.tables = tables;
	}

        public ModelFileWriter(OutputStream modelOut, Vector tables) throws IOException {
		// fileName is still null here, so isXMLFile returns false, the stream is wrapped for
		// binary output, and writeTables also takes the binary path.
		setStream(modelOut, isXMLFile(fileName));
		this.tables = tables;
	}

	@SneakyThrows
	private void setStream(OutputStream outputStream, boolean isXML) {
		out = outputStream;
		if (!isXML) {
			objectOut = new ObjectOutputStream(out);
		}
	}
	/**
	 * Compares the text from the last dot, case-sensitively: "m.xml" gives true, "m.XML", "xml"
	 * and null give false.
	 */
	public static boolean isXMLFile(String fileName) {		
		if (fileName!=null) {
                  int idx = fileName.lastIndexOf(".");
                  if (idx>=0) {
	             if (fileName.substring(idx).equals(".xml")) {  
                       return true;
                     }
                  }
		}
		return false;
	}
	public void writeTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
                if (isXMLFile(fileName)) {
                  // When text files are not allowed, writing XML throws IllegalAccessException
                  // carrying the "XMLSAVE_RESTRICT" message.
                  if (ReportEnv.getTextFile())
                    writeXMLTables();
                  else
                    throw new IllegalAccessException(JResource.getMessage("XMLSAVE_RESTRICT"));
                } else writeBinaryTables();
	}

       public static String convertFile(String inFileName) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Drops the last extension, e.g. "m.odf" becomes "m"; a name with no dot is kept whole.
		String prefix = inFileName.lastIndexOf(".") < 0 ? inFileName : inFileName.substring(0, inFileName.lastIndexOf(".")); // file's prefix
		String outFileName = prefix;

		// An ".xml" input gets a name from Env.getXMLFileName plus ".odf"; an ".odf" input gets
		// prefix plus ".odf.xml", e.g. "m.odf" becomes "m.odf.xml".
		if (inFileName.endsWith(".xml")) {
                       outFileName=Env.getXMLFileName(inFileName, 7); 	           
                       outFileName += ".odf";
		} else if (inFileName.endsWith(".odf"))
			outFileName += ".odf.xml";
		 else {	System.err.println(inFileName+ " is invalid fileName!"); 
                        return null;
                 }
		ModelFileReader mf = new ModelFileReader(inFileName);
                Vector tables= mf.readTables();
                // Null or empty results return null before the writer is built, so no output file
                // is created.
                if (tables != null && tables.size()>0) {
                   ModelFileWriter mfw = new ModelFileWriter(outFileName, tables);
                   mfw.writeTables();
                   return outFileName;
                } else return null;
	}


	@SneakyThrows
	private void writeBinaryTables() {
                int i, len;
 		// Version header read back by ModelFileReader and passed into every Table.read.
 		objectOut.writeInt(65537);
		len = tables.size();
		objectOut.writeInt(len);
                for (i=0; i<len; ++i) {
                  ((Table) tables.elementAt(i)).write(objectOut);
                }
		objectOut.flush();
		// A caller-supplied stream is flushed but left open.
		if (ownsStream) out.close();
	}
	private void writeXMLTables() {
                int j;
		XMLWriter wr = new XMLWriter();
                PrintWriter pr = new PrintWriter(out);
                wr.setOutput(pr);
                Document document = XMLTools.createDocument();
                Node elem = document.createElement("Tables");
                document.appendChild(elem);
                for (j=0; j<tables.size(); ++j){                             
                     Node table = ((Table) tables.elementAt(j)).getXMLNode(document);
                     elem.appendChild(table);
                }
                wr.writeNode(document);
                pr.flush();
                // Closing the PrintWriter also closes the underlying output stream.
                if (ownsStream) pr.close();
	}

}
