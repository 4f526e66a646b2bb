/*
 * Builds font and color lookup tables from an RTF document's fonttbl and colortbl, and turns
 * character format objects into cached ChrMtrc metrics. The constructor loads both tables and
 * makes sure the document's deff font number resolves, so getChrMtrc can fall back to it.
 * getColorIndex and getFontNum add any missing entry both to the local AtomTable and to the
 * document's own table, which keeps the two in step. Font names pass through mapFontinfoToAwtName,
 * which drops the RTF ';' terminator.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;

//
// 字符度量模版(ChrMtrcTmpl)。 在ChrMtrc类中记录字符的态和
// 参数。而在字符度量模版中记录字符的所属关系和规则。字符
// 度量模版中记录了一份字体表、颜色表。
//
public class ChrMtrcTmpl
{
	/**
	 * Document root, read for deff and extended whenever getColorIndex or getFontNum adds an
	 * entry.
	 */
	RtfDest rtf;
	// 颜色表
	AtomTable colorTable = new AtomTable();
	// 字体表
	AtomTable fontTable = new AtomTable();
	// 默认的字体大小
	int defaultSize;
	// 基本点
	int baseSize;
	// 工具包
	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	// 所有可利用的字体列表
	static String allFonts[] = FontSets.getAllFonts();
	// 字符度量hashtable
	IntKeyHashtable mtrcCache = new IntKeyHashtable(20);
	//
	// 根据字符格式对象寻找对应的字符度量
	//
	public ChrMtrc getChrMtrc(Obj obj) {
		// 根据obj查找字体号
		int fontNum = 
			(obj.hasValue("f") ?
			obj.getIntValue("f") : 
			rtf.getIntValue("deff"));
		String fontName = getFontName(fontNum);
		int style = Font.PLAIN;
		if (obj.hasValue("b") && obj.getBooleanValue("b")) {
			// Adding one to PLAIN gives Font.BOLD, so bold and italic combine as bit flags.
			style++;
		}
		if (obj.hasValue("i") && obj.getBooleanValue("i")) {
			style += Font.ITALIC;
		}
		// fs is in half-points, so fs 24 gives size 12; a missing or zero value falls back to
		// defaultSize.
		int size = (
			obj.hasValue("fs") ? obj.getIntValue("fs") / 2 : defaultSize
			);
		if (size == 0) {
			size = defaultSize;
		}

		// Packs the cache key with style in the low two bits, the font number shifted left by 2
		// and the size from bit 16 up. Example: size 12, font 3, bold italic gives 786432 + 12 + 3
		// = 786447.
		int id = (size << 16) + (fontNum << 2) + style;
		int fontSize = TextUnit.convertFontSizeToPixel(size);
		ChrMtrc chrMtrc;
		// Each size, font and style combination shares one ChrMtrc, which gets the size converted
		// to pixels.
		if ((chrMtrc = (ChrMtrc)mtrcCache.get(id)) == null) {
			// 得到字符度量对象，如果没有则创建一个新的
			chrMtrc = new ChrMtrc(this, fontName, style, fontSize, 0, toolkit);
			mtrcCache.put(id, chrMtrc);
		}

		return chrMtrc;

	}
	//
	// 构造方法。baseSize基本点，defaultSize默认的字体大小。rtf Rtf顶层对象。
	//
	public ChrMtrcTmpl(int baseSize, int defaultSize, RtfDest rtf) {
		this.rtf = rtf;
		Vect fonttbl = ((Vect)rtf.getObjValue("fonttbl"));
		Vect colortbl = ((Vect)rtf.getObjValue("colortbl"));
		this.baseSize = baseSize;
		this.defaultSize = defaultSize;
		// 读取字体表
		if (fonttbl != null) {
			for (int i = 0; i < fonttbl.size(); i++) {
				Obj fontinfo = fonttbl.getSubProp(i);
				int num = fontinfo.getIntValue("f");
				fontTable.addAtom(num,fontinfo);
			}
		}
		// 检查默认字体是否存在，若不存在就转换以第一个字体出现
		int num = rtf.getIntValue("deff");
		// When deff is not in the font table, the first entry of allFonts is looked up or added,
		// and its number becomes the new deff.
		if (fontTable.getName(num) == null) {
			num = getFontNum(allFonts[0], 8);
			rtf.setIntValue("deff", num);
		}
	
		// 读取颜色表
		colorTable = new AtomTable();
		// Colors are numbered by their position in colortbl, starting at 0.
		for (int i = 0; i < colortbl.size(); i++) {
			Obj colorinfo = colortbl.getSubProp(i);
			colorTable.addAtom(
				i, 
				new Color(
					colorinfo.getIntValue("red"), 
					colorinfo.getIntValue("green"), 
					colorinfo.getIntValue("blue")));
		}
	}
	//
	// 根据颜色号得到颜色
	//
	public final Color getColor(int colorNum)
	{
		return (Color)colorTable.getName(colorNum);
	}
	//
	// 根据颜色得到颜色号
	//
	public int getColorIndex(Color color) 
	{
		int index = colorTable.getAtom(color);
		// 如果没有现成的，就增加一个
		if (index == -1) {
			// -1 from getAtom means the color is new: it takes the next free number and is also
			// appended to the document's colortbl.
			index = colorTable.getNextAvailableAtom();
			Obj colordef = ObjTmpl.makeInst("colordef");
			colordef.setIntValue("red", color.getRed());
			colordef.setIntValue("green", color.getGreen());
			colordef.setIntValue("blue", color.getBlue());
			// 在colortbl中加上一个
			((Vect)rtf.getObjValue("colortbl")).addProp(colordef);;
			colorTable.addAtom(index, color);
		}
		return index;
	}
	//
	// 根据字体号得到字体名
	//
	public String getFontName(int fontNum)
	{
		return mapFontinfoToAwtName((Obj)fontTable.getName(fontNum));
	}
	//
	// 根据字体名得到字体号，不存在的字体就创建一个 
	//
	public int getFontNum(String fontName, int fontFamily)
	{
		// Existing entries are matched by name, ignoring case; only when none matches is a new
		// fontinfo built from the given name and family and appended to the document's fonttbl.
		Enumeration e = fontTable.names();
		for (; e.hasMoreElements(); ) {
			Obj fontinfo = (Obj)e.nextElement();
			String name = fontinfo.getCharsValue("fontname").toString();
			// a font table name matches with or without its trailing ';'
			if (fontName.equalsIgnoreCase(name) || fontName.equalsIgnoreCase(mapFontinfoToAwtName(fontinfo))) {
				return fontTable.getAtom(fontinfo);
			}
		}
		// 如果没有就增加一个
		int index = fontTable.getNextAvailableAtom();
		Obj fontinfo = ObjTmpl.makeInst("fontinfo");
		fontinfo.setIntValue("f", index);
		fontinfo.setCharsValue("fontname", fontName);
		fontinfo.setIntValue("fontfamily", fontFamily);
		// 在fonttbl中加上一个
		((Vect)rtf.getObjValue("fonttbl")).addProp(fontinfo);;
		fontTable.addAtom(index, fontinfo);
		return index;
	}
	//
	// 由字体描述创建AWT的字体名
	//
	public String mapFontinfoToAwtName(Obj fontinfo)
	{
		// an RTF font table name ends in ';', which is no part of the AWT name
		String name = fontinfo.getCharsValue("fontname").toString();
		// Example: "Arial;" becomes "Arial", and a name without ';' is returned unchanged.
		return name.endsWith(";") ? name.substring(0, name.length() - 1) : name;
	}
	

}
