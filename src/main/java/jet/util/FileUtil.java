/*
 * Copies files between directories and into streams with a 262,140-byte buffer, and lists style
 * groups from the template directory. copyFilesPromptly is the interactive path: a first pass asks
 * the user about missing sources and existing targets to build the list of files to copy, then a
 * second pass copies them with copy and reports failures in one warning dialog. The copyFiles and
 * copyFile overloads all end in copy, which streams one file into another, while transferFile
 * streams a file into a caller's stream and then closes it.
 */
package jet.util;

import guitools.swing.dialog.CheckOptionPanel;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.Env;
import jet.JResource;

public class FileUtil
{

  /**
   *  This is big buffer 
   **/
  public static int BUFFER_SIZE = 256 * 1024 - 4;
    
  /**
   * Returns true at once for a null or empty list; returns false only when the user aborts in a
   * dialog, before anything is copied, and returns true even if some copies fail.
   */
  public static boolean copyFilesPromptly(Frame parent, String srcDir, String dstDir, Vector files)
  {
    int count = files == null? 0: files.size();
    if(count <= 0)
    {
      return true;
    }
    
    Vector valids = new Vector(count);
    Vector sources = new Vector(count);
    File file = null;
    File dstFile = null;
    String fileName = null;
    // The flags carry the dialogs' apply-to-all answer across iterations; overWriteAll and skipAll
    // are set only while both are false, so at most one of them becomes true.
    boolean ignoreAll = false;
    boolean overWriteAll = false;
    boolean skipAll = false;
    
    for(int i=0; i < count; i++)
    {
      fileName = (String)files.elementAt(i);
      file = new File(srcDir, fileName);
      if(!file.exists() || !file.isFile())
      {
        if(!ignoreAll)
        {
          Object result[] = CheckOptionPanel.showMessage(
              parent,
              JResource.getMessage("FileUtil_CopyFilesTitle"),
              JResource.getMessage("FileUtil_SourceNotExists",
                  new Object[] {fileName, srcDir}),
              JResource.getMessage("FileUtil_IgnoreAllSrvFile"),
              1);
          // A result[0] of 1 aborts the whole operation; otherwise a true result[1] suppresses
          // further prompts for missing sources.
          if(((Integer)result[0]).intValue() == 1)
          {
            return false;
          }
          else if(((Boolean)result[1]).booleanValue())
          {
            ignoreAll = true;
          }
        }
        // A missing source, or a directory with that name, is never copied, whatever the answer.
        continue;
      }
      
      dstFile = new File(dstDir, fileName);
      if(dstFile.exists())
      {
        if(!overWriteAll && !skipAll)
        {
          Object result[] = CheckOptionPanel.showMessage(
              parent,
              JResource.getMessage("FileUtil_CopyFilesTitle"),
              JResource.getMessage("FileUtil_FileExists",
                  new Object[] {dstDir, fileName}),
              JResource.getMessage("FileUtil_ApplyToAll"),
              3);
          // Choice 1 skips this file, choice 2 aborts, and any other value overwrites; a true
          // result[1] extends skip or overwrite to every later existing target.
          if(((Integer)result[0]).intValue() == 1)
          {
            // ignore this one, continue the remain files
            if(((Boolean)result[1]).booleanValue())
            {
              skipAll = true;
            }
            continue;
          }
          else if(((Integer)result[0]).intValue() == 2)
          {
            return false;
          }
          else if(((Boolean)result[1]).booleanValue())
          {
            overWriteAll = true;                
          }
        }
        else if(!overWriteAll)
        {
          // With skipAll set, existing targets are passed over without a prompt.
          continue;
        }          
      }        
      valids.addElement(fileName);
      sources.addElement(file);
    } // end for
    
    // Each chosen file is copied in turn; a failure is noted by file name and the loop goes on.
    int copyCount = valids.size();      
    StringBuffer message = new StringBuffer();
    for(int i = 0; i < copyCount; i++)
    {
      fileName = (String)valids.elementAt(i);
      file = (File)sources.elementAt(i);
      dstFile = new File(dstDir, fileName);
      try
      {
        FileUtil.copy(file, dstFile);
      }
      catch(IOException e)
      {
        message.append(new StringBuffer().append("    ").
            append(file.getName()).append("\n").toString());
      }
    } // end for
    
    if(message.length() > 0)
    {
      ShowMessageDialog.showMessageDialog(parent,
          JResource.getMessage("FileUtil_FailedFiles", message.toString()),
          JResource.getDlgText("MsgBox", "Warning"),
          2);
    }
    
    return true;
  } 
    
  public static void copy(File src, File dest)
    throws IOException
  {
    if(src == null || dest == null)
    {
      throw new NullPointerException();  
    }    
    
    // The input is opened before the try, so a missing source throws before the target is created
    // or truncated.
    FileInputStream inputStream = new FileInputStream(src);
    FileOutputStream outputStream = null;
    try
    {
      outputStream = new FileOutputStream(dest);
      byte[] buffer = new byte[BUFFER_SIZE];
      int readSize = -1;
      
      while ((readSize = inputStream.read(buffer)) != -1) 
      {
        outputStream.write(buffer, 0, readSize);
      }
    }
    finally
    {
      // The nested finally closes the output even when closing the input throws.
      try
      {
        inputStream.close();
      }
      finally
      {
        if(outputStream != null)
        {
          outputStream.close();
        }
      }
    }
  } 
  
  public static void transferFile(File file, OutputStream output)
    throws IOException
  {
    FileInputStream inputStream = new FileInputStream(file);    
    try
    {
      byte[] buffer = new byte[BUFFER_SIZE];
      int readSize = -1;
      
      while ((readSize = inputStream.read(buffer)) != -1) 
      {
        output.write(buffer, 0, readSize);
      }
    }
    finally
    {
      inputStream.close();
    }
    // The caller's stream is closed as well, but only when the copy finished without an exception.
    output.close();    
  }
     
  public static void copyFiles(String srcDir, String dstDir, Vector files)
    throws IOException
  {
    int count = files.size();
    for(int i=0; i < count; i++)
    {
      // Stops at the first failing file; files already copied stay in place.
      copyFile(srcDir, dstDir, (String)files.elementAt(i));
    }
  }
  
  public static void copyFiles(Vector files, String destDir)
    throws IOException
  {
    File srcFile;
    for(int i=0; i < files.size(); i++)
    {
      srcFile = new File((String)files.elementAt(i));
      // Each entry is a full path, split here into parent directory and file name.
      copyFile(srcFile.getParent(), destDir, srcFile.getName());
    }
  }

  /**
   * @return the groups of style files (*_stl.xsd) in the template directory,
   *         Env.templatePath or ${reporthome}/template, with "None" first.
   */
  public static String[] getStyleGroups()
  {
    String styleHome = Env.templatePath;
    if( styleHome == null )
      styleHome = new StringBuffer().append(System.getProperty("reporthome")).append(File.separator).append("template").toString();
    File dir = new File(styleHome);
    // Filter keeps only entries directly inside dir whose names end with _stl.xsd.
    File[] files = dir.listFiles(new Filter(dir, "_stl.xsd"));
    // listFiles gives null for a missing or unreadable directory, and then the result is just
    // "None".
    if(files == null)
    {
      files = new File[0];
    }
    String[] groups = new String[files.length + 1];
    groups[0] = "None";
    for( int i=0; i<files.length; i++ )
    {
      String fileName = files[i].getName();
      // Takes the text before the last underscore; for example, blue_stl.xsd gives the group blue.
      groups[i+1] = fileName.substring(0, fileName.lastIndexOf("_"));
    }
    return groups;
  }
  /**
   * Copy file
   * @param srcDir String        
   * @param dstDir String
   * @param fileName String      
   * @throws IOException
   */
  public static void copyFile(String srcDir, String dstDir, String fileName)
      throws java.io.IOException
  {
    // Compares srcDir against dstDir, ignoring case and trailing separators. A match is seen as
    // the same directory and skipped.
    if(new File(srcDir).getPath().equalsIgnoreCase(new File(dstDir).getPath()))
    {
      return;
    }
    // FileOutputStream needs dstDir to exist already; otherwise copy throws FileNotFoundException.
    copy(new File(srcDir, fileName),
         new File(dstDir, fileName));
  }
  
  /**
   * copy File
   * @param src String
   * @param dest String
   * @throws IOException
   */
  public static void copyFile(String src, String dest)
    throws java.io.IOException
  {
    // Compares the two strings as given, ignoring case but without normalizing the paths.
    if(src.equalsIgnoreCase(dest))
    {
      return;
    }
    copy(new File(src),new File(dest));
  } 
}
