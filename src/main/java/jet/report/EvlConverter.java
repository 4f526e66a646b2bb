/*
 * Expands each given name into report files, loads each file without initialisation and saves it
 * back to the same path with its instance name. It reports every failure through status and keeps
 * going.
 */
package jet.report;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.WildcardMatcher;

/**
 * Re-saves reports made by an evaluation version with the current (licensed) environment. A name
 * may end with a wildcard, such as "dir/*.cls".
 */
class EvlConverter
{
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(EvlConverter.class.getName());

	/**
	 * @return true when every report was converted; failures are listed in Converter.statusArea.
	 */
	static boolean convertReports(String[] reportNames)
	{
		boolean ok = true;
		for (int i = 0; i < reportNames.length; i++) {
			File f = new File(reportNames[i]);
			String name = f.getName();
			String[] files;
			// Only the file-name part may hold wildcards; the directory part is taken literally,
			// and a bare pattern is looked up in the current working directory.
			if (name.indexOf('*') == -1 && name.indexOf('?') == -1) {
				files = new String[] { f.getPath() };
			} else {
				File dir = f.getParentFile() == null ? new File(System.getProperty("user.dir")) : f.getParentFile();
				files = dir.list(new WildcardMatcher(name, false));
				// A directory that can not be listed is skipped without clearing ok, and a pattern
				// with no matches converts nothing.
				if (files == null)
					continue;
				for (int j = 0; j < files.length; j++)
					files[j] = new File(dir, files[j]).getPath();
			}
			for (int j = 0; j < files.length; j++) {
				if (!convertReport(files[j]))
					ok = false;
			}
		}
		return ok;
	}

	private static boolean convertReport(String fileName)
	{
		try {
			File f = new File(fileName);
			ReportLoader loader = new ReportLoader(f.getAbsolutePath());
			JetObject o = loader.loadNoInit();
			if (!(o instanceof JetRptReportPanel)) {
				status("Not a report: " + fileName);
				return false;
			}
			// Overwrites the file it was read from.
			ReportLoader.save(o, o.getInstName(), f.getAbsolutePath());
			return true;
		} catch (Exception e) {
			status("Cannot convert the report " + fileName + ", because of " + e);
			if (logger.isErrorEnabled())
				logger.error("", e);
			return false;
		}
	}

	private static void status(String msg)
	{
		if (Converter.statusArea != null)
			Converter.statusArea.append(msg + "\n");
		else
			System.out.println(msg);
	}
}
