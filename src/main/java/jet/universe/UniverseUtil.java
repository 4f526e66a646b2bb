/*
 * Rewrites names inside formula and where-clause text when a mapping name or parameter name
 * changes. replaceString does a case-insensitive find-and-replace and returns null when nothing
 * matched. replaceName and replaceParamName build the plain and double-quoted forms of a name and
 * run replaceString on each. The array methods apply replaceName to every formula or where portion
 * and report whether anything changed. The four-argument replaceMappingName instead scans token by
 * token for names that follow a marker character.
 */
package jet.universe;

import jet.log.JRLogger;

public class UniverseUtil
{

   private  static JRLogger logger=(JRLogger)JRLogger.getLogger(UniverseUtil.class.getName());


   //in the string , if the pattern exits ,replace it with replacement
   public  static String replaceString(String s, String pattern, String replacement)
   {
        // Matching runs on an uppercased copy while text is cut from the original, so pattern must
        // already be uppercase, and unmatched text keeps its case.
        String sTemp = s.toUpperCase();

        int start = sTemp.indexOf(pattern);
        int patternLen = pattern.length();

        String s1,s1Temp;
        // No match at all yields null, which callers read as "unchanged".
        if(start >= 0)
        {
              s1 = new String (s.substring(0,start));
              s1 += replacement;
              s1Temp = sTemp;
              s = s.substring(start + patternLen);
              sTemp = sTemp.substring(start+patternLen);
        } else
          return null;

        start = sTemp.indexOf(pattern);
        // Trace: with s "a.Name+b.name", pattern "NAME" and replacement "X", the first match at 2
        // gives s1 "a.X" and s "+b.name"; the loop then matches at 3, giving s1 "a.X+b.X" with s
        // empty, and that is returned.
        while(start >= 0)
        {
            s1Temp = s1;
            s1Temp += s.substring(0,start);
            s1Temp += replacement;
            s = s.substring(start+patternLen);
            s1 = s1Temp;
            sTemp = sTemp.substring(start+patternLen);
            start = sTemp.indexOf(pattern);
        }

        if(s != null)
            return s1+s;

        return s1;
   }

   //===================================================================
   //replace the same mappingname by other
   //=================================================================
   public  static boolean replaceMappingName(JetUWherePortion[] portion,
         String lastMappingName, String newMappingName)
   {
        String temp;
        boolean replaced = false;
        for(int i =0; i < portion.length; i ++)
        {
            JetUWherePortion formula = portion[i];
            temp = replaceName(formula.getWherePortion(),
                               lastMappingName,newMappingName);
            // A null result means the portion had no occurrence, so it is left untouched.
            if(temp != null)
            {
                replaced = true;
                formula.setWherePortion(temp);
            }
        }
        return replaced;
   }

   public  static String replaceMappingName(String formula,
                   String fieldName, String mappedName, char distinguishChar)
   {
       StringBuffer strBuff = new StringBuffer();
       // A name after the marker ends at the first of these characters or at the end of the text;
       // a name in double quotes ends at the closing quote instead.
       String reserveString = " */-%+<>=|&!)}";
       char c;
       int i = 0;
       int start = 0;
       int pos = 0;
       int len = formula.length();
       boolean addQuote = mappedName.indexOf(' ') != -1;

       while((pos = formula.indexOf(distinguishChar, start)) != -1)
       {
           // Copies everything up to and including the marker; if the marker is the last character
           // there is no name and scanning stops.
           pos++;
           strBuff.append(formula.substring(start, pos));
           if(pos < len)
           {
               StringBuffer strBuff1 = new StringBuffer();
               char c1 = formula.charAt(pos);
               c = c1;
               if(c1 != '"')
               {
                   // collect the name up to the next reserved character
                   i = pos;
                   // c is re-read after i advances, so the loop leaves i on the first reserved
                   // character or on the length of the text.
                   for(; reserveString.indexOf(c) == -1; c = formula.charAt(i))
                   {
                       strBuff1.append(c);
                       if(i >= formula.length() - 1)
                       {
                           i++;
                           break;
                       }
                       i++;
                   }
               }
               else
               {
                   // Skips the opening quote, which is copied out, and leaves i on the closing
                   // quote so that the next copy keeps it; a missing closing quote makes indexOf
                   // return -1, and substring then throws.
                   pos++;
                   i = formula.indexOf('"', pos);
                   strBuff.append(c);
                   strBuff1.append(formula.substring(pos, i));
                  
               }
               if(strBuff1.toString().equalsIgnoreCase(fieldName))
               {
                   // Example: "@Price*2" with field "price", mapped name "Unit Price" and marker
                   // '@' becomes @"Unit Price"*2; quotes are added only when the mapped name has a
                   // space and the original was unquoted, since a quoted original keeps its own
                   // quotes.
                   if(addQuote && c != '"')
                       strBuff.append('"').append(mappedName).append('"');
                   else
                       strBuff.append(mappedName);
               }
               else
               {
                   strBuff.append(strBuff1);
               }
               start = i;
           }
           else
               start = pos;
       }

       strBuff.append(formula.substring(start));
       return strBuff.toString();
   }

   //
   // lastName replace by name
   //
   public  static boolean replaceMappedName(JetUFormula [] formulas,
                        String lastMappingName, String newMappingName)
   {
        String temp;
        boolean replaced = false;
        for(int i = 0; i <formulas.length;i++)
        {
           JetUFormula formula = formulas[i];
           // Summaries keep their field and group-by names as separate properties, compared whole
           // and ignoring case, instead of as expression text.
           if(formula instanceof JetUSummary)
           {
               JetUSummary tempFormula = (JetUSummary)formula;
               String fld = tempFormula.getFieldName();
               String group = tempFormula.getGroupByFld();
               if(fld.equalsIgnoreCase(lastMappingName))
               {
                   tempFormula.setFieldName(newMappingName);
                   replaced = true;
               }
               if(group.equalsIgnoreCase(lastMappingName))
               {
                   tempFormula.setGroupByFld(newMappingName);
                   replaced = true;
               }
          }
          else
          {
            temp = replaceName(formula.getExpression(),
                               lastMappingName,newMappingName);
            if(temp != null)
            {
                replaced = true;
                formula.setExpression(temp);
            }
         }
        }
        return replaced;
   }

   //
   //replace name
   //
    public static String replaceName(String source, String name, String newName)
    {
        // Both names are uppercased and passed through the entity's quoting helpers; the result
        // serves as an uppercase pattern, and replaced names are written back in uppercase.
        String nameUpCase = JetUResourceEntity.qutoedWhenNeed(
                              JetUResourceEntity.transferQuote(name.toUpperCase()));
        String newNameUpCase = JetUResourceEntity.qutoedWhenNeed(
                              JetUResourceEntity.transferQuote(newName.toUpperCase()));
        if(source.toUpperCase().indexOf(nameUpCase) >=0)
        {
            String sTemp  = replaceString(source,nameUpCase,newNameUpCase);
            // Index 0 is treated as a one-character prefix and index 1 as the opening quote when
            // the prepared name is already quoted; for an unquoted pNAME the second pass also
            // replaces p"NAME".
            if(nameUpCase.charAt(1) != '"')
            {
               String pattern = nameUpCase.substring(0,1);
               nameUpCase = new StringBuffer().append(pattern).append("\"").append(nameUpCase.substring(1)).append("\"").toString();
            }
            else
               return sTemp;
            String sQuoted = replaceString(sTemp,nameUpCase,newNameUpCase);
            if(sQuoted != null)
               return sQuoted;
            else
               return sTemp;
        }
        else
        {
           // Without a plain match only the quoted spelling is tried, and a name that is already
           // quoted has nothing left to try, so null is returned.
           if(nameUpCase.charAt(1) != '"')
           {
              String pattern = nameUpCase.substring(0,1);
              nameUpCase = new StringBuffer().append(pattern).append("\"").append(nameUpCase.substring(1)).append("\"").toString();
              return replaceString(source,nameUpCase,newNameUpCase);
           }
           else
             return null;

     }
   }

   //
   //replace param name  by replace
   //
   public   static String replaceParamName(String source,String pattern,String replace)
   {
        String nameUpCase = JetUResourceEntity.qutoedWhenNeed(pattern);
        StringBuffer buff = new StringBuffer(nameUpCase);
        // The first character of both prepared names is overwritten with ':', so the pattern
        // matches parameter references such as :NAME and, in the second pass, :"NAME".
        buff.setCharAt(0,':');
        nameUpCase = buff.toString().toUpperCase();
        nameUpCase = nameUpCase.toUpperCase();
        String newNameUpCase = JetUResourceEntity.qutoedWhenNeed(replace);
        buff = new StringBuffer(newNameUpCase);
        buff.setCharAt(0,':');
        newNameUpCase = buff.toString().toUpperCase();
        newNameUpCase = newNameUpCase.toUpperCase();

        if(source.toUpperCase().indexOf(nameUpCase) >=0)
        {
            String sTemp   = replaceString(source,nameUpCase,newNameUpCase);
            if(nameUpCase.charAt(1) != '"')
            {
                String pattern1 = new StringBuffer().append(":").append("\"").append(nameUpCase.substring(1)).append("\"").toString();
                String sQuoted = replaceString(sTemp,pattern1,newNameUpCase);
                if(sQuoted != null)
                    return sQuoted;
                else
                    return sTemp;
            }
            else
               return sTemp;
        }else
        {
            if(nameUpCase.charAt(1) != '"')
            {
                String pattern1 = new StringBuffer().append(":").append("\"").append(nameUpCase.substring(1)).append("\"").toString();
                return  replaceString(source,pattern1,newNameUpCase);
            }
            else
                 return null;
       }

   }


}
