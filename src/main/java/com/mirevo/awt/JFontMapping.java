/*
 * Maps an AWT Font to a font file name using a property file read once, at construction, from the
 * lib folder under Env.homePath. loadProperties walks the file section by section: font entries
 * become FontStruct records keyed by lowercase family name and a bold/italic flag set, alias lines
 * fill nameAliases, and mapping lines rename file names already stored in the records.
 * findFontFile then resolves the font's family through one alias step, finds the record with
 * findStruct and picks the file for its style, falling back to arial.ttf.
 */
package com.mirevo.awt;

import guitools.toolkit.JDebug;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;

class JFontMapping{
    String fontFile=Env.homePath+"lib"+File.separator+"JFont.properties";
    Vector fontStructs=new Vector(10);
    Hashtable nameAliases=null;

    void addNameAlias(String nameAlias){
	if(nameAliases==null){
	    nameAliases=new Hashtable(6);
	}
	// Expects a line of the form name=alias; a line with no '=' makes the second nextToken throw
	// NoSuchElementException, which the constructor does not catch.
	StringTokenizer token=new StringTokenizer(nameAlias,"=");
	String key=token.nextToken().trim().toLowerCase();
	String val=token.nextToken().trim().toLowerCase();
	nameAliases.put(key,val);
    }
    /**
     * Turns a missing or unreadable property file into an Error, so no instance exists without its
     * loaded mappings.
     */
    JFontMapping(){
	try{
	    loadProperties();
	}
	catch(FileNotFoundException fe){
	    throw new Error("Can not find the font property file:"+fontFile+"!");
	}
	catch(IOException ie){
	    throw new Error("Read the font property file "+fontFile+" error!");
	}
    }
    
    void addFontEntry(String line){
	//make the line lower case
	StringTokenizer token=new StringTokenizer(line,"=");
	String fontface=token.nextToken().trim().toLowerCase();
	String mapFontName=token.nextToken().trim().toLowerCase();
	
	String fName=fontface;
	int key=0;
	// For the line Arial.Bold Italic=arialbi.ttf the family is arial, the suffix is .bold italic
	// and the key is 2|4 = 6; a name with no dot gets key 0, the plain style.
	int index=fontface.indexOf(".");
	if(index!=-1){
	    //namePart is the style suffix starting at the dot, e.g. ".bold"
	    fName=fontface.substring(0,index);
	    String namePart=fontface.substring(index,fontface.length());
	    //BOLD ITALIC.
	    if(namePart.indexOf("bold")!=-1){
		key|=FontStruct.boldFlag;
	    }
	    if(namePart.indexOf("italic")!=-1){
		key|=FontStruct.italicFlag;
	    }
	}
	FontStruct fmap=findStruct(fName);
	if(fmap==null){
	    fmap=new FontStruct(fName);
	}
	//key is the combination bold italic.
	fmap.addFont(key,mapFontName);
	fontStructs.addElement(fmap);
    }
    void addMapping(String line){
	StringTokenizer token=new StringTokenizer(line,"=");
	String old=token.nextToken().trim().toLowerCase();
	String newFont=token.nextToken().trim().toLowerCase();
	// Only records loaded so far are changed, so the mapping section must come after the font
	// section in the file.
	for(int i=0;i<fontStructs.size();i++){
	    FontStruct fm=(FontStruct)fontStructs.elementAt(i);
	    fm.replaceFontName(old,newFont);
	}
    }
    String findFontFile(Font fontinfo){
	//default file and return value
	String ret="arial.ttf";
	//find out the proper font according the font name and property
	String fontFamily=fontinfo.getName().toLowerCase();//lower case
	boolean bold=fontinfo.isBold();
	boolean italic=fontinfo.isItalic();
	// Only one alias step is taken; an alias that points to another alias is not followed.
	if(nameAliases!=null&&nameAliases.containsKey(fontFamily)){
	    String newFont=(String)nameAliases.get(fontFamily);
	    fontFamily=newFont;//lower case
	}
	boolean findFlag=false;
	FontStruct fm=findStruct(fontFamily);
	if(fm!=null){
	    String value=fm.findFont(bold,italic);
	    if(value!=null){
		ret=value;
		findFlag=true;
	    }
	}
	if(!findFlag){
	    JDebug.OUTMSG("Trace info",this.getClass().getName(),"Can not find the font:"+fontinfo,1);
	}
	return ret;
    }
    public static void main(String[] args){
	JFontMapping fm=new JFontMapping();
	Font font=new Font("Serif",Font.BOLD,12);
	String fontFile=fm.findFontFile(font);
	System.err.println("^^^^^^^^^^^^^^^ get:"+fontFile);
    }
    void loadProperties()throws IOException{
	RandomAccessFile ra=new RandomAccessFile(fontFile,"r");
	try{
	String line=null;
	//current section of the property file
	boolean font=false;
	boolean alias=false;
	boolean mapping=false;
	while((line=ra.readLine())!=null){
	    line=line.trim();
	    if(line.length()!=0){
		// Any line containing '#' is a header or comment, never an entry; a header switches the
		// section, and lines before the first header are dropped because every flag is still
		// false.
		if(line.indexOf("#")!=-1){
		    //if it is the title indicating begin section of font list
		    if(line.indexOf("JFont.properties")!=-1){
			font=true;
			alias=false;
                	mapping=false;
			continue;
		    }else if(line.indexOf("name aliases")!=-1){
			font=false;
			alias=true;
                	mapping=false;
			continue;
		    }else if(line.indexOf("mapping names")!=-1){
			font=false;
			alias=false;
                	mapping=true;
			continue;
		    }
		    //other comment lines are skipped
		    continue;
		}
                if(font){
		    addFontEntry(line);
		}else if(alias){
		    addNameAlias(line);
		}else if(mapping){
		    addMapping(line);
		}
	    }
	}
	}finally{
	    ra.close();
	}
    }
    FontStruct findStruct(String name){
	name=name.toLowerCase();
	FontStruct ret=null;
	for(int i=0;i<fontStructs.size();i++){
	    FontStruct fm=(FontStruct)fontStructs.elementAt(i);
	    if(fm.getFontName().equals(name)){
		ret=fm;
		break;
	    }
	}
	return ret;
    }
}
