/*
 * Reads back what PsqlObjectOutputStream.writeObject1 produces, where each value starts with a
 * short tag that decides how the rest is read. Vectors are rebuilt element by element through the
 * same method. Unlisted tags go to the ObjectAccessor or, without one, to standard
 * deserialization.
 */
package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class PsqlObjectInputStream extends ObjectInputStream {
	public static final int VECTOR_ID = 12397;
	public static final int TABLE_ID = 12395;
	public static final int COLUMN_ID = 12393;
	public static final int SELCOLUMN_ID = 12391;
	public static final int QUERY_ID = 12389;
	public static final int JOIN_ID = 12387;
	public static final int CONNECTINFO_ID = 12385;
	public static final int NORMAL_ID = 32189;
	public static final int NULL_ID = 32187;
	private ObjectAccessor accessor = null;

	public PsqlObjectInputStream(InputStream str, ObjectAccessor _accessor) throws IOException, StreamCorruptedException {
		super(str);
		accessor = _accessor;
	}

	/**
	 * Expects the int count written right after VECTOR_ID. Nested Vectors recurse through
	 * readObject1.
	 */
	public Vector readVector() throws IOException, ClassNotFoundException {
		Vector vRes = new Vector();
		int iSize = this.readInt();
		int i;
		for (i = 0; i < iSize; i++) {
			vRes.addElement(this.readObject1());
		}
		return vRes;
	}

	public Object readObject1() throws OptionalDataException, ClassNotFoundException, IOException {
		//Note - keep order of read/write vectors
		Object obj = null;
		short idType;

		// Every ID constant is below 32768, so it matches the signed short unchanged.
		idType = this.readShort();

		switch (idType) {
			case NORMAL_ID:
				obj = super.readObject();
				break;
			case VECTOR_ID:
				obj = readVector();
				break;
			case NULL_ID:
				obj = null;
				break;
			default:
				if (accessor == null) {
					obj = super.readObject();
				}
				else {
					// The accessor receives the unlisted tag, such as JOIN_ID, and this stream,
					// and must read the rest of the value itself.
					obj = accessor.readObject(idType, this);
				}
		}
		return obj;
	}
}
