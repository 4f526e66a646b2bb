package jet.report;

import java.io.File;
import java.io.FilenameFilter;

import jet.Env;
import jet.util.NLSResourceBundle;

/**
 * The complement of JReportUtil$2 for non-directories, except that the extension test here is
 * case-sensitive.
 */
class JReportUtil$3 implements FilenameFilter
{

	public boolean accept(File dir, String name)
	{
			if((new File(dir,name)).isDirectory())
				return false;
			return Env.getFileName(name,6)==null
				&&!name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
	}
}
