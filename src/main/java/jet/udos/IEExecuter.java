/*
 * Launches a hyperlink target in an external handler and falls back to an in-process HTML help
 * window. On Windows NT it writes the URL into a temporary Internet-shortcut file, opens it with
 * "cmd /c start" and deletes it after a pause; elsewhere it runs "start" with the URL. Any
 * exception from that step sends control to a shared static HelpFrame. The result is null on
 * success and the launch error message when both routes fail.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;

import html.HelpFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.SystemTools;
import jet.util.TempFile;

public class IEExecuter implements HyperLinkExecutable
{
  TempFile tempFile = new TempFile("", "~url", "url");
  static HelpFrame helpFrame;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(IEExecuter.class.getName());
  /* Opens the URL through an Internet shortcut on Windows NT, or the start
   * command elsewhere; falls back to the built-in help browser.
   */
  public String execute(HyperLinkField parent, String title, String url) {
    if (url == null || url.length() == 0) return null;
    
    Exception startFailure = null;
    // Every path through the body leaves by break or return, so the loop body runs once.
    for (;;)
    {
      Runtime rt = Runtime.getRuntime();
      try
      {
        if (SystemTools.isWinNT)
        {
    		File f = tempFile.createTempFile();
    		FileOutputStream fos = new FileOutputStream(f);
    		PrintWriter out = new PrintWriter(fos);
    		out.println("[InternetShortcut]");
    		// singleLine keeps the URL on its one URL= line, so a CR or LF in it cannot add extra
    		// lines to the shortcut file.
    		out.println("URL=" + singleLine(url));
    		out.println("Modified=F0DB6E5C9293BE0179");
    		out.close();
    		fos.close();
    		
    		Process process = rt.exec("cmd /c start " + f.getAbsolutePath());
    		process.waitFor();
    		
    		synchronized(this)
    		{
    		  try
    		  {
    		    // Pauses up to 3 seconds before the file is deleted, so the handler started by
    		    // "start" can still read it.
    		    this.wait(3000);
    		  }
    		  catch (Exception ex) {}
    		}
    		f.delete();
        }
        else
        {
          rt.exec(new String[] { "start", url });
        }
  		break;
      }
      catch (Exception ex)
      {
        startFailure = ex;
      }
      
      // start failed, try built-in HTML
      try
      {
        // The help window is created lazily once and reused by all instances.
        if (helpFrame == null)
          helpFrame = new HelpFrame();
        
        helpFrame.setLocation (new URL(url));
        break;
      }
      catch (IOException ex)
      {
        if (logger.isErrorEnabled())
          logger.error ("", ex);
        // This is reached only after the launch failed, so startFailure holds that failure.
        return startFailure.getMessage();
      }
    }
    
    return null;
  }

  private static String singleLine(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '\r' && c != '\n' && c != '\0')
        sb.append(c);
    }
    return sb.toString();
  }

}
