/*
 * Thread that copies input to output one byte at a time until end of stream, for example to drain
 * a child process's output; run it with start(). Neither stream is closed, and an exception is
 * logged and ends the copy.
 */
package jet.util;

import java.io.InputStream;
import java.io.OutputStream;

import jet.log.JRLogger;

public class StreamPipe extends Thread {
	
	InputStream input = null;
	OutputStream output = null;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(StreamPipe.class.getName());

	public StreamPipe(InputStream input, OutputStream output) {
		this.output = output;
		this.input = input;
	}

	public void run() {
		try {
			int ch = -1;
			while ((ch = input.read()) != -1)
				output.write(ch);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
	}
	
}
