/*
 * Identifies a cached entry by template file, locale and style name. equals requires all three to
 * match, while hashCode uses only the file. This stays consistent because equal keys share a file.
 * The style file path is derived from the template path and style name at construction and plays
 * no part in equality.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Locale;

import jet.Env;

class CacheKey {
    private File file = null;
    private Locale locale = null;
    private String styleName = null;
    private String fPath = Env.templatePath;
    private File styleFile = null;    
    public String toString() {
        return file.toString();
    }
    
    public CacheKey(File file, Locale locale,String styleName) {
        this.file = file;
        this.locale = locale;
        this.styleName = styleName;
        // For style "blue" this is templatePath followed by "blue_stl.xsd", with no separator
        // added between them.
        styleFile = new File(fPath+styleName+"_stl.xsd");
    }
    public int hashCode() {
        return file.hashCode();
    }

    public Locale getLocale() {
        return locale;
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean equals(Object obj) {
        if(obj instanceof CacheKey) {
            CacheKey key = (CacheKey)obj;            
            if(!file.equals(key.getFile())
                || !locale.equals(key.getLocale())
                || !styleName.equals(key.getStyleName()))
                return false;
            return true;
        }
        return false;
    }

    public File getStyleFile() {
        return styleFile;
    }

    public File getFile() {
        return file;
    }

}
