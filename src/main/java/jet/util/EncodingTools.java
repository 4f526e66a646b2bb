/*
 * Maps the file.encoding property, read once when the class loads, to GB for any name starting
 * with "GB", MS950 for MS950 or Big5, and ANSI for anything else.
 */
package jet.util;

public class EncodingTools 
{  
  private static String encoding = System.getProperty("file.encoding");
  
  public static final int ANSI  = -1;  
  public static final int GB	= 0;  
  public static final int MS950	= 1;
  
  public static final int encodingType(){  	
  	if(encoding.startsWith("GB")) return GB;
    else if(encoding.equals("MS950") || encoding.equals("Big5")) return MS950;
    else return ANSI;  	
  }  
}
