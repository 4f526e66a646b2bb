/*
 * Converts between DbValue objects and strings, and repairs strings whose chars carry raw bytes in
 * Latin-1 form by decoding them with a charset named by the pattern. A pattern starting with "X"
 * selects the platform default charset, and one starting with "UTF8" leaves strings unchanged. The
 * pattern constructor and all three pattern setters set the same three fields.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class CharBinaryFormat implements DbValueFormat {

  private String mode;
  private boolean useCharset;
  private boolean utf8;

  public void parse(DbValue value,String str) throws ParseException {
    value.setValue(str);
  }

  /**
   * Splits str on any of the sep characters, skipping empty tokens, and stores the tokens as an
   * array of the value's SQL type; value must be a DbArray or the cast throws.
   */
  public void parse(DbValue value,String str,String sep) throws ParseException,SQLException {
    StringTokenizer tk = new StringTokenizer(str, sep);
   Vector tmpV = new Vector();
   while (tk.hasMoreTokens()) {
                    tmpV.addElement(tk.nextToken());
   }

   ArrayImpl newImpl = new ArrayImpl();
  newImpl.setBaseType(value.getSqlType());
   newImpl.setValue(tmpV);

      ((DbArray) value).set(newImpl);

  }

  public String format(DbValue value) {
    return format(value.toString());
  }

  public String format(DbValue value,String sep) {
   // Joins the formatted elements with sep; an empty array gives null.
   String ret = null;
   String[] objs = (String[])((DbArray) value).getValue();
   for (int i=0; i<objs.length; i++){
    if (i==0) ret=format(objs[i]);
    else ret=ret+sep+format(objs[i]);
   }
   return ret;
  }

  public String format(String str) {
    // re-decode the Latin-1 bytes with the configured charset unless UTF8
    if (!utf8){
      try{
        // str is reassigned only after a successful decode, so a failing charset name leaves the
        // string unchanged.
        byte[] b = str.getBytes("8859_1");
        if (useCharset){
          str=new String(b,mode);
        }else {
            str=new String(b);
        }
      }catch(Exception e){}
    }
    return str;
  }

  public CharBinaryFormat() {

  }

  public String getLocalizedPattern() {
    return mode;
  }

  public CharBinaryFormat(String pat) {
    mode=pat;
    useCharset=!(pat.startsWith("X"));
    utf8=pat.startsWith("UTF8");
  }

  public void applyPattern(String p) {
   mode=p;
   useCharset=!(p.startsWith("X"));
    utf8=p.startsWith("UTF8");
  }

  public String getPattern() {
   return mode;
  }

  public void applyLocalizedPattern(String pat) {
    mode=pat;
    useCharset=!(pat.startsWith("X"));
    utf8=pat.startsWith("UTF8");
  }


}
