package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.HashVector;

/**
 * A rich text object: its fields in lines, the paragraph formats they refer to by number, and
 * (when broken over pages) the first line shown here and whether the text ends on this piece.
 */
public class DSTextObj extends DSContainer {

	Vector paraFormats = new Vector();
	HashVector docFormat;
	int startLine = 0;
	boolean finish = true;

	/** The format of the whole document of the text. */
	public void setDocFormat(HashVector fmt) {
		docFormat = fmt;
	}

	public void addParaFormat(HashVector fmt) {
		paraFormats.addElement(fmt);
	}

	public HashVector getParaFormat(int i) {
		if (i < 0 || i >= paraFormats.size()) return null;
		return (HashVector)paraFormats.elementAt(i);
	}

	/** Shares the paragraph formats of another piece of the same text. */
	public void CopyDocParaFormatInfo(DSTextObj from) {
		paraFormats = from.paraFormats;
		docFormat = from.docFormat;
	}

	public void setStartLine(int line) {
		startLine = line;
	}

	public int getStartLine() {
		return startLine;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean b) {
		finish = b;
	}

	/** The fields grouped by line, in the order of their line numbers. */
	public Vector getLines() {
		Vector lines = new Vector();
		Vector nums = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (!(o instanceof DSField)) continue;
			Integer n = new Integer(((DSField)o).lineNum);
			int k = nums.indexOf(n);
			if (k < 0) {
				k = 0;
				while (k < nums.size() && ((Integer)nums.elementAt(k)).intValue() < n.intValue()) k++;
				nums.insertElementAt(n, k);
				lines.insertElementAt(new Vector(), k);
			}
			((Vector)lines.elementAt(k)).addElement(o);
		}
		return lines;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		startLine = in.readInt();
		finish = in.readBoolean();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(startLine);
		out.writeBoolean(finish);
	}

	protected int propLength() {
		return super.propLength() + 4 + 1;
	}

	public DSTextObj dup(DSTextObj obj) {
		super.dup(obj);
		obj.paraFormats = paraFormats;
		obj.docFormat = docFormat;
		obj.startLine = startLine;
		obj.finish = finish;
		return obj;
	}

	public Object clone() {
		return dup(new DSTextObj());
	}
}
