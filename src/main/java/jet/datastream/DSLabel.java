/*
 * Shows either text set directly or, when none is set, the template's Text property; the stream
 * adds a presence flag and then the text.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A label: a field that shows a fixed text set when it is made.
 */
public class DSLabel extends DSField {

	String text = null;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		if (text != null) return text;
		// A Text property whose object is null comes out as "null" through String.valueOf.
		return getPropertyByName("Text") == null ? "" : String.valueOf(getPropertyByName("Text").getObject());
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		// The flag tells whether a string follows; false leaves text null, so getText falls back
		// to the property.
		text = in.readBoolean() ? in.readUTF() : null;
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeBoolean(text != null);
		if (text != null) out.writeUTF(text);
	}

	protected int propLength() {
		// One byte for the flag, plus a 2-byte length and the UTF bytes when text is set, e.g.
		// "Total" gives 1+2+5=8.
		return super.propLength() + 1 + (text != null ? 2 + UTFLength(text) : 0);
	}

	public DSLabel dup(DSLabel l) {
		super.dup(l);
		l.text = text;
		return l;
	}

	public Object clone() {
		return dup(new DSLabel());
	}
}
