package jet.datastream;

import java.io.ByteArrayInputStream;

/**
 * A byte array input stream that can be moved to any position.
 */
public class RandomByteArrayInputStream extends ByteArrayInputStream {

	public RandomByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	public void seek(int pos) {
		this.pos = Math.max(0, Math.min(pos, count));
	}

	public int getPosition() {
		return pos;
	}
}
