/*
 * Maps user font names, which are "*" plus a TrueType font's base name, to font files under a font
 * directory, and caches the Fonts loaded from them. A static initializer scans the directory once.
 * getFont rescans when a requested "*" name has no file yet, then loads the file with
 * Font.createFont. It caches the result in userFonts and records the reverse mapping from the
 * Font's own name back to the user name. Names without a leading "*" become plain AWT fonts, and
 * empty names fall back to Dialog.
 */
package jet.util;

import com.mirevo.awt.JFont;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.Env;

/**
 * Keeps the TrueType fonts found under the font path, Env.homePath "font" by default. A user
 * font name is "*" plus the font's base name; it maps to a file path and, once loaded, to a Font.
 */
class FontSet {
	/**
	 * Read by every scan. The static initializer runs before setFontPath can be called, so the
	 * first scan always uses this default, and a new path only affects rescans started from
	 * getFont.
	 */
	static String path = Env.homePath + "font";//default path for ttf file
	
	/**
	 * User name to loaded Font, filled by getFont and putFont; cached fonts keep the size
	 * createFont gave them, and callers get derived copies.
	 */
	static Hashtable userFonts = new Hashtable(7);
	/**
	 * User name to file path, filled only by scanFontDirectory; when two files share a base name
	 * the first one scanned keeps the name.
	 */
	static Hashtable userFontNames_FileNames = new Hashtable(7);
	/**
	 * File path to user name, so a rescan can skip files it has already seen.
	 */
	static Hashtable fileToFontKey = new Hashtable(7); 
	/**
	 * Reverse of userFonts, keyed by Font.getName(); used by getUserFontName and isTrueType.
	 */
	static Hashtable fontNames_userFontNames = new Hashtable(7);
	
	static{
		// Runs when the class is first used.
		scanFontDirectory();
	}

	static synchronized boolean exists(String name){
		if(userFonts.get(name)==null)
			return false;
		return true;
	}
		
	public static String getFontPath(){
		return path;
	}
	
	public static void setFontPath(String path){
		FontSet.path=path;
	}
	
	public static String getUserFontName(Font font){
		return (String)fontNames_userFontNames.get(font.getName());
	}
	
	public static String getUserFontName(String name){
		return (String)fontNames_userFontNames.get(name);
	}
	
	/**
	 * The first registration of a name wins; a later putFont with the same name leaves both tables
	 * unchanged.
	 */
	static synchronized void putFont(String name, Font font){
		if(!exists(name)){
			userFonts.put(name, font);
			fontNames_userFontNames.put(font.getName(), name);
		}
	}
	
	public static synchronized Font getFont(String name ,int style, float size) throws FontFormatException, IOException{
		Font f=null;
		// A size of 0 followed by deriveFont keeps fractional sizes, for example 10.5f, which the
		// int Font constructor cannot hold.
		if(name==null||name.trim().length()==0)
			return new Font("Dialog", style, 0).deriveFont(size);
		else{
			// On this path the style argument is unused and the style comes from the name. For
			// example "*ArialBoldItalic" gives BOLD|ITALIC, but s only applies to the fallback
			// fonts below, because a loaded TrueType font keeps its own style.
			if(name.indexOf('*')==0){
				int s=0;
				if(name.toUpperCase().lastIndexOf("BOLD") != -1)
					s|=Font.BOLD;
				if(name.toUpperCase().lastIndexOf("ITALIC") != -1)
					s|=Font.ITALIC;
				f=(Font)userFonts.get(name);
				if(f==null){//not yet loaded. continue
					String fileName=(String)userFontNames_FileNames.get(name);
					if(fileName == null)
					{
						//to check if the fonts are added at runtime
						scanFontDirectory();
						// The rescan only adds files not seen before, so a name can resolve here
						// after a font file is copied into the directory at runtime.
						fileName=(String)userFontNames_FileNames.get(name);
					}
					if(fileName == null)
					{
						f=new Font(name, s, 0);
						return f.deriveFont(size);
					}
					File filepath=new File(fileName);
					// A mapped file that has since disappeared gets the same fallback as an
					// unknown name.
					if(!filepath.exists()){
						f=new Font(name, s, 0);
						return f.deriveFont(size);
					}
					FileInputStream fin=new FileInputStream(filepath);
					try{
						f=Font.createFont(Font.TRUETYPE_FONT, fin);
						userFonts.put(name, f);
						fontNames_userFontNames.put(f.getName(), name);
					}finally{
						// The stream is closed even when createFont throws; FontFormatException
						// and IOException reach the caller.
						fin.close();
					}
				}
				f=f.deriveFont(size);
			}else{//system fonts
				f = new Font(name, style, 0);
				f=f.deriveFont(size);
			}
			return f;
		}
	}
	

	private static synchronized void scanFontDirectory(){
		try{
			// The trailing separator lets each listed file name be appended directly to form a
			// full path.
			String dir=new StringBuffer().append(path).append(File.separator).toString();
			//use wildcard match
			String[] m = new File(dir).list(new WildcardMatcher("*.ttf",false));
			if(m!=null){
				for(int i=0;i<m.length;i++){
					String fileName=new StringBuffer(dir).append(m[i]).toString();
 					// Files already mapped are skipped, so repeated scans only parse new files.
 					if (fileToFontKey.get(fileName) != null) 
 						continue;

 					// Files the library cannot read return null and are skipped.
 					JFont f=JMFont.prepareName(fileName);
 					if (f==null) continue;
 					String userName = new StringBuffer("*").append(f.getBaseName()).toString();
 					if (userFontNames_FileNames.get(userName) != null)
 						continue;

 					userFontNames_FileNames.put(userName,fileName);
 					fileToFontKey.put(fileName, userName); 					
				}
			}
		}catch(SecurityException e){
		}
	}
	
	public static boolean isTrueType(String name){
		// True if the name is either a scanned user name or the Font name of a loaded user font.
		if(userFontNames_FileNames.get(name) == null && fontNames_userFontNames.get(name) == null){
			return false;
		}
		return true;
	}
	public static boolean isTrueType(Font font){
		if( fontNames_userFontNames.get(font.getName()) == null)
			return false;
		else
			return true;
	}
	
	public synchronized static String[] getAllFonts(){
		return FontSets.getAllFonts();
	}
	
	public synchronized static int getTrueTypeFontStyle(String name) {
		int s = 0;
		if(name!=null&&name.trim().length()!=0) {
			// Unlike getFont, "BLACK" also counts as bold here, so "*ArialBlack" yields Font.BOLD.
			if(name.indexOf('*')==0) { 
				if(name.toUpperCase().lastIndexOf("BOLD") != -1||name.toUpperCase().lastIndexOf("BLACK") != -1)
					s|=Font.BOLD;
				if(name.toUpperCase().lastIndexOf("ITALIC") != -1)
					s|=Font.ITALIC;
			}
		}
		return s;
	}

}
