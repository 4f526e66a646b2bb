/*
 * Acts as the root RTF document object: it owns the character metrics template built from its own
 * font and color tables, the list of field destinations, and the link to the holder that displays
 * it. `init` must run before fonts or colors are used, so `buildNullRtf` and both clone methods
 * call it. When content from one document is merged into another, `mapFontsAndColors` on the
 * source asks the target for font and color index maps and rewrites every object in the first
 * section's paragraphs.
 */
package jet.textobj;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import jet.log.JRLogger;
import jet.util.IntKeyHashtable;

/**
 * RtfDest class.
 */
public class RtfDest extends TextDest {

    /**
     * Static, so it is shared by all instances and replaced on each `writeHTML` call.
     */
    static ChrMtrcTmpl lastChrMtrcTmpl = null;
    public ChrMtrcTmpl chrMtrcTmpl = null;
    Vector fldDests = new Vector();
    private TextobjHolder textobjHolder;

    public TextobjHolder getTextobjHolder() {
        return textobjHolder;
    }
    public void setTextobjHolder(TextobjHolder h) {
        textobjHolder = h;
    }
    /**
     * Needs a holder to be set, because the container is reached through it; unlike
     * `addFieldDest`, there is no null check here.
     */
    public void removeFieldDest(FieldDest destObj) {
        fldDests.removeElement(destObj);
        getTextobjContainer().fieldRemoved(destObj);
        destObj.setOwner(null);
    }	
    public void setJetFldCount(int jetFldCount) {
        this.jetFldCount = jetFldCount;
    }
    public int getJetFldCount() {
        return jetFldCount;
    }
    /**
     * Looks up the source's default font number in the source's font table and converts it to this
     * template's font number. It returns -1 when that equals this document's own default, and 0
     * when the source font is missing. For example, if source deff 2 maps to 0 and this deff is 0,
     * the result is -1.
     */
    public int getMapDefaultFont(RtfDest rtfDest) {
        int defF = 0, f = rtfDest.getIntValue("deff");
        Obj obj = (Obj)rtfDest.chrMtrcTmpl.fontTable.getName(f);
        if (obj != null) {
            defF = fontNumOf(obj);
            if (defF == getIntValue("deff"))
                defF = -1;
        }
        return defF;
    }

    public TextobjContainer getTextobjContainer() {
        return textobjHolder.getOwner();
    }
    public Vector getFldDests() { return fldDests; }
    public int getResolution() { return resolution; }

    private int resolution;
    /**
     * Rebuilds the metrics template only when one already exists, so calling this before `init`
     * just stores the value.
     */
    public void setResolution(int _resolution) {
        resolution = _resolution;

        if (chrMtrcTmpl != null)
            chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);

    }
    public void setVersion(int _version) { version = _version; }
    public int getVersion() {return version;}


    /**
     * The owner is set even with no holder, but the container is told only when a holder is
     * attached.
     */
    public void addFieldDest(FieldDest fldDest)	{
        fldDests.addElement(fldDest);
        fldDest.setOwner(this);
        if (textobjHolder!=null)
            textobjHolder.getOwner().fieldAdded(fldDest);
    }

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(RtfDest.class.getName());

    public void addJetFldCount() {
        jetFldCount++;
    }

    int jetFldCount = 0;
    public static final String nullRtfStr="{\\rtf10{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";

    /**
     * Both clones re-run `init` so each copy builds its own metrics template from its own tables.
     */
    public Obj shallowClone( )
    {
        RtfDest o = (RtfDest)super.shallowClone();
        o.init();
        return o;
    }
    public Obj deepClone( DLLBufable src, boolean doNext )
    {
        RtfDest o = (RtfDest)super.deepClone( src, doNext );
        o.init();
        return o;
    }


    /**
     * Builds the smallest tree the rest of the code walks: doc, then section, then paragraph, then
     * a keyword object, each with its format objects, before `init` builds the metrics.
     */
    public static RtfDest buildNullRtf() {
        RtfDest obj = (RtfDest)ObjTmpl.makeInst("rtf");

        DocObj docObj = (DocObj)ObjTmpl.makeInst("doc");
        docObj.setObjValue("docfmt",ObjTmpl.makeInst("docfmt"));

        SecObj secObj = (SecObj)ObjTmpl.makeInst("sec");
        secObj.setObjValue("secfmt",ObjTmpl.makeInst("secfmt"));

        ParObj parObj = (ParObj)ObjTmpl.makeInst("par");
        parObj.setObjValue("parfmt",ObjTmpl.makeInst("parfmt"));

        KwdObj kwdObj = (KwdObj)ObjTmpl.makeInst("kwd");
        kwdObj.setObjValue("parfmt",ObjTmpl.makeInst("parfmt"));
        kwdObj.setObjValue("chrfmt",ObjTmpl.makeInst("chrfmt"));
        kwdObj.setCharsValue("img", "par");

        obj.add(docObj);
        docObj.add(secObj);
        secObj.add(parObj);
        parObj.add(kwdObj);

        obj.init();

        return obj;
    }

    /**
     * Matches by font name and family in this document's template, so a font from another document
     * maps onto an equal font here.
     */
    private int fontNumOf(Obj f) {
        String fontName=f.getCharsValue("fontname").toString();
        int fontFamily=f.getIntValue("fontfamily");

        return chrMtrcTmpl.getFontNum( fontName, fontFamily );
    }

    public ChrMtrcTmpl getChrMtrcTmpl() {
        return chrMtrcTmpl;
    }

    public void dump(int indentSpaces,boolean displayAsWords)
    {
    }

    /**
     * Keys are the source's font numbers (its "f" values) and values are the matching font numbers
     * in this template.
     */
    public IntKeyHashtable getMapFonts(RtfDest sRtfDest) {
        int count = sRtfDest.chrMtrcTmpl.fontTable.size();
        IntKeyHashtable map = new IntKeyHashtable(count);
        Enumeration names=sRtfDest.chrMtrcTmpl.fontTable.names();
        while (names.hasMoreElements()) {
            Obj f = (Obj)names.nextElement();
            int fVal=f.getIntValue("f");
            map.put(fVal,new Integer(fontNumOf(f)));
        }

        return map;
    }
    public void clear() {
        fldDests.removeAllElements();
        textobjHolder = null;
    }
    
    //除了从源和，还得修改这里
    //when adding, modify this;
    //when coming from the inputStream, loads/attach/init should also modify
    public void init() {
        // Ensures the color table has at least one entry, adding a default color definition if it
        // is empty, before the metrics template is built from it.
        Vect vect = (Vect)getObjValue("colortbl");
        if (vect.size()==0) {
            vect.addProp(ObjTmpl.makeInst("colordef"));
        }

        DestVect dest=(DestVect)getObjValue("fonttbl");

        chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
    }

   /**
    * Runs on the source document with the target as argument; the maps convert this document's
    * indexes into the target's. Only the first doc and first section are walked, with each
    * paragraph's children in order.
    */
   public void mapFontsAndColors(RtfDest dest) {
       int defFN = dest.getMapDefaultFont(this);
       int[] colorMap = dest.getMapColor(this);
       IntKeyHashtable fontMap = dest.getMapFonts(this);

       ParObj p = (ParObj)((SecObj)((DocObj)getHead()).getHead()).getHead();
       while (p != null) {
           Obj o = (Obj)p.getHead();
           while (o != null) {
               o.mapFontsAndColors(colorMap, fontMap, defFN);
               o = (Obj)o.getNext();
           }
           p = (ParObj)p.getNext();
       }
        
    }

    /**
     * Position i holds this template's color index for the source's color i.
     */
    public int[] getMapColor(RtfDest sRtfDest) {
        int count = sRtfDest.chrMtrcTmpl.colorTable.size();
        int[] newColor = new int[count];
        for (int i = 0; i < count; i++) {
            newColor[i] = chrMtrcTmpl.getColorIndex(sRtfDest.chrMtrcTmpl.getColor(i));
        }

        return newColor;
    }

	/**
	 * Publishes a fresh template in the static field before the inherited HTML writer runs.
	 */
	public void writeHTML(PrintWriter pout) {
		lastChrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
		super.writeHTML(pout);
	} 
}
