/*
 * Public front over FontSet that adds a catalogue of all font names, unit conversion and error
 * logging. getAllFonts(boolean) builds the catalogue once per init cycle: system font names
 * followed by "*"-prefixed base names of the TrueType files in FontSet's path. The inited flag
 * guards that work, and unloadAllFonts resets it. getFont first makes sure the catalogue exists,
 * converts the size from the given unit to pixels, then asks FontSet. If loading throws, it falls
 * back to Dialog 12. getFontParams caches measured metrics per Font.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * Helper of Font Mapping
 */
public class FontSets{
	/**
	 * Sample text whose pixel width getFontParams measures as a typical text width.
	 */
	public static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Returned whenever FontSet.getFont throws, regardless of the requested style and size.
	 */
	private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
	
	private static Hashtable fontsCache = new Hashtable();
	
	/**
	 * While true, getAllFonts returns the cached allFontNames without scanning.
	 */
	private static boolean inited = false;
	private static Hashtable loadedFonts = new Hashtable();
	
	private static Hashtable systemFontNames = new Hashtable();
	/**
	 * Base name to file path for this catalogue; kept apart from FontSet's own tables.
	 */
	private static Hashtable fontFilesByName = new Hashtable();
	private static Hashtable baseNamesByFile = new Hashtable();
	
	private static String[] allFontNames;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(FontSets.class.getName());
	
	/**
	 * Font to {width of ALL_STRING, line height} in units; equal Fonts share one entry.
	 */
	private static Hashtable fontSizes = new Hashtable();
	/**
	 * Only this class's file tables and the native library are reset; FontSet's maps,
	 * systemFontNames and fontSizes keep their entries, and the next getAllFonts rescans.
	 */
	public synchronized static void unloadAllFonts(){
		JMFont.unloadAllFonts();
		fontFilesByName.clear();
		baseNamesByFile.clear();
		loadedFonts.clear();
		inited = false;
	}
	
	public synchronized static boolean exists(String userFontName) {
		return FontSet.exists(userFontName);
	}
	
	public synchronized static void addFont(String baseName, String file) {
		// The scan runs first, so it neither clears this font later nor is skipped for it.
		getAllFonts();
		if (fontFilesByName.get(baseName) != null) {
			return;
		}

		fontFilesByName.put(baseName, file);
		
		inited = true;
	}

	public synchronized static String getFontPath(String name) {
		return (String) FontSet.userFontNames_FileNames.get(name);
	}

	public static void setFontPath(String p) {
		FontSet.setFontPath(p);
	}

	public synchronized static boolean hasUserFonts() {
		return fontFilesByName.size() != 0;
	}
	
	public static String getUserFontName(Font font) {
		return FontSet.getUserFontName(font);
	}
	
	public static String getUserFontName(String fontName) {
		return FontSet.getUserFontName(fontName);
	}

	public static Font getFont(String name, int style, int size) {
		// The int size becomes a float through its string form, for example 12 to 12.0f.
		return getFont(name, style, Float.parseFloat(String.valueOf(size)));
	}
	
	public static Font getFont(String name, int style, float size){
		return getFont(name, style, size, 0);
	}
	
	public synchronized static Font getFont(String name, int style, int size, int unit) {
		return getFont(name, style, Float.parseFloat(String.valueOf(size)), unit);
	}
	
	public synchronized static String getUserFontPath(String fontPath,String fontName)
	{	
		String s = null;
		String path = fontPath;
		// Appending the separator lets listed names be concatenated into full paths.
		if(!path.endsWith(File.separator)) path += File.separator;
		String[] m = new File(path).list(new WildcardMatcher("*.ttf",false,2));		
		if(m!=null){
			for(int i=0;i<m.length;i++){
				JFont f = JMFont.prepareName(path+m[i]);
				String baseName = f!=null ? f.getBaseName() : null;
				if(f!=null&&baseName!=null)
				{
					// The base name is matched case-insensitively, and the first matching file is
					// returned; the result is null when nothing matches or the directory cannot be
					// listed.
					if(baseName.equalsIgnoreCase(fontName))
					{
						return path+m[i];
					}
				}				
			}			
		}
		return s;
	}
	
	public synchronized static Font getFont(String name, int style, float size, int unit){		
		// Builds the catalogue lazily; any failure is ignored so the font lookup still proceeds.
		if(!inited) {
			try {
				getAllFonts();
			} catch(Throwable t) {
			}
		}
		
		Font result = defaultFont;
		
		// A unit of 0 means the size is already in pixels and is passed through unchanged.
		if (unit != 0) {
			size = Unit.convertUnitToPixel(size, unit);
		}
		
		try {
			result = FontSet.getFont(name, style, size);
		} catch (FontFormatException fme) {
			if (logger.isErrorEnabled()) {
				logger.error("", fme);
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}		
		return result;
	}
	
	public static Font getFont(String name, int style, int size, int unit, int[] bestPos) {		
		return getFont(name, style, size, unit);
	}

	public static int[] getFontParams(String name, int style, int size) {
		Font ttffont = getFont(name, style, size, 0);
		// The first call for a Font measures it with the default toolkit; later calls return the
		// same array.
		int[] param= (int[]) fontSizes.get(ttffont);
		if (param == null) {
			param = new int[2];
			FontMetrics metrics =  Toolkit.getDefaultToolkit().getFontMetrics(ttffont);
			param[0] = Unit.convertPixelToUnit(metrics.stringWidth(ALL_STRING));
	    	param[1] = Unit.convertPixelToUnit(metrics.getHeight());
	    	fontSizes.put(ttffont, param);
		}
		
	   	return param;
	}
	
	public synchronized static void putFont(String name, Font font){
		FontSet.putFont(name, font);
	}
	
	public synchronized static String[] getAllFonts(){
		try{
			return getAllFonts(false);
		}catch(Throwable t){
			if (logger.isErrorEnabled()) {
				logger.error("", t);
			}
			return new String[0];
		}
	}
	
	public static boolean isTrueType(String name){
		return FontSet.isTrueType(name);
	}
	
	public static boolean isTrueType(Font font){
		return FontSet.isTrueType(font);
	}
	
	public static String getBaseName(Font font){
		String userName = FontSet.getUserFontName(font);
		// Strips the leading "*", and returns null for fonts that were never registered as user
		// fonts.
		if(userName!=null) userName=userName.substring(1);
		return userName;
	}
	public synchronized static void preLoadAllFonts() {
		// Fully loads each font file instead of only reading its name, but only when no catalogue
		// has been built yet.
		getAllFonts(true);
	}
	
	public synchronized static String[] getAllFonts(boolean loadFonts){
		if (inited)
			return allFontNames;
		
		// The flag is set before the scan starts.
		inited = true;
		fontFilesByName.clear();
		allFontNames = null;
		
		String[] sysfonts = null;
		
		String dir = new StringBuffer().append(FontSet.getFontPath()).append(File.separator).toString();
		//use wildcard match
		String[] m = new File(dir).list(new WildcardMatcher("*.ttf",false));
		// number of font files skipped so far
		int uc=0;
		if(m!=null){
			for(int i=0,n=m.length;i<n;i++){
					JFont f = loadFonts
						? JMFont.loadFont(dir+m[i])
						: JMFont.prepareName(dir+m[i]);

 					String baseName = f!=null ? f.getBaseName() : null;
 					// Unreadable files, files without a base name and later files repeating a base
 					// name are counted in uc and left out.
 					if (f==null || baseName==null || fontFilesByName.get(baseName)!=null) { 
 						uc++;
 						continue;
 					}
 						
 					fontFilesByName.put(baseName, dir+m[i]);
 					baseNamesByFile.put(dir+m[i], baseName);
 					// Kept names are compacted in place. With files a, b, c where b repeats a's
 					// base name, uc is 1 when c is reached, so "*c" lands in m[1], and the first
 					// m.length-uc slots hold the kept names.
 					m[i-uc] = "*"+baseName;
				}				
			}else
				m=new String[0];

			try {
				// When this class lookup or FontSets2D fails, the older Toolkit.getFontList
				// supplies the system names.
				Class.forName("java.awt.GraphicsEnvironment");
				sysfonts = FontSets2D.getAllFonts();
			} catch(Throwable t) {
				sysfonts = Toolkit.getDefaultToolkit().getFontList();
			}

			for (int i=0 ;i <sysfonts.length;i++)
			systemFontNames.put(sysfonts[i], sysfonts[i]);

			// System names come first, then the kept user names. For example 3 system fonts plus 4
			// files with 1 skipped gives 3+4-1 = 6 entries.
			allFontNames = new String[m.length+sysfonts.length-uc];
			System.arraycopy(sysfonts,0,allFontNames,0,sysfonts.length);
			System.arraycopy(m, 0, allFontNames, sysfonts.length, m.length-uc);
			return allFontNames;
	}

	public static int getTrueTypeFontStyle(String name) {
		return FontSet.getTrueTypeFontStyle(name);
	}
}
