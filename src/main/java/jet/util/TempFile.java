package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.log.JRLogger;

//
// TempFile
//
public class TempFile
{
 private int count = 0;
 private String prefix;
 private String path;                   // Temp file pre-dir : without suffix.
 private String suffix;                 // Suffix: suffix based on file type
 private Object lock;                   // Lock for synchronization.
 private static String defaultDir = null;  // default temp directory,  if dir parameter is null
 private boolean keepCount = false;
 private static Hashtable locks = new Hashtable();
 private static Hashtable counts = new Hashtable();
 private static JRLogger logger = (JRLogger)JRLogger.getLogger(TempFile.class.getName());

 static
 {
  try
   {
    defaultDir = System.getProperty("java.io.tmpdir");
    if (defaultDir != null && !defaultDir.endsWith(File.separator)) defaultDir += File.separator;
   }
   // SecurityException
   catch (Throwable e)
   {
   }
 }

 public TempFile(String dir, String prefix)
 {
  this(dir, prefix, "temp");
 }


 /**
 * This constructor will generate the max number of temp file created before. If dir is null then
 * it will be same as the default one.
 * @see java.io.File for more about temporary file
 * */
  public TempFile(String dir, String prefix, String suffix, boolean keepCount)
  {
   this.keepCount = keepCount;
   this.prefix = prefix;
   this.path = (dir == null) ? defaultDir : dir;
   this.suffix = suffix;

   // Directory and prefix are joined with no separator, so every instance with the same pair
   // shares one lock object.
   String key = path + prefix;

   synchronized (locks )
    {
     lock = locks.get(key);

     if (lock == null)
      {
       // one lock object per directory and prefix
       lock = new Object();
       locks .put(key, lock);
      }

     //Reset counts
     if (keepCount && counts.get(prefix) == null)
     {
        int max = 0;
        File f = new File(path);
        if (f.isDirectory())
          {
           String l[] = f.list();
           for (int i = 0; i < l.length; i++)
            {
             if (l[i].startsWith(prefix))
              {
               // A name whose text between the prefix and the last dot is not an integer parses to
               // -1 and never raises the maximum.
               if (max < parseCount(l[i]))
                max = parseCount(l[i]);
              }
            }

           // A maximum of 0 is not stored, since createFile starts from 0 anyway.
           if (max != 0 ) counts.put(prefix, new Integer(max));
          }
     }
    }
  }


 /**
  * (dir, prefix, suffix)
  *
  * @param dir  Directory, if null, then it will be the default one.
  * @param prefix  Prefix of the filename, such as test.
  * @param suffix  Suffix, pure-text without dot. Such as: jdf.
  */
 public TempFile(String dir, String prefix, String suffix)
 {
  this.prefix = prefix;
  this.path = (dir == null) ? defaultDir : dir;
  this.suffix = suffix;

  String key = path + prefix;

  synchronized (locks )
   {
    lock = locks.get(key);

    if (lock == null)
     {
      // one lock object per directory and prefix
      lock = new Object();
      locks .put(key, lock);
     }
   }
 }

 /** create a temp file with no extension. all params passed from the constructor */
 public File createTempFileNoExt() throws IOException
 {
  return createFile(null, true);
 }


 /**
  * Reads the number between the prefix and the last dot, or the end when there is no dot: with
  * prefix "rpt", "rpt12.tmp" gives 12, "rpt7" gives 7, "rptx.tmp" gives -1.
  */
 private int parseCount(String s)
 {
  int count = -1;
  int last;
  if (s.indexOf(".") == -1) last = s. length();
  else last = s.lastIndexOf(".");
  String str = s.substring(prefix.length(), last);

  try {
   count = Integer.parseInt(str);
  }catch (Exception e){ }

  return count;
 }

 /**
  * create a temp file with params passed from the constructor.
  */
 public File createTempFile() throws IOException
 {
   // The count keeps running from where this instance's last call stopped, unlike createFile.
   synchronized (lock)
   {
     // Get next file
     //
     File f = new File(path + prefix + count++ + "." + suffix);

     // Make sure we are not going to create an existing file.
     //

     while (f.exists()) f = new File(path + prefix + count++ + "." + suffix);

     // Create this file
     //
     f.createNewFile();

     // Something is wrong.
     //
     if (!f.exists())
     {
      IOException e = new IOException(" Internal error: a wrong temp file!");
      if (logger.isErrorEnabled()) logger.error("", e);
      throw e;
     }
     return f;
   }
 }


 /**
  * ext is appended as given, so any dot must be part of it.
  */
 public File createTempFileWithExt(String ext)  throws IOException
 {
    return createFile(ext, true);
 }

 private File createFile(String ext, boolean isFile) throws IOException
 {

   // The directory is concatenated directly, so the name lands inside it only when it ends with a
   // separator.
   String path = this.path + prefix;
   // Each call restarts from 0 unless keepCount restores the stored count for the prefix.
   count = 0;
   //Use the previous counts value
    if (keepCount  )
    {
     if (counts.get(prefix) != null) count = ((Integer) counts.get(prefix)).intValue();
    }

   File f = null;
   if (ext == null) f = new File(path + count++);
   else f = new File(path + count++ + ext);

   synchronized (lock)
    {
     while (f.exists())
      {
       // Get next file.
       //
       if (ext == null) f = new File(path + count++);
       else f = new File(path + count++ + ext);
      }

     //Save the max count
     if (keepCount)   counts.put(prefix, new Integer(count)); //Put one more

     // Create this file
     //
     if (isFile) new FileOutputStream(f).close();
     else  f.mkdirs();
    }

   return f;
 }


 public File createTempFolder() throws IOException
 {
  return createFile(null, false);
 }
}
