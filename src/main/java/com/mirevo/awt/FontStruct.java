package com.mirevo.awt;

import java.util.Vector;

/**
 * One font family with its style variants. The style key is bold=2 OR italic=4, giving 0 to 6.
 */
class FontStruct {
    String name;
    int[] properties=new int[4];
    Vector mappedNames=new Vector(5);
    static int boldFlag=2;
    static int italicFlag=4;

    void addFont(int property,String mapFontName){
	// properties has only 4 slots, so a fifth addFont throws ArrayIndexOutOfBoundsException.
	properties[mappedNames.size()]=property;
	mappedNames.addElement(mapFontName);
    }
    FontStruct(String name){
	this.name=name;
    }
    //old is a fontname,if old is the item in
    //FontStruct class,then replace it with new String of new fontName.
    boolean replaceFontName(String old,String newName){
	boolean ret=false;
	// Only the first matching entry is replaced.
	int index=mappedNames.indexOf(old);
	if(index!=-1){
	    mappedNames.setElementAt(newName,index);
	    ret=true;
	}
	return ret;
    }
    //return the font family name of this struct
    String getFontName(){
	return name;
    }
    //return the mapped font file name for the given style, or null
    String findFont(boolean isBold,boolean isItalic){
	String ret=null;
	int key=0;
	if(isBold){
	    key|=boldFlag;
	}
	if(isItalic){
	    key|=italicFlag;
	}

	// The first entry with exactly this style key wins. There is no fallback to plain; the result
	// is null instead.
	for(int i=0;i<mappedNames.size();i++){
	    if(key==properties[i]){
		ret=(String)mappedNames.elementAt(i);
		break;
	    }
	}
	return ret;
    }
    void dump(){
	System.err.println("----font struct:"+name+",this:"+this);
	for(int i=0;i<mappedNames.size();i++){
	    System.err.println("\t\tproperty:"+properties[i]+",mapFontName:"+mappedNames.elementAt(i));
	}
    }
}
