/*
 * Writes values in the tagged layout that PsqlObjectInputStream.readObject1 reads back. null
 * becomes a bare NULL_ID, and a Vector becomes VECTOR_ID, its size and each element written the
 * same way. Other values get NORMAL_ID followed by standard serialization.
 */
package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

public class PsqlObjectOutputStream extends ObjectOutputStream {

	private ObjectAccessor accessor = null;

	public PsqlObjectOutputStream(OutputStream os, ObjectAccessor _accessor) throws IOException {
		super(os);
		accessor = _accessor;
	}

	public void writeObject1(Object obj) throws IOException {
		//Note - keep order of read/write vectors
		if (obj == null) {
			writeShort(PsqlObjectInputStream.NULL_ID);
		}
		else if (obj instanceof Vector) {
			int iSize = ((Vector) obj).size();
			this.writeShort(PsqlObjectInputStream.VECTOR_ID);
			this.writeInt(iSize);

			for (int i = 0; i < iSize; i++) {
				writeObject1(((Vector) obj).elementAt(i));
			}
		}
		else if (obj instanceof PsqlStorable) {
			if (accessor == null) {
				this.writeShort(PsqlObjectInputStream.NORMAL_ID);
				super.writeObject(obj);
			}
			else {
				// Nothing is written here for this case, and readObject1 starts by reading a short
				// tag, so the accessor's output must begin with one.
				accessor.writeObject(obj, this);
			}
		}
		else {
			this.writeShort(PsqlObjectInputStream.NORMAL_ID);
			super.writeObject(obj);
		}
	}
}
