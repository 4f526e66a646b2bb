/*
 * Turns arbitrary strings into XML names and checks them; getValidName prefers the mapping from
 * JResource.getXMLTag and otherwise builds a rewrite and memoizes it in a static cache shared by
 * all callers.
 */
package jet.export.xml.xs;

import java.util.Hashtable;

import jet.JResource;

import org.apache.xerces.util.XMLChar;

public class CharTools
{
	private static Hashtable validNameCache= new Hashtable(6);

	public static String getValidName(String str)
	{
		String rs;
		if ((rs = JResource.getXMLTag(str)) == null)
		{
			if ((rs = (String) validNameCache.get(str)) == null)
			{
				StringBuffer sb = new StringBuffer(str.length());
				if (str.length() > 0)
				{
					int i;
					char ch = str.charAt(0);
					// A bad first character adds a leading '_' and is then checked again as an
					// ordinary name character, so "1a" becomes "_1a" and "a b.c" becomes "a_b_c".
					if (!XMLChar.isNCNameStart(ch))
					{
						i = 0;
						sb.append('_');
					}
					else
					{
						i = 1;
						sb.append(ch);
					}
					while (i < str.length())
					{
                        ch = str.charAt(i);
						sb.append(XMLChar.isNCName(ch)&& ch!='.'? ch : '_');
						i++;
					}
				}
				rs = sb.toString();
				// When another input already maps to this result, one '_' is appended: "a b" then
				// "a.b" give "a_b" and "a_b_".
				if (validNameCache.containsValue(rs))
				{
					rs = rs+'_';
				}
				validNameCache.put(str, rs);
			}
		}
		return rs;
	}
    public static boolean isValidName(String str)
    {
        if(XMLChar.isValidNCName(str)&&str.indexOf('.')==-1)
            return true;
        else
            return false;
    }
}
