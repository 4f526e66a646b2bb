/*
 * Stand-in for javax.comm.CommPort (Java Communications API, not served by Maven Central):
 * only the members this project calls.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
	protected String name;

	public String getName() {
		return name;
	}

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void close();

	/**
	 * A read waits at most this long (ms) and then returns -1.
	 */
	public abstract void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException;
}
