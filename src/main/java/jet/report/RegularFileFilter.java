/*
 * Accepts only names that resolve under dir to an existing regular file.
 */
package jet.report;

import java.io.File;
import java.io.FilenameFilter;

class RegularFileFilter implements FilenameFilter
{

	public boolean accept(File dir, String name)
	{
			return (new File(dir,name)).isFile();
	}
}
