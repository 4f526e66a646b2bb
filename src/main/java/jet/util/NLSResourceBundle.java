/*
 * Keeps localized report strings in a Properties table and reads or writes them as
 * <name>_<locale>.properties files next to a .rpt or .cls file. put and get build each table key
 * from a category, "_" and an escaped form of the key, so both must be given the same category.
 * load fills the table and records the file's "encoding" entry, and get uses it to re-decode
 * values that Properties read as ISO-8859-1. store writes the table and then appends that entry.
 * getAvailableLocales scans the report's directory for sibling property files and returns their
 * locale suffixes as strings.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;

public class NLSResourceBundle {
	/**
	 * Common file extension name for report(*.rpt) and class(*.cls)
	 */
    public static String RPT_FILE_EXTENSION = ".rpt";
    public static String CLS_FILE_EXTENSION = ".cls";
    public static String PROPS_FILE_EXTENSION = ".properties";

    /**
     * Char to connect with report name and locale
     */
    public static String FILENAME_CONCAT_CHAR = "_";

    /**
     * Passed as the header comment to Properties.store or save.
     */
    public static String RESOURCE_HEADER = JResource.getLabel("NLSResourceHeader");
    public static String COMMENT_LINE1 = "# ---------------------------------------------------------- #";
    public static String COMMENT_LINE2 = "# Note: You must provide correct encoding after 'encoding='. #";
    public static String COMMENT_LINE3 = "# ---------------------------------------------------------- #";
    /**
     * store writes this key and load reads it back to set strEncoding.
     */
    public static String KEY_ENCODING = "encoding";

    public static String KEY_VALUE_SEPARATOR = "=";
    /**
     * Default category value
     */
    protected static String CATEGORY_DEFAULT = "KEY";

    /**
     * Char for connecting category and key
     */
    public static String CATEGORY_KEY_CONCAT_CHAR = "_";

    /**
     * Holds escaped keys and, after load, the raw "encoding" entry, which get can never reach
     * because every key it builds contains "_".
     */
    protected Properties propResources;
    /**
     * Null until load runs; get treats null as ISO-8859-1, so values come back unchanged.
     */
    protected String strEncoding;

    static private JRLogger logger = (JRLogger) JRLogger.getLogger(NLSResourceBundle.class.getName());

    /**
     * The string is taken as a path to the report or class file, not as a Java class name.
     */
    public static Vector getAvailableLocales(String className) {
        return getAvailableLocales(new File(className));
    }

    /**
     * Returns locale suffix strings, not Locale objects, found in two passes over the file's
     * directory: once with the wildcard as it is on entry, then once with "?????" for
     * language_country names such as zh_TW.
     */
    public static Vector getAvailableLocales(File clsFile) {
        Vector vRet = new Vector();
        File parent = clsFile.getAbsoluteFile().getParentFile();
        // Strips one .cls or .rpt extension, so "sales.rpt" gives the prefix "sales".
        String nameprefix = getReportNameFromFileName(clsFile.getName());

        String mask = nameprefix + FILENAME_CONCAT_CHAR
                           + LocaleUtil.LOCALE_ID_WILDCARD + PROPS_FILE_EXTENSION;
        FilenameFilter filter = new WildcardMatcher(mask, false, 2);
        String[] arrStr = parent.list(filter);

        for (int i = 0; i < arrStr.length; i++) {
            // getLocaleFromFileName cuts as many trailing characters as the current wildcard has,
            // so this pass takes suffixes of the wildcard's length on entry.
            vRet.addElement(getLocaleFromFileName(arrStr[i]));
        }

        // locales with a country part, like zh_TW, zh_CN
        LocaleUtil.LOCALE_ID_WILDCARD = "?????";
        // By this point the shared wildcard is "?????", so this mask matches five-character
        // suffixes and getLocaleFromFileName takes five characters.
        mask = nameprefix + FILENAME_CONCAT_CHAR
                     + LocaleUtil.LOCALE_ID_WILDCARD + PROPS_FILE_EXTENSION;
        filter = new WildcardMatcher(mask, false, 2);
        arrStr = parent.list(filter);

        for (int i = 0; i < arrStr.length; i++) {
            vRet.addElement(getLocaleFromFileName(arrStr[i]));
        }

        // Leaves the shared static set to "??", whatever it held before the call; any other code
        // that reads it afterwards sees "??".
        LocaleUtil.LOCALE_ID_WILDCARD = "??";
        return vRet;
    }

    public NLSResourceBundle() {
        propResources = new Properties();
        strEncoding = null;
    }

    /**
     * Example: put("KEY", "a b", v) stores v under "KEY_a_sb".
     */
    public void put(String category, String key, String value) {
        propResources.put(category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key), value);
    }

    public void put(String key, String value) {
        put(CATEGORY_DEFAULT, key, value);
    }

    public String get(String category, String key) {
        String value = propResources.getProperty(category +
                                                 CATEGORY_KEY_CONCAT_CHAR +
                                                 convertKey(key));
        // Any char at or above 256 cannot be one ISO-8859-1 byte.
        int chMax = 256;
        if (value != null) {
            int len = value.length();

            //value include two-byte char
            for (int i = 0; i < len; i++) {
                // A char of 256 or above cannot have come from a byte, so the value is taken as
                // already decoded.
                if (value.charAt(i) >= chMax) { // already holds wide chars, return as is
                    return value;
                }
            }

            try { // if all char is one-byte character
                // Properties reads each byte as one char, so turning the chars back into bytes and
                // decoding them with the file's encoding gives the real text. Example: a UTF-8 "é"
                // is read as two chars; with encoding=UTF-8 the bytes C3 A9 decode back to "é".
                return new String(value.getBytes("8859_1"),
                                  strEncoding != null ? strEncoding : "8859_1");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        } else {
            return value;
        }
    }

    public String get(String key) {
        return get(CATEGORY_DEFAULT, key);
    }

    public String getEncoding() {
        return strEncoding;
    }

    /**
     * Writes the entries, then an encoding note and an "encoding=" line naming ISO-8859-1, the
     * encoding Properties.store writes. load() later uses that line to decode values. The caller owns and closes the
     * stream.
     */
    public void store(OutputStream stream) throws IOException {
        // store resource bundle
        try {
            // Writes the escaped keys in Properties format, with RESOURCE_HEADER as the comment.
            propResources.store(stream, RESOURCE_HEADER);
        } catch (NoSuchMethodError e) {
            // Properties.save is the older form of store, used when the runtime has no store
            // method.
            propResources.save(stream, RESOURCE_HEADER);
        }
        // append the encoding note and entry in ISO-8859-1
        OutputStreamWriter osWriter = new OutputStreamWriter(stream,
                "8859_1");
        // Autoflush makes each println push its text through the writer to the stream, so the
        // lines are written even though the writer itself is never closed.
        PrintWriter pw = new PrintWriter(osWriter, true);
        pw.println(COMMENT_LINE1);
        pw.println(COMMENT_LINE2);
        pw.println(COMMENT_LINE3);
        pw.println(KEY_ENCODING + KEY_VALUE_SEPARATOR +
                   "8859_1");
    }

    public void store(String filename) throws IOException {
        OutputStream stream = new FileOutputStream(filename);
        try {
            store(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Example: ("sales.rpt", zh_TW) writes "sales_zh_TW.properties", using Locale.toString for the
     * suffix.
     */
    public void store(String filename, Locale locale) throws IOException {
        // remove extension name if specified
        if (filename.endsWith(CLS_FILE_EXTENSION)) {
            filename = filename.substring(0, filename.length() -
                                          CLS_FILE_EXTENSION.length());
        } else if (filename.endsWith(RPT_FILE_EXTENSION)) {
            filename = filename.substring(0, filename.length() -
                                          RPT_FILE_EXTENSION.
                                          length());
        }

        // store in <filename>_LOCALE.properties format
        store(filename +
              FILENAME_CONCAT_CHAR + locale +
              PROPS_FILE_EXTENSION);
    }

    protected static String getReportNameFromFileName(String filename) {
        if (filename.endsWith(CLS_FILE_EXTENSION)) {
            return filename.substring(0, filename.length() -
                                      CLS_FILE_EXTENSION.length());
        } else if (filename.endsWith(RPT_FILE_EXTENSION)) {
            return filename.substring(0, filename.length() -
                                      RPT_FILE_EXTENSION.length());
        } else {
            return filename;
        }
    }

    /**
     * Example: "sales_zh_TW.properties" with a five-character wildcard gives "zh_TW".
     */
    protected static String getLocaleFromFileName(String filename) {
        if (filename.endsWith(PROPS_FILE_EXTENSION)) {
            filename = filename.substring(0,
                                          filename.length() -
                                          PROPS_FILE_EXTENSION.length());
        }

        // A name of three or fewer characters, once the extension is gone, gives null.
        if (filename.length() > 3) {
            return filename.substring(filename.length() - LocaleUtil.LOCALE_ID_WILDCARD.length(),
                                      filename.length());
        } else {
            return null;
        }
    }

    /**
     * Escapes '=', ':', ' ' and '_' as "_e", "_c", "_s" and "__". Doubling '_' keeps keys apart:
     * "a b" becomes "a_sb", while "a_sb" becomes "a__sb".
     */
    protected String convertKey(String key) {
        int len = key.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char ch = key.charAt(i);
            if (ch == '=') {
                sb.append('_');
                sb.append('e');
            } else if (ch == ':') {
                sb.append('_');
                sb.append('c');
            } else if (ch == ' ') {
                sb.append('_');
                sb.append('s');
            } else if (ch == '_') {
                sb.append('_');
                sb.append('_');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Entries are added to any already in the table, and a later load with a different encoding
     * replaces strEncoding for every value.
     */
    public void load(InputStream stream) throws IOException {
        // load resource bundle
        propResources.load(stream);
        // get encoding from loaded resource bundle
        strEncoding = propResources.getProperty(KEY_ENCODING);
        // if encoding was not found, use default
        if (strEncoding == null) {
            strEncoding = "8859_1";
        }
    }

    public void load(String filename) throws IOException {
        String strltrc = "Load resources in " + filename + " file.";

            if (logger.isDebugEnabled()) {
                logger.debug(strltrc);
            }
        FileInputStream stream = new FileInputStream(filename);
        try {
            load(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Tries name_locale, then name_language, then the bare name.properties, and loads the first
     * file that exists.
     */
    public void load(String filename, Locale locale) throws IOException {
        // remove extension name if specified
        if (filename.endsWith(CLS_FILE_EXTENSION)) {
            filename = filename.substring(0, filename.length() -
                                          CLS_FILE_EXTENSION.length());
        } else if (filename.endsWith(RPT_FILE_EXTENSION)) {
            filename = filename.substring(0, filename.length() -
                                          RPT_FILE_EXTENSION.
                                          length());
        }

        File resourceFile = new File(filename + FILENAME_CONCAT_CHAR +
                                     locale + PROPS_FILE_EXTENSION);

        if (!resourceFile.exists()) {
            resourceFile = new File(filename + FILENAME_CONCAT_CHAR +
                                    locale.getLanguage() +
                                    PROPS_FILE_EXTENSION);
            if (!resourceFile.exists()) {
                resourceFile = new File(filename + PROPS_FILE_EXTENSION);
            }
        }

        if (resourceFile != null && resourceFile.exists()) {
            FileInputStream stream = new FileInputStream(resourceFile);
            try {
                load(stream);
            } finally {
                stream.close();
            }
        } else {
            // When no file is found the bundle stays as it was and no exception is thrown.
            return;
        }
    }

    /**
     * Removes the entries only; strEncoding keeps its last loaded value.
     */
    public void clear() {
        propResources.clear();
    }

    /**
     * Gives an empty bundle when none of the candidate files exists.
     */
    public static NLSResourceBundle getBundle(String strName, Locale locale) throws IOException {
        NLSResourceBundle nrb = new NLSResourceBundle();
        nrb.load(strName, locale);
        return nrb;
    }

}
