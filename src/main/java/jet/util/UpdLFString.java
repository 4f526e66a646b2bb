/*
 * Replaces each "LF" in a string with a newline character and caches every result, including
 * unchanged input, in a shared static table keyed by the original string.
 */
package jet.util;

import java.util.Hashtable;

public class UpdLFString
{
 String updateValue = null;
 static Hashtable cache = new Hashtable();

 public static String getUpdString(String str)
 {
  if (str == null) return null;

  Object o = cache .get(str);
  if (o != null) return (String)o;

  if (str .length() < 2)
  {
   cache .put(str, str);
   return str;
  }

  int s = str .indexOf("LF", 0);
  if (s < 0)
  {
   cache .put(str, str);
   return str;
  }

  int e = 0;
  StringBuffer sb = new StringBuffer(20);

  while (s >= 0)
   {
    sb .append(str .substring(e, s)).append("\n");
    // Skips both letters of the marker; for "A1LFB" the loop appends "A1" and a newline, then the
    // tail adds "B".
    e = s + 2;
    s = str .indexOf("LF", e);
   }
  sb .append( str .substring(e));

  String ret = sb .toString();
  cache .put(str, ret);

  return ret;
 }
}
