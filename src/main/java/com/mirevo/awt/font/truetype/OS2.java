/*
 * Reads selected metrics from a font's OS/2 table, located through font.tables. It also maps an OS
 * name to a platform id and a platform plus Locale to a language id. The language lookup uses
 * platform.properties, loaded under lock on first use.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

class OS2 {
        private static Properties properties = null;
        short xAvgCharWidth;
        int usWeightClass;
        int usWidthClass;
        short ySubscriptXSize;
        short ySubscriptYSize;
        short ySubscriptXOffset;
        short ySubscriptYOffset;
        short ySuperscriptXSize;
        short ySuperscriptYSize;
        short ySuperscriptXOffset;
        short ySuperscriptYOffset;
        short yStrikeoutSize;
        short yStrikeoutPosition;
        short sFamilyClass;
        byte[] panose = new byte[10];
        int fsSelection;
        int usFirstCharIndex;
        int usLastCharIndex;

	final void read(OpenTypeFont font, RandomInputable rafbs) throws IOException {

		// 1330851634 is the 'OS/2' table tag
		rafbs.seek(((long[])font.tables.get(1330851634))[0] + 2L);

		// The earlier +2 skipped the table's version field, so reading starts at xAvgCharWidth.
		xAvgCharWidth = IOTool.readSHORT(rafbs);
		usWeightClass = IOTool.readUSHORT(rafbs);
		usWidthClass = IOTool.readUSHORT(rafbs);

		// Skips fsType, which sits between usWidthClass and the subscript fields.
		rafbs.skipBytes(2);

		ySubscriptXSize = IOTool.readSHORT(rafbs);
		ySubscriptYSize = IOTool.readSHORT(rafbs);

		ySubscriptXOffset = IOTool.readSHORT(rafbs);
		ySubscriptYOffset = IOTool.readSHORT(rafbs);

		ySuperscriptXSize = IOTool.readSHORT(rafbs);
		ySuperscriptYSize = IOTool.readSHORT(rafbs);

		ySuperscriptXOffset = IOTool.readSHORT(rafbs);
		ySuperscriptYOffset = IOTool.readSHORT(rafbs);

		yStrikeoutSize = IOTool.readSHORT(rafbs);
		yStrikeoutPosition = IOTool.readSHORT(rafbs);

		sFamilyClass = IOTool.readSHORT(rafbs);

		rafbs.read(panose);
		// Skips the four 32-bit Unicode range fields and the 4-byte vendor id between panose and
		// fsSelection.
		rafbs.skipBytes(20);
	
		fsSelection = IOTool.readUSHORT(rafbs);
	
		usFirstCharIndex = IOTool.readUSHORT(rafbs);
		usLastCharIndex = IOTool.readUSHORT(rafbs);
    }
    
    /**
     * Any OS name containing "Mac" gives platform 1; every other name gives 3.
     */
    public static final int getPlatform(String os) {
    
	int returnVal;
	
	if (os.indexOf("Mac") != -1) {
	    returnVal = 1;
	} else {
	    returnVal = 3;
	}
	
	return (returnVal);
    }
    
    private static final void loadProperties() {

	properties = new Properties();

	// Any failure, including a null stream for a missing resource, becomes a RuntimeException.
	// properties is already assigned at that point, so later calls do not retry the load.
	try (InputStream in = lock.getClass().getResourceAsStream("platform.properties")) {
            properties.load(in);
	} catch (Throwable t) {
	    throw (new RuntimeException("platform.properties missing or corrupted."));
	}
    }
    
    public static final int getLauguage(int platform, Locale locale) {
	
	int returnVal = 0;
	
	// The lock makes sure the properties are loaded by only one thread.
	synchronized (OS2.lock) {
	    if (properties == null) {
		loadProperties();
	    }
	}

	// Keys take the form platform.country.language, so platform 3 with Locale.US looks up
	// "3.US.en". A missing, empty or non-numeric value yields 0.
	String value = (String)properties.get("" + platform + "." + locale.getCountry() + "." + locale.getLanguage());
	
	if (value != null && value.length() > 0) {
	    try {
		returnVal = Integer.parseInt(value);
	    } catch (NumberFormatException e) {
		returnVal = 0;
	    }
	}

	return (returnVal);
    }
    
    /**
     * Returns the US English language id for the platform, or 0 if none is mapped.
     */
    public static final int getEnglish(int platform){
        return getLauguage(platform, java.util.Locale.US);
    }
    
    // Anonymous subclass so that resources resolve relative to this package
    private static final Object lock = new Object() {};
}
