package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDOManager
{
  private final static Hashtable registry = new java.util.Hashtable();
  
  public final synchronized static Hashtable getUDO()
  {
    return (Hashtable) registry.clone();
  }
  
  /** Register a UDO
   * @return true if the UDO is registered now, false if a UDO with the same name was registered before.
   */
  public final synchronized static boolean RegisterUDO (UDODesc udo) throws UnsupportedUDOException
  {
    boolean ret = false;
    if (registry.get(udo.name) == null)
    {
      udo.validate();
      ret = true;
      registry.put(udo.name, udo);
    }
    
    return ret;    
  }
  
  /** Get the UDO by name.
   * @param name the UDO name.
   * @return the UDO if found. null if not found.
   */
  public final synchronized static UDODesc getUDO (String name)
  {
    UDODesc udo = (UDODesc) registry.get(name);
    
    return udo;
  }

  /** Register a UDO
   * @param regfile the register description file full name
   * @throws FileNotFoundException: if regfile is invalid
   * @throws IOException: if read regfile file invalid
   */
  public final synchronized static void RegisterUDO (String regfile) throws IOException
  {
    RandomAccessFile raf = new RandomAccessFile(regfile, "r");
    try
    {
    	UDODesc udoObj = null;
    	String line = null;
    	while ( (line = raf.readLine()) != null)
    	{
    		line = line.trim();
    		if (line.length() == 0)
    			continue;
    			
    		if (line.equalsIgnoreCase ("Begin"))
    			udoObj = new UDODesc();	// clear all...
    		else if (line.equalsIgnoreCase ("End"))
    		{
    			try
    			{
    				if (udoObj != null)	RegisterUDO (udoObj);
    			}
    			catch (UnsupportedUDOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    		else
    		{
  	    StringTokenizer st = new StringTokenizer(line, "=");
  	    if (st.countTokens() < 2)
  	    	continue;
  	    String name = st.nextToken().trim();
  	    String value = st.nextToken().trim();
  	    
  	    if (name.equalsIgnoreCase("name"))
  	    	udoObj.name = value;
        else if (name.equalsIgnoreCase("template"))
          udoObj.template = value;
        else if (name.equalsIgnoreCase("resultcreator"))
            udoObj.jrObjectResultCreator = value;
        else if (name.equalsIgnoreCase("resultviewer"))
            udoObj.renderObject = value;
          else if (name.equalsIgnoreCase("objecteditor"))
            udoObj.designObject = value;
          else if (name.equalsIgnoreCase("resultobject"))
            udoObj.resultObject = value;
    		}
    	}
    }
    finally
    {
      if (raf != null)
        raf.close();
    }
  }

}
