/*
 * Checks PropertyAtomicDoAction, both inside a DoAction and on its own, on a TplRoot. Each
 * doAction call toggles between writing the recorded values and writing back the ones they
 * replaced, so the first call does, the second undoes and the third redoes. The other two tests
 * cover properties linked with setChangeByObject. Writing a plain value drops the link and undo
 * restores it, while an entry from addChangeByProperty sets its link on do and brings back the
 * earlier link on undo.
 */
package jet.controls.editor;

import static org.junit.jupiter.api.Assertions.*;

import jet.jetc.TplRoot;

import org.junit.jupiter.api.Test;

public class UndoRedoTest
{
    @Test
    public void propertyChangeIsUndoneAndRedone()
    {
        TplRoot obj = new TplRoot();
        obj.title.set("old");
        obj.visible.set(true);
        DoAction act = new DoAction(DoAction.CHANGEPROPERTY);
        PropertyAtomicDoAction p = new PropertyAtomicDoAction(obj);
        // Properties are named by their display names with text values; the text false ends up as
        // the boolean false.
        p.addProperty("Title", "new");
        p.addProperty("Visible", "false");
        act.addAtomicAction(p);
        assertSame(p, act.getPropertyAction(obj));

        act.doAction();                 // do
        assertEquals("new", obj.title.get());
        assertFalse(obj.visible.get());
        // After do, getCurrentValue holds the value that was replaced, which is what undo writes
        // back.
        assertEquals("old", p.getCurrentValue("Title"));

        act.doAction();                 // undo
        assertEquals("old", obj.title.get());
        assertTrue(obj.visible.get());

        act.doAction();                 // redo
        assertEquals("new", obj.title.get());
    }

    @Test
    public void linkedPropertyGetsItsLinkBackOnUndo()
    {
        TplRoot obj = new TplRoot();
        obj.title.setChangeByObject("Param1");
        PropertyAtomicDoAction p = new PropertyAtomicDoAction(obj);
        p.addProperty("Title", "plain");
        p.doAtomicAction();
        assertFalse(obj.title.isChangeByOther());
        assertEquals("plain", obj.title.get());
        assertEquals("Param1", p.getChangeByValue("Title"));
        p.doAtomicAction();
        assertEquals("Param1", obj.title.getChangeByObject());
    }

    @Test
    public void linkedEntryIsReattachedWhenPropertyIsStillLinked()
    {
        TplRoot obj = new TplRoot();
        PropertyAtomicDoAction p = new PropertyAtomicDoAction(obj);
        p.addProperty("Title", "x");
        p.addChangeByProperty("Width", "W");
        obj.width.setChangeByObject("Other");
        p.doAtomicAction();
        assertEquals("W", obj.width.getChangeByObject());
        p.doAtomicAction();             // undo
        assertEquals("Other", obj.width.getChangeByObject());
    }
}
