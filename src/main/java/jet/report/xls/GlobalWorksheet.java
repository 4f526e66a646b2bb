/*
 * Builds the workbook-global records of a BIFF spreadsheet and writes them out ahead of the sheet
 * data. The constructor fills records with a default sequence and sets position markers for fonts,
 * number formats, extended formats, styles and the spot for extern and drawing-group records; each
 * insertion shifts every marker lying after it. Font, format, extended-format and image lookups
 * deduplicate through hash tables and add a record only for a new key. setSheets sizes, names and
 * places the BoundSheet entries, and output then writes every record in list order, expanding the
 * sheet list where it sits.
 */
package jet.report.xls;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.util.MessageDigestMaker;

import util.RandomAccessStream;

public 

class GlobalWorksheet extends Worksheet
{	
	/**
	 * String table record; addString, delString and getString work on its strings vector, and
	 * insertSST replaces it.
	 */
	Sst 				sst 		= null;
    /**
     * Kept as one element of records, so output and getLength expand it into its BoundSheet
     * records at that position.
     */
    protected ArrayList boundsheets = new ArrayList();

    /**
     * fontpos is the index just after the last font; formatpos, xfpos and palettepos index the
     * last format, the last XF and the last Style; chartpos is where extern and drawing-group
     * records go. numxfs and numformats are the next number to hand out, while numfonts is the
     * last one and is incremented before use.
     */
    protected int palettepos ,fontpos ,numfonts ,formatpos
    						,numformats ,xfpos ,numxfs ,chartpos;
    private int backupIndex;
    /**
     * Counts initDrawingGroup calls; addExternSheet and addDrawingGroup treat zero as no SupBook
     * and ExternSheet placed by initDrawingGroup yet.
     */
    int externCount = 0;
    
    /**
     * Number of distinct images added by addDrawingGroup; zero means the next new image creates or
     * replaces the drawing group record.
     */
    int drawingGroupCount = 0;
    public void setDsf(short b)
    {
    	this.dsf.flags = b;
    }
    
    public short getDsf()
    {
    	return dsf.flags;
    }
    
    /**
     * Inserts the palette right after the last Style only when merge returns true; chartpos moves
     * up by one because it lies after that spot.
     */
    public void makePalette()
    {
	if (palette.merge())
	{
	    chartpos++;
	    records.add(palettepos + 1, palette);
	}
    }
    /**
     * Global records in output order; every entry is a Biff record except the boundsheets list,
     * and index-based inserts depend on the markers above staying in step with it.
     */
    ArrayList 	records = new ArrayList(30);
    /**
     * Fields from prot4Rev down to xf refer to the same objects the constructor puts into records,
     * so the setters below change what output writes.
     */
    Prot4REV prot4Rev;{}
    InterfaceHDR interfaceHdr;{}
    Mms mms;{}
    WriteAccess writeAccess;{}
    CodePage codePage;{}
    Dsf dsf;{}
    TabId tabId;{}
    FngroupCount fngroupCount;{}
    WindowProtect windowProtect;{}
    Protect protect;{}
    BFont font;{}
    PassWord pass;{}
    Prot4REVPass prot4RevPass;{}
    Window1 window1;{}
    Backup backup;{}
    HideOBJ obj;{}
    Date1904 date1904;{}
    Precision precision;{}
    RefreshAll refresh;{}
    BookBool bookBool;{}
    UseSelfs useSelfs;{}
    Country country;{}
    Extsst extsst;{}
    Xf xf;{}
    Palette palette = new Palette();{}
    DataFormat dataFormat;{}
    MsoDrawingGroup drawingGroup;{}
    MessageDigestMaker digestMaker;{}
    /**
     * Default drawing-group bytes set by the constructor and used by initDrawingGroup.
     */
    byte[] drawingGroupData;
	/**
	 * Maps the digest key of an image to the 1-based image number addDrawingGroup returned for it.
	 */
	Hashtable drawingGroupIndexes = new Hashtable();//存储drawing相应id
    /**
     * Keys are a font's or XF's toString, or the format text itself; values are the index handed
     * back to callers.
     */
    Hashtable 	fontIndexes = new Hashtable(),
    			xfIndexes   = new Hashtable(),
    			formats 	= new Hashtable();;
    			
    /**
     * The scratch stream is rewound to 0 before each record's output call, and that call's return
     * value is passed with ostream to stream.write. The Sst instead has ostream set in its out
     * field only around its own output call, and its return value is not passed on. The
     * boundsheets list is written entry by entry at its place in records.
     */
    void output(OutputStream ostream, RandomAccessStream stream)
    {
    	try
    	{
    	for (int i = 0, n = records.size(); i < n; i++)
	{
	    Object o = records.get(i);
	    if (o instanceof Biff)
	    {
		stream.seek(0);
		if (o instanceof Sst)
		{
		    ((Sst)o).out = ostream;
		    ((Biff)o).output(stream);
		    ((Sst)o).out = null;
		}else
		    stream.write(((Biff)o).output(stream), ostream);
	    }else
		for (int j = 0, m = boundsheets.size(); j < m; j++)
		{
		    stream.seek(0);
		    stream.write(((Biff)boundsheets.get(j)).output(stream), ostream);
		}
	}
    	} catch (Throwable t)
    	{
    		// Any Throwable, checked or not, leaves through rethrow; the throw keyword only
    		// satisfies the compiler, since rethrow never returns.
    		throw rethrow(t);
    	}
    }

    // passes any exception of the stream on unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
    	// The cast is erased at runtime, so no ClassCastException occurs, and with T inferred as
    	// RuntimeException at the call site a checked exception needs no throws clause.
    	throw (T) thrown;
    }
    
	public Xf getExFormatAt(int i)
	{
		// XF number 0 sits numxfs-1 places before the last XF at xfpos. Example: with 21 XFs and
		// xfpos at 80, number 20 maps to index 80 and number 0 to index 60. Valid only for 0 <= i
		// < numxfs.
		return (Xf) this.records.get(i+xfpos-(numxfs-1));
	}
    
    /**
     * Empties and drops the collections and record references; afterwards any method touching them
     * fails with NullPointerException, so this must be the last call.
     */
    void free()
    {
		boundsheets.clear();
		records.clear();
		fontIndexes.clear();
		xfIndexes.clear();
		formats.clear();
		boundsheets = null;
		records = null;
		fontIndexes = null;
		xfIndexes = null;
		formats = null;
		prot4Rev = null;
		interfaceHdr = null;
		mms = null;
		writeAccess = null;
		codePage = null;
		dsf = null;
		tabId = null;
		fngroupCount = null;
		windowProtect = null;
		protect = null;
		font = null;
		pass = null;
		prot4RevPass = null;
		window1 = null;
		backup = null;
		obj = null;
		date1904 = null;
		precision = null;
		refresh = null;
		bookBool = null;
		useSelfs = null;
		country = null;
		extsst = null;
		xf = null;
		palette = null;
		dataFormat = null;
		
		sst = null;
	}

	/**
	 * A new XF is copied and inserted right after the last XF, shifting palettepos and chartpos,
	 * which lie after it, and takes the next number: with the 21 defaults the first new one
	 * returns 21.
	 */
	public int getXfIndex(Xf xf)
    {
        String s = xf.toString();
        Integer i = (Integer)xfIndexes.get(s);
        if (i == null)
        {
            xfpos++;
            palettepos++;
            chartpos++;
            records.add(xfpos, new Xf(xf));
            xfIndexes.put(s, i = new Integer(numxfs++));
        }
        return i.intValue();
    }

    public int getColorIndex(int i) 
    {
        return palette.getColorIndex(i);
    }

    /**
     * The index is 0-based into the string table, unlike the count addString returns.
     */
    public String getString(int index)
    {
        return ((BUnicode)sst.strings.elementAt(index)).toString();
    }
      
    public void setProtect(boolean b)
    {
	// Only 1 or 0 is stored; getProtect reads any value other than 1 as false.
	this.protect.value = (short)(b? 1 : 0);
    }
    
    public boolean getProtect()
    {
	if(protect.value != 1) 
	    return false;
	else return true;
    }
    
    public boolean getProt4REV()
    {	
        if(prot4Rev.value != 1) 
	    return false;
	else return true;
    }
    public void setProt4REV(boolean b)
    {
	prot4Rev.value = (short)((b == true)? 1 : 0);
    }
    /**
     * Builds a SupBook for sheetsize sheets and an ExternSheet whose Xti entries map each sheet i
     * to (0, i, i). With externCount zero both are inserted at chartpos, which moves past them;
     * otherwise they overwrite the slots at chartpos-3 and chartpos-2, where initDrawingGroup left
     * its SupBook and ExternSheet ahead of the drawing group.
     */
    void addExternSheet(int sheetsize)
    {
		byte[]  rawUni = {1, 4};
		if(externCount == 0)
		{
			records.add(chartpos++, new SupBook((short)sheetsize, rawUni));
			Xti[] extranWb = new Xti[sheetsize];
			for (int i = 0, n = extranWb.length; i < n;i++)
				extranWb[i] = new Xti((short)0,(short)i,(short)i);
			records.add(chartpos++, new ExternSheet((short)sheetsize, extranWb));
		}else
		{
			records.set(chartpos - 3,new SupBook((short)sheetsize, rawUni));
			Xti[] extranWb = new Xti[sheetsize];
			for (int i = 0, n = extranWb.length; i < n;i++)
				extranWb[i] = new Xti((short)0,(short)i,(short)i);
			records.set(chartpos - 2,new ExternSheet((short)sheetsize, extranWb));
		}
    }
		

    public void addColor(int color)
    {
        palette.addColor(color);
    }

    public void setSaveLinkValues(short b)
    {
    	bookBool.value = b;
    }

    public short getSaveLinkValues()
    {
    	return bookBool.value;
    }

    public int getNumExFormats()
    {
    	return numxfs;
    }
    
    boolean shareLabel;

    public void setShareLabel(boolean b)
    {
    	this.shareLabel = b;  	
    }
    
    public boolean getShareLabel()
    {
    	return shareLabel;
    }
    
    /**
     * Returns the new count, which equals the 1-based position of the string just added; nothing
     * is deduplicated here.
     */
    public int addString(BUnicode unicode, boolean highByte)
    {
        unicode.setHighByte(highByte);
        sst.strings.addElement(unicode);
        return sst.strings.size();
    }
    
    /**
     * Removes only the first element equal to a new BUnicode built from str, as BUnicode.equals
     * decides, and returns the remaining count whether or not anything was removed.
     */
    public int delString(String str, boolean highByte)
    {
        BUnicode unicode = new BUnicode(str);
        unicode.setHighByte(highByte);
        sst.strings.removeElement(unicode);
        return sst.strings.size();
    }
    
    public void setDefaultCountry(short b)
    {
       country.defaultCountry = b;
    }
    
    public short getDefaultCountry()
    {
       return country.defaultCountry;
    }
    
    /**
     * Deduplicates on font.toString(), with the default font mapped to 0. A new font is copied in
     * at fontpos, right after the last font, so every later marker shifts by one. numfonts starts
     * at 4 and is incremented first, so the first new font returns 5 and index 4 is never handed
     * out.
     */
    public int getFontIndex(BFont font)
    {
        String s = font.toString();
        Integer i = (Integer)fontIndexes.get(s);
        if (i == null)
        {
            formatpos++;
            palettepos++;
            xfpos++;
            chartpos++;
            records.add(fontpos++, new BFont(font));
            fontIndexes.put(s, i = new Integer(++numfonts));
        }
        return i.intValue();
    }

    /**
     * Sums getLength of every record, counting each BoundSheet where the boundsheets list sits;
     * setSheets uses the total as the offset of the first sheet.
     */
    int getLength()
    {
        int i = 0;
        for (int j = 0, k = records.size(); j < k; j++)
    	{
            Object obj = records.get(j);
            if (obj instanceof Biff)
                i += ((Biff)obj).getLength();
            else 
                for (int l = 0, m = boundsheets.size(); l < m; l++)
                    i += ((Biff)boundsheets.get(l)).getLength();
        }
        return i;
    }

	/**
	 * On the first call inserts a one-sheet SupBook, an ExternSheet and a drawing group from
	 * drawingGroupData at chartpos, in that order, leaving them at chartpos-3 to chartpos-1; later
	 * calls only count.
	 */
	void initDrawingGroup()
    {
    	if(externCount == 0)
		{
    		byte[]  rawUni = {1, 4};
    		records.add(chartpos++, new SupBook((short)1, rawUni));
    		Xti[] extranWb = new Xti[1];
    		for (int i = 0, n = extranWb.length; i < n;i++)
    			extranWb[i] = new Xti((short)0,(short)i,(short)i);
    		records.add(chartpos++, new ExternSheet((short)1, extranWb));
    		drawingGroup = new MsoDrawingGroup(drawingGroupData);
    		records.add(chartpos++, drawingGroup);
    		externCount++;
		}else{
			externCount++;
		}
    }
	
	public void setFNGroupCount(short b)
    {
    	this.fngroupCount.count = b;
    }
    
    public short getFNGroupCount()
    {
    	return this.fngroupCount.count;
    }
    
    public void addIsstinf(Isstinf isstinf)
    {
    	this.extsst.isstinfs.addElement(isstinf);
    }
    
    /**
     * Registers an image by a digest of its bytes and returns its 1-based number; bytes seen
     * before return their earlier number without adding anything.
     */
    int addDrawingGroup(byte[] bytes)
    {
    	// template records of the drawing group, built anew for each call
    	short[] groupRecords = new short[]
    	{
    		0x000F, (short)0xF000, 0x3AEF, 0x0000, 0x0000, (short)0xF006, 0x0018, 0x0000,
    		0x0402, 0x0000, 0x0002, 0x0000, 0x0002, 0x0000, 0x0001, 0x0000,
    		0x0001, 0x0000, 0x0002, 0x0000, 0x001F, (short)0xF001, 0x3A95, 0x0000,
    		0x0052, (short)0xF007, 0x3A8D, 0x0000, 0x0505, 0x0000, 0x0000, 0x0000,
    		0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x00FF, 0x3A69, 0x0000,
    		0x0001, 0x0000, 0x0000, 0x0000, 0x0000, 0x00AE, 0x46A0, (short)0xF01D,
    		0x3A61, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
    		0x0000, 0x0000
    	};
    	// Template passed with the bytes of each further image added to an existing drawing group.
    	short[] imageRecords = new short[]
    	{
    		0x0052, (short)0xF007, 0x3A8D, 0x0000, 0x0505, 0x0000, 0x0000, 0x0000,
    		0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x00FF, 0x3A69, 0x0000,
    		0x0001, 0x0000, 0x0000, 0x0000, 0x0000, 0x00AE, 0x46A0, (short)0xF01D,
    		0x3A61, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
    		0x0000, 0x0000
    	};
    	// Template passed as the third argument whenever a new drawing group record is built.
    	short[] optionRecords = new short[]
    	{
    		0x0033, (short)0xF00B, 0x0012, 0x0000, 0x00BF, 0x0008, 0x0008, 0x0181,
    		0x0009, 0x0800, 0x01C0, 0x0040, 0x0800, 0x0040, (short)0xF11E, 0x0010,
    		0x0000, 0x000D, 0x0800, 0x000C, 0x0800, 0x0017, 0x0800, 0x00F7,
    		0x1000
    	};
    	Integer key;
    	Integer i;
    	int j1 = 1;
    	
    	// The digest maker is created on first use and reused afterwards.
    	if (digestMaker == null)
    		digestMaker = new MessageDigestMaker();
    	key = digestMaker.generate(bytes);
    	if ((i = (Integer)drawingGroupIndexes.get(key)) == null)
    	{
    		// The first new image decides how the drawing group record is placed.
    		if(drawingGroupCount == 0)
    		{
    			// A drawing group placed by initDrawingGroup sits at chartpos-1 and is replaced
    			// there, so chartpos does not move.
    			if(drawingGroup != null)
    			{
    				drawingGroup = new MsoDrawingGroup(groupRecords, bytes, optionRecords);
    				records.set(chartpos - 1, drawingGroup);
    			}else if(externCount == 0)
    			{
		    		// No extern records have been placed yet, so a SupBook and an ExternSheet are
		    		// inserted ahead of the new group, as initDrawingGroup does.
		    		byte[]  rawUni = {1, 4};
		    		records.add(chartpos++, new SupBook((short)1, rawUni));
		    		Xti[] extranWb = new Xti[1];
		    		for (int i1= 0, n = extranWb.length; i1 < n;i1++)
		    			extranWb[i1] = new Xti((short)0,(short)i1,(short)i1);
		    		records.add(chartpos++, new ExternSheet((short)1, extranWb));
		    		drawingGroup = new MsoDrawingGroup(groupRecords, bytes, optionRecords);
		    		records.add(chartpos++, drawingGroup);
    			}else{
    				// Extern records are already counted, so only the group record is inserted at
    				// chartpos.
    				drawingGroup = new MsoDrawingGroup(groupRecords, bytes, optionRecords);
    				records.add(chartpos++, drawingGroup);
    			}
    			drawingGroupCount++;
    		}else
    		{
    			// Each later distinct image is appended to the existing group with the image
    			// template.
    			drawingGroup.addImg(imageRecords, bytes);
    			drawingGroupCount++;
    		}
    		// Example: the first new image stores and returns 1, a second distinct one 2, and a
    		// repeat of the first returns 1 from the table.
    		drawingGroupIndexes.put(key, new Integer(drawingGroupCount));
    		return drawingGroupCount;
    	}else
    	{
    		return i.intValue();
    	}
    }
    
    /**
     * The order of the adds below fixes each marker set along the way; encoding is passed to the
     * format records and the sheet name.
     */
    public GlobalWorksheet(String encoding, boolean flag)
    {
    	byte[]
	    bytes = {
	    0x0F, 0x00, 0x00, (byte)0xF0, 0x52, 0x00, 0x00, 0x00, 
	    0x00, 0x00, 0x06, (byte)0xF0, 0x18, 0x00, 0x00, 0x00, 
	    0x02, 0x04, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00,
	    0x02, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
	    0x01, 0x00, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00,
	
	    0x33, 0x00, 0x0B, (byte)0xF0, 0x12, 0x00, 0x00, 0x00,
	    (byte)0xBF, 0x00, 0x08, 0x00, 0x08, 0x00, (byte)0x81, 0x01, 
	    0x09, 0x00, 0x00, 0x08, (byte)0xC0, 0x01, 0x40, 0x00, 
	    0x00, 0x08, 0x40, 0x00,
	
	    0x1E, (byte)0xF1, 0x10, 0x00, 
    	0x00, 0x00, 0x0D, 0x00, 0x00, 0x08, 0x0C, 0x00,
	    0x00, 0x08, 0x17, 0x00, 0x00, 0x08, (byte)0xF7, 0x00,
	    0x00, 0x10};
	    
    	// Kept for initDrawingGroup; the constructor only stores it.
    	this.drawingGroupData = bytes;
    	
		records.add(new Bof((short)5, (short)4307, 65));
		records.add(interfaceHdr = new InterfaceHDR((short)1200));
		records.add(mms = new Mms());
		records.add(new InterfaceEND());
		// The writer name comes from the user.name system property.
		records.add(writeAccess = new WriteAccess(System.getProperty("user.name")));
		records.add(codePage = new CodePage((short)1200));
		records.add(dsf = new Dsf());
		records.add(tabId = new TabId());
		// One tab id for the single default sheet; setSheets replaces the array to match the sheet
		// count.
		tabId.tabIds = new short[1];
		records.add(fngroupCount = new FngroupCount((short)14));
		records.add(windowProtect = new WindowProtect());
		records.add(protect = new Protect());
		records.add(pass = new PassWord());
		records.add(prot4Rev = new Prot4REV());
		records.add(prot4RevPass = new Prot4REVPass());
		records.add(window1 = new Window1((short)360,(short)270,(short)14940,(short)9150,(short)0x38,(short)0,(short)0,(short)1,(short)600));
		records.add(backup = new Backup());
		records.add(obj = new HideOBJ());
		records.add(date1904=new Date1904());
		records.add(precision=new Precision());precision.precision=1;
		records.add(refresh=new RefreshAll());
		records.add(bookBool=new BookBool());
		// The same BFont object is added four times and its string maps to 0, so getFontIndex
		// returns 0 for an equal font.
		fontIndexes.put((font = new BFont()).toString(), new Integer(0));
		records.add(font);
		records.add(font);
		records.add(font);
		records.add(font);
		// New fonts are inserted here, right after the fourth font reference.
		fontpos = records.size();
		numfonts = 4;
		// Built-in number format records with ids 5 to 8 and 0x29 to 0x2C.
		records.add(new Format((short)5,"\"$\"#,##0_);\\(\"$\"#,##0\\)", encoding));
		records.add(new Format((short)6,"\"$\"#,##0_);[Red]\\(\"$\"#,##0\\)", encoding));
		records.add(new Format((short)7,"\"$\"#,##0.00_);\\(\"$\"#,##0.00\\)", encoding));
		records.add(new Format((short)8,"\"$\"#,##0.00_);[Red]\\(\"$\"#,##0.00\\)", encoding));
		records.add(new Format((short)0x2A,"_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)", encoding));
		records.add(new Format((short)0x29,"_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)", encoding));
		records.add(new Format((short)0x2C,"_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)", encoding));
		records.add(new Format((short)0x2B,"_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)", encoding));
		// Custom formats, numbered from 50 up, go right after the last of these records.
		formatpos = records.size() - 1;
		numformats = 50;
		//0
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, 
							(short) 0, (short) 0, (short) 0, 0,(short) 8384));
		// Each default XF is registered under its string with its number; defaults sharing a
		// string overwrite earlier entries, so the map keeps the last number put for that string.
		String s = xf.toString();
        Integer i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//1
		records.add(xf = new Xf((short)1, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short) 8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//2
		records.add(xf = new Xf((short)1, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short) 8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//3
		records.add(xf = new Xf((short)2, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short) 8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//4
		records.add(xf = new Xf((short)2, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short) 8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//5
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0, (short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//6
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0,0, (short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//7
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short)0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//8
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0,0, (short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//9
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0,0, (short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//10
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//11
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//12
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//13
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//14
		records.add(xf = new Xf((short)0, (short)0, (short)-11, (short)0x20, (short)-3072, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//15
		records.add(xf = new Xf());
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//16
		records.add(xf = new Xf((short)1, (short)0x2b, (short)-11, (short)0x20, (short)-2048, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//17
		records.add(xf = new Xf((short)1, (short)0x29, (short)-11, (short)0x20, (short)-2048, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//18
		records.add(xf = new Xf((short)1, (short)0x2c, (short)-11, (short)0x20, (short)-2048, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//19
		records.add(xf = new Xf((short)1, (short)0x2a, (short)-11, (short)0x20, (short)-2048, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		//20
		records.add(xf = new Xf((short)1, (short)0x9, (short)-11, (short)0x20, (short)-2048, 
					(short) 0, (short) 0, 0,(short)8384));
		s = xf.toString();
        i = new Integer(numxfs);
        xfIndexes.put(s, i);
		numxfs++;
		// xfpos marks the last of the 21 default XFs.
		xfpos = records.size() - 1;
		records.add(new Style((short)-32752, (byte)3, (byte)-1));
		records.add(new Style((short)-32751, (byte)6, (byte)-1));
		records.add(new Style((short)-32750, (byte)4, (byte)-1));
		records.add(new Style((short)-32749, (byte)7, (byte)-1));
		records.add(new Style((short)-32768, (byte)0, (byte)-1));
		records.add(new Style((short)-32748, (byte)5, (byte)-1));
		// palettepos marks the last Style; makePalette inserts after it.
		palettepos = records.size() - 1;
		records.add(useSelfs = new UseSelfs());
		// Default single sheet; setSheets renames it and sets its offset.
		BoundSheet boundsheet = new BoundSheet();boundsheet.filePos = 0;boundsheet.flags = 0;
		boundsheet.setSheetname("new sheet", encoding);
		boundsheets.add(boundsheet);
		// The list itself is added, not its entries.
		records.add(boundsheets);
		records.add(country=new Country());
		// chartpos is the Sst's index, so extern and drawing records land between Country and the
		// Sst.
		chartpos = records.size();
		records.add(sst = new Sst());
		records.add(extsst=new Extsst((short)8));
		records.add(new Eof());
	}

	public GlobalWorksheet(String encoding)
	{
		this(encoding, false);
	}

	/**
	 * A null name becomes Sheet followed by the 1-based position, e.g. index 0 gives Sheet1.
	 */
	void setSheetName(BoundSheet boundsheet, String s, int i, String encoding)
	{
		boundsheet.setSheetname(s == null 
									? new StringBuffer().append("Sheet").append(i + 1).toString() 
									: s, encoding);
	}
    
    /**
     * Adds a new Extsst just before the last record, then the new Sst just before that Extsst, so
     * the list ends Sst, Extsst, last record; chartpos lies before both and stays put.
     */
    public void insertSST()
    {
    	   sst = new Sst();
	       records.add(records.size() - 1, new Extsst((short)8));
	       records.add(records.size() - 2, sst);    
    }

    public void setDate(short b)
    {
	this.date1904.value = b;
    }
    
    public short getDate()
    {
	return this.date1904.value;
    }

    public Backup getBackupRecord()
    {
       return backup;
    }
    
    /**
     * Gives each sheet a tab id equal to its position, e.g. three sheets yield 0, 1, 2.
     */
    private void updateSheetIndexes()
    {
    	short[] tabIds = new short[boundsheets.size()];
		for (short X = 0; X < tabIds.length ; X++) 
	    	tabIds[X] = X;
		this.tabId.tabIds = tabIds;
    }
    
    public void setPassword(short password)
    {
		pass.password = password;
    }
    
    public short getPassword()
    {
		return pass.password;
    }
    
    public void setUsername(String username)
    {
		this.writeAccess.unicodeString = new BUnicode(username);
    }
    
    public String getUsername()
    {
		// Builds the name from the chars array of the stored BUnicode.
		return new String(writeAccess.unicodeString.chars);
    }

    public void setBackup(short b)
    {
	this.backup.value = b;
    }
    
    public short getBackup()
    {
	return backup.value;
    }

    /**
     * Both the interface header and the code page record take the value; the getter reads the
     * header.
     */
    public void setCodePage(short b)
    {
       this.interfaceHdr.cv = b;
       codePage.cv = b;
    }
    
    public short getCodePage()
    {
       return interfaceHdr.cv;
    }
    
    public void setProtPassword(short b)
    {
	prot4RevPass.value = b;
    }

    /**
     * Strings DataFormat.getFormat knows return its index. Others are deduplicated by text: a new
     * one is inserted right after the last format, shifting xfpos, palettepos and chartpos, and
     * gets the next number from 50 up, so the first custom string returns 50, the next distinct
     * one 51, and a repeat 50 again.
     */
    public short getFormatIndex(String formatStr, String encoding)
    {
      dataFormat = new DataFormat();
      if(DataFormat.getFormat(formatStr) != -1)
      {
	  return DataFormat.getFormat(formatStr);
      }else
      {
	  Integer i = (Integer)formats.get(formatStr);
	  if (i == null)
	  {
	      formatpos++;
	      xfpos++;
	      palettepos++;
	      chartpos++;
	      records.add(formatpos, new Format((short)numformats, formatStr, encoding));
	      formats.put(formatStr, i = new Integer(numformats++));
	  }
	  return (short)i.intValue();
      }
    }
    
    public short getProtPassword()
    {
	return prot4RevPass.value;
    }

    /**
     * Names the shared entries, adds BoundSheets for extra sheets or removes surplus ones from the
     * end, then renumbers tab ids. The first sheet starts at getLength() and each next one after
     * the previous SheetInfo's length; the return is the end of the last sheet. Example: globals
     * of 1000 and sheets of 300 and 500 give offsets 1000 and 1300 and return 1800. The list must
     * hold at least one sheet, since boundsheets.get(0) is read.
     */
    int setSheets(ArrayList list, String encoding)
    {
	int sheetCount = list.size();
        int boundSheetCount = boundsheets.size();
	if (boundSheetCount <= sheetCount)
	{
            for (int k = boundSheetCount; --k >= 0;)
		setSheetName((BoundSheet)boundsheets.get(k), ((SheetInfo)list.get(k)).getSheetName(), k, encoding);
	    for (int l = boundSheetCount; l < sheetCount; l++)
	    {
		BoundSheet boundsheet = new BoundSheet();
		boundsheets.add(boundsheet);
		setSheetName(boundsheet, ((SheetInfo)list.get(l)).getSheetName(), l, encoding);
	    }
	} else
	{
            for (int i1 = sheetCount; --i1 >= 0;)
		setSheetName((BoundSheet)boundsheets.get(i1), ((SheetInfo)list.get(i1)).getSheetName(), i1, encoding);

            for (int j1 = boundSheetCount; --j1 >= sheetCount;)
		boundsheets.remove(j1);

        }
        // Names and count are settled before getLength so the BoundSheet lengths it sums are
        // final.
        updateSheetIndexes();
        boundSheetCount = boundsheets.size();
	int position = getLength();
        ((BoundSheet)boundsheets.get(0)).filePos = position;
	for (int l1 = 0; l1 < boundSheetCount - 1; l1++)
	{
                position += ((SheetInfo)list.get(l1)).getLength();
                ((BoundSheet)boundsheets.get(l1 + 1)).filePos = position;
        }
        return position + ((SheetInfo)list.get(boundSheetCount - 1)).getLength();
    }


    public void setWindowProtect(boolean b)
    {
	windowProtect.protect = (short)((b == true)? 1 : 0);
    }

    public boolean getWindowProtect()
    {
	if(windowProtect.protect != 1) 
	    return false;
	else return true;
    }
    public void setHideObj(short b)
    {
	obj.hideMode = b;
    }
    
    public short getHideObj()
    {
       return obj.hideMode;
    }
    public void setFullPrecision(boolean b)
    {
		precision.precision = (short)(b ? 1 : 0);
    }

    public boolean getFullPrecision()
    {
		if(precision.precision != 1) 
	    	return false;
		else 
			return true;
    }
    
    public void setRefreshAll(boolean b)
    {
	refresh.refresh = (short)(b ? 1 : 0);
    }

    public boolean getRefreshAll()
    {
	if(refresh.refresh != 1) 
	    return false;
	else return true;
    }
    
    public void setCurrentCountry(short b)
    {
       country.country = b;
    }
    
    public short getCurrentCountry()
    {
       return country.country;
    }
    
    public void setUseSelfFlag(short b)
    {
       useSelfs.value = b;
    }
    
    public short getUseSelfFlag()
    {
       return useSelfs.value;
    }
}
