/*
 * Converts a report file into XML output files by the same steps as the catalog converter.
 * clsToXML resolves the input file and the output directory. readReport reads the file and, if it
 * holds a JetRptReportPanel, builds a CLSToXML whose outputs are returned.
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
import jet.report.JetRptReportPanel;

public class CLSToXML extends ObjectToXML  {

	static String rootTag = "ReportToXML";
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(CLSToXML.class.getName());

	public CLSToXML(JetRptReportPanel rPanel,String dir)
	throws IOException,WriteFailureException{
		super(rPanel,dir);
	}

	/**
	 * Returns null when the object read is not a JetRptReportPanel or when reading or writing
	 * fails; each failure is logged, and the stream is closed in every case.
	 */
	private static Vector readReport( InputStream in,String dir){

		Vector vOut = null;
		JetCReader reader = new JetCReader();
		try {
			JetObject doc = reader.read(in);
			JetRptReportPanel rPanel = null;
			if (doc instanceof JetRptReportPanel){
				rPanel = (JetRptReportPanel)doc;
				vOut =(new CLSToXML(rPanel,dir)).getOutputs();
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

	public static Vector clsToXML(
				String filePath,String outFilePath)
    throws IOException{
				String dir;
				String cDir;
				File cFile;
				if (filePath.lastIndexOf(File.separator) == -1){
						dir = System.getProperty("user.dir");
						cFile = new File(dir, filePath);
				} else {
						cFile = new File(filePath);
						dir = cFile.getParent();
				}
				// The input stream is opened here, so a missing file throws to the caller before
				// anything is read; readReport closes the stream.
				FileInputStream fi = new FileInputStream(cFile);
				cDir = dir;

				int index = filePath.lastIndexOf('.');
				String ext = filePath.substring(index+1);

				File file = new File(outFilePath);
				// An output path that is not an existing directory becomes the report file's own
				// directory when it has no separator, and its parent otherwise.
				if (!file.isDirectory()){
					if (outFilePath.lastIndexOf(File.separator) == -1)
						outFilePath =  cDir ;
					else
						outFilePath =  file.getParent();
				}
				return readReport(fi,outFilePath);
		}
}
