/*
 * Walks a directory tree depth first and hands out its plain files one at a time, through
 * Enumeration or nextFile. Each directory's accepted files come out before any of its
 * subdirectories is entered, and subdirectories are descended whatever the filter says, since it
 * judges only files. push lists a directory and saves the parent's resume point on two parallel
 * stacks, pop climbs back to the nearest ancestor with unvisited subdirectories, and advance
 * drives both. The next file is computed ahead into next, so hasMoreElements only tests it.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Enumerates directory contents recursively.
 */

public class FileEnumerater
  implements Enumeration
{
    File root;
    FilenameFilter filter;
    //Nested traversal stack
    File currentDirs[];
    int dirIndex;
    File files[];
    int fileIndex;
    //Cached entry
    File next;
    
    Stack dirStack;
    /**
     * Holds, for each array pushed on dirStack, the index of the sibling to enter after the
     * current subtree is finished.
     */
    IntStack indexStack;

    private void pop()
    {
        // Discards ancestor levels whose subdirectories have all been visited, stopping at the
        // first level whose saved index still lies inside its array.
        for(; !dirStack.empty() && (currentDirs = (File[])dirStack.pop()) != null && (dirIndex = indexStack.pop()) >= currentDirs.length; );
        // Reached when no ancestor has work left or the stack was already empty; clearing both
        // arrays makes advance return null, which ends the walk.
        if(currentDirs == null || dirIndex >= currentDirs.length)
        {
            currentDirs = null;
            files = null;
        }
    }

    public Object nextElement()
    {
        return nextFile();
    }

    public void reset()
    {
        if(root.exists() && root.isDirectory())
        {
            dirStack = new Stack();
            indexStack = new IntStack();
            currentDirs = null;
            push(root);
            // Looks up the first file now, so next already holds the lookahead element before any
            // call.
            next = advance();
            return;
        }
        currentDirs = null;
        files = null;
    }

    public FileEnumerater(String dirname, FilenameFilter ff)
    {
        root = new File(dirname);
        filter = ff;
        reset();
    }

    public FileEnumerater(String dirname)
    {
        root = new File(dirname);
        filter = null;
        reset();
    }

    public FileEnumerater(File dir)
    {
        root = dir;
        filter = null;
        reset();
    }

    public FileEnumerater(File dir, FilenameFilter ff)
    {
        root = dir;
        filter = ff;
        reset();
    }

    public boolean hasMoreElements()
    {
        if(next == null)
            return false;
        else
            return true;
    }

    public File getRoot()
    {
        return root;
    }

    private void push(File dir)
    {
        if(currentDirs != null)
        {
            dirStack.push(currentDirs);
            // Saves the index after the directory being entered, so returning from its subtree
            // continues with the following sibling.
            indexStack.push(++dirIndex);
        }
        String file[] = dir.list();
        // unreadable directory: treat as empty
        if(file == null)
            file = new String[0];
        Vector directories = new Vector();
        Vector files = new Vector();
        String d[] = file;
        // Directories are kept whatever the filter says; only plain files are tested against it,
        // with the listed directory and the bare name.
        for(int i = 0; i < d.length; i++)
        {
            String s = d[i];
            File f = new File(dir, s);
            if(f.isDirectory())
                directories.addElement(f);
            else
            if(filter == null || filter.accept(dir, s))
                files.addElement(f);
        }

        currentDirs = new File[directories.size()];
        directories.copyInto(currentDirs);
        dirIndex = 0;
        this.files = new File[files.size()];
        files.copyInto(this.files);
        fileIndex = 0;
    }

    private File advance()
    {
        do
        {
            if(currentDirs == null && files == null)
                return null;
            // The current directory's files are returned before any of its subdirectories is
            // entered.
            if(fileIndex < files.length)
                return files[fileIndex++];
            // Enters the first subdirectory; push records index 1 as the point to resume from
            // afterwards.
            if(currentDirs.length > 0)
                push(currentDirs[dirIndex = 0]);
            else
            {
                // No subdirectories here, so climb to the nearest ancestor with an unvisited
                // sibling and enter it, or stop if none is left.
                pop();
                if(currentDirs != null)
                    push(currentDirs[dirIndex]);
            }
        } while(true);        
    }    
    
    public static Vector findFiles(String filespec)
    {        
      // process case under WINDOWS environment
      boolean isUnix = (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") < 0);      

      // Any os.name without WINDOWS counts as Unix; the flag is passed on to the matcher as well.
      WildcardMatcher wm = new WildcardMatcher(filespec, isUnix);

      Vector result = new Vector();
      if(isUnix)
      {
        // Walks the whole file system from the root directory.
        FileEnumerater fe = new FileEnumerater(File.separator, wm);      
        while(fe.hasMoreElements()) 
           result.addElement(fe.nextFile());
      }
      else
      {
        // search every existing drive from A: to Z:
        String rootPath = null;
        FileEnumerater fe;
        // Tries the 26 drive roots A:\ to Z:\, skipping those that do not exist, so results come
        // grouped by drive in letter order.
        for(int k = (int)'A'; k <= (int)'Z'; k++)        
        {
          rootPath = new StringBuffer().append((char)k).append(":\\").toString();
          if(new File(rootPath).exists())
          {
            fe = new FileEnumerater(rootPath, wm);
            while(fe.hasMoreElements()) 
               result.addElement(fe.nextFile());
          }
        }
      }
      
      return result;
    }
    public File nextFile() 
    {
        File n = next;
        if (n == null)
            throw new NoSuchElementException();
        // Precomputes the element after n; at the end next becomes null and a further call throws
        // NoSuchElementException.
        next = advance();
        return n;
    }
}
