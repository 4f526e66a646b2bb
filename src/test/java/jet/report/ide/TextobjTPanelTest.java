/*
 * Types one character into a TextobjTPanel that holds RTF with Hello, writes the panel's RTF back
 * to the text object, and checks that both texts are in it. The test needs a display, so it is
 * skipped when headless. The panel must sit on an EditablePaintBoard with rulers inside a packed
 * Frame before editing starts, and the frame is disposed in finally whatever the outcome.
 */
package jet.report.ide;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import guitools.toolkit.EditablePaintBoard;
import guitools.toolkit.ParagraphRuler;
import guitools.toolkit.Ruler;
import jet.report.JetRptTextObject;

import org.junit.jupiter.api.Test;

/**
 * TextobjTPanel edits the text of a text object (run under Xvfb).
 */
public class TextobjTPanelTest {

    @Test
    public void typedTextGoesIntoTheTextObject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "TextobjTPanel is an editor component: run under Xvfb");
        JetRptTextObject tobj = new JetRptTextObject();
        tobj.rtfProp.set("{\\rtf1\\ansi Hello\\par}");
        Frame f = new Frame();
        // the designer hands the panel the text object it edits
        TextobjTPanel panel = new TextobjTPanel() {
            public Object getOwner() { return tobj; }
        };
        // a lightweight component: it sits on the designer's paint board
        EditablePaintBoard board = new EditablePaintBoard();
        board.setRulers(new ParagraphRuler(), new Ruler(Ruler.VERTICAL));
        f.add(board);
        board.add(panel);
        panel.setBounds(0, 0, 300, 150);
        f.pack();
        try {
            panel.setRtf(tobj.rtfProp.get());
            // Status 4 and editing mode are set before the key event. The X is delivered by
            // calling keyTyped directly, not through the event queue.
            panel.setStatus(4);
            panel.setEditing(true);
            panel.keyTyped(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'X'));
            // The panel's RTF is stored back into the property and then serialised with toRTF, so
            // the check covers the text object itself and not only the panel.
            tobj.rtfProp.setValue(panel.getRtf());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            tobj.rtfProp.get().toRTF(new DataOutputStream(bos));
            String rtf = bos.toString();
            assertTrue(rtf.indexOf("Hello") >= 0, rtf);
            assertTrue(rtf.indexOf('X') >= 0, rtf);
        } finally {
            f.dispose();
        }
    }
}
