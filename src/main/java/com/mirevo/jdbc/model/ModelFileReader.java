/*
 * Reads a list of Table objects from a model file or a caller's stream, in binary or XML form. The
 * file-name constructor opens the file itself and, unless the name ends in ".xml", wraps it in an
 * ObjectInputStream. readTables picks the format from the stored file name. The binary path reads
 * a version and a count, then has each Table read its own data. The XML path closes the opened
 * stream and parses the file again by name, building one Table per "Table" element.
 */
package com.mirevo.jdbc.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModelFileReader {
	private InputStream in;
	private ObjectInputStream objectIn;
	/**
	 * Set only by the file-name constructor; when false, the caller's stream is left open after
	 * reading.
	 */
	private boolean ownsStream = false;
	private String fileName;

	public ModelFileReader(String xmlFileName) throws IOException {
		fileName = xmlFileName;
		setStream(new FileInputStream(fileName), ModelFileWriter.isXMLFile(fileName));
		ownsStream = true;
	}

	public ModelFileReader(InputStream modelIn) throws IOException {
		// fileName stays null here, and isXMLFile(null) returns false, so readTables always takes
		// the binary path for a stream.
		setStream(modelIn, false);
	}

	@SneakyThrows
	private void setStream(InputStream inputStream, boolean isXML) {
		in = inputStream;			
		if (!isXML) {
			objectIn = new ObjectInputStream(in);
		}
	}	

	public Vector readTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (!ModelFileWriter.isXMLFile(fileName))
			return readBinaryTables();
		else
			return readXMLTables();
	}

	@SneakyThrows
	private Vector readBinaryTables() {	
		try {
			// The version is passed into every Table.read so each table can adjust its layout;
			// ModelFileWriter writes 65537 here.
			int version = objectIn.readInt();
			int tabnum = objectIn.readInt();

			Vector<Table> tables = new Vector<Table>(tabnum);
			for (int i=0; i<tabnum; ++i) {
				Table t = new Table();
				t.read(objectIn, version);
				tables.addElement(t);
			}
			return tables;
		} finally {
			if (ownsStream) { 
				objectIn.close();
				in.close();
			}
		}
	}

	@SneakyThrows
	private Vector readXMLTables() {	
		// The XML path parses the file again by its name, so the stream opened by the constructor
		// is closed unused.
		if (ownsStream) {
			in.close();
		}
                Document document = XMLTools.getDocument(fileName);
                Vector tables = null;                  
                NodeList nodes = document.getElementsByTagName(Table.tag);
                int tabnum = nodes.getLength();           
                // With no "Table" elements this returns null rather than an empty vector.
                if (tabnum>0) { 
                  tables = new Vector<Table>(tabnum);  
                  for (int i=0; i<tabnum; ++i) {	                   
		    Table t = new Table();    
                    t.setXMLNode((Element) nodes.item(i));
		    tables.addElement(t);
                  }
		} 
		return tables;
	}


}
