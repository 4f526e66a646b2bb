/*
 * Static lookups of localized strings, images, button info and dialog layouts for the designer UI.
 * Each lookup is bound to a fixed bundle under resource/ and delegates to the Resource base class.
 * Several of them return the key itself when the bundle has no entry, so callers get readable text
 * instead of null; getXMLTag instead returns null.
 */
package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;

public class JResource extends Resource {

    /**
     * Falls back to the key when resource/JRDebug has no entry.
     */
    public static final String getDebugMsg(String key) {
    	String ret = getResourceString("resource/JRDebug", key);
    	if (ret == null)
    		return key;
    	return ret;
    }

    public static JGUIReg readComponent(Class SuperClass, String name, Container applet) {
        return readComponent("resource/JRDialog", SuperClass, name, applet);
    }

    public static final String getDebugMsg(String key, Object arg) {
        return getMessage(key, new Object[] { arg }, "resource/JRDebug");
    }

    public static String getRealMenuLabel(String key) {
        return getResourceString("resource/JRMisc", key, true);
    }

    public static String getDlgTitle(String name, Object arg) {
        return getMessage(name, new Object[] { arg }, "resource/JRDialogAdd");
    }
    
    public static String getMessage(String key) {
    	return getMessage(key, "resource/JRMessage");
    }
    /**
     * The one-argument forms wrap the argument in an array so they share the many-argument
     * formatter.
     */
    public static String getMessage(String key, Object arg) {
    	return getMessage(key, new Object[] { arg }, "resource/JRMessage");
    }
    public static String getMessage(String key, Object[] args) {
        return getMessage(key, args, "resource/JRMessage");
    }
    
    /**
     * Spaces become underscores before the lookup, so "Page Header" is looked up as "Page_Header";
     * returns null when there is no entry.
     */
    public static final String getXMLTag(String key) {
        if (key.indexOf(' ') != -1)
            key = key.replace(' ', '_');
        
        String ret = getResourceString("resource/JRXMLTag", key, true, false);
        if (ret == null)
            return null;
        return ret;
    }
    
    /**
     * Spaces become dots, so "font size" is looked up as "font.size"; the key itself is returned
     * when there is no entry.
     */
    public static final String getPropInspNm(String key) {
        if (key.indexOf(' ') != -1)
            key = key.replace(' ', '.');
        
        String ret = getResourceString("resource/JRobject", key);
        if (ret == null)
            return key;
        return ret;
    }
    
    /**
     * Property group names also fall back to the key.
     */
    public static final String getPropGrpInspNm(String key) {
        String ret = getResourceString("resource/JRObjGrp", key);
        if (ret == null)
            return key;
        return ret;
    }    
    
    public static String getDlgText(String key, String compName) {
        return getDlgText(key, compName, "resource/JRDialogAdd");
    }

    public static String[] getButtonInfo(String key) {
    	return getButtonInfo(key, "resource/JRMisc");
	}
    
	public static Image getImage(String key) {
		return getImage(key, "resource/JRImages");
	}
    public static final String getDHTMLTag(String key) {
    	return getResourceString("resource/JSvrMessage", key);
    }
    
    public static String getDHTMLTag(String key, Object arg) {
        return getMessage(key, new Object[] { arg }, "resource/JSvrMessage");
    }
    
    public static String getDHTMLTag(String key, Object[] args) {
        return getMessage(key, args, "resource/JSvrMessage");
    }
    
    /**
     * Same lookup as getLabel(String); both read resource/JRMisc.
     */
    public static String getMenuLabel(String key) {
        return getLabel(key,"resource/JRMisc");
    }
    
    public static String getLabel(String key) {
        return getLabel(key, "resource/JRMisc");
    }
    
    public static String getLabel(String key, Object args) {
        return getMessage(key, new Object[] { args }, "resource/JRMisc");
    }
}
