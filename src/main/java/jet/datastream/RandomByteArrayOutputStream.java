package jet.datastream;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream whose buffer is made the expected size at once.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream {

	public RandomByteArrayOutputStream() {
		super();
	}

	public RandomByteArrayOutputStream(int size) {
		super(size > 0 ? size : 32);
	}

	/** The buffer itself, without copying; valid up to size(). */
	public byte[] getBuffer() {
		return buf;
	}
}
