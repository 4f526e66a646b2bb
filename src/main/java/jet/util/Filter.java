/*
 * Accepts a name ending with ext only when it is listed in the very directory given, compared with
 * File.equals.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter
{
  private File dir;
  private String ext;
  public Filter(File dir, String ext)
  {
    this.dir = dir;
    this.ext = ext;
  }
  public boolean accept(File file, String fileName)
  {
    if (file.equals(dir) && fileName.endsWith(ext))
    {
      return true;
    } 
    else
    {
      return false;
    }
  }
}
