package jet.report;

import java.io.File;
import java.io.FilenameFilter;

import jet.Env;
import jet.util.NLSResourceBundle;

/**
 * The complement of ReportOrPropertiesFileFilter for non-directories, except that the extension
 * test here is case-sensitive.
 */
class NonReportFileFilter implements FilenameFilter
{

	public boolean accept(File dir, String name)
	{
			if((new File(dir,name)).isDirectory())
				return false;
			return Env.getFileName(name,Env.REPORT)==null
				&&!name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
	}
}
