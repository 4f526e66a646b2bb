/*
 * Accepts non-directory names ending with the properties extension; unlike
 * ReportOrPropertiesFileFilter, the match is case-sensitive.
 */
package jet.report;

import java.io.File;
import java.io.FilenameFilter;

import jet.util.NLSResourceBundle;

class PropertiesFileFilter implements FilenameFilter
{

	public boolean accept(File dir, String name)
	{
			if((new File(dir,name)).isDirectory())
				return false;
			return name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
	}
}
