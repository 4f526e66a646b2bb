/*
 * Maps numeric property values to readable text, with one table per property name. All tables are
 * built once in the static initializer and registered in a shared registry. Callers first fetch a
 * table by property name with getValuePropTbl, then ask it for the item, description or mapping
 * name of a number. Each lookup boxes the number and finds the item that addItem stored under the
 * same value. When getItem finds nothing, the describing methods return null instead of
 * dereferencing it. In every shown entry the description and the mapping name are the same string.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl 
{
	/**
	 * Key under which this table is registered in tables; set once by the constructor.
	 */
	String propName;
	/**
	 * Items of this table keyed by their value boxed as Integer, filled by addItem and read by
	 * getItem.
	 */
	HashVector values = new HashVector();
	/**
	 * Registry shared by all instances, holding every table the static block builds, keyed by
	 * property name; getValuePropTbl reads it.
	 */
	static HashVector tables = new HashVector();
	/**
	 * Scratch reference the static block reassigns to each table while filling it; after class
	 * initialization it refers to the last table built, levelnorestart.
	 */
	static ValuePropTbl tbl;

	/** mapping between values and its string interpretations */
	static
	{
		// Each table is registered before its items are added, which works because tables holds
		// the same object that addItem then fills. Keys here are language numbers, e.g.
		// getDescription(1033) gives English (U.S.), while 1024 marks no language.
		tbl = new ValuePropTbl("deflang");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1024, "No language","No language"));
			tbl.addItem (new ValuePropTblItem (1052, "Albanian","Albanian"));
			tbl.addItem (new ValuePropTblItem (1025, "Arabic","Arabic"));
			tbl.addItem (new ValuePropTblItem (1057, "Bahasa","Bahasa"));
			tbl.addItem (new ValuePropTblItem (2067, "Belgian Dutch","Belgian Dutch"));
			tbl.addItem (new ValuePropTblItem (2060, "Belgian French","Belgian French"));
			tbl.addItem (new ValuePropTblItem (1046, "Brazilian Portuguese","Brazilian Portuguese"));
			tbl.addItem (new ValuePropTblItem (1026, "Bulgarian","Bulgarian"));
			tbl.addItem (new ValuePropTblItem (1027, "Catalan","Catalan"));
			tbl.addItem (new ValuePropTblItem (1050, "Croato-Serbian (Latin)","Croato-Serbian (Latin)"));
			tbl.addItem (new ValuePropTblItem (1029, "Czech","Czech"));
			tbl.addItem (new ValuePropTblItem (1030, "Danish","Danish"));			
			tbl.addItem (new ValuePropTblItem (1043, "Dutch","Dutch"));
			tbl.addItem (new ValuePropTblItem (3081, "English (Australian)","English (Australian)"));
			tbl.addItem (new ValuePropTblItem (2057, "English (U.K.)","English (U.K.)"));
			tbl.addItem (new ValuePropTblItem (1033, "English (U.S.)","English (U.S.)"));
			tbl.addItem (new ValuePropTblItem (1035, "Finnish","Finnish"));
			tbl.addItem (new ValuePropTblItem (1036, "French","French"));
			tbl.addItem (new ValuePropTblItem (3084, "French (Canadian)","French (Canadian)"));
			tbl.addItem (new ValuePropTblItem (1031, "German","German"));
			tbl.addItem (new ValuePropTblItem (1032, "Greek","Greek"));
			tbl.addItem (new ValuePropTblItem (1037, "Hebrew","Hebrew"));	
			tbl.addItem (new ValuePropTblItem (1038, "Hungarian","Hungarian"));	
			tbl.addItem (new ValuePropTblItem (1039, "Icelandic","Icelandic"));
			tbl.addItem (new ValuePropTblItem (1040, "Italian","Italian"));
			tbl.addItem (new ValuePropTblItem (1041, "Japanese","Japanese"));	
			tbl.addItem (new ValuePropTblItem (1042, "Korean","Korean"));
			tbl.addItem (new ValuePropTblItem (1044, "Norwegian (Bokmal)","Norwegian (Bokmal)"));
			tbl.addItem (new ValuePropTblItem (2068, "Norwegian (Nynorsk)","Norwegian (Nynorsk)"));
			tbl.addItem (new ValuePropTblItem (1045, "Polish","Polish"));
			tbl.addItem (new ValuePropTblItem (2070, "Portuguese","Portuguese"));
			tbl.addItem (new ValuePropTblItem (1047, "Rhaeto-Romanic","Rhaeto-Romanic"));
			tbl.addItem (new ValuePropTblItem (1048, "Romanian","Romanian"));
			tbl.addItem (new ValuePropTblItem (1049, "Russian","Russian"));
			tbl.addItem (new ValuePropTblItem (2074, "Serbo-Croatian (Cyrillic)","Serbo-Croatian (Cyrillic)"));
			tbl.addItem (new ValuePropTblItem (2052, "Simplified Chinese","Simplified Chinese"));
			tbl.addItem (new ValuePropTblItem (1051, "Slovak","Slovak"));
			tbl.addItem (new ValuePropTblItem (1034, "Spanish (Castilian)","Spanish (Castilian)"));
			tbl.addItem (new ValuePropTblItem (2058, "Spanish (Mexican)","Spanish (Mexican)"));
			tbl.addItem (new ValuePropTblItem (1053, "Swedish","Swedish"));
			tbl.addItem (new ValuePropTblItem (4108, "Swiss French","Swiss French"));
			tbl.addItem (new ValuePropTblItem (2055, "Swiss German","Swiss German"));
			tbl.addItem (new ValuePropTblItem (2064, "Swiss Italian","Swiss Italian"));
			tbl.addItem (new ValuePropTblItem (1054, "Thai","Thai"));			
			tbl.addItem (new ValuePropTblItem (1028, "Traditional Chinese","Traditional Chinese"));
			tbl.addItem (new ValuePropTblItem (1055, "Turkish","Turkish"));
			tbl.addItem (new ValuePropTblItem (1056, "Urdu","Urdu"));			
			tbl.addItem (new ValuePropTblItem (1072, "Sesotho (Sotho)","Sesotho (Sotho)"));
			tbl.addItem (new ValuePropTblItem (1078, "Afrikaans","Afrikaans"));
			tbl.addItem (new ValuePropTblItem (1077, "Zulu","Zulu"));
			tbl.addItem (new ValuePropTblItem (1076, "Xhosa","Xhosa"));
			tbl.addItem (new ValuePropTblItem (1075, "Venda","Venda"));
			tbl.addItem (new ValuePropTblItem (1074, "Tswana","Tswana"));
			tbl.addItem (new ValuePropTblItem (1073, "Tsonga","Tsonga"));
			tbl.addItem (new ValuePropTblItem (1065, "Farsi (Persian)","Farsi (Persian)"));

		// Font character set numbers, e.g. 0 gives ANSI_CHARSET and 204 gives CYRILLIC_CHARSET.
		tbl = new ValuePropTbl("fcharset");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "ANSI_CHARSET","ANSI_CHARSET"));
			tbl.addItem (new ValuePropTblItem (2, "SYMBOL_CHARSET","SYMBOL_CHARSET"));
			tbl.addItem (new ValuePropTblItem (128, "SHIFTJIS_CHARSET","SHIFTJIS_CHARSET"));
			tbl.addItem (new ValuePropTblItem (161, "GREEK_CHARSET","GREEK_CHARSET"));
			tbl.addItem (new ValuePropTblItem (162, "TURKISH_CHARSET","TURKISH_CHARSET"));	
			tbl.addItem (new ValuePropTblItem (177, "HEBREW_CHARSET","HEBREW_CHARSET"));
			tbl.addItem (new ValuePropTblItem (178, "ARABICSIMPLIFIED_CHARSET","ARABICSIMPLIFIED_CHARSET"));
			tbl.addItem (new ValuePropTblItem (179, "ARABICTRADITIONAL_CHARSET","ARABICTRADITIONAL_CHARSET"));
			tbl.addItem (new ValuePropTblItem (180, "ARABICUSER_CHARSET","ARABICUSER_CHARSET"));
			tbl.addItem (new ValuePropTblItem (181, "HEBREWUSER_CHARSET","HEBREWUSER_CHARSET"));
			tbl.addItem (new ValuePropTblItem (186, "This is unknown fcharset","This is unknown fcharset"));
			tbl.addItem (new ValuePropTblItem (204, "CYRILLIC_CHARSET","CYRILLIC_CHARSET"));
			tbl.addItem (new ValuePropTblItem (238, "EASTERNEUROPE_CHARSET","EASTERNEUROPE_CHARSET"));
			tbl.addItem (new ValuePropTblItem (254, "PC437_CHARSET","PC437_CHARSET"));
			tbl.addItem (new ValuePropTblItem (255, "OEM_CHARSET","OEM_CHARSET"));
			tbl.addItem (new ValuePropTblItem (186, "OEM_CHARSET","OEM_CHARSET"));			

		// Only the three pitch codes 0 to 2 exist; any other number has no item.
		tbl = new ValuePropTbl("fprq");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "defpitch","defpitch"));
			tbl.addItem (new ValuePropTblItem (1, "fixpitch","fixpitch"));
			tbl.addItem (new ValuePropTblItem (2, "varpitch","varpitch"));

		// Code page numbers from 437 up to 1251, each described by the region or script it serves.
		tbl = new ValuePropTbl("cpg");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (437,  "United States IBM","United States IBM"));
			tbl.addItem (new ValuePropTblItem (708,  "Arabic (ASMO 708)","Arabic (ASMO 708)"));
			tbl.addItem (new ValuePropTblItem (709,  "Arabic (ASMO 449+, BCON V4)","Arabic (ASMO 449+, BCON V4)"));
			tbl.addItem (new ValuePropTblItem (710,  "Arabic (transparent Arabic)","Arabic (transparent Arabic)"));
			tbl.addItem (new ValuePropTblItem (711,  "Arabic (Nafitha Enhanced)","Arabic (Nafitha Enhanced)"));
			tbl.addItem (new ValuePropTblItem (720,  "Arabic (transparent ASMO)","Arabic (transparent ASMO)"));
			tbl.addItem (new ValuePropTblItem (819,  "Windows 3.1 (United States and Western Europe)","Windows 3.1 (United States and Western Europe)"));
			tbl.addItem (new ValuePropTblItem (850,  "IBM multilingual","IBM multilingual"));
			tbl.addItem (new ValuePropTblItem (852,  "Eastern European","Eastern European"));
			tbl.addItem (new ValuePropTblItem (860,  "Portuguese","Portuguese"));
			tbl.addItem (new ValuePropTblItem (862,  "Hebrew","Hebrew"));
			tbl.addItem (new ValuePropTblItem (863,  "French Canadian","French Canadian"));
			tbl.addItem (new ValuePropTblItem (864,  "Arabic","Arabic"));
			tbl.addItem (new ValuePropTblItem (865,  "Norwegian","Norwegian"));
			tbl.addItem (new ValuePropTblItem (866,  "Soviet Union","Soviet Union"));
			tbl.addItem (new ValuePropTblItem (932,  "Japanese","Japanese"));
			tbl.addItem (new ValuePropTblItem (1250,  "Windows 3.1 (Eastern European)","Windows 3.1 (Eastern European)"));
			tbl.addItem (new ValuePropTblItem (1251,  "Windows 3.1 (Cyrillic)","Windows 3.1 (Cyrillic)"));

		// Property data types use the sparse codes 3, 5, 7, 11 and 30, so numbers in between, such
		// as 4, find no item.
		tbl = new ValuePropTbl("proptype");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (3, "Integer","Integer"));
			tbl.addItem (new ValuePropTblItem (5, "Real","Real"));
			tbl.addItem (new ValuePropTblItem (7, "Date","Date"));
			tbl.addItem (new ValuePropTblItem (11, "Boolean","Boolean"));
			tbl.addItem (new ValuePropTblItem (30, "Text","Text"));

		// Revision display styles 0 to 4, where 0 means no properties are shown.
		tbl = new ValuePropTbl("revprop");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "no properties shown","no properties shown"));
			tbl.addItem (new ValuePropTblItem (1, "Bold","Bold"));
			tbl.addItem (new ValuePropTblItem (2, "Italic","Italic"));
			tbl.addItem (new ValuePropTblItem (3, "Underline","Underline"));
			tbl.addItem (new ValuePropTblItem (4, "double underline","double underline"));

		// Where revision bars are drawn: 0 none, 1 and 2 a margin, 3 outside.
		tbl = new ValuePropTbl("revbar");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "no marking","no marking"));
			tbl.addItem (new ValuePropTblItem (1, "left margin","left margin"));
			tbl.addItem (new ValuePropTblItem (2, "right margin","right margin"));
			tbl.addItem (new ValuePropTblItem (3, "outside","outside"));

		// Document kinds coded 0 to 2.
		tbl =  new ValuePropTbl("doctype");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "General Document","General Document"));
			tbl.addItem (new ValuePropTblItem (1, "Letter","Letter"));
			tbl.addItem (new ValuePropTblItem (2, "E-mail","E-mail"));

		// View kinds 0 to 5, with 0 meaning none.
		tbl =  new ValuePropTbl("viewkind");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "None","None"));
			tbl.addItem (new ValuePropTblItem (1, "Page Layout view","Page Layout view"));
			tbl.addItem (new ValuePropTblItem (2, "Outline view","Outline view"));
			tbl.addItem (new ValuePropTblItem (3, "Master Document view","Master Document view"));
			tbl.addItem (new ValuePropTblItem (4, "Normal view","Normal view"));
			tbl.addItem (new ValuePropTblItem (5, "Online Layout view","Online Layout view"));

		// Zoom kinds 0 to 2, with 0 meaning none.
		tbl =  new ValuePropTbl("viewzk");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "None","None"));
			tbl.addItem (new ValuePropTblItem (1, "Full page","Full page"));
			tbl.addItem (new ValuePropTblItem (2, "Best fit","Best fit"));

		// Whether footnotes, endnotes or both are used, coded 0 to 2.
		tbl =  new ValuePropTbl("fet");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0, "Footnotes only or nothing at all","Footnotes only or nothing at all"));
			tbl.addItem (new ValuePropTblItem (1, "Endnotes only","Endnotes only"));
			tbl.addItem (new ValuePropTblItem (2, "Footnotes and endnotes both","Footnotes and endnotes both"));

		// Page border options use only the three codes 8, 32 and 40; any other number, including
		// 0, finds no item.
		tbl = new ValuePropTbl("pgbrdropt");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (8, 
				"Page border measure from text. Always display in front option is set to off.", 
				"Page border measure from text. Always display in front option is set to off."));
			tbl.addItem (new ValuePropTblItem (32, 
				"Page border measure from edge of page. Always display in front option is set to on." ,
				"Page border measure from edge of page. Always display in front option is set to on."));
			tbl.addItem (new ValuePropTblItem (40,
				"Page border measure from edge of page. Always display in front option is set to off.", 
				"Page border measure from edge of page. Always display in front option is set to off."));

		// List number formats: codes 0 to 7 are contiguous, then 22, 23 and 255 stand alone, so
		// for example 10 has no description.
		tbl = new ValuePropTbl("levelnfc");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0,  "Arabic (1, 2, 3)",  "Arabic (1, 2, 3)"));
			tbl.addItem (new ValuePropTblItem (1,  "Uppercase Roman numeral (I, II, III)",  "Uppercase Roman numeral (I, II, III)"));
			tbl.addItem (new ValuePropTblItem (2,  "Lowercase Roman numeral (i, ii, iii)",  "Lowercase Roman numeral (i, ii, iii)"));
			tbl.addItem (new ValuePropTblItem (3,  "Uppercase letter (A, B, C)",  "Uppercase letter (A, B, C)"));
			tbl.addItem (new ValuePropTblItem (4,  "Lowercase letter (a, b, c)",  "Lowercase letter (a, b, c)"));
			tbl.addItem (new ValuePropTblItem (5,  "Ordinal number (1st, 2nd, 3rd)",  "Ordinal number (1st, 2nd, 3rd)"));
			tbl.addItem (new ValuePropTblItem (6,  "Cardinal text number (One, Two Three)",  "Cardinal text number (One, Two Three)"));
			tbl.addItem (new ValuePropTblItem (7,  "Ordinal text number (First, Second, Third)",  "Ordinal text number (First, Second, Third)"));
			tbl.addItem (new ValuePropTblItem (22,  "Arabic with leading zero (01, 02, 03, ..., 10, 11)", "Arabic with leading zero (01, 02, 03, ..., 10, 11)"));
			tbl.addItem (new ValuePropTblItem (23,  "Bullet (no number at all)",  "Bullet (no number at all)"));
			tbl.addItem (new ValuePropTblItem (255,"No number",  "No number"));

		// Level justification codes 0 to 2: left, center, right.
		tbl = new ValuePropTbl("leveljc");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0,  "Left justified",  "Left justified"));
			tbl.addItem (new ValuePropTblItem (1,  "Center justified",  "Center justified"));
			tbl.addItem (new ValuePropTblItem (2,  "Right justified",  "Right justified"));

		// Two-entry flag tables follow, each mapping 1 and 0 to opposite meanings; here they name
		// the release a level's format comes from.
		tbl = new ValuePropTbl("levelold");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1,  "Word 6.0 or 7.0",  "Word 6.0 or 7.0"));
			tbl.addItem (new ValuePropTblItem (0,  "Word 97",  "Word 97"));

		// 1 if this level's text includes the previous level's text, 0 if not.
		tbl = new ValuePropTbl("levelprev");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1,  "this level includes the text from the previous level",  "this level includes the text from the previous level"));
			tbl.addItem (new ValuePropTblItem (0,  "this level not include the text from the previous level",  "this level not include the text from the previous level"));

		// Same 1/0 flag as the table above, for indentation instead of text.
		tbl = new ValuePropTbl("levelprevspace");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1,  "this level includes the indentation from the previous level",  "this level includes the indentation from the previous level"));
			tbl.addItem (new ValuePropTblItem (0,  "this level not include the indentation from the previous level",  "this level not include the indentation from the previous level"));

		// What follows the level's number: 0 a tab, 1 a space, 2 nothing.
		tbl = new ValuePropTbl("levelfollow");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (0,  "Tab",  "Tab"));
			tbl.addItem (new ValuePropTblItem (1,  "Space",  "Space"));
			tbl.addItem (new ValuePropTblItem (2,  "Nothing",  "Nothing"));

		// 1 converts earlier levels' numbers to arabic, 0 keeps each level's own format.
		tbl = new ValuePropTbl("levellegal");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1,  "any list numbers from previous levels should be converted to arabic numbers",  "any list numbers from previous levels should be converted to arabic numbers"));
			tbl.addItem (new ValuePropTblItem (0,  "they should be left with the format specified by their own level's definition",  "they should be left with the format specified by their own level's definition") );

		// 1 keeps counting across higher-level numbers, 0 restarts the count; this is the last
		// table built, so tbl stays pointing at it.
		tbl = new ValuePropTbl("levelnorestart");
		tables.put (tbl.getPropName(),tbl);
			tbl.addItem (new ValuePropTblItem (1,  "this level does not restart its count each time a number of a higher level is reached",  "this level does not restart its count each time a number of a higher level is reached"));
			tbl.addItem (new ValuePropTblItem (0,  "this level does restart its count each time a number of a higher level is reached.", "this level does restart its count each time a number of a higher level is reached."));
	}

	/**
	 * Returns the table registered under propName by the static block; the cast holds because only
	 * ValuePropTbl objects are put into tables. Example: getValuePropTbl("fprq").getDescription(2)
	 * yields varpitch.
	 */
	public static ValuePropTbl getValuePropTbl(String propName)
	{
		return (ValuePropTbl) tables.get(propName);
	}
	
	/**
	 * Looks up the item via getItem and returns its description, or null when the value has no
	 * item, so callers must check for null before using the text.
	 */
	public String getDescription(int value)
	{
		ValuePropTblItem item = getItem(value);
		if (item == null)
			return null ;
		return item.getDescription();
	}
	
	public ValuePropTblItem getItem(int value)
	{		
		// A fresh Integer is built for each call, so a match depends on the key comparing equal by
		// value to the one addItem stored, not on being the same object.
		return (ValuePropTblItem) values.get(new Integer(value));
	}

	/**
	 * Builds an empty table; it is not registered in tables, which only the static block does.
	 */
	public ValuePropTbl(String propName)
	{
		this.propName = propName;
	}

	/**
	 * Same lookup as getDescription but returns the mapping name; for the shown entries both
	 * strings match, so the two methods return the same text.
	 */
	public String getMappingName(int value)
	{
		ValuePropTblItem item = getItem(value);
		if (item == null)
			return null ;
		return item.getMappingName();
	}

	/**
	 * Returns the internal map itself rather than a copy, so changes made through it alter what
	 * getItem finds.
	 */
	public HashVector getValues() 
	{
		return values;
	}

	public void addItem(ValuePropTblItem arg) 
	{
		// The key is taken from the item itself, so getItem(arg.getValue()) finds the item
		// afterwards.
		values.put(new Integer(arg.getValue()),arg);
	}

	public String getPropName()
	{
		return propName;
	}
}
