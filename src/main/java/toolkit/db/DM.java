package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.Env;
import jet.log.JRLogger;

/**
 *
 * DM file utility class <br>
 *
 */
public class DM {

	/**
	 * Read once, when the class loads. Later changes to Env.dmPath are not seen here.
	 */
	static String dmPath = Env.dmPath;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DM.class.getName());


	/**
	 * Returns the path of the dmt file of a report, creating its directory if needed.
	 * @param rowPath directory below the dm path
	 * @param rptName report name
	 */
	public static synchronized String getDMTPath(String rowPath, String rptName) {
		// Joined without a separator, so rowPath must supply the leading separator if dmPath has
		// none. A mkdirs failure is not checked, and the path is still returned.
		File dmtPath = new File(dmPath + rowPath);
		if (!dmtPath.exists()) {
			dmtPath.mkdirs();
		}
		return dmPath + rowPath + File.separator + rptName+".dmt";
	}


	/**
	 * Appends a record as a new line to a dmt file.
	 * @param dmtName path of the dmt file
	 * @param dmtRecord record to append
	 */
	public static synchronized void appendToDMT(String dmtName, DMTRecord dmtRecord) {
		try {
			// Opened in append mode. Both methods are static synchronized, so appends from threads
			// in this JVM do not interleave.
			BufferedWriter bw = new BufferedWriter(new FileWriter(dmtName, true));
			// The line break comes before the record, so each record gets its own line and the
			// file does not end with a newline.
			bw.newLine();
			StringBuffer sb = new StringBuffer(1024);
			// Format is start/end/rows/name, the layout DMTRecord.parse reads back.
			sb.append(dmtRecord.getStart()).append("/").append(dmtRecord.getEnd()).append("/").append(dmtRecord.getRows()).append("/").append(dmtRecord.getReportName());
			bw.write(sb.toString());
			bw.close();
		} catch (Throwable e) {
			if(logger.isErrorEnabled()){
				logger.error("", e);
			}
		}
	}
}
