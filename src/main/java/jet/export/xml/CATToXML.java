/*
 * Converts a catalog file into XML output files. catToXML resolves the input file and the output
 * directory. readCatalog reads the catalog and, if it holds a JetUUniverse, builds a CATToXML
 * whose superclass produces the outputs, which are returned as a Vector.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.JetUUniverse;

public class CATToXML extends ObjectToXML {
	static String rootTag = "CatalogToXML";
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(CATToXML.class.getName());

	public CATToXML(JetUUniverse universe,String dir)
	throws IOException,WriteFailureException{
		super(universe,dir);
	}

	/**
	 * Returns null when the object read is not a JetUUniverse or when reading or writing fails;
	 * failures are logged, and the input stream is closed in every case.
	 */
	private static Vector readCatalog( InputStream in,String dir,String ext){

		Vector vOut = null;
		JetCReader reader = new JetCReader();
		try {
			JetObject doc = reader.read(in);
			JetUUniverse universe=null;
			if (doc instanceof JetUUniverse){
				universe = (JetUUniverse)doc;
				vOut =(new CATToXML(universe,dir)).getOutputs();
			}
		} catch (ReadFailureException e1) {
			if (logger.isErrorEnabled()) logger.error("",e1);
		}catch (IOException io) {
			if (logger.isErrorEnabled()) logger.error("",io);
		} catch (WriteFailureException wf){
			if (logger.isErrorEnabled()) logger.error("",wf);
		} finally {
			try {
				in.close();
			} catch (IOException io) {
				if (logger.isErrorEnabled()) logger.error("",io);
			}
		}
		return vOut;
	}

	public static Vector catToXML(String filePath,String outFilePath)
	throws IOException{
		String dir;
		String cDir;
		File cFile;
		// A path without a separator is taken relative to the working directory, so sales.cat is
		// looked up in user.dir.
		if (filePath.lastIndexOf(File.separator) == -1){
			dir = System.getProperty("user.dir");
			cFile = new File(dir, filePath);
		} else {
			cFile = new File(filePath);
			dir = cFile.getParent();
		}

		FileInputStream fi = new FileInputStream(cFile);
		cDir = dir;

		int index = filePath.lastIndexOf('.');
		String ext = null;
		if (index > -1)
			ext = filePath.substring(index+1);

		File file = new File(outFilePath);
		// An output path that is not an existing directory is replaced by a directory. If it has
		// no separator, the catalog's own directory is used; otherwise its parent is used, so
		// out/result.xml gives out.
		if  (!file.isDirectory()){
			if (outFilePath.lastIndexOf(File.separator) == -1)
				outFilePath =  cDir ;
			else
				outFilePath =  file.getParent();

		}
		return readCatalog(fi,outFilePath,ext);
	}

}
