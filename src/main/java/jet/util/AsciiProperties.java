package jet.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class AsciiProperties extends Properties {   
    private static boolean nativeDelegate = false;
   
    private static final char HEX_DIGITS[] = {  
        '0', '1', '2', '3', '4', '5', '6', '7',  
        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'  
    };  

    /**
     * Counts trailing backslashes. An odd count means the last one escapes the line break, so 'a\'
     * continues, but 'a\\' ends with an escaped backslash and does not.
     */
    private boolean isContinued(String line) {  
        int count = 0;  
    
        for (int i = line.length() - 1; i >= 0 && line.charAt(i--) == '\\';)  
            count++;  
    
        if (count % 2 == 1)  
            return true;  
        else  
            return false;  
    }  
        
    /**
     * Copies the entries listed by p.keys(), which leaves out p's defaults; a key that is not a
     * String fails the cast.
     */
    public static AsciiProperties create(Properties p) {  
        AsciiProperties np = new AsciiProperties();  
        if (p != null) {  
            Enumeration cur = p.keys();  
            while (cur.hasMoreElements()) {  
                String key = (String) cur.nextElement();  
                String value = p.getProperty(key);  
                np.put(key, value);  
            }  
        }  
        return np;  
    }  
        
    public synchronized void store(OutputStream os, String comments)  
    throws IOException {  
        // If the reflective lookup or call throws one of the three caught exceptions, the method
        // falls through to the hand-written writer below.
        if (nativeDelegate) {  
            try {  
                super.getClass().getMethod("store",  
                        new Class[] {  
                            OutputStream.class,  
                            String.class 
                        }).invoke(this, new Object[] {os, comments});  
                return;  
            } catch (NoSuchMethodException nsme) {  
            } catch (IllegalAccessException iae) {  
            } catch (InvocationTargetException ite) {  
            }  
        }  

        BufferedWriter wtr = new BufferedWriter(new OutputStreamWriter(os, "8859_1"));
        if (comments != null)  
            writeln(wtr, "#" + comments);  

        // A timestamp comment is always written, after the optional comments line.
        writeln(wtr, "#" + (new Date()).toString());  
        
        Enumeration en = keys();  
        while (en.hasMoreElements()) {  
            String key = (String) en.nextElement();  
            // Values must be Strings; a value of any other type fails this cast.
            String val = (String) get(key);  
        
            key = escape(key);  
            val = escape(val);  
            writeln(wtr, key + "=" + val);  
        }  

        // Flushes but does not close os, which stays with the caller.
        wtr.flush();  
    }  
        
    private String unescape(String str) {  
        int len = str.length();  
        int i = 0;  
        StringBuffer buf = new StringBuffer(len);  
        
        while (i < len) {  
            char c = str.charAt(i++);  
            if (c == '\\') {  
                c = str.charAt(i++);  
                if (c == 'u') {  
                    int val = 0;  
                    // read the 4 hex digits
                    for (int count = 0; ; count++) {  
                        c = str.charAt(i++);  
                        switch (c) {  
                            case '0':  
                            case '1':  
                            case '2':  
                            case '3':  
                            case '4':  
                            case '5':  
                            case '6':  
                            case '7':  
                            case '8':  
                            case '9':  
                                // Each digit shifts the running total left by one hex place.
                                val = (val << 4) + c - '0';  
                                break;  
                            case 'a':  
                            case 'b':  
                            case 'c':  
                            case 'd':  
                            case 'e':  
                            case 'f':  
                                val = (val << 4) + 10 + c - 'a';  
                                break;  
                            case 'A':  
                            case 'B':  
                            case 'C':  
                            case 'D':  
                            case 'E':  
                            case 'F':  
                                val = (val << 4) + 10 + c - 'A';  
                                break;  
                            default:  
                                throw new IllegalArgumentException  
                                    ("Malformed \\uxxxx encoding.");  
                        }  
       
                        // Stops after the fourth digit; apart from the exception, the loop has no
                        // other exit.
                        if (count + 1 == 4)  
                            break;  
                    }  
       
                    buf.append((char) val);  
                } else {  
                    if (c == 't')  
                        c = '\t';  
                    else if (c == 'r')  
                        c = '\r';  
                    else if (c == 'n')  
                        c = '\n';  
                    else if (c == 'f')  
                        c = '\f';  
           
                    buf.append(c);  
                }  
            } else  
                buf.append(c);  
        }  
    
        return buf.toString();  
    }  

    /**
     * Maps the low four bits to an upper-case hex digit, e.g. 10 to 'A'.
     */
    private static char toHex(int nibble) {  
        return HEX_DIGITS[nibble & 0xF];  
    }  
        
    private String escape(String str) {  
        int len = str.length();  
        StringBuffer buf = new StringBuffer(len * 2);  
        
        for (int i = 0; i < len; ) {  
            char c = str.charAt(i++);  
    
            switch (c) {  
                case '\\':  
                    buf.append('\\');  
                    buf.append('\\');  
                    break;  
                case '\t':  
                    buf.append('\\');  
                    buf.append('t');  
                    break;  
                case '\r':  
                    buf.append('\\');  
                    buf.append('r');  
                    break;  
                case '\n':  
                    buf.append('\\');  
                    buf.append('n');  
                    break;  
                case '\f':  
                    buf.append('\\');  
                    buf.append('f');  
                    break;  
               default:  
                   if (c < 20 || c > 127) {  
                        buf.append('\\');  
                        buf.append('u');  
                        buf.append(toHex((c >> 12) & 0xF));  
                        buf.append(toHex((c >>  8) & 0xF));  
                        buf.append(toHex((c >>  4) & 0xF));  
                        buf.append(toHex((c      ) & 0xF));  
                    } else {  
                        if ("=: \t\r\n\f#!".indexOf(c) != -1) {  
                            buf.append('\\');  
                        }  
                        buf.append(c);  
                    }  
           }  
       }  
   
       return buf.toString();  
    }  

   public synchronized void load(InputStream is) throws IOException {  
       if (nativeDelegate) {  
           super.load(is);   
           return;  
           
       }  
       
       BufferedReader rdr = new BufferedReader(new InputStreamReader(is, "8859_1"));  
       while (true) {  
           String line = rdr.readLine();  
       
           if (line == null)  
               return;  

           if (line.length() > 0) {  
               // Find start of key  
               String whiteSpaceChars =  " \t\r\n\f"; 
               
               char firstChar = line.charAt(0);  
               // Comment marks count only in the first column; a line with spaces before '#' is
               // read as a key/value line.
               if (firstChar == '#' || firstChar == '!') {  
                   continue; 
               }  
               // Joins continued lines: the trailing backslash is dropped and the next line is
               // appended without its leading whitespace. At end of input an empty string is
               // appended; dropping one backslash flips the count to even, so the loop ends.
               while (isContinued(line)) {  
                   String nextLine = rdr.readLine();  
       
                   if (nextLine == null)  
                       nextLine = new String("");  
       
                   String loppedLine =  
                       line.substring(0, line.length() - 1);  
                   // Advance beyond whitespace on new line  
                   int startIndex;  
                   for (startIndex = 0; startIndex < nextLine.length();  
                        startIndex++)  
                   if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1)  
						  break;  
                   nextLine = nextLine.substring(startIndex, nextLine.length());  
                   line = new String(loppedLine + nextLine);  
               }  
           
               // Find separation between key and value  
               int len = line.length();  
               int keyStart;  
               for (keyStart = 0; keyStart < len; keyStart++)  
                   if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1)  
						  break; 
               
               // A line of only whitespace holds no entry.
               if (keyStart == len)  
                   continue;  
               int separatorIndex;  
               // The key runs to the first unescaped '=', ':' or whitespace. A backslash makes the
               // scan skip the next character, so 'a\ b' stays in one key.
               for (separatorIndex = keyStart; separatorIndex < len;  
                       separatorIndex++) {  
                   char currentChar = line.charAt(separatorIndex);  
            
                   if (currentChar == '\\')  
                       separatorIndex++;  
                   else if ("=: \t\r\n\f".indexOf(currentChar)!= -1)  
                       break; 
               }  
            
               // Skip over whitespace after key if any  
               int valueIndex;  
               // Between key and value the parser skips whitespace, at most one '=' or ':', and
               // then more whitespace. So 'a = = b' gives the value '= b', and 'name Bob' gives
               // key 'name' and value 'Bob'.
               for (valueIndex = separatorIndex; valueIndex < len;  
                       valueIndex++)  
               if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)  
                   break;  
       
               // Skip over one non whitespace key value separators if any  
               if (valueIndex < len)  
                   if ("=:".indexOf(line.charAt(valueIndex)) != -1)  
                       valueIndex++;  
       
               // Skip over white space after other separators if any  
               while (valueIndex < len) {  
                   if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)  
                       break;  
                   valueIndex++;  
               }  
       
              String key = line.substring(keyStart, separatorIndex);  
              // With no separator the whole line is the key and the value is empty.
              String value = (separatorIndex < len) ? line.substring(valueIndex, len) : "";  
       
              // Convert then store key and value  
              key = unescape(key);  
              value = unescape(value);  
              // A later line with the same key replaces the earlier value.
              put(key, value);  
           }  
       }  
   }  

   public synchronized void save(OutputStream os, String comments) {
      // save always throws; store is the writing method here.
      throw new RuntimeException("Unsupported method");
   }

   /**
    * newLine writes the platform line separator, so the line endings of the output depend on the
    * JVM's line.separator.
    */
   private static void writeln(BufferedWriter bw, String s) throws IOException {
      bw.write(s);
      bw.newLine();
   }
}
