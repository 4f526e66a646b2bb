/*
 * Holds the face, size attribute and style flags of an HTML font node and turns them into shared
 * AWT fonts. The copying constructor inherits face, size and style from an enclosing font. getFont
 * keys a static cache on all three, so equal settings reuse one Font object.
 */
package html;

import java.awt.Font;
import java.util.Hashtable;

public class HTMLFont extends HTMLNode {
	/**
	 * These bits sit above Font.BOLD (1) and Font.ITALIC (2), so all four flags can share one
	 * style value.
	 */
	public static final int UNDERLINE = 0x4; 
	public static final int STRIKE = 0x8; 
	int style; // PLAIN or a combination of BOLD, ITALIC, UNDERLINE and STRIKE
	final static int[] SIZES={8,12,16,20,26,36,56};
	final static Hashtable FONT_CACHE = new Hashtable();
public HTMLFont() {
}
public HTMLFont(HTMLFont font, int code, HTMLNode sibling) {
	super(code, sibling);
	if (font != null) {
		style = font.style;
		properties = new Hashtable();
		properties.put("face", font.properties.get("face"));
		properties.put("size", font.properties.get("size"));
	}
}
public Font getFont(){
	String font = (String) properties.get("face");
	// Only the first character counts: "5" gives SIZES[4], 26 points, while "+2" starts with '+',
	// falls below '1' and becomes size 1, 8 points.
	char size = ((String) properties.get("size")).charAt(0);
	if(size<'1') size='1';
	else if(size>'7') size='7';
	String key = font+style+size;
	Font fnt = (Font) FONT_CACHE.get(key);
	if(fnt == null){
		// UNDERLINE and STRIKE are masked off here, since Font only takes bold and italic.
		fnt= new Font(font,style&(Font.BOLD|Font.ITALIC),SIZES[size-'1']);
		FONT_CACHE.put(key,fnt);
	}
	return fnt;
}
    /**
     * Приведение к строковому представлению путем конкатенации <code>super</code> и
     * " style=" + "список стилей ";
     * @return a string representation of this object.
     */
public String toString(){
   String txt = super.toString()+" style=";
   boolean set=false;
   if((style&Font.BOLD)==Font.BOLD){
      txt+=(set?"|":"")+"BOLD";
      set=true;
   }
   if((style&Font.ITALIC)==Font.ITALIC){
        txt+=(set?"|":"")+"ITALIC";
        set=true;
   }
   if((style&UNDERLINE)==UNDERLINE){
        txt+=(set?"|":"")+"UNDERLINE";
        set=true;
   }
   if((style&STRIKE)==STRIKE){
        txt+=(set?"|":"")+"STRIKE";
        set=true;
   }
   if(!set) txt+="PLAIN";
   return txt;
}
}
