package jet.textobj;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Assumptions;

import jet.textobj.rtf.RTFParser;

/**
 * Each test parses RTF into a holder of a given width in editing mode. It then edits the text,
 * moves the caret or walks the page's paragraph, line, tab and text holders.
 */
class TextobjHolderTest {

    /** A panel that shows nothing. */
    static class Panel implements TextobjContainer {
        int changes;
        public Graphics getGraphics() { return null; }
        public void repaintImage() { }
        public void repaint(int x, int y, int w, int h) { }
        public void fieldAdded(FieldDest d) { }
        public void fieldRemoved(FieldDest d) { }
        public void fieldChanged(FieldDest d) { }
        public void caretMoved(Caret c) { }
        public void markChanged(boolean b) { }
        public void textChanged() { changes++; }
        public void propChanged(String p) { }
        public void notifyAction() { }
        public void needRefresh() { }
    }

    /** ChrMtrc takes its font metrics from an AWT window, which needs a display (Xvfb). */
    @BeforeEach
    void needsDisplay() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    static TextobjHolder open(String src, int width) throws Exception {
        // ISO-8859-1 turns each character of the RTF source into exactly one byte.
        RtfDest rtf = new RTFParser(new ByteArrayInputStream(src.getBytes("ISO-8859-1")), null).rtf();
        TextobjHolder h = new TextobjHolder(new Panel());
        // The width decides where lines wrap; the height is fixed at 400.
        h.setBounds(0, 0, width, 400);
        h.setRtf(rtf);
        h.setEditing(true);
        return h;
    }

    static String text(TextobjHolder h) {
        StringBuffer sb = new StringBuffer();
        // Walks the first section only: each character object adds its text and any other object
        // adds a bar, so in the expected strings every paragraph ends with one.
        SecObj sec = (SecObj)((DocObj)h.getRtf().getHead()).getHead();
        for (ParObj p = (ParObj)sec.getHead(); p != null; p = (ParObj)p.getNext()) {
            for (Obj o = (Obj)p.getHead(); o != null; o = (Obj)o.getNext())
                sb.append(o instanceof ChrObj ? ((ChrObj)o).getText().toString() : "|");
        }
        return sb.toString();
    }

    static final String DOC = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}"
        + "\\pard hello world\\par\\pard second\\par}";

    @Test
    void insertAtCaretAndUndo() throws Exception {
        TextobjHolder h = open(DOC, 400);
        assertTrue(h.isAvailable());
        Caret c = h.getCaret();
        assertTrue(c.isPageHead());
        c.moveToNextChar();
        c.moveToNextChar();
        // Two moves from the head put the caret after "he", at offset 2; inserting XY there moves
        // it to 4.
        assertEquals(2, c.rtfPos);
        h.insertStringAtCaret("XY");
        assertEquals("heXYllo world|second|", text(h));
        assertEquals(4, h.getCaret().rtfPos);
        assertTrue(h.undo());
        assertEquals("hello world|second|", text(h));
        assertTrue(h.redo());
        assertEquals("heXYllo world|second|", text(h));
    }

    @Test
    void selectionCutAndUndo() throws Exception {
        TextobjHolder h = open(DOC, 400);
        Caret c = h.getCaret();
        Crack from = new Crack(c);
        // Five moves select "hello", so the cut leaves " world".
        for (int i = 0; i < 5; i++) c.moveToNextChar();
        h.selection.initialize(from);
        h.selection.update(c, false);
        assertTrue(h.isMarking());
        h.cutSelection(true);
        assertFalse(h.isClipboardEmpty());
        assertEquals(" world|second|", text(h));
        assertTrue(h.undo());
        assertEquals("hello world|second|", text(h));
    }

    @Test
    void fontIsFoundByItsNameAndCutAndUndoAddsNone() throws Exception {
        TextobjHolder h = open(DOC, 400);
        // the font table holds "Dialog;"
        assertEquals(0, h.getRtf().getChrMtrcTmpl().getFontNum("Dialog", 8));
        Caret c = h.getCaret();
        Crack from = new Crack(c);
        c.moveToNextChar();
        h.selection.initialize(from);
        h.selection.update(c, false);
        h.cutSelection(true);
        assertTrue(h.undo());
        // Cutting and undoing must leave the font table at its single entry instead of adding one.
        assertEquals(1, ((Vect)h.getRtf().getObjValue("fonttbl")).size());
    }

    @Test
    void undoStackGivesBackItsOldestRecordAfterWrapping() {
        // Capacity 10: pushing 1 through 19 keeps only the last ten, so pops return 19 down to 10
        // and then the stack is empty.
        CircleStack s = new CircleStack(10);
        for (int i = 1; i <= 19; i++) s.push(Integer.valueOf(i));
        for (int i = 19; i >= 10; i--) assertEquals(Integer.valueOf(i), s.pop());
        assertTrue(s.empty());
    }

    @Test
    void longParagraphWrapsIntoLines() throws Exception {
        TextobjHolder wide = open(DOC, 400);
        TextobjHolder narrow = open(DOC, 40);
        ParaHolder wp = (ParaHolder)wide.page.getHead();
        ParaHolder np = (ParaHolder)narrow.page.getHead();
        // At width 400 the first paragraph fits one line and at 40 it wraps; the page holds one
        // holder per paragraph, two here.
        assertEquals(1, wp.size());
        assertTrue(np.size() > 1);
        assertEquals(2, wide.page.size());
    }

    @Test
    void runsOfALineFollowOneAnotherAndWrap() throws Exception {
        TextobjHolder h = open("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}"
            + "\\pard plain one two three {\\b bold four five six} {\\i\\fs32 italic seven eight nine}\\par}", 150);
        ParaHolder p = (ParaHolder)h.page.getHead();
        assertTrue(p.size() > 1);
        // Within each line, each run must start at or after the end of the previous run and end
        // inside the 150-wide box, across the plain, bold and larger italic runs.
        for (LineHolder line = (LineHolder)p.getHead(); line != null; line = (LineHolder)line.getNext()) {
            TextHolder prev = null;
            for (TabHolder tab = (TabHolder)line.getHead(); tab != null; tab = (TabHolder)tab.getNext())
                for (TextHolder t = (TextHolder)tab.getHead(); t != null; t = (TextHolder)t.getNext()) {
                    assertTrue(prev == null || t.x >= prev.x + prev.width, prev + " / " + t);
                    assertTrue(t.x + t.width <= 150, t.toString());
                    prev = t;
                }
        }
    }

    @Test
    void tabAdvancesToTheNextStop() throws Exception {
        TextobjHolder h = open("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard a\\tab b\\par}", 400);
        LineHolder line = (LineHolder)((ParaHolder)h.page.getHead()).getHead();
        // Steps run by run up to the tab's own holder; b is the run after it.
        TextHolder t = (TextHolder)((TabHolder)line.getHead()).getHead();
        while (!(t instanceof ChrTabHolder)) t = t.nextText();
        TextHolder b = t.nextText();
        assertTrue(t.width > 0);
        // b begins past the tab's midpoint, so the tab took up width before b.
        assertTrue(b.x > t.x + t.width / 2);
    }

    @Test
    void caretMovesAcrossLinesAndBack() throws Exception {
        TextobjHolder h = open(DOC, 400);
        Caret c = h.getCaret();
        c.moveToParaEnd();
        assertTrue(c.isParaTail());
        assertTrue(c.moveToNextChar());
        assertEquals(1, c.paraIdx);
        assertTrue(c.isParaHead());
        assertTrue(c.moveToPrevChar());
        assertEquals(0, c.paraIdx);
        // Moving back from the head of paragraph 1 lands at the end of paragraph 0, offset 11,
        // after the eleven characters of "hello world".
        assertEquals(11, c.rtfPos);
        c.moveToPageEnd();
        assertTrue(c.isPageTail());
        // At the page tail there is nowhere further to go, so moveToNextChar returns false.
        assertFalse(c.moveToNextChar());
    }

    @Test
    void inspectorShowsTheFormatsAtTheCaret() throws Exception {
        TextobjHolder h = open("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard a{\\b bold}\\par}", 400);
        Obj insp = ((jet.util.InspObj)jet.util.InspObj.buildFromRtf(h.getRtf())).getObj();
        // At the page head, before "a", bold reads empty; after one move the caret sits at the
        // start of the bold run and bold reads true.
        assertEquals("", insp.getPropValue("chrfmt.b", h.getRtf()));
        h.getCaret().moveToNextChar();
        h.initInspObj(insp);
        assertEquals("true", insp.getPropValue("chrfmt.b", h.getRtf()));
    }

    @Test
    void propsWithoutDefaultCompare() {
        Prop a = new CharsProp("fontname", "Font Name", 1000, 2);
        Prop b = new CharsProp("fontname", "Font Name", 1000, 2);
        Prop withDef = new Prop("fontname", "Font Name", Prop.tChars, 1000, 2, "Dialog");
        // Two props built alike are equal, while one with a default differs from one without,
        // compared in either direction.
        assertTrue(a.equals(b));
        assertFalse(a.equals(withDef));
        assertFalse(withDef.equals(a));
    }
}
