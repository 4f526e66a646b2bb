/*
 * Keeps an rtf tree laid out in one page holder, with a caret, a selection and an undo stack, and
 * turns key, mouse and action calls into changes to that tree. Edits end in afterEdit, which lays
 * the page out again, puts the caret back at a Crack saved beforehand and tells the owning
 * container of the text, image and caret changes. Typing, cutting and deleting log one undo record
 * each, and changeProp logs property records under a "kind.name" key. Key navigation and mouse
 * handling do nothing until setRtf has run and a layout has succeeded, as isAvailable checks.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.report.JetRptField;
import jet.textobj.rtf.RTFParser;
import jet.util.CharBuf;

/**
 * The text object editor: holds the rtf tree, lays it out in its page holder and keeps the
 * caret, the selection and the undo records of the editor panel that owns it.
 */
public class TextobjHolder extends Holder {
    /**
     * Receives every change notice; edits call it without a null check, so it must be set.
     */
    TextobjContainer owner;
    RtfDest rtf;
    /**
     * The only child once setRtf has run; while null, doLayout and paint do nothing.
     */
    PageHolder page;
    Caret home;
    CharSelection selection;
    UndoStack undo = new UndoStack();
    Image bufImg;
    Image backImg;
    /**
     * When set, paint draws nothing and changeProp skips its layout and repaint.
     */
    boolean lockPaint = false;
    int offy = 0;
    /** the x a caret moving up or down keeps to */
    int anchorX = 0;
    public boolean paintFromTxtobj = false;
    private Color background = Color.white;
    private boolean editing = false;
    /**
     * The block kept by copySelection for pasteAtCaret(true); pasting with false reads the system
     * clipboard as a string instead.
     */
    private CharBlock clipboard = null;
    /**
     * Set by insertFieldAtCaret and fieldUpdated.
     */
    private FieldDest lastFieldDest = null;
    private String tabLeader = " ";

    public TextobjHolder(TextobjContainer o) {
        owner = o;
        home = new Caret(this);
        selection = new CharSelection(this);
        undo.setOwner(this);
    }

    public TextobjContainer getOwner() { return owner; }
    public RtfDest getRtf() { return rtf; }
    public Caret getCaret() { return home; }
    public Color getBackground() { return background; }
    public void setBackground(Color c) { background = c; }
    public void setBackImg(Image i) { backImg = i; }
    public void setBufImg(Image i) { bufImg = i; }
    public void setLockPaint(boolean b) { lockPaint = b; }
    public boolean isEditing() { return editing; }
    public void setEditing(boolean b) { editing = b; }
    public FieldDest getLastFieldDest() { return lastFieldDest; }
    public boolean isClipboardEmpty() { return clipboard == null; }
    public void setTabLeader(String s) { tabLeader = s; }
    /** Fills the inspector's object with the formats at the caret. */
    public void initInspObj(Obj o) {
        if (!isAvailable()) return;
        o.setIntValue("deff", rtf.getIntValue("deff"));
        home.getDocObj().getObjValue("docfmt").copyPropsTo(o.getObjValue("docfmt"));
        home.getParObj().getObjValue("parfmt").copyPropsTo(o.getObjValue("parfmt"));
        Obj fmt = home.getRightCharPointSafe().getObj().getObjValue("chrfmt");
        // With no character format under the caret, the inspector's chrfmt keeps what it had.
        if (fmt != null) fmt.copyPropsTo(o.getObjValue("chrfmt"));
    }

    /** Ready for editing: there is an rtf and the page is laid out. */
    public boolean isAvailable() {
        return rtf != null && page != null && page.layoutOk;
    }

    public void setRtf(RtfDest r) {
        rtf = r;
        r.setTextobjHolder(this);
        // The old tree is dropped and a new page holder becomes the only child; the selection is
        // rebuilt so none of its cracks point into the old tree.
        removeAll();
        page = new PageHolder();
        append(page);
        page.setRtf(r);
        selection = new CharSelection(this);
        // With no size yet, layout waits for a later doLayout call.
        if (width > 0 && height > 0)
            doLayout();
    }

    /** The area inside the insets, where the page is shown. */
    public Rectangle validRect() {
        // Example: x 0, width 600, left and right 20 give an area starting at x 20 and 560 wide.
        return new Rectangle(x + left, y + top, width - left - right, height - top - bottom);
    }

    public void doLayout() {
        if (page == null) return;
        page.setBounds(validRect());
        page.mtrcTmpl = rtf.getChrMtrcTmpl();
        page.doLayout();
        // The holder's own flag copies the page's result.
        layoutOk = page.layoutOk;
        // An empty page has no caret position, so the caret is only sent home when the page has
        // content; since each layout sends it home, callers that need it elsewhere save a Crack
        // first and move it back afterwards.
        if (page.getHead() != null) {
            home.moveToPageHome();
            home.relocate();
        }
    }

    public void paint(Graphics g) {
        paint(new ExtGraphics(g, getBufGraphics(), 0, 0));
    }

    public void paint(ExtGraphics g) {
        if (page != null && !lockPaint) page.paint(g);
    }

    /** Lays the text out again after an edit and puts the caret at c. */
    void afterEdit(Crack c) {
        doLayout();
        if (c != null && page.getHead() != null) home.moveTo(c);
        owner.textChanged();
        owner.repaintImage();
        owner.caretMoved(home);
    }

    public void afterPropChanged() {
        doLayout();
        owner.repaintImage();
    }

    public void fieldUpdated(FieldDest f, boolean updateResult) {
        fieldUpdated(f, updateResult, false);
    }

    public void fieldUpdated(FieldDest f, boolean updateResult, boolean direct) {
        lastFieldDest = f;
        // Same pattern as afterEdit: the caret is saved, the page laid out, and the caret
        // restored; the image is repainted only when direct is true.
        Crack c = new Crack(home);
        doLayout();
        if (page.getHead() != null) home.moveTo(c);
        owner.fieldChanged(f);
        if (direct) owner.repaintImage();
    }

    public CharPoint getTextStartPoint() {
        // Relies on the tree shape rtf, document, section, paragraph, run: this is offset 0 of the
        // first run of the first paragraph of the first section.
        SecObj sec = (SecObj)((DocObj)rtf.getHead()).getHead();
        return new CharPoint((Obj)((ParObj)sec.getHead()).getHead(), 0, this);
    }

    public CharPoint getTextEndPoint() {
        // Offset 0 of the last run of the last paragraph of the first section, that is the start
        // of that run.
        SecObj sec = (SecObj)((DocObj)rtf.getHead()).getHead();
        return new CharPoint((Obj)((ParObj)sec.getTail()).getTail(), 0, this);
    }

    public static void beep() {
        // Any Throwable from the toolkit is swallowed, so a beep never interrupts the caller.
        try {
            Toolkit.getDefaultToolkit().beep();
        } catch (Throwable t) {
        }
    }

    public boolean isMarking() { return selection.isMarking(); }

    public void clearMarking() {
        selection.cancel();
        owner.markChanged(false);
    }

    /** Marks from a to b; with moveCaret the caret goes to b. */
    public void markRange(CharPoint a, CharPoint b, boolean moveCaret) {
        selection.cancel();
        // Both ends become the crack left of each point.
        Crack s = a.getLeftCrack();
        Crack e = b.getLeftCrack();
        selection.initialize(s);
        selection.update(e, false);
        if (moveCaret) home.moveTo(e);
        owner.markChanged(isMarking());
    }

    ///////////////////////////////////////////////////// editing

    public void insertStringAtCaret(String s) {
        // Null or empty text does nothing; a selection is cut first without touching the
        // clipboard.
        if (s == null || s.length() == 0) return;
        if (isMarking()) cutSelection(false);
        Crack start = new Crack(home);
        CharPoint cp = home.getRightCharPointSafe();
        Obj at = cp.getObj();
        ParObj par = (ParObj)at.getOwner();
        Obj fmt = at.getObjValue("chrfmt");
        // A run belonging to a field is never split; for a plain run, split at the caret's offset,
        // and when it gives a second run the new text is inserted at that run instead.
        if (at instanceof ChrObj && at.getFldOwner() == null) {
            ChrObj rest = ((ChrObj)at).split(cp.getObjPos());
            if (rest != null) at = rest;
        }
        ChrObj n = ChrObj.newChrObj(fmt, new CharBuf(s));
        par.insert(n, at);
        doLayout();
        // start was taken before the layout, so its holder position is recomputed; end is built
        // after it, s.length() characters into the new run, so "ab" ends the range two characters
        // in.
        start.recomputeHolderPos();
        Crack end = new Crack(this);
        end.moveTo(n, s.length());
        // The inserted range becomes one undo record: mark it, build its block, commit, close.
        undo.beginRecording();
        undo.markRange(start, end);
        undo.pendingSelection.createBlock();
        undo.commitPending();
        undo.endRecording();
        afterEdit(end);
    }

    public void insertFieldAtCaret(JetRptField fld) {
        CharPoint cp = home.getRightCharPointSafe();
        Obj at = cp.getObj();
        ParObj par = (ParObj)at.getOwner();
        if (at instanceof ChrObj && at.getFldOwner() == null) {
            ChrObj rest = ((ChrObj)at).split(cp.getObjPos());
            if (rest != null) at = rest;
        }
        // The field is registered with the rtf before its text is put into the paragraph at the
        // anchor run's index.
        FieldDest f = FieldDest.newFieldDest(fld, rtf);
        rtf.addFieldDest(f);
        f.insertTextToRtf(par, par.indexOf(at));
        lastFieldDest = f;
        Crack c = new Crack(this);
        doLayout();
        // The caret goes to offset 0 of the anchor run, once the layout has made positions valid.
        c.moveTo(at, 0);
        afterEdit(c);
    }

    /** Reads the picture file as an rtf fragment holding a \pict group and pastes it. */
    public void insertPictAtCaret(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            RtfDest r = new RTFParser(in, null).rtf();
            pasteBlock(blockOf(r));
        } catch (jet.textobj.rtf.ParseException e) {
            throw new IOException(e.getMessage());
        } finally {
            in.close();
        }
    }

    private CharBlock blockOf(RtfDest r) {
        CharBlock b = new CharBlock();
        // The whole parsed tree is the block's single item.
        b.add(r);
        return b;
    }

    /** Removes the marked text; with toClipboard it is kept for a paste first. */
    public void cutSelection(boolean toClipboard) {
        if (!isMarking()) return;
        if (toClipboard) copySelection();
        undo.beginRecording();
        // The undo block is built while the marked text is still in the tree, before
        // removeSelection deletes it; the caret target is copied from the start crack first.
        undo.markDeleteRange(selection.startCrack, selection.endCrack);
        undo.pendingSelection.createBlock();
        undo.commitPending();
        undo.endRecording();
        Crack c = selection.startCrackCopy();
        selection.removeSelection();
        afterEdit(c);
        owner.markChanged(false);
    }

    public void copySelection() {
        CharBlock b = selection.getCopy();
        // When getCopy gives null, the previous clipboard block stays.
        if (b != null) clipboard = b;
    }

    public void pasteAtCaret(boolean fromInside) {
        if (fromInside) {
            if (clipboard != null) pasteBlock(clipboard);
        } else {
            String s = getSystemClipboardValue();
            if (s != null) insertStringAtCaret(s);
        }
    }

    private void pasteBlock(CharBlock b) {
        if (isMarking()) cutSelection(false);
        Crack c = new Crack(home);
        b.pasteAt(c);
        doLayout();
        if (b.pastePoint != null) c.set(b.pastePoint);
        c.recomputeHolderPos();
        afterEdit(c);
    }

    public String getSystemClipboardValue() {
        try {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Null when the clipboard holds no text or can't be read.
            return (String)cb.getData(DataFlavor.stringFlavor);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Deletes the character right of the caret (forward) or left of it. */
    void deleteChar(boolean forward) {
        // A selection is cut instead of deleting one character.
        if (isMarking()) {
            cutSelection(false);
            return;
        }
        Crack s = new Crack(home);
        // Backspace steps the crack back one character and stops at the text start; nothing at the
        // page tail is deleted.
        if (!forward && !s.moveToPrevChar()) return;
        if (s.isPageTail()) return;
        undo.beginRecording();
        undo.markDelete(s);
        if (undo.pendingSelection == null) return;
        undo.pendingSelection.createBlock();
        CharSelection cs = undo.pendingSelection;
        undo.commitPending();
        undo.endRecording();
        // A fresh selection over the logged cracks does the removal, so the committed one is left
        // as recorded.
        cs = new CharSelection(this, cs.startCrack, cs.endCrack);
        cs.remove();
        afterEdit(s);
    }

    public boolean undo() {
        // The selection is dropped before the tree changes; the caret goes to the stack's last
        // crack.
        selection.cancel();
        if (!undo.undo()) return false;
        afterEdit(undo.getLastCrack());
        return true;
    }

    public boolean redo() {
        selection.cancel();
        if (!undo.redo()) return false;
        afterEdit(undo.getLastCrack());
        return true;
    }

    public void changeProp(Obj val, String prop) {
        changeProp(val, prop, true, true);
    }

    /** Sets prop from val on the marked text or the caret's paragraph; begin and end bound one undo record. */
    public void changeProp(Obj val, String prop, boolean begin, boolean end) {
        // The kind comes from val: docfmt, parfmt, otherwise chrfmt. A prefixed name is cut, so
        // kind "parfmt" with prop "parfmt.li" gives name "li" and undo key "parfmt.li"; a bare
        // "li" is used as is.
        String kind = val.isObj("docfmt") ? "docfmt" : val.isObj("parfmt") ? "parfmt" : "chrfmt";
        String name = prop.startsWith(kind + ".") ? prop.substring(kind.length() + 1) : prop;
        String value = val.getPropValue(name, rtf);
        if (begin) undo.beginRecording();
        undo.markProperty(kind + "." + name);
        if (kind.equals("docfmt")) {
            home.getDocObj().getObjValue("docfmt").setPropValue(name, value, rtf);
        } else if (kind.equals("parfmt")) {
            ParObj p = isMarking() ? selection.startCrack.getParObj() : home.getParObj();
            // The last paragraph is that of the last marked character, so a selection ending at a
            // paragraph start leaves that paragraph out; without a selection only the caret's
            // paragraph changes.
            ParObj last = isMarking() ? selection.endCrack.getPrevChar().getParObj() : p;
            while (p != null) {
                p.getObjValue("parfmt").setPropValue(name, value, rtf);
                if (p == last) break;
                p = (ParObj)p.getNext();
            }
        } else if (isMarking()) {
            selection.splitOnEdge();
            Obj o = selection.startCrack.getRightCharPointTemp().getObj();
            Obj last = selection.endCrack.getLeftCharPointTemp().getObj();
            while (o != null) {
                Obj f = o.getObjValue("chrfmt");
                if (f != null) f.setPropValue(name, value, rtf);
                if (o == last) break;
                o = o.getNextLeaf();
            }
        }
        // With end false the record stays open, so a caller can batch changes by passing begin
        // only first and end only last.
        if (end && undo.pending != null) undo.endRecording();
        if (!lockPaint) afterPropChanged();
        owner.propChanged(kind + "." + name);
    }

    public void doAction(int code, File file) {
        try {
            // Each listed code runs one step and others do nothing; any exception, such as an
            // unreadable or unparsable file, only beeps.
            switch (code) {
            case 304: cutSelection(true); break;
            case 303: copySelection(); break;
            case 302: pasteAtCaret(true); break;
            case 313: pasteAtCaret(false); break;
            case 308: deleteChar(true); break;
            case 211:
                selection.cancel();
                // Marks from the page home to the page end.
                selection.initialize(home.getPageHome());
                selection.update(home.getPageEnd(), false);
                owner.markChanged(isMarking());
                break;
            case 406: {
                // The file is parsed as rtf and pasted as a block; the next case writes the whole
                // tree out as rtf.
                InputStream in = new FileInputStream(file);
                try {
                    pasteBlock(blockOf(new RTFParser(in, null).rtf()));
                } finally {
                    in.close();
                }
                break;
            }
            case 407: {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                try {
                    rtf.toRTF(out);
                } finally {
                    out.close();
                }
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            beep();
        }
    }

    ///////////////////////////////////////////////////// events

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        // Only printable characters in edit status reach the text: control characters below space,
        // DEL (127) and Ctrl chords are dropped.
        if (!editing || c < ' ' || c == 127 || e.isControlDown()) return;
        insertStringAtCaret(String.valueOf(c));
    }

    public void keyPressed(KeyEvent e) {
        if (!isAvailable()) return;
        boolean shift = e.isShiftDown();
        // The position before the move anchors a new shift selection.
        Crack before = new Crack(home);
        boolean moved = true;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT: home.moveToPrevChar(); break;
        case KeyEvent.VK_RIGHT: home.moveToNextChar(); break;
        case KeyEvent.VK_UP: home.moveToPrevLine(); break;
        case KeyEvent.VK_DOWN: home.moveToNextLine(); break;
        case KeyEvent.VK_HOME: home.moveToLineHome(); break;
        case KeyEvent.VK_END: home.moveToLineEnd(); break;
        default:
            moved = false;
        }
        if (moved) {
            home.relocate();
            // anchorX is left as it was for up and down and set from the caret's new x after any
            // other move.
            if (e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_DOWN)
                anchorX = home.getPos().x;
            if (shift) {
                if (!isMarking()) selection.initialize(before);
                selection.update(home, false);
                owner.markChanged(isMarking());
            } else if (isMarking()) {
                clearMarking();
            }
            owner.caretMoved(home);
            return;
        }
        // Editing keys work only in edit status, while the moves above work outside it too.
        if (!editing) return;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_BACK_SPACE: deleteChar(false); break;
        case KeyEvent.VK_DELETE: deleteChar(true); break;
        case KeyEvent.VK_Z: if (e.isControlDown()) undo(); break;
        case KeyEvent.VK_Y: if (e.isControlDown()) redo(); break;
        default: break;
        }
    }

    public void mousePressed(int mx, int my) {
        if (!isAvailable()) return;
        // A press drops any selection and starts a new one at the caret; dragging extends it and
        // release only reports whether text ended up marked.
        if (isMarking()) clearMarking();
        home.moveCaret(mx, my);
        anchorX = mx;
        selection.initialize(home);
        owner.caretMoved(home);
    }

    public void mouseDragged(int mx, int my) {
        if (!isAvailable()) return;
        home.moveCaret(mx, my);
        selection.update(home, true);
    }

    public void mouseReleased(int mx, int my) {
        if (!isAvailable()) return;
        owner.markChanged(isMarking());
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    public void gotFocus() {
        home.setAvailable(true);
        // The caret is made available on focus but only started in edit status.
        if (editing) home.start();
    }

    public void lostFocus() {
        home.setAvailable(false);
        home.stop();
    }

    public void enterEditStatus() {
        editing = true;
        home.setAvailable(true);
        home.start();
    }

    public void exitEditStatus() {
        editing = false;
        clearMarking();
        home.kill();
    }
}
