package jet.report;

import java.io.File;
import java.io.FilenameFilter;

import jet.Env;
import jet.util.NLSResourceBundle;

/**
 * Accepts non-directories that Env.getFileName(name,Env.REPORT) recognises, or that end with the
 * properties extension in any case.
 */
class ReportOrPropertiesFileFilter implements FilenameFilter
{

	public boolean accept(File dir, String name)
	{
			if((new File(dir,name)).isDirectory())
				return false;
			return (Env.getFileName(name,Env.REPORT)!=null
				||name.toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION));
	}
}
