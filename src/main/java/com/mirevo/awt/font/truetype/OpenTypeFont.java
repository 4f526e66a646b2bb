/*
 * Loads a TrueType/OpenType font from a random-access input and turns its glyphs into drawable
 * outlines. The constructor's init reads the table directory into tables (tag to {offset, length,
 * checksum}) and then parses the cmap, head, hhea, hmtx, maxp, name, loca, post, glyf and OS/2
 * tables. With headerOnly it stops after the directory and the name table. Glyph outlines are read
 * on demand by getGlyphByIndex and converted to JShapeble paths by makeShapes and makeShape,
 * placed with getScale and advanced with getWidth; draw fills them either as Java2D shapes or as
 * cached polygons. outputCondensedForm writes a new font stream that holds only the core tables,
 * copied byte for byte from the same input.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.BezierTool;
import com.mirevo.awt.ExPolygon;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JGraphics;
import com.mirevo.awt.JShape;
import com.mirevo.awt.JShape2D;
import com.mirevo.awt.JShapeble;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jet.util.IntKeyHashtable;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

import lombok.SneakyThrows;

public class OpenTypeFont implements JFont {
		
    protected static final int TAG_CMAP = 0x636D6170; // 1668112752;
    protected static final int TAG_HEAD = 0x68656164; // 1751474532;
    protected static final int TAG_NAME = 0x6E616D65; // 1851878757;
    protected static final int TAG_GLYF = 0x676C7966; // 1735162214;
    protected static final int TAG_GASP = 1734439792;

    protected static final int TAG_VMTX = 0x766D7478; // 1986884728;
    protected static final int TAG_VHEA = 0x76686561; // 1986553185;

    protected static final int TAG_GSUB = 0x47535542; // 1196643650;

    protected static final int TAG_DSIG = 0x44534947; // 1146308935;
    protected static final int TAG_FVAR = 1719034226;
    protected static final int TAG_GVAR = 1735811442;
    protected static final int TAG_MMSD = 1296913220;
    protected static final int TAG_MMFX = 1296909912;
    protected static final int TAG_BASE = 1111577413;
    protected static final int TAG_GDEF = 1195656518;
    protected static final int TAG_JSTF = 1246975046;

    protected static final int TAG_FMTX = 0x666D7478; // 1718449272;

    protected static final int TAG_OPBD = 0x6D6F7274; // 1836020340;
    protected static final int TAG_PROP = 0x70726F70; // 1886547824;
    protected static final int TAG_TRAK = 0x7472616B; // 1953653099;

    /**
     * Source stream shared by init, lazy glyph reads and outputCondensedForm, all of which seek
     * it; unload and free close it.
     */
    private RandomInputable input = null;
    
    /**
     * Filled by init: table tag to long[] {offset, length, checksum}; outputCondensedForm relies
     * on exactly this index order.
     */
    IntKeyHashtable tables = null;

    maxp maxp;
    cmap cmaps[];
    /**
     * A null entry is read from input and stored on first use by getGlyphByIndex.
     */
    private glyf glyphs[];
    head head;
    loca loca;
    hhea hhea;
    hmtx hmtx;
    name nameTable;
    post post;
    OS2 os2;
	
	/**
	 * When true, init reads only the table directory and the name table, so the glyph, metric and
	 * cmap fields stay null.
	 */
	private boolean headerOnly = false;
    /**
     * Glyph index to ExPolygon[] at unit scale with the origin at 0,0; used only by the non-2D
     * branch of draw, which zooms a copy for each size.
     */
    private IntKeyHashtable polygonCache = new IntKeyHashtable();

    /**
     * Builds a new array of dst.length + src.length with the first offset entries of dst followed
     * by src. Callers pass offset equal to the number of shapes gathered so far, so the result is
     * a plain concatenation; for example, dst of 3 and src of 2 at offset 3 gives 5 entries. With
     * dst null the offset must be 0.
     */
    private static JShapeble[] mergeShapes(JShapeble[] dst, JShapeble[] src, int offset) {
    	JShapeble[] result = new JShapeble[(dst != null ? dst.length : 0) + src.length];
    	if (dst != null)
    		System.arraycopy(dst, 0, result, 0, offset);
    	System.arraycopy(src, 0, result, offset, src.length);
    	return result;
    }

    public void writeTo(RandomOutputable output) throws IOException {
        outputCondensedForm(output);
    }

    /**
     * Stores (x, y) as pair number counter in a flat array and doubles the array when that pair
     * does not fit: a length of 8 holds 4 pairs, so counter 4 needs 10 slots and grows it to 16.
     * The caller must keep the returned array.
     */
    private float[] addPoint(float pts[], int counter, float x, float y) {
        float[] temp = pts;
        if (pts.length < ((counter * 2) + 2)) {
            temp = new float[pts.length * 2];
            System.arraycopy(pts, 0, temp, 0, pts.length);
        }
        temp[(counter * 2)] = x;
        temp[((counter * 2) + 1)] = y;
        return temp;
    }

    public void setFontEnv(JFontEnv env) {
    }

    /**
     * Requires the Graphics font to be a JFontEnv, which supplies the resolution and point size.
     */
    public void draw(Graphics g, String text, float x, float y) {
    	JFontEnv font = (JFontEnv) g.getFont();
        boolean is2D = JGraphics.is2D(g);
        if (is2D) {
        	// The 2D branch builds every glyph already scaled and placed, then fills each shape's
        	// Java2D implementation.
        	JShapeble[] shapes = getGlyphs(is2D, text, font.getResolution(), font.getPoints(), x, y);
        	if(shapes  ==  null) {
                return;
            }
            for (int i = 0; i < shapes.length; i++) {
                ((Graphics2D)g).fill(((JShape2D)shapes[i]).impl);
            }
        }
        else {
        	int len = text.length();
            float x1 = x;
            float scale = getScale(font.getResolution(), font.getPoints());
            int i;
            int gIdx;
            for (i = 0; i < len; i++) {
                gIdx = getGlyphIndex(text.charAt(i));
                ExPolygon[] polygons = (ExPolygon[])polygonCache.get(gIdx);
                if(polygons  ==  null) {
                	// Builds shapes at scale 1 with the origin at 0,0 so the flattened polygons
                	// can be cached once per glyph and reused at any size.
                	JShapeble[] shapes = makeShapes(false, gIdx, 0, 0, 1, 1, null);
                    polygons = new ExPolygon[shapes.length];
                    for(int j = 0; j < shapes.length; j++) {
                    	polygons[j] = BezierTool.getPolygon((JShape)shapes[j], g, 3);                    	
                    }
                    polygonCache.put(gIdx, polygons);
                }
                for(int j = 0; j < polygons.length; j++) {
                	// Zooms a copy so the cached unit-scale polygon is not changed.
                	ExPolygon p = polygons[j].dup();
                	p.zoom(scale);
                	p.fill(g, x1, y);
                }
                // Moves the pen by the scaled advance width of this glyph.
                x1 += getWidth(gIdx, scale);
            }
        }
    }

    public OpenTypeFont(RandomInputable in) throws IOException {

        this(in, false);
    }

    /**
     * Any failure while closing is ignored.
     */
    public void unload() {

        try {
			input.close();
		} catch (Throwable e) {
		}
    }
    
    /**
     * Parsing happens here; any error during parsing surfaces as an IOException from init.
     */
    public OpenTypeFont(RandomInputable in, boolean headerOnly) throws IOException {

        input = in;
        this.headerOnly = headerOnly;
        init();

    }
    
    /**
     * Empties the table directory and closes the input. Later glyph reads or outputCondensedForm
     * need both, so this belongs at the end of the font's use.
     */
    @SneakyThrows
    void free() {
        tables.clear();
        input.close();
    }
    
    /**
     * Widths in thousandths of an em for codes os2.usFirstCharIndex..255; lower entries stay 0. getScale(1, 72)
     * is 1/head.unitsPerEm, so with unitsPerEm 2048 an advance of 1024 gives 500. Needs os2, which is set only
     * when the font has an OS/2 table.
     */
    public int[] getWidths() {
        int[] list = new int[256];
        int gIdx;
        boolean isAsiaFont = isAsiaFont();
        for(int j = os2.usFirstCharIndex; j < 256; j++) {
            gIdx = this.getGlyphIndex((char)j);
            // Asian fonts and codes mapping to glyph 0 all get the os2.xAvgCharWidth width.
            if(isAsiaFont || gIdx  ==  0) {
                list[j] = (int)(os2.xAvgCharWidth
                    *  getScale(1, 72) * 1000.0);
            }
            else {
                // Glyph indices past the end of the hmtx arrays also fall back to the average
                // width.
                if(hmtx.leftSideBearings.length <= gIdx) {
                    list[j] = (int)(os2.xAvgCharWidth
                            *  getScale(1, 72) * 1000.0);
                }
                else {
                    list[j] = (int)(hmtx.advanceWidths[gIdx] *  getScale(1, 72) * 1000.0);
                }
            }
        }
        return list;
    }

    /**
     * Reads name ID 2, the subfamily string, and matches case-sensitive substrings: "Italic" sets
     * 2 and "Bold" sets 1, the same values as java.awt.Font ITALIC and BOLD, so "Bold Italic"
     * gives 3.
     */
    public int getStyle() {
        int ret = 0;
        String name = nameTable.getName(2);
        if(name.indexOf("Italic")  != -1) {
            ret |= 2; 
        }
        if(name.indexOf("Bold")  != -1) {
            ret |= 1; 
        }
        return ret;
    }

    /**
     * Picks a name ID 1 (family) record for the platform derived from os.name. The first record on
     * that platform is kept as a fallback, and a record whose language matches the default locale
     * replaces it and ends the search; for example, with English then Japanese records and a
     * Japanese locale, the Japanese name wins. Returns an empty string when there is no name table
     * or no record matches.
     */
    public String getFontName() {
        String name = "";
        if (nameTable != null)  {
            int platform = OS2.getPlatform(System.getProperty("os.name"));
            int lang = OS2.getLauguage(platform, Locale.getDefault());
            for (int i = 0; i < nameTable.count; i++)  {
                NameRecord record = nameTable.nameRecords[i];
                if (record.nameID == 1 && record.platformID == platform
                   && (record.languageID == lang || name.length() == 0)) {
                            name = record.name;
                            if (record.languageID == lang) {
                                break;
                            }
                }
            }
        }
        return name;
    }
    
    /**
     * Scale from font units to output units for the given resolution and point size.
     */
    public final float getScale(int resol, float pnt)  {
        // Example: 12 points at 96 dpi with unitsPerEm 2048 gives 1152 / 147456 = 0.0078125 output units
        // per font unit.
        return pnt * resol / (72 * head.unitsPerEm);
    }

    public FontMetrics getFontMetrics() {
        throw new Error("Can not access this method");
    }

    /**
     * The argument must be a java.awt.Font that is also the JMFont whose implementation is this
     * OpenTypeFont, as the metrics constructor casts it.
     */
    public FontMetrics getFontMetrics(JFontEnv font) {
        return new TrueTypeFontMetrics((Font)font);
    }

    /**
     * The null check runs without a lock, and the read runs holding this object's monitor because
     * readGlyf moves the shared input. On IOException the stack trace is printed and null is
     * stored, so a later call tries the read again.
     */
    public glyf getGlyphByIndex(int index) {
        glyf g = glyphs[index];
        
        if (g == null) {
        	synchronized(this) {
                try {
    				g = glyf.readGlyf(this, index, input);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}                	
            }
            
            glyphs[index] = g;
        }
        
        return g;
    }

    /**
     * Tries the cmaps in order and keeps the first non-zero glyph index. If every cmap gives 0 the
     * result is 0, and with no cmaps it is -1, which makeShapes treats as out of range and draws
     * nothing.
     */
    public final int getGlyphIndex(char ch) {
        int gIdx = -1;
        for (int i = 0; i < cmaps.length; i++) {
            gIdx = cmaps[i].getGlyphIndex(ch);
            if(gIdx  !=  0) {
                break;
            }
        }
        return gIdx;
    }
    
    /**
     * Returns null for empty text. Each character's shapes are placed at the current pen x and
     * appended, and the pen advances by the scaled width.
     */
    public JShapeble[] getGlyphs(boolean imple2D, String text, int resol, float points,
            float x, float y) {
        int len = text.length();
        int len_plus = 0;
        JShapeble[] ret = null;
        float a = this.getScale(resol ,points);
        for (int i = 0; i < len; i++) {
            int gIdx = this.getGlyphIndex(text.charAt(i));
            JShapeble[] dst = makeShapes(imple2D, gIdx, x, y, a, a, null);
            // i + len_plus equals the number of shapes gathered so far, because len_plus adds each
            // glyph's shape count minus one.
            ret = mergeShapes(ret, dst, i+len_plus);
            len_plus += dst.length - 1;
            x += getWidth(gIdx, a);
        }
        return ret;
    }

    /**
     * Same as the text variant, but takes glyph indices and a ready-made scale instead of
     * characters and a point size.
     */
    public JShapeble[] getGlyphs(boolean is2D, int[] idx, float scl, float x, float y) {
        JShapeble[] ret = null;
        int len_plus = 0;

        for (int i = 0; i < idx.length; i++)  {
            int gIdx = idx[i];
            JShapeble[] dst = makeShapes(is2D, gIdx, x, y, scl, scl, null);
            ret = mergeShapes(ret, dst, i+len_plus);
            len_plus += dst.length - 1;
            x += getWidth(gIdx, scl);
        }
        return ret;
    }

    public JFontHeader getFontHeader() {
        JFontHeader fhdr = new JFontHeader(this);
        fhdr.setSubType("True Type"); //  subtype
        fhdr.setBaseFont( nameTable.getPostName() ); //  BaseFont
        fhdr.setFirstChar(this.os2.usFirstCharIndex); //  FirstChar
        // 255 matches the upper end of the range that getWidths fills.
        fhdr.setLastChar(255); //  LastChar
        // The encoding is taken from the first name record, whatever its name ID.
        fhdr.setEncoding(this.nameTable.nameRecords[0].encodingID); //  Encoding
        return fhdr;
    }

    /**
     * Copies the 4-byte version word at offset 0 and then writes a directory for 9 tables, or 10
     * when the input has OS/2. Every listed tag is expected to be in tables. Locking on this keeps
     * glyph reads, which also seek input, from interleaving.
     */
    public synchronized void outputCondensedForm(RandomOutputable output) throws IOException { //  run in 'synchronized' way.

        this.input.seek(0);
        output.writeInt(this.input.readInt());
        boolean includeOS2 = this.tables.containsKey(TAG_OS2);
        int ntables = includeOS2 ?  10 : 9;
        output.writeShort(ntables);
        // Fixed searchRange 128 and entrySelector 3 mean 16 × 2^3, so rangeShift is 16 for 9
        // tables and 32 for 10.
        output.writeShort(128); // searchRange
        output.writeShort(3); // entrySelector
        output.writeShort((ntables *  16) - 128); // rangeShift

        int[] tags;
        if(includeOS2) {
            tags = new int[] {
                TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST,
                TAG_OS2,  TAG_CMAP, TAG_GLYF, TAG_LOCA};
        }
        else {
            tags = new int[] {
                TAG_HEAD, TAG_HHEA, TAG_HMTX, TAG_MAXP, TAG_NAME, TAG_POST,
                TAG_CMAP, TAG_GLYF, TAG_LOCA};
        }

        // Data starts after the 12-byte header and 16 bytes per directory entry: 172 for 10
        // tables. Each table then follows the previous one, so its offset is the running sum of
        // the lengths, while checksums are copied from the input.
        long offset = 12 + (ntables *  16);
        for (int i = 0; i < ntables; i++) {
            long[] dta = (long[]) this.tables.get(tags[i]); //  dta: {address, length, checksum}
            output.writeInt(tags[i]);
            output.writeInt((int) (dta[2] & 0xFFFFFFFFL));
            output.writeInt((int) (offset & 0xFFFFFFFFL));
            output.writeInt((int) (dta[1] & 0xFFFFFFFFL));
            offset += dta[1];
        }

        final int bsize = 1024;
        byte[] buff = new byte[bsize];
        for (int i = 0; i < ntables; i++) {
            long[] dta = (long[]) this.tables.get(tags[i]);
            this.input.seek(dta[0]);
            // Longer tables are copied in 1024-byte chunks plus a remainder; a length of 2500
            // gives two full chunks and then 452 bytes.
            if (dta[1] > bsize) {
                long j;
                for (j = 0; j < dta[1] / bsize; j++) {
                    this.input.read(buff);
                    output.write(buff, 0, bsize);
                }
                int toread = (int) (dta[1] - (bsize *  j));
                this.input.read(buff, 0, toread);
                output.write(buff, 0, toread);
            }
            else {
                this.input.readFully(buff, 0, (int) dta[1]);
                output.write(buff, 0, (int) dta[1]);
            }
        }
    }

 
    /**
     * Single-character form of getGlyphs; the pen does not advance.
     */
    public JShapeble[] getGlyph(boolean imple2D, char code, int resol, int points,
            float x, float y) {
        float a = this.getScale(resol ,points);
        int gIdx = this.getGlyphIndex(code);
        return makeShapes(imple2D, gIdx, x, y, a, a, null);
    }

    public String getPSName() {
        return nameTable.getPostName();
    }
    
    public String getBaseName() {
        return nameTable.getBasePSName();
    }


    /**
     * Starts the composite recursion with an empty set of visited composites.
     */
    private JShapeble[] makeShapes(boolean imple2D, int gIdx,
    		float x, float y, float sclx, float scly, comGlyf parent) {
        return makeShapes(imple2D, gIdx, x, y, sclx, scly, parent, new HashSet<Integer>());
    }

    /**
     * Returns an empty array when glyphs is null (header-only load) or the index is out of range,
     * including -1. A simple glyph (numberOfContours >= 0) gives exactly one shape; a composite
     * gives the concatenated shapes of its components, each placed through its own component
     * transform.
     */
    private JShapeble[] makeShapes(boolean imple2D, int gIdx,
    		float x, float y, float sclx, float scly, comGlyf parent, Set<Integer> path) {
        if (glyphs == null || gIdx < 0 || gIdx >= glyphs.length) {
            return new JShapeble[0];
        }
        glyf glyph = getGlyphByIndex(gIdx);
        if (glyph.numberOfContours >= 0) { //  single glyph
            JShapeble[] ret = new JShapeble[1];
            ret[0] = makeShape(imple2D, glyph, x, y, sclx, scly, parent);
            return ret;
        }
        //  composite glyph
        if (!path.add(gIdx)) {
            return new JShapeble[0];
        }
        JShapeble[] ret = null;
        // For nested composites the enclosing component's scales are multiplied in before the
        // children are built.
        if (parent != null)  {
            sclx *= parent.getXScale();
            scly *= parent.getYScale();
        }
        int num = glyph.components.size(), sum_len = 0;

        for (int i = 0; i < num; i++)  {
            comGlyf c_glyf = (comGlyf) glyph.components.elementAt(i);
            JShapeble[] dst = makeShapes(imple2D, c_glyf.glyphIndex, x, y, sclx, scly, c_glyf, path);
            ret = mergeShapes(ret, dst, i+sum_len);
            sum_len += dst.length - 1;
        }
        // Leaving the chain allows the same composite to appear again in a sibling branch.
        path.remove(gIdx);
        return ret;
    }


    /**
     * Turns each contour of a simple glyph into moveTo, lineTo and quadTo calls. x is added and y
     * subtracted because font y points up and device y points down; with a parent, coordinates go
     * through the component's getX and getY.
     */
    private JShapeble makeShape(boolean imple2D, glyf glyph, float x, float y,
        float sclx, float scly, comGlyf parent) {
            
        JShapeble ret = null;
        if (imple2D) {
            ret = new JShape2D();
        }
        else {
            ret = new JShape();
        }
        int startPtIdx = 0;
        float[] pts = new float[8];

        for (int i = 0; i < glyph.numberOfContours; i++) {
            // endPtsOfContours holds each contour's last point index, so endPtIdx is one past it.
            int endPtIdx = glyph.endPtsOfContours[i] + 1;
            int n = 0, flag = glyph.flags[startPtIdx]&0xff;

            float px = x + (parent == null ? glyph.xCoordinates[startPtIdx] * sclx
                    : parent.getX(sclx, glyph.xCoordinates[startPtIdx],
                    glyph.yCoordinates[startPtIdx]));
            float py = y - (parent == null ? glyph.yCoordinates[startPtIdx] * scly
                    : parent.getY(scly, glyph.xCoordinates[startPtIdx],
                    glyph.yCoordinates[startPtIdx]));

            ret.moveTo(px, py);
            pts = addPoint(pts, n, px, py);
            n++;

            // Runs one step past the last point; that step revisits the contour's start point,
            // which closes the contour.
            for (int k = startPtIdx + 1; k < endPtIdx + 1; k++) {
                int curr_flag;
                float qx, qy;
                if (k == endPtIdx) {
                    curr_flag = glyph.flags[startPtIdx]&0xff;
                    qx = x + (parent == null ? glyph.xCoordinates[startPtIdx] * sclx
                        : parent.getX(sclx, glyph.xCoordinates[startPtIdx],
                            glyph.yCoordinates[startPtIdx]));
                    qy = y - (parent == null ? glyph.yCoordinates[startPtIdx] * scly
                        : parent.getY( scly, glyph.xCoordinates[startPtIdx],
                            glyph.yCoordinates[startPtIdx]));
                }
                else {
                    curr_flag = glyph.flags[k]&0xff;
                    qx = x + (parent == null ? glyph.xCoordinates[k] * sclx :
                        parent.getX(sclx, glyph.xCoordinates[k], glyph.yCoordinates[k]));
                    qy = y - (parent == null ? glyph.yCoordinates[k] * scly :
                        parent.getY(scly, glyph.xCoordinates[k], glyph.yCoordinates[k]));
                }
                
                // Bit 0 of a TrueType point flag marks an on-curve point. pts holds the last
                // on-curve point followed by the off-curve points seen since, and n counts them.
                if ((curr_flag & 0x01) > 0) {
                    // n == 1 means no control point is pending, so the segment is a straight line.
                    if (n == 1) {
                        ret.lineTo( qx, qy);
                        n = 0;
                    }
                    else if (n == 2) {
                        ret.quadTo(pts[2], pts[3], qx, qy);
                        n = 0;
                    }
                    else if (n != 2) {
                        float[] mid;
                        int jj = 1,
                            j = jj *  2;
                        while (jj < (n - 1)) {
                            j = jj *  2;
                            mid = midpoint(pts[j], pts[(j + 1)], pts[j + 2], pts[(j + 3)]);
                            ret.quadTo( pts[j], pts[(j + 1)], mid[0], mid[1]);
                            jj++;
                        }
                        ret.quadTo( pts[(j + 2)], pts[(j + 3)], qx, qy);
                        n = 0;
                    }
                }
                // After an on-curve point n is 0, so that point becomes pts[0], the start of the
                // next segment; off-curve points are appended behind it.
                pts = addPoint(pts, n, qx, qy);
                n++;
            }
            startPtIdx = endPtIdx;
        }
        return ret;
    }

    public boolean isAsiaFont() {
        return nameTable.isAsiaFont();
    }
    
    private void init() throws IOException {

        int numTab;
        boolean except = false;
        // Offset 4 skips the sfnt version; the three shorts after numTables are read only to move
        // past them.
        input.seek(4);
        numTab = IOTool.readUSHORT(input);
        // skip searchRange, entrySelector and rangeShift
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        IOTool.readUSHORT(input);
        try {
            // Sized so the table count fits under a 0.75 load factor: 12 tables give capacity 16.
            tables = new IntKeyHashtable((int) Math.ceil((numTab) / 0.75));
            for (int i = 0; i < numTab; i++) {
                // Each 16-byte directory entry holds tag, checksum, offset and length, and is
                // stored as {offset, length, checksum}.
                int tag = (int) IOTool.readULONG(input);
                long cksm = IOTool.readULONG(input);
                long offs = IOTool.readULONG(input);
                long leng = IOTool.readULONG(input);
                tables.put(tag, new long[] {offs, leng, cksm});
            }

            if (!headerOnly) {
                cmaps = cmap.make((long[]) tables.get(TAG_CMAP), input);
                
                head = new head();
                head.read(this, input);
                
                hhea = new hhea();
                hhea.read(this, input);
                
                hmtx = new hmtx();
                hmtx.read(this, input);
                
                maxp = new maxp();
                maxp.read(this, input);
            }

            nameTable = new name();
            nameTable.read(this, input);

            if(headerOnly) {
            	return;
            }
            
            loca = new loca();
            loca.read(this, input);                
            
            post = new post();
            post.read(this, input);
            
            glyphs = glyf.make(this, input);                
            
            if(tables.containsKey(TAG_OS2)) {
            	os2 = new OS2();
            	os2.read(this, input);
            }
        }
        catch (Throwable t) {
            except = true;
        }

        if(except) {
            throw new IOException("Font file corrupted or bad format.");
        }
    }



    /**
     * Halfway point between (x0, y0) and (xa, ya): (0,0) and (10,4) give (5,2).
     */
    private static float[] midpoint(float x0, float y0, float xa, float ya) {
        float xb = xa - x0;
        float yb = ya - y0;
        return new float[] {x0 + (xb / 2), y0 + (yb / 2)};
    }

    /**
     * With an advance of 1024 and scale 0.0078125 this returns 8.
     */
    private final float getWidth(int gIdx, float scale) {
        float ret = 0;
        // Indices at or past leftSideBearings.length use hhea.advanceWidthMax.
        if(hmtx.leftSideBearings.length <= gIdx) {
            ret = hhea.advanceWidthMax * scale;
        }
        else {
            ret = hmtx.advanceWidths[gIdx] * scale;
        }
        return ret;
    }
    
	
	
	protected static final int TAG_HHEA = 0x68686561; // 1751672161;
	protected static final int TAG_HMTX = 0x686D7478; // 1752003704;
	protected static final int TAG_GPOS = 0x47504F53; // 1196445523;
	protected static final int TAG_FPGM = 0x6670676D; // 1718642541;
	protected static final int TAG_PREP = 0x70726570; // 1886545264;
	protected static final int TAG_CVT = 0x63767420; // 1668707360;
	protected static final int TAG_HDMX = 0x68646D78; // 1751412088;
	protected static final int TAG_KERN = 0x6B65726E; // 1801810542;
	protected static final int TAG_LOCA = 0x6C6F6361; // 1819239265;
	protected static final int TAG_MAXP = 0x6D617870; // 1835104368;
	protected static final int TAG_EBDT = 0x45424454; // 1161970772;
	protected static final int TAG_EBLC = 0x45424C43; // 1161972803;
	protected static final int TAG_EBSC = 0x45425343; // 1161974595;
	protected static final int TAG_LTSH = 0x4C545348; // 1280594760;
	protected static final int TAG_PCLT = 0x50434C54; // 1346587732;
	protected static final int TAG_VDMX = 0x56444D58; // 1447316824;
	protected static final int TAG_ACNT = 0x61636E74; // 1633906292;
	protected static final int TAG_AVAR = 0x61766172; // 1635148146;
	protected static final int TAG_BDAT = 0x62646174; // 1650745716;
	protected static final int TAG_BLOC = 0x626C6F63; // 1651273571;
	protected static final int TAG_BSLN = 0x62736C6E; // 1651731566;
	protected static final int TAG_CVAR = 0x63766172; // 1668702578;
	protected static final int TAG_FDSC = 0x66647363; // 1717859171;
	protected static final int TAG_FEAT = 0x66656174; // 1717920116;
	protected static final int TAG_JUST = 0x6A757374; // 1786082164;
	protected static final int TAG_LCAR = 0x6C636172; // 1818452338;
	protected static final int TAG_MORT = 0x6D6F7274; // 1836020340;
	protected static final int TAG_POST = 0x706F7374; // 1886352244;
	
	protected static final int TAG_OS2 = 0x4F532F32; // 1330851634;
	protected static final int TAG_CFF = 0x43464620; // 1128678944;
	protected static final int TAG_TYP1 = 0x74797031; // 1954115633;
	
	/**
	 * Delegates to the name table.
	 */
	public String getMapFontName()  {
	    return nameTable.getMapName();
	}
	
}
