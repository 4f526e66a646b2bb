/*
 * Wraps a shared JFont implementation, an OpenTypeFont read from a .ttf file, in an AWT Font,
 * forwarding drawing, metrics, widths and names to it. A static cache keyed by file name and a
 * list of loaded family base names let loadFont read each family once. make then wraps the loaded
 * implementation with the requested size. The resolution comes from an attached JFontEnv, or else
 * lazily from Unit, and is used to convert size to points.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * Font implementation class backed by True Type Font files.
 */
 
public class JMFont extends Font implements JFont, JFontEnv {
	/**
	 * Both statics are guarded by the synchronized static methods; unloadAllFonts empties them
	 * together.
	 */
	private static Hashtable fontCache = new Hashtable(10);
	private static Vector loadedFamilies = new Vector(10);

	JFont impl;
	int resolution;
	JFontEnv fontEnv;
	boolean bValid = true;
	float size;
	
	static {
		try {
			// Preload the available font families when GraphicsEnvironment exists
			Class.forName("java.awt.GraphicsEnvironment");
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		} catch (Exception ex) {
			//Ignore
		}
	}
	
	/**
	 * Clear out all loaded fonts.
	*/
	public static final synchronized void unloadAllFonts() {
		Enumeration fonts = fontCache.elements();
		while (fonts.hasMoreElements()) {
			((JFont)fonts.nextElement()).unload();
		}
		fontCache.clear();
		loadedFamilies.removeAllElements();
	}
	/**
	 * Write all necessary data to the random outputable stream.
	 */
	public void writeTo(RandomOutputable os) throws IOException {
		impl.writeTo(os);
	}
	/**
	 * @return whether this font is valid.
	 */
	public boolean isValid() {
		return bValid;
	}

	public void setFontEnv(JFontEnv env) {
		fontEnv = env;
	}

	//JFont interface
	public void draw(Graphics g, String text, float poiX , float poiY){
		impl.draw(g, text, poiX, poiY);
	}
	
	public JMFont(String mapName, int resolution, float size, int style, JFont impl){
		// The AWT size is rounded, e.g. 10.6 becomes 11, while the exact value is kept in size for
		// getPoints.
		super(mapName, style, Math.round(size));
		this.resolution = resolution; 
		this.impl = impl;
		bValid = true;
		this.size = size;
	}

	public void unload(){
		//Ignored, the implementation font is shared.
	}

	public static final synchronized JFont loadFont(String fileName, RandomInputable input) {
		JFont fn = (JFont)fontCache.get(fileName);
		RandomInputable fin;
        
		if(fn == null){
			try {
				fin = input;
				fn = new OpenTypeFont(fin);			
				// Only the first file seen for a family base name is cached. A second file of the
				// same family is returned but not stored, so each call rereads it.
				if (!loadedFamilies.contains(fn.getBaseName())) {
					loadedFamilies.addElement(fn.getBaseName());
					fontCache.put(fileName, fn);
				}
			} catch (IOException e) {
			}
		}

		return fn;	
	}

	public static final synchronized JFont loadFont(String fileName) {
		JFont fn = (JFont)fontCache.get(fileName);
		RAFile fin = null;
        
		// Non-.ttf names that are not cached give null, as does a read failure. The RAFile is
		// closed only on failure; on success it stays open and is passed to the OpenTypeFont.
		if(fn == null && fileName.toLowerCase().endsWith(".ttf")) {
			try {
				fin = new RAFile(fileName,"r");			
				fn = new OpenTypeFont(fin);			
				if (!loadedFamilies.contains(fn.getBaseName())) {
					loadedFamilies.addElement(fn.getBaseName());
					fontCache.put(fileName, fn);
				}
			} catch (IOException e) {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception ex) {
					}
				}
			}
		}

		return fn;	
	}
	
	public JFont getImplFont() {
		return impl;
	}
	
	public int[] getWidths(){
		return impl.getWidths();
	}

	/**
	 * Unlike loadFont, this is unsynchronized, never caches, and always closes the file after
	 * constructing the font with the extra true flag.
	 */
	public static final JFont prepareName(String fileName) {
		JFont fn = (JFont)fontCache.get(fileName);
		RAFile fin = null;
        
		if(fn == null && fileName.toLowerCase().endsWith(".ttf")) {
			try {
				fin = new RAFile(fileName,"r");			
				fn = new OpenTypeFont(fin, true);
			} catch (IOException e) {
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception ex) {
					}
				}
			}
		}

		return fn;	
	}

	public void setImplFont(JFont impl) {
		this.impl = impl;
	}
		
	public int getResolution() {
		if (fontEnv != null) 
			return fontEnv.getResolution();
		// Zero means unset; make always passes 0, so the first call reads Unit.getResolution and
		// keeps it.
		if (resolution == 0) {
			resolution = Unit.getResolution();
		}
		
		return resolution;
	}

	public static final synchronized JMFont make(String fileName, float size) {

		JFont raw = loadFont(fileName); 
		JMFont imp = null;

		if (raw != null) {
			String fontName = raw.getMapFontName();
			imp = new JMFont(fontName, 0, size, raw.getStyle(), raw);
		}
		
		return imp;
	}
	
	public FontMetrics getFontMetrics() {
		return impl.getFontMetrics(this);
	}

	public FontMetrics getFontMetrics(JFontEnv env) {
		return impl.getFontMetrics(env);	
	}

	public JFontHeader getFontHeader() {
		return impl.getFontHeader();
	}

	public String getPSName() {
		return impl.getPSName();
	}

	public String getBaseName() {
		return impl.getBaseName();
	}

	public float getPoints() {
		// Size is in device units, so at resolution 96 a size of 16 gives 16 × 72 / 96 = 12
		// points.
		double pointSize = ((double)72.0f) / getResolution();
		return (float) (size * pointSize);
	}

	public boolean isAsiaFont() {
		return impl.isAsiaFont();
	}
	
	public String getMapFontName() {
		return impl.getMapFontName();
	}
}
