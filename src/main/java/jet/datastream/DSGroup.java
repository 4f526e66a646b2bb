package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A group in the result: it holds the sections of one group value and carries the group's name,
 * its anchor in the table of contents and a flag (the kind of group).
 */
public class DSGroup extends DSContainer {

	String name = "";
	int flag = 0;

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		name = in.readUTF();
		flag = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(name);
		out.writeInt(flag);
	}

	protected int propLength() {
		return super.propLength() + 2 + UTFLength(name) + 4;
	}

	public DSGroup dup(DSGroup g) {
		super.dup(g);
		g.name = name;
		g.flag = flag;
		return g;
	}

	public Object clone() {
		return dup(new DSGroup());
	}
}
