/*
 * Loads table definitions from a model file saved either as Java-serialized binary data or as XML.
 * The file-name constructor opens the file and uses ModelFileWriter.isXMLFile to decide whether to
 * build an ObjectInputStream. readTables makes the same check on the stored file name and hands
 * off to readTablesBinary or readTablesXml, each of which returns a Vector of TableDefination
 * objects. Streams are closed here only when this reader opened the file itself.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjModelFileReader {

	private InputStream in;
	private ObjectInputStream objectIn;
	private boolean fileBased = false;
	private String fileName;

	public ObjModelFileReader(String filename) throws IOException {
		fileName = filename;
		setStream(new FileInputStream(filename),
				ModelFileWriter.isXMLFile(filename));
		fileBased = true;
	}

	/**
	 * A stream-based reader is always set up for binary input and keeps fileName null; fileBased
	 * stays false, so this class never closes the caller's stream.
	 */
	public ObjModelFileReader(InputStream in) throws IOException {
		setStream(in, false);
	}

	/**
	 * ObjectInputStream reads the serialization header in its constructor, so a binary source that
	 * is not serialized data fails when the reader is built, not later in readTables.
	 */
	private void setStream(InputStream in, boolean isXML) throws IOException {
		this.in = in;
		if (isXML == false)
			objectIn = new ObjectInputStream(in);

	}

	public Vector readTables() throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		if (!ModelFileWriter.isXMLFile(fileName))
			return readTablesBinary();
		else
			return readTablesXml();
	}

	public static void main(String[] args) {

		try {

			String[] fileArray = new String[1];
			String dir = "c:\\temp\\";
			String pre = "test";
			String suf = ".odf";
			for (int i = 0; i < fileArray.length; i++) {
				String filename = dir + pre + suf;
				ObjModelFileReader sql_obj = new ObjModelFileReader(filename);
				Vector tables = sql_obj.readTables();
				Table[] tab = new Table[tables.size()];

				for (int j = 0; j < tables.size(); j++) {
					tab[j] = (Table) tables.elementAt(j);
				}

			}

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Any failure, checked or not, reaches the caller through rethrow with its original type,
	 * which is why no exceptions are declared here.
	 */
	private Vector readTablesBinary() {

		try {

			// header: format version followed by the number of tables
			int version = objectIn.readInt();
			int numTables = objectIn.readInt();

			Vector tables = new Vector(numTables);

			for (int i = 0; i < numTables; i++) {
				// Each table starts as a definition with an empty name and is then filled by read,
				// which is passed the version from the header.
				Table tableDef = new TableDefination("");

				tableDef.read(objectIn, version);

				tables.addElement(tableDef);

			}
			if (fileBased) {
				objectIn.close();
				in.close();
			}
			return tables;
		}

		catch (Throwable t) {
			// On failure only the object stream is closed, and any error from that close is
			// swallowed so that the original throwable is the one rethrown.
			if (fileBased) {
				try {
					objectIn.close();
				} catch (IOException e) {
				}
			}

			throw rethrow(t);
		}

	}

	private Vector readTablesXml() {

		try {

			// The document is loaded again by file name; the stream opened by the constructor is
			// not read here, so it is closed first.
			if (fileBased)
				in.close();
			Document doc = XMLTools.getDocument(fileName);
			// Stays null when the document has no Table.tag elements, so readTables can return
			// null rather than an empty Vector.
			Vector tables = null;

			NodeList tableList = doc.getElementsByTagName(Table.tag);
			int numtables = tableList.getLength();
			if (numtables > 0) {

				tables = new Vector(numtables);
				for (int i = 0; i < tableList.getLength(); i++) {
					TableDefination tDef = new TableDefination("");
					tDef.setXMLNode((Element) tableList.item(i));

					tables.addElement(tDef);
				}
			}
			return tables;
		}

		catch (Throwable t) {

			throw rethrow(t);
		}

	}

	// rethrows any throwable unchecked, keeping its original type
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased and never checked, so the original throwable propagates
		// unchanged; the RuntimeException return type lets callers write throw rethrow(t), and the
		// compiler treats the catch block as ending there.
		throw (T) thrown;
	}
}
