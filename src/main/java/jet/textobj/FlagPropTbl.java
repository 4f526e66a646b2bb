/*
 * Builds, once when the class loads, a fixed registry of small lookup tables. Each table is named
 * for one property and links keywords, integer ids and mapping names in both directions. The
 * static block creates each table, registers it in the shared propTbls under its property name,
 * and then fills it through addItem. addItem indexes every item by keyword in kwdTbl and by boxed
 * id in idTbl. Callers fetch a table with getFlagPropTbl, then translate with getId, getKwd or
 * getMappingName. When no item is found, getId gives -1 and the string methods give null.
 */
package jet.textobj;

import jet.util.HashVector;

/**
 * <p>FlagPropTbl holds a group of settings for FlagPropTblItem
 * 
 */
public class FlagPropTbl
{
    /**
     * Keyword-to-item index for this table only, written by addItem and read by getItem(String);
     * because each table has its own index, the same keyword could appear in two tables without
     * clashing.
     */
    HashVector kwdTbl = new HashVector();
    /**
     * Id-to-item index, keyed by the item's id boxed as an Integer; it stays in step with kwdTbl
     * only while items enter through addItem, which writes both.
     */
    HashVector idTbl = new HashVector();
    /**
     * Name this table is registered under in propTbls, e.g. "paraalign"; the constructor sets it
     * and nothing in this class changes it afterwards.
     */
    String propName;
	
    /**
     * Registry of all tables, keyed by property name; in this class it is filled only in the
     * static block below, so getFlagPropTbl finds a table only if that block put it here.
     */
    static HashVector propTbls = new HashVector();

    /**
     * Working variable for the static block: every section reassigns it to a new table before
     * filling it, so once class initialization ends it refers to the last table built, "chpat".
     */
    static public FlagPropTbl tbl;
    static
    {
        // Every section follows the same steps: construct a table, register it in propTbls under
        // its getPropName(), then add its items through tbl.
        tbl=new FlagPropTbl("charset");
        propTbls.put(tbl.getPropName(),tbl);

        // Keyword and mapping name are the same string here, and ids run 0 to 3, so on this table
        // getId("pc") returns 2 and getKwd(2) returns "pc".
        tbl.addItem(new FlagPropTblItem("ansi","ansi",0));
        tbl.addItem(new FlagPropTblItem("mac","mac",1));
        tbl.addItem(new FlagPropTblItem("pc","pc",2));
        tbl.addItem(new FlagPropTblItem("pca","pca",3));
        
        tbl=new FlagPropTbl("fontfamily");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("fnil","fnil",0));
        tbl.addItem(new FlagPropTblItem("froman","froman",1));
        tbl.addItem(new FlagPropTblItem("fswiss","fswiss",2));
        tbl.addItem(new FlagPropTblItem("fmodern","fmodern",3));
        tbl.addItem(new FlagPropTblItem("fscript","fscript",4));
        tbl.addItem(new FlagPropTblItem("fdecor","fdecor",5));
        tbl.addItem(new FlagPropTblItem("ftech","ftech",6));
        tbl.addItem(new FlagPropTblItem("fbidi","fbidi",7));
        
        // fawt continues the numbering at 8 after fbidi at 7, so every id in this table stays
        // distinct and idTbl links each id to one item.
        tbl.addItem(new FlagPropTblItem("fawt","fawt",8));
        
        tbl=new FlagPropTbl("filesource");
        propTbls.put(tbl.getPropName(),tbl);

        // These ids are powers of two (1, 2, 4, 8, 16) rather than a run. Only single values are
        // keys, so a sum such as 6 (2 plus 4) has no item and getKwd(6) returns null.
        tbl.addItem(new FlagPropTblItem("fvalidmac","fvalidmac",1));
        tbl.addItem(new FlagPropTblItem("fvaliddos","fvaliddos",2));
        tbl.addItem(new FlagPropTblItem("fvalidntfs","fvalidntfs",4));
        tbl.addItem(new FlagPropTblItem("fvalidhpfs","fvalidhpfs",8));
        tbl.addItem(new FlagPropTblItem("fnetwork","fnetwork",16));
        
        // Registered as "Style" with a capital S, exactly as written, unlike the lower-case names
        // of the other tables; a lookup must pass this same string.
        tbl=new FlagPropTbl("Style");
        propTbls.put(tbl.getPropName(),tbl);
        
        // Ids here start at 1, so getKwd(0) on this table finds no item and returns null, while
        // tables such as charset start at 0; no table uses -1, which getId returns for a missing
        // keyword.
        tbl.addItem(new FlagPropTblItem("s","s",1));
        tbl.addItem(new FlagPropTblItem("cs","cs",2));
        tbl.addItem(new FlagPropTblItem("ds","ds",3));
        
        tbl=new FlagPropTbl("fonttype");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ftnil","ftnil",0));
        tbl.addItem(new FlagPropTblItem("fttruetype","fttruetype",1));
        
        //footnote
        tbl=new FlagPropTbl("ftdocplace");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("endnotes","endnotes",0));
        tbl.addItem(new FlagPropTblItem("enddoc","enddoc",1));
        
        tbl=new FlagPropTbl("ftpgplace");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ftntj","ftntj",1));
        tbl.addItem(new FlagPropTblItem("ftnbj","ftnbj",2));
        
        //endnote
        
        tbl=new FlagPropTbl("aftdocplace");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("aendnotes","aendnotes",0));
        tbl.addItem(new FlagPropTblItem("aenddoc","aenddoc",1));
        
        tbl=new FlagPropTbl("aftpgplace");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("aftntj","aftntj",1));
        tbl.addItem(new FlagPropTblItem("aftnbj","aftnbj",2));
        
        //footnote numbering
        tbl=new FlagPropTbl("ftnumbering");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ftnrstcont","ftnrstcont",0));
        tbl.addItem(new FlagPropTblItem("ftnrstpg","ftnrstpg",1));
        tbl.addItem(new FlagPropTblItem("ftnrestart","ftnrestart",2));
        
        tbl=new FlagPropTbl("aftnumbering");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("aftnrstcont","aftnrstcont",0));
        tbl.addItem(new FlagPropTblItem("aftnrestart","aftnrestart",1));
        
        tbl=new FlagPropTbl("ftnumfmt");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ftnnar","ftnnar",1));
        tbl.addItem(new FlagPropTblItem("ftnnalc","ftnnalc",2));
        tbl.addItem(new FlagPropTblItem("ftnnauc","ftnnauc",3));
        tbl.addItem(new FlagPropTblItem("ftnnrlc","ftnnrlc",4));
        tbl.addItem(new FlagPropTblItem("ftnnruc","ftnnruc",5));
        tbl.addItem(new FlagPropTblItem("ftnnchi","ftnnchi",6));
    
        
        tbl=new FlagPropTbl("aftnumfmt");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("aftnnar","aftnnar",1));
        tbl.addItem(new FlagPropTblItem("aftnnalc","aftnnalc",2));
        tbl.addItem(new FlagPropTblItem("aftnnauc","aftnnauc",3));
        tbl.addItem(new FlagPropTblItem("aftnnrlc","aftnnrlc",4));
        tbl.addItem(new FlagPropTblItem("aftnnruc","aftnnruc",5));
        tbl.addItem(new FlagPropTblItem("aftnnchi","aftnnchi",6));
        
        //direction
        tbl=new FlagPropTbl("docbicntl");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ltrdoc","ltrdoc",0));
        tbl.addItem(new FlagPropTblItem("rtldoc","rtldoc",1));
        
        tbl=new FlagPropTbl("sectstartat");
        propTbls.put(tbl.getPropName(),tbl);
        
        tbl.addItem(new FlagPropTblItem("sbkpage","sbkpage",0));
        tbl.addItem(new FlagPropTblItem("sbkcol","sbkcol",1));
        tbl.addItem(new FlagPropTblItem("sbkeven","sbkeven",2));
        tbl.addItem(new FlagPropTblItem("sbkodd","sbkodd",3));
        
        tbl=new FlagPropTbl("linestartat");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("linerestart","linerestart",1));
        tbl.addItem(new FlagPropTblItem("lineppage","lineppage",2));
        tbl.addItem(new FlagPropTblItem("linecont","linecont",3));
       
         tbl=new FlagPropTbl("pgnstartat");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pgncont","pgncont",0));
        tbl.addItem(new FlagPropTblItem("pgnrestart","pgnrestart",1));
        
        
         tbl=new FlagPropTbl("pgnformat");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pgndec","pgndec",1));
        tbl.addItem(new FlagPropTblItem("pgnucrm","pgnucrm",2));
        tbl.addItem(new FlagPropTblItem("pgnlcrm","pgnlcrm",3));
        tbl.addItem(new FlagPropTblItem("pgnucltr","pgnucltr",4));
        tbl.addItem(new FlagPropTblItem("pgnlcltr","pgnlcltr",5));
        
        
         tbl=new FlagPropTbl("pgnseps");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pgnhnsh","pgnhnsh",1));
        tbl.addItem(new FlagPropTblItem("pgnhnsp","pgnhnsp",2));
        tbl.addItem(new FlagPropTblItem("pgnhnsc","pgnhnsc",3));
        tbl.addItem(new FlagPropTblItem("pgnhnsm","pgnhnsm",4));
        tbl.addItem(new FlagPropTblItem("pgnhnsn","pgnhnsn",5));
        
        
        
        tbl=new FlagPropTbl("txtvalign");
        propTbls.put(tbl.getPropName(),tbl);

        // Here the mapping name differs from the keyword: getMappingName("vertalb") returns
        // "bottom-aligned", while getKwd(1) still returns "vertalb".
        tbl.addItem(new FlagPropTblItem("vertalt","top-aligned",0));
        tbl.addItem(new FlagPropTblItem("vertalb","bottom-aligned",1));
        tbl.addItem(new FlagPropTblItem("vertalc","centered vertically",2));
        
        tbl=new FlagPropTbl("secbicntl");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("rtlsect","rtlsect",0));
        tbl.addItem(new FlagPropTblItem("ltrsect","ltrsect",1));        

        tbl=new FlagPropTbl("paraalign");
        propTbls.put(tbl.getPropName(),tbl);

        // Mapping names in this table are readable labels; for example getId("qc") gives 3, and
        // getMappingName(3) gives "Centered".
        tbl.addItem(new FlagPropTblItem("ql","Left-aligned",0));
        tbl.addItem(new FlagPropTblItem("qr","Right-aligned",1));
        tbl.addItem(new FlagPropTblItem("qj","Auto-justified",2));
        tbl.addItem(new FlagPropTblItem("qc","Centered",3));
                
        tbl=new FlagPropTbl("linespacing");
        propTbls.put(tbl.getPropName(),tbl);

        // Ids 0 to 2 carry the labels "Single", "1.5 lines" and "Double", so getMappingName("slh")
        // returns "1.5 lines" and getId("sld") returns 2.
        tbl.addItem(new FlagPropTblItem("sls","Single",0));
        tbl.addItem(new FlagPropTblItem("slh","1.5 lines",1));
        tbl.addItem(new FlagPropTblItem("sld","Double",2));
        
        tbl=new FlagPropTbl("parabicntl");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ltrpar","ltrpar",0));
        tbl.addItem(new FlagPropTblItem("rtlpar","rtlpar",1));
                        
        tbl=new FlagPropTbl("ulstyle");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("uld","uld",1));
        tbl.addItem(new FlagPropTblItem("uldb","uldb",2));
        tbl.addItem(new FlagPropTblItem("ulw","ulw",3));
    
        tbl=new FlagPropTbl("chbicntl");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ltrch","ltrch",0));
        tbl.addItem(new FlagPropTblItem("rtlch","rtlch",1));
        
        tbl=new FlagPropTbl("hdrftr");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("header","header",1));
        tbl.addItem(new FlagPropTblItem("footer","footer",2));
        tbl.addItem(new FlagPropTblItem("headerl","headerl",3));
        tbl.addItem(new FlagPropTblItem("headerr","headerr",4));
        tbl.addItem(new FlagPropTblItem("headerf","headerf",5));
        tbl.addItem(new FlagPropTblItem("footerl","footerl",6));
        tbl.addItem(new FlagPropTblItem("footerr","footerr",7));
        tbl.addItem(new FlagPropTblItem("footerf","footerf",8));
        
        tbl=new FlagPropTbl("fieldmod");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("flddirty","flddirty", 1));
        tbl.addItem(new FlagPropTblItem("fldedit","fldedit", 2));
        tbl.addItem(new FlagPropTblItem("fldlock","fldlock", 3));
        tbl.addItem(new FlagPropTblItem("fldpriv","fldpriv",  4));
        
        tbl=new FlagPropTbl("pnlevel");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pnlvl","pnlvl",1));
        tbl.addItem(new FlagPropTblItem("pnlvlblt","pnlvlblt",2));
        tbl.addItem(new FlagPropTblItem("pnlvlbody","pnlvlbody",3));
        tbl.addItem(new FlagPropTblItem("pnlvlcont","pnlvlcont",4));
        
        tbl=new FlagPropTbl("pnnstyle");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pncard","pncard", 1));
        tbl.addItem(new FlagPropTblItem("pndec","pndec", 2));
        tbl.addItem(new FlagPropTblItem("pnucltr","pnucltr",  3));
        tbl.addItem(new FlagPropTblItem("pnucrm","pnucrm",  4));
        tbl.addItem(new FlagPropTblItem("pnlcltr","pnlcltr",  5));
        tbl.addItem(new FlagPropTblItem("pnlcrm","pnlcrm",  6));
        tbl.addItem(new FlagPropTblItem("pnord","pnord",  7));
        tbl.addItem(new FlagPropTblItem("pnordt","pnordt",  8));        
        
        // The table name "pnul" is also the keyword of its first item; the two live in different
        // maps, so getFlagPropTbl("pnul") finds the table and getId("pnul") on it returns 1.
        tbl=new FlagPropTbl("pnul");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pnul","pnul", 1));
        tbl.addItem(new FlagPropTblItem("pnuld","pnuld", 2));
        tbl.addItem(new FlagPropTblItem("pnuldb","pnuldb", 3));
        tbl.addItem(new FlagPropTblItem("pnulnone","pnulnone", 4));
        tbl.addItem(new FlagPropTblItem("pnulw","pnulw", 5));
                
        tbl=new FlagPropTbl("pnjust");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pnqc","pnqc", 1));
        tbl.addItem(new FlagPropTblItem("pnql","pnql", 2));
        tbl.addItem(new FlagPropTblItem("pnqr","pnqr", 3));
        
        tbl=new FlagPropTbl("brdrseg");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("brdrt","brdrt",1));
        tbl.addItem(new FlagPropTblItem("brdrb","brdrb",2));
        tbl.addItem(new FlagPropTblItem("brdrl","brdrl",3));
        tbl.addItem(new FlagPropTblItem("brdrr","brdrr",4));
        tbl.addItem(new FlagPropTblItem("brdrbtw","brdrbtw",5));
        tbl.addItem(new FlagPropTblItem("brdrbar","brdrbar",6));
        tbl.addItem(new FlagPropTblItem("box","box",7));
        
        tbl=new FlagPropTbl("brdrk");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("brdrs","brdrs",1));
        tbl.addItem(new FlagPropTblItem("brdrth","brdrth",2));
        tbl.addItem(new FlagPropTblItem("brdrsh","brdrsh",3));
        tbl.addItem(new FlagPropTblItem("brdrdb","brdrdb",4));
        tbl.addItem(new FlagPropTblItem("brdrdot","brdrdot",5));
        tbl.addItem(new FlagPropTblItem("brdrdash","brdrdash",6));
        tbl.addItem(new FlagPropTblItem("brdrhair","brdrhair",7));
        tbl.addItem(new FlagPropTblItem("brdrdashsm","brdrdashsm",8));
        tbl.addItem(new FlagPropTblItem("brdrdashd","brdrdashd",9));
        tbl.addItem(new FlagPropTblItem("brdrdashdd","brdrdashdd",10));
        tbl.addItem(new FlagPropTblItem("brdrtriple","brdrtriple",11));
        tbl.addItem(new FlagPropTblItem("brdrtnthsg","brdrtnthsg",12));
        tbl.addItem(new FlagPropTblItem("brdrthtnsg","brdrthtnsg",13));
        tbl.addItem(new FlagPropTblItem("brdrtnthtnsg","brdrtnthtnsg",14));
        tbl.addItem(new FlagPropTblItem("brdrtnthmg","brdrtnthmg",15));
        tbl.addItem(new FlagPropTblItem("brdrthtnmg","brdrthtnmg",16));    
        tbl.addItem(new FlagPropTblItem("brdrtnthtnmg","brdrtnthtnmg",17));    
        tbl.addItem(new FlagPropTblItem("brdrtnthlg","brdrtnthlg",18));    
        tbl.addItem(new FlagPropTblItem("brdrthtnlg","brdrthtnlg",19));    
        tbl.addItem(new FlagPropTblItem("brdrtnthtnlg","brdrtnthtnlg",20));    
        tbl.addItem(new FlagPropTblItem("brdrwavy","brdrwavy",21));
        tbl.addItem(new FlagPropTblItem("brdrwavydb","brdrwavydb",22));    
        tbl.addItem(new FlagPropTblItem("brdrdashdotstr","brdrdashdotstr",23));    
        tbl.addItem(new FlagPropTblItem("brdremboss","brdremboss",24));    
        tbl.addItem(new FlagPropTblItem("brdrengrave","brdrengrave",25));    


        tbl=new FlagPropTbl("picttype");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("emfblip","emfblip",1));
        tbl.addItem(new FlagPropTblItem("pngblip","pngblip",2));
        tbl.addItem(new FlagPropTblItem("jpegblip","jpegblip",3));
        tbl.addItem(new FlagPropTblItem("macpict","macpict",4));
        tbl.addItem(new FlagPropTblItem("pmmetafile","pmmetafile",5));
        tbl.addItem(new FlagPropTblItem("wmetafile","wmetafile",6));
        tbl.addItem(new FlagPropTblItem("dibitmap","dibitmap",7));
        tbl.addItem(new FlagPropTblItem("wbitmap","wbitmap",8));
        
        tbl=new FlagPropTbl("pat");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("shading","shading",1));
        tbl.addItem(new FlagPropTblItem("bghoriz","bghoriz",2));
        tbl.addItem(new FlagPropTblItem("bgvert","bgvert",3));
        tbl.addItem(new FlagPropTblItem("bgfdiag","bgfdiag",4));
        tbl.addItem(new FlagPropTblItem("bgbdiag","bgbdiag",5));
        tbl.addItem(new FlagPropTblItem("bgcross","bgcross",6));
        tbl.addItem(new FlagPropTblItem("bgdcross","bgdcross",7));
        tbl.addItem(new FlagPropTblItem("bgdkhoriz","bgdkhoriz",8));
        tbl.addItem(new FlagPropTblItem("bgdkvert","bgdkvert",9));
        tbl.addItem(new FlagPropTblItem("bgdkfdiag","bgdkfdiag",10));
        tbl.addItem(new FlagPropTblItem("bgdkbdiag","bgdkbdiag",11));
        tbl.addItem(new FlagPropTblItem("bgdkcross","bgdkcross",12));
        tbl.addItem(new FlagPropTblItem("bgdkdcross","bgdkdcross",13));
        
        
        tbl=new FlagPropTbl("objtype");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("objemb","objemb",1));
        tbl.addItem(new FlagPropTblItem("objlink","objlink",2));
        tbl.addItem(new FlagPropTblItem("objautlink","objautlink",3));
        tbl.addItem(new FlagPropTblItem("objsub","objsub",4));
        tbl.addItem(new FlagPropTblItem("objpub","objpub",5));
        tbl.addItem(new FlagPropTblItem("objicemb","objicemb",6));
        tbl.addItem(new FlagPropTblItem("objhtml","objhtml",7));
        tbl.addItem(new FlagPropTblItem("objocx","objocx",8));

        tbl=new FlagPropTbl("rslttype");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("rsltrtf","rsltrtf",1));
        tbl.addItem(new FlagPropTblItem("rslttxt","rslttxt",2));
        tbl.addItem(new FlagPropTblItem("rsltpict","rsltpict",3));
        tbl.addItem(new FlagPropTblItem("rsltbmp","rsltbmp",4));

        tbl=new FlagPropTbl("cellpat");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("clbghoriz","clbghoriz",1));
        tbl.addItem(new FlagPropTblItem("clbgvert","clbgvert",2));
        tbl.addItem(new FlagPropTblItem("clbgfdiag","clbgfdiag",3));
        tbl.addItem(new FlagPropTblItem("clbgbdiag","clbgbdiag",4));
        tbl.addItem(new FlagPropTblItem("clbgcross","clbgcross",5));
        tbl.addItem(new FlagPropTblItem("clbgdcross","clbgdcross",6));
        tbl.addItem(new FlagPropTblItem("clbgdkhor","clbgdkhor",7));
        tbl.addItem(new FlagPropTblItem("clbgdkvert","clbgdkvert",8));
        tbl.addItem(new FlagPropTblItem("clbgdkfdiag","clbgdkfdiag",9));
        tbl.addItem(new FlagPropTblItem("clbgdkbdiag","clbgdkbdiag",10));
        tbl.addItem(new FlagPropTblItem("clbgdkcross","clbgdkcross",11));
        tbl.addItem(new FlagPropTblItem("clbgdkdcross","clbgdkdcross",12));
		
        tbl=new FlagPropTbl("tabkind");
        propTbls.put(tbl.getPropName(),tbl);

        // Ids start at 1 and the mapping names are labels, so on this table
        // getMappingName("tqdec") returns "Decimal tab" and getKwd(3) returns "tqdec".
        tbl.addItem(new FlagPropTblItem("tqr","Flush-right tab",1));
        tbl.addItem(new FlagPropTblItem("tqc","Centered tab",2));
        tbl.addItem(new FlagPropTblItem("tqdec","Decimal tab",3));

        tbl=new FlagPropTbl("tablead");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("tldot","Leader dots",1));
        tbl.addItem(new FlagPropTblItem("tlhyph","Leader hyphens",2));
        tbl.addItem(new FlagPropTblItem("tlul","Leader underline",3));
        tbl.addItem(new FlagPropTblItem("tlth","Leader thick line",4));
        tbl.addItem(new FlagPropTblItem("tleq","Leader equal sign",5));
        
        tbl=new FlagPropTbl("tabstyle");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("tx","Normal Tab",1));
        tbl.addItem(new FlagPropTblItem("tb","Bar Tab",2));

        tbl=new FlagPropTbl("hframe");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("phmrg","phmrg",1));
        tbl.addItem(new FlagPropTblItem("phpg","phpg",2));
        tbl.addItem(new FlagPropTblItem("phcol","phcol",3));

        tbl=new FlagPropTbl("hdist");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("posx","posx",1));
        tbl.addItem(new FlagPropTblItem("posnegx","posnegx",2));
        tbl.addItem(new FlagPropTblItem("posxc","posxc",3));
        tbl.addItem(new FlagPropTblItem("posxi","posxi",4));
        tbl.addItem(new FlagPropTblItem("posxo","posxo",5));
        tbl.addItem(new FlagPropTblItem("posxr","posxr",6));
        tbl.addItem(new FlagPropTblItem("posxl","posxl",7));

        tbl=new FlagPropTbl("vdist");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("posy","posy",1));
        tbl.addItem(new FlagPropTblItem("posnegy","posnegy",2));
        tbl.addItem(new FlagPropTblItem("posyil","posyil",3));
        tbl.addItem(new FlagPropTblItem("posyt","posyt",4));
        tbl.addItem(new FlagPropTblItem("posyc","posyc",5));
        tbl.addItem(new FlagPropTblItem("posyb","posyb",6));

        tbl=new FlagPropTbl("vframe");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("pvmrg","pvmrg",1));
        tbl.addItem(new FlagPropTblItem("pvpg","pvpg",2));
        tbl.addItem(new FlagPropTblItem("pvpara","pvpara",3));

        tbl=new FlagPropTbl("rowwrite");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("ltrrow","ltrrow",0));
        tbl.addItem(new FlagPropTblItem("rtlrow","rtlrow",1));

        tbl=new FlagPropTbl("rowjust");
        propTbls.put(tbl.getPropName(),tbl);

        tbl.addItem(new FlagPropTblItem("trql","trql",1));
        tbl.addItem(new FlagPropTblItem("trqr","trqr",2));
        tbl.addItem(new FlagPropTblItem("trqc","trqc",3));

        tbl=new FlagPropTbl("chpat");
        propTbls.put(tbl.getPropName(),tbl);
        // Last table built; after the static block ends, tbl keeps pointing at this "chpat" table.
        tbl.addItem(new FlagPropTblItem("chshdng", "chshdng", 1));
        tbl.addItem(new FlagPropTblItem("chbghoriz", "chbghoriz", 2));
        tbl.addItem(new FlagPropTblItem("chbgvert", "chbgvert", 3));
        tbl.addItem(new FlagPropTblItem("chbgfdiag", "chbgfdiag", 4));
        tbl.addItem(new FlagPropTblItem("chbgbdiag", "chbgbdiag", 5));
        tbl.addItem(new FlagPropTblItem("chbgcross", "chbgcross", 6));
        tbl.addItem(new FlagPropTblItem("chbgdcross", "chbgdcross", 7));
        tbl.addItem(new FlagPropTblItem("chbgdkhoriz", "chbgdkhoriz", 8));
        tbl.addItem(new FlagPropTblItem("chbgdkvert", "chbgdkvert", 9));
        tbl.addItem(new FlagPropTblItem("chbgdkfdiag", "chbgdkfdiag", 10));
        tbl.addItem(new FlagPropTblItem("chbgdkbdiag", "chbgdkbdiag", 11));
        tbl.addItem(new FlagPropTblItem("chbgdkcross", "chbgdkcross", 12));
        tbl.addItem(new FlagPropTblItem("chbgdkdcross", "chbgdkdcross", 13));
    }

    /**
     * Finds the item by keyword through getItem(String) and returns its id. When no item is found
     * it returns -1, which no table in the static block uses as an id, so -1 can only mean a miss.
     * For example, on "paraalign" getId("qr") gives 1 and getId("qx") gives -1.
     */
    public int getId(String kwd)
    {
        FlagPropTblItem item=getItem(kwd);
        if(item==null) return -1;
        else return item.getId();
    }    
    /**
     * Reverse of getId: finds the item by id through getItem(int) and returns its keyword, or null
     * when the id has no item. On "linespacing", getKwd(2) gives "sld" and getKwd(5) gives null.
     */
    public String getKwd(int id)
    {
        FlagPropTblItem item=getItem(id);
        if(item==null) return null;
        else return item.getKwd();   
    }
    /**
     * Keyword lookup shared by getId and getMappingName(String); the cast needs kwdTbl to hold
     * only FlagPropTblItem values, which holds as long as only addItem puts into it.
     */
    FlagPropTblItem getItem(String kwd)
    {
        return (FlagPropTblItem)kwdTbl.get(kwd);
    }
    /**
     * Id lookup shared by getKwd and getMappingName(int); like getItem(String), it returns the
     * stored item itself and leaves handling a miss to the caller.
     */
    FlagPropTblItem getItem(int id)
    {
        // The int is boxed into an Integer so that it matches the Integer keys that addItem stores
        // in idTbl.
        return (FlagPropTblItem)idTbl.get(new Integer(id));
    }
    
    /**
     * Stores only the name: the new table has no items and is not in propTbls until items are
     * added and it is put there, as the static block does for each table.
     */
    public FlagPropTbl(String propName)
    {
        this.propName=propName;
    }

    /**
     * Get Mapping Name of Id
     */
    public String getMappingName(int id)
    {
        // Same id lookup as getKwd, but it returns the item's mapping name; on "tablead",
        // getMappingName(4) returns "Leader thick line", and an id with no item gives null.
        FlagPropTblItem item=getItem(id);
        if(item==null) return  null;
        else return item.getMappingName();
    }

    /**
     * Get Mapping Name of Keyword
     */
    public String getMappingName(String kwd)
    {
        // Keyword counterpart of the method above; on "tabstyle", getMappingName("tb") returns
        // "Bar Tab", and an unknown keyword gives null.
        FlagPropTblItem item=getItem(kwd);
        if(item==null) return  null;
        else return item.getMappingName();
    }    

    /**
     * Entry point for callers: fetch a table by the name it was registered under, e.g. "brdrk",
     * then query it; the cast needs propTbls to hold only FlagPropTbl values.
     */
    public static FlagPropTbl getFlagPropTbl(String propName)
    {
        return (FlagPropTbl)propTbls.get(propName);
    }

     /**
     * Add Item to tbl
     */
    public void addItem(FlagPropTblItem item)
    {
        // Indexes the item under its keyword for getId and getMappingName(String).
        kwdTbl.put(item.getKwd(),item);
        // Indexes the same item under its boxed id for getKwd and getMappingName(int). Writing
        // both maps here keeps the two lookup directions agreeing; an item placed in only one map
        // would be found one way but not the other.
        idTbl.put(new Integer(item.getId()),item);
    }
  
    /**
     * Returns the name given to the constructor; the static block uses it as the key when
     * registering each table in propTbls.
     */
    public String getPropName()
    {
        return this.propName;
    }
    /**
     * Returns this table's own keyword index object, so a put made through it changes what getId
     * and getMappingName(String) see, without the matching idTbl entry that addItem adds.
     */
    public HashVector getKwdTbl()
    {
        return kwdTbl;
    }
    /**
     * Returns this table's own id index object; a put through it affects getKwd and
     * getMappingName(int) and skips the matching kwdTbl entry that addItem would add.
     */
    public HashVector getIdTbl()
    {
        return idTbl;
    }

}
