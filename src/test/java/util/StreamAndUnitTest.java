/*
 * Exercises RandomAccessStream value round trips, a StreamObject tree written as records, Unit
 * conversions, and RenderToolkit strokes and lines.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The binary buffer the result pages and tables of contents are written through, a tree written
 * as stream records, the unit conversions and the render strokes.
 */
public class StreamAndUnitTest {

    /**
     * A minimal StreamObject whose record type is 7 and whose only property is its text. The size
     * each record carries equals getLength of that text, as
     * treeIsWrittenParentFirstWithChildCounts checks.
     */
    static class Entry extends StreamObject {
        String text;
        Entry(String text) { this.text = text; }
        public int getType() { return 7; }
        public int getLength() { return RandomAccessStream.getLength(text); }
        protected void outputProps(RandomAccessStream st) throws java.io.IOException {
            super.outputProps(st);
            st.writeString(text);
        }
    }

    @Test
    public void valuesReadBackAsWritten() throws Exception {
        // A starting capacity of 4 is smaller than the values written next, so the writes must
        // grow the buffer.
        RandomAccessStream st = new RandomAccessStream(4);
        st.writeInt(-5);
        st.writeString("ab");
        // A null string is accepted and reads back as null.
        st.writeString(null);
        st.writeDouble(2.5);
        // seek(0) rewinds the stream, so the reads start at the first value and follow the order
        // written.
        st.seek(0);
        assertEquals(-5, st.readInt());
        assertEquals("ab", st.readString());
        assertNull(st.readString());
        assertEquals(2.5, st.readDouble(), 0);
        assertEquals(8, RandomAccessStream.getLength("ab"));
    }

    @Test
    public void treeIsWrittenParentFirstWithChildCounts() throws Exception {
        Entry root = new Entry("root");
        Entry a = new Entry("a");
        root.add(a);
        a.add(new Entry("a1"));
        root.add(new Entry("b"));
        assertSame(root, a.getParent());
        assertEquals(2, root.getNodes().length);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        root.output(new DataOutputStream(bytes), new RandomAccessStream(16));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        String[] names = {"root", "a", "a1", "b"};
        int[] children = {2, 1, 0, 0};
        // Records come depth first with each parent before its children: root, a, a1, b. Each
        // record holds its type, its number of children, the size of its properties and then those
        // bytes, so root shows 2 children and a shows 1.
        for (int i = 0; i < names.length; i++) {
            assertEquals(7, in.readInt());
            assertEquals(children[i], in.readInt());
            int size = in.readInt();
            assertEquals(RandomAccessStream.getLength(names[i]), size);
            RandomAccessStream st = new RandomAccessStream(size);
            st.read(size, (java.io.DataInput)in);
            assertEquals(names[i], st.readString());
        }
        // Nothing follows the last record.
        assertEquals(-1, in.read());
    }

    @Test
    public void unitConversions() {
        // 25.4 mm is one inch and gives 5760, and half an inch gives 2880, so both conversions use
        // 5760 units per inch.
        assertEquals(5760, Unit.mmToPixel(25.4f));
        assertEquals(2880, Unit.inchToPixel(0.5f));
        assertEquals(25.4f, Unit.inchToMM(1f), 0.001f);
        assertEquals(">=", Unit.getCondition(Unit.GE));
        float old = Unit.getZoomFactor();
        // A negative zoom factor is ignored, and the previous value stays in place.
        Unit.setZoomFactor(-1f);
        assertEquals(old, Unit.getZoomFactor(), 0f);
    }

    @Test
    public void strokesFollowLineStyle() {
        BasicStroke dotted = RenderToolkit.getStroke(RenderToolkit.LINE_DOTTED, 3f);
        // For the dotted style, the first dash length equals the line width, 3.
        assertEquals(3f, dotted.getDashArray()[0], 0f);
        assertNull(RenderToolkit.getStroke(RenderToolkit.NONE_STYLE, 1f));
    }

    @Test
    public void lineWithoutStyleDrawsNothing() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        RenderToolkit.drawLine(img.getGraphics(), 0, 5, 10, 5, java.awt.Color.red, 1f, RenderToolkit.NONE_STYLE);
        // A fresh ARGB image is all zero, so a 0 on the line's path shows that drawLine painted
        // nothing for NONE_STYLE, for which getStroke gives null.
        assertEquals(0, img.getRGB(5, 5));
    }
}
